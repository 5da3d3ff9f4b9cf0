/*
 * Runs the control screen for one light-control device: it shows the device's name, icon, on/off
 * state and the weekdays that have a schedule, and it sends switch changes to the device. It reads
 * the node, the kind and the device from the launching intent, connects through the CSTBNetClient
 * singleton in onResume and disconnects in onPause. Packets arriving in onRecv update mDevice, the
 * copy being edited, and mDevice_org, the baseline used to spot name and icon edits and to match
 * replies. A background polling thread, driven by mintState, mintThreadCount and mblnThreadStop,
 * repeatedly sends either a settings request or the edited settings. Handler messages re-enable
 * the switch on the UI thread.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 開關控制
 */
public class ActivityUserLightCtrlConfig extends Activity {
	
	/**
	 * Set to true by onStart on the first start. If onStart runs again while it is still set, the
	 * screen finishes with result -77. onActivityResult clears it for any result above -77, so
	 * that case keeps this screen open.
	 */
	private boolean mblnNeedReturnToMainPage;
	public final static String TAG = "ActivityUserLightCtrlConfig";
	
	/**
	 * Passed to the loading dialog together with onDialogTimeout, which shows the timeout alert if
	 * no reply has ended the wait before the dialog's timer runs out.
	 */
	public final static long TIMEOUT = 15000;

	/**
	 * The state for onResume of getting setting
	 */
	public final static int S_GETDATA = 0;
	/**
	 * The state for sending setting after confirming changes
	 */
	public final static int S_SENDDATA = 1;

	/**
	 * Results returned under these two request codes carry an updated device that replaces
	 * mDevice. The version screen is started with the literal code 39, and its result is only
	 * checked for the -77 path.
	 */
	public final static int CODE_USER_SCHEDULE = 43, CODE_USER_COMMONCONFIG = 42;

	/**
	 * mDevice holds the user's edits. mDevice_org is the last state accepted from the device or
	 * from a child screen. onRecv matches incoming identify fields against mDevice_org, and
	 * onBackPressed compares the name and icon_no of the two copies to decide whether to ask about
	 * sending.
	 */
	CSTBDeviceInfo mDevice, mDevice_org;
	private Receive_Foreground mRecNotify;
	
	ImageView imgIcon;
	TextView txtName;
	ToggleButton tbtnSwitch;
	TextView txtPower;
	ToggleButton tbtnTemper;
	TextView txtTemper;
	TextView txtWeekSun, txtWeekMon, txtWeekTus, txtWeekWeb, txtWeekThu, txtWeekFri, txtWeekSat;

	/**
	 * Node, kind and device extras must be present whenever KIND is not 0, because onCreate,
	 * onResume and the callbacks dereference mNodeData and mDevice without checks.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * 0 means there is no node: nothing connects and a fixed name is shown. onConnectComplete maps
	 * 1, 2 and 3 to the node's local, server and external device lists.
	 */
	private int mintNodeKind;
	/**
	 * A value of 2 makes onResume call connect with the extra trailing argument 1.
	 */
	private int mintIsNotifyIn;
	/**
	 * Set on the first reply of subtype 87. After that, a reconnect restarts polling without
	 * showing the loading dialog again.
	 */
	private boolean mblnIsFirstOK;

	private DialogUtils mDialog;
	
