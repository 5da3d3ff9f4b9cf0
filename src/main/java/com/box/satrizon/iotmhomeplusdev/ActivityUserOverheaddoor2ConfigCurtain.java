/*
 * Shows one roller-shutter device, sends it up, pause and down commands, and can play live video
 * from a linked camera next to the controls. onCreate reads the node, device and camera from the
 * Intent. onResume connects CSTBNetClient with the onRecv and onStatus listeners.
 * onConnectComplete refreshes the device, then starts video in one of three ways: through the
 * HiCamera SDK, as direct RTSP when the connect mode is 0, or else through the
 * mRunnable_serverProc state machine. That state machine asks the box for a stream, and the reply
 * opens a large-data port whose traffic a local TCPBridge relays into the RTSP player. onPause
 * stops the threads and the video, then disconnects the client.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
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
import com.box.satrizon.netservice.CSTBNetServiceMember.InfoData;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.ScreenUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps two copies of the device: mDevice is what gets sent and returned, and mDevice_org is the
 * last state taken from the box. Results go back to the caller through setResult with a DEVICE
 * extra, and a result of -77 or lower asks each activity in the chain to finish in turn.
 */
@SuppressLint("Wakelock")
public class ActivityUserOverheaddoor2ConfigCurtain extends Activity {
	/**
	 * Tag passed to LogCollect for the HiCamera connection traces.
	 */
	public static final String TAG = "ActivityUserOverheaddoor2ConfigCurtain";
	
	/**
	 * Port of the large-data channel opened by openExtraDataPort. onLargeDataRecv and
	 * onLargeDataFail use it to tell video traffic from bridge traffic.
	 */
	final public static int SERVER_VIDEO_PORT = 51501;
	final public static int SERVER_VIDEO_BRIDGR = 5999;
	
	/**
	 * Device-setting packets are accepted only when their device_type is in this list, and the
	 * list holds the single type 314.
	 */
	final public static short TARGETDEVTYPES[] = {(short)314};
	
	/**
	 * States of mRunnable_serverProc. The start path runs S_GETCAMERA, S_SERVERCONNECT,
	 * S_SENDVIDEOSTART and back to S_IDLE once the box answers. The stop path runs S_SENDSTOP,
	 * S_SENDSTOPVIDEO (skipped when there is no camera), S_STOPLOCAL and then S_IDLE.
	 */
	final public static int S_IDLE = 0;
	final public static int S_GETCAMERA = 1;
	final public static int S_SERVERCONNECT = 2;
	final public static int S_SENDVIDEOSTART = 3;
	final public static int S_SENDSTOP = 4;
	final public static int S_SENDSTOPVIDEO = 5;
	final public static int S_STOPLOCAL = 6;

	private String mstrUID, mstrUser, mstrPassword;
	
	/**
	 * Comes from the FORCEMODE extra. A value of 2 makes onResume call the connect overload that
	 * takes the extra trailing argument 1.
	 */
	private int mintIsNotifyIn;
	
	/**
	 * HiCamera state: whether the monitor view is in llayoutFrame, whether live show runs, whether
	 * the camera session is up, and whether listening and talking are on.
	 */
	private boolean mblnIsAddMonitor;
	private boolean mblnIsStartLive;
	private boolean mblnIsCamConnect;
	private boolean mblnIsSoundOn;
	private boolean mblnIsMic;
	
	/**
	 * mintNodeKind picks which device list and user type of the node apply: 1 local, 2 server, 3
	 * external. Kind 0 is an offline mode in which no command is sent and a fixed demo device is
	 * shown.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	private int mintNodeKind;
	private CSTBLocalClient mLClient;
	/**
	 * Set in onCreate; only the value 1 keeps the setup button visible and allows the
	 * add-video-source screen.
	 */
	private byte mUserRight;
	/**
	 * Set when the settings screen returns a device, so that the next onConnectComplete does not
	 * overwrite that device with the node's cached list; it is cleared after one skip.
	 */
	private boolean mblnIsSkipUpdateDev;

	private TCPBridge mTCPBridge;
	
	/**
	 * Shared stop flag read by all three worker runnables. mintThreadCount counts the 65 ms ticks
	 * of the add-video icon timer.
	 */
	private boolean mblnThreadStop;
	private volatile int mintThreadCount;
	/**
	 * The RTSP player and its GL renderer. startVideo and startOnvifVideo create them lazily, and
	 * releaseVideo stops them and drops both references.
	 */
	private FFRTSP mFFGL;
	private FFGLRender mGLFRenderer;
	
	/**
	 * Connect mode from the Intent: 0 plays RTSP straight from the camera address, 1 opens the
	 * video port on the node's local or external IP, and 2 opens it on the server IP. The state
	 * and counter are volatile because listener callbacks write them while the worker thread reads
	 * them.
	 */
	private int mintConnectMode;
	private volatile int mintState_sproc, mintThreadCount_sproc;
	/**
	 * mblmIsNormalFinish_sproc is set when S_STOPLOCAL finishes without error, and it tells
	 * onPause that the stop request was already sent. mblnIsError_sproc is set by a failed
	 * large-data link, and it makes S_STOPLOCAL show the media error dialog instead of finishing.
	 */
	private boolean mblmIsNormalFinish_sproc, mblnIsError_sproc;
	/**
	 * Set by the first back press during a video session; the next back press leaves at once, and
	 * S_IDLE turns it into S_SENDSTOP.
	 */
	private boolean mblnIsExitMode;
	
	/**
	 * Delayed error reporter started by onConnectFail. While it is non-null, a further failure is
	 * shown at once; onConnectComplete clears it.
	 */
	private ErrorMessageDelayHandler mErrorUse;
	private Receive_Foreground mRecNotify;
	private DialogUtils mDialog;
	
	private boolean mblnIsHiCamMode;
	private HiCamera mHiCamera;
	private HiCamDataPack.HiCamDataUnit mHiCameraU;
	/**
	 * Chooses between a HiCamera connected by this activity and a shared unit held in
	 * HiCamDataPack; it is initialised to true.
	 */
	private boolean mblnCamDirectLink = true;
	
	private Thread mthread_showAddVideo, mthread_serverProc;
	private Thread mthread_DelayShowLoading;
	
	/**
	 * onStart finishes with -77 when this is true and otherwise sets it, while onActivityResult
	 * clears it for every result above -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * True once the box has answered request 0x06 and false after 0x07; onBackPressed needs it
	 * before running the stop sequence.
	 */
	private boolean mblnIsRequestVideo;
	private boolean mblnIsSendButton;
	
	/**
	 * mDevice_camera is the camera linked to this device, taken from the DEVICE_CAMERA extra. When
	 * it is null, no RTSP video is started.
	 */
	CSTBDeviceInfo mDevice, mDevice_org, mDevice_camera;
	
	/**
	 * Starts at -1, which matches no orientation, so the first configuration change always
	 * triggers a relayout.
	 */
	private int oldOrientation = -1;

	LinearLayout llayoutFrame, llayoutVideoTools, llayoutCtrlLand, llayoutBottomTool, llayoutIntraTool;
	RelativeLayout rlayoutVideoTop, rlayoutTitle, rlayoutName;
	TextView txtName;
	ImageView imgUp, imgPause, imgDown, imgAddVideo, imgSound, imgTalk, imgAddV;
	ImageView imgUpLand, imgPauseLand, imgDownLand;
	
	private ViewGLMonitorExt himonitorMedia;
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

