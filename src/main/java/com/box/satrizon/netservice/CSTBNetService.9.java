package com.box.satrizon.netservice;

import android.app.Service;

import com.box.satrizon.netservice.utility.DeviceBoxSSIDData;
import com.box.satrizon.netservice.utility.DeviceExternalData;
import com.box.satrizon.netservice.utility.DeviceLocalData;
import com.box.satrizon.netservice.utility.SQLDevice;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.QueueUtils;
import com.box.satrizon.utility.QueueUtils.CSTBTool;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public class CSTBNetService extends Service {

	public boolean mblnThreadStop;
	
	public int mintGlobalConnectType;

	private CopyOnWriteArrayList<CSTBNetServiceMember> mlstNode;
	private volatile ReadWriteLock mLockNode;
	SQLDevice mSQLDevice;
	private int mintSerialCount;
	private boolean mblnLogCmdShow = true;	//需顯示更多的Log通訊訊息

	// ====== Node's SSID ====== //
	private HashMap<Long, DeviceBoxSSIDData> mHashMap_NodeSSID = null;
	
	//Runnable for the TCP search of the registered external boxes
	Runnable mRunnable_TCPSearchProc_external = new Runnable() {
		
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
			
			// The search runs only when stored external boxes exist and the connect type is not 1.
			if (!listRegInfo.isEmpty() && mintGlobalConnectType != 1) {
				while (!Thread.interrupted() && !mblnThreadStop) {
					try {	
						// The second argument is nanoseconds and must stay within 0..999999. Here
						// it adds 0.04 ms to the 10 ms.
						Thread.sleep(10,40000);	//10ms
					} catch (InterruptedException e){
						// interruption is checked right below
					}
					
					// The stop conditions are checked again after the sleep, since the sleep may
					// have been interrupted.
					if((mblnThreadStop) || (Thread.interrupted()) || mintGlobalConnectType == 1){
						return;
					}						
					
					int intSize = listRegInfo.size();
					if (intSize <= 0)	return;
					
					for (int i=0; i < intSize; i++) {
						targetReg = listRegInfo.get(i);
						
						//connect
						if (targetReg.sock != null) {
							// A java.net.Socket cannot connect again after close, so an
							// open-but-unconnected socket is closed and a closed one is dropped.
							// Either way a fresh Socket is made below.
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
								// The identification request goes out when writeCount is 0, and
								// writeCount resets after passing 120. That means one request
								// every 121 passes, each at least 10 ms apart. Every request also
								// raises sendRetryCount, which only a -95 reply resets.
								if (targetReg.writeCount == 0) {
									icmd = new CSTBCore();
									icmd.command_type = -96;
									icmd.data_size = 0;
									
									// The request is queued only if a full 262-byte frame fits.
									// TCPWrite still flushes whatever is already queued.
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
						
						// buffQ is shared across boxes, so leftovers from the previous box are
						// cleared before this box's data goes in.
						if(!buffQ.isEmpty()) {
							CSTBTool.clearQueue(buffQ);
						}
						
						// Result 0 means a whole packet is ready and 2 means the head bytes are
						// invalid. Any other result leaves recvQ untouched until more bytes
						// arrive.
						int intCheck = CSTBTool.checkDataAvailable(targetReg.recvQ);
						switch(intCheck){
							case 0:
								CSTBTool.movePkgData(targetReg.recvQ, buffQ);
								break;
							case 2:
								CSTBTool.discardInvalidData(targetReg.recvQ);
								break;
						}	
						
						// Only a full 262-byte packet is decoded. Anything shorter waits for a
						// later pass.
						if(buffQ.size() >= 262) {
							byte[] baData = new byte[262];
							CSTBTool.moveQToByteArray(buffQ, baData);
							idata = new CSTBCore(baData);
							
							// -95 is the reply to the -96 request sent above. Its 256-byte data
							// holds the box MAC and device kinds.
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
									// Only the first stored entry for this MAC is updated.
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
								
								// The UUID is cleared from all entries first, so only the entry
								// written next carries it.
								mSQLDevice.clearExternalUUIDFormListDataForBox(targetReg.uuid);
								mSQLDevice.writeListDataForBox(targetLocalData);									
								
								LogCollect.d("CSTBNetService", "Get External Search->" + targetReg.externalIP + ":" + targetReg.externalPort);
							}
						}
						
					}
					
					ArrayList<Integer> listRmReg = new ArrayList<Integer>();
					
					// Identified boxes are merged into the node list and queued for removal.
					// Unidentified ones stay until their retries run out.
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

									// Clearing both flags lets this node's external thread be
									// started again.
									if (tNode.mblnIsThreadEnd_ex) {
										tNode.mblnIsThreadStart_ex = false;
										tNode.mblnIsThreadEnd_ex = false;
									}

									//檢查IsExternal，若為False則將IP現值寫入
									if (!tNode.getIsExternal()) {
										tNode.setExternalIP(targetReg.externalIP);
										tNode.setExternalPort(targetReg.externalPort);
										tNode.intGetDeviceCount_external = 0;
										LogCollect.d("CSTBNetService", "External - Recovery_Node IP("+ i1 +"):" + targetReg.externalIP);
									} else {
										LogCollect.d("CSTBNetService", "External - Refresh_Node IP("+ i1 +"):" + targetReg.externalIP);
									}

									boolean[] thisDeviceExist = new boolean[332];
									// Each set bit i2 of device_kinds marks device i2 as present.
									// A zero value marks all 332 as present.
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

									// The box already has a node, so the search socket is no
									// longer needed.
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

								// A new node takes over the search socket instead of it being
								// closed.
								tNode.externalSocket = targetReg.sock;
								
								//SSID
								if (!mHashMap_NodeSSID.isEmpty()) {
									Long lngKey = (Long)targetReg.boxmac;
									DeviceBoxSSIDData datSSID = ((DeviceBoxSSIDData)mHashMap_NodeSSID.get(lngKey));
									
									if ( (datSSID != null) && (!datSSID.box_ssid.equals("")) ) {
				                    	tNode.setBoxSSID(datSSID.box_ssid);
				                    }
								}									
								
								// The node list is only added to under the write lock.
								mLockNode.writeLock().lock();
								mlstNode.add(tNode);
								mLockNode.writeLock().unlock();
								
								LogCollect.d("CSTBNetService", "External - Add_Node IP:" + targetReg.externalIP);
							}								
							
							// Matched or newly added, an identified box leaves the search list.
							listRmReg.add(i);
							
						} else {
							// An unidentified box is dropped once failed connects plus unanswered
							// requests exceed 3, so it gets four tries.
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

					// The search ends once every box is handled, or when the connect type switches
					// to 1. In that case the remaining sockets are closed first.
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
	
}
