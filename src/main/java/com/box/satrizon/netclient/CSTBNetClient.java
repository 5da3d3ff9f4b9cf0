/*
 * Starts, stops and binds a background network service and relays one client's traffic through it,
 * either as Messenger messages or as direct calls on the bound service object. connect stores its
 * arguments in fields and binds. When the binding completes, the connection callback installs the
 * listeners, sends a setup message carrying node, kind, device list and extra mode, and starts a
 * thread that sends a status message every 1.5 seconds. Replies reach a Handler whose Messenger
 * travels as replyTo; it updates the current node and kind and calls the receive and status
 * listeners. disconnect sends a pause message, stops the poller, clears listeners and data ports,
 * then unbinds. Large transfers bypass messages through a list of data port devices, one per port.
 */
package com.box.satrizon.netclient;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.box.satrizon.netservice.CSTBDataPortDevice;
import com.box.satrizon.netservice.CSTBNetService;
import com.box.satrizon.netservice.CSTBNetServiceMember.InfoData;
import com.box.satrizon.netservice.utility.DeviceBoxSSIDData;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;

/**
 * Singleton holding all client state in one object, so a second connect from anywhere replaces the
 * stored target, callbacks and listeners of the first.
 */
public class CSTBNetClient {
    /**
     * Tag for the log line written by init when a caller nickname is given.
     */
    public static final String TAG = "CSTBNetClientDirect";
    public static final String SATRIZON_LIB_VERSION = "20151123_1000";

    /**
     *<br>final + volatile + double-check-lock as a total safe singleton protection
     */
    private static volatile CSTBNetClient mSelf = null;

    /**
     * Private so getInstance stays the only way to obtain the shared object.
     */
    private CSTBNetClient() {}

    /**
     * Double-checked locking: the outer test skips the lock once the object exists, and the
     * volatile field makes a fully built object visible to other threads.
     */
    public static final CSTBNetClient getInstance() {
        if (mSelf == null) {
            synchronized (CSTBNetClient.class) {
                if (mSelf == null) {
                    mSelf = new CSTBNetClient();
                }
            }
        }
        return mSelf;
    }

