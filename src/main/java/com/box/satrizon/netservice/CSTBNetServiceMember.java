/*
 * Holds the shared state for one box connection thread: an InfoData snapshot of the box, plus
 * flags, counters, device-right maps, sockets and packet queues for the local, server and external
 * paths. InfoData fields are reached through getter/setter pairs. Each pair is guarded by one of
 * four ReentrantReadWriteLocks: lock_comm for SSID and mac, lock_loacl for local fields,
 * lock_server for server fields and lock_external for external fields. getInfoClone takes all four
 * read locks together to build one consistent copy. The other public fields are exposed directly,
 * and this class takes no lock for them.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.utility.QueueUtils;

import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CSTBNetServiceMember {
	
	/**
	 * 用於鎖定謹程所有存取共用值的資料存取
	 */
	public ReadWriteLock lock_comm;
	
	//step.線程本身訊息
	public CSTBNetServiceMember(int intThreadSerialNo, InfoData infoNode) {
		// Both constructors give every field the same starting value and differ only in where info
		// comes from, so a change to one initialization must be repeated in the other.
		mintThreadSerialNo = intThreadSerialNo;
		mblnIsThreadStart_ex = false;
		mblnIsThreadEnd_ex = false;
		// info keeps the caller's InfoData object itself, not a copy, so the caller and this
		// member share it, and writes made through the caller's reference skip the locks below.
		info = infoNode;
		// Separate locks let reads and writes on different paths run at the same time; only
		// getInfoClone holds all four at once.
		lock_comm = new ReentrantReadWriteLock();
		lock_loacl = new ReentrantReadWriteLock();
		lock_server = new ReentrantReadWriteLock();
		lock_external = new ReentrantReadWriteLock();
		mblnNeedClearHashMap_DeviceRight_local = false;
		mHashMap_DeviceRight_local = new HashMap<String, CSTBNetService.clsRightInfo>();
		mHashMap_DeviceRight_local_tmp = new HashMap<String, CSTBNetService.clsRightInfo>();
		// The serial numbers are bytes, so repeated increments run from 127 to -128.
		mbDeviceRightSerialNo_local = 0;
		mblnNeedClearHashMap_DeviceRight_external = false;
		mHashMap_DeviceRight_external = new HashMap<String, CSTBNetService.clsRightInfo>();
		mHashMap_DeviceRight_external_tmp = new HashMap<String, CSTBNetService.clsRightInfo>();
		mbDeviceRightSerialNo_external = 0;
		timerBoxDutyCount_server = 0;
		timerBoxDutyCount_local = 0;
		timerBoxDutyCount_external = 0;
		intDutyCount_socket = 0;
		intDutyCount_cmd = 0;
		intSkipDutyCount_cmd = 0;
		intDutyCount_socket_ex = 0;
		intDutyCount_cmd_ex = 0;
		intSkipDutyCount_cmd_ex = 0;
		// Zero is the no-issue state for each path; intStateCount_*, intGetDeviceCount_* and
		// intListPosition are not set here and start at Java's default of 0.
		intState_local = 0;
		intState_server = 0;
		intState_external = 0;
		
		//step.網路端設定
		localSocket = null;
		// The send and receive queues exist from construction, before any socket is assigned, so
		// code reading them never meets null while localSocket and externalSocket are still null.
		localSendQ = new QueueUtils(3931);
		localRecvQ = new QueueUtils(15721);
		mblnResetLocalSocketRequest = false;
		externalSocket = null;
		externalSendQ = new QueueUtils(3931);
		externalRecvQ = new QueueUtils(15721);
		mblnResetExternalSocketRequest = false;
	}
	
	//step.線程本身訊息
	public CSTBNetServiceMember(int intThreadSerialNo) {
		mintThreadSerialNo = intThreadSerialNo;
		mblnIsThreadStart_ex = false;
		mblnIsThreadEnd_ex = false;
		// Without a caller-supplied node, a fresh InfoData starts with every device marked present
		// and with empty device lists.
		info = new InfoData();
		lock_comm = new ReentrantReadWriteLock();
		lock_loacl = new ReentrantReadWriteLock();
		lock_server = new ReentrantReadWriteLock();
		lock_external = new ReentrantReadWriteLock();
		mblnNeedClearHashMap_DeviceRight_local = false;
		mHashMap_DeviceRight_local = new HashMap<String, CSTBNetService.clsRightInfo>();
		mHashMap_DeviceRight_local_tmp = new HashMap<String, CSTBNetService.clsRightInfo>();
		mbDeviceRightSerialNo_local = 0;
		mblnNeedClearHashMap_DeviceRight_external = false;
		mHashMap_DeviceRight_external = new HashMap<String, CSTBNetService.clsRightInfo>();
		mHashMap_DeviceRight_external_tmp = new HashMap<String, CSTBNetService.clsRightInfo>();
		mbDeviceRightSerialNo_external = 0;
		timerBoxDutyCount_server = 0;
		timerBoxDutyCount_local = 0;
		timerBoxDutyCount_external = 0;
		intDutyCount_socket = 0;
		intDutyCount_cmd = 0;
		intSkipDutyCount_cmd = 0;
		intDutyCount_socket_ex = 0;
		intDutyCount_cmd_ex = 0;
		intSkipDutyCount_cmd_ex = 0;
		intState_local = 0;
		intState_server = 0;
		intState_external = 0;
		
		//step.網路端設定
		localSocket = null;
		localSendQ = new QueueUtils(3931);
		localRecvQ = new QueueUtils(15721);
		mblnResetLocalSocketRequest = false;
		externalSocket = null;
		externalSendQ = new QueueUtils(3931);
		externalRecvQ = new QueueUtils(15721);
		mblnResetExternalSocketRequest = false;
	}
	
	//包裝資料，供外部讀取
	public static class InfoData implements Serializable{
		/**
		 * A fixed serialVersionUID keeps serialized forms readable across builds while the field
		 * layout stays compatible.
		 */
		private static final long serialVersionUID = 4251349509803758723L;

		//------------- 共用資料 --------------
		//mac
		public long mac = 0;
		//盒子名稱
		public String SSID = "";

		//------------- 區域網路(直連) 資料 -------------
		//盒子IP
		public String localIP = "";
		//盒子PORT
		public int localPort = 0;
		//是否存在網路
		public boolean isLocal = false;
		//是否網路驗證成功
		public boolean isLocalAuth = false;
		//本機是否能設定盒子(登入與藍芽狀態正常)
		public boolean isLocalSetup = false;
		//以登入canal
		public byte localUserType = 0;
		//裝置存在否?
		public boolean[] lstLocalIsDeviceExist = new boolean[332];
		//裝置列表
		public ArrayList<CSTBDeviceInfo> lstLocalDevice;
		
		//------------- 伺服器 資料 -------------
		//是否存在網路
		public boolean isServer = false;
		//是否網路驗證成功
		public boolean isServerAuth = false;
		//此線程已用哪條線路作登入
		public byte serverSrcNo = -1;
		//以登入canal
		public byte serverUserType = 0;
		//裝置存在否?
		public boolean[] lstServerIsDeviceExist = new boolean[332];
		//裝置列表
		public ArrayList<CSTBDeviceInfo> lstServerDevice;

		//------------- 外部網路 資料 -------------
		//IP
		public String externalIP = "";
		//Port
		public int externalPort = 0;
		//是否存在網路
		public boolean isExternal = false;
		//是否網路驗證成功
		public boolean isExternalAuth = false;
		//以登入canal
		public byte externalUserType = 0;
		//裝置存在否?
		public boolean[] lstExternalIsDeviceExist = new boolean[332];
		//裝置列表
		public ArrayList<CSTBDeviceInfo> lstExternalDevice;

		//------------- 初始化 & 複製 -------------
		public InfoData() {
			//先設為所有裝置預設都存在
			Arrays.fill(lstLocalIsDeviceExist, true);
			// All three existence arrays start all true, so an index nobody has reported on reads
			// as present until a setter replaces the array.
			Arrays.fill(lstServerIsDeviceExist, true);
			Arrays.fill(lstExternalIsDeviceExist, true);
			//初始化裝置列表
			lstLocalDevice = new ArrayList<CSTBDeviceInfo>();
			lstServerDevice = new ArrayList<CSTBDeviceInfo>();
			lstExternalDevice = new ArrayList<CSTBDeviceInfo>();
		}
		
		//複製
		public InfoData copy() {
			// Starting from a new InfoData gives empty lists to append into; its all-true default
			// arrays are then replaced by copies of this object's arrays.
			InfoData res = new InfoData();
			//------------- 共用資料 ---------------
			res.SSID = this.SSID;
			res.mac = this.mac;
			
			//------------- 區域網路 ---------------
			res.localIP = this.localIP;
			res.localPort = this.localPort;
			res.isLocal = this.isLocal;
			res.isLocalAuth = this.isLocalAuth;
			res.isLocalSetup = this.isLocalSetup;
			res.localUserType = this.localUserType;
			// Arrays.copyOf to 332 gives a fresh array, so copy and original no longer share
			// flags; a 300-entry source is padded with false at 300..331, and a longer one is cut
			// at 332.
			res.lstLocalIsDeviceExist = Arrays.copyOf(this.lstLocalIsDeviceExist, 332);
			// Each device goes through its own copy() into the new list, so the result's list
			// object is separate from this one; a null lstLocalDevice makes this loop throw
			// NullPointerException.
			for(CSTBDeviceInfo tmpNode : this.lstLocalDevice) {
				res.lstLocalDevice.add(tmpNode.copy());
			}
			
			//------------- 伺服器 ---------------
			res.isServer = this.isServer;
			res.isServerAuth = this.isServerAuth;
			// serverSrcNo is copied as is, including the -1 set at construction if no setter has
			// run.
			res.serverSrcNo = this.serverSrcNo;
			res.serverUserType = this.serverUserType;
			res.lstServerIsDeviceExist = Arrays.copyOf(this.lstServerIsDeviceExist, 332);
			for(CSTBDeviceInfo tmpNode : this.lstServerDevice) {
				res.lstServerDevice.add(tmpNode.copy());
			}
			
			//------------- 外部網路 ---------------
			res.externalIP = this.externalIP;
			res.externalPort = this.externalPort;
			res.isExternal = this.isExternal;
			res.isExternalAuth = this.isExternalAuth;
			res.externalUserType = this.externalUserType;
			res.lstExternalIsDeviceExist = Arrays.copyOf(this.lstExternalIsDeviceExist, 332);
			for(CSTBDeviceInfo tmpNode : this.lstExternalDevice) {
				res.lstExternalDevice.add(tmpNode.copy());
			}
			
			return res;
		}
	}

	/**
	 * 線程本身資訊
	 */
	public InfoData getInfoClone() {
		// Stays null if the copy throws NullPointerException, for example when info or one of its
		// device lists has been set to null.
		InfoData res = null;
		// Read locks are taken in the order comm, local, server, external and released in reverse;
		// new code that holds more than one of these locks should keep this order so two threads
		// cannot wait on each other. Because all four are read locks, other getters still run
		// alongside, but any setter waits until the copy finishes.
		lock_comm.readLock().lock();
		lock_loacl.readLock().lock();
		lock_server.readLock().lock();
		lock_external.readLock().lock();
		try {
			res = info.copy();
		}catch(NullPointerException e) {
			e.printStackTrace();
		}
		lock_external.readLock().unlock();
		lock_server.readLock().unlock();
		lock_loacl.readLock().unlock();
		lock_comm.readLock().unlock();
		return res;
	}
	//功能性變數
	public int mintThreadSerialNo;
	/**
	 * Volatile makes a flag written by one thread visible to others without a lock, but a
	 * read-then-write on it is not atomic.
	 */
	public volatile boolean mblnIsThreadStart_ex;
	public volatile boolean mblnIsThreadEnd_ex;
	
	/**
	 * 原本區域盒名稱清單上的位置
	 */
	public int intListPosition;

	//盒子資料本體
	public InfoData info;
	
	//SSID: 本機
	public String getBoxSSID() {
		// Each getter reads the field into a local under the read lock and returns it after
		// unlocking, so the value comes from one complete read.
		lock_comm.readLock().lock();
		String res = info.SSID;
		lock_comm.readLock().unlock();
		return res;
	}
	public void setBoxSSID(String inp) {
		lock_comm.writeLock().lock();
		// Setters take the write lock, which waits until every current reader releases, including
		// an in-progress getInfoClone.
		info.SSID = inp;
		lock_comm.writeLock().unlock();
	}

	//mac: 本機
	public long getBoxMac() {
		// For the long mac the lock also matters: without it or volatile, Java allows a read to
		// see half of a concurrent 64-bit write.
		lock_comm.readLock().lock();
		long res = info.mac;
		lock_comm.readLock().unlock();
		return res;
	}
	public void setBoxMac(long inp) {
		lock_comm.writeLock().lock();
		info.mac = inp;
		lock_comm.writeLock().unlock();
	}
	
	/**
	 * 區域網路資料
	 */
	//機制相關
	public ReadWriteLock lock_loacl;
	/**
	 * 清空
	 */
	public volatile boolean mblnNeedClearHashMap_DeviceRight_local;
	/**
	 * These right maps are plain HashMaps, and this class takes no lock around them; the volatile
	 * clear flag beside them is only a flag and clears nothing here.
	 */
	public HashMap<String, CSTBNetService.clsRightInfo> mHashMap_DeviceRight_local = null;
	/**
	 * (由Send更新資料用) 耗秒倒數
	 */
	public HashMap<String, CSTBNetService.clsRightInfo> mHashMap_DeviceRight_local_tmp = null;
	/**
	 * 遞增流水號
	 */
	public  byte mbDeviceRightSerialNo_local;
	
	//local ip: 本機
	public String getLocalIP() {
		lock_loacl.readLock().lock();
		String res = info.localIP;
		lock_loacl.readLock().unlock();
		return res;
	}
	public void setLocalIP(String inp) {
		lock_loacl.writeLock().lock();
		info.localIP = inp;
		lock_loacl.writeLock().unlock();
	}
	
	//local port: 本機
	public int getLocalPort() {
		lock_loacl.readLock().lock();
		int res = info.localPort;
		lock_loacl.readLock().unlock();
		return res;
	}
	public void setLocalPort(int inp) {
		lock_loacl.writeLock().lock();
		info.localPort = inp;
		lock_loacl.writeLock().unlock();
	}
	
	//是否存在網路(hello)
	public boolean getIsLocal() {
		lock_loacl.readLock().lock();
		boolean res = info.isLocal;
		lock_loacl.readLock().unlock();
		return res;
	}
	public void setIsLocal(boolean inp) {
		lock_loacl.writeLock().lock();
		info.isLocal = inp;
		lock_loacl.writeLock().unlock();
	}
	
	//是否網路驗證成功
	public boolean getIsLocalAuth() {
		lock_loacl.readLock().lock();
		boolean res = info.isLocalAuth;
		lock_loacl.readLock().unlock();
		return res;
	}
	public void setIsLocalAuth(boolean inp) {
		lock_loacl.writeLock().lock();
		info.isLocalAuth = inp;
		lock_loacl.writeLock().unlock();
	}
	
	//本機是否能設定盒子(登入與藍芽狀態正常)
	public boolean getIsLocalSetup() {
		lock_loacl.readLock().lock();
		boolean res = info.isLocalSetup;
		lock_loacl.readLock().unlock();
		return res;
	}
	public void setIsLocalSetup(boolean inp) {
		lock_loacl.writeLock().lock();
		info.isLocalSetup = inp;
		lock_loacl.writeLock().unlock();
	}
	
	//local User type
	public byte getLocalUserType() {
		lock_loacl.readLock().lock();
		byte res = info.localUserType;
		lock_loacl.readLock().unlock();
		return res;
	}
	public void setLocalUserType(byte inp) {
		lock_loacl.writeLock().lock();
		info.localUserType = inp;
		lock_loacl.writeLock().unlock();
	}
	
	//local device exist list
	public boolean[] getLoaclDeviceExistList() {
		lock_loacl.readLock().lock();
		// Returns a fresh 332-entry copy that callers may modify; after setLocalDeviceExistList
		// with a 10-entry array, entries 10..331 come back false.
		boolean[] res = Arrays.copyOf(info.lstLocalIsDeviceExist, 332);
		lock_loacl.readLock().unlock();
		return res;
	}
	public void setLocalDeviceExistList(boolean[] inp) {
		lock_loacl.writeLock().lock();
		// Stores the given array itself, so the caller should stop writing to it after this call;
		// a null argument makes later copies throw NullPointerException.
		info.lstLocalIsDeviceExist = inp;
		lock_loacl.writeLock().unlock();
	}
	
	//local device list
	@SuppressWarnings("unchecked")
	public ArrayList<CSTBDeviceInfo> getLocalDeviceList() {
		lock_loacl.readLock().lock();
		try {
			// ArrayList.clone is shallow: entries can be added to or removed from the returned
			// list without touching info, but its CSTBDeviceInfo elements are the same objects
			// stored here. The finally releases the read lock even when the list is null and clone
			// throws.
			ArrayList<CSTBDeviceInfo> res = (ArrayList<CSTBDeviceInfo>) info.lstLocalDevice.clone();
			return res;
		} finally {
			lock_loacl.readLock().unlock();
		}
	}
	public void setLocalDeviceList(ArrayList<CSTBDeviceInfo> inp) {
		lock_loacl.writeLock().lock();
		// The list passed in becomes the stored list, so later changes made through the caller's
		// reference happen without lock_loacl.
		info.lstLocalDevice = inp;
		lock_loacl.writeLock().unlock();
	}
	
	/**
	 * 伺服器資料
	 */
	//機制相關
	public ReadWriteLock lock_server;
	
	//是否存在網路
	public boolean getIsServer() {
		lock_server.readLock().lock();
		boolean res = info.isServer;
		lock_server.readLock().unlock();
		return res;
	}
	public void setIsServer(boolean inp) {
		lock_server.writeLock().lock();
		info.isServer = inp;
		lock_server.writeLock().unlock();
	}
	
	//是否網路驗證成功
	public boolean getIsServerAuth() {
		lock_server.readLock().lock();
		boolean res = info.isServerAuth;
		lock_server.readLock().unlock();
		return res;
	}
	public void setIsServerAuth(boolean inp) {
		lock_server.writeLock().lock();
		info.isServerAuth = inp;
		lock_server.writeLock().unlock();
	}
	
	//此線程已用哪條線路作登入
	public byte getServerSrcNo() {
		lock_server.readLock().lock();
		byte res = info.serverSrcNo;
		lock_server.readLock().unlock();
		return res;
	}
	/**
	 * Holds -1 from InfoData's initializer until this setter runs.
	 */
	public void setServerSrcNo(byte inp) {
		lock_server.writeLock().lock();
		info.serverSrcNo = inp;
		lock_server.writeLock().unlock();
	}
	
	//server User type
	public byte getServerUserType() {
		lock_server.readLock().lock();
		byte res = info.serverUserType;
		lock_server.readLock().unlock();
		return res;
	}
	public void setServerUserType(byte inp) {
		lock_server.writeLock().lock();
		info.serverUserType = inp;
		lock_server.writeLock().unlock();
	}
	
	//server device exist list
	public boolean[] getServerDeviceExistList() {
		lock_server.readLock().lock();
		// Same copy-and-pad rule as the local existence list: always 332 entries, padded with
		// false or cut to fit.
		boolean[] res = Arrays.copyOf(info.lstServerIsDeviceExist, 332);
		lock_server.readLock().unlock();
		return res;
	}
	public void setServerDeviceExistList(boolean[] inp) {
		lock_server.writeLock().lock();
		info.lstServerIsDeviceExist = inp;
		lock_server.writeLock().unlock();
	}
	
	//server device list
	@SuppressWarnings("unchecked")
	public ArrayList<CSTBDeviceInfo> getServerDeviceList() {
		lock_server.readLock().lock();
		try {
			// Shallow clone as on the local path: the list is separate, its device objects are
			// shared.
			ArrayList<CSTBDeviceInfo> res = (ArrayList<CSTBDeviceInfo>) info.lstServerDevice.clone();
			return res;
		} finally {
			lock_server.readLock().unlock();
		}
	}
	public void setServerDeviceList(ArrayList<CSTBDeviceInfo> inp) {
		lock_server.writeLock().lock();
		info.lstServerDevice = inp;
		lock_server.writeLock().unlock();
	}
	
	//Server(wifi) power cmd:無定時送出，有異動再送出
	/**
	 * 指定時間 LOCAL將權限更新(正值:往前移動，負值:往後移動)
	 */
	public volatile long timerBoxDutyCount_server;
	
	//local power cmd: 回應往後移動權限
	/**
	 * 指定時間 LOCAL將權限更新(正值:往前移動，負值:往後移動)
	 */
	public volatile long timerBoxDutyCount_local;
	
	//external power cmd: 回應往後移動權限
	/**
	 * 指定時間 LOCAL將權限更新(正值:往前移動，負值:往後移動)
	 */
	public volatile long timerBoxDutyCount_external;
	
	//進入 LOCAL BOX權限的地方: 發送START，看是否成功(回sever)
	public volatile int intDutyCount_socket;

	//監控目前LOCAL BOX，發指令(回sever)
	public volatile int intDutyCount_cmd;

	//發送指令後，跳過幾次才再發指令(檢查盒子LOCAL保留連線)
	public volatile int intSkipDutyCount_cmd;
	
	//進入 非 LOCAL BOX權限的地方: 發送START，看是否成功(回sever)
	public volatile int intDutyCount_socket_ex;

	//監控目前非 LOCAL BOX，發指令(回sever)
	public volatile int intDutyCount_cmd_ex;

	//發送指令後，跳過幾次才再發指令(檢查盒子LOCAL保留連線)
	public volatile int intSkipDutyCount_cmd_ex;
	
	//local 盒子狀態: 0:表示無狀況
	public volatile int intState_local;
	//server(wifi) 盒子狀態: 0:表示無狀況
	public volatile int intState_server;
	//external 盒子狀態: 0:表示無狀況
	public volatile int intState_external;
	
	//盒子狀態計數
	public volatile int intStateCount_local;
	/**
	 * These counters are volatile ints, so each single read or write is visible across threads,
	 * but ++ is a separate read and write, and two threads incrementing at once can lose a count.
	 */
	public volatile int intStateCount_server;
	public volatile int intStateCount_external;
	
	//取得裝置列表計數
	public volatile int intGetDeviceCount_local;
	public volatile int intGetDeviceCount_server;
	public volatile int intGetDeviceCount_external;

	/**
	 * 區域網路連線
	 */
	public Socket localSocket;
	
	/**
	 * 封包待送清單
	 */
	public QueueUtils localSendQ;
	
	/**
	 * 封包待解清單
	 */
	public QueueUtils localRecvQ;
	
	/**
	 * 重新連線要求
	 */
	public volatile boolean mblnResetLocalSocketRequest;
	
	/**
	 * 外部網路資料
	 */
	//機制相關
	public ReadWriteLock lock_external;
	/**
	 * 清空
	 */
	public volatile boolean mblnNeedClearHashMap_DeviceRight_external;
	/**
	 * Same as the local maps: plain HashMaps with no lock taken here.
	 */
	public HashMap<String, CSTBNetService.clsRightInfo> mHashMap_DeviceRight_external = null;
	/**
	 * (由Send更新資料用) 耗秒倒數
	 */
	public HashMap<String, CSTBNetService.clsRightInfo> mHashMap_DeviceRight_external_tmp = null;
	/**
	 * 遞增流水號
	 */
	public  byte mbDeviceRightSerialNo_external;
	
	//ip: 外部網路
	public String getExternalIP() {
		// External accessors mirror the local ones under lock_external, so local and external
		// fields can be updated at the same time without blocking each other.
		lock_external.readLock().lock();
		String res = info.externalIP;
		lock_external.readLock().unlock();
		return res;
	}
	public void setExternalIP(String inp) {
		lock_external.writeLock().lock();
		info.externalIP = inp;
		lock_external.writeLock().unlock();
	}
	
	//port: 外部網路
	public int getExternalPort() {
		lock_external.readLock().lock();
		int res = info.externalPort;
		lock_external.readLock().unlock();
		return res;
	}
	public void setExternalPort(int inp) {
		lock_external.writeLock().lock();
		info.externalPort = inp;
		lock_external.writeLock().unlock();
	}
	
	//是否存在網路(hello)
	public boolean getIsExternal() {
		lock_external.readLock().lock();
		boolean res = info.isExternal;
		lock_external.readLock().unlock();
		return res;
	}
	public void setIsExternal(boolean inp) {
		lock_external.writeLock().lock();
		info.isExternal = inp;
		lock_external.writeLock().unlock();
	}
	
	//是否網路驗證成功
	public boolean getIsExternalAuth() {
		lock_external.readLock().lock();
		boolean res = info.isExternalAuth;
		lock_external.readLock().unlock();
		return res;
	}
	public void setIsExternalAuth(boolean inp) {
		lock_external.writeLock().lock();
		info.isExternalAuth = inp;
		lock_external.writeLock().unlock();
	}
	
	//external User type
	public byte getExternalUserType() {
		lock_external.readLock().lock();
		byte res = info.externalUserType;
		lock_external.readLock().unlock();
		return res;
	}
	public void setExternalUserType(byte inp) {
		lock_external.writeLock().lock();
		info.externalUserType = inp;
		lock_external.writeLock().unlock();
	}
	
	//external device exist list
	public boolean[] getExternalDeviceExistList() {
		lock_external.readLock().lock();
		// A source array shorter than 332 comes back padded with false; a longer one is cut at
		// 332.
		boolean res[] = Arrays.copyOf(info.lstExternalIsDeviceExist, 332);
		lock_external.readLock().unlock();
		return res;
	}
	public void setExternalDeviceExistList(boolean[] inp) {
		lock_external.writeLock().lock();
		info.lstExternalIsDeviceExist = inp;
		lock_external.writeLock().unlock();
	}
	
	//external device list
	@SuppressWarnings("unchecked")
	public ArrayList<CSTBDeviceInfo> getExternalDeviceList() {
		lock_external.readLock().lock();
		try {
			// The finally releases lock_external whether the clone returns or throws.
			ArrayList<CSTBDeviceInfo> res = (ArrayList<CSTBDeviceInfo>) info.lstExternalDevice.clone();
			return res;
		} finally {
			lock_external.readLock().unlock();
		}
	}
	public void setExternalDeviceList(ArrayList<CSTBDeviceInfo> inp) {
		lock_external.writeLock().lock();
		// Replaces the stored reference; a list returned earlier by getExternalDeviceList keeps
		// the elements it had.
		info.lstExternalDevice = inp;
		lock_external.writeLock().unlock();
	}
	
	/**
	 * 外部網路連線
	 */
	public Socket externalSocket;
	
	/**
	 * 封包待送清單
	 */
	public QueueUtils externalSendQ;
	
	/**
	 * 封包待解清單
	 */
	public QueueUtils externalRecvQ;
	
	/**
	 * 重新連線要求
	 */
	public volatile boolean mblnResetExternalSocketRequest;

}
