/*
 * Edits the schedule part of an IoT program object that arrives in the launching intent: an enable
 * flag, a weekday bitmask, and start and end hour/minute. onCreate reads the intent extras and
 * paints them through updateComponent. Clicks then open a week-picker activity or time-picker
 * dialogs, and both write straight into mIotProg and refresh the matching label. Next either
 * returns the edited object to the caller (edit mode) or forwards it to the summary activity,
 * whose OK result is relayed back up. While resumed with a nonzero kind, a network connection
 * watches for offline or result packets, and these end the screen with result -77.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

import java.util.Locale;

public class ActivityUserIotProgram2SetSchedule extends Activity
{
    public static final String TAG = "ActivityUserIotProgram2SetSchedule";

    /**
     * Request code for the week picker; the summary screen uses the literal 61 instead.
     */
    public static final int CODE_USER_CONFIG_WEEK = 42;

    private DialogUtils mDialog;
    private Receive_Foreground mRecNotify;

    /**
     * Holds the orientation last seen by onConfigurationChanged; -1 until the first configuration
     * change arrives.
     */
    private int oldOrientation = -1;

    /**
     * Set to true at the end of every onStart, so any later onStart finishes the screen with -77
     * unless onActivityResult has cleared it first.
     */
    private boolean mblnNeedReturnToMainPage;
    /**
     * Chooses what Next does: true returns the program to the caller, false continues to the
     * summary screen.
     */
    private boolean mblnIsEditMode;

    ToggleButton tbtnEnable;

    TextView txtWeekMon;
    TextView txtWeekTus;
    TextView txtWeekWeb;
    TextView txtWeekThu;
    TextView txtWeekFri;
    TextView txtWeekSat;
    TextView txtWeekSun;
    TextView txtStartTime;
    TextView txtEndTime;

    /**
     * Starts as the NODE extra and may be replaced by the node data reported in onConnectComplete.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    private int mintNodeKind;
    private CSTBDeviceInfo mDevice;

    /**
     * The program being edited; every toggle, week and time change writes into this one object,
     * which is then passed on as the IOTPROG extra.
     */
    private CSTBCore.IOTProgramSettingWithoutFeedback mIotProg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_iotprogram2_set_schedule);

        //Node Data
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        // Kind 0 means no network connection is made; onResume and onPause skip connect and
        // disconnect for it.
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
        // Required: updateComponent below reads fields of this object, so the IOTPROG extra must
        // be present.
        mIotProg = (CSTBCore.IOTProgramSettingWithoutFeedback) getIntent().getSerializableExtra("IOTPROG");


        mblnIsEditMode = getIntent().getBooleanExtra("EDIT_MODE", false);

        // With kind 0 the DEVICE extra is discarded and replaced by a device built from (short)0.
        if (mintNodeKind == 0)
        {
            mDevice = new CSTBDeviceInfo((short)0);
        }

        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);

        mblnNeedReturnToMainPage = false;

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_iotprogram2_set_schedule);
        ImageView imgNext = (ImageView) findViewById(R.id.imgNext_user_iotprogram2_set_schedule);
        tbtnEnable = (ToggleButton) findViewById(R.id.tbtnEnable_user_iotprogram2_set_schedule);
        LinearLayout llayoutWeek = (LinearLayout) findViewById(R.id.llayoutWeek_user_iotprogram2_set_schedule);
        LinearLayout llayoutStartTime = (LinearLayout) findViewById(R.id.llayoutStartTime_user_iotprogram2_set_schedule);
        LinearLayout llayoutEndTime = (LinearLayout) findViewById(R.id.llayoutEndTime_user_iotprogram2_set_schedule);

        txtWeekMon = (TextView) findViewById(R.id.txtWeekMon_user_iotprogram2_set_schedule);
        txtWeekTus = (TextView) findViewById(R.id.txtWeekTus_user_iotprogram2_set_schedule);
        txtWeekWeb = (TextView) findViewById(R.id.txtWeekWeb_user_iotprogram2_set_schedule);
        txtWeekThu = (TextView) findViewById(R.id.txtWeekThu_user_iotprogram2_set_schedule);
        txtWeekFri = (TextView) findViewById(R.id.txtWeekFri_user_iotprogram2_set_schedule);
        txtWeekSat = (TextView) findViewById(R.id.txtWeekSat_user_iotprogram2_set_schedule);
        txtWeekSun = (TextView) findViewById(R.id.txtWeekSun_user_iotprogram2_set_schedule);
        txtStartTime = (TextView) findViewById(R.id.txtStartTime_user_iotprogram2_set_schedule);
        txtEndTime = (TextView) findViewById(R.id.txtEndTime_user_iotprogram2_set_schedule);

        //---------------------------------------------------------------------------------
        // Setting dialog and listener
        //---------------------------------------------------------------------------------
        updateComponent();



        // Every clickable view shares the single onClick listener, which dispatches on the view
        // id.
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);

        imgNext.setClickable(true);
        imgNext.setOnClickListener(onClick);

        llayoutWeek.setClickable(true);
        llayoutWeek.setOnClickListener(onClick);

        llayoutStartTime.setClickable(true);
        llayoutStartTime.setOnClickListener(onClick);

        llayoutEndTime.setClickable(true);
        llayoutEndTime.setOnClickListener(onClick);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Paired with stopReceive in onPause, so the receiver is active only while the screen is
        // in the foreground.
        mRecNotify.startReceive();

        if (mintNodeKind != 0)
        {
            // The connection is scoped to one device, given as a one-element MAC array.
            long[] lngaDev = new long[1];
            lngaDev[0] = mDevice.mac;

            // onRecv and onStatus receive the traffic and connection events for this session until
            // onPause disconnects.
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The first start passes through with the flag false; a later start (for example, coming
        // back after the app was left) finishes with -77 unless a child result cleared the flag.
        if (mblnNeedReturnToMainPage == true)
        {
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Dismisses any loading indicator before the dialog helper is cleared further down.
        mDialog.endLoadingLogo();

        if (mintNodeKind != 0)
        {
            CSTBNetClient.getInstance().disconnect();
        }

        mRecNotify.stopReceive();
        mDialog.clear();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // -77 from any child is passed on unchanged, so the whole chain of screens unwinds back to
        // where it began.
        if (resultCode == -77)
        {
            setResult(-77);
            finish();
        }
        else
        {
            mblnNeedReturnToMainPage = false;

            switch(requestCode)
            {
                case CODE_USER_CONFIG_WEEK:
                {
                    if ((resultCode == RESULT_OK) && (data != null))
                    {
                        // A missing WEEKDAY extra yields 0, meaning no day selected, and all seven
                        // labels turn grey.
                        byte newWeekDay = data.getByteExtra("WEEKDAY", (byte)0);
                        mIotProg.schedule_weekday = newWeekDay;

                        updateComponent_week();
                    }
                    break;
                }
                // Result of the summary screen; on OK its intent is copied and handed to this
                // screen's caller, so the summary's data reaches the caller directly.
                case 61:
                {
                    if ((resultCode == RESULT_OK) && (data != null))
                    {
                        Intent it = new Intent(data);
                        setResult(RESULT_OK, it);
                        finish();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if(oldOrientation != newConfig.orientation)
        {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    //---------------------------------------------------------------------------------
    // Events
    //---------------------------------------------------------------------------------

    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
    {
        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv)
        {

        }

        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData,
                           int kindType, int server_no)
        {
            // Packets for a different connection kind are dropped, and kinds 1 and 3 also need
            // node data to be processed.
            if (kindType != mintNodeKind)
            {
                return;
            }
            if ((kindType == 1) && (nodeData == null))
            {
                return;
            }
            else if ((kindType == 3) && (nodeData == null))
            {
                return;
            }

            // Byte 1 selects the packet group and byte 2 the packet type; only group 0 is handled,
            // and types 0x1c and 0x42 are received but ignored.
            switch(baRecv[1])
            {
                case 0:
                {
                    switch (baRecv[2])
                    {
                        case 0x1c:
                        case 0x42:
                        {
                            break;
                        }
                        case 0x76:
                        {
                            // The raw packet is wrapped in CSTBCore, and its data payload is
                            // unpacked into an online-status record.
                            CSTBCore idata = new CSTBCore(baRecv);
                            CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                            idev.Byte256ToPkg(idata.data);

                            // The alert appears only when the report says offline and both its box
                            // MAC and kit MAC match the device this screen edits.
                            if ((idev.is_online == 0) && (mDevice.box_mac == idev.identify.box_mac)
                                    && (mDevice.mac == idev.identify.kit_mac))
                            {
                                //Device is offline
                                mDialog.endLoadingLogo();

                                // Only the negative button is wired; pressing it runs
                                // onDialogClick, which finishes the screen with -77.
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                                        ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                            }
                            break;
                        }
                        case 0x7e:
                        {
                            // Result packets count only for kind 2, and only when result is 1 and
                            // the MAC equals the connected node's MAC; the same alert and exit
                            // path follow.
                            if (mintNodeKind == 2)
                            {
                                CSTBCore idata = new CSTBCore(baRecv);
                                CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                                idev.Byte256ToPkg(idata.data);

                                if ((idev.result == 1) && (idev.mac == mNodeData.mac))
                                {
                                    mDialog.endLoadingLogo();

                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                                            ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    };

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
    {
        @Override
        public void onLargeDataFail(String strIP, int intPort)
        {

        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType)
        {
            // On a successful connect the node data and kind reported by the client replace the
            // values taken from the intent.
            if (nodeData != null)
            {
                mNodeData = nodeData;
                mintNodeKind = kindType;

                if (CSTBNetClient.getInstance().getConnectType() != 2)
                {
                }
            }
        }

        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData,
                                  int kindType)
        {

        }
    };

    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.imgBack_user_iotprogram2_set_schedule:
                {
                    onBackPressed();
                    break;
                }
                case R.id.imgNext_user_iotprogram2_set_schedule:
                {
                    // The enable byte is written only here, so toggling the switch and then
                    // pressing Back leaves mIotProg unchanged.
                    if (tbtnEnable.isChecked() == true)
                        mIotProg.schedule_enable = 1;
                    else
                        mIotProg.schedule_enable = 0;

                    // In edit mode the caller gets back device, node, kind and the edited program
                    // in the result intent.
                    if (mblnIsEditMode == true)
                    {
                        Intent it = new Intent();
                        it.putExtra("DEVICE", mDevice);
                        it.putExtra("NODE", mNodeData);
                        it.putExtra("KIND", mintNodeKind);
                        it.putExtra("IOTPROG", mIotProg);

                        setResult(RESULT_OK, it);
                        finish();
                    }
                    else
                    {
                        //Goto next activity
                        Intent it = new Intent(ActivityUserIotProgram2SetSchedule.this, ActivityUserIotProgram2SetSummary.class);
                        it.putExtra("DEVICE", mDevice);
                        it.putExtra("NODE", mNodeData);
                        it.putExtra("KIND", mintNodeKind);
                        it.putExtra("IOTPROG", mIotProg);

                        // The summary's OK result is relayed to the caller through the case 61
                        // branch of onActivityResult.
                        startActivityForResult(it, 61);
                    }
                    break;
                }
                case R.id.llayoutWeek_user_iotprogram2_set_schedule:
                {
                    //Select week
                    Intent it = new Intent(ActivityUserIotProgram2SetSchedule.this, ActivityUserLCBoxSchedule2SelectWeek.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    // The current weekday mask is sent so the picker starts from the existing
                    // selection; the new mask comes back under the same key.
                    it.putExtra("WEEKDAY", mIotProg.schedule_weekday);

                    startActivityForResult(it, CODE_USER_CONFIG_WEEK);
                    break;
                }
                case R.id.llayoutStartTime_user_iotprogram2_set_schedule:
                {
                    //Select start time
                    TimePickerDialog tdialog = new TimePickerDialog(ActivityUserIotProgram2SetSchedule.this,
                            new TimePickerDialog.OnTimeSetListener()
                            {
                                // hourOfDay 0–23 and minute 0–59 fit in a byte, and the picker is
                                // opened in 24-hour mode with the stored values.
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                                {
                                    mIotProg.schedule_start_hour = (byte)hourOfDay;
                                    mIotProg.schedule_start_min = (byte)minute;

                                    updateComponent_startTime();
                                }
                            },
                            mIotProg.schedule_start_hour, mIotProg.schedule_start_min, true);

                    tdialog.show();

                    break;
                }
                case R.id.llayoutEndTime_user_iotprogram2_set_schedule:
                {
                    //Select stop time
                    TimePickerDialog tdialog = new TimePickerDialog(ActivityUserIotProgram2SetSchedule.this,
                            new TimePickerDialog.OnTimeSetListener()
                            {
                                // Same as the start picker but for the end fields; nothing checks
                                // that the end time comes after the start time.
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                                {
                                    mIotProg.schedule_end_hour = (byte)hourOfDay;
                                    mIotProg.schedule_end_min = (byte)minute;

                                    updateComponent_endTime();
                                }
                            },
                            mIotProg.schedule_end_hour, mIotProg.schedule_end_min, true);

                    tdialog.show();

                    break;
                }
            }
        }
    };

    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Any button on the offline/result alert leaves the screen with -77, which callers
            // pass back up the chain.
            setResult(-77);
            finish();
        }
    };

    //---------------------------------------------------------------------------------
    // Fuctions
    //---------------------------------------------------------------------------------
    private void updateComponent()
    {
        // Any nonzero enable byte shows the toggle as on; only 0x00 shows it as off.
        if (mIotProg.schedule_enable == (byte)0x00)
        {
            tbtnEnable.setChecked(false);
        }
        else
        {
            tbtnEnable.setChecked(true);
        }

        updateComponent_startTime();
        updateComponent_endTime();
        updateComponent_week();
    }

    private void updateComponent_startTime()
    {
        // Each part is zero-padded to two digits, so hour 7, minute 5 gives the label text, a
        // space, then "07:05".
        String strHour = String.format(Locale.US, "%02d", mIotProg.schedule_start_hour);
        String strMin = String.format(Locale.US, "%02d", mIotProg.schedule_start_min);

        StringBuilder strName = new StringBuilder();
        strName.append(getString(R.string.act_user_shareaccount_add_startdate)).append(" ")
                .append(strHour).append(":").append(strMin);

        txtStartTime.setText(strName);
    }

    private void updateComponent_endTime()
    {
        // Formatted the same way as the start time, but with the stop-date label as the prefix.
        String strHour = String.format(Locale.US, "%02d", mIotProg.schedule_end_hour);
        String strMin = String.format(Locale.US, "%02d", mIotProg.schedule_end_min);

        StringBuilder strName = new StringBuilder();
        strName.append(getString(R.string.act_user_shareaccount_add_stopdate)).append(" ")
                .append(strHour).append(":").append(strMin);

        txtEndTime.setText(strName);
    }

    private void updateComponent_week()
    {
        updateWeek();
    }

    /**
     * Bit 0 is Sunday and bits 1–6 run Monday to Saturday through txtWeekMon, txtWeekTus,
     * txtWeekWeb, txtWeekThu, txtWeekFri and txtWeekSat. Set bits show opaque black, clear bits
     * light grey, and bit 7 is ignored; for example 0x3E turns Monday–Friday black and Sunday and
     * Saturday grey.
     */
    private void updateWeek()
    {
        if ((mIotProg.schedule_weekday & 0x01) > 0)
        {
            txtWeekSun.setTextColor(0xff000000);
        }
        else
        {
            txtWeekSun.setTextColor(0xffd0d0d0);
        }

        if ((mIotProg.schedule_weekday & 0x02) > 0)
        {
            txtWeekMon.setTextColor(0xff000000);
        }
        else
        {
            txtWeekMon.setTextColor(0xffd0d0d0);
        }

        if ((mIotProg.schedule_weekday & 0x04) > 0)
        {
            txtWeekTus.setTextColor(0xff000000);
        }
        else
        {
            txtWeekTus.setTextColor(0xffd0d0d0);
        }

        if ((mIotProg.schedule_weekday & 0x08) > 0)
        {
            txtWeekWeb.setTextColor(0xff000000);
        }
        else
        {
            txtWeekWeb.setTextColor(0xffd0d0d0);
        }

        if ((mIotProg.schedule_weekday & 0x10) > 0)
        {
            txtWeekThu.setTextColor(0xff000000);
        }
        else
        {
            txtWeekThu.setTextColor(0xffd0d0d0);
        }

        if ((mIotProg.schedule_weekday & 0x20) > 0)
        {
            txtWeekFri.setTextColor(0xff000000);
        }
        else
        {
            txtWeekFri.setTextColor(0xffd0d0d0);
        }

        // Bit 0x40 (Saturday) is the highest bit shown.
        if ((mIotProg.schedule_weekday& 0x40) > 0)
        {
            txtWeekSat.setTextColor(0xff000000);
        }
        else
        {
            txtWeekSat.setTextColor(0xffd0d0d0);
        }
    }
}
