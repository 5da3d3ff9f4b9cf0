/*
 * Offers reboot and factory reset for the target camera taken from HiCamDataPack, with the update
 * row hidden. Each action sends its command through sendIOCtrl, shows the loading logo and
 * schedules message 1 on mHandler 5000 ms later. That message ends the logo and finishes with
 * result -77. No camera reply is awaited, since the registered IO callback ignores everything it
 * receives. The start and result handling closes this screen when it is restarted, or when a child
 * returns -77 or lower.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;

public class ActivityUserHicameraUseSettingSystem extends Activity {
    public static final String TAG = "ActivityUserHicameraUseSettingSystem";

    /**
     * False until the first onStart sets it, and onActivityResult clears it again; while it is
     * set, any further onStart closes the screen with result -77.
     */
    private boolean mblnNeedReturnToMainPage;
    private int oldOrientation = -1;
    private HiCamera mHiCamera;
    private DialogUtils mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_hicamera_use_setting_system);
        this.mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
        this.mHiCamera.registerIOSessionListener(this.onIOSession);
        this.mDialog = new DialogUtils(this);

        LinearLayout llayoutReboot = (LinearLayout) this.findViewById(R.id.llayoutReboot_user_hicamera_use_setting_system);
        LinearLayout llayoutReset = (LinearLayout) this.findViewById(R.id.llayoutReset_user_hicamera_use_setting_system);
        LinearLayout llayoutUpdate = (LinearLayout) this.findViewById(R.id.llayoutUpdate_user_hicamera_use_setting_system);
        ImageView imgBack = (ImageView) this.findViewById(R.id.imgBack_user_hicamera_use_setting_system);

        // The update row is hidden and never gets a click listener, so only back, reboot and reset
        // respond.
        llayoutUpdate.setVisibility(View.GONE);

        this.mblnNeedReturnToMainPage = false;

        llayoutReboot.setClickable(true);
        llayoutReboot.setOnClickListener(this.onClick);
        llayoutReset.setClickable(true);
        llayoutReset.setOnClickListener(this.onClick);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(this.onClick);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A later restart with the flag still set, for example coming back from the home screen,
        // closes the screen with -77.
        if(this.mblnNeedReturnToMainPage) {
            this.setResult(-77);
            this.finish();
        }
        else {
            this.mblnNeedReturnToMainPage = true;

            this.mHiCamera.registerIOSessionListener(this.onIOSession);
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
        // The loading logo is not ended here; the delayed message 1 posted by a click ends it.
        super.onPause();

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
        // A child result of -77 or lower, for example -78, is passed up and this screen closes
        // too; a higher result keeps it open.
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
                case R.id.imgBack_user_hicamera_use_setting_system:{
                    onBackPressed();
                    break;
                }
                case R.id.llayoutReboot_user_hicamera_use_setting_system: {
                    // reboot the camera, then leave after a fixed delay
                    mHiCamera.sendIOCtrl(37121, new byte[0]);
                    mDialog.showLoadingLogo(5000);
                    // Leaves after a fixed 5000 ms, the same value passed to the logo, whatever
                    // the camera answers, since the IO callback handles no reply.
                    mHandler.sendEmptyMessageDelayed(1, 5000);
                    break;
                }
                case R.id.llayoutReset_user_hicamera_use_setting_system: {
                    // reset the camera to factory settings, then leave after a fixed delay
                    mHiCamera.sendIOCtrl(37122, new byte[0]);
                    mDialog.showLoadingLogo(5000);
                    mHandler.sendEmptyMessageDelayed(1, 5000);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Both methods are empty, so every camera reply, including any answer to reboot or reset, is
     * dropped.
     */
    ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
        @Override
        public void receiveSessionState(HiCamera hiCamera, int errorCode) {
        }
        @Override
        public void receiveIOCtrlData(HiCamera hiCamera, int sessionChannel, byte[] byBuff, int len) {
        }
    };

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1: {
                    mDialog.endLoadingLogo();
                    // -77 is the value that this screen's own onActivityResult passes up and
                    // finishes on, so a caller following the same rule closes too.
                    setResult(-77);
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
