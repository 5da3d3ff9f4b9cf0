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
import com.box.satrizon.iotmhomeplusdev.hicamplay.widget.ViewGLMonitorExt;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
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
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Results this screen hands back: RESULT_OK with the current device in the DEVICE extra on a
 * normal exit, and -77 (or a child's code of -77 or less) so the caller returns to its main page.
 */
@SuppressLint("Wakelock")
public class ActivityUserOverheaddoor2ConfigTV extends Activity
{
public static final String TAG = "ActivityUserOverheaddoorConfigTV";
/**
 * Only these device_type values are accepted from setting and extended-setting packets; a packet
 * whose identity matches but whose type is not listed is ignored.
 */
public static final short[] TARGETDEVTYPES = {313};

//SK Service Variable
private int mintNodeKind;
/**
 * Taken from the FORCEMODE extra; a value of 2 makes onResume pass an extra trailing argument of 1
 * to connect.
 */
private int mintIsNotifyIn;
CSTBDeviceInfo mDevice;//當前裝置
CSTBNetServiceMember.InfoData mNodeData;//當前NODE
private Receive_Foreground mRecNotify;
private DialogUtils mDialog;
/**
 * Filled from the node's user type for the current kind, or forced to 1 when the kind is 0; only
 * the value 1 keeps the setup icon visible and lets the camera source be chosen.
 */
private byte	mUserRight;
/**
 * Last known device state, used as the identity filter for incoming location and setting packets
 * and as the baseline that setting packets are compared against, so the UI is only redrawn when
 * something changed.
 */
CSTBDeviceInfo mDevice_org;
private CSTBLocalClient mLClient;
/**
 * Set when the settings screen returns a device, so the next onConnectComplete keeps that device
 * instead of overwriting it from the node's cached device list; that call clears the flag again.
 */
private boolean mblnIsSkipUpdateDev;
/**
 * Set by the first onStart and cleared by onActivityResult; if onStart runs again without a child
 * result in between, the screen finishes with -77.
 */
private boolean mblnNeedReturnToMainPage;
/**
 * Pause button gate: 0 lets a pause click send a command, 1 means a command was just sent and the
 * check thread is still waiting, 2 means bit 0x01 of roller_sw_status is set. It is volatile
 * because the check thread writes it.
 */
private volatile int mintSkipCmd;
/**
 * Camera linked to this door; when null no video is started and the relay state machine falls back
 * to S_IDLE.
 */
CSTBDeviceInfo mDevice_camera;
private int mintConnectMode;  //0:直連,1:SK內網,2:SK外網
/**
 * Set by the first back press during a relay and by the media error dialog; in S_IDLE it turns
 * into S_SENDSTOP, and a later back press then leaves directly.
 */
private boolean mblnIsExitMode;
/**
 * Becomes true when a result for request 6 arrives and false on a result for request 7; back press
 * runs the stop sequence only while it is true.
 */
private boolean mblnIsRequestVideo;
//HiCam Variable
private boolean mblnIsHiCamMode;
private String	mstrUID;
private String	mstrUser;
private String	mstrPassword;
/**
 * Chooses between a HiCamera owned by this screen (true) and a shared unit from HiCamDataPack
 * (false); start, pause and release all branch on it.
 */
private boolean	mblnCamDirectLink = true;
private HiCamDataPack.HiCamDataUnit mHiCameraU;
private HiCamera mHiCamera;
//
private TCPBridge	mTCPBridge;
private FFRTSP mFFGL;
/**
 * Whether himonitorMedia has been added to llayoutFrame, so the monitor view is added once and
 * removed only on release.
 */
private boolean mblnIsAddMonitor;
/**
 * Set by the startLiveShow calls here and by IO control types 4097 and 4098; it keeps
 * startLiveShow from being called twice.
 */
private boolean mblnIsStartLive;
private ViewGLMonitorExt	himonitorMedia;
private boolean	mblnIsCamConnect;
private boolean mblnIsSoundOn;
private boolean mblnIsMic;

/**
 * Port of the large-data channel used for relay requests and relayed video bytes.
 */
public static final int SERVER_VIDEO_PORT = 51501;
public static final int SERVER_VIDEO_BRIDGR = 5999;
private FFGLRender mGLFRenderer;
/**
 * Non-null while a delayed retry from an earlier connect failure is pending; onConnectFail adds
 * 10000 to the error in that case, so a second failure shows a dialog instead of retrying again.
 */
private ErrorMessageDelayHandler mErrorUse;//錯誤訊息
/**
 * Starts at -1 so the first configuration change always relays out the screen.
 */
private int oldOrientation = -1;
//Component
ImageView imgAddVideo;
TextView txtName;
ImageView imgSensor3;
ImageView imgSound;
ImageView imgTalk;
ImageView imgPause;
ImageView imgAddV,imgPauseLand;
LinearLayout llayoutVideoTools,llayoutCtrlLand;
LinearLayout llayoutFrame;
RelativeLayout rlayoutTitle,rlayoutVideoTop,rlayoutName;
LinearLayout llayoutIntraTool,llayoutBottomTool;


/**
 * HiCamera session callbacks. Session state 4 starts the live show in direct-link mode if it has
 * not started yet; states 3 and -8 mark the camera as disconnected and post message 7, the video
 * error dialog.
 */
ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback()
{
@Override
public void receiveSessionState(HiCamera camera, int errMsg)
	{
	switch (errMsg)
		{
		case 4:
			//僅直連模式於連線完成後開始播放
			if(mblnCamDirectLink)
				{
				mblnIsCamConnect = true;
				if(!mblnIsStartLive)
					{
					mHiCamera.startLiveShow(1, himonitorMedia);
					mblnIsStartLive = true;
					}
				}
			break;
		case 3:
			mblnIsCamConnect = false;
			mHandler.sendEmptyMessage(7);
			break;
		case -8:
			mblnIsCamConnect = false;
			mHandler.sendEmptyMessage(7);
			break;
		}
	}

// IO control types 4097 and 4098 keep mblnIsStartLive in step with the camera, so pause and
// release know whether a live show must be stopped.
@Override
public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int len)
	{
	switch(type)
		{
		case 4097:
			mblnIsStartLive = true;
			break;
		case 4098:
			mblnIsStartLive = false;
			break;
		}
	}
};
private boolean mblnIsSendButton;
/**
 * Set when the large-data channel fails; a later result for request 6 then goes to the stop
 * sequence, and S_STOPLOCAL shows the video error dialog instead of finishing with RESULT_OK.
 */
private boolean mblnIsError_sproc;
/**
 * True once S_STOPLOCAL has finished normally, so onPause does not send request 7 a second time.
 */
private boolean mblmIsNormalFinish_sproc;
/**
 * Holds the thread running mRunnable_skipCmd, started by a pause click and interrupted on pause,
 * connect failure or camera offline.
 */
private Thread mthread_showAddVideo;
private Thread mthread_serverProc;
private Thread mthread_DelayShowLoading;
/**
 * Runs once per pause click and settles mintSkipCmd. The counter goes 0 to 11 before the check, so
 * the thread sleeps twelve times at 65 ms, about 780 ms, then reads the switch bit once: if it is
 * set, a pending 1 becomes 2; if it is clear, the gate goes back to 0.
 */
Runnable mRunnable_skipCmd = new Runnable()
{
@Override
public void run()
	{
	long		lngDelayTime;
	int			intThreadCount;
	boolean		blnSW01;

	lngDelayTime = 65;
	intThreadCount = 0;
	while (!Thread.interrupted())
		{
		if(mblnThreadStop)
			{
			break;
			}
		// An interrupt is swallowed here and clears the thread's interrupt flag, so ending the
		// loop relies on mblnThreadStop, which is checked both before and after each sleep.
		try
			{
			Thread.sleep(lngDelayTime);
			}
		catch (InterruptedException e)
			{
			}		
		if(mblnThreadStop)
			{
			break;
			}

		if(intThreadCount > 10)
			{
			}
		else
			{
			intThreadCount++;
			continue;
			}
		
		blnSW01 = false;
		if((mDevice.devRS.roller_sw_status & 0x01) > 0){blnSW01 = true;}
		if(blnSW01)
			{
			if(mintSkipCmd == 1)
				{
				mintSkipCmd = 2;
				}
			}
		else
			{
			mintSkipCmd = 0;
			}
		break;
		}
	}
};
/**
 * Current state of the relay state machine; it is volatile because onRecv, onStatus and
 * onBackPressed also move it.
 */
private volatile int mintState_sproc;
/**
 * Shared stop flag for every worker runnable here; set by pause, connect failure, the camera going
 * offline, the media error dialog and S_STOPLOCAL, and cleared just before a new worker starts.
 */
private boolean mblnThreadStop;
/**
 * Per-state tick counter, reset to 0 on each state change; in S_SENDVIDEOSTART it paces the
 * resends.
 */
private volatile int	mintThreadCount_sproc;
public static final int S_IDLE			= 0;    //等待Socket連線
public static final int S_GETCAMERA	= 1;    //取得監控位置
public static final int S_SERVERCONNECT= 2;
public static final int S_SENDVIDEOSTART = 3;//通知影像轉換
public static final int S_SENDSTOP		= 4;//結束並釋放找尋IP
public static final int S_SENDSTOPVIDEO= 5;//釋放影像傳輸,把IP釋回池
public static final int S_STOPLOCAL	= 6;//結束流程
/**
 * Relay state machine, ticking every 50 ms until mblnThreadStop is set. The start path runs
 * S_GETCAMERA, then S_SERVERCONNECT, then S_SENDVIDEOSTART, which repeats request 6 until onRecv
 * moves it to S_IDLE. Back press or a channel failure sets S_SENDSTOP, and S_SENDSTOP,
 * S_SENDSTOPVIDEO and S_STOPLOCAL then end the thread.
 */
Runnable mRunnable_serverProc = new Runnable()
{
@Override
public void run()
	{
	long 	lngDelayTime = 50;
	// Resend pacing: a send leaves the counter at 1, the next ticks raise it to 71, the tick after
	// that resets it to 0, and the tick after that sends again. That is 72 ticks, about 3.6 s at
	// 50 ms per tick, between copies of request 6.
	int		intTryCount = 70;//改用timer方式，須修改lngDelayTime後計算此處的值

	while (!Thread.interrupted())
		{
		if(mblnThreadStop)
			{
			break;
			}
		switch(mintState_sproc)
			{
			// Idle waits for a back press; after a successful video request onRecv parks the
			// machine here.
			case S_IDLE:
				if(mblnIsExitMode)
					{
					mintState_sproc = S_SENDSTOP;
					mintThreadCount_sproc = 0;
					}
				break;
			// Without a camera there is nothing to relay, so the machine parks in idle.
			case S_GETCAMERA:
				if(mDevice_camera != null)
					{
					mintState_sproc = S_SERVERCONNECT;
					mintThreadCount_sproc = 0;
					}
				else
					{
					mintState_sproc = S_IDLE;
					}
				break;
			case S_SERVERCONNECT:
				mintState_sproc = S_SENDVIDEOSTART;
				mintThreadCount_sproc = 0;
				break;
			// If the camera disappears, the machine drops to idle instead of building a request
			// from a null device.
			case S_SENDVIDEOSTART:
				if(mDevice_camera == null)
					{
					mintState_sproc = S_IDLE;
					mintThreadCount_sproc = 0;
					break;
					}
				if(mintThreadCount_sproc > 0)
					{
					if(mintThreadCount_sproc > intTryCount)
						{
						mintThreadCount_sproc = 0;
						}
					else
						{
						mintThreadCount_sproc++;
						}
					break;
					}
				else
					{
					mintThreadCount_sproc++;
					}
			
				CSTBCore icmd = new CSTBCore();
				CSTBNetClient mClient;

				icmd.command_type = 96;
				CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest();
				idev.identify.box_mac = mDevice_camera.box_mac;
				idev.identify.kit_mac = mDevice_camera.mac;
				idev.identify.device_id = mDevice_camera.device_id;
				idev.identify.device_type = mDevice_camera.main_type;
				idev.request = 6;
				// Arrays.copyOf pads the local IP text with zero bytes, or cuts it, to exactly 24
				// bytes.
				idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserOverheaddoor2ConfigTV.this).getBytes(), 24);
				// Connect mode maps to request_model as 0→1, 1→2, 2→0; the same mapping is
				// repeated wherever a DoorBellRequest is built.
				if(mintConnectMode == 0)//direct
					{
					idev.request_model = 1;
					}
				else if(mintConnectMode == 1)//segment
					{
					idev.request_model = 2;
					}
				else//internet
					{
					idev.request_model = 0;
					}			
				icmd.data = idev.PkgToByte256();
				icmd.data_size = 45;
				mClient = CSTBNetClient.getInstance();
				mClient.sendData(icmd.toByteArray());
				break;
			case S_SENDSTOP:
				// Local playback and the bridge are released before any stop request is sent.
				releaseVideo();
				if(mDevice_camera == null)
					{
					mintState_sproc = S_STOPLOCAL;
					mintThreadCount_sproc = 0;
					break;
					}
				else
					{
					mintState_sproc = S_SENDSTOPVIDEO;
					mintThreadCount_sproc = 0;
					}
				break;
			case S_SENDSTOPVIDEO:
				if(mDevice_camera == null)
					{
					mintState_sproc = S_STOPLOCAL;
					mintThreadCount_sproc = 0;
					break;
					}
				icmd = new CSTBCore();
				icmd.command_type = 96;
				idev = new CSTBCore.DoorBellRequest();
				idev.identify.box_mac = mDevice_camera.box_mac;
				idev.identify.kit_mac = mDevice_camera.mac;
				idev.identify.device_id = mDevice_camera.device_id;
				idev.identify.device_type = mDevice_camera.main_type;
				idev.request = 7;
				idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserOverheaddoor2ConfigTV.this).getBytes(), 24);
				if(mintConnectMode == 0)//direct
					{
					idev.request_model = 1;
					}
				else if(mintConnectMode == 1)//segment
					{
					idev.request_model = 2;
					}
				else//internet
					{
					idev.request_model = 0;
					}		
				icmd.data = idev.PkgToByte256();
				icmd.data_size = 45;
				mClient = CSTBNetClient.getInstance();
				mClient.sendData(icmd.toByteArray());

				// The same packet is sent a second time with request 5, so request 7 and then
				// request 5 go out for the same camera identity.
				idev.request = 5;
				icmd.data = idev.PkgToByte256();
				mClient.sendData(icmd.toByteArray());
				
				mintState_sproc = S_STOPLOCAL;
				mintThreadCount_sproc = 0;
				break;
			// Final state: it stops this thread and the delayed-loading thread, then shows the
			// video error dialog if a failure was flagged, or otherwise returns RESULT_OK with the
			// device and finishes.
			case S_STOPLOCAL:
				mintState_sproc = S_IDLE;
				mintThreadCount_sproc = 0;
				mblnThreadStop = true;

				mblnStopDelayShowLoading = true;
				mDialog.endLoadingLogo();
				if(mblnIsError_sproc)
					{
					mHandler.sendEmptyMessage(7);
					mblnThreadStop = true;
					}
				else
					{
					mblmIsNormalFinish_sproc = true;
					Intent it = new Intent();
					it.putExtra("DEVICE", mDevice);
					setResult(Activity.RESULT_OK, it);
					finish();
					}
				break;
			default:
				break;
			}

		if(mblnThreadStop)
			{
			break;
			}
		try
			{
			Thread.sleep(lngDelayTime);
			}
		catch (InterruptedException e)
			{
			}				
		}
	}
};
/**
 * Network packet handler. Packets for another node kind are dropped, as are kind 1 and kind 3
 * packets without node data. Sub-commands are taken from baRecv[2] when baRecv[1] is 0; the values
 * are signed bytes, so the negative cases stand for high byte values.
 */
CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
    @Override
    public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
        CSTBCore idata;
        CSTBCore.ResultBack idev;
        CSTBCore.RequestResult idev2;
        CSTBCore.RollerShutterDeviceSetting idev_setting_grill;

        if (kindType != mintNodeKind) {
            return;
        }
        if (kindType == 1 && nodeData == null) {
            return;
        } else if (kindType == 3 && nodeData == null) {
            return;
        }
        switch (baRecv[1]) {
            case 0x00:
                if (baRecv[2] == 97) {
                    //影像請求結果
                    idata = new CSTBCore(baRecv);
                    idev2 = new CSTBCore.RequestResult();
                    idev = new CSTBCore.ResultBack();
                    idev.Byte256ToPkg(idata.data);
                    idev2.ByteArrayToPkg(idev.data, 0);
                    // A zero result shows the media-connection-failed dialog; a non-zero result is
                    // handled by the request it answers.
                    if (idev.result != 0) {
                        switch (idev2.request) {
                            case 6:
                                mblnIsRequestVideo = true;
                                // A flag of 1 shows the media-in-use dialog; its button releases
                                // video and stops the workers without leaving the screen.
                                if (idev2.request_result_flag == 1) {
                                    mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnUsed));
                                } else {
                                    // If the channel already failed, the reply is not used: the
                                    // machine goes straight to the stop sequence.
                                    if (mblnIsError_sproc) {
                                        mintState_sproc = S_SENDSTOP;
                                        mintThreadCount_sproc = 0;
                                    } else {
                                        // On success it opens the large-data port, keeps the
                                        // screen on, and sends command 104 on SERVER_VIDEO_PORT.
                                        // Mode 2 sends AVRequestFromApp with the server serial and
                                        // the door's macs. Mode 1 sends AVRequestUrl with the
                                        // camera's address: the ONVIF address for main_type 19, or
                                        // else the doorbell video URL, padded to 24 bytes. The
                                        // machine then goes to idle, which stops the resends of
                                        // request 6.
                                        openExtraDataPort();
                                        setScreenLock(true);
                                        CSTBCore icmd = new CSTBCore();
                                        icmd.command_type = 104;
                                        if (mintConnectMode == 2) {
                                            CSTBCore.AVRequestFromApp idev3 = new CSTBCore.AVRequestFromApp();
                                            idev3.app_id = mLClient.getServerSerial();
                                            idev3.box_mac = mDevice.box_mac;
                                            idev3.kit_mac = mDevice.mac;
                                            icmd.data = idev3.PkgToByte256();
                                            icmd.data_size = 24;
                                            byte[] baTmp = icmd.toByteArray();
                                            CSTBNetClient.getInstance().dataLargeModeSend(SERVER_VIDEO_PORT, baTmp);
                                        } else if (mintConnectMode == 1) {
                                            CSTBCore.AVRequestUrl idev3 = new CSTBCore.AVRequestUrl();
                                            idev3.box_mac = mDevice_camera.box_mac;
                                            idev3.kit_mac = mDevice_camera.mac;
                                            if (mDevice_camera.main_type == 19) {
                                                idev3.address = Arrays.copyOf(mDevice_camera.devOnvifCam.onvifcam_address.getBytes(), 24);
                                            } else {
                                                idev3.address = Arrays.copyOf(mDevice_camera.devDoorBell.dbell_video_url.getBytes(), 24);
                                            }
                                            icmd.data = idev3.PkgToByte256();
                                            icmd.data_size = 40;
                                            byte[] baTmp = icmd.toByteArray();
                                            CSTBNetClient.getInstance().dataLargeModeSend(SERVER_VIDEO_PORT, baTmp);
                                        }
                                        mintState_sproc = S_IDLE;
                                        mintThreadCount_sproc = 0;
                                    }
                                }
                                break;
                            case 7:
                                mblnIsRequestVideo = false;
                                break;
                        }
                    } else {
                        mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
                        mDialog.setOnClickListener_Positive(null);
                        mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnFail));
                    }
                } else if (baRecv[2] == 118) {
                    //裝置上下線狀態
                    CSTBCore.DeviceOnlineStatus idev3;
                    idata = new CSTBCore(baRecv);
                    idev3 = new CSTBCore.DeviceOnlineStatus();

                    idev3.Byte256ToPkg(idata.data);
                    // Offline notice. For this door it shows error code 4 with a button that
                    // finishes with -77. For the linked camera it stops the workers and video,
                    // sends request 7 and closes the port when a relay is in use, blanks the
                    // renderer and shows a toast.
                    if (idev3.is_online == 0)//offline
                    {
                        if (mDevice.box_mac == idev3.identify.box_mac && mDevice.mac == idev3.identify.kit_mac) {
                            mDialog.endLoadingLogo();
                            mDialog.setOnClickListener_Negative(onDialogClick);
                            mDialog.setOnClickListener_Positive(null);
                            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(
                                    ActivityUserOverheaddoor2ConfigTV.this.getApplicationContext(), 4));
                            break;
                        }
                        if (mDevice_camera == null || mDevice_camera.mac != idev3.identify.kit_mac) {
                        } else {
                            mblnThreadStop = true;
                            if (mthread_showAddVideo != null && mthread_showAddVideo.isAlive()) {
                                mthread_showAddVideo.interrupt();
                            }

                            releaseVideo();
                            if (mintConnectMode > 0) {
                                CSTBCore icmd = new CSTBCore();
                                icmd.command_type = 96;
                                CSTBCore.DoorBellRequest idevstop2 = new CSTBCore.DoorBellRequest();
                                idevstop2.identify.box_mac = mDevice_camera.box_mac;
                                idevstop2.identify.kit_mac = mDevice_camera.mac;
                                idevstop2.identify.device_id = mDevice_camera.device_id;
                                idevstop2.identify.device_type = mDevice_camera.main_type;
                                idevstop2.request = 7;
                                idevstop2.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserOverheaddoor2ConfigTV.this).getBytes(), 24);
                                if (mintConnectMode == 0)//direct
                                {
                                    idevstop2.request_model = 1;
                                } else if (mintConnectMode == 1)//segment
                                {
                                    idevstop2.request_model = 2;
                                } else//internet
                                {
                                    idevstop2.request_model = 0;
                                }
                                icmd.data = idevstop2.PkgToByte256();
                                icmd.data_size = 45;
                                CSTBNetClient mClient1 = CSTBNetClient.getInstance();
                                mClient1.sendData(icmd.toByteArray());
                                mDialog.endLoadingLogo();
                                closeExtraDataPort();
                            }
                            // Reset the screen to black when camera offline
                            if (mGLFRenderer != null) {
                                mGLFRenderer.setBlackScreen();
                                mGLFRenderer.requestFresh();
                            }
                            Toast.makeText(getApplicationContext(), "連結異常", Toast.LENGTH_SHORT).show();

                        }
                    }
                } else if (baRecv[2] == -55 || baRecv[2] == -52) {
                    //裝置位置
                    idata = new CSTBCore(baRecv);
                    // Location packets update both mDevice and mDevice_org, but only when box mac,
                    // kit mac and device id all match.
                    CSTBCore.DeviceLocation idev3 = new CSTBCore.DeviceLocation();

                    idev3.Byte256ToPkg(idata.data);
                    if (idev3.identify.box_mac == mDevice_org.box_mac && idev3.identify.kit_mac == mDevice_org.mac && idev3.identify.device_id == mDevice_org.device_id) {
                        mDevice.importPKG(idev3);
                        mDevice_org.importPKG(idev3);
                    }
                } else if (baRecv[2] == 28 || baRecv[2] == 66) {
                    //裝置設定
                    idata = new CSTBCore(baRecv);
                    // Setting packet: after the identity and type checks it builds a temporary
                    // device from the packet and compares it with mDevice_org. Only when they
                    // differ are mDevice and the snapshot replaced and the UI refreshed, so
                    // repeated identical reports cost nothing.
                    idev_setting_grill = new CSTBCore.RollerShutterDeviceSetting();
                    idev_setting_grill.Byte256ToPkg(idata.data);
                    if (idev_setting_grill.identify.box_mac == mDevice_org.box_mac && idev_setting_grill.identify.kit_mac == mDevice_org.mac && idev_setting_grill.identify.device_id == mDevice_org.device_id) {
                        boolean blfExist = false;
                        for (int intInd = 0; intInd < TARGETDEVTYPES.length; intInd++) {
                            if (idev_setting_grill.identify.device_type == TARGETDEVTYPES[intInd]) {
                                blfExist = true;
                                break;
                            }
                        }
                        if (blfExist) {
                            CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
                            iPkg.importPKG(idev_setting_grill);
                            if (mDevice_org != null) {
                                if (mblnIsSendButton) {
                                    mblnIsSendButton = false;
                                }
                                if (!iPkg.compare(mDevice_org, idev_setting_grill.identify.device_type)) {
                                    mDevice.importPKG(idev_setting_grill);
                                    mDevice_org = mDevice.copy();

                                    updateComponent();
                                }
                            }
                        }
                    }
                } else if (baRecv[2] == -77 || baRecv[2] == -70) {
                    //擴充設定
                    idata = new CSTBCore(baRecv);
                    // Extended settings are imported into both copies without a compare, and the
                    // refresh is posted to the UI thread.
                    CSTBCore.RollerShutterExtSetting idev_ext_grill = new CSTBCore.RollerShutterExtSetting();
                    idev_ext_grill.Byte256ToPkg(idata.data);
                    if (idev_ext_grill.identify.box_mac == mDevice_org.box_mac && idev_ext_grill.identify.kit_mac == mDevice_org.mac && idev_ext_grill.identify.device_id == mDevice_org.device_id) {
                        boolean blfExist = false;
                        for (int intInd = 0; intInd < TARGETDEVTYPES.length; intInd++) {
                            if (idev_ext_grill.identify.device_type == TARGETDEVTYPES[intInd]) {
                                blfExist = true;
                                break;
                            }
                        }
                        if (blfExist) {
                            mDevice.importPKG(idev_ext_grill);
                            mDevice_org.importPKG(idev_ext_grill);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateComponent();
                                }
                            });
                        }
                    }
                } else if (baRecv[2] == 126) {
                    // Checked only for the server kind: a result of 1 for this node's mac shows
                    // error code 4 with a finishing button.
                    if (mintNodeKind == 2) {
                        idata = new CSTBCore(baRecv);
                        idev = new CSTBCore.ResultBack();

                        idev.Byte256ToPkg(idata.data);
                        if (idev.result == 1 && idev.mac == mNodeData.mac) {
                            mDialog.endLoadingLogo();
                            mDialog.setOnClickListener_Negative(onDialogClick);
                            mDialog.setOnClickListener_Positive(null);
                            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(
                                    ActivityUserOverheaddoor2ConfigTV.this.getApplicationContext(), 4));
                        }
                    }
                }
                break;
        }
    }

    // Relay data path. On SERVER_VIDEO_PORT, a 262-byte frame with header bytes 0x24, 0, 0x69 is
    // the ready signal; any other payload is written into the bridge. Bytes received on the bridge
    // port are sent back to the server, so the local RTSP player and the server exchange data in
    // both directions.
    public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
        if (intPort == SERVER_VIDEO_PORT) {
            if (baRecv.length == 262 && baRecv[0] == 0x24 && baRecv[1] == 0 && baRecv[2] == 0x69) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A TCPBridge is created only when roller_camera_type is 1 and
                        // roller_camera_id is non-zero; otherwise mTCPBridge stays null and
                        // startVideo has no bridge to start.
                        if (mDevice.devRS.roller_camera_type == 1) {
                            if (mDevice.devRS.roller_camera_id != 0) {
                                mTCPBridge = new TCPBridge(SERVER_VIDEO_BRIDGR);
                                mTCPBridge.setOnRecviceListener(onRecv);
                            }
                        }
                        // The null check on mFFGL keeps a repeated ready frame from starting a
                        // second player.
                        if (mFFGL == null && mDevice_camera != null) {
                            if (mDevice_camera.main_type == 19) {
                                if (!startOnvifVideo("127.0.0.1")) {
                                    Toast.makeText(getApplicationContext(), "Video Connect Fail", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (!startVideo("127.0.0.1")) {
                                    Toast.makeText(getApplicationContext(), "Video Connect Fail", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                });
            } else {
                if (mTCPBridge != null) {
                    mTCPBridge.write(baRecv);
                }
            }
        } else if (intPort == SERVER_VIDEO_BRIDGR) {
            CSTBNetClient mClient = CSTBNetClient.getInstance();
            mClient.dataLargeModeSend(SERVER_VIDEO_PORT, baRecv);
        }
    }
};
CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
    // A negative port or the video port counts as a relay failure: playback is released, the
    // machine is sent to the stop sequence, and the error flag makes S_STOPLOCAL show a dialog
    // instead of returning RESULT_OK.
    @Override
    public void onLargeDataFail(String strIP, int intPort) {
        if (intPort < 0 || intPort == SERVER_VIDEO_PORT) {
            releaseVideo();
            mintState_sproc = S_SENDSTOP;
            mintThreadCount_sproc = 0;
            mblnIsError_sproc = true;
        }
    }

    // Connect failure for this node and kind: all workers and video are stopped. The first failure
    // shows the loading logo and hands retrying to an ErrorMessageDelayHandler with the same
    // listeners. If a handler already exists, 10000 is added, so for example error 3 becomes 10003
    // and a dialog for code 3 is shown; errors already at 10000 or above go straight to the
    // dialog.
    @Override
    public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
        if (nodeData == null) {
            return;
        }
        if (nodeData.mac != mNodeData.mac) {
            return;
        }
        if (mintNodeKind != kindType) {
            return;
        }
        mblnThreadStop = true;
        if (mthread_showAddVideo != null && mthread_showAddVideo.isAlive()) {
            mthread_showAddVideo.interrupt();
        }
        if (mblnIsHiCamMode) {
            releaseHiCamVideo();
        } else {
            mblnStopDelayShowLoading = true;
            if (mthread_serverProc != null && mthread_serverProc.isAlive()) {
                mthread_serverProc.interrupt();
            }
            if (mthread_DelayShowLoading != null && mthread_DelayShowLoading.isAlive()) {
                mthread_DelayShowLoading.interrupt();
            }
            releaseVideo();
        }
        if (mErrorUse != null) {
            errorType += 10000;
        }
        if (errorType >= 10000) {
            int intErrType;

            mDialog.endLoadingLogo();
            intErrType = errorType - 10000;
            mDialog.setOnClickListener_Negative(onDialogClick);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(
                    ActivityUserOverheaddoor2ConfigTV.this.getApplicationContext(), intErrType));
        } else {
            if (mErrorUse != null && mErrorUse.isAlive()) {
                return;
            }
            if (!mDialog.isLoadingLogoAlive()) {
                mDialog.showLoadingLogo();
            }
            long[] lngaDev = {mDevice.mac};
            mErrorUse = new ErrorMessageDelayHandler(ActivityUserOverheaddoor2ConfigTV.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
            mErrorUse.start();
        }
    }

    // Successful connect: it clears any retry handler, adopts the node and kind, and syncs the
    // device. It warns when the client's connect type is neither 2 nor 3, authenticates an
    // unauthenticated server node, and then starts video by mode.
    @Override
    public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
        if (nodeData == null) {
            return;
        }

        mErrorUse = null;
        mDialog.endLoadingLogo();
        CSTBNetClient mClient = CSTBNetClient.getInstance();
        mNodeData = nodeData;
        mintNodeKind = kindType;

        // do/while(false) serves as a breakable block: it skips the sync once after the settings
        // screen returned a device, or when the kind has no device list, and otherwise copies the
        // first entry whose box mac, mac and device id match.
        do {
            if (mblnIsSkipUpdateDev) {
                mblnIsSkipUpdateDev = false;
                break;
            }
            ArrayList<CSTBDeviceInfo> listD = null;
            if (kindType == 1) {
                listD = mNodeData.lstLocalDevice;
            } else if (kindType == 3) {
                listD = mNodeData.lstExternalDevice;
            } else if (kindType == 2) {
                listD = mNodeData.lstServerDevice;
            }
            if (listD == null) {
                break;
            }

            for (CSTBDeviceInfo dev : listD) {
                if (dev.box_mac == mDevice.box_mac && dev.mac == mDevice.mac && dev.device_id == mDevice.device_id) {
                    mDevice.importData(dev);
                    mDevice_org = mDevice.copy();
                    updateComponent();
                    break;
                }
            }
        } while (false);

        int connectType = mClient.getConnectType();
        if (connectType != 2 && connectType != 3) {//SK Local
            mDialog.setOnClickListener_Negative(onDialogClick);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
        }
        if (mintNodeKind == 2 && mNodeData.isServerAuth == false) {
            sendServerConnectToBox(mNodeData);
        }

        if (mblnIsHiCamMode) {
            if (mDevice_camera != null) {
                startHiCamVideo(mstrUID, mstrUser, mstrPassword);
                setScreenLock(true);
            }
            sendGetDeviceCommand();
        } else {
            // Direct mode plays straight from the camera's own address or URL; a failed start only
            // shows a toast.
            if (mintConnectMode == 0) {
                if (mDevice_camera != null) {

                    if (mDevice_camera.main_type == 19) {
                        if (!startOnvifVideo(mDevice_camera.devOnvifCam.onvifcam_address)) {
                            Toast.makeText(getApplicationContext(), "連結失敗", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!startVideo(mDevice_camera.devDoorBell.dbell_video_url)) {
                            Toast.makeText(getApplicationContext(), "連結失敗", Toast.LENGTH_SHORT).show();
                        }
                    }
                    setScreenLock(true);
                }
                sendGetDeviceCommand();
            } else {
                // Relay mode asks for the device state first, then restarts the state machine at
                // S_GETCAMERA. Any running machine is interrupted and waited for until it has
                // ended, so two threads never drive mintState_sproc at once.
                sendGetDeviceCommand();
                if (mDevice_camera != null) {
                    if (mthread_serverProc != null) {
                        if (mthread_serverProc.isAlive()) {
                            mthread_serverProc.interrupt();
                            mblnThreadStop = true;
                            while (mthread_serverProc.isAlive()) {
                            }
                        }
                    }
                    mintState_sproc = S_GETCAMERA;
                    mthread_serverProc = null;
                    mblnThreadStop = false;
                    mintThreadCount_sproc = 0;
                    mthread_serverProc = new Thread(mRunnable_serverProc);
                    mthread_serverProc.start();
                }
            }
        }
    }
};
View.OnTouchListener onTouch = new View.OnTouchListener()
{
// Press-and-hold talk in HiCam mode. Press starts talking and, if sound is on, stops listening
// first; release stops talking and resumes listening. Returning false lets the click handler run
// as well, and mblnIsMic keeps the stop path from running twice.
@SuppressLint("ClickableViewAccessibility")
@Override
public boolean onTouch(View v, MotionEvent event)
	{
	int vid;

	vid = v.getId();
	switch (event.getAction() & 0xFF)
		{
		case MotionEvent.ACTION_DOWN:
			switch(vid)
				{
				case R.id.rlayoutVideoTop_user_overheaddoor_config:
					if(getIsHandset() == false){}
					break;
				case R.id.imgTalk_user_overheaddoor_config:
					if(mblnIsHiCamMode)
						{
						imgTalk.setImageResource(R.drawable.img_camhi_small_talk_on);

						if(mHiCamera != null && !mblnIsMic)
							{
							mblnIsMic = true;
							if(mblnIsSoundOn)
								{
								mHiCamera.stopListening();
								}

							mHiCamera.startTalk();
							}
						}
					break;
				}
			break;
		case MotionEvent.ACTION_UP:
			switch(vid)
				{
				case R.id.imgTalk_user_overheaddoor_config:
					if(mblnIsHiCamMode)
						{
						imgTalk.setImageResource(R.drawable.img_camhi_small_talk_off);

						if(mHiCamera != null && mblnIsMic)
							{
							mblnIsMic = false;
							mHiCamera.stopTalk();
							if(mblnIsSoundOn)
								{
								mHiCamera.startListening();
								}
							}
						}
					break;
				}
			break;
		}
	return false;
	}
};
View.OnClickListener onClick = new View.OnClickListener()
{
// Click dispatch for the title icons, the HiCam audio toggles, camera source selection and the
// pause buttons.
@Override
public void onClick(View v)
	{
	Intent it;

	switch(v.getId())
		{
		case R.id.imgBack_user_overheaddoor_config:
			onBackPressed();
			break;
		case R.id.imgHome_user_overheaddoor_config:
			// Home finishes with -77 so the caller returns to its main page.
			setResult(-77);
			finish();
			break;
		case R.id.imgSetup_user_overheaddoor_config:
			it = new Intent(ActivityUserOverheaddoor2ConfigTV.this, ActivityUserOverheaddoor2Setting.class);
			it.putExtra("DEVICE", mDevice);
			it.putExtra("NODE", mNodeData);
			it.putExtra("KIND", mintNodeKind);
			// Request 62 opens settings; onActivityResult takes the returned device from it.
			startActivityForResult(it, 62);
			break;
		case R.id.imgSound_user_overheaddoor_config:
			if(mblnIsHiCamMode)
				{
				if(mblnIsSoundOn == false)
					{
					imgSound.setImageResource(R.drawable.img_camhi_small_speaker_on);
					mblnIsSoundOn = true;

					if(mHiCamera != null)
						{
						mHiCamera.startListening();
						}
					}
				else
					{
					imgSound.setImageResource(R.drawable.img_camhi_small_speaker_off);
					mblnIsSoundOn = false;

					if(mHiCamera != null)
						{
						mHiCamera.stopListening();
						}
					}
				}
			break;
		case R.id.imgTalk_user_overheaddoor_config:
			if(mblnIsHiCamMode)
				{
				imgTalk.setImageResource(R.drawable.img_camhi_small_talk_off);

				if(mHiCamera != null && mblnIsMic)
					{
					mblnIsMic = false;

					mHiCamera.stopTalk();
					if(mblnIsSoundOn)
						{
						mHiCamera.startListening();
						}
					}
				}
			break;
		case R.id.imgAddV_user_overheaddoor_config:
			// Camera source selection needs all of: a node kind other than 2 or 3, a Wi-Fi access
			// point name starting with "SK-", and user right 1. Otherwise a limit toast is shown.
			String strSSIDName = CommonUtils.getApName(ActivityUserOverheaddoor2ConfigTV.this.getApplicationContext());
			boolean blnIsSK = false;

			if (mintNodeKind != 2 &&
				mintNodeKind != 3)
				{
				if (strSSIDName.startsWith("SK-"))
					{
					blnIsSK = true;
					}
				}
			if (blnIsSK)
				{
				if(mUserRight != 1)
					{
					Toast.makeText(ActivityUserOverheaddoor2ConfigTV.this.getApplicationContext(), ActivityUserOverheaddoor2ConfigTV.this.getString(R.string.dialog_content_rightLimit), Toast.LENGTH_SHORT).show();
					break;
					}
				it = new Intent(ActivityUserOverheaddoor2ConfigTV.this, ActivityUserOverheaddoor2SetVideoSrc.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				startActivityForResult(it, 63);
				}
			else
				{
				//僅能於直連SK時設定鏡頭
				Toast.makeText(ActivityUserOverheaddoor2ConfigTV.this.getApplicationContext(), ActivityUserOverheaddoor2ConfigTV.this.getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT).show();
				}
			break;
		case R.id.imgPause_user_overheaddoor_config:
		case R.id.imgPauseLand_user_overheaddoor_config:
			// Pause sends action 8 with value 1 only when the gate is 0; the check thread is
			// started only if none is alive, so repeated clicks do not stack threads.
			if(mintSkipCmd == 0)
				{
				sendSetOverdoor2Command(mDevice, (short) 8);
				if(mthread_showAddVideo == null || mthread_showAddVideo.isAlive() == false)
					{
					mintSkipCmd = 1;
					mblnThreadStop = false;
					mthread_showAddVideo = new Thread(mRunnable_skipCmd);
					mthread_showAddVideo.start();
					}
				}
			break;
		}
	}
};
//Create System
@Override
protected void onCreate(Bundle savedInstanceState)
	{
	// Reads the intent extras, binds the views, works out the user right and wires the listeners;
	// no network work starts here.
	super.onCreate(savedInstanceState);

	getWindow().setFormat(PixelFormat.TRANSLUCENT);
	setContentView(R.layout.activity_user_overheaddoor2_config_tv);
	mintIsNotifyIn = this.getIntent().getIntExtra("FORCEMODE", 0);
	mblnIsHiCamMode = this.getIntent().getBooleanExtra("HICAM_MODE", false);

	mNodeData = (CSTBNetServiceMember.InfoData)this.getIntent().getSerializableExtra("NODE");
	mintNodeKind = this.getIntent().getIntExtra("KIND", 0);
	mDevice = (CSTBDeviceInfo)this.getIntent().getSerializableExtra("DEVICE");
	mDevice_camera = (CSTBDeviceInfo)this.getIntent().getSerializableExtra("DEVICE_CAMERA");
	mintConnectMode= this.getIntent().getIntExtra("CONNECT_MODE", 0);
	if(mblnIsHiCamMode)
		{
		mstrUID = this.getIntent().getStringExtra("HICAM_UID");
		mstrUser = this.getIntent().getStringExtra("HICAM_USER");
		mstrPassword= this.getIntent().getStringExtra("HICAM_PASSWORD");
		}
	// Missing extras fall back to an empty node and a device built with type 302, so later code
	// always has non-null objects.
	if(mNodeData == null)
		{
		mNodeData = new CSTBNetServiceMember.InfoData();
		}
	if(mDevice == null)
		{
		mDevice = new CSTBDeviceInfo((short) 302);
		}
	mDevice_org = mDevice.copy();

	mDialog = new DialogUtils(this);
	mRecNotify = new Receive_Foreground(this, mDevice);
	mLClient = new CSTBLocalClient(getApplicationContext());

	ImageView imgBack,imgHome,imgSetup;

	imgBack		= (ImageView)findViewById(R.id.imgBack_user_overheaddoor_config);
	imgHome		= (ImageView)findViewById(R.id.imgHome_user_overheaddoor_config);
	imgSetup	= (ImageView)findViewById(R.id.imgSetup_user_overheaddoor_config);
	rlayoutVideoTop = (RelativeLayout)findViewById(R.id.rlayoutVideoTop_user_overheaddoor_config);
	llayoutFrame= (LinearLayout)findViewById(R.id.llayoutVideo_user_overheaddoor_config);
	imgPause	= (ImageView)findViewById(R.id.imgPause_user_overheaddoor_config);
	imgAddVideo	= (ImageView)findViewById(R.id.imgAddVideo_user_overheaddoor_config);
	txtName		= (TextView)findViewById(R.id.txtName_user_overheaddoor_config);
	imgSensor3	= (ImageView)findViewById(R.id.imgSensorlight3_user_overheaddoor_config);
	llayoutVideoTools = (LinearLayout)findViewById(R.id.llayoutVideoTools_user_overheaddoor_config);
	imgSound	= (ImageView)findViewById(R.id.imgSound_user_overheaddoor_config);
	imgTalk		= (ImageView)findViewById(R.id.imgTalk_user_overheaddoor_config);
	imgAddV		= (ImageView)findViewById(R.id.imgAddV_user_overheaddoor_config);
	imgPauseLand= (ImageView)findViewById(R.id.imgPauseLand_user_overheaddoor_config);
	rlayoutTitle	= (RelativeLayout)findViewById(R.id.rlayoutTitle_user_overheaddoor_config);
	rlayoutName= (RelativeLayout)findViewById(R.id.rlayoutName_user_overheaddoor_config);
	llayoutCtrlLand	= (LinearLayout)findViewById(R.id.llayoutCtrlLand_user_overheaddoor_config);
	llayoutIntraTool = (LinearLayout)findViewById(R.id.llayoutIntraTool_user_overheaddoor_config);
	llayoutBottomTool= (LinearLayout)findViewById(R.id.llayoutBottomTool_user_overheaddoor_config);

	mblnIsSkipUpdateDev = false;
	mblnNeedReturnToMainPage = false;
	mintSkipCmd = 0;


	// Kind 1, 2 and 3 read the local, server and external user type; any other non-zero kind
	// leaves the right at 0.
	if(mintNodeKind != 0)
		{
		mUserRight = 0;
		switch(mintNodeKind)
			{
			case 1:
				mUserRight = mNodeData.localUserType;
				break;
			case 2:
				mUserRight = mNodeData.serverUserType;
				break;
			case 3:
				mUserRight = mNodeData.externalUserType;
				break;
			}
		if(mUserRight != 1)
			{
			imgSetup.setVisibility(View.INVISIBLE);
			}
		}
	else
		{
		mUserRight = 1;
		}

	mblnIsAddMonitor = false;
	mblnIsStartLive = false;
	mblnIsCamConnect = false;
	mblnIsSoundOn = false;
	mblnIsMic = false;

	// Kind 0 fixes the device macs at 0x4D and type 302; sendGetDeviceCommand and
	// sendSetOverdoor2Command return early for kind 0, and onResume does not connect.
	if(mintNodeKind == 0)
		{
		mDevice.box_mac = 0x4D;
		mDevice.mac = 0x4D;
		mDevice.main_type = 302;
		txtName.setText("鐵捲門1號");
		}

	
	updateComponent();

	short main_type = mDevice.main_type;
	
	imgBack.setClickable(true);
	imgBack.setOnClickListener(onClick);
	imgHome.setClickable(true);
	imgHome.setOnClickListener(onClick);
	imgSetup.setClickable(true);
	imgSetup.setOnClickListener(onClick);
	imgPause.setClickable(true);
	imgPause.setOnClickListener(onClick);
	imgPauseLand.setClickable(true);
	imgPauseLand.setOnClickListener(onClick);
	imgSound.setClickable(true);
	imgSound.setOnClickListener(onClick);
	imgTalk.setClickable(true);
	imgTalk.setOnClickListener(onClick);
	// The talk icon has both a touch listener, for hold-to-talk, and a click listener.
	imgTalk.setOnTouchListener(onTouch);
	imgAddV.setClickable(true);
	imgAddV.setOnClickListener(onClick);
	}
/**
 * Each resume resets the flow flags and forgets the old thread handles, then for a real node
 * requests the device state and connects; the rest of startup continues in onConnectComplete.
 */
@Override
protected void onResume()
	{
	super.onResume();

	mRecNotify.startReceive();

	mblnIsSendButton = false;
	mblnIsExitMode = false;
	mblnIsRequestVideo = false;
	this.imgAddVideo.setVisibility(View.INVISIBLE);

	mblnIsError_sproc = false;
	mblmIsNormalFinish_sproc = false;
	mthread_showAddVideo = null;
	mthread_serverProc = null;
	mthread_DelayShowLoading = null;
	if(mintNodeKind != 0)
		{
		sendGetDeviceCommand();

		long[] lngaDev = {mDevice.mac};
		if(mintIsNotifyIn == 2)
			{
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus, 1);
			}
		else
			{
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
			}
		}
	}
