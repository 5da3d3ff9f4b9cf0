/*
 * Shows one box device's five relay toggles and three sensor lights, and plays live video from up
 * to eight cameras linked to it. The lifecycle callbacks connect to the node through the
 * CSTBNetClient singleton. Its onRecv and onStatus listeners refresh the device, rebuild the
 * camera list and start mRunnable_Proc. That worker thread walks the S_* states: it opens a bridge
 * and a large-data channel, asks for the stream and hands an RTSP URL to the renderer, while
 * onRecv moves mintState on as replies arrive. Both threads share mintState, mintThreadCount and
 * mblnThreadStop, and each new worker starts only after the old one has ended.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.box.satrizon.widget.view.dvr.BaseActivitySplit;
import com.box.satrizon.widget.view.dvr.RenderPKG;
import com.box.satrizon.widget.view.dvr.RenderViewPager;
import com.box.satrizon.widget.view.dvr.SectionsPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Expects the launching intent to carry the DEVICE, NODE and KIND extras, with optional FORCEMODE
 * and CAMERA_ID. It reports back through setResult, either RESULT_OK with the device or -77 from
 * the home button and the error dialogs.
 */
public class ActivityUserHomeGuardBoxConfigOutside extends BaseActivitySplit {
	/** LOG TAG*/
	public static final String TAG = "ActivityUserHomeGuardBoxConfigOutside";
	/** 目標裝置主機類型**/
	public final static short		TARGETDEVTYPES[] = {306};
	/** 程序狀態:閒置*/
	public final static int		S_IDLE					=	0;
	/** 程序狀態:初始*/
	public final static int		S_INIT					=	1;
	/** 程序狀態:服務器連接主機*/
	public final static int		S_SERVERCONNECTTOBOX	=	2;
	/** 程序狀態:建立服務器數據端口*/
	public final static int		S_SERVERDATAPORTCONNECT =	3;
	/** 程序狀態:發送連線要求*/
	public final static int		S_VIDEOREQUEST			=	4;
	/** 程序狀態:啟動視訊*/
	public final static int		S_SENDVIDEOSTART		=	5;
	/** Activity Result用CODE:用戶設定*/
	public static final int			CODE_USER_SETTING	= 62;
	/** 影像本地橋接PORT起點(加上頻道)*/
	public final static int		SERVER_VIDEO_BRIDGR = 5990;
	/** 影像數據服務器PORT*/
	public final static int		SERVER_VIDEO_PORT = 51501;
	
	/**
	 * Node the screen talks to; it is replaced on each successful onConnectComplete and passed to
	 * the sendData calls.
	 */
	CSTBNetServiceMember.InfoData	mNodeData;
	/** 節點種類: 0 無連線, 1 本地, 2 服務器, 3 外部*/
	private int								mintNodeKind;
	/**
	 * Working copy of the device: relay clicks edit its hgbox_sw_status in place, and it is the
	 * DEVICE extra returned on back and sent to settings.
	 */
	CSTBDeviceInfo mDevice;
	/**
	 * Last known device state, used to match incoming setting packets by box_mac, mac and
	 * device_id and to tell whether a packet changes anything; it is set back to a copy of mDevice
	 * after each refresh.
	 */
	CSTBDeviceInfo mDevice_org;

	private DialogUtils					mDialog;
	/**
	 * Delayed error reporter started by onConnectFail; it is dropped on connect completion and
	 * stopped in onPause.
	 */
	private ErrorMessageDelayHandler	mErrorUse;
	private Receive_Foreground			mRecNotify;
	private CSTBLocalClient				mClientLocal;
	
	/** 目標存取裝置資訊*/
	private CSTBDeviceInfo				mDevice_Cams[];
	/** 目標存取頻道(相當通道)*/
	private int mintTargetChannel;
	private RenderViewPager		mViewPager;
	private SectionsPagerAdapter	mAdapter;
	/**
	 * Number of cameras packed into mDevice_Cams (0 to 8), set on each connect completion and used
	 * as the adapter's page count.
	 */
	private int						mintURLNum;
	/** 如果是從通知內來，存放CAMERA ID*/
	private long 					mlngNotifyCameraMac;
	/** 程序狀態:循序*/
	private volatile int		mintState;
	/** 程序狀態:次數*/
	private volatile int		mintThreadCount;
	/** 是否強制從通知中進*/
	private int						mintIsNotifyIn;
	/** 連線模式: 0 直接連攝影機, 1 經主機橋接, 2 經服務器橋接*/
	private int mintConnectMode;
	/** 強制關閉程序:程序內*/
	private volatile boolean	mblnThreadStop;
	/** 強制關閉自身程序(程序外)*/
	private boolean	mblnIsExitMode;
	/** onStart時若為TRUE則回主頁，從子頁返回時為FALSE*/
	private boolean					mblnNeedReturnToMainPage;
	/** 從設定頁返回後，下次連線完成時不以節點資料更新裝置*/
	private boolean					mblnIsSkipUpdateDev;
	/**
	 * Last orientation seen by onConfigurationChanged; -1 until the first change arrives.
	 */
	private int		oldOrientation = -1;
	/**
	 * Worker running mRunnable_Proc for the current channel; the code that creates a new one first
	 * sets mblnThreadStop and waits for this one to end.
	 */
	private Thread	mthread_Proc;
	/**
	 * Local TCP bridge on port SERVER_VIDEO_BRIDGR plus the channel, created by the worker when
	 * mintConnectMode is above 0 and set to null when the worker exits.
	 */
	private TCPBridge				mTCPBridge;
	
	ImageView		imgSplitBtn;
	ToggleButton 	tbtnRelay1,tbtnRelay2,tbtnRelay3,tbtnRelay4,tbtnRelay5;
	TextView		txtRelay1,txtRelay2,txtRelay3,txtRelay4,txtRelay5;
	ImageView		imgSensor1,imgSensor2,imgSensor3;
	TextView		txtName,txtSensor1,txtSensor2,txtSensor3;

	/** 上一次選取的頁面位置 */
	private int	mintLastPosition							= 0;
	
