/*
 * Adds a camera entry to the local device database or, when started with EDIT_MODE true, edits one
 * whose fields arrive as intent extras. The camera ID can be typed or filled from a QR scan (0x3D)
 * or a LAN search list (0x3E), and the Wi-Fi sound screen (0x3F) can be opened from here. Confirm
 * checks the ID format, rejects duplicates in add mode, requires a name, user and password, then
 * writes mSQLData through SQLDeviceLocal and closes with RESULT_OK. The home image, and any child
 * result at or below -77, close this screen with that code so the caller can unwind too.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.ActivityQRScan;
import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.hicam.ActivityUserHicameraAddLanSearch;
import com.box.satrizon.iotmhomeplusdev.hicam.ActivityUserHicameraAddWifiSound;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.SQLDeviceLocal;

public class ActivityUserHiCameraManualAdd extends Activity {
    public static final String TAG="ActivityUserHiCameraManualAdd";

    /**Layout UI**/
    EditText editHicamID;
    EditText editName;
    EditText editUser;
    EditText editPassword;
    CheckBox chkShowPass;
    /**Oreintation**/
    private int oldOrientation=-1;
    /**Member**/
    private boolean mblnNeedReturnToMainPage;
    /**
     * True when launched with EDIT_MODE; the ID field, QR button and LAN search button are then
     * disabled and the duplicate check is skipped.
     */
    private boolean mblnIsEditMode;
    private SQLDeviceLocal mSQLDeviceLocal;
    /**
     * The record being saved; in edit mode its uid comes from the UID extra, defaulting to -1 when
     * absent.
     */
    private SQLDeviceLocal.DataCameraHiCamLocal mSQLData;
    //control
    View.OnClickListener onClick=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.imgBack_user_hicamera_manual_add:
                    onBackPressed();
                    break;
                case R.id.imgHome_user_hicamera_manual_add:
                    // Home closes with -77 at once, without checking or saving anything.
                    setResult(-77);
                    finish();
                    break;
                case R.id.imgSure_user_hicamera_manual_add:
                    // Only the ID is trimmed; name, user and password are saved exactly as typed.
                    String strHicamID=editHicamID.getText().toString().trim();
                    String strName=editName.getText().toString();
                    String strUser=editUser.getText().toString();
                    String strPassword=editPassword.getText().toString();
                    // The 17-character minimum matches the part lengths checked below: 4 + 6 + 5 =
                    // 15 characters plus two dashes, as in XXXX-XXXXXX-XXXXX.
                    if(strHicamID.equals("")||strHicamID.length()<17)
                    {
                        Toast.makeText(getApplicationContext(), "請輸入有效序號",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        boolean isCurrent=true;
                        // The ID must split on dashes into three parts; for example
                        // AAAA-BBBBBB-CCCC-D gives four parts and is rejected.
                        String[] straSplite=strHicamID.split("-");
                        if(straSplite==null||straSplite.length!=3) isCurrent=false;
                        if(isCurrent)
                        {
                            // Each part must have its exact length; AAAAA-BBBBB-CCCCC has 17
                            // characters and three parts but fails because its first part has 5
                            // characters.
                            if(straSplite[0].length()!=4||straSplite[1].length()!=6||straSplite[2].length()!=5) isCurrent=false;
                        }
                        if(!isCurrent)
                        {
                            Toast.makeText(getApplicationContext(), "請輸入有效序號",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!mblnIsEditMode)
                        {
                            // A stored record counts as existing only when it is found with a uid
                            // other than -1; edit mode skips this check because its ID field is
                            // locked to the record being edited.
                            SQLDeviceLocal.DataCameraHiCamLocal orgData = mSQLDeviceLocal.readCameraHiCamLocal(strHicamID);
                            if (orgData != null && orgData.uid != -1) {
                                Toast.makeText(getApplicationContext(), "此序號已經存在於列表中", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // The remaining checks run in order, and only the first one that fails
                        // shows a toast.
                        if(strName.equals(""))
                        {
                            Toast.makeText(getApplicationContext(), "請輸入名稱",Toast.LENGTH_SHORT).show();
                        }
                        else if(strUser.equals("")||strPassword.equals(""))
                        {
                            Toast.makeText(getApplicationContext(), "請輸入有效的帳號密碼",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // In edit mode mSQLData already carries the uid read from the intent,
                            // so writeCameraHiCamLocal receives that uid together with the new
                            // field values.
                            mSQLData.hicam_id=strHicamID;
                            mSQLData.nickname=strName;
                            mSQLData.user=strUser;
                            mSQLData.password=strPassword;
                            if(mSQLDeviceLocal.writeCameraHiCamLocal(mSQLData)<0)
                            {
                                Toast.makeText(getApplicationContext(), "寫入失敗", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The screen closes with RESULT_OK only after a successful write; a
                            // negative return shows a toast and keeps the screen open.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    break;
                case R.id.btnQR_user_hicamera_manual_add:
                    Intent it=new Intent(ActivityUserHiCameraManualAdd.this,ActivityQRScan.class);
                    // The scanner's text comes back as the QR_RESULT_STRING extra under request
                    // code 0x3D.
                    it.putExtra("USE_TYPE",0);
                    startActivityForResult(it,0x3D);
                    break;
                case R.id.btnLanSearch_user_hicamera_manual_add:
                    Intent it2=new Intent(ActivityUserHiCameraManualAdd.this,ActivityUserHicameraAddLanSearch.class);
                    // The ID picked from the LAN search list comes back as the HICAM_UID extra
                    // under request code 0x3E.
                    it2.putExtra("LIST_MODE",true);
                    startActivityForResult(it2,0x3E);
                    break;
                case R.id.btnWifiSound_user_hicamera_manual_add:
                    Intent it3=new Intent(ActivityUserHiCameraManualAdd.this,ActivityUserHicameraAddWifiSound.class);
                    // No case in onActivityResult handles 0x3F; only a code at or below -77 from
                    // that screen has an effect, closing this one as well.
                    startActivityForResult(it3,0x3F);
                    break;
            }
        }
    };
    CompoundButton.OnCheckedChangeListener onCheckChanged=new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            switch (button.getId())
            {
                case R.id.chkShowPass_user_hicamera_manual_add:
                    if(checked)
                    {
                        // The caret is saved and restored around the input-type change so toggling
                        // visibility does not move it.
                        int intSecPos=editPassword.getSelectionEnd();
                        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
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
    /**Override Functions**/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hicamera_manual_add);
        LogCollect.d(TAG,"onCreate");
        /**2.配置變數**/
        mSQLData=new SQLDeviceLocal.DataCameraHiCamLocal();
        // A missing EDIT_MODE extra means add mode.
        mblnIsEditMode=getIntent().getBooleanExtra("EDIT_MODE",false);
        if(mblnIsEditMode)
        {
            mSQLData.uid=getIntent().getIntExtra("UID",-1);
            mSQLData.hicam_id=getIntent().getStringExtra("HICAM_ID");
            mSQLData.user=getIntent().getStringExtra("USER");
            mSQLData.password=getIntent().getStringExtra("PASSWORD");
            mSQLData.nickname=getIntent().getStringExtra("NICKNAME");
        }
        mSQLDeviceLocal=new SQLDeviceLocal(this);
        mblnNeedReturnToMainPage=false;
        /**3-3.讀取UI**/
        editHicamID=(EditText)findViewById(R.id.editHicamID_user_hicamera_manual_add);
        editName=(EditText)findViewById(R.id.editName_user_hicamera_manual_add);
        editUser=(EditText)findViewById(R.id.editUser_user_hicamera_manual_add);
        editPassword=(EditText)findViewById(R.id.editPassword_user_hicamera_manual_add);
        chkShowPass=(CheckBox)findViewById(R.id.chkShowPass_user_hicamera_manual_add);
        ImageView imgBack=(ImageView)findViewById(R.id.imgBack_user_hicamera_manual_add);
        ImageView imgSure=(ImageView)findViewById(R.id.imgSure_user_hicamera_manual_add);
        ImageButton btnQR=(ImageButton)findViewById(R.id.btnQR_user_hicamera_manual_add);
        Button btnLanSearch=(Button)findViewById(R.id.btnLanSearch_user_hicamera_manual_add);
        Button btnWifiSound=(Button)findViewById(R.id.btnWifiSound_user_hicamera_manual_add);
        /**3-4.配置UI**/
        if(mblnIsEditMode)
        {
            editHicamID.setText(mSQLData.hicam_id);
            editName.setText(mSQLData.nickname);
            editUser.setText(mSQLData.user);
            editPassword.setText(mSQLData.password);
            // The ID cannot change in edit mode, so the saved record keeps the ID it was opened
            // with.
            editHicamID.setEnabled(false); //不可更改
            btnQR.setEnabled(false); // 不可點選
            btnQR.setVisibility(View.GONE);
            btnLanSearch.setEnabled(false); // 不可點選
        }
        else
        {
            // Defaults for a new camera; the user field cannot be edited, so a new camera is
            // always saved with user admin.
            editName.setText("CAMERA");
            editUser.setText("admin");
            editPassword.setText("admin");
        }
        // Disabled in both modes, so the saved user is admin when adding or the USER extra when
        // editing.
        editUser.setEnabled(false);
        /**3-1.UI事件設定**/
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        findViewById(R.id.imgHome_user_hicamera_manual_add).setOnClickListener(onClick);
        imgSure.setClickable(true);
        imgSure.setOnClickListener(onClick);
        chkShowPass.setOnCheckedChangeListener(onCheckChanged);
        btnQR.setOnClickListener(onClick);
        btnLanSearch.setOnClickListener(onClick);
        btnWifiSound.setOnClickListener(onClick);
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        // Same restart check as the Wi-Fi sound screen: onActivityResult resets the flag on a
        // normal child return, and a restart without that reset closes this screen with -77.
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
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(mSQLDeviceLocal!=null)
        {
            // Releases the database helper opened in onCreate.
            mSQLDeviceLocal.close();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any code at or below -77 is passed up unchanged; for example -77 from the Wi-Fi sound
        // screen's dialog exit closes this screen with -77 too.
        if(resultCode<=-77)
        {
            setResult(resultCode);
            finish();
        }
        else
        {
            mblnNeedReturnToMainPage=false;
            switch (requestCode)
            {
                case 0x3D: //qrcode scan
                    if(resultCode==RESULT_OK)
                    {
                        if(data!=null)
                        {
                            String strRes=data.getStringExtra("QR_RESULT_STRING");
                            // A missing or empty scan result leaves the field as it was; the
                            // scanned text is only checked when confirm is pressed.
                            if(strRes!=null&&!strRes.equals(""))
                                editHicamID.setText(strRes);
                        }
                    }
                    break;
                case 0x3E: //hicam lan search list
                    if(resultCode==RESULT_OK)
                    {
                        if(data!=null)
                        {
                            String strRes=data.getStringExtra("HICAM_UID");
                            if(strRes!=null&&!strRes.equals(""))
                            {
                                editHicamID.setText(strRes);
                                // Scrolls to the top so the filled-in ID field is in view after
                                // returning from the list.
                                ScrollView scroll = (ScrollView) findViewById(R.id.scrollContent_user_hicamera_manual_add);
                                scroll.fullScroll(ScrollView.FOCUS_UP);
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
}
