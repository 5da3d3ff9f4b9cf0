/*
 * Displays a device's identity and, once a connection is up, the network settings it reports.
 * onCreate reads the node, connection kind and device from the Intent and shows the identity text
 * at once. onResume connects through the shared CSTBNetClient with onRecv and onStatus as
 * callbacks, and onPause disconnects. On connect, onStatus sends the net-info request, and onRecv
 * turns the reply into text appended to the identity block. Failed connects are retried once
 * through an ErrorMessageDelayHandler, then reported in a dialog, and closing a dialog or pressing
 * home finishes with result -77.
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

import com.box.satrizon.iotmhomeplusdev.utility.DeviceMenuKind;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.ConversionUtils;

/**
 * The activity reuses the about-app layout; only its title, text view and back and home icons are
 * used here.
 */
public class ActivityUserDeviceNetInfo extends Activity {
	// ===============================================================================
	public static final String TAG = "ActivityUserDeviceNetInfo";

	// ===============================================================================
	private CSTBLocalClient mClientLocal;

	private DialogUtils mDialog;
	private ErrorMessageDelayHandler mErrorUse;
	private Receive_Foreground mRecNotify;
	// ===============================================================================
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Required: onCreate and the receive handlers read its fields with no null check.
	 */
	CSTBDeviceInfo mDevice;
	/**
	 * Zero means no connection is made, so only the device identity is shown.
	 */
	private int mintNodeKind;
	/**
	 * Set true after the first onStart, so a later onStart finishes the activity unless
	 * onActivityResult cleared it first.
	 */
	private boolean mblnNeedReturnToMainPage;

	// ===============================================================================
	TextView txtVersion;
	/**
	 * Starts empty and is filled only when a network-settings reply arrives; the view always shows
	 * the device text followed by this text.
	 */
	private String mstrInfo_net;
	private String mstrInfo_dev;

	// ===============================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_aboutapp);
		// ----------------------------------------------------------------------
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");

		mDialog = new DialogUtils(this);
		// Started in onResume and stopped in onPause, so it receives only while the activity is in
		// the foreground.
		mRecNotify = new Receive_Foreground(this, mDevice);
		mClientLocal = new CSTBLocalClient(getApplicationContext());

