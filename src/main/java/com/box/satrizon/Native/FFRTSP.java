package com.box.satrizon.Native;

import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.Native.widget.FFSound;
import com.box.satrizon.utility.LogCollect;

/** Plays a stream into a GL render and an audio player through the native library **/
public class FFRTSP {
	public static final String TAG = "FFBridgeGL";

	/** Load the dependent FFmpeg libraries, and then the native bridge **/
	static {
		// Keep this order, so every library is loaded after the ones it depends on.
		System.loadLibrary("avutil-54");
		System.loadLibrary("swresample-1");
		System.loadLibrary("avcodec-56");
		System.loadLibrary("avformat-56");
		System.loadLibrary("swscale-3");
		System.loadLibrary("avfilter-5");

		System.loadLibrary("satrizongkdvrnapi");
	}

	private int mintSlot;
	private boolean mblnIsStart, mblnIsManual, mblnIsThreadStop;
	private FFGLRender mRender;
	private FFSound mSound;
	private Thread mthread;

	/**
	 * bind the render, the audio player and the slot
	 * 
	 * @param ffgr
	 *            a glsurfaceview render for showing video
	 * @param ffsound
	 *            a audio player for playing audio
	 * @param slot_no
	 *            slot no, between 0~7. otherwise start() returns false
	 */
	public FFRTSP(FFGLRender ffgr, FFSound ffsound, int slot_no) {
		mRender = ffgr;
		mSound = ffsound;
		mintSlot = slot_no;
		mblnIsStart = false;
		mblnIsManual = false;
		mthread = null;
		mblnIsThreadStop = false;
	}

	/**
	 * open the stream
	 * 
	 * @param path
	 *            a uri path. it can be a network path, or a file path
	 * @param timeout
	 *            passed to the native open call
	 * @return true, open the stream successfully
	 */
	public boolean start(String path, String timeout) {
		boolean blnRet;
		// Either a render or a sound is enough. The slot must be 0..7, and a blank path is
		// rejected. A second call while started returns true without reopening.
		if(mRender == null && mSound == null)
			blnRet = false;
		else if(mintSlot < 0 || mintSlot >= 8)
			blnRet = false;
		else if(path == null || path.trim().equals(""))
			blnRet = false;
		else if(mblnIsStart)
			blnRet = true;
		else {
			// Set before the native call and cleared again at once if the open fails.
			mblnIsStart = true;

			blnRet = FFGLStart(path,
					timeout,
					mRender,
					mSound,
					mintSlot);

			mblnIsStart = blnRet;
			// No Java thread pulls frames in this mode. The stop flag stays set.
			mblnIsManual = false;// Auto get frame
			mblnIsThreadStop = true;
		}
		return blnRet;
	}

	/**
	 * open the stream. the frames are then pulled by a background thread, and the PCM audio is played with the audio player.
	 * 
	 * @param path
	 *            a uri path. it can be a network path, or a file path
	 * @param timeout
	 *            passed to the native open call
	 * @return true, open the stream successfully
	 */
	public boolean startManual(String path, String timeout) {
		boolean blnRet;
		if(mRender == null && mSound == null)
			blnRet = false;
		else if(mintSlot < 0 || mintSlot >= 8)
			blnRet = false;
		else if(path == null || path.trim().equals(""))
			blnRet = false;
		else if(mblnIsStart)
			blnRet = true;
		else {
			mblnIsStart = true;

			blnRet = FFGLStartManual(path,
					timeout,
					mRender,
					mSound,
					mintSlot);

			mblnIsStart = blnRet;
			mblnIsManual = true;

			// Only after a successful open: any earlier pull thread is stopped and waited for
			// first, so at most one thread calls FFGLNextFrameManual for this instance.
			if(blnRet) {
				if(mthread != null && 
						mthread.isAlive()) {
					mthread.interrupt();

					// The loop checks both the interrupt and this flag, so setting it ends the
					// loop on its next check.
					mblnIsThreadStop = true;
					while(mthread.isAlive())
						;
					mthread = null;
				}

				// Cleared before the new thread starts, or its loop would exit at once.
				mblnIsThreadStop = false;

				mthread = new Thread(mRunnable_playProc);
				mthread.start();
			}
		}
		return blnRet;
	}

	/** close the stream, and stop the video and audio thread **/
	public void stop() {
		// A second call does nothing. The native stop matches the mode used to start. The pull
		// thread is waited for afterwards.
		if(mblnIsStart) {
			if(!mblnIsManual) {
				FFGLStop(mintSlot);
			} else {
				FFGLStopManual(mintSlot);
			}

			mblnIsThreadStop = true;
			if(mthread != null && 
					mthread.isAlive()) {
				mthread.interrupt();
				while(mthread.isAlive())
					;
			}
			mthread = null;

			mblnIsStart = false;
		}
	}

	/**
	 * Passed straight to native for this slot. The start state is not checked.
	 */
	public void pauseVideo() {
		FFGLPauseVideo(mintSlot);
	}

	public void resumeVideo() {
		FFGLResumeVideo(mintSlot);
	}

	/** get a glsurfaceview render **/
	public FFGLRender getRender() {
		return mRender;
	}

	/** get a audio player **/
	public FFSound getSound() {
		return mSound;
	}

	/** get a slot no, between 0~7 **/
	public int getSlotNum() {
		return mintSlot;
	}

	/** whether open the stream successfully **/
	public boolean isStart() {
		return mblnIsStart;
	}

	/** use native code to implement the video and audio thread **/
	private native boolean FFGLStart(String source, String format, FFGLRender gl, FFSound sound, int slot);

	/** use native code to implement the video and audio thread **/
	private native boolean FFGLStartManual(String source, String format, FFGLRender gl, FFSound sound, int slot);

	/** use native code to implement the video and audio thread **/
	private native void FFGLStop(int slot);

	private native void FFGLStopManual(int slot);

	private native void FFGLPauseVideo(int slot);

	private native void FFGLResumeVideo(int slot);

	/** get next frame. a byte buffer for storing the PCM audio frame
	 * 
	 * @param audio_buf
	 *            a PCM audio byte buffer
	 * @return a negative value, if streaming data is end. a value above 1 is the length of the PCM audio in audio_buf **/
	private native int FFGLNextFrameManual(int slot, byte[] audio_buf);

	/**
	 * Pulls frames until interrupted, until the stop flag is set, or until native reports end of
	 * stream.
	 */
	Runnable mRunnable_playProc = new Runnable() {
		@Override
		public void run() {
			// Allocated once per thread and reused for every frame. FFSound.play writes it out
			// before the next call overwrites it.
			byte[] audio_buf = new byte[12800];
			int intRes;
			while(!Thread.interrupted() && 
					!mblnIsThreadStop) {
				intRes = FFGLNextFrameManual(mintSlot, audio_buf);
				if(intRes < 0) {
					LogCollect.d(TAG, "Stream is End");
					break;
				}
				// Results of 0 or 1 carry no audio for this frame and are not played.
				if(intRes > 1 && mSound != null) {
					mSound.play(audio_buf, intRes);
				}
			}
		}
	}; 
}
