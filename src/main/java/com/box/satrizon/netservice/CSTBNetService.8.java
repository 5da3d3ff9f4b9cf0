package com.box.satrizon.netservice;
import android.app.Service;
import android.os.Bundle;
import android.os.Message;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.QueueUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

public class CSTBNetService extends Service{
    public  boolean mblnThreadStop;
    private int mintLoginMode;
	private long[] mtimer_lastRecvTime_server;

    private Thread mThread_TCPSearchProc_serverFirst;//重新搜寻码流服务器
    private volatile int[]      mintDutyCount_server;
    private volatile int[]      mintSkipDutyCount_server;
    private volatile int[]      mintECHODutyCount_server;
	public  int    			 	mintGlobalConnectType;
	private volatile int 	     mintState_global;
	private int 	     mintServerNoNum;//多少个码流服务器
	private int 	     mintServerNoTotalNum;
    private long	     	 	 mtimer_count_getdevice_global;
	private volatile boolean[]      mblnRequestRstSocket_server;
	private volatile boolean[]      mblnIsError_server;
    private boolean[]      		 mblnIsLogin_server;
    private byte[]      		 mbLoginAccountSerialNo_server;
	private String[]    		 mstrIPAddress_server;
    private QueueUtils[]         mSendQ_server;
	private QueueUtils[]         mRecvQ_server;
	private volatile boolean     mblnRequestAskFirstServer;//是否发出重新搜寻指令，true:表示是
	private Socket[] 	        mSocket_server;
    private boolean       		 mblnLogTCPShow = false;//for debug purpose
    private boolean       		 mblnLogCmdShow = true;//for debug purpose
    private long mlngIdentifyId;
	private String mstrPhone_client;
	private String mstrPhone_user;
    private long[]				 mlngServerUserID;//Login server user id
    private long        	   mlngAvailCameraChangeHash_tmp;//可看影像 hash 值

