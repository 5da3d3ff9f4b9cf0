/*
 * Lets the user edit one schedule entry for a device: a name, one of four action levels, a
 * seven-day weekday mask, and a start and end time. The entry is then returned to the caller.
 * onCreate reads the NODE, KIND, DEVICE and SCHEDULE extras, building a default entry when none is
 * passed. updateComponent copies the entry into the widgets. Week and time edits write straight
 * into mSchedule, and the setup button or back button packs DEVICE and SCHEDULE into a RESULT_OK
 * intent. While resumed with a nonzero kind, the page holds a CSTBNetClient connection whose
 * listeners refresh mDevice or show an alert that closes the page with result -77, which every
 * page in the chain passes back up.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.Arrays;
import java.util.Locale;

public class ActivityUserLCSBLDSchedule2Setup extends Activity {
    public final static String TAG = "ActivityUserLCSBLDSchedule2Setup";
    /**
     * Request code for the week picker; onActivityResult reads the WEEKDAY extra only for this
     * code with RESULT_OK.
     */
    public static final int CODE_USER_CONFIG_WEEK = 42;

    CSTBDeviceInfo mDevice;
    CSTBNetServiceMember.InfoData mNodeData;
    CSTBCore.ScheduleElement mSchedule;

    /**
     * Zero means no connection is opened or closed in onResume/onPause; otherwise callbacks whose
     * kindType differs are ignored.
     */
    private int mintNodeKind;
    private int oldOrientation = -1;
    private DialogUtils mDialog;
    private Receive_Foreground mRecNotify;
    /**
     * Pending retry handler; while it is non-null, the next connect failure is shown to the user
     * instead of retried again.
     */
    private ErrorMessageDelayHandler mErrorUse;
    /**
     * Becomes true after each onStart; if it is still true at a later onStart, the page closes
     * with -77, and onActivityResult clears it when a sub page returns normally.
     */
    private boolean mblnNeedReturnToMainPage;

    EditTextByteLength editName;
    Spinner spinAction;
    TextView txtWeekMon, txtWeekTus, txtWeekWeb, txtWeekThu, txtWeekFri, txtWeekSat, txtWeekSun;
    TextView txtStartTime, txtEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_lcsbld_schedule2_setup);

        // Setup the input data from caller

        mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
        // Without a KIND extra this stays 0, so no network connection is attempted for this page.
        mintNodeKind = getIntent().getIntExtra("KIND", 0);

        mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
        mSchedule = (CSTBCore.ScheduleElement)getIntent().getSerializableExtra("SCHEDULE");

        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);
        mblnNeedReturnToMainPage = false;

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_lcsbld_schedule2_setup);
        ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_lcsbld_schedule2_setup);

        LinearLayout llayoutWeek = (LinearLayout) findViewById(R.id.llayoutWeek_user_lcsbld_schedule2_setup);
        LinearLayout llayoutStartTime = (LinearLayout) findViewById(R.id.llayoutStartTime_user_lcsbld_schedule2_setup);
        LinearLayout llayoutEndTime = (LinearLayout) findViewById(R.id.llayoutEndTime_user_lcsbld_schedule2_setup);

        editName = (EditTextByteLength) findViewById(R.id.editName_user_lcsbld_schedule2_setup);
        spinAction = (Spinner) findViewById(R.id.spinAction_user_lcsbld_schedule2_setup);

        txtWeekMon = (TextView) findViewById(R.id.txtWeekMon_user_lcsbld_schedule2_setup);
        txtWeekTus = (TextView) findViewById(R.id.txtWeekTus_user_lcsbld_schedule2_setup);
        txtWeekWeb = (TextView) findViewById(R.id.txtWeekWeb_user_lcsbld_schedule2_setup);
        txtWeekThu = (TextView) findViewById(R.id.txtWeekThu_user_lcsbld_schedule2_setup);
        txtWeekFri = (TextView) findViewById(R.id.txtWeekFri_user_lcsbld_schedule2_setup);
        txtWeekSat = (TextView) findViewById(R.id.txtWeekSat_user_lcsbld_schedule2_setup);
        txtWeekSun = (TextView) findViewById(R.id.txtWeekSun_user_lcsbld_schedule2_setup);

        txtStartTime = (TextView) findViewById(R.id.txtStartTime_user_lcsbld_schedule2_setup);
        txtEndTime = (TextView) findViewById(R.id.txtEndTime_user_lcsbld_schedule2_setup);

        // A missing schedule means a new entry. no = -1 marks it as new, enable 1 selects the
        // first action, 0x7F sets all seven day bits, and the end time is 23:59, while the start
        // time keeps the new object's field values.
        if (mSchedule == null) {
            // New
            mSchedule = new CSTBCore.ScheduleElement();
            String strName = "ScheduleName";
            mSchedule.no = -1;
            // Arrays.copyOf pads with zero bytes or truncates to exactly 32 bytes, so an over-long
            // name is cut at byte 32 in the platform default charset.
            mSchedule.name = Arrays.copyOf(strName.getBytes(), 32);
            mSchedule.enable = 1;
            mSchedule.weekday = 0x7F;

            mSchedule.end_hour = 23;
            mSchedule.end_min = 59;
        } else {
            // Display
            imgSetup.setVisibility(View.INVISIBLE);
        }

        // Action
        final ArrayAdapter<String> vList = new ArrayAdapter<>(this, R.layout.simple_spinner_item_fix,
                new String[]{
                        "最亮",
                        "次亮",
                        "亮",
                        "微亮",
                });
        // The four labels map to enable values 1 to 4 by position, so their order must match
        // updateComponent_action and the +1 used when saving.
        vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinAction.setAdapter(vList);

        // Setup component
        updateComponent();

        // Setup the click event
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(onClick);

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

        mRecNotify.startReceive();

        // Start the connect again after onPause
        if (mintNodeKind != 0) {
            // Only the edited device's MAC is passed as the device list, and mDevice must be
            // non-null whenever the kind is nonzero.
            long[] lngaDev = {mDevice.mac};
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        if (mblnNeedReturnToMainPage) {
            // Reached on a second onStart that no sub page result cleared, so the page and its
            // callers close with -77.
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;
    }
    @Override
    protected void onPause()
    {
        super.onPause();

        mDialog.endLoadingLogo();

        // Saves the typed name into the entry before the page may be stopped, so it is not lost
        // when the widgets are rebuilt or the entry is returned later.
        mSchedule.name = Arrays.copyOf(editName.getText().toString().getBytes(), 32);

        // Stop the connect if there is an valid channel to CServer or device
        if (mintNodeKind != 0)
            CSTBNetClient.getInstance().disconnect();

        mRecNotify.stopReceive();

        // Stopping the retry handler here keeps it from reconnecting after the connection was
        // closed above.
        if (mErrorUse != null) {
            mErrorUse.stop();
            mErrorUse = null;
        }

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
        // Detect user in scenario to handle the back button
        if (mDevice == null || mSchedule == null || mSchedule.no == -1) {
            super.onBackPressed();
        } else {
            // User is setting up
            mSchedule.name = Arrays.copyOf(editName.getText().toString().getBytes(), 32);
            // Spinner position plus one gives the stored action; for example, position 2 is saved
            // as enable 3.
            mSchedule.enable = (byte)(spinAction.getSelectedItemPosition() + 1);
            Intent it = new Intent();
            it.putExtra("DEVICE", mDevice);
            it.putExtra("SCHEDULE", mSchedule);
            setResult(RESULT_OK, it);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // -77 from a sub page is passed on unchanged so the whole stack of pages unwinds.
        if (resultCode == -77) {
            setResult(-77);
            finish();
        } else {
            mblnNeedReturnToMainPage = false;	// It is only for the case back from other sub page

            if (requestCode == CODE_USER_CONFIG_WEEK
                    && resultCode == Activity.RESULT_OK && data != null) {
                // A missing WEEKDAY extra becomes 0, which clears every day.
                byte newWeekDay = data.getByteExtra("WEEKDAY", (byte)0);
                mSchedule.weekday = newWeekDay;

                updateComponent_week();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Check if the screen mode changed or not
        if (oldOrientation != newConfig.orientation) {
            oldOrientation = newConfig.orientation;
        }
    }

    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
    {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no)
        {
            // Packets for another connection kind are dropped, and kinds 1 and 3 also require node
            // data.
            if (kindType != mintNodeKind)
                return;

            if (kindType == 1 && nodeData == null)
                return;
            else if (kindType == 3 && nodeData == null)
                return;

            // Only group 0 in the second byte is handled; the third byte selects the feedback
            // kind.
            switch (baRecv[1]) {
                case 0:
                    // Get command result feedback
                    if (baRecv[2] == 28 || baRecv[2] == 66) {
                        // Get device setting feedback, update the device
                        if (mNodeData == null || mintNodeKind == 0)
                            return;

                        final CSTBCore idata = new CSTBCore(baRecv);
                        final CSTBCore.LCSmartForBriLeafDeviceSetting idev = new CSTBCore.LCSmartForBriLeafDeviceSetting();
                        // The packet is wrapped in CSTBCore and its data part is decoded into a
                        // device setting before any field is compared.
                        idev.Byte256ToPkg(idata.data);

                        // If identity is wrong, we will not update information.
                        if (idev.identify.box_mac != mDevice.box_mac
                                || idev.identify.kit_mac != mDevice.mac
                                || idev.identify.device_id != mDevice.device_id)
                            return;
                        // Updates the device only when box MAC, kit MAC and device id all match
                        // the device being edited.
                        mDevice.importPKG(idev);
                    } else if (baRecv[2] == 126) {
                        // Get result feedback, show information and close this page
                        if (mintNodeKind != 2)
                            return;

                        final CSTBCore idata = new CSTBCore(baRecv);
                        final CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                        idev.Byte256ToPkg(idata.data);

                        // Only result 1 for the connected node's MAC, and only on kind 2, raises
                        // the alert; closing it finishes the page with -77.
                        if (idev.result != 1 || idev.mac != mNodeData.mac)
                            return;

                        mDialog.endLoadingLogo();
                        mDialog.setOnClickListener_Negative(onDialogClick);
                        mDialog.setOnClickListener_Positive(null);
                        mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                    } else if (baRecv[2] == 118) {
                        // Get notify for existing devices
                        final CSTBCore idata = new CSTBCore(baRecv);
                        final CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                        idev.Byte256ToPkg(idata.data);

                        // Only offline notices (is_online == 0) matter, and only for this device's
                        // box MAC and kit MAC.
                        if (idev.is_online != 0)
                            return;

                        // If this device went offline, show information and close this page
                        if (mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
                            mDialog.endLoadingLogo();
                            mDialog.setOnClickListener_Negative(onDialogClick);
                            mDialog.setOnClickListener_Positive(null);
                            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                        }
                    }
                    break;
            }
        }

        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv)
        {
        }
    };

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
    {
        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType)
        {
            // 1. If nodeData is not existed or is not the same one, we will ignore it.
            if (nodeData == null || nodeData.mac != mNodeData.mac || mintNodeKind != kindType)
                return;

            // Stop retry process
            if (mErrorUse != null)
                errorType += 10000;

            // 2. Handle this error
            if (errorType >= 10000) {
                // 2.1 Add it to user because user is waiting for it.
                mDialog.endLoadingLogo();

                // Fixed error type
                errorType -= 10000;

                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
            } else {
                // 2.2 It is not add it to user because user is not interesting to it.
                if (mErrorUse != null && mErrorUse.isAlive())
                    return ;

                // Start a thread to try again
                if (!mDialog.isLoadingLogoAlive())
                    mDialog.showLoadingLogo();

                long[] lngaDev = {mDevice.mac};
                // The handler gets the same listeners so that its reconnect reports back through
                // onRecv and onStatus.
                mErrorUse = new ErrorMessageDelayHandler(ActivityUserLCSBLDSchedule2Setup.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
                mErrorUse.start();
            }
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType)
        {
            // 1. User's data is nullptr, we will ignore it.
            if (nodeData == null)
                return ;

            // Stop retry process
            mErrorUse = null;

            // 2. Remove loading from user
            mDialog.endLoadingLogo();

            // 3. Update user's data
            mNodeData = nodeData;
            // The node data and kind from the successful connection replace the ones from the
            // intent and are used by later filtering.
            mintNodeKind = kindType;

            if (CSTBNetClient.getInstance().getConnectType() != 2)
                return ;
        }

        @Override
        public void onLargeDataFail(String strIP, int intPort)
        {
        }
    };

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.llayoutWeek_user_lcsbld_schedule2_setup:
                    // The week page gets the current mask and the connection data; its WEEKDAY
                    // result comes back through onActivityResult.
                    Intent it = new Intent(ActivityUserLCSBLDSchedule2Setup.this, ActivityUserLCBoxSchedule2SelectWeek.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("WEEKDAY", mSchedule.weekday);
                    startActivityForResult(it, CODE_USER_CONFIG_WEEK);

                    break;
                case R.id.llayoutStartTime_user_lcsbld_schedule2_setup: {
                    // The picker uses the 24-hour format and opens at the stored time; the chosen
                    // values are narrowed to bytes, which is enough for 0–23 and 0–59.
                    TimePickerDialog tdialog = new TimePickerDialog(ActivityUserLCSBLDSchedule2Setup.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            mSchedule.start_hour = (byte)hourOfDay;
                            mSchedule.start_min = (byte)minute;
                            updateComponent_startTime();
                        }
                    }, mSchedule.start_hour, mSchedule.start_min, true);
                    tdialog.show();
                } break;
                case R.id.llayoutEndTime_user_lcsbld_schedule2_setup: {
                    TimePickerDialog tdialog = new TimePickerDialog(ActivityUserLCSBLDSchedule2Setup.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            mSchedule.end_hour = (byte)hourOfDay;
                            mSchedule.end_min = (byte)minute;
                            updateComponent_endTime();
                        }
                    }, mSchedule.end_hour, mSchedule.end_min, true);
                    tdialog.show();
                } break;
                case R.id.imgBack_user_lcsbld_schedule2_setup:
                    ActivityUserLCSBLDSchedule2Setup.this.onBackPressed();
                    break;
                case R.id.imgSetup_user_lcsbld_schedule2_setup:
                    // Saves the same way as back does for an existing entry; this button is
                    // visible only for new entries.
                    mSchedule.name = Arrays.copyOf(editName.getText().toString().getBytes(), 32);
                    mSchedule.enable = (byte)(spinAction.getSelectedItemPosition() + 1);
                    Intent it1 = new Intent();
                    it1.putExtra("DEVICE", mDevice);
                    it1.putExtra("SCHEDULE", mSchedule);
                    setResult(RESULT_OK, it1);
                    finish();

                    break;
                default:
                    break;
            }
        }
    };

    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Every alert that uses this listener closes the page with -77 so the calling pages
            // close too.
            setResult(-77);
            finish();
        }
    };

    /**
     * Copies every field of mSchedule into its widget; it is called once after the adapter is set,
     * so the spinner selection has items to select.
     */
    private void updateComponent()
    {
        updateComponent_name();
        updateComponent_action();
        updateComponent_startTime();
        updateComponent_endTime();
        updateComponent_week();
    }
    private void updateComponent_name()
    {
        String strName = CommonUtils.getStrFromByteArray(mSchedule.name);
        editName.setText(strName);
    }
    private void updateComponent_action()
    {
        // Stored action 1–4 selects positions 0–3; any other value falls back to the first item.
        switch (mSchedule.enable) {
            case 1:
                spinAction.setSelection(0);
                break;
            case 2:
                spinAction.setSelection(1);
                break;
            case 3:
                spinAction.setSelection(2);
                break;
            case 4:
                spinAction.setSelection(3);
                break;
            default:
                spinAction.setSelection(0);
                break;
        }
    }
    private void updateComponent_startTime()
    {
        // Two-digit zero padding with Locale.US keeps ASCII digits, so 7:05 is shown as 07:05.
        String strHour = String.format(Locale.US, "%02d", mSchedule.start_hour);
        String strMin = String.format(Locale.US, "%02d", mSchedule.start_min);

        txtStartTime.setText(getString(R.string.act_user_shareaccount_add_startdate) + " " + strHour + ":" + strMin);
    }
    private void updateComponent_endTime()
    {
        String strHour = String.format(Locale.US, "%02d", mSchedule.end_hour);
        String strMin = String.format(Locale.US, "%02d", mSchedule.end_min);

        txtEndTime.setText(getString(R.string.act_user_shareaccount_add_stopdate) + " " + strHour + ":" + strMin);
    }
    private void updateComponent_week()
    {
        updateWeek();
    }

    private void updateWeek()
    {
        if (mSchedule == null)
            return;

        // Bit 0 is Sunday through bit 6 Saturday. A set day is drawn black and a clear one light
        // gray, so 0x41 highlights only Sunday and Saturday.
        if ((mSchedule.weekday & 0x1) > 0)
            txtWeekSun.setTextColor(0xFF000000);
        else
            txtWeekSun.setTextColor(0xFFD0D0D0);

        if ((mSchedule.weekday & 0x2) > 0)
            txtWeekMon.setTextColor(0xFF000000);
        else
            txtWeekMon.setTextColor(0xFFD0D0D0);

        if ((mSchedule.weekday & 0x4) > 0)
            txtWeekTus.setTextColor(0xFF000000);
        else
            txtWeekTus.setTextColor(0xFFD0D0D0);

        if ((mSchedule.weekday & 0x8) > 0)
            txtWeekWeb.setTextColor(0xFF000000);
        else
            txtWeekWeb.setTextColor(0xFFD0D0D0);

        if ((mSchedule.weekday & 0x10) > 0)
            txtWeekThu.setTextColor(0xFF000000);
        else
            txtWeekThu.setTextColor(0xFFD0D0D0);

        if ((mSchedule.weekday & 0x20) > 0)
            txtWeekFri.setTextColor(0xFF000000);
        else
            txtWeekFri.setTextColor(0xFFD0D0D0);

        if ((mSchedule.weekday & 0x40) > 0)
            txtWeekSat.setTextColor(0xFF000000);
        else
            txtWeekSat.setTextColor(0xFFD0D0D0);
    }
}