/**
 * A second onStart without a child result in between finishes the screen with -77. Otherwise it
 * arms that check, clears the notification whose id is the device mac cast to int, and lays out
 * the screen for the current orientation.
 */
@Override
protected void onStart()
	{
	super.onStart();
	if(mblnNeedReturnToMainPage)
		{
		setResult(-77);
		this.finish();
		}
	else
		{
		mblnNeedReturnToMainPage = true;
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		if(mDevice != null)
			{
			notificationManager.cancel((int)mDevice.mac);
			}
		else
			{
			notificationManager.cancel(1);
			}
		updateComponentStatus();
		}
	}

/**
 * Pause tears everything down for a real node: the wake lock, the check thread, HiCam audio and
 * live show or RTSP playback, the relay stop request and port, and the network connection. The
 * notification receiver, the retry handler and the dialogs are released in every case.
 */
@Override
protected void onPause()
	{
	super.onPause();

	if(mintNodeKind != 0)
		{
		// setScreenLock(false) releases the lock even when it is not held, which can throw a
		// RuntimeException on a reference-counted wake lock; the catch keeps pause going.
		try{setScreenLock(false);}catch(RuntimeException e){e.printStackTrace();}
		mblnThreadStop = true;
		if(mthread_showAddVideo != null)
			{
			if(mthread_showAddVideo.isAlive())
				{
				mthread_showAddVideo.interrupt();
				}
			}
		if(mblnIsHiCamMode)
			{
			if(mHiCamera != null)
				{
				// Stopping talk also clears the sound flag, so listening is not stopped a second
				// time below.
				if(mblnIsMic)
					{
					mblnIsMic = false;
					mblnIsSoundOn = false;
					imgTalk.setImageResource(R.drawable.img_camhi_small_talk_off);
					mHiCamera.stopTalk();
					}
				if(mblnIsSoundOn)
					{
					mblnIsSoundOn = false;
					imgSound.setImageResource(R.drawable.img_camhi_small_speaker_off);
					mHiCamera.stopListening();
					}
				}

			if(mblnCamDirectLink)
				{
				if(mblnIsStartLive)
					{
					if(mHiCamera != null)
						{
						mHiCamera.stopLiveShow();
						}
					mblnIsStartLive = false;
					}
				}
			else
				{
				if(mHiCameraU != null)
					{
					mHiCameraU.stopLiveShow();
					}
				mblnIsStartLive = false;
				}
			}
		else
			{
			releaseVideo();
			if(mintConnectMode > 0)
				{
				//非正常結束
				if(mblmIsNormalFinish_sproc == false)
					{
					// Sent only when the state machine has not already finished normally, which
					// would have sent request 7 itself.
					if(mDevice_camera != null)
						{
						CSTBCore icmd = new CSTBCore();
						CSTBNetClient mClient = CSTBNetClient.getInstance();

						icmd.command_type = 96;
						CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest();
						idev.identify.box_mac = mDevice_camera.box_mac;
						idev.identify.kit_mac = mDevice_camera.mac;
						idev.identify.device_id = mDevice_camera.device_id;
						idev.identify.device_type = mDevice_camera.main_type;
						idev.request = 7;
						idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(this).getBytes(), 24);
						if(mintConnectMode == 0)//direct
							{
							idev.request_model = 1;
							}
						else if(mintConnectMode == 1)//segment
							{
							idev.request_model = 2;
							}
						else//internet
							{
							idev.request_model = 0;
							}		
						icmd.data = idev.PkgToByte256();
						icmd.data_size = 45;
						mClient.sendData(icmd.toByteArray());
						}
					}

				mDialog.endLoadingLogo();
				closeExtraDataPort();
				}
			
			}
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

/**
 * Closes the local client and dialogs; in HiCam mode it shuts down the shared HiCamDataPack. In
 * HiCam mode, or when a camera is linked, it then sleeps 1000 ms on the calling thread before
 * returning.
 */
@Override
protected void onDestroy()
	{
	super.onDestroy();
	if(mLClient != null)
		{
		mLClient.close();
		}
	mDialog.clear();
	if(mblnIsHiCamMode)
		{
		HiCamDataPack.getInstance().uninit();
		try
			{
			Thread.sleep(1000);
			}
		catch (InterruptedException e)
			{
			e.printStackTrace();
			}
		}
	else
		{
		if(mDevice_camera != null)
			{
			try
				{
				Thread.sleep(1000);
				}
			catch (InterruptedException e)
				{
				e.printStackTrace();
				}
			}
		}
	
	}

/**
 * Kind 0 uses default back. HiCam and direct modes return RESULT_OK with the device. In relay mode
 * with an active video request and no error, the first press starts the stop sequence and a
 * delayed loading spinner, and S_STOPLOCAL finishes the screen; a second press uses default back.
 */
@Override
public void onBackPressed()
	{
	if(mintNodeKind == 0)
		{
		super.onBackPressed();
		}
	else
		{
		if(mblnIsHiCamMode)
			{
			if(mDevice != null && mDevice_org != null)
				{
				Intent it = new Intent();
				it.putExtra("DEVICE", mDevice);
				setResult(Activity.RESULT_OK, it);
				finish();
				}
			else
				{
				super.onBackPressed();
				}
			}
		else
			{
			if(mintConnectMode > 0)
				{
				if(mblnIsError_sproc == false && mblnIsRequestVideo)
					{
					if(mblnIsExitMode)
						{
						super.onBackPressed();
						}
					else
						{
						mintState_sproc = S_SENDSTOP;
						mintThreadCount_sproc = 0;
						mblnIsExitMode = true;

						if(mthread_DelayShowLoading == null || mthread_DelayShowLoading.isAlive() == false)
							{
							mthread_DelayShowLoading = new Thread(mRunnable_delayShowLoading);
							mblnStopDelayShowLoading = false;
							mthread_DelayShowLoading.start();
							}						
						}
					}
				else
					{
					if(mDevice != null && mDevice_org != null)
						{
						Intent it = new Intent();
						it.putExtra("DEVICE", mDevice);
						setResult(Activity.RESULT_OK, it);
						finish();
						}
					else
						{
						super.onBackPressed();
						}
					}
				}
			else
				{
				if(mDevice != null && mDevice_org != null)
					{
					Intent it = new Intent();
					it.putExtra("DEVICE", mDevice);
					setResult(Activity.RESULT_OK, it);
					finish();
					}
				else
					{
					super.onBackPressed();
					}
				}			
			}
		}
	}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	super.onActivityResult(requestCode, resultCode, data);
	// Child results of -77 or less are passed up unchanged and this screen finishes as well.
	if(resultCode <= -77)
		{
		setResult(resultCode);
		finish();
		}
	else
		{
		// Clearing this flag keeps the next onStart from treating the return from a child as
		// coming back from the background.
		mblnNeedReturnToMainPage = false;
		switch (requestCode)
			{
			case 62:
				if (data != null && resultCode == Activity. RESULT_OK )
					{
					Bundle extras = data.getExtras();
					CSTBDeviceInfo info = (CSTBDeviceInfo)extras.getSerializable("DEVICE");
					// The device from settings replaces both copies, and the next connect-complete
					// sync is skipped so it is not overwritten.
					mDevice = info;
					mDevice_org = mDevice.copy();
					mblnIsSkipUpdateDev = true;
					}
				break;
			case 63:
				if (data != null && resultCode == Activity. RESULT_OK )
					{
					// A successful camera source change finishes with -77 so the caller reloads.
					setResult(-77);
					finish();
					}
				break;
			}
		}
	}

