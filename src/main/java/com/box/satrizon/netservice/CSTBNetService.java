/*
 * Keeps the phone linked to its home boxes on three paths and passes 262-byte packets between them
 * and one bound client. The paths are the local network, found by UDP broadcast (kind 1); relay
 * servers named by a first-server login (kind 2); and registered external addresses (kind 3). A
 * global state loop reads the network type, starts or interrupts the worker threads, and runs the
 * server login, token, echo, near-detection and node-cleanup steps. Per-kind state threads drive
 * each node's login and device requests. TCP threads move packets between sockets and queues, and
 * proc threads parse them in preParserCSTB and forward them to the client. The threads share
 * mlstNode and the per-server-slot arrays, and every loop ends on mblnThreadStop.
 */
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
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Time;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.utility.DeviceBoxSSIDData;
import com.box.satrizon.netservice.utility.DeviceExternalData;
import com.box.satrizon.netservice.utility.DeviceLocalData;
import com.box.satrizon.netservice.utility.GPSPositionDevice;
import com.box.satrizon.netservice.utility.SQLDevice;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.QueueUtils.CSTBTool;
import com.box.satrizon.utility.QueueUtils;
import com.box.satrizon.widget.CSTBApplication;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/*
 * Background network service. Holds the connection, thread and server-state
 * fields, and a broadcast receiver that reacts to Wi-Fi state changes and
 * box UDP announcements.
 */
public class CSTBNetService extends Service {
	public static final String TAG = "CSTBNetService";
	/**
	 * Destination port of the UDP search broadcasts; UDP_Send writes the same number directly
	 * instead of reading this constant.
	 */
	public static final int UDP_SEND_PORT = 5168;
	/**
	 * Port that the UDP receive thread binds for box announcements; that thread also uses the
	 * number directly.
	 */
	public static final int UDP_RECV_PORT = 5169;
	/**
	 * Default box TCP port, used when a local node has no port of its own; updateLocalBoxNode also
	 * sets 5170 on every node it creates or restores.
	 */
	public static final int TCP_COMM_PORT = 5170;
	public static final int TCP_DATA_PORT = 5171;
	/**
	 * Relay server port; the server TCP thread connects each slot's address on 51492.
	 */
	public static final int SERVER_COMM_PORT = 51492;
	public static final int SERVER_DATA_PORT = 51493;
	/**
	 * Port of the first server, which answers a login with the list of relay server addresses.
	 */
	public static final int SERVER_FIRST_PORT = 51392;
	/**
	 * Display names, index for index with FIRST_SERVER_ADDRESS_LIST; mintFirstServerAddrNo selects
	 * the same entry in both arrays, so the two must keep the same length and order.
	 */
	public static final String[] FIRST_SERVER_NAME_LIST = {
		"正式(iot2.vendor)", 
		"合作(branch.partner)", 
		"測試(test.partner)"
		};
	/**
	 * First-server hosts, chosen by mintFirstServerAddrNo and passed through
	 * mClientLocal.getDebugServerAddress before the connect, so that call may put another host in
	 * place of the listed one.
	 */
	public static final String[] FIRST_SERVER_ADDRESS_LIST = {
		"iot2.vendor.example",
		"branch.partner.example",
		"test.partner.example" 
		};
	/**
	 * Box address on the setup access point, also passed through getDebugServerAddress. The setup
	 * node is recognised as the node with mac 1 and this address.
	 */
	public static final String TCP_SETUP_IP = "10.10.8.254";
	/**
	 * Port of the setup box; the INIT state sets 5010 on the setup node directly, and the local
	 * TCP thread falls back to it for a setup node without a port.
	 */
	public static final int TCP_SETUP_PORT = 5010;
	public static final String UDP_ADDRESS = "255.255.255.255";
	/**
	 * 1000 * 60 * 15 is 900000 ms, fifteen minutes, the same period that checkALiveMode gives the
	 * polling job.
	 */
	private static final int KEEP_ALIVE_INTERVAL = 1000 * 60 * 15;
	
	/**
	 * One device-right entry. The right maps key it by box mac, kit mac and device id joined with
	 * underscores, and getDeviceUserRight returns its enable_type.
	 */
	class clsRightInfo {
		public byte enable_type;
		public byte enable_area;
		public short disarm_number;

		clsRightInfo() {
			enable_type = 0;
			enable_area = 0;
			disarm_number = 0;
		}
	}
	
	/**
	 * User id per server slot, taken from the first-server login or a login answer. State 3 sends
	 * the device token only to slots whose id is not 0.
	 */
	private long[] mlngServerUserID;
	/**
	 * Per slot, the box mac that the relay last confirmed with CONNECTTOBOXBACK; a box-setting
	 * answer from that slot is applied to this box, since the answer itself names no box.
	 */
	private long[] mlngServerConnectToMac;
	
	/**
	 * Index into the two first-server lists, loaded from mClientLocal at creation and again by
	 * applicationSetFirstServerAddrNo.
	 */
	private int mintFirstServerAddrNo;
	/**
	 * Number of server slots in use, kept at or below mintServerNoTotalNum. Loops over slots stop
	 * here, and a value of 0 makes the server TCP thread ask the first server again.
	 */
	private int mintServerNoNum;	
	/**
	 * Length of every per-slot array; initServerResource only raises it, so slot arrays never
	 * shrink while the service lives.
	 */
	private int mintServerNoTotalNum;
	/**
	 * Next serial for a new CSTBNetServiceMember. An external worker finds its node by this serial
	 * rather than by index, since indexes shift when nodes are removed.
	 */
	private int mintSerialCount;
	/**
	 * Relay address per slot; an empty string means the slot has no server yet, and the server TCP
	 * thread treats that as a reason to ask the first server.
	 */
	private String[] mstrIPAddress_server;
	/**
	 * Login serial per slot, raised before each login packet; as a byte it wraps from 127 to -128.
	 */
	private byte[] mbLoginAccountSerialNo_server;
	private byte[] mbDeviceRightSerialNo_server;
	/**
	 * Relay sockets. The server TCP thread creates, connects and closes them; the global loop and
	 * public methods only read their state.
	 */
	private Socket[] mSocket_server;
	/**
	 * Set by a kind 4 login answer on that slot; cleared whenever the slot's socket is reset,
	 * fails or times out, and tested before the global device request.
	 */
	private boolean[] mblnIsLogin_server;
	/**
	 * Outgoing packets per slot, filled by sendDataToTranferBuf and drained 262 bytes at a time by
	 * the server TCP thread; null for slots not in use.
	 */
	private QueueUtils[] mSendQ_server;
	/**
	 * Incoming bytes per slot, appended by TCPRead and cut into whole packets by the server proc
	 * thread.
	 */
	private QueueUtils[] mRecvQ_server;
	/**
	 * UDP packets waiting for broadcast; the search thread fills it and the send thread empties
	 * it.
	 */
	private QueueUtils mSendQ_UDP;
	/**
	 * Announcements from the receive thread, each with the sender's address written into it,
	 * waiting for the UDP proc thread.
	 */
	private QueueUtils mRecvQ_UDP;
	private boolean[] mblnNeedClearHashMap_DeviceRight_server;
	/**
	 * Marks a slot whose socket failed or closed. sendDataToTranferBuf skips such slots, and the
	 * global loop clears their login, counters and queues.
	 */
	private volatile boolean[] mblnIsError_server;
	/**
	 * Asks the server TCP thread to close a slot's socket on its next visit; set on address
	 * changes, 30 s of silence, Wi-Fi changes and tryResetServerSocket.
	 */
	private volatile boolean[] mblnRequestRstSocket_server;
	/**
	 * Time of the last parsed packet per slot; more than 30 s of silence on a connected slot
	 * requests a reset.
	 */
	private long[] mtimer_lastRecvTime_server;
	/**
	 * Heartbeat of the global loop, renewed on INIT, on node checks and every 100 connected ticks;
	 * checkMainLoopALive restarts the loop when it is over 25 s old.
	 */
	private volatile long timer_lastinit_state_global;
	/**
	 * Echoes sent to a slot since the last echo answer; preParserCSTB clears it, and more than 4
	 * resets the socket.
	 */
	private volatile int[] mintECHODutyCount_server;
	/**
	 * Packets written to a slot since the last read; a read clears it. Without a client target 15
	 * or more counts as a duty time-out, with one more than 50.
	 */
	private volatile int[] mintDutyCount_server;
	/**
	 * Writes that should not count toward mintDutyCount_server, raised by send requests flagged
	 * SKIPACK; each counted write first uses one of them up.
	 */
	private volatile int[] mintSkipDutyCount_server;
	/**
	 * Makes the server TCP thread drop back to the first-server search on its next pass instead of
	 * serving the slots.
	 */
	private volatile boolean mblnRequestAskFirstServer;
	/**
	 * First-server failures in a row; from 10 on it stretches the wait between tries of the
	 * first-server thread.
	 */
	private volatile int mintFirstServerFailCount;
	
	//金鑰模型
	private boolean mblnIsConnectBoardcast;
	/**
	 * Identify id sent in every login packet, read from mClientLocal on each INIT.
	 */
	private long mlngIdentifyId;
	private long mlngAvailCameraChangeHash_tmp;
	/**
	 * Client phone, required in login modes 1 and 3 as the second login name.
	 */
	private String mstrPhone_client;
	/**
	 * User phone; while it is empty no login is sent anywhere and the server TCP loop skips its
	 * work.
	 */
	private String mstrPhone_user;
	
	//GPS模型
	private GPSPositionDevice mGPS;
	private int mintAvailCameraNum_now;
	private int mintAvailCameraNum_total;
	/**
	 * Login mode, read on every INIT; modes 1 and 3 log in to servers with both phones, other
	 * modes with the user phone alone.
	 */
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
	/**
	 * Current global state, one of the GSTATE numbers 0 to 13; other threads set it to 0 to force
	 * a fresh INIT on the next tick.
	 */
	private volatile int mintState_global;
	/**
	 * The write lock is held around every add and remove on mlstNode, and the read lock in
	 * getTargetNode, getNodeListSize and getCurrentNodeList, so index reads never see a half-done
	 * change.
	 */
	private volatile ReadWriteLock mLockNode;
	/**
	 * Tick count of the UDP search thread; a search broadcast fires at tick 13 and again half way
	 * through the idle limit.
	 */
	private volatile int mintThreadCount_UDPSearch;
	/**
	 * Tick count of the global loop in states 11 and 12; resetWorkPhase sets it to
	 * Integer.MAX_VALUE to force the node check at once.
	 */
	private volatile int mintThreadCount_global;
	/**
	 * True from the end of onCreate until releaseSrv; the global loop exits when it finds it
	 * false.
	 */
	private volatile boolean mblnIsInit;
	/**
	 * Stop request polled by every loop; checkMainLoopALive clears it again when it starts a new
	 * global loop.
	 */
	public boolean mblnThreadStop;
	
	//資料模型
	private CSTBLocalClient mClientLocal;
	/**
	 * All known boxes. Round-robin loops address it by index, and each lookup by mac takes the
	 * first node that matches.
	 */
	private CopyOnWriteArrayList<CSTBNetServiceMember> mlstNode;
	/**
	 * Time of the last global device-setting request; a new server connection zeroes it so state 6
	 * asks at once.
	 */
	private long mtimer_count_getdevice_global;
	/**
	 * 0 no network, 1 the setup access point, 2 home Wi-Fi or telecom, 3 any other network. Worker
	 * threads end or skip their work by this value, and the global loop sets it on each INIT.
	 */
	public int mintGlobalConnectType;
	
	//網路變化
	private boolean mblnIsWifiConnecting = false;
	/**
	 * Time and kind of the last Wi-Fi change that was handled, used to drop a repeat of the same
	 * kind within 1.5 s.
	 */
	private long timer_last_network_changed = 0;
	private boolean mblnIsDisconnect_last_network_changed = false;
    /**
     * Handles Wi-Fi state changes by resetting nodes and server sockets, and box announcements
     * passed on by other apps by updating the local node.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
            if (action.equals("android.net.wifi.STATE_CHANGE")) {
            	 NetworkInfo net = (NetworkInfo)intent.getParcelableExtra("networkInfo");
            	 if(net!=null){
            		 NetworkInfo.DetailedState detail = net.getDetailedState();
            		 LogCollect.d(TAG, "wifi status:"+detail.toString());
            		 // Intermediate states only arm the connecting flag; they reset nothing.
            		 if(detail==NetworkInfo.DetailedState.VERIFYING_POOR_LINK
            				 || detail==NetworkInfo.DetailedState.CONNECTING
            				 || detail==NetworkInfo.DetailedState.AUTHENTICATING
            				 || detail==NetworkInfo.DetailedState.OBTAINING_IPADDR){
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
	            			 // A CONNECTED state counts only after a connecting state set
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
		            		 // The private type reaches 3 only after an INIT on Wi-Fi, so before
		            		 // that a disconnect has no Wi-Fi links to reset and is skipped.
		            		 if(mintGlobalConnectType_private!=3 && blnIsDisconnect==true){
								LogCollect.d(TAG, "Wifi Changed SKIP:DisConn but 3G");
		            		 }
		            		 else{
		            			 long timer_now = System.currentTimeMillis();
		            			 // Example: a DISCONNECTED handled at t=0 and another at t=1000 ms
		            			 // is skipped; a CONNECTED at t=1000 ms is handled, because its
		            			 // kind differs.
		            			 if(timer_now - timer_last_network_changed < 1500 && mblnIsDisconnect_last_network_changed==blnIsDisconnect){
									LogCollect.d(TAG, "Wifi Changed SKIP:Time Inv");
		            			 }
		            			 else{
		            				 timer_last_network_changed = System.currentTimeMillis();
		            				 mblnIsDisconnect_last_network_changed = blnIsDisconnect;
		            				 
		            				 // Near action code 2, with no node or device, goes out before
		            				 // the reset.
		            				 sendNotifyRollerShutterNear(null, 0, null, 2);
		            				 
		                			 ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		                	  		 NetworkInfo mWifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		                	  		 NetworkInfo m3GInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		                    		  // With no network at all nothing is reset here; the global
		                    		  // loop's next INIT sees the loss by itself.
		                    		  if ((mWifiInfo!=null && mWifiInfo.isConnected()) || (m3GInfo!=null && m3GInfo.isConnected())) {
										LogCollect.d(TAG, "Wifi Changed Reset(Node Information)");
										//Change Wifi State
										Message msg = new Message();
										Bundle bde = new Bundle();
										bde.putInt("ECODE", 5);
										msg.setData(bde);
										msg.what = 0x03;
										mHandler_Service.sendMessage(msg);
										// Each used slot's socket is then closed by the server TCP
										// thread on its next visit.
										if(mSocket_server!=null){
											LogCollect.d(TAG, "Wifi Changed Reset(Server Socket)");
											for(int i=0;i<mintServerNoNum;i++){
												mblnRequestRstSocket_server[i] = true;
											}										
										}
			                			for(int i = 0;i<mintServerNoNum;i++){
			                				mblnIsLogin_server[i] = false;
			                			}
			                			// With the slot count at 0 the server TCP thread falls
			                			// through to a new first-server search; the fail count is
			                			// reset so that search starts without long waits.
			                			mintServerNoNum = 0;
			                			mintFirstServerFailCount = 0;
		                    		}
		            			 }
		            		 }
	            		 }
            		 }
            	 }
        	}
        	else if (action.equals("com.box.satrizon.UDPBROADCASTBOX")) {
        		// Another app passes on a box announcement; it is handled exactly like one heard
        		// here over UDP.
        		long lngThisMac = intent.getLongExtra("BOXMAC", 0);
        		String strNewIP = intent.getStringExtra("BOXIP");
				updateLocalBoxNode(lngThisMac, strNewIP);
        	}
        }
    };
	
	//管理模式
	private boolean mblnWorkingPhase_local = true;
	/**
	 * Gate the local or external threads on top of their run flags; the global loop starts such a
	 * thread only when both are true, and interrupts it otherwise.
	 */
	private boolean mblnWorkingPhase_external = true;
	/**
	 * Per-packet TCP logging, off by default; mblnLogCmdShow covers command logging.
	 */
	private boolean mblnLogTCPShow;
	private boolean mblnLogCmdShow = true;
	private boolean mblnUseGPS = true;
	private boolean mblnUseWifi = true;
	
	//SESSION模式
	private CSTBCore.SATUACallToAVAddress mSBIR1_callAddr;
	/**
	 * Call action and AV address of the last intercom call; a call is passed on with the address
	 * only when both carry the same call serial.
	 */
	private CSTBCore.SATUACallToAction mSBIR1_callAction;
	private long[] mTargetDevList;
	/**
	 * Kind of the client's target: 1 local, 2 server, 3 external, 0 none.
	 */
	private int mTargetNodeKindType;
	/**
	 * Node the client connected to, or null with no client. Mac 0 stands for no single box, which
	 * the reset and UDP duty checks treat as every box.
	 */
	private CSTBNetServiceMember.InfoData mTargetNode;
	/**
	 * Keeps checkALiveMode from scheduling the polling job twice in one service instance.
	 */
	private boolean mblnIsInCheckAliveMode;
	
	//DeviceRight模型
	private HashMap<String, clsRightInfo>[] mHashMap_DeviceRight_server;
	private HashMap<String, clsRightInfo>[] mHashMap_DeviceRight_server_tmp;
	
	//NodeSSID模型
	private HashMap<Long,DeviceBoxSSIDData> mHashMap_NodeSSID;
	
	//Widget模型
	private long mtimer_widget_update;
	private long mtimer_sbir1_call;
	
	/**
	 * Highest network seen since the last no-network INIT: 3 Wi-Fi, 2 telecom, 1 other. INIT only
	 * raises it, except that no network sets it to 0.
	 */
	private int mintGlobalConnectType_private;
	/**
	 * Wraps mHandler_Service; clients send their requests through it.
	 */
	public Messenger mMessenger_Service;
	/**
	 * replyTo of the last connect request. Replies 5, 6, 8 and 9 go here, and nothing is sent
	 * while it is null.
	 */
	private Messenger mMessenger_Client;
	
	SQLDevice mSQLDevice;
	SharedPreferences mPreferences;
	
	/**
	 * Read from the IS_CHECK_SERVICE preference; true schedules the polling job and the restart
	 * alarm.
	 */
	private boolean mblnNeedRestart = true;

	/**
	 * Passes through state 13 since the last node removal; removal runs once it has reached 5, and
	 * 65535 makes the next pass remove.
	 */
	private int intCheckNodeCount_st = 0;

