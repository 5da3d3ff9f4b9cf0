/*
 * Lets the user edit one device schedule (its name, a weekday bitmask, and start and end times)
 * and hands the edited schedule and device back to the caller with RESULT_OK. onCreate reads the
 * NODE, KIND, DEVICE and SCHEDULE extras; with no SCHEDULE it builds a new default whose no is -1,
 * and the setup button returns it, while an existing schedule hides that button and is returned on
 * back press instead. Between onResume and onPause, if KIND is not 0, the network client is
 * connected through onRecv and onStatus. Matching packets either refresh mDevice or raise an error
 * dialog whose button finishes with result -77. That -77 code is also passed on from child
 * activities and from a repeated onStart.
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

public class ActivityUserOverheaddoor2ScheduleNotify2Setup extends Activity {

    public static final String TAG = "ActivityUserOverheaddoor2ScheduleNotify2Setup";

    /**
     * Starts at -1 so the first configuration change always counts as new; only
     * onConfigurationChanged reads or writes it.
     */
    private int oldOrientation = -1;

    /**
     * Request code for the weekday picker; onActivityResult accepts a WEEKDAY result only when the
     * code matches.
     */
    public final static int CODE_USER_CONFIG_WEEK = 42;

    /**
     * Node and node kind given to the network client; onConnectComplete replaces both, and kind 0
     * means onResume and onPause skip connect and disconnect.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    private int mintNodeKind;

    CSTBDeviceInfo mDevice;
    /**
     * The schedule being edited, taken from the intent or freshly built; pickers, the name field
     * and back or setup change this object in place before it is returned.
     */
    CSTBCore.ScheduleElement mSchedule;

    EditTextByteLength editName;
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
     * Becomes true in each onStart; if it is still true at the next onStart, the activity finishes
     * with -77, and onActivityResult resets it to false for any result other than -77.
     */
    private boolean mblnNeedReturnToMainPage;

    private DialogUtils mDialog;
    /**
     * Non-null while a delayed error handler is running; its presence makes the next connect
     * failure show a dialog at once instead of starting another handler.
     */
    private ErrorMessageDelayHandler mErrorUse;
    private Receive_Foreground mRecNotify;

    /**
     * Parses incoming packets for this screen; only baRecv[1] == 0 is handled, with baRecv[2]
     * choosing how the payload is parsed.
     */
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
            // nothing!!!
        }

        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData NodeData, int intNodeKind, int intServerKind) {
            // Drops packets from another node kind, and for kinds 1 and 3 also drops them when
            // NodeData is null.
            if(intNodeKind == mintNodeKind && (intNodeKind != 1 || NodeData != null) && (intNodeKind != 3 || NodeData != null)) {
                CSTBCore idata;
                switch(baRecv[1]) {
                    case 0:
                        // Sub-codes 28 and 66 are both parsed as a RollerShutterDeviceSetting.
                        if(baRecv[2] == 28 || baRecv[2] == 66) {
                            idata = new CSTBCore(baRecv);

                            CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
                            idev.Byte256ToPkg(idata.data);

                            // The setting is copied into mDevice only when box MAC, kit MAC and
                            // device id all equal mDevice's, so settings for other devices on the
                            // same box are ignored.
                            if(mNodeData != null && mintNodeKind != 0 && idev.identify.box_mac == mDevice.box_mac && idev.identify.kit_mac == mDevice.mac && idev.identify.device_id == mDevice.device_id) {
                                mDevice.importPKG(idev);
                            }//if
                        }
                        else if(baRecv[2] == 126) {
                            // Sub-code 126 is acted on only for node kind 2; result 1 from the
                            // connected node shows error description 4, and the dialog's button
                            // ends the screen.
                            if(mintNodeKind == 2) {
                                idata = new CSTBCore(baRecv);

                                CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                                idev.Byte256ToPkg(idata.data);

                                if(idev.result == 1 && idev.mac == mNodeData.mac) {
                                    mDialog.endLoadingLogo();
                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                                }//if
                            }//if
                        }
                        else if(baRecv[2] == 118) {
                            idata = new CSTBCore(baRecv);

                            CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                            idev.Byte256ToPkg(idata.data);

                            // An offline report is matched on box and kit MAC only, not device id,
                            // and also shows error description 4 with the same -77 exit.
                            if(idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                            }//if
                        }//if
                    break;
                }//switch
            }//if
        }
    };

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onLargeDataFail(String strIP, int port)
        {

        }

        // Reacts only to failures for the connected node and kind.
        @Override
        public void onConnectFail(int intStatus, CSTBNetServiceMember.InfoData NodeData, int intNodeKind) {
            if (NodeData != null && NodeData.mac == mNodeData.mac && mintNodeKind == intNodeKind) {
                // Worked example: a first failure with status 5 and no handler running starts a
                // delayed handler with 5 and keeps the loading logo up; a later failure with
                // status 5 while mErrorUse is set becomes 10005, takes the branch below, is
                // reduced back to 5 and shown right away.
                if (mErrorUse != null)
                    intStatus = 10000 + intStatus;

                if (intStatus >= 10000) {
                    mDialog.endLoadingLogo();
                    intStatus = intStatus - 10000;

                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), intStatus));
                }
                // 第一次失敗時交由 ErrorMessageDelayHandler 延遲處理
                else if (mErrorUse == null || (mErrorUse != null && !mErrorUse.isAlive())) {
                    if (!mDialog.isLoadingLogoAlive())
                        mDialog.showLoadingLogo();

                    long laMAC[] = {
                            mDevice.mac
                    };

                    // The handler gets the same node, kind, MAC list and listeners as the connect
                    // in onResume, plus the failing status.
                    mErrorUse = new ErrorMessageDelayHandler(ActivityUserOverheaddoor2ScheduleNotify2Setup.this, intStatus, mNodeData, mintNodeKind, laMAC, onRecv, onStatus);
                    mErrorUse.start();
                }//if
            }//if
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData NodeData, int intNodeKind) {
            // A successful connect clears mErrorUse, so the next failure is again sent to a
            // delayed handler rather than shown directly.
            if(NodeData != null) {
                mErrorUse = null;
                mDialog.endLoadingLogo();

                mNodeData = NodeData;
                mintNodeKind = intNodeKind;

                if(CSTBNetClient.getInstance().getConnectType() != 2) {
                    // nothing!!!
                }//if
            }//if
        }
    };

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // ==========================================================================================================================================
                // Top row

                case R.id.imgBack_user_overheaddoor_schedule2_setup:
                    onBackPressed();
                break;
                // Same result path as onBackPressed for an existing schedule: name saved, enable
                // forced to 1, device and schedule returned with RESULT_OK.
                case R.id.imgSetup_user_overheaddoor_schedule2_setup:
                    // 2 / 3. add / update device schedule data
                    mSchedule.name = Arrays.copyOf(editName.getText().toString().getBytes(), 32);
                    mSchedule.enable = 1;

                    Intent it = new Intent();
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("SCHEDULE", mSchedule);

                    setResult(RESULT_OK, it);
                    finish();
                break;
                // ==========================================================================================================================================
                // Middle row
                case R.id.llayoutWeek_user_overheaddoor_schedule2_setup:
                    // Sends the current weekday mask along with device and node so the picker
                    // starts from the present choice; the new mask comes back through
                    // onActivityResult.
                    it = new Intent(ActivityUserOverheaddoor2ScheduleNotify2Setup.this, ActivityUserLCBoxSchedule2SelectWeek.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("WEEKDAY", mSchedule.weekday);

                    startActivityForResult(it, CODE_USER_CONFIG_WEEK);
                break;
                case R.id.llayoutStartTime_user_overheaddoor_schedule2_setup:
                    // 24-hour picker seeded with the current start time; a confirmed time is
                    // stored as bytes and only the start label is refreshed.
                    TimePickerDialog tdialog = new TimePickerDialog(ActivityUserOverheaddoor2ScheduleNotify2Setup.this, new TimePickerDialog.OnTimeSetListener(){
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            mSchedule.start_hour = (byte) hourOfDay;
                            mSchedule.start_min = (byte) minute;

                            updateComponent_startTime();
                        }//onTimeSet()
                    }, mSchedule.start_hour, mSchedule.start_min, true);

                    tdialog.show();
                break;
                case R.id.llayoutEndTime_user_overheaddoor_schedule2_setup:
                    // Same as the start picker, but for end_hour and end_min and the end label.
                    tdialog = new TimePickerDialog(ActivityUserOverheaddoor2ScheduleNotify2Setup.this, new TimePickerDialog.OnTimeSetListener(){
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            mSchedule.end_hour = (byte) hourOfDay;
                            mSchedule.end_min = (byte) minute;

                            updateComponent_endTime();
                        }//onTimeSet()
                    }, mSchedule.end_hour, mSchedule.end_min, true);

                    tdialog.show();
                break;
                // ==========================================================================================================================================
            }//switch
        }//onClick()
    };

    /**
     * Any button on the error dialog finishes the screen with -77.
     */
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(-77);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_overheaddoor2_schedule2_setup);

        // NODE and DEVICE are used later without null checks in onResume and the listeners, so
        // callers need to supply them whenever KIND is not 0.
        mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);

        mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
        mSchedule = (CSTBCore.ScheduleElement)getIntent().getSerializableExtra("SCHEDULE");

        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);

        mblnNeedReturnToMainPage = false;

        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_overheaddoor_schedule2_setup);
        ImageView imgSetup = (ImageView)findViewById(R.id.imgSetup_user_overheaddoor_schedule2_setup);
        LinearLayout llayoutWeek = (LinearLayout)findViewById(R.id.llayoutWeek_user_overheaddoor_schedule2_setup);
        LinearLayout llayoutStartTime = (LinearLayout)findViewById(R.id.llayoutStartTime_user_overheaddoor_schedule2_setup);
        LinearLayout llayoutEndTime = (LinearLayout)findViewById(R.id.llayoutEndTime_user_overheaddoor_schedule2_setup);

        TextView txtTargetRelay = (TextView)findViewById(R.id.txtTargetRelay_user_overheaddoor_schedule2_setup);
        TextView txtTargetRelayContent = (TextView)findViewById(R.id.txtTargetRelayContent_user_overheaddoor_schedule2_setup);

        editName = (EditTextByteLength)findViewById(R.id.editName_user_overheaddoor_schedule2_setup);
        txtWeekMon = (TextView)findViewById(R.id.txtWeekMon_user_overheaddoor_schedule2_setup);
        txtWeekTus = (TextView)findViewById(R.id.txtWeekTus_user_overheaddoor_schedule2_setup);
        txtWeekWeb = (TextView)findViewById(R.id.txtWeekWeb_user_overheaddoor_schedule2_setup);
        txtWeekThu = (TextView)findViewById(R.id.txtWeekThu_user_overheaddoor_schedule2_setup);
        txtWeekFri = (TextView)findViewById(R.id.txtWeekFri_user_overheaddoor_schedule2_setup);
        txtWeekSat = (TextView)findViewById(R.id.txtWeekSat_user_overheaddoor_schedule2_setup);
        txtWeekSun = (TextView)findViewById(R.id.txtWeekSun_user_overheaddoor_schedule2_setup);
        txtStartTime = (TextView)findViewById(R.id.txtStartTime_user_overheaddoor_schedule2_setup);
        txtEndTime = (TextView)findViewById(R.id.txtEndTime_user_overheaddoor_schedule2_setup);

        // A missing SCHEDULE extra means a new entry, so defaults are filled in here.
        if(mSchedule == null) {
            // 如果是新增, 要給它一個新的 schedule 預設值
            mSchedule = new CSTBCore.ScheduleElement();

            String strName = "ScheduleName";

            // A no of -1 is what onBackPressed checks to tell a new schedule from an existing one.
            mSchedule.no = -1;
            // "ScheduleName" is 12 bytes, so copyOf adds 20 zero bytes to reach 32.
            mSchedule.name = Arrays.copyOf(strName.getBytes(), 32);
            mSchedule.enable = 1;
            // 127 is 0x7F, setting bits 0 to 6, so updateWeek marks all seven days active.
            mSchedule.weekday = 127;
            mSchedule.end_hour = 23;
            mSchedule.end_min = 59;
        }//if
        else {
            // An existing schedule has no setup button; its edits are returned on back press.
            imgSetup.setVisibility(View.INVISIBLE);
        }//else

        txtTargetRelay.setText(getString(R.string.act_user_overheaddoor2_setting_schedule_notify));
        txtTargetRelayContent.setVisibility(View.INVISIBLE);

        // Fills the views from mSchedule before the click listeners are attached.
        updateComponent();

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
    protected void onResume() {
        super.onResume();

        mRecNotify.startReceive();

        if (mintNodeKind != 0) {
            // The device MAC is the only entry in the list given to connect.
            long laMAC[] = {mDevice.mac};

            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, laMAC, onRecv, onStatus);
        }//if
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        }

        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Writes the edited name back into mSchedule, so text typed before going to the background
        // is kept.
        mDialog.endLoadingLogo();

        // 2 / 3. add / update device schedule data
        mSchedule.name = Arrays.copyOf(editName.getText().toString().getBytes(), 32);

        // Matches the connect in onResume, which also runs only for a nonzero kind.
        if (mintNodeKind != 0)
            CSTBNetClient.getInstance().disconnect();

        mRecNotify.stopReceive();

        // A pending delayed error handler is stopped so it cannot act after the screen is paused.
        if(mErrorUse != null) {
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
    public void onBackPressed() {
        // Only an existing schedule (no not -1) is returned on back; a new one goes to
        // super.onBackPressed, which finishes without setting RESULT_OK here.
        if(mDevice != null && mSchedule != null && mSchedule.no != -1) {
            // 2 / 3. add / update device schedule data
            mSchedule.name = Arrays.copyOf(editName.getText().toString().getBytes(), 32);
            mSchedule.enable = 1;

            Intent it = new Intent();
            it.putExtra("DEVICE", mDevice);
            it.putExtra("SCHEDULE", mSchedule);

            setResult(RESULT_OK, it);
            finish();
        }//if
        else {
            super.onBackPressed();
        }//else
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -77 from any child activity is passed straight to this screen's caller, whatever the
        // request code.
        if(resultCode == -77) {
            setResult(-77);
            finish();
        }//if
        else {
            mblnNeedReturnToMainPage = false;

            if(requestCode == CODE_USER_CONFIG_WEEK && resultCode == RESULT_OK && data != null) {
                // 1 / 3. week update
                byte newWeekDay = data.getByteExtra("WEEKDAY", (byte) 0);
                mSchedule.weekday = newWeekDay;

                updateComponent_week();
            }//if
        }//else
    }//onActivityResult()

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Records the latest orientation; apart from that, a change does nothing.
        if (oldOrientation != newConfig.orientation) {
            int orientationTemp = newConfig.orientation;

            oldOrientation = newConfig.orientation;

        }//if
    }//onConfigurationChanged()

    /**
     * Redraws every field from mSchedule; the setters below refresh single fields after an edit.
     */
    private void updateComponent() {
        updateComponent_name();
        updateComponent_startTime();
        updateComponent_endTime();
        updateComponent_week();
    }

    private void updateComponent_name() {
        String strName;

        // update name
        strName = CommonUtils.getStrFromByteArray(mSchedule.name);
        editName.setText(strName);
    }

    private void updateComponent_startTime() {
        // 1. time format.
        String strHour = String.format(Locale.US, "%02d", mSchedule.start_hour);
        String strMin = String.format(Locale.US, "%02d", mSchedule.start_min);

        // 2. data display.
        txtStartTime.setText(getString(R.string.act_user_shareaccount_add_startdate) + " " + strHour + ":" + strMin);
    }

    private void updateComponent_endTime() {
        // 1. time format.
        String strHour = String.format(Locale.US, "%02d", mSchedule.end_hour);
        String strMin = String.format(Locale.US, "%02d", mSchedule.end_min);

        // 2. data display.
        txtEndTime.setText(getString(R.string.act_user_shareaccount_add_stopdate) + " " + strHour + ":" + strMin);
    }

    private void updateComponent_week() {
        updateWeek();
    }

    /**
     * Bit 0 (0x01) is Sunday and bits 1 to 6 are Monday to Saturday; a set bit paints the day
     * black, a clear bit light grey. Example: weekday 0x41 (65) shows Sunday and Saturday in black
     * and the other five in grey.
     */
    private void updateWeek() {
        if(mSchedule != null) {
            if((mSchedule.weekday & 0x01) > 0)
                txtWeekSun.setTextColor(0xFF000000);
            else
                txtWeekSun.setTextColor(0xFFD0D0D0);

            if((mSchedule.weekday & 0x02) > 0)
                txtWeekMon.setTextColor(0xFF000000);
            else
                txtWeekMon.setTextColor(0xFFD0D0D0);

            if((mSchedule.weekday & 0x04) > 0)
                txtWeekTus.setTextColor(0xFF000000);
            else
                txtWeekTus.setTextColor(0xFFD0D0D0);

            if((mSchedule.weekday & 0x08) > 0)
                txtWeekWeb.setTextColor(0xFF000000);
            else
                txtWeekWeb.setTextColor(0xFFD0D0D0);

            if((mSchedule.weekday & 0x10) > 0)
                txtWeekThu.setTextColor(0xFF000000);
            else
                txtWeekThu.setTextColor(0xFFD0D0D0);

            if((mSchedule.weekday & 0x20) > 0)
                txtWeekFri.setTextColor(0xFF000000);
            else
                txtWeekFri.setTextColor(0xFFD0D0D0);

            if((mSchedule.weekday & 0x40) > 0)
                txtWeekSat.setTextColor(0xFF000000);
            else
                txtWeekSat.setTextColor(0xFFD0D0D0);
        }//if
    }
}
