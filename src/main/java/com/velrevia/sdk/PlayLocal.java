/*
 * Plays a local recording, or copies it into a new MP4, using three HiThread workers that share
 * this object's state. The reader thread pulls records from a native AVI, MP4 or H.264 reader,
 * puts a frame header on each and pushes it into a video or an audio FrameQueue, waiting while
 * either queue is full. The video thread decodes to YUV for the HiGLMonitor and paces frames by
 * their timestamps, or, in conversion mode, writes them to an MP4 encoder; the audio thread plays
 * or encodes audio frames. Public calls only set flags (pause, speed, seek) that the loops poll,
 * and a seek time is handed over under this object's monitor. StartPlayLocal or Start2Mp4 opens
 * the file and starts the threads, the matching stop call tears them down, and progress and end
 * states reach the PlayLocalFileCallback as integer codes.
 */
package com.velrevia.sdk;

import android.os.Build;

import com.velrevia.base.HiLog;
import com.velrevia.base.HiThread;
import com.velrevia.callback.PlayLocalFileCallback;
import com.velrevia.coder.EncMp4;
import com.velrevia.coder.H264Decoder;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiGLMonitor;
import com.velrevia.data.FrameData;
import com.velrevia.data.FrameQueue;
import com.velrevia.data.HiAudioPlay;
import com.velrevia.data.HiDeviceInfo;
import com.velrevia.system.HiSystemValue;
import com.velrevia.tools.Packet;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the state for one open file at a time; isOpenFile keeps a second start or GetFileTime from
 * running while a file is open.
 */
public class PlayLocal {

    /**
     * The single listener for every state code; a later register replaces it.
     */
    private PlayLocalFileCallback mplaylocakfilecallback = null;
    /**
     * Worker references are null while stopped, so startThread creates only the missing ones and
     * stopThread stops only the existing ones.
     */
    private ThreadPlayLocal threadPlayLocal = null;
    private ThreadDecodeVideo threadDecodeVideo = null;
    private ThreadDecodeAudio threadDecodeAudio = null;
    /**
     * Created by the open methods only when the file opens, then emptied and set to null by
     * stopThread; the loops check for null before each use.
     */
    private FrameQueue mVideoFrameQueue = null;
    private FrameQueue mAudioFrameQueue = null;
    /**
     * Cleared on every stop, so the monitor must be set again before the next playback.
     */
    private HiGLMonitor mMonitor = null;
    /**
     * Frame size from the file info; it sizes the decoder's YUV buffer and, through maxlen, the
     * reader buffers.
     */
    int videowidth;
    int videoheight;
    /**
     * Audio codec code passed to HiAudioPlay.init; the audio thread overwrites it with 3 for MP4
     * sources.
     */
    int audiotype = -1;
    /**
     * Either 5 or 4, taken from the file info; it picks how parameter units are recognised and how
     * the decoder is initialised.
     */
    int videotype = -1;
    int filetime;
    /**
     * One of the VIDEO_TYPE_ values while a file is open, -1 after a stop; it picks the read loop
     * and the close call.
     */
    int video_type = -1;
    /**
     * Speed code from PlayLocal_Speed: 0 paces by timestamps, 1 and 2 scale the gap by
     * saveInterval, and above 2 only key frames are read and DecodeSleep's table sets the delay.
     */
    int savespeed = 0;
    /**
     * Base delay in milliseconds for the non-normal speeds; a zero interval from PlayLocal_Speed
     * leaves it unchanged.
     */
    int saveInterval = 50;
    /**
     * Pause flag polled by all three loops; the reader sleeps 200 ms per check and the decoders
     * sleep 20 ms.
     */
    private boolean isPlaying = true;
    /**
     * Set by the reader at end of file; the decoders then leave their loops and report state 3 (13
     * in conversion).
     */
    private boolean isPlayEnd = false;
    private int saveflag = 0;
    /**
     * While true, save2Queue drops all audio and drops video until a key frame, then clears this
     * flag itself.
     */
    private boolean isSeek = false;
    /**
     * Set with isSeek but not cleared when a key frame arrives; while true, the readers treat
     * end-of-stream results as a pause and retry instead of ending.
     */
    private boolean isSeekend = false;
    /**
     * Set when the speed mode changes so save2Queue drops video until the next key frame.
     */
    private boolean isSpeed = false;
    private int s32SecPerFrame = 0;
    /**
     * Seek handoff: PlayLocal_Seek stores the time and raises the flag under the object's monitor,
     * and the reader applies it and lowers the flag under the same monitor.
     */
    private boolean SaveisSeek = false;
    private int SaveSeekTime = 0;

    private int VIDEO_TYPE_MP4 = 0;
    private int VIDEO_TYPE_AVI = 1;
    private int VIDEO_TYPE_H264 = 2;

    /**
     * Lets the video thread's final report tell an explicit stop (4, or 14) from end of file (3,
     * or 13).
     */
    private boolean isPlayStop = false;
    /**
     * True only for a run started by Start2Mp4; frames then go to the encoder instead of the
     * decoder and speaker.
     */
    private boolean is2Mp4 = false;
    /**
     * One-element array that receives the encoder handle from HIEncMp4init; 0 means no encoder,
     * and every read or write of it in the workers happens under writemp4lock.
     */
    long[] mp4_handle = new long[1];
    private boolean isOpenFile = false;
    private String filepath;
    /**
     * Only 1 survives the check in the video thread; any other value becomes 0 there, so it must
     * be set before the threads start.
     */
    private int DecodeVideoType = 0;

    /**
     * Serialises encoder writes from the video and audio threads with the video thread's final
     * deinit.
     */
    private Lock writemp4lock = new ReentrantLock();

    /**
     * Replaces any earlier listener.
     */
    public void registerPlayLocalStateListener(PlayLocalFileCallback callback) {
        mplaylocakfilecallback = callback;
    }

    /**
     * Clears the listener whatever argument is passed.
     */
    public void unregisterPlayLocalStateListener(PlayLocalFileCallback callback) {
        mplaylocakfilecallback = null;
    }

    /**
     * A null monitor is ignored, so a non-null monitor stays until a stop clears it.
     */
    public void setLiveShowMonitor(HiGLMonitor monitor) {
        if (monitor != null) {
            mMonitor = monitor;
        }
    }


