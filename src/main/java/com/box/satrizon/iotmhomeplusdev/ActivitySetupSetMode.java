/*
 * Lets the user pick a working mode by tapping one of two areas and writes that mode into the work
 * section of the shared settings pack. It then forwards the node, the kind and the pack to the
 * access-point page. The pack arrives in the launching Intent and also supplies the firmware
 * version shown under the software version text. onResume connects the network client and onPause
 * disconnects it, connection problems end the page with -78, and results at or below -77 from
 * later pages are passed back up. Back asks for confirmation before quitting the setup.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.utility.SettingDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

/*
 * 	Set mode page
 */
public class ActivitySetupSetMode extends Activity {
    public static final String TAG = "ActivitySetupSetMode";
    //----------------------------------------------
    //	Layout UIs
    //----------------------------------------------
    TextView txtVersion;
    //----------------------------------------------
    //	Subprogram Objects
    //----------------------------------------------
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
        // A failed connect offers the negative button, which ends the page with -78 through
        // onDialogClick; the failure type is shown in parentheses.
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
            // Any connect type other than 1 is reported with the error-mode text and gets the same
            // exit dialog as a failure.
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

    /**
     * Both areas write a working mode into the pack, when it carries work settings, before it is
     * handed on, so the next page sees the chosen mode.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.llayoutArea2_setup_set_mode:
                    // 確認模式設定：依裝置類型選擇工作模式
                    if (mSetPack.mSetting_work != null) {
                        // The mode for this area depends on the device: type 0 gets mode 1, and
                        // any other type gets mode 3.
                        if (mSetPack.mSetting_work.device_type == 0) {
                            mSetPack.mSetting_work.working_mode = 1;
                        }
                        else {
                            mSetPack.mSetting_work.working_mode = 3;
                        }
                    }
                    //	切換頁面
                    Intent it = new Intent(ActivitySetupSetMode.this, ActivitySetupSetAP.class);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("SETTINGPACK", mSetPack);
                    ActivitySetupSetMode.this.startActivityForResult(it, 0);
                    break;
                // This area writes mode 2 whatever the device type, then opens the same
                // access-point page; only the mode stored in the pack differs between the two
                // areas.
                case R.id.llayoutArea3_setup_set_mode:
                    if (mSetPack.mSetting_work != null) {
                        mSetPack.mSetting_work.working_mode = 2;
                    }
                    //	切換頁面
                    Intent itLan = new Intent(ActivitySetupSetMode.this, ActivitySetupSetAP.class);
                    itLan.putExtra("NODE", mNodeData);
                    itLan.putExtra("KIND", mintNodeKind);
                    itLan.putExtra("SETTINGPACK", mSetPack);
                    ActivitySetupSetMode.this.startActivityForResult(itLan, 0);
                    break;
            }
        }
    };

    /*
     * Dialog：確認
     */
    DialogInterface.OnClickListener onConfirmOK = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 放棄設定、回上頁結束
            ActivitySetupSetMode.this.setResult(-78);
            ActivitySetupSetMode.this.finish();
        }
    };
    /*
     * Dialog：取消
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
            ActivitySetupSetMode.this.setResult(-78);
            ActivitySetupSetMode.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_set_mode);
        LogCollect.d(TAG, "onCreate");
        //	Dialog
        mDialog = new DialogUtils(this);
        //	設定值
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mSetPack = (SettingDataPack) getIntent().getSerializableExtra("SETTINGPACK");
        //	Layout object
        LinearLayout llayoutA2 = (LinearLayout) findViewById(R.id.llayoutArea2_setup_set_mode);
        LinearLayout llayoutA3 = (LinearLayout) findViewById(R.id.llayoutArea3_setup_set_mode);
        txtVersion = (TextView) findViewById(R.id.txtVersion_user_set_mode);

        // The software line is a resource label plus a fixed suffix. The firmware line is added
        // only when the pack has a work section, and CommonUtils turns its version bytes into
        // text.
        String strTemp = getString(R.string.act_setup_set_mode_software_version) + "_S2IOT020606";
        //	get Version
        if (mSetPack.mSetting_work != null) {
            strTemp += "\n" + getString(R.string.act_setup_set_mode_firmware_version);
            strTemp += CommonUtils.getStrFromByteArray(mSetPack.mSetting_work.version);
        }
        txtVersion.setText(strTemp);

        llayoutA2.setClickable(true);
        llayoutA2.setOnClickListener(onClick);
        llayoutA3.setClickable(true);
        llayoutA3.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        // Connecting on each resume re-checks the device whenever the page returns to the front;
        // answers come through onStatus.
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
        //	提示確認視窗
        mDialog.setOnClickListener_Negative(onConfirmOK);
        mDialog.setOnClickListener_Positive(onConfirmCancel);
        mDialog.showAlertDialog(false, getString(R.string.dialog_title_sure), getString(R.string.dialog_content_quitSetup));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes at or below -77 from the access-point page are passed on and this page finishes;
        // for example, -78 unwinds it too. Other codes return the user here to choose again.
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
