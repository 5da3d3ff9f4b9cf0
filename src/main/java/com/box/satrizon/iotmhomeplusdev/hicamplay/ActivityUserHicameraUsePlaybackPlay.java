/*
 * Plays one recorded file from a HiCamera in a monitor view, with a play/pause button, a seek bar
 * and elapsed and total time labels. The camera comes from the shared HiCamDataPack, and the file
 * info arrives as bytes in the intent. onStart registers the IO-session and play-state listeners
 * and starts playback; onPause stops playback and removes them. Button and seek actions send
 * requests through sendIOCtrl, using the first command code the camera reports as supported.
 * Replies and state or UTC callbacks update the shared flags for playing, ended and dragging, and
 * post progress to mHandler, which redraws the seek bar and time label.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.callback.ICameraPlayStateCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.control.HiGLMonitor;
import com.velrevia.tools.Packet;

import java.util.Locale;

public class ActivityUserHicameraUsePlaybackPlay extends Activity{
    public final static String TAG = ActivityUserHicameraUsePlaybackPlay.class.getSimpleName();

    /**
     * Action codes carried in playback requests; the play button and the seek reply handler both
     * send the pause code.
     */
    public static final short HI_P2P_PB_PLAY = 1;
    public static final short HI_P2P_PB_STOP = 2;
    public static final short HI_P2P_PB_PAUSE = 3;
    public static final short HI_P2P_PB_SETPOS = 4;
    public static final short HI_P2P_PB_GETPOS = 5;
    private int oldOrientation = -1;

    String mstrToastMsg;

    HiGLMonitor himonitorMedia;
    LinearLayout llayoutCtrl;
    ImageView imgPlay;
    TextView txtPlayTime;
    SeekBar seekbarPos;
    TextView txtTotalTime;
    ImageView imgClose;

    HiCamera mHiCamera;
    VelreViaDefines.HI_P2P_FILE_INFO mHiP2PFileInfo;

    /**
     * True while the file is playing; toggled by the button and by the seek reply, and set by
     * play-state callbacks.
     */
    private boolean mblnIsPlaying;
    private boolean mblnIsSetPos;
    /**
     * Whether the control bar is shown; tapping the monitor view flips it.
     */
    private boolean mblnCtrlVisible;
    /**
     * Seek percentage saved when the user drags after the end, sent once the restarted playback is
     * acknowledged.
     */
    private int pre_pos;
    /**
     * File length in whole seconds; also the seek bar maximum.
     */
    private int progressTime;
    /**
     * Encoded start time of the file; every play, pause and seek request sends it to name the
     * file.
     */
    private byte[] startTime;
    private boolean isAfterEndDrag;
    private boolean mblnIsEnd;
    /**
     * UTC value of the first playback tick, used as the zero point for elapsed time.
     */
    private long rec_play_timer_base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_hicamera_use_playback_play);

        // The camera must already be set on the shared pack; startPlayBack checks for null, but
        // the listener calls in onStart and onPause do not.
        mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;

        byte[] baP2PInfo = getIntent().getByteArrayExtra("HI_P2P_INFO");
        mHiP2PFileInfo = new VelreViaDefines.HI_P2P_FILE_INFO(baP2PInfo);
        startTime = mHiP2PFileInfo.sStartTime.parseContent();
        long startTimeLong = mHiP2PFileInfo.sStartTime.getTimeInMillis2();
        long endTimeLong = mHiP2PFileInfo.sEndTime.getTimeInMillis2();
        // Length comes from the end time minus the start time, in seconds; for example, a 300000
        // ms span gives 300.
        progressTime = (int) ((endTimeLong - startTimeLong) / 1000);

        himonitorMedia = (HiGLMonitor) findViewById(R.id.himonitorMedia_user_hicamera_use_playback_play);
        llayoutCtrl = (LinearLayout) findViewById(R.id.llayoutCtrl_user_hicamera_use_playback_play);
        imgPlay = (ImageView) findViewById(R.id.imgPlay_user_hicamera_use_playback_play);
        txtPlayTime = (TextView) findViewById(R.id.txtPlayTime_user_hicamera_use_playback_play);
        seekbarPos = (SeekBar) findViewById(R.id.seekbarPos_user_hicamera_use_playback_play);
        txtTotalTime = (TextView) findViewById(R.id.txtTotalTime_user_hicamera_use_playback_play);
        imgClose = (ImageView) findViewById(R.id.imgClose_user_hicamera_use_playback_play);

        mblnIsPlaying = false;
        mblnIsSetPos = false;
        mblnCtrlVisible = true;

        // Formats the length as mm:ss; for example, 125 seconds gives 02 and 05, so the label
        // reads "02:05".
        int t_min = progressTime / 60;
        int t_sec = progressTime % 60;
        String strTotal = String.format(Locale.US, "%02d", t_min) + ":" + String.format(Locale.US, "%02d", t_sec);

        seekbarPos.setMax(progressTime);
        txtTotalTime.setText(strTotal);

        himonitorMedia.setClickable(true);
        himonitorMedia.setOnClickListener(onClick);
        imgPlay.setClickable(true);
        imgPlay.setOnClickListener(onClick);
        imgClose.setClickable(true);
        imgClose.setOnClickListener(onClick);
        himonitorMedia.setClickable(true);
        himonitorMedia.setOnClickListener(onClick);
        seekbarPos.setOnSeekBarChangeListener(onSeekChange);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are registered before playback starts, so the first play reply and state
        // callbacks are received.
        mHiCamera.registerIOSessionListener(onIOSession);
        mHiCamera.registerPlayStateListener(onPlaybackState);
        startPlayBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stopPlayback runs before the listeners are removed; a NullPointerException from it is
        // caught, so unregistering still happens.
        try{
            mHiCamera.stopPlayback();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        mHiCamera.unregisterIOSessionListener(onIOSession);
        mHiCamera.unregisterPlayStateListener(onPlaybackState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Records a new orientation only when it differs from the last one seen.
        if(this.oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;

            oldOrientation = newConfig.orientation;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.himonitorMedia_user_hicamera_use_playback_play:
                    // Tapping the video shows or hides the control bar.
                    mblnCtrlVisible = mblnCtrlVisible ? false : true;
                    llayoutCtrl.setVisibility(mblnCtrlVisible ? View.VISIBLE : View.GONE);
                    break;
                case R.id.imgPlay_user_hicamera_use_playback_play:
                    // 4: logged in
                    if (mHiCamera.getConnectState() != 4)
                        break;

                    // The button stays disabled until a play reply or state callback re-enables it
                    // through setImgPlayStatus, which blocks repeated taps.
                    imgPlay.setClickable(false);

                    // After the end is reached, the button restarts playback from the start
                    // instead of toggling pause.
                    if (mblnIsEnd) {
                        startPlayBack();
                    } else {
                        // The icon shows the state being entered: pausing shows the play icon and
                        // resuming shows the stop icon.
                        if (mblnIsPlaying)
                            imgPlay.setImageResource(R.drawable.img_hicam_play_button_0);
                        else
                            imgPlay.setImageResource(R.drawable.img_hicam_stop_button_0);
                        mblnIsPlaying = mblnIsPlaying ? false : true;

                        // Tries the command codes in order, 16768, then 16733, then 8195, using
                        // the first one the camera reports as supported.
                        if (mHiCamera.getCommandFunction(16768))
                            mHiCamera.sendIOCtrl(16768, VelreViaDefines.HI_P2P_S_PB_PLAY_REQ.parseContent(0, HI_P2P_PB_PAUSE, startTime));
                        else if (mHiCamera.getCommandFunction(16733))
                            mHiCamera.sendIOCtrl(16733, VelreViaDefines.HI_P2P_S_PB_PLAY_REQ.parseContent(0, HI_P2P_PB_PAUSE, startTime));
                        else
                            mHiCamera.sendIOCtrl(8195, VelreViaDefines.HI_P2P_S_PB_PLAY_REQ.parseContent(0, HI_P2P_PB_PAUSE, startTime));
                    }
                    break;
                case R.id.imgClose_user_hicamera_use_playback_play:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };
    SeekBar.OnSeekBarChangeListener onSeekChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            if(mblnIsEnd) {
                // After the end, playback is restarted and the chosen position is stored as a
                // percentage; for example, a drag to 150 of 300 seconds stores 50. The seek is
                // sent later, when the play reply arrives.
                int count = seekbarPos.getProgress();
                pre_pos = 100*count/progressTime;
                isAfterEndDrag = true;
                startPlayBack();
            } else {
                int count = seekbar.getProgress();
                // Converts seconds to a whole percentage; below 1 percent, playback restarts from
                // the beginning instead of seeking.
                int pos = 100 * count / progressTime;
                if (pos < 1) {
                    if(!mblnIsEnd) {
                        mHiCamera.stopPlayback();
                        startPlayBack();
                    }
                } else {
                    if(mHiCamera.getCommandFunction(16769))
                        mHiCamera.sendIOCtrl(16769, VelreViaDefines.HI_P2P_PB_SETPOS_REQ.parseContent(0, pos, startTime));
                    else
                        mHiCamera.sendIOCtrl(16677, VelreViaDefines.HI_P2P_PB_SETPOS_REQ.parseContent(0, pos, startTime));
                }
            }
            // Clears the drag flag so UTC ticks update the seek bar again.
            mblnIsSetPos = false;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
            mblnIsSetPos = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress,
                                      boolean fromUser) {
            // Only user drags update the time label here, so it follows the thumb while the bar is
            // being dragged.
            if (fromUser){
                if(mblnIsSetPos) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = progress;
                    mHandler.sendMessage(msg);
                }
            }
        }
    };
    ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
        @Override
        public void receiveSessionState(HiCamera hiCamera, int resultCode) {}

        @Override
        public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int resultCode) {
            switch (type) {
                case 16768:
                case 16733:
                case 8195:
                    // Handles a reply to a play or pause request. A nonzero result closes the
                    // screen and shows a failure toast.
                    if (resultCode != 0) {
                        finish();
                        showToastMessage("影片加載失敗");

                    } else {
                        // A seek stored after an end-of-file drag is sent here, once the restarted
                        // playback has been accepted.
                        if(isAfterEndDrag){
                            isAfterEndDrag = false;
                            if(mHiCamera.getCommandFunction(16769))
                                mHiCamera.sendIOCtrl(16769, VelreViaDefines.HI_P2P_PB_SETPOS_REQ.parseContent(0, pre_pos, startTime));
                            else
                                mHiCamera.sendIOCtrl(16677, VelreViaDefines.HI_P2P_PB_SETPOS_REQ.parseContent(0, pre_pos, startTime));
                        }

                        // Reads little-endian ints from the reply: width at offset 0, height at
                        // offset 4 and a method value at offset 12.
                        final int width = Packet.byteArrayToInt_Little(data, 0);
                        final int height = Packet.byteArrayToInt_Little(data, 4);
                        int method = Packet.byteArrayToInt_Little(data, 12);

                        // When the method is 1, the size must be between 1 and 4999 on both sides,
                        // or the screen closes; otherwise the button is re-enabled.
                        if (method == 1) {
                            if (width <= 0 || height <= 0 || height >= 5000 || width >= 5000) {
                                finish();
                                showToastMessage("影片加載失敗");
                            } else {
                                setImgPlayStatus(1, -1);
                            }
                        } else {
                            setImgPlayStatus(1, -1);
                        }
                    }
                    break;
                case 16677:
                case 16769:
                    // Handles a seek reply. If the file was paused and has not ended, it sends the
                    // pause code again, shows the stop icon and flips the playing flag.
                    if (!mblnIsPlaying && !mblnIsEnd){
                        if(mHiCamera.getCommandFunction(16768))
                            mHiCamera.sendIOCtrl(16768, VelreViaDefines.HI_P2P_S_PB_PLAY_REQ.parseContent(0, HI_P2P_PB_PAUSE, startTime));
                        else if(mHiCamera.getCommandFunction(16733))
                            mHiCamera.sendIOCtrl(16733, VelreViaDefines.HI_P2P_S_PB_PLAY_REQ.parseContent(0, HI_P2P_PB_PAUSE, startTime));
                        else
                            mHiCamera.sendIOCtrl(8195, VelreViaDefines.HI_P2P_S_PB_PLAY_REQ.parseContent(0, HI_P2P_PB_PAUSE, startTime));

                        setImgPlayStatus(-1, 0);
                        mblnIsPlaying = mblnIsPlaying ? false : true;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    ICameraPlayStateCallback onPlaybackState = new ICameraPlayStateCallback() {
        @Override
        public void callbackState(HiCamera camera, int state, int width, int height) {
            switch(state) {
                // When playback is running, the button is enabled and shows the stop icon.
                case 0: // playing
                    mblnIsPlaying = true;
                    mblnIsEnd = false;
                    setImgPlayStatus(1, 0);
                    break;
                case 1: // reached the end
                    // At the end, the button shows the play icon and playback stops. A message
                    // with what 0 moves the seek bar to its maximum without changing the time
                    // label.
                    mblnIsPlaying = false;
                    mblnIsEnd = true;
                    setImgPlayStatus(1, 1);
                    mHiCamera.stopPlayback();
                    Message msg = mHandler.obtainMessage();
                    msg.what = 0;
                    msg.arg1 = progressTime;
                    mHandler.sendMessage(msg);
                    break;
                case 2: // seek done
                    mblnIsSetPos = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void callbackPlayUTC(HiCamera hicamera, int utc){
            // Only ticks from this camera count, and only while playing and not dragging, so a
            // drag is not overwritten.
            if(mHiCamera == hicamera && mblnIsPlaying && !mblnIsSetPos){
                int timer = 0;
                // Masks the int to an unsigned 32-bit value. The first tick sets the base, and
                // later ticks give elapsed seconds; for example, a base of 1000 and a tick of 6500
                // give 5.
                long ltime = utc & 0x00000000ffffffffL;
                if(rec_play_timer_base <= 0)
                    rec_play_timer_base = ltime;
                else{
                    timer = (int) ((ltime - rec_play_timer_base) / 1000);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = timer;
                    mHandler.sendMessage(msg);
                }
            }
        }
    };
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread. what 0 sets only the bar. what 1 sets the bar unless the
            // user is dragging, and always updates the mm:ss elapsed label.
            switch (msg.what){
                case 0:
                    seekbarPos.setProgress(msg.arg1);
                    break;
                case 1:
                    if(!mblnIsSetPos)
                        seekbarPos.setProgress(msg.arg1);
                    int play_min = msg.arg1 / 60;
                    int play_sec = msg.arg1 % 60;
                    String strPlay = String.format(Locale.US, "%02d", play_min) + ":" + String.format(Locale.US, "%02d", play_sec);
                    txtPlayTime.setText(strPlay);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Starts playback on a new thread, from the file start at offset 0, rendering into the monitor
     * view; nothing happens if there is no camera.
     */
    private void startPlayBack(){
        if (mHiCamera != null) {
            new Thread() {
                @Override public void run() {
                    super.run();
                    mHiCamera.startPlayback(new VelreViaDefines.STimeDay(startTime, 0), himonitorMedia);
                }
            }.start();
        }
    }

    /**
     * Posts to the UI thread so callbacks can call it from any thread. A clickable value below 0
     * leaves the button unchanged, 0 disables it and above 0 enables it. An isplay value above 0
     * shows the play icon, 0 shows the stop icon and below 0 leaves the icon unchanged.
     */
    private void setImgPlayStatus(final int clickable, final int isplay){
        this.runOnUiThread(new Runnable() {
            @Override public void run() {
                if(clickable >= 0){
                    if(clickable == 0)
                        imgPlay.setClickable(false);
                    else
                        imgPlay.setClickable(true);
                }
                if(isplay > 0)
                    imgPlay.setImageResource(R.drawable.img_hicam_play_button_0);
                else if(isplay == 0)
                    imgPlay.setImageResource(R.drawable.img_hicam_stop_button_0);
            }
        });
    }

    /**
     * The text goes through a field, which the posted runnable reads when it runs on the UI
     * thread.
     */
    private void showToastMessage(String strMsg){
        mstrToastMsg = strMsg;
        this.runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast.makeText(getApplicationContext(), mstrToastMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
