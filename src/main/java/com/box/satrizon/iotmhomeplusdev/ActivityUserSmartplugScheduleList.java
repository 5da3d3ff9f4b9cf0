/*
 * Shows and edits a smart plug's schedule in six name-and-table slots. Slot 0 is the device's
 * current schedule, and slots 1 to 5 are user presets kept in a private file. The user can rename
 * slots, copy a preset into slot 0 by tapping its check image, or open
 * ActivityUserSmartplugScheduleDay with all six tables and take them back in onActivityResult.
 * onResume connects through the CSTBNetClient singleton with the onRecv and onStatus listeners,
 * and onPause stops the sender thread and disconnects. On back, slot 0 and the enable toggle are
 * written into mDevice and compared with the snapshot mDevice_org. If anything changed, a dialog
 * can start a thread that resends the schedule every 4 seconds until a reply with code 89 returns
 * the device with RESULT_OK.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.FileUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

//user smartplug schedule menu
public class ActivityUserSmartplugScheduleList extends Activity {

	public static final String TAG = "ActivityUserSmartplugScheduleList";
    /**
     * Request code for the day editor; onActivityResult only copies tables back when the result
     * carries this code.
     */
    public static final int CODE_USER_SCHEDULE = 43;

    /**
     * Read by mRunnable_send on its own thread and written from UI and network callbacks, hence
     * volatile. Every place that stops the sender sets it together with interrupt().
     */
    private volatile boolean 			mblnThreadStop;
    /**
     * onStart sets this after the first start. If a later onStart finds it still set, the activity
     * finishes with -77. onActivityResult clears it so that coming back from a child screen is not
     * treated that way.
     */
    private boolean 					mblnNeedReturnToMainPage;
    /**
     * Shows the loading logo and the alert dialogs. onPause clears it.
     */
    private DialogUtils 				mDialog;
    /**
     * Started in onResume and stopped in onPause.
     */
    private Receive_Foreground 			mRecNotify;
    /**
     * The resend thread running mRunnable_send. It is null until the user confirms sending in the
     * change dialog.
     */
    private Thread 						mthread_send;

    /**
     * Starts at -1 so the first orientation reported always counts as a change.
     */
    private int oldOrientation = -1;

    //net service
    private int 					mintNodeKind;   //item menu tree item -> kind
    /**
     * Node from the "NODE" extra, replaced by the node passed to onConnectComplete. mintNodeKind
     * above comes from "KIND". A kind of 0 means no connection is made, onPause does not
     * disconnect and back skips the change check.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * Device being edited. The sender exports it on every pass, and it is returned as the "DEVICE"
     * extra on success.
     */
    CSTBDeviceInfo mDevice;
    /**
     * Snapshot taken with copy() in onCreate before any edit. onBackPressed compares mDevice
     * against it.
     */
    CSTBDeviceInfo mDevice_org;
    /**
     * Delayed error check for connection failures. While it is non-null, a further failure is
     * shown at once. onConnectComplete and onPause reset it to null.
     */
    private ErrorMessageDelayHandler mErrorUse;

    /**
     * Six names. Index 0 mirrors the device's schedule name, and indexes 1 to 5 are saved to and
     * loaded from the private file.
     */
    private String[] 		mstraTabName;   //name schedule_name table
    /**
     * Six schedule tables, each allocated as 168 bytes in onCreate. Index 0 is then replaced by
     * the device's own array.
     */
    private byte[][] 		mbaTab;         //data schedule_time table

    //UI object
    ToggleButton tbtnEnable;
    TextView txtMainSetting;
    ImageView imgS01chk;
    ImageView imgS02chk;
    ImageView imgS03chk;
    ImageView imgS04chk;
    ImageView imgS05chk;
    /**
     * Button showing the slot 0 name. Tapping it opens the name editor for slot 0.
     */
    Button txtS00;     //current schedule_name
    TextView txtS01;   //schedule_name
    TextView txtS02;   //schedule_name
    TextView txtS03;   //schedule_name
    TextView txtS04;   //schedule_name
    TextView txtS05;   //schedule_name
    /**
     * Opens the day editor for slot 0.
     */
    TextView txtS00Setting;     //setting more
    ImageView imgS01;
    ImageView imgS02;
    ImageView imgS03;
    ImageView imgS04;
    ImageView imgS05;

    /**
     * Handles incoming packets for this screen. It drops packets whose kind differs from the
     * current one, and for kinds 1 and 3 also packets without a node. Byte 1 must be 0, and byte 2
     * selects the reply type.
     */
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] byData, CSTBNetServiceMember.InfoData node, int kind, int servecNo) {
            // Packets belonging to another connection kind are not for this screen.
            if (kind != mintNodeKind) {
                return;
            }

            //kinds 1 and 3 need a node
            if ((kind == 1)) {
                // For kinds 1 and 3 a node is required. Other kinds, such as 2, pass through even
                // with a null node.
                if (node == null) {
                    return;
                }
            }
            else
            if ((kind == 3)) {
                if (node == null) {	return;	}
            }

            // Only replies whose second byte is 0 are handled. Any other value falls out of the
            // switch with no effect.
            switch (byData[1]) {
                case 0:
                    // Reply 89 acts only while the sender thread is alive. It stops the thread,
                    // returns mDevice with RESULT_OK and finishes. In every case it closes the
                    // loading logo, so a late reply after sending stopped only removes the logo.
                    if (byData[2] == 89) {
                        if (mthread_send != null && mthread_send.isAlive()) {//kill thread if running
                            mthread_send.interrupt();
                            mblnThreadStop = true;
                            //update device info to main page
                            Intent idata = new Intent();
                            idata.putExtra("DEVICE", mDevice);
                            setResult(RESULT_OK, idata);
                            finish();
                        }
                        mDialog.endLoadingLogo();
                    } else
                        //cloud open local server
                        if (byData[2] == 126) {
                            // Handled only for kind 2. The payload is parsed into a ResultBack,
                            // and it takes effect when result is 1 and the mac equals this node's
                            // mac. Sending then stops, and the description for error code 4 is
                            // shown. Its negative button finishes with -77 through onDialogClick.
                            if (mintNodeKind == 2) {

                                CSTBCore idata = new CSTBCore(byData);
                                CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                                idev.Byte256ToPkg(idata.data);

                                if (idev.result == 1) {
                                    if (idev.mac == mNodeData.mac) {
                                        mDialog.endLoadingLogo();
                                        mblnThreadStop = true;
                                        if (mthread_send != null && mthread_send.isAlive()) {
                                            mthread_send.interrupt();
                                        }

                                        mDialog.setOnClickListener_Negative(onDialogClick);
                                        mDialog.setOnClickListener_Positive(null);
                                        mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                                                ErrorCodeUtils.getErrCodeDesc(ActivityUserSmartplugScheduleList.this.getApplicationContext(), 4));
                                    }
                                }
                            }
                        } else
                            //get device online status
                            if (byData[2] == 118) {

                                // The payload is parsed into a DeviceOnlineStatus. It reacts only
                                // when is_online is 0 and both the box mac and the kit mac match
                                // mDevice, and then stops sending like the branch above.
                                CSTBCore idata = new CSTBCore(byData);
                                CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                                idev.Byte256ToPkg(idata.data);

                                if (idev.is_online == 0) {
                                    if (mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
                                        mDialog.endLoadingLogo();
                                        mblnThreadStop = true;
                                        if (mthread_send != null && mthread_send.isAlive()) {
                                            mthread_send.interrupt();
                                        }
                                        mDialog.setOnClickListener_Negative(onDialogClick);
                                        mDialog.setOnClickListener_Positive(null);
                                        mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                                                ErrorCodeUtils.getErrCodeDesc(ActivityUserSmartplugScheduleList.this.getApplicationContext(), 4));
                                    }
                                }
                            }
                    break;
            }
        }


        @Override
        public void onLargeDataRecv(String ip, int port, byte[] byData) {
        }
    };

    /**
     * Connection status callbacks from CSTBNetClient. Failures go through a delayed check first,
     * and success accepts only connect types 2 and 3.
     */
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onConnectFail(int err, CSTBNetServiceMember.InfoData node, int kind) {
            // Failures for another node, a null node or another kind are ignored.
            if (node == null || node.mac != mNodeData.mac || mintNodeKind != kind) {
                return;
            }
            mblnThreadStop = true;
            if (mthread_send != null && mthread_send.isAlive()) {
                mthread_send.interrupt();
            }

            // The 10000 offset marks a failure to show at once. When a delayed check already
            // exists, err is lifted into that range, and the branch below subtracts it again. For
            // example, err 3 with mErrorUse set becomes 10003, then 3, and the text for code 3 is
            // shown.
            if (mErrorUse != null) err += 10000; //delayed check already done, show error now

            if (err >= 10000) {
                mDialog.endLoadingLogo();
                err -= 10000;

                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                        ErrorCodeUtils.getErrCodeDesc(ActivityUserSmartplugScheduleList.this.getApplicationContext(), err));
                return;
            }
            else if (mErrorUse == null || mErrorUse.isAlive() == false) {//set error check
                // First failure: keep the loading logo up and start a delayed handler with the
                // error, node, kind, device mac and both listeners, instead of showing the error
                // right away.
                if (!mDialog.isLoadingLogoAlive()) {
                    mDialog.showLoadingLogo();
                }
                long[] lngaDev = {mDevice.mac};
                mErrorUse = new ErrorMessageDelayHandler(ActivityUserSmartplugScheduleList.this, err, mNodeData, mintNodeKind,
                        lngaDev, onRecv, onStatus);
                mErrorUse.start();
            }
        }

        @Override
        public void onLargeDataFail(String ip, int port) {
        }

        // On success, mErrorUse is dropped so a later failure starts a fresh delayed check, and
        // the node and kind given here replace the stored ones.
        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData node, int kind) {
            if (node == null) {
                return;
            }

            mErrorUse = null;
            mDialog.endLoadingLogo();
            mNodeData = node;
            mintNodeKind = kind;

            //check connect type
            int intCT = CSTBNetClient.getInstance().getConnectType();
            // Connect types 2 and 3 continue. Any other type stops the sender and shows the
            // error-mode dialog, whose button finishes with -77.
            if ((intCT == 2) || (intCT == 3)) {
                //ok go here
            }
            else {
                mblnThreadStop = true;
                if (mthread_send != null && mthread_send.isAlive()) {
                    mthread_send.interrupt();
                }
                mDialog.endLoadingLogo();
                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                        getString(R.string.dialog_content_errormode));
                return;
            }

            // For kind 2, a node that is not yet server-authorised gets the connect-to-box request
            // through the server.
            if (mintNodeKind == 2) {
                if (!mNodeData.isServerAuth) { //check cloud server
                    sendServerConnectToBox(mNodeData);
                }
            }
        }
    };

    /**
     * Routes taps: back, slot renaming, opening the day editor for a slot, and copying a preset
     * into slot 0.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it;
            switch (v.getId()) {

                case R.id.imgBack_user_smartplug_schedulelist:
                    onBackPressed();
                    break;

                // This text view is made invisible in onCreate, and its handler only shows a
                // toast.
                case R.id.txtSetting_user_smartplug_schedulelist:
                    Toast.makeText(getApplicationContext(), "規劃表設定?", Toast.LENGTH_SHORT).show();
                    break;

                case R.id.txtScript_user_smartplug_schedulelist:
                    editNamePhase(0);
                    break;

                // Passes node, kind, device, the name array and all six tables, with SCRIPT naming
                // the slot to edit. onActivityResult reads the tables back under the same TABLE0
                // to TABLE5 keys.
                case R.id.txtSetScript_user_smartplug_schedulelist:
                    it = new Intent(ActivityUserSmartplugScheduleList.this, ActivityUserSmartplugScheduleDay.class);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("SCRIPT", 0);
                    it.putExtra("NAME_ARRAY", mstraTabName);
                    it.putExtra("TABLE0", mbaTab[0]);
                    it.putExtra("TABLE1", mbaTab[1]);
                    it.putExtra("TABLE2", mbaTab[2]);
                    it.putExtra("TABLE3", mbaTab[3]);
                    it.putExtra("TABLE4", mbaTab[4]);
                    it.putExtra("TABLE5", mbaTab[5]);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;

                // Runs after onTouch drew the hook image on press, so the empty circle is restored
                // first. Then preset 1's name and table become slot 0. The same array object then
                // sits at both index 0 and index 1 until one of them is replaced.
                case R.id.imgS01chk_user_smartplug_schedulelist:
                    imgS01chk.setImageResource(R.drawable.img_circle);
                    mstraTabName[0] = mstraTabName[1];
                    mbaTab[0] = mbaTab[1];
                    txtS00.setText(mstraTabName[0]);
                    break;

                case R.id.txtS01_user_smartplug_schedulelist:
                    editNamePhase(1);
                    break;

                // Same launch as for slot 0 but with SCRIPT 1 and without the DEVICE extra. The
                // cases for slots 2 to 5 below repeat this pattern.
                case R.id.imgS01_user_smartplug_schedulelist:
                    it = new Intent(ActivityUserSmartplugScheduleList.this, ActivityUserSmartplugScheduleDay.class);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("SCRIPT", 1);
                    it.putExtra("NAME_ARRAY", mstraTabName);
                    it.putExtra("TABLE0", mbaTab[0]);
                    it.putExtra("TABLE1", mbaTab[1]);
                    it.putExtra("TABLE2", mbaTab[2]);
                    it.putExtra("TABLE3", mbaTab[3]);
                    it.putExtra("TABLE4", mbaTab[4]);
                    it.putExtra("TABLE5", mbaTab[5]);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;

                // Copies preset 2 into slot 0, as for preset 1.
                case R.id.imgS02chk_user_smartplug_schedulelist:
                    imgS02chk.setImageResource(R.drawable.img_circle);
                    mstraTabName[0] = mstraTabName[2];
                    mbaTab[0] = mbaTab[2];
                    txtS00.setText(mstraTabName[0]);
                    break;

                case R.id.txtS02_user_smartplug_schedulelist:
                    editNamePhase(2);
                    break;

                case R.id.imgS02_user_smartplug_schedulelist:
                    it = new Intent(ActivityUserSmartplugScheduleList.this, ActivityUserSmartplugScheduleDay.class);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("SCRIPT", 2);
                    it.putExtra("NAME_ARRAY", mstraTabName);
                    it.putExtra("TABLE0", mbaTab[0]);
                    it.putExtra("TABLE1", mbaTab[1]);
                    it.putExtra("TABLE2", mbaTab[2]);
                    it.putExtra("TABLE3", mbaTab[3]);
                    it.putExtra("TABLE4", mbaTab[4]);
                    it.putExtra("TABLE5", mbaTab[5]);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;

                // Copies preset 3 into slot 0.
                case R.id.imgS03chk_user_smartplug_schedulelist:
                    imgS03chk.setImageResource(R.drawable.img_circle);
                    mstraTabName[0] = mstraTabName[3];
                    mbaTab[0] = mbaTab[3];
                    txtS00.setText(mstraTabName[0]);
                    break;

                case R.id.txtS03_user_smartplug_schedulelist:
                    editNamePhase(3);
                    break;

                case R.id.imgS03_user_smartplug_schedulelist:
                    it = new Intent(ActivityUserSmartplugScheduleList.this, ActivityUserSmartplugScheduleDay.class);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("SCRIPT", 3);
                    it.putExtra("NAME_ARRAY", mstraTabName);
                    it.putExtra("TABLE0", mbaTab[0]);
                    it.putExtra("TABLE1", mbaTab[1]);
                    it.putExtra("TABLE2", mbaTab[2]);
                    it.putExtra("TABLE3", mbaTab[3]);
                    it.putExtra("TABLE4", mbaTab[4]);
                    it.putExtra("TABLE5", mbaTab[5]);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;

                // Copies preset 4 into slot 0.
                case R.id.imgS04chk_user_smartplug_schedulelist:
                    imgS04chk.setImageResource(R.drawable.img_circle);
                    mstraTabName[0] = mstraTabName[4];
                    mbaTab[0] = mbaTab[4];
                    txtS00.setText(mstraTabName[0]);
                    break;

                case R.id.txtS04_user_smartplug_schedulelist:
                    editNamePhase(4);
                    break;

                case R.id.imgS04_user_smartplug_schedulelist:
                    it = new Intent(ActivityUserSmartplugScheduleList.this, ActivityUserSmartplugScheduleDay.class);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("SCRIPT", 4);
                    it.putExtra("NAME_ARRAY", mstraTabName);
                    it.putExtra("TABLE0", mbaTab[0]);
                    it.putExtra("TABLE1", mbaTab[1]);
                    it.putExtra("TABLE2", mbaTab[2]);
                    it.putExtra("TABLE3", mbaTab[3]);
                    it.putExtra("TABLE4", mbaTab[4]);
                    it.putExtra("TABLE5", mbaTab[5]);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;

                // Copies preset 5 into slot 0.
                case R.id.imgS05chk_user_smartplug_schedulelist:
                    imgS05chk.setImageResource(R.drawable.img_circle);
                    mstraTabName[0] = mstraTabName[5];
                    mbaTab[0] = mbaTab[5];
                    txtS00.setText(mstraTabName[0]);
                    break;

                case R.id.txtS05_user_smartplug_schedulelist:
                    editNamePhase(5);
                    break;

                case R.id.imgS05_user_smartplug_schedulelist:
                    it = new Intent(ActivityUserSmartplugScheduleList.this, ActivityUserSmartplugScheduleDay.class);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("SCRIPT", 5);
                    it.putExtra("NAME_ARRAY", mstraTabName);
                    it.putExtra("TABLE0", mbaTab[0]);
                    it.putExtra("TABLE1", mbaTab[1]);
                    it.putExtra("TABLE2", mbaTab[2]);
                    it.putExtra("TABLE3", mbaTab[3]);
                    it.putExtra("TABLE4", mbaTab[4]);
                    it.putExtra("TABLE5", mbaTab[5]);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;
            }
        }
    };

    /**
     * Gives press feedback on the five check images by showing the hook image on ACTION_DOWN.
     * Returning false lets the view go on to deliver the click, where onClick puts the circle
     * back.
     */
    View.OnTouchListener onTouch = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int intID = v.getId();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    switch (intID) {
                        case R.id.imgS01chk_user_smartplug_schedulelist:
                            imgS01chk.setImageResource(R.drawable.img_circlehook);
                            break;
                        case R.id.imgS02chk_user_smartplug_schedulelist:
                            imgS02chk.setImageResource(R.drawable.img_circlehook);
                            break;
                        case R.id.imgS03chk_user_smartplug_schedulelist:
                            imgS03chk.setImageResource(R.drawable.img_circlehook);
                            break;
                        case R.id.imgS04chk_user_smartplug_schedulelist:
                            imgS04chk.setImageResource(R.drawable.img_circlehook);
                            break;
                        case R.id.imgS05chk_user_smartplug_schedulelist:
                            imgS05chk.setImageResource(R.drawable.img_circlehook);
                            break;
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Finishes with result -77. onActivityResult passes any result of -77 or lower up the chain
     * the same way.
     */
    DialogInterface.OnClickListener onDialogClick =
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    setResult(-77);
                    ActivityUserSmartplugScheduleList.this.finish();
                }
            };

    /**
     * The set-up order matters: default names first, then the file overwrites slots 1 to 5, then
     * slot 0 is taken from the device. The "DEVICE" extra must be present, because copy() and the
     * slot 0 fields are read from it directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_smartplug_schedulelist);

        //create and load  schedule day table
        mstraTabName = new String[6];
        mbaTab = new byte[6][168];
        for (int i = 0; i < 6; i++) {
            // Default names are the resource string with the index appended, so slot 3 gets that
            // string followed by "3".
            mstraTabName[i] = getString(R.string.act_user_smartplug_schedulelist_name) + i;
        }
        // The loader only writes indexes 1 to 5, so slot 0 is left for the device data set below.
        loadUserDefinedTable();

        mthread_send = null;
        mblnThreadStop = false;

        //Get network state from intent
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        // The snapshot must be taken before any edit, since onBackPressed measures change against
        // it.
        mDevice_org = mDevice.copy();


        //load time zero data to schedule table
        mstraTabName[0] = mDevice.devSmartPlug.splug_sch_name;
        // Slot 0 refers to the device's own array. When onActivityResult later replaces mbaTab[0],
        // the device keeps its old array until onBackPressed writes slot 0 back.
        mbaTab[0] = mDevice.devSmartPlug.splug_sch_schedule_time;

        mblnNeedReturnToMainPage = false;

        ImageView imgBack              = (ImageView) findViewById(R.id.imgBack_user_smartplug_schedulelist);
        tbtnEnable              = (ToggleButton) findViewById(R.id.togglebtnEnable_user_smartplug_schedulelist);
        txtMainSetting          = (TextView) findViewById(R.id.txtSetting_user_smartplug_schedulelist);
        imgS01chk               = (ImageView) findViewById(R.id.imgS01chk_user_smartplug_schedulelist);
        imgS02chk               = (ImageView) findViewById(R.id.imgS02chk_user_smartplug_schedulelist);
        imgS03chk               = (ImageView) findViewById(R.id.imgS03chk_user_smartplug_schedulelist);
        imgS04chk               = (ImageView) findViewById(R.id.imgS04chk_user_smartplug_schedulelist);
        imgS05chk               = (ImageView) findViewById(R.id.imgS05chk_user_smartplug_schedulelist);
        txtS00                  = (Button) findViewById(R.id.txtScript_user_smartplug_schedulelist);
        txtS01                  = (TextView) findViewById(R.id.txtS01_user_smartplug_schedulelist);
        txtS02                  = (TextView) findViewById(R.id.txtS02_user_smartplug_schedulelist);
        txtS03                  = (TextView) findViewById(R.id.txtS03_user_smartplug_schedulelist);
        txtS04                  = (TextView) findViewById(R.id.txtS04_user_smartplug_schedulelist);
        txtS05                  = (TextView) findViewById(R.id.txtS05_user_smartplug_schedulelist);
        txtS00Setting           = (TextView) findViewById(R.id.txtSetScript_user_smartplug_schedulelist);
        imgS01                  = (ImageView) findViewById(R.id.imgS01_user_smartplug_schedulelist);
        imgS02                  = (ImageView) findViewById(R.id.imgS02_user_smartplug_schedulelist);
        imgS03                  = (ImageView) findViewById(R.id.imgS03_user_smartplug_schedulelist);
        imgS04                  = (ImageView) findViewById(R.id.imgS04_user_smartplug_schedulelist);
        imgS05                  = (ImageView) findViewById(R.id.imgS05_user_smartplug_schedulelist);
        // The schedule settings text is hidden but still wired to onClick below.
        txtMainSetting.setVisibility(View.INVISIBLE);


        // Any enable value above 0 shows the toggle as on.
        tbtnEnable.setChecked(mDevice.devSmartPlug.splug_sch_enable > 0 ? true : false);
        txtS00.setText(mstraTabName[0]);
        txtS01.setText(mstraTabName[1]);
        txtS02.setText(mstraTabName[2]);
        txtS03.setText(mstraTabName[3]);
        txtS04.setText(mstraTabName[4]);
        txtS05.setText(mstraTabName[5]);

        mDialog         = new DialogUtils(this);
        mRecNotify      = new Receive_Foreground(this);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);

        txtMainSetting.setClickable(true);
        txtMainSetting.setOnClickListener(onClick);
        txtS00Setting.setClickable(true);
        txtS00Setting.setOnClickListener(onClick);

        imgS01.setClickable(true);
        imgS01.setOnClickListener(onClick);
        imgS02.setClickable(true);
        imgS02.setOnClickListener(onClick);
        imgS03.setClickable(true);
        imgS03.setOnClickListener(onClick);
        imgS04.setClickable(true);
        imgS04.setOnClickListener(onClick);
        imgS05.setClickable(true);
        imgS05.setOnClickListener(onClick);

        txtS00.setClickable(true);
        txtS00.setOnClickListener(onClick);
        txtS01.setClickable(true);
        txtS01.setOnClickListener(onClick);
        txtS02.setClickable(true);
        txtS02.setOnClickListener(onClick);
        txtS03.setClickable(true);
        txtS03.setOnClickListener(onClick);
        txtS04.setClickable(true);
        txtS04.setOnClickListener(onClick);
        txtS05.setClickable(true);
        txtS05.setOnClickListener(onClick);

        imgS01chk.setClickable(true);
        imgS01chk.setOnClickListener(onClick);
        imgS01chk.setOnTouchListener(onTouch);
        imgS02chk.setClickable(true);
        imgS02chk.setOnClickListener(onClick);
        imgS02chk.setOnTouchListener(onTouch);
        imgS03chk.setClickable(true);
        imgS03chk.setOnClickListener(onClick);
        imgS03chk.setOnTouchListener(onTouch);
        imgS04chk.setClickable(true);
        imgS04chk.setOnClickListener(onClick);
        imgS04chk.setOnTouchListener(onTouch);
        imgS05chk.setClickable(true);
        imgS05chk.setOnClickListener(onClick);
        imgS05chk.setOnTouchListener(onTouch);
    }

    /**
     * Clears the stop flag that onPause set and starts the foreground receiver. When the kind is
     * non-zero, it connects with this device's mac as the only device of interest.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mblnThreadStop = false;
        mRecNotify.startReceive();

        //connect to box
        if (mintNodeKind != 0) { //for get node info
            long[] lngaDev = {mDevice.mac};
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
        }
    }

    /**
     * The first start arms the flag. If a later start finds it still armed, because no child
     * result cleared it, the screen finishes with -77 to return to the menu.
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
     * Tears down everything started in onResume. It stops the sender, closes the logo, disconnects
     * when a kind is set, stops the receiver, stops the delayed error check and clears the dialog
     * helper. A resend in progress does not survive a pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mblnThreadStop = true;
        if (mthread_send != null && mthread_send.isAlive()) {
            mthread_send.interrupt();
        }
        mDialog.endLoadingLogo();

        if (mintNodeKind != 0) { //for close net service
            CSTBNetClient.getInstance().disconnect();
        }
        mRecNotify.stopReceive();

        if (mErrorUse != null) {
            mErrorUse.stop();
            mErrorUse = null;
        }

        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * With kind 0 the screen just closes, without saving presets or checking changes.
     */
    @Override
    public void onBackPressed() {
        if (mintNodeKind == 0) {
            super.onBackPressed();
        }
        else {
            // Presets 1 to 5 are written to the file on every back press with a non-zero kind,
            // whether or not the device data changed.
            saveUserDefinedTable();

            // Without a device or snapshot there is nothing to compare, so it closes normally.
            if (mDevice == null || mDevice_org == null) {
                super.onBackPressed();
            }
            else {
                //update data to software copy
                mDevice.devSmartPlug.splug_sch_name = mstraTabName[0];
                // The toggle state becomes 1 or 0 in the device.
                mDevice.devSmartPlug.splug_sch_schedule_time = mbaTab[0];
                if(tbtnEnable.isChecked()){
                	mDevice.devSmartPlug.splug_sch_enable = 1;
                }else{
                	mDevice.devSmartPlug.splug_sch_enable = 0;
                }

                    //check data changed
                    boolean blnChanged = false;

                    // Any one difference in the enable flag, the 168 table bytes or the name marks
                    // the device as changed.
                    if (mDevice.devSmartPlug.splug_sch_enable != mDevice_org.devSmartPlug.splug_sch_enable)
                        blnChanged = true;

                    // Both arrays are read at indexes 0 to 167, so both must hold at least 168
                    // bytes.
                    for (int t = 0; t < 168; t++) {
                        if (mDevice.devSmartPlug.splug_sch_schedule_time[t] != mDevice_org.devSmartPlug.splug_sch_schedule_time[t]) {
                            blnChanged = true;
                            break;
                        }
                    }


                    if (mDevice.devSmartPlug.splug_sch_name.equals(mDevice_org.devSmartPlug.splug_sch_name) == false) {
                        blnChanged = true;
                    }

                    // Unchanged data closes at once. Changed data asks first: the negative button
                    // starts sending, and the positive one leaves with RESULT_CANCELED, discarding
                    // the edit.
                    if (blnChanged == false) { //back directly
                        super.onBackPressed();
                    } else {
                        mDialog.setOnClickListener_Negative(onDialogSendLeft);
                        mDialog.setOnClickListener_Positive(onDialogSendRight);
                        mDialog.showAlertDialog(false,
                                getString(R.string.dialog_title_message),
                                getString(R.string.dialog_content_changeDevice));
                        return;
                    }

                }
        }
    }

    /**
     * Starts a fresh sender. Any running sender is stopped and waited for, so two senders never
     * run at the same time. Then the stop flag is cleared before the new thread reads it, and the
     * loading logo is shown until reply 89 or a failure.
     */
    DialogInterface.OnClickListener onDialogSendLeft =  new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            if (mthread_send != null && mthread_send.isAlive()) {
                mblnThreadStop = true;
                mthread_send.interrupt();

                // Spins until the old thread has ended.
                while (mthread_send.isAlive()) {
                    //wait thread stop
                }
            }

            mthread_send = null;
            mblnThreadStop = false;
            mthread_send = new Thread(mRunnable_send);
            mthread_send.start();
            mDialog.showLoadingLogo("");
        }
    };

    /**
     * Leaves without sending. The caller sees RESULT_CANCELED.
     */
    DialogInterface.OnClickListener onDialogSendRight = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_CANCELED);
                finish();
            }
    };

    /**
     * Resends the schedule every 4 seconds until stopped. Each pass builds command 88, exports
     * mDevice with mode 3 into a SmartPlugControlData, packs it as the data with data_size -5, and
     * sends it on the current connection.
     */
    Runnable mRunnable_send = new Runnable() {
        @Override
        public void run() {
            while (!Thread.interrupted() && !mblnThreadStop) { // if thread detect stop command, return
                // The command is rebuilt on every pass, so a change to mDevice between passes is
                // sent on the next pass.
                CSTBCore icmd = new CSTBCore();
                icmd.command_type = 88;
                CSTBCore.SmartPlugControlData schedData = new CSTBCore.SmartPlugControlData();
                mDevice.exportPKG(schedData, 3);
                icmd.data = schedData.PkgToByte256();
                icmd.data_size = -5;

                CSTBNetClient.getInstance().sendData(icmd.toByteArray());
                // InterruptedException clears the interrupt status. After an interrupt during
                // sleep, the loop therefore ends only because mblnThreadStop is also set, which
                // every stopping site does.
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }
        }
    };

    /**
     * Results of -77 or lower are passed up unchanged and this screen finishes too. Anything else
     * disarms the return-to-menu check in onStart.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode <= -77) {//stop and return to menu
            setResult(resultCode);
            finish();
        }
        else {
            mblnNeedReturnToMainPage = false;
            // Only a successful day-editor result with data replaces all six tables. Names are not
            // read back. A missing extra would leave null in its slot.
            if (requestCode == CODE_USER_SCHEDULE && resultCode == RESULT_OK && data != null) {
                mbaTab[0] = data.getByteArrayExtra("TABLE0");
                mbaTab[1] = data.getByteArrayExtra("TABLE1");
                mbaTab[2] = data.getByteArrayExtra("TABLE2");
                mbaTab[3] = data.getByteArrayExtra("TABLE3");
                mbaTab[4] = data.getByteArrayExtra("TABLE4");
                mbaTab[5] = data.getByteArrayExtra("TABLE5");
            }
        }
    }

    /**
     * Only records the new orientation; no layout change is made for any orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (oldOrientation != newConfig.orientation) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    break;
            }
            oldOrientation = newConfig.orientation;
        }
    }

    /**
     * The file holds slots 1 to 5 in order, each as 168 name bytes followed by its 168-byte table,
     * so 5 × 336 = 1680 bytes. Slot 0 is not stored because it comes from the device.
     */
    private void saveUserDefinedTable() {
        try {
            FileOutputStream fout = openFileOutput("userschedule.dat", MODE_PRIVATE);

            for (int i = 1; i < 6; i++) {
                // Name bytes use the platform default charset. copyOf pads with zero bytes up to
                // 168 or cuts longer names at 168.
                byte[] baName = Arrays.copyOf(mstraTabName[i].getBytes(), 168);
                fout.write(baName);
                // Writes the table array as it is, so its length decides how many bytes follow the
                // name.
                fout.write(mbaTab[i]);
            }

            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back the layout written by saveUserDefinedTable into slots 1 to 5. If the file is
     * missing or shorter than 1680 bytes, the default names and zeroed tables from onCreate stay.
     */
    private void loadUserDefinedTable() {
        FileInputStream fin = null;
        try {
            fin = openFileInput("userschedule.dat");

            // 1680 is five records of 168 name bytes plus 168 table bytes.
            if (fin.available() < 1680) {//incomplete file
                return;
            }

            // One buffer is reused for every name, and each pass fully overwrites it before
            // conversion.
            byte[] baName = new byte[168];
            for (int i = 1; i < 6; i++) {
                // Reads a name record, converts it to text with CommonUtils, then fills that
                // slot's 168-byte table in place.
                fin.read(baName, 0, baName.length);
                String strName = CommonUtils.getStrFromByteArray(baName);
                mstraTabName[i] = strName;
                fin.read(mbaTab[i], 0, mbaTab[i].length);
            }
            fin.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return for a short file.
            FileUtils.closeQuietly(fin);
        }
    }

    /**
     * Opens a single-line rename dialog for slot 0 to 5; any other index does nothing. Renaming
     * slot 0 changes the name onBackPressed writes into the device.
     */
    private void editNamePhase(int intTarget) {
        AlertDialog.Builder abEdit = new AlertDialog.Builder(this, R.style.DarkTheme);

        if (intTarget >= 0 && intTarget < 6) {
            final EditText myedit = new EditText(abEdit.getContext());
            final int mypos = intTarget;

            myedit.setText(mstraTabName[mypos]);
            // Names are capped at 7 characters.
            myedit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
            myedit.setSingleLine(true);
            // The negative button carries the OK label and the positive button carries the cancel
            // label, so the negative button is the one that saves.
            abEdit.setTitle(getString(R.string.dialog_title_editName)).setIcon(android.R.drawable.ic_dialog_info).setView(myedit).setNegativeButton(getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String strName = myedit.getText().toString().trim();
                    // A name that is empty after trimming is ignored and the old name stays.
                    // Otherwise all six labels are refreshed.
                    if (!strName.equals("")) {
                        mstraTabName[mypos] = strName;
                        txtS00.setText(mstraTabName[0]);
                        txtS01.setText(mstraTabName[1]);
                        txtS02.setText(mstraTabName[2]);
                        txtS03.setText(mstraTabName[3]);
                        txtS04.setText(mstraTabName[4]);
                        txtS05.setText(mstraTabName[5]);
                    }
                }
            }).setPositiveButton(getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    /**
     * Asks the server to connect this node. Command 122 carries the node's 8-byte mac with the low
     * byte first, sent as kind 2 with the node's serverSrcNo. A null node sends nothing.
     */
    private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
        if (node == null) {
            return;
        }

        //send the node mac (8 bytes, low byte first) through the server
        CSTBCore icmd = new CSTBCore();
        // data_size covers the eight mac bytes set below.
        icmd.command_type = 122;
        icmd.data_size = 8;
        long thisMac = node.mac;
        // Shifts of 0 to 56 bits take one byte each. For example, a mac of 0x0102030405060708
        // gives data[0] = 0x08 through data[7] = 0x01.
        icmd.data[0] = (byte) (thisMac & 0xFF);
        icmd.data[1] = (byte) ((thisMac >> 8) & 0xFF);
        icmd.data[2] = (byte) ((thisMac >> 16) & 0xFF);
        icmd.data[3] = (byte) ((thisMac >> 24) & 0xFF);
        icmd.data[4] = (byte) ((thisMac >> 32) & 0xFF);
        icmd.data[5] = (byte) ((thisMac >> 40) & 0xFF);
        icmd.data[6] = (byte) ((thisMac >> 48) & 0xFF);
        icmd.data[7] = (byte) ((thisMac >> 56) & 0xFF);
        CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
    }
}