    /**<br>初始化動作
     * <br>啟動Service
     * <br>-Method Start-
     * <br>access:public static
     * <br>param : Context context 程式Context
     * <br>param : String : 發動來源提示
     * <br>param : String : 啟動Service所用的package name，空白時使用context的package name
     * <br>return : 執行結果
     * <br>-Method End-
     */
    @SuppressLint("NewApi")
    public static boolean init(Context context, String nickName_caller, String targetPackageName) {
        // Returns true only when this call actually started the service; if it is already running,
        // nothing is started and the result is false even though the service is available.
        boolean blnRes = false;
        if (context == null) {
            return blnRes;
        }
        String strPackageName = targetPackageName;
        // A null or empty package falls back to the caller's own package, so init(context) targets
        // the calling app.
        if (strPackageName == null || strPackageName.equals("")) {
            strPackageName = context.getPackageName();
        }
        // Locks on the given context object, so concurrent init and uninit calls with the same
        // context cannot interleave the running check and the start; calls with different context
        // objects do not exclude each other.
        synchronized (context) {
            // A return of 0 is the only case that starts the service; any other value leaves
            // blnRes false.
            if (CommonUtils.checkIsServiceRunning(CSTBNetService.class, context) == 0) {
                final Intent startIntent = new Intent("com.box.satrizon.CSTBNetService");
                startIntent.setPackage(strPackageName);
                try {
                    // From Android O onward the foreground start call is used; an
                    // IllegalStateException from either call is caught, and blnRes stays false
                    // because it is set only after the call returns.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(startIntent);
                    } else {
                        context.startService(startIntent);
                    }
                    blnRes = true;
                    // connect and updateServiceObject pass their own nicknames here, so the log
                    // shows which path started the service.
                    if (nickName_caller != null && !nickName_caller.equals("")) {
                        LogCollect.d(TAG, "start Service : " + nickName_caller);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        return blnRes;
    }

    /**<br>初始化動作
     * <br>啟動Service
     * <br>-Method Start-
     * <br>access:public static
     * <br>param : Context context 程式Context
     * <br>return : 執行結果
     * <br>-Method End-
     */
    public static boolean init(Context context) {
        // Empty strings mean no log line and the context's own package.
        return init(context, "", "");
    }

    /**<br>關閉動作
     * <br>停止Service
     * <br>-Method Start-
     * <br>access:public static
     * <br>param : Context context 程式Context
     * <br>-Method End-
     */
    public static void uninit(Context context) {
        // A null context is ignored; unlike init there is no package parameter, so the stop intent
        // always names the context's own package.
        if (context != null) {
            synchronized (context) {
                final Intent stopIntent = new Intent("com.box.satrizon.CSTBNetService");
                stopIntent.setPackage(context.getPackageName());
                // Android keeps a service alive while clients are still bound to it, so this may
                // not stop it until those bindings are released.
                context.stopService(stopIntent);
            }
        }
    }

    /**<br>連接動作(各種形式)
     * <br>-Method Start-
     * <br>access:public
     * <br>param : Context context : Context
     * <br>param : InfoData targetNodeData : 連接目標
     * <br>param : int targetNodeKind : 目標類型
     * <br>param : long[] targetDevList : Box集合
     * <br>param : OnRecviceListener recvL : 資料接收Listener
     * <br>param : OnStatusListener statusL : 狀態通知Listener
     * <br>param : int intExtraMode : 擴充模式
     * <br>return : boolean
     * <br>-Method End-
     */
    public boolean connect(Context context, final InfoData targetNodeData, int targetNodeKind, long[] targetDevList,
                           OnRecviceListener recvL, OnStatusListener statusL, int intExtraMode) {
        // The bind below passes flag 0, which does not create the service, so it must already be
        // running; after starting it, the 250 ms pause gives it time to come up.
        if (CommonUtils.checkIsServiceRunning(CSTBNetService.class, context) == 0) {
            init(context, "clientConnect", "");
            try {
                // give the service time to start before binding
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Binding completes asynchronously in mConn.onServiceConnected, which reads these fields,
        // so they must be stored before bindService is called.
        cContext = context;
        cOnRecv = recvL;
        cOnStatus = statusL;
        cNodeData = targetNodeData;
        cintKind = targetNodeKind;
        clngaDevMac = targetDevList;
        cintExtraMode = intExtraMode;
        final Intent startIntent = new Intent("com.box.satrizon.CSTBNetService");
        startIntent.setPackage(cContext.getPackageName());
        // The return value of bindService is not checked; mblnIsBind is set and true returned in
        // every case, and disconnect relies on mblnIsBind to decide whether to unbind.
        cContext.bindService(startIntent, mConn, 0);
        mblnIsBind = true;
        return true;
    }

    public boolean connect(Context context, final InfoData targetNodeData, int targetNodeKind, OnRecviceListener recvL,
                           OnStatusListener statusL, int intExtraMode) {
        // No device list; DEVLIST is then sent as null in the setup message.
        return connect(context, targetNodeData, targetNodeKind, null, recvL, statusL, intExtraMode);
    }

    public boolean connect(Context context, final InfoData targetNodeData, int targetNodeKind, long[] targetDevList,
                           OnRecviceListener recvL, OnStatusListener statusL) {
        // Extra mode 0 clears bit 0, so no server socket reset is tried on bind.
        return connect(context, targetNodeData, targetNodeKind, targetDevList, recvL, statusL, 0);
    }

    public boolean connect(Context context, final InfoData targetNodeData, int targetNodeKind,
                           OnRecviceListener recvL, OnStatusListener statusL) {
        return connect(context, targetNodeData, targetNodeKind, recvL, statusL, 0);
    }

    /**
     * Connection used by connect and disconnect; its callbacks run once the bind from connect
     * succeeds.
     */
    private ServiceConnection mConn = new ServiceConnection() { //Bind Service用

        // Nothing is cleared here; client state is reset only by disconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //確認連線建立後，設定Listener
            setOnStatusListener(cOnStatus);
            // Listeners go in before the setup message is sent, so the first replies the handler
            // gets already find them.
            setOnRecviceListener(cOnRecv);
            // Passes the values connect stored, since this callback has no other access to them.
            initOnServiceConnected(service, cNodeData, cintKind, clngaDevMac, cintExtraMode);
        }
    };

    /**<br>停止動作
     * <br>-Method Start-
     * <br>access:public
     * <br>-Method End-
     */
    public void disconnect() {
        // Runs while mmsgrService is still set, so the pause message (code 2) reaches the service
        // before the binding is released.
        pauseSlientMode();
        // Unbinds only when the service is running and a context is held; an unbindService failure
        // for a connection that is not bound is a RuntimeException and is caught.
        if (CommonUtils.checkIsServiceRunning(CSTBNetService.class, cContext) != 0 && cContext != null) {
            if (mblnIsBind) {
                try {
                    cContext.unbindService(mConn);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        // mService and mmsgrService are not cleared, so the direct-call methods such as
        // getServerIP keep reaching the service object after disconnect.
        cContext = null;
        cOnRecv = null;
        cOnStatus = null;
        cNodeData = null;
        cintKind = 0;
        mblnIsBind = false;
    }

    /**<br>取得Service物件
     * <br>-Method Start-
     * <br>access:public void
     * <br>param : Context context 程式Context
     * <br>-Method End-
     */
    public void updateServiceObject(Context context) {
        // Binds only when no service object is held yet; uses its own connection mConn2 and
        // context cContext2, so the binding made by connect is left alone.
        if (mService == null) {
            if (CommonUtils.checkIsServiceRunning(CSTBNetService.class, context) == 0) {
                init(context, "clientUpdateServiceObject", "");
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            cContext2 = context;
            final Intent startIntent = new Intent("com.box.satrizon.CSTBNetService");
            startIntent.setPackage(cContext2.getPackageName());
            // Flag 0 again, which is why the service is started and given 250 ms first when not
            // running.
            cContext2.bindService(startIntent, mConn2, 0);
        }
    }

    /**
     * Lets a caller hand over the service object directly; sets both mService and the messenger,
     * while a null argument changes nothing.
     */
    public void updateServiceObject(CSTBNetService srv) {
        if (srv != null) {
            mService = srv;
            mmsgrService = srv.mMessenger_Service;
        }
    }

    /**
     * One-shot connection: it captures the service object and unbinds itself at once, leaving
     * mService set but no lasting binding.
     */
    private ServiceConnection mConn2 = new ServiceConnection() { //Bind Service用
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder is the service's local binder, which holds only when
            // client and service share a process.
            mService = ((CSTBNetService.CSTBServiceBinder) service).getService();
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (cContext2 != null) {
                try {
                    // Unbind failures are RuntimeExceptions and are caught; mService keeps its
                    // reference after the binding is released.
                    cContext2.unbindService(mConn2);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            // Cleared so a later updateServiceObject call can bind again with a new context.
            cContext2 = null;
        }
    };

    /**
     * Convenience form with no device list and extra mode 0.
     */
    private void initOnServiceConnected(IBinder service, final InfoData targetNodeData, int targetNodeKind) {
        long[] lngaNull = null;
        initOnServiceConnected(service, targetNodeData, targetNodeKind, lngaNull, 0);
    }

    /**
     * Device list and extra mode kept from connect until the bind callback reads them.
     */
    private long[] clngaDevMac;
    private int cintExtraMode;

    private void initOnServiceConnected(IBinder service, final InfoData targetNodeData, int targetNodeKind,
                                        long[] targetKitMacArray, int intExtraMode) {
        // Both the object and its messenger are needed: direct calls go to mService, queued
        // requests to mmsgrService.
        mService = ((CSTBNetService.CSTBServiceBinder) service).getService();
        mmsgrService = mService.mMessenger_Service;
        // Tests bit 0 of the stored field cintExtraMode; when called from mConn it equals
        // intExtraMode. Example: mode 3 gives 3 & 1 = 1, so a reset is tried; mode 2 gives 0, so
        // it is skipped.
        if ((cintExtraMode & 1) > 0) {
            // tryResetServerSocket returns 0 when there is no service; a positive result is
            // followed by a 500 ms wait before the setup message.
            if (tryResetServerSocket(10) > 0) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Setup payload under keys NODE, KIND, DEVLIST and EXTRAMODE; DEVLIST may be null.
        Bundle bundleData = new Bundle();
        bundleData.putSerializable("NODE", targetNodeData);
        bundleData.putInt("KIND", targetNodeKind);
        bundleData.putLongArray("DEVLIST", targetKitMacArray);
        bundleData.putInt("EXTRAMODE", intExtraMode);
        Message msg = new Message();
        // replyTo carries the handler's messenger, so the service can answer this client with
        // codes 5, 6, 8 and 9.
        msg.replyTo = mmsgrActivity;
        msg.what = 1;
        msg.setData(bundleData);
        try {
            if (mmsgrService != null) {
                mmsgrService.send(msg);
                // Marked connected only after the send succeeded; a RemoteException leaves it
                // false.
                mblnIsServiceConnect = true;
                // The status poll runs until pauseSlientMode sets mblnIsThreadEnd.
                mblnIsThreadEnd = false;
                // A new poller is started only when none is alive, so repeated connects never run
                // two loops.
                if (mThread == null || !mThread.isAlive()) {
                    mThread = new Thread(runnanleCheckStatus);
                    mThread.start();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            mblnIsServiceConnect = false;
        }
    }

    /**
     * Ends a session: sends code 2, stops the poller, drops listeners, closes every large-data
     * device and clears the current node and kind.
     */
    private void pauseSlientMode() {
        Message msg = new Message();
        msg.what = 2;
        try {
            if (mmsgrService != null) {
                mmsgrService.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Thread.sleep clears the interrupt status when it throws and the loop swallows that
        // exception, so this flag is what reliably ends the loop.
        mblnIsThreadEnd = true;
        if (mThread != null) {
            if (mThread.isAlive()) {
                mThread.interrupt();
            }
        }
        // With the listeners null, handler messages and data port callbacks that arrive late are
        // dropped instead of delivered.
        mRecvListener = null;
        mStatusListener = null;
        // Each open data port device is closed before the list is emptied, so no socket stays open
        // after the session.
        if (mlstDataPortProc.size() > 0) {
            for (CSTBDataPortDevice idev : mlstDataPortProc) {
                idev.close();
            }
            mlstDataPortProc.clear();
        }
        mblnIsServiceConnect = false;
        mNodeData = null;
        mNodeDataKind = 0;
    }


    /* ---------------------------------------------------------------------------------------------------
     * 強制判斷連接
     * --------------------------------------------------------------------------------------------------- */
    public void resetConnect(int targetKind, int server_no) {
        // Sends code 3 with KIND and SERVER_NO and no replyTo; nothing is sent while mmsgrService
        // is null.
        Bundle bundleData = new Bundle();
        bundleData.putInt("KIND", targetKind);
        bundleData.putInt("SERVER_NO", server_no);
        final Message msg = new Message();
        msg.what = 3;
        msg.setData(bundleData);
        try {
            if (mmsgrService != null) mmsgrService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void resetConnect(int targetKind) {
        // Server number -1 is the value passed when no server is named.
        resetConnect(targetKind, -1);
    }

    public void resetConnect() {
        // Kind 0 with server number -1.
        resetConnect(0, -1);
    }


    /* ---------------------------------------------------------------------------------------------------
     * sendData
     * --------------------------------------------------------------------------------------------------- */
    public void sendData(byte[] baSrc, final InfoData targetNodeData, final int targetKind, final byte server_no,
                         final boolean isSkipAckDuty) {
        // Null data or node returns without sending anything.
        if (baSrc == null || targetNodeData == null) {
            return;
        }
        Bundle bundleData = new Bundle();
        bundleData.putByteArray("DATA", baSrc);
        bundleData.putSerializable("NODE", targetNodeData);
        bundleData.putInt("KIND", targetKind);
        bundleData.putByte("SERVER_NO", server_no);
        bundleData.putBoolean("SKIPACK", isSkipAckDuty);
        final Message msg = new Message();
        // Data messages use code 7 with keys DATA, NODE, KIND, SERVER_NO and SKIPACK.
        msg.what = 7;
        msg.setData(bundleData);
        try {
            // mmsgrService is null after only updateServiceObject(Context), whose one-shot binding
            // sets mService alone, so the send falls back to the messenger held by the service
            // object.
            if (mmsgrService != null) {
                mmsgrService.send(msg);
            } else {
                // fall back to the service's own messenger
                if (mService != null) {
                    if (mService.mMessenger_Service != null) {
                        mService.mMessenger_Service.send(msg);
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendData(byte[] baSrc, final InfoData targetNodeData, final int targetKind, final byte server_no) {
        sendData(baSrc, targetNodeData, targetKind, server_no, false);
    }

    public void sendData(byte[] baSrc, final InfoData targetNodeData, final int targetKind) {
        // -1 is used only when the node is null, and such a call then returns early in the main
        // overload.
        byte server_no = -1;
        if (targetNodeData != null) {
            // The cast keeps the low 8 bits, so a server number of 200 becomes -56.
            server_no = (byte) targetNodeData.serverSrcNo;
        }
        sendData(baSrc, targetNodeData, targetKind, server_no, false);
    }

    /**
     * Uses the node and kind the handler stored from codes 5 and 6; before such a reply mNodeData
     * is null and nothing is sent.
     */
    public void sendData(byte[] baSrc, boolean isSkipAckDuty) {
        byte server_no = -1;
        if (mNodeData != null) {
            server_no = (byte) mNodeData.serverSrcNo;
        }
        sendData(baSrc, mNodeData, mNodeDataKind, server_no, isSkipAckDuty);
    }

    public void sendData(byte[] baSrc) {
        byte server_no = -1;
        if (mNodeData != null) {
            server_no = (byte) mNodeData.serverSrcNo;
        }
        sendData(baSrc, mNodeData, mNodeDataKind, server_no, false);
    }

    /**
     * Code 10 with no payload and no replyTo.
     */
    public void requestBroadcast() {
        final Message msg = new Message();
        msg.what = 10;
        try {
            if (mmsgrService != null) mmsgrService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Direct-call wrappers from here on need mService, set by a bind or by updateServiceObject;
     * while it is null they do nothing or return a fixed default.
     */
    public void manualAddNode(InfoData srcNodeData) {
        if (mService != null) {
            mService.manualAddNode(srcNodeData);
        }
    }

    public void runFirstServerSearch() {
        if (mService != null) {
            mService.runFirstServerSearch();
        }
    }

    /**
     * Returns 0 without a service; initOnServiceConnected treats a result above 0 as a reset that
     * needs a pause.
     */
    public int tryResetServerSocket(int timeout_count) {
        int intRes = 0;
        if (mService != null) {
            intRes = mService.tryResetServerSocket(timeout_count);
        }
        return intRes;
    }

    /* ---------------------------------------------------------------------------------------------------
     * checkMainLoopALive
     * --------------------------------------------------------------------------------------------------- */
    public boolean checkMainLoopALive() {
        // Defaults to true when there is no service, so callers only see false from a service that
        // reports it.
        boolean blnRes = true;
        if (mService != null) {
            blnRes = mService.checkMainLoopALive();
        }
        return blnRes;
    }

    public void resetWorkPhase() {
        if (mService != null) {
            mService.resetWorkPhase();
        }
    }

    public void resetSetupSocket() {
        if (mService != null) {
            mService.resetSetupSocket();
        }
    }

    public void applicationSetFirstServerAddrNo() {
        if (mService != null) {
            mService.applicationSetFirstServerAddrNo();
        }
    }

    /* ---------------------------------------------------------------------------------------------------
     * updateTargetNode
     * --------------------------------------------------------------------------------------------------- */
    public InfoData updateTargetNode(InfoData nodeInfo) {
        // Null when there is no service to ask.
        InfoData targetNode = null;
        if (mService != null) {
            targetNode = mService.updateTargetNode(nodeInfo);
        }
        return targetNode;
    }


    /* ---------------------------------------------------------------------------------------------------
     * procNotify
     * --------------------------------------------------------------------------------------------------- */
    public void procNotify(int sourceKind, CSTBDeviceInfo devNotify) {
        if (mService != null) {
            // The third argument to the service is always null from this wrapper.
            mService.procNotify(sourceKind, devNotify, null);
        }
    }

    public void updateExternalNodeList() {
        if (mService != null) {
            mService.updateExternalNodeList();
        }
    }

    public void saveBoxSSIDHistory() {
        if (mService != null) {
            mService.saveBoxSSIDHistory();
        }
    }

    /**
     * Null without a service.
     */
    public DeviceBoxSSIDData getBoxSSIDHistory(long target_mac) {
        DeviceBoxSSIDData result = null;
        if (mService != null) {
            result = mService.getBoxSSIDHistory(target_mac);
        }
        return result;
    }

    public void setBoxSSIDHistory(long target_mac, DeviceBoxSSIDData target_data) {
        if (mService != null) {
            mService.setBoxSSIDHistory(target_mac, target_data);
        }
    }

    public String[] mstraNeedExternalBroadCastPackageName;


    /* ---------------------------------------------------------------------------------------------------
     * 大型資料傳遞模式
     * --------------------------------------------------------------------------------------------------- */
    CSTBDataPortDevice.OnDataDeviceRecvListener onLargeDataRecv = new CSTBDataPortDevice.OnDataDeviceRecvListener() {
        @Override
        public void onDataRecv(String strIP, int intPort, byte[] _baRecv) {
            if (mRecvListener != null) {
                mRecvListener.onLargeDataRecv(strIP, intPort, _baRecv);
            }
        }

        @Override
        public void onError(String strIP, int intPort) {
            if (mStatusListener != null) {
                mStatusListener.onLargeDataFail(strIP, intPort);
            }
        }
    };

    /* ---------------------------------------------------------------------------------------------------
     * 開啟大型資料傳輸模式
     * --------------------------------------------------------------------------------------------------- */
    public boolean dataLargeModeOpen(Byte type, String strIP, int intPort) {
        // Rejects a port of zero or less and an empty IP with false before touching any device.
        boolean blnRes = true;
        if (intPort <= 0) blnRes = false;
        if (strIP.equals("")) blnRes = false;
        if (blnRes) {
            boolean blnIsExist = false;
            for (CSTBDataPortDevice existDev : mlstDataPortProc) {
                if (intPort == existDev.getPort()) {
                    blnIsExist = true;
                    break;
                }
            }
            if (!blnIsExist) {
                CSTBDataPortDevice idev = new CSTBDataPortDevice();
                // Only a device whose open succeeded gets the listener and joins the list; a
                // failed one is not kept.
                blnRes = idev.open(type, strIP, intPort);
                if (blnRes) {
                    idev.setRecvListener(onLargeDataRecv);
                    mlstDataPortProc.add(idev);
                }
            }
        }
        return blnRes;
    }


    /* ---------------------------------------------------------------------------------------------------
     * 發送大型資料傳輸資料
     * --------------------------------------------------------------------------------------------------- */
    public boolean dataLargeModeSend(int intPort, byte[] baSrc) {
        // Port zero or less gives false, null or empty data gives true because there is nothing to
        // send, and a port with no open device gives false.
        boolean blnRes = false;
        if (intPort <= 0) blnRes = false;
        else if (baSrc == null || baSrc.length <= 0) blnRes = true;
        else {
            for (CSTBDataPortDevice existDev : mlstDataPortProc) {
                if (existDev.getPort() == intPort) {
                    blnRes = existDev.send(baSrc);
                    break;
                }
            }
        }
        return blnRes;
    }


    /* ---------------------------------------------------------------------------------------------------
     * 關閉大型資料傳輸模式
     * --------------------------------------------------------------------------------------------------- */
    public void dataLargeModeClose(int intPort) {
        // Closes and removes the device on that port; removal is followed by break, so the loop
        // never reads the list after it changes. An unknown port does nothing.
        if (mlstDataPortProc.size() > 0) {
            int i = 0;
            while (i < mlstDataPortProc.size()) {
                CSTBDataPortDevice existDev = mlstDataPortProc.get(i);
                if (existDev.getPort() == intPort) {
                    existDev.close();
                    mlstDataPortProc.remove(i);
                    break;
                }
                i++;
            }
        }
    }


    /**
     * Replaces the current receive listener; connect's bind callback also overwrites it with the
     * one passed to connect.
     */
    public void setOnRecviceListener(OnRecviceListener rl) {
        mRecvListener = rl;
    }


    /**
     * Replaces the current status listener; the bind callback and pauseSlientMode also overwrite
     * it.
     */
    public void setOnStatusListener(OnStatusListener sl) {
        mStatusListener = sl;
    }


    public String getLibVersion() {
        return SATRIZON_LIB_VERSION;
    }

    /**
     * True from a successful setup send until pauseSlientMode or a failed send.
     */
    public boolean isServiceConnect() {
        return mblnIsServiceConnect;
    }

    /**
     * Kind last stored by the handler from codes 5 or 6, or 0 after a pause.
     */
    public int getNodeDataKind() {
        return mNodeDataKind;
    }

    /**
     * Reads the service field directly; 0 without a service.
     */
    public int getConnectType() {
        int intRes = 0;
        if (mService != null) {
            intRes = mService.mintGlobalConnectType;
        }
        return intRes;
    }

    public InfoData getNodeData() {
        return mNodeData;
    }

    public boolean isServerExist() {
        boolean blnRes = false;
        if (mService != null) {
            blnRes = mService.isServerExist();
        }
        return blnRes;
    }

    public boolean isServerExist(int timeout_count) {
        boolean blnRes = false;
        if (mService != null) {
            blnRes = mService.isServerExist(timeout_count);
        }
        return blnRes;
    }

    public String getServerIP(int server_no) {
        // Empty string without a service.
        String sRes = "";
        if (mService != null) {
            sRes = mService.getServerIP(server_no);
        }
        return sRes;
    }

    public String getServerIP() {
        // Server number 0 is used by default.
        return getServerIP(0);
    }

    public String[] getAllServerIP() {
        // An empty array, never null, when there is no service.
        String[] sraRes = new String[0];
        if (mService != null) {
            sraRes = mService.getAllServerIP();
        }
        return sraRes;
    }

    public byte getDeviceUserRight(InfoData nodeInfo, int kind, long box_mac, long kit_mac, byte device_id) {
        // 0 without a service.
        byte result = (byte) 0;
        if (mService != null) {
            result = mService.getDeviceUserRight(nodeInfo, kind, box_mac, kit_mac, device_id);
        }
        return result;
    }

    //取得Service目前的Node清單
    public ArrayList<InfoData> getNodeDataList() {
        // An empty list is returned when there is no service; otherwise whatever the service
        // returns.
        ArrayList<InfoData> lstRes = new ArrayList<>();
        if (mService != null) {
            lstRes = mService.getCurrentNodeList();
        }
        return lstRes;
    }


    /**
     * 取得目前所偵測到之Device物件集合
     * <br>從Service取得資料並回傳結果
     * <br>-Method Start-
     * <br>access:public
     * <br>return
     */
    public ArrayList<CSTBDevicePack> getNodeDeviceList() {
        // Empty list without a service.
        ArrayList<CSTBDevicePack> lstRes = new ArrayList<>();
        if (mService != null) {
            lstRes = mService.getNodeDeviceList();
        }
        return lstRes;
    }//getNodeDeviceList end.

    public CSTBDevicePack getNodeDeviceExist(CSTBDeviceInfo iPkg) {
        // Null without a service or when the service finds no match.
        CSTBDevicePack pkgRes = null;
        if (mService != null) {
            pkgRes = mService.getNodeDeviceExist(iPkg);
        }
        return pkgRes;
    }//getNodeDeviceExist end.

    public boolean updateNodeDeviceInfo(CSTBDeviceInfo iPkg) {
        // False without a service.
        boolean blnRes = false;
        if (mService != null) {
            blnRes = mService.updateNodeDeviceInfo(iPkg);
        }
        return blnRes;
    }//updateNodeDeviceInfo end.



    /* --------------------------------------------------------------------------------------------------------
     * NetClient Var. Init
     *  -----------------------------------------------------------------------------------------------------*/

    private Context cContext = null;
    /**
     * Arguments from connect, held until the bind callback sends the setup message; disconnect
     * clears them.
     */
    private OnRecviceListener cOnRecv = null;
    private OnStatusListener cOnStatus = null;
    private InfoData cNodeData = null;
    private int cintKind = 0;
    /**
     * Set by connect and tested by disconnect to decide whether to unbind mConn.
     */
    private boolean mblnIsBind = false;
    /**
     * Context for the one-shot mConn2 binding; non-null only between that bind and its callback.
     */
    private Context cContext2 = null;




    /* --------------------------------------------------------------------------------------------------------
     * NetClient Var. Init
     *  -----------------------------------------------------------------------------------------------------*/
    private Thread mThread = null;
    /**
     * Poller started by initOnServiceConnected after a successful send, so mmsgrService is set
     * when it runs; it sends code 4 every 1500 ms.
     */
    Runnable runnanleCheckStatus = new Runnable() {
        @Override
        public void run() {
            // Checks both the interrupt status and the flag; either one ends the loop.
            while (!Thread.interrupted() && !mblnIsThreadEnd) {
                Message msg = new Message();
                msg.what = 4;
                try {
                    mmsgrService.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                try {
                    // An interrupt during the sleep is swallowed here, and the loop then ends
                    // through mblnIsThreadEnd, which pauseSlientMode sets before interrupting.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                }
            }
        }
    };
    /**
     * Set by pauseSlientMode and cleared by initOnServiceConnected; read by the poller thread.
     */
    private boolean mblnIsThreadEnd = false;
    private OnRecviceListener mRecvListener = null;
    private Messenger mmsgrService = null;
    private CSTBNetService mService = null;
    private InfoData mNodeData = null;
    private int mNodeDataKind = 0;
    private boolean mblnIsServiceConnect = false;
    private OnStatusListener mStatusListener = null;

    /**
     * Open large-data devices, at most one per port, as enforced by dataLargeModeOpen.
     */
    private ArrayList<CSTBDataPortDevice> mlstDataPortProc = new ArrayList<>();

    /**
     * A Handler built without a Looper uses the creating thread's looper, so the first getInstance
     * call must happen on a thread that has one, such as the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 5 and 6 both store the reported node and kind that sendData uses by
                // default; only code 6 also reports completion.
                case 5:
                case 6: {
                    Bundle bdeS = msg.getData();
                    mNodeData = (InfoData) bdeS.getSerializable("NODE");
                    mNodeDataKind = bdeS.getInt("KIND");
                    if (msg.what == 6) {
                        if (mStatusListener != null) {
                            mStatusListener.onConnectComplete(mNodeData, mNodeDataKind);
                        }
                    }
                    break;
                }
                // Code 8 carries received data; it is read only when a receive listener is set,
                // otherwise it is dropped.
                case 8: {
                    if (mRecvListener != null) {
                        Bundle bdeS = msg.getData();
                        InfoData nodeData = (InfoData) bdeS.getSerializable("NODE");
                        int nodeDataKind = bdeS.getInt("KIND");
                        int serverNO = bdeS.getInt("SERVER_NO");
                        byte[] myData = bdeS.getByteArray("DATA");
                        mRecvListener.onRecv(myData, nodeData, nodeDataKind, serverNO);
                    }
                    break;
                }
                case 9: {
                    Bundle bdeS = msg.getData();
                    // A missing ERRORTYPE reads as -1; only positive error types reach
                    // onConnectFail, so 0 and missing values are ignored.
                    int intErrorType = bdeS.getInt("ERRORTYPE", -1);
                    InfoData nodeData = (InfoData) bdeS.getSerializable("NODE");
                    int nodeDataKind = bdeS.getInt("KIND");
                    if (intErrorType > 0) {
                        if (mStatusListener != null) {
                            mStatusListener.onConnectFail(intErrorType, nodeData, nodeDataKind);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    // must follow handler, which it wraps
    private Messenger mmsgrActivity = new Messenger(handler);

    /**
     * onRecv is called from code 8 handler messages, onLargeDataRecv from data port devices opened
     * with dataLargeModeOpen.
     */
    public interface OnRecviceListener {
        public abstract void onRecv(byte[] buf, InfoData nodeData, int nodeDataKind, int serverNO);

        public abstract void onLargeDataRecv(String strIP, int intPort, byte[] _baRecv);
    }

    /**
     * The connect callbacks come from handler codes 6 and 9; the large-data failure comes from a
     * data port device's onError.
     */
    public interface OnStatusListener {

        /**
         * 回報連接狀態，連接成功時
         *
         * <br>
         * -Method Start-
         * <br>
         * access:public void
         * <br>
         * param : InfoData nodeData
         * <br>
         * param : int nodeDataKind
         * <br>
         * -Method End-
         */
        public abstract void onConnectComplete(InfoData nodeData, int nodeDataKind);

        /**
         * 回報連接狀態，連接失敗時
         *
         * <br>
         * -Method Start-
         * <br>
         * access:public void
         * <br>
         * param : int errorType : 錯誤碼
         * <br>
         * param : InfoData nodeData
         * <br>
         * param : int nodeDataKind
         * <br>
         * -Method End-
         */
        public abstract void onConnectFail(int errorType, InfoData nodeData, int nodeDataKind);

        /**
         * Called with the IP and port of the device that reported the error; the device stays in
         * the list until dataLargeModeClose or a pause.
         */
        public abstract void onLargeDataFail(String strIP, int intPort);
    }
}
