/*
 * Lets the user rename one of the relays numbered 3, 4 or 5 (chosen by the "DEVICE_NO" extra) on a
 * device passed in the launching intent, and hands the edited device back to the caller when
 * leaving. While resumed with a non-zero node kind, it connects the shared network client to the
 * device's MAC and receives its replies. Offline or failure replies raise a disconnect alert whose
 * button closes the screen with result -77. Results of -77 or lower from child screens are
 * forwarded to this screen's caller, and a flag set in onStart closes the screen the same way when
 * it is shown again without any result arriving.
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

public class ActivityUserLCSBLDSettingRelay extends Activity {

	public static final String TAG = "ActivityUserLCSBLDSettingRelay";
	
	EditTextByteLength editName;
	Spinner spinRestoreTime;
	ToggleButton tbtnTriggleOn, tbtnTriggleOff;
	
	private int oldOrientation = -1;
	
	private CSTBDeviceInfo mDevice;
	CSTBNetServiceMember.InfoData mNodeData;
	private int mintNodeKind;
	private int mintDevNo;
	private boolean mblnNeedReturnToMainPage;
	private DialogUtils mDialog;
	private Receive_Foreground mRecNotify;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_lcsbld_setting_relay);
		
		// Node, node kind, device and relay number all come from the caller; a kind of 0 means no
		// network connection is made here.
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");	
		mintNodeKind = getIntent().getIntExtra("KIND", 0);		
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		mintDevNo = getIntent().getIntExtra("DEVICE_NO", 0);
		// Without a device extra, an empty device with type code 309 is used instead, the same
		// type code the settings reply is checked against.
		if (mDevice == null) {
			mDevice = new CSTBDeviceInfo((short) 309);
		}
					
		editName = (EditTextByteLength) findViewById(R.id.editName_user_lcsbld_setting_relay);
		spinRestoreTime = (Spinner) findViewById(R.id.spinRestoreTime_user_lcsbld_setting_relay);
		
		tbtnTriggleOn = (ToggleButton) findViewById(R.id.togglebtnTriggleOn_user_lcsbld_setting_relay);
		tbtnTriggleOff = (ToggleButton) findViewById(R.id.togglebtnTriggleOff_user_lcsbld_setting_relay);
		
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_lcsbld_setting_relay);
				
		// The name is capped at 31 bytes (6*5+1) instead of 31 characters.
		editName.setMaxByteLength(6*5+1);
				
		mblnNeedReturnToMainPage = false;
		
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		
		mRecNotify = new Receive_Foreground(this);
		
		// The first four entries are fixed second values and the last comes from a string
		// resource.
		ArrayAdapter<String> vList = new ArrayAdapter<String>(this, 
				R.layout.simple_spinner_item_fix, 
				new String[]{"1秒", "3秒", "5秒", "10秒", getString(R.string.act_user_overheaddoor2_setting_reset_0)});
		vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinRestoreTime.setAdapter(vList);
		
		// The name field is filled from the chosen relay before the click listeners are attached.
		updateComponent();		
		
		imgBack.setOnClickListener(onClick);		
		findViewById(R.id.imgHome_user_lcsbld_setting_relay).setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mRecNotify.startReceive();
		
		// The connection is watched for only this one device MAC, and onPause disconnects under
		// the same kind check.
		if(mintNodeKind != 0) {
			long [] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			CSTBNetClient.getInstance().connect(getApplicationContext(), 
					mNodeData, 
					mintNodeKind, 
					lngaDev, 
					onRecv, 
					null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onCreate leaves the flag false, so the first onStart only sets it to true.
		// onActivityResult clears it for ordinary results, so a later onStart that follows no
		// result (for example, coming back from the background) ends the screen with -77.
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();			
		}
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Teardown mirrors onResume: the loading indicator stops, the client disconnects,
		// notification receiving stops, and then the dialog is cleared.
		mDialog.endLoadingLogo();
		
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
		// Starts as true, so a relay number other than 3–5 counts as changed and returns RESULT_OK
		// with the device left as it was.
		boolean blnIsChange = true;
		String strName = editName.getText().toString();
		switch (mintDevNo) {
		case 3:
			blnIsChange = !strName.equals(mDevice.devLCSBLD.lcsbld_relay3_name);
			break;
		case 4:
			blnIsChange = !strName.equals(mDevice.devLCSBLD.lcsbld_relay4_name);
			break;
		case 5:
			blnIsChange = !strName.equals(mDevice.devLCSBLD.lcsbld_relay5_name);
			break;
		default:
			break;
		}
		
		if(blnIsChange == false) {
			setResult(RESULT_CANCELED);
			finish();
		}
		else {
			// store the edited name on the selected relay
			switch (mintDevNo) {
			case 3:
				mDevice.devLCSBLD.lcsbld_relay3_name = strName;
				break;
			case 4:
				mDevice.devLCSBLD.lcsbld_relay4_name = strName;
				break;
			case 5:
				mDevice.devLCSBLD.lcsbld_relay5_name = strName;
				break;
			default:
				break;
			}
			
			// The whole device object goes back under "DEVICE", not just the new name.
			Intent idata = new Intent();				
			idata.putExtra("DEVICE", mDevice);
			setResult(RESULT_OK, idata);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// For example, -77 or -80 is passed up and this screen closes. RESULT_OK (-1) or
		// RESULT_CANCELED (0) keeps it open and clears the return-to-main flag.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (oldOrientation != newConfig.orientation) {
			int intOrien = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Replies count only for the same node kind, and kinds 1 and 3 must also carry node
			// data.
			if((kindType == mintNodeKind) && 
					((kindType != 1) || (nodeData != null)) && 
					((kindType != 3) || (nodeData != null))
					) {
				
				// Byte 1 is checked for 0, and byte 2 then selects the message type.
				switch (baRecv[1]) {
				case 0:
					switch (baRecv[2]) {
					case 28: // 0x1c
					case 66: // 0x42
						{
							CSTBCore resp = new CSTBCore(baRecv);
							CSTBCore.LCSmartForBriLeafDeviceSetting m = new CSTBCore.LCSmartForBriLeafDeviceSetting();
							m.Byte256ToPkg(resp.data);
							// Settings replies are decoded and matched against this device by box
							// MAC, kit MAC and device id.
							if (m.identify.box_mac == mDevice.box_mac &&
									m.identify.kit_mac == mDevice.mac &&
									m.identify.device_id == mDevice.device_id) {
								boolean blnGoToError = true;
								switch(m.identify.device_type) {
								case 309:
									blnGoToError = false;
									break;
								default:
									break;
								}							
							}						
						}
						break;		
					case 118: // 0x76, node went offline
						{
	    					CSTBCore resp = new CSTBCore(baRecv);
							CSTBCore.DeviceOnlineStatus	m = new CSTBCore.DeviceOnlineStatus();
							m.Byte256ToPkg(resp.data);
							// The alert appears only when the status says offline and both the box
							// MAC and the kit MAC match this device.
							if((m.is_online == 0) && (mDevice.box_mac == m.identify.box_mac) && (mDevice.mac == m.identify.kit_mac)) {
								mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, 
								getString(R.string.dialog_title_message), 
								getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
							}
	    				}
						break;						
					case 126: // 0x7e, request failed
						// Failure replies are handled only for node kind 2, and only when the
						// result is 1 and the MAC matches the node passed in.
						if(mintNodeKind == 2) {
							CSTBCore resp = new CSTBCore(baRecv);
							CSTBCore.ResultBack r = new CSTBCore.ResultBack();
							r.Byte256ToPkg(resp.data);
							if ((r.result == 1) 
									&& (r.mac == mNodeData.mac)) {
								mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, 
								getString(R.string.dialog_title_message), 
								getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
							}										
						}						
						break;
						
					default:	
						break;
					}
					break;
				default:
					break;
				}
			}
		}

		// Large-data payloads are ignored on this screen.
		@Override
		public void onLargeDataRecv(String ip, int port, byte[] baLarge) {
			
		}

	};
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBack_user_lcsbld_setting_relay:
				onBackPressed();
				break;
			case R.id.imgHome_user_lcsbld_setting_relay:
				// Home skips saving the name and returns -77 straight away.
				setResult(-77);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any button on the disconnect alert closes the screen with -77.
			setResult(-77);
 			finish();
		}
	};
	
	/**
	 * Copies the chosen relay's stored name into the field. For any other relay number, the field
	 * is left as the layout set it.
	 */
	private void updateComponent() {
		switch (mintDevNo) {
		case 3:
			editName.setText(mDevice.devLCSBLD.lcsbld_relay3_name);
			break;
		case 4:
			editName.setText(mDevice.devLCSBLD.lcsbld_relay4_name);
			break;
		case 5:
			editName.setText(mDevice.devLCSBLD.lcsbld_relay5_name);
			break;
		default:
			break;
		}		
	}
}
