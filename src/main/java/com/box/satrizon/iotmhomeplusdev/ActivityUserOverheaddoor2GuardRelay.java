/*
 * Lets the user pick which of two named relays are armed and at most one door action (stop, up or
 * down), kept as a bit mask in mDevice.devRS.roller_armrelays. onCreate reads the device, node and
 * connection kind from the launching intent, and updateComponent shows the stored mask.
 * onBackPressed rebuilds the mask from the checkboxes and returns the device with RESULT_OK only
 * if the mask changed. While the screen is resumed it holds a network client connection when the
 * kind is nonzero. onRecv shows a disconnect alert whose button ends the activity with result -77,
 * and the same result is returned when the activity restarts from the background.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

public class ActivityUserOverheaddoor2GuardRelay extends Activity {
	public static final String TAG = ActivityUserOverheaddoor2GuardRelay.class.getSimpleName();
//==============================================================================
//	宣告
//==============================================================================
	private boolean				mblnNeedReturnToMainPage;
	/**
	 * Connection kind from the KIND extra; 0, the default, means no connection is opened or
	 * closed, and onRecv drops any message whose kind differs from this value.
	 */
	private int					mintNodeKind;
	CSTBNetServiceMember.InfoData	mNodeData;
	/**
	 * Device being edited; updateComponent reads its devRS masks and onBackPressed overwrites them
	 * before handing the device back to the caller.
	 */
	private CSTBDeviceInfo		mDevice;
	private DialogUtils			mDialog;
	private Receive_Foreground	mRecNotify;
	private int					oldOrientation		= -1;

	/**
	 * Bound in onCreate; onClick keeps Up, Stop and Down mutually exclusive.
	 */
	CheckBox					chkR01, chkR02, chkUp, chkStop, chkDown;
