package com.box.satrizon.netservice;
import android.app.Service;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.QueueUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

public class CSTBNetService extends Service{
    public boolean mblnThreadStop;

    public static final String[] FIRST_SERVER_ADDRESS_LIST = {"first-server-1.example",
            "first-server-2.example", "first-server-3.example"};
    private volatile boolean[] mblnRequestRstSocket_server;
    private long[] mlngServerUserID;
    private String[] mstrIPAddress_server;
    private QueueUtils[] mSendQ_server;
    private QueueUtils[] mRecvQ_server;
    private int mintServerNoTotalNum, mintServerNoNum;
    private int mintFirstServerAddrNo;
    private volatile int mintFirstServerFailCount;
    private long mlngIdentifyId;
    private String mstrPhone_user, mstrPhone_client;
    private int mintLoginMode;

    private Messenger mMessenger_Client;

    private boolean mblnLogCmdShow = true;
    public int mintGlobalConnectType;

    // Logs in to the first server and takes over the server addresses it returns
    Runnable mRunnable_TCPSearchProc_serverFirst = new Runnable() {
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
                            serverFirstSocket.connect(
                                    new InetSocketAddress(FIRST_SERVER_ADDRESS_LIST[mintFirstServerAddrNo], 51392), 2500);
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
                                if (intServerFirstWriteCount == 0) {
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
                                if (! mstrIPAddress_server[0].equals(str_ip)) {
                                    mblnRequestRstSocket_server[0] = true;
                                }
                                isWorkFinish = true;
                                mstrIPAddress_server[0] = str_ip;
                                mlngServerUserID[0] = idevLogin.user_id;
                                mintServerNoNum = 1;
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
                                if (mblnLogCmdShow == true) {
                                    LogCollect.d("CSTBNetService","First-Server Login OK(v1)("+mlngServerUserID[0]+"):" + mstrIPAddress_server[0]);
                                }
                            } else if (intSrvNum > 0) {
                                int intThisSize;
                                int intThisNumTopLimit, intThisNumBottom, intThisNumTop, count;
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

}
