/*
 * Stand-in for the camera SDK (a device that can't be had here): written from the app's callers.
 * state 0 playback started, 1 end of the recording, 2 seek done; utc is a millisecond clock of the
 * position played.
 */
package com.velrevia.callback;

import com.velrevia.control.HiCamera;

public interface ICameraPlayStateCallback
{
	void callbackState(HiCamera camera, int state, int width, int height);

	void callbackPlayUTC(HiCamera camera, int utc);
}
