/*
 * Shows and edits the zone names, group toggle and three voice-time and one bell-type setting of
 * one device held in a CSTBDeviceInfo passed in the intent. On Back, for main type 322 only, the
 * spinner choices are compared with the device fields; if any changed and the user confirms, a
 * background thread re-sends a setting packet about every 2.5 s while a 12-second loading dialog
 * runs, and onRecv ends this on an acknowledgement by returning the updated device as RESULT_OK. A
 * result code of -77 or lower is the shared signal for unwinding toward the main page: the home
 * button and the disconnect and timeout dialogs set it, and onActivityResult passes it up from any
 * child page. The network listener is attached in onResume and detached in onPause, which also
 * stops the sender thread.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;

public class ActivityUserHGBoxWASetting extends Activity {
	public static final String TAG = "ActivityUserHGBoxWASetting";
	
	/**
	 * Connection kind from the intent. With 0, onResume and onPause make no network calls and Back
	 * never offers to send; kind 2 also turns on the 0x7E result check in onRecv.
	 */
	private int mintNodeKind;
	private Receive_Foreground mRecNotify;
	/**
	 * Device being edited. onBackPressed writes the chosen spinner values into its devHGBoxWA
	 * fields before the user confirms, the sender thread packs it into each packet, and it is the
	 * object returned to the caller on acknowledgement.
	 */
	private CSTBDeviceInfo mDevice;
	
	//Component:
	LinearLayout llayoutGUnSet, llayoutGSet, llayoutLSet01, llayoutLSet02, llayoutLSet03, llayoutLSet04;
	TextView txtGUnSet, txtGSet, txtLSet01, txtLSet02, txtLSet03, txtLSet04;
	ToggleButton tbtnArmGroup;
	Spinner spinArmVoiceTime, spinArmBellType, spinDisVoiceTime, spinSOSVoiceTime;
	
	//[註]CSTBNetClient需要
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * One helper serves both the loading logo and the alerts; its button listeners are reassigned
	 * before each alert it shows.
	 */
	private DialogUtils mDialog;
	/**
	 * Set true by each onStart and cleared by onActivityResult for results above -77; if it is
	 * still true at the next onStart, the page finishes with -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Created anew each time the user confirms in onDialogSendOK; whether it is still alive also
	 * tells onRecv whether an acknowledgement answers this page's own send.
	 */
	private Thread mthread_send;
	/**
	 * Written on the UI side (onPause, the ack handling, the confirm dialog) and read by the
	 * sender loop, hence volatile.
	 */
	private volatile boolean mblnThreadStop;
	/**
	 * Step of the sender loop; only state 0, sending the setting, has any work.
	 */
	private int mintThreadState;
	/**
	 * Loop ticks since the last send; the packet goes out whenever it is 0.
	 */
	private int mintThreadCount;
	
	private int oldOrientation = -1;
	
	//Getting Data From Server:	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
			
		}

		// Byte 1 and byte 2 of baRecv select the handling. Only packets from the connection kind
		// this page opened are looked at.
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			if (kindType != mintNodeKind)
				return;
			
			//節點資料不可為空:
			if (kindType == 1 && nodeData == null)
				return;
			if (kindType == 3 && nodeData == null)
				return;
			
			//比對成功,執行後續:
			switch(baRecv[1]) {
				case 0:
					if (baRecv[2] == 30){
						//確認收到:
						mDialog.endLoadingLogo();
						// The page only finishes while the sender thread is alive, that is after a
						// confirmed change here; an acknowledgement at any other time just clears
						// the loading logo.
						if (mthread_send != null && mthread_send.isAlive()) {
							// Both the flag and the interrupt are used so the loop exits whether
							// it is sleeping or about to test the flag.
							mblnThreadStop = true;
							mthread_send.interrupt();
							
							//回傳修改後的裝置設定給上一頁面:
							Intent idata = new Intent();
							idata.putExtra("DEVICE", mDevice);
							setResult(Activity.RESULT_OK, idata);
							finish();
						}
					}
					else if (baRecv[2] == 126) {	//0x7E = 126
						// This check applies only to node kind 2.
						if (mintNodeKind != 2)
							break;
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
						idev.Byte256ToPkg(idata.data);
						// Only a result of 1 that carries this page's node MAC shows the
						// disconnect alert, whose negative button unwinds with -77 through
						// onDialogClick.
						if (idev.result != 1)
							break;
						if (idev.mac != mNodeData.mac)
							break;
						mDialog.endLoadingLogo();
						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
					}
					else if (baRecv[2] == 118) {	//0x76 = 118
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
						idev.Byte256ToPkg(idata.data);
						// Only an offline status (is_online 0) naming both this device's box MAC
						// and its kit MAC shows the disconnect alert.
						if (idev.is_online != 0)
							break;
						if (mDevice.box_mac != idev.identify.box_mac)
							break;
						if (mDevice.mac != idev.identify.kit_mac)
							break;
						//裝置已離線, 顯示斷線訊息:
						mDialog.endLoadingLogo();
						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
					}
					else if (baRecv[2] == -77 || baRecv[2] == -70) {										//0xB3 = 179 //0xBA = 186
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.HGBoxDeviceExtSetting idev = new CSTBCore.HGBoxDeviceExtSetting();
						idev.Byte256ToPkg(idata.data);
						if (idev.identify.box_mac != mDevice.box_mac)
							break;
						if (idev.identify.kit_mac != mDevice.mac)
							break;
						if (idev.identify.device_id == mDevice.device_id)
							break;
					}
					else if (baRecv[2] == 28 || baRecv[2] == 66) {	//0x1C = 28 // 0x42 = 66
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.HGBoxDeviceSetting idev = new CSTBCore.HGBoxDeviceSetting();
						idev.Byte256ToPkg(idata.data);
						if (idev.identify.box_mac != mDevice.box_mac)
							break;
						if (idev.identify.kit_mac != mDevice.mac)
							break;
						if (idev.identify.device_id == mDevice.device_id)
							break;
					}
					break;
			}
		}
	};
	
	//Interaction:
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it;
			
			// Each zone row opens the guard editor under request code 62 with GUARD_TYPE equal to
			// its zone number, 1 to 4. The two group rows, hidden in onCreate, would pass -1 and
			// 0.
			switch(v.getId()) {
				case R.id.imgBack_user_hgboxwa_setting:
					onBackPressed();
					break;
					
				case R.id.imgHome_user_hgboxwa_setting:
					// -77 tells every page below to finish as well; see onActivityResult.
					setResult(-77);
					finish();
					break;
				
				case R.id.llayoutGUnSet_user_hgboxwa_setting:	//[註]此頁面不會有此功能
					it = new Intent(ActivityUserHGBoxWASetting.this, ActivityUserHGBoxWASettingSetGuard.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("GUARD_TYPE", -1);
					startActivityForResult(it, 62);
					break;
					
				case R.id.llayoutGSet_user_hgboxwa_setting:		//[註]此頁面不會有此功能
					it = new Intent(ActivityUserHGBoxWASetting.this, ActivityUserHGBoxWASettingSetGuard.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("GUARD_TYPE", 0);
					startActivityForResult(it, 62);
					break;
					
				case R.id.llayoutLSet01_user_hgboxwa_setting:
					// Bit 0x01 of hgboxwa_armstatus gates zone 1, and rows 2, 3 and 4 test 0x02,
					// 0x04 and 0x08. While the bit is set, only a toast is shown and the editor is
					// not opened.
					if ((mDevice.devHGBoxWA.hgboxwa_armstatus & 0x01) != 0x00)
						Toast.makeText(getApplicationContext(), "請先解除佈防後再行設定", Toast.LENGTH_SHORT).show();
					else {
						it = new Intent(ActivityUserHGBoxWASetting.this, ActivityUserHGBoxWASettingSetGuard.class);
						it.putExtra("DEVICE", mDevice);
						it.putExtra("NODE", mNodeData);
						it.putExtra("KIND", mintNodeKind);
						it.putExtra("GUARD_TYPE", 1);
						startActivityForResult(it, 62);
					}
					break;
					
				case R.id.llayoutLSet02_user_hgboxwa_setting:
					if ((mDevice.devHGBoxWA.hgboxwa_armstatus & 0x02) != 0x00)
						Toast.makeText(getApplicationContext(), "請先解除佈防後再行設定", Toast.LENGTH_SHORT).show();
					else {
						it = new Intent(ActivityUserHGBoxWASetting.this, ActivityUserHGBoxWASettingSetGuard.class);
						it.putExtra("DEVICE", mDevice);
						it.putExtra("NODE", mNodeData);
						it.putExtra("KIND", mintNodeKind);
						it.putExtra("GUARD_TYPE", 2);
						startActivityForResult(it, 62);
					}
					break;
					
				case R.id.llayoutLSet03_user_hgboxwa_setting:
					if ((mDevice.devHGBoxWA.hgboxwa_armstatus & 0x04) != 0x00)
						Toast.makeText(getApplicationContext(), "請先解除佈防後再行設定", Toast.LENGTH_SHORT).show();
					else {
						it = new Intent(ActivityUserHGBoxWASetting.this, ActivityUserHGBoxWASettingSetGuard.class);
						it.putExtra("DEVICE", mDevice);
						it.putExtra("NODE", mNodeData);
						it.putExtra("KIND", mintNodeKind);
						it.putExtra("GUARD_TYPE", 3);
						startActivityForResult(it, 62);
					}
					break;
					
				case R.id.llayoutLSet04_user_hgboxwa_setting:
					if ((mDevice.devHGBoxWA.hgboxwa_armstatus & 0x08) != 0x00)
						Toast.makeText(getApplicationContext(), "請先解除佈防後再行設定", Toast.LENGTH_SHORT).show();
					else {
						it = new Intent(ActivityUserHGBoxWASetting.this, ActivityUserHGBoxWASettingSetGuard.class);
						it.putExtra("DEVICE", mDevice);
						it.putExtra("NODE", mNodeData);
						it.putExtra("KIND", mintNodeKind);
						it.putExtra("GUARD_TYPE", 4);
						startActivityForResult(it, 62);
					}
					break;
					
				case R.id.llayoutIOTProgram_hgboxwa_setting:
					it = new Intent(ActivityUserHGBoxWASetting.this, ActivityUserIotProgram2List.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					// Request 63 has no case in onActivityResult, so only the result code of this
					// page matters there.
					startActivityForResult(it, 63);
					
					break;
					
				case R.id.llayoutNetInfo_hgboxwa_setting:
					it = new Intent(ActivityUserHGBoxWASetting.this, ActivityUserDeviceNetInfo.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					// Activity.RESULT_CANCELED is 0, so this is request code 0, which
					// onActivityResult also handles only through the result code.
					startActivityForResult(it, Activity.RESULT_CANCELED);
					break;
			}
		}
	};
	
	/**
	 * Give-up handler used by the disconnect and timeout alerts and set as the default negative
	 * button in onCreate: it finishes with -77 so the caller unwinds too.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};
	
	/**
	 * Set as the negative button of the change alert in onBackPressed, so it runs when the user
	 * agrees to send the new settings.
	 */
	DialogInterface.OnClickListener onDialogSendOK = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//若Thread尚存活則結束:
			if (mthread_send != null && mthread_send.isAlive()) {
				mthread_send.interrupt();
				mblnThreadStop = true;
				while (mthread_send.isAlive());
			}
			// Reset so the new thread sends on its first tick, with mintThreadCount at 0.
			mthread_send = null;
			mblnThreadStop = false;
			mintThreadState = 0;
			mintThreadCount = 0;
			
			//開啟執行序:
			mthread_send = new Thread(mRunnable_send);
			mthread_send.start();
			
			//Loading顯示:
			mDialog.setOnTimeOutListener(onDialogTimeout);		//[註]必須先加入Listener
			// If no acknowledgement arrives within 12000 ms, onDialogTimeout shows the timeout
			// alert. At one packet per about 2460 ms, that allows about five sends.
			mDialog.showLoadingLogo(12000);
		}
	};
	DialogInterface.OnClickListener onDialogSendCancel = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// mDevice already holds the new values in memory at this point, but the caller gets
			// only RESULT_CANCELED with no data.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};
	
	//Loading中 計時器結束
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			// Only the dialog changes here; the sender keeps running until the page pauses, which
			// happens once the negative button finishes it with -77.
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout)); 
		}
	};
	
	//Send Function
	Runnable mRunnable_send = new Runnable() {
		@Override
		public void run() {
			while (!Thread.interrupted() && mblnThreadStop != true){	//[註]會有多重結束機制=>1.阻斷不繼續跑Code 2.防止其他執行序改值
				//Task:
				try {
					// Each tick lasts 60 ms. An interrupt from onPause or the ack is caught and
					// ignored here, and the flag test below then ends the loop.
					Thread.sleep(60);
				} catch (InterruptedException e) {
				}
				if (mblnThreadStop)
					return;
				
				switch(mintThreadState) {
					//Send Setting Change:
					case 0:
						//Send Command:
						if (mintThreadCount == 0) {
							// Command type 29 carries mDevice packed into a
							// HGBoxWithWirelessAccessoryDeviceSetting, rebuilt on every resend so
							// it reflects the current fields.
							CSTBCore icmd = new CSTBCore();
							icmd.interface_type = 0;
							icmd.command_type = 29;
							
							CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting idev = new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();
							mDevice.exportPKG(idev);
							idev.enable_flag = 0x800;
							
							icmd.data = idev.PkgToByte256();
							icmd.data_size = -16;
							
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(icmd.toByteArray());
						}
						
						//Check:
						mintThreadCount++;
						// Timing: a send happens at count 0, the count then runs 1 to 41 and
						// resets at 41, so there is one packet per 41 ticks, about 41 × 60 = 2460
						// ms.
						if (mintThreadCount > 40)	//每40次迴圈(約2.4秒)重送一次:
							mintThreadCount = 0;
						break;
						
					default:
						break;	
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hgboxwa_setting);
		
		// NODE and KIND may be absent; KIND then defaults to 0, which turns off all networking for
		// this page.
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		// A missing DEVICE is replaced by a new CSTBDeviceInfo built from (short) 310, so the
		// field reads below have an object to use.
		if (mDevice == null)
			mDevice = new CSTBDeviceInfo((short) 310);
		
		//Component實體連結:
		llayoutGUnSet = (LinearLayout) findViewById(R.id.llayoutGUnSet_user_hgboxwa_setting);
		llayoutGSet = (LinearLayout) findViewById(R.id.llayoutGSet_user_hgboxwa_setting);
		llayoutLSet01 = (LinearLayout) findViewById(R.id.llayoutLSet01_user_hgboxwa_setting);
		llayoutLSet02 = (LinearLayout) findViewById(R.id.llayoutLSet02_user_hgboxwa_setting);
		llayoutLSet03 = (LinearLayout) findViewById(R.id.llayoutLSet03_user_hgboxwa_setting);
		llayoutLSet04 = (LinearLayout) findViewById(R.id.llayoutLSet04_user_hgboxwa_setting);
		txtGUnSet = (TextView) findViewById(R.id.txtGUnSet_user_hgboxwa_setting);
		txtGSet = (TextView) findViewById(R.id.txtGSet_user_hgboxwa_setting);
		txtLSet01 = (TextView) findViewById(R.id.txtLSet01_user_hgboxwa_setting);
		txtLSet02 = (TextView) findViewById(R.id.txtLSet02_user_hgboxwa_setting);
		txtLSet03 = (TextView) findViewById(R.id.txtLSet03_user_hgboxwa_setting);
		txtLSet04 = (TextView) findViewById(R.id.txtLSet04_user_hgboxwa_setting);
		tbtnArmGroup = (ToggleButton) findViewById(R.id.tbtnArmGroup_user_hgboxwa_setting);
		spinArmVoiceTime = (Spinner) findViewById(R.id.spinArmVoiceTime_user_hgboxwa_setting);
		spinArmVoiceTime = (Spinner) findViewById(R.id.spinArmVoiceTime_user_hgboxwa_setting);
		spinArmBellType = (Spinner) findViewById(R.id.spinArmBellType_user_hgboxwa_setting);
		spinDisVoiceTime = (Spinner) findViewById(R.id.spinDisVoiceTime_user_hgboxwa_setting);
		spinSOSVoiceTime = (Spinner) findViewById(R.id.spinSOSVoiceTime_user_hgboxwa_setting);
		LinearLayout llayoutNetInfo = (LinearLayout) findViewById(R.id.llayoutNetInfo_hgboxwa_setting);
		TextView txtVersion = (TextView) findViewById(R.id.txtVersion_hgboxwa_setting);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_hgboxwa_setting);
		
		//UI設定:
		llayoutGUnSet.setVisibility(View.GONE);
		// The two group rows stay hidden and get no click listener; only the four zone rows are
		// wired up below.
		llayoutGSet.setVisibility(View.GONE);
		
		// For main type 319 only zones 1 and 2 remain visible.
		if (mDevice.main_type == 319) {
			llayoutLSet03.setVisibility(View.GONE);
			llayoutLSet04.setVisibility(View.GONE);
		}
		
		txtVersion.setText("版本:" + CommonUtils.getStrFromByteArray(mDevice.version));
		
		// Without the debug unlock, the arm-group row is hidden and the IoT program row is shown
		// only for main types 310 and 322. With the unlock, that row is shown for every type.
		if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc == false) {
			((LinearLayout)findViewById(R.id.llayoutArmGroup_user_hgboxwa_setting)).setVisibility(View.GONE);
			
			if (mDevice.main_type == 310 || mDevice.main_type == 322) {
				LinearLayout llayoutIOTProgram = (LinearLayout) findViewById(R.id.llayoutIOTProgram_hgboxwa_setting);
				llayoutIOTProgram.setVisibility(View.VISIBLE);
				llayoutIOTProgram.setClickable(true);
				llayoutIOTProgram.setOnClickListener(onClick);
			}
		}
		else {									//要開啟進階功能:
			LinearLayout llayoutIOTProgram = (LinearLayout) findViewById(R.id.llayoutIOTProgram_hgboxwa_setting);
			llayoutIOTProgram.setVisibility(View.VISIBLE);
			llayoutIOTProgram.setClickable(true);
			llayoutIOTProgram.setOnClickListener(onClick);
		}
		
		// Starts false here; onStart sets it to true right after creation.
		mblnNeedReturnToMainPage = false;
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);
		
		// Twenty labels shared by the three time spinners. List position and device code are
		// converted by the switches in onBackPressed and updateComponent.
		ArrayAdapter<String> vList = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, new String[] {"不啟用", "不復歸", "1秒", "3秒", "5秒", "10秒", "20秒", "30秒", "60秒", "90秒", "120秒", "150秒", "180秒", "240秒", "300秒", "360秒", "420秒", "480秒", "540秒", "600秒"});
		vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinArmVoiceTime.setAdapter(vList);
		spinDisVoiceTime.setAdapter(vList);
		spinSOSVoiceTime.setAdapter(vList);
		
		// The bell-type position is written to the device byte as it is: position 0 stores 0 and
		// position 1 stores 1.
		ArrayAdapter<String> vList_delltype = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, new String[] {"有線", "無線"});
		vList_delltype.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinArmBellType.setAdapter(vList_delltype);
		
		// Must follow the setAdapter calls so that setSelection has items to select.
		updateComponent();
		
		
		//Componment監聽:
		llayoutLSet01.setClickable(true);
		llayoutLSet01.setOnClickListener(onClick);
		llayoutLSet02.setClickable(true);
		llayoutLSet02.setOnClickListener(onClick);
		llayoutLSet03.setClickable(true);
		llayoutLSet03.setOnClickListener(onClick);
		llayoutLSet04.setClickable(true);
		llayoutLSet04.setOnClickListener(onClick);
		imgBack.setOnClickListener(onClick);
		findViewById(R.id.imgHome_user_hgboxwa_setting).setOnClickListener(onClick);
		llayoutNetInfo.setClickable(true);
		llayoutNetInfo.setOnClickListener(onClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mRecNotify.startReceive();
		// Connects only when a node kind was given; the listener is registered for the single
		// device MAC in lngaDev.
		if (mintNodeKind != 0) {
			long[] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the page ends any send in progress and clears the dialog. Nothing restarts the
		// thread on resume, so a change must be confirmed again from Back.
		mDialog.endLoadingLogo();
		mblnThreadStop = true;
		if (mthread_send != null && mthread_send.isAlive())
			mthread_send.interrupt();
		if (mintNodeKind != 0)
			CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		mDialog.clear();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		//進行"裝置"的修改動作:
		if (mintNodeKind == 0 || mDevice == null) {
			// With kind 0 there is no connection to send through, so Back just leaves.
			super.onBackPressed();
			return;
		}
		
		//僅此類型裝置需比對設定:
		if (mDevice.main_type != 322)
		{
			super.onBackPressed();
			return;
		}
		
		//比對設定, 看是否有變動:
		byte bArmVoiceTime_new, bArmBellType_new, bDisVoiceTime_new, bSOSVoiceTime_new;
		boolean blnChange = false;
		
		// Position to device code: 0→25, 1→0, 2→1, 3→3, 4→5, 5→10, then one more per position,
		// 6→11 up to 18→23, and anything else →24. For example, position 7 stores 12. The disaster
		// and SOS spinners use the same table.
		switch(spinArmVoiceTime.getSelectedItemPosition()) {
			case 0:
				bArmVoiceTime_new = 25;
				break;
				
			case 1:
				bArmVoiceTime_new = 0;
				break;
				
			case 2:
				bArmVoiceTime_new = 1;
				break;
				
			case 3:
				bArmVoiceTime_new = 3;
				break;
				
			case 4:
				bArmVoiceTime_new = 5;
				break;
				
			case 5:
				bArmVoiceTime_new = 10;
				break;
				
			case 6:
				bArmVoiceTime_new = 11;
				break;
				
			case 7:
				bArmVoiceTime_new = 12;
				break;
				
			case 8:
				bArmVoiceTime_new = 13;
				break;
				
			case 9:
				bArmVoiceTime_new = 14;
				break;
				
			case 10:
				bArmVoiceTime_new = 15;
				break;
				
			case 11:
				bArmVoiceTime_new = 16;
				break;
				
			case 12:
				bArmVoiceTime_new = 17;
				break;
				
			case 13:
				bArmVoiceTime_new = 18;
				break;
				
			case 14:
				bArmVoiceTime_new = 19;
				break;
				
			case 15:
				bArmVoiceTime_new = 20;
				break;
				
			case 16:
				bArmVoiceTime_new = 21;
				break;
				
			case 17:
				bArmVoiceTime_new = 22;
				break;
				
			case 18:
				bArmVoiceTime_new = 23;
				break;
				
			default:
				bArmVoiceTime_new = 24;
				break;
		}
		// Each field is overwritten as soon as it differs, before the user has confirmed anything.
		if (mDevice.devHGBoxWA.hgboxwa_alarm_voice_time != bArmVoiceTime_new) {
			blnChange = true;
			mDevice.devHGBoxWA.hgboxwa_alarm_voice_time = bArmVoiceTime_new;
		}
		
		// A stored value of 2 shows as position 1 in updateComponent, so it is read back as 1 here
		// and counts as a change.
		bArmBellType_new = (byte)spinArmBellType.getSelectedItemPosition();
		if (mDevice.devHGBoxWA.hgboxwa_alarm_bell_type != bArmBellType_new) {
			blnChange = true;
			mDevice.devHGBoxWA.hgboxwa_alarm_bell_type = bArmBellType_new;
		}
		
		switch(spinDisVoiceTime.getSelectedItemPosition()) {
			case 0:
				bDisVoiceTime_new = 25;
				break;
				
			case 1:
				bDisVoiceTime_new = 0;
				break;
				
			case 2:
				bDisVoiceTime_new = 1;
				break;
				
			case 3:
				bDisVoiceTime_new = 3;
				break;
				
			case 4:
				bDisVoiceTime_new = 5;
				break;
				
			case 5:
				bDisVoiceTime_new = 10;
				break;
				
			case 6:
				bDisVoiceTime_new = 11;
				break;
				
			case 7:
				bDisVoiceTime_new = 12;
				break;
				
			case 8:
				bDisVoiceTime_new = 13;
				break;
				
			case 9:
				bDisVoiceTime_new = 14;
				break;
				
			case 10:
				bDisVoiceTime_new = 15;
				break;
				
			case 11:
				bDisVoiceTime_new = 16;
				break;
				
			case 12:
				bDisVoiceTime_new = 17;
				break;
				
			case 13:
				bDisVoiceTime_new = 18;
				break;
				
			case 14:
				bDisVoiceTime_new = 19;
				break;
				
			case 15:
				bDisVoiceTime_new = 20;
				break;
				
			case 16:
				bDisVoiceTime_new = 21;
				break;
				
			case 17:
				bDisVoiceTime_new = 22;
				break;
				
			case 18:
				bDisVoiceTime_new = 23;
				break;
				
			default:
				bDisVoiceTime_new = 24;
				break;
		}
		if (mDevice.devHGBoxWA.hgboxwa_disaster_voice_time != bDisVoiceTime_new) {
			blnChange = true;
			mDevice.devHGBoxWA.hgboxwa_disaster_voice_time = bDisVoiceTime_new;
		}
		
		switch(spinSOSVoiceTime.getSelectedItemPosition()) {
			case 0:
				bSOSVoiceTime_new = 25;
				break;
				
			case 1:
				bSOSVoiceTime_new = 0;
				break;
				
			case 2:
				bSOSVoiceTime_new = 1;
				break;
				
			case 3:
				bSOSVoiceTime_new = 3;
				break;
				
			case 4:
				bSOSVoiceTime_new = 5;
				break;
				
			case 5:
				bSOSVoiceTime_new = 10;
				break;
				
			case 6:
				bSOSVoiceTime_new = 11;
				break;
				
			case 7:
				bSOSVoiceTime_new = 12;
				break;
				
			case 8:
				bSOSVoiceTime_new = 13;
				break;
				
			case 9:
				bSOSVoiceTime_new = 14;
				break;
				
			case 10:
				bSOSVoiceTime_new = 15;
				break;
				
			case 11:
				bSOSVoiceTime_new = 16;
				break;
				
			case 12:
				bSOSVoiceTime_new = 17;
				break;
				
			case 13:
				bSOSVoiceTime_new = 18;
				break;
				
			case 14:
				bSOSVoiceTime_new = 19;
				break;
				
			case 15:
				bSOSVoiceTime_new = 20;
				break;
				
			case 16:
				bSOSVoiceTime_new = 21;
				break;
				
			case 17:
				bSOSVoiceTime_new = 22;
				break;
				
			case 18:
				bSOSVoiceTime_new = 23;
				break;
				
			default:
				bSOSVoiceTime_new = 24;
				break;
		}
		if (mDevice.devHGBoxWA.hgboxwa_sos_voice_time != bSOSVoiceTime_new) {
			blnChange = true;
			mDevice.devHGBoxWA.hgboxwa_sos_voice_time = bSOSVoiceTime_new;
		}
		

		// The negative button confirms and starts the sender through onDialogSendOK, and the
		// positive button discards through onDialogSendCancel.
		if (blnChange) {
			//詢問是否變動設定:
			mDialog.setOnClickListener_Negative(onDialogSendOK);
			mDialog.setOnClickListener_Positive(onDialogSendCancel);
			mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
		}
		else
			super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// -77 or lower from any child (home button, disconnect, timeout) is passed up unchanged,
		// so the whole stack of pages unwinds.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		}
		else {
			// A normal child result clears the flag, so the next onStart does not unwind.
			mblnNeedReturnToMainPage = false;
			
			switch(requestCode)	//62=ActivityUserHGBoxWASettingSetGuard
			{
				case 62:
					if (data == null)
						break;
					
					if (resultCode == Activity.RESULT_OK)
					{
						// A RESULT_OK from the guard editor is forwarded with a copy of its data,
						// and this page closes.
						Intent it = new Intent(data);
						setResult(Activity.RESULT_OK, it);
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
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}
	
	//Operate Data & Update Component
	private void updateComponent() {
		// Fills the views from mDevice. The voice-time switches invert the table in onBackPressed:
		// a stored 12 selects position 7, and an unknown code falls back to position 1, code 0.
		txtLSet01.setText(mDevice.devHGBoxWA.hgboxwa_area1_name);
		txtLSet02.setText(mDevice.devHGBoxWA.hgboxwa_area2_name);
		txtLSet03.setText(mDevice.devHGBoxWA.hgboxwa_area3_name);
		txtLSet04.setText(mDevice.devHGBoxWA.hgboxwa_area4_name);
		
		// 0xFFFFFFFF is -1 as an int, so the toggle is off only when every bit is set.
		if (mDevice.devHGBoxWA.hgboxwa_arm_group == 0xFFFFFFFF)	//不加入組設定裝
			tbtnArmGroup.setChecked(false);
		else
			tbtnArmGroup.setChecked(true);
		
		switch(mDevice.devHGBoxWA.hgboxwa_alarm_voice_time) {
			case 25:
				spinArmVoiceTime.setSelection(0);
				break;
				
			case 0:
				spinArmVoiceTime.setSelection(1);
				break;
				
			case 1:
				spinArmVoiceTime.setSelection(2);
				break;
				
			case 3:
				spinArmVoiceTime.setSelection(3);
				break;
				
			case 5:
				spinArmVoiceTime.setSelection(4);
				break;
				
			case 10:
				spinArmVoiceTime.setSelection(5);
				break;
				
			case 11:
				spinArmVoiceTime.setSelection(6);
				break;
				
			case 12:
				spinArmVoiceTime.setSelection(7);
				break;
				
			case 13:
				spinArmVoiceTime.setSelection(8);
				break;
				
			case 14:
				spinArmVoiceTime.setSelection(9);
				break;
				
			case 15:
				spinArmVoiceTime.setSelection(10);
				break;
				
			case 16:
				spinArmVoiceTime.setSelection(11);
				break;
				
			case 17:
				spinArmVoiceTime.setSelection(12);
				break;
				
			case 18:
				spinArmVoiceTime.setSelection(13);
				break;
				
			case 19:
				spinArmVoiceTime.setSelection(14);
				break;
				
			case 20:
				spinArmVoiceTime.setSelection(15);
				break;
				
			case 21:
				spinArmVoiceTime.setSelection(16);
				break;
				
			case 22:
				spinArmVoiceTime.setSelection(17);
				break;
				
			case 23:
				spinArmVoiceTime.setSelection(18);
				break;
				
			case 24:
				spinArmVoiceTime.setSelection(19);
				break;
				
			default:
				spinArmVoiceTime.setSelection(1);
				break;
		}
		
		// Any nonzero bell type shows as position 1.
		switch(mDevice.devHGBoxWA.hgboxwa_alarm_bell_type) {
			case 0:
				spinArmBellType.setSelection(0);
				break;
				
			default:
				spinArmBellType.setSelection(1);
				break;
		}
		
		switch(mDevice.devHGBoxWA.hgboxwa_disaster_voice_time) {
			case 25:
				spinDisVoiceTime.setSelection(0);
				break;
				
			case 0:
				spinDisVoiceTime.setSelection(1);
				break;
				
			case 1:
				spinDisVoiceTime.setSelection(2);
				break;
				
			case 3:
				spinDisVoiceTime.setSelection(3);
				break;
				
			case 5:
				spinDisVoiceTime.setSelection(4);
				break;
				
			case 10:
				spinDisVoiceTime.setSelection(5);
				break;
				
			case 11:
				spinDisVoiceTime.setSelection(6);
				break;
				
			case 12:
				spinDisVoiceTime.setSelection(7);
				break;
				
			case 13:
				spinDisVoiceTime.setSelection(8);
				break;
				
			case 14:
				spinDisVoiceTime.setSelection(9);
				break;
				
			case 15:
				spinDisVoiceTime.setSelection(10);
				break;
				
			case 16:
				spinDisVoiceTime.setSelection(11);
				break;
				
			case 17:
				spinDisVoiceTime.setSelection(12);
				break;
				
			case 18:
				spinDisVoiceTime.setSelection(13);
				break;
				
			case 19:
				spinDisVoiceTime.setSelection(14);
				break;
				
			case 20:
				spinDisVoiceTime.setSelection(15);
				break;
				
			case 21:
				spinDisVoiceTime.setSelection(16);
				break;
				
			case 22:
				spinDisVoiceTime.setSelection(17);
				break;
				
			case 23:
				spinDisVoiceTime.setSelection(18);
				break;
				
			case 24:
				spinDisVoiceTime.setSelection(19);
				break;
				
			default:
				spinDisVoiceTime.setSelection(1);
				break;
		}
		
		switch(mDevice.devHGBoxWA.hgboxwa_sos_voice_time) {
			case 25:
				spinSOSVoiceTime.setSelection(0);
				break;
				
			case 0:
				spinSOSVoiceTime.setSelection(1);
				break;
				
			case 1:
				spinSOSVoiceTime.setSelection(2);
				break;
				
			case 3:
				spinSOSVoiceTime.setSelection(3);
				break;
				
			case 5:
				spinSOSVoiceTime.setSelection(4);
				break;
				
			case 10:
				spinSOSVoiceTime.setSelection(5);
				break;
				
			case 11:
				spinSOSVoiceTime.setSelection(6);
				break;
				
			case 12:
				spinSOSVoiceTime.setSelection(7);
				break;
				
			case 13:
				spinSOSVoiceTime.setSelection(8);
				break;
				
			case 14:
				spinSOSVoiceTime.setSelection(9);
				break;
				
			case 15:
				spinSOSVoiceTime.setSelection(10);
				break;
				
			case 16:
				spinSOSVoiceTime.setSelection(11);
				break;
				
			case 17:
				spinSOSVoiceTime.setSelection(12);
				break;
				
			case 18:
				spinSOSVoiceTime.setSelection(13);
				break;
				
			case 19:
				spinSOSVoiceTime.setSelection(14);
				break;
				
			case 20:
				spinSOSVoiceTime.setSelection(15);
				break;
				
			case 21:
				spinSOSVoiceTime.setSelection(16);
				break;
				
			case 22:
				spinSOSVoiceTime.setSelection(17);
				break;
				
			case 23:
				spinSOSVoiceTime.setSelection(18);
				break;
				
			case 24:
				spinSOSVoiceTime.setSelection(19);
				break;
				
			default:
				spinSOSVoiceTime.setSelection(1);
				break;
		}
	}
}
