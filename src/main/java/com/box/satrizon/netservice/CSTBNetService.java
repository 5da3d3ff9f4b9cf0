package com.box.satrizon.netservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netservice.utility.DeviceBoxSSIDData;
import com.box.satrizon.netservice.utility.GPSPositionDevice;
import com.box.satrizon.netservice.utility.SQLDevice;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.QueueUtils;
import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;

/*
 * Background network service. Holds the connection, thread and server-state
 * fields, and a broadcast receiver that reacts to Wi-Fi state changes and
 * box UDP announcements.
 */
public class CSTBNetService extends Service {
	public static final String TAG = "CSTBNetService";
	public static final int UDP_SEND_PORT = 5168;
	public static final int UDP_RECV_PORT = 5169;
	public static final int TCP_COMM_PORT = 5170;
	public static final int TCP_DATA_PORT = 5171;
	public static final int SERVER_COMM_PORT = 51492;
	public static final int SERVER_DATA_PORT = 51493;
	public static final int SERVER_FIRST_PORT = 51392;
	/**
	 * Parallel to FIRST_SERVER_ADDRESS_LIST: entry i names address i, so both arrays must keep the
	 * same length and order.
	 */
	public static final String[] FIRST_SERVER_NAME_LIST = {
		"正式(iot2.vendor)", 
		"合作(branch.partner)", 
		"測試(test.partner)"
		};
	public static final String[] FIRST_SERVER_ADDRESS_LIST = {
		"iot2.vendor.example",
		"branch.partner.example",
		"test.partner.example" 
		};
	public static final String TCP_SETUP_IP = "10.10.8.254";
	public static final int TCP_SETUP_PORT = 5010;
	public static final String UDP_ADDRESS = "255.255.255.255";
	/**
	 * 1000 * 60 * 15 = 900000 ms, 15 minutes.
	 */
	private static final int KEEP_ALIVE_INTERVAL = 1000 * 60 * 15;
	
	class clsRightInfo{
		public byte enable_area;
		public byte enable_type;
		public short disarm_number;
	}
	
	private long[] mlngServerUserID;
	private long[] mlngServerConnectToMac;
	
	private int mintFirstServerAddrNo;
	private int mintServerNoNum;	
	private int mintServerNoTotalNum;
	private int mintSerialCount;
	private String[] mstrIPAddress_server;
	private byte[] mbLoginAccountSerialNo_server;
	private byte[] mbDeviceRightSerialNo_server;
	private Socket[] mSocket_server;
	private boolean[] mblnIsLogin_server;
	private QueueUtils[] mSendQ_server;
	private QueueUtils[] mRecvQ_server;
	private QueueUtils mSendQ_UDP;
	private QueueUtils mRecvQ_UDP;
	private boolean[] mblnNeedClearHashMap_DeviceRight_server;
	private volatile boolean[] mblnIsError_server;
	private volatile boolean[] mblnRequestRstSocket_server;
	private long[] mtimer_lastRecvTime_server;
	private volatile long timer_lastinit_state_global;
	private volatile int[] mintECHODutyCount_server;
	private volatile int[] mintDutyCount_server;
	private volatile int[] mintSkipDutyCount_server;
	private volatile boolean mblnRequestAskFirstServer;
	private volatile int mintFirstServerFailCount;
	
	//金鑰模型
	private boolean mblnIsConnectBoardcast;
	private long mlngIdentifyId;
	private long mlngAvailCameraChangeHash_tmp;
	private String mstrPhone_client;
	private String mstrPhone_user;
	
	//GPS模型
	private GPSPositionDevice mGPS;
	private int mintAvailCameraNum_now;
	private int mintAvailCameraNum_total;
	private int mintLoginMode;
	
