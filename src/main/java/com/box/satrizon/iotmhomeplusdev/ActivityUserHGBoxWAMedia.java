/*
 * Shows live video from the cameras linked to one device in a swipeable pager, with a one-camera
 * view that has pan/tilt buttons and a split view. onResume connects through CSTBNetClient, and
 * onConnectComplete gathers each camera's UID and login from the node device list or the local
 * database. It then starts rendering and, after a delay, posts a message to mHandler that picks
 * the mode and page. Offline or login status frames and connection failures end in a dialog whose
 * button finishes with result -77. onPause stops rendering and disconnects; mintLastMode and
 * mintLastPosition are shared by the handler, the pager listener and the direction buttons.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.SQLDeviceLocal;
import com.box.satrizon.widget.view.dvr.BaseActivitySplit;
import com.box.satrizon.widget.view.dvr.RenderPKG_hicam_directlink;
import com.box.satrizon.widget.view.dvr.RenderViewPager;
import com.box.satrizon.widget.view.dvr.SectionsPagerAdapter_hicam;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.control.HiGLMonitor;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * It is for all image of the whole IPCam using P2P icomm.
 */
public class ActivityUserHGBoxWAMedia extends BaseActivitySplit {

    /**
     * Log tag passed to LogCollect when a camera UID is found.
     */
    public static final String TAG = "ActivityUserHGBoxWAMedia";

    /**
     * Toggles between the one-camera mode (1) and the split mode (2); its image is kept in step
     * with the mode by mHandler and updateComponent.
     */
    ImageView imgSplitBtn;
    /**
     * Direction pad shown only in mode 1; each arrow starts a PTZ move on touch-down and stops it
     * on click.
     */
    LinearLayout llayoutDirection, llayoutUp, llayoutDown, llayoutLeft, llayoutRight;

    /**
     * Eight monitor views, one per slot of mstrUID, handed to the render package as its default
     * targets in onCreate.
     */
    HiGLMonitor[] himonitorMedia;

    private SectionsPagerAdapter_hicam mAdapter;
    /**
     * mblnIsExit is true between onPause and the next onResume and stops the last mode and page
     * from being overwritten while the screen tears down. mblnNeedReturnToMainPage makes a second
     * onStart finish the activity unless onActivityResult cleared it first.
     */
    private boolean mblnIsExit, mblnNeedReturnToMainPage;
    /**
     * -1 means no mode has been recorded yet, so the delayed start-up message falls back to mode
     * 2, page 0; mintLastPosition also chooses which camera the direction pad drives.
     */
    private int mintLastMode = -1, mintLastPosition = 0;

    /**
     * FORCEMODE extra; the value 2 selects the connect overload that takes an extra argument of 1.
     */
    private int mintIsNotifyIn;
    /**
     * Camera MAC from the launching notification; once onConnectComplete has finished its camera
     * scan it is cleared to 0, so it picks a start-up page only once.
     */
    private long mlngNotifyCameraMac;

    /**
     * Node the connection targets; it is replaced by the node reported in onConnectComplete.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    CSTBDeviceInfo mDevice;
    /**
     * Connection kind from the KIND extra; 0 means no connection is made, and 1, 2 and 3 pick the
     * local, server or external device list.
     */
    private int mintNodeKind;

    private RenderViewPager mViewPager;
    private CSTBLocalClient mClientLocal;
    private Receive_Foreground mRecNotify;
    private DialogUtils mDialog;
    private SQLDeviceLocal mSQLDeviceLocal;
    private ErrorMessageDelayHandler mErrorUse;

    /**
     * Parallel arrays of eight UID/user/password entries, packed from index 0 by
     * onConnectComplete; unused entries stay as empty strings.
     */
    private String[] mstrUID, mstrUser, mstrPass;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case: Switch the split mode and the shown page
                case 1:
                    mAdapter.setMode(msg.arg1);
                    int newPage = 0;
                    // A negative page in arg2 falls back to page 0.
                    if (msg.arg2 >= 0) {
                        newPage = msg.arg2;
                    }
                    mViewPager.setCurrentItem(newPage);

