/*
 * Shows one relay-control box with five relays and three sensors, and lets the user pulse each
 * relay from zero to four times with a button press. Network callbacks (onRecv, onStatus) feed
 * device settings, extended settings and schedule replies into mDevice and its baseline copy
 * mDevice_org, and each accepted update redraws the screen through updateComponent and
 * updateSchedule. Button presses start one worker thread per relay, which drives the relay through
 * setRelaySwitch and sendSetRelayCommand_UA and waits between steps with delaySleep. All workers
 * share the single mblnThreadStop flag, which onPause and the timeout listener raise to end them.
 * A result code of -77 or lower makes this screen and its children finish back toward the main
 * page.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
 * The activity is fed by intent extras "FORCEMODE", "NODE", "KIND" and "DEVICE". It connects
 * through the shared CSTBNetClient only when KIND is not 0.
 */
public class ActivityUserLCBoxConfig_combobtn extends Activity {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////// - Variables - /////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //Data Value (Temp)
    public static final String TAG = "ActivityUserLCBoxConfig_combobtn";
    //Variable
    public static final int CODE_USER_SETTING = 62;
    /**
     * Request codes for the setting screen (62) and the schedule list screen (63), told apart in
     * onActivityResult.
     */
    public static final int CODE_USER_SCHEDULE = 63;
    public static final long TIMEOUT = 15000;

    /**
     * Device types this screen accepts in received packets; 307 equals 0x133, the type onCreate
     * gives a default device when none is passed.
     */
    public static final short[] TARGETDEVTYPES = new short[] {
            (short) 307
    }; //設備類型

    /**
     * A number built from the characters of the local IP text. It is sent as serial_no in schedule
     * requests, and schedule replies whose serial_no differs are ignored.
     */
    private long mlngIPInfo;      //本機的IP位址
    /**
     * Connection kind from the "KIND" extra: 0 skips all network work and relay commands, while 1,
     * 2 and 3 pick the local, server and external user level and device list.
     */
    private int mintNodeKind;

    //Base Data

    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * Working copy of the device that the screen draws and that relay commands change and send.
     */
    CSTBDeviceInfo mDevice;
    /**
     * Baseline copy used to match incoming packets by box MAC, kit MAC and device id, and to tell
     * whether a settings packet differs from what is already shown.
     */
    CSTBDeviceInfo mDevice_org;

