/*
 * Edits the names, notification flags and action flags of up to three sensors on a device passed
 * in through the Intent, and hands the edited device back to the caller. onCreate reads the extras
 * and hides the sensor sections that the device's main_type does not use. updateComponent fills
 * the widgets from the devRS bit fields, and onBackPressed writes the widgets back into those
 * fields and returns the device with RESULT_OK. While resumed, a network connection to the
 * device's MAC is held if a node kind is given, and some received packets raise a disconnect
 * dialog. Result code -77 makes this screen and its callers close back to the main page.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserOverheaddoor2SettingSensor extends Activity {
    public static final String TAG = "ActivityUserOverheaddoor2SettingSensor";

    //  功能物件
    private DialogUtils mDialog;
    /**
     * Receiver started in onResume and stopped in onPause, so it is registered only while the
     * screen is in the foreground.
     */
    private Receive_Foreground mRecNotify;

    //  傳遞過來的裝置資料
    CSTBNetServiceMember.InfoData mNodeData;        //  Node資訊
    private int mintNodeKind;                       //  Node類型
    /**
     * Device being edited: updateComponent reads its devRS fields, and onBackPressed overwrites
     * them before returning the device under "DEVICE".
     */
    private CSTBDeviceInfo mDevice;                 //  裝置資訊

    //  變數
    private boolean mblnNeedReturnToMainPage;      //  是否需要回到主頁

    //  宣告元件物件
    LinearLayout llayoutS1Title;
    LinearLayout llayoutS2Title;
    LinearLayout llayoutS3Title;
    LinearLayout llayoutS1Ctx;
    LinearLayout llayoutS2Ctx;
    LinearLayout llayoutS3Ctx;
    LinearLayout llayoutS2Name;
    RelativeLayout rlayoutS2Action;
    LinearLayout llayoutS3Name;
    RelativeLayout rlayoutS3Action;
    EditTextByteLength editS1Name;
    EditTextByteLength editS2Name;
    EditTextByteLength editS3Name;
    ToggleButton tbtnS1Notify;
    ToggleButton tbtnS1Action;
    ToggleButton tbtnS2Notify;
    ToggleButton tbtnS2Action;
    ToggleButton tbtnS3Notify;
    ToggleButton tbtnS3Action;


    /*********************************************************************/
    /***                          →系統事件←                          ***/
    /*********************************************************************/
    //
    //  ★建立Activity
    //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //  繼承父類別事件_onCreate()
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_overheaddoor2_setting_sensor);

        //  接收內容
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        // Without a "KIND" extra the kind is 0, which skips both the connect in onResume and the
        // disconnect in onPause, and makes onRecv accept only packets reported with kind 0.
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        // A missing "DEVICE" extra is replaced by a new device built with type 302, so the code
        // below reads mDevice without a null check.
        if (mDevice == null) {
            mDevice = new CSTBDeviceInfo((short) 302);
        }

        //  連接元件
        llayoutS1Title = (LinearLayout) findViewById(R.id.llayoutS1Title_user_overheaddoor_setting_sensor);
        llayoutS2Title = (LinearLayout) findViewById(R.id.llayoutS2Title_user_overheaddoor_setting_sensor);
        llayoutS3Title = (LinearLayout) findViewById(R.id.llayoutS3Title_user_overheaddoor_setting_sensor);
        llayoutS1Ctx = (LinearLayout) findViewById(R.id.llayoutS1Ctx_user_overheaddoor_setting_sensor);
        llayoutS2Ctx = (LinearLayout) findViewById(R.id.llayoutS2Ctx_user_overheaddoor_setting_sensor);
        llayoutS3Ctx = (LinearLayout) findViewById(R.id.llayoutS3Ctx_user_overheaddoor_setting_sensor);
        llayoutS2Name = (LinearLayout) findViewById(R.id.llayoutS2Name_user_overheaddoor_setting_sensor);
        rlayoutS2Action = (RelativeLayout) findViewById(R.id.rlayoutS2Action_user_overheaddoor_setting_sensor);
        llayoutS3Name = (LinearLayout) findViewById(R.id.llayoutS3Name_user_overheaddoor_setting_sensor);
        rlayoutS3Action = (RelativeLayout) findViewById(R.id.rlayoutS3Action_user_overheaddoor_setting_sensor);
        editS1Name = (EditTextByteLength) findViewById(R.id.editS1Name_user_overheaddoor_setting_sensor);
        editS2Name = (EditTextByteLength) findViewById(R.id.editS2Name_user_overheaddoor_setting_sensor);
        editS3Name = (EditTextByteLength) findViewById(R.id.editS3Name_user_overheaddoor_setting_sensor);
        tbtnS1Notify = (ToggleButton) findViewById(R.id.togglebtnS1Notify_user_overheaddoor_setting_sensor);
        tbtnS1Action = (ToggleButton) findViewById(R.id.togglebtnS1Action_user_overheaddoor_setting_sensor);
        tbtnS2Notify = (ToggleButton) findViewById(R.id.togglebtnS2Notify_user_overheaddoor_setting_sensor);
        tbtnS2Action = (ToggleButton) findViewById(R.id.togglebtnS2Action_user_overheaddoor_setting_sensor);
        tbtnS3Notify = (ToggleButton) findViewById(R.id.togglebtnS3Notify_user_overheaddoor_setting_sensor);
        tbtnS3Action = (ToggleButton) findViewById(R.id.togglebtnS3Action_user_overheaddoor_setting_sensor);

        //  連接Top Menu
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_overheaddoor_setting_sensor);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_overheaddoor_setting_sensor);
        TextView txtS2Title = (TextView) findViewById(R.id.txtS2Title_user_overheaddoor_setting_sensor);

        //  調整畫面(若為非3sensor的話) (根據：main_type)
        switch (mDevice.main_type) {
            // For main_type 29 or 305, the S1 and S2 sections are hidden entirely, and S3 loses
            // only its name and action rows; the rest of its title and content stay visible.
            case 29:
            case 305:
                llayoutS1Title.setVisibility(View.GONE);
                llayoutS1Ctx.setVisibility(View.GONE);
                llayoutS2Title.setVisibility(View.GONE);
                llayoutS2Ctx.setVisibility(View.GONE);
                llayoutS3Name.setVisibility(View.GONE);
                rlayoutS3Action.setVisibility(View.GONE);
                break;

            // For 308 or 324, S1 is hidden, S2 keeps its content except the name row and gets a
            // different title string, and S3 shows without its name and action rows.
            case 308:
            case 324:
                llayoutS1Title.setVisibility(View.GONE);
                llayoutS1Ctx.setVisibility(View.GONE);
                llayoutS2Name.setVisibility(View.GONE);
                llayoutS3Name.setVisibility(View.GONE);
                rlayoutS3Action.setVisibility(View.GONE);
                txtS2Title.setText(getString(R.string.act_user_overheaddoor2_setting_sensor_s2_2));
                break;

            // Any other main_type shows S1 and S2 in full and hides only the S3 name and action
            // rows.
            default:
                llayoutS3Name.setVisibility(View.GONE);
                rlayoutS3Action.setVisibility(View.GONE);
                break;
        }

        //  初始化
        mblnNeedReturnToMainPage = false;

        //  啟動Dialog
        mDialog = new DialogUtils(this);
        // The negative button of alerts shown through mDialog runs onDialogClick, which closes the
        // screen with -77.
        mDialog.setOnClickListener_Negative(onDialogClick);

        //  RecNotify
        mRecNotify = new Receive_Foreground(this);


        //  更新至畫面
        updateComponent();


        //  設定監聽事件
        imgBack.setOnClickListener(onClick);
        // Back saves through onBackPressed, while Home leaves with -77 without writing anything
        // back (see onClick).
        imgHome.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        //  繼承父類別事件_onResume()
        super.onResume();

        //  Set RecNotify
        mRecNotify.startReceive();

        //  Run socket連線
        if (mintNodeKind != 0) {
            // The connection targets one device, the kit MAC of mDevice, and replies arrive in
            // onRecv. It is paired with the disconnect in onPause, so it exists only while the
            // screen is resumed.
            long lngaDev[] = {mDevice.mac};
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
        }
    }

    /**
     * The first onStart only sets the flag. A later onStart with the flag still set (because
     * onActivityResult did not clear it) ends the screen with -77, passing a return-to-main
     * request upward.
     */
    @Override
    protected void onStart() {
        //  繼承父類別事件_onStart()
        super.onStart();

        //  檢查是否需要回到主頁
        if (mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        }

        //  設定下次onStart時需要回到主頁
        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause() {
        //  繼承父類別事件_onPause()
        super.onPause();

        // Teardown runs in reverse order of onResume: the loading indicator ends, the connection
        // opened there is dropped, and then the receiver is unregistered.
        mDialog.endLoadingLogo();

        //  disconnect socket
        if (mintNodeKind != 0) {
            CSTBNetClient.getInstance().disconnect();
        }

        //  Unregister RecNotify
        mRecNotify.stopReceive();

        //  清除元件資料
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        //  繼承父類別事件_onDestroy()
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // All three names are copied back, including those of sections hidden for this main_type.
        // Hidden fields still hold the text loaded by updateComponent, so their values return
        // unchanged.
        mDevice.devRS.roller_sensor1_name = editS1Name.getText().toString();
        mDevice.devRS.roller_sensor2_name = editS2Name.getText().toString();
        mDevice.devRS.roller_sensor3_name = editS3Name.getText().toString();

        // Bit n of roller_enable_notify (S1 = bit 0, S2 = bit 1, S3 = bit 2) is set when the
        // sensor's notify toggle is checked and cleared otherwise; the other bits keep their
        // values.
        if (tbtnS1Notify.isChecked()) {
            mDevice.devRS.roller_enable_notify |= (1 << 0);
        } else {
            mDevice.devRS.roller_enable_notify &= ~(1 << 0);
        }

        if (tbtnS2Notify.isChecked()) {
            mDevice.devRS.roller_enable_notify |= (1 << 1);
        } else {
            mDevice.devRS.roller_enable_notify &= ~(1 << 1);
        }

        if (tbtnS3Notify.isChecked()) {
            mDevice.devRS.roller_enable_notify |= (1 << 2);
        } else {
            mDevice.devRS.roller_enable_notify &= ~(1 << 2);
        }

        // roller_sensor_setting is inverted relative to the toggles: a checked action toggle
        // clears its bit and an unchecked one sets it. For example, S1 checked, S2 unchecked and
        // S3 checked turn 0b101 into 0b010, and bits above bit 2 are kept.
        if (tbtnS1Action.isChecked()) {
            mDevice.devRS.roller_sensor_setting &= ~(1 << 0);
        } else {
            mDevice.devRS.roller_sensor_setting |= (1 << 0);
        }

        if (tbtnS2Action.isChecked()) {
            mDevice.devRS.roller_sensor_setting &= ~(1 << 1);
        } else {
            mDevice.devRS.roller_sensor_setting |= (1 << 1);
        }

        if (tbtnS3Action.isChecked()) {
            mDevice.devRS.roller_sensor_setting &= ~(1 << 2);
        } else {
            mDevice.devRS.roller_sensor_setting |= (1 << 2);
        }



        //  設定返回的結果
        Intent idata = new Intent();
        // The edited device goes back under the same "DEVICE" key it arrived with, alongside
        // RESULT_OK. This is the only place where the edits leave the screen.
        idata.putExtra("DEVICE", mDevice);
        setResult(RESULT_OK, idata);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //  繼承父類別事件_onActivityResult()
        super.onActivityResult(requestCode, resultCode, data);

        //  檢查是否需要回到首頁
        if (resultCode <= -77) {
            // Codes of -77 or lower are passed up unchanged and close this screen as well, so a
            // return-to-main request climbs through every level. Any other result clears the flag
            // so that the next onStart does not close the screen.
            setResult(resultCode);
            finish();
        } else {
            mblnNeedReturnToMainPage = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // oldOrientation starts at -1, so the first configuration change always counts as a new
        // orientation; the new value is stored for the next comparison.
        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    /*********************************************************************/
    /***                         →私有變數、內部類別←                    ***/
    /*********************************************************************/
    private int oldOrientation = -1;

    //
    //  ★網路連線結果接收監聽
    //
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // Packets from a connection of another kind are ignored, and kinds 1 and 3 also
            // require node data before anything is parsed.
            if (kindType != mintNodeKind)       return;

            //  連線類型1與3需要有Node資訊
            switch (kindType) {
                case 1:
                case 3:
                    if (nodeData == null)       return;
                    break;
            }

            // Only packets with baRecv[1] equal to 0 are handled; baRecv[2] then picks the layout,
            // and each branch parses the CSTBCore payload with Byte256ToPkg. These reads need an
            // array of at least three bytes.
            switch (baRecv[1]) {
                case 0:
                    if ((baRecv[2] == 28) || (baRecv[2] == 66)) {
                        CSTBCore idata = new CSTBCore(baRecv);
                        CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
                        idev.Byte256ToPkg(idata.data);

                        // Device-setting packets (code 28 or 66) are dropped unless the box MAC,
                        // kit MAC and device id all match mDevice and device_type is one of the
                        // six listed values.
                        if (idev.identify.box_mac != mDevice.box_mac
                                || idev.identify.kit_mac != mDevice.mac
                                || idev.identify.device_id != mDevice.device_id)    return;
                        if (!(idev.identify.device_type == 17
                                || idev.identify.device_type == 29
                                || idev.identify.device_type == 302
                                || idev.identify.device_type == 305
                                || idev.identify.device_type == 308
                                || idev.identify.device_type == 324)) return;

                    } else if ((baRecv[2] == -77) || (baRecv[2] == -70)) {
                        CSTBCore idata = new CSTBCore(baRecv);
                        CSTBCore.RollerShutterExtSetting idev = new CSTBCore.RollerShutterExtSetting();
                        idev.Byte256ToPkg(idata.data);

                        // For codes -77 or -70, the packet must come from the same box and kit,
                        // but it is dropped when its device id equals mDevice's.
                        if (idev.identify.box_mac != mDevice.box_mac
                                || idev.identify.kit_mac != mDevice.mac)            return;
                        if (idev.identify.device_id == mDevice.device_id)    return;

                    } else if (baRecv[2] == 118) {
                        CSTBCore idata = new CSTBCore(baRecv);
                        CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                        idev.Byte256ToPkg(idata.data);

                        // An online-status packet (code 118) reporting is_online 0 for this box
                        // and kit ends any loading indicator and shows the disconnect message with
                        // the suffix "(4)". The positive listener is cleared, and the negative one
                        // closes the screen with -77.
                        if (idev.is_online == 0
                                && mDevice.box_mac == idev.identify.box_mac
                                && mDevice.mac == idev.identify.kit_mac) {
                            //  顯示Dialog
                            mDialog.endLoadingLogo();
                            mDialog.setOnClickListener_Negative(onDialogClick);
                            mDialog.setOnClickListener_Positive(null);
                            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect)
                                    + "(" + 4 + ")");
                        }

                    } else if (baRecv[2] == 126) {
                        //  AP廣播所有的connect中的client端
                        if (mintNodeKind == 2) {
                            CSTBCore idata = new CSTBCore(baRecv);
                            CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                            idev.Byte256ToPkg(idata.data);

                            // A result of 1 for the MAC of the node passed in the "NODE" extra
                            // shows the same disconnect dialog as the offline case above; this
                            // code is acted on only when the node kind is 2.
                            if (idev.result == 1 && idev.mac == mNodeData.mac) {
                                //  顯示Dialog
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect)
                                        + "(" + 4 + ")");
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // This screen takes no action on large-data packets.
        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {

        }
    };

    //
    //  ★監聽按鈕點擊事件
    //
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBack_user_overheaddoor_setting_sensor:
                    //  儲存設定並返回
                    onBackPressed();
                    break;

                // Home returns -77 without copying the widget values into mDevice, so edits made
                // on this screen are not returned.
                case R.id.imgHome_user_overheaddoor_setting_sensor:
                    //  回到主頁
                    setResult(-77);
                    finish();
                    break;
            }
        }
    };

    //
    //  ★監聽Dialog button事件
    //
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //  結束
            setResult(-77);
            // Any dialog button wired to this listener closes the screen with -77, whatever index
            // `which` holds.
            finish();
        }
    };

    /*********************************************************************/
    /***                        →私有方法(PRIVATE)←                    ***/
    /*********************************************************************/
    //
    //  ★更新元件資訊
    //
    private void updateComponent() {
        //  更新S1
        editS1Name.setText(mDevice.devRS.roller_sensor1_name);
        // A set bit n-1 of roller_enable_notify checks sensor n's notify toggle, and a set bit of
        // roller_sensor_setting unchecks its action toggle, the inverse of onBackPressed's writes.
        // For example, notify 0b101 checks S1 and S3, and setting 0b010 leaves only S2's action
        // unchecked.
        if ((mDevice.devRS.roller_enable_notify & (1 << 0)) > 0) {
            tbtnS1Notify.setChecked(true);
        } else {
            tbtnS1Notify.setChecked(false);
        }
        if ((mDevice.devRS.roller_sensor_setting & (1 << 0)) > 0) {
            tbtnS1Action.setChecked(false);
        } else {
            tbtnS1Action.setChecked(true);
        }

        //  更新S2
        editS2Name.setText(mDevice.devRS.roller_sensor2_name);
        if ((mDevice.devRS.roller_enable_notify & (1 << 1)) > 0) {
            tbtnS2Notify.setChecked(true);
        } else {
            tbtnS2Notify.setChecked(false);
        }
        if ((mDevice.devRS.roller_sensor_setting & (1 << 1)) > 0) {
            tbtnS2Action.setChecked(false);
        } else {
            tbtnS2Action.setChecked(true);
        }

        //  更新S3
        editS3Name.setText(mDevice.devRS.roller_sensor3_name);
        // S3's values are loaded even when its name and action rows are hidden, so onBackPressed
        // writes them back as loaded.
        if ((mDevice.devRS.roller_enable_notify & (1 << 2)) > 0) {
            tbtnS3Notify.setChecked(true);
        } else {
            tbtnS3Notify.setChecked(false);
        }
        if ((mDevice.devRS.roller_sensor_setting & (1 << 2)) > 0) {
            tbtnS3Action.setChecked(false);
        } else {
            tbtnS3Action.setChecked(true);
        }


    }
}