	/**
	 * Handles packets from the node connection; the worker also registers it on the TCP bridge.
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			
			// Packets are ignored unless they come from the current node kind; for local (1) and
			// external (3) kinds they must also carry node data.
			if (kindType == mintNodeKind)
				if (kindType != 1 || nodeData != null)
					if (kindType != 3 || nodeData != null)
		switch (baRecv[1]) {
               // Only packets whose second byte is 0 are handled, and the third byte selects the
               // reply type.
               case 0:
            	   // Codes 28 and 66 carry a full device setting. It is applied only when it names
            	   // this device by box mac, kit mac and id, and when its type is listed in
            	   // TARGETDEVTYPES.
            	   if (baRecv[2] == 28 || baRecv[2] == 66) {
            		   CSTBCore idata = new CSTBCore(baRecv);
            		   CSTBCore.HGBoxDeviceSetting idev = new CSTBCore.HGBoxDeviceSetting();
            		   idev.Byte256ToPkg(idata.data);

                       if (idev.identify.box_mac == mDevice_org.box_mac && idev.identify.kit_mac == mDevice_org.mac &&  idev.identify.device_id == mDevice_org.device_id) {
                           boolean isFitType = false;
                           for (int i = 0; i < TARGETDEVTYPES.length; i++) {
                               if (idev.identify.device_type == TARGETDEVTYPES[i]) {
                                   isFitType = true;
                                   break;
                               }
                           }

                           if (isFitType) {
                        	   CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short)0);
                        	   iPkg.importPKG(idev);

                               // A packet identical to mDevice_org causes no refresh, so repeated
                               // copies of the same state do not reset the toggles.
                               if (mDevice_org != null && !iPkg.compare(mDevice_org, idev.identify.device_type))
                               {
                            	   mDevice.importPKG(idev);

                                   mDevice_org = mDevice.copy();

                                   updateComponent();
                               }
                           }
                       }
            	   } else if (baRecv[2] == -77 || baRecv[2] == -70) {
            		   CSTBCore idata = new CSTBCore(baRecv);
            		   CSTBCore.HGBoxDeviceExtSetting idev = new CSTBCore.HGBoxDeviceExtSetting();
            		   idev.Byte256ToPkg(idata.data);
            		   
                       if (idev.identify.box_mac == mDevice_org.box_mac && idev.identify.kit_mac == mDevice_org.mac &&  idev.identify.device_id == mDevice_org.device_id) {
                           boolean isFitType = false;
                           for (int i = 0; i < TARGETDEVTYPES.length; i++) {
                               if (idev.identify.device_type == TARGETDEVTYPES[i]) {
                                   isFitType = true;
                                   break;
                               }
                           }

                           if (isFitType) {
                        	   mDevice.importPKG(idev);
                        	   mDevice_org.importPKG(idev);

                        	   updateComponent();
                           }
                       }
            	   } else if (baRecv[2] == 97){
            		   CSTBCore idata = new CSTBCore(baRecv);
            		   CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
            		   idev.Byte256ToPkg(idata.data);
                        
            		   CSTBCore.RequestResult requestResult = new CSTBCore.RequestResult();
            		   requestResult.ByteArrayToPkg(idev.data, 0);
            		   if (idev.result == 0){
                            
            			   mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
            			   mDialog.setOnClickListener_Positive(null);
            			   mDialog.showAlertDialog(true,
   					 			getString(R.string.dialog_title_message),
   					 			getString(R.string.act_user_doorbell_media_mediaConnFail));
            		   } else {
            			   // Request 6 is the start reply: flag 1 shows the mediaConnUsed message,
            			   // and any other flag moves the worker to S_SENDVIDEOSTART with its tick
            			   // count reset. Request 7 is only logged.
            			   switch (requestResult.request) {
	            			   case 6: {
		            				if (requestResult.request_result_flag == 1) { //失敗
		            					mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
		            					mDialog.setOnClickListener_Positive(null);
		            					mDialog.showAlertDialog(true,
		            			 			getString(R.string.dialog_title_message),
		            			 			getString(R.string.act_user_doorbell_media_mediaConnUsed));
		            				} else { //成功
		        						LogCollect.d(TAG,"recv request:start");
	            						mintState 		= S_SENDVIDEOSTART;
	            						mintThreadCount = 0;
		            				}
	            			    }
	            			    break;
	            				   
	            			   case 7: {
	            				   	LogCollect.d(TAG,"recv request:stop");  
	            			    }
	            			    break;
            			   }
            		   }
            	   }  else if (baRecv[2] == 123) {
            		   if (mthread_Proc != null && mthread_Proc.isAlive()	&& mintState == S_SERVERCONNECTTOBOX)	{
            			   	mintState 		= S_SERVERDATAPORTCONNECT;
            		   		mintThreadCount	= 0;
            		   }
            	   }  else if (baRecv[2] == 118) {
            		   CSTBCore idata = new CSTBCore(baRecv);
            		   CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
            		   idev.Byte256ToPkg(idata.data);
            		   
            		   if (idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac 
            				   && mDevice.mac == idev.identify.kit_mac) {
            			   mDialog.endLoadingLogo();
                    	   mDialog.setOnClickListener_Negative(onDialogClick);
                    	   mDialog.setOnClickListener_Positive(null);
                    	   mDialog.showAlertDialog(true,
  					 			getString(R.string.dialog_title_message),
  					 			ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
            		   }
            	   } else if (baRecv[2] == 126) {
            		   if (mintNodeKind == 2) {
                		   CSTBCore idata = new CSTBCore(baRecv);
                		   CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                		   idev.Byte256ToPkg(idata.data);

                		   if (idev.result == 1 && idev.mac == mNodeData.mac) {
                			   	mDialog.endLoadingLogo();
                			   	mDialog.setOnClickListener_Negative(onDialogClick);
                			   	mDialog.setOnClickListener_Positive(null);
                			   	mDialog.showAlertDialog(true,
               							getString(R.string.dialog_title_message),
               							ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                		   }
            		   }
                } 
                break;
            }
	}
		
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
			// Relays video bytes between the SDK's large-data channel and the local TCP bridge;
			// nothing is relayed once exit mode is set.
			if (mblnIsExitMode) return;
			
			// Bridge port for the current channel; for example, channel 2 gives 5990 + 2 = 5992.
			int thisTargetPort = SERVER_VIDEO_BRIDGR + mintTargetChannel;
			 //SDK回來影片的包
			if (intPort == SERVER_VIDEO_PORT)  {
				//TEST package : 24H 00H 69H / 262 bytes will not be forwarded
				if ((baRecv.length != 0x106 || baRecv[0] != 0x24 || baRecv[1] != 0x00 || baRecv[2] != 0x69) && 
						mTCPBridge != null && !mblnThreadStop) {
					// Forwarding stops as soon as mblnThreadStop is set, so bytes that arrive
					// while a channel switch is in progress are dropped.
					mTCPBridge.write(baRecv);
				}
			} else if (intPort == thisTargetPort) { //影像來源WRITE回到SDK
				// Data the player writes into the bridge goes back out on SERVER_VIDEO_PORT.
				if (!mblnThreadStop)
					CSTBNetClient.getInstance().dataLargeModeSend(SERVER_VIDEO_PORT, baRecv);
			}
		}
		};
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData,int kindType) {
			if (nodeData == null) return;
			// Failures reported for another node or another node kind are ignored.
			if (nodeData.mac != mNodeData.mac || mintNodeKind != kindType) return;
			
			// Any accepted failure ends the worker loop and stops every stream before the error is
			// reported.
			mblnThreadStop = true;
			
    		mRenderPkg.stopAllStream();
    		// While a delay handler exists, the 10000 offset sends a non-negative code straight to
    		// the dialog branch, which subtracts the offset again; a code already at or above
    		// 10000 also lands there.
    		if (mErrorUse != null)
				errorType += 10000;

			if (errorType >= 10000) {
				mDialog.endLoadingLogo();
				errorType -= 10000;

				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true,
						getString(R.string.dialog_title_message),
						ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
			} else {
				// Otherwise the failure goes to a new ErrorMessageDelayHandler, given both
				// listeners and the device mac, while the loading logo shows; no second handler
				// starts while one is still alive.
				if (mErrorUse == null || !mErrorUse.isAlive()) {
					if (!mDialog.isLoadingLogoAlive())
						mDialog.showLoadingLogo();
					long[] lngaDev = new long[1];
					lngaDev[0] = mDevice.mac;
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserHomeGuardBoxConfigOutside.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
					mErrorUse.start();
				}
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			if (nodeData != null) {
				// A real node clears the pending error handler, so a later failure again goes
				// through a fresh delay handler.
				mErrorUse = null;
				mDialog.endLoadingLogo();
				
				// Called before mNodeData and mintNodeKind are updated, so the device query goes
				// to the node and kind that were held before this callback.
				sendGetDeviceCommand();

				mNodeData = nodeData;
				mintNodeKind = kindType;
				
				ArrayList<CSTBDeviceInfo> listD = null;
				if (kindType == 1)
					listD = mNodeData.lstLocalDevice;
				else if (kindType == 3)
					listD = mNodeData.lstExternalDevice;
				else if (kindType == 2)
					listD = mNodeData.lstServerDevice;

				// After a return from settings, the device from the settings screen is kept once
				// instead of being overwritten from the node's list, and then the flag is cleared.
				if (!mblnIsSkipUpdateDev) {
					if (listD != null)
						for (CSTBDeviceInfo info : listD) {
							if (info.box_mac == mDevice.box_mac && info.mac == mDevice.mac &&  info.device_id == mDevice.device_id) {
								mDevice.importData(info);
								mDevice_org = mDevice.copy();
	
								updateComponent();
								break;
							}
						}
				} else
					mblnIsSkipUpdateDev = false;
				
				int intDeviceCnt = 0; 
				int notify_camera_idx = -1;
				
				// Rebuilds the camera table from scratch. Each non-zero id in the 8
				// hgbox_camera_id slots is matched to a device in the node list with userType
				// above 0, and matches are packed from index 0. Example: ids in slots 0, 3 and 5
				// with no match for slot 3 fill mDevice_Cams[0] and [1] and give a count of 2.
				Arrays.fill(mDevice_Cams, null);
				
				if (listD != null)
					if (mDevice != null) {
						// 8: hgbox_camera_id 數量
						for (int i = 0; i < 8; i++) {
							  if (mDevice.devHGBox.hgbox_camera_id[i] != 0L) {
								  CSTBDeviceInfo camInfo = null;
								  for (CSTBDeviceInfo info: listD) {
									  if (info.mac == mDevice.devHGBox.hgbox_camera_id[i]
											  && info.userType > 0) {
										  camInfo = info;
										  break;
									  }
								  }
								  if (camInfo != null) {
									  // A camera named by the notification becomes the start
									  // channel, and the stored id is cleared so that a later
									  // reconnect starts at channel 0.
									  if (mlngNotifyCameraMac == mDevice.devHGBox.hgbox_camera_id[i]) {
										  notify_camera_idx = intDeviceCnt;
										  mlngNotifyCameraMac = 0L;
									  }
									  mDevice_Cams[intDeviceCnt]	= camInfo;
									  intDeviceCnt++;	
								  }
							  }
						}
						if (notify_camera_idx >= 0)
							mintTargetChannel 	= notify_camera_idx;
						else
							mintTargetChannel 	= 0;
						mintURLNum				= intDeviceCnt;	
						// With at least one camera, the page count is set, and the running worker
						// is stopped and waited for before a new one starts from S_INIT; with
						// none, no worker is started.
						if (mintURLNum > 0) {
							mAdapter.setPageNum(mintURLNum);		
							mblnThreadStop = true;
							//等待THREAD執行緒停止
							if (mthread_Proc != null && mthread_Proc.isAlive())	{
								while (mthread_Proc.isAlive());
							}		
							mthread_Proc = null;
							mintState 		= S_INIT;
							mblnThreadStop 	= false;
							mintThreadCount	= 0;
							mthread_Proc = new Thread(mRunnable_Proc);
							mthread_Proc.start();
						}

						LogCollect.d(TAG, "camera num=" + mintURLNum);
					}
				
				int intConnectType = CSTBNetClient.getInstance().getConnectType();
				
				// Connect types 2 and 3 are accepted, and any other type shows the error-mode
				// dialog that closes the screen with -77. A server node that is not yet
				// authenticated is also asked to connect to the box.
				if (intConnectType == 2 || intConnectType == 3) {
					// 服務器連線且尚未認證時，請求服務器連接主機
					if (mintNodeKind == 2 && !mNodeData.isServerAuth) {
						sendServerConnectToBox(mNodeData);
					}
				} else {
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true,
				 			getString(R.string.dialog_title_message),
				 			getString(R.string.dialog_content_errormode));
				}
			}
		}

		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}
		};
		
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.imgBack_user_homeguardbox_config:
					onBackPressed();
					break;
				case R.id.imgHome_user_homeguardbox_config:
					// Home closes the screen with -77, the same value onActivityResult here passes
					// on when a child screen returns it.
					setResult(-77);
					finish();
					break;
				case R.id.imgSetup_user_homeguardbox_config: {
						// Opens settings with the current device, node and kind; the reply is
						// handled in onActivityResult under CODE_USER_SETTING.
						Intent it = new Intent(ActivityUserHomeGuardBoxConfigOutside.this, ActivityUserHomeGuardBoxSetting.class);
						it.putExtra("DEVICE", mDevice);
						it.putExtra("NODE", mNodeData);
						it.putExtra("KIND", mintNodeKind);
						startActivityForResult(it, CODE_USER_SETTING);
					}
					break;
				case R.id.imgSplitBtn_user_homeguardbox_config: {
	             		// Switches between adapter mode 2 and mode 1 through mHandler, returning
	             		// to page 0 in both directions.
	             		int multi_mode = mAdapter.getMode();
	             		if (multi_mode == 2) { //切回1X1
		             		 Message msg = Message.obtain();
		            		 msg.what = 1;
		            		 msg.arg1 = 1;//1x1
		            		 msg.arg2 = 0;
		            		
		            		 mHandler.sendMessage(msg);
		             		 imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_1);
	             		} else {
	             			 Message msg = Message.obtain();
		            		 msg.what = 1;
		            		 msg.arg1 = 2;//1x4
		            		 msg.arg2 = 0;
		            		 
		            		 mHandler.sendMessage(msg);
		             		 imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_4);
	             		}
             		};
                	break;
                // Relay toggles keep only the low byte of hgbox_sw_status and then set or clear
                // the relay's bit; clearing also wipes bits 8 to 15. Example: 0x0312 with relay 1
                // checked becomes 0x13, and 0x0313 with relay 1 unchecked becomes 0x0012.
                case R.id.togglebtnRelay1_user_homeguardbox_config:
                	// Nothing is sent or changed without a connection (kind 0), although the
                	// toggle itself still flips.
                	if (mintNodeKind != 0) {
                		if (tbtnRelay1.isChecked()) {
                			mDevice.devHGBox.hgbox_sw_status 		&= 0x000000FF;
                			mDevice.devHGBox.hgbox_sw_status        |= 0x00000001;
                		} else
                			mDevice.devHGBox.hgbox_sw_status 		&= ~0x0000FF01;
                		// mDevice_org gets the same status, so a later setting packet carrying
                		// this status counts as no change. The command's action type is the
                		// relay's bit value: 1, 2, 4, 8 or 16.
                		mDevice_org.devHGBox.hgbox_sw_status 		= mDevice.devHGBox.hgbox_sw_status;
                		sendSetRelayCommand_UA(mDevice, (short)1, (short)(tbtnRelay1.isChecked()?1:0));
                	}
                	break;
                case R.id.togglebtnRelay2_user_homeguardbox_config:
                	if (mintNodeKind != 0) {
                		if (tbtnRelay2.isChecked()) {
                			mDevice.devHGBox.hgbox_sw_status 		&= 0x000000FF;
                			mDevice.devHGBox.hgbox_sw_status        |= 0x00000002;
                		} else
                			mDevice.devHGBox.hgbox_sw_status 		&= ~0x0000FF02;
                		mDevice_org.devHGBox.hgbox_sw_status 		= mDevice.devHGBox.hgbox_sw_status;
                		sendSetRelayCommand_UA(mDevice, (short)2, (short)(tbtnRelay2.isChecked()?1:0));
                	}
                	break;
                case R.id.togglebtnRelay3_user_homeguardbox_config:
                	if (mintNodeKind != 0) {
                		if (tbtnRelay3.isChecked()) {
                			mDevice.devHGBox.hgbox_sw_status 		&= 0x000000FF;
                			mDevice.devHGBox.hgbox_sw_status        |= 0x00000004;
                		} else
                			mDevice.devHGBox.hgbox_sw_status 		&= ~0x0000FF04;
                		mDevice_org.devHGBox.hgbox_sw_status 		= mDevice.devHGBox.hgbox_sw_status;
                		sendSetRelayCommand_UA(mDevice, (short)4, (short)(tbtnRelay3.isChecked()?1:0));
                	}
                	break;
                case R.id.togglebtnRelay4_user_homeguardbox_config:
                	if (mintNodeKind != 0) {
                		if (tbtnRelay4.isChecked()) {
                			mDevice.devHGBox.hgbox_sw_status 		&= 0x000000FF;
                			mDevice.devHGBox.hgbox_sw_status        |= 0x00000008;
                		} else
                			mDevice.devHGBox.hgbox_sw_status 		&= ~0x0000FF08;
                		mDevice_org.devHGBox.hgbox_sw_status 		= mDevice.devHGBox.hgbox_sw_status;
                		sendSetRelayCommand_UA(mDevice, (short)8, (short)(tbtnRelay4.isChecked()?1:0));
                	}
                	break;
                case R.id.togglebtnRelay5_user_homeguardbox_config:
                	if (mintNodeKind != 0) {
                		if (tbtnRelay5.isChecked()) {
                			mDevice.devHGBox.hgbox_sw_status 		&= 0x000000FF;
                			mDevice.devHGBox.hgbox_sw_status        |= 0x00000010;
                		} else
                			mDevice.devHGBox.hgbox_sw_status 		&= ~0x0000FF10;
                		mDevice_org.devHGBox.hgbox_sw_status 		= mDevice.devHGBox.hgbox_sw_status;
                		sendSetRelayCommand_UA(mDevice, (short)16, (short)(tbtnRelay5.isChecked()?1:0));
                	}
                	break;
			}
		}
	};
	
	ViewPager.OnPageChangeListener onPageChanged = new ViewPager.OnPageChangeListener() {		
		@Override
		public void onPageSelected(int position) {
			int thisMode = mAdapter.getMode();
	         // In mode 1, the page being left is reset with set1x1ScreenInit before the new
	         // position is stored.
	         if (thisMode == 1) {
	             mAdapter.set1x1ScreenInit(mintLastPosition); 	
			 }
	         mintLastPosition = position;
	         
	         int newPage = position;
	         
	         mViewPager.setCurrentItem(newPage);
	         // Selecting a different page stops the current worker, waits for it to end, and
	         // starts a new one from S_INIT for that channel; selecting the same channel again
	         // keeps the stream running.
	         if (mintTargetChannel != newPage) {
	        	 mintTargetChannel = newPage;
				 mblnThreadStop = true;
	             //等待THREAD執行緒停止
	             if (mthread_Proc != null && mthread_Proc.isAlive()) {
	            	 while (mthread_Proc.isAlive());
	             }
	             mthread_Proc = null;
	             mintState 		= S_INIT;
	             mblnThreadStop 	= false;
	             mintThreadCount	= 0;
	             mthread_Proc = new Thread(mRunnable_Proc);
	             mthread_Proc.start();
	         }     
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {			
		}
	};
	
	/**
	 * Renderer status callbacks are accepted but not acted on.
	 */
	FFGLRender.OnRenderStatusListener onRenderStatus = new FFGLRender.OnRenderStatusListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onExceptionFinish(int ErrorCode) {
		}
	
