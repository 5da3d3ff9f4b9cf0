/*
 * Stand-in for the camera SDK (a device that can't be had here): smart-connection pairing. While
 * it runs, a stand-in camera waiting for pairing takes the SSID and key and joins the network
 * (com.velrevia.control.StandInCameras.pair).
 */
package com.velrevia.tools;

import com.velrevia.control.StandInCameras;

public class HiSmartWifiSet
{
	private static Thread sPairing;

	public static synchronized void HiStartSmartConnection(String ssid, String password, byte type)
	{
		HiStopSmartConnection();
		sPairing = StandInCameras.pair(ssid, password);
	}

	public static synchronized void HiStopSmartConnection()
	{
		if(sPairing != null)
			sPairing.interrupt();
		sPairing = null;
	}
}
