/*
 * Lists devices that could serve as a 433 repeater for the device passed in the intent, and hands
 * the chosen one to a detail screen for registration. onResume connects the shared CSTBNetClient
 * with an empty node. onConnectComplete filters the client's node device list by main type, user
 * type, existing registration and free slot, then fills the adapter. Tapping a row starts the
 * detail activity with request 60; an OK result from it is passed back and this screen finishes.
 * Result codes of -77 or lower are forwarded up unchanged, and onPause disconnects the client and
 * stops the foreground receiver.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;

public class ActivityUserHGBoxWASettingAddRepeat433List extends Activity {
	public static final String TAG = "ActivityUserHGBoxWASettingAddRepeat433List";
	/**
	 * Main types accepted in onConnectComplete; a device passes the type check when its main_type
	 * equals any entry here.
	 */
	public static final short[] TARGETDEVTYPES = {
		315, 
		323
		};
	
	// layout
	private DialogUtils mDialog;
	ListView listDevice;
	
	// variable
	CSTBNetServiceMember.InfoData mNodeData;
	private int mintNodeKind;
	private CSTBDeviceInfo mDevice;
	/**
	 * Extra "LIST_REPEATER_433_MAC" may be null; onConnectComplete checks for that before matching
	 * a device's mac against it.
	 */
	private long[] mlngaRepeater433List;

	// class
	private R433Adapter mAdapter;
	private Receive_Foreground mRecNotify;
	
	// flag
	private boolean mblnNeedReturnToMainPage;
	
	// variable interface
	private int oldOrientation = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);
		LogCollect.d(TAG, "onCreate");

		// variable
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		mlngaRepeater433List = getIntent().getLongArrayExtra("LIST_REPEATER_433_MAC");
		mblnNeedReturnToMainPage = false;
		
		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this);

		// component
		listDevice = (ListView)findViewById(R.id.listviewMain_user_common_list);
		TextView txtTitle = (TextView)findViewById(R.id.txtTitle_user_common_list);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);				
		ImageView imgHome = (ImageView) findViewById(R.id.imgTool2_user_common_list);				
		ImageView imgAdd = (ImageView) findViewById(R.id.imgTool3_user_common_list);				
		imgHome.setVisibility(View.INVISIBLE);
		imgAdd.setVisibility(View.INVISIBLE);
		
		txtTitle.setText("增加中繼器");
		
		// Passing null makes the adapter create its own empty list, which onConnectComplete then
		// fills directly through mAdapter.mlstData.
		mAdapter = new R433Adapter(getApplicationContext(), null);
		listDevice.setAdapter(mAdapter);
		listDevice.setOnItemClickListener(onListViewItemClick);
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mRecNotify.startReceive();

		// Connecting only when a target device arrived matches the same check in onPause, so
		// connect and disconnect stay paired.
		if (mDevice != null) {
			CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
			// A fresh InfoData and kind 0 are passed; the device list arrives later through
			// onStatus.onConnectComplete.
			CSTBNetClient.getInstance().connect(getApplicationContext(), nullNodeData, 0, onRecv, onStatus);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The first onStart only sets the flag. A later onStart that still finds it true sets
		// result -77 and finishes; onActivityResult is the only place that clears it.
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
			return ;
		} else {
			mblnNeedReturnToMainPage = true;
		}		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (mDevice != null) {
			CSTBNetClient.getInstance().disconnect();
		}
		
		if (mRecNotify != null) {
			mRecNotify.stopReceive();
		}
		
		mDialog.clear();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any code at or below -77 is passed on as is, e.g. a child returning -80 makes this
		// screen set -80 and finish too, so a chain of screens unwinds together.
		if (resultCode <= -77) {
			// -77 to listed device			
			setResult(resultCode);
			finish();
			return ;
		}
		
		mblnNeedReturnToMainPage = false;
		switch (requestCode) {
		case 60: // detail
			// Only the detail request with RESULT_OK and data ends this list; the intent is copied
			// and returned as this screen's result, while cancel keeps the list open.
			if (resultCode == RESULT_OK && data != null) {
				Intent it = new Intent(data);
				setResult(RESULT_OK, it);
				finish();
			}
			break;
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Both orientation cases are empty, so this only records the new orientation.
		if (oldOrientation != newConfig.orientation) {
			switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE: 
				break;
			case Configuration.ORIENTATION_PORTRAIT: 
				break;
			}
			
			oldOrientation = newConfig.orientation;
		}
	}
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] bytaPackage, CSTBNetServiceMember.InfoData infoData, int kindType, int server_no) {
			// Reads the bytes at index 1 and 2, but every branch just breaks, so received packets
			// change nothing on this screen.
			switch (bytaPackage[1]) {
			case 0:
				switch (bytaPackage[2]) {
				default:
					break;
				}
				break;
				
			case 3:
				switch (bytaPackage[2]) {
				default:
					break;
				}
				break;
			}
		}
		
		@Override
		public void onLargeDataRecv(String strNodeAddr, int intServerNo, byte[] receiveByte) {
		}
	};
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onConnectFail(final int ERRORTYPE, CSTBNetServiceMember.InfoData infoData, int kindType) {
		}
		
		@Override
		public void onLargeDataFail(String strNodeAddr, int intServerNo) {
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData infoData, int kindType) {
			
			// The list comes from the client singleton after the connection completes, not from
			// the infoData argument.
			ArrayList<CSTBDevicePack> lstDevPack = 
					CSTBNetClient.getInstance().getNodeDeviceList();

			for (CSTBDevicePack devPack : lstDevPack) {
				// In this debug mode userType is forced to 1, so the userType == 0 check below
				// never drops a device.
				if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth) {
					devPack.mDevice.userType = 1;
				}
				boolean blnIsFit = false;
				for (short devtype : TARGETDEVTYPES) {
					if (devPack.mDevice.main_type == devtype) {
						blnIsFit = true;
						break;
					}
				}
				
				if (!blnIsFit || devPack.mDevice.userType == 0) {
					// 一般使用者不可進入
					continue;
				}
				
				// 檢查是否已經加入了
				boolean isAlreadyReg = false;
				boolean isAlreadyReg_part_HG = false;
				boolean isEmptySlot = false;
				// Scans the device's repeater slots. kit_mac 0 marks a free slot. A slot holding
				// the target's mac counts as registered only if this device's mac is also in
				// mlngaRepeater433List. Example: slots [targetMac, 0] and the list holds this
				// device's mac gives already registered, so the device is skipped; with a null
				// list the same slots leave it unregistered and listed.
				for (int i = 0; i < devPack.mDevice.devRepeater433.repeater433_target.length; i++) {
					if (devPack.mDevice.devRepeater433.repeater433_target[i].kit_mac == 0) {
						isEmptySlot = true;
					} else
					if (devPack.mDevice.devRepeater433.repeater433_target[i].kit_mac 
							== mDevice.mac) {
						boolean isAlreadyReg_part_433 = true;
						if (mlngaRepeater433List != null) {
							for (long rmac : mlngaRepeater433List) {
								if (rmac == devPack.mDevice.mac) {
									isAlreadyReg_part_HG = true;
									break;
								}
							}
						}			
						// reg on mac and HG both
						if (isAlreadyReg_part_433 && isAlreadyReg_part_HG) {
							isAlreadyReg = true;
							break;
						}
					}
				}		
				
				// A device is listed only when it is not fully registered and has at least one
				// free slot; a device whose slots are all non-zero and none match is skipped
				// because isEmptySlot stays false.
				if (!isAlreadyReg && isEmptySlot) {
					R433Unit ru = new R433Unit();
					ru.iPack = devPack;
					// contains uses R433Unit.equals, which compares the wrapped packs, so a
					// repeated connect does not add a second row for an equal pack.
					if (!mAdapter.mlstData.contains(ru)) {
						mAdapter.mlstData.add(ru);
					}
				}
			}		
			
			mAdapter.notifyDataSetChanged();
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBack_user_common_list:
				onBackPressed();
				break;
			}
		}
	};
	
	// 裝置列表
	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes mlstData directly, matching getItemId, which returns the position.
			R433Unit r433 = mAdapter.mlstData.get(position);
			
			Intent it = new Intent(ActivityUserHGBoxWASettingAddRepeat433List.this, ActivityUserHGBoxWASettingAddRepeat433Device.class);
			it.putExtra("DEVICE", mDevice); // target
			it.putExtra("NODE", mNodeData); // target
			it.putExtra("KIND", mintNodeKind); // target
			
			// The chosen repeater's device, node and kind go under the _R433 keys beside the
			// target's extras; request 60 is the case handled in onActivityResult.
			it.putExtra("DEVICE_R433", r433.iPack.mDevice); // who is gonna be register
			it.putExtra("NODE_R433", r433.iPack.mNodeData); // who is gonna be register
			it.putExtra("KIND_R433", r433.iPack.mKindType); // who is gonna be register
			
			startActivityForResult(it, 60);
		}
	};

	View.OnCreateContextMenuListener lvCMenuList = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		}
	};
	
	// ----------------------------------------------------------------------
	// - dialog
	// ----------------------------------------------------------------------
	DialogInterface.OnClickListener onDialogExit = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Sets the same -77 code that onStart and onActivityResult use to unwind back to the
			// main page.
			setResult(-77);
			finish();
		}
	};
	
	DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() {		
		@Override
		public void onClick(DialogInterface dialog, int which) {
		
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // onDisconnect			
				mDialog.endLoadingLogo();
				mDialog.setOnClickListener_Negative(onDialogNothing);
				mDialog.setOnClickListener_Neutral(null);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, 
						getString(R.string.dialog_title_message), 
						getString(R.string.dialog_content_disconnect));				
				break;
			case 1: // update adapter
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	// ----------------------------------------------------------------------
	// - adapter
	// ----------------------------------------------------------------------
	public class R433Adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<R433Unit> mlstData;
		
		public R433Adapter(Context c, ArrayList<R433Unit> lstSrc) {
			mInflater = LayoutInflater.from(c);
			mlstData = lstSrc;
			// A null source is replaced by an empty list, so getCount and getView never see null.
			if (mlstData == null) {
				mlstData = new ArrayList<R433Unit>();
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
			ViewHolder_r433 holder;
			// Inflates a row only when none is recycled; the holder kept in the tag avoids
			// repeating the findViewById lookups on reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_hgboxwa_guard, null);
				
				holder = new ViewHolder_r433();
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName_item_hgboxwa_guard);
				holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus_item_hgboxwa_guard);
				holder.llayoutDesc = (LinearLayout) convertView.findViewById(R.id.llayoutDesc_item_hgboxwa_guard);
				holder.txtDesc = (TextView) convertView.findViewById(R.id.txtDesc_item_hgboxwa_guard);
				
				// store view into tag
				convertView.setTag(holder);				
			} else {
				// 已經有view，持續再利用
				holder = (ViewHolder_r433)convertView.getTag();
			}
			
			// prepare to use data
			R433Unit r433_unit= mlstData.get(position);
			holder.txtName.setText(r433_unit.iPack.mDevice.name);
			// The status field is hidden for every row; only the name, plus the debug line, is
			// shown.
			holder.txtStatus.setVisibility(View.INVISIBLE);
			
			// on off process
			if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc) {
				// description
				holder.llayoutDesc.setVisibility(View.VISIBLE);
				String strMac = "mac:" + Long.toString(r433_unit.iPack.mDevice.mac);
				String strVer = "  ver:" + CommonUtils.getStrFromByteArray(r433_unit.iPack.mDevice.version);
				holder.txtDesc.setTextSize(12); 
				holder.txtDesc.setText(strMac + strVer);
			} else {				
				holder.llayoutDesc.setVisibility(View.INVISIBLE);
			}
	
			return convertView;
		}
		
		// view holder
		class ViewHolder_r433 {
			TextView txtName;
			TextView txtStatus;
			LinearLayout llayoutDesc;
			TextView txtDesc;
		}
	}
	/**
	 * Equality delegates to iPack. A unit equals another unit wrapping an equal pack, or a bare
	 * CSTBDevicePack equal to its own pack; anything else, including null, is unequal.
	 */
	private class R433Unit {
		public CSTBDevicePack iPack;
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			
			if (o != null) {
				if (o instanceof R433Unit) {
					return iPack.equals(((R433Unit)o).iPack);
				}
				
				if (o instanceof CSTBDevicePack) {
					return iPack.equals(o);
				}
			}
			return false;
		}
	}
}
