/*
 * Shows and controls one LC box device: five relay toggles with schedule icons, three sensor
 * lights and the device name. These are built from the device, node and connection kind passed in
 * the starting intent. onResume connects through the CSTBNetClient singleton with onRecv and
 * onStatus. onConnectComplete then requests the device data, refreshes mDevice from the node's
 * device list and, while mblnNeedLoadSchedule is set, starts a polling thread that repeats a
 * schedule request until a schedule reply with zero entries arrives. Incoming setting packages
 * update mDevice and its baseline mDevice_org and redraw the views, while toggle clicks edit the
 * relay bits and send a user action command; onPause stops the thread and disconnects, so each
 * resume repeats this sequence.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.box.satrizon.netservice.CSTBNetServiceMember.InfoData;
import com.box.satrizon.utility.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Relay bit n of lcbox_sw_status and of lcbox_relay_schedule_enable belongs to relay n+1, from
 * 0x01 for relay 1 up to 0x10 for relay 5; the click handler, updateComponent and updateSchedule
 * all use this same mapping.
 */
public class ActivityUserLCBoxConfig extends Activity {

    public static final String TAG = "ActivityUserLCBoxConfig";

    public static final long TIMEOUT = 15 * 1000;
    /**
     * Device types accepted by the setting handlers in onRecv; a setting package with the matching
     * device identity but another device_type is dropped.
     */
    public static final short[] TARGETDEVTYPES = new short[]{15, 307};
    /**
     * Request code for ActivityUserLCBoxSetting; a RESULT_OK reply replaces mDevice and asks for a
     * schedule reload on the next connection.
     */
    public static final int CODE_USER_SETTING = 62;
    /**
     * Request code for ActivityUserLCBoxSchedule2List; a RESULT_OK reply replaces mDevice and
     * redraws the schedule icons at once.
     */
    public static final int CODE_USER_SCHEDULE = 63;
    private boolean mblnAfterCreate = false;
    /**
     * 確認畫面方向是否改變
     */
    private int oldOrientation = -1;

    /**
     * When true, updateNameTextColor paints the name of every switched-on relay red and the others
     * black; onCreate sets it false, which leaves the colors as the layout defines them.
     */
    boolean mblnNeedChangeTextColor;

    ImageView imgRelay01Schedule;
    ImageView imgRelay02Schedule;
    ImageView imgRelay03Schedule;
    ImageView imgRelay04Schedule;
    ImageView imgRelay05Schedule;
    ImageView imgSensor1;
    ImageView imgSensor2;
    ImageView imgSensor3;
    ToggleButton tbtnRelay01;
    ToggleButton tbtnRelay02;
    ToggleButton tbtnRelay03;
    ToggleButton tbtnRelay04;
    ToggleButton tbtnRelay05;
    TextView txtDeviceName;
    TextView txtRelay01Name;
    TextView txtRelay02Name;
    TextView txtRelay03Name;
    TextView txtRelay04Name;
    TextView txtRelay05Name;
    TextView txtSensor1;
    TextView txtSensor2;
    TextView txtSensor3;

    /**
     * Working copy shown on screen and exported into commands; onBackPressed also returns it to
     * the caller.
     */
    CSTBDeviceInfo mDevice;
    /**
     * Baseline: the setting handlers in onRecv match incoming identities against it and compare a
     * new setting package with it to decide whether the views need redrawing.
     */
    CSTBDeviceInfo mDevice_org;
    /**
     * Node the connection targets; onConnectComplete replaces it with the node the client reports.
     */
    InfoData mNodeData;
    private DialogUtils mDialog;
    /**
     * Non-null while a delayed error handler runs after a first connection failure; onConnectFail
     * uses this to choose between retrying and showing the error dialog.
     */
    private ErrorMessageDelayHandler mErrorUse;
    private CSTBLocalClient mClientLocal;
    private Receive_Foreground mRecNotify;

    /**
     * Polling thread running mRunnable_getSchedule; it is stopped by setting mblnThreadStop before
     * interrupting it.
     */
    private Thread mthread_GetSchedule;
    /**
     * When true, onCreate forwards the intent extras to ActivityUserLCBoxConfig_combobtn instead
     * of building this screen, and onResume, onStart and onPause skip their work because mDialog,
     * mRecNotify and the views are then never created.
     */
    boolean mblnNeedUseComboPage;
    /**
     * Set true at each onStart and cleared when a child screen returns normally; if it is still
     * true at the next onStart, the screen finishes with -77.
     */
    private boolean mblnNeedReturnToMainPage;
    private boolean mblnThreadStop;
    /**
     * Asks onConnectComplete to start the schedule polling thread; set in onCreate, after a
     * settings result, and when onPause stops a running thread.
     */
    private boolean mblnNeedLoadSchedule;
    /**
     * Connection kind: 1 uses the node's local device list, 2 its server list, 3 its external
     * list; 0 means no connection is made and no relay commands are sent.
     */
    private int mintNodeKind;
    /**
     * FORCEMODE extra; the value 2 makes onResume pass an extra argument 1 to connect.
     */
    private int mintIsNotifyIn;
    /**
     * Tick counter of the polling thread; a request is sent on each tick where it is 0.
     */
    private int mintThreadCount;
    /**
     * Serial number packed from the local IP text in onCreate; it is sent with every schedule
     * request and must match in the schedule reply.
     */
    private long mlngIPInfo;
    /**
     * Set after a child screen returns a device, so the next onConnectComplete keeps that device
     * instead of overwriting it from the node's device list; that call then clears the flag.
     */
    private boolean mblnIsSkipUpdateDev;

    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