	/**
	 * Service受け取り用Handler
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler_Service = new Handler() {
		// Serves client requests by msg.what: 1 connect, 2 disconnect, 3 reset a kind, 4 refresh,
		// 7 send a packet, 10 restart the UDP search. The service's own threads post 3 and 10 here
		// as well; the handler is built with the service, so it runs on the main thread.
		@Override
		public void handleMessage(Message msg) {
			//　Message IDによる処理分岐
			switch (msg.what) {
				// 接続要求
				case 1: {
					// A client request clears the first-server failures, so the next search starts
					// without the long waits.
					mintFirstServerFailCount = 0;
					int intSearchNo_BT = -1;
					int intExtraMode;

					// Bundle keys: NODE the target info, KIND its kind, DEVLIST a device list,
					// EXTRAMODE option bits.
					Bundle bdeClient = msg.getData();
					mTargetNode = (CSTBNetServiceMember.InfoData) bdeClient.getSerializable("NODE"); // 対象id
					mTargetNodeKindType = bdeClient.getInt("KIND", 0);
					mTargetDevList = bdeClient.getLongArray("DEVLIST");
					intExtraMode = bdeClient.getInt("EXTRAMODE", 0);
					// bit0: 未登録の接続先でも強制的に追加する
					boolean blnForceAdd = (intExtraMode & 0x01) > 0 ;
					CSTBNetServiceMember.InfoData synNodeData = null;

					if(mTargetNode != null) {
						// Mac 0 names no single box; the info is answered as given and no node is
						// looked up.
						if (mTargetNode.mac == 0) {
							synNodeData = mTargetNode;
						} else {
							switch (mTargetNodeKindType) {
								case 1: {
									int i=0;

									// A node with this mac that is already in local mode is
									// reused; one in another mode is switched into local mode only
									// with force add.
									for (CSTBNetServiceMember targetNode : mlstNode) {

										if (targetNode != null){
											if (targetNode.getBoxMac() == mTargetNode.mac) {
												if (targetNode.getIsLocal()) {
													intSearchNo_BT = i;
													synNodeData = targetNode.getInfoClone();
													break;
												} else {
													if (blnForceAdd) {
														targetNode.setIsLocal(true);
														targetNode.setIsLocalAuth(true);
														targetNode.timerBoxDutyCount_local = System
																.currentTimeMillis();
														targetNode.intGetDeviceCount_local = 0;
														intSearchNo_BT = i;
														synNodeData = targetNode.getInfoClone();
														break;
													}
												}
											}
											// Any value of at least 0 in intSearchNo_BT marks
											// success; only its sign is read below.
											i++;
										}
									}


									// No node for the mac: force add creates a local node with the
									// next serial and restores its SSID name from history.
									if (synNodeData == null) {
										if (blnForceAdd) {
											int intSerialNo = mintSerialCount;
											mintSerialCount++;
											CSTBNetServiceMember newNode = new CSTBNetServiceMember(intSerialNo,
													mTargetNode);

											newNode.setIsLocal(true);
											newNode.setIsLocalAuth(true);
											newNode.timerBoxDutyCount_local = System
													.currentTimeMillis();
											newNode.intGetDeviceCount_local = 0;

											// SSIDが存在するか確認
											if (!mHashMap_NodeSSID.isEmpty()) {
												Long lngKey = newNode.getBoxMac();
												DeviceBoxSSIDData datSSID = mHashMap_NodeSSID.get(lngKey);
												if (datSSID != null) {
													if (!datSSID.box_ssid.equals("")) {
														newNode.setBoxSSID(datSSID.box_ssid);
													}
												}
											}

											mlstNode.add(newNode);
											intSearchNo_BT = i;
											synNodeData = mTargetNode;
										}
									}

									break;
								}
								// Server kind: the same search and add as the local case, taking
								// the server slot from the target's serverSrcNo.
								case 2: {
									int i =0;

									for (CSTBNetServiceMember targetNode : mlstNode) {
										if (targetNode != null) {
											if (targetNode.getBoxMac() == mTargetNode.mac) {
												if (targetNode.getIsServer()) {
													intSearchNo_BT = i;
													synNodeData = targetNode.getInfoClone();
													break;
												} else {
													if (blnForceAdd) {
														targetNode.setIsServer(true);
														targetNode.setServerSrcNo(mTargetNode.serverSrcNo);
														targetNode.timerBoxDutyCount_server = System
																.currentTimeMillis();
														targetNode.intGetDeviceCount_server = 0;
														intSearchNo_BT = i;
														synNodeData = targetNode.getInfoClone();
														break;
													}
												}
											}
										}
									}

									if (synNodeData == null) {
										if (blnForceAdd) {
											int intSerialNo = mintSerialCount;
											mintSerialCount++;
											CSTBNetServiceMember newNode = new CSTBNetServiceMember(intSerialNo,
													mTargetNode);

											newNode.setIsServer(true);
											newNode.setServerSrcNo(mTargetNode.serverSrcNo);
											newNode.timerBoxDutyCount_server = System
													.currentTimeMillis();
											newNode.intGetDeviceCount_server = 0;

											// SSIDが存在するか確認
											if (!mHashMap_NodeSSID.isEmpty()) {
												Long lngKey = newNode.getBoxMac();
												DeviceBoxSSIDData datSSID = mHashMap_NodeSSID.get(lngKey);
												if (datSSID != null) {
													if (!datSSID.box_ssid.equals("")) {
														newNode.setBoxSSID(datSSID.box_ssid);
													}
												}
											}

											mlstNode.add(newNode);
											intSearchNo_BT = i;
											synNodeData = mTargetNode;
										}
									}

									break;
								}
								// External kind: the same search and add, switching the node into
								// external mode.
								case 3: {
									int i =0;
									for (CSTBNetServiceMember targetNode : mlstNode) {
										if (targetNode != null) {
											if (targetNode.getBoxMac() == mTargetNode.mac) {
												if (targetNode.getIsExternal()) {
													intSearchNo_BT = i;
													synNodeData = targetNode.getInfoClone();
													break;
												} else {
													if (blnForceAdd) {
														targetNode.setIsExternal(true);
														targetNode.setIsExternalAuth(true);
														targetNode.timerBoxDutyCount_external = System
																.currentTimeMillis();
														targetNode.intGetDeviceCount_external = 0;
														intSearchNo_BT = i;
														synNodeData = targetNode.getInfoClone();
														break;
													}
												}
											}
											i++;
										}
									}
									if (synNodeData == null) {
										if (blnForceAdd) {
											int intSerialNo = mintSerialCount;
											mintSerialCount++;
											CSTBNetServiceMember newNode = new CSTBNetServiceMember(intSerialNo,
													mTargetNode);

											newNode.setIsExternal(true);
											newNode.setIsExternalAuth(true);
											newNode.timerBoxDutyCount_external = System
													.currentTimeMillis();
											newNode.intGetDeviceCount_external = 0;

											// SSIDが存在するか確認
											if (!mHashMap_NodeSSID.isEmpty()) {
												Long lngKey = newNode.getBoxMac();
												DeviceBoxSSIDData datSSID = mHashMap_NodeSSID.get(lngKey);
												if (datSSID != null) {
													if (!datSSID.box_ssid.equals("")) {
														newNode.setBoxSSID(datSSID.box_ssid);
													}
												}
											}

											mlstNode.add(newNode);
											intSearchNo_BT = i;
											synNodeData = mTargetNode;
										}
									}

									break;
								}
							}
						}
					}
					// The reply messenger is taken from every connect request, even one that
					// fails.
					mMessenger_Client = msg.replyTo;

					// 通信不可の場合
					if (mintGlobalConnectType == 0) {
						CSTBNetServiceMember.InfoData nullInfo;
						if(mTargetNode != null)
							nullInfo = mTargetNode;
						else
							nullInfo = new CSTBNetServiceMember.InfoData();

						LogCollect.e("CSTBNetService", "E_NONETWORK: SYNC");
						sendErrorMessageToClient(1, mTargetNodeKindType, nullInfo);
						break;
					}

					// Not found: a mac 0 target still gets reply 6 with its own info; any other
					// target gets error 4.
					if (intSearchNo_BT < 0) {
						if (synNodeData != null && synNodeData.mac ==0) {
							// EXTRAMODE bit 1 leaves mblnIsConnectBoardcast as it was; without it
							// the client counts as in the foreground and events go out as
							// foreground broadcasts.
							if((intExtraMode & 0x02) == 0)
								mblnIsConnectBoardcast = true;

							Bundle	bdeService = new Bundle();
							bdeService.putSerializable("NODE", synNodeData);
							bdeService.putInt("KIND", mTargetNodeKindType);
							Message recmsg = new Message();
							// Reply 6 carries the node info and its kind; a code 2 near message
							// follows it.
							recmsg.what = 6;
							recmsg.setData(bdeService);
							try {
								mMessenger_Client.send(recmsg);
							} catch (RemoteException e1) {
								e1.printStackTrace();
							}

							sendNotifyRollerShutterNear(null, 0, null, 2);
						}
						else{
							LogCollect.e("CSTBNetService", "E_NOTARGET: SYNC");
							sendErrorMessageToClient(4, mTargetNodeKindType, mTargetNode);
						}
					} else {
						if((intExtraMode & 0x02) == 0)
							mblnIsConnectBoardcast = true;

						if(mMessenger_Client != null) {
							Bundle	bdeService = new Bundle();
							bdeService.putSerializable("NODE", synNodeData);
							bdeService.putInt("KIND", mTargetNodeKindType);
							Message recmsg = new Message();
							recmsg.what = 6;
							recmsg.setData(bdeService);

							try {
								mMessenger_Client.send(recmsg);
							} catch (RemoteException e) {
								e.printStackTrace();
							}

							sendNotifyRollerShutterNear(null, 0, null, 2);
						}
					}

					break;
				}
				// 強制切断要求
				case 2:
					// 接続時のデータを初期化
					mblnIsConnectBoardcast = false;
					mMessenger_Client = null;
					mTargetNode = null;
					mTargetNodeKindType = 0;
					break;
				// Reset: KIND chooses which mode is cleared, SERVER_NO limits a server reset to
				// one slot, and a non-zero ECODE replaces the error 2 sent for the client's
				// target.
				case 3: {
					Bundle bdeClient = msg.getData();
					int intSendKind = bdeClient.getInt("KIND", 0);
					int inputErrCode = bdeClient.getInt("ECODE", 0);

					int	intNodeSize = 0;
					CSTBNetServiceMember targetNode = null;
					// SERVER_NO -1 means every slot.
					int server_no = bdeClient.getInt("SERVER_NO", -1);

					switch(intSendKind) {
						case 2:
							// Server reset: the chosen nodes leave server mode, with user type -1
							// and an empty server device list.
							intNodeSize = getNodeListSize();
							for (int i=0; i<intNodeSize; i++) {
								targetNode = getTargetNode(i);

								if (targetNode != null) {
									if(server_no >= 0){
										if(targetNode.getServerSrcNo() != server_no){
											continue;
										}
									}

									targetNode.setIsServer(false);
									targetNode.setIsServerAuth(false);
									targetNode.setServerUserType((byte) -1);
									targetNode.setServerDeviceList(
											new ArrayList<>());

									// 接続先または全てだった場合
									if(mTargetNodeKindType == intSendKind){
										if(mTargetNode != null){
											if(mTargetNode.mac == targetNode.getBoxMac()){
												LogCollect.e("CSTBNetService", "E_NOCONNECT:MSG_RESET server");

												if(inputErrCode ==0) {
													// 切断メッセージをクライアントへ送信
													sendErrorMessageToClient(2,
															mTargetNodeKindType,
															targetNode.getInfoClone());
												}else{
													sendErrorMessageToClient(inputErrCode,
															mTargetNodeKindType,
															targetNode.getInfoClone());
												}
											}
										}
									}
								}
							}
							break;
						case 1:
							// Local reset clears every node's local mode and then restarts the UDP
							// search through message 10.
							intNodeSize = getNodeListSize();
							for (int i=0; i<intNodeSize; i++) {
								targetNode = getTargetNode(i);

								if (targetNode != null) {
									targetNode.setIsLocal(false);
									targetNode.setIsLocalAuth(false);
									targetNode.setIsLocalSetup(false);
									targetNode.setLocalUserType((byte)0);
									targetNode.setLocalDeviceList(
											new ArrayList<>());

									// 接続先または全てだった場合
									if(mTargetNodeKindType == 1){
										if(mTargetNode != null){
											if(mTargetNode.mac == targetNode.getBoxMac()){
												LogCollect.e("CSTBNetService", "E_NOCONNECT:MSG_RESET local");

												if(inputErrCode ==0) {
													// 切断メッセージをクライアントへ送信
													sendErrorMessageToClient(2,
															mTargetNodeKindType,
															targetNode.getInfoClone());
												}else{
													sendErrorMessageToClient(inputErrCode,
															mTargetNodeKindType,
															targetNode.getInfoClone());
												}
											}
										}
									}
								}
							}


							// 他への通信を解放する
							mHandler_Service.sendEmptyMessage(10);
							break;
						case 3:
							// External reset clears external mode on every node.
							intNodeSize = getNodeListSize();
							for (int i=0; i<intNodeSize; i++) {
								targetNode = getTargetNode(i);

								if (targetNode != null) {
									targetNode.setIsExternal(false);
									targetNode.setIsExternalAuth(false);
									targetNode.setExternalUserType((byte) 0);
									targetNode.setExternalDeviceList(
											new ArrayList<>());

									// 接続先または全てだった場合
									if(mTargetNodeKindType == 3){
										if(mTargetNode != null){
											if(mTargetNode.mac == targetNode.getBoxMac()){
												LogCollect.e("CSTBNetService", "E_NOCONNECT:MSG_RESET external");

												if(inputErrCode ==0) {
													// 切断メッセージをクライアントへ送信
													sendErrorMessageToClient(2,
															mTargetNodeKindType,
															targetNode.getInfoClone());
												}else{
													sendErrorMessageToClient(inputErrCode,
															mTargetNodeKindType,
															targetNode.getInfoClone());
												}
											}
										}
									}
								}
							}
							break;
						default:
							// Any other KIND clears every mode of every node and its local and
							// external device rights, then sends the global loop back to INIT.
							intNodeSize = getNodeListSize();
							for (int i=0; i<intNodeSize; i++) {
								targetNode = getTargetNode(i);

								if (targetNode != null) {
									if(server_no >= 0){
										if(targetNode.getServerSrcNo() == server_no){
											targetNode.setIsServer(false);
											targetNode.setIsServerAuth(false);
											targetNode.setServerUserType((byte) -1);
											targetNode.setServerDeviceList(
													new ArrayList<>());
										}
									}
									else{
										targetNode.setIsServer(false);
										targetNode.setIsServerAuth(false);
										targetNode.setServerUserType((byte) -1);
										targetNode.setServerDeviceList(
												new ArrayList<>());
									}

									targetNode.setIsLocal(false);
									targetNode.setIsLocalAuth(false);
									targetNode.setIsLocalSetup(false);
									targetNode.setLocalUserType((byte) 0);

									targetNode.setIsExternal(false);
									targetNode.setIsExternalAuth(false);
									targetNode.setExternalUserType((byte) 0);
									targetNode.setIsExternal(false);

									targetNode.setLocalDeviceList(new ArrayList<>());
									targetNode.setExternalDeviceList(new ArrayList<>());

									// Only the local and external right maps live on the node;
									// server rights stay in the per-slot maps.
									targetNode.mHashMap_DeviceRight_local.clear();
									targetNode.mHashMap_DeviceRight_external.clear();

									// 接続先または全てだった場合
									if(inputErrCode ==0) {
										if(mTargetNode != null){
											if (mTargetNode.mac == targetNode.getBoxMac()){
												LogCollect.e("CSTBNetService", "E_NOCONNECT:MSG_RESET all");
												// 切断メッセージをクライアントへ送信
												sendErrorMessageToClient(2,
														mTargetNodeKindType,
														targetNode.getInfoClone());
											}
										}
									}
									else {
										// With an error code a mac 0 target hears about every
										// node.
										if(mTargetNode != null){
											if (mTargetNode.mac == 0 || mTargetNode.mac == targetNode.getBoxMac()){
												LogCollect.e("CSTBNetService", "E_NOCONNECT:MSG_RESET all");
												sendErrorMessageToClient(inputErrCode,
														mTargetNodeKindType,
														targetNode.getInfoClone());
											}
										}
									}
								}
							}

							// 他への通信を解放する
							mintState_global = 0;

							if(mblnLogCmdShow) LogCollect.d("CSTBNetService", "GSATAE_INIT:RESETCONNECT");

							mHandler_Service.sendEmptyMessage(10);
							break;
					}
					break;
				}
				// Refresh: sends the target's current info as message 5 while its node is still in
				// the target's mode; a mac 0 target gets no reply, because no index is found for
				// it.
				case 4: {
					if(mMessenger_Client != null) {

						int intTargetNo = -1;
						CSTBNetServiceMember.InfoData synNodeData = null;

						if(mTargetNode != null) {
							if (mTargetNode.mac == 0) {
								synNodeData = mTargetNode;
							} else {
								switch (mTargetNodeKindType) {
									case 1: {
										int intNodeSize = getNodeListSize();
										for (int i = 0; i<intNodeSize; i++) {
											CSTBNetServiceMember targetNode = getTargetNode(i);
											if (targetNode != null) {
												if (targetNode.getBoxMac() == mTargetNode.mac) {
													if (targetNode.getIsLocal()) {
														intTargetNo = i;
														synNodeData = targetNode.getInfoClone();
														break;
													}
												}
											}
										}

										break;
									}
									case 2: {
										int intNodeSize = getNodeListSize();
										for (int i = 0; i<intNodeSize; i++) {
											CSTBNetServiceMember targetNode = getTargetNode(i);
											if (targetNode != null) {
												if (targetNode.getBoxMac() == mTargetNode.mac) {
													if (targetNode.getIsServer()) {
														intTargetNo = i;
														synNodeData = targetNode.getInfoClone();
														break;
													}
												}
											}
										}
										break;
									}
									case 3: {
										int intNodeSize = getNodeListSize();
										for (int i = 0; i<intNodeSize; i++) {
											CSTBNetServiceMember targetNode = getTargetNode(i);
											if (targetNode != null) {
												if (targetNode.getBoxMac() == mTargetNode.mac) {
													if (targetNode.getIsExternal()) {
														intTargetNo = i;
														synNodeData = targetNode.getInfoClone();
														break;
													}
												}
											}
										}
										break;
									}
								}
							}
						}

						if (synNodeData != null) {
							Bundle	bdeService = new Bundle();
							bdeService.putSerializable("NODE", synNodeData);
							bdeService.putInt("KIND", mTargetNodeKindType);

							if (intTargetNo >= 0) {
								Message recmsg = new Message();
								recmsg.what = 5;
								recmsg.setData(bdeService);

								try {
									mMessenger_Client.send(recmsg);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
					}
					break;
				}
				// Send: forwards a client packet to the kind's queue after checking network, node
				// and packet shape; a request that fails a check is dropped without a reply.
				case 7: {
					Bundle bdeClient = msg.getData();
					CSTBNetServiceMember.InfoData targetNodeData = (CSTBNetServiceMember.InfoData) bdeClient.getSerializable("NODE");
					int targetNodeKindType = bdeClient.getInt("KIND", 0);
					byte	server_no = bdeClient.getByte("SERVER_NO", (byte)-1);
					boolean blnIsSkipAck = bdeClient.getBoolean("SKIPACK", false);
					byte[] baData = bdeClient.getByteArray("DATA");
					CSTBNetServiceMember sendNode = null;
					boolean blnCheck = true;

					// Type 0 sends nothing, type 1 only local, type 3 only server and external;
					// type 2 allows every kind.
					switch(mintGlobalConnectType){
						case 0:
							blnCheck = false;
							break;
						case 1:
							if(targetNodeKindType == 2
									|| targetNodeKindType == 3){
								blnCheck = false;
							}
							break;
						case 3:
							if (targetNodeKindType == 1) {
								blnCheck = false;
							}
							break;
					}

					// Local and external sends need a NODE; kind 0 or a missing DATA is dropped.
					if(targetNodeData == null && targetNodeKindType == 1
							|| targetNodeData == null && targetNodeKindType == 3
							|| !blnCheck || targetNodeKindType == 0 || baData == null){

					} else {
						if (targetNodeKindType == 1
								|| targetNodeKindType == 3) {
							sendNode = null;

							// The node is found by mac alone; its mode is checked after.
							int nodeSize = getNodeListSize();
							for (int i =0; i<nodeSize; i++) {
								CSTBNetServiceMember thisNode = getTargetNode(i);
								if (thisNode != null) {
									if (thisNode.getBoxMac() == targetNodeData.mac) {
										sendNode = thisNode;
										break;
									}
								}
							}

							if (sendNode != null) {
								if (targetNodeKindType == 1) {

									// A local send is also allowed to a setup node; return leaves
									// handleMessage at once.
									if(!sendNode.getIsLocal() && !sendNode.getIsLocalSetup() ){
										return;
									}
								}
								else{
									if(!sendNode.getIsExternal()){
										return;
									}
								}
							}
							else{
								return;
							}
						}

						// 36 is '$', the first byte TCPWrite takes as a pending packet; shorter
						// data, or data with another first byte, is dropped.
						if (baData[0] == 36) {
							if(baData.length >= 262) {


								if (targetNodeKindType == 2) {
									// SKIPACK raises the skip count so this write does not count
									// toward the duty time-out; server_no -1 raises it on every
									// slot in use.
									if (blnIsSkipAck) {
										if (server_no == -1) {
											for (int i = 0; i < mintServerNoNum; i++) {
												mintSkipDutyCount_server[i]++;
											}

										} else {
											if (server_no >= 0 && server_no < mintServerNoNum) {
												mintSkipDutyCount_server[server_no]++;
											}
										}
									}

									sendDataToTranferBuf(targetNodeKindType, baData, server_no);
								} else if (targetNodeKindType == 1) {
									if (blnIsSkipAck) {
										sendNode.intSkipDutyCount_cmd++;
									}

									sendDataToTranferBuf(sendNode, targetNodeKindType, baData);
								} else if (targetNodeKindType == 3) {
									if (blnIsSkipAck) {
										sendNode.intSkipDutyCount_cmd_ex++;
									}

									sendDataToTranferBuf(sendNode, targetNodeKindType, baData);
								}
							}
						}
					}
					break;
				}
				// Restarts the UDP search cycle: a count of 13 or more drops to 0, so the next
				// broadcast comes 13 ticks later.
				case 10:
					if(mThread_UDPSearch != null
							&& mThread_UDPSearch.isAlive()) {
						if (mintThreadCount_UDPSearch >= 13) {
							mintThreadCount_UDPSearch = 0;
						}
					}
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};


	/**
	 * Global loop: every 50 ms runs one step of the state machine, then starts or interrupts the
	 * workers by the run flags that INIT set. INIT (0) picks the connect type, 2 to 7 log in to
	 * the servers, 8 to 10 run the near check, 11 counts connected ticks, 12 waits after an error,
	 * and 13 cleans nodes and returns to INIT.
	 */
	Runnable mRunnable_state_global = new Runnable()//global thread
	{
		@Override
		public void run()
		{
			mintThreadCount_global = 0;
			// -1 until the first INIT; afterwards counts INITs that came within 800 ms of the
			// previous one.
			int mintNeedFreezeCount = -1; //可以凍結的時間次數
			long mlngNeedFreezeTimer = 0;
			// Run flags are set only in INIT and hold until the next one; all are false until the
			// first INIT has run.
			boolean blnRun_state_server = false;
			boolean blnRun_state_local = false;
			boolean blnRun_state_external = false;
			boolean blnRun_proc_udp = false;
			boolean blnRun_proc_server = false;
			boolean blnRun_proc_local = false;
			boolean blnRun_proc_external = false;
			boolean blnRun_UDPSearch = false;
			boolean blnRun_UDPSend = false;
			boolean blnRun_UDPRecv = false;
			boolean blnRun_TCPProc_server = false;
			boolean blnRun_TCPClientProc = false;
			boolean blnRun_TCPExternalProc = false;

			// Runs until stopped, interrupted or replaced by a newer loop thread.
			while(!Thread.interrupted() && !mblnThreadStop)
			{
				try
				{
					Thread.sleep(50);
				} catch(InterruptedException e)
				{
				}

				// Java clears the interrupt status when sleep throws InterruptedException, and the
				// catch above swallows it, so an interrupt that lands during the sleep is not seen
				// here. mblnThreadStop is the stop request this loop always honours. A loop that
				// is no longer the current main loop thread also ends here.
				if(mblnThreadStop || Thread.interrupted() || Thread.currentThread() != mThread_state_global)
				{
					break;
				}

				if(!mblnIsInit)//THREAD INIT時未被初始化之保護動作，正常狀況此行程式碼不會執行
				{
					LogCollect.d("CSTBNetService", "global init false, exit");
					break;
				}

				switch(mintState_global)
				{
					default:
						break;

					case 0: //INIT: read login info and choose the connect type from the network status
					{
						if(mblnLogCmdShow)
						{
							LogCollect.d("CSTBNetService", "<Server Global Init>");
						}

						try
						{
							// A null inside mClientLocal skips the remaining reads; the earlier
							// values stay.
							mintLoginMode = mClientLocal.getLoginModeFlag();
							mstrPhone_user = mClientLocal.getUserPhoneNumber();
							mstrPhone_client = mClientLocal.getClientPhoneNumber();
							mlngIdentifyId = mClientLocal.getDeviceIdentifyIDForServerLoginInLong();
						} catch(NullPointerException e)
						{
							e.printStackTrace();
						}

						// back off when INIT is re-entered too quickly
						long timer_now = System.currentTimeMillis();
						// Back-off: an INIT within 800 ms of the previous one sleeps 1 s, growing
						// to 1.5, 2, 2.5, 3 and 5 s once more than 10, 20, 30, 40 and 50 such
						// INITs came in a row. Example: with the count at 25 the sleep is 2000 ms.
						if(mintNeedFreezeCount >= 0)
						{
							if((timer_now - mlngNeedFreezeTimer) < 800)
							{
								long sleeptime = 1000;
								if(mintNeedFreezeCount > 50)
								{
									sleeptime = 5000;
								}
								else if(mintNeedFreezeCount > 40)
								{
									sleeptime = 3000;
								}
								else if(mintNeedFreezeCount > 30)
								{
									sleeptime = 2500;
								}
								else if(mintNeedFreezeCount > 20)
								{
									sleeptime = 2000;
								}
								else if(mintNeedFreezeCount > 10)
								{
									sleeptime = 1500;
								}

								// This break only leaves the switch; the stop check after the
								// switch ends the loop.
								if(mblnThreadStop) { break; }
								if(mblnLogCmdShow)
								{
									LogCollect.d("CSTBNetService", "GSTATE INIT FREEZE Sleep c:" + mintNeedFreezeCount + " s:" + sleeptime);
								}
								try
								{
									Thread.sleep(sleeptime);
								} catch(InterruptedException e)
								{
									e.printStackTrace();
								}
								if(mblnThreadStop) { break; }
								mlngNeedFreezeTimer = System.currentTimeMillis();
								if(mintNeedFreezeCount < 99) { mintNeedFreezeCount++; }
							}
							else
							{
								// A slow INIT starts the back-off count over.
								mintNeedFreezeCount = 0;
								mlngNeedFreezeTimer = timer_now;
							}
						}
						else
						{
							mintNeedFreezeCount = 0;
							mlngNeedFreezeTimer = timer_now;
						}

						// INIT zeroes the tick count and renews the heartbeat.
						mintThreadCount_global = 0;
						timer_lastinit_state_global = System.currentTimeMillis();

						// Every run flag is cleared first, so a branch starts only the threads it
						// sets; the others are interrupted after the switch.
						blnRun_state_server = false;
						blnRun_state_local = false;
						blnRun_state_external = false;
						blnRun_proc_udp = false;
						blnRun_proc_server = false;
						blnRun_proc_local = false;
						blnRun_proc_external = false;
						blnRun_UDPSearch = false;
						blnRun_UDPSend = false;
						blnRun_UDPRecv = false;
						blnRun_TCPProc_server = false;
						blnRun_TCPClientProc = false;
						blnRun_TCPExternalProc = false;

						// Bit values as the branches below read them: 0 no network, 1 Wi-Fi, 4
						// telecom, 2 any other network.
						int netStatus = CommonUtils.checkNetWorkIsAvailable(getApplicationContext());
						if(netStatus == 0)
						{//無網路情況
							mintGlobalConnectType = 0;
							mintGlobalConnectType_private = 0;
							CSTBNetServiceMember.InfoData nullNodeData = null;
							LogCollect.e("CSTBNetService", "E_NONETWORK:gState init");
							sendErrorMessageToClient(1, mTargetNodeKindType, nullNodeData);

							int intNodeSize = getNodeListSize();
							if(intNodeSize > 0)
							{
								for(int i = 0; i < intNodeSize; i++)
								{
									CSTBNetServiceMember thisNode = getTargetNode(i);
									if(thisNode == null) { continue; }

									thisNode.setIsLocal(false);
									thisNode.setIsLocalAuth(false);
									thisNode.setIsLocalSetup(false);
									thisNode.setIsServer(false);
									thisNode.setIsServerAuth(false);
									thisNode.setIsExternalAuth(false);
									thisNode.setIsExternal(false);
								}
							}

							// No network: the near step (8) clears the near state, state 11 then
							// sees type 0 and moves to 12, and the forced count makes the next
							// node check remove.
							intCheckNodeCount_st = 65535;
							mintState_global = 8;
							break;
						}
						else if((netStatus & 1) != 0)//WIFI
						{
							// The private type only rises here; Wi-Fi sets 3.
							if(mintGlobalConnectType_private < 3)
							{
								mintGlobalConnectType_private = 3;
							}

							//WIFI情況有可能是連接在SETUP內
							//取得SSID
							String strSSIDName = CommonUtils.getApName(getApplicationContext());
							// On the setup access point only the local proc and local TCP threads
							// run, against the setup node.
							if(strSSIDName.startsWith("SIOTSetting_"))
							{//連上SETUP
								mintGlobalConnectType = 1;
								mintThreadCount_global = 0;
								mintState_global = 11;

								boolean isSetupNodeExist = false;
								int nodeSize = getNodeListSize();
								if(nodeSize > 0)
								{
									for(int i = 0; i < nodeSize; i++)
									{
										CSTBNetServiceMember thisNode = getTargetNode(i);
										if(thisNode == null) { continue; }
										// Mac 1 with the setup address marks the setup node; every
										// other node leaves every mode.
										if(thisNode.getBoxMac() == 1 && thisNode.getLocalIP().equals(mClientLocal.getDebugServerAddress(TCP_SETUP_IP))) //鎖定初始MAC
										{
											thisNode.setIsLocal(true);
											thisNode.setIsLocalAuth(true);
											thisNode.setIsLocalSetup(true);
											isSetupNodeExist = true;
										}
										else
										{
											thisNode.setIsLocal(false);
											thisNode.setIsLocalAuth(false);
											thisNode.setIsLocalSetup(false);
											thisNode.setIsServer(false);
											thisNode.setIsServerAuth(false);
											thisNode.setIsExternalAuth(false);
											thisNode.setIsExternal(false);
										}
									}
								}

								if(!isSetupNodeExist) //要加入鎖定點
								{
									// The setup node has mac 1, the setup address and port 5010,
									// and counts as local, authenticated and setup.
									CSTBNetServiceMember setupNode = new CSTBNetServiceMember(mintSerialCount++);
									setupNode.setBoxMac(1);
									setupNode.setLocalIP(mClientLocal.getDebugServerAddress(TCP_SETUP_IP));
									setupNode.setLocalPort(5010);

									setupNode.setIsLocal(true);
									setupNode.setIsLocalAuth(true);
									setupNode.setIsLocalSetup(true);

									mLockNode.writeLock().lock();
									mlstNode.add(setupNode);
									mLockNode.writeLock().unlock();
								}

								blnRun_proc_local = true;
								blnRun_TCPClientProc = true;
							}
							else
							{//連上HOME
								mintGlobalConnectType = 2;

								mintState_global = 1;

								//確認清除SETUP behavior
								int intNodeSize = getNodeListSize();
								if(intNodeSize > 0)
								{
									// Indexes are gathered from the top down, so removing them in
									// that order leaves the lower ones valid.
									ArrayList<Integer> lstRm = new ArrayList<>();

									for(int i = intNodeSize - 1; i >= 0; i--)
									{
										CSTBNetServiceMember setupNode = getTargetNode(i);

										if(setupNode == null || !setupNode.getIsLocalSetup())
										{
											continue;
										}
										//此NODE需刪除
										lstRm.add(i);
									}

									if(lstRm.size() > 0)
									{
										mLockNode.writeLock().lock();
										for(int rm_idx : lstRm)
										{
											try
											{
												// rm_idx is an int, so remove takes it as an index,
												// not as an element.
												mlstNode.remove(rm_idx);
											} catch(IndexOutOfBoundsException e)
											{
												e.printStackTrace();
											}
										}
										mLockNode.writeLock().unlock();
									}
								}

								blnRun_state_server = true;
								blnRun_state_local = true;
								blnRun_state_external = true;
								blnRun_proc_udp = true;
								blnRun_proc_server = true;
								blnRun_proc_local = true;
								blnRun_proc_external = true;
								blnRun_UDPSearch = true;
								blnRun_UDPSend = true;
								blnRun_UDPRecv = true;
								blnRun_TCPProc_server = true;
								blnRun_TCPClientProc = true;
								blnRun_TCPExternalProc = true;
							}
						}
						else if((netStatus & 4) != 0)//電信網路狀況
						{
							if(mintGlobalConnectType_private < 2)
							{
								mintGlobalConnectType_private = 2;
							}

							// Telecom runs every thread as home Wi-Fi does; the UDP search waits
							// and the UDP send loop ends while there is no Wi-Fi.
							mintGlobalConnectType = 2;

							mintState_global = 1;

							blnRun_state_server = true;
							blnRun_state_local = true;
							blnRun_state_external = true;
							blnRun_proc_udp = true;
							blnRun_proc_server = true;
							blnRun_proc_local = true;
							blnRun_proc_external = true;
							blnRun_UDPSearch = true;
							blnRun_UDPSend = true;
							blnRun_UDPRecv = true;
							blnRun_TCPProc_server = true;
							blnRun_TCPClientProc = true;
							blnRun_TCPExternalProc = true;
						}
						else if((netStatus & 2) != 0)
						{
							if(mintGlobalConnectType_private < 1)
							{
								mintGlobalConnectType_private = 1;
							}

							// Any other network runs the server and external threads only; the
							// local threads are interrupted.
							mintGlobalConnectType = 3;

							mintState_global = 2;

							blnRun_state_server = true;
							blnRun_state_external = true;
							blnRun_proc_server = true;
							blnRun_proc_external = true;
							blnRun_TCPProc_server = true;
							blnRun_TCPExternalProc = true;
						}

						// A private type of 0 or 1 means no Wi-Fi or telecom has been seen, so
						// every node leaves local mode, and the client is told if its target was a
						// local box.
						if(mintGlobalConnectType_private != 2 && mintGlobalConnectType_private != 3)
						{// local nodes go offline; notify the client if its target is one of them
							CSTBNetServiceMember clientNode = null;
							int intNodeSize = getNodeListSize();

							if(intNodeSize > 0)
							{
								for(int i = intNodeSize - 1; i >= 0; i--)
								{
									CSTBNetServiceMember localNode = getTargetNode(i);

									if(localNode == null) { continue; }

									localNode.setIsLocal(false);
									localNode.setIsLocalAuth(false);

									if(mTargetNodeKindType == 1 && mTargetNode != null && mTargetNode.mac == localNode.getBoxMac())
									{
										clientNode = localNode;
									}
								}
							}

							if(clientNode != null)
							{
								LogCollect.e("CSTBNetService", "E_NOCONNECT:gState init local");
								sendErrorMessageToClient(2, 1, clientNode.getInfoClone());
							}
						}
					}
					break;

					case 1: //判斷確認目前網路是何種狀態
					{
						// Type 1 goes to the connected state, types 2 and 3 to the server login,
						// anything else to the error state.
						switch(mintGlobalConnectType)
						{
							case 1:
							{
								mintThreadCount_global = 0;
								mintState_global = 11;
							}
							break;

							case 2:
							case 3:
							{
								mintState_global = 2;
							}
							break;

							default:
							{
								mintThreadCount_global = 0;
								mintState_global = 12;
							}
							break;
						}
					}
					break;

					case 2: // server login
					case 5: // server login again, then back to state 11
					{
						// State 5 sends the same login but returns to 11 and skips the token and
						// device steps.
						boolean isReUsed = false;

						if(mintState_global == 5)
						{
							mintState_global = 11;
							isReUsed = true;
						}

						switch(mintGlobalConnectType)
						{
							case 1:
							{
								mintThreadCount_global = 0;
								mintState_global = 11;
							}
							break;

							case 2:
							case 3:
							{
								if(!isReUsed)
								{
									mintState_global = 3;
								}
								// An empty user phone, or in modes 1 and 3 an empty client phone,
								// sends nothing; the state has already moved on.
								String strUserPhone = mstrPhone_user;
								if(!strUserPhone.equals(""))
								{
									String strClientPhone = "";
									if(mintLoginMode == 1 || mintLoginMode == 3)
									{
										strClientPhone = mstrPhone_client;

										if(strClientPhone.equals(""))
										{
											break;
										}
									}

									CSTBCore.LoginNumber idev;
									CSTBCore.LoginNumber3 idev3;
									for(int i = 0; i < mintServerNoNum; i++)
									{
										if(mSocket_server[i] != null && !mSocket_server[i].isClosed() && mSocket_server[i].isConnected())
										{
											// Each login carries a new serial for its slot.
											mbLoginAccountSerialNo_server[i]++;

											CSTBCore icmd = new CSTBCore();
											icmd.interface_type = 4;

											// Modes 1 and 3 send command 35 with both phones in 49
											// data bytes; other modes send command 15 with the
											// user phone in 29.
											if(mintLoginMode == 1 || mintLoginMode == 3)
											{
												icmd.command_type = 35;
												idev3 = new CSTBCore.LoginNumber3();
												idev3.user_name = Arrays.copyOf(strUserPhone.getBytes(), 20);
												idev3.client_name = Arrays.copyOf(strClientPhone.getBytes(), 20);
												idev3.identify_id = mlngIdentifyId;
												idev3.serial_no = mbLoginAccountSerialNo_server[i];
												icmd.data = idev3.PkgToByte256();
												icmd.data_size = 49;
											}
											else
											{
												icmd.command_type = 15;
												idev = new CSTBCore.LoginNumber();
												idev.user_name = Arrays.copyOf(strUserPhone.getBytes(), 20);
												idev.identify_id = mlngIdentifyId;
												idev.serial_no = mbLoginAccountSerialNo_server[i];
												icmd.data = idev.PkgToByte256();
												icmd.data_size = 29;
											}

											// Kind 2 puts the packet in the slot's send queue; the
											// server TCP thread writes it out.
											if(sendDataToTranferBuf(2, icmd.toByteArray(), i))
											{
												if(mblnLogCmdShow)
												{
													if(mintLoginMode == 1 || mintLoginMode == 3)
													{
														LogCollect.d("CSTBNetService", "(Server" + i + ")" + "UA_Login-Account-PARTNERAPP");
													}
													else
													{
														LogCollect.d("CSTBNetService", "(Server" + i + ")" + "UA_Login-Account");
													}
												}
											}
										}
									}
								}
							}
							break;

							default:
							{
								mintThreadCount_global = 0;
								mintState_global = 12;
							}
							break;
						}
					}
					break;

					case 3: // send the device token to each server with a user id
					{
						// The token step runs once; the state moves to 4 before sending.
						mintState_global = 4;

						String strUserPhone = mstrPhone_user;
						// An empty token is replaced by a fixed placeholder, so every slot with a
						// user id gets a token packet.
						String strGCMRegID = mClientLocal.getGCMToken();
						if(strGCMRegID.equals(""))
						{
							strGCMRegID = "HelloExample";
						}

						for(int i = 0; i < mintServerNoNum; i++)
						{
							if(mlngServerUserID[i] != 0)
							{
								byte[] baGCMRegID = strGCMRegID.getBytes();
								int baGCMRegIDSize = baGCMRegID.length;

								CSTBCore icmd = new CSTBCore();
								icmd.command_type = -120;
								int thisAppType = 5;
								int thisOSVersion = 1;

								CSTBCore.LoginDeviceToken idev = new CSTBCore.LoginDeviceToken();
								// The login name is padded to 48 bytes and the token to 180;
								// device_token_size keeps the token's real length.
								idev.login_name = Arrays.copyOf(strUserPhone.getBytes(), 48);
								idev.device_token = Arrays.copyOf(baGCMRegID, 180);
								idev.device_token_size = (byte) baGCMRegIDSize;
								idev.app_type = (byte) thisAppType;
								idev.badge_number = 0;
								idev.app_os = (byte) thisOSVersion;
								icmd.data = idev.PkgToByte256();
								icmd.data_size = -23;

								if(sendDataToTranferBuf(2, icmd.toByteArray(), i))
								{
									if(mblnLogCmdShow)
									{
										LogCollect.d("CSTBNetService", "(Server" + i + ")" + "server Token");
									}
								}
							}
						}
					}
					break;

					case 4:
					{
						switch(mintGlobalConnectType)
						{
							case 1:
							{
								mintState_global = 11;
								mintThreadCount_global = 0;
							}
							break;

							case 2:
							case 3:
							{
								mintState_global = 6;
							}
							break;

							default:
							{
								mintState_global = 12;
								mintThreadCount_global = 0;
							}
							break;
						}
					}
					break;

					case 6: // request the device settings from the servers
					{
						switch(mintGlobalConnectType)
						{
							case 1:
							{
								mintThreadCount_global = 0;
								mintState_global = 11;
							}
							break;

							case 2:
							case 3:
							{
								mintState_global = 7;
								long timer_now = System.currentTimeMillis();
								// Device settings for every box (box mac 0) are asked for at most
								// once every 15 s, only when server config 1 is on, and only on
								// logged-in, connected slots.
								if((timer_now - mtimer_count_getdevice_global) >= 15000) //超過15秒
								{
									mtimer_count_getdevice_global = timer_now;
									boolean actionState = mClientLocal.getServerConfig(1);

									if(actionState)
									{
										CSTBCore.KitDeviceIdentify idev;
										for(int i = 0; i < mintServerNoNum; i++)
										{
											if(mblnIsLogin_server[i] && mSocket_server[i] != null && !mSocket_server[i].isClosed() && mSocket_server[i].isConnected())
											{
												CSTBCore icmd = new CSTBCore();
												icmd.command_type = 27;
												idev = new CSTBCore.KitDeviceIdentify();
												idev.box_mac = 0;
												idev.kit_mac = 0;
												idev.device_type = 0;
												idev.device_id = 0;
												icmd.data = idev.PkgToByte256();
												icmd.data_size = 19;
												if(sendDataToTranferBuf(2, icmd.toByteArray(), i))
												{
													if(mblnLogCmdShow)
													{
														LogCollect.d("CSTBNetService", "(Server" + i + ")" + "Get-DeviceSetting(global)");
													}
												}
											}
										}
									}
								}
							}
							break;

							default:
							{
								mintThreadCount_global = 0;
								mintState_global = 12;
							}
							break;
						}
					}
					break;

					case 7: // echo the connected servers
					{
						switch(mintGlobalConnectType)
						{
							case 1:
							{
								mintThreadCount_global = 0;
								mintState_global = 11;
							}
							break;

							case 2:
							case 3:
							{
								mintState_global = 8;
								for(int i = 0; i < mintServerNoNum; i++)
								{
									try
									{
										if(mSocket_server[i] == null || mSocket_server[i].isClosed())
										{
											continue;
										}

										if(!mSocket_server[i].isConnected())
										{
											continue;
										}
									} catch(NullPointerException e)
									{
										e.printStackTrace();
										continue;
									}

									// More than 4 echoes without an answer resets the slot; the
									// break ends this pass over the slots.
									if(mintECHODutyCount_server[i] > 4)
									{
										tryResetServerSocket(0, i);
										mintECHODutyCount_server[i] = 0;

										if(mblnLogCmdShow)
										{
											LogCollect.d("CSTBNetService", "(Server" + i + ") ECHO times duty");
										}
										break;
									}

									CSTBCore icmd = new CSTBCore();
									icmd.command_type = 4;
									icmd.data_size = 0;

									if(sendDataToTranferBuf(2, icmd.toByteArray(), i))
									{
										mintECHODutyCount_server[i]++;

										if(mblnLogCmdShow)
										{
											LogCollect.d("CSTBNetService", "(Server" + i + ")" + " server ECHO");
										}
									}
								}
							}
							break;

							default:
							{
								mintThreadCount_global = 0;
								mintState_global = 12;
							}
							break;
						}
					}
					break;

					case 8: // near detection for the registered devices
					case 9:
					{
						// State 8 zeroes the tick count; state 9 is entered from state 11 in
						// mid-count and keeps it.
						if(mintState_global == 8)
						{
							mintThreadCount_global = 0;
						}
						mintState_global = 11;

						// Near detection needs a server-capable network; otherwise code 2 goes out
						// and nothing is checked.
						if(mintGlobalConnectType != 2 && mintGlobalConnectType != 3)
						{
							sendNotifyRollerShutterNear(null, 0, null, 2);
							break;
						}

						// With a foreground client the SSID update (10) runs instead of the near
						// check.
						if(mblnIsConnectBoardcast)
						{
							mintState_global = 10;
							break;
						}

						boolean isWifiConnect = CommonUtils.isWifiConnectedNow(getApplicationContext());
						boolean isMobileConnect = CommonUtils.isMobileConnectedNow(getApplicationContext());

						if(!isWifiConnect && !isMobileConnect)
						{
							sendNotifyRollerShutterNear(null, 0, null, 2);
							break;
						}

						DeviceLocalData[] saData = null;
						try
						{
							// Registered devices for every box and kit (0, 0); bit 0 of extra_flag
							// marks the ones that take part.
							saData = mSQLDevice.readListDataForKit(0, 0);
						} catch(IllegalStateException e)
						{
							e.printStackTrace();
						} catch(NullPointerException e)
						{
							e.printStackTrace();
						}

						// No registered devices: code 2 and no check.
						if(saData == null || saData.length <= 0)
						{
							sendNotifyRollerShutterNear(null, 0, null, 2);
							break;
						}

						List<DeviceLocalData> lstRegRS = new ArrayList<>();
						for(DeviceLocalData sa : saData) //所有已註冊裝置
						{
							if((sa.extra_flag & 0x0001) > 0)
							{
								lstRegRS.add(sa);
							}
						}

						if(lstRegRS.isEmpty())
						{
							sendNotifyRollerShutterNear(null, 0, null, 2);

							if(mblnUseGPS && mGPS != null)
							{
								mGPS.stop();
							}
							break;
						}

						// GPS runs only while some device takes part; an empty list stops it
						// above.
						if(mblnUseGPS)
						{
							mGPS.start();
						}

						/*--- pre-process WIFI ---*/
						List<ScanResult> wlist = null;
						// startScan only asks for a scan; getScanResults gives the latest results
						// the system holds. With none, code 2 goes out and no device is checked.
						if(mblnUseWifi && isWifiConnect)
						{
							WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
							wifiManager.startScan();
							wlist = wifiManager.getScanResults();

							if(wlist == null || wlist.size() <= 0)
							{
								sendNotifyRollerShutterNear(null, 0, null, 2);
								break;
							}
						}

						for(DeviceLocalData dev : lstRegRS) //所有已註冊裝置
						{
							//確認此設備是否在線上
							CSTBNetServiceMember targetNode = null;
							int nodeSize = getNodeListSize();
							for(int i = 0; i < nodeSize; i++)
							{
								CSTBNetServiceMember thisNode = getTargetNode(i);

								if(thisNode != null && thisNode.getBoxMac() == dev.boxmac)
								{
									targetNode = thisNode;
									break;
								}
							}

							// A device whose box has no node gets its near state cleared with code
							// 1.
							if(targetNode == null)
							{
								// A device with main type 302 carries the box and kit mac of the
								// cleared device.
								CSTBDeviceInfo delDev = new CSTBDeviceInfo((short) 302);
								delDev.box_mac = dev.boxmac;
								delDev.mac = dev.kitmac;
								sendNotifyRollerShutterNear(null, 0, delDev, 1);

								LogCollect.d("CSTBNetService", "clear NEAR signal:LiveList No Target");
								continue;
							}

							//確認是否是捲門裝置
							CSTBDeviceInfo targetDev = null;
							int targetKind = 0;

							// The device is looked for in the local, external and server lists in
							// that order, each only in the modes the node has; the main types
							// accepted differ per kind, and targetKind records where it was found.
							if(targetDev == null && targetNode.getIsLocal() && targetNode.getIsLocalAuth()) //被認證的Local-Node
							{
								for(CSTBDeviceInfo dinfo : targetNode.getLocalDeviceList())
								{
									if(dinfo != null &&
											(dinfo.main_type == 302 ||
													dinfo.main_type == 305 ||
													dinfo.main_type == 308 ||
													dinfo.main_type == 324))
									{
										if(dinfo.mac == dev.kitmac)//確認KIT是否匹配
										{
											targetDev = dinfo;
											targetKind = 1;
											break;
										}
									}
								}
							}

							if(targetDev == null && targetNode.getIsExternal() && targetNode.getIsExternalAuth())
							{
								for(CSTBDeviceInfo dinfo : targetNode.getExternalDeviceList())
								{
									if(dinfo != null &&
											(dinfo.main_type == 17 ||
													dinfo.main_type == 29 ||
													dinfo.main_type == 302 ||
													dinfo.main_type == 305 ||
													dinfo.main_type == 308 ||
													dinfo.main_type == 324))
									{
										if(dinfo.mac == dev.kitmac)//確認KIT是否匹配
										{
											targetDev = dinfo;
											targetKind = 3;
											break;
										}
									}
								}
							}

							if(targetDev == null && targetNode.getIsServer())
							{
								for(CSTBDeviceInfo dinfo : targetNode.getServerDeviceList())
								{
									if(dinfo != null &&
											(dinfo.main_type == 17 ||
													dinfo.main_type == 29 ||
													dinfo.main_type == 302 ||
													dinfo.main_type == 305 ||
													dinfo.main_type == 308 ||
													dinfo.main_type == 324))
									{
										if(dinfo.mac == dev.kitmac)//確認KIT是否匹配
										{
											targetDev = dinfo;
											targetKind = 2;
											break;
										}
									}
								}
							}

							if(targetDev == null) //未找到此裝置
							{
								CSTBDeviceInfo delDev = new CSTBDeviceInfo((short) 302);
								delDev.box_mac = dev.boxmac;
								delDev.mac = dev.kitmac;
								sendNotifyRollerShutterNear(null, 0, delDev, 1);

								LogCollect.d("CSTBNetService", "clear NEAR signal:Target No Kind");
								continue;
							}

							// A device is near by the first test that passes: own or neighbor
							// Wi-Fi, then a shared cell id, then GPS.
							boolean isNear = false;
							// 01. WIFI
							DeviceBoxSSIDData datSSID = null;

							if(mblnUseWifi && isWifiConnect && !mHashMap_NodeSSID.isEmpty() && wlist != null)
							{
								Long lngKey = targetNode.getBoxMac();
								datSSID = mHashMap_NodeSSID.get(lngKey);

								// checkIsNearTargetSSID returns 1 for the box's own SSID, 2 for a
								// known neighbor and 0 otherwise, and refreshes the stored data on
								// the way.
								int ret = checkIsNearTargetSSID(datSSID, wlist);

								if(ret > 0)
								{
									isNear = true;

									if(ret == 1)
									{
										LogCollect.d("CSTBNetService", "send NEAR Signal:Self");
									}
									else
									{
										LogCollect.d("CSTBNetService", "send NEAR Signal:Neighbor");
									}
								}
							}

							// 01.5 CELL SIM
							if(mblnUseWifi && !isNear && (isWifiConnect || isMobileConnect))
							{
								// Any current cell id equal to a non-empty stored one marks the
								// device near.
								ArrayList<String> cellList = CommonUtils.getSimCellIDInfo(getApplicationContext());

								if(cellList != null && !cellList.isEmpty())
								{
									if(datSSID == null)
									{
										Long lngKey = targetNode.getBoxMac();
										datSSID = mHashMap_NodeSSID.get(lngKey);
									}

									if(datSSID != null)
									{
										outterCell:
										for(String nowCell : cellList)
										{
											int cell_id_size = datSSID.cell_id.length;

											for(int i = 0; i < cell_id_size; i++)
											{
												if(datSSID.cell_id[i].equals(""))
												{
													continue;
												}

												if(datSSID.cell_id[i].equals(nowCell))
												{//找到相同的CELL ID
													isNear = true;
													break outterCell;
												}
											}
										}

										if(isNear)
										{
											LogCollect.d("CSTBNetService", "send NEAR Signal:Cell");
										}
									}
								}
							}

							// 02. GPS
							if(mblnUseGPS && mGPS != null && !isNear)
							{
								double gx = mGPS.getX();
								double gy = mGPS.getY();

								// Both positions must be non-zero; a distance of at most 0.008, in
								// the units getDistance returns, counts as near.
								if((targetDev.gps_latitude != 0 || targetDev.gps_longitude != 0) &&
										(gx != 0 || gy != 0))
								{
									double dist = GPSPositionDevice.getDistance(targetDev.gps_latitude, targetDev.gps_longitude, gx, gy);

									LogCollect.d("CSTBNetService", "GPS NEAR data:(" + targetDev.gps_longitude + "," + targetDev.gps_latitude + ")->(" + gy + "," + gx + ") dist=" + dist);
									if(dist <= 0.008)
									{
										isNear = true;
									}

								}

								if(isNear)
								{
									LogCollect.d("CSTBNetService", "send NEAR Signal:GPS");
								}
							}

							// Code 0 announces near and code 1 clears it, each with the node, kind
							// and device.
							if(isNear)
							{
								sendNotifyRollerShutterNear(targetNode, targetKind, targetDev, 0);
							}
							else
							{
								sendNotifyRollerShutterNear(targetNode, targetKind, targetDev, 1);

								LogCollect.d("CSTBNetService", "clear NEAR Signal:Target No Near");
							}
						}
					}
					break;

					case 10: // refresh the SSID data of the nodes from a wifi scan
					{
						mintState_global = 11;

						// Runs only with a server-capable network, a foreground client, tick 0,
						// Wi-Fi and stored SSID data.
						if((mintGlobalConnectType != 2 && mintGlobalConnectType != 3)
								|| !mblnIsConnectBoardcast
								|| mintThreadCount_global != 0
								|| !CommonUtils.isWifiConnectedNow(getApplicationContext())
								|| mHashMap_NodeSSID.isEmpty())
						{
							break;
						}

						WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

						if(wifiManager == null || !wifiManager.isWifiEnabled())
						{
							break;
						}

						wifiManager.startScan();
						List<ScanResult> wlist = wifiManager.getScanResults();

						if(wlist == null || wlist.size() <= 0)
						{
							break;
						}

						int nodeSize = getNodeListSize();

						for(int i = 0; i < nodeSize; i++)
						{
							CSTBNetServiceMember thisNode = getTargetNode(i);
							if(thisNode == null) { continue; }
							if(thisNode.getBoxSSID().equals("")) { continue; }

							Long lngKey = thisNode.getBoxMac();
							DeviceBoxSSIDData datSSID = mHashMap_NodeSSID.get(lngKey);

							if(datSSID == null) //查無此SSID資料
							{
								continue;
							}

							// The result is not read; the call refreshes the stored neighbor and
							// cell data of each box that has a name.
							checkIsNearTargetSSID(datSSID, wlist);
						}
					}
					break;

					case 11: // connected: count ticks, check server duty and echo, schedule node checks
					{
						if(mintGlobalConnectType == 0)
						{
							if(mblnLogCmdShow)
							{
								LogCollect.d("CSTBNetService", "GSTATE Connect-state No Connect!");
							}
							mintThreadCount_global = 0;
							mintState_global = 12;
							break;
						}

						// A tick is 50 ms plus the work, so 800 ticks take at least 40 s with a
						// target and 1200 at least 60 s without. The quarter marks, 200, 400 and
						// 600 or 300, 600 and 900, rerun the near check.
						int limitCount = 800;
						if(mTargetNode == null)
						{
							limitCount = 1200;
						}
						int limitCount_half1 = limitCount / 4;
						int limitCount_half2 = limitCount_half1 * 2;
						int limitCount_half3 = limitCount_half1 * 3;

						// A wrapped count jumps to 65535, above either limit, so the node check
						// follows.
						if(mintThreadCount_global < 0)
						{
							mintThreadCount_global = 65535;
						}
						else if(mintThreadCount_global < Integer.MAX_VALUE)
						{
							mintThreadCount_global++;
						}

						// Duty time-out per slot: 15 or more writes without a read when no client
						// target is set, more than 50 with one.
						boolean[] blnIsDutyTimeout = new boolean[mintServerNoNum];
						for(int i = 0; i < mintServerNoNum; i++)
						{
							if(mTargetNode == null)
							{
								if(mintDutyCount_server[i] >= 15)
								{
									blnIsDutyTimeout[i] = true;
								}
							}
							else if(mintDutyCount_server[i] > 50)
							{
								blnIsDutyTimeout[i] = true;
							}
						}

						// Past the limit the failing slots are cleared and the node check (13)
						// follows.
						if(mintThreadCount_global > limitCount)
						{
							if(mblnLogCmdShow)
							{
								LogCollect.d("CSTBNetService", "GSTATE:Connect->NodeCheck s:" + mintThreadCount_global);
							}
							timer_lastinit_state_global = System.currentTimeMillis();
							mintThreadCount_global = 0;
							mintState_global = 13;

							for(int i = 0; i < mintServerNoNum; i++)
							{
								// A slot with neither error nor duty time-out is left alone; a
								// duty time-out without an error also resets the socket.
								if(!mblnIsError_server[i] && !blnIsDutyTimeout[i])
								{
									continue;
								}

								if(!mblnIsError_server[i] && blnIsDutyTimeout[i])
								{
									tryResetServerSocket(0, i);
									mintECHODutyCount_server[i] = 0;

									if(mblnLogCmdShow)
									{
										LogCollect.d("CSTBNetService", "GSTATE:server" + i + " duty time out");
									}
								}

								// The slot is cleared: no login, every count zero, both queues
								// emptied, and every node leaves server mode.
								mblnIsLogin_server[i] = false;
								mintDutyCount_server[i] = 0;
								mintECHODutyCount_server[i] = 0;
								mintSkipDutyCount_server[i] = 0;
								QueueUtils.CSTBTool.clearQueue(mRecvQ_server[i]);
								QueueUtils.CSTBTool.clearQueue(mSendQ_server[i]);

								boolean isSendErrorMsg = false;
								int intNodeSize = getNodeListSize();
								for(int i2 = 0; i2 < intNodeSize; i2++)
								{
									CSTBNetServiceMember serverNode = getTargetNode(i2);
									if(serverNode == null) { continue; }

									// The client is told of the time-out with its server target's
									// node, or with an empty info when its target kind is server
									// but no node matched.
									if(mTargetNodeKindType == 2 && mTargetNode != null && mTargetNode.mac == serverNode.getBoxMac())
									{
										LogCollect.e("CSTBNetService", "E_TIMEOUT:gState connect");
										sendErrorMessageToClient(3, 2, serverNode.getInfoClone());
										isSendErrorMsg = true;
									}

									if(serverNode.getIsServer())
									{
										serverNode.setIsServerAuth(false);
										serverNode.setIsServer(false);
									}
								}

								if(mTargetNodeKindType == 2 && !isSendErrorMsg)
								{
									CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
									LogCollect.e("CSTBNetService", "E_TIMEOUT:gState connect2");
									sendErrorMessageToClient(3, 2, nullNodeData);
								}
							}
							break;
						}

						// Tick 1 starts the external search thread unless it is still running or
						// the network is the setup access point.
						if(mintThreadCount_global == 1)
						{
							if(mintGlobalConnectType != 0 && mintGlobalConnectType != 1)
							{
								updateExternalNodeList();
							}
						}
						else if((mintThreadCount_global & 0x10) == 16)
						{
							// This block runs when bit 4 of the count is set, on ticks 16 to 31,
							// 48 to 63 and so on. Without a client target it refreshes the widget
							// at most every 30 s, then clears failing slots as at the limit.
							if(mTargetNode == null)
							{
								long timer_now = System.currentTimeMillis();
								if((timer_now - mtimer_widget_update) > 30000)
								{
									mtimer_widget_update = timer_now;
									sendWidgetRollerShutterUpdate();
									LogCollect.d("CSTBNetService", "Send RS Widget Update");
								}
							}

							for(int i = 0; i < mintServerNoNum; i++)
							{
								if(!mblnIsError_server[i] && !blnIsDutyTimeout[i])
								{
									continue;
								}

								if(!mblnIsError_server[i] && blnIsDutyTimeout[i])
								{
									tryResetServerSocket(0, i);
									mintECHODutyCount_server[i] = 0;

									if(mblnLogCmdShow)
									{
										LogCollect.d("CSTBNetService", "GSTATE:server" + i + " duty time out");
									}
								}

								mblnIsLogin_server[i] = false;
								mintDutyCount_server[i] = 0;
								mintECHODutyCount_server[i] = 0;
								mintSkipDutyCount_server[i] = 0;
								QueueUtils.CSTBTool.clearQueue(mRecvQ_server[i]);
								QueueUtils.CSTBTool.clearQueue(mSendQ_server[i]);

								boolean isSendErrorMsg = false;
								int intNodeSize = getNodeListSize();
								for(int i2 = 0; i2 < intNodeSize; i2++)
								{
									CSTBNetServiceMember serverNode = getTargetNode(i2);
									if(serverNode == null) { continue; }

									if(mTargetNodeKindType == 2 && mTargetNode != null && mTargetNode.mac == serverNode.getBoxMac())
									{
										LogCollect.e("CSTBNetService", "E_TIMEOUT:gState connect3");
										sendErrorMessageToClient(3, 2, serverNode.getInfoClone());
										isSendErrorMsg = true;
									}

									if(serverNode.getIsServer())
									{
										serverNode.setIsServerAuth(false);
										serverNode.setIsServer(false);
									}
								}

								if(mTargetNodeKindType == 2 && mTargetNode != null && !isSendErrorMsg)
								{
									CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
									LogCollect.e("CSTBNetService", "E_TIMEOUT:gState connect4");
									sendErrorMessageToClient(3, 2, nullNodeData);
								}
							}
						}

						// Every 100 ticks the heartbeat is renewed and each connected slot gets an
						// echo; more than 4 unanswered echoes resets the slot instead.
						if(mintThreadCount_global % 100 == 0)
						{
							timer_lastinit_state_global = System.currentTimeMillis();

							for(int i = 0; i < mintServerNoNum; i++)
							{
								boolean isNeedEcho = true;

								try
								{
									if(mSocket_server[i] == null || mSocket_server[i].isClosed() || !mSocket_server[i].isConnected())
									{
										mintECHODutyCount_server[i] = 0;
										isNeedEcho = false;
									}
								} catch(NullPointerException e)
								{
									e.printStackTrace();
									mintECHODutyCount_server[i] = 0;
									isNeedEcho = false;
								}

								if(mintECHODutyCount_server[i] > 4)
								{
									tryResetServerSocket(0, i);
									isNeedEcho = false;
									mintECHODutyCount_server[i] = 0;

									if(mblnLogCmdShow)
									{
										LogCollect.d("CSTBNetService", "GSTATE:server" + i + " echo time out");
									}
								}

								if(isNeedEcho)
								{
									CSTBCore icmd = new CSTBCore();
									icmd.command_type = 4;
									icmd.data_size = 0;

									if(sendDataToTranferBuf(2, icmd.toByteArray(), i))
									{
										mintECHODutyCount_server[i]++;

										if(mblnLogCmdShow)
										{
											LogCollect.d("CSTBNetService", "(Server" + i + ")" + " server ECHO1");
										}
									}
								}
							}
						}

						// at each quarter of the limit run the near detection again
						if(mintThreadCount_global == limitCount_half1
								|| mintThreadCount_global == limitCount_half2
								|| mintThreadCount_global == limitCount_half3)
						{
							// State 9 runs the near check without zeroing the count, so the
							// connected state resumes after it at the same tick.
							mintState_global = 9;
						}
					}
					break;

					case 12: //確保重Connect跟EXIT都是乾淨狀態
					{
						// 500 ticks, at least 25 s, before the forced node check.
						int limitCount = 500;

						if(mintThreadCount_global < 0)
						{
							mintThreadCount_global = 0;
						}
						else if(mintThreadCount_global < Integer.MAX_VALUE)
						{
							mintThreadCount_global++;
						}

						// The first tick takes every node out of local and server mode; external
						// mode is left as it is.
						if(mintThreadCount_global == 1)
						{
							timer_lastinit_state_global = System.currentTimeMillis();

							int nodeSize = getNodeListSize();
							if(nodeSize > 0)
							{
								for(int i = 0; i < nodeSize; i++)
								{
									CSTBNetServiceMember thisNode = getTargetNode(i);
									if(thisNode == null) { continue; }

									thisNode.setIsLocal(false);
									thisNode.setIsLocalAuth(false);
									thisNode.setIsLocalSetup(false);
									thisNode.setIsServer(false);
									thisNode.setIsServerAuth(false);
								}
							}
						}
						else if(mintThreadCount_global > limitCount)
						{
							timer_lastinit_state_global = System.currentTimeMillis();

							if(mblnLogCmdShow)
							{
								LogCollect.d("CSTBNetService", "GSTATE:Error->NodeCheck s:" + mintThreadCount_global);
							}

							mintThreadCount_global = 0;

							// 強制進入清空節點狀態
							int nodeSize = getNodeListSize();
							if(nodeSize > 0)
							{
								for(int i = 0; i < nodeSize; i++)
								{
									CSTBNetServiceMember thisNode = getTargetNode(i);
									if(thisNode == null) { continue; }

									thisNode.setIsLocal(false);
									thisNode.setIsLocalAuth(false);
									thisNode.setIsLocalSetup(false);
									thisNode.setIsServer(false);
									thisNode.setIsServerAuth(false);
								}
							}

							intCheckNodeCount_st = 65535;
							mintState_global = 13;
						}
					}
					break;

					case 13: // back to INIT; every few passes remove nodes that are offline everywhere
					{
						timer_lastinit_state_global = System.currentTimeMillis();
						// Every pass returns to INIT, but nodes are removed only when the count
						// has reached 5. Example: from 0 the count reaches 5 after five passes and
						// the sixth pass removes; 65535 removes on the next pass.
						mintState_global = 0;

						if(mblnLogCmdShow)
						{
							LogCollect.d("CSTBNetService", "GSATAE_INIT:NodeCheckState st=" + intCheckNodeCount_st);
						}

						//0-5次
						if(intCheckNodeCount_st < 5)
						{
							intCheckNodeCount_st++;
							break;
						}

						intCheckNodeCount_st = 0;

						// 移除節點
						int intNodeSize = getNodeListSize();
						if(intNodeSize > 0)
						{
							ArrayList<Integer> lstRm = new ArrayList<>();
							int i;

							for(i = intNodeSize - 1; i >= 0; i--)
							{
								CSTBNetServiceMember emptyNode = getTargetNode(i);

								// A node is kept while any mode is on; a node in no mode has its
								// sockets closed and is removed.
								if(emptyNode == null
										|| emptyNode.getIsLocal()
										|| emptyNode.getIsLocalSetup()
										|| emptyNode.getIsServer()
										|| emptyNode.getIsExternal())
								{
									continue;
								}

								//此NODE需刪除
								if(emptyNode.localSocket != null && !emptyNode.localSocket.isClosed())
								{
									try
									{
										emptyNode.localSocket.close();
									} catch(IOException e)
									{
										e.printStackTrace();
									} catch(NullPointerException e)
									{
										e.printStackTrace();
									}
								}
								emptyNode.localSocket = null;

								if(emptyNode.externalSocket != null && !emptyNode.externalSocket.isClosed())
								{
									try
									{
										emptyNode.externalSocket.close();
									} catch(IOException e)
									{
										e.printStackTrace();
									} catch(NullPointerException e)
									{
										e.printStackTrace();
									}
								}
								emptyNode.externalSocket = null;

								lstRm.add(i);
							}

							if(lstRm.size() > 0)
							{
								mLockNode.writeLock().lock();
								for(int rm_idx : lstRm)
								{
									try
									{
										// As in INIT, the collected ints are indexes, removed from
										// the highest down.
										mlstNode.remove(rm_idx);
									} catch(IndexOutOfBoundsException e)
									{
										e.printStackTrace();
									} catch(NullPointerException e)
									{
										e.printStackTrace();
									}
								}
								mLockNode.writeLock().unlock();
							}
						}

					}
					break;
				}

				if(mblnThreadStop) { break; }

				/*--- thread processNode management ---*/

				if(blnRun_state_server)
				{
					// A thread is restarted whenever it has died while its flag holds, so a worker
					// that ended by itself comes back on the next tick.
					if(mThread_state_server == null || !mThread_state_server.isAlive()) //開啟
					{
						try
						{
							mThread_state_server = new Thread(mRunnable_state_server, "Thread_state_server");
							mThread_state_server.start();
						} catch(IllegalThreadStateException e)
						{
						}
					}
				}
				else
				{
					// Interrupt is the stop signal here; each worker polls the interrupt flag in
					// its loop condition and after its sleep.
					if(mThread_state_server != null && mThread_state_server.isAlive()) //關閉
					{
						mThread_state_server.interrupt();
					}
				}

				// Local threads also need mblnWorkingPhase_local, external threads
				// mblnWorkingPhase_external.
				if(mblnWorkingPhase_local && blnRun_state_local)
				{
					if(mThread_state_local == null || !mThread_state_local.isAlive()) //開啟
					{
						try
						{
							mThread_state_local = new Thread(mRunnable_state_local, "Thread_state_local");
							mThread_state_local.start();
						} catch(IllegalThreadStateException e)
						{
						}
					}
				}
				else
				{
					if(mThread_state_local != null && mThread_state_local.isAlive()) //關閉
					{
						mThread_state_local.interrupt();
					}
				}

				if(mblnWorkingPhase_external && blnRun_state_external)
				{
					if(mThread_state_external == null || !mThread_state_external.isAlive()) //開啟
					{
						try
						{
							mThread_state_external = new Thread(mRunnable_state_external, "Thread_state_external");
							mThread_state_external.start();
						} catch(IllegalThreadStateException e)
						{
						}
					}
				}
				else
				{
					if(mThread_state_external != null && mThread_state_external.isAlive()) //關閉
					{
						mThread_state_external.interrupt();
					}
				}

				if(mblnWorkingPhase_local && blnRun_proc_udp)
				{
					if(mThread_proc_udp == null || !mThread_proc_udp.isAlive()) //開啟
					{
						try
						{
							mThread_proc_udp = new Thread(mRunnable_proc_udp, "Thread_proc_udp");
							mThread_proc_udp.start();
						} catch(IllegalThreadStateException e)
						{
						}
					}
				}
				else
				{
					if(mThread_proc_udp != null && mThread_proc_udp.isAlive()) //關閉
					{
						mThread_proc_udp.interrupt();
					}
				}

				if(blnRun_proc_server)
				{
					if(mThread_proc_server == null || !mThread_proc_server.isAlive()) //開啟
					{
						try
						{
							mThread_proc_server = new Thread(mRunnable_proc_server, "Thread_proc_server");
							mThread_proc_server.start();
						} catch(IllegalThreadStateException e)
						{
						}
					}
				}
				else
				{
					if(mThread_proc_server != null && mThread_proc_server.isAlive()) //關閉
					{
						mThread_proc_server.interrupt();
					}
				}

				if(mblnWorkingPhase_local && blnRun_proc_local)
				{
					if(mThread_proc_local == null || !mThread_proc_local.isAlive()) //開啟
					{
						try
						{
							mThread_proc_local = new Thread(mRunnable_proc_local, "Thread_proc_local");
							mThread_proc_local.start();
						} catch(IllegalThreadStateException e)
						{
						}
					}
				}
				else
				{
					if(mThread_proc_local != null && mThread_proc_local.isAlive()) //關閉
					{
						mThread_proc_local.interrupt();
					}
				}

				if(mblnWorkingPhase_external && blnRun_proc_external)
				{
					if(mThread_proc_external == null || !mThread_proc_external.isAlive()) //開啟
					{
						try
						{
							mThread_proc_external = new Thread(mRunnable_proc_external, "Thread_proc_external");
							mThread_proc_external.start();
						} catch(IllegalThreadStateException e)
						{
						}
					}
				}
				else
				{
					if(mThread_proc_external != null && mThread_proc_external.isAlive()) //關閉
					{
						mThread_proc_external.interrupt();
					}
				}

				if(mblnWorkingPhase_local && blnRun_UDPSearch)
				{
					if(mThread_UDPSearch == null || !mThread_UDPSearch.isAlive()) //開啟
					{
						try
						{
							mThread_UDPSearch = new Thread(mRunnable_UDPSearch, "Thread_UDPSearch");
							mThread_UDPSearch.start();
						} catch(IllegalThreadStateException e)
						{
						}
					}
				}
				else
				{
					if(mThread_UDPSearch != null && mThread_UDPSearch.isAlive()) //關閉
					{
						mThread_UDPSearch.interrupt();
					}
				}

				if(mblnWorkingPhase_local && blnRun_UDPSend)
				{
					if(mThread_UDPSend == null || !mThread_UDPSend.isAlive()) //開啟
					{
						try
						{
							mThread_UDPSend = new Thread(mRunnable_UDPSend, "Thread_UDPSend");
							mThread_UDPSend.start();
						} catch(IllegalThreadStateException e)
						{
						}
					}
				}
				else
				{
					if(mThread_UDPSend != null && mThread_UDPSend.isAlive()) //關閉
					{
						mThread_UDPSend.interrupt();
					}
				}

				if(mblnWorkingPhase_local && blnRun_UDPRecv)
				{
					if(mThread_UDPRecv == null || !mThread_UDPRecv.isAlive()) //開啟
					{
						try
						{
							mThread_UDPRecv = new Thread(mRunnable_UDPRecv, "Thread_UDPRecv");
							mThread_UDPRecv.start();
						} catch(IllegalThreadStateException e)
						{
						}
					}
				}
				else
				{
					if(mThread_UDPRecv != null && mThread_UDPRecv.isAlive()) //關閉
					{
						mThread_UDPRecv.interrupt();
					}
				}

				if(blnRun_TCPProc_server)
				{
					if(mThread_TCPProc_server == null || !mThread_TCPProc_server.isAlive()) //開啟
					{
						try
						{
							mThread_TCPProc_server = new Thread(mRunnable_TCPClientProc_server, "Thread_TCPProc_server");
							mThread_TCPProc_server.start();
						} catch(IllegalThreadStateException e)
						{
						}
					}
				}
				else
				{
					if(mThread_TCPProc_server != null && mThread_TCPProc_server.isAlive()) //關閉
					{
						mThread_TCPProc_server.interrupt();
					}
				}

				if(mblnWorkingPhase_local && blnRun_TCPClientProc)
				{
					if(mThread_TCPClientProc == null || !mThread_TCPClientProc.isAlive()) //開啟
					{
						try
						{
							mThread_TCPClientProc = new Thread(mRunnable_TCPClientProc_local, "Thread_TCPClientProc");
							mThread_TCPClientProc.start();
						} catch(IllegalThreadStateException e)
						{
						}
					}
				}
				else
				{
					if(mThread_TCPClientProc != null && mThread_TCPClientProc.isAlive()) //關閉
					{
						mThread_TCPClientProc.interrupt();
					}
				}

				if(mblnWorkingPhase_external && blnRun_TCPExternalProc)
				{
					if(mThread_TCPExternalProc == null || !mThread_TCPExternalProc.isAlive()) //開啟
					{
						try
						{
							mThread_TCPExternalProc = new Thread(mRunnable_TCPExternalProc, "Thread_TCPExternalProc");
							mThread_TCPExternalProc.start();
						} catch(IllegalThreadStateException e)
						{
						}
					}
				}
				else
				{
					if(mThread_TCPExternalProc != null && mThread_TCPExternalProc.isAlive()) //關閉
					{
						mThread_TCPExternalProc.interrupt();
					}
				}
			}
		}
	};
	/**
	 * Round-robin position of the server state thread in mlstNode.
	 */
	private int intServerNo_st = 0;
	
