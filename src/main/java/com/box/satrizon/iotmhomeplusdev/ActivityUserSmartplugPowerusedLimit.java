/*
 * Edits a smart plug's power-use limit settings: an enable switch, a monthly settlement day, a
 * maximum kWh and a warning percentage. It keeps two copies of the device. mDevice is the edit
 * buffer behind the widgets, and mDevice_org is the baseline last reported by the box; on exit the
 * four fields are compared between them. When the node kind is non-zero, onResume connects through
 * the CSTBNetClient singleton, and onConnectComplete starts a polling thread that requests the
 * settings until a code-87 reply fills both copies and the widgets. Leaving with changes shows a
 * save prompt. Confirming it starts a one-shot send thread, and a later code-89 reply closes the
 * screen.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

/**
 * The network callbacks, UI listeners and worker runnables are all instance fields, so they read
 * and write the two device copies, the stop flags and the thread references directly.
 */
public class ActivityUserSmartplugPowerusedLimit extends Activity {

    public static final String TAG = ActivityUserSmartplugPowerusedLimit.class.getSimpleName();
    /**
     * Milliseconds passed to showLoadingLogo by both thread starters. If no reply ends the logo
     * first, onDialogTimeout stops both threads and shows the timeout alert.
     */
    public static final long TIMEOUT = 15000;


    /**
     * Node from the "NODE" extra; onConnectComplete replaces it with the node that actually
     * connected.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * mDevice holds the user's edits and is what gets sent. mDevice_org is the box's last reported
     * state and is also the identity reference that incoming packets are matched against.
     */
    CSTBDeviceInfo mDevice, mDevice_org;
    /**
     * Zero means onResume makes no connection and onPause makes no disconnect. Packets whose kind
     * differs from this value are ignored, and kind 2 alone handles code 126 and server
     * authentication.
     */
    private int mintNodeKind;
    private DialogUtils mDialog;
    /**
     * Retry handler created after a non-final connect failure. While it is set, the next failure
     * is treated as final (see onConnectFail), and onConnectComplete clears it.
     */
    private ErrorMessageDelayHandler mErrorUse;
    private Receive_Foreground mRecNotify;
    private IconImageRef mIconImageRef;//圖片資源
    /**
     * blnIsFirstShow stays true until the first settings reply. blnIsReallyEnd lets back/home
     * actually leave. blnIsEndByBackNotHome remembers which of the two exits started the exit
     * flow. blnIsEndPhase is set once the user confirms saving, so that a code-89 reply closes the
     * screen.
     */
    boolean blnIsFirstShow, blnIsReallyEnd, blnIsEndByBackNotHome, blnIsEndPhase;
    private boolean mblnNeedReturnToMainPage;//須回到主頁, 若使用者曾開啟APP但離開產生的Notification

    int img_switch_on = R.drawable.img_on_icon;
    int img_switch_off = R.drawable.img_off_icon;
    ImageView imgSwitch = null;
    TextView textAccountingDay = null;
    EditText etUseLimit = null;
    Spinner spinnerUseAlert = null;

    boolean blnIsFormattingEditText = false;

