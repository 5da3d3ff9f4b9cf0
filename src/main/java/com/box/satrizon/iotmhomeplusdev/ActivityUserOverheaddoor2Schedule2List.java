/*
 * Shows the schedules of one device relay as a list, lets the user add, edit and delete them, and
 * writes the whole list back to the device over the network client. On resume it connects for just
 * this device. When the connection completes, it sends a get-schedule request and merges each
 * reply into the adapter's list. Edits come back from the setup screen through onActivityResult or
 * from the context menu, and each one sets mblnIsChanged. On back, a dialog offers to send: a
 * worker thread then pushes one page of five slots, waits for the receive callback to acknowledge
 * it, then sends a closing empty page. The thread and the receive callback coordinate only through
 * the volatile page counters and the stop flag.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ActivityUserOverheaddoor2Schedule2List extends Activity {
	// local constant
	public final static String TAG = "ActivityUserOverheaddoor2Schedule2List";
	/**
	 * Request code for the setup screen, used both for adding (mintSelectPos -1) and for editing a
	 * row.
	 */
	public final static int CODE_USER_CONFIG = 0x2A;
	// global variable
	private DialogUtils mDialog;
	/**
	 * Started in onResume and stopped in onPause, so it is only active while this screen is in the
	 * foreground.
	 */
	private Receive_Foreground mRecNotify;
	/**
	 * Delayed-retry helper created on the first connect failure. While it is non-null, a further
	 * failure is treated as final and shown as an error dialog instead of starting another retry.
	 */
	private ErrorMessageDelayHandler mErrorUse;
	private SchAdapter mAdapter;
	private int oldOrientation = -1;
	/**
	 * Set by every add, edit or delete; when set outside demo mode, back asks whether to send the
	 * list to the device.
	 */
	private boolean mblnIsChanged;
	/**
	 * Armed at the end of each onStart and cleared by onActivityResult. If onStart runs while it
	 * is still armed, the screen returns -77 and closes.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Set when coming back from the setup screen, so the next connect-complete skips re-reading
	 * the schedules and the local edits are not overwritten.
	 */
	private boolean mblnNoNeedGetData;
	/**
	 * Worker that runs mRunnable_send. The interrupt and mblnThreadStop both end it: the stop flag
	 * is checked after each sleep, because the sleep swallows the interrupt.
	 */
	private Thread mthread_send;
	private volatile boolean mblnThreadStop;
	/**
	 * Ticks of 25 ms since the last send. The receive callback resets it to 0 to trigger the next
	 * send, and the worker resets it at 40 ticks (about one second) to resend.
	 */
	private volatile int mintThreadCount;
	/**
	 * Page the worker will send next; -1 means the closing empty page has been sent.
	 * mintRecvPageNo copies it on each positive acknowledgement, so a new page is only built when
	 * the two are equal.
	 */
	private volatile int mintSendPageNo;
	private volatile int mintRecvPageNo;
	/**
	 * Derived from the local IP string and sent as serial_no; replies are accepted only when they
	 * echo the same value.
	 */
	private long mlngIPInfo;
	private int mintSelectPos;// -1=Add

	CSTBNetServiceMember.InfoData mNodeData;
	CSTBDeviceInfo mDevice;
	private int mintNodeKind;
	/**
	 * Relay whose schedules are shown. It defaults to 3 when absent from the intent, and 3 also
	 * picks the relay4 label in the list.
	 */
	private byte mbRelayIndex;

	// function implement
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);

		// Kind 0 means demo mode: no connection is made and two sample schedules are listed
		// instead.
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		mbRelayIndex = getIntent().getByteExtra("RELAY_INDEX", (byte) 3);
		if (mintNodeKind == 0 && mDevice == null) {// Demo Mode
			// Demo mode still needs a device object, because getView reads mDevice.main_type for
			// every row.
			mDevice = new CSTBDeviceInfo((short) 302);
		}
		mthread_send = null;
		mblnThreadStop = false;
		mintThreadCount = 0;
		mintSendPageNo = 0;
		mintRecvPageNo = 0;
		mblnIsChanged = false;
		mblnNeedReturnToMainPage = false;
		mblnNoNeedGetData = false;
		// init
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_list);
		ListView listviewMain = (ListView) findViewById(R.id.listviewMain_user_common_list);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
		ImageView imgHome = (ImageView) findViewById(R.id.imgTool2_user_common_list);
		ImageView imgAdd = (ImageView) findViewById(R.id.imgTool3_user_common_list);

		txtTitle.setText(getString(R.string.act_user_smartplug_schedulelist_title));
		imgHome.setVisibility(View.INVISIBLE);
		imgAdd.setImageResource(R.drawable.img_add);
		ArrayList<CSTBCore.ScheduleElement> lstDevice = new ArrayList<CSTBCore.ScheduleElement>();

		// Sample rows: weekday 0x0F marks Sunday through Wednesday, and 0x13 marks Sunday, Monday
		// and Thursday, using the bit order getView reads.
		if (mintNodeKind == 0) {// Demo Mode
			CSTBCore.ScheduleElement fakebell01 = new CSTBCore.ScheduleElement();
			CSTBCore.ScheduleElement fakebell02 = new CSTBCore.ScheduleElement();
			fakebell01.no = 0;
			fakebell01.enable = 0;
			fakebell01.start_hour = 9;
			fakebell01.start_min = 10;
			fakebell01.end_hour = 22;
			fakebell01.end_min = 50;
			fakebell01.weekday = 0x0F;
			// Names are fixed 32-byte fields, so the encoded text is padded or cut to 32 bytes.
			fakebell01.name = Arrays.copyOf("工作中".getBytes(), 32);

			fakebell02.no = 1;
			fakebell02.enable = 1;
			fakebell02.start_hour = 6;
			fakebell02.start_min = 30;
			fakebell02.end_hour = 11;
			fakebell02.end_min = 20;
			fakebell02.weekday = 0x13;
			fakebell02.name = Arrays.copyOf("嫩逼羊".getBytes(), 32);
			lstDevice.add(fakebell01);
			lstDevice.add(fakebell02);
		}

		// get IP
		String strIPInfo = CommonUtils.getLocalIpAddress(this);
		// Each character byte is shifted in from the right, so only the last eight bytes of the
		// string remain. For "1.2", the bytes 0x31, 0x2E, 0x32 give 0x312E32. If no address is
		// found, the value stays 0.
		if (strIPInfo != null) {
			byte[] baTmp = strIPInfo.getBytes();
			mlngIPInfo = 0;
			for (int i = 0; i < baTmp.length; i++) {
				mlngIPInfo <<= 8;
				mlngIPInfo |= baTmp[i];
			}
		}
		mAdapter = new SchAdapter(getApplicationContext(), lstDevice);
		listviewMain.setAdapter(mAdapter);
		listviewMain.setOnItemClickListener(onListViewItemClick);
		listviewMain.setOnCreateContextMenuListener(lvCMenuList);
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
		imgAdd.setClickable(true);
		imgAdd.setOnClickListener(onClick);

	}

	@Override
	protected void onResume() {
		// Resets the send counters so a worker from before a pause cannot resume mid-exchange,
		// then connects for the single device MAC with onRecv and onStatus as callbacks.
		super.onResume();
		mblnThreadStop = false;
		mintThreadCount = 0;
		mintSendPageNo = 0;
		mintRecvPageNo = 0;
		mRecNotify.startReceive();
		if (mintNodeKind != 0) {
			long[] lngaDev = { mDevice.mac };
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv,
					onStatus);
		}

	}

	@Override
	protected void onStart() {
		// On the first start the flag is still false, so the screen stays. Returning here without
		// passing through onActivityResult finishes the screen with -77.
		super.onStart();
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause() {
		// Stops the sender and the connection in this order: stop flag and interrupt first, so the
		// worker does not send on a client that is being disconnected.
		super.onPause();
		mblnThreadStop = true;

		if (mthread_send != null && mthread_send.isAlive()) {
			mthread_send.interrupt();
		}
		mDialog.endLoadingLogo();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Only unsent edits on a real device prompt. The negative button sends through
		// onDialogClick_send, and the positive button discards and returns RESULT_CANCELED.
		if (mblnIsChanged && mintNodeKind != 0) {
			if (mDevice != null && mAdapter != null && mAdapter.mlstDevice != null) {
				mDialog.setOnClickListener_Negative(onDialogClick_send);
				mDialog.setOnClickListener_Positive(onDialogClick_cancel);
				mDialog.showAlertDialog(false, getString(R.string.dialog_title_message),
						getString(R.string.dialog_content_changeDevice));
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes of -77 or lower come from deeper screens asking to return to the main page, and
		// are passed on up unchanged.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
			// Any other return keeps this screen open, and the reconnect from onResume must not
			// reload the schedules over the local edits.
			mblnNoNeedGetData = true;
			switch (requestCode) {
			case CODE_USER_CONFIG:
				if (resultCode == RESULT_OK) {
					if (data != null) {
						CSTBCore.ScheduleElement schEL = (CSTBCore.ScheduleElement) data.getExtras().getSerializable(
								"SCHEDULE");
						CSTBDeviceInfo newDevice = (CSTBDeviceInfo) data.getExtras().getSerializable("DEVICE");
						if (newDevice != null) {
							mDevice = newDevice;
						}
						if (schEL != null) {
							// A new schedule gets the next index as its number, e.g. with two rows
							// it gets no 2. An edit copies the returned values into the existing
							// element, so its position in the list is kept.
							if (mintSelectPos == -1) {// Add
								schEL.no = (byte) mAdapter.mlstDevice.size();
								mAdapter.mlstDevice.add(schEL);
							} else if (mintSelectPos < mAdapter.mlstDevice.size()) {// Change
								CSTBCore.ScheduleElement schEL_org = mAdapter.mlstDevice.get(mintSelectPos);
								schEL_org.ImportData(schEL);
							}
							mAdapter.notifyDataSetChanged();
							mblnIsChanged = true;
						}
					}
				}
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

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only item id 0 (delete) exists; the menu is built in lvCMenuList.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = menuInfo.position;
		switch (item.getItemId()) {
		case 0:
			if (mAdapter != null) {
				mAdapter.mlstDevice.remove(position);
				// After a removal the remaining schedules are renumbered 0, 1, 2..., so each no
				// again equals its list position, as the send pages expect.
				int i = 0;
				for (CSTBCore.ScheduleElement sEL : mAdapter.mlstDevice) {
					sEL.no = (byte) i;
					i++;
				}
				mAdapter.notifyDataSetChanged();
				mblnIsChanged = true;
			}
			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Builds a get-schedule request for this device, tagged with mlngIPInfo. The relay index on
	 * the wire is the argument plus one. In demo mode nothing is sent.
	 */
	private void sendGetScheduleCmd(byte index) {
		if (mintNodeKind != 0) {
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 0;
			icmd.command_type = -62;
			CSTBCore.GetDeviceScheduleInfo icmd2 = new CSTBCore.GetDeviceScheduleInfo();
			mDevice.exportPKG(icmd2.identify);
			icmd2.serial_no = mlngIPInfo;
			icmd2.relay_index = (byte) (index + 1);
			icmd.data = icmd2.PkgToByte256();
			// Only the first 28 bytes of the 256-byte package count as payload.
			icmd.data_size = 28;
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray());
		}
	}

	// listener implement
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {

		}

		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// ignore packets of other node kinds or without node data
			if (kindType != mintNodeKind || (kindType == 1 && nodeData == null)
					|| (kindType == 3 && nodeData == null)) {
				return;
			}

			switch (baRecv[1]) {
			case 0:
				// A device-setting packet refreshes mDevice only when box MAC, kit MAC and device
				// id all match the shown device.
				if (baRecv[2] == 28 || baRecv[2] == 66) {// Device setting
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.LCSmartForBriLeafDeviceSetting idev = new CSTBCore.LCSmartForBriLeafDeviceSetting();
					idev.Byte256ToPkg(idata.data);
					if (mNodeData != null && mintNodeKind != 0
							&& idev.identify.box_mac == mDevice.box_mac && idev.identify.kit_mac == mDevice.mac
							&& idev.identify.device_id == mDevice.device_id) {
						mDevice.importPKG(idev);
					}
				} else if (baRecv[2] == -61) {// Get Schedule Ack
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.LCBDeviceSchedules idev = new CSTBCore.LCBDeviceSchedules();
					idev.Byte256ToPkg(idata.data);
					if (idev.identify.box_mac == mDevice.box_mac && idev.identify.kit_mac == mDevice.mac
							&& idev.identify.device_id == mDevice.device_id && idev.serial_no == mlngIPInfo
							&& idev.relay_index == mbRelayIndex) {
						// Zero schedules only ends the loading indicator and leaves the current
						// list as it is.
						if (idev.numbers == 0) {
							mDialog.endLoadingLogo();
							break;
						}
						int intELCount = 0;
						// Reads at most five entries and stops after numbers entries. For numbers
						// 3, slots 0–2 are handled and the loop breaks at i = 3.
						for (int i = 0; i < 5; i++) {// down limit
							if (intELCount < idev.numbers) {
								intELCount++;
							} else {
								break;
							}
							// Entries are accepted only with no in 0–9 and enable in 0–4. Any
							// other slot is skipped.
							if (idev.schedules[i].no >= 0 && idev.schedules[i].no < 10
									&& (idev.schedules[i].enable == 0 || idev.schedules[i].enable == 1
											|| idev.schedules[i].enable == 2 || idev.schedules[i].enable == 3 || idev.schedules[i].enable == 4)) {
								// Merges by schedule number: a matching row is overwritten in
								// place, otherwise the entry is appended. A repeated reply
								// therefore does not create duplicates.
								boolean isNewSch = true;
								for (int i1 = 0; i1 < mAdapter.mlstDevice.size(); i1++) {
									CSTBCore.ScheduleElement targetEL = mAdapter.mlstDevice.get(i1);
									if (targetEL.no == idev.schedules[i].no) {
										isNewSch = false;
										targetEL.ImportData(idev.schedules[i]);
										break;
									}
								}
								if (isNewSch) {
									CSTBCore.ScheduleElement newEL = new CSTBCore.ScheduleElement();
									newEL.ImportData(idev.schedules[i]);
									mAdapter.mlstDevice.add(newEL);
								}
							}
						}
						mAdapter.notifyDataSetChanged();
						mDialog.endLoadingLogo();
					}

				} else if (baRecv[2] == -59) {// Set Schedule Ack
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
					idev.Byte256ToPkg(idata.data);
					LogCollect.d(TAG, "Recv Set Schedule Ack:" + mintSendPageNo + " res:" + (int) idev.result);
					// A positive result acknowledges the page last sent. Copying the send counter
					// makes the two counters equal, so the worker builds the next page.
					if (idev.result > 0) {
						mintRecvPageNo = mintSendPageNo;
						// A send counter below zero means the acknowledged page was the closing
						// empty one. The screen then returns RESULT_OK with the updated device and
						// relay index, but only while the worker is still alive.
						if (mintSendPageNo < 0) {// Total set OK
							if (mthread_send != null && mthread_send.isAlive()) {
								mthread_send.interrupt();
								mblnThreadStop = true;
								Intent it = new Intent();
								it.putExtra("DEVICE", mDevice);
								it.putExtra("RELAY_INDEX", mbRelayIndex);
								setResult(Activity.RESULT_OK, it);
								finish();
							}
							mDialog.endLoadingLogo();
						} else {// NEXT
							// Zeroing the tick count makes the worker send the next page on its
							// next pass instead of waiting up to a second.
							mintThreadCount = 0;
						}
					}
				} else if (baRecv[2] == 118) {// Lost broadcast
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
					idev.Byte256ToPkg(idata.data);
					// An offline notice for this box and kit stops any send in progress and shows
					// error description 4. Its button closes the screen with -77.
					if (idev.is_online == 0) {
						if (mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
							mDialog.endLoadingLogo();
							mblnThreadStop = true;
							if (mthread_send != null && mthread_send.isAlive()) {
								mthread_send.interrupt();
							}
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
									ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
						}
					}
				} else if (baRecv[2] == 126) {// Enter reboot status
					// Handled only for node kind 2, and only when the result is 1 and the MAC is
					// the connected node's.
					if (mintNodeKind == 2) {
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
						idev.Byte256ToPkg(idata.data);
						if (idev.result == 1 && idev.mac == mNodeData.mac) {
							mDialog.endLoadingLogo();
							mblnThreadStop = true;
							if (mthread_send != null && mthread_send.isAlive()) {
								mthread_send.interrupt();
							}
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
									ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
						}
					}
				}
				break;
			}
		}
	};

	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {

		@Override
		public void onLargeDataFail(String strIP, int intPort) {

		}

		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// Acts only on failures for the current node and kind. It stops any send in progress
			// and clears the list, so stale rows are not shown.
			if (nodeData != null) {
				if (nodeData.mac == mNodeData.mac && mintNodeKind == kindType) {
					mblnThreadStop = true;
					if (mthread_send != null && mthread_send.isAlive()) {
						mthread_send.interrupt();
					}
					if (mAdapter != null) {
						mAdapter.mlstDevice.clear();
						mAdapter.notifyDataSetChanged();
					}

					// A failure while a retry helper exists is final. Adding 10000 routes it to
					// the dialog branch, and subtracting restores the code. For example, code 3
					// becomes 10003 and the dialog shows the text for 3. A caller may also pass a
					// code of 10000 or more to force the dialog.
					if (mErrorUse != null) {
						errorType += 10000;
					}
					if (errorType >= 10000) {
						mDialog.endLoadingLogo();
						errorType -= 10000;
						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
								ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
					} else {
						// A retry already running is left alone. Otherwise the loading indicator
						// is shown if needed, and a delayed retry is started with the same node,
						// kind, device and listeners.
						if (mErrorUse != null && mErrorUse.isAlive()) {
						} else {
							if (mDialog.isLoadingLogoAlive()) {

							} else {
								mDialog.showLoadingLogo();
							}
							long[] lngaDev = { mDevice.mac };
							mErrorUse = new ErrorMessageDelayHandler(ActivityUserOverheaddoor2Schedule2List.this,
									errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
							mErrorUse.start();
						}
					}
				}
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			if (nodeData != null) {
				// A successful connect ends the retry phase, so the next failure again starts a
				// fresh retry instead of showing an error.
				mErrorUse = null;
				mDialog.endLoadingLogo();
				mNodeData = nodeData;
				mintNodeKind = kindType;
				CSTBNetClient netClient = CSTBNetClient.getInstance();
				int type = netClient.getConnectType();
				// Only connect types 2 and 3 are used. Any other type stops the sender and shows
				// an error whose button closes the screen.
				if (type == 2 || type == 3) {
					if (!mblnNoNeedGetData) {
						sendGetScheduleCmd(mbRelayIndex);
						// The indicator times out after 8000 ms if no schedule reply ends it.
						mDialog.showLoadingLogo(8000L);
					}
					// The skip applies to one connect only, so a later reconnect reads the
					// schedules again.
					mblnNoNeedGetData = false;
				} else {
					mblnThreadStop = true;
					if (mthread_send != null && mthread_send.isAlive()) {
						mthread_send.interrupt();
					}
					mDialog.endLoadingLogo();
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
							getString(R.string.dialog_content_errormode));
				}
			}
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imgBack_user_common_list:
				onBackPressed();
				break;
			case R.id.imgTool2_user_common_list:
				// The home button is hidden in onCreate but still wired to return to the main
				// page.
				setResult(-77);
				finish();
				break;
			case R.id.imgTool3_user_common_list:
				// Five matches the slot count the sender writes in one page, so more rows than
				// that could not all be sent.
				if (mAdapter.mlstDevice.size() < 5) {// # (max = 5)
					CSTBCore.ScheduleElement targetElement = null;
					mintSelectPos = -1;// Add

					Intent it = new Intent(ActivityUserOverheaddoor2Schedule2List.this,
							ActivityUserOverheaddoor2Schedule2Setup.class);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("DEVICE", mDevice);
					// A null schedule tells the setup screen to create a new entry.
					it.putExtra("SCHEDULE", targetElement);
					it.putExtra("RELAY_INDEX", mbRelayIndex);
					Intent wrapIT = it;
					startActivityForResult(wrapIT, CODE_USER_CONFIG);
				} else {
					Toast.makeText(getApplicationContext(),
							ActivityUserOverheaddoor2Schedule2List.this
									.getString(R.string.dialog_content_commonSetupLimit), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The clicked element itself is passed, and the result is copied back into it through
			// mintSelectPos.
			CSTBCore.ScheduleElement targetElement = mAdapter.mlstDevice.get(position);
			mintSelectPos = position;

			Intent it = new Intent(ActivityUserOverheaddoor2Schedule2List.this,
					ActivityUserOverheaddoor2Schedule2Setup.class);
			it.putExtra("NODE", mNodeData);
			it.putExtra("KIND", mintNodeKind);
			it.putExtra("DEVICE", mDevice);
			it.putExtra("SCHEDULE", targetElement);
			it.putExtra("RELAY_INDEX", mbRelayIndex);
			Intent wrapIT = it;
			startActivityForResult(wrapIT, CODE_USER_CONFIG);
		}
	};

	View.OnCreateContextMenuListener lvCMenuList = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle(getString(R.string.act_user_boxlist_menu_title));
			menu.add(0, 0, 0, getString(R.string.dialog_title_delete));
		}
	};

	/**
	 * Default dialog button handler: closes the screen with -77 to return to the main page.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};

	DialogInterface.OnClickListener onDialogClick_send = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// Renumbers before sending so each schedule's no equals its position.
			for (int i = 0; i < mAdapter.mlstDevice.size(); i++ ) {
				CSTBCore.ScheduleElement targetEL = mAdapter.mlstDevice.get(i);
				targetEL.no = (byte)i;
			}
			
			// Stops any earlier worker and spins until it has ended, so only one thread ever
			// drives the shared counters.
			if (mthread_send != null && mthread_send.isAlive()) {
				mthread_send.interrupt();
				mblnThreadStop = true;
				while (mthread_send.isAlive()) {
				}
			}
			mthread_send = null;
			mblnThreadStop = false;
			mintSendPageNo = 0;
			mintRecvPageNo = 0;
			mthread_send = new Thread(mRunnable_send);
			mthread_send.start();
			mDialog.setOnTimeOutListener(onDialogTimeout);
			// If the whole exchange does not finish within 17000 ms, onDialogTimeout stops the
			// worker and shows a timeout message.
			mDialog.showLoadingLogo("", 17000L);// wait temp rec && send time
		}
	};

	DialogInterface.OnClickListener onDialogClick_cancel = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};

	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {

		@Override
		public void onTimeout() {
			// Stops the worker, then replaces the loading indicator with a timeout dialog whose
			// only handler closes the screen with -77.
			mblnThreadStop = true;
			if (mthread_send != null && mthread_send.isAlive()) {
				mthread_send.interrupt();
			}
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
					getString(R.string.dialog_content_timeout));
		}

	};

	Runnable mRunnable_send = new Runnable() {
		// Slots written per send. With five slots and five per page, intSendPageBound works out to
		// one page.
		int intTotalCountBound = 5;

		@Override
		public void run() {
			CSTBCore icmd = new CSTBCore();
			int i;
			// The list is copied into a fixed pool before sending, so edits made during the
			// exchange do not change what is sent.
			int intTotalCount = mAdapter.mlstDevice.size();// boundary check
			if (intTotalCount >= intTotalCountBound) {
				intTotalCount = intTotalCountBound;
			}
			CSTBCore.ScheduleElement[] poolEt = new CSTBCore.ScheduleElement[intTotalCountBound];
			CSTBCore.ScheduleElement targetEt;
			for (i = 0; i < intTotalCountBound; i++) {
				poolEt[i] = new CSTBCore.ScheduleElement();
				if (i < intTotalCount) {
					targetEt = mAdapter.mlstDevice.get(i);
					poolEt[i].ImportData(targetEt);// 抓出目前排程
				} else {
					// Slots beyond the list get enable -1 and their own index, so the device
					// clears any schedule left in those positions.
					poolEt[i].no = (byte) i;
					poolEt[i].enable = -1;// 定義要刪除
				}
			}
			mintSendPageNo = 0;
			mintRecvPageNo = 0;
			mintThreadCount = 0;
			// total pages to send
			int intSendPageBound = intTotalCountBound / 5;
			if (intTotalCountBound % 5 != 0) {
				intSendPageBound++;
			}

			while (!Thread.interrupted() && !mblnThreadStop) {
				if (mintThreadCount == 0) {
					// A page is built only after the previous one was acknowledged. A resend after
					// a timeout reuses the bytes already in icmd, so the same page goes out again.
					if (mintSendPageNo == mintRecvPageNo) {
						icmd.interface_type = 0;
						icmd.command_type = -60;
						CSTBCore.LCBDeviceSchedules icmd2 = new CSTBCore.LCBDeviceSchedules();
						icmd2.identify.box_mac = mDevice.box_mac;
						icmd2.identify.kit_mac = mDevice.mac;
						icmd2.identify.device_id = mDevice.device_id;
						icmd2.identify.device_type = mDevice.main_type;
						icmd2.serial_no = mlngIPInfo;
						icmd2.relay_index = (byte) mbRelayIndex;

						// Once every page has been acknowledged, the counter becomes -1 and an
						// empty page with numbers 0 is sent to close the exchange.
						if (mintSendPageNo >= intSendPageBound) {
							mintSendPageNo = -1;// 結束傳送
						}

						if (mintSendPageNo >= 0) {
							icmd2.numbers = 5;
							for (i = 0; i < 5; i++) {
								// Page p carries pool slots p*5 to p*5+4, each numbered by its
								// absolute slot index.
								icmd2.schedules[i].ImportData(poolEt[mintSendPageNo * 5 + i]);
								icmd2.schedules[i].no = (byte) (mintSendPageNo * 5 + i);
							}
							mintSendPageNo++;
						} else {
							icmd2.numbers = 0;
						}
						icmd.data = icmd2.PkgToByte256();
						icmd.data_size = -32;
					}
					CSTBNetClient mClient = CSTBNetClient.getInstance();
					mClient.sendData(icmd.toByteArray());
					LogCollect.d(TAG, "Send Set Schedule : " + mintSendPageNo);
					mintThreadCount++;
				} else {// wait response
					mintThreadCount++;
					// Forty 25 ms ticks give about one second before the current packet is resent.
					// There is no limit on resends; the dialog timeout ends the loop.
					if (mintThreadCount >= 40) {
						mintThreadCount = 0;
					}
				}
				if (mblnThreadStop) {
					break;
				}
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mblnThreadStop) {
					break;
				}
			}

		}
	};

	/**
	 * Holds the list shared by the receive handler, the context menu, onActivityResult and the
	 * sender. Every change to mlstDevice is followed by notifyDataSetChanged.
	 */
	public class SchAdapter extends BaseAdapter {
		public ArrayList<CSTBCore.ScheduleElement> mlstDevice;
		private LayoutInflater mInflater;

		public SchAdapter(Context c, ArrayList<CSTBCore.ScheduleElement> lstSrc) {
			mInflater = LayoutInflater.from(c);
			mlstDevice = lstSrc;
		}

		@Override
		public int getCount() {
			return mlstDevice.size();
		}

		@Override
		public Object getItem(int position) {
			return mlstDevice.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView; the list holds at most
			// a handful of rows.
			View view = mInflater.inflate(R.layout.item_overheaddoor2_schedule2, null);
			TextView txtStartTime = (TextView) view.findViewById(R.id.txtStartTime_item_overheaddoor2_schedule2);
			TextView txtEndTime = (TextView) view.findViewById(R.id.txtEndTime_item_overheaddoor2_schedule2);
			TextView txtIntervalTime = (TextView) view.findViewById(R.id.txtIntervalTime_item_overheaddoor2_schedule2);
			TextView txtName = (TextView) view.findViewById(R.id.txtName_item_overheaddoor2_schedule2);
			TextView txtRelayIndex = (TextView) view.findViewById(R.id.txtRelayIndex_item_overheaddoor2_schedule2);
			TextView txtWeekMon = (TextView) view.findViewById(R.id.txtWeekMon_item_overheaddoor2_schedule2);
			TextView txtWeekTus = (TextView) view.findViewById(R.id.txtWeekTus_item_overheaddoor2_schedule2);
			TextView txtWeekWed = (TextView) view.findViewById(R.id.txtWeekWed_item_overheaddoor2_schedule2);
			TextView txtWeekThu = (TextView) view.findViewById(R.id.txtWeekThu_item_overheaddoor2_schedule2);
			TextView txtWeekFri = (TextView) view.findViewById(R.id.txtWeekFri_item_overheaddoor2_schedule2);
			TextView txtWeekSat = (TextView) view.findViewById(R.id.txtWeekSat_item_overheaddoor2_schedule2);
			TextView txtWeekSun = (TextView) view.findViewById(R.id.txtWeekSun_item_overheaddoor2_schedule2);

			CSTBCore.ScheduleElement schEL = (CSTBCore.ScheduleElement) getItem(position);
			String strStartTime = new StringBuilder()
					.append(String.format(Locale.US, "%02d", schEL.start_hour))
					.append(":")
					.append(String.format(Locale.US, "%02d", schEL.start_min))
					.toString();
			// Only the start time is shown, placed in the interval field; the start and end fields
			// stay hidden.
			txtStartTime.setVisibility(View.INVISIBLE);
			txtIntervalTime.setText(strStartTime);
			txtEndTime.setVisibility(View.INVISIBLE);
			String strName = CommonUtils.getStrFromByteArray(schEL.name);
			txtName.setText(strName);
			// Devices of main type 314, or with sliding-door mode on, use the second set of relay
			// labels. In either set, relay 3 gets the relay4 label and any other relay gets the
			// relay5 label.
			if (mDevice.main_type == 314 || mDevice.devRS.roller_enable_slidingdoor != 0) {
				if (mbRelayIndex == 3) {
					txtRelayIndex
							.setText(new StringBuilder()
									.append(getString(R.string.act_user_overheaddoor2_setting_schedule_target))
									.append(":")
									.append(getString(R.string.notify_system_rollershutter_relay4_nickname2))
									.toString());
				} else {
					txtRelayIndex
							.setText(new StringBuilder()
									.append(getString(R.string.act_user_overheaddoor2_setting_schedule_target))
									.append(":")
									.append(getString(R.string.notify_system_rollershutter_relay5_nickname2))
									.toString());
				}
			} else {
				if (mbRelayIndex == 3) {
					txtRelayIndex
							.setText(new StringBuilder()
									.append(getString(R.string.act_user_overheaddoor2_setting_schedule_target))
									.append(":")
									.append(getString(R.string.notify_system_rollershutter_relay4_nickname))
									.toString());
				} else {
					txtRelayIndex
							.setText(new StringBuilder()
									.append(getString(R.string.act_user_overheaddoor2_setting_schedule_target))
									.append(":")
									.append(getString(R.string.notify_system_rollershutter_relay5_nickname))
									.toString());
				}
			}
			// Weekday bits run from Sunday (0x01) to Saturday (0x40). Set days are drawn black and
			// the rest light grey, so 0x13 highlights Sunday, Monday and Thursday.
			if ((schEL.weekday & 0x01) > 0) {
				txtWeekSun.setTextColor(Color.BLACK);
			} else {
				txtWeekSun.setTextColor(0xffd0d0d0);
			}
			if ((schEL.weekday & 0x02) > 0) {
				txtWeekMon.setTextColor(Color.BLACK);
			} else {
				txtWeekMon.setTextColor(0xffd0d0d0);
			}
			if ((schEL.weekday & 0x04) > 0) {
				txtWeekTus.setTextColor(Color.BLACK);
			} else {
				txtWeekTus.setTextColor(0xffd0d0d0);
			}
			if ((schEL.weekday & 0x08) > 0) {
				txtWeekWed.setTextColor(Color.BLACK);
			} else {
				txtWeekWed.setTextColor(0xffd0d0d0);
			}
			if ((schEL.weekday & 0x10) > 0) {
				txtWeekThu.setTextColor(Color.BLACK);
			} else {
				txtWeekThu.setTextColor(0xffd0d0d0);
			}
			if ((schEL.weekday & 0x20) > 0) {
				txtWeekFri.setTextColor(Color.BLACK);
			} else {
				txtWeekFri.setTextColor(0xffd0d0d0);
			}
			if ((schEL.weekday & 0x40) > 0) {
				txtWeekSat.setTextColor(Color.BLACK);
			} else {
				txtWeekSat.setTextColor(0xffd0d0d0);
			}

			return view;
		}

	}
}