    //Component
    ImageView imgRelay01Schedule, imgRelay02Schedule, imgRelay03Schedule, imgRelay04Schedule, imgRelay05Schedule;
    ImageView imgSensor1, imgSensor2, imgSensor3;
    TextView txtDeviceName, txtRelay01Name, txtRelay02Name, txtRelay03Name, txtRelay04Name, txtRelay05Name, txtSensor1, txtSensor2, txtSensor3;
    private DialogUtils mDialog;
    /**
     * Set when a child screen returned a device, so the next onConnectComplete keeps that device
     * instead of overwriting it from the node's device list; it is consumed once.
     */
    private boolean mblnIsSkipUpdateDev;     //跳過更新mDevice
    private CSTBLocalClient mClientLocal;
    /**
     * Last orientation seen by onConfigurationChanged; -1 means none seen yet, so the first change
     * always counts as new.
     */
    private int oldOrientation=-1;            //初始化原始螢幕方向
    //Running Variable//
    private boolean mblnAfterCreate=false;
    /**
     * One stop flag for every worker thread. onPause, the timeout listener and an empty schedule
     * reply set it, and each combo button press clears it before starting its thread.
     */
    private boolean mblnThreadStop;
    /**
     * Handler that retries a failed connection. While it exists, onConnectFail sends a further
     * failure straight to the error dialog instead of retrying again.
     */
    private ErrorMessageDelayHandler mErrorUse;
    /**
     * Set on create and after the setting screen returns a device; cleared by onConnectComplete or
     * by the -58 packet when no schedule thread is alive.
     */
    private boolean mblnNeedLoadSchedule;
    /**
     * Tick counter of the schedule polling runnable; the request goes out whenever it is 0, and it
     * is not reset when a new polling thread starts.
     */
    private int mintThreadCount;
    /**
     * False only until the first onStart and after a child screen returns through
     * onActivityResult; when it is still true at a later onStart, the screen finishes with -77.
     */
    private boolean mblnNeedReturnToMainPage;
    private Receive_Foreground mRecNotify;          //Notify Service
    /**
     * Value of the "FORCEMODE" extra; 2 makes onResume connect with an extra argument of 1.
     */
    private int mintIsNotifyIn;
    //Thread
    private Thread mthread_GetSchedule, mthread_SetComboBtnR1, mthread_SetComboBtnR2, mthread_SetComboBtnR3, mthread_SetComboBtnR4, mthread_SetComboBtnR5;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////// - Initial - ///////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras, prepares the device copies and helpers, looks up all views and
        // attaches the one shared click listener to every button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lcbox_config_combobtn);
        //init Data//
        mintIsNotifyIn=getIntent().getIntExtra("FORCEMODE", 0);
        mNodeData=(CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
        mintNodeKind=getIntent().getIntExtra("KIND", 0);
        mDevice=(CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
        // With kind 0 and no device passed, a default device of type 0x133 (307) is built so the
        // drawing and copy steps have an object to work on.
        if(mintNodeKind==0 && mDevice==null)
        {
            mDevice=new CSTBDeviceInfo((short)0x133);
        }
        // The baseline is a separate copy, so local edits to mDevice do not change it unless code
        // assigns it on purpose.
        if(mDevice!=null)
        {
            mDevice_org=mDevice.copy();
        }
        mDialog=new DialogUtils(this);
        // The notification receiver is bound to the device object as it stands at create time;
        // later replacements of mDevice are not passed to it.
        mRecNotify=new Receive_Foreground(this, mDevice);
        mClientLocal=new CSTBLocalClient(getApplicationContext());
        mblnNeedReturnToMainPage=false;
        mblnNeedLoadSchedule=true;
        //init Component//
        txtDeviceName=(TextView)findViewById(R.id.txtDeviceName_user_lcbox_config);
        txtRelay01Name=(TextView)findViewById(R.id.txtRelay01Name_user_lcbox_config);
        txtRelay02Name=(TextView)findViewById(R.id.txtRelay02Name_user_lcbox_config);
        txtRelay03Name=(TextView)findViewById(R.id.txtRelay03Name_user_lcbox_config);
        txtRelay04Name=(TextView)findViewById(R.id.txtRelay04Name_user_lcbox_config);
        txtRelay05Name=(TextView)findViewById(R.id.txtRelay05Name_user_lcbox_config);
        imgSensor1=(ImageView)findViewById(R.id.imgSensor1_user_lcbox_config);
        imgSensor2=(ImageView)findViewById(R.id.imgSensor2_user_lcbox_config);
        imgSensor3=(ImageView)findViewById(R.id.imgSensor3_user_lcbox_config);
        txtSensor1=(TextView)findViewById(R.id.txtSensor1_user_lcbox_config);
        txtSensor2=(TextView)findViewById(R.id.txtSensor2_user_lcbox_config);
        txtSensor3=(TextView)findViewById(R.id.txtSensor3_user_lcbox_config);
        imgRelay01Schedule=(ImageView)findViewById(R.id.imgRelay01Schedule_user_lcbox_config);
        imgRelay02Schedule=(ImageView)findViewById(R.id.imgRelay02Schedule_user_lcbox_config);
        imgRelay03Schedule=(ImageView)findViewById(R.id.imgRelay03Schedule_user_lcbox_config);
        imgRelay04Schedule=(ImageView)findViewById(R.id.imgRelay04Schedule_user_lcbox_config);
        imgRelay05Schedule=(ImageView)findViewById(R.id.imgRelay05Schedule_user_lcbox_config);

        ImageView imgBack=(ImageView)findViewById(R.id.imgBack_user_lcbox_config);
        ImageView imgHome=(ImageView)findViewById(R.id.imgHome_user_lcbox_config);
        ImageView imgSetup=(ImageView)findViewById(R.id.imgSetup_user_lcbox_config);

        ImageView imgRelay01btn01=(ImageView)findViewById(R.id.imgRelay01btn01_user_lcbox_config);
        ImageView imgRelay01btn02=(ImageView)findViewById(R.id.imgRelay01btn02_user_lcbox_config);
        ImageView imgRelay01btn03=(ImageView)findViewById(R.id.imgRelay01btn03_user_lcbox_config);
        ImageView imgRelay01btn04=(ImageView)findViewById(R.id.imgRelay01btn04_user_lcbox_config);
        ImageView imgRelay01btn05=(ImageView)findViewById(R.id.imgRelay01btn05_user_lcbox_config);

        ImageView imgRelay02btn01=(ImageView)findViewById(R.id.imgRelay02btn01_user_lcbox_config);
        ImageView imgRelay02btn02=(ImageView)findViewById(R.id.imgRelay02btn02_user_lcbox_config);
        ImageView imgRelay02btn03=(ImageView)findViewById(R.id.imgRelay02btn03_user_lcbox_config);
        ImageView imgRelay02btn04=(ImageView)findViewById(R.id.imgRelay02btn04_user_lcbox_config);
        ImageView imgRelay02btn05=(ImageView)findViewById(R.id.imgRelay02btn05_user_lcbox_config);

        ImageView imgRelay03btn01=(ImageView)findViewById(R.id.imgRelay03btn01_user_lcbox_config);
        ImageView imgRelay03btn02=(ImageView)findViewById(R.id.imgRelay03btn02_user_lcbox_config);
        ImageView imgRelay03btn03=(ImageView)findViewById(R.id.imgRelay03btn03_user_lcbox_config);
        ImageView imgRelay03btn04=(ImageView)findViewById(R.id.imgRelay03btn04_user_lcbox_config);
        ImageView imgRelay03btn05=(ImageView)findViewById(R.id.imgRelay03btn05_user_lcbox_config);

        ImageView imgRelay04btn01=(ImageView)findViewById(R.id.imgRelay04btn01_user_lcbox_config);
        ImageView imgRelay04btn02=(ImageView)findViewById(R.id.imgRelay04btn02_user_lcbox_config);
        ImageView imgRelay04btn03=(ImageView)findViewById(R.id.imgRelay04btn03_user_lcbox_config);
        ImageView imgRelay04btn04=(ImageView)findViewById(R.id.imgRelay04btn04_user_lcbox_config);
        ImageView imgRelay04btn05=(ImageView)findViewById(R.id.imgRelay04btn05_user_lcbox_config);

        ImageView imgRelay05btn01=(ImageView)findViewById(R.id.imgRelay05btn01_user_lcbox_config);
        ImageView imgRelay05btn02=(ImageView)findViewById(R.id.imgRelay05btn02_user_lcbox_config);
        ImageView imgRelay05btn03=(ImageView)findViewById(R.id.imgRelay05btn03_user_lcbox_config);
        ImageView imgRelay05btn04=(ImageView)findViewById(R.id.imgRelay05btn04_user_lcbox_config);
        ImageView imgRelay05btn05=(ImageView)findViewById(R.id.imgRelay05btn05_user_lcbox_config);
        //Clickable//
        //邊界值(ie.等級)設定區塊
        byte right=1;
        // The user level comes from the node data field that matches the kind. Kind 0, or any kind
        // outside 1 to 3, keeps level 1. Kinds 1 to 3 read mNodeData, so they need the "NODE"
        // extra.
        switch(mintNodeKind)
        {
            case 0:
                right=1;
                break;
            case 1:
                right=mNodeData.localUserType;
                break;
            case 2:
                right=mNodeData.serverUserType;
                break;
            case 3:
                right=mNodeData.externalUserType;
                break;
        }
        // Any level other than 1 hides the setup button, so such users cannot open the setting
        // screen; the click listener is still attached to it.
        if(right!=1)
        {
            imgSetup.setVisibility(View.INVISIBLE);
        }

        // Each character code of the IP text is shifted in one byte at a time, so only the last
        // eight characters decide the value. For "1.2" the bytes 0x31, 0x2E, 0x32 give 0x312E32.
        // When no IP text is found, the field keeps its previous value, which starts at 0.
        String strIPInfo=CommonUtils.getLocalIpAddress(this);
        if(strIPInfo!=null)
        {
            byte[] baTmp=strIPInfo.getBytes();
            mlngIPInfo=0;
            for(int i=0;i<baTmp.length;i++)
            {
                mlngIPInfo=(mlngIPInfo<<8)|baTmp[i];
            }
        }

        // Navigation and setup buttons share the onClick listener, which tells them apart by view
        // id.
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(onClick);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(onClick);

        imgRelay01Schedule.setClickable(true);
        imgRelay01Schedule.setOnClickListener(onClick);
        imgRelay02Schedule.setClickable(true);
        imgRelay02Schedule.setOnClickListener(onClick);
        imgRelay03Schedule.setClickable(true);
        imgRelay03Schedule.setOnClickListener(onClick);
        imgRelay04Schedule.setClickable(true);
        imgRelay04Schedule.setOnClickListener(onClick);
        imgRelay05Schedule.setClickable(true);
        imgRelay05Schedule.setOnClickListener(onClick);

        // Each relay row has five combo buttons. Button number n starts a pulse run of n-1 pulses
        // on that row's relay (btn01 gives 0, btn05 gives 4).
        imgRelay01btn01.setClickable(true);
        imgRelay01btn01.setOnClickListener(onClick);
        imgRelay01btn02.setClickable(true);
        imgRelay01btn02.setOnClickListener(onClick);
        imgRelay01btn03.setClickable(true);
        imgRelay01btn03.setOnClickListener(onClick);
        imgRelay01btn04.setClickable(true);
        imgRelay01btn04.setOnClickListener(onClick);
        imgRelay01btn05.setClickable(true);
        imgRelay01btn05.setOnClickListener(onClick);

        imgRelay02btn01.setClickable(true);
        imgRelay02btn01.setOnClickListener(onClick);
        imgRelay02btn02.setClickable(true);
        imgRelay02btn02.setOnClickListener(onClick);
        imgRelay02btn03.setClickable(true);
        imgRelay02btn03.setOnClickListener(onClick);
        imgRelay02btn04.setClickable(true);
        imgRelay02btn04.setOnClickListener(onClick);
        imgRelay02btn05.setClickable(true);
        imgRelay02btn05.setOnClickListener(onClick);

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
    //Resume//
    @Override
    protected void onResume() {
        // Notification receiving starts here and is stopped again in onPause, so it runs only
        // while the screen is in front.
        super.onResume();
        mRecNotify.startReceive();
        // Kind 0 never connects, so no onRecv or onStatus callback reaches this screen in that
        // mode. The connection asks only about this device's MAC.
        if(mintNodeKind!=0)
        {
            long[] lngaDev=new long[]{
                    mDevice.mac
            };
            // FORCEMODE 2 uses the connect overload with a trailing 1; any other value uses the
            // plain overload.
            if(mintIsNotifyIn==2)
            {
                CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus, 1);
            }else {
                CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
            }
        }
    }
    //Start//
    @Override
    protected void onStart()
    {
        // The first onStart passes through and arms the flag. A later onStart that was not
        // preceded by a child result finishes the screen with -77, the same code the home button
        // uses.
        super.onStart();
        if(mblnNeedReturnToMainPage)
        {
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage=true;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if(mDevice!=null)
        {
            // Notification ids here are the device MAC narrowed to int, so only its low 32 bits
            // select the notification to cancel; without a device, id 1 is cancelled.
            notificationManager.cancel((int)mDevice.mac);
        }else
        {
            notificationManager.cancel(1);
        }
    }
    //Pause//
    @Override
    protected void onPause() {
        // Everything started for the visible screen is torn down here: worker threads, the network
        // connection, the notification receiver, the retry handler and dialogs.
        super.onPause();
        mDialog.endLoadingLogo();
        // Each live thread gets the shared stop flag plus an interrupt and then drops its
        // reference. That lets the next button press start a new thread for the same relay instead
        // of being turned away as busy.
        if(mthread_GetSchedule!=null)
        {
            mblnThreadStop=true;
            if (mthread_GetSchedule!=null&&mthread_GetSchedule.isAlive())
                mthread_GetSchedule.interrupt();
            mthread_GetSchedule=null;
        }
        if(mthread_SetComboBtnR1!=null)
        {
            mblnThreadStop=true;
            if (mthread_SetComboBtnR1!=null&&mthread_SetComboBtnR1.isAlive())
                mthread_SetComboBtnR1.interrupt();
            mthread_SetComboBtnR1=null;
        }
        if(mthread_SetComboBtnR2!=null)
        {
            mblnThreadStop=true;
            if (mthread_SetComboBtnR2!=null&&mthread_SetComboBtnR2.isAlive())
                mthread_SetComboBtnR2.interrupt();
            mthread_SetComboBtnR2=null;
        }
        if(mthread_SetComboBtnR3!=null)
        {
            mblnThreadStop=true;
            if (mthread_SetComboBtnR3!=null&&mthread_SetComboBtnR3.isAlive())
                mthread_SetComboBtnR3.interrupt();
            mthread_SetComboBtnR3=null;
        }
        if(mthread_SetComboBtnR4!=null)
        {
            mblnThreadStop=true;
            if (mthread_SetComboBtnR4!=null&&mthread_SetComboBtnR4.isAlive())
                mthread_SetComboBtnR4.interrupt();
            mthread_SetComboBtnR4=null;
        }
        if(mthread_SetComboBtnR5!=null)
        {
            mblnThreadStop=true;
            if (mthread_SetComboBtnR5!=null&&mthread_SetComboBtnR5.isAlive())
                mthread_SetComboBtnR5.interrupt();
            mthread_SetComboBtnR5=null;
        }
        // Only kinds that connected in onResume disconnect, keeping connect and disconnect paired.
        if(mintNodeKind!=0)
        {
            CSTBNetClient.getInstance().disconnect();
        }
        mRecNotify.stopReceive();
        if(mErrorUse!=null)
        {
            // The retry handler is stopped and dropped, so onConnectFail after the next resume
            // starts a fresh retry instead of going straight to the error dialog.
            mErrorUse.stop();
            mErrorUse=null;
        }
        mDialog.clear();
    }
    //Destroy//
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The local client is opened in onCreate and closed only here, since relay commands read
        // the user phone number from it while the screen lives.
        if(mClientLocal!=null)
        {
            mClientLocal.close();
        }
    }
    //Return//
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes of -77 or lower are passed on unchanged so that a chain of screens can unwind to
        // the main page. Any other result keeps this screen and clears the return flag for the
        // next onStart.
        if(resultCode<=-77)
        {
            setResult(resultCode);
            finish();
        }else
        {
            mblnNeedReturnToMainPage=false;
            switch (requestCode)
            {
                // Only RESULT_OK with data replaces the device. The returned device becomes both
                // the working copy and the baseline, and the schedule is marked for reloading.
                case CODE_USER_SETTING:
                    if(data!=null&&resultCode== Activity.RESULT_OK)
                    {
                        CSTBDeviceInfo info=(CSTBDeviceInfo)data.getExtras().getSerializable("DEVICE");
                        mDevice=info;
                        mDevice_org=mDevice.copy();
                        // Keeps the next onConnectComplete from replacing the returned device with
                        // the older copy held in the node's device list.
                        mblnIsSkipUpdateDev=true;
                        mblnNeedLoadSchedule=true;
                    }
                    break;
                // A schedule result changes the per-relay schedule enable bits, so the five
                // schedule icons are redrawn at once from the returned device.
                case CODE_USER_SCHEDULE:
                    if(data!=null&&resultCode== Activity.RESULT_OK)
                    {
                        CSTBDeviceInfo info=(CSTBDeviceInfo)data.getExtras().getSerializable("DEVICE");
                        mDevice=info;
                        mDevice_org=mDevice.copy();
                        mblnIsSkipUpdateDev=true;
                        updateSchedule();
                    }
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change of orientation runs this block, which records the new value; the screen is
        // not rebuilt here.
        if(oldOrientation!=newConfig.orientation)
        {
            int occur=newConfig.orientation;
            oldOrientation=newConfig.orientation;
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////// - Utility - ///////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void delaySleep(long oneSleep, long boundSleep)
    {
        // Sleeps in steps of oneSleep milliseconds until more than boundSleep milliseconds have
        // passed, measured with nanoTime. For example, steps of 400 with a bound of 800 end after
        // the second step, once slightly more than 800 ms have passed.
        long timestamp=System.nanoTime();
        long time_now;
        // The bound is given in milliseconds and is turned into nanoseconds here to match
        // System.nanoTime.
        boundSleep*=1000*1000;
        do {
            try
            {
                // An interrupt only cuts the current step short. The loop then checks the stop
                // flag, so an interrupt ends the wait early only when the stop flag is also set.
                Thread.sleep(oneSleep);
            } catch (InterruptedException e) {
            }

            // Returning at once when the stop flag is set lets onPause end a pulse run within
            // about one step.
            if (mblnThreadStop)
                return;

            time_now=System.nanoTime();
        }while((time_now-timestamp)<=boundSleep);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////// - Private Function - //////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void updateComponent()
    {
        // Must run on the UI thread because it sets view text and images. Every caller shown here
        // runs it from a network callback, so those callbacks are expected to arrive on that
        // thread.
        txtDeviceName.setText(mDevice.name);
        txtRelay01Name.setText(mDevice.devLCBox.lcbox_relay1_name);
        txtRelay02Name.setText(mDevice.devLCBox.lcbox_relay2_name);
        txtRelay03Name.setText(mDevice.devLCBox.lcbox_relay3_name);
        txtRelay04Name.setText(mDevice.devLCBox.lcbox_relay4_name);
        txtRelay05Name.setText(mDevice.devLCBox.lcbox_relay5_name);
        txtSensor1.setText(mDevice.devLCBox.lcbox_sensor1_name);
        txtSensor2.setText(mDevice.devLCBox.lcbox_sensor2_name);
        txtSensor3.setText(mDevice.devLCBox.lcbox_sensor3_name);
        // Bit 0x80 of lcbox_enable_notify switches the sensor display. When it is clear, all three
        // sensors show the dark lamp and their status bits are ignored.
        if((mDevice.devLCBox.lcbox_enable_notify&0x80)==0)
        {
            imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
            imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
            imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
        }else
        {
            //Sensor Status//
            if((mDevice.devLCBox.lcbox_status&0x1)>0)
                imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            else
                imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
            // Status bits 0x1, 0x2 and 0x4 belong to sensors 1, 2 and 3; a set bit shows red and a
            // clear bit shows green. A status of 0x5 gives red, green, red.
            if((mDevice.devLCBox.lcbox_status&0x2)>0)
                imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            else
                imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
            if((mDevice.devLCBox.lcbox_status&0x4)>0)
                imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            else
                imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
        }
    }

    private void updateSchedule()
    {
        // Bits 0 to 4 of lcbox_relay_schedule_enable map to relays 1 to 5. A value of 0x09 turns
        // on the schedule icons of relays 1 and 4 and turns off the rest.
        if(mDevice!=null)
        {
            //Schedule 01~05//
            boolean blnEnable01=((mDevice.devLCBox.lcbox_relay_schedule_enable&(0x01))>0);
            boolean blnEnable02=((mDevice.devLCBox.lcbox_relay_schedule_enable&(0x01<<1))>0);
            boolean blnEnable03=((mDevice.devLCBox.lcbox_relay_schedule_enable&(0x01<<2))>0);
            boolean blnEnable04=((mDevice.devLCBox.lcbox_relay_schedule_enable&(0x01<<3))>0);
            boolean blnEnable05=((mDevice.devLCBox.lcbox_relay_schedule_enable&(0x01<<4))>0);
            if(blnEnable01)
                imgRelay01Schedule.setImageResource(R.drawable.img_lcb_schedule_on);
            else
                imgRelay01Schedule.setImageResource(R.drawable.img_lcb_schedule_off);
            if(blnEnable02)
                imgRelay02Schedule.setImageResource(R.drawable.img_lcb_schedule_on);
            else
                imgRelay02Schedule.setImageResource(R.drawable.img_lcb_schedule_off);
            if(blnEnable03)
                imgRelay03Schedule.setImageResource(R.drawable.img_lcb_schedule_on);
            else
                imgRelay03Schedule.setImageResource(R.drawable.img_lcb_schedule_off);
            if(blnEnable04)
                imgRelay04Schedule.setImageResource(R.drawable.img_lcb_schedule_on);
            else
                imgRelay04Schedule.setImageResource(R.drawable.img_lcb_schedule_off);
            if(blnEnable05)
                imgRelay05Schedule.setImageResource(R.drawable.img_lcb_schedule_on);
            else
                imgRelay05Schedule.setImageResource(R.drawable.img_lcb_schedule_off);
        }
    }

    private void setRelaySwitch(int relayIdx, boolean isOpen)
    {
        // relayIdx 0 to 4 selects relays 1 to 5, and each relay's action type is its bit: 1, 2, 4,
        // 8, 16. Other indexes, and kind 0, change nothing and send nothing.
        short act_value;
        switch(relayIdx)
        {
            case 0: //Relay 1
                if(mintNodeKind!=0)
                {
                    if(isOpen)
                    {
                        // Opening clears the upper byte of lcbox_sw_status and sets this relay's
                        // bit, leaving the other low bits as they were. Opening relay 1 from
                        // 0x0312 gives 0x0012 | 1 = 0x0013.
                        mDevice.devLCBox.lcbox_sw_status&=0x00FF;   //清空
                        mDevice.devLCBox.lcbox_sw_status|=1;
                        act_value=1;
                    }else
                    {
                        // Closing clears the upper byte and this relay's bit only. Closing relay 1
                        // from 0x0313 gives 0x0313 & ~0xFF01 = 0x0012.
                        mDevice.devLCBox.lcbox_sw_status&=~0xFF01;   //清空
                        act_value=0;
                    }
                    // The new switch state is copied into the baseline so that mDevice and
                    // mDevice_org agree on lcbox_sw_status when the next settings packet is
                    // compared.
                    mDevice_org.devLCBox.lcbox_sw_status=mDevice.devLCBox.lcbox_sw_status;
                    // act_value 1 means open and 0 means closed; the command carries the relay's
                    // bit as its action type.
                    sendSetRelayCommand_UA(mDevice, (short)1, act_value);
                }
                break;
            case 1: //Relay 2
                if(mintNodeKind!=0)
                {
                    if(isOpen)
                    {
                        mDevice.devLCBox.lcbox_sw_status&=0x00FF;   //清空
                        mDevice.devLCBox.lcbox_sw_status|=2;
                        act_value=1;
                    }else
                    {
                        mDevice.devLCBox.lcbox_sw_status&=~0xFF02;   //清空
                        act_value=0;
                    }
                    mDevice_org.devLCBox.lcbox_sw_status=mDevice.devLCBox.lcbox_sw_status;
                    sendSetRelayCommand_UA(mDevice, (short)2, act_value);
                }
                break;
            case 2: //Relay 3
                if(mintNodeKind!=0)
                {
                    if(isOpen)
                    {
                        mDevice.devLCBox.lcbox_sw_status&=0x00FF;   //清空
                        mDevice.devLCBox.lcbox_sw_status|=4;
                        act_value=1;
                    }else
                    {
                        mDevice.devLCBox.lcbox_sw_status&=~0xFF04;   //清空
                        act_value=0;
                    }
                    mDevice_org.devLCBox.lcbox_sw_status=mDevice.devLCBox.lcbox_sw_status;
                    sendSetRelayCommand_UA(mDevice, (short)4, act_value);
                }
                break;
            case 3: //Relay 4
                if(mintNodeKind!=0)
                {
                    if(isOpen)
                    {
                        mDevice.devLCBox.lcbox_sw_status&=0x00FF;   //清空
                        mDevice.devLCBox.lcbox_sw_status|=8;
                        act_value=1;
                    }else
                    {
                        mDevice.devLCBox.lcbox_sw_status&=~0xFF08;   //清空
                        act_value=0;
                    }
                    mDevice_org.devLCBox.lcbox_sw_status=mDevice.devLCBox.lcbox_sw_status;
                    sendSetRelayCommand_UA(mDevice, (short)8, act_value);
                }
                break;
            case 4: //Relay 5
                if(mintNodeKind!=0)
                {
                    if(isOpen)
                    {
                        mDevice.devLCBox.lcbox_sw_status&=0x00FF;   //清空
                        mDevice.devLCBox.lcbox_sw_status|=16;
                        act_value=1;
                    }else
                    {
                        mDevice.devLCBox.lcbox_sw_status&=~0xFF10;   //清空
                        act_value=0;
                    }
                    mDevice_org.devLCBox.lcbox_sw_status=mDevice.devLCBox.lcbox_sw_status;
                    sendSetRelayCommand_UA(mDevice, (short)16, act_value);
                }
                break;
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////// - Async Control Function - ////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void sendServerConnectToBox(long targetMac)
    {
        // Command 122 carries the target MAC as eight bytes, lowest byte first. A MAC of 0x0102
        // gives data[0]=0x02, data[1]=0x01 and zeros after that.
        CSTBCore icmd=new CSTBCore();
        icmd.command_type=122;
        icmd.data_size=8;
        icmd.data[0]=(byte)(targetMac&0xFF);
        icmd.data[1]=(byte)(targetMac>>>8&0xFF);
        icmd.data[2]=(byte)(targetMac>>>16&0xFF);
        icmd.data[3]=(byte)(targetMac>>>24&0xFF);
        icmd.data[4]=(byte)(targetMac>>>32&0xFF);
        icmd.data[5]=(byte)(targetMac>>>40&0xFF);
        icmd.data[6]=(byte)(targetMac>>>48&0xFF);
        icmd.data[7]=(byte)(targetMac>>>56&0xFF);
        // The request goes out with an empty node record and kind 2, so it does not depend on the
        // current node data.
        CSTBNetServiceMember.InfoData nullNodeData=new CSTBNetServiceMember.InfoData();
        CSTBNetClient mClient=CSTBNetClient.getInstance();
        mClient.sendData(icmd.toByteArray(), nullNodeData, 2);
    }

    private void sendGetDeviceCommand()
    {
        // Sends two requests for the box, commands 27 and -78. Each carries the box MAC with kit
        // MAC, device type and device id set to zero, and both use a 19-byte payload.
        if(mintNodeKind!=0)
        {
            CSTBCore icmd=new CSTBCore();
            icmd.command_type=27;
            CSTBCore.KitDeviceIdentify idev=new CSTBCore.KitDeviceIdentify();
            idev.box_mac=mNodeData.mac;
            idev.kit_mac=0;
            idev.device_type=0;
            idev.device_id=0;
            icmd.data=idev.PkgToByte256();
            icmd.data_size=19;
            CSTBNetClient mClient=CSTBNetClient.getInstance();
            mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);

            // onRecv handles settings packets under codes 28 and 66 and extended settings packets
            // under -77 and -70. Both kinds are checked against the baseline identity before use.
            CSTBCore icmd1=new CSTBCore();
            icmd1.command_type=-78;
            CSTBCore.KitDeviceIdentify idev1=new CSTBCore.KitDeviceIdentify();
            idev1.box_mac=mNodeData.mac;
            idev1.kit_mac=0;
            idev1.device_type=0;
            idev1.device_id=0;
            icmd1.data=idev1.PkgToByte256();
            icmd1.data_size=19;
            mClient=CSTBNetClient.getInstance();
            mClient.sendData(icmd1.toByteArray(), mNodeData, mintNodeKind);
        }
    }

    private void sendSetRelayCommand(CSTBDeviceInfo iPkg)
    {
        // Command 29 is built from the current mDevice settings with enable_flag 64 and sent to
        // the present node and kind.
        CSTBCore icmd=new CSTBCore();
        icmd.command_type=29;
        CSTBCore.LCBoxDeviceSetting idev=new CSTBCore.LCBoxDeviceSetting();
        mDevice.exportPKG(idev);
        idev.enable_flag=64;
        icmd.data=idev.PkgToByte256();
        icmd.data_size=-66;
        CSTBNetClient mClient=CSTBNetClient.getInstance();
        mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
    }

    private void sendSetRelayCommand_UA(CSTBDeviceInfo iPkg, short action_type, short isChecked)   //isChecked: 0=False, 1=True
    {
        // Kind 0 and a null device return without sending; every other kind sends one interface-4,
        // command-21 action packet.
        if(mintNodeKind!=0)
        {
            if(iPkg==null)
                return;
            CSTBCore icmd=new CSTBCore();
            icmd.interface_type=4;
            icmd.command_type=21;
            CSTBCore.DeviceActionWithUser idev=new CSTBCore.DeviceActionWithUser();
            iPkg.exportPKG(idev.device);
            idev.action_type=action_type;
            idev.action_value=isChecked;
            // The user name is the local phone number's bytes fitted to exactly 20 bytes.
            // Arrays.copyOf pads shorter text with zeros and cuts longer text at 20.
            idev.user_name= Arrays.copyOf(mClientLocal.getUserPhoneNumber().getBytes(), 20);
            icmd.data=idev.PkgToByte256();
            // The 43-byte payload holds the exported device identity, action type, action value
            // and the 20-byte user name, all packed by PkgToByte256.
            icmd.data_size=43;
            CSTBNetClient mClient=CSTBNetClient.getInstance();
            mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////// - Net - ///////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    CSTBNetClient.OnRecviceListener onRecv=new CSTBNetClient.OnRecviceListener() {
        // Receives every packet from the shared client. It uses byte 1 as a group, handling only
        // group 0, and byte 2 as the command code.
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // Packets for another connection kind are dropped, and so are local (1) and external
            // (3) packets with no node data, because the later steps read node fields.
            if(kindType!=mintNodeKind||(kindType==1&&nodeData==null)||(kindType==3&&nodeData==null))
                return;
            switch(baRecv[1])
            {
                case 0:
                    switch(baRecv[2])
                    {
                        case 28:
                        case 66:
                            // Settings packets are accepted only when box MAC, kit MAC and device
                            // id all match the baseline and the device type is listed in
                            // TARGETDEVTYPES.
                            CSTBCore idata=new CSTBCore(baRecv);
                            CSTBCore.LCBoxDeviceSetting idev2=new CSTBCore.LCBoxDeviceSetting();
                            idev2.Byte256ToPkg(idata.data);
                            if(idev2.identify.box_mac==mDevice_org.box_mac&&idev2.identify.kit_mac==mDevice_org.mac&&idev2.identify.device_id==mDevice_org.device_id) //比對是否為指定的裝置
                            {
                                boolean isFitType=false;
                                for(int i=0;i<TARGETDEVTYPES.length;i++)
                                {
                                    if(idev2.identify.device_type==TARGETDEVTYPES[i])
                                    {
                                        isFitType=true;
                                        break;
                                    }
                                }
                                if(isFitType)
                                {
                                    // The packet is first read into a throwaway device. Comparing
                                    // it with the baseline lets an unchanged packet return before
                                    // any redraw.
                                    CSTBDeviceInfo iPkg=new CSTBDeviceInfo((short) 0);
                                    iPkg.importPKG(idev2);
                                    if(mDevice_org!=null&&iPkg.compare(mDevice_org, idev2.identify.device_type))
                                    {
                                        return;
                                    }
                                    // A changed packet updates the working copy, sets a fresh
                                    // baseline from it, and redraws both the component views and
                                    // the schedule icons.
                                    mDevice.importPKG(idev2);
                                    mDevice_org=mDevice.copy();

                                    updateComponent();  //更新元件
                                    updateSchedule();   //更新排程狀態
                                }
                            }
                            break;
                        case -77:
                        case -70:
                            // Extended settings go into both the working copy and the baseline
                            // under the same identity and type checks. Only the component views
                            // are redrawn here, not the schedule icons.
                            idata=new CSTBCore(baRecv);
                            CSTBCore.LCBoxDeviceExtSetting idev4=new CSTBCore.LCBoxDeviceExtSetting();
                            idev4.Byte256ToPkg(idata.data);
                            if(idev4.identify.box_mac==mDevice_org.box_mac&&idev4.identify.kit_mac==mDevice_org.mac&&idev4.identify.device_id==mDevice_org.device_id)
                            {
                                boolean isFitType=false;
                                for(int i=0;i<TARGETDEVTYPES.length;i++)
                                {
                                    if(idev4.identify.device_type==TARGETDEVTYPES[i])
                                    {
                                        isFitType=true;
                                        break;
                                    }
                                }
                                if(isFitType)
                                {
                                    mDevice.importPKG(idev4);
                                    mDevice_org.importPKG(idev4);
                                    updateComponent();  //更新元件
                                }
                            }
                            break;
                        // Schedule replies are matched against the working copy's identity rather
                        // than the baseline, then filtered by serial_no so that only replies to
                        // this client's own request count.
                        case -61:
                            idata=new CSTBCore(baRecv);
                            CSTBCore.LCBDeviceSchedules idev5=new CSTBCore.LCBDeviceSchedules();
                            idev5.Byte256ToPkg(idata.data);
                            if(idev5.identify.box_mac==mDevice.box_mac&&idev5.identify.kit_mac==mDevice.mac&&idev5.identify.device_id==mDevice.device_id)
                            {
                                if(idev5.serial_no!=mlngIPInfo)
                                {
                                    return;
                                }
                                // A reply with no schedule entries ends the polling thread through
                                // the shared stop flag, hides the loading logo and redraws the
                                // schedule icons from the current enable bits.
                                if(idev5.numbers==0)
                                {   //無排程資料
                                    if(mthread_GetSchedule!=null)
                                    {
                                        mblnThreadStop=true;
                                        if (mthread_GetSchedule!=null&&mthread_GetSchedule.isAlive())
                                            mthread_GetSchedule.interrupt();
                                        mthread_GetSchedule=null;
                                    }
                                    mDialog.endLoadingLogo();
                                    updateSchedule();   //更新排程狀態
                                    return;
                                }
                                // Replies naming a relay index outside 0 to 4 are ignored, since
                                // the screen has only five relays.
                                if(idev5.relay_index<0 || idev5.relay_index>=5)
                                {
                                    return;
                                }
                                // The loop looks at no more than five entries and stops once
                                // numbers entries have been counted. With numbers 3 it visits
                                // indexes 0 to 2, and entries whose no lies outside 0 to 9 are
                                // skipped.
                                int intELCount=0;
                                for(int i=0;i<5&&intELCount<idev5.numbers;i++)
                                {
                                    intELCount++;
                                    if(idev5.schedules[i].no<0||idev5.schedules[i].no>=10)
                                    {
                                        continue;
                                    }
                                }
                            }
                            break;
                        // While no schedule thread is alive, the pending load flag is cleared; the
                        // device is requested again in every case.
                        case -58:
                            if(mthread_GetSchedule==null||!mthread_GetSchedule.isAlive())
                            {
                                mblnNeedLoadSchedule=false;
                            }
                            sendGetDeviceCommand();
                            break;
                        // Only server connections handle code 126. A result of 1 for this node's
                        // MAC closes the loading logo and shows the error text for code 4, whose
                        // button finishes the screen with -77.
                        case 126:
                            if(mintNodeKind==2)    //Server狀態下才需接收
                            {
                                idata=new CSTBCore(baRecv);
                                CSTBCore.ResultBack idev6=new CSTBCore.ResultBack();
                                idev6.Byte256ToPkg(idata.data);
                                if(idev6.result==1&&idev6.mac==mNodeData.mac)   //是自己需要接收的資料
                                {
                                    mDialog.endLoadingLogo();

                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                                }
                            }

                            break;
                        // An offline report (is_online 0) for this box and kit shows the same
                        // code-4 error dialog, which leaves the screen on dismissal.
                        case 118:  //Server資料遺失
                            idata=new CSTBCore(baRecv);
                            CSTBCore.DeviceOnlineStatus idev7=new CSTBCore.DeviceOnlineStatus();
                            idev7.Byte256ToPkg(idata.data);
                            if(idev7.is_online==0&&mDevice.box_mac==idev7.identify.box_mac&&mDevice.mac==idev7.identify.kit_mac)   //判斷資料不在Server上 且 是自己需要接收的資料
                            {
                                mDialog.endLoadingLogo();

                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                            }
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv)
        {

        }
    };

    CSTBNetClient.OnStatusListener onStatus=new CSTBNetClient.OnStatusListener() {
        @Override
        public void onLargeDataFail(String strIP, int intPort)
        {

        }

        // Failures for another node or kind are ignored. The first failure starts a delayed retry,
        // and a failure while a retry handler already exists goes to the error dialog.
        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
            if(nodeData==null||nodeData.mac!=mNodeData.mac||mintNodeKind!=kindType)
                return;
            // Adding 10000 marks the failure as final. For example, error 3 with a handler present
            // becomes 10003, passes the check below and is shown as code 3; a caller may also pass
            // a value of 10000 or more directly.
            if(mErrorUse!=null)
            {
                errorType+=10000;
            }
            if(errorType>=10000)
            {
                mDialog.endLoadingLogo();
                errorType=errorType-10000;
                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
            }else
            {
                // A new retry handler is created only when none exists or the old one has ended.
                // It gets the same listeners and device MAC list, so its reconnect reports back
                // here.
                if(mErrorUse==null||!mErrorUse.isAlive())
                {
                    if(!mDialog.isLoadingLogoAlive())
                        mDialog.showLoadingLogo();
                    long[] lngaDev=new long[]{
                            mDevice.mac
                    };
                    mErrorUse=new ErrorMessageDelayHandler(ActivityUserLCBoxConfig_combobtn.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
                    mErrorUse.start();
                }
            }
        }

        // A connection without node data is ignored. Otherwise the retry handler is dropped, so
        // the next failure starts a fresh retry instead of an error dialog.
        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
            if(nodeData==null)
            {
                return;
            }
            mErrorUse=null;
            mDialog.endLoadingLogo();

            // The device request goes out before mNodeData and mintNodeKind are replaced from the
            // callback, so it uses the node and kind held before this call.
            sendGetDeviceCommand();

            mNodeData=nodeData;
            mintNodeKind=kindType;
            ArrayList<CSTBDeviceInfo> listD=null;
            // The device list is chosen by kind: 1 local, 3 external, 2 server. Any other kind
            // leaves it null and no device is copied.
            if(mintNodeKind==1)
            {
                listD=mNodeData.lstLocalDevice;
            }else if(mintNodeKind==3)
            {
                listD=mNodeData.lstExternalDevice;
            }else if(mintNodeKind==2)
            {
                listD=mNodeData.lstServerDevice;
            }
            // The first device in the list with the same box MAC and kit MAC is copied into the
            // working copy and becomes the new baseline. This is skipped once right after a child
            // screen returned a device.
            if(!mblnIsSkipUpdateDev)
            {
                if(listD!=null)
                {
                    for(CSTBDeviceInfo dev:listD)
                    {
                        if(dev.box_mac==mDevice.box_mac&&dev.mac==mDevice.mac)
                        {
                            mDevice.importData(dev);
                            mDevice_org=mDevice.copy();

                            updateComponent();
                            break;
                        }
                    }
                }
            }else {
                mblnIsSkipUpdateDev=false;
            }

            // Only connect types 2 and 3 are accepted. Any other type shows an error dialog whose
            // button leaves the screen, and the steps below are skipped.
            int connectType=CSTBNetClient.getInstance().getConnectType();
            if(connectType!=2&&connectType!=3)
            {
                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
                return;
            }
            // On a server connection that is not yet authorised, the server is asked to reach the
            // box by its MAC.
            if(mintNodeKind==2)
            {   //於Server成功登入後 通知搜尋該裝置
                if(!mNodeData.isServerAuth)
                {
                    sendServerConnectToBox(mNodeData.mac);
                }
            }

            // The pending schedule load is cleared when no schedule thread is alive; no thread is
            // started here.
            if(mblnNeedLoadSchedule)
            {
                if(mthread_GetSchedule==null||!mthread_GetSchedule.isAlive())
                {
                    mblnNeedLoadSchedule=false;
                }
            }
        }
    };
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////// - Operation Listener - ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    View.OnClickListener onClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every button on the screen, and the view id picks the action.
            switch(v.getId())
            {
                // Each schedule icon opens the schedule list for one relay. RELAY_INDEX 0 to 4
                // stands for relays 1 to 5, and the list returns under CODE_USER_SCHEDULE.
                case R.id.imgRelay01Schedule_user_lcbox_config:
                {
                    Intent it=new Intent(ActivityUserLCBoxConfig_combobtn.this, ActivityUserLCBoxSchedule2List.class);

                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("RELAY_INDEX", 0);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;
                }
                case R.id.imgRelay02Schedule_user_lcbox_config:
                {
                    Intent it=new Intent(ActivityUserLCBoxConfig_combobtn.this, ActivityUserLCBoxSchedule2List.class);

                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("RELAY_INDEX", 1);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;
                }
                case R.id.imgRelay03Schedule_user_lcbox_config:
                {
                    Intent it=new Intent(ActivityUserLCBoxConfig_combobtn.this, ActivityUserLCBoxSchedule2List.class);

                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("RELAY_INDEX", 2);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;
                }
                case R.id.imgRelay04Schedule_user_lcbox_config:
                {
                    Intent it=new Intent(ActivityUserLCBoxConfig_combobtn.this, ActivityUserLCBoxSchedule2List.class);

                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("RELAY_INDEX", 3);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;
                }
                case R.id.imgRelay05Schedule_user_lcbox_config:
                {
                    Intent it=new Intent(ActivityUserLCBoxConfig_combobtn.this, ActivityUserLCBoxSchedule2List.class);

                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    it.putExtra("RELAY_INDEX", 4);
                    startActivityForResult(it, CODE_USER_SCHEDULE);
                    break;
                }
                case R.id.imgBack_user_lcbox_config:
                    onBackPressed();
                    break;
                // -77 makes each screen on the way back finish too, through their onActivityResult
                // handling of codes at or below -77.
                case R.id.imgHome_user_lcbox_config:
                    setResult(-77);
                    finish();
                    break;
                // The setting screen gets the current device, node and kind and returns under
                // CODE_USER_SETTING.
                case R.id.imgSetup_user_lcbox_config:
                    Intent it=new Intent(ActivityUserLCBoxConfig_combobtn.this, ActivityUserLCBoxSetting.class);

                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    startActivityForResult(it, CODE_USER_SETTING);
                    break;
                // Each relay has one thread slot, so a press is turned away while that relay's
                // previous run is alive. This first button does so silently, while the other
                // buttons show a wait message.
                case R.id.imgRelay01btn01_user_lcbox_config:
                    if(mthread_SetComboBtnR1!=null&&mthread_SetComboBtnR1.isAlive())
                    {
                        break;
                    }
                    // Clearing the shared stop flag here also lets threads of other relays run on,
                    // even after an earlier stop request.
                    mblnThreadStop=false;
                    mthread_SetComboBtnR1=new Thread(new mclsRunnable_setComboBtn(0, 0));
                    mthread_SetComboBtnR1.start();
                    break;
                case R.id.imgRelay01btn02_user_lcbox_config:
                    if(mthread_SetComboBtnR1!=null&&mthread_SetComboBtnR1.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR1=new Thread(new mclsRunnable_setComboBtn(0, 1));
                    mthread_SetComboBtnR1.start();
                    break;
                case R.id.imgRelay01btn03_user_lcbox_config:
                    if(mthread_SetComboBtnR1!=null&&mthread_SetComboBtnR1.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR1=new Thread(new mclsRunnable_setComboBtn(0, 2));
                    mthread_SetComboBtnR1.start();
                    break;
                case R.id.imgRelay01btn04_user_lcbox_config:
                    if(mthread_SetComboBtnR1!=null&&mthread_SetComboBtnR1.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR1=new Thread(new mclsRunnable_setComboBtn(0, 3));
                    mthread_SetComboBtnR1.start();
                    break;
                case R.id.imgRelay01btn05_user_lcbox_config:
                    if(mthread_SetComboBtnR1!=null&&mthread_SetComboBtnR1.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR1=new Thread(new mclsRunnable_setComboBtn(0, 4));
                    mthread_SetComboBtnR1.start();
                    break;
                // Relay 2 uses its own slot, so runs on different relays can overlap while a
                // second press on the same relay is refused.
                case R.id.imgRelay02btn01_user_lcbox_config:
                    if(mthread_SetComboBtnR2!=null&&mthread_SetComboBtnR2.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR2=new Thread(new mclsRunnable_setComboBtn(1, 0));
                    mthread_SetComboBtnR2.start();
                    break;
                case R.id.imgRelay02btn02_user_lcbox_config:
                    if(mthread_SetComboBtnR2!=null&&mthread_SetComboBtnR2.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR2=new Thread(new mclsRunnable_setComboBtn(1, 1));
                    mthread_SetComboBtnR2.start();
                    break;
                case R.id.imgRelay02btn03_user_lcbox_config:
                    if(mthread_SetComboBtnR2!=null&&mthread_SetComboBtnR2.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR2=new Thread(new mclsRunnable_setComboBtn(1, 2));
                    mthread_SetComboBtnR2.start();
                    break;
                case R.id.imgRelay02btn04_user_lcbox_config:
                    if(mthread_SetComboBtnR2!=null&&mthread_SetComboBtnR2.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR2=new Thread(new mclsRunnable_setComboBtn(1, 3));
                    mthread_SetComboBtnR2.start();
                    break;
                case R.id.imgRelay02btn05_user_lcbox_config:
                    if(mthread_SetComboBtnR2!=null&&mthread_SetComboBtnR2.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR2=new Thread(new mclsRunnable_setComboBtn(1, 4));
                    mthread_SetComboBtnR2.start();
                    break;
                case R.id.imgRelay03btn01_user_lcbox_config:
                    if(mthread_SetComboBtnR3!=null&&mthread_SetComboBtnR3.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR3=new Thread(new mclsRunnable_setComboBtn(2, 0));
                    mthread_SetComboBtnR3.start();
                    break;
                case R.id.imgRelay03btn02_user_lcbox_config:
                    if(mthread_SetComboBtnR3!=null&&mthread_SetComboBtnR3.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR3=new Thread(new mclsRunnable_setComboBtn(2, 1));
                    mthread_SetComboBtnR3.start();
                    break;
                case R.id.imgRelay03btn03_user_lcbox_config:
                    if(mthread_SetComboBtnR3!=null&&mthread_SetComboBtnR3.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR3=new Thread(new mclsRunnable_setComboBtn(2, 2));
                    mthread_SetComboBtnR3.start();
                    break;
                case R.id.imgRelay03btn04_user_lcbox_config:
                    if(mthread_SetComboBtnR3!=null&&mthread_SetComboBtnR3.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR3=new Thread(new mclsRunnable_setComboBtn(2, 3));
                    mthread_SetComboBtnR3.start();
                    break;
                case R.id.imgRelay03btn05_user_lcbox_config:
                    if(mthread_SetComboBtnR3!=null&&mthread_SetComboBtnR3.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR3=new Thread(new mclsRunnable_setComboBtn(2, 4));
                    mthread_SetComboBtnR3.start();
                    break;
                case R.id.imgRelay04btn01_user_lcbox_config:
                    if(mthread_SetComboBtnR4!=null&&mthread_SetComboBtnR4.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR4=new Thread(new mclsRunnable_setComboBtn(3, 0));
                    mthread_SetComboBtnR4.start();
                    break;
                case R.id.imgRelay04btn02_user_lcbox_config:
                    if(mthread_SetComboBtnR4!=null&&mthread_SetComboBtnR4.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR4=new Thread(new mclsRunnable_setComboBtn(3, 1));
                    mthread_SetComboBtnR4.start();
                    break;
                case R.id.imgRelay04btn03_user_lcbox_config:
                    if(mthread_SetComboBtnR4!=null&&mthread_SetComboBtnR4.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR4=new Thread(new mclsRunnable_setComboBtn(3, 2));
                    mthread_SetComboBtnR4.start();
                    break;
                case R.id.imgRelay04btn04_user_lcbox_config:
                    if(mthread_SetComboBtnR4!=null&&mthread_SetComboBtnR4.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR4=new Thread(new mclsRunnable_setComboBtn(3, 3));
                    mthread_SetComboBtnR4.start();
                    break;
                case R.id.imgRelay04btn05_user_lcbox_config:
                    if(mthread_SetComboBtnR4!=null&&mthread_SetComboBtnR4.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR4=new Thread(new mclsRunnable_setComboBtn(3, 4));
                    mthread_SetComboBtnR4.start();
                    break;
                case R.id.imgRelay05btn01_user_lcbox_config:
                    if(mthread_SetComboBtnR5!=null&&mthread_SetComboBtnR5.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR5=new Thread(new mclsRunnable_setComboBtn(4, 0));
                    mthread_SetComboBtnR5.start();
                    break;
                case R.id.imgRelay05btn02_user_lcbox_config:
                    if(mthread_SetComboBtnR5!=null&&mthread_SetComboBtnR5.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR5=new Thread(new mclsRunnable_setComboBtn(4, 1));
                    mthread_SetComboBtnR5.start();
                    break;
                case R.id.imgRelay05btn03_user_lcbox_config:
                    if(mthread_SetComboBtnR5!=null&&mthread_SetComboBtnR5.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR5=new Thread(new mclsRunnable_setComboBtn(4, 2));
                    mthread_SetComboBtnR5.start();
                    break;
                case R.id.imgRelay05btn04_user_lcbox_config:
                    if(mthread_SetComboBtnR5!=null&&mthread_SetComboBtnR5.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR5=new Thread(new mclsRunnable_setComboBtn(4, 3));
                    mthread_SetComboBtnR5.start();
                    break;
                case R.id.imgRelay05btn05_user_lcbox_config:
                    if(mthread_SetComboBtnR5!=null&&mthread_SetComboBtnR5.isAlive())
                    {
                        Toast.makeText(ActivityUserLCBoxConfig_combobtn.this.getApplicationContext(), "前一次操作尚未結束  請稍後再按", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mblnThreadStop=false;
                    mthread_SetComboBtnR5=new Thread(new mclsRunnable_setComboBtn(4, 4));
                    mthread_SetComboBtnR5.start();
                    break;
            }
        }
    };
    //LostConnection//
    DialogInterface.OnClickListener onDialogClick=new DialogInterface.OnClickListener() {
        // Used by every error and timeout dialog: any button finishes the screen with -77 so the
        // stack unwinds to the main page.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(-77);
            finish();
        }
    };
    //TimeOut//
    DialogUtils.OnDialogTimeOut onDialogTimeout=new DialogUtils.OnDialogTimeOut() {
        @Override
        public void onTimeout() {
            // A timeout stops every worker through the shared flag, interrupts the schedule thread
            // if it is alive, and shows the timeout message whose button leaves the screen.
            mblnThreadStop=true;
            if (mthread_GetSchedule!=null&&mthread_GetSchedule.isAlive())
                mthread_GetSchedule.interrupt();
            mDialog.endLoadingLogo();
            mDialog.setOnClickListener_Negative(onDialogClick);
            mDialog.setOnClickListener_Neutral(null);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
        }
    };
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////// - Thread - ////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    Runnable mRunnable_getSchedule=new Runnable() {
        @Override
        public void run() {
            // Polls every 50 ms until interrupted or stopped and sends the schedule request
            // whenever the counter is 0.
            int sleepTime=50;
            while(!Thread.interrupted()&&!mblnThreadStop)
            {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {

                }

                // The flag is checked again after sleeping, so a stop during the sleep ends the
                // loop without sending one more request.
                if(mblnThreadStop)
                {   //終止指令
                    break;
                }

                // The request is sent without node or kind arguments, unlike the other commands in
                // this screen.
                if(mintThreadCount==0)
                {
                    CSTBCore icmd=new CSTBCore();
                    icmd.interface_type=0;
                    icmd.command_type=-62;
                    CSTBCore.GetDeviceScheduleInfo icmd2=new CSTBCore.GetDeviceScheduleInfo();
                    mDevice.exportPKG(icmd2.identify);
                    // serial_no carries the IP-derived value that the -61 handler compares
                    // against.
                    icmd2.serial_no=mlngIPInfo;
                    icmd.data=icmd2.PkgToByte256();
                    icmd.data_size=28;
                    CSTBNetClient mClient=CSTBNetClient.getInstance();
                    mClient.sendData(icmd.toByteArray());
                    mintThreadCount++;
                }else {
                    // After a send, the counter climbs from 1 to 31 and is then reset to 0. The
                    // next tick sends again, so requests repeat about every 31 ticks, roughly 1.55
                    // s plus loop overhead.
                    mintThreadCount++;
                    if(mintThreadCount>30)
                    {   //resend the request after about 30 cycles
                        mintThreadCount=0;
                    }
                }
            }
        }
    };
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////// - Thread Class - //////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    class mclsRunnable_setComboBtn implements Runnable
    {
        /**
         * Relay index 0 to 4 and pulse count 0 to 4 for one combo run; values outside those ranges
         * end the run before any command is sent.
         */
        int mintRelayIdx_combobtn, mintRelayTimes_combobtn;
        public mclsRunnable_setComboBtn(int index, int times)
        {
            mintRelayIdx_combobtn=index;
            mintRelayTimes_combobtn=times;
        }

        @Override
        public void run() {
            // The relay is switched off and left to rest about 4 s in 1 s steps. Each pulse then
            // stays on about 0.8 s, with a 0.8 s off gap between pulses, waited in 400 ms steps.
            long sleepTime1=1000;
            long sleepTime2=400;
            int now_times=0;
            // A run started while the shared stop flag is already set sends nothing.
            if(mblnThreadStop)
                return;
            if(mintRelayIdx_combobtn<0||mintRelayIdx_combobtn>=5)
                return;
            if(mintRelayTimes_combobtn<0||mintRelayTimes_combobtn>=5)
                return;

            //switch off first, then pulse the relay the requested number of times
            setRelaySwitch(mintRelayIdx_combobtn, false);
            // The first wait checks the stop flag but does not stop the run by itself, so the
            // pulse loop's own condition catches a stop that came during this wait.
            delaySleep(sleepTime1, 4000);
            if(mintRelayTimes_combobtn>0)
            {
                // Two pulses go on, wait, off, wait, on, wait. The off step is skipped after the
                // last pulse, so a run with pulses ends with the relay left on, while a run of 0
                // ends with it off.
                while(now_times<mintRelayTimes_combobtn&&!mblnThreadStop)
                {
                    setRelaySwitch(mintRelayIdx_combobtn, true);
                    delaySleep(sleepTime2, 800);
                    if(mblnThreadStop)
                        break;
                    now_times++;
                    // Skipping the off step after the final pulse keeps the pulse count exact:
                    // now_times reaches the requested number right after the last on step.
                    if(now_times<mintRelayTimes_combobtn)
                    {
                        setRelaySwitch(mintRelayIdx_combobtn, false);
                        delaySleep(sleepTime2, 800);
                        if(mblnThreadStop)
                            break;
                    }
                }
            }
        }
    }

}
