/*
 * Edits a smart plug's over-temperature settings (power-shutdown switch, warning switch and
 * maximum temperature) and sends them to the device through CSTBNetClient. The device arrives in
 * the intent and is copied as a baseline, and the widgets are filled from it in Celsius or
 * Fahrenheit. Leaving the screen writes the widgets back into the device and compares them with
 * the baseline; if anything differs, the user is asked whether to send. Sending starts a
 * background thread that repeats command 88 until reply 89 arrives in onRecv, which returns the
 * edited device with result -1 and finishes. onResume connects and onPause disconnects when KIND
 * is non-zero, and connection failures, an offline device or a failed box reply end in an error
 * dialog whose button returns -77.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

public class ActivityUserSmartplugTemperconfig extends Activity
{
    public static final String TAG = "ActivityUserSmartplugTemperconfig";


    private Receive_Foreground mRecNotify;
    private DialogUtils mDialog;
    /**
     * mDevice is the working copy that the widgets are written into; mDevice_org is the copy taken
     * in onCreate and is only read, as the baseline for deciding whether anything changed.
     */
    private CSTBDeviceInfo mDevice,mDevice_org;
    /**
     * Node and kind come from the intent and are replaced by onConnectComplete; a kind of 0 skips
     * both the connect in onResume and the disconnect in onPause.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    private int mintNodeKind;

    /**
     * Read by the send thread and written from the UI thread and the listeners, hence volatile;
     * every place that interrupts the send thread also sets it true.
     */
    private volatile boolean mblnThreadStop;
    private Thread mthread_send;
    /**
     * Counts 500 ms passes of the send loop, running 0 to 5 and wrapping; the command goes out
     * only on count 0. It is reset to 0 in onResume.
     */
    private int mintThreadCount;

    /**
     * Temperature in the unit the screen shows, either converted from the stored Celsius value or
     * parsed from the edit box.
     */
    private float mf32Temper;
    /**
     * Set true after the first onStart; a later onStart that still sees it set returns -77 and
     * finishes, and onActivityResult clears it.
     */
    private boolean mblnNeedReturnToMainPage;
    /**
     * Non-null while an ErrorMessageDelayHandler is handling a first connection failure;
     * onConnectFail uses its presence to treat the next failure as final, and onConnectComplete
     * and onPause clear it.
     */
    private ErrorMessageDelayHandler mErrorUse;

    private int oldOrientation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_smartplug_temperconfig);

        mDialog = new DialogUtils(this);
        // Dialogs start with onDialogClick on the negative button, which returns -77; every path
        // that shows a dialog reassigns the buttons it needs first.
        mDialog.setOnClickListener_Negative(onDialogClick);

        mRecNotify = new Receive_Foreground(this);

        mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND",0);

        mthread_send = null;
        mblnThreadStop = false;
        mintThreadCount = 0;
        mf32Temper = 0;

        // DATA must be present, since copy() is called on it at once, and both copies must exist
        // before updateComponent reads mDevice.
        mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DATA");
        mDevice_org = mDevice.copy();

        mblnNeedReturnToMainPage = false;

        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_smartplug_temperconfig);
        ImageView imgHome = (ImageView)findViewById(R.id.imgHome_user_smartplug_temperconfig);
        ImageView imgSetup = (ImageView)findViewById(R.id.imgSetup_user_smartplug_temperconfig);

        // These widgets are fields declared further down; they must be looked up before
        // updateComponent fills them.
        tbtnEnable = (ToggleButton)findViewById(R.id.togglebtnEnable_user_smartplug_temperconfig);
        tbtnWarning = (ToggleButton)findViewById(R.id.togglebtnOverheat_user_smartplug_temperconfig);
        imgUnit = (ImageView)findViewById(R.id.imgUnit_user_smartplug_temperconfig);
        editOverTemper = (EditText)findViewById(R.id.editTemper_user_smartplug_temperconfig);

        // The setup icon is made invisible, yet it still gets the shared click listener below.
        imgSetup.setVisibility(View.INVISIBLE);

        updateComponent();

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);

        imgHome.setClickable(true);
        imgHome.setOnClickListener(onClick);

        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(onClick);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Clears the stop flag left by onPause and restarts the send cycle count before
        // reconnecting.
        mblnThreadStop = false;
        mintThreadCount = 0;

        mRecNotify.startReceive();

        // With a non-zero kind, the device list passed to connect holds only this plug's MAC.
        if( mintNodeKind != 0 )
        {
            //直接連線
            long[] lngaDev =new long[1];
            lngaDev[0] = mDevice.mac;

            CSTBNetClient.getInstance().connect(
                    getApplicationContext(),
                    mNodeData,
                    mintNodeKind,
                    lngaDev,
                    onRecv,
                    onStatus);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The first start only arms the flag; any later start that was not preceded by
        // onActivityResult clearing it returns -77 and closes the screen.
        if( mblnNeedReturnToMainPage )
        {
            setResult( -77 );
            finish();
        }
        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Stopping the send loop, closing the loading logo and disconnecting pairs with the
        // connect in onResume, so each resume opens a fresh connection.
        mblnThreadStop = true;
        if( mthread_send != null && mthread_send.isAlive() )
            mthread_send.interrupt();
        mDialog.endLoadingLogo();

        if( mintNodeKind != 0 )
            CSTBNetClient.getInstance().disconnect();

        mRecNotify.stopReceive();

        // Dropping the delay handler means the first failure after the next resume is again
        // handled as a first failure rather than a final one.
        if( mErrorUse != null )
        {
            mErrorUse.stop();
            mErrorUse = null;
        }
        mDialog.clear();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        if( mDevice != null )
        {
            try
            {
                // The text is read in the display unit and stored as whole Celsius. In Fahrenheit
                // mode it is converted and rounded, so 100 F gives 37.78 C, stored as 38; in
                // Celsius mode the cast drops the fraction, so 45.9 is stored as 45.
                mf32Temper = Float.parseFloat(editOverTemper.getText().toString());
                if( mDevice.devSmartPlug.splug_blnIsTemperF )
                    mDevice.devSmartPlug.splug_tctrl_max_temperature = (short)Math.round(convertTemperF2C(mf32Temper));
                else
                    mDevice.devSmartPlug.splug_tctrl_max_temperature = (short)mf32Temper;
            }
            catch(NumberFormatException e)
            {
                e.printStackTrace();
                //顯示錯誤
                mDialog.setOnClickListener_Negative(onDialogNothing);
                mDialog.setOnClickListener_Positive(onDialogSendRight);
                mDialog.showAlertDialog(false,
                        getString(R.string.dialog_title_message),
                        getString(R.string.dialog_content_invalid_value));
                return;
            }

            //電源總開關
            if(tbtnEnable.isChecked() )
                mDevice.devSmartPlug.splug_tctrl_enable_shutdown_power = 1;
            else
                mDevice.devSmartPlug.splug_tctrl_enable_shutdown_power = 0;
            //過熱警告
            if(tbtnWarning.isChecked() )
                mDevice.devSmartPlug.splug_tctrl_enable_warning = 1;
            else
                mDevice.devSmartPlug.splug_tctrl_enable_warning = 0;

            // Only the three fields edited here are compared against the baseline; with no
            // difference, the screen closes as a normal back press.
            boolean isChanged = false;
            if( mDevice.devSmartPlug.splug_tctrl_enable_shutdown_power != mDevice_org.devSmartPlug.splug_tctrl_enable_shutdown_power ) isChanged = true;
            if( mDevice.devSmartPlug.splug_tctrl_enable_warning != mDevice_org.devSmartPlug.splug_tctrl_enable_warning ) isChanged = true;
            if( mDevice.devSmartPlug.splug_tctrl_max_temperature != mDevice_org.devSmartPlug.splug_tctrl_max_temperature ) isChanged = true;
            if( isChanged )
            {
                // The negative button starts the send thread, and the positive one finishes
                // without sending.
                mDialog.setOnClickListener_Negative(onDialogSendLeft);
                mDialog.setOnClickListener_Positive(onDialogSendRight);
                mDialog.showAlertDialog(false,
                        getString(R.string.dialog_title_message),
                        getString(R.string.dialog_content_changeDevice));
            }
            else
                super.onBackPressed();
        }
        else
            super.onBackPressed();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of -77 or lower is passed on unchanged and this screen finishes too; any other
        // result clears the flag so that the next onStart does not close the screen.
        if(resultCode <= -77 )
        {
            setResult(resultCode);
            finish();
        }
        else
            mblnNeedReturnToMainPage = false;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Only records the new orientation; nothing else here reacts to it.
        if( oldOrientation != newConfig.orientation )
        {
            int temp = newConfig.orientation;

            oldOrientation = newConfig.orientation;
        }
    }


    private ToggleButton tbtnEnable,tbtnWarning;
    private ImageView imgUnit;
    private EditText editOverTemper;


    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
    {
        @Override
        public void onConnectFail(int error, CSTBNetServiceMember.InfoData node, int kind)
        {
            // Failures for another node or kind are ignored; a matching failure first stops the
            // send thread.
            if( node != null && node.mac == mNodeData.mac && mintNodeKind == kind )
            {
                mblnThreadStop = true;
                if( mthread_send != null && mthread_send.isAlive() )
                    mthread_send.interrupt();

                // A failure that arrives while a delay handler exists is made final by adding
                // 10000, and any code of 10000 or more shows a dialog for the code minus 10000.
                // For example, error 3 with a handler present becomes 10003 and shows the text for
                // 3.
                if( mErrorUse != null )
                    error = error+10000;

                if( error >= 10000 )
                {
                    mDialog.endLoadingLogo();
                    error-=10000;
                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(true,
                            getString(R.string.dialog_title_message),
                            ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), error));
                }
                else
                {
                    // On a first failure with no live handler, the loading logo is shown and an
                    // ErrorMessageDelayHandler is started with the same node, kind, device list
                    // and listeners as the connect call in onResume.
                    if( mErrorUse == null || !mErrorUse.isAlive() )
                    {
                        if( !mDialog.isLoadingLogoAlive() )
                            mDialog.showLoadingLogo();
                        long[] lngaDev =new long[1];
                        lngaDev[0] = mDevice.mac;
                        mErrorUse = new ErrorMessageDelayHandler(
                                ActivityUserSmartplugTemperconfig.this,
                                error,
                                mNodeData,
                                mintNodeKind,
                                lngaDev,
                                onRecv,
                                onStatus);
                        mErrorUse.start();
                    }
                }
            }
        }
        @Override
        public void onLargeDataFail(String strIP, int intPort)
        {

        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData node,int kind)
        {
            // A null node is ignored; otherwise the delay handler is dropped, and node and kind
            // are taken from the callback.
            if( node != null )
            {
                mErrorUse = null;
                mDialog.endLoadingLogo();
                mNodeData = node;
                mintNodeKind = kind;

                int type = CSTBNetClient.getInstance().getConnectType();
                // Only connect types 2 and 3 are accepted, and for kind 2 on a node not yet
                // server-authenticated the box is told to connect through sendServerConnectToBox.
                // Any other type stops sending and shows an error dialog that returns -77.
                if( type == 2 || type == 3)
                {
                    if( mintNodeKind == 2 )
                    {
                        if( mNodeData.isServerAuth == false )
                        {
                            sendServerConnectToBox(mNodeData);
                        }
                    }
                }
                else
                {
                    mblnThreadStop = true;
                    if( mthread_send != null && mthread_send.isAlive() )
                        mthread_send.interrupt();
                    //顯示錯誤
                    mDialog.endLoadingLogo();
                    mDialog.setOnClickListener_Negative(onDialogClick);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(
                            true,
                            getString(R.string.dialog_title_message),
                            getString(R.string.dialog_content_errormode));
                }
            }
        }
    };
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
    {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData node, int kind,int server_no)
        {
            // Packets for another kind are dropped, and kinds 1 and 3 also require a node; only
            // baRecv[1] of 0 is handled, with baRecv[2] selecting the reply.
            if( kind != mintNodeKind )
                return;
            if( kind == 1 && node == null )
                return;
            if( kind == 3 && node == null )
                return;
            switch ( baRecv[1] )
            {
                case 0://連線狀態
                    // This reply finishes the screen only while the send thread is still alive: it
                    // stops the thread and returns the edited device under DEVICE with result -1,
                    // which is Activity.RESULT_OK.
                    if( baRecv[2] == 89 )//設定成功
                    {
                        //收到回覆
                        if (mthread_send != null && mthread_send.isAlive())
                        {
                            mthread_send.interrupt();
                            mblnThreadStop = true;

                            Intent it = new Intent();
                            it.putExtra("DEVICE", mDevice);
                            setResult(-1, it);

                            finish();
                        }

                        mDialog.endLoadingLogo();
                    }
                    else if(baRecv[2] == 126 )
                    {
                        // Only for kind 2, a ResultBack with result 1 for the current node's MAC
                        // stops sending and shows the text for error code 4.
                        if( mintNodeKind == 2 )
                        {
                            CSTBCore idata = new CSTBCore(baRecv);
                            CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
                            idev.Byte256ToPkg(idata.data);
                            if( idev.result == 1 && idev.mac == mNodeData.mac )
                            {
                                mDialog.endLoadingLogo();
                                mblnThreadStop = true;
                                if( mthread_send != null && mthread_send.isAlive() )
                                    mthread_send.interrupt();

                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(
                                        true,
                                        getString(R.string.dialog_title_message),
                                        ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                            }
                        }
                    }
                    else if( baRecv[2] == 118 )
                    {
                        //裝置 線上 離線
                        CSTBCore idata = new CSTBCore(baRecv);
                        CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                        idev.Byte256ToPkg(idata.data);
                        // An offline report that matches both the box MAC and the kit MAC of this
                        // device stops sending and shows the same code 4 dialog; online reports
                        // and reports for other devices are ignored.
                        if( idev.is_online == 0 )
                        {
                            if( mDevice.box_mac == idev.identify.box_mac &&
                                    mDevice.mac == idev.identify.kit_mac )
                            {
                                mDialog.endLoadingLogo();
                                mblnThreadStop = true;
                                if(mthread_send!=null && mthread_send.isAlive())
                                    mthread_send.interrupt();

                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(
                                        true,
                                        getString(R.string.dialog_title_message),
                                        ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
                            }
                        }
                    }
                    break;
            }
        }
        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv)
        {

        }
    };

    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch( v.getId() )
            {
                // Back runs the same compare-and-ask flow as the back key, while home returns -77
                // at once without saving.
                case R.id.imgBack_user_smartplug_temperconfig:
                    onBackPressed();
                    break;
                case R.id.imgHome_user_smartplug_temperconfig:
                    setResult(-77);
                    finish();
                    break;
                case R.id.imgSetup_user_smartplug_temperconfig:
                    // Setup writes the widgets into mDevice as onBackPressed does, but in
                    // Fahrenheit mode it casts instead of rounding, so 100 F gives 37.78 C and
                    // stores 37.
                    if( mDevice != null )
                    {

                        //電源總開關
                        if(tbtnEnable.isChecked() )
                            mDevice.devSmartPlug.splug_tctrl_enable_shutdown_power = 1;
                        else
                            mDevice.devSmartPlug.splug_tctrl_enable_shutdown_power = 0;
                        //過熱警告
                        if(tbtnWarning.isChecked() )
                            mDevice.devSmartPlug.splug_tctrl_enable_warning = 1;
                        else
                            mDevice.devSmartPlug.splug_tctrl_enable_warning = 0;
                        //溫度值
                        mf32Temper = Float.parseFloat(editOverTemper.getText().toString());
                        if( mDevice.devSmartPlug.splug_blnIsTemperF )
                            mDevice.devSmartPlug.splug_tctrl_max_temperature = (short)(int)convertTemperF2C(mf32Temper);
                        else
                            mDevice.devSmartPlug.splug_tctrl_max_temperature = (short)mf32Temper;

                        boolean isChanged = false;
                        if( mDevice.devSmartPlug.splug_tctrl_enable_shutdown_power != mDevice_org.devSmartPlug.splug_tctrl_enable_shutdown_power ) isChanged = true;
                        if( mDevice.devSmartPlug.splug_tctrl_enable_warning != mDevice_org.devSmartPlug.splug_tctrl_enable_warning ) isChanged = true;
                        if( mDevice.devSmartPlug.splug_tctrl_max_temperature != mDevice_org.devSmartPlug.splug_tctrl_max_temperature ) isChanged = true;
                        if( isChanged )
                        {
                            mDialog.setOnClickListener_Negative(onDialogSendLeft);
                            mDialog.setOnClickListener_Positive(onDialogSendRight);
                            mDialog.showAlertDialog(false,
                                    getString(R.string.dialog_title_message),
                                    getString(R.string.dialog_content_changeDevice));
                        }
                        else
                            onBackPressed();
                    }
                    break;
            }
        }
    };
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            setResult(-77);
            finish();
        }
    };
    DialogInterface.OnClickListener onDialogSendLeft = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // A running send thread is interrupted and waited for by spinning on isAlive, so the
            // old and new threads do not overlap here. The stop flag must be reset to false
            // afterwards, or the new loop would exit at once. mintThreadCount is not reset here,
            // so the first send waits until the count wraps to 0.
            if( mthread_send != null && mthread_send.isAlive() )
            {
                mthread_send.interrupt();
                mblnThreadStop = true;
                while (mthread_send.isAlive())
                    ;
            }
            mthread_send = null;
            mblnThreadStop = false;
            mthread_send = new Thread(mRunnable_send);
            mthread_send.start();
            mDialog.showLoadingLogo("");
        }
    };
    DialogInterface.OnClickListener onDialogSendRight = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Closes the screen with the edits kept only in this activity's copy; nothing is sent.
            finish();
        }
    };
    DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener()
    {
        // Only the dialog closes; the user stays on the screen to correct the value.
        @Override
        public void onClick(DialogInterface dialog, int which)
        {

        }
    };
    float convertTemperC2F(float temperC)
    {
        // For example, 45 C gives 45*1.8+32 = 113.0 F.
        return (temperC*1.8f)+32;
    }
    float convertTemperF2C(float temperF)
    {
        // The subtraction is done in float before multiplying by 5 and dividing by 9, so nothing
        // is lost to integer division; for example, 113 F gives (113-32)*5/9 = 45.0 C.
        return (temperF-32)*5/9;
    }
    private void updateComponent()
    {
        // Any positive stored flag checks its toggle. The stored temperature is Celsius and is
        // shown converted when splug_blnIsTemperF is set, so 45 shows as 113.0 with the F unit
        // image.
        tbtnEnable.setChecked(mDevice.devSmartPlug.splug_tctrl_enable_shutdown_power>0);
        tbtnWarning.setChecked(mDevice.devSmartPlug.splug_tctrl_enable_warning>0);
        if( mDevice.devSmartPlug.splug_blnIsTemperF )
        {
            mf32Temper = convertTemperC2F(mDevice.devSmartPlug.splug_tctrl_max_temperature);
            editOverTemper.setText(Float.toString(mf32Temper));
            imgUnit.setImageResource(R.drawable.img_temper_f);
        }
        else
        {
            mf32Temper = mDevice.devSmartPlug.splug_tctrl_max_temperature;
            editOverTemper.setText(Float.toString(mf32Temper));
            imgUnit.setImageResource(R.drawable.img_temper_c);
        }

    }
    Runnable mRunnable_send = new Runnable()
    {
        @Override
        public void run()
        {
            // Both tests are needed. Thread.sleep clears the interrupt flag when it throws, so the
            // catch sets it again. Every place that interrupts this thread also sets
            // mblnThreadStop, so the loop ends on its next pass.
            while(!Thread.interrupted() && !mblnThreadStop )
            {
                if( mintThreadCount == 0 )
                {
                    // Command 88 carries the device exported into a SmartPlugControlData with
                    // argument 2 and serialized by PkgToByte256; it is sent only on pass 0 of each
                    // cycle.
                    CSTBCore icmd = new CSTBCore();
                    icmd.command_type = 88;
                    CSTBCore.SmartPlugControlData icmd2 = new CSTBCore.SmartPlugControlData();
                    mDevice.exportPKG(icmd2,2);

                    icmd.data = icmd2.PkgToByte256();
                    icmd.data_size = -5;

                    CSTBNetClient mClient = CSTBNetClient.getInstance();
                    mClient.sendData(icmd.toByteArray());
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                // With 500 ms sleeps and the count wrapping after 5, the command repeats about
                // every three seconds until reply 89 arrives or sending is stopped.
                mintThreadCount++;
                if( mintThreadCount >= 6 )
                    mintThreadCount = 0;
            }
        }
    };
    private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node)
    {
        if( node != null )
        {
            // Command 122 carries the node's 8-byte MAC, lowest byte first. For example,
            // 0x0000AABBCCDDEEFF gives data[0]=0xFF and data[1]=0xEE through data[5]=0xAA, with
            // zeros after. It is sent to that node as kind 2 on its serverSrcNo.
            CSTBCore icmd = new CSTBCore();
            icmd.command_type = 122;
            icmd.data_size = 8;
            long thisMac = node.mac;
            icmd.data[0] = (byte)(thisMac & 0x00000000000000FF);
            icmd.data[1] = (byte)((thisMac>>8) & 0x00000000000000FF);
            icmd.data[2] = (byte)((thisMac>>16) & 0x00000000000000FF);
            icmd.data[3] = (byte)((thisMac>>24) & 0x00000000000000FF);
            icmd.data[4] = (byte)((thisMac>>32) & 0x00000000000000FF);
            icmd.data[5] = (byte)((thisMac>>40) & 0x00000000000000FF);
            icmd.data[6] = (byte)((thisMac>>48) & 0x00000000000000FF);
            icmd.data[7] = (byte)(thisMac>>56 & 0x00000000000000FF);

            CSTBNetClient.getInstance().sendData(icmd.toByteArray(),node,2,node.serverSrcNo);
        }
    }
}
