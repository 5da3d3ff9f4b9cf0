/*
 * Stand-in for the camera SDK (a device that can't be had here): written from the app's callers.
 * The stand-in needs no set-up, so init reports success at once; its native part (stubs/native,
 * PlayLocal's readers) loads with this class.
 */
package com.velrevia.sdk;

public class VelreViaSDK
{
	static
	{
		System.loadLibrary("velreviasdk");
	}

	public static void init(VelreViaInitCallback callback)
	{
		if(callback != null)
			callback.onSuccess(0, 0);
	}

	public static void uninit()
	{
	}

	public interface VelreViaInitCallback
	{
		void onSuccess(int syhandle, int xqhandle);

		void onFali(int syhandle, int xqhandle);
	}
}
