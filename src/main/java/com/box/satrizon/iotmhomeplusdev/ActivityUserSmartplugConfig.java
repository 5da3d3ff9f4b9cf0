/*
 * Shows the live state of one smart plug (name, icon, switch, power, temperature and which
 * weekdays have a schedule) and lets the user toggle it, rename it and open its settings, power,
 * temperature, schedule and version screens. On resume it connects through the shared
 * CSTBNetClient with the onRecv and onStatus listeners; once a connection completes, a background
 * Runnable keeps resending a request picked by mintState until it is stopped. Replies arrive in
 * onRecv, are matched against mDevice_org by box MAC, kit MAC and device id, merged into mDevice
 * and rendered by updateComponent. mDevice holds the user's working copy and mDevice_org the last
 * state taken from the device. On leaving, a changed name or icon leads to a prompt that either
 * sends the change through the same worker or returns without sending. The worker thread and the
 * UI thread share mintState, mintThreadCount and mblnThreadStop.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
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

/**
 * Every child screen gets the device, node and kind as extras and hands a possibly edited device
 * back through onActivityResult.
 */
public class ActivityUserSmartplugConfig extends Activity 
{
	public static final String TAG = "ActivityUserSmartplugConfig";

	/**
	 * Used for the settings, power, temperature and version screens; onActivityResult handles this
	 * code and CODE_USER_SCHEDULE the same way.
	 */
	public static final int CODE_USER_COMMONCONFIG = 42;	//用於其他Activity回傳
	public static final int CODE_USER_SCHEDULE = 43;

	/**
	 * Starts at -1 so the first configuration change always counts as a new orientation.
	 */
	private int oldOrientation = -1;
	
	/**
	 * Milliseconds given to showLoadingLogo; when it runs out without the dialog being ended,
	 * onDialogTimeout fires.
	 */
	public static final long TIMEOUT = 15000;
	
	/**
	 * Values of mintState: the worker resends a control-data request in S_GETDATA and a
	 * device-setting packet built from mDevice in S_SENDDATA.
	 */
	public static final int S_GETDATA = 0;
	public static final int S_SENDDATA = 1;
		
	/**
	 * Volatile because it is written on the UI thread (onResume, onDialogSendLeft) and read by the
	 * worker on each tick.
	 */
	private volatile int mintState = 0;
	
    private CSTBNetServiceMember.InfoData mNodeData;
    private int mintNodeKind;
    private Receive_Foreground mRecNotify;
    /**
     * Any value other than 2 uses the plain connect call in onResume.
     */
    private int mintIsNotifyIn;	//由Intent的FORCEMODE帶入，2時以強制模式連線
    private IconImageRef mIconImageRef;
    
    /**
     * Only one worker should run; every place that replaces it first checks isAlive so a live
     * thread is not doubled.
     */
    private Thread mthread_GetSetting;
	/**
	 * Set by the first matching control-data reply; after that a reconnect no longer shows the
	 * loading dialog.
	 */
	private boolean mblnIsFirstOK;
	
	/**
	 * True only after the user picks "send and leave"; a reply of type 30 then closes the screen.
	 */
	private boolean mblnIsEndPhase;
	/**
	 * Worker tick counter: 0 means send on this tick, and any other value just counts up to the
	 * next resend.
	 */
	private int mintThreadCount;
	/**
	 * Stop flag checked by the worker after every sleep; it is set together with interrupt()
	 * wherever the worker is ended.
	 */
	private boolean mblnThreadStop;
	/**
	 * Set right before updateComponent changes the switch from code, so the listener ignores that
	 * one change instead of sending it to the plug.
	 */
	private boolean mblnIsClickSkip;
	/**
	 * Set true in onStart and cleared in onActivityResult; if it is still true when onStart runs
	 * again, the screen closes with -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	private DialogUtils mDialog;
	
	private ErrorMessageDelayHandler mErrorUse;

	/**
	 * Working copy shown on screen and edited by the user; returned under "DEVICE" to the caller.
	 */
	private CSTBDeviceInfo mDevice;
	/**
	 * Baseline from the device; replies are matched against its identity, and onBackPressed
	 * compares name and icon against it.
	 */
	private CSTBDeviceInfo mDevice_org;
	/**
	 * 2 when the firmware version passes the "30" check, 1 otherwise, 0 when no device came in; it
	 * picks the schedule list screen, the packet layout and the weekday renderer.
	 */
	private int mintScheduleVer;
	/**
	 * Last control settings seen or returned by a child screen, reapplied after every later device
	 * import so the schedule fields they carry end up back in mDevice.
	 */
	CSTBCore.SmartPlugControlSetting mLastControlSetting;
	CSTBCore.SmartPlugControlSetting2 mLastControlSetting2;
	
	ImageView imgIcon;
	TextView txtName;
		
	ToggleButton tbtnSwitch;
	
	TextView txtPower;	//印功率
	ToggleButton tbtnTemper;
	TextView txtTemper;	//印溫度
	
	TextView txtWeekMon;	//schedule星期
	TextView txtWeekTus;
	TextView txtWeekWeb;
	TextView txtWeekThu;
	TextView txtWeekFri;
	TextView txtWeekSat;
	TextView txtWeekSun;
	
	/**
	 * Routes taps from the header icons, name, schedule, power, temperature and version views.
	 */
	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.imgBack_user_smartplug_config:
					onBackPressed();
					break;
				case R.id.imgHome_user_smartplug_config:	//回home頁面
					setResult(-77);	//通知上一頁也要返回
					finish();
					break;
				case R.id.imgSetup_user_smartplug_config:
				{
					////此類型裝置不開放設定
					if( mDevice.main_type == 8 )
					{
						Toast.makeText( v.getContext(), "此裝置未開放此功能!", Toast.LENGTH_LONG ).show();
						break;
					}
					
					Intent it = new Intent( ActivityUserSmartplugConfig.this , ActivityUserSmartplugSetting.class );
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					startActivityForResult(it, CODE_USER_COMMONCONFIG);
					break;
				}
				case R.id.txtName_user_smartplug_config:
					editNamePhase();
					break;
					
