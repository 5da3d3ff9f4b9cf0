/*
 * Lets the user pick which network devices are shared with the account whose phone number arrives
 * in the intent, then sends the changed choices to a server. On resume it connects through the
 * CSTBNetClient singleton. Command 12 replies are gathered into mlstServerRight until a reply with
 * zero devices arrives. The server node list is then filtered by TARGETDEVTYPES, merged with those
 * rights and handed to DeviceListAdapter. Taps toggle each row's enable value, and the confirm
 * button starts a worker thread that sends changed rows six per package. Each command 14 reply
 * advances the package index shared with that thread, and once that index has reached the package
 * count a reply finishes with RESULT_OK.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;
import java.util.Arrays;

@Deprecated
public class ActivityUserShareDeviceList extends Activity {

	public static final String TAG = "ActivityUserShareDeviceList";
	private int oldOrientation = -1;
	
	private CSTBLocalClient mLClient = null;
	private Receive_Foreground mRecNotify = null;
	
	CSTBNetServiceMember.InfoData mNodeData;
	private DialogUtils mDialog = null;
	
	/**
	 * Set true on the first onStart; if it is still true at a later onStart the activity finishes
	 * with result -77, and onActivityResult clears it when a child returns a code above -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Set true after command 11 is sent on connect; command 12 replies are ignored while it is
	 * false, and the zero-device reply resets it, so the merge runs once per connection.
	 */
	private boolean mblnIsGetRight;
	/**
	 * Lets the confirm button start only one send round per resume; onResume resets it.
	 */
	private boolean mblnIsSend;
	
	String mstrPhone;

	/**
	 * Checked by the send thread on each pass; onPause sets it because the catch around the sleep
	 * clears the interrupt status, and the loop would otherwise keep running.
	 */
	private volatile boolean mblnThreadStop;
	private Thread mthread_sendShareDevice;
	/**
	 * Only devices whose main_type appears in this array are listed; each device is checked with a
	 * linear scan.
	 */
	public static final short[] TARGETDEVTYPES = {19, 24, 25,
		26, 27, 28, 
		301, 302, 303, 304, 305, 313, 314};
	
	ListView listDevice;
	private DeviceListAdapter mAdapter;
	
	/**
	 * Rights reported by the server for mstrPhone, appended from command 12 replies in arrival
	 * order.
	 */
	private ArrayList<DeviceSRightFromServer> mlstServerRight;
	/**
	 * Rows whose enable differs from enable_org, built when confirm is pressed; the send thread
	 * reads them by index in packages of six.
	 */
	private ArrayList<DeviceSRight> mlstSendData;

	/**
	 * Number of six-row packages needed for mlstSendData, rounded up.
	 */
	private int mintTotalPkg;
	/**
	 * Index of the package being sent; the send thread reads it and the receive callback advances
	 * it.
	 */
	private volatile int mintNowPkg;
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener(){
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
		}

		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Byte 1 selects the interface and byte 2 the command; only interface 4 with command
			// 12 or 14 is handled, and every other packet is ignored.
			switch(baRecv[1]){
				case 4:{
					switch(baRecv[2]){
						
						// 取得device 權限
						case 12:{
							CSTBCore idata = new CSTBCore(baRecv);
							CSTBCore.UserDeviceRight idev = new CSTBCore.UserDeviceRight();
							idev.Byte256ToPkg(idata.data);
							
							if(mblnIsGetRight){
								// A reply with zero devices ends the sequence of rights replies
								// and triggers the merge.
								if(idev.total_device_number == 0){
									mblnIsGetRight = false;
									
									// 把零散的device拼起來 取得網路上的device訊息
									final ArrayList<DeviceSRight> lstNewData = new ArrayList<DeviceSRight>();
									ArrayList<CSTBNetServiceMember.InfoData> lstNodeData_in = CSTBNetClient.getInstance().getNodeDataList();
									for(CSTBNetServiceMember.InfoData node : lstNodeData_in){
										// Only server nodes with serverUserType 1 contribute
										// devices.
										if(node.isServer && node.serverUserType == 1){
											// 是server伺服器,取出裡面的 device
											ArrayList<CSTBDeviceInfo> devlist = node.lstServerDevice;
											
											for(CSTBDeviceInfo dev : devlist){
												// 檢查指定的硬體類型
												boolean blnIsTarget = false;
												for(short devtype : TARGETDEVTYPES){
													if(dev.main_type == devtype){
														blnIsTarget = true;
														break;
													}
												}
												if(!blnIsTarget){
													continue;
												}
												
												DeviceSRight ds = new DeviceSRight();
												ds.device = dev;
												
												// Devices are matched on box MAC, kit MAC and device
												// ID. An unmatched device keeps enable and
												// enable_org at 0, so it shows as unshared and
												// counts as changed only if the user turns it on.
												for(DeviceSRightFromServer dsrs : mlstServerRight){
													if(((dev.box_mac == dsrs.identify.box_mac)) 
														&& ((dev.mac == dsrs.identify.kit_mac)) 
														&& ((dev.device_id == dsrs.identify.device_id))){
														// 資料都吻合,沒錯
														ds.enable = dsrs.enable;
														ds.enable_org = dsrs.enable;
														ds.validity_period = dsrs.validity_period;
														break;
													}
												}
												
												lstNewData.add(ds);
											}
										}
									}
									
									// The merge runs on the receive callback's thread, so the
									// adapter list is changed only from the UI thread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mAdapter.mlstData.addAll(lstNewData);
											mAdapter.notifyDataSetChanged();
										}
									});
								}
								else{
									// 把零散的先丟進mlstServerRight裡
									String thisPhone = CommonUtils.getStrFromByteArray(idev.user_name);
									// Replies for other user names are dropped; rights from
									// matching replies are appended with no check for duplicates.
									if(mstrPhone.equals(thisPhone)){
										for(int i=0; i<idev.total_device_number; i++){
											DeviceSRightFromServer dsrs = new DeviceSRightFromServer();
											dsrs.enable = idev.enables[i];
											dsrs.identify = idev.devices[i];
											dsrs.validity_period = idev.validity_period[i];
											mlstServerRight.add(dsrs);
										}
									}
								}
							}
						}break;
						
						// 設定device 權限的回應
						case 14:{
							// Trace with 13 changed rows and 3 packages: replies to packages 0, 1
							// and 2 raise mintNowPkg to 3. The thread then builds package 3, finds
							// no rows and sends an empty package. The reply to that package passes
							// this test and finishes the activity.
							if(mintNowPkg >= mintTotalPkg){
								mDialog.endLoadingLogo();
								setResult(RESULT_OK);
								finish();
							}
							else{
								// The increment and counter reset hold the activity's monitor, the
								// same one the send thread uses for its wait counter; a counter of
								// 0 makes the thread send the next package on its next pass.
								synchronized(ActivityUserShareDeviceList.this){
									mintNowPkg += 1;
									mintThreadCount = 0;
								}
							}
						}break;
						
						default:
							break;
					}
				}break;
			
				default:
					break;
			}
		}
		
	};

	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener(){
		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}

		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			mDialog.setOnClickListener_Negative(onDialog_exit);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// Once connected, sends interface 4 command 11 with the local phone number and login
			// identifier, then turns on handling of rights replies.
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 4;
			icmd.command_type = 11;
			
			CSTBCore.LoginNumber idev = new CSTBCore.LoginNumber();
			// Arrays.copyOf makes the number's default-charset bytes exactly 20 long, padding with
			// zero bytes or truncating.
			idev.user_name = Arrays.copyOf(mLClient.getUserPhoneNumber().getBytes(), 20);
			idev.identify_id = mLClient.getDeviceIdentifyIDForServerLoginInLong();
			
			icmd.data = idev.PkgToByte256();
			icmd.data_size = 29;
			
			CSTBNetClient.getInstance().sendData(icmd.toByteArray(), mNodeData, 2);
			mblnIsGetRight = true;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);
		LogCollect.d(TAG, "onCreate");

		Intent intent = getIntent();
		// Node and phone come from the starting intent; the node may be absent and is then
		// replaced in onResume.
		mNodeData = (CSTBNetServiceMember.InfoData) intent.getSerializableExtra("NODE");
		mstrPhone = intent.getStringExtra("PHONE");
		mlstServerRight = new ArrayList<ActivityUserShareDeviceList.DeviceSRightFromServer>();
		
		mDialog = new DialogUtils(ActivityUserShareDeviceList.this);
		
		mLClient = new CSTBLocalClient(getApplicationContext());
		mRecNotify = new Receive_Foreground(this);
		mblnNeedReturnToMainPage = false;
		
		listDevice = (ListView) findViewById(R.id.listviewMain_user_common_list);
		RelativeLayout rlayoutTitle = (RelativeLayout) findViewById(R.id.rlayoutTitle_user_common_list);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_list);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
		ImageView imgHome = (ImageView)findViewById(R.id.imgTool2_user_common_list);
		ImageView imgAdd = (ImageView) findViewById(R.id.imgTool3_user_common_list);
				
		rlayoutTitle.setBackgroundResource(R.drawable.img_background_top);
		txtTitle.setText(getString(R.string.act_user_sharedevice_list_title));
		imgHome.setVisibility(View.INVISIBLE);
		imgAdd.setImageResource(R.drawable.img_sure);
		
		mAdapter = new DeviceListAdapter(getApplicationContext(), null);
		listDevice.setAdapter(mAdapter);
		listDevice.setOnItemClickListener(onListViewItemClick);
		
		imgAdd.setClickable(true);
		imgAdd.setOnClickListener(onClick);
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mblnIsSend = false;
		// Both lists are cleared so each resume rebuilds the device list from fresh replies
		// instead of appending duplicates.
		mAdapter.mlstData.clear();
		mlstServerRight.clear();
		
		mRecNotify.startReceive();
		CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
		// Connects with a newly created empty InfoData; onRecv and onStatus receive the replies
		// and status changes for this connection.
		CSTBNetClient.getInstance().connect(getApplicationContext(), nullNodeData, 0, onRecv, onStatus);

		// 這裡要使用 即將被連結的 node,
		// mNodeData 是由上一個activity傳送過來的,可能為空,若為空,則以 nullNodeData 為主
		if(mNodeData == null){
			mNodeData = nullNodeData;
		}
		
		sendGetDeviceCommand();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(mblnNeedReturnToMainPage){
			setResult(-77);
			finish();
		}
		else{
			mblnNeedReturnToMainPage = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The interrupt wakes the thread from its 50 ms sleep; the stop flag is what actually ends
		// the loop, since the catch clears the interrupt status.
		if(mthread_sendShareDevice != null){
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
		if(mLClient != null){
			mLClient.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Child results of -77 or lower are passed up unchanged and this activity finishes too;
		// any other result clears the onStart check.
		if(resultCode <= -77){
			setResult(resultCode);
			finish();
		}
		else{
			mblnNeedReturnToMainPage = false;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (oldOrientation != newConfig.orientation) {//configration 改變
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}

	/**
	 * Sends command 27 with box MAC, kit MAC, type and ID all set to 0 and a data size of 19.
	 * Unlike the other commands, it leaves interface_type at its CSTBCore default.
	 */
	private void sendGetDeviceCommand(){
		CSTBCore icmd = new CSTBCore();
		icmd.command_type = 27;
		
		CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
		idev.box_mac = 0;
		idev.kit_mac = 0;
		idev.device_type = 0;
		idev.device_id = 0;
		
		icmd.data = idev.PkgToByte256();
		icmd.data_size = 19;
		
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), mNodeData, 2);
		
	}
	
	/***********************************************************************************/
	/*************************** ListView & Adapter *************************************/
	class DeviceSRightFromServer{
		/**
		 * One server-reported right (device identity, enable byte and validity period), used only
		 * to seed a DeviceSRight during the merge.
		 */
		public CSTBCore.KitDeviceIdentify identify = new CSTBCore.KitDeviceIdentify();
		public byte enable;
		public CSTBCore.ValidityPeriod validity_period = new CSTBCore.ValidityPeriod();
	}
	
	class DeviceSRight{
		/**
		 * A listed device with its current enable value and the value it was loaded with
		 * (enable_org), which is used to detect changes; the validity period is sent back
		 * unchanged.
		 */
		public CSTBDeviceInfo device = new CSTBDeviceInfo((short) 0);
		public byte enable;
		public byte enable_org;
		public CSTBCore.ValidityPeriod validity_period = new CSTBCore.ValidityPeriod();
	}
	
	android.view.View.OnClickListener onClick = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.imgBack_user_common_list:{
					onBackPressed();
				}break;
				
				case R.id.imgTool3_user_common_list:{
					// 送東西到sever上囉!
					if(!mblnIsSend){
						// 開始送東西.
						mblnIsSend = true;
						
						mlstSendData = new ArrayList<ActivityUserShareDeviceList.DeviceSRight>();
						for(DeviceSRight dsr : mAdapter.mlstData){
							// A row counts as changed only if enable differs from the loaded
							// value. For example, a row loaded as 1 toggles to 0 and then 2, so it
							// is sent either way.
							if(dsr.enable != dsr.enable_org){
								// 有改動到
								mlstSendData.add(dsr);
							}
						}
						int ssize = mlstSendData.size();
						// Rounds up: 13 rows give 13 / 6 = 2, plus 1 for the remainder, so 3
						// packages.
						mintTotalPkg = ssize / 6;
						if(ssize % 6 != 0){
							mintTotalPkg += 1;
						}
						mintNowPkg = 0;
						
						// If nothing changed, the activity leaves at once without starting the
						// thread.
						if(mlstSendData.isEmpty()){
							onBackPressed();
						}
						else{
							// 開始準備送出資料囉~
							if(mthread_sendShareDevice == null || !mthread_sendShareDevice.isAlive()){
								mintThreadCount = 0;
								mblnThreadStop = false;
								mthread_sendShareDevice = new Thread(mRunnable_sendShareDevice);
								mthread_sendShareDevice.start();								
							}
							
							mDialog.setOnTimeOutListener(onDialogTimeout);
							// The timeout grows with the package count: 3 packages give 10000 +
							// 3000 = 13000 ms before onDialogTimeout shows its alert.
							mDialog.showLoadingLogo(10 * 1000 + mintTotalPkg * 1000);
						}
					}
				}break;
				
				default:
					break;
			}
		}
	};
	
	// 切換是否分享
	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DeviceSRight ds = mAdapter.mlstData.get(position);
			// Any positive value turns sharing off; 0 or a negative value turns it on as 2, the
			// only value getView draws as checked.
			if(ds.enable > 0){
				ds.enable = 0;
			}
			else{
				ds.enable = 2;
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			// The timeout alert has only an exit button, which finishes with RESULT_CANCELED.
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialog_exit);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};

	DialogInterface.OnClickListener onDialog_nothing = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	DialogInterface.OnClickListener onDialog_exit = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(RESULT_CANCELED);
			finish();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 closes the loading logo; other messages are ignored.
			switch (msg.what) {
			case 0:
				mDialog.endLoadingLogo();
				break;
				
			default:
				break;
			}
		}
	};
	
	/******************************************************************************/
	/*************** ListView Adapter&ViewHolder **********************************/
	public class DeviceListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public ArrayList<DeviceSRight> mlstData;
		
		/**
		 * A null source gets a new empty list; otherwise the caller's list is used as is, and the
		 * activity fills mlstData directly.
		 */
		public DeviceListAdapter(Context c, ArrayList<DeviceSRight> lstSrc){
			mInflater = LayoutInflater.from(c);
			if(lstSrc == null){
				mlstData = new ArrayList<ActivityUserShareDeviceList.DeviceSRight>();
			}
			else{
				mlstData = lstSrc;
			}
		}
		
		@Override
		public int getCount() {
			return mlstData.size();
		}

		@Override
		public Object getItem(int position) {
			return mlstData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_SD holder;

			// Each row view is inflated once, and its child views are cached in the tag holder for
			// reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_sharedevice, null);

				holder = new ViewHolder_SD();
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName_item_sharedevice);
				holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck_item_sharedevice);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_SD) convertView.getTag();
			}

			DeviceSRight info = mlstData.get(position);
			holder.position = position;

			holder.txtName.setText(info.device.name);
			// Only enable 2 shows the checked box; 0, 1 or any other value shows unchecked.
			if(info.enable == 2){
				holder.imgCheck.setImageResource(R.drawable.img_checkbox2_c);
			}
			else{
				holder.imgCheck.setImageResource(R.drawable.img_checkbox1_u);
			}
			
			return convertView;
		}

		class ViewHolder_SD{
			TextView txtName;
			ImageView imgCheck;
			int position;
		}

	}
	
	/*****************************************************************************/
	/************************Thread&Runnable**************************************/
	private volatile int mintThreadCount;
	/**
	 * Pass counter for the send thread: 0 means the current package is sent now; after a send it
	 * counts passes until a reply resets it or it goes past 200.
	 */
	Runnable mRunnable_sendShareDevice = new Runnable() {
		@Override
		public void run() {
			CSTBCore.UserDeviceRight sdev = new CSTBCore.UserDeviceRight();
			// Records which package sdev holds, so a resend of the same index reuses the built
			// package instead of rebuilding it.
			int intSdevPkg = -1;
			
			while(true){
				// The loop ends on an interrupt seen here, on the stop flag, or when there are no
				// rows to send.
				if(Thread.interrupted()){
					break;
				}
				else if(mblnThreadStop){
					break;
				}
				else if(mlstSendData == null || mlstSendData.isEmpty()){
					break;
				}
				
				if(mintThreadCount == 0){
					CSTBCore icmd = new CSTBCore();
					icmd.interface_type = 4;
					icmd.command_type = 13;
					
					if(mintNowPkg != intSdevPkg){
						sdev = new CSTBCore.UserDeviceRight();
						sdev.user_name = Arrays.copyOf(mstrPhone.getBytes(), 20);
						
						int pkg_size = 0;
						// Package n holds rows 6n to 6n+5; with 13 rows, package 2 takes only
						// index 12 and gets total_device_number 1.
						for(int i=0; i<6; i++){
							// max 6 items.
							int idx = (mintNowPkg * 6) + i;
							if(idx >= mlstSendData.size()){
								break;
							}
							
							DeviceSRight dsr = mlstSendData.get(idx);
							CSTBCore.KitDeviceIdentify ikit = new CSTBCore.KitDeviceIdentify();
							dsr.device.exportPKG(ikit);
							
							sdev.enables[i] = dsr.enable;
							sdev.validity_period[i] = dsr.validity_period;
							sdev.devices[i] = ikit;
							pkg_size += 1;
						}
						
						sdev.total_device_number = (byte) pkg_size;
						intSdevPkg = mintNowPkg;
					}
					
					// An empty package means every row has been sent; the index is set to the
					// package count so the reply to this package finishes the activity.
					if(sdev.total_device_number == 0){
						mintNowPkg = mintTotalPkg;
					}
					
					icmd.data = sdev.PkgToByte256();
					// 資料長度 226, 以 byte 存放
					icmd.data_size = (byte) 226;
					
					// Counting this send moves the counter off 0, so later passes wait instead of
					// resending.
					mintThreadCount += 1;
					
					CSTBNetClient.getInstance().sendData(icmd.toByteArray(), mNodeData, 2);
				}
				else{
					synchronized(ActivityUserShareDeviceList.this){
						// With 50 ms sleeps, about 200 passes (roughly 10 seconds) without a reply
						// reset the counter to 0, and the same package is sent again.
						if(mintThreadCount > 200){
							mintThreadCount = 0;
						}
						else{
							mintThreadCount += 1;
						}
					}
				}
				
				// Checked again before sleeping so that a stop set during this pass ends the loop
				// without another 50 ms wait.
				if(mblnThreadStop){
					break;
				}
				
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

}
