/*
 * Shows a camera's audio attributes (input volume, output volume and input source) and sends the
 * edited values back. The first onStart requests the attributes; onIOSession parses the reply and
 * posts message 1 to mHandler, which moves the seekbars and the spinner. The seekbars are
 * zero-based while volumes start at 1, so progress p is shown and sent as p+1. The chip version
 * sets the volume ranges. After the setup button sends the new attributes, the screen closes only
 * when the camera replies to the save command.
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

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

public class ActivityUserHicameraUseSettingAudio extends Activity {
    public static final String TAG = ActivityUserHicameraUseSettingAudio.class.getSimpleName();
    private HiCamera mHiCamera;
    private VelreViaDefines.HI_P2P_S_AUDIO_ATTR audio_attr;
    private boolean mblnNeedReturnToMainPage;

    SeekBar seekbarInVolume, seekbarOutVolume;
    Spinner spinInSource;
    TextView txtInVolume,txtOutVolume;
    /**
     * Default range of 1 to 100 for both volumes, narrowed in onCreate for chip version 1.
     */
    private int maxInputValue = 100;
    private int maxOutputValue = 100;

    private int oldOrientation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hicamera_use_setting_audio);

        mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
        mHiCamera.registerIOSessionListener(onIOSession);

        spinInSource = (Spinner)findViewById(R.id.spinInSource_user_hicamera_use_setting_audio);
        seekbarInVolume = (SeekBar)findViewById(R.id.seekbarInVolume_user_hicamera_use_setting_audio);
        txtInVolume = (TextView)findViewById(R.id.txtInVolume_user_hicamera_use_setting_audio);
        seekbarOutVolume = (SeekBar)findViewById(R.id.seekbarOutVolume_user_hicamera_use_setting_audio);
        txtOutVolume = (TextView)findViewById(R.id.txtOutVolume_user_hicamera_use_setting_audio);
        ImageView imgBack, imgSetup;

        imgBack = (ImageView) findViewById(R.id.imgBack_user_hicamera_use_setting_audio);
        imgSetup = (ImageView) findViewById(R.id.imgSetup_user_hicamera_use_setting_audio);

        // Chip version 1 allows input volume 1 to 16 and output volume 1 to 13; every other
        // version keeps 1 to 100.
        if (mHiCamera.getChipVersion() == 1) {
            maxInputValue = 16;
            maxOutputValue = 13;
        }

        // The maximum is the range minus 1 because progress starts at 0, so for chip version 1
        // output progress 0 to 12 stands for volumes 1 to 13.
        seekbarInVolume.setMax(maxInputValue - 1);
        seekbarOutVolume.setMax(maxOutputValue - 1);

        seekbarInVolume.setOnSeekBarChangeListener(onSeekChange);
        seekbarOutVolume.setOnSeekBarChangeListener(onSeekChange);

        ArrayAdapter vList = new ArrayAdapter(
                this,
                R.layout.simple_spinner_item_fix,
                new String[]{"線性輸入", "麥克風輸入"});
        vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinInSource.setAdapter(vList);

        mblnNeedReturnToMainPage = false;
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(onClick);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first start requests the attributes and sets the flag; a later start with the flag
        // still set closes with -77 so the caller can return further.
        if(mblnNeedReturnToMainPage) {
            setResult(-77);
            this.finish();
        } else {
            mblnNeedReturnToMainPage = true;

            mHiCamera.registerIOSessionListener(onIOSession);
            // request the current audio attributes
            mHiCamera.sendIOCtrl(12561, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause removes the listener, and a pause without a stop does not pass through onStart.
        mHiCamera.registerIOSessionListener(onIOSession);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHiCamera != null)
            mHiCamera.unregisterIOSessionListener(onIOSession);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mblnNeedReturnToMainPage = false;
        // Any result of -77 or lower from a child is passed on and this screen closes too.
        if(resultCode <= -77)
        {
            setResult(resultCode);
            this.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBack_user_hicamera_use_setting_audio:
                    onBackPressed();
                    break;

                case R.id.imgSetup_user_hicamera_use_setting_audio:
                    // If the attributes never arrived, the setup button acts like back and sends
                    // nothing.
                    if(audio_attr == null) {
                        onBackPressed();
                        break;
                    }

                    int invol = seekbarInVolume.getProgress() + 1;
                    int outvol = seekbarOutVolume.getProgress() + 1;
                    // The spinner position is sent as the input mode unchanged: 0 for the first
                    // entry, 1 for the second.
                    int inmode = spinInSource.getSelectedItemPosition();

                    // Keeps the enable, stream and audio-type values from the read attributes and
                    // replaces only the mode and the two volumes; the screen stays open until the
                    // save reply arrives.
                    mHiCamera.sendIOCtrl(12562,
                            VelreViaDefines.HI_P2P_S_AUDIO_ATTR.parseContent(0,
                                    audio_attr.u32Enable,
                                    audio_attr.u32Stream,
                                    audio_attr.u32AudioType,
                                    inmode,
                                    invol,
                                    outvol));

                    break;
            }
        }
    };

    SeekBar.OnSeekBarChangeListener onSeekChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekbarInVolume_user_hicamera_use_setting_audio:
                    // The label shows progress+1 so it matches the value the setup button sends.
                    txtInVolume.setText(String.valueOf(progress + 1));
                    break;
                case R.id.seekbarOutVolume_user_hicamera_use_setting_audio:
                    txtOutVolume.setText(String.valueOf(progress + 1));
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
        @Override
        public void receiveIOCtrlData(HiCamera camera, int commandType, byte[] data,
                                      int status) {
            switch (commandType) {
                // audio attributes received
                case 12561:
                    // Stores the parsed attributes for both mHandler and the setup button, which
                    // sends nothing while this is unset.
                    audio_attr = new VelreViaDefines.HI_P2P_S_AUDIO_ATTR(data);
                    mHandler.sendEmptyMessage(1);
                    break;

                // audio attributes saved
                case 12562:
                    // Closing depends on the camera acknowledging the save, so without that reply
                    // the screen stays open.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }

        @Override
        public void receiveSessionState(HiCamera camera, int status) {

        }
    };

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (audio_attr != null) {
                        // Converts a volume v to progress v-1, for example output volume 13
                        // becomes progress 12; a change of progress also updates the labels
                        // through onSeekChange.
                        seekbarInVolume.setProgress(audio_attr.u32InVol - 1);
                        seekbarOutVolume.setProgress(audio_attr.u32OutVol - 1);

                        // An input mode other than 0 or 1 leaves the spinner on its current
                        // selection.
                        if (audio_attr.u32InMode == 0)
                            spinInSource.setSelection(0);
                        else if (audio_attr.u32InMode == 1)
                            spinInSource.setSelection(1);
                    }
                    break;
            }
        }
    };
}
