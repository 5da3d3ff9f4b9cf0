/*
 * Stand-in for the camera SDK (a device that can't be had here): whether the phone decodes H.265
 * itself, written from PlayLocal's callers.
 */
package com.velrevia.data;

public class HiDeviceInfo
{
	private volatile boolean mDecode5 = true;

	public boolean getDeviceDecode5()
	{
		return mDecode5;
	}

	public void setDeviceDecode5(boolean decode5)
	{
		mDecode5 = decode5;
	}
}
