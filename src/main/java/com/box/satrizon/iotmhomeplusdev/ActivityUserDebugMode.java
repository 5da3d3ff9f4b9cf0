/*
 * Debug settings page. onCreate fills the controls from the application's debug flags, the stored
 * preferences and CSTBLocalClient, and onDestroy writes every control back. The three debug
 * checkboxes update the application object and are also saved as one bit mask. The hidden restart
 * checkbox is stored inverted as IS_CHECK_SERVICE. A changed first-server number, a changed phone
 * number or a changed non-zero serial makes CSTBNetClient apply the first-server setting again. As
 * on the about page, onStart closes the page with -77 on a restart unless onActivityResult has
 * cleared mblnNeedReturnToMainPage.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetService;
import com.box.satrizon.utility.ConversionUtils;

public class ActivityUserDebugMode extends Activity {

    public static final String TAG = "ActivityUserDebugMode";

    private int oldOrientation = -1;

    private DialogUtils mDialog;

    private CSTBLocalClient mClientLocal;

    private boolean mblnNeedReturnToMainPage;

    /**
     * Values read in onCreate. onDestroy compares the edited fields against them to decide whether
     * anything changed.
     */
    private String mstrPhone;
    private long mlngSerial;

    CheckBox chkNoNeedAuth;
    CheckBox chkNoNeedCamAvail;
    CheckBox chkUnlockSPFunc;
    CheckBox chkNoRestartService;
    Spinner spinFirstServerAddrNo;
    EditText editPhone;
    EditText editSerial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_debug_mode);

        mDialog = new DialogUtils(this);
        mClientLocal = new CSTBLocalClient(getApplicationContext());

        mblnNeedReturnToMainPage = false;

        chkNoNeedAuth = (CheckBox)findViewById(R.id.chkNoNeedAuth_user_debug_mode);
        chkNoNeedCamAvail = (CheckBox)findViewById(R.id.chkNoNeedCamAvail_user_debug_mode);
        chkUnlockSPFunc = (CheckBox)findViewById(R.id.chkUnlockSPFunc_user_debug_mode);
        chkNoRestartService = (CheckBox)findViewById(R.id.chkNoRestartService_user_debug_mode);

        spinFirstServerAddrNo = (Spinner)findViewById(R.id.spinFirstServerAddrNo_user_debug_mode);

        editPhone = (EditText)findViewById(R.id.editPhone_user_debug_mode);
        editSerial = (EditText)findViewById(R.id.editSerial_user_debug_mode);

        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_debug_mode);
        ImageView imgHome = (ImageView)findViewById(R.id.imgTool2_user_debug_mode);
        ImageView imgSetup = (ImageView)findViewById(R.id.imgTool3_user_debug_mode);

        imgHome.setVisibility( View.INVISIBLE );
        imgSetup.setVisibility( View.INVISIBLE );

        // Hidden and locked options
        chkNoRestartService.setVisibility( View.INVISIBLE );

        // The spinner is still filled and preselected, but while disabled its position stays at
        // the stored number, so onDestroy finds no change from it.
        spinFirstServerAddrNo.setEnabled( false );
        spinFirstServerAddrNo.setAlpha( 0.6f );

        mstrPhone = mClientLocal.getUserPhoneNumber();
        mlngSerial = mClientLocal.getServerSerial();


        chkNoNeedAuth.setChecked( ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth );
        chkNoNeedCamAvail.setChecked( ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail );
        chkUnlockSPFunc.setChecked( ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc );
        // The checkbox is the inverse of the preference: IS_CHECK_SERVICE true, or absent, shows
        // as unchecked.
        chkNoRestartService.setChecked( !mClientLocal.mPreferences.getBoolean("IS_CHECK_SERVICE", true) );

        editPhone.setText( mstrPhone );
        editSerial.setText( Long.toString(mlngSerial) );

        ArrayAdapter<String> vList = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, CSTBNetService.FIRST_SERVER_NAME_LIST);
        vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinFirstServerAddrNo.setAdapter( vList );
        // The stored number is used directly as a list position, so it must be a valid index into
        // FIRST_SERVER_NAME_LIST.
        spinFirstServerAddrNo.setSelection( mClientLocal.getFirstServerSrcNo() );

        imgBack.setClickable( true );
        imgBack.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This is the same flag scheme as the about page: any start after the first, without a
        // child result clearing the flag, returns -77.
        if( mblnNeedReturnToMainPage ){
            setResult( -77 );
            finish();
        }

        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // All saving happens here and not on pause, so changes take effect only once the page is
        // destroyed.
        mDialog.clear();

        ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth = chkNoNeedAuth.isChecked();
        ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail = chkNoNeedCamAvail.isChecked();
        ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc = chkUnlockSPFunc.isChecked();

        // One bit per flag: NoNeedAuth is 1, NoNeedCamAvail is 2 and UnlockSPFunc is 4. For
        // example, auth and unlock checked gives 1 | 4 = 5.
        long lngNewVal = 0l;
        if( ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth )
            lngNewVal |= 1l;
        if( ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail )
            lngNewVal |= 2l;
        if( ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc )
            lngNewVal |= 4l;

        mClientLocal.setDebugModeFlag( lngNewVal );

        // The application field and the preference are both written, and commit() saves the
        // preference synchronously before the checks below run.
        if( chkNoRestartService.isChecked() ){
            ApplicationIOTNoGroup.getInstance().isCheckService = false;
            SharedPreferences.Editor PEditor = mClientLocal.mPreferences.edit();
            PEditor.putBoolean( "IS_CHECK_SERVICE", false );
            PEditor.commit();
        }
        else{
            ApplicationIOTNoGroup.getInstance().isCheckService = true;
            SharedPreferences.Editor PEditor = mClientLocal.mPreferences.edit();
            PEditor.putBoolean( "IS_CHECK_SERVICE", true );
            PEditor.commit();
        }


        // First server no. check
        int orgFServerAddrNo = mClientLocal.getFirstServerSrcNo();
        int newFServerAddrNo = spinFirstServerAddrNo.getSelectedItemPosition();

        boolean blnIsServerRestart = false;

        // Each of the three checks below can set blnIsServerRestart. One apply call covers any
        // combination of changes.
        if( orgFServerAddrNo != newFServerAddrNo ) {
            mClientLocal.setFirstServerSrcNo(newFServerAddrNo);
            blnIsServerRestart = true;
        }


        // Phone no. check
        String strPhone = editPhone.getText().toString().trim();

        // The trimmed text is compared with the phone read in onCreate. An empty field that
        // differs is still saved.
        if( strPhone.equals( mstrPhone ) == false ) {
            mClientLocal.setUserPhoneNumber( strPhone );
            blnIsServerRestart = true;
        }


        // Serial no. check
        String strSerial = editSerial.getText().toString().trim();

        // When ConversionUtils.checkOverboundInSign flags the text for 64 bits, it is replaced by
        // the result of parseBigIntegerNegative before Long.parseLong.
        if( ConversionUtils.checkOverboundInSign( strSerial, 64 ) ){
            strSerial = ConversionUtils.parseBigIntegerNegative( strSerial, 64 );
        }

        long lngSerial = 0l;
        // Empty or non-numeric text leaves lngSerial at 0.
        try { lngSerial = Long.parseLong( strSerial ); }
        catch( NumberFormatException e ) { /* Empty. */ }

        // A serial of 0 is never saved. Clearing the field or typing invalid text keeps the stored
        // serial unchanged.
        if( lngSerial != 0 ) {
            if( lngSerial != mlngSerial ) {
                mClientLocal.setServerSerial( lngSerial );
                blnIsServerRestart = true;
            }
        }

        if( blnIsServerRestart )
            CSTBNetClient.getInstance().applicationSetFirstServerAddrNo();


        // Closed last, after every getter and setter above has used it.
        if( mClientLocal != null )
            mClientLocal.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes of -77 or lower are passed to the caller and the page closes. Any other code
        // clears the flag so the next onStart keeps the page open.
        if( resultCode <= -77 ){
            setResult( resultCode );
            finish();
        }
        else
            mblnNeedReturnToMainPage = false;
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        if (oldOrientation != newConfig.orientation) {
            int newOrientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch( v.getId() ){
                case R.id.imgBack_user_debug_mode:
                    onBackPressed();
                    break;
            }
        }
    };
}
