/*
 * Shows a camera's alarm-action settings and writes the edited values back to the camera. The
 * first onStart asks the camera for its alarm-action and snapshot parameters. onIOSession parses
 * each reply into param or snapParam and posts message 1 or 2 to mHandler, which sets the toggles
 * and the picture-count spinner. The setup button copies the widget values back into whichever
 * parameter objects have arrived, sends them, and closes with RESULT_OK. The IO listener is
 * registered in onCreate, onStart and onResume, and removed in onPause.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.SQLDeviceLocal;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.push.HiPushSDK;

public class ActivityUserHicameraUseSettingAlarmAction extends Activity {
    public static final String TAG = ActivityUserHicameraUseSettingAlarmAction.class.getSimpleName();
    /**
     * Record written back to the local device database in onPause, but only when no node data was
     * passed in and a database helper is set.
     */
    SQLDeviceLocal.DataCameraHiCamLocal mSQLDataSet;
    private SQLDeviceLocal mSQLDeviceLocal;
    //send from previous activity
    CSTBNetServiceMember.InfoData mNodeData;

    ToggleButton tbtnNotification, tbtnSDRec, tbtnEMail, tbtnFTP, tbtnFTPVideo;
    Spinner spinPicNum;

    private HiCamera mHiCamera;
    /**
     * Stays null until the camera answers the alarm-action request, and the setup button skips
     * sending it while it is null.
     */
    private VelreViaDefines.HI_P2P_S_ALARM_PARAM param = null;
    /**
     * Stays null until the snapshot reply arrives, and is sent back with its interval raised to at
     * least 5.
     */
    private VelreViaDefines.HI_P2P_SNAP_ALARM snapParam = null;
    /**
     * Set true by the first onStart and cleared by onActivityResult, so a later onStart that finds
     * it true closes this screen with result -77.
     */
    private boolean mblnNeedReturnToMainPage;

    private int mintHiPushID;
    private HiPushSDK mHiPush;
    private int oldOrientation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hicamera_use_setting_alarmaction);

        mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");

        mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
        mHiCamera.registerIOSessionListener(onIOSession);

        tbtnNotification = (ToggleButton)findViewById(R.id.tbtnNotification_user_hicamera_use_setting_alarmaction);
        tbtnSDRec = (ToggleButton)findViewById(R.id.tbtnSDRec_user_hicamera_use_setting_alarmaction);
        tbtnEMail = (ToggleButton)findViewById(R.id.tbtnEMail_user_hicamera_use_setting_alarmaction);
        tbtnFTP = (ToggleButton)findViewById(R.id.tbtnFTP_user_hicamera_use_setting_alarmaction);
        tbtnFTPVideo = (ToggleButton)findViewById(R.id.tbtnFTPVideo_user_hicamera_use_setting_alarmaction);
        spinPicNum = (Spinner)findViewById(R.id.spinPicNum_user_hicamera_use_setting_alarmaction);

        ImageView imgBack, imgSetup;
        imgBack = (ImageView) findViewById(R.id.imgBack_user_hicamera_use_setting_alarmaction);
        imgSetup = (ImageView) findViewById(R.id.imgSetup_user_hicamera_use_setting_alarmaction);
        LinearLayout llayoutNotification, llayoutPicNum;
        llayoutNotification = (LinearLayout)findViewById(R.id.llayoutNotification_user_hicamera_use_setting_alarmaction);
        llayoutPicNum = (LinearLayout)findViewById(R.id.llayoutPicNum_user_hicamera_use_setting_alarmaction);

        llayoutNotification.setVisibility(View.GONE);
        // Only chip version 0 makes the picture-count row visible; for any other version it keeps
        // the visibility set in the layout.
        if(mHiCamera.getChipVersion() == 0) {
            llayoutPicNum.setVisibility(View.VISIBLE);
        }

        // Spinner position p stands for p+1 pictures, so position 2 means 3 (see the setup handler
        // and handler message 2).
        ArrayAdapter vList = new ArrayAdapter(
                this,
                R.layout.simple_spinner_item_fix,
                new String[]{"1", "2", "3"});
        vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinPicNum.setAdapter(vList);

        mblnNeedReturnToMainPage = false;
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(onClick);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first start sets the flag and requests data; a later start with the flag still set
        // closes the screen instead of reloading.
        if(mblnNeedReturnToMainPage) {
            setResult(-77);
            this.finish();
        } else {
            mblnNeedReturnToMainPage = true;

            mHiCamera.registerIOSessionListener(onIOSession);
            // request alarm action parameters and snapshot parameters
            mHiCamera.sendIOCtrl(20743, null);
            mHiCamera.sendIOCtrl(16656, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause removes the listener, and a pause without a stop does not pass through onStart.
        if (mHiCamera != null) {
            mHiCamera.registerIOSessionListener(onIOSession);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHiCamera != null)
            mHiCamera.unregisterIOSessionListener(onIOSession);

        // Saves the local record on every pause, but only when the screen was opened without node
        // data.
        if(mNodeData==null && mSQLDeviceLocal!=null)
            mSQLDeviceLocal.writeCameraHiCamLocal(mSQLDataSet);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mSQLDeviceLocal!=null)
            mSQLDeviceLocal.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mblnNeedReturnToMainPage = false;
        // Passes any result of -77 or lower up to the caller and closes this screen too, so a
        // chain of these screens unwinds together.
        if(resultCode <= -77)
        {
            setResult(resultCode);
            this.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only records the new orientation; the layout is not changed here.
        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBack_user_hicamera_use_setting_alarmaction:
                    onBackPressed();
                    break;

                case R.id.imgSetup_user_hicamera_use_setting_alarmaction:
                    if (param != null) {
                        // Each toggle is stored as 1 when checked and 0 otherwise, the same
                        // encoding mHandler reads back.
                        param.u32SDRec = (tbtnSDRec.isChecked() ? 1 : 0);
                        param.u32EmailSnap = (tbtnEMail.isChecked() ? 1 : 0);
                        param.u32FtpSnap = (tbtnFTP.isChecked() ? 1 : 0);
                        param.u32FtpRec = (tbtnFTPVideo.isChecked() ? 1 : 0);

                        Log.e(TAG, "\n param.u32SDRec: " + param.u32SDRec + "\n param.u32EmailSnap: " + param.u32EmailSnap + "\n param.u32FtpSnap: " + param.u32FtpSnap + "\n param.u32FtpRec" + param.u32FtpRec);

                        // The edited alarm parameters are serialized and sent back using the
                        // command that follows the one used to read them.
                        mHiCamera.sendIOCtrl(20744, param.parseContent());
                    }

                    if (snapParam != null) {
                        // Turns the spinner position back into a count, for example position 1
                        // becomes 2 pictures.
                        snapParam.u32Number = spinPicNum.getSelectedItemPosition() + 1;
                        // Raises an interval below 5 to 5 and leaves larger ones as they are: 3
                        // becomes 5, 10 stays 10.
                        snapParam.u32Interval = snapParam.u32Interval < 5 ? 5
                                                                          : snapParam.u32Interval;
                        mHiCamera.sendIOCtrl(16657, snapParam.parseContent());
                    }

                    // Closes right after sending, without waiting for the camera to confirm either
                    // write.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    /**
     * Stores each parsed reply in its field and leaves the view updates to mHandler, with message
     * 1 for alarm actions and message 2 for snapshots.
     */
    ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
        @Override
        public void receiveIOCtrlData(HiCamera camera, int commandType, byte[] data,
                                      int status) {
            switch (commandType) {
                // alarm action parameters
                case 20743:
                    param = new VelreViaDefines.HI_P2P_S_ALARM_PARAM(data);
                    mHandler.sendEmptyMessage(1);
                    break;

                // snapshot parameters
                case 16656:
                    snapParam = new VelreViaDefines.HI_P2P_SNAP_ALARM(data);
                    mHandler.sendEmptyMessage(2);
                    break;
            }
        }
        @Override
        public void receiveSessionState(HiCamera camera, int status) {
        }
    };
    private HiPushSDK.OnPushResult pushResult = new HiPushSDK.OnPushResult() {
        @Override
        public void pushBindResult(int subID, int type, int result) {
        }
    };

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tbtnSDRec.setChecked((param.u32SDRec == 1));
                    tbtnEMail.setChecked((param.u32EmailSnap == 1));
                    tbtnFTP.setChecked((param.u32FtpSnap == 1));
                    tbtnFTPVideo.setChecked((param.u32FtpRec == 1));
                    break;
                case 2:
                    spinPicNum.setSelection(snapParam.u32Number - 1);
                    break;
            }
        }

    };
}
