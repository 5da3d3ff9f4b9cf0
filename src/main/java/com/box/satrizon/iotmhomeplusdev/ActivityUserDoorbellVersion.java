/*
 * Shows a doorbell device's version string and reacts to a few header buttons, with the same
 * connect, disconnect and lost-device handling as the doorbell settings page. onCreate builds the
 * version text from the DEVICE extra. onResume connects the shared CSTBNetClient for that device
 * when KIND is nonzero, and onPause disconnects it. Back leaves normally and Home finishes with
 * -77. onActivityResult passes any child result of -77 or lower on to its own caller and finishes,
 * while onRecv shows an alert for matching packets whose button also finishes with -77.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netclient.CSTBNetClient.OnRecviceListener;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember.InfoData;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

public class ActivityUserDoorbellVersion extends Activity {
    public static final String TAG = "ActivityUserDoorbellVersion";
    private int oldOrientation = -1;
    private DialogUtils mDialog;
    private Receive_Foreground mRecNotify;
    /**
     * Armed by the first onStart; a later onStart finishes the page with -77 unless
     * onActivityResult has cleared it after a child returned a result above -77.
     */
    private boolean mblnNeedReturnToMainPage;
    private int mintNodeKind;
    InfoData mNodeData;
    private CSTBDeviceInfo mDevice;
    TextView txtVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_common_version);
        LogCollect.d(TAG, "onCreate");
        mDialog = new DialogUtils(this);
        // The negative button is wired before any dialog is shown; onRecv sets it again before
        // each alert.
        mDialog.setOnClickListener_Negative(onDialogClick);
        mRecNotify = new Receive_Foreground(this);
        mNodeData = (InfoData)getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        // DEVICE is required in every case here, since onCreate reads mDevice.version
        // unconditionally.
        mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
        mblnNeedReturnToMainPage = false;
        ImageView imgBack, imgHome, imgSetup;
        TextView txtUpdate;
        imgBack = (ImageView) findViewById(R.id.imgBack_user_common_version);
        imgHome = (ImageView) findViewById(R.id.imgHome_user_common_version);
        imgSetup = (ImageView) findViewById(R.id.imgSetup_user_common_version);
        txtVersion = (TextView) findViewById(R.id.txtVersion_user_common_version);
        txtUpdate = (TextView) findViewById(R.id.txtUpdate_user_common_version);
        // Version label text followed by the device's version bytes, converted to a string by
        // CommonUtils.
        String strVer = getString(R.string.act_user_version_ver)+
                CommonUtils.getStrFromByteArray(mDevice.version);
        txtVersion.setText(strVer);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(onClick);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(onClick);
        txtUpdate.setClickable(true);
        txtUpdate.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRecNotify.startReceive();
        //註冊伺服器及裝置的回應函式
        if (mintNodeKind != 0) {
            long[] lngaDev = {mDevice.mac};
            CSTBNetClient.getInstance().connect(
                    getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first start only arms the flag; a restart with the flag still set closes the page
        // with -77.
        if (mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        }
        //傳回前一頁進入此頁的事件代表一切正常+需要檢查是否馬上死亡
        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the connect in onResume under the same kind check; the receiver and dialogs are
        // also released when the page leaves the foreground.
        if (mintNodeKind != 0) {
            CSTBNetClient.getInstance().disconnect();
        }
        mRecNotify.stopReceive();
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: a child finishing with -77 makes this page finish with -77 too, and a child
        // returning -80 passes -80 on. A child returning RESULT_OK (-1) or RESULT_CANCELED (0)
        // only clears the flag, so this page stays open.
        if (resultCode <= -77) { //需要結束本頁回上一頁
            setResult(resultCode);
            finish();
        }else { //不需理會的問題
            mblnNeedReturnToMainPage = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (oldOrientation == newConfig.orientation)
            return;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 直式
        }else {
            // 橫式
        }
        oldOrientation = newConfig.orientation;
    }

    OnRecviceListener onRecv = new OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, InfoData nodeData, int kindType, int server_no) {
            // Same filter as the settings page: packets of the wrong kind, or of kind 1 or 3 with
            // no node data, are ignored, and only a byte 1 equal to 0 is handled.
            if (kindType != mintNodeKind ||
                    (kindType == 1 && nodeData == null) ||
                    (kindType == 3 && nodeData == null)) {
                return;
            }
            switch (baRecv[1]) {
                case 0:
                    // 126 is parsed as a ResultBack and acted on only for kind 2 with result 1 and
                    // the node's mac; 118 is parsed as a DeviceOnlineStatus and acted on only when
                    // is_online is 0 and both macs match this device.
                    if (baRecv[2] == 126) {
                        if (mintNodeKind == 2) {
                            CSTBCore idata = new CSTBCore(baRecv);
                            CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                            idev.Byte256ToPkg(idata.data);
                            if (idev.result == 1 && idev.mac == mNodeData.mac) {
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                                        getString(R.string.dialog_content_disconnect)+"("+"4"+")");
                            }
                        }
                    } else if (baRecv[2] == 118) {
                        CSTBCore idata = new CSTBCore(baRecv);
                        CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                        idev.Byte256ToPkg(idata.data);
                        if (idev.is_online == 0) { //offline
                            if (mDevice.box_mac == idev.identify.box_mac &&
                                    mDevice.mac == idev.identify.kit_mac) {
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                                        getString(R.string.dialog_content_disconnect)+"("+"4"+")");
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

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBack_user_common_version:
                    // Back goes through normal back handling, and this path sets no result of its
                    // own.
                    ActivityUserDoorbellVersion.this.onBackPressed();
                    break;
                case R.id.imgHome_user_common_version:
                    // Home returns -77, the code this class's own onActivityResult treats as a
                    // request to finish.
                    setResult(-77);
                    finish();
                    break;
                case R.id.imgSetup_user_common_version:
                    // Setup and Update only show fixed toast text; they start no screen and send
                    // nothing.
                    Toast.makeText(getApplicationContext(), "設定?", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.txtUpdate_user_common_version:
                    Toast.makeText(getApplicationContext(), "目前是最新版本", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Any alert button closes the page with -77.
     */
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(-77);
            finish();
        }
    };
}
