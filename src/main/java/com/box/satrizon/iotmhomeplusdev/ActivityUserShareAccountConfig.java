/*
 * Builds a screen that creates or edits one shared account (phone number, nickname, validity
 * dates) and chooses which local devices that account may use, then submits the result to the
 * server. onResume connects CSTBNetClient with onRecv and onStatus. onConnectComplete starts a
 * polling thread that asks for share rights. Command-12 replies fill mlstServerRight until a reply
 * with zero devices turns the client's node device list into adapter rows. Pressing finish
 * collects the changed rows, and a second thread sends the account (state S_SEND_ACCOUNT) and then
 * the rights in packages of six (S_SEND_DEVICERIGHT). Command-8 and command-14 replies advance it
 * through the shared counters and flags.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.utility.CheckPhoneNumUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Takes the extras NODE, PHONE, SHARE_DATA and EDIT_MODE. On success it returns RESULT_OK with
 * SHARE_DATA and EDIT_MODE. Exit dialogs return RESULT_CANCELED, and onStart can return -77.
 */
public class ActivityUserShareAccountConfig extends Activity {

	public static final String	TAG					= "ActivityUserShareAccountConfig";
	/**
	 * These are the two values of mintThreadState. The account record is normally sent first, and
	 * a successful command-8 reply moves the thread on to the device-right packages.
	 */
	public static final int		S_SEND_ACCOUNT		= 0;
	public static final int		S_SEND_DEVICERIGHT	= 1;
	/**
	 * Starts at -1 so that the first configuration change always counts as a new orientation.
	 */
	private int					oldOrientation		= -1;
	/**
	 * Supplies the client phone number and identify id for the share-right query, and is closed in
	 * onDestroy.
	 */
	private CSTBLocalClient		mLClient;
	/**
	 * Started in onResume and stopped in onPause.
	 */
	private Receive_Foreground	mRecNotify;

