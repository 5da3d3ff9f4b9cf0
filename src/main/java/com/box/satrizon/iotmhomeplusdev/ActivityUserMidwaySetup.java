/*
 * Reads a box's network settings over CSTBNetClient, lets the user edit the box's own SSID name
 * and password plus an upstream Wi-Fi access point, and writes the changes back. A background loop
 * in mRunnable_proc drives a state machine held in mintState: it sends one request per state and
 * resends it on a tick counter. onRecv parses each reply, stores it in the mSetting_* fields and
 * moves the state forward. Reading goes through work mode, LAN MAC, kit number, box status and
 * then the Wi-Fi, LAN, PPPoE and SSID settings, after which the handler fills the form. Pressing
 * Next validates the form with updateComponent2Value and, once the user confirms, moves the
 * machine into the write states, ending in a completion command. The connection opens in onResume
 * and closes in onPause, and failure, timeout and disconnect alerts finish the screen with -77.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.ConversionUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.widget.EditTextByteLength;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ActivityUserMidwaySetup extends Activity {
	public static final String TAG = "ActivityUserMidwaySetup";
	/**
	 * Lifetime of the loading logo in milliseconds (90 s). It is passed to
	 * DialogUtils.showLoadingLogo, whose expiry calls onDialogTimeout.
	 */
	public static final long TIMEOUT = 90000L;
	
	/**
	 * States of the loop in mRunnable_proc. Reading runs 0 to 3, then 4 (Wi-Fi), 5 (LAN), 6
	 * (PPPoE) and 7 (SSID), and stops at 8 while the user edits. Writing runs 9, 10 and 11,
	 * entered from onConfirmOK or from reply code 113.
	 */
	public static final int S_INIT = 0;
	public static final int S_ASKLANMAC = 1;
	public static final int S_GETKITNUM = 2;
	public static final int S_BOXSTATUS = 3;
	public static final int S_GETSETTING_WIFI = 4;
	public static final int S_GETSETTING_LAN = 5;
	public static final int S_GETSETTING_PPPOE = 6;
	public static final int S_GETSETTING_SSID = 7;
	public static final int S_APLIST = 8;
	public static final int S_SETSETTING_WIFI = 9;
	public static final int S_SETSETTING_SSID = 10;
	public static final int S_SETCOMPLETE = 11;
	
	private int oldOrientation = -1;
	
	/**
	 * Set on the first onStart. A later onStart that still finds it set finishes the screen with
	 * -77. onActivityResult clears it, so coming back from the AP-list screen does not close this
	 * one.
	 */
	private boolean mblnNeedReturnToMainPage;
	private Thread mThread_Proc;
	private boolean mblnThreadStop;
	/**
	 * Written both by the network callbacks and by the worker loop, hence volatile.
	 */
	private volatile int mintState;
	/**
	 * Ticks since the last send in the current state; zero means "send now". Each loop pass adds
	 * one, and passing a limit (15, 20, 30 or 60) resets it to zero, so a request repeats until a
	 * reply resets the counter and changes the state. With the 65 ms sleep, a limit of 15 gives a
	 * resend about every 16 × 65 = 1040 ms.
	 */
	private volatile int mintThreadCount;
	/**
	 * Read from reply code 14 at byte offset 6. Both write requests send it as kit_amount, cast to
	 * byte, so only its low 8 bits go out.
	 */
	private int mintKitNum;
	
	/**
	 * get_work is set by the work-mode reply. set_wifi and set_ssid are set by reply code 22, or
	 * by the worker when that setting has no change to send.
	 */
	private boolean mblnEnd_get_work, mblnEnd_set_wifi, mblnEnd_set_ssid;
	
	/**
	 * False only for the device pair checked in onCreate. In that case the AP list comes from the
	 * phone's own scan in updateAPList, and kit AP replies (code 34) are ignored.
	 */
	private boolean mblnIsUseKitAPList;
	/**
	 * Limits parsing of reply code 20 to the read pass. It is set when the SSID settings arrive,
	 * and setting replies after that are dropped.
	 */
	private boolean mblnReadFinish;
	/**
	 * Set by updateComponent2Value. The write states skip a setting whose flag is false and mark
	 * it as done.
	 */
	private boolean mblnIsDiff_wifi, mblnIsDiff_ssid;
	/**
	 * Set when the user picks an AP on the list screen. It makes updateComponent2Value re-match
	 * the chosen name against mlstApInfo.
	 */
	private boolean mblnIsWifi_Change;
	
	public CSTBCore.WorkingMode mSetting_work;
	public CSTBCore.LanMacAddress mSetting_lanMacAddress;
	
	/**
	 * Each *_org field holds a copy taken when that setting was read. The field without the suffix
	 * is the one edited and sent.
	 */
	private CSTBCore.BoxSSID mSetting_ssid, mSetting_ssid_org;
	private CSTBCore.BoxLAN mSetting_lan, mSetting_lan_org;
	private CSTBCore.BoxWiFiAP mSetting_wifi, mSetting_wifi_org;
	private CSTBCore.BoxPPPoE mSetting_pppoe, mSetting_pppoe_org;
	
	/**
	 * Candidate access points, filled from kit replies or from updateAPList. They travel to and
	 * from the AP-list screen as an APNUM extra plus AP-0 … AP-(n-1) extras.
	 */
	public ArrayList<CSTBCore.ScanAPInfo> mlstApInfo;
	
	/**
	 * Starts as the NODE extra and is replaced by the object delivered to onConnectComplete.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * From the KIND extra. With 0 no connection is made and Next just returns 0. Replies and
	 * status events for any other kind are ignored.
	 */
	private int mintNodeKind;
	
	private DialogUtils mDialog;
	
	EditTextByteLength editSSIDName, 
		editSSIDPassword, editWiFiPassword;
	
	Button btnWiFiAP;
	CheckBox chkSSIDShowPass,
		chkWiFiEnable, chkWiFiShowPass;
	
	TextView txtVersion,
		txtExternalMac, txtExternalIP,
		txtExternalType;
	LinearLayout llayoutWifi, llayoutWifiContent, llayoutExternal;
	
	/**
	 * Dispatches replies by the byte at index 2 when the byte at index 1 is 0. Most branches set
	 * mintThreadCount to 0 along with the new state, so the worker sends the next request on its
	 * very next tick instead of waiting out the resend limit.
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Packets for another node kind belong to a different connection. For kinds 1 and 3 a
			// node object is also required.
			if (kindType != mintNodeKind)
				return;
			
			if (kindType == 1) {
				if (nodeData == null)
					return;
			}
			
			if (kindType == 3) {
				if (nodeData == null)
					return;
			}
			
			switch (baRecv[1]) {
			case 0: {
				// LAN MAC reply; it is only stored. The worker leaves S_ASKLANMAC without waiting
				// for it, so it can land while any later read state is running. The MAC is shown
				// by updateComponent.
				if (baRecv[2] == -97) {
					CSTBCore bRecv = new CSTBCore(baRecv);
					mSetting_lanMacAddress = new CSTBCore.LanMacAddress();
					mSetting_lanMacAddress.Byte256ToPkg(bRecv.data);
					LogCollect.d(TAG, "Recv Box Lan Mac Address");
					mintThreadCount = 0;
				} else if (baRecv[2] == 77) {
					// Only the first work-mode reply counts. A repeat would otherwise push the
					// state back to S_ASKLANMAC and restart the read chain.
					if (!mblnEnd_get_work) {
						CSTBCore bRecv = new CSTBCore(baRecv);
						mSetting_work = new CSTBCore.WorkingMode();
						mSetting_work.Byte256ToPkg(bRecv.data);
						mblnEnd_get_work = true;
						mintState = S_ASKLANMAC;
						mintThreadCount = 0;
					}
				} else if (baRecv[2] == 14) {
					// Kit number read as a 32-bit value starting at byte 6 of the raw packet. The
					// state then moves to box status.
					mintKitNum = ConversionUtils.bit32hex(baRecv, 6);
					mintState = S_BOXSTATUS;
					mintThreadCount = 0;
				} else if (baRecv[2] == 117) {
					CSTBCore bRecv = new CSTBCore(baRecv);
					CSTBCore.ResultBack mResatBack = new CSTBCore.ResultBack();
					mResatBack.Byte256ToPkg(bRecv.data);
					
					// Advances only when the first data byte is 2 and the mac matches the
					// connected node. Otherwise the worker keeps resending the status request
					// every 16 ticks.
					if ((mResatBack.data[0] & 0xFF) == 2 && mResatBack.mac == mNodeData.mac) {
						mintState = S_GETSETTING_WIFI;
						mintThreadCount = 0;
					}
				} else if (baRecv[2] == 20) {
					if (!mblnReadFinish) {
						CSTBCore bRecv = new CSTBCore(baRecv);
						CSTBCore.BoxSetting tmpSetting = new CSTBCore.BoxSetting();
						tmpSetting.Byte256ToPkg(bRecv.data);
						// The flag echoes data[0] of the read request, so each case answers one
						// read state and names the next one: 2 Wi-Fi goes to LAN, 4 LAN goes to
						// PPPoE, 1 PPPoE goes to SSID, and 16 SSID ends reading.
						switch (tmpSetting.box_setting_flag) {
						case 1:
							if (mSetting_pppoe == null)
								mSetting_pppoe = new CSTBCore.BoxPPPoE();
							mSetting_pppoe.ByteArrayToPkg(tmpSetting.setting_data, 0);
							mSetting_pppoe_org = mSetting_pppoe.copy();
							
							// An enabled PPPoE (or LAN, in case 4) uplink hides the upstream Wi-Fi
							// content block.
							if (mSetting_pppoe_org.enable > 0)
								llayoutWifiContent.setVisibility(View.GONE);
							mintState = S_GETSETTING_SSID;
							mintThreadCount = 0;
							break;
						case 2:
							if (mSetting_wifi == null)
								mSetting_wifi = new CSTBCore.BoxWiFiAP();
							mSetting_wifi.ByteArrayToPkg(tmpSetting.setting_data, 0);
							mSetting_wifi_org = mSetting_wifi.copy();
							
							// The SSID channel is kept equal to the Wi-Fi AP channel. The same
							// copy happens in case 16, so it holds whichever of the two arrives
							// later; on the first read pass Wi-Fi comes first and the copy happens
							// there.
							if (mSetting_wifi != null && mSetting_ssid != null) {
								mSetting_ssid.channel = mSetting_wifi.ap_channel;
							}
							
							mintState = S_GETSETTING_LAN;
							mintThreadCount = 0;
							break;
						case 4:
							if (mSetting_lan == null)
								mSetting_lan = new CSTBCore.BoxLAN();
							mSetting_lan.ByteArrayToPkg(tmpSetting.setting_data, 0);
							mSetting_lan_org = mSetting_lan.copy();
							
							if (mSetting_lan_org.enable > 0)
								llayoutWifiContent.setVisibility(View.GONE);
							mintState = S_GETSETTING_PPPOE;
							mintThreadCount = 0;
							break;
						case 16:
							if (mSetting_ssid == null)
								mSetting_ssid = new CSTBCore.BoxSSID();
							mSetting_ssid.ByteArrayToPkg(tmpSetting.setting_data, 0);
							mSetting_ssid_org = mSetting_ssid.copy();
							
							if (mSetting_wifi != null && mSetting_ssid != null) {
								mSetting_ssid.channel = mSetting_wifi.ap_channel;
							}
							
							// Last read. It marks reading finished, parks the worker in S_APLIST,
							// and posts message 0 so the handler fills the form on the handler's
							// thread; the loading logo then closes.
							mintState = S_APLIST;
							mintThreadCount = 0;
							mblnReadFinish = true;
							handler.sendEmptyMessage(0);
							mDialog.endLoadingLogo();
							break;
						}
					}
				} else if (baRecv[2] == 34) {
					if (mlstApInfo == null)
						mlstApInfo = new ArrayList<CSTBCore.ScanAPInfo>();
					
					// Kit AP entries are kept only when the kit list is in use. Duplicates are
					// judged by SSID bytes and channel together, so one SSID seen on two channels
					// gives two entries.
					if (mblnIsUseKitAPList) {
						CSTBCore bRecv = new CSTBCore(baRecv);
						CSTBCore.ScanAPInfo mTmp = new CSTBCore.ScanAPInfo();
						mTmp.Byte256ToPkg(bRecv.data);
						
						boolean blnIsDup = false;
						Iterator<CSTBCore.ScanAPInfo> src = mlstApInfo.iterator();
						while (src.hasNext()) {
							CSTBCore.ScanAPInfo ap = src.next();
							if (Arrays.equals(ap.ap_ssid, mTmp.ap_ssid) && ap.ap_channel == mTmp.ap_channel) {
								blnIsDup = true;
								break;
							}
						}
						if (!blnIsDup)
							mlstApInfo.add(mTmp);
						
						mintThreadCount = 0;
					}
				} else if (baRecv[2] == 113) {
					// Picks the first unfinished write state. With neither flag set this starts
					// the Wi-Fi write, and with both set it goes straight to completion.
					mintThreadCount = 0;
					if (!mblnEnd_set_wifi) {
						mintState = S_SETSETTING_WIFI;
					} else if (!mblnEnd_set_ssid) {
						mintState = S_SETSETTING_SSID;
					} else {
						mintState = S_SETCOMPLETE;
					}
				} else if (baRecv[2] == 22) {
					// Write-result reply. data[0] echoes the setting flag of the finished write (2
					// Wi-Fi, 16 SSID). The state then goes to the next unfinished write, or to
					// completion once both are done.
					CSTBCore bRecv = new CSTBCore(baRecv);
					CSTBCore.ResultBack mSettingBack = new CSTBCore.ResultBack();
					mSettingBack.Byte256ToPkg(bRecv.data);
					LogCollect.d(TAG, "Set BoxSetting Back:Result=" + mSettingBack.result + ",id=" + mSettingBack.data[0]);
					switch (mSettingBack.data[0]) {
					case 2:
						mblnEnd_set_wifi = true;
						break;
					case 16:
						mblnEnd_set_ssid = true;
						break;
					}
					
					mintThreadCount = 0;
					if (!mblnEnd_set_wifi) {
						mintState = S_SETSETTING_WIFI;
					} else if (!mblnEnd_set_ssid) {
						mintState = S_SETSETTING_SSID;
					} else {
						mintState = S_SETCOMPLETE;
					}
				} else if (baRecv[2] == 48) {
					// Completion reply. It stops the worker and shows the reset message, whose
					// button finishes the screen with -77.
					LogCollect.d(TAG, "Set Complete Back");
					mblnThreadStop = true;
					if (mThread_Proc != null && mThread_Proc.isAlive())
						mThread_Proc.interrupt();
					
					mDialog.endLoadingLogo();
					mDialog.setOnClickListener_Negative(onResetOK);
					mDialog.setOnClickListener_Neutral(null);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_reset));
				} else if (baRecv[2] == 126) {
					// Handled only for node kind 2. A result of 1 for this node's mac stops
					// everything and ends with a disconnect alert.
					if (mintNodeKind != 2)
						return;
					
					CSTBCore bRecv = new CSTBCore(baRecv);
					CSTBCore.ResultBack mSettingBack = new CSTBCore.ResultBack();
					mSettingBack.Byte256ToPkg(bRecv.data);
					
					if (mSettingBack.result == 1 && mSettingBack.mac == mNodeData.mac) {
						mDialog.endLoadingLogo();
						mblnThreadStop = true;
						if (mThread_Proc != null && mThread_Proc.isAlive())
							mThread_Proc.interrupt();
						
						mDialog.setOnClickListener_Negative(onAlertOK);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
					}
				}
				break;
			}
			
			default:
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
		public void onConnectFail(int intErrorType, CSTBNetServiceMember.InfoData p, int category) {
			// Only failures for this screen's node kind count. The error code is turned into text
			// by ErrorCodeUtils, and the alert's button finishes the screen with -77.
			if (category == mintNodeKind) {
				mblnThreadStop = true;
				if (mThread_Proc != null && mThread_Proc.isAlive())
					mThread_Proc.interrupt();
				
				mDialog.endLoadingLogo();
				mDialog.setOnClickListener_Negative(onAlertOK);
				mDialog.setOnClickListener_Neutral(null);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(ActivityUserMidwaySetup.this.getApplicationContext(), intErrorType));
			}
		}
		
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData tmp, int category) {
			// Connect types 2 and 3 are the only ones this screen works with; any other shows the
			// error-mode alert. A running worker is interrupted and waited for before a new one
			// starts, so a single loop drives mintState. mblnThreadStop is cleared first,
			// otherwise the new loop would exit on its first check.
			if (category == mintNodeKind && tmp != null) {
				mNodeData = tmp; // 把連線成功的 node 物件存進來
				
				int intTmp = CSTBNetClient.getInstance().getConnectType();
				if (intTmp == 2 || intTmp == 3) {
					if (mThread_Proc != null && mThread_Proc.isAlive()) {
						mThread_Proc.interrupt();
						mblnThreadStop = true;
						while (mThread_Proc.isAlive());
					}
					
					mblnThreadStop = false;
					mThread_Proc = null;
					mThread_Proc = new Thread(mRunnable_proc);
					mThread_Proc.start();
				} else {
					mblnThreadStop = true;
					if (mThread_Proc != null && mThread_Proc.isAlive())
						mThread_Proc.interrupt();
					
					mDialog.endLoadingLogo();
					mDialog.setOnClickListener_Negative(onAlertOK);
					mDialog.setOnClickListener_Neutral(null);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_midway_setup);
		LogCollect.d(TAG, "onCreate");
		
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		
		mblnNeedReturnToMainPage = false;
		mThread_Proc = null;
		mblnThreadStop = false;
		mintThreadCount = 0;
		mintKitNum = 0;
		
		mblnEnd_get_work = false;
		mblnEnd_set_wifi = false;
		mblnEnd_set_ssid = false;
		mblnReadFinish = false;
		mblnIsDiff_wifi = false;
		mblnIsDiff_ssid = false;
		mblnIsWifi_Change = false;
		
		mlstApInfo = new ArrayList<CSTBCore.ScanAPInfo>();
		
		// ASUS P022 builds the AP list from the phone's own Wi-Fi scan instead of the kit's
		String manufacture = Build.BRAND;
		String model = Build.MODEL;
		if (manufacture.equalsIgnoreCase("asus") && model.equalsIgnoreCase("P022"))
			mblnIsUseKitAPList = false;
		else
			mblnIsUseKitAPList = true;
			
		mDialog = new DialogUtils(this);
		mDialog.setOnTimeOutListener(onDialogTimeout);
		
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_midway_setup);
		ImageView imgInfo = (ImageView) findViewById(R.id.imgInfo_user_midway_setup);
		ImageView imgNext = (ImageView) findViewById(R.id.imgNext_user_midway_setup);
		
		txtVersion = (TextView) findViewById(R.id.txtVersion_user_midway_setup);
		
		editSSIDName = (EditTextByteLength) findViewById(R.id.editSSIDName_user_midway_setup);
		editSSIDPassword = (EditTextByteLength) findViewById(R.id.editSSIDPassword_user_midway_setup);
		editWiFiPassword = (EditTextByteLength) findViewById(R.id.editWiFiPassword_user_midway_setup);
		
		chkSSIDShowPass = (CheckBox) findViewById(R.id.chkSSIDShowPass_user_midway_setup);
		chkWiFiEnable = (CheckBox) findViewById(R.id.chkWiFi_user_midway_setup);
		chkWiFiShowPass = (CheckBox) findViewById(R.id.chkWiFiShowPass_user_midway_setup);
		
		btnWiFiAP = (Button) findViewById(R.id.btnWiFiName_user_midway_setup);
		
		Button btnChangeConnectMode = (Button) findViewById(R.id.btnConnectMode_user_midway_setup);
		
		txtExternalMac = (TextView) findViewById(R.id.txtMacAddress_user_midway_setup);
		txtExternalIP = (TextView) findViewById(R.id.txtIPAddress_user_midway_setup);
		txtExternalType = (TextView) findViewById(R.id.txtConnectMode_user_midway_setup);
		
		llayoutWifiContent = (LinearLayout) findViewById(R.id.llayoutWiFiContent_user_midway_setup);
		llayoutWifi = (LinearLayout) findViewById(R.id.llayoutWiFi_user_midway_setup);
		llayoutExternal = (LinearLayout) findViewById(R.id.llayoutExternal_user_midway_setup);
		
		// The byte limits match the packet fields filled in updateComponent2Value. A 28-byte name
		// plus the 3-byte "SK-" prefix fits the 32-byte SSID field with at least one zero byte
		// left, and 25-byte passwords fit the 26-byte password fields the same way.
		editSSIDName.setMaxByteLength(28);
		editSSIDPassword.setMaxByteLength(25);
		editWiFiPassword.setMaxByteLength(25);
		
		// The upstream Wi-Fi fields stay hidden until updateComponent or the Wi-Fi check box shows
		// them.
		llayoutWifi.setVisibility(View.GONE);
		
		txtVersion.setText(getString(R.string.act_setup_set_mode_software_version) + "_S2IOT020606");
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgInfo.setClickable(true);
		imgInfo.setOnClickListener(onClick);
		imgNext.setClickable(true);
		imgNext.setOnClickListener(onClick);
		
		btnWiFiAP.setOnClickListener(onClick);
		btnChangeConnectMode.setOnClickListener(onClick);
		
		chkSSIDShowPass.setOnCheckedChangeListener(onCheckChanged);
		chkWiFiEnable.setOnCheckedChangeListener(onCheckChanged);
		chkWiFiShowPass.setOnCheckedChangeListener(onCheckChanged);
	}
	
	@Override
    protected void onResume() {
		// mintState is not reset, so after a pause the machine resumes in the state it had
		// reached. The worker itself is started only by onConnectComplete after this connect.
		super.onResume();
		
		mblnThreadStop = false;
		mintThreadCount = 0;
		
		if (mintNodeKind != 0)
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, onRecv, onStatus);
	}
	
	@Override
	protected void onStart() {
		// On the first start the flag is set, and the loading logo is shown while nothing has been
		// read yet. A later start without onActivityResult in between means the user left and came
		// back, so the screen closes with -77.
		super.onStart();
		
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = true;
			if (mintNodeKind != 0 && mintState == S_INIT)
				mDialog.showLoadingLogo("", TIMEOUT);
		}
	}
    
	@Override
    protected void onPause() {
    	// Stops the worker and drops the connection. onResume reconnects, and onConnectComplete
    	// starts a fresh worker.
    	super.onPause();

    	mDialog.endLoadingLogo();
    	
    	mblnThreadStop = true;
    	if (mThread_Proc != null && mThread_Proc.isAlive()) {
			mThread_Proc.interrupt();
		}
    	
    	if (mintNodeKind != 0)
    		CSTBNetClient.getInstance().disconnect();
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes of -77 or lower are passed up and close this screen too. Request 40 is the
		// AP-list screen; its returned list replaces the current one only when APNUM is 0 or more.
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
		    if (requestCode == 40) {
		    	if (data == null)
		    		return;
		    	
		    	int intReturnAPNum = data.getExtras().getInt("APNUM", -1);
		    	if (intReturnAPNum >= 0) {
		    		if (mlstApInfo == null) {
		    			mlstApInfo = new ArrayList<CSTBCore.ScanAPInfo>();
		    		} else {
		    			mlstApInfo.clear();
		    		}
		    		for (int i=0 ; i<intReturnAPNum ; i++) {
		    			mlstApInfo.add((CSTBCore.ScanAPInfo) data.getExtras().getSerializable("AP-" + i));
		    		}
		    	}
		    	
		    	if (resultCode == RESULT_OK) {
		    		int poistion = data.getExtras().getInt("POS", -1);
		    		if (poistion >= 0) {
		    			// POS indexes the list just rebuilt from the returned extras, so both
		    			// screens agree on the order. The chosen AP's name, channel, security and
		    			// signal overwrite the Wi-Fi setting.
		    			CSTBCore.ScanAPInfo apinfo = mlstApInfo.get(poistion);
		    			if (mSetting_wifi == null)
		    				mSetting_wifi = new CSTBCore.BoxWiFiAP();
		    			mSetting_wifi.ap_ssid = apinfo.ap_ssid;
		    			mSetting_wifi.ap_channel = apinfo.ap_channel;
		    			mSetting_wifi.ap_sectype = apinfo.ap_sectype;
		    			mSetting_wifi.ap_signal = apinfo.ap_signal;
		    			
		    			// Keeps the SSID channel equal to the chosen AP's channel, as onRecv does.
		    			if (mSetting_ssid != null)
		    				mSetting_ssid.channel = apinfo.ap_channel;
		    			
		    			String strWiFiName = CommonUtils.getStrFromByteArray(mSetting_wifi.ap_ssid, true);
		    			if (strWiFiName.equals(""))
		    				btnWiFiAP.setText("");
		    			else
		    				btnWiFiAP.setText(strWiFiName);
		    			mblnIsWifi_Change = true;
		    		}
		    	}
		    }
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the new orientation is recorded; no layout work follows.
		if (oldOrientation != newConfig.orientation) {
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnWiFiName_user_midway_setup:
				// With the kit list, WORKMODE is 1 and SKIPFIRST false. With the phone scan, the
				// list is refreshed first and WORKMODE is 0 with SKIPFIRST true. The current list
				// goes out as APNUM plus AP-i extras, and the answer comes back in
				// onActivityResult under request 40.
				Intent intent = new Intent(ActivityUserMidwaySetup.this, ActivitySetupAPList.class);
	    		intent.putExtra("NODE", mNodeData);
	    		intent.putExtra("KIND", mintNodeKind);
	    		if (mblnIsUseKitAPList) {
	    			intent.putExtra("WORKMODE", (byte) 1);
	    			intent.putExtra("SKIPFIRST", false);
	    		} else {
	    			updateAPList();
	    			intent.putExtra("WORKMODE", (byte) 0);
	    			intent.putExtra("SKIPFIRST", true);
	    		}
	    		
	    		intent.putExtra("APNUM", mlstApInfo.size());
	    		for (int i=0 ; i<mlstApInfo.size() ; i++) {
	    			intent.putExtra("AP-" + i, mlstApInfo.get(i));
	    		}
	    		
	    		startActivityForResult(intent, 40);
				break;
			case R.id.btnConnectMode_user_midway_setup:
				ChangeConnectModeWarningDialog mMoreDialog = new ChangeConnectModeWarningDialog(ActivityUserMidwaySetup.this);
				mMoreDialog.show();
				break;
			case R.id.imgBack_user_midway_setup:
				onBackPressed();
				break;
			case R.id.imgInfo_user_midway_setup:
				// The firmware version is appended only once the work-mode reply has been stored.
				String strVersion = getString(R.string.act_setup_set_mode_software_version) + "_S2IOT020606";
				
				if (mSetting_work != null)
					strVersion += "\n" + getString(R.string.act_setup_set_mode_firmware_version) 
					+ CommonUtils.getStrFromByteArray(mSetting_work.version);
				
				Toast.makeText(getApplicationContext(), strVersion, Toast.LENGTH_SHORT).show();
				break;
			case R.id.imgNext_user_midway_setup:
				// With no connection, or before both the Wi-Fi and SSID settings have been read,
				// Next leaves with result 0 and nothing is written.
				if (mintNodeKind == 0) {
					setResult(0);
		    		onBackPressed();
		    		break;
				}
				
				if (mSetting_wifi == null || mSetting_ssid == null) {
					setResult(0);
		    		onBackPressed();
		    		break;
				}
				
				// updateComponent2Value copies the form into the settings. A result of -1 means
				// the chosen Wi-Fi name was not found in the AP list, and -2 means the SSID
				// password is shorter than 8 characters; both warnings offer cancel (negative) or
				// give up (positive). On the confirm dialog, negative starts writing, neutral
				// gives up and positive cancels.
				int intUpdateValue = updateComponent2Value();
				if (intUpdateValue == 0) {
					mDialog.setOnClickListener_Negative(onConfirmOK2);
					mDialog.setOnClickListener_Neutral(onConfirmGiveup);
					mDialog.setOnClickListener_Positive(onConfirmCancel);
					mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_midway_confirm));
				} else if (intUpdateValue == -1) {
					mDialog.setOnClickListener_Negative(onConfirmCancel);
					mDialog.setOnClickListener_Neutral(null);
					mDialog.setOnClickListener_Positive(onConfirmGiveup);
					mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_midway_warning_wifi));
				} else if (intUpdateValue == -2) {
					mDialog.setOnClickListener_Negative(onConfirmCancel);
					mDialog.setOnClickListener_Neutral(null);
					mDialog.setOnClickListener_Positive(onConfirmGiveup);
					mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_midway_warning_wifi_password));
				} else {
					mDialog.setOnClickListener_Negative(onConfirmOK);
					mDialog.setOnClickListener_Neutral(onConfirmGiveup);
					mDialog.setOnClickListener_Positive(onConfirmCancel);
					mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_midway_confirm));
				}
				break;
			default:
				break;
			}
		}
	};
	
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			mblnThreadStop = true;
			if (mThread_Proc != null && mThread_Proc.isAlive())
				mThread_Proc.interrupt();
			
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onAlertOK);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};
	
	DialogInterface.OnClickListener onConfirmOK = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The counter is set above every limit. On the next tick S_SETSETTING_WIFI adds one,
			// finds 1001 > 30 and resets it to 0, and the tick after that sends the Wi-Fi write.
			// If no Wi-Fi change is flagged, the worker marks it done and moves on to the SSID
			// write.
			mintState = S_SETSETTING_WIFI;
			mintThreadCount = 1000;
			mDialog.showLoadingLogo(TIMEOUT);
		}
	};
	
	DialogInterface.OnClickListener onConfirmOK2 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Leaves with -77, the same code the alert paths use, whereas onConfirmGiveup leaves
			// with 0.
			setResult(-77);
			finish();
		}
	};
	
	DialogInterface.OnClickListener onConfirmGiveup = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(0);
			finish();
		}
	};
	
	DialogInterface.OnClickListener onConfirmCancel = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
	};
	
	DialogInterface.OnClickListener onAlertOK = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};
	
	DialogInterface.OnClickListener onResetOK = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};
	
	CompoundButton.OnCheckedChangeListener onCheckChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// For the show-password boxes, the caret position is saved and restored around the
			// input-type change. The Wi-Fi box writes enable into mSetting_wifi at once; the
			// setChecked call in updateComponent also arrives here.
			switch (buttonView.getId()) {
			case R.id.chkSSIDShowPass_user_midway_setup:
				if (isChecked) {
					int selectionEnd = editSSIDPassword.getSelectionEnd();
					editSSIDPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					editSSIDPassword.setSelection(selectionEnd);
				} else {
					int selectionEnd = editSSIDPassword.getSelectionEnd();
					editSSIDPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					editSSIDPassword.setSelection(selectionEnd);
				}
				break;
			case R.id.chkWiFi_user_midway_setup:
				if (isChecked) {
					if (mSetting_wifi != null)
						mSetting_wifi.enable = 1;
					llayoutWifi.setVisibility(View.VISIBLE);
				} else {
					if (mSetting_wifi != null)
						mSetting_wifi.enable = 0;
					llayoutWifi.setVisibility(View.GONE);
				}
				break;
			case R.id.chkWiFiShowPass_user_midway_setup:
				if (isChecked) {
					int selectionEnd = editWiFiPassword.getSelectionEnd();
					editWiFiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					editWiFiPassword.setSelection(selectionEnd);
				} else {
					int selectionEnd = editWiFiPassword.getSelectionEnd();
					editWiFiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					editWiFiPassword.setSelection(selectionEnd);
				}
				break;
			default:
				break;
			}
		}
	};
	
	Runnable mRunnable_proc = new Runnable() {
		@Override
		public void run() {
			// Each pass handles the current state and then sleeps 65 ms. An interrupt during sleep
			// is swallowed, which clears the interrupt status, so in that case the loop ends
			// through mblnThreadStop; every path that interrupts the worker also sets that flag.
			long sleeptime = 65L;
			
			while (!Thread.interrupted()) {
				if (mblnThreadStop)
					break;
				
				switch (mintState) {
				case S_INIT:
					// Work mode is already known, for example after a resume, so the request is
					// skipped.
					if (mblnEnd_get_work) {
						mintState = S_ASKLANMAC;
						mintThreadCount = 0;
						break;
					}
					
					if (mintThreadCount == 0) {
						CSTBCore sndPkg = new CSTBCore();
						sndPkg.command_type = 76;
						sndPkg.data_size = 0;
						
						CSTBNetClient mClient = CSTBNetClient.getInstance();
						mClient.sendData(sndPkg.toByteArray());
						
						LogCollect.d(TAG, "Get Work Mode");
						mintThreadCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 15)
							mintThreadCount = 0;
					}
					break;
				case S_ASKLANMAC:
					// Sent once with no retry, and the state moves on immediately. The reply (-97)
					// is stored whenever it arrives.
					CSTBCore sndPkg = new CSTBCore();
					sndPkg.command_type = -98;
					sndPkg.data_size = 0;
					
					CSTBNetClient mClient = CSTBNetClient.getInstance();
					mClient.sendData(sndPkg.toByteArray());
					LogCollect.d(TAG, "Get Box Lan Mac Address");
					
					mintState = S_GETKITNUM;
					break;
				case S_GETKITNUM:
					if (mintThreadCount == 0) {
						sndPkg = new CSTBCore();
						sndPkg.command_type = 13;
						sndPkg.data_size = 0;
						
						mClient = CSTBNetClient.getInstance();
						mClient.sendData(sndPkg.toByteArray());
						
						LogCollect.d(TAG, "Get Kit Number");
						mintThreadCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 15)
							mintThreadCount = 0;
					}
					break;
				case S_BOXSTATUS:
					// Status request with data 2,0,0,0. Reply 117 must echo 2 in its first data
					// byte for the state to advance.
					if (mintThreadCount == 0) {
						sndPkg = new CSTBCore();
						sndPkg.command_type = 116;
						sndPkg.data[0] = 2;
						sndPkg.data[1] = 0;
						sndPkg.data[2] = 0;
						sndPkg.data[3] = 0;
						sndPkg.data_size = 4;
						
						mClient = CSTBNetClient.getInstance();
						mClient.sendData(sndPkg.toByteArray());
						
						LogCollect.d(TAG, "Box status");
						mintThreadCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 15)
							mintThreadCount = 0;
					}
					break;
				case S_GETSETTING_WIFI:
					// Read requests use command 19 with the setting flag in data[0] (2 Wi-Fi, 4
					// LAN, 1 PPPoE, 16 SSID). Replies come back under code 20 with the same flag.
					if (mintThreadCount == 0) {
						sndPkg = new CSTBCore();
						sndPkg.command_type = 19;
						sndPkg.data[0] = 2;
						sndPkg.data_size = 1;
						
						mClient = CSTBNetClient.getInstance();
						mClient.sendData(sndPkg.toByteArray());
						
						LogCollect.d(TAG, "Get Box WIFI");
						mintThreadCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 15)
							mintThreadCount = 0;
					}
					break;
				case S_GETSETTING_LAN:
					if (mintThreadCount == 0) {
						sndPkg = new CSTBCore();
						sndPkg.command_type = 19;
						sndPkg.data[0] = 4;
						sndPkg.data_size = 1;
						
						mClient = CSTBNetClient.getInstance();
						mClient.sendData(sndPkg.toByteArray());
						
						LogCollect.d(TAG, "Get Box LAN");
						mintThreadCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 15)
							mintThreadCount = 0;
					}
					break;
				case S_GETSETTING_PPPOE:
					if (mintThreadCount == 0) {
						sndPkg = new CSTBCore();
						sndPkg.command_type = 19;
						sndPkg.data[0] = 1;
						sndPkg.data_size = 1;
						
						mClient = CSTBNetClient.getInstance();
						mClient.sendData(sndPkg.toByteArray());
						
						LogCollect.d(TAG, "Get Box PPPOE");
						mintThreadCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 15)
							mintThreadCount = 0;
					}
					break;
				case S_GETSETTING_SSID:
					if (mintThreadCount == 0) {
						sndPkg = new CSTBCore();
						sndPkg.command_type = 19;
						sndPkg.data[0] = 16;
						sndPkg.data_size = 1;
						
						mClient = CSTBNetClient.getInstance();
						mClient.sendData(sndPkg.toByteArray());
						
						LogCollect.d(TAG, "Get Box SSID");
						mintThreadCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 15)
							mintThreadCount = 0;
					}
					break;
				case S_APLIST:
					// Nothing is sent here; the counter just cycles while the user edits the form.
					if (mintThreadCount == 0) {
						LogCollect.d(TAG, "Get AP-List");
						mintThreadCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 20)
							mintThreadCount = 0;
					}
					break;
				case S_SETSETTING_WIFI:
					// Skipped when no Wi-Fi change is flagged. Otherwise mSetting_wifi is packed
					// into a BoxSetting with flag 2 and the kit count and sent as command 21. It
					// is resent every 31 ticks (about 2 s) until reply 22 marks it done.
					if (!mblnIsDiff_wifi)
						mblnEnd_set_wifi = true;
					
					if (mblnEnd_set_wifi) {
						mintState = S_SETSETTING_SSID;
						break;
					}
					
					if (mintThreadCount == 0) {
						sndPkg = new CSTBCore();
						sndPkg.command_type = 21;
						sndPkg.data_size = -4;
						
						CSTBCore.BoxSetting myTmp = new CSTBCore.BoxSetting();
						myTmp.box_setting_flag = 2;
						myTmp.kit_amount = (byte) mintKitNum;
						mSetting_wifi.PkgToByteArray(myTmp.setting_data, 0);
						sndPkg.data = myTmp.PkgToByte256();
						
						mClient = CSTBNetClient.getInstance();
						mClient.sendData(sndPkg.toByteArray());
						
						LogCollect.d(TAG, "Set Wifi");
						mintThreadCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 30)
							mintThreadCount = 0;
					}
					break;
				case S_SETSETTING_SSID:
					// Same as the Wi-Fi write, using mSetting_ssid and flag 16. It leads to the
					// completion state.
					if (!mblnIsDiff_ssid)
						mblnEnd_set_ssid = true;
					
					if (mblnEnd_set_ssid) {
						mintState = S_SETCOMPLETE;
						break;
					}
					
					if (mintThreadCount == 0) {
						sndPkg = new CSTBCore();
						sndPkg.command_type = 21;
						sndPkg.data_size = -4;
						
						CSTBCore.BoxSetting myTmp = new CSTBCore.BoxSetting();
						myTmp.box_setting_flag = 16;
						myTmp.kit_amount = (byte) mintKitNum;
						mSetting_ssid.PkgToByteArray(myTmp.setting_data, 0);
						sndPkg.data = myTmp.PkgToByte256();
						
						mClient = CSTBNetClient.getInstance();
						mClient.sendData(sndPkg.toByteArray());
						
						LogCollect.d(TAG, "Set SSID");
						mintThreadCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 30)
							mintThreadCount = 0;
					}
					break;
				case S_SETCOMPLETE:
					// Completion command 47. It is retried every 61 ticks (about 4 s) until reply
					// 48 stops the worker.
					if (mintThreadCount == 0) {
						sndPkg = new CSTBCore();
						sndPkg.interface_type = 0;
						sndPkg.command_type = 47;
						sndPkg.data_size = 0;
						
						mClient = CSTBNetClient.getInstance();
						mClient.sendData(sndPkg.toByteArray());
						
						LogCollect.d(TAG, "Set Complete");
						mintThreadCount++;
					} else {
						mintThreadCount++;
						if (mintThreadCount > 60) {
							mintThreadCount = 0;
						}
					}
					break;
				}
				
				if (sleeptime > 0) {
					try {
						Thread.sleep(sleeptime);
					} catch (InterruptedException e) {}
				}
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case 0:
        		updateComponent();
        		break;
        	}
        }
    };
    
    /**
     * Sized from the screen width: fixvalue = width/2 × 1.5 / 430, so the width is 75% of the
     * screen and the height keeps the 430:447 ratio. For a 1080 px screen, fixvalue ≈ 1.884,
     * giving 810 × 842 px. Tapping the second layout dismisses the dialog.
     */
    public class ChangeConnectModeWarningDialog extends Dialog {
    	private Context mContext;
		private LinearLayout llayout0, llayout2;
		
		@SuppressWarnings("deprecation")
		@SuppressLint({ "RtlHardcoded", "InflateParams" })
		public ChangeConnectModeWarningDialog(Context context) {
			super(context, R.style.dialogRestore);
			mContext = context;
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			View mainView = LayoutInflater.from(mContext).inflate(R.layout.dialog_changeconnectmode_warning, null, false);
			setContentView(mainView);
			
			llayout0 = (LinearLayout) findViewById(R.id.llayout00_dialog_changeconnectmode_warning);
			llayout2 = (LinearLayout) findViewById(R.id.llayout02_dialog_changeconnectmode_warning);
			
			DisplayMetrics metrics = new DisplayMetrics();
            ActivityUserMidwaySetup.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            
            float fixvalue = (width / 2F) * 1.5F / 430F;
            llayout0.getLayoutParams().width = (int) (430F * fixvalue);
            llayout0.getLayoutParams().height = (int) (447F * fixvalue);
            
            llayout2.setClickable(true);
            llayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	
	private void updateComponent() {
		// Expects mSetting_ssid to be set; the handler calls this only after the SSID reply. The
		// "SK-" prefix is stripped for editing and added back in updateComponent2Value, so the
		// user never edits it.
		txtVersion.setText(" ");
		
		String strSSIDName = CommonUtils.getStrFromByteArray(mSetting_ssid.ssid);
		if (strSSIDName.startsWith("SK-"))
			strSSIDName = strSSIDName.substring(3);
		editSSIDName.setText(strSSIDName);
		
		editSSIDPassword.setText(CommonUtils.getStrFromByteArray(mSetting_ssid.password));
		
		if (mSetting_wifi != null && mSetting_wifi.enable > 0) {
			llayoutWifi.setVisibility(View.VISIBLE);
			chkWiFiEnable.setChecked(true);
		} else {
			llayoutWifi.setVisibility(View.GONE);
			chkWiFiEnable.setChecked(false);
		}
		
		if (mSetting_wifi != null) {
			String strWiFiName = CommonUtils.getStrFromByteArray(mSetting_wifi.ap_ssid, true);
			// A blank AP name shows the placeholder text instead of an empty button.
			if (strWiFiName.equals(""))
				btnWiFiAP.setText(getString(R.string.act_user_midway_setup_Wifi_src));
			else
				btnWiFiAP.setText(strWiFiName);
			
			editWiFiPassword.setText(CommonUtils.getStrFromByteArray(mSetting_wifi.ap_password));
		} else {
			btnWiFiAP.setText(getString(R.string.act_user_midway_setup_Wifi_src));
		}
		
		// The external block is filled only when the box reports a cable. Each MAC byte becomes
		// two lowercase hex digits through string2Hex, for example "MAC 0a:ff:…".
		if (mSetting_lanMacAddress != null && mSetting_lanMacAddress.box_cable_available > 0) {
			byte[] bMac1 = new byte[1];
			byte[] bMac2 = new byte[1];
			byte[] bMac3 = new byte[1];
			byte[] bMac4 = new byte[1];
			byte[] bMac5 = new byte[1];
			byte[] bMac6 = new byte[1];
			
			bMac1[0] = mSetting_lanMacAddress.mac_address[0];
			bMac2[0] = mSetting_lanMacAddress.mac_address[1];
			bMac3[0] = mSetting_lanMacAddress.mac_address[2];
			bMac4[0] = mSetting_lanMacAddress.mac_address[3];
			bMac5[0] = mSetting_lanMacAddress.mac_address[4];
			bMac6[0] = mSetting_lanMacAddress.mac_address[5];
			
			String strMac = "MAC "
					+ string2Hex(bMac1) + ":"
					+ string2Hex(bMac2) + ":"
					+ string2Hex(bMac3) + ":"
					+ string2Hex(bMac4) + ":"
					+ string2Hex(bMac5) + ":"
					+ string2Hex(bMac6);
			
			txtExternalMac.setText(strMac);
			
			if (mSetting_lanMacAddress != null && mSetting_lanMacAddress.ip_address != null ) {
				String strIPAddr = CommonUtils.getStrFromByteArray(mSetting_lanMacAddress.ip_address).trim();
				if (!strIPAddr.equals("")) {
					txtExternalIP.setVisibility(View.VISIBLE);
					strIPAddr = "IP " + strIPAddr;
					txtExternalIP.setText(strIPAddr);
				} else {
					txtExternalIP.setVisibility(View.GONE);
				}
			} else {
				txtExternalIP.setVisibility(View.GONE);
			}
			
			// Type precedence is PPPoE, then LAN (DHCP before static IP), then Wi-Fi. INVISIBLE is
			// used instead of GONE so the row keeps its space when no type applies.
			if (mSetting_pppoe != null && mSetting_pppoe.enable > 0) {
				txtExternalType.setVisibility(View.VISIBLE);
				txtExternalType.setText("PPPOE");
			} else
				if (mSetting_lan != null && mSetting_lan.enable > 0) {
					if (mSetting_lan.enable_dhcp > 0) {
						txtExternalType.setVisibility(View.VISIBLE);
						txtExternalType.setText("DHCP");
					} else
						if (mSetting_lan.enable_fix_ip > 0) {
							txtExternalType.setVisibility(View.VISIBLE);
							txtExternalType.setText(getString(R.string.act_setup_set_lan_staticip_title));
						} else {
							txtExternalType.setVisibility(View.INVISIBLE);
							txtExternalType.setText("-");
						}
				} else
					if (mSetting_wifi != null && mSetting_wifi.enable > 0) {
						txtExternalType.setVisibility(View.VISIBLE);
						txtExternalType.setText("WIFI");
					} else {
						txtExternalType.setVisibility(View.INVISIBLE);
						txtExternalType.setText("-");
					}
		} else {
			llayoutExternal.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns 0 when either setting is null, -2 for a short SSID password, -1 when the chosen
	 * Wi-Fi cannot be matched, and 1 otherwise. The SSID fields are overwritten before the checks,
	 * so a -2 result still leaves the edited values in mSetting_ssid.
	 */
	private int updateComponent2Value() {
		int result = 0;
		
		if (mSetting_ssid != null && mSetting_wifi != null) {
			// For "Home" this gives "SK-Home", 7 bytes, padded with zeros to 32. copyOf also cuts
			// anything longer than the field.
			String strSSIDName = "SK-" + editSSIDName.getText().toString();
			mSetting_ssid.ssid = Arrays.copyOf(strSSIDName.getBytes(), 32);
			mSetting_ssid.password = Arrays.copyOf(editSSIDPassword.getText().toString().getBytes(), 26);
			
			// The length is counted in characters, not bytes; 8 or more passes.
			if (!(editSSIDPassword.getText().toString().length() >= 8)) {
				result = -2;
				return result;
			}
			
			mSetting_wifi.ap_password = Arrays.copyOf(editWiFiPassword.getText().toString().getBytes(), 26);
			
			// 使用者有更動 wifi ssid name 時才去 update ap_ssid, ap_channel, ap_sectype, ap_signal
			if (mblnIsWifi_Change && mSetting_wifi.enable > 0) {
				int position = -1;
				String strWifiSSID = CommonUtils.getStrFromByteArray(mSetting_wifi.ap_ssid, true);
				if (!mblnIsUseKitAPList)
					updateAPList();
				// The first entry whose name equals the chosen name wins. Its channel, security
				// and signal replace the Wi-Fi setting's values before both settings are flagged
				// for writing.
				for (int i=0 ; i<mlstApInfo.size() ; i++) {
					CSTBCore.ScanAPInfo apinfo = mlstApInfo.get(i);
					String strWifiSSIDList = CommonUtils.getStrFromByteArray(apinfo.ap_ssid, true);
					if (strWifiSSID.equals(strWifiSSIDList)) {
						position = i;
						
						mSetting_wifi.ap_ssid = apinfo.ap_ssid;
						mSetting_wifi.ap_channel = apinfo.ap_channel;
						mSetting_wifi.ap_sectype = apinfo.ap_sectype;
						mSetting_wifi.ap_signal = apinfo.ap_signal;
						
						break;
					}
				}
				if (position >= 0) {
					boolean blnIsNeedUpdate = true;
					
					if (blnIsNeedUpdate)
						result = 1;
					
					mblnIsDiff_ssid = true;
					mblnIsDiff_wifi = true;
				} else {
					result = -1;
					return result;
				}
			} else {
				// When no new AP was picked, or Wi-Fi is off, both settings are sent as they
				// stand.
				if (mSetting_wifi != null && mSetting_ssid != null) {
					boolean blnIsNeedUpdate = true;
					
					if (blnIsNeedUpdate)
						result = 1;
					
					mblnIsDiff_ssid = true;
					mblnIsDiff_wifi = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * BigInteger(1, src) reads the bytes as unsigned and %02x pads to two digits. A byte of -1
	 * gives 255 and "ff", and a byte of 10 gives "0a".
	 */
	public String string2Hex(byte[] src) {
		if (src == null)
			return "";
		
		BigInteger hex2 = new BigInteger(1, src);
		String hexstring = String.format("%02x", hex2);
		
		return hexstring;
	}
	
	/**
	 * Uses the phone's cached scan results and does not start a new scan. The list is cleared only
	 * when results exist, so with Wi-Fi off or an empty scan the previous list stays.
	 */
	public void updateAPList() {
		if (mlstApInfo == null)
			mlstApInfo = new ArrayList<CSTBCore.ScanAPInfo>();
		
		WifiManager wifiManager = (android.net.wifi.WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			List<ScanResult> wlist = wifiManager.getScanResults();
			if (wlist.size() > 0) {
				mlstApInfo.clear();
				
				for (int i = 0; i < wlist.size(); i++) {
					ScanResult src = wlist.get(i);
					CSTBCore.ScanAPInfo ap = new CSTBCore.ScanAPInfo();
					ap.ap_ssid = Arrays.copyOf(src.SSID.getBytes(), 32);
					// Signal buckets by RSSI in dBm: -35 gives 3, -55 gives 2, -85 gives 1, and
					// -100 or lower gives 0.
					if (src.level > -40)
						ap.ap_signal = 3;
					else if (src.level > -70)
						ap.ap_signal = 2;
					else if (src.level > -100)
						ap.ap_signal = 1;
					else {
						ap.ap_signal = 0;
					}
					// Frequency in MHz to channel. For example, 2437 gives (2437−2412)/5+1 = 6,
					// and 5180 gives (5180−5035)/5+7 = 36. A frequency outside every range leaves
					// the channel at its default.
					if (src.frequency >= 2412 && src.frequency < 2485) {
						ap.ap_channel = (byte) ((src.frequency - 2412) / 5 + 1);
					} else if (src.frequency >= 4915 && src.frequency < 4981) {
						ap.ap_channel = (byte) ((src.frequency - 4915) / 5 + 183);
					} else if (src.frequency >= 5035) {
						ap.ap_channel = (byte) ((src.frequency - 5035) / 5 + 7);
					}
					
					String strSec = "";
					// WPA2 is tested before WPA because "WPA2" also contains "WPA". TKIP is tested
					// before CCMP, so a capability string listing both ends in "/TKIP". For
					// example, "[WPA2-PSK-CCMP][ESS]" gives "WPA2PSK/AES".
					if (((src.capabilities).contains("WPA2"))) {
						strSec = "WPA2PSK";
						if (((src.capabilities).contains("TKIP"))) {
							strSec += "/TKIP";
						} else if (((src.capabilities).contains("CCMP"))) {
							strSec += "/AES";
						}
					} else if (((src.capabilities).contains("WPA"))) {
						strSec = "WPAPSK";
						if (((src.capabilities).contains("TKIP"))) {
							strSec += "/TKIP";
						} else if (((src.capabilities).contains("CCMP"))) {
							strSec += "/AES";
						}
					} else if (((src.capabilities).contains("WEP"))) {
						strSec = "WEP";
						if (((src.capabilities).contains("TKIP"))) {
							strSec += "/TKIP";
						} else if (((src.capabilities).contains("CCMP"))) {
							strSec += "/AES";
						}
					}
					
					ap.ap_sectype = Arrays.copyOf(strSec.getBytes(), 26);
					
					// filter the ap list
					boolean blnIsOK = true;
					
					String strSSID = src.SSID.trim();
					// Drops blank names, names starting with SIOTSetting_ or SK- (the prefix this
					// screen gives the box's own SSID), and anything above 4900 MHz. Only 2.4 GHz
					// access points remain.
					if (strSSID.equals("") || strSSID.startsWith("SIOTSetting_") || strSSID.startsWith("SK-") || src.frequency > 4900) {
						blnIsOK = false;
					}
					
					if (blnIsOK) {
						// Duplicates are judged by name against entries already accepted in this
						// pass, so the first result for a name is kept.
						for (int j=0; j<mlstApInfo.size(); j++) {
							String strSrc = CommonUtils.getStrFromByteArray(mlstApInfo.get(j).ap_ssid, true);
							if (strSrc.equals(src.SSID)) {
								blnIsOK = false;
								break;
							}
						}
					}
					
					if (blnIsOK) {
						mlstApInfo.add(ap);
					}
				}
			}
		}
	}
}
