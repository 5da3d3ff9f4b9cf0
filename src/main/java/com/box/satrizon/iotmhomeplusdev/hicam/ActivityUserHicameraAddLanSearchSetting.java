/*
 * Writes a WiFi SSID and password to one camera chosen by UID, so that the camera tries to join
 * that network. It connects to the camera with its built-in account and, from a background thread,
 * repeats command 16643 until the camera's current WiFi settings arrive or the user picks a
 * network; the reply fills the SSID button and password field. The SSID button opens the WiFi list
 * screen, and its result becomes mHiWifiSelect. The confirm icon sends command 16644 with that
 * network's mode and encryption plus the typed SSID and password. A 16644 reply with status 0, or
 * the loading logo's timeout, returns RESULT_OK with the UID; -77 closes every screen in the
 * chain.
 */
package com.box.satrizon.iotmhomeplusdev.hicam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.utility.CommonUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

/*
UI呈現裝置的設定，寫入WiFi的SSID及密碼->使其嘗試連接WiFi
*/

public class ActivityUserHicameraAddLanSearchSetting extends Activity
{
	public static final String TAG = "ActivityUserHicameraAddLanSearchSetting";

    Button btnSSIDName;
    EditText editPassword;
    CheckBox chkShowPass;

    private String mstrHiCamUID;
    /**
     * Cleared in onCreate and onActivityResult and set by each onStart. An onStart that finds it
     * still set closes the screen with -77.
     */
    private boolean mblnNeedReturnToMainPage;
    private DialogUtils mDialog;
    private HiCamera mHiCamera;

    /**
     * Volatile because onStop sets it on the UI thread while the polling thread reads it.
     */
    private volatile boolean mblnThreadStop;
    /**
     * Set once a network has been picked in the WiFi list. It stops polling so the camera's reply
     * no longer matters.
     */
    private boolean mblnHaveSelected;
    private Thread mthread_getWifiParam;
    /**
     * The camera's current WiFi settings from the first 16643 reply. Once set, polling stops,
     * later 16643 replies are ignored, and confirm compares against it.
     */
    private VelreViaDefines.HI_P2P_S_WIFI_PARAM mHiWifiParam;
    /**
     * The network chosen in the WiFi list screen. Its Mode and EncType go into the 16644 request,
     * and while it is null confirm only goes back.
     */
    private VelreViaDefines.SWifiAp mHiWifiSelect;

