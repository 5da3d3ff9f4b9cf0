/*
 * Shows a settings screen for one camera device, passed in the intent, where the user picks one of
 * two sources in a spinner whose starting position is the source stored in the local database for
 * that device's mac. On back, the spinner position is compared with a fresh read of the stored
 * record; if it differs, it is written back and the activity finishes with result -77, otherwise
 * the normal back handling runs. While resumed, and only when the node kind is nonzero, it
 * connects through the shared net client singleton with the onRecv and onStatus listeners, and it
 * disconnects on pause. Incoming packets and connection failures can raise an alert whose negative
 * button finishes with -77, and child results at or below -77 are passed on to the caller.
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
import android.widget.Spinner;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.SQLDeviceLocal;

public class ActivityUserOnvifCamSetting extends Activity {
    public static final String TAG = "ActivityUserOnvifCamSetting";

    /**
     * Device types accepted from setting packets in onRecv; a packet whose identify.device_type
     * equals any entry here is imported into mDevice.
     */
    public static final short[] TARGETDEVTYPES = {19};

    Spinner spinSource;

    CSTBDeviceInfo mDevice;
    /**
     * Stored camera record for mDevice.mac; its source field is read into the spinner in onCreate
     * and written from the spinner position in onBackPressed.
     */
    SQLDeviceLocal.DataCameraHiCam mSQKdev;

    private Receive_Foreground mRecNotify;

    private ErrorMessageDelayHandler mErrorUse;

    /**
     * Starting at -1 makes the first configuration change always differ from it.
     */
    private int oldOrientation = -1;

    private DialogUtils mDialog;
    /**
     * Set true by the first onStart; if it is still true at a later onStart, the activity finishes
     * with -77, unless onActivityResult has cleared it first.
     */
    private boolean mblnNeedReturnToMainPage;

    SQLDeviceLocal mSQLDeviceLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_onvifcam_setting);

        // Node and kind come from the caller; kind 0 means onResume makes no connection and
        // onPause tears nothing down.
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);

        // The DEVICE extra is required: its mac is read below in onCreate and again in onResume
        // and onBackPressed.
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");

        spinSource = (Spinner) findViewById(R.id.spinSource_user_onvifcam_setting);
        ImageView imgBack  = (ImageView) findViewById(R.id.imgBack_user_onvifcam_setting);

        // Two entries, so the selected position, and the stored source it mirrors, is 0 or 1.
        ArrayAdapter<String> vList = new ArrayAdapter<String>(this, R.layout.simple_list_item_1,
                new String[]{"來源1", "來源2"});
        vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinSource.setAdapter(vList);

        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);
        mblnNeedReturnToMainPage = false;

        mSQLDeviceLocal = new SQLDeviceLocal(getApplicationContext());
        mSQKdev = mSQLDeviceLocal.readCameraHiCam(mDevice.mac);
        // Starting at the stored source means that leaving without changing the spinner writes
        // nothing in onBackPressed.
        spinSource.setSelection(mSQKdev.source);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        findViewById(R.id.imgHome_user_onvifcam_setting).setOnClickListener(onClick);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mintNodeKind != 0) {
            mRecNotify.startReceive();

            // The connection is asked for this device only, by its mac.
            long[] lngaDev = {mDevice.mac};
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A second onStart with the flag still set sends -77 up; the else branch arms the flag for
        // the next time.
        if (mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        } else {
            mblnNeedReturnToMainPage = true;

            if(mintNodeKind == 0) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


        // The same kind check as onResume, so disconnect only follows a connect; it also stops any
        // pending retry handler and clears the dialogs.
        if (mintNodeKind != 0) {
            CSTBNetClient.getInstance().disconnect();

            mRecNotify.stopReceive();

            if(mErrorUse != null) {
                mErrorUse.stop();
                mErrorUse = null;
            }

            mDialog.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the database helper opened in onCreate.
        if(mSQLDeviceLocal != null){ mSQLDeviceLocal.close(); }
    }

    @Override
    public void onBackPressed() {
        long target_mac = mDevice.mac;

        if(target_mac != 0 && mSQLDeviceLocal != null) {
            // Re-reads the record rather than trusting the copy from onCreate. Example: stored
            // source 0, user picks the second entry, position 1 differs, so source becomes 1, is
            // written, and the result is -77; if they are equal, super handles back with no write.
            mSQKdev = mSQLDeviceLocal.readCameraHiCam(target_mac);

            // Save the chosen source and return to the main page when it changed
            if(mSQKdev.source != spinSource.getSelectedItemPosition()) {
                mSQKdev.source = spinSource.getSelectedItemPosition();
                mSQLDeviceLocal.writeCameraHiCam(mSQKdev);

                setResult(-77);
                finish();

                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes at or below -77, such as -77 or -78, go unchanged to this activity's caller; any
        // other result clears the flag, so the next onStart does not finish.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else {
            mblnNeedReturnToMainPage = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;

            oldOrientation = newConfig.orientation;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBack_user_onvifcam_setting:
                    onBackPressed();
                    break;

                // Home finishes with -77 without saving the spinner choice; back goes through
                // onBackPressed, which saves it.
                case R.id.imgHome_user_onvifcam_setting:
                    setResult(-77);
                    finish();
                    break;
            }
        }
    };


    CSTBNetServiceMember.InfoData mNodeData;
    private int mintNodeKind;

    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
        }

        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // Packets are dropped unless their kind matches the current kind; kinds 1 and 3 also
            // need node data.
            if ((kindType != mintNodeKind) || (kindType == 1 && nodeData == null) || (kindType == 3 && nodeData == null)) {
                return;
            }

            // Byte 1 picks the command group and byte 2 the command within group 0.
            switch (baRecv[1]) {
                case 0x00://[0x00] 編號

                    switch (baRecv[2]) {
                        case 126: {
                            // Write result reported back by the node
                            if(mintNodeKind == 2) {
                                CSTBCore idata = new CSTBCore(baRecv);

                                CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                                idev.Byte256ToPkg(idata.data);

                                if (idev.result == 1 && idev.mac == mNodeData.mac) {
                                    mDialog.endLoadingLogo();
                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                                }
                            }

                            break;
                        }

                        case 118: {
                            // Device online status; report when this device went offline
                            CSTBCore idata = new CSTBCore(baRecv);

                            CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                            idev.Byte256ToPkg(idata.data);

                            // The alert appears only when the status is offline and both the box
                            // mac and the kit mac match this device.
                            if (idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                            }

                            break;
                        }

                        case 28:
                        case 66: {
                            // Onvif IP camera device setting
                            CSTBCore idata = new CSTBCore(baRecv);

                            CSTBCore.OnvifIPCameraDeviceSetting idev = new CSTBCore.OnvifIPCameraDeviceSetting();
                            idev.Byte256ToPkg(idata.data);

                            // A packet for another box, kit or device id is skipped; the
                            // comparison is bypassed when mDevice is null.
                            if ((mDevice != null) && ((idev.identify.box_mac != mDevice.box_mac) || (idev.identify.kit_mac != mDevice.mac) || (idev.identify.device_id != mDevice.device_id))) {
                                break;
                            }

                            // blnnew stays true unless the type equals an entry of TARGETDEVTYPES,
                            // e.g. device_type 19 matches the single entry, so only matching types
                            // update mDevice.
                            boolean blnnew = true;
                            for (int i = 0; i < TARGETDEVTYPES.length; i++) {
                                if (idev.identify.device_type == TARGETDEVTYPES[i]) {
                                    blnnew = false;
                                    break;
                                }
                            }

                            if (!blnnew) {
                                mDevice.importPKG(idev);
                            }

                            break;
                        }
                    }

                    break;
            }
        }
    };

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        public void onLargeDataFail(String strIP, int intPort) {
        }

        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
            // Failures reported for another node or kind are ignored.
            if (nodeData == null || (nodeData.mac != mNodeData.mac) || (mintNodeKind != kindType)) {
                return;
            }

            // A failure while a retry handler exists gets 10000 added, forcing the final alert:
            // errorType 3 becomes 10003, then the alert shows code 3. A code that already arrives
            // at 10000 or more takes the same path.
            if(mErrorUse != null) {
                errorType += 10000;
            }

            if (errorType >= 10000) {
                mDialog.endLoadingLogo();

                errorType -= 10000;

                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));

                return;
            }

            // First failure: show the loading logo and start a delayed handler with the same node,
            // kind, device list and listeners; none is started while one is still alive.
            if(mErrorUse == null || !mErrorUse.isAlive()) {
                if(!mDialog.isLoadingLogoAlive()) mDialog.showLoadingLogo();

                long[] lngaDev = {mDevice.mac};
                mErrorUse = new ErrorMessageDelayHandler(ActivityUserOnvifCamSetting.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
                mErrorUse.start();
            }
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
            if (nodeData == null) {
                return;
            }

            // Success drops the retry handler, so a later failure starts a fresh one, and stores
            // the node and kind that later packets and failures are compared against.
            mErrorUse = null;
            mDialog.endLoadingLogo();

            mNodeData = nodeData;
            mintNodeKind = kindType;

            int ConnectType = CSTBNetClient.getInstance().getConnectType();
            // Any connect type other than 2 or 3 gets the error-mode alert, whose only wired
            // button finishes the activity.
            if (ConnectType != 2 && ConnectType != 3) {
                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));

                return;
            }
        }
    };

    //DialogUtils >>
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Each alert sets this as its negative button, so dismissing it finishes with -77.
            setResult(-77);
            finish();
        }
    };

    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
        @Override
        public void onTimeout() {
            // Replaces the loading logo with a timeout alert; only its negative button is wired,
            // to onDialogClick.
            mDialog.endLoadingLogo();
            mDialog.setOnClickListener_Negative(onDialogClick);
            mDialog.setOnClickListener_Neutral(null);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
        }
    };
    //DialogUtils <<

}
