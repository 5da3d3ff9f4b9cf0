/*
 * Guides the user through sending Wi-Fi credentials to a camera. A button opens a network-picking
 * screen, after checking that Wi-Fi is on and, on API 23 and later, that GPS is on. The confirm
 * image then starts HiSmartWifiSet smart connection and HiSinVoiceData sound playback with the
 * chosen SSID and the typed password. mintMode records whether playback is running, and the
 * confirm image, the dialog's negative button and onPause each stop both senders and reset it.
 * Result code -77 is both sent to the caller and passed on from child screens, so a chain of
 * screens can close together.
 */
package com.box.satrizon.iotmhomeplusdev.hicam;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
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
import com.velrevia.tools.HiSinVoiceData;
import com.velrevia.tools.HiSmartWifiSet;

public class ActivityUserHicameraAddWifiSound extends Activity {
    public static final String TAG="ActivityUserHicameraAddWifiSound";
    /**Layout UI**/
    Button btnSSIDName;
    EditText editPassword;
    CheckBox chkShowPass;
    /**Oreintation**/
    private int oldOrientation=-1;
    /**Member**/
    private String mstrSSIDName,mstrSSIDPassword;
    /**
     * 0 means idle and 1 means smart connection and sound are running; every path that stops them
     * sets it back to 0.
     */
    private int mintMode;
    private HiSinVoiceData mVoiceData;
    private DialogUtils mDialog;
    /**
     * Set true at the end of each onStart and reset to false when a child screen returns any
     * result other than -77; an onStart that finds it still true closes this screen with -77.
     */
    private boolean mblnNeedReturnToMainPage;