    private int oldOrientation = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hicamera_add_wifisound);

        Intent it = getIntent();
        mstrHiCamUID = it.getStringExtra("HICAM_UID");


        //==Ctrl
        btnSSIDName = (Button) findViewById(R.id.btnSSIDName_user_hicamera_add_wifisound);
        editPassword = (EditText) findViewById(R.id.editPassword_user_hicamera_add_wifisound);
        chkShowPass = (CheckBox) findViewById(R.id.chkShowPass_user_hicamera_add_wifisound);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_hicamera_add_wifisound);
        TextView txtReadme = (TextView) findViewById(R.id.txtReadme_user_hicamera_add_wifisound);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_hicamera_add_wifisound);
        ImageView imgSure = (ImageView) findViewById(R.id.imgSure_user_hicamera_add_wifisound);

        txtTitle.setText(getString(R.string.act_user_hicamera_add_lansearch_setting_title));
        txtReadme.setText("");


        mblnNeedReturnToMainPage = false;

        mblnHaveSelected = false;

        //========SDK
        if(mstrHiCamUID != null && !mstrHiCamUID.equals(""))
        {
            // A camera object exists only for a non-empty UID. Every later camera call checks for
            // null, so a missing UID leaves a screen that can only go back.
            mHiCamera = new HiCamera(getApplicationContext(), mstrHiCamUID, "admin", "admin");
        }
        else
        {
            mHiCamera = null;
        }

        mDialog = new DialogUtils(this);
        // The negative button exits the whole chain with -77, while a timeout is handled as
        // success in onDialogTimeout.
        mDialog.setOnClickListener_Negative(onDialogClick_exit);
        mDialog.setOnTimeOutListener(onDialogTimeout);


        btnSSIDName.setOnClickListener(onClick);

        chkShowPass.setOnCheckedChangeListener(onCheckChanged);


        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);

        imgSure.setClickable(true);
        imgSure.setOnClickListener(onClick);


        if(mHiCamera != null)
        {
            //======HiCam SDK
            mHiCamera.registerIOSessionListener(onIOSession);

            // connect() is called after the listener is registered.
            mHiCamera.connect();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Registered again on every resume because onPause unregisters it. Camera replies that
        // arrive while paused are not handled.
        if(mHiCamera != null)
        {
            //======HiCam SDK
            mHiCamera.registerIOSessionListener(onIOSession);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if(mblnNeedReturnToMainPage)
        {
            setResult(-77);
            finish();
        }
        else
        {
            mblnNeedReturnToMainPage = true;

            // poll the camera for its current WiFi settings
            if(!mblnHaveSelected && mHiWifiParam == null)
            {
                // The stop flag is reset first because onStop may have set it, and a new thread
                // would otherwise quit on its first check.
                mblnThreadStop = false;
                mthread_getWifiParam = new Thread(mRunnable_getWifiParam);
                mthread_getWifiParam.start();
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if(mHiCamera != null)
        {
            //======HiCam SDK
            mHiCamera.unregisterIOSessionListener(onIOSession);
        }


        mDialog.clear();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if(mthread_getWifiParam != null && mthread_getWifiParam.isAlive())
        {
            // Both the flag and an interrupt are used. If the interrupt lands during sleep, the
            // exception is caught and clears the interrupt, so the flag is what ends the loop on
            // the next check.
            mblnThreadStop = true;
            mthread_getWifiParam.interrupt();
        }
        mthread_getWifiParam = null;

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        Log.d(TAG, "onDestroy");

        //========SDK
        if(mHiCamera != null) mHiCamera.disconnect(1);
        mHiCamera = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == -77)//回到主頁面
        {
            setResult(-77);
            finish();
        }
        else
        {
            mblnNeedReturnToMainPage = false;

            // Request 42 is the WiFi list screen. Missing byte extras default to 0, and the raw
            // SSID bytes are kept next to the readable name for the 16644 request.
            if(requestCode == 42 && resultCode == Activity.RESULT_OK)
            {
                if(data != null)
                {
                    String strSSID = data.getStringExtra("SSID");
                    if(strSSID != null)
                    {
                        btnSSIDName.setText(strSSID);
                        byte[] baSSID = data.getByteArrayExtra("W_SSID");
                        byte bEncType = data.getByteExtra("W_ENCTYPE", (byte)0);
                        byte bMode = data.getByteExtra("W_MODE", (byte)0);
                        byte bSignal = data.getByteExtra("W_SIGNAL", (byte)0);
                        byte bStatus = data.getByteExtra("W_STATUS", (byte)0);

                        mHiWifiSelect = new VelreViaDefines.SWifiAp(baSSID, bMode, bEncType, bSignal, bStatus);

                        // From here on the polling thread stops at its next check.
                        mblnHaveSelected = true;
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if(oldOrientation != newConfig.orientation)
        {
            switch(newConfig.orientation)//方向偵測
            {
                case Configuration.ORIENTATION_PORTRAIT:break;//豎向
                case Configuration.ORIENTATION_LANDSCAPE:break;//橫向
            }


            oldOrientation = newConfig.orientation;
        }
    }
    //==============Intent Method End===================



    //==============OnClick Method===================
    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.imgBack_user_hicamera_add_wifisound:
                    onBackPressed();
                    break;
                case R.id.imgSure_user_hicamera_add_wifisound:
                    String strSSIDName = btnSSIDName.getText().toString();
                    String strSSIDPassword = editPassword.getText().toString();

                    // An empty password is refused with a toast, and nothing is sent.
                    if (strSSIDPassword.equals(""))
                    {
                        showMessage("基地台密碼不要空");
                        break;
                    }

                    if(mHiCamera != null && mHiWifiSelect != null)
                    {
                        if(mHiWifiParam != null)
                        {
                            String strOrgSSIDName = CommonUtils.getStrFromByteArray(mHiWifiParam.strSSID);
                            String strOrgSSIDPassword = CommonUtils.getStrFromByteArray(mHiWifiParam.strKey);
                            // If the typed SSID and password equal what the camera already
                            // reports, nothing is sent and the screen goes back.
                            if(strOrgSSIDName.equals(strSSIDName) && strOrgSSIDPassword.equals(strSSIDPassword))
                            {
                                onBackPressed();//相同就不設
                                break;
                            }
                        }

                        // The typed SSID and password are sent as String.getBytes(), using the
                        // platform default charset. The mode and encryption come from the network
                        // picked in the list.
                        mHiCamera.sendIOCtrl(16644, VelreViaDefines.HI_P2P_S_WIFI_PARAM.parseContent(0, 0, mHiWifiSelect.Mode, mHiWifiSelect.EncType, strSSIDName.getBytes(), strSSIDPassword.getBytes()));

                        // A successful 16644 reply or the logo timeout ends this screen.
                        mDialog.showLoadingLogo(8000);
                    }
                    else
                    {
                        // Without a connected camera or a picked network, confirm just leaves the
                        // screen.
                        onBackPressed();
                    }

                    break;
                case R.id.btnSSIDName_user_hicamera_add_wifisound:
                    // The connected camera is handed to the WiFi list screen through the shared
                    // HiCamDataPack instance rather than the intent.
                    HiCamDataPack.getInstance().mTargetHiCamera = mHiCamera;

                    Intent it = new Intent(ActivityUserHicameraAddLanSearchSetting.this, ActivityUserHicameraAddWifiList.class);
                    it.putExtra("HICAMSEARCH", true);

                    startActivityForResult(it, 42);
                    break;
            }
        }
    };

    CompoundButton.OnCheckedChangeListener onCheckChanged = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            switch (buttonView.getId())
            {
                case R.id.chkShowPass_user_hicamera_add_wifisound:
                    if (isChecked)
                    {
                        // The cursor position is saved and restored around setInputType so the
                        // caret stays where it was when the password is shown.
                        int index = editPassword.getSelectionEnd();
                        editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        editPassword.setSelection(index);
                    }
                    else
                    {
                        // The same save and restore is done when hiding the password again.
                        int index = editPassword.getSelectionEnd();
                        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editPassword.setSelection(index);
                    }
                    break;
            }
        }
    };


    //==============DialogUtils Method===================
    DialogInterface.OnClickListener onDialogClick_exit = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // -77 makes each earlier screen finish too through its onActivityResult.
            setResult(-77);
            finish();
        }
    };

    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut()
    {
        @Override
        public void onTimeout()
        {
            // The timeout is treated like a confirmed success: the caller gets RESULT_OK with the
            // UID, so the search list drops this camera.
            mDialog.endLoadingLogo();

            Intent it = new Intent();
            it.putExtra("HICAM_UID", mstrHiCamUID);
            setResult(Activity.RESULT_OK, it);
            finish();
        }
    };


    private void showMessage(String strMsg)
    {
        final String fstrMsg = strMsg;

        // Posted to the UI thread so it can be called from SDK callbacks. The application context
        // lets the toast still show after finish().
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(getApplicationContext(), fstrMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    //==================HiCam SDK Method=========================
    ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback()
    {
        @Override
        public void receiveSessionState(HiCamera camera, int status)
        {

        }

        @Override
        public void receiveIOCtrlData(HiCamera camera, int commandType, byte[] data, int status)
        {
            switch (commandType)
            {
                case 16643://接收去WiFi要的資料
                    // Only the first 16643 reply is parsed. Setting the field also ends the
                    // polling thread, which checks it on each pass.
                    if(mHiWifiParam == null)
                    {
                        mHiWifiParam = new VelreViaDefines.HI_P2P_S_WIFI_PARAM(data);

                        ActivityUserHicameraAddLanSearchSetting.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The fields are filled on the UI thread because this callback may
                                // run on an SDK thread.
                                String strSSID = Packet.getString(mHiWifiParam.strSSID);
                                String strPassword = Packet.getString(mHiWifiParam.strKey);

                                btnSSIDName.setText(strSSID);
                                editPassword.setText(strPassword);
                            }
                        });
                    }
                    break;

                case 16644://接收WiFi反饋
                    // Only a 16644 reply with status 0 closes the screen with RESULT_OK. Any other
                    // status shows a failure toast and keeps the screen open. As with 16643, this
                    // runs on the UI thread, after the click that sent the request has shown the
                    // loading logo.
                    ActivityUserHicameraAddLanSearchSetting.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mDialog.endLoadingLogo();

                            if(status == 0)
                            {
                                // The screen finishes only on status 0, so after a failure the
                                // user can edit and confirm again.
                                showMessage("設定成功");

                                Intent it = new Intent();
                                it.putExtra("HICAM_UID", mstrHiCamUID);
                                setResult(Activity.RESULT_OK, it);
                                finish();
                            }
                            else
                            {
                                showMessage("設定失敗");
                            }
                        }
                    });
                    break;

            }
        }
    };

    //============Handler Method
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 0://要求取得裝置WiFi資訊
                    if(mHiCamera != null)
                    {
                        mHiCamera.sendIOCtrl(16643, null);
                    }

                    break;
            }
        }
    };

    //=======Thread
    Runnable mRunnable_getWifiParam = new Runnable()
    {
        @Override
        public void run()
        {
            // i counts 50 ms ticks. The request goes out when i is 0, then i rises to 26 and
            // resets to 0, so the request repeats every 26 sleeps, about 1.3 seconds.
            int i = 0;
            while(true)
            {
                // Any of these ends the thread: an interrupt, a picked network, onStop's flag, or
                // the settings having arrived.
                if(Thread.interrupted() || mblnHaveSelected || mblnThreadStop || mHiWifiParam != null)
                {
                    break;
                }

                //---------IO Task
                if(i==0)
                {
                    if(mHiCamera != null)
                    {
                        mHiCamera.sendIOCtrl(16643, null);
                    }
                    i++;
                }
                else
                {
                    i++;
                    if(i > 25)
                    {
                        i = 0;
                    }
                }

                // Checked again after the request so the thread does not sleep once the reply or a
                // pick is already in.
                if(mblnHaveSelected || mblnThreadStop || mHiWifiParam != null)
                {
                    break;
                }

                try
                {
                    // An interrupt here is caught, and the stop flag set alongside it ends the
                    // loop on the next pass.
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

        }
    };

    //******************HiCam SDK Method End***********************************************
}
