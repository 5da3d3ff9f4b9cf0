/*
 * Runs registered work callbacks again and again on a background thread, choosing the callback by
 * the current work state key and pacing the calls by an interval. start derives the sleep step
 * from the reaction mode and interval, resets the counters and launches a thread whose run loop
 * checks the stop flag, the run limit and the work map on each pass. Each callback receives this
 * instance and the shared data object, so it can call setPThreadWorkState to switch to another
 * callback. stop only sets the flag and interrupts; run's finally clears the thread reference and
 * notifies the listener.
 */
package com.box.satrizon.iotmhomeplusdev.widget;

import java.util.HashMap;

public class PThread implements Runnable
{
	private volatile Thread mThread;
	private Object mObj;
	
	private int ptId = 0;
	private String ptName = "";
	private Object ptTag = "";
	private int ptPriority = 5;
	
	/**
	 * True means not running or asked to stop; volatile so that the run loop sees a stop() made
	 * from another thread.
	 */
	private volatile boolean isThreadStop = true;
	private int threadWorkCount = 0;
	private int mReactionMode = ReactionMode.NORMAL;
	/**
	 * A negative value means no limit; otherwise the loop ends once threadWorkCount reaches this
	 * many work calls.
	 */
	private int workTime = -1;
	private long intervalTime = 0;
	private long mSleepTime = 0;
	private long lastWorkTime = 0;
	
	/**
	 * Defaults to Integer 0, the key that setPThread_Work registers under.
	 */
	private Object mPThreadWorkState = 0;
	
	HashMap<Object,PThread_Work> mPThreadWordMap = new HashMap<Object, PThread_Work>();
	
	
	
	private OnThreadWorkListener mOnThreadWorkListener = new OnThreadWorkListener()
	{
		@Override public void onThreadStrat(PThread pt){ }
		@Override public void onThreadStop(PThread pt){ }
	};
	
	public interface PThread_Work
	{
		void work(PThread pt, Object data);
	}
	
	public interface OnThreadWorkListener
	{
		void onThreadStrat(PThread pt);
		void onThreadStop(PThread pt);
	}
	
	public interface ReactionMode
	{
		int IMMEDIATE			= 1;
		int MOREFAST			= 2;
		int FAST				= 3;
		int NORMAL				= 4;
		int EFFICACY			= 5;
		int ORIGINAL			= 6;
	}
	
	public PThread()
	{
		isThreadStop = true;
	}
	
	public void addPThread_Work(Object stateName, PThread_Work pw)
	{
		mPThreadWordMap.put(stateName, pw);
	}
	
	/**
	 * The sleep is capped at intervalTime so the loop checks at least once per interval: NORMAL
	 * with interval 20 sleeps 20 ms, while with interval 500 it sleeps 65 ms. An unknown mode
	 * keeps the previous value, and only setIntervalTime and start call this, so a new reaction
	 * mode takes effect at the next start.
	 */
	private void calcSleepTime()
	{
		switch(mReactionMode)
		{
			case ReactionMode.IMMEDIATE: mSleepTime = 0; break;
			case ReactionMode.MOREFAST: mSleepTime = 12; break;// 12
			case ReactionMode.FAST: mSleepTime = 33; break;// 33
			case ReactionMode.NORMAL: mSleepTime = 65; break;// 65
			case ReactionMode.EFFICACY: mSleepTime = 100; break;// 100
			case ReactionMode.ORIGINAL: mSleepTime = intervalTime;break;
		}
		
		if(mSleepTime>intervalTime)
			mSleepTime = intervalTime;
	}
	
	private boolean checkCanRunThread()
	{
		// Every condition must hold: run limit not reached, at least one work registered, and no
		// stop requested.
		return ((workTime<0 || threadWorkCount<workTime) && mPThreadWordMap!=null && mPThreadWordMap.size()!=0 && isThreadStop==false);
	}
	
	public void clearPThread_Work()
	{
		mPThreadWordMap.clear();
		mPThreadWorkState = 0;
	}
	
	public Object getData()
	{
		return mObj;
	}
	
	public int getId()
	{
		return ptId;
	}
	
	public long getIntervalTime()
	{
		return intervalTime;
	}
	
	public String getName()
	{
		return ptName;
	}
	
	/**
	 * While a thread exists, its live priority replaces the cached one.
	 */
	public int getPriority()
	{
		if(mThread!=null)
		{
			ptPriority = mThread.getPriority();
		}
		return ptPriority;
	}
	
	public Object getPThreadWorkState()
	{
		return mPThreadWorkState;
	}
	
	public Object getTag()
	{
		return ptTag;
	}
	
	public Thread getThread()
	{
		return mThread;
	}
	
	public boolean isAlive()
	{
		return isThreadStop==false && (mThread!=null && mThread.isAlive());
	}
	
	public boolean isCalledThreadStop()
	{
		return isThreadStop;
	}
	
	/**
	 * True when stop was requested but the thread is still finishing its current pass.
	 */
	public boolean isDusk()
	{
		return isThreadStop==true && (mThread!=null && mThread.isAlive());
	}
	
	public void removePThread_Work(Object stateName)
	{
		mPThreadWordMap.remove(stateName);
	}
	
