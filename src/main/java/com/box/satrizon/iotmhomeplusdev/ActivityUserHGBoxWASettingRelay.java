/*
 * Shows the name, restore time and delay time of one wireless relay on a hub device, and sends
 * changes to it when the page has a connection kind and edit right. onCreate picks the relay from
 * the intent extras: an existing entry by DEVICE_NO, or one being added. onResume opens the
 * network client with onRecv as listener, and onPause closes it and stops any sending. Pressing
 * back compares the inputs with the relay, writes any change into it and asks for confirmation.
 * Confirming starts mRunnable_send, which resends the relay packet until onRecv gets a reply or a
 * disconnect, or the 12-second timeout fires.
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
import android.widget.Spinner;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.Arrays;

public class ActivityUserHGBoxWASettingRelay extends Activity {

	public static final String TAG = "ActivityUserHGBoxWASettingRelay";
	
	EditTextByteLength		editName;
	Spinner					spinRestoreTime, spinDelayTime;
	
	/**
	 * Permission level taken from the node data for the connection kind; only the value 1 enables
	 * the inputs and the save flow on back.
	 */
	private byte					mbRight;
	private DialogUtils				mDialog;
	private Receive_Foreground 		mRecNotify;
	/**
	 * Set true after the first onStart, so a later onStart finishes the page with -77;
	 * onActivityResult sets it back to false for results above -77.
	 */
	private boolean					mblnNeedReturnToMainPage;
	CSTBNetServiceMember.InfoData	mNodeData;
	/**
	 * Connection kind: 0 opens no connection and lets back leave without saving; 1, 2 and 3 choose
	 * which user type in mNodeData sets mbRight.
	 */
	private int						mintNodeKind;
	private CSTBDeviceInfo 			mDevice;
	/**
	 * Index of the edited relay in the device's relay array, or -1 when a relay is being added.
	 */
	private int						mintDevNo;
	private CSTBCore.DeviceWirelessRelayAccessory			mRelay,	mAddRelay;

	private Thread					mthread_send;
	private volatile boolean		mblnThreadStop;
	/**
	 * Loop turns of the sender thread; a packet goes out only when it is 0, and it wraps back to 0
	 * after passing 40.
	 */
	private int						mintThreadCount;
	private int	oldOrientation = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hgboxwa_setting_relay);
		
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		mintDevNo = getIntent().getIntExtra("DEVICE_NO", -1);
		mAddRelay = (CSTBCore.DeviceWirelessRelayAccessory)getIntent().getSerializableExtra("ADD_ACC");
		// Without a DEVICE extra a fresh device object is built, so later reads of mac and box_mac
		// have an object to use.
		if(mDevice == null) {
			mDevice = new CSTBDeviceInfo((short) 310);
		}
		// For an add the relay comes from ADD_ACC or is new; for an edit it is the array element
		// itself, so edits written on back change that entry inside mDevice directly.
		if(mintDevNo < 0) {
			if(mAddRelay == null) {
				mRelay = new CSTBCore.DeviceWirelessRelayAccessory();
			}
			else {
				mRelay = mAddRelay;
			}
		}
		else {
			mRelay = mDevice.devHGBoxWA.hgboxwa_relays[mintDevNo];
		}
		
		editName = (EditTextByteLength)findViewById(R.id.editName_user_hgboxwa_setting_relay);
		spinRestoreTime = (Spinner)findViewById(R.id.spinRestoreTime_user_hgboxwa_setting_relay);
		spinDelayTime = (Spinner)findViewById(R.id.spinDelayTime_user_hgboxwa_setting_relay);

		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_hgboxwa_setting_relay);
		
		// The saved name is cut or zero-padded to 32 bytes in onBackPressed; this cap is set one
		// below that size.
		editName.setMaxByteLength(31);
		
		mblnNeedReturnToMainPage = false;
		
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		
		mRecNotify = new Receive_Foreground(this);
		
		// The selected position of each spinner is stored as the relay's restore_time or
		// delay_time byte, so the entries must keep this order; for example, position 3 is 5秒.
		ArrayAdapter<String> vList = new ArrayAdapter<>(this, R.layout.simple_spinner_item_fix,
				new String[]{"不復歸", "1秒", "3秒", "5秒", "10秒", "20秒", "30秒",
				"60秒","90秒","120秒","150秒","180秒","240秒",
				"300秒","360秒","420秒","480秒","540秒","600秒"});
		vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinRestoreTime.setAdapter(vList);
		
		ArrayAdapter<String> vList2 = new ArrayAdapter<>(this, R.layout.simple_spinner_item_fix,
				new String[]{"不延遲", "1秒", "3秒", "5秒", "10秒", "20秒", "30秒",
				"60秒"});
		vList2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinDelayTime.setAdapter(vList2);
		
		mbRight = 0;
		
		switch(mintNodeKind){
		case 1:
			mbRight = mNodeData.localUserType;
			break;
		case 2:
			mbRight = mNodeData.serverUserType;
			break;
		case 3:
			mbRight = mNodeData.externalUserType;
			break;
		default:
			break;
		}
		
		if(ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth) mbRight = 1;//[For Debug] 使權限永遠是admin
		
		updateComponent();

		imgBack.setOnClickListener(onClick);
		findViewById(R.id.imgHome_user_hgboxwa_setting_relay).setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mRecNotify.startReceive();
		
		// Only connected kinds open the client, registering onRecv for replies and asking for this
		// one device's mac.
		if(mintNodeKind != 0) {
   			CSTBNetClient mClient = CSTBNetClient.getInstance();
   			long[] lngaDev = new long[1];
   			lngaDev[0] = mDevice.mac;
   			mClient.connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		mDialog.endLoadingLogo();
		// Both the flag and the interrupt stop the sender; the flag also covers the moment when
		// the thread is between its checks.
		mblnThreadStop = true;
		if(mthread_send != null && mthread_send.isAlive()) mthread_send.interrupt();
	
		if(mintNodeKind != 0) {
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.disconnect();
		}
		
		mRecNotify.stopReceive();
		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.imgBack_user_hgboxwa_setting_relay:		//return from this page
				onBackPressed();
				break;
			case R.id.imgHome_user_hgboxwa_setting_relay:
				setResult(-77);
				finish();
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// Offline pages and users without right 1 leave without checking or saving edits.
		if(mintNodeKind == 0 || mDevice == null) {
			super.onBackPressed();
			return;
		}
		if(mbRight != 1) {
			super.onBackPressed();
			return;
		}
	
		boolean	blnIsChange = false;
		//先檢查是否有異動
		String strName = editName.getText().toString();
		String strName_org = CommonUtils.getStrFromByteArray(mRelay.name);
		byte restore_timeIndex = (byte)spinRestoreTime.getSelectedItemPosition();
		byte delay_timeIndex = (byte)spinDelayTime.getSelectedItemPosition();
		
		// A difference in the name or in either spinner position counts as a change; for example,
		// moving the delay from 1秒 (position 1) to 不延遲 (position 0) makes delay_timeIndex 0
		// against a stored 1.
		if(!strName.equals(strName_org) || restore_timeIndex != mRelay.restore_time || delay_timeIndex != mRelay.delay_time) {
			blnIsChange = true;
		}
		if(!blnIsChange) {
			setResult(0);
			finish();
		}
		else {
			// The edits are written into mRelay before the user answers, so even the discard
			// choice leaves them in that object.
			mRelay.name = Arrays.copyOf(strName.getBytes(), 32);
			mRelay.restore_time = (byte)restore_timeIndex;
			mRelay.delay_time = (byte)delay_timeIndex;
			// The negative button starts sending; the positive button discards with
			// RESULT_CANCELED.
			mDialog.setOnClickListener_Negative(onDialogSendLeft);
			mDialog.setOnClickListener_Positive(onDialogSendRight);
			mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of -77 or lower are passed up and close this page too; other results mark the
		// return as coming from a child page.
		if(resultCode <= -77) {
			setResult(resultCode);
			finish();
		}else {
			mblnNeedReturnToMainPage = false;
		}
	}
	
	DialogInterface.OnClickListener onDialogSendLeft = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any earlier sender is stopped and waited on before a new one starts, so only one
			// thread resends at a time.
			if(mthread_send != null && mthread_send.isAlive()) {
				mthread_send.interrupt();
				mblnThreadStop = true;
				while(mthread_send.isAlive());
			}
			mthread_send = null;
			mblnThreadStop = false;
			mintThreadCount = 0;
			mthread_send = new Thread(mRunnable_send);
			
			mthread_send.start();
			mDialog.setOnTimeOutListener(onDialogTimeout);
			// If no reply ends the loading within 12 seconds, onDialogTimeout shows the timeout
			// message.
			mDialog.showLoadingLogo(12 * 1000);
		}
	};
	
	DialogInterface.OnClickListener onDialogSendRight = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(RESULT_CANCELED);
			finish();
		}
	};
	
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		
		@Override
		public void onTimeout() {
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			// Dismissing this alert closes the page with -77 through onDialogClick.
			mDialog.showAlertDialog(true, ActivityUserHGBoxWASettingRelay.this.getString(R.string.dialog_title_message), ActivityUserHGBoxWASettingRelay.this.getString(R.string.dialog_content_timeout));
			
		}
	};
	
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The same -77 result that onActivityResult passes upward when a child returns it.
			setResult(-77);
			finish();
		}
	};
	
	/**
	 * 連線接收Callback
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Packets for another connection kind are ignored; kinds 1 and 3 also require node
			// data.
			if(kindType != mintNodeKind) return ;

			//檢查是哪種kind要收哪種node data
			if(kindType == 1 || kindType == 3)
				if(nodeData == null) return;
			// baRecv[1] picks the message group and baRecv[2] the message type within it.
			switch(baRecv[1]) {
			case 0:
				switch(baRecv[2]) {
				case 28:
				case 66:
					CSTBCore idata=new CSTBCore(baRecv);
					CSTBCore.HGBoxDeviceSetting idev=new CSTBCore.HGBoxDeviceSetting();
					idev.Byte256ToPkg(idata.data);
					if(idev.identify.box_mac == mDevice.box_mac && idev.identify.kit_mac == mDevice.mac) {
						if(idev.identify.device_id != mDevice.device_id) {
						}
					}
					break;
				case 118:
					CSTBCore iData = new CSTBCore(baRecv);
					CSTBCore.DeviceOnlineStatus idev_s = new CSTBCore.DeviceOnlineStatus();
					idev_s.Byte256ToPkg(iData.data);
					// An offline report for this device's box mac and kit mac stops the sender and
					// shows the disconnect alert.
					if(idev_s.is_online == 0 && mDevice.box_mac == idev_s.identify.box_mac && mDevice.mac == idev_s.identify.kit_mac) {
						mDialog.endLoadingLogo();
						mblnThreadStop = true;
						if(mthread_send != null && mthread_send.isAlive()) mthread_send.interrupt();
						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(true, ActivityUserHGBoxWASettingRelay.this.getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
					}						
					break;
				case 126:
					if(mintNodeKind == 2) {
						CSTBCore idata3 = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev3 = new CSTBCore.ResultBack();
						idev3.Byte256ToPkg(idata3.data);
						// For kind 2, a result of 1 for this node's mac is handled the same way as
						// the device going offline.
						if(idev3.result == 1 && idev3.mac == mNodeData.mac) {
							mDialog.endLoadingLogo();
							mblnThreadStop = true;
							if(mthread_send != null && mthread_send.isAlive()) mthread_send.interrupt();
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, ActivityUserHGBoxWASettingRelay.this.getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
						}
					}
					break;
				}
				break;
			case 3:
				switch(baRecv[2]) {
				case 10:
				case 12:
					mDialog.endLoadingLogo();
					// Replies count only while a send is in progress, so a reply arriving after
					// the thread stops changes nothing.
					if(mthread_send != null && mthread_send.isAlive()) {
						mblnThreadStop = true;
						mthread_send.interrupt();
						// For type 12 the relay goes into the first null slot; if no slot is null
						// the array stays unchanged and the result is still returned.
						if(baRecv[2] == 12) {
							for(int i = 0 ; i < mDevice.devHGBoxWA.hgboxwa_relays.length ; i ++) {
								if(mDevice.devHGBoxWA.hgboxwa_relays[i] == null) {
									mDevice.devHGBoxWA.hgboxwa_relays[i] = mRelay;
									break;
								}
							}
						}
						// The caller gets the whole device back, with DEVICE_NO still -1 for an
						// add.
						Intent idata=new Intent();
						idata.putExtra("DEVICE", mDevice);
						idata.putExtra("DEVICE_NO", mintDevNo);
						setResult(RESULT_OK, idata);
						finish();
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
	// 定時重送relay設定、直到收到回應或被中止
	Runnable mRunnable_send = new Runnable() {
		
		@Override
		public void run() {

			if(mDevice != null) {
				// Each turn sleeps 60 ms and the counter cycles from 0 to 40, so packets go out on
				// turns 1, 42, 83 and so on, about every 2.5 s. Within the 12 s loading timeout
				// that makes about five sends.
				while(!Thread.interrupted() && !mblnThreadStop) {
					try{
						Thread.sleep(60);
					} catch (InterruptedException e) {}
					// Checked again after the sleep, so a stop that arrives during the sleep sends
					// nothing more.
					if(mblnThreadStop) return;

					if(mintThreadCount == 0) {
						CSTBCore icmd = new CSTBCore();
						icmd.interface_type = 3;
						// Edits use command type 9 and adds use command type 11.
						if(mintDevNo>=0){
							icmd.command_type = 9;
						} else {
							icmd.command_type = 11;
						}

						// The flag byte is set on every send before packing, and 82 is the size
						// declared for the packed data.
						mRelay.setting_flag = (byte)0x1A;
						icmd.data = mRelay.PkgToByte256();
						icmd.data_size = 82;
						CSTBNetClient mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());
		       		}

		       		mintThreadCount ++;
		       		if(mintThreadCount > 40) mintThreadCount = 0;
				}
			}
		}
	};
	
	private void updateComponent(){
		// Fields are filled for an existing relay or a relay supplied in ADD_ACC. When adding a new
		// relay, the name stays empty and both spinners stay at position 0.
		if(mDevice != null && (mintDevNo >= 0 || mAddRelay != null)) {
			// Users without right 1 can see the fields but cannot change them.
			if(mbRight != 1){
				editName.setEnabled(false);
				spinRestoreTime.setEnabled(false);
				spinDelayTime.setEnabled(false);
			}

			if(mintDevNo<0 && mAddRelay == null){
				editName.setText("Relay");
			} else{
				editName.setText(CommonUtils.getStrFromByteArray(mRelay.name));
			}
			// The stored bytes are used directly as spinner positions, the same mapping that
			// onBackPressed writes back.
			spinRestoreTime.setSelection(mRelay.restore_time);
			spinDelayTime.setSelection(mRelay.delay_time);
		}
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig) { 
		super.onConfigurationChanged(newConfig);
		// Only a real orientation change updates the remembered value.
		if(oldOrientation != newConfig.orientation) { // 當螢幕切換旋轉時
			
			int thisOrientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
			
		}
	}
}
