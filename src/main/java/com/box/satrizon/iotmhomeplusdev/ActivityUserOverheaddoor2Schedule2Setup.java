/*
 * Edits one schedule entry for a two-relay door device and hands it back to the screen that opened
 * it. Node, kind, device, an optional schedule and a relay index arrive as Intent extras. A
 * default schedule is built when no schedule is passed. The name, start time and weekday mask in
 * mSchedule are shown and edited, then returned with RESULT_OK. While the screen is visible,
 * onResume connects the network client and onPause disconnects it; onRecv sends packets to
 * loadData, and onStatus either retries through ErrorMessageDelayHandler or shows an alert. Result
 * code -77 is passed back up so every screen in the chain finishes.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.Arrays;
import java.util.Locale;

public class ActivityUserOverheaddoor2Schedule2Setup extends Activity {
	public static final String TAG = "ActivityUserOverheaddoor2Schedule2Setup";
	private DialogUtils mDialog;
	private Receive_Foreground mRecNotify;
	private ErrorMessageDelayHandler mErrorUse;
	
	/**
	 * Request code for the weekday picker, matched in onActivityResult.
	 */
	public static final int CODE_USER_CONFIG_WEEK = 42;

	/**
	 * Set true at the end of every onStart and cleared by onActivityResult; an onStart that finds
	 * it still true finishes the screen with -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Zero means no network session: onResume and onPause then skip connect and disconnect, and
	 * loadData ignores device-setting packets.
	 */
	private int mintNodeKind;
	CSTBDeviceInfo mDevice;
	
	/**
	 * Defaults to 0x03 when the extra is absent; 0x03 picks the first label (left or up), and any
	 * other value picks the second.
	 */
	private byte mbRelayIndex;
	CSTBNetServiceMember.InfoData mNodeData;
	CSTBCore.ScheduleElement mSchedule;
	
	EditTextByteLength editName;
	TextView txtTargetRelayContent;
	TextView txtWeekMon, txtWeekTus, txtWeekWeb, txtWeekThu, txtWeekFri, txtWeekSat, txtWeekSun;
	TextView txtStartTime, txtEndTime;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_schedule2_setup);

		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");

		
		mSchedule = (CSTBCore.ScheduleElement)getIntent().getSerializableExtra("SCHEDULE");
		
		mbRelayIndex = getIntent().getByteExtra("RELAY_INDEX", (byte)(0x03));
		
		mDialog = new DialogUtils(ActivityUserOverheaddoor2Schedule2Setup.this);
		mRecNotify = new Receive_Foreground(ActivityUserOverheaddoor2Schedule2Setup.this);
		mblnNeedReturnToMainPage = false;

		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_overheaddoor_schedule2_setup);
		ImageView imgSetup = (ImageView)findViewById(R.id.imgSetup_user_overheaddoor_schedule2_setup);
		
		LinearLayout llayoutWeek = (LinearLayout)findViewById(R.id.llayoutWeek_user_overheaddoor_schedule2_setup);
		LinearLayout llayoutStartTime = (LinearLayout)findViewById(R.id.llayoutStartTime_user_overheaddoor_schedule2_setup);
		LinearLayout llayoutEndTime = (LinearLayout)findViewById(R.id.llayoutEndTime_user_overheaddoor_schedule2_setup);
		
		editName = (EditTextByteLength)findViewById(R.id.editName_user_overheaddoor_schedule2_setup);
		
		txtTargetRelayContent = (TextView)findViewById(R.id.txtTargetRelayContent_user_overheaddoor_schedule2_setup);
		
		txtWeekMon = (TextView)findViewById(R.id.txtWeekMon_user_overheaddoor_schedule2_setup);
		txtWeekTus = (TextView)findViewById(R.id.txtWeekTus_user_overheaddoor_schedule2_setup);
		txtWeekWeb = (TextView)findViewById(R.id.txtWeekWeb_user_overheaddoor_schedule2_setup);
		txtWeekThu = (TextView)findViewById(R.id.txtWeekThu_user_overheaddoor_schedule2_setup);
		txtWeekFri = (TextView)findViewById(R.id.txtWeekFri_user_overheaddoor_schedule2_setup);
		txtWeekSat = (TextView)findViewById(R.id.txtWeekSat_user_overheaddoor_schedule2_setup);
		txtWeekSun = (TextView)findViewById(R.id.txtWeekSun_user_overheaddoor_schedule2_setup);
		
		txtStartTime = (TextView)findViewById(R.id.txtStartTime_user_overheaddoor_schedule2_setup);
		txtEndTime = (TextView)findViewById(R.id.txtEndTime_user_overheaddoor_schedule2_setup);

		// With no schedule passed in, a new one is built with no = -1 and the setup button stays
		// visible. An existing schedule hides that button, so it can only be saved through
		// onBackPressed, which requires no != -1.
		if(mSchedule == null)
		{
			mSchedule = new CSTBCore.ScheduleElement();
			String strName = "ScheduleName";
			mSchedule.no = -1;
			// Copies the name bytes into exactly 32 bytes, padding with zeros or cutting longer
			// names; getBytes uses the platform default charset.
			mSchedule.name = Arrays.copyOf(strName.getBytes(), 0x20);
			mSchedule.enable = 1;
			// 0x7F sets bits 0 to 6, which updateWeek maps to Sunday through Saturday, so every
			// day is selected. The end time defaults to 23:59, and start_hour and start_min keep
			// the new object's defaults.
			mSchedule.weekday = (byte)0x7F;
			mSchedule.end_hour = 23;
			mSchedule.end_min = 59;
		}
		else
			imgSetup.setVisibility(View.INVISIBLE);
		

		// Device type 314, or a device with sliding door mode enabled, gets left/right labels;
		// other devices get up/down.
		if(mDevice.main_type == 314 || mDevice.devRS.roller_enable_slidingdoor != 0)
		{
			if(mbRelayIndex == (byte)0x03)
				txtTargetRelayContent.setText("左");
			else
				txtTargetRelayContent.setText("右");
		}
		else
		{
			if(mbRelayIndex == (byte)0x03)
				txtTargetRelayContent.setText("上");
			else
				txtTargetRelayContent.setText("下");
		}
		// The end-time row is hidden and never gets a click listener, so only the start time can
		// be edited here; the end time keeps whatever value it already had.
		llayoutEndTime.setVisibility(View.GONE);
		
		// Fills the views from mSchedule, whether it was passed in or just built.
		updateComponent();


		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);

		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(onClick);
		
		llayoutWeek.setClickable(true);
		llayoutWeek.setOnClickListener(onClick);
		
		llayoutStartTime.setClickable(true);
		llayoutStartTime.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mRecNotify.startReceive();
		
		// The device mac is passed as a one-element array, the same form used when the retry
		// handler reconnects in onConnectFail.
		if(mintNodeKind != 0)
		{
			long[] lngaDev = {mDevice.mac};
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reached when the screen starts again without onActivityResult having cleared the flag,
		// so the whole chain unwinds with -77.
		if(mblnNeedReturnToMainPage)
		{
			setResult(-77);
			finish();
		}

		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mDialog.endLoadingLogo();
		// Saves the edited name into the schedule on every pause, so typing is not lost when the
		// week picker opens or the screen is stopped.
		mSchedule.name = Arrays.copyOf(editName.getText().toString().getBytes(), 0x20);
		
		if(mintNodeKind != 0)
			CSTBNetClient.getInstance().disconnect();
		
		mRecNotify.stopReceive();

		// Stops any pending retry so it cannot reconnect after disconnect; dropping the reference
		// also means the next failure starts a new retry instead of going straight to an alert.
		if(mErrorUse != null)
		{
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
		// For an existing schedule (no != -1), back saves the name, forces enable to 1 and returns
		// the schedule as RESULT_OK. A new schedule leaves through the default back handling,
		// which does not set RESULT_OK.
		if(mDevice != null && mSchedule != null && mSchedule.no != -1)
		{
			mSchedule.name = Arrays.copyOf(editName.getText().toString().getBytes(), 0x20);
			mSchedule.enable = 1;
			
			Intent it = new Intent();
			it.putExtra("DEVICE", mDevice);
			it.putExtra("SCHEDULE", mSchedule);
			setResult(Activity.RESULT_OK, it);
			this.finish();
		}
		else
			super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that finished with -77 makes this screen forward the same code and close.
		if(resultCode == -77)
		{
			setResult(-77);
			finish();
		}
		else
		{
			// Any other result marks the return as expected, so the following onStart does not
			// unwind.
			mblnNeedReturnToMainPage = false;
			switch(requestCode)
			{
				case CODE_USER_CONFIG_WEEK:
					if(resultCode == RESULT_OK && data != null)
					{
						// If the extra is missing the mask becomes 0x00, which shows every day as
						// unselected.
						byte newWeekDay = data.getByteExtra("WEEKDAY", (byte)0x00);
						ActivityUserOverheaddoor2Schedule2Setup.this.mSchedule.weekday = newWeekDay;
						updateComponent_week();
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Last seen orientation; the switch below only records the change and does nothing for any
	 * orientation.
	 */
	private int oldOrientation = -1;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(oldOrientation != newConfig.orientation)
		{
			switch(newConfig.orientation)
			{
			case Configuration.ORIENTATION_PORTRAIT:		// 1, Portrait (vertical) direction
				break;
			case Configuration.ORIENTATION_LANDSCAPE:		// 2, Landscape (horizontal) direction
				break;
			case Configuration.ORIENTATION_UNDEFINED:		// 0, Undefined orientation
				break;
			}

			oldOrientation = newConfig.orientation;
		}
	}

	private void updateComponent()
	{
		updateComponent_name();
		updateComponent_startTime();
		updateComponent_endTime();
		updateComponent_week();
	}
	
    private void updateComponent_name()
    {
    	String strName = CommonUtils.getStrFromByteArray(mSchedule.name);
    	this.editName.setText(strName);
    }

    private void updateComponent_startTime()
    {
    	// Zero-pads with Locale.US digits, so an hour of 7 and a minute of 5 give "07:05" after
    	// the start-date label.
    	String strHour = String.format(Locale.US, "%02d", mSchedule.start_hour);
    	String strMin = String.format(Locale.US, "%02d", mSchedule.start_min);
    	this.txtStartTime.setText(getString(R.string.act_user_shareaccount_add_startdate) + " " + strHour + ":" + strMin);
    }

    private void updateComponent_endTime()
    {
    	String strHour = String.format(Locale.US, "%02d", mSchedule.end_hour);
    	String strMin = String.format(Locale.US, "%02d", mSchedule.end_min);
    	this.txtEndTime.setText(getString(R.string.act_user_shareaccount_add_stopdate) + " " + strHour + ":" + strMin);
    }
    
    private void updateComponent_week()
    {
    	updateWeek();
    }

	/**
	 * Bit 0 is Sunday, then Monday through Saturday on bits 1 to 6; a set bit shows the day in
	 * black, a clear bit in light grey. For example, 0x41 highlights Sunday and Saturday.
	 */
	private void updateWeek()
	{
		if(mSchedule != null)
		{
			if(((this.mSchedule.weekday) & 0x01) > 0x00)
	    		this.txtWeekSun.setTextColor(0xFF000000);
	    	else
	    		this.txtWeekSun.setTextColor(0xFFD0D0D0);

			if(((this.mSchedule.weekday) & 0x02) > 0)
	    		this.txtWeekMon.setTextColor(0xFF000000);
	    	else
	    		this.txtWeekMon.setTextColor(0xFFD0D0D0);
	    	
			if(((this.mSchedule.weekday) & 0x04) > 0)
	    		this.txtWeekTus.setTextColor(0xFF000000);
	    	else
	    		this.txtWeekTus.setTextColor(0xFFD0D0D0);

			if(((this.mSchedule.weekday) & 0x08) > 0)
	    		this.txtWeekWeb.setTextColor(0xFF000000);
	    	else
	    		this.txtWeekWeb.setTextColor(0xFFD0D0D0);
	    	
			if(((this.mSchedule.weekday) & 0x10) > 0)
	    		this.txtWeekThu.setTextColor(0xFF000000);
	    	else
	    		this.txtWeekThu.setTextColor(0xFFD0D0D0);
	    	
			if(((this.mSchedule.weekday) & 0x20) > 0)
	    		this.txtWeekFri.setTextColor(0xFF000000);
	    	else
	    		this.txtWeekFri.setTextColor(0xFFD0D0D0);
	    	
			if(((this.mSchedule.weekday) & 0x40) > 0)
	    		this.txtWeekSat.setTextColor(0xFF000000);
	    	else
	    		this.txtWeekSat.setTextColor(0xFFD0D0D0);
		}
	}

	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
	{
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no)
		{
			// Drops packets for a different connection kind, and packets of kind 1 or 3 that
			// arrive without node data.
			if(kindType != mintNodeKind || (kindType == 1 && nodeData == null) || (kindType == 3 && nodeData == null))
				return;
			
			
			// Byte 1 of the packet selects the handling: only value 0 goes on to loadData, and all
			// others are ignored.
			switch(baRecv[1])
			{
				case 0:
				{
					loadData(baRecv);
				}
					break;
				default:
					break;
			}
		}
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv)
		{
			
		}
	};
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
	{
        @Override    
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType)
		{
			// Ignores failures from other nodes or kinds; mNodeData must not be null here.
			if(nodeData == null || nodeData.mac != mNodeData.mac || mintNodeKind != kindType)
				return;
			
			// If a retry handler already exists, even one that has finished, 10000 is added so
			// this failure is final. For example, error 3 becomes 10003, and the alert then shows
			// the text for code 3.
			if(mErrorUse != null)
				errorType += 10000;
			
			if(errorType >= 10000)
			{
				mDialog.endLoadingLogo();
				errorType -= 10000;
				// Dismissing the alert runs onDialogClick, which finishes the screen with -77.
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
			}
			else
			{
				// On a first failure, shows the loading logo and starts a delayed handler that
				// retries with the same node, kind, device list and listeners; no second handler
				// starts while one is still alive.
				if(mErrorUse == null || !mErrorUse.isAlive())
				{
					if(!mDialog.isLoadingLogoAlive())
						mDialog.showLoadingLogo();
	
					long[] lngaDev = {mDevice.mac};
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserOverheaddoor2Schedule2Setup.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
					mErrorUse.start();
				}
			}
		}

		@Override
        public void onLargeDataFail(String strIP, int intPort)
        {
        	
        }

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType)
		{
			if(nodeData != null)
			{
				// A successful connection clears the retry handler and adopts the node and kind
				// that were reported.
				mErrorUse = null;
				mDialog.endLoadingLogo();
				
				mNodeData = nodeData;
				mintNodeKind = kindType;
				
				if(CSTBNetClient.getInstance().getConnectType() != 2)
				{
				}
			}
		}
	};
	
	View.OnClickListener onClick = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				// Opens the weekday picker with the current mask; the chosen mask comes back in
				// onActivityResult under CODE_USER_CONFIG_WEEK.
				case R.id.llayoutWeek_user_overheaddoor_schedule2_setup:
					Intent it = new Intent(ActivityUserOverheaddoor2Schedule2Setup.this, ActivityUserLCBoxSchedule2SelectWeek.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("WEEKDAY", mSchedule.weekday);
					startActivityForResult(it, CODE_USER_CONFIG_WEEK);
					break;
					
				case R.id.llayoutStartTime_user_overheaddoor_schedule2_setup:
					// 24-hour picker seeded with the current start time; the chosen hour and
					// minute are stored as bytes and the label is redrawn.
					TimePickerDialog tdialog = new TimePickerDialog(ActivityUserOverheaddoor2Schedule2Setup.this,
																	new TimePickerDialog.OnTimeSetListener(){
																		@Override
																		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	                                                                        ActivityUserOverheaddoor2Schedule2Setup.this.mSchedule.start_hour = (byte)hourOfDay;
	                                                                        ActivityUserOverheaddoor2Schedule2Setup.this.mSchedule.start_min = (byte)minute;
																			updateComponent_startTime();
																		}
																	},
																	mSchedule.start_hour,
																	mSchedule.start_min,
																	true);
					tdialog.show();
					break;
					
				case R.id.llayoutEndTime_user_overheaddoor_schedule2_setup:
					TimePickerDialog tdialogS = new TimePickerDialog(ActivityUserOverheaddoor2Schedule2Setup.this,
																	new TimePickerDialog.OnTimeSetListener(){
																		@Override
																		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	                                                                        ActivityUserOverheaddoor2Schedule2Setup.this.mSchedule.end_hour = (byte)hourOfDay;
	                                                                        ActivityUserOverheaddoor2Schedule2Setup.this.mSchedule.end_min = (byte)minute;
																			updateComponent_endTime();
																		}
																	},
																	mSchedule.end_hour,
																	mSchedule.end_min,
																	true);
					tdialogS.show();
					break;
					
				case R.id.imgBack_user_overheaddoor_schedule2_setup:
					ActivityUserOverheaddoor2Schedule2Setup.this.onBackPressed();
					break;

				// Saves a new schedule: it stores the name (cut or padded to 32 bytes), forces
				// enable to 1, and returns the device and schedule as RESULT_OK.
				case R.id.imgSetup_user_overheaddoor_schedule2_setup:
					ActivityUserOverheaddoor2Schedule2Setup.this.mSchedule.name = Arrays.copyOf(editName.getText().toString().getBytes(), 0x20);
					ActivityUserOverheaddoor2Schedule2Setup.this.mSchedule.enable = 1;
					
					Intent itS = new Intent();
					itS.putExtra("DEVICE", ActivityUserOverheaddoor2Schedule2Setup.this.mDevice);
					itS.putExtra("SCHEDULE", ActivityUserOverheaddoor2Schedule2Setup.this.mSchedule);
					ActivityUserOverheaddoor2Schedule2Setup.this.setResult(RESULT_OK, itS);
					ActivityUserOverheaddoor2Schedule2Setup.this.finish();
					break;

				default:
					break;
			}
		}
	};
	
	/**
	 * Shared negative action for the error alerts: it closes this screen with -77 so the callers
	 * unwind as well.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};
	
    // Handles a data message according to its response command byte
    private void loadData(byte[] baRecv)
    {
		// Byte 2 holds the response command; the payload is parsed through CSTBCore and the
		// matching package's Byte256ToPkg.
		switch(baRecv[2])
		{
			// Commands 28 and 66 carry device settings. They are imported into mDevice only when
			// box mac, kit mac and device id all match the device being edited.
			case 28:
			case 66:
			{
				CSTBCore idata = new CSTBCore(baRecv);
				CSTBCore.RollerShutterDeviceSetting deviceSetting = new CSTBCore.RollerShutterDeviceSetting();
				deviceSetting.Byte256ToPkg(idata.data);
				
				if(mNodeData == null || mintNodeKind == 0)
					return;
				
				if(deviceSetting.identify.box_mac != mDevice.box_mac || deviceSetting.identify.kit_mac != mDevice.mac || deviceSetting.identify.device_id != mDevice.device_id)
					return;
				
				mDevice.importPKG(deviceSetting);
				break;
			}
			// Only handled for connection kind 2. A result of 1 for the current node shows the
			// alert for error code 4, and leaving that alert unwinds with -77.
			case 126:
			{
				if(mintNodeKind != 2)
					break;
				
				CSTBCore idata = new CSTBCore(baRecv);
				CSTBCore.ResultBack result = new CSTBCore.ResultBack();
				result.Byte256ToPkg(idata.data);
				
				if(result.result == 1 && result.mac == mNodeData.mac)
				{
					mDialog.endLoadingLogo();
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
				}
				break;
			}
			// An offline report (is_online 0) for this box and kit shows the same code 4 alert; a
			// packet whose device_id does not match is not filtered out here.
			case 118:
			{
				CSTBCore idata = new CSTBCore(baRecv);
				CSTBCore.DeviceOnlineStatus onlineStatus = new CSTBCore.DeviceOnlineStatus(); 
				onlineStatus.Byte256ToPkg(idata.data);
				if(onlineStatus.is_online == 0 && mDevice.box_mac == onlineStatus.identify.box_mac && mDevice.mac == onlineStatus.identify.kit_mac)
				{
					mDialog.endLoadingLogo();
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
				}
				break;
			}
			default:
				break;
		}
    }
}
