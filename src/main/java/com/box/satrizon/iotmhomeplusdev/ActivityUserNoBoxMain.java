/*
 * Main list of devices from all boxes. onResume connects CSTBNetClient with an empty node. Each
 * received packet schedules one list refresh 500 ms later through mHandler, and a completed
 * connection refreshes the list at once. updateDeviceList rebuilds the adapter from
 * getDevicePackList, filtered by the selected menu kind, whose index picks a row of
 * MENUKIND_DEVTYPES. A tapped row and a notification intent with DEVICE and NODE both go through
 * startDeviceActivity. It picks the screen by main_type and starts it with request code 6. The
 * public static helpers, adapter and page menu can be used by other screens. onActivityResult
 * passes result codes of -78 and below up the stack, and stops at -77.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.hicamplay.ActivityUserHiCameraManualList;
import com.box.satrizon.iotmhomeplusdev.hicamplay.ActivityUserHicameraUseLiveScreen;
import com.box.satrizon.iotmhomeplusdev.sbir.ActivityUserSBIR1FriendList;
import com.box.satrizon.iotmhomeplusdev.utility.DeviceMenuKind;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogChangePage;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;

/**
 * 主頁: 所有盒子的裝置列表, 依 DeviceMenuKind 分類, 及頁面選單.
 * 系統通知帶 DEVICE/NODE 進來時轉往該裝置的頁面. 回傳 -77 停在此頁.
 */
public class ActivityUserNoBoxMain extends Activity {

	public static final String TAG = "ActivityUserNoBoxMain";

	// 每個 DeviceMenuKind (DMK_*) 分類包含的 main_type
	public static final short[][] MENUKIND_DEVTYPES = new short[][] {
		{7, 10, 26, 28, 301, 327},							// DMK_Doorbell
		{13, 16, 18, 303},									// DMK_LightCtrl
		{1, 5, 8, 9, 304},									// DMK_Smartplug
		{27, 306, 310, 311, 319, 320, 321, 322},			// DMK_DVR
		{12, 29, 302, 305, 308, 313, 314, 317, 318, 324, 325},	// DMK_Overheaddoor
		{14},												// DMK_RemoteControll
		{15, 307, 309, 316},								// DMK_IOT
		{11, 19},											// DMK_WifiCam
		{24, 25, 101, 102, 103, 310, 311, 319, 320, 321, 322}	// DMK_Sensor
	};

	private int oldOrientation = -1;

	ListView listDevice;
	TextView txtTitle;
	/**
	 * Index i is both the menu kind number and the row of MENUKIND_DEVTYPES it filters by; the
	 * first child of each layout holds its title text.
	 */
	LinearLayout[] llayoutKind;

	private DeviceListAdapter mAdapter;
	private DialogUtils mDialog;
	private CSTBLocalClient mClientLocal;
	private Receive_Foreground mRecNotify;
	/**
	 * -1 shows every device; 0 to 8 shows only the types in that row of MENUKIND_DEVTYPES.
	 */
	private int mintMenuKind;

