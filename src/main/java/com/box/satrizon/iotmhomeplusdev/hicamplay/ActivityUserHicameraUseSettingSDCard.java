/*
 * Shows the total and free space of the target camera's SD card and lets the user format it. The
 * camera comes from the shared HiCamDataPack holder. Requests go out through sendIOCtrl, and
 * replies arrive in the onIOSession callback, which matches the same channel numbers. The callback
 * stores the parsed SD info in sd_info and posts a message to mHandler, which updates the text
 * views on the main thread. After a format reply the handler asks for the SD info again, so both
 * sizes refresh.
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
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

public class ActivityUserHicameraUseSettingSDCard extends Activity {
    public static final String TAG = "ActivityUserHicameraUseSettingSDCard";

    /**
     * False until the first onStart sets it, and onActivityResult clears it again; while it is
     * set, any further onStart closes the screen with result -77.
     */
    private boolean mblnNeedReturnToMainPage;
    private int oldOrientation = -1;
    private HiCamera mHiCamera;
    /**
     * The last parsed SD info reply, written by the IO callback and read by mHandler; it is null
     * until the first reply arrives.
     */
    private VelreViaDefines.HI_P2P_S_SD_INFO sd_info;
    private DialogUtils mDialog;
    TextView txtTotalSize, txtFreeSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_hicamera_use_setting_sdcard);
        this.mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
        this.mHiCamera.registerIOSessionListener(this.onIOSession);
        this.mDialog = new DialogUtils(this);

        this.txtTotalSize = (TextView) this.findViewById(R.id.txtTotalSize_user_hicamera_use_setting_sdcard);
        this.txtFreeSize = (TextView) this.findViewById(R.id.txtFreeSize_user_hicamera_use_setting_sdcard);
        LinearLayout llayoutFormat = (LinearLayout) this.findViewById(R.id.llayoutFormat_user_hicamera_use_setting_sdcard);
        ImageView imgBack = (ImageView) this.findViewById(R.id.imgBack_user_hicamera_use_setting_sdcard);

        this.mblnNeedReturnToMainPage = false;

        llayoutFormat.setClickable(true);
        llayoutFormat.setOnClickListener(this.onClick);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(this.onClick);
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
            // request SD card info
            this.mHiCamera.sendIOCtrl(28946, new byte[0]);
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
        // Ends a logo left over from a format request, because once the listener is removed below,
        // the format reply can no longer end it.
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
        // A child result of -77 or lower, for example -78, is passed up and this screen closes
        // too; a result such as -1 keeps it open.
        if (resultCode <= -77) {
            this.setResult(resultCode);
            this.finish();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged ( newConfig );

        // Only the newest orientation is remembered; nothing in the layout changes here.
        if ( oldOrientation != newConfig.orientation ) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch( v.getId() ) {
                case R.id.imgBack_user_hicamera_use_setting_sdcard:{
                    onBackPressed();
                    break;
                }
                case R.id.llayoutFormat_user_hicamera_use_setting_sdcard:{
                    // format the SD card
                    mHiCamera.sendIOCtrl(28947, null);
                    // The logo stays up until case 2 of mHandler ends it when the format reply
                    // arrives, or until onPause ends it.
                    mDialog.showLoadingLogo(8000);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
        @Override
        public void receiveSessionState(HiCamera hiCamera, int errorCode) {
        }
        @Override
        public void receiveIOCtrlData(HiCamera hiCamera, int sessionChannel, byte[] byBuff, int len) {
            switch(sessionChannel) {
                case 28946: {
                    // The reply is only parsed and stored here; the views are changed in mHandler,
                    // which was created with the activity on the main thread.
                    sd_info = new VelreViaDefines.HI_P2P_S_SD_INFO(byBuff);
                    mHandler.sendEmptyMessage(1);
                    break;
                }
                case 28947: {
                    mHandler.sendEmptyMessage(2);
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
                    if(sd_info != null) {
                        // Integer division by 1024 drops the remainder: u32Space 2097152 shows
                        // "2048 MB", and 1500 shows "1 MB".
                        txtTotalSize.setText(new StringBuilder(String.valueOf(String.valueOf(sd_info.u32Space / 1024))).append(" MB").toString());
                        txtFreeSize.setText(new StringBuilder(String.valueOf(String.valueOf(sd_info.u32LeftSpace / 1024))).append(" MB").toString());
                    }
                    break;
                }
                case 2: {
                    mDialog.endLoadingLogo();
                    Toast.makeText(getApplicationContext(), "SD卡格式化完成", Toast.LENGTH_SHORT).show();
                    // Asks for the SD info again, so that case 1 shows both sizes after the
                    // format.
                    mHiCamera.sendIOCtrl(28946, new byte[0]);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

}
