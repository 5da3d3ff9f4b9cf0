/*
 * Runs one side of a two-party audio and video call, as caller or callee depending on the
 * IS_CALLER extra. onResume connects through the CSTBNetClient singleton. Call-control packets
 * (interface 4: commands 45 and 47 carry call actions, 49 carries the AV address) arrive in onRecv
 * and are turned into mhandler messages that update the status text, start media, log into the AV
 * ports and finally finish the activity. When the AV address arrives, four large-data ports are
 * opened: incoming video is parsed and decoded, incoming audio goes to AudioSupporter, camera
 * frames are wrapped, queued and sent by a background thread, and microphone audio is sent at
 * once. Three volatile flags (accepted, end phase, ports open) gate every media path, and onPause
 * tears everything down and marks the call ended.
 */
package com.box.satrizon.iotmhomeplusdev.sbir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.netservice.SATDVRCore;
import com.box.satrizon.netservice.SATDVRParser;
import com.box.satrizon.utility.AudioSupporter;
import com.box.satrizon.utility.CameraSurfaceEncoder_FF;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.SQLDeviceLocal;
import com.box.satrizon.utility.SurfaceDecoder_FF;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The lint suppression covers the screen-bright wake lock that setScreenLock acquires in onStart
 * and releases in onPause.
 */
@SuppressLint("Wakelock")
public class ActivityUserSBIR1FriendCommunication extends Activity
{
    public static final String TAG = "ActivityUserSBIR1FriendCommunication";

/*  Data Member */
    private int oldOrientation = -1;

    private Receive_Foreground mRecNotify = null;   // 接收廣播處理
    /**
     * Used only to supply this device's server serial when an identity extra is 0, and closed in
     * onDestroy.
     */
    private CSTBLocalClient mClientLocal = null;

    /**
     * Both are released in onPause; the decoder is initialised lazily by the first accepted video
     * packet.
     */
    private SurfaceDecoder_FF mDecoder_FF = null;
    private AudioSupporter mAudio = null;

    /**
     * Set in onResume to the empty InfoData passed to connect, and reused as the node for every
     * sendData call.
     */
    CSTBNetServiceMember.InfoData    mNodeData;
    /**
     * Buffers the raw video download stream and hands back complete SATDVRCore commands one at a
     * time.
     */
    private SATDVRParser        mDVRParser = null;
    /**
     * Set to null in onDestroy; the send thread stops looping once it sees null.
     */
    private CameraSurfaceEncoder_FF mCamEncoder = null;


    SQLDeviceLocal.DataSBIR1Friend mSBIR1Fri;

    /**
     * Set to false just before the send thread starts and to true by stopSendVideoPhase; the
     * thread checks it on each pass.
     */
    private boolean mblnThreadStop;
    private Thread mthread_sendvideo;


    /**
     * Server index passed to every sendData call; read from the SERVER_NO extra, default 0.
     */
    byte        m_server_no;
    private String mstrRootPhone, mstrTargetPhone;
    /**
     * mblnNeedReturnToMainPage becomes true after the first onStart, so a later onStart finishes
     * with result -77 unless onActivityResult has cleared it.
     */
    private boolean mblnIsCaller, mblnNeedReturnToMainPage;
    /**
     * These are written on the UI thread and read from the network listeners and the send thread,
     * hence volatile. Once mblnIsEndPhase is true it is never reset, and every media path stops.
     */
    private volatile boolean mblnIsConnectAccept, mblnIsEndPhase, mblnIsOpenExtraPort;

    // 20Bytes定義
    byte[] m_from_user_name;
    long m_from_app_identify;   // 通話發起者序號
    byte[]     m_to_user_name;
    long    m_to_app_identify;  // 通話接收者序號

    long    m_serial_call_to;   // 通話序號
    String  m_str_av_address;   // 對點通話Dynamic回來的AV Address
    /**
     * Ports are kept as unsigned values by masking the 16-bit fields with 0xFFFF; for example, a
     * short of -1 becomes 65535 instead of a negative int.
     */
    int     m_audio_download_port, m_audio_upload_port, m_video_download_port, m_video_upload_port;

