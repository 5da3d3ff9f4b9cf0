/*
 * Runs a first-login phone check that verifies a phone number through an HTTP rights check and
 * then an SMS-style code exchange over a raw TCP socket. A background socket thread owns the
 * connection: it reconnects when needed, drains packets that UI handlers drop into a shared
 * concurrent queue, and parses replies into fixed 262-byte CSTBCore packets. The UI flow runs in
 * order: the phone button triggers the HTTP check, a positive result queues a code-request packet
 * and starts a countdown thread, and the code button queues the code packet and turns on periodic
 * resending. A reply with interface 4 and command 4 ends the flow, saving the number and finishing
 * with RESULT_OK on success.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.utility.CheckPhoneNumUtils;
import com.box.satrizon.iotmhomeplusdev.widget.CheckDevSetAsyncTask;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetService;
import com.box.satrizon.utility.PermissionUtils;
import com.box.satrizon.utility.QueueUtils;
import com.box.satrizon.widget.EditTextByteLength;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Two worker threads share the mblnThreadStop flag with the UI thread, and the socket thread also
 * reads the volatile mblnIsReSendMode flag and the volatile outgoing queue that the UI handlers
 * write.
 */
public class ActivityUserFirstLogin extends Activity {
    public static final String TAG = "ActivityUserFirstLogin";
    /**
     * Combined with SERVER_FIRST_ADDRESS when the socket thread connects.
     */
    public static final int SERVER_FIRST_PORT = 51392;
    private static final String URL_GET_USER_RIGHT = "http://cms.example:51290/UserRight";
    /**
     * Set once in onCreate before the socket thread starts, so the thread always sees the resolved
     * host.
     */
    private String SERVER_FIRST_ADDRESS;

    Spinner spinnerPhone;
    EditTextByteLength editPhone;
    TextView txtCode;
    EditTextByteLength editCode;
    RelativeLayout rlayoutFreeTime;
    TextView txtFreeTime;
    Button btnSendPhone;
    Button btnSendCode;
    Button btnExit;

    /**
     * Parallel arrays indexed by the spinner position, so entry i of the names shows in the
     * spinner and entry i of the numbers is used as the dialing prefix.
     */
    private String[]    straListZoneName;
    private String[]    straListZoneNumber;
    /**
     * Written and replaced only by the socket thread, but the UI thread reads it to decide whether
     * the network is ready.
     */
    private Socket serverFirstSocket;
    /**
     * Handoff from the UI thread to the socket thread; each element is one complete packet from
     * CSTBCore.toByteArray, and the socket thread takes at most one per pass.
     */
    private volatile ConcurrentLinkedQueue<byte[]> mqueueSendQ;
    /**
     * Last code packet sent, kept so the socket thread can re-queue it while resend mode is on.
     */
    private byte[] baReSend_tmp;
    private CSTBLocalClient mClientLocal;
    private DialogUtils mDialog;
    private Thread mThread_serverSocket;
    private Thread mThread_freeTime;
    /**
     * Checked by both worker threads at the top and inside their loops; setting it true makes each
     * exit at its next check.
     */
    private boolean mblnThreadStop;
    /**
     * Normalized full number with the zone prefix, set by the phone button and reused for both
     * outgoing packets and for the saved user number.
     */
    private String strPhone_tmp = "";
    /**
     * Turned on by the code button and off by server replies with command 2 or 4 or by the loading
     * timeout.
     */
    private volatile boolean mblnIsReSendMode;
    /**
     * Starts at -1 so the first configuration change always counts as a new orientation.
     */
    private int oldOrientation = -1;

