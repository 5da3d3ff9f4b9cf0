/*
 * Edits the settings of one sensor input (1, 2 or 3, chosen by the DEVICE_NO extra) of an LC-Box
 * device record passed in through the Intent, and hands the edited record back as the activity
 * result. onCreate finds the views, binds the relay pickers and delay pickers to two shared
 * adapters and calls updateComponent, which copies the sensor's name, NC/NO bit, link enables,
 * per-relay action bits and delay codes from mDevice into the widgets. onBackPressed, also reached
 * from the back icon, runs the reverse mapping into the same mDevice fields and returns the record
 * with result -1. While resumed, and only when KIND is non-zero, the screen keeps a CSTBNetClient
 * connection whose onRecv listener watches for offline notices and raises a dialog that leaves
 * with result -77. A result of -77 or lower is the signal used to unwind to the main page: the
 * home icon, the dialog, a repeated onStart and onActivityResult all produce it or pass it on.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.widget.EditTextByteLength;

/**
 * mDevice is the single object that updateComponent reads and onBackPressed writes, so any field
 * the UI does not map, such as the relay names, goes back to the caller exactly as it arrived. The
 * widget fields are package-private and assigned once in onCreate; every later method expects
 * onCreate to have found each view.
 */
public class ActivityUserLCBoxSettingSensor extends Activity {
    public static final String TAG = "ActivityUserLCBoxSettingSensor";

    //for Receive
    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * Connection kind from the KIND extra, default 0. Zero means onResume opens no connection and
     * onPause closes none. A non-zero value must also equal the kindType of each received packet;
     * kinds 1 and 3 additionally need node data, and kind 2 is the only kind for which the
     * peer-offline notice is acted on.
     */
    private int mintNodeKind;
    /**
     * Device record being edited, taken from the DEVICE extra, or a new one built with type code
     * 0x133 when the extra is missing. onBackPressed changes it in place and returns it as the
     * DEVICE result extra; onRecv compares its box_mac, mac and device_id with incoming packets.
     */
    private CSTBDeviceInfo mDevice;
    /**
     * Which sensor input this screen edits: 1, 2 or 3 choose the matching name field,
     * sensor_setting bit and trigger/triggeroff field set. The default 0, or any other value,
     * matches no case, so updateComponent only refreshes visibility and onBackPressed returns
     * mDevice untouched.
     */
    private int mintDevNo;          //device id no

    /**
     * Set false in onCreate and true at the end of every onStart. If onStart runs again while it
     * is still true, the screen finishes with -77; onActivityResult with a code above -77 clears
     * it, which lets the next onStart pass.
     */
    private boolean mblnNeedReturnToMainPage;
    /**
     * Dialog helper built in onCreate. Its negative listener is onDialogClick, which is what makes
     * the disconnect alert leave the screen; onPause ends any loading indicator and calls clear on
     * it.
     */
    private DialogUtils mDialog;
    /**
     * Foreground receive helper, started in onResume and stopped in onPause, so it runs only while
     * the screen is in front.
     */
    private Receive_Foreground mRecNotify;

    EditTextByteLength editName;
    /**
     * Mode toggle for the sensor input. In both updateComponent and onBackPressed, checked means
     * the sensor's bit in lcbox_sensor_setting is 0 and unchecked means it is 1.
     */
    ToggleButton tbtnNCNO;
    ToggleButton tbtnTriggleOn;
    TextView txtLinkRelayTitle;
    /**
     * Enable switch of the link group stored through the trigger fields. Its checked state is
     * saved as enable value 0x01 or 0x00, and updateComponentVisible uses it to show or hide that
     * group's title, five relay rows and five delay rows.
     */
    ToggleButton tbtnLinkEnable;
    /**
     * Row containers for relays 1 to 5 of the trigger group. Only their visibility is ever
     * changed, and all of them are shown or hidden together.
     */
    LinearLayout llayoutLinkRelay1;
    LinearLayout llayoutLinkRelay2;
    LinearLayout llayoutLinkRelay3;
    LinearLayout llayoutLinkRelay4;
    LinearLayout llayoutLinkRelay5;
    LinearLayout llayoutLinkRelayDelayTime1;
    LinearLayout llayoutLinkRelayDelayTime2;
    LinearLayout llayoutLinkRelayDelayTime3;
    LinearLayout llayoutLinkRelayDelayTime4;
    LinearLayout llayoutLinkRelayDelayTime5;
    /**
     * Row labels for the trigger group, filled from the five relay name fields of devLCBox; they
     * are display only and are never written back.
     */
    TextView txtLinkRelay1;
    TextView txtLinkRelay2;
    TextView txtLinkRelay3;
    TextView txtLinkRelay4;
    TextView txtLinkRelay5;
    /**
     * Per-relay action pickers for the trigger group, all bound to the same three-entry adapter.
     * Position 0 leaves the relay out of the link; positions 1 and 2 include it with its action
     * bit set or cleared. Relay n maps to bit 1 << (n-1), so relay 5 uses 0x10.
     */
    Spinner spinLinkRelay1;
    Spinner spinLinkRelay2;
    Spinner spinLinkRelay3;
    Spinner spinLinkRelay4;
    Spinner spinLinkRelay5;
    /**
     * Delay pickers for the trigger group, sharing the five-entry delay adapter. Positions 0 to 3
     * stand for the stored codes 1, 3, 5 and 10 and position 4 for 0; the same table is applied in
     * both directions.
     */
    Spinner spinLinkRelayDelayTime1;
    Spinner spinLinkRelayDelayTime2;
    Spinner spinLinkRelayDelayTime3;
    Spinner spinLinkRelayDelayTime4;
    Spinner spinLinkRelayDelayTime5;
    TextView txtLinkoffRelayTitle;
    /**
     * Enable switch for the second link group, backed by the triggeroff fields. It is stored the
     * same way as tbtnLinkEnable (0x01 or 0x00) and controls its own group's visibility.
     */
    ToggleButton tbtnLinkoffEnable;
    LinearLayout llayoutLinkoffRelay1;
    LinearLayout llayoutLinkoffRelay2;
    LinearLayout llayoutLinkoffRelay3;
    LinearLayout llayoutLinkoffRelay4;
    LinearLayout llayoutLinkoffRelay5;
    LinearLayout llayoutLinkoffRelayDelayTime1;
    LinearLayout llayoutLinkoffRelayDelayTime2;
    LinearLayout llayoutLinkoffRelayDelayTime3;
    LinearLayout llayoutLinkoffRelayDelayTime4;
    LinearLayout llayoutLinkoffRelayDelayTime5;
    TextView txtLinkoffRelay1;
    TextView txtLinkoffRelay2;
    TextView txtLinkoffRelay3;
    TextView txtLinkoffRelay4;
    TextView txtLinkoffRelay5;
    /**
     * Per-relay action pickers for the triggeroff group. They use the same three positions and the
     * same relay-to-bit mapping as the trigger group, but read and write the triggeroff status and
     * value fields.
     */
    Spinner spinLinkoffRelay1;
    Spinner spinLinkoffRelay2;
    Spinner spinLinkoffRelay3;
    Spinner spinLinkoffRelay4;
    Spinner spinLinkoffRelay5;
    /**
     * Delay pickers for the triggeroff group. Picker n writes index n-1 of the triggeroff delay
     * array, using the same 1, 3, 5, 10 and 0 table.
     */
    Spinner spinLinkoffRelayDelayTime1;
    Spinner spinLinkoffRelayDelayTime2;
    Spinner spinLinkoffRelayDelayTime3;
    Spinner spinLinkoffRelayDelayTime4;
    Spinner spinLinkoffRelayDelayTime5;

    /**
     * Last orientation seen by onConfigurationChanged. It starts at -1, which no Configuration
     * orientation constant uses, so the first callback always records the new value.
     */
    private int oldOrientation=-1;