    /**
     * The surface sizes stay -1 until surfaceChanged; the send sizes come from the camera, not
     * from the surface.
     */
    private int mintVideoSendWidth, mintVideoSendHeight, mintSurfaceCamSelfWidth, mintSurfaceCamSelfHeight;
    /**
     * Producer is the encoder callback and consumer is the send thread. The concurrent queue lets
     * both touch it without locking.
     */
    private volatile ConcurrentLinkedQueue<byte[]> mqueueVideoSData;


/*  Control Member */
    LinearLayout llayoutMedia;
    TextView txtStatus;
    SurfaceView surfaceviewCamSelf, mSurface_de;
    /**
     * Null whenever no ring is playing, so stopBellSound can be called at any time.
     */
    private MediaPlayer mMPlayer_bell;


/*  Listener Member  */
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
    {
        // Only interface type 4 in byte 1 is handled, and the command byte 2 picks the branch.
        // Results go to the UI through mhandler rather than touching views here.
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no)
        {
            switch(baRecv[1])
            {
                case 4 :
                    switch (baRecv[2])
                    {
                        // 45 and 47 are the two directions of the call-action command (see
                        // sendCallTo and sendResponseCallTo), so both are decoded the same way.
                        case 45 :
                        case 47 : {
                            // CSTBCore splits the packet; its data field holds the payload that
                            // SATUACallToAction decodes.
                            CSTBCore idata = new CSTBCore(baRecv);
                            byte bAct;


                            if (baRecv[2] == 46 ||
                                    baRecv[2] == 48) {

                                CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                                idev.Byte256ToPkg(idata.data);

                                CSTBCore.SATUACallToAction idev2 = new CSTBCore.SATUACallToAction();
                                idev2.ByteArrayToPkg(idev.data, 0);

                                bAct = idev2.action;

                            }
                            else
                            {
                                CSTBCore.SATUACallToAction idev2 = new CSTBCore.SATUACallToAction();
                                idev2.Byte256ToPkg(idata.data);
                                bAct = idev2.action;
                            }



                            // Action 2 is acceptance, 3 and 4 end the call, 5 means the other side
                            // is busy; any other value is ignored.
                            switch (bAct) {
                                case 2:
                                    // The guard makes acceptance start media only once. When the
                                    // callee picked up locally, the flag is already set and its
                                    // own delayed message 1 starts media instead.
                                    if (!mblnIsConnectAccept)
                                    {
                                        mblnIsConnectAccept = true;
                                        mhandler.sendEmptyMessage(1);
                                    }
                                    break;
                                case 3:
                                case 4:
                                {
                                    // Only the first ending action posts the status text and
                                    // schedules the finish; later ones find mblnIsEndPhase already
                                    // set.
                                    if (!mblnIsEndPhase)
                                    {
                                        // Message 3 shows the "call hung up" text in txtStatus
                                        // through the handler.
                                        Message msg = new Message();
                                        msg.obj = "電話掛斷";
                                        msg.what = 3;
                                        mhandler.sendMessage(msg);
                                        mblnIsEndPhase = true;
                                        // Message 0 calls finish() after 1200 ms, leaving the
                                        // status text on screen until then.
                                        mhandler.sendEmptyMessageDelayed(0, 1200);  // Countdown finish
                                    }
                                }
                                break;
                                // Action 5 is handled like a hang-up but shows the "other party
                                // busy" text.
                                case 5:
                                {
                                    if (!mblnIsEndPhase)
                                    {
                                        Message msg = new Message();
                                        msg.obj = "對方忙線中";
                                        msg.what = 3;
                                        mhandler.sendMessage(msg);
                                        mblnIsEndPhase = true;
                                        mhandler.sendEmptyMessageDelayed(0, 1200);  // Countdown finish
                                    }
                                }
                                break;
                            }
                        }
                        break;
                        // 46 and 48 are only logged.
                        case 46 :
                        {
                            LogCollect.d(TAG, "UA_CALLTOBACK");
                        }
                        break;
                        case 48 :
                        {
                            LogCollect.d(TAG, "UA_RESPONSECALLTOBACK");
                        }
                        break;
                        // Command 49 carries the media server address and the four ports. The flag
                        // guard stops a repeat from reopening ports after message 4 has marked
                        // them open.
                        case 49 : {
                            if (!mblnIsOpenExtraPort) {
                                CSTBCore idata = new CSTBCore(baRecv);
                                CSTBCore.SATUACallToAVAddress idev = new CSTBCore.SATUACallToAVAddress();
                                idev.Byte256ToPkg(idata.data);
                                // The identities sent by the server replace the ones from the
                                // intent, so later call-action and login packets echo them;
                                // m_to_app_identify is left unchanged.
                                m_from_user_name = idev.from_user_name;
                                m_from_app_identify = idev.from_app_identify;
                                m_to_user_name = idev.to_user_name;
                                m_serial_call_to = idev.serial_call_to;
                                // The address bytes become a string for dataLargeModeOpen.
                                m_str_av_address = CommonUtils.getStrFromByteArray(idev.av_address);
                                m_audio_download_port = (idev.audio_download_port & 0xFFFF);
                                m_audio_upload_port = (idev.audio_upload_port & 0xFFFF);
                                m_video_download_port = (idev.video_download_port & 0xFFFF);
                                m_video_upload_port = (idev.video_upload_port & 0xFFFF);

                                openExtraDataPort();
                            }
                        }
                        break;
                    }



                    break;
            }

        }

