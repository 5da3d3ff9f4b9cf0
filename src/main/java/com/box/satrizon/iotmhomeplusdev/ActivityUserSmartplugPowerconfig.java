/*
 * Lets the user edit a smart plug's overpower settings, then sends them to the device and waits
 * for a reply. The settings are an enable toggle, a warning toggle and a watt limit, for a device
 * passed in the Intent. onCreate fills the widgets from mDevice and keeps mDevice_org as the
 * baseline. onResume connects through the CSTBNetClient singleton and onPause disconnects. Going
 * back writes the widgets into mDevice and compares it with the baseline. If anything differs, a
 * dialog offers to send, which starts a thread that repeats command 88 until onRecv sees a type 89
 * reply. The connection and receive listeners stop that thread and show an error dialog on
 * failure, on an offline report or on a server result.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;

public class ActivityUserSmartplugPowerconfig extends Activity {
    public static final String TAG = "ActivityUserSmartplugPowerconfig";
    /**
     * Last orientation seen by onConfigurationChanged; -1 until the first change arrives.
     */
    private int oldOrientation = -1;

    private Receive_Foreground mRecNotify;
    /**
     * False until the first onStart sets it. Any later onStart finishes the page with -77, which
     * the Home button also uses for going to the main page, unless onActivityResult has cleared
     * the flag first.
     */
    private boolean mblnNeedReturnToMainPage;

    /**
     * Tick counter of the send loop, shared with the UI thread, which resets it before each new
     * send thread. Zero means the command goes out on that tick.
     */
    private volatile int mintThreadCount;
    private Thread mthread_send;
    /**
     * Cooperative stop flag checked by the send loop on each pass. It is set along with
     * interrupt() wherever the thread must end.
     */
    private boolean mblnThreadStop;

    ToggleButton tbtnEnable;
    ToggleButton tbtnWarning;
    EditText etxtLimit;

    CSTBDeviceInfo mDevice;
    /**
     * Baseline copy that onBackPressed compares the edited mDevice against. Type 28/66 packets
     * from the same device overwrite it, so the comparison follows the device's latest reported
     * values.
     */
    CSTBDeviceInfo mDevice_org;

    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * Connection kind from the Intent. 0 means onResume and onPause skip connect and disconnect,
     * and onRecv drops any packet whose kind differs.
     */
    private int mintNodeKind;
    private DialogUtils mDialog;
    /**
     * Delayed-retry handler created on the first connect failure. While it exists, a further
     * failure is shown as a final error, and onConnectComplete clears it.
     */
    private ErrorMessageDelayHandler mErrorUse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_smartplug_powerconfig);
        LogCollect.d(TAG, "onCreate");

        mDialog = new DialogUtils(ActivityUserSmartplugPowerconfig.this);
        // Default negative action for dialogs: leave with -77 and go to the main page.
        mDialog.setOnClickListener_Negative(onDialogClick);
        mRecNotify = new Receive_Foreground(ActivityUserSmartplugPowerconfig.this);
        mthread_send = null;
        mblnNeedReturnToMainPage = false;

        //get NodeDataData include logged or not
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        //get device info
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DATA");
        // A copy is taken before any edit, so mutating mDevice in onBackPressed leaves the
        // baseline intact.
        mDevice_org = mDevice.copy();

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_smartplug_powerconfig);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_smartplug_powerconfig);
        ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_smartplug_powerconfig);
        tbtnEnable = (ToggleButton) findViewById(R.id.togglebtnOverpowEnable_user_smartplug_powerconfig);
        tbtnWarning = (ToggleButton) findViewById(R.id.togglebtnOverpowWarning_user_smartplug_powerconfig);
        etxtLimit = (EditText) findViewById(R.id.editTemper_user_smartplug_powerconfig);

        imgSetup.setVisibility(View.INVISIBLE);

        //-----update all components-----
        updateComponent();

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A send thread stopped by onPause is not restarted here; the user has to press back and
        // confirm again to resend.
        mblnThreadStop = false;
        mintThreadCount = 0;

        //開始接收APP訊息
        mRecNotify.startReceive();

        // Only the device's own MAC is passed, so the connection watches that single device.
        if (mintNodeKind != 0) {
            long lngaDev[] = {mDevice.mac};
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind,
                    lngaDev, onRecv, onStatus);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mblnNeedReturnToMainPage){
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag and the interrupt both stop the send loop, whether it is sleeping or between
        // ticks.
        mblnThreadStop = true;
        if (mthread_send != null && mthread_send.isAlive()) {
            mthread_send.interrupt();
        }

        mDialog.endLoadingLogo();
        if (mintNodeKind != 0) {
            CSTBNetClient.getInstance().disconnect();
        }
        mRecNotify.stopReceive();

        //錯誤處理
        if (mErrorUse != null) {
            mErrorUse.stop();
            mErrorUse = null;
        }
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Writes the widget values into mDevice before comparing. With nothing changed, the page
        // closes normally. With a change, a dialog offers send (negative button) or leave without
        // saving (positive button).
        if(mDevice != null && mDevice_org != null) {
            try {
                // Empty, non-numeric or out-of-range text throws and opens the invalid-value dialog. There, the
                // negative button stays on the page and the positive one leaves without saving.
                // The cast keeps only the low 16 bits, so 40000 is stored as -25536, which is
                // 40000 read as unsigned.
                int intWatt = Integer.parseInt(etxtLimit.getText().toString());
                if (intWatt < 0 || intWatt > 65535) {
                    throw new NumberFormatException();
                }
                short u16Watt = (short) intWatt;
                mDevice.devSmartPlug.splug_pctrl_max_kwh = u16Watt;
            }catch (NumberFormatException e){
                e.printStackTrace();
                mDialog.setOnClickListener_Negative(onDialogNothing);
                mDialog.setOnClickListener_Positive(onDialogSendRight);
                mDialog.showAlertDialog(false,
                        getString(R.string.dialog_title_message),
                        getString(R.string.dialog_content_invalid_value));
                return;
            }
            if(tbtnEnable.isChecked()){
                mDevice.devSmartPlug.splug_pctrl_enable = 1;
            }else{
                mDevice.devSmartPlug.splug_pctrl_enable = 0;
            }

            // The warning toggle maps only to 100 or 0. A stored nonzero value such as 80 shows as
            // checked and is rewritten as 100 here, so the compare below reports a change.
            if(tbtnWarning.isChecked()){
                mDevice.devSmartPlug.splug_pctrl_warning_percentage = 100;
            }else{
                mDevice.devSmartPlug.splug_pctrl_warning_percentage = 0;
            }

            // The compare result is true when the two are treated as equal under the original's
            // main_type; only false opens the send dialog.
            if(!mDevice.compare(mDevice_org, mDevice_org.main_type)){
                mDialog.setOnClickListener_Negative(onDialogSendLeft);
                mDialog.setOnClickListener_Positive(onDialogSendRight);
                mDialog.showAlertDialog(false,
                        getString(R.string.dialog_title_message),
                        getString(R.string.dialog_content_changeDevice));
            }else{
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -77 from a child page is passed on up so every page closes back to the main one. Any
        // other result clears the flag so the next onStart keeps this page.
        if(resultCode == -77){
            setResult(-77);
            finish();
        }else {
            mblnNeedReturnToMainPage = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Every case is empty, so the only effect is recording the new orientation.
        if(oldOrientation != newConfig.orientation){
            switch (newConfig.orientation){
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    break;
                case Configuration.ORIENTATION_SQUARE:
                    break;
                case Configuration.ORIENTATION_UNDEFINED:
                    break;
            }

            oldOrientation = newConfig.orientation;
        }
    }

    private void updateComponent(){
        tbtnEnable.setChecked((mDevice.devSmartPlug.splug_pctrl_enable > 0) ? true : false);
        // The limit is stored as a short, so masking with 0xFFFF shows it unsigned: a stored
        // -25536 displays as 40000.
        etxtLimit.setText(Integer.toString(mDevice.devSmartPlug.splug_pctrl_max_kwh & 0xFFFF));

        // Any nonzero warning percentage shows the toggle as on.
        if(mDevice.devSmartPlug.splug_pctrl_warning_percentage == 0){
            tbtnWarning.setChecked(false);
        }else{
            tbtnWarning.setChecked(true);
        }
    }

    //連線Server
    private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
        // Builds a type 122 command whose 8 data bytes are node.mac least significant byte first.
        // For example, mac 0x0102 gives data[0]=0x02, data[1]=0x01 and zeros after.
        if (node != null) {
            CSTBCore icmd = new CSTBCore();
            icmd.command_type = 122;   //TYPE 122(0x7A)
            icmd.data_size = 8;
            icmd.data[0] = (byte) (node.mac & 0xFF);
            icmd.data[1] = (byte) ((node.mac >> 8) & 0xFF);
            icmd.data[2] = (byte) ((node.mac >> 16) & 0xFF);
            icmd.data[3] = (byte) ((node.mac >> 24) & 0xFF);
            icmd.data[4] = (byte) ((node.mac >> 32) & 0xFF);
            icmd.data[5] = (byte) ((node.mac >> 40) & 0xFF);
            icmd.data[6] = (byte) ((node.mac >> 48) & 0xFF);
            icmd.data[7] = (byte) ((node.mac >> 56) & 0xFF);
            // Unlike the send loop, this goes out through the node-addressed overload with the
            // node's serverSrcNo.
            CSTBNetClient.getInstance().sendData(icmd.toByteArray(),
                    node, 2, node.serverSrcNo);
        }
    }

    //---------- Components Function ----------
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBack_user_smartplug_powerconfig:
                    onBackPressed();
                    break;
                case R.id.imgHome_user_smartplug_powerconfig:
                    //go to main page
                    setResult(-77);
                    finish();
                    break;
            }
        }
    };

    //---------- Dialog listeners and Runnable for sending ----------
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Finishing with -77 makes the calling page close too, returning to the main page.
            setResult(-77);
            finish();
        }
    };

    DialogInterface.OnClickListener onDialogSendLeft = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any previous send thread is interrupted and waited on until it ends, so two threads
            // never share mintThreadCount.
            if(mthread_send != null && mthread_send.isAlive()){
                mthread_send.interrupt();
                mblnThreadStop = true;
                while(mthread_send.isAlive()){ }
            }

            mthread_send = null;
            mblnThreadStop = false;
            mintThreadCount = 0;

            // The loading logo stays up until a type 89 reply, a connect error, an offline report
            // or a server result ends it.
            mthread_send = new Thread(mRunnable_send);
            mthread_send.start();
            mDialog.showLoadingLogo("");
        }
    };

    DialogInterface.OnClickListener onDialogSendRight = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Leaves without sending: mDevice's edits are never returned, and the result stays
            // whatever was set before.
            finish();
        }
    };

    /**
     * Used by the invalid-value dialog so its negative button only closes the dialog, leaving the
     * page open to correct the limit.
     */
    DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    /**
     * Repeats the settings command until stopped. Each pass sleeps 65 ms, and the counter runs 1
     * to 61, then back to 0. That is a send every 62 passes, about 62 × 65 = 4030 ms, so roughly
     * every 4 seconds until a reply stops the thread.
     */
    Runnable mRunnable_send = new Runnable() {

        @Override
        public void run() {
            // Thread.interrupted() clears the interrupt status, so an interrupt caught by the
            // sleep below is lost. The mblnThreadStop check is what ends the loop in that case.
            while (!Thread.interrupted()) {
                if(mblnThreadStop){
                    break;
                }

                // The packet is rebuilt on each send from mDevice with exportPKG, so it carries
                // the values written in onBackPressed.
                if(mintThreadCount == 0) {
                    CSTBCore icmd = new CSTBCore();
                    icmd.command_type = 88;   //TYPE 88(0x58)
                    CSTBCore.SmartPlugControlData icmd2 = new CSTBCore.SmartPlugControlData();
                    mDevice.exportPKG(icmd2, 1);
                    icmd.data = icmd2.PkgToByte256();
                    icmd.data_size = -5;

                    CSTBNetClient mClient = CSTBNetClient.getInstance();
                    mClient.sendData(icmd.toByteArray());

                    mintThreadCount++;
                }else{
                    if(mintThreadCount > 60){
                        mintThreadCount = 0;
                    }else{
                        mintThreadCount++;
                    }
                }

                try {
                    // An interrupt during the sleep is swallowed here, and the next pass exits
                    // through mblnThreadStop.
                    Thread.sleep(65);
                } catch (InterruptedException e) {

                }
            }
        }
    };

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData node, int kind) {
            // Ignores failures for other nodes or other connection kinds.
            if (node != null && node.mac == mNodeData.mac && mintNodeKind == kind) {
                mblnThreadStop = true;
                if (mthread_send != null && mthread_send.isAlive()) {
                    mthread_send.interrupt();
                }

                // The offset marks a repeat failure. For example, error 3 with no retry handler
                // starts a delayed retry with a loading logo. Error 3 after that becomes 10003,
                // goes to the final branch, is reduced back to 3 and is shown as a dialog that
                // leaves with -77.
                if (mErrorUse != null){
                    errorType+=10000;
                }
                if(errorType >= 10000){
                    mDialog.endLoadingLogo();
                    errorType-=10000;

                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(
                            true,
                            getString(R.string.dialog_title_message),
                            ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
                }else{
                    // If a retry handler is still running, the failure is left to it and nothing
                    // new is started.
                    if(mErrorUse != null && mErrorUse.isAlive()){

                    }else{
                        if (!mDialog.isLoadingLogoAlive()){
                            mDialog.showLoadingLogo();
                        }
                        // The retry handler gets the same node, kind, device list and listeners as
                        // onResume, so it can reconnect the same way.
                        long lngaDev[] = {mDevice.mac};
                        mErrorUse = new ErrorMessageDelayHandler(ActivityUserSmartplugPowerconfig.this,
                                errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
                        mErrorUse.start();
                    }
                }
            }
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData node, int kind) {
            // A success drops the retry handler, so the next failure starts a fresh delayed retry
            // instead of showing a final error.
            if (node != null) {
                mErrorUse = null;

                //dismiss loading dialog
                mDialog.endLoadingLogo();

                //更新node
                mNodeData = node;
                mintNodeKind = kind;
                int connectType = CSTBNetClient.getInstance().getConnectType();

                if (connectType == 2
                        || connectType == 3) {
                    // A server-kind node that is not yet authorised is first linked to its box
                    // with command 122.
                    if (mintNodeKind == 2 && !mNodeData.isServerAuth) {
                        sendServerConnectToBox(mNodeData);
                    }
                } else {
                    // Any connect type other than 2 or 3 stops sending and shows the error-mode
                    // dialog, whose button leaves for the main page.
                    mblnThreadStop = true;
                    if (mthread_send != null && mthread_send.isAlive()) {
                        mthread_send.interrupt();
                    }
                    mDialog.endLoadingLogo();

                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(
                            true,
                            getString(R.string.dialog_title_message),
                            getString(R.string.dialog_content_errormode));
                }
            }
        }

        @Override
        public void onLargeDataFail(String strIP, int intPort) {
        }
    };

    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

        @Override
        public void onLargeDataRecv(String address, int port, byte[] buf) {

        }

        @Override
        public void onRecv(byte[] buf, CSTBNetServiceMember.InfoData nodeData, int kindType, int serverSrc) {
            // 判斷是否為sync過的對象, kind也要判斷是否一樣(local or internet)
            if (kindType != mintNodeKind
                    || (kindType == 1 && nodeData == null)
                    || (kindType == 3 && nodeData == null)){
                return;
            }

            // Only packets with 0 in byte 1 are handled, and byte 2 picks the type.
            switch (buf[1]) {
                case 0:  //(0x00)
                    if (buf[2] == 89) {   //TYPE 89(0x59)
                        // A type 89 reply returns mDevice as RESULT_OK only while a send thread is
                        // running. Otherwise it just dismisses the loading logo.
                        if (mthread_send != null && mthread_send.isAlive()) {
                            mthread_send.interrupt();
                            mblnThreadStop = true;
                            //設定成功回到主頁面
                            Intent it = new Intent();
                            it.putExtra("DATA", mDevice);
                            ActivityUserSmartplugPowerconfig.this.setResult(RESULT_OK, it);
                            finish();
                        }
                        mDialog.endLoadingLogo();
                    }else if(buf[2] == 28 || buf[2] == 66){
                        //TYPE 28(0x1C)  or TYPE 66(0x42)
                        CSTBCore idata = new CSTBCore(buf);
                        CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
                        idev.Byte256ToPkg(idata.data);

                        // Only a report for the same box, kit and device id as the baseline is
                        // considered.
                        if(idev.identify.box_mac == mDevice_org.box_mac &&
                                idev.identify.kit_mac == mDevice_org.mac &&
                                idev.identify.device_id == mDevice_org.device_id){
                            boolean blnNotFit;

                            //確認類型是否正確
                            CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);

                            // Only device types 5, 9 and 304 are imported; any other type leaves
                            // the baseline as it was.
                            switch(idev.identify.device_type){
                                case 5:
                                case 9:
                                case 304:
                                    blnNotFit = false;
                                    break;
                                default:
                                    blnNotFit = true;
                                    break;
                            }

                            if(!blnNotFit) {
                                iPkg.importPKG(idev);
                                // When the report matches the baseline in general and in all four
                                // power-control fields, the break leaves the outer switch with
                                // nothing to do. Any difference re-imports the report into
                                // mDevice_org, while the widgets and mDevice keep the user's
                                // edits.
                                if(iPkg.compare(mDevice_org) &&
                                        mDevice_org.devSmartPlug.splug_pctrl_enable == iPkg.devSmartPlug.splug_pctrl_enable &&
                                        mDevice_org.devSmartPlug.splug_pctrl_max_kwh == iPkg.devSmartPlug.splug_pctrl_max_kwh &&
                                        mDevice_org.devSmartPlug.splug_pctrl_warning_percentage == iPkg.devSmartPlug.splug_pctrl_warning_percentage &&
                                        mDevice_org.devSmartPlug.splug_pctrl_settlement_day == iPkg.devSmartPlug.splug_pctrl_settlement_day){
                                    break;
                                }else{
                                    //一樣的設備, 有不一樣的值, 更新值
                                    mDevice_org.importPKG(idev);
                                }
                            }
                        }
                    }else if(buf[2] == 118){
                        CSTBCore idata = new CSTBCore(buf);
                        CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                        idev.Byte256ToPkg(idata.data);

                        // An offline report for this device's box and kit stops sending and shows
                        // error code 4, whose button leaves with -77.
                        if(idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac){
                            mDialog.endLoadingLogo();
                            mblnThreadStop = true;
                            if (mthread_send != null && mthread_send.isAlive()) {
                                mthread_send.interrupt();
                            }

                            mDialog.setOnClickListener_Negative(onDialogClick);
                            mDialog.setOnClickListener_Positive(null);
                            mDialog.showAlertDialog(
                                    true,
                                    getString(R.string.dialog_title_message),
                                    ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                        }
                    }else if(buf[2] == 126) {
                        // Type 126 is acted on only for connection kind 2. A result of 1 for this
                        // node ends sending with the same error-4 dialog as an offline report.
                        if(mintNodeKind == 2) {
                            //只適用Server連線
                            CSTBCore idata = new CSTBCore(buf);
                            CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                            idev.Byte256ToPkg(idata.data);

                            if(idev.result == 1 && idev.mac == mNodeData.mac){
                                mDialog.endLoadingLogo();
                                mblnThreadStop = true;
                                if (mthread_send != null && mthread_send.isAlive()) {
                                    mthread_send.interrupt();
                                }

                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(
                                        true,
                                        getString(R.string.dialog_title_message),
                                        ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
