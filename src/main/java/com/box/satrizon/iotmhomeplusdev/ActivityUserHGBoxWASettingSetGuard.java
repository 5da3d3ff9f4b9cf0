/*
 * Lets the user choose which wireless sensors and relays belong to one guard zone of a box device,
 * or in mode 0 which relays act directly, and sends those choices to the device. The intent
 * supplies the node, connection kind, device and mode. Row clicks flip one bit of an accessory's
 * area byte in mDevice and mark the row as changed against a snapshot taken in onCreate. Back
 * press copies the edited zone name in and, if anything differs, asks whether to send. The send
 * thread then steps through a numbered state machine, paging sensor and relay ID lists to the
 * device; onRecv advances the state on each acknowledgment, and the handler closes the page with
 * the result.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shares its send-progress fields between mthread_send and the onRecv callback; of these, only
 * mintThreadState is declared volatile.
 */
public class ActivityUserHGBoxWASettingSetGuard extends Activity {
	public static final String TAG = "ActivityUserHGBoxWASettingSetGuard";

	/**
	 * Written only by onConfigurationChanged; it starts at -1, so the first configuration seen
	 * always differs from it.
	 */
	private int oldOrientation = -1;
	/**
	 * Connection kind from the KIND extra. With 0, networking, change snapshots and row filling
	 * are all skipped, and onRecv drops any reply whose kind differs from this one.
	 */
	private int mintNodeKind;
	/**
	 * Network node the client connects through; its MAC is matched against 0x7E result replies.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	private CSTBDeviceInfo mDevice;
	private int mintGuardMode; //0:直接啟動/1:防區1/2:防區2/3:防區3/4:防區4
	/**
	 * False for the first onStart, which then sets it true. Any later onStart closes the page with
	 * -77 unless onActivityResult has reset the flag.
	 */
	private boolean mblnNeedReturnToMainPage;
	private DialogUtils mDialog;
	private Receive_Foreground mRecNotify;
	LinearLayout llayoutNameRoot;
	EditTextByteLength editName;

	/**
	 * One flag per sensor or relay slot, true while that slot's area byte differs from its
	 * snapshot; onBackPressed folds them into the two total flags below.
	 */
	private boolean[] mblnIsSensorsChanged;
	private boolean[] mblnIsRelaysChanged;
	/**
	 * Read by the send thread to choose where to start and which phases to skip. Only
	 * onBackPressed sets them, and nothing sets them back to false, so once a change is seen they
	 * stay true for the life of the page.
	 */
	private boolean mblnIsTotalChanged_sensor;
	private boolean mblnIsTotalChanged_relay;
	/**
	 * Zone names as they were at onCreate, compared with the live names in onBackPressed and in
	 * send state 12. They are filled only when mintNodeKind is non-zero, the same condition under
	 * which those comparisons can run.
	 */
	private String mstrArea1Name_org;
	private String mstrArea2Name_org;
	private String mstrArea3Name_org;
	private String mstrArea4Name_org;
	/**
	 * Area bytes of each sensor and relay at onCreate, 0 for null slots; each click compares the
	 * new area with these to set or clear the slot's changed flag.
	 */
	private byte[] mbSensorsArea_org;
	private byte[] mbRelaysArea_org;
	private Thread mthread_send;
	/**
	 * Current step of the send state machine: 0 to 7 pick a start, 8 and 9 send sensor pages and
	 * end pages, 10 and 11 do the same for relays, 12 sends the zone name and 13 finishes. Both
	 * the send loop and onRecv write it.
	 */
	private volatile int mintThreadState;
	/**
	 * Pacing counter for the send loop. At 0 the current state may send its packet; after a send
	 * it counts 60 ms passes, and onRecv resets it to 0 on an acknowledgment so the next packet
	 * can go out.
	 */
	private int mintThreadCount;
	/**
	 * Number of IDs placed in the last sensor or relay page sent; onRecv adds it to the matching
	 * _now counter when that page is acknowledged.
	 */
	private int mintSendCount_tmp;
	/**
	 * Paging counters: _total is how many IDs are queued for the phase, _now how many have been
	 * acknowledged, and PageNo the page index written to the packet's no field. The send thread
	 * resets all of them at the start of each run.
	 */
	private int mintRelayPageNo;
	private int mintRelaySend_total;
	private int mintRelaySend_now;
	private int mintSensorPageNo;
	private int mintSensorSend_total;
	private int mintSensorSend_now;
	/**
	 * Ends the send loop when set. onPause, the handler, state 13 and the default state set it;
	 * onDialogSendLeft clears it before starting a new thread.
	 */
	private boolean mblnThreadStop;

	LinearLayout llayoutSensorRoot;
	LinearLayout llayoutRelayRoot;
	/**
	 * Row views indexed like the device's accessory arrays; each row's view id is 1000 + index for
	 * sensors or 2000 + index for relays, and onClick turns that id back into the index.
	 */
	LinearLayout[] llayoutSensors;
	LinearLayout[] llayoutRelays;
	TextView[] txtSensors;
	TextView[] txtRelays;
	ImageView[] imgSensors;
	ImageView[] imgRelays;

