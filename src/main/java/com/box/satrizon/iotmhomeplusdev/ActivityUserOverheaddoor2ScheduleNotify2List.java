/*
 * Shows and edits the list of notification schedules for one device, holding at most five entries,
 * and writes them back to the device over CSTBNetClient. When the node kind is 0 the list is
 * filled with two sample entries and no connection is made; for other kinds onResume connects,
 * onConnectComplete requests the stored schedules, and onRecv merges the reply into the adapter's
 * list. Tapping an entry or the add button opens the setup activity, whose result is merged in
 * onActivityResult. Leaving with unsaved changes offers to send, which runs mRunnable_send on a
 * worker thread; that thread and onRecv coordinate through the shared page counters until the
 * device acknowledges and the activity finishes with RESULT_OK.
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
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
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
import com.box.satrizon.netclient.CSTBNetClient.OnRecviceListener;
import com.box.satrizon.netclient.CSTBNetClient.OnStatusListener;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBCore.DeviceOnlineStatus;
import com.box.satrizon.netservice.CSTBCore.GetDeviceScheduleInfo;
import com.box.satrizon.netservice.CSTBCore.LCSmartForBriLeafDeviceSetting;
import com.box.satrizon.netservice.CSTBCore.PushNotificationSchedule;
import com.box.satrizon.netservice.CSTBCore.ResultBack;
import com.box.satrizon.netservice.CSTBCore.ScheduleElement;
import com.box.satrizon.netservice.CSTBNetServiceMember.InfoData;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ActivityUserOverheaddoor2ScheduleNotify2List extends Activity{
	// ================================================
	public final static String TAG = "ActivityUserOverheaddoor2ScheduleNotify2List";
	
	/**
	 * Last orientation seen by onConfigurationChanged; -1 means none has been recorded yet.
	 */
	private int oldOrientation = -1;
	
	/**
	 * Request code for the setup activity; onActivityResult only acts on results that carry this
	 * code.
	 */
	public final static int CODE_USER_CONFIG = 42;
	
	/**
	 * Set once the list is edited locally (added, changed or deleted entry) and makes
	 * onBackPressed ask whether to send.
	 */
	private boolean mblnIsChanged;
	/**
	 * Set after returning from the setup activity so the reconnect in onResume does not request
	 * the schedules again and overwrite local edits; onConnectComplete clears it after one use.
	 */
	private boolean mblnNoNeedGetData;
	/**
	 * False until the first onStart; a later onStart with it still true finishes with -77.
	 * onActivityResult clears it.
	 */
	private boolean mblnNeedReturnToMainPage;
	
	// ================================================
	private DialogUtils mDialog;
	
	/**
	 * Delayed retry handler created on the first connect failure; its presence makes a second
	 * failure show the error dialog instead of retrying.
	 */
	private ErrorMessageDelayHandler mErrorUse;
	
	// ================================================
	private Receive_Foreground mRecNotify;
	
	/**
	 * Value derived from this phone's IP string, sent as serial_no in requests and compared
	 * against replies so only answers to this phone are applied.
	 */
	private long mlngIPInfo;
	
	InfoData mNodeData;
	CSTBDeviceInfo mDevice;
	/**
	 * Node kind from the intent; 0 selects offline sample data, other values enable networking,
	 * and kinds 1 and 3 also require node data on received packets.
	 */
	private int mintNodeKind;
	/**
	 * Index of the entry being edited in the setup activity, or -1 when adding a new entry.
	 */
	private int mintSelectPos;
		
	// ================================================
	private SchAdapter mAdapter;
	// ================================================
	// ================================================
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_common_list);

		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		
		mRecNotify = new Receive_Foreground(this);

		// The setup activity receives these same three extras, so they are passed on unchanged
		// when it is opened.
		mNodeData = (InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		// Kind 0 with no device supplied gets a default device object so later code that reads
		// mDevice still has one.
		if(mintNodeKind == 0 && mDevice == null)
			mDevice = new CSTBDeviceInfo((short) 302);
		
		// Sender state is reset here and again in onResume, because onPause stops the thread and a
		// resumed activity starts with no send in progress.
		mthread_send = null;
		mblnThreadStop = false;
		mintThreadCount = 0;
		mintSendPageNo = 0;
		mintRecvPageNo = 0;
		mblnIsChanged = false;
		mblnNeedReturnToMainPage = false;
		
		ArrayList<ScheduleElement> lstDevice = new ArrayList<ScheduleElement>();
		mblnNoNeedGetData = false;
		
		TextView txtTitle = (TextView)findViewById(R.id.txtTitle_user_common_list);
		ListView listviewMain = (ListView)findViewById(R.id.listviewMain_user_common_list);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_common_list);
		ImageView imgHome = (ImageView)findViewById(R.id.imgTool2_user_common_list);
		ImageView imgAdd = (ImageView)findViewById(R.id.imgTool3_user_common_list);
		
		// +++++++++++++++++++++++++++++++++++++++++++++
		txtTitle.setText(getString(R.string.act_user_smartplug_schedulelist_title));
		imgHome.setVisibility(View.INVISIBLE);
		imgAdd.setImageResource(R.drawable.img_add);

		// +++++++++++++++++++++++++++++++++++++++++++++
		/*
		 * 假資料
		 * */
		if(mintNodeKind == 0)
		{
			ScheduleElement fakebell01 = new ScheduleElement();
			ScheduleElement fakebell02 = new ScheduleElement();
			fakebell01.no = 0;
			fakebell01.enable = 0;
			fakebell01.start_hour = 9;
			fakebell01.start_min = 10;
			fakebell01.end_hour = 22;
			fakebell01.end_min = 50;
			fakebell01.weekday = (byte) (1+2+4+8);
			// Names are fixed 32-byte fields, so the encoded text is padded or truncated to 32
			// bytes.
			fakebell01.name = Arrays.copyOf("工作中".getBytes(), 32);
	
			fakebell02.no = 1;
			fakebell02.enable = 1;
			fakebell02.start_hour = 6;
			fakebell02.start_min = 30;
			fakebell02.end_hour = 11;
			fakebell02.end_min = 20;
			fakebell02.weekday = (byte) (1+2+16);
			fakebell02.name = Arrays.copyOf("嫩逼羊".getBytes(), 32);

			lstDevice.add(fakebell01);
			lstDevice.add(fakebell02);
		}

		// +++++++++++++++++++++++++++++++++++++++++++++
		// 取得此手機於網路上的 IP 資訊
		String strIPInfo = CommonUtils.getLocalIpAddress(this);
		// Each byte of the IP string is shifted into the long, for example "1.2" gives 0x31, 0x2E,
		// 0x32 and so 0x312E32; with more than eight bytes the earliest ones are shifted out.
		if(strIPInfo != null)
		{
			byte[] baTmp = strIPInfo.getBytes();
			mlngIPInfo = 0;

			for(int i = 0; i < baTmp.length; i++)
				mlngIPInfo = (mlngIPInfo << 8) | baTmp[i];
		}
		
		// +++++++++++++++++++++++++++++++++++++++++++++
		mAdapter = new SchAdapter(getApplicationContext(), lstDevice);
		// The adapter keeps the same list object, and every later change goes through
		// mAdapter.mlstDevice followed by notifyDataSetChanged.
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
		super.onResume();

		mblnThreadStop = false;
		mintThreadCount = 0;
		mintSendPageNo = 0;
		mintRecvPageNo = 0;

		// Connecting here rather than in onCreate pairs with the disconnect in onPause, so every
		// return to the screen opens a fresh connection with onRecv and onStatus as callbacks.
		mRecNotify.startReceive();
		
		// 節點種類不是 0 時建立網路連線
		if(mintNodeKind != 0)
		{
			long[] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// A second onStart with the flag still set, that is without a result from the setup
		// activity in between, finishes with -77, the same result the home button sets.
		if(mblnNeedReturnToMainPage)
		{
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Stopping order matters: the flag and interrupt end the sender loop before the connection
		// it writes to is closed.
		mblnThreadStop = true;
		if(mthread_send != null && mthread_send.isAlive())
			mthread_send.interrupt();
		mDialog.endLoadingLogo();
		
		if(mintNodeKind != 0)
			CSTBNetClient.getInstance().disconnect();
		
		// ++++++++++++++++
		mRecNotify.stopReceive();

		// The retry handler holds references to onRecv and onStatus, so it is stopped and dropped
		// to keep it from reconnecting while paused.
		if(mErrorUse != null)
		{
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
	public void onBackPressed()
	{
		// Only networked kinds with edits prompt; offline sample data and unchanged lists just
		// close.
		if(mblnIsChanged && mintNodeKind != 0)
		{
			if(mDevice == null || mAdapter == null || mAdapter.mlstDevice == null)
				super.onBackPressed();
			else
			{
				// In this dialog the negative button sends the list and the positive button
				// discards the edits and closes with RESULT_CANCELED.
				mDialog.setOnClickListener_Negative(onDialogClick_send);
				mDialog.setOnClickListener_Positive(onDialogClick_cancel);
				mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
			}
		}
		else
			super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Results at or below -77 from the child are passed up unchanged, so a return-to-main
		// request closes every screen on the way.
		if(resultCode <= -77)
		{
			setResult(resultCode);
			finish();
		}
		else
		{
			mblnNeedReturnToMainPage = false;
			mblnNoNeedGetData = true;
			switch(requestCode)
			{
			case CODE_USER_CONFIG:
				if(resultCode == RESULT_OK && data != null)
				{
					ScheduleElement schEL = (ScheduleElement)data.getExtras().getSerializable("SCHEDULE");
					CSTBDeviceInfo newDevice = (CSTBDeviceInfo)data.getExtras().getSerializable("DEVICE");
					if(newDevice != null)
						mDevice = newDevice;
					
					if(schEL != null)
					{
						// For a new entry the number is its index, for example a third entry in a
						// list of two gets no 2; edits copy into the existing element so its
						// position and number stay.
						if(mintSelectPos == -1) {
							schEL.no = (byte) mAdapter.mlstDevice.size();
							mAdapter.mlstDevice.add(schEL);
						}
						else if(mintSelectPos < mAdapter.mlstDevice.size()) {
							ScheduleElement schEL_org = mAdapter.mlstDevice.get(mintSelectPos);
							schEL_org.ImportData(schEL);
						}
	
						mAdapter.notifyDataSetChanged();
						mblnIsChanged = true;
					}
				}
				break;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Only records the new orientation; the layout is not rebuilt here.
		if (oldOrientation != newConfig.orientation)
		{
			@SuppressWarnings("unused")
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
		
	}
	
	// ================================================
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo)item.getMenuInfo();
		int position = menuInfo.position;

		switch (item.getItemId())
		{
		// Item id 0 is the only menu entry, Delete, added in lvCMenuList.
		case 0:
			if(mAdapter != null) {
				mAdapter.mlstDevice.remove(position);
				// After removal the remaining entries are renumbered 0..n-1 so numbers stay equal
				// to list positions, the same rule the add path and the sender rely on.
				int i = 0;
				for(ScheduleElement sEL : mAdapter.mlstDevice)
					sEL.no = (byte) (i++);
				mAdapter.notifyDataSetChanged();
				mblnIsChanged = true;
			}
			break;
		}

		return super.onContextItemSelected(item);
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.imgBack_user_common_list:
				onBackPressed();
				break;
			case R.id.imgTool2_user_common_list:
				setResult(-77);
				finish();
				break;
			case R.id.imgTool3_user_common_list:
				// Five is the most entries, matching the five-slot pool the sender writes to the
				// device.
				if(mAdapter.mlstDevice.size() >= 5)
					Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_commonSetupLimit), Toast.LENGTH_SHORT).show();
				else
				{
					// A null SCHEDULE extra tells the setup activity to create an entry, and
					// mintSelectPos -1 makes onActivityResult append the result.
					ScheduleElement nullElement = null;
					mintSelectPos = -1;
					Intent it = new Intent(ActivityUserOverheaddoor2ScheduleNotify2List.this, ActivityUserOverheaddoor2ScheduleNotify2Setup.class);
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
	
	OnItemClickListener onListViewItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ScheduleElement targetElement = mAdapter.mlstDevice.get(position);
			mintSelectPos = position;
			Intent it = new Intent(ActivityUserOverheaddoor2ScheduleNotify2List.this, ActivityUserOverheaddoor2ScheduleNotify2Setup.class);
			it.putExtra("NODE", mNodeData);
			it.putExtra("KIND", mintNodeKind);
			it.putExtra("DEVICE", mDevice);
			it.putExtra("SCHEDULE", targetElement);
			startActivityForResult(it, CODE_USER_CONFIG);
		}
	};
	
	View.OnCreateContextMenuListener lvCMenuList = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
			menu.setHeaderTitle(getString(R.string.act_user_boxlist_menu_title));
			menu.add(0, 0, 0, getString(R.string.dialog_title_delete));
		}
	};
	
	/**
	 * Default negative action for error and timeout dialogs: close with -77.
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
			// Numbers are rewritten to positions before sending, because the device reply merge in
			// onRecv matches entries by number.
			for(int i = 0; i < mAdapter.mlstDevice.size(); i++)
			{
				ScheduleElement targetEL = mAdapter.mlstDevice.get(i);
				targetEL.no = (byte)i;
			}
			
			// Any earlier sender is stopped and waited for, so only one thread ever touches the
			// page counters at a time.
			if(mthread_send != null && mthread_send.isAlive())
			{
				mthread_send.interrupt();
				mblnThreadStop = true;
				while(mthread_send.isAlive()) { }
			}
			mthread_send = null;
			
			mblnThreadStop = false;
			mintSendPageNo = 0;
			mintRecvPageNo = 0;
			
			mthread_send = new Thread(mRunnable_send);
			mthread_send.start();
			
			mDialog.setOnTimeOutListener(onDialogTimeout);
			// The loading dialog allows 17000 ms (8000*2+1000); on timeout onDialogTimeout stops
			// the sender and shows a timeout message.
			mDialog.showLoadingLogo("", 8000L * 2 + 1000);
		}
	};
	DialogInterface.OnClickListener onDialogClick_cancel = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(RESULT_CANCELED);
			finish();
		}
	};
	/**
	 * Timeout stops the send, swaps in the close-with-(-77) button and clears the others left over
	 * from the back-press dialog.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			mblnThreadStop = true;
			if(mthread_send != null && mthread_send.isAlive())
				mthread_send.interrupt();
			mDialog.endLoadingLogo();
			
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);

			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};
	
	// ================================================
	private void	sendGetScheduleCmd()
	{
		// Kind 0 has no connection, so nothing is sent; the request carries the device identity
		// and mlngIPInfo so the reply can be matched in onRecv.
		if(mintNodeKind != 0)
		{
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 0;
			icmd.command_type = -40;
			GetDeviceScheduleInfo icmd2 = new GetDeviceScheduleInfo();
			mDevice.exportPKG(icmd2.identify);
			icmd2.serial_no = mlngIPInfo;
			icmd2.relay_index = 0;
			icmd.data = icmd2.PkgToByte256();
			// GetDeviceScheduleInfo 封包長度
			icmd.data_size = 28;
			
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray());
		}
	}
    OnRecviceListener onRecv = new OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, InfoData nodeDate, int kindType, int server_no) {
			// Packets are ignored unless they belong to this screen's node kind, and for kinds 1
			// and 3 only when node data came with them.
			if(kindType == mintNodeKind &&
					(kindType != 1 || (nodeDate != null)) &&
					(kindType != 3 || (nodeDate != null))
			) {
				switch(baRecv[1])
				{
				case 0:
					if(baRecv[2] == -39) {
						CSTBCore idata = new CSTBCore(baRecv);
						PushNotificationSchedule idev = new PushNotificationSchedule();
						idev.Byte256ToPkg(idata.data);

						// A schedule list is applied only when it is for this device and carries
						// this phone's serial_no.
						if(idev.identify.box_mac == mDevice.box_mac
								&& idev.identify.kit_mac == mDevice.mac
								&& idev.identify.device_id == mDevice.device_id
								&& idev.serial_no == mlngIPInfo) {
							// An empty list just ends the loading dialog, leaving the local list
							// as it is.
							if(idev.numbers == 0) {
								mDialog.endLoadingLogo();
								break;
							}
							
							int intELCount = 0;
							// Up to five slots are read and each slot counts toward numbers even
							// when skipped, so with numbers 3 only slots 0 to 2 are examined.
							for(int i = 0; i < 5 && intELCount < idev.numbers; i++)
							{
								intELCount++;
								
								// Entry numbers outside 0..9 are dropped, and only enable values 0
								// to 4 are accepted, which excludes the -1 the sender writes into
								// unused slots.
								if(idev.schedules[i].no < 0 || idev.schedules[i].no >= 10)
									continue;
								
								if(idev.schedules[i].enable == 0
										|| idev.schedules[i].enable == 1
										|| idev.schedules[i].enable == 2
										|| idev.schedules[i].enable == 3
										|| idev.schedules[i].enable == 4) {
									
									// Entries are merged by number: an existing one with the same
									// number is overwritten in place, otherwise a new element is
									// appended.
									boolean isNewSch = true;
									for(int i1 = 0; i1 < mAdapter.mlstDevice.size(); i1++) {
										ScheduleElement targetEL = mAdapter.mlstDevice.get(i1);
										if(targetEL.no == idev.schedules[i].no) {
											isNewSch = false;
											targetEL.ImportData(idev.schedules[i]);
											break;
										}
									}
									
									if(isNewSch) {
										ScheduleElement newEL = new ScheduleElement();
										newEL.ImportData(idev.schedules[i]);
										mAdapter.mlstDevice.add(newEL);
									}
								}
							}

							mAdapter.notifyDataSetChanged();
							mDialog.endLoadingLogo();
						}
					}
					else if(baRecv[2] == -37) {
						CSTBCore idata = new CSTBCore(baRecv);
						ResultBack idev = new ResultBack();
						idev.Byte256ToPkg(idata.data);
						
						LogCollect.d(TAG, "Recv Set Schedule Ack:" + mintSendPageNo + " res:" + idev.result);
						
						// An acknowledgement with a positive result records the page just sent as
						// received; a negative send page means the final empty packet was
						// acknowledged, so the result is returned with the updated device and the
						// screen closes.
						if(idev.result > 0) {
							mintRecvPageNo = mintSendPageNo;
							if(mintSendPageNo < 0) {
								if(mthread_send != null && mthread_send.isAlive()) {
									mthread_send.interrupt();
									mblnThreadStop = true;
									Intent it = new Intent();
									it.putExtra("DEVICE", mDevice);
                                    setResult(RESULT_OK, it);
									finish(); 
								}

								mDialog.endLoadingLogo();
							}else
								mintThreadCount = 0;
						}
					}
					else if(baRecv[2] == 126) {
						// Only kind 2 handles this packet; a result of 1 for this node stops any
						// send and shows error code 4.
						if(mintNodeKind == 2) {
							CSTBCore idata = new CSTBCore(baRecv);
							ResultBack idev = new ResultBack();
							idev.Byte256ToPkg(idata.data);
							
							if(idev.result == 1 && idev.mac == mNodeData.mac) {
								mDialog.endLoadingLogo();
								
								mblnThreadStop = true;
								if(mthread_send != null && mthread_send.isAlive())
									mthread_send.interrupt();
							
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
			
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
							}
						}
					}
					else if(baRecv[2] == 118) {
						CSTBCore idata = new CSTBCore(baRecv);
						DeviceOnlineStatus idev = new DeviceOnlineStatus();
						idev.Byte256ToPkg(idata.data);

						// An offline report for this box and kit stops any send and shows the same
						// error 4 dialog.
						if(idev.is_online == 0
								&& mDevice.box_mac == idev.identify.box_mac
								&& mDevice.mac == idev.identify.kit_mac) {
							mDialog.endLoadingLogo();
							mblnThreadStop = true;
							if(mthread_send != null && mthread_send.isAlive())
								mthread_send.interrupt();
						
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
		
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
						}
					}
					else if(baRecv[2] == 28
							|| baRecv[2] == 66) {
						CSTBCore idata = new CSTBCore(baRecv);
						LCSmartForBriLeafDeviceSetting idev = new LCSmartForBriLeafDeviceSetting();
						idev.Byte256ToPkg(idata.data);
						// Device setting packets for this device update mDevice, which is returned
						// to the caller when the send completes.
						if(mNodeData != null && mintNodeKind != 0) {
							if(idev.identify.box_mac == mDevice.box_mac
									&& idev.identify.kit_mac == mDevice.mac
									&& idev.identify.device_id == mDevice.device_id)
								mDevice.importPKG(idev);
						}
					}
					break;
				}
			}
		}
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] bRecv) {}
	};
	OnStatusListener onStatus = new OnStatusListener() {
		@Override
		public void onConnectFail(int errorType, InfoData nodeData, int kindType) {
			// Failures for other nodes or kinds are ignored; for this one the sender is stopped
			// and the list cleared, as its contents can no longer be confirmed.
			if(nodeData != null && nodeData.mac == mNodeData.mac && mintNodeKind == kindType) {
				mblnThreadStop = true;
				if(mthread_send != null && mthread_send.isAlive())
					mthread_send.interrupt();

				if(mAdapter != null) {
					mAdapter.mlstDevice.clear();
					mAdapter.notifyDataSetChanged();
				}
				
				
				// The 10000 offset marks a second failure: with a retry handler already present,
				// errorType 3 becomes 10003, falls into the dialog branch and shows the message
				// for 3; a first failure starts a delayed retry instead.
				if(mErrorUse != null)
					errorType += 10000;
				
				if(errorType >= 10000) {
					mDialog.endLoadingLogo();
				
					errorType -= 10000;
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);

					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
				}
				else if(mErrorUse == null || !mErrorUse.isAlive()) {
					if(!mDialog.isLoadingLogoAlive())
						mDialog.showLoadingLogo();

					long[] lngaDev = new long[1];
					lngaDev[0] = mDevice.mac;
					
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserOverheaddoor2ScheduleNotify2List.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
					mErrorUse.start();
				}
			}
		}
		@Override
		public void onConnectComplete(InfoData nodeData, int kindType) {
			if(nodeData != null) {
				mErrorUse = null;
				mDialog.endLoadingLogo();
				
				mNodeData = nodeData;
				mintNodeKind = kindType;

				int connectType = CSTBNetClient.getInstance().getConnectType();
				// Schedules are requested only for connect types 2 and 3, and only when the screen
				// was not just returned to from setup; other types show the error-mode dialog.
				if(connectType == 2 || connectType == 3) {
					if(!mblnNoNeedGetData) {
						sendGetScheduleCmd();
						mDialog.showLoadingLogo(8000L);
					}
					mblnNoNeedGetData = false;
				}
				else {
					mblnThreadStop = true;
					if(mthread_send != null && mthread_send.isAlive())
						mthread_send.interrupt();
					
					mDialog.endLoadingLogo();

					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					
 					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
				}
			}
		}
		@Override
		public void onLargeDataFail(String strIP, int intPort) {}
	};
	
	// ================================================
	private Thread mthread_send;
	private boolean mblnThreadStop;
	private int mintThreadCount;
	private int mintSendPageNo;
	private int mintRecvPageNo;
	/**
	 * Sends the list to the device one page at a time and resends until onRecv acknowledges each
	 * page. With the five-slot bound there is one page: page 0 is built with all five slots and
	 * mintSendPageNo becomes 1; its ack sets mintRecvPageNo to 1, so the next pass reaches the
	 * bound, sets the send page to -1 and sends an empty packet; that ack closes the screen.
	 */
	Runnable mRunnable_send = new Runnable() {
		int intTotalCountBound = 5;
		@Override
		public void run() {
			CSTBCore icmd = new CSTBCore();
			int intTotalCount = mAdapter.mlstDevice.size();
			if(intTotalCount >= intTotalCountBound)
				intTotalCount = intTotalCountBound;

			// The pool always holds five slots; slots past the list's end get their index as
			// number and enable -1 so the device receives a full page.
			ScheduleElement[] poolEt = new ScheduleElement[intTotalCountBound];
			ScheduleElement targetEt;

			int i;
			for(i = 0; i * 1 < intTotalCountBound; i++)
			{
				poolEt[i] = new ScheduleElement();
				if(i * 1 < intTotalCount) {
					targetEt = mAdapter.mlstDevice.get(i);
					poolEt[i].ImportData(targetEt);
				} else {
					poolEt[i].no = (byte)(i);
					poolEt[i].enable = (byte)(-1);
				}
			}
			
			mintSendPageNo = 0;
			mintRecvPageNo = 0;
			mintThreadCount = 0;

			// Pages of five slots each, rounded up: 5 slots give 1 page.
			int intSendPageBound = intTotalCountBound / 5;
			if(intTotalCountBound % 5 != 0)
				intSendPageBound++;

			while(!Thread.interrupted()&& !mblnThreadStop) {
				if(mintThreadCount == 0)
				{
					// A new packet is built only after the previous page was acknowledged;
					// otherwise icmd still holds the last packet and it is sent again as-is.
					if(mintSendPageNo == mintRecvPageNo)
					{
						icmd.interface_type = 0;
						icmd.command_type = -38;
						PushNotificationSchedule icmd2 = new PushNotificationSchedule();
						icmd2.identify.box_mac = mDevice.box_mac;
						icmd2.identify.kit_mac = mDevice.mac;
						icmd2.identify.device_id = mDevice.device_id;
						icmd2.identify.device_type = mDevice.main_type;
						icmd2.serial_no = mlngIPInfo;
						icmd2.notification_type = (byte)0x00;

						// Once every page is acknowledged the send page becomes -1, which onRecv
						// reads as the finishing acknowledgement.
						if(mintSendPageNo >= intSendPageBound)
							mintSendPageNo = -1;
						
						if(mintSendPageNo >= 0) {
							icmd2.numbers = 5;
							for(int i1 = 0; i1 < 5; i1++) {
								int idx = mintSendPageNo * 5 + i1;
								icmd2.schedules[i1].ImportData(poolEt[idx]);
								icmd2.schedules[i1].no = (byte)idx;
							}
							mintSendPageNo++;
						}
						else
							icmd2.numbers = 0;
						
						icmd.data = icmd2.PkgToByte256();
						// PushNotificationSchedule 封包長度
						icmd.data_size = 52;
					}
					
					CSTBNetClient mClient = CSTBNetClient.getInstance();
					mClient.sendData(icmd.toByteArray());
					LogCollect.d(TAG, "Send Set Schedule : " + mintSendPageNo);
					mintThreadCount++;
				}
				else
				{
					// Without an ack the packet is resent every 40 ticks, about one second at 25
					// ms per tick.
					mintThreadCount++;
					if(mintThreadCount >= 40)
						mintThreadCount = 0;
				}
				
				// The stop flag is checked around the sleep so onPause, a timeout or a final ack
				// ends the loop promptly.
				if(mblnThreadStop)
					break;
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) { e.printStackTrace(); break; }
				if(mblnThreadStop)
					break;
			}
		}
	};

	
	// ================================================
	public class SchAdapter extends BaseAdapter {
		/**
		 * Shared list that the activity, the receive callback and the sender all read and change
		 * directly.
		 */
		public ArrayList<ScheduleElement> mlstDevice;

		private LayoutInflater mInflater;

		public SchAdapter(Context c, ArrayList<ScheduleElement> lstSrc) {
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
			// A new row is inflated on every call, ignoring convertView.
			View view = mInflater.inflate(R.layout.item_overheaddoor2_schedule2, null);
			
			TextView txtStartTime = (TextView)view.findViewById(R.id.txtStartTime_item_overheaddoor2_schedule2);
			TextView txtEndTime = (TextView)view.findViewById(R.id.txtEndTime_item_overheaddoor2_schedule2);
			TextView txtName = (TextView)view.findViewById(R.id.txtName_item_overheaddoor2_schedule2);
			TextView txtRelayIndex = (TextView)view.findViewById(R.id.txtRelayIndex_item_overheaddoor2_schedule2);
			TextView txtWeekMon = (TextView)view.findViewById(R.id.txtWeekMon_item_overheaddoor2_schedule2);
			TextView txtWeekTus = (TextView)view.findViewById(R.id.txtWeekTus_item_overheaddoor2_schedule2);
			TextView txtWeekWed = (TextView)view.findViewById(R.id.txtWeekWed_item_overheaddoor2_schedule2);
			TextView txtWeekThu = (TextView)view.findViewById(R.id.txtWeekThu_item_overheaddoor2_schedule2);
			TextView txtWeekFri = (TextView)view.findViewById(R.id.txtWeekFri_item_overheaddoor2_schedule2);
			TextView txtWeekSat = (TextView)view.findViewById(R.id.txtWeekSat_item_overheaddoor2_schedule2);
			TextView txtWeekSun = (TextView)view.findViewById(R.id.txtWeekSun_item_overheaddoor2_schedule2);
			
			ScheduleElement schEL = mlstDevice.get(position);

			// Times are zero-padded to two digits, so hour 6 and minute 30 show as 06:30.
			String strStartTime = String.format(Locale.US, "%02d", schEL.start_hour) + ":" + String.format(Locale.US, "%02d", schEL.start_min);
			String strEndTime = String.format(Locale.US, "%02d", schEL.end_hour) + ":" + String.format(Locale.US, "%02d", schEL.end_min);
			txtStartTime.setText(strStartTime);
			txtEndTime.setText(strEndTime);
			String strName = CommonUtils.getStrFromByteArray(schEL.name);
			txtName.setText(strName);
			txtRelayIndex.setText(getString(R.string.act_user_overheaddoor2_setting_schedule_notify));
			
			// Weekday bits run from 1 for Sunday to 64 for Saturday; a set bit shows the day in
			// black, a clear one in light grey, so 19 (1+2+16) highlights Sunday, Monday and
			// Thursday.
			if((schEL.weekday & 1) > 0)
				txtWeekSun.setTextColor(0xFF000000);
			else
				txtWeekSun.setTextColor(0xFFD0D0D0);
			
			if((schEL.weekday & 2) > 0)
				txtWeekMon.setTextColor(0xFF000000);
			else
				txtWeekMon.setTextColor(0xFFD0D0D0);
			
			if((schEL.weekday & 4) > 0)
				txtWeekTus.setTextColor(0xFF000000);
			else
				txtWeekTus.setTextColor(0xFFD0D0D0);
			
			if((schEL.weekday & 8) > 0)
				txtWeekWed.setTextColor(0xFF000000);
			else
				txtWeekWed.setTextColor(0xFFD0D0D0);
			
			if((schEL.weekday & 16) > 0)
				txtWeekThu.setTextColor(0xFF000000);
			else
				txtWeekThu.setTextColor(0xFFD0D0D0);
				
			if((schEL.weekday & 32) > 0)
				txtWeekFri.setTextColor(0xFF000000);
			else
				txtWeekFri.setTextColor(0xFFD0D0D0);
				
			if((schEL.weekday & 64) > 0)
				txtWeekSat.setTextColor(0xFF000000);
			else
				txtWeekSat.setTextColor(0xFFD0D0D0);
			
			return view;
		}
	}
}