				// With mintScheduleVer 0 neither screen opens and the tap does nothing; this
				// listener is only attached when the user's right is 1.
				case R.id.imgSchedule_user_smartplug_config:	//schedule
					if(mintScheduleVer == 2)
					{
						Intent it = new Intent( ActivityUserSmartplugConfig.this , ActivityUserSmartplugSchedule2List.class );
						it.putExtra("DEVICE", mDevice);
						it.putExtra("NODE", mNodeData);
						it.putExtra("KIND", mintNodeKind);
						startActivityForResult(it, CODE_USER_SCHEDULE);
					}
					else if(mintScheduleVer == 1)
					{
						Intent it = new Intent( ActivityUserSmartplugConfig.this , ActivityUserSmartplugScheduleList.class );
						it.putExtra("DEVICE", mDevice);
						it.putExtra("NODE", mNodeData);
						it.putExtra("KIND", mintNodeKind);
						startActivityForResult(it, CODE_USER_SCHEDULE);
					}
					break;
					
				case R.id.imgWatt_user_smartplug_config:
					////此類型裝置不開放設定
					if( mDevice.main_type == 8 )
					{
						Toast.makeText( getApplicationContext(), getString(R.string.act_user_smartplug_config_status_lite), Toast.LENGTH_SHORT ).show();
						break;
					}
						
					
					{
						// This screen and the temperature one receive the device under "DATA",
						// while the result is read back under "DEVICE" in onActivityResult.
						Intent it = new Intent( ActivityUserSmartplugConfig.this , ActivityUserSmartplugPowerusedConfig.class );
						it.putExtra("DATA", mDevice);
						it.putExtra("NODE", mNodeData);
						it.putExtra("KIND", mintNodeKind);
						startActivityForResult(it, CODE_USER_COMMONCONFIG);
						break;
					}
					
				case R.id.imgTemper_user_smartplug_config:
					////此類型裝置不開放設定
					if( mDevice.main_type == 8 )
					{
						Toast.makeText( getApplicationContext(), getString(R.string.act_user_smartplug_config_status_lite), Toast.LENGTH_SHORT ).show();
						break;
					}
						
					
					{
						Intent it = new Intent( ActivityUserSmartplugConfig.this , ActivityUserSmartplugTemperconfig.class );
						it.putExtra("DATA", mDevice);
						it.putExtra("NODE", mNodeData);
						it.putExtra("KIND", mintNodeKind);
						startActivityForResult(it, CODE_USER_COMMONCONFIG);
						break;
					}
					
