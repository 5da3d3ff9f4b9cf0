/*
 * Edits the settings of one doorbell device and pushes them to the device over the shared
 * CSTBNetClient connection. onCreate loads the node, connection kind and device from the intent
 * and keeps a copy as the baseline; kind 0 builds a default device and never connects. onResume
 * connects with onRecv and onStatus, and onConnectComplete reloads the device from the node's
 * list. Leaving through back compares the screen with the baseline and, through a dialog, saves
 * the not-disturb flag locally and optionally starts a background thread that resends commands
 * until replies move it on. Result code -77 is passed up to return to the main page.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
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
import com.box.satrizon.widget.EditTextByteLength;

import java.util.ArrayList;

public class ActivityUserDoorbellSetting extends Activity
{

	private DialogUtils mDialog;
	private int oldOrientation = -1;
	public static final String TAG = "ActivityUserDoorBellSetting";
	
	CSTBNetServiceMember.InfoData mNodeData;
	private int mintNodeKind;
	private CSTBDeviceInfo mDevice;
	/**
	 * Baseline copy of the device, taken at start and again after each reload. Leaving the screen
	 * compares the edited mDevice against it.
	 */
	private CSTBDeviceInfo mDevice_org;
	
	private Receive_Foreground mRecNotify;
	
	/**
	 * Read by the sender thread on each tick. Set true to make it exit, and cleared again before a
	 * new sender starts.
	 */
	private volatile boolean mblnThreadStop;
	/**
	 * Sender phase: 0 resends the doorbell setting and 1 resends the extended setting. Switched to
	 * 1 by a reply with sub-code 30 in onRecv; guarded by the activity's monitor together with
	 * mintThreadCount.
	 */
	private int mintThreadState;
	private int mintThreadCount;
	private Thread mthread_send;
	
	/**
	 * Set true after each start. onActivityResult clears it, and a start that still finds it set
	 * ends the screen with -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	
	private ToggleButton tbtnNotification;
	private ToggleButton tbtnNotDisturb;
	private ToggleButton tbtnMontionSensor;
	private ToggleButton tbtnSetLink;
	private EditTextByteLength editSensorName;
	private Button btnVideoTime;
	TextView txtRelay;
	ImageButton imgbtnRelay;
	
	private CSTBLocalClient mClientLocal;
	private DeviceLocalData mDLData;
	/**
	 * Set while leaving when the not-disturb toggle or the video time differs from the local
	 * store. It is cleared before the dialog is shown, so each attempt to leave recomputes it.
	 */
	private boolean mblnIsLocalSetup;
	/**
	 * When true, the next onConnectComplete keeps the in-memory device instead of reloading it
	 * from the node's list, then resets the flag.
	 */
	private boolean mblnIsSkipUpdateDev;
	/**
	 * Video time as first read from local data. It is compared on leave to detect a change made in
	 * the child screen.
	 */
	private int mintOrgVideoTime;
	/**
	 * Pending delayed-error handler from a failed connect. A non-null value makes the next failure
	 * report immediately.
	 */
	private ErrorMessageDelayHandler mErrorUse;
	
	/**
	 * Device types accepted when an incoming setting packet is used to refresh the baseline.
	 */
	public static final short[] TARGETDEVTYPES = new short[]{7, 301, 10, 26, 28};
	/**
	 * Request code for the video-time child screen, checked in onActivityResult.
	 */
	public static final int CODE_USER_VIDEOTIME			= 62;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_doorbell_setting);
		
		LogCollect.d(TAG, "onCreate");
		
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		
		mRecNotify = new Receive_Foreground(this);
		
		mNodeData =  (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice =  (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		
		// Kind 0 has no node: a default device of type 7 is used, and the device from the intent
		// is ignored.
		if(mintNodeKind == 0)
		{
			mDevice = new CSTBDeviceInfo((short) 7);
			mDevice_org = mDevice.copy();
		}
		else
			mDevice_org = mDevice.copy();
		
		mblnNeedReturnToMainPage = false;
		
		ImageView imgBack 		= (ImageView) findViewById(R.id.imgBack_user_doorbell_setting);
		ImageView imgHome 		= (ImageView) findViewById(R.id.imgHome_user_doorbell_setting);
		ImageView imgSetup 		= (ImageView) findViewById(R.id.imgSetup_user_doorbell_setting);
		tbtnNotification	 	= (ToggleButton) findViewById(R.id.togglebtnNotification_user_doorbell_setting);
		tbtnNotDisturb 			= (ToggleButton) findViewById(R.id.togglebtnNotDisturb_user_doorbell_setting);
		tbtnMontionSensor 		= (ToggleButton) findViewById(R.id.togglebtnMontionSensor_user_doorbell_setting);
		tbtnSetLink 			= (ToggleButton) findViewById(R.id.togglebtnSetLink_user_doorbell_setting);
		editSensorName 			= (EditTextByteLength) findViewById(R.id.editSensorName_user_doorbell_setting);
		btnVideoTime 			= (Button) findViewById(R.id.btnVideoTime_user_doorbell_setting);
		txtRelay 				= (TextView) findViewById(R.id.txtReset_user_doorbell_setting);
		imgbtnRelay 			= (ImageButton) findViewById(R.id.btnRelaysec_user_doorbell_setting);
		
		RelativeLayout rlayoutMontionSensor = (RelativeLayout) findViewById(R.id.rlayoutMontionSensor_user_doorbell_setting);
		TextView txtVersion		= (TextView) findViewById(R.id.txtVersion_user_doorbell_setting);
		
		// The name is capped by byte length, not character count, so multibyte text allows fewer
		// than 31 characters.
		editSensorName.setMaxByteLength(31);
		
		String strVer = getString(R.string.act_user_version_ver) + CommonUtils.getStrFromByteArray(mDevice.version);
		txtVersion.setText(strVer);
		
		rlayoutMontionSensor.setVisibility(View.GONE);
		
		imgSetup.setVisibility(View.INVISIBLE);

		mClientLocal = new CSTBLocalClient(this.getApplicationContext());
		if(mintNodeKind == 0)
		{
			mDLData = new DeviceLocalData();
		}
		else
		{
			// For a connected kind, local-only settings are read from the store using the box MAC
			// and device MAC as the key.
			mDLData = mClientLocal.getKitLocalInfo(mDevice_org.box_mac, mDevice_org.mac);
		}
		
		mblnIsLocalSetup = false;
		mintOrgVideoTime = mDLData.video_stand_time;
		mblnIsSkipUpdateDev = false;
		updateComponent();
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
		
		btnVideoTime.setOnClickListener(onClick);
		
		imgbtnRelay.setClickable(true);
		imgbtnRelay.setOnClickListener(onClick);
		
		txtVersion.setClickable(true);
		txtVersion.setOnClickListener(onClick);
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Reset so that a sender started after this resume is not told to stop at once. Kind 0
		// never connects, so no callbacks arrive for it.
		mblnThreadStop = false;
		
		mRecNotify.startReceive();
		
		if(mintNodeKind != 0)
		{
			long[] lngaDev = {mDevice.mac};
			CSTBNetClient.getInstance().connect(this.getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// A start after the first one, with no child result to clear the flag, finishes with -77
		// so the caller goes back to the main page.
		if(mblnNeedReturnToMainPage)
		{
			this.setResult(-77);
			this.finish();
		}
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		mDialog.endLoadingLogo();
		// Stops the sender, disconnects and drops the pending error handler, so no callbacks or
		// resends run while the screen is hidden. onResume reconnects.
		mblnThreadStop = true;
		if(mthread_send != null)
		{
			if(mthread_send.isAlive())
				mthread_send.interrupt();
		}
		
		if(mintNodeKind != 0)
		{
			CSTBNetClient.getInstance().disconnect();
		}
		
		mRecNotify.stopReceive();
		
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
		
		if(mClientLocal != null)
			mClientLocal.close();
	}

	@Override
	public void onBackPressed()
	{
		if(mintNodeKind == 0)
		{
			super.onBackPressed();
		}
		else
		{
			if (mDevice != null)
			{
				// Either not-disturb direction counts as a local change: the toggle is on while
				// stored 0, or off while stored non-zero.
				if (tbtnNotDisturb.isChecked() && mDLData.not_disturb == 0)
					mblnIsLocalSetup = true;
				if (!tbtnNotDisturb.isChecked() && mDLData.not_disturb != 0)
					mblnIsLocalSetup = true;
				if (mDLData.video_stand_time != mintOrgVideoTime)
					mblnIsLocalSetup = true;
				
				// The toggles and trimmed name are written into mDevice before the compare, so
				// mDevice carries the edits and mDevice_org stays the baseline.
				mDevice.devDoorBell.dbell_enable_push_notification = (byte) (tbtnNotification
						.isChecked() ? 1 : 0);
				mDevice.devDoorBell.dbell_enable_motion_detection = (byte) (tbtnMontionSensor
						.isChecked() ? 1 : 0);
				mDevice.devDoorBell.dbell_ext_enable_button_trigger = (byte) (!tbtnSetLink
						.isChecked() ? 0 : 1);
				mDevice.devDoorBell.dbell_sw_name = editSensorName.getText()
						.toString().trim();
				
				// Three outcomes. If compare returns true and nothing local changed, the screen
				// just goes back. If compare returns true with a local change, the dialog offers a
				// local save or a discard. If compare returns false, the dialog offers the device
				// send.
				if(mDevice.compare(mDevice_org, mDevice_org.main_type))
				{
					if(mblnIsLocalSetup)
					{
						mblnIsLocalSetup = false;
						
						
						mDialog.setOnClickListener_Negative(onDialogSendRight);
						mDialog.setOnClickListener_Positive(onDialogSendFallback);
						mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
					}
					else
					{
						super.onBackPressed();
					}
				}
				else
				{
					if(mblnIsLocalSetup)
					{
						mblnIsLocalSetup = false;
						
						mDialog.setOnClickListener_Negative(onDialogSendLeft);
						mDialog.setOnClickListener_Positive(onDialogSendFallback);
						mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
					}
					else
					{
						// Device fields differ but nothing local changed: negative sends to the
						// device, and positive saves locally and leaves without sending.
						mDialog.setOnClickListener_Negative(onDialogSendLeft);
						mDialog.setOnClickListener_Positive(onDialogSendRight);
						mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
					}
				}
				
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A child that returns -77 makes this screen pass -77 on and close too.
		if(resultCode == -77)
		{
			this.setResult(-77);
			this.finish();
		}
		else
		{
			mblnNeedReturnToMainPage = false;
			if(requestCode == CODE_USER_VIDEOTIME)
			{
				if(resultCode == RESULT_OK)
				{
					if(data != null)
					{
						// A missing extra falls back to 255, which updateComponent_VideoTime shows
						// with the default label.
						mDLData.video_stand_time = data.getIntExtra("VIDEOSTART", 255);
						updateComponent_VideoTime();
					}
				}
				// Set for any return from the video-time screen, even a cancelled one, so that the
				// reconnect in onResume does not overwrite edits still on screen.
				mblnIsSkipUpdateDev = true;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		if ( oldOrientation != newConfig.orientation )
		{
		    // 現在の向きを受け取る
		    int nowOrientation = newConfig.orientation;
		    // 現在の向きを保持
		    oldOrientation = newConfig.orientation;
		}
	}
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
	{
		
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no)
		{
			// Packets for another connection kind are dropped. Kinds 1 and 3 also need node data.
			if(kindType != mintNodeKind)
				return;
			if(kindType == 1 && nodeData == null)
				return;
			if(kindType == 3 && nodeData == null)
				return;
			
			// Only packets whose byte 1 is 0 are handled. Byte 2 then selects the reply type.
			switch (baRecv[1])
			{
				case 0:
				{
					// Moves the sender from phase 0 to phase 1 and resets its counter, so the
					// extended setting goes out on the next tick.
					if(baRecv[2] == 30)
					{
						synchronized (ActivityUserDoorbellSetting.this)
						{
							mintThreadState = 1;
							mintThreadCount = 0;
						}
					}
					else if(baRecv[2] == -75)
					{
						// Final reply: the send is treated as successful only if a sender is still
						// running. The edited device is then returned with RESULT_OK.
						mDialog.endLoadingLogo();
						
						if(mthread_send != null)
						{
							if(mthread_send.isAlive())
							{
								mthread_send.interrupt();
								
								mblnThreadStop = true;
								
								Intent idata = new Intent();
								idata.putExtra("DEVICE", mDevice);
								setResult(RESULT_OK, idata);
								finish();
							}
						}
					}
					else if(((baRecv[2] == 28) || (baRecv[2] == 66)))
					{
						// A setting packet for this exact box, kit and device ID, and of an
						// accepted type, refreshes the baseline. It is not applied to the screen.
						CSTBCore idata = new CSTBCore(baRecv);
						
						CSTBCore.DoorBellDeviceSetting idev = new CSTBCore.DoorBellDeviceSetting();
						idev.Byte256ToPkg(idata.data);
						
						if (idev.identify.box_mac == mDevice_org.box_mac && idev.identify.kit_mac == mDevice_org.mac && idev.identify.device_id == mDevice_org.device_id)
						{
							boolean blnIsNotThisType = true;
							for(int i = 0; i < TARGETDEVTYPES.length; i++)
							{
								if(idev.identify.device_type == TARGETDEVTYPES[i])
								{
									blnIsNotThisType = false;
									break;
								}
							}
							
							if(!blnIsNotThisType)
							{
								CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short)0);
								iPkg.importPKG(idev);
								 // The baseline is replaced only when the packet's device differs
								 // from it.
								 if (!iPkg.compare(mDevice_org, idev.identify.device_type))
								 {
									 mDevice_org.importPKG(idev);
								 }
							}
						}
							
					}
					else if (baRecv[2] == 126)
					{
						// Only for server connections: a result of 1 for this node's MAC stops the
						// send and shows error code 4, whose OK leaves with -77.
						if (mintNodeKind == 2)
						{
							CSTBCore idata = new CSTBCore(baRecv);

							CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
							idev.Byte256ToPkg(idata.data);
							if (idev.result == 1 && idev.mac == mNodeData.mac)
							{
								mblnThreadStop = true;
								if (mthread_send != null)
								{
									if (mthread_send.isAlive())
									{
										mthread_send.interrupt();
									}
								}
								mDialog.endLoadingLogo();

								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));

							}
						}
					}
					else if (baRecv[2] == 118)
					{
						// An offline notice for this device's box and kit stops any send and shows
						// the same error as the server result.
						CSTBCore idata = new CSTBCore(baRecv);

						CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
						idev.Byte256ToPkg(idata.data);
						if (idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac)
						{

							mblnThreadStop = true;
							if (mthread_send != null)
							{
								if (mthread_send.isAlive())
								{
									mthread_send.interrupt();
								}
							}
							mDialog.endLoadingLogo();

							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));

						}
					}
					break;
				}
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
		public void onLargeDataFail(String strIP, int intPort)
		{
			
		}
		
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData node, int kindType)
		{
			if(node != null && node.mac == mNodeData.mac)
			{
				if(mintNodeKind == kindType)
				{
					mblnThreadStop = true;
					if(mthread_send != null)
					{
						if(mthread_send.isAlive())
						{
							mthread_send.interrupt();
						}
					}
					
					// With a handler already pending, 10000 is added to force an immediate report.
					// For example, errorType 3 becomes 10003 and is shown as 3. A caller passing
					// 10003 itself is shown the same way.
					if(mErrorUse != null)
					{
						errorType += 10000;
					}
					
					if(errorType >= 10000)
					{
						mDialog.endLoadingLogo();
						
						errorType = (errorType - 10000);
						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
					}
					else
					{
						// Only one delayed handler runs at a time. It gets the same connect
						// arguments, and the loading logo stays up meanwhile.
						if(mErrorUse == null || !mErrorUse.isAlive())
						{
							if(!mDialog.isLoadingLogoAlive())
								mDialog.showLoadingLogo();
							
							long[] lngaDev = {mDevice.mac};
							mErrorUse = new ErrorMessageDelayHandler(ActivityUserDoorbellSetting.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
							mErrorUse.start();
						}
					}
				}
			}
		}
		
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData node, int kindType)
		{
			if(node != null)
			{
				// A completed connect clears any pending error handler and adopts the node and
				// kind it reports.
				mErrorUse = null;
				
				mDialog.endLoadingLogo();
				mNodeData = node;
				mintNodeKind = kindType;
				
				// The device list to search depends on the kind: 1 for local, 3 for external, 2
				// for server. Any other kind leaves the list null and skips the reload.
				if(!mblnIsSkipUpdateDev)
				{
					ArrayList<CSTBDeviceInfo> listD = null;
					
					if(kindType == 1)
						listD = mNodeData.lstLocalDevice;
					else if(kindType == 3)
						listD = mNodeData.lstExternalDevice;
					else if(kindType == 2)
						listD = mNodeData.lstServerDevice;
					
					if(listD != null)
					{
						for(CSTBDeviceInfo dev : listD)
						{
							// A match needs box MAC, device MAC and device ID all equal. The
							// reload also resets the baseline, so earlier unsent edits count as
							// unchanged.
							if(dev.box_mac == mDevice.box_mac && dev.mac == mDevice.mac && dev.device_id == mDevice.device_id)
							{
								mDevice.importData(dev);
								mDevice_org = mDevice.copy();
								
								updateComponent();
								
								break;
							}
						}
					}
				}
				else
				{
					mblnIsSkipUpdateDev = false;
				}

				// Only connect types 2 and 3 are accepted. Any other type stops sending and shows
				// the error-mode dialog, whose OK leaves with -77.
				int itype = CSTBNetClient.getInstance().getConnectType();  

				if (itype == 2 || itype == 3)
				{
					if (mintNodeKind == 2)
					{
						if (!mNodeData.isServerAuth)
						{
							// A server connection that is not yet authorised sends the box-connect
							// request first.
							sendServerConnectToBox(mNodeData);
						}
					}
				}
				else
				{
					mblnThreadStop = true;
					if(mthread_send != null)
					{
						if(mthread_send.isAlive())
						{
							mthread_send.interrupt();
						}
					}
					mDialog.endLoadingLogo();
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
				}
			}
		}
	};
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.imgBack_user_doorbell_setting:
				{
					onBackPressed();
					
					break;
				}
				case R.id.imgHome_user_doorbell_setting:
				{
					setResult(-77);
					finish();
					
					break;
				}
				case R.id.imgSetup_user_doorbell_setting:
				{
					// Mirrors onBackPressed, except that a device with no changes leaves the
					// screen open instead of going back.
					if(mintNodeKind == 0)
						onBackPressed();
					else
					{
						if(mDevice != null)
						{
							if(tbtnNotDisturb.isChecked() && mDLData.not_disturb == 0)
								mblnIsLocalSetup = true;
							if(!tbtnNotDisturb.isChecked() && mDLData.not_disturb != 0)
								mblnIsLocalSetup = true;
							if(mDLData.video_stand_time != mintOrgVideoTime)
								mblnIsLocalSetup = true;
							
							mDevice.devDoorBell.dbell_enable_push_notification = (byte) (tbtnNotification.isChecked() ? 1 : 0);
							mDevice.devDoorBell.dbell_enable_motion_detection = (byte) (tbtnMontionSensor.isChecked() ? 1 : 0);
							mDevice.devDoorBell.dbell_ext_enable_button_trigger = (byte) (!tbtnSetLink.isChecked() ? 0 : 1);
							mDevice.devDoorBell.dbell_sw_name = editSensorName.getText().toString().trim();
							
							if(mDevice.compare(mDevice_org, mDevice_org.main_type))
							{
								if(mblnIsLocalSetup)
								{
									mblnIsLocalSetup = false;
									
									
									mDialog.setOnClickListener_Negative(onDialogSendRight);
									mDialog.setOnClickListener_Positive(onDialogSendFallback);
									mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
								}
							}
							else
							{
								if(mblnIsLocalSetup)
								{
									mblnIsLocalSetup = false;
									
									mDialog.setOnClickListener_Negative(onDialogSendLeft);
									mDialog.setOnClickListener_Positive(onDialogSendFallback);
									mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
								}
								else
								{
									mDialog.setOnClickListener_Negative(onDialogSendLeft);
									mDialog.setOnClickListener_Positive(onDialogSendRight);
									mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
								}
							}
							
						}
					}
					
					break;
				}
				case R.id.btnVideoTime_user_doorbell_setting:
				{
					// The current video time is passed in, and the result comes back to
					// onActivityResult under CODE_USER_VIDEOTIME.
					Intent it = new Intent(ActivityUserDoorbellSetting.this, ActivityUserDoorbellSettingVideoStart.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("VIDEOSTART", mDLData.video_stand_time);
					
					startActivityForResult(it, CODE_USER_VIDEOTIME);
					
					break;
				}
				case R.id.btnRelaysec_user_doorbell_setting:{
					// The picker is anchored under the relay button. The chosen restore time
					// changes only mDevice and is sent with the device settings.
					RestoreDialog mMoreDialog = new RestoreDialog(ActivityUserDoorbellSetting.this);
					mMoreDialog.setOnItemSelectedListener(new OnItemSelectedListener() {
						
						@Override
						public void OnItemSelected(int pos) {
							// Item positions map to restore times as 1→1, 2→3, 3→5, 4→10 and 5→0.
							// Position 0 is never passed.
							switch(pos){
							case 1:
								mDevice.devDoorBell.dbell_sw_restore_time=1;
								break;
							case 2:
								mDevice.devDoorBell.dbell_sw_restore_time=3;
								break;
							case 3:
								mDevice.devDoorBell.dbell_sw_restore_time=5;
								break;
							case 4:
								mDevice.devDoorBell.dbell_sw_restore_time=10;
								break;
							case 5:
								mDevice.devDoorBell.dbell_sw_restore_time=0;
								break;
							}
							// The label is refreshed through mHandler. The skip flag keeps the
							// pick from being overwritten by the next reload.
							mblnIsSkipUpdateDev = true;
							mHandler.sendEmptyMessage(0);
						}
					});
					mMoreDialog.show();
					break;
				}
				case R.id.txtVersion_user_doorbell_setting:
				{
					Intent it = new Intent(ActivityUserDoorbellSetting.this, ActivityUserDeviceNetInfo.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					
					startActivityForResult(it, 0);
					break;
				}
				default:
				{
					break;
				}
			}
		}
	};
	
	public interface OnItemSelectedListener{
		public void OnItemSelected(int pos);
	}
	
	public class RestoreDialog extends Dialog{
		private Context mContext;
		
		private LinearLayout llayout0;
		private LinearLayout llayout2;
		private LinearLayout llayout3;
		private LinearLayout llayout4;
		private LinearLayout llayout5;
		private LinearLayout llayout6;
		
		private OnItemSelectedListener mOnItemSelectedListener;
		
		public void setOnItemSelectedListener(OnItemSelectedListener listener){
			mOnItemSelectedListener=listener;
		}
		
		@SuppressLint({ "RtlHardcoded", "InflateParams" })
		public RestoreDialog(Context context){
			super(context,R.style.dialogRestore);
			mContext=context;
			requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉標題
			
			// 組合Dialog
			final Window dialogWindow = this.getWindow();
			
			final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.LEFT| Gravity.TOP);
			
			// Window coordinates start at the button's bottom-left inside its parent. Each
			// ancestor's offset is added up to the root layout. For example, a button at left 20
			// and bottom 60 in a parent at 10,100 gives x 30, y 160.
			int new_x = imgbtnRelay.getLeft();
			
			int new_y = imgbtnRelay.getBottom();
			
			// Add up parent offsets until the root layout is reached
			View vp = (View) imgbtnRelay.getParent();
			
			while(vp != null)
			{
				new_x += vp.getLeft();
				new_y += vp.getTop();
				
				vp = (View) vp.getParent();
				
				// The ID is checked after stepping up, so the root's own offset is never added.
				if(vp.getId() == R.id.llayoutRoot_user_doorbell_setting)
				{
					break;
				}
			}
			
			lp.x=new_x;
			lp.y=new_y;
			
			/** 指定自定義layout **/
			final View mainView = LayoutInflater.from(mContext).inflate(R.layout.dialog_restore_list,null, false);
			setContentView(mainView);
			
			llayout0=(LinearLayout)findViewById(R.id.llayout00_dialog_restore_list);
			llayout2=(LinearLayout)findViewById(R.id.llayout02_dialog_restore_list);
			llayout3=(LinearLayout)findViewById(R.id.llayout03_dialog_restore_list);
			llayout4=(LinearLayout)findViewById(R.id.llayout04_dialog_restore_list);
			llayout5=(LinearLayout)findViewById(R.id.llayout05_dialog_restore_list);
			llayout6=(LinearLayout)findViewById(R.id.llayout06_dialog_restore_list);
			
			llayout0.setClickable(true);
			llayout2.setClickable(true);
			llayout3.setClickable(true);
			llayout4.setClickable(true);
			llayout5.setClickable(true);
			llayout6.setClickable(true);
			
			// Row 0 only closes the picker and leaves the restore time unchanged.
			llayout0.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RestoreDialog.this.dismiss();
				}
			});
			llayout2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mOnItemSelectedListener!=null){
						mOnItemSelectedListener.OnItemSelected(1);
					}
					RestoreDialog.this.dismiss();
				}
			});
			llayout3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mOnItemSelectedListener!=null){
						mOnItemSelectedListener.OnItemSelected(2);
					}
					RestoreDialog.this.dismiss();
				}
			});
			llayout4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mOnItemSelectedListener!=null){
						mOnItemSelectedListener.OnItemSelected(3);
					}
					RestoreDialog.this.dismiss();
				}
			});
			llayout5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mOnItemSelectedListener!=null){
						mOnItemSelectedListener.OnItemSelected(4);
					}
					RestoreDialog.this.dismiss();
				}
			});
			llayout6.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mOnItemSelectedListener!=null){
						mOnItemSelectedListener.OnItemSelected(5);
					}
					RestoreDialog.this.dismiss();
				}
			});
		}
		
	}
	
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener()
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Used as the OK handler for error and timeout dialogs: every path through it ends the
			// screen with -77.
			setResult(-77);
			finish();
		}
	};
	
	DialogInterface.OnClickListener onDialogSendLeft = new DialogInterface.OnClickListener()
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// The local not-disturb value is taken from the toggle and saved before the device
			// send starts.
			if(tbtnNotDisturb.isChecked())
				mDLData.not_disturb = 1;
			else
				mDLData.not_disturb = 0;
			
			mClientLocal.setKitLocalInfo(mDLData);
			
			// Any earlier sender is interrupted and spun on until it ends, so two senders never
			// share the state fields.
			if(mthread_send != null)
			{
				if(mthread_send.isAlive())
				{
					mthread_send.interrupt();
					
					mblnThreadStop = true;
					while(mthread_send.isAlive());
				}
			}
			mthread_send = null;
			
			// The new sender always starts in phase 0 with count 0, so the doorbell setting goes
			// out on its first tick.
			mblnThreadStop = false;
			mintThreadCount = 0;
			mintThreadState = 0;
			
			mthread_send = new Thread(mRunnable_send);
			mthread_send.start();
			
			mDialog.setOnTimeOutListener(onDialogTimeout);
			// If no final reply has closed the screen within 8000 ms, onDialogTimeout reports a
			// timeout.
			mDialog.showLoadingLogo(8000L);
		}
	};
	
	DialogInterface.OnClickListener onDialogSendRight = new DialogInterface.OnClickListener()
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Saves only the local not-disturb value and leaves with RESULT_CANCELED, so the
			// device settings are never sent.
			if(tbtnNotDisturb.isChecked())
				mDLData.not_disturb = 1;
			else
				mDLData.not_disturb = 0;
			
			mClientLocal.setKitLocalInfo(mDLData);
			
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};
	
	DialogInterface.OnClickListener onDialogSendFallback = new DialogInterface.OnClickListener()
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Leaves without saving anything locally or sending anything.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};
	
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut()
	{
		
		@Override
		public void onTimeout()
		{
			// Clears all three dialog buttons' old listeners, so only the OK that leaves with -77
			// stays active.
			mDialog.endLoadingLogo();
			
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};
	
	Runnable mRunnable_send = new Runnable()
	{
		
		@Override
		public void run()
		{
			// Ticks about every 60 ms until interrupted or told to stop. An interrupt during sleep
			// clears the flag, so the stop flag is checked again right after.
			while(!Thread.interrupted() && !mblnThreadStop)
			{
				try
				{
					Thread.sleep(60);
				}
				catch (InterruptedException e)
				{
					
				}
				
				if(mblnThreadStop)
					break;
				
				// Holds the activity's monitor so that onRecv's phase switch and counter reset
				// cannot interleave with a tick.
				synchronized (ActivityUserDoorbellSetting.this)
				{
				switch (mintThreadState)
				{
					case 0:
					{
						// Phase 0 sends the doorbell setting packet whenever the counter is at 0.
						if(mintThreadCount == 0)
						{
							CSTBCore icmd = new CSTBCore();
							icmd.command_type = 29;
							
							CSTBCore.DoorBellDeviceSetting idev = new CSTBCore.DoorBellDeviceSetting();
							mDevice.exportPKG(idev);
							
							idev.enable_flag = 242;
							
							icmd.data = idev.PkgToByte256();
							icmd.data_size = (byte) 176;
							
							CSTBNetClient mClient = CSTBNetClient.getInstance();
                            mClient.sendData(icmd.toByteArray());
						}
						
						// The counter runs 0 to 40 and then wraps, so a send is repeated every 41
						// ticks, about 2.5 s, until a reply changes phase.
						mintThreadCount++;
						if(mintThreadCount > 40)
							mintThreadCount = 0;
						
						break;
					}
					case 1:
					{
						// Phase 1 resends the extended setting on the same 41-tick period until
						// the final reply stops the thread.
						if(mintThreadCount == 0)
						{
							CSTBCore icmd = new CSTBCore();
							icmd.command_type = -76;
							
							CSTBCore.DoorBellExtSetting idev = new CSTBCore.DoorBellExtSetting();
							mDevice.exportPKG(idev);
							
							idev.enable_flag = 1;
							
							icmd.data = idev.PkgToByte256();
							icmd.data_size = 54;
							
							CSTBNetClient mClient = CSTBNetClient.getInstance();
                            mClient.sendData(icmd.toByteArray());
						}
						
						mintThreadCount++;
						if(mintThreadCount > 40)
							mintThreadCount = 0;
						
						break;
					}
					default:
					{
						break;
					}
				}
				}
			}
		}
	};
	
	/**
	 * The handler is created on the thread that builds the activity. Message 0 refreshes the
	 * restore-time label there.
	 */
	@SuppressLint("HandlerLeak")
	 Handler mHandler = new Handler()
	 {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					updateComponent_RestoreTime();
					break;
				}
			}
	 };
	 
	private void updateComponent()
	{
		// Fills every control from local data and mDevice. It runs on create and after each device
		// reload.
		tbtnNotDisturb.setChecked(mDLData.not_disturb > 0);
		
		switch (mDLData.video_stand_time)
		{
			case 0:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_0));
				break;
			}
			case 5:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_5));
				break;
			}
			case 10:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_10));
				break;
			}
			case 15:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_15));
				break;
			}
			case 20:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_20));
				break;
			}
			case 25:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_25));
				break;
			}
			case 30:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_30));
				break;
			}
			// Any value other than 0, 5, 10, 15, 20, 25 or 30, including the 255 fallback, shows
			// the 255 label.
			default:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_255));
				break;
			}
		}
		
		tbtnNotification.setChecked(mDevice.devDoorBell.dbell_enable_push_notification > 0);
		tbtnMontionSensor.setChecked(mDevice.devDoorBell.dbell_enable_motion_detection > 0);
		tbtnSetLink.setChecked(mDevice.devDoorBell.dbell_ext_enable_button_trigger > 0);
		editSensorName.setText(mDevice.devDoorBell.dbell_sw_name);
		
		
		
		// A restore time of 0 shows its own label. Any other value is shown as its number, for
		// example 5 shows "5".
		if(mDevice.devDoorBell.dbell_sw_restore_time==0)
			txtRelay.setText(getString(R.string.act_user_overheaddoor2_setting_reset)+" "+getString(R.string.act_user_overheaddoor2_setting_reset_0));
		else
			txtRelay.setText(getString(R.string.act_user_overheaddoor2_setting_reset)+" "+Byte.toString(mDevice.devDoorBell.dbell_sw_restore_time));
	}
	
	/**
	 * Same mapping as in updateComponent, but it refreshes only the video-time button after the
	 * child screen returns.
	 */
	private void updateComponent_VideoTime()
	{
		switch (mDLData.video_stand_time)
		{
			case 0:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_0));
				break;
			}
			case 5:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_5));
				break;
			}
			case 10:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_10));
				break;
			}
			case 15:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_15));
				break;
			}
			case 20:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_20));
				break;
			}
			case 25:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_25));
				break;
			}
			case 30:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_30));
				break;
			}
			default:
			{
				btnVideoTime.setText(getString(R.string.act_user_doorbell_setting_videotime_255));
				break;
			}
		}
	}
	
	/**
	 * Refreshes only the restore-time label, using the same rule as updateComponent.
	 */
	private void updateComponent_RestoreTime()
	{
		if(mDevice.devDoorBell.dbell_sw_restore_time==0)
			txtRelay.setText(getString(R.string.act_user_overheaddoor2_setting_reset)+" "+getString(R.string.act_user_overheaddoor2_setting_reset_0));
		else
			txtRelay.setText(getString(R.string.act_user_overheaddoor2_setting_reset)+" "+Byte.toString(mDevice.devDoorBell.dbell_sw_restore_time));
	}
	
	/**
	 * Builds an 8-byte payload holding the node MAC and sends it on the server channel with the
	 * node's source number. A null node sends nothing.
	 */
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node)
	{
		if(node != null)
		{
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 122;
			icmd.data_size = 8;
			
			int len = 0;
			
			long ltest;
			
			// Node MAC, little-endian
			ltest = node.mac;
			// Lowest byte first. For example, MAC 0x0102030405060708 gives data 08 07 06 05 04 03
			// 02 01.
			icmd.data[len++] = (byte) (ltest & 0x00000000000000FFL);
			icmd.data[len++] = (byte) ((ltest >> 8) & 0x00000000000000FFL);
			icmd.data[len++] = (byte) ((ltest >> 16) & 0x00000000000000FFL);
			icmd.data[len++] = (byte) ((ltest >> 24) & 0x00000000000000FFL);
			icmd.data[len++] = (byte) ((ltest >> 32) & 0x00000000000000FFL);
			icmd.data[len++] = (byte) ((ltest >> 40) & 0x00000000000000FFL);
			icmd.data[len++] = (byte) ((ltest >> 48) & 0x00000000000000FFL);
			icmd.data[len++] = (byte) ((ltest >> 56) & 0x00000000000000FFL);
			
			// Unlike the sender thread's plain sendData, this call targets the node, kind 2 and
			// server source number explicitly.
			CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
		}
	}
}