    //control
    View.OnClickListener onClick=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.btnSSIDName_user_hicamera_add_wifisound:
                    WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
                    // Returns with a toast and opens nothing when Wi-Fi is off; on API 23 and
                    // later the GPS provider must also be enabled before the list opens.
                    if(!wifi.isWifiEnabled())
                    {
                        Toast.makeText(getApplicationContext(), "請打開WIFI功能後再使用本功能",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(Build.VERSION.SDK_INT>=23)
                    {
                        LocationManager manager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
                        boolean blnGpsStatus = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        if(!blnGpsStatus)
                        {
                            Toast.makeText(getApplicationContext(), "請打開GPS功能後再使用本功能",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Intent it=new Intent(ActivityUserHicameraAddWifiSound.this,ActivityUserHicameraAddWifiList.class);
                    // Request code 0x2A is matched in onActivityResult, which copies the returned
                    // SSID extra onto this button's label.
                    startActivityForResult(it,0x2A);
                    break;
                case R.id.imgBack_user_hicamera_add_wifisound:
                    onBackPressed();
                    break;
                case R.id.imgSure_user_hicamera_add_wifisound:
                    switch (mintMode)
                    {
                        case 0: //stand by
                            // The SSID is read back from the button label, so whatever text the
                            // button shows at this moment is what gets sent.
                            mstrSSIDName=btnSSIDName.getText().toString();
                            mstrSSIDPassword=editPassword.getText().toString();
                            // Only an empty password is rejected; the SSID is not checked.
                            if(mstrSSIDPassword.equals(""))
                            {
                                showMessage("基地台密碼不要空");
                                return;
                            }
                            // Smart connection and sound playback start together with the same
                            // credentials, and each stop path stops both; the byte argument is
                            // passed through unchanged.
                            HiSmartWifiSet.HiStartSmartConnection(mstrSSIDName, mstrSSIDPassword, (byte) 4);
                            mVoiceData.setValue(mstrSSIDName, mstrSSIDPassword);
                            mVoiceData.startSinVoice();
                            mintMode=1;
                            // The negative button of this dialog is wired in onCreate to
                            // onDialogClick_exit, which stops playback and closes the screen with
                            // -77.
                            mDialog.showAlertDialog(false, "是否結束聲音播放", "設定完成後請按確認來結束播放");
                            break;
                        // A second tap on the confirm image stops both senders but leaves the
                        // screen open.
                        case 1: //playing while
                            HiSmartWifiSet.HiStopSmartConnection();
                            mVoiceData.stopSinVoice();
                            mintMode=0;
                            break;
                    }
                    break;
            }
        }
    };
    CompoundButton.OnCheckedChangeListener onCheckChanged=new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            switch (button.getId())
            {
                case R.id.chkShowPass_user_hicamera_add_wifisound:
                    if(checked)
                    {
                        // The caret position is saved before the input type changes and restored
                        // after, so toggling password visibility keeps the caret where it was.
                        int intSecPos=editPassword.getSelectionEnd();
                        editPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        editPassword.setSelection(intSecPos);
                    }
                    else
                    {
                        int intSecPos=editPassword.getSelectionEnd();
                        editPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editPassword.setSelection(intSecPos);
                    }
                    break;
            }
        }
    };
    DialogInterface.OnClickListener onDialogClick_exit=new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
            HiSmartWifiSet.HiStopSmartConnection();
            mVoiceData.stopSinVoice();
            mintMode=0;
            // -77 tells the caller to close as well; ActivityUserHiCameraManualAdd passes any code
            // at or below -77 further up.
            setResult(-77);
            finish();
        }
    };
    /**Override Functions**/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hicamera_add_wifisound);
        /**3-3.讀取UI**/
        btnSSIDName=(Button)findViewById(R.id.btnSSIDName_user_hicamera_add_wifisound);
        editPassword=(EditText)findViewById(R.id.editPassword_user_hicamera_add_wifisound);
        chkShowPass=(CheckBox)findViewById(R.id.chkShowPass_user_hicamera_add_wifisound);
        TextView txtTitle=(TextView)findViewById(R.id.txtTitle_user_hicamera_add_wifisound);
        ImageView imgBack=(ImageView)findViewById(R.id.imgBack_user_hicamera_add_wifisound);
        ImageView imgSure=(ImageView)findViewById(R.id.imgSure_user_hicamera_add_wifisound);
        /**3-4.配置UI**/
        txtTitle.setText(getString(R.string.act_user_hicamera_add_wifisound_title));

        /**2.配置變數**/
        mintMode=0;
        mblnNeedReturnToMainPage=false;
        // Paired with uninit() in onDestroy.
        HiCamDataPack.getInstance().init();
        mVoiceData=new HiSinVoiceData(this);
        mstrSSIDName="";
        mstrSSIDPassword="";
        mintMode=0;
        mDialog=new DialogUtils(this);
        // Only the negative button gets a listener here.
        mDialog.setOnClickListener_Negative(onDialogClick_exit);
        /**3-1.UI事件設定**/
        btnSSIDName.setOnClickListener(onClick);
        chkShowPass.setOnCheckedChangeListener(onCheckChanged);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgSure.setClickable(true);
        imgSure.setOnClickListener(onClick);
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
        mblnNeedReturnToMainPage=true;
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        // Leaving the screen during playback stops both senders, so mintMode stays in step with
        // what is actually running.
        if(mintMode==1)
        {
            HiSmartWifiSet.HiStopSmartConnection();
            mVoiceData.stopSinVoice();
            mintMode=0;
        }
        mDialog.clear();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
        HiCamDataPack.getInstance().uninit();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -77 from the Wi-Fi list is passed up and this screen closes too.
        if(resultCode==-77)
        {
            setResult(-77);
            finish();
        }
        else
        {
            // Any other result counts as a normal return from the child, so the next onStart does
            // not close this screen.
            mblnNeedReturnToMainPage=false;
            switch (requestCode)
            {
                case 0x2A:
                    if(resultCode==RESULT_OK)
                    {
                        if(data!=null)
                        {
                            String strSSID=data.getStringExtra("SSID");
                            // Null data or a missing SSID extra leaves the button label unchanged.
                            if(strSSID!=null)
                            {
                                btnSSIDName.setText(strSSID);
                            }
                        }
                    }
                    break;
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only records the new orientation; nothing in the layout is changed.
        if(oldOrientation!=newConfig.orientation)
        {
            oldOrientation=newConfig.orientation;
        }
    }
    //private function
    private void showMessage(String strMsg)
    {
        final String fstrMsg=strMsg;
        // runOnUiThread lets showMessage be called from any thread, since the toast is always
        // shown on the UI thread.
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), fstrMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private String getNowSSIDName()
    {
        WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        WifiInfo info=wifi.getConnectionInfo();
        String strRes=info.getSSID().trim();
        if(strRes==null)
            strRes="";
        //清除專屬的雙引號
        if(!strRes.equals("")&&strRes.length()>1)
            strRes=strRes.substring(1,strRes.length()-1);
        return strRes;
    }
}
