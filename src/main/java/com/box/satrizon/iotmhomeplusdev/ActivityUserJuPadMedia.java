/*
 * Runs one two-way audio/video session with a single device reached through the shared
 * CSTBNetClient singleton, from connection setup to hang-up. onResume starts the connection, and
 * onConnectComplete starts a polling thread (mRunnable_Proc) that walks mintState through server
 * authorisation, opening the video data ports, and sending the AV start request until the device
 * answers. The onRecv callbacks move that state machine forward or end it. After acceptance,
 * large-data packets from every port go into one SATDVRParser, and a second thread
 * (mRunnable_procSATDVR) drains it into the audio player and the surface video decoder. Local
 * microphone and camera output are wrapped in SATDVRCore frames and sent back on mintAudioPort.
 * Both worker threads watch the shared volatile flags mblnThreadStop and mblnIsEndPhase, and every
 * exit path ends by setting one of them and finishing the activity.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.netservice.SATDVRCore;
import com.box.satrizon.netservice.SATDVRParser;
import com.box.satrizon.utility.AudioSupporter;
import com.box.satrizon.utility.CameraSurfaceEncoder;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.ScreenUtils;
import com.box.satrizon.utility.SurfaceDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Screen for a media session with one device. The launching intent supplies the THIEF flag, the
 * node (NODE), the node kind (KIND) and the device (DEVICE). KIND 0 only shows a fixed title and
 * skips all networking in onStart, onResume, onPause and onBackPressed.
 */
@SuppressLint("Wakelock")
public class ActivityUserJuPadMedia extends Activity {
    public static final String TAG = "ActivityUserDoorbellMedia";

    /**
     * Values of mintState, read by mRunnable_Proc. The usual path is S_SERVER_CONNECT to
     * S_DATAPORT_CONNECT to S_SEND_AV_START to S_IDLE, then S_SEND_AV_STOP to S_STOP_LOCAL, which
     * finishes the activity. Code such as onBackPressed compares against S_SEND_AV_STOP with "<",
     * so the numeric order of these values matters.
     */
    public static final int S_IDLE = 0, S_SERVER_CONNECT = 1, S_DATAPORT_CONNECT = 2, S_SEND_AV_START = 3, S_SEND_AV_STOP = 4,
            S_STOP_LOCAL = 5;
    /**
     * Device types accepted in a device-setting update (commands 28 and 66). A packet whose
     * identify.device_type is not in this array is ignored.
     */
    public static final short[] TARGETDEVTYPES = {24, 25};

    /**
     * Fixed data-port numbers. The two TCP ports each need their own authorisation packet before
     * their data reaches the parser. The UDP port is opened together with the negotiated
     * mintAudioPort once a call is accepted.
     */
    public static final int TCP_VideoOut_PORT = 52500;
    public static final int TCP_VideoIn_PORT = 52501;
    public static final int UDP_AudioIn_PORT = 42499;

    LinearLayout llayoutMedia, llayoutMediaSelf, llayoutMediaFrame, llayoutMediaMargin, llayoutBottomTool;
    RelativeLayout rlayoutTitle;
    TextView txtDeviceName, txtInfo;

    /**
     * mDevice is the live device record. mDevice_org is a copy used to match incoming identities
     * and to detect changes. Both are replaced together whenever new device data is imported.
     */
    CSTBDeviceInfo mDevice, mDevice_org;
    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * Node kind from the KIND extra. Callbacks whose kindType differs from this value are dropped.
     * Kinds 1, 2 and 3 select the local, server and external device lists and user types
     * respectively.
     */
    private int mintNodeKind;

    /**
     * mblnNeedReturnToMainPage is set on the first onStart. A later onStart then finishes with
     * result -77 unless onActivityResult has cleared it. mblnIsSkipUpdateDev is a one-shot flag
     * that stops the next onConnectComplete from overwriting a device just returned by a child
     * screen.
     */
    private boolean mblnIsThief, mblnNeedReturnToMainPage, mblnIsSkipUpdateDev;
    /**
     * Volatile because network callbacks, UI callbacks and both worker threads read and write
     * them. mblnThreadStop is shared by both worker loops, so setting it stops whichever of them
     * is running.
     */
    private volatile boolean mblnIsConnectAccept, mblnIsEndPhase, mblnThreadStop;

    private Thread mthread_Proc, mthread_procSATDVR;
    /**
     * mintThreadCount is the pass counter that mRunnable_Proc uses to space out resends. Any code
     * that changes mintState resets it to 0, so that the new state sends its command on the very
     * next pass.
     */
    private volatile int mintState, mintThreadCount;

    private SurfaceView mSurface_de;
    private CameraSurfaceEncoder mCamEncoder;
    private SurfaceDecoder mDecoder;
    private AudioSupporter mAudio;

    private Receive_Foreground mRecNotify;
    private DialogUtils mDialog;

    private CSTBLocalClient mClientLocal;
    private SATDVRParser mParser_SATDVR;

    /**
     * 2 means the data ports are opened on the server IP. 1 and 0 open them on the node's external
     * or local IP, depending on mintNodeKind. It is chosen once in onCreate.
     */
    private int mintConnectMode;
    /**
     * Audio port negotiated in the accepting reply. It is used both to open the audio channel and
     * as the destination for outgoing audio and video frames.
     */
    private int mintAudioPort;
    /**
     * Each flag becomes true after the matching TCP video port delivers its authorisation packet.
     * onResume resets both, so every new connection has to authorise again.
     */
    private boolean mblnVideoOutAuth, mblnVideoInAuth;

    /**
     * Written by the network callback and read later inside a UI-thread Runnable to build the
     * failure dialog.
     */
    private String strMsg;

    /**
     * Starts at -1, a value that matches no real orientation, so the first configuration change
     * always refreshes the layout.
     */
    private int oldOrientation = -1;

    /**
     * Command-channel handler. It filters by node kind and then dispatches on byte 1 and byte 2 of
     * the raw packet.
     */
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // Packets for another node kind are ignored. Kinds 1 and 3 also need node data, while
            // kind 2 may arrive without it.
            if (kindType != mintNodeKind)
                return;
            if (kindType == 1 && nodeData == null)
                return;
            if (kindType == 3 && nodeData == null)
                return;

