/*
 * Stand-in for the camera SDK (a device that can't be had here): written from the app's callers.
 * Session states: 4 logged in, 0 disconnected, 3 wrong user or password, -8 camera not reachable.
 * IOCtrl replies arrive under the command number that was sent, with status 0 for success.
 */
package com.velrevia.callback;

import com.velrevia.control.HiCamera;

public interface ICameraIOSessionCallback
{
	void receiveSessionState(HiCamera camera, int state);

	void receiveIOCtrlData(HiCamera camera, int commandType, byte[] data, int status);
}