		// Handles every packet from CSTBNetClient for the connected node; the same listener is
		// handed to the TCPBridge and to ErrorMessageDelayHandler. Packets from another node kind
		// are dropped, as are packets with a null node for kinds 1 and 3, while kind 2 is let
		// through without node data.
		@Override
		public void onRecv(byte[] baRecv, InfoData nodeData, int kindType, int server_no) {
			if(kindType != mintNodeKind)
				return;
			if(kindType == 1 && nodeData == null)
				return;
			if(kindType == 3 && nodeData == null)
				return;
			// Only packets whose second byte is 0 are handled, and the third byte selects the
			// command.
			switch(baRecv[1]) {
			case 0:
				// A full device-setting packet. The do-while(false) lets each identity check break
				// out and skip the update when the box MAC, kit MAC, device id or type does not
				// match.
				if(baRecv[2] == 0x1C || baRecv[2] == 0x42) {
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
					idev.Byte256ToPkg(idata.data);

					do {
						if(idev.identify.box_mac != mDevice_org.box_mac)
							break;
						if(idev.identify.kit_mac != mDevice_org.mac)
							break;
						if(idev.identify.device_id != mDevice_org.device_id)
							break;
						boolean isFitType = false;
						// Linear scan of TARGETDEVTYPES. With its single entry 314, a packet of
						// type 302 leaves isFitType false and is ignored.
						for(int i=0;i<TARGETDEVTYPES.length;++i) {
							if(idev.identify.device_type == TARGETDEVTYPES[i]) {
								isFitType = true;
								break;
							}
						}
						if(!isFitType)
							break;

						//不進嚴謹判斷,若有變項目則更新
						CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short)0);
						// The packet is turned into a throwaway CSTBDeviceInfo only to compare it
						// with mDevice_org. When any field differs, mDevice is replaced wholesale,
						// so local edits not yet sent are lost.
						iPkg.importPKG(idev);
						if(mDevice_org != null) {
							// Any matching setting packet clears the pending-button flag, whether
							// or not the device changed.
							if(mblnIsSendButton)
								mblnIsSendButton = false;
							if(!iPkg.compare(mDevice_org, idev.identify.device_type)) {
								mDevice.importPKG(idev);
								mDevice_org = mDevice.copy();
								updateComponent();
							}
						}
					} while(false);
				} else if(baRecv[2] == (byte)0xB3 || baRecv[2] == (byte)0xBA) {
					// Extension-setting packets go into both copies without a compare, so they
					// always refresh the UI. That refresh is posted to the UI thread because this
					// listener can run on a network thread.
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.RollerShutterExtSetting idev = new CSTBCore.RollerShutterExtSetting();
					idev.Byte256ToPkg(idata.data);
					do {
						if(idev.identify.box_mac != mDevice_org.box_mac)
							break;
						if(idev.identify.kit_mac != mDevice_org.mac)
							break;
						if(idev.identify.device_id != mDevice_org.device_id)
							break;
						boolean isFitType = false;
						for(int i=0;i<TARGETDEVTYPES.length;++i) {
							if(idev.identify.device_type == TARGETDEVTYPES[i]) {
								isFitType = true;
								break;
							}
						}
						if(!isFitType)
							break;
						
						mDevice.importPKG(idev);
						mDevice_org.importPKG(idev);
						runOnUiThread(new Runnable() {
							public void run() {
								updateComponent();
							}
						});
					} while(false);
				} else if(baRecv[2] == (byte)0xC9 || baRecv[2] == (byte)0xCC) {
            		// A location update is merged into both copies silently; the name label is not
            		// refreshed.
            		CSTBCore idata = new CSTBCore(baRecv);
            		CSTBCore.DeviceLocation idev = new CSTBCore.DeviceLocation();
            		idev.Byte256ToPkg(idata.data);
            		
            		if(idev.identify.box_mac == mDevice_org.box_mac && idev.identify.kit_mac == mDevice_org.mac && idev.identify.device_id == mDevice_org.device_id) {
            			mDevice.importPKG(idev);
            			mDevice_org.importPKG(idev);
            		}
				} else if(baRecv[2] == (byte)0x61) {
					// A ResultBack packet carries a RequestResult in its data, which says which
					// DoorBellRequest this reply answers.
					CSTBCore idata = new CSTBCore(baRecv);
            		CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
            		idev.Byte256ToPkg(idata.data);
            		
            		CSTBCore.RequestResult idev2 = new CSTBCore.RequestResult();
            		idev2.ByteArrayToPkg(idev.data, 0);
            		
            		// A result of 0 is a media connection failure. The dialog's only button calls
            		// onDialogClickMediaErr, which tears the video down but keeps the page open.
            		if(idev.result == 0) {
            			mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
            			mDialog.setOnClickListener_Positive(null);
            			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnFail));
                	}
            		else {
            			switch(idev2.request) {
            			case 0x06: {
            				mblnIsRequestVideo = true;
            				// A request_result_flag of 0x01 means the camera stream is already
            				// taken, and a different message is shown.
            				if(idev2.request_result_flag == 0x01) {
            					mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
                    			mDialog.setOnClickListener_Positive(null);
                    			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnUsed));
                    	    	break;
            				}
            				
            				// If the large-data link already failed, the start reply is turned
            				// into the stop sequence instead of opening the stream.
            				if(mblnIsError_sproc) {
								mintState_sproc = S_SENDSTOP;
								mintThreadCount_sproc = 0;
							} else {
								// Opens the video port first, so that the 0x68 request sent on it
								// next has a channel. Moving the state to S_IDLE afterwards stops
								// S_SENDVIDEOSTART from resending the start request.
								openExtraDataPort();
								//開始
								setScreenLock(true);
					        	
					        	CSTBCore icmd = new CSTBCore();
								icmd.command_type = 0x68;
								// In server mode the AV request names this app by its server
								// serial plus the device's box and kit MACs, which takes 24 bytes
								// of data.
								if(mintConnectMode == 2) {
									CSTBCore.AVRequestFromApp idev3 = new CSTBCore.AVRequestFromApp();
									idev3.app_id = mLClient.getServerSerial();
									idev3.box_mac = mDevice.box_mac;
									idev3.kit_mac = mDevice.mac;
									
									icmd.data = idev3.PkgToByte256();
									icmd.data_size = 24;
									byte[] baTmp = icmd.toByteArray();
									CSTBNetClient.getInstance().dataLargeModeSend(SERVER_VIDEO_PORT, baTmp);
								}
								else if(mintConnectMode == 1){
									// In mode 1 the request carries the camera MACs and its
									// address, which is 40 bytes in all. Arrays.copyOf fits the
									// address to exactly 24 bytes, so a 30-byte URL loses its last
									// 6 bytes and a shorter one is padded with zeros.
									CSTBCore.AVRequestUrl idev3 = new CSTBCore.AVRequestUrl();
									idev3.box_mac = mDevice_camera.box_mac;
									idev3.kit_mac = mDevice_camera.mac;
									// Main type 19 is treated as an ONVIF camera throughout this
									// class, and any other type uses the doorbell video URL.
									if(mDevice_camera.main_type == 19) {
										idev3.address = Arrays.copyOf(mDevice_camera.devOnvifCam.onvifcam_address.getBytes(), 24);
									}
									else {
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
            				break;}
            			// Acknowledgement of the stop request; it only clears the session flag.
            			case 0x07:
            	    		mblnIsRequestVideo = false;
            	    		break;
            			}
            		}	
				} else if(baRecv[2] == 0x7E) {
					// Only a server connection reports this, and result 1 for this node's MAC
					// shows the error for code 4. Dismissing that dialog unwinds to the main page
					// with -77.
					if(mintNodeKind == 2) {
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
	            		idev.Byte256ToPkg(idata.data);
						if(idev.result == 1) { 
							if(idev.mac == mNodeData.mac) {
								//server connect fail
								mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
							}
						}
					}
				} else if(baRecv[2] == 0x76) {
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
            		idev.Byte256ToPkg(idata.data);
            		// An offline report for the shutter itself ends the page through the same
            		// error dialog. An offline report for the linked camera only stops the video.
            		if(idev.is_online == 0) {
            			do {
            				if(mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
            					// this device went offline
            					mDialog.endLoadingLogo();
            					mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
								break;
            				}
            				if(mDevice_camera == null || mDevice_camera.mac != idev.identify.kit_mac)
            					break;
            				// the camera went offline, stop the video
            				mblnThreadStop = true;
            				if(mthread_showAddVideo != null && mthread_showAddVideo.isAlive())
            					mthread_showAddVideo.interrupt();
            				releaseVideo();
            				
            				// Sends DoorBellRequest 0x07 (stop), so the box ends the stream, and
            				// then closes the video port. The request_model follows the connect
            				// mode: mode 1 sends 2 and mode 2 sends 0.
            				if(mintConnectMode > 0) {
            					CSTBCore icmd = new CSTBCore();
            					icmd.command_type = 0x60;
            					CSTBCore.DoorBellRequest idevstop = new CSTBCore.DoorBellRequest();
            					idevstop.identify.box_mac = mDevice_camera.box_mac;
            					idevstop.identify.kit_mac = mDevice_camera.mac;
            					idevstop.identify.device_id = mDevice_camera.device_id;
            					idevstop.identify.device_type = mDevice_camera.main_type;
            					idevstop.request = 0x07;
            					// The phone's local IP string is fitted to exactly 24 bytes,
            					// padded with zeros or truncated.
            					idevstop.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserOverheaddoor2ConfigCurtain.this).getBytes(), 24);
								if(mintConnectMode == 0) {
									idevstop.request_model = 1;
								} else if(mintConnectMode == 1) {
									idevstop.request_model = 2;
								} else {
									idevstop.request_model = 0;
								}
								icmd.data = idevstop.PkgToByte256();
								icmd.data_size = 45;
								
								CSTBNetClient mClient = CSTBNetClient.getInstance();
			            		mClient.sendData(icmd.toByteArray());
            					mDialog.endLoadingLogo();
            					closeExtraDataPort();
            				}
            				
            				if(mGLFRenderer != null) {
            					mGLFRenderer.setBlackScreen();
            	            	mGLFRenderer.requestFresh();
            				}
            				
            				// A short connection-error toast is shown after the camera stream is
            				// dropped.
            				Toast.makeText(getApplicationContext(), "連結異常", Toast.LENGTH_SHORT).show();
            			} while(false);
            		}
				}
				break;
			default:
				break;
			}
		}

		// Relays video traffic in both directions. Data on the video port goes to the local
		// bridge, and data the bridge reads on port 5999 goes back out on the video port.
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
			if(intPort == SERVER_VIDEO_PORT) {
				do {
					// A 262-byte packet starting 0x24 0x00 0x69 is the box's answer to the AV
					// request, and it triggers bridge creation and player start on the UI thread.
					// Any other packet on this port is raw stream data; it is written to the
					// bridge, or dropped when there is no bridge yet.
					if(baRecv.length == 262 && baRecv[0] == 0x24 && baRecv[1] == 0x00 && baRecv[2] == 0x69) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The bridge is built only for a camera that is built into the
								// shutter and has a non-zero id, and only once while mTCPBridge is
								// non-null. Its own reads come back through onRecv to
								// onLargeDataRecv under port 5999.
								if(mDevice.devRS.roller_camera_type == 1) {
									//內建IPC
									if(mDevice.devRS.roller_camera_id != 0 && mTCPBridge == null) {
										mTCPBridge = new TCPBridge(SERVER_VIDEO_BRIDGR);
										mTCPBridge.setOnRecviceListener(onRecv);
									}
								}
								
								// The player is created only once per session; a second reply
								// packet does not restart it.
								if(mFFGL == null) {
									if(mDevice_camera != null) {
										//video display
										if(mDevice_camera.main_type == 19) {
											if(!startOnvifVideo("127.0.0.1"))
												Toast.makeText(getApplicationContext(), "Video Connect Fail", Toast.LENGTH_SHORT).show();
										} else {
											if(!startVideo("127.0.0.1"))
												Toast.makeText(getApplicationContext(), "Video Connect Fail", Toast.LENGTH_SHORT).show();
										}
										
									}
								}
							}
						});
					} else {
						//server data to the local bridge
						if(mTCPBridge != null)
							mTCPBridge.write(baRecv);
					}
				} while(false);
			} else if(intPort == SERVER_VIDEO_BRIDGR) {
				//local bridge data to the server
				CSTBNetClient.getInstance().dataLargeModeSend(SERVER_VIDEO_PORT, baRecv);
			}
		}
	};

	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onLargeDataFail(String strIP, int intPort) {
			// A negative port is treated as a failure of every large-data channel. The video is
			// released, and the worker is sent down the stop path with the error flag set, so it
			// ends on the media error dialog.
			if(intPort < 0 || intPort == SERVER_VIDEO_PORT) {
				releaseVideo();
				mintState_sproc = S_SENDSTOP;
				mintThreadCount_sproc = 0;
				mblnIsError_sproc = true;
			}
		}

		// Ignores failures of other nodes or kinds, and otherwise stops every worker thread and
		// the video before reporting. A HiCamera session is torn down with releaseHiCamVideo,
		// while RTSP mode also stops the server and loading threads.
		@Override
		public void onConnectFail(int errorType, InfoData nodeData, int kindType) {
			if(nodeData == null)
				return;
			if(nodeData.mac != mNodeData.mac)
				return;
			if(mintNodeKind != kindType)
				return;
			
			mblnThreadStop = true;
			if(mthread_showAddVideo != null && mthread_showAddVideo.isAlive())
				mthread_showAddVideo.interrupt();
			
			// 移除監控視窗
			if(mblnIsHiCamMode) {
				releaseHiCamVideo();
			} else {
				mblnStopDelayShowLoading = true;
				if(mthread_serverProc != null && mthread_serverProc.isAlive())
					mthread_serverProc.interrupt();
				if(mthread_DelayShowLoading != null && mthread_DelayShowLoading.isAlive())
					mthread_DelayShowLoading.interrupt();
				releaseVideo();
			}
			
			// a failure while the delayed error handler exists is shown at once
			if(mErrorUse != null)
				errorType += 10000;
			
			// Codes of 10000 or more are shown at once after the offset is removed. If a delayed
			// handler already exists, a code of 3 becomes 10003 and is shown as 3 right away. A
			// code below 10000 with no live handler starts a new ErrorMessageDelayHandler behind
			// the loading logo.
			if(errorType >= 10000) {
				mDialog.endLoadingLogo();
				errorType -= 10000;
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
			}
			else {
				// At most one delayed handler is started while one is still alive. It gets the
				// same listeners, so its results come back into onRecv and onStatus.
				if(mErrorUse == null || mErrorUse.isAlive() == false){
					if(!mDialog.isLoadingLogoAlive())
						mDialog.showLoadingLogo();

		            long[] lngaDev = {mDevice.mac};
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserOverheaddoor2ConfigCurtain.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
					mErrorUse.start();	
				}
			}
		}

		// Runs on every successful connect. It adopts the node and kind reported, refreshes the
		// device, checks the connection type and server authorisation, and then starts video
		// according to the mode.
		@Override
		public void onConnectComplete(InfoData nodeData, int kindType) {
			if(nodeData == null)
				return;
			// Clearing the delayed handler sends the next connect failure down the delayed path
			// again.
			mErrorUse = null;
			mDialog.endLoadingLogo();
			
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mNodeData = nodeData;
			mintNodeKind = kindType;
			
			// Copies the first cached device that matches box MAC, kit MAC and device id into both
			// copies. The list comes from the node kind: 1 local, 3 external, 2 server.
			if(!mblnIsSkipUpdateDev) {
				ArrayList<CSTBDeviceInfo> listD = null;
				if(kindType == 1)
					listD = mNodeData.lstLocalDevice;
				else if(kindType == 3)
					listD = mNodeData.lstExternalDevice;
				else if(kindType == 2)
					listD = mNodeData.lstServerDevice;

				if(listD != null) {
					for(CSTBDeviceInfo dev : listD) {
						if(dev.box_mac != mDevice.box_mac)
							continue;
						if(dev.mac != mDevice.mac)
							continue;
						if(dev.device_id != mDevice.device_id)
							continue;
						mDevice.importData(dev);
						mDevice_org = mDevice.copy();
						updateComponent();
						break;
					}
				}
			} else {
				mblnIsSkipUpdateDev = false;
			}

			//connect type check
			int connectType = mClient.getConnectType();
			// Only connection types 2 and 3 are accepted; any other type shows an error dialog
			// that unwinds to the main page.
			switch(connectType) {
			case 2:
			case 3:
				break;
			default:
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
				break;
			}
			
			//server auth
    		if(!mNodeData.isServerAuth) {
    			// A server node that is not yet authorised is sent command 0x7A with its MAC.
    			if(mintNodeKind == 2) {
    				sendServerConnectToBox(mNodeData);
    			}
    		}
    		
    		// HiCamera and direct RTSP start playback right here. The other modes first request
    		// the device state and then hand the stream setup to the worker thread.
    		if(mblnIsHiCamMode) {
    			//make video
    			if(mDevice_camera != null) {
    				startHiCamVideo(mstrUID, mstrUser, mstrPassword);
    				setScreenLock(true);
    			}
    			sendGetDeviceCommand();
        	} else if(mintConnectMode == 0) {
        		if(mDevice_camera != null) {
        			if(mDevice_camera.main_type == 19) {
        				if(!startOnvifVideo(mDevice_camera.devOnvifCam.onvifcam_address))
            				Toast.makeText(getApplicationContext(), "連結失敗", Toast.LENGTH_SHORT).show();
        			} else {
            			if(!startVideo(mDevice_camera.devDoorBell.dbell_video_url))
            				Toast.makeText(getApplicationContext(), "連結失敗", Toast.LENGTH_SHORT).show();
        			}
        			setScreenLock(true);
				}
				sendGetDeviceCommand();
			} else {
				sendGetDeviceCommand();
				if(mDevice_camera != null) {
					// stop the running server thread first
					if(mthread_serverProc != null && mthread_serverProc.isAlive()) {
						// An older worker must be fully stopped before the stop flag is reset.
						// Otherwise the new thread would see mblnThreadStop still true and exit on
						// its first check, or two workers would share the state.
						mthread_serverProc.interrupt();

						mblnThreadStop = true;
						// Spins on the calling thread until the old worker has left its loop.
						while(mthread_serverProc.isAlive()) {}
					}
					//開始
					mintState_sproc = S_GETCAMERA;
					// The new worker starts at S_GETCAMERA with a zeroed tick counter.
					mthread_serverProc = null;
			    	mblnThreadStop = false;
			    	mintThreadCount_sproc = 0;
			    	mthread_serverProc = new Thread(mRunnable_serverProc);
			    	mthread_serverProc.start();
				}
			}
		}
	};

	/**
	 * Reads all inputs from the Intent and falls back to an empty node and a type-302 device when
	 * they are missing. It then sets the user right, binds the views and attaches the listeners;
	 * networking starts later in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A translucent pixel format for the window that hosts the GL video surface.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_user_overheaddoor2_config_curtain);
		
		// Only HiCamera mode reads the UID, user and password extras.
		mintIsNotifyIn = getIntent().getIntExtra("FORCEMODE", 0);

		mblnIsHiCamMode = getIntent().getBooleanExtra("HICAM_MODE", false);
		mNodeData = (InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");

		mDevice_camera = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE_CAMERA");
		mintConnectMode = getIntent().getIntExtra("CONNECT_MODE", 0);
		if(mblnIsHiCamMode) {
			mstrUID = getIntent().getStringExtra("HICAM_UID");
			mstrUser = getIntent().getStringExtra("HICAM_USER");
			mstrPassword = getIntent().getStringExtra("HICAM_PASSWORD");
		}
		
		//val check
		if(mNodeData == null)
			mNodeData = new InfoData();
		if(mDevice == null) {
			mDevice = new CSTBDeviceInfo((short) 302);
		}
        // mDevice_org starts as a copy, so later updates can be compared against the state the
        // page opened with.
        mDevice_org = mDevice.copy();
        
        // The foreground receiver is given mDevice and is started and stopped by onResume and
        // onPause.
        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this, mDevice);
        mLClient = new CSTBLocalClient(getApplicationContext());
        
		//resources
        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_overheaddoor_config);
        ImageView imgHome = (ImageView)findViewById(R.id.imgHome_user_overheaddoor_config);
        ImageView imgSetup = (ImageView)findViewById(R.id.imgSetup_user_overheaddoor_config);
        
        rlayoutVideoTop = (RelativeLayout)findViewById(R.id.rlayoutVideoTop_user_overheaddoor_config);
        llayoutFrame = (LinearLayout)findViewById(R.id.llayoutVideo_user_overheaddoor_config);
        
        imgUp = (ImageView)findViewById(R.id.imgUp_user_overheaddoor_config);
        imgPause = (ImageView)findViewById(R.id.imgPause_user_overheaddoor_config);
        imgDown = (ImageView)findViewById(R.id.imgDown_user_overheaddoor_config);
        imgAddVideo = (ImageView)findViewById(R.id.imgAddVideo_user_overheaddoor_config);
        txtName = (TextView)findViewById(R.id.txtName_user_overheaddoor_config);
        llayoutVideoTools = (LinearLayout)findViewById(R.id.llayoutVideoTools_user_overheaddoor_config);
        
        imgSound = (ImageView)findViewById(R.id.imgSound_user_overheaddoor_config);
        imgTalk = (ImageView)findViewById(R.id.imgTalk_user_overheaddoor_config);
        imgAddV = (ImageView)findViewById(R.id.imgAddV_user_overheaddoor_config);
        
        imgUpLand = (ImageView)findViewById(R.id.imgUpLand_user_overheaddoor_config);
        imgPauseLand = (ImageView)findViewById(R.id.imgPauseLand_user_overheaddoor_config);
        imgDownLand = (ImageView)findViewById(R.id.imgDownLand_user_overheaddoor_config);
        
        rlayoutTitle = (RelativeLayout)findViewById(R.id.rlayoutTitle_user_overheaddoor_config);
        rlayoutName = (RelativeLayout)findViewById(R.id.rlayoutName_user_overheaddoor_config);
        llayoutCtrlLand = (LinearLayout)findViewById(R.id.llayoutCtrlLand_user_overheaddoor_config);
        llayoutIntraTool = (LinearLayout)findViewById(R.id.llayoutIntraTool_user_overheaddoor_config);
        llayoutBottomTool = (LinearLayout)findViewById(R.id.llayoutBottomTool_user_overheaddoor_config);
        
        mblnIsSkipUpdateDev = false;
    	mblnNeedReturnToMainPage = false;
    	//用戶狀態判別
        if(mintNodeKind != 0) {
        	// The user type matching the node kind decides rights, and any value other than 1
        	// hides the setup button.
        	mUserRight = 0;
        	switch(mintNodeKind) {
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
        	switch(mUserRight) {
        	case 1:
        		break;
        		default:
        		imgSetup.setVisibility(View.INVISIBLE);
        		break;
        	}
        } else {
        	// The offline demo mode gets full rights.
        	mUserRight = 1;
        }
        //CamHi related state reset
        mblnIsAddMonitor = false;
        mblnIsStartLive = false;
        mblnIsCamConnect = false;
        mblnIsSoundOn = false;
        mblnIsMic = false;
        
        //test
        if(mintNodeKind == 0) {
        	// The demo mode fills in fixed MACs, type 302 and a fixed name. updateComponent then
        	// replaces that name with mDevice.name.
        	mDevice.box_mac = 0x4DL;
        	mDevice.mac = 0x4DL;
        	mDevice.main_type = 302;
        	
        	txtName.setText("鐵捲門1號");
        }
        
        updateComponent();
        
        short main_type = mDevice.main_type;
        
        //click listeners
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(onClick);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(onClick);
        
        imgUp.setClickable(true);
        imgUp.setOnClickListener(onClick);
        imgPause.setClickable(true);
        imgPause.setOnClickListener(onClick);
        imgDown.setClickable(true);
        imgDown.setOnClickListener(onClick);
        
        imgUpLand.setClickable(true);
        imgUpLand.setOnClickListener(onClick);
        imgPauseLand.setClickable(true);
        imgPauseLand.setOnClickListener(onClick);
        imgDownLand.setClickable(true);
        imgDownLand.setOnClickListener(onClick);
        
        imgSound.setClickable(true);
        imgSound.setOnClickListener(onClick);
        imgTalk.setClickable(true);
        imgTalk.setOnClickListener(onClick);
        // Talk has both listeners. The touch listener returns false, so after the touch has
        // started and ended talking, the click listener also runs and finds the mic already off.
        imgTalk.setOnTouchListener(onTouch);
        imgAddV.setClickable(true);
        imgAddV.setOnClickListener(onClick);
	}

	/**
	 * Runs on every return to the foreground. Thread references and session flags are reset, then
	 * the device request is sent and the client connects; all of this is skipped in demo mode.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		mthread_showAddVideo = null;
		mthread_serverProc = null;
		mthread_DelayShowLoading = null;
		
		// The foreground receiver runs only between onResume and onPause.
		mRecNotify.startReceive();
		
		mblnIsSendButton = false;
		mblnIsExitMode = false;
		mblnIsRequestVideo = false;
		imgAddVideo.setVisibility(View.INVISIBLE);
		mblnIsError_sproc = false;
    	mblmIsNormalFinish_sproc = false;
    	
		//client connect
		if(mintNodeKind != 0) {
			// The device-list and settings requests are sent before connect; the replies arrive
			// through onRecv.
			sendGetDeviceCommand();
            long[] lngaDev = {mDevice.mac};
            // FORCEMODE 2 uses the connect overload with the extra argument 1, and every other
            // value uses the plain overload.
            if(mintIsNotifyIn == 2)
            	CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus, 1);
            else
            	CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
            
		}
	}
	
	/**
	 * A second onStart while the flag is still set is treated as a return to the main page. The
	 * first one arms the flag, clears the device's notification and lays out for the current
	 * orientation.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(mblnNeedReturnToMainPage) {
    		setResult(-77);
    		finish();
    	}
    	else {
    		mblnNeedReturnToMainPage = true;
    		// The notification id is the device MAC cast to int, keeping its low 32 bits, so MAC
    		// 0x100000005 cancels id 5. Without a device, id 1 is cancelled.
    		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    		if(mDevice != null)
    			notificationManager.cancel((int)mDevice.mac);
    		else
    			notificationManager.cancel(1);
    		updateComponentStatus();
    	}
	}

	/**
	 * Releases the wake lock and stops the threads and video. Outside HiCamera mode with a
	 * box-relayed stream, it also sends the stop request unless the worker already did, and then
	 * disconnects; all of this is skipped in demo mode. The receiver, error handler and dialogs
	 * are cleared in every mode.
	 */
	@Override
    protected void onPause() {
        super.onPause();

        //client disconnect
        if(mintNodeKind != 0) {
	        // WakeLock.release throws a RuntimeException when the lock is not held, so the
	        // exception is caught here.
	        try{
	        	setScreenLock(false);
	        }catch(RuntimeException e){
	        	e.printStackTrace();
	        }
	        
	        mblnThreadStop = true;
	        if(mthread_showAddVideo != null && mthread_showAddVideo.isAlive())
				mthread_showAddVideo.interrupt();
	        
	        if(mblnIsHiCamMode) {
	        	if(mHiCamera != null) {
		        	//talk
		        	if(mblnIsMic) {
		                mblnIsMic = false;
		        		mblnIsSoundOn = false;
		        		imgTalk.setImageResource(R.drawable.img_camhi_small_talk_off);
		        		//End Talk
		        		mHiCamera.stopTalk();
		        	}
				
		        	//hearing
		        	if(mblnIsSoundOn) {
		                mblnIsSoundOn = false;
		        		imgSound.setImageResource(R.drawable.img_camhi_small_speaker_off);
		                mHiCamera.stopListening();
		        	}
	        	}
	        	
	        	//release camera
	        	//using direct link
	        	if(mblnCamDirectLink) {
	        		// The live show is stopped only if it was started, and the flag is cleared so
	        		// a later start works again.
	        		if(mblnIsStartLive) {
	        			if(mHiCamera != null)
	        				mHiCamera.stopLiveShow();
	        			mblnIsStartLive = false;
	        		}
	        	} else {
	        		//using router
	        		if(mHiCameraU != null)
	        			mHiCameraU.stopLiveShow();
	        		mblnIsStartLive = false;
	        	}
	        } else {
	        	releaseVideo();
	        	
	        	if(mintConnectMode > 0) {
	        		// When S_STOPLOCAL already finished normally, the stop request has been sent,
	        		// so it is not sent twice.
	        		if(!mblmIsNormalFinish_sproc && mDevice_camera != null) {
	        			CSTBCore icmd = new CSTBCore();
			        	CSTBNetClient mClient = CSTBNetClient.getInstance();
	        			icmd.command_type = 0x60;
						CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest();
						idev.identify.box_mac = mDevice_camera.box_mac;
						idev.identify.kit_mac = mDevice_camera.mac;
						idev.identify.device_id = mDevice_camera.device_id;
						idev.identify.device_type = mDevice_camera.main_type;
						idev.request = 0x07;
						idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(this).getBytes(), 24);
						if(mintConnectMode == 0) {
							idev.request_model = 1;
						} else if(mintConnectMode == 1) {
							idev.request_model = 2;
						} else {
							idev.request_model = 0;
						}
						icmd.data = idev.PkgToByte256();
						icmd.data_size = 45;
						mClient.sendData(icmd.toByteArray());
	        		}
	        		mDialog.endLoadingLogo();
	        		closeExtraDataPort();
	        	}
	        }
	        
	        //stop connect
	        CSTBNetClient.getInstance().disconnect();
        }

        // Runs for every node kind, including demo mode.
        mRecNotify.stopReceive();
        if(mErrorUse != null) {
        	mErrorUse.stop();
        	mErrorUse = null;
        }
        
        mDialog.clear();
    }
	
	/**
	 * Closes the local client and dialogs. It then blocks the main thread for one second when a
	 * HiCamera session or a linked camera was in use, after uninitialising HiCamDataPack in the
	 * HiCamera case.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mLClient != null)
			mLClient.close();
		mDialog.clear();
		
		if(mblnIsHiCamMode) {
			HiCamDataPack.getInstance().uninit();
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else if(mDevice_camera != null) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * In demo mode this falls through to the default behaviour. In HiCamera mode, or with no
	 * active box-relayed session, it returns the device with result -1 (RESULT_OK).
	 */
	@Override
	public void onBackPressed() {
		if(mintNodeKind == 0)
			super.onBackPressed();
		else if(mblnIsHiCamMode) {
			if(mDevice != null && mDevice_org != null) {
				Intent it = new Intent();
				it.putExtra("DEVICE", mDevice);
				setResult(-1, it);
				finish();
			}
			else
				super.onBackPressed();
		}
		else {
			// During an active box-relayed video session, the first press starts the stop sequence
			// and the second press leaves at once. The stop sequence's normal end finishes the
			// activity by itself.
			if(mintConnectMode > 0 && !mblnIsError_sproc && mblnIsRequestVideo) {
				if(mblnIsExitMode) {
					super.onBackPressed();
				}
				else {
					mintState_sproc = S_SENDSTOP;
					mintThreadCount_sproc = 0;
					mblnIsExitMode = true;
					
					// A loading logo is shown only if stopping takes longer than
					// mlngDelayShowLoading, and only one such delay thread runs at a time.
					if(mthread_DelayShowLoading == null || !mthread_DelayShowLoading.isAlive()) {
						mthread_DelayShowLoading = new Thread(mRunnable_delayShowLoading);
						
						mblnStopDelayShowLoading = false;
						mthread_DelayShowLoading.start();
					}
				}
			}
			else if(mDevice != null && mDevice_org != null) {
				Intent it = new Intent();
				it.putExtra("DEVICE", mDevice);
				setResult(-1, it);
				finish();
			}
			else
				super.onBackPressed();
		}
	}
	
	/**
	 * A result of -77 or lower is passed up unchanged, so the whole chain finishes. Other results
	 * clear the return-to-main flag and are handled by request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
			switch(requestCode) {
			// Request 62 is the settings screen. Its returned device replaces both copies, and the
			// next connect-time cache refresh is skipped, so the cache cannot undo the change.
			case 62:
				if(data != null && resultCode == RESULT_OK) {
					//傳回設定結果
					CSTBDeviceInfo info = (CSTBDeviceInfo)data.getExtras().getSerializable("DEVICE");
					mDevice = info;
					mDevice_org = mDevice.copy();
					mblnIsSkipUpdateDev = true;
				}
				break;
			// Request 63 is the video-source screen. A successful result unwinds to the main page,
			// so the page is reopened with the new camera.
			case 63:
				if(data != null && resultCode == RESULT_OK) {
					setResult(-77);
					finish();
				}
				break;
			}
		}
	}
	
	/**
	 * Relayouts only when the orientation value really changed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    if(oldOrientation != newConfig.orientation) {
	    	int inCOR = newConfig.orientation;
	    	updateComponentStatus();
	    	oldOrientation = newConfig.orientation;
	    }
	}
    
    //===function===
    private void updateComponent() {
    	// Only the name label depends on the device state; the button layout comes from
    	// updateComponentStatus.
    	txtName.setText(mDevice.name);
    }
    
	/**
	 * Sends a user-attributed action for the given device on the connected node; it does nothing
	 * in demo mode or when the device is null. The phone number is fitted to 20 bytes as the user
	 * name, and the packet holds 43 data bytes. The click handler uses action 1 for up, 2 for down
	 * and 4 for pause.
	 */
	private void sendSetOverdoor2Command(CSTBDeviceInfo targetDevice, short actionType, short val) {
		if(mintNodeKind == 0)
			return;
		if(targetDevice == null)
			return;
		CSTBCore icmd = new CSTBCore();
		icmd.interface_type = 0x04;
		icmd.command_type = 0x15;
		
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
	
	/**
	 * Action with the default value 1.
	 */
	private void sendSetOverdoor2Command(CSTBDeviceInfo targetDevice, short actionType) {
		sendSetOverdoor2Command(targetDevice, actionType, (short) 0x0001);
	}

	/**
	 * Packs the 64-bit node MAC little-endian into the 8 data bytes of command 0x7A. MAC
	 * 0x0102030405060708 is sent as 08 07 06 05 04 03 02 01. It always goes to kind 2 on the
	 * node's server source number.
	 */
	private void sendServerConnectToBox(InfoData node) {
		if(node == null)
			return;

		CSTBCore icmd = new CSTBCore();
		icmd.command_type = 0x7A;
		icmd.data_size = 8;
		long thisMac = node.mac;
		icmd.data[0] = (byte)(thisMac&0xFF);
		icmd.data[1] = (byte)((thisMac>>8)&0xFF);
		icmd.data[2] = (byte)((thisMac>>16)&0xFF);
		icmd.data[3] = (byte)((thisMac>>24)&0xFF);
		icmd.data[4] = (byte)((thisMac>>32)&0xFF);
		icmd.data[5] = (byte)((thisMac>>40)&0xFF);
		icmd.data[6] = (byte)((thisMac>>48)&0xFF);
		icmd.data[7] = (byte)((thisMac>>56)&0xFF);

		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
	}
	
	/**
	 * Sends two 19-byte requests, both skipped in demo mode. The first names only the box (kit,
	 * type and id are 0). The second identifies this device fully, and its replies are the setting
	 * packets handled in onRecv.
	 */
	private void sendGetDeviceCommand() {
		if(mintNodeKind == 0)
			return;
		CSTBCore icmd = new CSTBCore();
		icmd.interface_type = 0x00;
		icmd.command_type = 0x1B;
		CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
		idev.box_mac = mNodeData.mac;
		idev.kit_mac = 0;
		idev.device_type = 0;
		idev.device_id = 0;
		icmd.data = idev.PkgToByte256();
		icmd.data_size = 19;
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
		
		// request the settings of this device
		icmd = new CSTBCore();
		icmd.interface_type = 0x00;
		icmd.command_type = -78;
		idev = new CSTBCore.KitDeviceIdentify();
		idev.box_mac = mNodeData.mac;
		idev.kit_mac = mDevice.mac;
		idev.device_type = mDevice.main_type;
		idev.device_id = mDevice.device_id;
		icmd.data = idev.PkgToByte256();
		icmd.data_size = 19;
		mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
	}
	
	/**
	 * Returns true without doing anything when a player is already running. In box-relayed modes
	 * the bridge starts first, so the player can connect to it. A fresh renderer view replaces
	 * whatever llayoutFrame held before. It returns false only for an empty direct URL or a failed
	 * player start.
	 */
	private boolean startVideo(String video_url) {
		boolean blnResult = true;
        if(mFFGL == null || !mFFGL.isStart()) {
            llayoutFrame.removeAllViews();

			if(mintConnectMode > 0 && mTCPBridge != null)
				mTCPBridge.start();
			
            // render
            if (mGLFRenderer == null) {
            	mGLFRenderer = new FFGLRender();
            }
            if (mFFGL == null) {
            	mFFGL = new FFRTSP(mGLFRenderer, null, 0);
            }
            mGLFRenderer.createRender(getApplicationContext());
            mGLFRenderer.setStatusListener(onRenderStatus);
            llayoutFrame.addView(mGLFRenderer.getView());
            mGLFRenderer.requestFresh();
            // media source start
            String strURL;
            if(mintConnectMode > 0) {
            	// In box-relayed modes the given URL is ignored and the player reads from the
            	// local bridge on port 5999.
            	strURL = "127.0.0.1:5999";
            } else {
            	strURL = video_url;
            	if(strURL.equals(""))
            		return false;
            }
            strURL = "rtsp://" + strURL + "/user=admin_password=PLACEHOLDER_channel=1_stream=1.sdp?real_stream";
            if(!mFFGL.start(strURL, "4000000")) {
            	blnResult = false;
            }
        }
    	return blnResult;
	}
	
	/**
	 * Builds an RTSP URL from the camera's ONVIF fields and plays it; it returns false when there
	 * is no camera, its data is incomplete, or the player fails. It returns true without work when
	 * a player already runs.
	 */
	private boolean startOnvifVideo(String video_url) {
		boolean blnResult = true;
        if(mFFGL == null || !mFFGL.isStart()) {
        	if(mDevice_camera == null)
        		blnResult = false;
        	else {
                llayoutFrame.removeAllViews();

                // auth_ok keeps the need-auth bits that are also marked OK, so need XOR auth_ok is
                // non-zero only when some needed auth is missing. need=1, ok=0 gives 1 and fails;
                // need=1, ok=1 and need=0 both give 0 and pass.
                byte auth_ok = (byte)(mDevice_camera.devOnvifCam.onvifcam_need_auth & mDevice_camera.devOnvifCam.onvifcam_auth_ok);
               	if(mDevice_camera.devOnvifCam.onvifcam_address.equals("") || mDevice_camera.devOnvifCam.onvifcam_video_url_tail.equals("") || (mDevice_camera.devOnvifCam.onvifcam_need_auth ^ auth_ok) != 0) {
               		blnResult = false;
               	} else {
    				if(mintConnectMode > 0) {
    					if(mTCPBridge != null)
    					mTCPBridge.start();
    				}
    				// render
    	            if (mGLFRenderer == null) {
    	            	mGLFRenderer = new FFGLRender();
    	            }
    	            if (mFFGL == null) {
    	            	mFFGL = new FFRTSP(mGLFRenderer, null, 0);
    	            }
    	            mGLFRenderer.createRender(getApplicationContext());
    	            mGLFRenderer.setStatusListener(onRenderStatus);
    	            llayoutFrame.addView(mGLFRenderer.getView());
    	            mGLFRenderer.requestFresh();
    	            // media source start
    	            String strURL = mDevice_camera.devOnvifCam.onvifcam_address;
    	            if(video_url != null && !video_url.equals(""))
    	            	strURL = video_url;
    	            if(mDevice_camera.devOnvifCam.onvifcam_video_port == 0)
    	            	strURL = strURL + ":554";
    	            else
    	            	strURL = strURL + ":" + Short.toString(mDevice_camera.devOnvifCam.onvifcam_video_port);
					if(mintConnectMode > 0)
		            	strURL = "127.0.0.1:" + SERVER_VIDEO_BRIDGR;
					// The extended low-stream path is preferred, and the plain URL tail is used
					// when it is empty.
					String strVideoTail = mDevice_camera.devOnvifCam.onvifcam_ext_video_url_lo;
					if(strVideoTail.equals(""))
						strVideoTail = mDevice_camera.devOnvifCam.onvifcam_video_url_tail;
					
					// Credentials are put into the URL only when both the login name and the
					// password are non-empty.
					if(!mDevice_camera.devOnvifCam.onvifcam_login_name.equals("") && !mDevice_camera.devOnvifCam.onvifcam_login_password.equals("")) {
		            	strURL = "rtsp://" + mDevice_camera.devOnvifCam.onvifcam_login_name + ":" + mDevice_camera.devOnvifCam.onvifcam_login_password + "@" + strURL + "/" + strVideoTail;
		            }
		            else {
		            	strURL = "rtsp://" + strURL + "/" + strVideoTail;
		            }
					
					if(!mFFGL.start(strURL, "4000000"))
	    				blnResult = false;
               	}
        	}
        }
    	return blnResult;
	}

	/**
	 * Stops the bridge, then the player, then the renderer, and nulls all three, so the next start
	 * builds them fresh. It is called from worker and network threads, so the view removal is
	 * posted to the UI thread.
	 */
	private void releaseVideo() {
		if(mTCPBridge != null) {
			mTCPBridge.stop();
			mTCPBridge = null;
        }
        if(mFFGL != null && mFFGL.isStart()) {
        	mFFGL.stop();
        }
        mFFGL = null;
        runOnUiThread(new Runnable() {
            public void run() {
                llayoutFrame.removeAllViews();
            }
        });
        if(mGLFRenderer != null) {
        	mGLFRenderer.clearRender();
        	mGLFRenderer = null;
        }
	}

	/**
	 * Opens the video port on the server IP for mode 2, and on the node's external IP (kind 3) or
	 * local IP for mode 1. Mode 0 opens nothing.
	 */
	private void openExtraDataPort() {
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		if(mintConnectMode == 2) {
			//Server連線
			String strIP = mClient.getServerIP(mNodeData.serverSrcNo);
			mClient.dataLargeModeOpen((byte)0, strIP, SERVER_VIDEO_PORT);
		}
		else if(mintConnectMode == 1) {
			if(mintNodeKind == 3)
				mClient.dataLargeModeOpen((byte)0, mNodeData.externalIP, SERVER_VIDEO_PORT);
			else
				mClient.dataLargeModeOpen((byte)0, mNodeData.localIP, SERVER_VIDEO_PORT);
		}
	}

	/**
	 * Closes the port only for modes above 0, which are the modes that opened it.
	 */
	private void closeExtraDataPort() {
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		if(mintConnectMode > 0)
			mClient.dataLargeModeClose(SERVER_VIDEO_PORT);
	}
	
	/**
	 * Adds the monitor view once, then connects or reuses a camera. A direct camera that is not
	 * yet connected only starts connect(), and live show begins when onIOSession reports state 4.
	 * An already connected camera starts live show here.
	 */
	private void startHiCamVideo(String uid, String user, String password) {
		if(!mblnIsAddMonitor) {
    		himonitorMedia = new ViewGLMonitorExt(this, null);
            llayoutFrame.addView(himonitorMedia);
            mblnIsAddMonitor = true;
    	}
		
		if(mblnCamDirectLink) {
			//直連
			if(mHiCamera == null) {
	    		mHiCamera = new HiCamera(getApplicationContext(), uid, user, password);
	    		mHiCamera.registerIOSessionListener(onIOSession);
	    		HiCamDataPack.getInstance().mTargetHiCamera = mHiCamera;
	    	}
	    	
	    	if(!mblnIsCamConnect) {
	    		//開始連接,等待回傳作進度設定
	    		mHiCamera.connect();
	    		LogCollect.d(TAG, "Hi Cam Connecting:" + uid);
	    	} else {
	    		if(!mblnIsStartLive) {
					himonitorMedia.setCamera(mHiCamera);
					himonitorMedia.setEnableTouchPTZFunction(true);
			    	mHiCamera.startLiveShow(1, himonitorMedia);
			    	mblnIsStartLive = true;
			    	LogCollect.d(TAG, "Hi Cam Living:" + uid);
	    		} else {
	    			LogCollect.d(TAG, "Hi Cam Unknown:" + uid);
	    		}
	    	}
		} else {
			//透過router
			HiCamDataPack mHiPack = HiCamDataPack.getInstance();
			if(uid != null && !uid.equals("")) {
				// The router path reuses the unit HiCamDataPack holds for this UID, or asks the
				// pack to create one and fetches it again.
				mHiCameraU = mHiPack.getHiCamDataUnit(uid);
				if(mHiCameraU != null) {
					LogCollect.d(TAG, "Hi Cam Exist:" + uid);
					mHiCameraU.registerIOSessionListener(onIOSession);
					himonitorMedia.setCamera(mHiCameraU.objHiCam);
					himonitorMedia.setEnableTouchPTZFunction(true);
					mHiCameraU.startLiveShow(1, himonitorMedia);
				} else {
					LogCollect.d(TAG, "Hi Cam Try ADD:" + uid);
					mHiPack.setHiCamDataUnit(getApplicationContext(), uid, user, password);
					mHiCameraU = mHiPack.getHiCamDataUnit(uid);
					if(mHiCameraU != null) {
						LogCollect.d(TAG, "Hi Cam ADD OK:" + uid);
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
	 * Stops live show, then drops the listener and the camera or unit, and removes the monitor
	 * view. A direct camera is also disconnected, and the pack's unit is only detached from this
	 * listener.
	 */
	private void releaseHiCamVideo() {
		if(mblnCamDirectLink) {
			//直連
			if(mblnIsStartLive) {
				if(mHiCamera != null)
					mHiCamera.stopLiveShow();
				mblnIsStartLive = false;
			}
		} else {
			//透過router
			if(mHiCameraU != null)
				mHiCameraU.stopLiveShow();
			mblnIsStartLive = false;
		}
    	if(mblnCamDirectLink) {
    		//直連
    		if(mHiCamera != null) {
    			mHiCamera.unregisterIOSessionListener();
    			mHiCamera.disconnect(1);
    			mHiCamera = null;
    			mblnIsCamConnect = false;
    		}
    	} else {
    		//透過router
    		if(mHiCameraU != null) {
    			mHiCameraU.registerIOSessionListener(null);
    			mHiCameraU = null;
    			mblnIsCamConnect = false;
    		}
    	}
    	
    	if(mblnIsAddMonitor) {
    		llayoutFrame.removeAllViews();
    		mblnIsAddMonitor = false;
    	}
	}
	
	PowerManager.WakeLock mWakeLock = null;
    /**
     * Keeps the screen bright while video runs. Acquire returns early if the lock is already held,
     * so repeated calls do not create a second lock.
     */
    private void setScreenLock(boolean islock){
    	if(islock){
    		if(mWakeLock != null && mWakeLock.isHeld())
    			return;
        	PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "MyWakelockTag");          
            mWakeLock.acquire();
    	}
    	else{
    		if(mWakeLock!=null){
                mWakeLock.release();
    		}
    	}
    }
    
    /**
     * Portrait when the width is less than the height, so a square display counts as landscape.
     */
    private boolean getIsHandset() {
    	DisplayMetrics dm=new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);

    	int vWidth = dm.widthPixels;
    	int vHeight = dm.heightPixels;

        return (vWidth < vHeight);
    }
	
	/**
     * update component display status
     */
    private void updateComponentStatus() {
        // Portrait shows the title, name and tool bars and gives the video a 0.2 weight with 50 dp
        // and 48 dp side margins. Landscape hides those bars, shows the landscape control row,
        // lets the video fill the parent with no margins and shrinks the tools weight to 0.1.
        boolean blnIsHandset = getIsHandset();
        if (blnIsHandset) {
        	llayoutCtrlLand.setVisibility(View.GONE);
        	
            // handset display
        	rlayoutTitle.setVisibility(View.VISIBLE);
        	rlayoutName.setVisibility(View.VISIBLE);
        	llayoutIntraTool.setVisibility(View.VISIBLE);
        	llayoutBottomTool.setVisibility(View.VISIBLE);

        	// video area
            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) rlayoutVideoTop.getLayoutParams();
            if(lp != null) {
	            lp.leftMargin = (int)ScreenUtils.convertDpToPixel(50F, getApplicationContext());
	            lp.rightMargin = (int)ScreenUtils.convertDpToPixel(48F, getApplicationContext());
	            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
	            lp.height = 0;
	            lp.weight = 0.2f;
	            rlayoutVideoTop.setLayoutParams(lp);
            }
            // video tools area
            LinearLayout.LayoutParams lp2 = (android.widget.LinearLayout.LayoutParams) llayoutVideoTools.getLayoutParams();
            if(lp2 != null) {
	            lp2.weight = 0.2f;
	            llayoutVideoTools.setLayoutParams(lp2);
            }
        } else {
        	rlayoutTitle.setVisibility(View.GONE);
        	rlayoutName.setVisibility(View.GONE);
        	llayoutIntraTool.setVisibility(View.GONE);
        	llayoutBottomTool.setVisibility(View.GONE);
            
        	// landscape control bar
        	llayoutCtrlLand.setVisibility(View.VISIBLE);
        	
            //Land Scape display
        	// video area
            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) rlayoutVideoTop.getLayoutParams();
            if(lp != null) {
	            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
	            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
	            lp.weight = 0;
	            lp.setMargins(0, 0, 0, 0);
	            rlayoutVideoTop.setLayoutParams(lp);
            }
            // video tools area
            LinearLayout.LayoutParams lp2 = (android.widget.LinearLayout.LayoutParams) llayoutVideoTools.getLayoutParams();
            if(lp2 != null) {
	            lp2.weight = 0.1f;
	            llayoutVideoTools.setLayoutParams(lp2);
            }
        }
        
    }

	
	//===call back===
	View.OnClickListener onClick = new View.OnClickListener() {
		// Buttons of both orientations share one handler. Up sends action 1, pause 4 and down 2;
		// home unwinds with -77; setup opens the settings screen as request 62.
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch(vid) {
			case R.id.imgBack_user_overheaddoor_config:
				onBackPressed();
				break;
			case R.id.imgHome_user_overheaddoor_config:
				setResult(-77);
				finish();
				break;
			case R.id.imgSetup_user_overheaddoor_config:
					Intent it = new Intent(ActivityUserOverheaddoor2ConfigCurtain.this, ActivityUserOverheaddoor2Setting.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					startActivityForResult(it, 62);
				break;
				
			case R.id.imgUpLand_user_overheaddoor_config:
			case R.id.imgUp_user_overheaddoor_config:
				sendSetOverdoor2Command(mDevice, (short)0x0001);
				break;
			case R.id.imgPauseLand_user_overheaddoor_config:
			case R.id.imgPause_user_overheaddoor_config:
				sendSetOverdoor2Command(mDevice, (short)0x0004);
				break;
			case R.id.imgDownLand_user_overheaddoor_config:
			case R.id.imgDown_user_overheaddoor_config:
				sendSetOverdoor2Command(mDevice, (short)0x0002);
				break;
				
			case R.id.imgSound_user_overheaddoor_config:
				// Sound toggles listening only in HiCamera mode. The icon and flag change even
				// when no camera exists yet.
				if(mblnIsHiCamMode) {
					if(!mblnIsSoundOn) {
		        		imgSound.setImageResource(R.drawable.img_camhi_small_speaker_on);
		                mblnIsSoundOn = true;
		        		//Start Listening
		        		if(mHiCamera != null)
		        			mHiCamera.startListening();
		        	} else {
		        		imgSound.setImageResource(R.drawable.img_camhi_small_speaker_off);
		                mblnIsSoundOn = false;
		                //End Listening
		                if(mHiCamera != null)
		                	mHiCamera.stopListening();
		        	}
				}
				break;
			case R.id.imgTalk_user_overheaddoor_config:
				// Click on talk is the fallback end of press-to-talk. It resumes listening when
				// sound was on.
				if(mblnIsHiCamMode) {
					imgTalk.setImageResource(R.drawable.img_camhi_small_talk_off);
		        	if(mHiCamera != null && mblnIsMic) {
		                mblnIsMic = false;
		                //End Talk
		                mHiCamera.stopTalk();
		                if(mblnIsSoundOn) {
		                	//Start Listening
		                	mHiCamera.startListening();
		                }
		        	}
				}
				break;
			case R.id.imgAddV_user_overheaddoor_config: {
				String strSSIDName = CommonUtils.getApName(getApplicationContext());
				// only allowed on a local connection through an SK- access point
				if(mintNodeKind == 2 || mintNodeKind == 3 || !strSSIDName.startsWith("SK-")) {
					Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT).show();
					break;
				}
				
				if(mUserRight != 1) {
					Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_rightLimit), Toast.LENGTH_SHORT).show();
					break;
				}
				
				it = new Intent(ActivityUserOverheaddoor2ConfigCurtain.this, ActivityUserOverheaddoor2SetVideoSrc.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				startActivityForResult(it, 63);
				break;}
			}
		}
	};

	/**
	 * Press on the video area shows the add-video icon for a while. Pressing talk starts talking
	 * and pauses listening, and lifting the finger reverses both.
	 */
	View.OnTouchListener onTouch = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int vid = v.getId();

			// ACTION_MASK strips the pointer index, so secondary-pointer codes do not match DOWN
			// or UP.
			switch(event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				switch(vid) {
				case R.id.rlayoutVideoTop_user_overheaddoor_config:
					//show the add video button for a while
					if(getIsHandset()) {						
						// A new timer starts only when none is running; otherwise the counter is
						// reset, which extends the time the icon stays visible.
						if(mthread_showAddVideo == null || !mthread_showAddVideo.isAlive()) {
							mintThreadCount = 0;
							mblnThreadStop = false;
							mthread_showAddVideo = new Thread(mRunnable_showAddVideo);
							mthread_showAddVideo.start();
						} else {
							mintThreadCount = 0;
						}
					}
					break;
				case R.id.imgTalk_user_overheaddoor_config:
					if(mblnIsHiCamMode) {
						imgTalk.setImageResource(R.drawable.img_camhi_small_talk_on);
						if(mHiCamera != null && !mblnIsMic) {
		                    mblnIsMic = true;
		                    if(mblnIsSoundOn) {
		                    	//End Listening
		                    	mHiCamera.stopListening();
		                    }
		        			//Start Talk
		        			mHiCamera.startTalk();
		        		}
					}
					break;
				}
				break;
				
			case MotionEvent.ACTION_UP:
				switch(vid) {
				case R.id.imgTalk_user_overheaddoor_config:
					if(mblnIsHiCamMode) {
						imgTalk.setImageResource(R.drawable.img_camhi_small_talk_off);
						if(mHiCamera != null && mblnIsMic) {
			                mblnIsMic = false;
			                //End Talk
			                mHiCamera.stopTalk();
			                if(mblnIsSoundOn) {
			                	//Start Listening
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

	/**
	 * When playback ends with an error, the bridge is told to accept a new connection, so the
	 * player can reconnect to it.
	 */
	FFGLRender.OnRenderStatusListener onRenderStatus = new FFGLRender.OnRenderStatusListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onExceptionFinish(int ErrorCode) {
			if(mTCPBridge != null)
				mTCPBridge.setNeedAccept();
		}

		@Override
		public void onCaptureFinish(Bitmap bmpCapture) {
		}};
	
	/**
	 * Fires when a timed loading logo expires, and shows a time-out dialog that unwinds to the
	 * main page.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut(){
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
	 * Used by fatal dialogs: any button unwinds to the main page.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	setResult(-77);
        	finish();
        }
    };
    
    /**
     * Stops video and worker threads but stays on the page. Exit mode makes the next back press
     * leave at once.
     */
    DialogInterface.OnClickListener onDialogClickMediaErr = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	mblnIsExitMode = true;
			releaseVideo();
			mblnThreadStop = true;
			if(mthread_serverProc != null && mthread_serverProc.isAlive())
				mthread_serverProc.interrupt();
			if(mthread_showAddVideo != null && mthread_showAddVideo.isAlive())
				mthread_showAddVideo.interrupt();
        }
    };

    ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
		@Override
		public void receiveSessionState(HiCamera camera, int errorCode) {
			// States -8 and 3 mark the camera disconnected and show the media error dialog through
			// message 7. State 4, on a direct link, marks it connected and starts live show if not
			// already running.
			switch(errorCode) {
			case -8:
			case 3:
				mblnIsCamConnect = false;
				mHandler.sendEmptyMessage(7);
				break;
			case 4:
				if(mblnCamDirectLink) {
					//連接成功
					mblnIsCamConnect = true;
		    		if(!mblnIsStartLive) {
		    			mHiCamera.startLiveShow(1, himonitorMedia);
				    	mblnIsStartLive = true;
		    		}
				}
				break;
			}
		}

		@Override
		public void receiveIOCtrlData(HiCamera camera, int commandType, byte[] data, int isSuccess) {
			switch(commandType) {
			case 4097:
				//live show started
				mblnIsStartLive = true;
				break;
			case 4098:
				//live show stopped
				mblnIsStartLive = false;
				break;
			}
		}
	};
    
	//---runnables---
    Runnable mRunnable_showAddVideo = new Runnable() {
		@Override
		public void run() {
			long sleepTime = 65L;
			
			mHandler.sendEmptyMessage(0);
			while(!Thread.interrupted() && !mblnThreadStop) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {	
				}
				if(mblnThreadStop)
					break;
				if(mintThreadCount > 45) {
					mintThreadCount = 0;
		    		break;
		    	}
		    	else
		    		++mintThreadCount;
			}
			
			mHandler.sendEmptyMessage(1);
		}
	};
	
	/**
	 * Runs the video-request state machine every 50 ms until mblnThreadStop is set or the thread
	 * is interrupted outside sleep. Listener callbacks move it between states by writing
	 * mintState_sproc and resetting the counter.
	 */
	Runnable mRunnable_serverProc = new Runnable() {
		@Override
		public void run() {
			long sleepTime = 50L;
			int intTryCount = 70;

			while(!Thread.interrupted() && !mblnThreadStop) {
				switch(mintState_sproc) {
				case S_IDLE:
					// An exit request that arrives while idle goes straight to the stop path.
					if(mblnIsExitMode) {
						//當立即中斷需求立即改為通知斷線
						mintState_sproc = S_SENDSTOP;
						mintThreadCount_sproc = 0;
					}
					break;
				case S_GETCAMERA:
					if(mDevice_camera == null) {
						mintState_sproc = S_IDLE;
					} else {
						mintState_sproc = S_SERVERCONNECT;
						mintThreadCount_sproc = 0;
					}
					break;
					
				// There is no separate server step here; it moves straight on to sending the start
				// request.
				case S_SERVERCONNECT:
					mintState_sproc = S_SENDVIDEOSTART;
					mintThreadCount_sproc = 0;
					break;
					
				case S_SENDVIDEOSTART:
					if(mDevice_camera == null) {
						mintState_sproc = S_IDLE;
						mintThreadCount_sproc = 0;
						break;
					} else {
						// The start request is sent when the counter is 0. The following ticks
						// count up to 71, and the next one resets it, so it is resent every 72
						// ticks, about 3.6 s, until a reply moves the state to S_IDLE.
						if(mintThreadCount_sproc > 0) {
							if(mintThreadCount_sproc > intTryCount) {
								mintThreadCount_sproc = 0;
								break;
							}
							++mintThreadCount_sproc;
							break;
						} else {
							++mintThreadCount_sproc;
						}
						//send live command
						CSTBCore icmd = new CSTBCore();
						// DoorBellRequest 0x06 (start) for the camera, with request_model derived
						// from the connect mode.
						icmd.command_type = 0x60;
						CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest();
						idev.identify.box_mac = mDevice_camera.box_mac;
						idev.identify.kit_mac = mDevice_camera.mac;
						idev.identify.device_id = mDevice_camera.device_id;
						idev.identify.device_type = mDevice_camera.main_type;
						idev.request = 0x06;//start
						idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserOverheaddoor2ConfigCurtain.this).getBytes(), 24);
						if(mintConnectMode == 0) {
							idev.request_model = 1;
						} else if(mintConnectMode == 1) {
							idev.request_model = 2;
						} else {
							idev.request_model = 0;
						}
						icmd.data = idev.PkgToByte256();
						icmd.data_size = 45;
						
						CSTBNetClient mClient = CSTBNetClient.getInstance();
	            		mClient.sendData(icmd.toByteArray());
					}
					break;

				// Releases local video first, then skips the remote stop when there is no camera.
				case S_SENDSTOP:
					releaseVideo();
					if(mDevice_camera == null) {
						mintState_sproc = S_STOPLOCAL;
						mintThreadCount_sproc = 0;
					}
					else {
						mintState_sproc = S_SENDSTOPVIDEO;
						mintThreadCount_sproc = 0;
					}
					break;
					
				case S_SENDSTOPVIDEO:
					if(mDevice_camera == null) {
						mintState_sproc = S_STOPLOCAL;
						mintThreadCount_sproc = 0;
						break;
					}
					else {
						CSTBCore icmd = new CSTBCore();
						icmd.command_type = 0x60;
						CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest();
						idev.identify.box_mac = mDevice_camera.box_mac;
						idev.identify.kit_mac = mDevice_camera.mac;
						idev.identify.device_id = mDevice_camera.device_id;
						idev.identify.device_type = mDevice_camera.main_type;
						idev.request = 0x07;//stop
						idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserOverheaddoor2ConfigCurtain.this).getBytes(), 24);
						if(mintConnectMode == 0) {
							idev.request_model = 1;
						} else if(mintConnectMode == 1) {
							idev.request_model = 2;
						} else {
							idev.request_model = 0;
						}
						icmd.data = idev.PkgToByte256();
						icmd.data_size = 45;
						
						CSTBNetClient mClient = CSTBNetClient.getInstance();
	            		mClient.sendData(icmd.toByteArray());
	            		
	            		// The same packet is sent again with request 0x05 right after the stop.
	            		idev.request = 0x05;
						icmd.data = idev.PkgToByte256();
	            		mClient.sendData(icmd.toByteArray());
						
						mintState_sproc = S_STOPLOCAL;
						mintThreadCount_sproc = 0;
					}
					break;
					
				// Runs only once, because it sets the stop flag and the loop breaks after the
				// switch. An error ends on the media dialog. A normal finish returns the device
				// with RESULT_OK and marks the session as closed for onPause.
				case S_STOPLOCAL:
					mintState_sproc = S_IDLE;
					mintThreadCount_sproc = 0;
					mblnThreadStop = true;
					mblnStopDelayShowLoading = true;
					mDialog.endLoadingLogo();
					
					if(mblnIsError_sproc) {
		            	mHandler.sendEmptyMessage(7);
		            	mblnThreadStop = true;
					} else {
						mblmIsNormalFinish_sproc = true;
						Intent it = new Intent();
						it.putExtra("DEVICE", mDevice);
						setResult(RESULT_OK, it);
						finish();
					}
					break;
				}
				
				if(mblnThreadStop)
					break;
				
			    try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e){
				}
			}
		}
	};
	
	/**
	 * Waits 5 s and shows the loading logo only if stopping is still in progress. It then polls
	 * every 10 ms until mblnThreadStop or mblnStopDelayShowLoading is set, and hides the logo.
	 */
	long mlngDelayShowLoading = 5000L;
	boolean mblnStopDelayShowLoading = false;
	Runnable mRunnable_delayShowLoading = new Runnable() {
		@Override
		public void run() {
			if(!mblnThreadStop && !mblnStopDelayShowLoading) {
		    	try {
					Thread.sleep(mlngDelayShowLoading);
				} catch (Exception e) {
				}
		    	
		    	if(!mblnThreadStop && !mblnStopDelayShowLoading) {
		    		// Message 5 shows the logo on the UI thread, and S_STOPLOCAL or onConnectFail
		    		// sets the flag that ends this wait.
		    		mHandler.sendEmptyMessage(5);
		    		while(!Thread.interrupted()) {
		    			if(mblnThreadStop)
		    				break;
		    			if(mblnStopDelayShowLoading)
		    				break;
		    			
		    			try {
							Thread.sleep(10L);
						} catch (InterruptedException e) {
						}
		    		}
		    		mHandler.sendEmptyMessage(6);
		    	}
			}
		}
	};
	
	/**
	 * Created on the main thread during construction, so worker threads use it to reach the UI.
	 * Messages 0 and 1 show and hide the add-video icon, 4 starts bridge video, 5 and 6 show and
	 * hide the loading logo, and 7 shows the media error dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				if(imgAddVideo != null) imgAddVideo.setVisibility(View.VISIBLE);
				break;
			case 1:
				if(imgAddVideo != null) imgAddVideo.setVisibility(View.INVISIBLE);
				break;
				
			case 4:
				if(mDevice_camera != null) {
					if(mDevice_camera.main_type == 19) {
						startOnvifVideo("127.0.0.1");
					} else {
						startVideo("127.0.0.1");
					}
				}
				break;
			
			case 5:
				mDialog.setOnTimeOutListener(onDialogTimeout);
				// A server connection gets a 35 s time-out, and local or external ones get 20 s;
				// expiry calls onDialogTimeout.
				if(mintNodeKind == 2)
					mDialog.showLoadingLogo(35000L);
				else
					mDialog.showLoadingLogo(20000L);
				break;
			case 6:
				mDialog.endLoadingLogo();
				break;
			case 7:
            	mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
    			mDialog.setOnClickListener_Positive(null);
    			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnFail));
            	break;
				
			}
		}
	};
}