	// *********************************************************
	// Client Callback
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// 有資料進來時稍後重整列表
			if (!mHandler.hasMessages(0)) {
				// hasMessages keeps at most one refresh pending, so a burst of packets within 500
				// ms causes a single rebuild.
				mHandler.sendEmptyMessageDelayed(0, 500);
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
			// The error type is turned into readable text by ErrorCodeUtils; the list is left as
			// it is.
			Toast.makeText(getApplicationContext(), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			updateDeviceList();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateDeviceList();
				break;
			}
		}
	};

	// *********************************************************
	// Component function
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_nobox_main);

		LogCollect.d(TAG, "onCreate");

		mClientLocal = new CSTBLocalClient(getApplicationContext());
		// Loads the debug flags before any list is built, since getDevicePackList reads them.
		loadDebugModeFlag(mClientLocal);
		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this);
		mintMenuKind = -1;

		txtTitle = (TextView) findViewById(R.id.txtTitle_user_main);
		listDevice = (ListView) findViewById(R.id.listviewMain_user_main);
		Button btnPageMenu = (Button) findViewById(R.id.btnPageMenu_user_main);
		llayoutKind = new LinearLayout[] {
				(LinearLayout) findViewById(R.id.llayout01_user_main),
				(LinearLayout) findViewById(R.id.llayout02_user_main),
				(LinearLayout) findViewById(R.id.llayout03_user_main),
				(LinearLayout) findViewById(R.id.llayout04_user_main),
				(LinearLayout) findViewById(R.id.llayout05_user_main),
				(LinearLayout) findViewById(R.id.llayout06_user_main),
				(LinearLayout) findViewById(R.id.llayout07_user_main),
				(LinearLayout) findViewById(R.id.llayout08_user_main),
				(LinearLayout) findViewById(R.id.llayout09_user_main)
		};

		mAdapter = new DeviceListAdapter(getApplicationContext());
		listDevice.setAdapter(mAdapter);
		listDevice.setOnItemClickListener(onListViewItemClick);

		for (LinearLayout llayout : llayoutKind) {
			llayout.setClickable(true);
			llayout.setOnClickListener(onClick);
		}
		btnPageMenu.setOnClickListener(onClick);

		// 未登入時先到登入選單
		if (mClientLocal.getUserPhoneNumber().equals("")) {
			// Finishing and returning here skips procNotifyIntent, so a notification that arrives
			// with no stored user is not followed.
			startActivity(new Intent(this, ActivityUserFirstMenu.class));
			finish();
			return;
		}

		procNotifyIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newer intent from now on.
		setIntent(intent);
		procNotifyIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mRecNotify.startReceive();

		// 空白的 node: 連接所有盒子
		CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
		// Connects with kind 0 and an empty node. onRecv and onStatus receive callbacks until
		// onPause disconnects.
		CSTBNetClient.getInstance().connect(getApplicationContext(), nullNodeData, 0, onRecv, onStatus);

		updateDeviceList();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Dropping the pending refresh first keeps a queued message from rebuilding the list while
		// the screen is paused.
		mHandler.removeMessages(0);
		CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mClientLocal != null) {
			mClientLocal.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -77 回到主頁即停止, -78 以下繼續往上傳
		if (resultCode <= -78) {
			// For example, a child that returns -80 makes this screen return -80 and close as
			// well, while -77 or 0 leaves it open.
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (oldOrientation != newConfig.orientation) {
			oldOrientation = newConfig.orientation;
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnPageMenu_user_main) {
				showPageMenu(ActivityUserNoBoxMain.this, findViewById(R.id.llayoutChangePage_user_main), R.id.llayoutRoot_user_main);
				return;
			}

			for (int i = 0; i < llayoutKind.length; i++) {
				if (v == llayoutKind[i]) {
					// 再點一次同一分類則顯示全部
					mintMenuKind = (mintMenuKind == i) ? -1 : i;
					updateDeviceList();
					break;
				}
			}
		}
	};

	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes mlstData, which holds exactly the filtered rows shown, so the
			// tapped row and the pack always match.
			CSTBDevicePack pack = mAdapter.mlstData.get(position);
			// isCameraView is true only while the DVR kind is selected, which sends types 310, 311
			// and 319 to 322 to the split camera screen.
			startDeviceActivity(ActivityUserNoBoxMain.this, pack.mDevice, pack.mNodeData, pack.mKindType, 0, 0,
					mintMenuKind == DeviceMenuKind.DMK_DVR);
		}
	};

	/**
	 * 通知帶 DEVICE 與 NODE 進來時, 以同樣的參數開啟該裝置的頁面.
	 */
	private void procNotifyIntent(Intent intent) {
		if (intent == null) return;

		CSTBDeviceInfo devNotify = (CSTBDeviceInfo) intent.getSerializableExtra("DEVICE");
		CSTBNetServiceMember.InfoData nodeNotify = (CSTBNetServiceMember.InfoData) intent.getSerializableExtra("NODE");
		// Both extras are needed. KIND, FORCEMODE and CAMERA_ID default to 0, and
		// startDeviceActivity does not pass on a CAMERA_ID of 0.
		if (devNotify != null && nodeNotify != null) {
			startDeviceActivity(this, devNotify, nodeNotify,
					intent.getIntExtra("KIND", 0),
					intent.getIntExtra("FORCEMODE", 0),
					intent.getLongExtra("CAMERA_ID", 0), false);
			// 處理過的通知不再重覆處理
			intent.removeExtra("DEVICE");
			intent.removeExtra("NODE");
		}
	}

	private void updateDeviceList() {
		// The adapter's own list is cleared and refilled in place; notifyDataSetChanged then
		// redraws the ListView.
		mAdapter.mlstData.clear();
		for (CSTBDevicePack pack : getDevicePackList()) {
			if (mintMenuKind < 0 || isMenuKindType(mintMenuKind, pack.mDevice.main_type)) {
				mAdapter.mlstData.add(pack);
			}
		}
		mAdapter.notifyDataSetChanged();

		if (mintMenuKind < 0) {
			txtTitle.setText("裝置列表");
		} else {
			// Takes the title from the selected kind's layout, so its first child must be a
			// TextView.
			TextView txtKind = (TextView) llayoutKind[mintMenuKind].getChildAt(0);
			txtTitle.setText(txtKind.getText());
		}
	}

	// **********************************************************************************************
	// 與 ActivityUserNoBoxMain2 共用

	public static class DeviceListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Public so the screen fills it directly; notifyDataSetChanged must follow any change.
		 */
		public ArrayList<CSTBDevicePack> mlstData;

		public DeviceListAdapter(Context c) {
			mInflater = LayoutInflater.from(c);
			mlstData = new ArrayList<CSTBDevicePack>();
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
			// The id is the row position, not a device id.
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and its two texts are always reset below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_box, null);
			}
			CSTBDevicePack pack = mlstData.get(position);
			setDeviceItemText(convertView, pack);
			return convertView;
		}
	}


	/**
	 * 除錯旗標 (1 NoNeedAuth, 2 NoNeedCamAvail, 4 UnlockSPFunc) 由 ActivityUserDebugMode 的存檔載入.
	 */
	public static void loadDebugModeFlag(CSTBLocalClient client) {
		// Each bit is tested on its own: flag 5 (binary 101) turns on NoNeedAuth and UnlockSPFunc
		// but leaves NoNeedCamAvail off.
		long lngDebugMode = client.getDebugModeFlag();
		ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth = (1L & lngDebugMode) > 0;
		ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail = (2L & lngDebugMode) > 0;
		ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc = (4L & lngDebugMode) > 0;
	}

	public static boolean isMenuKindType(int menuKind, short main_type) {
		// menuKind is used as a direct index, so it must be 0 to 8. A type may sit in several
		// rows: 310 is in both the DVR row and the Sensor row.
		for (short devtype : MENUKIND_DEVTYPES[menuKind]) {
			if (devtype == main_type) return true;
		}
		return false;
	}

	/**
	 * 所有盒子的裝置, 依帳號權限與攝影機可用清單過濾 (同 ActivityUserFinishUserPhone).
	 */
	public static ArrayList<CSTBDevicePack> getDevicePackList() {
		ArrayList<CSTBDevicePack> lstRes = new ArrayList<CSTBDevicePack>();
		ArrayList<CSTBDevicePack> lstPack = CSTBNetClient.getInstance().getNodeDeviceList();
		for (CSTBDevicePack pack : lstPack) {
			// Null packs and packs without a device are skipped, not added.
			if (pack == null || pack.mDevice == null) continue;

			if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth) {
				// With NoNeedAuth the pack's userType is overwritten with 1, so the rights check
				// below passes.
				pack.mDevice.userType = 1;
			}
			// 帳號權限
			if (pack.mDevice.userType <= 0) continue;

			// Only main_type 19 is checked against the camera availability list. Every other type
			// passes, and NoNeedCamAvail lets every type 19 pass too.
			if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail
					|| pack.mDevice.main_type != 19
					|| pack.mDevice.devOnvifCam.onvifcam_is_in_availlist) {
				lstRes.add(pack);
			}
		}
		return lstRes;
	}

	public static void setDeviceItemText(View itemView, CSTBDevicePack pack) {
		TextView txtName = (TextView) itemView.findViewById(R.id.txtName_item_box);
		TextView txtDesc = (TextView) itemView.findViewById(R.id.txtDesc_item_box);

		String strType = DeviceMenuKind.getDeviceTypeName(pack.mDevice.main_type);
		// An empty device name falls back to the type name.
		txtName.setText(pack.mDevice.name.equals("") ? strType : pack.mDevice.name);
		String strKind;
		// Kinds 1, 2 and 3 get a label. Any other kind gets empty text, so the description ends
		// with a single space after the type.
		switch (pack.mKindType) {
		case 1:
			strKind = "區域";
			break;
		case 2:
			strKind = "伺服器";
			break;
		case 3:
			strKind = "外部";
			break;
		default:
			strKind = "";
			break;
		}
		txtDesc.setText(strType + " " + strKind);
	}

	/**
	 * 依 main_type 的裝置頁面; 沒有對應頁面時為 null.
	 */
	public static Class<?> getDeviceActivityClass(CSTBDeviceInfo dev, boolean isCameraView) {
		// Types 12 and 29 are both in the Overheaddoor kind but open different screens; any type
		// not listed gives null.
		switch (dev.main_type) {
		case 1:
		case 5:
		case 8:
		case 9:
		case 304:
			return ActivityUserSmartplugConfig.class;
		case 13:
		case 16:
		case 18:
		case 303:
			return ActivityUserLightCtrlConfig.class;
		case 7:
		case 10:
		case 26:
		case 28:
		case 301:
		case 327:
			return ActivityUserDoorbellMedia.class;
		case 12:
			return ActivityUserOverheaddoorConfig.class;
		case 29:
		case 302:
		case 305:
		case 308:
		case 313:
		case 314:
		case 317:
		case 318:
		case 324:
		case 325:
			return ActivityUserOverheaddoor2ConfigPre.class;
		case 27:
		case 306:
			return ActivityUserHomeGuardBoxConfig_hicam.class;
		case 310:
		case 311:
		case 319:
		case 320:
		case 321:
		case 322:
			// 攝影機分類下開啟盒子的攝影機分割畫面
			if (isCameraView) return ActivityUserHGBoxWAMedia.class;
			return ActivityUserHGBoxWAConfigExpandList.class;
		case 15:
		case 307:
			return ActivityUserLCBoxConfig.class;
		case 309:
			return ActivityUserLCSBLDConfig.class;
		case 316:
			return ActivityUserMotorConfig.class;
		case 24:
		case 25:
		case 101:
		case 102:
		case 103:
			return ActivityUserJuPadConfig.class;
		case 14:
			return ActivityUserIRConfig.class;
		case 11:
			return ActivityUserWifiCamMedia.class;
		case 19:
			// A type 19 camera with a non-empty ext uid opens the HiCamera live screen; otherwise
			// the ONVIF screen.
			if (!dev.devOnvifCam.onvifcam_ext_uid.equals("")) return ActivityUserHicameraUseLiveScreen.class;
			return ActivityUserOnvifCamMedia.class;
		}
		return null;
	}

	/**
	 * 開啟裝置頁面 (同 Receive_Foreground), request code 6. 伺服器連線且盒子未驗證時先要求伺服器連接盒子.
	 */
	public static boolean startDeviceActivity(Activity act, CSTBDeviceInfo dev, CSTBNetServiceMember.InfoData node,
			int kind, int forceMode, long cameraId, boolean isCameraView) {
		Class<?> cls = getDeviceActivityClass(dev, isCameraView);
		// A type with no screen gives a toast and false; nothing is sent to the server.
		if (cls == null) {
			Toast.makeText(act.getApplicationContext(), "此裝置無設定頁面", Toast.LENGTH_SHORT).show();
			return false;
		}

		// For kind 2 with a node the server has not authorised, the connect request is sent first,
		// and the screen then opens without waiting for a reply.
		if ((kind == 2) && (!node.isServerAuth)) {
			sendServerConnectToBox(node.mac);
		}

		CSTBDeviceInfo devTarget = dev;
		// For types 101, 102 and 103 the page gets dev.copy() with device_id set to 1, instead of
		// dev itself.
		if (dev.main_type == 101 || dev.main_type == 102 || dev.main_type == 103) {
			devTarget = dev.copy();
			devTarget.device_id = 1;
		}

		Intent it = new Intent(act, cls);
		it.putExtra("DEVICE", devTarget);
		it.putExtra("NODE", node);
		it.putExtra("KIND", kind);
		it.putExtra("FORCEMODE", forceMode);
		// A camera id of 0 is left out, so the page sees no CAMERA_ID extra at all.
		if (cameraId != 0) {
			it.putExtra("CAMERA_ID", cameraId);
		}
		if (cls == ActivityUserHicameraUseLiveScreen.class) {
			String user = dev.devOnvifCam.onvifcam_login_name;
			String password = dev.devOnvifCam.onvifcam_login_password;
			// The box MAC is stored in the HiCamDataPack singleton before the live screen starts.
			HiCamDataPack.getInstance().mlngIOTMac = dev.mac;
			it.putExtra("HICAM_UID", dev.devOnvifCam.onvifcam_ext_uid);
			// An empty login name or password is replaced by admin.
			it.putExtra("HICAM_USER", user.equals("") ? "admin" : user);
			it.putExtra("HICAM_PASSWORD", password.equals("") ? "admin" : password);
		}
		// onActivityResult ignores the request code and acts only on the result code.
		act.startActivityForResult(it, 6);
		return true;
	}

	/**
	 * 送出 command 122 (伺服器連接盒子), 資料為盒子 MAC (little-endian 8 bytes).
	 */
	public static void sendServerConnectToBox(long targetBoxMac) {
		CSTBCore icmd = new CSTBCore();
		icmd.command_type = CSTBCore.SATCommandType.CONNECTTOBOX;
		icmd.data_size = 8;
		for (int i = 0; i < 8; i++) {
			// Lowest byte first: MAC 0x0A0B0C0D0E0F becomes 0F 0E 0D 0C 0B 0A 00 00.
			icmd.data[i] = (byte) ((targetBoxMac >> (8 * i)) & 0xFF);
		}
		CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
		// Sent as kind 2 with an empty node.
		CSTBNetClient.getInstance().sendData(icmd.toByteArray(), nullNodeData, 2);
	}

	/**
	 * 頁面選單: 外部裝置, 網路攝影機, 好友列表, 關於.
	 */
	public static void showPageMenu(final Activity act, View anchor, int rootId) {
		String[] straMenu = new String[] {
				act.getString(R.string.act_user_external_menu_title),
				act.getString(R.string.act_user_external_menu_hicamera),
				act.getString(R.string.act_user_sbir1_friend_list_title),
				"關於"
		};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, R.layout.simple_list_item_1, straMenu);
		DialogChangePage dialog = new DialogChangePage(act, anchor, rootId, adapter);
		dialog.setOnItemSelectedListener(new DialogChangePage.OnItemSelectedListener() {
			@Override
			public void OnItemSelected(int index) {
				Intent it = null;
				// The index follows the order of straMenu; each choice is started with request
				// code 0, and the external menu gets an empty NODE.
				switch (index) {
				case 0:
					it = new Intent(act, ActivityUserExternalMenu.class);
					it.putExtra("NODE", new CSTBNetServiceMember.InfoData());
					break;
				case 1:
					it = new Intent(act, ActivityUserHiCameraManualList.class);
					break;
				case 2:
					it = new Intent(act, ActivityUserSBIR1FriendList.class);
					break;
				case 3:
					it = new Intent(act, ActivityUserAboutApp.class);
					break;
				}
				// it stays null only for an index outside 0 to 3, and then nothing starts.
				if (it != null) {
					act.startActivityForResult(it, 0);
				}
			}
		});
		dialog.show();
	}
}
