/*
 * Edits two settings of a type-316 motor device, a reverse toggle and a restore time chosen from
 * 0, 1, 3, 5 or 10 seconds, on a working copy (mDevice) checked against a baseline (mDevice_org).
 * The node, kind and device come from the Intent. For a nonzero kind, onResume connects
 * CSTBNetClient for that one device mac and onPause disconnects. Connection and receive callbacks
 * refresh the device or the baseline, or end the screen with an error dialog. Leaving with changes
 * lets the user start a thread that resends a set command until a reply with command 30 finishes
 * the screen with RESULT_OK and the edited device; result -77 is passed upward instead.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBCore.DeviceOnlineStatus;
import com.box.satrizon.netservice.CSTBCore.MotorRotatingControllerDeviceSetting;
import com.box.satrizon.netservice.CSTBCore.ResultBack;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.netservice.CSTBNetServiceMember.InfoData;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityUserMotorSetting extends Activity {
	public static final String	TAG	= "ActivityUserMotorSetting";
	/**
	 * Device types that onRecv accepts in setting reports; its only entry matches the type used to
	 * build a new device in onCreate.
	 */
	public static final short[] TARGETDEVTYPES = new short[] {
			316
	};
	
	/**
	 * Set only by onConfigurationChanged; stays -1 until the first configuration change arrives.
	 */
	private int									oldOrientation = -1;
	private DialogUtils							mDialog;
	private Receive_Foreground					mRecNotify;
	
	/**
	 * Node and kind used for connecting; onConnectComplete replaces both with what the client
	 * reports, so later sends and filters follow the live connection.
	 */
	CSTBNetServiceMember.InfoData				mNodeData;
	/**
	 * Kind 0 means no connection is ever made: onResume and onPause skip the client and back
	 * navigation leaves without comparing.
	 */
	private int									mintNodeKind;
	private CSTBDeviceInfo						mDevice;
	/**
	 * Baseline used by onBackPressed to detect edits; onRecv overwrites it when the device reports
	 * different settings, and onConnectComplete resets it after importing fresh data.
	 */
	private CSTBDeviceInfo						mDevice_org;
	
	ToggleButton								tbtnReverseOC;
	Spinner										spinRelay1;
	
	/**
	 * True only while updateComponent sets widgets from code, so onItemSelected ignores selections
	 * that did not come from the user.
	 */
	private boolean								mblnNotTriggerOnItem;
	/**
	 * Spinner position that updateComponent just set. Spinner reports a selection later, after the
	 * flag above is already cleared, so the first callback at this position is skipped and the
	 * value then returns to -1.
	 */
	private int									mintShownRestorePos = -1;
	/**
	 * Armed by every onStart; if onStart runs again without an onActivityResult in between to
	 * clear it, the screen finishes with -77.
	 */
	private boolean								mblnNeedReturnToMainPage;
	/**
	 * When true, the next onConnectComplete keeps the local device instead of importing from the
	 * node list, and clears the flag.
	 */
	private boolean								mblnIsSkipUpdateDev;
	/**
	 * Delayed reconnect handler; non-null means one retry is already pending, which makes the next
	 * connect failure show its error at once.
	 */
	private ErrorMessageDelayHandler			mErrorUse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_motor_setting);
		LogCollect.d(TAG, "onCreate");
		
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);
		mNodeData = (InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		// Kind 0 builds a fresh type-316 device with restore time 5, which updateComponent shows
		// as spinner index 3, replacing any device from the Intent.
		if (mintNodeKind == 0) {
			mDevice = new CSTBDeviceInfo((short) 316);
			mDevice.devMotor.motor_restore_time = 5;
		}
		if (mDevice != null) {
			// The baseline must be a separate copy so that edits to mDevice show up as differences
			// when compare runs.
			mDevice_org = mDevice.copy();
		}
		mblnNeedReturnToMainPage = false;
		mblnNotTriggerOnItem = false;
		
		ImageView imgBack = (ImageView)	findViewById(R.id.imgBack_user_motor_setting);
		tbtnReverseOC = (ToggleButton) findViewById(R.id.togglebtnReverseOC_user_motor_setting);
		spinRelay1 = (Spinner) findViewById(R.id.spinRelay1_user_motor_setting);
		TextView txtVersion = (TextView) findViewById(R.id.txtVersion_user_motor_setting);
		mblnIsSkipUpdateDev = false;
		
		// The order of these entries is the contract for both updateComponent and onItemSelected:
		// index 0 to 4 stands for 0, 1, 3, 5 and 10 seconds, with index 0 labelled by a reset
		// string.
		ArrayAdapter<String> vList = new ArrayAdapter<String>(
			      this, R.layout.simple_spinner_item_fix,
			      new String[]{ 
			    		  this.getString(R.string.act_user_overheaddoor2_setting_reset_0),
			    		  "1秒", "3秒", "5秒", "10秒" });
		vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinRelay1.setAdapter(vList);
		
		// Widgets are filled before the listener is attached; the skip logic in onItemSelected
		// still covers the selection callback that Spinner delivers afterwards.
		updateComponent();
		txtVersion.setText(new StringBuilder(this.getString(R.string.act_user_version_ver)).append("\t").append(CommonUtils.getStrFromByteArray(mDevice.version)));

		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		findViewById(R.id.imgHome_user_motor_setting).setOnClickListener(onClick);
		spinRelay1.setOnItemSelectedListener(onItemSelected);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here so that a send thread started after resuming is not stopped at once by the
		// flag that onPause set.
		mblnThreadStop = false;
		mRecNotify.startReceive();
		if (mintNodeKind != 0) {
			long[] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			CSTBNetClient.getInstance().connect(this.getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mDialog.endLoadingLogo();
		// Stops the send thread and any pending retry before the client disconnects, so no command
		// or retry runs while the screen is paused.
		mblnThreadStop = true;
		if (mthread_send != null && mthread_send.isAlive()) {
			mthread_send.interrupt();
		}
		if (mintNodeKind != 0) {
			CSTBNetClient.getInstance().disconnect();
		}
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
		if (mintNodeKind == 0) {
			super.onBackPressed();
		} else {
			// The toggle has no listener, so its state reaches the device only here, just before
			// the change check.
			if (mDevice != null) {
				if (tbtnReverseOC.isChecked()) {
					mDevice.devMotor.motor_enable_reverse = 1;
				} else {
					mDevice.devMotor.motor_enable_reverse = 0;
				}
				
				// 判斷資料是否改變
				if (mDevice.compare(mDevice_org, mDevice_org.main_type)) {
					super.onBackPressed();
				} else {
					mDialog.setOnClickListener_Negative(onDialogSendLeft);
					mDialog.setOnClickListener_Positive(onDialogSendRight);
					mDialog.showAlertDialog(
							false, 
							getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A -77 from a child screen is passed on to this screen's caller; any other result clears
		// the flag so the coming onStart does not finish this screen.
		if (resultCode == -77) {
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (oldOrientation != newConfig.orientation) {
			oldOrientation = newConfig.orientation;
		}
	}
	
	/**
	 * Maps the stored restore time to a spinner index, for example 3 seconds to index 2. A value
	 * with no entry, such as 7, shows index 0 while the device keeps 7 until the user picks
	 * another entry.
	 */
	private void updateComponent() {
		if (mDevice != null) {
			mblnNotTriggerOnItem = true;
			if (mDevice.devMotor.motor_enable_reverse != 0) {
				tbtnReverseOC.setChecked(true);
			} else {
				tbtnReverseOC.setChecked(false);
			}
			switch (mDevice.devMotor.motor_restore_time) {
			case 0:
				spinRelay1.setSelection(0);
				break;
			case 1:
				spinRelay1.setSelection(1);
				break;
			case 3:
				spinRelay1.setSelection(2);
				break;
			case 5:
				spinRelay1.setSelection(3);
				break;
			case 10:
				spinRelay1.setSelection(4);
				break;
			default:
				spinRelay1.setSelection(0);
				break;
			}
			// Records the position set by code so that the delayed selection callback for it is
			// ignored.
			mintShownRestorePos = spinRelay1.getSelectedItemPosition();
			mblnNotTriggerOnItem = false;
		}
	}
	
	/**
	 * Sends command 122 whose 8 data bytes are the node mac, lowest byte first: a mac of
	 * 0xAABBCCDDEEFF gives data[0]=0xFF through data[5]=0xAA, with data[6] and data[7] zero.
	 */
	private void sendServerConnectToBox(InfoData node) {
		if (node != null) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 122;
			icmd.data_size = (short) 8;
			long thisMac = node.mac;
			icmd.data[0] = (byte) ((thisMac >> 0) & 0xff);
			icmd.data[1] = (byte) ((thisMac >> 8) & 0xff);
			icmd.data[2] = (byte) ((thisMac >> 16) & 0xff);
			icmd.data[3] = (byte) ((thisMac >> 24) & 0xff);
			icmd.data[4] = (byte) ((thisMac >> 32) & 0xff);
			icmd.data[5] = (byte) ((thisMac >> 40) & 0xff);
			icmd.data[6] = (byte) ((thisMac >> 48) & 0xff);
			icmd.data[7] = (byte) ((thisMac >> 56) & 0xff);
			CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
		}
	}
	
	View.OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBack_user_motor_setting:
				onBackPressed();
				break;
			// Home skips the change check and returns -77 at once.
			case R.id.imgHome_user_motor_setting:
				setResult(-77);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	AdapterView.OnItemSelectedListener onItemSelected = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The saved position is used only once: it is read and then cleared before any check,
			// so a later user pick of the same index is handled.
			boolean blnIsShownPos = (position == mintShownRestorePos);
			mintShownRestorePos = -1;
			if (mDevice != null && !mblnNotTriggerOnItem && !blnIsShownPos) {
				switch (parent.getId()) {
				case R.id.spinRelay1_user_motor_setting:
					// This switch is the inverse of updateComponent's mapping; for example, index
					// 4 stores 10 seconds.
					switch (position) {
					case 0:
						mDevice.devMotor.motor_restore_time = 0;
						break;
					case 1:
						mDevice.devMotor.motor_restore_time = 1;
						break;
					case 2:
						mDevice.devMotor.motor_restore_time = 3;
						break;
					case 3:
						mDevice.devMotor.motor_restore_time = 5;
						break;
					case 4:
						mDevice.devMotor.motor_restore_time = 10;
						break;
					default:
						mDevice.devMotor.motor_restore_time = 0;
						break;
					}
					break;
				default:
					break;
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, InfoData nodeData, int kindType, int server_no) {
			// Drops packets from a different kind, and drops packets for kinds 1 and 3 that arrive
			// without node data; baRecv[1] is the message type and baRecv[2] the command.
			if (kindType != mintNodeKind || (kindType == 1 && nodeData == null) || (kindType == 3 && nodeData == null)) return;
			switch (baRecv[1]) { //msg type
			case 0:
				// Command 30 closes the screen only while the send thread is alive, so a reply
				// arriving before the user confirms sending is ignored.
				if (baRecv[2] == 30) {
					mDialog.endLoadingLogo();
					if (mthread_send != null && mthread_send.isAlive()) {
						mblnThreadStop = true;
						mthread_send.interrupt();
						Intent idata = new Intent();
						idata.putExtra("DEVICE", mDevice);
						setResult(RESULT_OK, idata);
						finish();
					}
				} else if (baRecv[2] == 28 || baRecv[2] == 66) {
					CSTBCore idata = new CSTBCore(baRecv);
					MotorRotatingControllerDeviceSetting idev = new MotorRotatingControllerDeviceSetting();
					idev.Byte256ToPkg(idata.data);
					// A setting report counts only when box mac, kit mac and device id all match
					// the baseline and its type is in TARGETDEVTYPES; it then updates the baseline
					// alone, so the user's edits in mDevice survive but are compared against the
					// new values.
					if (idev.identify.box_mac == mDevice_org.box_mac && idev.identify.kit_mac == mDevice_org.mac && idev.identify.device_id == mDevice_org.device_id) {
						boolean blnIsNotThisType = true;
						for (int i = 0 ; i < TARGETDEVTYPES.length ; i ++) {
							if (idev.identify.device_type == TARGETDEVTYPES[i]) {
								blnIsNotThisType = false;
								break;
							}
						}
						if (!blnIsNotThisType) {
							CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
							iPkg.importPKG(idev);
							if (iPkg.compare(mDevice_org, idev.identify.device_type) == false) {
								mDevice_org.importPKG(idev);
							}
						}
					}
				} else if (baRecv[2] == 126) {
					// The server result applies only to kind 2; result 1 for this node stops
					// sending and shows error code 4, whose button returns -77.
					if (mintNodeKind == 2) {
						CSTBCore idata = new CSTBCore(baRecv);
						ResultBack idev = new ResultBack();
						idev.Byte256ToPkg(idata.data);
						if (idev.result == 1 && idev.mac == mNodeData.mac) {
							mblnThreadStop = true;
							if (mthread_send != null && mthread_send.isAlive()) {
								mthread_send.interrupt();
							}
							mDialog.endLoadingLogo();
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(
									true, 
									getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(ActivityUserMotorSetting.this.getApplicationContext(), 4));
						}
					}
				} else if (baRecv[2] == 118) {
					CSTBCore idata = new CSTBCore(baRecv);
					DeviceOnlineStatus idev = new DeviceOnlineStatus();
					idev.Byte256ToPkg(idata.data);
					// An offline report for this box and kit ends sending and shows the same error
					// 4 dialog.
					if (idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
						mblnThreadStop = true;
						if (mthread_send != null && mthread_send.isAlive()) {
							mthread_send.interrupt();
						}
						mDialog.endLoadingLogo();
						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(
								true, 
								getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(ActivityUserMotorSetting.this.getApplicationContext(), 4));
					}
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
		public void onConnectFail(int errorType, InfoData nodeData, int kindType) {
			// Failures for another node or kind are ignored; any failure stops the send thread.
			if (nodeData == null || nodeData.mac != mNodeData.mac || mintNodeKind != kindType) return;
			mblnThreadStop = true;
			if (mthread_send != null && mthread_send.isAlive()) {
				mthread_send.interrupt();
			}
			if (mErrorUse != null) {
				// When a retry is already pending, adding 10000 forces the direct-error branch.
				// For example, error 3 becomes 10003, and the dialog shows code 3 after the 10000
				// is subtracted.
				errorType += 10000; // 不檢查輪詢是否有效
			}
			if (errorType >= 10000) {
				mDialog.endLoadingLogo();
				errorType = errorType - 10000;
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(
						true, 
						getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(ActivityUserMotorSetting.this.getApplicationContext(), errorType));
			} else if (mErrorUse == null || !mErrorUse.isAlive()) {
				if (!mDialog.isLoadingLogoAlive()) {
					mDialog.showLoadingLogo();
				}
				long[] lngaDev = new long[1];
				lngaDev[0] = mDevice.mac;
				mErrorUse = new ErrorMessageDelayHandler(ActivityUserMotorSetting.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
				mErrorUse.start();
			}
		}
		@Override
		public void onConnectComplete(InfoData nodeData, int kindType) {
			if (nodeData == null) return;
			// A completed connection clears the pending retry, so a later failure again starts a
			// delayed retry rather than showing an error.
			mErrorUse = null;
			mDialog.endLoadingLogo();
			mNodeData = nodeData;
			mintNodeKind = kindType;
			if (!mblnIsSkipUpdateDev) {
				ArrayList<CSTBDeviceInfo> listD = null;
				// Kind picks the device list: 1 is local, 3 is external and 2 is server; any other
				// kind leaves the list null and skips the refresh.
				if (kindType == 1) {
					listD = mNodeData.lstLocalDevice;
				} else if (kindType == 3) {
					listD = mNodeData.lstExternalDevice;
				} else if (kindType == 2) {
					listD = mNodeData.lstServerDevice;
				}
				if (listD != null) {
					CSTBDeviceInfo dev = null;
					Iterator<CSTBDeviceInfo> iterator = listD.iterator();
					while (iterator.hasNext()) {
						dev = iterator.next();
						// The device is matched by box mac, kit mac and device id; on a match,
						// both the working copy and the baseline are reset to the node's data,
						// which drops unsent edits.
						if (dev.box_mac == mDevice.box_mac && dev.mac == mDevice.mac && dev.device_id == mDevice.device_id) {
							mDevice.importData(dev);
							mDevice_org = mDevice.copy();
							updateComponent();
							break;
						}
					}
				}
			} else {
				mblnIsSkipUpdateDev = false;
			}
			int connectType = CSTBNetClient.getInstance().getConnectType();
			// Only connect types 2 and 3 are accepted; for kind 2 when the node is not yet
			// server-authorised, command 122 is sent. Any other type shows the error-mode dialog.
			if (connectType == 3 || connectType == 2) {
				if (mintNodeKind == 2 && !mNodeData.isServerAuth) {
					sendServerConnectToBox(mNodeData);
				}
			} else {
				mblnThreadStop = true;
				if (mthread_send != null && mthread_send.isAlive()) {
					mthread_send.interrupt();
				}
				mDialog.endLoadingLogo();
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(
						true, 
						getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
			}
		}
		@Override
		public void onLargeDataFail(String strIP, int intPort) {}
	};
	
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Every error dialog closes through here with -77.
			setResult(-77);
			finish();
		}
	};
	
	DialogInterface.OnClickListener onDialogSendLeft = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The old thread is interrupted and then busy-waited until it exits, so two senders
			// never run at once before the counters are reset.
			if (mthread_send != null && mthread_send.isAlive()) {
				mthread_send.interrupt();
				mblnThreadStop = true;
				while (mthread_send.isAlive());
			}
			mthread_send = null;
			mblnThreadStop = false;
			mintThreadCount = 0;
			mintThreadState = 0;
			mthread_send = new Thread(mRunnable_send);
			mthread_send.start();
			mDialog.setOnTimeOutListener(onDialogTimeout);
			// The timeout listener is registered before the 8000 ms loading logo starts, so a
			// missing reply 30 ends in the timeout dialog.
			mDialog.showLoadingLogo(8000L);
		}
	};
	
	DialogInterface.OnClickListener onDialogSendRight = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(0);
			finish();
		}
	};
	
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			// Clears all other buttons so the only action left returns -77.
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(
					true, 
					getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////// Threads Variables /////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// send data
	private Thread							mthread_send;	//傳送資料執行緒
	/**
	 * Volatile because the UI thread and callbacks set it while the send thread polls it.
	 */
	private volatile boolean				mblnThreadStop;		//停止執行緒
	/**
	 * Ticks since the last send: a send happens at 0, and the count runs up to 41 before wrapping
	 * back to 0.
	 */
	private int								mintThreadCount;	//傳送的時間差
	/**
	 * The send thread acts only in state 0, which onDialogSendLeft sets before starting it.
	 */
	private int								mintThreadState;	//執行緒狀態
	
	Runnable mRunnable_send = new Runnable()
	{
		@Override
		public void run()
		{
			// About every 60 ms: sleep, recheck the stop flag, then act on the state; an interrupt
			// during the sleep is swallowed, and the flag or the next loop test ends the loop.
			while(!Thread.interrupted() && mblnThreadStop == false){
				try {
					Thread.sleep(60);
				} catch (InterruptedException e) {}
				if(mblnThreadStop == true){
					break;
				}
				
				// 執行緒 by 狀態初始值
				switch (mintThreadState)
				{
				case 0:
				{
					// Sends when the count is 0, that is once every 41 ticks (about 2.5 s), so
					// roughly four sends fit within the 8 s loading timeout. The device exports
					// its current fields, and enable_flag marks which of them the command carries.
					if (mintThreadCount == 0) {
						CSTBCore icmd = new CSTBCore();
						icmd.interface_type = 0;
						icmd.command_type = 29;
						MotorRotatingControllerDeviceSetting idev = new MotorRotatingControllerDeviceSetting();
						mDevice.exportPKG(idev);
						idev.enable_flag = 0x00000002 | 0x00000020 | 0x00000080 | 0x00002000;
						icmd.data = idev.PkgToByte256();
						icmd.data_size = (byte) idev.size;
						CSTBNetClient mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());
					}
					mintThreadCount = mintThreadCount + 1;
					if (mintThreadCount > 40) {
						mintThreadCount = 0;
					}
				}
				default:
					break;
				}
			}
		}
	};
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////// Main Handler //////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// No message type has a case, so every message reaches default and nothing happens.
			switch (msg.what) {
			default:
				break;
			}
		}
	}; // end Handler
}
