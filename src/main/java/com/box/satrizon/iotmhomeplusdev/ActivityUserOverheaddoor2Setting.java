/*
 * Edits the settings of one roller-shutter device, using the device record passed in the intent.
 * mDevice is the working copy that the controls, the onClick handlers and the sub-screen results
 * change, and mDevice_org is a snapshot that onRecv keeps refreshing from packets the device
 * sends. On back, onBackPressed compares the two and asks whether to send. onDialogSendOK then
 * saves the local near flag, sends a location packet, and starts mRunnable_send, which resends the
 * device-setting packet and then the extended-setting packet until onRecv sees the matching
 * replies and finishes with RESULT_OK. A result code of -77 or lower from a child, or from the
 * home button, is passed upward so the whole stack closes.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.netservice.utility.DeviceLocalData;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

/**
 * The layout depends on main_type and is fixed in onCreate; editing state lives in the fields
 * below, and network replies arrive through onRecv.
 */
public class ActivityUserOverheaddoor2Setting extends Activity	{
	public static final String TAG = "ActivityUserOverheaddoor2Setting";
	/**
	 * Request codes for startActivityForResult. CODE_SET_SUB is shared by the relay, sensor, link
	 * and long-time screens, and its DEVICE result replaces mDevice. CODE_USER_SCHEDULE has no
	 * case in onActivityResult, so only its -77 result code matters.
	 */
	public static final int CODE_SET_SUB = 44;
	public static final int CODE_GPS_SUB = 45;
	public static final int CODE_USER_SCHEDULE = 46;
	public static final int CODE_USER_GUARD = 47;
	/**
	 * Working copy that is edited in place. onActivityResult may replace the whole object with the
	 * record a sub-screen returns, and the sender thread exports it into packets.
	 */
	private CSTBDeviceInfo mDevice;
	/**
	 * Baseline for change detection, taken with copy() before any edit. onRecv overwrites it from
	 * device-setting, extended-setting and location packets for the same box, kit and device id,
	 * so onBackPressed compares against the latest device state.
	 */
	private CSTBDeviceInfo mDevice_org;
	private CSTBLocalClient mClientLocal;
	/**
	 * Local record whose extra_flag bit 0 backs the tbtnNear toggle. When the node kind is 0 it is
	 * a new empty object; otherwise it is loaded by box_mac and mac.
	 */
	private DeviceLocalData mDLData;
	private DialogUtils mDialog;
	private Receive_Foreground mRecNotify;
	/**
	 * Node kind from the "KIND" extra. With 0, no network connection is made and back leaves
	 * without comparing or sending; onRecv drops packets whose kind differs.
	 */
	private int mintNodeKind;

	/**
	 * Sender thread running mRunnable_send. Only one is kept: onDialogSendOK stops any live one
	 * before starting another.
	 */
	private Thread mthread_send;
	/**
	 * Written on the UI thread and read by the sender loop, hence volatile; the loop checks it
	 * after each sleep because a swallowed interrupt does not end the loop.
	 */
	private volatile boolean mblnThreadStop;
	/**
	 * Sender phase, 0 for the device-setting packet and 1 for the extended-setting packet; onRecv
	 * moves it to 1 from the network callback.
	 */
	private volatile int mintThreadState;
	/**
	 * Tick counter of the sender loop; a packet is sent when it is 0, and it wraps after 40 so the
	 * packet is resent.
	 */
	private int mintThreadCount;
	
	/**
	 * Set by onBackPressed and read by onDialogSendOK: the inside flag means the near toggle
	 * differs from the local record.
	 */
	private boolean mblnNeedSet_inside;
	/**
	 * The location flag means the GPS coordinates differ from the baseline.
	 */
	private boolean mblnNeedSet_location;
	/**
	 * The outside flag means a device or extended setting differs from the baseline, which starts
	 * the sender thread.
	 */
	private boolean mblnNeedSet_outside;
	/**
	 * True when the mode chosen in spinHorizontal differs from the baseline; returned to the
	 * caller as the NEED_FINISH extra.
	 */
	private boolean mblnIsSlidingChange;
	/**
	 * True only in single-click mode (value 2) when the stop restore time changed; it adds bit
	 * 0x08 to enable_flag_ext in the device-setting packet.
	 */
	private boolean mblnIsStopRestoreTimeChange;
	/**
	 * Set on every onStart and cleared by onActivityResult. If onStart finds it still true, the
	 * screen was restarted without a child result coming back, so it returns -77 and closes.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * True for device types whose schedule row is forced hidden or shown in onCreate, so
	 * onSpinSelect leaves that row alone.
	 */
	private boolean mblnIsMask_schedule = false;
	
	private int oldOrientation = -1;
	
	RelativeLayout rlayoutRStopReset;
	Spinner spinHorizontal;
	Spinner spinRStopReset;
	TextView txtVersion;
	TextView txtVersionMac;
	ToggleButton tbtnAlert;
	ToggleButton tbtnNear;
	ToggleButton tbtnReverseUD;
	Spinner spinS1RSensor2OnLink;
	Spinner spinS1RSensor3OnLink;
	Spinner spinS1RSensor3OnLinkDelay;
	Spinner spinS1RSensor3OffLink;
	Spinner spinS1RSensor3OffLinkDelay;
	Spinner spinnerR1Reset;
	TextView txtNear2;

	//for RPC
	CSTBNetServiceMember.InfoData mNodeData;

