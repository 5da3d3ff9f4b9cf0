/*
 * Runs a two-way video and audio call with a friend. Call signalling goes as command packets
 * through the shared CSTBNetClient. Once the peer's media-server address arrives, four extra data
 * ports carry JPEG frames and audio in each direction. Network callbacks and button clicks post
 * codes to mhandler, which updates the status text, starts decoding and logs in to the media
 * server on the main thread. Volatile flags for accepted, ending and ports-open gate every send
 * and receive path. Camera frames are wrapped and queued by the encoder callback, then drained by
 * a background sender thread, while incoming frames are parsed and decoded into an ImageView added
 * on pickup.
 */
package com.box.satrizon.iotmhomeplusdev.sbir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember.InfoData;
import com.box.satrizon.netservice.SATDVRCore;
import com.box.satrizon.netservice.SATDVRCore.sDVRSATFrameFragmentPackage;
import com.box.satrizon.netservice.SATDVRParser;
import com.box.satrizon.utility.AudioSupporter;
import com.box.satrizon.utility.CameraSurfaceEncoder_JPG;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.SQLDeviceLocal;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The role comes from the IS_CALLER extra, which defaults to true. A caller sends call-to packets
 * (command 45), while a callee answers with response packets (command 47). After that, both roles
 * share the same screen, media ports and teardown.
 */