	@Override
	public void run()
	{
		mOnThreadWorkListener.onThreadStrat(PThread.this);
		try
		{
		while(isThreadStop==false && checkCanRunThread())
		{
			// A null or unregistered state ends the loop by throwing; the finally block still
			// notifies the listener before the exception leaves run.
			if(mPThreadWorkState == null) throw new IllegalWorkStateException("state cannot be null");
				
			PThread_Work targetWork = mPThreadWordMap.get(mPThreadWorkState);
			if(targetWork==null) throw new IllegalWorkStateException("illeagal state :"+mPThreadWorkState);
			
			// start resets lastWorkTime to 0, so the first pass runs at once; with interval 1000,
			// the later calls come about 1000 ms apart.
			if((System.currentTimeMillis()-lastWorkTime)>=intervalTime)
			{
				lastWorkTime = System.currentTimeMillis();
				threadWorkCount++;
				targetWork.work(PThread.this, mObj);
			}
			
			try
			{
				if(mSleepTime>0) Thread.sleep(mSleepTime);
			} 
			catch(InterruptedException e)
			{
				// stop() interrupts the sleep; the loop then exits because isThreadStop is already
				// true.
				Thread.currentThread().interrupt();
			}
		}
		
		}
		finally
		{
			// Clearing the reference lets start create a new Thread, since a finished Thread
			// cannot be started again.
			mThread = null;
			isThreadStop = true;
			mOnThreadWorkListener.onThreadStop(PThread.this);
		}
	}
	
	public void setData(Object obj)
	{
		this.mObj = obj;
	}
	
	public void setId(int id)
	{
		this.ptId = id;
	}
	
	public void setIntervalTime(long time)
	{
		this.intervalTime = time;
		
		calcSleepTime();
	}
	
	public void setName(String name)
	{
		this.ptName = name;
	}
	
	public void setOnThreadWorkListener(OnThreadWorkListener opwl)
	{
		this.mOnThreadWorkListener = opwl;
	}
	
	/**
	 * Takes effect only when start creates the next thread.
	 */
	public void setPriority(int priority)
	{
		this.ptPriority = priority;
	}
	
	/**
	 * Replaces all registered work with this one under key 0.
	 */
	public void setPThread_Work(PThread_Work pw)
	{
		clearPThread_Work();
		addPThread_Work(0,pw);
		mPThreadWorkState = 0;
	}
	
	public void setPThreadWorkState(Object obj)
	{
		mPThreadWorkState = obj;
	}
	
	public void setReactionMode(int reactionMode)
	{
		this.mReactionMode = reactionMode;
	}
	
	public void setTag(Object tag)
	{
		this.ptTag = tag;
	}
	
	public void setWorkTime(int counter)
	{
		this.workTime = counter;
	}

	/**
	 * With true, it stops any running loop and polls every 1 ms until run's finally has cleared
	 * the thread. Calling it this way from inside a work callback would wait forever, because that
	 * finally cannot run.
	 */
	public boolean start(boolean is_force_new_thread)
	{
		boolean isRetured = false;
		if(is_force_new_thread)
		{
			stop();
			while(isThreadStop==false || mThread!=null)
			{
				try						 
				{ Thread.sleep(1); } 
				catch(InterruptedException ex) 
				{ Thread.currentThread().interrupt(); }
			}
		}
		else if(isThreadStop==false || mThread!=null)
		{
			return isRetured;
		}
		
		calcSleepTime();
		threadWorkCount = 0;
		lastWorkTime = 0;
		isThreadStop = false;
		
		// Execution reaches here only after mThread has been found null.
		if(mThread==null)
		{
			mThread = new Thread(this);
			mThread.setPriority(ptPriority);
			
			if(ptName.length()>0)
				mThread.setName(ptName);
		}
		
		mThread.start();
		
		isRetured = true;
		return isRetured;
	}
	
	public boolean start(long time, boolean is_force_new_thread)
	{
		setIntervalTime(time);
		return start(is_force_new_thread);
	}
	
	public boolean start(long time)
	{
		setIntervalTime(time);
		return start(false);
	}
	
	public boolean start(PThread_Work pw, long time, boolean is_force_new_thread)
	{
		setPThread_Work(pw);
		setIntervalTime(time);
		return start(is_force_new_thread);
	}
	
	public boolean start(PThread_Work pw, long time)
	{
		setPThread_Work(pw);
		setIntervalTime(time);
		return start(false);
	}
	
	public boolean start()
	{
		return start(false);
	}
	
	/**
	 * workTime stays 1 for later starts until setWorkTime changes it.
	 */
	public boolean startOnce()
	{
		setWorkTime(1);
		return start();
	}
	
	public boolean startOnce(PThread_Work pw)
	{
		setPThread_Work(pw);
		setWorkTime(1);
		return start();
	}

	/**
	 * Does not wait for the thread to end; isDusk reports that interval.
	 */
	public void stop()
	{
		isThreadStop = true;
		
		if(mThread!=null && mThread.isAlive()==true)
			mThread.interrupt();
	}
	
	public class IllegalWorkStateException extends RuntimeException
	{
		private static final long serialVersionUID = 4188649292963039514L;
		
        public IllegalWorkStateException() 
        {
            super();
        }
        
        public IllegalWorkStateException(String message) 
        {
            super(message);
        }
	}
}
