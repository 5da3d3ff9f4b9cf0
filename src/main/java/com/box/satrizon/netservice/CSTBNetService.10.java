package com.box.satrizon.netservice;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netservice.utility.GPSPositionDevice;
import com.box.satrizon.netservice.utility.SQLDevice;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.QueueUtils;
import com.box.satrizon.widget.CSTBApplication;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CSTBNetService extends Service {
	//other parameter
	SQLDevice mSQLDevice;
	SharedPreferences mPreferences;
	private GPSPositionDevice mGPS;
	
	//server ip and sockets
	/** 遠端伺服器個數 */
	private int mintServerNoNum;
	/** 遠端伺服器IP位址 */
	private String[] mstrIPAddress_server;
	/** 遠端伺服器使用者帳號編號 */
	private long[] mlngServerUserID;
	/** 已連線伺服器的 Socket */
	private Socket[] mSocket_server;
	/** 連線上伺服器帳號 */
	private boolean[] mblnIsLogin_server;
	/** 計數 */
	private volatile int[] mintDutyCount_server;
	private volatile int[] mintECHODutyCount_server;
	private volatile int[] mintSkipDutyCount_server;
	private boolean[] mblnNeedClearHashMap_DeviceRight_server;
	private HashMap<String, clsRightInfo>[] mHashMap_DeviceRight_server = null;
	private HashMap<String, clsRightInfo>[] mHashMap_DeviceRight_server_tmp = null;
	private byte[] mbDeviceRightSerialNo_server;
	/** 是否異常的註記 */
	private volatile boolean[] mblnIsError_server;
	/** 重置 Socket確認 */
	private volatile boolean[] mblnRequestRstSocket_server;
	/** 傳送資料佇列 */
	private QueueUtils[] mSendQ_server;
	/** 接收資料佇列 */
	private QueueUtils[] mRecvQ_server;
	private long[] mlngServerConnectToMac;
	private byte[] mbLoginAccountSerialNo_server;
	private long[] mtimer_lastRecvTime_server;
	/** 重新連接 Server */
	private volatile boolean mblnRequestAskFirstServer;
	/** 第一台伺服器IP編號(從0開始) */
	private int mintFirstServerAddrNo;
	
	private int mintServerNoTotalNum;//要加這變數,因為mintServerNoNum不是每次都開足夠的array,而是剛剛好array夠用就好,這樣很容易在TCP thread內造成存取當前array size可能小於目前的mintServerNoNum
	
	/** 多執行緒 - Server訊號處理 */
	private Thread mThread_proc_server = null;
	/** 多執行緒 - 4個訊號處理 */
	private Thread mThread_state_global = null;
	private Thread mThread_state_server = null;
	private Thread mThread_state_local = null;
	private Thread mThread_state_external = null;
	
	/** 多執行緒 - UDP訊號處理 */
	private Thread mThread_proc_udp = null;
	private Thread mThread_proc_local = null;
	private Thread mThread_proc_external = null;
	/** 多執行緒 - UDP Search訊號處理 */
	private Thread mThread_UDPSearch = null;
	private Thread mThread_UDPSend = null;
	private Thread mThread_UDPRecv  = null;
	/** 多執行緒 - TCP訊號處理 */
	private Thread mThread_TCPProc_server = null;
	private Thread mThread_TCPSearchProc_serverFirst = null;
	private Thread mThread_TCPClientProc = null;
	private Thread mThread_TCPExternalProc = null;
	private Thread mThread_TCPExternalSearch = null;
	
	/** 多執行緒是否停止? */
	public boolean mblnThreadStop = false;
	/** 是否初始化完成 */
	private volatile boolean mblnIsInit = false;
	/** 連線流程 */
	private volatile int mintState_global = 0; 
	private volatile long timer_lastinit_state_global = 0;

	private boolean mblnIsInCheckAliveMode = false;
	private boolean mblnNeedRestart = true;

	private CSTBLocalClient mClientLocal;

	ExecutorService externalCachedThreadPool = Executors.newCachedThreadPool();

	public class CSTBServiceBinder extends Binder {
		public CSTBNetService getService() {
			return CSTBNetService.this;
		}

	}

	@SuppressLint("NewApi") @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogCollect.d("CSTBNetService", "onStartCommand");


		if (mSQLDevice == null)
			mSQLDevice = new SQLDevice(getApplicationContext());

		if (mClientLocal == null)
			mClientLocal = new CSTBLocalClient(getApplicationContext());

		// From API 26 a started service must call startForeground, so one is posted with id 166 on
		// the fixed channel unless the service is already listed as foreground.
		if(Build.VERSION.SDK_INT >= 26)
		{
			boolean blnIsForeground = false;
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> l = manager.getRunningServices(50);
			Iterator<ActivityManager.RunningServiceInfo> i = l.iterator();

			while (i.hasNext()) {
				ActivityManager.RunningServiceInfo runningServiceInfo = i
						.next();

				if (runningServiceInfo.service.getClassName().equals("CSTBNetService") )
				{
					if (runningServiceInfo.foreground) {
						blnIsForeground = true;
					}
					break;
				}
			}

			if(!blnIsForeground) {
				int notify_id = 166;
				Notification.Builder builder = new Notification.Builder(this , "com.box.satrizon.channel.service");
				Notification notification = builder.build();
				startForeground(notify_id, notification);
			}

		}


    	// Only reschedules the periodic keep-alive job while restarting is enabled; onTaskRemoved
    	// reloads this flag.
    	if(mblnNeedRestart) {
    		checkALiveMode();
    	}
    	
    	checkMainLoopALive();
		
		return super.onStartCommand(intent, 1, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		LogCollect.d("CSTBNetService", "onBind");

		checkMainLoopALive();
		// Each bind returns a new binder, and every binder exposes this same service instance.
		return new CSTBServiceBinder();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		checkMainLoopALive();
		LogCollect.d("CSTBNetService", "onRebind");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogCollect.d("CSTBNetService", "onUnbind");
		// Returning true makes the system call onRebind when clients bind again.
		return true;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		LogCollect.d("CSTBNetService", "onTrimMemory LV:" + level);
		saveBoxSSIDHistory();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);

		LogCollect.d("CSTBNetService", "onTaskRemoved");

		releaseSrv();
		stopSelf();

		sendWidgetRollerShutterUpdate(true);

		Application cstbA_tmp = getApplication();
		if (cstbA_tmp instanceof CSTBApplication)
		{
			CSTBApplication app = (CSTBApplication) cstbA_tmp; 
			app.mService = null;
			LogCollect.d("CSTBNetService", "remove Service Obj:" + cstbA_tmp.getPackageName());
		}

		mblnNeedRestart = mPreferences.getBoolean("IS_CHECK_SERVICE", true);

		if(mblnNeedRestart) {	//If true, service are forced to keep live, or it does nothing.
			Intent restartServiceIntent = new Intent(getApplicationContext(),this.getClass());
			restartServiceIntent.setPackage(getPackageName());

			PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);

			AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			// ELAPSED_REALTIME does not wake the device, so the restart can be delayed until the
			// device is awake.
			alarmService.set(
					AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + 4000l,
					restartServicePendingIntent);

			LogCollect.d("CSTBNetService", "self start Service after 4000ms : " + getPackageName()); 
		}
	}

	/**
	 * Restarts the main loop thread when it is missing, dead, or has gone more than 25000 ms since
	 * its last start. Returns true only when a new thread was created; always false before
	 * initialization completes.
	 */
	public boolean checkMainLoopALive() {
		boolean returnValue = false;

		if(!mblnIsInit) {
			returnValue = false;
		}        		
		else {
			if(mThread_state_global != null) {
				if(mThread_state_global.isAlive()) {
					long timer_now = System.currentTimeMillis();
					// The timer is set only at thread start, so this treats any loop older than 25
					// s as stuck. Example: started at 1000 ms, checked at 27000 ms, the difference
					// is 26000, so it is reset.
					if((timer_now - timer_lastinit_state_global) > 25000) {
						int i;

						mblnThreadStop = true;

						// Interrupt
						if(mThread_state_server != null) {
							mThread_state_server.interrupt();
						}

						// Wait for close
						i = 0;
						// Bounded spin of at most 10000 checks with no sleep; the reference is
						// dropped afterwards even if the old thread is still alive.
						while(mThread_state_global.isAlive()) {
							i++;
							if(i > 10000) {
								break;
							}
						}
						mThread_state_global = null;

						LogCollect.d("CSTBNetService", "mainLoop timeout reset"); 
					}
				}
			}

			if(mThread_state_global == null) {
				returnValue = true;
			}
			else {
				if(!mThread_state_global.isAlive()) {
					returnValue = true;
				}
			}

			if(returnValue) {
				mblnThreadStop = false;

				// Initial flag
				mintState_global = 0;

				mThread_state_global = new Thread(mRunnable_state_global);
				mThread_state_global.setName("Thread_state_global");
				try {
					mThread_state_global.start();
					// Recorded only when start succeeds, so a failed start leaves the previous
					// timestamp for the next watchdog check.
					timer_lastinit_state_global = System.currentTimeMillis();
				} 
				catch (IllegalThreadStateException ex)
				{
					ex.printStackTrace();
				}

				LogCollect.d("CSTBNetService", "mainLoop restart"); 
			}
		}

		return returnValue;
	}

	/**
	 * Stops all worker threads and frees resources. It does nothing unless initialized, so a
	 * repeated call is a no-op until the service is initialized again.
	 */
	private void releaseSrv(){
		// Check is release resource?
		if(!mblnIsInit) {
			return;
		}

		// Set interrupt
		mblnThreadStop = true;        
		//service release will interrupt threads
		if(mThread_state_server != null) {
			mThread_state_server.interrupt();
		}
		if(mThread_state_local != null) {
			mThread_state_local.interrupt();
		}
		if(mThread_state_external != null) {
			mThread_state_external.interrupt();
		}
		if(mThread_proc_udp != null) {
			mThread_proc_udp.interrupt();
		}
		if(mThread_proc_server != null) {
			mThread_proc_server.interrupt();
		}
		if(mThread_proc_local != null) {
			mThread_proc_local.interrupt();
		}
		if(mThread_proc_external != null) {
			mThread_proc_external.interrupt();
		}
		if(mThread_UDPSearch != null) {
			mThread_UDPSearch.interrupt();
		}
		if(mThread_UDPSend != null) {
			mThread_UDPSend.interrupt();
		}	
		if(mThread_UDPRecv != null) {
			mThread_UDPRecv.interrupt();
		}	
		if(mThread_TCPProc_server != null) {
			mThread_TCPProc_server.interrupt();
		}
		if(mThread_TCPSearchProc_serverFirst != null) {
			mThread_TCPSearchProc_serverFirst.interrupt();
		}
		if (mThread_TCPClientProc != null) {
			mThread_TCPClientProc.interrupt();
		}
		if (mThread_TCPExternalProc != null) {
			mThread_TCPExternalProc.interrupt();
		}
		if (mThread_TCPExternalSearch != null) {
			mThread_TCPExternalSearch.interrupt();
		}				

		if (externalCachedThreadPool != null) {
			try {
				// Waits at most 10 ms. After shutdown the pool accepts no new tasks and is not
				// recreated here.
				externalCachedThreadPool.awaitTermination(10, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			externalCachedThreadPool.shutdown();
		}

		try
		{
			// Throws IllegalArgumentException when the receiver is not registered; that case is
			// caught so the rest of the release still runs.
			unregisterReceiver(mConnReceiver);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}				
		if (mGPS != null) {
			mGPS.stop();
			mGPS = null;
		}
		if (mSQLDevice != null) {
			mSQLDevice.close();
			mSQLDevice = null;
		}
		if (mClientLocal != null) {
			mClientLocal.close();
			mClientLocal = null;
		}
		// Bounded by the allocated size, not by mintServerNoNum, so maps in allocated slots beyond
		// the active count are cleared too.
		for (int i=0;i<mintServerNoTotalNum;i++)
		{
			if (mHashMap_DeviceRight_server[i] != null)
				mHashMap_DeviceRight_server[i].clear();		
		}
		mblnIsInit = false;		
	}

	@SuppressLint("NewApi") 
	private void checkALiveMode() {
		if(!mblnIsInCheckAliveMode) {
			if (Build.VERSION.SDK_INT >= 21) {
				JobInfo.Builder jBuilder = new JobInfo.Builder(0, new ComponentName(getApplication(), JobPollingService.class));
				jBuilder.setPeriodic(15 * 60 * 1000);
				jBuilder.setPersisted(true);

				JobScheduler _JobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
				try {
					// A persisted job needs the RECEIVE_BOOT_COMPLETED permission; without it
					// schedule throws, which is caught here.
					_JobScheduler.schedule(jBuilder.build());
				} catch (RuntimeException e){
					// add for exception not allow added
				}
			}
			mblnIsInCheckAliveMode = true;
		}
	}   	

	/** 遠端伺服器連線設定(有多台) */
	private void initServerResource(int serv_num) {

		//serv_num最少為1, 且因為初始化event, serv_num只會愈大不會變小
		if (serv_num <= 0 || mintServerNoTotalNum >= serv_num)
			return;
		String[] mstrIPAddress_server_tmpinit = new String[serv_num];
		long[] mlngServerUserID_tmpinit = new long[serv_num];
		boolean[] mblnRequestRstSocket_server_tmpinit = new boolean[serv_num];
		Socket[] mSocket_server_tmpinit = new Socket[serv_num];
		boolean[] mblnIsLogin_server_tmpinit = new boolean[serv_num];
		int[] mintDutyCount_server_tmpinit = new int[serv_num];
		int[] mintECHODutyCount_server_tmpinit = new int[serv_num];
		int[] mintSkipDutyCount_server_tmpinit = new int[serv_num];
		boolean[] mblnIsError_server_tmpinit = new boolean[serv_num];
		QueueUtils[] mSendQ_server_tmpinit = new QueueUtils[serv_num];
		QueueUtils[] mRecvQ_server_tmpinit = new QueueUtils[serv_num]; 
		long[] mlngServerConnectToMac_tmpinit = new long[serv_num]; 
		byte[] mbLoginAccountSerialNo_server_tmpinit = new byte[serv_num];
		long[] mtimer_lastRecvTime_server_tmpinit = new long[serv_num];
		boolean[] mblnNeedClearHashMap_DeviceRight_server_tmpinit = new boolean[serv_num];
		Arrays.fill(mblnNeedClearHashMap_DeviceRight_server_tmpinit, false);//歸零
		HashMap<String, clsRightInfo>[] mHashMap_DeviceRight_server_tmpinit = new HashMap[serv_num];
		HashMap<String, clsRightInfo>[] mHashMap_DeviceRight_server_tmp_tmpinit = new HashMap[serv_num];
		byte[] mbDeviceRightSerialNo_server_tmpinit = new byte[serv_num];
		int i;
		// Every new slot gets defaults and fresh maps; the next loop then overwrites slots below
		// the old size with the existing objects. Example: old size 2, serv_num 3 keeps slots 0
		// and 1 and leaves slot 2 fresh. Queue slots and the reset request flag in new positions
		// stay null or false.
		for (i=0;i< serv_num ;i++)
		{
			mstrIPAddress_server_tmpinit[i] = "";
			mlngServerUserID_tmpinit[i] = 0;
			mSocket_server_tmpinit[i] = null;
			mblnIsLogin_server_tmpinit[i] = false;
			mintDutyCount_server_tmpinit[i] = 0;
			mintECHODutyCount_server_tmpinit[i] = 0;
			mintSkipDutyCount_server_tmpinit[i] = 0;
			mblnIsError_server_tmpinit[i] = false;
			mbLoginAccountSerialNo_server_tmpinit[i] = 0;
			mtimer_lastRecvTime_server_tmpinit[i] = 0;
			if (mHashMap_DeviceRight_server_tmpinit[i] == null) 
				mHashMap_DeviceRight_server_tmpinit[i] = new HashMap<String, clsRightInfo>();
			if (mHashMap_DeviceRight_server_tmp_tmpinit[i] == null) 
				mHashMap_DeviceRight_server_tmp_tmpinit[i] = new HashMap<String, clsRightInfo>();				
			mbDeviceRightSerialNo_server_tmpinit[i] = 0;
		}
		if (mintServerNoTotalNum > 0)
		for (i=0;i< mintServerNoTotalNum ;i++)
		{
			mstrIPAddress_server_tmpinit[i] = mstrIPAddress_server[i];
			mlngServerUserID_tmpinit[i] =  mlngServerUserID[i];
			mblnRequestRstSocket_server_tmpinit[i] =  mblnRequestRstSocket_server[i];
			mSocket_server_tmpinit[i] =  mSocket_server[i];
			mblnIsLogin_server_tmpinit[i] =  mblnIsLogin_server[i];
			mintDutyCount_server_tmpinit[i] =  mintDutyCount_server[i];
			mintECHODutyCount_server_tmpinit[i] =  mintECHODutyCount_server[i];
			mintSkipDutyCount_server_tmpinit[i] =  mintSkipDutyCount_server[i];
			mblnIsError_server_tmpinit[i] =  mblnIsError_server[i];
			mSendQ_server_tmpinit[i] =  mSendQ_server[i];
			mRecvQ_server_tmpinit[i] =  mRecvQ_server[i];

			mlngServerConnectToMac_tmpinit[i] =  mlngServerConnectToMac[i];    

			mbLoginAccountSerialNo_server_tmpinit[i] =  mbLoginAccountSerialNo_server[i];
			mtimer_lastRecvTime_server_tmpinit[i] =  mtimer_lastRecvTime_server[i];
			mblnNeedClearHashMap_DeviceRight_server_tmpinit[i] = mblnNeedClearHashMap_DeviceRight_server[i];
			mHashMap_DeviceRight_server_tmpinit[i] = mHashMap_DeviceRight_server[i];
			mHashMap_DeviceRight_server_tmp_tmpinit[i] = mHashMap_DeviceRight_server_tmp[i];
			mbDeviceRightSerialNo_server_tmpinit[i] = mbDeviceRightSerialNo_server[i];

		}    

		// The new arrays are published before the size is updated, so a thread bounded by
		// mintServerNoTotalNum never indexes past the current array length.
		mstrIPAddress_server = mstrIPAddress_server_tmpinit;
		mlngServerUserID = mlngServerUserID_tmpinit;
		mblnRequestRstSocket_server = mblnRequestRstSocket_server_tmpinit;
		mSocket_server = mSocket_server_tmpinit;
		mblnIsLogin_server = mblnIsLogin_server_tmpinit;
		mintDutyCount_server = mintDutyCount_server_tmpinit;
		mintECHODutyCount_server = mintECHODutyCount_server_tmpinit;
		mintSkipDutyCount_server = mintSkipDutyCount_server_tmpinit;
		mblnIsError_server = mblnIsError_server_tmpinit;
		mSendQ_server = mSendQ_server_tmpinit;
		mRecvQ_server = mRecvQ_server_tmpinit;    

		mlngServerConnectToMac = mlngServerConnectToMac_tmpinit; 
		mbLoginAccountSerialNo_server = mbLoginAccountSerialNo_server_tmpinit;
		mtimer_lastRecvTime_server = mtimer_lastRecvTime_server_tmpinit;
		mblnNeedClearHashMap_DeviceRight_server = mblnNeedClearHashMap_DeviceRight_server_tmpinit;
		mHashMap_DeviceRight_server = mHashMap_DeviceRight_server_tmpinit;
		mHashMap_DeviceRight_server_tmp = mHashMap_DeviceRight_server_tmp_tmpinit;
		mbDeviceRightSerialNo_server = mbDeviceRightSerialNo_server_tmpinit;

		mintServerNoTotalNum = serv_num;				

	}   

	/**
	 * True when the slot is active, the socket is open and connected, and the duty count is below
	 * timeout_count. A timeout_count of 0 or less skips the count check. Example: timeout 3 with
	 * count 2 is true, and with count 3 is false.
	 */
	public boolean isServerExist(int timeout_count, int server_no)  
	{
		boolean blnServerExist_tmp = false; 
		if (server_no >=0 && server_no < mintServerNoNum)
		{
			if(mSocket_server[server_no]!=null)
			{	
				if (!mSocket_server[server_no].isClosed() && mSocket_server[server_no].isConnected())
				{
					if (timeout_count <= 0 || (mintDutyCount_server[server_no] < timeout_count)) {
						blnServerExist_tmp = true;                	
					}
				}
			}      
		}

		return blnServerExist_tmp;
	}	

	public boolean isServerExist(int timeout_count)
	{
		return isServerExist(timeout_count, 0);
	}	

	public boolean isServerExist()
	{
		return isServerExist(0, 0);
	} 

	public String getServerIP(int server_no)  
	{
		//server index is from 0
		if (server_no >= 0 && server_no < mintServerNoNum)
		{
			return mstrIPAddress_server[server_no];
		}
		else
			return "" ;
	}	

	public String getServerIP()  
	{
		return getServerIP(0);
	}

	/**
	 * Returns the internal array, sized to the allocated total; entries past the active count can
	 * be "". Growth replaces the array, so a caller's reference stops tracking later changes.
	 */
	public String[] getAllServerIP()
	{
		return mstrIPAddress_server;
	}

	/**
	 * Starts a search only when none is running, so at most one first-server search thread exists.
	 */
	public void runFirstServerSearch()
	{
		if (mThread_TCPSearchProc_serverFirst == null || !mThread_TCPSearchProc_serverFirst.isAlive() ) {
			mThread_TCPSearchProc_serverFirst = new Thread(mRunnable_TCPSearchProc_serverFirst,"Thread_TCPSearch_serverFirst");

			try {
				mThread_TCPSearchProc_serverFirst.start();
			} catch (IllegalThreadStateException e) {

			}
		}
	}

	/**
	 * Needs mClientLocal, which onStartCommand creates and releaseSrv sets to null.
	 */
	public void applicationSetFirstServerAddrNo() {

		int intNewNo;    	     
		intNewNo = mClientLocal.getFirstServerSrcNo();

		mintFirstServerAddrNo = intNewNo;
		// The volatile flag is written after the number, so a thread that sees the flag also sees
		// the new number.
		mblnRequestAskFirstServer = true;

		// Notify the service handler that the first server changed
		Message msg = new Message();
		Bundle bde = new Bundle();
		bde.putInt("KIND", 2);
		bde.putInt("SERVER_NO", -1);
		msg.setData(bde);
		msg.what = 3;
		mHandler_Service.sendMessage(msg);
	}   

	//==========================Server end==========================

	public int tryResetServerSocket(int timeout_count, int server_no)
	{
		int ret_value = 0;
		if (server_no >= 0 && server_no < mintServerNoNum)
		{
			if(mSocket_server[server_no] == null || mSocket_server[server_no].isClosed() || !mSocket_server[server_no].isConnected())
			{
				LogCollect.d("CSTBNetService", "tryResetServerSocket:server reset 1");
				ret_value = 1;
			}
			// Connected, but no response within timeout_count: request a socket reset
			else if (timeout_count <= 0 || mintDutyCount_server[server_no] >= timeout_count) {
				// Clears the server flags on every node, not only on nodes tied to this server
				// index.
				int intNodeSize= getNodeListSize();
				for (int i = 0; i < intNodeSize; i++)
				{
					CSTBNetServiceMember thisNode = getTargetNode(i);
					if(thisNode != null)
					{
						thisNode.setIsServer(false);
						thisNode.setIsServerAuth(false);
					}
				}        
				mblnRequestRstSocket_server[server_no] = true;
				LogCollect.d("CSTBNetService", "tryResetServerSocket:server reset 2");
				ret_value = 2;
			}
			else
				LogCollect.d("CSTBNetService", "tryResetServerSocket:no need reset");
		}

		return ret_value;
	}

	public int tryResetServerSocket(int timeout_count)  
	{
		return tryResetServerSocket(timeout_count,0);
	}

	/**
	 * Flags only the first node marked as local setup; other such nodes are left alone.
	 */
	public void resetSetupSocket()
	{
		CSTBNetServiceMember targetNode = null;

		int intNodeSize= getNodeListSize();
		for (int i = 0; i < intNodeSize; i++)
		{
			CSTBNetServiceMember thisNode = getTargetNode(i);
			if(thisNode != null)
			{
				if (thisNode.getIsLocalSetup())
				{
					targetNode = thisNode;
					break;
				}
			}
		}        
		if(targetNode != null)
			targetNode.mblnResetLocalSocketRequest = true;
	}
}
