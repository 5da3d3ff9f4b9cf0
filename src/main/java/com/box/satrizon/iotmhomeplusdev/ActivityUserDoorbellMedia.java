/*
 * Runs a live doorbell session screen. It connects to a device node through the CSTBNetClient
 * singleton, negotiates video and audio with the doorbell through command 0x60 requests driven by
 * a polling state machine, and plays RTSP video through FFRTSP while moving 8 kHz PCM audio
 * between the microphone, the network and the speaker. Network callbacks (onRecv, onStatus) and UI
 * events change the shared volatile mintState, and mRunnable_Proc polls it about every 50 ms to
 * send or resend the matching request. Setup normally goes from video start to audio listen to a
 * stream registration step and then idle, and stopping runs stop-video, stop-audio and a local
 * teardown that finishes the page. All worker threads share the mblnThreadStop flag and are
 * stopped together by forceEnd and the error paths.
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
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import com.box.satrizon.netservice.utility.DeviceLocalData;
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
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The wake lock lint is suppressed because setScreenLock acquires a screen wake lock without a
 * timeout, which onPause later releases through setScreenLock(false).
 */
@SuppressLint("Wakelock")
public class ActivityUserDoorbellMedia extends Activity
{
	public static final String TAG = "ActivityUserDoorbellMedia";
	
	public static final int SERVER_VIDEO_BRIDGR = 5999;

//*	From Device: Audio Send Port
	public static final int SOUND_PORT_K2A 		= 5172;
//* To Device: Audio Listen Port
	public static final int SOUND_PORT_A2K 		= 5173;
//*	From Server: Audio Send Port
	public static final int SERVER_SOUND_PORT_K2A 		= 51499;
//* To Server: Audio Listen Port
	public static final int SERVER_SOUND_PORT_A2K 		= 51498;
//*** To/From Server: Video Port
	public static final int SERVER_VIDEO_PORT	= 51501;
	
	/**
	 * States of the mRunnable_Proc machine. Setup runs S_SENDVIDEOSTART, S_SENDAUDIOLISTEN,
	 * S_SERVERCONNECT and then S_IDLE, with S_SERVERCONNECTTOBOX first on an unauthorised server
	 * node. Stopping walks S_SENDSTOP, S_SENDSTOPVIDEO, S_SENDSTOPAUDIO and S_STOPLOCAL, one step
	 * per loop pass.
	 */
	public static final int S_IDLE 				= 0;
	public static final int S_SERVERCONNECTTOBOX= 1;
	public static final int S_SERVERCONNECT 	= 2;
	public static final int S_SENDVIDEOSTART 	= 3;
	public static final int S_SENDAUDIOLISTEN 	= 4;
	public static final int S_SENDAUDIOTALK 	= 5;
	public static final int S_SENDSTOP 			= 6;
	public static final int S_SENDSTOPVIDEO 	= 7;
	public static final int S_SENDSTOPAUDIO 	= 8;
	public static final int S_STOPLOCAL 		= 9;
	
	/**
	 * Device types accepted from the setting returns (0x1C/0x42 and 0xB3/0xBA). A packet whose
	 * device_type is not in this list is ignored.
	 */
	public static final short[] TARGETDEVTYPES = {7, 301, 10, 26, 28};
	
	/**
	 * Node passed in as the NODE extra. onConnectComplete replaces it with the connected node, and
	 * its mac is used to match server results and connect failures.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Doorbell being shown. Its macs, id and type fill every 0x60 request, and its doorbell URLs
	 * feed the audio ports and the RTSP address.
	 */
	CSTBDeviceInfo 	mDevice;
	/**
	 * Snapshot of the last applied device state. Incoming setting packets are matched against its
	 * identity fields and applied only when compare does not return true against it.
	 */
	CSTBDeviceInfo 	mDevice_org;
	/**
	 * Connection kind from the KIND extra. Values 1, 3 and 2 select the local, external or server
	 * device list and user role, and 0 skips all networking in the lifecycle methods.
	 */
	private int	mintNodeKind;
	private CSTBLocalClient mClientLocal;
	private DialogUtils 	mDialog;
	private ErrorMessageDelayHandler mErrorUse;
	/**
	 * Current step of the mRunnable_Proc machine. It is written from network callbacks, touch
	 * handlers and the state thread itself, which is why it is volatile.
	 */
	private volatile int mintState; 
	/**
	 * Retry counter for the current state. Setting it to 0 together with a new state makes the
	 * next pass send that state's command at once.
	 */
	private volatile int mintThreadCount;
	/**
	 * Pass counter in mRunnable_Audio while not talking. Each time it is 0 the speaker track is
	 * stopped and flushed. Releasing the talk button sets it to -1, so this happens on the second
	 * pass after release, and otherwise it wraps from 1001 to 0.
	 */
	private volatile int mintThreadCount_delaytalk;
	/**
	 * FORCEMODE extra. The value 2 makes onResume call connect with the extra trailing argument 1.
	 */
	private int mintIsNotifyIn;
	private	Receive_Foreground mRecNotify; 
	
	private String mstrScreenShotFileName;
	/**
	 * Set by the first onStart. A later onStart that still finds it true ends the page with result
	 * -77, and onActivityResult clears it for ordinary child results.
	 */
	private boolean mblnNeedReturnToMainPage;
	private boolean mblnIsTalk;
	private boolean mblnIsError;
	private boolean mblnIsExitMode;
	/**
	 * False until S_SERVERCONNECT has run once in this resume. A later audio-listen grant then
	 * goes straight to S_IDLE instead of repeating the registration step.
	 */
	private boolean mblnIsFirstConnectFinish;
	/**
	 * Shared stop flag for every worker loop. The loops check it besides the interrupt status,
	 * because catching InterruptedException from sleep clears that status.
	 */
	private boolean mblnThreadStop;
	/**
	 * Set when the setting page returns a device. The next onConnectComplete then keeps that
	 * device instead of overwriting it from the node's list, and clears the flag.
	 */
	private boolean mblnIsSkipUpdateDev;
	/**
	 * Set when a switch toggle sends its action command. The next 0x1C/0x42 setting return takes
	 * the switch status from mDevice_org once and clears the flag.
	 */
	private boolean mblnIsSendButton;
	
	/**
	 * Set only when S_STOPLOCAL completes without error. onPause then skips resending the
	 * stop-video and stop-audio requests.
	 */
	private boolean mblmIsNormalFinish;
	/**
	 * Playing time before auto-pause, in units of 110 passes of mRunnable_VideoTime. The value 255
	 * means no limit (toggle checked), and 0 pauses at once.
	 */
	private volatile int mintVideoTime;
	private int mintDefaultVideoTime;
	/**
	 * Passes counted while playing, toward the mintVideoTime limit. The second counter counts
	 * passes while paused, toward releasing the player after 450 of them.
	 */
	private int mintThreadVideoTimeCount;
	private int mintThreadVideoTimeCount2;
	private boolean mblnIsPause;
	/**
	 * Mode 0 sends audio straight to the doorbell audio URL on the device ports. Mode 1 uses the
	 * box's external or local IP on the server ports, and mode 2 uses the server address. Only
	 * modes 1 and 2 carry video through mTCPBridge.
	 */
	private int mintConnectMode;
	
	private FFRTSP mFFGL;
	private FFGLRender mGLFRenderer;
	/**
	 * Created only when mintConnectMode is above 0. Its listener is onRecv, whose
	 * SERVER_VIDEO_BRIDGR branch forwards bridge data to the server video port.
	 */
	private TCPBridge mTCPBridge;
	
	private AudioRecord mAudioRecord;
	private AudioTrack mAudioTrack;
	/**
	 * Recorder buffer size in bytes, twice the platform minimum. mRunnable_Audio reads chunks of
	 * this size and stays idle while the value is 100 or less.
	 */
	private int mintRecordBufSize;
	/**
	 * Incoming speaker chunks from the audio receive ports. onLargeDataRecv fills it, and
	 * mRunnable_AudioTrack drains one chunk per pass.
	 */
	private volatile ConcurrentLinkedQueue<byte[]> mqueueSoundData;
	
	private Thread mthread_Proc;
	private Thread mthread_VideoTime;
	private Thread mthread_Audio;
	private Thread mthread_AudioTrack;
	private Thread mthread_DelayShowLoading;
	
	/**
	 * Mac of the roller shutter last targeted by triggleRollerShutterSW2.
	 */
	private long mlngRSMac = 0L;
	private boolean mblnRSSW = false;
	
