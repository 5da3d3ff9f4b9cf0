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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;

/**
 * 客戶設定: 目前客戶的盒子與裝置. 沒有客戶門號時先設定門號.
 * 盒子開啟節點選單 (設定模式的盒子開啟設定精靈), 裝置開啟其頁面. 回傳 -77 停在此頁.
 */
public class ActivityUserNoBoxMain2 extends Activity {

	public static final String TAG = "ActivityUserNoBoxMain2";

	private static final int CODE_USERPHONE = 12;
	private static final int CODE_MIDWAY = 10;

	private int oldOrientation = -1;

	ListView listBox;
	ListView listDevice;
	TextView txtTitle;

	private BoxListAdapter mAdapterBox;
	private ActivityUserNoBoxMain.DeviceListAdapter mAdapterDevice;
	private DialogUtils mDialog;
	private CSTBLocalClient mClientLocal;
	private Receive_Foreground mRecNotify;

	// *********************************************************
	// Client Callback
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			if (!mHandler.hasMessages(0)) {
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
			Toast.makeText(getApplicationContext(), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType),
					Toast.LENGTH_SHORT).show();
			// the service has dropped its connections (e.g. another network): the lists show what it finds next
			if (!mHandler.hasMessages(0)) mHandler.sendEmptyMessageDelayed(0, 500);
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			updateList();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateList();
				break;
			}
		}
	};

	// *********************************************************
	// Component function
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_nobox_main2);

		LogCollect.d(TAG, "onCreate");

		mClientLocal = new CSTBLocalClient(getApplicationContext());
		ActivityUserNoBoxMain.loadDebugModeFlag(mClientLocal);
		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this);

		txtTitle = (TextView) findViewById(R.id.txtTitle_user_main);
		listBox = (ListView) findViewById(R.id.listviewMain01_user_main);
		listDevice = (ListView) findViewById(R.id.listviewMain02_user_main);
		Button btnPageMenu = (Button) findViewById(R.id.btnPageMenu_user_main);

		mAdapterBox = new BoxListAdapter(getApplicationContext());
		listBox.setAdapter(mAdapterBox);
		listBox.setOnItemClickListener(onBoxItemClick);

		mAdapterDevice = new ActivityUserNoBoxMain.DeviceListAdapter(getApplicationContext());
		listDevice.setAdapter(mAdapterDevice);
		listDevice.setOnItemClickListener(onDeviceItemClick);

		btnPageMenu.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isFinishing()) return;

		// 先設定客戶門號
		if (mClientLocal.getClientPhoneNumber().equals("")) {
			Intent it = new Intent(this, ActivityUserFirstUserPhone.class);
			startActivityForResult(it, CODE_USERPHONE);
			return;
		}

		txtTitle.setText("客戶 " + mClientLocal.getClientPhoneNumber());

		mRecNotify.startReceive();

		// 空白的 node: 連接所有盒子
		CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
		CSTBNetClient.getInstance().connect(getApplicationContext(), nullNodeData, 0, onRecv, onStatus);

		updateList();
	}

	@Override
	protected void onPause() {
		super.onPause();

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

		// -77 回到此頁即停止, -78 以下繼續往上傳
		if (resultCode <= -78) {
			setResult(resultCode);
			finish();
			return;
		}

		switch (requestCode) {
		case CODE_USERPHONE:
			if (resultCode != RESULT_OK) {
				setResult(resultCode);
				finish();
			}
			break;
		case CODE_MIDWAY:
			// 回報完成後客戶門號已清除, 回到上一頁
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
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
			switch (v.getId()) {
			case R.id.btnPageMenu_user_main:
				ActivityUserNoBoxMain.showPageMenu(ActivityUserNoBoxMain2.this, findViewById(R.id.llayoutChangePage_user_main), R.id.llayoutRoot_user_main);
				break;
			}
		}
	};

	AdapterView.OnItemClickListener onBoxItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CSTBNetServiceMember.InfoData node = mAdapterBox.mlstData.get(position);
			Intent it;
			if (node.isLocalSetup) {
				// 設定模式的盒子
				it = new Intent(ActivityUserNoBoxMain2.this, ActivitySetupInit.class);
				it.putExtra("NODE", node);
				it.putExtra("KIND", 1);
				startActivityForResult(it, 0);
			} else {
				it = new Intent(ActivityUserNoBoxMain2.this, ActivityUserMidwayMenu.class);
				it.putExtra("NODE", node);
				it.putExtra("BOX_OK", getBoxOK(node));
				it.putExtra("SERVER_OK", node.isServer);
				startActivityForResult(it, CODE_MIDWAY);
			}
		}
	};

	AdapterView.OnItemClickListener onDeviceItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CSTBDevicePack pack = mAdapterDevice.mlstData.get(position);
			ActivityUserNoBoxMain.startDeviceActivity(ActivityUserNoBoxMain2.this, pack.mDevice, pack.mNodeData, pack.mKindType, 0, 0, false);
		}
	};

	/**
	 * ActivityUserMidwayMenu 的 BOX_OK: 0 未連上盒子的 Wi-Fi (SK-), 1 盒子未在區域網路上, 2 權限不足, 3 可設定.
	 */
	private int getBoxOK(CSTBNetServiceMember.InfoData node) {
		String strSSIDName = CommonUtils.getApName(getApplicationContext());
		if (!strSSIDName.startsWith("SK-")) return 0;
		if (!node.isLocal) return 1;
		if (node.localUserType != 1 && !ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth) return 2;
		return 3;
	}

	private void updateList() {
		mAdapterBox.mlstData.clear();
		for (CSTBNetServiceMember.InfoData node : CSTBNetClient.getInstance().getNodeDataList()) {
			if (node != null) {
				mAdapterBox.mlstData.add(node);
			}
		}
		mAdapterBox.notifyDataSetChanged();

		mAdapterDevice.mlstData.clear();
		mAdapterDevice.mlstData.addAll(ActivityUserNoBoxMain.getDevicePackList());
		mAdapterDevice.notifyDataSetChanged();
	}

	public class BoxListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<CSTBNetServiceMember.InfoData> mlstData;

		public BoxListAdapter(Context c) {
			mInflater = LayoutInflater.from(c);
			mlstData = new ArrayList<CSTBNetServiceMember.InfoData>();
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

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_box, null);
			}
			TextView txtName = (TextView) convertView.findViewById(R.id.txtName_item_box);
			TextView txtDesc = (TextView) convertView.findViewById(R.id.txtDesc_item_box);

			CSTBNetServiceMember.InfoData node = mlstData.get(position);
			txtName.setText(node.SSID.equals("") ? String.format("%012X", node.mac) : node.SSID);

			String strDesc = "";
			if (node.isLocalSetup) {
				strDesc = "設定模式";
			} else {
				if (node.isLocal) strDesc += "區域 ";
				if (node.isServer && node.isServerAuth) strDesc += "伺服器 ";
				if (node.isExternal) strDesc += "外部 ";
				if (strDesc.equals("")) strDesc = "離線";
			}
			txtDesc.setText(strDesc.trim());
			return convertView;
		}
	}
}
