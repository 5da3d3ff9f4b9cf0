/*
 * Shows one device's three relays (numbered 3, 4 and 5), each with five state buttons and a
 * schedule indicator, and sends relay commands through the shared CSTBNetClient instance. onCreate
 * reads the NODE, KIND, DEVICE and FORCEMODE extras and binds the views. onResume connects with
 * the onRecv and onStatus listeners. onConnectComplete asks for device data, and onRecv filters
 * incoming packets and repaints from mDevice, while onActivityResult takes back device data edited
 * by the setting and schedule screens. Kind 0 is a preview mode that fills in sample data and
 * never touches the network, and result code -77 is used throughout to unwind back to the home
 * page.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A result code of -77 from this screen asks the caller to return to the home page. Any child
 * result of -77 or lower is passed up unchanged in onActivityResult, so a whole chain of screens
 * can unwind at once.
 */
public class ActivityUserLCSBLDConfig extends Activity {

    public final static String TAG = "ActivityUserLCSBLDConfig";

    public final static long   TIMEOUT = 15000L;

    /**
     * Created with the device from the intent. It is started in onResume and stopped in onPause,
     * so it only runs while this screen is in the foreground.
     */
    private Receive_Foreground  mRecNotify;

    /**
     * One dialog helper serves both the loading logo and every alert. Each alert shown here sets
     * onDialogClick as its negative button, which returns -77 and closes the screen.
     */
    private DialogUtils         mDialog;

    private boolean             mblnAfterCreate = false;

    /**
     * Opened in onCreate and closed in onDestroy. Here it only supplies the value written into the
     * user name field of relay commands.
     */
    private CSTBLocalClient     mClientLocal;               //取得用户信息Client

    /**
     * 0 means preview with no connection. 1, 2 and 3 pick the node's local, server and external
     * user type in onCreate and the matching device list in onConnectComplete. onConnectComplete
     * overwrites it with the kind reported by the client.
     */
    private int     mintNodeKind;
    /**
     * Node passed to every connect and sendData call. onConnectComplete replaces it with the node
     * object the client reports.
     */
    CSTBNetServiceMember.InfoData   mNodeData;              //Node资料
    /**
     * Working device state. Button clicks write the new relay status into it before any reply
     * arrives, and it is the object handed to the setting and schedule screens.
     */
    CSTBDeviceInfo                  mDevice;                //设备资料
    /**
     * Snapshot of the last accepted device data. onRecv matches a packet's box mac, kit mac and
     * device id against it, and compares the incoming data with it to decide whether to repaint.
     * It is re-taken after every import so the next comparison is against the newest state.
     */
    CSTBDeviceInfo                  mDevice_org;            //原始设备资料
    /**
     * One-shot flag set when a child screen hands back device data. The next onConnectComplete
     * then skips copying the node's device list over mDevice and clears the flag.
     */
    private boolean mblnIsSkipUpdateDev;                    //是否跳过更新设备资料

    /**
     * Value 2 makes onResume use the connect overload with an extra trailing argument of 1. Any
     * other value, including the default 0, uses the plain overload.
     */
    private int mintIsNotifyIn;

    /**
     * Non-null while a delayed retry after a connect failure is pending. onConnectFail uses its
     * presence to decide whether a new failure is shown as an alert or retried. onPause stops it
     * and onConnectComplete drops it.
     */
    private ErrorMessageDelayHandler    mErrorUse;          //连接失败Handler

    /**
     * Starts false in onCreate, becomes true at the end of every onStart, and is set back to false
     * when a child screen returns normally. If onStart runs again while it is still true, the
     * screen closes with -77.
     */
    private boolean mblnNeedReturnToMainPage;

    /**
     * One button-freeze thread per relay. A click starts a new one only when that relay's previous
     * thread is null or has finished.
     */
    private Thread          mthread_FreezeComboBtnR3;
    private Thread          mthread_FreezeComboBtnR4;
    private Thread          mthread_FreezeComboBtnR5;
    /**
     * Shared by all three freeze threads. A click that starts any thread sets it to false for all
     * of them. onPause sets it to true, so every running thread ends its wait early.
     */
    private boolean         mblnThreadStop;

    private long    mlngIPInfo;

    /**
     * Request codes for the setting and schedule screens. On RESULT_OK both hand back an updated
     * device under the DEVICE extra.
     */
    public static final int CODE_USER_SETTING   = 62;
    public static final int CODE_USER_SCHEDULE  = 63;

    /**
     * The five buttons of each relay, btn01 to btn05, stand for status values 0 to 4 in onClick
     * and in the updateComponent_Relay methods.
     */
    ImageView   imgRelay03Schedule;
    ImageView   imgRelay04Schedule;
    ImageView   imgRelay05Schedule;
    ImageView   imgRelay03btn01;
    ImageView   imgRelay03btn02;
    ImageView   imgRelay03btn03;
    ImageView   imgRelay03btn04;
    ImageView   imgRelay03btn05;
    ImageView   imgRelay04btn01;
    ImageView   imgRelay04btn02;
    ImageView   imgRelay04btn03;
    ImageView   imgRelay04btn04;
    ImageView   imgRelay04btn05;
    ImageView   imgRelay05btn01;
    ImageView   imgRelay05btn02;
    ImageView   imgRelay05btn03;
    ImageView   imgRelay05btn04;
    ImageView   imgRelay05btn05;
    TextView    txtDeviceName;
    TextView    txtRelay03Name;
    TextView    txtRelay04Name;
    TextView    txtRelay05Name;

    //设定可接收的Device Type
    public static final short[] TARGETDEVTYPES = {
            309
    };