    /**
     * Returns -1 at once while a file is open. The extension is the last four characters, compared
     * case-sensitively, so ".AVI" goes to the H.264 branch and a path shorter than four characters
     * throws.
     */
    public int Start2Mp4(String filepath, String outfilepath) {
        int ret = -1;
        if (isOpenFile == false) {
            isOpenFile = true;
            savespeed = 0;
            saveInterval = 50;
            isPlaying = true;
            saveflag = 0;
            isSeek = false;
            isSpeed = false;
            isPlayEnd = false;
            SaveisSeek = false;
            SaveSeekTime = 0;
            // Every flag is reset so nothing from an earlier run (pause, speed, a pending seek)
            // carries over into the new threads.
            is2Mp4 = true;
            isSeekend = false;
            isPlayStop = false;
            String temp = filepath.substring(filepath.length() - 4, filepath.length());

            if (temp.equals(".avi")) {
                video_type = VIDEO_TYPE_AVI;
                ret = Playlocal_OpenAVI(filepath);
                if (ret != 0) {
                    return ret;
                }
            } else if (temp.equals(".mp4")) {
                // An .mp4 source goes no further: -1 is returned without opening a reader or an
                // encoder.
                video_type = VIDEO_TYPE_MP4;
                return ret;
            } else {
                video_type = VIDEO_TYPE_H264;
                ret = Playlocal_OpenH264(filepath);
                if (ret != 0) {
                    return ret;
                }
            }
            // Zeroed before init so a failed init leaves the "no encoder" value the workers test.
            mp4_handle[0] = 0;
            ret = EncMp4.HIEncMp4init(mp4_handle, videowidth, videoheight, outfilepath, 0);
            if (ret != 0) {

                // Code -11 reports the encoder failure; Stop2Mp4 then closes the reader that was
                // just opened.
                if (mplaylocakfilecallback != null)
                    mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, 0, 0, -11);
                Stop2Mp4();
                return ret;
            }
            HiLog.e("");

            // Threads start only after the encoder exists, so the first writes find a valid
            // handle.
            startThread();
        }

