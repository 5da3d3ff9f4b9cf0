/*
 * Hosts a first-level menu that reuses a midway-menu layout, relabels two buttons, hides two
 * others, and asks for camera, location, audio and storage permissions when created. Each time it
 * resumes it reads the locally stored user phone number and, while that is empty, launches a login
 * screen with request code 7. Results of -78 or lower from any child, or a non-OK result from the
 * login request, are returned to the caller and close this screen. If any checked permission comes
 * back denied, an alert is shown whose exit action returns -78.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.utility.PermissionUtils;

public class ActivityUserFirstMenu extends Activity {

    public static final String TAG = "ActivityUserFirstMenu";
    private int oldOrientation = -1;
    private DialogUtils mDialog;
    private CSTBLocalClient mClientLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_midway_menu);

        Button btnCheckIn = (Button) findViewById(R.id.btnBoxSetting_user_midway_menu);
        Button btnCustomer = (Button) findViewById(R.id.btnRightSetting_user_midway_menu);
        Button btnIOTProgram = (Button) findViewById(R.id.btnIOTProgram_user_midway_menu);
        Button btnFinish = (Button) findViewById(R.id.btnFinish_user_midway_menu);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_midway_menu);

        btnCheckIn.setText("巡邏打卡");
        btnCustomer.setText("客戶設定");
        // The IOT-program and finish buttons are hidden and get no listener; only check-in,
        // customer and back are wired below.
        btnIOTProgram.setVisibility(View.GONE);
        btnFinish.setVisibility(View.GONE);

        mDialog = new DialogUtils(this);
        // Local store read in onResume for the user phone number and closed in onDestroy.
        mClientLocal = new CSTBLocalClient(getApplicationContext());

        // Runs on every creation; when a permission is missing the system prompt appears and the
        // answer arrives later in onRequestPermissionsResult, not here.
        procPermission();

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        btnCheckIn.setOnClickListener(onClick);
        btnCustomer.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //判斷是否要登入
        if (mClientLocal.getUserPhoneNumber().equals("")) {
            // Because this check runs on every resume, it repeats after each return from login or
            // from any other child.
            Intent it = new Intent(this, ActivityUserFirstLogin.class);
            startActivityForResult(it, 7);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mClientLocal != null) mClientLocal.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The threshold here is -78: e.g. -78 or -100 are passed up and close this screen, while
        // -77 falls through to the login check below.
        if (resultCode <= -78){
            this.setResult(resultCode);
            finish();
        } else {
            // For the login request (7), any code other than RESULT_OK (-1) closes this screen
            // with that same code, e.g. a cancelled login returning 0 makes this screen return 0.
            if ((requestCode == 7) && (resultCode != Activity.RESULT_OK)){
                this.setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (oldOrientation != newConfig.orientation) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    break;
            }

            oldOrientation = newConfig.orientation;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it;

            switch (v.getId()) {
                case R.id.btnBoxSetting_user_midway_menu:
                    it = new Intent(ActivityUserFirstMenu.this,ActivityUserGoogleMapCheckIn.class);
                    // Request codes 10 and 11 are never checked on return; only the result code
                    // affects what onActivityResult does for these children.
                    startActivityForResult(it, 10);
                    break;
                case R.id.btnRightSetting_user_midway_menu:
                    it = new Intent(ActivityUserFirstMenu.this,ActivityUserNoBoxMain2.class);
                    startActivityForResult(it, 11);
                    break;
                case R.id.imgBack_user_midway_menu:
                    onBackPressed();
                    break;
            }
        }
    };

    DialogInterface.OnClickListener onDialogClick_exit = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Returning -78 marks an exit chosen from the permission alert, a code that
            // onActivityResult above would also pass upward.
            ActivityUserFirstMenu.this.setResult(-78);
            ActivityUserFirstMenu.this.finish();
        }
    };

    /**
     * Links the request made in procPermission to the result handled just below; other request
     * codes are ignored there.
     */
    private static final int REQUEST_PERMISSION = 66;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            boolean isNeedClose = false;

            // Each check that reports not granted sets the flag, so a denial of any one of these
            // five permissions leads to the alert.
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.CAMERA)) isNeedClose = true;
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) isNeedClose = true;
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_COARSE_LOCATION)) isNeedClose = true;
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.READ_EXTERNAL_STORAGE)) isNeedClose = true;
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE)) isNeedClose = true;

            if (isNeedClose){
                // Only the negative action is set, wired to the exit listener, so the alert's way
                // out closes this screen with -78.
                mDialog.setOnClickListener_Negative(onDialogClick_exit);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), "請開啟相應需要的權限後再使用本程式");
            }

        }
    }

    private boolean procPermission() {
        boolean blnAllAccessed = true;

        // If any one of the six is not granted, all six are requested together; the trailing
        // comments give each entry's index in the requested array.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CAMERA,                 //0
                            Manifest.permission.ACCESS_FINE_LOCATION,   //1
                            Manifest.permission.ACCESS_COARSE_LOCATION, //2
                            Manifest.permission.RECORD_AUDIO,           //3
                            Manifest.permission.READ_EXTERNAL_STORAGE,  //4
                            Manifest.permission.WRITE_EXTERNAL_STORAGE  //5
                    },
                    REQUEST_PERMISSION);
            // False means a prompt is pending; true is returned only when all six were already
            // granted.
            return false;
        }

        return blnAllAccessed;
    }

}
