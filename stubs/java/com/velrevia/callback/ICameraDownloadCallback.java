/*
 * Stand-in for the camera SDK (a device that can't be had here): written from the app's callers.
 * state 0 started (path is the file being written), 1 progress, 2 finished, 3 failed (no such
 * recording, or the file can't be written), 4 connection lost.
 */
package com.velrevia.callback;

import com.velrevia.control.HiCamera;

public interface ICameraDownloadCallback
{
	void callbackDownloadState(HiCamera camera, int totalSize, int curSize, int state, String path);

	void callbackDownloadSnapData(HiCamera camera, int avChannel, byte[] image, int type, int result);
}