        return ret;
    }

    /**
     * Stops the workers before closing the native reader; the encoder is not closed here but by
     * the video thread as it exits. Always returns 0.
     */
    public int Stop2Mp4() {
        int ret = 0;
        isOpenFile = false;
        isPlayStop = true;
        stopThread();
        HiLog.e("");
        mMonitor = null;
        if (video_type == VIDEO_TYPE_AVI) {
            Playlocal_CloseAVI();
        } else if (video_type == VIDEO_TYPE_H264) {
            HiLog.e("");
            Playlocal_CloseH264();
            HiLog.e("");
        } else if (video_type == VIDEO_TYPE_MP4) {
            Playlocal_CloseMp4();
        }
        video_type = -1;
        return ret;
    }

    /**
     * Opens a reader only to read its info, destroys it straight away and returns the duration, or
     * the reader's error, or -1 while a file is open.
     */
    public int GetFileTime(String filepath) {
        int ret = -1;
        // isOpenFile is held only during this call and cleared on every path after the guard, but
        // video_type, size, audiotype and s32SecPerFrame stay changed afterwards.
        if (isOpenFile == false) {
            isOpenFile = true;
            HiLog.e("" + filepath);
            int[] nums = new int[6];
            // Preset to -1 so audiotype reads -1 when the reader leaves this slot alone.
            nums[4] = -1;
            String temp = filepath.substring(filepath.length() - 4, filepath.length());
            if (temp.equals(".avi")) {
                video_type = VIDEO_TYPE_AVI;
                ret = AVICreateReader(filepath);
                if (ret != 0) {
                    isOpenFile = false;
                    return ret;
                }
                ret = AVIGetInfo(filepath, nums);
                AVIDestroyReader();
                if (ret != 0) {
                    isOpenFile = false;
                    return ret;
                }
            } else if (temp.equals(".mp4")) {
                video_type = VIDEO_TYPE_MP4;
                ret = EncMp4.HIEncMp4CreateReader2(filepath, nums);
                EncMp4.HIEncMp4DestroyReader2();
                if (ret != 0) {
                    isOpenFile = false;
                    return ret;
                }
            } else {
                video_type = VIDEO_TYPE_H264;
                ret = H264CreateReader(filepath);
                if (ret != 0) {
                    isOpenFile = false;
                    return ret;
                }
                ret = H264GetInfo(filepath, nums);
                H264DestroyReader();
                if (ret != 0) {
                    isOpenFile = false;
                    return ret;
                }
            }
            videowidth = nums[0];
            videoheight = nums[1];
            // The MP4 reader's duration is divided by 1000 as in Playlocal_OpenMp4: 125000 becomes
            // 125.
            if (temp.equals(".mp4")) {
                filetime = nums[2] / 1000;
            } else {
                filetime = nums[2];
            }
            audiotype = nums[4];
            // Per-frame time from the rate in nums[3]: 25 gives 1000 / 25 = 40; a zero rate falls
            // back to 1000 and avoids dividing by zero.
            if (nums[3] != 0) {
                s32SecPerFrame = 1000 / nums[3];
            } else {
                s32SecPerFrame = 1000;
            }
            HiLog.e(videowidth + ":::" + videoheight + ":::" + filetime + ":::" + nums[3] + ":::" + audiotype + ":::" + nums[5]);
            isOpenFile = false;
            ret = filetime;
        }
        return ret;
    }

    /**
     * Returns -1 while a file is open, the open method's error if opening fails, or 0 once the
     * threads have started. The extension rule matches Start2Mp4, but here .mp4 files are opened
     * with the MP4 reader.
     */
    public int StartPlayLocal(String filepath) {
        int ret = -1;
        if (isOpenFile == false) {
            isOpenFile = true;
            savespeed = 0;
            saveInterval = 50;
            isPlaying = true;
            saveflag = 0;
            isSeek = false;
            isSpeed = false;
            isPlayEnd = false;
            SaveisSeek = false;
            SaveSeekTime = 0;
            is2Mp4 = false;
            isSeekend = false;
            isPlayStop = false;
            HiLog.e("" + filepath);
            String temp = filepath.substring(filepath.length() - 4, filepath.length());

            if (temp.equals(".avi")) {
                video_type = VIDEO_TYPE_AVI;
                ret = Playlocal_OpenAVI(filepath);
                if (ret != 0) {
                    return ret;
                }
            } else if (temp.equals(".mp4")) {
                video_type = VIDEO_TYPE_MP4;
                ret = Playlocal_OpenMp4(filepath);
                if (ret != 0) {
                    return ret;
                }
            } else {
                video_type = VIDEO_TYPE_H264;
                ret = Playlocal_OpenH264(filepath);
                if (ret != 0) {
                    return ret;
                }
            }
            HiLog.e("");
            startThread();
        }

        return ret;
    }

    /**
     * Same teardown as Stop2Mp4; only the MP4 close result is returned, and the AVI and H.264
     * results are dropped.
     */
    public int StopPlayLocal() {
        HiLog.e("");
        int ret = 0;
        isOpenFile = false;
        isPlayStop = true;
        stopThread();
        HiLog.e("");
        mMonitor = null;
        if (video_type == VIDEO_TYPE_AVI) {
            Playlocal_CloseAVI();
        } else if (video_type == VIDEO_TYPE_H264) {
            HiLog.e("");
            Playlocal_CloseH264();
            HiLog.e("");
        } else if (video_type == VIDEO_TYPE_MP4) {
            ret = Playlocal_CloseMp4();
        }
        HiLog.e("" + ret);
        video_type = -1;
        return ret;
    }


    /**
     * Each worker is created only if its field is null, so a repeated call starts nothing new.
     */
    private void startThread() {
        if (threadPlayLocal == null) {
            threadPlayLocal = new ThreadPlayLocal();
            threadPlayLocal.startThread();
        }
        HiLog.e("");
        if (threadDecodeVideo == null) {
            threadDecodeVideo = new ThreadDecodeVideo();
            threadDecodeVideo.startThread();
        }
        HiLog.e("");
        if (threadDecodeAudio == null) {
            threadDecodeAudio = new ThreadDecodeAudio();
            threadDecodeAudio.startThread();
        }
    }

    /**
     * The threads are stopped before the queues are emptied and set to null; the loops check for
     * null queues, and the next open creates fresh ones.
     */
    private void stopThread() {
        HiLog.e("");
        if (threadPlayLocal != null) {
            threadPlayLocal.stopThread();
            threadPlayLocal = null;
        }
        if (threadDecodeVideo != null) {
            threadDecodeVideo.stopThread();
            threadDecodeVideo = null;
        }
        if (threadDecodeAudio != null) {
            threadDecodeAudio.stopThread();
            threadDecodeAudio = null;
        }
        HiLog.e("");
        if (mVideoFrameQueue != null) {
            mVideoFrameQueue.removeAll();
            mVideoFrameQueue = null;
        }
        HiLog.e("");
        if (mAudioFrameQueue != null) {
            mAudioFrameQueue.removeAll();
            mAudioFrameQueue = null;
        }
        HiLog.e("");
    }

    /**
     * Fills nums as width, height, duration, rate, audio type and video kind. It reports code 0
     * for playback or 10 for conversion, then stores the values and builds the queues, but only if
     * both the reader and the info call succeed.
     */
    private int Playlocal_OpenAVI(String filepath) {
        int ret = 0;
        int[] nums = new int[6];
        nums[4] = -1;
        ret = AVICreateReader(filepath);
        if (ret == 0) {
            ret = AVIGetInfo(filepath, nums);
            if (ret == 0) {
                HiLog.e(nums[0] + ":::" + nums[1] + ":::" + nums[2] + ":::" + nums[3] + ":::" + nums[4] + ":::" + nums[5]);

                if (mplaylocakfilecallback != null) {
                    if (!is2Mp4)
                        mplaylocakfilecallback.callbackplaylocal(nums[0], nums[1], nums[2], 0, nums[4], 0);
                    else
                        mplaylocakfilecallback.callbackplaylocal(nums[0], nums[1], nums[2], 0, nums[4], 10);
                }
                videowidth = nums[0];
                videoheight = nums[1];
                filetime = nums[2];
                audiotype = nums[4];
                if (nums[5] == 5) {
                    videotype = 5;
                } else {
                    videotype = 4;
                }
                mVideoFrameQueue = new FrameQueue();
                mAudioFrameQueue = new FrameQueue();
                // The rate slot is offset by 3 here: 28 gives 1000 / (28 - 3) = 40, and exactly 3
                // falls back to 1000.
                if (nums[3] != 3) {
                    s32SecPerFrame = 1000 / (nums[3] - 3);
                } else {
                    s32SecPerFrame = 1000;
                }
                // maxlen must be set before the reader thread starts because it sizes that
                // thread's three buffers.
                maxlen = HiSystemValue.Max_getbufsize(videowidth);
            }
        }
        return ret;
    }

    private int Playlocal_CloseAVI() {
        int ret = 0;
        ret = AVIDestroyReader();
        return ret;
    }

    /**
     * Same layout and steps as the AVI open without the rate offset; nums[4] is not preset, so a
     * missing audio type reads 0.
     */
    private int Playlocal_OpenH264(String filepath) {
        int ret = 0;
        int[] nums = new int[6];
        ret = H264CreateReader(filepath);
        if (ret == 0) {
            ret = H264GetInfo(filepath, nums);
            if (ret == 0) {
                HiLog.e("sWidth:" + nums[0] + "::sHeight:" + nums[1] + "::sTime:" + nums[2] + "::dwRate:" + nums[3] + "::sAudioType:" + nums[4] + "::sVideoType:" + nums[5]);
                if (mplaylocakfilecallback != null) {
                    if (!is2Mp4)
                        mplaylocakfilecallback.callbackplaylocal(nums[0], nums[1], nums[2], 0, nums[4], 0);
                    else
                        mplaylocakfilecallback.callbackplaylocal(nums[0], nums[1], nums[2], 0, nums[4], 10);
                }
                videowidth = nums[0];
                videoheight = nums[1];
                filetime = nums[2];
                audiotype = nums[4];
                if (nums[5] == 5) {
                    videotype = 5;
                } else {
                    videotype = 4;
                }
                mVideoFrameQueue = new FrameQueue();
                mAudioFrameQueue = new FrameQueue();
                maxlen = HiSystemValue.Max_getbufsize(videowidth);
            }
        }
        return ret;
    }

    private int Playlocal_CloseH264() {
        return H264DestroyReader();
    }

    /**
     * Here the video kind comes from Info[3] instead of slot 5, the callback always uses code 0,
     * and audiotype is left for the audio thread to set to 3.
     */
    private int Playlocal_OpenMp4(String filepath) {
        int ret = 0;
        int Info[] = new int[6];
        ret = EncMp4.HIEncMp4CreateReader2(filepath, Info);
        if (ret == 0) {
            HiLog.e(Info[0] + ":::" + Info[1] + ":::" + Info[2] + ":::" + Info[3] + ":::" + Info[4] + ":::" + Info[5]);
            // The MP4 reader's duration is 1000 times larger than the one reported, so the
            // callback and filetime, which later callbacks pass on, both get it divided by 1000.
            if (mplaylocakfilecallback != null)
                mplaylocakfilecallback.callbackplaylocal(Info[0], Info[1], Info[2] / 1000, 0, Info[4], 0);

            videowidth = Info[0];
            videoheight = Info[1];
            filetime = Info[2] / 1000;
            if (Info[3] == 5) {
                videotype = 5;
            } else {
                videotype = 4;
            }

            mVideoFrameQueue = new FrameQueue();
            mAudioFrameQueue = new FrameQueue();
            maxlen = HiSystemValue.Max_getbufsize(videowidth);
        }
        return ret;
    }

    private int Playlocal_CloseMp4() {
        int ret = 0;
        ret = EncMp4.HIEncMp4DestroyReader2();
        return ret;
    }

    /**
     * The queues are emptied only when the seeking flag differs from isSeek, which save2Queue may
     * already have cleared on a key frame. Dragging starts with seeking true, which empties the
     * queues and drops video until a key frame; releasing with false empties them again only if no
     * key frame has arrived yet. Always returns 0.
     */
    public int PlayLocal_Seek(int seekTime, boolean seeking) {
        if (isSeek != seeking) {
            if (mAudioFrameQueue != null) {
                mAudioFrameQueue.removeAll();
            }
            if (mVideoFrameQueue != null) {
                mVideoFrameQueue.removeAll();
            }
        }
        isSeek = seeking;
        isSeekend = seeking;
        synchronized (this) {
            SaveSeekTime = seekTime;
            SaveisSeek = true;
        }
        HiLog.e("PlayLocal_Seek:" + seekTime);

        return 0;
    }

    /**
     * Queues are flushed and isSpeed is set when entering a fast mode (above 2) from 0, 1 or 2, or
     * when returning from any positive mode to 0. So 0→5 and 5→0 flush, while 5→7 and 1→2 do not;
     * the test uses the code in force before this call.
     */
    public void PlayLocal_Speed(int speedvalue, int interval) {
        if ((savespeed == 0 && speedvalue > 2) || (savespeed > 0 && speedvalue == 0) || (savespeed < 3 && speedvalue > 2)) {
            isSpeed = true;
            if (mAudioFrameQueue != null) {
                mAudioFrameQueue.removeAll();
            }
            if (mVideoFrameQueue != null) {
                mVideoFrameQueue.removeAll();
            }
        }
        if (interval != 0) {
            saveInterval = interval;
        }
        savespeed = speedvalue;
    }

    public void PlayLocal_pause() {
        isPlaying = false;
    }

    public void PlayLocal_Resume() {
        isPlaying = true;
    }

    /**
     * Read when the video thread starts, so it affects the next start and not a running decode.
     */
    public void SetDecodeVidtoType(int type) {
        DecodeVideoType = type;
    }

    /**
     * Chooses the read loop by video_type and passes the threadPlayLocal field, which is assigned
     * before the thread starts, as the HiThread whose isRunning the loop polls.
     */
    private class ThreadPlayLocal extends HiThread {
        @Override
        public void run() {
            if (video_type == VIDEO_TYPE_AVI) {
                DoReadAVIFile(threadPlayLocal);
            } else if (video_type == VIDEO_TYPE_MP4) {
                DoReadMp4File(threadPlayLocal);
            } else if (video_type == VIDEO_TYPE_H264) {
                DoRead264File(threadPlayLocal);
            }
            HiLog.e("======== ThreadPlayLocal  end ========");
        }
    }

    /**
     * handle keeps the native decoder. u32AVFramePTS and u32AVFramePTS1 hold the current and next
     * frame timestamps used for pacing, and isDeviceDecode5 is the last value seen of the shared
     * device flag.
     */
    private class ThreadDecodeVideo extends HiThread {
        int ret;
        long time;
        long time1;
        int nRet;
        boolean isFristIFrame = false;
        Boolean IsSnapFrame = false;
        long[] handle = new long[1];
        private byte[] yuvBuffer = null;
        int u32AVFramePTS = 0;
        int u32AVFramePTS1 = 0;
        boolean isDeviceDecode5 = true;
        boolean hasLookAhead = false;

        @Override
        public void run() {
            HiLog.e("======== ThreadDecodeVideo  start ========");

            // Sizes outside 0..5000 stop the thread before it allocates, so it only sends its
            // final report.
            if (videoheight < 0 || videowidth < 0 || videoheight > 5000 || videowidth > 5000) {
                isRunning = false;
            }
            // Room for a 4:2:0 YUV picture: 1280 x 720 gives 1280 * 720 * 3 / 2 = 1382400 bytes.
            int maxBuff = videowidth * videoheight * 3 / 2;
            int androidver = Build.VERSION.SDK_INT;

            // Conversion skips the buffer and decoder setup because frames are copied to the
            // encoder without decoding.
            if (isRunning && !is2Mp4 && maxBuff > 0) {
                yuvBuffer = Packet.MallocByte(maxBuff);
                if (yuvBuffer == null) {
                    if (mplaylocakfilecallback != null) {
                        mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, 0, audiotype, -1);
                    }
                    isRunning = false;
                }


                if (videotype != 5) {
                    videotype = 4;
                }

                if (DecodeVideoType != 1) {
                    DecodeVideoType = 0;
                }

                // The second init argument is 1 for kind 4 only on API 16 or later with
                // DecodeVideoType 1; for kind 5 it is 1 from API 23 on. For example, API 21 with
                // kind 5 passes 0.
                if (videotype == 4) {
                    if (androidver >= 16 && DecodeVideoType != 0) {
                        ret = H264Decoder.HIH264Dec_init(handle, 1, videotype);
                    } else {
                        ret = H264Decoder.HIH264Dec_init(handle, 0, videotype);
                    }
                } else {
                    if (androidver < 23) {
                        ret = H264Decoder.HIH264Dec_init(handle, 0, videotype);
                    } else {
                        ret = H264Decoder.HIH264Dec_init(handle, 1, videotype);
                    }

                }

                // A negative init result ends the thread and reports -5 for kind 5 or -4
                // otherwise.
                if (ret < 0) {
                    isRunning = false;
                    if (mplaylocakfilecallback != null) {
                        if (videotype == 5)
                            mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, 0, audiotype, -5);
                        else
                            mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, 0, audiotype, -4);
                    }
                }

            }
            FrameData frame = null;
            while (isRunning) {
                if (isPlaying == false && isRunning) {
                    sleep(20);
                    continue;
                }
                // When the shared device flag changes (it is cleared below after a decode result
                // under -100), a kind 5 decoder is rebuilt with mode 0.
                if (videotype == 5 && mDeciveInfo.getDeviceDecode5() != isDeviceDecode5) {
                    isDeviceDecode5 = mDeciveInfo.getDeviceDecode5();
                    H264Decoder.HIH264Dec_uninit(handle[0]);
                    ret = H264Decoder.HIH264Dec_init(handle, 0, videotype);
                }

                // Start of this frame's work, used to subtract decode time from the sleep.
                time = System.currentTimeMillis();
                if (mVideoFrameQueue != null && mVideoFrameQueue.getCount() > 0) {
                    // A frame is taken here only when no look-ahead frame is held. Otherwise it
                    // comes from the look-ahead read below, and that look-ahead also
                    // supplies u32AVFramePTS1 for pacing.
                    if (!hasLookAhead) {
                        frame = mVideoFrameQueue.removeHead();
                    }
                    if (frame != null) {
                        HiLog.e(frame.getFrmSize() + "::" + frame.getFrameFlag() + "::" + frame.getTimeStamp() + "getCount:" + mVideoFrameQueue.getCount());
                        if (frame.getFrmSize() > 0) {
                            if (!is2Mp4) {
                                // Until the first key frame arrives, other frames are thrown away;
                                // that first key frame is reported with code 1 and its timestamp.
                                if (isFristIFrame == false) {
                                    if (!frame.isIFrame()) {
                                        continue;
                                    }
                                    isFristIFrame = true;
                                    if (mplaylocakfilecallback != null)
                                        mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, frame.getTimeStamp(), audiotype, 1);
                                }

                                u32AVFramePTS = frame.getTimeStamp();
                                if (video_type != VIDEO_TYPE_AVI && videotype == 5 && frame.isIFrame()) {
                                }
                                // A result of 0 means yuvBuffer holds a picture ready for the
                                // monitor.
                                nRet = H264Decoder.HIH264Dec_decoder(handle[0], frame.frmData, frame.getFrmSize(), videowidth, videoheight, yuvBuffer);
                                HiLog.e("======== ThreadDecodeVideo decoder ========" + nRet);
                                if (mMonitor != null && nRet == 0) {
                                    nRet = mMonitor.setYuvFrameData(yuvBuffer, videowidth, videoheight);
                                    if (nRet < 0) {
                                        // Code 5 reports that the monitor refused the picture.
                                        if (mplaylocakfilecallback != null)
                                            mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, frame.getTimeStamp(), audiotype, 5);
                                    }
                                } else if (nRet < -100) {

                                    mDeciveInfo.setDeviceDecode5(false);
                                }
                                // If the queue is empty, frame stays the frame just decoded and
                                // u32AVFramePTS1 keeps its old value, so the gap can be stale or
                                // negative and the range check below then skips the sleep.
                                hasLookAhead = false;
                                if (mVideoFrameQueue != null && mVideoFrameQueue.getCount() > 0) {
                                    frame = mVideoFrameQueue.removeHead();
                                    if (frame == null) {
                                        continue;
                                    }
                                    u32AVFramePTS1 = frame.getTimeStamp();
                                    hasLookAhead = true;
                                }
                                // Code 2 reports progress with the look-ahead frame's timestamp
                                // when one was taken, otherwise with the decoded frame's.
                                if (mplaylocakfilecallback != null)
                                    mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, frame.getTimeStamp(), audiotype, 2);
                                time1 = System.currentTimeMillis();
                                // A clock reading earlier than time is treated as 1000 ms later.
                                if (time1 < time) {
                                    time1 += 1000;
                                }
                                // Normal speed sleeps for the timestamp gap minus the time already
                                // spent minus a margin of 3 ms for AVI, 0 for H.264 or 5 for MP4,
                                // and only when the result is 1..999. For example, MP4 at 1000 and
                                // 1040 with 12 ms spent gives 40 - 12 - 5 = 23 ms.
                                if (!isSeek && savespeed == 0) {
                                    if (video_type == VIDEO_TYPE_AVI) {
                                        int sleeptime = u32AVFramePTS1 - u32AVFramePTS - (int) (time1 - time) - 3;
                                        if (sleeptime > 0 && sleeptime < 1000) {
                                            sleep(sleeptime);
                                        }
                                    } else if (video_type == VIDEO_TYPE_H264) {
                                        int slptime = u32AVFramePTS1 - u32AVFramePTS - (int) (time1 - time);
                                        if (slptime > 0 && slptime < 1000) {
                                            sleep(slptime);
                                        }
                                        u32AVFramePTS = u32AVFramePTS1;
                                    } else if (video_type == VIDEO_TYPE_MP4) {
                                        int slptime = u32AVFramePTS1 - u32AVFramePTS - (int) (time1 - time) - 5;
                                        HiLog.e("dec -----  start " + time + ":::" + time1 + ":::" + u32AVFramePTS1 + ":::" + u32AVFramePTS + ":::" + slptime + ":::" + isSeek + "isIFrame" + frame.isIFrame() + ":差值:" + (u32AVFramePTS1 - u32AVFramePTS));
                                        if (slptime > 0 && slptime < 1000) {
                                            sleep(slptime);
                                        }
                                        u32AVFramePTS = u32AVFramePTS1;
                                    }
                                } else {
                                    // The gap is scaled by saveInterval/40: interval 50 with a 40
                                    // gap gives 50, and 10 ms spent leaves a 40 ms sleep. A seek
                                    // at speed 0 reaches none of the sleeps, so frames are shown
                                    // at once.
                                    int sleeptime = saveInterval * (u32AVFramePTS1 - u32AVFramePTS) / 40;
                                    HiLog.e("dec -----  start " + time + ":::" + time1 + ":::" + u32AVFramePTS1 + ":::" + u32AVFramePTS + ":::" + sleeptime + ":::" + isSeek + "isIFrame" + frame.isIFrame() + ":差值:" + (u32AVFramePTS1 - u32AVFramePTS));
                                    if (savespeed == 1) {
                                        if (saveInterval != 0 && sleeptime > time1 - time)
                                            sleep(sleeptime - (int) (time1 - time));
                                    } else if (savespeed == 2) {
                                        if (saveInterval != 0 && sleeptime > time1 - time)
                                            sleep(sleeptime - (int) (time1 - time));
                                    } else {
                                        // The field is null once a stop has begun, which skips the
                                        // wait.
                                        if (savespeed > 2 && saveInterval != 0 && threadDecodeVideo != null)
                                            DecodeSleep(threadDecodeVideo, (int) (time1 - time));
                                    }
                                }
                            } else {
                                // The third write argument is 0 for key frames and 1 otherwise
                                // (audio uses 2); the lock keeps the handle from being closed
                                // mid-write. Code 12 reports progress.
                                writemp4lock.lock();
                                if (mp4_handle[0] != 0) {
                                    if (frame.isIFrame())
                                        EncMp4.HIEncMp4write(mp4_handle[0], frame.frmData, frame.getFrmSize(), 0, frame.getTimeStamp());
                                    else
                                        EncMp4.HIEncMp4write(mp4_handle[0], frame.frmData, frame.getFrmSize(), 1, frame.getTimeStamp());
                                }
                                writemp4lock.unlock();
                                if (mplaylocakfilecallback != null)
                                    mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, frame.getTimeStamp(), audiotype, 12);
                            }
                        }
                    }
                } else {
                    // With an empty queue the loop ends only once the reader has set isPlayEnd, so
                    // frames still queued at the end are shown first; otherwise it polls every 20
                    // ms.
                    if (!isRunning) {
                        continue;
                    }
                    if (isPlayEnd) {
                        break;
                    }
                    sleep(20);
                }
            }
            // Final state is 3 at end of file, 4 after a stop, or -1 otherwise, such as a failed
            // start.
            if (!is2Mp4) {
                H264Decoder.HIH264Dec_uninit(handle[0]);
                int state = -1;
                if (isPlayEnd) {
                    state = 3;
                } else if (isPlayStop) {
                    state = 4;
                }
                if (mplaylocakfilecallback != null)
                    mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, filetime, audiotype, state);
            } else {
                // Conversion states are 13, 14 or -11. Zeroing the handle under the lock also
                // makes the audio loop exit on its next pass.
                int state = -11;
                if (isPlayEnd) {
                    state = 13;
                } else if (isPlayStop) {
                    state = 14;
                }
                writemp4lock.lock();
                if (mp4_handle[0] != 0) {
                    EncMp4.HIEncMp4deinit(mp4_handle[0]);
                    mp4_handle[0] = 0;
                }
                writemp4lock.unlock();
                if (mplaylocakfilecallback != null)
                    mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, filetime, audiotype, state);
            }
            HiLog.e("======== ThreadDecodeVideo  end ========");
        }
    }

    /**
     * Owns its own HiAudioPlay, which is set up when the thread starts and released when its loop
     * ends.
     */
    private class ThreadDecodeAudio extends HiThread {

        private HiAudioPlay audioPlay = new HiAudioPlay();
        private boolean mAudioPlayInitFlag = false;

        public void run() {
            HiLog.e("======== ThreadDecodeAudio  start ========" + audiotype);
            audioPlay.uninit();
            if (video_type == VIDEO_TYPE_MP4) {
                // MP4 audio always uses codec code 3, which also overwrites the shared audiotype.
                audiotype = 3;
            }
            mAudioPlayInitFlag = audioPlay.init(audiotype);
            // If init fails the loop never runs and no audio is played or written.
            if (mAudioPlayInitFlag == false) {
                isRunning = false;
            }
            while (isRunning) {
                if (isPlaying == false && isRunning) {
                    sleep(20);
                    continue;
                }
                // The loop ends when the reader reports the end, even if audio frames are still
                // queued.
                if (isPlayEnd) {
                    break;
                }
                // In conversion the loop ends once the video thread has closed the encoder.
                if (is2Mp4 && mp4_handle[0] == 0) {
                    break;
                }
                if (mAudioFrameQueue != null && mAudioFrameQueue.getCount() > 0) {
                    FrameData frame = mAudioFrameQueue.removeHead();
                    if (frame != null) {
                        int frameSize = frame.getFrmSize();
                        // MP4 audio is played with no extra delay; other containers sleep 15 ms
                        // after each frame during playback.
                        if (video_type == VIDEO_TYPE_MP4) {
                            audioPlay.audioPlay(frame.frmData, frameSize, true);
                        } else {
                            if (!is2Mp4) {
                                audioPlay.audioPlay(frame.frmData, frameSize, true);
                                sleep(15);
                            } else {
                                // With false, the returned buffer is written to the encoder as 320
                                // bytes of stream type 2.
                                byte[] pcmbuf = audioPlay.audioPlay(frame.frmData, frameSize, false);
                                writemp4lock.lock();
                                if (mp4_handle[0] != 0) {
                                    EncMp4.HIEncMp4write(mp4_handle[0], pcmbuf, 320, 2, frame.getTimeStamp());
                                }
                                writemp4lock.unlock();
                            }
                        }
                    }
                } else {
                    sleep(20);
                }
            }
            audioPlay.uninit();
            HiLog.e("======== ThreadDecodeAudio  end ========");
        }
    }

    /**
     * For codes 3 to 17 the target is saveInterval * (20 - code): code 5 at interval 50 gives 750
     * ms, minus sumtime 10 leaves 740. Code 18 uses two intervals and then reaches case 20's
     * break, so code 20 waits nothing, and any other code waits a fixed 50 ms. The time already
     * spent is subtracted and no sleep happens once it reaches the target.
     */
    private void DecodeSleep(HiThread hiThread, int sumtime) {
        switch (savespeed) {
            case 3:
                if (saveInterval * 17 > sumtime)
                    hiThread.sleep(saveInterval * 17 - sumtime);
                break;
            case 4:
                if (saveInterval * 16 > sumtime)
                    hiThread.sleep(saveInterval * 16 - sumtime);
                break;
            case 5:
                if (saveInterval * 15 > sumtime)
                    hiThread.sleep(saveInterval * 15 - sumtime);
                break;
            case 6:
                if (saveInterval * 14 > sumtime)
                    hiThread.sleep(saveInterval * 14 - sumtime);
                break;
            case 7:
                if (saveInterval * 13 > sumtime)
                    hiThread.sleep(saveInterval * 13 - sumtime);
                break;
            case 8:
                if (saveInterval * 12 > sumtime)
                    hiThread.sleep(saveInterval * 12 - sumtime);
                break;
            case 9:
                if (saveInterval * 11 > sumtime)
                    hiThread.sleep(saveInterval * 11 - sumtime);
                break;
            case 10:
                if (saveInterval * 10 > sumtime)
                    hiThread.sleep(saveInterval * 10 - sumtime);
                break;
            case 11:
                if (saveInterval * 9 > sumtime)
                    hiThread.sleep(saveInterval * 9 - sumtime);
                break;
            case 12:
                if (saveInterval * 8 > sumtime)
                    hiThread.sleep(saveInterval * 8 - sumtime);
                break;
            case 13:
                if (saveInterval * 7 > sumtime)
                    hiThread.sleep(saveInterval * 7 - sumtime);
                break;
            case 14:
                if (saveInterval * 6 > sumtime)
                    hiThread.sleep(saveInterval * 6 - sumtime);
                break;
            case 15:
                if (saveInterval * 5 > sumtime)
                    hiThread.sleep(saveInterval * 5 - sumtime);
                break;
            case 16:
                if (saveInterval * 4 > sumtime)
                    hiThread.sleep(saveInterval * 4 - sumtime);
                break;
            case 17:
                if (saveInterval * 3 > sumtime)
                    hiThread.sleep(saveInterval * 3 - sumtime);
                break;
            // Case 19 waits one interval. With saveInterval 50 and sumtime 10 it sleeps 40 ms.
            case 19:
                if (saveInterval > sumtime)
                    hiThread.sleep(saveInterval - sumtime);
                break;
            case 18:
                if (saveInterval * 2 > sumtime)
                    hiThread.sleep(saveInterval * 2 - sumtime);
            case 20:
                break;
            default:
                hiThread.sleep(50);
                break;
        }
    }

    /**
     * Set by each open from the video width; it sizes the three reader buffers and caps how many
     * bytes a merged frame may gather.
     */
    private int maxlen = 0;
    /**
     * Shared flag that the decode loop clears on bad results and compares against to decide when
     * to rebuild the decoder.
     */
    private HiDeviceInfo mDeciveInfo = new HiDeviceInfo();

    /**
     * Writes the header from parseContent and then the payload into savebuffer and wraps the
     * result in a FrameData. A length that is negative, larger than iframeBuffer, or too big to
     * fit after the header drops the frame.
     */
    private void save2Queue(byte[] savebuffer, byte[] iframeBuffer, int iframelen, int u32servtype, int frameflag, int u32AVFramePTS, int u32KeyFlags, Boolean isRunning) {
        byte[] headframe = VelreViaDefines.HI_P2P_S_AVFrame.parseContent(frameflag, iframelen, u32AVFramePTS, u32KeyFlags);
        if (iframelen < 0 || iframelen > iframeBuffer.length || iframelen > savebuffer.length - headframe.length) {
            return;
        }
        System.arraycopy(headframe, 0, savebuffer, 0, headframe.length);
        System.arraycopy(iframeBuffer, 0, savebuffer, headframe.length, iframelen);
        FrameData frame = new FrameData(savebuffer, headframe.length + iframelen);
        // Types 1 and 1180063816 are video frames; everything else goes to the audio queue
        if (u32servtype == 1 || u32servtype == 1180063816) {
            if (mVideoFrameQueue != null && isRunning == true) {
                // In seek or speed mode only a frame with key flag 1 is queued, and it ends that
                // mode, so decoding resumes from a key frame.
                if (isSeek == false && isSpeed == false) {
                    mVideoFrameQueue.addLast(frame);
                } else {
                    if (isSeek) {
                        if (u32KeyFlags == 1) {
                            mVideoFrameQueue.addLast(frame);
                            isSeek = false;
                        }
                    } else {
                        if (u32KeyFlags == 1) {
                            isSpeed = false;
                            mVideoFrameQueue.addLast(frame);
                        }
                    }
                }
                HiLog.e("======== ThreadPlayLocal  read ========" + frame.getFrmSize() + "::1:" + frame.getFrameFlag() + "::2::" + frame.getTimeStamp() + "::3::" + isSeek + "::4::" + isSpeed + "::5::" + savespeed);
            }
        } else {
            // Audio is queued only at normal speed with no seek running, so fast play and seeking
            // are silent.
            if (isSeek == false && savespeed == 0) {
                if (mAudioFrameQueue != null && isRunning == true) {
                    mAudioFrameQueue.addLast(frame);
                }
            }
        }
    }

    /**
     * Each video record whose NAL type marks parameter data is added to iframeBuffer and then sent
     * in front of the next picture, which is marked as a key frame. The loop pauses, applies a
     * pending seek, reads, queues and then waits for space, until end of file or a stop.
     */
    private void DoReadAVIFile(HiThread hiThread) {
        int u32AVFramePTS = 0;
        int iframelen = 0;
        int frameflag = 1180063816;
        int u32KeyFlags = 1;
        int Count = 8;
        int nRet = 0;
        int[] getinfo = new int[16];
        byte[] outdata = Packet.MallocByte(maxlen);
        byte[] iframeBuffer = Packet.MallocByte(maxlen);
        byte[] savebuffer = Packet.MallocByte(maxlen);

        // If a buffer cannot be allocated the loop never runs and isPlayEnd is not set.
        if (outdata == null || iframeBuffer == null || savebuffer == null) {
            hiThread.isRunning = false;
        }

        HiLog.e("======== ThreadPlayLocal  start ========");
        // Conversion lets each queue hold 50 frames instead of 8 before the reader waits.
        if (is2Mp4 == true) {
            Count = 50;
        }

        while (hiThread.isRunning) {
            if (isPlaying == false && hiThread.isRunning) {
                hiThread.sleep(200);
                continue;
            }
            synchronized (this) {
                if (SaveisSeek) {
                    AVISeek(SaveSeekTime);
                    SaveisSeek = false;
                }
            }
            // getinfo holds the timestamp in [0] and [1], the size in [4], the stream tag in [5]
            // (1 for video here) and a key flag in [6].
            nRet = AVIRead(outdata, getinfo);

            HiLog.e("======== ThreadPlayLocal  read ========" + Integer.toHexString(nRet) + ":::" + nRet + ":::" + getinfo[0] + ":::" + getinfo[1] + ":::" + getinfo[4] + ":::" + getinfo[5] + "::::" + getinfo[6]);
            if (nRet == 0 && getinfo[4] > 0) {
                int u32Size = getinfo[4];
                // A record that would overflow maxlen ends reading without setting isPlayEnd, so
                // the decoders keep polling until a stop.
                if (u32Size > maxlen - iframelen) {
                    break;
                }
                if (getinfo[5] == 1) {
                    byte szSlice = outdata[4];
                    if (videotype == 4) {
                        HiLog.e("szSliceszSlice:" + (szSlice & 0x1f));
                        // The low five bits of the header byte after a 4-byte start code are the
                        // H.264 NAL unit type; types 7, 6 and 8 (SPS, SEI, PPS) are held back and
                        // key flag 1 is set for the next frame.
                        if (((szSlice & 0x1f) == 7) || ((szSlice & 0x1f) == 6) || ((szSlice & 0x1f) == 8)) {
                            System.arraycopy(outdata, 0, iframeBuffer, iframelen, u32Size);
                            iframelen = iframelen + u32Size;
                            u32KeyFlags = 1;
                            continue;
                        }
                    } else {
                        HiLog.e("szSliceszSlice:" + (szSlice & 0x7e));

                        if (getinfo[6] == 1) {
                            if (((szSlice & 0x7e) == 0x40) || ((szSlice & 0x7e) == 0x42) || ((szSlice & 0x7e) == 0x44) || ((szSlice & 0x7e) == 0x4e) || ((szSlice & 0x7e) == 0x4e)) {
                                System.arraycopy(outdata, 0, iframeBuffer, iframelen, u32Size);
                                iframelen = iframelen + u32Size;
                                u32KeyFlags = 1;
                                continue;
                            }
                        }
                    }
                    frameflag = 1180063816;
                }

                // AVI timestamps add the two parts: 1000 and 40 give 1040.
                u32AVFramePTS = getinfo[0] + getinfo[1];

                // In fast modes only frames flagged as key frames are copied and queued, but the
                // reset below runs either way, so parameter data gathered before a dropped frame
                // is thrown away.
                if (savespeed < 3 || (savespeed > 2 && u32KeyFlags == 1)) {
                    System.arraycopy(outdata, 0, iframeBuffer, iframelen, u32Size);
                    iframelen = iframelen + u32Size;
                    save2Queue(savebuffer, iframeBuffer, iframelen, getinfo[5], frameflag, u32AVFramePTS, u32KeyFlags, hiThread.isRunning);
                }
                // After each record the defaults return: nothing gathered, a non-video header flag
                // and key flag 2, until the next parameter units appear.
                iframelen = 0;
                frameflag = 1178687560;
                u32KeyFlags = 2;
            } else if (nRet == -2147483629 && isSeekend) {
                hiThread.sleep(1000);
                continue;
            } else {
                hiThread.sleep(500);
                isPlayEnd = true;
                break;
            }

            // Back-pressure: reading waits in 2 ms steps while either queue holds Count frames or
            // more.
            while (hiThread.isRunning && mVideoFrameQueue != null && mVideoFrameQueue.getCount() >= Count) {
                hiThread.sleep(2);
            }
            while (hiThread.isRunning && mAudioFrameQueue != null && mAudioFrameQueue.getCount() >= Count) {
                hiThread.sleep(2);
            }
        }

        HiLog.e("======== ThreadPlayLocal  end ========");
    }

    /**
     * Works like the AVI loop, except getinfo[5] is compared with three tag values. One marks the
     * end of the stream, one marks video records that can carry parameter units, and one marks
     * records whose first 4 bytes are skipped and whose key flag comes from getinfo[6].
     */
    private void DoRead264File(HiThread hiThread) {
        int u32AVFramePTS = 0;
        int iframelen = 0;
        int frameflag = 1180063816;
        int u32KeyFlags = 1;
        int Count = 8;
        int[] getinfo = new int[16];
        byte[] outdata = Packet.MallocByte(maxlen);
        byte[] iframeBuffer = Packet.MallocByte(maxlen);
        byte[] savebuffer = Packet.MallocByte(maxlen);

        if (outdata == null || iframeBuffer == null || savebuffer == null) {
            hiThread.isRunning = false;
        }

        HiLog.e("======== ThreadPlayLocal  start ========");
        if (is2Mp4 == true) {
            Count = 50;
        }

        while (hiThread.isRunning) {
            if (isPlaying == false && hiThread.isRunning) {
                hiThread.sleep(200);
                continue;
            }

            synchronized (this) {
                if (SaveisSeek) {
                    H264Seek(SaveSeekTime);
                    SaveisSeek = false;
                }
            }
            int nRet = H264Read(outdata, getinfo);
            HiLog.e("======== ThreadPlayLocal  read ========:::" + nRet + ":::" + getinfo[0] + ":::" + getinfo[1] + ":::" + getinfo[4] + ":::" + getinfo[5] + "::::" + getinfo[6]);
            if (nRet == 0) {
                int u32Size = getinfo[4];
                // With a seek marked, the end tag waits 1 s and retries instead of ending
                // playback.
                if (getinfo[5] == 1229346888) {
                    if (isSeekend) {
                        hiThread.sleep(1000);
                        continue;
                    } else {
                        hiThread.sleep(500);
                        isPlayEnd = true;
                        break;
                    }
                } else {
                    if (u32Size > maxlen - iframelen) {
                        break;
                    }
                    // Records that fail the speed filter or are empty are skipped with continue,
                    // which keeps any parameter data already gathered for the next saved frame.
                    if ((savespeed < 3 || (savespeed > 2 && getinfo[6] == 1)) && u32Size > 0) {

                        if (1180063816 == getinfo[5]) {
                            byte szSlice = outdata[4];
                            if (videotype == 4) {
                                if (((szSlice & 0x1f) == 7) || ((szSlice & 0x1f) == 6) || ((szSlice & 0x1f) == 8)) {
                                    System.arraycopy(outdata, 0, iframeBuffer, iframelen, u32Size);
                                    iframelen = iframelen + u32Size;
                                    u32KeyFlags = 1;
                                    continue;
                                }
                            } else {
                                HiLog.e("" + (szSlice & 0x1f));
                                if (getinfo[6] == 1) {
                                    if (((szSlice & 0x1f) == 0) || ((szSlice & 0x1f) == 2) || ((szSlice & 0x1f) == 4) || ((szSlice & 0x1f) == 14)) {
                                        System.arraycopy(outdata, 0, iframeBuffer, iframelen, u32Size);
                                        iframelen = iframelen + u32Size;
                                        u32KeyFlags = 1;
                                        continue;
                                    }
                                }
                            }

                            frameflag = 1180063816;
                            System.arraycopy(outdata, 0, iframeBuffer, iframelen, u32Size);
                            iframelen = iframelen + u32Size;
                        } else if (1178687560 == getinfo[5]) {
                            // Records of this tag shorter than their 4-byte prefix are skipped.
                            if (u32Size < 4) {
                                continue;
                            }
                            u32KeyFlags = getinfo[6];
                            frameflag = 1180063816;
                            System.arraycopy(outdata, 4, iframeBuffer, iframelen, u32Size - 4);
                            iframelen = iframelen + u32Size - 4;
                        }
                    } else {
                        continue;
                    }
                }
            } else {
                HiLog.e("======== ThreadPlayLocal  end ========");
                hiThread.sleep(500);
                isPlayEnd = true;
                break;
            }

            // H.264 timestamps combine the parts as getinfo[0] * 10000 + getinfo[1]: 12 and 345
            // give 120345.
            u32AVFramePTS = getinfo[0] * 10000;
            u32AVFramePTS = getinfo[1] + u32AVFramePTS;
            save2Queue(savebuffer, iframeBuffer, iframelen, getinfo[5], frameflag, u32AVFramePTS, u32KeyFlags, hiThread.isRunning);

            iframelen = 0;
            u32KeyFlags = 2;

            while (hiThread.isRunning && mVideoFrameQueue != null && mVideoFrameQueue.getCount() >= Count) {
                hiThread.sleep(2);
            }
            while (hiThread.isRunning && mAudioFrameQueue != null && mAudioFrameQueue.getCount() >= Count) {
                hiThread.sleep(2);
            }
        }

        HiLog.e("======== ThreadPlayLocal  end ========");
    }

    /**
     * MP4 records are queued as read, with no merging of parameter units, and their key flag comes
     * straight from getinfo[6].
     */
    private void DoReadMp4File(HiThread hiThread) {
        int u32AVFramePTS = 0;
        int iframelen = 0;
        int frameflag = 1180063816;
        int u32KeyFlags = 1;
        int Count = 8;
        int[] getinfo = new int[16];

        byte[] outdata = Packet.MallocByte(maxlen);
        byte[] iframeBuffer = Packet.MallocByte(maxlen);
        byte[] savebuffer = Packet.MallocByte(maxlen);

        if (outdata == null || iframeBuffer == null || savebuffer == null) {
            hiThread.isRunning = false;
        }

        // Timestamp of the last record whose flag is 3. If the next such record repeats the same
        // timestamp, the reader has stopped advancing, and outside a seek that ends playback.
        int pH264Frameu64Pts = 0;

        HiLog.e("======== ThreadPlayLocal  start ========");

        if (is2Mp4 == true) {
            Count = 50;
        }
        while (hiThread.isRunning) {
            if (isPlaying == false && hiThread.isRunning) {
                hiThread.sleep(200);
                continue;
            }

            synchronized (this) {
                if (SaveisSeek) {
                    EncMp4.HIEncMp4SeekFrame2(SaveSeekTime);
                    SaveisSeek = false;
                }
            }
            int nRet = EncMp4.HIEncMp4Read2(outdata, getinfo);
            HiLog.e("======== ThreadPlayLocal  read ========:::" + nRet + ":::" + getinfo[0] + ":::" + getinfo[1] + ":::" + getinfo[4] + ":::" + getinfo[5] + "::::" + getinfo[6]);
            if (nRet == 0) {
                int u32Size = getinfo[4];
                // Unlike the other loops, the size is checked against maxlen alone because nothing
                // is gathered across records.
                if (u32Size > maxlen) {
                    HiLog.e("");
                    break;
                }

                if (getinfo[6] == 3 && pH264Frameu64Pts == getinfo[0] * 10000 + getinfo[1] && !isSeekend) {
                    hiThread.sleep(500);
                    isPlayEnd = true;
                    HiLog.e("");
                    break;
                }
                if (getinfo[6] == 3) {
                    pH264Frameu64Pts = getinfo[0] * 10000 + getinfo[1];
                }

                if ((savespeed < 3 || (savespeed > 2 && getinfo[6] == 1)) && u32Size > 0) {
                    if (1180063816 == getinfo[5]) {
                        frameflag = 1180063816;
                        System.arraycopy(outdata, 0, iframeBuffer, iframelen, u32Size);
                        iframelen = iframelen + u32Size;
                    } else if (1178687560 == getinfo[5]) {
                        frameflag = 1180063816;
                        System.arraycopy(outdata, 0, iframeBuffer, iframelen, u32Size);
                        iframelen = iframelen + u32Size;
                    }
                } else {
                    continue;
                }
            } else {
                // With a seek marked, this read result waits 1 s and retries; any other failure
                // ends the file.
                if (nRet == 589848 && isSeekend) {
                    hiThread.sleep(1000);
                    continue;
                }
                hiThread.sleep(500);
                isPlayEnd = true;
                HiLog.e("");
                break;
            }
            // The same timestamp rule as the H.264 loop: getinfo[0] * 10000 + getinfo[1].
            u32KeyFlags = getinfo[6];
            u32AVFramePTS = getinfo[0] * 10000;
            u32AVFramePTS = getinfo[1] + u32AVFramePTS;
            save2Queue(savebuffer, iframeBuffer, iframelen, getinfo[5], frameflag, u32AVFramePTS, u32KeyFlags, hiThread.isRunning);

            iframelen = 0;

            while (hiThread.isRunning && mVideoFrameQueue != null && mVideoFrameQueue.getCount() >= Count) {
                hiThread.sleep(2);
            }
            while (hiThread.isRunning && mAudioFrameQueue != null && mAudioFrameQueue.getCount() >= Count) {
                hiThread.sleep(2);
            }
        }

        HiLog.e("======== ThreadPlayLocal  end ========");
    }

    /**
     * The native reader calls take no handle, so the open reader is held on the native side.
     * Create must come before get-info, read or seek, and destroy releases it; 0 means success
     * throughout this class.
     */
    private native static int AVICreateReader(String filePath);

    private native static int AVIGetInfo(String filePath, int[] info);

    private native static int AVIRead(byte[] outData, int[] frameInfo);

    private native static int AVIDestroyReader();

    private native static int AVISeek(int seekTime);

    private native static int H264CreateReader(String filePath);

    private native static int H264GetInfo(String filePath, int[] info);

    private native static int H264Read(byte[] outData, int[] frameInfo);

    private native static int H264DestroyReader();

    private native static int H264Seek(int seekTime);
}
