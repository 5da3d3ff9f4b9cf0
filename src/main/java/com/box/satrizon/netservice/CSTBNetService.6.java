package com.box.satrizon.netservice;
import android.app.Service;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.QueueUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class CSTBNetService extends Service {
	
	/**
	 * 確保 mRunnable_proc_local 有被確實關閉
	 */
	public boolean mblnThreadStop = false;
	
	private CSTBNetServiceMember.InfoData mTargetNode ;
	public int mintGlobalConnectType;
	private boolean mblnLogCmdShow = true;
	private volatile int mintThreadCount_UDPSearch = 0;
	private Messenger mMessenger_Client = null;
	
	private int mTargetNodeKindType;
	
	Runnable mRunnable_proc_local = new Runnable() {
		
		@Override
		public void run() {
			// One slot larger than a 262-byte package.
			QueueUtils buffQ = new QueueUtils(263);
			// 本地頻道
			int intLocalNo_proc = -1;
			while(!Thread.interrupted() && !mblnThreadStop) {
				
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) { }//end try/catch
				
				if(mblnThreadStop || Thread.interrupted()) break;
				// The local worker runs only while the connect type is neither 0 nor 3.
				if(mintGlobalConnectType == 0) break;
				if(mintGlobalConnectType == 3) {
					break;
				}
			
				int intNodeSize = getNodeListSize();
				
				if(intNodeSize > 0) {
					
					// The index starts at -1, so the first pass visits node 0. It also wraps back
					// to 0 when the node list has shrunk below the index.
					if(++intLocalNo_proc < 0 || intLocalNo_proc >= intNodeSize) { // LOOP
						intLocalNo_proc = 0;
					}//end if
					
					CSTBNetServiceMember targetNode = getTargetNode(intLocalNo_proc);
					
					if(targetNode != null && targetNode.getIsLocal()) {
						/*
						 *  check local queue for data
						 */
						
						while(!Thread.interrupted() && !mblnThreadStop) {
							// Drops any partial package left from the previous attempt so bytes
							// from two packages never mix.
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
									// Fresh info objects with zeroed macs for every package,
									// filled in by preParserCSTB.
									CSTBDeviceInfo devNotify     = new CSTBDeviceInfo((short) 0);
									CSTBDeviceInfo devNotify_old = new CSTBDeviceInfo((short) 0);
									devNotify.box_mac      = 0L;
									devNotify.mac          = 0L;
									devNotify_old.box_mac  = 0L;
									devNotify_old.mac      = 0L;
									boolean isSend = preParserCSTB(baData, 1, 0, targetNode, devNotify, devNotify_old);
									// procNotify runs for every parsed package, even when nothing
									// is forwarded to the client.
									procNotify(1, devNotify, devNotify_old);
									if(isSend) {
										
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
								// Requests a 50-microsecond pause between packages from the same
								// node.
								Thread.sleep(0, 50000);
							} catch (InterruptedException e) { }//end try/catch
						}//end while
					}// end if(target not null and isLocal)
				}//end if
			}//end while
			
		}// end run
		
	};//end Runnable
	
	/**
	 * Kept as a field starting at 0, so the first external pass visits node 1 when there is more
	 * than one node. The position carries over between thread runs.
	 */
	private int intExternalNo_proc = 0;
	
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
				// The external worker runs only while the connect type is neither 0 nor 1.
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
											// External packages are forwarded only when the target
											// mac is 0 or matches this box.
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

	Runnable mRunnable_UDPSearch = new Runnable() {
		
		@Override
		public void run() {
			long lngSleepTime = 65;
			int intIdleLimit_01 = 13;
			// The search cycle length is fixed when the thread starts. With no target, the counter
			// runs 0 to 301 and then resets. That is 300 ticks of 65 ms plus two broadcast ticks
			// of 1000 ms, about 21.5 s per cycle; with a target node the limit of 450 gives about
			// 31 s.
			int intIdleLimit = (mTargetNode == null) ? 300 : 450;
			// The second broadcast falls mid-cycle: 13 + 300/2 = 163, or 13 + 450/2 = 238.
			int intIdleLimit_02 = 13 + (intIdleLimit / 2);
			mintThreadCount_UDPSearch = 0;
			while(!Thread.interrupted() && !mblnThreadStop) {
				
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
					udpSync.data_size = 4;
					udpSync.data[0] = 0x05;
					udpSync.data[1] = (byte)0x00;
					udpSync.data[2] = (byte)0x00;
					udpSync.data[3] = (byte)0x00;
					byte[] baUDP = udpSync.toByteArray();
					
					// Queued for the UDP send thread instead of being sent from here.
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
								// Staleness is only checked on broadcast ticks, so a node silent
								// for more than 60000 ms is dropped up to one cycle later than
								// that.
								if(dutyNode.getIsLocal() && timer_now - dutyNode.timerBoxDutyCount_local > 60000L) {
									/*
									 * 失敗超時
									 */
									{
										if(mblnLogCmdShow) {
											LogCollect.d("CSTBNetService", "UDP Remove Dusy Box:" + dutyNode.getBoxMac());
										}//end if
										
										if(mTargetNode != null) {
											// The client is told about the lost node when any node
											// is targeted (mac 0), or when the target is
											// local-kind and its mac matches.
											if( (mTargetNode.mac == 0L) 
													|| (mTargetNodeKindType == 1 && mTargetNode.mac == dutyNode.getBoxMac()) ) {
												LogCollect.e("CSTBNetService", "E_NOCONNECT: UDP duty local");

												sendErrorMessageToClient(2, 1, dutyNode.getInfoClone());
											}//end if
										}//end if
										
									}
									
									// Clearing both flags stops the local worker from serving this
									// node.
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
					// After a broadcast, the next tick waits a full second.
					lngSleepTime = 1000;
				}
				else {
					lngSleepTime = 65;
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

	
	/** 緩存區 */
	private QueueUtils mRecvQ_UDP;
	/** 緩存區 */
	private QueueUtils mSendQ_UDP;
	
	Runnable mRunnable_UDPSend = new Runnable() {
		
		@Override
		public void run() {
			
			// The loop ends for good when Wi-Fi drops or the connect type becomes 0 or 1. Queued
			// packages then stay in mSendQ_UDP.
			while(!Thread.interrupted() && !mblnThreadStop
					&& mintGlobalConnectType != 0 && mintGlobalConnectType != 1
					&& CommonUtils.isWifiConnectedNow(CSTBNetService.this.getApplicationContext())) {
				
				byte[] baTmp = new byte[262];
				
				if(QueueUtils.CSTBTool.moveQToByteArray(mSendQ_UDP, baTmp)) {
					
					// Sends first to the address resolved for broadcast. If that resolves to
					// anything other than the fixed fallback address, the package is sent a second
					// time to the fallback.
					if(!UDP_Send("255.255.255.255", baTmp, 262).equals("203.0.113.255")) {
						UDP_Send("203.0.113.255", baTmp, 262);
					}//end if
					
				}//end if
				
				try {
					Thread.sleep(15);
				} catch (InterruptedException e) { }//end try/catch
				if(Thread.interrupted()) break;
				
			}//end while;
			
		}//end run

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
                    // Broadcast must be enabled for sends to broadcast addresses. A new socket is
                    // opened and closed for every package.
                    ds.setBroadcast(true);
                } catch (SocketException e) {
                    e.printStackTrace();
                }//end try/catch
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
            // Returns "" when there is no buffer or the size is not positive.
            return strUDPIP;
        }
	};// end UDPSend
	
	Runnable mRunnable_UDPRecv = new Runnable() {
		
		@Override
		public void run() {
			DatagramSocket ds = null; 
			try {
				// The socket is created unbound so that SO_REUSEADDR can be set before binding; it
				// has no effect after bind.
				ds = new DatagramSocket(null);
				ds.setReuseAddress(true);
				ds.bind(new InetSocketAddress(5169));
				// The timeout lets the loop recheck the stop flags at least every 1.5 s while no
				// packet arrives.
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
				
				// Datagrams shorter than one 262-byte package are ignored. Longer ones are kept
				// whole.
				if( (!isTimeout) && (rec.getLength() >= 262) ) {
					// 收到資料
					byte[] u8Rec = rec.getData();
					byte[] u8Res = new byte[rec.getLength()];
					
					for(int i = 0; i < rec.getLength(); i++) {
						// Copying honours the packet offset, because getData returns the whole
						// backing buffer.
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
						// The ip field is exactly 20 bytes: longer text is cut, and shorter text
						// is zero-padded. An 11-character address leaves bytes 11 to 19 as zero.
						int baIPsize = (baIP.length > 20) ? 20 : baIP.length;
						idev.ip = Arrays.copyOf(strNewIP.getBytes(), 20);
						if(baIPsize < 20) {
							for(int i = baIPsize; i < 20; i++) {
								idev.ip[i] = 0;
							}//end for
						}//end if
						
						idata.data = idev.PkgToByte256();
						// After the ip is inserted, the rewritten payload is treated as 28 bytes.
						idata.data_size = 28;
						
						QueueUtils.CSTBTool.moveByteArrayToQ(idata.toByteArray(), mRecvQ_UDP);
						
					}//end if
					
				}//end if
				
			}//end while thread interrupt
			
			if(ds != null) {
				ds.close();
			}//end if
			
		}//end run
		
	};//end UDPRecv
	
}//end class
