/*
 * Shows a summary of one IoT program setting passed in the intent, lets the user rename it and, in
 * edit mode, open condition, action, notify and schedule sub-screens whose returned program
 * (request 61) replaces the current one. initProperty decides which sub-screens may open and which
 * values they get forced, and updateComponent renders every field from mIotProg. On confirm, a
 * background thread keeps resending the packed program through CSTBNetClient until onRecv sees a
 * success reply (finish with RESULT_OK), an error reply or an offline report, or the loading
 * dialog times out. The connection is opened in onResume and closed in onPause unless the kind is
 * 0, and the stop flag, thread reference and counter are shared by the UI thread, the send thread
 * and the network callbacks.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.Arrays;
import java.util.Locale;

public class ActivityUserIotProgram2SetSummary extends Activity {
	public static final String TAG = "ActivityUserIotProgram2SetSummary";
	/**
	 * Only written by onConfigurationChanged; -1 until a configuration change has been seen.
	 */
	private int oldOrientation = -1; // 畫面方向
	
	/**
	 * Node used for connect and send; onConnectComplete replaces it with the node the client
	 * reports.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * 0 skips connecting entirely; 2 enables the result-back check in onRecv and the
	 * server-connect request in onConnectComplete.
	 */
	private int mintNodeKind; // Kind
	/**
	 * Its mac is the only entry in the device list given to connect, and box_mac and mac are
	 * matched against offline reports.
	 */
	private CSTBDeviceInfo mDevice;
	/**
	 * The program being edited; its name is overwritten on confirm and the whole object is
	 * replaced by sub-screen results.
	 */
	private CSTBCore.IOTProgramSettingWithoutFeedback mIotProg;
	private boolean mblnIsEditMode;
	private DialogUtils mDialog;
	private Receive_Foreground mRecNotify;
	/**
	 * Every onStart that finds this still true from an earlier onStart finishes with -77;
	 * onActivityResult clears it before the activity continues.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Cycles 0..40 in the send loop; a packet goes out only when it is 0.
	 */
	private int mintThreadCount;
	/**
	 * Set by onPause, by stop paths in the callbacks and before replacing the thread; the send
	 * loop checks it before every send.
	 */
	private boolean mblnThreadStop;
	/**
	 * While this thread is alive a save is in progress, and onRecv accepts a success reply only in
	 * that state.
	 */
	private Thread mthread_send;
	
	EditTextByteLength editName;
	TextView txtSelType;
	TextView txtCondition;
	TextView txtAction;
	TextView txtNotify;
	TextView txtSchedule;
	/**
	 * Null outside edit mode, which makes every sub-screen tap a no-op.
	 */
	private SummaryProperty_edit mSpe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_iotprogram2_set_summary);
		
		LogCollect.d(TAG, "onCreate");
		// All four extras come from the launching activity; IOTPROG may be null, in which case
		// updateComponent draws nothing.
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		mIotProg = (CSTBCore.IOTProgramSettingWithoutFeedback) getIntent().getSerializableExtra("IOTPROG");
		mblnIsEditMode = getIntent().getBooleanExtra("EDIT_MODE", false);
		
		// Kind 0 不連線，使用空的裝置資訊
		if(mintNodeKind == 0)
			mDevice = new CSTBDeviceInfo((short)0);
		
		// The negative button of every alert finishes with -77 via onDialogClick.
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);
		// Starts false so the first onStart does not finish the activity.
		mblnNeedReturnToMainPage = false;
		
		editName = (EditTextByteLength) findViewById(R.id.editName_user_iotprogram2_set_summary);
		txtSelType = (TextView) findViewById(R.id.txtSelType_user_iotprogram2_set_summary);
		txtCondition = (TextView) findViewById(R.id.txtCondition_user_iotprogram2_set_summary);
		txtAction = (TextView) findViewById(R.id.txtAction_user_iotprogram2_set_summary);
		txtNotify = (TextView) findViewById(R.id.txtNotify_user_iotprogram2_set_summary);
		txtSchedule = (TextView) findViewById(R.id.txtSchedule_user_iotprogram2_set_summary);
		
		LinearLayout llayoutCondition = (LinearLayout)findViewById(R.id.llayoutCondition_user_iotprogram2_set_summary);
		LinearLayout llayoutAction = (LinearLayout)findViewById(R.id.llayoutAction_user_iotprogram2_set_summary);
		LinearLayout llayoutNotify = (LinearLayout)findViewById(R.id.llayoutNotify_user_iotprogram2_set_summary);
		LinearLayout llayoutSchedule = (LinearLayout)findViewById(R.id.llayoutSchedule_user_iotprogram2_set_summary);
		
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_iotprogram2_set_summary);
		ImageView imgSure = (ImageView)findViewById(R.id.imgSure_user_iotprogram2_set_summary);
		
		// Keeps the name within 15 bytes so it fits the 16-byte name array filled on confirm.
		editName.setMaxByteLength(15);
		
		// Force values and editable sections depend on the program type and devices, so they are
		// computed only when editing is allowed.
		if(mblnIsEditMode)	mSpe = initProperty(mIotProg);
		else				mSpe = null;
		
		updateComponent();
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgSure.setClickable(true);
		imgSure.setOnClickListener(onClick);
		
		// Rows stay inert outside edit mode; onClick also re-checks mblnIsEditMode and mSpe before
		// opening anything.
		if(mblnIsEditMode)
		{
			llayoutCondition.setClickable(true);
			llayoutCondition.setOnClickListener(onClick);
			
			llayoutAction.setClickable(true);
			llayoutAction.setOnClickListener(onClick);
			
			llayoutNotify.setClickable(true);
			llayoutNotify.setOnClickListener(onClick);
			
			llayoutSchedule.setClickable(true);
			llayoutSchedule.setOnClickListener(onClick);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Cleared before reconnecting so a new confirm can run after onPause stopped the previous
		// sender.
		mblnThreadStop = false;
		mRecNotify.startReceive();
		
		// Kind 0 無需連線
		if(mintNodeKind != 0)
		{
			// Only the edited device's mac is passed to connect.
			long[] lngaDev = new long[]{mDevice.mac};
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, 
						lngaDev, onRecv, onStatus);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if(mblnNeedReturnToMainPage)
		{
			// A second onStart with the flag still set means the activity came back without a
			// sub-screen result, so it closes and passes -77 up.
			setResult(-77);
			finish();
		}
		
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Closes the loading dialog, stops and interrupts the sender, then drops the connection,
		// so a save in progress is abandoned when the screen pauses.
		mDialog.endLoadingLogo();
		
		mblnThreadStop = true;
		if(mthread_send != null && mthread_send.isAlive())
			mthread_send.interrupt();
		
		// Kind 0 無需連線
		if(mintNodeKind != 0)
			CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A -77 from any sub-screen is passed on unchanged so this screen closes too.
		if(resultCode == -77)
		{
			setResult(-77);
			finish();
		}
		else
		{
			// A delivered result means this return is expected, so the next onStart must not treat
			// it as a return to the main page.
			mblnNeedReturnToMainPage = false;
			
			switch(requestCode)
			{
				// All four sub-screens are started with request 61, so any of them can replace the
				// program here.
				case 61:
				{
					if(resultCode == Activity.RESULT_OK)
					{
						if( data != null )
						{
							CSTBCore.IOTProgramSettingWithoutFeedback thisIOTProg = (CSTBCore.IOTProgramSettingWithoutFeedback) data.getSerializableExtra("IOTPROG");
							if(thisIOTProg != null)
							{
								mIotProg = thisIOTProg;
								// Recomputing properties matters because a changed type or device
								// changes which sections and force values apply; updateComponent
								// also resets the name box from the returned program's name.
								mSpe = initProperty(mIotProg);
								updateComponent();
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
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Only records the new orientation; no layout change is made here.
		if(oldOrientation != newConfig.orientation){
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}
	
	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
				case R.id.llayoutCondition_user_iotprogram2_set_summary:
				{
					// The condition screen opens only when initProperty allowed it for this type;
					// FORCE_VALUE carries bForceValue_condition, -1 when nothing is forced.
					if(mblnIsEditMode && mSpe != null && mSpe.blnNeedCondition)
					{
						Intent intent = new Intent(ActivityUserIotProgram2SetSummary.this, ActivityUserIotProgram2SetCondition.class);
						intent.putExtra("DEVICE", mDevice);
						intent.putExtra("NODE", mNodeData);
						intent.putExtra("KIND", mintNodeKind);
						intent.putExtra("IOTPROG", mIotProg);
						intent.putExtra("FORCE_VALUE", mSpe.bForceValue_condition);
						intent.putExtra("EDIT_MODE", true);
						startActivityForResult(intent, 61);
					}
				}
				break;
				
				case R.id.llayoutAction_user_iotprogram2_set_summary:	
				{
					// Same gate for the action screen, passing bForceValue_action as FORCE_VALUE.
					if(mblnIsEditMode && mSpe != null && mSpe.blnNeedAction)
					{
						Intent intent = new Intent(ActivityUserIotProgram2SetSummary.this, ActivityUserIotProgram2SetAction.class);
						intent.putExtra("DEVICE", mDevice);
						intent.putExtra("NODE", mNodeData);
						intent.putExtra("KIND", mintNodeKind);
						intent.putExtra("IOTPROG", mIotProg);
						intent.putExtra("FORCE_VALUE", mSpe.bForceValue_action);
						intent.putExtra("EDIT_MODE", true);
						startActivityForResult(intent, 61);
					}
				}
				break;
				
				case R.id.llayoutNotify_user_iotprogram2_set_summary:	
				{
					// The notify screen gets no FORCE_VALUE extra; types 5, 6 and 11 keep it
					// closed.
					if(mblnIsEditMode && mSpe != null && mSpe.blnNeedNotify)
					{
						Intent intent = new Intent(ActivityUserIotProgram2SetSummary.this, ActivityUserIotProgram2SetNotify.class);
						intent.putExtra("DEVICE", mDevice);
						intent.putExtra("NODE", mNodeData);
						intent.putExtra("KIND", mintNodeKind);
						intent.putExtra("IOTPROG", mIotProg);
						intent.putExtra("EDIT_MODE", true);
						startActivityForResult(intent, 61);
					}
				}
				break;
				
				case R.id.llayoutSchedule_user_iotprogram2_set_summary:		
				{
					//都可以設定
					if(mblnIsEditMode && mSpe != null)
					{
						Intent intent = new Intent(ActivityUserIotProgram2SetSummary.this, ActivityUserIotProgram2SetSchedule.class);
						intent.putExtra("DEVICE", mDevice);
						intent.putExtra("NODE", mNodeData);
						intent.putExtra("KIND", mintNodeKind);
						intent.putExtra("IOTPROG", mIotProg);
						intent.putExtra("EDIT_MODE", true);
						startActivityForResult(intent, 61);
					}
				}
				break;
				
				case R.id.imgBack_user_iotprogram2_set_summary:			//Back按鈕
				{
					onBackPressed();
				}
				break;
				
				case R.id.imgSure_user_iotprogram2_set_summary:			//確定按鈕
				{
					String strName = editName.getText().toString().trim();
					// An empty or all-space name stops the save with a toast and nothing is sent.
					if( strName.equals("") )
					{
						Toast.makeText(getApplicationContext(), "請輸入劇本名稱", Toast.LENGTH_SHORT).show();
						break;
					}
					
					// copyOf pads or truncates to exactly 16 bytes: a 5-byte name becomes 5 bytes
					// plus 11 zero bytes, and anything past 16 bytes is dropped.
					mIotProg.name = Arrays.copyOf(strName.getBytes(), 16);
					
					// Send Data
					if(mthread_send != null && mthread_send.isAlive())
					{
						mthread_send.interrupt();
						mblnThreadStop = true;
						while(mthread_send.isAlive()){/*empty*/}
					}
					
					mthread_send = null;
					mblnThreadStop = false;
					// Counter 0 makes the new thread send on its first pass, after one 60 ms
					// sleep.
					mintThreadCount = 0;
					mthread_send = new Thread(mRunnable_send);
					mthread_send.start();
					
					mDialog.setOnTimeOutListener(onDialogTimeout);
					// If no reply closes it within 12 seconds, onDialogTimeout replaces it with a
					// timeout alert.
					mDialog.showLoadingLogo(12000L);
				}
				break;
			}
		}
	};
	
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any negative-button click on these alerts ends the screen with -77 instead of
			// returning a result.
			setResult(-77);
			finish();
		}		
	};
	
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut()
	{
		@Override
		public void onTimeout() {
			// Leaves onDialogClick as the only registered button handler, so dismissing the
			// timeout alert closes the screen.
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			
			mDialog.showAlertDialog(true,getString(R.string.dialog_title_message),getString(R.string.dialog_content_timeout));
		}
	};
	
	Runnable mRunnable_send = new Runnable()
	{
		@Override
		public void run() {
			// An interrupt that lands during sleep clears the interrupt status, so the
			// mblnThreadStop check after sleep is what ends the loop in that case; stop paths set
			// the flag before interrupting.
			while(!Thread.interrupted() && !mblnThreadStop)
			{
				try {
					Thread.sleep(60L);
				} catch (InterruptedException e) {
					/*empty*/
				}
				
				if(mblnThreadStop) break;
				
				if(mintThreadCount == 0)
				{
					// The program is packed afresh on every resend, so it always carries the
					// current mIotProg including the confirmed name.
					CSTBCore icmd = new CSTBCore();
					icmd.interface_type = 0; 
					icmd.command_type = -50; 
					icmd.data = mIotProg.PkgToByte256(); 
					icmd.data_size = -12;
					
					CSTBNetClient mClient = CSTBNetClient.getInstance();
					mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
				}
				
				// 每 40 次迴圈重送一次
				mintThreadCount++;
				// The counter runs 0 through 40 and then wraps, so a packet goes out every 41
				// passes, about 41 × 60 ms ≈ 2.5 s plus send time, until a reply stops the thread.
				if(mintThreadCount > 40)
					mintThreadCount = 0;
			}
		}
	};
	
	private void updateComponent() {
		// Both objects are needed for the fields below; if either is null the views keep their
		// layout defaults.
		if(mDevice == null || mIotProg == null)	return;
		
		// Reused for the condition and then the action accessory id, so each block reads it fresh
		// before testing it.
		String strAccID = "";
		
		//Name
		String strName = CommonUtils.getStrFromByteArray(mIotProg.name);
		editName.setText(strName);
		
		//Type
		String strType = "";
		// Codes 0–11 map to labels; any other code leaves the type label empty.
		switch(mIotProg.type)
		{
			case 0:		strType = "未知";		break;
			case 1:		strType = "開門開燈";	break;
			case 2:		strType = "開門關燈";	break;
			case 3:		strType = "關門開燈";	break;
			case 4:		strType = "關門關燈";	break;
			case 5:		strType = "未關門提醒";	break;
			case 6:		strType = "來客通知";	break;
			case 7:		strType = "火災警報動作";	break;
			case 8:		strType = "瓦斯漏氣關閉開關";	break;
			case 9:		strType = "淹水警報動作";	break;
			case 10:	strType = "自訂連動設定";	break;
			case 11:	strType = "狀態變化通知";	break;
		}
		txtSelType.setText(strType);
		
		//Condition
		String strCondition = "("+CommonUtils.getStrFromByteArray(mIotProg.condition.device_name)+")";
		strCondition += CommonUtils.getStrFromByteArray(mIotProg.condition.accessory_name);
		strAccID = CommonUtils.getStrFromByteArray(mIotProg.condition.accessory_id);
		// 裝置類型 328/329 的配件 6 顯示上鎖/解鎖
		if((mIotProg.condition.identify.device_type == 328 || 
			mIotProg.condition.identify.device_type == 329) && 
			strAccID.equals("6"))
		{
			if(mIotProg.condition.value != 0)	strCondition += " 上鎖";
			else								strCondition += " 解鎖";
		}
		else if(mIotProg.condition.accessory_type == 2)
		{
			if(mIotProg.condition.value != 0)	strCondition += " 打開";
			else								strCondition += " 關閉";
		}		
		else
		{
			if(mIotProg.condition.value != 0)	strCondition += " 觸發";
			else								strCondition += " 解除";
		}
		// A nonzero check_interval adds a second line with that interval followed by the minutes
		// unit.
		if(mIotProg.condition.check_interval != 0)
		{
			strCondition += "\n久未關提醒:";
			strCondition += Byte.toString(mIotProg.condition.check_interval);
			strCondition += "分";
		}
		
		txtCondition.setText(strCondition);
		
		//Action
		String strAction = "未啟用";
		
		// A zero enable keeps the not-enabled label and skips the whole action text.
		if(mIotProg.action.enable != 0)
		{
			strAction = "("+CommonUtils.getStrFromByteArray(mIotProg.action.device_name)+")";
			strAction += CommonUtils.getStrFromByteArray(mIotProg.action.accessory_name);
			strAccID = CommonUtils.getStrFromByteArray(mIotProg.action.accessory_id);
			
			// 裝置類型 328/329 的配件 6 顯示上鎖/解鎖
			if((mIotProg.action.identify.device_type == 328 || 
				mIotProg.action.identify.device_type == 329) && 
				strAccID.equals("6"))
			{
				if(mIotProg.action.value != 0)
				{
					strAction += " 上鎖";
					
					// An on value shows a duration from last_time and an off value a delay from
					// delay_time, both decoded by getRestore2TimeValue. For example, code 13 gives
					// 60, shown as 60 seconds; code 0 gives 0 and unknown codes give -1, and the >
					// 0 check hides both.
					int intTimeVal = getRestore2TimeValue(mIotProg.action.last_time);
					if(intTimeVal > 0)
					{
						strAction += "\n持續時間:";
						strAction += Integer.toString(intTimeVal);
						strAction += "秒";
					}
				}
				else
				{
					strAction += " 解鎖";
					
					int intTimeVal = getRestore2TimeValue(mIotProg.action.delay_time);
					if(intTimeVal > 0)
					{
						strAction += "\n延遲時間:";
						strAction += Integer.toString(intTimeVal);
						strAction += "秒";
					}
				}
			}
			else
			{
				if(mIotProg.action.value != 0)
				{
					strAction += " 打開";
					
					int intTimeVal = getRestore2TimeValue(mIotProg.action.last_time);
					if(intTimeVal > 0)
					{
						strAction += "\n持續時間:";
						strAction += Integer.toString(intTimeVal);
						strAction += "秒";
					}
				}
				else
				{
					strAction += " 關閉";
					
					int intTimeVal = getRestore2TimeValue(mIotProg.action.delay_time);
					if(intTimeVal > 0)
					{
						strAction += "\n延遲時間:";
						strAction += Integer.toString(intTimeVal);
						strAction += "秒";
					}
				}
			}
		}
		
		txtAction.setText(strAction);
		
		//Notify
		String strNotify = "開啟";
		// Only zero means off; any other byte shows on.
		if(mIotProg.enable_notify != 0)		strNotify = "開啟";
		else								strNotify = "關閉";
		txtNotify.setText(strNotify);
		
		//Schedule
		String strSchedule = "";
		if(mIotProg.schedule_enable != 0)
		{
			// Bit 0 is Sunday through bit 6 Saturday, so schedule_weekday 65 (1 + 64) yields
			// Sunday and Saturday.
			if((mIotProg.schedule_weekday & 1) > 0)		strSchedule += "日";
			if((mIotProg.schedule_weekday & 2) > 0)		strSchedule += "一";
			if((mIotProg.schedule_weekday & 4) > 0)		strSchedule += "二";
			if((mIotProg.schedule_weekday & 8) > 0)		strSchedule += "三";
			if((mIotProg.schedule_weekday & 16) > 0)	strSchedule += "四";
			if((mIotProg.schedule_weekday & 32) > 0)	strSchedule += "五";
			if((mIotProg.schedule_weekday & 64) > 0)	strSchedule += "六";
			
			// The newline is added only when at least one day was listed, so a zero weekday mask
			// shows just the time range.
			if(!strSchedule.equals(""))	strSchedule += "\n";
			
			// Hours and minutes are zero-padded to two digits with Locale.US, e.g. 7 and 5 become
			// 07:05.
			String strSHour = String.format(Locale.US, "%02d", mIotProg.schedule_start_hour);
			String strSMin = String.format(Locale.US, "%02d", mIotProg.schedule_start_min);
			String strEHour = String.format(Locale.US, "%02d", mIotProg.schedule_end_hour);
			String strEMin = String.format(Locale.US, "%02d", mIotProg.schedule_end_min);
			strSchedule += (strSHour + ":" + strSMin + " - " + strEHour + ":" + strEMin);
		}
		else
			strSchedule = "未啟用";
		
		txtSchedule.setText(strSchedule);
	}
	
	/**
	 * Codes 0, 1, 3, 5 and 10 map to the same number of seconds, codes 11–24 map to 20 s up to 600
	 * s, and any other code returns -1.
	 */
	private int getRestore2TimeValue(byte inval) {
		int intRes = -1;
		
		switch(inval)
		{
			case 0:		intRes = 0;		break;	//0秒
			case 1:		intRes = 1;		break;	//1秒
			case 3:		intRes = 3;		break;	//3秒
			case 5:		intRes = 5;		break;	//5秒
			case 10:	intRes = 10;	break;	//10秒
			case 11:	intRes = 20;	break;	//20秒
			case 12:	intRes = 30;	break;	//30秒
			case 13:	intRes = 60;	break;	//1分鐘
			case 14:	intRes = 90;	break;	//1分30秒
			case 15:	intRes = 120;	break;	//2分鐘
			case 16:	intRes = 150;	break;	//2分30秒
			case 17:	intRes = 180;	break;	//3分鐘
			case 18:	intRes = 240;	break;	//4分鐘
			case 19:	intRes = 300;	break;	//5分鐘
			case 20:	intRes = 360;	break;	//6分鐘
			case 21:	intRes = 420;	break;	//7分鐘
			case 22:	intRes = 480;	break;	//8分鐘
			case 23:	intRes = 540;	break;	//9分鐘
			case 24:	intRes = 600;	break;	//10分鐘
		}
			
		return intRes;
	}
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {			
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Packets for another node kind are ignored; kinds 1 and 3 also require a node object.
			if(kindType == ActivityUserIotProgram2SetSummary.this.mintNodeKind)
			{	
				if(kindType == 1 && nodeData == null)	return;
				if(kindType == 3 && nodeData == null)	return;
				
				// Only packets with 0 in byte 1 are handled, and byte 2 selects the reply kind.
				switch(baRecv[1])
				{
					case 0:
					{
						if(baRecv[2] == -49)
						{
							// A success reply counts only while the sender is still alive, so a
							// reply arriving after a stop or a timeout does not finish the screen.
							if(mthread_send != null && mthread_send.isAlive())
							{
								Intent resultIntent = new Intent();
								resultIntent.putExtra("IOTPROG", mIotProg);
								setResult(Activity.RESULT_OK,resultIntent);
								finish();
							}
						}
						else if(baRecv[2] == 126)
						{
							// The result-back reply is checked only for kind 2 and only when its
							// result is 1 and its mac equals the connected node's mac; it then
							// stops sending and shows error description 4.
							if(mintNodeKind == 2)
							{
								CSTBCore recvCmd = new CSTBCore(baRecv);
								CSTBCore.ResultBack resultBack = new CSTBCore.ResultBack();
								resultBack.Byte256ToPkg(recvCmd.data);
								if(resultBack.result == 1 && resultBack.mac == mNodeData.mac)
								{
									mblnThreadStop = true;
									if(mthread_send != null && mthread_send.isAlive())
										mthread_send.interrupt();
									
									mDialog.endLoadingLogo();
									mDialog.setOnClickListener_Negative(onDialogClick);
									mDialog.setOnClickListener_Positive(null);
									
									mDialog.showAlertDialog(true,
											getString(R.string.dialog_title_message),
											ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
								}
							}
						}
						else if(baRecv[2] == 118)
						{
							// 裝置離線時停止傳送並顯示錯誤
							CSTBCore recvCmd = new CSTBCore(baRecv);
							CSTBCore.DeviceOnlineStatus onlineStatus = new CSTBCore.DeviceOnlineStatus();
							onlineStatus.Byte256ToPkg(recvCmd.data);
							// Reacts only when the report says offline and both the box mac and
							// the kit mac match mDevice; other devices going offline are ignored.
							if(onlineStatus.is_online == 0 && 
								mDevice.box_mac == onlineStatus.identify.box_mac && 
								mDevice.mac == onlineStatus.identify.kit_mac)
							{
								mblnThreadStop = true;
								if(mthread_send != null && mthread_send.isAlive())
									mthread_send.interrupt();
								
								mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								
								mDialog.showAlertDialog(true,
										getString(R.string.dialog_title_message),
										ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
							}
						}
					}
					break;
				}
			}
		}
		
		@Override
		public void onLargeDataRecv(String ip, int size, byte[] baRecv) { /*  empty */	}
	};
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {		
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {			
			// A null node is ignored; otherwise the node and kind from the callback replace the
			// ones taken from the intent.
			if(nodeData != null)
			{
				mDialog.endLoadingLogo();
				mNodeData = nodeData;
				mintNodeKind = kindType;
				
				CSTBNetClient mClient = CSTBNetClient.getInstance();
				int intConnectType = mClient.getConnectType();
				
				// Connect types 2 and 3 are accepted; every other type stops the sender and shows
				// the error-mode alert.
				switch(intConnectType)
				{
					case 2:
					case 3:
					{
						// The server-connect request is sent only for kind 2 outside edit mode.
						if(mintNodeKind == 2 && !mblnIsEditMode)
							sendServerConnectToBox(mNodeData);
					}
					break;
					
					default:
					{
						//Error Mode
						mblnThreadStop = true;
						if(mthread_send != null && mthread_send.isAlive())
							mthread_send.interrupt();
						
						mDialog.endLoadingLogo();
						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						
						mDialog.showAlertDialog(true,
								getString(R.string.dialog_title_message),
								getString(R.string.dialog_content_errormode));
					}
					break;
				}
			}
		}
		
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// Acts only when the failure is for the same node mac and kind. It stops the sender
			// but does not close the loading dialog, so the failure is reported through the
			// timeout alert.
			if(nodeData != null && nodeData.mac == mNodeData.mac
					&& mintNodeKind == kindType)
			{
				mblnThreadStop = true;
				if(mthread_send != null && mthread_send.isAlive())
					mthread_send.interrupt();
			}
		}
		
		@Override
		public void onLargeDataFail(String ip, int size) {
		}
	};
	
	/**
	 * A null node sends nothing.
	 */
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node){
		if(node != null){
			CSTBCore icmd = new CSTBCore();
			// interface_type is left at the CSTBCore default; only the command type and an 8-byte
			// payload are set.
			icmd.command_type = 122; 
			icmd.data_size = 8; 
			
			long thisMac = node.mac;
			// Writes the mac little-endian, low byte first: mac 0x0102 gives data[0]=0x02,
			// data[1]=0x01 and zeros in data[2..7].
			icmd.data[0] = (byte)(thisMac & 0xff);
			icmd.data[1] = (byte)((thisMac >> 8) & 0xff);
			icmd.data[2] = (byte)((thisMac >> 16) & 0xff);
			icmd.data[3] = (byte)((thisMac >> 24) & 0xff);
			icmd.data[4] = (byte)((thisMac >> 32) & 0xff);
			icmd.data[5] = (byte)((thisMac >> 40) & 0xff);
			icmd.data[6] = (byte)((thisMac >> 48) & 0xff);
			icmd.data[7] = (byte)((thisMac >> 56) & 0xff);
			
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			// Always sent as kind 2 to the node's own serverSrcNo.
			mClient.sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	
	/**
	 * A force byte of -1 means the value is not forced; any other value is passed to the matching
	 * sub-screen as FORCE_VALUE.
	 */
	class SummaryProperty_edit{
		// blnNeed* 為 true 時才可進入對應頁面修改
		public byte bForceValue_condition = -1;
		public byte bForceValue_action = -1;
		public boolean blnNeedCondition;
		public boolean blnNeedAction;
		public boolean blnNeedNotify;
	}
	
	/**
	 * Returns null for a null program, which disables every sub-screen tap. Types 0 and above 11
	 * get a holder with every flag false, leaving only the schedule row usable.
	 */
	private SummaryProperty_edit initProperty( CSTBCore.IOTProgramSettingWithoutFeedback iotprog ) {
		SummaryProperty_edit spe = null;
		
		if( iotprog == null )
			return spe;
		
		
		spe = new SummaryProperty_edit();
		
		// For types 1–4 the condition value is 1 for types 1 and 2 and 0 for types 3 and 4 on
		// devices 17/302/305/308 with accessory "3" and on any accessory of devices 310/319/322.
		// Devices 328/329 with accessory "6" get the reverse. The action value is 1 for types 1
		// and 3 and 0 for 2 and 4. For example, type 3 with condition device 310 and action device
		// 310 forces condition 0 and action 1.
		switch(iotprog.type)
		{
			//開門開燈、開門關燈、關門開燈、關門關燈
			case 1:
			case 2:
			case 3:
			case 4:
			{
				spe.blnNeedCondition = true;
				spe.blnNeedAction = true;
				spe.blnNeedNotify = true;
				
				switch(iotprog.condition.identify.device_type)
				{
					case 17:
					case 302:
					case 305:
					case 308:
					{
						if( CommonUtils.getStrFromByteArray(iotprog.condition.accessory_id).equals("3") )
						{
							if( iotprog.type == 1 || iotprog.type == 2 )	spe.bForceValue_condition = 1;
							else											spe.bForceValue_condition = 0;
						}
					}
					break;
					
					case 310:
					case 319:
					case 322:
					{
						if( iotprog.type == 1 || iotprog.type == 2 )	spe.bForceValue_condition = 1;
						else											spe.bForceValue_condition = 0;
					}
					break;
					
					case 328:
					case 329:
					{
						if( CommonUtils.getStrFromByteArray(iotprog.condition.accessory_id).equals("6") )
						{
							if( iotprog.type == 1 || iotprog.type == 2 )	spe.bForceValue_condition = 0;
							else											spe.bForceValue_condition = 1;
						}
					}
					break;
				}
				
				switch(iotprog.action.identify.device_type)
				{
					case 301:
					{
						if( CommonUtils.getStrFromByteArray(iotprog.action.accessory_id).equals("1") )
						{
							if( iotprog.type == 1 || iotprog.type == 3 )	spe.bForceValue_action = 1;
							else											spe.bForceValue_action = 0;
						}
					}
					break;
					case 302:
					case 308:
					case 324:
					{
						String strAccID = CommonUtils.getStrFromByteArray(iotprog.action.accessory_id);
						if( strAccID.equals("1") || strAccID.equals("2") )
						{
							if( iotprog.type == 1 || iotprog.type == 3 )	spe.bForceValue_action = 1;
							else											spe.bForceValue_action = 0;
						}
					}
					break;
					case 307:
					{
						String strAccID = CommonUtils.getStrFromByteArray(iotprog.action.accessory_id);
						if( strAccID.equals("1") || strAccID.equals("2") || strAccID.equals("3") ||
							strAccID.equals("4") || strAccID.equals("5") )
						{
							if( iotprog.type == 1 || iotprog.type == 3 )	spe.bForceValue_action = 1;
							else											spe.bForceValue_action = 0;
						}
					}
					break;
					case 310:
					case 322:
					{
						if( iotprog.type == 1 || iotprog.type == 3 )	spe.bForceValue_action = 1;
						else											spe.bForceValue_action = 0;
					}
					break;
					case 328:
					case 329:
					{
						String strAccID = CommonUtils.getStrFromByteArray(iotprog.action.accessory_id);
						if( strAccID.equals("1") || strAccID.equals("2") )
						{
							if( iotprog.type == 1 || iotprog.type == 3 )	spe.bForceValue_action = 1;
							else											spe.bForceValue_action = 0;
						}
					}
					break;
				}
			}
			break;
			
			//未關門提醒
			case 5:
			{
				spe.blnNeedCondition = true;
				spe.blnNeedAction = true;
				spe.blnNeedNotify = false;
				
				switch(iotprog.action.identify.device_type)
				{
					case 17:
					case 302:
					case 305:
					case 308:
					{
						if( iotprog.condition.accessory_type == 2 )
						{
							String strAccID = CommonUtils.getStrFromByteArray(iotprog.condition.accessory_id);
							if( strAccID.equals("3") || strAccID.equals("4") || strAccID.equals("5") )
								spe.bForceValue_action = 1;
						}
					}
					break;
				}
			}
			break;
			
			//來客通知
			case 6:
			{
				spe.blnNeedCondition = true;
				spe.blnNeedAction = true;
				spe.blnNeedNotify = false;
				
				switch(iotprog.action.identify.device_type)
				{
					case 17:
					case 302:
					case 305:
					case 308:
					{						
						if( iotprog.condition.accessory_type == 2 )
						{
							String strAccID = CommonUtils.getStrFromByteArray(iotprog.condition.accessory_id);
							if( strAccID.equals("3") || strAccID.equals("4") || strAccID.equals("5") )
								spe.bForceValue_action = 1;
						}
					}
					break;
				}
			}
			break;
			
			//火災警報動作
			case 7:
			{
				spe.blnNeedCondition = true;
				spe.blnNeedAction = true;
				spe.blnNeedNotify = true;
				
				switch(iotprog.action.identify.device_type)
				{
					case 17:
					case 302:
					case 305:
					case 308:
					{						
						if( iotprog.condition.accessory_type == 2 )
						{
							String strAccID = CommonUtils.getStrFromByteArray(iotprog.condition.accessory_id);
							if( strAccID.equals("3") || strAccID.equals("4") || strAccID.equals("5") )
								spe.bForceValue_action = 1;
						}
					}
					break;
				}
			}
			break;
			
			//瓦斯漏氣關閉開關
			case 8:
			{
				spe.blnNeedCondition = true;
				spe.blnNeedAction = true;
				spe.blnNeedNotify = true;
				
				switch(iotprog.action.identify.device_type)
				{
					case 17:
					case 302:
					case 305:
					case 308:
					{						
						if( iotprog.condition.accessory_type == 2 )
						{
							String strAccID = CommonUtils.getStrFromByteArray(iotprog.condition.accessory_id);
							if( strAccID.equals("3") || strAccID.equals("4") || strAccID.equals("5") )
								spe.bForceValue_action = 1;
						}
					}
					break;
				}
			}
			break;
			
			//淹水警報動作
			case 9:
			{
				spe.blnNeedCondition = true;
				spe.blnNeedAction = true;
				spe.blnNeedNotify = true;
				
				switch(iotprog.action.identify.device_type)
				{
					case 17:
					case 302:
					case 305:
					case 308:
					{						
						if( iotprog.condition.accessory_type == 2 )
						{
							String strAccID = CommonUtils.getStrFromByteArray(iotprog.condition.accessory_id);
							if( strAccID.equals("3") || strAccID.equals("4") || strAccID.equals("5") )
								spe.bForceValue_action = 1;
						}
					}
					break;
				}
			}
			break;
			
			//自訂連動設定
			case 10:
			{
				spe.blnNeedCondition = true;
				spe.blnNeedAction = true;
				spe.blnNeedNotify = true;
				
				switch(iotprog.condition.identify.device_type)
				{
					case 17:
					case 302:
					case 305:
					case 308:
					case 324:
					{						
						if( iotprog.condition.accessory_type == 2 )
						{
							String strAccID = CommonUtils.getStrFromByteArray(iotprog.condition.accessory_id);
							if( strAccID.equals("3") || strAccID.equals("4") || strAccID.equals("5") )
								spe.bForceValue_condition = 1;
						}
					}
					break;
					case 301:
					{
						if( iotprog.condition.accessory_type == 1 )
						{
							String strAccID = CommonUtils.getStrFromByteArray(iotprog.condition.accessory_id);
							if( strAccID.equals("1") )
								spe.bForceValue_condition = 1;
						}
					}
					break;
				}
				
				switch(iotprog.action.identify.device_type)
				{
					case 17:
					case 302:
					case 305:
					case 308:
					{						
						if( iotprog.condition.accessory_type == 2 )
						{
							String strAccID = CommonUtils.getStrFromByteArray(iotprog.condition.accessory_id);
							if( strAccID.equals("3") || strAccID.equals("4") || strAccID.equals("5") )
								spe.bForceValue_action = 1;
						}
					}
					break;
					case 301:
					{
						if( iotprog.condition.accessory_type == 1 )
						{
							String strAccID = CommonUtils.getStrFromByteArray(iotprog.condition.accessory_id);
							if( strAccID.equals("1") )
								spe.bForceValue_action = 1;
						}
					}
					break;
				}
			}
			break;
			
			//狀態變化通知
			case 11:
			{
				// Only the condition (and the always-open schedule) can be edited for type 11, and
				// no value is forced.
				spe.blnNeedCondition = true;
				spe.blnNeedAction = false;
				spe.blnNeedNotify = false;
			}
			break;
		}
		
		return spe;
	}
	
}