@Override
public void onConfigurationChanged(Configuration newConfig)
	{
	super.onConfigurationChanged(newConfig);
	// Relayout runs only when the orientation really changes; both orientation cases fall through
	// to the same update.
	if (this.oldOrientation != newConfig.orientation)
		{
		switch (newConfig.orientation)
			{
			case Configuration.ORIENTATION_LANDSCAPE:
			case Configuration.ORIENTATION_PORTRAIT:
				break;
			}
		this.updateComponentStatus();
		this.oldOrientation = newConfig.orientation;
		}
	}

/**
 * Redraws the name and the sensor light, then updates the pause gate. The light is black when bit
 * 0x80 of roller_enable_notify is clear, and otherwise red or green depending on bit 0x04 of
 * roller_status. If switch bit 0x01 is set, a gate of 0 becomes 2; if it is clear, 2 or more
 * returns to 0. A gate of 1 is left for the check thread.
 */
private void updateComponent()
	{
	txtName.setText(mDevice.name);
	if((mDevice.devRS.roller_enable_notify & 0x80) == 0)
		{
        imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
		}
	else
		{
		if((mDevice.devRS.roller_status & 0x04) > 0 )
			{
			imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_redlight);
			}
		else
			{
			imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
			}
		}


	boolean blnSW01 = false;
	if((mDevice.devRS.roller_sw_status & 0x01) > 0){blnSW01 = true;}
	if(blnSW01)
		{
		if(mintSkipCmd == 0)
			{
			mintSkipCmd = 2;
			}
		}
	else
		{
		if(mintSkipCmd >= 2)
			{
			mintSkipCmd = 0;
			}
		}
	updateEnable();
	}
