/*
 * Shows a smart plug's two notify flags (power on and power off) as toggles and sends changed
 * values back to the device. The device arrives in the intent, and a baseline snapshot of it
 * detects unsaved edits. When a node kind is given, onResume connects through CSTBNetClient, and
 * the onRecv and onStatus callbacks keep the baseline current and report errors. Confirming the
 * change dialog starts a background sender that repeats command 29 until a reply code 30 finishes
 * the activity with RESULT_OK and the edited device. Result code -77 is passed up the chain to
 * send every screen back to the main page.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBCore.DeviceOnlineStatus;
import com.box.satrizon.netservice.CSTBCore.KitDeviceSettingSmartPlug;
import com.box.satrizon.netservice.CSTBCore.ResultBack;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.netservice.CSTBNetServiceMember.InfoData;
import com.box.satrizon.utility.LogCollect;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityUserSmartplugSetting extends Activity {
	public static final String TAG = "ActivityUserSmartPlugScheduleSetting";
	private Receive_Foreground mRecNotify;

	TextView txtNotifyOn, txtNotifyOff;
	ToggleButton tbtnNotifyOn, tbtnNotifyOff;

	InfoData mNodeData;
	/**
	 * Zero means no connection is made in onResume or onPause; 1, 3 and 2 select the local,
	 * external and server device lists in onConnectComplete.
	 */
	private int mintNodeKind;

	/**
	 * Set true by the first onStart, so a later onStart finishes with -77 unless onActivityResult
	 * cleared it after a child returned normally.
	 */
	private boolean mblnNeedReturnToMainPage;

	/**
	 * mDevice holds the user's edits; mDevice_org is the baseline compared in onBackPressed and
	 * matched against incoming setting packets.
	 */
	private CSTBDeviceInfo mDevice, mDevice_org;
	private DialogUtils mDialog;
	private ErrorMessageDelayHandler mErrorUse;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_smartplug_setting);
		LogCollect.d(TAG, "onCreate");

		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);

		mRecNotify = new Receive_Foreground(this);

		mNodeData = (InfoData) getIntent()
				.getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra(
				"DEVICE");
		// The baseline is taken before any toggle is applied, so onBackPressed sees the delivered
		// values as unchanged.
		mDevice_org = mDevice.copy();

		mblnNeedReturnToMainPage = false;

		ImageView imgExit = (ImageView) findViewById(R.id.imgBack_user_smartplug_setting);
		ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_smartplug_setting);
		ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_smartplug_setting);
		txtNotifyOn = (TextView) findViewById(R.id.txtNotifyOn_user_smartplug_setting);
		txtNotifyOff = (TextView) findViewById(R.id.txtNotifyOff_user_smartplug_setting);
		tbtnNotifyOn = (ToggleButton) findViewById(R.id.togglebtnNotifyOn_user_smartplug_setting);
		tbtnNotifyOff = (ToggleButton) findViewById(R.id.togglebtnNotifyOff_user_smartplug_setting);

		// The setup icon is hidden and gets no click listener on this screen.
		imgSetup.setVisibility(View.INVISIBLE);

		if (mDevice != null) {
			// main_type picks the row labels: type 8 hides both rows, and types not listed keep
			// the layout's default text.
			switch (mDevice.main_type) {
				case 5:
				case 9:
				case 304:
					txtNotifyOn.setText(getString(R.string.act_user_smartplug_setting_on));
					txtNotifyOff.setText(getString(R.string.act_user_smartplug_setting_off));
					break;
				case 8:
					txtNotifyOn.setVisibility(View.INVISIBLE);
					txtNotifyOff.setVisibility(View.INVISIBLE);
					tbtnNotifyOn.setVisibility(View.INVISIBLE);
					tbtnNotifyOff.setVisibility(View.INVISIBLE);
					break;
				case 12:
					txtNotifyOn.setText(getString(R.string.act_user_overheaddoor_setting_on));
					txtNotifyOff.setText(getString(R.string.act_user_overheaddoor_setting_off));
					break;
				case 13:
				case 18:
				case 303:
					txtNotifyOn.setText(getString(R.string.act_user_lightctrl_setting_on));
					txtNotifyOff.setText(getString(R.string.act_user_lightctrl_setting_off));
					break;
				default:
					break;
			}
		}

		// Toggles are set from the device flags only after the labels, so hidden rows still hold
		// the device state.
		this.updateComponent();

		imgExit.setClickable(true);
		imgExit.setOnClickListener(onClick);
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
	}

	protected void onResume() {
		super.onResume();

		// Cleared here so a sender started after a pause can loop; onPause sets it true.
		mblnThreadStop = false;
		mRecNotify.startReceive();

		// Only the one device's mac is registered, so callbacks concern this device or its node.
		if (mintNodeKind != 0) {
			long[] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			CSTBNetClient netClient = CSTBNetClient.getInstance();
			netClient.connect(getApplicationContext(), mNodeData, mintNodeKind,
					lngaDev, onRecv, onStatus);
		}
	}

	protected void onStart() {
		super.onStart();
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = true;
		}
	}

	protected void onPause() {
		super.onPause();
		mDialog.endLoadingLogo();

		mblnThreadStop = true;
		if (mthread_send != null && mthread_send.isAlive()) {
			mthread_send.interrupt();
		}

		if (mintNodeKind != 0) {
			CSTBNetClient netClient = CSTBNetClient.getInstance();
			netClient.disconnect();
		}
		mRecNotify.stopReceive();
		if (mErrorUse != null) {
			mErrorUse.stop();
			mErrorUse = null;
		}

		mDialog.clear();
	}

	public void onBackPressed() {
		// The toggles are written into mDevice before comparing, because the sender exports
		// mDevice. Example: baseline on=1 off=0, user unchecks on, on=0 differs and the dialog
		// appears.
		mDevice.devSmartPlug.splug_notify_power_on = (tbtnNotifyOn.isChecked())?(byte)1:(byte)0;
		mDevice.devSmartPlug.splug_notify_power_off = (tbtnNotifyOff.isChecked())?(byte)1:(byte)0;
		if(mDevice.devSmartPlug.splug_notify_power_on == mDevice_org.devSmartPlug.splug_notify_power_on && mDevice.devSmartPlug.splug_notify_power_off == mDevice_org.devSmartPlug.splug_notify_power_off)
		{//current device setting is the same as the original
			super.onBackPressed();
		}else
		{
			// The negative button starts the sender and the positive button discards the edits
			// with RESULT_CANCELED.
			mDialog.setOnClickListener_Negative(onDialogSendLeft);
			mDialog.setOnClickListener_Positive(onDialogSendRight);
			mDialog.showAlertDialog(false,
					getString(R.string.dialog_title_message),
					getString(R.string.dialog_content_changeDevice));
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A -77 from a child is forwarded so the whole stack unwinds to the main page.
		if (resultCode == -77) {
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
		}
	}

	/**
	 * Stays -1 until the first configuration change reports an orientation.
	 */
	private int oldOrientation = -1;

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (oldOrientation != newConfig.orientation) {
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}

	private void updateComponent() {
		// Any positive flag value shows as checked, not only 1.
		tbtnNotifyOn.setChecked((mDevice.devSmartPlug.splug_notify_power_on>0)?(true):(false));
		tbtnNotifyOff.setChecked((mDevice.devSmartPlug.splug_notify_power_off>0)?(true):(false));
	}

	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, InfoData nodeData, int kindType,
				int server_no) {
			// Packets must match the current kind; for kinds 1 and 3 they also need node data.
			if (mintNodeKind == kindType
					&& !(kindType == 1 && nodeData == null)
					&& !(kindType == 3 && nodeData == null)) {
				// Only packets with byte 1 equal to 0 are handled, and byte 2 selects the command.
				switch (baRecv[1]) {
					case 0:
						switch (baRecv[2]) {
							// The setting is acknowledged. The activity finishes with the edited
							// device only while the sender is alive; otherwise only the spinner
							// closes.
							case 30:
								if (mthread_send != null
										&& mthread_send.isAlive()) {
									mthread_send.interrupt();
									mblnThreadStop = true;

									Intent idata = new Intent();
									idata.putExtra("DEVICE",
											(Serializable) mDevice);
									setResult(RESULT_OK, idata);
									finish();
								}
								mDialog.endLoadingLogo();
								break;
							// A setting packet for the same box, kit and device refreshes only the
							// baseline, not mDevice, so pending edits stay and are compared
							// against the device's latest state.
							case 28:
							case 66:
								CSTBCore icmd = new CSTBCore(baRecv);
								KitDeviceSettingSmartPlug idev = new KitDeviceSettingSmartPlug();
								idev.Byte256ToPkg(icmd.data);
								if ((idev.identify.box_mac == mDevice_org.box_mac)
										&& (idev.identify.kit_mac == mDevice_org.mac)
										&& (idev.identify.device_id == mDevice_org.device_id)) {
									CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
									iPkg.importPKG(idev);
									if(!iPkg.compare(mDevice_org) || mDevice_org.devSmartPlug.splug_notify_power_on != iPkg.devSmartPlug.splug_notify_power_on
											|| mDevice_org.devSmartPlug.splug_notify_power_off != iPkg.devSmartPlug.splug_notify_power_off
											)
									{
										mDevice_org.importPKG(idev);
									}
								}
								break;
							// Handled only for server connections, and only when the result is 1
							// and the mac matches the node. Error code 4 is shown, and closing the
							// dialog returns -77.
							case 126:
								if (mintNodeKind == 2) {
									CSTBCore idata = new CSTBCore(baRecv);
									ResultBack idev_ret = new ResultBack();
									idev_ret.Byte256ToPkg(idata.data);
									if (idev_ret.result == 1
											&& idev_ret.mac == mNodeData.mac) {
										mDialog.endLoadingLogo();

										mDialog.setOnClickListener_Negative(onDialogClick);
										mDialog.setOnClickListener_Positive(null);
										mDialog.showAlertDialog(
												true,
												getString(R.string.dialog_title_message),
												ErrorCodeUtils
														.getErrCodeDesc(
																getApplicationContext(),
																4));
									}
								}
								break;
							// The device reports itself offline, which gives the same error dialog
							// as above.
							case 118:
								CSTBCore idata_kit = new CSTBCore(baRecv);
								DeviceOnlineStatus idev_kit = new DeviceOnlineStatus();
								idev_kit.Byte256ToPkg(idata_kit.data);
								if (idev_kit.is_online == 0
										&& mDevice.box_mac == idev_kit.identify.box_mac
										&& mDevice.mac == idev_kit.identify.kit_mac) {
									mDialog.endLoadingLogo();

									mDialog.setOnClickListener_Negative(onDialogClick);
									mDialog.setOnClickListener_Positive(null);
									mDialog.showAlertDialog(
											true,
											getString(R.string.dialog_title_message),
											ErrorCodeUtils
													.getErrCodeDesc(
															getApplicationContext(),
															4));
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

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
		}
	};

	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onConnectFail(int errorType, InfoData nodeData, int kindType) {
			// Failures for other nodes or kinds are ignored. Adding 10000 while a retry handler
			// exists turns a repeated failure into a dialog. Example: the first failure with type
			// 3 starts a delayed retry; a second gives 10003, which shows the text for 3.
			if (nodeData != null && nodeData.mac == mNodeData.mac
					&& mintNodeKind == kindType) {
				mblnThreadStop = true;
				if (mthread_send != null && mthread_send.isAlive()) {
					mthread_send.interrupt();
				}

				if (mErrorUse != null) {
					errorType += 10000;
				}

				if (errorType >= 10000) {
					mDialog.endLoadingLogo();
					errorType -= 10000;

					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true,
							getString(R.string.dialog_title_message),
							ErrorCodeUtils.getErrCodeDesc(
									getApplicationContext(), errorType));
				} else if (mErrorUse == null || !mErrorUse.isAlive()) {
					if (!mDialog.isLoadingLogoAlive()) {
						mDialog.showLoadingLogo();
					}
					long[] lngaDev = new long[1];
					lngaDev[0] = mDevice.mac;
					mErrorUse = new ErrorMessageDelayHandler(
							ActivityUserSmartplugSetting.this, errorType,
							mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
					mErrorUse.start();
				}
			}
		}

		@Override
		public void onConnectComplete(InfoData nodeData, int kindType) {
			// A success clears the retry handler, so a later failure starts a fresh retry.
			if (nodeData != null) {
				mErrorUse = null;
				mDialog.endLoadingLogo();
				mNodeData = nodeData;
				mintNodeKind = kindType;

				// A server connection without server authentication first sends command 122 to the
				// box.
				if (mintNodeKind == 2
						&& !mNodeData.isServerAuth) {
					sendServerConnectToBox(mNodeData);
				}

				// A matching device replaces mDevice and the baseline and redraws the toggles, so
				// unsaved toggles are lost after a reconnect.
				ArrayList<CSTBDeviceInfo> listD = null;
				if (kindType == 1) {
					listD = mNodeData.lstLocalDevice;
				} else if (kindType == 3) {
					listD = mNodeData.lstExternalDevice;
				} else if (kindType == 2) {
					listD = mNodeData.lstServerDevice;
				}
				if (listD != null) {
					for (CSTBDeviceInfo dev : listD) {
						if (dev.box_mac == mDevice.box_mac
								&& dev.mac == mDevice.mac
								&& dev.device_id == mDevice.device_id) {
							mDevice.importData(dev);
							mDevice_org = mDevice.copy();
							updateComponent();
							break;
						}
					}
				}

				// Only connect types 2 and 3 are accepted; any other type stops the sender and
				// shows a dialog that returns -77.
				int connectType = CSTBNetClient.getInstance().getConnectType();
				if (connectType == 2
						|| connectType == 3) {
					// supported connection type, nothing to do
				} else {
					mblnThreadStop = true;
					if (mthread_send != null && mthread_send.isAlive()) {
						mthread_send.interrupt();
					}

					mDialog.endLoadingLogo();
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true,
							getString(R.string.dialog_title_message),
							getString(R.string.dialog_content_errormode));
				}
			}
		}

		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imgBack_user_smartplug_setting: // back and check whether to send the device setting
					onBackPressed();
					break;
				case R.id.imgHome_user_smartplug_setting:
					// Home skips the change check and unwinds to the main page.
					setResult(-77);
					finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Every error dialog closes with -77, leaving this screen and its callers.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};

	DialogInterface.OnClickListener onDialogSendLeft = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Spins until the old sender has ended, so only one sender runs; the stop flag is
			// cleared after that, or the new thread would exit at once.
			if (mthread_send != null && mthread_send.isAlive()) {
				mthread_send.interrupt();
				mblnThreadStop = true;
				while (mthread_send.isAlive());
			}
			mthread_send = null;
			mblnThreadStop = false;
			mthread_send = new Thread(mRunnable_send);
			mthread_send.start();

			// If no reply code 30 arrives within 8000 ms, the timeout dialog is shown.
			mDialog.setOnTimeOutListener(onDialogTimeout);
			mDialog.showLoadingLogo(8000L);
		}
	};
	DialogInterface.OnClickListener onDialogSendRight = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(RESULT_CANCELED);
			finish();
		}
	};

	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			// The neutral button is cleared as well, so only the -77 button remains.
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true,
					getString(R.string.dialog_title_message),
					getString(R.string.dialog_content_timeout));
		}
	};

	/**
	 * Shared by the UI thread, the callbacks and the sender thread, hence volatile.
	 */
	private volatile boolean mblnThreadStop;
	private Thread mthread_send;
	/**
	 * Keeps its value across senders, so a restarted sender sends when the count next wraps to 0.
	 */
	private int mintThreadCount;
	Runnable mRunnable_send = new Runnable() {
		@Override
		public void run() {
			// Each pass sleeps 60 ms, and a send happens when the count is 0. The count runs 0 to
			// 40 and wraps, so a send goes out every 41 passes, about 2460 ms.
			while (!Thread.interrupted() && mblnThreadStop == false) {
				try {
					Thread.sleep(60);
				} catch (InterruptedException ex) {
					break;
				}
				// Checked again after the sleep so a stop request during the sleep sends nothing.
				if (mblnThreadStop) {
					break;
				}

				if (mintThreadCount == 0) {
					CSTBCore icmd = new CSTBCore();
					icmd.command_type = 29;

					CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
					// Each send exports mDevice again, so it carries the flags written by
					// onBackPressed.
					mDevice.exportPKG(idev);
					idev.enable_flag = 16;
					icmd.data = idev.PkgToByte256();
					icmd.data_size = 96;

					CSTBNetClient mClient = CSTBNetClient.getInstance();
					mClient.sendData(icmd.toByteArray());
				}
				mintThreadCount++;
				if (mintThreadCount > 40) {
					mintThreadCount = 0;
				}
			}
		}
	};

	/**
	 * Sends command 122 carrying the node's mac, routed as a server packet to the node's server
	 * source number.
	 */
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
		if (node != null) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 122;
			icmd.data_size = 8;
			long thisMac = node.mac;
			// The mac is packed in little-endian order. Example: 0x0000AABBCCDDEEFF gives
			// data[0]=0xFF, data[1]=0xEE, and so on up to data[5]=0xAA, with data[6] and data[7]
			// zero.
			icmd.data[0] = (byte) (thisMac & 0xff);
			icmd.data[1] = (byte) (thisMac >> 8 & 0xff);
			icmd.data[2] = (byte) (thisMac >> 16 & 0xff);
			icmd.data[3] = (byte) (thisMac >> 24 & 0xff);
			icmd.data[4] = (byte) (thisMac >> 32 & 0xff);
			icmd.data[5] = (byte) (thisMac >> 40 & 0xff);
			icmd.data[6] = (byte) (thisMac >> 48 & 0xff);
			icmd.data[7] = (byte) (thisMac >> 56 & 0xff);

			CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node,
					2, node.serverSrcNo);
		}
	}
}
