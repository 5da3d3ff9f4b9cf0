/*
 * Shows a two-button menu for picking which of a door device's two schedules to edit, and opens
 * the schedule list activity with the choice. The device, node and kind arrive as intent extras
 * and are passed on to the child unchanged. While the activity is in the foreground and the kind
 * is nonzero, it keeps a network client connected for the device's mac. Incoming messages that
 * report a lost connection or an offline device raise an alert, and closing that alert finishes
 * with result -77. Results of -77 or lower from children are passed upward, so the whole chain of
 * screens closes.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

public class ActivityUserOverheaddoor2Schedule2Menu extends Activity {
	public final static String TAG = "ActivityUserOverheaddoor2Schedule2Menu";
	
	/**
	 * Read from the "NODE" extra; it is passed to connect and to the child, and its mac is checked
	 * against result-back messages.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Zero means no network connection is made; incoming messages must carry this same kind.
	 */
	private int mintNodeKind;
	
	private CSTBDeviceInfo mDevice;
	
	/**
	 * onStart finishes with -77 whenever this is already true and then sets it true;
	 * onActivityResult clears it when a child returns a code above -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	private DialogUtils mDialog;
	private Receive_Foreground mRecNotify;
	
	/**
	 * Starts at -1; only records the last seen orientation.
	 */
	private int oldOrientation=-1;
	
	/**
	 * Sent as "RELAY_INDEX": 3 for the first button and 4 for the second, whatever their labels
	 * say.
	 */
	private final static byte GOTO_LEFT_SCHEDULE = 3;
	private final static byte GOTO_RIGHT_SCHEDULE = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_menu);
		
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		// Falls back to a device built from a fixed type code, so the field reads below never see
		// null.
		if(mDevice == null){
			mDevice = new CSTBDeviceInfo((short) 302);
		}
		
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_menu);
		Button btnMenu01 = (Button) findViewById(R.id.btnMenu01_user_common_menu);
		Button btnMenu02 = (Button) findViewById(R.id.btnMenu02_user_common_menu);
		Button btnMenu03 = (Button) findViewById(R.id.btnMenu03_user_common_menu);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_menu);
		
		txtTitle.setText( getString(R.string.act_user_overheaddoor2_setting_schedule_title) );
		// Labels read left/right when main_type is 314 or the sliding-door flag is nonzero, and
		// up/down otherwise; only the text changes.
		if(mDevice.main_type == 314 ||
				mDevice.devRS.roller_enable_slidingdoor != 0){
			btnMenu01.setText( getString(R.string.act_user_overheaddoor2_setting_schedule_left) );
			btnMenu02.setText( getString(R.string.act_user_overheaddoor2_setting_schedule_right) );
		}
		else{
			btnMenu01.setText( getString(R.string.act_user_overheaddoor2_setting_schedule_up) );
			btnMenu02.setText( getString(R.string.act_user_overheaddoor2_setting_schedule_down) );
		}
		// The layout is shared with other menus, and only two entries are used here.
		btnMenu03.setVisibility(View.GONE);
		
		mblnNeedReturnToMainPage = false;
		mDialog =  new DialogUtils(this);
		// The negative button of every alert shown here finishes with -77.
		mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);
		
		//Event
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		btnMenu01.setOnClickListener(onClick);
		btnMenu02.setOnClickListener(onClick);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		mRecNotify.startReceive();
		// Asks for just this device's mac; replies reach onRecv until onPause disconnects under
		// the same kind check.
		if(0 != mintNodeKind){
			long[] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		if(mblnNeedReturnToMainPage){
			// -77 is the code that parents treat as a request to close as well.
			setResult(-77);
			this.finish();
		}
		mblnNeedReturnToMainPage = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		mDialog.endLoadingLogo();
		if(0 != mintNodeKind){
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Codes of -77 or lower are handed up unchanged. For example, a child returning -80 makes
		// this activity finish with -80 too.
		if(resultCode <= -77){
			setResult(resultCode);
			this.finish();
		}
		else{
			mblnNeedReturnToMainPage = false;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(oldOrientation!=newConfig.orientation){
			oldOrientation=newConfig.orientation;
		}		
	}
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Messages from a connection of another kind are dropped.
			if(kindType != mintNodeKind){
				return;
			}
			// For kinds 1 and 3, a message without node data is ignored.
			if(kindType == 1 && nodeData == null){
				// Do Nothing
			}
			else if(kindType == 3 && nodeData == null){
				// Do Nothing
			}
			else{
				boolean blnIsNotThisType;
				
				// Only messages with 0 in byte 1 are handled. Byte 2 picks the message type, and
				// because Java bytes are signed, the -77 and -70 cases are possible.
				switch(baRecv[1]){
					case 0:
						switch(baRecv[2]){
							case 28:
							case 66:
								// The raw packet is wrapped first, and its data payload is then
								// unpacked into the typed setting.
								CSTBCore idata = new CSTBCore(baRecv);
								CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
								
								idev.Byte256ToPkg(idata.data);
								// The setting counts as this device's only when box mac, kit mac
								// and device id all match.
								if(	idev.identify.box_mac == mDevice.box_mac &&
									idev.identify.kit_mac == mDevice.mac &&
									idev.identify.device_id == mDevice.device_id){
									blnIsNotThisType = true;
									if(idev.identify.device_type == 17 ||
										idev.identify.device_type == 29 ||
										idev.identify.device_type == 302 ||
										idev.identify.device_type == 305 ||
										idev.identify.device_type == 308 ||
										idev.identify.device_type == 324){
										blnIsNotThisType = false;
									}
									if(blnIsNotThisType){
										break;
									}
								}
								break;
							case -77:
							case -70:
								idata = new CSTBCore(baRecv);
								CSTBCore.RollerShutterExtSetting idevRS = new CSTBCore.RollerShutterExtSetting();
								
								idevRS.Byte256ToPkg(idata.data);
								if(	idevRS.identify.box_mac == mDevice.box_mac && 
									idevRS.identify.kit_mac == mDevice.mac){
									if(idevRS.identify.device_id != mDevice.device_id){
										
									}
								}
								break;
							case 126:
								// Result-back messages are acted on only for kind 2, and only when
								// the result is 1 and the mac matches the node's mac.
								if(mintNodeKind == 2){
									idata = new CSTBCore(baRecv);
									CSTBCore.ResultBack idev_Back= new CSTBCore.ResultBack();
									
									idev_Back.Byte256ToPkg(idata.data);
									if(idev_Back.result == 1 && idev_Back.mac == mNodeData.mac){
										mDialog.endLoadingLogo();
										mDialog.setOnClickListener_Negative(onDialogClick);
										mDialog.setOnClickListener_Positive(null);
										mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), 
												getString(R.string.dialog_content_disconnect)+"(4)");
									}
								}
								break;
							case 118:
								idata = new CSTBCore(baRecv);
								CSTBCore.DeviceOnlineStatus idev_Online = new CSTBCore.DeviceOnlineStatus();
								
								idev_Online.Byte256ToPkg(idata.data);
								
								// An offline report is matched on box mac and kit mac only, so any
								// device id on the same kit triggers the alert.
								if(idev_Online.is_online == 0){
									if(	mDevice.box_mac == idev_Online.identify.box_mac && mDevice.mac == idev_Online.identify.kit_mac){
										// The loading logo is stopped before the alert, so a
										// pending spinner does not stay behind the dialog.
										mDialog.endLoadingLogo();
										mDialog.setOnClickListener_Negative(onDialogClick);
										mDialog.setOnClickListener_Positive(null);
										mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), 
											getString(R.string.dialog_content_disconnect)+"(4)");
									}
								}
							break;
						}
					break;
					
					default:
						return;
				}
			}
		}


		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
			
		}
	};
	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent it;
			
			switch (view.getId()) {
				case R.id.imgBack_user_common_menu:		
					onBackPressed();
				break;
				
				case R.id.btnMenu01_user_common_menu:	// Up or left
					it = new Intent(ActivityUserOverheaddoor2Schedule2Menu.this, ActivityUserOverheaddoor2Schedule2List.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("RELAY_INDEX", GOTO_LEFT_SCHEDULE);
					// Request code 0 is not checked; onActivityResult looks only at the result
					// code.
					startActivityForResult(it, 0);
				break;
				case R.id.btnMenu02_user_common_menu:	// Down or right
					it = new Intent(ActivityUserOverheaddoor2Schedule2Menu.this, ActivityUserOverheaddoor2Schedule2List.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("RELAY_INDEX", GOTO_RIGHT_SCHEDULE);
					startActivityForResult(it, 0);
				break;	   
			}
		}
	};
	
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The same -77 that onStart uses, so every parent finishes in turn through its own
			// onActivityResult.
			setResult(-77);
			ActivityUserOverheaddoor2Schedule2Menu.this.finish();
		}
	};

}