				case R.id.imgVersion_user_smartplug_config:
				case R.id.txtVersion_user_smartplug_config:
				{
					// Both the version image and the version text lead to the same screen.
					Intent it = new Intent( ActivityUserSmartplugConfig.this , ActivityUserDoorbellVersion.class );
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					startActivityForResult(it, CODE_USER_COMMONCONFIG);
					break;
				}
			}
		}
	};
	
	/**
	 * Reacts to the switch and temperature-unit toggles; onCreate registers it on the switch only.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener()
    {
		@Override
		public void onCheckedChanged( CompoundButton buttonView,
				final boolean isChecked)
		{
			switch( buttonView.getId() )
			{
				case R.id.togglebtnSwitch_user_smartplug_config:
					
					// Swallows exactly one change caused by updateComponent, so a state that came
					// from the device is not echoed back to it.
					if(mblnIsClickSkip)
					{
						mblnIsClickSkip = false;
						break;
					}
					
					{
						// The new switch state goes into mDevice and is sent at once as command 29
						// through the shared client, without waiting for the worker.
						if(tbtnSwitch.isChecked())
							mDevice.devSmartPlug.splug_blnSwitchOn = true;
						else
							mDevice.devSmartPlug.splug_blnSwitchOn = false;
						
						CSTBCore tcpSetS = new CSTBCore();
    					tcpSetS.command_type = 29;
    					
    					CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
    					mDevice.exportPKG(idev);
    					
    					// The toggle sends enable_flag 2, while the worker's send-and-leave path
    					// sends 12 for the same packet type.
    					idev.enable_flag = 2;
    					tcpSetS.data = idev.PkgToByte256();
    					
    					idev.getClass();
    					tcpSetS.data_size = 96;
    					
    					CSTBNetClient mClient = CSTBNetClient.getInstance();
    					mClient.sendData(tcpSetS.toByteArray());
					}
					break;
				case R.id.togglebtnTemper_user_smartplug_config:
					if(tbtnTemper.isChecked())
						mDevice.devSmartPlug.splug_blnIsTemperF = true;
					else
						mDevice.devSmartPlug.splug_blnIsTemperF = false;
					
					// Redraws so the temperature text is converted to or from Fahrenheit straight
					// away.
					updateComponent();
					break;
			}
		}     
    };
    
    /**
     * Negative button of the error and timeout alerts: closes this screen and tells the caller to
     * close too.
     */
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener()
    {
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			setResult(-77);	//通知上一頁也要返回
			finish();
		}
    };
    
    /**
     * "Send and leave": switching mintState makes the worker send the device-setting packet, and
     * the type 30 reply then finishes the screen.
     */
    DialogInterface.OnClickListener onDialogSendLeft = new DialogInterface.OnClickListener()	//送出變更後離開
    {
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			mblnIsEndPhase = true;
			
			mintState = S_SENDDATA;
			
			// A worker that is still alive is reused and sends the new state the next time its
			// counter reaches 0.
			if(mthread_GetSetting == null || !mthread_GetSetting.isAlive() )
			{
				mintThreadCount = 0;
				mblnThreadStop = false;
				mthread_GetSetting = null;
				mthread_GetSetting = new Thread( mRunnable_getSetting );
				mthread_GetSetting.start();
			}
			
			mDialog.setOnTimeOutListener( onDialogTimeout );
			mDialog.showLoadingLogo( TIMEOUT );
		}
    };
    
    /**
     * "Leave without sending": mDevice is still returned, including a name edited locally.
     */
    DialogInterface.OnClickListener onDialogSendRight = new DialogInterface.OnClickListener()	//不送出直接離開
    {
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			Intent it = new Intent();
			it.putExtra("DEVICE", mDevice);
			setResult(RESULT_OK, it);
			finish();
		}
    };
    
    /**
     * Ends the worker, clears the loading dialog and offers only the close button.
     */
    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut()
    {
		@Override
		public void onTimeout() 
		{
			// interrupt() alone is not enough, because the worker swallows InterruptedException
			// during its sleep and depends on this flag to leave the loop.
			mblnThreadStop = true;
			if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
				mthread_GetSetting.interrupt();
			
			mDialog.endLoadingLogo();
			
			mDialog.setOnClickListener_Negative( onDialogClick );
			mDialog.setOnClickListener_Neutral( null );
			mDialog.setOnClickListener_Positive( null );	
			mDialog.showAlertDialog( true , getString( R.string.dialog_title_message ) , getString(R.string.dialog_content_timeout) );
		}
    };
	
	/**
	 * Handles every packet from the client: packets for another connection kind are dropped, and
	 * kinds 1 and 3 also need node data.
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
    {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData,
				int kindType, int server_no)
		{
			if(kindType != mintNodeKind)
				return;
			
			if(kindType == 1 && nodeData == null)
				return;
			
			if(kindType == 3 && nodeData == null)
				return;
			
			// Byte 1 must be 0, and byte 2 picks the packet type handled below.
			switch( baRecv[1] )
			{
				case 0:
				{
					if( baRecv[2] == 87 )	//SmartPlugControlData
					{
						mblnIsFirstOK = true;
						
						CSTBCore idata = new CSTBCore( baRecv );
    					CSTBCore.SmartPlugControlData idev = new CSTBCore.SmartPlugControlData();					
						idev.Byte256ToPkg( idata.data );
						
						// Only replies for this exact plug count: box MAC, kit MAC and device id
						// must all equal the baseline.
						if(idev.identify.box_mac == mDevice_org.box_mac
							&& idev.identify.kit_mac == mDevice_org.mac
							&& idev.identify.device_id == mDevice_org.device_id )					
						{
							boolean blnIsNotFit = true;
							
							// Device types 5, 8, 9 and 304 are accepted; any other type is
							// ignored.
							if( idev.identify.device_type == 5 || 
								idev.identify.device_type == 8 || 
								idev.identify.device_type == 9 || 
								idev.identify.device_type == 304 )
								blnIsNotFit = false;
							
							
							// Flag 6 matches the flag the worker passes to exportPKG when it asks
							// for control data.
							if(blnIsNotFit == false && idev.flag == 6)
							{
								// The payload is parsed in the layout of the schedule version and
								// imported into both copies, so the schedule values never look
								// like a user change.
								if(mintScheduleVer == 2)
								{
									mLastControlSetting2 = new CSTBCore.SmartPlugControlSetting2();
							    	mLastControlSetting2.ByteArrayToPkg(idev.data, 0);
							    	
							    	mDevice.importPKG(mLastControlSetting2);
							    	mDevice_org.importPKG(mLastControlSetting2);
								}
								else if(mintScheduleVer == 1)
				    			{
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
					else if( baRecv[2] == 30 )
					{
						// Outside the end phase this reply is ignored.
						if( mblnIsEndPhase )
						{
							mDialog.endLoadingLogo();
							
							Intent it = new Intent();
		        			it.putExtra("DEVICE", mDevice);
		        			setResult(RESULT_OK, it);
		        			finish();
						}
					}
					else if( baRecv[2] == 28 || baRecv[2] == 66 )	//KitDeviceSettingSmartPlug
					{
						CSTBCore idata = new CSTBCore( baRecv );
						
						CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
						idev.Byte256ToPkg(idata.data);
						
						if(idev.identify.box_mac == mDevice_org.box_mac
							&& idev.identify.kit_mac == mDevice_org.mac 
							&& idev.identify.device_id == mDevice_org.device_id)
						{
							boolean blnIsNotFit = true;
							
							if( idev.identify.device_type == 5 || 
								idev.identify.device_type == 8 || 
								idev.identify.device_type == 9 || 
								idev.identify.device_type == 304 )
								blnIsNotFit = false;
							
							if( blnIsNotFit == false )
							{
								// A throwaway device is built from the reply only so it can be
								// compared before anything is overwritten.
								CSTBDeviceInfo iPkg = new CSTBDeviceInfo( (short) 0);
								iPkg.importPKG(idev);	//判斷資料內容是否與之前不同
								
								boolean blnIsChange = false;
								// Types 5, 9 and 304 count as changed if the baseline differs or
								// the switch, temperature or power differ from mDevice; type 8
								// checks only the baseline and the switch.
								if( iPkg.main_type == 5 ||
									iPkg.main_type == 9 || 
									iPkg.main_type == 304 )
								{
									if( ! iPkg.compare(mDevice_org) || 
										iPkg.devSmartPlug.splug_blnSwitchOn != mDevice.devSmartPlug.splug_blnSwitchOn ||
										iPkg.devSmartPlug.splug_temper != mDevice.devSmartPlug.splug_temper ||
										iPkg.devSmartPlug.splug_power != mDevice.devSmartPlug.splug_power )
										blnIsChange = true;
								}
								else if( iPkg.main_type == 8 )
								{
									if(! iPkg.compare(mDevice_org) || iPkg.devSmartPlug.splug_blnSwitchOn != mDevice.devSmartPlug.splug_blnSwitchOn)
										blnIsChange = true;
								}
								
								
								if( blnIsChange )
								{
									// Import order matters: the device settings come first, then
									// the stored control setting, so its schedule values are what
									// mDevice ends up holding.
									mDevice.importPKG(idev);
									
									if(mintScheduleVer == 2)
									{
										if(mLastControlSetting2 != null)
											mDevice.importPKG(mLastControlSetting2);
									}
									else if(mintScheduleVer == 1)
									{
										if(mLastControlSetting != null)
											mDevice.importPKG(mLastControlSetting);
									}
									
									// The baseline moves to the merged state, so later replies are
									// compared against what is now shown.
									mDevice_org = mDevice.copy();
								}
								
								// Runs even when nothing changed, which redraws the current state.
								updateComponent();
							}
						}
					}
					else if( baRecv[2] == 126 )	//ResultBack
					{
						// Only handled on a server connection (kind 2).
						if(mintNodeKind != 2)
							break;
						
						CSTBCore idata = new CSTBCore( baRecv );
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
						idev.Byte256ToPkg( idata.data );
						
						// Result 1 for this node's MAC ends the worker and shows the description
						// for error code 4.
						if(idev.result == 1 && idev.mac == mNodeData.mac)
						{
							mDialog.endLoadingLogo();
							mblnThreadStop = true;
							if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
								mthread_GetSetting.interrupt();
							
							
							mDialog.setOnClickListener_Negative( onDialogClick );
							mDialog.setOnClickListener_Positive( null );			
							mDialog.showAlertDialog( true , getString( R.string.dialog_title_message ) , ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4) );
						}
					}
					else if( baRecv[2] == 118 )	//DeviceOnlineStatus
					{
						CSTBCore idata = new CSTBCore( baRecv );
						
						CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();					
						idev.Byte256ToPkg( idata.data );
						
						// An offline report for this plug's box and kit MAC ends the worker and
						// shows the same error-4 alert as the ResultBack case.
						if(idev.is_online == 0)
						{
							if(mDevice.box_mac == idev.identify.box_mac
									&& mDevice.mac == idev.identify.kit_mac)
							{
								mDialog.endLoadingLogo();
								mblnThreadStop = true;
								if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
									mthread_GetSetting.interrupt();
								
								mDialog.setOnClickListener_Negative( onDialogClick );
								mDialog.setOnClickListener_Positive( null );			
								mDialog.showAlertDialog( true , getString( R.string.dialog_title_message ) , ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4) );
							}
						}
					}
					break;
				}
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) 
		{
		}
    };
    
    /**
     * Connection lifecycle: a completed connection restarts the worker, and a failure either shows
     * an error or hands off to a delayed error handler.
     */
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
    {
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) 
		{
			if(nodeData != null)
			{
				// The error handler reference is dropped, so a later failure in onConnectFail
				// starts a new delayed handler instead of showing an error at once.
				mErrorUse = null;
				mDialog.endLoadingLogo( );
				
				mNodeData = nodeData;
				mintNodeKind = kindType;
				
				ArrayList<CSTBDeviceInfo> lstD = null;
				
				// Picks the device list that belongs to the connection kind; any other kind leaves
				// it null and skips the refresh.
				if(kindType == 1)
					lstD  = mNodeData.lstLocalDevice;
				else if(kindType == 3)
					lstD  = mNodeData.lstExternalDevice;
				else if(kindType == 2)
					lstD  = mNodeData.lstServerDevice;
				
				if(lstD != null)
				{
					// The first device whose box MAC, MAC and device id match is imported; its
					// values replace mDevice's and the stored control setting is laid back on top.
					for( CSTBDeviceInfo dev : lstD)
						if(dev.box_mac == mDevice.box_mac
							&& dev.mac == mDevice.mac
							&& dev.device_id == mDevice.device_id)
					{
						mDevice.importData(dev);
						
						if(mintScheduleVer == 2)
						{
							if(mLastControlSetting2 != null)
								mDevice.importPKG(mLastControlSetting2);
						}
						else if(mintScheduleVer == 1)
						{
							if(mLastControlSetting != null)
								mDevice.importPKG(mLastControlSetting);
						}
						
						mDevice_org = mDevice.copy();
						
						updateComponent();
						break;
					}
				}
					
				
				// Only connect types 2 and 3 go on to polling; any other type stops the worker and
				// shows the error-mode alert.
				int intNetType = CSTBNetClient.getInstance().getConnectType();
    			
    			if( intNetType != 2 && intNetType != 3 )
    			{
    				mblnThreadStop = true;
    				if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
    					mthread_GetSetting.interrupt();
    				
    				mDialog.setOnClickListener_Negative( onDialogClick );
    				mDialog.setOnClickListener_Positive( null );			
    				mDialog.showAlertDialog( true , getString( R.string.dialog_title_message ) , getString(R.string.dialog_content_errormode) );
    			}
    			else
    			{
    				// An unauthenticated server connection first gets command 122 carrying the
    				// node MAC.
    				if( mintNodeKind == 2 && mNodeData.isServerAuth == false)
					{
    					sendServerConnectToBox(mNodeData);
					}
        			
        			// The old worker is interrupted, flagged and then waited on in a spin loop
        			// until it has ended, so two workers never send at the same time.
        			if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
    				{
    					mthread_GetSetting.interrupt();
    					
    					mblnThreadStop = true;
    					
    					//等待舊的執行緒結束
    					while( mthread_GetSetting.isAlive() );
    				}
        			
        			mblnThreadStop = false;
    				mthread_GetSetting = null;
    				mthread_GetSetting = new Thread( mRunnable_getSetting );
    				mthread_GetSetting.start();
    				
    				// The loading dialog with its timeout is shown only until the first
    				// control-data reply has arrived.
    				if(!mblnIsFirstOK)
                    {
	    				mDialog.setOnTimeOutListener( onDialogTimeout );
	    				mDialog.showLoadingLogo( TIMEOUT );
                    }
    			}
			}
		}

		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) 
		{
			// Failures for another node or another connection kind are ignored.
			if(nodeData == null || nodeData.mac != mNodeData.mac || mintNodeKind != kindType)
				return;
			
			mblnThreadStop = true;
			if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
				mthread_GetSetting.interrupt();
			
			// A second failure while a delayed handler exists adds 10000; anything at or above
			// 10000 is shown at once with the offset removed, e.g. code 3 then becomes 10003 and
			// shows the text for 3.
			if(mErrorUse != null)
				errorType += 10000;
			
			if( errorType >= 10000 )
			{
				mDialog.endLoadingLogo( );
				
				errorType -= 10000;
				
				mDialog.setOnClickListener_Negative( onDialogClick );
				mDialog.setOnClickListener_Positive( null );			
				mDialog.showAlertDialog( true , getString( R.string.dialog_title_message ) , ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType) );
			}
			else
			{
			
				// A first failure starts the delayed handler only if none is running, keeping the
				// loading dialog up and passing on the same listeners and this plug's MAC.
				if(mErrorUse == null || mErrorUse.isAlive() == false)
    			{
	    			if( mDialog.isLoadingLogoAlive() == false )
	    			{
	    				mDialog.showLoadingLogo(); //顯示loading直到連線成功或錯誤訊息出現
	    			}
	    			
					long[] lngaDev = {mDevice.mac};
					
	    			mErrorUse = new ErrorMessageDelayHandler( ActivityUserSmartplugConfig.this 
	    					, errorType
	    					, mNodeData
	    					, mintNodeKind
	    					, lngaDev
	    					, onRecv
	    					, onStatus );
	    			
	    			mErrorUse.start();
	    		}
			}
		}

		@Override
		public void onLargeDataFail( String strIP , int intPort) 
		{
		}
    };
	
    /**
     * Worker loop: sleeps 65 ms per tick and sends only when mintThreadCount is 0.
     */
    Runnable mRunnable_getSetting = new Runnable()	//這裡合併data與setting
    {
		@Override
		public void run() 
		{
			long sleepTime = 65 ;	//每次迴圈間隔65毫秒
			
			// Thread.interrupted() catches an interrupt that lands outside sleep, while an
			// interrupt during sleep clears the status and is caught by the flag check below.
			while( !Thread.interrupted() && ! mblnThreadStop )
			{
				try {Thread.sleep(sleepTime);}
				catch ( InterruptedException e ) { }
				
				if( mblnThreadStop )
					break;
				
				// Resend timing: sending moves the count to 1, each later tick adds one, and at 26
				// it resets to 0, so a request goes out every 26 ticks, about 26 × 65 = 1690 ms.
				if( mintThreadCount == 0 )	//計數為0時才送出命令
				{
					switch( mintState )
					{
						case S_GETDATA:
						{
							mintThreadCount++;
							
							CSTBCore icmd = new CSTBCore();
							icmd.command_type = 86;

							CSTBCore.SmartPlugControlData icmd2 = new CSTBCore.SmartPlugControlData();
							// Asks for control data with flag 6; the reply handler accepts only
							// flag 6.
							mDevice.exportPKG(icmd2, 6);

							icmd.data = icmd2.PkgToByte256();

							icmd2.getClass();
							icmd.data_size = -5;
							
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData( icmd.toByteArray() );
							
							break;
						}
						case S_SENDDATA:
						{
							mintThreadCount++;
							
							CSTBCore icmd = new CSTBCore();
							icmd.command_type = 29;

							CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
							// The packet carries mDevice as it is now, including a name or icon
							// the user edited.
							mDevice.exportPKG(idev);

							idev.enable_flag = 12;
							
							icmd.data = idev.PkgToByte256();
							
							idev.getClass();
							icmd.data_size = 96;

							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData( icmd.toByteArray() );
							
							break;
						}
						
					}
				}
				else
				{
					mintThreadCount++;
					
					if(mintThreadCount > 25)	//reset the count so the command is sent again
					{
						mintThreadCount = 0;
					}
					
				}
			}
		}
    };
    

    /**
     * Sends command 27 naming only the box MAC (kit, type and id left at 0) straight to this node
     * and kind; it does nothing when the kind is 0.
     */
    private void sendGetDeviceCommand()
    {
    	if(mintNodeKind != 0)
    	{
    		CSTBCore icmd = new CSTBCore();
			icmd.command_type = 27;

			CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
			idev.box_mac = mNodeData.mac;
			idev.kit_mac = 0;
			idev.device_type = 0;
			idev.device_id = 0;

			icmd.data = idev.PkgToByte256();

			idev.getClass();
			icmd.data_size = 19;
			
			
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			
			mClient.sendData( icmd.toByteArray(), mNodeData, mintNodeKind );
    	}
    }
    
    /**
     * Sends command 122 with an 8-byte payload holding the node MAC least significant byte first,
     * always on kind 2 and the node's serverSrcNo, e.g. MAC 0x0102 gives the bytes 02 01 00 00 00
     * 00 00 00.
     */
    private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node)
    {
    	if(node != null)
    	{
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 122;
			
			icmd.data_size = 8;
			
			byte[] baSend = icmd.data;
			int intIndex = 0;
			
			long thisMac = node.mac;
    		
    		baSend[intIndex++] = (byte) (thisMac & 0x000000FF);
    		baSend[intIndex++] = (byte) ((thisMac >> 8) & 0x000000FF);
    		baSend[intIndex++] = (byte) ((thisMac >> 16) & 0x000000FF);
    		baSend[intIndex++] = (byte) ((thisMac >> 24) & 0x000000FF);
    		baSend[intIndex++] = (byte) ((thisMac >> 32) & 0x000000FF);
    		baSend[intIndex++] = (byte) ((thisMac >> 40) & 0x000000FF);
    		baSend[intIndex++] = (byte) ((thisMac >> 48) & 0x000000FF);
    		baSend[intIndex++] = (byte) ((thisMac >> 56) & 0x000000FF);
			
			CSTBNetClient mClient = CSTBNetClient.getInstance();					
			mClient.sendData( icmd.toByteArray(), node, 2, node.serverSrcNo );
    	}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_user_smartplug_config);

		// Node, kind and device come from the caller's intent; kind 0 means no connection, so the
		// screen shows a fixed default name and never connects.
		mintIsNotifyIn = getIntent().getIntExtra("FORCEMODE", 0);
		
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		mDevice_org = mDevice.copy();

		mblnIsFirstOK = false;
		
		mblnIsEndPhase = false;
		mintThreadCount = 0;
		mblnNeedReturnToMainPage = false;
		
		mDialog = new DialogUtils( ActivityUserSmartplugConfig.this );
		mRecNotify = new Receive_Foreground( ActivityUserSmartplugConfig.this, mDevice );
		
		mIconImageRef = new IconImageRef();
		
		if(mDevice != null)
		{
			// A firmware version that passes the "30" check selects the second schedule format.
			boolean blnIsSchedule2Ready = CSTBCore.CheckDeviceVersionAvailable(mDevice.version, "30");
			if(blnIsSchedule2Ready)
				mintScheduleVer = 2;
			else
				mintScheduleVer = 1;
		}
		else
		{
			mintScheduleVer = 0;
		}
		
		ImageView imgBack = (ImageView) findViewById( R.id.imgBack_user_smartplug_config );
		ImageView imgHome = (ImageView) findViewById( R.id.imgHome_user_smartplug_config );
		ImageView imgSetup = (ImageView) findViewById( R.id.imgSetup_user_smartplug_config );
		ImageView imgSchedule = (ImageView) findViewById( R.id.imgSchedule_user_smartplug_config );
		ImageView imgPower = (ImageView) findViewById( R.id.imgWatt_user_smartplug_config );
		ImageView imgVersion = (ImageView) findViewById( R.id.imgVersion_user_smartplug_config );
		
		LinearLayout llayoutTemper = (LinearLayout) findViewById( R.id.llayoutTemper_user_smartplug_config );	//溫度的layout
		imgIcon = (ImageView) findViewById( R.id.imgIcon_user_smartplug_config );
		txtName = (TextView) findViewById( R.id.txtName_user_smartplug_config );
			
		tbtnSwitch = (ToggleButton) findViewById( R.id.togglebtnSwitch_user_smartplug_config );
		tbtnTemper = (ToggleButton) findViewById( R.id.togglebtnTemper_user_smartplug_config );
		
		txtPower = (TextView) findViewById( R.id.txtWatt_user_smartplug_config );
		txtTemper = (TextView) findViewById( R.id.txtTemper_user_smartplug_config );
		
		txtWeekMon = (TextView) findViewById( R.id.txtWeekMon_user_smartplug_config );
		txtWeekTus = (TextView) findViewById( R.id.txtWeekTus_user_smartplug_config );
		txtWeekWeb = (TextView) findViewById( R.id.txtWeekWeb_user_smartplug_config );
		txtWeekThu = (TextView) findViewById( R.id.txtWeekThu_user_smartplug_config );
		txtWeekFri = (TextView) findViewById( R.id.txtWeekFri_user_smartplug_config );
		txtWeekSat = (TextView) findViewById( R.id.txtWeekSat_user_smartplug_config );
		txtWeekSun = (TextView) findViewById( R.id.txtWeekSun_user_smartplug_config );

		// The temperature block is always hidden on this screen.
		llayoutTemper.setVisibility( View.GONE );
		
		// The user's right is read from the user type that matches the kind; kind 0 or any unknown
		// kind leaves it at 0.
		byte bytePageRight = 0;
		
        switch( mintNodeKind )
        {
        	case 1:
        		bytePageRight = mNodeData.localUserType;
        		break;
        	case 2:
        		bytePageRight = mNodeData.serverUserType;
        		break;
        	case 3:
        		bytePageRight = mNodeData.externalUserType;
        		break;
        }
        
		// Any right other than 1 hides the setup button and disables the schedule button, which
		// then also gets no click listener.
		if(bytePageRight != 1)
        {
			imgSetup.setVisibility( View.INVISIBLE );
			imgSchedule.setEnabled(false);
        }

        if(mintNodeKind == 0)
        	txtName.setText( "智慧開關1號" );
        else
        	updateComponent();
        
        imgBack.setClickable( true );
        imgBack.setOnClickListener( onClick );
        
        imgHome.setClickable( true );
        imgHome.setOnClickListener( onClick );
        
        imgSetup.setClickable( true );
        imgSetup.setOnClickListener( onClick );
        
        if(bytePageRight == 1)
        {
        	imgSchedule.setClickable( true );
        	imgSchedule.setOnClickListener( onClick );
        }
        
        imgPower.setClickable( true );
        imgPower.setOnClickListener( onClick );
        
        imgVersion.setClickable( true );
        imgVersion.setOnClickListener( onClick );
        
        txtName.setClickable( true );
        txtName.setOnClickListener( onClick );
        
        tbtnSwitch.setOnCheckedChangeListener(onCheckedChange);
	}
	
	
	/**
	 * Each resume starts in the read state, asks for the device list and connects; the worker
	 * itself starts only from onConnectComplete.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		mintState = S_GETDATA;
		mblnThreadStop = false;
		mblnIsClickSkip = false;
		
		mRecNotify.startReceive();
		
		if(mintNodeKind != 0)
		{
			sendGetDeviceCommand();
			long[] lngaDev = {mDevice.mac};
			
			// FORCEMODE 2 adds a trailing argument of 1 to connect.
			if(mintIsNotifyIn == 2)
				CSTBNetClient.getInstance().connect( getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus, 1 );
			else
				CSTBNetClient.getInstance().connect( getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus );
		}
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		if( mblnNeedReturnToMainPage )
		{
			setResult(-77);	//通知上一頁也要返回
			finish();
		}
		else
		{
			// The first onStart sets the flag; on a later onStart the screen closes unless
			// onActivityResult has cleared it in between.
			mblnNeedReturnToMainPage = true;	//從子頁面返回時會在onActivityResult重設
			
			NotificationManager nm = (NotificationManager)getSystemService( NOTIFICATION_SERVICE );

    		if( mDevice != null )
    		{
    			// The notification id is the device MAC cast to int, so only its low 32 bits are
    			// used.
    			nm.cancel( (int) mDevice.mac );	//拔掉通知資訊
    		}
    		else
    		{
    			nm.cancel( 1 );
    		}
		}
	}
	
	/**
	 * Stops the worker, then disconnects and stops the receiver and the delayed error handler, so
	 * no polling continues while paused.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		
		mblnThreadStop = true;
		if( mthread_GetSetting != null && mthread_GetSetting.isAlive() )
			mthread_GetSetting.interrupt();
		
		mDialog.endLoadingLogo();
		
		if( mintNodeKind != 0 )
			CSTBNetClient.getInstance().disconnect();
		
		mRecNotify.stopReceive();
		
		mIconImageRef.clear();
		
		if(mErrorUse != null)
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
	
	/**
	 * Only a changed name or icon counts as an unsaved edit; switch changes were already sent when
	 * toggled.
	 */
	@Override
    public void onBackPressed() 
	{
		if(mintNodeKind == 0)
			super.onBackPressed();
		else
		{
			if(mDevice != null && mDevice_org != null )
			{
				if( mDevice.name.equals(mDevice_org.name) == false ||
					mDevice.icon_no != mDevice_org.icon_no )
				{
					
					// The negative button sends the changes and leaves, and the positive button
					// leaves without sending.
					mDialog.setOnClickListener_Negative( onDialogSendLeft );
					mDialog.setOnClickListener_Positive( onDialogSendRight );			
					mDialog.showAlertDialog( false , getString( R.string.dialog_title_message ) , getString(R.string.dialog_content_changeDevice) );
				}
				else
				{
					Intent it = new Intent();
					it.putExtra("DEVICE", mDevice);
					setResult(RESULT_OK, it);
					finish();
				}
			}
			else
				super.onBackPressed();
		}
    }
	
	/**
	 * -77 from any child closes this screen too; other results clear the return flag and, when
	 * valid, take over the device the child returned.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if( resultCode == -77 )
		{
			setResult(-77);	//通知上一頁也要返回
			finish();
		}
		else
		{
			mblnNeedReturnToMainPage = false;
			
			if( (requestCode == CODE_USER_SCHEDULE || requestCode == CODE_USER_COMMONCONFIG) 
					&& resultCode == RESULT_OK 
					&& data != null ) 
			{
				CSTBDeviceInfo devTmp = (CSTBDeviceInfo) data.getSerializableExtra( "DEVICE" );
				
				if(devTmp == null)
					return;
				
				mDevice = devTmp;
				mDevice_org = mDevice.copy();
				
				// The returned device is exported into the stored control setting, so later
				// device-setting replies reapply the child's schedule instead of older values.
				if(mintScheduleVer == 2)
    			{
					if(mLastControlSetting2 == null)
						mLastControlSetting2 = new CSTBCore.SmartPlugControlSetting2();
					
					mDevice.exportPKG(mLastControlSetting2);
    			}
				else if(mintScheduleVer == 1)
    			{
					if(mLastControlSetting == null)
						mLastControlSetting = new CSTBCore.SmartPlugControlSetting();
					
					mDevice.exportPKG(mLastControlSetting);
    			}
				
				updateComponent();
				// Starting the count at 1 instead of 0 holds back the worker's next send for a
				// full cycle of 25 ticks, about 1.6 s.
				mintThreadCount = 1;
			}
		}
	}
	
	@Override  
    public void onConfigurationChanged(Configuration newConfig)
	{
        super.onConfigurationChanged( newConfig );
        
        // Only records the new orientation; nothing on screen changes.
        if( oldOrientation != newConfig.orientation )
        {
        	int orientation = newConfig.orientation;
        	oldOrientation = newConfig.orientation;
        }
    }
	
	/**
	 * Rename dialog: the name is limited to 31 bytes, "OK" sits on the negative button and
	 * "Cancel" on the positive one.
	 */
	private void editNamePhase()
	{
		AlertDialog.Builder abEdit = new AlertDialog.Builder( this , R.style.DarkTheme );
		
		final EditTextByteLength myedit = new EditTextByteLength( abEdit.getContext() );
		myedit.setMaxByteLength( 31 );
		myedit.setText( mDevice.name );
		myedit.setSingleLine(true);
		
		abEdit.setTitle( getString( R.string.dialog_title_editName )).setIcon( android.R.drawable.ic_dialog_info ).setView( myedit );
		abEdit.setNegativeButton( getString( R.string.dialog_btn_ok )  , new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog , int which )
			{
				String strName = myedit.getText().toString().trim();
				
				// Empty or unchanged names are ignored after trimming; a new name changes only
				// mDevice and reaches the plug only through the send-and-leave prompt.
				if( ! strName.equals("") && ! strName.equals( mDevice.name ))
				{
					mDevice.name = strName;
					txtName.setText( mDevice.name );
				}
			}
		} ).setPositiveButton( getString( R.string.dialog_btn_cancel ) , new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog , int which )
			{
			}
		}).show();
	}
    
    /**
     * Renders mDevice into the views and picks the weekday renderer for the schedule version; with
     * version 0 the weekday colours are left as they are.
     */
    private void updateComponent( )
    {
    	txtName.setText( mDevice.name );
		
		// A built-in icon index is used directly; otherwise a user-defined picture is tried, and
		// the first built-in image is the fallback.
		if(mDevice.icon_no >= 0 && mDevice.icon_no < IconImageRef.imageList.length)
		{
			imgIcon.setImageResource( IconImageRef.imageList[mDevice.icon_no] );
		}
		else if(!mIconImageRef.setUserDefinedPicture(ActivityUserSmartplugConfig.this, imgIcon, mDevice))
		{
			imgIcon.setImageResource(IconImageRef.imageList[0]);
		}
		
    	// setChecked calls the listener only on a real change, so the skip flag is set only in
    	// that case.
    	if( tbtnSwitch.isChecked() != mDevice.devSmartPlug.splug_blnSwitchOn )
    	{
    		mblnIsClickSkip = true;
    		tbtnSwitch.setChecked( mDevice.devSmartPlug.splug_blnSwitchOn );
    	}
    	
    	// main_type 8 has no power or temperature readings and shows N/A for both.
    	if(mDevice.main_type == 8)
    	{
    		txtPower.setText( "N/A" );
    	}
    	else
    	{
    		txtPower.setText( Float.toString(mDevice.devSmartPlug.splug_power) + " W " );
    	}
		
    	if(mDevice.main_type == 8)
    	{
    		txtTemper.setText( "N/A" );
    	}
    	else
    	{
    		if(mDevice.devSmartPlug.splug_blnIsTemperF)
    		{
    			if(tbtnTemper.isChecked() == false)
    				tbtnTemper.setChecked(true);
    			
    			// Stored values are Celsius and converted for display, e.g. 25.0 shows as 77.0.
    			txtTemper.setText(Float.toString(convertTemperF( mDevice.devSmartPlug.splug_temper )));
    		}
    		else
    		{
    			if(tbtnTemper.isChecked())
    				tbtnTemper.setChecked(false);
    			
    			txtTemper.setText(Float.toString(mDevice.devSmartPlug.splug_temper));
    		}
    	}
		
    	if(mintScheduleVer == 2)
			updateWeek_ver2();
    	else if(mintScheduleVer == 1)
    		updateWeek();
    }
    
    /**
     * The version-1 schedule is a 7 × 24 array indexed day × 24 + hour with day 0 being Sunday,
     * and a day is lit if any of its hours is above 0; e.g. index 30 is day 1, hour 6, which
     * lights Monday.
     */
    private void updateWeek()
    {
    	if(mDevice != null && mDevice.devSmartPlug.splug_sch_schedule_time != null)
    	{
    		// A disabled schedule dims all seven days, and a null schedule array leaves them
    		// untouched.
    		if(mDevice.devSmartPlug.splug_sch_enable != 0)
    		{
    			int idx_week = 0;
    			
    			boolean[] baIsValueWeek = new boolean[7];
    			
    			for(int i=0;i<7;i++)
    				baIsValueWeek[i] = false;
    			
    			for(int i=0;i<7;i++)	//星期
    			{
    				for(int j=0;j<24;j++)	//小時
    				{
    					if( mDevice.devSmartPlug.splug_sch_schedule_time[(i*24) + j] > 0 )
    					{
    						baIsValueWeek[idx_week] = true;
    						break;
    					}
    				}
    				
    				idx_week++;
    			}
    			
    			if(baIsValueWeek[0])
    				txtWeekSun.setTextColor(Color.WHITE);
    			else
    				txtWeekSun.setTextColor(0xFF595656);

    			if(baIsValueWeek[1])
    				txtWeekMon.setTextColor(Color.WHITE);
    			else
    				txtWeekMon.setTextColor(0xFF595656);

    			if(baIsValueWeek[2])
    				txtWeekTus.setTextColor(Color.WHITE);
    			else
    				txtWeekTus.setTextColor(0xFF595656);

    			if(baIsValueWeek[3])
    				txtWeekWeb.setTextColor(Color.WHITE);
    			else
    				txtWeekWeb.setTextColor(0xFF595656);

    			if(baIsValueWeek[4])
    				txtWeekThu.setTextColor(Color.WHITE);
    			else
    				txtWeekThu.setTextColor(0xFF595656);

    			if(baIsValueWeek[5])
    				txtWeekFri.setTextColor(Color.WHITE);
    			else
    				txtWeekFri.setTextColor(0xFF595656);

    			if(baIsValueWeek[6])
    				txtWeekSat.setTextColor(Color.WHITE);
    			else
    				txtWeekSat.setTextColor(0xFF595656);
    		}
    		else
    		{
    			txtWeekSun.setTextColor(0xFF595656);
    			txtWeekMon.setTextColor(0xFF595656);
    			txtWeekTus.setTextColor(0xFF595656);
    			txtWeekWeb.setTextColor(0xFF595656);
    			txtWeekThu.setTextColor(0xFF595656);
    			txtWeekFri.setTextColor(0xFF595656);
    			txtWeekSat.setTextColor(0xFF595656);
    		}
    	}
    }
    
    /**
     * The version-2 schedule is a weekday bitmask, bit 0 Sunday through bit 6 Saturday; e.g. 0x03
     * lights Sunday and Monday and dims the rest.
     */
    private void updateWeek_ver2()
    {
    	if(mDevice != null)
    	{
    		if( (mDevice.devSmartPlug.splug_sch2_total_weekday & (0x01)) > 0 )
    			txtWeekSun.setTextColor(Color.WHITE);
			else
				txtWeekSun.setTextColor(0xFF595656);

			if( (mDevice.devSmartPlug.splug_sch2_total_weekday & (0x02)) > 0 )
				txtWeekMon.setTextColor(Color.WHITE);
			else
				txtWeekMon.setTextColor(0xFF595656);

			if( (mDevice.devSmartPlug.splug_sch2_total_weekday & (0x04)) > 0 )
				txtWeekTus.setTextColor(Color.WHITE);
			else
				txtWeekTus.setTextColor(0xFF595656);

			if( (mDevice.devSmartPlug.splug_sch2_total_weekday & (0x08)) > 0 )
				txtWeekWeb.setTextColor(Color.WHITE);
			else
				txtWeekWeb.setTextColor(0xFF595656);

			if( (mDevice.devSmartPlug.splug_sch2_total_weekday & (0x10)) > 0 )
				txtWeekThu.setTextColor(Color.WHITE);
			else
				txtWeekThu.setTextColor(0xFF595656);

			if( (mDevice.devSmartPlug.splug_sch2_total_weekday & (0x20)) > 0 )
				txtWeekFri.setTextColor(Color.WHITE);
			else
				txtWeekFri.setTextColor(0xFF595656);

			if( (mDevice.devSmartPlug.splug_sch2_total_weekday & (0x40)) > 0 )
				txtWeekSat.setTextColor(Color.WHITE);
			else
				txtWeekSat.setTextColor(0xFF595656);
    	}
    }
    
    /**
     * Celsius to Fahrenheit, e.g. 100 × 1.8 + 32 = 212.
     */
    float convertTemperF( float temperC )
    {
    	return (temperC * 1.8f) + 32;
    }
}
