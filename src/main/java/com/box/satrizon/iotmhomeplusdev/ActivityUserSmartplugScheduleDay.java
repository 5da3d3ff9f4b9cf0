/*
 * Shows one of six schedule tables for a device in a ViewSmartplugSchedule grid and lets the user
 * pick the table with a spinner. Tapping a cell opens ActivityUserSmartplugScheduleTime with all
 * six tables; the edited tables come back through onActivityResult and are handed to the caller
 * when the user presses back. While resumed, the activity holds a connection through the
 * CSTBNetClient singleton, with onRecv and onStatus as its listeners. An offline notice, a failed
 * server link or a connection error opens a dialog, and its button ends the activity with result
 * -77. A first connection failure is passed to an ErrorMessageDelayHandler instead of being shown
 * at once.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.box.satrizon.widget.view.ViewSmartplugSchedule;

public class ActivityUserSmartplugScheduleDay extends Activity {

	public static final String TAG = "ActivityUserSmartplugScheduleDay";
	/**
	 * Request code for the schedule editor; onActivityResult handles no other code.
	 */
	public static final int CODE_USER_SCHEDULE = 43;

	private int oldOrientation = -1;

	private ErrorMessageDelayHandler mErrorUse;

	/**
	 * Set to true by every onStart and cleared only in onActivityResult; if it is still true at
	 * the next onStart, the activity finishes with result -77.
	 */
	private boolean mblnNeedReturnToMainPage;

	// 傳入資料
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Zero means onResume and onPause skip connecting and disconnecting; packets and status events
	 * of any other kind are ignored.
	 */
	private int mintNodeKind;
	CSTBDeviceInfo mDevice;
	/**
	 * Index into mbaTab of the table shown; it follows the spinner position.
	 */
	private int mintScript;
	private String[] mstraName;
	/**
	 * Six tables; onCreate replaces any table missing from the intent with 168 zero bytes.
	 */
	private byte[][] mbaTab;

	// 介面
	Spinner spinScript;
	ViewSmartplugSchedule viewSch;
	private DialogUtils mDialog;

	// 接收通知
	private Receive_Foreground mRecNotify;
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
		}

		@Override
		public void onRecv(byte[] pkg, CSTBNetServiceMember.InfoData nodeData, int kind, int server_no) {
			// Kinds 1 and 3 also require node data, so a packet without it is dropped for those
			// kinds.
			if (kind != mintNodeKind)
				return;
			if ((kind == 1) && (nodeData == null))
				return;
			if ((kind == 3) && (nodeData == null))
				return;
			// Only packets whose second byte is 0 are examined, and the third byte picks the
			// command.
			switch (pkg[1]) {
				case (byte) 0:
					switch (pkg[2]) {
						case 0x76:// 設備連線狀態
							CSTBCore idata = new CSTBCore(pkg);
							CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
							idev.Byte256ToPkg(idata.data);
							// The packet only counts as offline for this screen when both the box
							// MAC and the kit MAC match the current device; error code 4 is then
							// shown.
							if ((idev.is_online == 0) && (mDevice.box_mac == idev.identify.box_mac) && (mDevice.mac == idev.identify.kit_mac)) // 離線
							{
								mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true,
										getString(R.string.dialog_title_message),
										ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
							}
							break;
						case 0x7e: // 從SERVER連線MB
							// The server-link reply only applies to kind 2, and the dialog opens
							// only for result 1 on the current node's MAC.
							if (mintNodeKind == 2) {
								idata = new CSTBCore(pkg);
								CSTBCore.ResultBack idev2 = new CSTBCore.ResultBack();
								idev2.Byte256ToPkg(idata.data);
								if ((idev2.result == 1) && (idev2.mac == mNodeData.mac)) {
									mDialog.endLoadingLogo();
									mDialog.setOnClickListener_Negative(onDialogClick);
									mDialog.setOnClickListener_Positive(null);
									mDialog.showAlertDialog(true,
											getString(R.string.dialog_title_message),
											ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
								}
							}
							break;

					}
			}
		}
	};

	// 網路狀態發生錯誤時
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}

		@Override
		public void onConnectFail(int errcode, CSTBNetServiceMember.InfoData InfoData, int intKind) {
			// Failures for another node or another kind are ignored.
			if (InfoData != null && InfoData.mac == mNodeData.mac) {
				if (mintNodeKind != intKind) {
					return;
				}
				// A second failure while a delay handler exists is pushed into the shown range.
				// For example, code 3 becomes 10003, passes the next test and is shown as code 3.
				if (mErrorUse != null) // 有延遲之防禦中
					errcode += 10000;
				if (errcode >= 10000) // 顯示錯誤
				{
					mDialog.endLoadingLogo();
					errcode -= 10000;
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true,
							getString(R.string.dialog_title_message),
							ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errcode));
				} else if ((mErrorUse == null) || (!mErrorUse.isAlive())) // 如果目前未啟動中
				{
					if (mDialog.isLoadingLogoAlive() == false) mDialog.showLoadingLogo();
					long[] iAddress = new long[1]; // 裝置位址
					iAddress[0] = mDevice.mac;
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserSmartplugScheduleDay.this, errcode,
							mNodeData, mintNodeKind, iAddress, onRecv, onStatus);
					mErrorUse.start();
				}
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData InfoData, int intKind) {
			// A successful connection drops the delay handler and adopts the node and kind it
			// reports. For kind 2 without server authorization, it then asks the server to link to
			// the box.
			if (InfoData != null) {
				mErrorUse = null;
				mDialog.endLoadingLogo();
				mNodeData = InfoData;
				mintNodeKind = intKind;
				if (mintNodeKind == 2 && !mNodeData.isServerAuth) {
					sendServerConnectToBox(mNodeData);
				}
			}
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imgBack_user_smartplug_scheduleday: // 回復
					onBackPressed();
					break;
				case R.id.imgRefresh_user_smartplug_scheduleday:
					// Refresh only shows the loading logo for 1000 ms; it sends nothing.
					mDialog.showLoadingLogo(1000L);
					break;
				case R.id.txtSetting_user_smartplug_scheduleday:
					// The setting button only shows a toast.
					Toast.makeText(getApplicationContext(), "設定", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	AdapterView.OnItemSelectedListener spinnerOnItemSelect = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> view,
								   View v, int position, long id) {
			// view = 事件來源控制項本身
			// v = 在Spinner的項目
			// position = 在Spinner底下選了第幾個
			// id = 此元素的(列)id
			switch (view.getId()) {
				case R.id.spinScript_user_smartplug_scheduleday:
					// The spinner position is used directly as the table index, and the grid is
					// redrawn with that table.
					mintScript = position;
					viewSch.setScript(mintScript);
					viewSch.setScheduleArray(mbaTab[mintScript]);
					break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	ViewSmartplugSchedule.OnRectSelectedListener onSelected = new ViewSmartplugSchedule.OnRectSelectedListener() {
		@Override
		public void onSelected(int day, int hour) {
			// The editor receives the selected day and all six tables; the hour from the grid is
			// not passed on.
			Intent it = new Intent(ActivityUserSmartplugScheduleDay.this, ActivityUserSmartplugScheduleTime.class);
			it.putExtra("NODE", mNodeData);
			it.putExtra("KIND", mintNodeKind);
			it.putExtra("DEVICE", mDevice);
			it.putExtra("SCRIPT", viewSch.getScript());
			it.putExtra("WEEK", day);
			it.putExtra("NAME_ARRAY", mstraName);
			it.putExtra("TABLE0", mbaTab[0]);
			it.putExtra("TABLE1", mbaTab[1]);
			it.putExtra("TABLE2", mbaTab[2]);
			it.putExtra("TABLE3", mbaTab[3]);
			it.putExtra("TABLE4", mbaTab[4]);
			it.putExtra("TABLE5", mbaTab[5]);
			startActivityForResult(it, CODE_USER_SCHEDULE);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_smartplug_scheduleday);

		// 傳入資料
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		mintScript = getIntent().getIntExtra("SCRIPT", 0);
		mstraName = getIntent().getStringArrayExtra("NAME_ARRAY");
		mbaTab = new byte[6][];
		mbaTab[0] = getIntent().getByteArrayExtra("TABLE0");
		mbaTab[1] = getIntent().getByteArrayExtra("TABLE1");
		mbaTab[2] = getIntent().getByteArrayExtra("TABLE2");
		mbaTab[3] = getIntent().getByteArrayExtra("TABLE3");
		mbaTab[4] = getIntent().getByteArrayExtra("TABLE4");
		mbaTab[5] = getIntent().getByteArrayExtra("TABLE5");
		// Without a name list the spinner gets a single placeholder entry.
		if (mstraName == null) {
			mstraName = new String[1];
			mstraName[0] = "未知日";
		}
		// A zero-filled default keeps the grid and the editor from receiving null tables.
		if (mbaTab[0] == null) mbaTab[0] = new byte[168];
		if (mbaTab[1] == null) mbaTab[1] = new byte[168];
		if (mbaTab[2] == null) mbaTab[2] = new byte[168];
		if (mbaTab[3] == null) mbaTab[3] = new byte[168];
		if (mbaTab[4] == null) mbaTab[4] = new byte[168];
		if (mbaTab[5] == null) mbaTab[5] = new byte[168];

		// 相關參數
		mblnNeedReturnToMainPage = false;

		// 介面
		LinearLayout llayout = (LinearLayout) findViewById(R.id.llayout_user_smartplug_scheduleday);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_smartplug_scheduleday);
		ImageView imgRefresh = (ImageView) findViewById(R.id.imgRefresh_user_smartplug_scheduleday);
		TextView txtMainSetting = (TextView) findViewById(R.id.txtSetting_user_smartplug_scheduleday);
		spinScript = (Spinner) findViewById(R.id.spinScript_user_smartplug_scheduleday);
		// The grid is built in code and appended to the layout rather than inflated.
		viewSch = new ViewSmartplugSchedule(getApplicationContext(), null);
		llayout.addView(viewSch);

		// 選單處理
		ArrayAdapter<String> modeList = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mstraName);
		spinScript.setAdapter(modeList);
		spinScript.setOnItemSelectedListener(spinnerOnItemSelect);
		// setSelection can also fire onItemSelected later, which sets the same script and table
		// again.
		spinScript.setSelection(mintScript);
		viewSch.setScript(mintScript);
		viewSch.setScheduleArray(mbaTab[mintScript]);

		// 對話盒
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);

		// 通知
		mRecNotify = new Receive_Foreground(this);

		// 按鈕處理
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgRefresh.setClickable(true);
		imgRefresh.setOnClickListener(onClick);
		txtMainSetting.setClickable(true);
		txtMainSetting.setOnClickListener(onClick);
		viewSch.setOnSelectedListener(onSelected);
		// The schedule view handles its own clicks and reports cells through onSelected.
		viewSch.setOnClickListener(viewSch);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mRecNotify.startReceive();
		// The device address array stays null when no device was passed in.
		if (mintNodeKind != 0) {
			long[] iAddress = null; // 裝置位址
			if (mDevice != null) {
				iAddress = new long[1];
				iAddress[0] = mDevice.mac;
			}
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, iAddress, onRecv, onStatus);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first onStart after onCreate or after a result from the editor passes; any other
		// return to this screen closes it.
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Everything onResume starts is torn down here: the connection, the receiver and any
		// pending delay handler, so onResume reconnects from scratch.
		mDialog.endLoadingLogo();
		if (mintNodeKind != 0)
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

	@Override
	public void onBackPressed() {
		// Back always returns all six tables with RESULT_OK, whether or not they changed.
		Intent it = new Intent();
		it.putExtra("TABLE0", mbaTab[0]);
		it.putExtra("TABLE1", mbaTab[1]);
		it.putExtra("TABLE2", mbaTab[2]);
		it.putExtra("TABLE3", mbaTab[3]);
		it.putExtra("TABLE4", mbaTab[4]);
		it.putExtra("TABLE5", mbaTab[5]);
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clearing the flag lets the next onStart pass after coming back from the editor.
		mblnNeedReturnToMainPage = false;
		switch (requestCode) {
			case CODE_USER_SCHEDULE:
				if ((resultCode == RESULT_OK) && (data != null)) {
					// The editor's tables and script replace the local ones, and the grid and
					// spinner are synced to them.
					mintScript = data.getIntExtra("SCRIPT", 0);
					mbaTab[0] = data.getByteArrayExtra("TABLE0");
					mbaTab[1] = data.getByteArrayExtra("TABLE1");
					mbaTab[2] = data.getByteArrayExtra("TABLE2");
					mbaTab[3] = data.getByteArrayExtra("TABLE3");
					mbaTab[4] = data.getByteArrayExtra("TABLE4");
					mbaTab[5] = data.getByteArrayExtra("TABLE5");
					viewSch.setScript(mintScript);
					viewSch.setScheduleArray(mbaTab[mintScript]);
					spinScript.setSelection(mintScript);
				}
				break;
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

	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any dialog button ends the screen with the same -77 code that onStart uses.
			setResult(-77);
			finish();
		}
	};

	/**
	 * Sends command 122 with the node MAC as 8 little-endian bytes. For example, MAC 0x0102 gives
	 * data[0]=0x02, data[1]=0x01 and zeros after. It goes out as kind 2 through the node's server
	 * source number.
	 */
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
		if (node != null) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 122;
			icmd.data_size = 8;
			icmd.data[0] = (byte) ((node.mac >> 0) & 0xff);
			icmd.data[1] = (byte) ((node.mac >> 8) & 0xff);
			icmd.data[2] = (byte) ((node.mac >> 16) & 0xff);
			icmd.data[3] = (byte) ((node.mac >> 24) & 0xff);
			icmd.data[4] = (byte) ((node.mac >> 32) & 0xff);
			icmd.data[5] = (byte) ((node.mac >> 40) & 0xff);
			icmd.data[6] = (byte) ((node.mac >> 48) & 0xff);
			icmd.data[7] = (byte) ((node.mac >> 56) & 0xff);
			CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
		}
	}


}