	/**
	 * Handles command packets and raw stream data from CSTBNetClient. Packets for another
	 * connection kind are dropped first. Byte 1 selects the group, of which only 0 is handled, and
	 * byte 2 selects the command named in each inline heading.
	 */
	CSTBNetClient.OnRecviceListener onRecv =  new CSTBNetClient.OnRecviceListener()
	{
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no)
		{
			if(kindType != mintNodeKind)
				return;
			
			// Local and external kinds need node data. A server-kind packet passes even with null
			// node data.
			if(kindType == 1 && nodeData == null)
				return;
			if(kindType == 3 && nodeData == null)
				return;
			switch(baRecv[1])
			{
				case 0:
				{
					//*
					//* Device Setting Return: 1C(短) or 42(長)
					//*
					if(baRecv[2] == (byte)0x1C || baRecv[2] == (byte)0x42)
					{
						// Decodes the 256-byte payload into a doorbell setting. When a snapshot
						// exists, a packet whose box mac, kit mac or device id differs from
						// mDevice_org is dropped.
						CSTBCore iCore = new CSTBCore(baRecv);
						CSTBCore.DoorBellDeviceSetting idev = new CSTBCore.DoorBellDeviceSetting();
						idev.Byte256ToPkg(iCore.data);
						if(mDevice_org != null)
						{
							if(idev.identify.box_mac != mDevice_org.box_mac ||
							   idev.identify.kit_mac != mDevice_org.mac ||
							   idev.identify.device_id != mDevice_org.device_id)
								break;
						}
						// Only types listed in TARGETDEVTYPES are accepted. For example type 301
						// passes, and any type not in the list breaks out here.
						boolean blnIsNotThisType = true;
						for(int i=0;i<TARGETDEVTYPES.length;i++)
						{
							if(idev.identify.device_type == TARGETDEVTYPES[i])
							{
								blnIsNotThisType = false;
								break;
							}
						}
						if(blnIsNotThisType)
							break;
						CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
						iPkg.importPKG(idev);
						if(mDevice_org != null)
						{
							// The first return after a switch command takes the switch status from
							// mDevice_org. The returned packet therefore cannot overwrite what the
							// user just chose.
							if(mblnIsSendButton)
							{
								iPkg.devDoorBell.dbell_sw_status = mDevice_org.devDoorBell.dbell_sw_status;
								mblnIsSendButton = false;
							}
							// When compare returns true the packet is not applied. Otherwise
							// mDevice takes the packet, mDevice_org becomes a fresh copy of it,
							// and the views refresh.
							if(iPkg.compare(mDevice_org, idev.identify.device_type))
								break;
							mDevice.importPKG(idev);
							mDevice_org = mDevice.copy();
							updateComponent();
						}
					}
					//*
					//* 0x69: Result Return
					//*
					else if(baRecv[2] == (byte)0x69)
					{
						CSTBCore iCore = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();				
						idev.Byte256ToPkg(iCore.data);
					}
					//*
					//* B3 or BA: Device Extra Setting Return
					//*
					else if(baRecv[2] == (byte)0xB3 || baRecv[2] == (byte)0xBA)
					{
						CSTBCore iCore = new CSTBCore(baRecv);
						CSTBCore.DoorBellExtSetting idev = new CSTBCore.DoorBellExtSetting();
						idev.Byte256ToPkg(iCore.data);
						// An extra setting is imported into both mDevice and mDevice_org, so it
						// does not make the pair differ for the next compare.
						if(idev.identify.box_mac == mDevice_org.box_mac &&
						   idev.identify.kit_mac == mDevice_org.mac &&
						   idev.identify.device_id == mDevice_org.device_id)
						{
							boolean isFitType = false;
							for(int i=0;i<TARGETDEVTYPES.length;i++)
							{
								if(idev.identify.device_type == TARGETDEVTYPES[i])
								{
									isFitType = true;
									break;
								}
							}
							if(isFitType)
							{
								mDevice.importPKG(idev);
								mDevice_org.importPKG(idev);
								// updateComponent sets view state, so the refresh is posted with
								// runOnUiThread.
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										updateComponent();
									}
								});
							}
						}
					}
					//*
					//* 0x61: Media Request Result
					//*
					else if(baRecv[2] == (byte)0x61)
					{					
						// Reply to a 0x60 request. Result 0 means a connection failure. Otherwise
						// request names the request answered: 6 is video, 3 is listen, 1 is talk,
						// and 7 and 5 are the stop requests. A request_result_flag of 1 means the
						// media is in use.
						CSTBCore iCore = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();				
						idev.Byte256ToPkg(iCore.data);
						CSTBCore.RequestResult iResult = new CSTBCore.RequestResult();
						iResult.ByteArrayToPkg(idev.data, 0);
						if(idev.result == 0)
						{
							// Setting mblnStopDelayShowLoading ends mRunnable_delayShowLoading,
							// which hides the loading dialog. The alert's negative button tears
							// down and finishes through onDialogClickMediaErr.
							mblnStopDelayShowLoading = true;
							mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnFail));
						}
						else if(iResult.request == 1)
						{
							if(iResult.request_result_flag == 1)
							{
								//* Media is used by others
								mblnStopDelayShowLoading = true;
								mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnUsed));
							}
							else
							{
								LogCollect.d(TAG, "Start Sound Talk");

								// A data-port failure earlier set mblnIsError, so a late talk
								// grant runs the stop sequence instead of opening audio.
								if(mblnIsError)
								{
									//* If error, disconnet
									mintState = S_SENDSTOP;
									mintThreadCount = 0;
								}
								else
								{
									// On a talk grant the audio ports open and startAudio makes
									// sure the recorder and both audio threads are running.
									// mRunnable_Audio streams the microphone while mblnIsTalk is
									// true.
									openExtraDataPortAudio();
									startAudio();
									mintState = S_IDLE;
									mintThreadCount = 0;
								}
							}
						}
						else if(iResult.request == 3)
						{
							if(iResult.request_result_flag == 1)
							{
								//* Media is used by others
								mblnStopDelayShowLoading = true;
								mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnUsed));
							}
							else
							{
								LogCollect.d(TAG, "Start Sound Listen");

								// On a listen grant the audio opens and the track starts playing.
								// The first time, the machine moves to S_SERVERCONNECT to register
								// the streams and start video, and later grants return to idle.
								openExtraDataPortAudio();
								startAudio();
								if(mAudioTrack != null)
									mAudioTrack.play();
								if(!mblnIsFirstConnectFinish)
								{
									mintState = S_SERVERCONNECT;
								}
								else
								{
									mintState = S_IDLE;
								}
								mintThreadCount = 0;
								mblnStopDelayShowLoading = true;
								mDialog.endLoadingLogo();
							}
						}
						else if(iResult.request == 5)
						{
							LogCollect.d(TAG, "Stop Sound");
						}
						else if(iResult.request == 6)
						{
							if(iResult.request_result_flag == 1)
							{
								//* Media is used by others
								mblnStopDelayShowLoading = true;
								mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnUsed));
							}
							else
							{
								LogCollect.d(TAG, "Start Video");

								if(mblnIsError)
								{
									//* If error, disconnet
									mintState = S_SENDSTOP;
									mintThreadCount = 0;
								}
								else
								{
									// On a video grant, modes 1 and 2 open the server video port
									// and send a 0x68 request on it. Mode 2 sends the app serial
									// and macs in 24 bytes, and mode 1 sends the macs plus the
									// video URL in 40 bytes. The machine then asks for audio
									// listen.
									openExtraDataPortVideo();
									CSTBCore iCmd = new CSTBCore();
									iCmd.command_type = 0x68;
									if(mintConnectMode == 2)
									{
										CSTBCore.AVRequestFromApp idevs = new CSTBCore.AVRequestFromApp();
										idevs.app_id = mClientLocal.getServerSerial();
										idevs.box_mac = mDevice.box_mac;
										idevs.kit_mac = mDevice.mac;
										iCmd.data = idevs.PkgToByte256();
										iCmd.data_size = 24;
										byte[] baTmp = iCmd.toByteArray();
										CSTBNetClient.getInstance().dataLargeModeSend(SERVER_VIDEO_PORT, baTmp);
									}
									else if(mintConnectMode == 1)
									{
										CSTBCore.AVRequestUrl idevs = new CSTBCore.AVRequestUrl();
										idevs.box_mac = mDevice.box_mac;
										idevs.kit_mac = mDevice.mac;
										idevs.address = Arrays.copyOf(mDevice.devDoorBell.dbell_video_url.getBytes(), 24);
										iCmd.data = idevs.PkgToByte256();
										iCmd.data_size = 40;
										byte[] baTmp = iCmd.toByteArray();
										CSTBNetClient.getInstance().dataLargeModeSend(SERVER_VIDEO_PORT, baTmp);
									}
									mintState = S_SENDAUDIOLISTEN;
									mintThreadCount = 0;
								}
							}
						}
						else if(iResult.request == 7)
						{
							LogCollect.d(TAG, "Stop Video");
						}
					}
					//*
					//* 0x7E: Server Result (Server Kind Only)
					//*
					else if(baRecv[2] == (byte)0x7e)
					{	
						// Only a server connection acts on this. Result 1 for the connected box
						// stops every worker thread and shows error 4, whose button ends the page
						// through forceEnd.
						if(mintNodeKind == 2)
						{
							CSTBCore iCore = new CSTBCore(baRecv);
							CSTBCore.ResultBack idev = new CSTBCore.ResultBack();				
							idev.Byte256ToPkg(iCore.data);
							if(idev.result == 1)
							{
								//* Check Box Mac
								if(idev.mac != mNodeData.mac)
									return;
								mblnStopDelayShowLoading = true;
								mDialog.endLoadingLogo();
								
								mblnThreadStop = true;
								if(mthread_Proc != null && mthread_Proc.isAlive())
									mthread_Proc.interrupt();
								if(mthread_VideoTime != null && mthread_VideoTime.isAlive())
									mthread_VideoTime.interrupt();
								if(mthread_Audio != null && mthread_Audio.isAlive())
									mthread_Audio.interrupt();
								if(mthread_AudioTrack != null && mthread_AudioTrack.isAlive())
									mthread_AudioTrack.interrupt();
								//* Show Error Message on Dialog
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
							}
						}
					}
					//*
					//* 0x76: Device Online Status
					//*
					else if(baRecv[2] == (byte)0x76)
					{
						CSTBCore iCore = new CSTBCore(baRecv);
						CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();				
						idev.Byte256ToPkg(iCore.data);
						// An offline notice for this box and kit gets the same teardown and error
						// 4 alert as the server result above.
						if(idev.is_online == 0)
						if(mDevice.box_mac == idev.identify.box_mac &&
						   mDevice.mac == idev.identify.kit_mac)
						{
							mblnStopDelayShowLoading = true;
							mDialog.endLoadingLogo();
							
							mblnThreadStop = true;
							if(mthread_Proc != null && mthread_Proc.isAlive())
								mthread_Proc.interrupt();
							if(mthread_VideoTime != null && mthread_VideoTime.isAlive())
								mthread_VideoTime.interrupt();
							if(mthread_Audio != null && mthread_Audio.isAlive())
								mthread_Audio.interrupt();
							if(mthread_AudioTrack != null && mthread_AudioTrack.isAlive())
								mthread_AudioTrack.interrupt();
							//* Show Error Message on Dialog
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
						}
					}
					//*
					//* 0x7B: Server Connect To Box Return
					//*
					else if(baRecv[2] == (byte)0x7b)
					{
						// Advances only while the state thread is alive and waiting in
						// S_SERVERCONNECTTOBOX. The session then starts from the video request.
						if(mthread_Proc != null && mthread_Proc.isAlive())
						{
							if(mintState == S_SERVERCONNECTTOBOX)
							{
								mintState = S_SENDVIDEOSTART;
								mintThreadCount = 0;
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
			// Stream data is dropped once exit has begun.
			if(mblnIsExitMode)
				return;
			// Doorbell audio is queued only while not talking, so audio that arrives during the
			// user's talk period is discarded.
			if(intPort == SOUND_PORT_K2A || intPort == SERVER_SOUND_PORT_K2A)
			{
				if(!mblnIsTalk && baRecv != null && baRecv.length > 0)
				{
					if(mqueueSoundData != null)
						mqueueSoundData.offer(baRecv);
				}
			}
			else if(intPort == SERVER_VIDEO_PORT)
			{
				// A 262-byte frame starting 0x24 0x00 0x69 on the video port is handled as a
				// command frame rather than stream bytes, and in mode 1 it starts the player
				// through handler message 4. Every other video-port chunk is written into the
				// local bridge that FFRTSP reads from.
				if(baRecv.length == 262 && baRecv[0] == (byte)0x24 && baRecv[1] == (byte)0x00 && baRecv[2] == (byte)0x69)
				{
					if(mintConnectMode == 1)
					{
						mHandler.sendEmptyMessage(4);
					}
				}
				else
				{
					if(mTCPBridge != null)
						mTCPBridge.write(baRecv);
				}
			}
			else if(intPort == SERVER_VIDEO_BRIDGR)
			{
				// Bytes the player sends into the local bridge are relayed to the server video
				// port.
				CSTBNetClient.getInstance().dataLargeModeSend(SERVER_VIDEO_PORT, baRecv);
			}
		}
	};
		
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener(){

		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) 
		{
			// Only failures for this node and kind are handled, and media and threads stop without
			// finishing. A failure while an ErrorMessageDelayHandler exists gets 10000 added and
			// is shown as an alert, as is any error already at 10000 or more. Example: error 3
			// with no handler starts one behind the loading logo, and a second error 3 becomes
			// 10003, which shows the text for 3.
			if(nodeData != null && nodeData.mac == mNodeData.mac && mintNodeKind == kindType)
			{
				forceEnd(-77, false);
				
				if(mErrorUse != null)
					errorType += 10000;
				if(errorType >= 10000)
				{
					mDialog.endLoadingLogo();
					errorType -= 10000;
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
				}
				else if(mErrorUse == null || !mErrorUse.isAlive())
				{
					if(!mDialog.isLoadingLogoAlive())
						mDialog.showLoadingLogo();
					long[] lngaDev = new long[1];
					lngaDev[0] = mDevice.mac;
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserDoorbellMedia.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
					mErrorUse.start();
				}
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) 
		{
			if(nodeData == null)
				return;
			
			// A successful connect replaces the node and kind and drops the pending error handler.
			// It also refreshes mDevice from the matching list entry, unless the setting page has
			// just supplied the device.
			mErrorUse = null;
			mDialog.endLoadingLogo();
			
			mNodeData = nodeData;
			mintNodeKind = kindType;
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
						if((dev.box_mac == mDevice.box_mac) && (dev.mac == mDevice.mac) && (dev.device_id == mDevice.device_id))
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
			
			// Connect types 2 and 3 allow the media session. Any other type stops the threads and
			// shows the error-mode alert, whose button ends the page.
			int connectType = CSTBNetClient.getInstance().getConnectType();
			if(connectType == 2 || connectType == 3)
			{
				if(mintNodeKind == 2)
				{
					if(!mNodeData.isServerAuth)//* If not auth, it need reconnect to box
					{
						mintState = S_SERVERCONNECTTOBOX;
					}
				}
				// The device list and setting requests go out first. Then any old state thread is
				// interrupted and waited for by spinning on isAlive, so that only one
				// mRunnable_Proc runs before a new one starts with the shared stop flag cleared.
				sendGetDeviceCommand();
				
				if(mthread_Proc != null && mthread_Proc.isAlive())
				{
					mthread_Proc.interrupt();
					mblnThreadStop = true;
					while(true)
					{
						if(!mthread_Proc.isAlive())
							break;
					}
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
				mblnThreadStop = true;
				if(mthread_Proc != null && mthread_Proc.isAlive())
					mthread_Proc.interrupt();
				if(mthread_VideoTime != null && mthread_VideoTime.isAlive())
					mthread_VideoTime.interrupt();
				if(mthread_Audio != null && mthread_Audio.isAlive())
					mthread_Audio.interrupt();
				if(mthread_AudioTrack != null && mthread_AudioTrack.isAlive())
					mthread_AudioTrack.interrupt();
				//* Show Error Message on Dialog
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
			}
		}

		@Override
		public void onLargeDataFail(String strIP, int intPort) 
		{
			// A negative port or a failure on the direct device audio ports releases media, sets
			// mblnIsError and runs the stop sequence. That sequence ends at S_STOPLOCAL with the
			// media-error alert.
			if(intPort < 0 || intPort == SOUND_PORT_K2A || intPort == SOUND_PORT_A2K)
			{
				releaseVideoAudio();
				mintState = S_SENDSTOP;
				mintThreadCount = 0;
				mblnIsError = true;
			}
		}
	};
	
	ToggleButton tbtnVideoTime;
	LinearLayout llayoutMedia;
	ToggleButton tbtnSW;
	ToggleButton tbtnSWLand;
	TextView txtName;
	TextView txtSWName;
	ImageView imgTalk;
	ImageView imgTalkLand;

//*---layout
    RelativeLayout rlayoutTitle;
    RelativeLayout rlayoutVideoOpen;
    RelativeLayout rlayoutMediaFrame;
    LinearLayout llayoutIntraTool;
    LinearLayout llayoutBottomTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		//* Set Root Layout XML
		setContentView(R.layout.activity_user_doorbell_media);
		
		mblnIsTalk = false;
		mintThreadCount = 0;
		mblnIsError = false;
		mblnIsExitMode = false;
		mblnIsPause = false;
		mblnIsFirstConnectFinish = false;
		
		//* Get Data from Extra
		mintIsNotifyIn = getIntent().getIntExtra("FORCEMODE", 0);
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		
		// Missing extras fall back to an empty node and a type-7 device, so the later field
		// accesses have objects to work on.
		if(mNodeData == null)
			mNodeData = new CSTBNetServiceMember.InfoData();
		if(mDevice == null)
			mDevice = new CSTBDeviceInfo((short) 7);
		mDevice_org = mDevice.copy();
		
		//* Loading Dialog
		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this, mDevice);
		mblnNeedReturnToMainPage = false;	

		//* Get Component Instance
		ImageView imgBack 		= (ImageView) findViewById(R.id.imgBack_user_doorbell_media);
		ImageView imgHome 		= (ImageView) findViewById(R.id.imgHome_user_doorbell_media);
		ImageView imgSetting 	= (ImageView) findViewById(R.id.imgSetup_user_doorbell_media);

		txtName 		= (TextView) findViewById(R.id.txtName_user_doorbell_media);
		tbtnVideoTime 	= (ToggleButton) findViewById(R.id.togglebtnVideoOpen_user_doorbell_media);
		llayoutMedia 	= (LinearLayout) findViewById(R.id.llayoutMedia_user_doorbell_media);
		tbtnSW 			= (ToggleButton) findViewById(R.id.togglebtnEnable_user_doorbell_media);
		txtSWName 		= (TextView) findViewById(R.id.txtEnable_user_doorbell_media);
		ImageView imgInfo 		= (ImageView) findViewById(R.id.imgInformation_user_doorbell_media);
		ImageView imgScreenShot = (ImageView) findViewById(R.id.imgInterception_user_doorbell_media);
		imgTalk		= (ImageView) findViewById(R.id.imgPush2Talk_user_doorbell_media);
		tbtnSWLand 		= (ToggleButton) findViewById(R.id.togglebtnEnableLand_user_doorbell_media);
		imgTalkLand		= (ImageView) findViewById(R.id.imgPush2TalkLand_user_doorbell_media);
		rlayoutTitle		= (RelativeLayout) findViewById(R.id.rlayoutTitle_user_doorbell_media);
		rlayoutVideoOpen	= (RelativeLayout) findViewById(R.id.rlayoutVideoOpen_user_doorbell_media);
		rlayoutMediaFrame	= (RelativeLayout) findViewById(R.id.rlayoutMediaFrame_user_doorbell_media);
		llayoutIntraTool	= (LinearLayout) findViewById(R.id.llayoutIntraTool_user_doorbell_media);
		llayoutBottomTool	= (LinearLayout) findViewById(R.id.llayoutBottomTool_user_doorbell_media);
		
		mblnIsSkipUpdateDev = false;
		//* Modify Component Status
		byte user_Role = 0;
		// The settings icon stays visible only for user role 1 of the chosen kind. Kind 0 leaves
		// the role at 0, which hides it.
		switch(mintNodeKind)
		{
			case 1: user_Role = mNodeData.localUserType;break;
			case 3: user_Role = mNodeData.externalUserType;break;
			case 2: user_Role = mNodeData.serverUserType;break;
		}
		if(user_Role != 1)
		{
			imgSetting.setVisibility(View.INVISIBLE);
		}

		// The server kind uses mode 2 and the external kind uses mode 1. A local node uses mode 0
		// only when the Wi-Fi access point name starts with "SK-", and mode 1 otherwise.
		if(mintNodeKind == 2)
		{
			mintConnectMode = 2;
		}
		else
		{
			String strSSIDName = CommonUtils.getApName(getApplicationContext());
			if(mintNodeKind == 3)
			{
				mintConnectMode = 1;
			}
			else
			{
//* Check Network Type
				if(strSSIDName.startsWith("SK-"))
					mintConnectMode = 0;
				else
					mintConnectMode = 1;
			}
		}
		// The bridge exists only for modes 1 and 2, which matches the mintConnectMode > 0 checks
		// in startVideo, releaseVideo and closeExtraDataPort.
		if(mintConnectMode > 0)
		{
			mTCPBridge = new TCPBridge(SERVER_VIDEO_BRIDGR);
			mTCPBridge.setOnRecviceListener(onRecv);
		}
		mintState = S_SENDVIDEOSTART;
		//* Declaire Local DB
		mClientLocal = new CSTBLocalClient(getApplicationContext()); 

		// Kind 0 only shows a fixed name, and onResume, onStart and onPause skip their networking
		// for it.
		if (mintNodeKind == 0) {
			txtName.setText("智慧門鈴1號");
		}
		else {
			updateComponent();
		}

		//* Set OnClick Event
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
		imgSetting.setClickable(true);
		imgSetting.setOnClickListener(onClick);
		tbtnSW.setClickable(true);
		tbtnSW.setOnClickListener(onClick);
		tbtnSWLand.setClickable(true);
		tbtnSWLand.setOnClickListener(onClick);
		imgInfo.setClickable(true);
		imgInfo.setOnClickListener(onClick);
		imgScreenShot.setClickable(true);
		imgScreenShot.setOnClickListener(onClick);
		//* Set OnTouch Event
		imgTalk.setOnTouchListener(onTouchListener);
		imgTalk.setLongClickable(true);
		imgTalk.setOnLongClickListener(onLongClick);
		imgTalkLand.setOnTouchListener(onTouchListener);
		imgTalkLand.setLongClickable(true);
		imgTalkLand.setOnLongClickListener(onLongClick);

		//* Catch onCheckd event for ToggleButton
		tbtnVideoTime.setOnCheckedChangeListener(onCheckedChange);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Each resume restarts the session. Flags are reset, the default video time comes from the
		// local DB record for this box and kit, and the state returns to S_SENDVIDEOSTART before
		// connecting. The state thread itself starts later, in onConnectComplete.
		if(mintNodeKind != 0)
		{
			mblmIsNormalFinish = false;
			mblnIsTalk = false;
			mblnIsError = false;
			mblnThreadStop = false;
			mblnIsSendButton = false;
			mblnIsFirstConnectFinish = false;

			if(mqueueSoundData == null)
				mqueueSoundData = new ConcurrentLinkedQueue<byte[]>();

			//* Local Query
			DeviceLocalData dlData = mClientLocal.getKitLocalInfo(mDevice_org.box_mac, mDevice_org.mac);
			mintDefaultVideoTime = dlData.video_stand_time;

			// The value 255 disables the auto-pause, matching onCheckedChange.
			if(tbtnVideoTime.isChecked())
			{
				mintVideoTime = 255;
			}
			else
			{
				mintVideoTime = mintDefaultVideoTime;
			}
			mintThreadCount = 0;
			if(mDevice != null)
				mintState = S_SENDVIDEOSTART;
			mintThreadCount_delaytalk = 0;
			mRecNotify.startReceive();
            long[] lngaDev = new long[1] ;
            lngaDev[0] = mDevice.mac;
            if(mintIsNotifyIn == 2)
			{
                CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus, 1);
			}
			else
			{
                CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
			}
			// Starts the delayed loading indicator unless one is still running, clearing its stop
			// flag first so it does not return immediately.
			if(mthread_DelayShowLoading == null || !mthread_DelayShowLoading.isAlive())
			{
				mthread_DelayShowLoading = new Thread(mRunnable_delayShowLoading);
				mblnStopDelayShowLoading = false;
				mthread_DelayShowLoading.start();
			}
		}
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		// A second start that was not preceded by an ordinary child result ends the page with -77.
		// Otherwise the flag is armed for the next start.
		if(mblnNeedReturnToMainPage)
		{
			setResult(-77);
			finish();
		}
		else
		{
			mblnNeedReturnToMainPage = true;
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if(mDevice != null)
			{
				// The notification id is the device mac cast to int, which keeps its low 32 bits.
				notificationManager.cancel((int)mDevice.mac);
			}
			else
			{
				notificationManager.cancel(1);
			}
			if(mintNodeKind != 0)
			{
				// The audio objects and threads are prepared before any grant arrives, and the
				// layout is set for the current orientation.
				startAudio();
				updateComponentStatus();
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();

		if(mintNodeKind != 0)
		{

			try
			{
				setScreenLock(false);
			}
			catch(RuntimeException e)
			{
				e.printStackTrace();
			}
			// If the stop sequence did not complete, stop-video (request 7) and then stop-audio
			// (request 5) are sent directly. One command object is reused, and only its request
			// field changes between the two sends.
			if(!mblmIsNormalFinish)
			{
				CSTBCore iCmd = new CSTBCore();
				CSTBNetClient mClient = CSTBNetClient.getInstance();
				//* Send Stop Command
				iCmd.command_type = (byte)0x60;
				iCmd.data_size = 45;
				CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest(); 
				idev.identify.box_mac = mDevice.box_mac;
				idev.identify.kit_mac = mDevice.mac;
				idev.identify.device_id = mDevice.device_id;
				idev.identify.device_type = mDevice.main_type;
				idev.request = 7;
				idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserDoorbellMedia.this).getBytes(), 24);
				if(mintConnectMode == 0)
					idev.request_model = 1;
				else if(mintConnectMode == 1)
					idev.request_model = 2;
				else
					idev.request_model = 0;
				iCmd.data = idev.PkgToByte256();
				mClient.sendData(iCmd.toByteArray());
				idev.request = 5;
				iCmd.data = idev.PkgToByte256();
				mClient.sendData(iCmd.toByteArray());
			}
			// Unchecking the toggle fires onCheckedChange, which restores the default video time
			// for the next resume.
			tbtnVideoTime.setChecked(false);
			//* Stop Loading Dialog
			mDialog.endLoadingLogo();
			//* Stop Play Video, Destory Data
			forceEnd(0, false);
		
			//* Close Extra Port Recv
			closeExtraDataPort();
			if(mFFGL != null)
			{
				if(mFFGL.isStart())
					mFFGL.stop();
			}
			mFFGL = null;
			// The client is disconnected only after the extra data ports are closed and the player
			// is stopped.
			CSTBNetClient.getInstance().disconnect();
			mRecNotify.stopReceive();
			//* Close Device Pending Testing Dialog
			if(mErrorUse != null)
			{
				mErrorUse.stop();
				mErrorUse = null;
			}
			//* Clear Dialog
			mDialog.clear();
		}
	}
	
	//* When Activity Destroy, Close Local DB
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();		
		if(mClientLocal != null)
			mClientLocal.close();
	}

	//* Catch Back Button Press Event
	@Override
	public void onBackPressed() 
	{
		// The first back press in a healthy session only starts the stop sequence with exit mode
		// set, and S_STOPLOCAL then finishes the page. A second press while it runs leaves at
		// once. Errors or kind 0 leave immediately.
		if(mintNodeKind != 0 && mblnIsError == false)
		{
			if(mblnIsExitMode)
			{
				super.onBackPressed();
			}
			else
			{
				//* Stop media first, then exit
				mintState = S_SENDSTOP;
				mintThreadCount = 0;
				mblnIsExitMode = true;
				if(mthread_DelayShowLoading == null || !mthread_DelayShowLoading.isAlive())
				{
					mthread_DelayShowLoading = new Thread(mRunnable_delayShowLoading);
					mblnStopDelayShowLoading = false;
					mthread_DelayShowLoading.start();
				}
			}
		}
		else
		{
			super.onBackPressed();
		}
	}

	//* Catch Activity result when any activity finished.
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A child result of -77 or lower propagates, so this page ends with the same code. Any
		// other result keeps the page and clears the return flag checked in onStart.
		if(resultCode <= -77)
		{
			forceEnd(resultCode, true);
		}
		else
		{
			mblnNeedReturnToMainPage = false;
			switch(requestCode)
			{
				// Request 41 is the setting page. Its returned device replaces both copies and is
				// shielded from the next connect-time refresh.
				case 41:
				{
					if(data != null && resultCode == RESULT_OK)
					{
						CSTBDeviceInfo info = (CSTBDeviceInfo)data.getExtras().getSerializable("DEVICE");
						mDevice = info;
						mDevice_org = mDevice.copy();
						mblnIsSkipUpdateDev = true;
					}
					break;
				}
			}
		}
	}

	/**
	 * The value -1 matches no orientation, so the first configuration change always relays out the
	 * views.
	 */
	private int oldOrientation = -1; 
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		//* New Orientation Get
	    super.onConfigurationChanged(newConfig);

		//* Check Orientation Changs or not
		if(oldOrientation != newConfig.orientation)
		{
			//* Current Orientation
			int orientation = newConfig.orientation;
			updateComponentStatus();
	        oldOrientation = newConfig.orientation;
		}
	}
	
