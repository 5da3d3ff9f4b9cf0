/*
 * Stand-in for the camera SDK (a device that can't be had here): written from the callers in the
 * project's com.velrevia.sdk.PlayLocal.
 */
package com.velrevia.system;

public class HiSystemValue
{
	/** Room for one compressed frame of a stream this wide: half a square frame, at least 320 wide. */
	public static int Max_getbufsize(int videoWidth)
	{
		int w = Math.max(videoWidth, 320);
		return w * w / 2;
	}
}
