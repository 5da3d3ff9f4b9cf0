/*
 * Stand-in for the camera SDK (a device that can't be had here): LAN search. It finds the
 * stand-in cameras that are on the network (com.velrevia.control.StandInCameras) and reports each
 * from a search thread.
 */
package com.velrevia.tools;

import com.velrevia.control.StandInCameras;

import java.util.List;

public class HiSearchSDK
{
	private final ISearchResult mCallback;

	public HiSearchSDK(ISearchResult callback)
	{
		mCallback = callback;
	}

	public void search2()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(500);
				}
				catch(InterruptedException e)
				{
					return;
				}
				for(String uid : StandInCameras.reachable())
				{
					HiSearchResult result = new HiSearchResult();
					result.uid = uid;
					mCallback.onReceiveSearchResult(result);
				}
			}
		}, "HiSearchSDK").start();
	}

	public static class HiSearchResult
	{
		public String uid;
	}

	public interface ISearchResult
	{
		void onReceiveSearchResult(HiSearchResult result);
	}

	public interface OnSearchResult
	{
		void searchResult(List<HiSearchResult> list);
	}
}