    /**
     * Builds the screen in a fixed order: read the Intent extras, find every view, configure the
     * name field and the link-group root, create the dialog and receive helpers, bind the
     * adapters, load mDevice into the widgets, then attach listeners. updateComponent has to come
     * after the adapter binding, because its setSelection positions only refer to real entries
     * once each spinner has its three or five items.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below; otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_user_lcbox_setting_sensor);

        //get parameter
        mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
        // A missing KIND extra gives 0, which keeps onResume and onPause from touching
        // CSTBNetClient at all.
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        // The DEVICE extra is cast directly, so a Serializable of another class would throw
        // ClassCastException here, while a missing extra yields null and is handled just below.
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        mintDevNo = getIntent().getIntExtra("DEVICE_NO", 0);

        // Without a DEVICE extra, a new record with type code 0x133 is created, so the later reads
        // of mDevice.main_type and mDevice.devLCBox have an object to work on.
        if(mDevice == null){
            mDevice = new CSTBDeviceInfo((short)0x133);    //LC-Box
        }

        //get controls
        editName = (EditTextByteLength)findViewById(R.id.editName_user_lcbox_setting_sensor);
        tbtnNCNO = (ToggleButton)findViewById(R.id.togglebtnNCNO_user_lcbox_setting_sensor);
        tbtnTriggleOn = (ToggleButton)findViewById(R.id.togglebtnTriggleOn_user_lcbox_setting_sensor);
        txtLinkRelayTitle = (TextView)findViewById(R.id.txtLinkRelayTitle_user_lcbox_setting_sensor);
        tbtnLinkEnable = (ToggleButton)findViewById(R.id.togglebtnLinkEnable_user_lcbox_setting_sensor);
        llayoutLinkRelay1 = (LinearLayout)findViewById(R.id.llayoutLinkRelay1_user_lcbox_setting_sensor);
        llayoutLinkRelay2 = (LinearLayout)findViewById(R.id.llayoutLinkRelay2_user_lcbox_setting_sensor);
        llayoutLinkRelay3 = (LinearLayout)findViewById(R.id.llayoutLinkRelay3_user_lcbox_setting_sensor);
        llayoutLinkRelay4 = (LinearLayout)findViewById(R.id.llayoutLinkRelay4_user_lcbox_setting_sensor);
        llayoutLinkRelay5 = (LinearLayout)findViewById(R.id.llayoutLinkRelay5_user_lcbox_setting_sensor);
        llayoutLinkRelayDelayTime1 = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime1_user_lcbox_setting_sensor);
        llayoutLinkRelayDelayTime2 = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime2_user_lcbox_setting_sensor);
        llayoutLinkRelayDelayTime3 = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime3_user_lcbox_setting_sensor);
        llayoutLinkRelayDelayTime4 = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime4_user_lcbox_setting_sensor);
        llayoutLinkRelayDelayTime5 = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime5_user_lcbox_setting_sensor);
        txtLinkRelay1 = (TextView)findViewById(R.id.txtLinkRelay1_user_lcbox_setting_sensor);
        txtLinkRelay2 = (TextView)findViewById(R.id.txtLinkRelay2_user_lcbox_setting_sensor);
        txtLinkRelay3 = (TextView)findViewById(R.id.txtLinkRelay3_user_lcbox_setting_sensor);
        txtLinkRelay4 = (TextView)findViewById(R.id.txtLinkRelay4_user_lcbox_setting_sensor);
        txtLinkRelay5 = (TextView)findViewById(R.id.txtLinkRelay5_user_lcbox_setting_sensor);
        spinLinkRelay1 = (Spinner)findViewById(R.id.spinLinkRelay1_user_lcbox_setting_sensor);
        spinLinkRelay2 = (Spinner)findViewById(R.id.spinLinkRelay2_user_lcbox_setting_sensor);
        spinLinkRelay3 = (Spinner)findViewById(R.id.spinLinkRelay3_user_lcbox_setting_sensor);
        spinLinkRelay4 = (Spinner)findViewById(R.id.spinLinkRelay4_user_lcbox_setting_sensor);
        spinLinkRelay5 = (Spinner)findViewById(R.id.spinLinkRelay5_user_lcbox_setting_sensor);
        spinLinkRelayDelayTime1 = (Spinner)findViewById(R.id.spinLinkRelayDelayTime1_user_lcbox_setting_sensor);
        spinLinkRelayDelayTime2 = (Spinner)findViewById(R.id.spinLinkRelayDelayTime2_user_lcbox_setting_sensor);
        spinLinkRelayDelayTime3 = (Spinner)findViewById(R.id.spinLinkRelayDelayTime3_user_lcbox_setting_sensor);
        spinLinkRelayDelayTime4 = (Spinner)findViewById(R.id.spinLinkRelayDelayTime4_user_lcbox_setting_sensor);
        spinLinkRelayDelayTime5 = (Spinner)findViewById(R.id.spinLinkRelayDelayTime5_user_lcbox_setting_sensor);

        // Same lookups for the triggeroff group; each id follows the pattern of the group above,
        // with Linkoff in place of Link.
        txtLinkoffRelayTitle = (TextView)findViewById(R.id.txtLinkoffRelayTitle_user_lcbox_setting_sensor);
        tbtnLinkoffEnable = (ToggleButton)findViewById(R.id.togglebtnLinkoffEnable_user_lcbox_setting_sensor);
        llayoutLinkoffRelay1 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay1_user_lcbox_setting_sensor);
        llayoutLinkoffRelay2 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay2_user_lcbox_setting_sensor);
        llayoutLinkoffRelay3 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay3_user_lcbox_setting_sensor);
        llayoutLinkoffRelay4 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay4_user_lcbox_setting_sensor);
        llayoutLinkoffRelay5 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay5_user_lcbox_setting_sensor);
        llayoutLinkoffRelayDelayTime1 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime1_user_lcbox_setting_sensor);
        llayoutLinkoffRelayDelayTime2 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime2_user_lcbox_setting_sensor);
        llayoutLinkoffRelayDelayTime3 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime3_user_lcbox_setting_sensor);
        llayoutLinkoffRelayDelayTime4 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime4_user_lcbox_setting_sensor);
        llayoutLinkoffRelayDelayTime5 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime5_user_lcbox_setting_sensor);
        txtLinkoffRelay1 = (TextView)findViewById(R.id.txtLinkoffRelay1_user_lcbox_setting_sensor);
        txtLinkoffRelay2 = (TextView)findViewById(R.id.txtLinkoffRelay2_user_lcbox_setting_sensor);
        txtLinkoffRelay3 = (TextView)findViewById(R.id.txtLinkoffRelay3_user_lcbox_setting_sensor);
        txtLinkoffRelay4 = (TextView)findViewById(R.id.txtLinkoffRelay4_user_lcbox_setting_sensor);
        txtLinkoffRelay5 = (TextView)findViewById(R.id.txtLinkoffRelay5_user_lcbox_setting_sensor);
        spinLinkoffRelay1 = (Spinner)findViewById(R.id.spinLinkoffRelay1_user_lcbox_setting_sensor);
        spinLinkoffRelay2 = (Spinner)findViewById(R.id.spinLinkoffRelay2_user_lcbox_setting_sensor);
        spinLinkoffRelay3 = (Spinner)findViewById(R.id.spinLinkoffRelay3_user_lcbox_setting_sensor);
        spinLinkoffRelay4 = (Spinner)findViewById(R.id.spinLinkoffRelay4_user_lcbox_setting_sensor);
        spinLinkoffRelay5 = (Spinner)findViewById(R.id.spinLinkoffRelay5_user_lcbox_setting_sensor);
        spinLinkoffRelayDelayTime1 = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime1_user_lcbox_setting_sensor);
        spinLinkoffRelayDelayTime2 = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime2_user_lcbox_setting_sensor);
        spinLinkoffRelayDelayTime3 = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime3_user_lcbox_setting_sensor);
        spinLinkoffRelayDelayTime4 = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime4_user_lcbox_setting_sensor);
        spinLinkoffRelayDelayTime5 = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime5_user_lcbox_setting_sensor);

        // The back icon and the group root are kept as locals because they are only needed here:
        // one for its click listener, the other for the main-type check below.
        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_lcbox_setting_sensor);
        LinearLayout llayoutLinkGroupRoot = (LinearLayout) findViewById(R.id.llayoutLinkGroupRoot_user_lcbox_setting_sensor);

        //set control parameter
        editName.setMaxByteLength(31);

        // A device whose main_type is 0x0f has the whole link area set to GONE, so neither group
        // takes any space. The widgets still exist, and updateComponent still loads them while
        // onBackPressed still reads them, so the hidden values make a round trip through the
        // widgets.
        switch(mDevice.main_type){
            case 0x0f:   //hide the link group for this main type
                llayoutLinkGroupRoot.setVisibility(View.GONE);
                break;
        }

        //initial variable
        mblnNeedReturnToMainPage = false;
        // A negative click on any dialog from this helper finishes the screen with -77. This is
        // set once here and again just before each disconnect alert is shown.
        mDialog = new DialogUtils(this);
        mDialog.setOnClickListener_Negative(onDialogClick);
        // Created here, but it only starts receiving in onResume.
        mRecNotify=new Receive_Foreground(this);

        // The three actions for each relay. Only their order matters to the bit logic: index 0 is
        // the disabled entry, 1 the on entry and 2 the off entry, and they are always matched by
        // position, never by text.
        String relayLunch[] = {"不啟用", "開","關"};

        //建立Adapter並且將relayLunch加入Adapter中
        ArrayAdapter<String> relayLunchList =new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, relayLunch);

        //設定Drow Down View
        relayLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // One adapter instance serves all ten relay pickers. The adapter holds no selection; each
        // Spinner keeps its own position, so the rows stay independent.
        spinLinkRelay1.setAdapter(relayLunchList);
        spinLinkRelay2.setAdapter(relayLunchList);
        spinLinkRelay3.setAdapter(relayLunchList);
        spinLinkRelay4.setAdapter(relayLunchList);
        spinLinkRelay5.setAdapter(relayLunchList);
        spinLinkoffRelay1.setAdapter(relayLunchList);
        spinLinkoffRelay2.setAdapter(relayLunchList);
        spinLinkoffRelay3.setAdapter(relayLunchList);
        spinLinkoffRelay4.setAdapter(relayLunchList);
        spinLinkoffRelay5.setAdapter(relayLunchList);

        // Delay choices. The first four entries are literal numbers and the fifth comes from a
        // string resource. The code only uses positions: 0, 1, 2, 3 and 4 are stored as 1, 3, 5,
        // 10 and 0.
        String delaytimeLunch[] = {"1", "3","5","10",getString(R.string.act_user_overheaddoor2_setting_reset2_0)};

        //建立Adapter並且將delaytimeLunch加入Adapter中
        ArrayAdapter<String> delaytimeLunchList =new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, delaytimeLunch);

        //設定Drow Down View
        delaytimeLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // All ten delay pickers share this adapter. If this array changes, both conversion tables,
        // in onBackPressed and in updateComponent, must change with it, or stored codes and shown
        // positions will drift apart.
        spinLinkRelayDelayTime1.setAdapter(delaytimeLunchList);
        spinLinkRelayDelayTime2.setAdapter(delaytimeLunchList);
        spinLinkRelayDelayTime3.setAdapter(delaytimeLunchList);
        spinLinkRelayDelayTime4.setAdapter(delaytimeLunchList);
        spinLinkRelayDelayTime5.setAdapter(delaytimeLunchList);
        spinLinkoffRelayDelayTime1.setAdapter(delaytimeLunchList);
        spinLinkoffRelayDelayTime2.setAdapter(delaytimeLunchList);
        spinLinkoffRelayDelayTime3.setAdapter(delaytimeLunchList);
        spinLinkoffRelayDelayTime4.setAdapter(delaytimeLunchList);
        spinLinkoffRelayDelayTime5.setAdapter(delaytimeLunchList);

        //update component
        updateComponent();

        //set triggers/listeners
        imgBack.setOnClickListener(onClick);
        // The home icon leaves without saving: onClick sets -77 and finishes, skipping the
        // write-back that onBackPressed performs.
        findViewById(R.id.imgHome_user_lcbox_setting_sensor).setOnClickListener(onClick);
        // Clicking either enable toggle only refreshes visibility. Its checked state reaches
        // mDevice later, when the screen is left through back.
        tbtnLinkEnable.setOnClickListener(onClick);
        tbtnLinkoffEnable.setOnClickListener(onClick);
    }

    /**
     * Starts the receive helper and then, when a connection kind was given, connects CSTBNetClient
     * for this one device with onRecv as the packet listener. onPause undoes both steps under the
     * same condition, so connect and disconnect come in matching pairs.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //init Receive Notification Handler
        //if you not set a handler , data will not process
        mRecNotify.startReceive();

        if(mintNodeKind!=0) {
            // The client takes an array of MACs; this screen passes a one-element array holding
            // only its own device's mac.
            long lngaDev[] = new long[1];
            lngaDev[0] = mDevice.mac;

            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
        }
    }

    /**
     * On the first start after onCreate the flag is false, so the screen stays and the flag is
     * armed. Any later start while it is still armed, for example coming back from the background,
     * finishes with -77 so the caller unwinds too; only onActivityResult with a code above -77
     * disarms it.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if(mblnNeedReturnToMainPage){
            setResult(-77); //need return main page , so return to list
            finish();
        }
        // The flag is armed after the check, so the very first onStart never finishes the screen.
        mblnNeedReturnToMainPage = true;
    }

    /**
     * Tears down in roughly the reverse order of onResume: hide the loading indicator, disconnect
     * when a kind was given, stop the receive helper, then clear the dialog helper.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mDialog.endLoadingLogo();

        // Uses the same mintNodeKind test as onResume, so this screen's code only disconnects when
        // it also connected.
        if(mintNodeKind!=0)
            CSTBNetClient.getInstance().disconnect();

        //stop Receive Notification Handler
        mRecNotify.stopReceive();

        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saves the screen: copies the widgets into mDevice for the sensor chosen by mintDevNo, then
     * returns the record under DEVICE with result -1 (Activity.RESULT_OK) and finishes. super is
     * not called, so the system back key always goes through this save. Nothing is sent to the
     * device here; the caller receives the edited record. The three cases are identical except for
     * the field set (sensor1/2/3 name, trigger1/2/3, triggeroff1/2/3) and the NC/NO bit 0x01, 0x02
     * or 0x04.
     */
    @Override
    public void onBackPressed() {
        switch(mintDevNo){
            case 1:
                // The name is trimmed before it is stored, so leading and trailing spaces typed by
                // the user are dropped; an empty field stores an empty string.
                mDevice.devLCBox.lcbox_sensor1_name = editName.getText().toString().trim();

                // Worked example for sensor 1: with the toggle checked, sensor_setting 0x06 stays
                // 0x06, because bit 0 is cleared and was already 0; with it unchecked, 0x06
                // becomes 0x07. The bits of sensors 2 and 3 are not touched.
                if(tbtnNCNO.isChecked())
                    mDevice.devLCBox.lcbox_sensor_setting &= ~0x01;      //lcbox_sensor_setting first bit is mode (NC/NO)
                else
                    mDevice.devLCBox.lcbox_sensor_setting |= 0x01;      //lcbox_sensor_setting first bit is mode (NC/NO)

                // The enable byte is always written as 0x01 or 0x00. updateComponent treats any
                // value above 0 as enabled, so a stored 0x05 loads as on and is saved back as
                // 0x01.
                if(tbtnLinkEnable.isChecked())
                    mDevice.devLCBox.lcbox_ext_trigger1_enable = 0x01;
                else
                    mDevice.devLCBox.lcbox_ext_trigger1_enable = 0x00;

                // Relay 1 of the trigger group. Position 1 sets both its status bit and its value
                // bit; position 2 sets the status bit and clears the value bit. Example: with
                // status 0x00 and value 0x00, relay 1 at position 1 gives status 0x01 and value
                // 0x01.
                if (spinLinkRelay1.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status |= 0x01;
                    mDevice.devLCBox.lcbox_ext_trigger1_action_value |= 0x01;
                }else if(spinLinkRelay1.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status |= 0x01;
                    mDevice.devLCBox.lcbox_ext_trigger1_action_value &= ~0x01;
                }else{  //不啟用
                    // The disabled case clears only the status bit. The value bit keeps what it
                    // held, and updateComponent ignores it while the status bit is 0. A
                    // getSelectedItemPosition result of -1 (no selection) also lands here.
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status &= ~0x01;
                }

                // Relay 2 uses bit 0x02. Example, continuing from relay 1 at on: relay 2 at
                // position 2 gives status 0x03, while value stays 0x01 with bit 0x02 cleared.
                if (spinLinkRelay2.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status |= 0x02;
                    mDevice.devLCBox.lcbox_ext_trigger1_action_value |= 0x02;
                }else if(spinLinkRelay2.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status |= 0x02;
                    mDevice.devLCBox.lcbox_ext_trigger1_action_value &= ~0x02;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status &= ~0x02;
                }

                if (spinLinkRelay3.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status |= 0x04;
                    mDevice.devLCBox.lcbox_ext_trigger1_action_value |= 0x04;
                }else if(spinLinkRelay3.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status |= 0x04;
                    mDevice.devLCBox.lcbox_ext_trigger1_action_value &= ~0x04;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status &= ~0x04;
                }

                if (spinLinkRelay4.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status |= 0x08;
                    mDevice.devLCBox.lcbox_ext_trigger1_action_value |= 0x08;
                }else if(spinLinkRelay4.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status |= 0x08;
                    mDevice.devLCBox.lcbox_ext_trigger1_action_value &= ~0x08;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status &= ~0x08;
                }

                // Relay 5 uses 0x10, the highest bit this screen handles; bits above 0x10 in
                // status and value are never changed here.
                if (spinLinkRelay5.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status |= 0x10;
                    mDevice.devLCBox.lcbox_ext_trigger1_action_value |= 0x10;
                }else if(spinLinkRelay5.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status |= 0x10;
                    mDevice.devLCBox.lcbox_ext_trigger1_action_value &= ~0x10;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status &= ~0x10;
                }

                // The delay for relay n goes to index n-1 of the trigger1 delay array. The
                // picker's position is an index into the delay adapter and is converted through
                // the table. Example: position 2 stores 5 and position 3 stores 10.
                switch(spinLinkRelayDelayTime1.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[0] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[0] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[0] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[0] = 10;
                        break;
                    // Position 4, and any unexpected position including -1, stores 0;
                    // updateComponent turns 0 back into position 4.
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[0] = 0;
                        break;
                }

                switch(spinLinkRelayDelayTime2.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[1] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[1] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[1] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[1] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[1] = 0;
                        break;
                }

                switch(spinLinkRelayDelayTime3.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[2] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[2] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[2] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[2] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[2] = 0;
                        break;
                }

                switch(spinLinkRelayDelayTime4.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[3] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[3] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[3] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[3] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[3] = 0;
                        break;
                }

                switch(spinLinkRelayDelayTime5.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[4] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[4] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[4] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[4] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[4] = 0;
                        break;
                }

                // The triggeroff group for sensor 1 follows. It is written exactly like the
                // trigger group, but into the triggeroff1 fields, from its own enable toggle and
                // pickers.
                if(tbtnLinkoffEnable.isChecked())
                    mDevice.devLCBox.lcbox_ext_triggeroff1_enable = 0x01;
                else
                    mDevice.devLCBox.lcbox_ext_triggeroff1_enable = 0x00;

                // Example: with triggeroff1 status 0x1F and value 0x00, relay 1 at position 1
                // gives value 0x01, and status stays 0x1F because its bit was already set.
                if (spinLinkoffRelay1.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status |= 0x01;
                    mDevice.devLCBox.lcbox_ext_triggeroff1_action_value |= 0x01;
                }else if(spinLinkoffRelay1.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status |= 0x01;
                    mDevice.devLCBox.lcbox_ext_triggeroff1_action_value &= ~0x01;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status &= ~0x01;
                }

                if (spinLinkoffRelay2.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status |= 0x02;
                    mDevice.devLCBox.lcbox_ext_triggeroff1_action_value |= 0x02;
                }else if(spinLinkoffRelay2.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status |= 0x02;
                    mDevice.devLCBox.lcbox_ext_triggeroff1_action_value &= ~0x02;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status &= ~0x02;
                }

                if (spinLinkoffRelay3.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status |= 0x04;
                    mDevice.devLCBox.lcbox_ext_triggeroff1_action_value |= 0x04;
                }else if(spinLinkoffRelay3.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status |= 0x04;
                    mDevice.devLCBox.lcbox_ext_triggeroff1_action_value &= ~0x04;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status &= ~0x04;
                }

                if (spinLinkoffRelay4.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status |= 0x08;
                    mDevice.devLCBox.lcbox_ext_triggeroff1_action_value |= 0x08;
                }else if(spinLinkoffRelay4.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status |= 0x08;
                    mDevice.devLCBox.lcbox_ext_triggeroff1_action_value &= ~0x08;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status &= ~0x08;
                }

                if (spinLinkoffRelay5.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status |= 0x10;
                    mDevice.devLCBox.lcbox_ext_triggeroff1_action_value |= 0x10;
                }else if(spinLinkoffRelay5.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status |= 0x10;
                    mDevice.devLCBox.lcbox_ext_triggeroff1_action_value &= ~0x10;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status &= ~0x10;
                }

                // Triggeroff delays for sensor 1, index 0 for relay 1. Example: position 3 stores
                // 10 and position 4 stores 0.
                switch(spinLinkoffRelayDelayTime1.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[0] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[0] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[0] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[0] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[0] = 0;
                        break;
                }

                switch(spinLinkoffRelayDelayTime2.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[1] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[1] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[1] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[1] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[1] = 0;
                        break;
                }

                switch(spinLinkoffRelayDelayTime3.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[2] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[2] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[2] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[2] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[2] = 0;
                        break;
                }

                switch(spinLinkoffRelayDelayTime4.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[3] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[3] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[3] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[3] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[3] = 0;
                        break;
                }

                switch(spinLinkoffRelayDelayTime5.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[4] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[4] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[4] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[4] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[4] = 0;
                        break;
                }
                // Ends the sensor 1 case; the sensor 2 and 3 fields are left as they were when
                // editing sensor 1.
                break;
            // Sensor 2 repeats the sensor 1 logic with the sensor2 name, NC/NO bit 0x02 and the
            // trigger2 and triggeroff2 fields.
            case 2:
                mDevice.devLCBox.lcbox_sensor2_name = editName.getText().toString().trim();

                // Example: with sensor_setting 0x07 and the toggle checked, 0x02 is cleared and
                // the value becomes 0x05. Bits 0x01 and 0x04 belong to the other sensors and are
                // kept.
                if(tbtnNCNO.isChecked())
                    mDevice.devLCBox.lcbox_sensor_setting &= ~0x02;      //lcbox_sensor_setting second bit is mode (NC/NO)
                else
                    mDevice.devLCBox.lcbox_sensor_setting |= 0x02;      //lcbox_sensor_setting second bit is mode (NC/NO)

                if(tbtnLinkEnable.isChecked())
                    mDevice.devLCBox.lcbox_ext_trigger2_enable = 0x01;
                else
                    mDevice.devLCBox.lcbox_ext_trigger2_enable = 0x00;

                // The same relay widgets serve all three sensors; only the target fields change,
                // here the trigger2 status and value.
                if (spinLinkRelay1.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status |= 0x01;
                    mDevice.devLCBox.lcbox_ext_trigger2_action_value |= 0x01;
                }else if(spinLinkRelay1.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status |= 0x01;
                    mDevice.devLCBox.lcbox_ext_trigger2_action_value &= ~0x01;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status &= ~0x01;
                }

                if (spinLinkRelay2.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status |= 0x02;
                    mDevice.devLCBox.lcbox_ext_trigger2_action_value |= 0x02;
                }else if(spinLinkRelay2.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status |= 0x02;
                    mDevice.devLCBox.lcbox_ext_trigger2_action_value &= ~0x02;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status &= ~0x02;
                }

                if (spinLinkRelay3.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status |= 0x04;
                    mDevice.devLCBox.lcbox_ext_trigger2_action_value |= 0x04;
                }else if(spinLinkRelay3.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status |= 0x04;
                    mDevice.devLCBox.lcbox_ext_trigger2_action_value &= ~0x04;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status &= ~0x04;
                }

                if (spinLinkRelay4.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status |= 0x08;
                    mDevice.devLCBox.lcbox_ext_trigger2_action_value |= 0x08;
                }else if(spinLinkRelay4.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status |= 0x08;
                    mDevice.devLCBox.lcbox_ext_trigger2_action_value &= ~0x08;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status &= ~0x08;
                }

                if (spinLinkRelay5.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status |= 0x10;
                    mDevice.devLCBox.lcbox_ext_trigger2_action_value |= 0x10;
                }else if(spinLinkRelay5.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status |= 0x10;
                    mDevice.devLCBox.lcbox_ext_trigger2_action_value &= ~0x10;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status &= ~0x10;
                }

                // The delay for relay 1 of sensor 2 goes to index 0 of the trigger2 delay array.
                // Example: position 0 stores 1.
                switch(spinLinkRelayDelayTime1.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[0] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[0] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[0] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[0] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[0] = 0;
                        break;
                }

                switch(spinLinkRelayDelayTime2.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[1] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[1] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[1] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[1] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[1] = 0;
                        break;
                }

                switch(spinLinkRelayDelayTime3.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[2] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[2] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[2] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[2] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[2] = 0;
                        break;
                }

                switch(spinLinkRelayDelayTime4.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[3] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[3] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[3] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[3] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[3] = 0;
                        break;
                }

                switch(spinLinkRelayDelayTime5.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[4] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[4] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[4] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[4] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[4] = 0;
                        break;
                }

                // The triggeroff group for sensor 2 starts here; its enable byte is 0x01 when
                // checked and 0x00 otherwise.
                if(tbtnLinkoffEnable.isChecked())
                    mDevice.devLCBox.lcbox_ext_triggeroff2_enable = 0x01;
                else
                    mDevice.devLCBox.lcbox_ext_triggeroff2_enable = 0x00;

                if (spinLinkoffRelay1.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status |= 0x01;
                    mDevice.devLCBox.lcbox_ext_triggeroff2_action_value |= 0x01;
                }else if(spinLinkoffRelay1.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status |= 0x01;
                    mDevice.devLCBox.lcbox_ext_triggeroff2_action_value &= ~0x01;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status &= ~0x01;
                }

                if (spinLinkoffRelay2.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status |= 0x02;
                    mDevice.devLCBox.lcbox_ext_triggeroff2_action_value |= 0x02;
                }else if(spinLinkoffRelay2.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status |= 0x02;
                    mDevice.devLCBox.lcbox_ext_triggeroff2_action_value &= ~0x02;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status &= ~0x02;
                }

                if (spinLinkoffRelay3.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status |= 0x04;
                    mDevice.devLCBox.lcbox_ext_triggeroff2_action_value |= 0x04;
                }else if(spinLinkoffRelay3.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status |= 0x04;
                    mDevice.devLCBox.lcbox_ext_triggeroff2_action_value &= ~0x04;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status &= ~0x04;
                }

                if (spinLinkoffRelay4.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status |= 0x08;
                    mDevice.devLCBox.lcbox_ext_triggeroff2_action_value |= 0x08;
                }else if(spinLinkoffRelay4.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status |= 0x08;
                    mDevice.devLCBox.lcbox_ext_triggeroff2_action_value &= ~0x08;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status &= ~0x08;
                }

                // Relay 5 of the triggeroff2 group uses bit 0x10. Example: at position 2, with
                // status 0x00 and value 0x10, the result is status 0x10 and value 0x00.
                if (spinLinkoffRelay5.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status |= 0x10;
                    mDevice.devLCBox.lcbox_ext_triggeroff2_action_value |= 0x10;
                }else if(spinLinkoffRelay5.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status |= 0x10;
                    mDevice.devLCBox.lcbox_ext_triggeroff2_action_value &= ~0x10;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status &= ~0x10;
                }

                switch(spinLinkoffRelayDelayTime1.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[0] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[0] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[0] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[0] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[0] = 0;
                        break;
                }

                switch(spinLinkoffRelayDelayTime2.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[1] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[1] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[1] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[1] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[1] = 0;
                        break;
                }

                switch(spinLinkoffRelayDelayTime3.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[2] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[2] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[2] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[2] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[2] = 0;
                        break;
                }

                switch(spinLinkoffRelayDelayTime4.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[3] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[3] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[3] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[3] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[3] = 0;
                        break;
                }

                // This is the last triggeroff2 delay, index 4 for relay 5, so each delay array
                // must hold at least five elements.
                switch(spinLinkoffRelayDelayTime5.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[4] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[4] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[4] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[4] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[4] = 0;
                        break;
                }
                break;
            // Sensor 3 uses the sensor3 name, NC/NO bit 0x04 and the trigger3 and triggeroff3
            // fields.
            case 3:
                mDevice.devLCBox.lcbox_sensor3_name = editName.getText().toString().trim();

                // Example: with sensor_setting 0x00 and the toggle unchecked, the value becomes
                // 0x04; with the toggle checked it stays 0x00.
                if(tbtnNCNO.isChecked())
                    mDevice.devLCBox.lcbox_sensor_setting &= ~0x04;      //lcbox_sensor_setting third bit is mode (NC/NO)
                else
                    mDevice.devLCBox.lcbox_sensor_setting |= 0x04;      //lcbox_sensor_setting third bit is mode (NC/NO)

                if(tbtnLinkEnable.isChecked())
                    mDevice.devLCBox.lcbox_ext_trigger3_enable = 0x01;
                else
                    mDevice.devLCBox.lcbox_ext_trigger3_enable = 0x00;

                if (spinLinkRelay1.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status |= 0x01;
                    mDevice.devLCBox.lcbox_ext_trigger3_action_value |= 0x01;
                }else if(spinLinkRelay1.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status |= 0x01;
                    mDevice.devLCBox.lcbox_ext_trigger3_action_value &= ~0x01;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status &= ~0x01;
                }

                if (spinLinkRelay2.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status |= 0x02;
                    mDevice.devLCBox.lcbox_ext_trigger3_action_value |= 0x02;
                }else if(spinLinkRelay2.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status |= 0x02;
                    mDevice.devLCBox.lcbox_ext_trigger3_action_value &= ~0x02;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status &= ~0x02;
                }

                // Relay 3 maps to bit 0x04 in every group, whichever sensor is being edited. This
                // is a different field from the sensor-3 NC/NO bit, which is also 0x04 but lives
                // in sensor_setting.
                if (spinLinkRelay3.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status |= 0x04;
                    mDevice.devLCBox.lcbox_ext_trigger3_action_value |= 0x04;
                }else if(spinLinkRelay3.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status |= 0x04;
                    mDevice.devLCBox.lcbox_ext_trigger3_action_value &= ~0x04;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status &= ~0x04;
                }

                if (spinLinkRelay4.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status |= 0x08;
                    mDevice.devLCBox.lcbox_ext_trigger3_action_value |= 0x08;
                }else if(spinLinkRelay4.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status |= 0x08;
                    mDevice.devLCBox.lcbox_ext_trigger3_action_value &= ~0x08;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status &= ~0x08;
                }

                if (spinLinkRelay5.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status |= 0x10;
                    mDevice.devLCBox.lcbox_ext_trigger3_action_value |= 0x10;
                }else if(spinLinkRelay5.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status |= 0x10;
                    mDevice.devLCBox.lcbox_ext_trigger3_action_value &= ~0x10;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status &= ~0x10;
                }

                switch(spinLinkRelayDelayTime1.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[0] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[0] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[0] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[0] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[0] = 0;
                        break;
                }

                switch(spinLinkRelayDelayTime2.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[1] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[1] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[1] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[1] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[1] = 0;
                        break;
                }

                switch(spinLinkRelayDelayTime3.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[2] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[2] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[2] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[2] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[2] = 0;
                        break;
                }

                switch(spinLinkRelayDelayTime4.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[3] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[3] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[3] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[3] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[3] = 0;
                        break;
                }

                // Index 4 of the trigger3 delay array. Example: position 1 stores 3.
                switch(spinLinkRelayDelayTime5.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[4] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[4] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[4] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[4] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[4] = 0;
                        break;
                }

                // The triggeroff3 group is written after trigger3 but does not depend on it, so
                // the order of these two blocks has no effect.
                if(tbtnLinkoffEnable.isChecked())
                    mDevice.devLCBox.lcbox_ext_triggeroff3_enable = 0x01;
                else
                    mDevice.devLCBox.lcbox_ext_triggeroff3_enable = 0x00;

                if (spinLinkoffRelay1.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status |= 0x01;
                    mDevice.devLCBox.lcbox_ext_triggeroff3_action_value |= 0x01;
                }else if(spinLinkoffRelay1.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status |= 0x01;
                    mDevice.devLCBox.lcbox_ext_triggeroff3_action_value &= ~0x01;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status &= ~0x01;
                }

                if (spinLinkoffRelay2.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status |= 0x02;
                    mDevice.devLCBox.lcbox_ext_triggeroff3_action_value |= 0x02;
                }else if(spinLinkoffRelay2.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status |= 0x02;
                    mDevice.devLCBox.lcbox_ext_triggeroff3_action_value &= ~0x02;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status &= ~0x02;
                }

                if (spinLinkoffRelay3.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status |= 0x04;
                    mDevice.devLCBox.lcbox_ext_triggeroff3_action_value |= 0x04;
                }else if(spinLinkoffRelay3.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status |= 0x04;
                    mDevice.devLCBox.lcbox_ext_triggeroff3_action_value &= ~0x04;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status &= ~0x04;
                }

                if (spinLinkoffRelay4.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status |= 0x08;
                    mDevice.devLCBox.lcbox_ext_triggeroff3_action_value |= 0x08;
                }else if(spinLinkoffRelay4.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status |= 0x08;
                    mDevice.devLCBox.lcbox_ext_triggeroff3_action_value &= ~0x08;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status &= ~0x08;
                }

                // Relay 5 of triggeroff3. The disabled case clears 0x10 in status and leaves the
                // value bit as it was.
                if (spinLinkoffRelay5.getSelectedItemPosition() == 1) {    //開
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status |= 0x10;
                    mDevice.devLCBox.lcbox_ext_triggeroff3_action_value |= 0x10;
                }else if(spinLinkoffRelay5.getSelectedItemPosition() == 2) {   //關
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status |= 0x10;
                    mDevice.devLCBox.lcbox_ext_triggeroff3_action_value &= ~0x10;
                }else{  //不啟用
                    mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status &= ~0x10;
                }

                switch(spinLinkoffRelayDelayTime1.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[0] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[0] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[0] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[0] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[0] = 0;
                        break;
                }

                switch(spinLinkoffRelayDelayTime2.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[1] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[1] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[1] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[1] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[1] = 0;
                        break;
                }

                switch(spinLinkoffRelayDelayTime3.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[2] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[2] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[2] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[2] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[2] = 0;
                        break;
                }

                switch(spinLinkoffRelayDelayTime4.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[3] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[3] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[3] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[3] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[3] = 0;
                        break;
                }

                // Final delay write for sensor 3; after this the case ends and the result is
                // built.
                switch(spinLinkoffRelayDelayTime5.getSelectedItemPosition()){
                    case 0: //1
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[4] = 1;
                        break;
                    case 1: //3
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[4] = 3;
                        break;
                    case 2: //5
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[4] = 5;
                        break;
                    case 3: //10
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[4] = 10;
                        break;
                    default:    //keep
                        mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[4] = 0;
                        break;
                }
                break;
        }

        // The result Intent carries the whole mDevice record under DEVICE, including every field
        // this screen did not edit.
        Intent idata = new Intent();
        idata.putExtra("DEVICE", mDevice);
        // Result -1 is Activity.RESULT_OK. The -77 code used elsewhere is separate and means
        // returning to the main page, not a save.
        setResult(-1,idata);
        finish();
    }

