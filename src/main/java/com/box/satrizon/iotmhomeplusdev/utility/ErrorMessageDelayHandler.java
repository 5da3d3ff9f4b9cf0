/*
 * Waits on a background thread for up to about thirty seconds for a target node to become
 * reachable, then reports success or failure to a status listener on the activity's UI thread.
 * start launches the polling thread, which repeatedly asks the shared CSTBNetClient to update the
 * node and classifies the result. stop raises a volatile flag and interrupts the thread. Results
 * pass from the worker to the UI runnables through the ...Out fields, which are set before
 * runOnUiThread is called.
 */
package com.box.satrizon.iotmhomeplusdev.utility;

import android.app.Activity;

import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;

public class ErrorMessageDelayHandler {
    public static final String TAG = "ErrorMessageDelayHandler";
    public static final int DELAY_TIME_MS = (30 * 1000);



    private CSTBNetServiceMember.InfoData mNodeData;
    private Activity mActivity;
    private CSTBNetClient.OnRecviceListener monRecv;
    private CSTBNetClient.OnStatusListener monStatus;

    public int mintErrCode;
    private CSTBNetServiceMember.InfoData mNodeDataOut;
    private int mintKindTypeOut;
    private int mintKindTypeIn;
    private int mintErrCodeOut;
    /**
     * Checked after each sleep because catching the sleep's InterruptedException clears the
     * interrupt status, so the loop condition alone can miss a stop.
     */
    private volatile boolean mblnThreadStop;
    /**
     * A worker keeps running only while it is the thread stored here; stop sets this to null and
     * start replaces it, so an older worker exits and skips the callbacks.
     */
    private volatile Thread mthread_delayCheck;
    long[] mlngaDevice;


    /// 延遲檢查連線, 結束後執行 Success 或 Fail
    Runnable mRunnable_delayCheck = new Runnable() {

        @Override
        public void run() {

            CSTBNetServiceMember.InfoData resNodeData = null;
            // Starting at 30 puts the first node query on the 17th pass, after about 1.7 s. The
            // counter then wraps from 46 to 0, giving a query every 46 passes, about 4.6 s plus
            // query time.
            int intThreadCount = 30;
            int intThreadCount_timeout = 0;
            int intResOK = -1; // 0:逾時, 1:Local成功, 2:Server在線, 3:External成功

            mNodeDataOut = null;
            mintErrCodeOut = 0;
            mintKindTypeOut = 0;

            CSTBNetClient mClient = CSTBNetClient.getInstance();

            while (!Thread.interrupted() && (Thread.currentThread() == mthread_delayCheck)) {

                if (mblnThreadStop) break;
                if (intResOK >= 0) break;

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (mblnThreadStop) break;
                if (intResOK >= 0) break;

                if (intThreadCount == 0) {
                    resNodeData = mClient.updateTargetNode(mNodeData);



                    if (resNodeData != null) {
                        // When several flags are set, local auth wins, then external auth, then
                        // server presence; a node with none of these keeps the loop polling.
                        if ((resNodeData.isLocal) && (resNodeData.isLocalAuth)) { // Local 成功
                            intResOK = 1;
                        }
                        else if ((resNodeData.isExternal) && (resNodeData.isExternalAuth)) { // External 成功
                            intResOK = 3;
                        }
                        else if (resNodeData.isServer) { // server 在線
                            intResOK = 2;
                        }
                    }

                    if (mblnThreadStop) break;
                    if (intResOK >= 0) break;
                }


                intThreadCount++;

                if (intThreadCount > 45) {
                    intThreadCount = 0;
                }

                intThreadCount_timeout++;
                // 30000 / 100 = 300, so the timeout fires on pass 301, after roughly 30 s of
                // sleeps and at most seven queries.
                if (intThreadCount_timeout > (DELAY_TIME_MS / 100)) {
                    // Time Out
                    intResOK = 0;
                }


                if (mblnThreadStop) break;
                if (intResOK >= 0) break;
            }



            if ((intResOK >= 0) && !mblnThreadStop && (Thread.currentThread() == mthread_delayCheck)) {

                if (intResOK > 0) { // 有連上 Server 或 LAN

                    mNodeDataOut = resNodeData;
                    // Both outcomes report the original code plus 10000.
                    mintErrCodeOut = mintErrCode + 10000;
                    mintKindTypeOut = intResOK;

                    // 這邊才執行 Runnable
                    if (mActivity != null) {
                        mActivity.runOnUiThread(mRunnable_Success);
                    }

                } else { // 連不上 Server 跟 LAN, 或 Timeout
                    // On failure the listener gets the node passed in and the kind type given to
                    // the constructor, not the last query result.
                    mNodeDataOut = mNodeData;
                    mintErrCodeOut = mintErrCode + 10000;
                    mintKindTypeOut = mintKindTypeIn;

                    if (mActivity != null) {
                        mActivity.runOnUiThread(mRunnable_Fail);
                    }

                }
            }
        }
    };

    Runnable mRunnable_Success = new Runnable(){
        public void run() {
            if(monStatus != null) {
                monStatus.onConnectComplete(mNodeDataOut, mintKindTypeOut);
            }
        }
    };

    Runnable mRunnable_Fail = new Runnable(){
        public void run() {
            if(monStatus != null) {
                monStatus.onConnectFail(mintErrCodeOut, mNodeDataOut, mintKindTypeOut);
            }
        }
    };


    public ErrorMessageDelayHandler(Activity act, int errorCode, CSTBNetServiceMember.InfoData nodeData, int kindtype, long[] lngaDev, CSTBNetClient.OnRecviceListener cbR, CSTBNetClient.OnStatusListener cbS) {
        mActivity = act;
        mintErrCode = errorCode;
        mNodeData = nodeData;
        mNodeDataOut = null;

        mintKindTypeIn = kindtype;
        mlngaDevice = lngaDev;
        monRecv = cbR;
        monStatus = cbS;


    }

    /**
     * Returns false without starting when the activity or node is null, or when a worker is still
     * alive.
     */
    public boolean start() {
        if (mActivity == null) return false;
        if (mNodeData == null) return false;

        if ((mthread_delayCheck == null) || (mthread_delayCheck.isAlive() == false)) {
            mblnThreadStop = false;
            mthread_delayCheck = new Thread(mRunnable_delayCheck);
            mthread_delayCheck.start();
        } else {
            return false;
        }

        return true;
    }

    public void stop() {
        if ((mthread_delayCheck != null) && (mthread_delayCheck.isAlive())) {
            mblnThreadStop = true;
            mthread_delayCheck.interrupt();
        }
        mthread_delayCheck = null;
    }

    public boolean isAlive() {
        if ((mthread_delayCheck != null) && (mthread_delayCheck.isAlive()))
            return true;

        return false;
    }
}
