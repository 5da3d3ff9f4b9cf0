package com.box.satrizon.netservice;

import android.app.Service;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netservice.utility.DeviceBoxSSIDData;
import com.box.satrizon.netservice.utility.DeviceLocalData;
import com.box.satrizon.netservice.utility.GPSPositionDevice;
import com.box.satrizon.netservice.utility.SQLDevice;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.QueueUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public class CSTBNetService extends Service {

	private CSTBLocalClient mClientLocal;
	private GPSPositionDevice mGPS;
	private volatile ReadWriteLock mLockNode;
	private QueueUtils[] mRecvQ_server;
	SQLDevice mSQLDevice;
	private QueueUtils[] mSendQ_server;
	private Socket[] mSocket_server;
	private CSTBNetServiceMember.InfoData mTargetNode;
	private int mTargetNodeKindType;
	private Thread mThread_TCPClientProc;
	private Thread mThread_TCPExternalProc;
	private Thread mThread_TCPProc_server;
	private Thread mThread_UDPRecv;
	private Thread mThread_UDPSearch;
	private Thread mThread_UDPSend;
	private Thread mThread_proc_external;
	private Thread mThread_proc_local;
	private Thread mThread_proc_server;
	private Thread mThread_proc_udp;
	private Thread mThread_state_external;
	private Thread mThread_state_local;
	private Thread mThread_state_server;
	private byte[] mbLoginAccountSerialNo_server;
	private boolean mblnIsConnectBoardcast;
	private volatile boolean[] mblnIsError_server;
	private volatile boolean mblnIsInit;
	private boolean[] mblnIsLogin_server;
	public boolean mblnThreadStop;
	private volatile int[] mintDutyCount_server;
	private volatile int[] mintECHODutyCount_server;
	public int mintGlobalConnectType;
	private int mintGlobalConnectType_private;
	private int mintLoginMode;
	private int mintSerialCount;
	private int mintServerNoNum;
	private volatile int[] mintSkipDutyCount_server;
	private volatile int mintState_global;
	private volatile int mintThreadCount_global;
	private long mlngIdentifyId;
	private long[] mlngServerUserID;
	private CopyOnWriteArrayList<CSTBNetServiceMember> mlstNode;
	private String mstrPhone_client;
	private String mstrPhone_user;
	private long mtimer_count_getdevice_global;
	private volatile long timer_lastinit_state_global;
	private boolean mblnWorkingPhase_local = true;
	private boolean mblnWorkingPhase_external = true;
	private boolean mblnLogCmdShow = true;
	private boolean mblnUseGPS = true;
	private boolean mblnUseWifi = true;
	private HashMap<Long, DeviceBoxSSIDData> mHashMap_NodeSSID = null;
	private long mtimer_widget_update = 0;
	private int intCheckNodeCount_st = 0;

	/**
	 * Global state machine, polled every 50 ms until mblnThreadStop. INIT (0) picks the connect
	 * type and the workers. States 1, 2, 3, 4, 6, 7 and 8 then run login, push token, device
	 * settings, echo and near detection. 11 is the connected state, 12 the no-connection wait, and
	 * 13 the node sweep that returns to INIT.
	 */
	Runnable mRunnable_state_global = new Runnable()//global thread
	{
		@Override
		public void run()
		{
			mintThreadCount_global = 0;
			// -1 marks the first INIT, which never sleeps. Afterwards the count grows only while
			// INIT is re-entered within 800 ms of the previous freeze timestamp.
			int mintNeedFreezeCount = -1; //可以凍結的時間次數
			long mlngNeedFreezeTimer = 0;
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
				// here. mblnThreadStop is the stop request this loop always honours.
				if(mblnThreadStop || Thread.interrupted())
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
							// If this throws NullPointerException, the login fields keep their
							// values from the previous INIT.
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
						// Back-off: re-entering INIT within 800 ms sleeps 1000 ms, rising to 1500,
						// 2000, 2500, 3000 and 5000 ms once the count passes 10, 20, 30, 40 and
						// 50. For example, count 25 sleeps 2000 ms. The timestamp is taken after
						// the sleep, so a state machine that keeps bouncing straight back to INIT
						// keeps escalating. A gap of 800 ms or more resets the count to 0.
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

								// This break leaves only the switch. The loop itself ends at the
								// mblnThreadStop check after the switch.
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
								// Capped at 99; any count above 50 already gets the 5000 ms sleep.
								if(mintNeedFreezeCount < 99) { mintNeedFreezeCount++; }
							}
							else
							{
								mintNeedFreezeCount = 0;
								mlngNeedFreezeTimer = timer_now;
							}
						}
						else
						{
							mintNeedFreezeCount = 0;
							mlngNeedFreezeTimer = timer_now;
						}

						mintThreadCount_global = 0;
						timer_lastinit_state_global = System.currentTimeMillis();

						// Every INIT clears all run flags. The branch below sets only the workers
						// the detected network needs, and the management block after the switch
						// interrupts every worker whose flag stays false.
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

						// Bits are tested in order: any status with bit 1 takes the WIFI branch
						// even if bit 4 or bit 2 is also set, and bit 2 counts only without 1 and
						// 4. A nonzero status with none of these bits leaves the state at 0, and
						// no worker runs.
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

							// 65535 is above the threshold of 5 in state 13, so the node sweep
							// runs at once when this no-network path reaches 13 through states 8,
							// 11 and 12.
							intCheckNodeCount_st = 65535;
							mintState_global = 8;
							break;
						}
						else if((netStatus & 1) != 0)//WIFI
						{
							// mintGlobalConnectType_private is only raised here and is reset to 0
							// only by the no-network branch. It therefore holds the highest level
							// seen since the network was last lost: 3 for WIFI, 2 for mobile, 1
							// for bit 2.
							if(mintGlobalConnectType_private < 3)
							{
								mintGlobalConnectType_private = 3;
							}

							//WIFI情況有可能是連接在SETUP內
							//取得SSID
							String strSSIDName = CommonUtils.getApName(getApplicationContext());
							// Setup network: only the local processing and TCP client workers run,
							// the state jumps to 11 directly, and no server login is sent.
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
										// The setup node is recognised only by box MAC 1 together
										// with local IP 10.10.8.254. Every other node is marked
										// offline on all paths while in setup.
										if(thisNode.getBoxMac() == 1 && thisNode.getLocalIP().equals("10.10.8.254")) //鎖定初始MAC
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
									// mintSerialCount++ gives each new node its own serial. The
									// list is changed only under the write lock of mLockNode, as
									// everywhere in this runnable.
									CSTBNetServiceMember setupNode = new CSTBNetServiceMember(mintSerialCount++);
									setupNode.setBoxMac(1);
									setupNode.setLocalIP("10.10.8.254");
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
								// Home WIFI: leftover setup nodes are removed and every worker is
								// enabled.
								mintGlobalConnectType = 2;

								mintState_global = 1;

								//確認清除SETUP behavior
								int intNodeSize = getNodeListSize();
								if(intNodeSize > 0)
								{
									ArrayList<Integer> lstRm = new ArrayList<>();

									// Indexes are collected from the highest down, so removing
									// them in that order leaves the lower indexes pointing at the
									// same nodes. An index that no longer exists because the list
									// shrank meanwhile is dropped through the caught
									// IndexOutOfBoundsException.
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

							// Bit 2 without WIFI or mobile: connect type 3 goes straight to server
							// login (state 2), and only server and external workers run, so local
							// discovery stays off.
							mintGlobalConnectType = 3;

							mintState_global = 2;

							blnRun_state_server = true;
							blnRun_state_external = true;
							blnRun_proc_server = true;
							blnRun_proc_external = true;
							blnRun_TCPProc_server = true;
							blnRun_TCPExternalProc = true;
						}

						// Reached only with some network. While the private level is 0 or 1 (no
						// WIFI or mobile seen since the network was lost), the local flags of all
						// nodes are cleared.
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

									// Kind 1 is the local kind, matching targetKind 1 for local
									// devices in state 8.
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
						boolean isReUsed = false;

						// State 5 reuses the login code but returns to 11. The target is set
						// first, and the connect-type switch below may still replace it with 11 or
						// 12.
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
								String strUserPhone = mstrPhone_user;
								// Without a user phone no login is sent and the state still
								// advances. In modes 1 and 3 an empty client phone also skips it;
								// that break leaves only the inner switch.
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
											// The per-server serial is a byte and wraps from 127
											// to -128. It is bumped on every attempt, including
											// when the send fails.
											mbLoginAccountSerialNo_server[i]++;

											CSTBCore icmd = new CSTBCore();
											icmd.interface_type = 4;

											if(mintLoginMode == 1 || mintLoginMode == 3)
											{
												icmd.command_type = 35;
												idev3 = new CSTBCore.LoginNumber3();
												// getBytes uses the platform default charset.
												// Arrays.copyOf cuts the name to 20 bytes or pads it
												// with zero bytes.
												idev3.user_name = Arrays.copyOf(strUserPhone.getBytes(), 20);
												idev3.client_name = Arrays.copyOf(strClientPhone.getBytes(), 20);
												idev3.identify_id = mlngIdentifyId;
												idev3.serial_no = mbLoginAccountSerialNo_server[i];
												icmd.data = idev3.PkgToByte256();
												// 49 and the 29 below differ by 20, the size of
												// client_name, which only LoginNumber3 carries.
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
						mintState_global = 4;

						String strUserPhone = mstrPhone_user;
						String strGCMRegID = mClientLocal.getGCMToken();
						// An empty push token is replaced by a fixed placeholder, so every server
						// with a nonzero user id still gets a token packet.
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
								// login_name is padded or cut to 48 bytes and the token to 180.
								// device_token_size keeps the uncut length cast to a byte.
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
								// Device settings are requested at most once per 15 s. Otherwise
								// state 6 passes straight on to 7.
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

									// More than 4 counted echoes resets that server socket, and
									// the break then ends the whole loop, so servers after this
									// one get no echo in this pass.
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
										// The counter rises only when the echo was queued, so a
										// failed send does not count toward the reset limit.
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
						// State 8 restarts the tick count of state 11. State 9, entered from state
						// 11 at its quarter marks, keeps the count so the node check timing
						// carries on.
						if(mintState_global == 8)
						{
							mintThreadCount_global = 0;
						}
						mintState_global = 11;

						if(mintGlobalConnectType != 2 && mintGlobalConnectType != 3)
						{
							// Mode 2 with no node and no device is sent whenever detection cannot
							// run. Mode 1 clears one device and mode 0 marks it near, as used
							// below.
							sendNotifyRollerShutterNear(null, 0, null, 2);
							break;
						}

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
							saData = mSQLDevice.readListDataForKit(0, 0);
						} catch(IllegalStateException e)
						{
							e.printStackTrace();
						} catch(NullPointerException e)
						{
							e.printStackTrace();
						}

						if(saData == null || saData.length <= 0)
						{
							sendNotifyRollerShutterNear(null, 0, null, 2);
							break;
						}

						List<DeviceLocalData> lstRegRS = new ArrayList<>();
						for(DeviceLocalData sa : saData) //所有已註冊裝置
						{
							// Only devices with bit 0 of extra_flag take part in near detection.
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

						// GPS runs only while such devices exist and is stopped when none do.
						if(mblnUseGPS)
						{
							mGPS.start();
						}

						/*--- pre-process WIFI ---*/
						List<ScanResult> wlist = null;
						if(mblnUseWifi && isWifiConnect)
						{
							WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
							// startScan is asynchronous, so getScanResults returns the results of
							// the last completed scan. An empty list clears all near signals and
							// ends detection for every device in this pass.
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
							// The first node with the device's box MAC is used. A device whose box
							// has no node gets a clear signal.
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

							if(targetNode == null)
							{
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

							// Search order is authenticated local, then authenticated external,
							// then server; the first match fixes targetKind (1 local, 3 external,
							// 2 server). Local accepts types 302, 305, 308 and 324 only, while
							// external and server also accept 17 and 29. Server needs getIsServer
							// only, not server auth.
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

							boolean isNear = false;
							// 01. WIFI
							DeviceBoxSSIDData datSSID = null;

							// Checks run WIFI, then cell, then GPS, each only while nothing has
							// matched yet. checkIsNearTargetSSID returns 1 for the own network and
							// another positive value for a neighbouring one.
							if(mblnUseWifi && isWifiConnect && !mHashMap_NodeSSID.isEmpty() && wlist != null)
							{
								Long lngKey = targetNode.getBoxMac();
								datSSID = mHashMap_NodeSSID.get(lngKey);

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
								// The cell check is also gated by mblnUseWifi. It reuses the SSID
								// data looked up by the WIFI step and fetches it only if that step
								// left it null.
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
												// Empty stored cell ids are skipped so they never
												// match.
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

								// A (0, 0) pair on either side means no position, and the GPS
								// check is skipped.
								if((targetDev.gps_latitude != 0 || targetDev.gps_longitude != 0) &&
										(gx != 0 || gy != 0))
								{
									double dist = GPSPositionDevice.getDistance(targetDev.gps_latitude, targetDev.gps_longitude, gx, gy);

									LogCollect.d("CSTBNetService", "GPS NEAR data:(" + targetDev.gps_longitude + "," + targetDev.gps_latitude + ")->(" + gy + "," + gx + ") dist=" + dist);
									// The threshold is in the units GPSPositionDevice.getDistance
									// returns.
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
						// State 10 always returns to 11. It scans only in broadcast connect mode
						// on connect type 2 or 3, with WIFI up, a nonempty SSID map and tick count
						// 0. So it works only when entered from state 8, which zeroes the count.
						mintState_global = 11;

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

							// The return value is not used in this state.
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

						// Ticks are 50 ms sleeps plus work, so 800 ticks take at least 40 s, and
						// 1200 ticks without a target at least 60 s. The quarter marks are
						// 200/400/600 or 300/600/900.
						int limitCount = 800;
						if(mTargetNode == null)
						{
							limitCount = 1200;
						}
						int limitCount_half1 = limitCount / 4;
						int limitCount_half2 = limitCount_half1 * 2;
						int limitCount_half3 = limitCount_half1 * 3;

						// A negative count jumps to 65535, which is over either limit, so this
						// pass goes straight to the node check. The count stops at
						// Integer.MAX_VALUE.
						if(mintThreadCount_global < 0)
						{
							mintThreadCount_global = 65535;
						}
						else if(mintThreadCount_global < Integer.MAX_VALUE)
						{
							mintThreadCount_global++;
						}

						// Server duty timeout: count of 15 or more without a target, above 50 with
						// one.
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

						// At the limit every server in error or duty timeout is logged out. Its
						// counters and queues are cleared and its nodes are marked off-server
						// before state 13. Only a timeout without error also resets the socket.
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

								// This fallback error is sent for a server-kind target even when
								// mTargetNode is null, unlike the same check on the bit 0x10 ticks
								// below.
								if(mTargetNodeKindType == 2 && !isSendErrorMsg)
								{
									CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
									LogCollect.e("CSTBNetService", "E_TIMEOUT:gState connect2");
									sendErrorMessageToClient(3, 2, nullNodeData);
								}
							}
							break;
						}

						// Tick 1 is the first tick after entering state 11 with a zeroed count.
						// The external node list is refreshed there, except in setup and
						// no-network modes.
						if(mintThreadCount_global == 1)
						{
							if(mintGlobalConnectType != 0 && mintGlobalConnectType != 1)
							{
								updateExternalNodeList();
							}
						}
						else if((mintThreadCount_global & 0x10) == 16)
						{
							// Bit 0x10 is set on ticks 16 to 31, 48 to 63 and so on, so this runs
							// on 16 consecutive ticks of every 32. The widget update inside is
							// further limited to once per 30 s and only without a target.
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

						// Every 100 ticks (at least 5 s) each connected server gets an echo. A
						// disconnected one has its echo count zeroed, and more than 4 counts
						// resets its socket.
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
							// At a quarter mark, near detection runs once through state 9, which
							// comes back here.
							mintState_global = 9;
						}
					}
					break;

					case 12: //確保重Connect跟EXIT都是乾淨狀態
					{
						// 500 ticks of 50 ms are at least 25 s before the forced node check.
						int limitCount = 500;

						// Here a negative count restarts at 0. The next pass reaches 1 and clears
						// the flags.
						if(mintThreadCount_global < 0)
						{
							mintThreadCount_global = 0;
						}
						else if(mintThreadCount_global < Integer.MAX_VALUE)
						{
							mintThreadCount_global++;
						}

						// Tick 1 clears the local, setup and server flags. External flags are left
						// as they are.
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

								// A node is removed only when it is neither local, setup, server
								// nor external. Its sockets are closed and cleared first, and
								// close errors are ignored.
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
					if(mThread_state_server != null && mThread_state_server.isAlive()) //關閉
					{
						mThread_state_server.interrupt();
					}
				}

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
}
