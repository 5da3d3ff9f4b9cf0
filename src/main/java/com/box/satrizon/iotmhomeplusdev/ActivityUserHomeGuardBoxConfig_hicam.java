/*
 * Shows one home-guard box to the user, with its five relay switches, three sensor lights and up
 * to eight live camera views in a pager that can split the screen. Opening extras supply the box,
 * the node and a connection kind; onResume connects through the shared CSTBNetClient, and onPause
 * disconnects and stops rendering. When a connection completes, the box is refreshed from the
 * node's device list, the box's camera slots are matched to camera devices, and the cameras are
 * handed to the renderer. A delayed message to mHandler then picks the split mode and page.
 * Incoming packets in onRecv and relay taps both update mDevice and redraw through
 * updateComponent.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.SQLDeviceLocal;
import com.box.satrizon.widget.view.dvr.BaseActivitySplit;
import com.box.satrizon.widget.view.dvr.RenderPKG_hicam_directlink;
import com.box.satrizon.widget.view.dvr.RenderViewPager;
import com.box.satrizon.widget.view.dvr.SectionsPagerAdapter_hicam;
import com.velrevia.control.HiGLMonitor;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityUserHomeGuardBoxConfig_hicam extends BaseActivitySplit {
	//<editor-fold desc="Constant Value">
	public static final String TAG = "ActivityUserHomeGuardBoxConfig_hicam";
	/**
	 * Request code for the settings screen; onActivityResult reads the returned device only for
	 * this code.
	 */
	public static final int CODE_USER_SETTING = 0x00003e;
	/**
	 * Device types this screen accepts in pushed setting packets; a packet for any other type is
	 * ignored even if its identity matches.
	 */
	public static final short[] TARGETDEVTYPES = new short[]{306};
	//</editor-fold>

	//<editor-fold desc="Local Param">
	CSTBDeviceInfo mDevice;
	/**
	 * Snapshot of the box used to match incoming packets by box mac, kit mac and device id, and to
	 * tell whether a pushed setting really changed anything. It is re-copied from mDevice after
	 * each accepted update.
	 */
	CSTBDeviceInfo mDevice_org;
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Connection kind from the intent and later from the connect callback. With 0, no connect is
	 * made and every send and relay tap is skipped.
	 */
	private int mintNodeKind;
	private boolean blnNeedReturnToMainPage;
	/**
	 * Eight slots each, filled from index 0 with no gaps, so index i is the i-th camera found, not
	 * camera slot i of the box.
	 */
	private String[] mstrUID, mstrUser, mstrPass;
	private boolean mblnIsExit;
	private ErrorMessageDelayHandler mErrorUse;
	private DialogUtils mDialog;
	/**
	 * Set after the settings screen returns a device, so the next completed connect keeps that
	 * device instead of overwriting it from the node's list. The flag is then cleared.
	 */
	private boolean mblnIsSkipUpdateDev;
	private Receive_Foreground mRecNotify;
	/**
	 * FORCEMODE extra; the value 2 makes onResume pass an extra argument to connect.
	 */
	private int mintIsNotifyIn;
	/**
	 * CAMERA_ID extra naming the camera whose page should open first; cleared once the camera scan
	 * has run.
	 */
	private long mlngNotifyCameraMac;
	private CSTBLocalClient mClientLocal;
	private SQLDeviceLocal mSQLDeviceLocal;
	private RenderViewPager mViewPager;
	/**
	 * Split mode last shown; -1 means none is recorded yet, so the default layout is used.
	 */
	private int mintLastMode = -1;
	private int mintLastPosition = 0;
	/**
	 * Pending layout step posted after a connect; onPause removes it so it cannot run against a
	 * stopped renderer.
	 */
	private Runnable mLayoutRunnable;
	//</editor-fold>
	//<editor-fold desc="Connect & Recv Callback Method">
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onLargeDataRecv(String ip, int port, byte[] data) {

		}

		// Reacts only to packets from the connection kind in use; kinds 1 and 3 also need a node.
		// It then dispatches on the subcommand byte data[2], and only when data[1] is 0.
		@Override
		public void onRecv(byte[] data, CSTBNetServiceMember.InfoData node, int kind, int server_no) {
			if (kind == mintNodeKind && (!(kind == 1 && node == null)) && (!(kind == 3 && node == null))) {
				switch (data[1]) {
					case 0:
						if (data[2] == 0x1c || data[2] == 0x42) {
							CSTBCore idata = new CSTBCore(data);
							CSTBCore.HGBoxDeviceSetting idev = new CSTBCore.HGBoxDeviceSetting();
							idev.Byte256ToPkg(idata.data);
							// A pushed setting is taken only when all three identity fields match
							// the snapshot, so packets about other kits on the same box fall
							// through.
							if (idev.identify.box_mac == mDevice_org.box_mac && idev.identify.kit_mac == mDevice_org.mac && idev.identify.device_id == mDevice_org.device_id) {
								boolean isFitType = false;
								for (int i = 0; i < TARGETDEVTYPES.length; i++) {
									if (idev.identify.device_type == TARGETDEVTYPES[i]) {
										isFitType = true;
										break;
									}
								}
								if (isFitType) {
									CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
									iPkg.importPKG(idev);
									// The new settings are applied only when they differ from the
									// snapshot, which avoids redrawing on an unchanged report.
									if (mDevice_org != null && !iPkg.compare(mDevice_org, idev.identify.device_type)) {
										mDevice.importPKG(idev);
										mDevice_org = mDevice.copy();
										updateComponent();
									}
								}
							}
						} else if (data[2] == (byte) 0xB3 || data[2] == (byte) 0xBA) {
							CSTBCore idata = new CSTBCore(data);
							CSTBCore.HGBoxDeviceExtSetting idev = new CSTBCore.HGBoxDeviceExtSetting();
							idev.Byte256ToPkg(idata.data);
							if (idev.identify.box_mac == mDevice_org.box_mac && idev.identify.kit_mac == mDevice_org.mac && idev.identify.device_id == mDevice_org.device_id) {
								boolean isFitType = false;
								for (int i = 0; i < TARGETDEVTYPES.length; i++) {
									if (idev.identify.device_type == TARGETDEVTYPES[i]) {
										isFitType = true;
										break;
									}
								}
								if (isFitType) {
									// Extended settings are merged into both the working copy and
									// the snapshot with no change check, so the two stay equal
									// after this packet.
									mDevice.importPKG(idev);
									mDevice_org.importPKG(idev);
									updateComponent();
								}
							}
						} else if (data[2] == 118) {
							CSTBCore idata = new CSTBCore(data);
							CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
							idev.Byte256ToPkg(idata.data);
							// An offline report for this box and kit shows error 0x000004; the
							// dialog's only button finishes the screen with -77.
							if (idev.is_online == 0) {
								if (mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
									mDialog.endLoadingLogo();
									mDialog.setOnClickListener_Negative(onDialogClick);
									mDialog.setOnClickListener_Positive(null);
									mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 0x000004));
								}
							}
						} else if (data[2] == 0x7e) {
							// Result packets count only on the server kind (2), and only when the
							// reported mac is the connected node's.
							if (mintNodeKind == 2) {
								CSTBCore idata = new CSTBCore(data);
								CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
								idev.Byte256ToPkg(idata.data);
								if (idev.result == 1) {
									if (idev.mac == mNodeData.mac) {
										mDialog.endLoadingLogo();
										mDialog.setOnClickListener_Negative(onDialogClick);
										mDialog.setOnClickListener_Positive(null);
										mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 0x000004));
									}
								}
							}
						}
						break;
					default:
						break;
				}
			}
		}
	};
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		// Runs once the link to the node is up. It refreshes the box from the node's device list,
		// rebuilds the camera tables, schedules the first layout and checks the connect type.
		// Calls from a null node are ignored.
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData node, int kind) {
			if (node != null) {
				mErrorUse = null;
				mDialog.endLoadingLogo();
				// The fetch request goes out before mNodeData and mintNodeKind are replaced, so it
				// uses the values from the intent or an earlier connect.
				sendGetDeviceCommand();
				mNodeData = node;
				mintNodeKind = kind;
				ArrayList<CSTBDeviceInfo> listD = null;
				// Chooses the device list that matches the kind: 1 gives local, 3 external and 2
				// server. Any other kind leaves it null, and no refresh happens.
				if (kind == 1)
					listD = mNodeData.lstLocalDevice;
				else if (kind == 3)
					listD = mNodeData.lstExternalDevice;
				else if (kind == 2)
					listD = mNodeData.lstServerDevice;

				if (!mblnIsSkipUpdateDev) {
					if (listD != null)
						for (CSTBDeviceInfo dev : listD) {
							if (dev.box_mac == mDevice.box_mac && dev.mac == mDevice.mac && dev.device_id == mDevice.device_id) {
								mDevice.importData(dev);
								mDevice_org = mDevice.copy();
								updateComponent();
								break;
							}
						}
				} else
					mblnIsSkipUpdateDev = false;

				int cam_count = 0;
				int notify_camera_idx = -1;
				// The tables are blanked first, so a camera removed since the last connect does
				// not keep its old slot.
				Arrays.fill(mstrUID, "");
				Arrays.fill(mstrUser, "");
				Arrays.fill(mstrPass, "");
				ArrayList<CSTBDevicePack> listD3 = CSTBNetClient.getInstance().getNodeDeviceList();
				if (listD3 != null && mDevice != null) {
					// Walks the box's eight camera slots in order. A zero id is an empty slot. For
					// example, if only slots 2 and 5 hold ids, their cameras land at indices 0 and
					// 1.
					for (int i = 0; i < 8; i++) {
						long target_mac = mDevice.devHGBox.hgbox_camera_id[i];
						if (target_mac != 0) {
							for (CSTBDevicePack pack : listD3) {
								CSTBDeviceInfo dev = pack.mDevice;
								// Only devices with main type 0x13 are looked at, and the loop
								// stops at the first one whose mac matches.
								if (dev.main_type == 0x13) {
									// debug switches
									if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth)
										dev.userType = 1;
									if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail)
										dev.devOnvifCam.onvifcam_is_in_availlist = true;
									if (dev.mac == target_mac && dev.userType > 0) {
										String strUID;
										// A UID of 17 or more characters from the device is used
										// as is. Otherwise the UID stored in the local database
										// for that mac is used, and a blank result skips the
										// camera.
										if (dev.devOnvifCam.onvifcam_ext_uid.length() >= 17)
											strUID = dev.devOnvifCam.onvifcam_ext_uid;
										else {
											SQLDeviceLocal.DataCameraHiCam mSQKdev = mSQLDeviceLocal.readCameraHiCam(dev.mac);
											strUID = mSQKdev.hicam_id;
										}
										if (!strUID.equals("")) {
											mstrUID[cam_count] = strUID;
											// A blank login name or password falls back to
											// "admin".
											mstrUser[cam_count] = dev.devOnvifCam.onvifcam_login_name.equals("") ? "admin" : dev.devOnvifCam.onvifcam_login_name;
											mstrPass[cam_count] = dev.devOnvifCam.onvifcam_login_password.equals("") ? "admin" : dev.devOnvifCam.onvifcam_login_password;
											cam_count++;
											LogCollect.d(TAG, "Find Hi Cam:" + strUID);
											if (mlngNotifyCameraMac == target_mac) {
												// This records the page of the camera just added.
												// Clearing the mac means only the first matching
												// connect jumps to this camera.
												notify_camera_idx = cam_count - 1;
												mlngNotifyCameraMac = 0;
											}
										}
										break;
									}
								}
							}
						}
					}
					// Cleared again after the scan so that a camera id that never matched does not
					// linger into the next connect.
					mlngNotifyCameraMac = 0;
				}
				final int m_notify_camera_idx = notify_camera_idx;

				// With no cameras found, the pager and renderer are left unchanged and no layout
				// message is posted.
				if (cam_count > 0) {
					mAdapter.setPageNum(cam_count);
					mRenderPkg_hicam.initCamera(mstrUID, mstrUser, mstrPass);
					for (int i = 0; i < cam_count; i++) {
						mRenderPkg_hicam.initRender(i, 3);
					}
					// The layout waits 750 ms, or 1300 ms on the server kind (2), before it is
					// applied.
					long delayTime = 750;
					if (mintNodeKind == 2)
						delayTime = 1300;
					mLayoutRunnable = new Runnable() {
						@Override
						public void run() {
							// Choice of layout: a notified camera opens alone in mode 1 on its
							// page; failing that, the last mode and page are restored; otherwise
							// mode 2 opens at page 0.
							if (m_notify_camera_idx >= 0) {
								Message msg = Message.obtain();
								msg.what = 1;
								msg.arg1 = 1;
								msg.arg2 = m_notify_camera_idx;
								mHandler.sendMessage(msg);
							} else {
								if (mintLastMode >= 0) {
									Message msg = Message.obtain();
									msg.what = 1;
									msg.arg1 = mintLastMode;
									msg.arg2 = mintLastPosition;
									mHandler.sendMessage(msg);
								} else {
									Message msg = Message.obtain();
									msg.what = 1;
									msg.arg1 = 2;
									msg.arg2 = 0;
									mHandler.sendMessage(msg);
								}
							}
						}
					};
					mHandler.postDelayed(mLayoutRunnable, delayTime);
				}

				int connectType = CSTBNetClient.getInstance().getConnectType();
				// Connect types 2 and 3 go on. On server kind without server auth, a
				// connect-to-box request is sent as well. Any other connect type shows the
				// error-mode dialog, which closes the screen.
				if (connectType == 2 || connectType == 3) {
					if (mintNodeKind == 2 && !mNodeData.isServerAuth) {
						sendServerConnectToBox(mNodeData);
					}
				} else {
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
				}
			}
		}

		@Override
		public void onLargeDataFail(String strIP, int intPort) {

		}

		// Failures count only when they come from the current node and kind.
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData node, int kind) {
			if (node != null && node.mac == mNodeData.mac && mintNodeKind == kind) {
				// Adding 10000 marks a repeat failure while a delayed handler already exists. For
				// example, type 5 with mErrorUse set becomes 10005, which shows the message for 5
				// at once. Types of 10000 or more from the caller are shown at once too.
				if (mErrorUse != null) {
					errorType = errorType + 10000;
				}
				if (errorType >= 10000) {
					mDialog.endLoadingLogo();
					errorType = errorType - 10000;
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
				} else if (mErrorUse == null || !mErrorUse.isAlive()) {
					if (!mDialog.isLoadingLogoAlive())
						mDialog.showLoadingLogo();
					long[] lngaDev = new long[1];
					lngaDev[0] = mDevice.mac;
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserHomeGuardBoxConfig_hicam.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
					mErrorUse.start();
				}
			}
		}
	};
	//</editor-fold>
	//<editor-fold desc="Other OnClick Method">
	View.OnClickListener onClick = new View.OnClickListener() {
		// Handles back, home, setup, split and the five relay toggles; every relay tap is ignored
		// when mintNodeKind is 0.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imgBack_user_homeguardbox_config:
					onBackPressed();
					break;
				case R.id.imgHome_user_homeguardbox_config:
					// -77 is the result that asks each screen down the stack to close back to the
					// main page.
					setResult(-77);
					finish();
					break;
				case R.id.imgSetup_user_homeguardbox_config:
					Intent it = new Intent(ActivityUserHomeGuardBoxConfig_hicam.this, ActivityUserHomeGuardBoxSetting.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					startActivityForResult(it, CODE_USER_SETTING);
					break;
				case R.id.imgSplitBtn_user_homeguardbox_config:
					// The split button switches between mode 2 and mode 1, and always opens page
					// 0.
					if (mAdapter.getMode() == 2) {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.arg1 = 1;
						msg.arg2 = 0;
						mHandler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.arg1 = 2;
						msg.arg2 = 0;
						mHandler.sendMessage(msg);
					}
					break;
				case R.id.togglebtnRelay1_user_homeguardbox_config:
					if (mintNodeKind != 0) {
						short intAction = 0;
						short act_value = 0;
						if (tbtnRelay1.isChecked()) {
							intAction = 0x01;
							act_value = 0x01;
							// Checking relay 1 keeps only the low byte and then sets bit 0. For
							// example, 0x0306 becomes 0x0006 and then 0x0007. Unchecking clears
							// bit 0 and the high byte, so 0x0307 becomes 0x0006.
							mDevice.devHGBox.hgbox_sw_status &= 0xFF;
							mDevice.devHGBox.hgbox_sw_status |= 0x01;
						} else {
							intAction = 0x01;
							act_value = 0x00;
							mDevice.devHGBox.hgbox_sw_status &= ~0xFF01;
						}
						// The snapshot takes the new status too, so a later pushed setting is
						// compared against the state just requested.
						mDevice_org.devHGBox.hgbox_sw_status = mDevice.devHGBox.hgbox_sw_status;
						sendSetRelayCommand_UA(mDevice, intAction, act_value);
					}
					break;
				case R.id.togglebtnRelay2_user_homeguardbox_config:
					if (mintNodeKind != 0) {
						short intAction = 0;
						short act_value = 0;
						if (tbtnRelay2.isChecked()) {
							intAction = 0x02;
							act_value = 0x01;
							// The same masking as relay 1 applies, with bit 1 (0x02).
							mDevice.devHGBox.hgbox_sw_status &= 0xFF;
							mDevice.devHGBox.hgbox_sw_status |= 0x02;
						} else {
							intAction = 0x02;
							act_value = 0x00;
							mDevice.devHGBox.hgbox_sw_status &= ~0xFF02;
						}
						mDevice_org.devHGBox.hgbox_sw_status = mDevice.devHGBox.hgbox_sw_status;
						sendSetRelayCommand_UA(mDevice, intAction, act_value);
					}
					break;
				case R.id.togglebtnRelay3_user_homeguardbox_config:
					if (mintNodeKind != 0) {
						short intAction = 0;
						short act_value = 0;
						if (tbtnRelay3.isChecked()) {
							intAction = 0x04;
							act_value = 0x01;
							// The same masking applies, with bit 2 (0x04).
							mDevice.devHGBox.hgbox_sw_status &= 0xFF;
							mDevice.devHGBox.hgbox_sw_status |= 0x04;
						} else {
							intAction = 0x04;
							act_value = 0x00;
							mDevice.devHGBox.hgbox_sw_status &= ~0xFF04;
						}
						mDevice_org.devHGBox.hgbox_sw_status = mDevice.devHGBox.hgbox_sw_status;
						sendSetRelayCommand_UA(mDevice, intAction, act_value);
					}
					break;
				case R.id.togglebtnRelay4_user_homeguardbox_config:
					if (mintNodeKind != 0) {
						short intAction = 0;
						short act_value = 0;
						if (tbtnRelay4.isChecked()) {
							intAction = 0x08;
							act_value = 0x01;
							// The same masking applies, with bit 3 (0x08).
							mDevice.devHGBox.hgbox_sw_status &= 0xFF;
							mDevice.devHGBox.hgbox_sw_status |= 0x08;
						} else {
							intAction = 0x08;
							act_value = 0x00;
							mDevice.devHGBox.hgbox_sw_status &= ~0xFF08;
						}
						mDevice_org.devHGBox.hgbox_sw_status = mDevice.devHGBox.hgbox_sw_status;
						sendSetRelayCommand_UA(mDevice, intAction, act_value);
					}
					break;
				case R.id.togglebtnRelay5_user_homeguardbox_config:
					if (mintNodeKind != 0) {
						short intAction = 0;
						short act_value = 0;
						if (tbtnRelay5.isChecked()) {
							intAction = 0x10;
							act_value = 0x01;
							// The same masking applies, with bit 4 (0x10).
							mDevice.devHGBox.hgbox_sw_status &= 0xFF;
							mDevice.devHGBox.hgbox_sw_status |= 0x10;
						} else {
							intAction = 0x10;
							act_value = 0x00;
							mDevice.devHGBox.hgbox_sw_status &= ~0xFF10;
						}
						mDevice_org.devHGBox.hgbox_sw_status = mDevice.devHGBox.hgbox_sw_status;
						sendSetRelayCommand_UA(mDevice, intAction, act_value);
					}
					break;
			}
		}
	};
	ViewPager.OnPageChangeListener onPageChanged = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// In mode 1 the one-by-one screen is reset with the page last recorded, before that record
		// is overwritten. While the screen is exiting, the mode and page are not recorded.
		@Override
		public void onPageSelected(int position) {
			int thisMode = mAdapter.getMode();
			int thisPage = position;
			if (thisMode == 1)
				mAdapter.set1x1ScreenInit(mintLastPosition);
			if (!mblnIsExit) {
				mintLastMode = thisMode;
				mintLastPosition = thisPage;
			}

			mViewPager.setCurrentItem(position);
		}


		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	/**
	 * Every button that uses this listener closes the screen with the -77 result.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};
	//</editor-fold>
	//<editor-fold desc="Inner Params">
	TextView txtName;
	ImageView imgSplitBtn;
	//Relay
	ToggleButton tbtnRelay1, tbtnRelay2, tbtnRelay3, tbtnRelay4, tbtnRelay5;
	TextView txtRelay1, txtRelay2, txtRelay3, txtRelay4, txtRelay5;
	//Sensor
	ImageView imgSensor1, imgSensor2, imgSensor3;
	TextView txtSensor1, txtSensor2, txtSensor3;
	//</editor-fold>

	private SectionsPagerAdapter_hicam mAdapter;
	/**
	 * Copies the box's names into the labels and maps status bits onto the controls. Bits 0 to 4
	 * of hgbox_sw_status drive relays 1 to 5, so 0x05 turns on relays 1 and 3.
	 */
	private void updateComponent() {
		txtName.setText(mDevice.name);
		txtRelay1.setText(mDevice.devHGBox.hgbox_relay1_name);
		txtRelay2.setText(mDevice.devHGBox.hgbox_relay2_name);
		txtRelay3.setText(mDevice.devHGBox.hgbox_relay3_name);
		txtRelay4.setText(mDevice.devHGBox.hgbox_relay4_name);
		txtRelay5.setText(mDevice.devHGBox.hgbox_relay5_name);

		txtSensor1.setText(mDevice.devHGBox.hgbox_sensor1_name);
		txtSensor2.setText(mDevice.devHGBox.hgbox_sensor2_name);
		txtSensor3.setText(mDevice.devHGBox.hgbox_sensor3_name);
		boolean blnR01, blnR02, blnR03, blnR04, blnR05;
		if ((mDevice.devHGBox.hgbox_sw_status & 0x01) > 0) {
			blnR01 = true;
		} else {
			blnR01 = false;
		}
		if ((mDevice.devHGBox.hgbox_sw_status & 0x02) > 0) {
			blnR02 = true;
		} else {
			blnR02 = false;
		}
		if ((mDevice.devHGBox.hgbox_sw_status & 0x04) > 0) {
			blnR03 = true;
		} else {
			blnR03 = false;
		}
		if ((mDevice.devHGBox.hgbox_sw_status & 0x08) > 0) {
			blnR04 = true;
		} else {
			blnR04 = false;
		}
		if ((mDevice.devHGBox.hgbox_sw_status & 0x10) > 0) {
			blnR05 = true;
		} else {
			blnR05 = false;
		}
		// only update toggles whose state changed
		if (blnR01 != tbtnRelay1.isChecked())
			tbtnRelay1.setChecked(blnR01);
		if (blnR02 != tbtnRelay2.isChecked())
			tbtnRelay2.setChecked(blnR02);
		if (blnR03 != tbtnRelay3.isChecked())
			tbtnRelay3.setChecked(blnR03);
		if (blnR04 != tbtnRelay4.isChecked())
			tbtnRelay4.setChecked(blnR04);
		if (blnR05 != tbtnRelay5.isChecked())
			tbtnRelay5.setChecked(blnR05);
		// When bit 0x80 of hgbox_enable_notify is clear, all three sensors show black. When it is
		// set, bits 0 to 2 of hgbox_status show red if set and green if clear.
		if ((mDevice.devHGBox.hgbox_enable_notify & 0x80) == 0) {
			imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
			imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
			imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
		} else {
			if ((mDevice.devHGBox.hgbox_status & 0x01) > 0)
				imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_redlight);
			else
				imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
			if ((mDevice.devHGBox.hgbox_status & 0x02) > 0)
				imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_redlight);
			else
				imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
			if ((mDevice.devHGBox.hgbox_status & 0x04) > 0)
				imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_redlight);
			else
				imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
		}

		// The icon shows the four-way image in mode 2 and the single image otherwise, the same
		// choice as in mHandler.
		if (mAdapter.getMode() == 2)
			imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_4);
		else
			imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_1);
	}
	//<editor-fold desc="MainCode">
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the box, node, kind, notify mode and camera id from the intent, builds the helpers
		// and the eight-slot tables, and binds the views. The network connect waits for onResume.
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_user_homeguardbox_config_hicam);
		HiCamDataPack.getInstance().init();

		mintIsNotifyIn = getIntent().getIntExtra("FORCEMODE", 0);
		mlngNotifyCameraMac = getIntent().getLongExtra("CAMERA_ID", 0);
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		// A missing DEVICE extra leaves the snapshot null as well.
		if (mDevice != null)
			mDevice_org = mDevice.copy();
		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(ActivityUserHomeGuardBoxConfig_hicam.this, mDevice);
		mClientLocal = new CSTBLocalClient(getApplicationContext());
		mSQLDeviceLocal = new SQLDeviceLocal(this);
		mRenderPkg_hicam = new RenderPKG_hicam_directlink(getApplicationContext());
		blnNeedReturnToMainPage = false;
		mblnIsSkipUpdateDev = false;
		mstrUID = new String[8];
		mstrUser = new String[8];
		mstrPass = new String[8];
		setHandler(mHandler);

		mAdapter = new SectionsPagerAdapter_hicam(getSupportFragmentManager(), 8, 4);
		mViewPager = (RenderViewPager) findViewById(R.id.handset_pager);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(onPageChanged);

		txtName = (TextView) findViewById(R.id.txtDeviceName_user_homeguardbox_config);
		imgSplitBtn = (ImageView) findViewById(R.id.imgSplitBtn_user_homeguardbox_config);

		tbtnRelay1 = (ToggleButton) findViewById(R.id.togglebtnRelay1_user_homeguardbox_config);
		txtRelay1 = (TextView) findViewById(R.id.txtRelay1_user_homeguardbox_config);
		tbtnRelay2 = (ToggleButton) findViewById(R.id.togglebtnRelay2_user_homeguardbox_config);
		txtRelay2 = (TextView) findViewById(R.id.txtRelay2_user_homeguardbox_config);
		tbtnRelay3 = (ToggleButton) findViewById(R.id.togglebtnRelay3_user_homeguardbox_config);
		txtRelay3 = (TextView) findViewById(R.id.txtRelay3_user_homeguardbox_config);
		tbtnRelay4 = (ToggleButton) findViewById(R.id.togglebtnRelay4_user_homeguardbox_config);
		txtRelay4 = (TextView) findViewById(R.id.txtRelay4_user_homeguardbox_config);
		tbtnRelay5 = (ToggleButton) findViewById(R.id.togglebtnRelay5_user_homeguardbox_config);
		txtRelay5 = (TextView) findViewById(R.id.txtRelay5_user_homeguardbox_config);

		imgSensor1 = (ImageView) findViewById(R.id.imgSensor1_user_homeguardbox_config);
		txtSensor1 = (TextView) findViewById(R.id.txtSensor1_user_homeguardbox_config);
		imgSensor2 = (ImageView) findViewById(R.id.imgSensor2_user_homeguardbox_config);
		txtSensor2 = (TextView) findViewById(R.id.txtSensor2_user_homeguardbox_config);
		imgSensor3 = (ImageView) findViewById(R.id.imgSensor3_user_homeguardbox_config);
		txtSensor3 = (TextView) findViewById(R.id.txtSensor3_user_homeguardbox_config);

		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_homeguardbox_config);
		ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_homeguardbox_config);
		ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_homeguardbox_config);
		himonitorMedia = new HiGLMonitor[8];
		himonitorMedia[0] = (HiGLMonitor) findViewById(R.id.himonitorMedia01_user_homeguardbox_config);
		himonitorMedia[1] = (HiGLMonitor) findViewById(R.id.himonitorMedia02_user_homeguardbox_config);
		himonitorMedia[2] = (HiGLMonitor) findViewById(R.id.himonitorMedia03_user_homeguardbox_config);
		himonitorMedia[3] = (HiGLMonitor) findViewById(R.id.himonitorMedia04_user_homeguardbox_config);
		himonitorMedia[4] = (HiGLMonitor) findViewById(R.id.himonitorMedia05_user_homeguardbox_config);
		himonitorMedia[5] = (HiGLMonitor) findViewById(R.id.himonitorMedia06_user_homeguardbox_config);
		himonitorMedia[6] = (HiGLMonitor) findViewById(R.id.himonitorMedia07_user_homeguardbox_config);
		himonitorMedia[7] = (HiGLMonitor) findViewById(R.id.himonitorMedia08_user_homeguardbox_config);
		mRenderPkg_hicam.setDefaultMonitor(himonitorMedia);

		// The user type for the current kind must equal 1 for the setup button to show. Kind 0
		// leaves right at 0, so the button is hidden.
		byte right = 0;
		switch (mintNodeKind) {
			case 1:
				right = mNodeData.localUserType;
				break;
			case 2:
				right = mNodeData.serverUserType;
				break;
			case 3:
				right = mNodeData.externalUserType;
				break;
		}
		if (right != 1)
			imgSetup.setVisibility(View.INVISIBLE);
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(onClick);
		tbtnRelay1.setClickable(true);
		tbtnRelay1.setOnClickListener(onClick);
		tbtnRelay2.setClickable(true);
		tbtnRelay2.setOnClickListener(onClick);
		tbtnRelay3.setClickable(true);
		tbtnRelay3.setOnClickListener(onClick);
		tbtnRelay4.setClickable(true);
		tbtnRelay4.setOnClickListener(onClick);
		tbtnRelay5.setClickable(true);
		tbtnRelay5.setOnClickListener(onClick);
		imgSplitBtn.setClickable(true);
		imgSplitBtn.setOnClickListener(onClick);
	}

	//</editor-fold>
	//<editor-fold desc="Overwrite Method :onResume,onDestroy,onBackPressed,onActivityResult">
	@Override
	protected void onResume() {
		// Clears the exit flag so page changes are recorded again, then starts the notification
		// receiver and connects on every resume when a kind is set.
		super.onResume();
		mblnIsExit = false;
		mRecNotify.startReceive();
		if (mintNodeKind != 0) {
			long[] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			if (mintIsNotifyIn == 2)
				CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus, 1);
			else
				CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}

	@Override
	protected void onStart() {
		// The flag is set on each start and cleared by onActivityResult for a normal result. If it
		// is still set at the next start, the screen closes with -77.
		super.onStart();
		if (blnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		blnNeedReturnToMainPage = true;
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the device mac cast to int, which keeps its low 32 bits; 1 is
		// used when there is no device.
		if (mDevice != null)
			notificationManager.cancel((int) mDevice.mac);
		else
			notificationManager.cancel(1);
	}

	@Override
	protected void onPause() {
		// The exit flag is set before the renderer stops and the mode is forced to 4, so these
		// changes do not replace the remembered mode and page.
		super.onPause();
		mblnIsExit = true;
		mHandler.removeCallbacks(mLayoutRunnable);
		// Removing pending what=1 messages stops a queued layout from running after rendering has
		// stopped.
		mHandler.removeMessages(1);
		mRenderPkg_hicam.stop();
		mAdapter.setMode(4);

		mDialog.endLoadingLogo();
		if (mintNodeKind != 0)
			CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		if (mErrorUse != null) {
			mErrorUse.stop();
			mErrorUse = null;
		}
		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		// Closes the local client and database, then blocks for one second before HiCamDataPack is
		// uninitialised.
		super.onDestroy();

		if (mClientLocal != null)
			mClientLocal.close();
		if (mSQLDeviceLocal != null)
			mSQLDeviceLocal.close();

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		HiCamDataPack.getInstance().uninit();
	}

	@Override
	public void onBackPressed() {
		// With no device, back behaves normally. Otherwise the current device goes back with
		// RESULT_OK so the caller gets any relay changes.
		if (mintNodeKind == 0 && mDevice == null)
			super.onBackPressed();
		else if (mDevice == null)
			super.onBackPressed();
		else {
			Intent it = new Intent();
			it.putExtra("DEVICE", mDevice);
			setResult(RESULT_OK, it);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result of -77 or lower is passed down and this screen closes, so a request to go
		// home crosses every screen on the stack.
		if (resultCode <= -77)
			// the User need to return main page.
			// change result code value and finish current page.
		{
			setResult(resultCode);
			finish();
		} else {
			blnNeedReturnToMainPage = false;
			switch (requestCode) {
				case CODE_USER_SETTING:
					if (data != null && resultCode == RESULT_OK) {
						CSTBDeviceInfo info = (CSTBDeviceInfo) data.getExtras().getSerializable("DEVICE");
						// When the cameras changed, the remembered layout is dropped, so the next
						// connect falls back to mode 2 at page 0.
						boolean blnIsCamChange = data.getExtras().getBoolean("CAM_CHANGED", false);
						if (blnIsCamChange) {
							mintLastMode = -1;
							mintLastPosition = 0;
						}
						mDevice = info;
						mDevice_org = mDevice.copy();
						mblnIsSkipUpdateDev = true;
					}
					break;
			}
		}
	}
	//</editor-fold>
	//<editor-fold desc="Other Method">
	private int oldOrientation = -1;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (oldOrientation != newConfig.orientation) {
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}

	//<editor-fold desc="Send Command CallBack">
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
		// Sends command 0x7A to the server with the node mac written in 8 bytes, low byte first.
		// For example, 0x0000A1B2C3D4E5F6 gives F6 E5 D4 C3 B2 A1 00 00.
		if (node != null) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = (byte) 0x7A;
			icmd.data_size = 8;
			long thisMac = node.mac;
			icmd.data[0] = (byte) (thisMac & 0x00000000000000FF);
			icmd.data[1] = (byte) ((thisMac >> 8) & 0x00000000000000FF);
			icmd.data[2] = (byte) ((thisMac >> 16) & 0x00000000000000FF);
			icmd.data[3] = (byte) ((thisMac >> 24) & 0x00000000000000FF);
			icmd.data[4] = (byte) ((thisMac >> 32) & 0x00000000000000FF);
			icmd.data[5] = (byte) ((thisMac >> 40) & 0x00000000000000FF);
			icmd.data[6] = (byte) ((thisMac >> 48) & 0x00000000000000FF);
			icmd.data[7] = (byte) ((thisMac >> 56) & 0x00000000000000FF);
			CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
		}
	}

	private void sendGetDeviceCommand() {
		// Sends two requests, command 0x1b and then 0xb2, each naming only the box mac with zero
		// kit, type and id. Both are skipped when mintNodeKind is 0.
		if (mintNodeKind != 0) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 0x1b;
			CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
			idev.box_mac = mNodeData.mac;
			idev.kit_mac = 0;
			idev.device_type = 0;
			idev.device_id = 0;
			icmd.data = idev.PkgToByte256();
			icmd.data_size = 19;
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);

			CSTBCore icmd1 = new CSTBCore();
			icmd1.command_type = (byte) 0xb2;
			CSTBCore.KitDeviceIdentify idev1 = new CSTBCore.KitDeviceIdentify();
			idev1.box_mac = mNodeData.mac;
			idev1.kit_mac = 0;
			idev1.device_type = 0;
			idev1.device_id = 0;
			icmd1.data = idev1.PkgToByte256();
			icmd1.data_size = 19;
			mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd1.toByteArray(), mNodeData, mintNodeKind);
		}
	}

	private void sendSetRelayCommand(CSTBDeviceInfo iPkg) {
		CSTBCore icmd = new CSTBCore();
		icmd.command_type = (byte) 0x1d;
		CSTBCore.HGBoxDeviceSetting idev = new CSTBCore.HGBoxDeviceSetting();
		mDevice.exportPKG(idev);
		idev.enable_flag = 0x40;
		icmd.data = idev.PkgToByte256();
		icmd.data_size = -2;

		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
	}

	/**
	 * Sends a user action (interface 4, command 21) carrying the device, the relay bit as the
	 * action type and 1 or 0 as the value.
	 */
	private void sendSetRelayCommand_UA(CSTBDeviceInfo iPkg, short action_type, short isChecked) {
		if (mintNodeKind != 0 && iPkg != null) {
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 4;
			icmd.command_type = 21;
			CSTBCore.DeviceActionWithUser idev = new CSTBCore.DeviceActionWithUser();
			iPkg.exportPKG(idev.device);
			idev.action_type = action_type;
			idev.action_value = isChecked;
			// The phone number's bytes are cut or zero-padded to exactly 20 bytes to fill the
			// user-name field.
			idev.user_name = Arrays.copyOf(mClientLocal.getClientPhoneNumber().getBytes(), 20);
			icmd.data = idev.PkgToByte256();
			icmd.data_size = 43;
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
		}
	}
	//</editor-fold>

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int newPage;
			// Message 1 applies a layout, with arg1 as the mode and arg2 as the page; a negative
			// page becomes 0. It records them unless the screen is exiting.
			switch (msg.what) {
				case 1:
					mAdapter.setMode(msg.arg1);
					if (msg.arg2 >= 0)
						newPage = msg.arg2;
					else
						newPage = 0;
					mViewPager.setCurrentItem(newPage);
					if (!mblnIsExit) {
						mintLastMode = msg.arg1;
						mintLastPosition = newPage;
					}
					if (msg.arg1 == 1)
						imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_1);
					else
						imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_4);
					break;
			}
		}
	};
	//</editor-fold>


	//<editor-fold desc="InnerSet :HiCam Play Component">
	HiGLMonitor[] himonitorMedia;
	//</editor-fold>

}