	/**
	 * Server state thread: every 200 ms advances one node in server mode through states 0 to 5,
	 * which send connect-to, the SSID request and the device request, then count visits until the
	 * sequence restarts.
	 */
	Runnable mRunnable_state_server = new Runnable() 
	{
        public void run() 
        {
        	//
        	// Service Loop
        	//    
        	while (!Thread.interrupted())
        	{			
        		//
        		// Loop Exit Check
        		//   
    			if (mblnThreadStop) break;	
    			
        		//
        		// Service Duty
        		//
    			try 
    			{
				    Thread.sleep(200);	    
				}
    			catch (InterruptedException e) {}
    			
    			//--- 離開迴道 ---
    			if (mblnThreadStop) break;	
    			if (Thread.interrupted()) break;
    			
    			CSTBNetServiceMember client = null;
    			int intNodeSize = getNodeListSize();
	        	if (intNodeSize <= 0) continue;
    			intServerNo_st++;
    			// One node per pass; a node not in server mode is skipped for this turn.
    			if ( intServerNo_st >= intNodeSize ) intServerNo_st = 0 ;
    			client = getTargetNode(intServerNo_st);
    			
    			//
    			//--- Server連線中,進行管理 ---
    			//	
	        	if (client!=null && client.getIsServer())
	        	{
			        switch (client.intState_server) 
			        {
			            case 0: 
			            	client.intStateCount_server = 0;
			            	//--------- Auto-Connect ---------			            	
			            	switch (mintGlobalConnectType)
			            	{
			            		case 2:
			            		case 3:
					            	client.intState_server = 1;							            	
			            			break;		            			
			            		default:
			            			// Any type other than 2 or 3 ends this thread; the global loop
			            			// starts it again while its flag holds.
			            			return;
			            	}		            	
			                break;
			            case 1:
				            // The state moves before the send, so a failed send is not repeated
				            // until the next round.
				            client.intState_server = 2;
				            //--------- Special Setting ---------
					        if ( mTargetNodeKindType==2 && mTargetNode!=null)
					        {
					        	// Only the client's server target is linked, and only until the
					        	// server confirms it.
					        	if ( mTargetNode.mac==client.getBoxMac() )
					        	{
					        		if (!client.getIsServerAuth())
						        	{
						        		CSTBCore icmd = new CSTBCore();
								        icmd.command_type = 122;
								        icmd.data_size = 8;
										// The mac goes low byte first. Example: mac 0x0102 gives
										// data[0]=0x02, data[1]=0x01 and zeros after.
										long thisMac = client.getBoxMac(); 
										icmd.data[0] =  (byte)((thisMac) & 0xFF);
										icmd.data[1] =  (byte)((thisMac>>8) & 0xFF);
										icmd.data[2] =  (byte)((thisMac>>16) & 0xFF);
										icmd.data[3] =  (byte)((thisMac>>24) & 0xFF);
										icmd.data[4] =  (byte)((thisMac>>32) & 0xFF);
										icmd.data[5] =  (byte)((thisMac>>40) & 0xFF);
										icmd.data[6] =  (byte)((thisMac>>48) & 0xFF);
										icmd.data[7] =  (byte)((thisMac>>56) & 0xFF);
								        if (sendDataToTranferBuf(2, icmd.toByteArray(),client.getServerSrcNo())==true)
								        {
								        	if (mblnLogCmdShow)
								        	{
								        		LogCollect.d("CSTBNetService", "(Server"+(int)client.getServerSrcNo()+")Connect-To:" + thisMac);
								        	}
								        }	
						        	}
					        	}
					        }
			            	break;
			            case 2:
				            client.intState_server = 3;
				            // The box SSID is asked once the node is authenticated and while its
				            // SSID is still empty; BOXSETTINGBACK stores the answer.
				            if (client.getIsServerAuth() && client.getBoxSSID().equals("")==true)
				            {
				            	CSTBCore icmd = new CSTBCore();
						         	icmd.command_type = 19;
						        icmd.data[0] = 0x10;
						        icmd.data_size = 1;				            						        
						        if (sendDataToTranferBuf(2, icmd.toByteArray(),client.getServerSrcNo())==true)
						        {
						        	if (mblnLogCmdShow)
						        	{
						        		LogCollect.d("CSTBNetService", "(Server"+(int)client.getServerSrcNo()+")Get-Box-Set-SSID");
						        	}
						        }		                	
				            }
			            	break;
			            case 3:
				            client.intState_server = 4;
							//--------- Init-Local-Config ---------
			            	boolean blnAutoConn = mClientLocal.getServerConfig(1);
			            	// With server config 1 off, each box's devices are asked here: on the
			            	// first visit, then on every eighth return to this state.
			            	if (blnAutoConn==false )
			            	{
			            		if (client.intGetDeviceCount_server==0)
			            		{
			            			client.intGetDeviceCount_server += 1;
					        		CSTBCore icmd = new CSTBCore();
							        icmd.command_type = 27;
							        CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
					        		idev.box_mac = client.getBoxMac();
					        		idev.kit_mac = 0;
					        		idev.device_type = 0;
					        		idev.device_id = 0;					        		
							        icmd.data = idev.PkgToByte256();
							        icmd.data_size = 19;				            						        
							        if (sendDataToTranferBuf(2, icmd.toByteArray(),client.getServerSrcNo())==true)
							        {
							        	if (mblnLogCmdShow)
							        	{
							        		LogCollect.d("CSTBNetService", "(Server"+(int)client.getServerSrcNo()+") Get Device-Setting(in box)");
							        	}
							        }	
							        // continue skips the rest of the pass; the state is already 4.
							        continue;
			            		}
			            		else
			            		{
			            			int countLimit = 8;
			            			client.intGetDeviceCount_server += 1;
			            			if (client.intGetDeviceCount_server>=countLimit) client.intGetDeviceCount_server=0;
			            		}
			            	}						            	
			            	break;
			            case 4:
			            case 5:
			            	// Visits counted before the sequence restarts: 120 with a client
			            	// target, otherwise 150 on type 1 or 2 and 600 on other types.
			            	int limitCount = 120;
			            	if (mTargetNode==null)
			            	{
			            		if (mintGlobalConnectType==2 ||
			            			mintGlobalConnectType==1)
			            		{
			            			limitCount = 15*10;
			            		}
			            		else
			            		{
			            			limitCount = 60*10;
			            		}
			            	}
			            	//--- Echo-Counter ---
			            	if (client.intStateCount_server<0) client.intStateCount_server= 0;
			            	else if (client.intStateCount_server<Integer.MAX_VALUE) client.intStateCount_server+=1;
			            	if (client.intStateCount_server>limitCount)
			            	{
			            		client.intStateCount_server= 0;
			            		client.intState_server = 0;
			            	}
			            	break;
				    } 

	        	}
    		}    		
        }
	};
	
