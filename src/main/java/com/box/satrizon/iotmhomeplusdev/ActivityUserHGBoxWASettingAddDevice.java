/*
 * Screen that lets the user pick a kind of device to add to a box (camera, repeater, or one of
 * eight wireless accessory types) and then opens the matching setup screen. onCreate reads the
 * target device, node data, node kind, repeater MAC list and up to four cameras from the launching
 * intent, then counts the accessories already present against per-model limits. Each tap checks
 * those limits and the node kind, then starts a child activity for result with the same extras.
 * onResume connects the net client for this device's MAC and onPause disconnects it; the receive
 * listener watches for this device going offline. Child results either pass straight up to the
 * caller or end this screen with RESULT_OK.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;

public class ActivityUserHGBoxWASettingAddDevice extends Activity {
    public static final String TAG = "ActivityUserHGBoxWASettingAddDevice";

    /**
     * Node the net client connects through; read from the NODE extra and forwarded unchanged to
     * every child screen.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * Connection kind from the KIND extra, 0 when absent; 0 means no connection is opened, and
     * some actions are allowed only for kind 1.
     */
    private int mintNodeKind;

    private CSTBDeviceInfo mDevice;
    /**
     * Repeater MACs from the launching intent, passed on only to the repeater list screen; may be
     * null if the extra was not supplied.
     */
    private long[] mlngaRepeater433List;

    /**
     * Packed, null-free copy of the DEV_CAM_0..DEV_CAM_3 extras; stays null when none were
     * supplied.
     */
    private CSTBDeviceInfo[] mCameras;

    private DialogUtils mDialog;

    /**
     * Current accessory counts and their caps: the sos pair covers accessory types 7 and 8, the
     * total pair covers every other counted sensor and relay.
     */
    private int mintAccNum_sos;
    private int mintAccNum_total;
    private int mintMaxLimitAccNum_sos;
    private int mintMaxLimitAccNum_total;

    /**
     * Set true by each onStart and cleared by onActivityResult; an onStart that finds it still
     * true ends this screen with result -77.
     */
    private boolean mblnNeedReturnToMainPage;

    private Receive_Foreground mRecNotify;
    private int oldOrientation = -1;

    /**
     * Net client callback; it only ever shows an alert, and that alert's negative button ends the
     * screen with result -77 through onDialogClick.
     */
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // Drops packets from a connection of another kind, so only traffic for the node this
            // screen connected to is handled.
            if (kindType != mintNodeKind) return;
            // Node kinds 1 and 3 require node data
            if (kindType == 1) {
                if (nodeData == null) return;
            } else if (kindType == 3) {
                if (nodeData == null) return;
            }


            // Reads indexes 1 and 2, so each packet must be at least three bytes long; only
            // packets whose byte 1 is 0 are handled.
            switch (baRecv[1]) {
                case 0:
                    // For these two sub-codes the payload is parsed and kept only if box MAC, kit
                    // MAC and device id all match the current device and the device type is one of
                    // four listed values.
                    if (baRecv[2] == 28 || baRecv[2] == 66) {
                        CSTBCore.HGBoxDeviceSetting rpkg = new CSTBCore.HGBoxDeviceSetting();
                        rpkg.Byte256ToPkg(new CSTBCore(baRecv).data);

                        // MACs and ids are compared with !=, so these fields must be primitives
                        // for the filter to compare values.
                        if (rpkg.identify.box_mac != mDevice.box_mac || rpkg.identify.kit_mac != mDevice.mac ||
                            rpkg.identify.device_id != mDevice.device_id)
                            break;

                        boolean blnIsNotThisType = true;
                        if (rpkg.identify.device_type == 17 ||
                            rpkg.identify.device_type == 29 ||
                            rpkg.identify.device_type == 302 ||
                            rpkg.identify.device_type == 305)
                            blnIsNotThisType = false;
                        if (blnIsNotThisType) break;

                    } else if (baRecv[2] == -77 || baRecv[2] == -70) {
                        CSTBCore.HGBoxDeviceExtSetting rpkg = new CSTBCore.HGBoxDeviceExtSetting();
                        rpkg.Byte256ToPkg(new CSTBCore(baRecv).data);

                        if (rpkg.identify.box_mac != mDevice.box_mac || rpkg.identify.kit_mac != mDevice.mac ||
                            rpkg.identify.device_id == mDevice.device_id)
                            break;
                    } else if (baRecv[2] == 126) {
                        // Only a kind-2 connection handles this packet; a result of 1 for the
                        // node's own MAC stops the loading logo and shows the disconnect alert
                        // with just the negative button active.
                        if (mintNodeKind == 2) {
                            CSTBCore.ResultBack rpkg = new CSTBCore.ResultBack();
                            rpkg.Byte256ToPkg(new CSTBCore(baRecv).data);

                            if (rpkg.result == 1 && rpkg.mac == mNodeData.mac) {
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                                        getString(R.string.dialog_content_disconnect)+"("+4+")");
                            }
                        }
                    } else if (baRecv[2] == 118) {
                        // Online-status packet: when is_online is 0 and the box and kit MACs match
                        // this device, the same disconnect alert is shown.
                        CSTBCore.DeviceOnlineStatus rpkg = new CSTBCore.DeviceOnlineStatus();
                        rpkg.Byte256ToPkg(new CSTBCore(baRecv).data);

                        if (rpkg.is_online == 0 && mDevice.box_mac == rpkg.identify.box_mac && mDevice.mac == rpkg.identify.kit_mac) {
                            mDialog.endLoadingLogo();
                            mDialog.setOnClickListener_Negative(onDialogClick);
                            mDialog.setOnClickListener_Positive(null);
                            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                                    getString(R.string.dialog_content_disconnect)+"("+4+")");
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
     * Tap handler for the back, home and all ten option rows.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBack_user_hgboxwa_setting_adddevice:
                    ActivityUserHGBoxWASettingAddDevice.this.onBackPressed();
                    break;
                case R.id.imgHome_user_hgboxwa_setting_adddevice:
                    // Home ends this screen with result -77; onActivityResult in the caller sees
                    // that value and can pass it on up the same way this class does.
                    ActivityUserHGBoxWASettingAddDevice.this.setResult(-77);
                    ActivityUserHGBoxWASettingAddDevice.this.finish();
                    break;
                case R.id.llayoutAddCamera_user_hgboxwa_setting_adddevice:
                {
                    // Adding a camera needs both a kind-1 connection and a Wi-Fi access point
                    // whose name starts with "SK-"; otherwise a limit toast is shown instead.
                    String strSSIDName = CommonUtils.getApName(getApplicationContext());

                    if (mintNodeKind == 1 && strSSIDName.startsWith("SK-")) {
                        Intent it = new Intent(ActivityUserHGBoxWASettingAddDevice.this, ActivityUserHomeGuardBoxSettingCamera.class);
                        it.putExtra("DEVICE", mDevice);
                        it.putExtra("NODE", mNodeData);
                        it.putExtra("KIND", mintNodeKind);
                        startActivityForResult(it, 60);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case R.id.llayoutAddRepeater_user_hgboxwa_setting_adddevice:
                {
                    // The repeater list screen also gets the repeater MAC list; unlike accessory
                    // rows, it has no node-kind or count check here.
                    Intent it = new Intent(ActivityUserHGBoxWASettingAddDevice.this, ActivityUserHGBoxWASettingAddRepeat433List.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("LIST_REPEATER_433_MAC", mlngaRepeater433List);
                    startActivityForResult(it, 61);
                    break;
                }

                // The eight accessory rows share one path: node-kind check, limit check, then one
                // setup screen told which type through ACC_TYPE.
                case R.id.llayoutAddDoorMagnet_user_hgboxwa_setting_adddevice:
                case R.id.llayoutBodyMotion_user_hgboxwa_setting_adddevice:
                case R.id.llayoutSmoke_user_hgboxwa_setting_adddevice:
                case R.id.llayoutGas_user_hgboxwa_setting_adddevice:
                case R.id.llayoutWater_user_hgboxwa_setting_adddevice:
                case R.id.llayoutUnvier_user_hgboxwa_setting_adddevice:
                case R.id.llayoutRemoteCtrl_user_hgboxwa_setting_adddevice:
                case R.id.llayoutEmergancyBtn_user_hgboxwa_setting_adddevice:
                {
                    // Accessories can be added only over a kind-1 connection.
                    if (mintNodeKind != 1) {
                        Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Types 7 and 8 are checked against the sos cap, all others against the total
                    // cap; for example, on a 310 device with 20 sos accessories a further remote
                    // control is refused while a smoke sensor is still allowed.
                    if (v.getId() == R.id.llayoutRemoteCtrl_user_hgboxwa_setting_adddevice ||
                        v.getId() == R.id.llayoutEmergancyBtn_user_hgboxwa_setting_adddevice) {
                        if (mintAccNum_sos >= mintMaxLimitAccNum_sos) {
                            Toast.makeText(getApplicationContext(), "新增裝置數量已達上限", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } else {
                        if (mintAccNum_total >= mintMaxLimitAccNum_total) {
                            Toast.makeText(getApplicationContext(), "新增裝置數量已達上限", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }

                    Intent it = new Intent(ActivityUserHGBoxWASettingAddDevice.this, ActivityUserHGBoxWASettingAddDeviceI01.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);

                    // Maps each row to its accessory type byte; these values match the ones
                    // onCreate counts, 7 and 8 going to the sos count.
                    switch (v.getId()) {
                        case R.id.llayoutAddDoorMagnet_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 3);
                            break;
                        case R.id.llayoutBodyMotion_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 4);
                            break;
                        case R.id.llayoutSmoke_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 5);
                            break;
                        case R.id.llayoutGas_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 6);
                            break;
                        case R.id.llayoutWater_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 11);
                            break;
                        case R.id.llayoutUnvier_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 9);
                            break;
                        case R.id.llayoutRemoteCtrl_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 7);
                            break;
                        case R.id.llayoutEmergancyBtn_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 8);
                            break;
                    }

                    // Forwards cameras under consecutive DEV_CAM_ keys starting at 0, skipping
                    // null slots, so the next screen can read them the way onCreate reads them.
                    if (mCameras != null  && mCameras.length > 0) {
                        int cunt = 0;
                        String strCamName;

                        for (CSTBDeviceInfo dev : mCameras) {
                            if (dev == null) continue;

                            strCamName = "DEV_CAM_"+Integer.toString(cunt);

                            it.putExtra(strCamName, dev);

                            cunt++;
                        }
                    }

                    // Request code 62 is shared by every accessory setup and search screen;
                    // onActivityResult treats 60, 61 and 62 alike.
                    startActivityForResult(it, 62);
                    break;
                }
            }
        }
    };
    /**
     * Long-press path, attached only in debug-unlock mode: it applies the same count caps as a tap
     * but opens the search screen, and it has no node-kind check.
     */
    View.OnLongClickListener onlongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.llayoutAddDoorMagnet_user_hgboxwa_setting_adddevice:
                case R.id.llayoutBodyMotion_user_hgboxwa_setting_adddevice:
                case R.id.llayoutSmoke_user_hgboxwa_setting_adddevice:
                case R.id.llayoutGas_user_hgboxwa_setting_adddevice:
                case R.id.llayoutWater_user_hgboxwa_setting_adddevice:
                case R.id.llayoutUnvier_user_hgboxwa_setting_adddevice:
                case R.id.llayoutRemoteCtrl_user_hgboxwa_setting_adddevice:
                case R.id.llayoutEmergancyBtn_user_hgboxwa_setting_adddevice:
                {
                    if (v.getId() == R.id.llayoutRemoteCtrl_user_hgboxwa_setting_adddevice ||
                        v.getId() == R.id.llayoutEmergancyBtn_user_hgboxwa_setting_adddevice) {
                        if (mintAccNum_sos >= mintMaxLimitAccNum_sos) {
                            Toast.makeText(getApplicationContext(), "新增裝置數量已達上限", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } else {
                        if (mintAccNum_total >= mintMaxLimitAccNum_total) {
                            Toast.makeText(getApplicationContext(), "新增裝置數量已達上限", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }

                    // Same extras as the tap path, so the search screen receives the device, node,
                    // kind, accessory type and cameras.
                    Intent it = new Intent(ActivityUserHGBoxWASettingAddDevice.this, ActivityUserHGBoxWASearchACC.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    switch (v.getId()) {
                        case R.id.llayoutAddDoorMagnet_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 3);
                            break;
                        case R.id.llayoutBodyMotion_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 4);
                            break;
                        case R.id.llayoutSmoke_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 5);
                            break;
                        case R.id.llayoutGas_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 6);
                            break;
                        case R.id.llayoutWater_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 11);
                            break;
                        case R.id.llayoutUnvier_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 9);
                            break;
                        case R.id.llayoutRemoteCtrl_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 7);
                            break;
                        case R.id.llayoutEmergancyBtn_user_hgboxwa_setting_adddevice:
                            it.putExtra("ACC_TYPE", (byte) 8);
                            break;
                    }

                    if (mCameras != null && mCameras.length > 0) {
                        int cunt = 0;
                        String strCamName;

                        for (CSTBDeviceInfo dev : mCameras) {
                            if (dev == null) continue;

                            strCamName = "DEV_CAM_"+Integer.toString(cunt);

                            it.putExtra(strCamName, dev);

                            cunt++;
                        }
                    }

                    startActivityForResult(it, 62);
                    break;
                }
            }

            // Returns true on every long press, including ones refused by a limit, so the press is
            // always reported as handled.
            return true;
        }
    };

    /**
     * Any button on the alert ends this screen with result -77.
     */
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ActivityUserHGBoxWASettingAddDevice.this.setResult(-77);
            ActivityUserHGBoxWASettingAddDevice.this.finish();
        }
    };

    /**
     * All setup happens here: intent extras, camera packing, limits and counts, dialogs, and click
     * wiring.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hgboxwa_setting_adddevice);

        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);

        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        mlngaRepeater433List = getIntent().getLongArrayExtra("LIST_REPEATER_433_MAC");
        // A missing DEVICE extra is replaced by a new CSTBDeviceInfo built from 310, so later code
        // can read mDevice fields.
        if (mDevice == null) mDevice = new CSTBDeviceInfo((short) 310);

        String strCamName;
        // Reads four fixed camera slots and packs the non-null ones; for example, slots 0 and 2
        // present give cam_num 2, mCameras[0] from slot 0 and mCameras[1] from slot 2.
        CSTBDeviceInfo[] mCameras_tmp = new CSTBDeviceInfo[4];
        int cam_num = 0;

        for (int i=0 ; i<mCameras_tmp.length ; i++) {
            strCamName = "DEV_CAM_"+Integer.toString(i);
            mCameras_tmp[i] = (CSTBDeviceInfo) getIntent().getSerializableExtra(strCamName);

            if (mCameras_tmp[i] != null) cam_num++;
        }
        if (cam_num > 0) {
            mCameras = new CSTBDeviceInfo[cam_num];
            int cunt = 0;
            for (int i=0 ; i<mCameras_tmp.length ; i++) {
                if (mCameras_tmp[i] != null) mCameras[cunt++] = mCameras_tmp[i];
            }
        }

        // Cap choice: main type 310 or 322 allows 25 total and 20 sos accessories, any other main
        // type 15 and 10.
        if (mDevice.main_type == 310 ||
            mDevice.main_type == 322) {
            mintMaxLimitAccNum_total = 25;
            mintMaxLimitAccNum_sos = 20;
        } else {
            mintMaxLimitAccNum_total = 15;
            mintMaxLimitAccNum_sos = 10;
        }

        // Counts start at zero and are rebuilt from the device's sensor and relay lists; types 0,
        // 1, 2 and 0x0A are not counted. Example: sensors of type 3, 4 and 7 plus one relay of
        // type 5 give sos 1 and total 3.
        mintAccNum_total = 0;
        mintAccNum_sos = 0;
        for (CSTBCore.DeviceWirelessSensorAccessory iacc : mDevice.devHGBoxWA.hgboxwa_sensors) {
            if (iacc == null) continue;
            if (iacc.accessory_type == 0x00 || iacc.accessory_type == 0x01 ||
                iacc.accessory_type == 0x02 || iacc.accessory_type == 0x0A)
                continue;

            // Types 7 and 8 (remote control, emergency button) count toward the SOS limit
            if (iacc.accessory_type == 7 ||
                iacc.accessory_type == 8)
                mintAccNum_sos++;
            else
                mintAccNum_total++;
        }
        // Relays count toward the total only, whatever their type, once the skipped types are
        // excluded.
        for (CSTBCore.DeviceWirelessRelayAccessory iacc : mDevice.devHGBoxWA.hgboxwa_relays) {
            if (iacc == null) continue;
            if (iacc.accessory_type == 0x00 || iacc.accessory_type == 0x01 ||
                iacc.accessory_type == 0x02 || iacc.accessory_type == 0x0A)
                continue;

            mintAccNum_total++;
        }

        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_hgboxwa_setting_adddevice);
        LinearLayout llayoutAddCamera = (LinearLayout)findViewById(R.id.llayoutAddCamera_user_hgboxwa_setting_adddevice);
        LinearLayout llayoutAddRepeater = (LinearLayout)findViewById(R.id.llayoutAddRepeater_user_hgboxwa_setting_adddevice);
        LinearLayout llayoutAddDoorMagnet = (LinearLayout)findViewById(R.id.llayoutAddDoorMagnet_user_hgboxwa_setting_adddevice);
        LinearLayout llayoutBodyMotion = (LinearLayout)findViewById(R.id.llayoutBodyMotion_user_hgboxwa_setting_adddevice);
        LinearLayout llayoutSmoke = (LinearLayout)findViewById(R.id.llayoutSmoke_user_hgboxwa_setting_adddevice);
        LinearLayout llayoutGas = (LinearLayout)findViewById(R.id.llayoutGas_user_hgboxwa_setting_adddevice);
        LinearLayout llayoutRemoteCtrl = (LinearLayout)findViewById(R.id.llayoutRemoteCtrl_user_hgboxwa_setting_adddevice);
        LinearLayout llayoutEmergancyBtn = (LinearLayout)findViewById(R.id.llayoutEmergancyBtn_user_hgboxwa_setting_adddevice);
        LinearLayout llayoutWater = (LinearLayout)findViewById(R.id.llayoutWater_user_hgboxwa_setting_adddevice);
        LinearLayout llayoutUnvier = (LinearLayout)findViewById(R.id.llayoutUnvier_user_hgboxwa_setting_adddevice);

        // Cleared here and set true by the first onStart, so that first start never finishes the
        // screen.
        mblnNeedReturnToMainPage = false;

        // The dialog's negative button finishes with -77 from the start; onRecv sets the same
        // listener again before showing an alert.
        mDialog = new DialogUtils(this);
        mDialog.setOnClickListener_Negative(onDialogClick);

        // Foreground receiver, started in onResume and stopped in onPause.
        mRecNotify = new Receive_Foreground(this);

        updateComponent();

        imgBack.setOnClickListener(onClick);
        findViewById(R.id.imgHome_user_hgboxwa_setting_adddevice).setOnClickListener(onClick);
        llayoutAddCamera.setClickable(true);
        llayoutAddCamera.setOnClickListener(onClick);
        llayoutAddRepeater.setClickable(true);
        llayoutAddRepeater.setOnClickListener(onClick);
        llayoutAddDoorMagnet.setClickable(true);
        llayoutAddDoorMagnet.setOnClickListener(onClick);
        llayoutBodyMotion.setClickable(true);
        llayoutBodyMotion.setOnClickListener(onClick);
        llayoutSmoke.setClickable(true);
        llayoutSmoke.setOnClickListener(onClick);
        llayoutGas.setClickable(true);
        llayoutGas.setOnClickListener(onClick);
        llayoutRemoteCtrl.setClickable(true);
        llayoutRemoteCtrl.setOnClickListener(onClick);
        llayoutEmergancyBtn.setClickable(true);
        llayoutEmergancyBtn.setOnClickListener(onClick);
        llayoutWater.setClickable(true);
        llayoutWater.setOnClickListener(onClick);
        llayoutUnvier.setClickable(true);
        llayoutUnvier.setOnClickListener(onClick);

        // The application-wide debug flag decides whether long presses open the search screen for
        // each accessory row.
        if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc) {
            llayoutAddDoorMagnet.setOnLongClickListener(onlongClick);
            llayoutBodyMotion.setOnLongClickListener(onlongClick);
            llayoutSmoke.setOnLongClickListener(onlongClick);
            llayoutGas.setOnLongClickListener(onlongClick);
            llayoutRemoteCtrl.setOnLongClickListener(onlongClick);
            llayoutEmergancyBtn.setOnLongClickListener(onlongClick);
            llayoutWater.setOnLongClickListener(onlongClick);
            llayoutUnvier.setOnLongClickListener(onlongClick);
        }
    }
    /**
     * The connection is opened for this device's MAC only, with onRecv as the listener; kind 0
     * skips the connection entirely.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mRecNotify.startReceive();

        if (mintNodeKind != 0) {
            long[] lngaDev = {mDevice.mac};
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
        }
    }
    /**
     * Each start after the first finishes the screen with -77 unless onActivityResult has cleared
     * the flag since the previous start.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        }

        mblnNeedReturnToMainPage = true;
    }
    /**
     * Tears down in the reverse role of onResume: the loading logo is stopped, the connection
     * closed when one was opened, the receiver stopped and the dialog cleared.
     */
    @Override
    protected void onPause() {
        super.onPause();

        mDialog.endLoadingLogo();

        if (mintNodeKind != 0) CSTBNetClient.getInstance().disconnect();
        mRecNotify.stopReceive();
        mDialog.clear();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Result codes of -77 or lower are passed straight to this screen's caller and this screen
     * finishes, so home requests travel up the whole chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else {
            // Any other result clears the flag so the next onStart does not finish the screen.
            mblnNeedReturnToMainPage = false;

            switch (requestCode) {
                case 60:
                case 61:
                case 62:
                    // A successful child on requests 60, 61 or 62 with data ends this screen too,
                    // handing a copy of the child's intent to the caller with RESULT_OK; a cancel
                    // or missing data leaves the user here.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        Intent it = new Intent(data);
                        setResult(Activity.RESULT_OK, it);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Remembers the last seen orientation in oldOrientation; nothing else in this screen changes
     * on rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (oldOrientation != newConfig.orientation) {
            int origin = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    private void updateComponent() {

    }
}
