/*
 * Shows the target camera's current Wi-Fi network and lets the user switch it to another access
 * point. onStart asks the camera for its Wi-Fi settings. The session listener stores the reply and
 * posts message 1 so mHandler fills in the SSID and security labels. Tapping the network row opens
 * the access-point list for request 42, and a different SSID coming back switches the screen into
 * edit mode, showing the password field and setup button. Setup sends the chosen SSID, password,
 * mode and encryption type. The screen then closes on the camera's reply or when the delayed
 * message 2 fires after five seconds.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.hicam.ActivityUserHicameraAddWifiList;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

public class ActivityUserHicameraUseSettingWifi extends Activity {
    public static final String TAG = "ActivityUserHicameraUseSettingWifi";

    private DialogUtils mDialog;
    /**
     * Set in onStart and cleared only in onActivityResult; when onStart runs with it still set,
     * the activity finishes with result -77 instead of asking the camera again.
     */
    private boolean mblnNeedReturnToMainPage;
    /**
     * True once a different access point has been picked; while true, setup sends the new settings
     * and onStart skips the settings request, so a reply cannot overwrite mstrSSID and the labels
     * with the camera's old network.
     */
    private boolean mblnIsEdit;

    TextView txtSSID;
    TextView txtSecurity;
    LinearLayout llayoutPassword;
    EditText editPassword;
    ImageView imgSetup;

    private VelreViaDefines.HI_P2P_S_WIFI_PARAM wifi_param;
    private VelreViaDefines.SWifiAp wifiSelect;
    private HiCamera mHiCamera;

    /**
     * Indexed directly by an encryption type byte, from the camera reply or the picked access
     * point: 0 shows INVALID, 1 NONE, and so on up to 6 WPA2_AES.
     */
    private final String videoApenc[] = {"INVALID", "NONE", "WEP", "WPA_TKIP",
            "WPA_AES", "WPA2_TKIP", "WPA2_AES"};

    /**
     * Holds the camera's SSID after the settings reply, or the SSID picked from the list;
     * onActivityResult compares new picks against it to decide whether anything changed.
     */
    private String mstrSSID = " ";
    private int oldOrientation = -1;

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llayoutWIFI_user_hicamera_use_setting_wifi:
                    Intent it = new Intent(ActivityUserHicameraUseSettingWifi.this, ActivityUserHicameraAddWifiList.class);
                    it.putExtra("HICAMSEARCH",true);
                    startActivityForResult(it,42);
                    break;
                case R.id.imgBack_user_hicamera_use_setting_wifi:
                    onBackPressed();
                    break;
                case R.id.imgSetup_user_hicamera_use_setting_wifi:
                    if(mblnIsEdit){
                        String  strSSID = mstrSSID;
                        // The SSID comes from the list result rather than from a text field; only
                        // the typed password is read here, with surrounding spaces trimmed.
                        String  strPassword = editPassword.getText().toString().trim();

                        // set Wi-Fi parameters on the camera
                        mHiCamera.sendIOCtrl(16644, VelreViaDefines.HI_P2P_S_WIFI_PARAM.parseContent(0, 0, wifiSelect.Mode, wifiSelect.EncType
                                , strSSID.getBytes(), strPassword.getBytes()));

                        // The overlay and the delayed message 2 both use five seconds, so without
                        // an earlier reply, message 2 hides the overlay and closes the screen with
                        // -77.
                        mDialog.showLoadingLogo(5000L);
                        mHandler.sendEmptyMessageDelayed(2, 5000);
                    }else{
                        onBackPressed();
                    }
                    break;
            }
        }
    };

    ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
        @Override
        public void receiveSessionState(HiCamera camera, int status) {
        }

        @Override
        public void receiveIOCtrlData(HiCamera camera, int commandType, byte[] data, int status) {
            switch (commandType) {
                // A reply with this command closes the screen with RESULT_OK, possibly before the
                // five-second message 2 fires.
                case 12562://重启摄像头
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 16643://摄像头的网络参数
                    // Keeps the parsed reply for the encryption label and posts message 1, so the
                    // views are updated from mHandler rather than from this callback.
                    wifi_param = new VelreViaDefines.HI_P2P_S_WIFI_PARAM(data);
                    mstrSSID = Packet.getString(wifi_param.strSSID);
                    mHandler.sendEmptyMessage(1);
                    break;
            }
        }

    };

    /**
     * Created by a field initializer while the activity is constructed, so it is bound to the main
     * thread's looper and its messages may touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 does nothing until a settings reply has been parsed.
                    if (wifi_param != null) {
                        String apenctype = videoApenc[wifi_param.EncType];
                        txtSSID.setText(mstrSSID);
                        txtSecurity.setText(apenctype);
                    }
                    break;
                case 2:
                    mDialog.endLoadingLogo();
                    setResult(-77);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hicamera_use_setting_wifi);

        mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
        // Registered here so the reply to the request sent from onStart reaches this screen.
        mHiCamera.registerIOSessionListener(onIOSession);

        mDialog = new DialogUtils(this);

        txtSSID = (TextView) findViewById(R.id.txtSSID_user_hicamera_use_setting_wifi);
        txtSecurity = (TextView) findViewById(R.id.txtSecurity_user_hicamera_use_setting_wifi);

        llayoutPassword = (LinearLayout)findViewById(R.id.llayoutPassword_user_hicamera_use_setting_wifi);
        editPassword = (EditText)findViewById(R.id.editPassword_user_hicamera_use_setting_wifi);

        LinearLayout llayoutWIFI = (LinearLayout)findViewById(R.id.llayoutWIFI_user_hicamera_use_setting_wifi);
        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_hicamera_use_setting_wifi);
        imgSetup = (ImageView)findViewById(R.id.imgSetup_user_hicamera_use_setting_wifi);

        // The screen starts read-only: there is no password field and no setup button until
        // another access point is chosen.
        llayoutPassword.setVisibility(View.GONE);
        imgSetup.setVisibility(View.INVISIBLE);

        mblnNeedReturnToMainPage = false;
        mblnIsEdit = false;

        llayoutWIFI.setClickable(true);
        llayoutWIFI.setOnClickListener(onClick);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);

        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(onClick);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mblnNeedReturnToMainPage){
            setResult(-77);
            finish();
        }else{

            // Armed before leaving for the list screen; since only onActivityResult clears it, the
            // next onStart takes the exit branch above unless a result was delivered in between.
            mblnNeedReturnToMainPage = true;


            mHiCamera.registerIOSessionListener(onIOSession);
            if(! mblnIsEdit){
                // request the camera's current Wi-Fi parameters
                mHiCamera.sendIOCtrl(16643
                        , null);
            }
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

        // Replies that arrive while paused are not delivered to this screen.
        if (mHiCamera != null) {
            mHiCamera.unregisterIOSessionListener(onIOSession);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls clear on the DialogUtils created in onCreate.
        mDialog.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mblnNeedReturnToMainPage = false;
        // Any result of -77 or lower from the list screen is passed straight up to this screen's
        // caller.
        if(resultCode <= -77){
            setResult(resultCode);
            finish();
        }else if(requestCode == 42 && resultCode == Activity.RESULT_OK && data != null){
            String strSSID = data.getStringExtra("SSID");

            // Picking the SSID already in use changes nothing and leaves the screen read-only.
            if(strSSID != null && !strSSID.equals(mstrSSID)){
                mblnIsEdit = true;
                mstrSSID = strSSID;

                llayoutPassword.setVisibility(View.VISIBLE);
                imgSetup.setVisibility(View.VISIBLE);

                byte[] baSSID = data.getByteArrayExtra("W_SSID");
                // Missing extras default to 0, which the label table shows as INVALID.
                byte bEncType = data.getByteExtra("W_ENCTYPE", (byte)0);
                byte bMode = data.getByteExtra("W_MODE", (byte)0);
                byte bSignal = data.getByteExtra("W_SIGNAL", (byte)0);
                byte bStatus = data.getByteExtra("W_STATUS", (byte)0);

                // Setup reads Mode and EncType from this object, but the SSID it sends is
                // mstrSSID, not this byte array.
                wifiSelect = new VelreViaDefines.SWifiAp(baSSID, bMode,bEncType, bSignal,bStatus);

                txtSSID.setText(mstrSSID);
                txtSecurity.setText(videoApenc[bEncType]);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only records the latest orientation; no layout is changed here.
        if (oldOrientation != newConfig.orientation) {
            oldOrientation = newConfig.orientation;
        }
    }
}
