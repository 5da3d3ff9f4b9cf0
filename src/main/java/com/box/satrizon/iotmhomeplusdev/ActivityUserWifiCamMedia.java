/*
 * Shows one camera's live video and steers the device and network session behind it. onResume
 * connects through the CSTBNetClient singleton, and onConnectComplete picks one of two paths. In
 * direct mode (0) the player opens the device's own video address. In relay modes (1, 2) a
 * background PThread state machine asks for video and opens a large-data port, and stream bytes
 * are passed through a local TCPBridge on port 5999 into the player. Network callbacks and the
 * worker share mPThread_video_work, mDevice and the mode fields, and they hand UI work to
 * mHandler. onPause, a back press or a timeout retry runs the stop requests and teardown.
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
import com.box.satrizon.iotmhomeplusdev.widget.PThread;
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

@SuppressLint("Wakelock")
public class ActivityUserWifiCamMedia extends Activity {
	
	public static final String TAG = "ActivityUserWifiCamConfig";
	public static final int SERVER_VIDEO_BRIDGR = 5999;
	/**
	 * Remote large-data port opened by openExtraDataPort. Data from it is either one fixed-shape
	 * control packet or stream bytes that are written into the bridge.
	 */
	public static final int SERVER_VIDEO_PORT = 51501;
	
	/**
	 * Device types accepted in a settings reply (commands 28 and 66). A reply for any other type
	 * is dropped before mDevice is touched.
	 */
	public static final short[] TARGETDEVTYPES = {
		11,
	};
	
	
	private FFGLRender mGLFRenderer;
	private CSTBLocalClient mClientLocal;
	/**
	 * Starts as the intent's "KIND" and is replaced by the kind reported in onConnectComplete.
	 * Kind 0 never connects, kind 2 forces relay mode 2, and kind 3 uses the node's external IP
	 * and external user type.
	 */
	private int mintNodeKind;
	private TCPBridge mTCPBridge;
	/**
	 * 0 plays the device's video address directly, 1 relays through the node's local or external
	 * IP, 2 relays through the server. It is chosen once in onCreate and decides the player URL,
	 * the second FFRTSP.start argument, the request_model and whether the extra port and bridge
	 * are used.
	 */
	private int mintConnectMode;
	//video work thread variable
	boolean isVideoStarted = false;
	PThread mPThread_video = new PThread();
	/**
	 * Current worker state, using the S_* values. The UI thread, the network callbacks and the
	 * worker itself all write it, so a callback can redirect the worker between ticks.
	 */
	int mPThread_video_work = 0;
	//media process
	private FFRTSP mFFGL;
	//from intent get data
	CSTBNetServiceMember.InfoData mNodeData;
	CSTBDeviceInfo mDevice;
	/**
	 * Snapshot of mDevice. Settings replies whose box MAC, kit MAC or device id differ from it are
	 * ignored, and it is refreshed after each accepted update.
	 */
	CSTBDeviceInfo mDevice_org;
	private DialogUtils mDialog;
	/**
	 * Non-null while an ErrorMessageDelayHandler owns a connect failure. A further failure in that
	 * window is shown straight away as an alert instead of starting another handler.
	 */
	private ErrorMessageDelayHandler mErrorUse;
	private Receive_Foreground mRecNotify;
	//ui component
	LinearLayout llayoutMedia;
	TextView txtDeviceName;
	RelativeLayout rlayoutTitle;
	LinearLayout llayoutMediaFrame;
	LinearLayout llayoutMediaMargin;
	LinearLayout llayoutBottomTool;
	//variable
	private boolean mblnNeedReturnToMainPage;
	private boolean mblnIsNotifyIn;
	/**
	 * Set by the first back press. While it is set, the idle worker moves to the stop states, and
	 * the next back press closes the screen directly.
	 */
	private boolean mblnIsExitMode;
	/**
	 * Set by worker state 6 after both stop requests have gone out. It lets doOnPause skip sending
	 * them again and skip the teardown that stopActivity already did.
	 */
	private boolean mblnIsNormalFinish;
	/**
	 * False only after the home button. stopActivity then reports -77 to the caller instead of a
	 * plain finish.
	 */
	private boolean mblnIsBackNotHome;
	private boolean mblnIsExitWithError;
	private int exitErrorCode;
	/**
	 * Starts at -1, which matches no Configuration orientation, so the first configuration change
	 * always relayouts.
	 */
	private int oldOrientation = -1;
	/**
	 * Address given to startVideo. In mode 0 it is the device's dbell_video_url, set on connect.
	 * In relay modes startVideo replaces it with the bridge address.
	 */
	private String mstrVAddress;
	/**
	 * Loading-dialog timeout in ms. It starts at 5000 and grows on each retry: for kind 2 it goes
	 * 5000, 8000, 11000; for other kinds it goes 5000, 7000, 9000.
	 */
	private int waitToStartVideoTimeout;
	private int waitToStartVideoTimeoutCount;
	
	/**
	 * Handles control packets from the node. Byte 1 selects the category (0 is system) and byte 2
	 * the command. Packets for another node kind, and kind 1 or 3 packets that carry no node data,
	 * are ignored.
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
	{
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kind_type, int server_no)
		{
			if(kind_type == mintNodeKind && (kind_type != 1 || nodeData != null) && (kind_type != 3 || nodeData != null))
			{
				switch(baRecv[1])
				{
				case 0://系統指令
					switch(baRecv[2])
					{
					// Device settings reply. mDevice is updated only when the identity matches the
					// snapshot and the type is listed in TARGETDEVTYPES. Each failed check breaks
					// out of the switch before anything changes.
					case 28:
					case 66:
        				CSTBCore pkg_dev = new CSTBCore(baRecv);
        				CSTBCore.DoorBellDeviceSetting dev_setting = new CSTBCore.DoorBellDeviceSetting();
        				dev_setting.Byte256ToPkg(pkg_dev.data);
        				
        				//本地端狀態下檢查device資料是否一致
        				if(mDevice_org != null)
						{
							if(dev_setting.identify.box_mac != mDevice_org.box_mac || dev_setting.identify.kit_mac != mDevice_org.mac || dev_setting.identify.device_id != mDevice_org.device_id)
							{
								break;
							}
						}
        				
        				//檢查type
        				boolean isNot_this_type = true;
        				for(int i=0;i<TARGETDEVTYPES.length;i++)
        				{
        					if(dev_setting.identify.device_type == TARGETDEVTYPES[i])
        					{
        						isNot_this_type = false;
        						break;
        					}
        				}
        				if(isNot_this_type)
        				{
        					break;
        				}
        				
        				//產生新的CSTBDeviceInfo
        				CSTBDeviceInfo dev_tmp = new CSTBDeviceInfo((short) 0);
        				dev_tmp.importPKG(dev_setting);
        				
        				//更新
        				if(mDevice_org != null)
        				{
        					// Updating mDevice in place and then copying it keeps the snapshot in
        					// step, so later replies are compared against the newest identity.
        					mDevice.importPKG(dev_setting);
        					//刷新更新過的原始device
        					mDevice_org = mDevice.copy();
        				}
					break;
					case 105:
						CSTBCore pkg_ack = new CSTBCore(baRecv);
						CSTBCore.ResultBack result_ack = new CSTBCore.ResultBack();
						result_ack.Byte256ToPkg(pkg_ack.data);
						break;
					// Reply to a DoorBellRequest (command 96) sent by mPthreadWork_sendVideoStart.
					// Result 0 shows a connect failure. For request 6, flag 1 shows "in use"; any
					// other flag opens the large-data port and moves the worker to state 2, which
					// sends the AV request over that port.
					case 97:
						CSTBCore trs_pkg_2 = new CSTBCore(baRecv);
        				CSTBCore.ResultBack result_2 = new CSTBCore.ResultBack();
        				result_2.Byte256ToPkg(trs_pkg_2.data);
        				
        				CSTBCore.RequestResult request_result_2 = new CSTBCore.RequestResult();
        				request_result_2.ByteArrayToPkg(result_2.data, 0);
        				
        				if(result_2.result == 0)
        				{
        					mDialog.setOnClickListener_Negative(onDialogClick);
        					mDialog.setOnClickListener_Positive(null);
        					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnFail));
        					break;
        				}
        				switch(request_result_2.request)
        				{
        				case 6:
        					if(request_result_2.request_result_flag == 1)
        					{
        						mDialog.setOnClickListener_Negative(onDialogClick);
        						mDialog.setOnClickListener_Positive(null);
        						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnUsed));
        					}
        					else
        					{
        						openExtraDataPort();
        						mPThread_video_work = 2;
        					}
        					break;
        				}
						break;
					// Only server connections (kind 2) act on this. The error alert appears when
					// result is 1 and the MAC matches the current node.
					case 126:
						//裝置異常
						if(mintNodeKind == 2)
						{
	        				CSTBCore pkg = new CSTBCore(baRecv);
	        				CSTBCore.ResultBack result = new CSTBCore.ResultBack();
	        				result.Byte256ToPkg(pkg.data);
							
							if(result.result == 1)
							{
								if(result.mac == mNodeData.mac)
								{
									mDialog.setOnClickListener_Negative(onDialogClick);
			        				mDialog.setOnClickListener_Positive(null);
			        				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
								}
							}
						}
						break;
					// Online-status push. When it reports this device's box and kit MAC as offline
					// (is_online 0), the generic error alert is shown, and its button leads back
					// through onBackPressed.
					case 118:
                		CSTBCore trs_pkg_dev = new CSTBCore(baRecv);
        				CSTBCore.DeviceOnlineStatus online_status = new CSTBCore.DeviceOnlineStatus();
        				online_status.Byte256ToPkg(trs_pkg_dev.data);
        				
        				if(online_status.is_online == 0)
						{
							//本地端狀態下檢查device資料是否一致
							if(mDevice.box_mac == online_status.identify.box_mac && mDevice.mac == online_status.identify.kit_mac)
							{
								mDialog.setOnClickListener_Negative(onDialogClick);
		        				mDialog.setOnClickListener_Positive(null);
		        				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
							}
						}
                		break;
					}
					break;
				}
			}
		}
		
		// Data on the video port that is exactly 262 bytes with header bytes 36, 0, 105 is treated
		// as the control reply. Only mode 1 starts the player on it, because mode 2 starts the
		// player itself in mPthreadWork_serverConnect. All other video-port data is stream data
		// for the bridge. Data from the bridge port goes back out on the video port, which closes
		// the relay loop.
		@Override
		public void onLargeDataRecv(String IP, int port, byte[] data)
		{
			if(port == SERVER_VIDEO_PORT)
			{
				if(data.length == 262 && data[0] == 36 && data[1] == 0 && data[2] == 105)
    			{
					if(mintConnectMode == 1)
					{
						mHandler.sendEmptyMessage(0);
					}
    			}
				else
				{
					if(mTCPBridge != null)
					{
						mTCPBridge.write(data);
					}
				}
			}
			else if(port == SERVER_VIDEO_BRIDGR)
			{
				CSTBNetClient.getInstance().dataLargeModeSend(SERVER_VIDEO_PORT, data);
			}
		}
	};
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
	{
		@Override
		public void onConnectFail(int error_type, CSTBNetServiceMember.InfoData nodeData, int node_kind)
		{
			// Only failures for the current node MAC and kind are handled; failures reported for
			// other nodes are dropped.
			if(nodeData != null && nodeData.mac == mNodeData.mac && mintNodeKind == node_kind)
			{
				//結束執行緒
				if(mPThread_video != null)
				{
					mPThread_video.stop();
				}
				
				// Waits for the worker to end by polling up to 100 times without sleeping. The
				// wait is bounded by a loop count, not by time, and it falls through even if the
				// thread is still alive.
				int pos_cnt_thread = 0;
				while (true)
				{
					if(pos_cnt_thread >= 100)
					{
						break;
					}
					else
					{
						pos_cnt_thread++;
					}
					
					// read once: the worker clears its thread when it ends
					Thread thread_video = mPThread_video == null ? null : mPThread_video.getThread();
					if(thread_video == null || thread_video.isAlive() == false)
					{
						break;
					}
				}
				
				//移除通道
				closeExtraDataPort();
				
				//此段視為連線中斷--只釋放視訊，基本上會塞到暫停狀態
				if(mFFGL != null && mFFGL.isStart())
				{
					mFFGL.stop();
				}
				mFFGL = null;
				
				isVideoStarted = false;
				
				//結束執行緒
				pos_cnt_thread = 0;
				while (true)
				{
					if(pos_cnt_thread >= 1000)
					{
						break;
					}
					else
					{
						pos_cnt_thread++;
					}
					
					Thread thread_video = mPThread_video == null ? null : mPThread_video.getThread();
					if(thread_video == null || thread_video.isAlive() == false)
					{
						break;
					}
				}
				
				//顯示錯誤
				if(mErrorUse != null)
				{
					error_type = error_type + 10000;
				}
				if(error_type >= 10000)
				{
					mDialog.endLoadingLogo();
					
					error_type = error_type - 10000;
					
					//錯誤清除處理並關閉
					mDialog.setOnClickListener_Negative(onDialogClick);
        			mDialog.setOnClickListener_Positive(null);
        			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), error_type));
				}
				else
				{
					// Only one delay handler runs at a time. It receives the same listeners so it
					// can keep talking to this node after the failure.
					if(mErrorUse == null || !mErrorUse.isAlive())
					{
						if(!mDialog.isLoadingLogoAlive())
						{
							mDialog.showLoadingLogo();
						}
						
						long[] lngaDev = new long[1];
						lngaDev[0] = mDevice.mac;
						//移入正常釋放權限流程
						mErrorUse = new ErrorMessageDelayHandler(ActivityUserWifiCamMedia.this, error_type, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
						mErrorUse.start();
					}
				}
			}
		}
		
		// Clears the pending error handler, since the link is up, and adopts the node and kind the
		// client reports. Only connect types 2 and 3 continue; any other type shows an error-mode
		// alert.
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int node_kind)
		{
			LogCollect.d(TAG, "onConnectComplete");
			
			if(nodeData != null)
			{
				mErrorUse = null;
				mDialog.endLoadingLogo();
				
				mNodeData = nodeData;
				mintNodeKind = node_kind;
				
				CSTBNetClient mClient = CSTBNetClient.getInstance();
				int conn_type = mClient.getConnectType();
				if(conn_type == 2 || conn_type == 3)
				{
					// A server node opened from a notification without server auth gets command
					// 122 first. The relay branch below sends it without the notification
					// condition.
					if(mintNodeKind == 2 && mblnIsNotifyIn && !mNodeData.isServerAuth)
					{
						sendServerConnectToBox(mNodeData);
					}
					
					//直接強制取出device資訊
					sendGetDeviceCommand();
					
					// Direct mode finds the device in the refreshed local device list, takes its
					// video URL and posts message 0 so startVideo runs on the UI thread.
					if(mintConnectMode == 0)
					{
						//找出device資料
						if(mNodeData != null)
						{
							mNodeData = mClient.updateTargetNode(mNodeData);
							ArrayList<CSTBDeviceInfo> lstDev = mNodeData.lstLocalDevice;
					        for (CSTBDeviceInfo dev:lstDev)
					        {
					        	if(dev.mac == mDevice.mac)
					        	{
					        		mDevice = dev;
					        		//刷新更新過的原始device
									mDevice_org = mDevice.copy();
					        		break;
					        	}
					        }
						}
						
						if(mDevice != null)
						{
							//起動視訊---直連
							mstrVAddress = mDevice.devDoorBell.dbell_video_url;
							
							mHandler.sendEmptyMessage(0);
						}
					}
					else
					{
						//註冊bridge使用
						if(mintNodeKind == 2 && !mNodeData.isServerAuth)
						{
							sendServerConnectToBox(mNodeData);
						}
						
						//使用bridge
						//啟動通知確認系統開始工作
						mPThread_video_work = 1;
						mPThread_video.start(mPthread_Work_video, 50);
					}
					
					//固定螢幕休眠
					setScreenLock(true);
				}
				else
				{
					mDialog.setOnClickListener_Negative(onDialogClick);
    				mDialog.setOnClickListener_Positive(null);
    				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
				}
			}
		}
		
		// A negative port, or a failure on the video port, ends in message 2, which shows the
		// "Video Connect Fail" alert.
		@Override
		public void onLargeDataFail(String IP, int port)
		{
			LogCollect.d(TAG, "onLargeDataFail");
			
			//需添加檢查連線部份
			if(port < 0 || port == SERVER_VIDEO_PORT)
			{
				mHandler.sendEmptyMessage(2);
			}
		}
	};
	
	/**
	 * Back and home both go through onBackPressed and differ only in mblnIsBackNotHome. Setup
	 * opens the config screen for request 41 with the current device, node and kind.
	 */
	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.imgBack_user_wificam_config:
				mblnIsBackNotHome = true;
				onBackPressed();
				break;
			case R.id.imgHome_user_wificam_config:
				mblnIsBackNotHome = false;
				onBackPressed();
				break;
			case R.id.imgSetup_user_wificam_config:
				Intent it_config = new Intent(ActivityUserWifiCamMedia.this, ActivityUserWifiCamConfig.class);
				it_config.putExtra("DEVICE", mDevice);
				it_config.putExtra("NODE", mNodeData);
				it_config.putExtra("KIND", mintNodeKind);
				startActivityForResult(it_config, 41);
				break;
			}
		}
	};
	
	/**
	 * Every alert button routes through onBackPressed. The first press starts the worker's stop
	 * sequence, and a later press closes the screen.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			onBackPressed();
		}
	};
	
	/**
	 * Called when the loading dialog times out. While video has not started, it retries a full
	 * pause and resume up to two times, each time with a longer timeout. A third timeout, or any
	 * timeout after video has started, shows the timeout alert.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut()
	{
		@Override
		public void onTimeout()
		{
			mDialog.endLoadingLogo();

			if(isVideoStarted || waitToStartVideoTimeoutCount >= 2)
			{
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Neutral(null);
				mDialog.setOnClickListener_Positive(null);
				
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
			}
			else
			{
				LogCollect.d(TAG, "第" + waitToStartVideoTimeoutCount + "次逾時");
				//先暫停
				doOnPause();
				//再重做
				doOnResume();
				
				//延長等待時間
				if(mintNodeKind == 2)
				{
					waitToStartVideoTimeout += 3000;
				}
				else
				{
					waitToStartVideoTimeout += 2000;
				}
				
				waitToStartVideoTimeoutCount++;
				
				// The dialog is shown again after the retry because doOnPause ends with
				// mDialog.clear().
				mDialog.showLoadingLogo("", waitToStartVideoTimeout);
			}
		}
	};
	
	FFGLRender.OnRenderStatusListener onRenderStatus = new FFGLRender.OnRenderStatusListener()
	{
		@Override
		public void onStart(){
			LogCollect.d(TAG, "RENDER onstart");
			mDialog.endLoadingLogo();
		}
		
		@Override
		public void onExceptionFinish(int ErrorCode){
			LogCollect.d(TAG, "onExceptionFinish");
			mHandler.sendEmptyMessage(2);
			
			if(mFFGL != null && mFFGL.isStart())
			{
				mFFGL.stop();
			}
			mFFGL = null;
		}
		
		@Override
		public void onCaptureFinish(Bitmap bmpCapture) {
			if(bmpCapture != null) {
				//文件夾路徑
				String strPath = Environment.getExternalStorageDirectory().getPath() + File.separator +"IOT490"+ File.separator+"ScreenShot";
				//檔案名稱
				String strName = "IOT490ScreenShot_";
				int i = 0;
				//建立路徑
				File dir = new File(strPath);
		    	dir.mkdirs();
				
				while(true) {
					//檢查檔案是否已存在
					String strIsExistsPath = strPath + File.separator + strName + Integer.toString(i) + ".png";
					boolean isExists = CommonUtils.fileIsExists(strIsExistsPath);
					
					if(isExists) {
						i ++;
						continue;
					}
					
					strName = strName + Integer.toString(i) + ".png";
					
				    File file = new File(strPath, strName);
				    //儲存圖片
				    FileOutputStream fos = null;
				    try {
				        fos = new FileOutputStream(file);
				        if (fos != null) {
				        	// Bitmap.compress ignores the quality value for lossless PNG, so 90
				        	// has no effect here.
				        	bmpCapture.compress(Bitmap.CompressFormat.PNG, 90,fos);
				            fos.flush();
				            fos.close();
				            mHandler.sendEmptyMessage(1);
				        }
				    } catch (FileNotFoundException e) {
				        e.printStackTrace();
				    } catch (IOException e) {
				        e.printStackTrace();
				    } finally {
				        FileUtils.closeQuietly(fos);
				    }
					
					break;
				}
			}
		}
	};
	
	/**
	 * Created on the UI thread, so the worker and the network callbacks post here for anything
	 * that touches views. 0 starts video, 1 does nothing, 2 shows the video-failure alert, 3 and 4
	 * show and hide loading, and 99 tears down.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				//開始視訊
		        isVideoStarted = startVideo(mstrVAddress);
				break;
			case 1:
				break;
			case 2:
				//沒有視訊
				Toast.makeText(getApplicationContext(), "Video Connect Fail", Toast.LENGTH_SHORT).show();
				
				if(mGLFRenderer != null)
				{
					mGLFRenderer.setBlackScreen();
					mGLFRenderer.requestFresh();
				}
				
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
				break;
			case 3:
				mDialog.showLoadingLogo("", waitToStartVideoTimeout);
				break;
			case 4:
				mDialog.endLoadingLogo();
				break;
			case 99:
				stopActivity();
				break;
			}
		}
	};
	
	/**
	 * Worker states. The switch uses the literal values, and states 4 to 6 are assigned as
	 * literals, so renumbering these constants would break it.
	 */
	public static final int S_IDLE = 0;
	public static final int S_GETCAMERA = 1;
	public static final int S_SERVERCONNECT = 2;
	public static final int S_SENDVIDEOSTART = 3;
	public static final int S_SENDSTOP = 4;
	public static final int S_SENDSTOPVIDEO = 5;
	public static final int S_STOPLOCAL = 6;
	
	/**
	 * Throttles the video request in state 3. A send sets it to 1, and the next 50 ticks only
	 * count up to 51, which resets it to 0, so the request is resent every 51st tick. State 2
	 * resets it once a reply arrives.
	 */
	int threadCount = 0;
	
	PThread.PThread_Work mPthread_Work_video = new PThread.PThread_Work()
	{
		@Override
		public void work(PThread pt, Object obj)
		{
			// Runs one tick per call on the PThread.
			boolean isOk = true;
			
			switch(mPThread_video_work)
			{
			case 0:
				// Idle is where the stop sequence begins: once exit mode is set, the next tick
				// moves to state 4.
				if(mblnIsExitMode)
				{
					mPThread_video_work = S_SENDSTOP;//進到停止狀態
				}
				break;
			case 1:
				//找出裝置資訊
				isOk = mPthreadWork_getCamera();
				if(isOk)
				{
					mPThread_video_work = S_SENDVIDEOSTART;
				}
				else
				{
					mPThread_video_work = S_IDLE;
				}
				break;
			case 2:
				//控制伺服器
				mPthreadWork_serverConnect();
				//進入cd
				mPThread_video_work = S_IDLE;
				threadCount = 0;
				break;
			case 3:
				isOk = mPthreadWork_sendVideoStart();
				if(!isOk)
				{
					mPThread_video_work = S_IDLE;
				}
				break;
			// States 4 and 5 each take one tick before the stop requests go out. State 6 is never
			// left, so message 99 is posted on every tick until stopActivity stops the worker.
			case 4:
				mPThread_video_work = 5;
				break;
			case 5:
				mPthreadWork_sendVideoStop();
				mPThread_video_work = 6;
				break;
			case 6:
				//釋放時間
				mblnIsNormalFinish = true;
				mHandler.sendEmptyMessage(99);
				break;
			}
		}
	};
	
	PowerManager.WakeLock mWakeLock = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_user_wificam_media);
		
		// FORCEMODE 2 marks a launch from a notification, which later changes the connect call and
		// when command 122 is sent.
		mblnIsNotifyIn = getIntent().getIntExtra("FORCEMODE", 0) == 2;
		
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		// "DEVICE" must be present, because it is copied here and used throughout without a null
		// check.
		mDevice_org = mDevice.copy();
		
		mDialog = new DialogUtils(this);
		mDialog.setOnTimeOutListener(onDialogTimeout);
		
		mRecNotify = new Receive_Foreground(this, mDevice);
		
		//TCP Bridge構建
		if(mintNodeKind == 2)
		{
			mintConnectMode = 2;
		}
		else
		{
			String strAP = CommonUtils.getApName(getApplicationContext());
    		if(mintNodeKind != 3 && strAP.startsWith("SK-"))
    		{
    			mintConnectMode = 0;
    		}
    		else
    		{
    			mintConnectMode = 1;
    		}
		}
		
		// Only relay modes need the local bridge, and onRecv is also its receive listener.
		if(mintConnectMode > 0)
		{
	        mTCPBridge = new TCPBridge(SERVER_VIDEO_BRIDGR);
	        mTCPBridge.setOnRecviceListener(onRecv);
		}
		
		mPThread_video_work = S_IDLE;
		// The worker starts idle here, so a back press before any connection still reaches the
		// stop states.
		mPThread_video.start(mPthread_Work_video, 50);
		
		mClientLocal = new CSTBLocalClient(getApplicationContext());
		
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_wificam_config);
		ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_wificam_config);
		ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_wificam_config);
		
		llayoutMedia = (LinearLayout) findViewById(R.id.llayoutMedia_user_wificam_config);
		txtDeviceName = (TextView) findViewById(R.id.textDeviceName_user_wificam_config);
		rlayoutTitle = (RelativeLayout) findViewById(R.id.rlayoutTitle_user_wificam_config);
		llayoutMediaFrame = (LinearLayout) findViewById(R.id.llayoutMediaFrame_user_wificam_config);
		llayoutMediaMargin = (LinearLayout) findViewById(R.id.llayoutMediaMargin_user_wificam_config);
		llayoutBottomTool = (LinearLayout) findViewById(R.id.llayoutBottomTool_user_wificam_config);
		
		// Picks the user type that matches the node kind. Setup stays visible only for type 1, so
		// kind 0, which keeps 0, always hides it.
		byte thisUserType = 0;
		switch(mintNodeKind)
		{
		case 1:
			thisUserType = mNodeData.localUserType;
			break;
		case 2:
			thisUserType = mNodeData.serverUserType;
			break;
		case 3:
			thisUserType = mNodeData.externalUserType;
			break;
		}
		
		if(thisUserType != 1)
		{
			imgSetup.setVisibility(View.INVISIBLE);
		}
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
			
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
			
		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(onClick);
		
		//顯示devicename
		txtDeviceName.setText(mDevice.name);
		
		mblnIsExitMode = false;
		mblnIsNormalFinish = false;
		mblnIsBackNotHome = true;
		mblnIsExitWithError = false;
		exitErrorCode = 0;
		waitToStartVideoTimeoutCount = 0;
		waitToStartVideoTimeout = 5000; 
		mstrVAddress = "127.0.0.1";
		
		mblnNeedReturnToMainPage = false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		doOnResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Cancels this device's notification. The MAC is cast to int, which keeps only its low 32
		// bits, matching how the id is passed here.
		if(mblnNeedReturnToMainPage) {
			setResult (-77);
			finish();
		}
		else {
			mblnNeedReturnToMainPage = true;
			
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if(mDevice != null) {
				notificationManager.cancel((int) mDevice.mac);
			}
			else {
				notificationManager.cancel(1);
			}
			
			updateComponentStatus(); // UI Update
		}
	}
	
	@Override
	protected void onPause()
	{
		// WakeLock.release throws a RuntimeException when the lock is not held, for example if the
		// screen is paused before the connection completes, so the error is caught.
		super.onPause();
		
		try
		{
			//解除手機螢幕常亮限制
			setScreenLock(false);
		}
		catch(RuntimeException e)
		{
			e.printStackTrace();
		}
		
		doOnPause();
	}
	
	@Override
	public void onBackPressed()
	{
		// Kind 0 never connected, so it closes at once. Otherwise the first press hands shutdown
		// to the worker: states 4, 5, 6, then stopActivity, which finishes the screen.
		if(mintNodeKind == 0)
		{
			super.onBackPressed();
		}
		else
		{
			if(mblnIsExitMode)
			{
				super.onBackPressed();
			}
			else
			{
				//執行返回
				mPThread_video_work = 4;
				mblnIsExitMode = true;
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		//釋放通道
		if(mClientLocal != null)
		{
			mClientLocal.close();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Results of -77 or lower are passed straight up. Because mblnIsNormalFinish is false, the
	    // following onPause still sends the stop requests and tears down the stream.
	    if(resultCode <= -77)
	    {
	    	mblnIsExitWithError = true;
	    	exitErrorCode = resultCode;
	    	mblnIsNormalFinish = false;
	    	setResult(exitErrorCode);
	    	finish();
	    }
	    else
	    {
	    	mblnNeedReturnToMainPage = false;
	    }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Relayouts only when the orientation actually changes; other configuration changes leave
		// the layout alone.
		if(oldOrientation != newConfig.orientation)
		{
			int orientation = newConfig.orientation;
			
			updateComponentStatus(); // UI Update
			
			oldOrientation = newConfig.orientation;
		}
	}
	
	/**
	 * Paired with doOnPause. The extra argument 1 is passed only when the screen was opened with
	 * FORCEMODE 2.
	 */
	private void doOnResume()
	{
		//啟動監聽
		mPThread_video.start(mPthread_Work_video, 50);
		
		// The connect call passes only this device's MAC in the device list.
		mRecNotify.startReceive();
		
		if(mintNodeKind != 0)
		{
			//開啟連線
			long[] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			
			if(mblnIsNotifyIn)
			{
				CSTBNetClient.getInstance().connect(
		        		getApplicationContext(), 
		        		mNodeData, 
		        		mintNodeKind,
		        		lngaDev,
		        		onRecv, 
		        		onStatus,
		        		1
		        		);
			}
			else
			{
				CSTBNetClient.getInstance().connect(
		        		getApplicationContext(), 
		        		mNodeData, 
		        		mintNodeKind,
		        		lngaDev,
		        		onRecv, 
		        		onStatus
		        		);
			}
		}
	}
	
	/**
	 * The stop requests go out before disconnect because they travel over the same connection. A
	 * screen that already finished normally skips them, since state 6 sent them.
	 */
	private void doOnPause()
	{
		//關閉監聽
		if(mPThread_video != null)
		{
			mPThread_video.stop();
		}
		
		int pos_thread = 0;
		while (true)
		{
			if(pos_thread >= 100)
			{
				break;
			}
			else
			{
				pos_thread++;
			}
			
			Thread thread_video = mPThread_video == null ? null : mPThread_video.getThread();
			if(thread_video == null || thread_video.isAlive() == false)
			{
				break;
			}
		}
		
		//釋放執行緒
		if(!mblnIsNormalFinish)
		{
			mPthreadWork_sendVideoStop();
			
			//移除通道
			closeExtraDataPort();
			
			//此段視為連線中斷--釋放所有使用服務
			if(mFFGL != null && mFFGL.isStart())
			{
				mFFGL.stop();
			}
			mFFGL = null;
			
			isVideoStarted = false;
		}
		
		pos_thread = 0;
		while (true)
		{
			if(pos_thread >= 1000)
			{
				break;
			}
			else
			{
				pos_thread++;
			}
			
			Thread thread_video = mPThread_video == null ? null : mPThread_video.getThread();
			if(thread_video == null || thread_video.isAlive() == false)
			{
				break;
			}
		}
		
		//斷開監控連線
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
	
	private boolean startVideo(String video_url)
	{
		// An already running player is reused unchanged.
		if(mFFGL != null && mFFGL.isStart())
		{
			isVideoStarted = true;
			return true;
		}
		else
		{
			// Removes the old render view before the same renderer's view is added again.
			llayoutMedia.removeAllViews();
			
			if(mintConnectMode > 0)
			{
				if(mTCPBridge != null)
				{
					mTCPBridge.start();
				}
			}
			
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
			
			llayoutMedia.addView(mGLFRenderer.getView());
			
			mGLFRenderer.requestFresh();//起動BLACK管理Render
			
			String strVideo = null;
			if(mintConnectMode > 0)
			{
				video_url = "127.0.0.1:" + SERVER_VIDEO_BRIDGR;
				
				strVideo = video_url; 
			}
			else
			{
				strVideo = video_url; 
				if(strVideo.equals(""))
				{
					isVideoStarted = false;
					return false;
				}
			}
			strVideo = "rtsp://" + strVideo + "/user=admin_password=CAMERA_PASSWORD_PLACEHOLDER_channel=1_stream=1.sdp?real_stream";
			
			// Only the part before "/user=" is logged, so the user and password segment never
			// reaches the log.
			LogCollect.d(TAG, "Start video " + strVideo.substring(0, strVideo.indexOf("/user=")));
			
			boolean isStartOK = false;
			// The second start argument is "8000000" for relay modes and "4000000" for direct
			// mode.
			if(mintConnectMode > 0)
			{
				isStartOK = mFFGL.start(strVideo, "8000000");
			}
			else
			{
				isStartOK = mFFGL.start(strVideo, "4000000");
			}
			
			if(!isStartOK)
			{
				isVideoStarted = false;
				return false;
			}
			
			isVideoStarted = true;
			return true;
		}
	}
	
	private void openExtraDataPort()
	{
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		// Mode 2 opens the port to the server that owns the node (serverSrcNo). Mode 1 uses the
		// node's external IP for kind 3 and its local IP otherwise. Mode 0 opens nothing.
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
		if(mintConnectMode > 0)
		{
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.dataLargeModeClose(SERVER_VIDEO_PORT);
			
			if(mTCPBridge != null)
			{
				mTCPBridge.stop();
			}
		}
	}
	
	/**
	 * Handles message 99 and runs on the UI thread. It always stops the worker and the stream, but
	 * finishes the screen only in exit mode. When both flags are set, the error code wins because
	 * the last setResult call decides the result.
	 */
	private void stopActivity()
	{
		//釋放執行緒
		if(mPThread_video != null)
		{
			mPThread_video.stop();
		}
		//移除通道
		closeExtraDataPort();
		
		//此段視為連線中斷--釋放所有使用服務
		if(mFFGL != null && mFFGL.isStart())
		{
			mFFGL.stop();
		}
		mFFGL = null;
		
		isVideoStarted = false;
	    	
		if(mblnIsExitMode)
		{
			if(!mblnIsBackNotHome)
			{
				setResult(-77);
			}
			if(mblnIsExitWithError)
			{
				setResult(exitErrorCode);
			}
			finish();
		}
	}
	
	/**
	 * Kind 1 skips the lookup and always succeeds. Other kinds refresh the node and take the
	 * matching entry from the server device list. If no entry matches, the old mDevice is kept, so
	 * the result is false only when mDevice is null.
	 */
	private boolean mPthreadWork_getCamera()
	{
		boolean isOk = true;
		
    	if(mintNodeKind != 1)
		{
			//開始要求設備資訊
			CSTBNetClient mClient = CSTBNetClient.getInstance();
    		
    		//找出device資料
			if(mNodeData != null)
			{
				mNodeData = mClient.updateTargetNode(mNodeData);
				ArrayList<CSTBDeviceInfo> lstDev = mNodeData.lstServerDevice;
		        for (CSTBDeviceInfo dev:lstDev)
		        {
		        	if(dev.mac == mDevice.mac)
		        	{
		        		mDevice = dev;
		        		break;
		        	}
		        }
			}
    		
    		if(mDevice == null)
    		{
    			isOk = false;
    		}
		}
    	
    	return isOk;
	}
	
	private void mPthreadWork_serverConnect()
	{
		//出現連線等待畫面
		if(mDialog != null)
		{
			// Runs on the worker thread, so the loading dialog is requested through message 3.
			if(!mDialog.isLoadingLogoAlive())
			{
				mHandler.sendEmptyMessage(3);
			}
		}
		
		CSTBCore pkg_send_2 = new CSTBCore();
		pkg_send_2.command_type = 104;
		
		if(mintConnectMode == 2)
		{
			CSTBCore.AVRequestFromApp pkg = new CSTBCore.AVRequestFromApp();
			pkg.app_id = mClientLocal.getServerSerial();
			pkg.box_mac = mDevice.box_mac;
			pkg.kit_mac = mDevice.mac;
			
			// Mode 2 sends an app-side AV request (24 bytes). Mode 1 sends the device's video URL,
			// which Arrays.copyOf cuts or zero-pads to exactly 24 bytes (40 bytes in all). Both go
			// over the large-data port opened by the command 97 reply.
			pkg_send_2.data = pkg.PkgToByte256();
			pkg_send_2.data_size = 24;
		}
		else if(mintConnectMode == 1)
		{
			CSTBCore.AVRequestUrl pkg = new CSTBCore.AVRequestUrl();
			pkg.box_mac = mDevice.box_mac;
			pkg.kit_mac = mDevice.mac;
			pkg.address = Arrays.copyOf(mDevice.devDoorBell.dbell_video_url.getBytes(), 24);
			
			pkg_send_2.data = pkg.PkgToByte256();
			pkg_send_2.data_size = 40;
		}
		
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		//改用Socket TCP方式傳送
		mClient.dataLargeModeSend(SERVER_VIDEO_PORT, pkg_send_2.toByteArray());
		
		try
		{
			Thread.sleep(50);
		}
		catch (InterruptedException e)
		{
		}
		
		// Mode 1 waits for the control reply in onLargeDataRecv before playing; mode 2 starts at
		// once.
		if(mintConnectMode != 1)
		{
			mHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Sends video request 6 with the device identity. The request_model maps mode 0 to 1, mode 1
	 * to 2 and mode 2 to 0. It returns false only when mDevice is null, which drops the worker to
	 * idle.
	 */
	private boolean mPthreadWork_sendVideoStart()
	{
		boolean isOk = false;
		
		//送出視訊開始要求
		if(mDevice != null)
		{
			if(threadCount > 0)
			{
				threadCount++;
				if(threadCount > 50)
				{
					threadCount = 0;
				}
				isOk = true;
			}
			else
			{
				threadCount++;
				
				CSTBCore pkg_send_2 = new CSTBCore();
				pkg_send_2.command_type = 96;
				
				CSTBCore.DoorBellRequest db_pkg_send_2 = new CSTBCore.DoorBellRequest();
				db_pkg_send_2.identify.box_mac = mDevice.box_mac;
				db_pkg_send_2.identify.kit_mac = mDevice.mac;
				db_pkg_send_2.identify.device_id = mDevice.device_id;
				db_pkg_send_2.identify.device_type = mDevice.main_type;
				db_pkg_send_2.request = 6;
				db_pkg_send_2.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(this).getBytes(), 24);
				
				if(mintConnectMode == 0)
				{
					db_pkg_send_2.request_model = 1;
				}
				else if(mintConnectMode == 1)
				{
					db_pkg_send_2.request_model = 2;
				}
				else
				{
					db_pkg_send_2.request_model = 0;
				}
				
				pkg_send_2.data = db_pkg_send_2.PkgToByte256();
				pkg_send_2.data_size = 45;
				
				CSTBNetClient mClient = CSTBNetClient.getInstance();
				
				mClient.sendData(pkg_send_2.toByteArray());
				
				isOk = true;
			}
		}
		
		return isOk;
	}
	
	/**
	 * Requires a non-null mDevice. It sends request 7 and then reuses the same package with
	 * request 5, and the data must be serialized again for the change to reach the bytes.
	 */
	private void mPthreadWork_sendVideoStop()
	{
		CSTBCore pkg_send_2 = new CSTBCore();
		pkg_send_2.command_type = 96;
		
		CSTBCore.DoorBellRequest db_pkg_send_2 = new CSTBCore.DoorBellRequest();
		db_pkg_send_2.identify.box_mac = mDevice.box_mac;
		db_pkg_send_2.identify.kit_mac = mDevice.mac;
		db_pkg_send_2.identify.device_id = mDevice.device_id;
		db_pkg_send_2.identify.device_type = mDevice.main_type;
		db_pkg_send_2.request = 7;
		db_pkg_send_2.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(this).getBytes(), 24);
		
		if(mintConnectMode == 0)
		{
			db_pkg_send_2.request_model = 1;
		}
		else if(mintConnectMode == 1)
		{
			db_pkg_send_2.request_model = 2;
		}
		else
		{
			db_pkg_send_2.request_model = 0;
		}
		
		pkg_send_2.data = db_pkg_send_2.PkgToByte256();
		pkg_send_2.data_size = 45;
        
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(pkg_send_2.toByteArray());
		
		//再送出停止要求
		db_pkg_send_2.request = 5;
		pkg_send_2.data = db_pkg_send_2.PkgToByte256();
        
		mClient.sendData(pkg_send_2.toByteArray());
	}
	
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node)
	{
		if(node != null)
		{
			CSTBCore pkg = new CSTBCore();
			pkg.command_type = 122;
			// Carries the node MAC as 8 bytes, least significant first. For example, MAC 0x0102
			// gives data[0]=0x02, data[1]=0x01 and zeros after that.
			pkg.data_size = Long.SIZE / Byte.SIZE;
			long sendMac = node.mac;
			
			pkg.data[0] = (byte) (sendMac & 0xff);
			pkg.data[1] = (byte) (sendMac >> 8 & 0xff);
			pkg.data[2] = (byte) (sendMac >> 16 & 0xff);
			pkg.data[3] = (byte) (sendMac >> 24 & 0xff);
			pkg.data[4] = (byte) (sendMac >> 32 & 0xff);
			pkg.data[5] = (byte) (sendMac >> 40 & 0xff);
			pkg.data[6] = (byte) (sendMac >> 48 & 0xff);
			pkg.data[7] = (byte) (sendMac >> 56 & 0xff);
			
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			// Sent explicitly to this node as kind 2 on its server number, not on the default
			// channel used by sendData(byte[]).
			mClient.sendData(pkg.toByteArray(), node, 2, node.serverSrcNo);
		}
	}
	
	private void sendGetDeviceCommand()
	{
		// Asks the box (the node MAC) for its devices, with kit MAC, type and id left at 0.
		if(mintNodeKind != 0)
		{
			CSTBCore pkg = new CSTBCore();
			pkg.command_type = 27;
			
			CSTBCore.KitDeviceIdentify pkg_data = new CSTBCore.KitDeviceIdentify();
			
			pkg_data.box_mac = mNodeData.mac;
			pkg_data.kit_mac = 0;
			pkg_data.device_type = 0;
			pkg_data.device_id = 0;
			
			pkg.data = pkg_data.PkgToByte256();
			pkg.data_size = 19;
			
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(pkg.toByteArray());
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setScreenLock(boolean isLock) {
		if(isLock) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A held lock is released before a new one is created, so repeated connects don't
			// stack locks. ON_AFTER_RELEASE keeps the screen on for a short time after release.
			if(mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
	        mWakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE|PowerManager.SCREEN_BRIGHT_WAKE_LOCK
	        		,"MyWakelockTag");
	        mWakeLock.acquire();
		}
		else {
			if(mWakeLock != null) {
				mWakeLock.release();
			}
		}
	}
	
	private boolean getIsHandset() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int vWidth  = dm.widthPixels;
		int vHeight = dm.heightPixels;

		// Treats any portrait-shaped display as a handset, whatever the device class.
		return (vWidth < vHeight) ? true : false;
	}
	
	private void updateComponentStatus() {
		boolean isHandset = getIsHandset();
		
		// Portrait shows the title, margins and toolbar, and gives the video frame 70% of the
		// height through its weight. Landscape hides them and fills the parent, with -10 margins
		// so the frame reaches past the edges.
		if(isHandset) {
			txtDeviceName.setVisibility(View.VISIBLE);
			rlayoutTitle.setVisibility(View.VISIBLE);
			llayoutMediaMargin.setVisibility(View.VISIBLE);
			llayoutBottomTool.setVisibility(View.VISIBLE);
			
			llayoutMediaFrame.setBackgroundResource(R.drawable.img_doorbell_media_screen);
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llayoutMediaFrame.getLayoutParams();
			
			if(lp != null) {
				lp.leftMargin = (int) ScreenUtils.convertDpToPixel(20, getApplicationContext());
				lp.rightMargin = (int) ScreenUtils.convertDpToPixel(18, getApplicationContext());
				lp.height = 0;
				lp.weight = (float)0.7;
				
				llayoutMediaFrame.setLayoutParams(lp);
			}
		}
		else {
			txtDeviceName.setVisibility(View.GONE);
			rlayoutTitle.setVisibility(View.GONE);
			llayoutMediaMargin.setVisibility(View.GONE);
			llayoutBottomTool.setVisibility(View.GONE);
			
			llayoutMediaFrame.setBackgroundResource(R.drawable.img_background_black);
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llayoutMediaFrame.getLayoutParams();
			
			if(lp != null) {
				lp.height = LinearLayout.LayoutParams.FILL_PARENT;
				lp.weight = 0;
				lp.setMargins(-10, -10, -10, -10);
				
				llayoutMediaFrame.setLayoutParams(lp);
			}
		}
	}
}
