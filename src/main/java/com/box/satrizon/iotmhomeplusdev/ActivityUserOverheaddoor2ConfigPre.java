/*
 * Gates entry to the door, TV and curtain configuration screens for one device, reading node,
 * device, kind and force mode from the launching intent. When the kind is non-zero and a node is
 * present, onResume sends two device queries and connects through CSTBNetClient; the onStatus
 * callbacks then call goToPage. goToPage runs findAndUpdateDeviceInfo to refresh mDevice, pick and
 * filter a linked camera, sync its HiCam UID to local storage and choose a connect mode, then
 * starts the screen chosen by main_type. Without a connection, onResume starts that screen
 * directly. Three boolean flags link the lifecycle callbacks so the child starts once and a result
 * of -77 or lower unwinds this activity.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.SQLDeviceLocal;

import java.util.ArrayList;

public class ActivityUserOverheaddoor2ConfigPre extends Activity {
    public static final String TAG = "ActivityUserOverheaddoor2ConfigPre";

    /**
     * Set true just before a child configuration activity is started and cleared in
     * onActivityResult; onResume and goToPage check it so a second connect callback or resume
     * cannot launch the child twice.
     */
    private boolean mblnIsInPageChange;
    /**
     * False only until the first onStart. Any later onStart sees true and finishes with -77.
     * onActivityResult sets it back to false.
     */
    private boolean mblnNeedReturnToMainPage;
    /**
     * Once true, onResume skips connecting, onPause skips disconnecting and stopping the receiver,
     * and onStart finishes with -77.
     */
    private boolean mblnIsFinishWork;

    /**
     * Node whose device lists findAndUpdateDeviceInfo searches. onConnectComplete replaces it with
     * the node reported by the callback.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    CSTBDeviceInfo mDevice;
    /**
     * Camera linked to mDevice. It starts null, is chosen and filtered by findAndUpdateDeviceInfo
     * and is forwarded as DEVICE_CAMERA.
     */
    CSTBDeviceInfo mDevice_camera;
    /**
     * Connection kind from KIND, default 0. Zero means no connection is made; 1, 3 and 2 select
     * the local, external and server device lists in findAndUpdateDeviceInfo.
     */
    private int mintNodeKind;
    /**
     * FORCEMODE extra, default 0. A value of 2 makes onResume call the connect overload with an
     * extra trailing 1; the value is forwarded to the child by goToPage.
     */
    private int mintIsNotifyIn;

    /**
     * Starts at -1, which matches no Configuration orientation constant, so the first
     * configuration change is always recorded.
     */
    private int oldOrientation = -1;

    private Receive_Foreground mRecNotify;
    private SQLDeviceLocal mSQLDeviceLocal;

    /**
     * Set only by findAndUpdateDeviceInfo to 0, 1 or 2 and forwarded as CONNECT_MODE.
     */
    private int mintConnectMode;

    public final static short[] TARGETDEVTYPES = new short[] {
            302,
            305,
            308,
            313,
            314,
            317,
            318,
            324

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_overheaddoor2_config_pre);

        //確保離開時 HiCam SDK 前次結束可以解除等待結束
        HiCamDataPack.getInstance().uninit();

        // Missing int extras default to 0, so an intent without KIND takes the no-connection path
        // in onResume. DEVICE must be supplied, because onResume reads mDevice.mac or
        // mDevice.main_type without a null check.
        mintIsNotifyIn = this.getIntent().getIntExtra("FORCEMODE", 0);
        mNodeData = (CSTBNetServiceMember.InfoData) this.getIntent().getSerializableExtra("NODE");
        mintNodeKind = this.getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) this.getIntent().getSerializableExtra("DEVICE");
        mDevice_camera = null;

        // The receiver is built around the same mDevice object that onRecv and
        // findAndUpdateDeviceInfo later update in place.
        mRecNotify = new Receive_Foreground(ActivityUserOverheaddoor2ConfigPre.this, mDevice);
        mSQLDeviceLocal = new SQLDeviceLocal(ActivityUserOverheaddoor2ConfigPre.this);

        // All three flags start false, so the first onStart sets mblnNeedReturnToMainPage and the
        // first onResume does the connect or jump work.
        mblnNeedReturnToMainPage = false;

        mblnIsInPageChange = false;
        mblnIsFinishWork = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!mblnIsFinishWork) {

            // Started on every resume until work is finished, and paired with stopReceive in
            // onPause or just before the direct jump below.
            mRecNotify.startReceive();

            // Connect path. The result comes back asynchronously through onStatus, which calls
            // goToPage.
            if (mintNodeKind != 0 && mNodeData != null) {
                //先發一次偵測
                sendGetDeviceCommand();

                //多裝置需要系統自行Connect
                long[] lngaDev = {mDevice.mac};

                // A FORCEMODE of 2 uses the connect overload with the extra argument 1; every
                // other value uses the plain overload.
                if (mintIsNotifyIn == 2) {
                    //ntop=1 改連ntop
                    CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus, 1);
                } else {
                    CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
                }

            } else {
                //無需要連接再次檢查相關資料後連接

                if (mNodeData == null) mNodeData = new CSTBNetServiceMember.InfoData();

                //停用授權功能時, 強行變更權限, 以供其他GUI步驟可以顯示正常
                if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth) {
                    // When the debug no-auth flag is set, every kind the node reports is given
                    // user type 1, and so is the device, so later screens behave as authorised.
                    if (mNodeData.isLocal)    mNodeData.localUserType = 1;
                    if (mNodeData.isExternal) mNodeData.externalUserType = 1;
                    if (mNodeData.isServer)   mNodeData.serverUserType = 1;

                    mDevice.userType = 1;

                    if (mDevice_camera != null) {
                        mDevice_camera.userType = 1;
                    }
                }

                //狀態驗證OK, 切換到下一個Activity
                if (!mblnIsInPageChange) {
                    // Both flags are set before the child starts, so the onPause that follows
                    // leaves the receiver and connection alone and no later resume repeats the
                    // jump.
                    mblnIsFinishWork = true;
                    mblnIsInPageChange = true;
                    mRecNotify.stopReceive();
                    Intent it;
                    // Main type 313 opens the TV screen, 314 opens the curtain screen, and any
                    // other type opens the general config screen. This path passes only NODE, KIND
                    // and DEVICE, with no camera, force mode or connect mode.
                    switch (mDevice.main_type) {
                        case 313:
                            it = new Intent(ActivityUserOverheaddoor2ConfigPre.this, ActivityUserOverheaddoor2ConfigTV.class);
                            it.putExtra("NODE", mNodeData);
                            it.putExtra("KIND", mintNodeKind);
                            it.putExtra("DEVICE" , mDevice);
                            // Request code 10 is the one onActivityResult treats as this child's
                            // completion.
                            startActivityForResult(it, 10);
                            break;
                        case 314:
                            it = new Intent(ActivityUserOverheaddoor2ConfigPre.this, ActivityUserOverheaddoor2ConfigCurtain.class);
                            it.putExtra("NODE", mNodeData);
                            it.putExtra("KIND", mintNodeKind);
                            it.putExtra("DEVICE" , mDevice);
                            startActivityForResult(it, 10);
                            break;
                        default:
                            it = new Intent(ActivityUserOverheaddoor2ConfigPre.this, ActivityUserOverheaddoor2Config.class);
                            it.putExtra("NODE", mNodeData);
                            it.putExtra("KIND", mintNodeKind);
                            it.putExtra("DEVICE" , mDevice);
                            startActivityForResult(it, 10);
                            break;
                    }
                }
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because the first onStart sets the flag, every later onStart finishes with -77 unless
        // onActivityResult has reset it first.
        if (mblnNeedReturnToMainPage) {
            this.setResult(-77);
            this.finish();
        } else {
            mblnNeedReturnToMainPage = true;

            // Work already finished at the first onStart also ends with -77.
            if (mblnIsFinishWork) {
                this.setResult(-77);
                this.finish();
            } else {
                //清除該裝置的通知
                NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                if (mDevice != null) {
                    notificationManager.cancel((int)mDevice.mac);
                } else {
                    notificationManager.cancel(1);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skipped once mblnIsFinishWork is set. goToPage does not set that flag, so pausing after
        // a child started from a connect callback still disconnects and stops receiving.
        if (!mblnIsFinishWork) {
            if (mintNodeKind != 0) {
                CSTBNetClient.getInstance().disconnect();
            }

            mRecNotify.stopReceive();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the SQLDeviceLocal helper opened in onCreate.
        if (mSQLDeviceLocal != null) {
            mSQLDeviceLocal.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result at or below -77 is passed upward unchanged before finishing, so a -77 from a
        // child unwinds this activity as well.
        if (resultCode <= -77) {
            this.setResult(resultCode);
            this.finish();
        } else if (requestCode == 10) {
            mblnIsInPageChange = false;
            mblnNeedReturnToMainPage = false;
            mblnIsFinishWork = true;

            if (data != null) {
                Intent it = new Intent(data);
                this.setResult(resultCode, it);
            } else {
                this.setResult(resultCode);
            }

            this.finish();
        } else {
            // Results for other request codes only reset the flags and mark work finished; the
            // activity stays open.
            mblnIsInPageChange = false;
            mblnNeedReturnToMainPage = false;
            mblnIsFinishWork = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //判斷螢幕狀態是否改變

        super.onConfigurationChanged(newConfig);
        // Only records the new orientation. Both orientation branches are empty.
        if (oldOrientation != newConfig.orientation) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //由直立變成橫螢幕

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                //由橫螢幕變成直立

            }
            oldOrientation = newConfig.orientation;
        }
    }

    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            //更新一下Device的資料
            if (kindType == mintNodeKind) {
                if (kindType == 1 && nodeData == null) return;
                if (kindType == 3 && nodeData == null) return;
                //更新現有的Device資料
                switch (baRecv[1]) {
                    case 0:
                        switch (baRecv[2]) {
                            // Codes 28 and 66 carry a roller-shutter device setting. The setting
                            // is applied to mDevice only when its identify matches, so packets for
                            // other devices on the same box are ignored.
                            case 28:
                            case 66:
                            {
                                CSTBCore idata = new CSTBCore(baRecv);
                                CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
                                idev.Byte256ToPkg(idata.data);
                                if (mDevice.equals(idev.identify)) {
                                    //如果是我需要看到的Device
                                    mDevice.importPKG(idev);
                                }
                            }
                            break;
                            // Codes -77 and -70 carry the extended roller-shutter setting, matched
                            // and imported the same way.
                            case -77:
                            case -70:
                            {
                                CSTBCore idata = new CSTBCore(baRecv);
                                CSTBCore.RollerShutterExtSetting idev = new CSTBCore.RollerShutterExtSetting();
                                idev.Byte256ToPkg(idata.data);
                                if (mDevice.equals(idev.identify)) {
                                    //如果是我需要看到的Device
                                    mDevice.importPKG(idev);
                                }
                            }
                            break;
                        }
                        break;
                }

            }
        }

        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
        }
    };

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
            // Null node reports are ignored, so no page is entered for them.
            if (nodeData != null) {
                CSTBNetClient mClient = CSTBNetClient.getInstance();

                // Adopts the node and kind from the callback before goToPage reads them in
                // findAndUpdateDeviceInfo.
                mNodeData = nodeData;
                mintNodeKind = kindType;

                //重要, 連接成功後會傳出連線模式
                int connectType = mClient.getConnectType();
                // Only connect types 2 and 3 continue to the page. Any other type shows a toast
                // and finishes with -77.
                if (connectType == 2 || connectType == 3) {
                    goToPage();
                } else {
                    Toast.makeText(getApplicationContext(), "模式異常", Toast.LENGTH_SHORT).show();
                    setResult(-77);
                    finish();
                }
            }
        }

        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
            //補正，因為本頁面會監控所有連線, 所以需要比對是否為目前正在進行的連線
            if (nodeData != null) {
                // Every connection failure reaches this listener, so only one whose mac and kind
                // match the current connection is acted on. A match still enters the page using
                // whatever device data is already held.
                if (nodeData.mac == mNodeData.mac && mintNodeKind == kindType) {
                    //連線失敗, 仍切換到下一頁
                    goToPage();
                }
            }
        }

        public void onLargeDataFail(String strIP, int intPort) {
        }
    };

    private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
        //傳送告知箱子以下連線透過StringServer進行
        if (node != null) {
            // Builds command 122 with 8 data bytes holding the node mac, lowest byte first. For
            // example, mac 0x0000A1B2C3D4E5F6 gives data[0]=0xF6, data[5]=0xA1 and
            // data[6]=data[7]=0.
            CSTBCore icmd = new CSTBCore();
            icmd.command_type = 122;
            icmd.data_size = 8;
            long thisMac = node.mac;
            icmd.data[0] = (byte) ((thisMac >>  0) & 0xff);
            icmd.data[1] = (byte) ((thisMac >>  8) & 0xff);
            icmd.data[2] = (byte) ((thisMac >> 16) & 0xff);
            icmd.data[3] = (byte) ((thisMac >> 24) & 0xff);
            icmd.data[4] = (byte) ((thisMac >> 32) & 0xff);
            icmd.data[5] = (byte) ((thisMac >> 40) & 0xff);
            icmd.data[6] = (byte) ((thisMac >> 48) & 0xff);
            icmd.data[7] = (byte) ((thisMac >> 56) & 0xff);

            // Sent over kind 2 with the node's serverSrcNo, whatever kind is current.
            CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
        }
    }

    /**
     * Returns 1 when the linked camera should use the HiCam SDK, 0 for a normal camera or no
     * camera, and -1 when the kind is not 1, 2 or 3 or the chosen list is null.
     */
    private int findAndUpdateDeviceInfo() {
        ArrayList<CSTBDeviceInfo> listD = null;

        if (mintNodeKind == 1) {
            listD = mNodeData.lstLocalDevice;
        } else if (mintNodeKind == 3) {
            listD = mNodeData.lstExternalDevice;
        } else if (mintNodeKind == 2) {
            listD = mNodeData.lstServerDevice;
        }

        if (listD != null) {
            // A device matches only when box mac, mac and device id are all equal. If none
            // matches, mDevice keeps its current data.
            for (CSTBDeviceInfo dev : listD) {
                if (dev.box_mac == mDevice.box_mac) {
                    if (dev.mac == mDevice.mac && dev.device_id == mDevice.device_id) {
                        //如果是我需要看到的Device
                        mDevice.importData(dev);
                        break;
                    }
                }
            }

            //需進行Camera 抓取與授權與Avail判別
            mDevice_camera = null;
            // A camera is looked up only when roller_camera_type is 1 and roller_camera_id is
            // non-zero. The id is compared against device macs in the same list.
            if (mDevice.devRS.roller_camera_type == 1) {
                if (mDevice.devRS.roller_camera_id != 0) {
                    //直接透過MAC來找目標cam
                    for (CSTBDeviceInfo dev : listD) {
                        if (dev.mac == mDevice.devRS.roller_camera_id) {
                            //如果是我需要看到的Device
                            mDevice_camera = dev;
                            LogCollect.d(TAG, "Camera:find target camera");
                            break;
                        }
                    }
                }
            }

            //未停用授權功能時, 沒有權限的Camera不使用
            if (!ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth) {
                if (mDevice_camera != null) {
                    if (mDevice_camera.userType == 0) {
                        //沒有權限
                        mDevice_camera = null;
                    }
                }
            }

            //未跳過Avail驗證時
            if (!ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail) {
                //Camera需有在Avail清單才行
                if (mDevice_camera != null) {
                    // Unless availability checks are skipped, a main-type-19 camera that is not in
                    // the avail list is dropped.
                    if (mDevice_camera.main_type == 19) {
                        if (!mDevice_camera.devOnvifCam.onvifcam_is_in_availlist) {
                            mDevice_camera = null;
                        }
                    }
                }
            }

            //Camera需要驗證是否OK
            if (mDevice_camera != null) {
                if (mDevice_camera.main_type == 19) {
                    //驗證狀態
                    if ((byte)(mDevice_camera.devOnvifCam.onvifcam_need_auth & mDevice_camera.devOnvifCam.onvifcam_auth_ok) !=
                            (byte)(mDevice_camera.devOnvifCam.onvifcam_need_auth ^ 0)) {
                        //需要認證但機器卻沒認證，移除Device
                        mDevice_camera = null;
                        LogCollect.d(TAG, "Camera:No Auth");
                    }
                }
            }

            boolean blnUseHiCamSDK = false;
            //--------------------------------------------------------------------------------
            //                                  舊的資料需改寫，以充份適應新的原則
            //--------------------------------------------------------------------------------
            if (mDevice_camera != null) {
                if (mDevice_camera.main_type == 19) {
                    //將HiCam UID回存到資料庫中, 以保證原本的值與SDK運行能一致
                    SQLDeviceLocal.DataCameraHiCam mSQKdev = mSQLDeviceLocal.readCameraHiCam(mDevice_camera.mac);
                    if (mDevice_camera.devOnvifCam.onvifcam_ext_uid.length() >= 17
                            && !mDevice_camera.devOnvifCam.onvifcam_ext_uid.equals(mSQKdev.hicam_id)) {
                        //當誤差時，更正為一致
                        mSQKdev.hicam_id = mDevice_camera.devOnvifCam.onvifcam_ext_uid;

                        mSQLDeviceLocal.writeCameraHiCam(mSQKdev);
                    }


                    // The HiCam SDK is chosen only for a row with source 0 and a non-blank
                    // hicam_id, which is also kept for the HICAM_UID extra.
                    if (mSQKdev.source == 0) {
                        if (!mSQKdev.hicam_id.trim().equals("")) {
                            blnUseHiCamSDK = true;

                            mstrHiCamUID = mSQKdev.hicam_id;
                        }
                    }
                }
            }


            // Server kind 2 gives mode 2 and tells the box to route through the server. Kind 3
            // gives 1, and an SSID starting with "SK-" gives 0.
            if (mDevice == null) {
                mintConnectMode = 0;
            } else if (mintNodeKind == 2) {
                //透過Server連接時
                mintConnectMode = 2;

                //先通知箱子透過Server連接
                sendServerConnectToBox(mNodeData);
            } else {
                String strSSIDName = CommonUtils.getApName(getApplicationContext());
                String strLoaclMask = CommonUtils.getLocalIpMaskAddress(getApplicationContext());

                if (mintNodeKind == 3) {
                    //MKII手機連接啟動
                    mintConnectMode = 1;
                } else if (strSSIDName.startsWith("SK-")) {
                    //連接SK-開頭的AP時
                    mintConnectMode = 0;
                } else {
                    // Otherwise, no camera gives 1. A camera gives 0 only when the local mask
                    // string is non-empty and is a prefix of the camera address; in every other
                    // case it gives 1.
                    if (mDevice_camera == null) {
                        mintConnectMode = 1;
                    } else {
                        if (!strLoaclMask.equals("")) {
                            if (mDevice_camera.devOnvifCam.onvifcam_address.startsWith(strLoaclMask)) {
                                //區域網啟動
                                mintConnectMode = 0;
                            } else {
                                //MKII 影像啟動
                                mintConnectMode = 1;
                            }
                        } else {
                            //MKII 影像啟動
                            mintConnectMode = 1;
                        }
                    }
                }
            }

            //停用授權功能時, 強行變更權限, 以供其他GUI步驟可以顯示正常
            if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth) {
                if (mNodeData.isLocal)    mNodeData.localUserType = 1;
                if (mNodeData.isExternal) mNodeData.externalUserType = 1;
                if (mNodeData.isServer)   mNodeData.serverUserType = 1;

                mDevice.userType = 1;

                if (mDevice_camera != null) {
                    mDevice_camera.userType = 1;
                }
            }

            //跳過Avail驗證時, 強制設為在Avail清單中
            if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail) {
                if (mDevice_camera != null) {
                    mDevice_camera.devOnvifCam.onvifcam_is_in_availlist = true;
                }
            }

            if (blnUseHiCamSDK) {
                //需要通知HiCam SDK,有新的攝影機需要登入連接
                HiCamDataPack.getInstance().mlngIOTMac = mDevice_camera.mac;
                // A blank login name or password is replaced with "admin" before being forwarded.
                mstrHiCamUser = mDevice_camera.devOnvifCam.onvifcam_login_name.equals("") ? "admin" : mDevice_camera.devOnvifCam.onvifcam_login_name;
                mstrHiCamPass = mDevice_camera.devOnvifCam.onvifcam_login_password.equals("") ? "admin" : mDevice_camera.devOnvifCam.onvifcam_login_password;
                LogCollect.d(TAG, "Camera:camhi camera");
                return 1;
            } else {
                if (mDevice_camera == null) {
                    LogCollect.d(TAG, "Camera:no camera");
                } else {
                    LogCollect.d(TAG, "Camera:normal camera");
                }
                return 0;
            }
        }

        //沒資料
        return -1;
    }

    /**
     * Filled only on the HiCam branch of findAndUpdateDeviceInfo and sent only by the HiCam branch
     * of goToPage; otherwise they stay empty.
     */
    String mstrHiCamUID = "";
    String mstrHiCamUser = "";
    String mstrHiCamPass = "";

    private void goToPage() {
        //在進入頁面前，需要進行User/Device比對

        //先判斷要用HiCamAPP還是用NormalCam
        int intDevUp = findAndUpdateDeviceInfo();

        // Result 1 adds HICAM_MODE and the UID, user and password extras to the normal set. Result
        // 0 sends only the normal set. Result -1 shows a toast and finishes with -77.
        if (intDevUp == 1) {
            //用HiCamAPP
            if (!mblnIsInPageChange) {
                mblnIsInPageChange = true;

                Intent it;

                // Same screen choice by main type as in onResume: 313 TV, 314 curtain, otherwise
                // general.
                switch (mDevice.main_type) {
                    case 313:
                        it = new Intent(ActivityUserOverheaddoor2ConfigPre.this, ActivityUserOverheaddoor2ConfigTV.class);
                        break;
                    case 314:
                        it = new Intent(ActivityUserOverheaddoor2ConfigPre.this, ActivityUserOverheaddoor2ConfigCurtain.class);
                        break;
                    default:
                        it = new Intent(ActivityUserOverheaddoor2ConfigPre.this, ActivityUserOverheaddoor2Config.class);
                        break;
                }

                it.putExtra("FORCEMODE", mintIsNotifyIn);
                it.putExtra("HICAM_MODE", true);
                it.putExtra("NODE", mNodeData);
                it.putExtra("KIND", mintNodeKind);
                it.putExtra("DEVICE" , mDevice);
                it.putExtra("DEVICE_CAMERA" , mDevice_camera);
                it.putExtra("CONNECT_MODE", mintConnectMode);
                it.putExtra("HICAM_UID", mstrHiCamUID);
                it.putExtra("HICAM_USER", mstrHiCamUser);
                it.putExtra("HICAM_PASSWORD", mstrHiCamPass);


                // Unlike the direct jump in onResume, mblnIsFinishWork stays false here until
                // onActivityResult sets it.
                startActivityForResult(it, 10);
            }
        } else if (intDevUp == 0) {
            //用普通的進入
            if (!mblnIsInPageChange) {
                mblnIsInPageChange = true;

                Intent it;

                switch (mDevice.main_type) {
                    case 313:
                        it = new Intent(ActivityUserOverheaddoor2ConfigPre.this, ActivityUserOverheaddoor2ConfigTV.class);
                        break;
                    case 314:
                        it = new Intent(ActivityUserOverheaddoor2ConfigPre.this, ActivityUserOverheaddoor2ConfigCurtain.class);
                        break;
                    default:
                        it = new Intent(ActivityUserOverheaddoor2ConfigPre.this, ActivityUserOverheaddoor2Config.class);
                        break;
                }

                it.putExtra("FORCEMODE", mintIsNotifyIn);
                it.putExtra("NODE", mNodeData);
                it.putExtra("KIND", mintNodeKind);
                it.putExtra("DEVICE" , mDevice);
                it.putExtra("DEVICE_CAMERA" , mDevice_camera);
                it.putExtra("CONNECT_MODE", mintConnectMode);

                startActivityForResult(it, 10);

            }
        } else {
            Toast.makeText(getApplicationContext(), "連線發生異常", Toast.LENGTH_SHORT).show();
            this.setResult(-77);
            this.finish();
        }
    }

    private void sendGetDeviceCommand()
    {
        // onResume calls this before starting the connection. Two queries go out: command 27, then
        // command -78.
        if (mintNodeKind != 0 && mNodeData != null) {
            CSTBCore icmd = new CSTBCore();
            icmd.command_type = 27;
            CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
            // Each query identifies only the box by the node mac, with kit, type and id set to 0,
            // and declares a 19-byte payload.
            idev.box_mac = mNodeData.mac;
            idev.kit_mac = 0;
            idev.device_type = 0;
            idev.device_id = 0;
            icmd.data = idev.PkgToByte256();
            icmd.data_size = 19;
            CSTBNetClient mClient = CSTBNetClient.getInstance();
            mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);


            icmd = new CSTBCore();
            icmd.command_type = -78;
            idev = new CSTBCore.KitDeviceIdentify();
            idev.box_mac = mNodeData.mac;
            idev.kit_mac = 0;
            idev.device_type = 0;
            idev.device_id = 0;
            icmd.data = idev.PkgToByte256();
            icmd.data_size = 19;
            mClient = CSTBNetClient.getInstance();
            mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
        }
    }

}