//=====================================================================================================================================
//* Advanced Function
//=====================================================================================================================================

	/**
	 * Save a screenshot pic of a view. Use mstrScreenShotFileName to get pic path after.
	**/
	private void saveScreenShotPic(View view, int width, int height, String strFileName)
	{
		// Null, zero-size or empty-name input returns without writing. On success a PNG is written
		// and handler message 1 toasts the path, and a file error toasts a failure instead.
		if(view == null || width <= 0 || height <= 0 || strFileName.equals(""))
			return ;
		//* Get Screen Shot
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
        	}
        	catch (FileNotFoundException e)
        	{
				e.printStackTrace();
				//* ScreenShot Fail
				Toast.makeText(getApplicationContext(), "Screenshot Fail", Toast.LENGTH_SHORT).show();
			}
        	catch (IOException e)
        	{
				e.printStackTrace();
				//* ScreenShot Fail
				Toast.makeText(getApplicationContext(), "Screenshot Fail", Toast.LENGTH_SHORT).show();
			}
        	finally
        	{
        		FileUtils.closeQuietly(fos);
        	}
        	// The drawing cache is destroyed only when a bitmap was obtained from it.
        	view.destroyDrawingCache();
        }
	}	
	//* Video Start Function
	private boolean startVideo()
	{
		//* Skip if video already started
		if(mFFGL != null)
		{
			// A player that is already running is kept, and the call reports success.
			if(mFFGL.isStart())
				return true;
		}
		//* Start
		llayoutMedia.removeAllViews();
		// Otherwise the media area gets a fresh GL view. The bridge is started before the player
		// thread so the local URL has a listener. FFRTSP.start runs on mRunnable_Video, and this
		// method returns true in every path.
		if(mintConnectMode > 0)
			mTCPBridge.start();
		if(mGLFRenderer == null)
			mGLFRenderer = new FFGLRender();
		if(mFFGL == null)
			mFFGL = new FFRTSP(mGLFRenderer, null, 0);
		mGLFRenderer.createRender(getApplicationContext());
		mGLFRenderer.setStatusListener(onRenderStatus);
		llayoutMedia.addView(mGLFRenderer.getView());
		mGLFRenderer.requestFresh();
		new Thread(mRunnable_Video).start();
		return true;
	}
	//* Audio Start Function
	private void startAudio()
	{
		// Both directions use 8 kHz stereo 16-bit PCM. The recorder and track are created once and
		// reused until releaseVideoAudio drops them, and recording starts only if the recorder
		// initialised. The record buffer is twice the minimum and the track buffer four times.
		int intSampleRate = 8000;
		//* Start Audio Recording
		if(mAudioRecord == null)
		{
			//* Instantiating the AudioRecord class
			mintRecordBufSize = AudioRecord.getMinBufferSize(intSampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT)*2;
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, intSampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, mintRecordBufSize);
		}
		//* Start MIC Audio 
		if(mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED)
			mAudioRecord.startRecording();
		if(mAudioTrack == null)
        {
        	int intTrackBufSize = AudioTrack.getMinBufferSize(intSampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT) * 4;
	        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, intSampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, intTrackBufSize, AudioTrack.MODE_STREAM);
        }
		// Each worker restarts only if it is not alive. mblnThreadStop is cleared first so the new
		// loop does not exit at once.
		if(mthread_Audio == null || !mthread_Audio.isAlive())
		{
			mthread_Audio = null;
			mblnThreadStop = false;
			mthread_Audio = new Thread(mRunnable_Audio);
			mthread_Audio.start();
		}
		if(mthread_AudioTrack == null || !mthread_AudioTrack.isAlive())
		{
			mthread_AudioTrack = null;
			mblnThreadStop = false;
			mthread_AudioTrack = new Thread(mRunnable_AudioTrack);
			mthread_AudioTrack.start();
		}				
	}
	//* Video Stop Function
	private void releaseVideo()
	{
		// Stops only the bridge and player, leaving the audio and data ports open. The pause timer
		// uses this, so audio keeps running.
		if(mintConnectMode > 0 && mTCPBridge != null)
			mTCPBridge.stop();
		if(mFFGL != null)
		{
			if(mFFGL.isStart())
				mFFGL.stop();
		}
		mFFGL = null;
	}
	//* Video and Audio Stop Function
	private void releaseVideoAudio()
	{
		//* Stop Extra Port Listen
		closeExtraDataPort();
		
		//* Stop Video
		if(mFFGL != null)
		{
			// The player is stopped if running and always dropped, so the next startVideo builds a
			// new one.
			if(mFFGL.isStart())
				mFFGL.stop();
		}
		mFFGL = null;
		
		// stop throws IllegalStateException on a recorder that is not initialised. release still
		// runs, and the reference is dropped.
		if(mAudioRecord != null)
        {
        	try
        	{
        		mAudioRecord.stop();
        	}
        	catch (IllegalStateException e) 
        	{
        		e.printStackTrace();
        	}
        	mAudioRecord.release();
        }
        mAudioRecord = null;
        
        if(mAudioTrack != null)
        {
        	// A stopped track is not stopped again. Both audio objects are released and nulled so
        	// startAudio recreates them.
        	if(mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
        		mAudioTrack.stop();
	        mAudioTrack.release();
        }
        mAudioTrack = null;
	}
	//* Open Extra Data (Video) Port Function
	private void openExtraDataPortVideo()
	{
		// Mode 2 opens the video port on the server address for the node's server number, and mode
		// 1 opens it on the box's external or local IP. Mode 0 opens none, since mRunnable_Video
		// then reads the doorbell URL directly.
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		if(mintConnectMode == 2)
		{
			String strIP = mClient.getServerIP(mNodeData.serverSrcNo);
			mClient.dataLargeModeOpen((byte) 0, strIP, SERVER_VIDEO_PORT);
		}
		else if(mintConnectMode == 1)
		{
			if(mintNodeKind == 3)
				mClient.dataLargeModeOpen((byte) 0, mNodeData.externalIP, SERVER_VIDEO_PORT);
			else
				mClient.dataLargeModeOpen((byte) 0, mNodeData.localIP, SERVER_VIDEO_PORT);
		}
	}
	//* Open Extra Data (Audio) Port Function
	private void openExtraDataPortAudio()
	{
		// Both audio directions get a port: K2A carries audio from the device and A2K carries
		// audio to it. Mode 0 uses the doorbell audio URL on the device ports with type bytes 3
		// and 2, and modes 1 and 2 use type 0 on the server ports.
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		if(mintConnectMode == 2)
		{
			String strIP = mClient.getServerIP(mNodeData.serverSrcNo);
			mClient.dataLargeModeOpen((byte) 0, strIP, SERVER_SOUND_PORT_K2A);
			mClient.dataLargeModeOpen((byte) 0, strIP, SERVER_SOUND_PORT_A2K);
		}
		else if(mintConnectMode == 1)
		{
			if(mintNodeKind == 3)
			{
				mClient.dataLargeModeOpen((byte) 0, mNodeData.externalIP, SERVER_SOUND_PORT_K2A);
				mClient.dataLargeModeOpen((byte) 0, mNodeData.externalIP, SERVER_SOUND_PORT_A2K);
			}
			else
			{
				mClient.dataLargeModeOpen((byte) 0, mNodeData.localIP, SERVER_SOUND_PORT_K2A);
				mClient.dataLargeModeOpen((byte) 0, mNodeData.localIP, SERVER_SOUND_PORT_A2K);
			}
		}
		else
		{
			mClient.dataLargeModeOpen((byte) 3, mDevice.devDoorBell.dbell_audio_url, SOUND_PORT_K2A);
			mClient.dataLargeModeOpen((byte) 2, mDevice.devDoorBell.dbell_audio_url, SOUND_PORT_A2K);
		}
	}
	//* Close Extra Data Port Function
	private void closeExtraDataPort()
	{
		// Closes the port set that matches the current mode, and in modes 1 and 2 also stops the
		// bridge.
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		if(mintConnectMode > 0)
		{
			mClient.dataLargeModeClose(SERVER_VIDEO_PORT);
			mClient.dataLargeModeClose(SERVER_SOUND_PORT_K2A);
			mClient.dataLargeModeClose(SERVER_SOUND_PORT_A2K);
			if(mTCPBridge != null)
				mTCPBridge.stop();
		}
		else
		{
			mClient.dataLargeModeClose(SOUND_PORT_K2A);
			mClient.dataLargeModeClose(SOUND_PORT_A2K);
		}
	}
	//* Send Server Connect To Box Command Function
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node)
	{
		// Returns without sending when the node is null.
		if(node == null)
			return;
		CSTBCore iCmd = new CSTBCore();
		iCmd.command_type = 0x7A;
		iCmd.data_size = 8;
		// The 64-bit node mac is packed lowest byte first. For example 0x0000112233445566 becomes
		// 66 55 44 33 22 11 00 00. The packet goes to the node as kind 2 on its server number, and
		// the 0x7B reply moves the machine on.
		long thisMac = node.mac;
		iCmd.data[0] = (byte)((thisMac) & 0xFF);
		iCmd.data[1] = (byte)((thisMac >> 8) & 0xFF);
		iCmd.data[2] = (byte)((thisMac >> 16) & 0xFF);
		iCmd.data[3] = (byte)((thisMac >> 24) & 0xFF);
		iCmd.data[4] = (byte)((thisMac >> 32) & 0xFF);
		iCmd.data[5] = (byte)((thisMac >> 40) & 0xFF);
		iCmd.data[6] = (byte)((thisMac >> 48) & 0xFF);
		iCmd.data[7] = (byte)((thisMac >> 56) & 0xFF);
		CSTBNetClient.getInstance().sendData(iCmd.toByteArray(), node, 2, node.serverSrcNo);
	}
	//* Send Get Device List Command Function
	private void sendGetDeviceCommand()
	{
		// Kind 0 has no node to ask. A 0x1B request with only the box mac set (kit, type and id
		// zero) goes through the plain sendData. The 0xB2 request for this device is then
		// addressed to the node and kind.
		if(mintNodeKind == 0)
			return ;
		CSTBCore iCmd = new CSTBCore();
		iCmd.command_type = 0x1B;
		CSTBCore.KitDeviceIdentify identify = new CSTBCore.KitDeviceIdentify();
		identify.box_mac = mNodeData.mac;
		identify.kit_mac = 0;
		identify.device_type = 0;
		identify.device_id = (byte) 0;
		iCmd.data = identify.PkgToByte256();
		iCmd.data_size = 19;
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(iCmd.toByteArray());									
		//* Request this device's setting
		iCmd = new CSTBCore();
		iCmd.command_type = (byte) 0xb2;
		identify = new CSTBCore.KitDeviceIdentify();
		identify.box_mac = mNodeData.mac;
		identify.kit_mac = mDevice_org.mac;
		identify.device_type = mDevice_org.main_type;
		identify.device_id = mDevice_org.device_id;
		iCmd.data = identify.PkgToByte256();
		iCmd.data_size = 19;
		mClient = CSTBNetClient.getInstance();
		mClient.sendData(iCmd.toByteArray(), mNodeData, mintNodeKind);
	}
	//* Update Component Data Function
	private void updateComponent()
	{
		// Copies the name, switch label and switch status, setting both the portrait and the
		// landscape toggles.
		txtName.setText(mDevice.name);
		txtSWName.setText(mDevice.devDoorBell.dbell_sw_name);
		tbtnSW.setChecked(mDevice.devDoorBell.dbell_sw_status);
		tbtnSWLand.setChecked(mDevice.devDoorBell.dbell_sw_status);
	}

    /**
     * Stop Play Video, Exit App, Destory Data
     *
     * @param endCode result code for onActivityResult, when isFinish is true
     * @param isFinish indicate exit the App now or not
     */
	private void forceEnd(int endCode, boolean isFinish)
	{
		//* Stop Play and Quit Activity
		if(isFinish)
			mblnIsExitMode = true;
		// Ends the loading indicator, releases media and interrupts every worker. With isFinish
		// false the page stays open, as in onPause and onConnectFail.
		mblnStopDelayShowLoading = true;
		mDialog.endLoadingLogo();
		//* Release Media/Thread
		releaseVideoAudio();
		
		mblnThreadStop = true;
		if(mthread_Proc != null && mthread_Proc.isAlive())
			mthread_Proc.interrupt();
		if(mthread_VideoTime != null && mthread_VideoTime.isAlive())
			mthread_VideoTime.interrupt();
		if(mthread_Audio != null && mthread_Audio.isAlive())
			mthread_Audio.interrupt();
		if(mthread_AudioTrack != null && mthread_AudioTrack.isAlive())
			mthread_AudioTrack.interrupt();
		
		if(isFinish)
		{
			setResult(endCode);
			finish();
		}
	}
	
    private void forceEnd()
    {
        // Used by the home button and error dialogs. It ends with -77, the code this class's
        // onActivityResult propagates upward.
        forceEnd(-77, true);
    }

    PowerManager.WakeLock mWakeLock = null;
    private void setScreenLock(boolean islock)
    {
		if(islock)
        {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Each call creates and acquires a new lock that keeps the screen bright. An earlier
            // held lock is released first, and only the latest one is kept for release.
            if(mWakeLock != null && mWakeLock.isHeld())
                mWakeLock.release();
            mWakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "MyWakelockTag");
            mWakeLock.acquire();
        }
        else if(mWakeLock != null)
        {
            // release throws RuntimeException when the lock is no longer held, for example on a
            // second pause with no new acquire in between. onPause catches it.
            mWakeLock.release();
        }
    }
	
	/**
	 * Treats the screen as portrait when its width is less than its height, so a square display
	 * counts as landscape.
	 */
	private boolean getIsHandset()
	{
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int vWidth = dm.widthPixels;
        int vHeight = dm.heightPixels;
        boolean blnIsHandset = true;
        if(vWidth >= vHeight)
        	blnIsHandset = false;
        return blnIsHandset;
	}
	
	/**
	 * Portrait shows the title and toolbars and frames the media area with 20/18 dp side margins
	 * and weight 0.7. Landscape hides those, shows the landscape switch and talk button, and
	 * stretches the frame to full height with -10 px margins on every side.
	 */
	private void updateComponentStatus()
	{
		boolean blnIsHandset = getIsHandset();
		
		//*------------------------------------------------------------------------------------------*//
		//* portrait
		//*------------------------------------------------------------------------------------------*//
		if(blnIsHandset)
		{
			tbtnSWLand.setVisibility(View.GONE);
			imgTalkLand.setVisibility(View.GONE);
			txtName.setVisibility(View.VISIBLE);
			rlayoutTitle.setVisibility(View.VISIBLE);
			rlayoutVideoOpen.setVisibility(View.VISIBLE);
			llayoutIntraTool.setVisibility(View.VISIBLE);
			llayoutBottomTool.setVisibility(View.VISIBLE);
			rlayoutMediaFrame.setBackgroundResource(R.drawable.img_doorbell_media_screen);
			//* Modify Layout
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)rlayoutMediaFrame.getLayoutParams();
			if(lp != null)
			{
				lp.leftMargin = (int)ScreenUtils.convertDpToPixel(20, getApplicationContext());
				lp.rightMargin = (int)ScreenUtils.convertDpToPixel(18, getApplicationContext());
				lp.height = 0;
				lp.weight = 0.7f;
				rlayoutMediaFrame.setLayoutParams(lp);
			}
		}
		else
		{
			//*------------------------------------------------------------------------------------------*//
			//* landscape
			//*------------------------------------------------------------------------------------------*//
			txtName.setVisibility(View.GONE);
			rlayoutTitle.setVisibility(View.GONE);
			rlayoutVideoOpen.setVisibility(View.GONE);
			llayoutIntraTool.setVisibility(View.GONE);
			llayoutBottomTool.setVisibility(View.GONE);
			tbtnSWLand.setVisibility(View.VISIBLE);
			imgTalkLand.setVisibility(View.VISIBLE);
			rlayoutMediaFrame.setBackgroundResource(R.drawable.img_background_black);
			//* Modify Layout
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)rlayoutMediaFrame.getLayoutParams();
			if(lp != null)
			{
				lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
				lp.weight = 0f;
				lp.setMargins(-10, -10, -10, -10);
				rlayoutMediaFrame.setLayoutParams(lp);
			}
		}
	}
	
	/**
	 * Finds the first device in the same box with main type 17 or 302. It sets the status to 2
	 * when checked or 0 otherwise and ORs in 0x20, so checked sends 0x22 and unchecked sends 0x20,
	 * as command 0x1D with enable_flag 64. With no match nothing is sent.
	 */
	private void triggleRollerShutterSW2(boolean blnChecked)
	{
		if(mNodeData == null)
			return ;
		ArrayList<CSTBDeviceInfo> listD = null;
		if(mintNodeKind == 1)
			listD = mNodeData.lstLocalDevice;
		else if(mintNodeKind == 3)
			listD = mNodeData.lstExternalDevice;
		else if(mintNodeKind == 2)
			listD = mNodeData.lstServerDevice;
		else
			return ;
		if(listD == null)
			return ;
		CSTBDeviceInfo info_dev = null;
		for(int i=0;i<listD.size();i++)
		{
			info_dev = listD.get(i);
			if(info_dev.box_mac == mDevice.box_mac && (info_dev.main_type == 17 ||info_dev.main_type == 302))
			{
				mlngRSMac = info_dev.mac;
				if(blnChecked)
					info_dev.devRS.roller_sw_status = 2;
				else
					info_dev.devRS.roller_sw_status = 0;
				info_dev.devRS.roller_sw_status |= 0x20;
				//* Send Command
				CSTBCore iCmd = new CSTBCore();
				iCmd.command_type = 0x1D;
				CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
				info_dev.exportPKG(idev);
				idev.enable_flag = 64;
				iCmd.data = idev.PkgToByte256();
				iCmd.data_size = (byte) 0xE6;
				CSTBNetClient mClient = CSTBNetClient.getInstance();
				mClient.sendData(iCmd.toByteArray());
				break;
			}
		}
	}
	