	/**
	 * 2 selects SmartPlugControlSetting2, the weekday bitmask display and the Schedule2 screen. 1
	 * selects SmartPlugControlSetting, the hour-table display and the older schedule screen. 0,
	 * used when there is no device, selects none of them.
	 */
	private int mintScheduleVer;
	/**
	 * These hold the last schedule package received or exported. Setting packets (28/66) and
	 * connect completion re-apply the cached package after importing the other device data into
	 * mDevice.
	 */
	CSTBCore.SmartPlugControlSetting2 mLastControlSetting2;
	CSTBCore.SmartPlugControlSetting mLastControlSetting;
	private IconImageRef mIconImageRef;
	/**
	 * Non-null while a delayed error report is pending. onConnectFail uses its presence to decide
	 * whether to show an error at once.
	 */
	private ErrorMessageDelayHandler mErrorUse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_lightctrl_config);

		//get data from intent
		mintIsNotifyIn = getIntent().getIntExtra("FORCEMODE", 0);
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		// The baseline must be a separate copy so that later edits to mDevice's name or icon can
		// be detected against it.
		mDevice_org = (mDevice != null) ? mDevice.copy() : null;

		mblnIsFirstOK = false;
		mblnIsEndPhase = false;
		mintThreadCount = 0;
		mblnNeedReturnToMainPage = false;
		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this, mDevice);
		
		mIconImageRef = new IconImageRef();

		if (mDevice != null) {
			if (CSTBCore.CheckDeviceVersionAvailable(mDevice.version, "30")) { //schedule version depends on the device firmware version
				mintScheduleVer = 2;
			} else {
				mintScheduleVer = 1;
			}
		} else {
			mintScheduleVer = 0;
		}
	
		//get basic architecture	
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_lightctrl_config),
				imgHome = (ImageView)findViewById(R.id.imgHome_user_lightctrl_config),
				imgSetup = (ImageView)findViewById(R.id.imgSetup_user_lightctrl_config),
				imgSchedule = (ImageView)findViewById(R.id.imgSchedule_user_lightctrl_config),
				imgTemper = (ImageView)findViewById(R.id.imgTemper_user_lightctrl_config),
				imgVersion = (ImageView)findViewById(R.id.imgVersion_user_lightctrl_config);
		
		LinearLayout llayoutSchedule = (LinearLayout)findViewById(R.id.llayoutSchedule_user_lightctrl_config), 
				llayoutWatt = (LinearLayout)findViewById(R.id.llayoutWatt_user_lightctrl_config), 
				llayoutTemper = (LinearLayout)findViewById(R.id.llayoutTemper_user_lightctrl_config);
		imgIcon = (ImageView)findViewById(R.id.imgIcon_user_lightctrl_config);
		txtName = (TextView)findViewById(R.id.txtName_user_lightctrl_config);
		tbtnSwitch = (ToggleButton)findViewById(R.id.togglebtnSwitch_user_lightctrl_config);
		tbtnTemper = (ToggleButton)findViewById(R.id.togglebtnTemper_user_lightctrl_config);
		txtPower = (TextView)findViewById(R.id.txtWatt_user_lightctrl_config);
		txtTemper = (TextView)findViewById(R.id.txtTemper_user_lightctrl_config);
		txtWeekMon = (TextView)findViewById(R.id.txtWeekMon_user_lightctrl_config);
		txtWeekTus = (TextView)findViewById(R.id.txtWeekTus_user_lightctrl_config);
		txtWeekWeb = (TextView)findViewById(R.id.txtWeekWeb_user_lightctrl_config);
		txtWeekThu = (TextView)findViewById(R.id.txtWeekThu_user_lightctrl_config);
		txtWeekFri = (TextView)findViewById(R.id.txtWeekFri_user_lightctrl_config);
		txtWeekSat = (TextView)findViewById(R.id.txtWeekSat_user_lightctrl_config);
		txtWeekSun = (TextView)findViewById(R.id.txtWeekSun_user_lightctrl_config);
		llayoutWatt.setVisibility(LinearLayout.GONE);
		llayoutTemper.setVisibility(LinearLayout.GONE);
		
		// The user type comes from the field that matches the connection kind. Kind 0 or any
		// unknown kind leaves it at 0.
		byte user_type = 0;
		switch (mintNodeKind) {
		case 1:
			user_type = mNodeData.localUserType;
			break;
		case 2:
			user_type = mNodeData.serverUserType;
			break;
		case 3:
			user_type = mNodeData.externalUserType;
			break;
		default:
			break;
		}
		// Only user type 1 may open setup and schedules. For others the setup icon is hidden, and
		// the schedule icon gets no click listener further down.
		if (user_type != 1) {
			imgSetup.setVisibility(ImageView.INVISIBLE);
			imgSchedule.setEnabled(false);
		}

		if (mDevice != null) {
			if (mDevice.main_type != 18 && mDevice.main_type != 303) { //schedule only for types 18 and 303
				llayoutSchedule.setVisibility(LinearLayout.INVISIBLE);
			} else {
				llayoutSchedule.setVisibility(LinearLayout.VISIBLE);
			}
			if(mDevice.main_type == 16 || mDevice.main_type == 18 || 
					mDevice.main_type == 303){
				tbtnSwitch.setBackgroundResource(R.drawable.selector_item_togglebutton);
			}
		}

		// With kind 0, mDevice may be null, so updateComponent, which reads mDevice
		// unconditionally, is skipped.
		if (mintNodeKind == 0) {
			txtName.setText("燈控1號");
		} else {
			updateComponent();
		}

		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(onClick);
		if (user_type == 1) {
			imgSchedule.setClickable(true);
			imgSchedule.setOnClickListener(onClick);
		}
		imgTemper.setClickable(true);
		imgTemper.setOnClickListener(onClick);
		imgVersion.setClickable(true);
		imgVersion.setOnClickListener(onClick);
		txtName.setClickable(true);
		txtName.setOnClickListener(onClick);
		tbtnSwitch.setOnCheckedChangeListener(onCheckedChange);
		tbtnTemper.setOnCheckedChangeListener(onCheckedChange);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume starts in request mode and clears any pending skip of a programmatic toggle.
		mintState = S_GETDATA;
		mblnThreadStop = false;
		mblnIsClickSkip = false;

		//start listen to notify
		mRecNotify.startReceive();

		if (mintNodeKind != 0) {
			// Only this device's mac is passed to connect, which limits the connection to it.
			long[] lngaDev = {mDevice.mac};
			if (mintIsNotifyIn == 2) {
				CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus, 1);
			}else{
				CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mblnNeedReturnToMainPage) {
			this.setResult(-77);
			this.finish();
		} else {
			mblnNeedReturnToMainPage = true;
			NotificationManager notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
			if (mDevice != null) {
				// The notification id is the device mac cast to int, which keeps only its low 32
				// bits.
				notificationManager.cancel((int) mDevice.mac);
			} else {
				notificationManager.cancel(1);
			}
			
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The stop flag is set before the interrupt, so the polling loop also exits when the
		// interrupt arrives outside its sleep.
		mblnThreadStop = true;
		if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
			mthread_GetSetting.interrupt();
		}
		mDialog.endLoadingLogo();
		
		if (mintNodeKind != 0) {
			// The network connection exists only while the screen is resumed. onResume reconnects,
			// and onConnectComplete then restarts polling.
			CSTBNetClient.getInstance().disconnect();
		}

		mRecNotify.stopReceive();
		mIconImageRef.clear();
		
		if (mErrorUse != null) {
			mErrorUse.stop();
			mErrorUse = null;
		}
		mDialog.clear();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIconImageRef.clear();
		mIconImageRef.clearCache();
	}

	/**
	 * Kind 0 or a missing device falls back to normal back handling. Otherwise, if the name or
	 * icon_no has changed, a dialog asks whether to send first. If nothing has changed, mDevice is
	 * returned to the caller with RESULT_OK.
	 */
	@Override
	public void onBackPressed() {
		if (mintNodeKind == 0) {
			super.onBackPressed();
		} else {	
			if (mDevice != null && mDevice_org != null) {
				if (!mDevice.name.equals(mDevice_org.name) || mDevice.icon_no != mDevice_org.icon_no) {
					//changed
					mDialog.setOnClickListener_Negative(onDialogSendLeft);
					mDialog.setOnClickListener_Positive(onDialogSendRight);
					mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
				} else {
					//nothing happen
					Intent it = new Intent();
		            it.putExtra("DEVICE", mDevice);
		            setResult(Activity.RESULT_OK, it);
		            finish();
				}
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -77 and lower codes mean "go back to the main page" and are passed straight up the
		// stack; the home button uses -77.
		if (resultCode <= -77) {
			setResult(resultCode);
			this.finish();
		} else {
			this.mblnNeedReturnToMainPage = false;
			if ((requestCode == CODE_USER_SCHEDULE || requestCode == CODE_USER_COMMONCONFIG) && resultCode == RESULT_OK && data != null) {
				CSTBDeviceInfo devTmp = (CSTBDeviceInfo)data.getSerializableExtra("DEVICE");
				if (devTmp != null) {
					mDevice = devTmp;
					// The returned device becomes the new baseline, so edits made in the child
					// screen do not trigger the send prompt on back.
					mDevice_org = mDevice.copy();
					// Re-exporting the schedule from the returned device keeps the cached package
					// current, so later imports in onRecv or onConnectComplete do not bring back
					// an older schedule.
					if (mintScheduleVer == 2) {
						if (mLastControlSetting2 == null) mLastControlSetting2 = new CSTBCore.SmartPlugControlSetting2();
						mDevice.exportPKG(mLastControlSetting2);
					} else if (mintScheduleVer == 1) {
						if (mLastControlSetting == null) mLastControlSetting = new CSTBCore.SmartPlugControlSetting();
						mDevice.exportPKG(mLastControlSetting);
					}
					updateComponent();	
					// Setting the counter to 1 makes a running poller wait for a full cycle before
					// its next send instead of sending on the very next tick.
					mintThreadCount = 1;
				}
			}			
		}
	}

	private int oldOrientation = -1;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (oldOrientation != newConfig.orientation) {
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}

	/**
	 * Set only once the user confirms sending on back. A reply of subtype 30 then closes the
	 * screen with the edited device.
	 */
	private boolean mblnIsEndPhase;
	/**
	 * Volatile because the polling thread reads it while UI callbacks change it.
	 */
	private volatile int mintState;
	/**
	 * Set just before updateComponent calls setChecked with a differing value. The checked-change
	 * listener then consumes it instead of sending a switch command. It is set only when the value
	 * differs, because setChecked with an unchanged value does not fire the listener.
	 */
	private boolean mblnIsClickSkip;
	/**
	 * Edits the name locally only, with a limit of 31 bytes. Blank or unchanged text is ignored.
	 * The new name reaches the device only through the send path in onBackPressed.
	 */
	private void editNamePhase() {
		AlertDialog.Builder abEdit = new AlertDialog.Builder(ActivityUserLightCtrlConfig.this, 
				R.style.DarkTheme);
		final EditTextByteLength myedit = new EditTextByteLength(abEdit.getContext());
		myedit.setMaxByteLength(31);
		myedit.setText(mDevice.name);
		myedit.setSingleLine(true);
		abEdit.setTitle(getString(R.string.dialog_title_editName))
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(myedit)
		.setNegativeButton(getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				String strName = myedit.getText().toString().trim();
				if (!strName.equals("") && !strName.equals(mDevice.name)) {
					mDevice.name = strName;
					txtName.setText(mDevice.name);
				}
			}
		})
		.setPositiveButton(getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}

	/**
	 * Refreshes every view from mDevice. A built-in icon index is used directly; otherwise a
	 * user-defined picture is tried, and built-in icon 0 is the fallback. Types 16, 18 and 303
	 * show splug_lightctrl_blnSwitchOn_01 and other types show _02, matching the mapping the
	 * switch listener writes.
	 */
	private void updateComponent() {

		txtName.setText(mDevice.name);
		if (mDevice.icon_no >= 0 && mDevice.icon_no < IconImageRef.imageList.length) {
			imgIcon.setImageResource(IconImageRef.imageList[mDevice.icon_no]);
		} else if (!mIconImageRef.setUserDefinedPicture(this, imgIcon, mDevice)) {
			imgIcon.setImageResource(IconImageRef.imageList[0]);
		}
		if(mDevice.main_type == 16 || mDevice.main_type == 18 || mDevice.main_type == 303){
			if (tbtnSwitch.isChecked() != mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_01) {
				mblnIsClickSkip = true;
				tbtnSwitch.setChecked(mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_01);
			}
		}else{
			if (tbtnSwitch.isChecked() != mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_02) {
				mblnIsClickSkip = true;
				tbtnSwitch.setChecked(mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_02);
			}
		}
		txtPower.setText("N/A");
		txtTemper.setText("N/A");
		if (mintScheduleVer == 2) {
			updateWeek_ver2();
		} else if (mintScheduleVer == 1) {
			updateWeek();
		}
	}

	/**
	 * Reads a 7 × 24 table in which day i, hour j is at index i*24+j. A day is shown white if any
	 * of its hours is above 0; for example, index 30 gives day 1 (30/24), so Monday lights up. Day
	 * 0 is Sunday. When splug_sch_enable is 0, every day gets the color 0xFF595656.
	 */
	private void updateWeek(){
		if(mDevice == null || mDevice.devSmartPlug.splug_sch_schedule_time == null) return;
		if(mDevice.devSmartPlug.splug_sch_enable!=0){
			boolean [] baIsValueWeek = new boolean[7];
			for(int i = 0; i < 7; i++){
				baIsValueWeek[i]=false;
			}
			// idx_week always equals i here, because it rises once per outer loop pass whether or
			// not the day matched.
			int idx_week = 0;
			for(int i = 0; i < 7; i++){
				for(int j = 0; j < 24; j++){
					if(mDevice.devSmartPlug.splug_sch_schedule_time[i*24+j]>0){
						baIsValueWeek[idx_week] = true;
						break;
					}
				}
				idx_week++;
			}
			if (baIsValueWeek[0]) {
				txtWeekSun.setTextColor(0xFFFFFFFF);
			}else{
				txtWeekSun.setTextColor(0xFF595656);
			}
			if (baIsValueWeek[1]) {
				txtWeekMon.setTextColor(0xFFFFFFFF);
			}else{
				txtWeekMon.setTextColor(0xFF595656);
			}
			if (baIsValueWeek[2]) {
				txtWeekTus.setTextColor(0xFFFFFFFF);
			}else{
				txtWeekTus.setTextColor(0xFF595656);
			}
			if (baIsValueWeek[3]) {
				txtWeekWeb.setTextColor(0xFFFFFFFF);
			}else{
				txtWeekWeb.setTextColor(0xFF595656);
			}
			if (baIsValueWeek[4]) {
				txtWeekThu.setTextColor(0xFFFFFFFF);
			}else{
				txtWeekThu.setTextColor(0xFF595656);
			}
			if (baIsValueWeek[5]) {
				txtWeekFri.setTextColor(0xFFFFFFFF);
			}else{
				txtWeekFri.setTextColor(0xFF595656);
			}
			if (baIsValueWeek[6]) {
				txtWeekSat.setTextColor(0xFFFFFFFF);
			}else{
				txtWeekSat.setTextColor(0xFF595656);
			}

		}else{
			txtWeekSun.setTextColor(0xFF595656);
			txtWeekMon.setTextColor(0xFF595656);
			txtWeekTus.setTextColor(0xFF595656);
			txtWeekWeb.setTextColor(0xFF595656);
			txtWeekThu.setTextColor(0xFF595656);
			txtWeekFri.setTextColor(0xFF595656);
			txtWeekSat.setTextColor(0xFF595656);
		}
	}
	/**
	 * Bits 0 to 6 of splug_sch2_total_weekday map to Sunday through Saturday. For example, 0x22
	 * sets bits 1 and 5, which lights Monday and Friday.
	 */
	private void updateWeek_ver2() {
		if(mDevice != null){
			if( (mDevice.devSmartPlug.splug_sch2_total_weekday&0x01) > 0) {
				txtWeekSun.setTextColor(0xFFFFFFFF);
			}else{
				txtWeekSun.setTextColor(0xFF595656);
			}
			if( (mDevice.devSmartPlug.splug_sch2_total_weekday&0x02) > 0) {
				txtWeekMon.setTextColor(0xFFFFFFFF);
			}else{
				txtWeekMon.setTextColor(0xFF595656);
			}
			if( (mDevice.devSmartPlug.splug_sch2_total_weekday&0x04) > 0) {
				txtWeekTus.setTextColor(0xFFFFFFFF);
			}else{
				txtWeekTus.setTextColor(0xFF595656);
			}
			if( (mDevice.devSmartPlug.splug_sch2_total_weekday&0x08) > 0) {
				txtWeekWeb.setTextColor(0xFFFFFFFF);
			}else{
				txtWeekWeb.setTextColor(0xFF595656);
			}
			if( (mDevice.devSmartPlug.splug_sch2_total_weekday&0x10) > 0) {
				txtWeekThu.setTextColor(0xFFFFFFFF);
			}else{
				txtWeekThu.setTextColor(0xFF595656);
			}
			if( (mDevice.devSmartPlug.splug_sch2_total_weekday&0x20) > 0) {
				txtWeekFri.setTextColor(0xFFFFFFFF);
			}else{
				txtWeekFri.setTextColor(0xFF595656);
			}
			if( (mDevice.devSmartPlug.splug_sch2_total_weekday&0x40) > 0) {
				txtWeekSat.setTextColor(0xFFFFFFFF);
			}else{
				txtWeekSat.setTextColor(0xFF595656);
			}
		}
	}

	/**
	 * Builds a command of type 27 that identifies only the node's box mac, with kit mac, type and
	 * id set to zero and 19 bytes of payload, and sends it over the current connection.
	 */
	private void sendGetDeviceCommand() {
		if (mintNodeKind != 0) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 27;
			CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
			idev.box_mac = mNodeData.mac;
			idev.kit_mac = 0L;
			idev.device_type = 0;
			idev.device_id = 0;
			icmd.data = idev.PkgToByte256();
			icmd.data_size = 19;

			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray());
		}
	}
	/**
	 * Writes the node mac into 8 payload bytes, least significant byte first. For example,
	 * 0x0102030405060708 gives data[0]=0x08 and data[7]=0x01. It is sent with kind 2 and the
	 * node's serverSrcNo.
	 */
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
		if (node != null) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 122;
			icmd.data_size = 8;
			long thisMac = node.mac;
			icmd.data[0] = (byte)(thisMac & 0xFF);
			icmd.data[1] = (byte)((thisMac >> 8) & 0xFF);
			icmd.data[2] = (byte)((thisMac >> 16) & 0xFF);
			icmd.data[3] = (byte)((thisMac >> 24) & 0xFF);
			icmd.data[4] = (byte)((thisMac >> 32) & 0xFF);
			icmd.data[5] = (byte)((thisMac >> 40) & 0xFF);
			icmd.data[6] = (byte)((thisMac >> 48) & 0xFF);
			icmd.data[7] = (byte)((thisMac >> 56) & 0xFF);
			CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
		}
	}

	/**
	 * Ignores packets from any other connection kind, and from local or external connections with
	 * no node. Only packets with byte 1 equal to 0 are handled, and byte 2 selects the packet
	 * subtype. Replies are accepted only when box mac, kit mac and device id match the baseline
	 * and the device type is 13, 16, 18 or 303.
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData node, int kind, int srcNo) {
			if (kind != mintNodeKind) return;
			if (kind == 1 && node == null) return;
			if (kind == 3 && node == null) return;

			switch (baRecv[1]) {
			case 0: {
				if (baRecv[2] == 87) {
					mblnIsFirstOK = true;
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.SmartPlugControlData idev = new CSTBCore.SmartPlugControlData();
					idev.Byte256ToPkg(idata.data);
					if (idev.identify.box_mac == mDevice_org.box_mac && 
							idev.identify.kit_mac == mDevice_org.mac && 
							idev.identify.device_id == mDevice_org.device_id) {
						//判斷要對應到正確型號
						boolean isNotFitDevice = true;
						if( idev.identify.device_type == 13 ||
								idev.identify.device_type == 18 ||
								idev.identify.device_type == 303 ||
								idev.identify.device_type == 16){
							isNotFitDevice = false;
						}
						if(!isNotFitDevice){
							// Flag 6 is the same value the poller puts into its type 86 request.
							// The schedule is imported into both copies, so it never counts as a
							// user edit.
							if (idev.flag == 6) {
								if (mintScheduleVer == 2) {
									mLastControlSetting2 = new CSTBCore.SmartPlugControlSetting2();
									mLastControlSetting2.ByteArrayToPkg(idev.data, 0);
									mDevice.importPKG(mLastControlSetting2);
									mDevice_org.importPKG(mLastControlSetting2);
								} else if (mintScheduleVer == 1) {
									mLastControlSetting = new CSTBCore.SmartPlugControlSetting();
									mLastControlSetting.ByteArrayToPkg(idev.data, 0);
									mDevice.importPKG(mLastControlSetting);
									mDevice_org.importPKG(mLastControlSetting);
								}
								updateComponent();
								mDialog.endLoadingLogo();
							}
						}
					}
				} else if (baRecv[2] == 30) {
					// This subtype closes the screen only after the user has chosen to send.
					// Outside the end phase it is ignored.
					if (mblnIsEndPhase) {
						mDialog.endLoadingLogo();
						Intent it = new Intent();
			            it.putExtra("DEVICE", mDevice);
			            setResult(Activity.RESULT_OK, it);
			            finish();
					}
				} else if (baRecv[2] == 28 || baRecv[2] == 66) {
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
					idev.Byte256ToPkg(idata.data);
					if (idev.identify.box_mac == mDevice_org.box_mac && 
							idev.identify.kit_mac == mDevice_org.mac && 
							idev.identify.device_id == mDevice_org.device_id) {
						//判斷要對應到正確型號
						boolean isNotFitDevice = true;
						if( idev.identify.device_type == 13 ||
								idev.identify.device_type == 18 ||
								idev.identify.device_type == 303 ||
								idev.identify.device_type == 16){
							isNotFitDevice = false;
						}
						if(!isNotFitDevice){
							CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
							iPkg.importPKG(idev);
							// The device is updated only when compare reports a difference from
							// the baseline, or when either switch flag differs from mDevice. The
							// baseline is then reset to the updated device, and the cached
							// schedule is re-applied on top of the imported settings.
							if (!iPkg.compare(mDevice_org) || 
									iPkg.devSmartPlug.splug_lightctrl_blnSwitchOn_01 != mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_01 || 
									iPkg.devSmartPlug.splug_lightctrl_blnSwitchOn_02 != mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_02) {
								mDevice.importPKG(idev);
								if (mintScheduleVer == 2) {
									if (mLastControlSetting2 != null) mDevice.importPKG(mLastControlSetting2);
								} else if (mintScheduleVer == 1) {
									if (mLastControlSetting != null) mDevice.importPKG(mLastControlSetting);
								}
								mDevice_org = mDevice.copy();
							}
							updateComponent();
						}
					}
					
				} else if (baRecv[2] == 126) {
					// Only server connections handle this subtype. A result of 1 for this node
					// stops polling and shows error description 4. The dialog's button leaves with
					// -77.
					if (mintNodeKind == 2) {
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
						idev.Byte256ToPkg(idata.data);
						if (idev.result == 1 && idev.mac == mNodeData.mac) {
							mDialog.endLoadingLogo();
							mblnThreadStop = true;
							if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
								mthread_GetSetting.interrupt();
							}

							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
						}
					}
				} else if (baRecv[2] == 118) {
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
					idev.Byte256ToPkg(idata.data);
					// An offline report for this device stops polling and shows the same error as
					// the server result above.
					if ( idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac &&
							mDevice.mac == idev.identify.kit_mac) {
						mDialog.endLoadingLogo();
						mblnThreadStop = true;
						if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
							mthread_GetSetting.interrupt();
						}

						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
					}
				}
				break;	
			}
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] data) {

		}
	};

	/**
	 * Callbacks for connection success and failure, shared by the initial connect and by
	 * ErrorMessageDelayHandler.
	 */
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData node, int kind) {
			if (node != null) {
				// Clearing the pending error handler means the next failure goes through the
				// delayed-report path again instead of alerting at once.
				mErrorUse = null;
				mDialog.endLoadingLogo();

				mNodeData = node;
				mintNodeKind = kind;

				ArrayList<CSTBDeviceInfo> listD = null;
				if (kind == 1) {
					listD = mNodeData.lstLocalDevice;
				} else if (kind == 3) {
					listD = mNodeData.lstExternalDevice;
				} else if (kind == 2) {
					listD = mNodeData.lstServerDevice;
				}
				// Refreshes mDevice from the node's matching device list entry, re-applies the
				// cached schedule and makes the result the new baseline. If no entry matches,
				// mDevice is left as it was.
				if (listD != null) {
					Iterator<CSTBDeviceInfo> iterator;
					iterator = listD.iterator();
					while(iterator.hasNext()){
						CSTBDeviceInfo dev = iterator.next();
						if (dev.box_mac == mDevice.box_mac && dev.mac == mDevice.mac && dev.device_id == mDevice.device_id) {
							mDevice.importData(dev);
							if (mintScheduleVer == 2) {
								if (mLastControlSetting2 != null) mDevice.importPKG(mLastControlSetting2);
							} else if (mintScheduleVer == 1) {
								if (mLastControlSetting != null) mDevice.importPKG(mLastControlSetting);
							}
							mDevice_org = mDevice.copy();
							updateComponent();
							break;
						}
					}
				}

				int intNowType = CSTBNetClient.getInstance().getConnectType();
				// Only connect types 2 and 3 continue. Any other type stops polling and shows the
				// error-mode alert.
				if (intNowType == 2 || intNowType == 3) {
					if (mintNodeKind == 2 && !mNodeData.isServerAuth) {
						sendServerConnectToBox(mNodeData);
					}
					// The old poller is stopped and waited on before a new one starts, so two
					// threads never share the counter and state.
					if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
						mthread_GetSetting.interrupt();
						mblnThreadStop = true;
						while (mthread_GetSetting.isAlive()) {

						}
					}
					
					// Only types 18 and 303 are polled. mintThreadCount is not reset here, so a
					// value of 0 makes the new thread send on its first tick.
					if (mDevice.main_type == 18 || mDevice.main_type == 303) {	
						mblnThreadStop = false;
						mthread_GetSetting = null;
						mthread_GetSetting = new Thread(mRunnable_getSetting);
						mthread_GetSetting.start();
						if (!mblnIsFirstOK) {						
							mDialog.setOnTimeOutListener(onDialogTimeout);
							mDialog.showLoadingLogo(TIMEOUT);
						}
					}
				} else {

					mblnThreadStop = true;
					if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
						mthread_GetSetting.interrupt();
					}
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));

				}
			}
		}

		@Override
		public void onConnectFail(int errorState, CSTBNetServiceMember.InfoData node, int kind) {
			// Failures for another node or kind are ignored.
			if (node != null && node.mac == mNodeData.mac && mintNodeKind == kind) {
				mblnThreadStop = true;
				if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
					mthread_GetSetting.interrupt();
				}
				// While a delayed handler exists, 10000 is added so that the error is shown at
				// once. For example, errorState 3 becomes 10003, which passes the check below and
				// shows the description for code 3.
				if (mErrorUse != null) {
					errorState += 10000;
				}
				if (errorState >= 10000) {
					mDialog.endLoadingLogo();
					errorState -= 10000;
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(),errorState));
				} else if (mErrorUse == null || !mErrorUse.isAlive()){
					if (!mDialog.isLoadingLogoAlive()) {
						mDialog.showLoadingLogo();
					}
					long[] lngaDev = {mDevice.mac};
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserLightCtrlConfig.this, errorState, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
					mErrorUse.start();
				}
			}
		}

		@Override
		public void onLargeDataFail(String strServerIP, int intServerPort) {
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBack_user_lightctrl_config:
				onBackPressed();
				break;
			case R.id.imgHome_user_lightctrl_config:
				// -77 tells the caller to return to the main page. onActivityResult in this class
				// passes such codes further up.
				setResult(-77);
				finish();
				break;
			case R.id.txtName_user_lightctrl_config:
				editNamePhase();
				break;
			case R.id.imgSetup_user_lightctrl_config:
				Intent itConfig = new Intent(ActivityUserLightCtrlConfig.this , ActivityUserSmartplugSetting.class);
				itConfig.putExtra("DEVICE", mDevice);
				itConfig.putExtra("NODE", mNodeData);
				itConfig.putExtra("KIND", mintNodeKind);
				ActivityUserLightCtrlConfig.this.startActivityForResult(itConfig, CODE_USER_COMMONCONFIG);
				break;
			case R.id.imgSchedule_user_lightctrl_config:
				if (mintScheduleVer == 2) {
					Intent it = new Intent(ActivityUserLightCtrlConfig.this , ActivityUserSmartplugSchedule2List.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					startActivityForResult(it, CODE_USER_SCHEDULE);
				} else if (mintScheduleVer == 1) {
					Intent it = new Intent(ActivityUserLightCtrlConfig.this , ActivityUserSmartplugScheduleList.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					startActivityForResult(it, CODE_USER_SCHEDULE);
				}
				break;
			case R.id.imgVersion_user_lightctrl_config:
			case R.id.txtVersion_user_lightctrl_config:
				Intent itVersion = new Intent(ActivityUserLightCtrlConfig.this , ActivityUserDoorbellVersion.class);
				itVersion.putExtra("DEVICE", mDevice);
				itVersion.putExtra("NODE", mNodeData);
				itVersion.putExtra("KIND", mintNodeKind);
				// 39 is neither schedule nor config, so the result of this screen is never
				// imported.
				ActivityUserLightCtrlConfig.this.startActivityForResult(itVersion, 39);
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Maps the toggle onto the two switch flags by device type. Type 16 drives both flags
	 * together. Types 18 and 303 drive only _01 and force _02 off. All other types are inverted:
	 * on gives _01 false and _02 true, off gives _01 true and _02 false. The new state is sent at
	 * once as command 29 with enable_flag 2.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.togglebtnSwitch_user_lightctrl_config:
				if (mblnIsClickSkip) {
					//skip tbtnhandle when UI isChecked is local change;
					mblnIsClickSkip = false;
					return;
				}
				if (mDevice != null) {
					if(mDevice.main_type == 16){
						if (tbtnSwitch.isChecked()) {
							mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_01 = true;
							mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_02 = true;
						}else{
							mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_01 = false;
							mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_02 = false;
						}
					}else if((mDevice.main_type == 18)||(mDevice.main_type == 303)){
						if (tbtnSwitch.isChecked()) {
							mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_01 = true;
							mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_02 = false;
						}else{
							mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_01 = false;
							mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_02 = false;
						}
					}else{
						if (tbtnSwitch.isChecked()) {
							mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_01 = false;
							mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_02 = true;
						}else{
							mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_01 = true;
							mDevice.devSmartPlug.splug_lightctrl_blnSwitchOn_02 = false;
						}
					}
				}

				CSTBCore tcpSetS = new CSTBCore();
				tcpSetS.command_type = 29;
				CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
				mDevice.exportPKG(idev);
				// enable_flag 2 is used for switch changes, while the send-on-back path uses 12
				// with the same command 29.
				idev.enable_flag = 2;
				tcpSetS.data = idev.PkgToByte256();
				tcpSetS.data_size = 96;
				CSTBNetClient mClient = CSTBNetClient.getInstance();
				mClient.sendData(tcpSetS.toByteArray());

				//disable the switch for a short while after sending
				if (mthread_Delay == null || !mthread_Delay.isAlive()) {
					mthread_Delay = new Thread(mRunnable_delay);
					mthread_Delay.start();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Any error or timeout alert that uses this listener leaves the screen with -77.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};

	/**
	 * Switches the poller to sending mDevice as command 29 with enable_flag 12 and waits for a
	 * subtype 30 reply, with the loading timeout as a fallback. A new thread starts with counter
	 * 0, so it sends on its first tick. A thread that is already running sends on its next zero
	 * count.
	 */
	DialogInterface.OnClickListener onDialogSendLeft = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			mblnIsEndPhase = true;
			mintState = S_SENDDATA;


			if (mthread_GetSetting == null || !mthread_GetSetting.isAlive()) {
				mintThreadCount = 0;
				mblnThreadStop = false;
				mthread_GetSetting = null;
				mthread_GetSetting = new Thread(mRunnable_getSetting);
				mthread_GetSetting.start();
			}
			mDialog.setOnTimeOutListener(onDialogTimeout);
			mDialog.showLoadingLogo(TIMEOUT);
		}
	};

	/**
	 * Leaves without sending. The edited mDevice is still returned with RESULT_OK.
	 */
	DialogInterface.OnClickListener onDialogSendRight = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent it = new Intent();
            it.putExtra("DEVICE", mDevice);
            setResult(Activity.RESULT_OK, it);
            finish();
		}
	};

	/**
	 * Stops polling and replaces the loading dialog with a timeout alert whose button leaves with
	 * -77.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {

		@Override
		public void onTimeout() {
			mblnThreadStop = true;
			if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
				mthread_GetSetting.interrupt();
			}

			mDialog.endLoadingLogo();

			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};

	private Thread mthread_GetSetting, mthread_Delay;
	/**
	 * Set by every stopping path. Cleared only just before a new poller starts or in onResume.
	 */
	private boolean mblnThreadStop;
	/**
	 * 0 means "send on the next tick". Any other value counts ticks until it wraps.
	 */
	private int mintThreadCount;
	/**
	 * Runs 65 ms ticks. When the counter is 0 it sends the request for the current mintState and
	 * moves the counter to 1. On other ticks the counter rises and wraps to 0 once it passes 25.
	 * The result is one send every 26 ticks, about 26 × 65 = 1690 ms. Replies do not stop it; only
	 * the stop flag or an interrupt does.
	 */
	Runnable mRunnable_getSetting = new Runnable() {

		@Override
		public void run() {


			long lngTime = 65;
			while (!Thread.interrupted() && !mblnThreadStop) { //Thread 結束的條件

				try {
					Thread.sleep(lngTime);
				} catch (InterruptedException e) {
					break;
				}
				if (mblnThreadStop) break;

				//send the request when the counter wraps to zero
				if (mintThreadCount == 0) {
					
					switch (mintState) {
					case S_GETDATA:
						mintThreadCount++;
						CSTBCore icmd = new CSTBCore();
						icmd.command_type = 86;
						CSTBCore.SmartPlugControlData icmd2 = new CSTBCore.SmartPlugControlData();
						// The flag 6 exported here is the flag that onRecv requires in the type 87
						// reply before it imports a schedule.
						mDevice.exportPKG(icmd2, 6);
						icmd.data = icmd2.PkgToByte256();
						icmd.data_size = -5;
						CSTBNetClient mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());
						break;
					case S_SENDDATA:
						mintThreadCount++;
						icmd = new CSTBCore();
						icmd.command_type = 29;
						CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
						mDevice.exportPKG(idev);
						idev.enable_flag = 12;
						icmd.data = idev.PkgToByte256();
						icmd.data_size = 96;
						mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());
						break;

					default:
						break;
					}
				} else {
					
					mintThreadCount++;
					if (mintThreadCount > 25) {
						mintThreadCount = 0;
					}
				}
			}
		}
	};

	Runnable mRunnable_delay = new Runnable() {

		@Override
		public void run() {
			// Message 0 disables the switch, and message 1 re-enables it 2000 ms later. An
			// interrupt during the sleep skips the wait, and the switch is re-enabled right away.
			mHandler.sendEmptyMessage(0);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			mHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * Created during construction of the activity on the main thread, so its messages run there
	 * and can safely change views.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (tbtnSwitch != null) tbtnSwitch.setEnabled(false);
				break;
			case 1:
				if (tbtnSwitch != null) tbtnSwitch.setEnabled(true);
				break;
			}
		}
	};
	
	/**
	 * Converts Celsius to Fahrenheit as 32 + 1.8 × C. For example, 25 °C gives 32 + 45 = 77 °F.
	 */
	float convertTemperF(float temperC) {
		return 32 + 1.8f*temperC;
	}
}
