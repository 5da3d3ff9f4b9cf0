/*
 * A screen that lists the sub-devices registered under one master device and lets the user add,
 * edit or delete them. In local mode (KIND 0) it shows two built-in sample entries. In every other
 * mode it sends a device-query command, and on each onConnectComplete it rebuilds the list from
 * the node's device list for the current kind. Adding and editing both start
 * ActivityUserJuPad433RegDeviceAdd with request CODE_USER_ADD, and onActivityResult merges the
 * returned device into the adapter's shared list. Deleting asks for confirmation first, and
 * outside local mode it also sends a delete command before removing the row.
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

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;

public class ActivityUserJuPad433RegDeviceList extends Activity {

	public static final String TAG = "ActivityUserJuPad433RegDeviceList";
	
	/**
	 * Request code used for both the add and the edit launches, so onActivityResult tells them
	 * apart by the returned EDIT_MODE extra, not by the code.
	 */
	public static final int CODE_USER_ADD = 42;
	
	private DeviceListAdapter mAdapter;
	private CSTBDeviceInfo mDevice;
	private DialogUtils mDialog;
	private CSTBLocalClient mLClient;
	private Receive_Foreground mRecNotify;
	/**
	 * Set to true by the first onStart and cleared by onActivityResult; a later onStart that still
	 * finds it true ends this screen with result -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	CSTBNetServiceMember.InfoData mNodeData;
	private int mintNodeKind;
	/**
	 * Index into mAdapter.mlstData of the row last chosen for edit or delete; -1 until a row is
	 * picked, and the delete handler checks it against the list bounds.
	 */
	private int mintSelPos;
	
	ListView listDevice;
	
	private int oldOrientation = -1;
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			switch(baRecv[1]) {
			case 2: {
					int rcmds = (int)baRecv[2];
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
			
		}
		
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData,
				int kindType) {
			// Keeps the node and kind from the live connection so that later add, edit and delete
			// requests send the same values.
			mNodeData = nodeData;
			mintNodeKind = kindType;
			
			ArrayList<CSTBDeviceInfo> lstD = null;
			
			// Kinds 1, 3 and 2 select the local, external and server device lists of the node.
			if (kindType == 1) {
				lstD = mNodeData.lstLocalDevice;
			}
			else if (kindType == 3) {
				lstD = mNodeData.lstExternalDevice;
			}
			else if (kindType == 2) {
				lstD = mNodeData.lstServerDevice;
			}
			
			// The adapter list is rebuilt from scratch on each completed connection, so rows added
			// locally that the node does not report disappear here.
			mAdapter.mlstData.clear();
			
			for (CSTBDeviceInfo dev : lstD) {
				// Only children of the master device passed in as DEVICE are kept (same box_mac
				// and mac), and only main types 101 to 103, the three types the adapter gives a
				// label.
				if (dev.box_mac == mDevice.box_mac &&
						dev.mac == mDevice.mac) {
					if (dev.main_type == 101 ||
							dev.main_type == 102 ||
							dev.main_type == 103) {
						mAdapter.mlstData.add(dev);
					}
				}
			}
			
			mAdapter.notifyDataSetChanged();
		}
	};
	
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.imgBack_user_433_devicelist:
				onBackPressed();
				break;
				
			case R.id.imgAdd_user_433_devicelist:
				Intent it = new Intent(ActivityUserJuPad433RegDeviceList.this, ActivityUserJuPad433RegDeviceAdd.class);
				// No DEVICE extra is put for a new entry; EDIT_MODE false is what tells the add
				// screen to create one.
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("EDIT_MODE", false);
				it.putExtra("DEVICE_MASTER", mDevice);
				ActivityUserJuPad433RegDeviceList.this.startActivityForResult(it, CODE_USER_ADD);
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CSTBDeviceInfo ldata = mAdapter.mlstData.get(position);
			
			// Recorded for symmetry with the context menu; the edit result is later matched by mac
			// and device_id, not by this index.
			mintSelPos = position;
			Intent it = new Intent(ActivityUserJuPad433RegDeviceList.this, ActivityUserJuPad433RegDeviceAdd.class);
			it.putExtra("NODE", mNodeData);
			it.putExtra("KIND", mintNodeKind);
			it.putExtra("EDIT_MODE", true);
			it.putExtra("DEVICE", ldata);
			it.putExtra("DEVICE_MASTER", mDevice);
			
			ActivityUserJuPad433RegDeviceList.this.startActivityForResult(it, CODE_USER_ADD);
		}
	};
	
	/** call back for listview context menu  **/
	View.OnCreateContextMenuListener lvCMenuList = new View.OnCreateContextMenuListener() {
  	
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle("選單");
			// Item id 0 is edit and id 1 is delete, and onContextItemSelected switches on these
			// same ids.
			menu.add(0, 0, 0, getString(R.string.dialog_title_edit));
			menu.add(0, 1, 1, "刪除裝置");
		}
	};
	
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {

		@Override
		public void onTimeout() {
			mDialog.endLoadingLogo();//if time out do it.
		}
	};
	
	DialogInterface.OnClickListener onDialog_deleteDevice = new DialogInterface.OnClickListener() {
	
		public void onClick(DialogInterface dialog,int which) {
			// Guards against a stale index, for example when the list was rebuilt by
			// onConnectComplete while the dialog was open.
			if (mintSelPos >= 0 && mintSelPos < mAdapter.mlstData.size()) {
				CSTBDeviceInfo ldata = mAdapter.mlstData.get(mintSelPos);
				
				// Kind 0 is local-only, so the row is just removed; in other kinds a delete action
				// (action_type 2) for the device is sent to the node first.
				if (mintNodeKind != 0) {
					//非LOCAL 需要通知伺服器
					CSTBCore icmd = new CSTBCore();
					icmd.interface_type = 2;
					icmd.command_type = 15;
					
					CSTBCore.JUAlarmDeviceAction idev = new CSTBCore.JUAlarmDeviceAction();
					ldata.exportPKG(idev.device);
					idev.action_type = 2;
					
					icmd.data = idev.PkgToByte256();
					icmd.data_size = 85;
					
					// Unlike sendGetDeviceCommand, this send passes kind 1 instead of
					// mintNodeKind.
					CSTBNetClient.getInstance().sendData(icmd.toByteArray(), mNodeData, 1);
				}
				
				// The row is removed at once without waiting for any reply, so the list can differ
				// from the node if the send does not get through.
				mAdapter.mlstData.remove(mintSelPos);
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	
	DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog,int which) {

		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		
		// Message 0 closes the loading indicator shown by mDialog.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mDialog.endLoadingLogo();
				break;
				
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_jupad_433_reg_devicelist);
		LogCollect.d(TAG,"onCreate");
		
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		// Defaults to 0 (local mode) when no KIND extra is given; this value decides whether any
		// network traffic happens anywhere in the screen.
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		mintSelPos = -1;
		
		mDialog = new DialogUtils(this);
		mLClient = new CSTBLocalClient(getApplicationContext());
		mRecNotify = new Receive_Foreground(this);
		
		mblnNeedReturnToMainPage = false;
		
		listDevice = (ListView)findViewById(R.id.listviewDevice_user_433_devicelist);
		
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_433_devicelist);
		ImageView imgAdd = (ImageView)findViewById(R.id.imgAdd_user_433_devicelist);
		
		ArrayList<CSTBDeviceInfo> lstDev = new ArrayList<CSTBDeviceInfo>();
		// In local mode two fixed sample entries (ids 77 and 777, one wired and one wireless)
		// stand in for a device query, since nothing is sent to a node.
		if (mintNodeKind == 0) {
			CSTBDeviceInfo dev = new CSTBDeviceInfo((short)24);
			dev.box_mac = 1l;
			dev.mac = 2l;
			dev.main_type = 101;
			dev.name = "煙霧喵";
			dev.devJuPad.jualarm_is_wireless = 0;
			dev.devJuPad.jualarm_id = 77;
			lstDev.add(dev);

			dev = new CSTBDeviceInfo((short)24);
			dev.box_mac = 1l;
			dev.mac = 3l;
			dev.main_type = 102;
			dev.name = "火警喵";
			dev.devJuPad.jualarm_is_wireless = 1;
			dev.devJuPad.jualarm_id = 777;
			lstDev.add(dev);
		}
		
		// The adapter keeps this exact list object, so the activity changes rows through
		// mAdapter.mlstData and then calls notifyDataSetChanged.
		mAdapter = new DeviceListAdapter(getApplicationContext(),lstDev);
		listDevice.setAdapter(mAdapter);
		listDevice.setOnCreateContextMenuListener(lvCMenuList);
		
		imgAdd.setClickable(true);
		imgAdd.setOnClickListener(onClick);
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		
		// Does nothing in local mode; otherwise the query is sent before onResume opens the
		// connection.
		sendGetDeviceCommand();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The connection is opened on each resume and closed in onPause, so each return to this
		// screen triggers onConnectComplete again and rebuilds the list.
		if (mintNodeKind != 0) {
			mRecNotify.startReceive();
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, 1, onRecv, onStatus);
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		if (mblnNeedReturnToMainPage) {
			this.setResult(-77);
			this.finish();
		}
		else {
			mblnNeedReturnToMainPage = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if (mintNodeKind != 0) {
			CSTBNetClient.getInstance().disconnect();
			mRecNotify.stopReceive();
		}
		mDialog.clear();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLClient != null) {
			mLClient.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results of -77 or lower are passed up unchanged and this screen closes too, so a
		// return-to-main request goes back through every screen in the chain.
		if (resultCode <= -77) {
			this.setResult(resultCode);
			finish();
		}
		else {
			// A normal return from the add screen must not count as coming back to the foreground,
			// so the next onStart keeps the screen open.
			mblnNeedReturnToMainPage = false;
			
			switch(requestCode) {
			case CODE_USER_ADD:
				if (data != null && resultCode == Activity.RESULT_OK) {
					CSTBDeviceInfo info = (CSTBDeviceInfo)data.getExtras().getSerializable("DEVICE");
					// EDIT_MODE defaults to true, so a result without that extra is treated as an
					// edit of an existing row.
					boolean blnEditMode = data.getExtras().getBoolean("EDIT_MODE", true);
					
					if (info != null) {
						if (blnEditMode) {
							for (CSTBDeviceInfo ts : mAdapter.mlstData) {
								// Only the first row with the same mac and device_id is updated in
								// place; if none matches, the result is dropped without adding a
								// row.
								if (ts.mac == info.mac && ts.device_id == info.device_id) {
									ts.importData(info);
									break;
								}
							}
						}
						else {
							mAdapter.mlstData.add(info);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu holds only rows of listDevice, so the menu info is always an
		// AdapterContextMenuInfo with the row position.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int position = menuInfo.position;
		
		switch(item.getItemId()) {
		case 0: {
			//編輯裝置
				CSTBDeviceInfo ldata = mAdapter.mlstData.get(position);
				
				mintSelPos = position;
				Intent it = new Intent(ActivityUserJuPad433RegDeviceList.this, ActivityUserJuPad433RegDeviceAdd.class);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("EDIT_MODE", true);
				it.putExtra("DEVICE", ldata);
				it.putExtra("DEVICE_MASTER", mDevice);
				
				ActivityUserJuPad433RegDeviceList.this.startActivityForResult(it, CODE_USER_ADD);
			
			}
			break;
		case 1: {
				//刪除裝置
				CSTBDeviceInfo ldata = mAdapter.mlstData.get(position);
				mintSelPos = position;
				
				String strMsg = "將刪除";
				
				strMsg += ldata.name;
				strMsg += "裝置。";
				// The delete handler is attached as the negative listener and a no-op as the
				// positive one; the button labels are passed to showAlertDialog in the order it
				// expects.
				mDialog.setOnClickListener_Negative(onDialog_deleteDevice);
				mDialog.setOnClickListener_Positive(onDialogNothing);
				mDialog.showAlertDialog(false, "刪除", strMsg, "確定", "", "取消");
			}
			break;
		}
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only records the last orientation seen; the list and its data are left unchanged.
		if(oldOrientation != newConfig.orientation){
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
	    }
	}
	
	/**
	 * Sends command type 27 with an identify package whose MACs, type and id are all 0, using the
	 * current node and kind; replies come through onRecv.
	 */
	private void sendGetDeviceCommand() {
		if (mintNodeKind != 0) {
			CSTBCore icmd = new CSTBCore();
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			
			icmd.interface_type = 0;
			icmd.command_type = 27;
			
			CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
			idev.box_mac = 0l;
			idev.kit_mac = 0l;
			idev.device_type = 0;
			idev.device_id = 0;
			
			icmd.data = idev.PkgToByte256();
			icmd.data_size = 19;
			
			mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
		}
	}
	
	/**
	 * Renders CSTBDeviceInfo rows; it shares its list with the activity and copies nothing, and
	 * item ids are simply positions.
	 */
	public class DeviceListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<CSTBDeviceInfo> mlstData;
		
		public DeviceListAdapter(Context c,ArrayList<CSTBDeviceInfo> lstSrc) {

			mInflater = LayoutInflater.from(c);

			if (lstSrc == null) {
				mlstData = new ArrayList<CSTBDeviceInfo>();
			}
			else {
				mlstData = lstSrc;
			}
		}
		
		public int getCount() {
			return mlstData.size();
		}
		
		public Object getItem(int position) {
			return mlstData.get(position);

		}
		
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint({ "InflateParams", "ViewHolder" })
		public View getView(int position,View convertView,ViewGroup parent) {

			ViewHolder_433S holder;

			// Inflates a row only when no recycled view is given, and stores the three text views
			// in a holder tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_433device,
						null);

				holder = new ViewHolder_433S();

				holder.txtDeviceName = (TextView) convertView.findViewById(R.id.txtDeviceName_item_433device);
				holder.txtDeviceType = (TextView) convertView.findViewById(R.id.txtDeviceType_item_433device);
				holder.txtDeviceID = (TextView) convertView.findViewById(R.id.txtDeviceID_item_433device);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_433S) convertView.getTag();
			}

			CSTBDeviceInfo info = mlstData.get(position);
			holder.position = position;
			holder.txtDeviceName.setText(info.name);
			
			// Main types 101 to 103 get a fixed Chinese label; any other value shows the unknown
			// label.
			switch(info.main_type) {
			case 101:
				holder.txtDeviceType.setText("門磁感應器");
				break;
				
			case 102:
				holder.txtDeviceType.setText("紅外線動態偵測器");
				break;

			case 103:
				holder.txtDeviceType.setText("煙霧偵測器");
				break;
				
			default:
				holder.txtDeviceType.setText("未知");
				break;
			}
			
			String strID;
			// Any jualarm_is_wireless value above 0 shows the 433 wireless ID prefix; 0 shows the
			// wired port prefix. For example, the sample with id 77 and flag 0 reads as the
			// wired-port prefix followed by 77.
			if (info.devJuPad.jualarm_is_wireless > 0) {
				strID = "433無線模式/ID:";
			}
			else {
				strID = "有線模式/埠號:";
			}
			
			strID += Integer.toString(info.devJuPad.jualarm_id);
			
			holder.txtDeviceID.setText(strID);
			
			return convertView;
		}

		class ViewHolder_433S {
			int position;
			TextView txtDeviceName;
			TextView txtDeviceType;
			TextView txtDeviceID;
		}
	}
}
