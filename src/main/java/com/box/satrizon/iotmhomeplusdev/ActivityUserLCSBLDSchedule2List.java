/*
 * Shows and edits the list of up to ten schedule entries for one relay of a networked device, and
 * writes the whole list back to the device in pages. onResume connects through the CSTBNetClient
 * singleton, and onConnectComplete requests the current schedules; matching replies in onRecv are
 * merged into the adapter's list. Edits come back from the setup activity in onActivityResult, or
 * from the context-menu delete. On leaving with changes, a background thread sends two pages of
 * five entries and then a closing packet, each waiting for an acknowledgement from onRecv. The
 * send thread and the network callbacks share a set of volatile fields.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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

/**
 * A result code of -77 or lower is passed up the activity chain, and each screen that gets one
 * finishes with it, so the whole chain closes.
 */
public class ActivityUserLCSBLDSchedule2List extends Activity
{
	public static final String TAG = "ActivityUserLCSBLDSchedule2List";
	/**
	 * Request code for ActivityUserLCSBLDSchedule2Setup; onActivityResult only handles this code.
	 */
	public static final int CODE_USER_CONFIG = 42;
	
	// UI Components define ------------------------------------------------------
	private SchAdapter mAdapter;
	
	// data define ----------------------------------------------------------------
	private long mlngIPInfo;
	/**
	 * Kind 0 means no network node: the list is seeded locally and nothing is connected or sent.
	 */
	private int mintNodeKind;
	CSTBDeviceInfo mDevice;
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Index of the entry being edited, or -1 when the add button opened the setup screen for a new
	 * entry.
	 */
	private int mintSelectPos;
	/**
	 * Relay number sent in the upload packets and compared with relay_index in schedule replies.
	 */
	private int mintRelayIndex;
	
	private ErrorMessageDelayHandler mErrorUse;
	private DialogUtils mDialog;
	/**
	 * Set by any add, edit or delete; onBackPressed only offers to upload when it is true.
	 */
	private boolean mblnIsChanged;
	/**
	 * Makes every onStart after the first finish with -77 while it is still set; onActivityResult
	 * clears it for ordinary results.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Set after returning from the setup screen so that the next reconnect does not fetch the list
	 * again and overwrite local edits; onConnectComplete clears it.
	 */
	private boolean mblnNoNeedGetData;
	private Receive_Foreground mRecNotify;
	
	/**
	 * The send thread and the receive callback hand off through these volatile fields:
	 * mintSendPageNo is the next page to build (or -1 for the closing packet), mintRecvPageNo is
	 * the last acknowledged page, and mintThreadCount is the resend timer.
	 */
	private volatile Thread mthread_send;
	private volatile boolean mblnThreadStop;
	private volatile int mintSendPageNo;
	private volatile int mintThreadCount;
	private volatile int mintRecvPageNo;
	
