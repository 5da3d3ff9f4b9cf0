package com.box.satrizon.netservice;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.SharedPreferences;

import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netservice.utility.DeviceBoxSSIDData;
import com.box.satrizon.netservice.utility.SQLDevice;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.QueueUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public class CSTBNetService extends Service {

	private Thread mThread_TCPExternalSearch;
	
	class clsRightInfo{
		public byte enable_area;
		public byte enable_type;
		public short disarm_number;
	}
	private HashMap<String, clsRightInfo>[] mHashMap_DeviceRight_server = null;
	private HashMap<Long, DeviceBoxSSIDData> mHashMap_NodeSSID = null;
	SQLDevice mSQLDevice;
	SharedPreferences mPreferences;

	// 同一個mac要保持唯一性
	private CopyOnWriteArrayList<CSTBNetServiceMember> mlstNode;

	private int mintSerialCount;
	private volatile ReadWriteLock mLockNode;
	private volatile int mintThreadCount_global;

	public int mintGlobalConnectType;

	//============= All ===============================================================================================	
	public void resetWorkPhase() {
		mintThreadCount_global = Integer.MAX_VALUE;
	}


	public void manualAddNode(CSTBNetServiceMember.InfoData srcNodeData){ 

		boolean isNewNode = true;

		// 1.檢查此裝置是否已存在
		// 2.找到此裝置則不需要再新增
		long thisMac = srcNodeData.mac;
		// A MAC of 0 is never added. Otherwise a node is added only if no existing node has the
		// same box MAC, which keeps MACs unique in the list.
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
		    	// Each new node takes the next serial number, so serials are never reused within
		    	// this service.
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
	 * Only the MAC of the argument is used. The result is a clone of the first matching node, or
	 * null if none matches.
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
	
	
	public void saveBoxSSIDHistory(){
		if(mHashMap_NodeSSID != null && mSQLDevice != null){		
			if(!mHashMap_NodeSSID.isEmpty()){
				// The array is sized from the map, so every stored entry is passed in one call. An
				// empty map writes nothing.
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
			mHashMap_NodeSSID.put(target_mac,target_data);
		}
	}


	public String[] getServerIPHistory(){
		String[] ss = null;	
		if(mPreferences != null){
			String strSH =   mPreferences.getString("SLAVE_SERVER_IP_HISTORY", "");
			if(strSH != null)
				if(!strSH.equals("")){
					// Returns null when nothing is stored. Otherwise it returns the entries saved
					// by setServerIPHistory, split on ';'.
					ss = strSH.split(";");
				}
		}	
		return ss;
	}

	@SuppressLint("CommitPrefEdits")
	public void setServerIPHistory(String[] straSH){
		if(mPreferences != null){
			SharedPreferences.Editor PEditor = mPreferences.edit();
			// Empty entries are dropped, so {"a","","b"} is stored as "a;b". If every entry is
			// empty, "" is stored, which the getter reads back as null. A null or empty array
			// removes the key.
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

	@SuppressLint("CommitPrefEdits")
	public void setServerUserIDHistory(long lngSH){
		if(mPreferences != null){
			SharedPreferences.Editor PEditor = mPreferences.edit();
			// 0 means no user id: saving 0 removes the key, and the getter returns 0 when the key
			// is absent.
			if(lngSH == 0){
				PEditor.remove("SLAVE_SERVER_USER_ID_HISTORY");
				PEditor.commit();	
			}else{
				PEditor.putLong("SLAVE_SERVER_USER_ID_HISTORY", lngSH);
				PEditor.commit();
			}
		}
	}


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
			// Kind 1 is local, 2 is server and 3 is external. Any other kind leaves the map null
			// and the user type 0, so the result is 0. Kind 2 indexes the server table by the
			// node's server source number.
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


	public ArrayList<CSTBNetServiceMember.InfoData> getCurrentNodeList(){
		ArrayList<CSTBNetServiceMember.InfoData> resData = new ArrayList<CSTBNetServiceMember.InfoData>();
		// The nodes are copied under the read lock, so callers get snapshots. If the lock or list
		// is not set up, the result is empty, not null.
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

	
	public ArrayList<CSTBDevicePack> getNodeDeviceList(){
		ArrayList<CSTBDevicePack> lstRes = new ArrayList<CSTBDevicePack>();
		
		// 1. getDevice and filter the same
		ArrayList<CSTBNetServiceMember.InfoData> lstRes_node = new ArrayList<CSTBNetServiceMember.InfoData>();
		ArrayList<Integer> lstRes_kindtype = new ArrayList<Integer>();
		ArrayList<CSTBDeviceInfo> lstRes_dev = new ArrayList<CSTBDeviceInfo>();
		ArrayList<CSTBNetServiceMember.InfoData> lstNode = getCurrentNodeList();
		if(lstNode.size() > 0){
			// Each node is scanned local, then external, then server. A device already collected
			// is skipped, so the first node and kind that report it win. The three lists are
			// always added to together, which keeps their indexes aligned for the merge below.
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
			// A zero box MAC, device MAC or main type means the device is not fully identified, so
			// the lookup returns null.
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
						// The search stops at the first match; local is checked before external
						// and server.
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
	

	public boolean updateNodeDeviceInfo(CSTBDeviceInfo iPkg){
		boolean blnRes_exist = false;
		
		if(iPkg != null){
			CSTBNetServiceMember.InfoData target_node = null;
			
			ArrayList<CSTBNetServiceMember.InfoData> lstNode = getCurrentNodeList();
			for(CSTBNetServiceMember.InfoData node : lstNode){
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
				// The socket is closed on a stream error, so later calls return 0 through the
				// isClosed check instead of failing again.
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
		boolean canSend = false;
		
		// A buffer starting with '$' already holds a complete packet and is sent as it is.
		// Otherwise a full packet is taken from the queue into baBuf, and nothing is sent if that
		// fails.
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
				// Every packet is exactly 262 bytes, so baBuf must hold at least 262 bytes. On
				// success the first byte is cleared so the same buffer is not sent again as a
				// ready '$' packet on the next call.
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
			// Reading only when bytes are available keeps this call from blocking. With nothing
			// pending it returns 0, not -1.
			if(iStreamTCP.available() > 0){
				intReadCount = iStreamTCP.read(baBuf);
				// A read of -1 (end of stream) is returned to the caller but leaves the socket
				// open and the queue unchanged.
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

}