        @Override
        public void onRecv(byte[] baRecv, InfoData nodeData, int kindType, int server_no) {
            // Packets for another connection kind are ignored, and kinds 1 and 3 also need node
            // data.
            if (kindType != mintNodeKind) return;
            if (kindType == 1 && nodeData == null)
                return;
            if (kindType == 3 && nodeData == null)
                return;

            // Only packets whose second byte is 0 are handled; the third byte selects the command.
            switch (baRecv[1]) {
                case 0:
                    switch (baRecv[2]) {
                        // Schedule reply: the package must name this device and carry the serial
                        // number sent by the polling thread, so replies to requests with another
                        // serial are ignored.
                        case -61:
                            CSTBCore idata = new CSTBCore(baRecv);
                            CSTBCore.LCBDeviceSchedules idev = new CSTBCore.LCBDeviceSchedules();
                            idev.Byte256ToPkg(idata.data);
                            if (idev.identify.box_mac != mDevice.box_mac || idev.identify.kit_mac != mDevice.mac || idev.identify.device_id != mDevice.device_id || idev.serial_no != mlngIPInfo) {
                                return;
                            }
                            // A reply with zero entries ends polling: the thread is stopped before
                            // the loading logo is cleared and the schedule icons are redrawn from
                            // mDevice.
                            if (idev.numbers == 0) {
                                if (mthread_GetSchedule != null) {
                                    // The flag is set before interrupting because the polling loop
                                    // catches the InterruptedException and relies on this flag to
                                    // exit.
                                    mblnThreadStop = true;
                                    if (mthread_GetSchedule != null && mthread_GetSchedule.isAlive()) {
                                        mthread_GetSchedule.interrupt();
                                    }
                                    mthread_GetSchedule = null;
                                }
                                mDialog.endLoadingLogo();
                                updateSchedule();
                            } else if (idev.relay_index >= 0 && idev.relay_index < 5) {
                                int intELCount = 0;
                                for (int i = 0; i < 5; i++) {
                                    if (intELCount >= idev.numbers) {
                                        break;
                                    }
                                    intELCount++;
                                    if (idev.schedules[i].no < 0 || idev.schedules[i].no < 10) continue;
                                }
                            }
                            break;
                        // -58: when no polling thread is running, the pending schedule load is
                        // dropped so the next connection does not start one; the device data is
                        // then requested again.
                        case -58:
                            if (mthread_GetSchedule == null || mthread_GetSchedule.isAlive() == false) {
                                mblnNeedLoadSchedule = false;
                            }
                            sendGetDeviceCommand();
                            break;
                        // 126: only on a server connection, a result of 1 for this node's mac
                        // shows the message for error code 4; closing that dialog finishes the
                        // screen with -77.
                        case 126:
                            if (mintNodeKind == 2) {
                                idata = new CSTBCore(baRecv);
                                CSTBCore.ResultBack idev_1 = new CSTBCore.ResultBack();
                                idev_1.Byte256ToPkg(idata.data);
                                if (idev_1.result == 1 && idev_1.mac == mNodeData.mac) {
                                    mDialog.endLoadingLogo();
                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(
                                            true,
                                            getString(R.string.dialog_title_message),
                                            ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                                }
                            }
                            break;
                        // 118: an offline report for this device's box and kit shows the same
                        // error code 4 message, again ending the screen when dismissed.
                        case 118:
                            idata = new CSTBCore(baRecv);
                            CSTBCore.DeviceOnlineStatus idev_11 = new CSTBCore.DeviceOnlineStatus();
                            idev_11.Byte256ToPkg(idata.data);
                            if (idev_11.is_online == 0
                                    && mDevice.box_mac == idev_11.identify.box_mac
                                    && mDevice.mac == idev_11.identify.kit_mac) {
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(
                                        true,
                                        getString(R.string.dialog_title_message),
                                        ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                            }
                            break;
                        // Extended setting package for this device: it is imported into both
                        // mDevice and mDevice_org at once, so it never counts as a change for the
                        // later setting comparison, and the views are redrawn unconditionally.
                        case -77:
                        case -70:
                            idata = new CSTBCore(baRecv);
                            CSTBCore.LCBoxDeviceExtSetting idev_6 = new CSTBCore.LCBoxDeviceExtSetting();
                            idev_6.Byte256ToPkg(idata.data);
                            if (idev_6.identify.box_mac == mDevice_org.box_mac && idev_6.identify.kit_mac == mDevice_org.mac && idev_6.identify.device_id == mDevice_org.device_id) {

                                boolean isFitType = false;
                                // Linear search of TARGETDEVTYPES; with the types 15 and 307
                                // listed, any other device_type leaves isFitType false.
                                for (int i = 0; i < TARGETDEVTYPES.length; i++) {
                                    if (idev_6.identify.device_type == TARGETDEVTYPES[i]) {
                                        isFitType = true;
                                        break;
                                    }
                                }
                                if (isFitType) {
                                    mDevice.importPKG(idev_6);
                                    mDevice_org.importPKG(idev_6);
                                    updateComponent();
                                }
                            }
                            break;
                        // Setting package for this device: it is decoded into a fresh
                        // CSTBDeviceInfo and compared with mDevice_org, and only a difference is
                        // imported, copied into the baseline and redrawn, so repeated identical
                        // reports cause no view update.
                        case 28:
                        case 66:
                            idata = new CSTBCore(baRecv);
                            CSTBCore.LCBoxDeviceSetting idev_0 = new CSTBCore.LCBoxDeviceSetting();
                            idev_0.Byte256ToPkg(idata.data);
                            if (idev_0.identify.box_mac == mDevice_org.box_mac && idev_0.identify.kit_mac == mDevice_org.mac && idev_0.identify.device_id == mDevice_org.device_id) {

                                boolean isFitType = false;
                                for (int i = 0; i < TARGETDEVTYPES.length; i++) {
                                    if (idev_0.identify.device_type == TARGETDEVTYPES[i]) {
                                        isFitType = true;
                                        break;
                                    }
                                }
                                if (isFitType) {
                                    CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
                                    iPkg.importPKG(idev_0);
                                    if (mDevice_org != null && iPkg.compare(mDevice_org, idev_0.identify.device_type) == false) {
                                        mDevice.importPKG(idev_0);
                                        // The baseline is refreshed from mDevice so the next
                                        // report is compared with what is now on screen.
                                        mDevice_org = mDevice.copy();
                                        updateComponent();
                                        updateSchedule();
                                    }
                                }
                            }
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {

        }
    };

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onLargeDataFail(String strIP, int intPort) {

        }

        @Override
        public void onConnectFail(int errorType, InfoData nodeData, int kindType) {
            // Failures for another node or connection kind are ignored.
            if (nodeData == null)
                return;
            if (nodeData.mac != mNodeData.mac)
                return;
            if (mintNodeKind != kindType)
                return;
            // Adding 10000 marks a repeated failure. A failure with no handler running starts
            // ErrorMessageDelayHandler; one arriving while mErrorUse is set goes to the dialog.
            // Example: a first errorType 3 starts the handler, then a second 3 becomes 10003,
            // passes the check and is reduced back to 3 for the message.
            if (mErrorUse != null) {
                errorType += 10000;
            }
            if (errorType >= 10000) {
                mDialog.endLoadingLogo();

                errorType -= 10000;

                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(
                        true,
                        getString(R.string.dialog_title_message),
                        ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
            } else {
                // A new delayed handler is created only when none is alive, with the same node,
                // kind, device mac and listeners as the connect call in onResume.
                if (mErrorUse == null || mErrorUse.isAlive() == false) {
                    if (mDialog.isLoadingLogoAlive() == false)
                        mDialog.showLoadingLogo();
                    long[] lngaDev = new long[1];
                    lngaDev[0] = mDevice.mac;
                    mErrorUse = new ErrorMessageDelayHandler(ActivityUserLCBoxConfig.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
                    mErrorUse.start();
                }
            }
        }

        @Override
        public void onConnectComplete(InfoData nodeData, int kindType) {
            if (nodeData != null) {
                // A successful connection clears the retry state, so the next failure starts a
                // fresh delayed handler.
                mErrorUse = null;

                mDialog.endLoadingLogo();

                // The device data request goes out before mNodeData and mintNodeKind are replaced,
                // so it uses the node and kind held before this callback.
                sendGetDeviceCommand();

                mNodeData = nodeData;
                mintNodeKind = kindType;

                ArrayList<CSTBDeviceInfo> listD = null;
                if (kindType == 1)
                    listD = mNodeData.lstLocalDevice;
                else if (kindType == 3)
                    listD = mNodeData.lstExternalDevice;
                else if (kindType == 2)
                    listD = mNodeData.lstServerDevice;

                // Copies the entry with the same box mac, kit mac and device id from the node's
                // list into mDevice, unless a child screen has just returned a device.
                if (mblnIsSkipUpdateDev == false) {
                    if (listD != null) {
                        for (CSTBDeviceInfo dev : listD) {
                            if (dev.box_mac == mDevice.box_mac
                                    && dev.mac == mDevice.mac
                                    && dev.device_id == mDevice.device_id) {
                                mDevice.importData(dev);
                                mDevice_org = mDevice.copy();
                                updateComponent();
                                break;
                            }
                        }
                    }
                } else
                    mblnIsSkipUpdateDev = false;

                // Only connect types 2 and 3 are accepted; any other type shows an error that
                // finishes the screen, and no schedule load is started.
                int connectType = CSTBNetClient.getInstance().getConnectType();
                if ((connectType != 2)
                        && (connectType != 3)) {
                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(
                            true,
                            getString(R.string.dialog_title_message),
                            getString(R.string.dialog_content_errormode));
                } else {
                    // On a server connection, a node not yet marked isServerAuth is sent the
                    // server connect command.
                    if (mintNodeKind == 2) {
                        if (mNodeData.isServerAuth == false)
                            sendServerConnectToBox(mNodeData);
                    }

                    // The schedule thread starts only when a load is pending and no earlier thread
                    // is alive; resetting the counter makes its first tick send a request.
                    if (mblnNeedLoadSchedule) {
                        if (mthread_GetSchedule == null || mthread_GetSchedule.isAlive() == false) {
                            mblnNeedLoadSchedule = false;
                            mblnThreadStop = false;
                            mintThreadCount = 0;
                            mthread_GetSchedule = new Thread(mRunnable_getSchedule);
                            mthread_GetSchedule.start();
                        }
                    }
                }
            }
        }
    };

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it;
            switch (v.getId()) {
                case R.id.tbtnRelay01_user_lcbox_config:
                    // Relay 1 toggle, ignored without a connection. Turning on keeps the low byte
                    // and sets bit 0x01; turning off clears bit 0x01 and bits 8 to 15. Example:
                    // status 0x0306 turned on gives 0x06, then 0x07; status 0x0307 turned off
                    // gives 0x0006.
                    if (mintNodeKind != 0) {
                        updateNameTextColor();
                        short act_value;
                        if (tbtnRelay01.isChecked()) {
                            mDevice.devLCBox.lcbox_sw_status &= 0xFF;
                            mDevice.devLCBox.lcbox_sw_status |= 0x01;
                            act_value = 1;
                        } else {
                            mDevice.devLCBox.lcbox_sw_status &= ~0xFF01;
                            act_value = 0;
                        }
                        // The baseline gets the same switch bits, so a later setting report
                        // showing this state is not treated as a change.
                        mDevice_org.devLCBox.lcbox_sw_status = mDevice.devLCBox.lcbox_sw_status;
                        // Types 15 and 307 send the relay's bit, here 1, as action type and 1 or 0
                        // as action value; any other main_type sends nothing.
                        switch (mDevice.main_type) {
                            case 15:
                                sendSetRelayCommand_UA(
                                        mDevice,
                                        (short) 1,
                                        act_value);
                                break;
                            case 307:
                                sendSetRelayCommand_UA(
                                        mDevice,
                                        (short) 1,
                                        act_value);
                                break;
                            default:
                        }
                    }

                    break;
                // Each schedule icon opens the schedule list with its own RELAY_INDEX, 0 for relay
                // 1 up to 4 for relay 5, plus the current device, node and kind.
                case R.id.imgRelay01Schedule_user_lcbox_config:
                    it = new Intent(ActivityUserLCBoxConfig.this, ActivityUserLCBoxSchedule2List.class);

                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("RELAY_INDEX", 0);
                    startActivityForResult(it, CODE_USER_SCHEDULE);

                    break;
                // Relay 2 toggle, handled as relay 1 but with bit 0x02 and action type 2.
                case R.id.tbtnRelay02_user_lcbox_config:
                    if (mintNodeKind != 0) {
                        updateNameTextColor();
                        short act_value;
                        if (tbtnRelay02.isChecked()) {
                            mDevice.devLCBox.lcbox_sw_status &= 0xFF;
                            mDevice.devLCBox.lcbox_sw_status |= 0x02;
                            act_value = 1;
                        } else {
                            mDevice.devLCBox.lcbox_sw_status &= ~0xFF02;
                            act_value = 0;
                        }
                        mDevice_org.devLCBox.lcbox_sw_status = mDevice.devLCBox.lcbox_sw_status;
                        switch (mDevice.main_type) {
                            case 15:
                                sendSetRelayCommand_UA(
                                        mDevice,
                                        (short) 2,
                                        act_value);
                                break;
                            case 307:
                                sendSetRelayCommand_UA(
                                        mDevice,
                                        (short) 2,
                                        act_value);
                                break;
                            default:
                        }
                    }
                    break;
                case R.id.imgRelay02Schedule_user_lcbox_config:
                    it = new Intent(ActivityUserLCBoxConfig.this, ActivityUserLCBoxSchedule2List.class);

                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("RELAY_INDEX", 1);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;
                // Relay 3 toggle, handled as relay 1 but with bit 0x04 and action type 4.
                case R.id.tbtnRelay03_user_lcbox_config:
                    if (mintNodeKind != 0) {
                        updateNameTextColor();
                        short act_value;
                        if (tbtnRelay03.isChecked()) {
                            mDevice.devLCBox.lcbox_sw_status &= 0xFF;
                            mDevice.devLCBox.lcbox_sw_status |= 0x04;
                            act_value = 1;
                        } else {
                            mDevice.devLCBox.lcbox_sw_status &= ~0xFF04;
                            act_value = 0;
                        }
                        mDevice_org.devLCBox.lcbox_sw_status = mDevice.devLCBox.lcbox_sw_status;
                        switch (mDevice.main_type) {
                            case 15:
                                sendSetRelayCommand_UA(
                                        mDevice,
                                        (short) 4,
                                        act_value);
                                break;
                            case 307:
                                sendSetRelayCommand_UA(
                                        mDevice,
                                        (short) 4,
                                        act_value);
                                break;
                            default:
                        }
                    }
                    break;
                case R.id.imgRelay03Schedule_user_lcbox_config:

                    it = new Intent(ActivityUserLCBoxConfig.this, ActivityUserLCBoxSchedule2List.class);

                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("RELAY_INDEX", 2);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;
                // Relay 4 toggle, handled as relay 1 but with bit 0x08 and action type 8.
                case R.id.tbtnRelay04_user_lcbox_config:
                    if (mintNodeKind != 0) {
                        updateNameTextColor();
                        short act_value;
                        if (tbtnRelay04.isChecked()) {
                            mDevice.devLCBox.lcbox_sw_status &= 0xFF;
                            mDevice.devLCBox.lcbox_sw_status |= 0x08;
                            act_value = 1;
                        } else {
                            mDevice.devLCBox.lcbox_sw_status &= ~0xFF08;
                            act_value = 0;
                        }
                        mDevice_org.devLCBox.lcbox_sw_status = mDevice.devLCBox.lcbox_sw_status;
                        switch (mDevice.main_type) {
                            case 15:
                                sendSetRelayCommand_UA(
                                        mDevice,
                                        (short) 8,
                                        act_value);
                                break;
                            case 307:
                                sendSetRelayCommand_UA(
                                        mDevice,
                                        (short) 8,
                                        act_value);
                                break;
                            default:
                        }
                    }

                    break;
                case R.id.imgRelay04Schedule_user_lcbox_config:

                    it = new Intent(ActivityUserLCBoxConfig.this, ActivityUserLCBoxSchedule2List.class);

                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("RELAY_INDEX", 3);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;
                // Relay 5 toggle, handled as relay 1 but with bit 0x10 and action type 16.
                case R.id.tbtnRelay05_user_lcbox_config:
                    if (mintNodeKind != 0) {
                        updateNameTextColor();
                        short act_value;
                        if (tbtnRelay05.isChecked()) {
                            mDevice.devLCBox.lcbox_sw_status &= 0xFF;
                            mDevice.devLCBox.lcbox_sw_status |= 0x10;
                            act_value = 1;
                        } else {
                            mDevice.devLCBox.lcbox_sw_status &= ~0xFF10;
                            act_value = 0;
                        }
                        mDevice_org.devLCBox.lcbox_sw_status = mDevice.devLCBox.lcbox_sw_status;
                        switch (mDevice.main_type) {
                            case 15:
                                sendSetRelayCommand_UA(
                                        mDevice,
                                        (short) 16,
                                        act_value);
                                break;
                            case 307:
                                sendSetRelayCommand_UA(
                                        mDevice,
                                        (short) 16,
                                        act_value);
                                break;
                            default:
                        }
                    }
                    break;
                case R.id.imgRelay05Schedule_user_lcbox_config:
                    it = new Intent(ActivityUserLCBoxConfig.this, ActivityUserLCBoxSchedule2List.class);

                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("RELAY_INDEX", 4);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;
                case R.id.imgBack_user_lcbox_config:
                    onBackPressed();
                    break;
                // Home finishes with -77; onActivityResult in this class passes on any code of -77
                // or lower and finishes, so screens that follow the same rule all close in turn.
                case R.id.imgHome_user_lcbox_config:
                    setResult(-77);
                    finish();
                    break;
                // Setup opens the settings screen; onCreate hides this icon unless the user type
                // for the connection is 1.
                case R.id.imgSetup_user_lcbox_config:
                    it = new Intent(ActivityUserLCBoxConfig.this, ActivityUserLCBoxSetting.class);

                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    startActivityForResult(it, CODE_USER_SETTING);
                    break;
            }
        }
    };

    /**
     * Shared by every error and timeout dialog here: dismissing it ends the screen with -77.
     */
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(-77);
            finish();
        }
    };

    /**
     * Stops the polling thread the same way as onPause, then shows a timeout message whose
     * dismissal ends the screen.
     */
    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
        @Override
        public void onTimeout() {
            mblnThreadStop = true;
            if (mthread_GetSchedule != null && mthread_GetSchedule.isAlive())
                mthread_GetSchedule.interrupt();
            mDialog.endLoadingLogo();
            mDialog.setOnClickListener_Negative(onDialogClick);
            mDialog.setOnClickListener_Neutral(null);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(
                    true,
                    getString(R.string.dialog_title_message),
                    getString(R.string.dialog_content_timeout));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lcbox_config);

        mblnNeedChangeTextColor = false;
        mblnNeedUseComboPage = false;

        Intent it;

        mintIsNotifyIn = getIntent().getIntExtra("FORCEMODE", 0);

        // KIND defaults to 0 when missing, which turns off connecting and relay commands.
        mNodeData = (InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        // Without a connection and without a device, a default device of type 307 is created so
        // the views can still be set up.
        if ((mintNodeKind == 0) && (mDevice == null))
            mDevice = new CSTBDeviceInfo((short) 307);
        if (mDevice != null) {
            mDevice_org = mDevice.copy();
        }

        // Combo branch: the extras are passed on unchanged and no views, dialogs or clients are
        // created here.
        if (mblnNeedUseComboPage) {
            it = new Intent(ActivityUserLCBoxConfig.this, ActivityUserLCBoxConfig_combobtn.class);

            it.putExtra("FORCEMODE", mintIsNotifyIn);

            it.putExtra("DEVICE", mDevice);
            it.putExtra("NODE", mNodeData);
            it.putExtra("KIND", mintNodeKind);
            startActivityForResult(it, 0);
        } else {
            mDialog = new DialogUtils(this);
            mRecNotify = new Receive_Foreground(this, mDevice);

            // Local client used to read the phone number that sendSetRelayCommand_UA puts into
            // user_name; closed in onDestroy.
            mClientLocal = new CSTBLocalClient(this.getApplicationContext());

            mblnNeedReturnToMainPage = false;

            // The first connection after creation must load the schedules.
            mblnNeedLoadSchedule = true;


            txtDeviceName = (TextView) findViewById(R.id.txtDeviceName_user_lcbox_config);
            txtRelay01Name = (TextView) findViewById(R.id.txtRelay01Name_user_lcbox_config);
            txtRelay02Name = (TextView) findViewById(R.id.txtRelay02Name_user_lcbox_config);
            txtRelay03Name = (TextView) findViewById(R.id.txtRelay03Name_user_lcbox_config);
            txtRelay04Name = (TextView) findViewById(R.id.txtRelay04Name_user_lcbox_config);
            txtRelay05Name = (TextView) findViewById(R.id.txtRelay05Name_user_lcbox_config);
            tbtnRelay01 = (ToggleButton) findViewById(R.id.tbtnRelay01_user_lcbox_config);
            tbtnRelay02 = (ToggleButton) findViewById(R.id.tbtnRelay02_user_lcbox_config);
            tbtnRelay03 = (ToggleButton) findViewById(R.id.tbtnRelay03_user_lcbox_config);
            tbtnRelay04 = (ToggleButton) findViewById(R.id.tbtnRelay04_user_lcbox_config);
            tbtnRelay05 = (ToggleButton) findViewById(R.id.tbtnRelay05_user_lcbox_config);
            imgSensor1 = (ImageView) findViewById(R.id.imgSensor1_user_lcbox_config);
            imgSensor2 = (ImageView) findViewById(R.id.imgSensor2_user_lcbox_config);
            imgSensor3 = (ImageView) findViewById(R.id.imgSensor3_user_lcbox_config);
            txtSensor1 = (TextView) findViewById(R.id.txtSensor1_user_lcbox_config);
            txtSensor2 = (TextView) findViewById(R.id.txtSensor2_user_lcbox_config);
            txtSensor3 = (TextView) findViewById(R.id.txtSensor3_user_lcbox_config);
            imgRelay01Schedule = (ImageView) findViewById(R.id.imgRelay01Schedule_user_lcbox_config);
            imgRelay02Schedule = (ImageView) findViewById(R.id.imgRelay02Schedule_user_lcbox_config);
            imgRelay03Schedule = (ImageView) findViewById(R.id.imgRelay03Schedule_user_lcbox_config);
            imgRelay04Schedule = (ImageView) findViewById(R.id.imgRelay04Schedule_user_lcbox_config);
            imgRelay05Schedule = (ImageView) findViewById(R.id.imgRelay05Schedule_user_lcbox_config);

            ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_lcbox_config);
            ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_lcbox_config);
            ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_lcbox_config);

