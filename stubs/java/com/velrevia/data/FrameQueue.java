/*
 * Stand-in for the camera SDK (a device that can't be had here): a thread-safe frame FIFO between
 * PlayLocal's reader and decoder threads.
 */
package com.velrevia.data;

import java.util.ArrayDeque;

public class FrameQueue
{
	private final ArrayDeque<FrameData> mQueue = new ArrayDeque<>();

	public synchronized void addLast(FrameData frame)
	{
		mQueue.addLast(frame);
	}

	/** null when empty. */
	public synchronized FrameData removeHead()
	{
		return mQueue.pollFirst();
	}

	public synchronized int getCount()
	{
		return mQueue.size();
	}

	public synchronized void removeAll()
	{
		mQueue.clear();
	}
}