/**
 * The pause buttons are disabled only when bit 0x80 of roller_enable_notify and bit 0x04 of
 * roller_status are both set; in every other case they are enabled.
 */
private void updateEnable()
	{
	//提早更新按鍵狀態
	if((mDevice.devRS.roller_enable_notify & 0x80) != 0)
		{
		//控制鍵
		if((mDevice.devRS.roller_status & 0x04) > 0)
			{
			imgPause.setEnabled(false);
			imgPauseLand.setEnabled(false);
			}
		else
			{
			imgPause.setEnabled(true);
			imgPauseLand.setEnabled(true);
			}
		}
	else
		{
		imgPause.setEnabled(true);
		imgPauseLand.setEnabled(true);
		}
	}


/**
 * Builds a device action carrying the phone number as user name, padded or cut to 20 bytes, and
 * sends it to the current node and kind; it does nothing for kind 0 or a null device.
 */
private void sendSetOverdoor2Command(CSTBDeviceInfo targetDevice, short actionType, short val)
	{
	if(mintNodeKind == 0 || targetDevice == null)
		{
		return;
		}
	CSTBCore icmd = new CSTBCore();
	icmd.interface_type = 4;
	icmd.command_type = 21;

	CSTBCore.DeviceActionWithUser idev = new CSTBCore.DeviceActionWithUser();
	targetDevice.exportPKG(idev.device);
	idev.action_type = actionType;
	idev.action_value = val;
	idev.user_name = Arrays.copyOf(mLClient.getClientPhoneNumber().getBytes(), 20);
	icmd.data = idev.PkgToByte256();
	icmd.data_size = 43;
	CSTBNetClient mClient = CSTBNetClient.getInstance();
	mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
	}