	private int oldOrientation = -1;
	// extend component define ---------------------------------------------------
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
	{
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no)
		{
			// Packets for another connection kind are ignored; kinds 1 and 3 also need a node
			// before anything is parsed.
			if (kindType != mintNodeKind)
			{
				return;
			}
			if ((kindType == 1) && (nodeData == null))
			{
				return;
			}
			if ((kindType == 3) && (nodeData == null))
			{
				return;
			}

			// Only packets whose second byte is 0 are handled; the third byte selects how the
			// payload is parsed.
			switch (baRecv[1])
			{
				case 0x00:
				{
					// A schedule reply is accepted only when its box, kit, device id, serial and
					// relay all match this screen.
					if (baRecv[2] == -61)
					{
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.LCBDeviceSchedules idev = new CSTBCore.LCBDeviceSchedules();
						idev.Byte256ToPkg(idata.data);

						if ((idev.identify.box_mac != mDevice.box_mac) || (idev.identify.kit_mac != mDevice.mac) || (idev.identify.device_id != mDevice.device_id))
						{
							break;
						}
						if (idev.serial_no != mlngIPInfo)
						{
							break;
						}
						if (idev.relay_index != mintRelayIndex)
						{
							break;
						}
						// A reply with no entries leaves the list unchanged and just closes the
						// loading indicator.
						if (idev.numbers == 0)
						{
							mDialog.endLoadingLogo();
							break;
						}
						// Takes at most five entries per reply and stops after numbers entries. An
						// entry is counted before it is validated, so a skipped entry still uses
						// up one of numbers.
						int intELCount = 0;
						for (int i = 0; i < 5; i++)
						{
							if (intELCount >= idev.numbers)
							{
								break;
							}

							intELCount++;
							// Entries whose slot number is outside 0 to 9, or whose enable byte is
							// outside 0 to 4, are skipped.
							if ((idev.schedules[i].no < 0) || (idev.schedules[i].no >= 10))
							{
								continue;
							}
							if ((idev.schedules[i].enable != 0) && (idev.schedules[i].enable != 1) && (idev.schedules[i].enable != (byte) 2) && (idev.schedules[i].enable != (byte) 3) && (idev.schedules[i].enable != (byte) 4))
							{
								continue;
							}

							boolean isNewSch = true;
							CSTBCore.ScheduleElement targetEL;
							// Merges by slot number: an entry with the same no is overwritten in
							// place, otherwise the entry is appended. A repeated reply therefore
							// does not duplicate rows.
							for (int i1 = 0; i1 < mAdapter.mlstDevice.size(); i1++)
							{
								targetEL = mAdapter.mlstDevice.get(i1);
								if (targetEL.no == idev.schedules[i].no)
								{
									isNewSch = false;
									targetEL.ImportData(idev.schedules[i]);
									break;
								}
							}

							if (isNewSch)
							{
								targetEL = new CSTBCore.ScheduleElement();
								targetEL.ImportData(idev.schedules[i]);
								mAdapter.mlstDevice.add(targetEL);
							}
						}
						mAdapter.notifyDataSetChanged();

						mDialog.endLoadingLogo();
					}
					else if (baRecv[2] == -59)
					{
						// An acknowledgement of an upload packet. A positive result marks the
						// current page as received, and the send thread then builds the next page.
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
						idev.Byte256ToPkg(idata.data);
						LogCollect.d(TAG, "Recv Set Schedule Ack:" + mintSendPageNo + " res:" + (int) idev.result);

						if (idev.result > 0)
						{
							mintRecvPageNo = mintSendPageNo;
							// A negative page number means the closing packet was just
							// acknowledged. The upload is done, and the edited device is returned
							// with RESULT_OK.
							if (mintSendPageNo < 0)
							{
								if ((mthread_send != null) && mthread_send.isAlive())
								{
									mthread_send.interrupt();
									mblnThreadStop = true;

									Intent it = new Intent();
									it.putExtra("DEVICE", mDevice);
									it.putExtra("RELAY_INDEX", mintRelayIndex);
									setResult(RESULT_OK, it);
									finish();
								}
								mDialog.endLoadingLogo();
								break;
							}
							else
							{
								// Resetting the timer makes the send thread act on its next 25 ms
								// tick instead of waiting for the resend interval.
								mintThreadCount = 0;
							}
						}
					}
					else if ((baRecv[2] == 28) || (baRecv[2] == 66))
					{
						// A device-settings packet for this exact box, kit and device refreshes
						// mDevice. The device is returned to the caller when the upload finishes.
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.LCSmartForBriLeafDeviceSetting idev = new CSTBCore.LCSmartForBriLeafDeviceSetting();
						idev.Byte256ToPkg(idata.data);

						if (mNodeData == null)
						{
							break;
						}
						if (mintNodeKind == 0)
						{
							break;
						}
						if (idev.identify.box_mac != mDevice.box_mac)
						{
							break;
						}
						if (idev.identify.kit_mac != mDevice.mac)
						{
							break;
						}
						if (idev.identify.device_id != mDevice.device_id)
						{
							break;
						}
						mDevice.importPKG(idev);
					}
					else if (baRecv[2] == 126)
					{
						// Only for kind 2: a result of 1 for this node's mac stops any upload and
						// shows the alert for error code 4. Closing the alert returns -77.
						if (mintNodeKind == 2)
						{
							CSTBCore idata = new CSTBCore(baRecv);
							CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
							idev.Byte256ToPkg(idata.data);

							if ((idev.result == 1) && (idev.mac == mNodeData.mac))
							{
								mDialog.endLoadingLogo();
								mblnThreadStop = true;
								if ((mthread_send != null) && mthread_send.isAlive())
								{
									mthread_send.interrupt();
								}
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
							}
						}
					}
					else if (baRecv[2] == 118)
					{
						// When this box and kit is reported offline, any upload is stopped and the
						// same code 4 alert is shown.
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
						idev.Byte256ToPkg(idata.data);

						if (idev.is_online == 0)
						{
							if ((mDevice.box_mac == idev.identify.box_mac) && (mDevice.mac == idev.identify.kit_mac))
							{
								mDialog.endLoadingLogo();
								mblnThreadStop = true;
								if ((mthread_send != null) && mthread_send.isAlive())
								{
									mthread_send.interrupt();
								}
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
							}
						}
					}
				}
				break;
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv)
		{
		}
	};

	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
	{
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType)
		{
			if (nodeData == null)
			{
				return;
			}
			// Failures for another node or kind are ignored; any other failure stops the upload
			// and empties the list.
			if ((nodeData.mac != mNodeData.mac) || (mintNodeKind != kindType))
			{
				return;
			}

			mblnThreadStop = true;
			if ((mthread_send != null) && mthread_send.isAlive())
			{
				mthread_send.interrupt();
			}
			if (mAdapter != null)
			{
				mAdapter.mlstDevice.clear();
				mAdapter.notifyDataSetChanged();
			}

			// While a delay handler already exists, the error type is raised by 10000 so that it
			// goes to the alert branch. For example, type 3 becomes 10003, and the alert then
			// shows the text for code 3.
			if (mErrorUse != null)
			{
				errorType += 10000;
			}
			// A first failure starts an ErrorMessageDelayHandler with the same listeners and shows
			// the loading indicator; no alert is shown at this point.
			if (errorType < 10000)
			{
				if ((mErrorUse != null) && mErrorUse.isAlive())
				{
					return;
				}

				if (!mDialog.isLoadingLogoAlive())
				{
					mDialog.showLoadingLogo();
				}

				long[] lngaDev = new long[1];
				lngaDev[0] = mDevice.mac;
				mErrorUse = new ErrorMessageDelayHandler(ActivityUserLCSBLDSchedule2List.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
				mErrorUse.start();
			}
			else
			{
				mDialog.endLoadingLogo();
				errorType -= 10000;
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType)
		{
			if (nodeData == null)
			{
				return;
			}
			// Forgets any delay handler, so the next failure starts a new one.
			mErrorUse = null;
			mDialog.endLoadingLogo();
			mNodeData = nodeData;
			mintNodeKind = kindType;
			int connectType = CSTBNetClient.getInstance().getConnectType();
			// Only connect types 2 and 3 are accepted; any other type stops the upload and shows
			// the error-mode alert.
			if ((connectType == 2) || (connectType == 3))
			{
				if (!mblnNoNeedGetData)
				{
					// Asks for the schedules with the relay index plus one, and allows 8 seconds
					// for the reply.
					sendGetScheduleCmd(mintRelayIndex + 1);

					mDialog.showLoadingLogo(8000L);
				}
				mblnNoNeedGetData = false;
			}
			else
			{
				mblnThreadStop = true;
				if ((mthread_send != null) && mthread_send.isAlive())
				{
					mthread_send.interrupt();
				}

				mDialog.endLoadingLogo();
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
			}
		}

		@Override
		public void onLargeDataFail(String strIP, int intPort)
		{
		}
	};

	// Common used define ---------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);

		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);

		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		mintRelayIndex = getIntent().getIntExtra("RELAY_INDEX", 0);
		// Kind 0 without a device gets a local device object, since later code reads mDevice
		// fields.
		if ((mintNodeKind == 0) && (mDevice == null))
		{
			mDevice = new CSTBDeviceInfo((short) 309);
		}