                    // Skipped while pausing, so the mode and page the user last chose survive
                    // onPause's forced reset and are restored after the next connect.
                    if (!mblnIsExit) {
                        mintLastMode = msg.arg1;
                        mintLastPosition = newPage;
                    }

                    if (msg.arg1 == 1) {
                        imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_1);
                    }
                    else {
                        imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_4);
                    }

                    // The direction pad only makes sense for a single full-screen camera, so it is
                    // hidden in every mode except 1.
                    if (mAdapter.getMode() != 1) {
                        llayoutDirection.setVisibility(LinearLayout.INVISIBLE);
                    }
                    else {
                        llayoutDirection.setVisibility(LinearLayout.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Last orientation seen by onConfigurationChanged; -1 guarantees the first change is recorded.
     */
    private int oldOrientation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_user_hgboxwa_media);

        // Initialised here and released in onDestroy, so it spans the whole life of the activity.
        HiCamDataPack.getInstance().init();

        mintIsNotifyIn = getIntent().getIntExtra("FORCEMODE", 0);
        // 0 when the activity was not opened from a camera notification.
        mlngNotifyCameraMac = getIntent().getLongExtra("CAMERA_ID", 0);        //For save the notice camera' IOT MAC
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);

        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        mDialog = new DialogUtils(this);
        // Receiver started in onResume and stopped in onPause.
        mRecNotify = new Receive_Foreground(this, mDevice);

        mClientLocal = new CSTBLocalClient(getApplicationContext());
        mSQLDeviceLocal = new SQLDeviceLocal(this);
        // Render package for the camera streams; setDefaultMonitor below must run before
        // initCamera and initRender in onConnectComplete.
        mRenderPkg_hicam = new RenderPKG_hicam_directlink(getApplicationContext());
        mblnNeedReturnToMainPage = false;

        // Sized to eight to match the eight monitors and the eight camera id slots read in
        // onConnectComplete.
        mstrUID = new String[8];
        mstrUser = new String[8];
        mstrPass = new String[8];

        // Gives the base class the same handler that receives the mode/page messages.
        setHandler(mHandler);

        mAdapter = new SectionsPagerAdapter_hicam(getSupportFragmentManager(), 8, 4);

        mViewPager = (RenderViewPager) findViewById(R.id.handset_pager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Records each page the user swipes to as the last position, which also picks the PTZ
        // target.
        mViewPager.setOnPageChangeListener(onPageChanged);

        imgSplitBtn = (ImageView) findViewById(R.id.imgSplitBtn_user_hgboxwa_media);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_hgboxwa_media);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_hgboxwa_media);
        ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_hgboxwa_media);

        llayoutDirection = (LinearLayout) findViewById(R.id.llayoutDirection_user_hgboxwa_media);
        llayoutUp = (LinearLayout) findViewById(R.id.llayoutDirCU_user_hgboxwa_media);
        llayoutDown = (LinearLayout) findViewById(R.id.llayoutDirCD_user_hgboxwa_media);
        llayoutLeft = (LinearLayout) findViewById(R.id.llayoutDirLC_user_hgboxwa_media);
        llayoutRight = (LinearLayout) findViewById(R.id.llayoutDirRC_user_hgboxwa_media);


        himonitorMedia = new HiGLMonitor[8];
        himonitorMedia[0] = (HiGLMonitor)findViewById(R.id.himonitorMedia01_user_hgboxwa_media);
        himonitorMedia[1] = (HiGLMonitor)findViewById(R.id.himonitorMedia02_user_hgboxwa_media);
        himonitorMedia[2] = (HiGLMonitor)findViewById(R.id.himonitorMedia03_user_hgboxwa_media);
        himonitorMedia[3] = (HiGLMonitor)findViewById(R.id.himonitorMedia04_user_hgboxwa_media);
        himonitorMedia[4] = (HiGLMonitor)findViewById(R.id.himonitorMedia05_user_hgboxwa_media);
        himonitorMedia[5] = (HiGLMonitor)findViewById(R.id.himonitorMedia06_user_hgboxwa_media);
        himonitorMedia[6] = (HiGLMonitor)findViewById(R.id.himonitorMedia07_user_hgboxwa_media);
        himonitorMedia[7] = (HiGLMonitor)findViewById(R.id.himonitorMedia08_user_hgboxwa_media);
        mRenderPkg_hicam.setDefaultMonitor(himonitorMedia);

        // Home and setup are hidden, so on this screen the user only leaves through back, the
        // dialog button or a -77 result.
        imgHome.setVisibility(View.INVISIBLE);
        imgSetup.setVisibility(View.INVISIBLE);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);

        imgSplitBtn.setClickable(true);
        imgSplitBtn.setOnClickListener(onClick);

        // Each arrow has both listeners: onTouch sends the move on ACTION_DOWN and returns false,
        // so onClick still fires on release and sends the stop.
        llayoutUp.setClickable(true);
        llayoutUp.setOnClickListener(onClick);
        llayoutUp.setOnTouchListener(onTouch);

        llayoutDown.setClickable(true);
        llayoutDown.setOnClickListener(onClick);
        llayoutDown.setOnTouchListener(onTouch);

        llayoutLeft.setClickable(true);
        llayoutLeft.setOnClickListener(onClick);
        llayoutLeft.setOnTouchListener(onTouch);

        llayoutRight.setClickable(true);
        llayoutRight.setOnClickListener(onClick);
        llayoutRight.setOnTouchListener(onTouch);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mblnIsExit = false;
        mRecNotify.startReceive();

        // Kind 0 means no node was given, so no connection or callbacks happen and the pager stays
        // empty.
        if (mintNodeKind != 0) {
            // Only the one device MAC is passed as the device filter for the connection.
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
        // On a return to the foreground that did not come through onActivityResult, the flag is
        // still true from the previous start, so the screen exits with -77 instead of resuming.
        if (mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;
        //Cancel the notification on the notice bar
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the device MAC cast to int, which keeps only its low 32 bits;
        // without a device, id 1 is cancelled.
        if(mDevice != null)
            nm.cancel((int) mDevice.mac);
        else
            nm.cancel(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before the mode reset below, so the handler and the page listener do not overwrite
        // the saved mode and position.
        mblnIsExit = true;

        mRenderPkg_hicam.stop();
        // Drops back to mode 4 while paused; the direction pad check that follows uses whatever
        // mode the adapter then reports.
        mAdapter.setMode(4);
        if (mAdapter.getMode() != 1) {
            llayoutDirection.setVisibility(LinearLayout.INVISIBLE);
        }
        else {
            llayoutDirection.setVisibility(LinearLayout.VISIBLE);
        }

        mDialog.endLoadingLogo();

        // Matches the connect in onResume, which also runs only for a nonzero kind.
        if (mintNodeKind != 0)
            CSTBNetClient.getInstance().disconnect();
        mRecNotify.stopReceive();

        // Stops a pending delayed error handler so it cannot act after the screen has paused;
        // nulling it lets onConnectFail start a fresh one later.
        if(mErrorUse != null) {
            mErrorUse.stop();
            mErrorUse = null;
        }
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mClientLocal != null)
            mClientLocal.close();
        if(mSQLDeviceLocal != null)
            mSQLDeviceLocal.close();
        // Blocks the UI thread for 100 ms after closing the clients and before HiCamDataPack is
        // released.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        HiCamDataPack.getInstance().uninit();
    }

    @Override
    public void onBackPressed() {
        // With no connection kind or no device, the default back behaviour applies; otherwise the
        // possibly refreshed device is returned with RESULT_OK.
        if(mintNodeKind == 0) {
            super.onBackPressed();
            return;
        }
        if(mDevice == null) {
            super.onBackPressed();
        }
        else {
            Intent it = new Intent();
            it.putExtra("DEVICE", mDevice);
            setResult(RESULT_OK, it);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of -77 or lower are passed up the chain and close this screen too; any other
        // result clears the flag so the onStart that follows does not finish the activity.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else {
            mblnNeedReturnToMainPage = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the last orientation is recorded; nothing else reacts to the change.
        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;

            oldOrientation = newConfig.orientation;
        }
    }

    // function: Update the split button image according to the current mode.
    private void updateComponent() {
        // Mode 2 shows the 4-split image and every other mode the 1-split image, the same pairing
        // mHandler uses for modes 1 and 2.
        if (mAdapter.getMode() == 2) {
            imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_4);
        }
        else {
            imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_1);
        }
    }

    /**
     * Handles command frames from the node: byte 1 is the group (0 for status) and byte 2 the
     * command within it.
     */
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // Ignores frames for a different connection kind, and frames without node data for
            // kinds 1 and 3.
            if (kindType != mintNodeKind)
                return;
            if ((kindType == 1) && (nodeData == null))
                return;
            if ((kindType == 3) && (nodeData == null))
                return;

            switch (baRecv[1]) {
                // Case: ICOMM Status
                case 0:
                    // Case: ICOMM log in
                    if (baRecv[2] == 126) {
                        // The login-result frame is only acted on for the server kind (2); a
                        // result of 1 for this node's MAC raises error 4, and the dialog's button
                        // finishes with -77.
                        if (mintNodeKind == 2) {
                            CSTBCore idata = new CSTBCore(baRecv);
                            CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                            idev.Byte256ToPkg(idata.data);

                            if ((idev.result == 1) && (idev.mac == mNodeData.mac)) {
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                            }
                        }
                        // Case: ICOMM check device online status
                    } else if (baRecv[2] == 118) {
                        // For the online-status frame, only an offline report whose box and kit
                        // MACs both match the shown device raises the dialog; other devices'
                        // status is ignored.
                        CSTBCore idata = new CSTBCore(baRecv);
                        CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                        idev.Byte256ToPkg(idata.data);

                        if (idev.is_online == 0) //offline
                        {
                            if ( (mDevice.box_mac == idev.identify.box_mac ) && (mDevice.mac == idev.identify.kit_mac ) ) {
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
        }
    };

    /**
     * Connection status callbacks; only onConnectFail and onConnectComplete act.
     */
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onLargeDataFail(String strIP, int intPort) {
        }

        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
            // Failures for another node or kind are ignored.
            if ((nodeData != null) && (nodeData.mac == mNodeData.mac) && (mintNodeKind == kindType)) {
                // 10000 is added to mark a failure as final: while a delayed handler exists, the
                // failure is shown at once. For example, error 3 with mErrorUse set becomes 10003,
                // passes the check below, and 3 is shown.
                if (mErrorUse != null) {
                    errorType += 10000;
                }

                // A caller can also pass a code of 10000 or more to force the dialog right away;
                // subtracting 10000 recovers the real code for ErrorCodeUtils.
                if (errorType >= 10000) {
                    mDialog.endLoadingLogo();
                    errorType -= 10000;
                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);

                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                            ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
                } else if ((mErrorUse == null) || (!mErrorUse.isAlive())) {
                    if (!mDialog.isLoadingLogoAlive()) {
                        mDialog.showLoadingLogo();
                    }

                    long[] lngaDev = new long[1];
                    lngaDev[0] = mDevice.mac;
                    mErrorUse = new ErrorMessageDelayHandler(ActivityUserHGBoxWAMedia.this,
                            errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
                    mErrorUse.start();
                }
            }
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
            // A null node is ignored; otherwise mErrorUse is dropped without stop(), so a later
            // failure starts a new delayed handler.
            if (nodeData != null) {
                mErrorUse = null;
                // Packed index of the notified camera, or -1 when none was found.
                int notify_camera_idx = -1;

                mDialog.endLoadingLogo();
                mNodeData = nodeData;
                mintNodeKind = kindType;
                ArrayList<CSTBDeviceInfo> listD = null;
                // Picks the node's device list for the connection kind, so the shown device can be
                // refreshed from the node's current data.
                if (kindType == 1)
                    listD = mNodeData.lstLocalDevice;
                else if (kindType == 3)
                    listD = mNodeData.lstExternalDevice;
                else if (kindType == 2)
                    listD = mNodeData.lstServerDevice;
                if (listD != null) {
                    for (CSTBDeviceInfo dev: listD) {
                        // A device matches only when box MAC, MAC and device id all agree; the
                        // first match is imported and ends the search.
                        if ((dev.box_mac == mDevice.box_mac) && (dev.mac == mDevice.mac) && (dev.device_id == mDevice.device_id)) {
                            mDevice.importData(dev);
                            updateComponent();
                            break;
                        }
                    }
                }

                // Cleared on every connect, so cameras from an earlier connection do not linger in
                // unused slots.
                Arrays.fill(mstrUID, "");
                Arrays.fill(mstrUser, "");
                Arrays.fill(mstrPass, "");

                ArrayList<CSTBDevicePack> listD2 = CSTBNetClient.getInstance().getNodeDeviceList();
                if ((listD2 != null) && (mDevice != null)) {
                    int cam_count = 0;
                    // Walks the device's eight camera id slots in order and appends each usable
                    // camera at cam_count. For ids {A, 0, B, ...} where A and B resolve, UID[0] is
                    // A's and UID[1] is B's, and a notification for B gives page 1.
                    for (int i = 0; i < 8; i++) {
                        //Get the device's IOT MAC information
                        long target_mac = mDevice.devHGBoxWA.hgboxwa_camera_ids[i];

                        if (target_mac != 0L) {
                            for (CSTBDevicePack pack: listD2) {
                                CSTBDeviceInfo dev = pack.mDevice;
                                // Only devices with main_type 19 are considered; the two debug
                                // flags force user access and camera availability before the
                                // check.
                                if (dev.main_type == 19) {
                                    if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth)
                                        dev.userType = 1;
                                    if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail)
                                        dev.devOnvifCam.onvifcam_is_in_availlist = true;

                                    //Check if the device is the target one and the user is not guest
                                    if ((dev.mac == target_mac) && (dev.userType > 0)) {
                                        String strUID;
                                        // A UID of 17 or more characters is taken from the device;
                                        // a shorter one is replaced by the UID stored in the local
                                        // camera table for this MAC.
                                        if (dev.devOnvifCam.onvifcam_ext_uid.length() >= 17)
                                            strUID = dev.devOnvifCam.onvifcam_ext_uid;
                                        else {
                                            SQLDeviceLocal.DataCameraHiCam mSQKdev = mSQLDeviceLocal.readCameraHiCam(dev.mac);
                                            strUID = mSQKdev.hicam_id;
                                        }

                                        if (!strUID.equals("")) {
                                            mstrUID[cam_count] = strUID;
                                            mstrUser[cam_count] = "admin";
                                            // The user is always "admin"; an empty stored password
                                            // also falls back to "admin".
                                            mstrPass[cam_count] = (dev.devOnvifCam.onvifcam_login_password.equals(""))? "admin" : dev.devOnvifCam.onvifcam_login_password;
                                            cam_count++;
                                            LogCollect.d(TAG, "Find Hi Cam:" + strUID);
                                            //Remember the camera that the notification points to
                                            if (mlngNotifyCameraMac == target_mac) {
                                                notify_camera_idx = cam_count - 1;
                                                mlngNotifyCameraMac = 0;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Cleared even when the notified camera was not found, so later reconnects
                    // fall back to the last mode and page.
                    mlngNotifyCameraMac = 0;

                    // With no usable camera nothing is rendered and no mode message is posted.
                    if (cam_count > 0) {
                        mAdapter.setPageNum(cam_count);
                        // The full eight-entry arrays are passed, with empty strings after
                        // cam_count; a render is set up for each packed index.
                        mRenderPkg_hicam.initCamera(mstrUID, mstrUser, mstrPass);
                        for (int i = 0; i < cam_count; i++) {
                            mRenderPkg_hicam.initRender(i, 3);
                        }
                        final int m_notify_camera_idx = notify_camera_idx;

                        // Waits 750 ms before choosing the view, or 1300 ms for the server kind,
                        // so the renders are set up first.
                        long delayTime = 750;
                        if (mintNodeKind == 2)
                            delayTime = 1300;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Priority: the notified camera in mode 1, then the last mode and
                                // page, then mode 2 at page 0.
                                if (m_notify_camera_idx >= 0) {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.arg1 = 1;
                                    msg.arg2 = m_notify_camera_idx;
                                    mHandler.sendMessage(msg);
                                }
                                else if (mintLastMode >= 0) {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.arg1 = mintLastMode;
                                    msg.arg2 = mintLastPosition;
                                    mHandler.sendMessage(msg);
                                } else {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.arg1 = 2;
                                    msg.arg2 = 0;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }, delayTime);
                    }
                }

                int connectType = CSTBNetClient.getInstance().getConnectType();
                // Connect types 2 and 3 are accepted; any other type shows the error-mode dialog,
                // whose button finishes with -77.
                if ((connectType == 2) || (connectType == 3)) {
                    if (mintNodeKind == 2) {
                        // On the server kind, a node not yet server-authorised is sent command
                        // 122.
                        if (!mNodeData.isServerAuth) {
                            sendServerConnectToBox(mNodeData);
                        }
                    }
                } else {
                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
                }
            }
        }
    };

    /**
     * Builds command 122 with the node MAC as its 8-byte payload and sends it with kind 2 and the
     * node's server source number; a null node sends nothing.
     */
    private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
        if (node != null) {
            CSTBCore icmd = new CSTBCore();
            icmd.command_type = 122;
            icmd.data_size = 8;
            long thisMac = node.mac;
            // The MAC is written least significant byte first. For 0x0000112233445566, data[0] is
            // 0x66, data[1] is 0x55, data[5] is 0x11, and data[6] and data[7] are 0.
            icmd.data[0] = (byte) (thisMac & 0xFF);
            icmd.data[1] = (byte) ((thisMac >> 8) & 0xFF);
            icmd.data[2] = (byte) ((thisMac >> 16) & 0xFF);
            icmd.data[3] = (byte) ((thisMac >> 24) & 0xFF);
            icmd.data[4] = (byte) ((thisMac >> 32) & 0xFF);
            icmd.data[5] = (byte) ((thisMac >> 40) & 0xFF);
            icmd.data[6] = (byte) ((thisMac >> 48) & 0xFF);
            icmd.data[7] = (byte) ((thisMac >> 56) & 0xFF);
            CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBack_user_hgboxwa_media:
                    onBackPressed();
                    break;

                case R.id.imgHome_user_hgboxwa_media:
                    // -77 asks every screen above the main page to finish, through
                    // onActivityResult.
                    setResult(-77);
                    finish();
                    break;

                case R.id.imgSplitBtn_user_hgboxwa_media:
                    // Mode 2 switches to mode 1 and any other mode to mode 2, both at page 0;
                    // going through mHandler keeps the button image, saved mode and direction pad
                    // in step.
                    if (mAdapter.getMode() == 2) {
                        Message msg2 = Message.obtain();
                        msg2.what = 1;
                        msg2.arg1 = 1;
                        msg2.arg2 = 0;
                        mHandler.sendMessage(msg2);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = 2;
                        msg.arg2 = 0;
                        mHandler.sendMessage(msg);
                    }
                    break;

                case R.id.llayoutDirCU_user_hgboxwa_media:
                case R.id.llayoutDirLC_user_hgboxwa_media:
                case R.id.llayoutDirRC_user_hgboxwa_media:
                case R.id.llayoutDirCD_user_hgboxwa_media:
                    // Stop the PTZ movement
                    int thisMode = mAdapter.getMode();
                    // Acts only in mode 1, on the camera at the last recorded page, so a click in
                    // split mode sends nothing; the 0 in the second argument is the stop sent on
                    // release.
                    if (thisMode == 1) {
                        HiCamera mHiCamera = mRenderPkg_hicam.maHiCamera[mintLastPosition];
                        if (mHiCamera != null) {
                            mHiCamera.sendIOCtrl(33025, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(
                                    0, 0, 0,(short)25, (short)10));
                        }
                    }
                    break;
            }
        }
    };

    View.OnTouchListener onTouch = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int vid = v.getId();
            int thisMode;
            // Only ACTION_DOWN sends a command; the move is stopped by onClick when the finger
            // lifts.
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    switch (vid) {
                        case R.id.llayoutDirCU_user_hgboxwa_media:
                            thisMode = mAdapter.getMode();
                            // In mode 1 the move goes to the camera at mintLastPosition; up sends
                            // 3, left 1, right 2 and down 4 as the second argument, with the same
                            // last three values as the stop.
                            if (thisMode == 1) {
                                HiCamera mHiCamera = mRenderPkg_hicam.maHiCamera[mintLastPosition];
                                if (mHiCamera != null) {
                                    mHiCamera.sendIOCtrl(33025, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(
                                            0, 3, 0,(short)25, (short)10));
                                }
                            }
                            break;

                        case R.id.llayoutDirLC_user_hgboxwa_media:
                            thisMode = mAdapter.getMode();
                            if (thisMode == 1) {
                                HiCamera mHiCamera = mRenderPkg_hicam.maHiCamera[mintLastPosition];
                                if (mHiCamera != null) {
                                    mHiCamera.sendIOCtrl(33025, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(
                                            0, 1, 0,(short)25, (short)10));
                                }
                            }
                            break;

                        case R.id.llayoutDirRC_user_hgboxwa_media:
                            thisMode = mAdapter.getMode();
                            if (thisMode == 1) {
                                HiCamera mHiCamera = mRenderPkg_hicam.maHiCamera[mintLastPosition];
                                if (mHiCamera != null) {
                                    mHiCamera.sendIOCtrl(33025, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(
                                            0, 2, 0,(short)25, (short)10));
                                }
                            }
                            break;

                        case R.id.llayoutDirCD_user_hgboxwa_media:
                            thisMode = mAdapter.getMode();
                            if (thisMode == 1) {
                                HiCamera mHiCamera = mRenderPkg_hicam.maHiCamera[mintLastPosition];
                                if (mHiCamera != null) {
                                    mHiCamera.sendIOCtrl(33025, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(
                                            0, 4, 0,(short)25, (short)10));
                                }
                            }
                            break;

                    }
                    break;

            }

            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs and delivers the stop command.
            return false;
        }
    };

    ViewPager.OnPageChangeListener onPageChanged = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Records the new page as the PTZ target and the page restored after reconnecting.
            int newPage = position;
            int thisMode = mAdapter.getMode();
            if (thisMode == 1) {
                // Called with the page being left, since mintLastPosition is only updated after
                // this call.
                mAdapter.set1x1ScreenInit(mintLastPosition);
            }
            // Skipped while pausing, for the same reason as in mHandler.
            if (!mblnIsExit) {
                mintLastMode = thisMode;
                mintLastPosition = position;
            }
            mViewPager.setCurrentItem(newPage);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /* Dialog button listener */
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(-77);
            finish();
        }
    };
}
