/*
 * Sends one device action in two network stages. start launches a background thread that connects
 * to the first server, sends a login packet (command 64) and polls for replies. Each login reply
 * (command 65) lists server addresses, and every non-empty one gets its own thread that connects
 * to the slave port and sends the action packet (interface 4, command 33) until the
 * acknowledgement (interface 4, command 34) arrives or the attempts run out. Both loops read the
 * action fields set by the constructor and the shared stop flag. They exchange fixed 262-byte
 * packets through byte queues using TCPWrite and TCPRead.
 */
package com.box.satrizon.iotmhomeplusdev.utility;

import android.content.Context;

import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetService;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.QueueUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class CSTBDevActionCmdThread {
    public static final String TAG = "CSTBDevActionCmdThread";

    private Context mContext;
    private CSTBDeviceInfo mDevice;
    private short mi16ActionType;
    private short mi16ActionValue;
    private long mi64AppID;
    private byte[] mbaUserPhone;

    /**
     * Checked before and after every sleep and before each read, so either loop ends within one
     * pass once it is set; start resets it to false before launching.
     */
    private volatile boolean mblnThreadStop;
    private Thread mthread_firstServer;

    /**
     * The first entry of the list is passed through getDebugServerAddress before each connect, so
     * the host actually dialled may differ from this value.
     */
    public final String SERVER_FIRST_ADDRESS = CSTBNetService.FIRST_SERVER_ADDRESS_LIST[0];
    public final int SERVER_FIRST_PORT = 51392;
    public final int SERVER_SLAVE_PORT = 51492;
    /**
     * The socket is a field of the runnable, so a second start after this thread ends reuses the
     * same runnable and socket field; run resets it to null first.
     */
    Runnable mRunnable_firstServer = new Runnable() {
        Socket serverFirstSocket = null;

        @Override
        public void run() {
            serverFirstSocket = null;
            // Sizes follow the 262-byte packet length: 263-byte queues hold one packet plus one
            // byte, and recvQ's 3931 is 15 * 262 + 1.
            byte[] baTmp = new byte[262 * 20];
            byte[] baWriteTmp = new byte[262];
            QueueUtils buffQ = new QueueUtils(263);
            QueueUtils recvQ = new QueueUtils(3931);
            QueueUtils sendQ = new QueueUtils(263);
            int thread_count = 0;
            long timer_RecvOK = 0;
            // thread_count stops increasing once a login reply has arrived. Without a reply the
            // loop ends after 6 passes, each at least 200 ms of sleep plus up to 2.5 s of connect
            // and 300 ms of wait. With a reply, only the 4000 ms window checked at the end of the
            // loop stops it.
            while (thread_count <= 5) {
                // attempts are only counted until the login reply arrives
                if (timer_RecvOK == 0) thread_count++;
                if (mblnThreadStop) break;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie1) {
                }
                if (mblnThreadStop) break;
                if (Thread.interrupted()) break;

                // A socket that exists but never connected is closed and dropped. A socket already
                // closed by TCPWrite or TCPRead after an error is also dropped. Either way the
                // next step creates a fresh Socket to retry.
                if (serverFirstSocket != null) {
                    if (!serverFirstSocket.isClosed() && !serverFirstSocket.isConnected()) {
                        try {
                            serverFirstSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException ea1) {
                            ea1.printStackTrace();
                        }
                        serverFirstSocket = null;
                    } else if (serverFirstSocket.isClosed()) {
                        serverFirstSocket = null;
                    }
                }
                if (serverFirstSocket == null) {
                    serverFirstSocket = new Socket();
                }
                if (!serverFirstSocket.isConnected()) {
                    try {
                        CSTBLocalClient clientLocal = new CSTBLocalClient(mContext);
                        try {
                            // The local client is closed in the finally block whether connect
                            // succeeds or throws.
                            serverFirstSocket.connect(new InetSocketAddress(clientLocal.getDebugServerAddress(SERVER_FIRST_ADDRESS), SERVER_FIRST_PORT), 2500);//connect timeout 2.5sec
                        } finally {
                            clientLocal.close();
                        }
                    } catch (UnknownHostException e) {
                        serverFirstSocket = null;
                    } catch (IOException e) {
                        // A null socket makes the I/O block below skip this pass. Clearing
                        // baWriteTmp[0] keeps TCPWrite from treating the buffer as holding a ready
                        // packet, since it checks that byte for 0x24.
                        serverFirstSocket = null;
                        baWriteTmp[0] = 0;
                    } catch (NullPointerException ea2) {
                        ea2.printStackTrace();
                        baWriteTmp[0] = 0;
                        // Skips the I/O and packet handling for this pass; the attempt counter has
                        // already advanced.
                        continue;
                    }
                }
                try {
                    if (serverFirstSocket != null) {
                        if (!serverFirstSocket.isClosed() && serverFirstSocket.isConnected()) {
                            // The login is resent on each pass only until the first reply is seen;
                            // after that the loop just keeps reading.
                            if (timer_RecvOK == 0) {
                                CSTBCore icmd = new CSTBCore();
                                icmd.command_type = 64;
                                CSTBCore.LoginNumber idev = new CSTBCore.LoginNumber();
                                idev.user_name = mbaUserPhone;
                                idev.identify_id = mi64AppID;
                                idev.serial_no = 0;    //IOT: 0
                                icmd.data = idev.PkgToByte256();
                                icmd.data_size = 29;
                                byte[] baSData = icmd.toByteArray();
                                // The login is queued only if sendQ has room for a full 262-byte
                                // packet. Otherwise TCPWrite sends whatever full packet is already
                                // waiting.
                                if (!sendQ.isFull(262)) {
                                    QueueUtils.CSTBTool.moveByteArrayToQ(baSData, sendQ);
                                }
                                TCPWrite(serverFirstSocket, sendQ, baWriteTmp);
                                LogCollect.d(TAG, "send LOGINSERVER " + thread_count);
                                try {
                                    // This pause gives the server time to answer, because TCPRead
                                    // only takes bytes already available and returns at once if
                                    // none have arrived.
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (mblnThreadStop) break;
                            if (Thread.interrupted()) break;
                            TCPRead(serverFirstSocket, recvQ, baTmp);
                            // TCPRead closes the socket on a read error; nulling it here makes the
                            // next pass build a new connection.
                            if (serverFirstSocket.isClosed()) serverFirstSocket = null;
                        }
                    }
                } catch (NullPointerException ea10) {
                    ea10.printStackTrace();
                    break;
                }
                // buffQ is emptied every pass, so it holds at most the one packet extracted in
                // this pass.
                if (!buffQ.isEmpty()) QueueUtils.CSTBTool.clearQueue(buffQ);
                // A result of 0 moves one packet from recvQ into buffQ, and 2 discards data from
                // recvQ. Any other result leaves recvQ untouched so more bytes can accumulate.
                switch (QueueUtils.CSTBTool.checkDataAvailable(recvQ)) {
                    case 0:
                        QueueUtils.CSTBTool.movePkgData(recvQ, buffQ);
                        break;
                    case 2:
                        QueueUtils.CSTBTool.discardInvalidData(recvQ);
                        break;
                }
                // At most one 262-byte packet is decoded per pass; any further packets stay in
                // recvQ for later passes.
                if (buffQ.size() >= 262) {
                    byte[] baData = new byte[262];
                    QueueUtils.CSTBTool.moveQToByteArray(buffQ, baData);
                    CSTBCore idata = new CSTBCore(baData);
                    switch (idata.command_type) {
                        case 65:
                            // Only the first reply sets the timer, so the 4-second window is
                            // measured from it. Later replies inside that window are still decoded
                            // and handled.
                            if (timer_RecvOK == 0) timer_RecvOK = System.currentTimeMillis();
                            CSTBCore.LoginResult2 idevLogin = new CSTBCore.LoginResult2();
                            idevLogin.Byte256ToPkg(idata.data);
                            // The byte is read as unsigned, so a raw value of 0xFF gives 255. A
                            // count of 2 reads connectable_server[0] and [1].
                            int slave_num = idevLogin.auth_ok & 0XFF;
                            if (slave_num > 0) {
                                for (int i = 0; i < slave_num; i++) {
                                    String strNewAddr = CommonUtils.getStrFromByteArray(idevLogin.connectable_server[i]);
                                    if (strNewAddr != null && !strNewAddr.equals("")) {
                                        strNewAddr = strNewAddr.trim();
                                        LogCollect.d(TAG, "work IP:" + strNewAddr);
                                        // Each slave thread is started and not kept, so this loop
                                        // ending does not wait for or stop it; only the shared
                                        // stop flag reaches it.
                                        clsRunnable_slaveServer clsRun_slave = new clsRunnable_slaveServer(strNewAddr, SERVER_SLAVE_PORT);
                                        new Thread(clsRun_slave).start();
                                    }
                                }
                            }
                            break;
                    }
                }
                // Ends after the sixth attempt without a login reply, or 4000 ms after the first
                // reply.
                if (thread_count > 5 || (timer_RecvOK != 0 && (System.currentTimeMillis() - timer_RecvOK) > 4000)) {
                    break;
                }
            }
            // The socket is closed on every exit path of the loop, including the breaks for the
            // stop flag, interruption and NullPointerException.
            if (serverFirstSocket != null) {
                if (serverFirstSocket.isClosed()) {
                    serverFirstSocket = null;
                } else {
                    try {
                        serverFirstSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException ea1) {
                        ea1.printStackTrace();
                    }
                    serverFirstSocket = null;
                }
            }
        }
    };

    /**
     * Delivers the action to one address. It uses the enclosing instance's action fields, app id,
     * phone bytes and stop flag, and owns its own socket and queues.
     */
    class clsRunnable_slaveServer implements Runnable {
        String mstrAddress;
        int mintPort;
        Socket serverSlaveSocket = null;

        public clsRunnable_slaveServer(String strAddr, int intPort) {
            mstrAddress = strAddr;
            mintPort = intPort;
        }

        @Override
        public void run() {
            serverSlaveSocket = null;
            boolean blnRecvOK = false;
            // recvQ holds 1049 bytes, which is 4 * 262 + 1.
            byte[] baTmp = new byte[262 * 8];
            byte[] baWriteTmp = new byte[262];
            QueueUtils buffQ = new QueueUtils(263);
            QueueUtils recvQ = new QueueUtils(1049);
            QueueUtils sendQ = new QueueUtils(263);
            int thread_count = 0;
            // thread_count rises on every pass, so there are at most 6 connect-and-send attempts
            // whether or not an acknowledgement comes.
            while (thread_count <= 5) {
                thread_count++;
                if (mblnThreadStop) break;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie1) {
                }
                if (mblnThreadStop) break;
                if (Thread.interrupted()) break;

                if (serverSlaveSocket != null) {
                    if (!serverSlaveSocket.isClosed() && !serverSlaveSocket.isConnected()) {
                        try {
                            serverSlaveSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException ea1) {
                            ea1.printStackTrace();
                        }
                        serverSlaveSocket = null;
                    } else if (serverSlaveSocket.isClosed()) {
                        serverSlaveSocket = null;
                    }
                }
                if (serverSlaveSocket == null) {
                    serverSlaveSocket = new Socket();
                }
                if (!serverSlaveSocket.isConnected()) {
                    try {
                        serverSlaveSocket.connect(new InetSocketAddress(mstrAddress, mintPort), 2500);//connect timeout 2.5sec
                    } catch (UnknownHostException e) {
                        serverSlaveSocket = null;
                    } catch (IOException e) {
                        serverSlaveSocket = null;
                        baWriteTmp[0] = 0;
                    } catch (NullPointerException ea2) {
                        ea2.printStackTrace();
                        baWriteTmp[0] = 0;
                        continue;
                    }
                }
                try {
                    if (serverSlaveSocket != null) {
                        if (!serverSlaveSocket.isClosed() && serverSlaveSocket.isConnected()) {
                            // A new action packet is built and sent on every connected pass until
                            // blnRecvOK is set, so the server may receive the action more than
                            // once.
                            CSTBCore icmd = new CSTBCore();
                            icmd.interface_type = 4;//0x04
                            icmd.command_type = 33;//0x21
                            CSTBCore.GPSAction idev = new CSTBCore.GPSAction();
                            idev.appid = mi64AppID;
                            // exportPKG fills the device part of the action from mDevice. start
                            // refuses to run without a device, so mDevice is set here.
                            mDevice.exportPKG(idev.action.device);
                            idev.action.action_type = mi16ActionType;
                            idev.action.action_value = mi16ActionValue;
                            idev.action.user_name = mbaUserPhone;
                            icmd.data = idev.PkgToByte256();
                            // Declared payload length for the action; the header fields and data
                            // are turned into the 262-byte packet by toByteArray.
                            icmd.data_size = 51;
                            byte[] baSData = icmd.toByteArray();
                            if (!sendQ.isFull(262)) {
                                QueueUtils.CSTBTool.moveByteArrayToQ(baSData, sendQ);
                            }
                            TCPWrite(serverSlaveSocket, sendQ, baWriteTmp);
                            LogCollect.d(TAG, "send UA_SETGPSACTION " + thread_count);
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (mblnThreadStop) break;
                            if (Thread.interrupted()) break;
                            TCPRead(serverSlaveSocket, recvQ, baTmp);
                            if (serverSlaveSocket.isClosed()) serverSlaveSocket = null;
                        }
                    }
                } catch (NullPointerException ea10) {
                    ea10.printStackTrace();
                    break;
                }
                if (!buffQ.isEmpty()) QueueUtils.CSTBTool.clearQueue(buffQ);
                switch (QueueUtils.CSTBTool.checkDataAvailable(recvQ)) {
                    case 0:
                        QueueUtils.CSTBTool.movePkgData(recvQ, buffQ);
                        break;
                    case 2:
                        QueueUtils.CSTBTool.discardInvalidData(recvQ);
                        break;
                }
                if (buffQ.size() >= 262) {
                    byte[] baData = new byte[262];
                    QueueUtils.CSTBTool.moveQToByteArray(buffQ, baData);
                    CSTBCore idata = new CSTBCore(baData);
                    // Only interface 4 with command 34 counts as an acknowledgement; other packets
                    // are dropped after decoding.
                    switch (idata.interface_type) {
                        case 4://0x04
                            switch (idata.command_type) {
                                case 34:
                                    LogCollect.d(TAG, "recv UA_SETGPSACTION " + thread_count);
                                    blnRecvOK = true;
                                    break;
                            }
                            break;
                    }
                }
                // Stops on acknowledgement or after the sixth pass. The acknowledgement is only
                // checked after the send and read of the same pass.
                if (thread_count > 5 || blnRecvOK) {
                    break;
                }
            }
            if (serverSlaveSocket != null) {
                if (serverSlaveSocket.isClosed()) {
                    serverSlaveSocket = null;
                } else {
                    try {
                        serverSlaveSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException ea1) {
                        ea1.printStackTrace();
                    }
                    serverSlaveSocket = null;
                }
            }
        }
    }

    /**
     * With a null context the app id stays 0 and the phone bytes stay null, so start will never
     * launch a thread.
     */
    public CSTBDevActionCmdThread(Context ctx, CSTBDeviceInfo device, short action_type, short action_value) {
        mContext = ctx;
        mDevice = device;
        mi16ActionType = action_type;
        mi16ActionValue = action_value;
        if (mContext != null) {
            CSTBLocalClient mClientLocal = new CSTBLocalClient(mContext);
            mi64AppID = mClientLocal.getDeviceIdentifyIDForServerLoginInLong();
            // getBytes uses the platform default charset. Arrays.copyOf truncates to 20 bytes or
            // pads with zeros, so a 10-digit number becomes 10 digit bytes followed by 10 zero
            // bytes.
            mbaUserPhone = Arrays.copyOf(mClientLocal.getUserPhoneNumber().getBytes(), 20);
            if (mClientLocal != null) {
                mClientLocal.close();
            }
        }
    }

    /**
     * A new thread is launched only if no earlier one is still alive. A call while one is running
     * does nothing.
     */
    public void start() {
        if (mthread_firstServer == null || (mthread_firstServer != null && !mthread_firstServer.isAlive())) {
            if (mi64AppID != 0 && mbaUserPhone != null && mDevice != null) {
                mblnThreadStop = false;
                mthread_firstServer = new Thread(mRunnable_firstServer);
                mthread_firstServer.start();
            }
        }
    }

    /**
     * Returns 262 after writing a packet, 0 when the socket is null or closed or fewer than 262
     * bytes are queued, and -1 when the stream cannot be obtained, the dequeue fails or the write
     * throws. If baBuf[0] is 0x24, baBuf is sent as it stands without touching sendQ.
     */
    private int TCPWrite(Socket netSocket, QueueUtils sendQ, byte[] baBuf) {
        int intRes = 0;
        if (netSocket == null) return intRes;
        if (netSocket.isClosed()) return intRes;
        if (baBuf[0] != 0x24) {
            if (sendQ == null) return intRes;
            if (sendQ.size() < 262) return intRes;
        }

        OutputStream oStreamTCP = null;
        try {
            oStreamTCP = netSocket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                netSocket.close();
            } catch (IOException ea) {
                ea.printStackTrace();
            } catch (NullPointerException ea1) {
                ea1.printStackTrace();
            }
            return -1;
        }

        // From here any failure returns -1, including a moveQToByteArray that yields no packet.
        intRes = -1;
        boolean blnCanSend = false;
        if (baBuf[0] == 0x24) {
            blnCanSend = true;
        } else {
            if (QueueUtils.CSTBTool.moveQToByteArray(sendQ, baBuf)) {
                blnCanSend = true;
            }
        }

        if (blnCanSend) {
            if (oStreamTCP != null) {
                try {
                    oStreamTCP.write(baBuf, 0, 262);
                    intRes = 262;
                } catch (SocketException e1) {
                    e1.printStackTrace();
                    try {
                        // Closing the socket lets the caller's loop see isClosed on its next pass
                        // and reconnect.
                        netSocket.close();
                    } catch (IOException ea) {
                        ea.printStackTrace();
                    } catch (NullPointerException ea1) {
                        ea1.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        netSocket.close();
                    } catch (IOException ea) {
                        ea.printStackTrace();
                    } catch (NullPointerException ea1) {
                        ea1.printStackTrace();
                    }
                } finally {
                    // Clearing the first byte after a successful write keeps a 0x24 marker from
                    // making the next call resend the same buffer.
                    if (intRes > 0) baBuf[0] = 0;
                }
            }
        }
        return intRes;
    }

    /**
     * Returns the number of bytes read and queued. It returns 0 when the socket is null or closed,
     * recvQ is null or no bytes are available, and -1 when the stream has ended. An IOException
     * closes the socket.
     */
    private int TCPRead(Socket netSocket, QueueUtils recvQ, byte[] baBuf) {
        int intRes = 0;
        if (netSocket == null || netSocket.isClosed() || recvQ == null) return intRes;

        InputStream iStreamTCP = null;
        try {
            iStreamTCP = netSocket.getInputStream();
            if (iStreamTCP == null) return intRes;
            intRes = 0;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                netSocket.close();
            } catch (IOException ea) {
                ea.printStackTrace();
            } catch (NullPointerException ea1) {
                ea1.printStackTrace();
            }
            return intRes;
        }
        try {
            // Reading only when available() is positive keeps the call from blocking. One read
            // takes at most baBuf.length bytes: 5240 for the first-server loop, 2096 for the slave
            // loop.
            if (iStreamTCP.available() > 0) {
                intRes = iStreamTCP.read(baBuf);
                // A result of -1 means end of stream; nothing is queued, and -1 is returned.
                if (intRes >= 0) {
                    QueueUtils.CSTBTool.moveByteArrayToQ(baBuf, recvQ, intRes);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                netSocket.close();
            } catch (IOException ea) {
                ea.printStackTrace();
            } catch (NullPointerException ea1) {
                ea1.printStackTrace();
            }
        }
        return intRes;
    }
}
