/*
 * Lets the user edit one of six schedule tables passed in the launching Intent, each 168 bytes by
 * default (seven days of 24 hourly slots), shown through a ViewSmartplugScheduleTime. Two spinners
 * choose which script table and which weekday the view shows. The view holds the working copy of
 * the current script's table, so each script switch and the back press first copies the view's
 * array back into mbaTab. While resumed, the activity keeps a CSTBNetClient connection to the node
 * from the Intent and turns offline or failure replies into an alert whose button finishes with
 * result -77. Back returns all six tables and the script index with RESULT_OK.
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

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.widget.view.ViewSmartplugScheduleTime;

public class ActivityUserSmartplugScheduleTime extends Activity
{
	public static final String                   TAG = "ActivityUserSmartplugScheduleTime";
	private Receive_Foreground                   mRecNotify;
	/**
	 * Starts as the "NODE" extra and is replaced by the node reported in onConnectComplete.
	 */
	CSTBNetServiceMember.InfoData                mNodeData;
	/**
	 * Taken from "KIND"; 0 means no connection is opened in onResume or closed in onPause, and
	 * replies or failures for any other kind are ignored.
	 */
	private int                                  mintNodeKind;
	CSTBDeviceInfo                               mDevice;
	/**
	 * Index 0..5 into mbaTab of the table loaded in the view; that slot can be stale until the
	 * view's array is copied back.
	 */
	private int                                  mintScript;
	/**
	 * Weekday index; the broom clears bytes mintWeek*24 through mintWeek*24+23 of the current
	 * table.
	 */
	private int                                  mintWeek;
	private byte                                 mbaTab[][];
	private String                               mstraName[];
	private DialogUtils                          mDialog;
	ViewSmartplugScheduleTime                    viewSch;
	/**
	 * Non-null from the time a delayed error handler is created until the connection completes or
	 * the activity pauses; while set, the next connect failure goes straight to the alert.
	 */
	private ErrorMessageDelayHandler             mErrorUse;
	/**
	 * Becomes true after the first onStart; a later onStart without an onActivityResult in between
	 * finishes the activity with -77.
	 */
	private boolean                              mblnNeedReturnToMainPage;
	private int                                  oldOrientation = -1;
	//******************************************//
	// ◎ 回電器：網路傳送(e)
	// ＊接收
	CSTBNetClient.OnRecviceListener onRecv = (new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] bytaData) {
		}

		@Override
		public void onRecv(byte[] bytaData, CSTBNetServiceMember.InfoData objNode, int node_kind, int server_no) {
			// Kinds 1 and 3 need a node object; kind 2 may arrive without one.
			if(node_kind != mintNodeKind) return;
			if(node_kind == 1 && objNode == null) return;
			if((node_kind == 3) && objNode == null) return;
			// 依命令回應處理
			switch(bytaData[1]) {
				case 0:
				{
					// A 126 result reply matters only for kind 2 with result 1 and a mac equal to
					// the current node's, and then shows error code 4.
					if(bytaData[2] == 126) {
						if(mintNodeKind == 2) {
							CSTBCore.ResultBack idev;
							CSTBCore    idata = new CSTBCore(bytaData);
							idev = new CSTBCore.ResultBack();
							idev.Byte256ToPkg(idata.data);
							if((idev.result == 1)) {
								if(idev.mac == mNodeData.mac) {
									mDialog.endLoadingLogo();;
			    	    			mDialog.setOnClickListener_Negative(onDialogClick);
			    	    			mDialog.setOnClickListener_Positive(null);
			    	    			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
								}
							}
						}
						break;
					}
					if(bytaData[2] != 118) break;
					CSTBCore    idata = new CSTBCore(bytaData);
					CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
					idev.Byte256ToPkg(idata.data);
					// A 118 status with is_online 0 raises the same code-4 alert only when both
					// the box mac and kit mac match mDevice.
					if(idev.is_online == 0) {
						if(mDevice != null && (mDevice.box_mac == idev.identify.box_mac) && (mDevice.mac == idev.identify.kit_mac)) {
							mDialog.endLoadingLogo();;
	    	    			mDialog.setOnClickListener_Negative(onDialogClick);
	    	    			mDialog.setOnClickListener_Positive(null);
	    	    			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
						}
					}
					break;
				}
			}
		}
	});
	// ＊狀態
	CSTBNetClient.OnStatusListener onStatus = (new CSTBNetClient.OnStatusListener() {

		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}

		@Override
		public void onConnectFail(int notify, CSTBNetServiceMember.InfoData objNode, int node_kind) {
			if(objNode != null) {
				if (objNode.mac == mNodeData.mac && mintNodeKind == node_kind) {
					// With a handler already created, notify is lifted by 10000 so the alert
					// branch runs. Example: notify 3 with mErrorUse set becomes 10003, then the
					// alert shows code 3. Without a handler, notify 3 starts a delayed handler
					// instead.
					if(mErrorUse != null) notify += 10000;
					if(notify >= 10000) {
						mDialog.endLoadingLogo();;
						notify -= 10000;
		    			mDialog.setOnClickListener_Negative(onDialogClick);
		    			mDialog.setOnClickListener_Positive(null);
		    			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), notify));
		            	return;
					} else {
						// Keeps at most one live delayed handler; it gets the same node, device
						// and listeners so it can report back through this class.
						if(mErrorUse == null || !mErrorUse.isAlive()) {
							if ( !mDialog.isLoadingLogoAlive() ) {
		    	        		mDialog.showLoadingLogo();
		    	        	}
							long[] lngaDev = (mDevice != null) ? new long[] { mDevice.mac } : null;
							mErrorUse = new ErrorMessageDelayHandler(ActivityUserSmartplugScheduleTime.this, notify, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
							mErrorUse.start();
						}
					}
				}
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData objNode, int node_kind) {
			if(objNode != null) {
				// Clearing the handler lets a later failure start a fresh delay cycle rather than
				// alert at once.
				mErrorUse = null;
				mDialog.endLoadingLogo();
				
				mNodeData = objNode;
				mintNodeKind = node_kind;
				int box_link = CSTBNetClient.getInstance().getConnectType();
				// Connect types 2 and 3 with node kind 2 need the server handshake unless the node
				// reports it is already authorized.
				if(box_link == 2 || box_link == 3) {
					if(mintNodeKind == 2) {
						if(!mNodeData.isServerAuth)sendServerConnectToBox(mNodeData);
					}
				}
			}
		}
	});
	//******************************************//
	// ◎ 回電器：網路傳送(s)
	//******************************************//
	// ＊按鈕事件
	View.OnClickListener        onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.imgBack_user_smartplug_scheduletime:
					onBackPressed();
					break;
				case R.id.imgRefresh_user_smartplug_scheduletime:
					// Refresh only shows the loading logo for 1000 ms; no request is sent from
					// here.
					mDialog.showLoadingLogo(1000L);
					break;
				case R.id.imgBroom_user_smartplug_scheduletime:
					// 清除目前星期的 24 小時排程
					byte[] baTmp = viewSch.getScheduleArray();
					int intTmp = mintWeek * 24;
					for(int i = intTmp ; i < (intTmp + 24) ; i ++) {
						baTmp[i] = 0;
					}
					mbaTab[mintScript] = baTmp;
					viewSch.setScheduleArray(mbaTab[mintScript]);
					break;
			}
		}
	};
    //******************************************//
	// ◎ 選單控制
	// ＊選單事件
	AdapterView.OnItemSelectedListener    spinnerOnItemSelect = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch(parent.getId()) {
				case R.id.spinnerScript_user_smartplug_scheduletime:
					// The guard makes reselecting the same script a no-op; otherwise the view's
					// edits are saved into the old slot before the new table is loaded, or they
					// would be lost.
					if(mintScript != position) {
						mbaTab[mintScript] = viewSch.getScheduleArray();
						mintScript = position;
						viewSch.setScript(mintScript);
						viewSch.setScheduleArray(mbaTab[mintScript]);
					};
					break;
				case R.id.spinnerWeek_user_smartplug_scheduletime:
					// The weekday affects only what the view shows; the tables are untouched.
					mintWeek   = position;
					viewSch.setWeek(mintWeek);
					break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	//******************************************//
	// ◎ 對話框功能
	// ＊按扭事件
	DialogInterface.OnClickListener              onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// -77 is the result every error path uses to leave this screen.
			ActivityUserSmartplugScheduleTime.this.setResult(-77);
        	finish();
		}
    };
    //******************************************//
    // *** 事件監聽(e)
    //******************************************//
    //******************************************//
    // ◎ 系統事件
    //******************************************//
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_smartplug_scheduletime);
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		mintScript = getIntent().getIntExtra("SCRIPT", 0);
		mintWeek = getIntent().getIntExtra("WEEK", 0);
		// Script names feed the script spinner, so their count bounds the positions that can
		// select a table.
		mstraName = getIntent().getStringArrayExtra("NAME_ARRAY");
		// Always six slots; any table missing from the Intent becomes 168 zero bytes.
		mbaTab = new byte[6][];
		mbaTab[0] = getIntent().getByteArrayExtra("TABLE0");
		mbaTab[1] = getIntent().getByteArrayExtra("TABLE1");
		mbaTab[2] = getIntent().getByteArrayExtra("TABLE2");
		mbaTab[3] = getIntent().getByteArrayExtra("TABLE3");
		mbaTab[4] = getIntent().getByteArrayExtra("TABLE4");
		mbaTab[5] = getIntent().getByteArrayExtra("TABLE5");
		{
			// A missing name list becomes a single entry, so only script 0 can be picked from the
			// spinner.
			if(mstraName == null)mstraName = new String[] {"未知" };
			if(mbaTab[0] == null)mbaTab[0] = new byte[168];
			if(mbaTab[1] == null)mbaTab[1] = new byte[168];
			if(mbaTab[2] == null)mbaTab[2] = new byte[168];
			if(mbaTab[3] == null)mbaTab[3] = new byte[168];
			if(mbaTab[4] == null)mbaTab[4] = new byte[168];
			if(mbaTab[5] == null)mbaTab[5] = new byte[168];
			
			
		}
		mblnNeedReturnToMainPage = false;
		LinearLayout llayout   = (LinearLayout)findViewById(R.id.llayout_user_smartplug_scheduletime);
		ImageView    imgBack   = (ImageView)findViewById(R.id.imgBack_user_smartplug_scheduletime);
		ImageView    imgRefresh= (ImageView)findViewById(R.id.imgRefresh_user_smartplug_scheduletime);
		ImageView    imgBroom = (ImageView)findViewById(R.id.imgBroom_user_smartplug_scheduletime);
		Spinner      spinWeek  = (Spinner)findViewById(R.id.spinnerWeek_user_smartplug_scheduletime);
		Spinner      spinScript  = (Spinner)findViewById(R.id.spinnerScript_user_smartplug_scheduletime);
		
		
		// Created in code and added to the layout, so it is sized by llayout rather than by a
		// layout resource.
		viewSch   = new ViewSmartplugScheduleTime(getApplicationContext(), null);
		
		llayout.addView(viewSch);
		
		ArrayAdapter<String>      modeList1;
		modeList1 = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.act_user_smartplug_scheduletabletime_weekarray));
		spinWeek.setAdapter(modeList1);
		spinWeek.setOnItemSelectedListener(spinnerOnItemSelect);
		spinWeek.setSelection(mintWeek);
		
		ArrayAdapter<String>      modeList2;
		modeList2 = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, mstraName);
		spinScript.setAdapter(modeList2);
		spinScript.setOnItemSelectedListener(spinnerOnItemSelect);
		spinScript.setSelection(mintScript);
		
		// Sets the view state directly from the Intent values, so the view is ready before any
		// spinner callback runs.
		viewSch.setScript(mintScript);
		viewSch.setWeek(mintWeek);
		viewSch.setScheduleArray(mbaTab[mintScript]);
		
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		
		mRecNotify = new Receive_Foreground(this);
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgRefresh.setClickable(true);
		imgRefresh.setOnClickListener(onClick);
		imgBroom.setClickable(true);
		imgBroom.setOnClickListener(onClick);
		// The schedule view handles its own taps.
		viewSch.setOnClickListener(viewSch);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		mRecNotify.startReceive();
		// 啟動流程 > 連結控制主機
		if(mintNodeKind != 0) {
			// The device mac, when present, is passed so the connection covers that one device.
			long[] lngaDev = null;
			if(mDevice != null) { lngaDev = new long[] { mDevice.mac }; }
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// A second onStart without an intervening activity result is treated as returning from the
		// background, and the screen closes with -77.
		if(mblnNeedReturnToMainPage) {
			setResult(-77);
	    	finish();
		}
		mblnNeedReturnToMainPage = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Tears down the loading logo, connection, notification receiver and error handler so
		// nothing fires after pause; onResume reconnects.
		mDialog.endLoadingLogo();
		if(mintNodeKind != 0) CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		if(mErrorUse != null) {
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
		// The view holds the latest edits of the current script, so they must be copied back
		// before the tables are packed.
		mbaTab[mintScript] = viewSch.getScheduleArray();
		Intent it = new Intent();
		it.putExtra("SCRIPT"    , (int)mintScript);
		it.putExtra("TABLE0"    , (byte[])mbaTab[0]);
		it.putExtra("TABLE1"    , (byte[])mbaTab[1]);
		it.putExtra("TABLE2"    , (byte[])mbaTab[2]);
		it.putExtra("TABLE3"    , (byte[])mbaTab[3]);
		it.putExtra("TABLE4"    , (byte[])mbaTab[4]);
		it.putExtra("TABLE5"    , (byte[])mbaTab[5]);
		setResult(RESULT_OK, it);
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Returning from a child activity cancels the finish-on-restart check in onStart.
		mblnNeedReturnToMainPage = false;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)	{
		super.onConfigurationChanged(newConfig);
		// Only the last orientation is recorded; the layout is not rebuilt.
		if(oldOrientation != newConfig.orientation) {
			int intOri = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}
	/**
	 * Sends command 122 with the node mac as 8 little-endian bytes, e.g. mac 0x0102030405060708
	 * gives data[0]=0x08 up to data[7]=0x01, as node kind 2 to the node's serverSrcNo.
	 */
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
		if(node != null) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 122;
			icmd.data_size    = 8;
			long thisMac = node.mac;
			icmd.data[0] = (byte)( thisMac        & 0x0FFL);
	        icmd.data[1] = (byte)((thisMac >>  8) & 0x0FFL);
	        icmd.data[2] = (byte)((thisMac >> 16) & 0x0FFL);
	        icmd.data[3] = (byte)((thisMac >> 24) & 0x0FFL);
	        icmd.data[4] = (byte)((thisMac >> 32) & 0x0FFL);
	        icmd.data[5] = (byte)((thisMac >> 40) & 0x0FFL);
	        icmd.data[6] = (byte)((thisMac >> 48) & 0x0FFL);
	        icmd.data[7] = (byte)((thisMac >> 56) & 0x0FFL);
	        CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
		}
	}
}
