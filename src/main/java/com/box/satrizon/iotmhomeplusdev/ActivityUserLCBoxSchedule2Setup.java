/*
 * Edits one schedule entry for a connected device: its name, weekday mask, start time and end
 * time. onCreate either reads an existing ScheduleElement from the intent or builds a default one,
 * and every updateComponent_* method redraws one part of it. Click handlers change the element
 * through a weekday picker activity and two time dialogs. The element goes back to the caller as
 * the "SCHEDULE" extra. While the screen is in front, onResume/onPause open and close a
 * CSTBNetClient connection, and onRecv/onStatus refresh mDevice or show a blocking error dialog
 * whose confirmation closes the screen with result -77.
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

public class ActivityUserLCBoxSchedule2Setup extends Activity {
    /**
     * Request code for the weekday picker; onActivityResult only applies a weekday result that
     * carries this code and RESULT_OK.
     */
    public static final int CODE_USER_CONFIG_WEEK = 42;
    public static final String TAG = "ActivityUserLCBoxSchedule2Setup";

    // 连接的设备信息.
    CSTBDeviceInfo mDevice;
    // 设备.
    CSTBNetServiceMember.InfoData mNodeData;
    // 连接的节点类型.
    private int mintNodeKind;
    // Schedule
    CSTBCore.ScheduleElement mSchedule;
    // 是否需要返回主画面.
    private boolean mblnNeedReturnToMainPage;
    // 提醒开关.
    private Receive_Foreground mRecNotify;
    // 画面横竖向.
    private int oldOrientation = -1;

    // UI.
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

    // Dialog Utils.
    private DialogUtils mDialog;
    // 错误信息显示监听.
    private ErrorMessageDelayHandler mErrorUse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lcbox_schedule2_setup);

        // All four extras are optional; a missing "SCHEDULE" means a new entry is being created,
        // and a "KIND" of 0 means no network connection is opened in onResume or closed in
        // onPause.
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        mSchedule = (CSTBCore.ScheduleElement) getIntent().getSerializableExtra("SCHEDULE");

        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);
        mblnNeedReturnToMainPage = false;

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_lcbox_schedule2_setup);
        ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_lcbox_schedule2_setup);
        LinearLayout llayoutWeek = (LinearLayout) findViewById(R.id.llayoutWeek_user_lcbox_schedule2_setup);
        LinearLayout llayoutStartTime = (LinearLayout) findViewById(R.id.llayoutStartTime_user_lcbox_schedule2_setup);
        LinearLayout llayoutEndTime = (LinearLayout) findViewById(R.id.llayoutEndTime_user_lcbox_schedule2_setup);
        editName = (EditTextByteLength) findViewById(R.id.editName_user_lcbox_schedule2_setup);
        txtWeekMon = (TextView) findViewById(R.id.txtWeekMon_user_lcbox_schedule2_setup);
        txtWeekTus = (TextView) findViewById(R.id.txtWeekTus_user_lcbox_schedule2_setup);
        txtWeekWeb = (TextView) findViewById(R.id.txtWeekWeb_user_lcbox_schedule2_setup);
        txtWeekThu = (TextView) findViewById(R.id.txtWeekThu_user_lcbox_schedule2_setup);
        txtWeekFri = (TextView) findViewById(R.id.txtWeekFri_user_lcbox_schedule2_setup);
        txtWeekSat = (TextView) findViewById(R.id.txtWeekSat_user_lcbox_schedule2_setup);
        txtWeekSun = (TextView) findViewById(R.id.txtWeekSun_user_lcbox_schedule2_setup);
        txtStartTime = (TextView) findViewById(R.id.txtStartTime_user_lcbox_schedule2_setup);
        txtEndTime = (TextView) findViewById(R.id.txtEndTime_user_lcbox_schedule2_setup);

        // A no of -1 marks an entry that does not exist yet, which onBackPressed uses to decide
        // whether to return it; weekday 127 sets all seven bits tested in updateWeek, so every day
        // starts selected, and the end time defaults to 23:59.
        if (mSchedule == null) {
            mSchedule = new CSTBCore.ScheduleElement();
            mSchedule.no = -1;
            String strName = "ScheduleName";
            // Arrays.copyOf pads or truncates the platform-default encoded bytes to exactly 32:
            // the 12-byte "ScheduleName" gets 20 trailing zero bytes, and a name longer than 32
            // bytes keeps only its first 32.
            mSchedule.name = Arrays.copyOf(strName.getBytes(), 32);
            mSchedule.enable = 1;
            mSchedule.weekday = 127;
            mSchedule.end_hour = 23;
            mSchedule.end_min = 59;
        }
        else {
            // Only new entries keep the setup button; an existing entry is handed back through
            // onBackPressed instead.
            imgSetup.setVisibility(View.INVISIBLE);
        }
        // Must run after mSchedule is guaranteed non-null, because every update method reads its
        // fields.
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

        // The subscription list holds only mDevice.mac, so a non-zero kind requires a non-null
        // "DEVICE" extra.
        if (mintNodeKind != 0) {
            long[] lngaDev = {mDevice.mac};
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The flag is set after each onStart and cleared in onActivityResult, so a start that
        // finds it still true ends this screen with -77 instead of showing it again.
        if (mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        mDialog.endLoadingLogo();

        // The edited name is copied back on every pause so the element keeps the latest text
        // across restarts and child activities.
        mSchedule.name = Arrays.copyOf(editName.getText().toString().getBytes(), 32);

        if (mintNodeKind != 0) {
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

    @Override
    public void onBackPressed() {
        // An existing entry (no other than -1) is returned with RESULT_OK and the current name; a
        // new entry leaves through the default back handling with no schedule attached.
        if (mDevice != null && mSchedule != null && mSchedule.no != -1) {
            mSchedule.name = Arrays.copyOf(editName.getText().toString().getBytes(), 32);
            Intent it = new Intent();
            it.putExtra("DEVICE", mDevice);
            it.putExtra("SCHEDULE", mSchedule);
            setResult(Activity.RESULT_OK, it);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A -77 result from a child is passed up unchanged so the whole chain of screens closes.
        if (resultCode == -77) {
            setResult(-77);
            finish();
        } else {
            mblnNeedReturnToMainPage = false;

            // Week.
            if (requestCode == CODE_USER_CONFIG_WEEK && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A missing extra yields 0, which clears all weekday bits.
                    byte newWeekDay = data.getByteExtra("WEEKDAY", (byte) 0);
                    mSchedule.weekday = newWeekDay;
                    updateComponent_week();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 如果跟正常的横竖向不同.
        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    /*[Private Function]*************************************************************************/

    /* 更新画面组件*/
    private void updateComponent() {
        updateComponent_name();
        updateComponent_startTime();
        updateComponent_endTime();
        updateComponent_week();
    }

    /* 更新画面组件 - name*/
    private void updateComponent_name() {
        // The 32-byte name array is turned back into text by CommonUtils for the edit box.
        String strName = CommonUtils.getStrFromByteArray(mSchedule.name);
        editName.setText(strName);
    }

    /* 更新画面组件 - Start Time*/
    private void updateComponent_startTime() {
        // Locale.US with %02d pads to two digits, so hour 7 and minute 5 show as "07:05" after the
        // label and a space.
        String strHour = String.format(Locale.US, "%02d", mSchedule.start_hour);
        String strMin = String.format(Locale.US, "%02d", mSchedule.start_min);
        txtStartTime.setText(getString(R.string.act_user_shareaccount_add_startdate) + " " + strHour + ":" + strMin);
    }

    /* 更新画面组件 - End Time*/
    private void updateComponent_endTime() {
        String strHour = String.format(Locale.US, "%02d", mSchedule.end_hour);
        String strMin = String.format(Locale.US, "%02d", mSchedule.end_min);
        txtEndTime.setText(getString(R.string.act_user_shareaccount_add_stopdate) + " " + strHour + ":" + strMin);
    }

    /* 更新画面组件 - week.*/
    private void updateComponent_week() {
        updateWeek();
    }

    /* 更新周. */
    private void updateWeek() {
        // Bit 0x01 drives Sunday and bits 0x02 to 0x40 drive Monday to Saturday in order; a set
        // bit shows the day in opaque black and a clear bit in light grey. For example, mask 0x41
        // colours only Sunday and Saturday black.
        if (mSchedule != null) {
            if ((mSchedule.weekday & 0x01) > 0)     txtWeekSun.setTextColor(0xFF000000);
            else                                    txtWeekSun.setTextColor(0xFFD0D0D0);

            if ((mSchedule.weekday & 0x02) > 0)     txtWeekMon.setTextColor(0xFF000000);
            else                                    txtWeekMon.setTextColor(0xFFD0D0D0);

            if ((mSchedule.weekday & 0x04) > 0)     txtWeekTus.setTextColor(0xFF000000);
            else                                    txtWeekTus.setTextColor(0xFFD0D0D0);

            if ((mSchedule.weekday & 0x08) > 0)     txtWeekWeb.setTextColor(0xFF000000);
            else                                    txtWeekWeb.setTextColor(0xFFD0D0D0);

            if ((mSchedule.weekday & 0x10) > 0)     txtWeekThu.setTextColor(0xFF000000);
            else                                    txtWeekThu.setTextColor(0xFFD0D0D0);

            if ((mSchedule.weekday & 0x20) > 0)     txtWeekFri.setTextColor(0xFF000000);
            else                                    txtWeekFri.setTextColor(0xFFD0D0D0);

            if ((mSchedule.weekday & 0x40) > 0)     txtWeekSat.setTextColor(0xFF000000);
            else                                    txtWeekSat.setTextColor(0xFFD0D0D0);
        }
    }

    /*[Listener]*********************************************************************************/

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llayoutWeek_user_lcbox_schedule2_setup:
                {
                    // The picker gets the current mask as "WEEKDAY" plus the connection extras,
                    // and its answer arrives in onActivityResult under CODE_USER_CONFIG_WEEK.
                    Intent it = new Intent(ActivityUserLCBoxSchedule2Setup.this, ActivityUserLCBoxSchedule2SelectWeek.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("WEEKDAY", mSchedule.weekday);
                    startActivityForResult(it, CODE_USER_CONFIG_WEEK);
                }
                break;
                case R.id.llayoutStartTime_user_lcbox_schedule2_setup:
                {
                    // The dialog opens in 24-hour mode at the current start time; the chosen hour
                    // (0 to 23) and minute (0 to 59) fit in the byte fields without loss.
                    TimePickerDialog tdialog = new TimePickerDialog(ActivityUserLCBoxSchedule2Setup.this, new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            mSchedule.start_hour = (byte) hourOfDay;
                            mSchedule.start_min = (byte) minute;
                            updateComponent_startTime();
                        }
                    }, mSchedule.start_hour, mSchedule.start_min, true);
                    tdialog.show();
                }
                break;
                case R.id.llayoutEndTime_user_lcbox_schedule2_setup:
                {
                    TimePickerDialog tdialog = new TimePickerDialog(ActivityUserLCBoxSchedule2Setup.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            mSchedule.end_hour = (byte) hourOfDay;
                            mSchedule.end_min = (byte) minute;
                            updateComponent_endTime();
                        }
                    }, mSchedule.end_hour, mSchedule.end_min, true);
                    tdialog.show();
                }
                break;
                case R.id.imgBack_user_lcbox_schedule2_setup: {
                    onBackPressed();
                }
                break;
                case R.id.imgSetup_user_lcbox_schedule2_setup:
                {
                    // Saving re-reads the edit box first, because the name is otherwise only
                    // copied on pause or back.
                    mSchedule.name = Arrays.copyOf(editName.getText().toString().getBytes(), 32);
                    Intent it = new Intent();
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("SCHEDULE", mSchedule);
                    setResult(Activity.RESULT_OK, it);
                    finish();
                }
                break;
                default:
                    break;
            }
        }
    };

    // 确认事件.
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Used as the confirm action of every error alert, so acknowledging a connection or
            // offline error always closes the screen with -77.
            setResult(-77);
            finish();
        }
    };

    // 监听事件.
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType,
                           int server_no) {
            // Ignores packets from a different connection kind, and for kinds 1 and 3 packets that
            // arrive without node data.
            if (kindType != mintNodeKind ||
                    (kindType == 1 && nodeData == null) ||
                    ((kindType == 3 && nodeData == null)))
                return;

            // Only packets whose second byte is 0 are handled; the third byte selects the message
            // type.
            switch (baRecv[1]) {
                case 0:
                {
                    switch (baRecv[2]) {
                        case 28:
                        case 66:
                        {
                            // 取得.
                            CSTBCore idata = new CSTBCore(baRecv);
                            CSTBCore.LCBoxDeviceSetting idev = new CSTBCore.LCBoxDeviceSetting();
                            idev.Byte256ToPkg(idata.data);

                            if (mNodeData != null &&
                                    mintNodeKind != 0 &&
                                    idev.identify.box_mac == mDevice.box_mac &&
                                    idev.identify.kit_mac == mDevice.mac &&
                                    idev.identify.device_id == mDevice.device_id) {

                                mDevice.importPKG(idev);
                            }
                        }
                        break;
                        case -77:
                        case -70:
                        {
                            // Codes -77 and -70 parse an extended setting package and apply it
                            // under the same three-field identity match, but without the node and
                            // kind checks of the previous case.
                            CSTBCore idata = new CSTBCore(baRecv);
                            CSTBCore.LCBoxDeviceExtSetting idev = new CSTBCore.LCBoxDeviceExtSetting();
                            idev.Byte256ToPkg(idata.data);

                            // 如果是对应的资料.
                            if (idev.identify.box_mac == mDevice.box_mac &&
                                    idev.identify.kit_mac == mDevice.mac &&
                                    idev.identify.device_id == mDevice.device_id) {

                                mDevice.importPKG(idev);
                            }
                        }
                        break;
                        case 126:
                        {
                            // Only for connection kind 2: a result of 1 for the connected node's
                            // MAC ends the loading logo and shows the error text for code 4.
                            if (mintNodeKind == 2) {
                                CSTBCore idata = new CSTBCore(baRecv);

                                CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                                idev.Byte256ToPkg(idata.data);

                                if (idev.result == 1 && idev.mac == mNodeData.mac) {
                                    // 关闭等待画面.
                                    mDialog.endLoadingLogo();

                                    // 确认按钮.
                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    mDialog.setOnClickListener_Positive(null);

                                    // 显示错误信息.
                                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                                            ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                                }
                            }
                        }
                        break;
                        case 118:
                        {
                            CSTBCore idata = new CSTBCore(baRecv);
                            // An offline report (is_online 0) for this device's box and kit MAC
                            // shows the same alert as above; online reports and other devices are
                            // ignored.
                            CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                            idev.Byte256ToPkg(idata.data);

                            // 是不是要放Dialog.
                            if (idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac &&
                                    mDevice.mac == idev.identify.kit_mac) {

                                // 关闭等待画面.
                                mDialog.endLoadingLogo();

                                // 确认按钮.
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);

                                // 显示错误信息.
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                                        ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte baRecv[]) {
        }
    };

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData,
                                  int kindType) {
            // Failures are handled only for the node and kind this screen is connected to.
            if (nodeData != null && nodeData.mac == mNodeData.mac && mintNodeKind == kindType){
                // A delay handler that already exists marks this as a repeated failure by adding
                // 10000. For example, error 3 with mErrorUse set becomes 10003, takes the alert
                // branch, and shows code 3.
                if (mErrorUse != null)
                    errorType += 10000;

                if (errorType >= 10000) {
                    // 关闭等待画面.
                    mDialog.endLoadingLogo();
                    errorType -= 10000;
                    // 确认按钮.
                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);

                    // 显示错误信息.
                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
                            ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
                }
                else {
                    // On a first failure the loading logo is shown and an ErrorMessageDelayHandler
                    // is started with the same node, kind, device list and listeners. A second
                    // handler is never started while one is alive, and later failures then go to
                    // the alert branch.
                    if (mErrorUse == null || !mErrorUse.isAlive()) {
                        if (!mDialog.isLoadingLogoAlive())
                            mDialog.showLoadingLogo();

                        long[] lngaDev = {mDevice.mac};
                        mErrorUse = new ErrorMessageDelayHandler(ActivityUserLCBoxSchedule2Setup.this,
                                errorType, mNodeData, mintNodeKind, lngaDev,
                                onRecv, onStatus);
                        mErrorUse.start();
                    }
                }
            }
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
            if (nodeData != null) {
                // A successful connect drops the reference to any delay handler without stopping
                // it, so the next failure again counts as a first one. The node data and kind are
                // replaced with the values from the connection.
                mErrorUse = null;
                mDialog.endLoadingLogo();

                mNodeData = nodeData;
                mintNodeKind = kindType;

                if (CSTBNetClient.getInstance().getConnectType() != 2) {
                }
            }
        }

        @Override
        public void onLargeDataFail(String strIP, int intPort) {
        }
    };
}
