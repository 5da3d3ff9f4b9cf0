/*
 * Runs the first step of device setup: it connects to the selected node, reads the box's current
 * configuration over a request/reply exchange, and then opens the next setup screen with
 * everything it read. A background worker thread walks a state machine, resending one request
 * roughly every second until it gets a reply. The receive callback parses each reply into the
 * shared SettingDataPack and moves mintState to the next request. Both threads share mintState and
 * the counters. When the SSID settings arrive, the state reaches S_APLIST, and the worker stops
 * and chooses between the LAN-mode page and the access-point page. The connect, failure and
 * timeout callbacks, and any alert dismissal, stop the worker. Alert dismissal also finishes the
 * activity with a result code that the caller can check.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.box.satrizon.iotmhomeplusdev.utility.SettingDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.ConversionUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;
import java.util.List;

///////////////////////////////////////////////////////////////////////////////////////////////
//起始設定介面
///////////////////////////////////////////////////////////////////////////////////////////////
public class ActivitySetupInit extends Activity {

	final static public String TAG = "ActivitySetupInit";

	/**
	 * Passed to showLoadingLogo in onStart; when it elapses, onDialogTimeout stops the worker and
	 * shows the timeout alert.
	 */
	final static public long TIMEOUT = 50000;

	/**
	 * Values of mintState. The worker sends the request for the current state, and the receive
	 * callback advances the state when the matching reply arrives.
	 */
	final static public int S_GETWORKMODE = 0; //取得工作模式
	final static public int S_GETKITNUM = 1; //取得配對機器編號
	final static public int S_GETKITSETTING = 2; //取得配對機器設定
	final static public int S_GETDEVICE = 3; //取得配對產品設定
	final static public int S_GETSETTING_PPPOE = 4; //取得廣域網(PPPOE)設定
	final static public int S_GETSETTING_WIFI = 5; //取得廣域網(無線網路)設定
	final static public int S_GETSETTING_LAN = 6; //取得區域網路設定

	final static public int S_GETSETTING_SSID = 8; //取得無線網路名稱設定
	final static public int S_APLIST = 11; //取得無線網路(AP)基地台列表

	final static public int S_SETWORKMODE = 12; //設定工作模式
	final static public int S_SETKITSETTING = 13; //設定配對機器設定
	final static public int S_SETDEVICE = 14; //設定配對產品設定
	final static public int S_SETSETTING_WIFI = 16; //設定無線網路區域網路參數
	final static public int S_SETSETTING_SSID = 21; //設定無線網路名稱設定
	final static public int S_SETCOMPLETE = 22; //設定結束

	/**
	 * Tick counter for the worker's resend cycle, reset to 0 by the receive callback so the next
	 * request goes out on the next tick. A request is sent only when it is 0; it then counts up
	 * and wraps from 16 back to 0, which gives 16 ticks of 65 ms, about 1 s, between resends.
	 */
	private volatile int mintThreadCount;
	private boolean mblnThreadStop;
	private Thread mThread_Proc;
	/**
	 * Shared between the receive callback, which writes the next step, and the worker thread,
	 * which reads it each tick.
	 */
	private volatile int mintState;
	/**
	 * Makes sure that only the first work-mode reply is parsed; later duplicates would otherwise
	 * reset the state back to S_GETKITNUM.
	 */
	private boolean mblnEnd_checkWork;
	/**
	 * Holds every setting read here. The whole pack is handed to the next activity as the
	 * SETTINGPACK extra.
	 */
	private SettingDataPack mSetPack;

	/**
	 * AP scan results collected from replies with code 34, with duplicates of the same SSID and
	 * channel skipped.
	 */
	private List<CSTBCore.ScanAPInfo> mlstApInfo;


	private DialogUtils mDialog;

	/**
	 * Starts at -1, which no Configuration orientation value equals, so the first configuration
	 * change is always recorded.
	 */
	private int oldOrientation = -1;

	/**
	 * Connection kind from the launching intent's KIND extra. Callbacks whose type differs are
	 * ignored.
	 */
	private int mintNodeKind;
	CSTBNetServiceMember.InfoData mNodeData;

	/**
	 * Requests sent in the current state without a reply. When it passes the state's limit, the
	 * setup socket is reset and the count starts again.
	 */
	private int mintSendDutyCount;




	/**
	 * -1 means device-setting replies are ignored: either the box has device_type 0 or a matching
	 * device has already been accepted. Otherwise it counts mismatched device replies so that a
	 * no-match alert can be raised.
	 */
	private int mintDeviceTypeCount;

	/**
	 * Parses replies from the box. In each request/reply pair used here, the reply code in byte 2
	 * is one above the request's command_type (76→77, 23→24, 27→28, 19→20, -98→-97).
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int type, int server_no) {
			//
			if( type!=mintNodeKind || type==1 && nodeData==null) return;

			// Only replies whose byte 1 is 0 are handled. Byte 2 then selects the reply kind.
			switch (baRecv[1]) {

			case 0:

				//CSTB SETUP
				if (baRecv[2] == 77) { //工作模式

					if (mblnEnd_checkWork == false) {

						CSTBCore idata = new CSTBCore(baRecv);
						mSetPack.mSetting_work = new CSTBCore.WorkingMode();
						mSetPack.mSetting_work.Byte256ToPkg(idata.data);
						mSetPack.mstrBoxVersion = CommonUtils.getStrFromByteArray(mSetPack.mSetting_work.version);

						// A device_type of 0 skips the per-device query: mintDeviceTypeCount -1
						// makes device replies ignored, and the kit-setting reply goes straight to
						// PPPoE.
						if (mSetPack.mSetting_work.device_type == 0x00) {
							mintDeviceTypeCount = -1;
						} else {
							mintDeviceTypeCount = 0;
						}

						mblnEnd_checkWork = true;

						mintThreadCount = 0;
						mintState = S_GETKITNUM;
						mintSendDutyCount = 0;
					}
				} else if(baRecv[2]==14){ //配對機器編號
					// Reads a 32-bit value starting at offset 6. mintKitNum later sets the
					// mismatch limit for device replies.
					mSetPack.mintKitNum = ConversionUtils.bit32hex(baRecv,0x06);

					mintThreadCount = 0;
					mintState = S_GETKITSETTING;
					mintSendDutyCount = 0;
				} else if (baRecv[2] == -97) { //區域網路MAC位址
					// The LAN MAC reply does not advance the state, because S_GETKITNUM has
					// already moved on. If this reply never comes, mSetting_lanMacAddress stays
					// null and checkSupportLanMode falls back to device-type rules.
					CSTBCore idata = new CSTBCore(baRecv);
					mSetPack.mSetting_lanMacAddress = new CSTBCore.LanMacAddress();
					mSetPack.mSetting_lanMacAddress.Byte256ToPkg(idata.data);
				}else if (baRecv[2] == 24) { //配對機器設定
					CSTBCore idata = new CSTBCore(baRecv);

					mSetPack.mSetting_kit = new CSTBCore.KitSetting();
					mSetPack.mSetting_kit.Byte256ToPkg(idata.data);
					// The copy() result is stored as the _org snapshot next to the editable
					// settings. The same pattern is used for every section read below.
					mSetPack.mSetting_kit_org=mSetPack.mSetting_kit.copy();

					mintThreadCount = 0;
					if( mSetPack.mSetting_work.device_type==0x00){
						mintState =S_GETSETTING_PPPOE ;
					}else{
						mintState = S_GETDEVICE;
					}
					mintSendDutyCount = 0;
				} else if (baRecv[2] == 28) { //配對產品設定

					// Guards against a device reply that arrives before the work-mode and kit
					// settings it is checked against, or after a match has already been accepted.
					if( mintDeviceTypeCount<0 || mSetPack==null || mSetPack.mSetting_work==null || mSetPack.mSetting_kit==null ) return;

					CSTBCore idata = new CSTBCore(baRecv);
					// The device type from the payload picks which setting class parses the same
					// 256-byte data. A type not in any list leaves every fit flag false.
					int devicetype=CSTBCore.GetDeviceTypeFromCSTB(idata.data);
					boolean fit_smartplug=false;
					boolean fit_doorbell=false;
					boolean fit_rollershutter=false;
					boolean fit_JuPad=false;
					boolean fit_hg=false;
					boolean fit_lcbox=false;
					boolean fit_lcsbld=false;
					boolean fit_iotctrl=false;
					boolean fit_hgboxwa=false;
					boolean fit_repeater433=false;
					boolean fit_motor=false;

					CSTBCore.KitDeviceSettingSmartPlug device_smartplug=null;
					CSTBCore.DoorBellDeviceSetting device_doorbell=null;
					CSTBCore.RollerShutterDeviceSetting device_rollershutter=null;
					CSTBCore.JUDeviceSetting device_JuPad=null;
					CSTBCore.HGBoxDeviceSetting device_hg=null;
					CSTBCore.LCBoxDeviceSetting device_lcbox=null;
					CSTBCore.LCSmartForBriLeafDeviceSetting device_lcsbld=null;
					CSTBCore.IOTControllerDeviceSetting device_iotctrl=null;
					CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting device_hgboxwa=null;
					CSTBCore.SAT433RepeaterDeviceSetting device_repeater433=null;
					CSTBCore.MotorRotatingControllerDeviceSetting device_motor=null;
					CSTBCore.KitDeviceSetting device_normal=null;

					if(      devicetype==304 || devicetype==303){
						device_smartplug=new CSTBCore.KitDeviceSettingSmartPlug();
						device_smartplug.Byte256ToPkg(idata.data);
						fit_smartplug=true;
					}else if(devicetype==301 || devicetype==11 ||
							 devicetype==26  || devicetype==28 ){
						device_doorbell=new CSTBCore.DoorBellDeviceSetting();
						device_doorbell.Byte256ToPkg(idata.data);
						fit_doorbell=true;
					}else if(devicetype==302 ||
							 devicetype==305 ||
							 devicetype==308 ||
							 devicetype==324 ||
							 devicetype==312 ||
							 devicetype==313 ||
							 devicetype==314 ||
							 devicetype==317 ){
						device_rollershutter=new CSTBCore.RollerShutterDeviceSetting();
						device_rollershutter.Byte256ToPkg(idata.data);
						fit_rollershutter=true;
					}else if(devicetype==24 || devicetype==25){
						device_JuPad=new CSTBCore.JUDeviceSetting();
						device_JuPad.Byte256ToPkg(idata.data);
						fit_JuPad=true;
					}else if(devicetype==306){
						device_hg=new CSTBCore.HGBoxDeviceSetting();
						device_hg.Byte256ToPkg(idata.data);
						fit_hg=true;
					}else if(devicetype==307){
						device_lcbox=new CSTBCore.LCBoxDeviceSetting();
						device_lcbox.Byte256ToPkg(idata.data);
						fit_lcbox=true;
					}else if(devicetype==309){
						device_lcsbld=new CSTBCore.LCSmartForBriLeafDeviceSetting();
						device_lcsbld.Byte256ToPkg(idata.data);
						fit_lcsbld=true;
					}else if(devicetype==15){
						device_iotctrl=new CSTBCore.IOTControllerDeviceSetting();
						device_iotctrl.Byte256ToPkg(idata.data);
						fit_iotctrl=true;
					}else if(devicetype==310 ||
							 devicetype==311 ||
							 devicetype==319 ||
							 devicetype==320 ||
							 devicetype==321 ||
							 devicetype==322){
						device_hgboxwa=new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();
						device_hgboxwa.Byte256ToPkg(idata.data);
						fit_hgboxwa=true;
					}else if(devicetype==315 ||
							 devicetype==323){
						device_repeater433=new CSTBCore.SAT433RepeaterDeviceSetting();
						device_repeater433.Byte256ToPkg(idata.data);
						fit_repeater433=true;
					}else if(devicetype==316){
						device_motor=new CSTBCore.MotorRotatingControllerDeviceSetting();
						device_motor.Byte256ToPkg(idata.data);
						fit_motor=true;
					}

					boolean fit_data=false;

					// The box's own type is the low byte of device_type. 0xFF in that byte means
					// the real value is in device_type_new, so the larger codes in these lists can
					// only come from that field.
					int myDeviceType= (int)(mSetPack.mSetting_work.device_type & 0x00FF);
					if( myDeviceType==0xFF) myDeviceType=mSetPack.mSetting_work.device_type_new;
					if(fit_smartplug){
						if(device_smartplug.identify.device_type==myDeviceType) fit_data=true;
					}else if(fit_doorbell){
						if(device_doorbell.identify.device_type==myDeviceType) fit_data=true;
					}else if(fit_rollershutter){
						if(device_rollershutter.identify.device_type==myDeviceType) fit_data=true;
					}else if(fit_JuPad){
						if(device_JuPad.identify.device_type==myDeviceType) fit_data=true;
					}else if(fit_hg){
						if(device_hg.identify.device_type==myDeviceType) fit_data=true;
					}else if(fit_lcbox){
						if(device_lcbox.identify.device_type==myDeviceType) fit_data=true;
					}else if(fit_lcsbld){
						if(device_lcsbld.identify.device_type==myDeviceType) fit_data=true;
					}else if(fit_iotctrl){
						if(device_iotctrl.identify.device_type==myDeviceType) fit_data=true;
					}else if(fit_hgboxwa){
						if(device_hgboxwa.identify.device_type==myDeviceType) fit_data=true;
					}else if(fit_repeater433){
						if(device_repeater433.identify.device_type==myDeviceType) fit_data=true;
					}else if(fit_motor){
						if(device_motor.identify.device_type==myDeviceType) fit_data=true;
					}

					//只接受設備類型322
					if(devicetype != 322)
						fit_data = false;

					// Example: with mintKitNum 2, the limit is (2+1)*2 = 6. The seventh mismatched
					// reply, and each one after it, shows the no-match alert, whose OK button
					// finishes the activity.
					if(!fit_data) {
						mintDeviceTypeCount++;
						if( mintDeviceTypeCount>(mSetPack.mintKitNum+1)*2){

							mDialog.endLoadingLogo();
							mDialog.setOnClickListener_Negative(onAlertOK);
							mDialog.setOnClickListener_Neutral(null);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_nomatch));
						}
						return;
					}
					// Setting -1 makes the guard above ignore further device replies once one has
					// been accepted.
					mintDeviceTypeCount=-1;

					if(fit_smartplug){
						mSetPack.isDevSmartPlug =true;
						mSetPack.mDeviceSmartPlug=device_smartplug;
						mSetPack.mDeviceSmartPlug_org=mSetPack.mDeviceSmartPlug.copy();
					}else if(fit_doorbell){
						mSetPack.isDoorBell=true;
						mSetPack.mDeviceDoorBell=device_doorbell;
						mSetPack.mDeviceDoorBell_org=mSetPack.mDeviceDoorBell.copy();
					}else if(fit_rollershutter){
						mSetPack.isRollerShutter=true;
						mSetPack.mDeviceRoller =device_rollershutter;
						mSetPack.mDeviceRoller_org=mSetPack.mDeviceRoller.copy();
					}else if(fit_JuPad){
						mSetPack.isJuPad=true;
						mSetPack.mDeviceJuPad=device_JuPad;
						mSetPack.mDeviceJuPad_org=mSetPack.mDeviceJuPad.copy();
					}else if(fit_hg){
						mSetPack.isHGuard=true;
						mSetPack.mDeviceHGuard=device_hg;
						mSetPack.mDeviceHGuard_org=mSetPack.mDeviceHGuard.copy();
					}else if(fit_lcbox){
						mSetPack.isLCBox=true;
						mSetPack.mDeviceLCBox=device_lcbox;
						mSetPack.mDeviceLCBox_org=mSetPack.mDeviceLCBox.copy();
					}else if(fit_lcsbld){
						mSetPack.isLCSBLD=true;
						mSetPack.mDeviceLCSBLD=device_lcsbld;
						mSetPack.mDeviceLCSBLD_org=mSetPack.mDeviceLCSBLD.copy();
					}else if(fit_iotctrl){
						mSetPack.isIOTCtrl=true;
						mSetPack.mDeviceIOTCtrl=device_iotctrl;
						mSetPack.mDeviceIOTCtrl_org=mSetPack.mDeviceIOTCtrl.copy();
					}else if(fit_hgboxwa){
						mSetPack.isHGBoxWA=true;
						mSetPack.mDeviceHGBoxWA=device_hgboxwa;
						mSetPack.mDeviceHGBoxWA_org=mSetPack.mDeviceHGBoxWA.copy();
					}else if(fit_repeater433){
						mSetPack.isRepeater433=true;
						mSetPack.mDeviceRepeater433=device_repeater433;
						mSetPack.mDeviceRepeater433_org=mSetPack.mDeviceRepeater433.copy();
					}else if(fit_motor){
						mSetPack.isMotor=true;
						mSetPack.mDeviceMotor=device_motor;
						mSetPack.mDeviceMotor_org=mSetPack.mDeviceMotor.copy();
					}else{
						//一般配對產品
						mSetPack.isDevNormal =true;
						mSetPack.mDevice = device_normal;
						mSetPack.mDevice_org=mSetPack.mDevice.copy();
					}
					mintThreadCount = 0;
					mintState =S_GETSETTING_PPPOE;
					mintSendDutyCount = 0;

				} else if (baRecv[2] == 20) { //BOX設定

					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.BoxSetting idev = new CSTBCore.BoxSetting();
					idev.Byte256ToPkg(idata.data);

					// The flag says which section setting_data holds. Each section advances to the
					// next request in the order PPPoE, Wi-Fi, LAN, SSID. A reply with an
					// unrecognized flag leaves the state unchanged, so the current request is
					// simply resent.
					switch (idev.box_setting_flag) {
						case 0x0001:
							if (mSetPack.mSetting_pppoe == null) {
								mSetPack.mSetting_pppoe = new CSTBCore.BoxPPPoE();
							}
							mSetPack.mSetting_pppoe.ByteArrayToPkg(
									idev.setting_data, 0);
							// The account and password byte arrays are trimmed in place right
							// after parsing, before the _org copy is taken.
							mSetPack.mSetting_pppoe.pppoe_account = CommonUtils
									.trimStringByteArray(mSetPack.mSetting_pppoe.pppoe_account);
							mSetPack.mSetting_pppoe.pppoe_password = CommonUtils
									.trimStringByteArray(mSetPack.mSetting_pppoe.pppoe_password);
							mSetPack.mSetting_pppoe_org=mSetPack.mSetting_pppoe.copy();
							mintThreadCount = 0;
							mintState = S_GETSETTING_WIFI;
							break;
						case 0x0002:
							if (mSetPack.mSetting_wifi == null) {
								mSetPack.mSetting_wifi = new CSTBCore.BoxWiFiAP();
							}
							mSetPack.mSetting_wifi.ByteArrayToPkg(
									idev.setting_data, 0);
							mSetPack.mSetting_wifi_org=mSetPack.mSetting_wifi.copy();
							// The same sync is done in the SSID case, so whichever of the two
							// sections arrives second, the SSID channel ends up equal to the Wi-Fi
							// ap_channel.
							if( mSetPack.mSetting_wifi!=null && mSetPack.mSetting_ssid!=null ){
								mSetPack.mSetting_ssid.channel=mSetPack.mSetting_wifi.ap_channel;
							}
							mintThreadCount = 0;
							mintState = S_GETSETTING_LAN;
							break;
						case 0x0004:
							if (mSetPack.mSetting_lan == null) {
								mSetPack.mSetting_lan = new CSTBCore.BoxLAN();
							}
							mSetPack.mSetting_lan.ByteArrayToPkg(
									idev.setting_data, 0);
							mSetPack.mSetting_lan_org=mSetPack.mSetting_lan.copy();
							mintThreadCount = 0;
							mintState = S_GETSETTING_SSID;
							break;
						case 0x0010:
							if (mSetPack.mSetting_ssid == null) {
								mSetPack.mSetting_ssid = new CSTBCore.BoxSSID();
							}
							mSetPack.mSetting_ssid.ByteArrayToPkg(
									idev.setting_data, 0);
							mSetPack.mSetting_ssid_org=mSetPack.mSetting_ssid.copy();
							if( mSetPack.mSetting_wifi!=null && mSetPack.mSetting_ssid!=null ){
								mSetPack.mSetting_ssid.channel=mSetPack.mSetting_wifi.ap_channel;
							}
							mintThreadCount = 0;
							mintState = S_APLIST;

							// The SSID reply is the last one read, so the loading indicator (and
							// with it the TIMEOUT watchdog) is ended here, before the worker
							// leaves for the next page.
							mDialog.endLoadingLogo();
							break;
						default:
							break;
					}

					// This runs for every box-setting reply, including an unknown flag, so the
					// resend budget restarts.
					mintSendDutyCount = 0;
				}else if(baRecv[2]==34) { //AP掃描列表
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.ScanAPInfo idev = new CSTBCore.ScanAPInfo();
					idev.Byte256ToPkg(idata.data);

					boolean blnDuplicate = false;
					// An AP counts as a duplicate only when both the SSID bytes and the channel
					// match. The same SSID on another channel is kept as a separate entry.
					for (CSTBCore.ScanAPInfo ai : mlstApInfo) {
						if ((ai.ap_ssid).equals(idev.ap_ssid) && ai.ap_channel == idev.ap_channel) {
							blnDuplicate = true;
							break;
						}
					}

					if (blnDuplicate == false) mlstApInfo.add(idev);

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
		public void onConnectFail(int errcode, CSTBNetServiceMember.InfoData nodeData, int type) {
			if( type!=mintNodeKind ) return;
			mblnThreadStop = true;
			if( mThread_Proc!=null && mThread_Proc.isAlive() ) mThread_Proc.interrupt();

			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onAlertOK);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect)+"("+errcode+")");
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int type) {
			// A completed connection restarts the read from whatever state is current, with fresh
			// counters. Any connect type other than 1 is refused with the error-mode alert.
			if( type!=mintNodeKind || nodeData==null ) return;

			mNodeData = nodeData;

			int intConnectType = CSTBNetClient.getInstance().getConnectType();

			if( intConnectType==1 ){
				if( mThread_Proc!=null && mThread_Proc.isAlive() ){
					mThread_Proc.interrupt();
					mblnThreadStop = true;
					// Spins on the callback thread until the old worker has exited, so two workers
					// never run the state machine at once.
					while( mThread_Proc.isAlive() ){}
				}

				mblnThreadStop = false;
				mintThreadCount = 0;
				mintSendDutyCount = 0;

				mThread_Proc = null;
				mThread_Proc = new Thread(mRunnable_proc);
				mThread_Proc.start();
			}else{
				mblnThreadStop = true;
				if( mThread_Proc!=null && mThread_Proc.isAlive() ) mThread_Proc.interrupt();

				mDialog.endLoadingLogo();
				mDialog.setOnClickListener_Negative(onAlertOK);
				mDialog.setOnClickListener_Neutral(null);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
			}
		}

	};



	/**
	 * Fired by DialogUtils when the loading indicator outlives TIMEOUT, meaning the read did not
	 * finish in time.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			mblnThreadStop = true;
			if( mThread_Proc!=null && mThread_Proc.isAlive() ) mThread_Proc.interrupt();

			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onAlertOK);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};

	DialogInterface.OnClickListener onAlertOK = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any alert dismissal reports -78, which onActivityResult treats as a request to close
			// this screen too.
			setResult(-78);
			finish();
		}
	};

	/**
	 * Worker loop: each tick sends or waits for the current state's request and then sleeps 65 ms.
	 * It ends on interrupt, on mblnThreadStop, or on reaching S_APLIST.
	 */
	Runnable mRunnable_proc = new Runnable() {

		@Override
		public void run() {

			CSTBNetClient mClient;
			long lngDelay;

			while( !Thread.interrupted() && !mblnThreadStop ){

				lngDelay = 65;

				CSTBCore icmd;

				switch (mintState) {
				case S_GETWORKMODE: //取得工作模式
					if (mintThreadCount == 0) {

						//若發送指令次數大於40次仍無回應
						if( mintSendDutyCount>40 ){
							mintSendDutyCount=0;

							//重建socket連接
							CSTBNetClient.getInstance().resetSetupSocket();

							mintThreadCount++;

							break;
						}

						icmd = new CSTBCore();
						icmd.command_type = 76;
						icmd.data_size = 0;

						mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());

						LogCollect.d(TAG, "Get Work Mode");

						mintThreadCount++;
						lngDelay = 65;

						mintSendDutyCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 15)
							mintThreadCount = 0;
					}
					break;
				case S_GETKITSETTING: //取得配對機器設定
					if (mintThreadCount == 0) {

						//若發送指令次數大於3次仍無回應
						if( mintSendDutyCount>=3 ){
							mintSendDutyCount=0;

							//重建socket連接
							CSTBNetClient.getInstance().resetSetupSocket();

							mintThreadCount++;

							break;
						}

						icmd = new CSTBCore();
						icmd.command_type = 23;
						icmd.data_size = 0;

						mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());

						LogCollect.d(TAG, "Get Kit Setting");
						mintThreadCount++;
						lngDelay = 65;

						mintSendDutyCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 15)
							mintThreadCount = 0;
					}
					break;
				case S_GETKITNUM: //取得區域網路MAC位址
					// This request is sent once with no retry, and the state moves on immediately.
					// The kit-setting request goes out on the next tick whether or not the MAC
					// reply arrives.
					mintThreadCount=0;
					mintState=S_GETKITSETTING;

					icmd = new CSTBCore();
					icmd.command_type = -98;
					icmd.data_size = 0;

					mClient = CSTBNetClient.getInstance();
					mClient.sendData(icmd.toByteArray());
					LogCollect.d(TAG, "Get Box Lan Mac Address");
					break;
				case S_GETDEVICE: //取得產品設定
					if (mintThreadCount == 0) {

						//若發送指令次數大於3次仍無回應
						if( mintSendDutyCount>=3 ){
							mintSendDutyCount=0;

							//重建socket連接
							CSTBNetClient.getInstance().resetSetupSocket();

							mintThreadCount++;

							break;
						}

						icmd = new CSTBCore();
						icmd.command_type = 27;
						icmd.data_size = 0;

						mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());

						LogCollect.d(TAG, "Get Device");
						mintThreadCount++;
						lngDelay = 65;

						mintSendDutyCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 15)
							mintThreadCount = 0;
					}
					break;
				case S_GETSETTING_PPPOE: //取得廣域網路(PPPOE)設定
					if (mintThreadCount == 0) {

						//若發送指令次數大於3次仍無回應
						if( mintSendDutyCount>=3 ){
							mintSendDutyCount=0;

							//重建socket連接
							CSTBNetClient.getInstance().resetSetupSocket();

							mintThreadCount++;

							break;
						}

						icmd = new CSTBCore();
						icmd.command_type = 19;
						// All four box-setting reads use command 19. data[0] carries the section
						// flag (1, 2, 4, 16), and the reply echoes it as box_setting_flag.
						icmd.data[0] = 1;
						icmd.data_size = 1;

						mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());
						LogCollect.d(TAG, "Get Box PPPOE");
						mintThreadCount++;
						lngDelay = 65;

						mintSendDutyCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 15)
							mintThreadCount = 0;
					}
					break;
				case S_GETSETTING_WIFI: //取得廣域網路(無線網路)設定
					if (mintThreadCount == 0) {

						//若發送指令次數大於3次仍無回應
						if( mintSendDutyCount>=3 ){
							mintSendDutyCount=0;

							//重建socket連接
							CSTBNetClient.getInstance().resetSetupSocket();

							mintThreadCount++;

							break;
						}

						icmd = new CSTBCore();
						icmd.command_type = 19;
						icmd.data[0] = 2;
						icmd.data_size = 1;

						mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());
						LogCollect.d(TAG, "Get Box WIFI");
						mintThreadCount++;
						lngDelay = 65;

						mintSendDutyCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 15)
							mintThreadCount = 0;
					}
					break;
				case S_GETSETTING_LAN: //取得區域網路設定
					if (mintThreadCount == 0) {

						//若發送指令次數大於3次仍無回應
						if( mintSendDutyCount>=3 ){
							mintSendDutyCount=0;

							//重建socket連接
							CSTBNetClient.getInstance().resetSetupSocket();

							mintThreadCount++;

							break;
						}

						icmd = new CSTBCore();
						icmd.command_type = 19;
						icmd.data[0] = 4;
						icmd.data_size = 1;

						mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());
						LogCollect.d(TAG, "Get Box LAN");
						mintThreadCount++;
						lngDelay = 65;

						mintSendDutyCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 15)
							mintThreadCount = 0;
					}
					break;


				case S_GETSETTING_SSID: //獲得無線名稱設定
					if (mintThreadCount == 0) {

						//若發送指令次數大於3次仍無回應
						if( mintSendDutyCount>=3 ){
							mintSendDutyCount=0;

							//重建socket連接
							CSTBNetClient.getInstance().resetSetupSocket();

							mintThreadCount++;

							break;
						}

						icmd = new CSTBCore();
						icmd.command_type = 19;
						icmd.data[0] = 16;
						icmd.data_size = 1;

						mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());
						LogCollect.d(TAG, "Get Box SSID");
						mintThreadCount++;
						lngDelay = 65;

						mintSendDutyCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 15)
							mintThreadCount = 0;
					}
					break;

				case S_APLIST: //設定讀取完成，進入連線設定頁
					// Stops the loop before the page change, so the break after the switch exits
					// without another sleep.
					mblnThreadStop = true;
					gotoConnectPage();
					break;

				default:
					break;
				}

				// Checked right after the switch, so a stop set in this tick, or by another thread
				// during it, skips the sleep.
				if (mblnThreadStop)
					break;

				if (lngDelay > 0) {
					try {
						Thread.sleep(lngDelay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_init);

		LogCollect.d(TAG, "onCreate");

		// NODE and KIND come from the launching intent and are passed on unchanged to the next
		// page.
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind=getIntent().getIntExtra("KIND", 0);

		mSetPack = new SettingDataPack();
		mlstApInfo=new ArrayList<CSTBCore.ScanAPInfo>();

		mDialog = new DialogUtils(ActivitySetupInit.this);
		// Registered before any loading indicator is shown, so a timeout always reaches
		// onDialogTimeout.
		mDialog.setOnTimeOutListener(onDialogTimeout);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every resume, including a return from the next page, clears the pack and rereads
		// everything from work mode. The worker is started only once onConnectComplete fires.
		mintState = S_GETWORKMODE;
		mThread_Proc = null;
		mblnThreadStop = false;

		mblnEnd_checkWork = false;
		mSetPack.clear();

		CSTBNetClient.getInstance().connect(this.getApplicationContext(), mNodeData, mintNodeKind, onRecv, onStatus);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// onStart runs before onResume, so this sees the state left from the previous pass. On
		// first launch the field's default of 0 equals S_GETWORKMODE.
		if (mintState == S_GETWORKMODE)
			mDialog.showLoadingLogo("", TIMEOUT);
	}

	@Override
	protected void onPause() {
		super.onPause();

		mDialog.endLoadingLogo();

		// Stops the worker and drops the connection whenever the screen leaves the foreground.
		// onResume reconnects from the start.
		mblnThreadStop = true;
		if( mThread_Proc!=null && mThread_Proc.isAlive() ) mThread_Proc.interrupt();

		//對機器離線
		CSTBNetClient.getInstance().disconnect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result codes of -77 or below, such as the -78 from onAlertOK, are passed up and close
		// this screen too. Other results leave it open, and onResume then rereads the settings.
		if( resultCode<=-77 ){
			setResult(resultCode);
			finish();
			return;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (oldOrientation != newConfig.orientation) {

			int intCurrentOrientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}

	/**
	 * Called from the worker thread once all sections are read. It sets working_mode to 1 when
	 * device_type is 0 and to 3 otherwise, then opens the LAN-mode page or the AP page with
	 * request code 0.
	 */
	private void gotoConnectPage() {

		if( mSetPack.mSetting_work.device_type==0x00 ){
			mSetPack.mSetting_work.working_mode = 1;
		}else{
			mSetPack.mSetting_work.working_mode = 3;
		}

		boolean blnCheckAvailable = checkSupportLanMode();

		if( blnCheckAvailable==true ){
			//支援區域網路連線
			mSetPack.mintConnectMode=1;
			Intent it = new Intent(ActivitySetupInit.this, ActivitySetupSetConnectMode.class);
			it.putExtra("NODE", mNodeData);
			it.putExtra("KIND", mintNodeKind);
			it.putExtra("SETTINGPACK", mSetPack);
			startActivityForResult(it, 0);
		}else{
			mSetPack.mintConnectMode=0;
			Intent it = new Intent(ActivitySetupInit.this, ActivitySetupSetAP.class);
			it.putExtra("NODE", mNodeData);
			it.putExtra("KIND", mintNodeKind);
			it.putExtra("SETTINGPACK", mSetPack);
			startActivityForResult(it, 0);
		}
	}


	/**
	 * Prefers the box's own cable flag from the LAN MAC reply. Without that reply, it decides from
	 * the device type instead: type 7 needs a doorbell whose version string starts with SS0DB_ and
	 * passes the version check against "18", and each type in the list below counts as supported.
	 */
	private boolean checkSupportLanMode(){

		boolean blnCheckLanCableAvailable = false;

		// Once mSetPack is non-null here, it stays non-null for the rest of the method, because
		// nothing in the method reassigns it.
		if( mSetPack==null ) return false;

		if( mSetPack.mSetting_lanMacAddress!=null ){
			blnCheckLanCableAvailable = (mSetPack.mSetting_lanMacAddress.box_cable_available > 0x00);
		}else{

			blnCheckLanCableAvailable=false;

			//檢查韌體可用性
			int myDeviceType= (int)(mSetPack.mSetting_work.device_type & 0x00FF);
			if( myDeviceType==0xFF ) myDeviceType=mSetPack.mSetting_work.device_type_new;

			if( myDeviceType==7 ) {
				if( mSetPack!=null ) {

					if( mSetPack.isDoorBell==true ) {

						if(CommonUtils.getStrFromByteArray(mSetPack.mDeviceDoorBell.version).startsWith("SS0DB_")){
							blnCheckLanCableAvailable=CSTBCore.CheckDeviceVersionAvailable(mSetPack.mDeviceDoorBell.version, "18", false);
						}
					}
				}
			}else {
				// 301 appears twice in this list. Any type not listed, apart from 7, leaves the
				// result false.
				if (myDeviceType == 15 || myDeviceType == 18 || myDeviceType == 17 ||
						myDeviceType == 29 || myDeviceType == 10 || myDeviceType == 301 ||
						myDeviceType == 11 || myDeviceType == 25 || myDeviceType == 27 ||
						myDeviceType == 28 || myDeviceType == 204 || myDeviceType == 301 ||
						myDeviceType == 302 || myDeviceType == 303 || myDeviceType == 304 ||
						myDeviceType == 305 || myDeviceType == 306 || myDeviceType == 307 ||
						myDeviceType == 308 || myDeviceType == 309 || myDeviceType == 313 ||
						myDeviceType == 314 || myDeviceType == 310 || myDeviceType == 311 ||
						myDeviceType == 319 || myDeviceType == 320 || myDeviceType == 321 ||
						myDeviceType == 322 || myDeviceType == 315 || myDeviceType == 323 ||
						myDeviceType == 316 || myDeviceType == 317 || myDeviceType == 324){
						blnCheckLanCableAvailable = true;
				}
			}
		}

		return blnCheckLanCableAvailable;
	}

}