            LinearLayout llayoutSensorGroupRoot = (LinearLayout) findViewById(R.id.llayoutSensorGroupRoot_user_lcbox_config);

            // The user type for the current connection kind decides rights; only type 1, also the
            // default for kind 0, keeps the setup icon visible.
            int right_type;
            switch (mintNodeKind) {
                case 1:
                    right_type = mNodeData.localUserType;
                    break;
                case 2:
                    right_type = mNodeData.serverUserType;
                    break;
                case 3:
                    right_type = mNodeData.externalUserType;
                    break;
                default:
                    right_type = 1;
            }
            if (right_type != 1) {
                imgSetup.setVisibility(View.INVISIBLE);
            }

            // Pack the local IP text into a serial number for schedule requests
            String strIPInfo = CommonUtils.getLocalIpAddress(this);
            // Each character byte is shifted in from the right, so the long holds the last eight
            // bytes of the text. Example: "1.2" gives bytes 0x31, 0x2E, 0x32 and the value
            // 0x312E32, while a ten-character text loses its first two bytes. Without an address
            // the value stays 0.
            if (strIPInfo != null) {
                byte[] baTmp = strIPInfo.getBytes();
                mlngIPInfo = 0;
                for (int i = 0; i < baTmp.length; i++) {
                    mlngIPInfo = (mlngIPInfo << 8) | baTmp[i];
                }
            }

