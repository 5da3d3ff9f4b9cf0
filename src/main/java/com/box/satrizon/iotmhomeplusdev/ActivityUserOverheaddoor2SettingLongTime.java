/*
 * Lets the user edit the long-lasting open settings of one roller-shutter device record received
 * through the Intent and send the edited record back to the caller. onCreate reads the record,
 * clamps the lasting value and fills the views through updateComponent. The time pickers write
 * straight into mDevice.devRS. onBackPressed validates the lasting field and returns the record
 * with RESULT_OK. While the node kind is non-zero, the activity holds a CSTBNetClient connection
 * between onResume and onPause, and onRecv shows a disconnect alert whose button ends the screen
 * with result -77, the same code the home button and onStart use to unwind to the main page.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

import java.util.Locale;

/**
 * Result code -77 is used throughout as the "go back to the main page" signal; onActivityResult
 * forwards any code at or below it.
 */
public class ActivityUserOverheaddoor2SettingLongTime extends Activity {

    public static final String TAG = "ActivityUserOverheaddoor2SettingLongTime";

    //used on screen rotation
    private int oldOrientation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_overheaddoor2_setting_longtime);

        // "NODE" and "KIND" describe which node to connect through; a missing KIND gives 0, which
        // skips the network connection in onResume and onPause.
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        // Without a DEVICE extra a fresh record of type 302 is built, so every later mDevice
        // access can assume a non-null record.
        if (mDevice == null)
            mDevice = new CSTBDeviceInfo((short) 302);
        // Any stored lasting value outside 1..1440 is reset to 1 so the edit field never starts
        // with an out-of-range number; for example, 0 or 2000 both become 1.
        if(mDevice.devRS.roller_longtimesetting_open_long_lasting <= 0 || mDevice.devRS.roller_longtimesetting_open_long_lasting > 1440) {
            mDevice.devRS.roller_longtimesetting_open_long_lasting = 0x01;
        }

        tbtnEnable = (ToggleButton) findViewById(R.id.tbtnEnable_user_overheaddoor_setting_longtime);

        editLastTime = (EditText) findViewById(R.id.editLastTime_user_overheaddoor_setting_longtime);
        txtStartTime = (TextView) findViewById(R.id.txtStartTime_user_overheaddoor_setting_longtime);
        txtStartTimed= (TextView) findViewById(R.id.txtStartTimed_user_overheaddoor_setting_longtime);
        txtStartTimet= (TextView) findViewById(R.id.txtStartTimet_user_overheaddoor_setting_longtime);
        txtEndTime = (TextView) findViewById(R.id.txtEndTime_user_overheaddoor_setting_longtime);
        txtEndTimed= (TextView) findViewById(R.id.txtEndTimed_user_overheaddoor_setting_longtime);
        txtEndTimet= (TextView) findViewById(R.id.txtEndTimet_user_overheaddoor_setting_longtime);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_overheaddoor_setting_longtime);

        // The date views stay hidden and get no click listener, so only the start and stop times
        // can be edited, although updateComponent still fills in the date text.
        txtStartTimed.setVisibility(View.GONE);
        txtEndTimed.setVisibility(View.GONE);

        switch (mDevice.main_type) {
            default:
                break;
        }

        // The flag starts false so the first onStart after creation does not finish the activity;
        // onStart then sets it to true.
        mblnNeedReturnToMainPage = false;
        // A single dialog helper is reused for every alert; its negative button always routes to
        // onDialogClick, which ends the screen with -77.
        mDialog = new DialogUtils(this);
        mDialog.setOnClickListener_Negative(onDialogClick);
        mRecNotify = new Receive_Foreground(this);

        // Runs after all views are looked up and after mDevice is clamped, because it reads both.
        updateComponent();

        imgBack.setOnClickListener(onClick);
        View imgHome = findViewById(R.id.imgHome_user_overheaddoor_setting_longtime);
        imgHome.setOnClickListener(onClick);

        txtStartTime.setClickable(true);
        txtStartTime.setOnClickListener(onClick);
        txtStartTimet.setClickable(true);
        txtStartTimet.setOnClickListener(onClick);

        txtEndTime.setClickable(true);
        txtEndTime.setOnClickListener(onClick);
        txtEndTimet.setClickable(true);
        txtEndTimet.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The foreground receiver is started here and stopped in onPause, so it runs only while
        // the activity is visible.
        mRecNotify.startReceive();

        if(mintNodeKind != 0) {
            // The connection is limited to this one device, identified by its mac, and replies
            // arrive on onRecv.
            long[] lngaDev = new long[]{mDevice.mac, };
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
        }
    }

    @Override
    protected void onStart() {

        super.onStart();

        // The flag is true on any onStart after the first one, unless onActivityResult cleared it
        // first; in that case the activity finishes with -77.
        if (mblnNeedReturnToMainPage) {

            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause() {

        super.onPause();

        // The loading indicator and any dialog are cleared on pause so that none remain tied to an
        // activity that is leaving the foreground.
        mDialog.endLoadingLogo();

        // This disconnect mirrors the connect in onResume and uses the same non-zero node-kind
        // check.
        if(mintNodeKind != 0)
            CSTBNetClient.getInstance().disconnect();
        mRecNotify.stopReceive();

        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //Validate the lasting time and return the edited device
    @Override
    public void onBackPressed() {

        boolean blnCheck = true;
        short u16Last = 0;

        try {
            // If the field is empty or not a number, parseShort throws and u16Last stays 0, so the
            // range check rejects it; for example, "40000" overflows a short, throws, and is
            // rejected the same way as "abc".
            u16Last = Short.parseShort(editLastTime.getText().toString());
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        // Only values from 1 to 1440 are accepted; 1441 parses but still fails this check.
        if(u16Last <= 0 || u16Last > 1440) {
            blnCheck = false;
        }

        if(blnCheck == false) {
            // On invalid input a toast states the 1-1440 range and the activity stays open, so
            // back does not leave the screen until the value is valid.
            Toast.makeText(getApplicationContext(), "請合法輸入數值範圍1-1440",  Toast.LENGTH_SHORT ).show();
        } else {

            // The enable state is stored as exactly 0x01 or 0x00, whatever value the record held
            // before.
            mDevice.devRS.roller_longtimesetting_enable = (byte)(tbtnEnable.isChecked()?0x01:0x00);
            mDevice.devRS.roller_longtimesetting_open_long_lasting = u16Last;
            Intent idata = new Intent();
            // The whole edited record is returned, including any start or stop times changed
            // through the pickers.
            idata.putExtra("DEVICE", mDevice);
            setResult(RESULT_OK, idata);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child result of -77 or lower is passed up unchanged so that the whole chain of screens
        // unwinds; any other result means the user came back normally, so the next onStart must
        // not finish this screen.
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

        // The orientation is stored so that only a real change passes this check; none of the
        // cases currently does anything.
        if (oldOrientation != newConfig.orientation) {

            switch (newConfig.orientation) {

                case Configuration.ORIENTATION_LANDSCAPE:
                case Configuration.ORIENTATION_PORTRAIT:
                default:
                    break;
            }
            oldOrientation = newConfig.orientation;
        }
    }

    private void updateComponent() {

        // Any positive enable byte shows as on; because Java bytes are signed, values 0x80 to 0xFF
        // read as negative and show as off.
        tbtnEnable.setChecked((mDevice.devRS.roller_longtimesetting_enable > 0x00) ? true : false);

        short u16Last = mDevice.devRS.roller_longtimesetting_open_long_lasting;
        // The lasting value is clamped again for display only, using the same 1..1440 rule as
        // onCreate, without changing the record.
        if(u16Last <= 0 || u16Last > 1440) {
            u16Last = 1;
        }
        editLastTime.setText( Short.toString(u16Last) );

        updateComponent_starttime_date();
        updateComponent_starttime_time();

        updateComponent_stoptime_date();
        updateComponent_stoptime_time();
    }

    private void updateComponent_starttime_date() {
        // Locale.US keeps the digits ASCII whatever the device locale, and the field is
        // zero-padded: year 5, month 3, day 7 gives "0005/03/07".
        String strYear = String.format(Locale.US, "%04d", mDevice.devRS.roller_longtimesetting_start_year);
        String strMonth = String.format(Locale.US, "%02d", mDevice.devRS.roller_longtimesetting_start_month);
        String strDay = String.format(Locale.US, "%02d", mDevice.devRS.roller_longtimesetting_start_day);
        txtStartTimed.setText(strYear + "/" + strMonth + "/" + strDay);
    }

    private void updateComponent_starttime_time() {
        String strHour = String.format(Locale.US, "%02d", mDevice.devRS.roller_longtimesetting_start_hour);
        String strMin = String.format(Locale.US, "%02d", mDevice.devRS.roller_longtimesetting_start_min);
        // The time is shown in 24-hour form with padding, so hour 7 and minute 5 give "07:05".
        txtStartTimet.setText(strHour + ":" + strMin);
    }

    private void updateComponent_stoptime_date() {
        String strYear = String.format(Locale.US, "%04d", mDevice.devRS.roller_longtimesetting_stop_year);
        String strMonth = String.format(Locale.US, "%02d", mDevice.devRS.roller_longtimesetting_stop_month);
        String strDay = String.format(Locale.US, "%02d", mDevice.devRS.roller_longtimesetting_stop_day);
        txtEndTimed.setText(strYear + "/" + strMonth + "/" + strDay);
    }

    private void updateComponent_stoptime_time() {
        String strHour = String.format(Locale.US, "%02d", mDevice.devRS.roller_longtimesetting_stop_hour);
        String strMin = String.format(Locale.US, "%02d", mDevice.devRS.roller_longtimesetting_stop_min);
        txtEndTimet.setText(strHour + ":" + strMin);
    }

    /**
     * This receiver is created once in onCreate and switched on and off with the resume/pause
     * cycle.
     */
    private Receive_Foreground mRecNotify;
    private DialogUtils mDialog;
    /**
     * The flag tells onStart whether the activity is being started again without a child result in
     * between; onStart, onCreate and onActivityResult each change it.
     */
    private boolean mblnNeedReturnToMainPage;

    ToggleButton tbtnEnable;
    EditText editLastTime;
    TextView txtStartTime;
    TextView txtStartTimed;
    TextView txtStartTimet;
    TextView txtEndTime;
    TextView txtEndTimed;
    TextView txtEndTimet;

    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * 0 means no network connection is opened; 2 is the only kind for which the box-disconnect
     * reply (sub-code 126) is handled.
     */
    private int mintNodeKind;

    /**
     * This is the working copy of the device record; the pickers and onBackPressed change it in
     * place, and it is sent back as "DEVICE".
     */
    private CSTBDeviceInfo mDevice;

    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int intKind, int nodeNum) {

            // A packet is handled only if its kind matches the one given through the Intent; kinds
            // 1 and 3 also need non-null node data.
            if( (intKind == mintNodeKind)   && (!(intKind == 1       && nodeData == null)) &&
                    (!(intKind == 3 && nodeData == null)) ) {


                // Byte 1 selects the command group and byte 2 the sub-code; only group 0 is
                // examined.
                switch (baRecv[1]) {

                    case 0:

                        switch (baRecv[2]) {

                            case 28:
                            case 66:
                            {
                                CSTBCore.RollerShutterDeviceSetting idev;
                                // The packet is decoded as a roller-shutter device setting, and
                                // its identity is compared with this device's box mac, kit mac and
                                // device id.
                                CSTBCore idata = new CSTBCore(baRecv);

                                idev = new CSTBCore.RollerShutterDeviceSetting();
                                idev.Byte256ToPkg(idata.data);
                                //Check Blindy's MAC wehther correct
                                if( (idev.identify.box_mac == mDevice.box_mac)             && (idev.identify.kit_mac == mDevice.mac) &&
                                        (idev.identify.device_id == mDevice.device_id) ) {
                                    //Check Device Type
                                    boolean blnIsNotThisType = true;
                                    switch (idev.identify.device_type)
                                    {
                                        case 17:
                                        case 29:
                                        case 302:
                                        case 305:
                                        case 308:
                                        case 324:
                                            blnIsNotThisType = false;
                                            break;
                                    }
                                    if(blnIsNotThisType == true) {
                                        break;
                                    }
                                }
                            }
                            break;
                            //-----------------------------------------------------
                            //Extend setting
                            //-----------------------------------------------------
                            case -77:
                            case -70:
                            {
                                CSTBCore.RollerShutterExtSetting idev;
                                // The packet is decoded as an extended setting, and its identify
                                // block is compared with this device's macs and id.
                                CSTBCore idata = new CSTBCore(baRecv);

                                idev = new CSTBCore.RollerShutterExtSetting();
                                idev.Byte256ToPkg(idata.data);
                                //Check MAC whtehr correct
                                if( (idev.identify.box_mac == mDevice.box_mac)             && (idev.identify.kit_mac == mDevice.mac) &&
                                        (idev.identify.device_id != mDevice.device_id) ) {
                                    break;
                                }
                            }
                            break;
                            //-----------------------------------------------------
                            //Roller Shutter Online Status
                            //-----------------------------------------------------
                            case 118: {

                                CSTBCore idata = new CSTBCore(baRecv);
                                CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                                // An online-status packet is decoded, and an alert is raised only
                                // when it reports this device's box and kit as offline.
                                idev.Byte256ToPkg(idata.data);
                                //Check MAC whtehr correct
                                if( (idev.is_online == 0) &&(mDevice.box_mac == idev.identify.box_mac) && (mDevice.mac == idev.identify.kit_mac)  ) {

                                    mDialog.endLoadingLogo();
                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    // Only the negative button is wired, so dismissing the alert
                                    // always calls onDialogClick and leaves with -77.
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(true,  					   		    (getString(R.string.dialog_title_message)),
                                            (getString(R.string.dialog_content_disconnect) + "(" + 4 + ")"));
                                }
                            }
                            break;

                            //-----------------------------------------------------
                            //TCP Connect Event is suddenly Disconnect(Responsed by BOX Device)
                            //-----------------------------------------------------
                            case 126: {

                                // A box-side disconnect is acted on only for node kind 2, where
                                // mNodeData is the node whose mac is compared.
                                if (mintNodeKind == 2) {

                                    CSTBCore idata = new CSTBCore(baRecv);
                                    CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                                    idev.Byte256ToPkg(idata.data);

                                    // The alert appears only when the reply carries result 0x01
                                    // and its mac matches the connected node's mac.
                                    if( (idev.result == 0x01) && (idev.mac == mNodeData.mac) ) {

                                        mDialog.endLoadingLogo();
                                        mDialog.setOnClickListener_Negative(onDialogClick);
                                        mDialog.setOnClickListener_Positive(null);
                                        mDialog.showAlertDialog(true,  					   		    (getString(R.string.dialog_title_message)),
                                                (getString(R.string.dialog_content_disconnect) + "(" + 4 + ")"));
                                    }
                                }
                            }
                            break;
                        }
                }
            }
        }

        @Override
        public void onLargeDataRecv(String host, int port, byte[] message) { }
    };

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch(v.getId()){

                case R.id.txtStartTime_user_overheaddoor_setting_longtime:
                case R.id.txtStartTimet_user_overheaddoor_setting_longtime: {
                    // Opens a 24-hour time picker set to the stored start hour and minute;
                    // choosing a time writes both as bytes and refreshes only the start-time text.
                    TimePickerDialog tdialog = new TimePickerDialog(ActivityUserOverheaddoor2SettingLongTime.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            mDevice.devRS.roller_longtimesetting_start_hour = (byte) hourOfDay;
                            mDevice.devRS.roller_longtimesetting_start_min = (byte) minute;
                            updateComponent_starttime_time();
                        }
                    },
                            mDevice.devRS.roller_longtimesetting_start_hour, mDevice.devRS.roller_longtimesetting_start_min, true
                    );
                    tdialog.show();
                }
                break;
                case R.id.txtStartTimed_user_overheaddoor_setting_longtime: {
                    DatePickerDialog ddialog = new DatePickerDialog(ActivityUserOverheaddoor2SettingLongTime.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            mDevice.devRS.roller_longtimesetting_start_year = (short) year;
                            // DatePicker months count from 0, while the record stores them from 1,
                            // so 1 is added here and subtracted when the picker is seeded; for
                            // example, record month 3 opens the picker at 2.
                            mDevice.devRS.roller_longtimesetting_start_month = (byte) (month + 1);
                            mDevice.devRS.roller_longtimesetting_start_day = (byte) day;
                            updateComponent_starttime_date();
                        }
                    },
                            mDevice.devRS.roller_longtimesetting_start_year, (mDevice.devRS.roller_longtimesetting_start_month - 1), mDevice.devRS.roller_longtimesetting_start_day
                    );
                    ddialog.show();
                }
                break;

                case R.id.txtEndTime_user_overheaddoor_setting_longtime:
                case R.id.txtEndTimet_user_overheaddoor_setting_longtime: {
                    // Works like the start-time picker, but reads and writes the stop hour and
                    // minute and refreshes the stop-time text.
                    TimePickerDialog tdialog = new TimePickerDialog(ActivityUserOverheaddoor2SettingLongTime.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            mDevice.devRS.roller_longtimesetting_stop_hour = (byte) hourOfDay;
                            mDevice.devRS.roller_longtimesetting_stop_min = (byte) minute;
                            updateComponent_stoptime_time();
                        }
                    },
                            mDevice.devRS.roller_longtimesetting_stop_hour, mDevice.devRS.roller_longtimesetting_stop_min, true
                    );
                    tdialog.show();
                }
                break;
                case R.id.txtEndTimed_user_overheaddoor_setting_longtime: {
                    DatePickerDialog ddialog = new DatePickerDialog(ActivityUserOverheaddoor2SettingLongTime.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            mDevice.devRS.roller_longtimesetting_stop_year = (short) year;
                            // The same zero-based to one-based month conversion as for the start
                            // date, applied to the stop date.
                            mDevice.devRS.roller_longtimesetting_stop_month = (byte) (month + 1);
                            mDevice.devRS.roller_longtimesetting_stop_day = (byte) day;
                            updateComponent_stoptime_date();
                        }
                    },
                            mDevice.devRS.roller_longtimesetting_stop_year, (mDevice.devRS.roller_longtimesetting_stop_month - 1), mDevice.devRS.roller_longtimesetting_stop_day
                    );
                    ddialog.show();
                }
                break;

                case R.id.imgBack_user_overheaddoor_setting_longtime:
                    // The back image goes through the same validation as the system back key, so
                    // an invalid lasting value keeps the screen open here too.
                    onBackPressed();
                    break;
                case R.id.imgHome_user_overheaddoor_setting_longtime:
                    // The home button skips validation and returns no device, only the -77 unwind
                    // code.
                    setResult(-77);
                    finish();
                    break;
            }
        }
    };

    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {


            // Every dialog button wired to this listener ends the screen with -77, which the
            // calling screens pass upward to reach the main page.
            setResult(-77);
            finish();
        }
    };

}