    /**
     * Serves one server per pass, round-robin over indexes 0 to mintServerNoNum-1. Each pass drops
     * stale or broken sockets, connects and logs in if needed, then writes queued data and reads
     * incoming data. The thread ends on mblnThreadStop, on an interrupt, or when
     * mintGlobalConnectType is 0 or 1.
     */
    Runnable mRunnable_TCPClientProc_server = new Runnable() {//upload send and download receive
        public void run() {
            byte[] baReadTmp = new byte[13100];
            byte[] baWriteTmp = new byte[262];
            final long SLEEP_UNIT = 10;//ms
            long timer_for_firstserver = 0;
            // Indexed by current_serverno, so server numbers must stay below 100.
            int intTryConnectCount[] = new int[100];
            Arrays.fill(intTryConnectCount, 0);
            int current_serverno = 0;
            while (!Thread.interrupted() && mblnThreadStop == false) {
                try {
                    // Nanos must be in 0..999999. Here 50000 ns adds 0.05 ms, so each pass waits
                    // about 10.05 ms.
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
                // When the server count shrinks, sockets above it are closed. Their address, login
                // and user id are cleared, so they are not picked up again.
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
                    // 30 s without receiving marks the socket for reset. The reset is carried out
                    // just below in the same pass.
                    if (timer_now - mtimer_lastRecvTime_server[current_serverno] > 30000) {//超時
                        mblnRequestRstSocket_server[current_serverno] = true;
                        LogCollect.d("CSTBNetService", "Server" + current_serverno + " Idel Timeout Need Rst");
                    }
                }
                if (mSocket_server[current_serverno] == null) {
                    mblnRequestRstSocket_server[current_serverno] = false;
                } else {
                    try {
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
                // With no user phone there is nothing to log in with. No connect or search
                // happens, and the loop just idles.
                if (strEnteredPhone.equals("")) {
                    continue;
                }
                long timer_now = System.currentTimeMillis();
                // Only this branch connects and exchanges data. Every other pass falls through to
                // the first-server search below. timer_for_firstserver starts at 0, so the first
                // pass always searches, since now minus 0 is far above 300000. After that, the
                // search is rerun every 5 minutes (300000 ms) or when the request flag, an empty
                // server count or an empty address for this server demands it.
                if (timer_now - timer_for_firstserver <= 300000 && mblnRequestAskFirstServer == false && mintServerNoNum != 0 && mstrIPAddress_server[current_serverno].equals("") == false) {
                    boolean blnNeedConnect = false;
                    if (mSocket_server[current_serverno] == null && mstrIPAddress_server[current_serverno].equals("") == false) {
                        // A fresh socket means a fresh login. The handler is told this server is
                        // reconnecting (what 3, KIND 2) before the connect is tried.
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
                        // Counts attempts since the last success. It is reset to 0 on a good
                        // connect. Once it passes 50, a first-server search is requested below.
                        intTryConnectCount[current_serverno]++;

                        try {
                            // Blocks for up to 4500 ms on port 51492. Since one thread serves all
                            // servers, the others wait for this long.
                            mSocket_server[current_serverno].connect(new InetSocketAddress(mstrIPAddress_server[current_serverno], 51492), 4500);
                            if (mblnLogCmdShow) {
                                LogCollect.d("CSTBNetService", "Server" + (current_serverno) + " Socket Connect OK(" + mstrIPAddress_server[current_serverno] + ":" + 51492 + ")");
                            }
                            intTryConnectCount[current_serverno] = 0;

                            mtimer_lastRecvTime_server[current_serverno] = System.currentTimeMillis();
                            mtimer_count_getdevice_global = 0;
                            mblnIsError_server[current_serverno] = false;

                            // A good connect moves state 11 or 12 back to 0.
                            if (mintState_global == 11 || mintState_global == 12) {
                                mintState_global = 0;
                                if (mblnLogCmdShow) {
                                    LogCollect.d("CSTBNetService", "GSATAE_INIT:" + "Server" + current_serverno + " Conneck OK");
                                }
                            }
                            mintDutyCount_server[current_serverno] = 0;
                            mintECHODutyCount_server[current_serverno] = 0;
                            mblnIsLogin_server[current_serverno] = false;//尚未登入
                            // The viewable-image hash is cleared only when server 0 reconnects.
                            if (current_serverno == 0) {
                                mlngAvailCameraChangeHash_tmp = 0;
                            }

                            boolean blnCheckOK = true;
                            if (strEnteredPhone.equals("")) {
                                blnCheckOK = false;
                            }
                            String strClientPhone = "";
                            // Login modes 1 and 3 also send the client phone. An empty client
                            // phone then skips the login.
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
                                    // Arrays.copyOf cuts the name to 20 bytes or pads it with
                                    // zeros. The bytes come from the platform default charset.
                                    idev.user_name = Arrays.copyOf(strEnteredPhone.getBytes(), 20);
                                    idev.client_name = Arrays.copyOf(strClientPhone.getBytes(), 20);
                                    idev.identify_id = mlngIdentifyId;
                                    // The serial is a byte and is bumped before every login. After
                                    // 127 it wraps to -128.
                                    mbLoginAccountSerialNo_server[current_serverno]++;
                                    idev.serial_no = mbLoginAccountSerialNo_server[current_serverno];
                                    icmd.data = idev.PkgToByte256();
                                    // Must stay in step with what PkgToByte256 packs for
                                    // LoginNumber3. The LoginNumber branch uses 29.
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

                                    // This only queues the login. The actual socket write happens
                                    // in TCPWrite later in this same pass.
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
                            // The skip count drops by 3 only while it is non-negative, so it
                            // bottoms out at -3. A later successful write sets any non-positive
                            // value back to 0.
                            if (mintSkipDutyCount_server[current_serverno] >= 0) {
                                mintSkipDutyCount_server[current_serverno] -= 3;
                            }
                            mintDutyCount_server[current_serverno]++;
                            // The write buffer is cleared on every failed connect.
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
                    // A new search is only requested if no search thread is running. The counter
                    // is reset either way.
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
                            int intTCPWrite = TCPWrite(mSocket_server[current_serverno], mSendQ_server[current_serverno], baWriteTmp);
                            if (intTCPWrite > 0) {
                                // A positive skip count absorbs writes without raising the duty
                                // count. Otherwise each write adds one to the duty count.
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
                                if (mblnLogTCPShow) {
                                    LogCollect.d("CSTBNetService", "TCP Send(Server" + current_serverno + "): Fail!");
                                }
                            }
                            int intTCPRead = TCPRead(mSocket_server[current_serverno], mRecvQ_server[current_serverno], baReadTmp);
                            if (intTCPRead > 0) {
                                // Any received bytes clear the duty count. It counts writes and
                                // failed connects since the last receive.
                                mintDutyCount_server[current_serverno] = 0;
                                if (mblnLogTCPShow) {
                                    LogCollect.d("CSTBNetService", "TCP Recv(Server" + current_serverno + ") Length :" + intTCPRead);
                                }
                            } else if (intTCPRead < 0) {
                                if (mblnLogTCPShow) {
                                    LogCollect.d("CSTBNetService", "TCP Recv(Server" + current_serverno + "): Fail!");
                                }
                            }
                            // The socket is checked again after read and write, because either may
                            // have left it closed.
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
                        // A NullPointerException here leaves the whole loop. Control goes to the
                        // shutdown cleanup, which closes every socket and zeroes mintServerNoNum.
                        break;
                    }
                    // next server
                    current_serverno++;
                    // Also wraps to 0 if the server count shrank below the current index.
                    if (current_serverno >= mintServerNoNum) {
                        current_serverno = 0;
                    }
                    continue;
                }
                // first time, timeout or re-request: search the first-server again
                mblnRequestAskFirstServer = false;
                if (mintServerNoNum == 0 || mstrIPAddress_server[current_serverno].equals("")) {//need reget the server info
                    int src_serverno = current_serverno;
                    if (mintServerNoNum == 0) {
                        // SERVER_NO -1 tells the handler there is no server list at all, not just
                        // a missing address.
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
                // Only one search thread runs at a time. timer_for_firstserver is reset only when
                // a new thread is started. While the old one is still alive, each pass lands here
                // again and pauses 1 s, until the search thread ends.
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
                // After a search, the rotation restarts at server 0 after a 1 s pause.
                current_serverno = 0;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            // Shutdown closes all sockets up to the total count and clears login and error flags.
            // With mintServerNoNum at 0, a restarted loop begins with a search.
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
}//end of class