	//執行緒模型
	private Thread mThread_UDPSend;
	private Thread mThread_UDPRecv;
	private Thread mThread_TCPClientProc;
	private Thread mThread_TCPProc_server;
	private Thread mThread_TCPSearchProc_serverFirst;
	private Thread mThread_TCPExternalProc;
	private Thread mThread_TCPExternalSearch;
	private Thread mThread_UDPSearch;
	private Thread mThread_proc_local;
	private Thread mThread_proc_external;
	private Thread mThread_state_local;
	private Thread mThread_state_external;
	private Thread mThread_proc_server;
	private Thread mThread_state_server;
	private Thread mThread_proc_udp;
	private Thread mThread_state_global;
	private volatile int mintState_global;
	private volatile ReadWriteLock mLockNode;
	private volatile int mintThreadCount_UDPSearch;
	private volatile int mintThreadCount_global;
	private volatile boolean mblnIsInit;
	public boolean mblnThreadStop;
	
	//資料模型
	private CSTBLocalClient mClientLocal;
	private CopyOnWriteArrayList<CSTBNetServiceMember> mlstNode;
	private long mtimer_count_getdevice_global;
	public int mintGlobalConnectType;
	
	//網路變化
	private boolean mblnIsWifiConnecting = false;
	private long timer_last_network_changed = 0;
	private boolean mblnIsDisconnect_last_network_changed = false;
    /**
     * Reacts to Wi-Fi state changes by resetting server connections, and to box UDP broadcasts by
     * updating the local node's IP.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
            // This action and the "networkInfo" extra are the platform's Wi-Fi network state
            // broadcast and its NetworkInfo extra.
            if (action.equals("android.net.wifi.STATE_CHANGE")) {
            	 NetworkInfo net = (NetworkInfo)intent.getParcelableExtra("networkInfo");
            	 if(net!=null){
            		 NetworkInfo.DetailedState detail = net.getDetailedState();
            		 LogCollect.d(TAG, "wifi status:"+detail.toString());
            		 // Marks the link as coming up, so the next CONNECTED state triggers a reset.
            		 if(detail==NetworkInfo.DetailedState.VERIFYING_POOR_LINK){
            			 mblnIsWifiConnecting = true;
            		 }
            		 else{
	            		 boolean blnIsDisconnect = false;
	            		 boolean blnResetCheck = false;
	            		 if(detail==NetworkInfo.DetailedState.DISCONNECTED){
	            			 mblnIsWifiConnecting = false;
	            			 blnIsDisconnect = true;
	            			 blnResetCheck = true;
	            		 }
	            		 else if(detail==NetworkInfo.DetailedState.CONNECTED){
	            			 // A CONNECTED state counts only after a VERIFYING_POOR_LINK state set
	            			 // the connecting flag; a plain CONNECTED leaves blnResetCheck false
	            			 // and is skipped.
	            			 if(mblnIsWifiConnecting==true){
	            				 mblnIsWifiConnecting = false;
	            				 blnIsDisconnect = false;
	            				 blnResetCheck = true;
	                		 }
	            		 }
	            		 
	            		 if(blnResetCheck==false){
							LogCollect.d(TAG, "Wifi Changed SKIP:No Need Rst");
	            		 }
	            		 else{
		            		 // A Wi-Fi disconnect is acted on only while the private connect type
		            		 // is 3; under any other type it is ignored.
		            		 if(mintGlobalConnectType_private!=3 && blnIsDisconnect==true){
								LogCollect.d(TAG, "Wifi Changed SKIP:DisConn but 3G");
		            		 }
		            		 else{
		            			 long timer_now = System.currentTimeMillis();
		            			 // Debounce: an event of the same kind (disconnect or connect)
		            			 // within 1500 ms of the last handled one is dropped, but a change
		            			 // of kind passes at once. Example: a disconnect at t=0 ms and
		            			 // another at 1200 ms drops the second; a connect at 1200 ms is
		            			 // handled.
		            			 if(timer_now - timer_last_network_changed < 1500 && mblnIsDisconnect_last_network_changed==blnIsDisconnect){
									LogCollect.d(TAG, "Wifi Changed SKIP:Time Inv");
		            			 }
		            			 else{
		            				 timer_last_network_changed = System.currentTimeMillis();
		            				 mblnIsDisconnect_last_network_changed = blnIsDisconnect;
		            				 
		            				 // This notification goes out for every event that passes the
		            				 // debounce, even when neither Wi-Fi nor mobile turns out to
		            				 // be connected below.
		            				 sendNotifyRollerShutterNear(null, 0, null, 2);
		            				 
		                			 ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		                	  		 NetworkInfo mWifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		                	  		 NetworkInfo m3GInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		                    		  // Server state is reset only when Wi-Fi or mobile data is
		                    		  // up; with no network, the debounce timestamp is still
		                    		  // updated but nothing else changes.
		                    		  if ((mWifiInfo!=null && mWifiInfo.isConnected()) || (m3GInfo!=null && m3GInfo.isConnected())) {
										LogCollect.d(TAG, "Wifi Changed Reset(Node Information)");
										//Change Wifi State
										Message msg = new Message();
										Bundle bde = new Bundle();
										bde.putInt("ECODE", 5);
										msg.setData(bde);
										msg.what = 0x03;
										mHandler_Service.sendMessage(msg);
										if(mSocket_server!=null){
											LogCollect.d(TAG, "Wifi Changed Reset(Server Socket)");
											// Reset requests and login flags cover only the first
											// mintServerNoNum slots, so both loops must run before
											// mintServerNoNum is zeroed below, or they would run
											// zero times.
											for(int i=0;i<mintServerNoNum;i++){
												mblnRequestRstSocket_server[i] = true;
											}										
										}
			                			for(int i = 0;i<mintServerNoNum;i++){
			                				mblnIsLogin_server[i] = false;
			                			}
			                			mintServerNoNum = 0;
			                			// Restarts the first-server failure count so the next
			                			// search begins from zero failures.
			                			mintFirstServerFailCount = 0;
		                    		}
		            			 }
		            		 }
	            		 }
            		 }
            	 }
        	}
        	else if (action.equals("com.box.satrizon.UDPBROADCASTBOX")) {
        		// A missing BOXMAC extra yields 0 and a missing BOXIP yields null; both are passed
        		// on unchanged.
        		long lngThisMac = intent.getLongExtra("BOXMAC", 0);
        		String strNewIP = intent.getStringExtra("BOXIP");
				updateLocalBoxNode(lngThisMac, strNewIP);
        	}
        }
    };
	
	//管理模式
	private boolean mblnWorkingPhase_local = true;
	private boolean mblnWorkingPhase_external = true;
	private boolean mblnLogTCPShow;
	private boolean mblnLogCmdShow = true;
	private boolean mblnUseGPS = true;
	private boolean mblnUseWifi = true;
	
	//SESSION模式
	private CSTBCore.SATUACallToAVAddress mSBIR1_callAddr;
	private CSTBCore.SATUACallToAction mSBIR1_callAction;
	private long[] mTargetDevList;
	private int mTargetNodeKindType;
	private CSTBNetServiceMember.InfoData mTargetNode;
	private boolean mblnIsInCheckAliveMode;
	
	//DeviceRight模型
	private HashMap<String, clsRightInfo>[] mHashMap_DeviceRight_server;
	private HashMap<String, clsRightInfo>[] mHashMap_DeviceRight_server_tmp;
	
	//NodeSSID模型
	private HashMap<Long,DeviceBoxSSIDData> mHashMap_NodeSSID;
	
	//Widget模型
	private long mtimer_widget_update;
	private long mtimer_sbir1_call;
	
	private int mintGlobalConnectType_private;
	public Messenger mMessenger_Service;
	private Messenger mMessenger_Client;
	
	SQLDevice mSQLDevice;
	SharedPreferences mPreferences;
	
	private boolean mblnNeedRestart = true;
}
