package com.box.satrizon.netservice;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.QueueUtils;
import java.util.Arrays;

public class CSTBNetService extends Service {
	
	private boolean mblnLogCmdShow = true;
	private long mlngIdentifyId;

	public int mintGlobalConnectType;
	private CSTBNetServiceMember.InfoData mTargetNode;
	
	/**
	 * 儲存各伺服器連線的上次收到訊息時間
	 */
	private long[] mtimer_lastRecvTime_server;
	
	public boolean mblnThreadStop;
	private QueueUtils mRecvQ_UDP;
	private QueueUtils[] mRecvQ_server;
	private int mintServerNoNum;
	
	private Messenger mMessenger_Client;
	
	private String mstrPhone_client;
	private String mstrPhone_user;
	private int mintLoginMode;
	
	/** 
	 * 偵測 處理外連 
	 */
	Runnable mRunnable_state_external = new Runnable() {
		public void run() {
			// Each pass walks all nodes once and then sleeps 60 ms; the state counters below count
			// these passes.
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
								if (targetNode.getIsLocalSetup() == true) {
									return;
								}
								// 若是已經連線外網帳號，則直接略過此步
								if (targetNode.getIsExternalAuth() == true) {
									targetNode.intState_external = 2;
									continue;
								}
								// The state moves to 2 before the login is built, so a skipped or
								// failed send is not retried until the node comes back to state 1.
								targetNode.intState_external = 2;
								strSSID = mstrPhone_user;
								if (strSSID.equals("") == false) {
									strPhoneNum = "";
									if ((mintLoginMode == 1)
											|| (mintLoginMode == 3)) {
										strPhoneNum = mstrPhone_client;
										// This break leaves the switch with no login sent, while
										// the state is already 2.
										if (strPhoneNum.equals("") == true)
											break;
									}

									icmd = new CSTBCore();
									icmd.interface_type = 4;
									icmd.command_type = 15;
									idev = new CSTBCore.LoginNumber();
									if ((mintLoginMode == 1)
											|| (mintLoginMode == 3)) {
										// Arrays.copyOf cuts the name to 20 bytes or pads it with
										// zero bytes; getBytes uses the platform default charset.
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
								// The SSID request is sent only when intGetDeviceCount_external is
								// 0, which case 4 brings back once every few cycles.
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
								
								// With a non-empty external device list, the settings request goes
								// out only when the counter is 0. The counter wraps from 4 back to
								// 0, so the request repeats once every five cycles: 0 sends and
								// becomes 1, then 1, 2 and 3 skip, and 4 becomes 5 and resets to
								// 0.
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

								// A negative count restarts at 0, and the count stops at
								// Integer.MAX_VALUE so it never wraps negative.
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
									if (targetNode.intDutyCount_socket_ex > 15) {
										if (mTargetNode != null) {
											if (mTargetNode.mac == targetNode.getBoxMac()) {
												LogCollect.e("CSTBNetService", "E_TIMEOUT:eState connect");
												sendErrorMessageToClient(3, 3, targetNode.getInfoClone());
											}
										}
										// Clearing both queues and both flags takes the node out
										// of this loop, which only steps nodes whose getIsExternal
										// is true.
										targetNode.intDutyCount_socket_ex = 0;
										targetNode.intSkipDutyCount_cmd_ex = 0;
										QueueUtils.CSTBTool.clearQueue(targetNode.externalRecvQ);
										QueueUtils.CSTBTool.clearQueue(targetNode.externalSendQ);
										targetNode.setIsExternal(false);
										targetNode.setIsExternalAuth(false);
									}
									break;
								}
								
								// intStateCount_external counts 60 ms passes, so the limit of 120
								// is about 7.2 s, 75 about 4.5 s, 150 about 9 s and 600 about 36
								// s; past it an ECHO is sent and the node restarts at state 0.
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
				// For connect types 0, 1 and 3 this thread ends outright; it does not wait for the
				// type to change.
				if ((mintGlobalConnectType == 0)
						|| (mintGlobalConnectType == 1)
						|| (mintGlobalConnectType == 3)) {
					break;
				}
				// 只要有資料，就一直刪除到空
				if (!buffQ.isEmpty()) {
					QueueUtils.CSTBTool.clearQueue(buffQ);
				}
				intCheck = QueueUtils.CSTBTool.checkDataAvailable(mRecvQ_UDP);
				// Result 0 moves a packet out and result 2 drops invalid bytes; any other result
				// leaves the data queued for a later pass.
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
				if (buffQ.size() >= pkgSize) {
					baUDP_temp = new byte[pkgSize];
					QueueUtils.CSTBTool.moveQToByteArray(buffQ, baUDP_temp);
					idata = new CSTBCore(baUDP_temp);
					if (idata.command_type == 2) {
						// 取得MAC及ip，放入nodeList
						idev = new CSTBCore.UDPServerIsHere();
						idev.Byte256ToPkg(idata.data);
						lngThisMac = idev.mac;
						strNewIP = new String(idev.ip).trim();

						if (mblnLogCmdShow == true) {
							LogCollect.d("CSTBNetService", "UDP recv SERVERISHERE addr:" + strNewIP);
						}

						updateLocalBoxNode(lngThisMac, strNewIP);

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
						// This app and the packages already sent to above are skipped, so each
						// receiving package gets one copy.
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
								// The copy still carries the previous package, which setPackage
								// replaces.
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
		public void run() {
			long timeSleep = 30;
			int intTargetNo = -1;
			// More servers mean a shorter sleep: above 6 it is 10 ms, 4 to 6 get 20 ms, otherwise
			// 30 ms.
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
					// One server is served per pass, round robin starting from -1 so the first is
					// 0; the index also wraps to 0 if mintServerNoNum has shrunk.
					intTargetNo++;
					if ((intTargetNo < 0) || (intTargetNo >= mintServerNoNum)) {
						intTargetNo = 0;
					}
					// The inner loop drains every complete packet from this server before moving
					// on. It stops at the first result other than 0 or at an incomplete packet.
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

						// This is stamped once per complete packet, so it records the time of the
						// last packet, not the last byte.
						mtimer_lastRecvTime_server[intTargetNo] = System.currentTimeMillis();

						// The notify fields start at 0 for preParserCSTB to fill; procNotify runs
						// even when nothing is forwarded.
						devNotify = new CSTBDeviceInfo((short) 0);
						devNotify2 = new CSTBDeviceInfo((short) 0);
						devNotify.box_mac = 0;
						devNotify.mac = 0;
						devNotify2.box_mac = 0;
						devNotify2.mac = 0;
						boolean isSend = preParserCSTB(baSocketRecv, 2, intTargetNo, null, devNotify, devNotify2);
						procNotify(2, devNotify, devNotify2);
						if (isSend == true) {
							if (mMessenger_Client != null) {
								CSTBNetServiceMember.InfoData nullNode = null;
								// 透過Messenger，將資料直接丟給client
								bdeService = new Bundle();
								bdeService.putInt("KIND", 2);
								bdeService.putInt("SERVER_NO", intTargetNo);
								// Server packets carry no node, so NODE is null and SERVER_NO
								// tells the client which server the packet came from.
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
							// Pauses 50 microseconds between packets from the same server.
							Thread.sleep(0, 50000);
						} catch (InterruptedException e) {
						}
					}
				}
			}
		}
	};
	
	
}
