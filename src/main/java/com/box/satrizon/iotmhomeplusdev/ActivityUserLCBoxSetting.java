/*
 * Shows and edits the settings of one controller device passed in by intent: an alert switch,
 * three sensor switches and five relay restore-time spinners, all written into mDevice while
 * mDevice_org keeps the last loaded or reported state for change detection. When the user goes
 * back with unsent changes, a dialog offers to send them; sending starts a background thread that
 * repeats a setting command every few seconds and switches to an extended-setting command when
 * onRecv sees the first acknowledgment. A final acknowledgment returns RESULT_OK with the edited
 * device. The network connection opens in onResume and closes in onPause, except for node kind 0,
 * which works offline on a default device. The send thread and the network listeners share
 * mblnThreadStop, mintThreadState and mintThreadCount.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;

/**
 * 為控制盒設定頁
 */
public class ActivityUserLCBoxSetting extends Activity{
	
	/**
	 * Log tag passed to LogCollect in onCreate.
	 */
	public static final String TAG = "ActivityUserLCBoxSetting";
	
	/**
	 * 目標裝置類型
	 */
	public static final short[] TARGETDEVTYPES = {
		15, 307,
	};
	/**
	 * Request code for the sensor and relay sub-pages; onActivityResult imports a returned DEVICE
	 * only for this code, while the network info page is started with 0.
	 */
	public static final int CODE_USER_SUB_SETTING = 62;
	/**----營運盒子資訊----*/
	CSTBNetServiceMember.InfoData mNodeData;
	/**----營運盒子種類----*/
	private int mintNodeKind;
	/**----裝置資訊----*/
	private CSTBDeviceInfo mDevice;
	/**
	 * Baseline for the back-button comparison: copied from mDevice in onCreate and on each connect
	 * refresh, and overwritten by matching setting reports arriving in onRecv.
	 */
	private CSTBDeviceInfo mDevice_org;
	/**----顯示對話盒----*/
	private DialogUtils mDialog;
	/**
	 * Started in onResume and stopped in onPause.
	 */
	private Receive_Foreground mRecNotify;
	/**----記錄螢幕狀態----*/
	private int oldOrientation = -1;
	
	/**----Boolean----*/
	private boolean mblnNeedReturnToMainPage, mblnThreadStop, mblnNotTriggerOnItem, mblnIsSkipUpdateDev;
	
	/**----傳送時等待回應的執行緒----*/
	private Thread mthread_send;
	/**
	 * State picks which command the send thread repeats (0 for the setting, 1 for the extended
	 * setting). Count paces resends: the thread ticks about every 60 ms and sends only at count 0,
	 * and the count wraps after passing 40, so a command repeats every 41 ticks, roughly 2.5 s.
	 */
	private int mintThreadState, mintThreadCount;
	
	/**
	 * Non-null while a delayed connect retry is in progress; a second failure seen during that
	 * time shows an error dialog instead of retrying again.
	 */
	private ErrorMessageDelayHandler mErrorUse;
	
	/**
	 * tbtnAlert mirrors bit 0x80 of lcbox_enable_notify and is written back into the device only
	 * in onBackPressed; the sensor toggles are written back on every click.
	 */
	ToggleButton tbtnAlert, tbtnSensor1, tbtnSensor2, tbtnSensor3;
	TextView txtSensor1, txtSensor2, txtSensor3;
	TextView txtRelay1, txtRelay2, txtRelay3, txtRelay4, txtRelay5;
	Spinner spinRelay1, spinRelay2, spinRelay3, spinRelay4, spinRelay5;
	
