/*
 * Lets the user choose whether an IoT program sends notifications, as one step of a multi-screen
 * program setup. The node, kind, device and program arrive in the launching intent. The program's
 * enable_notify flag is shown on a toggle, and pressing Next writes the toggle back into the
 * program. In edit mode the program and its context go back to the caller; otherwise they are
 * passed on to the schedule screen, and that screen's result is handed back up. While resumed with
 * a nonzero kind, the screen holds a network connection and shows a disconnect alert when a
 * matching offline or result message arrives.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

public class ActivityUserIotProgram2SetNotify extends Activity {
	public static final String TAG = "ActivityUserIotProgram2SetNotify";
	
	//	mblnIsEditMode
	//		if true : is Edit Mode, the edited mIotProg is returned to the caller
	//	mblnNeedReturnToMainPage
	//		if true when started again : send -77 to the caller and finish
	private DialogUtils mDialog;
	private Receive_Foreground mRecNotify;
	private boolean mblnIsEditMode;
	private boolean mblnNeedReturnToMainPage;
	CSTBNetServiceMember.InfoData mNodeData;
	private int mintNodeKind;
	private CSTBDeviceInfo mDevice;
	private CSTBCore.IOTProgramSettingWithoutFeedback mIotProg;
	
	ToggleButton tbtnEnable;
	
	private int oldOrientation = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_iotprogram2_set_notify);
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		mIotProg = (CSTBCore.IOTProgramSettingWithoutFeedback)getIntent().getSerializableExtra("IOTPROG");
		mblnIsEditMode = getIntent().getBooleanExtra("EDIT_MODE", false);
		// Kind 0 discards any DEVICE extra and uses a fresh device built from 0; the same kind
		// also skips connecting in onResume and disconnecting in onPause.
		if( mintNodeKind == 0 ) {
			mDevice = new CSTBDeviceInfo((short) 0);
		}
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);
		tbtnEnable = (ToggleButton) findViewById(R.id.tbtnEnable_user_iotprogram2_set_notify);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_iotprogram2_set_notify);
		ImageView imgNext = (ImageView) findViewById(R.id.imgNext_user_iotprogram2_set_notify);
		mblnNeedReturnToMainPage = false;
		updateComponent();
		imgBack.setOnClickListener(onClick);
		imgNext.setOnClickListener(onClick);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		mRecNotify.startReceive();
		if( mintNodeKind != 0 ) {
			// The connection watches one MAC, this device's, and reports to onRecv; onPause
			// disconnects for the same kinds, so the link exists only while the screen is resumed.
			long[] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The first onStart only arms the flag; any later onStart that still finds it true returns
		// -77 and finishes, and only onActivityResult clears it.
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		mDialog.endLoadingLogo();
		if( mintNodeKind != 0 ) {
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
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes of -77 or lower are passed on unchanged and this screen closes, so the return to
		// the main page carries through every screen in the chain.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
			switch (requestCode) {
			// Request 61 is the schedule screen. An OK result with data is copied and returned as
			// this screen's result, so the finished program reaches the flow's starter; any other
			// result leaves this screen open.
			case 61:
				if( resultCode == RESULT_OK && data != null ) {
					Intent it = new Intent(data);
					setResult(RESULT_OK, it);
					finish();
				}
				break;
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (oldOrientation != newConfig.orientation) {
			oldOrientation = newConfig.orientation;
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack_user_iotprogram2_set_notify:
			onBackPressed();
			break;
		case R.id.imgNext_user_iotprogram2_set_notify:
			// A checked toggle stores 1 and an unchecked one stores 0, whatever value came in.
			if (tbtnEnable.isChecked())
				mIotProg.enable_notify = 1;
			else
				mIotProg.enable_notify = 0;
			if (mblnIsEditMode) {
				Intent it = new Intent();
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("IOTPROG", mIotProg);
				setResult(RESULT_OK, it);
				finish();
			} else {
				Intent it = new Intent(ActivityUserIotProgram2SetNotify.this, ActivityUserIotProgram2SetSchedule.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("IOTPROG", mIotProg);
				// Request code 61 lets onActivityResult recognise this launch and forward its
				// result.
				startActivityForResult(it, 61);
			}
			break;
		}
		}
		};
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The alert's negative button sends -77 back to the caller and closes this screen.
			setResult(-77);
			finish();
		}
	};
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Messages for a different node kind are dropped.
			if (kindType != mintNodeKind)
				return;
			// node kinds 1 and 3 need node data
			if (kindType == 1 || kindType == 3) {
				if (nodeData == null)
					return;
			}
			// Bytes 1 and 2 select the message type, so the buffer needs at least three bytes;
			// only messages with byte 1 equal to 0 are acted on.
			switch (baRecv[1]) {
			default:
				break;
			case 0:
				switch (baRecv[2]) {
				default:
					break;
				case 118: {
					CSTBCore		idata = new CSTBCore(baRecv);
					CSTBCore.DeviceOnlineStatus	idev = new CSTBCore.DeviceOnlineStatus();
					idev.Byte256ToPkg(idata.data);
					// The alert appears only when the status reports offline (is_online 0) and
					// both the box MAC and the kit MAC match this device.
					if (idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
						mDialog.endLoadingLogo();
						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect)+"("+4+")");
					}
					break;
				}
				case 126:
					// Only kind 2 handles this message: a result of 1 for this node's MAC raises
					// the same alert.
					if (mintNodeKind == 2) {
						CSTBCore		idata = new CSTBCore(baRecv);
						CSTBCore.ResultBack	idev = new CSTBCore.ResultBack();
						idev.Byte256ToPkg(idata.data);
						if (idev.result == 1 && idev.mac == mNodeData.mac) {
							mDialog.endLoadingLogo();
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect)+"("+4+")");
						}
					}
					break;
				}
				break;
			}
		}
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) { }
	};

	/**
	 * Any nonzero enable_notify checks the toggle; for example, 2 shows as checked, and pressing
	 * Next then stores 1.
	 */
	private void updateComponent() {
		if (mIotProg.enable_notify != 0)
			tbtnEnable.setChecked(true);
		else
			tbtnEnable.setChecked(false);
	}
}
