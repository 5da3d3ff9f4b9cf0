/*
 * Keeps one process-wide registry of camera units, each wrapping a HiCamera opened by UID, and
 * drives them all from one background loop that wakes about every 100 ms. init starts the SDK and
 * the loop; callers then add units with setHiCamDataUnit, look them up with getHiCamDataUnit, and
 * ask for or drop live video through a unit's startLiveShow and stopLiveShow, which only set
 * flags. The loop turns those flags into connect, start and stop calls, while each unit's SDK
 * callbacks report connection and live state back into the same flags. uninit switches the loop
 * into an end phase that stops live shows, disconnects the units, uninits the SDK and finally
 * empties the registry.
 */
package com.box.satrizon.iotmhomeplusdev.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.box.satrizon.utility.LogCollect;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;
import com.velrevia.control.HiGLMonitor;
import com.velrevia.sdk.VelreViaSDK;

import java.util.concurrent.CopyOnWriteArrayList;

public class HiCamDataPack
{
	public static final String TAG = "HiCamDataPack";
	public static final String SATRIZON_LIB_VERSION = "20180525_1545";
	
	//1. Singleton
	private volatile static HiCamDataPack mSelf = null;
	
	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the second check inside the lock keeps two racing threads from each creating
	 * one.
	 */
	public final static HiCamDataPack  getInstance()
	{
		if(mSelf==null)
		{
			synchronized (HiCamDataPack.class)
			{
				if(mSelf==null)
				{
					mSelf = new HiCamDataPack();
				}
			}
		}
		return mSelf;
	}
	
	private HiCamDataPack(){}
	
	public HiCamera mTargetHiCamera = null;
	public long mlngIOTMac = 0;
	
	/**
	 * Copy-on-write so the loop iterates a snapshot while other threads add or replace units; a
	 * unit added during a pass is first seen on the next pass.
	 */
	private CopyOnWriteArrayList<HiCamDataUnit> mlstHiData = new CopyOnWriteArrayList<>();
	
	/**
	 * Written by init and uninit on the caller's thread and read by the loop; while true, lookups
	 * and additions are refused and the loop tears everything down.
	 */
	private volatile boolean mblnIsEndPhase = false;
	/**
	 * Set only by the SDK's onSuccess callback and cleared by the loop after VelreViaSDK.uninit;
	 * the loop touches no camera until it is true.
	 */
	private volatile boolean mblnIsInit = false;
	
	/**
	 * Posts to the main thread; every stopLiveShow on a camera goes through it, while connect and
	 * startLiveShow run directly on the loop thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	public void init()
	{
		// VelreViaSDK.init answers through onInit. Until onSuccess sets mblnIsInit, the loop only
		// polls every 300 ms.
		if(mblnIsInit==false)
			VelreViaSDK.init(onInit);
		else
			LogCollect.d(TAG,"Ready Init");
		
		// Clearing the end phase while the loop is still alive turns a shutdown in progress back
		// into the normal loop instead of starting a second thread.
		mblnIsEndPhase = false;
		if(mthread_mainloop==null || mthread_mainloop.isAlive()==false)
		{
			mblnStopThread_mainloop = false;
			mthread_mainloop = new Thread (mRunnable_mainloop);
			mthread_mainloop.start();
		}
	}
	
	/**
	 * Does nothing until SDK init has succeeded; if the loop has already exited it is restarted
	 * only to run the teardown passes.
	 */
	public void uninit()
	{
		if(mblnIsInit==true)
		{
			mblnIsEndPhase = true;
			if(mthread_mainloop==null || mthread_mainloop.isAlive()==false)
			{
				mblnStopThread_mainloop = false;
				mthread_mainloop = new Thread (mRunnable_mainloop);
				mthread_mainloop.start();
			}
		}
	}
	
	//2.get && set
	public HiCamDataUnit getHiCamDataUnit(String uid)
	{
		HiCamDataUnit objRes = null;
		// During the end phase every lookup returns null, even for units still in the list.
		if(mblnIsEndPhase==false)
		{
			// A key-only unit with no camera; equals compares only the UID, so indexOf finds the
			// registered unit with the same UID.
			HiCamDataUnit searchObj = new HiCamDataUnit(uid);
			
			int idx = mlstHiData.indexOf(searchObj);
			if(idx>=0)
			{
				objRes = mlstHiData.get(idx);
			}
		}
		return objRes;
	}
	
