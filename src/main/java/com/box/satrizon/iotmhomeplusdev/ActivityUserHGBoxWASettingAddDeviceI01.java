/*
 * Collects a wireless accessory serial, typed or scanned from a QR code, checks and converts it,
 * and hands it on with the parent device, node and camera records to the next setup screen.
 * onCreate reads the node, kind, device, accessory type and up to four camera records from the
 * Intent. onResume opens a CSTBNetClient connection for the device MAC when the kind is nonzero,
 * and onPause closes it. The confirm button sends the converted ID to
 * ActivityUserHGBoxWASettingAddDeviceI02, while a debug-only button builds a relay or sensor
 * accessory package itself and opens the relay or sensor screen. Result code -77 or lower travels
 * back up the chain: such a child result, the home button, the disconnect alert or a repeated
 * onStart finishes this screen with -77 or that code.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

import java.util.Arrays;
import java.util.Locale;

/**
 * mCameras stays null when the Intent carried no camera extras, and mbAccessoryType drives both
 * the check in decodeACCID and which package the force-add path builds.
 */
public class ActivityUserHGBoxWASettingAddDeviceI01 extends Activity {

    //[prj] TAG
    public static final String TAG = "ActivityUserHGBoxWASettingAddDeviceI01";

    //[obj] Dialog
    private DialogUtils mDialog;
    //[obj] Foreground Notify
    private Receive_Foreground mRecNotify;
    //[bln] mblnNeedReturnToMainPage
    private boolean mblnNeedReturnToMainPage;

    //[wig] EditText - editDeviceID
    EditText editDeviceID;

    //[inf] mNodeData
    CSTBNetServiceMember.InfoData mNodeData;
    //[val] mintNodeKind
    private int mintNodeKind;
    //[inf] mDevice
    private CSTBDeviceInfo mDevice;
    //[inf] mCameras
    private CSTBDeviceInfo[] mCameras;
    //[val] accessory type
    private byte mbAccessoryType;

    //[prv][msk] 橫豎屏變化紀錄
    private int oldOrientation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //設定版面
        setContentView(R.layout.activity_user_hgboxwa_setting_adddevice_i01);

        //取得頁面資訊
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        // With kind 0 no connection is opened in onResume or closed in onPause, and onRecv drops
        // every packet whose kind differs from this value.
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        // Defaults to 3 when no ACC_TYPE byte was sent, and is passed on as a byte to both the QR
        // scanner and the next screen.
        mbAccessoryType = getIntent().getByteExtra("ACC_TYPE", (byte) 3);
        // Only the fixed keys DEV_CAM_0 to DEV_CAM_3 are probed, so any camera extra beyond index
        // 3 is not read.
        CSTBDeviceInfo[] mCameras_tmp = new CSTBDeviceInfo[4];
        int cam_num = 0;
        for(int i=0;i<mCameras_tmp.length;i++)
        {
            mCameras_tmp[i]= (CSTBDeviceInfo) getIntent().getSerializableExtra("DEV_CAM_"+Integer.toString(i));
            if(mCameras_tmp[i]!=null)
                cam_num++;
        }
        // Non-null entries are packed in key order so gaps close up: extras at DEV_CAM_0 and
        // DEV_CAM_2 become mCameras[0] and mCameras[1]. With no cameras mCameras stays null, which
        // both click paths test before forwarding.
        if(cam_num>0)
        {
            mCameras = new CSTBDeviceInfo[cam_num];
            int cunt=0;
            for(int i=0;i<mCameras_tmp.length;i++)
            {
                if(mCameras_tmp[i]!=null)
                    mCameras[cunt++]= mCameras_tmp[i];
            }
        }

        // Without a DEVICE extra a fresh CSTBDeviceInfo is built, so later reads of mac and
        // box_mac and the exportPKG call always have an object.
        if(mDevice==null)
            mDevice = new CSTBDeviceInfo((short) 310);

