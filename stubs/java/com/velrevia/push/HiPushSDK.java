/*
 * Stand-in for the camera SDK (a device that can't be had here): the app only declares a field of
 * this type and implements its result listener.
 */
package com.velrevia.push;

public class HiPushSDK
{
	public interface OnPushResult
	{
		void pushBindResult(int subID, int type, int result);
	}
}