	/**
	 * Returns true when a unit is added or an errored one is replaced; a healthy unit with the
	 * same UID is left alone and gives false, as do an empty UID, a null context or the end phase.
	 */
	public boolean setHiCamDataUnit(Context context,String uid,String user,String password)
	{
		boolean blnRet = false;
		if(mblnIsEndPhase==false && context!=null && uid!=null && uid.equals("")!=true)
		{
			HiCamDataUnit searchObj = new HiCamDataUnit(uid);
			int idx = mlstHiData.indexOf(searchObj);
			if(idx==-1)
			{
				HiCamDataUnit newUnit = new HiCamDataUnit(context,uid,user,password);
				mlstHiData.add(newUnit);
				LogCollect.d(TAG,"Add Hi:"+uid);
				blnRet = true;
			}
			else
			{
				HiCamDataUnit objFind = mlstHiData.get(idx);
				// The replacement gets a fresh HiCamera; only blnReqLive carries over, quality and
				// monitor return to their defaults, so the loop starts live again only after
				// startLiveShow supplies them.
				if(objFind!=null && objFind.getIsError()==true)
				{
					HiCamDataUnit newUnit = new HiCamDataUnit(context,uid,user,password);
					newUnit.blnReqLive = objFind.blnReqLive;
					// The old unit is released before removal so its listener and connection are
					// torn down; the new unit goes to the end of the list, not the old index.
					objFind.release();
					mlstHiData.remove(idx);
					mlstHiData.add(newUnit);
					LogCollect.d(TAG,"ReAdd Hi:"+uid);
					blnRet = true;
				}
			}
		}
		return blnRet;
	}
	
	//3.thread
	private Thread mthread_mainloop = null;
	private boolean mblnStopThread_mainloop = true;
	