    /**
     * Passes any result of -77 or lower straight up and finishes, so a return-to-main request
     * travels back through this screen. Any other code, including RESULT_OK and RESULT_CANCELED
     * (0), keeps the screen open and disarms mblnNeedReturnToMainPage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode <= -77){
            setResult(resultCode);
            finish();
        }else
            mblnNeedReturnToMainPage = false;
    }

    /**
     * When this callback is delivered, the activity only records the new orientation; no layout or
     * widget state is changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    /* Control Event Section */
    View.OnClickListener onClick= new View.OnClickListener() {
        // Dispatches by view id. The two enable toggles re-run updateComponentVisible, back reuses
        // onBackPressed so the icon saves exactly like the system key, and home returns -77
        // without saving.
        public void onClick(View v) {
            switch(v.getId()) {
                // A ToggleButton flips its checked state before the click listener runs, so
                // updateComponentVisible already sees the new value.
                case R.id.togglebtnLinkEnable_user_lcbox_setting_sensor:
                    updateComponentVisible();
                    break;
                case R.id.togglebtnLinkoffEnable_user_lcbox_setting_sensor:
                    updateComponentVisible();
                    break;
                case R.id.imgBack_user_lcbox_setting_sensor:

                    onBackPressed();
                    break;
                case R.id.imgHome_user_lcbox_setting_sensor:
                    setResult(-77);
                    finish();
                    break;

            }
        }
    };
    /* Control Event Section */

