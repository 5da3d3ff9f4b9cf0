/*
 * Shows a smart plug's schedule list and lets the user add, edit, delete and enable or disable
 * entries, then writes the whole list back to the device when the user leaves with changes. On
 * resume it connects through the CSTBNetClient singleton, and on connect types 2 or 3 it requests
 * the schedules; replies carry up to five entries each and are merged into the adapter's list by
 * schedule number. Editing happens in a setup activity whose returned element is added or merged
 * in onActivityResult. Back with changes renumbers the list and starts a sender thread that
 * uploads it in pages of five, moving to the next page only after the receive callback records an
 * acknowledgement and resending about every 600 ms otherwise. Connection failure, an offline
 * notice, a result packet or a 12 s loading timeout stops the sender and shows a dialog whose
 * button finishes with result -77.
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
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBCore.DeviceOnlineStatus;
import com.box.satrizon.netservice.CSTBCore.ResultBack;
import com.box.satrizon.netservice.CSTBCore.ScheduleElement;
import com.box.satrizon.netservice.CSTBCore.SmartPlugControlData;
import com.box.satrizon.netservice.CSTBCore.SmartPlugDeviceSchedules;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@SuppressLint("UseSparseArrays")
public class ActivityUserSmartplugSchedule2List extends Activity {
	/**
	 * Request code for the setup activity; onActivityResult acts only on this code.
	 */
	public static final int CODE_USER_CONFIG=42;
	public static final String TAG="ActivityUserSmartplugSchedule2List";

	/**
	 * Runs mRunnable_send; it is created only in onBackPressed and stopped by setting
	 * mblnThreadStop and interrupting it.
	 */
	private Thread mthread_send;
	/**
	 * Tick counter shared by the sender thread and the receive callback: the sender transmits
	 * whenever it is 0 and counts 100 ms sleeps up to 6 before wrapping, and an acknowledgement
	 * resets it to 0 so the next page goes out on the next tick.
	 */
	private int mintThreadCount;

	private DialogUtils mDialog;
	private Receive_Foreground mRecNotify;
	private ErrorMessageDelayHandler mErrorUse;

	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Kind 0 means no connection: onResume skips connect, sendGetScheduleCmd returns early,
	 * onCreate adds two sample entries and device-info packets are ignored.
	 */
	private int mintNodeKind;

	CSTBDeviceInfo mDevice;
	private SPlugSchAdapter mAdapter;

	/**
	 * Index of the entry being edited, or -1 when adding; set before the setup activity starts and
	 * read when its result returns.
	 */
	private int mintSelectPos;

	private int oldOrientation = -1;

	// 上次收到的封包編號
	private int mintRecvPageNo;
	/**
	 * Page the sender last built, with -1 marking the final page; a new page is built only when
	 * this equals mintRecvPageNo. Example with 7 entries: an empty packet goes out as page 1,
	 * after its acknowledgement entries 0–4 as page 2, then entries 5–6 as page -1, and the
	 * acknowledgement of that page finishes the activity.
	 */
	private int mintSendPageNo;

	/**
	 * Set by adding, editing, deleting or toggling an entry; onBackPressed uploads only when it is
	 * true.
	 */
	private boolean mblnIsChanged;
	/**
	 * Written on the UI thread and polled by the sender loop, hence volatile.
	 */
	private volatile boolean mblnThreadStop;
	/**
	 * onStart finishes with -77 when this is still true from an earlier start; onActivityResult
	 * clears it for any result above -77.
	 */
	private boolean mblnNeedReturnToMainPage;

	/**
	 * Drops packets from another node kind, then dispatches on byte 1 and byte 2 of the raw
	 * packet; only byte 1 equal to 0 is handled.
	 */
	CSTBNetClient.OnRecviceListener onRecv=new CSTBNetClient.OnRecviceListener(){
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			CSTBCore idata = null;

			// 傳輸到達的不是同一台裝置
			if (kindType!=mintNodeKind || (kindType==1 && nodeData==null) || (kindType==3 && nodeData==null))
				return ;

			switch(baRecv[1]){
				case 0:
					switch(baRecv[2]){
						case 87:
						{
							idata = new CSTBCore(baRecv);
							SmartPlugControlData idev = new SmartPlugControlData();
							idev.Byte256ToPkg(idata.data);

							// 是否為同一台的裝置
							if ( !(idev.identify.box_mac==mDevice.box_mac
									&& idev.identify.kit_mac==mDevice.mac
									&& idev.identify.device_id==mDevice.device_id) )
								break ;

							// Only flag 3 payloads carry the schedule list, the same flag used to
							// request and upload it.
							if (idev.flag != 3)
								break ;

							SmartPlugDeviceSchedules idev2 = new SmartPlugDeviceSchedules();
							idev2.ByteArrayToPkg(idev.data, 0);

							// Counts slots against numbers, so at most min(numbers, 5) slots are
							// read; numbers 2 reads slots 0 and 1 only.
							int intELCount=0;

							for (int i=0;i<5;i++)
							{
								if (intELCount<idev2.numbers)
									intELCount++;
								else
									break ;

								// A slot numbered outside 0–34 is skipped but still counts toward
								// numbers.
								if (idev2.schedules[i].no<0 || idev2.schedules[i].no>=35)
									continue ;

								// A schedule whose number is already listed is left as it is
								// rather than updated, so repeated replies don't add duplicate
								// rows.
								boolean blnIsNewSch=true;

								for (int i2=0;i2<mAdapter.mlstDevice.size();i2++)
								{
									ScheduleElement targetEL=mAdapter.mlstDevice.get(i2);

									if (targetEL.no==idev2.schedules[i].no)
									{
										blnIsNewSch=false;
										break ;
									}
								}

								if (blnIsNewSch)
								{
									ScheduleElement newEL=new ScheduleElement();
									newEL.ImportData(idev2.schedules[i]);

									mAdapter.mlstDevice.add(newEL);
								}
							}

							// List更新
							mAdapter.notifyDataSetChanged();

							// 關閉Loading
							mDialog.endLoadingLogo();
						}
						break;

						case 89:
						{
							// Type 89 acknowledges an upload page. It marks the page just sent as
							// received without checking the packet, which lets the sender advance.
							mintRecvPageNo=mintSendPageNo;

							LogCollect.d("ActivityUserSmartplugSchedule2List", "Recv Set Schedule Ack : "+mintSendPageNo);

							// 主資料並包及設定完畢狀況下
							if (mintSendPageNo<0)
							{
								// 傳送Thread還在跑時, 停止並回傳結果
								if (mthread_send!=null && mthread_send.isAlive())
								{
									mthread_send.interrupt();
									mblnThreadStop=true;

									Intent it = new Intent();
									it.putExtra("DEVICE", mDevice);
									ActivityUserSmartplugSchedule2List.this.setResult(Activity.RESULT_OK, it);
									ActivityUserSmartplugSchedule2List.this.finish();
								}

								// 關閉Loading
								mDialog.endLoadingLogo();
							}
							else
							{
								// 立即送出下一筆封包
								mintThreadCount=0;
							}
						}
						break;

						case 28:
						case 66:
						{
							// Types 28 and 66 carry device info. mDevice is refreshed when the box
							// MAC is 0 or matches the node and the kit MAC and device id match;
							// with no mDevice yet, the parsed packet is adopted.
							idata = new CSTBCore(baRecv);
							CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
							iPkg.importCSTBData(idata);
							
							if (mNodeData==null || mintNodeKind==0)
							{
								break ;
							}
							else
							{
								// 依MAC判斷
								if ((iPkg.box_mac==0 || iPkg.box_mac==mNodeData.mac)
										&& (mDevice==null || (iPkg.mac==mDevice.mac && iPkg.device_id==mDevice.device_id)))
								{
									if (mDevice!=null)
									{
										mDevice.importCSTBData(idata);
									}
									else
									{
										mDevice=iPkg;
									}
								}
							}
						}
						break;

						case 126:
						{
							// Result packets are handled only for node kind 2; result 1 from this
							// node stops the upload and shows the text for error code 4.
							if (mintNodeKind==2)
							{
								idata = new CSTBCore(baRecv);
								ResultBack iPkg = new ResultBack();
								iPkg.Byte256ToPkg(idata.data);

								if (iPkg.result == 1 && iPkg.mac==mNodeData.mac) {
									// Loading logo:off
									mDialog.endLoadingLogo();

									// 停止傳送Thread
									mblnThreadStop=true;
									if (mthread_send!=null && mthread_send.isAlive()){
										mthread_send.interrupt();
									}

									// SHOW DIALOG
									mDialog.setOnClickListener_Negative(onDialogClick);
									mDialog.setOnClickListener_Positive(null);
									mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
								}
							}
						}
						break;
						
						case 118:
						{
							idata = new CSTBCore(baRecv);
							DeviceOnlineStatus iPkg = new DeviceOnlineStatus();
							iPkg.Byte256ToPkg(idata.data);
							
							// 裝置離線時通知使用者
							if(iPkg.is_online==0 && mDevice.box_mac==iPkg.identify.box_mac && mDevice.mac==iPkg.identify.kit_mac){
								// Loading logo:off
								mDialog.endLoadingLogo();
								
								// 停止傳送Thread
								mblnThreadStop=true;
								if (mthread_send!=null && mthread_send.isAlive())
									mthread_send.interrupt();
								
								// SHOW DIALOG
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
							}
						}
						break;
					}
					break;

				default:
					break;
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
		}
	};

	CSTBNetClient.OnStatusListener onStatus=new CSTBNetClient.OnStatusListener(){

		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// 狀況一 : 當連線資訊種與目前的位置不同時, 要忽略
			if (nodeData==null || nodeData.mac!=mNodeData.mac || mintNodeKind!=kindType)
				return ;

			mblnThreadStop=true;
			if (mthread_send!=null && mthread_send.isAlive())
				mthread_send.interrupt();

			// 清空整個list
			if (mAdapter!=null)
			{
				// Rows are cleared so stale schedules are not shown after the connection is lost.
				mAdapter.mlstDevice.clear();
				mAdapter.notifyDataSetChanged();
			}

			// 狀況二 : 重試機制已啟動過, 改為顯示錯誤
			if (mErrorUse!=null)
				errorType=errorType+10000;

			 // 狀況三 : 錯誤要秀錯誤代碼
			if (errorType>=10000)
			{
				mDialog.endLoadingLogo();

				errorType = errorType - 10000;

				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
			}
			else // 狀況四 : 連線失敗會顯示loading畫面, 只有一次
			{
				if (mErrorUse!=null && mErrorUse.isAlive())
					return ;

				// 開啟loading等待畫面(已開啟不在重開)
				if (!mDialog.isLoadingLogoAlive())
					mDialog.showLoadingLogo();

				// 錯誤重試機制
				long[] lngaDev = {mDevice.mac};
				// The retry handler gets the same listeners, so its outcome comes back through
				// onRecv and onStatus.
				mErrorUse = new ErrorMessageDelayHandler(ActivityUserSmartplugSchedule2List.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
				mErrorUse.start();
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// 沒有連線資訊時直接return
			if (nodeData==null)
				return ;

			// 取消重試機制
			mErrorUse = null;

			// 取消等待畫面
			mDialog.endLoadingLogo();

			// 儲存目前位置
			mNodeData=nodeData;
			mintNodeKind=kindType;

			// 每次啟動先取得 Data
			int connectType = CSTBNetClient.getInstance().getConnectType();
			// Schedules are requested only for connect types 2 and 3; any other type shows the
			// error-mode dialog.
			if (connectType==2||connectType==3)
				sendGetScheduleCmd();
			else
			{
				// 停止傳送Thread
				mblnThreadStop=true;
				if (mthread_send!=null && mthread_send.isAlive())
					mthread_send.interrupt();

				// 關閉Loading
				mDialog.endLoadingLogo();

				// 秀出Dialog通知使用者
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
			}
		}

		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}
	};

	/**
	 * Back may upload changes through onBackPressed, home finishes with -77, and add opens the
	 * setup screen with a null schedule and mintSelectPos set to -1.
	 */
	View.OnClickListener onClick=new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.imgBack_user_common_list:
					onBackPressed();
					break;

				case R.id.imgTool2_user_common_list:
					// -77 asks the calling activities to close as well; onActivityResult here
					// passes on any result at or below -77 the same way.
					ActivityUserSmartplugSchedule2List.this.setResult(-77);
					ActivityUserSmartplugSchedule2List.this.finish();
					break;

				case R.id.imgTool3_user_common_list:
				{
					ScheduleElement nullElement=null;
					mintSelectPos=-1;

					Intent it = new Intent(ActivityUserSmartplugSchedule2List.this, ActivityUserSmartplugSchedule2Setup.class);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("SCHEDULE", nullElement);
					ActivityUserSmartplugSchedule2List.this.startActivityForResult(it, CODE_USER_CONFIG);
				}
				break;
			}
		}
	};

	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Passes the listed element to the setup screen; its returned copy is imported into
			// the element at mintSelectPos.
			ScheduleElement targetElement=mAdapter.mlstDevice.get(position);
			ScheduleElement schEL=targetElement;

			mintSelectPos=position;

			Intent it = new Intent(ActivityUserSmartplugSchedule2List.this, ActivityUserSmartplugSchedule2Setup.class);
			it.putExtra("NODE", mNodeData);
			it.putExtra("KIND", mintNodeKind);
			it.putExtra("DEVICE", mDevice);
			it.putExtra("SCHEDULE", schEL);
			ActivityUserSmartplugSchedule2List.this.startActivityForResult(it, CODE_USER_CONFIG);
		}
	};

	View.OnCreateContextMenuListener lvCMenuList=new View.OnCreateContextMenuListener(){
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle(getString(R.string.act_user_boxlist_menu_title));
			// Item id 0 is the one onContextItemSelected treats as delete.
			menu.add(0, 0, 0, getString(R.string.dialog_title_delete));
		}
	};

	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ActivityUserSmartplugSchedule2List.this.setResult(-77);
			ActivityUserSmartplugSchedule2List.this.finish();
		}
	};

	/**
	 * Fires when the 12 s loading started by onBackPressed expires before the final
	 * acknowledgement.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout=new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			// 終止Thread
			mblnThreadStop=true;
			if (mthread_send!=null && mthread_send.isAlive())
				mthread_send.interrupt();

			// 關閉Loading
			mDialog.endLoadingLogo();

			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);

			// 秀出Dialog通知使用者, 接收逾時
			mDialog.showAlertDialog(true, ActivityUserSmartplugSchedule2List.this.getString(R.string.dialog_title_message), ActivityUserSmartplugSchedule2List.this.getString(R.string.dialog_content_timeout));
		}
	};

	Runnable mRunnable_send = new Runnable()
	{
		@Override
		public void run() {
			int intNowCount=0;
			// The count is read once at start, and pages index the live list by position.
			int intTotalCount=mAdapter.mlstDevice.size();
			
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 88;
			SmartPlugControlData icmd2 = new SmartPlugControlData();
			icmd2.identify.box_mac = mDevice.box_mac;
			icmd2.identify.kit_mac = mDevice.mac;
			icmd2.identify.device_id = mDevice.device_id;
			icmd2.identify.device_type = mDevice.main_type;
			icmd2.flag = 3;
			icmd2.data_size=0;

			SmartPlugDeviceSchedules icmd3 = new SmartPlugDeviceSchedules();
			icmd3.numbers=0;
			
			// 無鬧鐘數情況
			if (intTotalCount==0)
				mintSendPageNo=-1;
			
			icmd3.PkgToByteArray(icmd2.data, 0);
			icmd2.data_size=-60;

			mintSendPageNo++;

			//封包儲值到Data
			icmd.data=icmd2.PkgToByte256();
			icmd.data_size=-5;

			// Both the interrupt flag and mblnThreadStop end the loop. An interrupt during sleep
			// is caught here and clears the interrupt status, so the stop flag is what ends the
			// loop in that case.
			while(Thread.interrupted() != true)
			{
				if (mblnThreadStop)
					break ;

				// -- 計時器到或收到Ack --
				if (mintThreadCount==0)
				{
					// [發送定義] -----------------------------------------------------------
					if (mintSendPageNo==mintRecvPageNo)
					{
						icmd.command_type = 88;
						icmd2 = new SmartPlugControlData();
						icmd2.identify.box_mac = mDevice.box_mac;
						icmd2.identify.kit_mac = mDevice.mac;
						icmd2.identify.device_id = mDevice.device_id;
						icmd2.identify.device_type = mDevice.main_type;
						icmd2.flag = 3;
						icmd2.data_size=0;

						icmd3 = new SmartPlugDeviceSchedules();
						icmd3.numbers=0;

						// 每個封包最多5筆
						for (int i=0;i<5 && intNowCount<intTotalCount;i++,intNowCount++)
						{
							ScheduleElement targetEt=mAdapter.mlstDevice.get(intNowCount);
							ScheduleElement schEl=targetEt;

							icmd3.schedules[i] = schEl;
							icmd3.numbers++;
						}

						// 最後一筆封包
						if (intNowCount>=intTotalCount)
							mintSendPageNo=-1;
						else
							mintSendPageNo++;

						//封包儲值到Data
						icmd3.PkgToByteArray(icmd2.data, 0);
						icmd2.data_size=-60;

						//封包儲值到Data
						icmd.data=icmd2.PkgToByte256();
						icmd.data_size=-5;
					}

					// [發送封包] -----------------------------------------------------------
					CSTBNetClient mClient = CSTBNetClient.getInstance();
					mClient.sendData(icmd.toByteArray());

					LogCollect.d("ActivityUserSmartplugSchedule2List", "Send Set Schedule : "+mintSendPageNo);
				}

				if (mblnThreadStop)
					break ;

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (mblnThreadStop)
					break ;

				// 每6次(約600ms)重送一次
				mintThreadCount++;
				// Counting 0–5 with 100 ms sleeps resends the current page about every 600 ms.
				if (mintThreadCount>=6)
					mintThreadCount=0;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);

		mDialog = new DialogUtils(ActivityUserSmartplugSchedule2List.this);
		mDialog.setOnClickListener_Negative(onDialogClick);

		mRecNotify = new Receive_Foreground(ActivityUserSmartplugSchedule2List.this);

		// NODE, KIND and DEVICE extras come from the launching activity; kind defaults to 0 when
		// absent.
		mNodeData=(CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind=getIntent().getIntExtra("KIND", 0);
		mDevice=(CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");

		mthread_send=null;
		mblnThreadStop=false;
		mintThreadCount=0;
		mintSendPageNo=0;
		mintRecvPageNo=0;
		mblnIsChanged=false;
		mblnNeedReturnToMainPage=false;

		ArrayList<ScheduleElement> lstDevice = new ArrayList<ScheduleElement>();

		TextView txtTitle = (TextView)findViewById(R.id.txtTitle_user_common_list);

		ListView listviewMain = (ListView) findViewById(R.id.listviewMain_user_common_list);

		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_common_list);
		ImageView imgHome = (ImageView)findViewById(R.id.imgTool2_user_common_list);
		ImageView imgAdd = (ImageView)findViewById(R.id.imgTool3_user_common_list);

		txtTitle.setText(getString(R.string.act_user_smartplug_schedulelist_title));
		imgHome.setImageResource(R.drawable.img_home);
		imgAdd.setImageResource(R.drawable.img_add);

		//TEST---------------
		if (mintNodeKind==0)
		{
			ScheduleElement fakebell01=new ScheduleElement();
			ScheduleElement fakebell02=new ScheduleElement();

			fakebell01.no=0;
			fakebell01.enable=0;
			fakebell01.start_hour=9;
			fakebell01.start_min=10;
			fakebell01.end_hour=22;
			fakebell01.end_min=50;
			fakebell01.weekday=0x0F;
			fakebell01.name= Arrays.copyOf("工作中".getBytes(), 32);

			fakebell02.no=1;
			fakebell02.enable=1;
			fakebell02.start_hour=6;
			fakebell02.start_min=30;
			fakebell02.end_hour=11;
			fakebell02.end_min=20;
			fakebell02.weekday=0x13;
			fakebell02.name= Arrays.copyOf("嫩逼羊".getBytes(), 32);

			lstDevice.add(fakebell01);
			lstDevice.add(fakebell02);
		}

		// The adapter holds this list, and the rest of the activity reads and edits it as
		// mAdapter.mlstDevice.
		mAdapter = new SPlugSchAdapter(getApplicationContext(), lstDevice);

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

		// Each resume restarts paging at 0 before connecting; the device MAC is passed to connect
		// in a one-element array.
		mblnThreadStop=false;
		mintThreadCount=0;
		mintSendPageNo=0;
		mintRecvPageNo=0;

		// 將廣播資訊重新顯示
		mRecNotify.startReceive();

		// 啟動連線
		if (mintNodeKind!=0)
		{
			long[] lngaDev = {mDevice.mac};
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The first start only arms the flag; a later start with the flag still set finishes with
		// -77.
		if (mblnNeedReturnToMainPage){
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving the foreground abandons any upload in progress, disconnects and stops the retry
		// handler.
		mblnThreadStop=true;
		if (mthread_send!=null && mthread_send.isAlive())
			mthread_send.interrupt();

		//關閉Loading
		mDialog.endLoadingLogo();

		// Connection.
		if (mintNodeKind!=0)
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
		super.onDestroy();
	}

	public void onBackPressed() {
		if (!mblnIsChanged)
			super.onBackPressed();
		else
		{
			if (mDevice==null || mAdapter==null || mAdapter.mlstDevice==null)
			{
				super.onBackPressed();
				return ;
			}

			// Renumbers entries to their positions so deletions leave no gaps; after deleting
			// entry 1 of numbers 0, 1, 2, the rest become 0 and 1.
			for (int i=0;i<mAdapter.mlstDevice.size();i++)
			{
				ScheduleElement targetEL=mAdapter.mlstDevice.get(i);
				targetEL.no=(byte) i;
			}

			// 停止舊的傳送Thread
			if (mthread_send!=null && mthread_send.isAlive())
			{
				// Blocks until the old thread has exited so it cannot see the counters reset
				// below.
				mblnThreadStop=true;
				mthread_send.interrupt();

				while(mthread_send.isAlive());
			}

			mthread_send=null;
			mblnThreadStop=false;
			mintSendPageNo=0;
			mintRecvPageNo=0;

			mthread_send=new Thread(mRunnable_send);
			mthread_send.start();

			mDialog.setOnTimeOutListener(onDialogTimeout);
			// After 12 s without the final acknowledgement, onDialogTimeout stops the sender.
			mDialog.showLoadingLogo("", 12000L);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result of -77 or lower from a child is passed on and this activity closes too.
		if (resultCode<=-77)
		{
			setResult(resultCode);
			finish();
		}
		else
		{
			mblnNeedReturnToMainPage=false;

			switch(requestCode)
			{

				case CODE_USER_CONFIG:
				{
					// A setup screen that returns no data changes nothing.
					if (data==null)
						return ;

					ScheduleElement schEL = (ScheduleElement) data.getExtras().getSerializable("SCHEDULE");
					CSTBDeviceInfo newDevice = (CSTBDeviceInfo) data.getExtras().getSerializable("DEVICE");

					if (newDevice!=null)
						mDevice=newDevice;

					if (schEL!=null)
					{
						if (mintSelectPos==-1)
						{
							// 新增Schedule
							schEL.no=(byte) mAdapter.mlstDevice.size();
							mAdapter.mlstDevice.add(schEL);
						}
						else
						{
							// 修改Schedule
							if (mintSelectPos<mAdapter.mlstDevice.size())
							{
								ScheduleElement targetEL=mAdapter.mlstDevice.get(mintSelectPos);
								targetEL.ImportData(schEL);
							}
						}

						// List更新
						mAdapter.notifyDataSetChanged();

						// 資料已變更
						mblnIsChanged=true;
					}
				}
				break;
			}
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

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = menuInfo.position;

		switch(item.getItemId()){
			case 0:
			{
				if (mAdapter!=null)
				{
					// Deletes by list position; the remaining entries are renumbered only at
					// upload time in onBackPressed.
					mAdapter.mlstDevice.remove(position);
					mAdapter.notifyDataSetChanged();

					// 做過更改
					mblnIsChanged=true;
				}
			}
			break;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Builds a request of command type 86 from the device with flag 3; the schedules come back as
	 * type 87 replies in onRecv.
	 */
	private void sendGetScheduleCmd()
	{
		if (mintNodeKind==0)
			return ;

		CSTBCore icmd = new CSTBCore();
		icmd.command_type = 86;
		SmartPlugControlData icmd2 = new SmartPlugControlData();
		mDevice.exportPKG(icmd2, (byte)3);

		//封包儲值到Data
		icmd.data = icmd2.PkgToByte256();
		icmd.data_size = -5;

		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray());
	}

	/**
	 * Shows each ScheduleElement as a row; its list is public and edited directly by the activity.
	 */
	public class SPlugSchAdapter extends BaseAdapter {
		public ArrayList<ScheduleElement> mlstDevice;
		private LayoutInflater mInflater;

		public SPlugSchAdapter(Context c, ArrayList<ScheduleElement> lstSrc) {
			mInflater = LayoutInflater.from(c);
			mlstDevice = lstSrc;
		}

		public int getCount() {
			return mlstDevice.size();
		}

		public Object getItem(int position) {
			return mlstDevice.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({"InflateParams", "ViewHolder"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a new row on every call; convertView is not reused.
			View view = mInflater.inflate(R.layout.item_smartplug_schedule2, null);

			TextView txtStartTime = (TextView) view.findViewById(R.id.txtStartTime_item_smartplug_schedule2);
			TextView txtEndTime = (TextView) view.findViewById(R.id.txtEndTime_item_smartplug_schedule2);
			TextView txtName = (TextView) view.findViewById(R.id.txtName_item_smartplug_schedule2);
			TextView txtWeekMon = (TextView) view.findViewById(R.id.txtWeekMon_item_smartplug_schedule2);
			TextView txtWeekTus = (TextView) view.findViewById(R.id.txtWeekTus_item_smartplug_schedule2);
			TextView txtWeekWeb = (TextView) view.findViewById(R.id.txtWeekWeb_item_smartplug_schedule2);
			TextView txtWeekThu = (TextView) view.findViewById(R.id.txtWeekThu_item_smartplug_schedule2);
			TextView txtWeekFri = (TextView) view.findViewById(R.id.txtWeekFri_item_smartplug_schedule2);
			TextView txtWeekSat = (TextView) view.findViewById(R.id.txtWeekSat_item_smartplug_schedule2);
			TextView txtWeekSun = (TextView) view.findViewById(R.id.txtWeekSun_item_smartplug_schedule2);
			ToggleButton tbtnEnable = (ToggleButton)view.findViewById(R.id.togglebtnEnable_item_smartplug_schedule2);

			ScheduleElement schEL=mlstDevice.get(position);

			// Times are shown as two-digit hour and minute separated by a space; hour 9 and minute
			// 10 show as "09 10".
			String strStartTime=String.format(Locale.US,"%02d", schEL.start_hour)+" "+String.format(Locale.US,"%02d", schEL.start_min);
			String strEndTime=String.format(Locale.US,"%02d", schEL.end_hour)+" "+String.format(Locale.US,"%02d", schEL.end_min);

			txtStartTime.setText(strStartTime);
			txtEndTime.setText(strEndTime);

			String strName= CommonUtils.getStrFromByteArray(schEL.name);

			txtName.setText(strName);
			
			// weekday is a bit mask from 0x01 for Sun to 0x40 for Sat; set days are drawn white
			// and unset days grey. 0x13, for example, lights Sun, Mon and Thu.
			if ((schEL.weekday & 0x01) > 0) {
				txtWeekSun.setTextColor(0xFFFFFFFF);
			} else {
				txtWeekSun.setTextColor(0xFF595656);
			}
			
			if ((schEL.weekday & 0x02) > 0) {
				txtWeekMon.setTextColor(0xFFFFFFFF);
			} else {
				txtWeekMon.setTextColor(0xFF595656);
			}
			if ((schEL.weekday & 0x04) > 0) {
				txtWeekTus.setTextColor(0xFFFFFFFF);
			} else {
				txtWeekTus.setTextColor(0xFF595656);
			}
			if ((schEL.weekday & 0x08) > 0) {
				txtWeekWeb.setTextColor(0xFFFFFFFF);
			} else {
				txtWeekWeb.setTextColor(0xFF595656);
			}
			if ((schEL.weekday & 0x10) > 0) {
				txtWeekThu.setTextColor(0xFFFFFFFF);
			} else {
				txtWeekThu.setTextColor(0xFF595656);
			}
			if ((schEL.weekday & 0x20) > 0) {
				txtWeekFri.setTextColor(0xFFFFFFFF);
			} else {
				txtWeekFri.setTextColor(0xFF595656);
			}
			if ((schEL.weekday & 0x40) > 0) {
				txtWeekSat.setTextColor(0xFFFFFFFF);
			} else {
				txtWeekSat.setTextColor(0xFF595656);
			}

			tbtnEnable.setChecked(schEL.enable>0?true:false);

			// Enabled entries get a blue name, which the toggle listener refreshes through
			// notifyDataSetChanged.
			if (schEL.enable>0)
				txtName.setTextColor(0xFF136FB4);
			else
				txtName.setTextColor(0xFF595656);

			// Each row gets its own listener holding its position.
			tbtnEnable.setOnClickListener(new ItemCheck_Click(position));

			return view;
		}

		public class ItemCheck_Click implements View.OnClickListener{
			private int mPos;

			public ItemCheck_Click(int position) {
				mPos = position;
			}

			@Override
			public void onClick(View v) {
				// The toggle writes enable straight into the listed element and marks the list
				// changed; nothing is sent to the device until the user goes back.
				ScheduleElement schEL=mlstDevice.get(mPos);

				switch(v.getId()){
					case R.id.togglebtnEnable_item_smartplug_schedule2:
					{
						ToggleButton tbtnEnable = (ToggleButton)v.findViewById(R.id.togglebtnEnable_item_smartplug_schedule2);
						if (tbtnEnable.isChecked())
							schEL.enable=1;
						else
							schEL.enable=0;

						// 做過更改
						mblnIsChanged=true;

						notifyDataSetChanged();
					}
					break;
				}
			}

		}
	}
	
}
