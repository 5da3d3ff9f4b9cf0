/*
 * Stand-in for the camera SDK (a device that can't be had here): the video decoder PlayLocal
 * calls. There is no codec here: a frame decodes to a grey picture whose brightness follows the
 * frame's bytes, so each frame still shows.
 */
package com.velrevia.coder;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public class H264Decoder
{
	private static final AtomicLong sNext = new AtomicLong(1);

	/** videoType 4 H.264, 5 H.265; a negative result is a failure. */
	public static int HIH264Dec_init(long[] handle, int mode, int videoType)
	{
		if(videoType != 4 && videoType != 5)
			return -1;
		handle[0] = sNext.getAndIncrement();
		return 0;
	}

	public static int HIH264Dec_uninit(long handle)
	{
		return 0;
	}

	public static int HIH264Dec_decoder(long handle, byte[] in, int inLen, int width, int height, byte[] yuvOut)
	{
		int ySize = width * height;
		if(handle == 0 || in == null || inLen <= 0 || inLen > in.length || yuvOut == null || yuvOut.length < ySize * 3 / 2)
			return -1;
		int sum = 0;
		for(int i = 0; i < inLen; i++)
			sum += in[i] & 0xFF;
		Arrays.fill(yuvOut, 0, ySize, (byte)(16 + sum % 220));
		Arrays.fill(yuvOut, ySize, ySize * 3 / 2, (byte)128);
		return 0;
	}
}
