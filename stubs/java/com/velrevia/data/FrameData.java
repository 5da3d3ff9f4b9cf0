/*
 * Stand-in for the camera SDK (a device that can't be had here): one queued frame, an
 * HI_P2P_S_AVFrame header (flag, payload length, time stamp, key flag) followed by the payload.
 * The caller reuses its buffer, so the payload is copied.
 */
package com.velrevia.data;

import com.velrevia.content.VelreViaDefines;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class FrameData
{
	public byte[] frmData;
	private final int mFlag, mTimeStamp, mKeyFlag;

	public FrameData(byte[] buf, int totalLen)
	{
		ByteBuffer h = ByteBuffer.wrap(buf, 0, VelreViaDefines.HI_P2P_S_AVFrame.SIZE).order(ByteOrder.LITTLE_ENDIAN);
		mFlag = h.getInt();
		int len = Math.min(h.getInt(), totalLen - VelreViaDefines.HI_P2P_S_AVFrame.SIZE);
		mTimeStamp = h.getInt();
		mKeyFlag = h.getInt();
		frmData = Arrays.copyOfRange(buf, VelreViaDefines.HI_P2P_S_AVFrame.SIZE, VelreViaDefines.HI_P2P_S_AVFrame.SIZE + Math.max(len, 0));
	}

	public int getFrmSize()
	{
		return frmData.length;
	}

	public int getTimeStamp()
	{
		return mTimeStamp;
	}

	public boolean isIFrame()
	{
		return mKeyFlag == 1;
	}

	public int getFrameFlag()
	{
		return mFlag;
	}
}
