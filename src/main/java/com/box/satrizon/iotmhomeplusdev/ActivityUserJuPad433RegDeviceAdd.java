/*
 * Shows a form for adding or editing one alarm sensor record under a master device, then hands the
 * record back to the calling activity. onCreate reads the node, node kind, master device, edit
 * flag and device from the intent and fills the widgets through updateComponent, and the save
 * click writes the widgets back into mDevice. With node kind 0 the record is returned at once;
 * otherwise onResume connects the shared CSTBNetClient, a worker thread resends one command until
 * onRecv gets the matching reply, and a 15-second loading dialog bounds the wait. The stop flag,
 * set by the timeout, the failure path and onPause, ends the resend loop.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.widget.EditTextByteLength;

/**
 * Results go back through setResult: RESULT_OK with DEVICE and EDIT_MODE extras on success, or -77
 * when the user leaves from an error dialog.
 */
public class ActivityUserJuPad433RegDeviceAdd extends Activity {
	/**! for debug */
	@SuppressWarnings("unused")
	public static final String TAG = "ActivityUserJuPad433RegDeviceAdd";
	
	private DialogUtils mDialog;
	private IconImageRef mIconImageRef;
	
	private CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Node kind from the intent, default 0; 0 skips all network work, and any other value connects
	 * in onResume and sends on save.
	 */
	private int mintNodeKind;
	
	/**
	 * Supplies box_mac and mac to a new device; it is read only in add mode, so the caller must
	 * pass it then.
	 */
	private CSTBDeviceInfo mDeviceMaster; 
	/**
	 * Record being edited: the DEVICE extra or, if absent, a fresh one. It is the object placed in
	 * every success result.
	 */
	private CSTBDeviceInfo mDevice;
	
	// init
	private boolean mblnIsEditMode;
	private int oldOrientation = -1;
	
	ImageView imgDeviceIcon;
	EditTextByteLength editDeviceName;
	Spinner spinnerDeviceType;
	ToggleButton tbtnNCNO;	
	Spinner spinnerLan;	
	LinearLayout llayoutDeviceID;
	EditTextByteLength editDeviceID;
	RelativeLayout rlayoutDeviceID2;
	Spinner spinnerDeviceID2;
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {				
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData,
				int kindType,int server_no) {
			
			// Dispatches on bytes 1 and 2 of each reply; only two pairs end the screen, one per
			// mode, and other packets are ignored.
			switch (baRecv[1]) {
				case  2:
					switch (baRecv[2]) {
						case 16:
							// Add-mode reply: the payload is parsed as a ResultBack. A positive
							// result returns the device, while zero or below stops the resend
							// thread and shows a failure alert whose only button exits with -77.
							if (!mblnIsEditMode){
								mDialog.endLoadingLogo();
								CSTBCore resultCMD = new CSTBCore(baRecv);
								CSTBCore.ResultBack ret = new CSTBCore.ResultBack();
								ret.Byte256ToPkg(resultCMD.data);
								if (ret.result > 0){
									Intent resultIntent = new Intent();
									resultIntent.putExtra("DEVICE", mDevice);
									resultIntent.putExtra("EDIT_MODE", mblnIsEditMode);
									setResult(RESULT_OK, resultIntent);
									// finish leads to onPause, which sets the stop flag, so the
									// resend thread ends on this path too.
									finish();
								}
								else {
									mblnThreadStop = true;
									mDialog.setOnClickListener_Negative(onDialog_exit);
									mDialog.setOnClickListener_Positive(null);
									mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), "設定失敗");	
								}			
							}
							break;
					}
					break;
					
