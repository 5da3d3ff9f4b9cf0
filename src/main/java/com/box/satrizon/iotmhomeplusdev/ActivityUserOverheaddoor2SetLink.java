/*
 * Edits the extra-sensor link settings held in one device record and hands the record back to the
 * caller. onCreate takes NODE, KIND and DEVICE from the Intent and builds a fresh demo record when
 * KIND is 0. It then fills the spinners and lets updateComponent copy the devRS bit fields into
 * the widgets. onBackPressed reverses that mapping and returns the same mDevice as the DEVICE
 * extra with RESULT_OK. In online mode onResume connects the shared CSTBNetClient, onPause
 * disconnects it, and onRecv can raise a disconnect alert. The home image, that alert and the
 * restart check all leave with result -77 and no data.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

/**
 * Each of the six sensors (three 'on', three 'off') owns an enable flag, an action_status field,
 * an action_value field and a two-slot delaytime array in mDevice.devRS. The widget fields below
 * mirror that layout one to one.
 */
public class ActivityUserOverheaddoor2SetLink extends Activity {
    public static final String TAG = "ActivityUserOverheaddoor2SetLink";

    /**
     * Node passed to CSTBNetClient.connect in onResume. In kind 2 its mac is compared with result
     * packets, so it must be non-null there.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * Connection kind from KIND, 0 when the extra is missing. Zero means demo mode: the DEVICE
     * extra is replaced and no connect or disconnect happens. Any other value must equal the
     * kindType of a received packet for onRecv to look at that packet.
     */
    private int mintNodeKind;
    /**
     * Record under edit. updateComponent reads its devRS fields, and onBackPressed writes them
     * back into this same object before returning it. It and its devRS must therefore be non-null
     * before updateComponent runs in onCreate.
     */
    private CSTBDeviceInfo mDevice;
    /**
     * Dialog helper used by onRecv and onPause. Its negative button is pointed at onDialogClick
     * here and again before each alert, so dismissing an alert that way leaves with -77.
     */
    private DialogUtils mDialog;
    private ErrorMessageDelayHandler mErrorUse;
    /**
     * False on the first onStart and after onActivityResult sees a result above -77. Any other
     * restart finds it true and closes the screen with -77.
     */
    private boolean mblnNeedReturnToMainPage;

    /**
     * Enable boxes, one per sensor; S1 to S3 are the 'on' sensors and the 'off' variants are the
     * second set. Each box drives the visibility of the matching llayout field through
     * onCheckChanged.
     */
    CheckBox chkS1Enable, chkS2Enable, chkS3Enable, chkS1offEnable, chkS2offEnable, chkS3offEnable;
    LinearLayout llayoutS1Ctx, llayoutS2Ctx, llayoutS3Ctx, llayoutS1offCtx, llayoutS2offCtx, llayoutS3offCtx;
    /**
     * Relay spinners, two per 'on' sensor. Position 0 disables the relay, 1 sets it on and 2 sets
     * it off, using the bit scheme in onBackPressed.
     */
    Spinner spinnerS1Relay1, spinnerS1Relay2, spinnerS2Relay1, spinnerS2Relay2, spinnerS3Relay1, spinnerS3Relay2;
    /**
     * Door action spinners. Positions 0 to 3 are none, open, stop and close, stored as the one-hot
     * bits 0x04, 0x08 and 0x10 of action_status; none clears all three.
     */
    Spinner spinnerS1RSDoor, spinnerS2RSDoor, spinnerS3RSDoor, spinnerS1offRSDoor, spinnerS2offRSDoor, spinnerS3offRSDoor;
    /**
     * Delay spinners. Relay1 ones map to delaytime[0] and Relay2 ones to delaytime[1]. Positions 0
     * to 3 stand for 1, 3, 5 and 10, and position 4 stands for 0.
     */
    Spinner spinnerS1Relay1Delaytime, spinnerS1Relay2Delaytime, spinnerS2Relay1Delaytime, spinnerS2Relay2Delaytime, spinnerS3Relay1Delaytime, spinnerS3Relay2Delaytime;
    /**
     * Relay spinners of the 'off' sensors, with the same three positions as the 'on' set.
     */
    Spinner spinnerS1offRelay1, spinnerS1offRelay2, spinnerS2offRelay1, spinnerS2offRelay2, spinnerS3offRelay1, spinnerS3offRelay2;
    /**
     * Delay spinners of the 'off' sensors, with the same five positions and array slots as the
     * 'on' set.
     */
    Spinner spinnerS1offRelay1Delaytime, spinnerS1offRelay2Delaytime, spinnerS2offRelay1Delaytime, spinnerS2offRelay2Delaytime, spinnerS3offRelay1Delaytime, spinnerS3offRelay2Delaytime;

    private Receive_Foreground mRecNotify; // 進入前/後景通知事件

    /**
     * Starts at -1 so the first configuration change always differs from it.
     */
    private int oldOrientation = -1;