//=====================================================================================================================================
//* OnEvent Area
//=====================================================================================================================================
	
	//* OnClickListener Declaire
	View.OnClickListener onClick = new View.OnClickListener() 
	{

		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.imgBack_user_doorbell_media:
				{
					//* Exit Page
					onBackPressed();
					break;
				}
				case R.id.imgHome_user_doorbell_media:
				{
					//* Back to Main Page
					forceEnd();
					break;
				}
				case R.id.imgSetup_user_doorbell_media:
				{
					//* Goto Setting Page
					Intent it = new Intent(ActivityUserDoorbellMedia.this, ActivityUserDoorbellSetting.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					startActivityForResult(it, 41);
					break;
				}
				case R.id.togglebtnEnableLand_user_doorbell_media:
				case R.id.togglebtnEnable_user_doorbell_media:
				{
					// Both toggles and both device copies are kept in step. The compare on the
					// next setting return therefore sees no difference caused by this click.
					if(v.getId() == R.id.togglebtnEnable_user_doorbell_media)
					{
						mDevice.devDoorBell.dbell_sw_status = tbtnSW.isChecked();
						mDevice_org.devDoorBell.dbell_sw_status = mDevice.devDoorBell.dbell_sw_status;
						tbtnSWLand.setChecked(tbtnSW.isChecked());
					}
					else
					{
						mDevice.devDoorBell.dbell_sw_status = tbtnSWLand.isChecked();
						mDevice_org.devDoorBell.dbell_sw_status = mDevice.devDoorBell.dbell_sw_status;
						tbtnSW.setChecked(tbtnSWLand.isChecked());
					}
					//* Send To Device
					CSTBCore iCmd = new CSTBCore();
					// Action command 21 on interface 4 carries the switch value (1 on, 0 off) and
					// the local phone number, padded or cut to 20 bytes.
					iCmd.interface_type = 4;
					iCmd.command_type = 21;
					CSTBCore.DeviceActionWithUser idev = new CSTBCore.DeviceActionWithUser();
					mDevice.exportPKG(idev.device);
					idev.action_type = 1;
					idev.action_value = (short) (mDevice.devDoorBell.dbell_sw_status ? 1 : 0);
					idev.user_name = Arrays.copyOf(mClientLocal.getClientPhoneNumber().getBytes(), 20);
					iCmd.data = idev.PkgToByte256();
					iCmd.data_size = 43;
					CSTBNetClient mClient = CSTBNetClient.getInstance();
					mClient.sendData(iCmd.toByteArray());
					mblnIsSendButton = true;
					break;
				}
				case R.id.imgInformation_user_doorbell_media:
				{
					Intent it = new Intent(ActivityUserDoorbellMedia.this, ActivityUserDoorbellVersion.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					startActivityForResult(it, 42);
					break;
				}
				case R.id.imgInterception_user_doorbell_media:
				{
					// Prefers a capture from the GL renderer, which is saved later in
					// onCaptureFinish. Without a player or an available buffer, it falls back to
					// the media layout's drawing cache.
					boolean blnPrintScreen = true;
					if(mFFGL == null)
						blnPrintScreen = false;
					if(mGLFRenderer == null || !mGLFRenderer.isBufferAvailable())
						blnPrintScreen = false;
					if(blnPrintScreen)
					{
						//* Request Capture Screen Shot
						mGLFRenderer.setCaptureRequest(true);	
					}
					else
					{
			            String strFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "ExampleVendor" + File.separator + "ScreenShot";
			            String strFileName = "UDVRScreenShot_";
			            String strFileTmp = "";
			            int intPicCount = 0;
			            
			            File dirMake = new File(strFilePath);
			            dirMake.mkdirs();
			            
			            while(true)
			            {
				            // Uses the first unused index. With _0 and _1 present it writes
				            // _2.png.
				            strFileTmp = strFilePath + File.separator + strFileName + Integer.toString(intPicCount) + ".png";
				            if(!CommonUtils.fileIsExists(strFileTmp))
				            {
				            	strFileName += Integer.toString(intPicCount) + ".png";
				            	break;
				            }
				            intPicCount++;
			            }
			            File filePicture = new File(strFilePath, strFileName);
			            mstrScreenShotFileName = filePicture.getPath();
		            	saveScreenShotPic(llayoutMedia, llayoutMedia.getWidth(), llayoutMedia.getHeight(), mstrScreenShotFileName);
					}
					break;
				}
			}
		}
		
	};
	
	View.OnTouchListener onTouchListener = new View.OnTouchListener()
	{
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(v.getId())
			{
				case R.id.imgPush2Talk_user_doorbell_media:
				case R.id.imgPush2TalkLand_user_doorbell_media:
					// Only a release ends talking, since onLongClick starts it. The machine
					// returns to requesting audio listen, and returning false leaves the touch
					// unconsumed so long-click detection still runs.
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						if(mblnIsTalk)
						{
							mblnIsTalk = false;
							mintThreadCount_delaytalk = -1;
							if(mintState != S_SENDAUDIOLISTEN )
							{
								mintState = S_SENDAUDIOLISTEN ;
								mintThreadCount = 0;
							}
							imgTalk.setImageResource(R.drawable.img_doorbell_sound);
							imgTalkLand.setImageResource(R.drawable.img_doorbell_sound_circle);
						}
					}
					break;
			}
			return false;
			
		}

	};
	//* OnLongClickListener Declaire
	View.OnLongClickListener onLongClick = new View.OnLongClickListener() 
	{

		@Override
		public boolean onLongClick(View v) 
		{
			// A long press starts talking. It requests talk (request 1) and stops playback so the
			// speaker is silent while the microphone streams.
			mblnIsTalk = true;
			if(mintState != S_SENDAUDIOTALK)
			{
				mintState = S_SENDAUDIOTALK;
				mintThreadCount = 0;
			}
			if(mAudioTrack != null)
			{
				if(mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
					mAudioTrack.stop();
			}
			imgTalk.setImageResource(R.drawable.img_doorbell_sound_inverse);
			imgTalkLand.setImageResource(R.drawable.img_doorbell_sound_circle_inverse);
			Toast.makeText(getApplicationContext(), "通話中", Toast.LENGTH_SHORT).show();
			return false;
		}
		
	};
	//* Video Time 秒數 
	CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			// The value 255 means no limit. Otherwise the default video time from the local DB
			// applies.
			if(isChecked)
				mintVideoTime = 255;
			else
				mintVideoTime = mintDefaultVideoTime;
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
	 * Performs the same teardown as forceEnd but finishes without setting a result code.
	 */
	DialogInterface.OnClickListener onDialogClickMediaErr = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			//* Stop Play Video, Exit App, Destory Data
			mblnIsExitMode = true;
			//* Release Media/Thread
			releaseVideoAudio();
			
			mblnThreadStop = true;
			if(mthread_Proc != null && mthread_Proc.isAlive())
				mthread_Proc.interrupt();
			if(mthread_VideoTime != null && mthread_VideoTime.isAlive())
				mthread_VideoTime.interrupt();
			if(mthread_Audio != null && mthread_Audio.isAlive())
				mthread_Audio.interrupt();
			if(mthread_AudioTrack != null && mthread_AudioTrack.isAlive())
				mthread_AudioTrack.interrupt();
			
			finish();
		}
	};
	/**
	 * The loading timeout (35 s on a server node, 20 s otherwise, set by message 5) shows an alert
	 * whose button ends the page.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout= new DialogUtils.OnDialogTimeOut()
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
	
	//* Video Listener
	FFGLRender.OnRenderStatusListener onRenderStatus = new FFGLRender.OnRenderStatusListener()
	{

		@Override
		public void onStart()
		{

		}

		@Override
		public void onExceptionFinish(int ErrorCode)
		{
			// When the player ends with an error, the bridge is marked to accept a new connection.
			if(mTCPBridge != null){
				mTCPBridge.setNeedAccept();
			}
		}

		@Override
		public void onCaptureFinish(Bitmap bmpCapture)
		{
			// Uses the same first-free-index naming as the fallback path, but with its own folder
			// and prefix. Success sets mstrScreenShotFileName before posting handler message 1,
			// and failures are only logged.
			if(bmpCapture != null)
			{
	            String strFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "IOT490" + File.separator + "ScreenShot";
	            String strFileName = "IOT490ScreenShot_";
	            String strFileTmp = "";
	            int intPicCount = 0;
	            
	            File dirMake = new File(strFilePath);
	            dirMake.mkdirs();
	            
	            while(true)
	            {
		            strFileTmp = strFilePath + File.separator + strFileName + Integer.toString(intPicCount) + ".png";
		            if(!CommonUtils.fileIsExists(strFileTmp))
		            {
		            	strFileName += Integer.toString(intPicCount) + ".png";
		            	break;
		            }
		            intPicCount++;
	            }
	            File filePicture = new File(strFilePath, strFileName);
	            
	            FileOutputStream fos = null;
	            try
	            {
	            	fos = new FileOutputStream(filePicture);
	            	if(fos != null)
	            	{
	            		bmpCapture.compress(Bitmap.CompressFormat.PNG, 90, fos);
	            		fos.flush();
	            		fos.close();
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
	            finally
	            {
	            	FileUtils.closeQuietly(fos);
	            }
			}	
		}
		
	};
	
//=====================================================================================================================================
//* Handler & Thread Area
//=====================================================================================================================================

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Worker threads post here to reach the main thread. Message 1 toasts the screenshot
			// path and 2 shows a video failure with a black frame. Message 3 sets the media area
			// visibility from arg1, 4 starts video, 5 shows loading with a timeout, 6 ends loading
			// and 7 shows the media error alert.
			switch(msg.what)
			{
				//* ScreenShot Successful
				case 1:
				{
					Toast.makeText(getApplicationContext(), "Screenshot Save in" + mstrScreenShotFileName, Toast.LENGTH_SHORT).show();
					break;
				}
				case 2:
				{
					Toast.makeText(getApplicationContext(), "Video Connect Fail", Toast.LENGTH_SHORT).show();
					if(mGLFRenderer != null)
					{
						mGLFRenderer.setBlackScreen();
						mGLFRenderer.requestFresh();
					}
					break;
				}
				case 3:
				{
					if(msg.arg1 > 0)
					{
						llayoutMedia.setVisibility(View.VISIBLE);
					}
					else
					{
						llayoutMedia.setVisibility(View.INVISIBLE);
					}
					break;
				}
				case 4:
				{
					startVideo();
					break;
				}
				case 5:
				{
					mDialog.setOnTimeOutListener(onDialogTimeout);
					if(mintNodeKind == 2)
						mDialog.showLoadingLogo(35000);
					else
						mDialog.showLoadingLogo(20000);
					break;
				}
				case 6:
				{
					mDialog.endLoadingLogo();
					break;
				}
				case 7:
				{
					mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnFail));
					break;
				}
			}
		}
	};
	
	//* Thread Control Main Function, Control State Machine 
	Runnable mRunnable_Proc = new Runnable()
	{

		@Override
		public void run()
		{
			// A pass runs about every 50 ms. intTryCount sets the resend interval of the retrying
			// states: 25 gives a resend every 27 passes (about 1.35 s), and 60 on server nodes
			// gives one every 62 (about 3.1 s).
			long sleepTime = 50;
			int intTryCount = 25;
			if(mintNodeKind == 2)
			{
				intTryCount = 60;
			}
			while(true)
			{
				if(Thread.interrupted())
					break;
				//* Stop Set
				if(mblnThreadStop)
					break;
				//* Start Loop
				switch(mintState)
				{
					//* Idle Step
					case S_IDLE:
					{
						//* If Exit Mode, Stop Then Exit
						if(mblnIsExitMode)
						{
							mintState = S_SENDSTOP;
							mintThreadCount = 0;
						}
						break;
					}
				
					//* Server Connect to Box
					case S_SERVERCONNECTTOBOX:
					{
						//* Retry agin and agin
						if(mintThreadCount > 0)
						{
							// A counter of 0 sends and becomes 1, then counts up to intTryCount+1
							// and resets to 0, so the next pass sends again. This repeats until a
							// reply changes the state.
							if(mintThreadCount > intTryCount)
								mintThreadCount = 0;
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
					}
					//* Server Connect 
					case S_SERVERCONNECT:
					{
						// Sends the 0x68 registration on both audio ports. Mode 2 sends the app
						// serial and macs, mode 1 sends the audio URL in 24 bytes, and mode 0
						// sends nothing. This step runs once per session.
						CSTBCore iCmd = new CSTBCore();
						iCmd.command_type = 0x68;
						if(mintConnectMode == 2)
						{
							CSTBCore.AVRequestFromApp idev = new CSTBCore.AVRequestFromApp();
							idev.app_id = mClientLocal.getServerSerial();
							idev.box_mac = mDevice.box_mac;
							idev.kit_mac = mDevice.mac;
							iCmd.data = idev.PkgToByte256();
							iCmd.data_size = 24;
							
							byte[] baTmp = iCmd.toByteArray();
							CSTBNetClient.getInstance().dataLargeModeSend(SERVER_SOUND_PORT_A2K, baTmp);
							CSTBNetClient.getInstance().dataLargeModeSend(SERVER_SOUND_PORT_K2A, baTmp);
						}
						else if(mintConnectMode == 1)
						{
							CSTBCore.AVRequestUrl idev = new CSTBCore.AVRequestUrl();
							idev.box_mac = mDevice.box_mac;
							idev.kit_mac = mDevice.mac;
							idev.address = Arrays.copyOf(mDevice.devDoorBell.dbell_audio_url.getBytes(), 24);
							iCmd.data = idev.PkgToByte256();
							iCmd.data_size = 40;
							
							byte[] baTmp = iCmd.toByteArray();
							CSTBNetClient.getInstance().dataLargeModeSend(SERVER_SOUND_PORT_A2K, baTmp);
							CSTBNetClient.getInstance().dataLargeModeSend(SERVER_SOUND_PORT_K2A, baTmp);
						}
						mintState = S_IDLE;
						mintThreadCount = 0;
						mblnIsFirstConnectFinish = true;
						// Video starts here except in mode 1, where the 0x69 frame on the video
						// port starts it. The video timer thread is started if it is not already
						// running.
						if(mintConnectMode != 1)
							mHandler.sendEmptyMessage(4);
						if(mthread_VideoTime == null || !mthread_VideoTime.isAlive())
						{
							mthread_VideoTime = new Thread(mRunnable_VideoTime);
							mthread_VideoTime.start();
						}
						break;
					}
					//* Send Video Start
					case S_SENDVIDEOSTART:
					{
						// Resends request 6 until the 0x61 reply handler moves on to
						// S_SENDAUDIOLISTEN.
						if(mintThreadCount > 0)
						{
							if(mintThreadCount > intTryCount)
								mintThreadCount = 0;
							else
								mintThreadCount++;
						}
						else
						{
							mintThreadCount++;
							//* Send Command
							CSTBCore iCmd = new CSTBCore();
							iCmd.command_type = 0x60;
							CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest(); 
							idev.identify.box_mac = mDevice.box_mac;
							idev.identify.kit_mac = mDevice.mac;
							idev.identify.device_id = mDevice.device_id;
							idev.identify.device_type = mDevice.main_type;
							idev.request = 6;
							idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserDoorbellMedia.this).getBytes(), 24);
							if(mintConnectMode == 0)
								idev.request_model = 1;
							else if(mintConnectMode == 1)
								idev.request_model = 2;
							else
								idev.request_model = 0;						
							iCmd.data = idev.PkgToByte256();
							iCmd.data_size = 45;
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(iCmd.toByteArray());
						}
						break;
					}
					//* Send Audio Listen
					case S_SENDAUDIOLISTEN:
					{
						// Resends request 3 until the listen grant sets S_SERVERCONNECT or S_IDLE.
						if(mintThreadCount > 0)
						{
							if(mintThreadCount > intTryCount)
								mintThreadCount = 0;
							else
								mintThreadCount++;
						}
						else
						{
							mintThreadCount++;
							//* Send Command
							CSTBCore iCmd = new CSTBCore();
							iCmd.command_type = 0x60;
							CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest(); 
							idev.identify.box_mac = mDevice.box_mac;
							idev.identify.kit_mac = mDevice.mac;
							idev.identify.device_id = mDevice.device_id;
							idev.identify.device_type = mDevice.main_type;
							idev.request = 3;
							idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserDoorbellMedia.this).getBytes(), 24);
							if(mintConnectMode == 0)
								idev.request_model = 1;
							else if(mintConnectMode == 1)
								idev.request_model = 2;
							else
								idev.request_model = 0;						
							iCmd.data = idev.PkgToByte256();
							iCmd.data_size = 45;
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(iCmd.toByteArray());
						}
						break;
					}
					//* Send Audio Talk
					case S_SENDAUDIOTALK:
					{
						// Resends request 1 until the talk grant sets S_IDLE.
						if(mintThreadCount > 0)
						{
							if(mintThreadCount > intTryCount)
								mintThreadCount = 0;
							else
								mintThreadCount++;
						}
						else
						{
							mintThreadCount++;
							//* Send Command
							CSTBCore iCmd = new CSTBCore();
							iCmd.command_type = 0x60;
							CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest(); 
							idev.identify.box_mac = mDevice.box_mac;
							idev.identify.kit_mac = mDevice.mac;
							idev.identify.device_id = mDevice.device_id;
							idev.identify.device_type = mDevice.main_type;
							idev.request = 1;
							idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserDoorbellMedia.this).getBytes(), 24);
							if(mintConnectMode == 0)
								idev.request_model = 1;
							else if(mintConnectMode == 1)
								idev.request_model = 2;
							else
								idev.request_model = 0;						
							iCmd.data = idev.PkgToByte256();
							iCmd.data_size = 45;
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(iCmd.toByteArray());

						}
						break;
					}
					//* Send Stop
					case S_SENDSTOP:
					{

						//* Release All Media
						releaseVideoAudio();
						// Media is released on this thread. The stop-video and stop-audio requests
						// then go out on the next two passes, one per pass.
						mintState = S_SENDSTOPVIDEO;
						break;
					}
					//* Send Stop Video
					case S_SENDSTOPVIDEO:
					{
						//* Send Command
						CSTBCore iCmd = new CSTBCore();
						iCmd.command_type = 0x60;
						CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest(); 
						idev.identify.box_mac = mDevice.box_mac;
						idev.identify.kit_mac = mDevice.mac;
						idev.identify.device_id = mDevice.device_id;
						idev.identify.device_type = mDevice.main_type;
						idev.request = 7;
						idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserDoorbellMedia.this).getBytes(), 24);
						if(mintConnectMode == 0)
							idev.request_model = 1;
						else if(mintConnectMode == 1)
							idev.request_model = 2;
						else
							idev.request_model = 0;						
						iCmd.data = idev.PkgToByte256();
						iCmd.data_size = 45;
						CSTBNetClient mClient = CSTBNetClient.getInstance();
						mClient.sendData(iCmd.toByteArray());
						mintState = S_SENDSTOPAUDIO;
						break;
					}
					//* Send Stop Audio
					case S_SENDSTOPAUDIO:
					{
						//* Send Command
						CSTBCore iCmd = new CSTBCore();
						iCmd.command_type = 0x60;
						CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest(); 
						idev.identify.box_mac = mDevice.box_mac;
						idev.identify.kit_mac = mDevice.mac;
						idev.identify.device_id = mDevice.device_id;
						idev.identify.device_type = mDevice.main_type;
						idev.request = 5;
						idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserDoorbellMedia.this).getBytes(), 24);
						if(mintConnectMode == 0)
							idev.request_model = 1;
						else if(mintConnectMode == 1)
							idev.request_model = 2;
						else
							idev.request_model = 0;						
						iCmd.data = idev.PkgToByte256();
						iCmd.data_size = 45;
						CSTBNetClient mClient = CSTBNetClient.getInstance();
						mClient.sendData(iCmd.toByteArray());
						mintState = S_STOPLOCAL;

						break;						
					}
					//* Stop Local
					case S_STOPLOCAL:
					{
						// Last step: stops the audio threads and the loading indicator. With an
						// error it posts message 7, whose alert finishes the page. Otherwise it
						// marks a normal finish so onPause skips the stop requests, then finishes.
						mintState = S_IDLE;
						mintThreadCount = 0;
						mblnThreadStop = true;
						if(mthread_Audio != null && mthread_Audio.isAlive())
							mthread_Audio.interrupt();
						if(mthread_AudioTrack != null && mthread_AudioTrack.isAlive())
							mthread_AudioTrack.interrupt();
						
						mblnStopDelayShowLoading = true;
						mDialog.endLoadingLogo();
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
						break;
					}
				}
				// Checked after the switch so that a stop set inside a state ends the loop without
				// another sleep.
				if(mblnThreadStop)
					break;
				//* Sleep
				try 
				{
					Thread.sleep(sleepTime);
				} 
				catch (InterruptedException e) {}
			}
		}
		
	};
	//* RTSP Video Play Function
	Runnable mRunnable_Video = new Runnable()
	{

		@Override
		public void run()
		{
			// An empty doorbell URL reports failure through message 2.
			String strURL = mDevice.devDoorBell.dbell_video_url;
			if(strURL.equals(""))
				mHandler.sendEmptyMessage(2);
			else
			{
				// Modes 1 and 2 play from the local bridge instead of the device address, and pass
				// a different numeric option string to start than mode 0. A failed start posts
				// message 2.
				if(mintConnectMode > 0)
					strURL = "127.0.0.1:" + SERVER_VIDEO_BRIDGR;
				strURL = "rtsp://" + strURL + "/user=admin_password=CAMERA_PASSWORD_PLACEHOLDER_channel=1_stream=1.sdp?real_stream";
				
				boolean blnIsStartOk = false;
				if(mintConnectMode > 0)
					blnIsStartOk = mFFGL.start(strURL, "12000000");
				else
					blnIsStartOk = mFFGL.start(strURL, "4000000");
				if(!blnIsStartOk)
				{
					mHandler.sendEmptyMessage(2);
				}
			}
		}
	};
	//* Read MIC Raw Audio Data and Send to Server Thread
	Runnable mRunnable_Audio = new Runnable()
	{
		@Override
		public void run() 
		{
    		// The buffer is allocated at the first read and reused. A short read is copied to its
    		// exact length before sending, and a full one is passed as the buffer itself.
    		byte[] recordBuf = null;
			while(true)
			{
				if(Thread.interrupted())
					break;
				//* Stop Set
				if(mblnThreadStop)
					break;
				//* Start Loop
				try 
				{
					Thread.sleep(10);
				} 
				catch (InterruptedException e) {}
				if(mblnThreadStop)
					break;
				//* read raw audio
				if(mintRecordBufSize > 100)
				{
					// Nothing is read until startAudio has set a buffer size above 100 and created
					// the recorder. Error return codes are only logged.
					if(mAudioRecord != null)
					{
						int intRecordBufSize = mintRecordBufSize;
						if(recordBuf == null)
							recordBuf = new byte[intRecordBufSize];
						int len			= mAudioRecord.read(recordBuf, 0, intRecordBufSize);
						if(len == AudioRecord.ERROR_INVALID_OPERATION || len == AudioRecord.ERROR_BAD_VALUE)
							LogCollect.e(TAG, "An error occured with the AudioRecord API !");
						else
						{
		        			//* Send audio
		        			if(mblnIsTalk)
		        			{
		        				byte[] baSample = null;
		        				if(len != intRecordBufSize)
		        				{
		        					LogCollect.v(TAG, "Push raw audio: len=" + len + "/" + mintRecordBufSize + " " + recordBuf[0] + " " + recordBuf[1] + " " + recordBuf[2] + " " + recordBuf[3] + " " + recordBuf[4]);
		        					baSample = Arrays.copyOf(recordBuf, len);
		        				}
		        				else
		        				{
		        					LogCollect.v(TAG, "Push raw audio: len=" + len + " " + recordBuf[0] + " " + recordBuf[1] + " " + recordBuf[2] + " " + recordBuf[3] + " " + recordBuf[4]);
		        					baSample = recordBuf;
		        				}
		        				// Modes 1 and 2 send microphone audio to the server A2K port, and
		        				// mode 0 sends it to the device A2K port.
		        				if(mintConnectMode > 0)
									CSTBNetClient.getInstance().dataLargeModeSend(SERVER_SOUND_PORT_A2K, baSample);
		        				else
		        					CSTBNetClient.getInstance().dataLargeModeSend(SOUND_PORT_A2K, baSample); 
		        			}
		        			else
		        			{
		        				// While not talking, the track is stopped and flushed whenever the
		        				// delay counter is 0. Exceptions are caught because
		        				// releaseVideoAudio can release or null the track from another
		        				// thread.
		        				if(mAudioTrack != null && mintThreadCount_delaytalk == 0)
		        				{
		        					try
									{
			        					mAudioTrack.stop();
			        					mAudioTrack.flush();
									} 
									catch (IllegalStateException e) 
									{
										e.printStackTrace();
									}
									catch(NullPointerException e)
									{
										e.printStackTrace();
									}
		        				}
		        				mintThreadCount_delaytalk++;
		        				if(mintThreadCount_delaytalk > 1000)
		        					mintThreadCount_delaytalk = 0;
		        			}
						}
					}
				}
			}
		}
	};
	//* Get Audio Raw Data from Server and Play on Speaker Thread
	Runnable mRunnable_AudioTrack = new Runnable()
	{
		@Override
		public void run() 
		{
			while(true)
			{
				if(Thread.interrupted())
					break;
				try 
				{
					Thread.sleep(10);
				} 
				catch (InterruptedException e)
				{
				}
				//* Stop Set
				if(mblnThreadStop)
					break;
				// Plays only while not talking and while data is queued. A stopped track is
				// restarted before one polled chunk is written per 10 ms pass. Only this thread
				// polls, so the non-empty check still holds at the poll.
				if(!mblnIsTalk && mqueueSoundData != null && !mqueueSoundData.isEmpty() && mAudioTrack != null)
				{
	        		if(mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED)
	        			try
						{
	        				mAudioTrack.play();
						} 
	        			catch (IllegalStateException e) 
						{
							e.printStackTrace();
						}
	        			catch(NullPointerException e)
	        			{
	        				e.printStackTrace();
	        			}
					byte[] baSound = mqueueSoundData.poll();
					try 
					{
						mAudioTrack.write(baSound, 0, baSound.length);
					} 
					catch (IllegalStateException e) 
					{
						e.printStackTrace();
					}
					catch(NullPointerException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	};	//* Count Video Time and Video State Control Thread
	Runnable mRunnable_VideoTime = new Runnable()
	{
		@Override
		public void run()
		{
			// Starts with the media area shown (message 3, arg1 1). The value 255 keeps it shown
			// and resumes a paused view, restarting video through message 4 if the player was
			// released, and 0 pauses at once.
			mblnIsPause = false;
			mintThreadVideoTimeCount = 0;
			mintThreadVideoTimeCount2 = 0;
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = 1;
			mHandler.sendMessage(msg);
			while(true)
			{
				if(Thread.interrupted())
					break;
				//* Stop Set
				if(mblnThreadStop)
					break;
				//* Start Loop
				try 
				{
					Thread.sleep(10);
				} 
				catch (InterruptedException e) {}
				if(mblnThreadStop)
					break;
				if(mintVideoTime >= 255)
				{
					//* Set Play
					if(mblnIsPause)
					{
						if(mFFGL == null)
							mHandler.sendEmptyMessage(4);

						mblnIsPause = false;
						Message msg1 = new Message();
						msg1.what = 3;
						msg1.arg1 = 1;
						mHandler.sendMessage(msg1);
					}
					mintThreadVideoTimeCount = 0;
				}
				else
				{
					if(mintVideoTime == 0)
					{
						if(!mblnIsPause)
						{
							mintThreadVideoTimeCount2 = 0;
							mblnIsPause = true;
							Message msg1 = new Message();
							msg1.what = 3;
							msg1.arg1 = 0;
							mHandler.sendMessage(msg1);
						}
						mintThreadVideoTimeCount = 0;
					}
					else
					{
						// Each pass of about 10 ms counts toward mintVideoTime*110. For example a
						// time of 30 gives 3300 passes, about 33 s plus loop overhead, before the
						// media area is hidden.
						int intTimeTmp = mintVideoTime*110;
						if((mintThreadVideoTimeCount) > intTimeTmp)
						{
							if(!mblnIsPause)
							{
								mintThreadVideoTimeCount2 = 0;
								mblnIsPause = true;
								Message msg1 = new Message();
								msg1.what = 3;
								msg1.arg1 = 0;
								mHandler.sendMessage(msg1);
							}
						}
						else
							mintThreadVideoTimeCount++;
					}
				}
				if(mblnIsPause)
				{
					// After more than 450 paused passes (about 4.5 s) the player and bridge are
					// released while audio keeps running. releaseVideo runs only while mFFGL is
					// set, so it happens once per pause.
					mintThreadVideoTimeCount2++;
					//* Release video after staying paused for a while
					if(mintThreadVideoTimeCount2 > 450)
					{
						if(mFFGL != null)
							releaseVideo();
					}
				}
			}
		}
	};	
	/**
	 * Delay in milliseconds before the loading dialog may appear.
	 */
	long mlngDelayShowLoading = 5000;
	/**
	 * Set by every path that stops waiting. The runnable then leaves its wait loop and hides the
	 * dialog.
	 */
	boolean mblnStopDelayShowLoading = false;
	Runnable mRunnable_delayShowLoading = new Runnable()
	{
		@Override
		public void run() 
		{
			// Sleeps 5 s, then shows the loading dialog only if it is still waiting. It then polls
			// every 10 ms until stopped and hides the dialog with message 6. A stop during the
			// first 5 s means the dialog never appears.
			if(mblnThreadStop || mblnStopDelayShowLoading)
				return ;
			try 
			{
				Thread.sleep(mlngDelayShowLoading);
			} 
			catch (Exception e) {}

			if(mblnThreadStop || mblnStopDelayShowLoading)
				return ;
			mHandler.sendEmptyMessage(5);
			while(true)
			{
				if(Thread.interrupted())
					break;
				//* Stop Set
				if(mblnThreadStop || mblnStopDelayShowLoading)
					break;

				try 
				{
					Thread.sleep(10);
				} 
				catch (InterruptedException e) {}
			}
			mHandler.sendEmptyMessage(6);
		}
	};
}