        //取得物件
        editDeviceID = (EditText) findViewById(R.id.editDeviceID_user_hgboxwa_setting_adddevice_i01);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_hgboxwa_setting_adddevice_i01);
        ImageView imgSure = (ImageView) findViewById(R.id.imgSure_user_hgboxwa_setting_adddevice_i01);
        ImageButton btnQR = (ImageButton) findViewById(R.id.btnQR_user_hgboxwa_setting_adddevice_i01);

        //[工具] DialogUtils
        mDialog = new DialogUtils(this);

        //[工具] Foreground Notify
        mRecNotify = new Receive_Foreground(this);

        //[prv] mblnNeedReturnToMainPage
        mblnNeedReturnToMainPage = false;

        //set listening
        imgBack.setClickable(true);
        // One shared listener serves every button on the page and branches on the view ID.
        imgBack.setOnClickListener(onClick);
        findViewById(R.id.imgHome_user_hgboxwa_setting_adddevice_i01).setOnClickListener(onClick);
        imgSure.setClickable(true);
        imgSure.setOnClickListener(onClick);
        btnQR.setOnClickListener(onClick);

        //[dbg] 隱藏功能
        if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc == true) {
            // The force-add button stays hidden unless the application-wide debug flag is set, so
            // its click case can only fire in that mode.
            Button btnForceAdd = (Button) findViewById(R.id.btnForceAdd_user_hgboxwa_setting_adddevice_i01);
            btnForceAdd.setVisibility(View.VISIBLE);
            btnForceAdd.setOnClickListener(onClick);
        }
    }

    //--
    @Override
    protected void onResume() {
        super.onResume();
        // Listening starts here and stops in onPause, so it is active only while the screen is in
        // the foreground.
        mRecNotify.startReceive();
        if(mintNodeKind !=0)
        {
            // The connection covers just this one device MAC; incoming packets are delivered to
            // onRecv.
            long[] lngaDev = new long[1];
            lngaDev[0] = mDevice.mac;
            CSTBNetClient.getInstance().connect(this.getApplicationContext(),mNodeData,mintNodeKind,lngaDev,onRecv,null);
        }
    }

    //--
    @Override
    protected void onStart() {
        super.onStart();


        // The first onStart only arms the flag, since it is set after this check. Any later
        // onStart that still finds it set finishes with -77; the flag is cleared only in onCreate
        // and in onActivityResult for child results above -77.
        if(mblnNeedReturnToMainPage)
        {
            setResult(-77);
            finish();
        }

        mblnNeedReturnToMainPage = true;
    }

    protected void onPause() {
        super.onPause();

        // The loading indicator is dismissed before the connection is dropped, and dialog state is
        // cleared last.
        mDialog.endLoadingLogo();

        // Mirrors the condition in onResume, so disconnect is called only when connect was.
        if(mintNodeKind !=0)
            CSTBNetClient.getInstance().disconnect();

        mRecNotify.stopReceive();
        mDialog.clear();
    }

    //--
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    //--
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child result of -77 or lower is passed up unchanged and this screen closes, so a stack
        // of such screens unwinds one step at a time.
        super.onActivityResult(requestCode, resultCode, data);

        //Red Flag Return
        if (resultCode <= -77)
        {
            setResult(resultCode);
            finish();
        }
        else
        {
            //...Clear Need Return Value
            mblnNeedReturnToMainPage = false;

            // Request 61 is the QR scanner; 62 is shared by the confirm and force-add screens.
            switch (requestCode)
            {
                //QR
                case 61:
                    if (resultCode == Activity.RESULT_OK && data != null)
                    {
                        // A null or empty scan leaves the field as it was; the raw text is
                        // converted by decodeACCID only when a button is pressed.
                        String strRes = data.getStringExtra("QR_RESULT_STRING");
                        if (strRes != null && strRes.equals("") == false)
                        {
                            //[prj] set text to edit
                            editDeviceID.setText(strRes);
                        }
                    }
                    break;
                case 62:
                    if (resultCode == Activity.RESULT_OK && data != null)
                    {
                        // The child's result Intent is copied with its extras and returned as this
                        // screen's own result.
                        Intent it=new Intent(data);
                        setResult(Activity.RESULT_OK,it);
                        finish();
                    }
                    else {
                        // A non-OK result or missing data also closes this screen, reporting
                        // cancel to the caller.
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                    break;
                default: break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        //...Check Orientation Data
        if (oldOrientation != newConfig.orientation)
        {
            //...Update
            int intOrient = newConfig.orientation;

            //...Update Orientation To Old
            oldOrientation = newConfig.orientation;
        }
    }

    ///////////////
    ///Callback
    /////////////

    //[evt] OnRecviceListener - onRecv
    CSTBNetClient.OnRecviceListener onRecv=new CSTBNetClient.OnRecviceListener() {
        // Packets are dropped unless their kind matches the one this screen connected with, and
        // kinds 1 and 3 also need node data. Only byte 1 equal to 0 is handled, and byte 2 selects
        // the message type.
        @Override
        public void onRecv(byte[] baRecv,CSTBNetServiceMember.InfoData nodeData,int kindType,int server_no) {
            //Param Check
            if (kindType !=mintNodeKind)
                return;
            if(kindType == 1 && nodeData==null)
                return;
            if(kindType == 3 && nodeData==null)
                return;

            switch (baRecv[1])
            {
                //IOT
                case 0:

                    //IOT - 設定資料
                    if (baRecv[2] == 28 ||
                            baRecv[2] == 66)
                    {
                        CSTBCore iData = new CSTBCore(baRecv);
                        CSTBCore.HGBoxDeviceSetting iDev = new CSTBCore.HGBoxDeviceSetting();
                        iDev.Byte256ToPkg(iData.data);
                        if (iDev.identify.box_mac == mDevice.box_mac &&
                                iDev.identify.kit_mac == mDevice.mac &&
                                iDev.identify.device_id != mDevice.device_id)
                        {

                        }


                    }
                    else if (baRecv[2] == -77 ||
                            baRecv[2] == -70)
                    {
                        CSTBCore iData = new CSTBCore(baRecv);
                        CSTBCore.HGBoxDeviceExtSetting iDev = new CSTBCore.HGBoxDeviceExtSetting();
                        iDev.Byte256ToPkg(iData.data);
                        if (iDev.identify.box_mac == mDevice.box_mac &&
                                iDev.identify.kit_mac == mDevice.mac &&
                                iDev.identify.device_id != mDevice.device_id)
                        {

                        }
                    }
                    else if (baRecv[2] == 126)
                    {
                        // Acts only for kind 2: a result-back packet with result 1 whose MAC
                        // equals the node MAC shows the disconnect alert with code 4.
                        if (mintNodeKind == 2)
                        {
                            //[obj] iDev
                            CSTBCore.ResultBack iDev = new CSTBCore.ResultBack();
                            //...To Dev
                            CSTBCore iData = new CSTBCore(baRecv);
                            iDev.Byte256ToPkg(iData.data);
                            if (iDev.result == 1&&iDev.mac==mNodeData.mac)
                            {
                                //[dlg] Dialog disconnect(4)
                                mDialog.endLoadingLogo();
                                // The alert gets only a negative listener, onDialogClick, which
                                // finishes with -77; the positive listener is set to null.
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true,
                                        getString(R.string.dialog_title_message),
                                        getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
                            }
                        }
                    }
                    else if(baRecv[2] == 118)
                    {
                        //[evt] device online status
                        CSTBCore iCORE = new CSTBCore(baRecv);
                        // An offline report (is_online 0) for this exact box MAC and kit MAC pair
                        // shows the same alert; online reports and reports for other devices are
                        // ignored.
                        CSTBCore.DeviceOnlineStatus iDevOnOff = new CSTBCore.DeviceOnlineStatus();
                        iDevOnOff.Byte256ToPkg(iCORE.data);
                        //[usr] 若此節點機器已離線
                        if (iDevOnOff.is_online == 0 &&
                                mDevice.box_mac == iDevOnOff.identify.box_mac &&
                                mDevice.mac == iDevOnOff.identify.kit_mac)
                        {
                            //[dlg] Dialog disconnect(4)
                            mDialog.endLoadingLogo();
                            mDialog.setOnClickListener_Negative(onDialogClick);
                            mDialog.setOnClickListener_Positive(null);
                            mDialog.showAlertDialog(true,
                                    getString(R.string.dialog_title_message),
                                    getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
                        }
                    }
                    break;
            }
        }

        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {

        }
    };


    ///////////////
    ///event
    ///////////////

    //[evt] onClick
    View.OnClickListener onClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The scanner gets USE_TYPE 1 and the accessory type, and its answer returns as
                // request 61.
                case R.id.btnQR_user_hgboxwa_setting_adddevice_i01:
                    Intent it = new Intent(ActivityUserHGBoxWASettingAddDeviceI01.this, ActivityQRScan.class);
                    it.putExtra("USE_TYPE", 1);
                    it.putExtra("ACC_TYPE", mbAccessoryType);
                    startActivityForResult(it, 61);
                    break;
                // This path skips ActivityUserHGBoxWASettingAddDeviceI02 and builds the accessory
                // package here, going straight to the relay or sensor screen.
                case R.id.btnForceAdd_user_hgboxwa_setting_adddevice_i01:{
                    //[prj] get device ID
                    String strDeviceID = editDeviceID.getText().toString().trim();
                    // Input that is blank after trimming is refused with a short toast, and
                    // nothing is started.
                    if (strDeviceID.equals(""))
                        Toast.makeText(getApplicationContext(), "請輸入有效序號", Toast.LENGTH_SHORT).show();
                    else
                    {
                        //解碼
                        strDeviceID = decodeACCID(strDeviceID);
                        // Accessory type 2 selects the relay package and screen; every other type
                        // selects the sensor ones.
                        if(mbAccessoryType == 2) {
                            CSTBCore.DeviceWirelessRelayAccessory mACC = new CSTBCore.DeviceWirelessRelayAccessory();
                            // The parent device identity is written into identify_parent before
                            // the accessory fields are filled in.
                            mDevice.exportPKG(mACC.identify_parent);
                            mACC.accessory_type = mbAccessoryType;
                            // copyOf pads or cuts to exactly 11 bytes: a converted ID such as
                            // 0000012345 has 10 bytes and gains one zero byte, while an empty ID
                            // gives 11 zero bytes.
                            mACC.accessory_id = Arrays.copyOf(strDeviceID.getBytes(), 11);
                            it = new Intent(ActivityUserHGBoxWASettingAddDeviceI01.this, ActivityUserHGBoxWASettingRelay.class);
                            it.putExtra("ADD_ACC", mACC);
                        }
                        else {
                            CSTBCore.DeviceWirelessSensorAccessory mACC = new CSTBCore.DeviceWirelessSensorAccessory();
                            mDevice.exportPKG(mACC.identify_parent);
                            mACC.accessory_type = mbAccessoryType;
                            mACC.accessory_id = Arrays.copyOf(strDeviceID.getBytes(), 11);
                            it = new Intent(ActivityUserHGBoxWASettingAddDeviceI01.this, ActivityUserHGBoxWASettingSensor.class);
                            it.putExtra("ADD_ACC", mACC);
                        }

                        it.putExtra("NODE", mNodeData);
                        it.putExtra("KIND", mintNodeKind);
                        it.putExtra("DEVICE", mDevice);
                        it.putExtra("DEVICE_NO", -1);
                        // Cameras are renumbered from DEV_CAM_0 in order, matching the keys
                        // onCreate reads.
                        if(mCameras!=null && mCameras.length>0) {
                            int count = 0;
                            for (CSTBDeviceInfo dev : mCameras) {
                                if (dev != null) {
                                    String strCamName = "DEV_CAM_" + Integer.toString(count++);
                                    it.putExtra(strCamName, dev);
                                }
                            }
                        }

                        // Uses request code 62 like the confirm path, so both results are handled
                        // the same way in onActivityResult.
                        startActivityForResult(it, 62);
                    }
                    break;
                }
                case R.id.imgBack_user_hgboxwa_setting_adddevice_i01:
                    // Handled as a system back press; since no result has been set, the caller
                    // gets RESULT_CANCELED.
                    onBackPressed();
                    break;
                case R.id.imgHome_user_hgboxwa_setting_adddevice_i01:
                    // Home returns -77, the same code that onActivityResult here passes up and
                    // that onStart uses to close.
                    setResult(-77);
                    finish();
                    break;
                case R.id.imgSure_user_hgboxwa_setting_adddevice_i01:{
                    //[prj] get device ID
                    String strDeviceID = editDeviceID.getText().toString().trim();
                    // The converted ID is sent as ACC_ID even when decodeACCID returns an empty
                    // string because the code failed its checks.
                    if (strDeviceID.equals(""))
                        Toast.makeText(getApplicationContext(), "請輸入有效序號", Toast.LENGTH_SHORT).show();
                    else
                    {
                        //解碼
                        strDeviceID = decodeACCID(strDeviceID);
                        //[obj] intent
                        it = new Intent(ActivityUserHGBoxWASettingAddDeviceI01.this, ActivityUserHGBoxWASettingAddDeviceI02.class);
                        it.putExtra("DEVICE", mDevice);
                        it.putExtra("NODE", mNodeData);
                        it.putExtra("KIND", mintNodeKind);
                        it.putExtra("ACC_ID", strDeviceID);
                        it.putExtra("ACC_TYPE", mbAccessoryType);
                        if(mCameras!=null && mCameras.length>0) {
                            int count = 0;
                            for (CSTBDeviceInfo dev : mCameras) {
                                if (dev != null) {
                                    String strCamName = "DEV_CAM_" + Integer.toString(count++);
                                    it.putExtra(strCamName, dev);
                                }
                            }
                        }
                        // The answer comes back as request 62 and is passed straight up to this
                        // screen's caller.
                        startActivityForResult(it, 62);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //[evt] onDialogClick
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The disconnect alert's negative button ends this screen with -77.
            setResult(-77);
            finish();
        }
    };

    //[func] decodeACCID
    private String decodeACCID(String strCode)
    {
        // Anything other than a 12-character code that passes both checks below yields an empty
        // string.
        String strRes="";
        if(strCode!=null && strCode.length() == 12) {
            // Characters 0 to 4 are the ID kept in the result, 5 is the type, 6 and 10 joined form
            // strYear, and 8 is strMonth; 7, 9 and 11 are not checked. Example: 1234538x5y3z gives
            // ID 12345, type 3, strYear 83 and strMonth 5.
            String strAccID = strCode.substring(0, 5);
            String strAccValid = strCode.substring(5, 12);
            String strType = strAccValid.substring(0, 1);
            String strYear = new StringBuilder().append(strAccValid.substring(1, 2))
                    .append(strAccValid.substring(5, 6)).toString();
            String strMonth = strAccValid.substring(3, 4);
            boolean blnValid = false;
            // Each accepted strYear has its own twelve strMonth characters: 83 takes 1 to 9 and A
            // to C, 75 takes D to O, and 89 takes P to Z plus lower-case a. Comparisons are
            // case-sensitive, so a lower-case d fails under 75.
            if(strYear.equals("83")) {
                if (strMonth.equals("1") ||
                        strMonth.equals("2") ||
                        strMonth.equals("3") ||
                        strMonth.equals("4") ||
                        strMonth.equals("5") ||
                        strMonth.equals("6") ||
                        strMonth.equals("7") ||
                        strMonth.equals("8") ||
                        strMonth.equals("9") ||
                        strMonth.equals("A") ||
                        strMonth.equals("B") ||
                        strMonth.equals("C")) {
                    blnValid = true;
                }
            }

            else if(strYear.equals("75")) {
                if (strMonth.equals("D") ||
                        strMonth.equals("E") ||
                        strMonth.equals("F") ||
                        strMonth.equals("G") ||
                        strMonth.equals("H") ||
                        strMonth.equals("I") ||
                        strMonth.equals("J") ||
                        strMonth.equals("K") ||
                        strMonth.equals("L") ||
                        strMonth.equals("M") ||
                        strMonth.equals("N") ||
                        strMonth.equals("O")) {
                    blnValid = true;
                }
            }

            else if(strYear.equals("89")) {
                if (strMonth.equals("P") ||
                        strMonth.equals("Q") ||
                        strMonth.equals("R") ||
                        strMonth.equals("S") ||
                        strMonth.equals("T") ||
                        strMonth.equals("U") ||
                        strMonth.equals("V") ||
                        strMonth.equals("W") ||
                        strMonth.equals("X") ||
                        strMonth.equals("Y") ||
                        strMonth.equals("Z") ||
                        strMonth.equals("a")) {
                    blnValid = true;
                }
            }
            // The type character must then match mbAccessoryType: types 3 to 9 need the same
            // digit, and 11 needs B in either case. Any other accessory type never validates.
            if(blnValid){
                blnValid = false;
                switch (mbAccessoryType) {
                    case 3: if (strType.equals("3")) blnValid = true; break;
                    case 4: if (strType.equals("4")) blnValid = true; break;
                    case 5: if (strType.equals("5")) blnValid = true; break;
                    case 6: if (strType.equals("6")) blnValid = true; break;
                    case 7: if (strType.equals("7")) blnValid = true; break;
                    case 8: if (strType.equals("8")) blnValid = true; break;
                    case 9: if (strType.equals("9")) blnValid = true; break;
                    case 11: if (strType.toUpperCase(Locale.US).equals("B")) blnValid = true; break;
                }
                if(blnValid)
                {
                    // Five zeros are prefixed to the five ID characters, so the example with
                    // accessory type 3 returns 0000012345.
                    strRes = "00000"+strAccID;
                }
            }
        }
        return strRes;
    }


}