@SuppressLint("Wakelock")
public class ActivityUserSBIR1FriendCommunication_JPG extends Activity {
	public final static String TAG = "ActivityUserSBIR1FriendCommunication_JPG";
	private Receive_Foreground mRecNotify;
	private CSTBLocalClient mClientLocal;
	/**
	 * Starts at -1 so the first configuration change always stores the orientation; the value is
	 * read only by that comparison.
	 */
	private int oldOrientation = -1;
	/**
	 * Set true by the first onStart. A later onStart with it still true finishes with result -77,
	 * unless onActivityResult cleared it in between.
	 */
	private boolean mblnNeedReturnToMainPage;//是否需要回到首頁
	//////////////////////////////////////////////////////////////////////////////
	private boolean mblnIsCaller;//是否為Caller
	SQLDeviceLocal.DataSBIR1Friend mSBIR1Fri;//SBIR1 Friend data
	private String mstrRootPhone;//自己的RootNumber
	private String mstrTargetPhone;//目標的TargetNumber
	/**
	 * For a caller these names are rebuilt in onCreate from the phone strings, padded or cut to 20
	 * bytes. For a callee they come from intent extras, and may be overwritten by an address
	 * packet (command 49).
	 */
	byte[] m_from_user_name;//起始用戶(帳號)
	long m_from_app_identify;//起始用戶(APP序號)
	byte[] m_to_user_name;//目標用戶(帳號)
	long m_to_app_identify;//目標用戶(APP序號)
	/**
	 * A caller with no serial in the intent uses the current time in milliseconds, so each call
	 * gets its own serial.
	 */
	long m_serial_call_to;//SBIR1 CallTo序號
	String m_str_av_address;//SBIR1 Video/Audio伺服器位址
	/**
	 * Ports are kept as unsigned 16-bit values by masking the short with 0xFFFF; a short of -1
	 * becomes 65535.
	 */
	int m_audio_download_port;//SBIR1 Audio伺服器-Download埠號
	int m_audio_upload_port;//SBIR1 Audio伺服器-Upload埠號
	int m_video_download_port;//SBIR1 Video伺服器-Download埠號
	int m_video_upload_port;//SBIR1 Video伺服器-Upload埠號
	/**
	 * Passed as the server number to every sendData call in sendCallTo and sendResponseCallTo.
	 */
	byte m_server_no;
	/**
	 * The bitmap shown last; it is recycled only after a newer one has replaced it in the
	 * ImageView.
	 */
	Bitmap mBmp;
	/**
	 * Volatile because network callbacks and the video sender thread read it. Once true, it is
	 * never cleared in this class, so an ended call cannot resume.
	 */
	private volatile boolean mblnIsEndPhase;//是否將要結束
	/**
	 * Set true only by handler message 4, 1000 ms after the ports open, and false in
	 * closeExtraDataPort. Outgoing audio and video wait on it.
	 */
	private volatile boolean mblnIsOpenExtraPort;//是否已開啟額外資料端口
	/**
	 * Cleared by startSendVideoPhase and set by stopSendVideoPhase to end the sender loop.
	 */
	private boolean mblnThreadStop;//是否停止Thread
	//////////////////////////////////////////////////////////////////////////////
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {//收到網路伺服器資料
		@Override
		public void onRecv(byte[] baRecv, InfoData nodeData, int kindType, int server_no) {//一般型式
			// Byte 1 is the interface and byte 2 the command; only interface 4 is handled, and any
			// other packet is ignored.
			switch(baRecv[1]){//interface
			case 4:
				switch(baRecv[2]){//command
				// Commands 45 and 47 both carry a call-to action from the peer, which is unpacked
				// from the packet's data block.
				case 45:
				case 47:
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.SATUACallToAction idev = new CSTBCore.SATUACallToAction();
					byte action = 0;
					if(baRecv[2]==46 || baRecv[2]==48){
						CSTBCore.ResultBack idev_r = new CSTBCore.ResultBack();
						idev_r.Byte256ToPkg(idata.data);
						idev.ByteArrayToPkg(idev_r.data, 0);
						action = idev.action;
					}else{
						idev.Byte256ToPkg(idata.data);
						action = idev.action;
					}
					// Action 1 (request) is ignored here. Action 2 means the callee accepted.
					// Actions 3, 4 and 5 end the call with a status text.
					switch(action){
					case 1: break;//request
					case 2://accept	(由Caller接收Response)
						// The flag check makes a repeated accept post message 1 only once.
						if(!mblnIsConnectAccept) {
							mblnIsConnectAccept = true;
							mhandler.sendEmptyMessage(1);
						}
						break;
					case 3://(由Caller/callee接收Response)
						// The first end action shows its text at once and finishes 1200 ms later,
						// giving the text time to show. Setting the end flag makes later end
						// packets no-ops.
						if(!mblnIsEndPhase) {
							Message msg = new Message();
							msg.obj = "電話掛斷";
							msg.what = 3;//should be the same with mhandler define
							mhandler.sendMessage(msg);
							mblnIsEndPhase = true;
							mhandler.sendEmptyMessageDelayed(0, 1200);
						}
						break;
					case 4:
						if(!mblnIsEndPhase) {
							Message msg = new Message();
							msg.obj = "電話掛斷";
							msg.what = 3;//should be the same with mhandler define
							mhandler.sendMessage(msg);
							mblnIsEndPhase = true;
							mhandler.sendEmptyMessageDelayed(0, 1200);
						}
						break;
					case 5://對方有別人來電
						if(!mblnIsEndPhase) {
							Message msg = new Message();
							msg.obj = "對方忙線中";
							msg.what = 3;//should be the same with mhandler define
							mhandler.sendMessage(msg);
							mblnIsEndPhase = true;
							mhandler.sendEmptyMessageDelayed(0, 1200);
						}
						break;
					}
					break;
				case 46:
					LogCollect.d(TAG,"UA_CALLTOBACK");
					break;
				case 48:
					LogCollect.d(TAG,"UA_RESPONSECALLTOBACK");
					break;
				// Command 49 delivers the media-server address and four ports, then opens them.
				// Because the ports-open flag is set only 1000 ms after opening, address packets
				// arriving in that window are processed too.
				case 49:
					if(!mblnIsOpenExtraPort){
						CSTBCore idata_av = new CSTBCore(baRecv);
						CSTBCore.SATUACallToAVAddress idev_av = new CSTBCore.SATUACallToAVAddress();
						idev_av.Byte256ToPkg(idata_av.data);
						m_from_user_name	= idev_av.from_user_name;
						m_from_app_identify	= idev_av.from_app_identify;
						m_to_user_name		= idev_av.to_user_name;
						m_serial_call_to	= idev_av.serial_call_to;
						m_str_av_address	= CommonUtils.getStrFromByteArray(idev_av.av_address);
						m_audio_download_port	= 0x0000FFFF & idev_av.audio_download_port;
						m_audio_upload_port		= 0x0000FFFF & idev_av.audio_upload_port;
						m_video_download_port	= 0x0000FFFF & idev_av.video_download_port;
						m_video_upload_port		= 0x0000FFFF & idev_av.video_upload_port;
						openExtraDataPort();					
					}
					break;
				}
				break;
			}
		}
		@Override
		public void onLargeDataRecv(String strIP, final int intPort, byte[] baRecv) {//伺服器大量資料接收
			// Nothing is handled once the call is ending. A 262-byte packet whose first three
			// bytes match this fixed header is also skipped.
			if(mblnIsEndPhase || (baRecv.length==262 && baRecv[0]==0x24 && baRecv[1]==0x04 && baRecv[2]==0x34)) return;
			// Incoming data is routed by port: video download frames are decoded and audio
			// download data is played. Data on any other port is dropped.
			if(intPort==m_video_download_port){
				if(mblnIsConnectAccept && !mblnIsEndPhase){
					// The parser keeps partial bytes between calls; getReadCmd yields each
					// complete packet until it returns null.
					mDVRParser.insertData(baRecv,baRecv.length);
					SATDVRCore odata;
					while((odata=mDVRParser.getReadCmd())!=null){
						sDVRSATFrameFragmentPackage oFrame=new sDVRSATFrameFragmentPackage();
						oFrame.importByteArray(odata.data);
						// When Length is shorter than the buffer, the frame is trimmed: a
						// 4096-byte pData with Length 3000 gives a 3000-byte copy. A negative or
						// too-large Length uses the whole buffer.
						if(oFrame.Length>=0 && oFrame.Length<oFrame.pData.length) mData_bmp = Arrays.copyOf(oFrame.pData, oFrame.Length);
						else mData_bmp = oFrame.pData;
						// imgJPG exists only after initDecode, so video that arrives before pickup
						// is parsed but never shown.
						if(imgJPG!=null && mData_bmp!=null && mData_bmp.length>0){
							// The runnable reads the field mData_bmp when it runs on the UI
							// thread, so it decodes whichever frame was stored last.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bitmap bmp = null;
									try{
										bmp = BitmapFactory.decodeByteArray(mData_bmp,0,mData_bmp.length);
									}catch (ArrayIndexOutOfBoundsException e) {
										e.printStackTrace();
									}
									if(bmp!=null) {
										imgJPG.setImageBitmap(bmp);
										if(mBmp!=null) mBmp.recycle();
										mBmp=bmp;
									}
								}
							});
						}
					}
				}
			}else if(intPort==m_audio_download_port){
				if(mblnIsConnectAccept && !mblnIsEndPhase){
					// Starts audio on the first received audio packet if it has not been started
					// yet.
					if(!mAudio.isInited()) mAudio.start();
					mAudio.inputData(baRecv, baRecv.length);
				}
			}
		}
	};
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {//傳回網路狀態
		@Override
		public void onLargeDataFail(String strIP, int intPort) {//由指定連結埠傳回網路狀態
		}
		@Override
		public void onConnectFail(int ErrorType, InfoData aNodeData, int kindType) {
		}
		@Override
		public void onConnectComplete(InfoData nodeData, int kindType) {
			if(mblnIsCaller){
				sendCallTo((byte)1);
				startBellSound(R.raw.sbir_bell);
			}else{
				startBellSound(R.raw.sbir_bell);
			}
		}
	};
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btnPickup_user_sbir1_friend_communication:
				// The accepted flag is set before sending accept (action 2) so incoming media
				// passes the gates at once. Disabling the button blocks a second tap. Message 1,
				// 100 ms later, stops the bell and starts decoding.
				if(!mblnIsConnectAccept && !mblnIsEndPhase){
					mblnIsConnectAccept = true;
					v.setEnabled(false);//avoid to double click
					sendResponseCallTo((byte)2);
					mhandler.sendEmptyMessageDelayed(1,100);
				}
				break;
			case R.id.btnHangup_user_sbir1_friend_communication:
				// A caller hangs up with call-to action 4. A callee sends response action 4 if it
				// already answered, or 3 to decline while still ringing. Then the end flag is set
				// and the screen finishes after 1200 ms.
				if(!mblnIsEndPhase) {
					if (mblnIsCaller) {
						sendCallTo((byte) 4);
					} else {
						if (mblnIsConnectAccept) {
							sendResponseCallTo((byte) 4);
						} else {
							sendResponseCallTo((byte) 3);
						}
					}
					mblnIsEndPhase = true;
					txtStatus.setText("電話掛斷中");
					mhandler.sendEmptyMessageDelayed(0, 1200);
				}
				break;
			// Back and home both go through onBackPressed, which leads to onPause and its hangup.
			case R.id.imgBack_user_sbir1_friend_communication:
				onBackPressed();
				break;
			case R.id.imgHome_user_sbir1_friend_communication:
				onBackPressed();
				break;
			}
		}
	};
	SurfaceHolder.Callback onSurfaceCamSelfCB = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LogCollect.d(TAG,"surfaceDestroyed holder="+holder);
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LogCollect.d(TAG,"surfaceCreated holder="+holder);
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// Ignored once ending. Otherwise the encoder is sized to the preview surface, and the
			// camera size it chose is recorded as the send size.
			if(mblnIsEndPhase) return;
			LogCollect.d(TAG,"surfaceChanged fmt="+format+" size="+width+"x"+height+" holder="+holder);
			mCamEncoder.init(holder, width, height);
			mintSurfaceCamSelfWidth=width;
			mintSurfaceCamSelfHeight=height;
			mintVideoSendWidth=mCamEncoder.getCameraWidth();
			mintVideoSendHeight=mCamEncoder.getCameraHeight();
		}
	};
	CameraSurfaceEncoder_JPG.OnEncodeDataListener onEncodeData = new CameraSurfaceEncoder_JPG.OnEncodeDataListener() {
		@Override
		public void onEncodeRecv(byte[] data, int length, int frameType) {
			// A frame is dropped unless the ports are open, the call is answered and not ending,
			// and the data is non-empty.
			if(!(mblnIsOpenExtraPort && mblnIsConnectAccept && !mblnIsEndPhase) || data==null || length<=0 || mqueueVideoSData==null)return;
			byte[] in_data;
			// Copies only when the buffer is larger than the payload; otherwise the encoder's
			// array is queued as is.
			if(data.length==length) {
				in_data = data;
			}else{
				in_data = Arrays.copyOf(data, length);
			}
			// The JPEG is wrapped in a frame-fragment package and then in a SATDVRCore packet with
			// a checksum; the field values are the ones set here.
			sDVRSATFrameFragmentPackage iFrame = new sDVRSATFrameFragmentPackage();
			iFrame.Device_ID=36;
			iFrame.Stream_ID=36;
			iFrame.StreamType=0;
			iFrame.EncodeType=2;
			iFrame.Width=mCamEncoder.getCameraWidth();
			iFrame.Height=mCamEncoder.getCameraHeight();
			iFrame.Length=length;
			iFrame.pData=in_data;
			SATDVRCore idata=new SATDVRCore();
			idata.main_type=0x02;
			idata.sub_type=0x01;
			idata.data=iFrame.exportByteArray();
			idata.data_length=idata.data.length;
			idata.calcChecksum();
			byte[] baVSend=idata.exportByteArray();
			// offer on the unbounded queue never blocks the encoder; the sender thread drains it.
			mqueueVideoSData.offer(baVSend);
		}
	};
	AudioSupporter.OnAudioSupportListener onAudioSendData = new AudioSupporter.OnAudioSupportListener() {
		@Override
		public void onAudioSupportRecv(byte[] data, int length) {
			// Audio skips the queue and is sent straight to the upload port from the audio
			// callback's thread.
			if(mblnIsOpenExtraPort && mblnIsConnectAccept && !mblnIsEndPhase)
			CSTBNetClient.getInstance().dataLargeModeSend(m_audio_upload_port, data);
		}
	};
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			String str;
			switch(msg.what){
			case 0://finish
				finish();
				break;
			case 1://Pickup finish
				// The bell stops even when the call is ending, so it never keeps ringing after a
				// hangup.
				stopBellSound();
				if(!mblnIsEndPhase){
					txtStatus.setText("接聽中");
					mblnIsConnectAccept = true;
					initDecode();
				}
				break;
			case 2://login AV server
				// Sent 500 ms after the ports open, a login packet goes to each of the four media
				// ports.
				sendLoginAVServer(m_audio_download_port);
				sendLoginAVServer(m_audio_upload_port);
				sendLoginAVServer(m_video_download_port);
				sendLoginAVServer(m_video_upload_port);
				break;
			case 3://change txtStatus
				str = (String)msg.obj;
				txtStatus.setText(str);
				break;
			case 4://to prevent open data port comes first then login action
				// This runs at 1000 ms, after the 500 ms login, so media sending starts only once
				// the login has gone out.
				mblnIsOpenExtraPort = true;
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_sbir1_friend_communication);
		//////////////////////////////////////////////////////////////////////////////
		mSBIR1Fri = (SQLDeviceLocal.DataSBIR1Friend)getIntent().getSerializableExtra("FRIEND_OBJ");
		mblnIsCaller = getIntent().getBooleanExtra("IS_CALLER",true);
		m_server_no	 = getIntent().getByteExtra("SERVER_NO",(byte)0);
		mstrRootPhone		= getIntent().getStringExtra("CALLER_ROOT_PHONE");
		mstrTargetPhone		= getIntent().getStringExtra("CALLER_TARGET_PHONE");
		m_from_user_name	= getIntent().getByteArrayExtra("CALLEE_FROM_PHONE");
		m_from_app_identify	= getIntent().getLongExtra("CALLEE_FROM_ID",0);
		m_to_user_name		= getIntent().getByteArrayExtra("CALLEE_TO_PHONE");
		m_to_app_identify	= getIntent().getLongExtra("CALLEE_TO_ID",0);
		m_serial_call_to	= getIntent().getLongExtra("CALLEE_SERIAL",0);
		m_str_av_address	= getIntent().getStringExtra("CALLEE_ADDR");
		m_audio_download_port	= 0x0000FFFF & getIntent().getShortExtra("CALLEE_AUDIO_PORT_DL",(short)0);
		m_audio_upload_port		= 0x0000FFFF & getIntent().getShortExtra("CALLEE_AUDIO_PORT_UP",(short)0);
		m_video_download_port	= 0x0000FFFF & getIntent().getShortExtra("CALLEE_VIDEO_PORT_DL",(short)0);
		m_video_upload_port		= 0x0000FFFF & getIntent().getShortExtra("CALLEE_VIDEO_PORT_UP",(short)0);
		// Passed to the Receive_Foreground helper, which is started in onResume and stopped in
		// onPause.
		CSTBDeviceInfo device_maskCall = new CSTBDeviceInfo((short)0);	//暫時用來開啟接收廣播
		device_maskCall.box_mac = 1;
		device_maskCall.mac = 1;
		mRecNotify = new Receive_Foreground(this, device_maskCall);
		mClientLocal=new CSTBLocalClient(getApplicationContext());
		mDVRParser=new SATDVRParser();
		mblnNeedReturnToMainPage = false;
		mblnIsOpenExtraPort = false;
		mblnIsConnectAccept = false;
		mblnIsEndPhase = false;
		// A caller turns the phone strings into fixed 20-byte names, so "12345" becomes 5 bytes
		// plus 15 zero bytes. Its own app id falls back to the local server serial, and the peer's
		// id is 0.
		if(mblnIsCaller){
			m_from_user_name	= Arrays.copyOf(mstrRootPhone.getBytes(), 20);
			if(m_from_app_identify==0) m_from_app_identify = mClientLocal.getServerSerial();
			m_to_user_name		= Arrays.copyOf(mstrTargetPhone.getBytes(), 20);
			m_to_app_identify	= 0;
			if(m_serial_call_to==0) m_serial_call_to = System.currentTimeMillis();
		}else{
			// A callee reverses the roles: the other party is the 'from' user and this device is
			// the 'to' user.
			mstrTargetPhone = CommonUtils.getStrFromByteArray(m_from_user_name);
			mstrRootPhone	= CommonUtils.getStrFromByteArray(m_to_user_name);
			if(m_to_app_identify==0) m_to_app_identify = mClientLocal.getServerSerial();
		}
		//////////////////////////////////////////////////////////////////////////////
		surfaceviewCamSelf=(SurfaceView)findViewById(R.id.surfaceviewMediaSelf_user_sbir1_friend_communication);
		llayoutMedia = (LinearLayout)findViewById(R.id.llayoutMedia_user_sbir1_friend_communication);
		txtStatus = (TextView)findViewById(R.id.txtStatus_user_sbir1_friend_communication);
		Button btnPickup = (Button)findViewById(R.id.btnPickup_user_sbir1_friend_communication);
		Button btnHangup = (Button)findViewById(R.id.btnHangup_user_sbir1_friend_communication);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_sbir1_friend_communication);
		ImageView imgHome = (ImageView)findViewById(R.id.imgHome_user_sbir1_friend_communication);
		//////////////////////////////////////////////////////////////////////////////
		mAudio=new AudioSupporter(getApplicationContext());
		mAudio.setAEMode((byte)2);
		mAudio.setFilterLevel(5);
		mAudio.setChannelMonoMode(true);
		mAudio.setOnAudioSupportListener(onAudioSendData);
		mqueueVideoSData=new ConcurrentLinkedQueue<byte[]>();
		//////////////////////////////////////////////////////////////////////////////
		if(mblnIsCaller){
			txtStatus.setText("準備中");
			btnPickup.setVisibility(View.GONE);
		}else{
			txtStatus.setText("震鈴中");
		}
		SurfaceHolder previewSurfaceHolder = surfaceviewCamSelf.getHolder();
		previewSurfaceHolder.addCallback(onSurfaceCamSelfCB);
		previewSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		//////////////
		mCamEncoder=new CameraSurfaceEncoder_JPG(getApplicationContext());
		// The encoder waits 70 ms between steps, targets a 320-pixel width and rotates the preview
		// by 90 degrees.
		mCamEncoder.setWaitMilliSecond(70);
		mCamEncoder.setNeedVideoWidth(320);
		mCamEncoder.setDisplayOrientation(90);
		mCamEncoder.setOnEncodeDataListener(onEncodeData);
		//////////////
		mintSurfaceCamSelfWidth=-1;
		mintSurfaceCamSelfHeight=-1;
		//////////////////////////////////////////////////////////////////////////////
		if(!mblnIsCaller) btnPickup.setOnClickListener(onClick);
		btnHangup.setOnClickListener(onClick);
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
	}
	@Override
	protected void onResume() {
		super.onResume();
		mRecNotify.startReceive();
		CSTBNetClient aClient = CSTBNetClient.getInstance();
		InfoData nullNodeData = new InfoData();
		aClient.connect(getApplicationContext(), nullNodeData, 0, onRecv, onStatus);
		mNodeData = nullNodeData;
	}
	@Override
	protected void onStart() {
		super.onStart();
		if(mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
			return;
		}
		mblnNeedReturnToMainPage=true;
		setScreenLock(true);
	}
	@Override
	public void onPause(){
		super.onPause();
		stopSendVideoPhase();
		// No hangup packet is sent if the call already ended.
		if(!mblnIsEndPhase) {
			if (mblnIsCaller) {
				sendCallTo((byte) 4);
			} else {
				if (mblnIsConnectAccept) {
					sendResponseCallTo((byte) 4);
				} else {
					sendResponseCallTo((byte) 3);
				}
			}
		}
		stopBellSound();
		closeExtraDataPort();
		mblnIsEndPhase = true;
		/////////////////////////
		CSTBNetClient aClient = CSTBNetClient.getInstance();
		aClient.disconnect();
		mRecNotify.stopReceive();
		try{setScreenLock(false);}catch (RuntimeException e){e.printStackTrace();}
		if(mAudio!=null)mAudio.release();
		//////////////////////////////////////////////////////////////////////////////
	}
	@Override
	protected void onDestroy(){
		// The encoder and local client are released only here, after onPause has already stopped
		// the call traffic.
		super.onDestroy();
		if(mCamEncoder != null) {
			mCamEncoder.release();
			mCamEncoder = null;
		}
		if(mClientLocal!=null) mClientLocal.close();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0xFFFFFFB3 as an int is -77, the same code passed to setResult, so a child's 'return to
		// main page' result carries on up the chain.
		if(resultCode == 0xFFFFFFB3){
			setResult(-77);
			finish();
		}else{
			mblnNeedReturnToMainPage=false;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (oldOrientation != newConfig.orientation) {
			oldOrientation = newConfig.orientation;
		}
	}
	//////////////////////////////////////////////////////////////////////////////
	private int mintSurfaceCamSelfWidth,mintSurfaceCamSelfHeight;//Surface尺寸(解析度)
	private int mintVideoSendWidth,mintVideoSendHeight;//影像尺寸(解析度)
	private CameraSurfaceEncoder_JPG mCamEncoder;//Camera+Encoder Multithread
	private AudioSupporter mAudio;//AE Audio
	private volatile boolean mblnIsConnectAccept;//是否已接聽
	byte[] mData_bmp;
	//////////////////////////////////////////////////////////////////////////////
	private volatile ConcurrentLinkedQueue<byte[]> mqueueVideoSData;//影像傳送存放區
	private Thread mthread_sendvideo;//影像傳送Thread
	/**
	 * Each pass sends at most one queued frame on the video upload port and sleeps 20 ms when the
	 * queue is empty. The loop ends on interrupt, the stop flag or the end flag, or returns if the
	 * encoder is gone after a send.
	 */
	Runnable mRunnable_sendvideo = new Runnable() {
		@Override
		public void run() {
			while(!Thread.interrupted() && !mblnThreadStop && !mblnIsEndPhase){
				if(mqueueVideoSData!=null && ! mqueueVideoSData.isEmpty()){
					byte[] baVideo = mqueueVideoSData.poll();//remove from ouput queue
					CSTBNetClient.getInstance().dataLargeModeSend(m_video_upload_port, baVideo);
					if(mCamEncoder==null)return;
				}
				if(mblnThreadStop)break;
				if(mqueueVideoSData.isEmpty()) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	};
	//////////////
	private SATDVRParser mDVRParser;
	//////////////
	SurfaceView surfaceviewCamSelf;
	LinearLayout llayoutMedia;
	ImageView imgJPG;
	/**
	 * Runs once per screen, guarded by imgJPG being null. It adds a full-size ImageView for
	 * incoming video, then starts audio recording and the video sender thread.
	 */
	private void initDecode(){
		if(imgJPG == null){
			imgJPG = new ImageView(this);
			imgJPG.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imgJPG.setLayoutParams(param);	// 設定元件的 layout 寬高比例是填滿父元件
			llayoutMedia.addView(imgJPG);			// 將這個 imgJPG 放進父元件中
			mAudio.start();//顯示Surface後，再開啟AudioRecord
			startSendVideoPhase();
		}
	}
	//////////////////////////////////////////////////////////////////////////////
	private MediaPlayer mMPlayer_bell;//鈴聲播放器
	/**
	 * Plays the given sound in a loop on the music stream. If starting throws
	 * IllegalStateException, the player is released and cleared.
	 */
	private void startBellSound(int resid){
		mMPlayer_bell=MediaPlayer.create(this, resid);
		mMPlayer_bell.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mMPlayer_bell.setLooping(true);
			mMPlayer_bell.start();
		}catch (IllegalStateException e){
			e.printStackTrace();
			mMPlayer_bell.release();
			mMPlayer_bell=null;
		}
	}
	/**
	 * The player is always released and cleared even if stop throws, so a second call does
	 * nothing.
	 */
	private void stopBellSound(){
		if(mMPlayer_bell!=null)try{
			mMPlayer_bell.stop();
		}catch(IllegalStateException e){
			e.printStackTrace();
		}finally{
			mMPlayer_bell.release();
			mMPlayer_bell=null;
		}
	}
	/**
	 * Builds a command 45 packet with both identities, the serial and the action, where action 0
	 * means request (1). It is sent through sendData with the stored node and server number.
	 */
	private void sendCallTo(byte action){
		CSTBCore	icmd = new CSTBCore();
		icmd.interface_type = 4;
		icmd.command_type = 45;
		CSTBCore.SATUACallToAction idev = new CSTBCore.SATUACallToAction();
		idev.from_user_name=m_from_user_name;
		idev.from_app_identify=m_from_app_identify;
		idev.to_user_name=m_to_user_name;
		idev.to_app_identify=m_to_app_identify;
		idev.serial_call_to=m_serial_call_to;
		if(action==0) idev.action=1;
		else idev.action = action;
		icmd.data = idev.PkgToByte256();
		icmd.data_size = 65;
		byte[] baTmp = icmd.toByteArray();
		CSTBNetClient aClient = CSTBNetClient.getInstance();
		aClient.sendData(baTmp, mNodeData, 2, m_server_no);
	}
	/**
	 * Same packet layout with command 47 for the callee's answer; action 0 becomes 4.
	 */
	private void sendResponseCallTo(byte action){
		CSTBCore	icmd = new CSTBCore();
		icmd.interface_type = 4;
		icmd.command_type = 47;
		CSTBCore.SATUACallToAction idev = new CSTBCore.SATUACallToAction();
		idev.from_user_name=m_from_user_name;
		idev.from_app_identify=m_from_app_identify;
		idev.to_user_name=m_to_user_name;
		idev.to_app_identify=m_to_app_identify;
		idev.serial_call_to=m_serial_call_to;
		if(action==0) idev.action=4;
		else idev.action = action;
		icmd.data = idev.PkgToByte256();
		icmd.data_size = 65;
		byte[] baTmp = icmd.toByteArray();
		CSTBNetClient aClient = CSTBNetClient.getInstance();
		aClient.sendData(baTmp, mNodeData, 2, m_server_no);
	}
	/**
	 * Login (command 51) goes over the media port itself, not through sendData. The action marks
	 * the role: 1 for caller, 2 for callee.
	 */
	private void sendLoginAVServer(int target_port){
		CSTBCore icmd = new CSTBCore();
		icmd.interface_type = 4;
		icmd.command_type = 51;
		CSTBCore.SATUACallToAction idev = new CSTBCore.SATUACallToAction();
		idev.from_user_name=m_from_user_name;
		idev.from_app_identify=m_from_app_identify;
		idev.to_user_name=m_to_user_name;
		idev.to_app_identify=m_to_app_identify;
		idev.serial_call_to=m_serial_call_to;
		if(mblnIsCaller) idev.action=1;//Caller
		else idev.action = 2;//Callee 判定送收
		icmd.data = idev.PkgToByte256();
		icmd.data_size = 65;
		byte[] baTmp = icmd.toByteArray();
		CSTBNetClient aClient = CSTBNetClient.getInstance();
		aClient.dataLargeModeSend(target_port, baTmp);
	}
	/**
	 * Opens all four ports at the media address, then posts login at 500 ms and the open flag at
	 * 1000 ms, so no media is sent before login.
	 */
	private void openExtraDataPort(){
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.dataLargeModeOpen((byte)0, m_str_av_address, m_audio_download_port);
		mClient.dataLargeModeOpen((byte)0, m_str_av_address, m_audio_upload_port);
		mClient.dataLargeModeOpen((byte)0, m_str_av_address, m_video_download_port);
		mClient.dataLargeModeOpen((byte)0, m_str_av_address, m_video_upload_port);
		mhandler.sendEmptyMessageDelayed(2, 500);
		mhandler.sendEmptyMessageDelayed(4, 1000);
	}
	/**
	 * Clears the open flag so the audio and video callbacks stop sending.
	 */
	private void closeExtraDataPort(){
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.dataLargeModeClose(m_audio_download_port);
		mClient.dataLargeModeClose(m_audio_upload_port);
		mClient.dataLargeModeClose(m_video_download_port);
		mClient.dataLargeModeClose(m_video_upload_port);
		mblnIsOpenExtraPort = false;
	}
	//////////////////////////////////////////////////////////////////////////////
	InfoData mNodeData;
	TextView txtStatus;
	//////////////////////////////////////////////////////////////////////////////
	private void startSendVideoPhase(){
		if(mthread_sendvideo==null || !mthread_sendvideo.isAlive()){
			mthread_sendvideo=null;
			mblnThreadStop=false;
			mthread_sendvideo=new Thread(mRunnable_sendvideo);
			mthread_sendvideo.start();
		}
	}
	/**
	 * Sets the stop flag, then interrupts until the thread has exited. An interrupt during its
	 * sleep is caught, and the loop then sees the flag and ends.
	 */
	private void stopSendVideoPhase(){
		mblnThreadStop = true;
		if(mthread_sendvideo!=null){
			while(mthread_sendvideo.isAlive()) mthread_sendvideo.interrupt();
		}
		mthread_sendvideo=null;
	}
	WakeLock mWakeLock=null;
	/**
	 * true creates and acquires a bright-screen wake lock that keeps the screen on after release
	 * for a short time; false releases the last one. It is called from onStart and onPause.
	 */
	private void setScreenLock(boolean islock){
		if(islock){
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
					PowerManager.ON_AFTER_RELEASE
					, "MyWakelockTag");
			mWakeLock.acquire();
		}else{
			if(mWakeLock!=null) mWakeLock.release();
		}
	}
}
