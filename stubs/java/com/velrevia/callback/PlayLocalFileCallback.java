/*
 * Stand-in for the camera SDK (a device that can't be had here): the listener type of the
 * project's own com.velrevia.sdk.PlayLocal, written from its callers.
 */
package com.velrevia.callback;

public interface PlayLocalFileCallback
{
	void callbackplaylocal(int width, int height, int filetime, long cursec, int audiotype, int errorcode);
}
