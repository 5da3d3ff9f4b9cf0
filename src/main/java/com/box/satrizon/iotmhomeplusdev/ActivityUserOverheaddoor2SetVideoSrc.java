/*
 * Serves as a menu for choosing an overhead door device's video source. On creation it opens the
 * local-source screen at once. The local, IP camera and DVR entries each open their own screen
 * with the same device, node and kind extras under request code 62. Whatever that child returns is
 * relayed to this screen's caller, and the screen closes. While visible, it holds a network client
 * connection to the device's node when the kind is non-zero. Offline reports, certain status
 * packets and connect failures show an alert that ends the screen with -77. Results of -77 or
 * lower travel upward so the screens unwind to the main page.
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

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

public class ActivityUserOverheaddoor2SetVideoSrc extends Activity {
    public static final String TAG = "ActivityUserOverheaddoor2SetVideoSrc";
    /**
     * Last orientation recorded by onConfigurationChanged; -1 until the first change arrives.
     */
    private int oldOrientation = -1;

    /**
     * mDevice is the device from the DEVICE extra and is forwarded unchanged to every child
     * screen; mDevice_org is a copy taken in onCreate.
     */
    CSTBDeviceInfo mDevice_org, mDevice;
    /**
     * Node and kind start from the NODE and KIND extras; onConnectComplete replaces both with what
     * the client reports. A kind of 0 means no connection is opened or closed.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    private int mintNodeKind;
    /**
     * Shared dialog helper that shows the loading logo and every alert; it is cleared in onPause.
     */
    private DialogUtils mDialog;
    /**
     * Pending delayed-retry handler. While it is non-null, onConnectFail treats the next failure
     * as final and shows it at once.
     */
    private ErrorMessageDelayHandler mErrorUse;
    /**
     * Set true by every onStart and cleared by each child result above -77; if onStart finds it
     * still true, the screen returns -77 and finishes.
     */
    private boolean mblnNeedReturnToMainPage;
    private Receive_Foreground mRecNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_overheaddoor2_setvideosrc);
        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
        // The DEVICE extra must be present, since copy() is called on it immediately.
        mDevice_org = mDevice.copy();
        mblnNeedReturnToMainPage = false;

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_overheaddoor2_setvodeosrc);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_overheaddoor2_setvodeosrc);
        ImageView imgSure = (ImageView) findViewById(R.id.imgSure_user_overheaddoor2_setvodeosrc);
        TextView txtLocal = (TextView) findViewById(R.id.txtLocal_user_overheaddoor2_setvodeosrc);
        TextView txtIPCamera = (TextView) findViewById(R.id.txtIPCamera_user_overheaddoor2_setvodeosrc);
        TextView txtDVR = (TextView) findViewById(R.id.txtDVR_user_overheaddoor2_setvodeosrc);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(onClick);
        imgSure.setClickable(true);
        imgSure.setOnClickListener(onClick);
        txtLocal.setClickable(true);
        txtLocal.setOnClickListener(onClick);
        txtIPCamera.setClickable(true);
        txtIPCamera.setOnClickListener(onClick);
        txtDVR.setClickable(true);
        txtDVR.setOnClickListener(onClick);

        //default onClick local
        Intent it = new Intent(this, ActivityUserOverheaddoor2VSrcLocal.class);
        it.putExtra("DEVICE", mDevice);
        it.putExtra("NODE", mNodeData);
        it.putExtra("KIND", mintNodeKind);
        // Every child screen uses request code 62, the only code onActivityResult handles, and
        // that result always ends this screen.
        startActivityForResult(it, 62);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRecNotify.startReceive();

        // Connects only for a non-zero kind and lists just this device's mac; onRecv gets the
        // packets and onStatus gets the connect outcomes.
        if (mintNodeKind != 0) {
            long []lngaDev = new long[1];
            lngaDev[0] = mDevice.mac;
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mblnNeedReturnToMainPage){
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes onResume: hides the logo, disconnects for a non-zero kind, stops the receiver,
        // then stops and drops any retry handler so it cannot act while the screen is hidden.
        mDialog.endLoadingLogo();
        if (mintNodeKind != 0) {
            CSTBNetClient.getInstance().disconnect();
        }
        mRecNotify.stopReceive();
        if (mErrorUse != null){
            mErrorUse.stop();
            mErrorUse = null;
        }
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result of -77 or lower is passed up unchanged so the whole chain of screens unwinds;
        // a child returning -77 makes this screen finish with -77 too.
        if (resultCode <= -77)
        {
            setResult(resultCode);
            finish();
        }else {
            mblnNeedReturnToMainPage = false;

            switch (requestCode) {
                case 62:
                    // RESULT_OK with data is relayed as a new Intent built from the child's data;
                    // anything else, including OK without data, becomes RESULT_CANCELED.
                    if (data != null && resultCode == RESULT_OK) {
                        Intent it = new Intent(data);
                        setResult(RESULT_OK, it);
                        finish();
                    } else {
                        setResult(RESULT_CANCELED, null);
                        finish();
                    }
                    break;
            }
        }
    }

    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        @SuppressWarnings("ResourceType")
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // Packets for another kind are ignored, and for kinds 1 and 3 so are packets with no
            // node data.
            if (kindType == mintNodeKind) {
                if ((kindType == 1 && nodeData == null) ||
                        (kindType == 3 && nodeData == null)){
                    return;
                }

                // Only packets whose second byte is 0x00 are handled, and the third byte then
                // picks the handler; 0x7E and 0x76 are the only values acted on.
                switch (baRecv[1]){
                    case 0x00:
                        if ((byte)baRecv[2] == (byte)0x7E){
                            if (mintNodeKind == 2){
                                CSTBCore idata = new CSTBCore(baRecv);
                                CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                                idev.Byte256ToPkg(idata.data);
                                // For kind 2 only, a result of 1 from this screen's node mac hides
                                // the logo and shows the alert for error code 4, whose negative
                                // button ends the screen.
                                if ((int)idev.result == 1 && idev.mac == mNodeData.mac) {
                                    mDialog.endLoadingLogo();
                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(true,
                                            getString(R.string.dialog_title_message),
                                            ErrorCodeUtils.getErrCodeDesc(getApplicationContext(),
                                                    4));
                                }
                            }
                        }else if ((byte)baRecv[2] == (byte)0x76){
                            CSTBCore idata = new CSTBCore(baRecv);
                            CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                            idev.Byte256ToPkg(idata.data);

                            // An offline report counts only when both its box mac and kit mac
                            // match mDevice; it then shows the same code-4 alert.
                            if (idev.is_online == 0 &&
                                    mDevice.box_mac == idev.identify.box_mac &&
                                    mDevice.mac == idev.identify.kit_mac){
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true,
                                        getString(R.string.dialog_title_message),
                                        ErrorCodeUtils.getErrCodeDesc(getApplicationContext(),
                                                4));
                            }
                        }
                        break;
                }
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
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
            if (nodeData != null) {
                if (nodeData.mac == mNodeData.mac && mintNodeKind == kindType) {
                    // a retry is already running: show the error right away
                    if (mErrorUse != null) {
                        errorType += 10000;
                    }

                    // Codes of 10000 or more mean show the error now, and the offset is removed to
                    // get the real code; for example, failure 3 during a retry becomes 10003 and
                    // the alert shows code 3.
                    if (errorType >= 10000) {
                        mDialog.endLoadingLogo();
                        errorType = errorType - 10000;
                        mDialog.setOnClickListener_Negative(onDialogClick);
                        mDialog.setOnClickListener_Positive(null);
                        mDialog.showAlertDialog(true,
                                getString(R.string.dialog_title_message),
                                ErrorCodeUtils.getErrCodeDesc(getApplicationContext(),
                                        errorType));
                    } else {
                        // Otherwise, unless a live retry exists, the loading logo is shown and a
                        // delayed handler starts with the same node, kind, device list and
                        // listeners; any failure while it is set is shown directly.
                        if ((mErrorUse == null) || (!mErrorUse.isAlive())) {
                            if (!mDialog.isLoadingLogoAlive())
                                mDialog.showLoadingLogo();
                            long[] lngaDev = new long[1];
                            lngaDev[0] = mDevice.mac;//add connect device list

                            mErrorUse = new ErrorMessageDelayHandler(ActivityUserOverheaddoor2SetVideoSrc.this,
                                    errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
                            mErrorUse.start();
                        }
                    }
                }
            }
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
            if (nodeData != null) {
                // A successful connect drops the retry handler reference and hides the logo, then
                // adopts the node and kind the client reports.
                mErrorUse = null;
                mDialog.endLoadingLogo();

                mNodeData = nodeData;
                mintNodeKind = kindType;

                int connectType = CSTBNetClient.getInstance().getConnectType();
                // Connect types 2 and 3 are accepted silently; any other type shows an error-mode
                // alert whose button ends the screen with -77.
                if (connectType == 2 ||
                        connectType == 3) {

                } else {
                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(true,
                            getString(R.string.dialog_title_message),
                            getString(R.string.dialog_content_errormode));
                }
            }
        }
    };

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Back and the confirm icon both behave like the system back key.
                case R.id.imgBack_user_overheaddoor2_setvodeosrc:
                    onBackPressed();
                    break;
                case R.id.imgHome_user_overheaddoor2_setvodeosrc:
                    // Home returns -77 so every screen in the chain closes back to the main page.
                    setResult(-77);
                    finish();
                    break;
                case R.id.imgSure_user_overheaddoor2_setvodeosrc:
                    onBackPressed();
                    break;
                // Each source entry launches its own screen with identical extras and request code
                // 62, so all three share one result path.
                case R.id.txtLocal_user_overheaddoor2_setvodeosrc:
                {
                    Intent it = new Intent(ActivityUserOverheaddoor2SetVideoSrc.this, ActivityUserOverheaddoor2VSrcLocal.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    startActivityForResult(it, 62);
                }
                    break;
                case R.id.txtIPCamera_user_overheaddoor2_setvodeosrc:
                {
                    Intent it = new Intent(ActivityUserOverheaddoor2SetVideoSrc.this, ActivityUserOverheaddoor2VSrcIPCamera.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    startActivityForResult(it, 62);
                }
                    break;
                case R.id.txtDVR_user_overheaddoor2_setvodeosrc:
                {
                    Intent it = new Intent(ActivityUserOverheaddoor2SetVideoSrc.this, ActivityUserOverheaddoor2VSrcDVR.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    startActivityForResult(it, 62);
                }
                    break;
            }
        }
    };

    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Every alert in this screen uses this as its negative button, so dismissing any error
            // unwinds to the main page with -77.
            setResult(-77);
            finish();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Records the new orientation only when it differs from the last one seen.
        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;

            oldOrientation = newConfig.orientation;
        }
    }
}
