/*
 * Waits for the connected kit to report a wireless accessory whose ID matches the one passed in,
 * then opens the sensor or relay settings screen for it with a new accessory package. onCreate
 * reads the intent extras, sends one search command when an ID is given and shows a loading dialog
 * whose timeout ends the wait. The network link exists only between onResume and onPause, and
 * replies arrive in onRecv, which filters them by connection kind, then by the leading header
 * bytes. A result code of -77 is passed back up the activity stack so each screen closes until the
 * main page.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;

import java.util.Arrays;

public class ActivityUserHGBoxWASettingAddDeviceI02 extends Activity {
    public static final String TAG = "ActivityUserHGBoxWASettingAddDeviceI02";

    // 元件

    TextView txtContent;

    // 傳入變數
    private CSTBDeviceInfo mDevice;

    /**
     * Defaults to 3 when the extra is missing; it selects both the search command's accessory type
     * and the settings screen opened on a match.
     */
    private byte mbAccessoryType;			// 加入的裝置種類
    /**
     * When null or empty no search is sent, so only the 5 second timeout can end the wait.
     */
    private String mstrAccessoryID;		// 加入的對象的序號

    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * Zero means no connection: onResume, onPause and sendSearchAccCommand all skip network work
     * in that case.
     */
    private int mintNodeKind = 0;
    /**
     * Holds only the non-null cameras from the extras, packed without gaps; stays null when none
     * were passed.
     */
    private CSTBDeviceInfo[]        mCameras;

    // 變數

    private DialogUtils mDialog;
    private Receive_Foreground mRecNotify;
    /**
     * Echoed in the search command and compared with the reply's serial_no, so replies to other
     * searches are ignored.
     */
    private byte mbSearchSerialNo;			// 搜尋命令序號
    /**
     * Set true after each onStart, so a later onStart finishes this screen with -77 unless
     * onActivityResult cleared the flag first.
     */
    private boolean mblnNeedReturnToMainPage;	// 重回主頁


    // 手機旋轉
    private int oldOrientation = -1;

