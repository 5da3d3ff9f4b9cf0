/*
 * Stand-in for the camera SDK (a device that can't be had here): sound pairing. No tones are
 * played; while it runs, a stand-in camera waiting for pairing takes the SSID and key directly
 * (com.velrevia.control.StandInCameras.pair).
 */
package com.velrevia.tools;

import android.content.Context;

import com.velrevia.control.StandInCameras;

public class HiSinVoiceData
{
	private String mSSID = "";
	private String mPassword = "";
	private Thread mPairing;

	public HiSinVoiceData(Context context)
	{
	}

	public void setValue(String ssid, String password)
	{
		mSSID = ssid;
		mPassword = password;
	}

	public synchronized void startSinVoice()
	{
		stopSinVoice();
		mPairing = StandInCameras.pair(mSSID, mPassword);
	}

	public synchronized void stopSinVoice()
	{
		if(mPairing != null)
			mPairing.interrupt();
		mPairing = null;
	}
}
