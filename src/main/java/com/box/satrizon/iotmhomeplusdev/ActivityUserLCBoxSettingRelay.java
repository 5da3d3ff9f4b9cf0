/*
 * Edits the settings of one relay, numbered 1 to 5 by DEVICE_NO, on the device passed in the
 * DEVICE extra: its name, its restore time and, for main type 307, a notify switch. onCreate loads
 * the stored values into the widgets through updateComponent, and onBackPressed compares the
 * widgets with the device again. If anything differs it writes them back and returns the device
 * with RESULT_OK; otherwise it returns RESULT_CANCELED. While resumed, a nonzero KIND extra makes
 * it connect the shared net client and watch incoming packets for a disconnect of the device or
 * node. Result code -77 (or lower) is the signal used throughout to unwind back to the main page.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserLCBoxSettingRelay extends Activity {
    public static final String TAG = "ActivityUserLCBoxSettingRelay";

    /**
     * Shared alert helper; its negative button is wired to onDialogClick, so dismissing any alert
     * shown here leaves with -77.
     */
    private DialogUtils mDialog;

    /**
     * Started in onResume and stopped in onPause, so it only receives while this screen is in the
     * foreground.
     */
    private Receive_Foreground mRecNotify;//前景通知

    /**
     * Working copy of the device; onBackPressed edits it in place and sends it back as the DEVICE
     * result extra.
     */
    private CSTBDeviceInfo mDevice;
    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * Connection kind from the KIND extra; 0 means no network connection is made, and incoming
     * packets of any other kind are ignored.
     */
    private int mintNodeKind;
    /**
     * Which relay (1 to 5) is being edited; any other value leaves the widgets unfilled and no
     * relay fields are compared or written.
     */
    private int mintDevNo;
    /**
     * Stays false only until the first onStart, then true, so any later onStart finishes with -77
     * unless onActivityResult has cleared it.
     */
    private boolean mblnNeedReturnToMainPage;

    EditTextByteLength editName;
    Spinner spinRestoreTime;
    ToggleButton tbtnNotifyOn;

    /**
     * Last orientation seen by onConfigurationChanged; -1 until the first change arrives.
     */
    private int oldOrientation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lcbox_setting_relay);

        // NODE and KIND are only used for the connection in onResume and the disconnect check in
        // onRecv.
        mNodeData = (CSTBNetServiceMember.InfoData) this.getIntent().getSerializableExtra("NODE");
        mintNodeKind = this.getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) this.getIntent().getSerializableExtra("DEVICE");
        mintDevNo = this.getIntent().getIntExtra("DEVICE_NO", 0);
        // Without a DEVICE extra, a blank device built from 307 is used so the relay fields below
        // can still be read.
        if (mDevice == null)
            mDevice = new CSTBDeviceInfo((short) 307);

        editName = (EditTextByteLength)findViewById(R.id.editName_user_lcbox_setting_relay);
        spinRestoreTime = (Spinner)findViewById(R.id.spinRestoreTime_user_lcbox_setting_relay);
        tbtnNotifyOn = (ToggleButton)findViewById(R.id.tbtnNotifyOn_user_lcbox_setting_relay);
        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_lcbox_setting_relay);

        // Limits the name to 31 bytes in its encoded form, which can be fewer than 31 characters
        // when multi-byte text is typed.
        editName.setMaxByteLength(31);

        // Type 15 has no notify switch and shows a different title; type 307 has no restore time
        // row. Any other type keeps both rows visible.
        switch (mDevice.main_type) {
            case 15:
                LinearLayout llayoutNotifyOn = (LinearLayout)findViewById(R.id.llayoutNotifyOn_user_lcbox_setting_relay);
                llayoutNotifyOn.setVisibility(View.GONE);
                TextView txtTitle = (TextView)findViewById(R.id.txtTitle_user_lcbox_setting_relay);
                txtTitle.setText(getString(R.string.act_main_icon_iot));
                break;
            case 307:
                LinearLayout llayoutRestoreTime = (LinearLayout)findViewById(R.id.llayoutRestoreTime_user_lcbox_setting_relay);
                llayoutRestoreTime.setVisibility(View.GONE);
                break;
        }

        mblnNeedReturnToMainPage = false;

        mDialog = new DialogUtils(this);
        mDialog.setOnClickListener_Negative(onDialogClick);

        mRecNotify = new Receive_Foreground(this);

        // Spinner positions 0 to 4 map to restore times 1, 3, 5, 10 and 0; onBackPressed and
        // updateComponent must keep this same order.
        ArrayAdapter<String> vList = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, new String[]{
                "1秒",
                "3秒",
                "5秒",
                "10秒",
                getString(R.string.act_user_overheaddoor2_setting_reset_0)
        });
        vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinRestoreTime.setAdapter(vList);

        // Must run after the adapter is set, since it selects a spinner position by index.
        updateComponent();

        imgBack.setOnClickListener(onClick);
        findViewById(R.id.imgHome_user_lcbox_setting_relay).setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRecNotify.startReceive();

        // Subscribes to packets for just this device's mac; onRecv then filters by kind and by the
        // device or node mac.
        if (mintNodeKind != 0) {
            long[] lngaDev = new long[1];
            lngaDev[0] = mDevice.mac;
            CSTBNetClient.getInstance().connect(this.getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv,null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //這邊判斷是否需要回到首頁
        if (mblnNeedReturnToMainPage) {
            // Reaching a second onStart without a cleared flag means the user came back from
            // elsewhere, so the screen unwinds to the main page with -77.
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;//第1次進入不跳轉，下次才跳
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Connection and receiver teardown mirror onResume, using the same KIND test, so each
        // connect has a matching disconnect.
        mDialog.endLoadingLogo();
        if (mintNodeKind != 0)
            CSTBNetClient.getInstance().disconnect();
        mRecNotify.stopReceive();
        // Clears the dialog helper's state so no alert from this screen stays up after it leaves
        // the foreground.
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //判斷設定的內容是否和原本的不同，修改的時候用
        boolean blnIsChange = true;

        String strName = editName.getText().toString();
        byte restore_time;
        // Reverses the spinner mapping: position 2 gives 5 seconds, and position 4 (the reset
        // entry) or no selection gives 0.
        switch (spinRestoreTime.getSelectedItemPosition()) {
            case 0:
                restore_time = 1;
                break;
            case 1:
                restore_time = 3;
                break;
            case 2:
                restore_time = 5;
                break;
            case 3:
                restore_time = 10;
                break;
            default:
                restore_time = 0;
                break;
        }

        // Only relays 1 to 5 are compared; for any other DEVICE_NO the flag stays true and the
        // device is returned unchanged with RESULT_OK.
        switch (mintDevNo) {
            case 1:
                if ((strName.equals(mDevice.devLCBox.lcbox_relay1_name))
                        && (restore_time == mDevice.devLCBox.lcbox_restore_time1))
                    blnIsChange = false;
                break;
            case 2:
                if ((strName.equals(mDevice.devLCBox.lcbox_relay2_name))
                        && (restore_time == mDevice.devLCBox.lcbox_restore_time2))
                    blnIsChange = false;
                break;
            case 3:
                if ((strName.equals(mDevice.devLCBox.lcbox_relay3_name))
                        && (restore_time == mDevice.devLCBox.lcbox_restore_time3))
                    blnIsChange = false;
                break;
            case 4:
                if ((strName.equals(mDevice.devLCBox.lcbox_relay4_name))
                        && (restore_time == mDevice.devLCBox.lcbox_restore_time4))
                    blnIsChange = false;
                break;
            case 5:
                if ((strName.equals(mDevice.devLCBox.lcbox_relay5_name))
                        && (restore_time == mDevice.devLCBox.lcbox_restore_time5))
                    blnIsChange = false;
                break;
        }

        byte bNotify = 0;

        //只有類型307才修改接收提示設定
        if (mDevice.main_type == 307) {
            // A toggle state that already matches the stored bit counts as no change. For example,
            // toggle on with stored flags 0x0A for relay 4 (0x02) gives no change.
            boolean blnNotifyChange = true;

            switch (mintDevNo) {
                case 1:
                    bNotify = 0x08;
                    if (tbtnNotifyOn.isChecked()) {
                        if ((mDevice.devLCBox.lcbox_enable_notify & bNotify) != 0)
                            blnNotifyChange = false;
                    }
                    else {
                        if ((mDevice.devLCBox.lcbox_enable_notify & bNotify) == 0)
                            blnNotifyChange = false;
                    }
                    break;
                case 2:
                    bNotify = 0x10;
                    if (tbtnNotifyOn.isChecked()) {
                        if ((mDevice.devLCBox.lcbox_enable_notify & bNotify) != 0)
                            blnNotifyChange = false;
                    }
                    else {
                        if ((mDevice.devLCBox.lcbox_enable_notify & bNotify) == 0)
                            blnNotifyChange = false;
                    }
                    break;
                case 3:
                    bNotify = 0x01;
                    if (tbtnNotifyOn.isChecked()) {
                        if ((mDevice.devLCBox.lcbox_enable_notify & bNotify) != 0)
                            blnNotifyChange = false;
                    }
                    else {
                        if ((mDevice.devLCBox.lcbox_enable_notify & bNotify) == 0)
                            blnNotifyChange = false;
                    }
                    break;
                case 4:
                    bNotify = 0x02;
                    if (tbtnNotifyOn.isChecked()) {
                        if ((mDevice.devLCBox.lcbox_enable_notify & bNotify) != 0)
                            blnNotifyChange = false;
                    }
                    else {
                        if ((mDevice.devLCBox.lcbox_enable_notify & bNotify) == 0)
                            blnNotifyChange = false;
                    }
                    break;
                case 5:
                    bNotify = 0x04;
                    if (tbtnNotifyOn.isChecked()) {
                        if ((mDevice.devLCBox.lcbox_enable_notify & bNotify) != 0)
                            blnNotifyChange = false;
                    }
                    else {
                        if ((mDevice.devLCBox.lcbox_enable_notify & bNotify) == 0)
                            blnNotifyChange = false;
                    }
                    break;
            }

            // A notify difference alone is enough to return the device as changed, even if name
            // and restore time are the same.
            if (blnNotifyChange) {
                blnIsChange = true;
            }
        }

        if (!blnIsChange) {
            //這邊不修改只回上一頁
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        else {
            if (mDevice.main_type == 307) {
                // Sets every bit from 0x80 upward before the relay's own bit is set or cleared, so
                // those high bits are always on in the result for type 307.
                mDevice.devLCBox.lcbox_enable_notify |= 0xFFFFFF80;

                if (tbtnNotifyOn.isChecked()) {
                    // Sets or clears only this relay's bit and leaves the other relays' bits as
                    // they were. For example, clearing 0x02 from 0x8B gives 0x89.
                    mDevice.devLCBox.lcbox_enable_notify |= bNotify;
                }
                else {
                    mDevice.devLCBox.lcbox_enable_notify &= ~bNotify;
                }
            }

            switch (mintDevNo) {
                case 1:
                    mDevice.devLCBox.lcbox_relay1_name = strName;
                    mDevice.devLCBox.lcbox_restore_time1 = restore_time;
                    break;
                case 2:
                    mDevice.devLCBox.lcbox_relay2_name = strName;
                    mDevice.devLCBox.lcbox_restore_time2 = restore_time;
                    break;
                case 3:
                    mDevice.devLCBox.lcbox_relay3_name = strName;
                    mDevice.devLCBox.lcbox_restore_time3 = restore_time;
                    break;
                case 4:
                    mDevice.devLCBox.lcbox_relay4_name = strName;
                    mDevice.devLCBox.lcbox_restore_time4 = restore_time;
                    break;
                case 5:
                    mDevice.devLCBox.lcbox_relay5_name = strName;
                    mDevice.devLCBox.lcbox_restore_time5 = restore_time;
                    break;
            }

            // The caller gets the whole edited device back under DEVICE and must apply it itself;
            // nothing is sent to the device from here.
            Intent idata = new Intent();
            idata.putExtra("DEVICE", mDevice);
            setResult(Activity.RESULT_OK, idata);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes of -77 or lower from a child screen are passed up unchanged, so a go-home request
        // unwinds every screen in the chain.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        }
        else {
            // Any other result means a normal return from a child, so the next onStart must not
            // send this screen home.
            mblnNeedReturnToMainPage = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only records the new orientation; the layout is not rebuilt here.
        if (oldOrientation != newConfig.orientation) {
            int orientation=newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    /**
     * Fills the widgets from the stored values of relay mintDevNo. A stored restore time other
     * than 1, 3, 5 or 10 selects the last entry, and a notify bit that is set turns the toggle on.
     */
    private void updateComponent() {
        switch (mintDevNo) {
            case 1:
                editName.setText(mDevice.devLCBox.lcbox_relay1_name);
                switch (mDevice.devLCBox.lcbox_restore_time1) {
                    case 1:
                        spinRestoreTime.setSelection(0);
                        break;
                    case 3:
                        spinRestoreTime.setSelection(1);
                        break;
                    case 5:
                        spinRestoreTime.setSelection(2);
                        break;
                    case 10:
                        spinRestoreTime.setSelection(3);
                        break;
                    default:
                        spinRestoreTime.setSelection(4);
                        break;
                }

                // Relay 1 reads notify bit 0x08, the same bit onBackPressed writes for it.
                if ((mDevice.devLCBox.lcbox_enable_notify & 0x08) != 0)
                    tbtnNotifyOn.setChecked(true);
                else
                    tbtnNotifyOn.setChecked(false);
                break;
            case 2:
                editName.setText(mDevice.devLCBox.lcbox_relay2_name);
                switch (mDevice.devLCBox.lcbox_restore_time2) {
                    case 1:
                        spinRestoreTime.setSelection(0);
                        break;
                    case 3:
                        spinRestoreTime.setSelection(1);
                        break;
                    case 5:
                        spinRestoreTime.setSelection(2);
                        break;
                    case 10:
                        spinRestoreTime.setSelection(3);
                        break;
                    default:
                        spinRestoreTime.setSelection(4);
                        break;
                }

                // Relay 2 reads notify bit 0x10.
                if ((mDevice.devLCBox.lcbox_enable_notify & 0x10) != 0)
                    tbtnNotifyOn.setChecked(true);
                else
                    tbtnNotifyOn.setChecked(false);
                break;
            case 3:
                editName.setText(mDevice.devLCBox.lcbox_relay3_name);
                switch (mDevice.devLCBox.lcbox_restore_time3) {
                    case 1:
                        spinRestoreTime.setSelection(0);
                        break;
                    case 3:
                        spinRestoreTime.setSelection(1);
                        break;
                    case 5:
                        spinRestoreTime.setSelection(2);
                        break;
                    case 10:
                        spinRestoreTime.setSelection(3);
                        break;
                    default:
                        spinRestoreTime.setSelection(4);
                        break;
                }

                // Relay 3 reads notify bit 0x01.
                if ((mDevice.devLCBox.lcbox_enable_notify & 0x01) != 0)
                    tbtnNotifyOn.setChecked(true);
                else
                    tbtnNotifyOn.setChecked(false);
                break;
            case 4:
                editName.setText(mDevice.devLCBox.lcbox_relay4_name);
                switch (mDevice.devLCBox.lcbox_restore_time4) {
                    case 1:
                        spinRestoreTime.setSelection(0);
                        break;
                    case 3:
                        spinRestoreTime.setSelection(1);
                        break;
                    case 5:
                        spinRestoreTime.setSelection(2);
                        break;
                    case 10:
                        spinRestoreTime.setSelection(3);
                        break;
                    default:
                        spinRestoreTime.setSelection(4);
                        break;
                }

                // Relay 4 reads notify bit 0x02.
                if ((mDevice.devLCBox.lcbox_enable_notify & 0x02) != 0)
                    tbtnNotifyOn.setChecked(true);
                else
                    tbtnNotifyOn.setChecked(false);
                break;
            case 5:
                editName.setText(mDevice.devLCBox.lcbox_relay5_name);
                switch (mDevice.devLCBox.lcbox_restore_time5) {
                    case 1:
                        spinRestoreTime.setSelection(0);
                        break;
                    case 3:
                        spinRestoreTime.setSelection(1);
                        break;
                    case 5:
                        spinRestoreTime.setSelection(2);
                        break;
                    case 10:
                        spinRestoreTime.setSelection(3);
                        break;
                    default:
                        spinRestoreTime.setSelection(4);
                        break;
                }

                // Relay 5 reads notify bit 0x04.
                if ((mDevice.devLCBox.lcbox_enable_notify & 0x04) != 0)
                    tbtnNotifyOn.setChecked(true);
                else
                    tbtnNotifyOn.setChecked(false);
                break;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.imgBack_user_lcbox_setting_relay:
                    // The back icon goes through the same compare-and-return path as the system
                    // back key, so edits are not lost.
                    onBackPressed();
                    break;
                case R.id.imgHome_user_lcbox_setting_relay:
                    //回到首頁
                    setResult(-77);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs for every packet the shared net client delivers while connected; its only effect is an
     * alert when the device or node goes offline.
     */
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // Kinds 1 and 3 need node data to match against, so packets without it are dropped.
            if (kindType != mintNodeKind)
                return;
            if (kindType == 1 && nodeData == null)
                return;
            if (kindType == 3 && nodeData == null)
                return;

            // Only packets with 0 in byte 1 are examined; byte 2 then selects the message handled
            // below.
            switch (baRecv[1]) {
                case 0://主旨
                    switch(baRecv[2]) {
                        case 126://收到iotM裝置中斷連線
                            // The node disconnect notice only matters when connected with kind 2.
                            if (mintNodeKind != 2)
                                break;
                            CSTBCore idata = new CSTBCore(baRecv);
                            CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                            idev.Byte256ToPkg(idata.data);
                            // Alerts only when the result is 1 and the mac is this screen's node.
                            // The alert's negative button leads home through onDialogClick.
                            if (idev.result == 1) {
                                if (idev.mac == mNodeData.mac) {
                                    mDialog.endLoadingLogo();
                                    // The listeners are set again before each alert, since the
                                    // shared dialog helper may have been given other ones.
                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
                                }
                            }

                            break;
                        case 28:
                        case 66:
                            idata = new CSTBCore(baRecv);
                            // Settings packets are decoded and matched against this device by box
                            // mac, kit mac and device id, but nothing on screen is updated from
                            // them.
                            CSTBCore.LCBoxDeviceSetting tdev = new CSTBCore.LCBoxDeviceSetting();
                            tdev.Byte256ToPkg(idata.data);
                            if ((tdev.identify.box_mac == mDevice.box_mac)
                                    && (tdev.identify.kit_mac == mDevice.mac)
                                    && (tdev.identify.device_id == mDevice.device_id)) {
                                boolean blnIsNotThisType = true;
                                if (tdev.identify.device_type == 307) {
                                    blnIsNotThisType = false;
                                }
                            }
                            break;
                        case -77:
                        case -70:
                            idata = new CSTBCore(baRecv);
                            // Extended settings are decoded and matched by mac, but no field of
                            // this screen is changed.
                            CSTBCore.LCBoxDeviceExtSetting ext_sd = new CSTBCore.LCBoxDeviceExtSetting();
                            ext_sd.Byte256ToPkg(idata.data);
                            if ((ext_sd.identify.box_mac == mDevice.box_mac)
                                    && (ext_sd.identify.kit_mac == mDevice.mac)
                                    && (ext_sd.identify.device_id != mDevice.device_id))
                                break;
                            break;
                        case 118://收到iotM裝置中斷連線
                            idata = new CSTBCore(baRecv);
                            CSTBCore.DeviceOnlineStatus ddev = new CSTBCore.DeviceOnlineStatus();
                            ddev.Byte256ToPkg(idata.data);
                            // Alerts only when the status says offline and both the box mac and
                            // kit mac match this device; the device id is not compared.
                            if ((ddev.is_online == 0)
                                    && (mDevice.box_mac == ddev.identify.box_mac)
                                    && (mDevice.mac == ddev.identify.kit_mac)) {
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
                            }

                            break;
                    }
                    break;
            }
        }

        @Override
        public void onLargeDataRecv(String ip, int port, byte[] baRecv) {
        }
    };

    /**
     * Negative-button handler for every alert shown here; it leaves with -77 so the whole chain
     * returns to the main page.
     */
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(-77);
            finish();
        }
    };
}