		mblnNeedReturnToMainPage = false;
		// ----------------------------------------------------------------------
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_aboutapp);
		txtVersion = (TextView) findViewById(R.id.txtVersion_user_aboutapp);

		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_aboutapp);
		ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_aboutapp);
		ImageView imgOnvifScan = (ImageView) findViewById(R.id.imgOnvifScan_user_aboutapp);

		imgOnvifScan.setVisibility(View.GONE);

		// ----------------------------------------------------------------------
		txtTitle.setText("連線資訊");

		// ----------------------------------------------------------------------
		mstrInfo_net = "";
		// Throws NullPointerException if the Intent carried no DEVICE extra.
		mstrInfo_dev = "名稱:" + mDevice.name + "\n產品證號:"
				+ Long.toString(mDevice.mac) + "\n產品類型:"
				+ DeviceMenuKind.getDeviceTypeName(mDevice.main_type)
				+ "\n產品版本:"
				+ CommonUtils.getStrFromByteArray(mDevice.version) + "\n\n";
		txtVersion.setText(mstrInfo_dev + mstrInfo_net);

		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
	}// ===============================================================================

	@Override
	protected void onResume() {
		super.onResume();
		mRecNotify.startReceive();
		// Each resume makes a new connection for just this one device, and onPause undoes it.
		if (mintNodeKind != 0) {
			long[] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			CSTBNetClient.getInstance().connect(getApplicationContext(),
					mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}

	// ===============================================================================
	@Override
	protected void onStart() {
		super.onStart();
		// Coming back to this screen from a stopped state, with no result from a child activity,
		// sends the caller -77 and closes this screen.
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}

	// ===============================================================================
	@Override
	protected void onPause() {
		super.onPause();
		mDialog.endLoadingLogo();
		// Pairs with the connect in onResume; both are skipped when the kind is 0.
		if (mintNodeKind != 0) {
			CSTBNetClient.getInstance().disconnect();
		}
		mRecNotify.stopReceive();

		// Stops a pending retry so it cannot reconnect after the activity has paused.
		if (mErrorUse != null) {
			mErrorUse.stop();
			mErrorUse = null;
		}
		mDialog.clear();
	}

	// ===============================================================================
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mClientLocal != null)
			mClientLocal.close();
	}

	// ===============================================================================
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A -77 from a child is passed up the stack; any other result keeps this screen open on
		// the next onStart.
		if (resultCode == -77) {
			setResult(-77);
			finish();
		} else
			mblnNeedReturnToMainPage = false;
	}

	// ===============================================================================
	private int oldOrientation = -1;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// ----------------------------------------------------------------------
		if (oldOrientation != newConfig.orientation) {
			oldOrientation = newConfig.orientation;
		}
	}

	// ===============================================================================
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ----------------------------------------------------------------------
			switch (v.getId()) {
			// ----------------------------------------------------------------------
			case R.id.imgBack_user_aboutapp:
				ActivityUserDeviceNetInfo.this.onBackPressed();
				break;

			// ----------------------------------------------------------------------
			case R.id.imgHome_user_aboutapp:
				// Home closes this screen with -77, which each earlier screen that reads it passes
				// on the same way.
				setResult(-77);
				finish();
				break;

			// ----------------------------------------------------------------------
			default:
				break;
			}
		}
	};

	// ===============================================================================
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType,
				int server_no) {
			// Drops packets meant for another connection kind; for kinds 1 and 3 a null node is
			// also dropped.
			if (kindType == mintNodeKind
					&& (kindType != 1 || nodeData != null)
					&& (kindType != 3 || nodeData != null)) {
				// Assumes the packet has at least three bytes: byte 1 selects the interface and
				// byte 2 the command.
				switch (baRecv[1]) {
				case 0:
					// The payload is decoded as DeviceNetworkSetting, and every field is rendered
					// as text.
					if (baRecv[2] == (byte) 0xE7) {
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.DeviceNetworkSetting idev = new CSTBCore.DeviceNetworkSetting();
						idev.Byte256ToPkg(idata.data);
						String strNetType = Byte.toString(idev.network_type);
						// The bracketed type labels appear only in debug mode; otherwise just the
						// number is shown.
						if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc) {
							switch (idev.network_type) {
							case 1:
								strNetType += "(無線綁homeAP box)";
								break;
							case 2:
								strNetType += "(無線綁homeAP box 但是enable拿掉)";
								break;
							case 3:
								strNetType += "(有線PPPOE)";
								break;
							case 4:
								strNetType += "(有線固定IP)";
								break;
							case 5:
								strNetType += "(有線DHCP box)";
								break;
							case 6:
								strNetType += "(無線綁某box kit)";
								break;
							case 7:
								strNetType += "(有線連某box kit)";
								break;
							}
						}
						String strDevMac = ConversionUtils
								.byteArrayToHexString(idev.mac_address);
						// Colons go in from the right so earlier offsets do not shift:
						// "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF". The hex string needs at
						// least 10 characters or insert throws.
						StringBuffer bufDevMac = new StringBuffer(strDevMac);
						bufDevMac.insert(10, ":");
						bufDevMac.insert(8, ":");
						bufDevMac.insert(6, ":");
						bufDevMac.insert(4, ":");
						bufDevMac.insert(2, ":");
						String strPPPoeInfo = "";
						// The PPPoE account lines are added only for network type 3.
						if ((idev.network_type) == 3) {
							strPPPoeInfo = "\nPPPoE帳號:"
									+ CommonUtils
											.getStrFromByteArray(idev.pppoe_account)
									+ "\nPPPoE密碼:"
									+ CommonUtils
											.getStrFromByteArray(idev.pppoe_password);
						}
						mstrInfo_net = "連線類型:"
								+ strNetType
								+ "\nIP位址:"
								+ CommonUtils
										.getStrFromByteArray(idev.ip_address)
								+ "\n通訊閘:"
								+ CommonUtils
										.getStrFromByteArray(idev.gateway)
								+ "\n子網路遮罩:"
								+ CommonUtils
										.getStrFromByteArray(idev.netmask)
								+ "\nDNS1:"
								+ CommonUtils.getStrFromByteArray(idev.dns1)
								+ "\nDNS2:"
								+ CommonUtils.getStrFromByteArray(idev.dns2)
								+ "\nSSID:"
								+ CommonUtils.getStrFromByteArray(idev.ssid_name)
								+ "\n網卡位址:" + bufDevMac.toString()
								+ strPPPoeInfo + "\n\n";

						txtVersion.setText(mstrInfo_dev + mstrInfo_net);
					} else if ((byte) baRecv[2] == (byte) 0x7E) {
						// Only for kind 2 is a ResultBack handled; it shows error 4 and exits if
						// result is 1 and the mac matches the connected node.
						if (mintNodeKind == 2) {
							CSTBCore idata = new CSTBCore(baRecv);
							CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
							idev.Byte256ToPkg(idata.data);
							if (idev.result == 1
									&& idev.mac == mNodeData.mac) {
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
					} else if (baRecv[2] == (byte) 0x76) {
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
						idev.Byte256ToPkg(idata.data);
						// An offline notice ends the screen only when both box_mac and kit_mac
						// match this device; other devices are ignored.
						if (idev.is_online == 0) {
							if (mDevice.box_mac == idev.identify.box_mac) {
								if (mDevice.mac == idev.identify.kit_mac) {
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
						}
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

	// ===============================================================================
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}

		// ---------------------------------------------------------------------------
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			if (nodeData != null
					&& nodeData.mac == mNodeData.mac
					&& mintNodeKind == kindType) {
				// A retry handler that already exists means this is a repeat failure, so 10000 is
				// added to push it into the dialog branch. For example, error 3 becomes 10003, and
				// the dialog shows code 3.
				if (mErrorUse != null)
					errorType += 10000;

				if (errorType >= 10000) {
					mDialog.endLoadingLogo();
					errorType -= 10000;

					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(
							true,
							getString(R.string.dialog_title_message),
							ErrorCodeUtils.getErrCodeDesc(
									getApplicationContext(), errorType));
				} else {
					// Otherwise the first failure shows the loading logo and hands the same
					// connect parameters to a delayed handler that retries.
					if (mErrorUse == null || !mErrorUse.isAlive()) {
						if (!mDialog.isLoadingLogoAlive())
							mDialog.showLoadingLogo();

						long[] lngaDev = new long[1];
						lngaDev[0] = mDevice.mac;
						mErrorUse = new ErrorMessageDelayHandler(
								ActivityUserDeviceNetInfo.this, errorType,
								mNodeData, mintNodeKind, lngaDev, onRecv,
								onStatus);
						mErrorUse.start();
					}
				}
			}
		}

		// ---------------------------------------------------------------------------
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// Success clears the retry handler, so a later failure is again treated as a first
			// one.
			if (nodeData != null) {
				mErrorUse = null;
				mDialog.endLoadingLogo();

				mNodeData = nodeData;
				mintNodeKind = kindType;

				// Only connect types 2 and 3 go on to request data; any other type shows an
				// error-mode dialog whose button closes the screen.
				int connectType = CSTBNetClient.getInstance().getConnectType();
				if (connectType == 2
						|| connectType == 3) {
					// On kind 2, a node without server auth is first sent the server-connect
					// command, before the net-info request.
					if (mintNodeKind == 2)
						if (!mNodeData.isServerAuth)
							sendServerConnectToBox(mNodeData);

					sendGetNetInfoCommand();
				} else {
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(
							true,
							getString(R.string.dialog_title_message),
							getString(R.string.dialog_content_errormode));
				}
			}
		}
	};

	// ===============================================================================
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Every dialog here that uses this listener ends the screen with -77, as the home
			// button does.
			setResult(-77);
			finish();
		}
	};

	// ===============================================================================
	// 伺服器連線 登入 已登入伺服器
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
		// A null node sends nothing.
		if (node != null) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 0x7A; // serverconnect_tobox
			icmd.data_size = 8;
			long thisMac = node.mac;
			// The mac is written little-endian into eight bytes. For example, mac 0x0102 gives
			// data[0]=0x02, data[1]=0x01 and zero in the rest.
			icmd.data[0] = (byte) (thisMac & 0x00000000000000FF);
			icmd.data[1] = (byte) ((thisMac >> 8) & 0x00000000000000FF);
			icmd.data[2] = (byte) ((thisMac >> 16) & 0x00000000000000FF);
			icmd.data[3] = (byte) ((thisMac >> 24) & 0x00000000000000FF);
			icmd.data[4] = (byte) ((thisMac >> 32) & 0x00000000000000FF);
			icmd.data[5] = (byte) ((thisMac >> 40) & 0x00000000000000FF);
			icmd.data[6] = (byte) ((thisMac >> 48) & 0x00000000000000FF);
			icmd.data[7] = (byte) ((thisMac >> 56) & 0x00000000000000FF);
			// Sent as connection kind 2 with the node's serverSrcNo.
			CSTBNetClient.getInstance()
					.sendData(icmd.toByteArray(), node,
							2,
							node.serverSrcNo);
		}
	}

	// ===============================================================================
	private void sendGetNetInfoCommand() {
		// With kind 0 no connection exists, so no request is sent.
		if (mintNodeKind != 0) {
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 0x00;
			icmd.command_type = (byte) 0xE6;

			CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
			// The device's identity is packed into the payload so the reply can be matched to this
			// device.
			mDevice.exportPKG(idev);
			icmd.data = idev.PkgToByte256();
			// Only the first 19 bytes of the 256-byte packed identity are counted as payload.
			icmd.data_size = 19;
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
		}
	}

}// =========================================================================================
