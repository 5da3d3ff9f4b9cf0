/*
 * Runs one step of a device setup flow, where the user picks a Wi-Fi access point and enters its
 * password. The choice is written into the SettingDataPack received from the previous screen. The
 * list of access points comes from one of two sources: the network client while it is connected,
 * or a local WifiManager scan on one specific device model. Picking an entry in
 * ActivitySetupAPList returns through onActivityResult and sets working_mode. Working mode 2 fills
 * the mSetting_kit fields, and every other mode fills mSetting_wifi. The Next button then passes
 * the updated pack to ActivitySetupSetDevice or ActivitySetupSetSSID, depending on that mode.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.utility.SettingDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.widget.EditTextByteLength;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ActivitySetupSetAP extends Activity {
    public static final String TAG = "ActivitySetupSetAP";

    LinearLayout llayoutWifi;
    ImageView imgNext;
    Button btnWifi;
    EditTextByteLength editPassword;
    CheckBox chkLANEnable;
    CheckBox chkWifiEnable;
    CheckBox chkAPShowPass;

    /**
     * Node and kind come from the launching intent and are handed unchanged to the network client
     * and to every screen started from here.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * The settings pack is shared with the whole setup flow: this screen edits it in place and
     * forwards the same object to the next screen.
     */
    SettingDataPack mSetPack;
    private DialogUtils mDialog;
    private int oldOrientation = -1;
    private int mintNodeKind;
    /**
     * Holds the scanned access points in the order the AP list screen shows them, so a returned
     * position indexes straight into it; it is filled by local scans, by network replies or by the
     * list the AP screen hands back.
     */
    private ArrayList<CSTBCore.ScanAPInfo> mlstApInfo;

    /**
     * When true, the access point list is requested over CSTBNetClient; when false, updateAPList
     * scans with the phone's own WifiManager instead.
     */
    private boolean mblnIsUseKitAPList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_set_ap);

        LogCollect.d(TAG, "onCreate");

        // All three extras are needed: a missing SETTINGPACK leaves mSetPack null, and the mode
        // check below would then throw.
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mSetPack = (SettingDataPack) getIntent().getSerializableExtra("SETTINGPACK");

        mlstApInfo = new ArrayList<CSTBCore.ScanAPInfo>();

        // this device model scans the APs locally instead of asking the kit
        String strBrand = Build.BRAND;
        String strModel = Build.MODEL;
        // Only this one brand and model pair falls back to local scanning; every other device asks
        // the connected unit for its list.
        if (strBrand.equalsIgnoreCase("asus") && strModel.equalsIgnoreCase("P022")) {
            mblnIsUseKitAPList = false;
        } else {
            mblnIsUseKitAPList = true;
        }

        mDialog = new DialogUtils(this);

        // find resource
        LinearLayout llayoutLANEnable = (LinearLayout) this.findViewById(R.id.llayoutLANEnable_setup_set_ap);
        LinearLayout llayoutWifiEnable = (LinearLayout) this.findViewById(R.id.llayoutWifiEnable_setup_set_ap);
        ImageView imgBack = (ImageView) this.findViewById(R.id.imgBack_setup_set_ap);
        ImageView imgRefresh = (ImageView) this.findViewById(R.id.imgRefresh_setup_set_ap);
        ImageView imgHelp = (ImageView) this.findViewById(R.id.imgHelp_setup_set_ap);
        llayoutWifi = (LinearLayout) this.findViewById(R.id.llayoutWifi_setup_set_ap);
        imgNext = (ImageView) this.findViewById(R.id.imgNext_setup_set_ap);
        btnWifi = (Button) this.findViewById(R.id.btnWiFi_setup_set_ap);
        editPassword = (EditTextByteLength) this.findViewById(R.id.editPassword_setup_set_ap);
        chkLANEnable = (CheckBox) this.findViewById(R.id.chkLANEnable_setup_set_ap);
        chkWifiEnable = (CheckBox) this.findViewById(R.id.chkWiFiEnable_setup_set_ap);
        chkAPShowPass = (CheckBox) this.findViewById(R.id.chkAPShowPass_setup_set_ap);

        // setting edittext
        editPassword.setMaxByteLength(25);

        // decide mode
        if (mSetPack.mSetting_work.working_mode == 2) {
            for (int intloop1 = 0; intloop1 < mSetPack.mSetting_kit.box_ssid.length; intloop1++) {
                mSetPack.mSetting_kit.box_ssid[intloop1] = 0x00;
            }
            for (int intloop1 = 0; intloop1 < mSetPack.mSetting_kit.box_password.length; intloop1++) {
                mSetPack.mSetting_kit.box_password[intloop1] = 0x00;
            }

            mSetPack.mSetting_wifi.enable = 0;
            mSetPack.mSetting_lan.enable = 0;

        } else {
            for (int intloop1 = 0; intloop1 < mSetPack.mSetting_wifi.ap_ssid.length; intloop1++) {
                mSetPack.mSetting_wifi.ap_ssid[intloop1] = 0x00;
            }
            for (int intloop1 = 0; intloop1 < mSetPack.mSetting_wifi.ap_password.length; intloop1++) {
                mSetPack.mSetting_wifi.ap_password[intloop1] = 0x00;
            }

            mSetPack.mSetting_wifi.enable  = 0;
            mSetPack.mSetting_lan.enable  = 0 ;
        }

        // Because the arrays were just zeroed, the SSID and password read back here come from
        // those cleared buffers; the button falls back to a mode-specific prompt when the decoded
        // SSID is empty.
        if (mSetPack.mSetting_work.working_mode == 2) {
            String strSSID = CommonUtils.getStrFromByteArray(mSetPack.mSetting_kit.box_ssid, true);
            if (strSSID.equals("")) {
                btnWifi.setText(getString(R.string.act_setup_set_ap_btnWifi));
            } else {
                btnWifi.setText(strSSID);
            }

            String strPassword = CommonUtils.getStrFromByteArray(mSetPack.mSetting_kit.box_password, true);
            editPassword.setHint(getString(R.string.act_setup_set_ap_edistPassword));
            editPassword.setText(strPassword);

            // The LAN and Wi-Fi enable rows stay hidden in both modes, so their checkboxes are
            // never shown on this screen.
            llayoutLANEnable.setVisibility(View.GONE);
            llayoutWifiEnable.setVisibility(View.GONE);
            llayoutWifi.setVisibility(View.VISIBLE);

        } else {
            String strSSID = CommonUtils.getStrFromByteArray(mSetPack.mSetting_wifi.ap_ssid, true);
            if (strSSID.equals("")) {
                btnWifi.setText(getString(R.string.act_setup_set_ap_btnWifi_modeAP));
            } else {
                btnWifi.setText(strSSID);
            }

            String strPassword = CommonUtils.getStrFromByteArray(mSetPack.mSetting_wifi.ap_password, true);
            editPassword.setHint(getString(R.string.act_setup_set_ap_edistPassword_modeAP));
            editPassword.setText(strPassword);

            llayoutLANEnable.setVisibility(View.GONE);
            llayoutWifiEnable.setVisibility(View.GONE);
            llayoutWifi.setVisibility(View.VISIBLE);
        }

        // setup onclicklistener
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgNext.setClickable(true);
        imgNext.setOnClickListener(onClick);
        imgRefresh.setClickable(true);
        imgRefresh.setOnClickListener(onClick);
        imgHelp.setClickable(true);
        imgHelp.setOnClickListener(onClick);

        // setup onclicklistener
        btnWifi.setOnClickListener(onClick);

        // setup checkchangelistener
        chkAPShowPass.setOnCheckedChangeListener(onCheckChanged);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The connection opens on every resume and is closed in onPause, so it exists only while
        // this screen is in front; onConnectComplete then decides whether to request the list.
        if (mblnIsUseKitAPList) {
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, onRecv, onStatus);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Must mirror the connect in onResume; otherwise the client would stay connected while a
        // child screen such as the AP list is open.
        if (mblnIsUseKitAPList) {
            CSTBNetClient.getInstance().disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // ---------------------------------------------------------------------------------------------
    // Callback Method
    // ---------------------------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int intReturnAPNum;
        CSTBCore.ScanAPInfo tmpAPInfo = null;

        // A result of -77 or lower from any child is passed straight up and this screen closes, so
        // one cancel ends the whole chain; onDialogClick returns -78, which falls into this range.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else {
            // Request 40 is the AP list screen; the data intent must be non-null, because a plain
            // back press can return without one.
            if (requestCode == 40 && data != null) {
                intReturnAPNum = data.getExtras().getInt("APNUM", -1);
                // When APNUM is present, the returned list replaces the local one, so positions
                // match what the user saw even if the list screen refreshed it; entries come back
                // under keys AP-0 up to AP-(APNUM-1).
                if (intReturnAPNum >= 0) {
                    if (mlstApInfo == null) {
                        mlstApInfo = new ArrayList<CSTBCore.ScanAPInfo>();
                    } else {
                        mlstApInfo.clear();
                    }

                    for (int intLoop1 = 0; intLoop1 < intReturnAPNum; intLoop1++) {
                        mlstApInfo.add((CSTBCore.ScanAPInfo) data.getExtras().getSerializable("AP-" + intLoop1));
                    }
                }

                if (resultCode == Activity.RESULT_OK) {
                    int intPosition = data.getExtras().getInt("POS", -1);

                    // POS indexes the list rebuilt just above; if APNUM was missing, the old list
                    // is used instead.
                    if (intPosition >= 0) {
                        tmpAPInfo = mlstApInfo.get(intPosition);

                        String strWiFiName = CommonUtils.getStrFromByteArray(tmpAPInfo.ap_ssid, true);

                        // The SSID prefix picks the mode: a name such as SK-1234 gives mode 2, and
                        // any other name gives mode 1 when device_type is 0, otherwise mode 3.
                        if (strWiFiName.startsWith("SK-")) {
                            // kitmode
                            mSetPack.mSetting_work.working_mode = 2;
                        } else {
                            // APMode
                            if (mSetPack.mSetting_work.device_type == 0) {
                                mSetPack.mSetting_work.working_mode = 1;
                            } else {
                                mSetPack.mSetting_work.working_mode = 3;
                            }
                        }

                        if (mSetPack.mSetting_work.working_mode == 2) {
                            // These lines assign the array references from the list entry rather
                            // than copying them, so the settings pack and the list entry now share
                            // the same byte arrays.
                            mSetPack.mSetting_kit.box_ssid = tmpAPInfo.ap_ssid;
                            mSetPack.mSetting_kit.box_channel = tmpAPInfo.ap_channel;
                            mSetPack.mSetting_kit.box_sectype = tmpAPInfo.ap_sectype;
                        } else {
                            // Only the non-kit modes turn Wi-Fi on and record the signal level;
                            // the SSID channel is also updated when an SSID section exists in the
                            // pack.
                            mSetPack.mSetting_wifi.enable = 1;
                            mSetPack.mSetting_wifi.ap_ssid = tmpAPInfo.ap_ssid;
                            mSetPack.mSetting_wifi.ap_channel = tmpAPInfo.ap_channel;
                            mSetPack.mSetting_wifi.ap_sectype = tmpAPInfo.ap_sectype;
                            mSetPack.mSetting_wifi.ap_signal = tmpAPInfo.ap_signal;

                            if (mSetPack.mSetting_ssid != null) {
                                mSetPack.mSetting_ssid.channel = tmpAPInfo.ap_channel;
                            }
                        }

                        // The button shows the raw chosen name, even an empty one, rather than
                        // going back to the prompt text set in onCreate.
                        if (strWiFiName.equals("")) {
                            btnWifi.setText("");
                        } else {
                            btnWifi.setText(strWiFiName);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the last seen orientation is stored; nothing else in this screen changes on
        // rotation.
        if (oldOrientation != newConfig.orientation) {
            int intNewOrient = newConfig.orientation;

            oldOrientation = newConfig.orientation;
        }
    }

    /**
     * Builds mlstApInfo from the phone's own scan results and converts each ScanResult to the same
     * ScanAPInfo form the network client returns. startScan only asks for a new scan, and
     * getScanResults returns whatever results are already cached.
     */
    public void updateAPList() {
        if (mlstApInfo == null) {
            mlstApInfo = new ArrayList<CSTBCore.ScanAPInfo>();
        }

        int intLoop1;
        String strSSID;
        boolean blnIsOK;

        CSTBCore.ScanAPInfo tmpInfo;

        WifiManager mwfManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        if (mwfManager.isWifiEnabled()) {
            mwfManager.startScan();

            List<ScanResult> wlist = mwfManager.getScanResults();

            // The list is cleared only when the scan returned something, so an empty result keeps
            // the earlier entries instead of wiping them.
            if (wlist.size() > 0) {
                mlstApInfo.clear();

                for (intLoop1 = 0; intLoop1 < wlist.size(); intLoop1++) {
                    ScanResult src = wlist.get(intLoop1);

                    CSTBCore.ScanAPInfo ap = new CSTBCore.ScanAPInfo();
                    // The SSID is stored as a fixed 32-byte array, zero-padded when shorter and
                    // cut off when longer; getBytes uses the platform default charset.
                    ap.ap_ssid = Arrays.copyOf(src.SSID.getBytes(), 32);

                    // RSSI is bucketed into 0 to 3; for example a level of -55 dBm fails the -40
                    // test and passes the -70 test, giving 2.
                    if (src.level > -40) {
                        ap.ap_signal = 3;
                    } else if (src.level > -70) {
                        ap.ap_signal = 2;
                    } else if (src.level > -100) {
                        ap.ap_signal = 1;
                    } else {
                        ap.ap_signal = 0;
                    }

                    // Frequency in MHz becomes a channel number: 2437 gives (2437-2412)/5+1 = 6,
                    // 5180 gives (5180-5035)/5+7 = 36, and 4920 gives (4920-4915)/5+183 = 184
                    // before the cast to byte. Frequencies outside these ranges leave the channel
                    // at its default.
                    if (src.frequency >= 2412 && src.frequency < 2485) {
                        ap.ap_channel = (byte) ((src.frequency - 2412) / 5 + 1);
                    } else if (src.frequency >= 4915 && src.frequency < 4981) {
                        ap.ap_channel = (byte) ((src.frequency - 4915) / 5 + 183);
                    } else if (src.frequency >= 5035) {
                        ap.ap_channel = (byte) ((src.frequency - 5035) / 5 + 7);
                    }

                    String strSec = "";

                    // WPA2 must be tested before WPA, because any string that contains "WPA2" also
                    // contains "WPA". For example "[WPA2-PSK-CCMP]" becomes "WPA2PSK/AES". TKIP
                    // wins over CCMP, so a mixed "TKIP+CCMP" entry gets "/TKIP".
                    if (src.capabilities.contains("WPA2")) {
                        strSec = "WPA2PSK";
                        if (src.capabilities.contains("TKIP")) {
                            strSec += "/TKIP";
                        } else if (src.capabilities.contains("CCMP")) {
                            strSec += "/AES";
                        }
                    } else if (src.capabilities.contains("WPA")) {
                        strSec = "WPAPSK";
                        if (src.capabilities.contains("TKIP")) {
                            strSec += "/TKIP";
                        } else if (src.capabilities.contains("CCMP")) {
                            strSec += "/AES";
                        }
                    } else if (src.capabilities.contains("WEP")) {
                        strSec = "WEP";
                        if (src.capabilities.contains("TKIP")) {
                            strSec += "/TKIP";
                        } else if (src.capabilities.contains("CCMP")) {
                            strSec += "/AES";
                        }
                    }

                    // Open networks get an empty string, which is stored as 26 zero bytes.
                    ap.ap_sectype = Arrays.copyOf(strSec.getBytes(), 26);

                    blnIsOK = true;
                    strSSID = src.SSID.trim();

                    // skip hidden APs, setting soft-APs and 5GHz APs
                    if (strSSID.equals("")) {
                        blnIsOK = false;
                    } else if (strSSID.startsWith("SIOTSetting_")) {
                        blnIsOK = false;
                    } else if (src.frequency > 4900) {
                        blnIsOK = false;
                    }


                    if (blnIsOK) {
                        // Duplicates are checked only against entries already added in this pass,
                        // since the list was cleared above; the first result with a given SSID is
                        // kept, whatever its signal strength.
                        for (int intLoop2 = 0; intLoop2 < mlstApInfo.size(); intLoop2++) {
                            tmpInfo = mlstApInfo.get(intLoop2);

                            strSSID = CommonUtils.getStrFromByteArray(tmpInfo.ap_ssid, true);

                            if (strSSID.equals(src.SSID)) {
                                blnIsOK = false;
                                break;
                            }
                        }
                    }

                    if (blnIsOK) {
                        mlstApInfo.add(ap);
                    }
                }
            }
        }
    }

    /**
     * Sends a header-only command of type 33 with no payload; the units send their replies back
     * through onRecv as responses of type 34, one access point per packet.
     */
    public void sendGetAPList() {
        CSTBCore icmd = new CSTBCore();
        icmd.command_type = 33;
        icmd.data_size = 0;

        CSTBNetClient mClient = CSTBNetClient.getInstance();
        mClient.sendData(icmd.toByteArray());
    }

    // ---------------------------------------------------------------------------------------------
    // Listener Method
    // ---------------------------------------------------------------------------------------------

    // CSTBNetClient.OnRecviceListener
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // Packets for another node kind are ignored, and kind 1 also requires node data.
            if (kindType != mintNodeKind) {
                return;
            }
            if (kindType == 1 && nodeData == null) {
                return;
            }

            // Byte 1 must be 0 and byte 2 must be 34 for a packet to count as an access point
            // entry; all other packets are dropped.
            switch (baRecv[1]) {
                case 0:
                    switch (baRecv[2]) {
                        case 34:
                            if (mlstApInfo == null) {
                                mlstApInfo = new ArrayList<CSTBCore.ScanAPInfo>();
                            }

                            if (mblnIsUseKitAPList) {
                                CSTBCore idata = new CSTBCore(baRecv);

                                CSTBCore.ScanAPInfo idev = new CSTBCore.ScanAPInfo();
                                // Each packet carries one access point in its data field, which
                                // Byte256ToPkg decodes into the ScanAPInfo fields.
                                idev.Byte256ToPkg(idata.data);

                                String strAPName = CommonUtils.getStrFromByteArray(idev.ap_ssid, true);
                                String strListAPName = "";
                                CSTBCore.ScanAPInfo ai;
                                boolean blnIsDup = false;
                                for ( Iterator<CSTBCore.ScanAPInfo> iterator = mlstApInfo.iterator(); iterator.hasNext(); ) {
                                    ai = iterator.next();
                                    strListAPName = CommonUtils.getStrFromByteArray(ai.ap_ssid, true);
                                    // A reply counts as a duplicate only when both name and
                                    // channel match an existing entry, so the same SSID on two
                                    // channels is listed twice. Empty names and SIOTSetting_ names
                                    // are never added.
                                    if( strListAPName.equals(strAPName) ) {
                                        if( ai.ap_channel == idev.ap_channel )
                                        {
                                            blnIsDup = true;
                                            break;
                                        }
                                    }
                                }
                                if (!blnIsDup &&
                                        !strAPName.equals("") &&
                                        !strAPName.startsWith("SIOTSetting_")) {
                                    mlstApInfo.add(idev);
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

    // CSTBNetClient.OnStatusListener
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onLargeDataFail(String strIP, int intPort) {

        }

        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
            // A failed connection shows an alert whose negative button runs onDialogClick, which
            // returns -78 and closes the screen; the alert has no positive action.
            mDialog.setOnClickListener_Negative(onDialogClick);
            mDialog.setOnClickListener_Positive(null);

            mDialog.showAlertDialog(true,
                    getString(R.string.dialog_title_message),
                    getString(R.string.dialog_content_disconnect) + "(" + errorType + ")");
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
            // Only connect type 1 is accepted; any other type gets the error-mode alert, whose
            // only button closes the screen with -78.
            int intType = CSTBNetClient.getInstance().getConnectType();

            if (intType == 1) {
                if (mblnIsUseKitAPList) {
                    // The list is requested only while it is empty, so resuming after the AP list
                    // screen reuses the entries already gathered instead of sending the request
                    // again.
                    if (mlstApInfo == null || mlstApInfo.size() <= 0) {
                        sendGetAPList();
                    }
                }
            } else {
                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);

                mDialog.showAlertDialog(true,
                        getString(R.string.dialog_title_message),
                        getString(R.string.dialog_content_errormode));
            }
        }
    };

    // OnClickListener
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnWiFi_setup_set_ap:
                    Intent it = new Intent(ActivitySetupSetAP.this, ActivitySetupAPList.class);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);

                    // In kit-list mode the current working mode is forwarded; in local mode a
                    // fresh scan runs first and mode 0 is sent as a byte, not an int.
                    if (mblnIsUseKitAPList) {
                        it.putExtra("WORKMODE", mSetPack.mSetting_work.working_mode);
                    } else {
                        updateAPList();
                        it.putExtra("WORKMODE", (byte) 0);
                    }

                    it.putExtra("SKIPFIRST", true);
                    it.putExtra("SCANALL", true);
                    // The list is passed entry by entry as AP-n extras with an APNUM count, the
                    // same layout onActivityResult reads back after request 40.
                    it.putExtra("APNUM", mlstApInfo.size());

                    for (int intLoop1 = 0; intLoop1 < mlstApInfo.size(); intLoop1++) {
                        it.putExtra("AP-" + intLoop1, (Serializable) mlstApInfo.get(intLoop1));
                    }

                    startActivityForResult(it, 40);
                    break;
                case R.id.imgHelp_setup_set_ap:
                    Toast.makeText(getApplicationContext(), "請參閱操作手冊", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.imgBack_setup_set_ap:
                    onBackPressed();
                    break;
                case R.id.imgRefresh_setup_set_ap:
                    // Refresh only shows the loading logo for 1000 ms; it does not rescan or send
                    // the AP list request again.
                    mDialog.showLoadingLogo(1000L);
                    break;
                case R.id.imgNext_setup_set_ap:
                    if (mSetPack.mSetting_work.working_mode == 2) {
                        // Mode 2 stores the typed password in the kit fields as 26 zero-padded
                        // bytes and then requires a chosen SSID; when none is set it shows an
                        // alert and breaks, so the user stays on this screen.
                        mSetPack.mSetting_kit.box_password = Arrays.copyOf(editPassword.getText().toString().getBytes(), 26);

                        if (CommonUtils.getStrFromByteArray(mSetPack.mSetting_kit.box_ssid, true).equals("")) {
                            mDialog.setOnClickListener_Negative(onAlertOK);
                            mDialog.showAlertDialog(true,
                                    getString(R.string.dialog_title_message),
                                    getString(R.string.dialog_content_noTargetAP));
                            break;
                        }
                    } else {
                        // Other modes store the password for the Wi-Fi AP and go on without
                        // checking that an SSID was chosen.
                        mSetPack.mSetting_wifi.ap_password = Arrays.copyOf(editPassword.getText().toString().getBytes(), 26);
                    }

                    Intent it2 = null;

                    // Mode 2 goes to device setup; every other mode goes to SSID setup first.
                    // Request code 0 is only checked for the shared result of -77 or lower.
                    if (mSetPack.mSetting_work.working_mode == 2) {
                        it2 = new Intent(ActivitySetupSetAP.this, ActivitySetupSetDevice.class);
                    } else {
                        it2 = new Intent(ActivitySetupSetAP.this, ActivitySetupSetSSID.class);
                    }

                    it2.putExtra("NODE", mNodeData);
                    it2.putExtra("KIND", mintNodeKind);
                    it2.putExtra("SETTINGPACK", mSetPack);

                    startActivityForResult(it2, 0);

                    break;
                default:
                    break;
            }
        }
    };

    // OnCheckedChangeListener
    CompoundButton.OnCheckedChangeListener onCheckChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int intCursorPos = 0;
            switch (buttonView.getId()) {
                case R.id.chkAPShowPass_setup_set_ap:
                    if (isChecked) {
                        // Changing the input type moves the cursor back to the start, so the
                        // selection end is saved first and restored after the change.
                        intCursorPos = editPassword.getSelectionEnd();
                        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        editPassword.setSelection(intCursorPos);
                    } else {
                        intCursorPos = editPassword.getSelectionEnd();
                        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editPassword.setSelection(intCursorPos);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // DialogInterface.OnClickListener
    DialogInterface.OnClickListener onAlertOK = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    // DialogInterface.OnClickListener
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // -78 lies in the range of -77 or lower that onActivityResult passes up, so any screen
            // handling results the same way also closes, all the way down the chain.
            setResult(-78);
            finish();
        }
    };

    // DialogInterface.OnClickListener
    DialogInterface.OnClickListener onConfirmOK = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Behaves exactly like onDialogClick; no dialog on this screen is given this listener.
            setResult(-78);
            finish();
        }
    };

    // DialogInterface.OnClickListener
    DialogInterface.OnClickListener onConfirmCancel = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
}
