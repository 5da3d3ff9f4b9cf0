package com.box.satrizon.netservice;
import android.app.Service;
import android.net.wifi.ScanResult;
import android.os.Binder;
import com.box.satrizon.netservice.utility.DeviceBoxSSIDData;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CSTBNetService extends Service {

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

	public boolean mblnThreadStop = false;
	public int mintGlobalConnectType;
	private boolean mblnLogTCPShow = false;
	private boolean mblnLogCmdShow = true;

	public class CSTBServiceBinder extends Binder {
		public CSTBNetService getService() {
			return CSTBNetService.this;
		}
	}

	// =================private=======================//
	private int checkIsNearTargetSSID(DeviceBoxSSIDData datSSID,
			List<ScanResult> wlist) {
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

					// An exact box SSID sighting rebuilds the near table from this scan. Up to 15
					// distinct non-empty SSIDs other than the box SSID are kept, each with every
					// BSSID seen for it.
					if (blnTargetSSIDYes) {
						int intNearIdx = 0;

						// near ssid initial
						Arrays.fill(datSSID.near_ssid, "");

						// near_ssid and near_bssid_list must hold at least 15 entries, since all
						// 15 are cleared here.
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

							// Cells are refreshed when the stored near time is set and not in the
							// future, or when it lies less than a day (24*60*60*1000 = 86,400,000
							// ms) before now.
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
	 * Keeps a fixed-size table of cell ids with their last-seen times. A known id is refreshed, a
	 * new id takes the first free slot (time 0), and otherwise the oldest slot is replaced.
	 */
	private void updateNearTargetCell(DeviceBoxSSIDData datSSID) {

		if (datSSID != null) {

			ArrayList<String> cellList = CommonUtils
					.getSimCellIDInfo(getApplicationContext());

			// cell_id and cell_updatetime_millisec are indexed in parallel and must have the same
			// length.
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

			for (int idx = 0; idx < cell_id_size; idx++) {

				// Clears slots whose time is unset, in the future, or at least 10 days old
				// (864,000,000 ms), so the cell table keeps only recent sightings.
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

	// ==============per node thread start======================//
	class TCPExternalNodeProc implements Runnable {

		private int mintSerialNo;

		public boolean mblnLocalStop;

		public TCPExternalNodeProc(int intSerialNo) {
			this.mintSerialNo = intSerialNo;
			this.mblnLocalStop = false;
		}

		public void run() {

			int intResRead = 0;

			byte[] baTmp = new byte[2096];
			byte[] baWriteTmp = new byte[256 + 6];

			int intResW = 0;

			String netIP = "";
			int netPort = 0;

			CSTBNetServiceMember netMember = null;
			int intNodeNo = -1;

			// Polls every 5 ms plus 5000 ns and exits on the global stop, the local stop, or an
			// interrupt seen by Thread.interrupted().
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

				// A missing or no-longer-external node ends the thread.
				if (netMember == null || !(netMember.getIsExternal())) {
					break; // force stop leave
				}

				if (!(netMember.mblnIsThreadStart_ex)) {
					netMember.mblnIsThreadStart_ex = true;
				}

				// mblnIsThreadEnd_ex set from outside stops this thread.
				if (netMember.mblnIsThreadEnd_ex) {
					break;
				}

				netIP = netMember.getExternalIP();
				netPort = netMember.getExternalPort();

				// ip none > external ip error > close cur
				if (netIP == null || netIP.equals("")) {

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
						// A reset request forces a close so the next pass reconnects on a fresh
						// socket.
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

				// A closed java.net.Socket cannot be connected again, so a new one is built.
				if (netMember.externalSocket == null) {
					// ==> rebuild socket <== //
					netMember.externalSocket = new Socket();
				}

				if (!(netMember.externalSocket.isConnected())) {

					// -- connect -- //
					try {
						// Waits at most 2000 ms. intDutyCount_socket_ex counts every attempt,
						// successful or failed.
						netMember.externalSocket.connect(
								new InetSocketAddress(netIP, netPort), 2000);

						// A new connection clears the reset request and the pending skip count.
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

								// A pending skip count absorbs a send before it is counted toward
								// intDutyCount_cmd_ex.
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
								// Any received data clears the command duty count.
								netMember.intDutyCount_cmd_ex = 0;

								if (mblnLogTCPShow)
									LogCollect.d("CSTBNetService",
											"TCP Recv(ex)(pos:" + intNodeNo
													+ "-serial:" + mintSerialNo
													+ ") Length :"
													+ intResRead);
							}

							// command retry duty check
							if (netMember.intDutyCount_cmd > 20) {
								netMember.intDutyCount_cmd = 0;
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

			// On any exit the node is marked ended and its socket is closed and cleared.
			if (netMember != null) {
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