	/**
	 * Local state thread: every 60 ms walks every node in local mode through login (1), date and
	 * time (2), SSID request (3) and device request (4), then a counting state (5) that echoes and
	 * restarts the sequence.
	 */
	Runnable mRunnable_state_local = new Runnable() 
	{
        public void run() 
        {
        	//
        	// Service Loop
        	//    
        	while (!Thread.interrupted())
        	{			
        		//
        		// Loop Exit Check
        		//   
    			if (mblnThreadStop) break;	
    			
        		//
        		// Service Duty
        		//
    			try 
    			{
				    Thread.sleep(60);	    
				}
    			catch (InterruptedException e) {}
    			
    			//--- 離開迴道 ---
    			if (mblnThreadStop) break;	
    			if (Thread.interrupted()) break;
    			
	        	CSTBNetServiceMember client = null;
	        	int intNodeSize = getNodeListSize();
	        	if (intNodeSize <= 0) continue;	        	
    			for (int intNo_st=0;intNo_st<intNodeSize;intNo_st++ )
	        	{
        			client = getTargetNode(intNo_st);
        			if (client!=null)
        			{
        				if ( client.getIsLocal() )
        				{
					        switch (client.intState_local) 
					        {
					            case 0: 
					            	//--------- Auto-Connect ---------
					            	client.intStateCount_local = 0;
					            	switch (mintGlobalConnectType)
					            	{
					            		case 1:
						            		// On the setup access point a node skips login and
						            		// setup and goes straight to counting.
						            		client.intState_local = 5;
						            		break;
					            		case 2:
					            		case 3:
							            	client.intState_local = 1;							            	
					            			break;
					            		default:
					            			// Any other type ends this thread.
					            			return;
					            	}
						            break;
					            case 1:
					            	if (client.getIsLocalSetup()==true) 
					            	{
						            	client.intState_local = 5;
						            	break;
					            	}
						            // The state moves before the send, so a failed login waits for
						            // the next round.
						            client.intState_local = 2;
						            String strUserPhone = mstrPhone_user;
						            if (!strUserPhone.equals("") )
						            {
						            	String strClientPhone = "";
							            if (mintLoginMode==1 || 
							            	mintLoginMode==3)
							            {
							            	strClientPhone = mstrPhone_client;
							            	// An empty client phone in modes 1 and 3 sends no
							            	// login; the state has already moved to 2.
							            	if (strClientPhone.equals("")==true) break;
							            }
								        CSTBCore icmd = new CSTBCore();
								        icmd.interface_type = 4;
								        icmd.command_type = 15;
								        CSTBCore.LoginNumber idev = new CSTBCore.LoginNumber();
						        		if (mintLoginMode==1 || 
								            mintLoginMode==3)
						        		{
						        			// To a box the login name is the client phone in modes
						        			// 1 and 3 and the user phone otherwise, always as
						        			// command 15.
						        			idev.user_name = Arrays.copyOf(strClientPhone.getBytes(), 20);
						        		}
						        		else
						        		{
						        			idev.user_name = Arrays.copyOf(strUserPhone.getBytes(), 20);
						        		}
								        idev.identify_id = mlngIdentifyId;
								        // The node's local right serial goes in as the login
								        // serial.
								        idev.serial_no = client.mbDeviceRightSerialNo_local;
								        icmd.data = idev.PkgToByte256();
								        icmd.data_size = 29;				            						        
								        if (sendDataToTranferBuf(client,1, icmd.toByteArray())==true)
								        {
								        	if (mblnLogCmdShow)
								        	{
								        		LogCollect.d("CSTBNetService", "(Local)("+client.mintThreadSerialNo+")UA_Login-Account");
								        	}
								        }	
						            }
							        break;
					            case 2:
							        Time systime = new Time();
							        if (systime!=null)
							        {
							        	systime.setToNow();
								        CSTBCore icmd = new CSTBCore();
								        icmd.command_type = 84;
								        CSTBCore.DeviceDateTime icmd3 = new CSTBCore.DeviceDateTime();
								        icmd3.year = (short)systime.year;
								        // Time.month counts from 0, so 1 is added; the year is
								        // sent as a short.
								        icmd3.month = (byte)(systime.month+1);
								        icmd3.day = (byte)systime.monthDay;
								        icmd3.hour = (byte)systime.hour;
								        icmd3.min = (byte)systime.minute;
								        icmd3.sec = (byte)systime.second;
								        icmd.data = icmd3.PkgToByte256();
								        icmd.data_size = 7;				            						        
								        if (sendDataToTranferBuf(client,1, icmd.toByteArray())==true)
								        {
								        	if (mblnLogCmdShow)
								        	{
								        		LogCollect.d("CSTBNetService", "(Local)("+client.mintThreadSerialNo+")Set-Datetime");
								        	}
								        }		
							        }			            		
						            if (client.getIsLocalSetup() == true)
						            {
						            	client.intState_local = 5;
						            }
						            else
						            {
						            	// Only an authenticated non-setup node goes on to the SSID
						            	// and device steps; the rest go to counting.
						            	if ( !client.getIsLocalAuth() ) client.intState_local = 5;
						            	else client.intState_local = 3;
						            }
						            break;
					            case 3:
						            client.intState_local = 4;
							        if (client.getIsLocalSetup() == false)
							        {
							        	// The SSID is asked only on the first round, while the
							        	// device count is 0.
							        	if (client.intGetDeviceCount_local == 0)
							        	{							        		
								        	CSTBCore icmd = new CSTBCore();
								        	icmd.command_type = 19;
									        icmd.data[0] = 0x10;
									        icmd.data_size = 1;				            						        
								        	if (sendDataToTranferBuf(client,1, icmd.toByteArray())==true)
									        {
									        	if (mblnLogCmdShow)
									        	{
									        		LogCollect.d("CSTBNetService", "(Local)("+client.mintThreadSerialNo+")Get-Box-Set-SSID");
									        	}
									        }
							        	}
					        	        
					        		}
						            break;
					            case 4:
				            		//--------- Init-Local-Config ---------
					            	client.intState_local = 5;
							        if (client.getIsLocalSetup() == false)
							        {
							        	// With devices listed the count goes 1, 2, then 0 without
							        	// asking, so a request goes out every third round; with an
							        	// empty list the count runs 0 to 4 and every round asks.
							        	if (client.intGetDeviceCount_local != 0 && client.getLocalDeviceList().size()>0)
							        	{
							        		client.intGetDeviceCount_local += 1;
					            			if (client.intGetDeviceCount_local>=3) client.intGetDeviceCount_local=0;
					            			break;
							        	}
							        	else
							        	{
							        		if (client.intGetDeviceCount_local>=4) 
							        		{
							        			client.intGetDeviceCount_local = 0;
							        		}
							        		else client.intGetDeviceCount_local+=1;
							        	}
						        		CSTBCore icmd = new CSTBCore();
								        icmd.command_type = 27;
								        CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
						        		idev.box_mac = client.getBoxMac();
						        		idev.kit_mac = 0;
						        		idev.device_type = 0;
						        		idev.device_id = 0;					        		
								        icmd.data = idev.PkgToByte256();
								        icmd.data_size = 19;				            						        
								        if (sendDataToTranferBuf(client,1, icmd.toByteArray())==true)
								        {
								        	if (mblnLogCmdShow)
								        	{
								        		LogCollect.d("CSTBNetService", "(Local)("+client.mintThreadSerialNo+")Get-Device-Setting");
								        	}
								        }
							        }			            		
				            		
						            break;
					            case 5:
					            case 6:
					            	int limitCount = 120;
					            	// State 6 counts to 70 instead of 120.
					            	if (client.intState_local == 6) limitCount = 70;
					            	
					            	//--- Echo-Counter ---
					            	if (client.intStateCount_local<0) client.intStateCount_local= 0;
					            	else if (client.intStateCount_local<Integer.MAX_VALUE) client.intStateCount_local+=1;		
					            	
					            	//--- 2秒一次ECHO ---
					            	if (mintGlobalConnectType != 1)
					            	{
						            	// At 60 ms a tick, 40 ticks is about 2.4 s plus the work;
						            	// the setup access point gets no echoes.
						            	if (client.intStateCount_local%40==0)
						            	{
							            	CSTBCore icmd = new CSTBCore();
									        icmd.command_type = 4;
									        icmd.data_size = 0;
											if (sendDataToTranferBuf(client,1, icmd.toByteArray())==true)
											{
												if (mblnLogCmdShow)
								        		{
								        			LogCollect.d("CSTBNetService", "(Local)("+client.mintThreadSerialNo+")ECHO");
								        		}
								        	}
						            	}
					            	}
					            	
					            	//--- Client-Duty:連線時間定時斡旋,控制連線是否存在取消 --
					            	if (client.intStateCount_local==1)
					            	{	
					            		// The socket duty check runs once per round, at count 1:
					            		// more than 15 connects without an echo answer drop the
					            		// node from local mode and tell a client whose target it
					            		// is.
					            		if (client.intDutyCount_socket > 15)
					            		{
					            			if (mTargetNode!=null)
					            			{
						            			if (mTargetNode.mac==client.getBoxMac())
						            			{
						            				LogCollect.e("CSTBNetService", "E_TIMEOUT:lState connect");
						            				//--------------------------------------------------------
						    						//--- 對client發出command(error)
						            				//--------------------------------------------------------
						            				sendErrorMessageToClient(3,1,client.getInfoClone());
						            			}
					            			}
				            				client.intDutyCount_socket = 0;
				            				client.intDutyCount_cmd = 0;
				            				client.intSkipDutyCount_cmd = 0;
				            				QueueUtils.CSTBTool.clearQueue(client.localRecvQ);
					    					QueueUtils.CSTBTool.clearQueue(client.localSendQ);
				            				client.setIsLocal(false);
				            				client.setIsLocalAuth(false);
				            				client.setIsLocalSetup(false);
					            		}
					            		break;
					            	}
					            	
					            	//--------- Auto-Updata ---------
					            	if (client.intStateCount_local>limitCount)
					            	{
						            	// At the end of a round a last echo goes out and the node
						            	// restarts at state 0, logging in again.
						            	if (mintGlobalConnectType!=1)
						            	{
							            	CSTBCore icmd = new CSTBCore();
									        icmd.command_type = 4;
									        icmd.data_size = 0;
											if (sendDataToTranferBuf(client,1, icmd.toByteArray())==true)
									        {
									        	if (mblnLogCmdShow)
							            		{
							            			LogCollect.d("CSTBNetService", "(Local)("+client.mintThreadSerialNo+")ECHO");
							            		}
									        }
						            	}
					            		client.intStateCount_local= 0;
					            		client.intState_local = 0;
					            	}
					            	break;
						    } 
        				}
        			}
        		} 
    		} 
        }
	};	
	
	
	
	
	/** 
	 * 偵測 處理外連 
	 */
	Runnable mRunnable_state_external = new Runnable() {
		// Every 60 ms walks every node in external mode through states 0 to 6 as the local thread
		// does, but skips the login when the node is already authenticated.
		public void run() {
			while (!Thread.interrupted() && !mblnThreadStop) {
				try {
					Thread.sleep(60);
				} catch (InterruptedException e) {
				}
				if (mblnThreadStop || Thread.interrupted()) {
					break;
				}
				int intNodeNum = getNodeListSize();
				if (intNodeNum > 0) {
					int intNoLoop, intNoLoopLen = intNodeNum;
					CSTBNetServiceMember targetNode;
					for (intNoLoop = 0; intNoLoop < intNoLoopLen; intNoLoop++) {
						targetNode = getTargetNode(intNoLoop);
						if (targetNode == null) {
							continue;
						}
						if (targetNode.getIsExternal() == true) {
							switch (targetNode.intState_external) {
							case 0:
								targetNode.intStateCount_external = 0;
								switch (mintGlobalConnectType) {
								case 2:
								case 3:
									targetNode.intState_external = 1;
									break;
								default:
									// 保護機制，如果應該已經連線完成，但卻回到此狀態下，
									// 則行為當作錯誤處理
									return;
								}
								break;
							case 1:
								String strSSID;
								String strPhoneNum;
								CSTBCore icmd;
								CSTBCore.LoginNumber idev;
								// A setup node ends this thread.
								if (targetNode.getIsLocalSetup() == true) {
									return;
								}
								// 若是已經連線外網帳號，則直接略過此步
								if (targetNode.getIsExternalAuth() == true) {
									targetNode.intState_external = 2;
									continue;
								}
								// Without a user phone the state still moves on and nothing is
								// sent.
								targetNode.intState_external = 2;
								strSSID = mstrPhone_user;
								if (strSSID.equals("") == false) {
									strPhoneNum = "";
									if ((mintLoginMode == 1)
											|| (mintLoginMode == 3)) {
										strPhoneNum = mstrPhone_client;
										if (strPhoneNum.equals("") == true)
											break;
									}

									icmd = new CSTBCore();
									icmd.interface_type = 4;
									icmd.command_type = 15;
									idev = new CSTBCore.LoginNumber();
									if ((mintLoginMode == 1)
											|| (mintLoginMode == 3)) {
										idev.user_name = Arrays.copyOf(strPhoneNum.getBytes(), 20);
									} else {
										idev.user_name = Arrays.copyOf(strSSID.getBytes(), 20);
									}
									idev.identify_id = mlngIdentifyId;
									idev.serial_no = targetNode.mbDeviceRightSerialNo_external;
									icmd.data = idev.PkgToByte256();
									icmd.data_size = 29;// dataSize
									if (sendDataToTranferBuf(targetNode, 3, icmd.toByteArray())) {
										if (mblnLogCmdShow == true) {
											LogCollect.d("CSTBNetService", "(External)UA_Login-Account");
										}
									}
								}
								break;
							case 2:
								// 等待登入帳號認證
								targetNode.intState_external = 3;
								if (targetNode.getIsLocalSetup() == true) {
									return;
								}
								break;
							case 3:
								targetNode.intState_external = 4;
								if (targetNode.getIsLocalSetup() == true) {
									return;
								}
								if (targetNode.intGetDeviceCount_external == 0) {
									icmd = new CSTBCore();
									icmd.command_type = 19;
									icmd.data[0] = 16;
									icmd.data_size = 1;// dataSize
									// 要求此台設備的SSID
									if (sendDataToTranferBuf(targetNode, 3, icmd.toByteArray())) {
										if (mblnLogCmdShow == true) {
											LogCollect.d("CSTBNetService", "(External)get-Box-Set-SSID");
										}
									}
								}
								break;
							case 4:
								// 從外網取得Device設定資料
								targetNode.intState_external = 5;
								if (targetNode.getIsLocalSetup() == true) {
									return;
								}
								
								// With devices listed the count goes 2, 3, 4, then 0 without
								// asking, so a request goes out every fifth round; with none every
								// round asks, the count running 0 to 5.
								if (targetNode.intGetDeviceCount_external != 0) {
									if (targetNode.getExternalDeviceList().size() > 0) {
										targetNode.intGetDeviceCount_external++;
										if (targetNode.intGetDeviceCount_external >= 5) {
											targetNode.intGetDeviceCount_external = 0;
										}
										break;
									}
								}
								if (targetNode.intGetDeviceCount_external >= 5) {
									targetNode.intGetDeviceCount_external = 0;
								} else {
									targetNode.intGetDeviceCount_external++;
								}
								
								icmd = new CSTBCore();
								icmd.command_type = 27;
								CSTBCore.KitDeviceIdentify devIdentity = new CSTBCore.KitDeviceIdentify();
								devIdentity.box_mac = targetNode.getBoxMac();
								devIdentity.kit_mac = 0;
								devIdentity.device_type = 0;
								devIdentity.device_id = 0;
								icmd.data = devIdentity.PkgToByte256();
								icmd.data_size = 19;
								// 要求此台設備的目前設定
								if (sendDataToTranferBuf(targetNode, 3, icmd.toByteArray())) {
									if (mblnLogCmdShow == true) {
										LogCollect.d("CSTBNetService", "(External)Get-Device-Setting");
									}
								}
								break;
							case 5:
							case 6:
								// 超過一段時間沒有任何資料進出Node，判定為斷線
								if (mintGlobalConnectType == 1) {
									return;
								}
								
								// Ticks per round: 75 in state 6, 120 with a client target,
								// otherwise 150 on type 1 or 2 and 600 on other types.
								int intCount = 120;
								if (targetNode.intState_external == 6) {
									intCount = 75;
								} else if (mTargetNode == null) {
									if ((mintGlobalConnectType != 2)
											&& (mintGlobalConnectType != 1)) {
										intCount = 600;
									} else {
										intCount = 150;
									}// else
								}

								if (targetNode.intStateCount_external < 0) {
									targetNode.intStateCount_external = 0;
								} else if (targetNode.intStateCount_external < Integer.MAX_VALUE) {
									targetNode.intStateCount_external++;
								}
								
								// 每 40 次送出一次 ECHO
								if (targetNode.intStateCount_external % 40 == 0) {
									icmd = new CSTBCore();
									icmd.command_type = 4;
									icmd.data_size = 0;
									if (sendDataToTranferBuf(targetNode, 3, icmd.toByteArray())) {
										if (mblnLogCmdShow == true) {
											LogCollect.d("CSTBNetService", "(External)ECHO(" + intNoLoop + ")");
										}
									}
								}
								
								// 長時間未收到任何封包訊息，則判定連線有問題
								if (targetNode.intStateCount_external == 1) {
									// More than 15 connects without an echo answer drop the node
									// from external mode and tell a client whose target it is.
									if (targetNode.intDutyCount_socket_ex > 15) {
										if (mTargetNode != null) {
											if (mTargetNode.mac == targetNode.getBoxMac()) {
												LogCollect.e("CSTBNetService", "E_TIMEOUT:eState connect");
												sendErrorMessageToClient(3, 3, targetNode.getInfoClone());
											}
										}
										targetNode.intDutyCount_socket_ex = 0;
										targetNode.intSkipDutyCount_cmd_ex = 0;
										QueueUtils.CSTBTool.clearQueue(targetNode.externalRecvQ);
										QueueUtils.CSTBTool.clearQueue(targetNode.externalSendQ);
										targetNode.setIsExternal(false);
										targetNode.setIsExternalAuth(false);
									}
									break;
								}
								
								if (targetNode.intStateCount_external > intCount) {// 1 ~ intCount
									switch (mintGlobalConnectType) {
									case 1:
										return;
									default:
										icmd = new CSTBCore();
										icmd.command_type = 4;
										icmd.data_size = 0;
										if (sendDataToTranferBuf(targetNode, 3, icmd.toByteArray())) {
											if (mblnLogCmdShow == true) {
												LogCollect.d("CSTBNetService", "(External)ECHO(" + intNoLoop + ")");
											}
										}
										targetNode.intStateCount_external = 0;
										targetNode.intState_external = 0;
										break;
									}
								}
								break;
							}
						}
					}
				}
			}
		}
	};
	

	/**
	 * 持續接收UDP封包的訊息，封包包含有Box address()
	 */
	Runnable mRunnable_proc_udp = new Runnable() {
		// UDP proc thread: every 50 ms takes at most one packet from mRecvQ_UDP. An announcement
		// (command 2) updates or adds the local node and is passed on to other apps.
		public void run() {
			String strNewIP;
			boolean isExist;
			CSTBNetClient mClient_net;
			long lngThisMac;
			CSTBCore idata;
			CSTBCore.UDPServerIsHere idev;
			Intent intent0;

			int pkgSize = 262;
			int intCheck;
			byte[] baUDP_temp;
			// Room for one packet plus one byte; cleared before each take.
			QueueUtils buffQ = new QueueUtils(pkgSize + 1);
			while (!Thread.interrupted() && !mblnThreadStop) {
				// 迴圈內避免對緩衝器作相關處理，故使用等待與睡眠的方式拖著，可讓CPU較輕鬆。
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				if (mblnThreadStop || Thread.interrupted()) {
					break;
				}
				// Types 0, 1 and 3 end the thread, so only type 2 hears boxes.
				if ((mintGlobalConnectType == 0)
						|| (mintGlobalConnectType == 1)
						|| (mintGlobalConnectType == 3)) {
					break;
				}
				// 只要有資料，就一直刪除到空
				if (!buffQ.isEmpty()) {
					QueueUtils.CSTBTool.clearQueue(buffQ);
				}
				// As the switch handles them, 0 means a whole packet can be moved and 2 means
				// leading data to discard; other values wait for more bytes.
				intCheck = QueueUtils.CSTBTool.checkDataAvailable(mRecvQ_UDP);
				switch (intCheck) {
				case 0:
					QueueUtils.CSTBTool.movePkgData(mRecvQ_UDP, buffQ);
					break;
				case 2:
					QueueUtils.CSTBTool.discardInvalidData(mRecvQ_UDP);
					break;
				default:
					break;
				}
				// Only a whole packet is parsed; anything shorter is cleared on the next pass.
				if (buffQ.size() >= pkgSize) {
					baUDP_temp = new byte[pkgSize];
					QueueUtils.CSTBTool.moveQToByteArray(buffQ, baUDP_temp);
					idata = new CSTBCore(baUDP_temp);
					if (idata.command_type == 2) {
						// 取得MAC及ip，放入nodeList
						idev = new CSTBCore.UDPServerIsHere();
						idev.Byte256ToPkg(idata.data);
						lngThisMac = idev.mac;
						// The ip field holds the sender address that the receive thread wrote in;
						// trim removes its zero padding, since String.trim drops characters up to
						// U+0020.
						strNewIP = new String(idev.ip).trim();

						if (mblnLogCmdShow == true) {
							LogCollect.d("CSTBNetService", "UDP recv SERVERISHERE addr:" + strNewIP);
						}

						updateLocalBoxNode(lngThisMac, strNewIP);

						// The announcement goes first to the packages the client asked for, then
						// to every other receiver of the action except this app and those already
						// sent.
						mClient_net = CSTBNetClient.getInstance();
						if (mClient_net.mstraNeedExternalBroadCastPackageName != null) {
							for (String strPackName : mClient_net.mstraNeedExternalBroadCastPackageName) {
								intent0 = new Intent();
								intent0.setAction("com.box.satrizon.UDPBROADCASTBOX");
								intent0.setPackage(strPackName);
								intent0.putExtra("BOXIP", strNewIP);
								intent0.putExtra("BOXMAC", lngThisMac);
								sendBroadcast(intent0);
							}// for
						}

						// 通知其他註冊此廣播的接收端
						intent0 = new Intent();
						intent0.setAction("com.box.satrizon.UDPBROADCASTBOX");
						intent0.putExtra("BOXIP", strNewIP);
						intent0.putExtra("BOXMAC", lngThisMac);
						PackageManager pm = getPackageManager();
						String strPackName;
						for (ResolveInfo resolveInfo : pm.queryBroadcastReceivers(intent0, 0)) {
							strPackName = resolveInfo.activityInfo.applicationInfo.packageName;
							isExist = false;
							if (strPackName.equals(getApplicationContext().getPackageName()) == true) {
								// 不對自己的應用程式再進行動作
								isExist = true;
							}
							if (isExist == false && mClient_net.mstraNeedExternalBroadCastPackageName != null) {
								// 避免重複
								for (String pack : mClient_net.mstraNeedExternalBroadCastPackageName) {
									if (strPackName.equals(pack) == true) {
										isExist = true;
										break;
									}
								}
							}
							if (isExist == false) {
								// A copy per package, since setPackage changes the intent.
								intent0 = new Intent(intent0);
								intent0.setPackage(strPackName);
								intent0.setAction("com.box.satrizon.UDPBROADCASTBOX");
								sendBroadcast(intent0);
							}
						}// for
					}// if
				}// if
			}
		}
	};
	
	/**
	 * 接收伺服器訊息并对其资料做处理
	 */
	Runnable mRunnable_proc_server = new Runnable() {
		// Server proc thread: visits one slot per pass and drains every whole packet from its
		// receive queue, parsing each and forwarding it to the client as message 8 with KIND 2 and
		// SERVER_NO. Ends on type 0 or 1.
		public void run() {
			long timeSleep = 30;
			int intTargetNo = -1;
			// The sleep is fixed when the thread starts, by the slot count at that time: 10 ms for
			// more than 6 slots, 20 ms for 4 to 6, else 30 ms.
			if (mintServerNoNum > 6) {
				timeSleep = 10;
			} else if (mintServerNoNum > 3) {
				timeSleep = 20;
			}
			int pkgSize = 262;
			int intCheck;
			byte[] baSocketRecv;
			QueueUtils buffQ = new QueueUtils(pkgSize + 1);
			CSTBDeviceInfo devNotify, devNotify2;
			Bundle bdeService;
			Message msg;
			while (!Thread.interrupted() && !mblnThreadStop) {
				// 迴圈內避免對緩衝器作相關處理，故使用等待與睡眠的方式拖著，可讓CPU較輕鬆。
				try {
					Thread.sleep(timeSleep);
				} catch (InterruptedException e) {
				}
				if (mblnThreadStop || Thread.interrupted()) {
					break;
				}
				if ((mintGlobalConnectType == 0)
						|| (mintGlobalConnectType == 1)) {
					break;
				}
				// 資料處理
				if (mintServerNoNum > 0) {
					intTargetNo++;
					// The index starts over at 0 when the slot count has shrunk below it.
					if ((intTargetNo < 0) || (intTargetNo >= mintServerNoNum)) {
						intTargetNo = 0;
					}
					while (!Thread.interrupted() && !mblnThreadStop) {
						// 只要有資料，就一直刪除到空
						if (!buffQ.isEmpty()) {
							QueueUtils.CSTBTool.clearQueue(buffQ);
						}
						intCheck = QueueUtils.CSTBTool.checkDataAvailable(mRecvQ_server[intTargetNo]);
						switch (intCheck) {
						case 0:
							QueueUtils.CSTBTool.movePkgData(mRecvQ_server[intTargetNo], buffQ);
							break;
						case 2:
							QueueUtils.CSTBTool.discardInvalidData(mRecvQ_server[intTargetNo]);
							break;
						default:
							break;
						}
						// Draining stops at the first check that finds no whole packet.
						if (intCheck != 0) {
							break;// while
						}
						if (mblnThreadStop) {
							break;
						}
						if (buffQ.size() < pkgSize) {
							break;
						}
						// 有可用封包後馬上對buffer內的有效封包做處理
						baSocketRecv = new byte[pkgSize];
						QueueUtils.CSTBTool.moveQToByteArray(buffQ, baSocketRecv);

						// Any parsed packet counts as traffic for the 30 s idle check.
						mtimer_lastRecvTime_server[intTargetNo] = System.currentTimeMillis();

						devNotify = new CSTBDeviceInfo((short) 0);
						devNotify2 = new CSTBDeviceInfo((short) 0);
						devNotify.box_mac = 0;
						devNotify.mac = 0;
						devNotify2.box_mac = 0;
						devNotify2.mac = 0;
						// devNotify and devNotify2 start with box and kit mac 0, which procNotify
						// treats as no event.
						boolean isSend = preParserCSTB(baSocketRecv, 2, intTargetNo, null, devNotify, devNotify2);
						procNotify(2, devNotify, devNotify2);
						if (isSend == true) {
							if (mMessenger_Client != null) {
								CSTBNetServiceMember.InfoData nullNode = null;
								// 透過Messenger，將資料直接丟給client
								bdeService = new Bundle();
								bdeService.putInt("KIND", 2);
								bdeService.putInt("SERVER_NO", intTargetNo);
								bdeService.putSerializable("NODE", nullNode);
								bdeService.putByteArray("DATA", baSocketRecv);
								msg = new Message();
								msg.what = 8;
								msg.setData(bdeService);
								try {
									mMessenger_Client.send(msg);
								} catch (RemoteException e) {
									e.printStackTrace();
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
							}
						}
						if (mblnThreadStop) {
							break;
						}
						try {
							// A 50 µs pause between the packets of one drain.
							Thread.sleep(0, 50000);
						} catch (InterruptedException e) {
						}
					}
				}
			}
		}
	};
	
	
	
	/**
	 * Local proc thread: every 20 ms visits one node in local mode and drains its receive queue,
	 * parsing each packet and forwarding it as message 8 with KIND 1. Ends on type 0 or 3.
	 */
	Runnable mRunnable_proc_local = new Runnable() {
		
		@Override
		public void run() {
			QueueUtils buffQ = new QueueUtils(263);
			// 本地頻道
			int intLocalNo_proc = -1;
			while(!Thread.interrupted() && !mblnThreadStop) {
				
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) { }//end try/catch
				
				if(mblnThreadStop || Thread.interrupted()) break;
				if(mintGlobalConnectType == 0) break;
				if(mintGlobalConnectType == 3) {
					break;
				}
			
				int intNodeSize = getNodeListSize();
				
				if(intNodeSize > 0) {
					
					if(++intLocalNo_proc < 0 || intLocalNo_proc >= intNodeSize) { // LOOP
						intLocalNo_proc = 0;
					}//end if
					
					CSTBNetServiceMember targetNode = getTargetNode(intLocalNo_proc);
					
					if(targetNode != null && targetNode.getIsLocal()) {
						/*
						 *  check local queue for data
						 */
						
						while(!Thread.interrupted() && !mblnThreadStop) {
							if(!buffQ.isEmpty()) {
								QueueUtils.CSTBTool.clearQueue(buffQ);
							}//end if
							//allocate data from local
							int intCheck = QueueUtils.CSTBTool.checkDataAvailable(targetNode.localRecvQ);
							switch(intCheck) {
							case 0: //data available
								QueueUtils.CSTBTool.movePkgData(targetNode.localRecvQ, buffQ);
								break;
							case 2:	//data invalid
								 QueueUtils.CSTBTool.discardInvalidData(targetNode.localRecvQ);
								break;
							default:
								break;
							}//end switch
							// 沒有完整資料, 就換下一個吧!
							if(intCheck != 0 || mblnThreadStop || buffQ.size() < 262) {
								break;
							}//end if
							//copy data
							byte[] baData = new byte[262];
							
							QueueUtils.CSTBTool.moveQToByteArray(buffQ, baData);
							
							{ // 對資料進行解析
								{ // 取得一個新的節點資料
									CSTBDeviceInfo devNotify     = new CSTBDeviceInfo((short) 0);
									CSTBDeviceInfo devNotify_old = new CSTBDeviceInfo((short) 0);
									devNotify.box_mac      = 0L;
									devNotify.mac          = 0L;
									devNotify_old.box_mac  = 0L;
									devNotify_old.mac      = 0L;
									boolean isSend = preParserCSTB(baData, 1, 0, targetNode, devNotify, devNotify_old);
									procNotify(1, devNotify, devNotify_old);
									if(isSend) {
										
										// Forwarded only with a client target: on the setup access
										// point any local packet, otherwise only for a mac 0
										// target or the target's own box.
										boolean isTargetClient = false;
										
										if(mTargetNode != null) {
											// 同屬一個頻道
											if(mintGlobalConnectType == 1) {
												// 只要是 local 就可以
												isTargetClient = true;
											}
											else if(  mTargetNode.mac == 0L 
													|| mTargetNode.mac == targetNode.getBoxMac() ) {
												isTargetClient = true;
											}
										}
										
										if(isTargetClient) {
											if(mMessenger_Client != null) {
												Bundle bdeService = new Bundle();
												bdeService.putInt("KIND", 1);
												bdeService.putSerializable("NODE", targetNode.getInfoClone());
												bdeService.putByteArray("DATA", baData);
												Message msg = new Message();
												msg.what = 8;
												msg.setData(bdeService);
												try {
													mMessenger_Client.send(msg);
												} catch (RemoteException e) {
													e.printStackTrace();
												} catch (NullPointerException e2) {
													e2.printStackTrace();
												}//end try/catch
											}//end if
										}//end if
									}//end if
									
								} // end 取得一個新的節點資料

							}
							
							if(mblnThreadStop) break;
							try {
								Thread.sleep(0, 50000);
							} catch (InterruptedException e) { }//end try/catch
						}//end while
					}// end if(target not null and isLocal)
				}//end if
			}//end while
			
		}// end run
		
	};//end Runnable
	
	/**
	 * Round-robin position of the external proc thread.
	 */
	private int intExternalNo_proc = 0;
	
