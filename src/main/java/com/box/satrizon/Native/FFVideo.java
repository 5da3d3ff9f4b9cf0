package com.box.satrizon.Native;

import com.box.satrizon.Native.widget.FFGLRender;

/** Decodes video frames fed by the caller and shows them in a GL render through the native library **/
public class FFVideo {
	public static final String TAG = "FFVideo";

	/** Load the dependent FFmpeg libraries, and then the native bridge **/
	static {
		System.loadLibrary("avutil-54");
		System.loadLibrary("swresample-1");
		System.loadLibrary("avcodec-56");
		System.loadLibrary("avformat-56");
		System.loadLibrary("swscale-3");
		System.loadLibrary("avfilter-5");

		System.loadLibrary("satrizongkdvrnapi");
	}

	/**
	 * open a decoder that draws into the render
	 * 
	 * @return the slot of the decoder, or a negative value if none is free
	 */
	public native int FFVideoGLInit(FFGLRender render, int width, int height);

	/** @return true once the decoder of the slot is closed. false: busy, call again **/
	public native boolean FFVideoRelease(long slot);

	/** @return the number of frames decoded from data **/
	public native int FFVideoSetFrameData(long slot, byte[] data, int length);
}