	/**
	 * Target of every sendData call. When the NODE extra is absent, onResume replaces it with the
	 * empty InfoData used for connecting.
	 */
	CSTBNetServiceMember.InfoData			mNodeData;
	/**
	 * Holds the PHONE extra in edit mode and is cleared in add mode. On finish it is built from
	 * the zone code and the typed number, then normalised. Command-12 replies are kept only when
	 * their user name equals it.
	 */
	String									mstrPhone;
	/**
	 * mShareSet is the working settings that the date pickers and the finish handler write into.
	 * mShareSet_org is a copy taken in onCreate, and in edit mode the account is resent only when
	 * the two differ.
	 */
	CSTBCore.ShareAccountSetting			mShareSet;
	CSTBCore.ShareAccountSetting			mShareSet_org;
	/**
	 * Expanded or collapsed state of the user section and the device-list section, toggled by
	 * their header text views.
	 */
	private boolean							mblnIsShowUserData, mblnIsShowUserData2;
	private boolean							mblnIsEditMode;
	private DialogUtils						mDialog;
	/**
	 * Rows whose rights changed. It stays null until finish is first pressed, and the reply
	 * handlers act only while it is non-null and mblnIsSend is true.
	 */
	private ArrayList<DeviceSRight>			mlstSendData;
	/**
	 * Rights reported by the server for mstrPhone. It is cleared on each resume and used to seed
	 * the adapter rows.
	 */
	private ArrayList<DeviceSRightFromServer>	mlstServerRight;
	/**
	 * Set from the UI and receive callbacks and read by the worker threads, so they are volatile.
	 * mblnThreadStop ends both loops, while mblnThreadStopG ends only the polling loop.
	 */
	private volatile boolean				mblnThreadStop, mblnThreadStopG;
	private Thread							mthread_getShareDevice, mthread_sendShareDevice;
	/**
	 * Tick counters for the 50-ticking loops. A value of 0 means send on this tick, and each later
	 * tick counts up until the resend limit resets it to 0.
	 */
	private int								mintThreadCount, mintThreadCountG, mintThreadState;
	/**
	 * mintTotalPkg is the number of six-row packages, rounded up. mintNowPkg is the index of the
	 * package being sent, and it moves forward on each command-14 reply.
	 */
	private int								mintTotalPkg, mintNowPkg;
	/**
	 * Incremented before each share-right query, wrapping as a byte. Replies carrying any other
	 * serial number are ignored.
	 */
	private byte							mbSendSerialNo;
	/**
	 * mblnIsSend is set when finish is accepted, which blocks a second submit until the next
	 * onResume. mblnNeedReturnToMainPage drives the onStart check.
	 */
	private boolean							mblnNeedReturnToMainPage, mblnIsSend;
	/**
	 * Parallel arrays read at the same spinner position: the names fill the spinner and the
	 * numbers give the zone code.
	 */
	private String[]						straListZoneName, straListZoneNumber;	//手機區碼列表
	TextView								txtUserZone, txtName, txtNickName, txtValidDate, txtDeviceList;
	LinearLayout							llayoutPhone;									//手機區塊
	Spinner									spinnerPhone;									//手機區碼選單
	EditTextByteLength						editPhone, editNickName;
	LinearLayout							llayoutValidDate, llayoutDeviceList;
	Button									btnStartDate;									//開始日期
	Button									btnStopDate;									//結束日期
	ListView								listDeviceList;									//裝置列表
	private DeviceListAdapter				mAdapter;
	/**
	 * Only devices whose main_type appears in this list become rows in the device list.
	 */
	public static final short				TARGETDEVTYPES[]	= { 15, 19, 24, 25, 26, 27, 28, 301, 302, 303, 304, 305, 306, 307, 308, 309, 310, 311, 312, 313, 314, 316, 317, 318, 319, 320, 321, 322, 323, 324, 325, 326, 327 };
	CSTBNetClient.OnRecviceListener			onRecv				= new CSTBNetClient.OnRecviceListener() {
																	// Only packets whose second byte is 4 are handled,
																	// and the third byte then selects the reply kind.
																	// This method updates shared fields that the worker
																	// threads read.
																	@Override
																	public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
																		switch (baRecv[1]) {
																			case 4:
																				switch (baRecv[2]) {
																					case 14:
																						// A package acknowledgement. Once mintNowPkg has
																						// reached mintTotalPkg the screen returns; otherwise
																						// the index moves on and the zeroed counter makes
																						// the send thread build and send the next package on
																						// its next tick. With 8 rows the total is 2: acks
																						// move the index 0→1→2, then an empty package is
																						// sent for index 2, and its ack finds 2 >= 2 and
																						// finishes.
																						if (mblnIsSend && mlstSendData != null) {
																							if (mintNowPkg >= mintTotalPkg) {
																								mDialog.endLoadingLogo();
																								Intent idata = new Intent();
																								idata.putExtra("SHARE_DATA", mShareSet);
																								idata.putExtra("EDIT_MODE", mblnIsEditMode);
																								setResult(RESULT_OK, idata);
																								finish();
																							} else {
																								mintNowPkg++;
																								mintThreadCount = 0;
																							}
																						}
																						break;
																					case 12:
																						// A share-right reply. Only the reply to the latest
																						// query, matched by serial number, is processed.
																						CSTBCore core = new CSTBCore(baRecv);
																						CSTBCore.UserDeviceRight idev = new CSTBCore.UserDeviceRight();
																						idev.Byte256ToPkg(core.data);
																						if (mbSendSerialNo == idev.serial_no) {
																							// Each matching reply pulls the polling counter back
																							// by 10 ticks, which delays the next re-query while
																							// replies are still arriving.
																							if (mintThreadCountG > 10) {
																								mintThreadCountG -= 10;
																							}
																							// A reply with zero devices ends the list. Polling
																							// stops, and the rows are built from the client's
																							// node device list.
																							if (idev.total_device_number == 0) {
																								if (mthread_getShareDevice != null) {
																									mthread_getShareDevice.interrupt();
																									mblnThreadStopG = true;
																									mthread_getShareDevice = null;
																								}
																								// The rows are built on the receive thread and
																								// handed to the UI thread. The adapter list is only
																								// replaced there.
																								final ArrayList<DeviceSRight> lstNew = new ArrayList<DeviceSRight>();
																								ArrayList<CSTBDevicePack> lstPack = CSTBNetClient.getInstance().getNodeDeviceList();
																								for (CSTBDevicePack pak : lstPack) {
																									CSTBDeviceInfo dev = pak.mDevice;
																									boolean isTargetDev = false;
																									for (short devtype : TARGETDEVTYPES) {
																										if (dev.main_type == devtype) {
																											isTargetDev = true;
																											break;
																										}
																									}
																									if (!isTargetDev) {
																										continue;
																									}
																									// Devices of main_type 19 also need
																									// onvifcam_is_in_availlist unless the debug flag is
																									// set.
																									if (dev.main_type == 19 && !ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail && !dev.devOnvifCam.onvifcam_is_in_availlist) {
																										continue;
																									}
																									// The debug flag marks every device as userType 1,
																									// so all target devices are listed.
																									if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth) {
																										dev.userType = 1;
																									}
																									// Only devices with userType 1 become rows.
																									if (dev.userType == 1) {
																										DeviceSRight ds = new DeviceSRight();
																										ds.device = dev;
																										// A server right is matched on box MAC, kit MAC and
																										// device id, and the first match wins. An unmatched
																										// row keeps enable 0 and a fresh ValidityPeriod.
																										// enable_org records the loaded value so the finish
																										// handler can detect a change.
																										for (DeviceSRightFromServer dsrs : mlstServerRight) {
																											if (dev.box_mac == dsrs.identify.box_mac
																													&& dev.mac == dsrs.identify.kit_mac && dev.device_id == dsrs.identify.device_id) {
																												ds.enable = dsrs.enable;
																												ds.enable_org = dsrs.enable;
																												ds.validity_period = dsrs.validity_period;
																												break;
																											}
																										}
																										lstNew.add(ds);
																									}
																								}
																								runOnUiThread(new Runnable() {
																									public void run() {
																										mAdapter.mlstData.clear();
																										mAdapter.mlstData.addAll(lstNew);
																										mAdapter.notifyDataSetChanged();
																									}
																								});
																							} else {
																								// Any other count is one page of rights. Its entries
																								// are appended only when the reply's user name
																								// equals mstrPhone.
																								String thisPhone = CommonUtils.getStrFromByteArray(idev.user_name);
																								if (mstrPhone.equals(thisPhone)) {
																									for (int i = 0; i < idev.total_device_number; i++) {
																										DeviceSRightFromServer dsrs = new DeviceSRightFromServer();
																										dsrs.enable = idev.enables[i];
																										dsrs.identify = idev.devices[i];
																										dsrs.validity_period = idev.validity_period[i];
																										mlstServerRight.add(dsrs);
																									}
																								}
																							}
																						}

																						break;
																					case 8:
																						// The result of the account submission. A positive
																						// result either finishes, when no device rows
																						// changed, or switches the thread to sending rights
																						// with its counter at 0 so it sends at once. Any
																						// other result stops the thread and shows a failure
																						// dialog that exits.
																						CSTBCore core2 = new CSTBCore(baRecv);
																						CSTBCore.ResultBack idev2 = new CSTBCore.ResultBack();
																						idev2.Byte256ToPkg(core2.data);
																						if (mblnIsSend && mlstSendData != null) {
																							if (idev2.result > 0) {
																								if (mlstSendData.isEmpty()) {
																									Intent idata = new Intent();
																									idata.putExtra("SHARE_DATA", mShareSet);
																									idata.putExtra("EDIT_MODE", mblnIsEditMode);
																									setResult(RESULT_OK, idata);
																									finish();
																								} else {
																									mintThreadState = S_SEND_DEVICERIGHT;
																									mintThreadCount = 0;
																								}
																							} else {
																								mblnThreadStop = true;
																								mDialog.endLoadingLogo();
																								mDialog.setOnClickListener_Negative(onDialog_exit);
																								mDialog.setOnClickListener_Positive(null);
																								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
																												getString(R.string.dialog_content_serverNewAccountFail));
																							}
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
	CSTBNetClient.OnStatusListener			onStatus			= new CSTBNetClient.OnStatusListener() {
																	@Override
																	public void onLargeDataFail(String strIP, int intPort) {
																	}

																	// Error types 1, 2 and 5 show the error text with an
																	// exit button. Every other type is ignored.
																	@Override
																	public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
																		switch (errorType) {
																			case 1:
																			case 2:
																			case 5:
																				mDialog.setOnClickListener_Negative(onDialog_exit);
																				mDialog.setOnClickListener_Positive(null);
																				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
																								ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
																				break;
																		}
																	}

																	// Starts the polling thread only if none is running,
																	// resetting both stop flags and its counter, and
																	// then asks for the device list again.
																	@Override
																	public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
																		if (mthread_getShareDevice == null || !mthread_getShareDevice.isAlive()) {
																			mblnThreadStop = false;
																			mblnThreadStopG = false;
																			mintThreadCountG = 0;
																			mthread_getShareDevice = new Thread(mRunnable_getShareDevice);
																			mthread_getShareDevice.start();
																		}
																		sendGetDeviceCommand();

																	}
																};
	View.OnClickListener					onClick				= new View.OnClickListener() {
																	// Handles the section headers, the two date buttons,
																	// back, and finish.
																	@Override
																	public void onClick(View v) {
																		switch (v.getId()) {
																			case R.id.txtUserZone_user_shareaccount_config:
																				mblnIsShowUserData = (mblnIsShowUserData == true) ? false : true;
																				updateShowZone();
																				break;
																			case R.id.btnStartDate_user_shareaccount_config:
																				DatePickerDialog.OnDateSetListener o = new DatePickerDialog.OnDateSetListener() {
																					// DatePicker months count from 0 while the settings
																					// store 1 to 12. Hence the +1 here and the -1 when
																					// the dialog opens: picking March gives month 2,
																					// which is stored as 3.
																					@Override
																					public void onDateSet(DatePicker view, int year, int month, int day) {
																						mShareSet.validity_period.start_year = (short) year;
																						mShareSet.validity_period.start_month = (byte) (month + 1);
																						mShareSet.validity_period.start_day = (byte) day;
																						// Formats as yyyy/MM/dd with Locale.US, so the
																						// digits are always ASCII.
																						String strStartDate = String.format(Locale.US, "%04d", mShareSet.validity_period.start_year) + "/"
																										+ String.format(Locale.US, "%02d", mShareSet.validity_period.start_month) + "/"
																										+ String.format(Locale.US, "%02d", mShareSet.validity_period.start_day);
																						btnStartDate.setText(strStartDate);
																					}
																				};
																				DatePickerDialog ddialog = new DatePickerDialog(ActivityUserShareAccountConfig.this, o,
																								mShareSet.validity_period.start_year, mShareSet.validity_period.start_month - 1,
																								mShareSet.validity_period.start_day);
																				ddialog.show();
																				break;
																			case R.id.btnStopDate_user_shareaccount_config:
																				DatePickerDialog.OnDateSetListener o2 = new DatePickerDialog.OnDateSetListener() {
																					@Override
																					public void onDateSet(DatePicker view, int year, int month, int day) {
																						mShareSet.validity_period.end_year = (short) year;
																						mShareSet.validity_period.end_month = (byte) (month + 1);
																						mShareSet.validity_period.end_day = (byte) day;
																						String strEndDate = String.format(Locale.US, "%04d", mShareSet.validity_period.end_year) + "/"
																										+ String.format(Locale.US, "%02d", mShareSet.validity_period.end_month) + "/"
																										+ String.format(Locale.US, "%02d", mShareSet.validity_period.end_day);
																						btnStopDate.setText(strEndDate);
																					}
																				};
																				DatePickerDialog dialog2 = new DatePickerDialog(ActivityUserShareAccountConfig.this, o2,
																								mShareSet.validity_period.end_year, mShareSet.validity_period.end_month - 1,
																								mShareSet.validity_period.end_day);
																				dialog2.show();
																				break;
																			case R.id.txtDeviceList_user_shareaccount_config:
																				mblnIsShowUserData2 = (mblnIsShowUserData2 == true) ? false : true;
																				updateShowZone2();
																				break;
																			case R.id.imgBack_user_shareaccount_config:
																				onBackPressed();
																				break;
																			case R.id.imgFinish_user_shareaccount_config:
																				// Ignored while a submit is in progress.
																				if (!mblnIsSend) {
																					if (editPhone.getText().toString().equals("")) {
																						Toast.makeText(getApplicationContext(), "帳號請勿為空", Toast.LENGTH_SHORT).show();
																						break;
																					}
																					// The number is built from the zone code only when
																					// mstrPhone is empty, which holds in add mode or
																					// after a rejected format. Edit mode keeps the PHONE
																					// extra, because the phone row is hidden there.
																					if (mstrPhone == null || mstrPhone.equals("")) {
																						mstrPhone = String.valueOf(straListZoneNumber[spinnerPhone.getSelectedItemPosition()])
																										+ editPhone.getText().toString();
																					}
																					// A zone entry that is not numeric leaves the zone
																					// code at 0.
																					int zone_code = 0;
																					try {
																						zone_code = Integer.parseInt(straListZoneNumber[spinnerPhone.getSelectedItemPosition()]);
																					} catch (java.lang.NumberFormatException e) {
																					}
																					// An empty string from the format check is treated
																					// as rejection, and the user may press finish again.
																					mstrPhone = CheckPhoneNumUtils.checkPhoneFormat(mstrPhone, zone_code);
																					if (mstrPhone.equals("")) {
																						Toast.makeText(getApplicationContext(), "電話號碼格式有誤", Toast.LENGTH_SHORT).show();
																						break;
																					}

																					mblnIsSend = true;
																					// Arrays.copyOf pads with zero bytes or truncates,
																					// to 20 bytes for the name and 32 for the nickname.
																					// getBytes uses the platform default charset.
																					mShareSet.user_name = Arrays.copyOf(mstrPhone.getBytes(), 20);
																					mShareSet.user_nickname = Arrays.copyOf(editNickName.getText().toString().getBytes(), 32);
																					mlstSendData = new ArrayList<DeviceSRight>();
																					// A row is sent when its enable value changed, or
																					// when it is enabled and its period differs from the
																					// account period. Each row sent takes a copy of the
																					// account period.
																					for (DeviceSRight dsr : mAdapter.mlstData) {
																						boolean blnIsChange = false;
																						if (dsr.enable != dsr.enable_org) {
																							blnIsChange = true;
																						} else if (dsr.enable != 0) {
																							if (!dsr.validity_period.compare(mShareSet.validity_period)) {
																								blnIsChange = true;
																							}
																						}
																						if (blnIsChange) {
																							dsr.validity_period = mShareSet.validity_period.copy();
																							mlstSendData.add(dsr);
																						}
																					}
																					// The count is rounded up to whole packages of six,
																					// so 13 rows give 2 + 1 = 3 packages.
																					int ssize = mlstSendData.size();
																					mintTotalPkg = ssize / 6;
																					if (ssize % 6 != 0) {
																						mintTotalPkg++;
																					}
																					mintNowPkg = 0;
																					// Edit mode skips the account record when the
																					// settings equal the onCreate copy. If no device
																					// rows changed either, nothing is sent and the
																					// screen goes back.
																					if (mthread_sendShareDevice == null || !mthread_sendShareDevice.isAlive()) {
																						mintThreadCount = 0;
																						mblnThreadStop = false;
																						if (!mblnIsEditMode) {
																							mintThreadState = S_SEND_ACCOUNT;
																						} else {
																							if (!mShareSet.compare(mShareSet_org)) {
																								mintThreadState = S_SEND_ACCOUNT;
																							} else {
																								mintThreadState = S_SEND_DEVICERIGHT;
																								if (mlstSendData.isEmpty()) {
																									onBackPressed();
																									break;
																								}
																							}
																						}
																						mthread_sendShareDevice = new Thread(mRunnable_sendShareDevice);
																						mthread_sendShareDevice.start();
																					}
																					mDialog.setOnTimeOutListener(onDialogTimeout);
																					// The loading timeout grows with the package count.
																					// For example, 3 packages give 3 * 1000 + 10000 =
																					// 13000.
																					mDialog.showLoadingLogo(mintTotalPkg * 1000 + 10000);
																				}

																				break;
																			default:
																				break;
																		}
																	}
																};
	AdapterView.OnItemClickListener			onListViewItemClick	= new AdapterView.OnItemClickListener() {
																	@Override
																	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
																	}
																};
	/**
	 * Shows a timeout alert whose only button exits with RESULT_CANCELED.
	 */
	DialogUtils.OnDialogTimeOut				onDialogTimeout		= new DialogUtils.OnDialogTimeOut() {
																	@Override
																	public void onTimeout() {
																		mDialog.endLoadingLogo();
																		mDialog.setOnClickListener_Negative(onDialog_exit);
																		mDialog.setOnClickListener_Neutral(null);
																		mDialog.setOnClickListener_Positive(null);
																		mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));

																	}
																};
	DialogInterface.OnClickListener			onDialog_nothing	= new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int which) {
																		//無動作
																	}
																};
	/**
	 * Returns RESULT_CANCELED and closes the screen. It is used by the failure, error and timeout
	 * alerts.
	 */
	DialogInterface.OnClickListener			onDialog_exit		= new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int which) {
																		setResult(RESULT_CANCELED);
																		finish();
																	}
																};
	/**
	 * Message 0 closes the loading logo, and all other messages are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler									mhandler			= new Handler() {
																	@Override
																	public void handleMessage(Message msg) {
																		switch (msg.what) {
																			case 0:
																				mDialog.endLoadingLogo();
																				break;
																			default:
																				break;
																		}
																	}
																};

	/**
	 * In edit mode SHARE_DATA must be present, because updateComponent reads mShareSet before any
	 * null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_shareaccount_config);
		LogCollect.d(TAG, "onCreate");

		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mstrPhone = getIntent().getStringExtra("PHONE");
		mShareSet = (CSTBCore.ShareAccountSetting) getIntent().getSerializableExtra("SHARE_DATA");
		mblnIsEditMode = getIntent().getBooleanExtra("EDIT_MODE", false);

		// Add mode starts with an empty phone and the widest period, 1900/01/01 00:00 to
		// 2900/12/31 23:59.
		if (!mblnIsEditMode) {
			mstrPhone = "";
			if (mShareSet == null) {
				mShareSet = new CSTBCore.ShareAccountSetting();
			}

			mShareSet.validity_period.start_year = 1900;
			mShareSet.validity_period.start_month = 1;
			mShareSet.validity_period.start_day = 1;
			mShareSet.validity_period.start_hour = 0;
			mShareSet.validity_period.start_min = 0;
			mShareSet.validity_period.end_year = 2900;
			mShareSet.validity_period.end_month = 12;
			mShareSet.validity_period.end_day = 31;
			mShareSet.validity_period.end_hour = 23;
			mShareSet.validity_period.end_min = 59;
		}
		if (mShareSet != null) {
			mShareSet_org = mShareSet.copy();
		}

		mlstServerRight = new ArrayList<DeviceSRightFromServer>();

		// Edit mode opens with the user section collapsed, because the phone number is fixed
		// there.
		if (mblnIsEditMode) {
			mblnIsShowUserData = false;
			mblnIsShowUserData2 = true;
		} else {
			mblnIsShowUserData = true;
			mblnIsShowUserData2 = true;
		}

		this.straListZoneName = getResources().getStringArray(R.array.act_user_share_phone_zone_desc);
		this.straListZoneNumber = getResources().getStringArray(R.array.act_user_share_phone_zone_no);

		// Starts false so that the first onStart sets it rather than finishing.
		mblnNeedReturnToMainPage = false;
		mDialog = new DialogUtils(this);

		mLClient = new CSTBLocalClient(this.getApplicationContext());
		mRecNotify = new Receive_Foreground(this);

		txtUserZone = (TextView) findViewById(R.id.txtUserZone_user_shareaccount_config);
		txtName = (TextView) findViewById(R.id.txtName_user_shareaccount_config);
		llayoutPhone = (LinearLayout) findViewById(R.id.llayoutPhone_user_shareaccount_config);
		spinnerPhone = (Spinner) findViewById(R.id.spinnerPhone_user_shareaccount_config);
		editPhone = (EditTextByteLength) findViewById(R.id.editPhone_user_shareaccount_config);
		txtNickName = (TextView) findViewById(R.id.txtNickName_user_shareaccount_config);
		editNickName = (EditTextByteLength) findViewById(R.id.editNickName_user_user_shareaccount_config);
		txtValidDate = (TextView) findViewById(R.id.txtValidDate_user_shareaccount_config);
		llayoutValidDate = (LinearLayout) findViewById(R.id.llayoutValidDate_user_shareaccount_config);
		btnStartDate = (Button) findViewById(R.id.btnStartDate_user_shareaccount_config);
		btnStopDate = (Button) findViewById(R.id.btnStopDate_user_shareaccount_config);
		txtDeviceList = (TextView) findViewById(R.id.txtDeviceList_user_shareaccount_config);
		llayoutDeviceList = (LinearLayout) findViewById(R.id.llayoutDeviceList_user_shareaccount_config);
		listDeviceList = (ListView) findViewById(R.id.listviewDeviceList_user_shareaccount_config);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_shareaccount_config);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_shareaccount_config);
		ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_shareaccount_config);
		ImageView imgAdd = (ImageView) findViewById(R.id.imgFinish_user_shareaccount_config);

		txtTitle.setText(getString(R.string.act_user_sharedevice_list_title));

		imgHome.setVisibility(View.INVISIBLE);
		imgAdd.setImageResource(R.drawable.img_sure);

		// The adapter starts empty and is filled from onRecv once the server rights have been
		// loaded.
		mAdapter = new DeviceListAdapter(this.getApplicationContext(), null);
		listDeviceList.setAdapter(mAdapter);
		listDeviceList.setOnItemClickListener(onListViewItemClick);

		// The spinner lists the zone names, and position 0 is selected first.
		ArrayAdapter<String> relayLunchList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, straListZoneName);
		relayLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinnerPhone.setAdapter(relayLunchList);
		spinnerPhone.setSelection(0);

		// The fields are filled before the sections are shown, and updateShowZone reads mstrPhone
		// for the header.
		updateComponent();
		updateShowZone();
		updateShowZone2();

		imgAdd.setClickable(true);
		imgAdd.setOnClickListener(onClick);
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		txtUserZone.setClickable(true);
		txtUserZone.setOnClickListener(onClick);
		btnStartDate.setOnClickListener(onClick);
		btnStopDate.setOnClickListener(onClick);
		txtDeviceList.setClickable(true);
		txtDeviceList.setOnClickListener(onClick);
	}

	/*-------------------------------------------------------------------------------------------------------------------------------*/

	@Override
	protected void onResume() {
		// Every resume reloads from scratch. It clears the rows and server rights, re-enables
		// finish, and connects with an empty InfoData. The device-list request is sent here as
		// well as in onConnectComplete.
		super.onResume();
		mblnIsSend = false;
		mAdapter.mlstData.clear();
		mlstServerRight.clear();
		mRecNotify.startReceive();
		CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
		CSTBNetClient.getInstance().connect(this.getApplicationContext(), nullNodeData, 0, onRecv, onStatus);
		if (mNodeData == null) {
			mNodeData = nullNodeData;
		}
		sendGetDeviceCommand();
	}

	/**
	 * The first start only sets the flag. Any later start while the flag is still set returns -77
	 * and closes, unless onActivityResult has cleared it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = true;
		}
	}

	/**
	 * Stops both loops through interrupt and the stop flags, then disconnects. Only the polling
	 * thread is restarted, by the next onConnectComplete.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (mthread_getShareDevice != null) {
			mthread_getShareDevice.interrupt();
			mblnThreadStopG = true;
		}
		if (mthread_sendShareDevice != null) {
			mthread_sendShareDevice.interrupt();
			mblnThreadStop = true;
		}
		mDialog.endLoadingLogo();
		CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLClient != null) {
			mLClient.close();
		}
	}

	/**
	 * Result codes of -77 or lower are passed on up and close this screen. Any other code clears
	 * the flag that onStart checks.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
		}
	}

	/**
	 * Records the new orientation. Both orientation branches leave the layout unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 螢幕方向
		if (oldOrientation != newConfig.orientation) {
			oldOrientation = newConfig.orientation;
			switch (newConfig.orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					// VERTICAL
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					// HORIZONTAL
					break;

				default:
					break;
			}
		}
	}

	/*-------------------------------------------------------------------------------------------------------------------------------*/

	private void updateComponent() {
		// Drops the first three characters of the stored user name before showing it in the phone
		// field. Names of three characters or fewer are shown whole.
		String strPhone_tmp = CommonUtils.getStrFromByteArray(mShareSet.user_name);
		if (strPhone_tmp.length() > 3) {
			strPhone_tmp = strPhone_tmp.substring(3);
		}
		editPhone.setText(strPhone_tmp);
		editNickName.setText(CommonUtils.getStrFromByteArray(mShareSet.user_nickname));

		String strStartDate = String.format(Locale.US, "%04d", mShareSet.validity_period.start_year) + "/"
						+ String.format(Locale.US, "%02d", mShareSet.validity_period.start_month) + "/"
						+ String.format(Locale.US, "%02d", mShareSet.validity_period.start_day);
		btnStartDate.setText(strStartDate);
		String strEndDate = String.format(Locale.US, "%04d", mShareSet.validity_period.end_year) + "/"
						+ String.format(Locale.US, "%02d", mShareSet.validity_period.end_month) + "/"
						+ String.format(Locale.US, "%02d", mShareSet.validity_period.end_day);
		btnStopDate.setText(strEndDate);

	}

	/**
	 * In edit mode the name and phone rows stay hidden and the header shows mstrPhone. ⇩ marks an
	 * expanded section and ⇨ a collapsed one.
	 */
	private void updateShowZone() {
		if (mblnIsEditMode) {
			if (mblnIsShowUserData) {
				String strUserZone = "⇩" + getString(R.string.act_user_shareaccount_config_userzone) + "("
								+ getString(R.string.act_user_shareaccount_config_userzone_phone)
								+ mstrPhone + "):";
				txtUserZone.setText(strUserZone);
				txtName.setVisibility(View.GONE);
				llayoutPhone.setVisibility(View.GONE);
				txtNickName.setVisibility(View.VISIBLE);
				editNickName.setVisibility(View.VISIBLE);
				txtValidDate.setVisibility(View.VISIBLE);
				llayoutValidDate.setVisibility(View.VISIBLE);
			} else {
				String strUserZone = "⇨" + getString(R.string.act_user_shareaccount_config_userzone) + "("
								+ getString(R.string.act_user_shareaccount_config_userzone_phone)
								+ mstrPhone + "):";
				txtUserZone.setText(strUserZone);
				txtName.setVisibility(View.GONE);
				llayoutPhone.setVisibility(View.GONE);
				txtNickName.setVisibility(View.GONE);
				editNickName.setVisibility(View.GONE);
				txtValidDate.setVisibility(View.GONE);
				llayoutValidDate.setVisibility(View.GONE);
			}
		} else {
			if (mblnIsShowUserData) {
				String strUserZone = "⇩" + getString(R.string.act_user_shareaccount_config_userzone) + ":";
				txtUserZone.setText(strUserZone);
				txtName.setVisibility(View.VISIBLE);
				llayoutPhone.setVisibility(View.VISIBLE);
				txtNickName.setVisibility(View.VISIBLE);
				editNickName.setVisibility(View.VISIBLE);
				txtValidDate.setVisibility(View.VISIBLE);
				llayoutValidDate.setVisibility(View.VISIBLE);
			} else {
				String strUserZone = "⇨" + getString(R.string.act_user_shareaccount_config_userzone) + ":";
				txtUserZone.setText(strUserZone);
				txtName.setVisibility(View.GONE);
				llayoutPhone.setVisibility(View.GONE);
				txtNickName.setVisibility(View.GONE);
				editNickName.setVisibility(View.GONE);
				txtValidDate.setVisibility(View.GONE);
				llayoutValidDate.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows or hides the device list and sets the header arrow to match mblnIsShowUserData2.
	 */
	private void updateShowZone2() {
		if (mblnIsShowUserData2) {
			String strUserZone = "⇩" + getString(R.string.act_user_shareaccount_config_devicelist) + ":";
			txtDeviceList.setText(strUserZone);
			llayoutDeviceList.setVisibility(View.VISIBLE);
		} else {
			String strUserZone = "⇨" + getString(R.string.act_user_shareaccount_config_devicelist) + ":";
			txtDeviceList.setText(strUserZone);
			llayoutDeviceList.setVisibility(View.GONE);
		}
	}

	/**
	 * Every 50 ticks, when the counter is 0, it sends a share-right query for this client's phone
	 * and identify id under a new serial number. The counter resets after passing 500, so the
	 * query repeats about every 502 ticks until a zero-device reply or onPause stops it. The catch
	 * clears the interrupted status, so the stop flags are what end the loop.
	 */
	Runnable	mRunnable_getShareDevice	= new Runnable() {
												public void run() {
													while (!Thread.interrupted() && !mblnThreadStopG && !mblnThreadStop) {
														if (mintThreadCountG == 0) {
															mbSendSerialNo++;
															CSTBCore icmd = new CSTBCore();
															icmd.interface_type = 4;
															icmd.command_type = 11;
															CSTBCore.LoginNumber idev = new CSTBCore.LoginNumber();
															idev.user_name = Arrays.copyOf(mLClient.getClientPhoneNumber().getBytes(), 20);
															idev.identify_id = mLClient.getDeviceIdentifyIDForServerLoginInLong();
															idev.serial_no = mbSendSerialNo;
															icmd.data = idev.PkgToByte256();
															icmd.data_size = 29;
															CSTBNetClient.getInstance().sendData(icmd.toByteArray(), mNodeData, 2);
															mintThreadCountG++;
														} else if (mintThreadCountG > 500) {
															mintThreadCountG = 0;
														} else {
															mintThreadCountG++;
														}
														if (mblnThreadStopG || mblnThreadStop) {
															return;
														}
														try {
															Thread.sleep(50);
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
													}
												}
											};
	/**
	 * A state machine on mintThreadState, ticking every 50. The account record repeats about every
	 * 62 ticks until a command-8 reply, and a device-right package repeats about every 202 ticks
	 * until a command-14 reply. Those replies change the state or reset mintThreadCount from the
	 * receive thread.
	 */
	Runnable	mRunnable_sendShareDevice	= new Runnable() {
												public void run() {
													CSTBCore icmd;
													CSTBCore.UserDeviceRight sdev = new CSTBCore.UserDeviceRight();
													int intSdevPkg = -1;
													while (!Thread.interrupted() && !mblnThreadStop) {
														switch (mintThreadState) {
															case S_SEND_ACCOUNT:
																if (mintThreadCount == 0) {
																	icmd = new CSTBCore();
																	icmd.interface_type = 4;
																	icmd.command_type = 7;
																	if (mblnIsEditMode) {
																		// action_flag is 3 in edit mode and 1 when adding a
																		// new account.
																		mShareSet.action_flag = 3;
																	} else {
																		mShareSet.action_flag = 1;
																	}
																	icmd.data = mShareSet.PkgToByte256();
																	icmd.data_size = 68;
																	CSTBNetClient.getInstance().sendData(icmd.toByteArray(), mNodeData, 2);
																	mintThreadCount++;
																} else {
																	if (mintThreadCount > 60) {
																		mintThreadCount = 0;
																	} else {
																		mintThreadCount++;
																	}
																}
																break;
															case S_SEND_DEVICERIGHT:
																// With no changed rows, the result is returned
																// straight away.
																if (mlstSendData == null || mlstSendData.isEmpty()) {
																	Intent idata = new Intent();
																	idata.putExtra("SHARE_DATA", mShareSet);
																	idata.putExtra("EDIT_MODE", mblnIsEditMode);
																	setResult(RESULT_OK, idata);
																	finish();
																	break;
																}
																if (mintThreadCount == 0) {
																	icmd = new CSTBCore();
																	icmd.interface_type = 4;
																	icmd.command_type = 13;
																	CSTBCore.KitDeviceIdentify ikit;
																	// A package is rebuilt only when mintNowPkg differs
																	// from the last one built (starting at -1), so
																	// resends reuse the same package. Package n holds
																	// rows n*6 to n*6+5. With 8 rows, package 1 holds
																	// rows 6 and 7, and total_device_number is 2.
																	if (mintNowPkg != intSdevPkg) {
																		//生成封包
																		sdev = new CSTBCore.UserDeviceRight();
																		sdev.user_name = Arrays.copyOf(mstrPhone.getBytes(), 20);
																		int pkg_size = 0;
																		for (int i = 0; i < 6; i++) {
																			int idx = mintNowPkg * 6 + i;
																			if (idx >= mlstSendData.size()) {
																				break;
																			}
																			ikit = new CSTBCore.KitDeviceIdentify();
																			DeviceSRight dsr = mlstSendData.get(idx);
																			dsr.device.exportPKG(ikit);
																			sdev.enables[i] = dsr.enable;
																			sdev.validity_period[i] = dsr.validity_period;
																			sdev.devices[i] = ikit;
																			pkg_size++;
																		}
																		sdev.total_device_number = (byte) pkg_size;
																		intSdevPkg = mintNowPkg;
																	}
																	// An empty package sets the index to the total, so
																	// its acknowledgement finishes the screen.
																	if (sdev.total_device_number == 0) {
																		mintNowPkg = mintTotalPkg;
																	}
																	icmd.data = sdev.PkgToByte256();
																	icmd.data_size = -30;
																	CSTBNetClient.getInstance().sendData(icmd.toByteArray(), mNodeData, 2);
																	mintThreadCount++;
																} else {
																	if (mintThreadCount > 200) {
																		mintThreadCount = 0;
																	} else {
																		mintThreadCount++;
																	}
																}
																break;
														}
														if (mblnThreadStop) {
															return;
														}
														try {
															Thread.sleep(50);
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
													}
												}
											};

	/**
	 * Sends a request with command value 27 on interface 0, with every identify field set to zero.
	 * It is sent on each resume and each completed connection.
	 */
	private void sendGetDeviceCommand() {
		CSTBCore icmd = new CSTBCore();
		icmd.interface_type = 0;
		icmd.command_type = 27;
		CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
		idev.box_mac = 0x0;
		idev.kit_mac = 0x0;
		idev.device_type = 0x0;
		idev.device_id = 0x0;
		icmd.data = idev.PkgToByte256();
		icmd.data_size = 19;

		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), mNodeData, 2);
	}

	/*-------------------------------------------------------------------------------------------------------------------------------*/

	public class DeviceListAdapter extends BaseAdapter {
		/**
		 * Rows are owned by the activity: it replaces them on the UI thread, and the click
		 * handlers edit them in place.
		 */
		private LayoutInflater		mInflater;
		public ArrayList<DeviceSRight>	mlstData;

		public DeviceListAdapter(Context c, ArrayList<DeviceSRight> lstSrc) {
			mInflater = LayoutInflater.from(c);
			if (lstSrc == null) {
				mlstData = new ArrayList<DeviceSRight>();
			} else {
				mlstData = lstSrc;
			}
		}

		public int getCount() {
			return mlstData.size();
		}

		public Object getItem(int position) {
			return mlstData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Devices of main_type 19, 305, 313, 314 and 317 get a single checkbox, checked only when
		 * enable is 2. All others get two checkboxes. The first is checked for 2 or 3, and the
		 * second is checked only for 2 and is disabled and grey for 0. New click listeners are
		 * bound on every call, because recycled views change position.
		 */
		@SuppressLint({ "InflateParams", "ViewHolder" })
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_SD holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_sharedevice, null);
				holder = new ViewHolder_SD();
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName_item_sharedevice);
				holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck_item_sharedevice);
				holder.imgCheck2 = (ImageView) convertView.findViewById(R.id.imgCheck2_item_sharedevice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_SD) convertView.getTag();
			}

			DeviceSRight info = mlstData.get(position);
			holder.position = position;
			holder.txtName.setText(info.device.name);
			if (info.device.main_type == 19 || info.device.main_type == 305
							|| info.device.main_type == 314 || info.device.main_type == 313
							|| info.device.main_type == 317) {
				holder.imgCheck2.setVisibility(View.INVISIBLE);
				if (info.enable == 2) {
					holder.imgCheck.setImageResource(R.drawable.img_checkbox2_c);
				} else {
					holder.imgCheck.setImageResource(R.drawable.img_checkbox1_u);
				}
			} else {
				holder.imgCheck2.setVisibility(View.VISIBLE);
				if (info.enable == 2) {
					holder.imgCheck2.setEnabled(true);
					holder.imgCheck.setImageResource(R.drawable.img_checkbox2_c);
					holder.imgCheck2.setImageResource(R.drawable.img_checkbox2_c);
				} else if (info.enable == 3) {
					holder.imgCheck2.setEnabled(true);
					holder.imgCheck.setImageResource(R.drawable.img_checkbox2_c);
					holder.imgCheck2.setImageResource(R.drawable.img_checkbox1_u);
				} else {
					holder.imgCheck2.setEnabled(false);
					holder.imgCheck.setImageResource(R.drawable.img_checkbox1_u);
					holder.imgCheck2.setImageResource(R.drawable.img_checkbox1_u_gray);
				}
			}
			holder.imgCheck.setClickable(true);
			holder.imgCheck.setOnClickListener(new ItemCheck_Click(position));
			holder.imgCheck2.setClickable(true);
			holder.imgCheck2.setOnClickListener(new ItemCheck_Click(position));

			return convertView;
		}

		/**
		 * Caches the row views, stored as the view's tag.
		 */
		class ViewHolder_SD {
			int			position;
			TextView	txtName;
			ImageView	imgCheck;
			ImageView	imgCheck2;
		}

		/**
		 * Holds the row position captured when the view was bound.
		 */
		public class ItemCheck_Click implements View.OnClickListener {
			private int	mPos;

			public ItemCheck_Click(int position) {
				mPos = position;
			}

			/**
			 * The first box turns any positive enable value to 0 and 0 to 2. The second box
			 * switches 2 to 3, and any other value to 2.
			 */
			public void onClick(View v) {
				DeviceSRight ds = mAdapter.mlstData.get(mPos);
				switch (v.getId()) {
					case R.id.imgCheck_item_sharedevice:
						if (ds.enable > 0) {
							ds.enable = 0;
						} else {
							ds.enable = 2;
						}
						mAdapter.notifyDataSetChanged();
						break;
					case R.id.imgCheck2_item_sharedevice:
						if (ds.enable == 2) {
							ds.enable = 3;
						} else {
							ds.enable = 2;
						}
						mAdapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * One adapter row. enable is 0 when off, 2 when both boxes are checked, and 3 when only the
	 * first is checked. enable_org keeps the value loaded from the server, so a change can be
	 * detected on finish. The placeholder device is replaced when rows are built in onRecv.
	 */
	class DeviceSRight {
		public CSTBDeviceInfo			device	= new CSTBDeviceInfo((short) 0);
		public byte						enable;
		public byte						enable_org;
		public CSTBCore.ValidityPeriod	validity_period;
		public DeviceSRight() {
			validity_period = new CSTBCore.ValidityPeriod();
		}
	}

	/**
	 * One right from a command-12 reply, matched to local devices by box MAC, kit MAC and device
	 * id.
	 */
	class DeviceSRightFromServer {
		public CSTBCore.KitDeviceIdentify	identify;
		public byte							enable;
		public CSTBCore.ValidityPeriod		validity_period;
		public DeviceSRightFromServer() {
			identify = new CSTBCore.KitDeviceIdentify();
			validity_period = new CSTBCore.ValidityPeriod();
		}
	}

}
