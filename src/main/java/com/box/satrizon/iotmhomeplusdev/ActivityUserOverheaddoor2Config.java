/*
 * Drives a control screen for one roller-door style device: up, pause and down buttons, a lock,
 * two relay toggles, sensor lights, arming for main_type 302, and an optional camera pane.
 * onCreate takes the device and node from the launching intent, onResume connects CSTBNetClient
 * with onRecv and onStatus, and onConnectComplete refreshes the device, queries its status and
 * starts video. Video plays directly through FFRTSP or HiCamera, or, when mintConnectMode is above
 * zero, through mRunnable_serverProc, which asks the box to relay the stream over a large-data
 * port into a local TCPBridge. Received packets update mDevice and its snapshot mDevice_org before
 * updateComponent redraws, and onPause tears down video, wake lock and connection.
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
import android.widget.ToggleButton;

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
import java.util.Iterator;

@SuppressLint("Wakelock")
public class ActivityUserOverheaddoor2Config extends Activity {
	/**
	 * Tag passed to LogCollect by the HiCamera connection messages in startHiCamVideo.
	 */
	public static final String TAG = "ActivityUserOverheaddoorConfig";
	/**
	 * Large-data port the relayed video and its control packets travel on; onLargeDataFail and
	 * onLargeDataRecv act only on traffic for this port.
	 */
	public static final int SERVER_VIDEO_PORT = 51501;
	public static final int SERVER_VIDEO_BRIDGR = 5999;
	/**
	 * States of mRunnable_serverProc. The start path runs S_GETCAMERA, S_SERVERCONNECT,
	 * S_SENDVIDEOSTART, which repeats until a reply to request 6 sets S_IDLE; the exit path runs
	 * S_SENDSTOP, S_SENDSTOPVIDEO (only with a camera), S_STOPLOCAL.
	 */
	public static final int S_IDLE = 0;
	public static final int S_GETCAMERA = 1;
	public static final int S_SERVERCONNECT = 2;
	public static final int S_SENDVIDEOSTART = 3;
	public static final int S_SENDSTOP = 4;
	public static final int S_SENDSTOPVIDEO = 5;
	public static final int S_STOPLOCAL = 6;
	
	/**
	 * From the CONNECT_MODE extra. 0 plays the camera URL directly; 1 and 2 go through the box
	 * relay, where 1 sends the camera address and 2 sends the app serial. Outgoing request_model
	 * maps 0 to 1, 1 to 2, anything else to 0.
	 */
	private int mintConnectMode;
	/**
	 * Set true by the first onStart. A later onStart that still finds it true returns -77 and
	 * finishes; onActivityResult clears it, so coming back from a child screen keeps this screen
	 * open.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Set only when S_STOPLOCAL finishes normally, after the stop requests were already sent;
	 * onPause then skips sending request 7 again.
	 */
	private boolean mblmIsNormalFinish_sproc;
	private DialogUtils mDialog;
	CSTBDeviceInfo mDevice;
	/**
	 * Last state confirmed by the device. Incoming packets are matched against its identity, and
	 * comparing a packet with it decides whether the view needs a redraw.
	 */
	CSTBDeviceInfo mDevice_org;
	/**
	 * Set when the setting screen returns an edited device so the next onConnectComplete keeps
	 * that device instead of overwriting it from the node list; that call clears it again.
	 */
	private boolean mblnIsSkipUpdateDev;
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * 0 is an offline mode: every send method returns early and a placeholder identity is used. 1,
	 * 2 and 3 pick the local, server or external user type in onCreate and device list in
	 * onConnectComplete.
	 */
	private int mintNodeKind;
	private Receive_Foreground mRecNotify;
	private CSTBLocalClient mLClient;
	/**
	 * FORCEMODE extra; the value 2 makes onResume call connect with an extra trailing argument of
	 * 1.
	 */
	private int mintIsNotifyIn;
	/**
	 * Only the value 1 keeps the setup icon visible and allows the video-source screen; any other
	 * value shows a rights toast instead.
	 */
	private byte mUserRight;
	private boolean mblnIsHiCamMode;
	/**
	 * When true this screen creates and owns its HiCamera; when false startHiCamVideo and
	 * releaseHiCamVideo use a shared unit from HiCamDataPack instead.
	 */
	private boolean mblnCamDirectLink = true;
	private String mstrUID;
	private String mstrUser;
	private String mstrPassword;
	private HiCamera mHiCamera;
	private HiCamDataPack.HiCamDataUnit mHiCameraU;
	/**
	 * Set by onIOSession on connect and by IO control 4097, cleared by IO control 4098 and
	 * releaseHiCamVideo; it keeps startLiveShow from being called twice.
	 */
	private boolean mblnIsStartLive;
	private boolean mblnIsCamConnect;
	private ViewGLMonitorExt himonitorMedia;
	/**
	 * True while himonitorMedia sits inside llayoutFrame, so the monitor view is added once and
	 * removed once.
	 */
	private boolean mblnIsAddMonitor;
	private boolean mblnIsSoundOn;
	/**
	 * True while push-to-talk is held; listening is paused during talk and resumed afterwards if
	 * mblnIsSoundOn is still set.
	 */
	private boolean mblnIsMic;
	private FFRTSP mFFGL;
	/**
	 * Set by onLargeDataFail. It makes S_STOPLOCAL show the media error dialog instead of
	 * finishing with RESULT_OK, and it makes onBackPressed skip the stop sequence.
	 */
	private boolean mblnIsError_sproc;
	/**
	 * True once the box answers request 6 and false after request 7 is answered; onBackPressed
	 * only runs the relay stop sequence while it is set.
	 */
	private boolean mblnIsRequestVideo;
	private FFGLRender mGLFRenderer;
	CSTBDeviceInfo mDevice_camera;
	private TCPBridge mTCPBridge;
	
	/**
	 * Set on the first back press in relay mode and by the media error dialog. In S_IDLE it starts
	 * the stop path; a second back press with it set leaves at once.
	 */
	private boolean mblnIsExitMode;
	/**
	 * Shared stop flag read by all three worker threads; each thread checks it between sleeps, so
	 * setting it ends them within one tick.
	 */
	private boolean mblnThreadStop;
	/**
	 * Tick counter of the add-video overlay thread. Every touch on the video area resets it to 0,
	 * which keeps the overlay visible for another full period.
	 */
	private volatile int mintThreadCount;

	private int oldOrientation = -1;
	/**
	 * Bitwise AND of roller_armsensors and roller_status: nonzero means a sensor selected for
	 * arming is currently triggered, which blocks arming and turns the disarmed icon yellow.
	 */
	private byte mbGuardSt;
	
	ImageView imgSound;
	ImageView imgTalk;
	ImageView imgAddV;
	ImageView imgAddVideo;

	ImageView imgUp;
	ImageView imgUpLand;
	ImageView imgPause;
	ImageView imgPauseLand;
	ImageView imgDown;
	ImageView imgDownLand;
	ToggleButton tbtnLock;

	TextView txtName;
	TextView txtSW;
	TextView txtSW2;
	ToggleButton tbtnSW;
	ToggleButton tbtnSW2;
	TextView txtSensor1;
	TextView txtSensor2;
	TextView txtSensor3;
	ImageView imgSensor1;
	ImageView imgSensor2;
	ImageView imgSensor3;
	
	LinearLayout llayoutGuard;
	TextView txtGuard;
	ImageView imgGuard;
	LinearLayout llayoutVideoTools;
	RelativeLayout rlayoutVideoTop;

	ToggleButton tbtnSWLand;
	ToggleButton tbtnSW2Land;
	RelativeLayout rlayoutTitle;
	RelativeLayout rlayoutName;
	LinearLayout llayoutCtrlLand;
	LinearLayout llayoutIntraTool;
	LinearLayout llayoutBottomTool;
	LinearLayout llayoutFrame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // All inputs come from the launching intent; the HICAM_* strings are read only in HiCam
        // mode and later passed to startHiCamVideo.
        mintIsNotifyIn = getIntent().getIntExtra("FORCEMODE", 0);
        mblnIsHiCamMode = getIntent().getBooleanExtra("HICAM_MODE", false);
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        mDevice_camera = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE_CAMERA");
        mintConnectMode = getIntent().getIntExtra("CONNECT_MODE", 0);
        
        if (mblnIsHiCamMode) {
        	mstrUID = getIntent().getStringExtra("HICAM_UID");
        	mstrUser = getIntent().getStringExtra("HICAM_USER");
        	mstrPassword = getIntent().getStringExtra("HICAM_PASSWORD");
        }
        
        // Fallbacks let the screen open without extras: an empty node and a device of type 302, as
        // used by the offline mode with mintNodeKind 0.
        if (mNodeData == null) mNodeData = new CSTBNetServiceMember.InfoData();
        if (mDevice == null) mDevice = new CSTBDeviceInfo((short) 302);
        // Snapshot taken before any user edit so packet matching and compare have a baseline from
        // the start.
        mDevice_org = mDevice.copy();
        // roller_enable_slidingdoor picks the layout: 1 loads the horizontal variant, and 2 hides
        // the up and down buttons a few lines below so only pause remains.
        if (mDevice.devRS.roller_enable_slidingdoor == 1)
        	setContentView(R.layout.activity_user_overheaddoor2_config_horizontal);
        else
        	setContentView(R.layout.activity_user_overheaddoor2_config);
        // Paired with uninit in onDestroy; in HiCam mode the pack holds the shared camera units
        // and the target camera reference.
        if (mblnIsHiCamMode)
        	HiCamDataPack.getInstance().init();

        mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this, mDevice);
		mLClient = new CSTBLocalClient(this.getApplicationContext());
		if (mDevice.main_type == 302) {
			mRecNotify.setShortNotifyIfMask(true);
		}
		
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_overheaddoor_config);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_overheaddoor_config);
        ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_overheaddoor_config);
        ImageView imgHistory = (ImageView) findViewById(R.id.imgHistory_user_overheaddoor_config);
        rlayoutVideoTop = (RelativeLayout) findViewById(R.id.rlayoutVideoTop_user_overheaddoor_config);
        llayoutFrame = (LinearLayout) findViewById(R.id.llayoutVideo_user_overheaddoor_config);
        imgUp = (ImageView) findViewById(R.id.imgUp_user_overheaddoor_config);
        imgPause = (ImageView) findViewById(R.id.imgPause_user_overheaddoor_config);
        imgDown = (ImageView) findViewById(R.id.imgDown_user_overheaddoor_config);
        imgAddVideo = (ImageView) findViewById(R.id.imgAddVideo_user_overheaddoor_config);
        
        txtName = (TextView) findViewById(R.id.txtName_user_overheaddoor_config);
        txtSW = (TextView) findViewById(R.id.txtSW_user_overheaddoor_config);
        txtSW2 = (TextView) findViewById(R.id.txtSW2_user_overheaddoor_config);
        tbtnLock = (ToggleButton) findViewById(R.id.togglebtnLock_user_overheaddoor_config);
        tbtnSW = (ToggleButton) findViewById(R.id.togglebtnSW_user_overheaddoor_config);
        tbtnSW2 = (ToggleButton) findViewById(R.id.togglebtnSW2_user_overheaddoor_config);
        
        txtSensor1 = (TextView) findViewById(R.id.txtSensor1_user_overheaddoor_config);
        txtSensor2 = (TextView) findViewById(R.id.txtSensor2_user_overheaddoor_config);
        txtSensor3 = (TextView) findViewById(R.id.txtSensor3_user_overheaddoor_config);
        imgSensor1 = (ImageView) findViewById(R.id.imgSensorlight1_user_overheaddoor_config);
        imgSensor2 = (ImageView) findViewById(R.id.imgSensorlight2_user_overheaddoor_config);
        imgSensor3 = (ImageView) findViewById(R.id.imgSensorlight3_user_overheaddoor_config);

        llayoutGuard = (LinearLayout) findViewById(R.id.llayoutGuard_user_overheaddoor_config);
        txtGuard = (TextView) findViewById(R.id.txtGuard_user_overheaddoor_config);
        imgGuard = (ImageView) findViewById(R.id.imgGuard_user_overheaddoor_config);
        
        llayoutVideoTools = (LinearLayout) findViewById(R.id.llayoutVideoTools_user_overheaddoor_config);
        imgSound = (ImageView) findViewById(R.id.imgSound_user_overheaddoor_config);
        imgTalk = (ImageView) findViewById(R.id.imgTalk_user_overheaddoor_config);
        imgAddV = (ImageView) findViewById(R.id.imgAddV_user_overheaddoor_config);

        imgUpLand = (ImageView) findViewById(R.id.imgUpLand_user_overheaddoor_config);
        imgPauseLand = (ImageView) findViewById(R.id.imgPauseLand_user_overheaddoor_config);
        imgDownLand = (ImageView) findViewById(R.id.imgDownLand_user_overheaddoor_config);
        tbtnSWLand = (ToggleButton) findViewById(R.id.togglebtnSWLand_user_overheaddoor_config);
        tbtnSW2Land = (ToggleButton) findViewById(R.id.togglebtnSW2Land_user_overheaddoor_config);
        rlayoutTitle = (RelativeLayout) findViewById(R.id.rlayoutTitle_user_overheaddoor_config);
        rlayoutName = (RelativeLayout) findViewById(R.id.rlayoutName_user_overheaddoor_config);
        llayoutCtrlLand = (LinearLayout) findViewById(R.id.llayoutCtrlLand_user_overheaddoor_config);
        llayoutIntraTool = (LinearLayout) findViewById(R.id.llayoutIntraTool_user_overheaddoor_config);
        llayoutBottomTool = (LinearLayout) findViewById(R.id.llayoutBottomTool_user_overheaddoor_config);
        
        mblnIsSkipUpdateDev = false;
        mblnNeedReturnToMainPage = false;
        mbGuardSt = 0;
        
        if (mDevice.devRS.roller_enable_slidingdoor == 2) {
        	imgUp.setVisibility(View.INVISIBLE);
        	imgDown.setVisibility(View.INVISIBLE);
        }
        
        // User right comes from the node field matching the connection kind; an unknown kind
        // leaves it at 0, which hides the setup icon.
        if (mintNodeKind != 0) {
	        mUserRight = 0;
	        switch (mintNodeKind) {
	        case 1: //Local
	        	mUserRight = mNodeData.localUserType;
	        	break;
	        case 2: //Server
	        	mUserRight = mNodeData.serverUserType;
	        	break;
	        case 3: //External
	        	mUserRight = mNodeData.externalUserType;
	        	break;
	        }
	        if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth) //DEBUG
	        	mUserRight = 1;
	        if (mUserRight != 1) {
	        	imgSetup.setVisibility(View.INVISIBLE);
	        }
        }
        else {
        	mUserRight = 1;
        }
        
        mblnIsAddMonitor = false;
        mblnIsStartLive = false;
        mblnIsCamConnect = false;
        mblnIsSoundOn = false;
        mblnIsMic = false;
        
        mbGuardSt = 0;
        // Offline mode gets a fixed placeholder identity and name so the view can be drawn without
        // a connection.
        if (mintNodeKind == 0) {
        	mDevice.box_mac = 0x4DL;
        	mDevice.mac = 0x4DL;
        	mDevice.main_type = 302;
        	txtName.setText("鐵捲門1號");
        }

        // updateComponent draws values first; the switch below then hides rows per model. 29 hides
        // sensors 1 and 2 and relay 2; 305 hides sensors 1 and 2 and both relays; 308 and 324 hide
        // sensor 1 and relay 2; 317 hides sensor 1 and both relays. Only the default case, which
        // includes 302, keeps the arming row.
        updateComponent();
        if (mDevice.main_type == 302)
        	updateComponent_guard();
    	switch(mDevice.main_type) {
		case 29:
			txtSensor1.setVisibility(View.GONE);
			imgSensor1.setVisibility(View.GONE);
			txtSensor2.setVisibility(View.GONE);
			imgSensor2.setVisibility(View.GONE);
			txtSW2.setVisibility(View.GONE);
			tbtnSW2.setVisibility(View.GONE);
			llayoutGuard.setVisibility(View.GONE);
			break;
		case 305:
			txtSensor1.setVisibility(View.GONE);
			imgSensor1.setVisibility(View.GONE);
			txtSensor2.setVisibility(View.GONE);
			imgSensor2.setVisibility(View.GONE);
			txtSW.setVisibility(View.GONE);
			tbtnSW.setVisibility(View.GONE);
			txtSW2.setVisibility(View.GONE);
			tbtnSW2.setVisibility(View.GONE);
			llayoutGuard.setVisibility(View.GONE);
			break;
		case 308:
		case 324:
			txtSensor1.setVisibility(View.GONE);
			imgSensor1.setVisibility(View.GONE);
			txtSW2.setVisibility(View.GONE);
			tbtnSW2.setVisibility(View.GONE);
			llayoutGuard.setVisibility(View.GONE);
			break;
		case 317:
			txtSensor1.setVisibility(View.GONE);
			imgSensor1.setVisibility(View.GONE);
			txtSW.setVisibility(View.GONE);
			tbtnSW.setVisibility(View.GONE);
			txtSW2.setVisibility(View.GONE);
			tbtnSW2.setVisibility(View.GONE);
			llayoutGuard.setVisibility(View.GONE);
			break;
		default:
			break;
		}
        
        // Every control shares onClick, which switches on the view id. Portrait and landscape
        // twins share cases so either copy sends the same command.
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(onClick);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(onClick);
        imgHistory.setClickable(true);
        imgHistory.setOnClickListener(onClick);
        tbtnLock.setClickable(true);
        tbtnLock.setOnClickListener(onClick);
        imgUp.setClickable(true);
        imgUp.setOnClickListener(onClick);
        imgPause.setClickable(true);
        imgPause.setOnClickListener(onClick);
        imgDown.setClickable(true);
        imgDown.setOnClickListener(onClick);
        tbtnSW.setClickable(true);
        tbtnSW.setOnClickListener(onClick);
        tbtnSW2.setClickable(true);
        tbtnSW2.setOnClickListener(onClick);
        imgUpLand.setClickable(true);
        imgUpLand.setOnClickListener(onClick);
        imgPauseLand.setClickable(true);
        imgPauseLand.setOnClickListener(onClick);
        imgDownLand.setClickable(true);
        imgDownLand.setOnClickListener(onClick);
        tbtnSWLand.setClickable(true);
        tbtnSWLand.setOnClickListener(onClick);
        tbtnSW2Land.setClickable(true);
        tbtnSW2Land.setOnClickListener(onClick);

        // Arming is only wired for main_type 302, matching the models whose switch case above
        // keeps llayoutGuard visible.
        if (mDevice.main_type == 302) {
        	imgGuard.setClickable(true);
        	imgGuard.setOnClickListener(onClick);
        }
        
        imgSound.setClickable(true);
        imgSound.setOnClickListener(onClick);
        imgTalk.setClickable(true);
        imgTalk.setOnClickListener(onClick);
        // imgTalk gets a touch listener as well as a click listener: press starts talking and
        // release stops it, and the click handler repeats the release logic.
        imgTalk.setOnTouchListener(onTouch);
        imgAddV.setClickable(true);
        imgAddV.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.imgBack_user_overheaddoor_config:
				onBackPressed();
				break;
			case R.id.imgHome_user_overheaddoor_config:
				// -77 means go back to the main page: onActivityResult on the caller side treats
				// any result at or below -77 as a request to pass it on and finish, so a stack of
				// screens unwinds.
				setResult(-77);
				finish();
				break;
			case R.id.imgSetup_user_overheaddoor_config:
				Intent it = new Intent(ActivityUserOverheaddoor2Config.this, ActivityUserOverheaddoor2Setting.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				// Request code 62 is shared by setting and history; onActivityResult reads a
				// DEVICE extra back only for RESULT_OK and may finish on NEED_FINISH.
				startActivityForResult(it, 62);
				break;
			case R.id.imgHistory_user_overheaddoor_config:
				Intent it2 = new Intent(ActivityUserOverheaddoor2Config.this, ActivityUserOverheaddoor2History.class);
				it2.putExtra("DEVICE", mDevice);
				it2.putExtra("NODE", mNodeData);
				it2.putExtra("KIND", mintNodeKind);
				startActivityForResult(it2, 62);
				break;

			// Sound toggling only applies in HiCam mode; the icon and flag change even if no
			// camera exists yet, so a later talk release knows whether to resume listening.
			case R.id.imgSound_user_overheaddoor_config:
				if (mblnIsHiCamMode) {
					if (!mblnIsSoundOn) {
						imgSound.setImageResource(R.drawable.img_camhi_small_speaker_on);
						mblnIsSoundOn = true;
						if (mHiCamera != null)
							mHiCamera.startListening();
					}
					else {
						imgSound.setImageResource(R.drawable.img_camhi_small_speaker_off);
						mblnIsSoundOn = false;
						if (mHiCamera != null)
							mHiCamera.stopListening();
					}
				}
				break;
			case R.id.imgTalk_user_overheaddoor_config:
				if (mblnIsHiCamMode) {
					// A click on imgTalk arrives after ACTION_UP; because mblnIsMic is already
					// false at that point this block only resets the icon.
					imgTalk.setImageResource(R.drawable.img_camhi_small_talk_off);
					if (mHiCamera != null) {
						if (mblnIsMic) {
							mblnIsMic = false;
							mHiCamera.stopTalk();
							if (mblnIsSoundOn)
								mHiCamera.startListening();
						}
					}
				}
				break;
			case R.id.imgAddV_user_overheaddoor_config:
				String strSSIDName = CommonUtils.getApName(getApplicationContext());
				// The video-source screen needs kind 0 or 1 and a Wi-Fi access point whose name
				// starts with SK-, then user right 1; kinds 2 and 3 are always refused with the
				// same toast.
				if (mintNodeKind == 2 || mintNodeKind == 3 || !strSSIDName.startsWith("SK-"))
					Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT).show();
				else {
					if (mUserRight != 1)
						Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_rightLimit), Toast.LENGTH_SHORT).show();
					else {
						it = new Intent(ActivityUserOverheaddoor2Config.this, ActivityUserOverheaddoor2SetVideoSrc.class);
						it.putExtra("DEVICE", mDevice);
						it.putExtra("NODE", mNodeData);
						it.putExtra("KIND", mintNodeKind);
						startActivityForResult(it, 63);
					}
				}
				break;

			case R.id.togglebtnLock_user_overheaddoor_config:
				// The lock state is written into mDevice first so updateComponent can disable the
				// motion buttons at once. Model 29 sends a setting packet with enable flag 2048;
				// other models send action type 64 with the lock value.
				if (tbtnLock.isChecked())
					mDevice.devRS.roller_lock = 1;
				else
					mDevice.devRS.roller_lock = 0;
				if (mDevice.main_type == 29)
					sendSetOverdoorOrgCommand((short) 2048, mDevice.devRS.roller_lock);
				else
					sendSetOverdoor2Command(mDevice, (short) 64, mDevice.devRS.roller_lock);
				updateComponent();
				break;
			case R.id.imgUpLand_user_overheaddoor_config:
			case R.id.imgUp_user_overheaddoor_config:
				// Model 29 uses the setting packet with enable flag 32 and action 1 for up, 0 for
				// pause and 2 for down; other models send action types 1, 4 and 2 with value 1.
				if (mDevice.main_type == 29)
					sendSetOverdoorOrgCommand((short) 32, (byte) 1);
				else
					sendSetOverdoor2Command(mDevice, (short) 1);
				break;
			case R.id.imgPauseLand_user_overheaddoor_config:
			case R.id.imgPause_user_overheaddoor_config:
				if (mDevice.main_type == 29)
					sendSetOverdoorOrgCommand((short) 32, (byte) 0);
				else
					sendSetOverdoor2Command(mDevice, (short) 4);
				
				// Sliding mode 2 only. With a nonzero roller_restory_time_stop, pause is greyed
				// out for that many seconds; the & 0xFF reads the byte unsigned, so a stored -56
				// waits 200 seconds and 5 waits 5 seconds.
				if (mDevice.devRS.roller_enable_slidingdoor == 2) {
					if (mDevice.devRS.roller_restory_time_stop != 0) {
						imgPause.setEnabled(false);
						imgPauseLand.setEnabled(false);
						int intWaitSec = (mDevice.devRS.roller_restory_time_stop & 0xFF) * 1000;
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Pause is re-enabled only if the door is not locked at that
								// moment, so a lock set during the wait keeps it disabled.
								if (mDevice.devRS.roller_lock == 0) {
									imgPause.setEnabled(true);
									imgPauseLand.setEnabled(true);
								}
							}
						}, intWaitSec);
					}
					else {
						// With no timed stop, pause acts as a toggle shown through bit 4 of
						// roller_sw_status: the bit is flipped locally, the pressed icon updated,
						// and a 6-second loading logo waits for the device to confirm.
						boolean blnSW03;
				    	blnSW03 = (mDevice.devRS.roller_sw_status & 4) > 0;
			
				    	if (blnSW03)
				    		mDevice.devRS.roller_sw_status &= ~4;
				    	else
				    		mDevice.devRS.roller_sw_status |= 4;
				    	updateComponent();
				    	mDialog.setOnTimeOutListener(onDialogTimeout_updateSW);
				    	mDialog.showLoadingLogo(6000);
					}
		    	}
				break;
			case R.id.imgDownLand_user_overheaddoor_config:
			case R.id.imgDown_user_overheaddoor_config:
				if (mDevice.main_type == 29)
					sendSetOverdoorOrgCommand((short) 32, (byte) 2);
				else
					sendSetOverdoor2Command(mDevice, (short) 2);
				break;
			case R.id.togglebtnSW_user_overheaddoor_config:
			case R.id.togglebtnSWLand_user_overheaddoor_config:
				// For model 29 the toggle writes the whole roller_sw_status as 1 or 0, mirrors the
				// other orientation's toggle, then stores the plain value in mDevice_org before
				// ORing in 0x10 for the packet. Example: switching on leaves the snapshot at 1 and
				// sends 0x11.
				if (mDevice.main_type == 29) {
					if (v.getId() == R.id.togglebtnSW_user_overheaddoor_config) {
						if (tbtnSW.isChecked()) {
							mDevice.devRS.roller_sw_status = 1;
							tbtnSWLand.setChecked(true);
						}
						else {
							mDevice.devRS.roller_sw_status = 0;
							tbtnSWLand.setChecked(false);
						}
					}
					else {
						if (tbtnSWLand.isChecked()) {
							mDevice.devRS.roller_sw_status = 1;
							tbtnSW.setChecked(true);
						}
						else {
							mDevice.devRS.roller_sw_status = 0;
							tbtnSW.setChecked(false);
						}
					}
					mDevice_org.devRS.roller_sw_status = mDevice.devRS.roller_sw_status;
					mDevice.devRS.roller_sw_status |= 0x10;
					// Sent through sendData without node arguments, unlike the send helpers
					// further down, with command type 29 and enable flag 64.
					CSTBCore icmd = new CSTBCore();
					icmd.command_type = 29;
					CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
					mDevice.exportPKG(idev);
					idev.enable_flag = 64;
					icmd.data = idev.PkgToByte256();
					icmd.data_size = -26;
					CSTBNetClient mClient = CSTBNetClient.getInstance();
					mClient.sendData(icmd.toByteArray());
				}
				else {
					// Other models send action type 8 with value 1 or 0 in a DeviceActionWithUser
					// packet; user_name is the client phone number cut or zero-padded to 20 bytes.
					short sw_value;
					if (v.getId() == R.id.togglebtnSW_user_overheaddoor_config) {
						if (tbtnSW.isChecked()) {
							sw_value = 1;
							tbtnSWLand.setChecked(true);
						}
						else {
							sw_value = 0;
							tbtnSWLand.setChecked(false);
						}
					}
					else {
						if (tbtnSWLand.isChecked()) {
							sw_value = 1;
							tbtnSW.setChecked(true);
						}
						else {
							sw_value = 0;
							tbtnSW.setChecked(false);
						}
					}
                    CSTBCore icmd = new CSTBCore();
                    icmd.interface_type = 4;
                    icmd.command_type = 21;
                    CSTBCore.DeviceActionWithUser idev = new CSTBCore.DeviceActionWithUser();
                    mDevice.exportPKG(idev.device);
                    idev.action_type = 8;
                    idev.action_value = sw_value;
                    idev.user_name = Arrays.copyOf(mLClient.getClientPhoneNumber().getBytes(), 20);
                    icmd.data = idev.PkgToByte256();
                    icmd.data_size = 43;
                    CSTBNetClient mClient = CSTBNetClient.getInstance();
                    mClient.sendData(icmd.toByteArray());
				}
		    	// Both branches end with a 6-second loading logo; a type 66 packet for this device
		    	// ends it early in onRecv, otherwise onDialogTimeout_updateSW redraws from
		    	// mDevice.
		    	mDialog.setOnTimeOutListener(onDialogTimeout_updateSW);
		    	mDialog.showLoadingLogo(6000);
                break;
            case R.id.togglebtnSW2_user_overheaddoor_config:
            case R.id.togglebtnSW2Land_user_overheaddoor_config:
                // Same scheme as the first relay, with value 2 and flag 0x20 for model 29
                // (switching on sends 0x22) and action type 16 for other models.
                if (mDevice.main_type == 29) {
                    if (v.getId() == R.id.togglebtnSW2_user_overheaddoor_config) {
                        if (tbtnSW2.isChecked()) {
                            mDevice.devRS.roller_sw_status = 2;
                            tbtnSW2Land.setChecked(true);
                        }
                        else {
                        	mDevice.devRS.roller_sw_status = 0;
                            tbtnSW2Land.setChecked(false);
                        }
                    }
                    else {
                        if (tbtnSW2Land.isChecked()) {
                        	mDevice.devRS.roller_sw_status = 2;
                            tbtnSW2.setChecked(true);
                        }
                        else {
                        	mDevice.devRS.roller_sw_status = 0;
                            tbtnSW2.setChecked(false);
                        }
                    }
                    mDevice_org.devRS.roller_sw_status = mDevice.devRS.roller_sw_status;
                    mDevice.devRS.roller_sw_status |= 0x20;
                    CSTBCore icmd = new CSTBCore();
                    icmd.command_type = 29;
                    CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
                    mDevice.exportPKG(idev);
                    idev.enable_flag = 64;
                    icmd.data = idev.PkgToByte256();
                    icmd.data_size = -26;
                    CSTBNetClient mClient = CSTBNetClient.getInstance();
                    mClient.sendData(icmd.toByteArray());
                }
                else {
                    short sw_value;
                    if (v.getId() == R.id.togglebtnSW2_user_overheaddoor_config) {
                        if (tbtnSW2.isChecked()) {
                            sw_value = 1;
                            tbtnSW2Land.setChecked(true);
                        }
                        else {
                            sw_value = 0;
                            tbtnSW2Land.setChecked(false);
                        }
                    }
                    else {
                        if (tbtnSW2Land.isChecked()) {
                            sw_value = 1;
                            tbtnSW2.setChecked(true);
                        }
                        else {
                            sw_value = 0;
                            tbtnSW2.setChecked(false);
                        }
                    }
                    CSTBCore icmd = new CSTBCore();
                    icmd.interface_type = 4;
                    icmd.command_type = 21;
                    CSTBCore.DeviceActionWithUser idev = new CSTBCore.DeviceActionWithUser();
                    mDevice.exportPKG(idev.device);
                    idev.action_type = 16;
                    idev.action_value = sw_value;
                    idev.user_name = Arrays.copyOf(mLClient.getClientPhoneNumber().getBytes(), 20);
                    icmd.data = idev.PkgToByte256();
                    icmd.data_size = 43;
                    CSTBNetClient mClient = CSTBNetClient.getInstance();
                    mClient.sendData(icmd.toByteArray());
                }
                mDialog.setOnTimeOutListener(onDialogTimeout_updateSW);
                mDialog.showLoadingLogo(6000);
                break;
            case R.id.imgGuard_user_overheaddoor_config:
				// Disarming sends action type 128 with 0 and updates the local flag and icon right
				// away, before any reply.
				if (mDevice.devRS.roller_armstatus != 0) {
					sendSetOverdoor2Command(mDevice, (short) 128, (short) 0);
					mDevice.devRS.roller_armstatus = 0;
					updateComponent_guard();
				}
				else {
					// Arming is refused when no sensor is selected or a selected one is triggered.
					// Example: armsensors 5 and status 4 give mbGuardSt 4, so the alert names
					// sensor 3. Sensors are checked in order 1, 2, 3 and only the first hit is
					// named.
					mbGuardSt = (byte) (mDevice.devRS.roller_armsensors & mDevice.devRS.roller_status);
					if (mDevice.devRS.roller_armsensors == 0 || mbGuardSt != 0) {
						String strAlert = "佈防失敗:";
						if (mDevice.devRS.roller_armsensors == 0)
							strAlert += "沒有加入任何感測器";
						else if ((mbGuardSt & 1) != 0)
							strAlert += mDevice.devRS.roller_sensor1_name + "警示";
						else if ((mbGuardSt & 2) != 0)
							strAlert += mDevice.devRS.roller_sensor2_name + "警示";
						else if ((mbGuardSt & 4) != 0)
							strAlert += mDevice.devRS.roller_sensor3_name + "警示";
						mDialog.setOnClickListener_Negative(onDialogClick_nothing);
						mDialog.setOnClickListener_Neutral(null);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), strAlert);
		            	// Leaves the switch here so the refused case shows only the alert and no
		            	// loading logo.
		            	break;
					}
					else {
						// Arming sends action type 128 with value 1; both paths then share the
						// 6-second loading logo below.
						sendSetOverdoor2Command(mDevice, (short) 128, (short) 1);
						mDevice.devRS.roller_armstatus = 1;
						updateComponent_guard();
					}
				}
		    	mDialog.setOnTimeOutListener(onDialogTimeout_updateSW);
		    	mDialog.showLoadingLogo(6000);
				break;
			}
		}
	};

	View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			switch(v.getId()) {
			case R.id.rlayoutVideoTop_user_overheaddoor_config:
				// Only in portrait does a long press on the video area open the video-source
				// screen, under the same SSID, kind and right checks as imgAddV.
				if (getIsHandset()) {
					String strSSIDName = CommonUtils.getApName(getApplicationContext());
					if (mintNodeKind == 2 || mintNodeKind == 3 || !strSSIDName.startsWith("SK-"))
						Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT).show();
					else {
						if (mUserRight != 1)
							Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_rightLimit), Toast.LENGTH_SHORT).show();
						else {
							Intent it = new Intent(ActivityUserOverheaddoor2Config.this, ActivityUserOverheaddoor2SetVideoSrc.class);
							it.putExtra("DEVICE", mDevice);
							it.putExtra("NODE", mNodeData);
							it.putExtra("KIND", mintNodeKind);
							startActivityForResult(it, 63);
						}
					}
				}
				break;
			}
			// Returning false reports the long press as not consumed.
			return false;
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
            int vid = v.getId();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	switch(vid) {
            	case R.id.rlayoutVideoTop_user_overheaddoor_config:
            		// A press on the video area in portrait shows the add-video overlay. If its
            		// thread is still running the counter is only reset, extending the display;
            		// otherwise a fresh thread starts with the stop flag cleared.
            		if (getIsHandset()) {
						if (mthread_showAddVideo != null && mthread_showAddVideo.isAlive())
						{
							mintThreadCount = 0;
						}
						else
						{
							mintThreadCount = 0;
							mblnThreadStop = false;
		            		mthread_showAddVideo = new Thread(mRunnable_showAddVideo);
		            		mthread_showAddVideo.start();
						}
					}
				    break;
				case R.id.imgTalk_user_overheaddoor_config:
				    if (mblnIsHiCamMode) {
				    	imgTalk.setImageResource(R.drawable.img_camhi_small_talk_on);
						if (mHiCamera != null) {
							// Talk starts once per press: listening is stopped first when it was
							// on, and ACTION_UP reverses both steps.
							if (!mblnIsMic) {
								mblnIsMic = true;
								if (mblnIsSoundOn)
									mHiCamera.stopListening();
								mHiCamera.startTalk();
							}
						}
				    }
					break;
            	}
				break;
			case MotionEvent.ACTION_UP:
            	switch(vid) {
				case R.id.imgTalk_user_overheaddoor_config:
				    if (mblnIsHiCamMode) {
				    	imgTalk.setImageResource(R.drawable.img_camhi_small_talk_off);
						if (mHiCamera != null) {
							if (mblnIsMic) {
								mblnIsMic = false;
								mHiCamera.stopTalk();
								if (mblnIsSoundOn)
									mHiCamera.startListening();
							}
						}
				    }
					break;
            	}
				break;
            }
			// Returning false lets the click listener fire after the touch, which is why onClick
			// repeats the talk-release handling.
			return false;
		}
	};
	
	FFGLRender.OnRenderStatusListener onRenderStatus = new FFGLRender.OnRenderStatusListener() {
		@Override
		public void onStart() {
		}
		
		@Override
		public void onExceptionFinish(int ErrorCode) {
			// When the renderer ends with an error, the bridge is told to accept a connection
			// again so a new player connection can reach it.
			if (mTCPBridge != null)
				mTCPBridge.setNeedAccept();
		}
		
		@Override
		public void onCaptureFinish(Bitmap bmpCapture) {
		}
	};
	
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, ActivityUserOverheaddoor2Config.this.getString(R.string.dialog_title_message), ActivityUserOverheaddoor2Config.this.getString(R.string.dialog_content_timeout));
		}
	};

	DialogUtils.OnDialogTimeOut onDialogTimeout_updateSW = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			// Timeout for the 6-second command loading logo: redraws from mDevice, which may still
			// hold the locally toggled values. onRecv also compares against this listener to tell
			// a command wait from other loading logos.
			updateComponent();
			if (mDevice.main_type == 302)
				updateComponent_guard();
		}
	};

	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};

    /**
     * Empty handler so the refusal alert closes without any further action.
     */
    DialogInterface.OnClickListener onDialogClick_nothing =  new DialogInterface.OnClickListener() {
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    		//截斷事件
    	}
    };
    
	DialogInterface.OnClickListener onDialogClickMediaErr = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Stops the video and all workers but keeps the screen open; exit mode is set so a
			// later back press leaves without a new stop sequence.
			mblnIsExitMode = true;
    		releaseVideo();
    		mblnThreadStop = true;
    		if (mthread_serverProc != null)
    		if (mthread_serverProc.isAlive()) {
    			mthread_serverProc.interrupt();
   			}
    		if (mthread_showAddVideo != null)
    		if (mthread_showAddVideo.isAlive()) {
    			mthread_showAddVideo.interrupt();
   			}
		}
	};
	
	ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
		@Override
		public void receiveSessionState(HiCamera camera, int status) {
			switch (status) {
			case 4:
				// Status 4 marks the camera connected and starts the live view once; statuses -8
				// and 3 clear the connection and post message 7 for the media error dialog.
				if (mblnCamDirectLink) {
					mblnIsCamConnect = true;
					if (!mblnIsStartLive) {
						mHiCamera.startLiveShow(1, himonitorMedia);
						mblnIsStartLive = true;
					}
				}
				break;
			case -8:
				mblnIsCamConnect = false;
				mHandler.sendEmptyMessage(7);
				break;
			case 3:
				mblnIsCamConnect = false;
				mHandler.sendEmptyMessage(7);
				break;
			}
		}

		@Override
		public void receiveIOCtrlData(HiCamera camera, int commandType, byte[] data, int status) {
			switch (commandType) {
			// IO control replies 4097 and 4098 set and clear the live flag, keeping it in step
			// with the camera.
			case 4097:
				mblnIsStartLive = true;
				break;
			case 4098:
				mblnIsStartLive = false;
				break;
			}
		}
	};
	
	private Thread mthread_showAddVideo;
	Runnable mRunnable_showAddVideo = new Runnable() {
		@Override
		public void run() {
			// Polls every 65 ms and ends once the counter passes 45, which takes 47 sleeps, about
			// 3 seconds. An interrupt during sleep is swallowed and clears the flag, so the loop
			// actually ends through the counter or mblnThreadStop.
			int intCountLimit = 45;	//隱藏時間(3秒)
			long sleepTime = 65;
			mHandler.sendEmptyMessage(0);
			while(true)
			{
				if (Thread.interrupted()) break;
				if (mblnThreadStop ) break;
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
				}
				if (mblnThreadStop) break;
				if (mintThreadCount > intCountLimit) {
					mintThreadCount = 0;
					break;
				}
				mintThreadCount++;
			}
			// Message 1 is sent on every exit path, so the overlay is always hidden when the
			// thread ends.
			mHandler.sendEmptyMessage(1);
		}
	};

	private Thread mthread_serverProc;
	private volatile int mintState_sproc;
	private volatile int mintThreadCount_sproc;
	Runnable mRunnable_serverProc = new Runnable() {
		@Override
		public void run() {
			// Ticks every 50 ms. intTryCount sets how long S_SENDVIDEOSTART waits before repeating
			// request 6.
			int intTryCount = 70;
			long sleepTime = 50;
			while (true) {
				if (Thread.interrupted()) break;
				if (mblnThreadStop) break;
				switch(mintState_sproc) {
				case S_IDLE:
					// Idle until exit mode is set; the exit path then runs even though no video
					// request is pending.
					if (mblnIsExitMode) {
						mintState_sproc = S_SENDSTOP;
						mintThreadCount_sproc = 0;
					}
					break;
				case S_GETCAMERA:
					if (mDevice_camera != null) {
						mintState_sproc = S_SERVERCONNECT;
						mintThreadCount_sproc = 0;
					}
					else
						mintState_sproc = S_IDLE;
					break;
				case S_SERVERCONNECT:
					mintState_sproc = S_SENDVIDEOSTART;
					mintThreadCount_sproc = 0;
					break;
				case S_SENDVIDEOSTART:
					if (mDevice_camera != null) {
						// Request 6 is sent when the counter is 0; the next ticks count up to 71,
						// then the counter resets and the request goes out again, so it repeats
						// every 72 ticks, about 3.6 seconds, until onRecv sets S_IDLE.
						if (mintThreadCount_sproc > 0) {
							if (mintThreadCount_sproc > intTryCount) {
								mintThreadCount_sproc = 0;
								break;
							}
							mintThreadCount_sproc++;
							break;
						}
						mintThreadCount_sproc++;
						CSTBCore icmd = new CSTBCore();
						icmd.command_type = 96;
						CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest();
						idev.identify.box_mac = mDevice_camera.box_mac;
						idev.identify.kit_mac = mDevice_camera.mac;
						idev.identify.device_id = mDevice_camera.device_id;
						idev.identify.device_type = mDevice_camera.main_type;
						idev.request = 6;
						// The phone's local IP is cut or zero-padded to 24 bytes as from_address.
						idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserOverheaddoor2Config.this).getBytes(), 24);
						if (mintConnectMode == 0)
							idev.request_model = 1;
						else if (mintConnectMode == 1)
							idev.request_model = 2;
						else
							idev.request_model = 0;
						icmd.data = idev.PkgToByte256();
						icmd.data_size = 45;
						CSTBNetClient mClient = CSTBNetClient.getInstance();
						mClient.sendData(icmd.toByteArray());
					}
					else {
						mintState_sproc = S_IDLE;
						mintThreadCount_sproc = 0;
					}
					break;
				case S_SENDSTOP:
					// The player is released before the stop requests go out; releaseVideo posts
					// its view removal to the UI thread because this runs on the worker thread.
					releaseVideo();
					if (mDevice_camera != null) {
						mintState_sproc = S_SENDSTOPVIDEO;
						mintThreadCount_sproc = 0;
					}
					else {
						mintState_sproc = S_STOPLOCAL;
						mintThreadCount_sproc = 0;
					}
					break;
				case S_SENDSTOPVIDEO:
					if (mDevice_camera != null) {
						CSTBCore icmd = new CSTBCore();
						CSTBNetClient mClient = CSTBNetClient.getInstance();
						icmd.command_type = 96;
						CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest();
						idev.identify.box_mac = mDevice_camera.box_mac;
						idev.identify.kit_mac = mDevice_camera.mac;
						idev.identify.device_id = mDevice_camera.device_id;
						idev.identify.device_type = mDevice_camera.main_type;
						idev.request = 7;
						idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserOverheaddoor2Config.this).getBytes(), 24);
						if (mintConnectMode == 0)
							idev.request_model = 1;
						else if (mintConnectMode == 1)
							idev.request_model = 2;
						else
							idev.request_model = 0;
						icmd.data = idev.PkgToByte256();
						icmd.data_size = 45;
						mClient.sendData(icmd.toByteArray());
						// The same packet is reused: request 7 is sent first, then request 5 with
						// only the request field changed.
						idev.request = 5;
						icmd.data = idev.PkgToByte256();
						mClient.sendData(icmd.toByteArray());
						mintState_sproc = S_STOPLOCAL;
						mintThreadCount_sproc = 0;
					}
					else {
						mintState_sproc = S_STOPLOCAL;
						mintThreadCount_sproc = 0;
					}
					break;
				case S_STOPLOCAL:
					mintState_sproc = S_IDLE;
					mintThreadCount_sproc = 0;
					// The stop flags end this loop and the delayed-loading thread. With an error
					// the media error dialog is posted; otherwise the screen returns RESULT_OK
					// with the current device.
					mblnThreadStop = true;
					mblnStopDelayShowLoading = true;
					mDialog.endLoadingLogo();
					if (mblnIsError_sproc) {
						mHandler.sendEmptyMessage(7);
						mblnThreadStop = true;
					}
					else {
						mblmIsNormalFinish_sproc = true;
						Intent it = new Intent();
						it.putExtra("DEVICE", mDevice);
						setResult(Activity.RESULT_OK, it);
						finish();
					}
					break;
				}
				if (mblnThreadStop) break;
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
				}
			}
		}
	};
	long mlngDelayShowLoading = 5000;
	boolean mblnStopDelayShowLoading = false;
	private Thread mthread_DelayShowLoading;
	Runnable mRunnable_delayShowLoading = new Runnable() {
		@Override
		public void run() {
			// The loading logo appears only if stopping takes more than 5 seconds; if S_STOPLOCAL
			// sets mblnStopDelayShowLoading first, nothing is shown.
			if (mblnThreadStop) return;
			if (mblnStopDelayShowLoading) return;
			try {
				Thread.sleep(mlngDelayShowLoading);
			} catch (Exception e) {
			}
			if (mblnThreadStop) return;
			if (mblnStopDelayShowLoading) return;
			// Message 5 shows the loading logo, then the thread polls every 10 ms until a stop
			// flag is set and posts message 6 to remove it.
			mHandler.sendEmptyMessage(5);
			while(true)
			{
				if (Thread.interrupted()) break;
				if (mblnThreadStop ) break;
				if (mblnStopDelayShowLoading) break;
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
			mHandler.sendEmptyMessage(6);
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 shows and 1 hides the add-video icon, 4 starts video on the
			// loopback address, 5 shows the exit loading logo (35 s for server kind, 20 s
			// otherwise), 6 ends it, 7 shows the media error dialog.
			switch (msg.what) {
			case 0:
				if (imgAddVideo != null)
					imgAddVideo.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (imgAddVideo != null)
					imgAddVideo.setVisibility(View.INVISIBLE);
				break;
			case 4:
				if (mDevice_camera != null) {
					if (mDevice_camera.main_type == 19)
						startOnvifVideo("127.0.0.1");
					else
						startVideo("127.0.0.1");
				}
				break;
			case 5:
				mDialog.setOnTimeOutListener(onDialogTimeout);
		    	if (mintNodeKind == 2)
		    		mDialog.showLoadingLogo(35000);
		    	else
		    		mDialog.showLoadingLogo(20000);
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

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onLargeDataFail(String strIP, int intPort) {
			// A negative port or the video port both count as a relay failure: video is released
			// and the state machine jumps to the stop path with the error flag, so S_STOPLOCAL
			// shows the error dialog.
			if ((intPort < 0) || (intPort == SERVER_VIDEO_PORT)) {
    			releaseVideo();
    			mintState_sproc = S_SENDSTOP;
    			mintThreadCount_sproc = 0;
    			mblnIsError_sproc = true;
			}
		}

		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			if (nodeData != null) {
	    		// Only failures for this node's mac and connection kind are handled; all workers
	    		// are stopped and video released before the error is reported.
	    		if (nodeData.mac == mNodeData.mac) {
	    			if (mintNodeKind == kindType) {
			    		mblnThreadStop = true;
			    		if (mthread_showAddVideo != null)
			    		if (mthread_showAddVideo.isAlive()) {
			    			mthread_showAddVideo.interrupt();
			   			}
			    		if (mblnIsHiCamMode)
			    			releaseHiCamVideo();
			    		else {
				    		mblnStopDelayShowLoading = true;
				    		if (mthread_serverProc != null)
				    		if (mthread_serverProc.isAlive()) {
				    			mthread_serverProc.interrupt();
				   			}
				    		if (mthread_DelayShowLoading != null)
				    		if (mthread_DelayShowLoading.isAlive()) {
				    			mthread_DelayShowLoading.interrupt();
				   			}
				    		releaseVideo();
			    		}
			    		
			    		// Adding 10000 marks a failure as final. The first failure starts an
			    		// ErrorMessageDelayHandler behind a loading logo; a second one while
			    		// mErrorUse exists becomes, for example, 10003 and shows the description
			    		// for code 3 at once.
			    		if (mErrorUse != null) errorType = errorType + 10000;
			    		if (errorType >= 10000)
			    		{
			    			mDialog.endLoadingLogo();
			    			errorType = errorType - 10000;
							//跳出對話窗，顯示錯誤訊息
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
			    		}
			    		else {
			    			if (mErrorUse != null)
			    			if (mErrorUse.isAlive()) return; 
			    			if (!mDialog.isLoadingLogoAlive())
			    				mDialog.showLoadingLogo();
			    			long[] lngaDev = new long[1];
			    			lngaDev[0] = mDevice.mac;
		    				mErrorUse = new ErrorMessageDelayHandler(ActivityUserOverheaddoor2Config.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		    				mErrorUse.start();
			    		}
	    			}
	    		}
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			if (nodeData != null) {
				// A successful connect drops any pending delayed error so the next failure again
				// gets the delayed path.
				mErrorUse = null;
				mDialog.endLoadingLogo();
				CSTBNetClient mClient = CSTBNetClient.getInstance();
				mNodeData = nodeData;
				mintNodeKind = kindType;
				
				//由目前節點資料，更新欲顯示之裝置
				if (!mblnIsSkipUpdateDev) {
					// The device is refreshed from the node's list for the current kind, matched
					// on box mac, mac and device id; both mDevice and its snapshot take the new
					// values.
					ArrayList<CSTBDeviceInfo> lstDev = null;
					switch(kindType) {
					case 1:
						lstDev = mNodeData.lstLocalDevice;
						break;
					case 3:
						lstDev = mNodeData.lstExternalDevice;
						break;
					case 2:
						lstDev = mNodeData.lstServerDevice;
						break;
					}
					if (lstDev != null) {
						Iterator<CSTBDeviceInfo> ir = lstDev.iterator() ;
						CSTBDeviceInfo dev;
						while(ir.hasNext()) {
							dev = ir.next();
							if ((dev.box_mac == mDevice.box_mac) && (dev.mac == mDevice.mac) && (dev.device_id == mDevice.device_id))
							{
								mDevice.importData(dev);
								mDevice_org = mDevice.copy();
								updateComponent();
								if (mDevice.main_type == 302)
									updateComponent_guard();
								break;
							}
						}
					}
				}
				else
					mblnIsSkipUpdateDev = false;
				
				// Only connection types 2 and 3 are accepted; any other shows an error alert that
				// returns -77.
				int intConnectMode = mClient.getConnectType();
				if ((intConnectMode != 2) && (intConnectMode != 3))
				{
					//跳出對話窗，顯示錯誤訊息
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
				}
				
				// A server connection that is not yet authorised gets the node mac sent to the box
				// by sendServerConnectToBox.
				if (mintNodeKind == 2) {
					if (!mNodeData.isServerAuth) {
						sendServerConnectToBox(mNodeData);
					}
				}
				
				// HiCam mode starts its camera only when a camera device was given; the status
				// query is sent in every branch.
				if (mblnIsHiCamMode) {
					if (mDevice_camera != null) {
						startHiCamVideo(mstrUID, mstrUser, mstrPassword);
						setScreenLock(true);
					}
					sendGetDeviceCommand();
				}
				else {
					// Mode 0 plays straight from the camera: the ONVIF address for main_type 19,
					// the doorbell video URL otherwise.
					if (mintConnectMode == 0) {
						if (mDevice_camera != null) {
							if (mDevice_camera.main_type == 19) {
								if (!startOnvifVideo(mDevice_camera.devOnvifCam.onvifcam_address))
									Toast.makeText(getApplicationContext(), "連結失敗", Toast.LENGTH_SHORT).show();
							}
							else {
								if (!startVideo(mDevice_camera.devDoorBell.dbell_video_url))
									Toast.makeText(getApplicationContext(), "連結失敗", Toast.LENGTH_SHORT).show();
							}
							setScreenLock(true);
						}
						sendGetDeviceCommand();
					}
					else {
						sendGetDeviceCommand();
						if (mDevice_camera != null) {
							// Relay modes restart the state machine: a running thread is
							// interrupted and awaited before the shared state is reset, then a new
							// thread starts at S_GETCAMERA.
							if (mthread_serverProc != null)
							if (mthread_serverProc.isAlive()) {
								mthread_serverProc.interrupt();
								mblnThreadStop = true;
								while (mthread_serverProc.isAlive());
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
		}
	};
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Packets for another connection kind are ignored, and local or external packets also
			// need node data.
			if (kindType == mintNodeKind) {
				switch(kindType) {
				case 1:
				case 3:
					if (nodeData == null) return;
					break;
				case 2:
					break;
				}
				// Byte 1 zero selects this packet group and byte 2 the packet type. Java bytes are
				// signed, so types such as -77 are type codes above 127.
				switch (baRecv[1]) {
				case (byte) 0x00:
					switch (baRecv[2]) {
					case 28:
					case 66:
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
						idev.Byte256ToPkg(idata.data);
						// Setting packets types 28 and 66 are accepted only when their identity
						// matches mDevice_org. A type 66 ends the 6-second command loading logo
						// early.
						if (mDevice_org.equals(idev.identify)) {
							if (baRecv[2] == 66 && mDialog.isLoadingLogoAlive() && onDialogTimeout_updateSW.equals(mDialog.getOnTimeOutListener())) {
								mDialog.endLoadingLogo();
							}
							CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short)0);
							iPkg.importPKG(idev);
							boolean blnNeedFresh = false;
							// A redraw is needed only when the packet differs from the snapshot,
							// but not for type 28 while any loading logo is up; mDevice still
							// takes the packet values either way.
							if (!iPkg.compare(mDevice_org, idev.identify.device_type))
								blnNeedFresh = true;
							if (mDialog.isLoadingLogoAlive() && baRecv[2] == 28)
								blnNeedFresh = false;
							mDevice.importPKG(idev);
							mDevice_org = mDevice.copy();
							if (blnNeedFresh) {
								updateComponent();
								if (mDevice.main_type == 302)
									updateComponent_guard();
							}
						}
						break;
					case -77:
					case -70:
						idata = new CSTBCore(baRecv);
						CSTBCore.RollerShutterExtSetting idev2 = new CSTBCore.RollerShutterExtSetting();
						idev2.Byte256ToPkg(idata.data);
						// Extended settings are copied into both mDevice and the snapshot and
						// always redrawn.
						if (mDevice_org.equals(idev2.identify)) {
							mDevice.importPKG(idev2);
							mDevice_org.importPKG(idev2);
							updateComponent();
						}
						break;
					case -55:
					case -52:
						idata = new CSTBCore(baRecv);
						CSTBCore.DeviceLocation idev5 = new CSTBCore.DeviceLocation();
						idev5.Byte256ToPkg(idata.data);
						// Location packets match on box mac, kit mac and device id and update both
						// copies without a redraw.
						if (idev5.identify.box_mac == mDevice_org.box_mac
								&& idev5.identify.kit_mac == mDevice_org.mac
								&& idev5.identify.device_id == mDevice_org.device_id) {
							mDevice.importPKG(idev5);
							mDevice_org.importPKG(idev5);
						}
						break;
					case 97:
						idata = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev6 = new CSTBCore.ResultBack();
						idev6.Byte256ToPkg(idata.data);
						CSTBCore.RequestResult idev7 = new CSTBCore.RequestResult();
						idev7.ByteArrayToPkg(idev6.data, 0);
						// Result 0 for a video request shows the media error dialog; otherwise the
						// embedded RequestResult says which request was answered.
						if (idev6.result == 0) {
							mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnFail));
							break;
						}
						switch (idev7.request) {
						case 6:
							mblnIsRequestVideo = true;
							// A flag of 1 on the request 6 answer shows the in-use dialog; if a
							// relay failure happened meanwhile the exit path starts instead.
							if (idev7.request_result_flag == 1) {
								mDialog.setOnClickListener_Negative(onDialogClickMediaErr);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.act_user_doorbell_media_mediaConnUsed));
							}
							else if (mblnIsError_sproc) {
								mintState_sproc = S_SENDSTOP;
								mintThreadCount_sproc = 0;
							}
							else {
								// Once the box accepts request 6, the large-data port is opened
								// and command 104 is sent on it: mode 2 carries the app serial
								// with this door's macs, mode 1 the camera macs and address cut or
								// padded to 24 bytes.
								openExtraDataPort();
								setScreenLock(true);
								CSTBCore icmd = new CSTBCore();
								icmd.command_type = 104;
								if (mintConnectMode == 2) {
									CSTBCore.AVRequestFromApp idevApp = new CSTBCore.AVRequestFromApp();
									idevApp.app_id = mLClient.getServerSerial();
									idevApp.box_mac = mDevice.box_mac;
									idevApp.kit_mac = mDevice.mac;
									icmd.data = idevApp.PkgToByte256();
									icmd.data_size = 24;
									byte[] baTmp = icmd.toByteArray();
									CSTBNetClient.getInstance().dataLargeModeSend(SERVER_VIDEO_PORT, baTmp);
								}
								else if (mintConnectMode == 1) {
									CSTBCore.AVRequestUrl idevUrl = new CSTBCore.AVRequestUrl();
									idevUrl.box_mac = mDevice_camera.box_mac;
									idevUrl.kit_mac = mDevice_camera.mac;
									if (mDevice_camera.main_type == 19)
										idevUrl.address = Arrays.copyOf(mDevice_camera.devOnvifCam.onvifcam_address.getBytes(), 24);
									else
										idevUrl.address = Arrays.copyOf(mDevice_camera.devDoorBell.dbell_video_url.getBytes(), 24);
									icmd.data = idevUrl.PkgToByte256();
									icmd.data_size = 40;
									byte[] baTmp = icmd.toByteArray();
									CSTBNetClient.getInstance().dataLargeModeSend(SERVER_VIDEO_PORT, baTmp);
								}
								// S_IDLE ends the repeating request 6 and leaves the thread
								// waiting for exit mode.
								mintState_sproc = S_IDLE;
								mintThreadCount_sproc = 0;
							}
							break;
						case 7:
							mblnIsRequestVideo = false;
							break;
						}
						break;
					case 126:
						if (mintNodeKind == 2) {
							idata = new CSTBCore(baRecv);
							CSTBCore.ResultBack idev3 = new CSTBCore.ResultBack();
							idev3.Byte256ToPkg(idata.data);
							// Only for server connections: result 1 for this node's mac shows the
							// description for error code 4 and returns -77 on dismissal.
							if (idev3.result == 1 && idev3.mac == mNodeData.mac) {
				    			mDialog.endLoadingLogo();
								//跳出對話窗，顯示錯誤訊息
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
							}
						}
						break;	
					case 118: //設備上下線狀態
				        idata = new CSTBCore(baRecv);
				        CSTBCore.DeviceOnlineStatus idev4 = new CSTBCore.DeviceOnlineStatus();
				        idev4.Byte256ToPkg(idata.data);
				        if (idev4.is_online == 0) {
				        	// This door going offline shows an alert that closes the screen; the
				        	// camera going offline only stops video, sends request 7 in relay
				        	// modes, blanks the renderer and shows a toast.
				        	if ((mDevice.box_mac == idev4.identify.box_mac) && (mDevice.mac == idev4.identify.kit_mac)) {
								//跳出對話窗，顯示錯誤訊息
				    			mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
				        	}
				        	else if (mDevice_camera != null && mDevice_camera.mac == idev4.identify.kit_mac) {
					    		mblnThreadStop = true;
					    		if (mthread_showAddVideo != null)
					    		if (mthread_showAddVideo.isAlive()) {
					    			mthread_showAddVideo.interrupt();
					   			}
					    		releaseVideo();
					    		if (mintConnectMode > 0) {
						    		CSTBCore icmd = new CSTBCore();
						    		icmd.command_type = 96;
						    		CSTBCore.DoorBellRequest idevstop = new CSTBCore.DoorBellRequest();
						    		idevstop.identify.box_mac = mDevice_camera.box_mac;
						    		idevstop.identify.kit_mac = mDevice_camera.mac;
						    		idevstop.identify.device_id = mDevice_camera.device_id;
						    		idevstop.identify.device_type = mDevice_camera.main_type;
						    		idevstop.request = 7;
						    		idevstop.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserOverheaddoor2Config.this).getBytes(), 24);
									if (mintConnectMode == 0)
										idevstop.request_model = 1;
									else if (mintConnectMode == 1)
										idevstop.request_model = 2;
									else
										idevstop.request_model = 0;
						    		icmd.data = idevstop.PkgToByte256();
						    		icmd.data_size = 45;
						    		CSTBNetClient mClient = CSTBNetClient.getInstance();
						    		mClient.sendData(icmd.toByteArray());
				    				mDialog.endLoadingLogo();
					    			closeExtraDataPort();
					    		}
					            if (mGLFRenderer != null) {
					            	mGLFRenderer.setBlackScreen();
					            	mGLFRenderer.requestFresh();
					            }
					            Toast.makeText(getApplicationContext(), "連結異常", Toast.LENGTH_SHORT).show();
				        	}
				        }
						break;
					}
					break;
				}
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] buf) {
			if (intPort == SERVER_VIDEO_PORT) {
				// A 262-byte packet starting with 36, 0, 105 is handled as the relay's control
				// answer: a TCPBridge is created when camera_type is 1 and camera_id nonzero, then
				// the player starts on the loopback address if it is not running.
				if ((buf.length == 262) && (buf[0] == 36) && (buf[1] == 0) && (buf[2] == 105)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mDevice.devRS.roller_camera_type == 1 && mDevice.devRS.roller_camera_id != 0) {
								mTCPBridge = new TCPBridge(SERVER_VIDEO_BRIDGR);
								mTCPBridge.setOnRecviceListener(onRecv);
							}
							
							if (mFFGL == null && mDevice_camera != null) {
								if (mDevice_camera.main_type == 19) {
									if (!startOnvifVideo("127.0.0.1"))
										Toast.makeText(getApplicationContext(), "Video Connect Fail", Toast.LENGTH_SHORT).show();
								}
								else {
									if (!startVideo("127.0.0.1"))
										Toast.makeText(getApplicationContext(), "Video Connect Fail", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
				else {
					// Any other data on the video port goes into the bridge toward the player, and
					// data from the bridge port goes back out on the video port, forming a two-way
					// relay.
					if (mTCPBridge != null) {
						mTCPBridge.write(buf);
					}
				}
			}
			else if (intPort == SERVER_VIDEO_BRIDGR) {
				CSTBNetClient.getInstance().dataLargeModeSend(SERVER_VIDEO_PORT, buf);
			}
		}
	};
	
	private ErrorMessageDelayHandler mErrorUse;
	
    @Override
    protected void onResume() {
        super.onResume();
        // Per-visit flags and thread references are reset so each resume starts the video and exit
        // logic afresh.
        mRecNotify.startReceive();
        mblnIsExitMode = false;
        mblnIsRequestVideo = false;
        imgAddVideo.setVisibility(View.INVISIBLE);
        mblnIsError_sproc = false;
        mblmIsNormalFinish_sproc = false;
        mthread_showAddVideo = null;
        mthread_serverProc = null;
        mthread_DelayShowLoading = null;
        if (mintNodeKind != 0) {
			// The status query is sent, then connect registers onRecv and onStatus with a device
			// list holding only this door's mac.
			sendGetDeviceCommand();
	    	long[] lngaDev = new long[1];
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
    	// The first onStart cancels this device's notification, whose id is the mac cut to int,
    	// for example 0x10000004D becomes 0x4D, and lays the screen out for the current
    	// orientation.
    	if (mblnNeedReturnToMainPage) {
	        setResult(-77);
	        finish();
    	}
    	else {
    		mblnNeedReturnToMainPage = true;
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (mDevice != null)
            	notificationManager.cancel((int) mDevice.mac);
            else
            	notificationManager.cancel(1);
			updateComponentStatus();
    	}
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Everything in this block needs a live connection, so offline mode only stops the
		// receiver and dialog.
		if (mintNodeKind != 0) {
			try
			{
				// WakeLock.release throws a RuntimeException when the lock is not held, which the
				// catch absorbs.
				setScreenLock(false);
			}
			catch(RuntimeException e)
			{
				e.printStackTrace();
			}
    		mblnThreadStop = true;
    		if (mthread_showAddVideo != null)
    		if (mthread_showAddVideo.isAlive()) {
    			mthread_showAddVideo.interrupt();
   			}
    		if (mblnIsHiCamMode) {
    			// Talk and listening are switched off before the camera is released, and both
    			// flags cleared so the icons match a later resume.
    			if (mHiCamera != null) {
    				if (mblnIsMic) {
    					mblnIsMic = false;
    					mblnIsSoundOn = false;
    					imgTalk.setImageResource(R.drawable.img_camhi_small_talk_off);
    					mHiCamera.stopTalk();
    				}
    				if (mblnIsSoundOn) {
    					mblnIsSoundOn = false;
    					imgSound.setImageResource(R.drawable.img_camhi_small_speaker_off);
    					mHiCamera.stopListening();
    				}
    			}
    			releaseHiCamVideo();
    		}
    		else {
	    		releaseVideo();
	    		// In relay modes request 7 is sent here unless S_STOPLOCAL already finished
	    		// normally, then the loading logo and large-data port are closed.
	    		if (mintConnectMode > 0) {
	        		if (!mblmIsNormalFinish_sproc)
	        		if (mDevice_camera != null) {
	            		CSTBCore icmd = new CSTBCore();
	            		CSTBNetClient mClient = CSTBNetClient.getInstance();
	            		icmd.command_type = 96;
	            		CSTBCore.DoorBellRequest idev = new CSTBCore.DoorBellRequest();
	            		idev.identify.box_mac = mDevice_camera.box_mac;
	            		idev.identify.kit_mac = mDevice_camera.mac;
	            		idev.identify.device_id = mDevice_camera.device_id;
	            		idev.identify.device_type = mDevice_camera.main_type;
	            		idev.request = 7;
	            		idev.from_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(ActivityUserOverheaddoor2Config.this).getBytes(), 24);
						if (mintConnectMode == 0)
							idev.request_model = 1;
						else if (mintConnectMode == 1)
							idev.request_model = 2;
						else
							idev.request_model = 0;
	            		icmd.data = idev.PkgToByte256();
	            		icmd.data_size = 45;
	            		mClient.sendData(icmd.toByteArray());
	        		}
	    			mDialog.endLoadingLogo();
	    			closeExtraDataPort();
	    		}
    		}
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
		// In HiCam mode, or when a camera device was used, the UI thread sleeps one second after
		// cleanup.
		super.onDestroy();
		if (mLClient != null)
			mLClient.close();
    	mDialog.clear();
    	if (mblnIsHiCamMode) {
    		HiCamDataPack.getInstance().uninit();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
		else {
			if (mDevice_camera != null) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Offline mode uses the default back action; HiCam mode returns the device with RESULT_OK.
		if (mintNodeKind == 0) super.onBackPressed();
		else if (mblnIsHiCamMode) {
        	if (mDevice == null || mDevice_org == null) {
        		super.onBackPressed();
        	}
        	else {
                Intent it = new Intent();
                it.putExtra("DEVICE", mDevice);
        		setResult(Activity.RESULT_OK, it);
        		finish();
        	}
		}
		else {
			// In relay mode with a video request active, the first back press starts the stop
			// sequence and the delayed loading thread; the second press, with exit mode already
			// set, leaves at once.
			if ((mintConnectMode > 0) && (!mblnIsError_sproc) && (mblnIsRequestVideo)) {
				if (mblnIsExitMode) {
					super.onBackPressed();
				}
				else {
					mintState_sproc = S_SENDSTOP;
					mintThreadCount_sproc = 0;
					mblnIsExitMode = true;
		    		// Only one delayed-loading thread runs at a time; a press while it is alive
		    		// changes the state but starts nothing new.
		    		if (mthread_DelayShowLoading != null)
			    	if (mthread_DelayShowLoading.isAlive()) return;
		    		mthread_DelayShowLoading = new Thread(mRunnable_delayShowLoading);
		    		mblnStopDelayShowLoading = false;
		    		mthread_DelayShowLoading.start();
				}
			}
			else {
	        	if (mDevice == null || mDevice_org == null) {
	        		super.onBackPressed();
	        	}
	        	else {
	                Intent it = new Intent();
	                it.putExtra("DEVICE", mDevice);
	        		setResult(Activity.RESULT_OK, it);
	        		finish();
	        	}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results at or below -77 are passed up and this screen finishes too, which is how a home
		// request unwinds several screens.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		}
		else {
			// Returning from a child screen must not count as coming back from the background, so
			// the next onStart keeps this screen.
			mblnNeedReturnToMainPage = false;
			switch (requestCode) {
			case 62:
				if (data != null) {
					if (resultCode == Activity.RESULT_OK) {
						CSTBDeviceInfo info = (CSTBDeviceInfo) data.getExtras().getSerializable("DEVICE");
						boolean blnNeedFinish = data.getExtras().getBoolean("NEED_FINISH", false);
				        // The setting screen's device replaces both copies and the skip flag keeps
				        // the next onConnectComplete from overwriting it; NEED_FINISH also sends
				        // -77.
				        mDevice = info;
				        mDevice_org = mDevice.copy();
				        mblnIsSkipUpdateDev = true;
				        if (blnNeedFinish)
				        {
				        	setResult(-77);
				        	finish();
				        }
					}
				}
				break;
			case 63:
				if (data != null) {
					if (resultCode == Activity.RESULT_OK) {
			        	// A successful video-source change closes this screen with -77.
			        	setResult(-77);
			        	finish();
					}
				}
				break;
			}
		}
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a real orientation change relays the views; oldOrientation starts at -1 so the
        // first change is always applied.
        if (oldOrientation != newConfig.orientation) {
            //依螢幕方向調整元件顯示
            updateComponentStatus();
            oldOrientation = newConfig.orientation;
        }
    }

	private void updateComponent() {
		txtName.setText(mDevice.name);

    	// Bit 0x80 of roller_enable_notify switches all sensor lights: black when clear, otherwise
    	// red when the sensor's status bit is set and green when not. Sensor 1 uses bit 1, sensor
    	// 2 bit 2, sensor 3 bit 4; with status 3 sensors 1 and 2 are red and sensor 3 green.
    	if ((mDevice.devRS.roller_enable_notify & 0x80) == 0) {
			imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
			txtSensor3.setText(getString(R.string.act_user_overheaddoor2_sensor3_triggle_no));
    	}
    	else {
			if ((mDevice.devRS.roller_status & 4) > 0) {
				imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_redlight);
				txtSensor3.setText(getString(R.string.act_user_overheaddoor2_sensor3_triggle_on));
			}
			else {
				imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
				txtSensor3.setText(getString(R.string.act_user_overheaddoor2_sensor3_triggle_off));
			}
    	}
    	
    	// Sensor 2 is hidden for models 29 and 305, uses fixed texts for 308, 317 and 324, and
    	// shows its configured name for every other model.
    	switch(mDevice.main_type) {
		case 29:
		case 305:
			imgSensor2.setVisibility(View.GONE);
			txtSensor2.setVisibility(View.GONE);
			break;
		case 308:
		case 317:
		case 324:
			if ((mDevice.devRS.roller_enable_notify & 0x80) == 0) {
				imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
				txtSensor2.setText(getString(R.string.act_user_overheaddoor2_sensor2_triggle_no));
			}
			else {
				if ((mDevice.devRS.roller_status & 2) > 0) {
					imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_redlight);
					txtSensor2.setText(getString(R.string.act_user_overheaddoor2_sensor2_triggle_on));
				}
				else {
					imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
					txtSensor2.setText(getString(R.string.act_user_overheaddoor2_sensor2_triggle_off));
				}
			}
			break;
        default:
			if ((mDevice.devRS.roller_enable_notify & 0x80) == 0) {
				imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
			} else {
				if ((mDevice.devRS.roller_status & 2) > 0) {
					imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_redlight);
				} else {
					imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
				}
			}
			txtSensor2.setText(mDevice.devRS.roller_sensor2_name);
			break;
		}
    	
    	if ((mDevice.devRS.roller_enable_notify & 0x80) == 0) {
			imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
    	}
    	else {
			if ((mDevice.devRS.roller_status & 1) > 0) {
				imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_redlight);
			}
			else {
				imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
			}
    	}
		txtSensor1.setText(mDevice.devRS.roller_sensor1_name);

		txtSW.setText(mDevice.devRS.roller_relay1_name);
		txtSW2.setText(mDevice.devRS.roller_relay2_name);
		
    	// Each portrait toggle and its landscape twin follow the same bit, bit 1 for relay 1 and
    	// bit 2 for relay 2, and are only set when they differ.
    	boolean blnSW01;
    	blnSW01 = (mDevice.devRS.roller_sw_status & 1) > 0;
    	if (blnSW01 != tbtnSW.isChecked()) {
    		tbtnSW.setChecked(blnSW01);
    	}
        if (blnSW01 != tbtnSWLand.isChecked()) {
            tbtnSWLand.setChecked(blnSW01);
        }

    	boolean blnSW02;
    	blnSW02 = (mDevice.devRS.roller_sw_status & 2) > 0;
    	if (blnSW02 != tbtnSW2.isChecked()) {
    		tbtnSW2.setChecked(blnSW02);
    	}
        if (blnSW02 != tbtnSW2Land.isChecked()) {
            tbtnSW2Land.setChecked(blnSW02);
        }

        // The pressed pause icon appears only in sliding mode 2 without a timed stop and with bit
        // 4 of roller_sw_status set, matching the local toggle in onClick.
        if (mDevice.devRS.roller_enable_slidingdoor == 2 && mDevice.devRS.roller_restory_time_stop == 0) {
        	boolean blnSW03;
        	blnSW03 = (mDevice.devRS.roller_sw_status & 4) != 0;
	    	if (blnSW03) {
	    		imgPause.setImageResource(R.drawable.selector_item_button_overhead_stop_press);
	    		imgPauseLand.setImageResource(R.drawable.selector_item_button_overhead_stop_press);
	    	}
	    	else {
	    		imgPause.setImageResource(R.drawable.selector_item_button_overhead_stop);
	    		imgPauseLand.setImageResource(R.drawable.selector_item_button_overhead_stop);
	    	}
        }
        else {
    		imgPause.setImageResource(R.drawable.selector_item_button_overhead_stop);
    		imgPauseLand.setImageResource(R.drawable.selector_item_button_overhead_stop);
        }
        
    	boolean blnLock;
    	blnLock = mDevice.devRS.roller_lock > 0;
    	if (blnLock != tbtnLock.isChecked()) {
    		tbtnLock.setChecked(blnLock);
    	}

    	// A lock disables all six motion buttons in both orientations; clearing it enables all six
    	// again.
    	if (blnLock) {
    		imgUp.setEnabled(false);
    		imgPause.setEnabled(false);
    		imgDown.setEnabled(false);
            imgUpLand.setEnabled(false);
            imgPauseLand.setEnabled(false);
            imgDownLand.setEnabled(false);
    	}
    	else {
    		imgUp.setEnabled(true);
    		imgPause.setEnabled(true);
    		imgDown.setEnabled(true);
            imgUpLand.setEnabled(true);
            imgPauseLand.setEnabled(true);
            imgDownLand.setEnabled(true);
    	}
	}
	
	private void updateComponent_guard() {
		// Recomputed on every call so the disarmed icon follows the latest sensor state: armed
		// shows red when roller_in_alarm is set, disarmed shows yellow when an armed sensor is
		// triggered.
		mbGuardSt = (byte) (mDevice.devRS.roller_armsensors & mDevice.devRS.roller_status);
    	if (mDevice.devRS.roller_armstatus != 0) {
			txtGuard.setText("佈防中");
			if (mDevice.devRS.roller_in_alarm != 0)
				imgGuard.setImageResource(R.drawable.img_relay_guard_on_red);
			else
				imgGuard.setImageResource(R.drawable.img_relay_guard_on_green);
    	}
    	else {
			txtGuard.setText("未佈防");
			if (mbGuardSt != 0)
				imgGuard.setImageResource(R.drawable.img_relay_guard_off_yellow);
			else
				imgGuard.setImageResource(R.drawable.img_relay_guard_off_green);
    	}
	}

	private void sendSetOverdoorOrgCommand(short enableflag, byte val) {
		// Used only for model 29. The full device setting is exported and enable_flag tells which
		// field applies: 32 uses action, 2048 uses lock. Offline mode sends nothing.
		if (mintNodeKind == 0 || mDevice == null) return;
        CSTBCore icmd = new CSTBCore();
        icmd.command_type = 29;
        CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
		mDevice.exportPKG(idev);
        idev.enable_flag = enableflag;
        if (enableflag == 32)
        	idev.action = val;
        else if (enableflag == 2048)
        	idev.lock = val;
        icmd.data = idev.PkgToByte256();
        icmd.data_size = -26;
        CSTBNetClient mClient = CSTBNetClient.getInstance();
        mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
	}

	private void sendSetOverdoor2Command(CSTBDeviceInfo targetDevice, short actionType, short val) {
		// Action packet for models other than 29, sent to the current node and kind; the user name
		// is the phone number cut or padded to 20 bytes.
		if (mintNodeKind == 0 || targetDevice == null) return;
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
	/**
	 * Motion commands send their action type with the value 1.
	 */
	private void sendSetOverdoor2Command(CSTBDeviceInfo targetDevice, short actionType) {
		sendSetOverdoor2Command(targetDevice, actionType, (short) 1);
	}

    private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
        if (node == null) return;
        CSTBCore icmd = new CSTBCore();
        icmd.command_type = 122;
        long thisMac = node.mac;
        icmd.data_size = 8;
        // The node mac is written little-endian into 8 bytes. Example: 0x112233445566 gives
        // data[0]=0x66 up to data[5]=0x11, and data[6] and data[7] are 0.
        icmd.data[0] = (byte) (thisMac & 0xFF);
        icmd.data[1] = (byte) ((thisMac >> 8) & 0xFF);
        icmd.data[2] = (byte) ((thisMac >> 16) & 0xFF);
        icmd.data[3] = (byte) ((thisMac >> 24) & 0xFF);
        icmd.data[4] = (byte) ((thisMac >> 32) & 0xFF);
        icmd.data[5] = (byte) ((thisMac >> 40) & 0xFF);
        icmd.data[6] = (byte) ((thisMac >> 48) & 0xFF);
        icmd.data[7] = (byte) ((thisMac >> 56) & 0xFF);
        CSTBNetClient mClient = CSTBNetClient.getInstance();
        // Always sent as server kind 2 with the node's serverSrcNo, whatever mintNodeKind is.
        mClient.sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
    }
    
    /**
     * Three queries go out in order: command 27 with only the box mac and zeros for kit, type and
     * id, then commands -78 and -56 with this device's full identity.
     */
    private void sendGetDeviceCommand() {
        if (mintNodeKind == 0) return;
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

        icmd = new CSTBCore();
        icmd.interface_type = 0;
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
        
       icmd = new CSTBCore();
       icmd.interface_type = 0;
       icmd.command_type = -56;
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

	private boolean startVideo(String video_url) {
		// A running player is kept and reported as success, so repeated start calls do nothing.
		if (mFFGL != null)
		if (mFFGL.isStart())
			return true;
        llayoutFrame.removeAllViews();
        // The bridge exists only after a relay control answer with a configured camera, and it is
        // started before the player connects to it.
        if (mintConnectMode > 0 && mTCPBridge != null)
        {
        	mTCPBridge.start();
        }
        if (mGLFRenderer == null)
        {
        	mGLFRenderer = new FFGLRender();
        }
        if (mFFGL == null)
        	mFFGL = new FFRTSP(mGLFRenderer, null, 0);
        mGLFRenderer.createRender(getApplicationContext());
    	mGLFRenderer.setStatusListener(onRenderStatus);
        llayoutFrame.addView(mGLFRenderer.getView());
        mGLFRenderer.requestFresh();
        String strURL = video_url;
        // Relay modes ignore the given URL and use the loopback bridge port; direct mode refuses
        // an empty URL, after the render view was already added.
        if (mintConnectMode > 0)
        	strURL = "127.0.0.1:" + Integer.toString(SERVER_VIDEO_BRIDGR);
        else {
        	if (strURL.equals(""))
        		return false;
        }
        // The host is wrapped into an RTSP URL with a fixed path and query, and the player is
        // started with the string "4000000".
        strURL = "rtsp://" + strURL + "/user=admin_password=CAMERA_PASSWORD_channel=1_stream=1.sdp?real_stream";
        return mFFGL.start(strURL, "4000000");
	}

	private boolean startOnvifVideo(String video_url) {
		if (mFFGL != null && mFFGL.isStart())
			return true;
		if (mDevice_camera == null)
			return false;
        llayoutFrame.removeAllViews();
        // auth_ok keeps only the need bits that are confirmed; XOR with need is nonzero if any
        // needed bit is unconfirmed. Need 1 with ok 0 refuses, need 1 with ok 1 or need 0
        // proceeds.
        byte auth_ok = (byte) (mDevice_camera.devOnvifCam.onvifcam_need_auth & mDevice_camera.devOnvifCam.onvifcam_auth_ok);
        if (mDevice_camera.devOnvifCam.onvifcam_address.equals("")
        || mDevice_camera.devOnvifCam.onvifcam_video_url_tail.equals("")
        || (mDevice_camera.devOnvifCam.onvifcam_need_auth ^ auth_ok) != 0) {
        	return false;
        }
        if (mintConnectMode > 0 && mTCPBridge != null)
        {
        	mTCPBridge.start();
        }
        if (mGLFRenderer == null)
        {
        	mGLFRenderer = new FFGLRender();
        }
        if (mFFGL == null)
        	mFFGL = new FFRTSP(mGLFRenderer, null, 0);
        mGLFRenderer.createRender(getApplicationContext());
    	mGLFRenderer.setStatusListener(onRenderStatus);
        llayoutFrame.addView(mGLFRenderer.getView());
        mGLFRenderer.requestFresh();
        String strURL = mDevice_camera.devOnvifCam.onvifcam_address;
        if (video_url != null && !video_url.equals(""))
        	strURL = video_url;
        if (mDevice_camera.devOnvifCam.onvifcam_video_port == 0)
        	strURL = strURL + ":554";
        else
        	strURL = strURL + ":" + Short.toString(mDevice_camera.devOnvifCam.onvifcam_video_port);
        // Relay modes replace host and port with the loopback bridge port, so the caller's address
        // only matters in direct mode.
        if (mintConnectMode > 0)
        	strURL = "127.0.0.1:" + Integer.toString(SERVER_VIDEO_BRIDGR);
        // The ext low-stream tail is preferred over the plain tail, and credentials go into the
        // URL only when both name and password are non-empty.
        String strVideoTail = mDevice_camera.devOnvifCam.onvifcam_ext_video_url_lo;
        if (strVideoTail.equals("") == true)
        	strVideoTail = mDevice_camera.devOnvifCam.onvifcam_video_url_tail;
        if (mDevice_camera.devOnvifCam.onvifcam_login_name.equals("") == false
                && mDevice_camera.devOnvifCam.onvifcam_login_password.equals("") == false)
        	strURL = "rtsp://" + mDevice_camera.devOnvifCam.onvifcam_login_name + ":" +
        	mDevice_camera.devOnvifCam.onvifcam_login_password + "@" +
        	strURL + "/" + strVideoTail;
        else
        	strURL = "rtsp://" + strURL + "/" + strVideoTail;
        return mFFGL.start(strURL, "4000000");
	}
	
	private void releaseVideo()
	{
		// The bridge stops first, then the player; the view removal is posted to the UI thread
		// because this method also runs on the state machine and failure callbacks.
		if (mTCPBridge != null) {
			mTCPBridge.stop();
			mTCPBridge = null;
		}
		if(mFFGL != null)
			if(mFFGL.isStart())
				mFFGL.stop();
		mFFGL = null;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				llayoutFrame.removeAllViews();
			}
		});
		if (mGLFRenderer != null)
		{
			mGLFRenderer.clearRender();
			mGLFRenderer = null;
		}
	}

	private void openExtraDataPort() {
    	CSTBNetClient mClient = CSTBNetClient.getInstance();
		// Mode 2 opens the large-data port to the server chosen by the node's serverSrcNo; mode 1
		// uses the external IP for kind 3 and the local IP otherwise; mode 0 opens nothing.
		if (mintConnectMode == 2) {
			String strIP = mClient.getServerIP(mNodeData.serverSrcNo);
			mClient.dataLargeModeOpen((byte) 0, strIP, SERVER_VIDEO_PORT);
		}
		else if (mintConnectMode == 1) {
			if (mintNodeKind == 3)
				mClient.dataLargeModeOpen((byte) 0, mNodeData.externalIP, SERVER_VIDEO_PORT);
			else
				mClient.dataLargeModeOpen((byte) 0, mNodeData.localIP, SERVER_VIDEO_PORT);
		}
	}

	private void closeExtraDataPort() {
    	CSTBNetClient mClient = CSTBNetClient.getInstance();
		// Mode 0 never opened the port, so nothing is closed.
		if (mintConnectMode > 0)
			mClient.dataLargeModeClose(SERVER_VIDEO_PORT);
	}
	
	private void startHiCamVideo(String uid, String user, String password) {
		// The monitor view is added once per video session; releaseHiCamVideo removes it and
		// clears the flag.
		if (!mblnIsAddMonitor) {
			himonitorMedia = new ViewGLMonitorExt(this, null);
	        llayoutFrame.addView(himonitorMedia);
			mblnIsAddMonitor = true;
		}
		
		if (mblnCamDirectLink) {
			// In direct mode the camera object is created once and registered with the pack.
			// Before connecting, the live view starts later from onIOSession status 4; when
			// already connected it starts here.
			if (mHiCamera == null) {
				mHiCamera = new HiCamera(getApplicationContext(), uid, user, password);
				mHiCamera.registerIOSessionListener(onIOSession);
				HiCamDataPack.getInstance().mTargetHiCamera = mHiCamera;
			}
			if (!mblnIsCamConnect) {
				mHiCamera.connect();
				LogCollect.d(TAG, "Hi Cam Connecting:" + uid);
			}
			else {
		        if (!mblnIsStartLive) {
		        	himonitorMedia.setCamera(mHiCamera);
		        	himonitorMedia.setEnableTouchPTZFunction(true);
					mHiCamera.startLiveShow(1, himonitorMedia);
					mblnIsStartLive = true;
					LogCollect.d(TAG, "Hi Cam Living:" + uid);
		        }
				else {
					LogCollect.d(TAG, "Hi Cam Unknown:" + uid);
				}
			}
		}
		else {
			// Shared mode reuses a pack unit for the UID, creating one if none exists, and hands
			// its camera to the monitor before starting the live view.
			HiCamDataPack mHiPack = HiCamDataPack.getInstance();
			if (uid == null || uid.equals("")) return;
			mHiCameraU = mHiPack.getHiCamDataUnit(uid);
			if (mHiCameraU != null) {
				LogCollect.d(TAG, "Hi Cam Exist:" + uid);
				mHiCameraU.registerIOSessionListener(onIOSession);
				himonitorMedia.setCamera(mHiCameraU.objHiCam);
	        	himonitorMedia.setEnableTouchPTZFunction(true);
				mHiCameraU.startLiveShow(1, himonitorMedia);
			}
			else {
				LogCollect.d(TAG, "Hi Cam Try ADD:" + uid);
				mHiPack.setHiCamDataUnit(getApplicationContext(), uid, user, password);
				mHiCameraU = mHiPack.getHiCamDataUnit(uid);
				if (mHiCameraU != null) {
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
	

	private void releaseHiCamVideo() {
		// The live view is stopped before the session listener is dropped and the camera
		// disconnected; shared mode only detaches its listener and keeps the pack's camera.
		if (mblnCamDirectLink) {
			if (mblnIsStartLive) {
				if (mHiCamera != null)
					mHiCamera.stopLiveShow();
				mblnIsStartLive = false;
			}
		}
		else {
			if (mHiCameraU != null)
				mHiCameraU.stopLiveShow();
			mblnIsStartLive = false;
		}
		
		if (mblnCamDirectLink) {
			if (mHiCamera != null) {
				mHiCamera.unregisterIOSessionListener();
				mHiCamera.disconnect(1);
				mHiCamera = null;
				mblnIsCamConnect = false;
			}
		}
		else {
			if (mHiCameraU != null) {
				mHiCameraU.registerIOSessionListener(null);
				mHiCameraU = null;
				mblnIsCamConnect = false;
			}
		}

		if (mblnIsAddMonitor) {
			llayoutFrame.removeAllViews();
			mblnIsAddMonitor = false;
		}
	}

	PowerManager.WakeLock mWakeLock = null;
	/**
	 * Keeps the screen bright while video plays. A true call creates the lock once and acquires it
	 * only when it is not already held.
	 */
	private void setScreenLock(boolean islock) {
		if (islock) {
			if (mWakeLock == null) {
				PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyWakelockTag");
			}
			// WakeLock counts acquires by default, so acquiring only when not held keeps one
			// release enough to free it.
			if (!mWakeLock.isHeld())
				mWakeLock.acquire();
		}
		else {
			// A false call without an earlier true call does nothing; releasing a lock that is not
			// held throws, which onPause catches.
			if (mWakeLock != null)
				mWakeLock.release();
		}
	}
	
	private boolean getIsHandset()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int vWidth = dm.widthPixels;
		int vHeight = dm.heightPixels;
		// Width below height counts as portrait; a square display counts as landscape.
		boolean blnIsHandset = (vWidth < vHeight);
		return blnIsHandset;
	}
	
	private void updateComponentStatus() {
		boolean blnIsHandset = getIsHandset();
		// Portrait hides the landscape control bar and relay toggles and hides the same relay rows
		// per model as onCreate, since a rotation re-runs this method.
		if (blnIsHandset) {
			llayoutCtrlLand.setVisibility(View.GONE);
			tbtnSWLand.setVisibility(View.GONE);
        	tbtnSW2Land.setVisibility(View.GONE);
			switch(mDevice.main_type) {
			case 29:
				txtSW2.setVisibility(View.GONE);
				tbtnSW2.setVisibility(View.GONE);
				break;
			case 305:
				txtSW.setVisibility(View.GONE);
				tbtnSW.setVisibility(View.GONE);
				txtSW2.setVisibility(View.GONE);
				tbtnSW2.setVisibility(View.GONE);
				break;
			case 308:
			case 324:
				txtSW2.setVisibility(View.GONE);
				tbtnSW2.setVisibility(View.GONE);
				break;
			case 317:
				txtSW.setVisibility(View.GONE);
				tbtnSW.setVisibility(View.GONE);
				txtSW2.setVisibility(View.GONE);
				tbtnSW2.setVisibility(View.GONE);
				break;
			default:
                break;
			}

			rlayoutTitle.setVisibility(View.VISIBLE);
        	rlayoutName.setVisibility(View.VISIBLE);
        	llayoutIntraTool.setVisibility(View.VISIBLE);
			llayoutBottomTool.setVisibility(View.VISIBLE);

			// In portrait the video area takes weight 0.2 with zero height and 50 dp and 48 dp
			// side margins, and the tool row weight 0.2.
			LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams) rlayoutVideoTop.getLayoutParams();
			if (lp != null) {
				lp.leftMargin = (int) ScreenUtils.convertDpToPixel(50, getApplicationContext());
				lp.rightMargin = (int) ScreenUtils.convertDpToPixel(48, getApplicationContext());
				lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
				lp.height = 0;
				lp.weight = 0.2f;
				rlayoutVideoTop.setLayoutParams(lp);
			}

			LinearLayout.LayoutParams lp2 =  (LinearLayout.LayoutParams) llayoutVideoTools.getLayoutParams();
			if (lp2 != null) {
				lp2.weight = 0.2f;
				llayoutVideoTools.setLayoutParams(lp2);
			}
		}
		else {
        	rlayoutTitle.setVisibility(View.GONE);
        	rlayoutName.setVisibility(View.GONE);
        	llayoutIntraTool.setVisibility(View.GONE);
			llayoutBottomTool.setVisibility(View.GONE);

			llayoutCtrlLand.setVisibility(View.VISIBLE);
			// Landscape shows the control bar: model 29, 308 and 324 keep relay 1 only, 305 and
			// 317 show no relay, other models show both.
			switch(mDevice.main_type) {
			case 29:
				tbtnSWLand.setVisibility(View.VISIBLE);
				tbtnSW2Land.setVisibility(View.GONE);
				break;
			case 305:
				tbtnSWLand.setVisibility(View.GONE);
				tbtnSW2Land.setVisibility(View.GONE);
				break;
			case 308:
			case 324:
				tbtnSWLand.setVisibility(View.VISIBLE);
				tbtnSW2Land.setVisibility(View.GONE);
				break;
			case 317:
				tbtnSWLand.setVisibility(View.GONE);
				tbtnSW2Land.setVisibility(View.GONE);
				break;
            default:
				tbtnSWLand.setVisibility(View.VISIBLE);
				tbtnSW2Land.setVisibility(View.VISIBLE);
                break;
			}

			// In landscape the video area fills the parent without margins and the tool row drops
			// to weight 0.1.
			LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams) rlayoutVideoTop.getLayoutParams();
			if (lp != null) {
				lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
				lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
				lp.weight = 0.0f;
				lp.setMargins(0, 0, 0, 0);
				rlayoutVideoTop.setLayoutParams(lp);
			}

			LinearLayout.LayoutParams lp2 =  (LinearLayout.LayoutParams) llayoutVideoTools.getLayoutParams();
			if (lp2 != null) {
				lp2.weight = 0.1f;
				llayoutVideoTools.setLayoutParams(lp2);
			}
        }
	}
}