				case  0:
			   		switch (baRecv[2]) {					
		    			case 30:
		    				// Edit-mode reply: no result field is read, so its arrival alone
		    				// counts as success.
		    				if (mblnIsEditMode){
								mDialog.endLoadingLogo();
								Intent resultIntent = new Intent();
								resultIntent.putExtra("DEVICE", mDevice);
								resultIntent.putExtra("EDIT_MODE", mblnIsEditMode);
								setResult(RESULT_OK, resultIntent);
								finish();
		    				}
							break;
						}		    		
					break;
			}
		}
		
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
		}
	};


	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {		
		@Override
		public void onLargeDataFail(String strIP, int intPort) {			
		}
		
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// The error type is appended to the message, and the only button exits with -77, so
			// the form cannot go on without a connection.
			mDialog.setOnClickListener_Negative(onDialog_exit);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "("+ errorType + ")");			
		}
		
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
    		// Connect type 1 is refused on this screen with an error alert and the same exit
    		// button.
    		int intType = CSTBNetClient.getInstance().getConnectType();
    		if (intType == 1){
    			mDialog.setOnClickListener_Negative(onDialog_exit);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
    		}
		}				
	};
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {		
			case R.id.imgBack_user_433_deviceadd:
				onBackPressed();
				break;
			case R.id.imgSure_user_433_deviceadd:
				String strName = editDeviceName.getText().toString().trim();
				if (strName.equals("")){
					Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_noDeviceName), Toast.LENGTH_SHORT).show();
					break;
				}
				
				// A blank or non-numeric ID stays 0 after the caught exception. The next check
				// rejects that for wireless, while a wired device never uses this value.
				int intDeviceID = 0;
				try{
					intDeviceID = Integer.parseInt(editDeviceID.getText().toString());
				}
				catch (NumberFormatException e){
					e.printStackTrace();
				}
				
				// the typed ID is only used for wireless devices
				if (intDeviceID == 0 && spinnerLan.getSelectedItemPosition() == 0){
					Toast.makeText(getApplicationContext(), "請輸入有效ID", Toast.LENGTH_SHORT).show();
					break;
				}
				
				mDevice.name = strName;
				// Spinner position maps to main_type 101, 102 or 103. updateComponent does the
				// reverse and sends any other main_type to position 0, so saving such a device
				// rewrites it as 101.
				switch (spinnerDeviceType.getSelectedItemPosition()){
				case 0:
					mDevice.main_type = 101;
					break;
				case 1:
					mDevice.main_type = 102;
					break;
				case 2:
					mDevice.main_type = 103;
					break;
				}
				
				// A checked toggle stores jualarm_type 1, unchecked stores 0, matching how
				// updateComponent reads it back.
				if (tbtnNCNO.isChecked())
					mDevice.devJuPad.jualarm_type = 1;
				else
					mDevice.devJuPad.jualarm_type = 0;
				
				// Wireless stores the typed ID; wired stores the chosen entry, where positions 0
				// to 4 give IDs 1 to 5.
				switch (spinnerLan.getSelectedItemPosition()){
				case 0:
					mDevice.devJuPad.jualarm_is_wireless = 1;
					mDevice.devJuPad.jualarm_id = intDeviceID;
					break;
				case 1:
					mDevice.devJuPad.jualarm_is_wireless = 0;
					switch (spinnerDeviceID2.getSelectedItemPosition()){
					case 0:
						mDevice.devJuPad.jualarm_id = 1;
						break;
					case 1:
						mDevice.devJuPad.jualarm_id = 2;
						break;
					case 2:
						mDevice.devJuPad.jualarm_id = 3;
						break;
					case 3:
						mDevice.devJuPad.jualarm_id = 4;
						break;
					case 4:
						mDevice.devJuPad.jualarm_id = 5;
						break;
					}
					break;
				}
				
				// Kind 0 has no node to talk to, so the edited record is returned straight away.
				if (mintNodeKind == 0){
					Intent resultIntent = new Intent();
					resultIntent.putExtra("DEVICE", mDevice);
					resultIntent.putExtra("EDIT_MODE", mblnIsEditMode);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
				else{
					// While the thread is alive a second tap only reopens the loading dialog. A
					// missing or finished thread is replaced, with the counter at 0 so its first
					// pass sends.
					if (mthread_sendDevice == null || !mthread_sendDevice.isAlive()){
						mintThreadCount = 0;
						mblnThreadStop = false;
						mthread_sendDevice = new Thread(mRunnable_sendDevice);
						mthread_sendDevice.start();
					}						
					// The listener is set before showing so that, after 15000 ms, onDialogTimeout
					// stops the thread and shows the timeout alert.
					mDialog.setOnTimeOutListener(onDialogTimeout);
					mDialog.showLoadingLogo(15000L);						
				}				
				
				break;
				
			case R.id.imgDeviceIcon_user_433_deviceadd:
				// The picked icon comes back under request code 41, handled in onActivityResult.
				Intent intent = new Intent(ActivityUserJuPad433RegDeviceAdd.this, ActivitySetupSelectIcon.class);
				intent.putExtra("NODE", mNodeData);
				intent.putExtra("KIND", 1);
				intent.putExtra("MAC", mDevice.mac);
				intent.putExtra("DEVICE_TYPE", mDevice.main_type);
				startActivityForResult(intent, 41);
				
				break;			
			}						
		}
		
	};
	
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		
		@Override
		public void onTimeout() {
			mblnThreadStop = true;
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialog_exit);
			mDialog.setOnClickListener_Neutral(null);			
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));			
		}
	};
	
	DialogInterface.OnClickListener onAlertOK = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
	};
	
	DialogInterface.OnClickListener onDialog_exit = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// onActivityResult passes up any code at or below -77, so a caller built the same way
			// also closes.
			setResult(-77);
			finish();
		}
	};
	
	/**
	 * Passes since the last send; reset to 0 in onClick before each new thread starts.
	 */
	private int mintThreadCount;
	private Thread mthread_sendDevice;
	/**
	 * Volatile because the UI thread sets it while the worker thread reads it.
	 */
	private volatile boolean mblnThreadStop;
	
	/**
	 * Resends the add or edit command until stopped; onRecv or the timeout ends the wait.
	 */
	Runnable mRunnable_sendDevice = new Runnable() {
		
		@Override
		public void run() {
			
			if(mblnThreadStop)
				return;
			
		    while (!Thread.interrupted()){
		    	if (mblnThreadStop)
		    		break;
		    	
		    	// Count 0 sends, counts 1 to 60 only increment, and 61 resets to 0 so the next
		    	// pass sends again. That is 62 passes of about 50 ms, a resend roughly every 3.1
		    	// s, so about five sends fit in the 15 s dialog.
		    	if (mintThreadCount == 0){
		    		// Edit mode sends interface 0, command 29 with the exported settings and
		    		// enable_flag 12; its reply is the 0/30 case in onRecv.
		    		if (mblnIsEditMode) {
		    			CSTBCore command = new CSTBCore();
		    			command.interface_type = 0;
		    			command.command_type = 29;

		    			CSTBCore.JUAlarmDeviceSetting setting = new CSTBCore.JUAlarmDeviceSetting();
		    			mDevice.exportPKG(setting);
		    			setting.enable_flag = 12; 
						command.data = setting.PkgToByte256();
		    			command.data_size = 104;
		    			
		    			CSTBNetClient.getInstance().sendData(command.toByteArray(), mNodeData, mintNodeKind);
		    		} else {   			
		    			// Add mode sends interface 2, command 15 with action_type 1; its reply is
		    			// the 2/16 case in onRecv.
		    			CSTBCore command = new CSTBCore();
		    			command.interface_type = 2;
		    			command.command_type = 15;
		    			
		    			CSTBCore.JUAlarmDeviceAction action = new CSTBCore.JUAlarmDeviceAction();
		    			mDevice.exportPKG(action.device);
		    			action.action_type = 1;
		    			command.data = action.PkgToByte256();
		    			command.data_size = 85;
		    			
		    			CSTBNetClient.getInstance().sendData(command.toByteArray(), mNodeData, mintNodeKind);
		    			
		    		}
		    		mintThreadCount++;
	    		}
		    	else if (mintThreadCount > 60){
		    		mintThreadCount = 0;
		    	}
		    	else{
		    		mintThreadCount++;
		    	}
		    	
		    	// Checked again after sending so a stop set meanwhile skips the sleep.
		    	if (mblnThreadStop)
		    		break;
		    	
		    	// Catching the exception clears the interrupted status, so the loop ends through
		    	// mblnThreadStop rather than through interruption.
		    	try{ Thread.sleep(50);} 
		    	catch(InterruptedException e) {e.printStackTrace();}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_jupad_433_reg_deviceadd);
		
		mDialog = new DialogUtils(this);
		mIconImageRef = new IconImageRef();
		
		Intent intent = getIntent();
		mNodeData = (CSTBNetServiceMember.InfoData) intent.getSerializableExtra("NODE");
		mintNodeKind = intent.getIntExtra("KIND", 0);
		mDeviceMaster = (CSTBDeviceInfo) intent.getSerializableExtra("DEVICE_MASTER");
		mblnIsEditMode = intent.getBooleanExtra("EDIT_MODE", false);
		
		mDevice = (CSTBDeviceInfo) intent.getSerializableExtra("DEVICE");	
		if (mDevice == null){
			mDevice = new CSTBDeviceInfo((short) 24);
		}

		imgDeviceIcon = (ImageView) this.findViewById(R.id.imgDeviceIcon_user_433_deviceadd);
		editDeviceName = (EditTextByteLength) this.findViewById(R.id.editDeviceName_user_433_deviceadd);
		spinnerDeviceType = (Spinner) this.findViewById(R.id.spinnerDeviceType_user_433_deviceadd);
		tbtnNCNO = (ToggleButton) this.findViewById(R.id.tbtnNCNO_user_433_deviceadd);
		spinnerLan = (Spinner) this.findViewById(R.id.spinnerLan_user_433_deviceadd);
		llayoutDeviceID = (LinearLayout) this.findViewById(R.id.llayoutDeviceID_user_433_deviceadd);
		editDeviceID = (EditTextByteLength) this.findViewById(R.id.editDeviceID_user_433_devicead);
		rlayoutDeviceID2 = (RelativeLayout) this.findViewById(R.id.rlayoutDeviceID2_user_433_deviceadd);
		spinnerDeviceID2 = (Spinner) this.findViewById(R.id.spinnerDeviceID2_user_433_deviceadd);
		
		ImageView imgBack = (ImageView) this.findViewById(R.id.imgBack_user_433_deviceadd);		
		ImageView imgSure = (ImageView) this.findViewById(R.id.imgSure_user_433_deviceadd);
		
		// Caps the name at 31 and the typed ID at 9 in EditTextByteLength units.
		editDeviceName.setMaxByteLength(31);
		editDeviceID.setMaxByteLength(9);
		
		String[] devicetypeLunch = { "門磁感應器", "紅外線動態偵測器", "煙霧偵測器" };
		ArrayAdapter<String> devicetypeLunchList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, devicetypeLunch);
		devicetypeLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinnerDeviceType.setAdapter(devicetypeLunchList);

		String[] lanLunch = { "433無線", "有線" };
		ArrayAdapter<String> lanLunchList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lanLunch);
		lanLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinnerLan.setAdapter(lanLunchList);
		
		String[] id2Lunch = { "1", "2", "3", "4", "5" };
		ArrayAdapter<String> id2LunchList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, id2Lunch);
		id2LunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinnerDeviceID2.setAdapter(id2LunchList);
		
		// Edit mode locks every field except the name and the icon, so only those can change.
		if (this.mblnIsEditMode){
			spinnerDeviceType.setEnabled(false);
			spinnerLan.setEnabled(false);
			tbtnNCNO.setEnabled(false);
			editDeviceID.setEnabled(false);
			spinnerDeviceID2.setEnabled(false);
		}
		else{
			// Runs before updateComponent so a new device shows as wireless with the master's
			// addresses.
			mDevice.box_mac = mDeviceMaster.box_mac;
			mDevice.mac = mDeviceMaster.mac;
			
			mDevice.devJuPad.jualarm_is_wireless = 1;
		}
		
		// updateComponent must run first: it sets spinnerLan, whose position updateUIVisible
		// reads.
		updateComponent();
		updateUIVisible();		
		
		imgBack.setClickable(true);imgBack.setOnClickListener(onClick);
		imgSure.setClickable(true);imgSure.setOnClickListener(onClick);		
		imgDeviceIcon.setClickable(true);imgDeviceIcon.setOnClickListener(onClick);
		
		spinnerLan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				updateUIVisible();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});		
	}

	@Override
	protected void onResume() {
		super.onResume();				

		// Connects only for nonzero kinds; onPause disconnects, so each resume reconnects.
		if (mintNodeKind != 0)
			CSTBNetClient
			.getInstance()
			.connect(getApplicationContext(), mNodeData, 1, onRecv, onStatus);
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stops the resend thread; after resuming, nothing resends until save is tapped again.
		mblnThreadStop = true;
		if (mintNodeKind != 0)
			CSTBNetClient
			.getInstance()
			.disconnect();
		
		mIconImageRef.clear();		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mIconImageRef.clear();
		mIconImageRef.clearCache();
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes at or below -77 from a child are passed up and close this screen as well.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		}

		else if ((requestCode == 41)
				&& (resultCode == RESULT_OK)) {
			if (data != null) {
				// A missing POS gives -1, which falls to the user-defined picture and then to
				// imageList[0] if that fails.
				int pos = data.getExtras().getInt("POS", -1);

				mDevice.icon_no = pos;

				if (mDevice.icon_no >= 0
						&& mDevice.icon_no < IconImageRef.imageList.length) {
					imgDeviceIcon
							.setImageResource(IconImageRef.imageList[mDevice.icon_no]);
				} else {
					boolean bool = mIconImageRef.setUserDefinedPicture(this,
							imgDeviceIcon, mDevice);
					if (!bool)
						imgDeviceIcon
								.setImageResource(IconImageRef.imageList[0]);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (oldOrientation != newConfig.orientation){
			int orientation = newConfig.orientation;			
			oldOrientation = newConfig.orientation;
		}
	}
	
	/**
	 * Copies mDevice into the widgets; an icon_no outside imageList tries the user-defined
	 * picture, then imageList[0].
	 */
	private void updateComponent(){
		int icon_no = mDevice.icon_no;
		if (icon_no >= 0 && icon_no < IconImageRef.imageList.length){
			imgDeviceIcon.setImageResource(IconImageRef.imageList[mDevice.icon_no]);
		}
		else{
			boolean bool = 
					mIconImageRef.setUserDefinedPicture(
							this, imgDeviceIcon , mDevice);
			if (!bool){
				imgDeviceIcon.setImageResource(IconImageRef.imageList[0]);
			}
		}
		
		String strName = mDevice.name;
		// An empty name leaves the field as laid out.
		if (!strName.equals(""))
			editDeviceName.setText(strName);
		
		switch (mDevice.main_type){
		case 102:
			spinnerDeviceType.setSelection(1);
			break;
		case 103:
			spinnerDeviceType.setSelection(2);
			break;
		default:
			spinnerDeviceType.setSelection(0);
			break;
		}
		
		if (mDevice.devJuPad.jualarm_type == 0)
			tbtnNCNO.setChecked(false);
		else
			tbtnNCNO.setChecked(true);
		
		// Any value above 0 counts as wireless; an ID of 0 leaves the ID field empty.
		if (mDevice.devJuPad.jualarm_is_wireless > 0){
			spinnerLan.setSelection(0);
			if (mDevice.devJuPad.jualarm_id != 0){
				String strID = Integer.toString(mDevice.devJuPad.jualarm_id);
				editDeviceID.setText(strID);
			}
		}
		else{
			spinnerLan.setSelection(1);
			
			// Wired IDs 1 to 5 select positions 0 to 4; other IDs leave the spinner at position 0,
			// so saving stores ID 1.
			switch (mDevice.devJuPad.jualarm_id){
			case 1:
				spinnerDeviceID2.setSelection(0);
				break;
			case 2:
				spinnerDeviceID2.setSelection(1);
				break;
			case 3:
				spinnerDeviceID2.setSelection(2);
				break;
			case 4:
				spinnerDeviceID2.setSelection(3);
				break;
			case 5:
				spinnerDeviceID2.setSelection(4);
				break;
			}	
		}		
	}	
	
	/**
	 * Position 0 shows the typed-ID row and hides the spinner row; position 1 swaps them.
	 */
	private void updateUIVisible(){
		switch (spinnerLan.getSelectedItemPosition()){
		case 0:
			llayoutDeviceID.setVisibility(View.VISIBLE);
			rlayoutDeviceID2.setVisibility(View.GONE);
			break;
		case 1:
			llayoutDeviceID.setVisibility(View.GONE);
			rlayoutDeviceID2.setVisibility(View.VISIBLE);
			break;
		}
	}
}
