/*
 * Edits the target camera's automatic recording: an on/off switch, the file length and the stream
 * to record, plus a weekly schedule of 7 days by 48 half-hour slots. onStart requests both the
 * recording parameters and the schedule. The onIOSession callback parses each reply into rec_param
 * or quantum_time and posts a message, so mHandler fills the controls on the main thread. Saving
 * needs both replies: the setup click writes the control values back into rec_param, sends it,
 * fills every schedule slot from the enable switch and sends the schedule. The reply to that last
 * send closes the screen. The listener is removed in onPause and added back in onResume.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

import java.util.ArrayList;

public class ActivityUserHicameraUseSettingSchedule extends Activity {
    public static final String TAG = "ActivityUserHicameraUseSettingSchedule";

    /**
     * False until the first onStart sets it, and onActivityResult clears it again; while it is
     * set, any further onStart closes the screen with result -77.
     */
    private boolean mblnNeedReturnToMainPage;
    /**
     * The longest allowed file length. onCreate sets it from the chip version, and both the seek
     * bar range and the check on save use it.
     */
    private int recordTime = 900;
    private int oldOrientation = -1;
    private HiCamera mHiCamera;
    /**
     * Both replies stay null until the camera answers, and the setup click refuses to save while
     * either one is still null.
     */
    private VelreViaDefines.HI_P2P_S_REC_AUTO_PARAM rec_param;
    private VelreViaDefines.HI_P2P_QUANTUM_TIME quantum_time;
    private DialogUtils mDialog;
    SeekBar seekbarDuration;
    TextView txtDuration;
    ToggleButton tbtnRecEnable, tbtnScheduleRec;
    Spinner spinRecSource;
    private static final int HISI_TIME = 900;
    private static final int GOKE_TIME = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_hicamera_use_setting_schedule);
        this.mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
        this.mHiCamera.registerIOSessionListener(this.onIOSession);
        this.mDialog = new DialogUtils(this);

        this.seekbarDuration = (SeekBar) this.findViewById(R.id.seekbarDuration_user_hicamera_use_setting_schedule);
        this.txtDuration = (TextView) this.findViewById(R.id.txtDuration_user_hicamera_use_setting_schedule);
        this.tbtnRecEnable = (ToggleButton) this.findViewById(R.id.tbtnRecEnable_user_hicamera_use_setting_schedule);
        this.spinRecSource = (Spinner) this.findViewById(R.id.spinRecSource_user_hicamera_use_setting_schedule);
        this.tbtnScheduleRec = (ToggleButton) this.findViewById(R.id.tbtnScheduleRec_user_hicamera_use_setting_schedule);
        ImageView imgBack = (ImageView) this.findViewById(R.id.imgBack_user_hicamera_use_setting_schedule);
        ImageView imgSetup = (ImageView) this.findViewById(R.id.imgSetup_user_hicamera_use_setting_schedule);

        this.mblnNeedReturnToMainPage = false;
        // Chip version 1 gets a limit of 600; every other version gets 900.
        if(this.mHiCamera.getChipVersion() == 1) {
            this.recordTime = 600;
        }
        else {
            this.recordTime = 900;
        }
        // The bar starts at 0, so its progress is offset by 15: with a limit of 600 the max is
        // 585, and the lengths shown run from 15 to 600.
        this.seekbarDuration.setMax(this.recordTime - 15);
        this.seekbarDuration.setOnSeekBarChangeListener(this.onSeekChange);

        ArrayList<String> vList = new ArrayList<String>();
        // Position 0 maps to u32Stream 1 and position 1 to u32Stream 0, both when saving and when
        // loading.
        vList.add("主碼流");
        vList.add("子碼流");
        ArrayAdapter<String> vAdap = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, vList);
        vAdap.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        this.spinRecSource.setAdapter(vAdap);


        imgBack.setClickable(true);
        imgBack.setOnClickListener(this.onClick);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(this.onClick);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A later restart with the flag still set, for example coming back from the home screen,
        // closes the screen with -77 instead of asking the camera again.
        if(this.mblnNeedReturnToMainPage) {
            this.setResult(-77);
            this.finish();
        }
        else {
            this.mblnNeedReturnToMainPage = true;

            this.mHiCamera.registerIOSessionListener(this.onIOSession);
            // request auto-record parameters and the recording schedule
            this.mHiCamera.sendIOCtrl(24837, new byte[0]);
            this.mHiCamera.sendIOCtrl(24839, new byte[0]);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onPause removes the listener, and a pause without a stop does not pass through onStart.
        if ( mHiCamera != null ) {
            mHiCamera.registerIOSessionListener(this.onIOSession);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Ends a logo left over from a save, because once the listener is removed below, the
        // schedule reply can no longer end it.
        this.mDialog.endLoadingLogo();

        if ( mHiCamera != null ) {
            mHiCamera.unregisterIOSessionListener(this.onIOSession);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mDialog.clear();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.mblnNeedReturnToMainPage = false;
        // A child result of -77 or lower is passed up and this screen closes too; a higher result
        // keeps it open.
        if (resultCode <= -77) {
            this.setResult(resultCode);
            this.finish();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged ( newConfig );

        if ( oldOrientation != newConfig.orientation ) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch( v.getId() ) {
                case R.id.imgBack_user_hicamera_use_setting_schedule:{
                    onBackPressed();
                    break;
                }
                case R.id.imgSetup_user_hicamera_use_setting_schedule: {
                    // The sends below change and reuse the parsed reply objects instead of
                    // building new ones, so both replies must have arrived first.
                    if((quantum_time != null) && (rec_param != null)) {
                        // The bar max is recordTime - 15, so a value from the bar falls in
                        // 15..recordTime; for example, progress 285 gives 300.
                        int rec_time_val = seekbarDuration.getProgress() + 15;
                        if((rec_time_val < 15) || (rec_time_val > recordTime)) {
                            Toast.makeText(getApplicationContext(), "長度錯誤", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        rec_param.u32Enable = tbtnRecEnable.isChecked() ? 1 : 0;
                        rec_param.u32FileLen = rec_time_val;
                        if(spinRecSource.getSelectedItemPosition() == 0) {
                            rec_param.u32Stream = 1;
                        }
                        else {
                            rec_param.u32Stream = 0;
                        }
                        // No reply to this send is handled; only the later schedule reply closes
                        // the screen.
                        mHiCamera.sendIOCtrl(24838, rec_param.parseContent());

                        // mark every half-hour slot of the week as recording ('P') or not ('N')
                        byte isenable = 'N';
                        // The fill follows the record-enable switch, not tbtnScheduleRec: when
                        // enabled, all 336 slots get 'P', and when disabled they get 'N'.
                        if(rec_param.u32Enable > 0) {
                            isenable = 'P';
                        }
                        for(int i=0; i<7; i++) {
                            for(int j=0; j<48; j++) {
                                quantum_time.sDayData[i][j] = isenable;
                            }
                        }
                        quantum_time.u32QtType = 1;
                        mHiCamera.sendIOCtrl(24840, quantum_time.parseContent());
                        // The logo stays up until the 24840 reply reaches case 3 of mHandler, or
                        // until onPause ends it.
                        mDialog.showLoadingLogo(5000);
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "資料錯誤", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    SeekBar.OnSeekBarChangeListener onSeekChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Shows the real length, which is the progress plus the offset of 15: progress 0 shows
            // 15.
            txtDuration.setText(String.valueOf(progress + 15));
        }
    };

    ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
        @Override
        public void receiveSessionState(HiCamera hiCamera, int errorCode) {
        }
        @Override
        public void receiveIOCtrlData(HiCamera hiCamera, int sessionChannel, byte[] byBuff, int len) {
            switch(sessionChannel) {
                case 24837: {
                    // Replies are only parsed and stored here; the views are changed in mHandler,
                    // which was created with the activity on the main thread.
                    rec_param = new VelreViaDefines.HI_P2P_S_REC_AUTO_PARAM(byBuff);
                    mHandler.sendEmptyMessage(1);
                    break;
                }
                case 24839: {
                    quantum_time = new VelreViaDefines.HI_P2P_QUANTUM_TIME(byBuff);
                    mHandler.sendEmptyMessage(2);
                    break;
                }
                case 24840: {
                    // The reply to the schedule save, which makes case 3 close the screen.
                    mHandler.sendEmptyMessage(3);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1: {
                    if(rec_param != null) {
                        // SeekBar clamps progress to its max: a stored 900 on a camera with a 600
                        // limit gives 885, which is clamped to 585 and shown as 600.
                        seekbarDuration.setProgress(rec_param.u32FileLen - 15);
                        tbtnRecEnable.setChecked(rec_param.u32Enable == 1);
                        if(rec_param.u32Stream == 1) {
                            spinRecSource.setSelection(0);
                        }
                        else {
                            spinRecSource.setSelection(1);
                        }
                    }
                    break;
                }
                case 2: {
                    if(quantum_time != null) {
                        // Any slot equal to 'N' turns the switch off, and every other byte counts
                        // as recording: with all 336 slots set to 'P' the switch is on, and a
                        // single 'N' turns it off.
                        boolean allday = true;
                        for (int i = 0; i < 7; i++) {
                            for (int j = 0; j < 48; j++) {
                                if (quantum_time.sDayData[i][j] == 'N') {
                                    allday = false;
                                    tbtnScheduleRec.setChecked(false);
                                    // Leaves only the inner loop; later days are still scanned,
                                    // and that can only set the switch off again.
                                    break;
                                }
                            }
                        }
                        if (allday) {
                            tbtnScheduleRec.setChecked(true);
                        }
                    }
                    break;
                }
                case 3: {
                    mDialog.endLoadingLogo();
                    // Closes on the reply to the schedule save, without setting a result.
                    finish();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

}