    /**
     * Builds the UI with the code fields hidden, resolves the first-server address, starts the
     * socket thread so a connection can be ready before the user taps Send, and then asks for
     * runtime permissions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_first_login);

        spinnerPhone = (Spinner) findViewById(R.id.spinnerPhone_user_first_login);
        editPhone = (EditTextByteLength) findViewById(R.id.editPhone_user_first_login);
        txtCode = (TextView) findViewById(R.id.txtCode_user_first_login);
        editCode = (EditTextByteLength) findViewById(R.id.editCode_user_first_login);
        rlayoutFreeTime = (RelativeLayout) findViewById(R.id.rlayoutFreeTime_user_first_login);
        txtFreeTime = (TextView) findViewById(R.id.txtFreeTime_user_first_login);
        btnSendPhone = (Button) findViewById(R.id.btnSendPhone_user_first_login);
        btnSendCode = (Button) findViewById(R.id.btnSendCode_user_first_login);
        btnExit = (Button) findViewById(R.id.btnExit_user_first_login);

        // The phone field is limited to 20 bytes and the code field to 5 bytes of input.
        editPhone.setMaxByteLength(20);
        editCode.setMaxByteLength(5);
        txtCode.setVisibility(View.GONE);
        editCode.setVisibility(View.GONE);
        rlayoutFreeTime.setVisibility(View.GONE);

        // Code entry stays disabled until the HTTP rights check succeeds in onUpdate.
        btnSendCode.setEnabled(false);

        straListZoneName = getResources().getStringArray(R.array.act_user_share_phone_zone_desc);
        straListZoneNumber = getResources().getStringArray(R.array.act_user_share_phone_zone_no);

        mqueueSendQ = new ConcurrentLinkedQueue<>();

        mClientLocal = new CSTBLocalClient(getApplicationContext());
        mDialog = new DialogUtils(this);
        // The source number picks an entry of the first-server address list, which then goes
        // through getDebugServerAddress.
        int intAddrNo = mClientLocal.getFirstServerSrcNo();
        SERVER_FIRST_ADDRESS = mClientLocal.getDebugServerAddress(CSTBNetService.FIRST_SERVER_ADDRESS_LIST[intAddrNo]);

        ArrayAdapter<String> relayLunchList = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, straListZoneName);
        relayLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerPhone.setAdapter(relayLunchList);
        spinnerPhone.setSelection(0);

        btnSendPhone.setOnClickListener(onClick);
        btnSendCode.setOnClickListener(onClick);
        btnExit.setOnClickListener(onClick);

        // Any live socket thread is interrupted and waited on before the stop flag is cleared
        // again; clearing it first would let the old loop keep running.
        mblnThreadStop = true;
        if (mThread_serverSocket != null && mThread_serverSocket.isAlive()) {
            mThread_serverSocket.interrupt();
            while (mThread_serverSocket.isAlive()) ;
        }
        mblnThreadStop = false;
        mThread_serverSocket = null;
        mThread_serverSocket = new Thread(mRunnable_serverSocket);
        mThread_serverSocket.start();

        // Runs after the socket thread has started, so the connection attempt does not wait for
        // the permission answer.
        procPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any loading spinner and clears dialog state so nothing is left showing for a paused
        // activity.
        mDialog.endLoadingLogo();
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag stops both the socket thread and any countdown thread; only the socket thread
        // is also interrupted, which cuts its sleep short.
        mblnThreadStop = true;
        if (mThread_serverSocket != null && mThread_serverSocket.isAlive()) {
            mThread_serverSocket.interrupt();
        }
        if (mClientLocal != null) mClientLocal.close();
    }

    @Override
    public void onBackPressed() {
        // Pressing Back finishes with RESULT_CANCELED, unlike the exit dialog, which returns -78.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only records the new orientation; every switch branch is empty.
        if (oldOrientation != newConfig.orientation) {
            oldOrientation = newConfig.orientation;

            switch (oldOrientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 66 matches the request code used in procPermission.
        if (requestCode == 66) {
            boolean isNeedClose = false;

            // Any one of these five permissions being denied is enough to show the exit dialog;
            // each check only sets the flag, so all results are read before deciding.
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.CAMERA))
                isNeedClose = true;
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION))
                isNeedClose = true;
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_COARSE_LOCATION))
                isNeedClose = true;
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.READ_EXTERNAL_STORAGE))
                isNeedClose = true;
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                isNeedClose = true;

            // The dialog's negative button runs onDialogClick_exit, which finishes with result
            // -78.
            if (isNeedClose) {
                mDialog.setOnClickListener_Negative(onDialogClick_exit);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), "請開啟相應需要的權限後再使用本程式");
            }
        }
    }

    /**
     * Handles the three buttons; every failed check shows a toast and breaks out without touching
     * the queue or the dialogs.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnSendPhone_user_first_login:
                    // The socket thread may not have connected yet, or may have dropped the
                    // connection, so sending waits until a live connected socket exists.
                    if (serverFirstSocket == null || !serverFirstSocket.isConnected() || serverFirstSocket.isClosed()) {
                        Toast.makeText(getApplicationContext(), "網路未就緒  請稍後再試", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    String strPhoneInput = editPhone.getText().toString();

                    if (strPhoneInput.equals("")) {
                        Toast.makeText(getApplicationContext(), "請輸入電話號碼", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // A zone entry that is not a plain integer falls back to zone 0 for the format
                    // check instead of stopping the flow.
                    int zone_code = 0;

                    try {
                       zone_code = Integer.parseInt(straListZoneNumber[spinnerPhone.getSelectedItemPosition()]);
                    }catch (NumberFormatException e){
                        zone_code = 0;
                    }

                    // The full number is the zone prefix string glued to the typed digits, for
                    // example prefix "1" with input "5550100" gives "15550100" before
                    // checkPhoneFormat normalizes it.
                    strPhone_tmp = straListZoneNumber[spinnerPhone.getSelectedItemPosition()] + strPhoneInput;

                    // An empty string back from the format check means the number is rejected.
                    strPhone_tmp = CheckPhoneNumUtils.checkPhoneFormat(strPhone_tmp, zone_code);

                    if (strPhone_tmp.equals("")) {
                        Toast.makeText(getApplicationContext(), "電話號碼格式有誤", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    String strPhoneNumber = strPhone_tmp;

                    // The normalized number is sent as the UserName member of a small JSON body.
                    String strJsonBody = String.format("{\"UserName\":\"%s\"}", strPhoneNumber);

                    CheckDevSetAsyncTask checkStar = new CheckDevSetAsyncTask(getApplicationContext());
                    checkStar.setOnUpdateListener(onUpdate);
                    // The async task gets two arguments: the rights URL with its host swapped for
                    // the debug server address, and the JSON body; its result comes back through
                    // onUpdate.
                    checkStar.execute(new String[]{URL_GET_USER_RIGHT.replace("cms.example", mClientLocal.getDebugServerAddress("cms.example")), strJsonBody});

                    // A 20 000 ms loading wait; if it expires, onDialogTimeout hides it and shows
                    // a timeout toast.
                    mDialog.setOnTimeOutListener(onDialogTimeout);
                    mDialog.showLoadingLogo(20000);

                    break;
                case R.id.btnSendCode_user_first_login:
                    String strCode = editCode.getText().toString();

                    if (strCode.equals("")) {
                        Toast.makeText(getApplicationContext(), "請輸入驗證碼", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // -1 marks both non-numeric input and any negative value, so both get the same
                    // format error.
                    int intCode = -1;

                    try {
                        intCode = Integer.parseInt(strCode);
                    }catch (NumberFormatException e){
                        intCode = -1;
                    }

                    if (intCode < 0) {
                        Toast.makeText(getApplicationContext(), "驗證碼格式錯誤", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // 將驗證碼的命令包放入 mqueueSendQ，直接發給 server，並保留以供重送
                    CSTBCore icmd = new CSTBCore();
                    // Interface 4 with command 3 carries the user's code; the server's command 4
                    // reply is what the socket thread treats as the verdict.
                    icmd.interface_type = (short) 4;
                    icmd.command_type = (short) 3;
                    CSTBCore.AppPhoneAuthNo idev = new CSTBCore.AppPhoneAuthNo();
                    // Arrays.copyOf pads with zero bytes or truncates, so the phone field is
                    // always exactly 20 bytes.
                    idev.phone_number = Arrays.copyOf(strPhone_tmp.getBytes(), 20);
                    idev.app_identify = mClientLocal.getDeviceIdentifyIDForServerLoginInLong();
                    idev.auth_no = (short) intCode;
                    icmd.data = idev.PkgToByte256();
                    icmd.data_size = 30;

                    // The same bytes go into the queue for one immediate send and into
                    // baReSend_tmp for later resends.
                    byte[] baSendPkg = icmd.toByteArray();

                    mqueueSendQ.offer(baSendPkg);

                    baReSend_tmp = baSendPkg;
                    mblnIsReSendMode = true;

                    // With the timeout listener cleared, onDialogTimeout, which would also turn
                    // resend mode off, is not tied to this wait; the spinner is ended by the
                    // command 4 reply on the socket thread.
                    mDialog.setOnTimeOutListener(null);
                    mDialog.showLoadingLogo(20000);
                    break;
                case R.id.btnExit_user_first_login:
                    finish();
                    break;
            }
        }
    };

    /**
     * Receives the HTTP rights result: 1 means the number may proceed, 0 means it is not allowed,
     * and any other value is treated as a connection failure.
     */
    CheckDevSetAsyncTask.OnUpdateListener onUpdate = new CheckDevSetAsyncTask.OnUpdateListener() {
        @Override
        public void OnUpdate(int isOK, String strReason) {
            // The loading spinner started by the phone button ends here whatever the result.
            mDialog.endLoadingLogo();

            // A code request is sent right after the rights check passes; it is queued once and
            // never put into resend mode.
            if (isOK == 1) {
                // 將取驗證碼的命令包放入 mqueueSendQ，直接發給 server
                CSTBCore icmd = new CSTBCore();
                icmd.interface_type = (short) 4;
                icmd.command_type = (short) 1;
                CSTBCore.RequestAuthNo idev = new CSTBCore.RequestAuthNo();
                idev.phone_number = Arrays.copyOf(strPhone_tmp.getBytes(), 20);
                idev.app_identify = mClientLocal.getDeviceIdentifyIDForServerLoginInLong();
                // nextInt(65535) yields 0 to 65534, so adding 1 gives a random value from 1 to
                // 65535 before the cast to short.
                idev.pre_auth_no = (short) (new SecureRandom().nextInt(65535) + 1);
                icmd.data = idev.PkgToByte256();
                icmd.data_size = 30;

                byte[] baSendPkg = icmd.toByteArray();

                mqueueSendQ.offer(baSendPkg);

                // The code entry, its label and the countdown area appear only now.
                txtCode.setVisibility(View.VISIBLE);
                editCode.setVisibility(View.VISIBLE);
                rlayoutFreeTime.setVisibility(View.VISIBLE);

                // Swapping which send button is enabled stops the user from asking for another
                // code until the countdown reaches 0.
                btnSendCode.setEnabled(true);
                btnSendPhone.setEnabled(false);
                editPhone.setEnabled(false);

                // A countdown that is still running is reused, so tapping again does not start a
                // second timer thread; the stop flag is cleared first so the new thread's loop can
                // run.
                if (mThread_freeTime == null || !mThread_freeTime.isAlive()) {
                    mblnThreadStop = false;
                    mThread_freeTime = null;
                    mThread_freeTime = new Thread(mRunnable_freeTime);
                    mThread_freeTime.start();
                }
            }else if(isOK == 0){
                mDialog.setOnClickListener_Negative(onDialogClick_exit);
                mDialog.setOnClickListener_Neutral(null);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(true ,getString(R.string.dialog_title_message), "門號不合法");
            }else{
                Toast.makeText(getApplicationContext(), "連線失敗 請稍後再試", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * No-op listener for the failed-verification dialog, so dismissing it leaves the user on the
     * code screen to try again.
     */
    DialogInterface.OnClickListener onConfirm_nothing = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    DialogInterface.OnClickListener onDialogClick_exit = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // -78 lets the caller tell this exit path apart from RESULT_OK and RESULT_CANCELED.
            setResult(-78);
            finish();
        }
    };

    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
        @Override
        public void onTimeout() {
            mDialog.endLoadingLogo();
            // Stops periodic resending when the phone-check wait times out.
            mblnIsReSendMode = false;
            Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_timeout), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Socket loop: each pass sleeps about 10 ms, repairs or opens the connection, sends at most
     * one queued packet, reads whatever bytes are available, and handles at most one complete
     * 262-byte reply.
     */
    Runnable mRunnable_serverSocket = new Runnable() {
        @Override
        public void run() {
            // Each run starts with no socket, so the first pass always opens a fresh connection.
            serverFirstSocket = null;

            // The read buffer holds up to eight packets, while the framed receive queue holds up
            // to four plus one slot.
            byte[] baTmp = new byte[262 * 8];
            byte[] baWriteTmp = new byte[262];

            // Queues are sized one byte past their payload, giving buffQ and sendQ room for
            // exactly one 262-byte packet.
            QueueUtils buffQ = new QueueUtils(262 + 1);
            QueueUtils recvQ = new QueueUtils(262 * 4 + 1);
            QueueUtils sendQ = new QueueUtils(262 + 1);

            // Starting at 1 means the resend counter needs a full cycle before it hits 0 and
            // re-queues, so the first send is not doubled at once.
            int intReSendCount = 1;

            // The loop ends on interruption or the shared stop flag, then closes the socket after
            // the loop.
            while (!Thread.interrupted() && !mblnThreadStop) {
                try {
                    // Sleeps 10 ms plus 40 000 ns; an interruption only ends the sleep early and
                    // is caught by the checks right after.
                    Thread.sleep(10L, 40000);
                } catch (InterruptedException e) {
                }

                if (mblnThreadStop || Thread.interrupted()) break;

                // A socket that is open but not connected, or one that is already closed, is
                // thrown away so a new Socket can be made below.
                if (serverFirstSocket != null) {
                    if (!serverFirstSocket.isClosed() && !serverFirstSocket.isConnected()) {
                        try {
                            serverFirstSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        }

                        serverFirstSocket = null;
                    } else if (serverFirstSocket.isClosed()) {
                        serverFirstSocket = null;
                    }
                }

                // A new Socket is unconnected, so the next check always tries to connect it.
                if (serverFirstSocket == null) {
                    serverFirstSocket = new Socket();
                }

                if (!serverFirstSocket.isConnected()) {
                    try {
                        // Connect waits up to 2500 ms; on failure the socket is set to null so the
                        // next pass starts over, and clearing baWriteTmp[0] keeps TCPWrite from
                        // seeing the heartbeat marker.
                        serverFirstSocket.connect(new InetSocketAddress(SERVER_FIRST_ADDRESS, SERVER_FIRST_PORT), 2500);
                    } catch (UnknownHostException e) {
                        serverFirstSocket = null;
                    } catch (IOException e) {
                        serverFirstSocket = null;
                        baWriteTmp[0] = 0;
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                        baWriteTmp[0] = 0;
                        continue;
                    }
                }

                try {
                    if (serverFirstSocket != null && !serverFirstSocket.isClosed() && serverFirstSocket.isConnected()) {
                        // Only one packet is taken from the shared queue per pass, so two queued
                        // packets go out on two consecutive passes.
                        if (mqueueSendQ != null && !mqueueSendQ.isEmpty()) {
                            byte[] baSData = mqueueSendQ.poll();

                            // The packet is copied in only when sendQ can take a full 262 bytes;
                            // TCPWrite then sends it only once sendQ holds at least 262.
                            if (!sendQ.isFull(262)) {
                                QueueUtils.CSTBTool.moveByteArrayToQ(baSData, sendQ);
                            }

                            TCPWrite(serverFirstSocket, sendQ, baWriteTmp);
                        }

                        // Trace: the counter starts at 1 and climbs each pass; on the pass it
                        // would reach 181 it resets to 0, and the next pass re-queues the saved
                        // code packet and moves on to 1, so one resend happens every 181 passes.
                        if (mblnIsReSendMode) {
                            if (intReSendCount == 0 && baReSend_tmp != null)
                                mqueueSendQ.offer(baReSend_tmp);

                            intReSendCount++;
                            if (intReSendCount > 180) {
                                intReSendCount = 0;
                            }
                        } else {
                            intReSendCount = 1;
                        }

                        // Reading without blocking lets the loop keep serving the send queue and
                        // resend counter even when the server is silent.
                        TCPRead(serverFirstSocket, recvQ, baTmp);

                        // TCPRead closes the socket on a read error, and nulling it here makes the
                        // next pass reconnect.
                        if (serverFirstSocket.isClosed()) {
                            serverFirstSocket = null;
                        }
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                    break;
                }

                // buffQ is emptied each pass, so only a packet moved in on this pass can reach the
                // 262-byte check below.
                if (!buffQ.isEmpty()) QueueUtils.CSTBTool.clearQueue(buffQ);

                // Result 0 moves one packet from recvQ into buffQ, result 2 drops bytes from
                // recvQ, and any other result leaves recvQ alone until more bytes arrive.
                int intCheck = QueueUtils.CSTBTool.checkDataAvailable(recvQ);

                switch (intCheck) {
                    case 0:
                        QueueUtils.CSTBTool.movePkgData(recvQ, buffQ);
                        break;
                    case 2:
                        QueueUtils.CSTBTool.discardInvalidData(recvQ);
                        break;
                    default:
                        break;
                }

                // Reaching 262 bytes means a complete packet was moved this pass, so it can be
                // decoded into CSTBCore.
                if (buffQ.size() >= 262) {
                    byte[] baData = new byte[262];
                    QueueUtils.CSTBTool.moveQToByteArray(buffQ, baData);
                    // 此處收到的 CSTBCore 內容即是 server 回傳的訊息
                    CSTBCore idata = new CSTBCore(baData);

                    // Only interface 4 replies are handled; any other interface or command is
                    // ignored.
                    switch (idata.interface_type) {
                        case 4:
                            switch (idata.command_type) {
                                // Command 2 only stops resending.
                                case 2:
                                    mblnIsReSendMode = false;
                                    break;
                                // Command 4 is the verdict on the code: it stops resending and
                                // ends the spinner on the UI thread before the result is checked.
                                case 4:
                                    mblnIsReSendMode = false;

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDialog.endLoadingLogo();
                                        }
                                    });

                                    // A positive result saves the full phone number and finishes
                                    // with RESULT_OK; zero or less shows a failure dialog and
                                    // keeps the screen for another try.
                                    CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                                    idev.Byte256ToPkg(idata.data);
                                    if (idev.result > 0) {
                                        mClientLocal.setUserPhoneNumber(strPhone_tmp);
                                        setResult(RESULT_OK);
                                        finish();
                                    }else{
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mDialog.setOnClickListener_Negative(onConfirm_nothing);
                                                mDialog.setOnClickListener_Neutral(null);
                                                mDialog.setOnClickListener_Positive(null);
                                                mDialog.showAlertDialog(false ,getString(R.string.dialog_title_message), "驗證失敗");
                                            }
                                        });
                                    }

                                    break;
                            }
                            break;
                    }
                }

            }

            // Whichever way the loop ended, a still-open socket is closed and the field cleared,
            // so the UI's readiness check then fails.
            if (serverFirstSocket != null) {
                if (!serverFirstSocket.isClosed()) {
                    try {
                        serverFirstSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    serverFirstSocket = null;
                } else if (serverFirstSocket.isClosed()) {
                    serverFirstSocket = null;
                }
            }
        }
    };

    /**
     * Seconds left before the phone can be sent again; written by the countdown thread and read
     * inside the UI runnables it posts.
     */
    int remain_count = 600;

    Runnable mRunnable_freeTime = new Runnable() {
        @Override
        public void run() {
            // Resets to 600 each time a countdown thread starts, so a new code request gets the
            // full 600 seconds.
            remain_count = 600;

            while (!Thread.interrupted() && !mblnThreadStop) {
                // The text is changed on the UI thread; when the count shows 0 the phone field and
                // button are enabled again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtFreeTime.setText("剩餘" + Integer.toString(remain_count) + "秒");

                        if (remain_count <= 0) {
                            btnSendPhone.setEnabled(true);
                            editPhone.setEnabled(true);
                        }
                    }
                });

                // The stop flag is checked again after posting, so onDestroy ends the countdown
                // within one tick.
                if (mblnThreadStop) break;
                if (remain_count <= 0) break;

                // Trace: the display shows 600, then 599 and so on; the pass that shows 0 breaks
                // here before decrementing, so the label never goes below 0.
                remain_count--;

                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }

            }
        }
    };

    /**
     * Sends one 262-byte packet and returns 262 on success, 0 when there is nothing ready or no
     * usable socket, and -1 when the stream cannot be got or the write fails.
     */
    private int TCPWrite(Socket netSocket, QueueUtils sendQ, byte[] baBuf) {
        int intRes = 0;

        if (netSocket == null) return intRes;
        if (netSocket.isClosed()) return intRes;
        // 36 為心跳封包，不需從佇列取資料
        if (baBuf[0] != 36) {
            // For a normal packet, sendQ must already hold a full 262 bytes; a partial packet is
            // left queued.
            if (sendQ == null) return intRes;
            if (sendQ.size() < 262) return intRes;
        }

        OutputStream oStreamTCP;

        try {
            oStreamTCP = netSocket.getOutputStream();
        } catch (IOException e1) {
            e1.printStackTrace();
            // 只要不是讀寫資料的功夫，就要趕快把 Socket 關閉
            try {
                netSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException eb2) {
                eb2.printStackTrace();
            }

            return -1;
        }

        // From here -1 is the default, so a write that is not tried or throws reports failure.
        intRes = -1;
        boolean blnCanSend = false;

        // A buffer marked with 36 is sent as it stands; otherwise a full packet is first copied
        // out of sendQ into baBuf.
        if (baBuf[0] == 36) {
            blnCanSend = true;
        } else if (QueueUtils.CSTBTool.moveQToByteArray(sendQ, baBuf)) {
            // 只有不是送心跳封包的時候，才會需要先將資料備份到 BUF
            // 以防萬一有需要重送的訊息
            blnCanSend = true;
        }

        if (blnCanSend) {
            if (oStreamTCP == null) {
                intRes = -1;
            } else {
                try {
                    // Exactly 262 bytes always go out, whatever the packet's own data_size says.
                    oStreamTCP.write(baBuf, 0, 262);
                    intRes = 262;
                } catch (SocketException e) {
                    e.printStackTrace();
                    // 只要不是讀寫資料的功夫，就要趕快把 Socket 關閉
                    try {
                        netSocket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (NullPointerException ea2) {
                        ea2.printStackTrace();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                    // 只要不是讀寫資料的功夫，就要趕快把 Socket 關閉
                    try {
                        netSocket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (NullPointerException eb2) {
                        eb2.printStackTrace();
                    }
                } finally {
                    // After a good write the first byte is zeroed, so the next call does not take
                    // the marked-buffer path for stale bytes; a failed write leaves the buffer as
                    // it was.
                    if (intRes > 0) baBuf[0] = 0;
                }
            }
        }

        return intRes;
    }

    /**
     * Reads only bytes already available, so the call never blocks; returns the count read, 0 when
     * nothing was waiting or on error, or -1 when read hits end of stream.
     */
    private int TCPRead(Socket netSocket, QueueUtils recvQ, byte[] baBuf) {
        int intRead = 0;

        if (netSocket == null) return intRead;
        if (netSocket.isClosed()) return intRead;
        if (recvQ == null) return intRead;

        InputStream iStreamTCP;
        try {
            iStreamTCP = netSocket.getInputStream();
            if (iStreamTCP == null) return intRead;
        } catch (IOException e1) {
            e1.printStackTrace();

            try {
                netSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException ea2) {
                ea2.printStackTrace();
            }

            return intRead;
        }

        try {
            // available() is 0 when nothing has arrived, which skips the read and keeps the socket
            // loop from stalling.
            if (iStreamTCP.available() > 0) {
                intRead = iStreamTCP.read(baBuf);
                // A -1 end-of-stream result is not copied into the queue, and only the counted
                // bytes of baBuf are appended.
                if (intRead >= 0)
                    QueueUtils.CSTBTool.moveByteArrayToQ(baBuf, recvQ, intRead);
            }
        } catch (IOException e) {
            e.printStackTrace();

            try {
                netSocket.close();
            } catch (IOException eb) {
                eb.printStackTrace();
            } catch (NullPointerException ea2) {
                ea2.printStackTrace();
            }
        }

        return intRead;
    }

    /**
     * Asks for all six permissions in one request with code 66 whenever any of them is not granted
     * yet; when all are granted nothing happens and onRequestPermissionsResult is not called.
     */
    private void procPermission(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] straPermission = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            // The answer comes back asynchronously in onRequestPermissionsResult, while the socket
            // thread is already running.
            ActivityCompat.requestPermissions(this, straPermission, 66);
        }
    }
}
