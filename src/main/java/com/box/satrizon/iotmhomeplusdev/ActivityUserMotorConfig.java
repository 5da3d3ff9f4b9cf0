/*
 * Shows and switches the two relay outputs of one motor device, reached through a node (local,
 * server or external) that arrives in the launching Intent. onCreate reads the node, kind and
 * device from the Intent, onResume connects through the shared CSTBNetClient singleton, and
 * onPause disconnects; onRecv and onStatus handle everything that comes back on that connection.
 * mDevice is the working copy bound to the toggles and mDevice_org is the last confirmed snapshot,
 * and incoming motor reports are compared with the snapshot so that only a real difference redraws
 * the screen. Relay taps send user action commands. Fatal conditions end in a dialog whose button
 * finishes with result -77, which onActivityResult here also passes upward when a child screen
 * returns it.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityUserMotorConfig extends Activity {
    final public static String TAG = "ActivityUserMotorConfig";
    private boolean mblnAfterCreate = false;

    private int oldOrientation = -1;

    public static final long TIMEOUT = 15000;

    /**
     * Request code for the setting screen; onActivityResult reads a returned device only under
     * this code.
     */
    final public static int CODE_USER_SETTING = 62;
    /**
     * Device types accepted from motor setting reports; a report of any other type is ignored. 316
     * is also the type of the placeholder device built in onCreate when no node is given.
     */
    public static final short[] TARGETDEVTYPES = {316};

    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * mDevice is edited by taps and reports and shown by updateComponent; mDevice_org is the
     * snapshot that incoming reports are matched and compared against.
     */
    CSTBDeviceInfo mDevice,mDevice_org;


    private long mlngIPInfo;
    /**
     * Set when the setting screen returns a device, so the next onConnectComplete keeps that
     * device instead of overwriting it from the node's cached list; cleared after that single use.
     */
    private boolean mblnIsSkipUpdateDev;

    /**
     * False until the first onStart; onStart checks it and onActivityResult clears it.
     */
    private boolean mblnNeedReturnToMainPage;

    /**
     * Value 1 allows opening the setting screen; taken in onCreate from the node field that
     * matches the node kind.
     */
    private byte mbRight;
    /**
     * 0 means no node, and every connect and send is then skipped; 1, 3 and 2 select the local,
     * external and server device lists in onConnectComplete.
     */
    private int mintNodeKind;
    /**
     * FORCEMODE extra; value 2 makes onResume call the connect overload that takes a trailing
     * argument of 1.
     */
    private int mintIsNotifyIn;
    TextView txtDeviceName;
    ToggleButton tbtnRelay01, tbtnRelay02;

    private DialogUtils mDialog;
    private CSTBLocalClient mClientLocal;
    private Receive_Foreground mRecNotify;
    /**
     * Retry handler started on the first connection failure; while it is non-null, a further
     * failure is treated as final.
     */
    private ErrorMessageDelayHandler mErrorUse;

    /**
     * Receives frames for the current connection; frames for another node kind, or for kinds 1 and
     * 3 without node data, are dropped.
     */
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            if (kindType != mintNodeKind ||
                    (kindType == 1 && nodeData == null) ||
                    (kindType == 3 && nodeData == null)) {
                return;
            }

            // Only frames whose second byte is 0 are handled, and the third byte then selects the
            // command.
            switch (baRecv[1]) {
                case 0:
                    // Command 126 counts only on a kind 2 node: a result of 1 for this node's mac
                    // ends the screen with the description of error code 4, and the negative
                    // button finishes it.
                    if (baRecv[2] == 126) {
                        if (mintNodeKind == 2) {
                            CSTBCore icmd = new CSTBCore(baRecv);
                            CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                            idev.Byte256ToPkg(icmd.data);
                            if (idev.result == 1 && idev.mac == mNodeData.mac) {
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                            }
                        }
                    }
                    else if(baRecv[2] == 118){
                        CSTBCore icmd = new CSTBCore(baRecv);
                        CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus(); //是限定設備才能觸發事件
                        idev.Byte256ToPkg(icmd.data);

                        // An offline report for exactly this box mac and kit mac ends the screen
                        // the same way as command 126.
                        if(idev.is_online == 0){
                            if(mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                            }
                        }
                    }
                    else if (baRecv[2] == 28 || baRecv[2] == 66) {
                        CSTBCore icmd = new CSTBCore(baRecv);
                        CSTBCore.MotorRotatingControllerDeviceSetting idev = new CSTBCore.MotorRotatingControllerDeviceSetting();
                        idev.Byte256ToPkg(icmd.data);
                        if(idev.identify.box_mac == mDevice_org.box_mac && idev.identify.kit_mac == mDevice_org.mac && idev.identify.device_id ==mDevice_org.device_id ) {

                            boolean isFitType = false;
                            for (int i = 0; i < TARGETDEVTYPES.length; i++) {
                                if (idev.identify.device_type == TARGETDEVTYPES[i]) {
                                    isFitType = true;
                                    break;
                                }
                            }
                            if (isFitType) {
                                // The report is turned into a device info and compared with the
                                // snapshot; only a difference copies it into mDevice, retakes the
                                // snapshot and redraws, so a report that repeats the state already
                                // held causes no redraw.
                                CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
                                iPkg.importPKG(idev);

                                if (mDevice_org != null) {
                                    if (!iPkg.compare(mDevice_org, idev.identify.device_type)) {
                                        mDevice.importPKG(idev);
                                        mDevice_org = mDevice.copy();
                                        updateComponent();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {

        }
    };

    /**
     * Reacts to connection results for the current node; callbacks for another node or kind are
     * ignored.
     */
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
            if( nodeData == null ||                   // 是空主機的話
                    nodeData.mac != mNodeData.mac ||    // 或是mac不符的話
                    mintNodeKind != kindType ) {        // 或是 node kind不符的話
                return;
            }

            // First failure with no retry handler: errorType stays below 10000 and a retry handler
            // starts. A failure while a handler exists gets 10000 added, e.g. 3 becomes 10003,
            // which takes the final branch and shows the text for code 3.
            if (mErrorUse != null) {
                errorType += 10000;
            }

            // A final failure stops the loading logo and shows a dialog that finishes the screen
            // with -77.
            if (errorType >= 10000) {
                mDialog.endLoadingLogo();
                errorType -= 10000;
                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
            } else {
                // A new retry handler starts only if none is running; it gets the same two
                // listeners, so its outcome comes back through these callbacks.
                if (mErrorUse == null || !mErrorUse.isAlive()) {

                    if (!mDialog.isLoadingLogoAlive()) {
                        mDialog.showLoadingLogo();
                    }

                    long[] lngaDev = {mDevice.mac};
                    mErrorUse = new ErrorMessageDelayHandler(ActivityUserMotorConfig.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
                    mErrorUse.start();
                }
            }
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {

            if( nodeData == null ) {                  // 是空主機的話
                return;
            }

            // Clearing the handler means the next failure starts a fresh retry instead of being
            // final.
            mErrorUse = null;

            mDialog.endLoadingLogo();

            sendGetDeviceCommand();


            mNodeData = nodeData;
            mintNodeKind = kindType;

            // Chooses the node's cached device list by kind; any other kind leaves it null and
            // nothing is refreshed from it.
            ArrayList<CSTBDeviceInfo> listD = null;
            if (kindType == 1) {
                listD = mNodeData.lstLocalDevice;
            } else if (kindType == 3) {
                listD = mNodeData.lstExternalDevice;
            } else if (kindType == 2) {
                listD = mNodeData.lstServerDevice;
            }

            // The matching entry is the one with the same box mac, kit mac and device id; it
            // refreshes mDevice, the snapshot and the toggles.
            if (!mblnIsSkipUpdateDev) {
                if(listD != null) {
                    for (CSTBDeviceInfo dev : listD) {
                        if (dev.box_mac == mDevice.box_mac &&
                                dev.mac == mDevice.mac &&
                                dev.device_id == mDevice.device_id) {

                            mDevice.importData(dev);
                            mDevice_org = mDevice.copy();
                            updateComponent();

                            break;
                        }
                    }
                }
            } else {
                mblnIsSkipUpdateDev = false;
            }

            int connectType = CSTBNetClient.getInstance().getConnectType();

            // Only connect types 2 and 3 are accepted; any other type ends the screen with the
            // error mode dialog. A kind 2 node that is not yet server authorised is sent command
            // 122 instead.
            if (connectType != 2 && connectType != 3) {
                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
            } else if (mintNodeKind == 2 && !mNodeData.isServerAuth) {
                sendServerConnectToBox(mNodeData);
            }
        }

        @Override
        public void onLargeDataFail(String strIP, int intPort) {

        }
    };

    /**
     * Handles taps on the two relay toggles and the back, home and setup images.
     */
    View.OnClickListener onClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tbtnRelay01_user_motor_config:

                    // With no node (kind 0) a tap only flips the toggle; nothing is stored or
                    // sent.
                    if(mintNodeKind != 0) {
                        boolean blnIsChecked = tbtnRelay01.isChecked();

                        if (blnIsChecked) { // 欲更改為checked
                            // Keeps only the low byte, then sets bit 0x01; e.g. 0x0302 becomes
                            // 0x0002 and then 0x0003.
                            mDevice.devMotor.motor_switch_status &= 0x00FF;
                            mDevice.devMotor.motor_switch_status |= 0x01;
                        } else {
                            // Clears the high byte and bit 0x01 together; e.g. 0x0103 becomes
                            // 0x0002.
                            mDevice.devMotor.motor_switch_status &= ~0xFF01;
                        }
                        // The snapshot takes the same status, so a later report carrying this
                        // state counts as no change and does not redraw.
                        mDevice_org.devMotor.motor_switch_status = mDevice.devMotor.motor_switch_status;

                        // Action 1 turns relay 1 on and action 4 is sent when it is turned off;
                        // the action value is always 1.
                        if (blnIsChecked) {
                            sendSetRelayCommand_UA(mDevice, (short) 1, (short) 1);
                        } else {
                            sendSetRelayCommand_UA(mDevice, (short) 4, (short) 1);
                        }

                    }

                    break;
                case R.id.tbtnRelay02_user_motor_config:

                    if(mintNodeKind != 0) {
                        boolean blnIsChecked = tbtnRelay02.isChecked();

                        if (blnIsChecked) { // 欲更改為checked
                            // Same bit handling as relay 1 but with bit 0x02; e.g. 0x0101 becomes
                            // 0x0001 and then 0x0003.
                            mDevice.devMotor.motor_switch_status &= 0x00FF;
                            mDevice.devMotor.motor_switch_status |= 0x02;
                        } else {
                            mDevice.devMotor.motor_switch_status &= ~0xFF02;
                        }
                        mDevice_org.devMotor.motor_switch_status = mDevice.devMotor.motor_switch_status;

                        if (blnIsChecked) {
                            // Action 2 turns relay 2 on; turning it off sends the same action 4 as
                            // relay 1.
                            sendSetRelayCommand_UA(mDevice, (short) 2, (short) 1);
                        } else {
                            sendSetRelayCommand_UA(mDevice, (short) 4, (short) 1);
                        }

                    }

                    break;

                case R.id.imgBack_user_motor_config:
                    onBackPressed();
                    break;
                case R.id.imgHome_user_motor_config:
                    // Result -77 makes callers that relay it close back toward the main page.
                    setResult(-77);
                    finish();
                    break;
                case R.id.imgSetup_user_motor_config:
                    // The setting screen receives the device, node and kind; its result arrives in
                    // onActivityResult under CODE_USER_SETTING.
                    Intent it = new Intent(ActivityUserMotorConfig.this, ActivityUserMotorSetting.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    startActivityForResult(it, CODE_USER_SETTING);
                    break;
            }
        }
    };

    /**
     * Any button of a fatal dialog finishes this screen with -77.
     */
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(-77);
            finish();
        }
    };

    /**
     * When the dialog reports a timeout, the loading logo is replaced by a timeout dialog that
     * finishes the screen.
     */
    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
        @Override
        public void onTimeout() {
            mDialog.endLoadingLogo();
            mDialog.setOnClickListener_Negative(onDialogClick);
            mDialog.setOnClickListener_Neutral(null);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_motor_config);

        mintIsNotifyIn = getIntent().getIntExtra("FORCEMODE", 0);
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");

        // With no node and no device, a placeholder device of type 316 is created so the rest of
        // the screen has a device to work with.
        if(mintNodeKind == 0 && mDevice == null) {
            mDevice =  new CSTBDeviceInfo((short) 316);
        }

        if(mDevice != null) {
            mDevice_org = mDevice.copy();
        }

        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this,mDevice);
        mClientLocal = new CSTBLocalClient(getApplicationContext());

        mblnNeedReturnToMainPage = false;

        txtDeviceName = (TextView)findViewById(R.id.txtDeviceName_user_motor_config);
        tbtnRelay01 = (ToggleButton)findViewById(R.id.tbtnRelay01_user_motor_config);
        tbtnRelay02 = (ToggleButton)findViewById(R.id.tbtnRelay02_user_motor_config);

        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_motor_config);
        ImageView imgHome = (ImageView)findViewById(R.id.imgHome_user_motor_config);
        ImageView imgSetup = (ImageView)findViewById(R.id.imgSetup_user_motor_config);

        // Kind 0 leaves the right at 0, which hides the setup image unless the debug flag is set.
        mbRight = 0;
        switch (mintNodeKind) {
            case 1:
                mbRight = mNodeData.localUserType;
                break;
            case 2:
                mbRight = mNodeData.serverUserType;
                break;
            case 3:
                mbRight = mNodeData.externalUserType;
                break;
        }

        // The application's debug flag grants right 1 regardless of the node.
        if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth) {
            mbRight = 1;
        }

        if(mbRight != 1) {
            imgSetup.setVisibility(View.INVISIBLE);
        }

        // Folds the address string into a long by shifting 8 bits per character, so only the last
        // 8 characters survive; e.g. "1.2" gives 0x31, 0x2E, 0x32 and so 0x312E32.
        String strIPInfo = CommonUtils.getLocalIpAddress(this);
        if (strIPInfo != null) {
            byte[] baTmp = strIPInfo.getBytes();

            mlngIPInfo = 0;
            for(int i = 0; i < baTmp.length; i++) {
                mlngIPInfo = ((mlngIPInfo<<8) | baTmp[i]);
            }
        }

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(onClick);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(onClick);

        tbtnRelay01.setClickable(true);
        tbtnRelay01.setOnClickListener(onClick);
        tbtnRelay02.setClickable(true);
        tbtnRelay02.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Receiving starts on every resume and stops in onPause.
        mRecNotify.startReceive();
        if (mintNodeKind != 0) {
            // The connection is limited to this device's mac.
            long[] lngaDev = {mDevice.mac};

            if (mintIsNotifyIn == 2) {
                CSTBNetClient.getInstance().connect(getApplicationContext(),
                        mNodeData,
                        mintNodeKind,
                        lngaDev,
                        onRecv,
                        onStatus,
                        1);
            } else {
                CSTBNetClient.getInstance().connect(getApplicationContext(),
                        mNodeData,
                        mintNodeKind,
                        lngaDev,
                        onRecv,
                        onStatus);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Every onStart after the first finishes the screen with -77 unless onActivityResult has
        // cleared the flag in between.
        if(mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;

        // The notification id is the device mac cut to its low 32 bits, or 1 when there is no
        // device.
        NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mDevice != null) {
            notificationManager.cancel((int)mDevice.mac);
        } else {
            notificationManager.cancel(1);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Undoes onResume: stops the logo, drops the connection and receiver, stops any retry
        // handler and clears the dialogs.
        mDialog.endLoadingLogo();

        if (mintNodeKind != 0) {
            CSTBNetClient.getInstance().disconnect();
        }

        mRecNotify.stopReceive();

        if (mErrorUse != null) {
            mErrorUse.stop();
            mErrorUse = null;
        }

        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mClientLocal != null) {
            mClientLocal.close();
        }
    }

    @Override
    public void onBackPressed() {

        // With no node, or with a node but no device, back behaves as usual; otherwise the current
        // device is returned to the caller with RESULT_OK.
        if(mintNodeKind == 0) {
            super.onBackPressed();
            return;
        }

        if(mDevice == null) {
            super.onBackPressed();
        }
        else {
            Intent it = new Intent();
            it.putExtra("DEVICE", mDevice);
            setResult(RESULT_OK, it);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Child results of -77 or lower are passed straight up and close this screen too.
        if(resultCode <= -77){
            setResult(resultCode);
            finish();
        }
        else {
            // Any child result above -77 clears the flag that onStart checks.
            mblnNeedReturnToMainPage = false;

            switch (requestCode) {
                case CODE_USER_SETTING:
                    if(data == null || resultCode != RESULT_OK){
                        break;
                    }
                    // The returned device replaces both copies and makes the next
                    // onConnectComplete skip the refresh from the cached list.
                    mDevice = (CSTBDeviceInfo)data.getExtras().getSerializable("DEVICE");
                    mDevice_org = mDevice.copy();
                    mblnIsSkipUpdateDev = true;
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only records the new orientation; the layout is not rebuilt here.
        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }



    /**
     * Writes the name and maps status bits 0x01 and 0x02 to the two toggles, e.g. status 0x0002
     * leaves relay 1 off and relay 2 on.
     */
    private void updateComponent() {

        boolean blnR01,blnR02;
        txtDeviceName.setText(mDevice.name);

        if((mDevice.devMotor.motor_switch_status & 0x01) > 0) {
            blnR01 = true;
        } else {
            blnR01 = false;
        }

        if((mDevice.devMotor.motor_switch_status & 0x02) > 0) {
            blnR02 = true;
        } else {
            blnR02 = false;
        }

        // setChecked is called only when the state differs, so the toggle is not set again to the
        // value it already shows.
        if (blnR01 != tbtnRelay01.isChecked()) {
            tbtnRelay01.setChecked(blnR01);
        }

        if (blnR02 != tbtnRelay02.isChecked()) {
            tbtnRelay02.setChecked(blnR02);

        }

    }

    /**
     * Sends command 122 with the node mac through the server (kind 2) on the node's server number.
     */
    private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
        if(node != null) {
            CSTBCore icmd = new CSTBCore();
            icmd.command_type = 122;
            icmd.data_size = 8;

            long thisMac = node.mac;
            // The mac goes in little-endian order; e.g. 0x112233445566 fills bytes 0 to 7 with
            // 0x66, 0x55, 0x44, 0x33, 0x22, 0x11, 0, 0.
            icmd.data[0] = (byte)(thisMac&0xFF);
            icmd.data[1] = (byte)((thisMac>>8)&0xFF);
            icmd.data[2] = (byte)((thisMac>>16)&0xFF);
            icmd.data[3] = (byte)((thisMac>>24)&0xFF);
            icmd.data[4] = (byte)((thisMac>>32)&0xFF);
            icmd.data[5] = (byte)((thisMac>>40)&0xFF);
            icmd.data[6] = (byte)((thisMac>>48)&0xFF);
            icmd.data[7] = (byte)((thisMac>>56)&0xFF);

            CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
        }
    }

    /**
     * Sends two queries to the node, commands 27 and -78, each carrying an identify block that has
     * only the box mac set.
     */
    private void sendGetDeviceCommand() {
        if (mintNodeKind != 0) {
            CSTBCore icmd = new CSTBCore();
            icmd.command_type = 27;      // 送出用 0x1B
            CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();

            idev.box_mac = mNodeData.mac;
            // Kit mac, device type and device id are all left 0; only the box mac is filled.
            idev.kit_mac = 0;
            idev.device_type = 0;
            idev.device_id = 0;
            icmd.data = idev.PkgToByte256();
            // Only the first 19 bytes of the packed identify block are declared as payload.
            icmd.data_size = 19;

            CSTBNetClient mClient = CSTBNetClient.getInstance();
            mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);

            icmd = new CSTBCore();
            icmd.command_type = -78;     // 送出用 0xB2
            idev = new CSTBCore.KitDeviceIdentify();

            idev.box_mac = mNodeData.mac;
            idev.kit_mac = 0;
            idev.device_type = 0;
            idev.device_id = 0;
            icmd.data = idev.PkgToByte256();
            icmd.data_size = 19;


            mClient = CSTBNetClient.getInstance();
            mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
        }
    }

    /**
     * Builds command 29 from a device setting block with enable_flag 0x40 set after the export.
     */
    private void sendSetRelayCommand(CSTBDeviceInfo iPkg) {
        CSTBCore icmd = new CSTBCore();
        icmd.command_type = 29;
        CSTBCore.LCBoxDeviceSetting idev = new CSTBCore.LCBoxDeviceSetting();
        mDevice.exportPKG(idev);
        // The flag is set after exportPKG, so it overrides any value that the export wrote.
        idev.enable_flag = 0x40;

        icmd.data = idev.PkgToByte256();
        icmd.data_size = -66;

        CSTBNetClient mClient = CSTBNetClient.getInstance();
        mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
    }

    /**
     * Sends command 21 on interface 4 with the device, the action pair and the local phone number
     * as user name; nothing is sent without a node or a device.
     */
    private void sendSetRelayCommand_UA(CSTBDeviceInfo iPkg, short action_type, short action_value) {

        if (mintNodeKind != 0) {
            if(iPkg != null) {
                CSTBCore icmd = new CSTBCore();
                icmd.interface_type = 4;
                icmd.command_type = 21;
                CSTBCore.DeviceActionWithUser idev = new CSTBCore.DeviceActionWithUser();

                iPkg.exportPKG(idev.device);

                idev.action_type = action_type;
                idev.action_value = action_value;

                // The phone number bytes are cut or zero-padded to exactly 20; e.g. a 10-character
                // number gives 10 bytes followed by 10 zero bytes.
                idev.user_name = Arrays.copyOf(mClientLocal.getClientPhoneNumber().getBytes(), 20);


                icmd.data = idev.PkgToByte256();
                // The packed action block is declared as 43 bytes of payload.
                icmd.data_size = 43;

                CSTBNetClient mClient = CSTBNetClient.getInstance();
                mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
            }
        }
    }

}
