package com.box.satrizon.netservice;

import android.annotation.SuppressLint;
import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import com.box.satrizon.netservice.utility.DeviceBoxSSIDData;
import com.box.satrizon.utility.LogCollect;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Service that keeps the node list and answers Messenger requests by msg.what: 1 connect, 2
 * disconnect, 3 reset, 4 status query, 7 send data, 10 search-counter check.
 */
public class CSTBNetService extends Service{

	private int intCheckNodeCount_st = 0;

	private int mintSerialCount;

	private boolean mblnLogCmdShow = true;

	// 接続先リスト(内部データ操作用)
	private CopyOnWriteArrayList<CSTBNetServiceMember> mlstNode;

	// 通信サービス情報変数
	private Messenger mMessenger_Client = null;

	private CSTBNetServiceMember.InfoData mTargetNode;
	private int mTargetNodeKindType;
	private long mTargetDevList[];

	private Thread mThread_UDPSearch;

	private volatile int mintState_global;
	private volatile int[] mintSkipDutyCount_server;

	private int mintServerNoNum;
	private volatile int mintFirstServerFailCount;
	private volatile int mintThreadCount_UDPSearch;

	private boolean mblnIsConnectBoardcast;

	public int mintGlobalConnectType;

	private HashMap<Long, DeviceBoxSSIDData> mHashMap_NodeSSID = null;

