/*
 * Shows a weekday picker whose state is one byte bitmask (Sunday 0x01, Monday 0x02 up to Saturday
 * 0x40), received as the "WEEKDAY" extra and handed back with RESULT_OK on back. Each tap flips
 * one bit and updateCheckbox redraws all seven check images from the mask. While resumed, the
 * screen holds a CSTBNetClient connection whose onRecv callback watches for a disconnect result or
 * an offline report about the current node or device. Either one opens an alert that closes the
 * screen with result -77. onStart also closes with -77 when the activity is started a second time,
 * so the picker never resumes after being stopped.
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

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember.InfoData;
import com.box.satrizon.utility.LogCollect;

public class ActivityUserLCBoxSchedule2SelectWeek extends Activity {
    // Basic
    public static final String TAG = "ActivityUserLCBoxSchedule2SelectWeek";
    /**
     * Holds -1 until the first configuration change; after that it keeps the last orientation
     * seen.
     */
    private int oldOrientation = -1;        // 偵測橫式與直式
    /**
     * False through the first onStart, which then sets it. Any later onStart sees true and
     * finishes with -77.
     */
    private boolean mblnNeedReturnToMainPage;
    private DialogUtils mDialog;
    private Receive_Foreground mRecNotify;
    // Main
    InfoData mNodeData;
    /**
     * Read from the "KIND" extra. 0 makes onResume connect with an empty InfoData, and onRecv
     * drops packets whose kindType differs from this value.
     */
    private int mintNodeKind;
    /**
     * Days of the week as bits: 0x01 Sunday, 0x02 Monday, 0x04 Tuesday, 0x08 Wednesday, 0x10
     * Thursday, 0x20 Friday, 0x40 Saturday. No code here reads or sets 0x80.
     */
    private byte mbWeekday;
    /**
     * May be null. When set, its mac restricts the connection, and its box_mac and mac must both
     * match an offline report before the alert shows.
     */
    private CSTBDeviceInfo mDevice;
    ImageView imgWeekMon;
    ImageView imgWeekTus;
    ImageView imgWeekWed;
    ImageView imgWeekThu;
    ImageView imgWeekFri;
    ImageView imgWeekSat;
    ImageView imgWeekSun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lcbox_schedule2_selectweek);
        LogCollect.d(TAG, "onCreate");

        // Init
        mDialog = new DialogUtils(ActivityUserLCBoxSchedule2SelectWeek.this);
        mRecNotify = new Receive_Foreground(ActivityUserLCBoxSchedule2SelectWeek.this);
        // Main
        mNodeData = (InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        // With no extra the mask is 0, so all seven boxes start unchecked.
        mbWeekday = getIntent().getByteExtra("WEEKDAY", (byte) 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        mblnNeedReturnToMainPage = false;
        // Initial Items
        imgWeekMon = (ImageView) findViewById(R.id.imgWeekMon_user_lcbox_schedule2_selectweek);
        imgWeekTus = (ImageView) findViewById(R.id.imgWeekTus_user_lcbox_schedule2_selectweek);
        imgWeekWed = (ImageView) findViewById(R.id.imgWeekWed_user_lcbox_schedule2_selectweek);
        imgWeekThu = (ImageView) findViewById(R.id.imgWeekThu_user_lcbox_schedule2_selectweek);
        imgWeekFri = (ImageView) findViewById(R.id.imgWeekFri_user_lcbox_schedule2_selectweek);
        imgWeekSat = (ImageView) findViewById(R.id.imgWeekSat_user_lcbox_schedule2_selectweek);
        imgWeekSun = (ImageView) findViewById(R.id.imgWeekSun_user_lcbox_schedule2_selectweek);
        LinearLayout llayoutWeekMon = (LinearLayout) findViewById(R.id.llayoutWeekMon_user_lcbox_schedule2_selectweek);
        LinearLayout llayoutWeekTus = (LinearLayout) findViewById(R.id.llayoutWeekTus_user_lcbox_schedule2_selectweek);
        LinearLayout llayoutWeekWed = (LinearLayout) findViewById(R.id.llayoutWeekWed_user_lcbox_schedule2_selectweek);
        LinearLayout llayoutWeekThu = (LinearLayout) findViewById(R.id.llayoutWeekThu_user_lcbox_schedule2_selectweek);
        LinearLayout llayoutWeekFri = (LinearLayout) findViewById(R.id.llayoutWeekFri_user_lcbox_schedule2_selectweek);
        LinearLayout llayoutWeekSat = (LinearLayout) findViewById(R.id.llayoutWeekSat_user_lcbox_schedule2_selectweek);
        LinearLayout llayoutWeekSun = (LinearLayout) findViewById(R.id.llayoutWeekSun_user_lcbox_schedule2_selectweek);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_lcbox_schedule2_selectweek);
        // Initial value
        updateCheckbox();
        // Initial Listener
        imgWeekMon.setClickable(true);
        // The image and its row share one listener and one case label pair, so tapping either
        // toggles the same bit.
        imgWeekMon.setOnClickListener(onClick);
        imgWeekTus.setClickable(true);
        imgWeekTus.setOnClickListener(onClick);
        imgWeekWed.setClickable(true);
        imgWeekWed.setOnClickListener(onClick);
        imgWeekThu.setClickable(true);
        imgWeekThu.setOnClickListener(onClick);
        imgWeekFri.setClickable(true);
        imgWeekFri.setOnClickListener(onClick);
        imgWeekSat.setClickable(true);
        imgWeekSat.setOnClickListener(onClick);
        imgWeekSun.setClickable(true);
        imgWeekSun.setOnClickListener(onClick);

        // The rows are clickable too, giving a larger touch area than the image alone.
        llayoutWeekMon.setClickable(true);
        llayoutWeekMon.setOnClickListener(onClick);
        llayoutWeekTus.setClickable(true);
        llayoutWeekTus.setOnClickListener(onClick);
        llayoutWeekWed.setClickable(true);
        llayoutWeekWed.setOnClickListener(onClick);
        llayoutWeekThu.setClickable(true);
        llayoutWeekThu.setOnClickListener(onClick);
        llayoutWeekFri.setClickable(true);
        llayoutWeekFri.setOnClickListener(onClick);
        llayoutWeekSat.setClickable(true);
        llayoutWeekSat.setOnClickListener(onClick);
        llayoutWeekSun.setClickable(true);
        llayoutWeekSun.setOnClickListener(onClick);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Create Foreground Listener
        mRecNotify.startReceive();
        // Register Line
        if(mintNodeKind != 0) {
            // For a nonzero kind, the device's mac is passed as a one-element array when a device
            // was supplied.
            if (mDevice != null) {
                long[] lngaDev = {mDevice.mac};
                CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
            } else {
                // Without a device, the connection uses only the node data and kind.
                CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, onRecv, null);
            }
        } else {
            // Kind 0 connects with a freshly built InfoData rather than the possibly null
            // mNodeData from the intent.
            InfoData nullNodeData = new InfoData();
            CSTBNetClient.getInstance().connect(getApplicationContext(), nullNodeData, 0, onRecv, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check runs before the flag is set. The first start passes through, and every restart
        // after a stop finishes at once with -77.
        if(mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disconnect to the device(net server)
        CSTBNetClient.getInstance().disconnect();
        // This reverses onResume: the connection is dropped first, then the foreground receiver
        // stops, and any open dialog is cleared, so nothing arrives while paused.
        mRecNotify.stopReceive();
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The current mask goes back under the same "WEEKDAY" key it arrived with. The back image
        // routes here too, so both exits return the edited value.
        Intent it = new Intent();
        it.putExtra("WEEKDAY", mbWeekday);
        setResult(Activity.RESULT_OK, it);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This only records the new orientation; the layout is not rebuilt here.
        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    /*Listener - NetServer*/
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        // Packets for a different kind are ignored. Kinds 1 and 3 also need non-null nodeData.
        // Index 1 of the packet must be 0x00, and index 2 then selects type 126 or type 118.
        @Override
        public void onRecv(byte[] baRecv, InfoData nodeData, int kindType, int server_no) {

            // Check device and Kind
            if (kindType != mintNodeKind)
                return;
            if (kindType == 1 && nodeData == null)
                return;
            if (kindType == 3 && nodeData == null)
                return;

            switch (baRecv[1]) {
                case 0x00:
                    if(baRecv[2] == 126) {
                        // A type 126 packet counts only for kind 2. It must carry result 1 and a
                        // mac equal to mNodeData.mac.
                        if(mintNodeKind == 2) {
                            CSTBCore idata = new CSTBCore(baRecv);
                            CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                            idev.Byte256ToPkg(idata.data);
                            if(idev.result == 1) {
                                if(idev.mac == mNodeData.mac) {
                                    mDialog.endLoadingLogo();
                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    mDialog.setOnClickListener_Positive(null);
                                    // The alert text is the disconnect string with "(4)" appended.
                                    // Only the negative button has a handler, and it goes to
                                    // onDialogClick.
                                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
                                }
                            }
                        }
                    } else if(baRecv[2] == 118) {
                        // A type 118 packet is decoded as an online status. is_online equal to 0
                        // means the device went offline.
                        CSTBCore idata = new CSTBCore(baRecv);
                        CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                        idev.Byte256ToPkg(idata.data);
                        if(idev.is_online == 0) { // 裝置離線
                            if(mDevice != null) {
                                // The box mac and the kit mac must both match mDevice; a report
                                // about another kit on the same box is ignored.
                                if(mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) { // 檢查裝置
                                    mDialog.endLoadingLogo();
                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
                                }
                            }
                        }
                    }
                    break;
            }
        }

        // Large data packets get no handling on this screen.
        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {

        }
    };


    /*Listener - Dialog Listener*/
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // This uses the same -77 code as onStart, so the caller sees a disconnect and a
            // restart the same way.
            setResult(-77);
            finish();
        }
    };

    /*Listener - OnClick*/
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llayoutWeekMon_user_lcbox_schedule2_selectweek :
                case R.id.imgWeekMon_user_lcbox_schedule2_selectweek :
                    // Each case toggles one bit. For example, with mask 0x03 (Sunday and Monday),
                    // 0x03 & 0x02 = 2 > 0, so Monday is cleared, leaving 0x01. A second tap sets
                    // it back to 0x03.
                    if((mbWeekday & 0x02) > 0) {
                        mbWeekday &= ~0x02;
                    } else {
                        mbWeekday |= 0x02;
                    }
                    updateCheckbox();
                    break;
                case R.id.llayoutWeekTus_user_lcbox_schedule2_selectweek :
                case R.id.imgWeekTus_user_lcbox_schedule2_selectweek :
                    if((mbWeekday & 0x04) > 0) {
                        mbWeekday &= ~0x04;
                    } else {
                        mbWeekday |= 0x04;
                    }
                    updateCheckbox();
                    break;
                case R.id.llayoutWeekWed_user_lcbox_schedule2_selectweek :
                case R.id.imgWeekWed_user_lcbox_schedule2_selectweek :
                    if((mbWeekday & 0x08) > 0) {
                        mbWeekday &= ~0x08;
                    } else {
                        mbWeekday |= 0x08;
                    }
                    updateCheckbox();
                    break;
                case R.id.llayoutWeekThu_user_lcbox_schedule2_selectweek :
                case R.id.imgWeekThu_user_lcbox_schedule2_selectweek :
                    if((mbWeekday & 0x10) > 0) {
                        mbWeekday &= ~0x10;
                    } else {
                        mbWeekday |= 0x10;
                    }
                    updateCheckbox();
                    break;
                case R.id.llayoutWeekFri_user_lcbox_schedule2_selectweek :
                case R.id.imgWeekFri_user_lcbox_schedule2_selectweek :
                    if((mbWeekday & 0x20) > 0) {
                        mbWeekday &= ~0x20;
                    } else {
                        mbWeekday |= 0x20;
                    }
                    updateCheckbox();
                    break;
                case R.id.llayoutWeekSat_user_lcbox_schedule2_selectweek :
                case R.id.imgWeekSat_user_lcbox_schedule2_selectweek :
                    if((mbWeekday & 0x40) > 0) {
                        mbWeekday &= ~0x40;
                    } else {
                        mbWeekday |= 0x40;
                    }
                    updateCheckbox();
                    break;
                case R.id.llayoutWeekSun_user_lcbox_schedule2_selectweek :
                case R.id.imgWeekSun_user_lcbox_schedule2_selectweek :
                    // Sunday is the lowest bit even though it is handled last.
                    if((mbWeekday & 0x01) > 0) {
                        mbWeekday &= ~0x01;
                    } else {
                        mbWeekday |= 0x01;
                    }
                    updateCheckbox();
                    break;
                // This goes through onBackPressed, so the back image also returns the mask with
                // RESULT_OK.
                case R.id.imgBack_user_lcbox_schedule2_selectweek :
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * Redraws every box from mbWeekday, not only the one tapped: a set bit shows the checked
     * image, a clear bit the unchecked one. It runs once in onCreate and after every toggle.
     */
    private void updateCheckbox() {
        if((mbWeekday & 0x02) > 0) {
            imgWeekMon.setImageResource(R.drawable.img_checkbox2_c);
        } else {
            imgWeekMon.setImageResource(R.drawable.img_checkbox1_u);
        }
        if((mbWeekday & 0x04) > 0) {
            imgWeekTus.setImageResource(R.drawable.img_checkbox2_c);
        } else {
            imgWeekTus.setImageResource(R.drawable.img_checkbox1_u);
        }
        if((mbWeekday & 0x08) > 0) {
            imgWeekWed.setImageResource(R.drawable.img_checkbox2_c);
        } else {
            imgWeekWed.setImageResource(R.drawable.img_checkbox1_u);
        }
        if((mbWeekday & 0x10) > 0) {
            imgWeekThu.setImageResource(R.drawable.img_checkbox2_c);
        } else {
            imgWeekThu.setImageResource(R.drawable.img_checkbox1_u);
        }
        if((mbWeekday & 0x20) > 0) {
            imgWeekFri.setImageResource(R.drawable.img_checkbox2_c);
        } else {
            imgWeekFri.setImageResource(R.drawable.img_checkbox1_u);
        }
        if((mbWeekday & 0x40) > 0) {
            imgWeekSat.setImageResource(R.drawable.img_checkbox2_c);
        } else {
            imgWeekSat.setImageResource(R.drawable.img_checkbox1_u);
        }
        if((mbWeekday & 0x01) > 0) {
            imgWeekSun.setImageResource(R.drawable.img_checkbox2_c);
        } else {
            imgWeekSun.setImageResource(R.drawable.img_checkbox1_u);
        }
    }
}