    /**
     * Setup order matters here. Views are looked up before adapters are set, and adapters are set
     * before updateComponent selects positions in them. The check listeners are attached only
     * after updateComponent, so its setChecked calls fire no listener; that is why updateComponent
     * sets each layout's visibility itself. savedInstanceState goes only to super, and all data
     * comes from the Intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_overheaddoor2_setlink);

        mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE"); // get network node info
        mintNodeKind = getIntent().getIntExtra("KIND", 0);  // get current linking server
        mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
        // KIND missing or 0 means demo. Whatever DEVICE carried is dropped for a new record built
        // from a fixed type code, so the screen starts from that constructor's devRS defaults.
        if (mintNodeKind == 0) { // Demo Mode
            mDevice = new CSTBDeviceInfo((short) 302);
        }

        // Widgets of the 'on' sensors. Each sensor has an enable box, a content layout, two relay
        // spinners, a door spinner and two delay spinners.
        chkS1Enable = (CheckBox)findViewById(R.id.chkS1Enable_user_overheaddoor_setlink);
        chkS2Enable = (CheckBox)findViewById(R.id.chkS2Enable_user_overheaddoor_setlink);
        chkS3Enable = (CheckBox)findViewById(R.id.chkS3Enable_user_overheaddoor_setlink);
        llayoutS1Ctx = (LinearLayout)findViewById(R.id.llayoutS1Ctx_user_overheaddoor_setlink);
        llayoutS2Ctx = (LinearLayout)findViewById(R.id.llayoutS2Ctx_user_overheaddoor_setlink);
        llayoutS3Ctx = (LinearLayout)findViewById(R.id.llayoutS3Ctx_user_overheaddoor_setlink);
        spinnerS1Relay1 = (Spinner)findViewById(R.id.spinnerS1Relay1_user_overheaddoor_setlink);
        spinnerS1Relay2 = (Spinner)findViewById(R.id.spinnerS1Relay2_user_overheaddoor_setlink);
        spinnerS1RSDoor = (Spinner)findViewById(R.id.spinnerS1RSDoor_user_overheaddoor_setlink);
        spinnerS2Relay1 = (Spinner)findViewById(R.id.spinnerS2Relay1_user_overheaddoor_setlink);
        spinnerS2Relay2 = (Spinner)findViewById(R.id.spinnerS2Relay2_user_overheaddoor_setlink);
        spinnerS2RSDoor = (Spinner)findViewById(R.id.spinnerS2RSDoor_user_overheaddoor_setlink);
        spinnerS3Relay1 = (Spinner)findViewById(R.id.spinnerS3Relay1_user_overheaddoor_setlink);
        spinnerS3Relay2 = (Spinner)findViewById(R.id.spinnerS3Relay2_user_overheaddoor_setlink);
        spinnerS3RSDoor = (Spinner)findViewById(R.id.spinnerS3RSDoor_user_overheaddoor_setlink);
        spinnerS1Relay1Delaytime = (Spinner)findViewById(R.id.spinnerS1Relay1Delaytime_user_overheaddoor_setlink);
        spinnerS1Relay2Delaytime = (Spinner)findViewById(R.id.spinnerS1Relay2Delaytime_user_overheaddoor_setlink);
        spinnerS2Relay1Delaytime = (Spinner)findViewById(R.id.spinnerS2Relay1Delaytime_user_overheaddoor_setlink);
        spinnerS2Relay2Delaytime = (Spinner)findViewById(R.id.spinnerS2Relay2Delaytime_user_overheaddoor_setlink);
        spinnerS3Relay1Delaytime = (Spinner)findViewById(R.id.spinnerS3Relay1Delaytime_user_overheaddoor_setlink);
        spinnerS3Relay2Delaytime = (Spinner)findViewById(R.id.spinnerS3Relay2Delaytime_user_overheaddoor_setlink);

        // The same six widgets per sensor, for the three 'off' sensors.
        chkS1offEnable = (CheckBox)findViewById(R.id.chkS1offEnable_user_overheaddoor_setlink);
        chkS2offEnable = (CheckBox)findViewById(R.id.chkS2offEnable_user_overheaddoor_setlink);
        chkS3offEnable = (CheckBox)findViewById(R.id.chkS3offEnable_user_overheaddoor_setlink);
        llayoutS1offCtx = (LinearLayout)findViewById(R.id.llayoutS1offCtx_user_overheaddoor_setlink);
        llayoutS2offCtx = (LinearLayout)findViewById(R.id.llayoutS2offCtx_user_overheaddoor_setlink);
        llayoutS3offCtx = (LinearLayout)findViewById(R.id.llayoutS3offCtx_user_overheaddoor_setlink);
        spinnerS1offRelay1 = (Spinner)findViewById(R.id.spinnerS1offRelay1_user_overheaddoor_setlink);
        spinnerS1offRelay2 = (Spinner)findViewById(R.id.spinnerS1offRelay2_user_overheaddoor_setlink);
        spinnerS1offRSDoor = (Spinner)findViewById(R.id.spinnerS1offRSDoor_user_overheaddoor_setlink);
        spinnerS2offRelay1 = (Spinner)findViewById(R.id.spinnerS2offRelay1_user_overheaddoor_setlink);
        spinnerS2offRelay2 = (Spinner)findViewById(R.id.spinnerS2offRelay2_user_overheaddoor_setlink);
        spinnerS2offRSDoor = (Spinner)findViewById(R.id.spinnerS2offRSDoor_user_overheaddoor_setlink);
        spinnerS3offRelay1 = (Spinner)findViewById(R.id.spinnerS3offRelay1_user_overheaddoor_setlink);
        spinnerS3offRelay2 = (Spinner)findViewById(R.id.spinnerS3offRelay2_user_overheaddoor_setlink);
        spinnerS3offRSDoor = (Spinner)findViewById(R.id.spinnerS3offRSDoor_user_overheaddoor_setlink);
        spinnerS1offRelay1Delaytime = (Spinner)findViewById(R.id.spinnerS1offRelay1Delaytime_user_overheaddoor_setlink);
        spinnerS1offRelay2Delaytime = (Spinner)findViewById(R.id.spinnerS1offRelay2Delaytime_user_overheaddoor_setlink);
        spinnerS2offRelay1Delaytime = (Spinner)findViewById(R.id.spinnerS2offRelay1Delaytime_user_overheaddoor_setlink);
        spinnerS2offRelay2Delaytime = (Spinner)findViewById(R.id.spinnerS2offRelay2Delaytime_user_overheaddoor_setlink);
        spinnerS3offRelay1Delaytime = (Spinner)findViewById(R.id.spinnerS3offRelay1Delaytime_user_overheaddoor_setlink);
        spinnerS3offRelay2Delaytime = (Spinner)findViewById(R.id.spinnerS3offRelay2Delaytime_user_overheaddoor_setlink);

        // init component
        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_overheaddoor_setlink);
        ImageView imgHome = (ImageView)findViewById(R.id.imgHome_user_overheaddoor_setlink);

        // Cleared so the first onStart does not close the screen; onStart arms it after its own
        // check.
        mblnNeedReturnToMainPage = false;
        mDialog = new DialogUtils(this);
        // The negative button of this helper's dialogs goes to onDialogClick, which ends with -77.
        mDialog.setOnClickListener_Negative(onDialogClick);

        // Foreground-notice receiver, started in onResume and stopped in onPause, so it is active
        // only between those two calls.
        mRecNotify = new Receive_Foreground(this);

        // Label order is the stored code: index 0 disables, 1 means on and 2 means off.
        // onBackPressed and updateComponent test these indices directly, so reordering the labels
        // would change what gets saved.
        String[] relayLunch = new String[]{
                "不啟用",
                "開",
                "關"
                };
        // One adapter serves all twelve relay spinners. It holds fixed labels only, and each
        // spinner keeps its own selection.
        ArrayAdapter<String> relayLunchList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, relayLunch);
        relayLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerS1Relay1.setAdapter(relayLunchList);
        spinnerS1Relay2.setAdapter(relayLunchList);
        spinnerS2Relay1.setAdapter(relayLunchList);
        spinnerS2Relay2.setAdapter(relayLunchList);
        spinnerS3Relay1.setAdapter(relayLunchList);
        spinnerS3Relay2.setAdapter(relayLunchList);
        spinnerS1offRelay1.setAdapter(relayLunchList);
        spinnerS1offRelay2.setAdapter(relayLunchList);
        spinnerS2offRelay1.setAdapter(relayLunchList);
        spinnerS2offRelay2.setAdapter(relayLunchList);
        spinnerS3offRelay1.setAdapter(relayLunchList);
        spinnerS3offRelay2.setAdapter(relayLunchList);

        // Index order carries meaning here too: 0 none, 1 open, 2 stop, 3 close. Positions 1 to 3
        // match the action_status bits 0x04, 0x08 and 0x10.
        String[] rsdoorLunch = new String[]{
                "無",
                "上",
                "停",
                "下"
                };
        // Shared by the six door spinners.
        ArrayAdapter<String> rsdoorLunchList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rsdoorLunch);
        rsdoorLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerS1RSDoor.setAdapter(rsdoorLunchList);
        spinnerS2RSDoor.setAdapter(rsdoorLunchList);
        spinnerS3RSDoor.setAdapter(rsdoorLunchList);
        spinnerS1offRSDoor.setAdapter(rsdoorLunchList);
        spinnerS2offRSDoor.setAdapter(rsdoorLunchList);
        spinnerS3offRSDoor.setAdapter(rsdoorLunchList);

        // The numbers are only labels. The saved delay comes from switch statements on the
        // position, not from parsing this text. Positions 0 to 3 give 1, 3, 5 and 10, and the
        // final resource-string entry gives 0.
        String[] delaytimeLunch = new String[]{
                "1",
                "3",
                "5",
                "10",
                getString(R.string.act_user_overheaddoor2_setting_reset2_0)
                };
        // Shared by the twelve delay spinners.
        ArrayAdapter<String> delaytimeLunchList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, delaytimeLunch);
        delaytimeLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerS1Relay1Delaytime.setAdapter(delaytimeLunchList);
        spinnerS1Relay2Delaytime.setAdapter(delaytimeLunchList);
        spinnerS2Relay1Delaytime.setAdapter(delaytimeLunchList);
        spinnerS2Relay2Delaytime.setAdapter(delaytimeLunchList);
        spinnerS3Relay1Delaytime.setAdapter(delaytimeLunchList);
        spinnerS3Relay2Delaytime.setAdapter(delaytimeLunchList);
        spinnerS1offRelay1Delaytime.setAdapter(delaytimeLunchList);
        spinnerS1offRelay2Delaytime.setAdapter(delaytimeLunchList);
        spinnerS2offRelay1Delaytime.setAdapter(delaytimeLunchList);
        spinnerS2offRelay2Delaytime.setAdapter(delaytimeLunchList);
        spinnerS3offRelay1Delaytime.setAdapter(delaytimeLunchList);
        spinnerS3offRelay2Delaytime.setAdapter(delaytimeLunchList);

        // Must run after every adapter is set, since setSelection picks positions inside these
        // lists, and before the check listeners below.
        updateComponent();

        // setup event handler
        imgBack.setOnClickListener(onClick);
        imgHome.setOnClickListener(onClick);
        // Attached after updateComponent so that loading the saved flags triggers no listener.
        // From here on, toggling a box only shows or hides its layout.
        chkS1Enable.setOnCheckedChangeListener(onCheckChanged);
        chkS2Enable.setOnCheckedChangeListener(onCheckChanged);
        chkS3Enable.setOnCheckedChangeListener(onCheckChanged);
        chkS1offEnable.setOnCheckedChangeListener(onCheckChanged);
        chkS2offEnable.setOnCheckedChangeListener(onCheckChanged);
        chkS3offEnable.setOnCheckedChangeListener(onCheckChanged);
    }

    /**
     * Starts the foreground receiver first. In online mode it then connects with onRecv as the
     * listener and a device list holding only mDevice.mac. onPause undoes both under the same KIND
     * test, so the link exists only while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 透過服務來進行網路連線及接收
        mRecNotify.startReceive();
        // KIND 0 skips the connection entirely, so demo edits stay local to this screen until back
        // returns them.
        if (mintNodeKind != 0) { // Online Mode
            // In online mode mDevice comes straight from DEVICE, so that extra is required here.
            long[] lngaDev = new long[]{
                    mDevice.mac
            };
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
        }
    }

    /**
     * Closes the screen with -77 on any start after the first, unless onActivityResult cleared the
     * flag in between. Example: the first start sees false (set in onCreate) and only arms the
     * flag. If the user switches away and comes back, the next onStart sees true and finishes,
     * sending the caller the same -77 the home image sends.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 檢查是否要回到首頁
        if (mblnNeedReturnToMainPage) {
            // Same code the home image sets, with no DEVICE extra.
            setResult(-77);
            finish();
        }
        // Armed for the next start.
        mblnNeedReturnToMainPage = true;
    }

    /**
     * Mirrors onResume in reverse so that neither the connection nor the receiver stays active
     * once the screen leaves the foreground. The loading icon is stopped first and the dialog
     * helper is cleared last.
     */
    @Override
    protected void onPause() {
        super.onPause();

        mDialog.endLoadingLogo(); // 停止讀取圖示
        // 中斷網路連線及接收服務
        if (mintNodeKind != 0) { // Online Mode
            // Only online mode connected, so only online mode disconnects.
            CSTBNetClient.getInstance().disconnect();
        }

        // 註銷前景通知事件
        mRecNotify.stopReceive();
        // mErrorUse may be null. It is stopped and then dropped, so a later pause does not stop it
        // again.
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
     * Saves every widget into mDevice.devRS, then returns the record. Boxes and spinners are read
     * even for sensors whose box is unchecked, so hidden settings are saved as they stand. super
     * is not called: setResult with RESULT_OK followed by finish takes the place of the default
     * back handling, so leaving by back always returns data.
     */
    @Override
    public void onBackPressed() {
        // set extra sensor 1
        if (chkS1Enable.isChecked()) {
            // Enable flags are stored as exactly 1 or 0, while updateComponent treats any value
            // above 0 as enabled.
            mDevice.devRS.roller_ext_sensor1_enable = 1;
        } else {
            mDevice.devRS.roller_ext_sensor1_enable = 0;
        }
        // set extra sensor 2
        if (chkS2Enable.isChecked()) {
            mDevice.devRS.roller_ext_sensor2_enable = 1;
        } else {
            mDevice.devRS.roller_ext_sensor2_enable = 0;
        }
        // set extra sensor 3
        if (chkS3Enable.isChecked()) {
            mDevice.devRS.roller_ext_sensor3_enable = 1;
        } else {
            mDevice.devRS.roller_ext_sensor3_enable = 0;
        }
        // set extra sensor off 1
        if (chkS1offEnable.isChecked()) {
            // The 'off' sensor enable flags follow the same 1-or-0 rule in their own sensoroff
            // fields.
            mDevice.devRS.roller_ext_sensoroff1_enable = 1;
        } else {
            mDevice.devRS.roller_ext_sensoroff1_enable = 0;
        }
        // set extra sensor off 2
        if (chkS2offEnable.isChecked()) {
            mDevice.devRS.roller_ext_sensoroff2_enable = 1;
        } else {
            mDevice.devRS.roller_ext_sensoroff2_enable = 0;
        }
        // set extra sensor off 3
        if (chkS3offEnable.isChecked()) {
            mDevice.devRS.roller_ext_sensoroff3_enable = 1;
        } else {
            mDevice.devRS.roller_ext_sensoroff3_enable = 0;
        }
        // set relay 1 action of sensor on 1
        if (spinnerS1Relay1.getSelectedItemPosition() == 1) { // on
            // Each relay action uses two fields. Bit 0x01 of action_status says whether relay 1
            // acts at all, and the same bit of action_value says on or off. Example, with both
            // fields at 0: position 1 gives status 0x01 and value 0x01; position 2 gives status
            // 0x01 and value 0x00.
            mDevice.devRS.roller_ext_sensor1_action_status |= 0x01;
            mDevice.devRS.roller_ext_sensor1_action_value |= 0x01;
        } else if (spinnerS1Relay1.getSelectedItemPosition() == 2) {// off
            mDevice.devRS.roller_ext_sensor1_action_status |= 0x01;
            mDevice.devRS.roller_ext_sensor1_action_value &= (~0x01);
        } else { // disable
            // Disable clears only the status bit. The value bit keeps its old state, which
            // updateComponent ignores while the status bit is clear. Positions other than 1 and 2
            // land here, including -1 when nothing is selected.
            mDevice.devRS.roller_ext_sensor1_action_status &= (~0x01);
        }
        // set relay 2 action of sensor on 1
        if (spinnerS1Relay2.getSelectedItemPosition() == 1) { // on
            // Relay 2 uses bit 0x02 of the same two fields, so both relays share one status field
            // and one value field without touching each other's bit.
            mDevice.devRS.roller_ext_sensor1_action_status |= 0x02;
            mDevice.devRS.roller_ext_sensor1_action_value |= 0x02;
        } else if (spinnerS1Relay2.getSelectedItemPosition() == 2) {// off
            mDevice.devRS.roller_ext_sensor1_action_status |= 0x02;
            mDevice.devRS.roller_ext_sensor1_action_value &= (~0x02);
        } else { // disable
            mDevice.devRS.roller_ext_sensor1_action_status &= (~0x02);
        }
        // set roller shutter door action of sensor on 1
        if (spinnerS1RSDoor.getSelectedItemPosition() == 0) {// none
            // Door action bits are kept one-hot: each branch sets at most one of 0x04, 0x08 and
            // 0x10 and clears the other two. Bits other than these five are never touched.
            // Example: status 0x03 (both relays active) with position 2 becomes 0x03 | 0x08 =
            // 0x0B.
            mDevice.devRS.roller_ext_sensor1_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensor1_action_status &= (~0x08);
            mDevice.devRS.roller_ext_sensor1_action_status &= (~0x10);
        } else if (spinnerS1RSDoor.getSelectedItemPosition() == 1) {// open
            mDevice.devRS.roller_ext_sensor1_action_status |= 0x04;
            mDevice.devRS.roller_ext_sensor1_action_status &= (~0x08);
            mDevice.devRS.roller_ext_sensor1_action_status &= (~0x10);
        } else if (spinnerS1RSDoor.getSelectedItemPosition() == 2) {// stop
            mDevice.devRS.roller_ext_sensor1_action_status |= 0x08;
            mDevice.devRS.roller_ext_sensor1_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensor1_action_status &= (~0x10);
        } else {// close
            // The else catches position 3 and any other position not matched above, -1 included,
            // and saves all of them as close.
            mDevice.devRS.roller_ext_sensor1_action_status |= 0x10;
            mDevice.devRS.roller_ext_sensor1_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensor1_action_status &= (~0x08);
        }
        // set relay 1 action of sensor on 2
        if (spinnerS2Relay1.getSelectedItemPosition() == 1) { // on
            // Sensor 2 repeats sensor 1's scheme on its own status and value fields; bit 0x01 is
            // relay 1.
            mDevice.devRS.roller_ext_sensor2_action_status |= 0x01;
            mDevice.devRS.roller_ext_sensor2_action_value |= 0x01;
        } else if (spinnerS2Relay1.getSelectedItemPosition() == 2) {// off
            mDevice.devRS.roller_ext_sensor2_action_status |= 0x01;
            mDevice.devRS.roller_ext_sensor2_action_value &= (~0x01);
        } else { // disable
            mDevice.devRS.roller_ext_sensor2_action_status &= (~0x01);
        }
        // set relay 2 action of sensor on 2
        if (spinnerS2Relay2.getSelectedItemPosition() == 1) { // on
            // Bit 0x02 for relay 2 of sensor 2; its relay 1 bit is left as set above.
            mDevice.devRS.roller_ext_sensor2_action_status |= 0x02;
            mDevice.devRS.roller_ext_sensor2_action_value |= 0x02;
        } else if (spinnerS2Relay2.getSelectedItemPosition() == 2) {// off
            mDevice.devRS.roller_ext_sensor2_action_status |= 0x02;
            mDevice.devRS.roller_ext_sensor2_action_value &= (~0x02);
        } else { // disable
            mDevice.devRS.roller_ext_sensor2_action_status &= (~0x02);
        }
        // set roller shutter door action of sensor on 2
        if (spinnerS2RSDoor.getSelectedItemPosition() == 0) {// none
            // Position 0 clears all three door bits of sensor 2, so updateComponent will show
            // none.
            mDevice.devRS.roller_ext_sensor2_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensor2_action_status &= (~0x08);
            mDevice.devRS.roller_ext_sensor2_action_status &= (~0x10);
        } else if (spinnerS2RSDoor.getSelectedItemPosition() == 1) {// open
            mDevice.devRS.roller_ext_sensor2_action_status |= 0x04;
            mDevice.devRS.roller_ext_sensor2_action_status &= (~0x08);
            mDevice.devRS.roller_ext_sensor2_action_status &= (~0x10);
        } else if (spinnerS2RSDoor.getSelectedItemPosition() == 2) {// stop
            mDevice.devRS.roller_ext_sensor2_action_status |= 0x08;
            mDevice.devRS.roller_ext_sensor2_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensor2_action_status &= (~0x10);
        } else {// close
            mDevice.devRS.roller_ext_sensor2_action_status |= 0x10;
            mDevice.devRS.roller_ext_sensor2_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensor2_action_status &= (~0x08);
        }
        // set relay 1 action of sensor on 3
        if (spinnerS3Relay1.getSelectedItemPosition() == 1) { // on
            // Sensor 3, relay 1: status and value bit 0x01 of the sensor3 fields.
            mDevice.devRS.roller_ext_sensor3_action_status |= 0x01;
            mDevice.devRS.roller_ext_sensor3_action_value |= 0x01;
        } else if (spinnerS3Relay1.getSelectedItemPosition() == 2) {// off
            mDevice.devRS.roller_ext_sensor3_action_status |= 0x01;
            mDevice.devRS.roller_ext_sensor3_action_value &= (~0x01);
        } else { // disable
            mDevice.devRS.roller_ext_sensor3_action_status &= (~0x01);
        }
        // set relay 2 action of sensor on 3
        if (spinnerS3Relay2.getSelectedItemPosition() == 1) { // on
            // Sensor 3, relay 2: bit 0x02 of the same two fields.
            mDevice.devRS.roller_ext_sensor3_action_status |= 0x02;
            mDevice.devRS.roller_ext_sensor3_action_value |= 0x02;
        } else if (spinnerS3Relay2.getSelectedItemPosition() == 2) {// off
            mDevice.devRS.roller_ext_sensor3_action_status |= 0x02;
            mDevice.devRS.roller_ext_sensor3_action_value &= (~0x02);
        } else { // disable
            mDevice.devRS.roller_ext_sensor3_action_status &= (~0x02);
        }
        // set roller shutter door action of sensor on 3
        if (spinnerS3RSDoor.getSelectedItemPosition() == 0) {// none
            // Door bits of sensor 3, kept one-hot as for sensor 1.
            mDevice.devRS.roller_ext_sensor3_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensor3_action_status &= (~0x08);
            mDevice.devRS.roller_ext_sensor3_action_status &= (~0x10);
        } else if (spinnerS3RSDoor.getSelectedItemPosition() == 1) {// open
            mDevice.devRS.roller_ext_sensor3_action_status |= 0x04;
            mDevice.devRS.roller_ext_sensor3_action_status &= (~0x08);
            mDevice.devRS.roller_ext_sensor3_action_status &= (~0x10);
        } else if (spinnerS3RSDoor.getSelectedItemPosition() == 2) {// stop
            mDevice.devRS.roller_ext_sensor3_action_status |= 0x08;
            mDevice.devRS.roller_ext_sensor3_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensor3_action_status &= (~0x10);
        } else {// close
            mDevice.devRS.roller_ext_sensor3_action_status |= 0x10;
            mDevice.devRS.roller_ext_sensor3_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensor3_action_status &= (~0x08);
        }
        // set relay 1 action of sensor off 1
        if (spinnerS1offRelay1.getSelectedItemPosition() == 1) { // on
            // The 'off' sensors use their own sensoroff fields with an identical bit layout.
            // Example: relay 1 on and relay 2 off for sensoroff1 leave status 0x03 and value 0x01
            // in their two low bits.
            mDevice.devRS.roller_ext_sensoroff1_action_status |= 0x01;
            mDevice.devRS.roller_ext_sensoroff1_action_value |= 0x01;
        } else if (spinnerS1offRelay1.getSelectedItemPosition() == 2) {// off
            mDevice.devRS.roller_ext_sensoroff1_action_status |= 0x01;
            mDevice.devRS.roller_ext_sensoroff1_action_value &= (~0x01);
        } else { // disable
            mDevice.devRS.roller_ext_sensoroff1_action_status &= (~0x01);
        }
        // set relay 2 action of sensor off 1
        if (spinnerS1offRelay2.getSelectedItemPosition() == 1) { // on
            mDevice.devRS.roller_ext_sensoroff1_action_status |= 0x02;
            mDevice.devRS.roller_ext_sensoroff1_action_value |= 0x02;
        } else if (spinnerS1offRelay2.getSelectedItemPosition() == 2) {// off
            mDevice.devRS.roller_ext_sensoroff1_action_status |= 0x02;
            mDevice.devRS.roller_ext_sensoroff1_action_value &= (~0x02);
        } else { // disable
            mDevice.devRS.roller_ext_sensoroff1_action_status &= (~0x02);
        }
        // set roller shutter door action of sensor off 1
        if (spinnerS1offRSDoor.getSelectedItemPosition() == 0) {// none
            // Door bits of sensoroff1, one-hot like those of the 'on' sensors.
            mDevice.devRS.roller_ext_sensoroff1_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensoroff1_action_status &= (~0x08);
            mDevice.devRS.roller_ext_sensoroff1_action_status &= (~0x10);
        } else if (spinnerS1offRSDoor.getSelectedItemPosition() == 1) {// open
            mDevice.devRS.roller_ext_sensoroff1_action_status |= 0x04;
            mDevice.devRS.roller_ext_sensoroff1_action_status &= (~0x08);
            mDevice.devRS.roller_ext_sensoroff1_action_status &= (~0x10);
        } else if (spinnerS1offRSDoor.getSelectedItemPosition() == 2) {// stop
            mDevice.devRS.roller_ext_sensoroff1_action_status |= 0x08;
            mDevice.devRS.roller_ext_sensoroff1_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensoroff1_action_status &= (~0x10);
        } else {// close
            mDevice.devRS.roller_ext_sensoroff1_action_status |= 0x10;
            mDevice.devRS.roller_ext_sensoroff1_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensoroff1_action_status &= (~0x08);
        }
        // set relay 1 action of sensor off 2
        if (spinnerS2offRelay1.getSelectedItemPosition() == 1) { // on
            // Second 'off' sensor, relay 1, bit 0x01.
            mDevice.devRS.roller_ext_sensoroff2_action_status |= 0x01;
            mDevice.devRS.roller_ext_sensoroff2_action_value |= 0x01;
        } else if (spinnerS2offRelay1.getSelectedItemPosition() == 2) {// off
            mDevice.devRS.roller_ext_sensoroff2_action_status |= 0x01;
            mDevice.devRS.roller_ext_sensoroff2_action_value &= (~0x01);
        } else { // disable
            mDevice.devRS.roller_ext_sensoroff2_action_status &= (~0x01);
        }
        // set relay 2 action of sensor off 2
        if (spinnerS2offRelay2.getSelectedItemPosition() == 1) { // on
            mDevice.devRS.roller_ext_sensoroff2_action_status |= 0x02;
            mDevice.devRS.roller_ext_sensoroff2_action_value |= 0x02;
        } else if (spinnerS2offRelay2.getSelectedItemPosition() == 2) {// off
            mDevice.devRS.roller_ext_sensoroff2_action_status |= 0x02;
            mDevice.devRS.roller_ext_sensoroff2_action_value &= (~0x02);
        } else { // disable
            mDevice.devRS.roller_ext_sensoroff2_action_status &= (~0x02);
        }
        // set roller shutter door action of sensor off 2
        if (spinnerS2offRSDoor.getSelectedItemPosition() == 0) {// none
            // Door bits of sensoroff2, same one-hot rule.
            mDevice.devRS.roller_ext_sensoroff2_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensoroff2_action_status &= (~0x08);
            mDevice.devRS.roller_ext_sensoroff2_action_status &= (~0x10);
        } else if (spinnerS2offRSDoor.getSelectedItemPosition() == 1) {// open
            mDevice.devRS.roller_ext_sensoroff2_action_status |= 0x04;
            mDevice.devRS.roller_ext_sensoroff2_action_status &= (~0x08);
            mDevice.devRS.roller_ext_sensoroff2_action_status &= (~0x10);
        } else if (spinnerS2offRSDoor.getSelectedItemPosition() == 2) {// stop
            mDevice.devRS.roller_ext_sensoroff2_action_status |= 0x08;
            mDevice.devRS.roller_ext_sensoroff2_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensoroff2_action_status &= (~0x10);
        } else {// close
            mDevice.devRS.roller_ext_sensoroff2_action_status |= 0x10;
            mDevice.devRS.roller_ext_sensoroff2_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensoroff2_action_status &= (~0x08);
        }
        // set relay 1 action of sensor off 3
        if (spinnerS3offRelay1.getSelectedItemPosition() == 1) { // on
            // Third 'off' sensor, relay 1, bit 0x01.
            mDevice.devRS.roller_ext_sensoroff3_action_status |= 0x01;
            mDevice.devRS.roller_ext_sensoroff3_action_value |= 0x01;
        } else if (spinnerS3offRelay1.getSelectedItemPosition() == 2) {// off
            mDevice.devRS.roller_ext_sensoroff3_action_status |= 0x01;
            mDevice.devRS.roller_ext_sensoroff3_action_value &= (~0x01);
        } else { // disable
            mDevice.devRS.roller_ext_sensoroff3_action_status &= (~0x01);
        }
        // set relay 2 action of sensor off 3
        if (spinnerS3offRelay2.getSelectedItemPosition() == 1) { // on
            mDevice.devRS.roller_ext_sensoroff3_action_status |= 0x02;
            mDevice.devRS.roller_ext_sensoroff3_action_value |= 0x02;
        } else if (spinnerS3offRelay2.getSelectedItemPosition() == 2) {// off
            mDevice.devRS.roller_ext_sensoroff3_action_status |= 0x02;
            mDevice.devRS.roller_ext_sensoroff3_action_value &= (~0x02);
        } else { // disable
            mDevice.devRS.roller_ext_sensoroff3_action_status &= (~0x02);
        }
        // set roller shutter door action of sensor off 3
        if (spinnerS3offRSDoor.getSelectedItemPosition() == 0) {// none
            // Door bits of sensoroff3, same one-hot rule.
            mDevice.devRS.roller_ext_sensoroff3_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensoroff3_action_status &= (~0x08);
            mDevice.devRS.roller_ext_sensoroff3_action_status &= (~0x10);
        } else if (spinnerS3offRSDoor.getSelectedItemPosition() == 1) {// open
            mDevice.devRS.roller_ext_sensoroff3_action_status |= 0x04;
            mDevice.devRS.roller_ext_sensoroff3_action_status &= (~0x08);
            mDevice.devRS.roller_ext_sensoroff3_action_status &= (~0x10);
        } else if (spinnerS3offRSDoor.getSelectedItemPosition() == 2) {// stop
            mDevice.devRS.roller_ext_sensoroff3_action_status |= 0x08;
            mDevice.devRS.roller_ext_sensoroff3_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensoroff3_action_status &= (~0x10);
        } else {// close
            mDevice.devRS.roller_ext_sensoroff3_action_status |= 0x10;
            mDevice.devRS.roller_ext_sensoroff3_action_status &= (~0x04);
            mDevice.devRS.roller_ext_sensoroff3_action_status &= (~0x08);
        }
        // set relay 1 delay of sensor on 1
        switch (spinnerS1Relay1Delaytime.getSelectedItemPosition()) {
            // Delay position maps to a stored number: 0→1, 1→3, 2→5, 3→10. updateComponent maps
            // these four numbers back to the same positions, so saving and reloading is stable for
            // them. Slot [0] belongs to relay 1.
            case 0:
                mDevice.devRS.roller_ext_sensor1_action_delaytime[0] = 1;
                break;
            case 1:
                mDevice.devRS.roller_ext_sensor1_action_delaytime[0] = 3;
                break;
            case 2:
                mDevice.devRS.roller_ext_sensor1_action_delaytime[0] = 5;
                break;
            case 3:
                mDevice.devRS.roller_ext_sensor1_action_delaytime[0] = 10;
                break;
            default:
                // Position 4 (the resource label) stores 0, and so does -1 when nothing is
                // selected; updateComponent shows 0 as position 4 again.
                mDevice.devRS.roller_ext_sensor1_action_delaytime[0] = 0;
                break;
        }
        // set relay 2 delay of sensor on 1
        switch (spinnerS1Relay2Delaytime.getSelectedItemPosition()) {
            case 0:
                // Slot [1] is relay 2 of the same sensor.
                mDevice.devRS.roller_ext_sensor1_action_delaytime[1] = 1;
                break;
            case 1:
                mDevice.devRS.roller_ext_sensor1_action_delaytime[1] = 3;
                break;
            case 2:
                mDevice.devRS.roller_ext_sensor1_action_delaytime[1] = 5;
                break;
            case 3:
                mDevice.devRS.roller_ext_sensor1_action_delaytime[1] = 10;
                break;
            default:
                mDevice.devRS.roller_ext_sensor1_action_delaytime[1] = 0;
                break;
        }
        // set relay 1 delay of sensor on 2
        switch (spinnerS2Relay1Delaytime.getSelectedItemPosition()) {
            case 0:
                // Sensor 2 delays, slot [0] for relay 1.
                mDevice.devRS.roller_ext_sensor2_action_delaytime[0] = 1;
                break;
            case 1:
                mDevice.devRS.roller_ext_sensor2_action_delaytime[0] = 3;
                break;
            case 2:
                mDevice.devRS.roller_ext_sensor2_action_delaytime[0] = 5;
                break;
            case 3:
                mDevice.devRS.roller_ext_sensor2_action_delaytime[0] = 10;
                break;
            default:
                mDevice.devRS.roller_ext_sensor2_action_delaytime[0] = 0;
                break;
        }
        // set relay 2 delay of sensor on 2
        switch (spinnerS2Relay2Delaytime.getSelectedItemPosition()) {
            case 0:
                // Sensor 2, slot [1] for relay 2.
                mDevice.devRS.roller_ext_sensor2_action_delaytime[1] = 1;
                break;
            case 1:
                mDevice.devRS.roller_ext_sensor2_action_delaytime[1] = 3;
                break;
            case 2:
                mDevice.devRS.roller_ext_sensor2_action_delaytime[1] = 5;
                break;
            case 3:
                mDevice.devRS.roller_ext_sensor2_action_delaytime[1] = 10;
                break;
            default:
                mDevice.devRS.roller_ext_sensor2_action_delaytime[1] = 0;
                break;
        }
        // set relay 1 delay of sensor on 3
        switch (spinnerS3Relay1Delaytime.getSelectedItemPosition()) {
            case 0:
                // Sensor 3 delays, slot [0] for relay 1.
                mDevice.devRS.roller_ext_sensor3_action_delaytime[0] = 1;
                break;
            case 1:
                mDevice.devRS.roller_ext_sensor3_action_delaytime[0] = 3;
                break;
            case 2:
                mDevice.devRS.roller_ext_sensor3_action_delaytime[0] = 5;
                break;
            case 3:
                mDevice.devRS.roller_ext_sensor3_action_delaytime[0] = 10;
                break;
            default:
                mDevice.devRS.roller_ext_sensor3_action_delaytime[0] = 0;
                break;
        }
        // set relay 2 delay of sensor on 3
        switch (spinnerS3Relay2Delaytime.getSelectedItemPosition()) {
            case 0:
                // Sensor 3, slot [1] for relay 2.
                mDevice.devRS.roller_ext_sensor3_action_delaytime[1] = 1;
                break;
            case 1:
                mDevice.devRS.roller_ext_sensor3_action_delaytime[1] = 3;
                break;
            case 2:
                mDevice.devRS.roller_ext_sensor3_action_delaytime[1] = 5;
                break;
            case 3:
                mDevice.devRS.roller_ext_sensor3_action_delaytime[1] = 10;
                break;
            default:
                mDevice.devRS.roller_ext_sensor3_action_delaytime[1] = 0;
                break;
        }
        // set relay 1 delay of sensor off 1
        switch (spinnerS1offRelay1Delaytime.getSelectedItemPosition()) {
            case 0:
                // The 'off' sensors keep their delays in sensoroff arrays with the same two slots
                // and the same position-to-number mapping.
                mDevice.devRS.roller_ext_sensoroff1_action_delaytime[0] = 1;
                break;
            case 1:
                mDevice.devRS.roller_ext_sensoroff1_action_delaytime[0] = 3;
                break;
            case 2:
                mDevice.devRS.roller_ext_sensoroff1_action_delaytime[0] = 5;
                break;
            case 3:
                mDevice.devRS.roller_ext_sensoroff1_action_delaytime[0] = 10;
                break;
            default:
                mDevice.devRS.roller_ext_sensoroff1_action_delaytime[0] = 0;
                break;
        }
        // set relay 2 delay of sensor off 1
        switch (spinnerS1offRelay2Delaytime.getSelectedItemPosition()) {
            case 0:
                mDevice.devRS.roller_ext_sensoroff1_action_delaytime[1] = 1;
                break;
            case 1:
                mDevice.devRS.roller_ext_sensoroff1_action_delaytime[1] = 3;
                break;
            case 2:
                mDevice.devRS.roller_ext_sensoroff1_action_delaytime[1] = 5;
                break;
            case 3:
                mDevice.devRS.roller_ext_sensoroff1_action_delaytime[1] = 10;
                break;
            default:
                mDevice.devRS.roller_ext_sensoroff1_action_delaytime[1] = 0;
                break;
        }
        // set relay 1 delay of sensor off 2
        switch (spinnerS2offRelay1Delaytime.getSelectedItemPosition()) {
            case 0:
                // Second 'off' sensor, relay 1 slot.
                mDevice.devRS.roller_ext_sensoroff2_action_delaytime[0] = 1;
                break;
            case 1:
                mDevice.devRS.roller_ext_sensoroff2_action_delaytime[0] = 3;
                break;
            case 2:
                mDevice.devRS.roller_ext_sensoroff2_action_delaytime[0] = 5;
                break;
            case 3:
                mDevice.devRS.roller_ext_sensoroff2_action_delaytime[0] = 10;
                break;
            default:
                mDevice.devRS.roller_ext_sensoroff2_action_delaytime[0] = 0;
                break;
        }
        // set relay 2 delay of sensor off 2
        switch (spinnerS2offRelay2Delaytime.getSelectedItemPosition()) {
            case 0:
                mDevice.devRS.roller_ext_sensoroff2_action_delaytime[1] = 1;
                break;
            case 1:
                mDevice.devRS.roller_ext_sensoroff2_action_delaytime[1] = 3;
                break;
            case 2:
                mDevice.devRS.roller_ext_sensoroff2_action_delaytime[1] = 5;
                break;
            case 3:
                mDevice.devRS.roller_ext_sensoroff2_action_delaytime[1] = 10;
                break;
            default:
                mDevice.devRS.roller_ext_sensoroff2_action_delaytime[1] = 0;
                break;
        }
        // set relay 1 delay of sensor off 3
        switch (spinnerS3offRelay1Delaytime.getSelectedItemPosition()) {
            case 0:
                // Third 'off' sensor, relay 1 slot.
                mDevice.devRS.roller_ext_sensoroff3_action_delaytime[0] = 1;
                break;
            case 1:
                mDevice.devRS.roller_ext_sensoroff3_action_delaytime[0] = 3;
                break;
            case 2:
                mDevice.devRS.roller_ext_sensoroff3_action_delaytime[0] = 5;
                break;
            case 3:
                mDevice.devRS.roller_ext_sensoroff3_action_delaytime[0] = 10;
                break;
            default:
                mDevice.devRS.roller_ext_sensoroff3_action_delaytime[0] = 0;
                break;
        }
        // set relay 2 delay of sensor off 3
        switch (spinnerS3offRelay2Delaytime.getSelectedItemPosition()) {
            case 0:
                mDevice.devRS.roller_ext_sensoroff3_action_delaytime[1] = 1;
                break;
            case 1:
                mDevice.devRS.roller_ext_sensoroff3_action_delaytime[1] = 3;
                break;
            case 2:
                mDevice.devRS.roller_ext_sensoroff3_action_delaytime[1] = 5;
                break;
            case 3:
                mDevice.devRS.roller_ext_sensoroff3_action_delaytime[1] = 10;
                break;
            default:
                mDevice.devRS.roller_ext_sensoroff3_action_delaytime[1] = 0;
                break;
        }

        // A new Intent carries only DEVICE. mDevice was changed in place above, so the returned
        // object holds every edit made on this screen.
        Intent idata = new Intent();
        idata.putExtra("DEVICE", mDevice);
        setResult(RESULT_OK, idata);
        finish();
    }

    /**
     * Results at or below -77 from a child screen are passed up and this screen closes too, so a
     * home request unwinds screen by screen. Any higher result clears the flag that onStart tests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 若為切換上一層或回首頁則直接結束本畫面
        if (resultCode <= -77) {
            // The code is passed on exactly as received, not replaced by -77.
            setResult(resultCode);
            finish();
        } else {
            mblnNeedReturnToMainPage = false;
        }
    }

    /**
     * Only remembers the orientation of the latest change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    // 網路事件接收
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

        // Ignores packets for another connection kind and, for kinds 1 and 3, packets without node
        // data. After that, baRecv[1] must be 0 and baRecv[2] picks the handler, so the buffer
        // must hold at least three bytes.
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // check current server type and input node info for processing data
            if (kindType != mintNodeKind) {
                return;
            }
            // Kinds 1 and 3 need node data. Kind 2 passes this test either way, and its result
            // branch reads mNodeData instead.
            if (kindType == 1 && nodeData == null) {
                return;
            } else if (kindType == 3 && nodeData == null) {
                return;
            }

            switch (baRecv[1]) {
                case 0 :
                    switch (baRecv[2]) {
                        case 126 : // result back
                            // Result packets are handled only in kind 2.
                            if (mintNodeKind != 2) break;
                            CSTBCore idataResult = new CSTBCore(baRecv);
                            CSTBCore.ResultBack idevResult = new CSTBCore.ResultBack();
                            idevResult.Byte256ToPkg(idataResult.data);
                            // Alerts only when the result field is 1 and the packet's mac equals
                            // the node's mac; any other result is ignored.
                            if (idevResult.result == 1 && idevResult.mac == mNodeData.mac) {
                                mDialog.endLoadingLogo(); // 停止讀取圖示
                                // 無法與裝置連線
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                // Negative goes to onDialogClick and positive is cleared, so
                                // dismissing with the negative button leads home with -77.
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true,
                                        getString(R.string.dialog_title_message),
                                        new StringBuilder(getString(R.string.dialog_content_disconnect))
                                                .append("(").append(4).append(")").toString());
                            }
                            break;
                        case 118 : // device online status
                            // Online-status packet. It alerts only when it reports is_online 0 for
                            // this very device, matched on both box_mac and kit_mac against
                            // mDevice. Reports for other devices, or reports of being online, are
                            // ignored.
                            CSTBCore iDataOnlineStatus = new CSTBCore(baRecv);
                            CSTBCore.DeviceOnlineStatus iDevOnlineStatus = new CSTBCore.DeviceOnlineStatus();
                            iDevOnlineStatus.Byte256ToPkg(iDataOnlineStatus.data);
                            if (iDevOnlineStatus.is_online == 0 && mDevice.box_mac == iDevOnlineStatus.identify.box_mac && mDevice.mac == iDevOnlineStatus.identify.kit_mac) {
                                // Same disconnect alert and listeners as the result branch, with
                                // the same appended code.
                                mDialog.endLoadingLogo(); // 停止讀取圖示
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true,
                                        getString(R.string.dialog_title_message),
                                        new StringBuilder(getString(R.string.dialog_content_disconnect))
                                                .append("(").append(4).append(")").toString());
                            }
                            break;
                        case 28 :
                        case 66 : // rollershutter device setting response
                            CSTBCore idataDevSet = new CSTBCore(baRecv);
                            CSTBCore.RollerShutterDeviceSetting idevDevSet = new CSTBCore.RollerShutterDeviceSetting();
                            idevDevSet.Byte256ToPkg(idataDevSet.data);
                            if (idevDevSet.identify.box_mac != mDevice.box_mac ||
                                    idevDevSet.identify.kit_mac != mDevice.mac ||
                                    idevDevSet.identify.device_id != mDevice.device_id)
                                break;
                            if (idevDevSet.identify.device_type != 17 &&
                                    idevDevSet.identify.device_type != 29 &&
                                    idevDevSet.identify.device_type != 302 &&
                                    idevDevSet.identify.device_type != 305 &&
                                    idevDevSet.identify.device_type != 308 &&
                                    idevDevSet.identify.device_type != 324)
                                break;
                            break;
                        // Java bytes are signed, so negative labels match bytes whose unsigned
                        // value is above 127.
                        case -77 :
                        case -70 : // rollershutter device extra setting response
                            CSTBCore idataDevExtSet = new CSTBCore(baRecv);
                            CSTBCore.RollerShutterExtSetting idevDevExtSet = new CSTBCore.RollerShutterExtSetting();
                            idevDevExtSet.Byte256ToPkg(idataDevExtSet.data);
                            if (idevDevExtSet.identify.box_mac != mDevice.box_mac ||
                                    idevDevExtSet.identify.kit_mac != mDevice.mac ||
                                    idevDevExtSet.identify.device_id != mDevice.device_id)
                                break;
                            break;
                        default :
                            break;
                    }
                    break;
                default :
                    break;
            }
        }

        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
        }
    };

    // 按鈕事件
    View.OnClickListener onClick = new View.OnClickListener() {
        // The back image runs onBackPressed, so it saves and returns DEVICE just like the system
        // back key. Home sets -77 and finishes without writing the widgets into mDevice and
        // without any extra.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBack_user_overheaddoor_setlink : // 上一層
                    onBackPressed();
                    break;
                case R.id.imgHome_user_overheaddoor_setlink : // 回首頁
                    setResult(-77);
                    finish();
                    break;
            }
        }
    };

    // check change event
    CompoundButton.OnCheckedChangeListener onCheckChanged = new CompoundButton.OnCheckedChangeListener() {
        // Only shows or hides the layout matching the toggled box; mDevice is not touched until
        // onBackPressed reads the boxes. Hiding a layout keeps its spinners' positions, and those
        // are still saved.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.chkS3Enable_user_overheaddoor_setlink :
                    if (isChecked) {
                        llayoutS3Ctx.setVisibility(View.VISIBLE);
                    } else {
                        llayoutS3Ctx.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chkS1Enable_user_overheaddoor_setlink :
                    if (isChecked) {
                        llayoutS1Ctx.setVisibility(View.VISIBLE);
                    } else {
                        llayoutS1Ctx.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chkS2Enable_user_overheaddoor_setlink :
                    if (isChecked) {
                        llayoutS2Ctx.setVisibility(View.VISIBLE);
                    } else {
                        llayoutS2Ctx.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chkS3offEnable_user_overheaddoor_setlink :
                    if (isChecked) {
                        llayoutS3offCtx.setVisibility(View.VISIBLE);
                    } else {
                        llayoutS3offCtx.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chkS1offEnable_user_overheaddoor_setlink :
                    if (isChecked) {
                        llayoutS1offCtx.setVisibility(View.VISIBLE);
                    } else {
                        llayoutS1offCtx.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chkS2offEnable_user_overheaddoor_setlink :
                    if (isChecked) {
                        llayoutS2offCtx.setVisibility(View.VISIBLE);
                    } else {
                        llayoutS2offCtx.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Ignores which button was pressed: any dialog click routed here returns -77 and closes the
     * screen, the same as the home image.
     */
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 回首頁
            setResult(-77);
            finish();
        }
    };

    /**
     * Loads mDevice.devRS into the widgets, the inverse of onBackPressed. It sets each layout's
     * visibility directly because it runs before the check listeners are attached. Decoding
     * accepts more than saving writes: any positive enable flag counts as on, several door bits
     * may be set at once (open beats stop, stop beats close), and a delay other than 1, 3, 5 or 10
     * shows as position 4. Such values are rewritten the next time the user goes back.
     */
    private void updateComponent() {
        // sensor enable status setting.
        if (mDevice.devRS.roller_ext_sensor1_enable > 0) {
            // An enable flag above 0 checks the box and shows its layout; 0 or less unchecks the
            // box and hides it.
            chkS1Enable.setChecked(true);
            llayoutS1Ctx.setVisibility(View.VISIBLE);
        } else {
            chkS1Enable.setChecked(false);
            llayoutS1Ctx.setVisibility(View.GONE);
        }
        if (mDevice.devRS.roller_ext_sensor2_enable > 0) {
            chkS2Enable.setChecked(true);
            llayoutS2Ctx.setVisibility(View.VISIBLE);
        } else {
            chkS2Enable.setChecked(false);
            llayoutS2Ctx.setVisibility(View.GONE);
        }
        if (mDevice.devRS.roller_ext_sensor3_enable > 0) {
            chkS3Enable.setChecked(true);
            llayoutS3Ctx.setVisibility(View.VISIBLE);
        } else {
            chkS3Enable.setChecked(false);
            llayoutS3Ctx.setVisibility(View.GONE);
        }
        if (mDevice.devRS.roller_ext_sensoroff1_enable > 0) {
            chkS1offEnable.setChecked(true);
            llayoutS1offCtx.setVisibility(View.VISIBLE);
        } else {
            chkS1offEnable.setChecked(false);
            llayoutS1offCtx.setVisibility(View.GONE);
        }
        if (mDevice.devRS.roller_ext_sensoroff2_enable > 0) {
            chkS2offEnable.setChecked(true);
            llayoutS2offCtx.setVisibility(View.VISIBLE);
        } else {
            chkS2offEnable.setChecked(false);
            llayoutS2offCtx.setVisibility(View.GONE);
        }
        if (mDevice.devRS.roller_ext_sensoroff3_enable > 0) {
            chkS3offEnable.setChecked(true);
            llayoutS3offCtx.setVisibility(View.VISIBLE);
        } else {
            chkS3offEnable.setChecked(false);
            llayoutS3offCtx.setVisibility(View.GONE);
        }

        // sensor on status setting
        if ((mDevice.devRS.roller_ext_sensor1_action_status & 0x01) > 0) { // relay 1
            // Relay decode: a clear status bit 0x01 means position 0, whatever the value bit says.
            // When it is set, the value bit picks 1 (on) or 2 (off). Example: status 0x0B with
            // value 0x01 gives relay 1 position 1.
            if ((mDevice.devRS.roller_ext_sensor1_action_value & 0x01) > 0) { // on
                spinnerS1Relay1.setSelection(1);
            } else { // off
                spinnerS1Relay1.setSelection(2);
            }
        } else // disable
            spinnerS1Relay1.setSelection(0);
        // Same for relay 2 via bit 0x02. With status 0x0B and value 0x01, the status bit is set
        // and the value bit is clear, so position 2.
        if ((mDevice.devRS.roller_ext_sensor1_action_status & 0x02) > 0) { // relay2
            if ((mDevice.devRS.roller_ext_sensor1_action_value & 0x02) > 0) { // on
                spinnerS1Relay2.setSelection(1);
            } else { // off
                spinnerS1Relay2.setSelection(2);
            }
        } else // disable
            spinnerS1Relay2.setSelection(0);
        // Door decode tests open, stop, close in that order, so the first set bit wins. Example:
        // status 0x0B has 0x08 set and 0x04 clear, giving position 2 (stop). Status 0x14 would
        // show open, and saving it rewrites 0x04 alone.
        if ((mDevice.devRS.roller_ext_sensor1_action_status & 0x04) > 0) // open
            spinnerS1RSDoor.setSelection(1);
        else if ((mDevice.devRS.roller_ext_sensor1_action_status & 0x08) > 0) // stop
            spinnerS1RSDoor.setSelection(2);
        else if ((mDevice.devRS.roller_ext_sensor1_action_status & 0x10) > 0) // close
            spinnerS1RSDoor.setSelection(3);
        else
            spinnerS1RSDoor.setSelection(0);

        // Sensor 2 decode, same rules applied to its own fields.
        if ((mDevice.devRS.roller_ext_sensor2_action_status & 0x01) > 0) { // relay 1
            if ((mDevice.devRS.roller_ext_sensor2_action_value & 0x01) > 0) { // on
                spinnerS2Relay1.setSelection(1);
            } else { // off
                spinnerS2Relay1.setSelection(2);
            }
        } else // disable
            spinnerS2Relay1.setSelection(0);
        if ((mDevice.devRS.roller_ext_sensor2_action_status & 0x02) > 0) { // relay2
            if ((mDevice.devRS.roller_ext_sensor2_action_value & 0x02) > 0) { // on
                spinnerS2Relay2.setSelection(1);
            } else { // off
                spinnerS2Relay2.setSelection(2);
            }
        } else // disable
            spinnerS2Relay2.setSelection(0);
        // Sensor 2 door, same precedence of open, stop, close.
        if ((mDevice.devRS.roller_ext_sensor2_action_status & 0x04) > 0) // open
            spinnerS2RSDoor.setSelection(1);
        else if ((mDevice.devRS.roller_ext_sensor2_action_status & 0x08) > 0) // stop
            spinnerS2RSDoor.setSelection(2);
        else if ((mDevice.devRS.roller_ext_sensor2_action_status & 0x10) > 0) // close
            spinnerS2RSDoor.setSelection(3);
        else
            spinnerS2RSDoor.setSelection(0);

        // Sensor 3 decode, same rules.
        if ((mDevice.devRS.roller_ext_sensor3_action_status & 0x01) > 0) { // relay 1
            if ((mDevice.devRS.roller_ext_sensor3_action_value & 0x01) > 0) { // on
                spinnerS3Relay1.setSelection(1);
            } else { // off
                spinnerS3Relay1.setSelection(2);
            }
        } else // disable
            spinnerS3Relay1.setSelection(0);
        if ((mDevice.devRS.roller_ext_sensor3_action_status & 0x02) > 0) { // relay2
            if ((mDevice.devRS.roller_ext_sensor3_action_value & 0x02) > 0) { // on
                spinnerS3Relay2.setSelection(1);
            } else { // off
                spinnerS3Relay2.setSelection(2);
            }
        } else // disable
            spinnerS3Relay2.setSelection(0);
        // Sensor 3 door, same precedence.
        if ((mDevice.devRS.roller_ext_sensor3_action_status & 0x04) > 0) // open
            spinnerS3RSDoor.setSelection(1);
        else if ((mDevice.devRS.roller_ext_sensor3_action_status & 0x08) > 0) // stop
            spinnerS3RSDoor.setSelection(2);
        else if ((mDevice.devRS.roller_ext_sensor3_action_status & 0x10) > 0) // close
            spinnerS3RSDoor.setSelection(3);
        else
            spinnerS3RSDoor.setSelection(0);

        // sensor off status setting
        if ((mDevice.devRS.roller_ext_sensoroff1_action_status & 0x01) > 0) { // relay 1
            // The 'off' sensors decode from their sensoroff fields with the same bit tests.
            if ((mDevice.devRS.roller_ext_sensoroff1_action_value & 0x01) > 0) { // on
                spinnerS1offRelay1.setSelection(1);
            } else { // off
                spinnerS1offRelay1.setSelection(2);
            }
        } else // disable
            spinnerS1offRelay1.setSelection(0);
        if ((mDevice.devRS.roller_ext_sensoroff1_action_status & 0x02) > 0) { // relay2
            if ((mDevice.devRS.roller_ext_sensoroff1_action_value & 0x02) > 0) { // on
                spinnerS1offRelay2.setSelection(1);
            } else { // off
                spinnerS1offRelay2.setSelection(2);
            }
        } else // disable
            spinnerS1offRelay2.setSelection(0);
        // sensoroff1 door, open tested first.
        if ((mDevice.devRS.roller_ext_sensoroff1_action_status & 0x04) > 0) // open
            spinnerS1offRSDoor.setSelection(1);
        else if ((mDevice.devRS.roller_ext_sensoroff1_action_status & 0x08) > 0) // stop
            spinnerS1offRSDoor.setSelection(2);
        else if ((mDevice.devRS.roller_ext_sensoroff1_action_status & 0x10) > 0) // close
            spinnerS1offRSDoor.setSelection(3);
        else
            spinnerS1offRSDoor.setSelection(0);

        // Second 'off' sensor, relay decode.
        if ((mDevice.devRS.roller_ext_sensoroff2_action_status & 0x01) > 0) { // relay 1
            if ((mDevice.devRS.roller_ext_sensoroff2_action_value & 0x01) > 0) { // on
                spinnerS2offRelay1.setSelection(1);
            } else { // off
                spinnerS2offRelay1.setSelection(2);
            }
        } else // disable
            spinnerS2offRelay1.setSelection(0);
        if ((mDevice.devRS.roller_ext_sensoroff2_action_status & 0x02) > 0) { // relay2
            if ((mDevice.devRS.roller_ext_sensoroff2_action_value & 0x02) > 0) { // on
                spinnerS2offRelay2.setSelection(1);
            } else { // off
                spinnerS2offRelay2.setSelection(2);
            }
        } else // disable
            spinnerS2offRelay2.setSelection(0);
        // sensoroff2 door, open tested first.
        if ((mDevice.devRS.roller_ext_sensoroff2_action_status & 0x04) > 0) // open
            spinnerS2offRSDoor.setSelection(1);
        else if ((mDevice.devRS.roller_ext_sensoroff2_action_status & 0x08) > 0) // stop
            spinnerS2offRSDoor.setSelection(2);
        else if ((mDevice.devRS.roller_ext_sensoroff2_action_status & 0x10) > 0) // close
            spinnerS2offRSDoor.setSelection(3);
        else
            spinnerS2offRSDoor.setSelection(0);

        // Third 'off' sensor, relay decode.
        if ((mDevice.devRS.roller_ext_sensoroff3_action_status & 0x01) > 0) { // relay 1
            if ((mDevice.devRS.roller_ext_sensoroff3_action_value & 0x01) > 0) { // on
                spinnerS3offRelay1.setSelection(1);
            } else { // off
                spinnerS3offRelay1.setSelection(2);
            }
        } else // disable
            spinnerS3offRelay1.setSelection(0);
        if ((mDevice.devRS.roller_ext_sensoroff3_action_status & 0x02) > 0) { // relay2
            if ((mDevice.devRS.roller_ext_sensoroff3_action_value & 0x02) > 0) { // on
                spinnerS3offRelay2.setSelection(1);
            } else { // off
                spinnerS3offRelay2.setSelection(2);
            }
        } else // disable
            spinnerS3offRelay2.setSelection(0);
        // sensoroff3 door, open tested first.
        if ((mDevice.devRS.roller_ext_sensoroff3_action_status & 0x04) > 0) // open
            spinnerS3offRSDoor.setSelection(1);
        else if ((mDevice.devRS.roller_ext_sensoroff3_action_status & 0x08) > 0) // stop
            spinnerS3offRSDoor.setSelection(2);
        else if ((mDevice.devRS.roller_ext_sensoroff3_action_status & 0x10) > 0) // close
            spinnerS3offRSDoor.setSelection(3);
        else
            spinnerS3offRSDoor.setSelection(0);

        // sensor on delay time setting
        switch (mDevice.devRS.roller_ext_sensor1_action_delaytime[0]) {
            // Delay decode, the inverse of the save switch: 1, 3, 5 and 10 pick positions 0 to 3.
            // Example: a delaytime[0] of 5 selects position 2, which saves back as 5.
            case 1:
                spinnerS1Relay1Delaytime.setSelection(0);
                break;
            case 3:
                spinnerS1Relay1Delaytime.setSelection(1);
                break;
            case 5:
                spinnerS1Relay1Delaytime.setSelection(2);
                break;
            case 10:
                spinnerS1Relay1Delaytime.setSelection(3);
                break;
            // Everything else, 0 included, selects position 4. Example: a stored 7 shows as
            // position 4 and is saved back as 0 unless the user picks another entry.
            default:
                spinnerS1Relay1Delaytime.setSelection(4);
                break;
        }
        // Slot [1], relay 2 of sensor 1.
        switch (mDevice.devRS.roller_ext_sensor1_action_delaytime[1]) {
            case 1:
                spinnerS1Relay2Delaytime.setSelection(0);
                break;
            case 3:
                spinnerS1Relay2Delaytime.setSelection(1);
                break;
            case 5:
                spinnerS1Relay2Delaytime.setSelection(2);
                break;
            case 10:
                spinnerS1Relay2Delaytime.setSelection(3);
                break;
            default:
                spinnerS1Relay2Delaytime.setSelection(4);
                break;
        }
        // Sensor 2, slot [0].
        switch (mDevice.devRS.roller_ext_sensor2_action_delaytime[0]) {
            case 1:
                spinnerS2Relay1Delaytime.setSelection(0);
                break;
            case 3:
                spinnerS2Relay1Delaytime.setSelection(1);
                break;
            case 5:
                spinnerS2Relay1Delaytime.setSelection(2);
                break;
            case 10:
                spinnerS2Relay1Delaytime.setSelection(3);
                break;
            default:
                spinnerS2Relay1Delaytime.setSelection(4);
                break;
        }
        // Sensor 2, slot [1].
        switch (mDevice.devRS.roller_ext_sensor2_action_delaytime[1]) {
            case 1:
                spinnerS2Relay2Delaytime.setSelection(0);
                break;
            case 3:
                spinnerS2Relay2Delaytime.setSelection(1);
                break;
            case 5:
                spinnerS2Relay2Delaytime.setSelection(2);
                break;
            case 10:
                spinnerS2Relay2Delaytime.setSelection(3);
                break;
            default:
                spinnerS2Relay2Delaytime.setSelection(4);
                break;
        }
        // Sensor 3, slot [0].
        switch (mDevice.devRS.roller_ext_sensor3_action_delaytime[0]) {
            case 1:
                spinnerS3Relay1Delaytime.setSelection(0);
                break;
            case 3:
                spinnerS3Relay1Delaytime.setSelection(1);
                break;
            case 5:
                spinnerS3Relay1Delaytime.setSelection(2);
                break;
            case 10:
                spinnerS3Relay1Delaytime.setSelection(3);
                break;
            default:
                spinnerS3Relay1Delaytime.setSelection(4);
                break;
        }
        // Sensor 3, slot [1].
        switch (mDevice.devRS.roller_ext_sensor3_action_delaytime[1]) {
            case 1:
                spinnerS3Relay2Delaytime.setSelection(0);
                break;
            case 3:
                spinnerS3Relay2Delaytime.setSelection(1);
                break;
            case 5:
                spinnerS3Relay2Delaytime.setSelection(2);
                break;
            case 10:
                spinnerS3Relay2Delaytime.setSelection(3);
                break;
            default:
                spinnerS3Relay2Delaytime.setSelection(4);
                break;
        }

        // sensor off delay time setting
        switch (mDevice.devRS.roller_ext_sensoroff1_action_delaytime[0]) {
            // 'Off' sensor delays, read from their sensoroff arrays with the same mapping.
            case 1:
                spinnerS1offRelay1Delaytime.setSelection(0);
                break;
            case 3:
                spinnerS1offRelay1Delaytime.setSelection(1);
                break;
            case 5:
                spinnerS1offRelay1Delaytime.setSelection(2);
                break;
            case 10:
                spinnerS1offRelay1Delaytime.setSelection(3);
                break;
            default:
                spinnerS1offRelay1Delaytime.setSelection(4);
                break;
        }
        switch (mDevice.devRS.roller_ext_sensoroff1_action_delaytime[1]) {
            case 1:
                spinnerS1offRelay2Delaytime.setSelection(0);
                break;
            case 3:
                spinnerS1offRelay2Delaytime.setSelection(1);
                break;
            case 5:
                spinnerS1offRelay2Delaytime.setSelection(2);
                break;
            case 10:
                spinnerS1offRelay2Delaytime.setSelection(3);
                break;
            default:
                spinnerS1offRelay2Delaytime.setSelection(4);
                break;
        }
        // Second 'off' sensor, slot [0].
        switch (mDevice.devRS.roller_ext_sensoroff2_action_delaytime[0]) {
            case 1:
                spinnerS2offRelay1Delaytime.setSelection(0);
                break;
            case 3:
                spinnerS2offRelay1Delaytime.setSelection(1);
                break;
            case 5:
                spinnerS2offRelay1Delaytime.setSelection(2);
                break;
            case 10:
                spinnerS2offRelay1Delaytime.setSelection(3);
                break;
            default:
                spinnerS2offRelay1Delaytime.setSelection(4);
                break;
        }
        switch (mDevice.devRS.roller_ext_sensoroff2_action_delaytime[1]) {
            case 1:
                spinnerS2offRelay2Delaytime.setSelection(0);
                break;
            case 3:
                spinnerS2offRelay2Delaytime.setSelection(1);
                break;
            case 5:
                spinnerS2offRelay2Delaytime.setSelection(2);
                break;
            case 10:
                spinnerS2offRelay2Delaytime.setSelection(3);
                break;
            default:
                spinnerS2offRelay2Delaytime.setSelection(4);
                break;
        }
        // Third 'off' sensor, slot [0].
        switch (mDevice.devRS.roller_ext_sensoroff3_action_delaytime[0]) {
            case 1:
                spinnerS3offRelay1Delaytime.setSelection(0);
                break;
            case 3:
                spinnerS3offRelay1Delaytime.setSelection(1);
                break;
            case 5:
                spinnerS3offRelay1Delaytime.setSelection(2);
                break;
            case 10:
                spinnerS3offRelay1Delaytime.setSelection(3);
                break;
            default:
                spinnerS3offRelay1Delaytime.setSelection(4);
                break;
        }
        // Last slot: relay 2 of the third 'off' sensor.
        switch (mDevice.devRS.roller_ext_sensoroff3_action_delaytime[1]) {
            case 1:
                spinnerS3offRelay2Delaytime.setSelection(0);
                break;
            case 3:
                spinnerS3offRelay2Delaytime.setSelection(1);
                break;
            case 5:
                spinnerS3offRelay2Delaytime.setSelection(2);
                break;
            case 10:
                spinnerS3offRelay2Delaytime.setSelection(3);
                break;
            default:
                spinnerS3offRelay2Delaytime.setSelection(4);
                break;
        }
    }
}