	@Override
	protected void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_setting);
		
			LogCollect.d(TAG, "onCreate");

		//get from parent
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		// Without a DEVICE extra, a new record built with type argument 302 is used, so the rest
		// of onCreate always has a device.
		if(mDevice == null) {
			mDevice = new CSTBDeviceInfo((short)302);
		}
		// The snapshot must be taken before updateUIComponent or any listener can write into
		// mDevice.
		mDevice_org = mDevice.copy();
		mblnNeedSet_inside = false;
		mblnNeedSet_outside = false;
		mblnNeedSet_location = false;
		mblnNeedReturnToMainPage = false;

		// The default negative action of the dialog returns -77 and closes; onBackPressed and the
		// schedule button replace it for their own prompts.
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);

		mClientLocal = new CSTBLocalClient(getApplicationContext());
		// Kind 0 has no kit to look up, so a blank record is used and the near toggle starts from
		// its extra_flag.
		if(mintNodeKind == 0) 
			mDLData = new DeviceLocalData();
		else
			mDLData = mClientLocal.getKitLocalInfo(mDevice_org.box_mac, mDevice_org.mac);
	
		//find views
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_overheaddoor_setting);
		ImageView imgHome = (ImageView)findViewById(R.id.imgHome_user_overheaddoor_setting);
		TextView txtUpdate = (TextView)findViewById(R.id.txtUpdate_user_overheaddoor_setting);
		Button btnSetRelay = (Button)findViewById(R.id.btnSetRelay_user_overheaddoor_setting);
		Button btnSetSensor = (Button)findViewById(R.id.btnSetSensor_user_overheaddoor_setting);
		Button btnSetLink = (Button)findViewById(R.id.btnSetLink_user_overheaddoor_setting);
		Button btnSetLongTime = (Button)findViewById(R.id.btnSetLongTime_user_overheaddoor_setting);
		Button btnSchedule = (Button)findViewById(R.id.btnSchedule_user_overheaddoor_setting);
		Button btnScheduleNotify = (Button)findViewById(R.id.btnScheduleNotify_user_overheaddoor_setting);
		Button btnGuard = (Button)findViewById(R.id.btnGuard_user_overheaddoor_setting);
		LinearLayout llayoutSetRelay = (LinearLayout)findViewById(R.id.llayoutSetRelay_user_overheaddoor_setting);
		LinearLayout llayoutSetLink = (LinearLayout)findViewById(R.id.llayoutSetLink_user_overheaddoor_setting);
		txtVersion = (TextView)findViewById(R.id.txtVersion_user_overheaddoor_setting);
		txtVersionMac = (TextView)findViewById(R.id.txtVersionMac_user_overheaddoor_setting);
		tbtnAlert = (ToggleButton)findViewById(R.id.togglebtnAlert_user_overheaddoor_setting);
		spinHorizontal = (Spinner)findViewById(R.id.spinnerHorizontal_user_overheaddoor_setting);
		tbtnReverseUD = (ToggleButton)findViewById(R.id.tbtnReverseUD_user_overheaddoor_setting);
		tbtnNear = (ToggleButton)findViewById(R.id.togglebtnNear_user_overheaddoor_setting);
		LinearLayout llayoutS1RSensor3OnLink = (LinearLayout)findViewById(R.id.llayoutS1RSensor3OnLink_user_overheaddoor_setting);
		LinearLayout llayoutS1RSensor3OffLink = (LinearLayout)findViewById(R.id.llayoutS1RSensor3OffLink_user_overheaddoor_setting);
		LinearLayout llayoutS1RSensor2OnLink = (LinearLayout)findViewById(R.id.llayoutS1RSensor2OnLink_user_overheaddoor_setting);
		spinS1RSensor3OnLink = (Spinner)findViewById(R.id.spinS1RSensor3OnLink_user_overheaddoor_setting);
		spinS1RSensor3OnLinkDelay = (Spinner)findViewById(R.id.spinS1RSensor3OnLinkDelay_user_overheaddoor_setting);
		spinS1RSensor3OffLink = (Spinner)findViewById(R.id.spinS1RSensor3OffLink_user_overheaddoor_setting);
		spinS1RSensor3OffLinkDelay = (Spinner)findViewById(R.id.spinS1RSensor3OffLinkDelay_user_overheaddoor_setting);
		spinS1RSensor2OnLink = (Spinner)findViewById(R.id.spinS1RSensor2OnLink_user_overheaddoor_setting);
		spinnerR1Reset = (Spinner)findViewById(R.id.spinnerR1Reset_user_overheaddoor_setting);
		rlayoutRStopReset = (RelativeLayout)findViewById(R.id.rlayoutRStopReset_user_overheaddoor_setting);
		spinRStopReset = (Spinner)findViewById(R.id.spinnerRStopReset_user_overheaddoor_setting);
		Button btnNear2 = (Button)findViewById(R.id.btnNear2_user_overheaddoor_setting);
		txtNear2 = (TextView)findViewById(R.id.txtNear2_user_overheaddoor_setting);

				
		// Version and MAC labels are built once from the record passed in; a record later returned
		// by a sub-screen does not redraw them.
		String strVer = getString(R.string.act_user_version_ver)+ CommonUtils.getStrFromByteArray(mDevice.version);
		txtVersion.setText(strVer);
		String strVer2 = getString(R.string.act_user_version_mac) + Long.toString(mDevice.mac);
		txtVersionMac.setText(strVer2);

		//spinHorizontal
		String[] styleLunch = new String[3];
			styleLunch[0] = "上下式";
			styleLunch[1] = "左右式";
			styleLunch[2] = "單擊式";
		ArrayAdapter<String> styleLunchList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, styleLunch);
		styleLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinHorizontal.setAdapter(styleLunchList);
		// Only this spinner has a selection listener. The others are read when back is pressed.
		spinHorizontal.setOnItemSelectedListener(onSpinSelect);
		//spinRStopReset
		String[] sclick_restoreLunch = new String[5];
			sclick_restoreLunch[0] = "1秒";
			sclick_restoreLunch[1] = "3秒";
			sclick_restoreLunch[2] = "5秒";
			sclick_restoreLunch[3] = "10秒";
			sclick_restoreLunch[4] = "不復歸";
		ArrayAdapter<String> sclick_restoreLunchList = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sclick_restoreLunch);
		sclick_restoreLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinRStopReset.setAdapter(sclick_restoreLunchList);
		//spinS1RSensor3OnLink & spinS1RSensor3OffLink
		String[] relayLunch = new String[3];
			relayLunch[0] = "不啟用";
			relayLunch[1] = "開";
			relayLunch[2] = "關";
		ArrayAdapter<String> relayLunchList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, relayLunch);
		relayLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinS1RSensor3OnLink.setAdapter(relayLunchList);
		spinS1RSensor3OffLink.setAdapter(relayLunchList);
		//spinS1RSensor2OnLink
		String[] rsdoorLunch = new String[3];
			rsdoorLunch[0] = "不啟用";
			rsdoorLunch[1] = "捲門向上";
			rsdoorLunch[2] = "捲門停止";		
		ArrayAdapter<String> rsdoorLunchList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rsdoorLunch);
		rsdoorLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinS1RSensor2OnLink.setAdapter(rsdoorLunchList);
		//spinS1RSensor3OnLinkDelay & spinS1RSensor3OffLinkDelay
		String[] delaytimeLunch = new String[5];
			delaytimeLunch[0] = "延遲1秒";
			delaytimeLunch[1] = "延遲3秒";
			delaytimeLunch[2] = "延遲5秒";
			delaytimeLunch[3] = "延遲10秒";
			delaytimeLunch[4] = getString(R.string.act_user_overheaddoor2_setting_reset2_0);
		ArrayAdapter<String> delaytimeLunchList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, delaytimeLunch);
		delaytimeLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinS1RSensor3OnLinkDelay.setAdapter(delaytimeLunchList);
		spinS1RSensor3OffLinkDelay.setAdapter(delaytimeLunchList);
		//spinnerR1Reset
		String[] tv_relayLunch = new String[4];
			tv_relayLunch[0] = "1秒";
			tv_relayLunch[1] = "3秒";
			tv_relayLunch[2] = "5秒";
			tv_relayLunch[3] = "10秒";
		ArrayAdapter<String> tv_relayLunchList = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, tv_relayLunch);
		tv_relayLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinnerR1Reset.setAdapter(tv_relayLunchList);
		
		// Shows the rows that apply to this main_type. 308 and 324 show the three aux link rows
		// and hide link, schedule and guard; 305 and 29 hide link and aux rows; 317 and 313 also
		// hide sensor and near rows; 313 alone shows the relay 1 reset row. The default case keeps
		// the layout's schedule and guard rows and shows the link row.
		switch(mDevice.main_type)	{
		case 308:
		case 324:	{
			LinearLayout llayoutSetLink2 = (LinearLayout)findViewById(R.id.llayoutSetLink_user_overheaddoor_setting);
			llayoutSetLink2.setVisibility(View.GONE);
			llayoutS1RSensor3OnLink.setVisibility(View.VISIBLE);
			llayoutS1RSensor3OffLink.setVisibility(View.VISIBLE);
			llayoutS1RSensor2OnLink.setVisibility(View.VISIBLE);
			
			// When a non-zero sliding mode is stored, the reverse label switches to the second
			// wording; it is set once here and does not follow later spinner changes.
			if(mDevice.devRS.roller_enable_slidingdoor != 0)	{
				TextView txtReverseUD = (TextView)findViewById(R.id.txtReverseUD_user_overheaddoor_setting);
				txtReverseUD.setText(getString(R.string.act_user_overheaddoor2_setting_reverseupdown2));
			}
			// The mask keeps onSpinSelect from showing the schedule row again when the user leaves
			// single-click mode.
			mblnIsMask_schedule = true;
			LinearLayout llayoutSchedule = (LinearLayout)findViewById(R.id.llayoutSchedule_user_overheaddoor_setting);
			llayoutSchedule.setVisibility(View.GONE);
			LinearLayout llayoutScheduleNotify = (LinearLayout)findViewById(R.id.llayoutScheduleNotify_user_overheaddoor_setting);
			llayoutScheduleNotify.setVisibility(View.GONE);
			LinearLayout llayoutGuard = (LinearLayout)findViewById(R.id.llayoutGuard_user_overheaddoor_setting);
			llayoutGuard.setVisibility(View.GONE);
			break;
		}
			
		// Type 29 also hides the reverse row, so onBackPressed keeps writing the unchanged
		// tbtnReverseUD state for it. In onRecv, a reply of 30 finishes this type at once, without
		// the extended-setting phase.
		case 29:	{
			LinearLayout llayoutSetLink3 = (LinearLayout)findViewById(R.id.llayoutSetLink_user_overheaddoor_setting);
			llayoutSetLink3.setVisibility(View.GONE);
			llayoutS1RSensor3OnLink.setVisibility(View.GONE);
			llayoutS1RSensor3OffLink.setVisibility(View.GONE);
			llayoutS1RSensor2OnLink.setVisibility(View.GONE);
			RelativeLayout rlayoutReverseUD2 = (RelativeLayout)findViewById(R.id.rlayoutReverseUD_user_overheaddoor_setting);
			rlayoutReverseUD2.setVisibility(View.GONE);
			mblnIsMask_schedule = true;
			LinearLayout llayoutSchedule2 = (LinearLayout)findViewById(R.id.llayoutSchedule_user_overheaddoor_setting);
			llayoutSchedule2.setVisibility(View.GONE);
			LinearLayout llayoutScheduleNotify2 = (LinearLayout)findViewById(R.id.llayoutScheduleNotify_user_overheaddoor_setting);
			llayoutScheduleNotify2.setVisibility(View.GONE);
			LinearLayout llayoutGuard2 = (LinearLayout)findViewById(R.id.llayoutGuard_user_overheaddoor_setting);
			llayoutGuard2.setVisibility(View.GONE);
			break;
		}
		case 305:	{
			llayoutSetLink.setVisibility(View.GONE);
			llayoutSetRelay.setVisibility(View.GONE);
			llayoutS1RSensor3OnLink.setVisibility(View.GONE);
			llayoutS1RSensor3OffLink.setVisibility(View.GONE);
			llayoutS1RSensor2OnLink.setVisibility(View.GONE);
			mblnIsMask_schedule = true;
			LinearLayout llayoutSchedule = (LinearLayout)findViewById(R.id.llayoutSchedule_user_overheaddoor_setting);
			llayoutSchedule.setVisibility(View.GONE);
			LinearLayout llayoutScheduleNotify = (LinearLayout)findViewById(R.id.llayoutScheduleNotify_user_overheaddoor_setting);
			llayoutScheduleNotify.setVisibility(View.GONE);
			LinearLayout llayoutGuard = (LinearLayout)findViewById(R.id.llayoutGuard_user_overheaddoor_setting);
			llayoutGuard.setVisibility(View.GONE);
			break;
		}
		// Type 317 shows only the sensor-2 link among the aux rows and hides the mode spinner, so
		// its sliding mode keeps the stored value.
		case 317:	{
			llayoutSetLink.setVisibility(View.GONE);
			llayoutSetRelay.setVisibility(View.GONE);
			llayoutS1RSensor3OnLink.setVisibility(View.GONE);
			llayoutS1RSensor3OffLink.setVisibility(View.GONE);
			llayoutS1RSensor2OnLink.setVisibility(View.VISIBLE);
			LinearLayout llayoutSetSensor37 = (LinearLayout)findViewById(R.id.llayoutSetSensor_user_overheaddoor_setting);
			llayoutSetSensor37.setVisibility(View.GONE);
			RelativeLayout rlayoutHorizontal = (RelativeLayout)findViewById(R.id.rlayoutHorizontal_user_overheaddoor_setting);
			rlayoutHorizontal.setVisibility(View.GONE);
			
			if(mDevice.devRS.roller_enable_slidingdoor != 0)	{
				TextView txtReverseUD = (TextView)findViewById(R.id.txtReverseUD_user_overheaddoor_setting);
				txtReverseUD.setText(getString(R.string.act_user_overheaddoor2_setting_reverseupdown2));
			}
			LinearLayout llayoutSetLongTime3 = (LinearLayout)findViewById(R.id.llayoutSetLongTime_user_overheaddoor_setting);
			llayoutSetLongTime3.setVisibility(View.GONE);
			mblnIsMask_schedule = true;
			LinearLayout llayoutSchedule3 = (LinearLayout)findViewById(R.id.llayoutSchedule_user_overheaddoor_setting);
			llayoutSchedule3.setVisibility(View.GONE);
			LinearLayout llayoutScheduleNotify3 = (LinearLayout)findViewById(R.id.llayoutScheduleNotify_user_overheaddoor_setting);
			llayoutScheduleNotify3.setVisibility(View.GONE);
			RelativeLayout rlayoutNear3 = (RelativeLayout)findViewById(R.id.rlayoutNear_user_overheaddoor_setting);
			rlayoutNear3.setVisibility(View.GONE);
			LinearLayout llayoutNear23 = (LinearLayout)findViewById(R.id.llayoutNear2_user_overheaddoor_setting);
			llayoutNear23.setVisibility(View.GONE);
			LinearLayout llayoutGuard3 = (LinearLayout)findViewById(R.id.llayoutGuard_user_overheaddoor_setting);
			llayoutGuard3.setVisibility(View.GONE);

			break;
		}
		// Type 313 is the only one that shows the relay 1 reset row, and onBackPressed writes
		// roller_restore_time1 only for it.
		case 313:	{
			llayoutSetLink.setVisibility(View.GONE);
			llayoutSetRelay.setVisibility(View.GONE);
			llayoutS1RSensor3OnLink.setVisibility(View.GONE);
			llayoutS1RSensor3OffLink.setVisibility(View.GONE);
			llayoutS1RSensor2OnLink.setVisibility(View.GONE);
			RelativeLayout rlayoutAlert = (RelativeLayout)findViewById(R.id.rlayoutAlert_user_overheaddoor_setting);
			rlayoutAlert.setVisibility(View.GONE);
			LinearLayout llayoutSetSensor = (LinearLayout)findViewById(R.id.llayoutSetSensor_user_overheaddoor_setting);
			llayoutSetSensor.setVisibility(View.GONE);
			RelativeLayout rlayoutReverseUD = (RelativeLayout)findViewById(R.id.rlayoutReverseUD_user_overheaddoor_setting);
			rlayoutReverseUD.setVisibility(View.GONE);
			TextView txtReverseUD = (TextView)findViewById(R.id.txtReverseUD_user_overheaddoor_setting);
			txtReverseUD.setText(getString(R.string.act_user_overheaddoor2_setting_reverseupdown2));
			LinearLayout llayoutSetLongTime = (LinearLayout)findViewById(R.id.llayoutSetLongTime_user_overheaddoor_setting);
			llayoutSetLongTime.setVisibility(View.GONE);
			mblnIsMask_schedule = true;
			LinearLayout llayoutSchedule = (LinearLayout)findViewById(R.id.llayoutSchedule_user_overheaddoor_setting);
			llayoutSchedule.setVisibility(View.GONE);
			LinearLayout llayoutScheduleNotify = (LinearLayout)findViewById(R.id.llayoutScheduleNotify_user_overheaddoor_setting);
			llayoutScheduleNotify.setVisibility(View.GONE);
			RelativeLayout rlayoutR1Reset = (RelativeLayout)findViewById(R.id.rlayoutR1Reset_user_overheaddoor_setting);
			rlayoutR1Reset.setVisibility(View.VISIBLE);
			RelativeLayout rlayoutNear = (RelativeLayout)findViewById(R.id.rlayoutNear_user_overheaddoor_setting);
			rlayoutNear.setVisibility(View.GONE);
			LinearLayout llayoutNear2 = (LinearLayout)findViewById(R.id.llayoutNear2_user_overheaddoor_setting);
			llayoutNear2.setVisibility(View.GONE);
			LinearLayout llayoutGuard = (LinearLayout)findViewById(R.id.llayoutGuard_user_overheaddoor_setting);
			llayoutGuard.setVisibility(View.GONE);
			break;
		}
		// Type 314 keeps the schedule row visible and sets the mask, so picking single-click mode
		// does not hide it; the schedule button also skips its warning dialog for this type.
		case 314:	{
			llayoutSetLink.setVisibility(View.GONE);
			llayoutSetRelay.setVisibility(View.GONE);
			llayoutS1RSensor3OnLink.setVisibility(View.GONE);
			llayoutS1RSensor3OffLink.setVisibility(View.GONE);
			llayoutS1RSensor2OnLink.setVisibility(View.GONE);
			RelativeLayout rlayoutAlert2 = (RelativeLayout)findViewById(R.id.rlayoutAlert_user_overheaddoor_setting);
			rlayoutAlert2.setVisibility(View.GONE);
			LinearLayout llayoutSetSensor2 = (LinearLayout)findViewById(R.id.llayoutSetSensor_user_overheaddoor_setting);
			llayoutSetSensor2.setVisibility(View.GONE);
			RelativeLayout rlayoutReverseUD2 = (RelativeLayout)findViewById(R.id.rlayoutReverseUD_user_overheaddoor_setting);
			rlayoutReverseUD2.setVisibility(View.VISIBLE);
			LinearLayout llayoutSetLongTime3 = (LinearLayout)findViewById(R.id.llayoutSetLongTime_user_overheaddoor_setting);
			llayoutSetLongTime3.setVisibility(View.GONE);
			mblnIsMask_schedule = true;
			LinearLayout llayoutSchedule3 = (LinearLayout)findViewById(R.id.llayoutSchedule_user_overheaddoor_setting);
			llayoutSchedule3.setVisibility(View.VISIBLE);
			LinearLayout llayoutScheduleNotify3 = (LinearLayout)findViewById(R.id.llayoutScheduleNotify_user_overheaddoor_setting);
			llayoutScheduleNotify3.setVisibility(View.GONE);
			RelativeLayout rlayoutR1Reset3 = (RelativeLayout)findViewById(R.id.rlayoutR1Reset_user_overheaddoor_setting);
			rlayoutR1Reset3.setVisibility(View.GONE);
			RelativeLayout rlayoutNear3 = (RelativeLayout)findViewById(R.id.rlayoutNear_user_overheaddoor_setting);
			rlayoutNear3.setVisibility(View.GONE);
			LinearLayout llayoutNear23 = (LinearLayout)findViewById(R.id.llayoutNear2_user_overheaddoor_setting);
			llayoutNear23.setVisibility(View.GONE);
			LinearLayout llayoutGuard3 = (LinearLayout)findViewById(R.id.llayoutGuard_user_overheaddoor_setting);
			llayoutGuard3.setVisibility(View.GONE);
			break;
		}
		// Types without a case leave the mask false, so onSpinSelect hides the schedule row in
		// single-click mode and shows it in the other modes.
		default:	{
			if(mDevice.devRS.roller_enable_slidingdoor != 0)	{
				TextView txtReverseUD = (TextView)findViewById(R.id.txtReverseUD_user_overheaddoor_setting);
				txtReverseUD.setText(getString(R.string.act_user_overheaddoor2_setting_reverseupdown2));
			}
			llayoutSetLink.setVisibility(View.VISIBLE);
			llayoutS1RSensor3OnLink.setVisibility(View.GONE);
			llayoutS1RSensor3OffLink.setVisibility(View.GONE);
			llayoutS1RSensor2OnLink.setVisibility(View.GONE);
			break;
		}
		}

		// Fills the controls from mDevice and the local record. Setting spinHorizontal's selection
		// can fire onSpinSelect, which writes the same position back and sets the row visibility
		// for it.
		updateUIComponent();
		updateComponent_near2();
		
		// Every clickable control shares the onClick dispatcher, which switches on the view id.
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
		btnSetRelay.setOnClickListener(onClick);
		btnSetSensor.setOnClickListener(onClick);
		btnSetLink.setOnClickListener(onClick);
		btnSetLongTime.setOnClickListener(onClick);
		btnSchedule.setOnClickListener(onClick);
		btnScheduleNotify.setOnClickListener(onClick);
		btnGuard.setOnClickListener(onClick);
		txtUpdate.setClickable(true);
		txtUpdate.setOnClickListener(onClick);
		tbtnAlert.setClickable(true);
		tbtnAlert.setOnClickListener(onClick);
		tbtnNear.setClickable(true); 
		tbtnNear.setOnClickListener(onClick);
		btnNear2.setOnClickListener(onClick);
		txtVersion.setClickable(true);
		txtVersion.setOnClickListener(onClick);
	}

	@Override
	protected void onResume()	{
		super.onResume();
		
		// Clearing the stop flag lets a sender started after this resume run; onPause sets it
		// again.
		mblnThreadStop = false;
		mRecNotify.startReceive();
		// Only a networked node connects, for the single kit MAC, with onRecv as the receive
		// callback; kind 0 gets no replies.
		if(mintNodeKind != 0) {
			long[] lngaDev = {mDevice.mac};
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
		}
	}
	
	@Override
	protected void onStart()	{
		super.onStart();
		
		// A second onStart with no child result in between closes the screen with -77;
		// onActivityResult clears the flag first when a child returns.
		if(mblnNeedReturnToMainPage)	{
			setResult(-77);
			finish();
		}
		
		mblnNeedReturnToMainPage = true;
	}

	@Override 
	protected void onPause()	{
		super.onPause();
		
		// Leaving the foreground ends the loading logo, stops the sender and disconnects, so an
		// unfinished send is dropped and no reply can finish the screen later.
		mDialog.endLoadingLogo();
		mblnThreadStop = true;
		if(mthread_send != null && mthread_send.isAlive())	{
			mthread_send.interrupt();
		}
		
		if(mintNodeKind != 0) CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();

		mDialog.clear();
	}
	
	@Override
	protected void onDestroy()	{
		super.onDestroy();

		// The local client opened in onCreate is closed only here, because onPause may be followed
		// by onResume.
		if(mClientLocal != null)	mClientLocal.close();
		
	}
	
	@Override
	public void onBackPressed()	{
		// With node kind 0 nothing is compared or sent and the system back runs at once.
		if(mintNodeKind == 0) {
			super.onBackPressed();
		}
		else {
			// Copies every control into mDevice, then sets the inside, outside and location flags
			// by comparing with the baseline, and asks before sending if any of them is set.
			if(mDevice != null) {
				//tbtnAlert, spinHorizontal, tbtnReverseUD, spinRStopReset
				if(tbtnAlert.isChecked())	mDevice.devRS.roller_enable_notify = (byte)(mDevice.devRS.roller_enable_notify | 0x80);//tbtnAlert
				else	mDevice.devRS.roller_enable_notify = (byte)(mDevice.devRS.roller_enable_notify & 0x7f);//tbtnAlert
				// The mode position becomes roller_enable_slidingdoor. The stop restore time is
				// written only in single-click mode, so in other modes it keeps its old value.
				// Example: position 2 with spinRStopReset at 3 gives slidingdoor 2 and
				// roller_restory_time_stop 10.
				switch(spinHorizontal.getSelectedItemPosition())	{
				case 0:
					mDevice.devRS.roller_enable_slidingdoor = 0;//spinHorizontal
					break;
				case 1:
					mDevice.devRS.roller_enable_slidingdoor = 1;//spinHorizontal
					break;
				case 2:
					mDevice.devRS.roller_enable_slidingdoor = 2;//spinHorizontal
					switch(spinRStopReset.getSelectedItemPosition())	{
					case 0:
						mDevice.devRS.roller_restory_time_stop = 1;
						break;
					case 1:
						mDevice.devRS.roller_restory_time_stop = 3;
						break;
					case 2:
						mDevice.devRS.roller_restory_time_stop = 5;
						break;
					case 3:
						mDevice.devRS.roller_restory_time_stop = 10;
						break;
					default:
						mDevice.devRS.roller_restory_time_stop = 0;
						break;
					}
					break;
				}
				// The reverse toggle maps to 1 or 0 for all types, including those whose reverse
				// row is hidden.
				if(tbtnReverseUD.isChecked())	mDevice.devRS.roller_enable_reverse = 1;
				else	mDevice.devRS.roller_enable_reverse = 0;

				//Aux
				switch(mDevice.main_type)	{
				case 313:
					// A selection outside 0 to 3 leaves restore_time1 at 0.
					byte restore_time1 = 0;
					switch(spinnerR1Reset.getSelectedItemPosition())	{
					case 0:
						restore_time1 = 1;
						break;
					case 1:
						restore_time1 = 3;
						break;
					case 2:
						restore_time1 = 5;
						break;
					case 3:
						restore_time1 = 10;
						break;
					}
					mDevice.devRS.roller_restore_time1 = restore_time1;
					break;
				case 308:
				case 324:
					// Each branch leaves at most one of bits 0x04, 0x08 and 0x10 set in
					// action_status and keeps the other bits. Example: position 2 sets enable to
					// 1, sets 0x08 and clears 0x04 and 0x10. Position 0 disables the link and
					// clears all three.
					if(spinS1RSensor2OnLink.getSelectedItemPosition() == 0)	{
						mDevice.devRS.roller_ext_sensor2_enable = 0;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x04;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x08;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x10;
					}
					else if(spinS1RSensor2OnLink.getSelectedItemPosition() == 1)	{
						mDevice.devRS.roller_ext_sensor2_enable = 1;
						mDevice.devRS.roller_ext_sensor2_action_status |= 0x04;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x08;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x10;
					}
					else if(spinS1RSensor2OnLink.getSelectedItemPosition() == 2)	{
						mDevice.devRS.roller_ext_sensor2_enable = 1;
						mDevice.devRS.roller_ext_sensor2_action_status |= 0x08;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x04;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x10;
					}
					else	{
						mDevice.devRS.roller_ext_sensor2_enable = 1;
						mDevice.devRS.roller_ext_sensor2_action_status |= 0x10;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x04;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x08;
					}
					// Positions 1 and 2 both enable the link and set status bit 0x01, and differ
					// only in action_value bit 0x01 (set for on, cleared for off). Position 0
					// disables it and clears the status bit but leaves action_value as it was.
					if(spinS1RSensor3OnLink.getSelectedItemPosition() == 1)	{
						mDevice.devRS.roller_ext_sensor3_enable = 1;
						mDevice.devRS.roller_ext_sensor3_action_status |= 0x01;
						mDevice.devRS.roller_ext_sensor3_action_value |= 0x01;
					}
					else if(spinS1RSensor3OnLink.getSelectedItemPosition() == 2)	{
						mDevice.devRS.roller_ext_sensor3_enable = 1;
						mDevice.devRS.roller_ext_sensor3_action_status |= 0x01;
						mDevice.devRS.roller_ext_sensor3_action_value &= ~0x01;
					}
					else	{
						mDevice.devRS.roller_ext_sensor3_enable = 0;
						mDevice.devRS.roller_ext_sensor3_action_status &= ~0x01;
					}
					// Same mapping as the on link, applied to the sensoroff3 fields.
					if(spinS1RSensor3OffLink.getSelectedItemPosition() == 1)	{
						mDevice.devRS.roller_ext_sensoroff3_enable = 1;
						mDevice.devRS.roller_ext_sensoroff3_action_status |= 0x01;
						mDevice.devRS.roller_ext_sensoroff3_action_value |= 0x01;
					}
					else if(spinS1RSensor3OffLink.getSelectedItemPosition() == 2)	{
						mDevice.devRS.roller_ext_sensoroff3_enable = 1;
						mDevice.devRS.roller_ext_sensoroff3_action_status |= 0x01;
						mDevice.devRS.roller_ext_sensoroff3_action_value &= ~0x01;
					}
					else	{
						mDevice.devRS.roller_ext_sensoroff3_enable = 0;
						mDevice.devRS.roller_ext_sensoroff3_action_status &= ~0x01;
					}
					// Only delaytime[0] is written; delaytime[1] keeps its value. Position 4
					// stores 0.
					switch(spinS1RSensor3OnLinkDelay.getSelectedItemPosition())	{
					case 0:
						mDevice.devRS.roller_ext_sensor3_action_delaytime[0] = 1;
						break;
					case 1:
						mDevice.devRS.roller_ext_sensor3_action_delaytime[0] = 3;
						break;
					case 2:
						mDevice.devRS.roller_ext_sensor3_action_delaytime[0] = 5;
						break;
					case 3:
						mDevice.devRS.roller_ext_sensor3_action_delaytime[0] = 10;
						break;
					default:
						mDevice.devRS.roller_ext_sensor3_action_delaytime[0] = 0;
						break;
					}
					switch(spinS1RSensor3OffLinkDelay.getSelectedItemPosition())	{
					case 0:
						mDevice.devRS.roller_ext_sensoroff3_action_delaytime[0] = 1;
						break;
					case 1:
						mDevice.devRS.roller_ext_sensoroff3_action_delaytime[0] = 3;
						break;
					case 2:
						mDevice.devRS.roller_ext_sensoroff3_action_delaytime[0] = 5;
						break;
					case 3:
						mDevice.devRS.roller_ext_sensoroff3_action_delaytime[0] = 10;
						break;
					default:
						mDevice.devRS.roller_ext_sensoroff3_action_delaytime[0] = 0;
						break;
					}
					break;
				// Type 317 shares the sensor-2 mapping above but has no sensor-3 rows.
				case 317:
					if(spinS1RSensor2OnLink.getSelectedItemPosition() == 0)	{
						mDevice.devRS.roller_ext_sensor2_enable = 0;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x04;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x08;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x10;
					}
					else if(spinS1RSensor2OnLink.getSelectedItemPosition() == 1)	{
						mDevice.devRS.roller_ext_sensor2_enable = 1;
						mDevice.devRS.roller_ext_sensor2_action_status |= 0x04;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x08;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x10;
					}
					else if(spinS1RSensor2OnLink.getSelectedItemPosition() == 2)	{
						mDevice.devRS.roller_ext_sensor2_enable = 1;
						mDevice.devRS.roller_ext_sensor2_action_status |= 0x08;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x04;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x10;
					}
					else	{
						mDevice.devRS.roller_ext_sensor2_enable = 1;
						mDevice.devRS.roller_ext_sensor2_action_status |= 0x10;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x04;
						mDevice.devRS.roller_ext_sensor2_action_status &= ~0x08;
					}
				}
				
				// Compared on its own because it is returned as NEED_FINISH after a successful
				// send.
				mblnIsSlidingChange = !(mDevice.devRS.roller_enable_slidingdoor == mDevice_org.devRS.roller_enable_slidingdoor);
				// The stop restore time counts as changed only in single-click mode; in other
				// modes it is not compared.
				mblnIsStopRestoreTimeChange = (mDevice.devRS.roller_enable_slidingdoor == 2 && mDevice.devRS.roller_restory_time_stop != mDevice_org.devRS.roller_restory_time_stop);
				// Any difference in notify, sensor setting, the five names, the restore times, the
				// long-time window, reverse, mode, or any aux on/off status, enable, value or
				// delay byte marks the outside settings as changed. Names are compared with
				// equals, the rest by value.
				if(mDevice.devRS.roller_enable_notify == mDevice_org.devRS.roller_enable_notify
						&& mDevice.devRS.roller_sensor_setting == mDevice_org.devRS.roller_sensor_setting
						&& mDevice.devRS.roller_relay1_name.equals(mDevice_org.devRS.roller_relay1_name)
						&& mDevice.devRS.roller_relay2_name.equals(mDevice_org.devRS.roller_relay2_name)
						&& mDevice.devRS.roller_sensor1_name.equals(mDevice_org.devRS.roller_sensor1_name)
						&& mDevice.devRS.roller_sensor2_name.equals(mDevice_org.devRS.roller_sensor2_name)
						&& mDevice.devRS.roller_sensor3_name.equals(mDevice_org.devRS.roller_sensor3_name)
						&& mDevice.devRS.roller_restore_time1 == mDevice_org.devRS.roller_restore_time1
						&& mDevice.devRS.roller_restore_time2 == mDevice_org.devRS.roller_restore_time2
						&& mDevice.devRS.roller_longtimesetting_enable == mDevice_org.devRS.roller_longtimesetting_enable
						&& mDevice.devRS.roller_longtimesetting_open_long_lasting == mDevice_org.devRS.roller_longtimesetting_open_long_lasting
						&& mDevice.devRS.roller_longtimesetting_start_year == mDevice_org.devRS.roller_longtimesetting_start_year
						&& mDevice.devRS.roller_longtimesetting_start_month == mDevice_org.devRS.roller_longtimesetting_start_month
						&& mDevice.devRS.roller_longtimesetting_start_day == mDevice_org.devRS.roller_longtimesetting_start_day
						&& mDevice.devRS.roller_longtimesetting_start_hour == mDevice_org.devRS.roller_longtimesetting_start_hour
						&& mDevice.devRS.roller_longtimesetting_start_min == mDevice_org.devRS.roller_longtimesetting_start_min
						&& mDevice.devRS.roller_longtimesetting_start_sec == mDevice_org.devRS.roller_longtimesetting_start_sec
						&& mDevice.devRS.roller_longtimesetting_stop_year == mDevice_org.devRS.roller_longtimesetting_stop_year
						&& mDevice.devRS.roller_longtimesetting_stop_month == mDevice_org.devRS.roller_longtimesetting_stop_month
						&& mDevice.devRS.roller_longtimesetting_stop_day == mDevice_org.devRS.roller_longtimesetting_stop_day
						&& mDevice.devRS.roller_longtimesetting_stop_hour == mDevice_org.devRS.roller_longtimesetting_stop_hour
						&& mDevice.devRS.roller_longtimesetting_stop_min == mDevice_org.devRS.roller_longtimesetting_stop_min
						&& mDevice.devRS.roller_longtimesetting_stop_sec == mDevice_org.devRS.roller_longtimesetting_stop_sec
						&& mDevice.devRS.roller_enable_reverse == mDevice_org.devRS.roller_enable_reverse
						&& !mblnIsSlidingChange && !mblnIsStopRestoreTimeChange
						//for Aux
						&& mDevice.devRS.roller_ext_sensor1_action_status == mDevice_org.devRS.roller_ext_sensor1_action_status
						&& mDevice.devRS.roller_ext_sensor1_enable == mDevice_org.devRS.roller_ext_sensor1_enable
						&& mDevice.devRS.roller_ext_sensor2_action_status == mDevice_org.devRS.roller_ext_sensor2_action_status
						&& mDevice.devRS.roller_ext_sensor2_enable == mDevice_org.devRS.roller_ext_sensor2_enable
						&& mDevice.devRS.roller_ext_sensor3_action_status == mDevice_org.devRS.roller_ext_sensor3_action_status
						&& mDevice.devRS.roller_ext_sensor3_enable == mDevice_org.devRS.roller_ext_sensor3_enable
						&& mDevice.devRS.roller_ext_sensor1_action_value == mDevice_org.devRS.roller_ext_sensor1_action_value
						&& mDevice.devRS.roller_ext_sensor2_action_value == mDevice_org.devRS.roller_ext_sensor2_action_value
						&& mDevice.devRS.roller_ext_sensor3_action_value == mDevice_org.devRS.roller_ext_sensor3_action_value
						&& mDevice.devRS.roller_ext_sensor1_action_delaytime[0] == mDevice_org.devRS.roller_ext_sensor1_action_delaytime[0]
						&& mDevice.devRS.roller_ext_sensor1_action_delaytime[1] == mDevice_org.devRS.roller_ext_sensor1_action_delaytime[1]
						&& mDevice.devRS.roller_ext_sensor2_action_delaytime[0] == mDevice_org.devRS.roller_ext_sensor2_action_delaytime[0]
						&& mDevice.devRS.roller_ext_sensor2_action_delaytime[1] == mDevice_org.devRS.roller_ext_sensor2_action_delaytime[1]
						&& mDevice.devRS.roller_ext_sensor3_action_delaytime[0] == mDevice_org.devRS.roller_ext_sensor3_action_delaytime[0]
						&& mDevice.devRS.roller_ext_sensor3_action_delaytime[1] == mDevice_org.devRS.roller_ext_sensor3_action_delaytime[1]
						//for Aux(off)
						&& mDevice.devRS.roller_ext_sensoroff1_action_status == mDevice_org.devRS.roller_ext_sensoroff1_action_status
						&& mDevice.devRS.roller_ext_sensoroff1_enable == mDevice_org.devRS.roller_ext_sensoroff1_enable
						&& mDevice.devRS.roller_ext_sensoroff2_action_status == mDevice_org.devRS.roller_ext_sensoroff2_action_status
						&& mDevice.devRS.roller_ext_sensoroff2_enable == mDevice_org.devRS.roller_ext_sensoroff2_enable
						&& mDevice.devRS.roller_ext_sensoroff3_action_status == mDevice_org.devRS.roller_ext_sensoroff3_action_status
						&& mDevice.devRS.roller_ext_sensoroff3_enable == mDevice_org.devRS.roller_ext_sensoroff3_enable
						&& mDevice.devRS.roller_ext_sensoroff1_action_value == mDevice_org.devRS.roller_ext_sensoroff1_action_value
						&& mDevice.devRS.roller_ext_sensoroff2_action_value == mDevice_org.devRS.roller_ext_sensoroff2_action_value
						&& mDevice.devRS.roller_ext_sensoroff3_action_value == mDevice_org.devRS.roller_ext_sensoroff3_action_value
						&& mDevice.devRS.roller_ext_sensoroff1_action_delaytime[0] == mDevice_org.devRS.roller_ext_sensoroff1_action_delaytime[0]
						&& mDevice.devRS.roller_ext_sensoroff1_action_delaytime[1] == mDevice_org.devRS.roller_ext_sensoroff1_action_delaytime[1]
						&& mDevice.devRS.roller_ext_sensoroff2_action_delaytime[0] == mDevice_org.devRS.roller_ext_sensoroff2_action_delaytime[0]
						&& mDevice.devRS.roller_ext_sensoroff2_action_delaytime[1] == mDevice_org.devRS.roller_ext_sensoroff2_action_delaytime[1]
						&& mDevice.devRS.roller_ext_sensoroff3_action_delaytime[0] == mDevice_org.devRS.roller_ext_sensoroff3_action_delaytime[0]
						&& mDevice.devRS.roller_ext_sensoroff3_action_delaytime[1] == mDevice_org.devRS.roller_ext_sensoroff3_action_delaytime[1])	{
					mblnNeedSet_outside = false;
				}
				else	{
					mblnNeedSet_outside = true;
				}

				// Coordinates are compared exactly, so any change from the map screen, however
				// small, triggers a location send.
				if(mDevice.gps_longitude == mDevice_org.gps_longitude && mDevice.gps_latitude == mDevice_org.gps_latitude)	{
					mblnNeedSet_location = false;
				}
				else	{
					mblnNeedSet_location = true;
				}

				// The near toggle is compared with bit 0 of the local record; it is stored on the
				// phone, not sent to the device.
				boolean blnOrgNear;
				if((mDLData.extra_flag & 1L) > 0)	blnOrgNear = true;
				else	blnOrgNear = false;
				if(tbtnNear.isChecked() == blnOrgNear)	{
					mblnNeedSet_inside = false;
				}
				else	{
					mblnNeedSet_inside = true;
				}
			
				// The negative button sends and the positive button discards; with nothing changed
				// the screen closes without asking.
				if(mblnNeedSet_inside || mblnNeedSet_outside || mblnNeedSet_location)	{
					mDialog.setOnClickListener_Negative(onDialogSendOK);
					mDialog.setOnClickListener_Positive(onDialogSendCancel);
					mDialog.showAlertDialog(false, getString(R.string.dialog_title_message),	getString(R.string.dialog_content_changeDevice));
				}
				else	{
					super.onBackPressed();
				}
			}
			else	{
				super.onBackPressed();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A code of -77 or lower from any child, such as the home button below, is passed on and
		// this screen closes too, so the return travels down the stack.
		if(resultCode <= -77)	{
			setResult(resultCode);
			finish();
		}
		else	{
			// A child result means the next onStart is not a restart from the background.
			mblnNeedReturnToMainPage = false;

			switch(requestCode)	{
			case CODE_SET_SUB:
			case CODE_USER_GUARD:
				// A DEVICE result from these screens replaces the working copy whole, so edits
				// made there are compared on back; the controls here are not refilled from it.
				if(data != null)	{
					if(resultCode == RESULT_OK)	{
						CSTBDeviceInfo info = (CSTBDeviceInfo)data.getExtras().getSerializable("DEVICE");
						mDevice = info;
					}
				}
				break;
			case CODE_GPS_SUB:
				if(data != null)	{
					if(resultCode == RESULT_OK)	{
						// Missing extras default to 0, and 0 for both coordinates is shown as not
						// located by updateComponent_near2.
						double latitude_d = data.getExtras().getDouble("Latitude", 0);
						double longitude_d = data.getExtras().getDouble("Longitude", 0);

						mDevice.gps_latitude = latitude_d;
						mDevice.gps_longitude = longitude_d;
						updateComponent_near2();
					}
				}
				break;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)	{
		super.onConfigurationChanged(newConfig);
		// Records the orientation when it changes; no layout work is done here.
		if(oldOrientation != newConfig.orientation)	{
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}

	/**
	 * Sub-screens get the current mDevice, the node and the kind, so each one starts from the
	 * edits made so far.
	 */
	View.OnClickListener onClick = new View.OnClickListener()	{
		public void onClick(View v)	{	
			switch(v.getId())	{
			case R.id.togglebtnAlert_user_overheaddoor_setting:
				// In the byte compound assignment only the low byte of 0xFFFFFF80 remains, so this
				// sets bit 0x80 and keeps the others, matching the masking in onBackPressed.
				if(tbtnAlert.isChecked())	mDevice.devRS.roller_enable_notify |= 0xFFFFFF80;
				else	mDevice.devRS.roller_enable_notify &= 0x7F;
				break;
			// The relay, sensor, link and long-time screens all use CODE_SET_SUB, so their DEVICE
			// result replaces mDevice.
			case R.id.btnSetRelay_user_overheaddoor_setting:
				Intent it = new Intent(ActivityUserOverheaddoor2Setting.this, ActivityUserOverheaddoor2SettingRelay.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				startActivityForResult(it, CODE_SET_SUB);
				break;
			case R.id.btnSetSensor_user_overheaddoor_setting:
				Intent it2 = new Intent(ActivityUserOverheaddoor2Setting.this, ActivityUserOverheaddoor2SettingSensor.class);
				it2.putExtra("DEVICE", mDevice);
				it2.putExtra("NODE", mNodeData);
				it2.putExtra("KIND", mintNodeKind);
				startActivityForResult(it2, CODE_SET_SUB);
				break;
			case R.id.btnSetLink_user_overheaddoor_setting:
				Intent it3 = new Intent(ActivityUserOverheaddoor2Setting.this, ActivityUserOverheaddoor2SetLink.class);
				it3.putExtra("DEVICE", mDevice);
				it3.putExtra("NODE", mNodeData);
				it3.putExtra("KIND", mintNodeKind);
				startActivityForResult(it3, CODE_SET_SUB);
				break;
			case R.id.btnSetLongTime_user_overheaddoor_setting:
				Intent it4 = new Intent(ActivityUserOverheaddoor2Setting.this, ActivityUserOverheaddoor2SettingLongTime.class);
				it4.putExtra("DEVICE", mDevice);
				it4.putExtra("NODE", mNodeData);
				it4.putExtra("KIND", mintNodeKind);
				startActivityForResult(it4, CODE_SET_SUB);
				break;
			case R.id.btnSchedule_user_overheaddoor_setting:
				// Types other than 314 first show a warning that the door may open or close by
				// itself once this is on. Only the negative button opens the schedule menu; the
				// positive one does nothing.
				if(mDevice.main_type != 314)	{
					mDialog.setOnClickListener_Negative(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent it = new Intent(ActivityUserOverheaddoor2Setting.this, ActivityUserOverheaddoor2Schedule2Menu.class);
							it.putExtra("DEVICE", mDevice);
							it.putExtra("NODE", mNodeData);
							it.putExtra("KIND", mintNodeKind);
							startActivityForResult(it, CODE_USER_SCHEDULE);
						}
					});
					mDialog.setOnClickListener_Positive(onDialogNothing);
					mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), "啟用這個功能時，捲門將有可能自動開啟或關閉，請自行注意安全");
				}
				else	{
					Intent it9 = new Intent(ActivityUserOverheaddoor2Setting.this, ActivityUserOverheaddoor2Schedule2Menu.class);
					it9.putExtra("DEVICE", mDevice);
					it9.putExtra("NODE", mNodeData);
					it9.putExtra("KIND", mintNodeKind);
					startActivityForResult(it9, CODE_USER_SCHEDULE);
				}
				
				break;
			// The schedule notify list also uses CODE_USER_SCHEDULE, so its data is not read back
			// here.
			case R.id.btnScheduleNotify_user_overheaddoor_setting:
				Intent it5 = new Intent(ActivityUserOverheaddoor2Setting.this, ActivityUserOverheaddoor2ScheduleNotify2List.class);
				it5.putExtra("DEVICE", mDevice);
				it5.putExtra("NODE", mNodeData);
				it5.putExtra("KIND", mintNodeKind);
				startActivityForResult(it5, CODE_USER_SCHEDULE);
				break;
			// On Android 6.0 and later, turning near on shows a notice that Wi-Fi mode is needed.
			// The toggle stays on and is saved only when back is confirmed.
			case R.id.togglebtnNear_user_overheaddoor_setting:
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if(tbtnNear.isChecked())	{
						mDialog.setOnClickListener_Negative(onDialogNothing);
						mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_needwifimode));
					}
				}
				break;
			// The map screen receives the current coordinates; its result sets mDevice's
			// coordinates in onActivityResult.
			case R.id.btnNear2_user_overheaddoor_setting:
				Intent it6 = new Intent(ActivityUserOverheaddoor2Setting.this, ActivityUserGoogleMap.class);
				it6.putExtra("Latitude", mDevice.gps_latitude);
				it6.putExtra("Longitude", mDevice.gps_longitude);
				startActivityForResult(it6, CODE_GPS_SUB);
				break;
			// The guard screen opens only when roller_armstatus is 0; otherwise a toast asks to
			// disarm first.
			case R.id.btnGuard_user_overheaddoor_setting:
				if(mDevice.devRS.roller_armstatus != 0)	{
					Toast.makeText(getApplicationContext(), "請先解除佈防後再行設定", Toast.LENGTH_SHORT).show();
				}
				else	{
					Intent it7 = new Intent(ActivityUserOverheaddoor2Setting.this, ActivityUserOverheaddoor2Guard.class);
					it7.putExtra("DEVICE", mDevice);
					it7.putExtra("NODE", mNodeData);
					it7.putExtra("KIND", mintNodeKind);
					startActivityForResult(it7, CODE_USER_GUARD);
				}
				break;
			// The network info screen uses request code 0, which onActivityResult only checks for
			// the -77 cascade.
			case R.id.txtVersion_user_overheaddoor_setting:
				Intent it8 = new Intent(ActivityUserOverheaddoor2Setting.this, ActivityUserDeviceNetInfo.class);
				it8.putExtra("DEVICE", mDevice);
				it8.putExtra("NODE", mNodeData);
				it8.putExtra("KIND", mintNodeKind);
				startActivityForResult(it8, 0);
				break;
			// The update link only shows a toast saying the version is the latest.
			case R.id.txtUpdate_user_overheaddoor_setting:
				Toast.makeText(getApplicationContext(), "目前是最新版本", Toast.LENGTH_SHORT).show();
				break;
			// The back icon goes through the same compare-and-confirm flow as the system back key.
			case R.id.imgBack_user_overheaddoor_setting:
				onBackPressed();
				break;
			// Home returns -77 at once, dropping unsent edits, and each parent passes it on
			// through onActivityResult.
			case R.id.imgHome_user_overheaddoor_setting:
				setResult(-77);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Close action used as the default negative button and after timeout or disconnect dialogs;
	 * -77 takes the user back through the whole stack.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};
	/**
	 * Applies the changes found by onBackPressed in a fixed order: local near flag, then location
	 * packet, then sender thread. The screen closes here only when nothing went to the network;
	 * otherwise a reply in onRecv or the timeout ends it.
	 */
	DialogInterface.OnClickListener onDialogSendOK = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			boolean isNeedFinishNow = true;
			
			// The near flag is stored only in the local record and needs no reply.
			if(mblnNeedSet_inside)	{
				if(tbtnNear.isChecked())	mDLData.extra_flag |= 1L;
				else	mDLData.extra_flag &= ~1L;
				mClientLocal.setKitLocalInfo(mDLData);
			}
			
			// The location packet is sent once, with no retry. When no outside setting changed,
			// the loading logo's 8000 ms timeout covers waiting for the -53 reply that finishes
			// the screen in onRecv.
			if(mblnNeedSet_location)	{
				isNeedFinishNow = false;
				CSTBCore icmd = new CSTBCore();
				icmd.interface_type = 0;
				icmd.command_type = -54;
				
				CSTBCore.DeviceLocation idev = new CSTBCore.DeviceLocation();
				mDevice.exportPKG(idev);
				icmd.data = idev.PkgToByte256();
				icmd.data_size = 51;
				CSTBNetClient mClient = CSTBNetClient.getInstance();
				mClient.sendData(icmd.toByteArray());
				if(!mblnNeedSet_outside)	{
					mDialog.setOnTimeOutListener(onDialogTimeout);
					mDialog.showLoadingLogo(8000L);
				}
			}
			// When both location and settings changed, only the settings sender starts the loading
			// logo, and the finish comes from the settings replies.
			if(mblnNeedSet_outside)	{
				isNeedFinishNow = false;
				
				// A sender still alive from an earlier attempt is stopped and waited for before
				// the shared counters are reset, so two loops never share the state fields.
				if(mthread_send != null && mthread_send.isAlive())	{
					mthread_send.interrupt();
					mblnThreadStop = true;
					while(mthread_send.isAlive())	{
					}
				}
				mthread_send = null;
				// Resets state to 0 so the new sender starts with the device-setting packet on its
				// first tick.
				mblnThreadStop = false;
				mintThreadState = 0;
				mintThreadCount = 0;
				mthread_send = new Thread(mRunnable_send);
				mthread_send.start();
				mDialog.setOnTimeOutListener(onDialogTimeout);
				mDialog.showLoadingLogo(8000L);
			}
			// Reached when only the near flag changed, or when nothing did; the caller gets
			// RESULT_CANCELED and no device record.
			if(isNeedFinishNow)	{
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	};
	/**
	 * Discards every edit; mDevice is not returned.
	 */
	DialogInterface.OnClickListener onDialogSendCancel = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(RESULT_CANCELED);
			finish();
		}
	};
	DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};
	
	/**
	 * Writes the mode into mDevice as soon as it is picked and shows the stop restore row only for
	 * single-click (position 2). Unless masked, the schedule row is hidden in single-click mode
	 * and shown otherwise.
	 */
	AdapterView.OnItemSelectedListener onSpinSelect = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			mDevice.devRS.roller_enable_slidingdoor = (byte)position;
			if(position == 2)	{
				rlayoutRStopReset.setVisibility(View.VISIBLE);
				if(!mblnIsMask_schedule)	{
					LinearLayout llayoutSchedule = (LinearLayout)findViewById(R.id.llayoutSchedule_user_overheaddoor_setting);
					llayoutSchedule.setVisibility(View.GONE);
				}
			}
			else	{
				rlayoutRStopReset.setVisibility(View.GONE);
				if(!mblnIsMask_schedule)	{
					LinearLayout llayoutSchedule = (LinearLayout)findViewById(R.id.llayoutSchedule_user_overheaddoor_setting);
					llayoutSchedule.setVisibility(View.VISIBLE);
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * After 8000 ms without a finishing reply, an error dialog appears whose only button returns
	 * -77. The sender thread keeps resending until onPause stops it.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut()	{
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
	 * Handles network packets: baRecv[1] must be 0 and baRecv[2] selects the message. Some
	 * messages finish a send in progress, some refresh the baseline and some report a disconnect.
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()	{
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Packets for another node kind are ignored, and kinds 1 and 3 also need node data.
			if(kindType != mintNodeKind) return;
			if((kindType == 1 || kindType == 3) && nodeData == null) return;

			switch(baRecv[1])	{
			case 0:
				// For main_type 29 this reply ends the send and the screen. For other types it
				// moves the sender to state 1 and zeroes its counter, so the extended-setting
				// packet goes out on the next tick.
				if(baRecv[2] == 30)	{
					if(mDevice.main_type == 29)	{
						mDialog.endLoadingLogo();
						// The finish happens only while a sender is alive, so a stray reply with
						// no send running does not close the screen.
						if(mthread_send != null && mthread_send.isAlive())	{
							mthread_send.interrupt();
							mblnThreadStop = true;
							Intent idata = new Intent();
							idata.putExtra("DEVICE", mDevice);
							idata.putExtra("NEED_FINISH", mblnIsSlidingChange);
							setResult(RESULT_OK, idata);
							finish();
						}
					}
					else	{
						mintThreadState = 1;
						mintThreadCount = 0;
					}
				}
				else if(baRecv[2] == -75)	{
					mDialog.endLoadingLogo();
					if(mthread_send != null && mthread_send.isAlive())	{
						mthread_send.interrupt();
						mblnThreadStop = true;
						Intent idata = new Intent();
						idata.putExtra("DEVICE", mDevice);
						idata.putExtra("NEED_FINISH", mblnIsSlidingChange);
						setResult(RESULT_OK, idata);
						finish();
					}
				}
				else if(baRecv[2] == -53)	{
					if(!mblnNeedSet_outside && mblnNeedSet_location)	{
						Intent idata = new Intent();
						idata.putExtra("DEVICE", mDevice);
						setResult(RESULT_OK, idata);
						finish();
					}
				}
				else if(baRecv[2] == 126)	{
					// Only node kind 2 checks this result; result 1 for this node's mac shows the
					// disconnect dialog with code 4.
					if(mintNodeKind == 2)	{
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
						idev.Byte256ToPkg(idata.data);
	
						if(idev.result == 1 && idev.mac == mNodeData.mac)	{
							mDialog.endLoadingLogo();
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							int error_code = 4;
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + error_code + ")");
						}
					}
				}
				else if(baRecv[2] == -55 || baRecv[2] == -52)	{
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.DeviceLocation idev = new CSTBCore.DeviceLocation();
					idev.Byte256ToPkg(idata.data);
					// Location packets for this box, kit and device id update the baseline, so
					// later comparisons use the device's reported position.
					if(idev.identify.box_mac == mDevice_org.box_mac && idev.identify.kit_mac == mDevice_org.mac && idev.identify.device_id == mDevice_org.device_id)	{
						mDevice_org.importPKG(idev);
					}
				}
				else if(baRecv[2] == 28 || baRecv[2] == 66)	{
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
					idev.Byte256ToPkg(idata.data);
					if(idev.identify.box_mac == mDevice_org.box_mac && idev.identify.kit_mac == mDevice_org.mac && idev.identify.device_id == mDevice_org.device_id)	{
						boolean blnIsNotThisType = true;
						// Device-setting packets refresh the baseline only for types 17, 29, 302,
						// 305, 308 and 324; packets with other types are skipped.
						if(idev.identify.device_type == 17
								|| idev.identify.device_type == 29
								|| idev.identify.device_type == 302
								|| idev.identify.device_type == 305
								|| idev.identify.device_type == 308
								|| idev.identify.device_type == 324)	{
							blnIsNotThisType = false;
						}
						if(!blnIsNotThisType)	{
							// The packet is first decoded into a scratch record, and the baseline
							// is overwritten only when compare reports a difference for this
							// device type.
							CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short)0);
							iPkg.importPKG(idev);
							if(!iPkg.compare(mDevice_org, idev.identify.device_type))
								mDevice_org.importPKG(idev);
						}
					}
				}
				else if(baRecv[2] == -77 || baRecv[2] == -70)	{
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.RollerShutterExtSetting idev = new CSTBCore.RollerShutterExtSetting();
					idev.Byte256ToPkg(idata.data);
					if(idev.identify.box_mac == mDevice_org.box_mac && idev.identify.kit_mac == mDevice_org.mac && idev.identify.device_id == mDevice_org.device_id)	{
						mDevice_org.importPKG(idev);
					}
				}
				else if(baRecv[2] == 118)	{
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
					idev.Byte256ToPkg(idata.data);
					
					// An offline notice for this box and kit ends the loading logo and shows the
					// disconnect dialog with code 4; its button returns -77.
					if(idev.is_online == 0) {
						if(mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
							mDialog.endLoadingLogo();
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							int error_code = 4;
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + error_code + ")");
						}
					}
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
	 * Runs in 60 ms ticks. The packet for the current state is sent on tick 0, and the counter
	 * wraps after 41 ticks, so a packet is resent about every 2.46 s until onRecv changes the
	 * state or the screen stops the thread. Within the 8000 ms logo timeout that allows about four
	 * sends.
	 */
	Runnable mRunnable_send = new Runnable()	{
		@Override
		public void run()		{
			// Tracks the last state seen, so a state change made by onRecv also restarts the count
			// here and the new packet is sent without waiting for the wrap.
			int intLastState = mintThreadState;
			while(!Thread.interrupted() && !mblnThreadStop)	{
				try {
					// Catching the interrupt clears the thread's interrupted flag, so the stop
					// flag check below is what ends the loop after an interrupt during sleep.
					Thread.sleep(60);
				} catch (InterruptedException e) {
				}
				
				if(mblnThreadStop) break;
				int intState = mintThreadState;
				if(intState != intLastState)	{
					mintThreadCount = 0;
					intLastState = intState;
				}
				switch(intState)	{
				case 0:
					if(mintThreadCount == 0)	{
						CSTBCore icmd = new CSTBCore();
						icmd.command_type = 29;
						CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
						mDevice.exportPKG(idev);
						// The device-setting packet carries a fixed enable_flag and data size. The
						// extra 0x08 bit is added only when the single-click stop time changed.
						idev.enable_flag = 30338;
						if(mblnIsStopRestoreTimeChange)	idev.enable_flag_ext = (byte)0x08;
						icmd.data = idev.PkgToByte256();
						icmd.data_size = -26;
						CSTBNetClient mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());
					}
					// Example: the send happens at count 0, and count climbs to 41 and wraps to 0,
					// so the next send is 41 ticks later.
					mintThreadCount++;
					if(mintThreadCount > 40)	{
						mintThreadCount = 0;
					}
					break;
				case 1:
					if(mintThreadCount == 0)	{
						CSTBCore icmd = new CSTBCore();
						icmd.command_type = -76;
						CSTBCore.RollerShutterExtSetting idev = new CSTBCore.RollerShutterExtSetting();
						mDevice.exportPKG(idev);
						// The extended-setting packet is built from the same mDevice, so it
						// includes the aux link values written in onBackPressed.
						idev.enable_flag = 0x001F;
						icmd.data = idev.PkgToByte256();
						icmd.data_size = -109;
						CSTBNetClient mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());
					}
					mintThreadCount++;
					if(mintThreadCount > 40)	{
						mintThreadCount = 0;
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Sets the controls from mDevice and the local record, using the reverse of the mappings in
	 * onBackPressed. Values with no option leave a spinner where it was or pick its last entry.
	 */
	void updateUIComponent()	{
		if((mDevice.devRS.roller_enable_notify & 0x80) > 0)	//tbtnAlert
			tbtnAlert.setChecked(true);
		else
			tbtnAlert.setChecked(false);
		// Mode values of 3 or more are not shown, and the spinner keeps its current position.
		if(mDevice.devRS.roller_enable_slidingdoor < 3)
			spinHorizontal.setSelection(mDevice.devRS.roller_enable_slidingdoor);	//spinHorizontal
		// Any stop time other than 1, 3, 5 or 10 shows the no-return entry, matching the 0 that
		// onBackPressed writes for it.
		switch(mDevice.devRS.roller_restory_time_stop)	{
		case 0:
		default:
			spinRStopReset.setSelection(4);
			break;
		case 1:
			spinRStopReset.setSelection(0);
			break;
		case 3:
			spinRStopReset.setSelection(1);
			break;
		case 5:
			spinRStopReset.setSelection(2);
			break;
		case 10:
			spinRStopReset.setSelection(3);
			break;
		}
		if(mDevice.devRS.roller_enable_reverse != 0)	//tbtnReverseUD
			tbtnReverseUD.setChecked(true);
		else
			tbtnReverseUD.setChecked(false);

		if((mDLData.extra_flag & 1L) > 0)	tbtnNear.setChecked(true);
		else	tbtnNear.setChecked(false);

		updateComponent_near2();
		
		switch(mDevice.main_type)	{
		case 308:
		case 324:
			// Bit 0x04 takes precedence over 0x08. An enabled link with only 0x10 set shows
			// position 0, and on back that clears the bit and disables the link unless another
			// option is picked.
			if(mDevice.devRS.roller_ext_sensor2_enable > 0)	{
				if((mDevice.devRS.roller_ext_sensor2_action_status & 0x04) > 0)	spinS1RSensor2OnLink.setSelection(1);
				else if((mDevice.devRS.roller_ext_sensor2_action_status & 0x08) > 0)	spinS1RSensor2OnLink.setSelection(2);
				else	spinS1RSensor2OnLink.setSelection(0);
			}
			else	{
				spinS1RSensor2OnLink.setSelection(0);
			}
			// An enabled link without status bit 0x01 shows as disabled, and the on/off choice
			// comes from action_value bit 0x01.
			if(mDevice.devRS.roller_ext_sensor3_enable > 0)	{
				if((mDevice.devRS.roller_ext_sensor3_action_status & 0x01) > 0)	{
					if((mDevice.devRS.roller_ext_sensor3_action_value & 0x01) > 0)	spinS1RSensor3OnLink.setSelection(1);
					else	spinS1RSensor3OnLink.setSelection(2);
				}
				else	spinS1RSensor3OnLink.setSelection(0);
			}
			else	{
				spinS1RSensor3OnLink.setSelection(0);
			}
			
			if(mDevice.devRS.roller_ext_sensoroff3_enable > 0)	{
				if((mDevice.devRS.roller_ext_sensoroff3_action_status & 0x01) > 0)	{
					if((mDevice.devRS.roller_ext_sensoroff3_action_value & 0x01) > 0)	spinS1RSensor3OffLink.setSelection(1);
					else	spinS1RSensor3OffLink.setSelection(2);
				}
				else	spinS1RSensor3OffLink.setSelection(0);
			}
			// Only delaytime[0] is shown; any value other than 1, 3, 5 or 10 shows entry 4, which
			// maps back to 0.
			switch(mDevice.devRS.roller_ext_sensor3_action_delaytime[0])	{
			case 1:
				spinS1RSensor3OnLinkDelay.setSelection(0);
				break;
			case 3:
				spinS1RSensor3OnLinkDelay.setSelection(1);
				break;
			case 5:
				spinS1RSensor3OnLinkDelay.setSelection(2);
				break;
			case 10:
				spinS1RSensor3OnLinkDelay.setSelection(3);
				break;
			default:
				spinS1RSensor3OnLinkDelay.setSelection(4);
				break;
			}
			switch(mDevice.devRS.roller_ext_sensoroff3_action_delaytime[0])	{
			case 1:
				spinS1RSensor3OffLinkDelay.setSelection(0);
				break;
			case 3:
				spinS1RSensor3OffLinkDelay.setSelection(1);
				break;
			case 5:
				spinS1RSensor3OffLinkDelay.setSelection(2);
				break;
			case 10:
				spinS1RSensor3OffLinkDelay.setSelection(3);
				break;
			default:
				spinS1RSensor3OffLinkDelay.setSelection(4);
				break;
			}
			break;
		// Type 317 shows only the sensor-2 link; a disabled link leaves the spinner at its current
		// position.
		case 317:
			if(mDevice.devRS.roller_ext_sensor2_enable > 0)	{
				if((mDevice.devRS.roller_ext_sensor2_action_status & 0x04) > 0)	spinS1RSensor2OnLink.setSelection(1);
				else if((mDevice.devRS.roller_ext_sensor2_action_status & 0x08) > 0)	spinS1RSensor2OnLink.setSelection(2);
				else	spinS1RSensor2OnLink.setSelection(0);
			}
			break;
		case 313:
			// Restore times other than 1, 3, 5 or 10 leave the spinner at its current position.
			switch(mDevice.devRS.roller_restore_time1)	{
			case 1:
				spinnerR1Reset.setSelection(0);
				break;
			case 3:
				spinnerR1Reset.setSelection(1);
				break;
			case 5:
				spinnerR1Reset.setSelection(2);
				break;
			case 10:
				spinnerR1Reset.setSelection(3);
				break;
			}
			break;
		case 314:
			break;
		}
	}
	
	/**
	 * Shows mDevice's coordinates in the near row; it is called again after the map screen returns
	 * new values.
	 */
	private void updateComponent_near2()	{
		double d_longitude = mDevice.gps_longitude;
		double d_latitude = mDevice.gps_latitude;
		// Exactly 0 for both coordinates counts as not yet located; one zero coordinate alone is
		// still printed.
		if(d_longitude == 0 && d_latitude == 0)	{
			txtNear2.setText("尚未定位");
		}
		else	{
			// Latitude comes first with fixed N and E suffixes, so 25.03 and 121.56 print as
			// "25.03°N 121.56°E", and negative values keep their minus sign.
			String strInfo = Double.toString(d_latitude) + "°N " + Double.toString(d_longitude) + "°E";
			txtNear2.setText(strInfo);
		}
	}
}
