/*
 * Shows one device's event history for a date range. onResume connects through the shared
 * CSTBNetClient, and when onConnectComplete reports connect type 2 or 3, a background loop sends a
 * 0xB6 request built from the two calendars. onRecv keeps only 0xB7 replies whose identify_from
 * equals mlngIPInfo, turns each event into a HISTMember and adds it to the adapter list in
 * descending lngTimeSec order. The loop and the callbacks share mintThreadCount and
 * mblnThreadStop: a zero count makes the loop send, and a reply with zero events stops the loop
 * and hides the loading indicator.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ActivityUserHGBoxWAHistory extends Activity {
	public static final String TAG = "ActivityUserHGBoxWAHistory";
	/**
	 * Starts at -1 so the first configuration change always counts as an orientation change,
	 * because the platform orientation values are not negative.
	 */
	private int                oldOrientation    = -1;
	ListView                   lstHistory;
	private HistoryAdapter     mAdapter;
	TextView                   txtDateStart, txtDateEnd;
	/**
	 * The fetch loop running mRunnable_GetList. Null or not alive means no loop is running, and
	 * the search and date handlers then start a new one.
	 */
	private Thread             mthread_GetList;
	private boolean            mblnNeedReturnToMainPage;
	/**
	 * Read by the fetch loop on every pass. onPause, onConnectFail and an empty history reply set
	 * it to true, and each restart of the loop sets it back to false.
	 */
	private boolean            mblnThreadStop;
	/**
	 * Set when a date picker opens and cleared on the first onDateSet, so that picker changes the
	 * range only once.
	 */
	private boolean            mblnIsOnDateDialog;
	/**
	 * True when the open picker edits the end date and false when it edits the start date.
	 */
	private boolean            mblnIsDataEnd;
	//==Information==
	CSTBNetServiceMember.InfoData mNodeData;
	private int mintNodeKind;
	/**
	 * Pass counter of the fetch loop. Zero means send a request now. Each 0xB7 reply takes 10 off
	 * a count above 10, which pushes the next periodic resend later.
	 */
	private int mintThreadCount;
	/**
	 * Identifier placed in each request's identify_from and compared with identify_from in
	 * replies, so only answers to this instance's requests are listed.
	 */
	private long               mlngIPInfo;
	private DialogUtils        mDialog;
	private Receive_Foreground mRecNotify;
	/**
	 * Only year, month and day are read from these. The request always covers whole days, from
	 * 00:00:00 on the start date to 23:59:59 on the end date.
	 */
	private Calendar           mCalendar_start, mCalendar_end;
	private CSTBDeviceInfo     mDevice;
	//==Error Message Handle==
	private ErrorMessageDelayHandler mErrorUse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_history);
		LogCollect.d(TAG, "onCreate");

		// The NODE, KIND and DEVICE extras must be present. onResume, the fetch loop and
		// onConnectFail read mDevice.mac and other mDevice fields without a null check.
		mNodeData = ( CSTBNetServiceMember.InfoData ) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice  = ( CSTBDeviceInfo ) getIntent().getSerializableExtra("DEVICE");
		//==GUI==
		ImageView imgBack = ( ImageView ) findViewById(R.id.imgBack_user_overheaddoor_history);
		TextView txtListTitleTime = ( TextView ) findViewById(R.id.txtListTitleTime_user_overheaddoor_history);
		TextView txtListTitleAction = ( TextView ) findViewById(R.id.txtListTitleAction_user_overheaddoor_history);
		TextView txtListTitleBy = ( TextView ) findViewById(R.id.txtListTitleBy_user_overheaddoor_history);
		TextView txtListTitleEvent = ( TextView ) findViewById(R.id.txtListTitleEvent_user_overheaddoor_history);
		ImageView imgSearch = ( ImageView ) findViewById(R.id.imgSearch_user_overheaddoor_history);
		lstHistory = ( ListView ) findViewById(R.id.lstHistory_user_overheaddoor_history);
		txtDateStart = ( TextView ) findViewById(R.id.txtDateStart_user_overheaddoor_history);
		txtDateEnd = ( TextView ) findViewById(R.id.txtDateEnd_user_overheaddoor_history);

		txtListTitleTime.setText(getString(R.string.act_user_overheaddoor2_history_listtitle_time));
		txtListTitleAction.setText(getString(R.string.act_user_overheaddoor2_history_listtitle_action));
		txtListTitleBy.setText(getString(R.string.act_user_overheaddoor2_history_listtitle_by));
		txtListTitleEvent.setText(getString(R.string.act_user_overheaddoor2_history_listtitle_event));

		lstHistory.setDivider(new ColorDrawable(Color.WHITE)); // 分隔線顏色
		lstHistory.setDividerHeight(1);// 分隔線高度

		mblnNeedReturnToMainPage = false;
		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this);
		// Every alert's negative button finishes with result -77 through onDialogClick.
		mDialog.setOnClickListener_Negative(onDialogClick);
		mCalendar_start = Calendar.getInstance();
		mCalendar_end = Calendar.getInstance();
		// The default range is the two days before today up to today. For example, opening on day
		// 10 of a month gives start day 8 and end day 10.
		mCalendar_end.setTimeInMillis(System.currentTimeMillis());
		mCalendar_start.setTimeInMillis(System.currentTimeMillis());
		mCalendar_start.add(Calendar.DATE, -2);
		// Calendar.MONTH is zero-based, so 1 is added for display. The fields are not zero-padded,
		// so the text looks like 2024/3/8 rather than 2024/03/08.
		String strDateS = new StringBuilder(String.valueOf(mCalendar_start.get(Calendar.YEAR))).append("/").append(mCalendar_start.get(Calendar.MONTH) + 1).append("/").append(mCalendar_start.get(Calendar.DATE)).toString();
		String strDateE = new StringBuilder(String.valueOf(mCalendar_end.get(Calendar.YEAR))).append("/").append(mCalendar_end.get(Calendar.MONTH) + 1).append("/").append(mCalendar_end.get(Calendar.DATE)).toString();
		txtDateStart.setText(strDateS);
		txtDateEnd.setText(strDateE);

		mAdapter = new HistoryAdapter(ActivityUserHGBoxWAHistory.this);
		lstHistory.setAdapter(mAdapter);
		
		String strIPInfo = CommonUtils.getLocalIpAddress(this);
		if (strIPInfo != null) {
			// Folds the address string into a long by shifting in one byte per character. For
			// example, "1.2" gives 0x312E32. With more than eight characters, only the last eight
			// remain. If the address is null, the field keeps its default of 0.
			byte[] baTmp = strIPInfo.getBytes();
			mlngIPInfo = 0;
			for (int i = 0; i < baTmp.length; i++) {
				mlngIPInfo = mlngIPInfo << 8 | baTmp[i];
			}
		}
		imgBack.setClickable(true); 
		imgBack.setOnClickListener(onClick);
		imgSearch.setClickable(true);
		imgSearch.setOnClickListener(onClick);
		txtDateStart.setClickable(true);
		txtDateStart.setOnClickListener(onClick);
		txtDateEnd.setClickable(true);
		txtDateEnd.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flags are reset before connect is called, because the connect callbacks may start
		// the fetch loop, and that loop exits at once while mblnThreadStop is still true.
		mblnThreadStop = false;
		mblnIsOnDateDialog = false;
		mRecNotify.startReceive();

		// Only this one device's mac is passed. Fetching does not begin here; it waits for
		// onConnectComplete.
		long[] lngaDev = { mDevice.mac };
		CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv,
				onStatus);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first onStart only arms the flag. Any later onStart while the flag is still armed
		// finishes with result -77. onActivityResult disarms the flag when the returned code is
		// above -77.
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The stop flag is set before interrupting, so the loop quits even if the interrupt lands
		// outside its sleep. Any running error handler is stopped and dropped, so the next failure
		// starts fresh.
		mblnThreadStop = true;
		if (mthread_GetList != null && mthread_GetList.isAlive()) {
			mthread_GetList.interrupt();
		}
		mDialog.endLoadingLogo();
		CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		if(mErrorUse != null){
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result codes at or below -77 are passed up unchanged and close this screen too. Any
		// other code keeps it open and disarms the onStart check.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only records the new orientation. The layout is not rebuilt here.
		if (oldOrientation != newConfig.orientation)
		{
		    // Orientation changed - vertical to landscape or vice versa
		    int nOri = newConfig.orientation;
		    oldOrientation = newConfig.orientation;
					
		}
	}

	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Drops replies for another node kind, and for kinds 1 and 3 also drops replies that
			// carry no node.
			if (kindType != mintNodeKind || (kindType == 1 && nodeData == null)
					|| (kindType == 3 && nodeData == null))
				return;

			switch (baRecv[1]) {
			case 0x00: { // normal
				if (baRecv[2] == (byte) 0xB7) {// get history
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.HGBoxEvents idev = new CSTBCore.HGBoxEvents();
					// Byte256ToPkg fills idev from the reply payload. identify_from, number and
					// event are read only after this call.
					idev.Byte256ToPkg(idata.data);
					if (idev.identify_from == mlngIPInfo && mAdapter != null) {
						// Each reply moves the counter back by 10, so the loop waits longer before
						// sending the same request again while replies keep arriving.
						if (mintThreadCount > 10) {
							mintThreadCount -= 10;
						}
						// A reply with no events ends the fetch. The loop is stopped and dropped,
						// and message 0 hides the loading indicator.
						if (idev.number == 0) {
							if (mthread_GetList != null) {
								mthread_GetList.interrupt();
								mblnThreadStop = true;
								mthread_GetList = null;
							}
							mHandler.sendEmptyMessage(0);
						} else {
							// number decides how many entries of event are read.
							for (int i = 0; i < idev.number; i++) {
								HISTMember iMember = new HISTMember();
								// Produces year/MM/dd HH:mm:ss with two-digit fields after the
								// year. For example, month 3, day 8 and hour 9 appear as 03, 08
								// and 09.
								iMember.strTime = new StringBuilder(String.valueOf(Short.toString(idev.event[i].date_time.year)))
										.append("/")
										.append(String.format(Locale.US, "%02d", idev.event[i].date_time.month)).append("/")
										.append(String.format(Locale.US, "%02d", idev.event[i].date_time.day)).append(" ")
										.append(String.format(Locale.US, "%02d", idev.event[i].date_time.hour)).append(":")
										.append(String.format(Locale.US, "%02d", idev.event[i].date_time.min)).append(":")
										.append(String.format(Locale.US, "%02d", idev.event[i].date_time.sec)).toString();
								// Sort key that treats every month as 31 days. For example, day 3
								// at 10:00:00 gives 3*86400+36000=295200, and day 2 at 23:59:59
								// gives 259199, so the later time is larger within the same month.
								iMember.lngTimeSec = idev.event[i].date_time.year * 60 * 60 * 24 * 31 * 12
										+ idev.event[i].date_time.month * 60 * 60 * 24 * 31
										+ idev.event[i].date_time.day * 60 * 60 * 24 + idev.event[i].date_time.hour * 60
										* 60 + idev.event[i].date_time.min * 60 + idev.event[i].date_time.sec;
								// The event column comes from action_name and the message column
								// from trigger_name.
								iMember.strEvent = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
								iMember.strMessage = CommonUtils.getStrFromByteArray(idev.event[i].trigger_name);
								// notify_type is a byte, so the cast to int sign-extends it.
								// Values from 0x80 up arrive negative and are matched by the
								// (byte) case labels below; for example, 0x80 matches as -128.
								switch ((int) idev.event[i].notify_type) {
								case (int) 0x01:
									iMember.strAction = "區域一警報";
									break;
								case (int) 0x02:
									iMember.strAction = "區域二警報";
									break;
								case (int) 0x03:
									iMember.strAction = "低電量警報";
									break;
								case (int) 0x04:
									iMember.strAction = "全區警報";
									break;
								case (int) 0x05:
									iMember.strAction = "感應器連動";
									break;
								case (int) 0x06:
									iMember.strAction = "開關被打開";
									break;
								case (int) 0x07:
									iMember.strAction = "開關被關閉";
									break;
								case (int) 0x08:
									iMember.strAction = "開關復歸";
									break;
								case (int) 0x09:
									iMember.strAction = "SOS按鈕觸發";
									break;
								case (int) 0x0a:
									iMember.strAction = "防拆警報";
									break;
								case (int) 0x0b:
									iMember.strAction = "新增配件";
									break;
								case (int) 0x0c:
									iMember.strAction = "刪除配件";
									break;
								case (int) 0x0d:
									iMember.strAction = "新增攝影機";
									break;
								case (int) 0x0e:
									iMember.strAction = "刪除攝影機";
									break;
								case (int) 0x0f:
									iMember.strAction = "災害警報";
									break;
								case (int) 0x10:
									iMember.strAction = "設定全區佈防";
									break;
								case (int) 0x11:
									iMember.strAction = "新增中繼器";
									break;
								case (int) 0x12:
									iMember.strAction = "刪除中繼器";
									break;
								case (int) 0x13:
									iMember.strAction = "門被打開";
									break;
								case (int) 0x14:
									iMember.strAction = "門被關閉";
									break;
								case (int) 0x15:
									iMember.strAction = "門被鎖定";
									break;
								case (int) 0x16:
									iMember.strAction = "門被解除鎖定";
									break;
								case (int) 0x17:
									iMember.strAction = "區域三警報";
									break;
								case (int) 0x18:
									iMember.strAction = "區域四警報";
									break;
								case (int) 0x19:
									iMember.strAction = "裝置離線";
									break;
								case (int) 0x1a:
									iMember.strAction = "裝置再度上線";
									break;
								case (int) 0x1b:
									iMember.strAction = "解除災害警報";
									break;
								case (int) 0x1c:
									iMember.strAction = "解除SOS按鈕觸發";
									break;
								case (int) 0x1d:
									// The continue jumps to the next event in the for loop. When
									// the debug flag is off, these types are neither added nor
									// sorted.
									if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc) {
										iMember.strAction = "[測]警報觸發";
									} else {
										continue;
									}
									break;
								case (int) 0x1e:
									if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc) {
										iMember.strAction = "[測]警報解除";
									} else {
										continue;
									}
									break;
								case (int) 0x1f:
									if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc) {
										iMember.strAction = "[測]防拆解除";
									} else {
										continue;
									}
									break;
								case (int) 0x20:
									iMember.strAction = "設定區域一佈防";
									break;
								case (int) 0x21:
									if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc) {
										iMember.strAction = "[測]電量充足";
									} else {
										continue;
									}
									break;
								case (int) 0x22:
									iMember.strAction = "門被停止";
									break;
								case (int) 0x23:
									iMember.strAction = "未佈防通知";
									break;
								case (int) 0x24:
									iMember.strAction = "電池狀態回復";
									break;
								case (int) 0x25:
									iMember.strAction = "防拆警報回復";
									break;
									
								case 0x00000030:
									iMember.strAction = "設定區域二佈防";
									break;
								case 0x00000040:
									iMember.strAction = "撤防";
									break;
								case 0x00000041:
									iMember.strAction = "區域一撤防";
									break;
								case 0x00000042:
									iMember.strAction = "區域二撤防";
									break;
								case 0x00000043:
									iMember.strAction = "區域三撤防";
									break;
								case 0x00000044:
									iMember.strAction = "區域四撤防";
									break;
								// Two different codes map to the same label here and in the three
								// failure cases that follow.
								case 0x00000050:
								case 0x0000005F:
									iMember.strAction = "設定全區佈防失敗";
									break;
								case 0x00000060:
								case 0x0000006F:
									iMember.strAction = "設定區域一佈防失敗";
									break;
								case 0x00000070:
								case 0x0000007F:
									iMember.strAction = "設定區域二佈防失敗";
									break;
								case (byte) 0x80:
									iMember.strAction = "設定區域三佈防";
									break;
								case (byte) 0x90:
									iMember.strAction = "設定區域四佈防";
									break;
								case (byte) 0x8F:
								case (byte) 0xA0:
									iMember.strAction = "設定區域三佈防失敗";
									break;
								case (byte) 0x9F:
								case (byte) 0xB0:
									iMember.strAction = "設定區域四佈防失敗";
									break;
								default:
									// Unknown types are shown, with their signed byte value, only
									// when the debug flag is on. Otherwise they are skipped like
									// the debug-only types above.
									if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc) {
										iMember.strAction = "未定義旗標:" + Byte.toString(idev.event[i].notify_type);
									} else {
										continue;
									}
									break;
								}
								mAdapter.mlstData.add(iMember);

								// The list is re-sorted after each added event, with rhs minus lhs
								// so that the larger lngTimeSec comes first.
								Collections.sort(mAdapter.mlstData, new Comparator<HISTMember>() {

									@Override
									public int compare(HISTMember lhs, HISTMember rhs) {
										return ( int ) (rhs.lngTimeSec - lhs.lngTimeSec);
									}

								});
							}

						}
						// Runs for every matching reply, including one with zero events, after the
						// list has been updated.
						mAdapter.notifyDataSetChanged();
					}
				}
			}
				break;
			default: {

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

		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// Ignores failures for any other node or kind. nodeData is checked first because its
			// mac is read right after.
			if (nodeData == null || nodeData.mac != mNodeData.mac || mintNodeKind != kindType)
				return;

			mblnThreadStop = true;
			if (mthread_GetList != null && mthread_GetList.isAlive()) {
				mthread_GetList.interrupt();
			}

			// Results from before the failure are removed from the list.
			mAdapter.mlstData.clear();
			mAdapter.notifyDataSetChanged();

			// While an error handler exists, 10000 is added so the failure goes straight to the
			// alert branch below. For example, error 5 becomes 10005, is shown as 5, and finishes
			// the screen when dismissed.
			if(mErrorUse != null){
				errorType += 10000;
			}
			
			if(errorType >= 10000){
				mDialog.endLoadingLogo();
				errorType -= 10000;
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
			}else{
				// The code and the same connection arguments go to a new ErrorMessageDelayHandler,
				// and the loading indicator stays up meanwhile.
				if (mErrorUse == null || mErrorUse.isAlive() == false) {
					if(mDialog.isLoadingLogoAlive() == false) mDialog.showLoadingLogo();
					long[] lngaDev = { mDevice.mac };
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserHGBoxWAHistory.this, errorType,	mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
					mErrorUse.start();
				}
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			if (nodeData == null)
				return;
			// A successful connection drops the error handler, so the next failure starts a new
			// one instead of showing the alert.
			mErrorUse = null;
			mDialog.endLoadingLogo();
			// The node and kind from the callback replace the stored ones, so later filters in
			// onRecv and onConnectFail compare against them.
			mNodeData = nodeData;
			mintNodeKind = kindType;
			int connectType = CSTBNetClient.getInstance().getConnectType();

			if (connectType == 2 || connectType == 3) {
				if (mthread_GetList != null && mthread_GetList.isAlive()) {
					mthread_GetList.interrupt();
					mblnThreadStop = true;
					// Waits for the old loop to exit, so only one fetch loop is running when the
					// new thread starts.
					while (mthread_GetList.isAlive()) {
					}
				}
				mthread_GetList = null;
				mblnThreadStop = false;
				mthread_GetList = new Thread(mRunnable_GetList);
				mthread_GetList.start();
				// Set to zero so the new loop sends its request on a pass where the count is zero.
				mintThreadCount = 0;
				mDialog.showLoadingLogo(5000);
			}
		}

	};
	
	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Posted to the UI thread. Message 0 comes from an empty reply and hides the loading
			// indicator. Message 1 comes from the fetch loop before each request and empties the
			// list.
			switch (msg.what) {
			case 0:
				mDialog.endLoadingLogo();
				break;
			case 1:
				mAdapter.mlstData.clear();
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	Runnable mRunnable_GetList = new Runnable() {
		@Override
		public void run() {
			// Each pass sleeps 50 ms. After a send, the count rises from 1 to 801 and resets to 0,
			// so with no replies the request is repeated every 802 passes, about 40 seconds.
			while (!Thread.interrupted() && !mblnThreadStop) {
				if (mintThreadCount == 0) {
					// interface_type 0x00 and command_type 0xB6 give the request whose replies
					// onRecv accepts when byte 1 is 0x00 and byte 2 is 0xB7.
					CSTBCore icmd = new CSTBCore();
					icmd.interface_type = 0x00;
					icmd.command_type = ( byte ) 0xB6; // data command
					CSTBCore.HistoryTimeHoeizon idev = new CSTBCore.HistoryTimeHoeizon();
					idev.identify.box_mac = mDevice.box_mac;
					idev.identify.kit_mac = mDevice.mac;
					idev.identify.device_id = mDevice.device_id;
					idev.identify.device_type = mDevice.main_type;
					idev.identify_from = mlngIPInfo;
					idev.start_year = ( short ) mCalendar_start.get(Calendar.YEAR);
					// The Calendar month is zero-based, so the request uses month plus 1.
					idev.start_month = ( byte ) (mCalendar_start.get(Calendar.MONTH) + 1);
					idev.start_day = ( byte ) mCalendar_start.get(Calendar.DATE);
					idev.start_hour = ( byte ) 0;
					idev.start_min = ( byte ) 0;
					idev.start_sec = ( byte ) 0;
					idev.end_year = ( short ) mCalendar_end.get(Calendar.YEAR);
					idev.end_month = ( byte ) (mCalendar_end.get(Calendar.MONTH) + 1);
					idev.end_day = ( byte ) mCalendar_end.get(Calendar.DATE);
					idev.end_hour = ( byte ) 23;
					idev.end_min = ( byte ) 59;
					idev.end_sec = ( byte ) 59;
					icmd.data = idev.PkgToByte256();
					icmd.data_size = 41; // payload size of HistoryTimeHoeizon
					// The shown rows are cleared as each request goes out, so replies to this
					// request replace the earlier results instead of adding to them. Message 1
					// clears them on the UI thread, queued ahead of the request's replies.
					mHandler.sendEmptyMessage(1);
					CSTBNetClient.getInstance().sendData(icmd.toByteArray());
					LogCollect.d(TAG, "send history");
					mintThreadCount++;
				} else {
					if (mintThreadCount > 800) {
						mintThreadCount = 0;
					} else {
						mintThreadCount++;
					}
				}
				// Checked again after sending, so a stop requested during this pass skips the
				// sleep.
				if (mblnThreadStop) {
					break;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// An interrupt during sleep clears the interrupt status, and the loop
					// continues while mblnThreadStop is false.
					e.printStackTrace();
				}
			}
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBack_user_overheaddoor_history:
				finish();
				break;
			case R.id.imgSearch_user_overheaddoor_history:
				// Checks that the current range does not start after it ends. If it does, a toast
				// is shown and nothing is sent.
				if(checkDateValidByCale() == false){
					Toast.makeText(getApplicationContext(), "結束時間請勿超過開始時間", Toast.LENGTH_SHORT).show();
					break;
				}
				mDialog.showLoadingLogo(5000);
				// Resetting the count makes a loop that is already running send at its next pass.
				// A new loop is started only when none is alive.
				mintThreadCount = 0;
				if (mthread_GetList == null || !mthread_GetList.isAlive()) {
					mblnThreadStop = false;
					mthread_GetList = new Thread(mRunnable_GetList);
					mthread_GetList.start();
				}
				LogCollect.d(TAG, "search button");
				break;
			case R.id.txtDateStart_user_overheaddoor_history:
				mblnIsDataEnd = false;
				mblnIsOnDateDialog = true;
				// The picker takes the zero-based Calendar.MONTH directly, and onDateSet returns a
				// zero-based month.
				DatePickerDialog dialog_s = new DatePickerDialog(ActivityUserHGBoxWAHistory.this, onDateSet,
						mCalendar_start.get(Calendar.YEAR), mCalendar_start.get(Calendar.MONTH),
						mCalendar_start.get(Calendar.DATE));
				dialog_s.show();
				break;
			case R.id.txtDateEnd_user_overheaddoor_history:
				mblnIsDataEnd = true;
				mblnIsOnDateDialog = true;
				DatePickerDialog dialog_e = new DatePickerDialog(ActivityUserHGBoxWAHistory.this, onDateSet,
						mCalendar_end.get(Calendar.YEAR), mCalendar_end.get(Calendar.MONTH),
						mCalendar_end.get(Calendar.DATE));
				dialog_e.show();
				break;
			default:
				break;
			}
		}
	};

	DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Acts only once for each opened picker, because the flag is cleared here.
			if (mblnIsOnDateDialog) {
				mblnIsOnDateDialog = false;
				int start_year_org = mCalendar_start.get(Calendar.YEAR);
				int start_month_org = mCalendar_start.get(Calendar.MONTH) + 1;
				int start_day_org = mCalendar_start.get(Calendar.DATE);
				int end_year_org = mCalendar_end.get(Calendar.YEAR);
				int end_month_org = mCalendar_end.get(Calendar.MONTH)+1;
				int end_day_org = mCalendar_end.get(Calendar.DATE);
				if (mblnIsDataEnd) {
					// The new end date is checked against the current start before anything
					// changes, so a rejected pick leaves the calendar and the text as they were.
					// The month is passed as month+1 to match checkDateValid.
					if(checkDateValid(start_year_org, start_month_org, start_day_org, year, month+1, day) == false){
						Toast.makeText(getApplicationContext(), "結束時間請勿超過開始時間", Toast.LENGTH_SHORT).show();
						return;
					}
					mCalendar_end.set(Calendar.YEAR, year);
					mCalendar_end.set(Calendar.MONTH, month);
					mCalendar_end.set(Calendar.DATE, day);
					String strDateE = new StringBuilder(String.valueOf(mCalendar_end.get(Calendar.YEAR))).append("/").append(mCalendar_end.get(Calendar.MONTH) + 1).append("/").append(mCalendar_end.get(Calendar.DATE)).toString();
					txtDateEnd.setText(strDateE);
				} else {
					// The new start date is checked against the current end before anything
					// changes.
					if(checkDateValid(year, month+1, day, end_year_org, end_month_org, end_day_org) == false){
						Toast.makeText(getApplicationContext(), "結束時間請勿超過開始時間", Toast.LENGTH_SHORT).show();
						return;
					}
					mCalendar_start.set(Calendar.YEAR, year);
					mCalendar_start.set(Calendar.MONTH, month);
					mCalendar_start.set(Calendar.DATE, day);
					String strDateS = new StringBuilder(String.valueOf(mCalendar_start.get(Calendar.YEAR))).append("/").append(mCalendar_start.get(Calendar.MONTH) + 1).append("/").append(mCalendar_start.get(Calendar.DATE)).toString();
					txtDateStart.setText(strDateS);
				}

				// An accepted date starts a new search at once, as the search button does.
				mDialog.showLoadingLogo(5000);
				mintThreadCount = 0;
				if (mthread_GetList == null || !mthread_GetList.isAlive()) {
					mblnThreadStop = false;
					mthread_GetList = new Thread(mRunnable_GetList);
					mthread_GetList.start();
				}
			}
		}
	};

	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Finishes with -77 whichever button is pressed, so a caller's onActivityResult at or
			// below -77 closes in turn.
			setResult(-77);
			finish();
		}
	};
	
	/**
	 * Converts both calendars to a 1-based month and applies checkDateValid to the current range.
	 */
	private boolean checkDateValidByCale(){
		int start_year = mCalendar_start.get(Calendar.YEAR);
		int start_month =  mCalendar_start.get(Calendar.MONTH) + 1;
		int start_day = mCalendar_start.get(Calendar.DATE);
		int end_year = mCalendar_end.get(Calendar.YEAR);
		int end_month =  mCalendar_end.get(Calendar.MONTH) + 1;
		int end_day = mCalendar_end.get(Calendar.DATE);
		return checkDateValid(start_year, start_month, start_day, end_year, end_month, end_day);
	}
	
	private boolean checkDateValid(int start_year, int start_month, int start_day, int end_year, int end_month, int end_day){
    	// This is a day number with 31-day months, so a later date always gives a larger number.
    	// Equal dates count as valid; only a start that is later than the end fails.
    	int startN = start_year*12*31+start_month*31+start_day;
    	int endN   = end_year*12*31+end_month*31+end_day;
    	if(startN > endN) return false;
    	return true;
	}

	/**
	 * One history row. strTime is shown as text and lngTimeSec is used only for sorting.
	 */
	public class HISTMember {
		public String strTime;
		public String strAction;
		public String strMessage;
		public String strEvent;		
		public long   lngTimeSec;	
	}

	/**
	 * mlstData is public and is changed on the UI thread only: by the receive callback, and by
	 * message 1 of mHandler for the fetch loop.
	 */
	public class HistoryAdapter extends BaseAdapter {
		class ViewHolder_HIST {
			TextView txtTime;
			TextView txtAction;
			TextView txtMessage;
			TextView txtEvent;					
		}
		
		public ArrayList<HISTMember> mlstData;
		private LayoutInflater mInflater;

		/**
		 * A list passed in is used as it is, not copied, so changes made through mlstData also
		 * change the caller's list.
		 */
		public HistoryAdapter(Context c, ArrayList<HISTMember> lstSrc) {
			mInflater = LayoutInflater.from(c);
			if (lstSrc == null)
				mlstData = new ArrayList<HISTMember>();
			else
				mlstData = lstSrc;
		}
		
		public HistoryAdapter(Context c) {
			this(c, null);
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
			// Item ids are row positions, so an id changes when sorting moves an entry.
			return position;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_HIST holder;
			// A recycled row reuses the TextViews stored in its tag instead of looking them up
			// again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_hgboxwa_history, parent, false);
				holder = new ViewHolder_HIST();
				holder.txtTime = ( TextView ) convertView.findViewById(R.id.txtTime_historylist);
				holder.txtAction = ( TextView ) convertView.findViewById(R.id.txtAction_historylist);
				holder.txtMessage = ( TextView ) convertView.findViewById(R.id.txtMessage_historylist);
				holder.txtEvent = ( TextView ) convertView.findViewById(R.id.txtEvent_historylist);
				convertView.setTag(holder);
			} else {
				holder = ( ViewHolder_HIST ) convertView.getTag();
			}

			// If the position is past the end of the list, the exception is caught and the row
			// keeps whatever text its view already had.
			try {
				HISTMember info = mlstData.get(position);

				holder.txtTime.setText(info.strTime);
				holder.txtAction.setText(info.strAction);
				holder.txtMessage.setText(info.strMessage);
				holder.txtEvent.setText(info.strEvent);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