            switch (baRecv[1]) {
                case 0:
                    // Device-setting update. It is applied only when the identity matches
                    // mDevice_org, the device type is in TARGETDEVTYPES, and the content differs
                    // from mDevice_org.
                    if (baRecv[2] == 28 || baRecv[2] == 66) {
                        CSTBCore aCMD = new CSTBCore(baRecv);
                        CSTBCore.JUDeviceSetting incomingData = new CSTBCore.JUDeviceSetting();
                        incomingData.Byte256ToPkg(aCMD.data);
                        // Any mismatch in box MAC, kit MAC or device id means the update belongs
                        // to another device. When mDevice_org is null, this check is skipped.
                        if (mDevice_org != null && (incomingData.identify.box_mac != mDevice_org.box_mac || incomingData.identify.kit_mac != mDevice_org.mac ||
                                incomingData.identify.device_id != mDevice_org.device_id))
                            break;

                        boolean blnIsNotThisType = true;
                        for (int i = 0; i < TARGETDEVTYPES.length; i++) {
                            if (incomingData.identify.device_type == TARGETDEVTYPES[i]) {
                                blnIsNotThisType = false;
                                break;
                            }
                        }
                        if (blnIsNotThisType)
                            break;

                        CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
                        iPkg.importPKG(incomingData);

                        // Comparing against mDevice_org avoids refreshing the UI for an unchanged
                        // record. Copying afterwards makes the new data the baseline for the next
                        // comparison.
                        if (mDevice_org != null && !iPkg.compare(mDevice_org, incomingData.identify.device_type)) {
                            mDevice.importPKG(incomingData);
                            mDevice_org = mDevice.copy();
                            updateComponent();
                        }
                    } else if (baRecv[2] == 123) {
                        // Command 123 moves the polling thread from server authorisation to
                        // opening the data ports. It is ignored in any other state or when no
                        // thread is alive.
                        if (mthread_Proc != null && mthread_Proc.isAlive()) {
                            if (mintState == S_SERVER_CONNECT) {
                                mintState = S_DATAPORT_CONNECT;
                                mintThreadCount = 0;
                            }
                        }
                    } else if (baRecv[2] == 105) {
                        CSTBCore aCMD = new CSTBCore(baRecv);
                        CSTBCore.ResultBack itemRes = new CSTBCore.ResultBack();
                        itemRes.Byte256ToPkg(aCMD.data);
                    } else if (baRecv[2] == 118) {
                        CSTBCore aCMD = new CSTBCore(baRecv);
                        CSTBCore.DeviceOnlineStatus src = new CSTBCore.DeviceOnlineStatus();
                        src.Byte256ToPkg(aCMD.data);

                        // Device-offline report for this box and kit: it stops the polling thread
                        // and shows a disconnect dialog (code 4) whose only button force-exits.
                        if (src.is_online == 0 && mDevice.box_mac == src.identify.box_mac && mDevice.mac == src.identify.kit_mac) {
                            mDialog.endLoadingLogo();
                            mblnThreadStop = true;

                            if (mthread_Proc != null && mthread_Proc.isAlive()) {
                                mthread_Proc.interrupt();
                            }
                            mDialog.setOnClickListener_Negative(onDialogClick_forceExit);
                            mDialog.setOnClickListener_Positive(null);
                            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
                        }
                    } else if (baRecv[2] == 126) {
                        // Only for server connections (kind 2): a result of 1 for this node's MAC
                        // ends the session the same way the offline report does.
                        if (mintNodeKind == 2) {
                            CSTBCore aCMD = new CSTBCore(baRecv);
                            CSTBCore.ResultBack itemRes = new CSTBCore.ResultBack();
                            itemRes.Byte256ToPkg(aCMD.data);
                            if (itemRes.result == 1 && itemRes.mac == mNodeData.mac) {
                                mDialog.endLoadingLogo();
                                mblnThreadStop = true;

                                if (mthread_Proc != null && mthread_Proc.isAlive()) {
                                    mthread_Proc.interrupt();
                                }
                                mDialog.setOnClickListener_Negative(onDialogClick_forceExit);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
                            }
                        }
                    }
                    break;
                case 2:
                    switch (baRecv[2]) {
                        case 2:
                        case 4:
                            // Sub-command 2 applies only when the THIEF flag is false, and 4 only
                            // when it is true. The other one is dropped before its payload is
                            // parsed.
                            if ((baRecv[2] == 2 && mblnIsThief) || (baRecv[2] == 4 && !mblnIsThief))
                                return;

                            CSTBCore aCMD = new CSTBCore(baRecv);
                            final CSTBCore.JUAVRequestBack itemRes = new CSTBCore.JUAVRequestBack();
                            itemRes.Byte256ToPkg(aCMD.data);
                            switch (itemRes.request_back) {
                                case 1:
                                    // A repeated acceptance reply is ignored while a call is
                                    // already accepted, so the surface and ports are not set up
                                    // twice.
                                    if (!mblnIsConnectAccept) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!mblnIsThief)
                                                    txtInfo.setText("接通中");
                                                else
                                                    txtInfo.setText("成功偷看中");
                                            }
                                        });

                                        // The port has to be stored before openExtraDataPortAudio,
                                        // which opens this very port.
                                        mintAudioPort = itemRes.audio_port;

                                        mblnIsConnectAccept = true;
                                        initDecodeSurface();
                                        openExtraDataPortAudio();

                                        // S_IDLE stops the start-request resends. From then on,
                                        // the polling thread only watches mblnIsEndPhase.
                                        mintState = S_IDLE;
                                        mintThreadCount = 0;
                                    }
                                    break;
                                case 0:
                                case 3:
                                case 4:
                                case 5:
                                    // Replies 0, 3, 4 and 5 are refusals. Each maps to its own
                                    // message, and mblnIsEndPhase is set, which stops frame
                                    // sending and the SATDVR thread.
                                    if (itemRes.request_back == 0)
                                        strMsg = "未知";
                                    else if (itemRes.request_back == 3)
                                        strMsg = "忙碌中";
                                    else if (itemRes.request_back == 4)
                                        strMsg = "掛斷";
                                    else if (itemRes.request_back == 5)
                                        strMsg = "錯誤";

                                    mblnIsEndPhase = true;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDialog.setOnClickListener_Negative(onDialogClick_forceExit);
                                            mDialog.setOnClickListener_Positive(null);
                                            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), strMsg);
                                        }
                                    });
                                    break;
                                // Reply 2 means wait. The state goes to S_IDLE so the start
                                // request is no longer resent, and the early return skips the
                                // end-command block below.
                                case 2:
                                    if (!mblnIsThief) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                txtInfo.setText("等待中");
                                            }
                                        });
                                    }
                                    mintState = S_IDLE;
                                    mintThreadCount = 0;
                                    return;
                                default:
                            }
                            break;
                        case 11:
                            break;
                        case 13:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.setOnClickListener_Negative(onDialogClick_forceExit);
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), "線路錯誤");
                                }
                            });
                            return;
                        default:
                            return;
                    }

                    // No accepted call at this point: send the end command and leave
                    if (!mblnIsConnectAccept) {
                        // Reached after sub-command 11, a refusal, or an unlisted reply while no
                        // call is accepted. It sends interface 2, command 12 with no payload, then
                        // finishes.
                        CSTBCore icmd = new CSTBCore();
                        icmd.interface_type = 2;
                        icmd.command_type = 12;
                        icmd.data_size = 0;
                        CSTBNetClient mClient = CSTBNetClient.getInstance();
                        mClient.sendData(icmd.toByteArray());
                        mblnIsEndPhase = true;
                        finish();
                    }
                    break;
                default:
            }
        }

        // Routes large-data packets by port. Each TCP video port passes nothing to the parser
        // until its own authorisation packet arrives (262 bytes starting 36, 0, 0x69), and that
        // packet itself is not parsed. Audio ports feed the parser directly. Everything is dropped
        // once mblnIsEndPhase is set.
        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
            if (mblnIsEndPhase)
                return;
            if (intPort == TCP_VideoIn_PORT) {
                if (!mblnVideoInAuth) {
                    if (baRecv.length == 262 && baRecv[0] == 36 && baRecv[1] == 0 && baRecv[2] == 0x69)
                        mblnVideoInAuth = true;
                } else {
                    mParser_SATDVR.insertData(baRecv, baRecv.length);
                }
            } else if (intPort == TCP_VideoOut_PORT) {
                if (!mblnVideoOutAuth) {
                    if (baRecv.length == 262 && baRecv[0] == 36 && baRecv[1] == 0 && baRecv[2] == 0x69)
                        mblnVideoOutAuth = true;
                } else {
                    mParser_SATDVR.insertData(baRecv, baRecv.length);
                }
            } else {
                // Data from any other port is discarded. All accepted ports share one parser, so
                // their frames come out interleaved.
                if (intPort == UDP_AudioIn_PORT || intPort == mintAudioPort) {
                    mParser_SATDVR.insertData(baRecv, baRecv.length);
                }
            }
        }
    };

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {

        // Handles a failed connection only for this node kind and this node's MAC. It stops the
        // polling thread and shows the error text for errorType behind a force-exit button.
        @Override
        public void onConnectFail(final int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
            if (kindType != mintNodeKind)
                return;
            if (nodeData == null || nodeData.mac != mNodeData.mac)
                return;

            mDialog.endLoadingLogo();
            mblnThreadStop = true;

            if (mthread_Proc != null && mthread_Proc.isAlive()) {
                mthread_Proc.interrupt();
            }
            mDialog.setOnClickListener_Negative(onDialogClick_forceExit);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
        }

        // Handles a completed connection. It stores the node, refreshes mDevice from the node's
        // device list (unless a child screen just supplied it), and then either restarts the
        // polling thread or, for an unsupported connect type, shows an error.
        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
            if (kindType != mintNodeKind)
                return;
            if (nodeData == null)
                return;

            mNodeData = nodeData;

            if (!mblnIsSkipUpdateDev) {
                ArrayList<CSTBDeviceInfo> listD = null;
                // The list is chosen by kind: 1 is local, 3 is external and 2 is server. Any other
                // kind leaves listD null, so the refresh is skipped.
                if (kindType == 1)
                    listD = mNodeData.lstLocalDevice;
                else if (kindType == 3)
                    listD = mNodeData.lstExternalDevice;
                else if (kindType == 2)
                    listD = mNodeData.lstServerDevice;

                if (listD != null) {
                    for (CSTBDeviceInfo dev : listD) {
                        // A device matches only when box MAC, MAC and device id are all equal.
                        // Only the first match is imported.
                        if (dev.box_mac == mDevice.box_mac && dev.mac == mDevice.mac && dev.device_id == mDevice.device_id) {
                            mDevice.importData(dev);
                            mDevice_org = mDevice.copy();
                            updateComponent();
                            break;
                        }
                    }
                }
            } else
                mblnIsSkipUpdateDev = false;

            // Only connect types 2 and 3 start a session; any other type ends in the error-mode
            // dialog.
            int connectMode = CSTBNetClient.getInstance().getConnectType();
            if (connectMode == 2 || connectMode == 3) {
                sendGetDeviceCommand();
                mintState = S_SERVER_CONNECT;
                // Any thread left from an earlier connection is interrupted and waited for before
                // a new one starts, so only one polling loop runs at a time.
                if (mthread_Proc != null && mthread_Proc.isAlive()) {
                    mthread_Proc.interrupt();

                    mblnThreadStop = true;
                    while (mthread_Proc.isAlive()) { }
                }

                mthread_Proc = null;

                // The stop flag is cleared only after the old thread has exited. Clearing it
                // earlier would let the old loop keep running alongside the new one.
                mblnThreadStop = false;
                mintThreadCount = 0;
                mthread_Proc = new Thread(mRunnable_Proc);
                mthread_Proc.start();
                // Keeps the screen bright for the session. onPause releases the lock.
                setScreenLock(true);
            } else {
                mblnThreadStop = true;

                if (mthread_Proc != null && mthread_Proc.isAlive()) {
                    mthread_Proc.interrupt();
                }
                mDialog.setOnClickListener_Negative(onDialogClick_forceExit);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
            }
        }

        @Override
        public void onLargeDataFail(String strIP, int intPort) {

        }
    };

    /**
     * The back icon goes through onBackPressed so it hangs up like the system back key. Home
     * returns -77, which callers treat as go-to-main-page. Hang-up asks the polling thread to send
     * the stop command.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBack_user_jupad_config:
                    onBackPressed();
                    break;
                case R.id.imgHome_user_jupad_config:
                    setResult(-77);
                    finish();
                    break;
                case R.id.imgHangUp_user_jupad_config:
                    mintState = S_SEND_AV_STOP;
                    mintThreadCount = 0;
                    break;
            }
        }

    };

    /**
     * Callback of the remote-video surface that initDecodeSurface creates on acceptance.
     * surfaceChanged starts audio and the SATDVR thread. surfaceDestroyed tears them down.
     */
    SurfaceHolder.Callback onSFCB_decode = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder arg0) {
            // Clearing the accept flag first stops the audio listener from sending while the
            // decoder and audio are being released.
            mblnIsConnectAccept = false;

            mDecoder.release();
            mAudio.release();
            // This flag also stops mRunnable_Proc, because both loops check it.
            mblnThreadStop = true;
            if (mthread_procSATDVR != null) {
                while (mthread_procSATDVR.isAlive()) {
                    mthread_procSATDVR.interrupt();
                }
            }
            mthread_procSATDVR = null;
        }

        @Override
        public void surfaceCreated(SurfaceHolder arg0) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder arg0, int fmt,
                                   int width, int height) {
            // Once the session is ending, resizing the surface must not restart audio or the
            // receive thread.
            if (mblnIsEndPhase)
                return;

            mAudio.start();
            // Clearing the parser drops frames buffered before the surface existed, so the new
            // decoder starts from fresh data.
            mParser_SATDVR.clear();
            if (mthread_procSATDVR == null || !mthread_procSATDVR.isAlive()) {
                mthread_procSATDVR = null;
                mblnThreadStop = false;
                mthread_procSATDVR = new Thread(mRunnable_procSATDVR);
                mthread_procSATDVR.start();
            }
            mblnIsConnectAccept = true;
        }
    };

    /**
     * Callback of the local camera preview surface. Only surfaceChanged does work: it
     * re-initialises the encoder at the surface's current size.
     */
    SurfaceHolder.Callback onSurfaceCamSelfCB = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogCollect.d(TAG, "surfaceDestroyed holder=" + holder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogCollect.d(TAG, "surfaceCreated holder=" + holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogCollect.d(TAG, "surfaceChanged fmt=" + format + " size=" + width + "x" + height + " holder=" + holder);
            mCamEncoder.init(holder, width, height);
        }
    };


    /**
     * Wraps each captured audio chunk as a SATDVRCore frame, main type 2 and sub type 1, with
     * EncodeType 0x65. The receive thread treats that EncodeType as audio.
     */
    AudioSupporter.OnAudioSupportListener onAudioSendData = new AudioSupporter.OnAudioSupportListener() {
        @Override
        public void onAudioSupportRecv(byte[] data, int length) {
            // Audio is sent only between acceptance and the end phase. Chunks captured before or
            // after are dropped.
            if (mblnIsConnectAccept && !mblnIsEndPhase) {
                SATDVRCore icmd = new SATDVRCore();
                icmd.main_type = 2;
                icmd.sub_type = 0x01;
                SATDVRCore.sDVRSATFrameFragmentPackage idev = new SATDVRCore.sDVRSATFrameFragmentPackage();
                idev.EncodeType = 0x65;
                idev.Length = length;
                idev.pData = data;
                icmd.data = idev.exportByteArray();
                // The frame length is the payload length plus 51. For example, a 320-byte chunk
                // gives data_length 371.
                icmd.data_length = length + 51;
                // The checksum is computed after data and data_length are set, so it covers their
                // final values.
                icmd.calcChecksum();
                CSTBNetClient.getInstance().dataLargeModeSend(mintAudioPort, icmd.exportByteArray());
            }
        }
    };

    /**
     * Wraps each encoded camera frame as a SATDVRCore frame with EncodeType 0 and the camera's
     * width and height, and sends it to mintAudioPort. The receive side decodes EncodeType 0 as
     * video.
     */
    CameraSurfaceEncoder.OnEncodeDataListener onVideoEncodeSendData = new CameraSurfaceEncoder.OnEncodeDataListener() {
        @Override
        public void onEncodeRecv(byte[] data, int length, int frameType) {
            // A null buffer or a length of zero or less produces no frame.
            if (data == null || length <= 0)
                return;

            byte[] data2;
            // Encoders can hand over a larger buffer than the valid data. For example, a 4096-byte
            // buffer with length 1500 is trimmed to a 1500-byte copy, and a buffer of exactly 1500
            // bytes is passed as is.
            if (data.length == length)
                data2 = data;
            else
                data2 = Arrays.copyOf(data, length);

            SATDVRCore icmd = new SATDVRCore();
            icmd.main_type = 2;
            icmd.sub_type = 0x01;
            SATDVRCore.sDVRSATFrameFragmentPackage idev = new SATDVRCore.sDVRSATFrameFragmentPackage();
            idev.EncodeType = 0;
            idev.Width = mCamEncoder.getCameraWidth();
            idev.Height = mCamEncoder.getCameraHeight();
            idev.Length = length;
            idev.pData = data2;
            icmd.data = idev.exportByteArray();
            icmd.data_length = length + 51;
            icmd.calcChecksum();
            CSTBNetClient.getInstance().dataLargeModeSend(mintAudioPort, icmd.exportByteArray());
        }
    };

    /**
     * Requests a normal hang-up through the polling thread. States S_SEND_AV_STOP and S_STOP_LOCAL
     * are left alone so the stop command is not sent twice.
     */
    DialogInterface.OnClickListener onDialogClick_normalExit = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mintState < S_SEND_AV_STOP) {
                mintState = S_SEND_AV_STOP;
                mintThreadCount = 0;
                mblnIsEndPhase = true;
            }
        }
    };

    /**
     * Ends at once without sending the stop command. It is used on the error, offline and refusal
     * dialogs.
     */
    DialogInterface.OnClickListener onDialogClick_forceExit = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            mblnThreadStop = true;
            if (mthread_Proc != null && mthread_Proc.isAlive()) {
                mthread_Proc.interrupt();
            }
            finish();
        }
    };

    /**
     * Runs when the loading logo times out. It replaces all dialog buttons with a single
     * force-exit.
     */
    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {

        @Override
        public void onTimeout() {
            mDialog.endLoadingLogo();
            mDialog.setOnClickListener_Negative(onDialogClick_forceExit);
            mDialog.setOnClickListener_Neutral(null);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
        }
    };

    /**
     * Message 0 shows the loading logo with a timeout of 35 s for server connections (kind 2) and
     * 20 s for the other kinds, so it fires onDialogTimeout when it expires. Message 1 hides the
     * logo.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mDialog.setOnTimeOutListener(onDialogTimeout);
                    if (mintNodeKind == 2)
                        mDialog.showLoadingLogo(35000L);
                    else
                        mDialog.showLoadingLogo(20000L);
                    break;
                case 1:
                    mDialog.endLoadingLogo();
                    break;
            }
        }

    };

    /**
     * Polling state machine. Each pass handles the current mintState once and then sleeps, so each
     * state's command is sent on the pass after the state is set.
     */
    Runnable mRunnable_Proc = new Runnable() {

        @Override
        public void run() {
            long sleepTime = 50;
            int intTryCount = 25;

            // With 50 ms passes, a command is resent every intTryCount + 2 passes. That is about
            // 1.35 s for 25 tries and about 3.1 s for the 60 tries used on server connections.
            if (mintNodeKind == 2) {
                sleepTime = 50;
                intTryCount = 60;
            }
            while (!Thread.interrupted()) {
                if (mblnThreadStop)
                    break;

                switch (mintState) {
                    // In S_IDLE the loop only waits. If mblnIsEndPhase is set (for example by a
                    // refusal), the loop moves on to sending the stop command.
                    case S_IDLE:
                        if (mblnIsEndPhase) {
                            mintState = S_SEND_AV_STOP;
                            mintThreadCount = 0;
                        }
                        break;
                    case S_SERVER_CONNECT:
                        // Resend pacing. The command is sent when the counter is 0, the counter
                        // then runs from 1 up to intTryCount + 1, and the next pass resets it to 0
                        // so the command is sent again.
                        if (mintThreadCount > 0) {
                            if (mintThreadCount > intTryCount) {
                                mintThreadCount = 0;
                                break;
                            } else
                                mintThreadCount++;
                        } else {
                            mintThreadCount++;

                            // Server authorisation is needed only in server mode and only when the
                            // node is not yet authorised. In every other case the loop skips
                            // straight to opening the data ports.
                            if (mintConnectMode == 2 && !mNodeData.isServerAuth) {
                                sendServerConnectToBox(mNodeData);
                                LogCollect.d(TAG, "server connect-to-box mac:" + mNodeData.mac);
                            } else {
                                mintState = S_DATAPORT_CONNECT;
                                mintThreadCount = 0;
                            }
                        }
                        break;
                    // Runs once: it opens both TCP video ports and sends command 0x68 (24 bytes,
                    // with app id, box MAC and kit MAC) on each of them, then moves on to the
                    // start request.
                    case S_DATAPORT_CONNECT:
                        openExtraDataPortVideo();
                        CSTBCore icmd = new CSTBCore();
                        icmd.command_type = 0x68;
                        CSTBCore.AVRequestFromApp idev = new CSTBCore.AVRequestFromApp();
                        idev.app_id = mClientLocal.getDeviceIdentifyIDForServerLoginInLong();
                        idev.box_mac = mDevice.box_mac;
                        idev.kit_mac = mDevice.mac;
                        icmd.data = idev.PkgToByte256();
                        icmd.data_size = 24;
                        byte[] baTmp = icmd.toByteArray();
                        CSTBNetClient.getInstance().dataLargeModeSend(TCP_VideoIn_PORT, baTmp);
                        CSTBNetClient.getInstance().dataLargeModeSend(TCP_VideoOut_PORT, baTmp);
                        mintState = S_SEND_AV_START;
                        mintThreadCount = 0;
                        break;
                    // The start request is resent periodically until a reply of 1 or 2 sets
                    // S_IDLE, or a refusal ends the session.
                    case S_SEND_AV_START:
                        if (mintThreadCount > 0) {
                            if (mintThreadCount > intTryCount) {
                                mintThreadCount = 0;
                            } else
                                mintThreadCount++;
                        } else {
                            mintThreadCount++;

                            CSTBCore icmdReq = new CSTBCore();
                            icmdReq.interface_type = 2;
                            // Command 0x03 is sent when the THIEF flag is set and 0x01 otherwise.
                            // The box MAC field comes from the node's MAC, not from
                            // mDevice.box_mac.
                            if (mblnIsThief)
                                icmdReq.command_type = 0x03;
                            else
                                icmdReq.command_type = 0x01;
                            CSTBCore.JUAVRequest idev_s = new CSTBCore.JUAVRequest();

                            idev_s.device_identify.box_mac = mNodeData.mac;
                            idev_s.device_identify.kit_mac = mDevice.mac;
                            idev_s.device_identify.device_type = mDevice.main_type;
                            idev_s.device_identify.device_id = mDevice.device_id;
                            idev_s.connect_mode = 2;
                            idev_s.av_request = -1;
                            idev_s.from_id = mClientLocal.getDeviceIdentifyIDForServerLoginInLong();
                            // The local IP string is cut or zero-padded to exactly 16 bytes. For
                            // example, an 11-character address gets 5 trailing zero bytes.
                            idev_s.ip_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(getApplicationContext()).getBytes(), 16);
                            icmdReq.data = idev_s.PkgToByte256();
                            icmdReq.data_size = 49;
                            CSTBNetClient mClient = CSTBNetClient.getInstance();
                            mClient.sendData(icmdReq.toByteArray());
                        }
                        break;
                    // Sends stop command 0x05 once, with the same payload layout as the start
                    // request. The next pass then finishes the activity.
                    case S_SEND_AV_STOP:
                    {
                        CSTBCore icmdReq = new CSTBCore();
                        icmdReq.interface_type = 2;
                        icmdReq.command_type = 0x05;
                        CSTBCore.JUAVRequest idev_s = new CSTBCore.JUAVRequest();

                        idev_s.device_identify.box_mac = mNodeData.mac;
                        idev_s.device_identify.kit_mac = mDevice.mac;
                        idev_s.device_identify.device_type = mDevice.main_type;
                        idev_s.device_identify.device_id = mDevice.device_id;
                        idev_s.connect_mode = 2;
                        idev_s.av_request = -1;
                        idev_s.from_id = mClientLocal.getDeviceIdentifyIDForServerLoginInLong();
                        idev_s.ip_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(getApplicationContext()).getBytes(), 16);
                        icmdReq.data = idev_s.PkgToByte256();
                        icmdReq.data_size = 49;
                        CSTBNetClient.getInstance().sendData(icmdReq.toByteArray());
                    }
                    mblnIsEndPhase = true;
                    mintState = S_STOP_LOCAL;
                    mintThreadCount = 0;
                    break;
                    // Setting mblnThreadStop makes this pass the loop's last.
                    case S_STOP_LOCAL:
                        mintState = S_IDLE;
                        mintThreadCount = 0;
                        mblnThreadStop = true;

                        mDialog.endLoadingLogo();
                        finish();
                        break;
                }
                if (mblnThreadStop)
                    break;

                // An interrupt during the sleep is swallowed here, and the interrupt status is
                // cleared, so after that the loop exits through mblnThreadStop rather than
                // Thread.interrupted().
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                }
            }
        }
    };

    /**
     * Receive loop. It takes parsed frames from mParser_SATDVR and routes main type 2, sub type 1
     * frames by EncodeType: 0xCA, 0xC8, 0xC9 and 0x65 go to audio, and 0 and 1 go to the video
     * decoder. All other frames are discarded.
     */
    Runnable mRunnable_procSATDVR = new Runnable() {

        @Override
        public void run() {
            SATDVRCore incomingData;
            while (!Thread.interrupted()) {
                // The loop also ends when mblnIsEndPhase is set, so no frame is played after a
                // hang-up or refusal.
                if (mblnThreadStop || mblnIsEndPhase)
                    break;

                // The loop polls again after 5 ms when a frame was found and after 20 ms when the
                // parser was empty.
                long lngSleep = 5;
                if ((incomingData = mParser_SATDVR.getReadCmd()) != null) {

                    switch (incomingData.main_type) {
                        case 2:
                            switch (incomingData.sub_type) {
                                case 0x01:
                                    SATDVRCore.sDVRSATFrameFragmentPackage VideoPkg = new SATDVRCore.sDVRSATFrameFragmentPackage();
                                    VideoPkg.importByteArray(incomingData.data);

                                    // These defaults are used only when a frame's own width or
                                    // height is zero or less. For example, a frame with width 640
                                    // and height 0 starts the decoder at 640x240.
                                    int dwidth = 320;
                                    int dheight = 240;
                                    switch (VideoPkg.EncodeType) {
                                        case (byte) 0xCA:
                                        case (byte) 0xC8:
                                        case (byte) 0xC9:
                                        case 0x65:
                                            // Audio starts lazily on the first audio frame, and
                                            // the frame is played only if the start succeeded.
                                            if (!mAudio.isInited())
                                                mAudio.start();
                                            if (mAudio.isInited())
                                                mAudio.inputData(VideoPkg.pData, VideoPkg.Length);
                                            break;
                                        case 0:
                                        case 1:
                                            // The decoder is set up only once, from the first
                                            // video frame that arrives while a decode surface
                                            // exists. Frames that arrive while it is not set up
                                            // are dropped.
                                            if (!mDecoder.isInited() && mSurface_de != null) {
                                                if (VideoPkg.Width > 0)
                                                    dwidth = VideoPkg.Width;
                                                if (VideoPkg.Height > 0)
                                                    dheight = VideoPkg.Height;
                                                try {
                                                    if (mDecoder.init(mSurface_de.getHolder().getSurface(), dwidth, dheight))
                                                        LogCollect.d(TAG, "Decoder Init OK! size:" + dwidth + "x" + dheight);
                                                    else
                                                        LogCollect.d(TAG, "Decoder Init Fail! size:" + dwidth + "x" + dheight);

                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (mDecoder.isInited())
                                                mDecoder.inputData(VideoPkg.pData, VideoPkg.Length);

                                            break;
                                    }

                                    break;
                            }
                            break;
                    }
                } else {
                    lngSleep = 20;
                }
                if (mblnThreadStop)
                    break;

                try {
                    Thread.sleep(lngSleep);
                } catch (InterruptedException e) {
                }
            }
        }
    };

    /**
     * Reads the session parameters from the intent, binds the views, and creates the helpers. The
     * connection itself waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_user_jupad_media);

        mblnIsThief = getIntent().getBooleanExtra("THIEF", false);
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        mDevice_org = mDevice.copy();

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_jupad_config);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_jupad_config);
        ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_jupad_config);
        TextView textDeviceName = (TextView) findViewById(R.id.textDeviceName_user_jupad_config);
        ImageView imgHangUp = (ImageView) findViewById(R.id.imgHangUp_user_jupad_config);

        llayoutMedia = (LinearLayout) findViewById(R.id.llayoutMedia_user_jupad_config);
        llayoutMediaSelf = (LinearLayout) findViewById(R.id.llayoutMediaSelf_user_jupad_config);
        txtDeviceName = (TextView) findViewById(R.id.textDeviceName_user_jupad_config);
        txtInfo = (TextView) findViewById(R.id.txtInfo_user_jupad_config);
        rlayoutTitle = (RelativeLayout) findViewById(R.id.rlayoutTitle_user_jupad_config);
        llayoutMediaFrame = (LinearLayout) findViewById(R.id.llayoutMediaFrame_user_jupad_config);
        llayoutMediaMargin = (LinearLayout) findViewById(R.id.llayoutMediaMargin_user_jupad_config);
        llayoutBottomTool = (LinearLayout) findViewById(R.id.llayoutBottomTool_user_jupad_config);

        // The user type for this node kind decides whether the setup icon is shown. Only type 1
        // keeps it visible, and kind 0 leaves it at 0, so the icon is hidden.
        byte right = 0;
        switch (mintNodeKind) {
            case 1:
                right = mNodeData.localUserType;
                break;
            case 2:
                right = mNodeData.serverUserType;
                break;
            case 3:
                right = mNodeData.externalUserType;
                break;
        }

        if (right != 1) {
            imgSetup.setVisibility(View.INVISIBLE);
        }

        mDialog = new DialogUtils(this);


        mRecNotify = new Receive_Foreground(this, mDevice);
        mClientLocal = new CSTBLocalClient(getApplicationContext());
        mParser_SATDVR = new SATDVRParser();

        mblnIsConnectAccept = false;
        mblnIsEndPhase = false;
        mblnNeedReturnToMainPage = false;
        mintThreadCount = 0;
        mblnIsSkipUpdateDev = false;
        // Worked cases: kind 2 gives mode 2. Kind 3 gives 1. Kind 1 gives 0 when the Wi-Fi name
        // starts with "SK-" and 1 otherwise.
        if (mintNodeKind == 2)
            mintConnectMode = 2;
        else {
            String strSSIDName = CommonUtils.getApName(getApplicationContext());
            if (mintNodeKind == 3 || !strSSIDName.startsWith("SK-"))
                mintConnectMode = 1;
            else
                mintConnectMode = 0;
        }
        mAudio = new AudioSupporter(getApplicationContext());
        mAudio.setOnAudioSupportListener(onAudioSendData);
        // With the THIEF flag set, the audio filter level is set to 0 and no camera surface or
        // encoder is created, so no local video is sent.
        if (mblnIsThief)
            mAudio.setFilterLevel(0);
        // The surface is added before mCamEncoder exists. That order works because surface
        // callbacks only run after the view has been laid out, which is after onCreate returns.
        if (!mblnIsThief) {
            initEncodeSurface();

            mCamEncoder = new CameraSurfaceEncoder(getApplicationContext());
            mCamEncoder.setOnEncodeDataListener(onVideoEncodeSendData);
        }

        mDecoder = new SurfaceDecoder();

        if (mintNodeKind == 0)
            textDeviceName.setText("~小家優~");
        else
            updateComponent();

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(onClick);
        imgHangUp.setClickable(true);
        imgHangUp.setOnClickListener(onClick);
    }

    /**
     * For a networked node, this resets the session state and connects to the node, subscribing to
     * this one device. onConnectComplete or onConnectFail continues the flow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mintNodeKind != 0) {
            mblnThreadStop = false;
            // Both video ports must authorise again on every reconnect, because onPause closes
            // them.
            mblnVideoInAuth = false;
            mblnVideoOutAuth = false;
            mintThreadCount = 0;
            if (mDevice != null)
                mintState = S_SERVER_CONNECT;

            mRecNotify.startReceive();
            long[] lngaDev = {mDevice.mac};
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
        }
    }

    /**
     * The first start marks the page as shown and clears the device's notification. A later start,
     * unless a child result cleared the flag, returns to the main page with -77.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        } else {
            mblnNeedReturnToMainPage = true;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is the device MAC cast to int, which keeps only the low 32 bits.
            // For example, MAC 0x123456789ABC gives id 0x56789ABC.
            if (mDevice != null)
                notificationManager.cancel((int) mDevice.mac);
            else
                notificationManager.cancel(1);

            if (mintNodeKind != 0)
                updateComponentStatus();
        }
    }

    /**
     * Leaving the screen always ends the session. It sends the stop command unless the end phase
     * has already begun, then closes the data ports, disconnects, and stops the notification
     * receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mintNodeKind != 0) {
            // WakeLock.release throws a RuntimeException when the lock is not held, for example
            // when the session never reached onConnectComplete.
            try {
                setScreenLock(false);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            if (!mblnIsEndPhase) {
                CSTBCore icmd = new CSTBCore();
                icmd.interface_type = 2;
                icmd.command_type = 0x05;
                CSTBCore.JUAVRequest idev = new CSTBCore.JUAVRequest();

                idev.device_identify.box_mac = mNodeData.mac;
                idev.device_identify.kit_mac = mDevice.mac;
                idev.device_identify.device_type = mDevice.main_type;
                idev.device_identify.device_id = mDevice.device_id;
                idev.connect_mode = 2;
                idev.av_request = -1;
                idev.from_id = mClientLocal.getDeviceIdentifyIDForServerLoginInLong();
                idev.ip_address = Arrays.copyOf(CommonUtils.getLocalIpAddress(getApplicationContext()).getBytes(), 16);
                icmd.data = idev.PkgToByte256();
                icmd.data_size = 49;
                CSTBNetClient.getInstance().sendData(icmd.toByteArray());
            }

            mDialog.endLoadingLogo();
            closeExtraDataPort();
            CSTBNetClient.getInstance().disconnect();
            mRecNotify.stopReceive();
            mDialog.clear();
        }
    }

    /**
     * Frees the local client and the camera encoder. The null check covers sessions with the THIEF
     * flag set, where no encoder was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mClientLocal != null)
            mClientLocal.close();
        if (mCamEncoder != null) {
            mCamEncoder.release();
            mCamEncoder = null;
        }
    }

    /**
     * For networked kinds, back does not leave at once. It requests the stop command, and the
     * activity finishes when mRunnable_Proc reaches S_STOP_LOCAL.
     */
    @Override
    public void onBackPressed() {
        if (mintNodeKind == 0)
            super.onBackPressed();
        else {
            if (!mblnIsEndPhase && mintState < S_SEND_AV_STOP) {
                mintState = S_SEND_AV_STOP;
                mintThreadCount = 0;
                mblnIsEndPhase = true;
            }
        }
    }

    /**
     * A result of -77 or lower is passed up the chain and closes this screen too. Any other result
     * clears mblnNeedReturnToMainPage so the page is not closed on its next start.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else {
            mblnNeedReturnToMainPage = false;
            switch (requestCode) {
                // Request 41 returns an edited device. It becomes the new live and baseline
                // record, and the next onConnectComplete is told not to overwrite it.
                case 41:
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        mDevice = (CSTBDeviceInfo) data.getExtras().getSerializable("DEVICE");
                        mDevice_org = mDevice.copy();
                        mblnIsSkipUpdateDev = true;
                    }
                    break;
            }
        }
    }

    /**
     * The layout is rebuilt only when the orientation actually changes. updateComponentStatus uses
     * the display size, not newConfig.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (oldOrientation != newConfig.orientation) {
            updateComponentStatus();

            oldOrientation = newConfig.orientation;
        }


    }

    /**
     * Opens both TCP video ports on the server IP in server mode, on the external IP for kind 3,
     * and on the local IP otherwise. The type argument is 0 in every case.
     */
    private void openExtraDataPortVideo() {

        CSTBNetClient mClient = CSTBNetClient.getInstance();
        if (mintConnectMode == 2) {
            mClient.dataLargeModeOpen((byte) 0, mClient.getServerIP(), TCP_VideoIn_PORT);
            mClient.dataLargeModeOpen((byte) 0, mClient.getServerIP(), TCP_VideoOut_PORT);
        } else if (mintNodeKind == 3) {
            mClient.dataLargeModeOpen((byte) 0, mNodeData.externalIP, TCP_VideoIn_PORT);
            mClient.dataLargeModeOpen((byte) 0, mNodeData.externalIP, TCP_VideoOut_PORT);
        } else {
            mClient.dataLargeModeOpen((byte) 0, mNodeData.localIP, TCP_VideoIn_PORT);
            mClient.dataLargeModeOpen((byte) 0, mNodeData.localIP, TCP_VideoOut_PORT);
        }
    }

    /**
     * Same target selection as the video ports. In server mode both audio ports use type 0, while
     * direct connections use type 3 for the fixed UDP port and type 2 for the negotiated port.
     */
    private void openExtraDataPortAudio() {

        CSTBNetClient mClient = CSTBNetClient.getInstance();
        if (mintConnectMode == 2) {
            mClient.dataLargeModeOpen((byte) 0, mClient.getServerIP(), UDP_AudioIn_PORT);
            mClient.dataLargeModeOpen((byte) 0, mClient.getServerIP(), mintAudioPort);
        } else if (mintNodeKind == 3) {
            mClient.dataLargeModeOpen((byte) 3, mNodeData.externalIP, UDP_AudioIn_PORT);
            mClient.dataLargeModeOpen((byte) 2, mNodeData.externalIP, mintAudioPort);
        } else {
            mClient.dataLargeModeOpen((byte) 3, mNodeData.localIP, UDP_AudioIn_PORT);
            mClient.dataLargeModeOpen((byte) 2, mNodeData.localIP, mintAudioPort);
        }
    }

    /**
     * Closes all four ports whether or not they were opened. If no call was accepted,
     * mintAudioPort is still its default value.
     */
    private void closeExtraDataPort() {
        CSTBNetClient mClient = CSTBNetClient.getInstance();

        mClient.dataLargeModeClose(TCP_VideoIn_PORT);
        mClient.dataLargeModeClose(TCP_VideoOut_PORT);
        mClient.dataLargeModeClose(UDP_AudioIn_PORT);
        mClient.dataLargeModeClose(mintAudioPort);
    }

    /**
     * Sends command 0x7A with the node's 64-bit MAC as 8 payload bytes, addressed to the node
     * through the server channel (kind 2 and its server number). A null node sends nothing.
     */
    private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
        if (node == null) return;
        CSTBCore icmd = new CSTBCore();
        icmd.command_type = 0x7A;
        icmd.data_size = 8;
        long thisMac = node.mac;
        // The MAC is stored least-significant byte first. For example, 0x0102030405060708 becomes
        // data[0]=0x08 through data[7]=0x01.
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

    /**
     * Requests the box's device data with command 0x1B. The kit MAC, type and id are 0 and only
     * the box MAC is filled in, with a payload of 19 bytes. Replies arrive in onRecv as commands
     * 28 or 66.
     */
    private void sendGetDeviceCommand() {
        if (mintNodeKind != 0) {
            CSTBCore icmd = new CSTBCore();
            icmd.command_type = 0x1B;
            CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
            idev.box_mac = mNodeData.mac;
            idev.kit_mac = 0;
            idev.device_type = 0;
            idev.device_id = 0;
            icmd.data = idev.PkgToByte256();
            icmd.data_size = 19;
            CSTBNetClient mClient = CSTBNetClient.getInstance();
            mClient.sendData(icmd.toByteArray());
        }
    }


    /**
     * Shows the current device name. It is called after every import into mDevice.
     */
    private void updateComponent() {
        txtDeviceName.setText(mDevice.name);
    }

    PowerManager.WakeLock mWakeLock = null;

    /**
     * true releases any lock still held and acquires a new bright-screen lock, so repeated calls
     * never stack locks. false releases the current lock.
     */
    private void setScreenLock(boolean islock) {
        if (islock) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (mWakeLock != null && mWakeLock.isHeld())
                mWakeLock.release();
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ON_AFTER_RELEASE, "MyWakelockTag");
            mWakeLock.acquire();
        } else {
            if (mWakeLock != null)
                mWakeLock.release();
        }
    }




    /**
     * A display narrower than it is tall counts as a handset (portrait). For example, 1080x1920
     * gives true and 1920x1080 gives false.
     */
    private boolean getIsHandset() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int vWidth = dm.widthPixels;
        int vHeight = dm.heightPixels;
        return (vWidth < vHeight);
    }

    /**
     * Portrait shows the title, info text and toolbars, with the video frame taking weight 0.7
     * inside 20 dp and 18 dp side margins. Landscape hides all of them and stretches the frame to
     * full height.
     */
    private void updateComponentStatus() {
        boolean blnIsHandset = getIsHandset();

        if (blnIsHandset) {
            txtDeviceName.setVisibility(View.VISIBLE);
            txtInfo.setVisibility(View.VISIBLE);
            rlayoutTitle.setVisibility(View.VISIBLE);
            llayoutMediaMargin.setVisibility(View.VISIBLE);
            llayoutBottomTool.setVisibility(View.VISIBLE);
            llayoutMediaFrame.setBackgroundResource(R.drawable.img_doorbell_media_screen);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llayoutMediaFrame.getLayoutParams();
            if (lp != null) {
                lp.leftMargin = (int) ScreenUtils.convertDpToPixel(20, getApplicationContext());
                lp.rightMargin = (int) ScreenUtils.convertDpToPixel(18, getApplicationContext());
                lp.height = 0;
                lp.weight = 0.7f;
                llayoutMediaFrame.setLayoutParams(lp);
            }
        } else {
            txtDeviceName.setVisibility(View.GONE);
            txtInfo.setVisibility(View.GONE);
            rlayoutTitle.setVisibility(View.GONE);
            llayoutMediaMargin.setVisibility(View.GONE);
            llayoutBottomTool.setVisibility(View.GONE);
            llayoutMediaFrame.setBackgroundResource(R.drawable.img_background_black);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llayoutMediaFrame.getLayoutParams();
            if (lp != null) {
                lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                lp.weight = 0.0f;
                // setMargins takes pixels, so -10 pushes the frame 10 px past each edge of its
                // parent.
                lp.setMargins(-10, -10, -10, -10);
                llayoutMediaFrame.setLayoutParams(lp);
            }
        }

    }

    /**
     * Creates the local camera preview surface. Its surfaceChanged callback starts mCamEncoder at
     * the surface's size.
     */
    private void initEncodeSurface() {
        SurfaceView surface_en = new SurfaceView(getApplicationContext());
        llayoutMediaSelf.addView(surface_en);
        SurfaceHolder EncodeSurfaceHolder = surface_en.getHolder();
        EncodeSurfaceHolder.addCallback(onSurfaceCamSelfCB);
        EncodeSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Called on acceptance. It adds the remote-video surface that mRunnable_procSATDVR decodes
     * into, and its callback starts audio and the receive thread once the surface has a size.
     */
    private void initDecodeSurface() {
        mSurface_de = new SurfaceView(getApplicationContext());
        llayoutMedia.addView(mSurface_de);
        SurfaceHolder DecodeSurfaceHolder = mSurface_de.getHolder();
        DecodeSurfaceHolder.addCallback(onSFCB_decode);
        DecodeSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
}
