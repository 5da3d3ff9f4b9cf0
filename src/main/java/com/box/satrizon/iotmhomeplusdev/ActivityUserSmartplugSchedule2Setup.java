/*
 * Lets the user edit one smart-plug schedule (name, start and end time, weekdays) on a copy
 * received through the Intent, and hands the edited schedule and device back to the caller when
 * the setup button is pressed. While in the foreground it connects through the CSTBNetClient
 * singleton whenever the node kind is nonzero. Incoming status packets for the same device refresh
 * mDevice, and offline or result notices end the screen through a dialog. Result code -77 is
 * passed up the chain so every screen that sees it also finishes. Connection failures start an
 * ErrorMessageDelayHandler first and show an error dialog on a later failure.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

public class ActivityUserSmartplugSchedule2Setup extends Activity {
    public static final String TAG = "ActivityUserSmartplugSchedule2Setup";
    /**
     * Request code for the weekday picker; onActivityResult reads the WEEKDAY extra only for
     * results carrying this code.
     */
    public static final int CODE_USER_CONFIG_WEEK = 42;

    /**
     * Node the client connects to; replaced by the node reported in onConnectComplete.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    CSTBDeviceInfo mDevice; // 主程式傳進來的
    CSTBCore.ScheduleElement mSchedule; // 主程式傳進來的

    /**
     * Connection kind from the KIND extra; 0 skips connect in onResume and disconnect in onPause,
     * and onRecv only handles packets whose kind equals this value.
     */
    private int mintNodeKind;
    // 子畫面
    private DialogUtils mDialog;
    private Receive_Foreground mRecNotify;
    /**
     * Cleared in onCreate and in onActivityResult, set at the end of every onStart; a later
     * onStart that still finds it set finishes this screen with -77.
     */
    private boolean mblnNeedReturnToMainPage;
    /**
     * Only written by onConfigurationChanged; the screen keeps no other orientation state.
     */
    private int oldOrientation = -1;
    /**
     * Non-null while a delayed retry is pending; onConnectFail uses its presence to decide whether
     * a failure is the first or a repeat, and onPause stops and drops it.
     */
    private ErrorMessageDelayHandler mErrorUse;

    // UI
    TextView txtName;
    TextView txtWeekMon;
    TextView txtWeekTus;
    TextView txtWeekWeb;
    TextView txtWeekThu;
    TextView txtWeekFri;
    TextView txtWeekSat;
    TextView txtWeekSun;
    TextView txtStartHour;
    TextView txtStartMin;
    TextView txtEndHour;
    TextView txtEndMin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_smartplug_schedule2_setup);

        //== 傳遞參數接收 ==
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        // SCHEDULE may be absent, in which case a new schedule is built just below.
        mSchedule = (CSTBCore.ScheduleElement) getIntent().getSerializableExtra("SCHEDULE");

        //== 初始化實體和變數 ==
        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);
        mblnNeedReturnToMainPage = false;

        //== 註冊元件 ==
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_smartplug_schedule2_setup);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_smartplug_schedule2_setup);
        ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_smartplug_schedule2_setup);
        ImageView imgWeek = (ImageView) findViewById(R.id.imgWeek_user_smartplug_schedule2_setup);

        txtName = (TextView) findViewById(R.id.txtName_user_smartplug_schedule2_setup);
        txtWeekMon = (TextView) findViewById(R.id.txtWeekMon_user_smartplug_schedule2_setup);
        txtWeekTus = (TextView) findViewById(R.id.txtWeekTus_user_smartplug_schedule2_setup);
        txtWeekWeb = (TextView) findViewById(R.id.txtWeekWeb_user_smartplug_schedule2_setup);
        txtWeekThu = (TextView) findViewById(R.id.txtWeekThu_user_smartplug_schedule2_setup);
        txtWeekFri = (TextView) findViewById(R.id.txtWeekFri_user_smartplug_schedule2_setup);
        txtWeekSat = (TextView) findViewById(R.id.txtWeekSat_user_smartplug_schedule2_setup);
        txtWeekSun = (TextView) findViewById(R.id.txtWeekSun_user_smartplug_schedule2_setup);
        txtStartHour = (TextView) findViewById(R.id.txtStartHour_user_smartplug_schedule2_setup);
        txtStartMin = (TextView) findViewById(R.id.txtStartMin_user_smartplug_schedule2_setup);
        txtEndHour = (TextView) findViewById(R.id.txtEndHour_user_smartplug_schedule2_setup);
        txtEndMin = (TextView) findViewById(R.id.txtEndMin_user_smartplug_schedule2_setup);

        // 初始化
        if (mSchedule == null) {
            mSchedule = new CSTBCore.ScheduleElement();
            String strName = "Schedule-01";
            // Arrays.copyOf pads the bytes with zeros up to 32, so the name field keeps a fixed
            // 32-byte length.
            mSchedule.name = Arrays.copyOf(strName.getBytes(), 32);
        }

        // 更新元件內容
        updateComponent();

        //== Button ==
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(onClick);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(onClick);
        imgWeek.setClickable(true);
        imgWeek.setOnClickListener(onClick);

        // 開始時間
        txtStartHour.setClickable(true);
        txtStartHour.setOnClickListener(onClick);
        txtStartMin.setClickable(true);
        txtStartMin.setOnClickListener(onClick);
        // 結束時間
        txtEndHour.setClickable(true);
        txtEndHour.setOnClickListener(onClick);
        txtEndMin.setClickable(true);
        txtEndMin.setOnClickListener(onClick);
        // 排程名稱
        txtName.setClickable(true);
        txtName.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mRecNotify.startReceive();
        if (mintNodeKind != 0) {
            // Only the device MAC is passed to the client, so mDevice must be set whenever the
            // kind is nonzero.
            long[] lngaDev = {this.mDevice.mac};
            CSTBNetClient.getInstance()
                    .connect(getApplicationContext(),
                            this.mNodeData,
                            this.mintNodeKind,
                            lngaDev, this.onRecv, this.onStatus);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.mblnNeedReturnToMainPage) {
            // Result -77 is the code this screen and its caller use to unwind back to the main
            // page.
            this.setResult(-77);
            this.finish();
        }
        this.mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any loading indicator, the network link, the foreground receiver and a pending retry are
        // all torn down here, and onResume rebuilds the receiver and link, so each visible period
        // has its own connection.
        mDialog.endLoadingLogo();
        if (mintNodeKind != 0) {
            CSTBNetClient.getInstance()
                    .disconnect();
        }
        this.mRecNotify.stopReceive();
        if (this.mErrorUse != null) {
            this.mErrorUse.stop();
            this.mErrorUse = null;
        }
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 子頁面要求回主頁時，一併結束
        if (resultCode == -77) {
            this.setResult(-77);
            this.finish();
        } else {
            // 由子頁面返回，回到前景時不需結束
            this.mblnNeedReturnToMainPage = false;
            if (requestCode == CODE_USER_CONFIG_WEEK) {

                if (resultCode == RESULT_OK && data != null) {
                    // A missing WEEKDAY extra yields 0, which clears every day; only RESULT_OK
                    // with data is applied.
                    byte newWeekDay = data.getByteExtra("WEEKDAY", (byte) 0);
                    mSchedule.weekday = newWeekDay;
                    updateComponent();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new orientation is remembered but nothing else changes; the layout is not rebuilt
        // here.
        if (this.oldOrientation != newConfig.orientation) {
            final int orientation = newConfig.orientation;
            this.oldOrientation = newConfig.orientation;
        }
    }


    //==　副程式 ==
    private void editNamePhase() {
        AlertDialog.Builder abEdit = new AlertDialog.Builder(this, R.style.DarkTheme);

        String orgName = CommonUtils.getStrFromByteArray(mSchedule.name);

        final EditTextByteLength myedit = new EditTextByteLength(abEdit.getContext());
        // Capping input at 31 bytes means the 32-byte copy below always ends with at least one
        // zero byte.
        myedit.setMaxByteLength(31);
        myedit.setText(orgName);
        myedit.setSingleLine(true);

        abEdit.setTitle(getString(R.string.dialog_title_editName))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(myedit)
                .setNegativeButton(getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Input is trimmed; an empty or unchanged name returns early and leaves
                        // the schedule untouched.
                        String strName = myedit.getText().toString().trim();
                        String orgName = CommonUtils.getStrFromByteArray(mSchedule.name);
                        // 檢查空白或未變更
                        if (strName.equals("") || strName.equals(orgName)) {
                            return;
                        }
                        // 通過後更新看版
                        mSchedule.name = Arrays.copyOf(strName.getBytes(), 32);
                        txtName.setText(strName);
                    }
                })
                .setPositiveButton(getString(R.string.dialog_btn_cancel), new DialogInterface
                        .OnClickListener() {
                    // Dismissing through this button keeps the old name.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    // 更新看板
    private void updateComponent() {
        // 排程名稱
        String strName = CommonUtils.getStrFromByteArray(mSchedule.name);
        // Values come from mSchedule, so this must run after mSchedule is non-null.
        txtName.setText(strName);
        // 時間
        // 開始時間
        String strHour = String.format(Locale.US, "%02d", mSchedule.start_hour);
        String strMin = String.format(Locale.US,"%02d", mSchedule.start_min);
        txtStartHour.setText(strHour);
        txtStartMin.setText(strMin);
        strHour = String.format(Locale.US,"%02d", mSchedule.end_hour);
        strMin = String.format(Locale.US,"%02d", mSchedule.end_min);
        txtEndHour.setText(strHour);
        txtEndMin.setText(strMin);
        // week
        updateWeek();
    }

    // 星期更新
    private void updateWeek() {
        // 星期
        if (mSchedule != null) {
            // Each weekday is one bit, bit 0 for Sunday up to bit 6 for Saturday; set days are
            // drawn white and others in the dimmer color. For example weekday 0x41 lights Sunday
            // and Saturday only.
            if ((mSchedule.weekday & 0x01) > 0) {
                txtWeekSun.setTextColor(Color.WHITE);
            } else {
                txtWeekSun.setTextColor(0xFF595656);
            }

            if ((mSchedule.weekday & 0x02) > 0) {
                txtWeekMon.setTextColor(Color.WHITE);
            } else {
                txtWeekMon.setTextColor(0xFF595656);
            }

            if ((mSchedule.weekday & 0x04) > 0) {
                txtWeekTus.setTextColor(Color.WHITE);
            } else {
                txtWeekTus.setTextColor(0xFF595656);
            }

            if ((mSchedule.weekday & 0x08) > 0) {
                txtWeekWeb.setTextColor(Color.WHITE);
            } else {
                txtWeekWeb.setTextColor(0xFF595656);
            }

            if ((mSchedule.weekday & 0x10) > 0) {
                txtWeekThu.setTextColor(Color.WHITE);
            } else {
                txtWeekThu.setTextColor(0xFF595656);
            }

            if ((mSchedule.weekday & 0x20) > 0) {
                txtWeekFri.setTextColor(Color.WHITE);
            } else {
                txtWeekFri.setTextColor(0xFF595656);
            }

            if ((mSchedule.weekday & 0x40) > 0) {
                txtWeekSat.setTextColor(Color.WHITE);
            } else {
                txtWeekSat.setTextColor(0xFF595656);
            }
        }
    }


    //== Function ==
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {

            // Packets for another kind are ignored, and kinds 1 and 3 also need node data to be
            // handled.
            if (kindType == mintNodeKind) {
                if (kindType != 1 || (nodeData != null)) {
                    if (kindType != 3 || (nodeData != null)) {
                        // Byte 1 selects the message class and byte 2 the sub-type, so the buffer
                        // must hold at least three bytes.
                        switch (baRecv[1]) {
                            //=======================================
                            // 呼叫訊息
                            //=======================================
                            case 0: {
                                // 單一設備
                                if (baRecv[2] == 28 || baRecv[2] == 66) {
                                    CSTBCore idata = new CSTBCore(baRecv);
                                    CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
                                    idev.Byte256ToPkg(idata.data);

                                    // 確認身分
                                    if (idev.identify.box_mac != mDevice.box_mac || idev.identify.kit_mac != mDevice.mac || idev.identify.device_id != mDevice.device_id)
                                        break;

                                    // 確認設備類型
                                    boolean blnIsNotFit = true;
                                    // Only device types 5, 8, 9 and 304 are accepted; any other
                                    // type is dropped.
                                    if (idev.identify.device_type == 5 ||
                                            idev.identify.device_type == 8 ||
                                            idev.identify.device_type == 9 ||
                                            idev.identify.device_type == 304) {
                                        blnIsNotFit = false;
                                    }
                                    if (blnIsNotFit)
                                        break;

                                    // 操作設備
                                    CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
                                    iPkg.importPKG(idev);

                                    boolean isChange = false;
                                    // Types 5, 9 and 304 are compared on the general fields plus
                                    // switch state, temperature and power; type 8 only on the
                                    // general fields and switch state.
                                    if (iPkg.main_type == 5 ||
                                            iPkg.main_type == 9 ||
                                            iPkg.main_type == 304) {
                                        // compare
                                        if (!iPkg.compare(mDevice) ||
                                                iPkg.devSmartPlug.splug_blnSwitchOn != mDevice.devSmartPlug.splug_blnSwitchOn ||
                                                iPkg.devSmartPlug.splug_temper != mDevice.devSmartPlug.splug_temper ||
                                                iPkg.devSmartPlug.splug_power != mDevice.devSmartPlug.splug_power) {
                                            isChange = true;
                                        }
                                    } else if (iPkg.main_type == 8) {
                                        // compare
                                        if (!iPkg.compare(mDevice) ||
                                                iPkg.devSmartPlug.splug_blnSwitchOn != mDevice.devSmartPlug.splug_blnSwitchOn) {
                                            isChange = true;
                                        }
                                    }

                                    // Only a real change touches mDevice, and no view is redrawn
                                    // from it here.
                                    if (isChange) {
                                        // save setting
                                        CSTBCore.SmartPlugControlSetting lastControlSetting = new CSTBCore.SmartPlugControlSetting();
                                        // The current control settings are saved first and
                                        // re-imported after importData, so the incoming status
                                        // cannot overwrite them; without this order the returned
                                        // device would lose them.
                                        mDevice.exportPKG(lastControlSetting);

                                        // write to mdev
                                        mDevice.importData(iPkg);
                                        mDevice.importPKG(lastControlSetting);
                                    }
                                } else if (baRecv[2] == 126) {
                                    // The 126 result is only acted on for node kind 2.
                                    if (mintNodeKind == 2) {
                                        CSTBCore idata = new CSTBCore(baRecv);
                                        CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                                        idev.Byte256ToPkg(idata.data);

                                        // 收到 0x7E 確認
                                        if (idev.result == 1 && idev.mac == mNodeData.mac) {
                                            mDialog.endLoadingLogo();

                                            mDialog.setOnClickListener_Negative(onDialogClick);
                                            mDialog.setOnClickListener_Positive(null);
                                            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                                        }
                                    }
                                } else if (baRecv[2] == 118) {
                                    CSTBCore pkgData = new CSTBCore(baRecv);
                                    CSTBCore.DeviceOnlineStatus pkg = new CSTBCore.DeviceOnlineStatus();
                                    pkg.Byte256ToPkg(pkgData.data);

                                    // 收到 0x76 確認
                                    if (pkg.is_online == 0 && mDevice.box_mac == pkg.identify.box_mac && mDevice.mac == pkg.identify.kit_mac) {
                                        mDialog.endLoadingLogo();

                                        mDialog.setOnClickListener_Negative(onDialogClick);
                                        mDialog.setOnClickListener_Positive(null);
                                        mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                                    }
                                }
                            }
                            // Any other message class or sub-type is ignored.
                            break;
                            default:
                                break;
                        }
                    }
                }
            }
        }

        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
            // not used
        }
    };

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {

        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
            // Failures for another node or kind are ignored.
            if (nodeData != null && nodeData.mac == mNodeData.mac && mintNodeKind == kindType) {
                // 連線失敗

                // 啟動保險查詢
                if (mErrorUse != null)
                    errorType += 10000;

                if (errorType >= 10000) { // 進保險處理
                    // initial
                    mDialog.endLoadingLogo();
                    errorType -= 10000;
                    //==== 對話框 ===================================
                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
                } else {
                    // The first failure shows the loading indicator and starts a delayed handler
                    // that reconnects with the same node, kind, device and listeners.
                    if (mErrorUse == null || (mErrorUse != null && !mErrorUse.isAlive())) {
                        // 顯示連線中
                        if (!mDialog.isLoadingLogoAlive()) {
                            mDialog.showLoadingLogo();
                        }
                        // 啟動保險查詢
                        long[] lngaDev = {mDevice.mac};
                        mErrorUse = new ErrorMessageDelayHandler(ActivityUserSmartplugSchedule2Setup.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
                        mErrorUse.start();
                    }
                }
            }
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
            // A non-null node ends any pending retry and the loading indicator, and the reported
            // node and kind replace the stored ones, so later packet and failure checks use them.
            if (nodeData != null) {
                // no check kind
                mErrorUse = null;
                // 關閉連線中
                mDialog.endLoadingLogo();

                mNodeData = nodeData;
                mintNodeKind = kindType;
                if (CSTBNetClient.getInstance().getConnectType() != 2) {
                }
            }
        }

        @Override
        public void onLargeDataFail(String strIP, int intPort) {
            // not used
        }
    };

    // 控制按鈕事件
    View.OnClickListener onClick = new View.OnClickListener() {
        // Clicks from every button and time field share this one listener, dispatched by view id.
        public void onClick(View v) {
            switch (v.getId()) {
                // 改名稱
                case R.id.txtName_user_smartplug_schedule2_setup:
                    editNamePhase();
                    break;
                // Back
                case R.id.imgBack_user_smartplug_schedule2_setup:
                    // Back closes without setting a result, so the caller gets Activity's default
                    // result and no schedule.
                    onBackPressed();
                    break;
                // Home
                case R.id.imgHome_user_smartplug_schedule2_setup:
                    ActivityUserSmartplugSchedule2Setup.this.setResult(-77);
                    ActivityUserSmartplugSchedule2Setup.this.finish();
                    break;
                // setting
                case R.id.imgSetup_user_smartplug_schedule2_setup: {
                    Intent it = new Intent();
                    // The only path that returns the edited schedule and device, with RESULT_OK.
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("SCHEDULE", mSchedule);
                    setResult(Activity.RESULT_OK, it);
                    finish();
                }
                break;
                // week selection
                case R.id.imgWeek_user_smartplug_schedule2_setup: {
                    Intent it = new Intent(ActivityUserSmartplugSchedule2Setup.this, ActivityUserSmartplugSchedule2SelectWeek.class);
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    // The current weekday mask is sent so the picker opens with it; the new mask
                    // returns through onActivityResult under CODE_USER_CONFIG_WEEK.
                    it.putExtra("WEEKDAY", mSchedule.weekday);
                    ActivityUserSmartplugSchedule2Setup.this.startActivityForResult(it, CODE_USER_CONFIG_WEEK);
                }
                break;
                // 開始時間
                case R.id.txtStartHour_user_smartplug_schedule2_setup:
                // The hour and minute fields open the same picker, seeded with the stored start
                // time in 24-hour mode.
                case R.id.txtStartMin_user_smartplug_schedule2_setup:
                    // time dialog
                    TimePickerDialog tdialog = new TimePickerDialog(ActivityUserSmartplugSchedule2Setup.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Picker values 0-23 and 0-59 fit in a byte, so the narrowing casts
                            // lose nothing.
                            mSchedule.start_hour = (byte) hourOfDay;
                            mSchedule.start_min = (byte) minute;

                            // Redrawing everything keeps both time fields and the weekdays in step
                            // with mSchedule.
                            updateComponent();
                        }
                    }, mSchedule.start_hour, mSchedule.start_min, true);
                    tdialog.show();
                    break;
                // 結束時間
                case R.id.txtEndHour_user_smartplug_schedule2_setup:
                // Same flow as the start time, but for the end fields; start and end are not
                // checked against each other.
                case R.id.txtEndMin_user_smartplug_schedule2_setup:
                    // time dialog
                    TimePickerDialog tdialog2 = new TimePickerDialog(ActivityUserSmartplugSchedule2Setup.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            mSchedule.end_hour = (byte) hourOfDay;
                            mSchedule.end_min = (byte) minute;

                            updateComponent();
                        }
                    }, mSchedule.end_hour, mSchedule.end_min, true);
                    tdialog2.show();
                    break;
                default:
                    break;
            }
        }
    };

    // Dialog 控制事件
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Both error and notice dialogs route here, so dismissing them always ends the screen
            // with -77.
            ActivityUserSmartplugSchedule2Setup.this.setResult(-77);
            ActivityUserSmartplugSchedule2Setup.this.finish();
        }
    };
}
