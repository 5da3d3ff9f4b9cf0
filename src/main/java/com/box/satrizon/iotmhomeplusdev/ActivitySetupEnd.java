/*
 * Drives a connected box through a fixed sequence of setup commands built from a settings package,
 * resending each until the box acknowledges it. onResume connects through the CSTBNetClient
 * singleton with two listeners. onConnectComplete starts a worker thread only when the connection
 * type is 1. The worker sends the command for the current mintState about every 2 s, while onRecv
 * parses replies, sets per-step end flags and moves mintState forward. A timeout, a connect
 * failure, a wrong connection type or the final reply (command 48) stops the worker and shows an
 * alert whose button finishes the activity with result -78.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.utility.SettingDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;

import java.util.Arrays;

public class ActivitySetupEnd extends Activity {
	public static final String TAG = "ActivitySetupEnd";
	
	/**
	 * Passed to showLoadingLogo in onStart: 45000 ms, so onDialogTimeout aborts the whole run if
	 * the dialog times out after 45 s.
	 */
	public static final long 
		TIMEOUT = 45000L;
	
	/**
	 * Chained offsets give GETKITNUM=1, GETKITSETTING=2, GETDEVICE=3, GETSETTING_WIFI=5,
	 * GETSETTING_LAN=6, GETSETTING_SSID=8, APLIST=11, SETWORKMODE=12, SETMANAGERNUM=13,
	 * SETKITSETTING=14, SETDEVICE=15, SETSETTING_PPPOE=16, SETSETTING_WIFI=17, SETSETTING_LAN=18,
	 * SETSETTING_SSID=22 and SETCOMPLETE=23. They must stay distinct because they are switch
	 * labels, and the SET values must keep this numeric order because onRecv compares them with
	 * <=.
	 */
	public static final int 
		S_GETKITNUM = 1, 
		S_GETKITSETTING = S_GETKITNUM + 1, 
		S_GETDEVICE = S_GETKITSETTING + 1, 
		S_GETSETTING_WIFI = S_GETDEVICE + 2, 
		S_GETSETTING_LAN = S_GETSETTING_WIFI + 1, 
		S_GETSETTING_SSID = S_GETSETTING_WIFI + 3, 
		S_APLIST = S_GETDEVICE + 8, 
		S_SETWORKMODE = S_APLIST + 1, 
		S_SETMANAGERNUM = S_SETWORKMODE + 1, 
		S_SETKITSETTING = S_SETMANAGERNUM + 1, 
		S_SETDEVICE = S_SETKITSETTING + 1, 
		S_SETSETTING_PPPOE = S_SETDEVICE + 1, 
		S_SETSETTING_WIFI = S_SETSETTING_PPPOE + 1, 
		S_SETSETTING_LAN = S_SETSETTING_WIFI + 1, 
		S_SETSETTING_SSID = S_SETSETTING_WIFI + 5, 
		S_SETCOMPLETE = S_SETSETTING_WIFI + 6;

	private int oldOrientation = -1;
	/**
	 * Starts as the NODE extra, is replaced by the node reported in onConnectComplete, and is what
	 * onResume passes to connect.
	 */
	CSTBNetServiceMember.InfoData 
		mNodeData;
	/**
	 * Callbacks compare their kindType against this and ignore events for any other node kind.
	 */
	private int
		mintNodeKind;
	/**
	 * Supplies every payload the worker sends, plus working_mode, which picks the branch after the
	 * manager-number and device steps.
	 */
	private SettingDataPack
		mSetPack;
	
	
	private Thread
		mThread_Proc;
	/**
	 * Each flag is set by onRecv when the matching acknowledgement arrives; the worker reads it to
	 * choose between resending and advancing. They are cleared only in onCreate, so after a pause
	 * and resume, steps already acknowledged are passed over.
	 */
	private boolean
		mblnThreadStop,
		mblnEnd_setWork,
		mblnEnd_setManageNum,
		mblnEnd_setKit,
		mblnEnd_setDevice,
		mblnEnd_setPPPOE,
		mblnEnd_setWifi,
		mblnEnd_setLAN,
		mblnEnd_setSSID;
	/**
	 * Written both by the listener callbacks and by the worker thread. mintThreadCount == 0 means
	 * "send now". The worker bumps it each tick and wraps it to 0 above 30, and onRecv zeroes it
	 * so the next step sends on the very next tick.
	 */
	private volatile int
		mintState,
		mintThreadCount;
	private DialogUtils mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_init);
		
		LogCollect.d(TAG, "onCreate");

		mThread_Proc = null;
		mblnThreadStop = false;
		mintThreadCount = 0;
		mblnEnd_setWork = false;
		mblnEnd_setManageNum = false;
		mblnEnd_setKit = false;
		mblnEnd_setDevice = false;
		mblnEnd_setPPPOE = false;
		mblnEnd_setWifi = false;
		mblnEnd_setLAN = false;
		mblnEnd_setSSID = false;
		
		// Missing extras come back null (KIND defaults to 0); the worker and onRecv dereference
		// mSetPack, so SETTINGPACK must be supplied.
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mSetPack = (SettingDataPack) getIntent().getSerializableExtra("SETTINGPACK");
		
		/*-----UI Component Initial------------------------------------------------------------------------*/
		TextView txtDescript = (TextView) findViewById(R.id.txtTitle_setinit);
		txtDescript.setText(getString(R.string.act_setup_end_title));
	
		// The timeout listener is registered here so that it is in place before onStart shows the
		// loading logo with TIMEOUT.
		mDialog = new DialogUtils(this);
		mDialog.setOnTimeOutListener(onDialogTimeout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Every resume restarts at S_SETWORKMODE with a fresh counter; the end flags keep their
		// values, so acknowledged steps fall straight through to the next state.
		mblnThreadStop = false;
		mintThreadCount = 0;
		mintState = S_SETWORKMODE;
		/*
		 * 設定先註冊監聽回傳訊號再開始連線
		 */
		CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, onRecv, onStatus);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mDialog.showLoadingLogo(TIMEOUT);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mDialog.endLoadingLogo();
		// The stop flag is set as well as the interrupt, because an interrupt that lands in
		// Thread.sleep is swallowed and only the flag then ends the worker loop.
		mblnThreadStop = true;
		if (mThread_Proc != null && mThread_Proc.isAlive()) {
			mThread_Proc.interrupt();
		}
		CSTBNetClient.getInstance().disconnect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (oldOrientation != newConfig.orientation){
			oldOrientation = newConfig.orientation;
		}
	}

	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Only replies for this node kind count, and for kind 1 a non-null node is also
			// required; baRecv needs at least three bytes for the reads below.
			if(kindType == mintNodeKind && (kindType != 1 || nodeData != null)){
				// baRecv[1]: interface type, baRecv[2]: command type
				switch(baRecv[1]){
				// Interface 0 replies: 111 answers the working-mode command 110, 26 answers the
				// kit command 25, 30 answers the device command 29, 22 answers the box-setting
				// command 21, and 48 ends the run.
				case 0:
					if (baRecv[2] == 111) {
						mblnEnd_setWork = true;
						mintThreadCount=0;
						mintState = S_SETMANAGERNUM;
					} else if (baRecv[2] == 26) {
						mblnEnd_setKit = true;
						mintThreadCount=0;

						// This is the same device test the worker uses after the kit step, so
						// whichever side moves the state first, both reach the same next state.
						boolean blnHasDevice = false;
						blnHasDevice = mSetPack.isDevNormal || mSetPack.isDevSmartPlug || mSetPack.isDoorBell || mSetPack.isRollerShutter || 
								mSetPack.isJuPad || mSetPack.isHGuard || mSetPack.isLCBox || mSetPack.isLCSBLD || mSetPack.isIOTCtrl || mSetPack.isHGBoxWA || 
								mSetPack.isRepeater433 || mSetPack.isMotor;
						
						if(blnHasDevice){
							mintState = S_SETDEVICE;
						} else {
							mintState = S_SETCOMPLETE;
						}
					} else if (baRecv[2] == 30) {
						mblnEnd_setDevice = true;
						mintThreadCount=0;
						// The state only moves forward: a late or duplicate device reply that
						// arrives while, say, at S_SETSETTING_WIFI (17) must not drag the state
						// back to PPPOE (16).
						if(mintState <= S_SETDEVICE){
							// Working mode 2 skips the four network settings and goes straight to
							// completion.
							if(mSetPack.mSetting_work.working_mode == 2){
								mintState = S_SETCOMPLETE;
							} else {
								mintState = S_SETSETTING_PPPOE;
							}
						}
					} else if (baRecv[2] == 22) {	//Setting Type
						// The reply payload is unpacked into ResultBack, and data[0] is matched
						// against the box_setting_flag values the worker sends (1, 2, 4, 16). Any
						// other id marks nothing but still resets the counter and recomputes the
						// state.
						CSTBCore idata = new CSTBCore(baRecv);
						com.box.satrizon.netservice.CSTBCore.ResultBack idev = 
							new com.box.satrizon.netservice.CSTBCore.ResultBack();
						idev.Byte256ToPkg(idata.data);
						LogCollect.d(TAG, "Set BoxSetting Back:Result="+idev.result+",id="+idev.data[0]);
						switch(idev.data[0]){
							case 1:
								mblnEnd_setPPPOE = true;
								break;
							case 2:
								mblnEnd_setWifi = true;
								break;
							case 4:
								mblnEnd_setLAN = true;
								break;
							case 16:
								mblnEnd_setSSID = true;
								break;
						}
						mintThreadCount=0;
						
						// This picks the first unacknowledged setting in fixed order. For example,
						// a WiFi acknowledgement that arrives while PPPOE is still pending sends
						// the worker back to PPPOE, and only when all four are done does it move
						// to complete.
						if(!mblnEnd_setPPPOE){
							mintState = S_SETSETTING_PPPOE;
						} else if(!mblnEnd_setWifi){
							mintState = S_SETSETTING_WIFI;
						} else if(!mblnEnd_setLAN){
							mintState = S_SETSETTING_LAN;
						} else if(!mblnEnd_setSSID){
							mintState = S_SETSETTING_SSID;
						} else {
							mintState = S_SETCOMPLETE;
						}
					} else if (baRecv[2] == 48) {
						// This reply ends setup: it stops the worker the same way onPause does,
						// then swaps the loading logo for the reset message, whose negative button
						// finishes the activity.
						mblnThreadStop = true;
						if (mThread_Proc != null && mThread_Proc.isAlive()) {
							mThread_Proc.interrupt();
						}
						mDialog.endLoadingLogo();
						mDialog.setOnClickListener_Negative(onResetOK);
						mDialog.setOnClickListener_Neutral(null);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(
							false,
							getString(R.string.dialog_title_message), 
							getString(R.string.dialog_content_reset)
						);
					}
					break;
				case 4:
					switch(baRecv[2]){
					// Command 10 answers the manager-number command 9 and routes by working mode
					// exactly as the worker does. A mode other than 1, 2 or 3 leaves the state at
					// S_SETMANAGERNUM, where the worker's matching branch also changes nothing, so
					// no further commands go out.
					case 10:
						mblnEnd_setManageNum = true;
						mintThreadCount=0;
						if(mSetPack.mSetting_work.working_mode == 1){
							mintState = S_SETSETTING_PPPOE;
						} else if(mSetPack.mSetting_work.working_mode == 2){
							mintState = S_SETKITSETTING;
						} else if(mSetPack.mSetting_work.working_mode == 3){
							mintState = S_SETDEVICE;
						}
						break;
					}
					break;
				}					
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
		}
	};
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// A failed connection for this kind stops the worker and shows the disconnect message
			// with errorType appended, for example "(3)".
			if(kindType == mintNodeKind){
				mblnThreadStop = true;
				if (mThread_Proc != null && mThread_Proc.isAlive()) {
					mThread_Proc.interrupt();
				}
				mDialog.endLoadingLogo();
				mDialog.setOnClickListener_Negative(onAlertOK);
				mDialog.setOnClickListener_Neutral(null);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(
					true,
					getString(R.string.dialog_title_message), 
					getString(R.string.dialog_content_disconnect)+"("+errorType+")"
				);
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			if (kindType == mintNodeKind && nodeData != null) {
				mNodeData = nodeData;
				int intConnect = CSTBNetClient.getInstance().getConnectType();
				// Only connection type 1 runs the setup; any other type stops everything and
				// reports the error-mode message instead.
				if(intConnect == 1){
					// Any previous worker is interrupted and busy-waited until it has exited, so
					// two workers never step the shared state at once. The stop flag is cleared
					// only after that, because clearing it earlier would let the old thread keep
					// running.
					if (mThread_Proc != null && mThread_Proc.isAlive()) {
						mThread_Proc.interrupt();
						mblnThreadStop = true;
						while (mThread_Proc.isAlive()) {
						}
					}
					mblnThreadStop = false;
					mThread_Proc = null;
					mThread_Proc = new Thread(mRunnable_proc);
					mThread_Proc.start();
				} else {
					mblnThreadStop = true;
					if (mThread_Proc != null && mThread_Proc.isAlive()) {
						mThread_Proc.interrupt();
					}
					mDialog.endLoadingLogo();
					mDialog.setOnClickListener_Negative(onAlertOK);
					mDialog.setOnClickListener_Neutral(null);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(
						true, 
						getString(R.string.dialog_title_message), 
						getString(R.string.dialog_content_errormode)
					);
				}
			}
		}

		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}
	};
	
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			// The same stop-and-alert sequence as a failed connection, with the timeout message.
			mblnThreadStop = true;
			if (mThread_Proc != null && mThread_Proc.isAlive()) {
				mThread_Proc.interrupt();
			}
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onAlertOK);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(
				true, 
				getString(R.string.dialog_title_message), 
				getString(R.string.dialog_content_timeout)
			);
		}
	};

	DialogInterface.OnClickListener onConfirmGiveup = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-78);
			finish();
		}
	};
	
	DialogInterface.OnClickListener onConfirmCancel = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};
	
	/**
	 * Timeout, connect-failure and wrong-mode alerts all finish here with result code -78, the
	 * same code that onResetOK returns after the final reset message.
	 */
	DialogInterface.OnClickListener onAlertOK = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-78);
			finish();
		}
	};
	
	DialogInterface.OnClickListener onResetOK = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-78);
			finish();
		}
	};
	
	Runnable mRunnable_proc = new Runnable() {
		@Override
		public void run() {
			long sleeptime = 0L;
			// Thread.interrupted() clears the interrupt status; the loop still depends on
			// mblnThreadStop when an interrupt has been swallowed by sleep below.
			while (!Thread.interrupted() && !mblnThreadStop) {
				sleeptime = 65L;
				switch(mintState){
				case S_SETWORKMODE:
					if(!mblnEnd_setWork){
						if(mintThreadCount == 0){
							CSTBCore icmd = new CSTBCore();
							icmd.interface_type = 0;
							icmd.command_type = 110;
							// The working-mode settings are packed into the 256-byte form, with 26
							// bytes declared as used.
							icmd.data = mSetPack.mSetting_work.PkgToByte256();
							icmd.data_size = 26;
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(icmd.toByteArray());
							LogCollect.d(TAG, "Set WorkingMode Setting");
							mintThreadCount += 1;
							sleeptime = 65L;
						} else {
							mintThreadCount += 1;
							if(mintThreadCount > 30){
								mintThreadCount = 0;
							}
						}
					} else {
						mintState = S_SETMANAGERNUM;
					}
					break;
				case S_SETMANAGERNUM:
					// In working mode 2 the manager number is never sent; the state moves straight
					// on to the kit step.
					if(!mblnEnd_setManageNum && mSetPack.mSetting_work.working_mode != 2){
						if(mintThreadCount == 0){
							CSTBCore icmd = new CSTBCore();
							icmd.interface_type = 4;
							icmd.command_type = 9;
							String strPhone = mSetPack.mstrPhoneNumber;
							// An empty phone number in the package falls back to the number stored
							// by CSTBLocalClient, which is closed right after the read.
							if(strPhone.equals("")){
								CSTBLocalClient mLClient = new CSTBLocalClient(getApplicationContext());
								strPhone = mLClient.getUserPhoneNumber();
								mLClient.close();
							}
							com.box.satrizon.netservice.CSTBCore.ManagerNumber idev = 
								new com.box.satrizon.netservice.CSTBCore.ManagerNumber();
							// The bytes use the platform default charset and are zero-padded or
							// cut to exactly 20. For example, a 10-digit number gains 10 zero
							// bytes, and a 25-byte string loses its last 5.
							idev.user_name = Arrays.copyOf(strPhone.getBytes(), 20);
							icmd.data = idev.PkgToByte256();
							icmd.data_size = 20;
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(icmd.toByteArray());
							LogCollect.d(TAG, "Set ManagerNumber Setting");
							mintThreadCount += 1;
							sleeptime = 65L;
						} else {
							mintThreadCount += 1;
							if(mintThreadCount > 30){
								mintThreadCount = 0;
							}
						}
					} else {
						// The worker advances without waiting for a reply only when the
						// acknowledgement flag is already set or the step was skipped for mode 2.
						// The mode routing mirrors onRecv's handling of command 10.
						if(mSetPack.mSetting_work.working_mode == 1){
							mintState = S_SETSETTING_PPPOE;
						} else if(mSetPack.mSetting_work.working_mode == 2){
							mintState = S_SETKITSETTING;
						} else if(mSetPack.mSetting_work.working_mode == 3){
							mintState = S_SETDEVICE;
						}
					}
					break;
				case S_SETKITSETTING:
					if(!mblnEnd_setKit){
						if(mintThreadCount == 0){
							CSTBCore icmd = new CSTBCore();
							icmd.interface_type = 0;
							icmd.command_type = 25;
							icmd.data = mSetPack.mSetting_kit.PkgToByte256();
							icmd.data_size = 95;
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(icmd.toByteArray());
							LogCollect.d(TAG, "Set Kit Setting");
							mintThreadCount += 1;
							sleeptime = 65L;
						} else {
							mintThreadCount += 1;
							if(mintThreadCount > 30){
								mintThreadCount = 0;
							}
						}
					} else {
						// The kit step moves on to devices only if at least one device type is
						// flagged in the package; otherwise it goes straight to completion.
						boolean blnHasDevice = false;
						blnHasDevice = mSetPack.isDevNormal || mSetPack.isDevSmartPlug || mSetPack.isDoorBell || mSetPack.isRollerShutter || 
								mSetPack.isJuPad || mSetPack.isHGuard || mSetPack.isLCBox || mSetPack.isLCSBLD || mSetPack.isIOTCtrl || mSetPack.isHGBoxWA || 
								mSetPack.isRepeater433 || mSetPack.isMotor;
						
						if(blnHasDevice){
							mintState = S_SETDEVICE;
						} else {
							mintState = S_SETCOMPLETE;
						}
					}
					break;
				case S_SETDEVICE:
					if(!mblnEnd_setDevice){
						if(mintThreadCount == 0){
							CSTBCore icmd = new CSTBCore();
							// Only the first flagged type in this chain is sent, even when several
							// flags are set. Its enable_flag is written into mSetPack before
							// packing: 12 for most types, 6 for HGBoxWA and Repeater433.
							// interface_type is left at whatever CSTBCore's constructor sets.
							icmd.command_type = 29;
							// data_size is a byte field, so sizes above 127 show as negative values
							if(mSetPack.isDevNormal){
								mSetPack.mDevice.enable_flag = 12;
								icmd.data = mSetPack.mDevice.PkgToByte256();
								icmd.data_size = 88;
							} else if(mSetPack.isDevSmartPlug){
								mSetPack.mDeviceSmartPlug.enable_flag = 12;
								icmd.data = mSetPack.mDeviceSmartPlug.PkgToByte256();
								icmd.data_size = 96;
							} else if(mSetPack.isDoorBell){
								mSetPack.mDeviceDoorBell.enable_flag = 12;
								icmd.data = mSetPack.mDeviceDoorBell.PkgToByte256();
								icmd.data_size = -80;
							} else if(mSetPack.isRollerShutter){
								mSetPack.mDeviceRoller.enable_flag = 12;
								icmd.data = mSetPack.mDeviceRoller.PkgToByte256();
								icmd.data_size = -26;
							} else if(mSetPack.isJuPad){
								mSetPack.mDeviceJuPad.enable_flag = 12;
								icmd.data = mSetPack.mDeviceJuPad.PkgToByte256();
								icmd.data_size = 96;
							} else if(mSetPack.isHGuard){
								mSetPack.mDeviceHGuard.enable_flag = 12;
								icmd.data = mSetPack.mDeviceHGuard.PkgToByte256();
								icmd.data_size = -2;
							} else if(mSetPack.isLCBox){
								mSetPack.mDeviceLCBox.enable_flag = 12;
								icmd.data = mSetPack.mDeviceLCBox.PkgToByte256();
								icmd.data_size = -66;
							} else if(mSetPack.isLCSBLD){
								mSetPack.mDeviceLCSBLD.enable_flag = 12;
								icmd.data = mSetPack.mDeviceLCSBLD.PkgToByte256();
								icmd.data_size = -66;
							} else if(mSetPack.isIOTCtrl){
								mSetPack.mDeviceIOTCtrl.enable_flag = 12;
								icmd.data = mSetPack.mDeviceIOTCtrl.PkgToByte256();
								icmd.data_size = -66;
							} else if(mSetPack.isHGBoxWA){
								mSetPack.mDeviceHGBoxWA.enable_flag = 6;
								icmd.data = mSetPack.mDeviceHGBoxWA.PkgToByte256();
								icmd.data_size = -16;
							} else if(mSetPack.isRepeater433){
								mSetPack.mDeviceRepeater433.enable_flag = 6;
								icmd.data = mSetPack.mDeviceRepeater433.PkgToByte256();
								icmd.data_size = -35;
							} else if(mSetPack.isMotor){
								mSetPack.mDeviceMotor.enable_flag = 12;
								icmd.data = mSetPack.mDeviceMotor.PkgToByte256();
								icmd.data_size = -33;
							}
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(icmd.toByteArray());
							LogCollect.d(TAG, "Set DeviceSetting");
							mintThreadCount += 1;
							sleeptime = 65L;
						} else {
							mintThreadCount += 1;
							if(mintThreadCount > 30){
								mintThreadCount = 0;
							}
						}
					} else {
						// This mirrors onRecv's handling of command 30: mode 2 finishes here, and
						// every other mode continues with the network settings.
						if(mSetPack.mSetting_work.working_mode == 2){
							mintState = S_SETCOMPLETE;
						} else {
							mintState = S_SETSETTING_PPPOE;
						}
					}
					break;
				case S_SETSETTING_PPPOE:
					if(!mblnEnd_setPPPOE){
						if(mintThreadCount == 0){
							CSTBCore icmd = new CSTBCore();
							icmd.command_type = 21;
							CSTBCore.BoxSetting icmd2 = new CSTBCore.BoxSetting();
							// The four box-setting states differ only in this flag bit and in
							// which settings object fills setting_data. The (byte) cast keeps only
							// the low 8 bits of mintKitNum, so 300 would go out as 44.
							icmd2.box_setting_flag = 1;
							icmd2.kit_amount = (byte) mSetPack.mintKitNum;
							mSetPack.mSetting_pppoe.PkgToByteArray(icmd2.setting_data, 0);
							icmd.data = icmd2.PkgToByte256();
							icmd.data_size = -4;
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(icmd.toByteArray());
							LogCollect.d(TAG, "Set PPPOE");
							mintThreadCount += 1;
							sleeptime = 65L;
						} else {
							mintThreadCount += 1;
							if(mintThreadCount > 30){
								mintThreadCount = 0;
							}
						}
					} else {
						// onRecv usually moves the state first when the acknowledgement arrives;
						// this branch covers a flag that is already set when the state is entered,
						// for example after a resume.
						mintState = S_SETSETTING_WIFI;
					}
					break;
				case S_SETSETTING_WIFI:
					if(!mblnEnd_setWifi){
						if(mintThreadCount == 0){
							CSTBCore icmd = new CSTBCore();
							icmd.command_type = 21;
							CSTBCore.BoxSetting icmd2 = new CSTBCore.BoxSetting();
							icmd2.box_setting_flag = 2;
							icmd2.kit_amount = (byte) mSetPack.mintKitNum;
							mSetPack.mSetting_wifi.PkgToByteArray(icmd2.setting_data, 0);
							icmd.data = icmd2.PkgToByte256();
							icmd.data_size = -4;
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(icmd.toByteArray());
							LogCollect.d(TAG, "Set Wifi");
							mintThreadCount += 1;
							sleeptime = 65L;
						} else {
							mintThreadCount += 1;
							if(mintThreadCount > 30){
								mintThreadCount = 0;
							}
						}
					} else {
						mintState = S_SETSETTING_LAN;
					}
					break;
				case S_SETSETTING_LAN:
					if(!mblnEnd_setLAN){
						if(mintThreadCount == 0){
							CSTBCore icmd = new CSTBCore();
							icmd.command_type = 21;
							CSTBCore.BoxSetting icmd2 = new CSTBCore.BoxSetting();
							icmd2.box_setting_flag = 4;
							icmd2.kit_amount = (byte) mSetPack.mintKitNum;
							mSetPack.mSetting_lan.PkgToByteArray(icmd2.setting_data, 0);
							icmd.data = icmd2.PkgToByte256();
							icmd.data_size = -4;
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(icmd.toByteArray());
							LogCollect.d(TAG, "Set LAN");
							mintThreadCount += 1;
							sleeptime = 65L;
						} else {
							mintThreadCount += 1;
							if(mintThreadCount > 30){
								mintThreadCount = 0;
							}
						}
					} else {
						mintState = S_SETSETTING_SSID;
					}
					break;
				case S_SETSETTING_SSID:
					if(!mblnEnd_setSSID){
						if(mintThreadCount == 0){
							CSTBCore icmd = new CSTBCore();
							icmd.command_type = 21;
							CSTBCore.BoxSetting icmd2 = new CSTBCore.BoxSetting();
							icmd2.box_setting_flag = 16;
							icmd2.kit_amount = (byte) mSetPack.mintKitNum;
							mSetPack.mSetting_ssid.PkgToByteArray(icmd2.setting_data, 0);
							icmd.data = icmd2.PkgToByte256();
							icmd.data_size = -4;
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(icmd.toByteArray());
							LogCollect.d(TAG, "Set SSID");
							mintThreadCount += 1;
							sleeptime = 65L;
						} else {
							mintThreadCount += 1;
							if(mintThreadCount > 30){
								mintThreadCount = 0;
							}
						}
					} else {
						mintState = S_SETCOMPLETE;
					}
					break;
				case S_SETCOMPLETE:
					// There is no end flag for this step: command 47, which has no payload, is
					// resent every 31 ticks until reply 48 stops the worker or the dialog times
					// out.
					if(mintThreadCount == 0){
						CSTBCore icmd = new CSTBCore();
						icmd.interface_type = 0;
						icmd.command_type = 47;
						icmd.data_size = 0;
						CSTBNetClient mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());
						LogCollect.d(TAG, "Set Complete");
						mintThreadCount += 1;
						sleeptime = 65L;
					} else {
						mintThreadCount += 1;
						if(mintThreadCount > 30){
							mintThreadCount = 0;
						}
					}
					break;
				}
				
				// sleeptime is reset to 65 at the top of every pass, so each tick, including
				// unknown states, ends with this pause.
				if(sleeptime > 0L){
					try {
						Thread.sleep(sleeptime);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	};
}
