/*
 * Drives a live camera view: it connects to a network node, asks the box to start a video session
 * for one device, plays the resulting RTSP stream into an OpenGL view, and sends pan/tilt commands
 * from a direction pad. Network callbacks (onRecv, onStatus) and the UI thread share volatile
 * state with a background loop (mRunnable_Proc), which sends requests and retries them on timer
 * ticks. Video reaches the player either straight from the camera address (mode 0) or through a
 * local TCPBridge, which relays bytes to and from the large-data channel on SERVER_VIDEO_PORT
 * (modes 1 and 2). The lifecycle order matters: onResume connects, onConnectComplete starts the
 * loop, a start reply starts video, and back press or onPause runs the stop sequence. Work started
 * on background threads comes back to the UI through mHandler.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.Native.FFRTSP;
import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.utility.TCPBridge;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.ScreenUtils;
import com.box.satrizon.utility.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint("Wakelock") public class ActivityUserOnvifCamMedia extends Activity
{
	public static final String TAG = "ActivityUserOnvifCamMedia";
	/**
	 * States of mRunnable_Proc, held in mintState. The normal path is S_SENDVIDEOSTART, then
	 * S_SERVERCONNECT, then S_IDLE. Shutdown runs S_SENDSTOP, S_SENDSTOPVIDEO, S_STOPLOCAL. Server
	 * nodes that are not yet authorised begin at S_SERVERCONNECTTOBOX.
	 */
	public static final int S_IDLE 				= 0;
	public static final int S_SERVERCONNECTTOBOX 	= 1;
	public static final int S_SERVERCONNECT 		= 2;
	public static final int S_SENDVIDEOSTART 		= 3;
	public static final int S_SENDSTOP				= 4;
	public static final int S_SENDSTOPVIDEO		= 5;
	public static final int S_STOPLOCAL			= 6;
	
	/**
	 * SERVER_VIDEO_PORT is the large-data channel to the node or server. SERVER_VIDEO_BRIDGR is
	 * the local TCPBridge port, and it is the same port that mRunnable_Video puts into the
	 * loopback RTSP URL.
	 */
	public final static int SERVER_VIDEO_PORT		= 51501;
	public final static int SERVER_VIDEO_BRIDGR	= 5999;
	
	/**
	 * Device types accepted from a device-setting report; a report for any other type is ignored.
	 */
	public static final short[] TARGETDEVTYPES = {
		19
		};
	/**
	 * Last orientation handled by onConfigurationChanged, so the layout is rebuilt only on a real
	 * change.
	 */
	private int oldOrientation = -1;
	
	/**
	 * mDevice is the live device record. mDevice_org is a snapshot copy used to check incoming
	 * reports for identity and change.
	 */
	private CSTBDeviceInfo mDevice;
	private CSTBDeviceInfo mDevice_org;
	
	private CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Which device list of the node applies: 1 local, 2 server, 3 external. Kind 0 makes onResume,
	 * onPause and sendGetDeviceCommand return early.
	 */
	private int mintNodeKind;
	
	/**
	 * FORCEMODE extra from the intent; the value 2 selects the connect overload that takes a
	 * trailing 1.
	 */
	private int mintIsNotifyIn;
	/**
	 * Set only when S_STOPLOCAL finishes without error; onPause then skips sending its own stop
	 * request.
	 */
	private boolean mblmIsNormalFinish;
	
	/**
	 * Set by onStart and cleared by onActivityResult; if it is still set at the next onStart, the
	 * activity finishes with -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	
	/**
	 * mblnIsExitMode marks that shutdown has begun and blocks further large-data handling.
	 * mblnIsError makes S_STOPLOCAL show a dialog instead of finishing.
	 */
	private boolean mblnIsExitMode;
	private boolean mblnIsError;
	/**
	 * After the first S_SERVERCONNECT pass, later start replies go straight to S_IDLE.
	 */
	private boolean mblnIsFirstConnectFinish;
	
	/**
	 * Transport for video: 0 streams directly from the camera address, while 1 and 2 stream
	 * through the local bridge over the large-data channel, to the node (1) or to the server (2).
	 * Chosen in onCreate.
	 */
	private int mintConnectMode;
	
	private String mstrScreenShotFileName;
	
	private DialogUtils mDialog;
	
	/**
	 * Written by network callbacks and the UI thread, and read by the proc thread, hence volatile.
	 * Each state change resets mintThreadCount to 0 so the new state's retry counter starts fresh.
	 */
	private volatile int mintState;
	private volatile int mintThreadCount;
	private Thread mthread_Proc;
	/**
	 * Cooperative stop flag for mRunnable_Proc; checked with Thread.interrupted at every loop
	 * pass.
	 */
	private volatile boolean mblnThreadStop;
	
	RelativeLayout rlayoutTitle;
	
	RelativeLayout rlayoutMediaFrame;
	RelativeLayout rlayoutMediaMargin;
	
	TextView txtDeviceName;
	LinearLayout llayoutMedia;
	LinearLayout llayoutDirect;
	LinearLayout llayoutUp;
	LinearLayout llayoutDown;
	LinearLayout llayoutLeft;
	LinearLayout llayoutRight;
	
	LinearLayout llayoutLU;
	LinearLayout llayoutLD;
	LinearLayout llayoutRU;
	LinearLayout llayoutRD;
	
	LinearLayout llayoutDirectLand;
	LinearLayout llayoutUpLand;
	LinearLayout llayoutDownLand;
	LinearLayout llayoutLeftLand;
	LinearLayout llayoutRightLand;
	
	LinearLayout llayoutLULand;
	LinearLayout llayoutLDLand;
	LinearLayout llayoutRULand;
	LinearLayout llayoutRDLand;
	
	LinearLayout llayoutBottomTool;
	
	private CSTBLocalClient mClientLocal;
	
	private Receive_Foreground mRecNotify;
	
	//video
	private FFGLRender mGLFRenderer;
	/**
	 * Player for the RTSP stream. It is set to null whenever video is released, so startVideo
	 * builds a new one.
	 */
	private FFRTSP mFFGL;
	
	/**
	 * Local TCP endpoint that the player connects to in modes 1 and 2; bytes are relayed between
	 * it and SERVER_VIDEO_PORT.
	 */
	private TCPBridge mTCPBridge;
	
	/**
	 * Delayed error handler started by onConnectFail; if it is non-null, a second failure is
	 * reported at once.
	 */
	private ErrorMessageDelayHandler mErrorUse;
	
	/**
	 * Handles frames from the node client and from the bridge. baRecv[1] and baRecv[2] select the
	 * message, and the payload is decoded through CSTBCore.
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
	{
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no)
		{
			CSTBCore	idata;
			CSTBCore.ResultBack	idev;
			CSTBCore.RequestResult idev2;
			CSTBCore.DeviceOnlineStatus idev6;
			CSTBCore.AVRequestFromApp idev7;
			CSTBCore.AVRequestUrl idev8;
			
			
			// Frames from a node kind other than the one this screen connected to are dropped.
			// Local and external kinds also need node data.
			if(kindType != mintNodeKind)
				return;
			
			if(kindType == 1 && nodeData == null)
				return;
			if(kindType == 3 && nodeData == null)
				return;
			
			// Only baRecv[1] == 0 is handled; any other value falls through the switch and does
			// nothing.
			switch (baRecv[1])
			{
				case 0:
					
					// device setting report
					if(baRecv[2] == 28 || baRecv[2] == 66)
					{
						// The report must match the snapshot's box MAC, kit MAC and device id. If
						// mDevice_org is null, the check is skipped here, but the import below is
						// also skipped.
						idata 	= new CSTBCore(baRecv);
						CSTBCore.OnvifIPCameraDeviceSetting idev9 	= new CSTBCore.OnvifIPCameraDeviceSetting();
						idev9.Byte256ToPkg(idata.data);
						
						if(mDevice_org != null)
						{
							if(idev9.identify.box_mac != mDevice_org.box_mac || idev9.identify.kit_mac != mDevice_org.mac || idev9.identify.device_id != mDevice_org.device_id)
								break;
						}
								
						// Linear search of TARGETDEVTYPES; the flag stays true when no entry
						// matches.
						int len = TARGETDEVTYPES.length;
						int i;
						boolean blnIsNotThisType = true;
						
						for(i=0; i<len; i++)
						{
							if(idev9.identify.device_type == TARGETDEVTYPES[i])
							{
								blnIsNotThisType = false;
								break;
							}
						}
						
						if(blnIsNotThisType == false)
						{
							CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short)0);
							iPkg.importPKG(idev9);
							
							// compare returning true is treated as "nothing changed" and leads to
							// a break, so only a changed record is imported and the snapshot
							// refreshed.
							if(mDevice_org == null || iPkg.compare(mDevice_org, idev9.identify.device_type))
							{
								break;	
							}
							else
							{
								// Updates the live record, takes a new snapshot for the next
								// comparison, and redraws the device name.
								mDevice.importPKG(idev9);
								mDevice_org = mDevice.copy();
								updateComponent();
							}
						}
					}
					// server has connected to the box
					else if(baRecv[2] == 123)
					{
						// Moves the loop out of the connect-to-box retry state only if the thread
						// is running and still waiting in that state; a late or repeated reply is
						// ignored.
						if(mthread_Proc != null && mthread_Proc.isAlive() == true && mintState == S_SERVERCONNECTTOBOX)
						{
							mintState = S_SENDVIDEOSTART;
							mintThreadCount = 0;
						}
					}
					else if(baRecv[2] == 105)
					{
						idata 	= new CSTBCore(baRecv);
						idev 	= new CSTBCore.ResultBack(); idev.Byte256ToPkg(idata.data);
					}
					// result of a media session request
					else if(baRecv[2] == 97)
					{
						// The outer ResultBack carries the overall result; its data holds a
						// RequestResult with the request code (6 start, 7 stop, as logged) and a
						// flag.
						idata 	= new CSTBCore(baRecv);
						idev 	= new CSTBCore.ResultBack(); idev.Byte256ToPkg(idata.data);
						idev2 	= new CSTBCore.RequestResult(); idev2.ByteArrayToPkg(idev.data, 0);
						
						// A result of 0 shows the media-failure dialog, whose button releases
						// video and finishes the activity.
						if(idev.result == 0)
						{
							mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
							mDialog.setOnClickListener_Positive(null);
							
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnFail));
						}
						else
						{
							switch(idev2.request)
							{
								case 6:
									
									// A request_result_flag of 1 on a start request shows the "in
									// use" dialog instead of starting.
									if(idev2.request_result_flag == 1)
									{
										mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
										mDialog.setOnClickListener_Positive(null);
										
										mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnUsed));
									}
									else
									{
										LogCollect.d(TAG, "Start Video");
		
										// If an error has already been recorded, the session is
										// torn down instead of being started.
										if(mblnIsError)
										{
											mintState = S_SENDSTOP;
											mintThreadCount = 0;
										}
										else
										{
											// Opens the large-data channel, then asks for the
											// stream over it with command 104. Mode 2 sends the
											// app's server serial and the MACs. Mode 1 sends the
											// MACs and the camera address. Mode 0 sends nothing
											// here.
											openExtraDataPortVideo();
											CSTBCore icmd 	= new CSTBCore();
											icmd.command_type = 104;
											
											if(mintConnectMode == 2)
											{
												idev7 	= new CSTBCore.AVRequestFromApp();
												idev7.app_id = mClientLocal.getServerSerial();
												idev7.box_mac = mDevice.box_mac;
												idev7.kit_mac = mDevice.mac;
												
												icmd.data   = idev7.PkgToByte256(); icmd.data_size = idev7.size;
												byte[] baTmp = icmd.toByteArray();
										    	((CSTBNetClient)CSTBNetClient.getInstance()).dataLargeModeSend(SERVER_VIDEO_PORT, baTmp);
											}
											else if(mintConnectMode == 1)
											{
												idev8 	= new CSTBCore.AVRequestUrl();
												idev8.box_mac = mDevice.box_mac;
												idev8.kit_mac = mDevice.mac;
												// Arrays.copyOf pads with zero bytes or truncates to
												// 24: a 10-byte address becomes 10 bytes plus 14
												// zeros, and a 30-byte one keeps its first 24.
												idev8.address = Arrays.copyOf(mDevice.devOnvifCam.onvifcam_address.getBytes(), 24);
												
												icmd.data   = idev8.PkgToByte256(); icmd.data_size = idev8.size;
												byte[] baTmp = icmd.toByteArray();
										    	((CSTBNetClient)CSTBNetClient.getInstance()).dataLargeModeSend(SERVER_VIDEO_PORT, baTmp);
											}
											
											// S_SERVERCONNECT runs once per connection and
											// triggers startVideo; a later start reply only goes
											// back to idle.
											if(mblnIsFirstConnectFinish == false)
												mintState = S_SERVERCONNECT;
											else
												mintState = S_IDLE;
											
											mintThreadCount = 0;
										}
									}
								break;	
									
								case 7:
									LogCollect.d(TAG, "Stop Video");
									break;
							}
						}
					}
					// box status reported by the server
					else if(baRecv[2] == 126)
					{
						// Only server nodes handle this status. result 1 for this node's MAC stops
						// the loop and shows the description for error code 4, whose button ends
						// the activity.
						if(mintNodeKind == 2)
		    			{
		    				idata	= new CSTBCore(baRecv);
		                    idev	= new CSTBCore.ResultBack(); idev.Byte256ToPkg(idata.data);
		                    
		                    if(idev.result == 1)
		                    {
		                    	if(idev.mac == mNodeData.mac)
		    					{
		                    		mDialog.endLoadingLogo();
		                    		mblnThreadStop = true;
									if (mthread_Proc != null && mthread_Proc.isAlive() == true)
										mthread_Proc.interrupt();
		                    		
		                    		mDialog.setOnClickListener_Negative(onDialogClick);
		                			mDialog.setOnClickListener_Positive(null);
		                			
		                			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
		    					}
		                    }
		    			}
					}
					// device online status broadcast
					else if(baRecv[2] == 118)
					{
						idata	= new CSTBCore(baRecv);
	                    idev6	= new CSTBCore.DeviceOnlineStatus(); idev6.Byte256ToPkg(idata.data);
	                    
	                    // Acts only when the report says offline and both MACs match this device;
	                    // it stops the loop and shows the error-4 dialog.
	                    if(idev6.is_online == 0 && mDevice.box_mac == idev6.identify.box_mac && mDevice.mac == idev6.identify.kit_mac)
    					{
	                    	mDialog.endLoadingLogo();
	                  		mblnThreadStop = true;
							if (mthread_Proc != null && mthread_Proc.isAlive() == true)
								mthread_Proc.interrupt();
									
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
									
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
    					}
					}
				break;
			}
		}
		
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv)
		{
			// Once shutdown has started, large-data traffic is dropped so the bridge is not
			// reopened.
			if(mblnIsExitMode == true) return;
			
			// On the video port, the data is either the ready packet or stream bytes. Data
			// arriving on the bridge port comes from the local player and is sent to the video
			// port, so the two branches together form a two-way relay.
			if(intPort == SERVER_VIDEO_PORT)
			{
				// A 262-byte packet with header bytes 36, 0, 105 signals readiness. The bridge is
				// created if it is missing, and in mode 1 message 4 starts the player. In mode 2
				// the player is started by S_SERVERCONNECT.
				if(baRecv.length == 262 && baRecv[0] == 36 && baRecv[1] == 0 &&  baRecv[2] == 105)
				{
					if(mintConnectMode > 0 && mTCPBridge == null)
					{
						mTCPBridge 	= new TCPBridge(SERVER_VIDEO_BRIDGR);
						mTCPBridge.setOnRecviceListener(onRecv);
					}
					
					if(mintConnectMode == 1)
						mHandler.sendEmptyMessage(4);
				}
				else
				{
					// Every other packet on the video port is stream data and is written into the
					// bridge for the local RTSP player; it is dropped if no bridge exists yet.
					if(mTCPBridge != null) mTCPBridge.write(baRecv);
				}
			}
			else if(intPort == SERVER_VIDEO_BRIDGR)
			{
				((CSTBNetClient)CSTBNetClient.getInstance()).dataLargeModeSend(SERVER_VIDEO_PORT, baRecv);
			}
		}
	};
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
	{
		@Override
		public void onLargeDataFail(String strIP, int intPort)
		{
			// Only a negative port counts as channel failure. Video is released and the loop is
			// sent through the stop sequence with mblnIsError set, so S_STOPLOCAL shows the
			// failure dialog instead of finishing.
			if(intPort < 0)
			{
				releaseVideo();
				
				mintState = S_SENDSTOP;
				mintThreadCount = 0;
				mblnIsError = true;
			}
		}
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType)
		{
			// Failures for a different node or node kind are ignored.
			if(nodeData == null) return;
			if(nodeData.mac != mNodeData.mac)
				return;
			if(mintNodeKind != kindType)
				return;
			
			mblnThreadStop = true;
			if (mthread_Proc != null && mthread_Proc.isAlive() == true)
				mthread_Proc.interrupt();
			
			closeExtraDataPort();
			
			// The player and the large-data channel are both torn down before the error is
			// reported, so no stream keeps running behind the dialog.
			if(mFFGL != null && mFFGL.isStart() == true)
			{
				mFFGL.stop();
			}
			mFFGL = null;
			
			// Adding 10000 marks an immediate report. Example: the first failure with code 3
			// starts the delayed handler; a second failure while mErrorUse is set becomes 10003,
			// and the dialog then shows the description for code 3. A code passed in as 10000 or
			// more is reported at once the same way.
			if(mErrorUse != null)
				errorType += 10000;
			
			if(errorType >= 10000)
			{
				mDialog.endLoadingLogo();
				errorType = errorType - 10000;
				
				mDialog.setOnClickListener_Negative(onDialogClick);
    			mDialog.setOnClickListener_Positive(null);
    			
    			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
			}
			else
			{
				// A new delayed handler starts only if none exists or the last one has ended. It
				// keeps the loading logo visible and gets the same listeners that were used for
				// connect.
				if(mErrorUse == null || mErrorUse.isAlive() == false)
				{
					if(mDialog.isLoadingLogoAlive() == false)
						mDialog.showLoadingLogo();
					
					long[] lngaDev = {mDevice.mac};
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserOnvifCamMedia.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
					mErrorUse.start();
				}
			}
		}
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType)
		{
			if(nodeData == null) return;
			
			// Clearing mErrorUse makes the next failure take the delayed path again instead of
			// reporting at once.
			mErrorUse = null;
			mDialog.endLoadingLogo();
			mNodeData = nodeData; mintNodeKind = kindType;
			
			ArrayList<CSTBDeviceInfo> listD = null;
			
			// Chooses the node's device list by kind, finds the entry with the same box MAC, kit
			// MAC and device id, and refreshes the live record and snapshot from it. Other kinds
			// leave listD null, and the search is skipped.
			if(kindType == 1)
				listD = mNodeData.lstLocalDevice;
			else if(kindType == 3)
				listD = mNodeData.lstExternalDevice;
			else if(kindType == 2)
				listD = mNodeData.lstServerDevice;
		
			if(listD != null)
			{
				for (CSTBDeviceInfo dev : listD)
				{
					if(dev.box_mac != mDevice.box_mac || dev.mac != mDevice.mac || dev.device_id != mDevice.device_id)
						continue;
					
					mDevice.importData(dev);
					mDevice_org = mDevice.copy();
					updateComponent();
					
					break;
				}
			}
			
			// Only connect types 2 and 3 continue; any other type ends in the error-mode dialog.
			int connectType = CSTBNetClient.getInstance().getConnectType();
			
			if(connectType == 2 || connectType == 3)
			{
				// An unauthorised server node must first be told to connect to the box; the 123
				// reply then moves the loop on to the start request.
				if(mintNodeKind == 2 && mNodeData.isServerAuth == false) mintState = S_SERVERCONNECTTOBOX;
				
				sendGetDeviceCommand();
				
				// The old thread is stopped and awaited before the shared flags and counter are
				// reset, so two loops never run against the same state.
				if(mthread_Proc != null && mthread_Proc.isAlive() == true)
				{
					mthread_Proc.interrupt();
					mblnThreadStop = true;
					while(mthread_Proc.isAlive() == true);
				}
				mthread_Proc = null;
				
				mblnThreadStop = false;
				mintThreadCount = 0;
				mthread_Proc = new Thread(mRunnable_Proc);
				mthread_Proc.start();
				
				setScreenLock(true);
			}
			else
			{
				// Any running loop is stopped before the error-mode dialog is shown, because its
				// button ends the activity.
				mblnThreadStop = true;
				if (mthread_Proc != null && mthread_Proc.isAlive() == true)
					mthread_Proc.interrupt();
				
				mDialog.setOnClickListener_Negative(onDialogClick);
    			mDialog.setOnClickListener_Positive(null);
    			
    			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
			}
		}
	};
	
	
	
	
	/**
	 * Back, home (forceEnd with -77), the settings screen (request 41), and the end of a press on
	 * any direction pad.
	 */
	View.OnClickListener onClick	= new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.imgBack_user_wificam_config:
					onBackPressed();
					break;
				case R.id.imgHome_user_wificam_config:
					forceEnd();
					break;	
				case R.id.imgSetup_user_wificam_config:
				{
					Intent it = new Intent(ActivityUserOnvifCamMedia.this, ActivityUserOnvifCamSetting.class);
					it.putExtra("DEVICE", 	mDevice);
					it.putExtra("NODE",   	mNodeData);
					it.putExtra("KIND", 	mintNodeKind);
					startActivityForResult(it, 41);
					
				}
					break;
				case R.id.llayoutDirLULand_user_wificam_config:
				case R.id.llayoutDirCULand_user_wificam_config:
				case R.id.llayoutDirRULand_user_wificam_config:
				case R.id.llayoutDirLCLand_user_wificam_config:
				case R.id.llayoutDirRCLand_user_wificam_config:
				case R.id.llayoutDirLDLand_user_wificam_config:
				case R.id.llayoutDirCDLand_user_wificam_config:
				case R.id.llayoutDirRDLand_user_wificam_config:
				case R.id.llayoutDirLU_user_wificam_config:
				case R.id.llayoutDirCU_user_wificam_config:
				case R.id.llayoutDirRU_user_wificam_config:
				case R.id.llayoutDirLC_user_wificam_config:
				case R.id.llayoutDirRC_user_wificam_config:
				case R.id.llayoutDirLD_user_wificam_config:
				case R.id.llayoutDirCD_user_wificam_config:
				case R.id.llayoutDirRD_user_wificam_config:
					
					// stop PTZ movement
					sendPTZCtrlAction((byte) 16);
					// A direction press has ended: action 16 stops movement and the pad image
					// returns to neutral. ACTION_DOWN in onTouch sent the start action.
					llayoutDirect.setBackgroundResource(R.drawable.img_ptz_direction_button); llayoutDirectLand.setBackgroundResource(R.drawable.img_ptz_direction_button);
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * On ACTION_DOWN this sends a direction action: 1 up, 2 down, 3 left, 4 right, 5 to 8 the
	 * diagonals. Only the four straight directions change the pad image.
	 */
	View.OnTouchListener onTouch = new View.OnTouchListener()
	{
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int vid = v.getId();
			
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				switch(vid)
				{
					case R.id.llayoutDirLULand_user_wificam_config:
					case R.id.llayoutDirLU_user_wificam_config:
						sendPTZCtrlAction((byte) 6);
						break;
					case R.id.llayoutDirCULand_user_wificam_config:
					case R.id.llayoutDirCU_user_wificam_config:
						sendPTZCtrlAction((byte) 1);
						llayoutDirect.setBackgroundResource(R.drawable.img_ptz_direction_button_up); llayoutDirectLand.setBackgroundResource(R.drawable.img_ptz_direction_button_up);
						break;
					case R.id.llayoutDirRULand_user_wificam_config:
					case R.id.llayoutDirRU_user_wificam_config:
						sendPTZCtrlAction((byte) 5);
						break;
					case R.id.llayoutDirLCLand_user_wificam_config:
					case R.id.llayoutDirLC_user_wificam_config:
						sendPTZCtrlAction((byte) 3);
						llayoutDirect.setBackgroundResource(R.drawable.img_ptz_direction_button_left); llayoutDirectLand.setBackgroundResource(R.drawable.img_ptz_direction_button_left);
						break;
					case R.id.llayoutDirRCLand_user_wificam_config:
					case R.id.llayoutDirRC_user_wificam_config:
						sendPTZCtrlAction((byte) 4);
						llayoutDirect.setBackgroundResource(R.drawable.img_ptz_direction_button_right); llayoutDirectLand.setBackgroundResource(R.drawable.img_ptz_direction_button_right);
						break;
					case R.id.llayoutDirLDLand_user_wificam_config:
					case R.id.llayoutDirLD_user_wificam_config:
						sendPTZCtrlAction((byte) 8);
						break;
					case R.id.llayoutDirCDLand_user_wificam_config:
					case R.id.llayoutDirCD_user_wificam_config:
						sendPTZCtrlAction((byte) 2);
						llayoutDirect.setBackgroundResource(R.drawable.img_ptz_direction_button_down); llayoutDirectLand.setBackgroundResource(R.drawable.img_ptz_direction_button_down);
						break;
					case R.id.llayoutDirRDLand_user_wificam_config:
					case R.id.llayoutDirRD_user_wificam_config:
						sendPTZCtrlAction((byte) 7);
						break;
					
				}
					
				break;
			}
			
			// Returning false leaves the event unconsumed, so the click listener still runs on
			// release and sends the stop action.
			return false;
		}
	};
	
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			forceEnd();
		}
	
	};
	
	/**
	 * Used by the media-failure dialogs. It finishes without setting a result, unlike
	 * onDialogClick, which goes through forceEnd with -77.
	 */
	DialogInterface.OnClickListener onDialogClickMediaErr = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			mblnIsExitMode = true;
			releaseVideo();
			mblnThreadStop = true;
			if (mthread_Proc != null && mthread_Proc.isAlive() == true)
				mthread_Proc.interrupt();
			
			finish();
		}
	
	};
	
	/**
	 * Fires when the loading logo outlives its timeout from message 5 (35 s for server nodes, 20 s
	 * otherwise) and shows a dialog whose button ends the activity.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut()
	{
		@Override
		public void onTimeout()
		{
			mDialog.endLoadingLogo();
			
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};
	
	FFGLRender.OnRenderStatusListener onRenderStatus = new FFGLRender.OnRenderStatusListener()
	{
		@Override
		public void onStart()
		{
		}

		@Override
		public void onExceptionFinish(int ErrorCode)
		{
			// Tells the bridge to accept a new connection after the player stops with an
			// exception.
			if(mTCPBridge != null) mTCPBridge.setNeedAccept();
		}

		@Override
		public void onCaptureFinish(Bitmap bmpCapture)
		{
			if(bmpCapture != null)
			{
				// Saves under the ScreenShot folder on external storage.
				String strFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "IOT490" + File.separator + "ScreenShot";
				
				int intPicCount = 0;
				// Looks for the first free index: if _0 and _1 already exist, the file is named
				// IOT490ScreenShot_2.png. The loop always ends, because it breaks at the first
				// missing name whether or not the write succeeds.
				while(true)
				{
					String strFileTmp = strFilePath + File.separator + "IOT490ScreenShot_" + Integer.toString(intPicCount) + ".png";
					
					if(CommonUtils.fileIsExists(strFileTmp) == false)
					{
						String strFileName = "IOT490ScreenShot_" + Integer.toString(intPicCount) + ".png";
						
						File dirMake = new File(strFilePath);
						if(dirMake.exists() == false)
							dirMake.mkdirs();
						
						File filePicture = new File(strFilePath, strFileName);
						
						try
						{
							FileOutputStream fos = new FileOutputStream(filePicture);
							if(fos != null)
							{
								try
								{
									// The stream is closed in the finally block even if compress
									// or flush throws.
									bmpCapture.compress(Bitmap.CompressFormat.PNG, 90, fos);
									fos.flush();
								}
								finally
								{
									fos.close();
								}
								
								// The saved path is stored in a field for the toast; message 1
								// moves the toast onto the main thread.
								mstrScreenShotFileName = filePicture.getPath();
								mHandler.sendEmptyMessage(1);
							}
						}
						 catch (FileNotFoundException e)
				         {
			                 e.printStackTrace();
			             }
						 catch (IOException e)
			             {
			                e.printStackTrace();
			             }
						
						break;
					}
					
					intPicCount++;
				}
			}
		}
	};
	
	
	/**
	 * Created on the main thread, so background loops and callbacks post their UI work here.
	 */
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 1 screenshot toast, 2 video failure with a black frame, 3 show (arg1 > 0) or hide
			// the media area, 4 startVideo, 5 loading logo with timeout, 6 end loading, 7
			// media-failure dialog.
			switch(msg.what)
			{
				case 1:
					Toast.makeText(getApplicationContext(), "Screenshot Save in" + mstrScreenShotFileName, Toast.LENGTH_SHORT).show();
					break;
				case 2:
				{
					Toast.makeText(getApplicationContext(), "Video Connect Fail", Toast.LENGTH_SHORT).show();	
					
					if(mGLFRenderer != null)
					{
						mGLFRenderer.setBlackScreen();
						mGLFRenderer.requestFresh();
					}
				}
					
					break;
				case 3:
					if(msg.arg1 > 0)
						llayoutMedia.setVisibility(View.VISIBLE);
					else
						llayoutMedia.setVisibility(View.INVISIBLE);
					
					break;
				case 4:
				
					startVideo();
					
					break;
				case 5:
					// The timeout listener must be set before the logo is shown so that the
					// timeout reaches onDialogTimeout.
					mDialog.setOnTimeOutListener(onDialogTimeout);
					
					if(mintNodeKind == 2)
		    			mDialog.showLoadingLogo(35 * 1000L);
					else
						mDialog.showLoadingLogo(20 * 1000L);
					
					break;
				case 6:
	    			mDialog.endLoadingLogo();
	    			break;
				case 7:
					
					mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
           			mDialog.setOnClickListener_Positive(null);
           			
           			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnFail));
					
					break;
				default:
					break;	
			}
		}
	};
	
	
	
	/**
	 * Session loop that sends requests according to mintState, sleeping 50 ms per tick (20 ms once
	 * shutdown begins).
	 */
	Runnable mRunnable_Proc = new Runnable()
	{
		@Override
		public void run()
		{
			int intTryCount = 0;
			long sleepTime = 50;
			
			// Ticks between resends. With 60 the counter goes 0 (send), 1 … 61, then resets, so a
			// server node gets a resend about every 62 ticks (about 3.1 s). With 25, others get
			// one every 27 ticks (about 1.35 s).
			if(mintNodeKind == 2)
				intTryCount = 60;
			else
				intTryCount = 25;
			
			while(Thread.interrupted() == false && mblnThreadStop == false)
			{
				switch(mintState)
				{
					// The loop idles until mblnIsExitMode is set, then begins the stop sequence;
					// onBackPressed sets S_SENDSTOP directly as well.
					case S_IDLE:
						if(mblnIsExitMode == true)
						{
							mintState = S_SENDSTOP;
							mintThreadCount = 0;
						}
						break;
					
					case S_SERVERCONNECTTOBOX:
						
						// A count of 0 means a send is due. The reply handler for 123 moves the
						// state on; until then the request repeats once per cycle.
						if(mintThreadCount > 0)
						{
							if(mintThreadCount > intTryCount)
							{
								mintThreadCount = 0;
							}
							else
								mintThreadCount++;
						}
						else
						{
							mintThreadCount++;
							sendServerConnectToBox(mNodeData);
							LogCollect.d(TAG, "server connect-to-box mac:" + mNodeData.mac);
						}
						
						break;
					
					case S_SERVERCONNECT:
					{
						CSTBCore icmd 	= new CSTBCore();
						icmd.command_type = 104;
						
						if(mintConnectMode == 2)
						{
							CSTBCore.AVRequestFromApp idev = new CSTBCore.AVRequestFromApp();
							idev.app_id = mClientLocal.getServerSerial();
							idev.box_mac = mDevice.box_mac;
							idev.kit_mac = mDevice.mac;
							
							icmd.data   = idev.PkgToByte256(); icmd.data_size = idev.size;
						}
						else if(mintConnectMode == 1)
						{
							CSTBCore.AVRequestUrl idev = new CSTBCore.AVRequestUrl();
							idev.box_mac = mDevice.box_mac;
							idev.kit_mac = mDevice.mac;
						}	
				    	
				    	// The first connection completes here. In mode 1, video waits for the
				    	// ready packet in onLargeDataRecv; other modes start it now through
				    	// message 4.
				    	mintState = S_IDLE;
				    	mintThreadCount = 0;
				    	mblnIsFirstConnectFinish = true;
				    	
				    	if(mintConnectMode != 1)
				    		mHandler.sendEmptyMessage(4);
					}
					break;
					
					case S_SENDVIDEOSTART:
						
						// Same resend cycle as connect-to-box. The loop stays here until a start
						// reply from onRecv changes the state.
						if(mintThreadCount > 0)
						{
							if(mintThreadCount > intTryCount)
							{
								mintThreadCount = 0;
							}
							else
								mintThreadCount++;
						}
						else
						{
							mintThreadCount++;
							
							CSTBCore icmd 	= new CSTBCore();
							icmd.command_type = 96;
							
							CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest();
							idev.identify.box_mac = mDevice.box_mac;
							idev.identify.kit_mac = mDevice.mac;
							idev.identify.device_id = mDevice.device_id;
							idev.identify.device_type = mDevice.main_type;
							// Request 6 starts the session. The request model is 1 for direct
							// mode, 2 for node mode and 0 for server mode; the stop request uses
							// the same mapping.
							idev.request = 6;
							idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserOnvifCamMedia.this).getBytes(), 24);
							
							// The local IP string is padded or cut to 24 bytes by Arrays.copyOf.
							if(mintConnectMode == 0)
								idev.request_model = 1;
							else if(mintConnectMode == 1)
								idev.request_model = 2;
							else
								idev.request_model = 0;
							
							icmd.data   = idev.PkgToByte256(); icmd.data_size = idev.size;
							
							CSTBNetClient mClient = ((CSTBNetClient)CSTBNetClient.getInstance());
							mClient.sendData(icmd.toByteArray());
						}
						
						break;
					
					case S_SENDSTOP:
							
						LogCollect.d(TAG, "S_SENDSTOP");
						releaseVideo();
					
						mintState = S_SENDSTOPVIDEO;
						mintThreadCount = 0;
						// Video is released first, then the loop speeds up to 20 ms ticks for the
						// rest of the shutdown.
						sleepTime = 20;
						
						break;
					case S_SENDSTOPVIDEO:
						{
							CSTBCore icmd 	= new CSTBCore();
				            icmd.command_type = 96;
				            
				            CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest();
							idev.identify.box_mac = mDevice.box_mac;
							idev.identify.kit_mac = mDevice.mac;
							idev.identify.device_id = mDevice.device_id;
							idev.identify.device_type = mDevice.main_type;
							// Request 7 ends the session. It is sent once, with no retry, before
							// moving on.
							idev.request = 7;
							idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserOnvifCamMedia.this).getBytes(), 24);
							
							if(mintConnectMode == 0)
								idev.request_model = 1;
							else if(mintConnectMode == 1)
								idev.request_model = 2;
							else
								idev.request_model = 0;
							
							icmd.data   = idev.PkgToByte256(); icmd.data_size = idev.size;
							
							CSTBNetClient mClient = ((CSTBNetClient)CSTBNetClient.getInstance());
							mClient.sendData(icmd.toByteArray());
							
							mintState = S_STOPLOCAL;
							
							LogCollect.d(TAG, "S_SENDSTOPVIDEO");
						}
						break;
					case S_STOPLOCAL:
						mintState = S_IDLE;
						mintThreadCount = 0;
						
						mblnThreadStop = true;
						mDialog.endLoadingLogo();
						
						// An error leaves the activity open with the media-failure dialog.
						// Otherwise the finish is marked normal, so onPause does not send a second
						// stop, and the activity finishes.
						if(mblnIsError)
						{
							mHandler.sendEmptyMessage(7);
							mblnThreadStop = true;
						}
						else
						{
							mblmIsNormalFinish = true;
							finish();
						}
						
						LogCollect.d(TAG, "S_STOPLOCAL");
						break;
				}
				
				// Checked before sleeping so that S_STOPLOCAL, or a stop set during the pass,
				// exits without another tick.
				if(mblnThreadStop) break;
				
				try
				{
					// An interrupt during sleep is swallowed; the next loop check sees the cleared
					// interrupt flag, so the stop is carried by mblnThreadStop.
					Thread.sleep(sleepTime);
				}
				catch (InterruptedException e)
				{
					
				}
			}
		}
	};
	
	Runnable mRunnable_Video = new Runnable()
	{
		@Override
		public void run()
		{
			// Video starts only when authentication is not needed or has succeeded. need 1 and ok
			// 0 give auth_ok 0 and XOR 1, so it fails; need 1 and ok 1 give XOR 0; need 0 always
			// gives 0.
			byte auth_ok = (byte)(mDevice.devOnvifCam.onvifcam_need_auth & mDevice.devOnvifCam.onvifcam_auth_ok);
			
			// An empty camera address or URL tail posts message 2 (failure toast and black screen)
			// instead of starting.
			if(!mDevice.devOnvifCam.onvifcam_address.equals("") && !mDevice.devOnvifCam.onvifcam_video_url_tail.equals("") && (mDevice.devOnvifCam.onvifcam_need_auth ^ auth_ok) == 0)
			{
				String strURL = mDevice.devOnvifCam.onvifcam_address;
				
				// Port 0 means the default RTSP port: address A becomes A:554, while port 8080
				// gives A:8080.
				if(mDevice.devOnvifCam.onvifcam_video_port == 0)
					strURL += ":554";
				else
					strURL += ":" + Short.toString(mDevice.devOnvifCam.onvifcam_video_port);
				
				// remote modes stream through the local bridge
				if(mintConnectMode > 0)
					strURL = "127.0.0.1:5999";
				
				// The extended tail is preferred when it is set, and the plain tail is the
				// fallback.
				String strVideoTail = mDevice.devOnvifCam.onvifcam_ext_video_url_lo;
				if(strVideoTail.equals("")) strVideoTail = mDevice.devOnvifCam.onvifcam_video_url_tail;
				
				if(!mDevice.devOnvifCam.onvifcam_login_name.equals("") && !mDevice.devOnvifCam.onvifcam_login_password.equals(""))
					strURL = "rtsp://" + mDevice.devOnvifCam.onvifcam_login_name + ":" + mDevice.devOnvifCam.onvifcam_login_password + "@" + strURL + "/" + strVideoTail;
				else
					strURL = "rtsp://" + strURL + "/" + strVideoTail;
				
				boolean blnIsStartOk;
				// A local copy guards against mFFGL being cleared on another thread between the
				// check and the call.
				FFRTSP ffgl = mFFGL;
				if(ffgl == null) return;
				// The second start argument is "8000000" in bridged modes and "4000000" in direct
				// mode; a false return posts message 2.
				if(mintConnectMode > 0)
					blnIsStartOk = ffgl.start(strURL, "8000000");
				else
					blnIsStartOk = ffgl.start(strURL, "4000000");
				
				if(blnIsStartOk == false)
				{
					mHandler.sendEmptyMessage(2);
				}
			}
			else
			{
				mHandler.sendEmptyMessage(2);
			}
		}
	};
	
	PowerManager.WakeLock mWakeLock = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Create Alpha
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		setContentView(R.layout.activity_user_onvifcam_media);
		mintThreadCount = 0;
		
		mblnIsError = false;
		mblnIsExitMode = false;
		mblnIsFirstConnectFinish = false;
		
		// Reads the launch extras: node, node kind and device. The device snapshot is taken only
		// when a device was passed.
		mintIsNotifyIn = getIntent().getIntExtra("FORCEMODE", 0);
		
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		if(mDevice != null) mDevice_org = mDevice.copy();
		
		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this, mDevice);
		mblnNeedReturnToMainPage = false;
		
		ImageView imgBack = 		(ImageView) 		findViewById(R.id.imgBack_user_wificam_config);
		ImageView imgHome = 		(ImageView) 		findViewById(R.id.imgHome_user_wificam_config);
		ImageView imgSetup = 		(ImageView) 		findViewById(R.id.imgSetup_user_wificam_config);
		
		txtDeviceName = 			(TextView) 			findViewById(R.id.textDeviceName_user_wificam_config);
		llayoutMedia = 				(LinearLayout)		findViewById(R.id.llayoutMedia_user_wificam_config);
		llayoutDirect = 			(LinearLayout)		findViewById(R.id.llayoutDirection_user_wificam_config);
		llayoutUp = 				(LinearLayout)		findViewById(R.id.llayoutDirCU_user_wificam_config);
		llayoutDown = 				(LinearLayout)		findViewById(R.id.llayoutDirCD_user_wificam_config);
		llayoutLeft = 				(LinearLayout)		findViewById(R.id.llayoutDirLC_user_wificam_config);
		llayoutRight = 				(LinearLayout)		findViewById(R.id.llayoutDirRC_user_wificam_config);
		
		llayoutLU = 				(LinearLayout)		findViewById(R.id.llayoutDirLU_user_wificam_config);
		llayoutLD = 				(LinearLayout)		findViewById(R.id.llayoutDirLD_user_wificam_config);
		llayoutRU = 				(LinearLayout)		findViewById(R.id.llayoutDirRU_user_wificam_config);
		llayoutRD = 				(LinearLayout)		findViewById(R.id.llayoutDirRD_user_wificam_config);
		
		llayoutDirectLand = 		(LinearLayout)		findViewById(R.id.llayoutDirectionLand_user_wificam_config);
		llayoutUpLand = 			(LinearLayout)		findViewById(R.id.llayoutDirCULand_user_wificam_config);
		llayoutDownLand = 			(LinearLayout)		findViewById(R.id.llayoutDirCDLand_user_wificam_config);
		llayoutLeftLand = 			(LinearLayout)		findViewById(R.id.llayoutDirLCLand_user_wificam_config);
		llayoutRightLand = 			(LinearLayout)		findViewById(R.id.llayoutDirRCLand_user_wificam_config);
		
		llayoutLULand = 			(LinearLayout)		findViewById(R.id.llayoutDirLULand_user_wificam_config);
		llayoutLDLand = 			(LinearLayout)		findViewById(R.id.llayoutDirLDLand_user_wificam_config);
		llayoutRULand = 			(LinearLayout)		findViewById(R.id.llayoutDirRULand_user_wificam_config);
		llayoutRDLand = 			(LinearLayout)		findViewById(R.id.llayoutDirRDLand_user_wificam_config);
		
		rlayoutTitle = 				(RelativeLayout)	findViewById(R.id.rlayoutTitle_user_wificam_config);
		rlayoutMediaFrame = 		(RelativeLayout)	findViewById(R.id.rlayoutMediaFrame_user_wificam_config);
		rlayoutMediaMargin = 		(RelativeLayout)	findViewById(R.id.rlayoutMediaMargin_user_wificam_config);
		llayoutBottomTool = 		(LinearLayout)	findViewById(R.id.llayoutBottomTool_user_wificam_config);
		
		// Connect mode: no device gives 0 and a server node gives 2. An external node gives 1. An
		// access point whose name starts with "SK-" gives 0. Otherwise, if the local mask string
		// is empty or the camera address does not start with it, the result is 1, else 0.
		if(mDevice == null)
		{
			mintConnectMode = 0;
		}
		else if(mintNodeKind == 2)
		{
			mintConnectMode = 2;
		}
		else
		{
			String strSSIDName = CommonUtils.getApName(getApplicationContext());
			String strLoaclMask = CommonUtils.getLocalIpMaskAddress(getApplicationContext());
			
			if(mintNodeKind == 3)
			{
				mintConnectMode = 1;
			}
			else if(strSSIDName.startsWith("SK-"))
			{
				mintConnectMode = 0;
			}
			else if(strLoaclMask.equals("") || !mDevice.devOnvifCam.onvifcam_address.startsWith(strLoaclMask))
			{
				mintConnectMode = 1;
			}
			else
				mintConnectMode = 0;
		}
		
		// The loop starts at the start request; onConnectComplete may override this with
		// S_SERVERCONNECTTOBOX.
		mintState = S_SENDVIDEOSTART;
		mClientLocal = new CSTBLocalClient(getApplicationContext());
		
		// Kind 0 shows a fixed name, because updateComponent would read the device record.
		if(mintNodeKind == 0)
		{
			txtDeviceName.setText("示範1號");
		}
		else
		{
			updateComponent();
		}
		
		imgBack.setClickable(true); 		imgBack.setOnClickListener(onClick);
		imgHome.setClickable(true); 		imgHome.setOnClickListener(onClick);
		imgSetup.setClickable(true);		imgSetup.setOnClickListener(onClick);
		
		// Each pad cell gets both listeners: touch sends the direction when pressed, and click
		// sends the stop when released.
		llayoutUp.setClickable(true); 		llayoutUp.setOnClickListener(onClick);			llayoutUp.setOnTouchListener(onTouch);
		llayoutDown.setClickable(true);		llayoutDown.setOnClickListener(onClick);		llayoutDown.setOnTouchListener(onTouch);
		llayoutLeft.setClickable(true);		llayoutLeft.setOnClickListener(onClick);		llayoutLeft.setOnTouchListener(onTouch);
		llayoutRight.setClickable(true);	llayoutRight.setOnClickListener(onClick);		llayoutRight.setOnTouchListener(onTouch);
		
		llayoutLU.setClickable(true); 		llayoutLU.setOnClickListener(onClick);			llayoutLU.setOnTouchListener(onTouch);
		llayoutLD.setClickable(true);		llayoutLD.setOnClickListener(onClick);			llayoutLD.setOnTouchListener(onTouch);
		llayoutRU.setClickable(true);		llayoutRU.setOnClickListener(onClick);			llayoutRU.setOnTouchListener(onTouch);
		llayoutRD.setClickable(true);		llayoutRD.setOnClickListener(onClick);			llayoutRD.setOnTouchListener(onTouch);
		
		llayoutUpLand.setClickable(true); 		llayoutUpLand.setOnClickListener(onClick);			llayoutUpLand.setOnTouchListener(onTouch);
		llayoutDownLand.setClickable(true);		llayoutDownLand.setOnClickListener(onClick);		llayoutDownLand.setOnTouchListener(onTouch);
		llayoutLeftLand.setClickable(true);		llayoutLeftLand.setOnClickListener(onClick);		llayoutLeftLand.setOnTouchListener(onTouch);
		llayoutRightLand.setClickable(true);	llayoutRightLand.setOnClickListener(onClick);		llayoutRightLand.setOnTouchListener(onTouch);
		
		llayoutLULand.setClickable(true); 		llayoutLULand.setOnClickListener(onClick);			llayoutLULand.setOnTouchListener(onTouch);
		llayoutLDLand.setClickable(true);		llayoutLDLand.setOnClickListener(onClick);			llayoutLDLand.setOnTouchListener(onTouch);
		llayoutRULand.setClickable(true);		llayoutRULand.setOnClickListener(onClick);			llayoutRULand.setOnTouchListener(onTouch);
		llayoutRDLand.setClickable(true);		llayoutRDLand.setOnClickListener(onClick);			llayoutRDLand.setOnTouchListener(onTouch);
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Kind 0 never connects. Every other resume resets the session flags and reconnects, since
		// onPause disconnects.
		if(mintNodeKind == 0)
			return;
		
		mblmIsNormalFinish = false;
		mblnIsError = false;
		mblnThreadStop = false;
		mblnIsFirstConnectFinish = false;
		mintThreadCount = 0;
		
		// Connecting is asynchronous; the session loop starts only from onConnectComplete.
		if(mDevice != null) mintState = S_SENDVIDEOSTART;
		
		mRecNotify.startReceive();
		
		long[] lngaDev = {mDevice.mac};
		
		// FORCEMODE 2 uses the overload with the extra argument 1; other values use the plain
		// connect.
		if(mintIsNotifyIn == 2)
			((CSTBNetClient)CSTBNetClient.getInstance()).connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus, 1);	
		else
			((CSTBNetClient)CSTBNetClient.getInstance()).connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Returning here without a result from a child activity in between finishes with -77,
		// which forceEnd and onActivityResult also use.
		if(mblnNeedReturnToMainPage == true)
		{
			setResult(-77);
			finish();
		}
		else
		{
			mblnNeedReturnToMainPage = true;
			
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Clears the notification posted for this device, keyed by its MAC cast to int, or id
			// 1 when no device is known.
			if(mDevice != null)
				notificationManager.cancel((int)mDevice.mac);
			else
				notificationManager.cancel(1);
			
			if(mintNodeKind != 0)
				updateComponentStatus();
		}
			
	}

	@Override
	protected void onPause()
	{	
		super.onPause();	
		
		if(mintNodeKind == 0)
			return;
		
		try
		{
			setScreenLock(false);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
        }
		
		// If the stop sequence did not already finish the session, a stop request (request 7) is
		// sent here so the box ends the stream when the screen is left.
		if(mblmIsNormalFinish == false)
		{
			CSTBCore icmd 	= new CSTBCore();
			CSTBNetClient mClient = ((CSTBNetClient)CSTBNetClient.getInstance());
			
			icmd.command_type 		= 96;
			
			CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest();
			
			idev.identify.box_mac = mDevice.box_mac;
			idev.identify.kit_mac = mDevice.mac;
			idev.identify.device_id = mDevice.device_id;
			idev.identify.device_type = mDevice.main_type;
			idev.request = 7;
			idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserOnvifCamMedia.this).getBytes(), 24);
			
			if(mintConnectMode == 0)
				idev.request_model = 1;
			else if(mintConnectMode == 1)
				idev.request_model = 2;
			else
				idev.request_model = 0;
			
			icmd.data   = idev.PkgToByte256(); 
			
			icmd.data_size = idev.size;
			byte[] iData = icmd.toByteArray();
			mClient.sendData(iData);
		}
	
		mDialog.endLoadingLogo();
		
		// Stops video and the loop without finishing; onResume can restart everything afterwards.
		forceEnd(0, false);
		closeExtraDataPort();
		
		// The player, channel, connection, receiver and delayed error handler are all released
		// here, so a later onResume starts with nothing left over.
		if(mFFGL != null && mFFGL.isStart() == true)
			mFFGL.stop();
		
		mFFGL = null;
		
		((CSTBNetClient)CSTBNetClient.getInstance()).disconnect();
			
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
		
		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Kind 0, or a recorded error, leaves at once. Otherwise the first press only starts the
		// stop sequence, which finishes the activity itself, and a second press after that leaves
		// directly.
		if(mintNodeKind == 0 || mblnIsError)
		{
			super.onBackPressed();
			return;
		}
		
		if(mblnIsExitMode)
		{
			super.onBackPressed();
		}
		else
		{
			LogCollect.d(TAG, "onBackPressed");
			
			// The loop picks this up on its next tick and runs the stop sequence, which ends with
			// finish.
			mintState = S_SENDSTOP;
			mintThreadCount = 0;
			mblnIsExitMode = true;
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	
		// Codes of -77 or below from a child are passed on up through forceEnd, which finishes
		// this activity with the same code.
		if(resultCode <= -77)
		{
			forceEnd(resultCode, true);
			return;
		}
		
		// Clearing the flag lets the next onStart treat this as a return from a child instead of a
		// restart.
		mblnNeedReturnToMainPage = false;
		
		switch(requestCode)
		{
			case 41:
				if(data != null && resultCode == RESULT_OK)
				{
					// A setting screen that returns OK replaces the device record and resets the
					// snapshot to match it.
					CSTBDeviceInfo info = (CSTBDeviceInfo)data.getExtras().getSerializable("DEVICE");
					mDevice = info;
					mDevice_org = mDevice.copy();
				}
				
				break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Only a real orientation change rebuilds the layout.
		if(oldOrientation != newConfig.orientation)
		{
			int orientation = newConfig.orientation;
    		
			updateComponentStatus();
			oldOrientation = newConfig.orientation;
		}
	}
	
	private void saveScreenShotPic(View view, int width, int height, String strFileName)
	{
		if(view == null || width <= 0 || height <= 0 || strFileName.equals("")) return;
		
		view.buildDrawingCache();
		
		Bitmap bmpSS = view.getDrawingCache();
		
		if(bmpSS != null)
		{
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(strFileName);
				
				if(fos != null)
				{
					bmpSS.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
					fos.close();
		
					mHandler.sendEmptyMessage(1);
				}
		
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Screenshot Fail", Toast.LENGTH_SHORT).show();
			} catch (IOException e)
			{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Screenshot Fail", Toast.LENGTH_SHORT).show();
			} finally
			{
				FileUtils.closeQuietly(fos);
			}
			
			view.destroyDrawingCache();
		}  
	}
	
	/**
	 * Runs only when no player exists or it is not started. The media area is rebuilt, the bridge
	 * is started in bridged modes, and the renderer view is attached before the stream thread
	 * opens the URL.
	 */
	private boolean startVideo()
	{
		if(mFFGL == null || mFFGL.isStart() == false)
		{
			llayoutMedia.removeAllViews();
			
			// The bridge must be listening before mRunnable_Video points the player at the
			// loopback port.
			if(mintConnectMode > 0)
			{
				if(mTCPBridge == null)
				{
					mTCPBridge 	= new TCPBridge(SERVER_VIDEO_BRIDGR);
					mTCPBridge.setOnRecviceListener(onRecv);
				}
				
				mTCPBridge.start();
			}
			
			if(mGLFRenderer == null)
				 mGLFRenderer = new FFGLRender();
			
			if(mFFGL == null)
				mFFGL = new FFRTSP(mGLFRenderer, null, 0);
			
			mGLFRenderer.createRender(getApplicationContext());
			mGLFRenderer.setStatusListener(onRenderStatus);

			llayoutMedia.addView(mGLFRenderer.getView());
			mGLFRenderer.requestFresh();

			// Opening the stream happens off the main thread; its failure comes back as message 2.
			new Thread(mRunnable_Video).start();
		}
		
		return true;
	}
	
	/**
	 * Stops the bridge in bridged modes and stops the player. The field is then set to null, so
	 * startVideo builds a fresh FFRTSP.
	 */
	private void releaseVideo()
	{
		if(mintConnectMode > 0 && mTCPBridge != null) mTCPBridge.stop();
		
		if(mFFGL != null && mFFGL.isStart() == true)
		{
			mFFGL.stop();
		}
		
		mFFGL = null;
	}
	
	/**
	 * Mode 2 opens the channel to the server address for the node's serverSrcNo. Mode 1 opens it
	 * to the node's external IP for kind 3, or to its local IP otherwise. Mode 0 opens nothing.
	 */
	private void openExtraDataPortVideo()
	{
		String strIP;
		CSTBNetClient mClient = ((CSTBNetClient)CSTBNetClient.getInstance());
		
		if(mintConnectMode == 2)
		{
			strIP = mClient.getServerIP(mNodeData.serverSrcNo);
			mClient.dataLargeModeOpen((byte)0, strIP, SERVER_VIDEO_PORT);
		}
		else if(mintConnectMode == 1)
		{
			if(mintNodeKind == 3)
				mClient.dataLargeModeOpen((byte)0, mNodeData.externalIP, SERVER_VIDEO_PORT);
			else 
				mClient.dataLargeModeOpen((byte)0, mNodeData.localIP, SERVER_VIDEO_PORT);
		}
	}
	
	/**
	 * Direct mode has no channel or bridge, so nothing is closed there.
	 */
	private void closeExtraDataPort()
	{
		CSTBNetClient mClient = ((CSTBNetClient)CSTBNetClient.getInstance());
		
		if(mintConnectMode > 0)
		{
			mClient.dataLargeModeClose(SERVER_VIDEO_PORT);
			
			if(mTCPBridge != null) mTCPBridge.stop();
		}
	}
	
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node)
	{
		if(node != null)
		{
			// Command 122 carries the 8-byte node MAC and is sent to the node's server. For MAC
			// 0x112233445566, data[0] is 0x66, data[5] is 0x11, and data[6] and data[7] are 0.
			CSTBCore icmd 	= new CSTBCore();
	        icmd.command_type = 122;
	        icmd.data_size = 8;
	        
	        long thisMac = node.mac;
	        
	        // MAC in little-endian byte order
	        icmd.data[0] = (byte)(thisMac & 0xFF); 			thisMac >>= 8;
	        icmd.data[1] = (byte)(thisMac & 0xFF); 			thisMac >>= 8;
	        icmd.data[2] = (byte)(thisMac & 0xFF); 			thisMac >>= 8;
	        icmd.data[3] = (byte)(thisMac & 0xFF); 			thisMac >>= 8;
	        icmd.data[4] = (byte)(thisMac & 0xFF); 			thisMac >>= 8;
	        icmd.data[5] = (byte)(thisMac & 0xFF); 			thisMac >>= 8;
	        icmd.data[6] = (byte)(thisMac & 0xFF); 			thisMac >>= 8;
	        icmd.data[7] = (byte)(thisMac & 0xFF);
	        
	        CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
		}
	}
	
	private void sendGetDeviceCommand()
	{
		if(mintNodeKind == 0)
			return;
		
		CSTBCore icmd 	= new CSTBCore();
        icmd.command_type = 27;
        
        CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
        
        // Asks for the device list of this box. kit MAC, type and id 0 are sent, and the setting
        // reports come back through onRecv.
        idev.box_mac =  mNodeData.mac;
        idev.kit_mac = 0;
        idev.device_type = 0;
        idev.device_id = 0;
        
        icmd.data   = idev.PkgToByte256(); icmd.data_size = idev.size;
        byte[] baTmp = icmd.toByteArray();
        
        CSTBNetClient mClient = ((CSTBNetClient)CSTBNetClient.getInstance());
        mClient.sendData(baTmp);
	}
	
	/**
	 * Sends command -80 for this device. The action byte comes from the pad, command_type is 1 and
	 * value is 1.
	 */
	private void sendPTZCtrlAction(byte action)
	{
		CSTBCore icmd 	= new CSTBCore(); 
        icmd.command_type = -80;
        
        CSTBCore.OnvifCameraPTZAction idev = new CSTBCore.OnvifCameraPTZAction();
        idev.identify.box_mac = mDevice.box_mac;
        idev.identify.kit_mac = mDevice.mac;
        idev.identify.device_id = mDevice.device_id;
        idev.identify.device_type = mDevice.main_type;
        
        idev.command_type = 1;
        idev.command = action;
        idev.value = 1;
        
        icmd.data   = idev.PkgToByte256(); icmd.data_size = idev.size;
        byte[] baTmp = icmd.toByteArray();
        
        ((CSTBNetClient)CSTBNetClient.getInstance()).sendData(baTmp);
	}
	
	/**
	 * Shows the live record's name; callers refresh mDevice before calling.
	 */
	private void updateComponent()
	{
		txtDeviceName.setText(mDevice.name);
	}
	
	/**
	 * Releases video and stops the loop. With isFinish, it also blocks large-data handling, sets
	 * the result and finishes; onPause calls it with false to stop without finishing.
	 */
	private void forceEnd(int endCode, boolean isFinish)
	{
		if(isFinish) mblnIsExitMode = true;
		
		releaseVideo();
		mblnThreadStop = true;
		if (mthread_Proc != null && mthread_Proc.isAlive() == true)
			mthread_Proc.interrupt();
		
		if(isFinish)
		{
			setResult(endCode);
			finish();
		}
	}
	
	private void forceEnd()
	{
		forceEnd(-77, true);
	}
	
	private void setScreenLock(boolean islock)
	{
		if(islock)
		{
			// Any lock still held is released first, so at most one wake lock is held; it keeps
			// the screen bright while the session runs.
			if(mWakeLock != null && mWakeLock.isHeld())
				mWakeLock.release();
			mWakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock
					(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,  
			         "MyWakelockTag"); 
			
			mWakeLock.acquire();
		}
		else
		{
			if(mWakeLock != null)
				mWakeLock.release();
		}
	}
	
	/**
	 * Portrait is decided by comparing screen width and height: for example, 1080 by 1920 counts
	 * as portrait.
	 */
	private boolean getIsHandset() 
	{
		 DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		 int vWidth = dm.widthPixels;
		 int vHeight = dm.heightPixels;
		 
		 return (vWidth < vHeight);
	}
	
	/**
	 * Portrait shows the title, the bottom toolbar and the framed media area. Landscape hides them
	 * and shows the landscape pad over a black full-size frame.
	 */
	private void updateComponentStatus()
	{
		boolean blnIsHandset = getIsHandset();
		
		if(blnIsHandset)
		{
			llayoutDirectLand.setVisibility(View.GONE);
			
			txtDeviceName.setVisibility(View.VISIBLE);
			rlayoutTitle.setVisibility(View.VISIBLE);

			rlayoutMediaMargin.setVisibility(View.VISIBLE);
			llayoutBottomTool.setVisibility(View.VISIBLE);
			
			rlayoutMediaFrame.setBackgroundResource(R.drawable.img_doorbell_media_screen);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)rlayoutMediaFrame.getLayoutParams();
			
			if(lp != null)
			{
				// Margins in dp are converted to pixels. Height 0 with weight 0.7 gives the frame
				// 70% of the parent's spare height.
				lp.leftMargin = (int)ScreenUtils.convertDpToPixel(20, getApplicationContext());
				lp.rightMargin = (int)ScreenUtils.convertDpToPixel(18, getApplicationContext());
				
				lp.height = 0;
				
				lp.weight = 0.7f;
				
				rlayoutMediaFrame.setLayoutParams(lp);
			}
		}
		else
		{
			txtDeviceName.setVisibility(View.GONE);
			rlayoutTitle.setVisibility(View.GONE);

			rlayoutMediaMargin.setVisibility(View.GONE);
			llayoutBottomTool.setVisibility(View.GONE);
			
			llayoutDirectLand.setVisibility(View.VISIBLE);
			
			rlayoutMediaFrame.setBackgroundResource(R.drawable.img_background_black);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)rlayoutMediaFrame.getLayoutParams();
			
			if(lp != null)
			{
				// Height -1 is MATCH_PARENT. Weight 0 drops the portrait share, and the negative
				// pixel margins stretch the frame 10 px past each edge.
				lp.height = -1;
				lp.weight = 0;
				
				lp.setMargins(-10, -10, -10, -10);
				
				rlayoutMediaFrame.setLayoutParams(lp);
			}
		}
	}
}
