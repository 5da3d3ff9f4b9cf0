/*
 * Stand-in for the camera SDK (a device that can't be had here): the worker thread base class of
 * the project's com.velrevia.sdk.PlayLocal, written from its callers. Subclasses loop while
 * isRunning is set.
 */
package com.velrevia.base;

public class HiThread extends Thread
{
	public volatile boolean isRunning = false;

	public void startThread()
	{
		isRunning = true;
		start();
	}

	public void stopThread()
	{
		isRunning = false;
		interrupt();
		if(Thread.currentThread() != this)
		{
			try
			{
				join(1000);
			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Sleeps; an interrupt only ends the sleep early. */
	public void sleep(int ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch(InterruptedException e)
		{
		}
	}
}
