/*
 * Lets the user choose one preset value for a doorbell's "VIDEOSTART" setting and returns it to
 * the calling activity. The starting value comes from the intent and is kept in mintTargetVTime.
 * updateCheckbox shows a single check mark for it, and each row tap overwrites the value and
 * redraws the marks. OK returns the value in a "VIDEOSTART" extra with RESULT_OK, Cancel returns
 * RESULT_CANCELED, and the paths that abandon the page return the code -77 instead. While the page
 * is resumed and the node kind is nonzero, the shared CSTBNetClient is connected for the device's
 * mac, and onRecv watches for packets about this device, showing an alert whose button closes the
 * page with -77.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netclient.CSTBNetClient.OnRecviceListener;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember.InfoData;
import com.box.satrizon.utility.LogCollect;

public class ActivityUserDoorbellSettingVideoStart extends Activity {
    public static final String TAG = "ActivityUserDoorBellSettingVideoStart";
    /**
     * Last orientation seen by onConfigurationChanged; -1 means none yet, so the first change is
     * always recorded.
     */
    private int oldOrientation = -1;
    private DialogUtils mDialog;
    private Receive_Foreground mRecNotify;
    /**
     * Set true by the first onStart; if onStart runs again while it is still true, the page
     * finishes with -77. Nothing in this class clears it, so any restart after the activity was
     * stopped closes the page.
     */
    private boolean mblnNeedReturnToMainPage;
    /**
     * Connection kind from the "KIND" extra; 0 means onResume makes no connection and onPause
     * drops none, and onRecv ignores packets whose kind differs from this value.
     */
    private int mintNodeKind;
    InfoData mNodeData;
    private CSTBDeviceInfo mDevice;
    /**
     * Currently selected value; the rows offer 5, 10, 15, 20, 25, 30 and 255, but the intent may
     * supply any number, and whatever is held here is what OK returns.
     */
    private int mintTargetVTime;
    ImageView imgCheck005, imgCheck010, imgCheck015, imgCheck020, imgCheck025, imgCheck030, imgCheck255;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_doorbell_setting_videostart);
        LogCollect.d(TAG, "onCreate");
        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);
        // The DEVICE extra must be present whenever KIND is nonzero, because onResume reads
        // mDevice.mac and onRecv compares its box_mac and mac.
        mNodeData = (InfoData)getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        // Falls back to 255 when the caller passes no VIDEOSTART extra, which selects the 255 row.
        mintTargetVTime = getIntent().getIntExtra("VIDEOSTART", 255);
        mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
        mblnNeedReturnToMainPage = false;
        imgCheck005 = (ImageView)findViewById(R.id.img5_user_doorbell_setup_videostart);
        imgCheck010 = (ImageView)findViewById(R.id.img10_user_doorbell_setup_videostart);
        imgCheck015 = (ImageView)findViewById(R.id.img15_user_doorbell_setup_videostart);
        imgCheck020 = (ImageView)findViewById(R.id.img20_user_doorbell_setup_videostart);
        imgCheck025 = (ImageView)findViewById(R.id.img25_user_doorbell_setup_videostart);
        imgCheck030 = (ImageView)findViewById(R.id.img30_user_doorbell_setup_videostart);
        imgCheck255 = (ImageView)findViewById(R.id.img255_user_doorbell_setup_videostart);
        RelativeLayout rlayout005, rlayout010, rlayout015, rlayout020, rlayout025, rlayout030, rlayout255, rlayout255_2;
        RelativeLayout rlayoutOK, rlayoutCancel;
        rlayout005 = (RelativeLayout)findViewById(R.id.rlayout5_user_doorbell_setup_videostart);
        rlayout010 = (RelativeLayout)findViewById(R.id.rlayout10_user_doorbell_setup_videostart);
        rlayout015 = (RelativeLayout)findViewById(R.id.rlayout15_user_doorbell_setup_videostart);
        rlayout020 = (RelativeLayout)findViewById(R.id.rlayout20_user_doorbell_setup_videostart);
        rlayout025 = (RelativeLayout)findViewById(R.id.rlayout25_user_doorbell_setup_videostart);
        rlayout030 = (RelativeLayout)findViewById(R.id.rlayout30_user_doorbell_setup_videostart);
        rlayout255 = (RelativeLayout)findViewById(R.id.rlayout255_user_doorbell_setup_videostart);
        rlayout255_2 = (RelativeLayout)findViewById(R.id.rlayout255_2_user_doorbell_setup_videostart);
        rlayoutOK = (RelativeLayout)findViewById(R.id.rlayoutOK_user_doorbell_setup_videostart);
        rlayoutCancel = (RelativeLayout)findViewById(R.id.rlayoutCancel_user_doorbell_setup_videostart);
        // Draws the marks from the incoming value before any tap, so the current selection shows
        // as soon as the page opens.
        updateCheckbox();
        rlayout005.setClickable(true);
        rlayout005.setOnClickListener(onClick);
        rlayout010.setClickable(true);
        rlayout010.setOnClickListener(onClick);
        rlayout015.setClickable(true);
        rlayout015.setOnClickListener(onClick);
        rlayout020.setClickable(true);
        rlayout020.setOnClickListener(onClick);
        rlayout025.setClickable(true);
        rlayout025.setOnClickListener(onClick);
        rlayout030.setClickable(true);
        rlayout030.setOnClickListener(onClick);
        rlayout255.setClickable(true);
        rlayout255.setOnClickListener(onClick);
        // Both 255 rows are routed to one shared switch case, so tapping either one selects 255.
        rlayout255_2.setClickable(true);
        rlayout255_2.setOnClickListener(onClick);
        rlayoutOK.setClickable(true);
        rlayoutOK.setOnClickListener(onClick);
        rlayoutCancel.setClickable(true);
        rlayoutCancel.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The foreground receiver started here is stopped in onPause, so it runs only while the
        // page is resumed.
        mRecNotify.startReceive();
        //註冊伺服器及裝置的回應函式
        if (mintNodeKind != 0) {
            // Only this device's mac is passed to connect, and onRecv is registered as the
            // callback for its packets.
            long[] lngaDev = {mDevice.mac};
            CSTBNetClient.getInstance().connect(
                    getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start: the first pass only arms the flag, and any later pass finishes the
        // page with result -77.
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
        if (mintNodeKind != 0) {
            // Paired with the connect in onResume under the same kind check; mDialog.clear also
            // runs here, so DialogUtils dialogs are cleared whenever the page leaves the
            // foreground.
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Returns early when the orientation has not changed; otherwise it only records the new
        // one.
        if (oldOrientation == newConfig.orientation)
            return;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 直式
        }else {
            // 橫式
        }
        oldOrientation = newConfig.orientation;
    }

    /**
     * Makes exactly one of the seven check images visible, chosen by mintTargetVTime. Any value
     * other than 5, 10, 15, 20, 25 and 30 falls to the default branch, which shows the 255 mark.
     * Example: an incoming VIDEOSTART of 12 shows the 255 mark, yet mintTargetVTime stays 12, and
     * OK returns 12 unless the user taps a row first.
     */
    private void updateCheckbox() {
        switch (mintTargetVTime) {
            case 5:
                imgCheck005.setVisibility(View.VISIBLE);
                imgCheck010.setVisibility(View.INVISIBLE);
                imgCheck015.setVisibility(View.INVISIBLE);
                imgCheck020.setVisibility(View.INVISIBLE);
                imgCheck025.setVisibility(View.INVISIBLE);
                imgCheck030.setVisibility(View.INVISIBLE);
                imgCheck255.setVisibility(View.INVISIBLE);
                break;
            case 10:
                    imgCheck005.setVisibility(View.INVISIBLE);
                    imgCheck010.setVisibility(View.VISIBLE);
                    imgCheck015.setVisibility(View.INVISIBLE);
                    imgCheck020.setVisibility(View.INVISIBLE);
                    imgCheck025.setVisibility(View.INVISIBLE);
                    imgCheck030.setVisibility(View.INVISIBLE);
                imgCheck255.setVisibility(View.INVISIBLE);
                break;
            case 15:
                imgCheck005.setVisibility(View.INVISIBLE);
                imgCheck010.setVisibility(View.INVISIBLE);
                imgCheck015.setVisibility(View.VISIBLE);
                imgCheck020.setVisibility(View.INVISIBLE);
                imgCheck025.setVisibility(View.INVISIBLE);
                imgCheck030.setVisibility(View.INVISIBLE);
                imgCheck255.setVisibility(View.INVISIBLE);
                break;
            case 20:
                imgCheck005.setVisibility(View.INVISIBLE);
                imgCheck010.setVisibility(View.INVISIBLE);
                imgCheck015.setVisibility(View.INVISIBLE);
                imgCheck020.setVisibility(View.VISIBLE);
                imgCheck025.setVisibility(View.INVISIBLE);
                imgCheck030.setVisibility(View.INVISIBLE);
                imgCheck255.setVisibility(View.INVISIBLE);
                break;
            case 25:
                imgCheck005.setVisibility(View.INVISIBLE);
                imgCheck010.setVisibility(View.INVISIBLE);
                imgCheck015.setVisibility(View.INVISIBLE);
                imgCheck020.setVisibility(View.INVISIBLE);
                imgCheck025.setVisibility(View.VISIBLE);
                imgCheck030.setVisibility(View.INVISIBLE);
                imgCheck255.setVisibility(View.INVISIBLE);
                break;
            case 30:
                imgCheck005.setVisibility(View.INVISIBLE);
                imgCheck010.setVisibility(View.INVISIBLE);
                imgCheck015.setVisibility(View.INVISIBLE);
                imgCheck020.setVisibility(View.INVISIBLE);
                imgCheck025.setVisibility(View.INVISIBLE);
                imgCheck030.setVisibility(View.VISIBLE);
                imgCheck255.setVisibility(View.INVISIBLE);
                break;
            default:
                imgCheck005.setVisibility(View.INVISIBLE);
                imgCheck010.setVisibility(View.INVISIBLE);
                imgCheck015.setVisibility(View.INVISIBLE);
                imgCheck020.setVisibility(View.INVISIBLE);
                imgCheck025.setVisibility(View.INVISIBLE);
                imgCheck030.setVisibility(View.INVISIBLE);
                imgCheck255.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Callback the net client calls with raw packets for the connected node.
     */
    OnRecviceListener onRecv = new OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, InfoData nodeData, int kindType, int server_no) {
            // Drops packets for another connection kind, and for kinds 1 and 3 drops those with no
            // node data. Below, only a byte 1 equal to 0 is handled, and byte 2 then selects how
            // the payload is parsed.
            if (kindType != mintNodeKind ||
                    (kindType == 1 && nodeData == null) ||
                    (kindType == 3 && nodeData == null)) {
                return;
            }
            switch (baRecv[1]) {
                case 0:
                    // 126 is parsed as a ResultBack; it is acted on only when the kind is 2,
                    // result is 1 and its mac matches the node's mac.
                    if (baRecv[2] == 126) {
                        if (mintNodeKind == 2) {
                            CSTBCore idata = new CSTBCore(baRecv);
                            CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                            idev.Byte256ToPkg(idata.data);
                            if (idev.result == 1 && idev.mac == mNodeData.mac) {
                                mDialog.endLoadingLogo();
                                // The negative button is wired to onDialogClick, which finishes
                                // with -77; the positive listener is cleared so that button has no
                                // handler.
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                                        getString(R.string.dialog_content_disconnect)+"("+"4"+")");
                            }
                        }
                    } else if (baRecv[2] == 118) {
                        // 118 is parsed as a DeviceOnlineStatus; the alert appears only when
                        // is_online is 0 and both the box mac and the kit mac match this device.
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
            // Row taps change the value and redraw the marks; OK and Cancel finish the page.
            switch (v.getId()) {
                case R.id.rlayout5_user_doorbell_setup_videostart:
                    mintTargetVTime = 5;
                    updateCheckbox();
                    break;
                case R.id.rlayout10_user_doorbell_setup_videostart:
                    mintTargetVTime = 10;
                    updateCheckbox();
                    break;
                case R.id.rlayout15_user_doorbell_setup_videostart:
                    mintTargetVTime = 15;
                    updateCheckbox();
                    break;
                case R.id.rlayout20_user_doorbell_setup_videostart:
                    mintTargetVTime = 20;
                    updateCheckbox();
                    break;
                case R.id.rlayout25_user_doorbell_setup_videostart:
                    mintTargetVTime = 25;
                    updateCheckbox();
                    break;
                case R.id.rlayout30_user_doorbell_setup_videostart:
                    mintTargetVTime = 30;
                    updateCheckbox();
                    break;
                case R.id.rlayout255_user_doorbell_setup_videostart:
                case R.id.rlayout255_2_user_doorbell_setup_videostart:
                    mintTargetVTime = 255;
                    updateCheckbox();
                    break;
                case R.id.rlayoutCancel_user_doorbell_setup_videostart:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.rlayoutOK_user_doorbell_setup_videostart:
                    Intent it = new Intent();
                    // Returns the current value even if the user never tapped a row, so an
                    // incoming value passes back unchanged.
                    it.putExtra("VIDEOSTART", mintTargetVTime);
                    setResult(RESULT_OK, it);
                    finish();
                    break;
            }
        }
    };

    /**
     * Any button of the alert closes the page with result -77, the same code used when onStart
     * detects a restart.
     */
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(-77);
            finish();
        }
    };
}