	/**----動作----**/
	/**
	 * Click監聽。
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Row clicks open sub-pages that receive the current edited mDevice, so unsaved edits
			// carry over; toggle clicks edit mDevice in place.
			switch(v.getId()){
			// Sensor rows pass DEVICE_NO 1 to 3, and relay rows pass 1 to 5, all under
			// CODE_USER_SUB_SETTING.
			case R.id.llayoutSensor1_user_lcbox_setting:
				Intent it = new Intent(ActivityUserLCBoxSetting.this, ActivityUserLCBoxSettingSensor.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("DEVICE_NO", 1);
				startActivityForResult(it, CODE_USER_SUB_SETTING);
				break;
			case R.id.togglebtnSensor1_user_lcbox_setting:
				if(mDevice != null){
					// The bit is inverted relative to the toggle: checked clears the bit and
					// unchecked sets it. For example, a setting of 0x05 shows sensors 1 and 3
					// unchecked and sensor 2 checked. updateComponent applies the same inversion.
					if(tbtnSensor1.isChecked()){
						mDevice.devLCBox.lcbox_sensor_setting &= ~(0x01);
					}else{
						mDevice.devLCBox.lcbox_sensor_setting |= 0x01;
					}
				}
				break;
				
			case R.id.llayoutSensor2_user_lcbox_setting:
				it = new Intent(ActivityUserLCBoxSetting.this, ActivityUserLCBoxSettingSensor.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("DEVICE_NO", 2);
				startActivityForResult(it, CODE_USER_SUB_SETTING);
				break;
			case R.id.togglebtnSensor2_user_lcbox_setting:
				if(mDevice != null){
					if(tbtnSensor2.isChecked()){
						mDevice.devLCBox.lcbox_sensor_setting &= ~(0x02);
					}else{
						mDevice.devLCBox.lcbox_sensor_setting |= 0x02;
					}
				}
				break;
				
			case R.id.llayoutSensor3_user_lcbox_setting:
				it = new Intent(ActivityUserLCBoxSetting.this, ActivityUserLCBoxSettingSensor.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("DEVICE_NO", 3);
				startActivityForResult(it, CODE_USER_SUB_SETTING);
				break;
			case R.id.togglebtnSensor3_user_lcbox_setting:
				if(mDevice != null){
					if(tbtnSensor3.isChecked()){
						mDevice.devLCBox.lcbox_sensor_setting &= ~(0x04);
					}else{
						mDevice.devLCBox.lcbox_sensor_setting |= 0x04;
					}
				}
				break;
			case R.id.llayoutRelay1_user_lcbox_setting:
				it = new Intent(ActivityUserLCBoxSetting.this, ActivityUserLCBoxSettingRelay.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("DEVICE_NO", 1);
				startActivityForResult(it, CODE_USER_SUB_SETTING);
				break;
			case R.id.llayoutRelay2_user_lcbox_setting:
				it = new Intent(ActivityUserLCBoxSetting.this, ActivityUserLCBoxSettingRelay.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("DEVICE_NO", 2);
				startActivityForResult(it, CODE_USER_SUB_SETTING);
				break;
			case R.id.llayoutRelay3_user_lcbox_setting:
				it = new Intent(ActivityUserLCBoxSetting.this, ActivityUserLCBoxSettingRelay.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("DEVICE_NO", 3);
				startActivityForResult(it, CODE_USER_SUB_SETTING);
				break;
			case R.id.llayoutRelay4_user_lcbox_setting:
				it = new Intent(ActivityUserLCBoxSetting.this, ActivityUserLCBoxSettingRelay.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("DEVICE_NO", 4);
				startActivityForResult(it, CODE_USER_SUB_SETTING);
				break;
			case R.id.llayoutRelay5_user_lcbox_setting:
				it = new Intent(ActivityUserLCBoxSetting.this, ActivityUserLCBoxSettingRelay.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("DEVICE_NO", 5);
				startActivityForResult(it, CODE_USER_SUB_SETTING);
				break;
				
			// The version label opens the network info page with request code 0, whose result only
			// sets the skip-refresh flag.
			case R.id.txtVersion_user_lcbox_setting:
				Intent it_NetInfo = new Intent(ActivityUserLCBoxSetting.this, ActivityUserDeviceNetInfo.class);
				it_NetInfo.putExtra("DEVICE", mDevice);
				it_NetInfo.putExtra("NODE", mNodeData);
				it_NetInfo.putExtra("KIND", mintNodeKind);
				startActivityForResult(it_NetInfo, 0);
				break;
				
			// Routed through onBackPressed so the unsaved-changes prompt still applies.
			case R.id.imgBack_user_lcbox_setting:
				onBackPressed();
				break;
				
			// Result -77 unwinds the page stack: onActivityResult here (and in any caller handling
			// it the same way) re-sets -77 and finishes.
			case R.id.imgHome_user_lcbox_setting:
				setResult(-77);
				finish();
				break;
			}		
		}
	};
	
	AdapterView.OnItemSelectedListener onItemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// mblnNotTriggerOnItem is true while updateComponent sets selections programmatically,
			// so those callbacks do not write back into the device.
			if((mDevice != null) && !mblnNotTriggerOnItem){
				switch(parent.getId()){
				case R.id.spinRelay1_user_lcbox_setting:
					// Position maps to seconds: 0→1, 1→3, 2→5, 3→10, and the last entry (4) maps
					// to 0. updateComponent inverts this, showing position 4 for any stored value
					// outside 1, 3, 5 and 10, and picking that entry then stores 0.
					switch(position){
					case 0:
						mDevice.devLCBox.lcbox_restore_time1 = 1;
						break;
					case 1:
						mDevice.devLCBox.lcbox_restore_time1 = 3;
						break;
					case 2:
						mDevice.devLCBox.lcbox_restore_time1 = 5;
						break;
					case 3:
						mDevice.devLCBox.lcbox_restore_time1 = 10;
						break;
					default:
						mDevice.devLCBox.lcbox_restore_time1 = 0;
						break;
					}
					break;
				case R.id.spinRelay2_user_lcbox_setting:
					switch(position){
					case 0:
						mDevice.devLCBox.lcbox_restore_time2 = 1;
						break;
					case 1:
						mDevice.devLCBox.lcbox_restore_time2 = 3;
						break;
					case 2:
						mDevice.devLCBox.lcbox_restore_time2 = 5;
						break;
					case 3:
						mDevice.devLCBox.lcbox_restore_time2 = 10;
						break;
					default:
						mDevice.devLCBox.lcbox_restore_time2 = 0;
						break;
					}
					break;
				case R.id.spinRelay3_user_lcbox_setting:
					switch(position){
					case 0:
						mDevice.devLCBox.lcbox_restore_time3 = 1;
						break;
					case 1:
						mDevice.devLCBox.lcbox_restore_time3 = 3;
						break;
					case 2:
						mDevice.devLCBox.lcbox_restore_time3 = 5;
						break;
					case 3:
						mDevice.devLCBox.lcbox_restore_time3 = 10;
						break;
					default:
						mDevice.devLCBox.lcbox_restore_time3 = 0;
						break;
					}
					break;
				case R.id.spinRelay4_user_lcbox_setting:
					switch(position){
					case 0:
						mDevice.devLCBox.lcbox_restore_time4 = 1;
						break;
					case 1:
						mDevice.devLCBox.lcbox_restore_time4 = 3;
						break;
					case 2:
						mDevice.devLCBox.lcbox_restore_time4 = 5;
						break;
					case 3:
						mDevice.devLCBox.lcbox_restore_time4 = 10;
						break;
					default:
						mDevice.devLCBox.lcbox_restore_time4 = 0;
						break;
					}
					break;
				case R.id.spinRelay5_user_lcbox_setting:
					switch(position){
					case 0:
						mDevice.devLCBox.lcbox_restore_time5 = 1;
						break;
					case 1:
						mDevice.devLCBox.lcbox_restore_time5 = 3;
						break;
					case 2:
						mDevice.devLCBox.lcbox_restore_time5 = 5;
						break;
					case 3:
						mDevice.devLCBox.lcbox_restore_time5 = 10;
						break;
					default:
						mDevice.devLCBox.lcbox_restore_time5 = 0;
						break;
					}
					break;
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};

	
	/**
	 * Default negative button for the error, timeout and offline dialogs; it leaves with -77.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};
	
	/**
	 * 裝置設定有變更時之對話盒。
	 * 送出按鈕。
	 */
	DialogInterface.OnClickListener onDialogSendLeft = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any previous send thread is stopped and waited for until it ends, so only one thread
			// ever drives the shared state and counters.
			if((mthread_send != null) && (mthread_send.isAlive())){
				mthread_send.interrupt();
				mblnThreadStop = true;
				while(mthread_send.isAlive()){};
			}
			mthread_send = null;
			// Resetting the flag, state and count makes the new thread start in state 0 and send
			// on its first tick.
			mblnThreadStop = false;
			mintThreadCount = 0;
			mintThreadState = 0;
			mthread_send = new Thread(mRunnable_send);
			mthread_send.start();

