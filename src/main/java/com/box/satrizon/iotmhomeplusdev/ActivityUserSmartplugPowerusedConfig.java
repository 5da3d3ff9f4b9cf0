/*
 * Shows a smart plug's energy use for a day, week, month, year or custom day as a line chart, with
 * a total in kWh. onResume connects through the shared CSTBNetClient with the onRecv and onStatus
 * listeners. onConnectComplete calls setPowerusedTimeMode, which restyles the tabs and starts a
 * worker thread that sends a consumption request and resends it until a reply arrives. onRecv
 * accepts only a reply whose period and date match the mSend* fields, fills mLinePowerUsed, stops
 * the worker and redraws through updateComponent. While a request is pending, mblnThreadStop is
 * false, and mode changes and date shifts are refused until it turns true again.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.widget.view.CalendarExt;
import com.box.satrizon.widget.view.PowerLineChart;
import com.github.mikephil.charting.charts.LineChart;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityUserSmartplugPowerusedConfig extends Activity
{
	public static final String TAG = "ActivityUserSmartplugPowerusedConfig";
	public static final long TIMEOUT = 15000;

	/**
	 * Set true on the first onStart and cleared only by onActivityResult; any later onStart that
	 * still finds it true finishes with -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Snapshot of the device state last accepted, compared against incoming status packets to
	 * detect changes; refreshed after every accepted change.
	 */
	CSTBDeviceInfo 						mDevice_org;
	CSTBDeviceInfo 						mDevice;
	CSTBNetServiceMember.InfoData 		mNodeData;
	private int mintNodeKind;
	private DialogUtils 				mDialog;
	/**
	 * Shared by the UI and the worker thread: false means a request is in flight, and
	 * setPowerusedTimeMode and setRangeOffset return early.
	 */
	private boolean mblnThreadStop;
	/**
	 * Worker tick counter: 0 means send now; it then climbs each tick and wraps back to 0 after
	 * 25, which triggers a resend.
	 */
	private int mintThreadCount;
	private Thread mthread_GetSetting;
	private Receive_Foreground			mRecNotify;
	private IconImageRef 				mIconImageRef;
	private ErrorMessageDelayHandler	mErrorUse;

	CSTBCore.SmartPlugControlSetting mLastControlSetting;
	PowerLineChart mPowerLineChart;

	int img_select_inactive = R.drawable.img_smartplug_powerused_select_inactive;
	int img_select_active =	  R.drawable.img_smartplug_powerused_select_active;
	TextView 	imgSelectDay = null;
	TextView 	imgSelectWeek = null;
	TextView 	imgSelectMonth = null;
	TextView 	imgSelectYear = null;
	TextView 	imgSelectCustom = null;
	TextView 	textTimeRangeYearTitle = null;
	TextView 	textTimeRangeMonthTitle = null;
	TextView 	textTimeRangeDayTitle = null;
	TextView 	textTimeRangeDescription = null;
	TextView 	textPowerUsedValue = null;
	ImageView 	imgSelectYearLeft = null;
	ImageView 	imgSelectYearRight = null;
	ImageView 	imgSelectMonthLeft = null;
	ImageView 	imgSelectMonthRight = null;
	ImageView 	imgSelectDayLeft = null;
	ImageView 	imgSelectDayRight = null;

	private int oldOrientation = -1;

	private int	 		powerusedTimeMode = 0;	// 0 = day, 1 = week, 2 = month, 3 = year, 4 = custom
	private CalendarExt mCalendarExt = new CalendarExt();

	ArrayList<Double>mLinePowerUsed = new ArrayList<Double>();

	/**
	 * Parameters of the last request sent; a consumption reply is used only when its period and
	 * date fields equal these.
	 */
	private short 	mSendYear;
    private byte  	mSendMonth;
    private byte  	mSendDay;
    private byte  	mSendPeriod;

	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener (){
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType,	int server_no)
		{
			// Packets from another connection kind, or kinds 1 and 3 without node data, are
			// ignored.
			if(kindType != mintNodeKind) return;
			if(kindType == 1 && nodeData == null) return;
			if(kindType == 3 && nodeData == null) return;

			switch( baRecv[1] )
			{
			case 0:
					switch ( baRecv[2] )
					{
					// Device setting packets: accepted only when box mac, kit mac and device id
					// all match mDevice_org and the device type is 5, 8, 9 or 304.
					case 28:
					case 66:
						CSTBCore idata = new CSTBCore( baRecv );
						CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
						idev.Byte256ToPkg(idata.data);
						//check data correct
						if( idev.identify.box_mac == mDevice_org.box_mac && idev.identify.kit_mac == mDevice_org.mac && idev.identify.device_id == mDevice_org.device_id )
						{
							boolean blnIsNotFit = true;
							switch( idev.identify.device_type )
							{
					            case 5:
					            case 8:
					            case 9:
					            case 304:
					            	blnIsNotFit = false;
					            	break;
							}
							if( blnIsNotFit == false )
							{
								CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
								iPkg.importPKG(idev);

								boolean isChange = false;
								// Types 5, 9 and 304 also count temperature and power changes;
								// type 8 only compares the general fields and the switch state.
								if( iPkg.main_type == 5 || iPkg.main_type == 9  || iPkg.main_type == 304 )
								{
									if( iPkg.compare( mDevice_org ) == false || iPkg.devSmartPlug.splug_blnSwitchOn != mDevice_org.devSmartPlug.splug_blnSwitchOn || iPkg.devSmartPlug.splug_temper != mDevice_org.devSmartPlug.splug_temper || iPkg.devSmartPlug.splug_power != mDevice_org.devSmartPlug.splug_power )
										isChange = true;
								}
								else if( iPkg.main_type == 8 )
								{
									if( iPkg.compare( mDevice_org ) == false || iPkg.devSmartPlug.splug_blnSwitchOn != mDevice_org.devSmartPlug.splug_blnSwitchOn )
										isChange = true;
								}

								if( isChange == true )
								{
									// The new state goes into mDevice, any stored control setting
									// is laid back over it, and the result becomes the new
									// comparison snapshot.
									mDevice.importData( iPkg );
									if( mLastControlSetting != null )
										mDevice.importPKG(mLastControlSetting);
									mDevice_org = mDevice.copy();
								}
							}
						}
						break;
					case 87:
						idata = new CSTBCore( baRecv );
						CSTBCore.SmartPlugControlData idev_pr = new CSTBCore.SmartPlugControlData();
						idev_pr.Byte256ToPkg(idata.data);

						// Flag 4 carries power consumption data; other flags on this packet are
						// ignored.
						if( idev_pr.flag == 4 )
						{
							CSTBCore.SmartPlugPowerConsumption consum = new CSTBCore.SmartPlugPowerConsumption();
							consum.ByteArrayToPkg(idev_pr.data, 0);
							boolean blooperation = true;
							if( mSendPeriod != consum.period_type )
								blooperation = false;

							if( blooperation == true )
							{
								// Period 1 must match the year, 2 the year and month, 3 the full
								// date; any other period drops the reply, so stale replies for a
								// date the user has since left are discarded.
								switch( consum.period_type )
								{
									case 1:
										if( mSendYear != consum.year )
											blooperation = false;
										break;
									case 2:
										if( mSendYear != consum.year || mSendMonth != consum.month )
											blooperation = false;
										break;
									case 3:
										if( mSendYear != consum.year || mSendMonth != consum.month || mSendDay != consum.day )
											blooperation = false;
										break;
									default:
										blooperation = false;
										break;
								}

								if( blooperation == true )
								{
									mLinePowerUsed = new ArrayList<Double>();
									for(int ii = 0; ii < consum.power_array_size; ii++)
									{
										// Each record is whole kWh plus thousandths: kwh_integer 2
										// with kwh_pointer 345 gives 2.345.
										double temp = consum.power [ii].kwh_integer + consum.power [ii].kwh_pointer/1000.0;
										mLinePowerUsed.add(temp );
									}

									// Stopping the worker first sets mblnThreadStop true, so mode
									// and date changes are accepted again once the chart is drawn.
									stopThreadGettingData();
									updateComponent();
								}
							}
						}
						break;
					case 126:
						// Only for connection kind 2: a result of 1 for this node's mac stops the
						// fetch and shows the error text for code 4; its button finishes with -77.
						if( mintNodeKind == 2 )
						{
							idata = new CSTBCore( baRecv );
							CSTBCore.ResultBack rdata = new CSTBCore.ResultBack();
							rdata.Byte256ToPkg(idata.data);
							if( rdata.result == 1 && rdata.mac == mNodeData.mac )
							{
								mDialog.endLoadingLogo();

								mblnThreadStop = true;
								if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
									mthread_GetSetting.interrupt();

								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive( null );
								mDialog.showAlertDialog( true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc( getApplicationContext(), 4) );
							}
						}
						break;
					case 118:
						CSTBCore dodata = new CSTBCore( baRecv );
						CSTBCore.DeviceOnlineStatus dodev = new CSTBCore.DeviceOnlineStatus();
						dodev.Byte256ToPkg(dodata.data);

						// An offline report for this device's box and kit stops the fetch and
						// shows the same code 4 alert.
						if( dodev.is_online == 0 && mDevice.box_mac == dodev.identify.box_mac && mDevice.mac == dodev.identify.kit_mac )
						{
							mDialog.endLoadingLogo();

							mblnThreadStop = true;
							if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
								mthread_GetSetting.interrupt();

							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive( null );
							mDialog.showAlertDialog( true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc( getApplicationContext(), 4) );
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

	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener(){
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			if( nodeData != null )
			{
				// A completed connection clears the delayed error handler, so a later failure
				// starts a fresh delay instead of alerting at once.
				mErrorUse = null;
				mDialog.endLoadingLogo();

				mNodeData = nodeData;
				mintNodeKind = kindType;

				int connectType = CSTBNetClient.getInstance().getConnectType();
				// Only connect types 2 and 3 are served; any other type stops the worker and shows
				// an alert whose button finishes with -77.
				if( connectType != 2 && connectType != 3 )
				{
					mblnThreadStop = true;
					if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
						mthread_GetSetting.interrupt();

					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive( null );
					mDialog.showAlertDialog( true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode) );
					return;
				}

				// Kind 2 nodes not yet server-authorised get a connect command before the first
				// data request.
				if (mintNodeKind == 2 && mNodeData.isServerAuth == false)
				{
					sendServerConnectToBox( mNodeData );
				}
				
				// Starts the first request for the current mode; this works because onResume set
				// mblnThreadStop true.
				setPowerusedTimeMode(powerusedTimeMode);
			}
		}

		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType)
		{
			// Failures for another node or another connection kind are ignored.
			if(nodeData == null) return;
			if(nodeData.mac != mNodeData.mac) return;
			if(mintNodeKind != kindType) return;

			mblnThreadStop = true;
			if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
				mthread_GetSetting.interrupt();

			// A failure while a delay handler already exists is promoted to the immediate path:
			// error 3 becomes 10003, then 3 again before lookup. Callers passing 10000 or more
			// also alert at once.
			if( mErrorUse != null )
				errorType += 10000;

			if( errorType >= 10000 )
			{
				mDialog.endLoadingLogo();

				errorType -= 10000;
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive( null );
				mDialog.showAlertDialog( true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc( getApplicationContext(), errorType) );
			}
			else
			{
				// First failure: keep or show the loading logo and let ErrorMessageDelayHandler
				// retry with the same listeners; no new handler is started while one is still
				// alive.
				if( mErrorUse == null || mErrorUse.isAlive() == false )
				{
					if( mDialog.isLoadingLogoAlive() == false )
						mDialog.showLoadingLogo();
					long[] lngaDev = new long []{ mDevice.mac };
					mErrorUse = new ErrorMessageDelayHandler( ActivityUserSmartplugPowerusedConfig.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus );
					mErrorUse.start();
				}
			}
		}
		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}
	};

	View.OnClickListener onClick = new View.OnClickListener (){
		@Override
		public void onClick(View v)
		{
			switch( v.getId() )
			{
				case R.id.textDay_user_smartplug_powerused_config:
					// Tab clicks reset the selected date to now before changing mode; the custom
					// tab keeps the current date.
					mCalendarExt.getInstance().setTimeInMillis( Calendar.getInstance().getTimeInMillis()  );
					setPowerusedTimeMode( 0 );
					break;
				case R.id.textWeek_user_smartplug_powerused_config:
					mCalendarExt.getInstance().setTimeInMillis( Calendar.getInstance().getTimeInMillis()  );
					setPowerusedTimeMode( 1 );
					break;
				case R.id.textMonth_user_smartplug_powerused_config:
					mCalendarExt.getInstance().setTimeInMillis( Calendar.getInstance().getTimeInMillis()  );
					setPowerusedTimeMode( 2 );
					break;
				case R.id.textYear_user_smartplug_powerused_config:
					mCalendarExt.getInstance().setTimeInMillis( Calendar.getInstance().getTimeInMillis()  );
					setPowerusedTimeMode( 3 );
					break;
				case R.id.textCustom_user_smartplug_powerused_config:
					setPowerusedTimeMode( 4 );
					break;
				case R.id.imgSelectYearLeft_user_smartplug_powerused_config:
					// Arrow clicks shift the selected date, then reissue the request in the
					// current mode.
					setRangeOffset(-1, 3 );
					setPowerusedTimeMode( powerusedTimeMode );
					break;
				case R.id.imgSelectYearRight_user_smartplug_powerused_config:
					setRangeOffset(+1, 3 );
					setPowerusedTimeMode( powerusedTimeMode );
					break;
				case R.id.imgSelectMonthLeft_user_smartplug_powerused_config:
					setRangeOffset(-1, 2 );
					setPowerusedTimeMode( powerusedTimeMode );
					break;
				case R.id.imgSelectMonthRight_user_smartplug_powerused_config:
					setRangeOffset(+1, 2 );
					setPowerusedTimeMode( powerusedTimeMode );
					break;
				case R.id.imgSelectDayLeft_user_smartplug_powerused_config:
					// In week mode the day arrows step a week; in every other mode they step a
					// day.
					if( powerusedTimeMode == 1 )
						setRangeOffset(-1, 1 );
					else
						setRangeOffset(-1, 0 );
					setPowerusedTimeMode( powerusedTimeMode );
					break;
				case R.id.imgSelectDayRight_user_smartplug_powerused_config:
					if( powerusedTimeMode == 1 )
						setRangeOffset(+1, 1 );
					else
						setRangeOffset(+1, 0 );
					setPowerusedTimeMode( powerusedTimeMode );
					break;
				case R.id.imgBack_user_smartplug_powerused_config:
					onBackPressed();
					break;
				case R.id.imgHome_user_smartplug_powerused_config:
					// Result -77 is the code this activity and its callers use to unwind back to
					// the main page.
					setResult( -77 );
					finish();
					break;
				case R.id.imgSetup_user_smartplug_powerused_config:
					// Opens the limit settings screen with the current device, node and kind; its
					// reply comes back under request code 42.
					Intent it = new Intent( ActivityUserSmartplugPowerusedConfig.this, ActivityUserSmartplugPowerusedLimit.class );
					it.putExtra("DEVICE", mDevice );
					it.putExtra("NODE", mNodeData );
					it.putExtra("KIND", mintNodeKind );
					startActivityForResult(it, 42);
					break;
			}
		}
	};

	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener (){
		@Override
		public void onClick(DialogInterface dialog, int which){
			setResult( -77 );
			finish();
		}
	};

	/**
	 * Stops the worker and replaces the loading logo with a timeout alert that also finishes with
	 * -77.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut( ){
		@Override
		public void onTimeout( ){
			mblnThreadStop = true;
			if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
				mthread_GetSetting.interrupt();

			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog( true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout) );
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_smartplug_powerused_config);

		// The DATA extra must be present: copy() is called on it at once.
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra( "NODE" );
		mintNodeKind = getIntent().getIntExtra( "KIND", 0 );
		mDevice =(CSTBDeviceInfo)getIntent().getSerializableExtra("DATA");
		mDevice_org = mDevice.copy();
		mintThreadCount = 0;
		mDialog = new DialogUtils (this);
		mRecNotify = new Receive_Foreground( this, mDevice );
		mIconImageRef = new IconImageRef();
		mblnNeedReturnToMainPage = false;
		ImageView 	imgBack = (ImageView) findViewById(R.id.imgBack_user_smartplug_powerused_config);
		ImageView 	imgHome = (ImageView) findViewById(R.id.imgHome_user_smartplug_powerused_config);
		ImageView 	imgSetup = (ImageView) findViewById(R.id.imgSetup_user_smartplug_powerused_config);
		imgSelectDay = (TextView) findViewById(R.id.textDay_user_smartplug_powerused_config);
		imgSelectWeek = (TextView) findViewById(R.id.textWeek_user_smartplug_powerused_config);
		imgSelectMonth = (TextView) findViewById(R.id.textMonth_user_smartplug_powerused_config);
		imgSelectYear = (TextView) findViewById(R.id.textYear_user_smartplug_powerused_config);
		imgSelectCustom = (TextView) findViewById(R.id.textCustom_user_smartplug_powerused_config);
		imgSelectYearLeft = (ImageView) findViewById(R.id.imgSelectYearLeft_user_smartplug_powerused_config);
		imgSelectYearRight = (ImageView) findViewById(R.id.imgSelectYearRight_user_smartplug_powerused_config);
		imgSelectMonthLeft = (ImageView) findViewById(R.id.imgSelectMonthLeft_user_smartplug_powerused_config);
		imgSelectMonthRight = (ImageView) findViewById(R.id.imgSelectMonthRight_user_smartplug_powerused_config);
		imgSelectDayLeft = (ImageView) findViewById(R.id.imgSelectDayLeft_user_smartplug_powerused_config);
		imgSelectDayRight = (ImageView) findViewById(R.id.imgSelectDayRight_user_smartplug_powerused_config);
		textTimeRangeYearTitle = (TextView) findViewById(R.id.textTimeYearRangeTitle);
		textTimeRangeMonthTitle = (TextView) findViewById(R.id.textTimeMonthRangeTitle);
		textTimeRangeDayTitle = (TextView) findViewById(R.id.textTimeDayRangeTitle);
		textTimeRangeDescription = (TextView) findViewById(R.id.textTimeRangeDescription);
		textPowerUsedValue = (TextView) findViewById(R.id.textPowerUsedValue);

		//获取控件
		LineChart chart = (LineChart) findViewById(R.id.chart_smartplug_powerused);//图表

		mPowerLineChart = new PowerLineChart(ActivityUserSmartplugPowerusedConfig.this);
		mPowerLineChart.setLineChartView(chart);

		// The permission byte is read from the field matching the connection kind; kind 0 or an
		// unknown kind leaves 0, which also hides setup.
		byte userType = 0;
		switch( mintNodeKind )
		{
		case 1:
			userType = mNodeData.localUserType;
			break;
		case 2:
			userType = mNodeData.serverUserType;
			break;
		case 3:
			userType = mNodeData.externalUserType;
			break;
		}
		if( userType != 1 )	// user has no permission to setup
		{
			imgSetup.setVisibility(View.INVISIBLE);
		}

		imgBack.setClickable( true );
		imgBack.setOnClickListener( onClick );
		imgHome.setClickable( true );
		imgHome.setOnClickListener( onClick );
		imgSetup.setClickable( true );
		imgSetup.setOnClickListener( onClick );

		imgSelectDay.setClickable( true );
		imgSelectDay.setOnClickListener( onClick );
		imgSelectWeek.setClickable( true );
		imgSelectWeek.setOnClickListener( onClick );
		imgSelectMonth.setClickable( true );
		imgSelectMonth.setOnClickListener( onClick );
		imgSelectYear.setClickable( true );
		imgSelectYear.setOnClickListener( onClick );
		imgSelectCustom.setClickable( true );
		imgSelectCustom.setOnClickListener( onClick );
		imgSelectYearLeft.setClickable( true );
		imgSelectYearLeft.setOnClickListener( onClick );
		imgSelectYearRight.setClickable( true );
		imgSelectYearRight.setOnClickListener( onClick );
		imgSelectMonthLeft.setClickable( true );
		imgSelectMonthLeft.setOnClickListener( onClick );
		imgSelectMonthRight.setClickable( true );
		imgSelectMonthRight.setOnClickListener( onClick );
		imgSelectDayLeft.setClickable( true );
		imgSelectDayLeft.setOnClickListener( onClick );
		imgSelectDayRight.setClickable( true );
		imgSelectDayRight.setOnClickListener( onClick );

		powerusedTimeMode = 0;
		// Week calculations in CalendarExt start on Monday, which the week padding in updateChart
		// relies on.
		mCalendarExt.setFirstDayOfWeek( Calendar.MONDAY );		// set Start Day of Week to Monday
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Marks no request pending, so the setPowerusedTimeMode call from onConnectComplete is not
		// refused.
		mblnThreadStop = true;

		mRecNotify.startReceive();
		// Kind 0 means no connection; the screen then never requests data.
		if( mintNodeKind != 0 )
		{
			long[] lngaDev = new long []{ mDevice.mac };
			CSTBNetClient.getInstance().connect( getApplicationContext(), this.mNodeData, this.mintNodeKind, lngaDev, this.onRecv, this.onStatus );
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		if (mblnNeedReturnToMainPage)
		{
			setResult(-77);
			finish();
			return;
		}
		else
			mblnNeedReturnToMainPage = true;

		// The device's notification id is its mac cut down to an int; without a device, id 1 is
		// cancelled.
		NotificationManager notificationManager = (NotificationManager) getSystemService(ActivityUserSmartplugPowerusedConfig.this.NOTIFICATION_SERVICE);
		if (mDevice != null)
			notificationManager.cancel((int) mDevice.mac);
		else
			notificationManager.cancel(1);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Pausing tears down everything onResume set up: worker, connection, receiver and error
		// handler, so the next resume starts clean.
		mblnThreadStop = true;
		if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
			mthread_GetSetting.interrupt();

		mDialog.endLoadingLogo();
		if( mintNodeKind != 0 )
		{
			CSTBNetClient.getInstance().disconnect();
		}
		
		mRecNotify.stopReceive();
		mIconImageRef.clear();

		if( mErrorUse != null )
		{
			mErrorUse.stop();
			mErrorUse = null;
		}
		mDialog.clear();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		mIconImageRef.clear();
		mIconImageRef.clearCache();
	}

	@Override
	public void onBackPressed()
	{
		// Hands the possibly updated device back to the caller under DEVICE.
		Intent it = new Intent();
		it.putExtra("DEVICE", mDevice );
		setResult( RESULT_OK, it );
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A -77 from the child is passed on so the whole stack unwinds.
		if( resultCode == -77 )
		{
			setResult( -77 );
			finish();
		}
		else
		{
			// Returning normally from a child clears the flag so onStart does not finish this
			// screen.
			mblnNeedReturnToMainPage = false;
			// A device returned by the limit screen replaces both the working copy and the
			// comparison snapshot.
			if (requestCode == 42 && resultCode == RESULT_OK && data != null )
			{
				CSTBDeviceInfo devTmp = (CSTBDeviceInfo) data.getSerializableExtra("DEVICE");

				if( devTmp != null )
				{
					mDevice = devTmp;
					mDevice_org = mDevice.copy();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Only records the orientation; the layout is not rebuilt here.
		if( oldOrientation != newConfig.orientation )
		{
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}

	/**
	 * Builds command 27 addressed to the box by its mac, with kit, device type and id zeroed and a
	 * payload size of 19, and sends it on the current connection when one exists.
	 */
	private void sendGetDeviceCommand( )
	{
		if( mintNodeKind != 0 )
		{
			CSTBCore icmd = new CSTBCore( );
			icmd.command_type = 27;
			CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
			idev.box_mac = mNodeData.mac;
			idev.kit_mac = 0;
			idev.device_type = 0;
			idev.device_id = 0;
			icmd.data = idev.PkgToByte256();
			icmd.data_size = 19;

			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray());
		}
	}

	private void startThreadGettingData()
	{
		// An older worker is interrupted and waited on before the new one starts, so only one
		// worker sends requests at a time.
		if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
		{
			mthread_GetSetting.interrupt();
			mblnThreadStop = true;
			while( mthread_GetSetting.isAlive() )
			{

			}
		}
		mintThreadCount = 0;
		mblnThreadStop = false;
		mthread_GetSetting = null;
		mthread_GetSetting = new Thread( mRunnable_getPowerData );
		mthread_GetSetting.start();

		// The loading logo stays up until a matching reply, an error alert or onPause ends it.
		mDialog.showLoadingLogo();
	}
	private void stopThreadGettingData()
	{
		mblnThreadStop = true;
		if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
			mthread_GetSetting.interrupt();

		mDialog.endLoadingLogo();
	}
	Runnable mRunnable_getPowerData = new Runnable()
	{
		public void run()
		{
			mintThreadCount = 0;
			long sleepTime = 65;
			// Each tick sleeps 65 ms; the send happens at count 0, then 25 idle ticks pass before
			// the count wraps, so a request repeats about every 26 ticks, roughly 1.7 s.
			while(Thread.interrupted()==false && mblnThreadStop == false )
			{
				try {
					Thread.sleep( sleepTime );
				} catch (InterruptedException e) {
				}

				// Rechecked after the sleep so a reply that arrived during it stops the loop
				// before another send.
				if( mblnThreadStop == true )
					break;

				if( mintThreadCount == 0 )
				{
					mintThreadCount++;
					CSTBCore icmd = new CSTBCore( );
					icmd.command_type = 86;
					CSTBCore.SmartPlugControlData icmd_ct = new CSTBCore.SmartPlugControlData();
					mDevice.exportPKG( icmd_ct, 4 );
					CSTBCore.SmartPlugPowerConsumption icmd_pa = new CSTBCore.SmartPlugPowerConsumption();
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis( mCalendarExt.getInstance().getTimeInMillis() );
					icmd_pa.year = (short)cal.get(Calendar.YEAR);
					// Calendar months are zero-based; the request carries 1 to 12.
					icmd_pa.month = (byte)( cal.get(Calendar.MONTH)+1 );
					icmd_pa.day = (byte)cal.get(Calendar.DAY_OF_MONTH);
					icmd_pa.hour = 0;
					icmd_pa.min = 0;
					icmd_pa.sec = 0;
					// Day and custom ask for period 3, week and month both ask for period 2, year
					// asks for period 1; week mode takes its seven days out of the month's records
					// later.
					switch( powerusedTimeMode )
					{
						case 0:	// TAB DAY
							icmd_pa.period_type = 3;
							break;
						case 1:	// TAB WEEK
						case 2:	// TAB MONTH
						case 28:// TAB 28 DAYS
						case 29:// TAB 29 DAYS
						case 30:// TAB 30 DAYS
						case 31:// TAB 31 DAYS
							icmd_pa.period_type = 2;
							break;
						case 3:	// TAB YEAR
							icmd_pa.period_type = 1;
							break;
						default:
							icmd_pa.period_type = 3;
							break;
					}
					icmd_pa.PkgToByteArray( icmd_ct.data, 0 );
					icmd_ct.data_size = -123;
					icmd.data = icmd_ct.PkgToByte256();
					icmd.data_size = -5;
					CSTBNetClient mClient = CSTBNetClient.getInstance();
					mClient.sendData(icmd.toByteArray());

					// Recorded for onRecv to match the reply against this request.
					mSendYear	 = icmd_pa.year;
					mSendMonth = icmd_pa.month;
					mSendDay	 = icmd_pa.day;
					mSendPeriod= icmd_pa.period_type;
				}
				else
				{
					mintThreadCount++;
					if( mintThreadCount > 25 )
						mintThreadCount = 0;
				}
			}
		}
	};

	/**
	 * Moves the selected date by add steps of showType, allowing it to cross month and year
	 * boundaries; refused with a toast while a request is pending.
	 */
	private void setRangeOffset(int add, int showType )
	{
		if( mblnThreadStop == false )
		{
			Toast.makeText(getApplicationContext(), "請等候前一個動作完成", Toast.LENGTH_LONG).show();
			return;
		}

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis( mCalendarExt.getInstance().getTimeInMillis() );

		int val = 0;
		switch( showType )
		{
			case 0:		//day
					val = cal.get(Calendar.DAY_OF_MONTH);
					val += add;
					int maxDay = cal.getActualMaximum(Calendar.DATE);
					// Calendar.add rolls across months: Jan 31 plus one day gives Feb 1.
					cal.add(Calendar.DATE, add);
				break;
			case 1:		//week
					val = cal.get(Calendar.DAY_OF_MONTH);
					maxDay = cal.getActualMaximum(Calendar.DATE);

					if( add > 0 )
						val += 7;
					else if( add < 0 )
						val -= 7;

					// A week step that falls before day 1 lands on the last day of the previous
					// month: Mar 3 minus 7 gives -4, so day 1, then Feb 28 or 29.
					if( val < 1 )
					{
						val = 1;
						cal.set(Calendar.DAY_OF_MONTH, val);
						cal.add(Calendar.DATE, -1);
					}
					else if( val > maxDay )
					{
						val = maxDay;
						cal.set(Calendar.DAY_OF_MONTH, val);
						cal.add(Calendar.DATE, 1);
					}
					else
						cal.set(Calendar.DAY_OF_MONTH, val);
				break;
			case 2:		//month
			case 28:	//28 days
			case 29:	//29 days
			case 30:	//30 days
			case 31:	//31 days
					val = cal.get(Calendar.MONTH);
					val+=add;
					// Calendar clamps the day to the target month: Jan 31 plus one month gives Feb
					// 28 or 29.
					cal.add(Calendar.MONTH, add);
				break;
			case 3:		//year
					val = cal.get(Calendar.YEAR);
					val+=add;
					// Years before 1970 are refused, so the date stays put.
					if( val >= 1970 )
						cal.add(Calendar.YEAR, add);
				break;
		}
		mCalendarExt.getInstance().setTimeInMillis(cal.getTimeInMillis());
	}
	/**
	 * Variant that follows the current mode and stays inside the current month or year: day steps
	 * stop at the month's edges, week steps clamp to day 1 or the last day, month steps stop at
	 * January and December. Returns silently while a request is pending.
	 */
	private void setRangeOffset(int add)
	{
		if( mblnThreadStop == false )
			return;

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis( mCalendarExt.getInstance().getTimeInMillis() );

		int val = 0;
		switch( powerusedTimeMode )
		{
			case 0:		//day
					val = cal.get(Calendar.DAY_OF_MONTH);
					val += add;
					int maxDay = cal.getActualMaximum(Calendar.DATE);
					if( val >= 1 && val <= maxDay )
						cal.add(Calendar.DATE, add);
				break;
			case 1:		//week
					val = cal.get(Calendar.DAY_OF_MONTH);
					maxDay = cal.getActualMaximum(Calendar.DATE);

					if( add > 0 )
						val += 7;
					else if( add < 0 )
						val -= 7;

					if( val < 1 )
						val = 1;
					if( val > maxDay )
						val = maxDay;
					cal.set(Calendar.DAY_OF_MONTH, val);
				break;
			case 2:		//month
			case 28:	//28 days
			case 29:	//29 days
			case 30:	//30 days
			case 31:	//31 days
					val = cal.get(Calendar.MONTH);
					val+=add;
					if( val >= 0 && val <= 11 )
						cal.add(Calendar.MONTH, add);
				break;
			case 3:		//year
					val = cal.get(Calendar.YEAR);
					val+=add;
					if( val >= 1970 )
						cal.add(Calendar.YEAR, add);
				break;
		}
		mCalendarExt.getInstance().setTimeInMillis(cal.getTimeInMillis());
	}
	/**
	 * Refused while a request is pending, so the mode and chart never change mid-fetch; otherwise
	 * updates the controls and starts a new fetch.
	 */
	private void setPowerusedTimeMode( int mode )
	{
		if( mblnThreadStop == false )
			return;

		powerusedTimeMode = mode;

		setTimeRangeOffsetButtonVisible( mode );
		setActivityTimeSelectBckground( mode );

		startThreadGettingData();
	}

	private void setTimeRangeOffsetButtonVisible( int mode )
	{
		switch( mode )
		{
			case 0:	// day
			case 1:	// week
				textTimeRangeYearTitle.setVisibility(View.VISIBLE);
				imgSelectYearLeft.setVisibility(View.VISIBLE);
				imgSelectYearRight.setVisibility(View.VISIBLE);
				textTimeRangeMonthTitle.setVisibility(View.VISIBLE);
				imgSelectMonthLeft.setVisibility(View.VISIBLE);
				imgSelectMonthRight.setVisibility(View.VISIBLE);
				textTimeRangeDayTitle.setVisibility(View.VISIBLE);
				imgSelectDayLeft.setVisibility(View.VISIBLE);
				imgSelectDayRight.setVisibility(View.VISIBLE);
				break;
			case 2:	// month
			case 28:// 28 days
			case 29:// 29 days
			case 30:// 30 days
			case 31:// 31 days
				textTimeRangeYearTitle.setVisibility(View.VISIBLE);
				imgSelectYearLeft.setVisibility(View.VISIBLE);
				imgSelectYearRight.setVisibility(View.VISIBLE);
				textTimeRangeMonthTitle.setVisibility(View.VISIBLE);
				imgSelectMonthLeft.setVisibility(View.VISIBLE);
				imgSelectMonthRight.setVisibility(View.VISIBLE);
				textTimeRangeDayTitle.setVisibility(View.INVISIBLE);
				imgSelectDayLeft.setVisibility(View.INVISIBLE);
				imgSelectDayRight.setVisibility(View.INVISIBLE);
				break;
			case 3:	// year
				textTimeRangeYearTitle.setVisibility(View.VISIBLE);
				imgSelectYearLeft.setVisibility(View.VISIBLE);
				imgSelectYearRight.setVisibility(View.VISIBLE);
				textTimeRangeMonthTitle.setVisibility(View.INVISIBLE);
				imgSelectMonthLeft.setVisibility(View.INVISIBLE);
				imgSelectMonthRight.setVisibility(View.INVISIBLE);
				textTimeRangeDayTitle.setVisibility(View.INVISIBLE);
				imgSelectDayLeft.setVisibility(View.INVISIBLE);
				imgSelectDayRight.setVisibility(View.INVISIBLE);
				break;
			// Custom mode hides every title and right arrow but leaves the left arrows visible.
			case 4:	// custom
				textTimeRangeYearTitle.setVisibility(View.INVISIBLE);
				imgSelectYearLeft.setVisibility(View.VISIBLE);
				imgSelectYearRight.setVisibility(View.INVISIBLE);
				textTimeRangeMonthTitle.setVisibility(View.INVISIBLE);
				imgSelectMonthLeft.setVisibility(View.VISIBLE);
				imgSelectMonthRight.setVisibility(View.INVISIBLE);
				textTimeRangeDayTitle.setVisibility(View.INVISIBLE);
				imgSelectDayLeft.setVisibility(View.VISIBLE);
				imgSelectDayRight.setVisibility(View.INVISIBLE);
				break;
		}
	}

	private void setActivityTimeSelectBckground( int mode )		// select one to highlight, other return to non-highlight
	{
		resetTimeSelectBackground( );

		switch( mode )
		{
			case 0:	// day
				imgSelectDay.setBackgroundResource( img_select_active );
				break;
			case 1:	// week
				imgSelectWeek.setBackgroundResource( img_select_active );
				break;
			case 2:	// month
			case 28:// 28 days
			case 29:// 29 days
			case 30:// 30 days
			case 31:// 31 days
				imgSelectMonth.setBackgroundResource( img_select_active );
				break;
			case 3:	// year
				imgSelectYear.setBackgroundResource( img_select_active );
				break;
			case 4:	// custom
				imgSelectCustom.setBackgroundResource( img_select_active );
				break;
		}
	}
	private void resetTimeSelectBackground( )		// return all non-highlight
	{
		imgSelectDay.setBackgroundResource( img_select_inactive );
		imgSelectWeek.setBackgroundResource( img_select_inactive );
		imgSelectMonth.setBackgroundResource( img_select_inactive );
		imgSelectYear.setBackgroundResource( img_select_inactive );
		imgSelectCustom.setBackgroundResource( img_select_inactive );
	}

	/**
	 * The values currently drawn, with null for padded days; also the source of the bottom total.
	 */
	ArrayList<Float> showPowerUsedList = new ArrayList<Float>();
	private void updateComponent( )
	{
		updateChart();
		updateTimeRangeTitle();
		updateTimeRangeDescription();
		updateBottomTotalPowerUsed();
	}

	private void updateChart()
	{
		// No records shows an alert whose button finishes with -77; the chart keeps its old data.
		if( mLinePowerUsed.size() == 0 )
		{
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Positive( null );
			mDialog.showAlertDialog( true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_invalid_value) + "(record count = 0)" );
		}
		else
		{
			showPowerUsedList = new ArrayList<Float>();

			switch( powerusedTimeMode )
			{
				case 0:	// day
				case 2:	// month
				case 3:	// year
				case 28:// 28 days
				case 29:// 29 days
				case 30:// 30 days
				case 31:// 31 days
					for(int ii = 0; ii < mLinePowerUsed.size(); ii++)
						showPowerUsedList.add( mLinePowerUsed.get(ii).floatValue() );
					mPowerLineChart.setData(powerusedTimeMode, showPowerUsedList);
					break;

				case 4:	// custom: the one day it asks for, drawn on the day's hours
					for(int ii = 0; ii < mLinePowerUsed.size(); ii++)
						showPowerUsedList.add( mLinePowerUsed.get(ii).floatValue() );
					// Custom data is one day's records, so it is drawn with the day mode's layout.
					mPowerLineChart.setData(0, showPowerUsedList);
					break;

				case 1:	// week
						if( mCalendarExt.isFirstWeekOfMonth() == true )
						{
							// The CalendarExt value is 1 for Sunday, so minus one gives a
							// Monday-based day and Sunday becomes 7. Nulls fill the slots before
							// the month's first day: a Wednesday gives 3, so two leading nulls.
							int weekFirstDay = mCalendarExt.getTheWeekOfFirstDay() - 1;		//getTheWeekOfFirstDay() is 1 = SUN, 2 = MON...
							if( weekFirstDay == 0 )
								weekFirstDay = 7;
							for(int ii = 1; ii < weekFirstDay; ii++)
								showPowerUsedList.add( null );
						}
						int startDay = mCalendarExt.getWeekFirstDay();
						int endDay = mCalendarExt.getWeekLastDay();
						// Day numbers are 1-based and list indices 0-based: days 1 to 5 read
						// indices 0 to 4; the size check stops at the last record received.
						for(int ii = startDay-1; ii < endDay && ii < mLinePowerUsed.size(); ii++)
							showPowerUsedList.add( mLinePowerUsed.get(ii).floatValue() );
						if( mCalendarExt.isLastWeekOfMonth() )
						{
							// The month's last week is padded with nulls up to seven slots so
							// every week chart has seven points.
							for(int ii = showPowerUsedList.size(); ii < 7; ii++)
								showPowerUsedList.add( null );
						}
						mPowerLineChart.setData(powerusedTimeMode, showPowerUsedList);
					break;
			}
		}
	}
	private void updateTimeRangeTitle()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis( mCalendarExt.getInstance().getTimeInMillis()  );

		// Custom mode has no branch, so its titles keep their previous text.
		switch( powerusedTimeMode )
		{
			case 0:// day
				textTimeRangeYearTitle.setText( cal.get(Calendar.YEAR) + " 年" );
				textTimeRangeMonthTitle.setText(( cal.get(Calendar.MONTH) + 1 ) + " 月" );
				textTimeRangeDayTitle.setText( cal.get(Calendar.DAY_OF_MONTH) + " 日" );
				break;
			case 1:// week
				textTimeRangeYearTitle.setText( cal.get(Calendar.YEAR) + " 年" );
				textTimeRangeMonthTitle.setText(( cal.get(Calendar.MONTH) + 1 ) + " 月" );
				textTimeRangeDayTitle.setText("第" + mCalendarExt.getWeekOfMonth() + " 週");
				break;
			case 2:	// month
			case 28:// 28 days
			case 29:// 29 days
			case 30:// 30 days
			case 31:// 31 days
				textTimeRangeYearTitle.setText( cal.get(Calendar.YEAR) + " 年" );
				textTimeRangeMonthTitle.setText(( cal.get(Calendar.MONTH) + 1 ) + " 月" );
				break;
			case 3:	// year
				textTimeRangeYearTitle.setText( cal.get(Calendar.YEAR) + " 年" );
				break;
		}
	}
	private void updateTimeRangeDescription()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis( mCalendarExt.getInstance().getTimeInMillis()  );

		switch( powerusedTimeMode )
		{
			case 0:// day
			case 4:// custom
					textTimeRangeDescription.setText(( cal.get(Calendar.MONTH) + 1 ) + " 月 " + cal.get(Calendar.DAY_OF_MONTH) + " 日" );
				break;
			case 1:// week
					int startDay = mCalendarExt.getWeekFirstDay();
					int endDay = mCalendarExt.getWeekLastDay();
					int month = cal.get(Calendar.MONTH) + 1;
					// Both ends of the week use the selected date's month; startDay and endDay are
					// day numbers within it.
					textTimeRangeDescription.setText( month + "月" + startDay + "日 - " + month + "月" + endDay + "日" );
				break;
			case 2:	// month
			case 28:// 28 days
			case 29:// 29 days
			case 30:// 30 days
			case 31:// 31 days
					// The month range runs from day 1 to the month's actual length, e.g. 29 for
					// February in a leap year.
					textTimeRangeDescription.setText(( cal.get(Calendar.MONTH) + 1 ) + " 月 1 日 - " + ( cal.get(Calendar.MONTH) + 1 ) + " 月" + cal.getActualMaximum(Calendar.DATE) + " 日" );
				break;
			case 3:	// year
					textTimeRangeDescription.setText( cal.get(Calendar.YEAR) + " 年 1 月 - 12 月" );
				break;
		}
	}

	private void updateBottomTotalPowerUsed()
	{
		float useTotal = 0;
		// Null padding slots are skipped, so only real records count: 0.5 and 1.25 give 1.75.
		for( int ii = 0; ii < showPowerUsedList.size(); ii++ )
			if( showPowerUsedList.get(ii) != null )
				useTotal += showPowerUsedList.get(ii).floatValue();
		NumberFormat nf = NumberFormat.getInstance();
		// At most three decimals, in the device locale's number format.
		nf.setMaximumFractionDigits(3);
		textPowerUsedValue.setText("約已使用 " + nf.format(useTotal) + " kwh");
	}

	private void sendServerConnectToBox( CSTBNetServiceMember.InfoData node )
	{
		if( node != null )
		{
			CSTBCore icmd = new CSTBCore( );
			byte temp = 0;
			// Command 122 carries the node mac as eight bytes, least significant first: mac
			// 0x0102030405060708 puts 0x08 in data[0] and 0x01 in data[7].
			icmd.command_type = 122;
			icmd.data_size = 8;
			long thisMac = node.mac;
			temp = (byte) ( (thisMac) & 0xFF 		);	icmd.data[ 0] = temp;
			temp = (byte) ( (thisMac>> 8) & 0xFF 	);	icmd.data[ 1] = temp;
			temp = (byte) ( (thisMac>>16) & 0xFF 	);	icmd.data[ 2] = temp;
			temp = (byte) ( (thisMac>>24) & 0xFF 	);	icmd.data[ 3] = temp;
			temp = (byte) ( (thisMac>>32) & 0xFF 	);	icmd.data[ 4] = temp;
			temp = (byte) ( (thisMac>>40) & 0xFF 	);	icmd.data[ 5] = temp;
			temp = (byte) ( (thisMac>>48) & 0xFF 	);	icmd.data[ 6] = temp;
			temp = (byte) ( (thisMac>>56) & 0xFF 	);	icmd.data[ 7] = temp;
			// Sent through the overload that names the node, kind 2 and the node's server source
			// number.
			CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo );
		}
	}
}