        // Called for each chunk arriving on a large-data port; the port number decides whether it
        // is video or audio. Nothing is processed once the end phase begins.
        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv)
        {
            if (!mblnIsEndPhase) {
                // Packets of exactly 262 bytes starting 36, 4, 52 are dropped here, so they never
                // reach the parser or the audio output.
                if (!((baRecv.length == 262 &&
                       baRecv[0] == 36 &&
                       baRecv[1] == 4 &&
                       baRecv[2] == 52)))
                {
                    if (intPort == m_video_download_port) {
                        if (mblnIsConnectAccept && !mblnIsEndPhase) {
                            // The first accepted video packet only initialises the decoder and is
                            // itself discarded; later packets are parsed.
                            if (mDecoder_FF.isInited())
                            {
                                // insertData appends to the parser buffer; the loop then drains
                                // every complete command until getReadCmd returns null.
                                mDVRParser.insertData(baRecv, baRecv.length);
                                for (; ; )
                                {
                                    SATDVRCore odata = mDVRParser.getReadCmd();
                                    if (odata == null)
                                    {
                                        break;
                                    }

                                    // Each command wraps one frame fragment whose pData and Length
                                    // go straight to the decoder.
                                    SATDVRCore.sDVRSATFrameFragmentPackage oFrame = new SATDVRCore.sDVRSATFrameFragmentPackage();
                                    oFrame.importByteArray(odata.data);

                                    byte[] baV = oFrame.pData;
                                    mDecoder_FF.inputData(baV, oFrame.Length);
                                }
                            }
                            else {
                                // The decoder is initialised at a fixed 320x240 whatever the
                                // incoming stream carries.
                                int dwidth = 320;
                                int dheight = 240;

                                if (mDecoder_FF.init(dwidth, dheight)) {
                                    LogCollect.d(TAG, "DecoderFF Init OK! size:" + dwidth + "x" + dheight);
                                } else {
                                    LogCollect.d(TAG, "DecoderFF Init Fail! size:" + dwidth + "x" + dheight);
                                }
                            }


                        }
                    } else if (intPort == m_audio_download_port) {
                        // Audio needs no parsing: raw chunks are played directly, and
                        // AudioSupporter is started here if initDecodeFF has not already done so.
                        if (mblnIsConnectAccept && !mblnIsEndPhase)
                        {
                            if (!mAudio.isInited())
                            {
                                mAudio.start();
                            }
                            mAudio.inputData(baRecv, baRecv.length);
                        }
                    }
                }
            }

        }
    };

    /**
     * Receives the outcome of connect() from onResume.
     */
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
    {
        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType)
        {
            // The caller sends action 1 to place the call and then rings; the callee only rings
            // while waiting for the user to pick up. Both use the same bell resource.
            if (mblnIsCaller)
            {
                sendCallTo((byte) 1);
                startBellSound(R.raw.sbir_bell);
            } else
            {
                startBellSound(R.raw.sbir_bell);
            }
        }

        // Connection and large-data failures are ignored; the status text stays as it was.
        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType)
        {

        }

        @Override
        public void onLargeDataFail(String strIP, int intPort)
        {

        }
    };

    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Only the callee has this listener, because the caller's pickup button is hidden
                // and never wired.
                case R.id.btnPickup_user_sbir1_friend_communication:
                    // The flag is set before sending, so an echoed acceptance in onRecv does not
                    // post message 1 a second time. Media then starts 100 ms later through message
                    // 1.
                    if (!mblnIsConnectAccept && !mblnIsEndPhase)
                    {
                        mblnIsConnectAccept = true;

                        v.setEnabled(false);

                        sendResponseCallTo((byte) 2);
                        mhandler.sendEmptyMessageDelayed(1, 100);
                    }
                    break;
                // The caller sends call-to action 4. The callee sends response action 4 if it
                // already accepted, or 3 while still ringing. onPause makes the same choice.
                case R.id.btnHangup_user_sbir1_friend_communication:
                    if (!mblnIsEndPhase)
                    {
                        if (mblnIsCaller)
                        {
                            sendCallTo((byte) 4);
                        } else
                        {
                            if (mblnIsConnectAccept) {
                                sendResponseCallTo((byte) 4);
                            } else {
                                sendResponseCallTo((byte) 3);
                            }
                        }
                        mblnIsEndPhase = true;

                        txtStatus.setText("電話掛斷中");

                        // After the end phase is set, no media paths run while the 1200 ms finish
                        // delay elapses.
                        mhandler.sendEmptyMessageDelayed(0, 1200);  // Countdown finish
                    }
                    break;
                // Back and Home both go through onBackPressed, which finishes the activity; the
                // call is then torn down in onPause.
                case R.id.imgBack_user_sbir1_friend_communication:
                    onBackPressed();
                    break;
                case R.id.imgHome_user_sbir1_friend_communication:
                    onBackPressed();
                    break;
            }

        }
    };

    SurfaceHolder.Callback onSurfaceCamSelfCB = new SurfaceHolder.Callback()
    {


        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {

            LogCollect.d(TAG, "surfaceDestroyed holder=" + holder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            LogCollect.d(TAG, "surfaceCreated holder=" + holder);
        }

        // Only surfaceChanged does any work, because the encoder needs the final surface size.
        // After the end phase, the camera is not reinitialised.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            if (!mblnIsEndPhase)
            {
                LogCollect.d(TAG, "surfaceChanged fmt=" + format + " size=" + width + "x" + height + " holder=" + holder);

                // The encoder binds the camera preview to this surface. The camera may pick a
                // different resolution, so the send sizes are read back from it.
                mCamEncoder.init(holder, width, height);
                mintSurfaceCamSelfWidth = width;
                mintSurfaceCamSelfHeight = height;
                mintVideoSendWidth = mCamEncoder.getCameraWidth();
                mintVideoSendHeight = mCamEncoder.getCameraHeight();
            }
        }
    };

    /**
     * Runs for each encoded camera frame. Frames are queued only once the AV ports are marked
     * open, the call is accepted and it has not ended.
     */
    CameraSurfaceEncoder_FF.OnEncodeDataListener onEncodeData = new CameraSurfaceEncoder_FF.OnEncodeDataListener()
    {
        @Override
        public void onEncodeRecv(byte[] data, int length, int frameType)
        {
            if (mblnIsOpenExtraPort && mblnIsConnectAccept && !mblnIsEndPhase)
            {
                if (data != null && length > 0 && mqueueVideoSData != null)
                {
                    byte[] data2;
                    // When the buffer is larger than the payload it is trimmed to a copy; for
                    // example, a 4096-byte buffer with length 1500 gives a 1500-byte array. When
                    // they match, the buffer itself is used.
                    if (data.length == length)
                    {
                        data2 = data;
                    } else
                    {
                        data2 = Arrays.copyOf(data, length);
                    }

                    SATDVRCore.sDVRSATFrameFragmentPackage iFrame;
                    iFrame = new SATDVRCore.sDVRSATFrameFragmentPackage();
                    // The inner fragment is stamped with device and stream id 36 and type fields 0
                    // before being exported.
                    iFrame.Device_ID = 36;
                    iFrame.Stream_ID = iFrame.Device_ID;
                    iFrame.StreamType = 0;
                    iFrame.EncodeType = 0;
                    iFrame.Length = length;
                    iFrame.pData = data2;

                    // The outer packet is type 2/1. calcChecksum runs only after data and
                    // data_length are set, so the checksum covers the final payload.
                    SATDVRCore        idata = new SATDVRCore();
                    idata.main_type = 2;
                    idata.sub_type = 1;
                    idata.data = iFrame.exportByteArray();
                    idata.data_length = idata.data.length;
                    idata.calcChecksum();

                    byte[] baVSend = idata.exportByteArray();
                    mqueueVideoSData.offer(baVSend);   // 放入線程隊列
                }
            }
        }
    };

    /**
     * Microphone audio is sent straight to the upload port on the callback's thread, without the
     * queue that video uses.
     */
    AudioSupporter.OnAudioSupportListener onAudioSendData = new AudioSupporter.OnAudioSupportListener()
    {
        @Override
        public void onAudioSupportRecv(byte[] data, int length)
        {
            if (mblnIsOpenExtraPort && mblnIsConnectAccept && !mblnIsEndPhase)
            {
                CSTBNetClient.getInstance().dataLargeModeSend(m_audio_upload_port, data);
            }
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

        }

        @Override
        public void onCaptureFinish(Bitmap bmpCapture)
        {

        }
    };

    /**
     * Body of the video send thread: it sends at most one queued packet per pass and exits on
     * interrupt, the stop flag, or the end phase.
     */
    Runnable mRunnable_sendvideo = new Runnable()
    {
        @Override
        public void run()
        {
            for (; ; )
            {
                if (Thread.interrupted() || mblnThreadStop || mblnIsEndPhase)
                {
                    break;
                }

                if (mqueueVideoSData != null && !mqueueVideoSData.isEmpty())
                {
                    byte[] baVideo = mqueueVideoSData.poll();

                    CSTBNetClient.getInstance().dataLargeModeSend(m_video_upload_port, baVideo);

                    // After onDestroy has released the encoder, the thread stops after its current
                    // send.
                    if (mCamEncoder == null)
                    {
                        break;
                    }
                }

                if (mblnThreadStop)
                {
                    break;
                }


                // Sleeping only when the queue is empty lets a backlog drain without delay; an
                // idle thread wakes about 50 times a second (20 ms each). An interrupt only cuts
                // the sleep short; stopSendVideoPhase has already set mblnThreadStop, which ends
                // the loop.
                if (mqueueVideoSData.isEmpty())
                {
                    try
                    {
                        Thread.sleep(20L);
                    } catch (InterruptedException ex)
                    {
                    }
                }
            }
        }
    };

    /**
     * Created on the main thread, so every message runs on the UI thread. Codes: 0 finish, 1 start
     * media, 2 log into the AV ports, 3 show status text, 4 mark the ports open.
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0: // Exit
                    finish();
                    break;
                case 1: // Start Media
                    // The bell stops even if the call has already ended, so no ring outlives the
                    // call.
                    stopBellSound();

                    if (!mblnIsEndPhase)
                    {
                        txtStatus.setText("接聽中");
                        mblnIsConnectAccept = true;
                        initDecodeFF();
                    }
                    break;
                // Posted 500 ms after the ports are opened; it sends one login packet to each of
                // the four ports.
                case 2:
                    sendLoginAVServer(m_audio_download_port);
                    sendLoginAVServer(m_audio_upload_port);
                    sendLoginAVServer(m_video_download_port);
                    sendLoginAVServer(m_video_upload_port);
                    break;
                case 3: // set cause
                {
                    String str = (String) msg.obj;
                    txtStatus.setText(str);
                }
                break;
                // Posted 1000 ms after opening, so the encoder and audio callbacks start sending
                // only after the logins at 500 ms.
                case 4:
                    mblnIsOpenExtraPort = true;
                    break;
            }
        }
    };

/*  Activity Override */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sbir1_friend_communication);


        // The friend record comes from the FRIEND_OBJ extra; the remaining extras describe the
        // call.
        mSBIR1Fri = (SQLDeviceLocal.DataSBIR1Friend) getIntent().getSerializableExtra("FRIEND_OBJ");

        // Caller mode is the default when the extra is absent.
        mblnIsCaller = getIntent().getBooleanExtra("IS_CALLER", true);
        m_server_no = getIntent().getByteExtra("SERVER_NO", (byte) 0);
        mstrRootPhone = getIntent().getStringExtra("CALLER_ROOT_PHONE");
        mstrTargetPhone = getIntent().getStringExtra("CALLER_TARGET_PHONE");
        m_from_user_name    = getIntent().getByteArrayExtra("CALLEE_FROM_PHONE");
        m_from_app_identify = getIntent().getLongExtra("CALLEE_FROM_ID", 0);
        m_to_user_name      = getIntent().getByteArrayExtra("CALLEE_TO_PHONE");
        m_to_app_identify   = getIntent().getLongExtra("CALLEE_TO_ID", 0);
        m_serial_call_to    = getIntent().getLongExtra("CALLEE_SERIAL", 0);
        m_str_av_address    = getIntent().getStringExtra("CALLEE_ADDR");
        // Ports travel as shorts and are widened unsigned; for example, 50000 is stored as short
        // -15536 and restored to 50000 by the mask.
        m_audio_download_port   = getIntent().getShortExtra("CALLEE_AUDIO_PORT_DL", (short)0) & 0xffff;
        m_audio_upload_port     = getIntent().getShortExtra("CALLEE_AUDIO_PORT_UP", (short)0) & 0xffff;
        m_video_download_port   = getIntent().getShortExtra("CALLEE_VIDEO_PORT_DL", (short)0) & 0xffff;
        m_video_upload_port     = getIntent().getShortExtra("CALLEE_VIDEO_PORT_UP", (short)0) & 0xffff;


        // Notification filter for Receive_Foreground, with both MAC fields set to 1.
        CSTBDeviceInfo device_maskCall = new CSTBDeviceInfo((short) 0);
        device_maskCall.box_mac = 0x0001;
        device_maskCall.mac = 0x0001;
        mRecNotify = new Receive_Foreground(this, device_maskCall);
        mClientLocal = new CSTBLocalClient(getApplicationContext());

        mDVRParser = new SATDVRParser();

        // All flags are reset here, so a new instance never starts in the end phase.
        mblnNeedReturnToMainPage = false;
        mblnIsOpenExtraPort = false;
        mblnIsConnectAccept = false;
        mblnIsEndPhase = false;

        // The caller builds fixed 20-byte names from the phone strings. copyOf pads with zero
        // bytes or truncates; a 10-digit number gives 10 digits followed by 10 zeros.
        if (mblnIsCaller) {
             m_from_user_name = Arrays.copyOf(mstrRootPhone.getBytes(), 20);

             // Identity extras of 0 fall back to this device's server serial; a missing call
             // serial becomes the current time in milliseconds.
             if (m_from_app_identify == 0) {
                 m_from_app_identify = mClientLocal.getServerSerial();
             }

             m_to_user_name = Arrays.copyOf(mstrTargetPhone.getBytes(), 20);
             m_to_app_identify = 0;

             if (m_serial_call_to == 0)
             {
                 m_serial_call_to = System.currentTimeMillis();
             }
        }
        else
        {
            // For the callee the remote side is the sender, so the "from" name becomes the target
            // phone and the "to" name becomes the local phone.
            mstrTargetPhone = CommonUtils.getStrFromByteArray(m_from_user_name);
            mstrRootPhone = CommonUtils.getStrFromByteArray(m_to_user_name);

            if (m_to_app_identify == 0) {
                m_to_app_identify = mClientLocal.getServerSerial();
            }
        }

        surfaceviewCamSelf = (SurfaceView) findViewById(R.id.surfaceviewMediaSelf_user_sbir1_friend_communication);
        llayoutMedia = (LinearLayout) findViewById(R.id.llayoutMedia_user_sbir1_friend_communication);

        txtStatus = (TextView) findViewById(R.id.txtStatus_user_sbir1_friend_communication);

        Button btnPickup = (Button) findViewById(R.id.btnPickup_user_sbir1_friend_communication);
        Button btnHangup = (Button) findViewById(R.id.btnHangup_user_sbir1_friend_communication);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_sbir1_friend_communication);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_sbir1_friend_communication);




        // Audio is set up once here: echo mode 2, filter level 5, mono. Its captured data goes to
        // onAudioSendData.
        mAudio = new AudioSupporter(getApplicationContext());
        mAudio.setAEMode((byte) 2);
        mAudio.setFilterLevel(5);
        mAudio.setChannelMonoMode(true);
        mAudio.setOnAudioSupportListener(onAudioSendData);


        mqueueVideoSData = new ConcurrentLinkedQueue<byte[]>();


        // The caller has nothing to pick up, so its pickup button is hidden; the callee shows a
        // ringing status instead.
        if (mblnIsCaller)
        {
            txtStatus.setText("準備中");
            btnPickup.setVisibility(View.GONE);
        }
        else
        {
            txtStatus.setText("震鈴中");
        }


        SurfaceHolder previewSurfaceHolder = surfaceviewCamSelf.getHolder();
        previewSurfaceHolder.addCallback(onSurfaceCamSelfCB);
        previewSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The encoder is asked for 320-pixel-wide video with the preview rotated 90 degrees. It
        // starts producing frames once surfaceChanged calls init.
        mCamEncoder = new CameraSurfaceEncoder_FF(getApplicationContext());
        mCamEncoder.setNeedVideoWidth(320);
        mCamEncoder.setDisplayOrientation(90);
        mCamEncoder.setOnEncodeDataListener(onEncodeData);



        mintSurfaceCamSelfWidth = -1;
        mintSurfaceCamSelfHeight = -1;






        mDecoder_FF = new SurfaceDecoder_FF();


        if (!mblnIsCaller)
        {
            btnPickup.setOnClickListener(onClick);
        }

        btnHangup.setOnClickListener(onClick);

        imgBack.setClickable(true); //ImageView的click event需有此指令
        imgBack.setOnClickListener(onClick);
        imgHome.setClickable(true); //ImageView的click event需有此指令
        imgHome.setOnClickListener(onClick);
    }

    /**
     * Each resume opens a fresh connection with empty node data. onConnectComplete then places the
     * call or starts the ring.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        mRecNotify.startReceive();

        CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
        CSTBNetClient.getInstance().connect(getApplicationContext(), nullNodeData, 0, onRecv, onStatus);
        mNodeData = nullNodeData;
    }

    /**
     * The first onStart arms mblnNeedReturnToMainPage. Coming back later finishes with result -77,
     * which the caller chain also uses to close.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        if (mblnNeedReturnToMainPage)
        {
            setResult(-77);
            finish();
            return;
        }
        mblnNeedReturnToMainPage = true;

        setScreenLock(true);
    }

    /**
     * Leaving the foreground always ends the call. The send thread stops first so nothing more
     * goes out; then the hang-up is sent (if the call has not ended yet), the bell stops, the
     * ports close, and the connection and notifications are released.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        stopSendVideoPhase();

        // Same action choice as the hang-up button: caller 4, accepted callee 4, ringing callee 3.
        if (!mblnIsEndPhase)
        {
            if (mblnIsCaller)
            {
                sendCallTo((byte) 4);
            } else
            {
                if (mblnIsConnectAccept) {
                    sendResponseCallTo((byte) 4);
                } else {
                    sendResponseCallTo((byte) 3);
                }
            }
        }
        stopBellSound();

        closeExtraDataPort();

        // Set after the ports are closed, so any late network callbacks stop feeding media.
        mblnIsEndPhase = true;


        CSTBNetClient.getInstance().disconnect();
        mRecNotify.stopReceive();


        // WakeLock.release throws a RuntimeException when the lock is not held; catching it lets
        // the decoder and audio releases below still run.
        try {
            setScreenLock(false);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (mDecoder_FF != null)
        {
            mDecoder_FF.release();
        }
        if (mAudio != null)
        {
            mAudio.release();
        }
    }

    /**
     * The camera encoder outlives onPause and is released only here; nulling it also stops any
     * send thread still running.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mCamEncoder != null)
        {
            mCamEncoder.release();
            mCamEncoder = null;
        }

        if (mClientLocal != null)
        {
            mClientLocal.close();
        }
    }


    /**
     * A -77 result passes up the activity stack and closes this screen too. Any other result
     * clears the flag, so the next onStart does not finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == -77)
        {
            setResult(-77);
            finish();
        } else
        {
            mblnNeedReturnToMainPage = false;
        }
    }

    /**
     * Only records the latest orientation; nothing is laid out again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);


        if (oldOrientation != newConfig.orientation)
        {
            oldOrientation = newConfig.orientation;
        }
    }


    /**
     * Called from message 1 on acceptance. It adds the decoder's view to the media layout, starts
     * audio playback and capture, and starts the video send thread.
     */
    private void initDecodeFF()
    {
        if (mDecoder_FF != null)
        {
            llayoutMedia.addView(mDecoder_FF.createView(this));
            mAudio.start();
            startSendVideoPhase();
        }
    }

    /**
     * A thread is started only if none is alive, so repeated calls do not create a second sender.
     */
    private void startSendVideoPhase()
    {
        if (mthread_sendvideo != null && mthread_sendvideo.isAlive())
        {

        } else
        {
            mthread_sendvideo = null;
            mblnThreadStop = false;
            mthread_sendvideo = new Thread(mRunnable_sendvideo);
            mthread_sendvideo.start();
        }
    }

    /**
     * Sets the stop flag, then keeps interrupting until the thread has exited. The caller
     * therefore blocks until no sender is running.
     */
    private void stopSendVideoPhase()
    {
        mblnThreadStop = true;
        if (mthread_sendvideo != null)
        {
            while (mthread_sendvideo.isAlive())
            {
                mthread_sendvideo.interrupt();
            }
        }
        mthread_sendvideo = null;
    }

    /**
     * The ring loops on the music stream. If start throws IllegalStateException, the player is
     * released and the field reset to null.
     */
    private void startBellSound(int resId)
    {
        mMPlayer_bell = MediaPlayer.create(this, resId);
        mMPlayer_bell.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try
        {
            mMPlayer_bell.setLooping(true);
            mMPlayer_bell.start();
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
            mMPlayer_bell.release();
            mMPlayer_bell = null;
        }
    }

    /**
     * Release happens even when stop throws, and the field is cleared so a second call does
     * nothing.
     */
    private void stopBellSound()
    {
        if (mMPlayer_bell != null)
        {
            try
            {
                mMPlayer_bell.stop();
            } catch (IllegalStateException ex)
            {
                ex.printStackTrace();
            }
            mMPlayer_bell.release();
            mMPlayer_bell = null;
        }
    }

    /**
     * Sends call-control command 45 from the caller through the control connection. Action 0 is
     * sent as 1; any other value is sent unchanged. The payload size is fixed at 65 bytes.
     */
    private void sendCallTo(byte bAction)
    {
        CSTBCore icmd = new CSTBCore();
        icmd.interface_type = 4;
        icmd.command_type = 45;


        CSTBCore.SATUACallToAction idev = new CSTBCore.SATUACallToAction();
        idev.from_user_name = m_from_user_name;
        idev.from_app_identify = m_from_app_identify;
        idev.to_user_name = m_to_user_name;
        idev.to_app_identify = m_to_app_identify;
        idev.serial_call_to = m_serial_call_to;
        if (bAction == 0) {
            idev.action = 1;
        } else {
            idev.action = bAction;
        }
        icmd.data = idev.PkgToByte256();
        icmd.data_size = 65;

        byte[] baTmp = icmd.toByteArray();
        CSTBNetClient.getInstance().sendData(baTmp, mNodeData, 2, m_server_no);
    }

    /**
     * Sends command 47, the callee's reply, with the same payload layout as sendCallTo; here
     * action 0 is sent as 4.
     */
    private void sendResponseCallTo(byte bAction)
    {
        CSTBCore icmd = new CSTBCore();
        icmd.interface_type = 4;
        icmd.command_type = 47;

        CSTBCore.SATUACallToAction idev = new CSTBCore.SATUACallToAction();
        idev.from_user_name = m_from_user_name;
        idev.from_app_identify = m_from_app_identify;
        idev.to_user_name = m_to_user_name;
        idev.to_app_identify = m_to_app_identify;
        idev.serial_call_to = m_serial_call_to;
        if (bAction == 0) {
            idev.action = 4;
        } else {
            idev.action = bAction;
        }
        icmd.data = idev.PkgToByte256();
        icmd.data_size = 65;

        byte[] baTmp = icmd.toByteArray();
        CSTBNetClient.getInstance().sendData(baTmp, mNodeData, 2, m_server_no);
    }


    /**
     * Sends command 51 over the large-data channel to one AV port rather than through sendData.
     * The action marks the role: 1 for the caller, 2 for the callee.
     */
    private void sendLoginAVServer(int target_port)
    {
        CSTBCore icmd = new CSTBCore();
        icmd.interface_type = 4;
        icmd.command_type = 51;

        CSTBCore.SATUACallToAction idev = new CSTBCore.SATUACallToAction();
        idev.from_user_name = m_from_user_name;
        idev.from_app_identify = m_from_app_identify;
        idev.to_user_name = m_to_user_name;
        idev.to_app_identify = m_to_app_identify;
        idev.serial_call_to = m_serial_call_to;
        if (mblnIsCaller)
        {
            idev.action = 1;
        } else
        {
            idev.action = 2;
        }

        icmd.data = idev.PkgToByte256();
        icmd.data_size = 65;

        byte[] baTmp = icmd.toByteArray();
        CSTBNetClient.getInstance().dataLargeModeSend(target_port, baTmp);
    }

    /**
     * Opens all four ports to the address from command 49, then schedules the logins at 500 ms and
     * the open flag at 1000 ms.
     */
    private void openExtraDataPort()
    {
        CSTBNetClient mClient = CSTBNetClient.getInstance();
        mClient.dataLargeModeOpen((byte) 0, m_str_av_address, m_audio_download_port);
        mClient.dataLargeModeOpen((byte) 0, m_str_av_address, m_audio_upload_port);
        mClient.dataLargeModeOpen((byte) 0, m_str_av_address, m_video_download_port);
        mClient.dataLargeModeOpen((byte) 0, m_str_av_address, m_video_upload_port);

        mhandler.sendEmptyMessageDelayed(2, 500);
        mhandler.sendEmptyMessageDelayed(4, 1000);
    }

    /**
     * Clearing the flag makes the encoder and audio callbacks stop sending at once.
     */
    private void closeExtraDataPort()
    {
        CSTBNetClient mClient = CSTBNetClient.getInstance();
        mClient.dataLargeModeClose(m_audio_download_port);
        mClient.dataLargeModeClose(m_audio_upload_port);
        mClient.dataLargeModeClose(m_video_download_port);
        mClient.dataLargeModeClose(m_video_upload_port);
        mblnIsOpenExtraPort = false;
    }

    PowerManager.WakeLock mWakeLock = null;
    /**
     * true creates and acquires a new screen-bright lock that keeps the screen on, with
     * ON_AFTER_RELEASE; false releases the last lock created, if any.
     */
    private void setScreenLock(boolean islock)
    {
        if (islock)
        {
            PowerManager pm = ((PowerManager) getSystemService(POWER_SERVICE));
            mWakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE,
                    "MyWakelockTag");

            mWakeLock.acquire();
        }
        else
        {
            if (mWakeLock != null)
            {
                mWakeLock.release();
            }
        }
    }
}