private void sendSetOverdoor2Command(CSTBDeviceInfo targetDevice, short actionType)
	{
	sendSetOverdoor2Command(targetDevice, actionType, (short) 1);
	}
/**
 * Writes the node mac into the first 8 data bytes, least significant byte first, and sends it to
 * the server kind with the node's server number. For example, mac 0x0000AABBCCDDEEFF gives FF EE
 * DD CC BB AA 00 00.
 */
private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node)
	{
	if(node == null){return;}
	CSTBCore icmd = new CSTBCore();
	icmd.command_type = 122;
	icmd.data_size = 8;
	
	long thisMac = node.mac;
	icmd.data[0] = (byte) (thisMac & 0xFF);
	icmd.data[1] = (byte) ((thisMac>>8) & 0xFF);
	icmd.data[2] = (byte) ((thisMac>>16) & 0xFF);
	icmd.data[3] = (byte) ((thisMac>>24) & 0xFF);
	icmd.data[4] = (byte) ((thisMac>>32) & 0xFF);
	icmd.data[5] = (byte) ((thisMac>>40) & 0xFF);
	icmd.data[6] = (byte) ((thisMac>>48) & 0xFF);
	icmd.data[7] = (byte) ((thisMac>>56) & 0xFF);
	
	CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
	}
/**
 * Sends two queries to the node: command 27 with kit mac, type and id set to 0 for the whole box,
 * then command -78 with this device's identity. Replies arrive through onRecv.
 */