    float oriUseAlert=0;
    private int oldOrientation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_smartplug_powerused_limit);

        //get parameter
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        // The baseline starts as a copy of the passed device, so an exit before any reply compares
        // the edits against what the caller supplied.
        mDevice_org = mDevice.copy();

        mDialog = new DialogUtils(this);
        // Bound to the passed device; it is started in onResume and stopped in onPause.
        mRecNotify = new Receive_Foreground(this, mDevice);
        mIconImageRef = new IconImageRef();
        blnIsFirstShow = true;
        blnIsReallyEnd = false;
        blnIsEndPhase = false;
        mblnNeedReturnToMainPage = false;

        //get component
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_smartplug_powerused_config);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_smartplug_powerused_config);
        imgSwitch = (ImageView) findViewById(R.id.imgSwitch_smartplug_powerused_limit);
        textAccountingDay = (TextView) findViewById(R.id.textAccountingDay_smartplug_powerused_limit);
        etUseLimit = (EditText) findViewById(R.id.etUseLimit_smartplug_powerused_limit);
        spinnerUseAlert = (Spinner) findViewById(R.id.spinnerUseAlert_smartplug_powerused_limit);
        String[] items = getResources().getStringArray(R.array.act_user_smartplug_powerused_limit_alert_array);
        ArrayAdapter<String> lunchList = new ArrayAdapter<String>(this,
                R.layout.spinner_item_powerused_limit_alert, items);
        spinnerUseAlert.setAdapter(lunchList);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(onClick);
        imgSwitch.setClickable(true);
        imgSwitch.setOnClickListener(onClick);
        textAccountingDay.setClickable(true);
        textAccountingDay.setOnClickListener(onClick);
        // The watcher clamps whatever is typed and writes it straight into the edit buffer; the
        // spinner listener does the same for the warning percentage.
        etUseLimit.addTextChangedListener(mTextWatcher);
        spinnerUseAlert.setOnItemSelectedListener(mOnItemSelectedListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are raised before connecting. Worker threads are started only from the
        // connect and reply callbacks, and each starter clears the flag for its own thread.
        mblnThreadGetSettingStop = true;
        mblnThreadSendSettingStop = true;

        mRecNotify.startReceive();
        if (mintNodeKind != 0) {
            // The connection is scoped to this single plug's mac.
            long[] lngaDev = {mDevice.mac};
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev,
                    onRecv, onStatus);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // After setting the flag, any later onStart finishes with result -77 unless
        // onActivityResult has cleared the flag in between.
        if (mblnNeedReturnToMainPage) {//若由Notify點進來則需回到主頁
            setResult(-77);
            this.finish();
        } else {
            mblnNeedReturnToMainPage = true;

            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is the plug mac truncated to int, that is, its low 32 bits; id 1
            // is used when no device was passed.
            if (mDevice != null) notificationManager.cancel((int) mDevice.mac);
            else notificationManager.cancel(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each worker is stopped with its flag and with an interrupt, so a thread that is asleep
        // wakes up and sees the flag. The connection, the receiver, the retry handler and the
        // dialogs are then released.
        mblnThreadGetSettingStop = true;
        if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) mthread_GetSetting.interrupt();
        mblnThreadSendSettingStop = true;
        if (mthread_SendSetting != null && mthread_SendSetting.isAlive()) mthread_SendSetting.interrupt();
        mDialog.endLoadingLogo();

        if (mintNodeKind != 0) {
            CSTBNetClient.getInstance().disconnect();
        }
        mRecNotify.stopReceive();
        mIconImageRef.clear();
        if (mErrorUse != null) { //delay handler need clear
            mErrorUse.stop();
            mErrorUse = null;
        }
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIconImageRef.clear();
        mIconImageRef.clearCache();
    }

    @Override
    public void onBackPressed() {
        // The first press runs checkSettingOnExit, which either prompts or sets blnIsReallyEnd and
        // calls back in here; the second pass reaches super and finishes.
        blnIsEndByBackNotHome = true;

        if (!blnIsReallyEnd) checkSettingOnExit();
        else super.onBackPressed();
    }

    /**
     * Same two-pass gate as onBackPressed, except that the final pass finishes with result -77
     * instead of going through super.
     */
    public void onHomePressed() {
        blnIsEndByBackNotHome = false;

        if (!blnIsReallyEnd) checkSettingOnExit();
        else {
            setResult(-77);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mblnNeedReturnToMainPage = false; //若啟動APP中切換頁面則結束時無需回到主頁
        if (resultCode == RESULT_OK && data != null) {
            // The request code is not checked. A missing extra gives day 1, and setAccountDay
            // updates both the buffer and the label.
            int newDay = data.getIntExtra("ACCOUNTING_DAY", 1);
            setAccountDay(newDay);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;

            oldOrientation = newConfig.orientation;
        }
    }

    /**
     * These flags are polled by the runnables on worker threads and written from UI and network
     * callbacks. Every stop path sets the flag and also interrupts the thread.
     */
    private boolean mblnThreadGetSettingStop;
    private boolean mblnThreadSendSettingStop;
    private Thread mthread_GetSetting;
    private Thread mthread_SendSetting;
    /**
     * The getter counter paces resends of the request (see the getter runnable). The setter
     * counter is reset on each run.
     */
    private int mintThreadGettingCount;
    private int mintThreadSettingCount;

    //接收監聽
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onLargeDataRecv(String serverIp, int toClientPort, byte[] data) {
        }

        @Override
        public void onRecv(byte[] data, CSTBNetServiceMember.InfoData node, int Kind, int server_no) {
            // Packets for another node kind are dropped, and kinds 1 and 3 must carry a node.
            if (Kind != mintNodeKind) return;
            if (Kind == 1 && node == null) return;
            else if (Kind == 3 && node == null) return;

            // Only packets with data[1] equal to 0 are handled, and data[2] selects how the rest
            // is parsed.
            switch(data[1]) {
                case 0:
                    if (data[2] == 87) {
                        CSTBCore idata = new CSTBCore(data);
                        CSTBCore.SmartPlugControlData idev = new CSTBCore.SmartPlugControlData();
                        idev.Byte256ToPkg(idata.data);

                        // A reply is dropped by break unless it matches the baseline's box mac,
                        // plug mac and device id and has device type 5, 8, 9 or 304.
                        if (idev.identify.box_mac != mDevice_org.box_mac ||
                                idev.identify.kit_mac != mDevice_org.mac ||
                                idev.identify.device_id != mDevice_org.device_id ||
                                (idev.identify.device_type != 5 &&
                                        idev.identify.device_type != 8 &&
                                        idev.identify.device_type != 9 &&
                                        idev.identify.device_type != 304))
                            break;

                        // Flag 6 matches the flag the getter passes to exportPKG. The parsed
                        // setting is kept in mLastControlSetting so that later status packets can
                        // re-apply it.
                        if (idev.flag == 6) {
                            mLastControlSetting = new CSTBCore.SmartPlugControlSetting();
                            mLastControlSetting.ByteArrayToPkg(idev.data, 0);

                            // Only the first reply overwrites the edit buffer. Later replies
                            // refresh just the baseline, so edits the user has already made are
                            // kept.
                            if (blnIsFirstShow) {
                                mDevice.importPKG(mLastControlSetting);
                            }
                            mDevice_org.importPKG(mLastControlSetting);

                            blnIsFirstShow = false;

                            int settDay = mDevice_org.devSmartPlug.splug_pctrl_settlement_day;
                            // The settlement day must be one of the selectable days 1, 5, 10, 15
                            // or 25. Any other value in the baseline is reset to 1 in the baseline
                            // and the edit buffer, and a setting send is started.
                            if (settDay!=1 && settDay!=5 && settDay!=10 && settDay!=15 && settDay!=25) { //設定日不在選項中, 改回1日並送給機上盒
                                mDevice_org.devSmartPlug.splug_pctrl_settlement_day = 1;
                                mDevice.devSmartPlug.splug_pctrl_settlement_day = 1;
                                startThreadSettingData(); //送出設定
                            }

                            // updateComponent pushes the buffer into the widgets. Polling then
                            // stops, and stopping also ends the loading logo.
                            updateComponent();
                            stopThreadGettingData();
                        }
                    }
                    else if (data[2] == 89) {
                        // Outside the end phase this reply is ignored. Inside it, a back exit
                        // returns RESULT_OK with the edited device under "DEVICE". A home exit
                        // re-enters onHomePressed, which now finishes with -77 because
                        // blnIsReallyEnd is set.
                        if (blnIsEndPhase) {
                            stopThreadSettingData();
                            blnIsReallyEnd = true;
                            if (blnIsEndByBackNotHome) {
                                Intent it = new Intent();
                                it.putExtra("DEVICE", mDevice);
                                setResult(RESULT_OK, it);
                                finish();
                            }
                            else {
                                onHomePressed();
                            }
                        }
                    }
                    else if (data[2] == 28 || data[2] == 66) {
                        CSTBCore idata = new CSTBCore(data);
                        CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
                        idev.Byte256ToPkg(idata.data);

                        // Same identity filter as for code 87, applied to a device setting packet.
                        if (idev.identify.box_mac != mDevice_org.box_mac ||
                                idev.identify.kit_mac != mDevice_org.mac ||
                                idev.identify.device_id != mDevice_org.device_id ||
                                (idev.identify.device_type != 5 &&
                                        idev.identify.device_type != 8 &&
                                        idev.identify.device_type != 9 &&
                                        idev.identify.device_type != 304))
                            break;

                        CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
                        iPkg.importPKG(idev);
                        boolean isChange = false;
                        // Types 5, 9 and 304 also compare switch state, temperature and power.
                        // Type 8 compares only compare() and the switch. Any other type never
                        // counts as a change.
                        if ((iPkg.main_type == 5) ||
                                (iPkg.main_type == 9) ||
                                (iPkg.main_type == 304)) {
                            if (!iPkg.compare(mDevice_org) || iPkg.devSmartPlug.splug_blnSwitchOn != mDevice_org.devSmartPlug.splug_blnSwitchOn
                                    || iPkg.devSmartPlug.splug_temper != mDevice_org.devSmartPlug.splug_temper
                                    || iPkg.devSmartPlug.splug_power != mDevice_org.devSmartPlug.splug_power)
                                isChange = true;
                        }
                        else if (iPkg.main_type == 8) {
                            if (!iPkg.compare(mDevice_org) || iPkg.devSmartPlug.splug_blnSwitchOn != mDevice_org.devSmartPlug.splug_blnSwitchOn)
                                isChange = true;
                        }

                        // Before the first settings reply, the buffer takes the status data and
                        // the stored control setting, and the baseline is reset to a copy of it.
                        // After that, only the baseline is replaced, and mLastControlSetting is
                        // re-applied so that its power-control fields come from the latest code-87
                        // reply.
                        if (isChange) {
                            if (blnIsFirstShow) {
                                mDevice.importData(iPkg);
                                if (mLastControlSetting != null) {
                                    mDevice.importPKG(mLastControlSetting);
                                }
                                mDevice_org = mDevice.copy();
                            }
                            else {
                                mDevice_org = iPkg;
                                if (mLastControlSetting != null) {
                                    mDevice_org.importPKG(mLastControlSetting);
                                }
                            }
                            updateComponent();
                        }
                    }
                    else if (data[2] == 126) {
                        if (mintNodeKind != 2) break; //Remote 才能處理

                        CSTBCore idata = new CSTBCore(data);
                        CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                        idev.Byte256ToPkg(idata.data);

                        // Acts only on result 1 for the connected node's mac. It stops both
                        // workers and shows the alert for error code 4, whose button closes the
                        // screen with -77.
                        if (idev.result == 1 && idev.mac == mNodeData.mac) {
                            mDialog.endLoadingLogo();
                            mblnThreadGetSettingStop = true;
                            if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) mthread_GetSetting.interrupt();
                            mblnThreadSendSettingStop = true;
                            if (mthread_SendSetting != null && mthread_SendSetting.isAlive()) mthread_SendSetting.interrupt();

                            mDialog.setOnClickListener_Negative(onDialogClick);
                            mDialog.setOnClickListener_Positive(null);
                            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                                    ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                        }
                    }
                    else if (data[2] == 118) {
                        CSTBCore idata = new CSTBCore(data);
                        CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                        idev.Byte256ToPkg(idata.data);

                        // Reacts only to an offline report for this plug's box mac and kit mac,
                        // with the same stop-and-alert handling as code 126.
                        if (idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
                            mDialog.endLoadingLogo();
                            mblnThreadGetSettingStop = true;
                            if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) mthread_GetSetting.interrupt();
                            mblnThreadSendSettingStop = true;
                            if (mthread_SendSetting != null && mthread_SendSetting.isAlive()) mthread_SendSetting.interrupt();

                            mDialog.setOnClickListener_Negative(onDialogClick);
                            mDialog.setOnClickListener_Positive(null);
                            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                                    ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                        }
                    }
                    break;
            }

        }
    };

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData node, int KIND) {
            // A null node is ignored. Otherwise the retry handler is dropped, the loading logo
            // ends, and the reported node and kind replace the current ones.
            if (node!=null) {
                mErrorUse = null;
                mDialog.endLoadingLogo();
                mNodeData = node;
                mintNodeKind = KIND;

                // Kind 2 without server authentication first sends the node mac to the box, before
                // polling starts.
                if (mintNodeKind == 2 && !mNodeData.isServerAuth) {
                    //Remote 則提供與伺服器連線驗證封包
                    sendServerConnectToBox(mNodeData);
                }

                int type = CSTBNetClient.getInstance().getConnectType();
                // Polling starts only for connect types 2 and 3. Any other type stops the workers
                // and shows the error-mode alert, which closes with -77.
                if (type==2 || type==3) {
                    startThreadGettingData();
                }
                else {
                    mblnThreadGetSettingStop = true;
                    if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) mthread_GetSetting.interrupt();
                    mblnThreadSendSettingStop = true;
                    if (mthread_SendSetting != null && mthread_SendSetting.isAlive()) mthread_SendSetting.interrupt();

                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
                }
            }
        }
        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData node, int KIND) {
            // Failures for a different node or kind are ignored.
            if (node != null && node.mac == mNodeData.mac && mintNodeKind == KIND) {
                mblnThreadGetSettingStop = true;
                if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) mthread_GetSetting.interrupt();
                mblnThreadSendSettingStop = true;
                if (mthread_SendSetting != null && mthread_SendSetting.isAlive()) mthread_SendSetting.interrupt();

                // Values of 10000 or more mean final. Example: a first failure 3 with no handler
                // stays at 3 and starts a retry. A second failure 3 while the handler is still set
                // becomes 10003, which gives the alert for 3.
                if (mErrorUse != null) errorType += 10000;
                if (errorType >= 10000) {
                    mDialog.endLoadingLogo();
                    errorType -= 10000;

                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
                }
                else {
                    if ((mErrorUse == null || (mErrorUse != null && !mErrorUse.isAlive())) ) { //若已存在delay handler則可不需再啟動
                        if (!mDialog.isLoadingLogoAlive()) {
                            mDialog.showLoadingLogo();
                        }
                        // The retry handler reconnects with the same single-mac list and the same
                        // listeners as onResume.
                        long[] lngaDev = {mDevice.mac};
                        mErrorUse = new ErrorMessageDelayHandler(ActivityUserSmartplugPowerusedLimit.this,
                                errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
                        mErrorUse.start();
                    }
                }
            }
        }
        @Override
        public void onLargeDataFail(String serverIp, int toClientPort) {
        }
    };

    /*******************************************************************************************
     *
     *	UI Listener and funtion
     *
     ******************************************************************************************/
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBack_user_smartplug_powerused_config:
                    onBackPressed();
                    break;
                case R.id.imgHome_user_smartplug_powerused_config:
                    onHomePressed();
                    break;
                case R.id.imgSwitch_smartplug_powerused_limit:
                    // Any non-zero enable value counts as on, so a click turns it off.
                    if(mDevice.devSmartPlug.splug_pctrl_enable==0) setSwitchOnOff(true);
                    else setSwitchOnOff(false);
                    break;
                case R.id.textAccountingDay_smartplug_powerused_limit:
                    // Opens the day picker with request code 41 and the current day. The chosen
                    // day returns through onActivityResult.
                    Intent it = new Intent(ActivityUserSmartplugPowerusedLimit.this, ActivityUserSmartplugPowerusedAccountingDay.class);
                    it.putExtra("ACCOUNTING_DAY", (int) mDevice.devSmartPlug.splug_pctrl_settlement_day);
                    startActivityForResult(it, 41);
                    break;

            }
        }
    };

    //*************************************************
    // TextWatcher for EditText
    //*************************************************
    TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Cursor positions are read before the text is replaced, so the caret can be put back
            // afterwards.
            editStart = etUseLimit.getSelectionStart();
            editEnd = etUseLimit.getSelectionEnd();
            int formatInt = 0;
            try {
                // Empty or non-numeric text, and digits beyond int range, fall to 0.
                formatInt = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
            }

            // The clamp keeps the value within the short field it is stored in. Example: "40000"
            // becomes "32767", "-5" becomes "0", and "007" becomes "7".
            if (formatInt < 0) formatInt = 0;
            if (formatInt > 32767) formatInt = 32767;

            // The watcher is detached while it rewrites the text; otherwise setText would call it
            // again.
            etUseLimit.removeTextChangedListener(this);
            // With an empty field, the caret goes to 1 so it lands after the "0" that is inserted.
            // Example: "0123" with the caret at 4 becomes "123", and the caret is capped to 3.
            if (etUseLimit.length() == 0) editEnd = 1;
            etUseLimit.setText(formatInt +"");
            if (editEnd > etUseLimit.length()) editEnd = etUseLimit.length();
            etUseLimit.setSelection(editEnd);
            etUseLimit.addTextChangedListener(this);

            mDevice.devSmartPlug.splug_pctrl_max_kwh = (short)formatInt;
        }
    };

    //*************************************************
    // Focus changed Listener
    //*************************************************
    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus loss, the field's text is replaced by its parsed integer; non-numeric text
            // becomes "0".
            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.etUseLimit_smartplug_powerused_limit:
                        int formatInt = 0;
                        try {
                            formatInt = Integer.parseInt(((EditText)v).getEditableText().toString());
                        } catch (NumberFormatException e) {
                        }
                        ((EditText)v).getEditableText().clear();
                        ((EditText)v).getEditableText().append(formatInt +"");
                        break;
                }
            }
        }
    };

    //*************************************************
    // Spinner Item Selector listener
    //*************************************************
    AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Byte.parseByte throws on an entry that is not a plain integer from -128 to 127, so
            // every string in the alert array must be one. The listener also fires for the
            // programmatic setSelection in setPowerUsedAlert.
            mDevice.devSmartPlug.splug_pctrl_warning_percentage = Byte.parseByte(spinnerUseAlert.getSelectedItem().toString());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    //  OnclickListener
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Used as the button of every error and timeout alert; it closes the screen with -77.
            setResult(-77);
            finish();
        }
    };
    // DialogUtils Timeout handler
    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
        @Override
        public void onTimeout() {
            // Fires when TIMEOUT passes with the loading logo still shown. It stops both workers
            // and shows the timeout alert.
            mblnThreadGetSettingStop = true;
            if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) mthread_GetSetting.interrupt();
            mblnThreadSendSettingStop = true;
            if (mthread_SendSetting != null && mthread_SendSetting.isAlive()) mthread_SendSetting.interrupt();
            mDialog.endLoadingLogo();

            mDialog.setOnClickListener_Negative(onDialogClick);
            mDialog.setOnClickListener_Neutral(null);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
        }
    };
    //  OnclickListener
    DialogInterface.OnClickListener onDialogSendSettingOK = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Attached to the save prompt's negative button. It enters the end phase, so the
            // code-89 reply finishes the screen.
            blnIsEndPhase = true;
            startThreadSettingData();
        }
    };
    DialogInterface.OnClickListener onDialogSendSettingCancel = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Attached to the save prompt's positive button. It leaves without sending by
            // re-entering the same exit, which now passes through.
            blnIsReallyEnd = true;
            if (blnIsEndByBackNotHome) onBackPressed();
            else onHomePressed();
        }
    };

    private void startThreadGettingData() {
        // An old getter is interrupted, and the loop spins until it has ended. Only then is the
        // flag cleared, so the old thread never sees a false flag.
        if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) {
            mthread_GetSetting.interrupt();
            mblnThreadGetSettingStop = true;
            while (mthread_GetSetting.isAlive());
        }
        mintThreadGettingCount = 0;
        mblnThreadGetSettingStop = false;
        mthread_GetSetting = null;
        mthread_GetSetting = new Thread(mRunnable_getSettingData);
        mthread_GetSetting.start();

        mDialog.setOnTimeOutListener(onDialogTimeout);
        // The loading logo stays up until a reply calls stopThreadGettingData or the timeout
        // fires.
        mDialog.showLoadingLogo(TIMEOUT);
    }

    private void stopThreadGettingData() {
        mblnThreadGetSettingStop = true;
        if (mthread_GetSetting != null && mthread_GetSetting.isAlive()) mthread_GetSetting.interrupt();
        mDialog.endLoadingLogo();
    }

    private void startThreadSettingData() {
        // Same stop-wait-restart sequence as the getter, applied to the send thread.
        if (mthread_SendSetting != null && mthread_SendSetting.isAlive()) {
            mthread_SendSetting.interrupt();
            mblnThreadSendSettingStop = true;
            while (mthread_SendSetting.isAlive());
        }
        mintThreadGettingCount = 0;
        mblnThreadSendSettingStop = false;
        mthread_SendSetting = null;
        mthread_SendSetting = new Thread(mRunnable_sendSettingData);
        mthread_SendSetting.start();

        mDialog.setOnTimeOutListener(onDialogTimeout);
        mDialog.showLoadingLogo(TIMEOUT);
    }

    private void stopThreadSettingData() {
        mblnThreadSendSettingStop = true;
        if (mthread_SendSetting != null && mthread_SendSetting.isAlive()) mthread_SendSetting.interrupt();
        mDialog.endLoadingLogo();
    }


    private void checkSettingOnExit() {
        boolean blnNeedSendData = false;

        // Only these four power-control fields decide whether saving is offered. Example: a
        // changed warning percentage alone is enough to prompt.
        if(mDevice.devSmartPlug.splug_pctrl_enable != mDevice_org.devSmartPlug.splug_pctrl_enable) {
            blnNeedSendData = true;
        }
        else if(mDevice.devSmartPlug.splug_pctrl_settlement_day != mDevice_org.devSmartPlug.splug_pctrl_settlement_day) {
            blnNeedSendData = true;
        }
        else if(mDevice.devSmartPlug.splug_pctrl_max_kwh != mDevice_org.devSmartPlug.splug_pctrl_max_kwh) {
            blnNeedSendData = true;
        }
        else if(mDevice.devSmartPlug.splug_pctrl_warning_percentage != mDevice_org.devSmartPlug.splug_pctrl_warning_percentage) {
            blnNeedSendData = true;
        }

        if (blnNeedSendData) {
            mDialog.setOnClickListener_Negative(onDialogSendSettingOK);
            mDialog.setOnClickListener_Positive(onDialogSendSettingCancel);
            mDialog.showAlertDialog(false, "通知",
                    "設定已改變，是否儲存設定");
        }
        else {
            // With nothing to save, the exit is marked real and re-entered, which takes the
            // pass-through branch.
            blnIsReallyEnd = true;
            if (blnIsEndByBackNotHome) onBackPressed();
            else onHomePressed();
        }
    }

    /**
     * Each setter writes its value back into the buffer before touching the widget. The setText
     * and setSelection calls can also trigger the watcher and spinner listeners, which write the
     * same value again.
     */
    private void updateComponent() {
        setSwitchOnOff(mDevice.devSmartPlug.splug_pctrl_enable > 0 ? true:false);
        setAccountDay(mDevice.devSmartPlug.splug_pctrl_settlement_day);
        setPowerUsedLimimt(mDevice.devSmartPlug.splug_pctrl_max_kwh);
        setPowerUsedAlert(mDevice.devSmartPlug.splug_pctrl_warning_percentage);
    }

    private void setSwitchOnOff(boolean onoff) {
        mDevice.devSmartPlug.splug_pctrl_enable = (byte)(onoff?1:0);
        if (onoff) {
            imgSwitch.setImageResource(img_switch_on);
        }
        else {
            imgSwitch.setImageResource(img_switch_off);
        }
    }

    private void setAccountDay(int day) {
        // The day is narrowed to byte, and the label text is built here rather than from
        // resources.
        mDevice.devSmartPlug.splug_pctrl_settlement_day = (byte)day;
        textAccountingDay.setText("每月第"+day+"天");
    }

    private void setPowerUsedLimimt(short limit) {
        mDevice.devSmartPlug.splug_pctrl_max_kwh = limit;
        etUseLimit.setText(limit+"");
    }

    private void setPowerUsedAlert(byte percentage) {
        mDevice.devSmartPlug.splug_pctrl_warning_percentage = percentage;

        String[] items = getResources().getStringArray(R.array.act_user_smartplug_powerused_limit_alert_array);
        // The spinner entry whose text equals the number is selected; when none matches, index 0
        // is selected.
        for (int i=0; i<items.length; i++) {
            if (items[i].equals(percentage+"")) {
                spinnerUseAlert.setSelection(i);
                return;
            }
        }
        spinnerUseAlert.setSelection(0);
    }

    /**
     * Last setting parsed from a code-87 reply; it is re-applied whenever a status packet rebuilds
     * the device.
     */
    private CSTBCore.SmartPlugControlSetting mLastControlSetting;
    Runnable mRunnable_getSettingData = new Runnable() {
        // Sleep per tick, in milliseconds.
        long time = 65;

        @Override
        public void run() {
            mintThreadGettingCount = 0;

            // 計數歸零時送出一次請求, 之後等待一輪再重送
            while (!Thread.interrupted() && !mblnThreadGetSettingStop) {
                try { Thread.sleep(time);
                } catch (InterruptedException e) { }
                // The catch swallows an interrupt during sleep and clears the interrupt status, so
                // the flag checked here is what actually stops the loop.
                if (mblnThreadGetSettingStop) break;
                // A request goes out when the count is 0. The count then climbs to 26 and resets,
                // so requests repeat every 26 ticks, about 1.69 s; within TIMEOUT that is about 9
                // requests.
                if (mintThreadGettingCount == 0) {
                    mintThreadGettingCount++;

                    CSTBCore icmd = new CSTBCore();
                    icmd.command_type = 86;
                    CSTBCore.SmartPlugControlData icmd2 = new CSTBCore.SmartPlugControlData();
                    // Flag 6 is the same flag the code-87 handler checks in replies.
                    mDevice.exportPKG(icmd2, 6); //取得設備設定
                    icmd.data = icmd2.PkgToByte256();
                    icmd.data_size = -5;

                    CSTBNetClient mClient = CSTBNetClient.getInstance();
                    mClient.sendData(icmd.toByteArray());
                }
                else {
                    mintThreadGettingCount++;
                    if (mintThreadGettingCount>25) {
                        mintThreadGettingCount = 0;
                    }
                }
            }
        }
    };

    //送出設定
    Runnable mRunnable_sendSettingData = new Runnable() {
        long time = 65;

        @Override
        public void run() {
            mintThreadSettingCount = 0;

            // The body runs once. After one 65 ms sleep it sends a single request unless stopped,
            // and the loading timeout covers a reply that never comes.
            if (!Thread.interrupted() && !mblnThreadSendSettingStop) {
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) { }
                if (mblnThreadSendSettingStop) return;
                if (mintThreadSettingCount == 0) {
                    mintThreadSettingCount++;

                    CSTBCore icmd = new CSTBCore();
                    icmd.command_type = 88;
                    CSTBCore.SmartPlugControlData icmd2 = new CSTBCore.SmartPlugControlData();
                    // Exports the edit buffer, with all user changes, using flag 1.
                    mDevice.exportPKG(icmd2, 1);
                    icmd.data = icmd2.PkgToByte256();
                    icmd.data_size = -5;

                    CSTBNetClient mClient = CSTBNetClient.getInstance();
                    mClient.sendData(icmd.toByteArray());
                }
                else {
                    mintThreadSettingCount++;
                    if (mintThreadSettingCount>25) {
                        mintThreadSettingCount = 0;
                    }
                }
            }
        }
    };

    private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
        if (node!=null) {
            CSTBCore icmd = new CSTBCore();
            icmd.command_type = 122;
            // Eight data bytes, matching the eight written below.
            icmd.data_size = 8;
            //mac 由低位元組至高位元組依序寫入
            long thisMac = node.mac;
            // Example: mac 0x112233445566 gives data[0]=0x66 through data[5]=0x11, with data[6]
            // and data[7] equal to 0.
            icmd.data[0] = (byte)((thisMac & 0xff));
            icmd.data[1] = (byte)((thisMac >> 8) & 0xff);
            icmd.data[2] = (byte)((thisMac >> 16) & 0xff);
            icmd.data[3] = (byte)((thisMac >> 24) & 0xff);
            icmd.data[4] = (byte)((thisMac >> 32) & 0xff);
            icmd.data[5] = (byte)((thisMac >> 40) & 0xff);
            icmd.data[6] = (byte)((thisMac >> 48) & 0xff);
            icmd.data[7] = (byte)((thisMac >> 56) & 0xff);

            CSTBNetClient mClient = CSTBNetClient.getInstance();
            // Sent directly to the given node as kind 2, using the node's server source number.
            mClient.sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
        }
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;//取得what參数
        }
    };
}