		mthread_send = null;
		mblnThreadStop = false;
		mintThreadCount = 0;
		mintSendPageNo = 0;
		mintRecvPageNo = 0;
		mblnIsChanged = false;
		mblnNeedReturnToMainPage = false;
		ArrayList<CSTBCore.ScheduleElement> lstDevice = new ArrayList<>();
		mblnNoNeedGetData = false;

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_list);
		ListView listviewMain = (ListView) findViewById(R.id.listviewMain_user_common_list);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
		ImageView imgHome = (ImageView) findViewById(R.id.imgTool2_user_common_list);
		ImageView imgAdd = (ImageView) findViewById(R.id.imgTool3_user_common_list);

		txtTitle.setText(getString(R.string.act_user_smartplug_schedulelist_title));
		imgHome.setVisibility(View.INVISIBLE);
		imgAdd.setImageResource(R.drawable.img_add);

		// For kind 0, two fixed entries (slots 0 and 1) fill the list so the screen has rows to
		// show.
		if (mintNodeKind == 0)
		{
			CSTBCore.ScheduleElement fakebell01 = new CSTBCore.ScheduleElement();
			CSTBCore.ScheduleElement fakebell02 = new CSTBCore.ScheduleElement();
			fakebell01.no = 0;
			fakebell01.enable = 0;
			fakebell01.start_hour = 9;
			fakebell01.start_min = 10;
			fakebell01.end_hour = 22;
			fakebell01.end_min = 50;
			fakebell01.weekday = 15;
			fakebell01.name = Arrays.copyOf(("工作中").getBytes(), 32);

			fakebell02.no = 1;
			fakebell02.enable = 1;
			fakebell02.start_hour = 6;
			fakebell02.start_min = 30;
			fakebell02.end_hour = 11;
			fakebell02.end_min = 20;
			fakebell02.weekday = 19;
			fakebell02.name = Arrays.copyOf(("嫩逼羊").getBytes(), 32);
			lstDevice.add(fakebell01);
			lstDevice.add(fakebell02);
		}

		// Packs the characters of the local IP text into a long, 8 bits each, for use as the
		// serial that tags requests and filters replies. For example, "1.2" gives 0x312E32. Only
		// the last eight characters are kept, because earlier ones are shifted out.
		String strIPInfo = CommonUtils.getLocalIpAddress(this);
		if (strIPInfo != null)
		{
			byte[] baTmp = strIPInfo.getBytes();
			mlngIPInfo = 0;
			for (int i = 0; i < baTmp.length; i++)
			{
				mlngIPInfo = (mlngIPInfo << 8) | baTmp[i];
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
	protected void onResume()
	{
		super.onResume();

		// Resets the upload handshake before reconnecting. onPause disconnects, so every resume
		// connects again and, unless mblnNoNeedGetData is set, fetches the list again.
		mblnThreadStop = false;
		mintThreadCount = 0;
		mintSendPageNo = 0;
		mintRecvPageNo = 0;
		mRecNotify.startReceive();

		if (mintNodeKind != 0)
		{
			long[] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Coming back to this screen in any other way than a result from the setup screen closes
		// it with -77.
		if (mblnNeedReturnToMainPage)
		{
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Stops the upload thread, the connection, the foreground receiver and any delay handler.
		// An upload that is interrupted here is not resumed.
		mblnThreadStop = true;
		if ((mthread_send != null) && mthread_send.isAlive())
		{
			mthread_send.interrupt();
		}
		mDialog.endLoadingLogo();
		if (mintNodeKind != 0)
		{
			CSTBNetClient.getInstance().disconnect();
		}
		mRecNotify.stopReceive();

		if (mErrorUse != null)
		{
			mErrorUse.stop();
			mErrorUse = null;
		}

		mDialog.clear();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Unsaved edits on a networked device prompt first. The negative button uploads the list,
		// and the positive button leaves with RESULT_CANCELED.
		if (mblnIsChanged && (mintNodeKind != 0))
		{
			if ((mDevice == null) || (mAdapter == null) || (mAdapter.mlstDevice == null))
			{
				super.onBackPressed();
			}
			else
			{
				mDialog.setOnClickListener_Negative(onDialogClick_send);
				mDialog.setOnClickListener_Positive(onDialogClick_cancel);
				mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
			}

		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// -77 and lower are passed up unchanged so that the whole chain closes.
		if (resultCode <= -77)
		{
			setResult(resultCode);
			finish();
		}
		else
		{
			// Returning from the setup screen is expected, so the onStart check and the reconnect
			// fetch are both disarmed.
			mblnNeedReturnToMainPage = false;
			mblnNoNeedGetData = true;
			switch (requestCode)
			{
				case CODE_USER_CONFIG:
				{
					if ((resultCode != RESULT_OK) || (data == null))
					{
						break;
					}
					CSTBCore.ScheduleElement schEL = (CSTBCore.ScheduleElement) data.getExtras().getSerializable("SCHEDULE");
					CSTBDeviceInfo newDevice = (CSTBDeviceInfo) data.getExtras().getSerializable("DEVICE");
					if (newDevice != null)
					{
						mDevice = newDevice;
					}
					if (schEL != null)
					{
						CSTBCore.ScheduleElement schEL_org;
						// A new entry takes the next slot number. For example, with three rows it
						// gets no 3, which keeps numbers equal to row positions.
						if (mintSelectPos == -1)
						{
							schEL.no = (byte) mAdapter.mlstDevice.size();
							mAdapter.mlstDevice.add(schEL);
						}
						else
						{
							// An edit copies the returned data into the existing row object, so
							// the row keeps its position in the list.
							if (mintSelectPos < mAdapter.mlstDevice.size())
							{
								schEL_org = mAdapter.mlstDevice.get(mintSelectPos);
								schEL_org.ImportData(schEL);
							}
						}
						mAdapter.notifyDataSetChanged();
						mblnIsChanged = true;
					}
				}
				break;
			}
		}
	}

	// Extend functions define --------------------------------------------------
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (oldOrientation != newConfig.orientation)
		{
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}

	/**
	 * Builds the request for the stored schedules. It is tagged with this device's identity and
	 * the IP-derived serial, and it is sent only for networked kinds.
	 */
	private void sendGetScheduleCmd(int index)
	{
		if (mintNodeKind != 0)
		{
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 0;
			icmd.command_type = -62;

			CSTBCore.GetDeviceScheduleInfo icmd2 = new CSTBCore.GetDeviceScheduleInfo();
			mDevice.exportPKG(icmd2.identify);
			icmd2.serial_no = mlngIPInfo;
			icmd2.relay_index = (byte) index;
			icmd.data = icmd2.PkgToByte256();
			// fixed payload size of GetDeviceScheduleInfo
			icmd.data_size = 28;

			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray());
		}
	}

	// Low level functions define -----------------------------------------------
	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.imgBack_user_common_list:
					onBackPressed();
					break;
				case R.id.imgTool2_user_common_list:
				{
					setResult(-77);
					finish();
				}
				break;
				case R.id.imgTool3_user_common_list:
				{
					// Ten entries is the limit, matching the ten slots the upload sends and the 0
					// to 9 range accepted from replies.
					if (mAdapter.mlstDevice.size() >= 10)
					{
						Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_commonSetupLimit), Toast.LENGTH_SHORT).show();
						break;
					}

					CSTBCore.ScheduleElement nullElement = null;

					mintSelectPos = -1;
					Intent it = new Intent(ActivityUserLCSBLDSchedule2List.this, ActivityUserLCSBLDSchedule2Setup.class);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("SCHEDULE", nullElement);
					startActivityForResult(it, CODE_USER_CONFIG);
				}
				break;
			}
		}
	};

	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The row object itself goes to the setup screen; onActivityResult finds it again by
			// mintSelectPos.
			CSTBCore.ScheduleElement targetElement = mAdapter.mlstDevice.get(position);
			mintSelectPos = position;

			Intent it = new Intent(ActivityUserLCSBLDSchedule2List.this, ActivityUserLCSBLDSchedule2Setup.class);
			it.putExtra("NODE", mNodeData);
			it.putExtra("KIND", mintNodeKind);
			it.putExtra("DEVICE", mDevice);
			it.putExtra("SCHEDULE", targetElement);
			startActivityForResult(it, CODE_USER_CONFIG);
		}
	};

	View.OnCreateContextMenuListener lvCMenuList = new View.OnCreateContextMenuListener()
	{
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
		{
			menu.setHeaderTitle(getString(R.string.act_user_boxlist_menu_title));
			menu.add(0, 0, 0, getString(R.string.dialog_title_delete));
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final int position = info.position;

		switch (item.getItemId())
		{
			case 0:
				if (mAdapter != null)
				{
					// After a delete, the slots are renumbered from 0. For example, deleting the
					// middle of slots 0, 1 and 2 leaves slots 0 and 1.
					mAdapter.mlstDevice.remove(position);
					int i = 0;
					for (CSTBCore.ScheduleElement sEL : mAdapter.mlstDevice)
					{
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

	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			setResult(-77);
			finish();
		}
	};

	DialogInterface.OnClickListener onDialogClick_send = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			CSTBCore.ScheduleElement targetEL;
			// Slot numbers are renumbered to match row positions before upload, since the pool is
			// filled by position.
			for (int i = 0; i < mAdapter.mlstDevice.size(); i++)
			{
				targetEL = mAdapter.mlstDevice.get(i);
				targetEL.no = (byte) i;
			}
			// Any earlier send thread is stopped, and this callback waits until it has ended, so
			// that two threads never share the page counters.
			if ((mthread_send != null) && mthread_send.isAlive())
			{
				mthread_send.interrupt();
				mblnThreadStop = true;
				while (mthread_send.isAlive())
				{
				}
			}
			mthread_send = null;
			mblnThreadStop = false;
			mintSendPageNo = 0;
			mintRecvPageNo = 0;
			mthread_send = new Thread(mRunnable_send);
			mthread_send.start();

			// The whole upload has 17 seconds; the timeout listener stops the thread and shows the
			// timeout alert, which returns -77.
			mDialog.setOnTimeOutListener(onDialogTimeout);
			mDialog.showLoadingLogo("", 17000L);
		}
	};

	DialogInterface.OnClickListener onDialogClick_cancel = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
	};

	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut()
	{
		@Override
		public void onTimeout()
		{
			mblnThreadStop = true;
			if ((mthread_send != null) && mthread_send.isAlive())
			{
				mthread_send.interrupt();
			}
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};

	Runnable mRunnable_send = new Runnable()
	{
		@Override
		public void run()
		{
			CSTBCore icmd = new CSTBCore();
			// Copies the list into a fixed pool of ten slots. Unused slots keep their slot number,
			// get enable -1, and are sent that way so the device's remaining slots are overwritten
			// too.
			int intTotalCount = mAdapter.mlstDevice.size();
			if (intTotalCount >= 10)
			{
				intTotalCount = 10;
			}

			CSTBCore.ScheduleElement[] poolEt = new CSTBCore.ScheduleElement[10];
			CSTBCore.ScheduleElement targetEt;
			for (int i = 0; i < 10; i++)
			{
				poolEt[i] = new CSTBCore.ScheduleElement();
				if (i < intTotalCount)
				{
					targetEt = mAdapter.mlstDevice.get(i);
					poolEt[i].ImportData(targetEt);
				}
				else
				{
					poolEt[i].no = (byte) i;
					poolEt[i].enable = -1;
				}
			}

			mintSendPageNo = 0;
			mintRecvPageNo = 0;
			mintThreadCount = 0;

			while (true)
			{
				if (Thread.interrupted())
				{
					break;
				}
				if (mblnThreadStop)
				{
					break;
				}

				// A packet is built only when the timer is 0 and the last page has been
				// acknowledged. When the timer is 0 without an acknowledgement, the previous
				// packet in icmd is sent again.
				if (mintThreadCount == 0)
				{
					if (mintSendPageNo == mintRecvPageNo)
					{
						icmd.interface_type = 0;
						icmd.command_type = -60;

						CSTBCore.LCBDeviceSchedules icmd2 = new CSTBCore.LCBDeviceSchedules();
						icmd2.identify.box_mac = mDevice.box_mac;
						icmd2.identify.kit_mac = mDevice.mac;
						icmd2.identify.device_id = mDevice.device_id;
						icmd2.identify.device_type = mDevice.main_type;
						icmd2.serial_no = mlngIPInfo;
						icmd2.relay_index = (byte) mintRelayIndex;

						// The pages run 0 and 1 (slots 0 to 4, then 5 to 9). After both are
						// acknowledged, the page number becomes -1, and a packet with numbers 0 is
						// sent to close the upload.
						if (mintSendPageNo >= 2)
						{
							mintSendPageNo = -1;
						}
						if (mintSendPageNo >= 0)
						{
							icmd2.numbers = 5;
							for (int i = 0; i < 5; i++)
							{
								// For example, page 1 fills packet entries 0 to 4 from pool slots
								// 5 to 9 and sets their no to 5 to 9.
								int idx = mintSendPageNo * 5 + i;
								icmd2.schedules[i].ImportData(poolEt[idx]);
								icmd2.schedules[i].no = (byte) idx;
							}

							mintSendPageNo += 1;
						}
						else
						{
							icmd2.numbers = 0;
						}
						icmd.data = icmd2.PkgToByte256();
						// fixed payload size of LCBDeviceSchedules
						icmd.data_size = -32;
					}
					CSTBNetClient mClient = CSTBNetClient.getInstance();
					mClient.sendData(icmd.toByteArray());
					LogCollect.d(TAG, "Send Set Schedule : " + mintSendPageNo);

					mintThreadCount++;
				}
				else
				{
					// Each 25 ms tick without an acknowledgement advances the timer. At 40 ticks
					// (about one second) it wraps to 0, which sends the packet again.
					mintThreadCount++;
					if (mintThreadCount >= 40)
					{
						mintThreadCount = 0;
					}
				}
				if (mblnThreadStop)
				{
					break;
				}
				try
				{
					Thread.sleep(25);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				if (mblnThreadStop)
				{
					break;
				}
			}
		}
	};

	// extend object define ------------------------------------------------------
	public class SchAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		public ArrayList<CSTBCore.ScheduleElement> mlstDevice;

		public SchAdapter(Context c, ArrayList<CSTBCore.ScheduleElement> lstSrc)
		{
			mInflater = LayoutInflater.from(c);
			mlstDevice = lstSrc;
		}

		@Override
		public int getCount()
		{
			return mlstDevice.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mlstDevice.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint (
			{"InflateParams", "ViewHolder"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a new row each time. The row shows the start and end time as two-digit
			// hours and minutes, the name decoded from the name bytes, an action label and the
			// weekday marks.
			View view = mInflater.inflate(R.layout.item_lcsbld_schedule2, null);
			TextView txtStartTime = (TextView) view.findViewById(R.id.txtStartTime_item_lcsbld_schedule2);
			TextView txtEndTime = (TextView) view.findViewById(R.id.txtEndTime_item_lcsbld_schedule2);
			TextView txtName = (TextView) view.findViewById(R.id.txtName_item_lcsbld_schedule2);
			TextView txtAction = (TextView) view.findViewById(R.id.txtAction_item_lcsbld_schedule2);
			TextView txtWeekMon = (TextView) view.findViewById(R.id.txtWeekMon_item_lcsbld_schedule2);
			TextView txtWeekTus = (TextView) view.findViewById(R.id.txtWeekTus_item_lcsbld_schedule2);
			TextView txtWeekWed = (TextView) view.findViewById(R.id.txtWeekWed_item_lcsbld_schedule2);
			TextView txtWeekThu = (TextView) view.findViewById(R.id.txtWeekThu_item_lcsbld_schedule2);
			TextView txtWeekFri = (TextView) view.findViewById(R.id.txtWeekFri_item_lcsbld_schedule2);
			TextView txtWeekSat = (TextView) view.findViewById(R.id.txtWeekSat_item_lcsbld_schedule2);
			TextView txtWeekSun = (TextView) view.findViewById(R.id.txtWeekSun_item_lcsbld_schedule2);

			CSTBCore.ScheduleElement schEL = mlstDevice.get(position);
			String strStartTime = String.format(Locale.US, "%02d", schEL.start_hour) + ":" + String.format(Locale.US, "%02d", schEL.start_min);
			String strEndTime = String.format(Locale.US, "%02d", schEL.end_hour) + ":" + String.format(Locale.US, "%02d", schEL.end_min);
			txtStartTime.setText(strStartTime);
			txtEndTime.setText(strEndTime);
			String strName = CommonUtils.getStrFromByteArray(schEL.name);
			txtName.setText(strName);
			// enable values 1 to 4 each pick a fixed action label; any other value, including 0
			// and the -1 of unused slots, shows the default label.
			switch (schEL.enable)
			{
				case 1:
					txtAction.setText("動作:最亮");
					break;
				case 2:
					txtAction.setText("動作:次亮");
					break;
				case 3:
					txtAction.setText("動作:亮");
					break;
				case 4:
					txtAction.setText("動作:微亮");
					break;
				default:
					txtAction.setText("動作:不動作");
					break;
			}

			// weekday bits 0 to 6 mark Sunday to Saturday; set days are drawn black and the others
			// light grey. For example, 19 (binary 0010011) marks Sunday, Monday and Thursday.
			if ((schEL.weekday & 0x01) > 0)
			{
				txtWeekSun.setTextColor(0xFF000000);
			}
			else
			{
				txtWeekSun.setTextColor(0xFFD0D0D0);
			}
			if ((schEL.weekday & 0x02) > 0)
			{
				txtWeekMon.setTextColor(0xFF000000);
			}
			else
			{
				txtWeekMon.setTextColor(0xFFD0D0D0);
			}
			if ((schEL.weekday & 0x04) > 0)
			{
				txtWeekTus.setTextColor(0xFF000000);
			}
			else
			{
				txtWeekTus.setTextColor(0xFFD0D0D0);
			}
			if ((schEL.weekday & 0x08) > 0)
			{
				txtWeekWed.setTextColor(0xFF000000);
			}
			else
			{
				txtWeekWed.setTextColor(0xFFD0D0D0);
			}
			if ((schEL.weekday & 0x10) > 0)
			{
				txtWeekThu.setTextColor(0xFF000000);
			}
			else
			{
				txtWeekThu.setTextColor(0xFFD0D0D0);
			}
			if ((schEL.weekday & 0x20) > 0)
			{
				txtWeekFri.setTextColor(0xFF000000);
			}
			else
			{
				txtWeekFri.setTextColor(0xFFD0D0D0);
			}
			if ((schEL.weekday & 0x40) > 0)
			{
				txtWeekSat.setTextColor(0xFF000000);
			}
			else
			{
				txtWeekSat.setTextColor(0xFFD0D0D0);
			}

			return view;
		}
	}
}