private void sendGetDeviceCommand()
	{
	if(mintNodeKind == 0)
		{
		return;
		}
	
	CSTBCore icmd = new CSTBCore();
	icmd.interface_type = 0;
	icmd.command_type = 27;
	CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
	idev.box_mac = mNodeData.mac;
	idev.kit_mac = 0;
	idev.device_type = 0;
	idev.device_id = 0;
	icmd.data = idev.PkgToByte256();
	icmd.data_size = 19;
	CSTBNetClient mClient = CSTBNetClient.getInstance();
	mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
	
	CSTBCore icmd1 = new CSTBCore();
	icmd1.interface_type = 0;
	icmd1.command_type = -78;
	CSTBCore.KitDeviceIdentify idev1 = new CSTBCore.KitDeviceIdentify();
	idev1.box_mac = mNodeData.mac;
	idev1.kit_mac = mDevice.mac;
	idev1.device_type = mDevice.main_type;
	idev1.device_id = mDevice.device_id;
	icmd1.data = idev1.PkgToByte256();
	icmd1.data_size = 19;
	mClient = CSTBNetClient.getInstance();
	mClient.sendData(icmd1.toByteArray(), mNodeData, mintNodeKind);
	}	

/**
 * Starts RTSP playback into a fresh renderer view, and returns true without doing anything when a
 * player is already running. Relay mode points the URL at the local bridge; direct mode uses the
 * given URL and returns false if it is empty, after the old views have already been removed. The
 * result is whatever FFRTSP.start reports.
 */
private boolean startVideo(String video_url)
	{
	boolean blnResult = true;
	
	
	if(mFFGL == null || mFFGL.isStart() == false)
		{
		String strURL = "";

		llayoutFrame.removeAllViews();
		if(mintConnectMode > 0)
			{
			if(mTCPBridge != null)
				{
				mTCPBridge.start();
				}
			}
		//Start Video
		if(mGLFRenderer == null) 
			{
			mGLFRenderer = new FFGLRender();
			}
		if(mFFGL == null) 
			{
			mFFGL = new FFRTSP(mGLFRenderer, null, 0);
			}
		mGLFRenderer.createRender(getApplicationContext());
		mGLFRenderer.setStatusListener(onRenderStatus);	
		llayoutFrame.addView(mGLFRenderer.getView());
		mGLFRenderer.requestFresh();


		if(mintConnectMode > 0)
			{
			strURL = "127.0.0.1:5999";
			}
		else
			{
			strURL = video_url;
			if(strURL.equals(""))
				{
				return false;
				}
			}
		
		strURL = "rtsp://" + strURL + "/user=admin_password=<CAMERA_PASSWORD>_channel=1_stream=1.sdp?real_stream";
		if(mFFGL.start(strURL, "4000000"))
			{
			blnResult = true;
			}
		else
			{
			blnResult = false;
			}
		}
	
	return blnResult;
	}
/**
 * Starts ONVIF playback. It fails when no camera is linked, the address or URL tail is empty, or
 * authentication is needed but not confirmed. The check needs ^ (needs & ok) is non-zero only for
 * a bit that is needed but not ok: need 1 and ok 0 give 1 and fail, while need 1 and ok 1, or need
 * 0, give 0 and pass.
 */
private boolean startOnvifVideo(String video_url)
    {
	boolean blnResult;

    blnResult = true;
	if(mFFGL == null || mFFGL.isStart() == false)
		{
        if(mDevice_camera == null)
            {
            blnResult = false;
            }
        else
            {
            llayoutFrame.removeAllViews();
            byte auth_ok = (byte) (mDevice_camera.devOnvifCam.onvifcam_need_auth & mDevice_camera.devOnvifCam.onvifcam_auth_ok);
            if(mDevice_camera.devOnvifCam.onvifcam_address.equals("") == true
            || mDevice_camera.devOnvifCam.onvifcam_video_url_tail.equals("") == true
            || (mDevice_camera.devOnvifCam.onvifcam_need_auth ^ auth_ok) != 0)
                {
                blnResult = false;
                }
            else
                {
                if(mintConnectMode > 0)
                    {
                    if(mTCPBridge != null)
                        {
                        mTCPBridge.start();
                        }
                    }

                //Start Video
                if(mGLFRenderer == null)
                    {
                    mGLFRenderer = new FFGLRender();
                    }
                if(mFFGL == null)
                    {
                    mFFGL = new FFRTSP(mGLFRenderer, null, 0);
                    }
                mGLFRenderer.createRender(getApplicationContext());
                mGLFRenderer.setStatusListener(onRenderStatus);
                llayoutFrame.addView(mGLFRenderer.getView());
                mGLFRenderer.requestFresh();

                String strURL = mDevice_camera.devOnvifCam.onvifcam_address;
                if(video_url != null && video_url.equals("") == false)
                    {
                    strURL = video_url;
                    }
                if(mDevice_camera.devOnvifCam.onvifcam_video_port == 0)
                    {
                    strURL += ":554";
                    }
                else
                    {
                    strURL += (":" + Short.toString(mDevice_camera.devOnvifCam.onvifcam_video_port));
                    }
                if(mintConnectMode > 0)
                    {
                    strURL = "127.0.0.1:5999";
                    }
                String strVideoTail = mDevice_camera.devOnvifCam.onvifcam_ext_video_url_lo;
                if(strVideoTail.equals("") == true)
                    {
                    strVideoTail = mDevice_camera.devOnvifCam.onvifcam_video_url_tail;
                    }
                if(mDevice_camera.devOnvifCam.onvifcam_login_name.equals("") == false
                && mDevice_camera.devOnvifCam.onvifcam_login_password.equals("") == false)
                    {
                    strURL = "rtsp://" + mDevice_camera.devOnvifCam.onvifcam_login_name + ":" + mDevice_camera.devOnvifCam.onvifcam_login_password
                            + "@" + strURL + "/" + strVideoTail;
                    }
                else
                    {
                    strURL = "rtsp://" + strURL + "/" + strVideoTail;
                    }
                if(mFFGL.start(strURL, "4000000"))
                    {
                    blnResult = true;
                    }
                else
                    {
                    blnResult = false;
                    }
                }
            }
		}
	
	return blnResult;	
    }
/**
 * When the renderer ends with an exception, the bridge is told through setNeedAccept to take a new
 * connection.
 */
FFGLRender.OnRenderStatusListener onRenderStatus = new FFGLRender.OnRenderStatusListener()
{
@Override
public void onStart() {
	}

@Override
public void onExceptionFinish(int ErrorCode)
	{
	if(mTCPBridge != null)
		{
		mTCPBridge.setNeedAccept();
		}
	}

@Override
public void onCaptureFinish(Bitmap bmpCapture){}
};
/**
 * Releases playback in order: bridge, player, views, renderer. Every step is guarded, so it can be
 * called repeatedly and from worker or callback threads; view removal is posted to the UI thread
 * for that reason.
 */
private void releaseVideo()
	{
	if(mTCPBridge != null)
		{
		mTCPBridge.stop();
		mTCPBridge = null;
		}
	if(mFFGL != null)
		{
		if(mFFGL.isStart())
			{
			mFFGL.stop();
			}
		}
	mFFGL = null;
	this.runOnUiThread(new Runnable() 
		{
		public void run()
			{
			llayoutFrame.removeAllViews();
			}
		});
	if(mGLFRenderer != null)
		{
		mGLFRenderer.clearRender();
		mGLFRenderer = null;
		}
	}
/**
 * Opens the large-data port at the server IP for the node's server number in mode 2, or at the
 * node's external IP for kind 3 or its local IP otherwise in mode 1; mode 0 opens nothing.
 */
private void openExtraDataPort()
	{
	CSTBNetClient mClient = CSTBNetClient.getInstance();
	if(mintConnectMode == 2)
		{
		String strIP = mClient.getServerIP(mNodeData.serverSrcNo);
		mClient.dataLargeModeOpen((byte) 0, strIP, SERVER_VIDEO_PORT);
		}
	else if(mintConnectMode == 1)
		{
		if(mintNodeKind == 3)
			{
			mClient.dataLargeModeOpen((byte) 0, mNodeData.externalIP, SERVER_VIDEO_PORT);
			}
		else
			{
			mClient.dataLargeModeOpen((byte) 0, mNodeData.localIP, SERVER_VIDEO_PORT);
			}
		}
	}
private void closeExtraDataPort()
	{
	CSTBNetClient mClient = CSTBNetClient.getInstance();
	if(mintConnectMode > 0)
		{
		mClient.dataLargeModeClose(SERVER_VIDEO_PORT);
		}	
	}

/**
 * Delay in milliseconds before the relay stop spinner appears.
 */
long mlngDelayShowLoading = 5000;
boolean mblnStopDelayShowLoading = false;
/**
 * Waits 5 s, then posts message 5 to show a spinner with a timeout, polls every 10 ms until a stop
 * flag is set, and then posts message 6 to remove it. If a stop flag is already set before or
 * after the wait, no spinner is shown.
 */
Runnable mRunnable_delayShowLoading = new Runnable()
{
@Override
public void run()
	{
	if (mblnThreadStop || mblnStopDelayShowLoading)
		{
		return;
		}

	try
		{
		Thread.sleep(mlngDelayShowLoading);
		}catch(Exception e)
			{
			}
	if (mblnThreadStop || mblnStopDelayShowLoading)
		{
		return;
		}

	mHandler.sendEmptyMessage(5);
	while (!Thread.interrupted())
		{
		if(mblnThreadStop || mblnStopDelayShowLoading)
			{
			break;
			}
		try
			{
			Thread.sleep(10);
			}
		catch (InterruptedException e)
			{}
		}

	mHandler.sendEmptyMessage(6);	
	}
};

