/*
 * Lets the user choose which of three sensors are armed for a device, kept as a bit mask in
 * mDevice.devRS.roller_armsensors with 0x1, 0x2 and 0x4 for the three checkboxes. The intent
 * supplies the device, node and connection kind, updateComponent shows the stored mask, and
 * onBackPressed returns the device with RESULT_OK only when the mask changed. While the screen is
 * resumed it holds a network connection for a nonzero kind. A matching disconnect or offline
 * message shows an alert whose button ends the activity with result -77, the same result returned
 * on a restart from the background.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

public class ActivityUserOverheaddoor2GuardSensor extends Activity {
	public static final String TAG = ActivityUserOverheaddoor2GuardSensor.class.getSimpleName();
//==============================================================================
//	宣告
//==============================================================================
	private boolean				mblnNeedReturnToMainPage;
	/**
	 * Connection kind from the KIND extra; 0 means no connection, and onRecv ignores messages
	 * whose kind differs.
	 */
	private int					mintNodeKind;
	CSTBNetServiceMember.InfoData	mNodeData;
	/**
	 * Device being edited; its roller_armsensors mask is shown on entry and replaced on exit when
	 * changed.
	 */
	private CSTBDeviceInfo		mDevice;
	private DialogUtils			mDialog;
	private Receive_Foreground	mRecNotify;
	private int					oldOrientation		= -1;

	CheckBox					chkS01, chkS02, chkS03;
//==============================================================================
//	Fun Init
//==============================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_user_overheaddoor2_guard_sensor);

		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);

		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		// A missing DEVICE extra falls back to a new device of type 302, the type value onRecv
		// matches.
		if (mDevice == null) mDevice = new CSTBDeviceInfo((short) 302);

		// Declarations
		chkS01 = (CheckBox) findViewById(R.id.chkS01_user_overheaddoor_guard_sensor);
		chkS02 = (CheckBox) findViewById(R.id.chkS02_user_overheaddoor_guard_sensor);
		chkS03 = (CheckBox) findViewById(R.id.chkS03_user_overheaddoor_guard_sensor);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_overheaddoor_guard_sensor);

		// Initialization
		mblnNeedReturnToMainPage = false;
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);

		// Runs after the checkbox lookups, because it writes to those views.
		updateComponent();

		// set on click listener
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mRecNotify.startReceive();

		// Connection is opened only for a nonzero kind and closed in onPause under the same test;
		// only this kit's mac is listed.
		if (mintNodeKind != 0) {
			long[] lngaDev = { mDevice.mac };
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Coming back from the background returns to the main page
		if (mblnNeedReturnToMainPage == true) {
			// The first onStart only arms the flag; a later one finishes with -77 unless
			// onActivityResult cleared it.
			setResult(-77);
			finish();
		}

		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Reverses onResume before clearing the dialog, so no alert or loading indicator outlives
		// the pause.
		mDialog.endLoadingLogo();
		if (mintNodeKind != 0) CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();

		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

//==============================================================================
//	Fun 
//==============================================================================
	@Override
	public void onBackPressed() {
		// Each box sets one bit and the order of the tests does not matter. Example: S01 and S03
		// checked gives 0x1 | 0x4 = 0x5.
		byte this_armsensors = 0x0;

		if (chkS03.isChecked()) this_armsensors |= 0x4;
		if (chkS01.isChecked()) this_armsensors |= 0x1;
		if (chkS02.isChecked()) this_armsensors |= 0x2;

		// Same mask as stored returns RESULT_CANCELED with no data; otherwise the device with the
		// new mask goes back with RESULT_OK.
		if (this_armsensors == mDevice.devRS.roller_armsensors) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		else {
			mDevice.devRS.roller_armsensors = this_armsensors;

			Intent idata = new Intent();
			idata.putExtra("DEVICE", mDevice);
			setResult(Activity.RESULT_OK, idata);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

		// Results of -77 or lower are passed on to this activity's caller; others clear the flag
		// so this return is not treated as a restart from the background.
		if (resultCode <= -77) {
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

		if (oldOrientation != newConfig.orientation) {
			int orientation = newConfig.orientation;

			oldOrientation = newConfig.orientation;
		}
	}

//==============================================================================
//	Object
//==============================================================================
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(final byte[] _baRecv, CSTBNetServiceMember.InfoData _device, final int _intKind, final int _intGID) {
			// Drops messages of another kind, and for kinds 1 and 3 those without a node.
			if (_intKind != mintNodeKind) return;
			if (_intKind == 1) { if (_device == null) return;}
			else if (_intKind == 3) { if (_device == null) return;}

			// Only byte 1 equal to 0x00 is handled; byte 2 selects the layout CSTBCore decodes.
			switch (_baRecv[1]) {
			case (byte)0x00:
				if (_baRecv[2] == 28 || _baRecv[2] == 66) {
					CSTBCore idata = new CSTBCore(_baRecv);
					CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
					idev.Byte256ToPkg(idata.data);

					// Settings for another box, kit or device id are ignored.
					if (idev.identify.box_mac != mDevice.box_mac) break;
					if (idev.identify.kit_mac != mDevice.mac) break;
					if (idev.identify.device_id != mDevice.device_id) break;

					boolean blnIsNotThisType = true;
					switch (idev.identify.device_type) {
					case 302:
						blnIsNotThisType = false;
						break;
					}

					if (blnIsNotThisType == true) break;
				}
				else if (_baRecv[2] == -77 || _baRecv[2] == -70) {
					CSTBCore idata = new CSTBCore(_baRecv);
					CSTBCore.RollerShutterExtSetting idev = new CSTBCore.RollerShutterExtSetting();
					idev.Byte256ToPkg(idata.data);

					if (idev.identify.box_mac != mDevice.box_mac) break;
					if (idev.identify.kit_mac != mDevice.mac) break;
					if (idev.identify.device_id != mDevice.device_id) break;
				}
				else if (_baRecv[2] == 126) {
					// Only a kind 2 result of 1 for this node's mac shows the disconnect alert.
					if (mintNodeKind == 2) {
						CSTBCore idata = new CSTBCore(_baRecv);
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
						idev.Byte256ToPkg(idata.data);

						if (idev.result == 1 && idev.mac == mNodeData.mac) {
							mDialog.endLoadingLogo();

							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
						}
					}
				}
				else if (_baRecv[2] == 118) {
					CSTBCore idata = new CSTBCore(_baRecv);
					CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
					idev.Byte256ToPkg(idata.data);

					// A zero is_online byte for this device's box and kit shows the same alert.
					if (idev.is_online == (byte)0x00) {
						if (mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
							mDialog.endLoadingLogo();

							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
						}
					}
				}
				break;
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The back image saves the mask exactly as the back key does.
			case R.id.imgBack_user_overheaddoor_guard_sensor:
				onBackPressed();
				break;
			}
		}
	};

	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Ends with -77, the code onStart uses and onActivityResult forwards.
			setResult(-77);
			finish();
		}
	};

//==============================================================================
//	Private Fun
//==============================================================================
	private void updateComponent() {
		// Only the first two boxes get names from the device; the third keeps its layout text.
		// Boxes are only checked for set bits, never unchecked.
		chkS01.setText(mDevice.devRS.roller_sensor1_name);
		chkS02.setText(mDevice.devRS.roller_sensor2_name);

		if ((mDevice.devRS.roller_armsensors & 0x1) != 0) chkS01.setChecked(true);
		if ((mDevice.devRS.roller_armsensors & 0x2) != 0) chkS02.setChecked(true);
		if ((mDevice.devRS.roller_armsensors & 0x4) != 0) chkS03.setChecked(true);
	}
}
