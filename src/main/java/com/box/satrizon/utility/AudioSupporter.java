/*
 * Captures microphone audio and plays received PCM, both as 8 kHz 16-bit, optionally removes echo
 * and noise, and passes captured sound to a listener. start() opens an AudioRecord and an
 * AudioTrack and then, depending on the echo mode, starts one of three layouts: a plain record
 * thread plus a playback thread; one combined thread that runs a bank of MobileAEC instances and
 * Speex denoise; or a capture thread that feeds WebRTC noise suppression and AECM through a
 * TaskQuenu worker. Playback data enters through inputData() into a shared queue, which whichever
 * playback path is running drains. Captured audio passes the stateful isSoundAvailable() gate
 * before it reaches OnAudioSupportListener. Mode and channel setters take effect at the next
 * start(), and release() stops the threads and then frees the devices and the helpers that belong
 * to the current mode.
 */
package com.box.satrizon.utility;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.android.webrtc.audio.MobileAEC;
import com.box.satrizon.Native.SpeexJNI;
import com.google.webrtc.apm.WebRtcJni;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class AudioSupporter {

    /**
     * Echo-handling modes. The _SYSTEM variants also switch the AudioManager to communication
     * mode, record from VOICE_COMMUNICATION and play on STREAM_VOICE_CALL. NONE, DEFAULT, SYSTEM
     * and the FX modes double the device buffer sizes, while the SW and SW2 modes keep the
     * platform minimum.
     */
    public static final byte	AEMODE_NONE                = 0;
    public static final byte 	AEMODE_DEFAULT             = 1;
    public static final byte 	AEMODE_SYSTEM              = 2;

    /**
     * FX modes attach the platform AcousticEchoCanceler and NoiseSuppressor effects to the
     * recorder's session. checkSupportMode reports whether the device offers both.
     */
    public static final byte 	AEMODE_FXPLUGIN 		   = 3;
    public static final byte 	AEMODE_FXPLUGIN_SYSTEM 	   = 4;

    /**
     * SW modes run 25 MobileAEC instances plus Speex denoise on one combined playback and capture
     * thread, but only when the filter level is above zero.
     */
    public static final byte 	AEMODE_SWPLUGIN            = 5;
    public static final byte 	AEMODE_SWPLUGIN_SYSTEM 	   = 6;

    public static final byte	AEMODE_SW2PLUGIN           = 7; //Google WebRtc APM

    public static final byte	AEMODE_SW2PLUGIN_SYSTEM    = 8; //Google WebRtc APM

    /**
     * Exclusive upper bound that setAEMode uses to reject unknown mode values.
     */
    private static final byte AEMODE_NUM 			   = 9;

    /**
     * Worker queues used only in the WebRTC modes. taskQuenu runs noise suppression, echo
     * cancellation and playback for each 20 ms slice. taskQuenu_cb delivers the resulting audio to
     * the listener on its own thread, so the listener call does not hold up the processing worker.
     */
    private TaskQuenu   taskQuenu;
    private TaskQuenu   taskQuenu_cb;
    /**
     * Accumulates processed WebRTC output between listener deliveries. It is updated from the
     * taskQuenu worker and reset to null by start and release.
     */
    private byte[]      mbaOutAudio;

    /**
     * Receives captured audio. In the plain record path a full read passes the thread's reusable
     * read buffer itself, so implementations must copy any data they keep past the call.
     */
    public interface OnAudioSupportListener{
        public void onAudioSupportRecv(final byte[] baAudioBuf, int intBufLen);
    }

    private String 									TAG 						= getClass().getSimpleName();
    private Context 								mContext;
    /**
     * AudioManager mode that start saves in the communication modes and release restores. It stays
     * -1 until saved.
     */
    private int 									mAudioManagerMode_org		= -1;
    private boolean 								mblnIsNeedCommMode 			= false;
    private boolean 								mblnIsSetMono 				= false;
    private AudioTrack 								mAudioTrack					;
    private AudioRecord 							mAudioRecord				;
    private int 									mintRecordBufSize			;
    private int 									mintRecordDelayMS			;
    private int 									mintTrackBufSize			;
    private int 									mintTrackDelayMS			;
    /**
     * Playback PCM queued by inputData. Depending on the mode, it is drained by the playback
     * thread, the SW combined thread or the WebRTC capture thread.
     */
    private volatile ConcurrentLinkedQueue<byte[]> 	mqueueSoundData				;
    /**
     * Time of the latest filtered AudioTrack write. In DEFAULT mode the record thread drops
     * capture for 300 ms after this time, which suppresses capture while playback is active.
     */
    private volatile long 							mlngTimer_last_play			;
    private Thread 									mthread_AudioRecord			;
    private Thread 									mthread_AudioTrack			;
    /**
     * Shared stop flag polled by each worker loop and by the WebRTC processing task. start clears
     * it before launching threads, and release sets it before anything else.
     */
    private volatile boolean						mblnThreadStop				;
    private OnAudioSupportListener 					mListener					;
    private boolean 								mblnIsInitOK				;
    /**
     * Selects the amplitude threshold used by isSoundAvailable, and 0 turns the gate off. start
     * picks the SW or WebRTC threads only when this value is above 0. The default of 10 maps to a
     * threshold of ±2500.
     */
    private int 									mintFilterLevel				;
    private byte                                    mbAEMode                    ;
    /**
     * One MobileAEC per candidate echo delay. With 25 entries and 10 ms units, the SW thread tries
     * reference delays from 0 to 240 ms.
     */
    private MobileAEC[]                             mAecm                       ;
    private WebRtcJni.WebRtcAecm                    mAPM_aecm                   ;
    private WebRtcJni.WebRtcNs                      mAPM_ns                     ;
    private SpeexJNI                                mAudioSpeex 				;

    /**
     * isSoundAvailable state carried from one buffer to the next: the last time a buffer passed
     * the threshold, whether the previous buffer counted as sound, and when the current run of
     * sound began.
     */
    private long                                    time_ms_for_extend_sound    ;
    private boolean                                 bln_preview_sound_res       ;
    private long                                    time_ms_for_first_sound_ok  ;

    /**
     * Number of played 10 ms units the SW thread waits before it starts pulling echo references.
     * This keeps about that many units queued as a fixed lag, so the default of 20 gives roughly
     * 200 ms. Changed by setECHOTimes.
     */
    private int                                     mtimes_for_echo            = 20;
    /**
     * When true, the SW thread writes raw mic audio, processed mic audio, played audio and the
     * echo reference to four PCM files.
     */
    private boolean 				isFileLog 			= false;

    /**
     * Stores only the context and default settings; no audio device is opened until start.
     */
    public AudioSupporter(Context ctx){
        mContext 					= ctx;
        mAudioTrack 				= null;
        mAudioRecord 				= null;
        mintRecordBufSize			= 0;
        mintTrackBufSize			= 0;
        mqueueSoundData 			= new ConcurrentLinkedQueue<>();
        mlngTimer_last_play			= 0;
        mthread_AudioRecord			= null;
        mthread_AudioTrack			= null;
        mblnThreadStop 				= true;
        mListener					= null;
        mblnIsInitOK				= false;
        mintFilterLevel             = 10;

        mbAEMode                    = AEMODE_DEFAULT;
        // The slots stay null until start fills them in a SW mode, and release closes and clears
        // them again.
        mAecm                       = new MobileAEC[25];

        time_ms_for_extend_sound      = 0;
        bln_preview_sound_res         = false;
        time_ms_for_first_sound_ok    = 0;
    }

    /**
     * Returns true at once if already started. Returns false, after releasing the recorder, when
     * recording cannot start. The AudioTrack and worker threads are created only after recording
     * has succeeded.
     */
    public boolean start(){

        if (mblnIsInitOK)
            return true;

        mlngTimer_last_play		= 0;
        // Every path assumes 8 kHz, and the MobileAEC and WebRTC helpers below are also created
        // for 8000 Hz.
        final int intSampleRate = 8000;
        mblnIsNeedCommMode      = false;

        if (mbAEMode == AEMODE_SYSTEM || mbAEMode == AEMODE_FXPLUGIN_SYSTEM || mbAEMode == AEMODE_SWPLUGIN_SYSTEM || mbAEMode == AEMODE_SW2PLUGIN_SYSTEM){
            mblnIsNeedCommMode = true;
        }

        // Shares the object lock with release, so device creation and device teardown cannot
        // interleave.
        synchronized (this) {

            if (mblnIsNeedCommMode) {
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // Saved so that release can restore the previous mode.
                mAudioManagerMode_org = audioManager.getMode();

                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(true);
            }

            if (mAudioRecord == null) {

                if (mblnIsSetMono) {
                    mintRecordBufSize = AudioRecord.getMinBufferSize(intSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                } else {
                    mintRecordBufSize = AudioRecord.getMinBufferSize(intSampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                }

                // Modes without software processing double the minimum buffer. The SW and WebRTC
                // modes keep the minimum, which keeps the delay figure computed below small.
                if (mbAEMode == AEMODE_FXPLUGIN || mbAEMode == AEMODE_FXPLUGIN_SYSTEM
                    || mbAEMode == AEMODE_DEFAULT || mbAEMode == AEMODE_SYSTEM || mbAEMode == AEMODE_NONE) {
                    mintRecordBufSize = mintRecordBufSize * 2;
                }

                // channels * 2 bytes per 16-bit sample * sample rate
                final int intRecordByteRate = (mblnIsSetMono ? 1 : 2) * 2 * intSampleRate;
                // This delay is later added to the track delay to form the AECM stream delay.
                // Example: a 640-byte mono minimum gives 640 * 1000 / 16000 = 40 ms.
                mintRecordDelayMS = (mintRecordBufSize * 1000) / intRecordByteRate;

                if (mblnIsNeedCommMode) {

                    if (mblnIsSetMono) {
                        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, intSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mintRecordBufSize);
                    } else {
                        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, intSampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, mintRecordBufSize);
                    }

                } else {

                    if (mblnIsSetMono) {
                        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, intSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mintRecordBufSize);
                    } else {
                        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, intSampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, mintRecordBufSize);
                    }
                }
            }

            boolean blnRecordIsOK;

            // A recorder that failed to initialise reports a state other than STATE_INITIALIZED,
            // so the state is checked before startRecording is called.
            if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                try {
                    mAudioRecord.startRecording();
                    blnRecordIsOK = true;
                } catch (IllegalStateException e) {
                    blnRecordIsOK = false;
                }
            } else {
                blnRecordIsOK = false;
            }

            // Releasing the recorder and clearing mAudioRecord lets a later start() retry with a
            // fresh recorder, and mblnIsInitOK stays false.
            if (!blnRecordIsOK) {
                mAudioRecord.release();
                mAudioRecord = null;
                return false;
            }

            // The FX effects attach to this session id, so they act on this recorder's input.
            int audio_sessionID = mAudioRecord.getAudioSessionId();
            boolean blnACE      ;
            boolean blnNS       ;

            switch (mbAEMode){
                case AEMODE_SWPLUGIN: //software AEC & DeNoise
                case AEMODE_SWPLUGIN_SYSTEM: //software AEC & DeNoise
                    // Every instance gets identical settings. They differ only in which delayed
                    // reference the SW thread feeds each one.
                    for (int i = 0; i < mAecm.length; i++){
                        mAecm[i] = new MobileAEC(MobileAEC.SamplingFrequency.FS_8000Hz);
                        mAecm[i].setAecmMode(MobileAEC.AggressiveMode.MOST_AGGRESSIVE).prepare();
                    }

                    mAudioSpeex = new SpeexJNI();
                    mAudioSpeex.init();
                    mAudioSpeex.InitAudioDeNose();

                    break;

                case AEMODE_SW2PLUGIN: //webrtc
                case AEMODE_SW2PLUGIN_SYSTEM: //webrtc

                    // Both WebRTC helpers are built for 8000 Hz, matching the 160-sample slices
                    // that the capture thread produces.
                    mAPM_ns     = new WebRtcJni.WebRtcNs(8000, 1);
                    mAPM_aecm   = new WebRtcJni.WebRtcAecm(8000, true, 3);
                    taskQuenu 	= new TaskQuenu();
                    taskQuenu_cb = new TaskQuenu();
                    // Byte queue for playback audio. The capture thread fills it from
                    // mqueueSoundData, and each processing slice takes 320 bytes from it.
                    queueTrack   = new QueueUtils(1024 * 400); //400k
                    mbaOutAudio  = null;

                    break;

                case AEMODE_FXPLUGIN: //Fx
                case AEMODE_FXPLUGIN_SYSTEM: //Fx
                    // initAEC and initNS return false when an effect is unavailable. start
                    // continues either way and only logs the outcome.
                    blnACE = initAEC(audio_sessionID);

                    if (blnACE)
                        LogCollect.d(this.getClass().getSimpleName(), "AEC Open");
                    else
                        LogCollect.d(this.getClass().getSimpleName(), "AEC Unsupport");

                    blnNS = initNS(audio_sessionID);

                    if (blnNS)
                        LogCollect.d(this.getClass().getSimpleName(), "NS Open");
                    else
                        LogCollect.d(this.getClass().getSimpleName(), "NS Unsupport");

                    break;
            }

            if (mAudioTrack == null) {
                if (mblnIsSetMono) {
                    mintTrackBufSize = AudioTrack.getMinBufferSize(intSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                } else {
                    mintTrackBufSize = AudioTrack.getMinBufferSize(intSampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                }

                if (mbAEMode == AEMODE_FXPLUGIN || mbAEMode == AEMODE_FXPLUGIN_SYSTEM
                    || mbAEMode == AEMODE_DEFAULT || mbAEMode == AEMODE_SYSTEM || mbAEMode == AEMODE_NONE) {
                    mintTrackBufSize = mintTrackBufSize * 2;
                }

                // channels * 2 bytes per 16-bit sample * sample rate
                final int intOutputByteRate = (mblnIsSetMono ? 1 : 2) * 2 * intSampleRate;
                mintTrackDelayMS = (mintTrackBufSize * 1000) / intOutputByteRate;

                int streamType;

                // The _SYSTEM modes play on the voice-call stream, matching the
                // VOICE_COMMUNICATION recorder and the communication mode set above.
                if (mbAEMode == AEMODE_SYSTEM || mbAEMode == AEMODE_FXPLUGIN_SYSTEM || mbAEMode == AEMODE_SWPLUGIN_SYSTEM || mbAEMode == AEMODE_SW2PLUGIN_SYSTEM) {
                    streamType = AudioManager.STREAM_VOICE_CALL;
                } else {
                    streamType = AudioManager.STREAM_MUSIC;
                }

                if (mblnIsSetMono) {
                    mAudioTrack = new AudioTrack(streamType, intSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, mintTrackBufSize, AudioTrack.MODE_STREAM);
                } else {
                    mAudioTrack = new AudioTrack(streamType, intSampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, mintTrackBufSize, AudioTrack.MODE_STREAM);
                }

            }

            // The thread layout depends on both mode and filter level. The SW and WebRTC modes
            // each use a single capture thread and leave mthread_AudioTrack null. Every other
            // case, including SW or WebRTC with a filter level of 0 or less, uses separate record
            // and playback threads.
            if ((mbAEMode == AEMODE_SWPLUGIN || mbAEMode == AEMODE_SWPLUGIN_SYSTEM) && mintFilterLevel > 0) {

                //Software processing: MobileAEC + Speex denoise

                if (mthread_AudioRecord == null || !mthread_AudioRecord.isAlive()) {
                    mthread_AudioRecord = null;
                    mblnThreadStop 		= false;
                    mthread_AudioRecord = new Thread(mRunnable_AudioProc_swplug);
                    mthread_AudioRecord.start();
                }

                mthread_AudioTrack = null;

            } else if ((mbAEMode == AEMODE_SW2PLUGIN || mbAEMode == AEMODE_SW2PLUGIN_SYSTEM) && mintFilterLevel > 0) {

                //WebRTC APM Algorithm

                if (mthread_AudioRecord == null || !mthread_AudioRecord.isAlive()) {
                    mthread_AudioRecord = null;
                    mblnThreadStop 		= false;
                    mthread_AudioRecord = new Thread(mRunnable_AudioProc_sw2plug);
                    mthread_AudioRecord.start();
                }

                mthread_AudioTrack = null;

            } else {

                if (mthread_AudioRecord == null || !mthread_AudioRecord.isAlive()) {
                    mthread_AudioRecord = null;
                    mblnThreadStop = false;
                    mthread_AudioRecord = new Thread(mRunnable_AudioRecord);
                    mthread_AudioRecord.start();
                }

                if (mthread_AudioTrack == null || !mthread_AudioTrack.isAlive()) {
                    mthread_AudioTrack = null;
                    mblnThreadStop = false;
                    mthread_AudioTrack = new Thread(mRunnable_AudioTrack);
                    mthread_AudioTrack.start();
                }
            }

            // Set last and inside the lock, so inputData queues playback only once the devices and
            // threads exist.
            mblnIsInitOK = true;
        }

        return true;
    }

    /**
     * Stops the workers before touching the devices, so no thread reads from or writes to a
     * released AudioRecord or AudioTrack. The helpers freed are chosen by the current mbAEMode, so
     * the mode must stay the same between start and release for the matching helpers to be freed.
     */
    public void release(){

        mblnThreadStop = true;

        if (mthread_AudioRecord != null){
            // Interrupts repeatedly until the thread exits. Each interrupt wakes a thread sleeping
            // between polls, and the loop then sees mblnThreadStop and ends.
            while (mthread_AudioRecord.isAlive()){
                mthread_AudioRecord.interrupt();
            }
        }

        if (mthread_AudioTrack != null){
            while (mthread_AudioTrack.isAlive()){
                mthread_AudioTrack.interrupt();
            }
        }

        mthread_AudioRecord = null;
        mthread_AudioTrack  = null;
        // Cleared before taking the lock, so inputData stops queuing new playback while teardown
        // runs.
        mblnIsInitOK        = false;

        synchronized (this) {
            if (mAudioRecord != null) {
                try {
                    mAudioRecord.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mAudioRecord.release();
            }

            mAudioRecord = null;

            if (mAudioTrack != null) {
                try {
                    // A track that is already stopped is left as it is and only released.
                    if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                        mAudioTrack.stop();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mAudioTrack.release();
            }

            mAudioTrack = null;

            switch (mbAEMode){
                case AEMODE_SWPLUGIN: //software AEC & DeNoise
                case AEMODE_SWPLUGIN_SYSTEM: //software AEC & DeNoise
                    for (int i = 0; i < mAecm.length; i++){
                        if (mAecm[i] != null){
                            mAecm[i].close();
                            mAecm[i] = null;
                        }
                    }

                    if (mAudioSpeex != null){
                        mAudioSpeex.ExitAudioDeNose();
                    }

                    break;

                case AEMODE_SW2PLUGIN:
                case AEMODE_SW2PLUGIN_SYSTEM:

                    // clear() drops pending tasks so that exit's end task runs next. exit then
                    // waits for the worker thread to finish.
                    if (taskQuenu != null){
                        taskQuenu.clear();
                        taskQuenu.exit();
                        taskQuenu = null;
                    }

                    if (taskQuenu_cb != null){
                        taskQuenu_cb.clear();
                        taskQuenu_cb.exit();
                        taskQuenu_cb = null;
                    }

                    if (mAPM_ns != null){
                        mAPM_ns.release();
                        mAPM_ns = null;
                    }

                    if (mAPM_aecm != null){
                        mAPM_aecm.release();
                        mAPM_aecm = null;
                    }

                    if (queueTrack != null){
                        queueTrack.clear();
                        queueTrack = null;
                    }

                    mbaOutAudio = null;

                    break;

                case AEMODE_FXPLUGIN: //Fx
                case AEMODE_FXPLUGIN_SYSTEM: //Fx
                    releaseAEC();
                    releaseNS();
                    break;
            }
        }

        // Restores the mode saved by start, using start's own decision about communication mode.
        if (mblnIsNeedCommMode){
            AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(mAudioManagerMode_org);
            audioManager.setSpeakerphoneOn(false);
        }

        // A second close does nothing, because closeNewFile nulls the streams after closing them.
        if(isFileLog) closeNewFile();
    }

    public void setOnAudioSupportListener(OnAudioSupportListener oasl){
        mListener = oasl;
    }

    /**
     * The worker threads read this value live, so the sound gate changes at once. Which threads
     * start uses, however, is decided by the level at start time.
     */
    public void setFilterLevel(int lv){
        mintFilterLevel = lv;
    }

    public int getFilterLevel(){
        return mintFilterLevel;
    }

    /**
     * Takes effect at the next start, where it selects the channel masks and the bytes-per-second
     * figure behind the delay values.
     */
    public void setChannelMonoMode(boolean mn){
        mblnIsSetMono = mn;
    }

    public boolean getChannelMonoMode(){
        return mblnIsSetMono;
    }

    /**
     * Values outside 0 to 8 fall back to AEMODE_NONE instead of being ignored. The new mode takes
     * effect at the next start.
     */
    public void setAEMode(byte mode){

        if (mode >= AEMODE_NONE && mode < AEMODE_NUM){
            mbAEMode = mode;
        }else{
            mbAEMode = AEMODE_NONE;
        }
    }

    public byte getAEMode(){
        return mbAEMode;
    }

    /**
     * Queues one playback buffer, and only after start has succeeded. When length equals the array
     * length the caller's array itself is queued, so the caller must not reuse it. Otherwise a
     * copy of the first length bytes is queued, padded with zeros if length exceeds the array.
     */
    public void inputData(final byte[] data, int length){
        byte[] data2 = null;

        if (data != null && length > 0 && mblnIsInitOK){

            if (data.length != length){
                data2 = Arrays.copyOf(data, length);
            }else{
                data2 = data;
            }
        }

        if (data2 != null)
            mqueueSoundData.offer(data2);
    }

    public boolean isInited(){
        return mblnIsInitOK;
    }

    /**
     * Static capability check. The software and plain modes are always supported, while the FX
     * modes need API 16 or later and both platform effects. Unknown values return false.
     */
    public static boolean checkSupportMode(byte mode){

        boolean blnSupport = false;

        switch (mode){
            case AEMODE_NONE:
            case AEMODE_DEFAULT:
            case AEMODE_SYSTEM:

            case AEMODE_SWPLUGIN:
            case AEMODE_SWPLUGIN_SYSTEM:

            case AEMODE_SW2PLUGIN:
            case AEMODE_SW2PLUGIN_SYSTEM:

                blnSupport = true;
                break;

            case AEMODE_FXPLUGIN_SYSTEM:
            case AEMODE_FXPLUGIN:

                //Effect functions need API 16 or higher
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
                    blnSupport = false;
                }else{

                    if (!AcousticEchoCanceler.isAvailable())
                        blnSupport = false;
                    else if (!NoiseSuppressor.isAvailable())
                        blnSupport = false;
                    else
                        blnSupport = true;
                }

                break;
        }

        return blnSupport;
    }

    public static final int SAMPLE_RATE = 8000;
    public static final int PCM_SLICE_MS = 20;
    /**
     * 8000 * 20 / 1000 = 160 samples per 20 ms slice, which is 320 bytes of 16-bit audio.
     */
    public static final int SliceSIZE = SAMPLE_RATE * PCM_SLICE_MS / 1000;

    /**
     * Plain capture loop used outside the SW and WebRTC layouts. Every 10 ms it performs a
     * blocking read of one whole record buffer and passes it to the listener, subject to the
     * DEFAULT-mode playback gate and the sound gate whenever the filter level is not 0.
     */
    Runnable mRunnable_AudioRecord = new Runnable(){
        @Override
        public void run() {

            int intTimeRangeMS = 10;
            byte[] baAudioBuf = null;

            while (!Thread.interrupted() && !mblnThreadStop){

                try {
                    Thread.sleep(intTimeRangeMS);
                } catch (InterruptedException e) {

                }

                if (mblnThreadStop){
                    break;
                }

                // Waits until start has created the recorder. A buffer size of 100 bytes or less
                // is treated as unusable.
                if (mintRecordBufSize <= 100 || mAudioRecord == null){
                    continue;
                }

                final int intBufSize = mintRecordBufSize;

                // Allocated once and reused, so a full read hands this same array to the listener.
                if (baAudioBuf == null) {
                    baAudioBuf = new byte[intBufSize];
                }

                int intReadBytes = mAudioRecord.read(baAudioBuf, 0, intBufSize);

                if(intReadBytes == AudioRecord.ERROR_INVALID_OPERATION
                        || intReadBytes == AudioRecord.ERROR_BAD_VALUE) {
                    continue;
                }

                byte[] baRes = baAudioBuf;

                // A short read is copied, so the listener sees only the bytes that were actually
                // read.
                if (intReadBytes != intBufSize){
                    baRes = Arrays.copyOf(baAudioBuf, intReadBytes);
                }

                if (mintFilterLevel != 0){

                    boolean blnCanSend = false;

                    // In DEFAULT mode capture is dropped within 300 ms of the last playback write,
                    // so the loudspeaker's output is not forwarded as microphone sound.
                    if (mbAEMode == AEMODE_DEFAULT){

                        long timer_now = System.currentTimeMillis();

                        if (timer_now-mlngTimer_last_play > 300){
                            blnCanSend = true;
                        }
                    }else{
                        blnCanSend = true;
                    }

                    if (blnCanSend){
                        if (isSoundAvailable(baRes, intReadBytes)){
                            if (mListener != null){
                                mListener.onAudioSupportRecv(baRes, intReadBytes);
                            }
                        }
                    }

                }else{
                    if (mListener != null){
                        mListener.onAudioSupportRecv(baRes, intReadBytes);
                    }
                }

                if (mblnThreadStop)
                    break;
            }
        }
    };

    /**
     * Plain playback loop. Every 10 ms it writes one queued buffer to the AudioTrack, starting the
     * track first if it is stopped.
     */
    Runnable mRunnable_AudioTrack = new Runnable() {
        @Override
        public void run() {

            long last_sound_time_ms     = 0;
            int skip_track_times        = 0;

            while (!Thread.interrupted() && !mblnThreadStop) {

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {

                }

                if (mblnThreadStop){
                    break;
                }

                // After more than 100 ms with nothing queued, the local playback counters return
                // to zero.
                if (mqueueSoundData == null || mqueueSoundData.isEmpty()){
                    if (last_sound_time_ms > 0){
                        if (System.currentTimeMillis() - last_sound_time_ms > 100){
                            last_sound_time_ms  = 0;
                            skip_track_times    = 0;
                        }
                    }

                    continue;
                }

                if (mAudioTrack == null){
                    continue;
                }

                // The track is started when data is first available, and again if it has been
                // stopped.
                if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
                    try {
                        mAudioTrack.play();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                byte[] baSound = mqueueSoundData.poll();

                if (mintFilterLevel != 0){

                    if (mbAEMode == AEMODE_DEFAULT ){

                        long timer_now = System.currentTimeMillis();

                        if (last_sound_time_ms > 0 && skip_track_times > 0){
                            if (timer_now-last_sound_time_ms > 6 * 1000){
                                last_sound_time_ms  = 0;
                                skip_track_times    = 10;
                            }
                        }

                        if (skip_track_times > 0){
                            skip_track_times--;
                            continue;
                        }

                    }

                    try {
                        mAudioTrack.write(baSound, 0, baSound.length);

                        // Only this filtered path records the play time, which is the value
                        // DEFAULT mode's capture gate reads.
                        mlngTimer_last_play = System.currentTimeMillis();

                        if (last_sound_time_ms == 0){
                            last_sound_time_ms = mlngTimer_last_play;
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }else{
                    try {
                        mAudioTrack.write(baSound, 0, baSound.length);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    //Software AEC (MobileAEC) with Speex denoise
    Runnable mRunnable_AudioProc_swplug = new Runnable() {
        @Override
        public void run() {
            // Runs playback and capture in lockstep, 10 ms per pass. Each pass writes one unit of
            // queued playback (or silence) to the track and keeps a copy as an echo reference. It
            // then reads one mic unit, cancels echo with 25 delayed references, denoises the
            // result, and gathers passing units for the listener.
            ByteBuffer bytebuf_play              = ByteBuffer.allocate(1000 * 16 * 8);   //for most 8s
            // Tracks whether bytebuf_play is flipped for reading (true) or open for writing
            // (false). Every switch goes through flip or compact, and a mismatch would lose or
            // repeat audio.
            boolean blnPlayBufReadMode           = false;
            final int intSoundUnitSize           = 160; //10 ms of 16-bit mono at 8 kHz
            byte[] baSoundUnit                   = new byte[intSoundUnitSize];
            byte[] baRecUnit                     = new byte[intSoundUnitSize];
            byte[] baRecOut                      = null;
            long timerReadCount                  = 0;

            // Played units wait here before they become echo references, which delays the
            // reference relative to playback.
            Queue<byte[]> mqueueSoundData_echo   = new LinkedList<>(); //For the echo compare
            int times_for_echo                   = 0;
            // baEchoRef[i] holds the reference played i units before the newest one, with one row
            // per MobileAEC instance.
            byte[][] baEchoRef                   = new byte[mAecm.length][intSoundUnitSize]; //echo reference

            // The log files are opened by this thread and closed when its loop ends.
            if(isFileLog) createNewFile();

            // Runs at urgent-audio priority because each pass both plays and records a unit, and
            // the echo references depend on that pacing.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            mqueueSoundData_echo.clear();

            while (!Thread.interrupted() && ! mblnThreadStop){

                if(mAudioTrack == null || mAudioRecord == null){

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {

                    }

                    if (mblnThreadStop){
                        break;
                    }

                    continue;
                }

                if (mblnThreadStop){
                    break;
                }

                if (!blnPlayBufReadMode){
                    bytebuf_play.flip();
                    blnPlayBufReadMode = true;
                }

                long timer_now;
                int intInputCount;

                // Refills only when less than one unit is left, and at most once every 10 ms.
                if (bytebuf_play.limit() < intSoundUnitSize){

                    timer_now = System.currentTimeMillis();

                    if (timer_now-timerReadCount > 10){
                        intInputCount = 0;

                        if(mqueueSoundData != null) {
                            while (!mqueueSoundData.isEmpty()) {

                                if (blnPlayBufReadMode) {
                                    bytebuf_play.compact();
                                    blnPlayBufReadMode = false;
                                }

                                byte[] baSound = mqueueSoundData.poll();

                                try {
                                    bytebuf_play.put(baSound);
                                    intInputCount += baSound.length;
                                    // A single refill takes at most 81920 bytes, about 5 s of mono
                                    // audio, and leaves the rest in the queue.
                                    if (intInputCount >= 1024 * 8 * 10) {
                                        break;
                                    }
                                } catch (BufferOverflowException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }

                        timerReadCount  = timer_now;

                        // A refill of 1800 bytes or less, about 112 ms of mono, clears the whole
                        // buffer, including the data just added, so small amounts of playback are
                        // not played.
                        if (intInputCount <= 450 * 2 * 2){
                            bytebuf_play.clear(); //drop queued sound

                            blnPlayBufReadMode = false;
                        }
                    }
                }

                if (!blnPlayBufReadMode){
                    bytebuf_play.flip();
                    blnPlayBufReadMode = true;
                }

                // Zeroed first, so a short or empty buffer yields silence padded to a full unit.
                // The track and the echo reference therefore advance every pass, even with nothing
                // to play.
                Arrays.fill(baSoundUnit, (byte) 0);

                if (bytebuf_play.limit() > 0){
                    int intThisSoundSize = intSoundUnitSize;

                    if (bytebuf_play.limit() < intSoundUnitSize){
                        intThisSoundSize = bytebuf_play.limit();
                    }

                    bytebuf_play.get(baSoundUnit, 0, intThisSoundSize);
                    bytebuf_play.compact();
                    blnPlayBufReadMode = false;
                }

                // A fresh copy is needed because this array stays in the echo queue while
                // baSoundUnit is refilled on the next pass.
                byte[] baSound = Arrays.copyOf(baSoundUnit, baSoundUnit.length);

                if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
                    try {
                        mAudioTrack.play();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }

                try {
                    mAudioTrack.write(baSound, 0, baSound.length);
                    mlngTimer_last_play = System.currentTimeMillis();

                    // Capped at 100; only its comparison with mtimes_for_echo matters.
                    if (times_for_echo < 100){
                        times_for_echo++;
                    }

                    mqueueSoundData_echo.offer(baSound);

                    if(isFileLog) {
                        try {
                            dos_3.write(baSound);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }

                if (mblnThreadStop)
                    break;

                Arrays.fill(baRecUnit, (byte)0);

                if (baEchoRef[0] == null){
                    baEchoRef[0] = new byte[intSoundUnitSize];
                }

                //Shift echo reference history
                for (int i = mAecm.length - 1; i >= 1; i--){
                    // Arrays move by reference, so the oldest row drops off the end and row 0 is
                    // replaced just below.
                    baEchoRef[i] = baEchoRef[i - 1];
                }

                // The reference defaults to silence when no played unit is available yet.
                baEchoRef[0] = new byte[intSoundUnitSize];

                // Blocking read of one 10 ms unit; together with the track write, it paces the
                // loop.
                int intReadCount = mAudioRecord.read(baRecUnit, 0, baRecUnit.length);

                if (intReadCount == AudioRecord.ERROR_INVALID_OPERATION || intReadCount == AudioRecord.ERROR_BAD_VALUE) {
                    LogCollect.e(TAG, "An error occured with the AudioRecord API !");
                } else {

                    byte[] baRecData_oneunit = null;

                    // Until mtimes_for_echo units have been played, row 0 stays silent while the
                    // played units pile up in the queue. Later references therefore lag playback
                    // by about that many units.
                    if(!mqueueSoundData_echo.isEmpty() && times_for_echo >= mtimes_for_echo) {

                        byte[] baEcho = mqueueSoundData_echo.poll();

                        if (baEcho != null) {
                            baEchoRef[0] = baEcho;
                        }else{
                            LogCollect.e(TAG, "mqueueSoundData_echo empty!");
                        }
                    }

                    // Instance i receives the reference from i units ago, so it models an echo
                    // path of i * 10 ms.
                    for(int i = 0; i < mAecm.length; i++) {
                        try {
                            mAecm[i].farendBufferByte(baEchoRef[i], baEchoRef[i].length); //fill echo cancellation refbuf
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(isFileLog) {
                        try {
                            dos_4.write(baEchoRef[0]);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    baRecData_oneunit = baRecUnit;

                    {
                        // Runs the same mic unit through all 25 instances and keeps the output
                        // with the least total amplitude, that is, the one whose reference delay
                        // removed the most echo.
                        byte[][] baProc = new byte[mAecm.length][intSoundUnitSize];

                        for (int i = 0; i < mAecm.length; i++) {
                            try {
                                mAecm[i].echoCancellationByte(baRecData_oneunit, null, baProc[i], (short) intSoundUnitSize, (short) 10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        short[][] saProc = new short[mAecm.length][baRecData_oneunit.length / 2];

                        for (int i = 0; i < mAecm.length; i++) {
                            ByteBuffer.wrap(baProc[i])
                                    .order(ByteOrder.LITTLE_ENDIAN)
                                    .asShortBuffer()
                                    .get(saProc[i]);
                        }

                        // The default pick is instance 0. Because the comparison is <=, ties go to
                        // the higher index.
                        baRecData_oneunit = baProc[0];

                        long[] lngTotalIdx = new long[mAecm.length];

                        for (int i = 0; i < mAecm.length; i++) {
                            for (int j = 0; j < saProc[0].length; j++) {
                                lngTotalIdx[i] += Math.abs((long) saProc[i][j]);
                            }
                        }

                        //Keep the output with the lowest total amplitude
                        long lngTotal = lngTotalIdx[0];

                        for (int i = 1; i < mAecm.length; i++) {
                            if (lngTotalIdx[i] <= lngTotal) {
                                lngTotal = lngTotalIdx[i];
                                baRecData_oneunit = baProc[i];
                            }
                        }
                    }

                    // The chosen unit is passed to the Speex denoiser before it is gated and
                    // gathered.
                    mAudioSpeex.AudioDeNose8K(baRecData_oneunit);

                    if(isFileLog) {
                        try {
                            dos_1.write(baRecUnit);
                            dos_2.write(baRecData_oneunit);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    byte[] baRecData = null;

                    // Merging with null produces a new copy of the unit, so baRecOut never shares
                    // an array with baProc.
                    baRecData = MergeByteArray(baRecData, baRecData_oneunit);

                    if (baRecData != null) {

                        // Units that pass the gate are appended. The gathered audio goes to the
                        // listener when a unit fails the gate or the total reaches 2048 bytes.
                        // With 160-byte units, 13 passing units (2080 bytes) trigger delivery, and
                        // a failing unit flushes what was gathered without adding itself.
                        boolean blnIsRecContinue = false;

                        if (!isSoundAvailable(baRecData, baRecData.length)) {
                            blnIsRecContinue = false;
                        } else {
                            blnIsRecContinue = true;
                            baRecOut = MergeByteArray(baRecOut, baRecData);
                        }

                        if (baRecOut != null) {
                            if (!blnIsRecContinue || baRecOut.length >= (1024 * 2)) {

                                if (mListener != null) {
                                    mListener.onAudioSupportRecv(baRecOut, baRecOut.length);
                                }

                                baRecOut = null;
                            }
                        }
                    }
                }
            }

            if(isFileLog) closeNewFile();

        }
    };

    //Google WebRTC APM
    Runnable mRunnable_AudioProc_sw2plug = new Runnable() {
        @Override
        public void run() {

            // Capture side of the WebRTC path. Each pass moves all queued playback into
            // queueTrack, blocks on one record buffer of samples, and cuts it into 160-sample
            // slices. Each slice is paired with 320 bytes of playback and queued as a
            // Task_sw2_proc_apm, so playback advances at the capture rate.
            BufferSlice bufferSlice = new BufferSlice(SliceSIZE);

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            while (!Thread.interrupted() && !mblnThreadStop){

                if(mAudioTrack == null || mAudioRecord == null){

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {

                    }

                    if (mblnThreadStop){
                        break;
                    }

                    continue;
                }

                if (mblnThreadStop){
                    break;
                }

                if (mqueueSoundData != null) {
                    while (!mqueueSoundData.isEmpty()) {
                        byte[] baSound = mqueueSoundData.poll();

                        QueueUtils.CommonTool.moveByteArrayToQ(baSound, queueTrack);
                    }
                }

                // mintRecordBufSize is in bytes, so half of it is the sample count. For example, a
                // 640-byte buffer reads 320 samples, which is two slices.
                short[] audioCapture = new short[mintRecordBufSize/2];
                int ret = mAudioRecord.read(audioCapture, 0, audioCapture.length);

                // Errors and empty reads skip slicing for this pass.
                if (ret <= 0) {
                    continue;
                }

                bufferSlice.input(audioCapture, audioCapture.length, (int)System.currentTimeMillis(), audioCapture.length * 1000 / SAMPLE_RATE, new BufferSlice.ISliceOutput() {
                    @Override
                    public void onOutput(short[] slice, int stamp) {

                        if (mblnThreadStop)
                            return;

                        // Copied because BufferSlice hands out its own reused array, which the
                        // next slice overwrites before the queued task runs.
                        short[] nearendNoisy = new short[slice.length];
                        System.arraycopy(slice, 0, nearendNoisy, 0, slice.length);

                        byte[] baSlice_track = new byte[SliceSIZE * 2]; //*2 for short -> byte
                        short[] saSlice_track = new short[SliceSIZE];

                        QueueUtils.CommonTool.moveQToByteArray(queueTrack, baSlice_track);

                        // Playback bytes are decoded little-endian into the shorts that AECM and
                        // the track receive.
                        ByteBuffer.wrap(baSlice_track)
                                .order(ByteOrder.LITTLE_ENDIAN)
                                .asShortBuffer()
                                .get(saSlice_track);

                        Task_sw2_proc_apm task_proc = new Task_sw2_proc_apm();
                        task_proc.nearendNoisy = nearendNoisy;
                        task_proc.trackAudioOut = saSlice_track;
                        taskQuenu.async(task_proc);
                    }
                });
            }
        }
    };

    /**
     * Runs on taskQuenu's single worker, one task per 20 ms slice, so tasks and the mbaOutAudio
     * updates run one after another in order.
     */
    class Task_sw2_proc_apm implements TaskQuenu.Task{

        public short[] nearendNoisy;
        public short[] trackAudioOut;

        @Override
        public void run() throws TaskQuenu.ExitInterruptedException{

            if (mblnThreadStop)
                return ;

            // AECM receives both the raw and the noise-suppressed near-end signal. streamDelay
            // adds the two device buffer delays, for example 40 + 40 = 80 ms.
            short[] nearendClean = mAPM_ns.process(nearendNoisy, 20);
            int streamDelay = mintRecordDelayMS + mintTrackDelayMS; // streamDelay is the play buffer data, which could help to reduce the echo
            short[] aecm_out = mAPM_aecm.process(nearendNoisy, nearendClean, nearendNoisy.length, streamDelay);
            // The slice that is about to be played is registered as far-end only after this
            // capture has been processed, so it serves as the reference for later captures.
            mAPM_aecm.bufferFarend(trackAudioOut, trackAudioOut.length);

            if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
                try {
                    mAudioTrack.play();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e){
                    e.printStackTrace();
                }
            }

            try {
                mAudioTrack.write(trackAudioOut, 0, trackAudioOut.length);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Fall back to the noise-suppressed signal when AECM produced no output
            if (aecm_out == null){
                aecm_out = nearendClean;
            }

            // Splits each sample into its low byte then its high byte, the little-endian layout
            // that isSoundAvailable decodes.
            byte[] aecm_out_8bit = new byte[aecm_out.length * 2]; //*2 for short -> byte

            for(int i = 0; i < aecm_out.length; i++){

                aecm_out_8bit[i*2 + 0] = (byte)(aecm_out[i] &0xFF);
                aecm_out_8bit[i*2 + 1] = (byte)((aecm_out[i]>>8) &0xFF);
            }

            // Same gating and 2048-byte batching as the SW thread, applied to 320-byte slices.
            boolean blnIsRecContinue = false;

            if (!isSoundAvailable(aecm_out_8bit, aecm_out_8bit.length)) {
                blnIsRecContinue = false;
            } else {
                blnIsRecContinue = true;
                mbaOutAudio = MergeByteArray(mbaOutAudio, aecm_out_8bit);
            }

            if (mbaOutAudio != null && mbaOutAudio.length > 0) {
                if (!blnIsRecContinue || mbaOutAudio.length >= (1024 * 2)) {

                    // Delivery goes through taskQuenu_cb, so the listener runs off this worker.
                    // With no listener, the gathered audio is discarded.
                    if (mListener != null) {

                        Task_sw2_cb task_cb = new Task_sw2_cb();
                        task_cb.baRecOut = mbaOutAudio;
                        mbaOutAudio = null;

                        taskQuenu_cb.async(task_cb);
                    }

                    mbaOutAudio = null;
                }
            }
        }
    }

    /**
     * Runs on taskQuenu_cb's worker and passes one batch of processed audio to the listener.
     */
    class Task_sw2_cb implements TaskQuenu.Task{
        public byte[] baRecOut;

        @Override
        public void run() throws TaskQuenu.ExitInterruptedException{
            if (mListener != null) {
                mListener.onAudioSupportRecv(baRecOut, baRecOut.length);
            }
        }
    }

    /**
     * Decides whether a little-endian 16-bit buffer holds sound by counting samples outside
     * ±threshold. Once sound has been detected, the threshold and the required count rise the
     * longer it lasts, and a buffer within 1000 ms of the last passing buffer still passes. Null
     * or empty input resets the run and returns false, and a level of 0 or less passes everything.
     */
    private boolean isSoundAvailable(byte[] baSound, int length){

        boolean blnRes = false;

        if (baSound == null || length <= 0){
            bln_preview_sound_res = false;
            return false;
        }

        if (mintFilterLevel <= 0){
            return true;
        }

        long now_time_ms = System.currentTimeMillis();
        int intLB = 0;
        // Levels 1 to 30 map to thresholds rising from 100 to 18000. Any other level above 0 uses
        // 2500, the same as level 10.
        switch (mintFilterLevel) {
            case 1:
                intLB = 100;
                break;

            case 2:
                intLB = 500;
                break;

            case 3:
                intLB = 750;
                break;

            case 4:
                intLB = 1000;
                break;

            case 5:
                intLB = 1250;
                break;

            case 6:
                intLB = 1500;
                break;

            case 7:
                intLB = 1750;
                break;

            case 8:
                intLB = 2000;
                break;

            case 9:
                intLB = 2250;
                break;

            case 10:
                intLB = 2500;
                break;

            case 11:
                intLB = 2750;
                break;

            case 12:
                intLB = 3000;
                break;

            case 13:
                intLB = 3500;
                break;

            case 14:
                intLB = 4000;
                break;

            case 15:
                intLB = 4500;
                break;

            case 16:
                intLB = 5000;
                break;

            case 17:
                intLB = 5500;
                break;

            case 18:
                intLB = 6000;
                break;

            case 19:
                intLB = 7000;
                break;

            case 20:
                intLB = 8000;
                break;

            case 21:
                intLB = 9000;
                break;

            case 22:
                intLB = 10000;
                break;

            case 23:
                intLB = 11000;
                break;

            case 24:
                intLB = 12000;
                break;

            case 25:
                intLB = 13000;
                break;

            case 26:
                intLB = 14000;
                break;

            case 27:
                intLB = 15000;
                break;

            case 28:
                intLB = 16000;
                break;

            case 29:
                intLB = 17000;
                break;

            case 30:
                intLB = 18000;
                break;

            default:
                intLB = 2500;
                break;
        }

        if (intLB == 0){
            return true;
        }

        short up_bound = (short)intLB;
        short down_bound = (short)(intLB * -1);

        // During a continuing run of sound the bounds widen: by 1.5 times after 2 s, 4 times after
        // 6 s and 6 times after 12 s. At level 10, for example, ±2500 becomes ±10000 after 7 s.
        if (bln_preview_sound_res && time_ms_for_first_sound_ok > 0){

            long sub_time_for_first = now_time_ms - time_ms_for_first_sound_ok;

            int new_up_bound = up_bound;
            int new_down_bound = down_bound;

            if (sub_time_for_first > 12 * 1000){
                new_up_bound *= 6;
                new_down_bound *= 6;
            }else if (sub_time_for_first > 6 * 1000){
                new_up_bound *= 4;
                new_down_bound *= 4;
            }else if (sub_time_for_first > 2 * 1000){
                new_up_bound = new_up_bound * 3 / 2;
                new_down_bound = new_down_bound * 3 / 2;
            }

            // Clamped to the 16-bit range. At level 30 after 12 s the bound would be 18000 * 6 =
            // 108000, so it becomes 32767 and -32767.
            if (new_up_bound > 32768){
                up_bound = Short.MAX_VALUE;
            }else{
                up_bound = (short)new_up_bound;
            }

            if (new_down_bound < -32768){
                down_bound = Short.MIN_VALUE+1;
            }else{
                down_bound = (short)new_down_bound;
            }
        }

        // By default more than one sixth of the samples must exceed the bounds. For 2048 bytes
        // that is 1024 samples and a limit of 170, so 171 loud samples pass. During a run the
        // fraction rises to 1/5 after 3 s, 1/3 after 6 s and 1/2 after 12 s.
        int i16Len = length >> 1;
        int ok_limit = i16Len / 6;
        int amp_times = 0;


        if (bln_preview_sound_res && time_ms_for_first_sound_ok > 0){

            long sub_time_for_first = now_time_ms - time_ms_for_first_sound_ok;

            if (sub_time_for_first > 12 * 1000){
                ok_limit = i16Len / 2;
            }else if (sub_time_for_first > 6 * 1000){
                ok_limit = i16Len / 3;
            }else if (sub_time_for_first > 3 * 1000){
                ok_limit = i16Len / 5;
            }
        }

        for (int i = 0; i < i16Len; i++){
            // Assembles each sample from its low and high bytes as a signed 16-bit value.
            short thisAmp = (short)((baSound[i * 2] & 0xFF) | (baSound[i * 2 + 1] & 0xFF) << 8);

            if (thisAmp > up_bound)
                amp_times++;
            else if (thisAmp < down_bound)
                amp_times++;
        }

        // A passing buffer refreshes the 1000 ms hold time, and when it starts a new run it also
        // records the run's start time.
        if (amp_times > ok_limit){

            time_ms_for_extend_sound = System.currentTimeMillis();

            if (!bln_preview_sound_res){
                time_ms_for_first_sound_ok = System.currentTimeMillis();
            }

            bln_preview_sound_res = true;

            return true;
        }else{

            if (now_time_ms - time_ms_for_extend_sound <= 1000){
                bln_preview_sound_res = true;
                return true;
            }

            bln_preview_sound_res = false;
        }

        return blnRes;
    }

    /**
     * Duplicates each 16-bit mono sample into left and right channels. Bytes are copied in order
     * and each even byte is remembered, so the pair 0x34 0x12 becomes 0x34 0x12 0x34 0x12. Only
     * min(length, array length) input bytes are used, and the output is twice that size.
     */
    private byte[] convert_PCM16_MonoToStereo(byte[] baMono, int length){

        if (baMono == null || baMono.length <= 0 || length <= 0){
            return null;
        }

        final int length2;

        if (baMono.length >= length){
            length2 = length;
        }else{
            length2 = baMono.length;
        }

        byte[] baRes = new byte[length2 * 2];

        int resCount = 0;
        byte bPartEven = 0;

        for (int i = 0; i < length2; i++){

            try {

                if ((i & 0x01) != 0){
                    baRes[resCount++] = baMono[i];
                    baRes[resCount++] = bPartEven;
                    baRes[resCount++] = baMono[i];
                }else{
                    baRes[resCount++] = baMono[i];
                    bPartEven = baMono[i];
                }

                if (resCount >= baRes.length)
                    break;

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                break;
            }
        }

        return baRes;
    }

    /**
     * Returns a new array with byte_1 followed by byte_2, treating null as empty. It returns null
     * when both are null or empty, and otherwise never returns either input array.
     */
    private byte[] MergeByteArray(byte[] byte_1, byte[] byte_2){

        int byte3Length = 0;

        if (byte_1 != null){
            byte3Length += byte_1.length;
        }

        if (byte_2 != null){
            byte3Length += byte_2.length;
        }

        byte[] byte_3 = null;

        if (byte3Length > 0 ){
            byte_3 = new byte[byte3Length];

            if (byte_1 == null){
                System.arraycopy(byte_2, 0, byte_3, 0, byte_2.length);
            }else if (byte_2 == null){
                System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
            }else{
                System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
                System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
            }
        }

        return byte_3;
    }

    /**
     * Single-thread task runner. Its thread starts in the constructor and runs queued tasks one at
     * a time in FIFO order until exit() queues an end task.
     */
    public static class TaskQuenu{

        public interface Task{
            public void run() throws ExitInterruptedException;
        }

        public static class ExitInterruptedException extends Exception{
            public ExitInterruptedException(String string) {
                super(string);
            }
        }

        /**
         * ExitInterruptedException ends the loop. Any other exception is printed, and the worker
         * moves on to the next task.
         */
        private Runnable mDoTask = new Runnable(){
            public void run(){
                while(true){
                    try{
                        Task task = mTaskQuenu.take();
                        task.run();
                    }catch (ExitInterruptedException e) {
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        private Thread mThread = new Thread(mDoTask);
        LinkedBlockingDeque<Task> mTaskQuenu = new LinkedBlockingDeque<Task>();

        public TaskQuenu(){
            mThread.start();
        }

        /**
         * Stops the worker if the queue is collected without an explicit exit.
         */
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            exit();
        }

        /**
         * Queues a task that throws ExitInterruptedException behind any pending tasks, then waits
         * for the worker to finish. Nulling mThread makes a second call do nothing.
         */
        public void exit(){
            if(mThread != null){
                try {
                    mTaskQuenu.put(new Task() {
                        @Override
                        public void run() throws ExitInterruptedException{
                            throw new ExitInterruptedException("任務列隊退出");
                        }
                    });

                    mThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mThread = null;
            }
        }

        /**
         * Adds the task at the tail. The deque has no capacity bound, so put does not wait for
         * space.
         */
        public void async(Task task){

            try {
                mTaskQuenu.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public int size(){
            return mTaskQuenu.size();
        }

        /**
         * Removes the newest pending task, if there is one.
         */
        public void pollLast(){
            mTaskQuenu.pollLast();
        }

        public void clear(){
            mTaskQuenu.clear();
        }
    }

    /**
     * Collects samples of any length into fixed-size slices and calls the callback for each full
     * slice. The callback receives the internal _old array, which is overwritten by the next
     * slice, and leftover samples stay in _old for the next call.
     */
    public static class BufferSlice {

        private int _slice_size;
        private short[] _old = null;
        private int _old_offset = 0;

        public interface ISliceOutput {
            void onOutput(short[] slice, int stamp);
        }

        public BufferSlice(int slice_size) {
            _slice_size = slice_size;
            _old = new short[_slice_size];
        }

        public void input(short[] data, int len, int stamp, int sample_ms, ISliceOutput callback) {
            int remain = len;
            while (remain > 0) {
                // Trace with a 160-sample slice, 100 samples left over, and 320 input samples. The
                // first size is min(220, 60) = 60, which fills and emits the slice. Next, 160
                // samples from offset 60 emit another slice, and the last 100 samples stay
                // buffered.
                int size = Math.min(remain - _old_offset, _slice_size - _old_offset);
                int offset = len - remain;
                int stamp_slice = stamp + ((offset - _old_offset) * sample_ms / len);
                if (offset + size > data.length)
                    break;
                System.arraycopy(data, offset, _old, _old_offset, size);
                _old_offset += size;
                remain -= size;
                if (_old_offset == _slice_size) {
                    callback.onOutput(_old, stamp_slice);
                    _old_offset = 0;
                }
            }
        }

        /**
         * Discards a partly filled slice.
         */
        public void clear() {
            _old_offset = 0;
        }
    }

    /**
     * Playback bytes for the WebRTC path, created by start and cleared by release.
     */
    private QueueUtils queueTrack;

    //AcousticEchoCanceler && NoiseSuppressor
    AcousticEchoCanceler m_canceler		            = null;
    /**
     * Platform effects attached to the recording session in the FX modes; both are null when
     * absent.
     */
    NoiseSuppressor 	 m_NSuppressor				= null;

    /**
     * Creates the echo canceler only on API 16 or later, when the platform reports one, and when
     * none exists yet. It returns whether the effect ended up enabled.
     */
    private boolean initAEC(int audio_session) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
                && AcousticEchoCanceler.isAvailable() && m_canceler == null) {
            m_canceler = AcousticEchoCanceler.create(audio_session);
            m_canceler.setEnabled(true);
            return m_canceler.getEnabled();
        } else {
            return false;
        }
    }

    /**
     * Releases the effect and clears the field, so a later initAEC can create a new one.
     */
    private void releaseAEC() {
        if (m_canceler != null) {
            m_canceler.release();
            m_canceler = null;
        }
    }

    /**
     * Same conditions and result as initAEC, applied to the noise suppressor.
     */
    private boolean initNS(int audio_session) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
                && NoiseSuppressor.isAvailable() && m_NSuppressor == null) {
            m_NSuppressor = NoiseSuppressor.create(audio_session);
            m_NSuppressor.setEnabled(true);
            return m_NSuppressor.getEnabled();
        } else {
            return false;
        }
    }

    private void releaseNS() {
        if (m_NSuppressor != null) {
            m_NSuppressor.release();
            m_NSuppressor = null;
        }
    }

    /**
     * Log streams: 1 is raw mic audio, 2 is processed mic audio, 3 is played units and 4 is echo
     * reference row 0. createNewFile opens them and closeNewFile nulls them.
     */
    DataOutputStream dos_1 = null;
    DataOutputStream dos_2 = null;
    DataOutputStream dos_3 = null;
    DataOutputStream dos_4 = null;

    public void setFileLog(boolean isSave) {this.isFileLog = isSave;}

    /**
     * Sets how many played units the SW thread waits before it uses echo references; it is read
     * live by that thread.
     */
    public void setECHOTimes(int intTimes){this.mtimes_for_echo = intTimes;}

    /**
     * Deletes and recreates the four log files under external storage, then opens a buffered
     * stream on each. It returns false at the first file that cannot be created or opened, with
     * the later streams left null.
     */
    private boolean createNewFile()
    {
        File file_1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleVendor/Temp/mic_before.pcm");
        File file_2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleVendor/Temp/mic_after.pcm");
        File file_3 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleVendor/Temp/play_before.pcm");
        File file_4 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleVendor/Temp/play_analysis.pcm");

        if(file_1.exists()) {
            file_1.delete();
        }
        if(file_2.exists()) {
            file_2.delete();
        }
        if(file_3.exists()) {
            file_3.delete();
        }
        if(file_4.exists()) {
            file_4.delete();
        }

        try {
            file_1.createNewFile();
        } catch (IOException e) {
            Log.d("Demo", "Failed to create " + file_1.toString());
            return false;
        }
        try {
            file_2.createNewFile();
        } catch (IOException e) {
            Log.d("Demo", "Failed to create " + file_2.toString());
            return false;
        }
        try {
            file_3.createNewFile();
        }
        catch (IOException e) {
            Log.d("Demo", "Failed to create " + file_3.toString());
            return false;
        }
        try {
            file_4.createNewFile();
        }
        catch (IOException e) {
            Log.d("Demo", "Failed to create " + file_4.toString());
            return false;
        }


        try {
            dos_1 = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file_1)));
        } catch (Throwable t) {
            Log.e("Demo", "Failed to dos " + file_1.toString());
            return false;
        }
        try {
            dos_2 = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file_2)));
        } catch (Throwable t) {
            Log.e("Demo", "Failed to dos " + file_2.toString());
            return false;
        }
        try {
            dos_3 = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file_3)));
        } catch (Throwable t) {
            Log.e("Demo", "Failed to dos " + file_3.toString());
            return false;
        }
        try {
            dos_4 = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file_4)));
        } catch (Throwable t) {
            Log.e("Demo", "Failed to dos " + file_4.toString());
            return false;
        }

        return true;
    }

    /**
     * Closes each open stream and then nulls all four, so a repeated call does nothing.
     */
    private void closeNewFile()
    {
        if(dos_1 != null) {
            try {
                dos_1.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(dos_2 != null) {
            try {
                dos_2.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(dos_3 != null) {
            try {
                dos_3.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(dos_4 != null) {
            try {
                dos_4.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        dos_1 = null;
        dos_2 = null;
        dos_3 = null;
        dos_4 = null;
    }
}