/**
 * Adds the monitor view once. In direct mode it creates and registers a HiCamera once and
 * publishes it to HiCamDataPack; if not yet connected it only calls connect, and the live show
 * starts from session state 4. In proxy mode it reuses or adds a shared unit for the uid and
 * starts its live show.
 */
private void startHiCamVideo(String uid, String user, String password)
	{
	if(mblnIsAddMonitor == false)
		{
		himonitorMedia = new ViewGLMonitorExt(this, null);
		llayoutFrame.addView(himonitorMedia);
		mblnIsAddMonitor = true;
		}

	if(mblnCamDirectLink)
		{
		if(mHiCamera == null)
			{
			mHiCamera = new HiCamera(getApplicationContext(), uid, user, password);
			mHiCamera.registerIOSessionListener(onIOSession);
			HiCamDataPack.getInstance().mTargetHiCamera = mHiCamera;
			}

		if(mblnIsCamConnect == false)					
			{							
			/*直连方式*/
			mHiCamera.connect();
			LogCollect.d(TAG,"Hi Cam Connecting:"+uid);
			}
		else
			{
			if(mblnIsStartLive == false)
				{
				himonitorMedia.setCamera(mHiCamera);

				himonitorMedia.setEnableTouchPTZFunction(true);
				
				mHiCamera.startLiveShow(1, himonitorMedia);
				mblnIsStartLive = true;
				LogCollect.d(TAG,"Hi Cam Living:"+uid);
				}
			else
				{
				LogCollect.d(TAG,"Hi Cam Unknown:"+uid);
				}
			}
		}
	else
		{
		/*代理方式*/
		HiCamDataPack mHiPack = HiCamDataPack.getInstance();

		if (uid != null && !uid.equals(""))
			{
			mHiCameraU = mHiPack.getHiCamDataUnit(uid);
			if (mHiCameraU != null)
				{
				LogCollect.d(TAG,"Hi Cam Exist:"+uid);

				mHiCameraU.registerIOSessionListener(onIOSession);
				himonitorMedia.setCamera(mHiCameraU.objHiCam);

				himonitorMedia.setEnableTouchPTZFunction(true);
				mHiCameraU.startLiveShow(1, himonitorMedia);
				}
			else
				{
				LogCollect.d(TAG,"Hi Cam Try ADD:"+uid);

				mHiPack.setHiCamDataUnit(getApplicationContext(), uid, user, password);
				mHiCameraU = mHiPack.getHiCamDataUnit(uid);
				if (mHiCameraU != null)
					{
					LogCollect.d(TAG,"Hi Cam ADD OK:"+uid);

					mHiCameraU.registerIOSessionListener(onIOSession);
					himonitorMedia.setCamera(mHiCameraU.objHiCam);

					himonitorMedia.setEnableTouchPTZFunction(true);
					mHiCameraU.startLiveShow(1, himonitorMedia);
					}
				}
			mHiCamera = mHiCameraU.objHiCam;
			}
		}
	}
/**
 * Stops any live show, then in direct mode unregisters and disconnects the camera; in proxy mode
 * it only detaches the listener and drops its reference, so the shared unit stays in
 * HiCamDataPack. Finally it removes the monitor view.
 */
private void releaseHiCamVideo()
	{
	if(mblnCamDirectLink)
		{
		if(mblnIsStartLive)
			{
			if(mHiCamera != null)
				{
				mHiCamera.stopLiveShow();
				}
			mblnIsStartLive = false;
			}
		}
	else
		{
		if(mHiCameraU != null)
			{
			mHiCameraU.stopLiveShow();
			}
		mblnIsStartLive = false;
		}

	if(mblnCamDirectLink)
		{
		if(mHiCamera != null)
			{
			mHiCamera.unregisterIOSessionListener();
			mHiCamera.disconnect(1);
			mHiCamera = null;
			mblnIsCamConnect = false;
			}
		}
	else
		{
		if(mHiCameraU != null)
			{
			mHiCameraU.registerIOSessionListener(null);
			mHiCameraU = null;
			mblnIsCamConnect = false;
			}
		}
	if(mblnIsAddMonitor)
		{
		llayoutFrame.removeAllViews();
		mblnIsAddMonitor = false;
		}
	}
PowerManager.WakeLock mWakeLock = null;
/**
 * The wake lock is created on first use with SCREEN_BRIGHT_WAKE_LOCK and ON_AFTER_RELEASE, and is
 * acquired only when not already held, so repeated calls with true hold it only once.
 */
private void setScreenLock(boolean islock)
	{
	if(islock)
		{
		//播放影像時保持螢幕高亮
		if(mWakeLock == null)
			{
			mWakeLock = ((PowerManager)this.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyWakelockTag");
			}
		if(!mWakeLock.isHeld())
			{
			mWakeLock.acquire();
			}
		}
	else
		{
		if(mWakeLock != null)
			{
			mWakeLock.release();
			}
		}
	}
/**
 * Portrait means the display is narrower than it is tall; a square display counts as landscape.
 */
private boolean getIsHandset()
	{
	int vWidth,vHeight;
	boolean blnIsHandset;

	DisplayMetrics dm = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	vWidth = dm.widthPixels;
	vHeight= dm.heightPixels;
	blnIsHandset = ((vWidth < vHeight) ? (true) : (false));
	return blnIsHandset;		
	}
/**
 * Portrait shows the title, name and tool rows, gives the video area weight 0.2 with 50 dp and 48
 * dp side margins, and gives the tool row weight 0.2. Landscape hides those rows, shows the
 * landscape controls, lets the video fill the screen with no margins, and gives the tool row
 * weight 0.1.
 */
private void updateComponentStatus()
	{
	boolean blnIsHandset = getIsHandset();

	if(blnIsHandset)
		{
		llayoutCtrlLand.setVisibility(View.GONE);
		rlayoutTitle.setVisibility(View.VISIBLE);
		rlayoutName.setVisibility(View.VISIBLE);
		llayoutIntraTool.setVisibility(View.VISIBLE);
		llayoutBottomTool.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlayoutVideoTop.getLayoutParams();
		if(lp != null)
			{
			lp.leftMargin = (int)ScreenUtils.convertDpToPixel(50, this.getApplicationContext()); 
			lp.rightMargin = (int)ScreenUtils.convertDpToPixel(48, this.getApplicationContext()); 
			lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lp.height = 0;
			lp.weight = 0.2f;
			rlayoutVideoTop.setLayoutParams(lp);
			}
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) llayoutVideoTools.getLayoutParams();
		if(lp2 != null)
			{
			lp2.weight = 0.2f;
			llayoutVideoTools.setLayoutParams(lp2);
			}
		}
	else
		{
		rlayoutTitle.setVisibility(View.GONE);
		rlayoutName.setVisibility(View.GONE);
		llayoutIntraTool.setVisibility(View.GONE);
		llayoutBottomTool.setVisibility(View.GONE);
		llayoutCtrlLand.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlayoutVideoTop.getLayoutParams();
		if(lp != null)
			{
			lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
			lp.weight = 0;
			lp.setMargins(0, 0, 0, 0); 
			rlayoutVideoTop.setLayoutParams(lp);
			}
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) llayoutVideoTools.getLayoutParams();
		if(lp2 != null)
			{
			lp2.weight = 0.1f;
			llayoutVideoTools.setLayoutParams(lp2);
			}
		}
	}





/**
 * When the loading spinner times out, it is closed and a timeout dialog is shown whose button
 * finishes with -77.
 */
DialogUtils.OnDialogTimeOut	onDialogTimeout = new DialogUtils.OnDialogTimeOut()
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
/**
 * Dialog button that finishes the screen with -77.
 */
DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener()
{
@Override
public void onClick(DialogInterface dialog, int which)
	{
	setResult(-77);
	finish();
	}
};
/**
 * Leaves the screen open but ends video: it releases playback, puts the screen in exit mode, and
 * stops the relay and check threads.
 */
DialogInterface.OnClickListener onDialogClickMediaErr = new DialogInterface.OnClickListener()
{
@Override
public void onClick(DialogInterface dialog, int which)
	{
	mblnIsExitMode = true;
	releaseVideo();
	mblnThreadStop = true;
	if(mthread_serverProc != null && mthread_serverProc.isAlive())
		{
		mthread_serverProc.interrupt();
		}
	if(mthread_showAddVideo != null && mthread_showAddVideo.isAlive())
		{
		mthread_showAddVideo.interrupt();
		}
	}
};



/**
 * Main-thread handler that worker threads and callbacks post to for UI work. 0 and 1 show and hide
 * the add-video icon, 4 starts playback from the local bridge, 5 shows the spinner for 35 s on a
 * server node or 20 s otherwise, 6 removes it, and 7 shows the media failure dialog.
 */
@SuppressLint("HandlerLeak")
Handler mHandler = new Handler()
{
@Override
public void handleMessage(Message msg)
	{
	switch (msg.what)
		{
		case 0:
			if(imgAddVideo != null)
				{
				imgAddVideo.setVisibility(View.VISIBLE);
				}
			break;
		case 1:
			if(imgAddVideo != null)
				{
				imgAddVideo.setVisibility(View.INVISIBLE);
				}
			break;
		case 4://地端影像轉接完成,播出
			if(mDevice_camera != null)
				{
				if(mDevice_camera.main_type == 19)
					{
					if (!startOnvifVideo("127.0.0.1"))
						{
						}
				}
				else
					{
						startVideo("127.0.0.1");
					}
				}
			break;
		case 5://顯示loading轉圈
			mDialog.setOnTimeOutListener(onDialogTimeout);
			if(mintNodeKind == 2)
				{
				mDialog.showLoadingLogo(35000L);
				}
			else
				{
				mDialog.showLoadingLogo(20000L);
				}
			break;
		case 6://移除loading轉圈
			mDialog.endLoadingLogo();
			break;
		case 7://影像錯誤
			mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnFail));
			break;
		}
	}
};
}
