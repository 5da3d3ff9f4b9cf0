/*
 * Collects a static LAN address, subnet mask, gateway and optional DNS, then writes them into the
 * shared settings pack as fixed 16-byte fields. It then forwards the node, the kind and the pack
 * to the SSID page. The pack, node and kind arrive in the launching Intent in onCreate, and the
 * pack prefills the fields. onResume opens the network client and onPause closes it, so the
 * connection exists only while the page is in front. The connection dialogs end the page with
 * result -78, and onActivityResult passes any code at or below -77 back up, so a chain of setup
 * pages closes together.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.box.satrizon.iotmhomeplusdev.utility.SettingDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.Arrays;

public class ActivitySetupSetLANStaticIP extends Activity {
    public static final String TAG = "ActivitySetupSetLANStaticIP";
    //----------------------------------------------
    //	Layout UIs
    //----------------------------------------------
    EditTextByteLength editIP,       // IP位址
            editSubmask,   // 子網路遮罩
            editGateway,   // 通訊閘
            editDNS;  //DNS
    //-----------------------------------------
    //	Subprogram Objects
    //-----------------------------------------
    private DialogUtils mDialog;
    //	設定記錄
    SettingDataPack mSetPack;
    //--------------------------------
    //	NET INFORMATION
    //--------------------------------
    CSTBNetServiceMember.InfoData mNodeData;
    //	kind
    private int mintNodeKind;
    //----------------------------------------------
    //	Screen Object
    //----------------------------------------------
    private int oldOrientation = -1;

    /*
     * 	連接狀態更新
     */
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        // A failed connect shows a dialog whose negative button runs onDialogClick, ending the
        // page with -78. The positive listener is cleared, and the failure type number is appended
        // in parentheses.
        @Override
        public void onConnectFail(int type, CSTBNetServiceMember.InfoData nodeData, int netKind) {
            //	Dialog
            mDialog.setOnClickListener_Negative(onDialogClick);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + type + ")");
            return;
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int netKind) {
            // A successful connect still counts as an error unless the client reports connect type
            // 1; any other type gets the same exit dialog as a failure.
            int type = CSTBNetClient.getInstance().getConnectType();
            if (type != 1) {
                //	Dialog
                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
                return;
            }
            return;
        }

        @Override
        public void onLargeDataFail(String strIP, int port) {
        }
    };

    /*
     * 	畫面點選事件
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String strTempIP;
            String strTempSubmask;
            String strTempGateway;
            String strTempDNS;
            Intent it;
            switch (v.getId()) {
                //—Back键
                case R.id.imgBack_setup_set_lan_staticip:
                    ActivitySetupSetLANStaticIP.this.onBackPressed();
                    break;
                //—Next键
                case R.id.imgNext_setup_set_lan_staticip:
                    // Values are trimmed, so stray spaces neither pass the empty check nor end up
                    // in the stored bytes.
                    strTempIP = editIP.getText().toString().trim();
                    strTempSubmask = editSubmask.getText().toString().trim();
                    strTempGateway = editGateway.getText().toString().trim();
                    strTempDNS = editDNS.getText().toString().trim();

                    // IP and mask are required; gateway and DNS may be empty. When a required
                    // field is missing, the dialog's negative button does nothing, so the user
                    // stays to correct it and nothing is written to the pack.
                    if (strTempIP.equals("") || strTempSubmask.equals("")) {
                        mDialog.setOnClickListener_Negative(onConfirmCancel);
                        mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_emptyCommon));
                        return;
                    }

                    //	記錄靜態IP設定
                    mSetPack.mSetting_lan.enable = 1;
                    mSetPack.mSetting_lan.enable_dhcp = 0;
                    mSetPack.mSetting_lan.enable_fix_ip = 1;
                    mSetPack.mSetting_lan.ip_address
                            = Arrays.copyOf(strTempIP.getBytes(), 16);
                    mSetPack.mSetting_lan.net_mask
                            = Arrays.copyOf(strTempSubmask.getBytes(), 16);
                    mSetPack.mSetting_lan.gateway
                            = Arrays.copyOf(strTempGateway.getBytes(), 16);
                    // DNS is written only when entered; with an empty field, enable_dns and dns1
                    // keep whatever the pack already held.
                    if (!strTempDNS.equals("")) {
                        mSetPack.mSetting_lan.enable_dns = 1;
                        mSetPack.mSetting_lan.dns1
                                = Arrays.copyOf(strTempDNS.getBytes(), 16);
                    }

                    //	切換頁面
                    it = new Intent(ActivitySetupSetLANStaticIP.this, ActivitySetupSetSSID.class);
                    // The next page receives the updated pack as a serialized extra; the request
                    // code 0 is not examined in onActivityResult.
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("SETTINGPACK", mSetPack);
                    ActivitySetupSetLANStaticIP.this.startActivityForResult(it, 0);
                    return;
            }
        }
    };

    /*
     * 	Dialog事件：確認
     */
    DialogInterface.OnClickListener onConfirmOK = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 放棄設定、回上頁結束
            ActivitySetupSetLANStaticIP.this.setResult(-78);
            ActivitySetupSetLANStaticIP.this.finish();
        }
    };
    /*
     * Dialog事件：取消
     */
    DialogInterface.OnClickListener onConfirmCancel = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 不進行任何動作
        }
    };
    /*
     * Dialog事件
     */
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 結束子程式、回首頁
            ActivitySetupSetLANStaticIP.this.setResult(-78);
            ActivitySetupSetLANStaticIP.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_set_lan_staticip);
        LogCollect.d(TAG, "onCreate");
        String strIP
                , strSubmask
                , strGateWay
                , strDNS;

        //	Dialog
        mDialog = new DialogUtils(this);

        //	設定值
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mSetPack = (SettingDataPack) getIntent().getSerializableExtra("SETTINGPACK");

        //	Layout object
        editIP = (EditTextByteLength) findViewById(R.id.editIP_setup_set_lan_staticip);
        editSubmask = (EditTextByteLength) findViewById(R.id.editSubmask_setup_set_lan_staticip);
        editGateway = (EditTextByteLength) findViewById(R.id.editGateway_setup_set_lan_staticip);
        editDNS = (EditTextByteLength) findViewById(R.id.editDNS_setup_set_lan_staticip);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_setup_set_lan_staticip);
        ImageView imgNext = (ImageView) findViewById(R.id.imgNext_setup_set_lan_staticip);
        // The 15-byte limits match the 16-byte fields written on Next, leaving room for the
        // trailing zero padding.
        editIP.setMaxByteLength(15);
        editSubmask.setMaxByteLength(15);
        editGateway.setMaxByteLength(15);
        editDNS.setMaxByteLength(15);

        //	set setting
        if (mSetPack != null && mSetPack.mSetting_lan != null) {
            strIP = CommonUtils.getStrFromByteArray(mSetPack.mSetting_lan.ip_address);
            strSubmask = CommonUtils.getStrFromByteArray(mSetPack.mSetting_lan.net_mask);
            strGateWay = CommonUtils.getStrFromByteArray(mSetPack.mSetting_lan.gateway);
            strDNS = CommonUtils.getStrFromByteArray(mSetPack.mSetting_lan.dns1);
            editIP.setText(strIP);
            editSubmask.setText(strSubmask);
            editGateway.setText(strGateWay);
            editDNS.setText(strDNS);
        }

        //	Layout listener
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgNext.setClickable(true);
        imgNext.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        // Connecting on every resume re-checks the device each time the page returns to the front,
        // including when coming back from the SSID page; results arrive through onStatus.
        super.onResume();

        //	連線並驗證狀態
        CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, null, onStatus);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the client whenever the page leaves the front, pairing with the connect in
        // onResume.
        CSTBNetClient.getInstance().disconnect();
    }

    @Override
    public void onBackPressed() {
        // Back leaves without setting a result, so the caller gets the default cancelled code 0,
        // which is above -77 and does not close it.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes at or below -77 coming back from the next page are passed on and this page
        // finishes too. For example, -78 from a dialog there closes this page and then its caller,
        // while 0 or -1 just returns here for editing.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only records the new orientation; nothing in the view is rebuilt here.
        if (oldOrientation != newConfig.orientation) {
            //	Old orientation setting
            oldOrientation = newConfig.orientation;
        }
    }
}
