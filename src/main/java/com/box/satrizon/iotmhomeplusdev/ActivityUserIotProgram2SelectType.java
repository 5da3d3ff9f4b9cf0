/*
 * Lets the user pick one of eleven IoT program types for a device and hands a partly filled
 * program record to the next setup screen. onCreate reads the device, node and program number from
 * the Intent, seeds one shared program object and wires eleven tiles to the click listener. Each
 * tile writes its own timing, notify, type and setup_by values into that object and starts either
 * the action or the condition screen with request code 61. Results come back through
 * onActivityResult: OK with data is passed up to the caller, and any code of -77 or lower is
 * passed up as is. While resumed, and only when a node kind is given, a network listener watches
 * for disconnect or offline packets and shows an alert whose button ends the screen with -77.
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

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

public class ActivityUserIotProgram2SelectType extends Activity {
    public static final String TAG = "ActivityUserIotProgram2SelectType";
    /**
     * Comes from the DEVICE extra; when that is missing a device built from 0 is used instead, so
     * later reads of mac, box_mac, main_type and device_id never meet null.
     */
    private CSTBDeviceInfo mDevice;
    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * Read from the KIND extra with default 0; 0 means no connection is opened in onResume or
     * closed in onPause. It must also match the kind of every packet that onRecv handles.
     */
    private int mintNodeKind;
    /**
     * Program number from the NEW_NO extra, 0 when absent; it is copied into the program object
     * once in onCreate.
     */
    private byte mbNo;

    private DialogUtils mDialog;
    /**
     * Starts at -1 so the first configuration change always counts as a new orientation.
     */
    private int oldOrientation = -1;
    /**
     * Cleared in onCreate and onActivityResult, set at the end of each onStart. If it is still set
     * when onStart runs again, the screen ends with -77.
     */
    private boolean mblnNeedReturnToMainPage;
    private Receive_Foreground mRecNotify;
    /**
     * Built once in onCreate and reused by every tile click, so values written for one tile can
     * still be there when another tile is chosen.
     */
    private CSTBCore.IOTProgramSettingWithoutFeedback mIotProg;

    //----------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_iotprogram2_selecttype);

        // NODE, KIND and DEVICE are sent on unchanged to whichever setup screen a tile opens, so
        // the child screens see the same node and device.
        mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
        mbNo = getIntent().getByteExtra("NEW_NO", (byte)0);

        // Without this fallback the field reads in onResume, onRecv and the click branches would
        // throw when the caller sends no DEVICE extra.
        if(mDevice == null)
        {
            mDevice = new CSTBDeviceInfo((short)0);
        }

        mDialog = new DialogUtils(this);
        // The negative button of every alert this screen shows ends the screen with -77 through
        // onDialogClick.
        mDialog.setOnClickListener_Negative(onDialogClick);
        mRecNotify = new Receive_Foreground(this);

        //------------------------------------------------------------------------------------------
        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_iotprogram2_selecttype);
        LinearLayout llayoutType01 = (LinearLayout)findViewById(R.id.llayoutType01_user_iotprogram2_selecttype);
        LinearLayout llayoutType02 = (LinearLayout)findViewById(R.id.llayoutType02_user_iotprogram2_selecttype);
        LinearLayout llayoutType03 = (LinearLayout)findViewById(R.id.llayoutType03_user_iotprogram2_selecttype);
        LinearLayout llayoutType04 = (LinearLayout)findViewById(R.id.llayoutType04_user_iotprogram2_selecttype);
        LinearLayout llayoutType05 = (LinearLayout)findViewById(R.id.llayoutType05_user_iotprogram2_selecttype);
        LinearLayout llayoutType06 = (LinearLayout)findViewById(R.id.llayoutType06_user_iotprogram2_selecttype);
        LinearLayout llayoutType07 = (LinearLayout)findViewById(R.id.llayoutType07_user_iotprogram2_selecttype);
        LinearLayout llayoutType08 = (LinearLayout)findViewById(R.id.llayoutType08_user_iotprogram2_selecttype);
        LinearLayout llayoutType09 = (LinearLayout)findViewById(R.id.llayoutType09_user_iotprogram2_selecttype);
        LinearLayout llayoutType10 = (LinearLayout)findViewById(R.id.llayoutType10_user_iotprogram2_selecttype);
        LinearLayout llayoutType11 = (LinearLayout)findViewById(R.id.llayoutType11_user_iotprogram2_selecttype);
        //------------------------------------------------------------------------------------------------------
        switch (mDevice.main_type) {
            default:break;
        }

        mblnNeedReturnToMainPage = false;

        // One program object serves every tile click. Each branch below overwrites only some
        // fields, so a field a branch leaves alone keeps whatever an earlier choice set. enable, no
        // and identify_saved are set only here.
        mIotProg = new CSTBCore.IOTProgramSettingWithoutFeedback();
        mIotProg.enable = 1;
        mIotProg.no = mbNo;
        // The device's identity is written into identify_saved here, before any tile is clicked,
        // so every program sent on already carries it.
        mDevice.exportPKG(mIotProg.identify_saved);

        //------------------------------------------------------------------------------------------
        imgBack.setOnClickListener(onClick);
        findViewById(R.id.imgHome_user_iotprogram2_selecttype).setOnClickListener(onClick);
        llayoutType01.setClickable(true);
        llayoutType01.setOnClickListener(onClick);
        llayoutType02.setClickable(true);
        llayoutType02.setOnClickListener(onClick);
        llayoutType03.setClickable(true);
        llayoutType03.setOnClickListener(onClick);
        llayoutType04.setClickable(true);
        llayoutType04.setOnClickListener(onClick);
        llayoutType05.setClickable(true);
        llayoutType05.setOnClickListener(onClick);
        llayoutType06.setClickable(true);
        llayoutType06.setOnClickListener(onClick);
        llayoutType07.setClickable(true);
        llayoutType07.setOnClickListener(onClick);
        llayoutType08.setClickable(true);
        llayoutType08.setOnClickListener(onClick);
        llayoutType09.setClickable(true);
        llayoutType09.setOnClickListener(onClick);
        llayoutType10.setClickable(true);
        llayoutType10.setOnClickListener(onClick);
        llayoutType11.setClickable(true);
        llayoutType11.setOnClickListener(onClick);
    }
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopReceive in onPause, so the receiver only runs while the screen is in the
        // foreground.
        mRecNotify.startReceive();
        if(mintNodeKind != 0) {
            long[] lngaDev = new long[1];
            lngaDev[0] = mDevice.mac;
            // Opens a connection limited to this one device MAC, with onRecv as listener. onPause
            // closes it under the same kind check, so each resume opens it again.
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
        }
    }
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the flag is still false from onCreate, so this only fires on a later
        // start when nothing has cleared the flag in between. The -77 then travels up the screen
        // stack like the home button.
        if(mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;
    }
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
        // The loading logo is dismissed and the dialog cleared here, so no alert stays open over a
        // paused screen.
        mDialog.endLoadingLogo();
        if(mintNodeKind != 0) {
            CSTBNetClient.getInstance().disconnect();
        }
        mRecNotify.stopReceive();
        mDialog.clear();
    }
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    //----------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any code of -77 or lower from a child is passed up unchanged and this screen closes too.
        // For example, home pressed on a child's child returns -77 through each level in turn.
        if(resultCode <= -77) {
            setResult(resultCode);
            finish();
        }
        else {
            // Clearing the flag keeps onStart from closing the screen because of this return from
            // a child.
            mblnNeedReturnToMainPage = false;
            switch (requestCode) {
                // 61 is the request code every tile uses. Only RESULT_OK with data closes this
                // screen; a cancel or a null Intent leaves the user here to pick again.
                case 61:
                    if(resultCode == Activity.RESULT_OK) {
                        if(data != null) {
                            // The child's reply Intent is copied and returned as this screen's own
                            // result, so the caller receives the finished program data.
                            Intent it = new Intent(data);
                            setResult(Activity.RESULT_OK, it);
                            finish();
                        }
                    }
                    break;
            }
        }
    }
    //----------------------------------------------------------------------------------------------
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // The packet must match the kind this screen connected with. Kinds 1 and 3 also need
            // node data, while other kinds accept null node data.
            if( (kindType == mintNodeKind ) &&
                ( (kindType != 1) || (nodeData != null) ) &&
                ( (kindType != 3) || (nodeData != null) ) ) {
                // Only packets whose byte at index 1 is 0 are handled; the byte at index 2 then
                // chooses how the payload is parsed.
                switch (baRecv[1]) {
                    //----------------------------------------------------------------------------------------------------------------------------
                    case 0:
                    {
                        if((baRecv[2] == 0x1C) ||
                                (baRecv[2] == 0x42))
                        {
                            CSTBCore idata;
                            CSTBCore.HGBoxDeviceSetting idev;

                            idata = new CSTBCore(baRecv);
                            idev = new CSTBCore.HGBoxDeviceSetting();
                            idev.Byte256ToPkg(idata.data);

                            if( (idev.identify.box_mac == mDevice.box_mac) &&
                                    (idev.identify.kit_mac == mDevice.mac) &&
                                    (idev.identify.device_type == mDevice.main_type) &&
                                    (idev.identify.device_id != mDevice.device_id)) {
                            }
                        }
                        else if((baRecv[2] == -77) ||
                                (baRecv[2] == -70))
                        {
                            CSTBCore idata;
                            CSTBCore.HGBoxDeviceExtSetting idev;

                            idata = new CSTBCore(baRecv);
                            idev = new CSTBCore.HGBoxDeviceExtSetting();
                            idev.Byte256ToPkg(idata.data);

                            if( (idev.identify.box_mac == mDevice.box_mac) &&
                                    (idev.identify.kit_mac == mDevice.mac) &&
                                    (idev.identify.device_type == mDevice.main_type) &&
                                    (idev.identify.device_id != mDevice.device_id)) {
                            }
                        }
                        else if(baRecv[2] == 0x7E) { // connect ask
                            // The connect-ask reply is only checked for kind 2, because it is
                            // compared with mNodeData's MAC.
                            if(mintNodeKind == 2) {
                                CSTBCore idata = new CSTBCore(baRecv);
                                CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                                idev.Byte256ToPkg(idata.data);

                                // A result of 1 for this node's MAC is treated as a disconnect:
                                // the loading logo is dismissed and an alert is shown whose
                                // negative button closes the screen with -77.
                                if( (idev.result == 1) &&
                                        (idev.mac == mNodeData.mac)) {
                                    //---------------------------------------- Disconnect
                                    mDialog.endLoadingLogo();
                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    // The positive listener is cleared, so only the negative
                                    // button has an action.
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), (getString(R.string.dialog_content_disconnect) + "(4)"));
                                }
                            }
                        }
                        else if(baRecv[2] == 0x76) { // online status
                            CSTBCore idata;
                            CSTBCore.DeviceOnlineStatus idev;

                            idata = new CSTBCore(baRecv);
                            idev = new CSTBCore.DeviceOnlineStatus();
                            idev.Byte256ToPkg(idata.data);

                            // The alert shows only when the packet reports offline and both the
                            // box MAC and kit MAC match this device; offline reports for other
                            // devices are ignored.
                            if( (idev.is_online == 0) &&
                                    (mDevice.box_mac == idev.identify.box_mac) &&
                                    (mDevice.mac == idev.identify.kit_mac)) {
                                //--------------------------------------- Disconnect
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                                        getString(R.string.dialog_content_disconnect) + "(4)");
                            }
                        }
                    }
                    break;
                    //-----------------------------------------------------------------------------------------------------------------------
                }
            }
        }

        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {

        }
    };
    //----------------------------------------------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The new orientation is stored, so the check passes only when the orientation actually
        // changes.
        if(oldOrientation != newConfig.orientation)	{
            int newOrientation = newConfig.orientation;

            oldOrientation = newConfig.orientation;
        }
    }
    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llayoutType01_user_iotprogram2_selecttype:
                {
                    // Type 1 sets a delay of 25 and no last time, turns notification off and goes
                    // to the action screen with setup_by 1, like types 2, 3 and 4.
                    mIotProg.action.delay_time = (short)25;
                    mIotProg.action.last_time = (short)0;
                    mIotProg.condition.check_interval = (short)0;
                    mIotProg.enable_notify = 0;
                    mIotProg.type = 1;
                    mIotProg.setup_by = 1;

                    Intent it = new Intent(ActivityUserIotProgram2SelectType.this, ActivityUserIotProgram2SetAction.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("IOTPROG", mIotProg);
                    startActivityForResult(it, 61);
                }
                break;
                case R.id.llayoutType02_user_iotprogram2_selecttype:
                {
                    // Types 2 and 4 swap the timing of 1 and 3: delay 0 and last time 25.
                    mIotProg.action.delay_time = (short)0;
                    mIotProg.action.last_time = (short)25;
                    mIotProg.condition.check_interval = (short)0;
                    mIotProg.enable_notify = 0;
                    mIotProg.type = 2;
                    mIotProg.setup_by = 1;

                    Intent it = new Intent(ActivityUserIotProgram2SelectType.this, ActivityUserIotProgram2SetAction.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("IOTPROG", mIotProg);
                    startActivityForResult(it, 61);
                }
                break;
                case R.id.llayoutType03_user_iotprogram2_selecttype:
                {
                    // Type 3 uses the same values as type 1 apart from its type number.
                    mIotProg.action.delay_time = (short)25;
                    mIotProg.action.last_time = (short)0;
                    mIotProg.condition.check_interval = (short)0;
                    mIotProg.enable_notify = 0;
                    mIotProg.type = 3;
                    mIotProg.setup_by = 1;

                    Intent it = new Intent(ActivityUserIotProgram2SelectType.this, ActivityUserIotProgram2SetAction.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("IOTPROG", mIotProg);
                    startActivityForResult(it, 61);
                }
                break;
                case R.id.llayoutType04_user_iotprogram2_selecttype:
                {
                    mIotProg.action.delay_time = (short)0;
                    mIotProg.action.last_time = (short)25;
                    mIotProg.condition.check_interval = (short)0;
                    mIotProg.enable_notify = 0;
                    mIotProg.type = 4;
                    mIotProg.setup_by = 1;

                    Intent it = new Intent(ActivityUserIotProgram2SelectType.this, ActivityUserIotProgram2SetAction.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("IOTPROG", mIotProg);
                    startActivityForResult(it, 61);
                }
                break;
                case R.id.llayoutType05_user_iotprogram2_selecttype:
                {
                    // Of all the tiles, type 5 alone leaves condition.check_interval untouched, so
                    // it keeps the value set by the last tile chosen.
                    mIotProg.action.delay_time = (short)25;
                    mIotProg.action.last_time = (short)0;
                    // Types 5, 6 and 11 turn notification on and open the condition screen with
                    // setup_by 0. Types 7 to 9 open the same screen with notification off.
                    mIotProg.enable_notify = 1;
                    mIotProg.type = 5;
                    mIotProg.setup_by = 0;

                    Intent it = new Intent(ActivityUserIotProgram2SelectType.this, ActivityUserIotProgram2SetCondition.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("IOTPROG", mIotProg);
                    startActivityForResult(it, 61);
                }
                break;
                case R.id.llayoutType06_user_iotprogram2_selecttype:
                {
                    mIotProg.action.delay_time = (short)25;
                    mIotProg.action.last_time = (short)0;
                    mIotProg.condition.check_interval = (short)0;
                    mIotProg.enable_notify = 1;
                    mIotProg.type = 6;
                    mIotProg.setup_by = 0;

                    Intent it = new Intent(ActivityUserIotProgram2SelectType.this, ActivityUserIotProgram2SetCondition.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("IOTPROG", mIotProg);
                    startActivityForResult(it, 61);
                }
                break;

                case R.id.llayoutType11_user_iotprogram2_selecttype:
                {
                    // Type 11 zeroes both timings but still turns notification on; types 7 to 9
                    // use the same zero timings.
                    mIotProg.action.delay_time = (short)0;
                    mIotProg.action.last_time = (short)0;
                    mIotProg.condition.check_interval = (short)0;
                    mIotProg.enable_notify = 1;
                    mIotProg.type = 11;
                    mIotProg.setup_by = 0;

                    Intent it = new Intent(ActivityUserIotProgram2SelectType.this, ActivityUserIotProgram2SetCondition.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("IOTPROG", mIotProg);
                    startActivityForResult(it, 61);
                }
                break;

                case R.id.llayoutType07_user_iotprogram2_selecttype:
                {
                    // Types 7, 8 and 9 share all values apart from type, and all go to the
                    // condition screen.
                    mIotProg.action.delay_time = (short)0;
                    mIotProg.action.last_time = (short)0;
                    mIotProg.condition.check_interval = (short)0;
                    mIotProg.enable_notify = 0;
                    mIotProg.type = 7;
                    mIotProg.setup_by = 0;

                    Intent it = new Intent(ActivityUserIotProgram2SelectType.this, ActivityUserIotProgram2SetCondition.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("IOTPROG", mIotProg);
                    startActivityForResult(it, 61);
                }
                break;
                case R.id.llayoutType08_user_iotprogram2_selecttype:
                {
                    mIotProg.action.delay_time = (short)0;
                    mIotProg.action.last_time = (short)0;
                    mIotProg.condition.check_interval = (short)0;
                    mIotProg.enable_notify = 0;
                    mIotProg.type = 8;
                    mIotProg.setup_by = 0;

                    Intent it = new Intent(ActivityUserIotProgram2SelectType.this, ActivityUserIotProgram2SetCondition.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("IOTPROG", mIotProg);
                    startActivityForResult(it, 61);
                }
                break;
                case R.id.llayoutType09_user_iotprogram2_selecttype:
                {
                    mIotProg.action.delay_time = (short)0;
                    mIotProg.action.last_time = (short)0;
                    mIotProg.condition.check_interval = (short)0;
                    mIotProg.enable_notify = 0;
                    mIotProg.type = 9;
                    mIotProg.setup_by = 0;

                    Intent it = new Intent(ActivityUserIotProgram2SelectType.this, ActivityUserIotProgram2SetCondition.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("IOTPROG", mIotProg);
                    startActivityForResult(it, 61);
                }
                break;
                case R.id.llayoutType10_user_iotprogram2_selecttype:
                {
                    // Type 10 turns notification on like 5, 6 and 11, but sets setup_by 1 and
                    // opens the action screen instead of the condition screen.
                    mIotProg.action.delay_time = (short)0;
                    mIotProg.action.last_time = (short)0;
                    mIotProg.condition.check_interval = (short)0;
                    mIotProg.enable_notify = 1;
                    mIotProg.type = 10;
                    mIotProg.setup_by = 1;

                    Intent it = new Intent(ActivityUserIotProgram2SelectType.this, ActivityUserIotProgram2SetAction.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("IOTPROG", mIotProg);
                    startActivityForResult(it, 61);
                }
                break;
                case R.id.imgBack_user_iotprogram2_selecttype: {
                    // The default back handling closes the screen without calling setResult, so
                    // the caller gets RESULT_CANCELED and stays open.
                    onBackPressed();
                }
                break;
                case R.id.imgHome_user_iotprogram2_selecttype:{
                    // -77 makes each parent screen's onActivityResult close as well, back up the
                    // chain.
                    setResult(-77);
                    finish();
                }
                break;
            }
        }
    };
    //---------------------------------------------------------------------------------------
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Whichever button calls this, the screen closes with -77, the same path as the home
            // button.
            setResult(-77);
            finish();
        }
    };
}
