/*
 * An Android screen for editing one of five relay slots of a device record passed in through the
 * Intent: the slot's name and its restore time. onCreate reads the extras, fills the spinner and
 * loads the chosen slot's stored values through updateComponent. onResume connects the shared
 * network client for this device's mac and onPause disconnects it; incoming packets only show a
 * disconnect alert, whose button returns home. onBackPressed compares the edited values with the
 * stored ones and finishes with RESULT_CANCELED or with RESULT_OK and the updated device. Result
 * code -77 is passed back to the parent to jump to the home page.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserHomeGuardBoxSettingRelay extends Activity {

	public static final String TAG = "ActivityUserHomeGuardBoxSettingRelay";
	
	/**
	 * Node info from the "NODE" extra; handed to the client on connect and compared by mac in
	 * result packets.
	 */
	CSTBNetServiceMember.InfoData mNodeData = null;
    /**
     * Connection kind from the "KIND" extra; 0 skips connecting and disconnecting, and any other
     * value must match kindType for onRecv to act on a packet.
     */
    private int mintNodeKind = 0;
    private CSTBDeviceInfo mDevice = null; // 設定好的device
    /**
     * Which relay slot (1 to 5) of mDevice.devHGBox this screen edits; any other value leaves the
     * fields unfilled.
     */
    private int mintDevNo = 0;
    
	EditTextByteLength editName = null;
	Spinner spinRestoreTime = null;
	ToggleButton tbtnTriggleOn = null;
	ToggleButton tbtnTriggleOff = null;

	/**
	 * False until the first onStart sets it; a later onStart then finishes with -77 unless
	 * onActivityResult has cleared the flag first.
	 */
	private boolean mblnNeedReturnToMainPage;
	private Receive_Foreground mRecNotify = null;
    private DialogUtils mDialog = null;
    
	/**
	 * Last orientation seen by onConfigurationChanged; -1 until the first change.
	 */
	private int oldOrientation = -1;
	
	/**
	 * Packet handler for the shared client; it dispatches on baRecv[1] and then, for 0x00, on
	 * baRecv[2].
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // Drops packets from another connection kind, and packets for kinds 1 and 3 that
            // arrive without node data.
            if(kindType != mintNodeKind || (kindType == 1 && nodeData == null) || (kindType == 3 && nodeData == null))return;
            switch (baRecv[1]) {
            case 0x00:
            	switch(baRecv[2]) {
				// Decoded as a device setting; device types 17, 29, 302 and 305 count as this
				// type, and a match needs the box mac, kit mac and device id to be equal, but the
				// matching branch changes nothing on screen.
				case (byte) 0x1C: //device setting
				case (byte) 0x42:
	        	{
		        	CSTBCore idata = new CSTBCore(baRecv);
		        	CSTBCore.HGBoxDeviceSetting idev = new CSTBCore.HGBoxDeviceSetting();
		            idev.Byte256ToPkg(idata.data);
		            
		            boolean blnIsNotThisType=false;
		            if(idev.identify.device_type == 17 ||
		            		idev.identify.device_type == 29 ||
		            		idev.identify.device_type == 302 ||
		            		idev.identify.device_type == 305) {
		            	blnIsNotThisType=false;
		            }else {
		            	blnIsNotThisType=true;
		            }
		            
		            if(idev.identify.box_mac ==mDevice.box_mac && idev.identify.kit_mac == mDevice.mac && idev.identify.device_id == mDevice.device_id && blnIsNotThisType == false) {
		            	// setting of this relay received; nothing to update here
		            }
	            }
	            break;
			// Decoded as an extended setting and compared by mac; the branch body is empty, so
			// these packets have no effect.
			case (byte) 0xBA: //device update setting
			case (byte) 0xB3:
	        {
	        	CSTBCore idata = new CSTBCore(baRecv);
	        	CSTBCore.HGBoxDeviceExtSetting idev = new CSTBCore.HGBoxDeviceExtSetting();
	            idev.Byte256ToPkg(idata.data);
	            
	            if(idev.identify.box_mac ==mDevice.box_mac && idev.identify.kit_mac == mDevice.mac && idev.identify.device_id != mDevice.device_id) {
	            }
	            break;
	        }
            // Result packets are handled only for kind 2; a result of 1 for this node's mac ends
            // the loading logo and shows the disconnect alert.
            case 0x7E:
        		if(mintNodeKind == 2) {
            		CSTBCore idata = new CSTBCore(baRecv);
    	        	CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
    	            idev.Byte256ToPkg(idata.data);
    	            
    	            if(idev.result == 1 && idev.mac == mNodeData.mac) {
    					mDialog.endLoadingLogo();
    					mDialog.setOnClickListener_Negative(onDialogClick);
    		        	mDialog.setOnClickListener_Positive(null);
    		 			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect)+"("+ 4+")");
    	            }
        		}
	            break;
            // An offline report for the same box mac and kit mac shows the same alert; the device
            // id is not checked, so any device on that kit triggers it.
            case 0x76:
            {
	        	CSTBCore idata = new CSTBCore(baRecv);
	        	CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
	            idev.Byte256ToPkg(idata.data);
	            
	            if(idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
					mDialog.endLoadingLogo();
					mDialog.setOnClickListener_Negative(onDialogClick);
		        	mDialog.setOnClickListener_Positive(null);
		 			mDialog.showAlertDialog(true,getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect)+"("+ 4+")");
	            }
	            break;
            }
            }
            break;
            }
        }


		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
			
		}
    };

	/**
	 * Back goes through onBackPressed so edits are saved; home leaves with -77 and drops any
	 * edits.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imgBack_user_homeguardbox_setting_relay:
				onBackPressed();
				break;
			case R.id.imgHome_user_homeguardbox_setting_relay:
				setResult(-77);
				finish();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Any button on the alert returns home with -77.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			//Jump to Home
			setResult(-77);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_homeguardbox_setting_relay);

		Intent idata = getIntent();
        mNodeData = (CSTBNetServiceMember.InfoData) idata.getSerializableExtra("NODE");
        mintNodeKind = idata.getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) idata.getSerializableExtra("DEVICE");
        mintDevNo = idata.getIntExtra("DEVICE_NO", 0);
	    // With no "DEVICE" extra a fresh record is built, so the later field reads in
	    // updateComponent and onBackPressed still have an object.
	    if(mDevice == null) {
	    	mDevice = new CSTBDeviceInfo((short) 27);
	    }
	    
		editName = (EditTextByteLength) findViewById(R.id.editName_user_homeguardbox_setting_relay);
		spinRestoreTime = (Spinner) findViewById(R.id.spinRestoreTime_user_homeguardbox_setting_relay);
		tbtnTriggleOn = (ToggleButton) findViewById(R.id.togglebtnTriggleOn_user_homeguardbox_setting_relay);
		tbtnTriggleOff = (ToggleButton) findViewById(R.id.togglebtnTriggleOff_user_homeguardbox_setting_relay);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_homeguardbox_setting_relay);
		
		// The limit counts bytes of the text, not characters.
		editName.setMaxByteLength(31);
	    mblnNeedReturnToMainPage = false;

	    mDialog = new DialogUtils(this);
        mDialog.setOnClickListener_Negative(onDialogClick);
	    mRecNotify = new Receive_Foreground(this);
	    
		//fill spinner items
	    ArrayAdapter<String> vList = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, new String[] {"1\u79d2", "3\u79d2", "5\u79d2", "10\u79d2", getString(R.string.act_user_overheaddoor2_setting_reset_0)});
	    vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
	    spinRestoreTime.setAdapter(vList);
	    
	    // Runs after the adapter is set, since setSelection needs the items to exist.
	    updateComponent();
	    // Bind Listener
	    imgBack.setOnClickListener(onClick);
	    findViewById(R.id.imgHome_user_homeguardbox_setting_relay).setOnClickListener(onClick);
	    
	}

	@Override
    protected void onResume() {
    	super.onResume();
        mRecNotify.startReceive();
    	if(mintNodeKind != 0) {
            // Only this device's mac is passed to the client.
            long[] lngaDev = {mDevice.mac};
        	CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
    	}
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		if(mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage=true;
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        mDialog.endLoadingLogo();
    	// Mirrors onResume, so the connection is open only while the screen is in front.
    	if(mintNodeKind != 0) {
        	CSTBNetClient.getInstance().disconnect();
    	}
        mRecNotify.stopReceive();
        mDialog.clear();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
	}
    
    @Override
    public void onBackPressed() {
    	// Starts as changed, so a slot number outside 1 to 5 skips every comparison and ends with
    	// RESULT_OK and an unmodified device.
    	boolean blnIsChange = true;
    	String strName = editName.getText().toString();
    	
    	byte restore_time = 0;
    	
    	// Turns the spinner position back into seconds; for example position 2 gives 5 and
    	// position 4 gives 0.
    	switch(spinRestoreTime.getSelectedItemPosition()) {
    	case 0: //"1"
    		restore_time = 1;
    		break;
    	case 1://"3"
    		restore_time = 3;
    		break;
    	case 2://"5"
    		restore_time = 5;
    		break;
    	case 3://"10"
    		restore_time = 10;
    		break;
    	default://keep
    		restore_time = 0;
    		break;
    	}
    	//check if change
    	switch(mintDevNo) {
    	case 1:
    		if(strName.equals(mDevice.devHGBox.hgbox_relay1_name) && restore_time == mDevice.devHGBox.hgbox_restore_time1) {
    			blnIsChange = false;
    		}
    		break;
    	case 2:
    		if(strName.equals(mDevice.devHGBox.hgbox_relay2_name) && restore_time == mDevice.devHGBox.hgbox_restore_time2) {
    			blnIsChange = false;
    		}
    		break;
    	case 3:
    		if(strName.equals(mDevice.devHGBox.hgbox_relay3_name) && restore_time == mDevice.devHGBox.hgbox_restore_time3) {
    			blnIsChange = false;
    		}
    		break;
    	case 4:
    		if(strName.equals(mDevice.devHGBox.hgbox_relay4_name) && restore_time == mDevice.devHGBox.hgbox_restore_time4) {
    			blnIsChange = false;
    		}
    		break;
    	case 5:
    		if(strName.equals(mDevice.devHGBox.hgbox_relay5_name) && restore_time == mDevice.devHGBox.hgbox_restore_time5) {
    			blnIsChange = false;
    		}
    		break;
    	}
    	
    	//Nothing changed
    	if(blnIsChange == false) {
    		setResult(Activity.RESULT_CANCELED);
            finish();
    	}
    	else {
        	//Return Value to Parent
        	switch(mintDevNo) {
        	case 1:
        		mDevice.devHGBox.hgbox_relay1_name = strName;
        		mDevice.devHGBox.hgbox_restore_time1 = restore_time;
        		break;
        	case 2:
        		mDevice.devHGBox.hgbox_relay2_name = strName;
        		mDevice.devHGBox.hgbox_restore_time2 = restore_time;
        		break;
        	case 3:
        		mDevice.devHGBox.hgbox_relay3_name = strName;
        		mDevice.devHGBox.hgbox_restore_time3 = restore_time;
        		break;
        	case 4:
        		mDevice.devHGBox.hgbox_relay4_name = strName;
        		mDevice.devHGBox.hgbox_restore_time4 = restore_time;
        		break;
        	case 5:
        		mDevice.devHGBox.hgbox_relay5_name = strName;
        		mDevice.devHGBox.hgbox_restore_time5 = restore_time;
        		break;
        	}
	    	Intent idata = new Intent();
	    	idata.putExtra("DEVICE", mDevice);
			setResult(Activity.RESULT_OK, idata);
	        finish();
    	}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result code of -77 or below from a child screen is passed up so the chain of screens
		// closes; other codes clear the flag so onStart does not leave.
		if(resultCode <= -77) {
			setResult(resultCode);
			finish();
		}
		else {
			mblnNeedReturnToMainPage = false;
		}
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Only records the new orientation; no layout is changed here.
		if(oldOrientation != newConfig.orientation) {
			@SuppressWarnings("unused")
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}
	
	//Others 
    private void updateComponent() {
    	// Shows the slot's stored name and time; stored times 1, 3, 5 and 10 select positions 0 to
    	// 3, and any other value, such as 0 or 7, selects position 4.
    	switch(mintDevNo) {
    	case 1:
    		editName.setText(mDevice.devHGBox.hgbox_relay1_name);
    		//restoretime
    		switch(mDevice.devHGBox.hgbox_restore_time1) {
    		case 1://"1"
    			spinRestoreTime.setSelection(0);
    			break;
    		case 3://"3"
    			spinRestoreTime.setSelection(1);
    			break;
    		case 5://"5"
    			spinRestoreTime.setSelection(2);
    			break;
    		case 10://"10"
    			spinRestoreTime.setSelection(3);
    			break;
    		default://"reset"
    			spinRestoreTime.setSelection(4);
    			break;	
    		}
    		break;

    	case 2:
    		editName.setText(mDevice.devHGBox.hgbox_relay2_name);
    		//restoretime
    		switch(mDevice.devHGBox.hgbox_restore_time2) {
    		case 1://"1"
    			spinRestoreTime.setSelection(0);
    			break;
    		case 3://"3"
    			spinRestoreTime.setSelection(1);
    			break;
    		case 5://"5"
    			spinRestoreTime.setSelection(2);
    			break;
    		case 10://"10"
    			spinRestoreTime.setSelection(3);
    			break;
    		default://"reset"
    			spinRestoreTime.setSelection(4);
    			break;	
    		}
    		break;

    	case 3:
    		editName.setText(mDevice.devHGBox.hgbox_relay3_name);
    		//restoretime
    		switch(mDevice.devHGBox.hgbox_restore_time3) {
    		case 1://"1"
    			spinRestoreTime.setSelection(0);
    			break;
    		case 3://"3"
    			spinRestoreTime.setSelection(1);
    			break;
    		case 5://"5"
    			spinRestoreTime.setSelection(2);
    			break;
    		case 10://"10"
    			spinRestoreTime.setSelection(3);
    			break;
    		default://"reset"
    			spinRestoreTime.setSelection(4);
    			break;	
    		}
    		break;

    	case 4:
    		editName.setText(mDevice.devHGBox.hgbox_relay4_name);
    		//restoretime
    		switch(mDevice.devHGBox.hgbox_restore_time4) {
    		case 1://"1"
    			spinRestoreTime.setSelection(0);
    			break;
    		case 3://"3"
    			spinRestoreTime.setSelection(1);
    			break;
    		case 5://"5"
    			spinRestoreTime.setSelection(2);
    			break;
    		case 10://"10"
    			spinRestoreTime.setSelection(3);
    			break;
    		default://"reset"
    			spinRestoreTime.setSelection(4);
    			break;	
    		}
    		break;

    	case 5:
    		editName.setText(mDevice.devHGBox.hgbox_relay5_name);
    		//restoretime
    		switch(mDevice.devHGBox.hgbox_restore_time5) {
    		case 1://"1"
    			spinRestoreTime.setSelection(0);
    			break;
    		case 3://"3"
    			spinRestoreTime.setSelection(1);
    			break;
    		case 5://"5"
    			spinRestoreTime.setSelection(2);
    			break;
    		case 10://"10"
    			spinRestoreTime.setSelection(3);
    			break;
    		default://"reset"
    			spinRestoreTime.setSelection(4);
    			break;	
    		}
    		break;
    	}
    }
}
