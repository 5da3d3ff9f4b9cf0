package com.box.satrizon.Native;

/** Encodes I420 frames through the native library. The encoded frames come back through FFEncoderAgent.encode_in **/
public class FFEncoder {
	public static final String TAG = "FFEncoder";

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

	/** open the encoder for width x height frames. its output goes to agent.encode_in **/
	public native boolean FFInit(FFEncoderAgent agent, int width, int height);

	/** @return the length of the encoded data handed to the agent for this frame, 0 if none **/
	public native int FFGetEncodeFrame(byte[] i420, int length);

	public native void FFRelease();
}