    /**
     * Reads the intent extras, builds the helpers and binds every view. The setup button is hidden
     * unless the user type is 1. In preview mode it fills in sample data and paints it, because no
     * connection will ever deliver real data. The connection itself is only made later, in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lcsbld_config);
        mintIsNotifyIn = getIntent().getIntExtra("FORCEMODE",0);
        mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");    //取得Node
        mintNodeKind = getIntent().getIntExtra("KIND",0);                                       //取得Kind
        mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");                   //取得Device
        //当Kind为0且没有device资料，表示这是从开发时预览用的，此时会自动赋予Device，以供预览
        if (mintNodeKind == 0 && mDevice == null) {
            mDevice = new CSTBDeviceInfo((short) 309);
        }
        if (mDevice != null) {
            // mDevice_org stays null if no DEVICE extra arrived and the kind is not 0.
            mDevice_org = mDevice.copy();
        }
        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this, mDevice);
        mClientLocal = new CSTBLocalClient(getApplicationContext());
        // Reset so that the first onStart after creation does not close the screen.
        mblnNeedReturnToMainPage = false;

        txtDeviceName = (TextView)findViewById(R.id.txtDeviceName_user_lcsbld_config);
        txtRelay03Name = (TextView)findViewById(R.id.txtRelay03Name_user_lcsbld_config);
        txtRelay04Name = (TextView)findViewById(R.id.txtRelay04Name_user_lcsbld_config);
        txtRelay05Name = (TextView)findViewById(R.id.txtRelay05Name_user_lcsbld_config);
        imgRelay03Schedule = (ImageView)findViewById(R.id.imgRelay03Schedule_user_lcsbld_config);
        imgRelay04Schedule = (ImageView)findViewById(R.id.imgRelay04Schedule_user_lcsbld_config);
        imgRelay05Schedule = (ImageView)findViewById(R.id.imgRelay05Schedule_user_lcsbld_config);
        imgRelay03btn01 = (ImageView)findViewById(R.id.imgRelay03btn01_user_lcsbld_config);
        imgRelay03btn02 = (ImageView)findViewById(R.id.imgRelay03btn02_user_lcsbld_config);
        imgRelay03btn03 = (ImageView)findViewById(R.id.imgRelay03btn03_user_lcsbld_config);
        imgRelay03btn04 = (ImageView)findViewById(R.id.imgRelay03btn04_user_lcsbld_config);
        imgRelay03btn05 = (ImageView)findViewById(R.id.imgRelay03btn05_user_lcsbld_config);
        imgRelay04btn01 = (ImageView)findViewById(R.id.imgRelay04btn01_user_lcsbld_config);
        imgRelay04btn02 = (ImageView)findViewById(R.id.imgRelay04btn02_user_lcsbld_config);
        imgRelay04btn03 = (ImageView)findViewById(R.id.imgRelay04btn03_user_lcsbld_config);
        imgRelay04btn04 = (ImageView)findViewById(R.id.imgRelay04btn04_user_lcsbld_config);
        imgRelay04btn05 = (ImageView)findViewById(R.id.imgRelay04btn05_user_lcsbld_config);
        imgRelay05btn01 = (ImageView)findViewById(R.id.imgRelay05btn01_user_lcsbld_config);
        imgRelay05btn02 = (ImageView)findViewById(R.id.imgRelay05btn02_user_lcsbld_config);
        imgRelay05btn03 = (ImageView)findViewById(R.id.imgRelay05btn03_user_lcsbld_config);
        imgRelay05btn04 = (ImageView)findViewById(R.id.imgRelay05btn04_user_lcsbld_config);
        imgRelay05btn05 = (ImageView)findViewById(R.id.imgRelay05btn05_user_lcsbld_config);
        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_lcsbld_config);
        ImageView imgHome = (ImageView)findViewById(R.id.imgHome_user_lcsbld_config);
        ImageView imgSetup = (ImageView)findViewById(R.id.imgSetup_user_lcsbld_config);
        //取得使用者权限
        byte bUsetType = 1;
        // Kind 0, and any value other than 1, 2 or 3, keeps the default of 1, so preview mode
        // always shows the setup button.
        switch(mintNodeKind) {
            case 1:
                bUsetType = mNodeData.localUserType;
                break;
            case 2:
                bUsetType = mNodeData.serverUserType;
                break;
            case 3:
                bUsetType = mNodeData.externalUserType;
                break;
        }
        //依照使用者权限开放显示选项
        if (bUsetType != 1) {
            // INVISIBLE rather than GONE, so the toolbar layout does not shift for restricted
            // users.
            imgSetup.setVisibility(View.INVISIBLE);
        }

        //处理IP
        String strIPInfo = CommonUtils.getLocalIpAddress(this);
        if (strIPInfo != null) {
            byte[] baTmp = strIPInfo.getBytes();
            mlngIPInfo = 0;
            for (int i = 0; i < baTmp.length; i++) {
                mlngIPInfo <<= 8;
                mlngIPInfo |= baTmp[i];
            }
        }

        //设定预览模式显示资料
        if (mintNodeKind == 0) {
            // Fixed sample identity, version bytes and names for preview. All five repaint methods
            // run here because onRecv and onConnectComplete never fire in kind 0.
            mDevice.box_mac = 0x4D;
            mDevice.mac = 0x4D;
            // Arrays.copyOf pads the byte array with zeros, or cuts it, to exactly 13 bytes.
            mDevice.version = Arrays.copyOf("ASR0QooYA".getBytes(), 13);
            mDevice.name = "綠光盒子";
            mDevice.devLCSBLD.lcsbld_relay3_name = "開關1";
            mDevice.devLCSBLD.lcsbld_relay4_name = "開關2";
            mDevice.devLCSBLD.lcsbld_relay5_name = "開關3";
            updateComponent();
            updateComponent_Relay3();
            updateComponent_Relay4();
            updateComponent_Relay5();
            updateSchedule();
        }

        //设定按键动作
        imgBack.setClickable(true);
        // Every clickable view shares the one onClick listener, which dispatches on the view id.
        imgBack.setOnClickListener(onClick);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(onClick);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(onClick);
        imgRelay03Schedule.setClickable(true);
        imgRelay03Schedule.setOnClickListener(onClick);
        imgRelay04Schedule.setClickable(true);
        imgRelay04Schedule.setOnClickListener(onClick);
        imgRelay05Schedule.setClickable(true);
        imgRelay05Schedule.setOnClickListener(onClick);
        imgRelay03btn01.setClickable(true);
        imgRelay03btn01.setOnClickListener(onClick);
        imgRelay03btn02.setClickable(true);
        imgRelay03btn02.setOnClickListener(onClick);
        imgRelay03btn03.setClickable(true);
        imgRelay03btn03.setOnClickListener(onClick);
        imgRelay03btn04.setClickable(true);
        imgRelay03btn04.setOnClickListener(onClick);
        imgRelay03btn05.setClickable(true);
        imgRelay03btn05.setOnClickListener(onClick);
        imgRelay04btn01.setClickable(true);
        imgRelay04btn01.setOnClickListener(onClick);
        imgRelay04btn02.setClickable(true);
        imgRelay04btn02.setOnClickListener(onClick);
        imgRelay04btn03.setClickable(true);
        imgRelay04btn03.setOnClickListener(onClick);
        imgRelay04btn04.setClickable(true);
        imgRelay04btn04.setOnClickListener(onClick);
        imgRelay04btn05.setClickable(true);
        imgRelay04btn05.setOnClickListener(onClick);
        imgRelay05btn01.setClickable(true);
        imgRelay05btn01.setOnClickListener(onClick);
        imgRelay05btn02.setClickable(true);
        imgRelay05btn02.setOnClickListener(onClick);
        imgRelay05btn03.setClickable(true);
        imgRelay05btn03.setOnClickListener(onClick);
        imgRelay05btn04.setClickable(true);
        imgRelay05btn04.setOnClickListener(onClick);
        imgRelay05btn05.setClickable(true);
        imgRelay05btn05.setOnClickListener(onClick);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is started before connecting. Kind 0 skips the connection but still starts
        // the receiver.
        mRecNotify.startReceive();
        if (mintNodeKind != 0) {  //若不是偵錯模式才會作連線
            // Only this device's mac is passed as the device key list for the connection.
            long[] lngDevK = {
                    mDevice.mac
                    };
            // FORCEMODE 2 selects the overload with a trailing 1. Both calls register the same
            // onRecv and onStatus listeners.
            if (mintIsNotifyIn==2) {
            	   CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngDevK, onRecv, onStatus, 1);
            } else {
            	   CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngDevK, onRecv, onStatus);
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //再次进入onStart时返回首页
        if (mblnNeedReturnToMainPage) {
            // Example: on first entry onStart sets the flag to true. If the user leaves for
            // another app and comes back, onStart sees true and returns -77. If the user comes
            // back from the setting screen, onActivityResult has already cleared the flag, so the
            // screen stays.
            setResult(-77);
            finish();
        }
        // Set after the check, so the first onStart after creation always passes.
        mblnNeedReturnToMainPage = true;
        //清除各种通知
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if (mDevice != null) {
            // The device mac is cast to int and used as the notification id, so only its low 32
            // bits count. With no device, id 1 is cancelled.
            notificationManager.cancel((int) mDevice.mac);
        } else {
            notificationManager.cancel(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loading logo is closed first so no dialog is left over the paused screen.
        mDialog.endLoadingLogo();
        //结束Threads
        mblnThreadStop = true;
        // Interrupting ends a thread's sleep at once. The stop flag set just above then ends its
        // loop, and the thread still posts the step that re-enables that relay's buttons.
        if (mthread_FreezeComboBtnR3 != null && mthread_FreezeComboBtnR3.isAlive()) {
            mthread_FreezeComboBtnR3.interrupt();
        }
        if (mthread_FreezeComboBtnR4 != null && mthread_FreezeComboBtnR4.isAlive()) {
            mthread_FreezeComboBtnR4.interrupt();
        }
        if (mthread_FreezeComboBtnR5 != null && mthread_FreezeComboBtnR5.isAlive()) {
            mthread_FreezeComboBtnR5.interrupt();
        }
        //若不是偵錯模式才會作斷線
        if (mintNodeKind != 0) {
            // Kind 0 never connected in onResume, so it is not disconnected here either.
            CSTBNetClient.getInstance().disconnect();
        }
        mRecNotify.stopReceive();
        //处理可能在execute的任务
        if (mErrorUse != null) {
            // Stopped and dropped so that a pending retry cannot reconnect after the pause.
            // onConnectFail then treats the next failure as a fresh one.
            mErrorUse.stop();
            mErrorUse = null;
        }
        // Clears any state the dialog helper still holds before the screen is left.
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        // The local client is the only resource released here. The network connection and the
        // receiver were already closed in onPause.
        super.onDestroy();
        if (mClientLocal != null) {
            mClientLocal.close();
        }
    }

    //设定收到回应讯息动作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -77 and anything lower is passed straight to this screen's caller, so a home request
        // from a deeper screen unwinds every level.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else {
            // Clearing this keeps the following onStart from treating the return from a child
            // screen as a return from the background.
            mblnNeedReturnToMainPage = false;
            switch (requestCode) {
                case CODE_USER_SETTING:
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        // The returned device replaces the working copy and the snapshot. Only the
                        // names are repainted, since the setting screen is what changed them.
                        CSTBDeviceInfo info = (CSTBDeviceInfo)data.getExtras().getSerializable("DEVICE");
                        mDevice = info;
                        mDevice_org = mDevice.copy();
                        // Keeps the reconnect in onResume from overwriting the returned data with
                        // the node's older device list.
                        mblnIsSkipUpdateDev = true;
                        updateComponent();
                    }
                    break;
                case CODE_USER_SCHEDULE:
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        CSTBDeviceInfo info = (CSTBDeviceInfo)data.getExtras().getSerializable("DEVICE");
                        mDevice = info;  //取回传回来的资料
                        mDevice_org = mDevice.copy();
                        mblnIsSkipUpdateDev = true;  //连线完成时不以Node资料覆盖

                        // Only the schedule icons are repainted, since the schedule screen is what
                        // changed the schedule enable bits.
                        updateSchedule();
                    }
                    break;
            }
        }
    }

    private int oldOrientation = -1;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (oldOrientation != newConfig.orientation) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
            }
            oldOrientation = newConfig.orientation;
        }
    }

    //接收Server动作
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        // Handles packets from the client. Packets for another kind are dropped, and so are kind 1
        // or 3 packets with no node. Then only baRecv[1] == 0 is handled, split by the byte
        // baRecv[2]: 28 or 66 carry device settings, 118 carries online status, and 126 carries a
        // result.
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            if (kindType != mintNodeKind) {
                return;
            }
            if ((kindType == 1 && nodeData == null)
                    || (kindType == 3 && nodeData == null)) {
                return;
            }
            switch (baRecv[1]) {
                case 0:
                    // Both 28 and 66 are read as the same LCSmartForBriLeafDeviceSetting layout
                    // taken from the packet's data section.
                    if (baRecv[2] == 28 ||
                        baRecv[2] == 66    ) {
                        CSTBCore idata = new CSTBCore(baRecv);
                        //判断这是哪台机器的讯息
                        CSTBCore.LCSmartForBriLeafDeviceSetting idev = new CSTBCore.LCSmartForBriLeafDeviceSetting();
                        idev.Byte256ToPkg(idata.data);
                        // Box mac, kit mac and device id must all match the snapshot. Packets for
                        // other devices on the same node are ignored.
                        if (idev.identify.box_mac != mDevice_org.box_mac ||
                                idev.identify.kit_mac != mDevice_org.mac ||
                                idev.identify.device_id != mDevice_org.device_id) {
                            return;
                        }
                        //判断接收条件是否符合预期
                        boolean blnAccept = false;
                        // The device type must appear in TARGETDEVTYPES, which holds the single
                        // value 309. A match on mac and id alone is not enough.
                        for (int i = 0; i < TARGETDEVTYPES.length; i++) {
                            if (idev.identify.device_type == TARGETDEVTYPES[i]) {
                                blnAccept = true;
                                break;
                            }
                        }
                        if (blnAccept) {
                            //若与原始资料不同则更新画面
                            CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
                            iPkg.importPKG(idev);
                            // mDevice is refreshed and repainted only when compare reports a
                            // difference. Example: a relay 3 status that changes from 1 to 2
                            // repaints all five button rows. An identical packet, such as a
                            // repeated status broadcast, causes no repaint.
                            if (mDevice_org != null && !iPkg.compare(mDevice_org, idev.identify.device_type)) {
                                // Importing into mDevice overwrites any status a click has set but
                                // the device has not yet confirmed.
                                mDevice.importPKG(idev);
                                mDevice_org = mDevice.copy();

                                updateComponent();
                                updateComponent_Relay3();
                                updateComponent_Relay4();
                                updateComponent_Relay5();
                                updateSchedule();
                            }
                        }
                    } else if (baRecv[2] == 118 ) {
                        // Online status packet: only a report that is_online is 0 for this
                        // device's box mac and kit mac triggers the alert.
                        CSTBCore idata = new CSTBCore(baRecv);
                        //判断这是哪台机器的讯息
                        CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                        idev.Byte256ToPkg(idata.data);
                        if (idev.is_online == 0) {   //判断是否为离线
                            //判断是否为目前开启的设备
                            if (mDevice.box_mac == idev.identify.box_mac &&
                                    mDevice.mac == idev.identify.kit_mac) {
                                // The alert shows the text ErrorCodeUtils gives for code 4. Its
                                // only button returns -77 to the caller.
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                            }
                        }
                    } else if (baRecv[2] == 126 ) {
                        // Result packets are only looked at for kind 2, and only result 1 for this
                        // node's own mac raises the same code 4 alert as an offline device.
                        if (mintNodeKind == 2) {
                            CSTBCore idata = new CSTBCore(baRecv);
                            CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                            idev.Byte256ToPkg(idata.data);
                            if (idev.result == 1) {
                                if (idev.mac == mNodeData.mac) {        //判断是否为NODE
                                    mDialog.endLoadingLogo();
                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                                }
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
        }
    };

    //连接状态动作
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
            //判断是否为目前Activity开启的NODE
            if (nodeData != null && nodeData.mac == mNodeData.mac && mintNodeKind == kindType) {
                //判断来源是否为ErrorHandler，若是补上10000，让之后作一般显示
                if (mErrorUse != null) {
                    // Example: a first failure with errorType 5 while mErrorUse is null stays at
                    // 5, so a retry starts. A later failure with errorType 5 while mErrorUse is
                    // set becomes 10005, takes the alert branch, and is turned back into 5 for the
                    // message.
                    errorType += 10000;
                }
                //作判断显示错误讯息
                if (errorType >= 10000) {
                    mDialog.endLoadingLogo();
                    errorType -= 10000;
                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(),errorType));
                } else {
                    // A second handler is not created while one is still alive. The logo is only
                    // shown if it is not already up.
                    if (mErrorUse == null || !mErrorUse.isAlive()) {
                        if (!mDialog.isLoadingLogoAlive()) {
                            mDialog.showLoadingLogo();
                        }
                        // The retry handler gets the same single-mac device list that onResume
                        // passes to connect.
                        long[] lngaDev = {mDevice.mac};
                        mErrorUse = new ErrorMessageDelayHandler(ActivityUserLCSBLDConfig.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
                        mErrorUse.start();
                    }
                }
            }
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
            // A completion with no node is ignored. Otherwise the pending retry is dropped, the
            // logo is closed and a device data request goes out before the device list is used.
            if (nodeData != null) {
                //清除相关Handler
                mErrorUse = null;
                //清除讯息
                mDialog.endLoadingLogo();
                //下指令取得设备资料
                sendGetDeviceCommand();
                //取得Node资料
                mNodeData = nodeData;
                // sendGetDeviceCommand ran above, before these two assignments, so it used the
                // mNodeData and mintNodeKind values held before this completion.
                mintNodeKind = kindType;
                //判断Node里的Device是否为目前Activity正使用Device
                ArrayList<CSTBDeviceInfo> listD = null;
                // Kinds other than 1, 2 and 3 leave the list null, and then nothing is imported.
                if (kindType == 1) {
                    listD = mNodeData.lstLocalDevice;
                } else if (kindType == 3) {
                    listD = mNodeData.lstExternalDevice;
                } else if (kindType == 2) {
                    listD = mNodeData.lstServerDevice;
                }
                //依照是否需要跳过有过来的讯息作动
                if (!mblnIsSkipUpdateDev) {
                    if (listD != null) {
                        for (CSTBDeviceInfo dev : listD) {
                            // Matched on box mac and kit mac only. The first match is imported and
                            // the loop stops, so duplicates later in the list are never used.
                            if (dev.box_mac == mDevice.box_mac && dev.mac == mDevice.mac) {
                                //更新全域资料讯息
                                mDevice.importData(dev);
                                mDevice_org = mDevice.copy();
                                //更新画面
                                updateComponent();
                                updateComponent_Relay3();
                                updateComponent_Relay4();
                                updateComponent_Relay5();
                                updateSchedule();
                                break;
                            }
                        }
                    }
                } else {
                    // The flag is spent on a single completion, so later reconnects refresh from
                    // the node's list again.
                    mblnIsSkipUpdateDev = false;
                }
                //取得连线状态
                int connectType = CSTBNetClient.getInstance().getConnectType();
                //连线状态为2或3时才可操作，否则显示错误模式讯息
                if (connectType == 2 || connectType == 3) {
                    // Connect types 2 and 3 allow operation. For kind 2 an extra server connect
                    // request goes out only while the node's isServerAuth is false. Any other
                    // connect type shows the error-mode alert, whose button returns -77.
                    if (mintNodeKind == 2 && !mNodeData.isServerAuth) {
                        sendServerConnectToBox(mNodeData);
                    }
                } else {
                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),getString(R.string.dialog_content_errormode));
                }
            }
        }

        @Override
        public void onLargeDataFail(String strIP, int intPort) {
        }
    };

    //按键事件动作
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the view id. Each relay button first writes its status into mDevice,
            // then sends the command, then repaints that relay's row. The screen therefore shows
            // the chosen state before the device answers, and a later settings packet in onRecv
            // repaints it if the device reports something else.
            switch (v.getId()) {
                //Toolbar
                case R.id.imgBack_user_lcsbld_config:
                    // Back button: uses the normal back handling, with no special result code.
                    onBackPressed();
                    break;
                case R.id.imgHome_user_lcsbld_config:
                    // -77 tells every screen below to close as well, back to the home page.
                    setResult(-77);
                    finish();
                    break;
                case R.id.imgSetup_user_lcsbld_config:
                    // The setting screen gets the current working device, node and kind. Its
                    // result comes back as CODE_USER_SETTING.
                    Intent it = new Intent(ActivityUserLCSBLDConfig.this,ActivityUserLCSBLDSetting.class);
                    it.putExtra("DEVICE",mDevice);
                    it.putExtra("NODE",mNodeData);
                    it.putExtra("KIND",mintNodeKind);
                    startActivityForResult(it, CODE_USER_SETTING);
                    break;
                //Relay 3
                case R.id.imgRelay03Schedule_user_lcsbld_config:
                    // RELAY_INDEX 2 stands for relay 3, and 3 and 4 for relays 4 and 5, the same
                    // numbering the freeze runnable uses.
                    Intent it2 = new Intent(ActivityUserLCSBLDConfig.this,ActivityUserLCSBLDSchedule2List.class);
                    it2.putExtra("DEVICE",mDevice);
                    it2.putExtra("NODE",mNodeData);
                    it2.putExtra("KIND",mintNodeKind);
                    it2.putExtra("RELAY_INDEX", 2);
                    startActivityForResult(it2, CODE_USER_SCHEDULE);
                    break;
                case R.id.imgRelay03btn01_user_lcsbld_config:
                    // Status 0 is the only choice that does not start the button freeze. The other
                    // four statuses lock the row for about four seconds.
                    mDevice.devLCSBLD.lcsbld_sw3_status = 0x00;
                    // Action type 4 addresses relay 3. Relays 4 and 5 use 8 and 16, the same bit
                    // values updateSchedule tests for their schedule flags.
                    sendSetRelayCommand_UA(mDevice, (short) 4, (short)mDevice.devLCSBLD.lcsbld_sw3_status);
                    updateComponent_Relay3();
                    break;
                case R.id.imgRelay03btn02_user_lcsbld_config:
                    mDevice.devLCSBLD.lcsbld_sw3_status = 0x01;
                    sendSetRelayCommand_UA(mDevice, (short) 4, (short)mDevice.devLCSBLD.lcsbld_sw3_status);
                    updateComponent_Relay3();
                    //处理连按
                    if (mthread_FreezeComboBtnR3 == null || !mthread_FreezeComboBtnR3.isAlive()) {
                        mblnThreadStop = false;
                        mthread_FreezeComboBtnR3 = new Thread(new mclsRunnable_freezeComboBtn(2));
                        mthread_FreezeComboBtnR3.start();
                    }
                    break;
                case R.id.imgRelay03btn03_user_lcsbld_config:
                    mDevice.devLCSBLD.lcsbld_sw3_status = 0x02;
                    sendSetRelayCommand_UA(mDevice, (short) 4, (short)mDevice.devLCSBLD.lcsbld_sw3_status);
                    updateComponent_Relay3();
                    //处理连按
                    if (mthread_FreezeComboBtnR3 == null || !mthread_FreezeComboBtnR3.isAlive()) {
                        mblnThreadStop = false;
                        mthread_FreezeComboBtnR3 = new Thread(new mclsRunnable_freezeComboBtn(2));
                        mthread_FreezeComboBtnR3.start();
                    }
                    break;
                case R.id.imgRelay03btn04_user_lcsbld_config:
                    mDevice.devLCSBLD.lcsbld_sw3_status = 0x03;
                    sendSetRelayCommand_UA(mDevice, (short) 4, (short)mDevice.devLCSBLD.lcsbld_sw3_status);
                    updateComponent_Relay3();
                    //处理连按
                    if (mthread_FreezeComboBtnR3 == null || !mthread_FreezeComboBtnR3.isAlive()) {
                        mblnThreadStop = false;
                        mthread_FreezeComboBtnR3 = new Thread(new mclsRunnable_freezeComboBtn(2));
                        mthread_FreezeComboBtnR3.start();
                    }
                    break;
                case R.id.imgRelay03btn05_user_lcsbld_config:
                    mDevice.devLCSBLD.lcsbld_sw3_status = 0x04;
                    sendSetRelayCommand_UA(mDevice, (short) 4, (short)mDevice.devLCSBLD.lcsbld_sw3_status);
                    updateComponent_Relay3();
                    //处理连按
                    if (mthread_FreezeComboBtnR3 == null || !mthread_FreezeComboBtnR3.isAlive()) {
                        mblnThreadStop = false;
                        mthread_FreezeComboBtnR3 = new Thread(new mclsRunnable_freezeComboBtn(2));
                        mthread_FreezeComboBtnR3.start();
                    }
                    break;
                //Relay 4
                case R.id.imgRelay04Schedule_user_lcsbld_config:
                    Intent it3 = new Intent(ActivityUserLCSBLDConfig.this,ActivityUserLCSBLDSchedule2List.class);
                    it3.putExtra("DEVICE",mDevice);
                    it3.putExtra("NODE",mNodeData);
                    it3.putExtra("KIND",mintNodeKind);
                    it3.putExtra("RELAY_INDEX", 3);
                    startActivityForResult(it3, CODE_USER_SCHEDULE);
                    break;
                case R.id.imgRelay04btn01_user_lcsbld_config:
                    mDevice.devLCSBLD.lcsbld_sw4_status = 0x00;
                    // Action type 8 addresses relay 4, with the status 0 to 4 passed as the action
                    // value.
                    sendSetRelayCommand_UA(mDevice, (short) 8, (short)mDevice.devLCSBLD.lcsbld_sw4_status);
                    updateComponent_Relay4();
                    break;
                case R.id.imgRelay04btn02_user_lcsbld_config:
                    mDevice.devLCSBLD.lcsbld_sw4_status = 0x01;
                    sendSetRelayCommand_UA(mDevice, (short) 8, (short)mDevice.devLCSBLD.lcsbld_sw4_status);
                    updateComponent_Relay4();
                    //处理连按
                    if (mthread_FreezeComboBtnR4 == null || !mthread_FreezeComboBtnR4.isAlive()) {
                        mblnThreadStop = false;
                        // Index 3 makes the runnable lock and unlock the relay 4 row.
                        mthread_FreezeComboBtnR4 = new Thread(new mclsRunnable_freezeComboBtn(3));
                        mthread_FreezeComboBtnR4.start();
                    }
                    break;
                case R.id.imgRelay04btn03_user_lcsbld_config:
                    mDevice.devLCSBLD.lcsbld_sw4_status = 0x02;
                    sendSetRelayCommand_UA(mDevice, (short) 8, (short)mDevice.devLCSBLD.lcsbld_sw4_status);
                    updateComponent_Relay4();
                    //处理连按
                    if (mthread_FreezeComboBtnR4 == null || !mthread_FreezeComboBtnR4.isAlive()) {
                        mblnThreadStop = false;
                        mthread_FreezeComboBtnR4 = new Thread(new mclsRunnable_freezeComboBtn(3));
                        mthread_FreezeComboBtnR4.start();
                    }
                    break;
                case R.id.imgRelay04btn04_user_lcsbld_config:
                    mDevice.devLCSBLD.lcsbld_sw4_status = 0x03;
                    sendSetRelayCommand_UA(mDevice, (short) 8, (short)mDevice.devLCSBLD.lcsbld_sw4_status);
                    updateComponent_Relay4();
                    //处理连按
                    if (mthread_FreezeComboBtnR4 == null || !mthread_FreezeComboBtnR4.isAlive()) {
                        mblnThreadStop = false;
                        mthread_FreezeComboBtnR4 = new Thread(new mclsRunnable_freezeComboBtn(3));
                        mthread_FreezeComboBtnR4.start();
                    }
                    break;
                case R.id.imgRelay04btn05_user_lcsbld_config:
                    mDevice.devLCSBLD.lcsbld_sw4_status = 0x04;
                    sendSetRelayCommand_UA(mDevice, (short) 8, (short)mDevice.devLCSBLD.lcsbld_sw4_status);
                    updateComponent_Relay4();
                    //处理连按
                    if (mthread_FreezeComboBtnR4 == null || !mthread_FreezeComboBtnR4.isAlive()) {
                        mblnThreadStop = false;
                        mthread_FreezeComboBtnR4 = new Thread(new mclsRunnable_freezeComboBtn(3));
                        mthread_FreezeComboBtnR4.start();
                    }
                    break;
                //Relay 5
                case R.id.imgRelay05Schedule_user_lcsbld_config:
                    Intent it4 = new Intent(ActivityUserLCSBLDConfig.this,ActivityUserLCSBLDSchedule2List.class);
                    it4.putExtra("DEVICE",mDevice);
                    it4.putExtra("NODE",mNodeData);
                    it4.putExtra("KIND",mintNodeKind);
                    it4.putExtra("RELAY_INDEX", 4);
                    startActivityForResult(it4, CODE_USER_SCHEDULE);
                    break;
                case R.id.imgRelay05btn01_user_lcsbld_config:
                    mDevice.devLCSBLD.lcsbld_sw5_status = 0x00;
                    // Action type 16 addresses relay 5, the same bit as 0x10 in updateSchedule.
                    sendSetRelayCommand_UA(mDevice, (short) 16, (short)mDevice.devLCSBLD.lcsbld_sw5_status);
                    updateComponent_Relay5();
                    break;
                case R.id.imgRelay05btn02_user_lcsbld_config:
                    mDevice.devLCSBLD.lcsbld_sw5_status = 0x01;
                    sendSetRelayCommand_UA(mDevice, (short) 16, (short)mDevice.devLCSBLD.lcsbld_sw5_status);
                    updateComponent_Relay5();
                    //处理连按
                    if (mthread_FreezeComboBtnR5 == null || !mthread_FreezeComboBtnR5.isAlive()) {
                        mblnThreadStop = false;
                        // Index 4 makes the runnable lock and unlock the relay 5 row.
                        mthread_FreezeComboBtnR5 = new Thread(new mclsRunnable_freezeComboBtn(4));
                        mthread_FreezeComboBtnR5.start();
                    }
                    break;
                case R.id.imgRelay05btn03_user_lcsbld_config:
                    mDevice.devLCSBLD.lcsbld_sw5_status = 0x02;
                    sendSetRelayCommand_UA(mDevice, (short) 16, (short)mDevice.devLCSBLD.lcsbld_sw5_status);
                    updateComponent_Relay5();
                    //处理连按
                    if (mthread_FreezeComboBtnR5 == null || !mthread_FreezeComboBtnR5.isAlive()) {
                        mblnThreadStop = false;
                        mthread_FreezeComboBtnR5 = new Thread(new mclsRunnable_freezeComboBtn(4));
                        mthread_FreezeComboBtnR5.start();
                    }
                    break;
                case R.id.imgRelay05btn04_user_lcsbld_config:
                    mDevice.devLCSBLD.lcsbld_sw5_status = 0x03;
                    sendSetRelayCommand_UA(mDevice, (short) 16, (short)mDevice.devLCSBLD.lcsbld_sw5_status);
                    updateComponent_Relay5();
                    //处理连按
                    if (mthread_FreezeComboBtnR5 == null || !mthread_FreezeComboBtnR5.isAlive()) {
                        mblnThreadStop = false;
                        mthread_FreezeComboBtnR5 = new Thread(new mclsRunnable_freezeComboBtn(4));
                        mthread_FreezeComboBtnR5.start();
                    }
                    break;
                case R.id.imgRelay05btn05_user_lcsbld_config:
                    mDevice.devLCSBLD.lcsbld_sw5_status = 0x04;
                    sendSetRelayCommand_UA(mDevice, (short) 16, (short)mDevice.devLCSBLD.lcsbld_sw5_status);
                    updateComponent_Relay5();
                    //处理连按
                    if (mthread_FreezeComboBtnR5 == null || !mthread_FreezeComboBtnR5.isAlive()) {
                        mblnThreadStop = false;
                        mthread_FreezeComboBtnR5 = new Thread(new mclsRunnable_freezeComboBtn(4));
                        mthread_FreezeComboBtnR5.start();
                    }
                    break;
            }
        }
    };

    //Dialog动作
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //返回首页
            setResult(-77);
            finish();
        }
    };

    //Dialog逾时动作
    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
        @Override
        public void onTimeout() {
            //结束Threads
            mblnThreadStop = true;
            if (mthread_FreezeComboBtnR3 != null && mthread_FreezeComboBtnR3.isAlive()) {
                mthread_FreezeComboBtnR3.interrupt();
            }
            if (mthread_FreezeComboBtnR4 != null && mthread_FreezeComboBtnR4.isAlive()) {
                mthread_FreezeComboBtnR4.interrupt();
            }
            if (mthread_FreezeComboBtnR5 != null && mthread_FreezeComboBtnR5.isAlive()) {
                mthread_FreezeComboBtnR5.interrupt();
            }
            //结束Logo
            mDialog.endLoadingLogo();
            //显示目前连接逾时讯息
            mDialog.setOnClickListener_Negative(onDialogClick);
            mDialog.setOnClickListener_Neutral(null);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
        }
    };

    //处理Threads
    class mclsRunnable_freezeComboBtn implements Runnable {
        /**
         * Relay row to freeze. 2, 3 and 4 stand for relays 3, 4 and 5, and other values make run
         * do nothing.
         */
        int mintRelayIdx_combobtn;
        public mclsRunnable_freezeComboBtn( int index) {
            mintRelayIdx_combobtn = index;      //传入的是2~4
        }