	/**
	 * External proc thread: works as the local one, for nodes in external mode, forwarding with
	 * KIND 3 to a mac 0 target or the target's own box. Ends on type 0 or 1.
	 */
	Runnable mRunnable_proc_external = new Runnable() {


		@Override
		public void run() {
			QueueUtils buffQ = new QueueUtils(263);
			// 外部頻道
			while(!Thread.interrupted() && !mblnThreadStop) {
				
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) { }//end try/catch
				
				if(mblnThreadStop || Thread.interrupted()) break;
				if(mintGlobalConnectType == 0) break;
				if(mintGlobalConnectType == 1) {
					break;
				}
				
				int intNodeSize = getNodeListSize();
				
				if(intNodeSize > 0) {
					
					if(++intExternalNo_proc >= intNodeSize) { // LOOP
						intExternalNo_proc = 0;
					}//end if
					
					CSTBNetServiceMember targetNode = getTargetNode(intExternalNo_proc);
					
					if(targetNode != null && targetNode.getIsExternal()) {
						/*
						 *  check external queue for data
						 */
						
						while(!Thread.interrupted() && !mblnThreadStop) {
							if(!buffQ.isEmpty()) {
								QueueUtils.CSTBTool.clearQueue(buffQ);
							}//end if
							//allocate data from external
							int intCheck = QueueUtils.CSTBTool.checkDataAvailable(targetNode.externalRecvQ);
							switch(intCheck) {
							case 0: //data available
								QueueUtils.CSTBTool.movePkgData(targetNode.externalRecvQ, buffQ);
								break;
							case 2:	//data invalid
								 QueueUtils.CSTBTool.discardInvalidData(targetNode.externalRecvQ);
								break;
							default:
								break;
							}//end switch
							// 沒有完整資料, 就換下一個吧!
							if(intCheck != 0 || mblnThreadStop || buffQ.size() < 262) {
								break;
							}//end if
							//copy data
							byte[] baData = new byte[262];
							
							QueueUtils.CSTBTool.moveQToByteArray(buffQ, baData);
							
							{ // 對資料進行解析
								
								{ // 取得一個新的節點資料
									CSTBDeviceInfo devNotify     = new CSTBDeviceInfo((short) 0);
									CSTBDeviceInfo devNotify_old = new CSTBDeviceInfo((short) 0);
									devNotify.box_mac      = 0L;
									devNotify.mac          = 0L;
									devNotify_old.box_mac  = 0L;
									devNotify_old.mac      = 0L;
									boolean isSend = preParserCSTB(baData, 3, 0, targetNode, devNotify, devNotify_old);
									procNotify(3, devNotify, devNotify_old);
									if(isSend) {
										
										boolean isTargetClient = false;
										
										if(mTargetNode != null) {
											if(  mTargetNode.mac == 0L 
													|| mTargetNode.mac == targetNode.getBoxMac() ) {
												isTargetClient = true;
											}
										}
										
										if(isTargetClient) {
											if(mMessenger_Client != null) {
												Bundle bdeService = new Bundle();
												bdeService.putInt("KIND", 3);
												bdeService.putSerializable("NODE", targetNode.getInfoClone());
												bdeService.putByteArray("DATA", baData);
												Message msg = new Message();
												msg.what = 8;
												msg.setData(bdeService);
												try {
													mMessenger_Client.send(msg);
												} catch (RemoteException e) {
													e.printStackTrace();
												}//end try/catch
											}//end if
										}//end if
									}//end if
									
								}// end 取得一個新的節點資料
								
							}
							
							if(mblnThreadStop) break;
							try {
								Thread.sleep(0, 50000);
							} catch (InterruptedException e) { }//end try/catch
						}//end while
						
					}// end if(target not null and isExternal)
				}//end if
			}//end while
			
		}// end run
		
	};//end Runnable

	/**
	 * UDP search thread: ticks every 65 ms and queues a search broadcast at tick 13 and half way
	 * through the idle limit, sleeping 1 s after each. At each broadcast, local nodes not heard
	 * for 60 s leave local mode.
	 */
	Runnable mRunnable_UDPSearch = new Runnable() {
		
		@Override
		public void run() {
			long lngSleepTime = 65;
			int intIdleLimit_01 = 13;
			// Fixed at thread start: 300 ticks without a client target and 450 with one, giving
			// broadcasts at ticks 13 and 163, or 13 and 238.
			int intIdleLimit = (mTargetNode == null) ? 300 : 450;
			int intIdleLimit_02 = 13 + (intIdleLimit / 2);
			mintThreadCount_UDPSearch = 0;
			while(!Thread.interrupted() && !mblnThreadStop) {
				
				// Without Wi-Fi, and on the setup access point below, the count drops back once it
				// is past 13, so the search starts over when a home network returns.
				if(!CommonUtils.isWifiConnectedNow(getApplicationContext())) {
					// 若沒連網, 且途中已經起來了
					if(mintThreadCount_UDPSearch >= intIdleLimit_01) {
						mintThreadCount_UDPSearch = 0;
					}//end if
					try {
						Thread.sleep(lngSleepTime);
					} catch (InterruptedException e) { }//end try/catch
					continue;
				}//end if
				
				String strSSIDName = CommonUtils.getApName(getApplicationContext());
				
				if(strSSIDName.startsWith("SIOTSetting_")) {
					// 若連進去的是熱點, 且途中已經起來了
					if(mintThreadCount_UDPSearch >= intIdleLimit_01) {
						mintThreadCount_UDPSearch = 0;
					}//end if
					try {
						Thread.sleep(lngSleepTime);
					} catch (InterruptedException e) { }//end try/catch
					continue;
				}//end if
				
				if(mintThreadCount_UDPSearch == intIdleLimit_01 || mintThreadCount_UDPSearch == intIdleLimit_02) {
					/*
					 * 發送 UDP 搜尋同步
					 */
					CSTBCore udpSync = new CSTBCore();
					udpSync.interface_type = 0;
					udpSync.command_type = 0x01;
					// A four-byte search request; toByteArray builds the whole packet for
					// mSendQ_UDP.
					udpSync.data_size = 4;
					udpSync.data[0] = 0x05;
					udpSync.data[1] = (byte)0x00;
					udpSync.data[2] = (byte)0x00;
					udpSync.data[3] = (byte)0x00;
					byte[] baUDP = udpSync.toByteArray();
					
					QueueUtils.CSTBTool.moveByteArrayToQ(baUDP, mSendQ_UDP);
					
					{ // run 60 sec no reply, then erase it
						int intNodeSize = getNodeListSize();
						for(int i = 0; i < intNodeSize; i++) {
							CSTBNetServiceMember dutyNode = getTargetNode(i);
							if(dutyNode == null) {
								;
							}
							else {
								long timer_now = System.currentTimeMillis();
								// timerBoxDutyCount_local is renewed by each announcement from the
								// box; 60 s without one ends local mode.
								if(dutyNode.getIsLocal() && timer_now - dutyNode.timerBoxDutyCount_local > 60000L) {
									/*
									 * 失敗超時
									 */
									{
										if(mblnLogCmdShow) {
											LogCollect.d("CSTBNetService", "UDP Remove Dusy Box:" + dutyNode.getBoxMac());
										}//end if
										
										// A client is told when its target is this local box or
										// has mac 0.
										if(mTargetNode != null) {
											if( (mTargetNode.mac == 0L) 
													|| (mTargetNodeKindType == 1 && mTargetNode.mac == dutyNode.getBoxMac()) ) {
												LogCollect.e("CSTBNetService", "E_NOCONNECT: UDP duty local");

												sendErrorMessageToClient(2, 1, dutyNode.getInfoClone());
											}//end if
										}//end if
										
									}
									
									dutyNode.setIsLocal(false); 
									dutyNode.setIsLocalAuth(false);
								}//end if
							}//end if
						}//end for
					} // end 60
					
					if(mblnLogCmdShow) {
						LogCollect.d("CSTBNetService", "Wifi BroadCast : " + Integer.toString(mintThreadCount_UDPSearch));
					}
					++mintThreadCount_UDPSearch;
					lngSleepTime = 1000;
				}
				else {
					lngSleepTime = 65;
					// Example: without a target the count runs from 0 to 301 and then restarts at
					// 0; about 150 ticks of 65 ms, near 10 s, pass between the two broadcasts.
					if(mintThreadCount_UDPSearch >= 0 && mintThreadCount_UDPSearch <= intIdleLimit) {
						++mintThreadCount_UDPSearch;
					}
					else {
						mintThreadCount_UDPSearch = 0;
					}//end if
				}//end if
				
				if(mblnThreadStop) {
					break; 
				}
				else {
					try {
						Thread.sleep(lngSleepTime);
					} catch (InterruptedException e) { }//end try/catch
					if(mblnThreadStop) break;
				}//end if
				
			}//end while
			
		}//end run
	};//end UDPSearch
	
	/**
	 * UDP send thread: every 15 ms sends one queued 262-byte packet to the subnet broadcast
	 * address and, when that differs, again to the configured fallback address. Ends without Wi-Fi
	 * or on type 0 or 1.
	 */
	Runnable mRunnable_UDPSend = new Runnable() {
		
		@Override
		public void run() {
			
			while(!Thread.interrupted() && !mblnThreadStop
					&& mintGlobalConnectType != 0 && mintGlobalConnectType != 1
					&& CommonUtils.isWifiConnectedNow(CSTBNetService.this.getApplicationContext())) {
				
				byte[] baTmp = new byte[262];
				
				if(QueueUtils.CSTBTool.moveQToByteArray(mSendQ_UDP, baTmp)) {
					
					// UDP_Send returns the address it used; the second send is skipped when the
					// broadcast already went to the fallback address.
					if(!UDP_Send("255.255.255.255", baTmp, 262).equals(mClientLocal.getDebugServerAddress("203.0.113.255"))) {
						UDP_Send(mClientLocal.getDebugServerAddress("203.0.113.255"), baTmp, 262);
					}//end if
					
				}//end if
				
				try {
					Thread.sleep(15);
				} catch (InterruptedException e) { }//end try/catch
				if(Thread.interrupted()) break;
				
			}//end while;
			
		}//end run

        // Sends buf to port 5168 on a new socket and returns the address string used. A null
        // destination, the limited broadcast string or "0" all mean the subnet broadcast address
        // from CommonUtils.
        private String UDP_Send(String dest_ip, byte[] buf, int buf_size) {
            InetAddress IAddress = null;
            String strUDPIP = "";
            if(buf != null && ( buf_size > 0 ) ) {
                if(dest_ip == null || "255.255.255.255".equalsIgnoreCase(dest_ip) || "0".equals(dest_ip)) { // 廣播
                    IAddress = CommonUtils.getBroadcastAddress(CSTBNetService.this.getApplicationContext());
                }
                else { // 目標
                    try {
                        IAddress = InetAddress.getByName(dest_ip);
                    } catch (UnknownHostException e1) {
                        e1.printStackTrace();
                    }//end try/catch
                }//end if
                DatagramSocket ds = null;
                try {
                    ds = new DatagramSocket();
                    ds.setBroadcast(true);
                } catch (SocketException e) {
                    e.printStackTrace();
                }//end try/catch
                // The socket is closed after each packet.
                DatagramPacket dp = new DatagramPacket(buf, buf_size, IAddress, 5168);
                strUDPIP = IAddress.getHostAddress();
                try {
                    ds.send(dp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finally {
                    if(mblnLogCmdShow) {
                        LogCollect.d("CSTBNetService", "UDP Send addr:" + strUDPIP);
                    }//end if
                }//end try/catch
                if (ds != null) {
                    ds.close();
                }//end if
            }//end if
            return strUDPIP;
        }
	};// end UDPSend
	
	/**
	 * UDP receive thread: binds port 5169 with address reuse and a 1.5 s timeout, so the loop
	 * rechecks its stop conditions at least that often. Runs only on type 2.
	 */
	Runnable mRunnable_UDPRecv = new Runnable() {
		
		@Override
		public void run() {
			DatagramSocket ds = null; 
			try {
				ds = new DatagramSocket(null);
				ds.setReuseAddress(true);
				ds.bind(new InetSocketAddress(5169));
				ds.setSoTimeout(1500);
			} catch (SocketException e) {
				e.printStackTrace();
			}//end try catch
			byte[] recbuf = new byte[524];
			DatagramPacket rec = new DatagramPacket(recbuf, recbuf.length);
			
			while(!Thread.interrupted() && !mblnThreadStop
					&& mintGlobalConnectType != 0 && mintGlobalConnectType != 1 && mintGlobalConnectType != 3) {
				
				try {
					Thread.sleep(15);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}//end try/cath
				if(mblnThreadStop) break;
				if(Thread.interrupted()) break;
				
				boolean isTimeout = false;
				try {
					ds.receive(rec);
				} catch (SocketTimeoutException e) {
					isTimeout = true;
				} catch (IOException e) {
					e.printStackTrace();
					isTimeout = true;
				}//end try catch
				
				// Datagrams shorter than one packet are dropped.
				if( (!isTimeout) && (rec.getLength() >= 262) ) {
					// 收到資料
					byte[] u8Rec = rec.getData();
					byte[] u8Res = new byte[rec.getLength()];
					
					for(int i = 0; i < rec.getLength(); i++) {
						u8Res[i] = u8Rec[rec.getOffset() + i];
					}//end for
					
					// 將來源 IP 位址放入封包
					String strNewIP = rec.getAddress().getHostAddress().trim();
					if(strNewIP == null || strNewIP.equals("")) {
						// 無法進入
					}
					else {
						CSTBCore idata = new CSTBCore(u8Res);
						CSTBCore.UDPServerIsHere idev = new CSTBCore.UDPServerIsHere();
						idev.Byte256ToPkg(idata.data); 
						
						byte[] baIP = strNewIP.getBytes();
						int baIPsize = (baIP.length > 20) ? 20 : baIP.length;
						idev.ip = Arrays.copyOf(strNewIP.getBytes(), 20);
						if(baIPsize < 20) {
							for(int i = baIPsize; i < 20; i++) {
								idev.ip[i] = 0;
							}//end for
						}//end if
						
						idata.data = idev.PkgToByte256();
						idata.data_size = 28;
						
						QueueUtils.CSTBTool.moveByteArrayToQ(idata.toByteArray(), mRecvQ_UDP);
						
					}//end if
					
				}//end if
				
			}//end while thread interrupt
			
			// The socket is closed when the loop ends, so a restarted thread can bind the port
			// again.
			if(ds != null) {
				ds.close();
			}//end if
			
		}//end run
		
	};//end UDPRecv
	

    // Logs in to the first server and takes over the server addresses it returns
    Runnable mRunnable_TCPSearchProc_serverFirst = new Runnable() {
        // Connects to the chosen first server on port 51392, sends one login, and reads its answer
        // 65, which lists the relay servers. After more than three tries without a finished answer
        // it gives up and raises mintFirstServerFailCount. It does nothing on the setup access
        // point.
        public void run() {
            if (mintGlobalConnectType != 1) {
                Socket serverFirstSocket = null;
                int intServerFirstSendRetryCount = 0;
                int intServerFirstWriteCount = 0;
                int intSleepCount = 1;
                byte[] baTmp = new byte[3930];
                byte[] baWriteTmp = new byte[256 + 6];
                QueueUtils buffQ = new QueueUtils(256 + 7);
                QueueUtils recvQ = new QueueUtils(7861);
                QueueUtils sendQ = new QueueUtils(256 + 7);
                boolean isWorkFinish = false;
                while (true) {
                    if (Thread.interrupted()) {
                        // We've been interrupted: no more crunching.
                        break;
                    } else {
                        if (mblnThreadStop) {
                            break;
                        }
                        if (Thread.interrupted()) {
                            break;
                        }
                    }

                    if (mintGlobalConnectType == 1) {
                        break;
                    }
                    if (isWorkFinish) {
                        break;
                    }

                    // Waits intSleepCount rounds of about 10 ms. Once there are 10 or more
                    // failures a round count grows to 3 times the failures, past 100 failures to 5
                    // times, past 1000 to 6000 rounds. Example: 20 failures give 60 rounds, about
                    // 0.6 s.
                    for(int i = 0;i < intSleepCount;i++) {
                        try {
                            Thread.sleep(10, 40000);
                        } catch (InterruptedException e) {
                        }
                        if (mblnThreadStop) {
                            break;
                        }
                        if (Thread.interrupted()) {
                            break;
                        }
                        if (mintGlobalConnectType == 1) {
                            break;
                        }
                        if (isWorkFinish) {
                            break;
                        }
                        if (mintFirstServerFailCount < 10) {
                            intSleepCount = 1;
                        } else {
                            if (mintFirstServerFailCount > 1000) {
                                intSleepCount = 60 * 100;   // 60sec
                            } else if (mintFirstServerFailCount > 100) {
                                intSleepCount = mintFirstServerFailCount * 5;
                            } else {
                                intSleepCount = mintFirstServerFailCount * 3;
                            }
                        }
                    }
                    if (mblnThreadStop) {
                        break;
                    }
                    if (Thread.interrupted()) {
                        break;
                    }
                    if (mintGlobalConnectType == 1) {
                        break;
                    }
                    if (isWorkFinish) {
                        break;
                    }

                    // Socket閉じたときの処理
                    if (serverFirstSocket != null) {
                        // A socket that is open but not connected, or already closed, is dropped
                        // so a new one is made.
                        if (serverFirstSocket.isClosed() == false &&
                                serverFirstSocket.isConnected() == false) {
                            try {
                                serverFirstSocket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            serverFirstSocket = null;
                        } else if (serverFirstSocket.isClosed() == true) {
                            serverFirstSocket = null;
                        }
                    }
                    String strUserPhone = mstrPhone_user;
                    String strClientPhone = mstrPhone_client;
                    // No user phone, or no client phone in modes 1 and 3, ends the search.
                    if (strUserPhone.equals("") || (((mintLoginMode == 1) || (mintLoginMode == 3))
                            && strClientPhone.equals(""))) {
                        break;
                    }
                    if(serverFirstSocket == null) {
                        serverFirstSocket = new Socket();
                    }

                    if (serverFirstSocket.isConnected() == false) {
                        // 中継Serverを取得する
                        try {
                            // Connect timeout 2.5 s; each failure counts toward both the retry
                            // limit and the fail count.
                            serverFirstSocket.connect(
                                    new InetSocketAddress(mClientLocal.getDebugServerAddress(FIRST_SERVER_ADDRESS_LIST[mintFirstServerAddrNo]), 51392), 2500);
                        } catch (UnknownHostException e) {
                            serverFirstSocket = null;
                            intServerFirstSendRetryCount++;
                            mintFirstServerFailCount++;
                        } catch (IOException e) {
                            serverFirstSocket = null;
                            intServerFirstSendRetryCount++;
                            mintFirstServerFailCount++;
                            baWriteTmp[0] = (byte) 0;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            mintFirstServerFailCount++;
                            baWriteTmp[0] = (byte) 0;
                            continue;
                        }
                    }
                    try {
                        if (serverFirstSocket != null) {
                            if (serverFirstSocket.isClosed() == false && serverFirstSocket.isConnected() == true) {
                                // The login is written on the first pass and again every 191
                                // passes, while the count runs from 1 to 190 and wraps.
                                if (intServerFirstWriteCount == 0) {
                                    // Modes 1 and 3 send command 35 with both phones, other modes
                                    // command 64; the serial is always 0.
                                    if ((mintLoginMode == 1) ||
                                            (mintLoginMode == 3)) {
                                        CSTBCore icmd = new CSTBCore();
                                        icmd.interface_type = 4;
                                        icmd.command_type = 35;
                                        CSTBCore.LoginNumber3 idev = new CSTBCore.LoginNumber3();
                                        idev.user_name = Arrays.copyOf(strUserPhone.getBytes(), 20);
                                        idev.client_name = Arrays.copyOf(strClientPhone.getBytes(), 20);
                                        idev.identify_id = mlngIdentifyId;
                                        idev.serial_no = 0;
                                        icmd.data = idev.PkgToByte256();
                                        icmd.data_size = 49;
                                        if(!sendQ.isFull(256 + 6)) {
                                            QueueUtils.CSTBTool.moveByteArrayToQ(icmd.toByteArray(),sendQ);
                                            if (mblnLogCmdShow == true) {
                                                LogCollect.d("CSTBNetService","(1stServer) Login-Server(SINGPOAPP)");
                                            }
                                        }
                                    } else {
                                        CSTBCore icmd = new CSTBCore();
                                        icmd.command_type = 64;
                                        CSTBCore.LoginNumber idev = new CSTBCore.LoginNumber();
                                        idev.user_name = Arrays.copyOf(strUserPhone.getBytes(), 20);
                                        idev.identify_id = mlngIdentifyId;
                                        idev.serial_no = 0;
                                        icmd.data = idev.PkgToByte256();
                                        icmd.data_size = 29;
                                        if(!sendQ.isFull(256 + 6)) {
                                            QueueUtils.CSTBTool.moveByteArrayToQ(icmd.toByteArray(),sendQ);
                                            if (mblnLogCmdShow == true) {
                                                LogCollect.d("CSTBNetService","(1stServer) Login-Server");
                                            }
                                        }
                                    }
                                    TCPWrite(serverFirstSocket, sendQ, baWriteTmp);
                                    intServerFirstWriteCount++;
                                    intServerFirstSendRetryCount++;
                                    LogCollect.d("CSTBNetService","Send Server First Login");
                                } else {
                                    intServerFirstWriteCount++;
                                    if (intServerFirstWriteCount > 190) {
                                        intServerFirstWriteCount = 0;
                                    }
                                }
                                TCPRead(serverFirstSocket, recvQ, baTmp);
                                if (serverFirstSocket.isClosed()) {
                                    serverFirstSocket = null;
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        break;
                    }

                    // 受信したデータを解析する
                    if (buffQ.isEmpty() == false) {
                        QueueUtils.CSTBTool.clearQueue(buffQ);
                    }

                    int intCheckRet = QueueUtils.CSTBTool.checkDataAvailable(recvQ);
                    switch (intCheckRet) {
                        case 0:
                            QueueUtils.CSTBTool.movePkgData(recvQ,buffQ);
                            break;
                        case 2:
                            QueueUtils.CSTBTool.discardInvalidData(recvQ);
                            break;
                    }

                    if(buffQ.size() >= 256 + 6) {
                        byte[] baData = new byte[256 + 6];
                        QueueUtils.CSTBTool.moveQToByteArray(buffQ,baData);
                        CSTBCore idata = new CSTBCore(baData);
                        if(idata.command_type == 65) {
                            CSTBCore.LoginResult2 idevLogin = new CSTBCore.LoginResult2();
                            idevLogin.Byte256ToPkg(idata.data);
                            // The low byte of auth_ok is the number of relay servers;
                            // initServerResource grows the slot arrays to fit.
                            int intSrvNum = idevLogin.auth_ok & (0xff);
                            if (intSrvNum > 0) {
                                initServerResource(intSrvNum);
                            }
                            if(intSrvNum == 1) {
                                String str_ip = CommonUtils.getStrFromByteArray(idevLogin.connectable_server[0]);
                                if (str_ip == null) {
                                    str_ip = "";
                                } else {
                                    str_ip = str_ip.trim();
                                }
                                // A changed address makes the server TCP thread reconnect that
                                // slot.
                                if (! mstrIPAddress_server[0].equals(str_ip)) {
                                    mblnRequestRstSocket_server[0] = true;
                                }
                                isWorkFinish = true;
                                mstrIPAddress_server[0] = str_ip;
                                mlngServerUserID[0] = idevLogin.user_id;
                                mintServerNoNum = 1;
                                // Slots past the new count are emptied; a slot that had an address
                                // first has its server nodes reset through message 3.
                                for (int a = mintServerNoNum; a < mintServerNoTotalNum; a++) {
                                    if (! mstrIPAddress_server[a].equals("")) {
                                        Message msg = new Message();
                                        Bundle bde = new Bundle();
                                        bde.putInt("KIND", 2);
                                        bde.putInt("SERVER_NO", a);
                                        msg.setData(bde);
                                        msg.what = 3;
                                        mHandler_Service.sendMessage(msg);
                                    }
                                    mstrIPAddress_server[a] = "";
                                    mlngServerUserID[a] = 0;
                                    mSendQ_server[a] = null;
                                    mRecvQ_server[a] = null;
                                }
                                // Slots in use get queues: 3931 bytes to send and 65501 to
                                // receive.
                                for (int a = 0; a < mintServerNoNum; a++) {
                                    if (mSendQ_server[a] == null) {
                                        mSendQ_server[a] = new QueueUtils(3931);
                                    }
                                    if (mRecvQ_server[a] == null) {
                                        mRecvQ_server[a] = new QueueUtils(65501);
                                    }
                                }
                                mintFirstServerFailCount = 0;
                                if (mblnLogCmdShow == true) {
                                    LogCollect.d("CSTBNetService","First-Server Login OK(v1)("+mlngServerUserID[0]+"):" + mstrIPAddress_server[0]);
                                }
                            } else if (intSrvNum > 0) {
                                int intThisSize;
                                int intThisNumTopLimit, intThisNumBottom, intThisNumTop, count;
                                // Addresses come ten per answer, on page server_index. Example: 23
                                // servers and index 1 fill slots 10 to 19 and the search goes on;
                                // index 2 fills 20 to 22 and finishes, since the page limit 30
                                // reaches 23.
                                intThisNumBottom = (idevLogin.server_index & (0xff)) * 10;
                                intThisNumTopLimit = intThisNumBottom + 10;
                                intThisSize = intSrvNum - intThisNumBottom;
                                if (intThisSize > 10) {
                                    intThisSize = 10;
                                }
                                if (intThisSize > idevLogin.connectable_server.length) {
                                    intThisSize = idevLogin.connectable_server.length;
                                }
                                intThisNumTop = intThisNumBottom + intThisSize;
                                // The page is also cut to the array lengths, so no slot past the
                                // arrays is written.
                                intThisNumTop = Math.min(intThisNumTop, Math.min(mstrIPAddress_server.length,
                                        Math.min(mlngServerUserID.length, mblnRequestRstSocket_server.length)));
                                if (intThisNumTopLimit >= intSrvNum) {
                                    isWorkFinish = true;
                                }
                                count = 0;
                                for (int b = intThisNumBottom; b < intThisNumTop; b++) {
                                    String strNewAddr = CommonUtils.getStrFromByteArray(idevLogin.connectable_server[count++]);
                                    if (strNewAddr == null) {
                                        strNewAddr = "";
                                    } else {
                                        strNewAddr = strNewAddr.trim();
                                    }
                                    if (! mstrIPAddress_server[b].equals(strNewAddr)) {
                                        mblnRequestRstSocket_server[b] = true;
                                    }
                                    mstrIPAddress_server[b] = strNewAddr;
                                    mlngServerUserID[b] = idevLogin.user_id;
                                    if (mblnLogCmdShow == true) {
                                        LogCollect.d("CSTBNetService","First-Server Login OK(v2)("+mlngServerUserID[b]+")" + b + ":" + mstrIPAddress_server[b]);
                                    }
                                }
                                mintServerNoNum = intSrvNum;
                                for (int a = mintServerNoNum; a < mintServerNoTotalNum; a++) {
                                    if (! mstrIPAddress_server[a].equals("")) {
                                        Message msg = new Message();
                                        Bundle bde = new Bundle();
                                        bde.putInt("KIND", 2);
                                        bde.putInt("SERVER_NO", a);
                                        msg.setData(bde);
                                        msg.what = 3;
                                        mHandler_Service.sendMessage(msg);
                                    }
                                    mstrIPAddress_server[a] = "";
                                    mlngServerUserID[a] = 0;
                                    mSendQ_server[a] = null;
                                    mRecvQ_server[a] = null;
                                }
                                for (int a = 0; a < mintServerNoNum; a++) {
                                    if (mSendQ_server[a] == null) {
                                        mSendQ_server[a] = new QueueUtils(3931);
                                    }
                                    if (mRecvQ_server[a] == null) {
                                        mRecvQ_server[a] = new QueueUtils(65501);
                                    }
                                }
                                mintFirstServerFailCount = 0;
                            } else {
                                // Zero servers means the login was refused: every slot is cleared
                                // and the failure counted.
                                isWorkFinish = true;
                                for (int a = 0; a < mintServerNoTotalNum; a++) {
                                    if (! mstrIPAddress_server[a].equals("")) {
                                        Message msg = new Message();
                                        Bundle bde = new Bundle();
                                        bde.putInt("KIND", 2);
                                        bde.putInt("SERVER_NO", a);
                                        msg.setData(bde);
                                        msg.what = 3;
                                        mHandler_Service.sendMessage(msg);
                                    }
                                    mstrIPAddress_server[a] = "";
                                    mlngServerUserID[a] = 0;
                                    mSendQ_server[a] = null;
                                    mRecvQ_server[a] = null;
                                }
                                mintFirstServerFailCount++;
                                if (mblnLogCmdShow == true) {
                                    LogCollect.d("CSTBNetService","First-Server Login Fail:auth incorrect");
                                }
                            }

                            // The raw answer goes to the client as message 8 with KIND 4.
                            if (mMessenger_Client != null) {
                                CSTBNetServiceMember.InfoData node = null;
                                Bundle bdeService = new Bundle();
                                bdeService.putInt("KIND", 4);
                                bdeService.putSerializable("NODE", node);
                                bdeService.putByteArray("DATA", baData);
                                Message msg = new Message();
                                msg.what = 8;
                                msg.setData(bdeService);
                                try {
                                    mMessenger_Client.send(msg);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (isWorkFinish) {
                                break;
                            }
                        }
                    }
                    // More than three tries without a finished answer clear every slot's queues
                    // and end the thread.
                    if (intServerFirstSendRetryCount>3) {
                        for (int a = 0; a < mintServerNoTotalNum; a++) {
                            mSendQ_server[a] = null;
                            mRecvQ_server[a] = null;
                        }
                        mintFirstServerFailCount++;
                        LogCollect.d("CSTBNetService","Get Server First Login Fail:ReTry Over");
                        break;
                    }
                    if (mintGlobalConnectType == 1) {
                        for (int a = 0; a < mintServerNoTotalNum; a++) {
                            mSendQ_server[a] = null;
                            mRecvQ_server[a] = null;
                        }
                        LogCollect.d("CSTBNetService","Get Server First Login Fail:Setup Mode NoUse");
                        break;
                    }
                }
                if (serverFirstSocket != null) {
                    if (serverFirstSocket.isClosed() == false) {
                        try {
                            serverFirstSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };


    /**
     * Server TCP thread: visits one slot per pass, connects it to its relay on port 51492 and logs
     * in, writes one queued packet and reads what is waiting. When no slots are known, more than 5
     * minutes have passed since the last first-server search, or a re-ask was requested, it starts
     * the first-server search instead.
     */
    Runnable mRunnable_TCPClientProc_server = new Runnable() {//upload send and download receive
        public void run() {
            byte[] baReadTmp = new byte[13100];
            byte[] baWriteTmp = new byte[262];
            final long SLEEP_UNIT = 10;//ms
            long timer_for_firstserver = 0;
            // Failed connects per slot; slot indexes must stay below 100.
            int intTryConnectCount[] = new int[100];
            Arrays.fill(intTryConnectCount, 0);
            int current_serverno = 0;
            while (!Thread.interrupted() && mblnThreadStop == false) {
                try {
                    Thread.sleep(SLEEP_UNIT, 50000);
                } catch (InterruptedException e) {
                }
                if (mblnThreadStop == true || Thread.interrupted()) {
                    break;
                }
                // connect types 0 and 1 end the server loop
                if (mintGlobalConnectType == 0 || mintGlobalConnectType == 1) {
                    break;
                }
                // Sockets of slots beyond the current count are closed, and their address and user
                // id are cleared.
                if (mintServerNoNum < mintServerNoTotalNum) {
                    // close every socket beyond the current server count
                    for (int count_serverno = mintServerNoNum; count_serverno < mintServerNoTotalNum; count_serverno++) {
                        if (mSocket_server[count_serverno] == null) {
                            continue;
                        }
                        LogCollect.d("CSTBNetService", "Server" + count_serverno + " Socket Exceed Close!");
                        mblnRequestRstSocket_server[count_serverno] = false;
                        mblnIsError_server[count_serverno] = false;
                        try {
                            mSocket_server[count_serverno].close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        mSocket_server[count_serverno] = null;
                        mblnIsLogin_server[count_serverno] = false;
                        mstrIPAddress_server[count_serverno] = "";
                        mlngServerUserID[count_serverno] = 0;//clear login user id
                    }
                }
                if (mSocket_server[current_serverno] != null) {
                    long timer_now = System.currentTimeMillis();
                    // 30 s without a parsed packet asks for a reset on this same pass.
                    if (timer_now - mtimer_lastRecvTime_server[current_serverno] > 30000) {//超時
                        mblnRequestRstSocket_server[current_serverno] = true;
                        LogCollect.d("CSTBNetService", "Server" + current_serverno + " Idel Timeout Need Rst");
                    }
                }
                if (mSocket_server[current_serverno] == null) {
                    mblnRequestRstSocket_server[current_serverno] = false;
                } else {
                    try {
                        // A reset request, an open but unconnected socket and a closed socket all
                        // end with no socket, the error flag set and no login; a new socket is
                        // made below.
                        if (mblnRequestRstSocket_server[current_serverno] == true) {
                            LogCollect.d("CSTBNetService", "Server" + current_serverno + " Socket Request Reset");
                            mblnRequestRstSocket_server[current_serverno] = false;
                            mblnIsError_server[current_serverno] = true;
                            mSocket_server[current_serverno].close();
                            mSocket_server[current_serverno] = null;
                            mblnIsLogin_server[current_serverno] = false;
                        } else if (mSocket_server[current_serverno].isClosed() == false && mSocket_server[current_serverno].isConnected() == false) {
                            LogCollect.d("CSTBNetService", "Server" + current_serverno + " Socket Not Connected");
                            mblnRequestRstSocket_server[current_serverno] = false;
                            mblnIsError_server[current_serverno] = true;
                            mSocket_server[current_serverno].close();
                            mSocket_server[current_serverno] = null;
                            mblnIsLogin_server[current_serverno] = false;
                        } else if (mSocket_server[current_serverno].isClosed() == true) {
                            LogCollect.d("CSTBNetService", "Server" + current_serverno + " Socket Is Closed");
                            mblnRequestRstSocket_server[current_serverno] = false;
                            mblnIsError_server[current_serverno] = true;
                            mSocket_server[current_serverno] = null;
                            mblnIsLogin_server[current_serverno] = false;
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        mblnIsLogin_server[current_serverno] = false;
                        mSocket_server[current_serverno] = null;
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                        mblnIsLogin_server[current_serverno] = false;
                    }
                }
                String strEnteredPhone = mstrPhone_user;
                if (strEnteredPhone.equals("")) {
                    continue;
                }
                long timer_now = System.currentTimeMillis();
                // The normal path. timer_for_firstserver starts at 0, so the first pass always
                // goes to the search below.
                if (timer_now - timer_for_firstserver <= 300000 && mblnRequestAskFirstServer == false && mintServerNoNum != 0 && mstrIPAddress_server[current_serverno].equals("") == false) {
                    boolean blnNeedConnect = false;
                    // A new socket first resets the slot's server nodes through message 3.
                    if (mSocket_server[current_serverno] == null && mstrIPAddress_server[current_serverno].equals("") == false) {
                        mSocket_server[current_serverno] = new Socket();
                        blnNeedConnect = true;
                        mblnIsLogin_server[current_serverno] = false;

                        {
                            Message msg = new Message();
                            Bundle data = new Bundle();

                            data.putInt("KIND", 2);
                            data.putInt("SERVER_NO", current_serverno);
                            msg.setData(data);
                            msg.what = 3;
                            mHandler_Service.sendMessage(msg);
                        }
                    }
                    if (blnNeedConnect && mSocket_server[current_serverno] != null && mstrIPAddress_server[current_serverno].equals("") == false) {
                        intTryConnectCount[current_serverno]++;

                        try {
                            mSocket_server[current_serverno].connect(new InetSocketAddress(mstrIPAddress_server[current_serverno], 51492), 4500);
                            if (mblnLogCmdShow) {
                                LogCollect.d("CSTBNetService", "Server" + (current_serverno) + " Socket Connect OK(" + mstrIPAddress_server[current_serverno] + ":" + 51492 + ")");
                            }
                            intTryConnectCount[current_serverno] = 0;

                            mtimer_lastRecvTime_server[current_serverno] = System.currentTimeMillis();
                            mtimer_count_getdevice_global = 0;
                            mblnIsError_server[current_serverno] = false;

                            // A new connection sends a connected or failed global loop back to
                            // INIT, which runs the server login steps again.
                            if (mintState_global == 11 || mintState_global == 12) {
                                mintState_global = 0;
                                if (mblnLogCmdShow) {
                                    LogCollect.d("CSTBNetService", "GSATAE_INIT:" + "Server" + current_serverno + " Conneck OK");
                                }
                            }
                            mintDutyCount_server[current_serverno] = 0;
                            mintECHODutyCount_server[current_serverno] = 0;
                            mblnIsLogin_server[current_serverno] = false;//尚未登入
                            if (current_serverno == 0) {
                                mlngAvailCameraChangeHash_tmp = 0;
                            }

                            boolean blnCheckOK = true;
                            if (strEnteredPhone.equals("")) {
                                blnCheckOK = false;
                            }
                            String strClientPhone = "";
                            if (mintLoginMode == 1 || mintLoginMode == 3) {
                                strClientPhone = mstrPhone_client;
                                if (strClientPhone.equals("")) {
                                    blnCheckOK = false;
                                }
                            }
                            if (blnCheckOK == true) {
                                CSTBCore icmd = new CSTBCore();
                                icmd.interface_type = 4;
                                if (mintLoginMode == 1 || mintLoginMode == 3) {
                                    icmd.command_type = 35;
                                    CSTBCore.LoginNumber3 idev = new CSTBCore.LoginNumber3();
                                    idev.user_name = Arrays.copyOf(strEnteredPhone.getBytes(), 20);
                                    idev.client_name = Arrays.copyOf(strClientPhone.getBytes(), 20);
                                    idev.identify_id = mlngIdentifyId;
                                    mbLoginAccountSerialNo_server[current_serverno]++;
                                    idev.serial_no = mbLoginAccountSerialNo_server[current_serverno];
                                    icmd.data = idev.PkgToByte256();
                                    icmd.data_size = 49;
                                } else {
                                    icmd.command_type = 15;
                                    CSTBCore.LoginNumber idev = new CSTBCore.LoginNumber();
                                    idev.user_name = Arrays.copyOf(strEnteredPhone.getBytes(), 20);
                                    idev.identify_id = mlngIdentifyId;
                                    mbLoginAccountSerialNo_server[current_serverno]++;
                                    idev.serial_no = mbLoginAccountSerialNo_server[current_serverno];
                                    icmd.data = idev.PkgToByte256();
                                    icmd.data_size = 29;
                                }
                                {
                                    byte[] temp_buf = new byte[262];
                                    icmd.exportPkg(temp_buf);

                                    // The login packet goes through the send queue and out on the
                                    // write below.
                                    if (sendDataToTranferBuf(2, temp_buf, current_serverno)) {
                                        if (mblnLogCmdShow) {
                                            if (mintLoginMode == 1 || mintLoginMode == 3) {
                                                LogCollect.d("CSTBNetService", "(Server" + current_serverno + ")UA_Login-Account-SINGPOAPP");
                                            } else {
                                                LogCollect.d("CSTBNetService", "(Server" + current_serverno + ")UA_Login-Account");
                                            }
                                        }
                                    }
                                }
                            }


                        } catch (UnknownHostException ex) {
                            mSocket_server[current_serverno] = null;
                            mblnIsError_server[current_serverno] = true;
                            // A failed connect lowers a non-negative skip count by 3 and raises
                            // the duty count, moving the slot toward a duty time-out.
                            if (mintSkipDutyCount_server[current_serverno] >= 0) {
                                mintSkipDutyCount_server[current_serverno] -= 3;
                            }
                            mintDutyCount_server[current_serverno]++;
                            baWriteTmp[0] = 0;
                            if (mblnLogCmdShow) {
                                LogCollect.d("CSTBNetService", "Connected Fail(Server" + current_serverno + ")(Host unknown:" + mstrIPAddress_server[current_serverno] + "):" + mintDutyCount_server[current_serverno]);
                            }
                        } catch (ConnectException ex) {
                            mSocket_server[current_serverno] = null;
                            mblnIsError_server[current_serverno] = true;
                            if (mintSkipDutyCount_server[current_serverno] >= 0) {
                                mintSkipDutyCount_server[current_serverno] -= 3;
                            }
                            mintDutyCount_server[current_serverno]++;
                            baWriteTmp[0] = 0;
                            if (mblnLogCmdShow) {
                                LogCollect.d("CSTBNetService", "Connected Fail(Server" + current_serverno + ")(ConnectException:" + mstrIPAddress_server[current_serverno] + ")");
                            }
                            ex.printStackTrace();
                        } catch (IOException ex) {//SocketTimeoutException
                            mSocket_server[current_serverno] = null;
                            mblnIsError_server[current_serverno] = true;
                            if (mintSkipDutyCount_server[current_serverno] >= 0) {
                                mintSkipDutyCount_server[current_serverno] -= 3;
                            }
                            mintDutyCount_server[current_serverno]++;
                            baWriteTmp[0] = 0;
                            if (mblnLogCmdShow) {
                                LogCollect.d("CSTBNetService", "Connected Fail(Server" + current_serverno + ")(Time out:" + mstrIPAddress_server[current_serverno] + ")");
                            }
                            ex.printStackTrace();
                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                            baWriteTmp[0] = 0;
                        }
                    }
                    // After more than 50 failed connects the first server is asked again, unless
                    // its search is already running.
                    if (intTryConnectCount[current_serverno] > 50) {
                        // too many failed connects: ask the first-server again
                        if (mThread_TCPSearchProc_serverFirst == null || mThread_TCPSearchProc_serverFirst.isAlive() == false) {
                            mblnRequestAskFirstServer = true;
                        }
                        intTryConnectCount[current_serverno] = 0;
                        if (mblnLogCmdShow) {
                            LogCollect.d("CSTBNetService", "Server" + current_serverno + " reAck First-Server");
                        }
                    }
                    try {
                        if (mSocket_server[current_serverno] != null && mSocket_server[current_serverno].isClosed() == false && mSocket_server[current_serverno].isConnected() == true) {
                            // Each write of a queued packet counts toward duty unless a skip is
                            // pending; any read clears the count.
                            int intTCPWrite = TCPWrite(mSocket_server[current_serverno], mSendQ_server[current_serverno], baWriteTmp);
                            if (intTCPWrite > 0) {
                                if (mintSkipDutyCount_server[current_serverno] > 0) {
                                    mintSkipDutyCount_server[current_serverno]--;
                                } else {
                                    mintSkipDutyCount_server[current_serverno] = 0;
                                    mintDutyCount_server[current_serverno]++;
                                }
                                if (current_serverno == 1) {
                                    LogCollect.d("CSTBNetService", "TCP Send(Server" + current_serverno + "):" + mintDutyCount_server[current_serverno]);
                                }
                            } else if (intTCPWrite < 0) {
                                // The packet left in the buffer is not sent to the next server.
                                baWriteTmp[0] = 0;
                                if (mblnLogTCPShow) {
                                    LogCollect.d("CSTBNetService", "TCP Send(Server" + current_serverno + "): Fail!");
                                }
                            }
                            int intTCPRead = TCPRead(mSocket_server[current_serverno], mRecvQ_server[current_serverno], baReadTmp);
                            if (intTCPRead > 0) {
                                mintDutyCount_server[current_serverno] = 0;
                                if (mblnLogTCPShow) {
                                    LogCollect.d("CSTBNetService", "TCP Recv(Server" + current_serverno + ") Length :" + intTCPRead);
                                }
                            } else if (intTCPRead < 0) {
                                if (mblnLogTCPShow) {
                                    LogCollect.d("CSTBNetService", "TCP Recv(Server" + current_serverno + "): Fail!");
                                }
                            }
                            if (mSocket_server[current_serverno].isClosed() == true) {
                                mblnIsError_server[current_serverno] = true;
                                mSocket_server[current_serverno] = null;
                            }
                        } else {
                            mblnIsError_server[current_serverno] = true;
                        }
                    } catch (NullPointerException ex) {
                        mblnIsError_server[current_serverno] = true;
                        ex.printStackTrace();
                        break;
                    }
                    // next server
                    current_serverno++;
                    if (current_serverno >= mintServerNoNum) {
                        current_serverno = 0;
                    }
                    continue;
                }
                // first time, timeout or re-request: search the first-server again
                mblnRequestAskFirstServer = false;
                // Without slots, or with no address for this slot, server nodes are reset: those
                // of this slot, or all of them when the count is 0.
                if (mintServerNoNum == 0 || mstrIPAddress_server[current_serverno].equals("")) {//need reget the server info
                    int src_serverno = current_serverno;
                    if (mintServerNoNum == 0) {
                        src_serverno = -1;
                    }
                    {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putInt("KIND", 2);
                        data.putInt("SERVER_NO", src_serverno);
                        msg.setData(data);
                        msg.what = 3;
                        mHandler_Service.sendMessage(msg);
                    }
                }
                // The search thread is started only when none runs, and timer_for_firstserver
                // restarts the 5 minute window.
                if (mThread_TCPSearchProc_serverFirst == null || mThread_TCPSearchProc_serverFirst.isAlive() == false) {
                    mThread_TCPSearchProc_serverFirst = new Thread(mRunnable_TCPSearchProc_serverFirst, "Thread_TCPSearch_serverFirst");
                    try {
                        mThread_TCPSearchProc_serverFirst.start();
                    } catch (IllegalThreadStateException ex) {

                    }
                    if (mblnLogCmdShow) {
                        LogCollect.d("CSTBNetService", "Restart First-Server");
                    }
                    timer_for_firstserver = timer_now;
                }//end of start first-server
                // The pass restarts at slot 0 after a 1 s pause.
                current_serverno = 0;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            // On exit every relay socket is closed and the slot count set to 0, so the next run
            // asks the first server again.
            for (int count_serverno = 0; count_serverno < mintServerNoTotalNum; count_serverno++) {
                if (mSocket_server[count_serverno] != null) {
                    if (mSocket_server[count_serverno].isClosed() == false) {
                        try {
                            mSocket_server[count_serverno].close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        }
                    }//IFEND
                }//IFEND
                mSocket_server[count_serverno] = null;

                mblnIsLogin_server[count_serverno] = false;
                mblnIsError_server[count_serverno] = false;
            }//disconnect socket
            mintServerNoNum = 0;
        }
    };//end of mRunnable_TCPClientProc_server

	/**
	 * Serves the local box sockets, one node per pass: a node in local mode is connected on its
	 * local IP and port (5170, or 5010 for the setup box), then queued data is written and incoming
	 * data read into its queues. Sockets of nodes that left local mode are closed. The thread ends
	 * on mblnThreadStop, on an interrupt, or when mintGlobalConnectType is 0 or 3.
	 */
	Runnable mRunnable_TCPClientProc_local = new Runnable() {
		public void run() {
			byte[] baReadTmp = new byte[2096];
			byte[] baWriteTmp = new byte[256 + 6];
			int intNodeNo = -1;
			while (!Thread.interrupted() && !mblnThreadStop) {
				try {
					Thread.sleep(5L, 5000);
				} catch (InterruptedException e) {
				}
				if (mblnThreadStop || Thread.interrupted()) {
					break;
				}
				if (mintGlobalConnectType == 0 || mintGlobalConnectType == 3) {
					break;
				}

				int intNodeSize = getNodeListSize();
				if (intNodeSize <= 0) {
					continue;
				}
				// One node per pass, in list order.
				intNodeNo++;
				if (intNodeNo < 0 || intNodeNo >= intNodeSize) {
					intNodeNo = 0;
				}
				CSTBNetServiceMember netMember = getTargetNode(intNodeNo);
				if (netMember == null) {
					continue;
				}

				String netIP = netMember.getLocalIP();
				// A node out of local mode, or without an address, has its socket closed.
				if (!netMember.getIsLocal() || netIP == null || netIP.equals("")) {
					if (netMember.localSocket != null) {
						try {
							netMember.localSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						netMember.localSocket = null;
					}
					continue;
				}

				if (netMember.localSocket != null) {
					if (netMember.localSocket.isClosed()) {
						netMember.localSocket = null;
					} else if (!netMember.localSocket.isConnected() || netMember.mblnResetLocalSocketRequest) {
						try {
							netMember.localSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						netMember.localSocket = null;
					}
				}

				if (netMember.localSocket == null) {
					netMember.localSocket = new Socket();
				}

				if (!netMember.localSocket.isConnected()) {
					int netPort = netMember.getLocalPort();
					if (netPort <= 0) {
						// Without a stored port the setup node uses 5010 and other nodes 5170.
						netPort = netMember.getIsLocalSetup() ? TCP_SETUP_PORT : TCP_COMM_PORT;
					}
					try {
						// intDutyCount_socket counts every attempt; an echo answer clears it.
						netMember.localSocket.connect(new InetSocketAddress(netIP, netPort), 2000);
						netMember.mblnResetLocalSocketRequest = false;
						// a new connection starts its conversation over, with the login
						netMember.intState_local = 0;
						netMember.intDutyCount_socket++;
						netMember.intDutyCount_cmd++;
						netMember.intSkipDutyCount_cmd = 0;
						if (mblnLogCmdShow) {
							LogCollect.d("CSTBNetService", "(Local)(" + netMember.mintThreadSerialNo + ") Socket Connect OK(" + netIP + ":" + netPort + ")");
						}
					} catch (IOException e) {
						netMember.localSocket = null;
						netMember.intDutyCount_socket++;
						baWriteTmp[0] = 0;
						if (mblnLogCmdShow) {
							LogCollect.d("CSTBNetService", "Connected Fail(Local)(" + netMember.mintThreadSerialNo + ")(" + netIP + ":" + netPort + "):" + netMember.intDutyCount_socket);
						}
					}
				}

				if (netMember.localSocket != null && netMember.localSocket.isConnected()) {
					int intResW = TCPWrite(netMember.localSocket, netMember.localSendQ, baWriteTmp);
					if (intResW > 0) {
						// A pending skip count absorbs a send before it counts toward
						// intDutyCount_cmd.
						if (netMember.intSkipDutyCount_cmd > 0) {
							netMember.intSkipDutyCount_cmd--;
						} else {
							netMember.intSkipDutyCount_cmd = 0;
							netMember.intDutyCount_cmd++;
						}
					} else if (intResW < 0) {
						// The packet left in the buffer is not sent to the next node.
						baWriteTmp[0] = 0;
						if (mblnLogTCPShow) {
							LogCollect.d("CSTBNetService", "TCP Send(Local)(" + netMember.mintThreadSerialNo + ") Fail!");
						}
					}

					int intResRead = TCPRead(netMember.localSocket, netMember.localRecvQ, baReadTmp);
					if (intResRead > 0) {
						netMember.intDutyCount_cmd = 0;
						if (mblnLogTCPShow) {
							LogCollect.d("CSTBNetService", "TCP Recv(Local)(" + netMember.mintThreadSerialNo + ") Length :" + intResRead);
						}
					}

					// command retry duty check
					if (netMember.intDutyCount_cmd > 20) {
						// More than 20 counted writes without a read ask for a reconnect on the
						// next visit.
						netMember.intDutyCount_cmd = 0;
						netMember.mblnResetLocalSocketRequest = true;
						if (mblnLogCmdShow) {
							LogCollect.d("CSTBNetService", "(Local)(" + netMember.mintThreadSerialNo + ") Command Duty Reset");
						}
					}

					if (netMember.localSocket.isClosed()) {
						netMember.localSocket = null;
					}
				}
			}

			// On exit every local socket is closed, so a restarted thread connects afresh.
			int intNodeSize = getNodeListSize();
			for (int i = 0; i < intNodeSize; i++) {
				CSTBNetServiceMember netMember = getTargetNode(i);
				if (netMember != null && netMember.localSocket != null) {
					try {
						netMember.localSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					netMember.localSocket = null;
				}
			}
		}
	};//end of mRunnable_TCPClientProc_local
	
	//Runnable for the TCP search of the registered external boxes
	Runnable mRunnable_TCPSearchProc_external = new Runnable() {
		
		// External search thread: tries every registered external address, asks each for its
		// identification, stores the box mac, links it to the local SQL record, and makes or
		// refreshes the box's node in external mode. An entry leaves the search once identified or
		// after more than three failed tries; the thread ends when none are left or on type 1.
		@Override
		public void run() {

			ArrayList<DeviceExternalData> listRegInfo = new ArrayList<DeviceExternalData>();
			byte[] baTmp = new byte[2096];
			byte[] baWriteTmp = new byte[262];
			QueueUtils buffQ = new QueueUtils(263);
			CSTBCore icmd;
			CSTBCore idata;
			
			DeviceExternalData[] saData = null;
			try {
				saData = mSQLDevice.readExternalListData();		
			} catch (IllegalStateException e) {				
				e.printStackTrace();
			}
			
			if( (saData != null) && (saData.length > 0) ) {
				for(DeviceExternalData sa : saData) {
					listRegInfo.add(sa);
				}
			}
			
			boolean blnIsExist;
			DeviceExternalData targetReg;
			DeviceLocalData[] saData1;
			DeviceLocalData targetLocalData;
			
			// With no registered entries, or on the setup access point, the thread ends at once.
			if (!listRegInfo.isEmpty() && mintGlobalConnectType != 1) {
				while (!Thread.interrupted() && !mblnThreadStop) {
					try {	
						Thread.sleep(10,40000);	//10ms
					} catch (InterruptedException e){
						// interruption is checked right below
					}
					
					if((mblnThreadStop) || (Thread.interrupted()) || mintGlobalConnectType == 1){
						for(DeviceExternalData rrReg: listRegInfo) {
							if (rrReg.sock != null && !rrReg.sock.isClosed()) {
								try {
									rrReg.sock.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						return;
					}						
					
					int intSize = listRegInfo.size();
					if (intSize <= 0)	return;
					
					for (int i=0; i < intSize; i++) {
						targetReg = listRegInfo.get(i);
						
						//connect
						if (targetReg.sock != null) {
							if (!targetReg.sock.isClosed() && !targetReg.sock.isConnected()) {
								try {
									targetReg.sock.close();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
								targetReg.sock = null;
							} else if (targetReg.sock.isClosed()) {
								targetReg.sock = null;
							}
						}
									
						if (targetReg.sock == null) {
							targetReg.sock = new Socket();
						}
						
						if (!targetReg.sock.isConnected()) {
							try{
								// Connect timeout 1.2 s; a failure counts a retry.
								targetReg.sock.connect(new InetSocketAddress(targetReg.externalIP, targetReg.externalPort), 1200);
							} catch (UnknownHostException e) {
								targetReg.sock = null;

								targetReg.sendRetryCount++;
							} catch (IOException e) {
								targetReg.sock = null;

								targetReg.sendRetryCount++;
								baWriteTmp[0] = 0;
							} catch (NullPointerException e) {
								e.printStackTrace();
								baWriteTmp[0] = 0;
								continue;
							} 
						}
						
						try{					
							//write
							if (targetReg.sock != null && !targetReg.sock.isClosed() && targetReg.sock.isConnected()) {
								// The identification request goes out on the first pass and every
								// 121 passes after, each send counting a retry.
								if (targetReg.writeCount == 0) {
									icmd = new CSTBCore();
									icmd.command_type = -96;
									icmd.data_size = 0;
									
									if(!targetReg.sendQ.isFull(baWriteTmp.length)) {
										CSTBTool.moveByteArrayToQ(icmd.toByteArray(), targetReg.sendQ);
									}
	
									TCPWrite(targetReg.sock, targetReg.sendQ, baWriteTmp);
									
									targetReg.writeCount++;
									targetReg.sendRetryCount++;
									
									if (mblnLogCmdShow) {
										LogCollect.d("CSTBNetService", "(External)Get Identification->" + targetReg.externalIP + ":" + targetReg.externalPort);
									}
									
								} else {
									targetReg.writeCount++;
									if (targetReg.writeCount > 120)	targetReg.writeCount = 0;
								}
																						
								//read
								TCPRead(targetReg.sock, targetReg.recvQ, baTmp);
								if (targetReg.sock.isClosed()) targetReg.sock = null;
							}								
						} catch (NullPointerException e) {
							e.printStackTrace();
							break;
						}
						
						if(!buffQ.isEmpty()) {
							CSTBTool.clearQueue(buffQ);
						}
						
						int intCheck = CSTBTool.checkDataAvailable(targetReg.recvQ);
						switch(intCheck){
							case 0:
								CSTBTool.movePkgData(targetReg.recvQ, buffQ);
								break;
							case 2:
								CSTBTool.discardInvalidData(targetReg.recvQ);
								break;
						}	
						
						if(buffQ.size() >= 262) {
							byte[] baData = new byte[262];
							CSTBTool.moveQToByteArray(buffQ, baData);
							idata = new CSTBCore(baData);
							
							// The answer gives the box mac and the device-kind mask of this
							// address.
							if (idata.command_type == -95) {	
								CSTBCore.DeviceIdentification idev77 = new CSTBCore.DeviceIdentification();
								idev77.Byte256ToPkg(idata.data);
								
								targetReg.boxmac = idev77.box_mac;
								targetReg.device_kinds = idev77.device_kinds;
								targetReg.sendRetryCount = 0;
								
								// Auto Login Setting
								saData1 = mSQLDevice.readListDataForBox(idev77.box_mac);
								targetLocalData = null;
								if( (saData1 != null) && (saData1.length > 0) ) {					
									targetLocalData = saData1[0];	//LocalHome go to 1st board					
								}
								if(targetLocalData == null) {
									targetLocalData = new DeviceLocalData();
									targetLocalData.boxmac = idev77.box_mac;							
								}
								
								targetLocalData.is_external = targetReg.uuid;	// Record UUID to LocalHome list for external
								
								// Record auto login 
								if (targetReg.is_auto_login > 0 && !targetReg.password.equals(""))
									targetLocalData.password = targetReg.password;
								
								mSQLDevice.clearExternalUUIDFormListDataForBox(targetReg.uuid);
								mSQLDevice.writeListDataForBox(targetLocalData);									
								
								LogCollect.d("CSTBNetService", "Get External Search->" + targetReg.externalIP + ":" + targetReg.externalPort);
							}
						}
						
					}
					
					ArrayList<Integer> listRmReg = new ArrayList<Integer>();
					
					for(int i=0; i < listRegInfo.size(); i++) {
						targetReg = listRegInfo.get(i);
						
						if (targetReg.boxmac != 0) {
							int intNodeSize = getNodeListSize();
							blnIsExist = false;
							CSTBNetServiceMember tNode;

							for(int i1=0; i1 < intNodeSize; i1++) {
								tNode = getTargetNode(i1);
								if (tNode == null) continue;

								//查其Mac是否存在
								if (targetReg.boxmac == tNode.getBoxMac()) {
									blnIsExist = true;

									// A node whose external worker has ended is made eligible for
									// a new one.
									if (tNode.mblnIsThreadEnd_ex) {
										tNode.mblnIsThreadStart_ex = false;
										tNode.mblnIsThreadEnd_ex = false;
									}

									//檢查IsExternal，若為False則將IP現值寫入
									if (!tNode.getIsExternal()) {
										// A node not in external mode is switched to this address;
										// a node already in it keeps its own.
										tNode.setExternalIP(targetReg.externalIP);
										tNode.setExternalPort(targetReg.externalPort);
										tNode.setIsExternal(true);
										tNode.intGetDeviceCount_external = 0;
										LogCollect.d("CSTBNetService", "External - Recovery_Node IP("+ i1 +"):" + targetReg.externalIP);
									} else {
										LogCollect.d("CSTBNetService", "External - Refresh_Node IP("+ i1 +"):" + targetReg.externalIP);
									}

									boolean[] thisDeviceExist = new boolean[332];
									// Bit i of device_kinds marks kind i, and a mask of 0 marks
									// every kind. Java uses only the low six bits of a long shift
									// count, so entries i and i+64 read the same bit, for example
									// 1, 65 and 129.
									if (targetReg.device_kinds != 0) {
										for (int i2 = 0; i2 < 332; i2++) {
											if( ((targetReg.device_kinds >> (long) i2) & 0x01) > 0 ) {
												thisDeviceExist[i2] = true;
											} else {
												thisDeviceExist[i2] = false;
											}
										}
										if (tNode != null)	tNode.setExternalDeviceExistList(thisDeviceExist);
									} else {
										Arrays.fill(thisDeviceExist, true);
										if (tNode != null)	tNode.setExternalDeviceExistList(thisDeviceExist);
									}

									tNode.timerBoxDutyCount_external = System.currentTimeMillis();

									// The search socket is closed; the node's external worker
									// connects its own.
									if (targetReg.sock != null && !targetReg.sock.isClosed()) {
										try {
											targetReg.sock.close();
										} catch (IOException e) {
											e.printStackTrace();
										} catch (NullPointerException e) {
											e.printStackTrace();
										} 
									}

									break;
								}
							}
							
							//Node不存在，加開一Node給他
							if(!blnIsExist) {
								tNode = new CSTBNetServiceMember(mintSerialCount++);
								tNode.setExternalIP(targetReg.externalIP);
								tNode.setExternalPort(targetReg.externalPort);
								tNode.setBoxMac(targetReg.boxmac);
								tNode.setIsExternal(true);
								tNode.setIsExternalAuth(true);

								tNode.timerBoxDutyCount_external = System.currentTimeMillis();									
								tNode.intGetDeviceCount_external = 0;
								
								boolean[] thisDeviceExist = new boolean[332];
								if (targetReg.device_kinds != 0) {
									for (int i2 = 0; i2 < 332; i2++) {
										if( ((targetReg.device_kinds >> (long) i2) & 0x01) > 0 ) {
											thisDeviceExist[i2] = true;
										} else {
											thisDeviceExist[i2] = false;
										}
									}
									if (tNode != null)	tNode.setExternalDeviceExistList(thisDeviceExist);
								} else {
									Arrays.fill(thisDeviceExist, true);
									if (tNode != null)	tNode.setExternalDeviceExistList(thisDeviceExist);
								}

								// A new node takes the search socket as its external socket.
								tNode.externalSocket = targetReg.sock;
								
								//SSID
								if (!mHashMap_NodeSSID.isEmpty()) {
									Long lngKey = (Long)targetReg.boxmac;
									DeviceBoxSSIDData datSSID = ((DeviceBoxSSIDData)mHashMap_NodeSSID.get(lngKey));
									
									if ( (datSSID != null) && (!datSSID.box_ssid.equals("")) ) {
				                    	tNode.setBoxSSID(datSSID.box_ssid);
				                    }
								}									
								
								mLockNode.writeLock().lock();
								mlstNode.add(tNode);
								mLockNode.writeLock().unlock();
								
								LogCollect.d("CSTBNetService", "External - Add_Node IP:" + targetReg.externalIP);
							}								
							
							listRmReg.add(i);
							
						} else {
							// Unidentified entries are dropped after more than three failed tries.
							if (targetReg.sendRetryCount > 3) {
								if (targetReg.sock != null && !targetReg.sock.isClosed()) {
									try {
										targetReg.sock.close();
									} catch (IOException e) {
										e.printStackTrace();
									} catch (NullPointerException e) {
										e.printStackTrace();
									} 
								}
								
								listRmReg.add(i);
							}
						}							
					}
					
					// remove from the highest index down so the remaining indexes stay valid
					for(int k = listRmReg.size() - 1; k >= 0; k--) {
						int removeIdx = listRmReg.get(k);
						try {
							listRegInfo.remove(removeIdx);
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
						}							
					}						

					if (listRegInfo.size() <= 0) {
						LogCollect.d("CSTBNetService", "External Search Finish!");
						return;
					} else if (mintGlobalConnectType == 1) {	// 換另外的 Client
						//關閉sock
						for(DeviceExternalData rrReg: listRegInfo) {
							if (rrReg.sock != null && !rrReg.sock.isClosed()) {
								try {
									rrReg.sock.close();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
							}
						}
						
						return;
					} 

				}
			}
		}
	};	
	

	/**
	 * Runs one TCPExternalNodeProc per node in external mode; releaseSrv shuts it down.
	 */
	ExecutorService externalCachedThreadPool = Executors.newCachedThreadPool();

	/**
	 * Binder for clients in this process; getService returns the running instance.
	 */
	public class CSTBServiceBinder extends Binder {
		public CSTBNetService getService() {
			return CSTBNetService.this;
		}

	}

	/**
	 * Builds the node list, the queues and one server slot, loads the SSID history and registers
	 * the receiver; mblnIsInit is set last. The global loop is started later, by onStartCommand or
	 * onBind.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		LogCollect.d("CSTBNetService", "onCreate");

		mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		mSQLDevice = new SQLDevice(getApplicationContext());
		mClientLocal = new CSTBLocalClient(getApplicationContext());
		mMessenger_Service = new Messenger(mHandler_Service);

		mlstNode = new CopyOnWriteArrayList<CSTBNetServiceMember>();
		mLockNode = new ReentrantReadWriteLock();
		// UDP send queue of 3931 bytes and receive queue of 15721.
		mSendQ_UDP = new QueueUtils(3931);
		mRecvQ_UDP = new QueueUtils(15721);
		initServerResource(1);
		mintFirstServerAddrNo = mClientLocal.getFirstServerSrcNo();

		// Node names and near data kept from earlier runs
		mHashMap_NodeSSID = new HashMap<Long, DeviceBoxSSIDData>();
		DeviceBoxSSIDData[] saSSID = mSQLDevice.readBoxSSIDListData();
		if (saSSID != null) {
			for (DeviceBoxSSIDData sd : saSSID) {
				mHashMap_NodeSSID.put(sd.boxmac, sd);
			}
		}
		mGPS = new GPSPositionDevice(getApplicationContext());

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("com.box.satrizon.UDPBROADCASTBOX");
		// Boxes found by the other apps of the family arrive as UDPBROADCASTBOX, so the receiver
		// is exported; only senders holding the signature permission (apps signed as this one, and
		// the system) reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mConnReceiver, filter, "com.box.satrizon.permission.UDPBROADCASTBOX", null, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(mConnReceiver, filter, "com.box.satrizon.permission.UDPBROADCASTBOX", null);
		}

		mblnNeedRestart = mPreferences.getBoolean("IS_CHECK_SERVICE", true);
		mblnIsInit = true;
	}

	/**
	 * Saves the SSID history before releaseSrv closes the database.
	 */
	@Override
	public void onDestroy() {
		LogCollect.d("CSTBNetService", "onDestroy");
		saveBoxSSIDHistory();
		releaseSrv();
		super.onDestroy();
	}

	/**
	 * On API 26 and later moves the service to the foreground when it is not there already;
	 * schedules the polling job when restarts are wanted, and makes sure the global loop runs.
	 */
	@SuppressLint("NewApi") @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogCollect.d("CSTBNetService", "onStartCommand");


		if (mSQLDevice == null)
			mSQLDevice = new SQLDevice(getApplicationContext());

		if (mClientLocal == null)
			mClientLocal = new CSTBLocalClient(getApplicationContext());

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
				// Notification id 166 on the service channel.
				startForeground(notify_id, notification);
			}

		}


    	if(mblnNeedRestart) {
    		checkALiveMode();
    	}
    	
    	checkMainLoopALive();
		
		// The base Service implementation returns a sticky start mode.
		return super.onStartCommand(intent, 1, startId);
	}

	/**
	 * Each bind makes sure the global loop runs and returns a new binder.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		LogCollect.d("CSTBNetService", "onBind");

		checkMainLoopALive();
		return new CSTBServiceBinder();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		checkMainLoopALive();
		LogCollect.d("CSTBNetService", "onRebind");
	}

	/**
	 * Returning true makes the system call onRebind when a client binds again.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		LogCollect.d("CSTBNetService", "onUnbind");
		return true;
	}

	/**
	 * Saves the SSID history whenever memory gets tight.
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		LogCollect.d("CSTBNetService", "onTrimMemory LV:" + level);
		saveBoxSSIDHistory();
	}

	/**
	 * Removing the task releases everything and stops the service, resets the widget and drops the
	 * application's reference. When IS_CHECK_SERVICE is on, it also sets an alarm to start the
	 * service 4 s later.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);

		LogCollect.d("CSTBNetService", "onTaskRemoved");

		saveBoxSSIDHistory();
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

			// FLAG_ONE_SHOT: the pending intent can be used once.
			PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);

			AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			alarmService.set(
					AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + 4000l,
					restartServicePendingIntent);

			LogCollect.d("CSTBNetService", "self start Service after 4000ms : " + getPackageName()); 
		}
	}

	/**
	 * Starts a new global loop when none is alive and returns true when it did. A loop that is
	 * alive but silent for over 25 s is stopped first: the stop flag is set, the wait is up to
	 * 10000 checks of isAlive without sleeping, and the reference is dropped even if the thread
	 * still runs.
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
					if((timer_now - timer_lastinit_state_global) > 25000) {
						int i;

						// Setting the flag ends every worker, not only the main loop; the new loop
						// starts them again from INIT.
						mblnThreadStop = true;

						// Interrupt
						if(mThread_state_server != null) {
							mThread_state_server.interrupt();
						}

						// Wait for close
						i = 0;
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
				// Clearing the flag lets the new loop and the workers it starts run; an old loop
				// still ends, since it is no longer mThread_state_global.
				mblnThreadStop = false;

				// Initial flag
				mintState_global = 0;

				mThread_state_global = new Thread(mRunnable_state_global);
				mThread_state_global.setName("Thread_state_global");
				try {
					mThread_state_global.start();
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
	 * Stops all threads and frees the receiver, GPS, database and local client; a second call does
	 * nothing, since the first clears mblnIsInit.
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
				// Waits at most 10 ms, then calls shutdown, which lets running workers finish;
				// they end on mblnThreadStop.
				externalCachedThreadPool.awaitTermination(10, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			externalCachedThreadPool.shutdown();
		}

		try
		{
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
		for (int i=0;i<mintServerNoTotalNum;i++)
		{
			if (mHashMap_DeviceRight_server[i] != null)
				mHashMap_DeviceRight_server[i].clear();		
		}
		mblnIsInit = false;		
	}

	/**
	 * Schedules, once per instance, a persisted job with id 0 that runs JobPollingService every 15
	 * minutes; a refused schedule is ignored.
	 */
	@SuppressLint("NewApi") 
	private void checkALiveMode() {
		if(!mblnIsInCheckAliveMode) {
			if (Build.VERSION.SDK_INT >= 21) {
				JobInfo.Builder jBuilder = new JobInfo.Builder(0, new ComponentName(getApplication(), JobPollingService.class));
				jBuilder.setPeriodic(15 * 60 * 1000);
				jBuilder.setPersisted(true);

				JobScheduler _JobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
				try {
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
		// Grows every per-slot array to serv_num, keeping slots 0 to mintServerNoTotalNum-1 and
		// starting the rest empty. Example: a total of 1 and serv_num 3 keep slot 0 and add slots
		// 1 and 2 with empty addresses and new right maps. Each array is replaced by a new one.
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
	 * True when the slot is in use, its socket is open and connected, and its duty count is below
	 * timeout_count; a timeout of 0 or less ignores the duty count.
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

	/**
	 * Slot 0 with the given timeout.
	 */
	public boolean isServerExist(int timeout_count)
	{
		return isServerExist(timeout_count, 0);
	}	

	/**
	 * Slot 0 with no duty limit.
	 */
	public boolean isServerExist()
	{
		return isServerExist(0, 0);
	} 

	/**
	 * Address of a slot in use, or an empty string for any other index.
	 */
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
	 * Returns the array itself, unused slots included; the first-server thread and
	 * initServerResource may later change or replace it.
	 */
	public String[] getAllServerIP()
	{
		return mstrIPAddress_server;
	}

	/**
	 * Starts the first-server thread unless one is running.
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
	 * Takes the first-server index from mClientLocal, requests a re-ask and resets every server
	 * node through message 3 with SERVER_NO -1.
	 */
	public void applicationSetFirstServerAddrNo() {

		int intNewNo;    	     
		intNewNo = mClientLocal.getFirstServerSrcNo();

		mintFirstServerAddrNo = intNewNo;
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
		// Returns 0 for a slot not in use or a connected slot still within timeout_count, 1 when
		// the socket is already down, and 2 when a reset was requested. Example: timeout 10 gives
		// 2 with duty 12 and 0 with duty 5; a timeout of 0 or less always requests on a connected
		// slot.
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
				int intNodeSize= getNodeListSize();
				for (int i = 0; i < intNodeSize; i++)
				{
					CSTBNetServiceMember thisNode = getTargetNode(i);
					if(thisNode != null)
					{
						// A reset takes every node out of server mode, not only the nodes of this
						// slot.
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

	/**
	 * Slot 0 form.
	 */
	public int tryResetServerSocket(int timeout_count)  
	{
		return tryResetServerSocket(timeout_count,0);
	}

	/**
	 * Asks the local TCP thread to reconnect the first setup node in the list.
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

	//============= All ===============================================================================================	
	public void resetWorkPhase() {
		// Integer.MAX_VALUE passes both tick limits, so state 11 or 12 goes to the node check on
		// its next tick; state 11 never counts past it.
		mintThreadCount_global = Integer.MAX_VALUE;
	}


	/**
	 * Adds a server-mode node for the box unless a node with its mac exists; mac 0 adds nothing.
	 * The SSID name is restored from history.
	 */
	public void manualAddNode(CSTBNetServiceMember.InfoData srcNodeData){ 

		boolean isNewNode = true;

		// 1.檢查此裝置是否已存在
		// 2.找到此裝置則不需要再新增
		long thisMac = srcNodeData.mac;
		if(thisMac != 0){
	    	int intNodeSize = getNodeListSize();
	    	for (int j = 0; j < intNodeSize; j++) {
	    		CSTBNetServiceMember thisNode = getTargetNode(j);
	    		if(thisNode != null){
	    			if(thisNode.getBoxMac() == thisMac){
	    				isNewNode = false;
	    				break;
	    			}
	    		}
			}
	    	
	
			if(isNewNode){
		    	long target =  thisMac;
		    	CSTBNetServiceMember newNode = new CSTBNetServiceMember(mintSerialCount++);
		    	newNode.setBoxMac(target);
		    	
				newNode.setIsServer(true);
				newNode.setServerSrcNo(srcNodeData.serverSrcNo);
				newNode.timerBoxDutyCount_server = System.currentTimeMillis();
				newNode.intGetDeviceCount_server = 0;
				
				//藉由 BoxMac 取得 ssid
				if(!mHashMap_NodeSSID.isEmpty()){
					Long lngKey = target;
					DeviceBoxSSIDData datSSID = mHashMap_NodeSSID.get(lngKey);
					if(datSSID != null){
						if(!datSSID.box_ssid.equals("")){
							newNode.setBoxSSID(datSSID.box_ssid);
						}
					}
				}
				
				mLockNode.writeLock().lock();
				mlstNode.add(newNode);		
				mLockNode.writeLock().unlock();
				
				LogCollect.d("CSTBNetService","Server Recv - Manual_Add_Node :"+thisMac);
			}
		}
		
	}
	
	/**
	 * A copy of the info of the first node with the same mac, or null.
	 */
	public CSTBNetServiceMember.InfoData updateTargetNode(CSTBNetServiceMember.InfoData nodeInfo){
		CSTBNetServiceMember.InfoData resInfo = null;
		
		if(nodeInfo != null){
			//藉由 MAC 取得 node
			for(CSTBNetServiceMember targetNode : mlstNode) {
				if(targetNode != null){
					if(targetNode.getBoxMac() == nodeInfo.mac){
						resInfo = targetNode.getInfoClone();
						break;
					}
				}
			}
		}
		
		return resInfo;
	}

	
	/**
	 * Starts the external search thread unless on the setup access point or one is already
	 * running.
	 */
	public void updateExternalNodeList(){
		//連線模式不為 1 且外網搜尋執行緒未在執行時才啟動
		if(mintGlobalConnectType != 1 && (mThread_TCPExternalSearch == null || !mThread_TCPExternalSearch.isAlive())){
			try{
				mThread_TCPExternalSearch = new Thread(mRunnable_TCPSearchProc_external, "Thread_TCPExternalSearch");
				mThread_TCPExternalSearch.start();
			}catch(IllegalThreadStateException e){
			}
		}
	}
	
	
	/**
	 * Writes every history entry through overlapBoxSSIDData; an empty map writes nothing.
	 */
	public void saveBoxSSIDHistory(){
		if(mHashMap_NodeSSID != null && mSQLDevice != null){		
			if(!mHashMap_NodeSSID.isEmpty()){
				DeviceBoxSSIDData[] sd =new DeviceBoxSSIDData[mHashMap_NodeSSID.size()];
				int idx = 0;
				for (Map.Entry<Long, DeviceBoxSSIDData> entry : mHashMap_NodeSSID.entrySet()) {
					sd[idx++]= entry.getValue();
				}
				try{
					mSQLDevice.overlapBoxSSIDData(sd);
				}catch (NullPointerException e) {
					e.printStackTrace();
				}			
			}			
		}		
	}

	/**
	 * The stored history of a box, or null.
	 */
	public DeviceBoxSSIDData getBoxSSIDHistory(long target_mac){
		DeviceBoxSSIDData datSSID = null;	
		
		if(mHashMap_NodeSSID != null){
			if(!mHashMap_NodeSSID.isEmpty()){
				Long lngKey = target_mac;	
				datSSID = mHashMap_NodeSSID.get(lngKey);
			}
		}
		
		return datSSID;		
	}
	

	/**
	 * 將現有裝置的SSID修改成最新資料
	 * @param target_mac 裝置的 mac
	 * @param target_data 新的 SSID 資料
	 */
	public void setBoxSSIDHistory(long target_mac,DeviceBoxSSIDData target_data){
		if(mHashMap_NodeSSID != null){
			// The map keeps the object itself, so later changes by the caller reach the stored
			// entry.
			mHashMap_NodeSSID.put(target_mac,target_data);
		}
	}


	/**
	 * Addresses are stored as one string joined by ';'; null when nothing is stored.
	 */
	public String[] getServerIPHistory(){
		String[] ss = null;	
		if(mPreferences != null){
			String strSH =   mPreferences.getString("SLAVE_SERVER_IP_HISTORY", "");
			if(strSH != null)
				if(!strSH.equals("")){
					ss = strSH.split(";");
				}
		}	
		return ss;
	}

	/**
	 * Joins the non-empty addresses with ';' and commits at once. Example: a, an empty entry and b
	 * store "a;b"; a null or empty array removes the key.
	 */
	@SuppressLint("CommitPrefEdits")
	public void setServerIPHistory(String[] straSH){
		if(mPreferences != null){
			SharedPreferences.Editor PEditor = mPreferences.edit();
			if(straSH != null && straSH.length >0){
				String strSH = "";
				if(straSH.length >0){
					for(int i=0;i<straSH.length;i++){
						if(!straSH[i].equals("")){
							if(strSH.equals("")){
								strSH = straSH[i];
							}else{
								strSH += ";"+straSH[i];
							}			
						}
					}			
				}
				PEditor.putString("SLAVE_SERVER_IP_HISTORY", strSH);
				PEditor.commit();	
			}else{
				PEditor.remove("SLAVE_SERVER_IP_HISTORY");
				PEditor.commit();	
			}
		}
	}

	/**
	 * 0 when nothing is stored.
	 */
	public long getServerUserIDHistory(){
		long lngSH = 0;
		if(mPreferences != null){
			long lngSHCache =   mPreferences.getLong("SLAVE_SERVER_USER_ID_HISTORY", 0);
			if(lngSHCache != 0){
				lngSH = lngSHCache;
			}
		}
		
		return lngSH;
	}

	/**
	 * 0 removes the key.
	 */
	@SuppressLint("CommitPrefEdits")
	public void setServerUserIDHistory(long lngSH){
		if(mPreferences != null){
			SharedPreferences.Editor PEditor = mPreferences.edit();
			if(lngSH == 0){
				PEditor.remove("SLAVE_SERVER_USER_ID_HISTORY");
				PEditor.commit();	
			}else{
				PEditor.putLong("SLAVE_SERVER_USER_ID_HISTORY", lngSH);
				PEditor.commit();
			}
		}
	}


	/**
	 * Right of the user on one device: 1 when the user type for that kind on the box is 1, else
	 * the enable_type stored under box_kit_id, else 0. Example: box 5, kit 7, device 2 give the
	 * key "5_7_2". Kind 2 indexes the server rights by the node's server slot, which must be in
	 * range.
	 */
	public byte getDeviceUserRight(CSTBNetServiceMember.InfoData nodeInfo,
			int kind, long box_mac, long kit_mac, byte device_id) {
		byte res = 0;
		
		if(nodeInfo == null)
			return res;
		
		if(mlstNode != null){ 
			CSTBNetServiceMember resInfo = null; 
			
			//藉由 BoxMac 取得 node
			for(CSTBNetServiceMember targetNode : mlstNode) {
				if(targetNode != null) {
					if(targetNode.getBoxMac() == nodeInfo.mac){
						resInfo = targetNode;
						break;
					}
				}
			}
			
			if(resInfo == null)
				return res;
		
			HashMap<String,clsRightInfo>mHashMap_DeviceRight = null;
			
			//透過裝置的種類(目前連線模式)判斷機器本身對裝置的管理員身分權限，相對應目前連線模式內的 mHashMap_DeviceRight
			byte box_usertype = 0;
			switch(kind){
				case 1:
					mHashMap_DeviceRight = resInfo.mHashMap_DeviceRight_local;
					box_usertype = resInfo.getLocalUserType();
					break;
				case 2:
					mHashMap_DeviceRight = mHashMap_DeviceRight_server[resInfo.getServerSrcNo()];
					box_usertype = resInfo.getServerUserType();
					break;
				case 3:
					mHashMap_DeviceRight = resInfo.mHashMap_DeviceRight_external;
					box_usertype = resInfo.getExternalUserType();
					break;
			}
			
			//機器的管理員擁有所有裝置的所有權限(目前連線模式)
			if(box_usertype == 1)
				return 1;
			if(mHashMap_DeviceRight == null )
				return res;
			else if(mHashMap_DeviceRight.isEmpty())
				return res;
			
			
			//若使用者並非管理者，則對照使用者個別裝置的權限設定(目前連線模式)
			String strKey = Long.toString(box_mac) +"_" +Long.toString(kit_mac) +"_" +Byte.toString(device_id);
			clsRightInfo thisUserRight = mHashMap_DeviceRight.get(strKey);
			if(thisUserRight == null){
				res = 0;
			}else{
				res = thisUserRight.enable_type;
			}
		}
		
		return res;
	}


	/**
	 * Copies of every node's info, taken under the read lock.
	 */
	public ArrayList<CSTBNetServiceMember.InfoData> getCurrentNodeList(){
		ArrayList<CSTBNetServiceMember.InfoData> resData = new ArrayList<CSTBNetServiceMember.InfoData>();
		if(mLockNode != null){
			if(mlstNode != null){
				mLockNode.readLock().lock();
				for(CSTBNetServiceMember nd : mlstNode){
					resData.add(nd.info.copy());
				}
				mLockNode.readLock().unlock();		
			}
		}
		return resData;
	}

	
	/**
	 * Every listed device with its node and kind, local before external before server for each
	 * node; a device equal to one already taken is skipped, so the first kind found wins.
	 */
	public ArrayList<CSTBDevicePack> getNodeDeviceList(){
		ArrayList<CSTBDevicePack> lstRes = new ArrayList<CSTBDevicePack>();
		
		// 1. getDevice and filter the same
		ArrayList<CSTBNetServiceMember.InfoData> lstRes_node = new ArrayList<CSTBNetServiceMember.InfoData>();
		ArrayList<Integer> lstRes_kindtype = new ArrayList<Integer>();
		ArrayList<CSTBDeviceInfo> lstRes_dev = new ArrayList<CSTBDeviceInfo>();
		ArrayList<CSTBNetServiceMember.InfoData> lstNode = getCurrentNodeList();
		if(lstNode.size() > 0){
			for(CSTBNetServiceMember.InfoData node : lstNode){
				ArrayList<CSTBDeviceInfo> lstDev = null;

				// 1.1 getDevice
				if(node.isLocal){
					lstDev = node.lstLocalDevice;
					for(CSTBDeviceInfo dev : lstDev){
						if(!lstRes_dev.contains(dev)){
							lstRes_node.add(node);
							lstRes_kindtype.add(1);
							lstRes_dev.add(dev);
						}
					}				
				}

				// 1.1 getDevice
				if(node.isExternal){
					lstDev = node.lstExternalDevice;
					for(CSTBDeviceInfo dev : lstDev){
						if(!lstRes_dev.contains(dev)){
							lstRes_node.add(node);
							lstRes_kindtype.add(3);
							lstRes_dev.add(dev);
						}
					}				
				}

				// 1.1 getDevice
				if(node.isServer){
					lstDev = node.lstServerDevice;
					for(CSTBDeviceInfo dev : lstDev){
						if(!lstRes_dev.contains(dev)){
							lstRes_node.add(node);
							lstRes_kindtype.add(2);
							lstRes_dev.add(dev);
						}
					}	
				}

			}
		}
		
		// 1.2 return combine
		if(!lstRes_dev.isEmpty()){
			int rSize = lstRes_dev.size();
			for(int i=0;i<rSize;i++){
				CSTBNetServiceMember.InfoData node = lstRes_node.get(i);
				Integer kindtype = lstRes_kindtype.get(i);
				CSTBDeviceInfo dev = lstRes_dev.get(i);
				CSTBDevicePack pack = new CSTBDevicePack();
				pack.mNodeData= node;
				pack.mKindType = kindtype;
				pack.mDevice= dev;
				lstRes.add(pack);
			}
		}
	
		return lstRes;		
	}
	
	
	/**
	 * 確認輸入的裝置是否存在
	 * @param iPkg 要確認的裝置
	 * @return 找到的裝置資料，找不到則為 null
	 */
	public CSTBDevicePack getNodeDeviceExist(CSTBDeviceInfo iPkg){
		CSTBDevicePack packRes = null;
		// 1. 沒給或者不足裝置代號
		if(iPkg != null){
			// Box mac, kit mac and main type must all be set; each node is searched local,
			// external, then server.
			if(iPkg.box_mac != 0 && iPkg.mac != 0 && iPkg.main_type != 0){
				// 1.1 getDevice
				ArrayList<CSTBNetServiceMember.InfoData> lstNode = getCurrentNodeList();
				for(CSTBNetServiceMember.InfoData node : lstNode){
					if(iPkg.box_mac == node.mac){
						// 0. 依序檢查裝置
						ArrayList<CSTBDeviceInfo> lstDev = null;

						// 1.1 getDevice
						if(node.isLocal){
							lstDev = node.lstLocalDevice;
							for(CSTBDeviceInfo dev : lstDev){
								if(iPkg.equals(dev)){
									packRes=new CSTBDevicePack();
									packRes.mNodeData= node;
									packRes.mKindType = 1;
									packRes.mDevice= dev;
									break;
								}
							}				
						}
						if(packRes != null)
							break;

						// 1.1 getDevice
						if(node.isExternal){
							lstDev = node.lstExternalDevice;
							for(CSTBDeviceInfo dev : lstDev){
								if(iPkg.equals(dev)){
									packRes=new CSTBDevicePack();
									packRes.mNodeData= node;
									packRes.mKindType = 3;
									packRes.mDevice= dev;
									break;
								}
							}				
						}
						if(packRes != null)
							break;

						// 1.1 getDevice
						if(node.isServer){
							lstDev = node.lstServerDevice;
							for(CSTBDeviceInfo dev : lstDev){
								if(iPkg.equals(dev)){
									packRes=new CSTBDevicePack();
									packRes.mNodeData= node;
									packRes.mKindType = 2;
									packRes.mDevice= dev;
									break;
								}
							}
						}
						if(packRes != null)
							break;
					}
				}
			}	
		}
	
		return packRes;		
	}
	

	/**
	 * Imports iPkg into each matching device of the box, in every mode the node has, and returns
	 * true when at least one matched.
	 */
	public boolean updateNodeDeviceInfo(CSTBDeviceInfo iPkg){
		boolean blnRes_exist = false;
		
		if(iPkg != null){
			CSTBNetServiceMember.InfoData target_node = null;
			
			// the live nodes, not getCurrentNodeList()'s copies, so the update is kept
			for(CSTBNetServiceMember nd : mlstNode){
				CSTBNetServiceMember.InfoData node = nd.info;
				if(iPkg.box_mac == node.mac){
					target_node = node;
					break;
				}
			}
		
			if(target_node == null)
				return blnRes_exist;
			// 0. 依序檢查裝置
			ArrayList<CSTBDeviceInfo> lstDev = null;
			// 1.1 getDevice
			if(target_node.isLocal){
				lstDev = target_node.lstLocalDevice;
				for(CSTBDeviceInfo dev : lstDev){
					if(iPkg.equals(dev)){
						dev.importData(iPkg);
						blnRes_exist = true;
						break;
					}
				}				
			}

			// 1.1 getDevice
			if(target_node.isExternal){
				lstDev = target_node.lstExternalDevice;
				for(CSTBDeviceInfo dev : lstDev){
					if(iPkg.equals(dev)){
						dev.importData(iPkg);
						blnRes_exist = true;
						break;
					}
				}				
			}

			// 1.1 getDevice
			if(target_node.isServer){
				lstDev = target_node.lstServerDevice;
				for(CSTBDeviceInfo dev : lstDev){
					if(iPkg.equals(dev)){
						dev.importData(iPkg);
						blnRes_exist = true;
						break;
					}
				}			
			}
		}
	
		return blnRes_exist;		
	}


	/**
	 * 共用TCP送方法
	 * @param netSocket 連線
	 * @param sendQ 待送資料
	 * @param baBuf 發送緩衝
	 * @return 錯誤或無法送出則回傳-1，不執行回傳0，其他數字為正常發出的byte數量
	 */
	private int TCPWrite(Socket netSocket, QueueUtils sendQ, byte[] baBuf){
		//0.不執行直接離開
    	int intRes = 0;

		//1.連線中斷，離開
		if(netSocket == null || netSocket.isClosed())
			return intRes;
		//2.有任何無效物件離開
		if(sendQ == null || baBuf == null)
			return intRes;
		//3.非原始位元組封包，而且queue數量不足一個封包，離開
		if( baBuf[0] != '$' && sendQ.size() < 262 )
			return intRes;
		
		//0.取得socket輸出流
		
		OutputStream oStreamTCP;

		try {
			oStreamTCP = netSocket.getOutputStream();
		} catch (IOException e1) {
			//1.-1表示錯誤phase
			intRes = -1;
			
			e1.printStackTrace();
			try {
				netSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e2) {
				e2.printStackTrace();
			}
			
			return intRes;
		} catch (NullPointerException eb2) {
			//1.-1表示錯誤phase
			intRes = -1;
			
			eb2.printStackTrace();
			
			return intRes;
		}
		
		//1.將貨物放入bufSend_local
		// 1.1 byte開頭為 36 直接用
		// 1.2 byte非開頭36且QueueUtils內容大於等於262
		// 1.3 byte非開頭36且QueueUtils內容小於262不執行
		//-1表示錯誤phase，發送成功後才改為發出的byte數量
		intRes = -1;
		// baBuf doubles as a one-packet holding buffer: a failed write leaves the packet and its
		// leading '$' in it, so the next call resends it before taking from the queue. Callers
		// clear byte 0 to drop it.
		boolean canSend = false;
		
		if(baBuf[0] == '$'){
			// 1.1 byte開頭為 36 直接用
			canSend = true;
		}else if(QueueUtils.CSTBTool.moveQToByteArray(sendQ, baBuf)){
			// 1.2 byte非開頭36且QueueUtils內容大於等於262
			canSend = true;
		}// 1.3 byte非開頭36且QueueUtils內容小於262不執行
		
		//2.發送貨物，回傳大於等於0代表沒問題
		if(canSend && oStreamTCP != null){
			try {
				// Always writes the full 262 bytes; byte 0 is cleared only after the write
				// succeeds.
				oStreamTCP.write(baBuf, 0, 262);
				intRes = 262;
    		}catch (SocketException e) {
    			intRes = -1;
    		    e.printStackTrace();
    			try {
    				netSocket.close();
        		} catch (IOException e1) {
        			e1.printStackTrace();
        		}catch (NullPointerException ea2) {
    				 ea2.printStackTrace();
    			}
    		} catch (IOException e2) {
    			intRes = -1;
    			e2.printStackTrace();
    			try {
    				netSocket.close();
        		} catch (IOException e1) {
        			e1.printStackTrace();	
        		} catch (NullPointerException eb2) {
    				eb2.printStackTrace();
				}
    		} catch (NullPointerException eb2) {
    			intRes = -1;
    			eb2.printStackTrace();
			} finally{
				if(intRes > 0)
					baBuf[0] = 0;
			}
		}
		
		return intRes;
	}
	
	/**
	 * 共用TCP收方法
	 * @param netSocket 連線
	 * @param recvQ 接收資料的queue
	 * @param baBuf 讀取緩衝
	 * @return 錯誤則回傳-1，不執行回傳0，其他數字為讀到的byte數量
	 */
	private int TCPRead(Socket netSocket, QueueUtils recvQ, byte[] baBuf){
		//0.不執行直接離開
    	int intRes = 0;
		
		//1.連線中斷，離開
		if(netSocket == null || netSocket.isClosed())
			return intRes;
		//2.有任何無效物件離開
		if(recvQ == null || baBuf == null)
			return intRes;
		
		//-1表示錯誤phase
		intRes = -1;
		
		//0.取得socket輸入流
		InputStream iStreamTCP = null;		
		try {
			iStreamTCP = netSocket.getInputStream();
			//3.無有效socket輸入流，離開
			if(iStreamTCP == null)
				return intRes;
		} catch (IOException e1) {
			e1.printStackTrace();
			
			try {
				netSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e2) {
				e2.printStackTrace();
			}			
			
			return intRes;
		}
		
		//0.讀取緩衝
		int intReadCount = 0;
		
		try {
			// available() keeps the call from blocking; with nothing waiting it returns 0 at once.
			if(iStreamTCP.available() > 0){
				// At most baBuf.length bytes per call, appended to recvQ in arrival order.
				intReadCount = iStreamTCP.read(baBuf);
				if(intReadCount >= 0)
					QueueUtils.CSTBTool.moveByteArrayToQ(baBuf, recvQ, intReadCount);
			}
		} catch (IOException e1) {
			intReadCount = -1;
			e1.printStackTrace();
			try {
				netSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e2) {
				e2.printStackTrace();
			}
		}
		
		intRes =intReadCount;
		
		return intRes;
	}

	/**
	 * Reply handler for the processing threads: kind 2 packets come from server intServerNo, kind
	 * 1 and 3 from the local or external socket of targetNode. It keeps the login, user type,
	 * device list and duty state that the loops check, and fills devNotify (the new device) and
	 * devNotify2 (its earlier state) for procNotify when a device event arrives.
	 * @return true when the packet goes on to the connected client, which is every valid packet
	 */
	private boolean preParserCSTB(byte[] baData, int intKind, int intServerNo, CSTBNetServiceMember targetNode,
			CSTBDeviceInfo devNotify, CSTBDeviceInfo devNotify2) {
		CSTBCore idata = new CSTBCore();
		// Bytes that importPkg refuses return false, the only case with no forwarding.
		if (baData == null || !idata.importPkg(baData)) {
			return false;
		}
		// A server reply is valid only for a server slot in use.
		if (intKind == 2 && (intServerNo < 0 || intServerNo >= mintServerNoNum)) {
			return true;
		}
		// Local and external replies belong to their node.
		if (intKind != 2 && targetNode == null) {
			return true;
		}

		switch (idata.interface_type) {
		case 0:
			switch (idata.command_type) {
			case CSTBCore.SATCommandType.LOGINSERVERBACK: {
				if (intKind == 2) {
					CSTBCore.LoginResult2 idev = new CSTBCore.LoginResult2();
					idev.Byte256ToPkg(idata.data);
					// A refused login leaves the slot's user id unchanged.
					if (idev.auth_ok != 0 && idev.user_id != 0) {
						mlngServerUserID[intServerNo] = idev.user_id;
					}
				}
				break;
			}
			case CSTBCore.SATCommandType.SERVERISHERE: {
				CSTBCore.UDPServerIsHere idev = new CSTBCore.UDPServerIsHere();
				idev.Byte256ToPkg(idata.data);
				// An announcement over a box socket renews that node's heartbeat for the UDP
				// search's 60 s check.
				if (intKind != 2 && idev.mac == targetNode.getBoxMac()) {
					if (intKind == 1) {
						targetNode.timerBoxDutyCount_local = System.currentTimeMillis();
					} else {
						targetNode.timerBoxDutyCount_external = System.currentTimeMillis();
					}
				}
				break;
			}
			case CSTBCore.SATCommandType.SATECHOBACK: {
				// The answer clears the counters that the loops use to reset a silent socket.
				switch (intKind) {
				case 1:
					targetNode.intDutyCount_socket = 0;
					break;
				case 2:
					mintECHODutyCount_server[intServerNo] = 0;
					break;
				case 3:
					targetNode.intDutyCount_socket_ex = 0;
					break;
				}
				break;
			}
			case CSTBCore.SATCommandType.CONNECTTOBOXBACK: {
				// The server is now linked to this box: the node may be used through it.
				if (intKind == 2) {
					CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
					idev.Byte256ToPkg(idata.data);
					CSTBNetServiceMember boxNode = getTargetNodeByMac(idev.mac);
					if (boxNode != null) {
						boxNode.setIsServerAuth(true);
						boxNode.setServerSrcNo((byte) intServerNo);
						mlngServerConnectToMac[intServerNo] = idev.mac;
						if (mblnLogCmdShow) {
							LogCollect.d("CSTBNetService", "(Server" + intServerNo + ")Connect-To OK:" + idev.mac);
						}
					}
				}
				break;
			}
			case CSTBCore.SATCommandType.BOXSETTINGBACK: {
				CSTBCore.BoxSetting idev = new CSTBCore.BoxSetting();
				idev.Byte256ToPkg(idata.data);
				// 0x10 is the flag that the SSID requests carry; other settings are ignored here.
				if (idev.box_setting_flag == 0x10) {
					CSTBCore.BoxSSID idevSSID = new CSTBCore.BoxSSID();
					idevSSID.ByteArrayToPkg(idev.setting_data, 0);
					String strSSID = CommonUtils.getStrFromByteArray(idevSSID.ssid);
					// A server answers for the box it was last linked to.
					CSTBNetServiceMember boxNode = (intKind == 2) ? getTargetNodeByMac(mlngServerConnectToMac[intServerNo]) : targetNode;
					if (boxNode != null && !strSSID.equals("")) {
						boxNode.setBoxSSID(strSSID);
						Long lngKey = boxNode.getBoxMac();
						DeviceBoxSSIDData datSSID = mHashMap_NodeSSID.get(lngKey);
						if (datSSID == null) {
							datSSID = new DeviceBoxSSIDData();
							datSSID.boxmac = lngKey;
						}
						datSSID.box_ssid = strSSID;
						mHashMap_NodeSSID.put(lngKey, datSSID);
					}
				}
				break;
			}
			case CSTBCore.SATCommandType.GETDEVICESETTINGBACK:
			case CSTBCore.SATCommandType.UPDATEDEVICESETTING: {
				CSTBDeviceInfo dev = new CSTBDeviceInfo(CSTBCore.GetDeviceTypeFromCSTB(idata.data));
				dev.importCSTBData(idata);
				CSTBNetServiceMember boxNode = (intKind == 2) ? getTargetNodeByMac(dev.box_mac) : targetNode;
				// A device of another box, or with box mac 0, is ignored.
				if (boxNode == null || dev.box_mac == 0 || dev.box_mac != boxNode.getBoxMac()) {
					break;
				}
				dev.userType = getNodeDeviceUserRight(boxNode, intKind, dev);
				if (dev.main_type == 19) {
					// a camera is on the list of cameras the app accepts when its id is there
					dev.devOnvifCam.onvifcam_is_in_availlist = mSQLDevice.isAvailCamExist(dev.mac) >= 0;
				}

				ArrayList<CSTBDeviceInfo> lstDev;
				if (intKind == 1) {
					lstDev = boxNode.getLocalDeviceList();
				} else if (intKind == 2) {
					lstDev = boxNode.getServerDeviceList();
				} else {
					lstDev = boxNode.getExternalDeviceList();
				}
				CSTBDeviceInfo devOld = null;
				// indexOf compares by CSTBDeviceInfo.equals; a match is updated in place, and its
				// old state is kept for the notice.
				int idx = lstDev.indexOf(dev);
				if (idx >= 0) {
					devOld = lstDev.get(idx).copy();
					// Updated from the packet itself, so what the extended setting gave (camera UID,
					// relay names) stays.
					lstDev.get(idx).importCSTBData(idata);
					lstDev.get(idx).userType = dev.userType;
					if (dev.main_type == 19) lstDev.get(idx).devOnvifCam.onvifcam_is_in_availlist = dev.devOnvifCam.onvifcam_is_in_availlist;
				} else {
					lstDev.add(dev);
					// A newly listed device's extended setting (camera UID, relay names) is asked for
					// once, for the kinds that CSTBDeviceInfo.importCSTBRawExtData reads.
					if (Arrays.asList(7, 10, 15, 17, 19, 27, 29, 302, 305, 306, 307, 308, 313, 314, 317, 324, 326).contains((int) dev.main_type)) {
						CSTBCore icmd = new CSTBCore();
						icmd.command_type = CSTBCore.SATCommandType.GETDEVICEEXTSETTING;
						CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
						dev.exportPKG(idev);
						icmd.data = idev.PkgToByte256();
						icmd.data_size = 19;
						// Sent back on the same kind, to slot intServerNo for a server.
						sendDataToTranferBuf(boxNode, intKind, icmd.toByteArray(), intServerNo);
					}
				}
				// The list is set back on the node after the change.
				if (intKind == 1) {
					boxNode.setLocalDeviceList(lstDev);
				} else if (intKind == 2) {
					boxNode.setServerDeviceList(lstDev);
				} else {
					boxNode.setExternalDeviceList(lstDev);
				}

				// A pushed change is a device event; the alarm boxes (310, 311, 319-322) report
				// theirs on interface 3.
				boolean blnIsHGBoxWA = dev.main_type == 310 || dev.main_type == 311 || (dev.main_type >= 319 && dev.main_type <= 322);
				if (idata.command_type == CSTBCore.SATCommandType.UPDATEDEVICESETTING && !blnIsHGBoxWA) {
					devNotify.importData(dev);
					if (devOld != null) {
						devNotify2.importData(devOld);
					}
				}
				break;
			}
			case CSTBCore.SATCommandType.GETDEVICEEXTSETTINGBACK:
			case CSTBCore.SATCommandType.NOTIFYBOXDEVEXTCHANGED: {
				// The extended settings (camera UID, relay names ...) go into the listed device.
				CSTBDeviceInfo dev = new CSTBDeviceInfo(CSTBCore.GetDeviceTypeFromCSTB(idata.data));
				dev.importCSTBData(idata);
				CSTBNetServiceMember boxNode = (intKind == 2) ? getTargetNodeByMac(dev.box_mac) : targetNode;
				if (boxNode == null || dev.box_mac != boxNode.getBoxMac()) {
					break;
				}
				ArrayList<CSTBDeviceInfo> lstDev = (intKind == 1) ? boxNode.getLocalDeviceList()
						: (intKind == 2) ? boxNode.getServerDeviceList() : boxNode.getExternalDeviceList();
				int idx = lstDev.indexOf(dev);
				if (idx >= 0) {
					lstDev.get(idx).importCSTBRawExtData(idata.data);
				}
				break;
			}
			case CSTBCore.SATCommandType.NOTIFYBOXDEVICEEVENT: {
				CSTBCore.DeivceEventWithUser idev = new CSTBCore.DeivceEventWithUser();
				idev.Byte256ToPkg(idata.data);
				devNotify.importPKG(idev);
				setNotifyDeviceFromNode(intKind, targetNode, devNotify, devNotify2);
				break;
			}
			case CSTBCore.SATCommandType.NOTIFYDEVICEONLINECHANGE: {
				CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
				idev.Byte256ToPkg(idata.data);
				if (mblnLogCmdShow) {
					LogCollect.d("CSTBNetService", "Device Online(" + intKind + "):" + idev.identify.kit_mac + " " + idev.is_online);
				}
				break;
			}
			case CSTBCore.SATCommandType.NOTIFYBOXONLINECHANGE: {
				// Result 1 from a server: the box it is linked to cannot be reached.
				if (intKind == 2) {
					CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
					idev.Byte256ToPkg(idata.data);
					CSTBNetServiceMember boxNode = getTargetNodeByMac(idev.mac);
					if (idev.result == 1 && boxNode != null) {
						boxNode.setIsServerAuth(false);
						LogCollect.d("CSTBNetService", "(Server" + intServerNo + ")Box Not Reachable:" + idev.mac);
					}
				}
				break;
			}
			case CSTBCore.SATCommandType.SETDEVICETOKENBACK: {
				if (mblnLogCmdShow) {
					LogCollect.d("CSTBNetService", "(Server" + intServerNo + ")server Token Back");
				}
				break;
			}
			case CSTBCore.SATCommandType.GETIDENTIFICATIONBACK: {
				if (intKind == 3) {
					CSTBCore.DeviceIdentification idev = new CSTBCore.DeviceIdentification();
					idev.Byte256ToPkg(idata.data);
					if (idev.box_mac == targetNode.getBoxMac()) {
						boolean[] thisDeviceExist = new boolean[332];
						for (int i = 0; i < 332; i++) {
							// A device_kinds of 0 marks every kind; otherwise bit i, with the
							// shift count taken modulo 64 as in the external search.
							thisDeviceExist[i] = (idev.device_kinds == 0) || (((idev.device_kinds >> (long) i) & 0x01) > 0);
						}
						targetNode.setExternalDeviceExistList(thisDeviceExist);
						targetNode.timerBoxDutyCount_external = System.currentTimeMillis();
					}
				}
				break;
			}
			}
			break;
		case 3:
			// HG box accessory event
			if (idata.command_type == 1) {
				CSTBCore.HGBoxWithWirelessAccessoryEventNotify idev = new CSTBCore.HGBoxWithWirelessAccessoryEventNotify();
				idev.Byte256ToPkg(idata.data);
				devNotify.importPKG(idev);
				setNotifyDeviceFromNode(intKind, targetNode, devNotify, devNotify2);
			}
			break;
		case 4:
			// Login answer: the user's type on each box. A server lists every box of the user,
			// which become its server nodes.
			if (idata.command_type == 16 || idata.command_type == 36) {
				CSTBCore.UserTypes idev = new CSTBCore.UserTypes();
				idev.Byte256ToPkg(idata.data);
				// Bounded by both the reported count and the array length.
				int intBoxNum = Math.min(idev.total_size & 0xFF, idev.boxes.length);
				if (intKind == 2) {
					mblnIsLogin_server[intServerNo] = true;
				}
				for (int i = 0; i < intBoxNum; i++) {
					CSTBCore.UserTypeByBox box = idev.boxes[i];
					if (box.box_id == 0) {
						continue;
					}
					if (intKind == 2) {
						CSTBNetServiceMember.InfoData boxInfo = new CSTBNetServiceMember.InfoData();
						boxInfo.mac = box.box_id;
						boxInfo.serverSrcNo = (byte) intServerNo;
						// manualAddNode adds only a missing box; the lines after put an existing
						// node into server mode too.
						manualAddNode(boxInfo);
						CSTBNetServiceMember boxNode = getTargetNodeByMac(box.box_id);
						if (boxNode != null) {
							if (!boxNode.getIsServer()) {
								boxNode.setIsServer(true);
								boxNode.timerBoxDutyCount_server = System.currentTimeMillis();
								boxNode.intGetDeviceCount_server = 0;
							}
							boxNode.setServerSrcNo((byte) intServerNo);
							boxNode.setServerUserType(box.user_type);
						}
					} else if (box.box_id == targetNode.getBoxMac()) {
						if (intKind == 1) {
							targetNode.setLocalUserType(box.user_type);
						} else {
							targetNode.setExternalUserType(box.user_type);
							targetNode.setIsExternalAuth(true);
						}
					}
				}
				if (mblnLogCmdShow) {
					LogCollect.d("CSTBNetService", "Login Back(" + intKind + ")(" + intServerNo + ") boxes:" + intBoxNum);
				}
			}
			// SBIR1 intercom: 49 gives a call's AV address, 45 with action 1 is a call from
			// another user and opens the incoming-call screen.
			if (idata.command_type == 49) {
				mSBIR1_callAddr = new CSTBCore.SATUACallToAVAddress();
				mSBIR1_callAddr.Byte256ToPkg(idata.data);
			} else if (idata.command_type == 45) {
				CSTBCore.SATUACallToAction idev = new CSTBCore.SATUACallToAction();
				idev.Byte256ToPkg(idata.data);
				if (idev.action == CSTBCore.SATUACallToActionType.SATUACALLTO_CALLTO) {
					mSBIR1_callAction = idev;
					sendNotifySBIR1Call(mSBIR1_callAction,
							(mSBIR1_callAddr != null && mSBIR1_callAddr.serial_call_to == idev.serial_call_to) ? mSBIR1_callAddr : null);
				}
			}
			break;
		}

		return true;
	}

	/**
	 * The user's right on a device of boxNode, by the node's user type and the device rights of
	 * the kind.
	 */
	private byte getNodeDeviceUserRight(CSTBNetServiceMember boxNode, int intKind, CSTBDeviceInfo dev) {
		// The server rights are kept per server slot.
		if (intKind == 2 && (boxNode.getServerSrcNo() < 0 || boxNode.getServerSrcNo() >= mintServerNoTotalNum)) {
			return 0;
		}
		return getDeviceUserRight(boxNode.info, intKind, dev.box_mac, dev.mac, dev.device_id);
	}

	/**
	 * Gives an event device the user right of its box node, and puts the listed device in
	 * devNotify2.
	 */
	private void setNotifyDeviceFromNode(int intKind, CSTBNetServiceMember targetNode, CSTBDeviceInfo devNotify,
			CSTBDeviceInfo devNotify2) {
		// For a server the box comes from the event's mac; for local and external it must match
		// the socket's node.
		CSTBNetServiceMember boxNode = (intKind == 2) ? getTargetNodeByMac(devNotify.box_mac) : targetNode;
		if (boxNode == null || devNotify.box_mac != boxNode.getBoxMac()) {
			return;
		}
		devNotify.userType = getNodeDeviceUserRight(boxNode, intKind, devNotify);
		ArrayList<CSTBDeviceInfo> lstDev;
		if (intKind == 1) {
			lstDev = boxNode.getLocalDeviceList();
		} else if (intKind == 2) {
			lstDev = boxNode.getServerDeviceList();
		} else {
			lstDev = boxNode.getExternalDeviceList();
		}
		int idx = lstDev.indexOf(devNotify);
		if (idx >= 0) {
			devNotify2.importData(lstDev.get(idx));
		}
	}

	/**
	 * The first node with this box mac, or null; mac 0 names no box.
	 */
	private CSTBNetServiceMember getTargetNodeByMac(long lngBoxMac) {
		if (lngBoxMac == 0) {
			return null;
		}
		int intNodeSize = getNodeListSize();
		for (int i = 0; i < intNodeSize; i++) {
			CSTBNetServiceMember thisNode = getTargetNode(i);
			if (thisNode != null && thisNode.getBoxMac() == lngBoxMac) {
				return thisNode;
			}
		}
		return null;
	}







  //******************************************************************************
  //--- 主被動裝置 Notify 通知 ---
  //******************************************************************************
  public synchronized void procNotify(int intKind, CSTBDeviceInfo idev, CSTBDeviceInfo idev2)
  {
    // Records each device event in SQL and sends it on unless it repeats, or is older than, the
    // last one recorded. The method is synchronized, so the three proc threads never interleave
    // the read and the write of a kit's record.
    boolean blnIsError = true;

    //--- 判斷是否為不合理事件 ---
    if ((idev != null) && (idev.box_mac != 0) && (idev.mac != 0))
    {
      blnIsError = false;

      //--- 事件判斷 ---
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);

      //先抓此KitMAC上次紀錄時間
      DeviceLocalData sqldata = null;
      // The kit's last event: doorbell-type main types keep it in the doorbell fields, every other
      // type in the smart-plug fields; the serial field is shared.
      DeviceLocalData[] ldata = mSQLDevice.readListDataForKit(idev.box_mac, idev.mac);
      if ((ldata != null) && (ldata.length > 0))
      {
        sqldata = ldata[0];
      }

      //判斷重複與否
      int intEventMsg = 0;
      String strEventTime = "";
      byte bEventSerialNo = 0;  //一個Byte

      boolean blnIsSerialNotifyMode = false;  //是否為序號事件模式(包含RS,HGBoxWA)

      if (sqldata != null)
      {
        //取數值
        bEventSerialNo = (byte) (sqldata.last_event_serial_no & 0xFF);
        //門鈴類型
        if ((idev.main_type == 7) || (idev.main_type == 301) || (idev.main_type == 327) ||
            (idev.main_type == 10) || (idev.main_type == 26) || (idev.main_type == 28))
        {
          strEventTime = sqldata.last_doorbell_event_time;
          intEventMsg = sqldata.last_doorbell_event_msg;
        }
        else
        {
          strEventTime = sqldata.last_smartplug_event_time;
          intEventMsg = sqldata.last_smartplug_event_msg;
        }
      }

      // Times are compared in whole seconds.
      if ((sqldata != null) && (strEventTime.equals("") == false))
      {
        Date DateLastNotify = null;

        try
        {
          DateLastNotify = sdf.parse(strEventTime);
        }
        catch (ParseException e)
        {
          e.printStackTrace();
        }

        if (DateLastNotify != null)
        {
          //上次
          long llongLastTimeSec = DateLastNotify.getTime();
          llongLastTimeSec = llongLastTimeSec/1000;
          llongLastTimeSec = Math.abs(llongLastTimeSec);
          //這次
          long llongThisTimeSec = idev.datetime.getTime();
          llongThisTimeSec = llongThisTimeSec/1000;
          llongThisTimeSec = Math.abs(llongThisTimeSec);

          //--- 事件類型 ---
          boolean blnIsType_HGBoxWA = false;  //HGBox WallAlarm
          boolean blnIsType_RS      = false;  //捲門事件

          // Types 310, 311, 319 to 322 and 302 also compare the message serial.
          if ((idev.main_type == 310) || (idev.main_type == 311) ||
              (idev.main_type == 319) || (idev.main_type == 320) ||
              (idev.main_type == 321) || (idev.main_type == 322))
          {
            blnIsSerialNotifyMode = true;
            blnIsType_HGBoxWA = true;
          }
          else if (idev.main_type == 302)
          {
            blnIsSerialNotifyMode = true;
            blnIsType_RS = true;
          }

          //--- 依不同設備作判斷 ---
          if (blnIsSerialNotifyMode == true)
          {
            //序號模式 (HGBox, RS等)
            boolean blnIsAlarm = false;
            if (blnIsType_HGBoxWA == true)
            {
              switch (idev.message)
              {
              case 1:
              case 2:
              case 4:
              case 9:
              case 15:
              case 23:
              case 24:
                blnIsAlarm = true;  //立刻通知的事件
                break;
              }
            }
            else if (blnIsType_RS == true)
            {
              switch (idev.message)
              {
              case 14:
                blnIsAlarm = true;  //立刻通知的事件
                break;
              }
            }

            // Same message and serial: dropped unless strictly newer. Different message or serial:
            // dropped only when older, except the listed alarm messages, which always pass. Other
            // types follow the same rules without serial and without the exception. Example: last
            // message 3 at 10:00:05; a new 3 at 10:00:05 is dropped, a new 4 then passes.
            if ((intEventMsg == idev.message) && (bEventSerialNo == idev.message_serial_no))
            {
              //同一事件和序號

              if (llongLastTimeSec >= llongThisTimeSec)
              {
                //時間比較(發生時間沒比較新)
                blnIsError = true;
              }
            }
            //訊息不同
            else if (llongLastTimeSec > llongThisTimeSec)
            {
              //時間比較(發生時間沒比較新)
              if (blnIsAlarm == false)  //緊急通知的保留
              {
                blnIsError = true;
              }
            }
          }
          else
          {
            //事件加秒數模式
            if (intEventMsg == idev.message)
            {
              //同一事件

              if (llongLastTimeSec >= llongThisTimeSec)
              {
                //時間比較(發生時間沒比較新)
                blnIsError = true;
              }
            }
            //訊息不同
            else if (llongLastTimeSec > llongThisTimeSec)
            {
              //時間比較(發生時間沒比較新)
              blnIsError = true;
            }
          }
        }
      }

      //--- 寫入SQL後通知---
      if (blnIsError == false)
      {
        //還需要寫入判斷SQL內容並進行儲存
        if (sqldata == null)
        {
          // A first event creates the record.
          sqldata = new DeviceLocalData();
          sqldata.boxmac = idev.box_mac;
          sqldata.kitmac = idev.mac;
        }

        //門鈴類型
        if ((idev.main_type == 7) || (idev.main_type == 301) || (idev.main_type == 327) ||
            (idev.main_type == 10) || (idev.main_type == 26) || (idev.main_type == 28))
        {
          sqldata.last_doorbell_event_msg = idev.message;
          sqldata.last_doorbell_event_time = sdf.format(idev.datetime);

          //--- 序號集中歸零 ---
          sqldata.last_event_serial_no = 0;

          //--- 判斷 Push 開關 ---
          if (idev.devDoorBell.dbell_enable_push_notification == 0)  //推播功能關閉
          {
            // With push off the doorbell event is recorded but not sent.
            blnIsError = true;
          }
        }
        else
        {
          sqldata.last_smartplug_event_msg = idev.message;
          sqldata.last_smartplug_event_time = sdf.format(idev.datetime);
          if (blnIsSerialNotifyMode == true)
          {
            // Serial types keep the event's serial; doorbell and other types store 0.
            sqldata.last_event_serial_no = idev.message_serial_no;
          }
          else
          {
            sqldata.last_event_serial_no = 0;  //接續序號歸零
          }
        }
        // Written even when push is off, so later events compare against this one.
        mSQLDevice.writeListDataForKit(sqldata);
      }
    }

    // Without a foreground client the event goes out as a notification broadcast, with one as a
    // foreground broadcast; both stay inside this app's package.
    if (blnIsError == false)
    {
      //依前景狀態選擇通知方式
      if (mblnIsConnectBoardcast == false)
      {
        //不在前景狀態下用Notify方式
        sendNotifyNotification(intKind, idev, idev2);
      }
      else
      {
        //在前景狀態下用Intent-Broadcast方式
        sendNotifyBroadcast(intKind, idev, idev2);
      }
    }
  }

  //******************************************************************************
  //--- 通知 Notification ---
  //******************************************************************************
  private void sendNotifyNotification(int intKind, CSTBDeviceInfo idev, CSTBDeviceInfo idev2)
  {
    // Needs a box mac and a non-zero message. A box not in the list gets a temporary node with
    // serial 0 that is never added, so the notice still names the box.
    CSTBNetServiceMember node = null;
    if ((idev != null) && (idev.box_mac != 0) && (idev.message != 0))
    {
      //取Node資料
      int intNodeMax = getNodeListSize();
      for (int jj = 0; jj < intNodeMax; jj++)
      {
        CSTBNetServiceMember nodeCheck = getTargetNode(jj);
        if (nodeCheck == null) continue;

        if (nodeCheck.getBoxMac() == idev.box_mac)
        {
          node = nodeCheck;
          break;
        }
      }

      if (node == null)
      {
        //清單中沒有時新增暫時節點
        node = new CSTBNetServiceMember(0);  //這裡序號不加
        node.setBoxMac(idev.box_mac);
      }
    }

    if (node != null)
    {
      //發送訊息
      final Intent intent = new Intent();
      intent.setPackage(getApplicationContext().getPackageName());
      intent.setAction("com.box.satrizon.NOTIFICATION");
      intent.putExtra("DEVICE", idev);
      intent.putExtra("KIND", intKind);
      intent.putExtra("NODE", node.getInfoClone());
      if ((idev2 != null) && (idev2.box_mac != 0) && (idev2.mac != 0))
      {
        intent.putExtra("DEVICE2", idev2);
      }

      sendBroadcast(intent);
    }
  }

  //******************************************************************************
  //--- 廣播 Broadcast ---
  //******************************************************************************
  private void sendNotifyBroadcast(int intKind, CSTBDeviceInfo idev, CSTBDeviceInfo idev2)
  {
    // Foreground form: an event whose box has no node is dropped.
    CSTBNetServiceMember node = null;
    if ((idev == null) || (idev.box_mac == 0))
    {
      return;
    }
    else
    {
      //取Node資料
      int intNodeMax = getNodeListSize();
      for (int jj = 0; jj < intNodeMax; jj++)
      {
        CSTBNetServiceMember nodeCheck = getTargetNode(jj);
        if (nodeCheck == null) continue;

        if (nodeCheck.getBoxMac() == idev.box_mac)
        {
          node = nodeCheck;
          break;
        }
      }

      //抓不到不顯示
      if (node == null) return;

      //發送訊息
      final Intent intent = new Intent();
      intent.setPackage(getApplicationContext().getPackageName());
      intent.setAction("com.box.satrizon.NOTIFY_FG");
      intent.putExtra("DEVICE", idev);
      intent.putExtra("KIND", intKind);
      intent.putExtra("NODE", node.getInfoClone());
      if ((idev2 != null) && (idev2.box_mac != 0) && (idev2.mac != 0))
      {
        intent.putExtra("DEVICE2", idev2);
      }
      sendBroadcast(intent);
    }
  }

  //******************************************************************************
  //--- RollerShutter 捲門逼近開關事件 ---
  //******************************************************************************
  private void sendNotifyRollerShutterNear(CSTBNetServiceMember node, int intKind, CSTBDeviceInfo idev, int intActionCode)
  {
    // ACTCODE as the callers use it: 0 near, 1 clear one device, 2 with no node or device on
    // network changes and empty checks.
    final Intent intent = new Intent();
    intent.setPackage(getApplicationContext().getPackageName());
    intent.setAction("com.box.satrizon.NOTIFY.RSHUTTER.NEAR");
    intent.putExtra("DEVICE", idev);
    intent.putExtra("KIND", intKind);
    if (node != null)
    {
      intent.putExtra("NODE", node.getInfoClone());
    }
    intent.putExtra("ACTCODE", intActionCode);
    sendBroadcast(intent);
  }

  //******************************************************************************
  //--- RollerShutter 捲門小工具刷新 ---
  //******************************************************************************
  private void sendWidgetRollerShutterUpdate(boolean reset)
  {
    // RESET is added only when true.
    final Intent intent = new Intent();
    intent.setPackage(getApplicationContext().getPackageName());
    intent.setAction("com.box.satrizon.WIDGET.RSHUTTER.UPDATE");
    if (reset == true)
    {
      //重置預設捲門小工具狀態
      intent.putExtra("RESET", reset);
    }
    sendBroadcast(intent);
  }
  /**
   * Refresh without reset.
   */
  private void sendWidgetRollerShutterUpdate()
  {
    sendWidgetRollerShutterUpdate(false);
  }

  //******************************************************************************
  //--- SBIR1 Callback ---
  //******************************************************************************
  private void sendNotifySBIR1Call(CSTBCore.SATUACallToAction idev_act, CSTBCore.SATUACallToAVAddress idev_addr)
  {
    // Intercom call: the background or foreground action is chosen by mblnIsConnectBoardcast;
    // ADDRESS is added only when known.
    if (idev_act != null)
    {
      if (mblnIsConnectBoardcast == false)
      {
        //應用程式在背景時
        final Intent intent = new Intent();
        intent.setPackage(getApplicationContext().getPackageName());
        intent.setAction("com.box.satrizon.NOTIFY.SBIR1.CALLB");
        intent.putExtra("ACTION", idev_act);
        if (idev_addr != null)
        {
          intent.putExtra("ADDRESS", idev_addr);
        }
        sendBroadcast(intent);
      }
      else
      {
        //應用程式在前景時
        final Intent intent = new Intent();
        intent.setPackage(getApplicationContext().getPackageName());
        intent.setAction("com.box.satrizon.NOTIFY.SBIR1.CALLF");
        intent.putExtra("ACTION", idev_act);
        if (idev_addr != null)
        {
          intent.putExtra("ADDRESS", idev_addr);
        }
        sendBroadcast(intent);
      }
    }
  }
  //******************************************************************************
  //--- SBIR1 Message ---
  //******************************************************************************
  private void sendNotifySBIR1Message(CSTBCore.SATLiveMessage idev_msg)
  {
    if (idev_msg != null)
    {
      // Names and text are cut from their byte arrays by CommonUtils.getStrFromByteArray.
      String strFromUserName = CommonUtils.getStrFromByteArray(idev_msg.from_user_name);
      String strToUserName = CommonUtils.getStrFromByteArray(idev_msg.to_user_name);
      String strMessage = CommonUtils.getStrFromByteArray(idev_msg.message);

      final Intent intent = new Intent();
      intent.setPackage(getApplicationContext().getPackageName());
      intent.setAction("com.box.satrizon.NOTIFY.SBIR1.MESSAGE");
      intent.putExtra("FROM_USER_NAME", strFromUserName);
      intent.putExtra("TO_USER_NAME", strToUserName);
      intent.putExtra("USER_MESSAGE", strMessage);
      sendBroadcast(intent);
    }
  }





  //******************************************************************************
  //--- 發送錯誤訊息給客戶端 ---
  //******************************************************************************
  private void sendErrorMessageToClient(int errorType, int kind, CSTBNetServiceMember.InfoData node)
  {
    // Message 9 with ERRORTYPE; the codes used here are 1 no network, 2 disconnected, 3 time-out,
    // 4 no target, and 5 from a Wi-Fi change. Nothing goes out without a client.
    if (mMessenger_Client != null)
    {
      Bundle bdeService = new Bundle();
      bdeService.putInt("ERRORTYPE", errorType);
      bdeService.putInt("KIND", kind);
      bdeService.putSerializable("NODE", node);
      Message recmsg = new Message();
      recmsg.what = 9;
      recmsg.setData(bdeService);
      try
      {
        mMessenger_Client.send(recmsg);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
  }

  //******************************************************************************
  //--- 將資料寫入緩存區 ---
  //******************************************************************************
  private boolean sendDataToTranferBuf(CSTBNetServiceMember node, int Kind, byte[] src, int intServerNo)
  {
    //Kind 1=Local 2=Server 3=External
    boolean blnResult = false;
    // Kinds 1 and 3 need a node in that mode with room for 262 bytes in its queue. Kind 2 with
    // slot -1 copies to every slot not in error with room and returns true even when none took it;
    // another slot must be in use, not in error and have room. Kind 4 passes the guard but sends
    // nothing.
    if (((node != null) || (Kind == 2) || (Kind == 4)) && ((src != null) && (src.length != 0)))
    {
      switch (Kind)
      {
      case 1:

        blnResult = false;
        if ((node.getIsLocal() == false) || (node.localSendQ.isFull(262) == true))
        {
          break;
        }

        QueueUtils.CSTBTool.moveByteArrayToQ(src, node.localSendQ);
        blnResult = true;
        break;

      case 2: //Local -> Server

        blnResult = false;
        if (mSendQ_server != null)
        {
          if (intServerNo == -1)
          {
            //若指定-1表示全部伺服器都要進行傳送
            for (int jj = 0; jj < mintServerNoNum; jj++)
            {
              if (mSendQ_server[jj] == null) continue;

              if ((mblnIsError_server[jj] == true) || (mSendQ_server[jj].isFull(262) == true))
              {
                continue;
              }
              QueueUtils.CSTBTool.moveByteArrayToQ(src, mSendQ_server[jj]);
            }
            blnResult = true;
          }
          else if ((intServerNo < -1) || (intServerNo >= mintServerNoNum) ||
                   (mSendQ_server[intServerNo] == null) || (mblnIsError_server[intServerNo] == true) || (mSendQ_server[intServerNo].isFull(262) == true))
          {
            blnResult = false;
          }
          else
          {
            blnResult = QueueUtils.CSTBTool.moveByteArrayToQ(src, mSendQ_server[intServerNo]);
          }
        }
        break;

      case 3:

        blnResult = false;
        if ((node.getIsExternal() == false) || (node.externalSendQ.isFull(262) == true))
        {
          break;
        }

        QueueUtils.CSTBTool.moveByteArrayToQ(src, node.externalSendQ);
        blnResult = true;
        break;
      }
    }

    return blnResult;
  }
  /**
   * Server-only form.
   */
  private boolean sendDataToTranferBuf(int Kind, byte[] src, int intServerNo)
  {
    CSTBNetServiceMember node = null;
    return sendDataToTranferBuf(node, Kind, src, intServerNo);
  }
  /**
   * Node form; slot 0 is passed, which only kind 2 reads.
   */
  private boolean sendDataToTranferBuf(CSTBNetServiceMember node, int Kind, byte[] src)
  {
    return sendDataToTranferBuf(node, Kind, src, 0);
  }

  //******************************************************************************
  //--- 以UDP接收更新或新增Local端節點(更新用) ---
  //******************************************************************************
  private void updateLocalBoxNode(long UDP_BoxMac, String UDP_BoxIP)
  {
    // Adds or restores the local node of an announced box. Ignored without Wi-Fi, on the setup
    // access point, or with mac 0 or no address.
    int intNodeSize = getNodeListSize();
    //在連接清單中搜尋是否已經存在

    boolean blnIsExist = false;
    if ((UDP_BoxMac != 0) && (UDP_BoxIP != null) && (UDP_BoxIP.equals("") == false))
    {
      //wifi判斷
      if (CommonUtils.isWifiConnectedNow(getApplicationContext()) == false)
      {
        //沒有Wifi
        LogCollect.d("CSTBNetService", "UDP Recv Fail:No Wifi");
        return;
      }

      //進行SSID判斷
      String strSSID = CommonUtils.getApName(getApplicationContext());
      if (strSSID.startsWith("SIOTSetting_") == true)
      {
        LogCollect.d("CSTBNetService", "UDP Recv Fail:Setup Mode");
        return;
      }

      for (int jj = 0; jj < intNodeSize; jj++)
      {
        CSTBNetServiceMember node = getTargetNode(jj);
        if (node == null) continue;

        if (UDP_BoxMac == node.getBoxMac())
        {
          //--- 已存在清單中 -> 刷新Local端登入後的條件 ---
          blnIsExist = true;  //是否存在於目前清單中
          // A node out of local mode becomes local and authenticated with the new address and port
          // 5170; a node already local keeps its address.
          if (node.getIsLocal() == false)
          {
            //Local狀態恢復
            node.setIsLocal(true);
            node.setIsLocalAuth(true);  //拿到封包就先設定已經登入了(不判斷設備數清單是否接收好)

            node.setLocalIP(UDP_BoxIP);
            node.setLocalPort(5170);
            node.intGetDeviceCount_local = 0;

            if (mblnLogCmdShow == true)
            {
              LogCollect.d("CSTBNetService", "UDP Recv - Recovery_Node IP(" + jj + "):" + UDP_BoxIP);
            }
          }
          else
          {
            //已進入Local狀態就只進行刷新
            //此部份不考慮IP位置的改變

            if (mblnLogCmdShow == true)
            {
              LogCollect.d("CSTBNetService", "UDP Recv - Refresh_Node IP(" + jj + "):" + UDP_BoxIP);
            }
          }
          //UDP接收成功後更新一次
          node.timerBoxDutyCount_local = System.currentTimeMillis();
          break;
        }
      }

      if (blnIsExist == false)
      {
        //--- 重新建立ㄧ個新的 Local Node ---
        CSTBNetServiceMember node = new CSTBNetServiceMember(mintSerialCount++);
        node.setLocalIP(UDP_BoxIP);
        node.setLocalPort(5170);
        node.setBoxMac(UDP_BoxMac);

        node.setIsLocal(true);
        node.setIsLocalAuth(true);  //拿到封包就先設定已經登入了(不判斷設備數清單是否接收好)

        //Local心跳基準時間
        node.timerBoxDutyCount_local = System.currentTimeMillis();
        node.intGetDeviceCount_local = 0; //取得設備清單次數

        //接收第一個UDP要進行node名稱恢復
        if (mHashMap_NodeSSID.isEmpty() == false)
        {
          Long longKey = UDP_BoxMac;
          DeviceBoxSSIDData data = mHashMap_NodeSSID.get(longKey);
          if ((data != null) && (data.box_ssid.equals("") == false))
          {
            node.setBoxSSID(data.box_ssid);
          }
        }

        //加入節點清單
        mLockNode.writeLock().lock();
        mlstNode.add(node);
        mLockNode.writeLock().unlock();

        if (mblnLogCmdShow == true)
        {
          LogCollect.d("CSTBNetService", "UDP Recv - Add_Node IP:" + UDP_BoxIP);
        }
      }
    }
    else
    {
      LogCollect.d("CSTBNetService", "UDP Recv Fail:Error Info");
    }
  }

  //******************************************************************************
  //--- 取得單一節點 getTargetNode() ---
  //******************************************************************************
  private CSTBNetServiceMember getTargetNode(int intNodeNo)
  {
    // The node at an index, or null when out of range; the read lock keeps a write-locked add or
    // remove from coming between the size check and the get.
    CSTBNetServiceMember node = null;
    if ((intNodeNo >= 0) && (mlstNode != null))
    {
      mLockNode.readLock().lock();
      if (intNodeNo < mlstNode.size())  //有可能在接收指令時造成陣列錯誤
      {
        try
        {
          node = mlstNode.get(intNodeNo);
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
          e.printStackTrace();
          node = null;
        }
        catch(NullPointerException e)
        {
          e.printStackTrace();
          node = null;
        }
      }
      mLockNode.readLock().unlock();
    }

    return node;
  }

  //******************************************************************************
  //--- 取得節點清單容量 ---
  //******************************************************************************
  private int getNodeListSize()
  {
    // Size under the read lock; 0 before onCreate.
    int size = 0;
    if (mlstNode == null)
    {
      //未定義
    }
    else
    {
      mLockNode.readLock().lock();
      size = mlstNode.size();
      mLockNode.readLock().unlock();
    }
    return size;
  }

	// thread status
	private interface SSTATE {
		int INIT = 0;
		int CONNECTTO = 1;
		int GETBOXSSID = 2;
		int GETDEVICE = 3;
		int CONNECTED = 4;
		@SuppressWarnings("unused")
		int ERROR = 5;
	}

	/**
	 * Names for the external state numbers; the external loop's state 2 waits for authentication
	 * rather than setting the time.
	 */
	private interface ESTATE {
		int INIT = 0;
		int AUTHING = 1;
		int SETTIME = 2;
		int GETBOXSSID = 3;
		int GETDEVICE = 4;
		int CONNECTED = 5;
		@SuppressWarnings("unused")
		int ERROR = 6;
	}

	/**
	 * Names for the local state numbers, which the local loop uses directly.
	 */
	private interface LSTATE {
		int INIT = 0;
		int AUTHING = 1;
		int SETTIME = 2;
		int GETBOXSSID = 3;
		int GETDEVICE = 4;
		int CONNECTED = 5;
		@SuppressWarnings("unused")
		int ERROR = 6;
	}

	/**
	 * Names for mintState_global, matching the global loop's case comments.
	 */
	private interface GSTATE {
		int INIT = 0;
		int WIFIBROADCAST = 1;
		int SERVERAUTHING = 2;
		int SERVERTOKEN = 3;
		int SERVERBOXLIST = 4;
		int SERVERBOXLIST_RE = 5;
		int SERVERGLOBALGETDEVICE = 6;
		int SERVERECHO = 7;
		int CHECK_RS_NEAR = 8;
		int CHECK_RS_NEAR_RE = 9;
		int UPDATE_NEAR_STATE = 10;
		int CONNECTED = 11;
		int ERROR = 12;
		int NODECHECK = 13;
	}

	// =================private=======================//
	private int checkIsNearTargetSSID(DeviceBoxSSIDData datSSID,
			List<ScanResult> wlist) {
		// Returns 1 when the box's own SSID is in the scan, 2 when a stored neighbor SSID is seen
		// with one of its stored BSSIDs, and 0 otherwise or without usable data. A result of 1
		// rebuilds the neighbor lists from this scan.
		boolean blnTargetSSIDYes = false;
		boolean blnTargetNearYes = false;

		if (datSSID != null && datSSID.boxmac != 0) {
			if (!datSSID.box_ssid.equals("")) {

				if (wlist != null && !wlist.isEmpty()) {

					// find the exact target SSID
					for (int idx_scan = 0; idx_scan < wlist.size(); idx_scan++) {
						ScanResult wWifiSence = wlist
								.get(idx_scan);

						// find box SSID > go symbol return;
						if (wWifiSence.SSID.equals(datSSID.box_ssid)) {
							blnTargetSSIDYes = true;
							break;
						}

						// a near match is already found
						if (blnTargetNearYes) {
							continue;
						}

						// check if near SSID yes
						if (datSSID.near_num > 0 && datSSID.near_num <= 15) {

							// Neighbors count only with 1 to 15 entries stored.
							for (int idx_near = 0; idx_near < datSSID.near_num; idx_near++) {
								// find the same near SSID
								if (wWifiSence.SSID
										.equals(datSSID.near_ssid[idx_near])) {
									ArrayList<String> lstBS = datSSID.near_bssid_list
											.get(idx_near);

									for (String strBS : lstBS) {
										if (wWifiSence.BSSID.equals(strBS)) {
											blnTargetNearYes = true;
											break;
										}
									}
								}
							}
						}

						if (blnTargetSSIDYes) {
							break;
						}
					}

					if (blnTargetSSIDYes) {
						int intNearIdx = 0;

						// near ssid initial
						Arrays.fill(datSSID.near_ssid, "");

						// near_bssid_list must hold 15 lists; each is cleared and refilled.
						for (int intBSIdx = 0; intBSIdx < 15; intBSIdx++) {
							datSSID.near_bssid_list.get(intBSIdx).clear();
						}

						// catch near ssid
						for (int idx_scan = 0; idx_scan < wlist.size(); idx_scan++) {
							ScanResult wWifiSence = wlist
									.get(idx_scan);

							if (wWifiSence.SSID.equals("")) {
								continue;
							}

							// Each SSID takes one neighbor entry and collects every BSSID seen
							// with it; the box's own SSID and empty SSIDs are left out, and at
							// most 15 are kept.
							boolean blnSameSSIDYes = true;

							// detect is same SSID exist?
							if (intNearIdx > 0) {
								for (int intChkIdx = 0; intChkIdx < intNearIdx; intChkIdx++) {
									if (datSSID.near_ssid[intChkIdx]
											.equals(wWifiSence.SSID)) {
										blnSameSSIDYes = false;

										// add mac to the same near ssid
										datSSID.near_bssid_list.get(intChkIdx)
												.add(wWifiSence.BSSID);
										break;
									}
								}
							}

                            // if box ssid broadcast near same as the target... don't add
							if (blnSameSSIDYes && !datSSID.box_ssid.equals(wWifiSence.SSID)) {
								datSSID.near_ssid[intNearIdx] = wWifiSence.SSID;
								datSSID.near_bssid_list
										.get(intNearIdx)
										.add(wWifiSence.BSSID);
								intNearIdx++;
							}

							if (intNearIdx >= 15) {
								break;
							}
						}

						// copy near number
						datSSID.near_num = intNearIdx;

                        // set the update near time just only for exact near
						datSSID.near_ssid_updatetime_millisec = System
                                .currentTimeMillis();

						// check if cell near
						updateNearTargetCell(datSSID);

						return 1;
					} else {
						if (blnTargetNearYes) {

							long now_timer = System.currentTimeMillis();

							// Cell ids are refreshed when the stored time is set and not in the
							// future, or is within 24 hours of now.
							if ((datSSID.near_ssid_updatetime_millisec > 0 && datSSID.near_ssid_updatetime_millisec <= now_timer)
									|| (now_timer - datSSID.near_ssid_updatetime_millisec < (long) 24 * 60 * 60 * 1000)) {
								updateNearTargetCell(datSSID);
							}

							return 2;
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Merges the current cell ids into the box's fixed slots: a known id has its time renewed, and
	 * a new one takes the first slot with time 0, or else the oldest slot. Example: times [0, t1,
	 * t2] put a new id in slot 0.
	 */
	private void updateNearTargetCell(DeviceBoxSSIDData datSSID) {

		if (datSSID != null) {

			ArrayList<String> cellList = CommonUtils
					.getSimCellIDInfo(getApplicationContext());

			int cell_id_size = datSSID.cell_id.length;

            // rearrange cell id array
			if (!cellList.isEmpty()) {

				for (String strCell : cellList) {

					if (strCell.equals("")) {
						continue;
					}

					boolean blnAddYes = false;

                    // check exist first
					for (int idx = 0; idx < cell_id_size; idx++) {

						if (strCell.equals(datSSID.cell_id[idx])) {

							datSSID.cell_updatetime_millisec[idx] = System
									.currentTimeMillis();
							blnAddYes = true;
							break;
						}
					}

                    // check overtime
					long lowest_timer = Long.MAX_VALUE;
					int lowest_idx = 0;

					if (!blnAddYes) {
						for (int idx = 0; idx < cell_id_size; idx++) {

							// if available... directly initial
							if (datSSID.cell_updatetime_millisec[idx] == 0) {

                                datSSID.cell_id[idx] = strCell;
								datSSID.cell_updatetime_millisec[idx] = System
										.currentTimeMillis();

								blnAddYes = true;
								break;
							}

							// find the lowest one
							if (datSSID.cell_updatetime_millisec[idx] <= lowest_timer) {
								lowest_timer = datSSID.cell_updatetime_millisec[idx];
								lowest_idx = idx;
							}
						}
					}

					if (!blnAddYes) {
						// if not availabe, then replacing the lowest one
						datSSID.cell_id[lowest_idx] = strCell;

						datSSID.cell_updatetime_millisec[lowest_idx] = System
								.currentTimeMillis();
					}
				}
			}

			// timeout checker
			long now_timer = System.currentTimeMillis();

			// Then each slot unseen for 10 days, or with a time in the future, is emptied.
			for (int idx = 0; idx < cell_id_size; idx++) {

				if ((datSSID.cell_updatetime_millisec[idx] <= 0)
						|| ((datSSID.cell_updatetime_millisec[idx] > now_timer)
								|| now_timer
										- (long) datSSID.cell_updatetime_millisec[idx] >= (long) 10 * 24 * 60 * 60 * 1000)) {
					datSSID.cell_id[idx] = "";
					datSSID.cell_updatetime_millisec[idx] = 0;
				}
			}
		}
	}

	/**
	 * Starts a TCPExternalNodeProc in externalCachedThreadPool for each external node whose
	 * worker has not been started; the external search clears the node's start flag to have it
	 * started again. The thread ends on mblnThreadStop, on an interrupt, or when
	 * mintGlobalConnectType is 0 or 1.
	 */
	Runnable mRunnable_TCPExternalProc = new Runnable() {
		public void run() {
			while (!Thread.interrupted() && !mblnThreadStop) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				if (mblnThreadStop || Thread.interrupted()) {
					break;
				}
				if (mintGlobalConnectType == 0 || mintGlobalConnectType == 1) {
					break;
				}

				int intNodeSize = getNodeListSize();
				for (int i = 0; i < intNodeSize; i++) {
					CSTBNetServiceMember thisNode = getTargetNode(i);
					// The start flag keeps one worker per node; the external search clears it
					// after the worker has ended.
					if (thisNode == null || !thisNode.getIsExternal() || thisNode.mblnIsThreadStart_ex) {
						continue;
					}
					thisNode.mblnIsThreadStart_ex = true;
					thisNode.mblnIsThreadEnd_ex = false;
					externalCachedThreadPool.execute(new TCPExternalNodeProc(thisNode.mintThreadSerialNo));
					LogCollect.d("CSTBNetService", "Ex(" + thisNode.mintThreadSerialNo + ") Thread Start");
				}
			}
		}
	};

	// ==============per node thread start======================//
	class TCPExternalNodeProc implements Runnable {

		/**
		 * Serial of the node this worker serves; the node is looked up by it on every pass, since
		 * indexes shift.
		 */
		private int mintSerialNo;

		/**
		 * Checked with mblnThreadStop on every pass.
		 */
		public boolean mblnLocalStop;

		public TCPExternalNodeProc(int intSerialNo) {
			this.mintSerialNo = intSerialNo;
			this.mblnLocalStop = false;
		}

		/**
		 * Every 5 ms connects the node's external socket with a 2 s timeout, writes one queued
		 * packet and reads what is waiting. Ends when the node is gone, out of external mode or
		 * marked ended; on exit it sets the end flag and closes the socket.
		 */
		public void run() {

			int intResRead = 0;

			byte[] baTmp = new byte[2096];
			byte[] baWriteTmp = new byte[256 + 6];

			int intResW = 0;

			String netIP = "";
			int netPort = 0;

			CSTBNetServiceMember netMember = null;
			int intNodeNo = -1;

			while (!Thread.interrupted() && !mblnThreadStop && !mblnLocalStop) {

				// thread 5ms
				try {
					Thread.sleep(5L, 5000);
				} catch (InterruptedException e) {
				}

				if (mblnThreadStop || mblnLocalStop || Thread.interrupted()) {
					break;
				}

				// == ext connect type > return == //
				if (mintGlobalConnectType == 0
						|| mintGlobalConnectType == 1) {
					break;
				}

				// ==find the external node== //
				int intNodeSize = getNodeListSize();
				for (int intNode = 0; intNode < intNodeSize; intNode++) {

					CSTBNetServiceMember tmpnNetMember = getTargetNode(intNode);

					if (tmpnNetMember != null
							&& tmpnNetMember.mintThreadSerialNo == mintSerialNo) {
						netMember = tmpnNetMember;
						intNodeNo = intNode;
						break;
					}
				}

				// A node that left external mode ends its worker.
				if (netMember == null || !(netMember.getIsExternal())) {
					break; // force stop leave
				}

				if (!(netMember.mblnIsThreadStart_ex)) {
					netMember.mblnIsThreadStart_ex = true;
				}

				// An end flag set elsewhere stops this worker too.
				if (netMember.mblnIsThreadEnd_ex) {
					break;
				}

				netIP = netMember.getExternalIP();
				netPort = netMember.getExternalPort();

				// ip none > external ip error > close cur
				if (netIP == null || netIP.equals("")) {

					// Without an address the socket is closed and the node waits.
					if (netMember.externalSocket != null) {

						if (!(netMember.externalSocket.isClosed())) {

							try {
								netMember.externalSocket.close();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (NullPointerException e) {
								e.printStackTrace();
							}
						}

						netMember.externalSocket = null;
					}

					continue;
				}

				if (netMember.externalSocket != null) {
					// if the netWan is closed...reset
					if (netMember.externalSocket.isClosed()) {
						netMember.externalSocket = null;
					} else {
						if (!(netMember.externalSocket.isConnected())
								|| netMember.mblnResetExternalSocketRequest) {

							try {
								netMember.externalSocket.close();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (NullPointerException e) {
								e.printStackTrace();
							}
							netMember.externalSocket = null;
						}
					}
				}

				if (netMember.externalSocket == null) {
					// ==> rebuild socket <== //
					netMember.externalSocket = new Socket();
				}

				if (!(netMember.externalSocket.isConnected())) {

					// -- connect -- //
					try {
						netMember.externalSocket.connect(
								new InetSocketAddress(netIP, netPort), 2000);

						// Every connect counts toward the socket duty; the box's echo answer
						// clears it, and more than 15 drops the node in the external state thread.
						netMember.mblnResetExternalSocketRequest = false;
						netMember.intDutyCount_socket_ex = netMember.intDutyCount_socket_ex + 1;
						netMember.intDutyCount_cmd_ex = netMember.intDutyCount_cmd_ex + 1;
						netMember.intSkipDutyCount_cmd_ex = 0;

						if (mblnLogCmdShow)
							LogCollect.d("CSTBNetService", "Ex("
									+ mintSerialNo + ") Socket Connect OK("
									+ netIP + ":" + netPort + ")");

					} catch (UnknownHostException e) {

						// if host external error, then wish to rebuild...
						netMember.externalSocket = null;

						netMember.intDutyCount_socket_ex = netMember.intDutyCount_socket_ex + 1;

						baWriteTmp[0] = 0;

						if (mblnLogCmdShow)
							LogCollect.d("CSTBNetService",
									"Connected Fail(ex)("
											+ mintSerialNo
											+ ")(Host unknown)"
											+ ":"
											+ netMember.intDutyCount_socket_ex);
					} catch (IOException e) {

						// if host external error, then wish to rebuild...
						netMember.externalSocket = null;

						netMember.intDutyCount_socket_ex = netMember.intDutyCount_socket_ex + 1;

						baWriteTmp[0] = 0;

						if (mblnLogCmdShow)
							LogCollect.d("CSTBNetService",
									"Connected Fail(ex)("
											+ mintSerialNo
											+ ")(Time out)"
											+ ":"
											+ netMember.intDutyCount_socket_ex);
					} catch (NullPointerException e) {
						e.printStackTrace();

						baWriteTmp[0] = 0;
						break;
					}
				}

				// == if thread stop > leave == //
				if (mblnThreadStop || mblnLocalStop
						|| !(netMember.getIsExternal())
						|| netMember.mblnIsThreadEnd_ex) {
					break;
				}

				try {

					if (netMember.externalSocket != null) {

						if (netMember.externalSocket.isConnected()) {

							// -- write -- //
							intResW = TCPWrite(netMember.externalSocket,
									netMember.externalSendQ, baWriteTmp);

							if (intResW > 0) {

								if (netMember.intSkipDutyCount_cmd_ex > 0) {
									netMember.intSkipDutyCount_cmd_ex--;
								} else {
									netMember.intSkipDutyCount_cmd_ex = 0;
									netMember.intDutyCount_cmd_ex = netMember.intDutyCount_cmd_ex + 1;
								}

								if (mblnLogTCPShow)
									LogCollect
											.d("CSTBNetService",
													"TCP Send(ex)(pos:"
															+ intNodeNo
															+ "-serial:"
															+ mintSerialNo
															+ "):"
															+ netMember.intDutyCount_socket_ex);
							} else if (intResW < 0) {

								if (mblnLogTCPShow)
									LogCollect
											.d("CSTBNetService",
													"TCP Send(ex)(pos:"
															+ intNodeNo
															+ "-serial:"
															+ mintSerialNo
															+ ") Fail!");
							}

							// -- read -- //
							intResRead = TCPRead(netMember.externalSocket,
									netMember.externalRecvQ, baTmp);

							if (intResRead > 0) {
								netMember.intDutyCount_cmd_ex = 0;

								if (mblnLogTCPShow)
									LogCollect.d("CSTBNetService",
											"TCP Recv(ex)(pos:" + intNodeNo
													+ "-serial:" + mintSerialNo
													+ ") Length :"
													+ intResRead);
							}

							// command retry duty check
							if (netMember.intDutyCount_cmd_ex > 20) {
								// More than 20 counted writes without a read ask for a reconnect
								// on the next pass.
								netMember.intDutyCount_cmd_ex = 0;
								netMember.mblnResetExternalSocketRequest = true; // retry
								if (mblnLogCmdShow)
									LogCollect
											.d("CSTBNetService", "Ex("
													+ intNodeNo
													+ ") Command Duty Reset");
							}

							if (netMember.externalSocket.isClosed()) {
								netMember.externalSocket = null;
							}
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					break;
				}
			}

			if (netMember != null) {
				// The end flag lets the external search clear the start flag, so a new worker can
				// be started for this node.
				netMember.mblnIsThreadEnd_ex = true;

				if (netMember.externalSocket != null) {
					if (!(netMember.externalSocket.isClosed())) {

						try {
							netMember.externalSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}

					netMember.externalSocket = null;
				}
			}
		}
	}
}