	/**
	 * Each pass either waits for SDK init, runs the normal state machine over all units, or runs
	 * one teardown step, then sleeps 100 ms. On any exit the registry is emptied, so units must be
	 * added again after a later init.
	 */
	Runnable mRunnable_mainloop = new Runnable()
	{
		@Override
		public void run()
		{
			boolean blnStopThread_local = false;
			int intThreadCount_end = 0;
			while ( Thread.interrupted()==false &&
					mblnStopThread_mainloop==false &&
					blnStopThread_local==false)
			{
				if(mblnIsEndPhase==false)
				{
					if(mblnIsInit==false)
					{
						try
						{
							Thread.sleep(300);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						continue;
					}
					
					for(HiCamDataUnit unit:mlstHiData)
					{
						if(unit!=null)
						{
							// A unit not yet connecting, or set back to not connecting by an error
							// callback, is connected on this pass using its same HiCamera.
							if(unit.blnIsConnecting==false)
							{
								unit.init();
							}
							else
							{
								if(unit.blnIsConnect==true)
								{
									// Set when the session dropped while live; stopping the show
									// lets a later pass start it again once the stop callback
									// clears blnIsLive.
									if(unit.blnIsLive==true && unit.blnIsLiveNeedReset==true)
									{
										final HiCamDataUnit unit_stop = unit;
										mHandler.post(new Runnable()
										{
											@Override
											public void run()
											{
												unit_stop.objHiCam.stopLiveShow();
											}
										});
									}
									// Runs on the loop thread and is retried every pass until the
									// live-started callback sets blnIsLive; a quality of -1 or a
									// null monitor means no request was supplied.
									if(unit.blnIsLive==false && unit.blnReqLive==true && unit.intLiveQuality>=0 && unit.hiLiveMonitor!=null)
									{
										unit.objHiCam.startLiveShow(unit.intLiveQuality,unit.hiLiveMonitor);
									}
									// The stop is posted again on every pass until the
									// live-stopped callback clears blnIsLive.
									if(unit.blnIsLive==true && unit.blnReqLive==false)
									{
										final HiCamDataUnit unit_stop = unit;
										mHandler.post(new Runnable()
										{
											@Override
											public void run()
											{
												unit_stop.objHiCam.stopLiveShow();
											}
										});
									}
								}
							}
						}
					}
				}
				else
				{
					// Stays true only if no unit is still live, connecting or connected on this
					// pass.
					boolean blnCamAllRelease = true;
					// If the SDK never finished init, this pass is the last and VelreViaSDK.uninit
					// is not called.
					if(mblnIsInit==false)
						blnStopThread_local = true;
					
					for(HiCamDataUnit unit:mlstHiData)
					{
						if(unit!=null)
						{
							// A live unit is only stopped here; its connection is released on a
							// later pass after blnIsLive clears.
							if(unit.blnIsLive==true)
							{
								final HiCamDataUnit unit_stop = unit;
								mHandler.post(new Runnable()
								{
									@Override
									public void run()
									{
										unit_stop.objHiCam.stopLiveShow();
									}
								});
								blnCamAllRelease = false;
							}
							else
							{
								//Live 狀態結束後,停止Cam 連線
								if(unit.getConnectMode()==true)
								{
									// release clears blnIsConnecting and blnIsConnect, so this
									// unit counts as released on the following pass.
									unit.release();
									blnCamAllRelease = false;
								}
								else
								{
									// A unit connected but no longer connecting is waited on, not
									// released again.
									if(unit.getIsConnect()==true)
										blnCamAllRelease = false;
								}
							}
						}
					}
					
					// all cameras released: uninit the SDK a few ticks later
					if(blnCamAllRelease && intThreadCount_end < 295)
						intThreadCount_end = 295;
					
					if(intThreadCount_end<0)
						intThreadCount_end = 0;
					
					// With units still holding on, the counter climbs from 1 and uninit is forced
					// on pass 301, about 30 s plus work time. Once all are released it jumps to
					// 295 and becomes 296 here; later passes give 297 to 301, so the SDK is uninit
					// on the sixth pass after release.
					intThreadCount_end++;
					
					if(intThreadCount_end > 300)
					{
						VelreViaSDK.uninit();
						mblnIsInit = false;
						blnStopThread_local = true;
					}
				}
				
				// Checked before sleeping so the last teardown pass exits without another 100 ms
				// wait.
				if(mblnStopThread_mainloop==true || blnStopThread_local==true)
					break;
				
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			// Runs after every exit, including an end phase cut short because init never
			// succeeded.
			mlstHiData.clear();
		}
	};
	
	//4.Other
	VelreViaSDK.VelreViaInitCallback onInit = new VelreViaSDK.VelreViaInitCallback()
	{
		// The volatile write lets the waiting loop see success on its next 300 ms poll.
		@Override
		public void onSuccess(int syhandle, int xqhandle)
		{
			mblnIsInit = true;
			LogCollect.d(TAG,"Hi Init OK");
		}

		// Failure leaves mblnIsInit false, so the loop keeps polling and uninit stays a no-op
		// until a later init succeeds.
		@Override
		public void onFali(int syhandle, int xqhandle)
		{}
	};
	
	//5.definition
	public static class HiCamDataUnit
	{
		/**
		 * Read by the loop thread and written by the SDK callbacks; blnIsConnecting is left at its
		 * default false by both constructors.
		 */
		boolean blnIsError;
		boolean blnIsConnecting;
		boolean blnIsConnect;
		boolean blnIsLive;
		boolean blnIsLiveNeedReset;
		private boolean blnReqLive;
		
		private int intLiveQuality;
		private HiGLMonitor hiLiveMonitor;
		
		public String strUID;
		public String strUser;
		public String strPassword;
		public HiCamera objHiCam;
		
		ICameraIOSessionCallback cbIOSession;
		
		/**
		 * Builds a lookup key only: objHiCam stays null, so this unit must never be registered or
		 * driven by the loop.
		 */
		public HiCamDataUnit(String uid)
		{
			blnIsError = false;
			blnIsConnect = false;
			blnIsLive = false;
			blnIsLiveNeedReset = false;
			blnReqLive = false;
			
			strUID = uid;
			intLiveQuality = -1;
			hiLiveMonitor = null;
			cbIOSession = null;
		}
		
		/**
		 * Creates the HiCamera at once but does not connect; connecting waits for the loop's first
		 * pass after SDK init.
		 */
		public HiCamDataUnit(Context context,String uid, String user, String password)
		{
			strUID = uid;
			strUser = user;
			strPassword = password;
			objHiCam = new HiCamera(context,uid,user,password);
			blnIsError = false;
			blnIsConnect = false;
			blnIsLive = false;
			blnIsLiveNeedReset = false;
			blnReqLive = false;
			intLiveQuality = -1;
			hiLiveMonitor = null;
			cbIOSession = null;
		}
		
		public void registerIOSessionListener(ICameraIOSessionCallback cbios)
		{
			cbIOSession = cbios;
		}
		
		/**
		 * Hooks onIOSession, which updates this unit's flags and then forwards to any listener set
		 * through registerIOSessionListener.
		 */
		public void init()
		{
			if(blnIsConnecting==false)
			{
				objHiCam.registerIOSessionListener(onIOSession);
				objHiCam.connect();
				blnIsConnecting = true;
			}
		}
		
		/**
		 * Also drops the forwarded listener, so an outside listener must be registered again after
		 * release.
		 */
		public void release()
		{
			objHiCam.unregisterIOSessionListener();
			cbIOSession = null;
			if(blnIsConnecting == true)
			{
				objHiCam.disconnect(1);
				blnIsConnecting = false;
				blnIsConnect = false;
			}
		}
		
		/**
		 * Only records the request; the loop makes the camera call on its next pass.
		 */
		public void startLiveShow(int intSDHDMode,HiGLMonitor hiMonitor)
		{
			blnReqLive = true;
			intLiveQuality = intSDHDMode;
			hiLiveMonitor = hiMonitor;
		}
		
		public void stopLiveShow()
		{
			blnReqLive = false;
			intLiveQuality = -1;
			hiLiveMonitor = null;
		}
		
		/**
		 * Unlike startLiveShow this reaches the camera at once and leaves blnReqLive unchanged.
		 */
		public void setLiveShowMonitor(HiGLMonitor hiMonitor)
		{
			hiLiveMonitor = hiMonitor;
			if(objHiCam != null)
			{
				objHiCam.setLiveShowMonitor(hiLiveMonitor);
			}
		}
		
		public boolean getIsError()
		{
			return blnIsError;
		}
		
		public boolean getConnectMode()
		{ return blnIsConnecting; }
		
		public boolean getIsConnect()
		{
			return blnIsConnect;
		}
		
		ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback()
		{
			// Flags are updated before forwarding, so a forwarded listener already sees the new
			// state.
			@Override
			public void receiveSessionState(HiCamera camera, int errorCode)
			{
				switch(errorCode)
				{
					// connected
					case 4:
						blnIsConnect = true;
						break;

					// disconnected
					case 0:
						blnIsConnect = false;
						if(blnIsLive==true)
							blnIsLiveNeedReset = true;
						break;

					// connection errors
					case 3:
					case -8:
						// Clearing blnIsConnecting makes the loop reconnect this unit, while
						// blnIsError stays set and lets setHiCamDataUnit replace it with a new
						// unit.
						blnIsError = true;
						blnIsConnecting = false;
						blnIsConnect = false;
						objHiCam.disconnect(1);
						break;
				}
				
				if(cbIOSession!=null)
					cbIOSession.receiveSessionState(camera, errorCode);
			}

			@Override
			public void receiveIOCtrlData(HiCamera camera, int commandType, byte[] data, int status)
			{
				switch(commandType)
				{
					// live show started
					case 4097:
						blnIsLive = true;
						break;

					// live show stopped
					case 4098:
						blnIsLive = false;
						blnIsLiveNeedReset = false;
						break;
				}
				
				if(cbIOSession!=null)
					cbIOSession.receiveIOCtrlData(camera, commandType, data, status);
			}
		};
		
		/**
		 * Matches by UID against another unit, a HiCamera or a bare String, so a list search can
		 * use any of them; null and other types are unequal.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if(this==obj)
				return true;
			
			if(obj==null)
				return false;
			
			int intFitType = -1;
			if(obj instanceof  HiCamDataUnit)
				intFitType = 0;
			else if(obj instanceof HiCamera)
				intFitType = 1;
			else if(obj instanceof String)
				intFitType = 2;
			
			if(intFitType<0)
				return false;
			
			String strUID_local;
			switch (intFitType)
			{
				case 0:
					HiCamDataUnit unit = (HiCamDataUnit)obj;
					return (strUID.equals(unit.strUID));

				case 1:
					HiCamera cam = (HiCamera)obj;
					strUID_local = cam.getUid();
					return (strUID.equals(strUID_local));

				case 2:
					String str = (String) obj;
					return (strUID.equals(str));
				
				default:
					break;
			}
			return false;
		}
	}
}