        @Override
        public void run() {
            if (!mblnThreadStop) {
                if (mintRelayIdx_combobtn >= 2 && mintRelayIdx_combobtn < 5) {
                    // View changes must run on the UI thread, so they are posted from this worker
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (mintRelayIdx_combobtn) {
                                case 2:
                                    imgRelay03btn01.setEnabled(false);
                                    imgRelay03btn02.setEnabled(false);
                                    imgRelay03btn03.setEnabled(false);
                                    imgRelay03btn04.setEnabled(false);
                                    imgRelay03btn05.setEnabled(false);
                                    break;
                                case 3:
                                    imgRelay04btn01.setEnabled(false);
                                    imgRelay04btn02.setEnabled(false);
                                    imgRelay04btn03.setEnabled(false);
                                    imgRelay04btn04.setEnabled(false);
                                    imgRelay04btn05.setEnabled(false);
                                    break;
                                case 4:
                                    imgRelay05btn01.setEnabled(false);
                                    imgRelay05btn02.setEnabled(false);
                                    imgRelay05btn03.setEnabled(false);
                                    imgRelay05btn04.setEnabled(false);
                                    imgRelay05btn05.setEnabled(false);
                                    break;
                            }
                        }
                    });
                    // 100 steps of 40 ms make 4000 ms. The interrupt from onPause is caught and
                    // ignored, and the flag check right after the sleep ends the wait early.
                    for (int i = 0; i < 100 && !mblnThreadStop; i++) { //4 Sec
                        try {
                            Thread.sleep(40);       //0.04 Sec
                        } catch (InterruptedException e) {
                        }
                        if (mblnThreadStop) {
                            break;
                        }
                    }
                    // Posted even after an early stop, so a row that was disabled is always
                    // enabled again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (mintRelayIdx_combobtn) {
                                case 2:
                                    imgRelay03btn01.setEnabled(true);
                                    imgRelay03btn02.setEnabled(true);
                                    imgRelay03btn03.setEnabled(true);
                                    imgRelay03btn04.setEnabled(true);
                                    imgRelay03btn05.setEnabled(true);
                                    break;
                                case 3:
                                    imgRelay04btn01.setEnabled(true);
                                    imgRelay04btn02.setEnabled(true);
                                    imgRelay04btn03.setEnabled(true);
                                    imgRelay04btn04.setEnabled(true);
                                    imgRelay04btn05.setEnabled(true);
                                    break;
                                case 4:
                                    imgRelay05btn01.setEnabled(true);
                                    imgRelay05btn02.setEnabled(true);
                                    imgRelay05btn03.setEnabled(true);
                                    imgRelay05btn04.setEnabled(true);
                                    imgRelay05btn05.setEnabled(true);
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }
    //处理画面更新
    private void updateComponent() {
        //设备名称
        txtDeviceName.setText(mDevice.name);
        //设置名称
        txtRelay03Name.setText(mDevice.devLCSBLD.lcsbld_relay3_name);
        txtRelay04Name.setText(mDevice.devLCSBLD.lcsbld_relay4_name);
        txtRelay05Name.setText(mDevice.devLCSBLD.lcsbld_relay5_name);
    }
    //更新画面
    private void updateComponent_Relay3() {
        // Highlights only the button for the current status (0 to 4) with the relay2 drawable and
        // shows the rest with the plain one. Any other value, such as a status the device has not
        // reported yet, highlights none of them.
        switch(mDevice.devLCSBLD.lcsbld_sw3_status) {
            case 0:
                imgRelay03btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                imgRelay03btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
            case 1:
                imgRelay03btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                imgRelay03btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
            case 2:
                imgRelay03btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                imgRelay03btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
            case 3:
                imgRelay03btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                imgRelay03btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
            case 4:
                imgRelay03btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                break;
            default:
                imgRelay03btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay03btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
        }
    }
    //更新画面
    private void updateComponent_Relay4() {
        // Same mapping as for relay 3, driven by lcsbld_sw4_status.
        switch(mDevice.devLCSBLD.lcsbld_sw4_status) {
            case 0:
                imgRelay04btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                imgRelay04btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
            case 1:
                imgRelay04btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                imgRelay04btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
            case 2:
                imgRelay04btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                imgRelay04btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
            case 3:
                imgRelay04btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                imgRelay04btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
            case 4:
                imgRelay04btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                break;
            default:
                imgRelay04btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay04btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
        }
    }
    //更新画面
    private void updateComponent_Relay5() {
        // Same mapping as for relay 3, driven by lcsbld_sw5_status.
        switch(mDevice.devLCSBLD.lcsbld_sw5_status) {
            case 0:
                imgRelay05btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                imgRelay05btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
            case 1:
                imgRelay05btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                imgRelay05btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
            case 2:
                imgRelay05btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                imgRelay05btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
            case 3:
                imgRelay05btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                imgRelay05btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
            case 4:
                imgRelay05btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay2);
                break;
            default:
                imgRelay05btn01.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn02.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn03.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn04.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                imgRelay05btn05.setImageResource(R.drawable.selector_item_button_hgbox_relay);
                break;
        }
    }
    //更新排程
    private void updateSchedule() {
        //找Scheduler有效状态
        boolean blnEnable03 = false;
        boolean blnEnable04 = false;
        boolean blnEnable05 = false;

        if (mDevice != null) {
            // Bits 0x04, 0x08 and 0x10 of the enable byte belong to relays 3, 4 and 5. Example: an
            // enable value of 0x0C turns on the icons for relays 3 and 4 and leaves relay 5 off.
            blnEnable03 = (mDevice.devLCSBLD.lcsbld_relay_schedule_enable & 4) > 0;
            blnEnable04 = (mDevice.devLCSBLD.lcsbld_relay_schedule_enable & 8) > 0;
            blnEnable05 = (mDevice.devLCSBLD.lcsbld_relay_schedule_enable & 0x10) > 0;
            //显示在画面
            if (blnEnable03) {
                imgRelay03Schedule.setImageResource(R.drawable.img_lcb_schedule_on);
            } else {
                imgRelay03Schedule.setImageResource(R.drawable.img_lcb_schedule_off);
            }
            if (blnEnable04) {
                imgRelay04Schedule.setImageResource(R.drawable.img_lcb_schedule_on);
            } else {
                imgRelay04Schedule.setImageResource(R.drawable.img_lcb_schedule_off);
            }
            if (blnEnable05) {
                imgRelay05Schedule.setImageResource(R.drawable.img_lcb_schedule_on);
            } else {
                imgRelay05Schedule.setImageResource(R.drawable.img_lcb_schedule_off);
            }
        }
    }
    //处理Server连线动作
    private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
        // Sends command 122 with the node mac as its 8 data bytes. It goes out over kind 2 using
        // the node's serverSrcNo, and nothing is sent for a null node.
        if (node != null) {
            CSTBCore icmd = new CSTBCore();
            icmd.command_type = 122;
            icmd.data_size = 8;
            long thisMac = node.mac;
            // Low byte first. Example: the mac 0x0102030405060708 becomes data[0] = 0x08 up to
            // data[7] = 0x01.
            icmd.data[0] = (byte) (thisMac & 0xFF);
            icmd.data[1] = (byte) ((thisMac >> 8) & 0xFF);
            icmd.data[2] = (byte) ((thisMac >> 16) & 0xFF);
            icmd.data[3] = (byte) ((thisMac >> 24) & 0xFF);
            icmd.data[4] = (byte) ((thisMac >> 32) & 0xFF);
            icmd.data[5] = (byte) ((thisMac >> 40) & 0xFF);
            icmd.data[6] = (byte) ((thisMac >> 48) & 0xFF);
            icmd.data[7] = (byte) ((thisMac >> 56) & 0xFF);
            // Unlike the other senders, this call always uses kind 2 and names a server number.
            CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
        }
    }
    //发送取得设备资料讯息
    private void sendGetDeviceCommand() {
        // Sends command 27 naming the node's box mac, with zero for the kit mac, device type and
        // device id. Preview mode sends nothing.
        if (mintNodeKind != 0) {
            CSTBCore icmd = new CSTBCore();
            icmd.command_type = 27;
            //KitIdentify
            CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
            // The box mac comes from the node, not from the device, so the request addresses the
            // whole box.
            idev.box_mac = mNodeData.mac;
            idev.kit_mac = 0L;
            idev.device_type = 0;
            idev.device_id = 0;

            icmd.data = idev.PkgToByte256();
            // The package is converted to a 256-byte buffer, but data_size sets the length given
            // in the header to 19.
            icmd.data_size = 19;
            CSTBNetClient mClient = CSTBNetClient.getInstance();
            mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
        }
    }

    private void sendSetRelayCommand_UA(CSTBDeviceInfo iPkg, short action_type, short action_value) {
        // Builds command 21 on interface type 4. The whole device is exported into the packet
        // along with the action type bit and the status value. Nothing is sent in preview mode or
        // for a null device.
        if (mintNodeKind != 0) {
            if (iPkg != null) {
                CSTBCore icmd = new CSTBCore();
                icmd.interface_type = 4;
                icmd.command_type = 21;
                //KitIdentify
                CSTBCore.DeviceActionWithUser idev = new CSTBCore.DeviceActionWithUser();
                // The device's current fields, including the status just written by onClick, go
                // into the packet.
                iPkg.exportPKG(idev.device);
                idev.action_type = action_type;
                idev.action_value = action_value;
                // Arrays.copyOf makes the field exactly 20 bytes, padded with zeros or cut off.
                idev.user_name = Arrays.copyOf(mClientLocal.getClientPhoneNumber().getBytes(), 20);

                icmd.data = idev.PkgToByte256();
                // The header length 43 is set apart from the 256-byte buffer returned by
                // PkgToByte256.
                icmd.data_size = 43;
                CSTBNetClient mClient = CSTBNetClient.getInstance();
                mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
            }
        }
    }
}
