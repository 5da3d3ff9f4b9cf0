/*
 * Lets the user view and change the video encoding settings of the camera held in HiCamDataPack.
 * On first start it sends three requests over mHiCamera's IO session. The replies arrive in
 * onIOSession, which stores them in video_param_hd, video_param_sd and coding_param and posts a
 * message to mHandler; the handler then fills the edit fields and the frequency spinner. Tapping
 * the setup image validates the fields, writes them into those stored objects and sends them back,
 * and the first reply to command 12546 closes the screen with RESULT_OK. Settings can only be sent
 * once all three replies have arrived.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

public class ActivityUserHicameraUseSettingVideo extends Activity {

    public static final String TAG = "ActivityUserHicameraUseSettingVideo";

    /**
     * Shared camera object taken from the HiCamDataPack singleton in onCreate; every request and
     * listener registration in this activity goes through it.
     */
    private HiCamera mHiCamera;
    /**
     * Set once the initial requests are sent in onStart and cleared by onActivityResult. If
     * onStart runs again while it is still set, the activity finishes with result -77 instead of
     * asking the camera again.
     */
    private boolean
            mblnNeedReturnToMainPage;
    /**
     * Filled only by replies to command 12545: stream 1 goes to video_param_hd and stream 0 to
     * video_param_sd. Both stay null until those replies arrive, which keeps the setup button from
     * sending anything.
     */
    private VelreViaDefines.HI_P2P_S_VIDEO_PARAM video_param_hd, video_param_sd;
    /**
     * Filled by the reply to command 16650. Its frequency (50 or 60) decides the frame-rate limit,
     * and its profile is sent back as received.
     */
    private VelreViaDefines.HI_P2P_CODING_PARAM coding_param;

    EditText editMBitRate, editMFPS, editMQuality, editS1BitRate, editS1FPS, editS1Quality;
    Spinner spinFormat;
    TextView txtMFPS, txtS1FPS;

    /**
     * Frame-rate ceilings: 25 goes with the 50Hz spinner entry (position 0) and 30 with 60Hz
     * (position 1).
     */
    public static int FRAME_RATE_LOW = 25;
    public static int FRAME_RATE_HIGH = 30;

    /**
     * Upper bound for both FPS fields. It starts at 25 to match the spinner's first entry, and
     * both spinner selection and the camera's frequency reply change it.
     */
    public int maxFrameRate = FRAME_RATE_LOW;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hicamera_use_setting_video);

        mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
        // The listener is registered here and again in onStart and onResume, but onPause
        // unregisters it, so replies that arrive while the screen is paused are not seen here.
        mHiCamera.registerIOSessionListener(onIOSession);

        editMBitRate = (EditText) findViewById(R.id.editMBitRate_user_hicamera_use_setting_video);
        editMFPS = (EditText) findViewById(R.id.editMFPS_user_hicamera_use_setting_video);
        txtMFPS = (TextView) findViewById(R.id.txtMFPS_user_hicamera_use_setting_video);
        editMQuality = (EditText) findViewById(R.id.editMQuality_user_hicamera_use_setting_video);
        editS1BitRate = (EditText) findViewById(R.id.editS1BitRate_user_hicamera_use_setting_video);
        editS1FPS = (EditText) findViewById(R.id.editS1FPS_user_hicamera_use_setting_video);
        txtS1FPS = (TextView) findViewById(R.id.txtS1FPS_user_hicamera_use_setting_video);
        editS1Quality = (EditText) findViewById(R.id.editS1Quality_user_hicamera_use_setting_video);
        spinFormat = (Spinner) findViewById(R.id.spinFormat_user_hicamera_use_setting_video);

        ImageView
                imgBack = (ImageView) findViewById(R.id.imgBack_user_hicamera_use_setting_video),
                imgSetup = (ImageView) findViewById(R.id.imgSetup_user_hicamera_use_setting_video);

        // Entry order matters: index 0 is treated as 50Hz and index 1 as 60Hz here, in the click
        // handler and in mHandler case 1.
        ArrayAdapter<String> vList = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, new String[] {"50Hz", "60Hz"});
        vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinFormat.setAdapter(vList);
        spinFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing 60Hz raises the limit to 30, so an FPS of 28 is rejected under 50Hz but
                // accepted under 60Hz. Both FPS labels are rewritten to show the current range.
                if (position == 0) {
                    maxFrameRate = FRAME_RATE_LOW;
                }
                else {
                    maxFrameRate = FRAME_RATE_HIGH;
                }
                String str = String.format("fps(1-%d)", maxFrameRate);
                txtMFPS.setText(str);
                txtS1FPS.setText(str);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Cleared so that the first onStart sends the initial requests.
        mblnNeedReturnToMainPage = false;

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(onClick);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // First start: ask the camera for both stream parameter sets (same command, stream
        // argument 1 then 0) and for the coding parameters. The replies are handled asynchronously
        // in onIOSession.
        if (!mblnNeedReturnToMainPage) {
            mblnNeedReturnToMainPage = true;
            mHiCamera.registerIOSessionListener(onIOSession);
            mHiCamera.sendIOCtrl(12545, VelreViaDefines.HI_P2P_S_VIDEO_PARAM.parseContent(0, 1, 0, 0, 0, 0, 0));
            mHiCamera.sendIOCtrl(12545, VelreViaDefines.HI_P2P_S_VIDEO_PARAM.parseContent(0, 0, 0, 0, 0, 0, 0));
            mHiCamera.sendIOCtrl(16650, new byte[0]);
        }
        else {
            // Restarted with the flag still set: pass -77 back to the caller and close.
            setResult(-77);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHiCamera != null) {
            mHiCamera.registerIOSessionListener(onIOSession);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHiCamera != null) {
            mHiCamera.unregisterIOSessionListener(onIOSession);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing the flag lets the next onStart request the settings again instead of finishing.
        // Any result of -77 or lower is passed on to this activity's own caller, and the activity
        // closes.
        mblnNeedReturnToMainPage = false;
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        }
    }

    private int oldOrientation = -1;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (oldOrientation != newConfig.orientation){
            @SuppressWarnings("unused")
            int orientation = newConfig.orientation;
        }
        oldOrientation = newConfig.orientation;
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch(view.getId()){
                case R.id.imgBack_user_hicamera_use_setting_video:
                    // The back image behaves like the system back key.
                    onBackPressed();
                    break;
                case R.id.imgSetup_user_hicamera_use_setting_video:
                    // All three parameter objects must have arrived from the camera; otherwise
                    // only a toast is shown and nothing is sent.
                    if(coding_param != null && video_param_hd != null && video_param_sd != null){
                        int firstCodeRate = 0;
                        int secondCodeRate = 0;
                        int firstFrameRate = 0;
                        int secondFrameRate = 0;
                        int firstVideoLevel = 0;
                        int secondVideoLevel = 0;

                        // Each field is trimmed. An empty field leaves its value at 0, which then
                        // fails the range checks below.
                        String vFirstCodeRateStr = editMBitRate.getText().toString().trim();
                        String vSecondCodeRateStr = editS1BitRate.getText().toString().trim();
                        String vFirstFrameRateStr = editMFPS.getText().toString().trim();
                        String vSecondFrameRateStr = editS1FPS.getText().toString().trim();
                        String vFirstVideoLevelStr = editMQuality.getText().toString().trim();
                        String vSecondVideoLevelStr = editS1Quality.getText().toString().trim();

                        // A non-numeric entry shows the toast, and the break leaves the switch, so
                        // nothing further is validated or sent.
                        if(vFirstCodeRateStr != null && vFirstCodeRateStr.length() > 0){
                            try{
                                firstCodeRate = Integer.valueOf(vFirstCodeRateStr);
                            }
                            catch(NumberFormatException e){
                                Toast.makeText(getApplicationContext(), "數據不合法", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                        if(vSecondCodeRateStr != null && vSecondCodeRateStr.length() > 0){
                            try{
                                secondCodeRate = Integer.valueOf(vSecondCodeRateStr);
                            }
                            catch(NumberFormatException e){
                                Toast.makeText(getApplicationContext(), "數據不合法", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                        if(vFirstFrameRateStr != null && vFirstFrameRateStr.length() > 0){
                            try{
                                firstFrameRate = Integer.valueOf(vFirstFrameRateStr);
                            }
                            catch(NumberFormatException e){
                                Toast.makeText(getApplicationContext(), "數據不合法", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                        if(vSecondFrameRateStr != null && vSecondFrameRateStr.length() > 0){
                            try{
                                secondFrameRate = Integer.valueOf(vSecondFrameRateStr);
                            }
                            catch(NumberFormatException e){
                                Toast.makeText(getApplicationContext(), "數據不合法", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                        // The main-stream bit rate must be 32..6144 and the sub-stream bit rate
                        // 32..2048. For example, 4096 is accepted for the main stream but rejected
                        // for the sub stream.
                        if(firstCodeRate < 32 || firstCodeRate > 6144){
                            Toast.makeText(getApplicationContext(), "數據不合法", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if(secondCodeRate < 32 || secondCodeRate > 2048){
                            Toast.makeText(getApplicationContext(), "數據不合法", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Both frame rates must be 1..maxFrameRate, so the limit depends on the
                        // spinner: 30 fails at 50Hz (limit 25) but passes at 60Hz.
                        if(firstFrameRate < 1 || firstFrameRate > maxFrameRate){
                            Toast.makeText(getApplicationContext(), "數據不合法", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if(secondFrameRate < 1 || secondFrameRate > maxFrameRate){
                            Toast.makeText(getApplicationContext(), "數據不合法", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Quality values are parsed only after the bit-rate and frame-rate checks
                        // pass, and each must be 1..6.
                        if(vFirstVideoLevelStr != null && vFirstVideoLevelStr.length() > 0){
                            try{
                                firstVideoLevel = Integer.valueOf(vFirstVideoLevelStr);
                            }
                            catch(NumberFormatException e){
                                Toast.makeText(getApplicationContext(), "數據不合法", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                        if(vSecondVideoLevelStr != null && vSecondVideoLevelStr.length() > 0){
                            try{
                                secondVideoLevel = Integer.valueOf(vSecondVideoLevelStr);
                            }
                            catch(NumberFormatException e){
                                Toast.makeText(getApplicationContext(), "數據不合法", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                        if(firstVideoLevel < 1 || firstVideoLevel > 6){
                            Toast.makeText(getApplicationContext(), "數據不合法", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if(secondVideoLevel < 1 || secondVideoLevel > 6){
                            Toast.makeText(getApplicationContext(), "數據不合法", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // Values are written into the stored reply objects, so a later send reuses
                        // them. Stream and CBR fields keep what the camera reported.
                        video_param_hd.u32BitRate = firstCodeRate;
                        video_param_sd.u32BitRate = secondCodeRate;
                        video_param_hd.u32Frame = firstFrameRate;
                        video_param_sd.u32Frame = secondFrameRate;
                        video_param_hd.u32Quality = firstVideoLevel;
                        video_param_sd.u32Quality = secondVideoLevel;
                        // Spinner position 0 maps to 50 and any other position to 60.
                        coding_param.u32Frequency = spinFormat.getSelectedItemPosition() == 0 ? 50 : 60;

                        // The frame rate is also sent doubled as the last argument; for example,
                        // 25 fps gives 50. The reply to this command finishes the activity in
                        // onIOSession.
                        mHiCamera.sendIOCtrl(12546, VelreViaDefines.HI_P2P_S_VIDEO_PARAM.parseContent
                                (0, video_param_hd.u32Stream, video_param_hd.u32Cbr, video_param_hd.u32Frame
                                        , video_param_hd.u32BitRate, video_param_hd.u32Quality, video_param_hd.u32Frame * 2));
                        mHiCamera.sendIOCtrl(12546, VelreViaDefines.HI_P2P_S_VIDEO_PARAM.parseContent
                                (0, video_param_sd.u32Stream, video_param_sd.u32Cbr, video_param_sd.u32Frame
                                        , video_param_sd.u32BitRate, video_param_sd.u32Quality, video_param_sd.u32Frame * 2));
                        // Sends the chosen frequency together with the profile value received from
                        // the camera.
                        mHiCamera.sendIOCtrl(16651, VelreViaDefines.HI_P2P_CODING_PARAM.
                                parseContent(0, coding_param.u32Frequency, coding_param.u32Profile));

                        // Debug log of the main-stream values just sent.
                        Log.d(TAG, "video_param_hd.u32Stream:"+video_param_hd.u32Stream
                                +" video_param_hd.u32Cbr:"+video_param_hd.u32Cbr
                                +" video_param_hd.u32Frame:"+video_param_hd.u32Frame
                                +" video_param_hd.u32BitRate:"+video_param_hd.u32BitRate
                                +" video_param_hd.u32Quality:"+video_param_hd.u32Quality
                                +" video_param_hd.u32Stream:"+video_param_hd.u32Stream);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "資料不合法", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Receives camera replies. It only stores data and posts message codes to mHandler (1 for
     * coding, 2 for the main stream, 3 for the sub stream) rather than touching views itself.
     */
    ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
        @Override
        public void receiveSessionState(HiCamera hiCamera, int errCode) {
        }

        @Override
        public void receiveIOCtrlData(HiCamera hiCamera, int commandType, byte[] avIOCtrlMsg, int type) {
            switch (commandType) {
                case 12545:
                    VelreViaDefines.HI_P2P_S_VIDEO_PARAM video_param = new VelreViaDefines.HI_P2P_S_VIDEO_PARAM(avIOCtrlMsg);
                    // A stream value other than 0 or 1 is ignored and posts no message.
                    if (video_param.u32Stream == 1) {
                        video_param_hd = video_param;
                        mHandler.sendEmptyMessage(2);
                    }
                    else if (video_param.u32Stream == 0) {
                        video_param_sd = video_param;
                        mHandler.sendEmptyMessage(3);
                    }
                    break;
                case 16650:
                    coding_param = new VelreViaDefines.HI_P2P_CODING_PARAM(avIOCtrlMsg);
                    mHandler.sendEmptyMessage(1);
                    break;
                // Any 12546 reply ends the screen with RESULT_OK. Two 12546 requests are sent, so
                // the first reply to come back is the one that closes it.
                case 12546:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    /**
     * The handler is created on the main thread's looper when the activity is constructed, so the
     * view updates below run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(coding_param != null){
                        // A frequency other than 50 or 60 leaves the spinner and limit as they
                        // were, but the labels are still rewritten. Setting the selection can also
                        // fire the spinner listener, which applies the same limit.
                        if (coding_param.u32Frequency == 50) {
                            spinFormat.setSelection(0);
                            maxFrameRate = FRAME_RATE_LOW;
                        } else if (coding_param.u32Frequency == 60) {
                            spinFormat.setSelection(1);
                            maxFrameRate = FRAME_RATE_HIGH;
                        }
                        String str = String.format("fps(1-%d)", maxFrameRate);
                        txtMFPS.setText(str);
                        txtS1FPS.setText(str);
                    }
                    break;
                case 2:
                    if(video_param_hd != null){
                        // Numbers are shown as plain decimal text so the click handler can parse
                        // them back unchanged.
                        editMBitRate.setText(new StringBuilder().append(video_param_hd.u32BitRate).toString());
                        editMFPS.setText(new StringBuilder().append(video_param_hd.u32Frame).toString());
                        editMQuality.setText(new StringBuilder().append(video_param_hd.u32Quality).toString());
                    }
                    break;
                case 3:
                    if(video_param_sd != null){
                        // The sub-stream fields mirror the main-stream ones and are filled from
                        // video_param_sd once its reply arrives.
                        editS1BitRate.setText(new StringBuilder().append(video_param_sd.u32BitRate).toString());
                        editS1FPS.setText(new StringBuilder().append(video_param_sd.u32Frame).toString());
                        editS1Quality.setText(new StringBuilder().append(video_param_sd.u32Quality).toString());
                    }
                    break;
            }
        }
    };
}