//==============================================================================
//	Fun Init
//==============================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_user_overheaddoor2_guard_relay);

		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);

		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		// Without a DEVICE extra a fresh device of type 302 is used, the same type value onRecv
		// accepts in setting packets.
		if (mDevice == null) mDevice = new CSTBDeviceInfo((short) 302);

		// Declarations
		chkR01 = (CheckBox) findViewById(R.id.chkR01_user_overheaddoor_guard_relay);
		chkR02 = (CheckBox) findViewById(R.id.chkR02_user_overheaddoor_guard_relay);

		chkUp = (CheckBox) findViewById(R.id.chkUp_user_overheaddoor_guard_relay);
		chkStop = (CheckBox) findViewById(R.id.chkStop_user_overheaddoor_guard_relay);
		chkDown = (CheckBox) findViewById(R.id.chkDown_user_overheaddoor_guard_relay);

		Button btnR01 = (Button)findViewById(R.id.btnR01_user_overheaddoor_guard_relay);
		Button btnR02 = (Button)findViewById(R.id.btnR02_user_overheaddoor_guard_relay);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_overheaddoor_guard_relay);

		btnR01.setVisibility(View.INVISIBLE);
		btnR02.setVisibility(View.INVISIBLE);

		// Initialization
		mblnNeedReturnToMainPage = false;
		mDialog = new DialogUtils(this);
		// Any dialog's negative button ends the activity with -77 through onDialogClick.
		mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);

		// Must run after the checkbox lookups above, because it writes their text and checked
		// state.
		updateComponent();

		// set on click listener
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);

		chkUp.setClickable(true);
		chkUp.setOnClickListener(onClick);

		chkStop.setClickable(true);
		chkStop.setOnClickListener(onClick);

		chkDown.setClickable(true);
		chkDown.setOnClickListener(onClick);

		btnR01.setOnClickListener(onClick);
		btnR02.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mRecNotify.startReceive();

		// Connects only when a kind was given, and onPause disconnects under the same test, so
		// each resume and pause opens and closes one connection. The device list holds just this
		// kit's mac.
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
			// The first onStart after onCreate finds the flag false and only arms it; a later
			// onStart finishes with -77 unless onActivityResult has cleared the flag.
			setResult(-77);
			finish();
		}

		// Armed here so that the next onStart, after the activity was stopped, takes the return
		// above.
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Undoes onResume: drops any loading indicator, closes the connection only if one was
		// opened, stops the foreground receiver and clears the dialog.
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
		// Bits: 0x1 relay 1 and 0x2 relay 2, plus only one of 0x4 stop, 0x8 up or 0x10 down, with
		// stop beating up and up beating down. Example: relay 1 and Down checked gives 0x1 | 0x10
		// = 0x11.
		byte this_armrelays = 0x0;

		if (chkR01.isChecked()) this_armrelays |= 0x1;
		if (chkR02.isChecked()) this_armrelays |= 0x2;

		if (chkStop.isChecked()) this_armrelays |= 0x4;
		else {
			if (chkUp.isChecked()) this_armrelays |= 0x8;
			else {
				if (chkDown.isChecked()) this_armrelays |= 0x10;
			}
		}

		// An unchanged mask returns RESULT_CANCELED with no data, so the caller gets the device
		// back only when something changed.
		if (this_armrelays == mDevice.devRS.roller_armrelays) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		else {
			mDevice.devRS.roller_armrelays = this_armrelays;

			Intent idata = new Intent();
			idata.putExtra("DEVICE", mDevice);
			setResult(Activity.RESULT_OK, idata);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

		// Results of -77 or lower are passed to this activity's caller and end it; any other
		// result clears the flag so the restart check in onStart does not fire for this return.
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
			// Only messages for the kind this activity connected with are handled, and kinds 1 and
			// 3 must also carry a non-null node.
			if (_intKind != mintNodeKind) return;
			if (_intKind == 1) { if (_device == null) return;}
			else if (_intKind == 3) { if (_device == null) return;}

			// Byte 1 must be 0x00; byte 2 then picks the packet layout that CSTBCore decodes from
			// the raw buffer.
			switch (_baRecv[1]) {
			case (byte)0x00:
				if (_baRecv[2] == 28 || _baRecv[2] == 66) {
					CSTBCore idata = new CSTBCore(_baRecv);
					CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
					idev.Byte256ToPkg(idata.data);

					// Packets for another box, kit or device id are skipped.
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
					// Acted on only for kind 2 connections, and only when the result is 1 and
					// names this node's mac; the user then gets a disconnect alert whose button
					// ends the activity.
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

					// An offline status for this device's box and kit raises the same disconnect
					// alert.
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
			// Checking Up, Stop or Down unchecks the other two, so at most one stays set;
			// unchecking the set one leaves all three clear, which puts no action bit in the mask.
			switch (v.getId()) {
			case R.id.chkUp_user_overheaddoor_guard_relay:
				if (chkUp.isChecked()) {
					chkStop.setChecked(false);
					chkDown.setChecked(false);
				}
				break;
			case R.id.chkStop_user_overheaddoor_guard_relay:
				if (chkStop.isChecked()) {
					chkUp.setChecked(false);
					chkDown.setChecked(false);
				}
				break;
			case R.id.chkDown_user_overheaddoor_guard_relay:
				if (chkDown.isChecked()) {
					chkStop.setChecked(false);
					chkUp.setChecked(false);
				}
				break;
			case R.id.imgBack_user_overheaddoor_guard_relay:
				// The back image takes the same path as the back key, so the mask is saved the
				// same way.
				onBackPressed();
				break;
			}
		}
	};

	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Ends with -77, the same code onStart returns and onActivityResult forwards.
			setResult(-77);
			finish();
		}
	};

//==============================================================================
//	Private Fun
//==============================================================================
	private void updateComponent() {
		// Relay bits are read on their own, but the action bits are tested in the order 0x4, 0x8,
		// 0x10, so a mask with several set shows only the first; for example 0x0C shows Stop.
		// Boxes are only ever checked here, never unchecked for a clear bit.
		chkR01.setText(mDevice.devRS.roller_relay1_name);
		chkR02.setText(mDevice.devRS.roller_relay2_name);

		if ((mDevice.devRS.roller_armrelays & 0x1) != 0) chkR01.setChecked(true);
		if ((mDevice.devRS.roller_armrelays & 0x2) != 0) chkR02.setChecked(true);

		if ((mDevice.devRS.roller_armrelays & 0x4) != 0) {
			chkStop.setChecked(true);
			chkUp.setChecked(false);
			chkDown.setChecked(false);
		}
		else if ((mDevice.devRS.roller_armrelays & 0x8) != 0) {
			chkStop.setChecked(false);
			chkUp.setChecked(true);
			chkDown.setChecked(false);
		}
		else if ((mDevice.devRS.roller_armrelays & 0x10) != 0) {
			chkStop.setChecked(false);
			chkUp.setChecked(false);
			chkDown.setChecked(true);
		}
	}
}