			// If no completion (0xB5) ends the loading logo within 8000 ms, onDialogTimeout shows
			// the timeout message.
			mDialog.setOnTimeOutListener(onDialogTimeout);
			mDialog.showLoadingLogo( 8000L );
		}
	};
	
	/**
	 * 裝置設定有變更時之對話盒。
	 * 取消按鈕(回上一頁)。
	 */
	DialogInterface.OnClickListener onDialogSendRight = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Discards the edits: RESULT_CANCELED with no DEVICE extra.
			setResult(RESULT_CANCELED);
			finish();
		}
	};
	
	/**
	 * 等待對話盒之回應逾時。
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			// The timeout alert offers only the negative button, which returns -77 through
			// onDialogClick.
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true,
					getString(R.string.dialog_title_message),
					getString(R.string.dialog_content_timeout));
		}
	};
	
	/**
	 * 等待傳送並取得資料執行緒。
	 */
	Runnable mRunnable_send = new Runnable() {
		public void run() {
			// The stop flag is checked again after the sleep because onPause, the receive listener
			// or a new send can set it while the thread sleeps. A caught InterruptedException
			// clears the interrupt status, so every caller that interrupts the thread also sets
			// mblnThreadStop.
			while(!Thread.interrupted()){
				if(mblnThreadStop){
					break;
				}else{
					try{ Thread.sleep(60);	} catch(InterruptedException e){}
					if(mblnThreadStop) {
						break;
					}else {
						// State 0 sends the device setting command; onRecv moves to state 1 on
						// acknowledgment 0x1e and resets the count to 0, so the extended setting
						// is sent on the next tick.
						switch(mintThreadState){
						case 0:
							if(mintThreadCount == 0){
								CSTBCore icmd = new CSTBCore();
								icmd.interface_type = 0;
								icmd.command_type = 0x1D;
								// The setting package class is chosen by main type (15 or 307),
								// and mDevice's values are exported into it before it is
								// serialized.
								switch(mDevice.main_type){
								case 15:{
									CSTBCore.IOTControllerDeviceSetting idev = new CSTBCore.IOTControllerDeviceSetting();
									mDevice.exportPKG(idev);
									idev.enable_flag = 1954;
									icmd.data = idev.PkgToByte256();
									icmd.data_size = -66;
								}	break;

								case 307:{
									CSTBCore.LCBoxDeviceSetting idev = new CSTBCore.LCBoxDeviceSetting();
									mDevice.exportPKG(idev);
									idev.enable_flag = 1954;
									icmd.data = idev.PkgToByte256();
									icmd.data_size = -66;
								}	break;
								}
								// Sent through the shared client singleton; this runs only on
								// ticks where the count is 0.
								CSTBNetClient mClient = CSTBNetClient.getInstance();
								mClient.sendData(icmd.toByteArray());
							}	mintThreadCount++;	if(mintThreadCount > 40){ mintThreadCount = 0;	}
							break;
							
						// The extended-setting command uses the same pacing; the thread keeps
						// resending until onRecv sees 0xB5 or another stop path sets the flag.
						case 1:
							if(mintThreadCount == 0){
								CSTBCore icmd = new CSTBCore();
								icmd.command_type = (byte)0xB4;
								CSTBCore.LCBoxDeviceExtSetting idev = new CSTBCore.LCBoxDeviceExtSetting();
								mDevice.exportPKG(idev);
								idev.enable_flag = -1;
								icmd.data = idev.PkgToByte256();
								icmd.data_size = -50;
								
								CSTBNetClient mClient = CSTBNetClient.getInstance();
								mClient.sendData(icmd.toByteArray());
							}	mintThreadCount++;	if(mintThreadCount > 40)	mintThreadCount = 0;
							break;
						}
					}
				}
			}
		}
	};
	
	/**
	 * CSTBNetClient連線回應接收處理函式(onRecv)。
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, final int kindType, final int server_no) {
			// Only packets for the current connection kind are handled, and kinds 1 and 3 also
			// require node data.
			if(kindType == mintNodeKind){
				// 本地與外部連線時需有營運盒子資訊
				if( ((kindType != 1) || (nodeData != null)) &&
						((kindType != 3) || (nodeData != null))
						){
					// Byte 1 must be 0, and byte 2 then selects the command code.
					switch(baRecv[1]){
					case 0:
						switch(baRecv[2]){
						case (byte)0x1e:
							mintThreadState = 1;
							mintThreadCount = 0;
							break;
						// Completion: the loading logo always ends, but RESULT_OK with mDevice is
						// returned only while the send thread is still alive, so a late reply
						// after a stop just clears the logo.
						case (byte)0xB5:
							mDialog.endLoadingLogo();
							if((mthread_send != null) && (mthread_send.isAlive())){
								mthread_send.interrupt();
								mblnThreadStop = true;
								Intent idata = new Intent();
								idata.putExtra("DEVICE", mDevice);
								setResult(RESULT_OK, idata);
								finish();
							}
							break;
						// Extended-setting reports update the baseline only when box MAC, kit MAC
						// and device id all match mDevice; the edited mDevice itself is left
						// unchanged.
						case (byte)0xB3:
						case (byte)0xBA:{
								CSTBCore icmd = new CSTBCore(baRecv);
								CSTBCore.LCBoxDeviceExtSetting idev = new CSTBCore.LCBoxDeviceExtSetting();
								idev.Byte256ToPkg(icmd.data);
								if((idev.identify.box_mac == mDevice.box_mac) &&
										(idev.identify.kit_mac == mDevice.mac) &&
										(idev.identify.device_id == mDevice.device_id)){
									mDevice_org.importPKG(idev);
								}
								break;
							}
						// Setting reports must match mDevice_org's identity and carry a device
						// type listed in TARGETDEVTYPES (15 or 307). A report that updates the
						// baseline changes what onBackPressed treats as changed.
						case (byte)0x1C:
						case (byte)0x42:{
							CSTBCore icmd = new CSTBCore(baRecv);
							CSTBCore.LCBoxDeviceSetting idev = new CSTBCore.LCBoxDeviceSetting();
							idev.Byte256ToPkg(icmd.data);
							if((idev.identify.box_mac == mDevice_org.box_mac) &&
									(idev.identify.kit_mac == mDevice_org.mac) &&
									(idev.identify.device_id == mDevice_org.device_id)){
								boolean blnIsNotThisType = true;
								for(int i=0; i<TARGETDEVTYPES.length; i++){
									if(idev.identify.device_type == TARGETDEVTYPES[i]){
										blnIsNotThisType = false;
										break;
									}
								}
								if(!blnIsNotThisType){
									// A temporary device is built from the report so compare can
									// judge it against the baseline by the reported type; the
									// baseline is re-imported only when they differ.
									CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
									iPkg.importPKG(idev);
									if(!iPkg.compare(mDevice_org, idev.identify.device_type)){
										mDevice_org.importPKG(idev);
									}
								}
							}
						}	break;
						// When the same box and kit report offline, sending stops and the
						// description for error code 4 is shown with the leave-page button.
						case (byte)0x76:{	// 網路連接狀態
							CSTBCore icmd = new CSTBCore(baRecv);
							CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
							idev.Byte256ToPkg(icmd.data);
							switch(idev.is_online){
							case 0:	// 離線中
								if( (mDevice.box_mac == idev.identify.box_mac) &&
										(mDevice.mac == idev.identify.kit_mac)){
									mblnThreadStop = true;
									if((mthread_send != null) && (mthread_send.isAlive())){
										mthread_send.interrupt();
									}
									mDialog.endLoadingLogo();
									mDialog.setOnClickListener_Negative(onDialogClick);		
			       					mDialog.setOnClickListener_Positive(null);
			       					mDialog.showAlertDialog(true, 
			   							getString(R.string.dialog_title_message), 
			   							ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
								}
								break;
							case 1:	// 上線中
								break;
							}
							break;
						}
						// Server connections only (kind 2): a result of 1 for this node's MAC is
						// handled like the offline case.
						case (byte)0x7E:
							if(mintNodeKind == 2){
								CSTBCore icmd = new CSTBCore(baRecv);
								CSTBCore.ResultBack r = new CSTBCore.ResultBack();
								r.Byte256ToPkg(icmd.data);
								if((r.result == 1) && (r.mac == mNodeData.mac)){
									mblnThreadStop = true;
									if((mthread_send != null) && (mthread_send.isAlive())){
										mthread_send.interrupt();
									}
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
						break;
					}
				}
			}
		}
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {}
	};
	
	/**
	 * CSTBNetClient連線狀態處理函式(onStatus)。
	 */
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// Failures for another node or another kind are ignored.
			if((nodeData != null) && 
					(nodeData.mac == mNodeData.mac) &&
					(mintNodeKind == kindType)){
				mblnThreadStop = true;
				if((mthread_send != null) && (mthread_send.isAlive())){
					mthread_send.interrupt();
				}
				// Two-stage handling: the first failure, with no retry handler, shows loading and
				// starts ErrorMessageDelayHandler. A failure while a handler exists gets 10000
				// added and then subtracted, so the original code is described. For example, a
				// repeated error 3 becomes 10003 and then shows the text for 3.
				if(mErrorUse != null){	errorType += 10000;	}
				if(errorType >= 10000){
					mDialog.endLoadingLogo();
					errorType -= 10000;
					mDialog.setOnClickListener_Negative(onDialogClick);		
        					mDialog.setOnClickListener_Positive(null);
        					mDialog.showAlertDialog(true, 
    						getString(R.string.dialog_title_message), 
    						ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
				}else if(mErrorUse == null || (!mErrorUse.isAlive())){
					if(!mDialog.isLoadingLogoAlive()){
						mDialog.showLoadingLogo();
					}
					// The retry handler receives the same node, kind, device MAC and listeners
					// used by onResume, so it can reconnect on its own.
					long[] dev_macs = new long[1];
					dev_macs[0] = mDevice.mac;
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserLCBoxSetting.this, errorType, mNodeData, mintNodeKind, dev_macs, onRecv, onStatus);
					mErrorUse.start();
				}
			}
		}
		@Override
		public void onLargeDataFail(String strIP, int intPort) {}
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// A successful connect clears the retry handler and adopts the node data and kind
			// actually connected.
			if( nodeData != null){
				mErrorUse = null;
				mDialog.endLoadingLogo();
				mNodeData = nodeData;
				mintNodeKind = kindType;
				// The first device in the kind's list that matches box MAC, kit MAC and device id
				// refreshes mDevice, resets the baseline and redraws the page. If the skip flag
				// was set after returning from a sub-page, this refresh is skipped once so edits
				// made there survive the reconnect.
				outsideLoop:
				{
					if(!mblnIsSkipUpdateDev){
						ArrayList<CSTBDeviceInfo> listD = null;
						if(kindType == 1){
							listD = mNodeData.lstLocalDevice;
						}else if(kindType == 3){
							listD = mNodeData.lstExternalDevice;
						}else if(kindType == 2){
							listD = mNodeData.lstServerDevice;
						}
						if(listD != null){
							for(CSTBDeviceInfo dev : listD){
								if((dev.box_mac == mDevice.box_mac)
										&& (dev.mac == mDevice.mac)
										&& (dev.device_id == mDevice.device_id)){
									mDevice.importData(dev);
									mDevice_org = mDevice.copy();
									updateComponent();
									break outsideLoop;
								}
							}
						}
					}else{
						mblnIsSkipUpdateDev = false;
					}
				}
				// Only connect types 2 and 3 are accepted; on kind 2 without server authorization,
				// the node's MAC is first sent through the server. Any other type stops sending
				// and shows the error-mode message.
				int connectType = CSTBNetClient.getInstance().getConnectType();
				if((connectType == 2) || (connectType == 3)){
					if((mintNodeKind == 2) && (!mNodeData.isServerAuth)){
						sendServerConnectToBox(mNodeData);
					}
				}else{
					mblnThreadStop = true;
					if((mthread_send != null) && (mthread_send.isAlive())){
						mthread_send.interrupt();
					}
					mDialog.endLoadingLogo();
					mDialog.setOnClickListener_Negative(onDialogClick);		
       					mDialog.setOnClickListener_Positive(null);
       					mDialog.showAlertDialog(true, 
   					getString(R.string.dialog_title_message), 
   					getString(R.string.dialog_content_errormode));
				}
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	
	/**
	 * 建立畫面。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_lcbox_setting);
		LogCollect.d(TAG, "onCreate");
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);
		// Extras NODE, KIND and DEVICE come from the caller. Kind 0 replaces any passed device
		// with a new type-307 device whose relay 2 and 3 restore times are 5 and 10.
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		if(mintNodeKind == 0){
			mDevice = new CSTBDeviceInfo((short) 307);
			mDevice.devLCBox.lcbox_restore_time2 = 5;
			mDevice.devLCBox.lcbox_restore_time3 = 10;
		}
		
		// The baseline starts equal to the device, so going back at once finds no changes.
		if(mDevice != null)	mDevice_org = mDevice.copy();
		mblnNeedReturnToMainPage = false;
		mblnNotTriggerOnItem = false;
		
		/**----畫面物件----*/
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_lcbox_setting);
		LinearLayout llayoutSensor1 = (LinearLayout)findViewById(R.id.llayoutSensor1_user_lcbox_setting);
		LinearLayout llayoutSensor2 = (LinearLayout)findViewById(R.id.llayoutSensor2_user_lcbox_setting);
		LinearLayout llayoutSensor3 = (LinearLayout)findViewById(R.id.llayoutSensor3_user_lcbox_setting);
		LinearLayout llayoutRelay1 = (LinearLayout)findViewById(R.id.llayoutRelay1_user_lcbox_setting);
		LinearLayout llayoutRelay2 = (LinearLayout)findViewById(R.id.llayoutRelay2_user_lcbox_setting);
		LinearLayout llayoutRelay3 = (LinearLayout)findViewById(R.id.llayoutRelay3_user_lcbox_setting);
		LinearLayout llayoutRelay4 = (LinearLayout)findViewById(R.id.llayoutRelay4_user_lcbox_setting);
		LinearLayout llayoutRelay5 = (LinearLayout)findViewById(R.id.llayoutRelay5_user_lcbox_setting);
		tbtnAlert = (ToggleButton)findViewById(R.id.togglebtnAlert_user_lcbox_setting);
		txtSensor1 = (TextView)findViewById(R.id.txtSensor1_user_lcbox_setting);
		txtSensor2 = (TextView)findViewById(R.id.txtSensor2_user_lcbox_setting);
		txtSensor3 = (TextView)findViewById(R.id.txtSensor3_user_lcbox_setting);
		tbtnSensor1 = (ToggleButton)findViewById(R.id.togglebtnSensor1_user_lcbox_setting);
		tbtnSensor2 = (ToggleButton)findViewById(R.id.togglebtnSensor2_user_lcbox_setting);
		tbtnSensor3 = (ToggleButton)findViewById(R.id.togglebtnSensor3_user_lcbox_setting);
		txtRelay1 = (TextView)findViewById(R.id.txtRelay1_user_lcbox_setting);
		txtRelay2 = (TextView)findViewById(R.id.txtRelay2_user_lcbox_setting);
		txtRelay3 = (TextView)findViewById(R.id.txtRelay3_user_lcbox_setting);
		txtRelay4 = (TextView)findViewById(R.id.txtRelay4_user_lcbox_setting);
		txtRelay5 = (TextView)findViewById(R.id.txtRelay5_user_lcbox_setting);
		spinRelay1 = (Spinner)findViewById(R.id.spinRelay1_user_lcbox_setting);
		spinRelay2 = (Spinner)findViewById(R.id.spinRelay2_user_lcbox_setting);
		spinRelay3 = (Spinner)findViewById(R.id.spinRelay3_user_lcbox_setting);
		spinRelay4 = (Spinner)findViewById(R.id.spinRelay4_user_lcbox_setting);
		spinRelay5 = (Spinner)findViewById(R.id.spinRelay5_user_lcbox_setting);
		TextView txtVersion = (TextView)findViewById(R.id.txtVersion_user_lcbox_setting);
		
		TextView txtAlertTitle = (TextView)findViewById(R.id.txtAlertTitle_user_lcbox_setting);
		LinearLayout llayoutAlert = (LinearLayout)findViewById(R.id.llayoutAlert_user_lcbox_setting);
		// Type 15 only retitles the page. Type 307 hides the alert switch and sensor rows and
		// makes the relay spinners invisible, which keeps the relay rows' layout space.
		switch(mDevice.main_type){
		case 15:
			TextView txtTitle = (TextView)findViewById(R.id.txtTitle_user_lcbox_setting);
			txtTitle.setText(getString(R.string.act_main_icon_iot));
			break;
			
		case 307:
			txtAlertTitle.setVisibility(View.GONE);
			llayoutAlert.setVisibility(View.GONE);
			spinRelay1.setVisibility(View.INVISIBLE);
			spinRelay2.setVisibility(View.INVISIBLE);
			spinRelay3.setVisibility(View.INVISIBLE);
			spinRelay4.setVisibility(View.INVISIBLE);
			spinRelay5.setVisibility(View.INVISIBLE);
			llayoutSensor1.setVisibility(View.GONE);
			llayoutSensor2.setVisibility(View.GONE);
			llayoutSensor3.setVisibility(View.GONE);
			break;
		}
		
		// Cleared so the first onConnectComplete refreshes the device from the node's list.
		mblnIsSkipUpdateDev = false;
		// The five entries are in the order assumed by the position-to-seconds mapping in
		// onItemSelected and updateComponent.
		ArrayAdapter<String> vList = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, 
				new String[]{ "1秒", "3秒", "5秒", "10秒", getString(R.string.act_user_overheaddoor2_setting_reset_0) });
		vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinRelay1.setAdapter(vList);
		spinRelay2.setAdapter(vList);
		spinRelay3.setAdapter(vList);
		spinRelay4.setAdapter(vList);
		spinRelay5.setAdapter(vList);
		
		// Runs before the listeners are attached; the version bytes are shown as text after the
		// version label.
		updateComponent();
		txtVersion.setText(getString(R.string.act_user_version_ver) + "\t" + CommonUtils.getStrFromByteArray(mDevice.version));
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		findViewById(R.id.imgHome_user_lcbox_setting).setOnClickListener(onClick);
		llayoutSensor1.setClickable(true);
		llayoutSensor1.setOnClickListener(onClick);
		llayoutSensor2.setClickable(true);
		llayoutSensor2.setOnClickListener(onClick);
		llayoutSensor3.setClickable(true);
		llayoutSensor3.setOnClickListener(onClick);
		
		llayoutRelay1.setClickable(true);
		llayoutRelay1.setOnClickListener(onClick);
		llayoutRelay2.setClickable(true);
		llayoutRelay2.setOnClickListener(onClick);
		llayoutRelay3.setClickable(true);
		llayoutRelay3.setOnClickListener(onClick);
		llayoutRelay4.setClickable(true);
		llayoutRelay4.setOnClickListener(onClick);
		llayoutRelay5.setClickable(true);
		llayoutRelay5.setOnClickListener(onClick);
		
		tbtnSensor1.setOnClickListener(onClick);
		tbtnSensor2.setOnClickListener(onClick);
		tbtnSensor3.setOnClickListener(onClick);
		spinRelay1.setOnItemSelectedListener(onItemSelected);
		spinRelay2.setOnItemSelectedListener(onItemSelected);
		spinRelay3.setOnItemSelectedListener(onItemSelected);
		spinRelay4.setOnItemSelectedListener(onItemSelected);
		spinRelay5.setOnItemSelectedListener(onItemSelected);
		
		txtVersion.setClickable(true);
		txtVersion.setOnClickListener(onClick);
	}

	/**
	 * 恢復畫面。
	 */
	@Override
	protected void onResume(){
		super.onResume();
		//恢復畫面前，設定執行緒重新執行;
		mblnThreadStop = false;
		//接收Notify物件開始運作
		mRecNotify.startReceive();
		// Kind 0 never connects, matching the offline default device built in onCreate.
		if(mintNodeKind != 0){
			long[] dev_macs = new long[1];
			dev_macs[0] = mDevice.mac;
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, dev_macs, onRecv, onStatus);		
		}
	}
	
	/**
	 * 開始畫面。
	 */
	@Override
	protected void onStart(){
		super.onStart();
		// The flag is set on every start and cleared by onActivityResult when a child page
		// returns. A start that still finds it set finishes with -77.
		if(mblnNeedReturnToMainPage){
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}

	/**
	 * 暫停畫面。
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing stops the logo, send thread, connection, notification receiver and retry
		// handler, and clears the dialog; onResume reconnects and onConnectComplete then refreshes
		// the data.
		mDialog.endLoadingLogo();
		//暫停畫面前，設定執行緒中斷;
		mblnThreadStop = true;
		if((mthread_send != null) && (mthread_send.isAlive())){
			mthread_send.interrupt();
		}
		if(mintNodeKind != 0){
			CSTBNetClient.getInstance().disconnect();
		}
		mRecNotify.stopReceive();
		
		if(mErrorUse != null){
			mErrorUse.stop();
			mErrorUse = null;
		}
		mDialog.clear();
	}
	
	/**
	 * 關閉畫面。
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	/**
	 * android實體鍵，按下返回鍵。
	 */
	@Override
	public void onBackPressed() {
		// Kind 0 leaves without a prompt. Otherwise the alert toggle is first folded into bit 0x80
		// (for example, 0x01 with alert checked becomes 0x81), and then the whole device is
		// compared with the baseline. A difference opens a dialog whose negative button sends and
		// whose positive button discards.
		if(mintNodeKind == 0){
			super.onBackPressed();
		}else if(mDevice != null){
			if(tbtnAlert.isChecked()){
				mDevice.devLCBox.lcbox_enable_notify |= 0x80;
			}else{
				mDevice.devLCBox.lcbox_enable_notify &= ~(0x80);
			}
			if(mDevice.compare(mDevice_org, mDevice_org.main_type)) {
				super.onBackPressed();
			}else{
				mDialog.setOnClickListener_Negative(onDialogSendLeft);
				mDialog.setOnClickListener_Positive(onDialogSendRight);
				mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A -77 result from any child is passed up unchanged.
		if(resultCode == -77){
			setResult(-77);
			finish();
		}else{
			// Clearing this flag keeps the next onStart from leaving the page.
			mblnNeedReturnToMainPage = false;
			switch(requestCode){
			case ActivityUserLCBoxSetting.CODE_USER_SUB_SETTING:	
				// Edits returned by a sub-page are merged into mDevice, and the skip flag keeps
				// the reconnect refresh from overwriting them.
				if((resultCode == RESULT_OK) && (data != null)){
					CSTBDeviceInfo ret_dev = (CSTBDeviceInfo)data.getSerializableExtra("DEVICE");
					mDevice.importData(ret_dev);
				}
				mblnIsSkipUpdateDev = true;
				updateComponent();
				break;
				
			default:
				mblnIsSkipUpdateDev = true;
				break;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the last seen orientation is recorded; neither branch changes the layout.
		if(oldOrientation != newConfig.orientation){
			switch(newConfig.orientation){
			case Configuration.ORIENTATION_LANDSCAPE:	//橫向
				break;
			case Configuration.ORIENTATION_PORTRAIT:		//縱向
				break;
			}
			oldOrientation = newConfig.orientation;
		}
	}
	
	/**
	 * Redraws every control from mDevice. The suppress flag is held for the whole update so
	 * spinner callbacks fired by setSelection do not write values back.
	 */
	private void updateComponent(){
		if(mDevice != null){
			mblnNotTriggerOnItem = true;
			if((mDevice.devLCBox.lcbox_enable_notify & 0x80)>0){
				tbtnAlert.setChecked(true);
			}else{
				tbtnAlert.setChecked(false);
			}
			if((mDevice.devLCBox.lcbox_sensor_setting & 0x01)>0){
				tbtnSensor1.setChecked(false);
			}else{
				tbtnSensor1.setChecked(true);
			}
			if((mDevice.devLCBox.lcbox_sensor_setting & 0x02)>0){
				tbtnSensor2.setChecked(false);
			}else{
				tbtnSensor2.setChecked(true);
			}
			if((mDevice.devLCBox.lcbox_sensor_setting & 0x04)>0){
				tbtnSensor3.setChecked(false);
			}else{
				tbtnSensor3.setChecked(true);
			}
			// Seconds map back to spinner positions 0 to 3; any other value selects the last
			// entry.
			switch(mDevice.devLCBox.lcbox_restore_time1){
			case 1:	spinRelay1.setSelection(0);	break;
			case 3:	spinRelay1.setSelection(1);	break;
			case 5:	spinRelay1.setSelection(2);	break;
			case 10:	spinRelay1.setSelection(3);	break;
			default:	spinRelay1.setSelection(4);	break;
			}
			switch(mDevice.devLCBox.lcbox_restore_time2){
			case 1:	spinRelay2.setSelection(0);	break;
			case 3:	spinRelay2.setSelection(1);	break;
			case 5:	spinRelay2.setSelection(2);	break;
			case 10:	spinRelay2.setSelection(3);	break;
			default:	spinRelay2.setSelection(4);	break;
			}
			switch(mDevice.devLCBox.lcbox_restore_time3){
			case 1:	spinRelay3.setSelection(0);	break;
			case 3:	spinRelay3.setSelection(1);	break;
			case 5:	spinRelay3.setSelection(2);	break;
			case 10:	spinRelay3.setSelection(3);	break;
			default:	spinRelay3.setSelection(4);	break;
			}
			switch(mDevice.devLCBox.lcbox_restore_time4){
			case 1:	spinRelay4.setSelection(0);	break;
			case 3:	spinRelay4.setSelection(1);	break;
			case 5:	spinRelay4.setSelection(2);	break;
			case 10:	spinRelay4.setSelection(3);	break;
			default:	spinRelay4.setSelection(4);	break;
			}
			switch(mDevice.devLCBox.lcbox_restore_time5){
			case 1:	spinRelay5.setSelection(0);	break;
			case 3:	spinRelay5.setSelection(1);	break;
			case 5:	spinRelay5.setSelection(2);	break;
			case 10:	spinRelay5.setSelection(3);	break;
			default:	spinRelay5.setSelection(4);	break;
			}
			// Sensor and relay names come from the device, so names edited on a sub-page appear
			// once importData has run.
			txtSensor1.setText(mDevice.devLCBox.lcbox_sensor1_name);
			txtSensor2.setText(mDevice.devLCBox.lcbox_sensor2_name);
			txtSensor3.setText(mDevice.devLCBox.lcbox_sensor3_name);
			txtRelay1.setText(mDevice.devLCBox.lcbox_relay1_name);
			txtRelay2.setText(mDevice.devLCBox.lcbox_relay2_name);
			txtRelay3.setText(mDevice.devLCBox.lcbox_relay3_name);
			txtRelay4.setText(mDevice.devLCBox.lcbox_relay4_name);
			txtRelay5.setText(mDevice.devLCBox.lcbox_relay5_name);
			mblnNotTriggerOnItem = false;
		}
	}
	
	/**
	 * 透過伺服器將營運盒子的MAC傳給盒子之函式。
	 * @param node [CSTBNetServiceMember.InfoData] 網路通道
	 */
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node){
		// Sends command 0x7A with the node's 64-bit MAC in 8 bytes, lowest byte first. For
		// example, 0x0000112233445566 gives 66 55 44 33 22 11 00 00. It is sent to that node as
		// kind 2 with its serverSrcNo. A null node sends nothing.
		if(node != null){
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 0x7A;
			icmd.data_size = 8;
			long thisMac = node.mac;
			icmd.data[0] = (byte)( thisMac        & 0x000000FFL);
			icmd.data[1] = (byte)((thisMac >>  8) & 0x000000FFL);
			icmd.data[2] = (byte)((thisMac >> 16) & 0x000000FFL);
			icmd.data[3] = (byte)((thisMac >> 24) & 0x000000FFL);
			icmd.data[4] = (byte)((thisMac >> 32) & 0x000000FFL);
			icmd.data[5] = (byte)((thisMac >> 40) & 0x000000FFL);
			icmd.data[6] = (byte)((thisMac >> 48) & 0x000000FFL);
			icmd.data[7] = (byte)((thisMac >> 56) & 0x000000FFL);
			CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
		}
	}
}