	/**
	 * Handles device replies for this page's connection; replies of another kind are ignored, and
	 * kinds 1 and 3 also need node data. Byte 1 = 3 with byte 2 = 16 acknowledges a sensor or
	 * relay page. Byte 1 = 0 carries the name acknowledgment plus the disconnect and offline
	 * notices, and each notice ends in an alert that returns to the main page.
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener(){
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			if(kindType != mintNodeKind) return;

			if(kindType == 1 && nodeData == null) return;
			if(kindType == 3 && nodeData == null) return;

			switch(baRecv[1]) {
			case 0:
				switch(baRecv[2]) {
				case 28: //0x1C
				case 66: {  //0x42
					// Device-setting reply: it is parsed and checked against mDevice's box and kit
					// MAC, but it changes no state here.
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.HGBoxDeviceSetting idev = new CSTBCore.HGBoxDeviceSetting();
					idev.Byte256ToPkg(idata.data);
					if(idev.identify.box_mac  != mDevice.box_mac)  return;
					if(idev.identify.kit_mac  != mDevice.mac)      return;
					if(idev.identify.device_id == mDevice.device_id) {
						//同一組資訊,正常狀況
					}
					break;
				} case 30: //0x1E
					if(mintThreadState == 12) {
						//送裝置名稱成功
						mintThreadState = 13;
						// With the state now 13, resetting the count lets the send loop's next
						// pass post the success message.
						mintThreadCount = 0;
					}
					break;
				case 126: { // 0x7E
					// Only for connection kind 2: a result of 1 whose MAC matches the node ends
					// loading and shows the disconnect alert, whose button leads back to the main
					// page.
					if(mintNodeKind == 2) {
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
						idev.Byte256ToPkg(idata.data);
						if(idev.result == 1) {
							if(idev.mac == mNodeData.mac) {
								mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(4)");
							}
						}
					}
					break;
				} case 118: { // 0x76
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
					idev.Byte256ToPkg(idata.data);
					// An offline notice for this box and kit stops loading and shows the same
					// disconnect alert as the 0x7E case.
					if(idev.is_online == 0) {
						if(mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
							mDialog.endLoadingLogo();
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(4)");
						}
					}
					break;
				} default:
					break;
				}
				break;
			case 3:
				switch(baRecv[2]) {
				case 16: { // 0x10
					// Page acknowledgment; what it advances depends on the state that sent the
					// page. In state 8 with nothing queued, the phase moves to its end pages.
					// Otherwise the acknowledged count grows, but only while a packet is
					// outstanding (count non-zero), so a repeated reply after the reset adds
					// nothing. Example: with 25 queued, acknowledging the first page of 20 gives
					// now = 20.
					if(mintThreadState == 8) {
						if(mintSensorSend_total == 0) {
							//原始資料裡sensor都沒開啟,沒東西可送
							mintThreadState = 9;
						} else {
							//請求後回應在邊界內,但還有更後面的sensor要送
							if(mintThreadCount != 0) mintSensorSend_now += mintSendCount_tmp;
						}
					} else if(mintThreadState == 9) {
						//還有下一包要送,調整page No
						mintSensorPageNo++;
					} else if(mintThreadState == 10) {
						// Relay counterpart of the state 8 branch: with nothing queued the state
						// moves to 11, otherwise the last page's count is added to
						// mintRelaySend_now.
						if(mintRelaySend_total == 0) {
							//原始資料裡relay都沒開啟,沒東西可送
							mintThreadState = 11;
						} else {
							//請求後回應在邊界內,但還有更後面的relay要送
							mintRelaySend_now += mintSendCount_tmp;
						}
					} else if(mintThreadState == 11) {
						//還有下一包要送,調整page No
						mintRelayPageNo++;
					} else {
						// States below 12 that are not handled above just step forward; from 12 on
						// the state is left alone, since state 12 waits for the name
						// acknowledgment instead.
						if(mintThreadState < 12) mintThreadState++;
					}

					// Every acknowledgment clears the counter, so on its next pass the send loop
					// acts on the new state or sends the next page.
					mintThreadCount = 0;
					break;
				} default:
					break;
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {}
	};

	/**
	 * Row clicks toggle the current zone's bit in an accessory's area byte and update its checkbox
	 * and changed flag; back and home leave the page.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.imgBack_user_hgboxwa_setting_setguard: {
				onBackPressed();
				break;
			} case R.id.imgHome_user_hgboxwa_setting_setguard: {
				// -77 tells the caller to return to the main page; onActivityResult passes codes
				// like this further up.
				setResult(-77);
				finish();
				break;
			} case 1000: case 1001: case 1002: case 1003: case 1004: 
			  case 1005: case 1006: case 1007: case 1008: case 1009: 
			  case 1010: case 1011: case 1012: case 1013: case 1014: 
			  case 1015: case 1016: case 1017: case 1018: case 1019: 
			  case 1020: case 1021: case 1022: case 1023: case 1024: 
			  case 1025: case 1026: case 1027: case 1028: case 1029: 
			  case 1030: case 1031: case 1032: case 1033: case 1034: 
			  case 1035: case 1036: case 1037: case 1038: case 1039: 
			  case 1040: case 1041: case 1042: case 1043: case 1044: 
			  case 1045: case 1046: case 1047: case 1048: case 1049: {
				//選取sensor
				int target_idx = v.getId() - 1000;
				// Sensor rows map ids 1000 to 1049 to indices 0 to 49. Null slots are ignored, and
				// so is any mode outside 1 to 4; in mode 0 sensor rows get no listener at all.
				if(target_idx < 0) return;
				if(mDevice == null) return;
				if(mDevice.devHGBoxWA.hgboxwa_sensors[target_idx] == null) return;
				if(mintGuardMode == 1 || mintGuardMode == 2 || mintGuardMode == 3 || mintGuardMode == 4) {

				} else {
					return;
				}
				// Mode n selects bit n-1: 1 gives 0x01, 2 gives 0x02, 3 gives 0x04 and 4 gives
				// 0x08. The subtraction runs only when that bit is set, so it clears just that
				// bit. Example: area 0x05 in mode 3 becomes 0x01, and a second click sets it back
				// to 0x05.
				byte bAreaFlag = 0;
				switch(mintGuardMode) {
				case 1:
					bAreaFlag = 0x01;
					break;
				case 2:
					bAreaFlag = 0x02;
					break;
				case 3:
					bAreaFlag = 0x04;
					break;
				case 4:
					bAreaFlag = 0x08;
					break;
				default:
					bAreaFlag = 0x00;
					break;
				}
				//原值
				if((mDevice.devHGBoxWA.hgboxwa_sensors[target_idx].area & bAreaFlag) != 0) {
					//在括號內,取消
					mDevice.devHGBoxWA.hgboxwa_sensors[target_idx].area -= bAreaFlag;
					imgSensors[target_idx].setImageResource(R.drawable.img_checkbox1_u);
				} else {
					//沒在括號內,打開
					mDevice.devHGBoxWA.hgboxwa_sensors[target_idx].area |= bAreaFlag;
					imgSensors[target_idx].setImageResource(R.drawable.img_checkbox2_c);
				}

				//比照原始資料,設定是否有變更
				if(mbSensorsArea_org[target_idx] == mDevice.devHGBoxWA.hgboxwa_sensors[target_idx].area) {
					// Comparing with the snapshot, rather than just marking true, means toggling a
					// row twice clears its changed flag again.
					mblnIsSensorsChanged[target_idx] = false;
				} else {
					mblnIsSensorsChanged[target_idx] = true;
				}
				break;
			} case 2000: case 2001: case 2002: case 2003: case 2004: 
			  case 2005: case 2006: case 2007: case 2008: case 2009: 
			  case 2010: case 2011: case 2012: case 2013: case 2014:
			  case 2015: case 2016: case 2017: case 2018: case 2019: {
				//選取relay
				int target_idx = v.getId() - 2000;
				// Relay rows map ids 2000 to 2019 to indices 0 to 19, matching the 20 relay rows
				// built in onCreate.
				if(target_idx < 0) return;
				if(mDevice == null) return;
				if(mDevice.devHGBoxWA.hgboxwa_relays[target_idx] == null) return;

				// Modes 1 to 4 toggle the zone bit exactly as for sensors; mode 0 toggles the top
				// bit 0x80 instead, and any other mode changes nothing.
				if(mintGuardMode == 1 || mintGuardMode == 2 || mintGuardMode == 3 || mintGuardMode == 4) {
					byte bAreaFlag = 0;
					switch(mintGuardMode) {
					case 1:
						bAreaFlag = 0x01;
						break;
					case 2:
						bAreaFlag = 0x02;
						break;
					case 3:
						bAreaFlag = 0x04;
						break;
					case 4:
						bAreaFlag = 0x08;
						break;
					default:
						bAreaFlag = 0x00;
						break;
					}
					//原值
					if((mDevice.devHGBoxWA.hgboxwa_relays[target_idx].area & bAreaFlag) != 0) {
						//在括號內,取消
						mDevice.devHGBoxWA.hgboxwa_relays[target_idx].area -= bAreaFlag;
						imgRelays[target_idx].setImageResource(R.drawable.img_checkbox1_u);
					} else {
						//沒在括號內,打開
						mDevice.devHGBoxWA.hgboxwa_relays[target_idx].area |= bAreaFlag;
						imgRelays[target_idx].setImageResource(R.drawable.img_checkbox2_c);
					}

					//比照原始資料,設定是否有變更
					if(mbRelaysArea_org[target_idx] == mDevice.devHGBoxWA.hgboxwa_relays[target_idx].area) {
						mblnIsRelaysChanged[target_idx] = false;
					} else {
						mblnIsRelaysChanged[target_idx] = true;
					}
				} else if(mintGuardMode == 0) {
					//非warning直接動作模式,且防區都沒選中
					//直接操作
					byte bAreaFlag = (byte) 0x80;
					// The flag (byte)0x80 is -128. When bit 7 is set, subtracting it and narrowing
					// back to a byte clears only that bit: 0x81 (-127) minus -128 gives 1, that is
					// 0x01.
					if((mDevice.devHGBoxWA.hgboxwa_relays[target_idx].area & bAreaFlag) != 0) {
						//在括號內,取消
						mDevice.devHGBoxWA.hgboxwa_relays[target_idx].area -= bAreaFlag;
						imgRelays[target_idx].setImageResource(R.drawable.img_checkbox1_u);
					} else {
						//沒在括號內,打開
						mDevice.devHGBoxWA.hgboxwa_relays[target_idx].area |= bAreaFlag;
						imgRelays[target_idx].setImageResource(R.drawable.img_checkbox2_c);
					}

					//比照原始資料,設定是否有變更
					if(mbRelaysArea_org[target_idx] == mDevice.devHGBoxWA.hgboxwa_relays[target_idx].area) {
						mblnIsRelaysChanged[target_idx] = false;
					} else {
						mblnIsRelaysChanged[target_idx] = true;
					}
				}
				break;
			} default:
				break;
			}
		}
	};

	/**
	 * Starts a fresh send run. Any running send thread is interrupted, flagged to stop and waited
	 * for, so it has ended before all loop state is reset and the new thread starts.
	 */
	DialogInterface.OnClickListener onDialogSendLeft = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//啟動送裝置參數,繞過檢查資料是否有變更
			if(mthread_send != null  && mthread_send.isAlive()) {
				mthread_send.interrupt();
				mblnThreadStop = true;
				// Spins without sleeping until the old thread returns; that thread checks the stop
				// flag right after its 60 ms sleep, so this can take about one pass.
				while(mthread_send.isAlive()) {}
			}
			mthread_send = null;
			mblnThreadStop = false;
			mintThreadCount = 0;
			mintThreadState = 0;
			mthread_send = new Thread(mRunnable_send);
			mthread_send.start();
			// The loading overlay calls onDialogTimeout if it is still showing after 15 s; a
			// finished run ends it earlier through the handler.
			mDialog.setOnTimeOutListener(onDialogTimeout);
			mDialog.showLoadingLogo(15000L); //15sec
		}
	};
	/**
	 * Discards the edits: the caller gets RESULT_CANCELED and nothing is sent.
	 */
	DialogInterface.OnClickListener onDialogSendRight = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//不送出設定,回到設定防護代碼
			setResult(RESULT_CANCELED);
			finish();
		}
	};
	/**
	 * Called when the 15 s loading overlay expires; the alert's only button listener goes back to
	 * the main page.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};
	/**
	 * Shared exit for the disconnect, offline and timeout alerts: result -77 sends the caller back
	 * to the main page.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//直接離開,回到主頁
			setResult(-77);
			finish();
		}
	};

	/**
	 * Send loop run on mthread_send. It first builds the lists of accessory IDs in the current
	 * zone. Then every 60 ms it either sends the packet for mintThreadState, when mintThreadCount
	 * is 0, or counts toward a resend, while onRecv moves the state on as acknowledgments arrive.
	 */
	Runnable mRunnable_send = new Runnable() {
		@Override
		public void run() {
			int i;
			//sensor與relay的pageNo都歸零
			mintSensorPageNo = 0;
			mintRelayPageNo = 0;

			//以下查找wireless設定
			mintSensorSend_total = 0;
			mintSensorSend_now   = 0;

			mintRelaySend_total = 0;
			mintRelaySend_now   = 0;

			// IDs are collected from the live area bytes, so each list holds every accessory in
			// the zone after the edits, not only the changed ones.
			ArrayList<byte[]> lstSensors = new ArrayList<byte[]>();
			ArrayList<byte[]> lstRelays = new ArrayList<byte[]>();
			if(mDevice == null) return;

			//檢查資料裡的每個顯示的sensor是否在防區內
			for(i=0; i<mDevice.devHGBoxWA.hgboxwa_sensors.length; i++) {
				// Sensors are queued only in modes 1 to 4, and only for non-null slots whose area
				// has the zone bit; in mode 0 every slot is skipped, so the list stays empty.
				CSTBCore.DeviceWirelessSensorAccessory idev = mDevice.devHGBoxWA.hgboxwa_sensors[i];
				byte bAreaFlag = 0;
				if(mintGuardMode == 1 || mintGuardMode == 2 || mintGuardMode == 3 || mintGuardMode == 4) {
					switch(mintGuardMode) {
					case 1:
						bAreaFlag = 0x01;
						break;
					case 2:
						bAreaFlag = 0x02;
						break;
					case 3:
						bAreaFlag = 0x04;
						break;
					case 4:
						bAreaFlag = 0x08;
						break;
					default:
						bAreaFlag = 0x00;
						break;
					}
				} else {
					continue;
				}
				if(bAreaFlag != 0) {
					if(idev != null) {
						if((idev.area & bAreaFlag) != 0) {
							lstSensors.add(idev.accessory_id);
							mintSensorSend_total++;
						}
					}
				}
			}
			//檢查資料裡的每個顯示的relay是否在防區內
			for(i=0; i<mDevice.devHGBoxWA.hgboxwa_relays.length; i++) {
				// Relays use the same zone bits, plus 0x80 in mode 0. Slots of type 2 whose ID is
				// "1" or "2" are never queued; updateComponent hides the same rows.
				CSTBCore.DeviceWirelessRelayAccessory idev = mDevice.devHGBoxWA.hgboxwa_relays[i];
				byte bAreaFlag = 0;
				if(mintGuardMode == 1 || mintGuardMode == 2 || mintGuardMode == 3 || mintGuardMode == 4) {
					switch(mintGuardMode) {
					case 1:
						bAreaFlag = 0x01;
						break;
					case 2:
						bAreaFlag = 0x02;
						break;
					case 3:
						bAreaFlag = 0x04;
						break;
					case 4:
						bAreaFlag = 0x08;
						break;
					default:
						bAreaFlag = 0x00;
						break;
					}
				} else if(mintGuardMode == 0) {
					//非warning直接動作模式,且防區都沒選中
					bAreaFlag = (byte) 0x80;
				} else {
					continue;
				}
				if(bAreaFlag != 0) {
					if(idev != null) {
						if((idev.area & bAreaFlag) != 0) {
							String strID = CommonUtils.getStrFromByteArray(idev.accessory_id);
							if(idev.accessory_type == 2 && (strID.equals("1") || strID.equals("2")) ) {
								//數值為1,2的主機插座不加入
							} else {
								lstRelays.add(idev.accessory_id);
								mintRelaySend_total++;
							}
						}
					}
				}
			}

			// Mode 0 has no zone name and no sensors, so the run starts at the relay phase;
			// otherwise state 0 lets the loop pick the first phase that has changes.
			if(mintGuardMode == 0) {
				//非warning直接動作模式,名稱的部分就不用送了
				mintThreadState = 10; //直接跳去設定relay
			} else {
				mintThreadState = 0;  //從頭開始
			}

			// An interrupt during sleep is caught and discarded, which also clears the interrupt
			// flag, so in that case mblnThreadStop is what ends the loop.
			while(Thread.interrupted() == false && mblnThreadStop == false) {
				try {
					Thread.sleep(60);
				} catch (InterruptedException e1) {}

				if(mblnThreadStop == true) return;

				// A state sends at most once until its acknowledgment, or the resend timeout,
				// brings the counter back to 0.
				if(mintThreadCount == 0) {
					switch(mintThreadState) {
					// Starting point: go to the sensor phase if any sensor changed, else to the
					// relay phase if any relay changed, else straight to the name step.
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						//依變更項目決定從哪一步開始送
						if(mblnIsTotalChanged_sensor == true) {
							//sensor有任一變更值
							mintThreadState = 8;
							mintThreadCount = 0;
						} else if(mblnIsTotalChanged_relay  == true) {
							//relay有任一變更值
							mintThreadState = 10;
							mintThreadCount = 0;
						} else {
							//sensor與relay都沒變更,只檢查name部分
							mintThreadState = 12;
							mintThreadCount = 0;
						}
						break;
					// Sends one page of up to 20 queued sensor IDs, starting at
					// mintSensorSend_now; once all are acknowledged, the state moves to 9.
					case 8: { //向sensor發送
						if(mblnIsTotalChanged_sensor != true) {
							//原始資料裡sensor沒有任一變更值,跳到relay
							mintThreadState = 10;
							mintThreadCount = 0;
							break;
						}

						// With nothing queued this check is skipped, so a single empty page 0 is
						// sent, and its acknowledgment moves the state to 9.
						if(mintSensorSend_total != 0)
							if(mintSensorSend_now >= mintSensorSend_total) {
								//判斷現在used到的sensor已經大於後續的used,所以就不送了
								//設定sensor送完(且都沒送),跳下一個sensor的最後一包
								mintThreadState = 9;
								mintThreadCount = 0;
								break;
							}

						ArrayList<byte[]> lstTarget = lstSensors;

						byte bAreaFlag = (byte) 0;
						if(mintGuardMode == 1 || mintGuardMode == 2 || mintGuardMode == 3 || mintGuardMode == 4) {
							switch(mintGuardMode) {
							case 1:
								bAreaFlag = 0x01;
								break;
							case 2:
								bAreaFlag = 0x02;
								break;
							case 3:
								bAreaFlag = 0x04;
								break;
							case 4:
								bAreaFlag = 0x08;
								break;
							default:
								bAreaFlag = 0x00;
								break;
							}
						}
						
						CSTBCore icmd = new CSTBCore();
						icmd.interface_type = 3;    //0x03
						icmd.command_type   = 15;   //0x0F
						CSTBCore.HGBoxArmSetting idev = new CSTBCore.HGBoxArmSetting();
						// Each page carries the device identity from mDevice, the zone bit, a type
						// (1 for sensor, 2 for relay), a page number and an ID count.
						mDevice.exportPKG(idev.device);
						idev.area  = bAreaFlag;
						idev.no    = 0;
						idev.type  = 1; //sensor
						if(lstTarget != null) {
							if(lstTarget.isEmpty() == false) {
								//計算本次pageNo
								if(mintSensorSend_now < 20) {
									// The page number is now / 20: now 0 gives page 0, now 20
									// gives page 1, now 40 gives page 2.
									mintSensorPageNo = 0;
								} else {
									mintSensorPageNo = mintSensorSend_now / 20;
								}
								//計算本次要填入幾筆資料
								mintSendCount_tmp = mintSensorSend_total - mintSensorSend_now;
								// The count is whatever remains, capped at 20: with 25 queued, the
								// first page carries 20 and the next carries 5.
								if(mintSendCount_tmp > 20) {
									mintSendCount_tmp = 20;
								}

								idev.accessory_number = (byte)mintSendCount_tmp;
								idev.no               = (byte)mintSensorPageNo;
								int count = 0;
								for(i=0; i<mintSendCount_tmp; i++) {
									//每包最多填入20筆
									idev.accessory_id[count++] = lstTarget.get(mintSensorSend_now + i);
								}
							}else{
								idev.accessory_number = (byte)0;
							}
						} else {
							idev.accessory_number = (byte)0;
						}
						icmd.data = idev.PkgToByte256();
						icmd.data_size = -13; //HGBoxArmSetting封包長度

						CSTBNetClient mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
						LogCollect.d(TAG,"sensor01");

						// Marks the page as outstanding; onRecv's acknowledgment adds
						// mintSendCount_tmp to mintSensorSend_now and resets this counter.
						mintThreadCount++;
						break;
					} case 9: { //向sensor發送最後一次
						if(mblnIsTotalChanged_sensor != true) {
							//原始資料裡sensor沒有任一變更值,跳到relay
							mintThreadState = 10;
							mintThreadCount = 0;
							break;
						}

						// End pages have no = page + 1 and carry no IDs, and each acknowledgment
						// raises mintSensorPageNo until it reaches 2. Example: 25 IDs end on page
						// 1, so one end page (no 2) is sent. 5 IDs end on page 0, so end pages no
						// 1 and no 2 are sent. 45 IDs end on page 2 and go straight to the relay
						// phase.
						if(mintSensorPageNo >= 2) {
							//前面的processing已填完(共呼叫兩次,這條已到達不應該有的pageNo)
							//放棄送剩下東西,跳下個項目
							mintThreadState = 10;
							mintThreadCount = 0;
							break;
						}

						byte bAreaFlag = (byte) 0;
						if(mintGuardMode == 1 || mintGuardMode == 2 || mintGuardMode == 3 || mintGuardMode == 4) {
							switch(mintGuardMode) {
							case 1:
								bAreaFlag = 0x01;
								break;
							case 2:
								bAreaFlag = 0x02;
								break;
							case 3:
								bAreaFlag = 0x04;
								break;
							case 4:
								bAreaFlag = 0x08;
								break;
							default:
								bAreaFlag = 0x00;
								break;
							}
						}
						
						CSTBCore icmd = new CSTBCore();
						icmd.interface_type = 3;    //0x03
						icmd.command_type   = 15;   //0x0F
						CSTBCore.HGBoxArmSetting idev = new CSTBCore.HGBoxArmSetting();
						mDevice.exportPKG(idev.device);
						idev.area  = bAreaFlag;
						idev.no    = (byte) (mintSensorPageNo + 1);
						idev.type  = 1; //sensor
						idev.accessory_number = (byte)0;
						icmd.data = idev.PkgToByte256();
						icmd.data_size = -13; //HGBoxArmSetting封包長度

						CSTBNetClient mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
						LogCollect.d(TAG,"sensor end");

						mintThreadCount++;
						break;
					} case 10: { //向relay發送
						if(mblnIsTotalChanged_relay  != true) {
							//原始資料裡relay沒有任何變更值,跳下個項目
							mintThreadState = 12;
							mintThreadCount = 0;
							break;
						}

						// The relay phase mirrors the sensor phase with type 2; with nothing
						// queued, one empty page 0 is sent, and its acknowledgment moves the state
						// to 11.
						if(mintRelaySend_total != 0)
							if(mintRelaySend_now >= mintRelaySend_total) {
								//判斷現在used到的relay已經大於後續的used,所以就不送了
								//設定relay送完(且都沒送),跳下一個relay的最後一包
								mintThreadState = 11;
								mintThreadCount = 0;
								break;
							}

						ArrayList<byte[]> lstTarget = lstRelays;

						byte bAreaFlag = 0;
						if(mintGuardMode == 1 || mintGuardMode == 2 || mintGuardMode == 3 || mintGuardMode == 4) {
							switch(mintGuardMode) {
							case 1:
								bAreaFlag = 0x01;
								break;
							case 2:
								bAreaFlag = 0x02;
								break;
							case 3:
								bAreaFlag = 0x04;
								break;
							case 4:
								bAreaFlag = 0x08;
								break;
							default:
								bAreaFlag = 0x00;
								break;
							}
						}

						CSTBCore icmd = new CSTBCore();
						icmd.interface_type = 3;    //0x03
						icmd.command_type   = 15;   //0x0F
						CSTBCore.HGBoxArmSetting idev = new CSTBCore.HGBoxArmSetting();
						mDevice.exportPKG(idev.device);
						idev.area  = bAreaFlag;
						idev.no    = 0;
						idev.type  = 2; //relay
						if(lstTarget != null) {
							if(lstTarget.isEmpty() == false) {
								//計算本次pageNo
								if(mintRelaySend_now < 20) {
									mintRelayPageNo = 0;
								} else {
									mintRelayPageNo = mintRelaySend_now / 20;
								}

								//計算本次要填入幾筆資料
								mintSendCount_tmp = mintRelaySend_total - mintRelaySend_now;
								if(mintSendCount_tmp > 20) {
									mintSendCount_tmp = 20;
								}

								idev.accessory_number = (byte)mintSendCount_tmp;
								idev.no               = (byte)mintRelayPageNo;
								int count = 0;
								for(i=0; i<mintSendCount_tmp; i++) {
									//每包最多填入20筆
									idev.accessory_id[count++] = lstTarget.get(mintRelaySend_now + i);
								}
							}else{
								idev.accessory_number = (byte)0;
							}
						} else {
							idev.accessory_number = (byte)0;
						}
						icmd.data = idev.PkgToByte256();
						icmd.data_size = -13; //HGBoxArmSetting封包長度

						CSTBNetClient mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
						LogCollect.d(TAG,"relay01");

						mintThreadCount++;
						break;
					} case 11: { //向relay發送最後一次
						if(mblnIsTotalChanged_relay  != true) {
							//原始資料裡relay沒有任何變更值,跳下個項目
							mintThreadState = 12;
							mintThreadCount = 0;
							break;
						}

						// Same end-page rule as state 9: end pages go out until the page number
						// reaches 2, then the name step follows.
						if(mintRelayPageNo >= 2) {
							//前面的processing已填完(共呼叫兩次,這條已到達不應該有的pageNo)
							//放棄送剩下東西,跳下個項目
							mintThreadState = 12;
							mintThreadCount = 0;
							break;
						}

						byte bAreaFlag = 0;
						if(mintGuardMode == 1 || mintGuardMode == 2 || mintGuardMode == 3 || mintGuardMode == 4) {
							switch(mintGuardMode) {
							case 1:
								bAreaFlag = 0x01;
								break;
							case 2:
								bAreaFlag = 0x02;
								break;
							case 3:
								bAreaFlag = 0x04;
								break;
							case 4:
								bAreaFlag = 0x08;
								break;
							default:
								bAreaFlag = 0x00;
								break;
							}
						} else if(mintGuardMode == 0) {
							//非warning直接動作模式,且防區都沒選中
							bAreaFlag = (byte) 0x80;
						}

						CSTBCore icmd = new CSTBCore();
						icmd.interface_type = 3;    //0x03
						icmd.command_type   = 15;   //0x0F
						CSTBCore.HGBoxArmSetting idev = new CSTBCore.HGBoxArmSetting();
						mDevice.exportPKG(idev.device);
						idev.area  = bAreaFlag;
						idev.no    = (byte) (mintRelayPageNo + 1);
						idev.type  = 2; //relay
						idev.accessory_number = (byte)0;
						icmd.data = idev.PkgToByte256();
						icmd.data_size = -13; //HGBoxArmSetting封包長度

						CSTBNetClient mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
						LogCollect.d(TAG,"relay end");

						mintThreadCount++;
						break;
					} case 12: { //向host發送名稱
						//先檢查name部分值是否有動作
						if(mstrArea1Name_org.equals(mDevice.devHGBoxWA.hgboxwa_area1_name) != true || 
						   mstrArea2Name_org.equals(mDevice.devHGBoxWA.hgboxwa_area2_name) != true || 
						   mstrArea3Name_org.equals(mDevice.devHGBoxWA.hgboxwa_area3_name) != true || 
						   mstrArea4Name_org.equals(mDevice.devHGBoxWA.hgboxwa_area4_name) != true) {
							//name部分值有動作
							CSTBCore icmd = new CSTBCore();
							// The name step sends the whole device setting, with all four zone
							// names from mDevice, and only when some name differs from its
							// snapshot; onRecv's 0x1E reply then moves the state to 13.
							icmd.interface_type = 0;    //0x00
							icmd.command_type   = 29;   //0x1D
							CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting idev = new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();
							mDevice.exportPKG(idev);
							//檢查防區資訊
							switch(mintGuardMode) {
							case 1:
								idev.enable_flag = 0x20;
								break;
							case 2:
								idev.enable_flag = 0x40;
								break;
							case 3:
								idev.enable_flag = 0x200;
								break;
							case 4:
								idev.enable_flag = 0x400;
								break;
							default:
								//Do nothing
								break;
							}
							icmd.data = idev.PkgToByte256();
							icmd.data_size = -16; //HGBoxWithWirelessAccessoryDeviceSetting封包長度

							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
							LogCollect.d(TAG,"name");

							mintThreadCount++;
						} else {
							//name部分值沒動作
							mintThreadState++;
							// No name change, so the state goes straight to 13 on the next pass.
							mintThreadCount = 0;
						}
						break;
					} case 13: 
						mHandler.sendEmptyMessage(0);
						// State 13 posts success to the UI thread once and stops the loop; the
						// handler then returns mDevice to the caller.
						mblnThreadStop = true;
						mintThreadCount++;
						break;
					default:
						// Any state outside 0 to 13 posts message 1, which closes the page as
						// cancelled.
						mHandler.sendEmptyMessage(1);
						mblnThreadStop = true;
						mintThreadCount++;
						break;
					}
				} else {
					// Counts passes while a packet is outstanding.
					mintThreadCount++;
				}
				// About 40 passes (roughly 2.5 s) without an acknowledgment bring the counter back
				// to 0, and the current state's packet is sent again.
				if(mintThreadCount > 40) {
					mintThreadCount = 0;
				}
			}
		}
	};


	/**
	 * Receives the send thread's outcome on the UI thread: 0 means success, 1 means the loop ended
	 * on an unhandled state. Both end the loading overlay and stop a still-running thread before
	 * finishing.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				mDialog.endLoadingLogo();
				if(mthread_send != null  && mthread_send.isAlive()) {
					mthread_send.interrupt();
					mblnThreadStop = true;
				}
				//正常做完
				Intent idata = new Intent();
				// On success the edited device goes back under the DEVICE extra with RESULT_OK.
				idata.putExtra("DEVICE", mDevice); //正確值在mDevice中
				setResult(RESULT_OK, idata);
				finish();
				break;
			case 1:
				mDialog.endLoadingLogo();
				if(mthread_send != null  && mthread_send.isAlive()) {
					mthread_send.interrupt();
					mblnThreadStop = true;
				}
				//thread外部中斷
				//回到設定防護代碼
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		}
	};

	/**
	 * Reads NODE, KIND, DEVICE and GUARD_TYPE from the intent, with mode 1 as the default. It
	 * builds one row per sensor slot plus 20 relay rows and snapshots the area bytes and zone
	 * names for change checks. It then fills the rows from mDevice; sensor rows are made clickable
	 * only in modes above 0, relay rows in every mode.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hgboxwa_setting_setguard);
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		mintGuardMode = getIntent().getIntExtra("GUARD_TYPE", 1);
		// Without a DEVICE extra, a new CSTBDeviceInfo is built from the short 310, so mDevice is
		// not null from here on.
		if(mDevice == null) mDevice = new CSTBDeviceInfo((short) 310);
		int i;

		LayoutInflater mInflater = LayoutInflater.from(this);

		// Row arrays are sized by the device; the loops below fill one row per sensor and 20 relay
		// rows. The relay array must be at least that long.
		llayoutSensors = new LinearLayout[mDevice.devHGBoxWA.hgboxwa_sensors.length];
		txtSensors     = new TextView[mDevice.devHGBoxWA.hgboxwa_sensors.length];
		imgSensors     = new ImageView[mDevice.devHGBoxWA.hgboxwa_sensors.length];

		llayoutRelays = new LinearLayout[mDevice.devHGBoxWA.hgboxwa_relays.length];
		txtRelays     = new TextView[mDevice.devHGBoxWA.hgboxwa_relays.length];
		imgRelays     = new ImageView[mDevice.devHGBoxWA.hgboxwa_relays.length];

		llayoutNameRoot = (LinearLayout) findViewById(R.id.llayoutNameRoot_user_hgboxwa_setting_setguard);
		editName   = (EditTextByteLength)findViewById(R.id.editName_user_hgboxwa_setting_setguard);

		llayoutSensorRoot = (LinearLayout) findViewById(R.id.llayoutSensorRoot_user_hgboxwa_setting_setguard);
		for(i=0; i<llayoutSensors.length; i++) {
			llayoutSensors[i] = (LinearLayout) mInflater.inflate(R.layout.item_hgboxwa_setting_setguard, null);
			txtSensors[i] = (TextView) llayoutSensors[i].findViewById(R.id.txtHGSetG_user_hgboxwa_setting_setguard);
			imgSensors[i] = (ImageView)llayoutSensors[i].findViewById(R.id.imgHGSetG_user_hgboxwa_setting_setguard);
			llayoutSensors[i].setId(i + 1000);
			llayoutSensorRoot.addView(llayoutSensors[i]);
		}

		llayoutRelayRoot = (LinearLayout) findViewById(R.id.llayoutRelayRoot_user_hgboxwa_setting_setguard);
		for(i=0; i<20; i++) {
			llayoutRelays[i] = (LinearLayout) mInflater.inflate(R.layout.item_hgboxwa_setting_setguard, null);
			txtRelays[i] = (TextView) llayoutRelays[i].findViewById(R.id.txtHGSetG_user_hgboxwa_setting_setguard);
			imgRelays[i] = (ImageView)llayoutRelays[i].findViewById(R.id.imgHGSetG_user_hgboxwa_setting_setguard);
			llayoutRelays[i].setId(i + 2000);
			llayoutRelayRoot.addView(llayoutRelays[i]);
		}

		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_hgboxwa_setting_setguard);
		editName.setMaxByteLength(15);
		mblnNeedReturnToMainPage = false;

		mblnIsSensorsChanged = new boolean[mDevice.devHGBoxWA.hgboxwa_sensors.length];
		mblnIsRelaysChanged  = new boolean[mDevice.devHGBoxWA.hgboxwa_relays.length];
		Arrays.fill(mblnIsSensorsChanged, false);
		Arrays.fill(mblnIsRelaysChanged,  false);
		mblnIsTotalChanged_sensor = false;
		mblnIsTotalChanged_relay  = false;
		mbSensorsArea_org = new byte[mDevice.devHGBoxWA.hgboxwa_sensors.length];
		mbRelaysArea_org  = new byte[mDevice.devHGBoxWA.hgboxwa_relays.length];
		Arrays.fill(mbSensorsArea_org, (byte)0x00);
		Arrays.fill(mbRelaysArea_org,  (byte)0x00);

		// Snapshots are taken only for a non-zero kind; with kind 0 the name snapshots stay null,
		// and onBackPressed and updateComponent return before using them.
		if(mintNodeKind != 0 && mDevice != null) {
			//記錄原始資料,供比對是否有變更
			for(i=0; i<mDevice.devHGBoxWA.hgboxwa_sensors.length; i++) {
				if(mDevice.devHGBoxWA.hgboxwa_sensors[i] != null) {
					mbSensorsArea_org[i] = mDevice.devHGBoxWA.hgboxwa_sensors[i].area;
				}
			}
			for(i=0; i<mDevice.devHGBoxWA.hgboxwa_relays.length; i++) {
				if(mDevice.devHGBoxWA.hgboxwa_relays[i] != null) {
					mbRelaysArea_org[i] = mDevice.devHGBoxWA.hgboxwa_relays[i].area;
				}
			}
			mstrArea1Name_org = mDevice.devHGBoxWA.hgboxwa_area1_name;
			mstrArea2Name_org = mDevice.devHGBoxWA.hgboxwa_area2_name;
			mstrArea3Name_org = mDevice.devHGBoxWA.hgboxwa_area3_name;
			mstrArea4Name_org = mDevice.devHGBoxWA.hgboxwa_area4_name;
		}

		// The dialog's default negative button returns to the main page.
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);

		updateComponent();

		imgBack.setOnClickListener(onClick);
		findViewById(R.id.imgHome_user_hgboxwa_setting_setguard).setOnClickListener(onClick);
		for(i=0; i<llayoutRelays.length; i++) {
			llayoutRelays[i].setClickable(true);
			llayoutRelays[i].setOnClickListener(onClick);
		}
		// In mode 0 sensor rows get no listener; updateComponent also hides the whole sensor
		// section in that mode.
		if(mintGuardMode <= 0) {
			//防護直接啟動,不觸發其他防區
		} else {
			for(i=0; i<llayoutSensors.length; i++) {
				llayoutSensors[i].setClickable(true);
				llayoutSensors[i].setOnClickListener(onClick);
			}
		}
	}

	/**
	 * Each resume reconnects the network client for this device's MAC, with onRecv as the
	 * listener; kind 0 skips this.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mRecNotify.startReceive();
		if(mintNodeKind != 0) {
			long[] lngaDev = new long[] {mDevice.mac};
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
		}
	}

	/**
	 * Closes the page with -77 on any onStart after the first, unless onActivityResult has reset
	 * the flag.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(mblnNeedReturnToMainPage == true) {
			setResult(-77); //回到主頁
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}

	/**
	 * Leaving the foreground ends any send run: the loop's stop flag is set, the thread is
	 * interrupted and the client is disconnected. A run cut short here posts no result, because
	 * the loop returns right after its sleep.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mDialog.endLoadingLogo();
		mblnThreadStop = true;
		if(mthread_send != null) {
			if(mthread_send.isAlive()) mthread_send.interrupt();
		}
		if(mintNodeKind != 0) CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back press is where edits are committed. The typed name is stored into the current zone's
	 * name and the per-row changed flags are folded into the totals. If any name or row differs,
	 * the user is asked whether to send; otherwise the page closes as cancelled.
	 */
	@Override
	public void onBackPressed() {
		// Kind 0 or no device: a plain back with no checks.
		if(mintNodeKind == 0 || mDevice == null) {
			super.onBackPressed();
			return;
		}

		//檢查name部分值是否有動作
		boolean blnIsChange = false;

		//先將name填回mDevice準備傳送
		String strName = editName.getText().toString();
		// Mode 0 and unknown modes store no name, so only modes 1 to 4 can produce a name change.
		switch(mintGuardMode) {
		case 1:
			mDevice.devHGBoxWA.hgboxwa_area1_name = strName;
			break;
		case 2:
			mDevice.devHGBoxWA.hgboxwa_area2_name = strName;
			break;
		case 3:
			mDevice.devHGBoxWA.hgboxwa_area3_name = strName;
			break;
		case 4:
			mDevice.devHGBoxWA.hgboxwa_area4_name = strName;
			break;
		default:
			//Do nothing
			break;
		}

		//先檢查sensor與relay部分值是否有動作
		for(boolean bln : mblnIsSensorsChanged) {
			if(bln == true) {
				mblnIsTotalChanged_sensor = true;
				break;
			}
		}
		for(boolean bln : mblnIsRelaysChanged) {
			if(bln == true) {
				mblnIsTotalChanged_relay = true;
				break;
			}
		}

		// Names are compared against all four snapshots, although this page can edit only the
		// current mode's name.
		if(mstrArea1Name_org.equals(mDevice.devHGBoxWA.hgboxwa_area1_name) != true || 
		   mstrArea2Name_org.equals(mDevice.devHGBoxWA.hgboxwa_area2_name) != true || 
		   mstrArea3Name_org.equals(mDevice.devHGBoxWA.hgboxwa_area3_name) != true || 
		   mstrArea4Name_org.equals(mDevice.devHGBoxWA.hgboxwa_area4_name) != true ||
		   mblnIsTotalChanged_sensor == true || mblnIsTotalChanged_relay == true) {
			blnIsChange = true;
		}

		if(blnIsChange == false) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			//若有變更,詢問是否繼續送出設定
			mDialog.setOnClickListener_Negative(onDialogSendLeft);
			// The negative button starts sending through onDialogSendLeft; the positive button
			// discards the edits.
			mDialog.setOnClickListener_Positive(onDialogSendRight);
			mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
		}
		return;
	}

	/**
	 * Codes of -77 or lower are passed on and close this page too; any other result clears the
	 * main-page flag, so the next onStart keeps the page open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode <= -77) {
			//回傳值<=-77時,此頁也一併結束並往上傳
			setResult(resultCode);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
		}
	}

	/**
	 * Only tracks the orientation; nothing in the layout is rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(oldOrientation != newConfig.orientation) {
			oldOrientation = newConfig.orientation;
		}
	}

	/**
	 * Shows the current zone's name and, for each visible row, whether its accessory has the
	 * mode's bit set. Rows are hidden for null slots, IDs that are empty or "0", type 0, sensor
	 * types 5, 6, 8 and 11, and relays of type 2 with ID "1" or "2".
	 */
	private void updateComponent() {
		if(mintNodeKind == 0) return;
		if(mDevice == null) return;

		// In mode 0 or an unknown mode the name stays empty. Mode 0 shows the direct bit; an
		// unknown mode leaves bAreaFlag 0, so every row shows unchecked.
		String strAreaName = "";
		byte bAreaFlag = 0;
		switch(mintGuardMode) {
		case 0:
			llayoutNameRoot.setVisibility(View.GONE);
			llayoutSensorRoot.setVisibility(View.GONE);
			bAreaFlag = (byte) 0x80;
			break;
		case 1:
			llayoutNameRoot.setVisibility(View.VISIBLE);
			llayoutSensorRoot.setVisibility(View.VISIBLE);
			strAreaName = mDevice.devHGBoxWA.hgboxwa_area1_name;
			bAreaFlag = 0x01;
			break;
		case 2:
			llayoutNameRoot.setVisibility(View.VISIBLE);
			llayoutSensorRoot.setVisibility(View.VISIBLE);
			strAreaName = mDevice.devHGBoxWA.hgboxwa_area2_name;
			bAreaFlag = 0x02;
			break;
		case 3:
			llayoutNameRoot.setVisibility(View.VISIBLE);
			llayoutSensorRoot.setVisibility(View.VISIBLE);
			strAreaName = mDevice.devHGBoxWA.hgboxwa_area3_name;
			bAreaFlag = 0x04;
			break;
		case 4:
			llayoutNameRoot.setVisibility(View.VISIBLE);
			llayoutSensorRoot.setVisibility(View.VISIBLE);
			strAreaName = mDevice.devHGBoxWA.hgboxwa_area4_name;
			bAreaFlag = 0x08;
			break;
		default:
			//Do nothing
			break;
		}
		editName.setText(strAreaName);

		int i;
		for(i=0; i<llayoutSensors.length; i++) {
			CSTBCore.DeviceWirelessSensorAccessory mSensor = mDevice.devHGBoxWA.hgboxwa_sensors[i];
			if(mSensor == null) {
				llayoutSensors[i].setVisibility(View.GONE);
			} else {
				String strID = CommonUtils.getStrFromByteArray(mSensor.accessory_id);
				if(strID.equals("") || strID.equals("0") || mSensor.accessory_type == 0) {
					llayoutSensors[i].setVisibility(View.GONE);
				} else if(mSensor.accessory_type == 5 || mSensor.accessory_type == 6 || mSensor.accessory_type == 8 || mSensor.accessory_type == 11) {
					//這四類型不顯示
					llayoutSensors[i].setVisibility(View.GONE);
				} else {
					llayoutSensors[i].setVisibility(View.VISIBLE);

					String strName = CommonUtils.getStrFromByteArray(mSensor.name);
					txtSensors[i].setText(strName);
					// A row is checked when its area shares a bit with the mode's flag; for
					// example, area 0x05 shows as checked in modes 1 and 3.
					if((mSensor.area & bAreaFlag) != 0) {
						imgSensors[i].setImageResource(R.drawable.img_checkbox2_c);
					} else {
						imgSensors[i].setImageResource(R.drawable.img_checkbox1_u);
					}
				}
			}
		}

		for(i=0; i<llayoutRelays.length; i++) {
			CSTBCore.DeviceWirelessRelayAccessory mRelay = mDevice.devHGBoxWA.hgboxwa_relays[i];
			if(mRelay == null) {
				llayoutRelays[i].setVisibility(View.GONE);
			} else {
				String strID = CommonUtils.getStrFromByteArray(mRelay.accessory_id);
				if(strID.equals("") || strID.equals("0") || mRelay.accessory_type == 0) {
					llayoutRelays[i].setVisibility(View.GONE);
				} else if(mRelay.accessory_type == 2 && (strID.equals("1") || strID.equals("2")) ) {
					//數值為1,2的主機插座不加入
					llayoutRelays[i].setVisibility(View.GONE);
				} else {
					llayoutRelays[i].setVisibility(View.VISIBLE);

					String strName = CommonUtils.getStrFromByteArray(mRelay.name);
					txtRelays[i].setText(strName);
					// Mode 0 checks relays by the 0x80 bit, while the sensor section is hidden.
					if((mRelay.area & bAreaFlag) != 0) {
						imgRelays[i].setImageResource(R.drawable.img_checkbox2_c);
					} else {
						imgRelays[i].setImageResource(R.drawable.img_checkbox1_u);
					}
				}
			}
		}
	}
}
