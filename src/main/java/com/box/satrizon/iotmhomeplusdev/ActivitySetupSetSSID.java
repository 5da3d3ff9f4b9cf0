/*
 * Setup step that collects the Wi‑Fi name and password and stores them in the SettingDataPack
 * passed between setup pages. onCreate reads the node, kind and pack from the intent extras.
 * onResume connects CSTBNetClient to that node, onPause disconnects it, and onStatus reports how
 * the connection went. Next checks the inputs, writes the prefixed name and the password as
 * fixed-size byte arrays into mSetPack.mSetting_ssid, and passes the same node, kind and pack on
 * to the end page or the device page depending on device_type. Result codes of -77 or lower that
 * come back from later pages are passed up so the whole chain closes.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.utility.SettingDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.Arrays;

public class ActivitySetupSetSSID extends Activity {

    public static final String TAG = "ActivitySetupSetSSID";

    /**
     * Starts at -1 so the first configuration change always counts as an orientation change.
     */
    private int oldOrientation = -1;							

    private DialogUtils mDialog;

    /**
     * Node, kind and pack arrive as extras from the previous page and are sent unchanged to the
     * next one, apart from the SSID fields filled in on Next.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    private int mintNodeKind;
    SettingDataPack mSetPack;

    EditTextByteLength editSSIDName;
    EditTextByteLength editSSIDPassword;
    CheckBox chkSSIDShowPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_set_ssid);

        LogCollect.d(TAG, "onCreate");

        // The intent must carry SETTINGPACK: mSetPack is dereferenced a few lines below and again
        // on Next. KIND falls back to 0 when absent.
        mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra( "NODE" );
        mintNodeKind = getIntent().getIntExtra( "KIND", 0);

        mSetPack = (SettingDataPack)getIntent().getSerializableExtra( "SETTINGPACK" );

        mDialog = new DialogUtils(this);

        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_setup_set_ssid);
        ImageView imgNext = (ImageView)findViewById(R.id.imgNext_setup_set_ssid);
        ImageView imgRefresh = (ImageView)findViewById(R.id.imgRefresh_setup_set_ssid);
        ImageView imgHelp = (ImageView)findViewById(R.id.imgHelp_setup_set_ssid);

        editSSIDName = (EditTextByteLength)findViewById(R.id.editSSIDName_setup_set_ssid);
        editSSIDPassword = (EditTextByteLength)findViewById(R.id.editSSIDPassword_setup_set_ssid);
        chkSSIDShowPass = (CheckBox)findViewById(R.id.chkSSIDPassword_setup_set_ssid);

        // 設定 SSID 名稱及密碼長度限制
        editSSIDName.setMaxByteLength( 28 );
        // The password field allows 25 bytes and the name 28. That leaves room for the 3-byte
        // "SK-" prefix and the 32- and 26-byte arrays filled on Next.
        editSSIDPassword.setMaxByteLength( 25 );

        // device_type 0 skips the device page (see Next), so the Next button shows the setup image
        // for that case.
        if( mSetPack.mSetting_work.device_type == 0 )
            imgNext.setImageResource(R.drawable.img_setup);

        imgBack.setClickable( true );
        imgBack.setOnClickListener(onClick);
        imgNext.setClickable( true );
        imgNext.setOnClickListener(onClick);
        imgRefresh.setClickable( true );
        imgRefresh.setOnClickListener(onClick);
        imgHelp.setClickable( true );
        imgHelp.setOnClickListener(onClick);

        chkSSIDShowPass.setOnCheckedChangeListener(onCheckChanged);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reconnects on every resume and pairs with the disconnect in onPause, so the link is only
        // held while this page is in front. Results arrive through onStatus.
        CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, null, onStatus);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Also runs before a later page opens, and that page receives the same node and kind.
        CSTBNetClient.getInstance().disconnect();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes of -77 or lower from the next page are handed to this page's caller and this page
        // closes, so one close request unwinds every setup page. onDialogClick's -78 is in this
        // range too.
        if( resultCode <= -77 ){
            setResult( resultCode );
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only records the latest orientation, and nothing else reads it.
        if (oldOrientation != newConfig.orientation) {
            int newOrientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent it;
            String strSSIDName, strSSIDPassword;

            switch( v.getId() ){
                case R.id.imgBack_setup_set_ssid:
                    onBackPressed();
                    break;
                case R.id.imgNext_setup_set_ssid:

                    // The name is trimmed but the password is not, so spaces around a password are
                    // kept and count toward its length.
                    strSSIDName = editSSIDName.getText().toString().trim();
                    strSSIDPassword = editSSIDPassword.getText().toString();

                    // 名稱不能為空
                    if( strSSIDName.equals( "" ) ){

                        // onAlertOK does nothing, so after the message the user stays on this page
                        // to correct the input.
                        mDialog.setOnClickListener_Negative(onAlertOK);

                        mDialog.showAlertDialog(
                                false
                                , getString(R.string.dialog_title_message)
                                , getString(R.string.dialog_content_emptyNameSSID) );

                        return;
                    }
                    // 密碼長度至少 8
                    if( strSSIDPassword.length() < 8 ){

                        // The minimum is checked with String.length(), which counts characters,
                        // not bytes as the field limit does.
                        mDialog.setOnClickListener_Negative(onAlertOK);

                        mDialog.showAlertDialog(
                                false
                                , getString(R.string.dialog_title_message)
                                , getString(R.string.dialog_content_notEnoughLengthSSIDPassword) );

                        return;
                    }

                    // The prefix is added after validation, so a name the user typed as "abc" is
                    // stored as "SK-abc".
                    strSSIDName = "SK-" + strSSIDName;
                    // Arrays.copyOf pads with zero bytes or cuts to exactly 32. For example, ASCII
                    // "SK-abc" is 6 bytes and gets 26 trailing zeros. getBytes() uses the platform
                    // default charset.
                    mSetPack.mSetting_ssid.ssid = Arrays.copyOf( strSSIDName.getBytes(), 32 );
                    // The password is copied the same way into 26 bytes. A 25-byte password keeps
                    // at least one trailing zero, and anything past 26 bytes is dropped.
                    mSetPack.mSetting_ssid.password = Arrays.copyOf( strSSIDPassword.getBytes(), 26 );
                    // device_type 0 goes straight to the end page. Any other value goes to the
                    // device page first.
                    if( mSetPack.mSetting_work.device_type == 0 )
                        it = new Intent( ActivitySetupSetSSID.this, ActivitySetupEnd.class );
                    else
                        it = new Intent( ActivitySetupSetSSID.this, ActivitySetupSetDevice.class );
                    it.putExtra( "NODE", mNodeData );
                    it.putExtra( "KIND", mintNodeKind );
                    it.putExtra( "SETTINGPACK", mSetPack );
                    // The result comes back through onActivityResult, where only codes of -77 or
                    // lower have an effect.
                    startActivityForResult(it, 0);
                    break;
                case R.id.imgRefresh_setup_set_ssid:
                    // Only shows the loading dialog. Nothing is reloaded here.
                    mDialog.showLoadingLogo(1000);
                    break;
                case R.id.imgHelp_setup_set_ssid:
                    Toast.makeText(getApplicationContext(), "請參閱操作手冊", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Callbacks for the connect started in onResume. Both failure paths use onDialogClick, which
     * ends this page with -78.
     */
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData node, int kind) {

            // A successful connection is still rejected when CSTBNetClient reports a connect type
            // other than 1.
            int intMode = CSTBNetClient.getInstance().getConnectType();

            // Only connect type 1 is valid on this page
            if( intMode != 1 ){

                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(
                        true
                        , getString(R.string.dialog_title_message)
                        , getString(R.string.dialog_content_errormode) );
            }
        }
        // error_type is added to the message in brackets; for example, type 3 ends the text with
        // "(3)".
        @Override
        public void onConnectFail(int error_type, CSTBNetServiceMember.InfoData node, int kind) {
            mDialog.setOnClickListener_Negative(onDialogClick);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(
                    true
                    , getString(R.string.dialog_title_message)
                    , getString(R.string.dialog_content_disconnect) + "(" + error_type + ")" );
        }
        @Override
        public void onLargeDataFail(String strIP, int intPort) {
        }
    };

    CheckBox.OnCheckedChangeListener onCheckChanged = new CheckBox.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            switch( buttonView.getId() ){
                case R.id.chkSSIDPassword_setup_set_ssid:
                    if( isChecked ){
                        // The cursor position is saved before the input type changes and restored
                        // afterwards, so toggling visibility leaves the cursor where the user had
                        // it.
                        int start = editSSIDPassword.getSelectionEnd();
                        editSSIDPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        editSSIDPassword.setSelection(start);
                    }
                    else{
                        int start = editSSIDPassword.getSelectionEnd();
                        editSSIDPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editSSIDPassword.setSelection(start);
                    }
                    break;
            }
        }
    };

    DialogInterface.OnClickListener onAlertOK = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * Closes this page with -78. This is at most -77, so pages that forward such codes close as
     * well.
     */
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult( -78 );
            finish();
        }
    };
}