            // Type 15 gets a different title; type 307 has its sensor group removed from the
            // layout.
            switch (mDevice.main_type) {
                case 15:
                    TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_lcbox_config);
                    txtTitle.setText(getString(R.string.act_main_icon_iot));
                    break;
                case 307:
                    llayoutSensorGroupRoot.setVisibility(View.GONE);
                    break;
                default:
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
            tbtnRelay03.setClickable(true);
            tbtnRelay03.setOnClickListener(onClick);
            tbtnRelay04.setClickable(true);
            tbtnRelay04.setOnClickListener(onClick);
            tbtnRelay05.setClickable(true);
            tbtnRelay05.setOnClickListener(onClick);

            imgRelay01Schedule.setClickable(true);
            imgRelay01Schedule.setOnClickListener(onClick);
            imgRelay02Schedule.setClickable(true);
            imgRelay02Schedule.setOnClickListener(onClick);
            imgRelay03Schedule.setClickable(true);
            imgRelay03Schedule.setOnClickListener(onClick);
            imgRelay04Schedule.setClickable(true);
            imgRelay04Schedule.setOnClickListener(onClick);
            imgRelay05Schedule.setClickable(true);
            imgRelay05Schedule.setOnClickListener(onClick);

        }
    }


    /**
     * Starts the foreground receiver and, with a connection kind, opens the connection whose
     * callbacks drive all data loading; onPause undoes both.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mblnNeedUseComboPage == false) {
            mRecNotify.startReceive();

            if (mintNodeKind != 0) {
                long[] lngaDev = new long[1];
                lngaDev[0] = mDevice.mac;
                if (mintIsNotifyIn == 2)
                    CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus, 1);
                else
                    CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A flag still set from the previous start means no child result cleared it, so the screen
        // finishes with -77 instead of showing again.
        if (mblnNeedReturnToMainPage == true) {
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;
        if (mblnNeedUseComboPage == false) {
            // Clears this device's notification, using the low 32 bits of its mac as the id, or id
            // 1 without a device.
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mDevice != null)
                notificationManager.cancel((int) mDevice.mac);
            else
                notificationManager.cancel(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mblnNeedUseComboPage == false) {
            mDialog.endLoadingLogo();

            if (mintNodeKind != 0) {
                // A running poll is stopped and the load is flagged again, so the next
                // onConnectComplete restarts it.
                if (mthread_GetSchedule != null) {
                    mblnThreadStop = true;
                    if (mthread_GetSchedule != null && mthread_GetSchedule.isAlive())
                        mthread_GetSchedule.interrupt();
                    mthread_GetSchedule = null;
                    mblnNeedLoadSchedule = true;
                }

                // Disconnecting here means every resume reconnects and reloads the device data
                // through onConnectComplete.
                CSTBNetClient.getInstance().disconnect();
            }

            mRecNotify.stopReceive();

            // A pending delayed error handler is stopped so it cannot report after the screen is
            // paused.
            if (mErrorUse != null) {
                mErrorUse.stop();
                mErrorUse = null;
            }
            mDialog.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mClientLocal != null)
            mClientLocal.close();
    }

    /**
     * Without a connection, plain back navigation is used; otherwise the current device is
     * returned with RESULT_OK so the caller receives the relay and schedule changes.
     */
    @Override
    public void onBackPressed() {
        if (mintNodeKind == 0) {
            super.onBackPressed();
            return;
        }
        if (mDevice == null) {
            super.onBackPressed();
        } else {
            Intent it = new Intent();
            it.putExtra("DEVICE", mDevice);
            setResult(RESULT_OK, it);

            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes of -77 or lower are passed on unchanged and close this screen as well.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else {
            // A normal return from a child clears the flag that onStart checks.
            mblnNeedReturnToMainPage = false;
            switch (requestCode) {
                case CODE_USER_SETTING:
                    if (data != null && resultCode == RESULT_OK) {
                        // The settings screen may have changed the device, so it becomes both
                        // copies, the next connection keeps it instead of the node list entry, and
                        // schedules are loaded again.
                        mDevice = (CSTBDeviceInfo) data.getExtras().getSerializable("DEVICE");
                        mDevice_org = mDevice.copy();

                        mblnIsSkipUpdateDev = true;
                        mblnNeedLoadSchedule = true;
                    }
                    break;
                case CODE_USER_SCHEDULE:
                    if (data != null && resultCode == RESULT_OK) {
                        // A schedule result only needs the schedule icons redrawn, which happens
                        // at once.
                        mDevice = (CSTBDeviceInfo) data.getExtras().getSerializable("DEVICE");
                        mDevice_org = mDevice.copy();

                        mblnIsSkipUpdateDev = true;
                        updateSchedule();
                    }
                    break;
            }
        }
    }

    /**
     * Only remembers the orientation; no view is rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (oldOrientation != newConfig.orientation) {
            oldOrientation = newConfig.orientation;
        }
    }

    /**
     * Draws everything from mDevice: names, toggle states from switch bits 0x01 to 0x10, and the
     * sensor lights.
     */
    private void updateComponent() {
        txtDeviceName.setText(mDevice.name);
        txtRelay01Name.setText(mDevice.devLCBox.lcbox_relay1_name);
        txtRelay02Name.setText(mDevice.devLCBox.lcbox_relay2_name);
        txtRelay03Name.setText(mDevice.devLCBox.lcbox_relay3_name);
        txtRelay04Name.setText(mDevice.devLCBox.lcbox_relay4_name);
        txtRelay05Name.setText(mDevice.devLCBox.lcbox_relay5_name);
        txtSensor1.setText(mDevice.devLCBox.lcbox_sensor1_name);
        txtSensor2.setText(mDevice.devLCBox.lcbox_sensor2_name);
        txtSensor3.setText(mDevice.devLCBox.lcbox_sensor3_name);

        boolean blnR01 = ((mDevice.devLCBox.lcbox_sw_status & 0x01) > 0);
        boolean blnR02 = ((mDevice.devLCBox.lcbox_sw_status & 0x02) > 0);
        boolean blnR03 = ((mDevice.devLCBox.lcbox_sw_status & 0x04) > 0);
        boolean blnR04 = ((mDevice.devLCBox.lcbox_sw_status & 0x08) > 0);
        boolean blnR05 = ((mDevice.devLCBox.lcbox_sw_status & 0x10) > 0);
        // setChecked is called only when the state differs from the shown one.
        if (blnR01 != tbtnRelay01.isChecked()) {
            tbtnRelay01.setChecked(blnR01);
        }
        if (blnR02 != tbtnRelay02.isChecked()) {
            tbtnRelay02.setChecked(blnR02);
        }
        if (blnR03 != tbtnRelay03.isChecked()) {
            tbtnRelay03.setChecked(blnR03);
        }
        if (blnR04 != tbtnRelay04.isChecked()) {
            tbtnRelay04.setChecked(blnR04);
        }
        if (blnR05 != tbtnRelay05.isChecked()) {
            tbtnRelay05.setChecked(blnR05);
        }

        // With bit 0x80 of lcbox_enable_notify clear, all three sensors show unlit. With it set,
        // each sensor is red when its status bit 0x01, 0x02 or 0x04 is set, green otherwise.
        // Example: status 0x05 with notify 0x80 gives red, green, red.
        if ((mDevice.devLCBox.lcbox_enable_notify & 0x80) == 0) {
            imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
            imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
            imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
        } else {
            if ((mDevice.devLCBox.lcbox_status & 0x01) > 0)
                imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            else
                imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
            if ((mDevice.devLCBox.lcbox_status & 0x02) > 0)
                imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            else
                imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
            if ((mDevice.devLCBox.lcbox_status & 0x04) > 0)
                imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            else
                imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
        }

        // Recolors the relay names to match the toggles just set.
        updateNameTextColor();
    }

    /**
     * Sets each relay's schedule icon on or off from bits 0x01 to 0x10 of
     * lcbox_relay_schedule_enable; for example 0x09 turns on the icons of relays 1 and 4. Does
     * nothing without a device.
     */
    private void updateSchedule() {
        if (mDevice == null)
            return;
        boolean blnEnable01 = ((mDevice.devLCBox.lcbox_relay_schedule_enable & 0x01) > 0);
        boolean blnEnable02 = ((mDevice.devLCBox.lcbox_relay_schedule_enable & 0x02) > 0);
        boolean blnEnable03 = ((mDevice.devLCBox.lcbox_relay_schedule_enable & 0x04) > 0);
        boolean blnEnable04 = ((mDevice.devLCBox.lcbox_relay_schedule_enable & 0x08) > 0);
        boolean blnEnable05 = ((mDevice.devLCBox.lcbox_relay_schedule_enable & 0x10) > 0);

        if (blnEnable01) {
            imgRelay01Schedule.setImageResource(R.drawable.img_lcb_schedule_on);
        } else {
            imgRelay01Schedule.setImageResource(R.drawable.img_lcb_schedule_off);
        }
        if (blnEnable02) {
            imgRelay02Schedule.setImageResource(R.drawable.img_lcb_schedule_on);
        } else {
            imgRelay02Schedule.setImageResource(R.drawable.img_lcb_schedule_off);
        }
        if (blnEnable03) {
            imgRelay03Schedule.setImageResource(R.drawable.img_lcb_schedule_on);
        } else {
            imgRelay03Schedule.setImageResource(R.drawable.img_lcb_schedule_off);
        }
        if (blnEnable04) {
            imgRelay04Schedule.setImageResource(R.drawable.img_lcb_schedule_on);
        } else {
            imgRelay04Schedule.setImageResource(R.drawable.img_lcb_schedule_off);
        }
        if (blnEnable05) {
            imgRelay05Schedule.setImageResource(R.drawable.img_lcb_schedule_on);
        } else {
            imgRelay05Schedule.setImageResource(R.drawable.img_lcb_schedule_off);
        }
    }

    /**
     * Polls every 50 ms. A request goes out when the counter is 0; the counter then climbs each
     * tick and resets after passing 30, so requests repeat every 31 ticks, about 1.55 s plus send
     * time, until a zero-entry reply, onPause, the timeout handler or an interrupt stops the loop.
     */
    Runnable mRunnable_getSchedule = new Runnable() {
        @Override
        public void run() {
            long sleepTime = 50;
            while (!Thread.interrupted() && !mblnThreadStop) {
                // An interrupt during sleep is caught, which clears the interrupt status, so the
                // flag check below is what ends the loop; each place that stops this thread sets
                // mblnThreadStop before interrupting.
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException ex) {
                }
                if (mblnThreadStop)
                    break;
                if (mintThreadCount == 0) {
                    // Request the device schedule list
                    {
                        // Schedule request with interface 0 and command -62, carrying this
                        // device's identity and the packed IP serial that the -61 reply must echo;
                        // data_size is 28.
                        CSTBCore icmd = new CSTBCore();
                        icmd.interface_type = 0;
                        icmd.command_type = -62;
                        CSTBCore.GetDeviceScheduleInfo icmd1 = new CSTBCore.GetDeviceScheduleInfo();
                        mDevice.exportPKG(icmd1.identify);
                        icmd1.serial_no = mlngIPInfo;
                        icmd.data = icmd1.PkgToByte256();
                        icmd.data_size = 28;
                        CSTBNetClient mClient = CSTBNetClient.getInstance();
                        mClient.sendData(icmd.toByteArray());
                        mintThreadCount++;
                    }
                } else {
                    mintThreadCount++;
                    if (mintThreadCount > 30) {
                        mintThreadCount = 0;
                    }
                }
            }
        }
    };

    /**
     * Runs only when mblnNeedChangeTextColor is set; each relay name turns red while its toggle is
     * on and black otherwise.
     */
    private void updateNameTextColor() {
        if (mblnNeedChangeTextColor) {
            if (tbtnRelay01.isChecked())
                txtRelay01Name.setTextColor(Color.RED);
            else
                txtRelay01Name.setTextColor(Color.BLACK);
            if (tbtnRelay02.isChecked())
                txtRelay02Name.setTextColor(Color.RED);
            else
                txtRelay02Name.setTextColor(Color.BLACK);
            if (tbtnRelay03.isChecked())
                txtRelay03Name.setTextColor(Color.RED);
            else
                txtRelay03Name.setTextColor(Color.BLACK);
            if (tbtnRelay04.isChecked())
                txtRelay04Name.setTextColor(Color.RED);
            else
                txtRelay04Name.setTextColor(Color.BLACK);
            if (tbtnRelay05.isChecked())
                txtRelay05Name.setTextColor(Color.RED);
            else
                txtRelay05Name.setTextColor(Color.BLACK);
        }
    }

    /**
     * Asks a server-connected box to accept this client: command 122 with the node's 8-byte mac as
     * data, sent over kind 2 to the node's server number. Does nothing for a null node.
     */
    private void sendServerConnectToBox(InfoData node) {
        if (node == null)
            return;
        CSTBCore icmd = new CSTBCore();
        icmd.command_type = 122;
        icmd.data_size = 8;
        // Box MAC, least significant byte first
        long thisMac = node.mac;
        // Example: mac 0x0000112233445566 gives data bytes 66 55 44 33 22 11 00 00.
        icmd.data[0] = (byte) (thisMac & 0xFF);
        icmd.data[1] = (byte) ((thisMac >> 8) & 0xFF);
        icmd.data[2] = (byte) ((thisMac >> 16) & 0xFF);
        icmd.data[3] = (byte) ((thisMac >> 24) & 0xFF);
        icmd.data[4] = (byte) ((thisMac >> 32) & 0xFF);
        icmd.data[5] = (byte) ((thisMac >> 40) & 0xFF);
        icmd.data[6] = (byte) ((thisMac >> 48) & 0xFF);
        icmd.data[7] = (byte) ((thisMac >> 56) & 0xFF);
        CSTBNetClient mClient = CSTBNetClient.getInstance();
        mClient.sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
    }

    /**
     * Requests the data of the whole box with command 27 and then -78, each with the box mac and a
     * zero kit mac, type and id. onRecv picks the LCBoxDeviceSetting and LCBoxDeviceExtSetting
     * packages for this device out of incoming data. Nothing is sent without a connection kind.
     */
    private void sendGetDeviceCommand() {
        if (mintNodeKind != 0) {
            CSTBCore icmd = new CSTBCore();
            icmd.command_type = 27;
            CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
            idev.box_mac = mNodeData.mac;
            idev.kit_mac = 0;
            idev.device_type = 0;
            idev.device_id = 0;
            icmd.data = idev.PkgToByte256();
            icmd.data_size = 19;
            CSTBNetClient mClient = CSTBNetClient.getInstance();
            mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);

            icmd = new CSTBCore();
            icmd.command_type = -78;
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
     * Exports mDevice into an LCBoxDeviceSetting package and sends it with command 29 and
     * enable_flag 64 to the current node.
     */
    private void sendSetRelayCommand(CSTBDeviceInfo iPkg) {
        CSTBCore icmd = new CSTBCore();
        icmd.command_type = 29;
        CSTBCore.LCBoxDeviceSetting idev = new CSTBCore.LCBoxDeviceSetting();
        mDevice.exportPKG(idev);
        idev.enable_flag = 64;
        icmd.data = idev.PkgToByte256();
        icmd.data_size = -66;
        CSTBNetClient mClient = CSTBNetClient.getInstance();
        mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
    }

    /**
     * Sends one relay action with the user's identity: action_type is the relay bit and
     * action_value is 1 for on or 0 for off. Skipped without a connection or a device.
     */
    private void sendSetRelayCommand_UA(CSTBDeviceInfo iPkg, short action_type, short action_value) {
        if (mintNodeKind == 0)
            return;
        if (iPkg == null)
            return;
        CSTBCore icmd = new CSTBCore();
        icmd.interface_type = 4;
        icmd.command_type = 21;

        CSTBCore.DeviceActionWithUser idev = new CSTBCore.DeviceActionWithUser();
        iPkg.exportPKG(idev.device);
        idev.action_type = action_type;
        idev.action_value = action_value;

        // The phone number bytes are cut or zero-padded to exactly 20 bytes.
        idev.user_name = Arrays.copyOf(mClientLocal.getClientPhoneNumber().getBytes(), 20);

        icmd.data = idev.PkgToByte256();
        icmd.data_size = 43;
        CSTBNetClient mClient = CSTBNetClient.getInstance();
        mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
    }
}
