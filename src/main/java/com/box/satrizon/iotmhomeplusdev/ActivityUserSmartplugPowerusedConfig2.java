/*
 * Shows a smart plug's energy use for a selected day, week, month or year as a line chart.
 * onResume connects through CSTBNetClient, and onConnectComplete calls setPowerusedTimeMode. That
 * call highlights the selected tab and starts a worker thread that sends a power-data request
 * built from showTimeStamp and powerusedTimeMode. The reply (command byte 87, flag 4) is parsed
 * into lstPowerUsed, and updateComponent then redraws the chart, titles and total. mblnThreadStop
 * doubles as a shared busy flag: while it is false, tab and arrow clicks are ignored.
 * Device-setting replies keep mDevice current, and onBackPressed hands it back to the caller.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.widget.view.PowerLineChart;
import com.github.mikephil.charting.charts.LineChart;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityUserSmartplugPowerusedConfig2 extends Activity {
	public static final String TAG="ActivityUserSmartplugPowerusedConfig";
	public static final long TIMEOUT = 15000;
	private IconImageRef mIconImageRef;
	/**
	 * Set on the first onStart; if it is still true at a later onStart, the activity finishes with
	 * -77. onActivityResult clears it.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * False only while a fetch thread is meant to run; setRangeOffset and setPowerusedTimeMode
	 * return early in that state.
	 */
	private boolean mblnThreadStop;
	/**
	 * Tick counter for the fetch loop; a request is sent whenever it is 0.
	 */
	private int mintThreadCount;
	PowerLineChart mPowerLineChart;
	//==== Device stuff ====
	CSTBNetServiceMember.InfoData mNodeData;
	private int mintNodeKind;
	CSTBDeviceInfo mDevice;
	/**
	 * Snapshot of mDevice, used both to filter incoming setting replies and to detect whether a
	 * reply actually changed anything.
	 */
	CSTBDeviceInfo mDevice_org;
	//==== Connect Stuff ====
	private Thread mthread_GetSetting;
	/**
	 * Non-null while a delayed reconnect handler exists after a first connect failure;
	 * onConnectComplete and onPause reset it to null.
	 */
	private ErrorMessageDelayHandler mErrorUse;
	private Receive_Foreground mRecNotify;
	private DialogUtils mDialog;
	CSTBCore.SmartPlugControlSetting mLastControlSetting; //最近一次下送的控制設定，用來設定前值
	//==== Time Select ====
	int img_select_inactive = R.drawable.img_smartplug_powerused_select_inactive;
	int img_select_active = R.drawable.img_smartplug_powerused_select_active;
	TextView imgSelectDay = null;
	TextView imgSelectWeek = null;
	TextView imgSelectMonth = null;
	TextView imgSelectYear = null;
	TextView imgSelectCustom = null;
	TextView textTimeRangeTitle = null;
	TextView textTimeRangeDescription = null;
	TextView textPowerUsedValue = null;
	private int oldOrientation = -1;
	/**
	 * 0 day, 1 week, 2 (and 28 to 31) month, 3 year, 4 custom; each switch below maps these values
	 * the same way for the month group.
	 */
	int powerusedTimeMode = 0;
	long showTimeStamp = 0;    	//目前圖表上顯示的時間所屬日, 是 long ms 值
	int showWeekOffset = 0;		//目前顯示的週在當月中的偏移
	ArrayList<Double> lstPowerUsed = new ArrayList<Double>(); 	//取回來的所有耗電量list
	ArrayList<Float> showPowerUsedList = new ArrayList<Float>(); 		//Chart上顯示的圖表的耗電量list
	private static final long CLOCK_TIMEOUT = 65; 			//clock thread sleep time

	/**
	 * Reads the node, kind and device from the intent extras ("DATA" must be present, because it
	 * is copied at once) and wires every button to the shared onClick. The view then starts on day
	 * mode for today, but nothing is fetched until a connection completes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_smartplug_powerused_config);

		Intent it = getIntent();
		mNodeData = (CSTBNetServiceMember.InfoData) it.getSerializableExtra("NODE");
		mintNodeKind = it.getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) it.getSerializableExtra("DATA");//取裝置資訊
		mDevice_org = mDevice.copy();
		mintThreadCount = 0;

		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this, mDevice);
		mIconImageRef = new IconImageRef();
		mblnNeedReturnToMainPage = false;
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_smartplug_powerused_config);
		ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_smartplug_powerused_config);
		ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_smartplug_powerused_config);
		//==== TimeSelect ====
		imgSelectDay = (TextView) findViewById(R.id.textDay_user_smartplug_powerused_config);
		imgSelectWeek = (TextView) findViewById(R.id.textWeek_user_smartplug_powerused_config);
		imgSelectMonth = (TextView) findViewById(R.id.textMonth_user_smartplug_powerused_config);
		imgSelectYear = (TextView) findViewById(R.id.textYear_user_smartplug_powerused_config);
		imgSelectCustom = (TextView) findViewById(R.id.textCustom_user_smartplug_powerused_config);
		ImageView imgSelectLeft = (ImageView) findViewById(R.id.imgSelectYearLeft_user_smartplug_powerused_config);
		ImageView imgSelectRight = (ImageView) findViewById(R.id.imgSelectYearRight_user_smartplug_powerused_config);
		textTimeRangeTitle = (TextView)findViewById(R.id.textTimeYearRangeTitle);
		textTimeRangeDescription = (TextView)findViewById(R.id.textTimeRangeDescription);
		textPowerUsedValue = (TextView)findViewById(R.id.textPowerUsedValue);
		//==== chart ====
		LineChart chart = (LineChart) findViewById(R.id.chart_smartplug_powerused);
		mPowerLineChart = new PowerLineChart(this);
		mPowerLineChart.setLineChartView(chart);

		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(onClick);
		//==== TimeSelect ====
		imgSelectDay.setClickable(true);
		imgSelectDay.setOnClickListener(onClick);
		imgSelectWeek.setClickable(true);
		imgSelectWeek.setOnClickListener(onClick);
		imgSelectMonth.setClickable(true);
		imgSelectMonth.setOnClickListener(onClick);
	    imgSelectYear.setClickable(true);
		imgSelectYear.setOnClickListener(onClick);
	    imgSelectCustom.setClickable(true);
		imgSelectCustom.setOnClickListener(onClick);
		imgSelectLeft.setClickable(true);
		imgSelectLeft.setOnClickListener(onClick);
		imgSelectRight.setClickable(true);
		imgSelectRight.setOnClickListener(onClick);

		powerusedTimeMode = 0;
		// Today is the starting point; showWeekOffset is derived from it so that week mode opens
		// on the current week.
		showTimeStamp = Calendar.getInstance().getTimeInMillis();
		showWeekOffset = getOffsetWeekOfMonth();
	}

	/**
	 * Setting mblnThreadStop to true here marks the screen idle, so the setPowerusedTimeMode call
	 * in onConnectComplete is not ignored. Kind 0 means no connection is made.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mblnThreadStop = true;
		mRecNotify.startReceive();
		if (mintNodeKind != 0) {
			long[] lngaDev = {mDevice.mac};
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}

	/**
	 * Clears any notification posted under this device's mac (cast to int), or id 1 when there is
	 * no device.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = true;
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (mDevice != null) {
				notificationManager.cancel((int)mDevice.mac);
			} else {
				notificationManager.cancel(1);
			}
		}
	}

	/**
	 * Stops the fetch thread, the reconnect handler, the receiver and the connection, so no
	 * request keeps running while the screen is in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mblnThreadStop = true;
		if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
			mthread_GetSetting.interrupt();
		}
		mDialog.endLoadingLogo();
		if (mintNodeKind != 0) {
			CSTBNetClient.getInstance().disconnect();
		}
		//==== RecNotify ====
		mRecNotify.stopReceive();
		//==== ImageRef ====
		mIconImageRef.clear();
		if (mErrorUse != null) {
			mErrorUse.stop();
			mErrorUse = null;
		}
		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIconImageRef.clear();
		mIconImageRef.clearCache();
	}

	/**
	 * Returns the possibly updated mDevice under "DEVICE" with RESULT_OK.
	 */
	@Override
	public void onBackPressed() {
		Intent it = new Intent();
		it.putExtra("DEVICE", mDevice);
		setResult(RESULT_OK, it);
		finish();
	}

	/**
	 * A -77 from a child screen is passed up the stack, so the whole chain of screens finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -77) {
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
			// Request 42 is the limit screen started from imgSetup; its returned device replaces
			// both the current copy and the snapshot.
			if (requestCode == 42 && resultCode == RESULT_OK) {
				if (data != null) {
					CSTBDeviceInfo devTmp = (CSTBDeviceInfo) data.getSerializableExtra("DEVICE");
					if (devTmp != null) {
						mDevice = devTmp;
						mDevice_org = mDevice.copy();
					}
				}
			}
		}
	}

	/**
	 * Only records the latest orientation; nothing else reacts to it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (oldOrientation != newConfig.orientation) {
			int orientation = newConfig.orientation;

			// update oldOrientation
			oldOrientation = newConfig.orientation;
		}
	}
	
	/**
	 * Drops packets for another node kind, and kind-1 packets without node data. Only packets
	 * whose byte 1 is 0 are handled, dispatched on the command in byte 2.
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {		
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			if (kindType != mintNodeKind) {
				return;
			}
			if (kindType == 1 && nodeData == null) {
				return;
			}
			switch(baRecv[1])
			{
				case 0:
					switch(baRecv[2])
					{
						case 87: {//0x57
							CSTBCore idata = new CSTBCore(baRecv);
							CSTBCore.SmartPlugControlData idev = new CSTBCore.SmartPlugControlData();
							idev.Byte256ToPkg(idata.data);
							switch(idev.flag)
							{
							case 4:
								CSTBCore.SmartPlugPowerConsumption idev2 = new CSTBCore.SmartPlugPowerConsumption();
								// Each entry becomes kwh_integer + kwh_pointer / 100. For example,
								// 3 and 25 give 3.25. The list is rebuilt from scratch, so an
								// empty reply clears the chart.
								idev2.ByteArrayToPkg(idev.data, 0);
								lstPowerUsed = new ArrayList<Double>();
								for (int i=0; i < idev2.power_array_size; i++) {
									double temp = idev2.power[i].kwh_integer + ((double)idev2.power[i].kwh_pointer / 100);
									lstPowerUsed.add(temp);
								}
								// Stopping first makes mblnThreadStop true again, so the user can
								// switch tabs once the new data is drawn.
								stopThreadGettingData();
								updateComponent();
								break;	
							}							
						}
						break;
							
						case 28:
						case 66: {
							CSTBCore idata = new CSTBCore(baRecv);
							CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
							idev.Byte256ToPkg(idata.data);
							//==== Filter Device ====
							if ( idev.identify.box_mac!=mDevice_org.box_mac || idev.identify.kit_mac!=mDevice_org.mac || idev.identify.device_id!=mDevice_org.device_id ) {
								break;
							}
							//==== Filter Controller ====
							boolean blnIsNotFit = true;
							if (idev.identify.device_type == 5 || idev.identify.device_type == 8 || idev.identify.device_type == 9 || idev.identify.device_type == 304) {
								blnIsNotFit = false;
							}
							if (blnIsNotFit) {
								break;
							}
							//==== Get KitDeviceSetting ====
							CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
							iPkg.importPKG(idev);
							boolean isChange = false;

							// Types 5, 9 and 304 count a change in switch state, temperature or
							// power. Type 8 counts only the switch state, and anything compare()
							// reports as different counts for every type.
							if (iPkg.main_type == 5 || iPkg.main_type == 9 || iPkg.main_type == 304)
							{
								if (!iPkg.compare(mDevice_org) || (iPkg.devSmartPlug.splug_blnSwitchOn != mDevice_org.devSmartPlug.splug_blnSwitchOn) || (iPkg.devSmartPlug.splug_temper != mDevice_org.devSmartPlug.splug_temper) || (iPkg.devSmartPlug.splug_power != mDevice_org.devSmartPlug.splug_power))
								{
									isChange = true;
								}
							}
							else if (iPkg.main_type == 8)
							{
								if (!iPkg.compare(mDevice_org) || (iPkg.devSmartPlug.splug_blnSwitchOn != mDevice_org.devSmartPlug.splug_blnSwitchOn))
								{
									isChange = true;
								}
							}
							if (isChange)
							{
								// The newest control setting sent is laid over the reply, so the
								// shown state does not jump back to an older value.
								mDevice = iPkg;
								if (mLastControlSetting != null) {
									//利用下送的值設定前值，才不會來回彈
									mDevice.importPKG(mLastControlSetting);
								}
								mDevice_org = mDevice.copy();
							}
						}
						break;

						case 126:
							// Only for node kind 2, and only when the result is 1 and the mac
							// matches this node. The fetch is then aborted, and error code 4 is
							// shown in a dialog whose button finishes with -77.
							if (mintNodeKind == 2)
							{
								CSTBCore icmd = new CSTBCore(baRecv);
								CSTBCore.ResultBack iResultBack = new CSTBCore.ResultBack();
								iResultBack.Byte256ToPkg(icmd.data);
								if (iResultBack.result == 1 && iResultBack.mac == mNodeData.mac)
								{
									mDialog.endLoadingLogo();
									mblnThreadStop = true;
									if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
										mthread_GetSetting.interrupt();
									}
									mDialog.setOnClickListener_Negative(onDialogClick);
									mDialog.setOnClickListener_Positive(null);
									mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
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
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {		
		@Override
		public void onLargeDataFail(String strIP, int intPort) {			
		}
		
		// Ignores failures from other nodes or kinds. Either way, a failure for this node stops
		// the fetch thread.
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {			
			if (nodeData == null) {
				return;
			}
			if (nodeData.mac != mNodeData.mac || mintNodeKind != kindType) {
				return;
			}
			mblnThreadStop =true;
			if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
				mthread_GetSetting.interrupt();
			}
			// The 10000 offset marks a repeat failure. For example, errorType 3 with no handler
			// yet starts a delayed retry with the loading logo. A second failure of 3 while
			// mErrorUse exists becomes 10003, then 3 again, and that is shown as a dialog.
			if (mErrorUse != null)
				errorType += 10000;
			if (errorType >= 10000) {
				mDialog.endLoadingLogo();
				errorType -= 10000;
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
			} else if (mErrorUse == null || (mErrorUse != null && !mErrorUse.isAlive())) {
				if (!mDialog.isLoadingLogoAlive()) {
					mDialog.showLoadingLogo();
				}
				long[] lngaDev = {mDevice.mac};
				mErrorUse = new ErrorMessageDelayHandler(ActivityUserSmartplugPowerusedConfig2.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
				mErrorUse.start();
			}
		}
		
		// Clearing mErrorUse means a later failure starts a fresh retry instead of showing an
		// error at once.
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {	
			if (nodeData == null) {
				return;
			}
			mErrorUse = null;
			mDialog.endLoadingLogo();
			mNodeData = nodeData;
			mintNodeKind = kindType;
			//==== 判斷連線類型 ====
			int connectType = CSTBNetClient.getInstance().getConnectType();
			// Only connect types 2 and 3 fetch data, reloading whatever mode is selected. Any
			// other type aborts with an error dialog.
			if (connectType == 2 || connectType == 3) {
				DD("OK" + mNodeData.mac);
				setPowerusedTimeMode(powerusedTimeMode);
			} else {
				mblnThreadStop =true;
				if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
					mthread_GetSetting.interrupt();
				}
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));				
			}
		}
	};
	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
				case R.id.textDay_user_smartplug_powerused_config:
					setPowerusedTimeMode(0);
				break;

				case R.id.textWeek_user_smartplug_powerused_config:
					setPowerusedTimeMode(1);
				break;

				case R.id.textMonth_user_smartplug_powerused_config:
					setPowerusedTimeMode(2);
				break;

				case R.id.textYear_user_smartplug_powerused_config:
					setPowerusedTimeMode(3);
				break;

				case R.id.textCustom_user_smartplug_powerused_config:
					setPowerusedTimeMode(4);
				break;

				// The arrows shift showTimeStamp and then reload the current mode; both calls do
				// nothing while a fetch is running.
				case R.id.imgSelectYearLeft_user_smartplug_powerused_config:
					setRangeOffset(-1);
					setPowerusedTimeMode(powerusedTimeMode);
				break;

				case R.id.imgSelectYearRight_user_smartplug_powerused_config:
					setRangeOffset(1);
					setPowerusedTimeMode(powerusedTimeMode);
				break;

				case R.id.imgBack_user_smartplug_powerused_config:
					onBackPressed();
				break;
				
				case R.id.imgHome_user_smartplug_powerused_config:
					setResult(-77);
					finish();
				break;
				
				// Opens the limit screen with request code 42, which onActivityResult matches.
				case R.id.imgSetup_user_smartplug_powerused_config:
					Intent it = new Intent(ActivityUserSmartplugPowerusedConfig2.this, ActivityUserSmartplugPowerusedLimit.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					startActivityForResult(it, 42);
				break;
			}
		}
	};
	
	/**
	 * Any dialog button here finishes with -77, which closes the callers too.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();			
		}
	};
	
	/**
	 * Builds command 27 addressed to this box with kit mac, type and id zeroed, and sends it over
	 * the current client connection.
	 */
	private void sendGetDeviceCommand()
	{
		if (mintNodeKind != 0) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 27;
			CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();

			idev.box_mac = mNodeData.mac;
			idev.kit_mac = 0;
			idev.device_type = 0;
			idev.device_id = 0;

			icmd.data = idev.PkgToByte256();
			icmd.data_size = 19;
			//==== 送出命令給Kit ====
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray());
		}
	}
	
	/**
	 * Aborts the fetch and shows the timeout message; the only remaining button leaves with -77.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			mblnThreadStop =true;
			if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
				mthread_GetSetting.interrupt();
			}
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};

	//==== Thread ====
	private void startThreadGettingData() {		
		// An older thread is interrupted and spun on until it exits, so two loops never send
		// requests at once. Setting mblnThreadStop to false afterwards marks the screen busy.
		if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
			mthread_GetSetting.interrupt();
			mblnThreadStop = true;
			while(mthread_GetSetting.isAlive()) {}
		}
		mintThreadCount = 0;
		mblnThreadStop = false;
		mthread_GetSetting = null;
		mthread_GetSetting = new Thread(mRunnable_getPowerData);
		mthread_GetSetting.start();
		mDialog.showLoadingLogo();		
	}
	
	/**
	 * Sets the flag before interrupting, so the loop's own mblnThreadStop check ends it even if
	 * the interrupt is swallowed by its sleep.
	 */
	private void stopThreadGettingData() {		
		mblnThreadStop = true;
		if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
			mthread_GetSetting.interrupt();
		}
		mDialog.endLoadingLogo();
	}
	
	/**
	 * Ticks every 65 ms. A request goes out when the counter is 0, and the counter wraps after 25,
	 * so the request is resent about every 26 ticks (about 1.7 s) until a reply or an error stops
	 * the loop.
	 */
	Runnable mRunnable_getPowerData = new Runnable() {		
		@Override
		public void run() {
			mintThreadCount = 0;
			while(!Thread.interrupted() && !mblnThreadStop) {
				try {
					Thread.sleep(CLOCK_TIMEOUT);
				} catch (InterruptedException e) {}

				if (mblnThreadStop) {
					break;
				}

				if (mintThreadCount == 0) {
					mintThreadCount++;
					CSTBCore icmd = new CSTBCore();
					icmd.command_type = 86;
					CSTBCore.SmartPlugControlData icmd2 = new CSTBCore.SmartPlugControlData();
					// Flag 4 on the control packet matches the flag that onRecv handles as power
					// data.
					mDevice.exportPKG(icmd2, 4);

					CSTBCore.SmartPlugPowerConsumption icmd3 = new CSTBCore.SmartPlugPowerConsumption();
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(showTimeStamp);
					icmd3.year = (short) cal.get(Calendar.YEAR);
					icmd3.month = (byte) (cal.get(Calendar.MONTH) + 1);
					icmd3.day = (byte) cal.get(Calendar.DATE);
					icmd3.hour = 0;
					icmd3.min = 0;
					icmd3.sec = 0;

					// The date is taken from showTimeStamp at 00:00:00. Week mode asks for the
					// same period type as month mode (2) and later slices one week out of the
					// month's daily values.
					switch(powerusedTimeMode) {
						case 0:
							icmd3.period_type = 3;
							break;

						case 1: {
							icmd3.period_type = 2;
						}break;

						case 2:
						case 28:
						case 29:
						case 30:
						case 31:
							icmd3.period_type = 2;
							break;

						case 3: {
							icmd3.period_type = 1;
						} break;

						default:
							icmd3.period_type = 3;
							break;
					}

					icmd3.PkgToByteArray(icmd2.data, 0);
					icmd2.data_size = -123;
					icmd.data = icmd2.PkgToByte256();
					icmd.data_size = -5;

					//==== 送出命令給Kit ====
					CSTBNetClient mClient = CSTBNetClient.getInstance();
					//取得耗電資料
					mClient.sendData(icmd.toByteArray());
					continue;
				}

				// Counts from 1 up to 26, then resets to 0 so the next tick sends again.
				mintThreadCount++;
				if (mintThreadCount > 25) {
					mintThreadCount = 0;
				}
			}
		}
	};

	/**
	 * Ignored while a fetch runs. Each mode moves the date by one step without leaving its
	 * enclosing range, then recomputes showWeekOffset.
	 */
	private void setRangeOffset(int offset) {
		if (mblnThreadStop == false) {
			return;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(showTimeStamp);
		switch(powerusedTimeMode) {
			case 0:
				// Warning !!! cal.add will auto change month too.
				int day = cal.get(Calendar.DATE) + offset;
				// Day mode stays inside the month. For example, +1 on the 31st of a 31-day month
				// gives 32 > 31, so the date is unchanged.
				int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				if (day >= 1 && day <= maxDay) {
					cal.add(Calendar.DATE, offset);
				}
				break;

			// Moves seven days and clamps to the month. For example, -1 on the 3rd gives -4, which
			// becomes the 1st.
			case 1: {
				day = cal.get(Calendar.DATE);
				maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				if (offset > 0) {
					day += 7;
				} else if (offset < 0) {
					day -= 7;
				}
				if (day < 1) {
					day = 1;
				}
				if (day > maxDay) {
					day = maxDay;
				}
				cal.set(Calendar.DATE, day);
			}break;

			case 2:
			case 28:
			case 29:
			case 30:
			case 31:
				// Month mode stays inside the year: -1 in January gives 0, so nothing moves.
				int month = cal.get(Calendar.MONTH) + 1 + offset;
				if (month < 1 || month > 12) {
					break;
				}
				cal.add(Calendar.MONTH, offset);
				break;

			case 3:
				// Year mode never goes below 1970.
				int year = cal.get(Calendar.YEAR) + offset;
				if (year >= 1970) {
					cal.add(Calendar.YEAR, offset);
					break;
				}
				break;
		}
		showTimeStamp = cal.getTimeInMillis();
		showWeekOffset = getOffsetWeekOfMonth();
	}

	/**
	 * Weeks start on Monday. With the 1st on a Wednesday (firstDay 3), days 1 to 5 give offset 0,
	 * and day 6, a Monday, gives (3-2+6)/7 = 1.
	 */
	private int getOffsetWeekOfMonth() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(showTimeStamp);
		int firstDay = getWeekOfFirstDay();
		return (firstDay-2+cal.get(Calendar.DAY_OF_MONTH)) / 7;
	}

	/**
	 * Number of Monday-based weeks the month touches. With firstDay 3 and 31 days: (1+31)/7+1 = 5.
	 */
	private int getMaxWeekOffsetOfMonth() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(showTimeStamp);
		int firstDay = getWeekOfFirstDay();
		return (firstDay-2+cal.getActualMaximum(Calendar.DAY_OF_MONTH)) / 7 + 1;
	}

	/**
	 * Converts Calendar's Sunday=1 to Saturday=7 into Monday=1 to Sunday=7.
	 */
	private int getWeekOfFirstDay() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(showTimeStamp);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w == 0) w = 7;
		return w;
	}

	private int getWeekOfMaxDay() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(showTimeStamp);
		int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, maxDay);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w == 0) w = 7;
		return w;
	}

	/**
	 * First date of week offset. With firstDay 3: offset 0 gives -1, clamped to 1; offset 1 gives
	 * 6.
	 */
	private int getFirstDayOfOffsetWeek(int offset) {
		int firstDay = getWeekOfFirstDay();	//當月第一天是星期幾
		int startDay = offset * 7 + (2-firstDay);
		if (startDay < 1) startDay = 1;
		return startDay;
	}

	/**
	 * Last date of week offset, capped at the month's length. With firstDay 3: offset 0 gives 5,
	 * and offset 4 gives 33, capped to 31.
	 */
	private int getMaxDayOfOffsetWeek(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(showTimeStamp);
		int firstDay = getWeekOfFirstDay();
		int endDay = offset * 7 + (2-firstDay)+6;
		if (endDay > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			endDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		return endDay;
	}

	/**
	 * Does nothing while a fetch runs; otherwise it records the mode, highlights its tab and
	 * starts a new fetch.
	 */
	private void setPowerusedTimeMode(int mode) {
		if (mblnThreadStop == false) {
			Log.d("DD", "<DD>mthread_GetSetting還在運行中，忽略");
			//正在通訊中（等待結果）？直接略過
			return;
		}
		powerusedTimeMode = mode;
		setActivityTimeSelectBckground(mode);
		//執行取得耗電資料 Thread
		startThreadGettingData();
	}

	//=========================================== for time select ================================================
	private void setActivityTimeSelectBckground(int mode) {
		// Every tab is reset first, so exactly one is left highlighted for modes 0 to 4.
		resetTimeSelectBackground();
		switch(mode) {
			case 0:
				imgSelectDay.setBackgroundResource(img_select_active);
			break;

			case 1:
				imgSelectWeek.setBackgroundResource(img_select_active);
			break;

			case 2:
			case 28:
			case 29:
			case 30:
			case 31:
				imgSelectMonth.setBackgroundResource(img_select_active);
			break;

			case 3:
				imgSelectYear.setBackgroundResource(img_select_active);
			break;

			case 4:
				imgSelectCustom.setBackgroundResource(img_select_active);
				break;
		}
	}

	private void resetTimeSelectBackground() {
		imgSelectDay.setBackgroundResource(img_select_inactive);
		imgSelectWeek.setBackgroundResource(img_select_inactive);
		imgSelectMonth.setBackgroundResource(img_select_inactive);
		imgSelectYear.setBackgroundResource(img_select_inactive);
		imgSelectCustom.setBackgroundResource(img_select_inactive);
	}

	/**
	 * Order matters: updateChart fills showPowerUsedList, which updateBottomTotalPowerUsed then
	 * sums.
	 */
	private void updateComponent() {
		//表格內容
		updateChart();
		//最上方的時間塊
		updateTimeRangeTitle();
		//兩行的時間敘述
		updateTimeRangeDescription();
		//底下的總計耗電量
		updateBottomTotalPowerUsed();
	}

	/**
	 * Day, month and year plot every value as received.
	 */
	private void updateChart() {
		//表格內容, 日(以時為單位), 週(以日為單位), 月(以日為單位), 年(以月為單位)
		if (lstPowerUsed.size() == 0) {
			DD("lstPowerUsed.size = 0");
		}
		showPowerUsedList = new ArrayList<Float>();
		switch (powerusedTimeMode) {
			case 0:
			case 2:
			case 28:
			case 29:
			case 30:
			case 31:
			case 3:
				for (int i=0; i < lstPowerUsed.size(); i++) {
					showPowerUsedList.add(Float.valueOf(lstPowerUsed.get(i).floatValue()));
				}
				mPowerLineChart.setData(powerusedTimeMode, showPowerUsedList);
			break;

			case 1:
				//顯示當月第一週，則不足部分需補NULL
				if (showWeekOffset == 0) {
					// In week mode lstPowerUsed holds the month's days, indexed by day minus 1.
					// The first week is padded with firstDay-1 nulls; for a Wednesday start that
					// means two, for Monday and Tuesday.
					for (int i=1; i < getWeekOfFirstDay(); i++) {
						showPowerUsedList.add(null);
					}
				}
				//取得顯示週的起始日
				int startDay = getFirstDayOfOffsetWeek(showWeekOffset);

				//從起始日對應的索引開始，組合耗電資料
				int endDay = getMaxDayOfOffsetWeek(showWeekOffset);
				// Copies the days from startDay to endDay, stopping early if the reply holds fewer
				// values.
				for (int i = startDay-1; i < endDay && i < lstPowerUsed.size(); i++) {
					showPowerUsedList.add(Float.valueOf(lstPowerUsed.get(i).floatValue()));
				}
				//顯示當月最後一週，則不足部分需補NULL
				if (showWeekOffset == getMaxWeekOffsetOfMonth()-1) {
					// The last week is padded with nulls up to seven points.
					for (int i=showPowerUsedList.size(); i < 7; i++) {
						showPowerUsedList.add(null);
					}
				}
				mPowerLineChart.setData(powerusedTimeMode, showPowerUsedList);
			break;
		}
	}

	/**
	 * Week titles show one month only, since week ranges never cross a month boundary.
	 */
	private void updateTimeRangeTitle() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(showTimeStamp);
		switch (powerusedTimeMode) {
			case 0:
				textTimeRangeTitle.setText((cal.get(Calendar.MONTH) + 1) + " 月 " + cal.get(Calendar.DATE) + " 日");
			break;

			case 1: {
				int startDay = getFirstDayOfOffsetWeek(showWeekOffset);
				int endDay = getMaxDayOfOffsetWeek(showWeekOffset);
				int month = cal.get(Calendar.MONTH) + 1;
				textTimeRangeTitle.setText(month + "月" + startDay + "日 - " + endDay + "日");
			}break;

			case 2:
			case 28:
			case 29:
			case 30:
			case 31:
				textTimeRangeTitle.setText((cal.get(Calendar.MONTH) + 1) + " 月 ");
			break;

			case 3:
				textTimeRangeTitle.setText(cal.get(Calendar.YEAR) + " 年 ");
			break;
		}
	}

	private void updateTimeRangeDescription() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(showTimeStamp);
		switch (powerusedTimeMode) {
			case 0:
				textTimeRangeDescription.setText((cal.get(Calendar.MONTH) + 1) + " 月 " + cal.get(Calendar.DATE) + " 日");
				break;

			case 1: {
				int startDay = getFirstDayOfOffsetWeek(showWeekOffset);
				int endDay = getMaxDayOfOffsetWeek(showWeekOffset);
				int month = cal.get(Calendar.MONTH) + 1;
				textTimeRangeDescription.setText(month + "月" + startDay + "日 - " + month + "月" + endDay + "日");
			}break;

			case 2:
			case 28:
			case 29:
			case 30:
			case 31:
				// For example, "2 月 1 日 - 2 月29 日" in a leap-year February, using getActualMaximum
				// for the last day.
				textTimeRangeDescription.setText((cal.get(Calendar.MONTH) + 1) + " 月 1 日" + " - " + (cal.get(Calendar.MONTH) + 1) + " 月" + cal.getActualMaximum(Calendar.DATE) + " 日" );
			break;

			case 3:
				textTimeRangeDescription.setText(cal.get(Calendar.YEAR) + " 年 1 月 - 12 月");
			break;
		}
	}

	/**
	 * Null padding is skipped, so only real readings are summed.
	 */
	private void updateBottomTotalPowerUsed() {
		float useTotal = 0.0f;
		for (int i=0; i < showPowerUsedList.size(); i++) {
			if (showPowerUsedList.get(i) != null) {
				useTotal += showPowerUsedList.get(i);
			}
		}
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		// Rounded to at most two decimals in the device locale's format.
		textPowerUsedValue.setText("約已使用 " + nf.format(useTotal) + " kwh");
	}
	
	private void  DD(String d){
	}
}