//------------------------------------------ 以下為App介面的OnCreate等等事件


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_init);

        // 接收外部變數
        mNodeData	= (CSTBNetServiceMember.InfoData)
                getIntent().getSerializableExtra("NODE");
        mintNodeKind	= getIntent().getIntExtra("KIND", 0 );
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");

        mbAccessoryType = getIntent().getByteExtra("ACC_TYPE", (byte) 3);	// 加入的裝置種類
        mstrAccessoryID = getIntent().getStringExtra("ACC_ID");

        // 查詢 Camera
        CSTBDeviceInfo[]        mCameras_tmp = new CSTBDeviceInfo[4];
        CSTBDeviceInfo[]        mCameras_ok;
        int                                     cam_num = 0;

        for( int idx = 0 ; idx < mCameras_tmp.length ; idx++ ){
            // Reads up to four optional extras named DEV_CAM_0 to DEV_CAM_3; any of them may be
            // absent.
            mCameras_tmp[ idx ] = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEV_CAM_" + Integer.toString( idx ));

            if( mCameras_tmp[ idx ] != null ){
                cam_num++;
            }
        }

        if( cam_num > 0 ){
            // Compacts the cameras: if only DEV_CAM_0 and DEV_CAM_2 were given, cam_num is 2 and
            // mCameras becomes those two, in order.
            mCameras_ok = this.mCameras = new CSTBDeviceInfo[cam_num];

            int cunt = 0;

            for( int idx = 0 ; idx < mCameras_tmp.length ; idx++ ){
                if( mCameras_tmp[ idx ] != null ){
                    mCameras_ok[ cunt++ ] = mCameras_tmp[ idx ];
                }
            }
        }

        if ( mDevice == null ) {
            // A placeholder device keeps the later mDevice field reads from failing when the
            // caller passed none.
            mDevice = new CSTBDeviceInfo((short) 310);
        }

        // 設定UI元件
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle_setinit);
        txtContent = (TextView) findViewById(R.id.txtContent_setinit);

        txtTitle.setText("新增裝置");
        txtContent.setText("等待確認中……\n請觸發 裝置警報來確認 裝置是否正確");

        // 建立輔助工具
        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);

        // 開始搜尋
        mbSearchSerialNo = 0x10;
        mblnNeedReturnToMainPage = false;


        // With an ID the search is sent and the wait allows 10 seconds; without one nothing is
        // searched and the timeout alert comes after 5 seconds.
        if( mstrAccessoryID != null && !mstrAccessoryID.isEmpty() ){

            sendSearchAccCommand();

            mDialog.setOnTimeOutListener(onDialogTimeout);
            mDialog.showLoadingLogo("", 10000L);	// 逾時設置
        }
        else{
            mDialog.setOnTimeOutListener(onDialogTimeout);
            mDialog.showLoadingLogo("", 5000L);	// 逾時設置
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mRecNotify.startReceive();

        // Only the parent device's mac is passed as the device list; replies come back through
        // onRecv.
        if( mintNodeKind != 0 ){
            long[]      lngaDev = new long[1];

            lngaDev[0] = mDevice.mac;

            CSTBNetClient.getInstance().connect(getApplicationContext(),
                    mNodeData,
                    mintNodeKind,
                    lngaDev,
                    onRecv, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 發現要回到主頁，就將它結束掉
        if( mblnNeedReturnToMainPage ){
            // Reached when the screen returns to the foreground with the flag still set, which
            // sends the caller toward the main page.
            setResult(-77);
            finish();
        }

        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 中斷監聽
        mDialog.endLoadingLogo();

        // Disconnecting here pairs with the connect in onResume, so no replies are handled while
        // the screen is paused.
        if( mintNodeKind != 0 )
            CSTBNetClient.getInstance().disconnect();

        mRecNotify.stopReceive();
        mDialog.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -77 is forwarded unchanged so the whole chain of screens unwinds to the main page.
        if( resultCode == -77 ){
            setResult(-77);

            finish();
        }
        else{
            mblnNeedReturnToMainPage = false;	// 若有回傳，那就先關閉要回到主頁的設定，之後在回來再進行設置

            // 0x3E is 62, the request code used when the sensor or relay screen is started.
            if( requestCode == 0x3E ){
                if( resultCode == Activity.RESULT_OK && data != null ){

                    // A copy of the child's result Intent is returned as this screen's own OK
                    // result.
                    Intent result = new Intent(data);
                    setResult(Activity.RESULT_OK, result);
                    this.finish();
                }
                else{
                    // 取消&異常，回到上一頁，並告知失敗
                    setResult(Activity.RESULT_CANCELED);
                    this.finish();
                }
            }
            else{
                // 取消&異常，回到上一頁，並告知失敗
                setResult(Activity.RESULT_CANCELED);
                this.finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // oldOrientation starts at -1, so the first configuration change always counts as a new
        // orientation.
        if( oldOrientation != newConfig.orientation ){
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

//------------------------------------------ 以下為自訂義的事件

    // 透過Kit加入裝置，尋找新加入的檔裝置
    private void sendSearchAccCommand() {
        // Without a connection kind the command is skipped and the serial number is left
        // unchanged.
        if( mintNodeKind != 0 ){

            mbSearchSerialNo++;

            CSTBCore				icmd = new CSTBCore();

            icmd.interface_type = 3;
            icmd.command_type	= 19;

            CSTBCore.WantSearchAccessory	idev = new CSTBCore.WantSearchAccessory();

            // The parent device identity is copied into the request so the kit knows which device
            // to search under.
            mDevice.exportPKG( idev.device );
            idev.accessory_type = mbAccessoryType;
            idev.serial_no = mbSearchSerialNo;

            icmd.data = idev.PkgToByte256();
            // The size is a fixed value and is not taken from the length of the converted package.
            icmd.data_size = 21;

            CSTBNetClient mClient = CSTBNetClient.getInstance();

            mClient.sendData( icmd.toByteArray(), mNodeData, mintNodeKind );
        }
    }

    // 將"Content"的內容印出
    String mstrContent = "";

    private void showContentMessage(String strmsg) {

        // The text goes through a field so the posted Runnable reads it, and the view is updated
        // on the UI thread as Android requires.
        mstrContent = strmsg;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                txtContent.setText( mstrContent );
            }
        });
    }

    //------------------------------------------ 以下為介面功能的OnClick

    // 選按鈕事件
    View.OnClickListener onClick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                // Goes back through onBackPressed, which finishes without a result and so reports
                // RESULT_CANCELED.
                case R.id.imgBack_user_common_list:
                    // 回到上一層

                    onBackPressed();

                    break;
            }
        }
    };

    //------------------------------------------ 以下為定義的監聽接口
    // TCP 資料回調
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // 若接收的不是目前的連線者，那就不理會

            if( kindType != mintNodeKind ||
                    ( kindType == 1 && nodeData == null ) ||
                    ( kindType == 3 && nodeData == null ) ){
                return;
            }

            // Byte 1 picks the group of the reply and byte 2 the command within it; case 0 covers
            // kit-level reports and case 3 accessory replies.
            switch( baRecv[ 1 ] ){
                case 0:
                    // Kit Setting
                    if( baRecv[ 2 ] == 28 ||
                            baRecv[ 2 ] == 66 ){
                        CSTBCore	idata = new CSTBCore( baRecv );
                        CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting	idev = new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();

                        idev.Byte256ToPkg( idata.data );

                        // Match DEV_ID
                        if( idev.identify.box_mac == mDevice.box_mac &&
                                idev.identify.kit_mac == mDevice.mac &&
                                idev.identify.device_id != mDevice.device_id ){
                        }
                    }
                    // 移除裝置回報
                    else if( baRecv[ 2 ] == 126 ){
                        // Removal reports count only on kind 2 connections, and only when they
                        // succeed and name the node this screen is connected to.
                        if( mintNodeKind == 2 ){
                            CSTBCore	idata = new CSTBCore( baRecv );
                            CSTBCore.ResultBack		idev = new CSTBCore.ResultBack();

                            idev.Byte256ToPkg( idata.data );

                            if( idev.result == 1
                                    && idev.mac == mNodeData.mac ){

                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative( onDialogClick );
                                mDialog.setOnClickListener_Positive( null );

                                // The only button is the negative one, whose listener finishes
                                // with -77 to return to the main page.
                                mDialog.showAlertDialog(true,
                                        getString(R.string.dialog_title_message),
                                        getString(R.string.dialog_content_disconnect) + "(" + 4 + ")" );
                            }
                        }
                    }
                    // 偵測裝置離線回應
                    else if( baRecv[ 2 ] == 118 ){
                        CSTBCore	idata = new CSTBCore( baRecv );
                        CSTBCore.DeviceOnlineStatus		idev = new CSTBCore.DeviceOnlineStatus();

                        idev.Byte256ToPkg( idata.data );

                        // Reacts only to an offline status for this same box and kit; online
                        // reports are ignored.
                        if( idev.is_online == 0 &&
                                mDevice.box_mac == idev.identify.box_mac &&
                                mDevice.mac == idev.identify.kit_mac ){

                            mDialog.endLoadingLogo();
                            mDialog.setOnClickListener_Negative( onDialogClick );
                            mDialog.setOnClickListener_Positive( null );

                            mDialog.showAlertDialog(true,
                                    getString(R.string.dialog_title_message),
                                    getString(R.string.dialog_content_disconnect) + "(" + 4 + ")" );
                        }
                    }
                    break;

                    // 周邊裝置回應部分
                case 3:

                    if( baRecv[ 2 ] == 20 ){
                        CSTBCore				idata = new CSTBCore( baRecv );
                        CSTBCore.SearchAccessoryResult	idev = new CSTBCore.SearchAccessoryResult();

                        idev.Byte256ToPkg( idata.data );

                        // Both the serial must match the last search and the list must be
                        // non-empty before any entry is examined.
                        if( idev.serial_no == mbSearchSerialNo &&
                                idev.total_size > 0 ){	// 序號是否正確

                            for( int idx = 0 ; idx < idev.total_size ; idx++ ){

                                // Each entry's accessory and company IDs are turned from byte
                                // arrays into strings for the comparison and the package.
                                String strAccID  = CommonUtils.getStrFromByteArray( idev.accessory_id[ idx ] );
                                String strCmpID = CommonUtils.getStrFromByteArray( idev.company_id[ idx ] );

                                // 新加入的裝置與指定一致
                                if( strAccID.equals( mstrAccessoryID ) ){

                                    // The loading logo is ended before the type switch, so a type
                                    // outside the handled cases stops the timeout but opens no
                                    // screen.
                                    mDialog.endLoadingLogo();

                                    Intent it = null;

                                    // Types 3 to 9 and 11 go to the sensor settings screen, 2 goes
                                    // to the relay screen, and anything else falls to default.
                                    switch( mbAccessoryType ){
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 11:
                                            CSTBCore.DeviceWirelessSensorAccessory		acc = new CSTBCore.DeviceWirelessSensorAccessory();

                                            mDevice.exportPKG( acc.identify_parent );
                                            acc.accessory_type = mbAccessoryType;
                                            // Arrays.copyOf pads with zero bytes or truncates, so
                                            // the IDs always fill exactly 11 and 7 bytes; getBytes
                                            // uses the platform default charset.
                                            acc.accessory_id = Arrays.copyOf(strAccID.getBytes(), 11);
                                            acc.company_id = Arrays.copyOf(strCmpID.getBytes(), 7);

                                            it = new Intent(ActivityUserHGBoxWASettingAddDeviceI02.this,
                                                    ActivityUserHGBoxWASettingSensor.class);

                                            it.putExtra("DEVICE", mDevice);
                                            it.putExtra("NODE", mNodeData);
                                            it.putExtra("KIND", mintNodeKind);
                                            // -1 tells the settings screen this is a new accessory
                                            // rather than an existing device slot.
                                            it.putExtra("DEVICE_NO", -1 );	// 目前裝置編號 -1:新增
                                            it.putExtra("ADD_ACC", acc );

                                            if( mCameras != null && mCameras.length > 0 ){
                                                String cam_name;
                                                int count= 0;

                                                for( CSTBDeviceInfo dev : mCameras ){
                                                    if( dev != null ){
                                                        // Cameras are renumbered from 0, so the next screen
                                                        // gets DEV_CAM_0 and up with no gaps.
                                                        cam_name = "DEV_CAM_" + Integer.toString( count++ );
                                                        it.putExtra( cam_name, dev );
                                                    }
                                                }
                                            }
                                            // Request code 62 is the value onActivityResult checks
                                            // as 0x3E to pass an OK result back.
                                            startActivityForResult(it, 62);
                                            break;
                                        //----------------------------------------------------------------------
                                        case 2:
                                            CSTBCore.DeviceWirelessRelayAccessory		acc_1 = new CSTBCore.DeviceWirelessRelayAccessory();

                                            mDevice.exportPKG( acc_1.identify_parent );
                                            acc_1.accessory_type = mbAccessoryType;
                                            // Same fixed 11 and 7 byte widths as the sensor
                                            // package.
                                            acc_1.accessory_id = Arrays.copyOf(strAccID.getBytes(), 11);
                                            acc_1.company_id = Arrays.copyOf(strCmpID.getBytes(), 7);

                                            it = new Intent(ActivityUserHGBoxWASettingAddDeviceI02.this,
                                                    ActivityUserHGBoxWASettingRelay.class);

                                            it.putExtra("DEVICE", mDevice);
                                            it.putExtra("NODE", mNodeData);
                                            it.putExtra("KIND", mintNodeKind);
                                            it.putExtra("DEVICE_NO", -1 );	// 目前裝置編號 -1:新增
                                            it.putExtra("ADD_ACC", acc_1 );

                                            if( mCameras != null && mCameras.length > 0 ){
                                                String cam_name;
                                                int count= 0;

                                                for( CSTBDeviceInfo dev : mCameras ){
                                                    if( dev != null ){
                                                        cam_name = "DEV_CAM_" + Integer.toString( count++ );
                                                        it.putExtra( cam_name, dev );
                                                    }
                                                }
                                            }

                                            // Uses the same request code as the sensor branch, so
                                            // both results are handled alike.
                                            startActivityForResult(it, 62);
                                            break;

                                        //----------------------------------------------------------------------
                                        default:
                                            break;
                                    }

                                    // 找到指定裝置後停止比對
                                    break;
                                }
                                else
                                    showContentMessage("裝置序號不符合……\n請再觸發正確的裝置警報來進行確認");
                            }
                        }
                    }
                    break;
            }
        }

        // 暫時無控制
        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {

        }
    };

    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut(){

        @Override
        public void onTimeout() {
            // The loading logo is replaced by a timeout alert whose only button closes this
            // screen.
            mDialog.endLoadingLogo();
            mDialog.setOnClickListener_Negative(onDialogClick_finish);
            mDialog.setOnClickListener_Neutral(null);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true,
                    getString(R.string.dialog_title_message),
                    getString(R.string.dialog_content_timeout));

        }

    };

    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 回到主頁面
            setResult(-77);
            finish();
        }
    };

    DialogInterface.OnClickListener onDialogClick_finish = new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Finishes without setting a result, so the caller receives RESULT_CANCELED, the
            // Activity default.
            finish();
        }
    };
}