	/**
	 * Service受け取り用Handler
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler_Service = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//　Message IDによる処理分岐
			switch (msg.what) {
				// 接続要求
				case 1: {
					mintFirstServerFailCount = 0;
					int intSearchNo_BT = -1;
					int intExtraMode;

					Bundle bdeClient = msg.getData();
					mTargetNode = (CSTBNetServiceMember.InfoData) bdeClient.getSerializable("NODE"); // 対象id
					mTargetNodeKindType = bdeClient.getInt("KIND", 0);
					mTargetDevList = bdeClient.getLongArray("DEVLIST");
					intExtraMode = bdeClient.getInt("EXTRAMODE", 0);
					// bit0: 未登録の接続先でも強制的に追加する
					boolean blnForceAdd = (intExtraMode & 0x01) > 0 ;
					CSTBNetServiceMember.InfoData synNodeData = null;

					if(mTargetNode != null) {
						// A MAC of 0 skips the list lookup, and the requester's own InfoData is
						// used as the sync target.
						if (mTargetNode.mac == 0) {
							synNodeData = mTargetNode;
						} else {
							switch (mTargetNodeKindType) {
								case 1: {
									int i=0;

									// Takes the first entry with the target MAC that is already in
									// local mode. Entries with the same MAC but not local are
									// passed over unless bit0 forces them into local mode.
									for (CSTBNetServiceMember targetNode : mlstNode) {

										if (targetNode != null){
											if (targetNode.getBoxMac() == mTargetNode.mac) {
												if (targetNode.getIsLocal()) {
													intSearchNo_BT = i;
													synNodeData = targetNode.getInfoClone();
													break;
												} else {
													// Forcing reuses the existing entry and restarts its
													// local duty timer and device count. This keeps a
													// second entry with the same MAC from being added.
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
											i++;
										}
									}


									// A new node is appended only when forcing is on and no entry
									// matched. Without bit0 the result stays null and the client
									// gets error 4.
									if (synNodeData == null) {
										if (blnForceAdd) {
											// Serial numbers are handed out before the increment,
											// so the first node added gets the current
											// mintSerialCount.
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
											// For a new node the reply carries the requester's
											// InfoData object. For a matched node it carries a
											// clone of the stored info.
											synNodeData = mTargetNode;
										}
									}

									break;
								}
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
					// Stored before the replies below, because the direct send of message 6 goes
					// through this messenger.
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

					// A negative index is only valid when the target MAC is 0. Every other miss is
					// reported as error 4.
					if (intSearchNo_BT < 0) {
						if (synNodeData != null && synNodeData.mac ==0) {
							// Bit1 of EXTRAMODE keeps the broadcast-connect flag from being set.
							// The reply is still sent.
							if((intExtraMode & 0x02) == 0)
								mblnIsConnectBoardcast = true;

							Bundle	bdeService = new Bundle();
							bdeService.putSerializable("NODE", synNodeData);
							bdeService.putInt("KIND", mTargetNodeKindType);
							Message recmsg = new Message();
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
					// With the reply messenger cleared, status queries (message 4) send nothing
					// until the next connect.
					mMessenger_Client = null;
					mTargetNode = null;
					mTargetNodeKindType = 0;
					break;
				case 3: {
					Bundle bdeClient = msg.getData();
					int intSendKind = bdeClient.getInt("KIND", 0);
					int inputErrCode = bdeClient.getInt("ECODE", 0);

					int	intNodeSize = 0;
					CSTBNetServiceMember targetNode = null;
					// SERVER_NO -1 applies the reset to all nodes. A value of 0 or more limits it
					// to nodes with that server source number.
					int server_no = bdeClient.getInt("SERVER_NO", -1);

					switch(intSendKind) {
						case 2:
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
									// Server user type resets to -1, while the local and external
									// user types below reset to 0.
									targetNode.setServerUserType((byte) -1);
									targetNode.setServerDeviceList(
											new ArrayList<>());

									// 接続先または全てだった場合
									if(mTargetNodeKindType == intSendKind){
										if(mTargetNode != null){
											if(mTargetNode.mac == targetNode.getBoxMac()){
												LogCollect.e("CSTBNetService", "E_NOCONNECT:MSG_RESET server");

												// ECODE 0 is reported to the client as error 2. Any
												// other code is passed on unchanged.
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
							// Unlike the local and all-kinds resets, a server reset posts no
							// message 10.
							break;
						case 1:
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
							// Any other kind clears every mode on every node. Server state is
							// cleared only for the matching SERVER_NO when one is given.
							// Afterwards the global state returns to 0 and message 10 is posted.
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
										if(mTargetNode != null){
											// With a nonzero ECODE and a target MAC of 0, every
											// non-null node sends its own notification.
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
				// Status query. Reply 5 is sent only when a stored node with the target MAC is in
				// the current mode. A target MAC of 0 yields data but leaves the index at -1, so
				// nothing is sent.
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
				case 7: {
					Bundle bdeClient = msg.getData();
					CSTBNetServiceMember.InfoData targetNodeData = (CSTBNetServiceMember.InfoData) bdeClient.getSerializable("NODE");
					int targetNodeKindType = bdeClient.getInt("KIND", 0);
					byte	server_no = bdeClient.getByte("SERVER_NO", (byte)-1);
					boolean blnIsSkipAck = bdeClient.getBoolean("SKIPACK", false);
					byte[] baData = bdeClient.getByteArray("DATA");
					CSTBNetServiceMember sendNode = null;
					boolean blnCheck = true;

					// Connect type 1 allows only kind 1, type 3 rejects kind 1, and type 0 rejects
					// everything. Any other type leaves every kind allowed.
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

					// The request is dropped when the network check fails, when KIND is 0, when
					// DATA is missing, or when kind 1 or 3 comes without a NODE.
					if(targetNodeData == null && targetNodeKindType == 1
							|| targetNodeData == null && targetNodeKindType == 3
							|| !blnCheck || targetNodeKindType == 0 || baData == null){

					} else {
						if (targetNodeKindType == 1
								|| targetNodeKindType == 3) {
							sendNode = null;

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

									if(!sendNode.getIsLocal() && !sendNode.getIsLocalSetup() ){
										// Returning here drops the data without any reply to the
										// client. A kind 1 node counts as ready when it is either
										// local or in local setup.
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

						// Only frames whose first byte is 36 and that are at least 262 bytes long
						// are forwarded. Shorter or differently tagged data is ignored silently.
						if (baData[0] == 36) {
							if(baData.length >= 262) {


								if (targetNodeKindType == 2) {
									if (blnIsSkipAck) {
										if (server_no == -1) {
											// SERVER_NO -1 counts a skipped acknowledgement on
											// every server slot from 0 to mintServerNoNum-1.
											for (int i = 0; i < mintServerNoNum; i++) {
												mintSkipDutyCount_server[i]++;
											}

										} else {
											// Out-of-range server numbers skip the counter but
											// still send the data.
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
				case 10:
					if(mThread_UDPSearch != null
							&& mThread_UDPSearch.isAlive()) {
						// The search counter is reset to 0 only while the search thread is alive
						// and the counter has reached 13. Otherwise it is left as is.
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

}