		@Override
		public void onCaptureFinish(Bitmap bmpCapture) {
		}
	};
	
	/**
	 * Shared by the error dialogs: any button closes the screen with result -77.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};
	
	DialogInterface.OnClickListener onDialogClickMediaErr = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Sets exit mode and stops the worker so that its cleanup sends the stop request, then
			// finishes without setting a result here.
			mblnIsExitMode = true;
			mblnThreadStop = true;
			if (mthread_Proc != null && mthread_Proc.isAlive()) {
				mthread_Proc.interrupt();
			}
			
			finish();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
             {
                // Message what 1 sets the adapter mode from arg1 and shows page arg2, with a
                // negative page replaced by 0.
                case 1: //change page
                	mAdapter.setMode(msg.arg1);
                	
                	int i;
                	if (msg.arg2 >= 0)
                		i = msg.arg2;
                	else
                		i = 0;
                	mViewPager.setCurrentItem(i);
                	break;
             }
        }
    };
	
	Runnable mRunnable_Proc = new Runnable() {
		public void run() {
			// Captures the node, kind, channel, bridge port and camera at start, so later field
			// changes affect only the next worker. It returns at once when the channel has no
			// camera, and then the cleanup below does not run.
			final long				lngSleep = 50;
			int 					intTryCount	= 25;
			final CSTBNetServiceMember.InfoData 			nodeData = mNodeData;
			final int 				nodeKind = mintNodeKind;
			final long 				userNo 	 = mClientLocal.getServerSerial();
			final int				intChannel 		= mintTargetChannel;
			final int				intCPort 		= SERVER_VIDEO_BRIDGR + mintTargetChannel;
			final CSTBDeviceInfo dev_cam = mDevice_Cams[mintTargetChannel];
			if (dev_cam == null) return;
			
			// Server connections wait longer between resends: 50 ticks instead of 25.
			if (mintNodeKind == 2)
				intTryCount = 50;
			
			// Runs one state per 50 ms tick until it is interrupted or mblnThreadStop is set.
			// S_INIT, S_SERVERDATAPORTCONNECT and S_SENDVIDEOSTART advance by themselves, while
			// the two waiting states are moved on by onRecv.
			while (!Thread.interrupted()) {		
				if (mblnThreadStop) break;
				switch (mintState) {
					// Idle after the stream has started; once exit mode is set it becomes a stop,
					// which runs the cleanup below.
					case S_IDLE: {
						if (mblnIsExitMode) {
							mblnThreadStop = true;
							mintThreadCount = 0;
						}
						break;
					}
					
					case S_INIT: { //init
						// For the bridged modes (1 and 2), a fresh TCPBridge replaces any old one
						// on this channel's port. The large-data channel then opens to the server
						// IP (mode 2) or to the node's external or local IP (mode 1); mode 0 opens
						// no channel.
						if (mintConnectMode > 0) {
							if (mTCPBridge != null) {
								mTCPBridge.stop();
							}
							
							mTCPBridge = new TCPBridge(intCPort);
							mTCPBridge.setOnRecviceListener(onRecv);
						}
						if (mTCPBridge != null)
							mTCPBridge.start();
						
						CSTBNetClient mClient = CSTBNetClient.getInstance();
						
						if(mintConnectMode == 2) {
							mClient.dataLargeModeOpen((byte) 0, mClient.getServerIP(), SERVER_VIDEO_PORT);
						} else if (mintConnectMode == 1){
							if (mintNodeKind == 3) 
								mClient.dataLargeModeOpen((byte) 0, mNodeData.externalIP, SERVER_VIDEO_PORT);
							else 
								mClient.dataLargeModeOpen((byte) 0, mNodeData.localIP, SERVER_VIDEO_PORT);
						}
						
						mintThreadCount = 0;
						mintState		= S_SERVERCONNECTTOBOX;
						break;
					}
					case S_SERVERCONNECTTOBOX: { //服務器連接BOX
						// Resend timing: a send sets the count to 1, and later ticks raise it
						// until it passes intTryCount and resets to 0, so the next tick sends
						// again. With 25 this gives one send every 27 ticks, about 1.35 s plus the
						// time spent in work.
						if (mintThreadCount > 0) {
							if (mintThreadCount > intTryCount) {
								mintThreadCount = 0;
							} else
								mintThreadCount++;
						} else {
							mintThreadCount++;
							//發送服務器連接BOX
							sendServerConnectToBox(mNodeData);
							LogCollect.d(TAG,"server connect-to-box mac:"+mNodeData.mac);
						}
						break;
					}
					case S_SERVERDATAPORTCONNECT: {
						CSTBCore icmd = new CSTBCore();
						icmd.command_type = 104;
						
						// Mode 2 sends the user serial and the box's macs to the server, and mode
						// 1 sends the camera's address cut or zero-padded to 24 bytes; mode 0
						// sends nothing. The state moves on without waiting for a reply.
						if (mintConnectMode == 2) {
							   CSTBCore.AVRequestFromApp avRequestApp = new CSTBCore.AVRequestFromApp();
							   avRequestApp.app_id  = userNo;
							   avRequestApp.box_mac = mDevice.box_mac;
							   avRequestApp.kit_mac = mDevice.mac;
							   icmd.data = avRequestApp.PkgToByte256();
							   icmd.data_size = 24;
				            
							   byte[] baTmp = icmd.toByteArray();  
							   CSTBNetClient.getInstance().dataLargeModeSend(SERVER_VIDEO_PORT, baTmp);
							   
							   LogCollect.d(TAG, "send ex-port connect:server");
						} else if (mintConnectMode == 1) {
							CSTBCore.AVRequestUrl avRequestUrl = new CSTBCore.AVRequestUrl();
							avRequestUrl.box_mac = dev_cam.box_mac;
							avRequestUrl.kit_mac = dev_cam.mac;
							avRequestUrl.address = Arrays.copyOf(dev_cam.devOnvifCam.onvifcam_address.getBytes(), 24);
				            
							   icmd.data = avRequestUrl.PkgToByte256();
							   icmd.data_size = 40;
				            
							   byte[] baTmp = icmd.toByteArray();  
							   CSTBNetClient.getInstance().dataLargeModeSend(SERVER_VIDEO_PORT, baTmp);
							   
							   LogCollect.d(TAG, "send ex-port connect:AP");
						}
						
						mintState 		= S_VIDEOREQUEST;
						mintThreadCount = 0;
						break;
					}
					
					case S_VIDEOREQUEST: {
						if (mintThreadCount > 0) {
							if (mintThreadCount > intTryCount) {
								mintThreadCount = 0;
							} else
								mintThreadCount++;
						} else {
							// Sends the start request (request 6) with the phone's local IP,
							// resending on the same timing as S_SERVERCONNECTTOBOX until a code 97
							// reply moves the state on. request_model is 1 for mode 0, 2 for mode
							// 1 and 0 for mode 2.
							mintThreadCount++;
							//發送視頻要求
							CSTBCore icmd = new CSTBCore();
							icmd.command_type = 96;
				            CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest();
				            idev.identify.box_mac			= dev_cam.box_mac;
				            idev.identify.kit_mac			= dev_cam.mac;
				            idev.identify.device_id			= dev_cam.device_id;
				            idev.identify.device_type		= dev_cam.main_type;
				            idev.request 					= 6;
				            idev.from_address				= Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserHomeGuardBoxConfigOutside.this).getBytes(), 24);
				            
				            if (mintConnectMode == 0)
				            	idev.request_model				= 1;
				            else if (mintConnectMode == 1)
				            	idev.request_model				= 2;
				            else
				            	idev.request_model				= 0;
				            
				    		icmd.data = idev.PkgToByte256();
				    		icmd.data_size = 45;
				            
				    		CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(icmd.toByteArray(), nodeData, nodeKind);
							LogCollect.d(TAG,"send request");
						}
						break;
					}
					
					case S_SENDVIDEOSTART: { //開啟VIDEO
						String 	strURL   = dev_cam.devOnvifCam.onvifcam_address;
				    	//視訊PORT DEFAULT:554
				    	if (dev_cam.devOnvifCam.onvifcam_video_port == 0)
				    		strURL += ":554";
				    	else
				    		strURL += (":" + Short.toString(dev_cam.devOnvifCam.onvifcam_video_port));	
				    	
				    	if (mintConnectMode > 0) {
				    		strURL = "127.0.0.1:" + Integer.toString(intCPort);
				    	}
				    	
				    	String  strVideoTail 			= dev_cam.devOnvifCam.onvifcam_ext_video_url_lo;
				        if (strVideoTail.equals(""))
				        	strVideoTail = dev_cam.devOnvifCam.onvifcam_video_url_tail;
				        // LOG用，不含帳號密碼
				        String strLogURL = "rtsp://" + strURL + "/" + strVideoTail;
				        if (!dev_cam.devOnvifCam.onvifcam_login_name.equals("") && !dev_cam.devOnvifCam.onvifcam_login_password.equals("")) 
				        	strURL = "rtsp://" + dev_cam.devOnvifCam.onvifcam_login_name + ":" + dev_cam.devOnvifCam.onvifcam_login_password + "@" + strURL + "/" + strVideoTail;
				        else
				        	strURL = "rtsp://" + strURL + "/" + strVideoTail;
				        
				        mRenderPkg.setStartStream(intChannel, strURL);
				        LogCollect.d(TAG,"video->" + intChannel + "," + strLogURL);
				        
				        // Asks the UI thread to show mode 1 at the last selected page; the worker
				        // then idles.
				        Message msg = Message.obtain();
		           		 msg.what = 1;
		           		 msg.arg1 = 1;//1x1
		           		 msg.arg2 = mintLastPosition;
		           		 mHandler.sendMessage(msg);
				        
						mintState 		= S_IDLE;
						mintThreadCount = 0;
						break;
					}
				}
				
				// Checked again after the state step, so a stop requested during that step skips
				// the sleep.
				if (mblnThreadStop) break;
				
				try {
					Thread.sleep(lngSleep);
				} catch (InterruptedException e) {
				}
			}

			// Cleanup after the loop: stop the bridge and the stream, send request 7 with the same
			// identity and model as the start request, and close the large-data channel.
			if (mintConnectMode > 0) {
				if (mTCPBridge != null) {
					mTCPBridge.stop();
				}
			}
			
			mTCPBridge = null;
			
			mRenderPkg.setStopStream(intChannel);
			
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 0;
			icmd.command_type = 96;
            CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest();
            idev.identify.box_mac			= dev_cam.box_mac;
            idev.identify.kit_mac			= dev_cam.mac;
            idev.identify.device_id			= dev_cam.device_id;
            idev.identify.device_type		= dev_cam.main_type;
            idev.request 					= 7;
            idev.from_address				= Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserHomeGuardBoxConfigOutside.this).getBytes(), 24);
            
            if (mintConnectMode == 0)
            	idev.request_model				= 1;
            else if (mintConnectMode == 1)
            	idev.request_model				= 2;
            else
            	idev.request_model				= 0;
            
    		icmd.data = idev.PkgToByte256();
    		icmd.data_size = 45;
            
    		CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(), nodeData, nodeKind);
			
			CSTBNetClient.getInstance().dataLargeModeClose(SERVER_VIDEO_PORT);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_homeguardbox_config);	
		
		// Reads the launch extras; mDevice_org is set only when a device was passed.
		mintIsNotifyIn = getIntent().getIntExtra("FORCEMODE", 0);
		mlngNotifyCameraMac = getIntent().getLongExtra("CAMERA_ID", 0);
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);		
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		if (mDevice != null)
			mDevice_org = mDevice.copy();

		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this, mDevice);
		mRenderPkg = new RenderPKG(onRenderStatus);
		mClientLocal = new CSTBLocalClient(getApplicationContext());
		
		mblnNeedReturnToMainPage = false;
		mblnIsSkipUpdateDev		 = false;
		
		mintTargetChannel = 0;
		mDevice_Cams = new CSTBDeviceInfo[8];
        mintURLNum = 0;
        
         // Server nodes use server bridging (2). Other nodes connect directly (0) only when they
         // are not external and the Wi-Fi name starts with SK-; otherwise they go through the box
         // (1).
         if (mintNodeKind == 2)
            	mintConnectMode = 2;
            else {
            	String strSSIDName = CommonUtils.getApName(getApplicationContext());
            	if (mintNodeKind != 3 && strSSIDName.startsWith("SK-"))
            		mintConnectMode = 0;
            	else
            		mintConnectMode = 1;
            }
        
        setHandler(mHandler);
		
		// The adapter is built for 8 pages in mode 1, matching the 8 camera slots.
		mAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), 8, 1);
		
		mViewPager = (RenderViewPager) findViewById(R.id.handset_pager);
		mViewPager.setAdapter(mAdapter);

		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(onPageChanged);
		
        txtName = (TextView) this.findViewById(R.id.txtDeviceName_user_homeguardbox_config);
        imgSplitBtn 	= (ImageView) this.findViewById(R.id.imgSplitBtn_user_homeguardbox_config);
        tbtnRelay1 		= (ToggleButton) this.findViewById(R.id.togglebtnRelay1_user_homeguardbox_config);
    	txtRelay1 		= (TextView) this.findViewById(R.id.txtRelay1_user_homeguardbox_config);
    	tbtnRelay2 		= (ToggleButton) this.findViewById(R.id.togglebtnRelay2_user_homeguardbox_config);
    	txtRelay2 		= (TextView) this.findViewById(R.id.txtRelay2_user_homeguardbox_config);
    	tbtnRelay3 		= (ToggleButton) this.findViewById(R.id.togglebtnRelay3_user_homeguardbox_config);
    	txtRelay3 		= (TextView) this.findViewById(R.id.txtRelay3_user_homeguardbox_config);
    	tbtnRelay4 		= (ToggleButton) this.findViewById(R.id.togglebtnRelay4_user_homeguardbox_config);
    	txtRelay4 		= (TextView) this.findViewById(R.id.txtRelay4_user_homeguardbox_config);
    	tbtnRelay5 		= (ToggleButton) this.findViewById(R.id.togglebtnRelay5_user_homeguardbox_config);
    	txtRelay5 		= (TextView) this.findViewById(R.id.txtRelay5_user_homeguardbox_config);
    	imgSensor1 		= (ImageView) this.findViewById(R.id.imgSensor1_user_homeguardbox_config);
    	txtSensor1 		= (TextView) this.findViewById(R.id.txtSensor1_user_homeguardbox_config);
    	imgSensor2 		= (ImageView) this.findViewById(R.id.imgSensor2_user_homeguardbox_config);
    	txtSensor2 		= (TextView) this.findViewById(R.id.txtSensor2_user_homeguardbox_config);
    	imgSensor3 		= (ImageView) this.findViewById(R.id.imgSensor3_user_homeguardbox_config);
    	txtSensor3		= (TextView) this.findViewById(R.id.txtSensor3_user_homeguardbox_config);
    	ImageView imgBack = (ImageView) this.findViewById(R.id.imgBack_user_homeguardbox_config);
    	ImageView imgHome = (ImageView) this.findViewById(R.id.imgHome_user_homeguardbox_config);
        ImageView imgSetup = (ImageView) this.findViewById(R.id.imgSetup_user_homeguardbox_config);
        RelativeLayout rlayoutSplitBtn = (RelativeLayout)this.findViewById(R.id.rlayoutSplitBtn_user_homeguardbox_config);
        
        rlayoutSplitBtn.setVisibility(View.GONE);
    	
        // The user type comes from the node field for the current kind; with kind 0 it stays 0, so
        // settings is hidden.
        byte uType = 0;
        switch (mintNodeKind)
        {
        	case 1:
        		uType = mNodeData.localUserType;
        		break;
            case 2:
            	uType = mNodeData.serverUserType;
               break;
            case 3:
            	uType = mNodeData.externalUserType;
               break;
        }
        // 只有權限類型1可進入設定
        if (uType != 1)
            imgSetup.setVisibility(View.INVISIBLE);
    	
        imgBack.setClickable(true);
    	imgBack.setOnClickListener(onClick);
    	imgHome.setClickable(true);
        imgHome.setOnClickListener(onClick);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(onClick);
        tbtnRelay1.setClickable(true);
    	tbtnRelay1.setOnClickListener(onClick);
    	tbtnRelay2.setClickable(true);
    	tbtnRelay2.setOnClickListener(onClick);
    	tbtnRelay3.setClickable(true);
    	tbtnRelay3.setOnClickListener(onClick);
    	tbtnRelay4.setClickable(true);
    	tbtnRelay4.setOnClickListener(onClick);
    	tbtnRelay5.setClickable(true);
    	tbtnRelay5.setOnClickListener(onClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Clears exit mode and reconnects with this device's mac as the only target. FORCEMODE 2
		// uses the connect overload with an extra argument of 1, and kind 0 does not connect.
		mblnIsExitMode = false;
		mRecNotify.startReceive();
		
		if (mintNodeKind != 0) {
			long lngaDev[] = new long[1];
			lngaDev[0] = mDevice.mac;
    		if (mintIsNotifyIn == 2)
    			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus, 1);
    		else
    			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
    	}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The flag is set to true after every start and cleared by onActivityResult for results
		// above -77; a start that finds it true closes the screen with -77.
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		
		mblnNeedReturnToMainPage = true;
		
		// Clears any notification for this device, using the low 32 bits of its mac as the id, or
		// id 1 when there is no device.
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (mDevice != null)
			notificationManager.cancel((int)mDevice.mac);
		else
			notificationManager.cancel(1);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Stops the worker, the streams and the connection, and drops the error handler; onResume
		// sets them up again.
		mblnThreadStop = true;
		mblnIsExitMode = true;
		
		mRenderPkg.stopAllStream();
		mDialog.endLoadingLogo();
		
		if (mintNodeKind != 0) {
    		CSTBNetClient.getInstance().disconnect();
    	}
		
		mRecNotify.stopReceive();
		if (mErrorUse != null) {
			mErrorUse.stop();
			mErrorUse = null;
		}

		mDialog.clear();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes the local client, then blocks the calling thread for one second.
		if (mClientLocal != null)
			mClientLocal.close();
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		if (mintNodeKind == 0) {
    		super.onBackPressed();
    		return;
    	}
		
		// Runs only once, because exit mode blocks repeats. The worker is interrupted until it
		// ends, so its cleanup has finished before the device is returned with RESULT_OK.
		if (!mblnIsExitMode) {
			LogCollect.d(TAG,"onBackPressed");
			mblnIsExitMode = true;
			mblnThreadStop = true;
			if (mthread_Proc != null && mthread_Proc.isAlive()) {
				while (mthread_Proc.isAlive())
					mthread_Proc.interrupt();
			}
			Intent it = new Intent();
			it.putExtra("DEVICE", mDevice);
			setResult(RESULT_OK, it);
			finish();	
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results at or below -77 are passed up and close this screen. Other results clear the
		// return-to-main flag, and a RESULT_OK from settings replaces both device copies and keeps
		// them through the next connect.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
			switch (requestCode) {
				case CODE_USER_SETTING:
					if (data != null && resultCode == RESULT_OK) {
						CSTBDeviceInfo info = (CSTBDeviceInfo)data.getExtras().getSerializable("DEVICE");		
						mDevice = info;
						mDevice_org = mDevice.copy();
						mblnIsSkipUpdateDev = true;
					}
					break;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only records the new orientation.
		if (oldOrientation != newConfig.orientation ) {
			final int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}
	
	private void updateComponent() {
		txtName.setText(mDevice.name);
    	txtRelay1.setText(mDevice.devHGBox.hgbox_relay1_name);
    	txtRelay2.setText(mDevice.devHGBox.hgbox_relay2_name);
    	txtRelay3.setText(mDevice.devHGBox.hgbox_relay3_name);
    	txtRelay4.setText(mDevice.devHGBox.hgbox_relay4_name);
    	txtRelay5.setText(mDevice.devHGBox.hgbox_relay5_name);
    	txtSensor1.setText(mDevice.devHGBox.hgbox_sensor1_name);
    	txtSensor2.setText(mDevice.devHGBox.hgbox_sensor2_name);
    	txtSensor3.setText(mDevice.devHGBox.hgbox_sensor3_name);
    	
    	
    	
    	// Relay toggles follow bits 0 to 4 of hgbox_sw_status and are changed only when they
    	// differ from that state.
    	boolean blnR01 = (mDevice.devHGBox.hgbox_sw_status & 1) > 0;
    	boolean blnR02 = (mDevice.devHGBox.hgbox_sw_status & 2) > 0;
    	boolean blnR03 = (mDevice.devHGBox.hgbox_sw_status & 4) > 0;
    	boolean blnR04 = (mDevice.devHGBox.hgbox_sw_status & 8) > 0;
    	boolean blnR05 = (mDevice.devHGBox.hgbox_sw_status & 0x10) > 0;
    	if (blnR01 != tbtnRelay1.isChecked())
    		tbtnRelay1.setChecked(blnR01);
    	if (blnR02 != tbtnRelay2.isChecked())
    		tbtnRelay2.setChecked(blnR02);
    	if (blnR03 != tbtnRelay3.isChecked())
    		tbtnRelay3.setChecked(blnR03);
    	if (blnR04 != tbtnRelay4.isChecked())
    		tbtnRelay4.setChecked(blnR04);
    	if (blnR05 != tbtnRelay5.isChecked())
    		tbtnRelay5.setChecked(blnR05);
    	// With bit 7 (128) of hgbox_enable_notify off, all three sensors show dark. With it on,
    	// bits 0 to 2 of hgbox_status pick red when set and green when clear; for example, status
    	// 5 gives red, green, red.
    	if ((mDevice.devHGBox.hgbox_enable_notify & 128) == 0){
    		imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
    		imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
    		imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
    	} else {
    		if ((mDevice.devHGBox.hgbox_status & 1) > 0)
    			imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_redlight);
    		else
    			imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
    		if ((mDevice.devHGBox.hgbox_status & 2) > 0)
    			imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_redlight);
    		else
    			imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
    		if ((mDevice.devHGBox.hgbox_status & 4) > 0)
    			imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_redlight);
    		else
    			imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
    	}

		// The split icon follows the adapter mode: the 4-screen icon for mode 2, the 1-screen icon
		// otherwise.
		int multi_mode = mAdapter.getMode();
        
        if (multi_mode == 2) {
       	 	imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_4);
        } else {
       	 	imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_1);
        }
	}
	
	/** 發送連接BOX**/
  	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
  		// Does nothing for a null node. It writes the node mac into 8 data bytes, least
  		// significant first; for example, 0x0102030405060708 gives 08 07 06 05 04 03 02 01. It
  		// always sends as kind 2 with the node's server source number.
  		if (node != null) { 
  			CSTBCore icmd = new CSTBCore();
  			icmd.command_type = 122;
  			icmd.data_size = 8;
  			long thisMac = node.mac;
  			icmd.data[0] = (byte)((thisMac) & 0xFF);
  			icmd.data[1] = (byte)((thisMac >> 8) & 0xFF);
  			icmd.data[2] = (byte)((thisMac >> 16) & 0xFF);
  			icmd.data[3] = (byte)((thisMac >> 24) & 0xFF);
  			icmd.data[4] = (byte)((thisMac >> 32) & 0xFF);
  			icmd.data[5] = (byte)((thisMac >> 40) & 0xFF);
  			icmd.data[6] = (byte)((thisMac >> 48) & 0xFF);
  			icmd.data[7] = (byte)((thisMac >> 56) & 0xFF);
  			CSTBNetClient mClient = CSTBNetClient.getInstance();
  			mClient.sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
  		}
    }
  	
  	private void sendGetDeviceCommand() {
		// Queries the node with command 27 and then command -78, each naming the node mac as the
		// box with zero kit, type and id; both are skipped when there is no connection.
		if (mintNodeKind != 0) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 27;
			CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
            idev.box_mac                    = mNodeData.mac;
            idev.kit_mac                    = 0;
            idev.device_type				= 0;
            idev.device_id					= 0;
            icmd.data = idev.PkgToByte256();
    		icmd.data_size = 19;
    		CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
			
			CSTBCore icmdSecond = new CSTBCore();
			icmdSecond.command_type = -78;
			CSTBCore.KitDeviceIdentify kitIdent = new CSTBCore.KitDeviceIdentify();
			kitIdent.box_mac                    = mNodeData.mac;
			kitIdent.kit_mac                    = 0;
			kitIdent.device_type				= 0;
			kitIdent.device_id					= 0;
			icmdSecond.data = kitIdent.PkgToByte256();
			icmdSecond.data_size = 19;
    		mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmdSecond.toByteArray(), mNodeData, mintNodeKind);
		}
	}
	
	private void sendSetRelayCommand(CSTBDeviceInfo iPkg) {
		// Exports mDevice into a command 29 setting packet with enable_flag 0x40 and sends it to
		// the current node and kind.
		CSTBCore icmd = new CSTBCore();
		icmd.command_type = 29;
		CSTBCore.HGBoxDeviceSetting idev = new CSTBCore.HGBoxDeviceSetting();
        mDevice.exportPKG(idev);
        idev.enable_flag = 0x40;
        icmd.data = idev.PkgToByte256();
		icmd.data_size = -2;
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
	}
	
	private void sendSetRelayCommand_UA(CSTBDeviceInfo iPkg, short action_type, short isChecked) {
		// Sends a user action (interface 4, command 21) with the device's settings, the relay bit
		// as the action type and 1 or 0 as the value. The user name is the phone number cut or
		// zero-padded to 20 bytes. Nothing is sent without a connection or a device.
		if (mintNodeKind != 0)
        	if (iPkg != null) {
  	   	      	CSTBCore icmd = new CSTBCore();
  	   	        icmd.interface_type = 4;
  	   	        icmd.command_type = 21;

  	   	        CSTBCore.DeviceActionWithUser idev = new CSTBCore.DeviceActionWithUser();
            	iPkg.exportPKG(idev.device);
            	idev.action_type 		= action_type;
            	idev.action_value 		= isChecked;
            	idev.user_name			= Arrays.copyOf(mClientLocal.getClientPhoneNumber().getBytes(), 20);
            	
            	icmd.data = idev.PkgToByte256();
	  	   		icmd.data_size = 43;
	  	   		CSTBNetClient mClient = CSTBNetClient.getInstance();
	  	   		mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
  	   }
	}

}