    DialogInterface.OnClickListener onDialogClick= new DialogInterface.OnClickListener() {
        // Negative button of the disconnect alert, installed in onCreate and reinstalled before
        // each alert.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // -77 is the code that this class's own onActivityResult treats as finish-and-pass-on,
            // so screens that handle it the same way unwind in turn.
            setResult(-77); //need return main page , so return to list
            finish();
        }
    };

    /* Process Net Receive Data */
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        // Called by CSTBNetClient for each packet. Packets from a different connection kind are
        // dropped. Within the matching kind, byte 1 selects the category (only 0x00 is handled)
        // and byte 2 the command. The device-specific cases first compare the parsed box MAC, kit
        // MAC and device id with mDevice. The two offline cases show the disconnect alert.
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // Only packets from the connection kind this screen opened are processed.
            if(kindType == mintNodeKind) {
                // Kinds 1 and 3 need node data; a packet that arrives without it is ignored.
                if(kindType==1 && nodeData==null)
                    return;
                if(kindType==3 && nodeData==null)
                    return;

                // Packets are expected to be at least three bytes long: byte 1 is the category and
                // byte 2 the command.
                switch(baRecv[1]) {
                    case 0x00:  // DeviceNotify or DataBack
                        switch(baRecv[2]) {
                            // Replies to both listed commands are parsed as an LCBoxDeviceSetting
                            // from the CSTBCore payload. The checks below leave the case unless
                            // the packet is about this exact device.
                            case 0x1c:	//TCP_DATA_PEER_ASK_GET_TERMINAL_STATUS_BACK
                            case 0x42:	//TCP_CMD_ASK_DEV_LCBOX_STATUS_BACK
                                CSTBCore idata1= new CSTBCore(baRecv);
                                CSTBCore.LCBoxDeviceSetting idev85= new CSTBCore.LCBoxDeviceSetting();
                                idev85.Byte256ToPkg(idata1.data);

                                // Both the box MAC and the kit MAC must match; a packet for
                                // another kit on the same box is skipped.
                                if(idev85.identify.box_mac != mDevice.box_mac || idev85.identify.kit_mac != mDevice.mac)
                                    break;

                                // The device id must also match; a packet with both MACs equal but
                                // a different id is skipped.
                                if(idev85.identify.device_id != mDevice.device_id)
                                    break;

                                boolean blnIsNotThisType = true;
                                if(idev85.identify.device_type == 0x133){   //lc-box
                                    blnIsNotThisType = false;
                                }
                                break;
                            // The casts are needed because Java bytes are signed: 0xb3 and 0xba
                            // are above 127 as int literals and would not be valid case labels in
                            // a switch on a byte.
                            case (byte)0xb3:
                            case (byte)0xba:
                                CSTBCore idata2= new CSTBCore(baRecv);
                                // These commands carry an LCBoxDeviceExtSetting payload and go
                                // through the same MAC and device-id test.
                                CSTBCore.LCBoxDeviceExtSetting idev2= new CSTBCore.LCBoxDeviceExtSetting();
                                idev2.Byte256ToPkg(idata2.data);

                                if(idev2.identify.box_mac != mDevice.box_mac || idev2.identify.kit_mac != mDevice.mac)
                                    break;

                                if(idev2.identify.device_id != mDevice.device_id)
                                    break;
                                break;
                            // An online-status packet with is_online 0 for this box and kit raises
                            // a modal alert. device_id is not compared here, so a packet for any
                            // device on the same kit triggers it.
                            case 0x76:  //device online status
                                CSTBCore idata6= new CSTBCore(baRecv);
                                CSTBCore.DeviceOnlineStatus idev6= new CSTBCore.DeviceOnlineStatus();
                                idev6.Byte256ToPkg(idata6.data);
                                if(idev6.is_online==0 && mDevice.box_mac== idev6.identify.box_mac && mDevice.mac== idev6.identify.kit_mac) {
                                    mDialog.endLoadingLogo();
                                    // The listeners are reset before the alert is shown. The
                                    // positive listener is cleared, and the negative one finishes
                                    // the screen through onDialogClick.
                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
                                }
                                break;
                            // The peer-offline notice is acted on only for connection kind 2, and
                            // only when its result is 1 and its mac equals the node's mac.
                            case 0x7e:				//TCP_DATA_PEER_OFFLINE
                                if(mintNodeKind==2) {
                                    CSTBCore idata= new CSTBCore(baRecv);
                                    CSTBCore.ResultBack idev= new CSTBCore.ResultBack();
                                    idev.Byte256ToPkg(idata.data);
                                    if(idev.result==1 && idev.mac== mNodeData.mac) {
                                        mDialog.endLoadingLogo();
                                        mDialog.setOnClickListener_Negative(onDialogClick);
                                        mDialog.setOnClickListener_Positive(null);
                                        mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
                                    }
                                }
                                break;
                        }
                        break;
                }
            }
        }

        // This screen uses nothing from large-data callbacks, so the method is empty.
        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {

        }
    };
    /* Process Net Receive Data */

    /* Self Use Function */
    private void updateComponent(){
        // Loads mDevice into the widgets for the sensor chosen by mintDevNo, mirroring
        // onBackPressed: name, NC/NO bit, both enable toggles, relay names for both groups,
        // per-relay status and value bits and delay codes, then visibility. For enable bytes of 0
        // or 1 and delay codes of 0, 1, 3, 5 or 10, loading and then saving without edits writes
        // back the same values.
        switch(mintDevNo){
            case 1:
                // Fills the byte-limited name field, whose limit of 31 was set in onCreate before
                // this runs.
                editName.setText(mDevice.devLCBox.lcbox_sensor1_name);
                // Sensor 1 reads bit 0x01. Example: sensor_setting 0x02 gives 0 here, so the
                // toggle is checked; 0x03 gives 1, so it is unchecked.
                if((mDevice.devLCBox.lcbox_sensor_setting&0x01)>0) {  //is H
                    tbtnNCNO.setChecked(false);
                }else //is L
                    tbtnNCNO.setChecked(true);

                // Any enable value above 0 counts as on.
                if(mDevice.devLCBox.lcbox_ext_trigger1_enable>0)    // enable link
                    tbtnLinkEnable.setChecked(true);
                else   // disable link
                    tbtnLinkEnable.setChecked(false);

                // Both groups label their rows with the same five relay names from devLCBox; the
                // names are only shown and are never saved.
                txtLinkRelay1.setText(mDevice.devLCBox.lcbox_relay1_name);
                txtLinkRelay2.setText(mDevice.devLCBox.lcbox_relay2_name);
                txtLinkRelay3.setText(mDevice.devLCBox.lcbox_relay3_name);
                txtLinkRelay4.setText(mDevice.devLCBox.lcbox_relay4_name);
                txtLinkRelay5.setText(mDevice.devLCBox.lcbox_relay5_name);

                // Relay 1 is decoded from two masks. If the status bit is off, the picker shows
                // position 0 whatever the value bit says; if it is on, the value bit picks
                // position 1 or 2. Example: status 0x01 and value 0x00 select position 2.
                if((mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status & 0x01) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger1_action_value & 0x01) > 0){  //需要做switch的動作
                        spinLinkRelay1.setSelection(1);    //開
                    }else{
                        spinLinkRelay1.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay1.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status & 0x02) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger1_action_value & 0x02) > 0){  //需要做switch的動作
                        spinLinkRelay2.setSelection(1);    //開
                    }else{
                        spinLinkRelay2.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay2.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status & 0x04) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger1_action_value & 0x04) > 0){  //需要做switch的動作
                        spinLinkRelay3.setSelection(1);    //開
                    }else{
                        spinLinkRelay3.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay3.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status & 0x08) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger1_action_value & 0x08) > 0){  //需要做switch的動作
                        spinLinkRelay4.setSelection(1);    //開
                    }else{
                        spinLinkRelay4.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay4.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_trigger1_switch_action_status & 0x10) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger1_action_value & 0x10) > 0){  //需要做switch的動作
                        spinLinkRelay5.setSelection(1);    //開
                    }else{
                        spinLinkRelay5.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay5.setSelection(0);    //不啟用
                }

                // Maps stored delay codes to picker positions; the cast to int lets the switch
                // compare against plain int labels. Example: a stored 5 selects position 2.
                switch((int)mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[0]){
                    case 1: //1
                        spinLinkRelayDelayTime1.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime1.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime1.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime1.setSelection(3);
                        break;
                    // Codes other than 1, 3, 5 and 10, including 0, select the last entry. Saving
                    // then writes 0, so an unlisted code such as 7 is stored as 0 when the user
                    // backs out.
                    default:    //keep
                        spinLinkRelayDelayTime1.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[1]){
                    case 1: //1
                        spinLinkRelayDelayTime2.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime2.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime2.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime2.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkRelayDelayTime2.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[2]){
                    case 1: //1
                        spinLinkRelayDelayTime3.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime3.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime3.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime3.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkRelayDelayTime3.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[3]){
                    case 1: //1
                        spinLinkRelayDelayTime4.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime4.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime4.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime4.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkRelayDelayTime4.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_trigger1_action_delaytime[4]){
                    case 1: //1
                        spinLinkRelayDelayTime5.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime5.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime5.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime5.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkRelayDelayTime5.setSelection(4);
                        break;
                }

                // The triggeroff1 enable loads the second group's toggle with the same rule: above
                // 0 means checked.
                if(mDevice.devLCBox.lcbox_ext_triggeroff1_enable>0)    // enable link
                    tbtnLinkoffEnable.setChecked(true);
                else   // disable link
                    tbtnLinkoffEnable.setChecked(false);

                // The relay names are set again because the triggeroff group has its own row
                // labels.
                txtLinkoffRelay1.setText(mDevice.devLCBox.lcbox_relay1_name);
                txtLinkoffRelay2.setText(mDevice.devLCBox.lcbox_relay2_name);
                txtLinkoffRelay3.setText(mDevice.devLCBox.lcbox_relay3_name);
                txtLinkoffRelay4.setText(mDevice.devLCBox.lcbox_relay4_name);
                txtLinkoffRelay5.setText(mDevice.devLCBox.lcbox_relay5_name);

                // Example for the triggeroff group: status 0x01 and value 0x01 select position 1
                // for relay 1.
                if((mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status & 0x01) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff1_action_value & 0x01) > 0){  //需要做switch的動作
                        spinLinkoffRelay1.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay1.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay1.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status & 0x02) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff1_action_value & 0x02) > 0){  //需要做switch的動作
                        spinLinkoffRelay2.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay2.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay2.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status & 0x04) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff1_action_value & 0x04) > 0){  //需要做switch的動作
                        spinLinkoffRelay3.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay3.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay3.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status & 0x08) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff1_action_value & 0x08) > 0){  //需要做switch的動作
                        spinLinkoffRelay4.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay4.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay4.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_triggeroff1_switch_action_status & 0x10) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff1_action_value & 0x10) > 0){  //需要做switch的動作
                        spinLinkoffRelay5.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay5.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay5.setSelection(0);    //不啟用
                }

                // Triggeroff1 delays use the same code-to-position table as trigger1. Example: a
                // stored 3 selects position 1.
                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[0]){
                    case 1: //1
                        spinLinkoffRelayDelayTime1.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime1.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime1.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime1.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime1.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[1]){
                    case 1: //1
                        spinLinkoffRelayDelayTime2.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime2.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime2.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime2.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime2.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[2]){
                    case 1: //1
                        spinLinkoffRelayDelayTime3.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime3.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime3.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime3.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime3.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[3]){
                    case 1: //1
                        spinLinkoffRelayDelayTime4.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime4.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime4.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime4.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime4.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff1_action_delaytime[4]){
                    case 1: //1
                        spinLinkoffRelayDelayTime5.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime5.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime5.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime5.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime5.setSelection(4);
                        break;
                }
                break;
            // Sensor 2 loads the sensor2 name and the trigger2 and triggeroff2 fields into the
            // same widgets.
            case 2:
                editName.setText(mDevice.devLCBox.lcbox_sensor2_name);
                // Example: sensor_setting 0x01 gives 0 under mask 0x02, so the toggle is checked
                // for sensor 2 even though sensor 1's bit is set.
                if((mDevice.devLCBox.lcbox_sensor_setting & 0x02)>0) {  //is H
                    tbtnNCNO.setChecked(false);
                }else //is L
                    tbtnNCNO.setChecked(true);

                if(mDevice.devLCBox.lcbox_ext_trigger2_enable>0)    // enable link
                    tbtnLinkEnable.setChecked(true);
                else   // disable link
                    tbtnLinkEnable.setChecked(false);

                txtLinkRelay1.setText(mDevice.devLCBox.lcbox_relay1_name);
                txtLinkRelay2.setText(mDevice.devLCBox.lcbox_relay2_name);
                txtLinkRelay3.setText(mDevice.devLCBox.lcbox_relay3_name);
                txtLinkRelay4.setText(mDevice.devLCBox.lcbox_relay4_name);
                txtLinkRelay5.setText(mDevice.devLCBox.lcbox_relay5_name);

                // Trigger2 relay 1. Example: status 0x00 selects position 0 even when value bit
                // 0x01 is set.
                if((mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status & 0x01) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger2_action_value & 0x01) > 0){  //需要做switch的動作
                        spinLinkRelay1.setSelection(1);    //開
                    }else{
                        spinLinkRelay1.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay1.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status & 0x02) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger2_action_value & 0x02) > 0){  //需要做switch的動作
                        spinLinkRelay2.setSelection(1);    //開
                    }else{
                        spinLinkRelay2.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay2.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status & 0x04) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger2_action_value & 0x04) > 0){  //需要做switch的動作
                        spinLinkRelay3.setSelection(1);    //開
                    }else{
                        spinLinkRelay3.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay3.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status & 0x08) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger2_action_value & 0x08) > 0){  //需要做switch的動作
                        spinLinkRelay4.setSelection(1);    //開
                    }else{
                        spinLinkRelay4.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay4.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_trigger2_switch_action_status & 0x10) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger2_action_value & 0x10) > 0){  //需要做switch的動作
                        spinLinkRelay5.setSelection(1);    //開
                    }else{
                        spinLinkRelay5.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay5.setSelection(0);    //不啟用
                }

                // Trigger2 delay at index 0. Example: a stored 10 selects position 3.
                switch((int)mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[0]){
                    case 1: //1
                        spinLinkRelayDelayTime1.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime1.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime1.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime1.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkRelayDelayTime1.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[1]){
                    case 1: //1
                        spinLinkRelayDelayTime2.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime2.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime2.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime2.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkRelayDelayTime2.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[2]){
                    case 1: //1
                        spinLinkRelayDelayTime3.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime3.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime3.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime3.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkRelayDelayTime3.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[3]){
                    case 1: //1
                        spinLinkRelayDelayTime4.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime4.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime4.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime4.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkRelayDelayTime4.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_trigger2_action_delaytime[4]){
                    case 1: //1
                        spinLinkRelayDelayTime5.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime5.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime5.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime5.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkRelayDelayTime5.setSelection(4);
                        break;
                }

                // Triggeroff2 enable; any value above 0 checks the toggle.
                if(mDevice.devLCBox.lcbox_ext_triggeroff2_enable>0)    // enable link
                    tbtnLinkoffEnable.setChecked(true);
                else   // disable link
                    tbtnLinkoffEnable.setChecked(false);

                txtLinkoffRelay1.setText(mDevice.devLCBox.lcbox_relay1_name);
                txtLinkoffRelay2.setText(mDevice.devLCBox.lcbox_relay2_name);
                txtLinkoffRelay3.setText(mDevice.devLCBox.lcbox_relay3_name);
                txtLinkoffRelay4.setText(mDevice.devLCBox.lcbox_relay4_name);
                txtLinkoffRelay5.setText(mDevice.devLCBox.lcbox_relay5_name);

                if((mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status & 0x01) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff2_action_value & 0x01) > 0){  //需要做switch的動作
                        spinLinkoffRelay1.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay1.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay1.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status & 0x02) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff2_action_value & 0x02) > 0){  //需要做switch的動作
                        spinLinkoffRelay2.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay2.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay2.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status & 0x04) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff2_action_value & 0x04) > 0){  //需要做switch的動作
                        spinLinkoffRelay3.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay3.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay3.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status & 0x08) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff2_action_value & 0x08) > 0){  //需要做switch的動作
                        spinLinkoffRelay4.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay4.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay4.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_triggeroff2_switch_action_status & 0x10) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff2_action_value & 0x10) > 0){  //需要做switch的動作
                        spinLinkoffRelay5.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay5.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay5.setSelection(0);    //不啟用
                }

                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[0]){
                    case 1: //1
                        spinLinkoffRelayDelayTime1.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime1.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime1.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime1.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime1.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[1]){
                    case 1: //1
                        spinLinkoffRelayDelayTime2.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime2.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime2.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime2.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime2.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[2]){
                    case 1: //1
                        spinLinkoffRelayDelayTime3.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime3.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime3.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime3.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime3.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[3]){
                    case 1: //1
                        spinLinkoffRelayDelayTime4.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime4.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime4.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime4.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime4.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff2_action_delaytime[4]){
                    case 1: //1
                        spinLinkoffRelayDelayTime5.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime5.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime5.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime5.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime5.setSelection(4);
                        break;
                }
                break;
            // Sensor 3 loads from the sensor3 name, bit 0x04 and the trigger3 and triggeroff3
            // fields.
            case 3:
                editName.setText(mDevice.devLCBox.lcbox_sensor3_name);
                // Example: sensor_setting 0x04 gives 4 under mask 0x04, so the toggle is
                // unchecked.
                if((mDevice.devLCBox.lcbox_sensor_setting & 0x04)>0) {  //is H
                    tbtnNCNO.setChecked(false);
                }else //is L
                    tbtnNCNO.setChecked(true);

                if(mDevice.devLCBox.lcbox_ext_trigger3_enable>0)    // enable link
                    tbtnLinkEnable.setChecked(true);
                else   // disable link
                    tbtnLinkEnable.setChecked(false);

                txtLinkRelay1.setText(mDevice.devLCBox.lcbox_relay1_name);
                txtLinkRelay2.setText(mDevice.devLCBox.lcbox_relay2_name);
                txtLinkRelay3.setText(mDevice.devLCBox.lcbox_relay3_name);
                txtLinkRelay4.setText(mDevice.devLCBox.lcbox_relay4_name);
                txtLinkRelay5.setText(mDevice.devLCBox.lcbox_relay5_name);

                if((mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status & 0x01) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger3_action_value & 0x01) > 0){  //需要做switch的動作
                        spinLinkRelay1.setSelection(1);    //開
                    }else{
                        spinLinkRelay1.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay1.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status & 0x02) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger3_action_value & 0x02) > 0){  //需要做switch的動作
                        spinLinkRelay2.setSelection(1);    //開
                    }else{
                        spinLinkRelay2.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay2.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status & 0x04) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger3_action_value & 0x04) > 0){  //需要做switch的動作
                        spinLinkRelay3.setSelection(1);    //開
                    }else{
                        spinLinkRelay3.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay3.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status & 0x08) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger3_action_value & 0x08) > 0){  //需要做switch的動作
                        spinLinkRelay4.setSelection(1);    //開
                    }else{
                        spinLinkRelay4.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay4.setSelection(0);    //不啟用
                }

                // Relay 5 of trigger3 uses 0x10. Example: status 0x10 and value 0x10 select
                // position 1.
                if((mDevice.devLCBox.lcbox_ext_trigger3_switch_action_status & 0x10) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_trigger3_action_value & 0x10) > 0){  //需要做switch的動作
                        spinLinkRelay5.setSelection(1);    //開
                    }else{
                        spinLinkRelay5.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkRelay5.setSelection(0);    //不啟用
                }

                // Example: a trigger3 delay code of 1 at index 0 selects position 0.
                switch((int)mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[0]){
                    case 1: //1
                        spinLinkRelayDelayTime1.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime1.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime1.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime1.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkRelayDelayTime1.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[1]){
                    case 1: //1
                        spinLinkRelayDelayTime2.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime2.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime2.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime2.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkRelayDelayTime2.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[2]){
                    case 1: //1
                        spinLinkRelayDelayTime3.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime3.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime3.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime3.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkRelayDelayTime3.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[3]){
                    case 1: //1
                        spinLinkRelayDelayTime4.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime4.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime4.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime4.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkRelayDelayTime4.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_trigger3_action_delaytime[4]){
                    case 1: //1
                        spinLinkRelayDelayTime5.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkRelayDelayTime5.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkRelayDelayTime5.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkRelayDelayTime5.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkRelayDelayTime5.setSelection(4);
                        break;
                }

                // The triggeroff3 enable toggle is loaded before its group's labels and pickers,
                // with the same above-0 rule.
                if(mDevice.devLCBox.lcbox_ext_triggeroff3_enable>0)    // enable link
                    tbtnLinkoffEnable.setChecked(true);
                else   // disable link
                    tbtnLinkoffEnable.setChecked(false);

                txtLinkoffRelay1.setText(mDevice.devLCBox.lcbox_relay1_name);
                txtLinkoffRelay2.setText(mDevice.devLCBox.lcbox_relay2_name);
                txtLinkoffRelay3.setText(mDevice.devLCBox.lcbox_relay3_name);
                txtLinkoffRelay4.setText(mDevice.devLCBox.lcbox_relay4_name);
                txtLinkoffRelay5.setText(mDevice.devLCBox.lcbox_relay5_name);

                if((mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status & 0x01) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff3_action_value & 0x01) > 0){  //需要做switch的動作
                        spinLinkoffRelay1.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay1.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay1.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status & 0x02) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff3_action_value & 0x02) > 0){  //需要做switch的動作
                        spinLinkoffRelay2.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay2.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay2.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status & 0x04) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff3_action_value & 0x04) > 0){  //需要做switch的動作
                        spinLinkoffRelay3.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay3.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay3.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status & 0x08) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff3_action_value & 0x08) > 0){  //需要做switch的動作
                        spinLinkoffRelay4.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay4.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay4.setSelection(0);    //不啟用
                }

                if((mDevice.devLCBox.lcbox_ext_triggeroff3_switch_action_status & 0x10) > 0 ){    //link switch
                    if((mDevice.devLCBox.lcbox_ext_triggeroff3_action_value & 0x10) > 0){  //需要做switch的動作
                        spinLinkoffRelay5.setSelection(1);    //開
                    }else{
                        spinLinkoffRelay5.setSelection(2);    //關
                    }
                }else{   // disable link
                    spinLinkoffRelay5.setSelection(0);    //不啟用
                }

                // Example: a triggeroff3 delay code of 0 at index 0 falls to the default and
                // selects position 4.
                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[0]){
                    case 1: //1
                        spinLinkoffRelayDelayTime1.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime1.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime1.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime1.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime1.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[1]){
                    case 1: //1
                        spinLinkoffRelayDelayTime2.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime2.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime2.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime2.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime2.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[2]){
                    case 1: //1
                        spinLinkoffRelayDelayTime3.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime3.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime3.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime3.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime3.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[3]){
                    case 1: //1
                        spinLinkoffRelayDelayTime4.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime4.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime4.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime4.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime4.setSelection(4);
                        break;
                }

                switch((int)mDevice.devLCBox.lcbox_ext_triggeroff3_action_delaytime[4]){
                    case 1: //1
                        spinLinkoffRelayDelayTime5.setSelection(0);
                        break;
                    case 3: //3
                        spinLinkoffRelayDelayTime5.setSelection(1);
                        break;
                    case 5: //5
                        spinLinkoffRelayDelayTime5.setSelection(2);
                        break;
                    case 10: //10
                        spinLinkoffRelayDelayTime5.setSelection(3);
                        break;
                    default:    //keep
                        spinLinkoffRelayDelayTime5.setSelection(4);
                        break;
                }
                break;
        }
        // Visibility is refreshed after the toggles are set, because it reads their checked state.
        // For a sensor number outside 1 to 3 it uses whatever checked state the layout gave the
        // toggles.
        updateComponentVisible();
    }

    /**
     * Shows or hides each link group's title, five relay rows and five delay rows according to its
     * enable toggle, using GONE so hidden rows take no space. It runs at the end of
     * updateComponent and on every toggle click. It changes no picker value, so onBackPressed
     * still saves the hidden rows.
     */
    private void updateComponentVisible(){
        if(tbtnLinkEnable.isChecked()) {
            txtLinkRelayTitle.setVisibility(View.VISIBLE);
            llayoutLinkRelay1.setVisibility(View.VISIBLE);
            llayoutLinkRelay2.setVisibility(View.VISIBLE);
            llayoutLinkRelay3.setVisibility(View.VISIBLE);
            llayoutLinkRelay4.setVisibility(View.VISIBLE);
            llayoutLinkRelay5.setVisibility(View.VISIBLE);
            llayoutLinkRelayDelayTime1.setVisibility(View.VISIBLE);
            llayoutLinkRelayDelayTime2.setVisibility(View.VISIBLE);
            llayoutLinkRelayDelayTime3.setVisibility(View.VISIBLE);
            llayoutLinkRelayDelayTime4.setVisibility(View.VISIBLE);
            llayoutLinkRelayDelayTime5.setVisibility(View.VISIBLE);
        }else {
            // Hidden rows keep their selections, so turning the toggle back on shows the previous
            // values.
            txtLinkRelayTitle.setVisibility(View.GONE);
            llayoutLinkRelay1.setVisibility(View.GONE);
            llayoutLinkRelay2.setVisibility(View.GONE);
            llayoutLinkRelay3.setVisibility(View.GONE);
            llayoutLinkRelay4.setVisibility(View.GONE);
            llayoutLinkRelay5.setVisibility(View.GONE);
            llayoutLinkRelayDelayTime1.setVisibility(View.GONE);
            llayoutLinkRelayDelayTime2.setVisibility(View.GONE);
            llayoutLinkRelayDelayTime3.setVisibility(View.GONE);
            llayoutLinkRelayDelayTime4.setVisibility(View.GONE);
            llayoutLinkRelayDelayTime5.setVisibility(View.GONE);
        }

        // The triggeroff group is handled independently, so both groups, one or neither can be
        // visible.
        if(tbtnLinkoffEnable.isChecked()) {
            txtLinkoffRelayTitle.setVisibility(View.VISIBLE);
            llayoutLinkoffRelay1.setVisibility(View.VISIBLE);
            llayoutLinkoffRelay2.setVisibility(View.VISIBLE);
            llayoutLinkoffRelay3.setVisibility(View.VISIBLE);
            llayoutLinkoffRelay4.setVisibility(View.VISIBLE);
            llayoutLinkoffRelay5.setVisibility(View.VISIBLE);
            llayoutLinkoffRelayDelayTime1.setVisibility(View.VISIBLE);
            llayoutLinkoffRelayDelayTime2.setVisibility(View.VISIBLE);
            llayoutLinkoffRelayDelayTime3.setVisibility(View.VISIBLE);
            llayoutLinkoffRelayDelayTime4.setVisibility(View.VISIBLE);
            llayoutLinkoffRelayDelayTime5.setVisibility(View.VISIBLE);
        }else {
            // The triggeroff group gets the same GONE treatment, which hides its title and all ten
            // rows at once.
            txtLinkoffRelayTitle.setVisibility(View.GONE);
            llayoutLinkoffRelay1.setVisibility(View.GONE);
            llayoutLinkoffRelay2.setVisibility(View.GONE);
            llayoutLinkoffRelay3.setVisibility(View.GONE);
            llayoutLinkoffRelay4.setVisibility(View.GONE);
            llayoutLinkoffRelay5.setVisibility(View.GONE);
            llayoutLinkoffRelayDelayTime1.setVisibility(View.GONE);
            llayoutLinkoffRelayDelayTime2.setVisibility(View.GONE);
            llayoutLinkoffRelayDelayTime3.setVisibility(View.GONE);
            llayoutLinkoffRelayDelayTime4.setVisibility(View.GONE);
            llayoutLinkoffRelayDelayTime5.setVisibility(View.GONE);
        }
    }
    /* Self Use Function */
}
