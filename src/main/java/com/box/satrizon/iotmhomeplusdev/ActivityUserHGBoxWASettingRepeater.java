/*
 * Edits a repeater device's name and pushes the change to its box through the shared
 * CSTBNetClient. onCreate reads the node, node kind and device from the intent, keeps a snapshot
 * of the device, and picks the user's right from the node kind. onResume connects and onPause
 * disconnects. If the name changed and the right is 1, a back press asks whether to send;
 * confirming starts a thread that resends command 29 until a type-30 reply returns the edited
 * device with RESULT_OK. A timeout, a disconnect report or an offline report ends the screen with
 * result -77 instead.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserHGBoxWASettingRepeater extends Activity {
    public static final String TAG = "ActivityUserHGBoxWASettingRepeater";

    /**
     * Starts at -1 so the first configuration change always counts as an orientation change.
     */
    private int oldOrientation = -1;

    /**
     * mDevice is the copy being edited and sent; mDevice_org is a snapshot that onBackPressed
     * compares against to detect a change.
     */
    private CSTBDeviceInfo mDevice, mDevice_org;

    EditTextByteLength editName;

    /**
     * Set true after each onStart and cleared by onActivityResult, so an onStart that was not
     * preceded by a child result finishes the screen with -77.
     */
    private boolean mblnNeedReturnToMainPage;

    private Receive_Foreground mRecNotify;

    private DialogUtils mDialog;

    /**
     * Volatile because the UI thread writes it and the send thread polls it.
     */
    private volatile boolean mblnThreadStop;
    private Thread mthread_send;

    /**
     * Tick counter of the send thread; 0 means send on this tick, and onDialogSendLeft resets it
     * before each new thread.
     */
    private int mintThreadCount;

    /**
     * Only the value 1 lets onBackPressed offer to send changes; any other value just leaves the
     * screen.
     */
    private byte mbRight;

    CSTBNetServiceMember.InfoData mNodeData;
    private int mintNodeKind;

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onConnectFail(int err, CSTBNetServiceMember.InfoData _data, int _code) {
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData _data, int _kind) {
            // A null node is ignored and the loading logo keeps running.
            if( _data != null ) {
                mDialog.endLoadingLogo();
                mNodeData = _data;
                mintNodeKind = _kind;

                int nNetType = CSTBNetClient.getInstance().getConnectType();
                // Only for connect type 2 or 3 with a kind-2 node is command 122 sent, carrying
                // the node's mac.
                if( (nNetType == 2 || nNetType == 3) && mintNodeKind == 2 ) {
                    sendServerConnectToBox(mNodeData);
                }
            }
        }

        @Override
        public void onLargeDataFail(String _sid, int _requestID) {
        }
    };

    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] _data, CSTBNetServiceMember.InfoData _fromNode, int _fromKind, int _ocde) {
            // Only packets from the node kind this screen connected with are handled, and kinds 1
            // and 3 also need a source node.
            if( _fromKind == mintNodeKind ) {
                if( (_fromKind == 1 && _fromNode == null) || (_fromKind == 3 && _fromNode == null) )
                    return;

                // Byte 1 selects the interface and byte 2 the command; only interface 0 is
                // handled.
                switch( _data[1] ) {
                    case 0:
                        CSTBCore cmd = null;

                        if( _data[2] == 30 ) {
                            mDialog.endLoadingLogo();
                            // The reply only counts while a send thread is alive, so a late 30
                            // after a timeout or pause does nothing.
                            if( mthread_send != null && mthread_send.isAlive() ) {
                                mblnThreadStop = true;
                                mthread_send.interrupt();

                                Intent data = new Intent();
                                data.putExtra("DEVICE", mDevice);
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        }
                        else if( _data[2] == 28 || _data[2] == 66 ) {
                            cmd = new CSTBCore(_data);
                            CSTBCore.HGBoxDeviceSetting pkg = new CSTBCore.HGBoxDeviceSetting();
                            pkg.Byte256ToPkg(cmd.data);

                            if( pkg.identify.box_mac == mDevice.box_mac && pkg.identify.kit_mac == mDevice.mac && pkg.identify.device_id != mDevice.device_id ) {
                            }
                        }
                        else if( _data[2] == 126 ) {
                            // Only applies to kind-2 connections; result 1 for this node's mac
                            // stops sending and shows the disconnect alert, whose only button ends
                            // with -77.
                            if( mintNodeKind == 2 ) {
                                cmd = new CSTBCore(_data);
                                CSTBCore.ResultBack pkg = new CSTBCore.ResultBack();
                                pkg.Byte256ToPkg(cmd.data);

                                if( pkg.result == 1 && pkg.mac == mNodeData.mac ) {
                                    mDialog.endLoadingLogo();
                                    mblnThreadStop = true;
                                    if( mthread_send != null && mthread_send.isAlive() )
                                        mthread_send.interrupt();

                                    mDialog.setOnClickListener_Negative(onDialogClick);
                                    mDialog.setOnClickListener_Positive(null);
                                    mDialog.showAlertDialog(
                                            true,
                                            getString(R.string.dialog_title_message),
                                            getString(R.string.dialog_content_disconnect)
                                                    + "("
                                                    + Integer.toString(4)
                                                    + ")"
                                    );
                                }
                            }
                        }
                        else if( _data[2] == 118 ) {
                            cmd = new CSTBCore(_data);
                            CSTBCore.DeviceOnlineStatus rObj = new CSTBCore.DeviceOnlineStatus();
                            rObj.Byte256ToPkg(cmd.data);

                            // Only an offline report for this same box and kit mac pair stops
                            // sending; reports about other devices are ignored.
                            if( rObj.is_online == 0 && mDevice.box_mac == rObj.identify.box_mac && mDevice.mac == rObj.identify.kit_mac ) {
                                mDialog.endLoadingLogo();
                                mblnThreadStop = true;
                                if( mthread_send != null && mthread_send.isAlive() )
                                    mthread_send.interrupt();

                                mDialog.setOnClickListener_Negative(onDialogClick);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(
                                        true,
                                        getString(R.string.dialog_title_message),
                                        getString(R.string.dialog_content_disconnect)
                                                + "("
                                                + Integer.toString(4)
                                                + ")"
                                );
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        @Override
        public void onLargeDataRecv(String _sid, int _requestID, byte[] data) {
        }
    };

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch( v.getId() ) {
                case R.id.imgBack_user_hgboxwa_setting_repeater:
                    onBackPressed();
                    break;

                case R.id.imgHome_user_hgboxwa_setting_repeater:
                    // -77 tells the caller to return to the main page; onActivityResult here
                    // passes such codes further up.
                    setResult(-77);
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    DialogInterface.OnClickListener onDialogSendLeft = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The old thread is interrupted and then busy-waited until it ends, so two senders
            // never share mintThreadCount.
            if( mthread_send != null && mthread_send.isAlive() ) {
                mthread_send.interrupt();
                mblnThreadStop = true;
                while( mthread_send.isAlive() ) {
                }
            }
            mthread_send = null;
            mblnThreadStop = false;
            // With the count at 0 the new thread sends on its first tick, about 60 ms after start.
            mintThreadCount = 0;
            mthread_send = new Thread(mRunnable_send);
            mthread_send.start();

            mDialog.setOnTimeOutListener(onDialogTimeout);
            // If no type-30 reply arrives within 8000 ms, onDialogTimeout shows the timeout alert.
            mDialog.showLoadingLogo(8000L);
        }
    };

    DialogInterface.OnClickListener onDialogSendRight = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Leaves without sending; the edited name is discarded.
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
        @Override
        public void onTimeout() {
            mDialog.endLoadingLogo();

            // Only the negative button is kept, and it ends the screen with -77.
            mDialog.setOnClickListener_Negative(onDialogClick);
            mDialog.setOnClickListener_Neutral(null);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(
                    true,
                    getString(R.string.dialog_title_message),
                    getString(R.string.dialog_content_timeout)
            );
        }
    };

    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(-77);
            finish();
        }
    };

    Runnable mRunnable_send = new Runnable() {
        @Override
        public void run() {
            if( mDevice == null )
                return;

            // An interrupt that arrives during sleep is swallowed and clears the interrupt flag,
            // so the mblnThreadStop check after sleep is what reliably ends the loop.
            while( !Thread.interrupted() && !mblnThreadStop ) {
                try {
                    Thread.sleep(60);
                } catch( InterruptedException e ) {
                }
                if( mblnThreadStop ) {
                    return;
                }

                // With 60 ms ticks and the count wrapping from 41 back to 0, the setting goes out
                // roughly every 41 × 60 ms ≈ 2.5 s until a reply stops the thread.
                if( mintThreadCount == 0 ) {
                    CSTBCore sObj = new CSTBCore();

                    sObj.interface_type = 0;
                    sObj.command_type = 29;

                    CSTBCore.SAT433RepeaterDeviceSetting idev = new CSTBCore.SAT433RepeaterDeviceSetting();
                    // The package is filled from the edited device, including the new name, before
                    // enable_flag and data_size are set.
                    mDevice.exportPKG(idev);
                    idev.enable_flag = 0x02;
                    sObj.data = idev.PkgToByte256();
                    sObj.data_size = -35;

                    CSTBNetClient.getInstance().sendData(sObj.toByteArray());
                }

                // resend the setting every 41 cycles
                mintThreadCount++;
                if( mintThreadCount > 40 )
                    mintThreadCount = 0;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hgboxwa_setting_repeater);

        // KIND 0 means no network node; onResume then skips connecting and back presses skip the
        // send dialog.
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        // A fresh device is made when none is passed, so later code never meets a null mDevice.
        if( mDevice == null )
            mDevice = new CSTBDeviceInfo((short) 310);
        mDevice_org = mDevice.copy();

        editName = (EditTextByteLength) findViewById(R.id.editName_user_hgboxwa_setting_repeater);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_hgboxwa_setting_repeater);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_hgboxwa_setting_repeater);

        // The name field accepts at most 15 bytes.
        editName.setMaxByteLength(15);
        mblnNeedReturnToMainPage = false;

        mDialog = new DialogUtils(this);
        mDialog.setOnClickListener_Negative(onDialogClick);

        mRecNotify = new Receive_Foreground(this);

        updateComponent();

        mbRight = 0;
        // The right comes from the node's user type that matches the connection kind: local for 1,
        // server for 2, external for 3; any other kind leaves it 0.
        switch( mintNodeKind ) {
            case 1:
                mbRight = mNodeData.localUserType;
                break;
            case 2:
                mbRight = mNodeData.serverUserType;
                break;
            case 3:
                mbRight = mNodeData.externalUserType;
                break;
            default:
                break;
        }
        // Debug mode grants right 1 regardless of the node.
        if( ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth )
            mbRight = 1;

        imgBack.setOnClickListener(onClick);
        imgHome.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRecNotify.startReceive();

        // The device mac is passed as a one-element list, and the onRecv and onStatus listeners
        // are registered with this connection.
        if( mintNodeKind != 0 ) {
            long lngaDev[] = new long[1];
            lngaDev[0] = mDevice.mac;
            CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On the first start the flag is still false, so only later starts (for example, returning
        // from the background) finish the screen.
        if( mblnNeedReturnToMainPage ) {
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the send thread and drops the connection, so a pending send never outlives the
        // visible screen; onResume reconnects but does not restart sending.
        mDialog.endLoadingLogo();
        mblnThreadStop = true;
        if( mthread_send != null && mthread_send.isAlive() )
            mthread_send.interrupt();

        if( mintNodeKind != 0 )
            CSTBNetClient.getInstance().disconnect();
        mRecNotify.stopReceive();

        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Local mode or no device: plain back with no change check.
        if( mintNodeKind == 0 || mDevice == null ) { //local mode
            super.onBackPressed();
            return;
        }
        if( mbRight != 1 ) {
            super.onBackPressed();
            return;
        }

        boolean blnIsChange = false;

        String strName = editName.getText().toString();
        // Only the name is compared; mDevice.name is updated only when it differs from the
        // snapshot.
        if( !strName.equals(mDevice_org.name) ) {
            mDevice.name = strName;
            blnIsChange = true;
        }

        if( !blnIsChange ) {
            setResult(RESULT_CANCELED);
            finish();
        }
        else {
            // Negative starts sending and positive discards the edit, and the dialog is shown with
            // false unlike the others.
            mDialog.setOnClickListener_Negative(onDialogSendLeft);
            mDialog.setOnClickListener_Positive(onDialogSendRight);
            mDialog.showAlertDialog(
                    false,
                    getString(R.string.dialog_title_message),
                    getString(R.string.dialog_content_changeDevice)
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child result of -77 or lower is passed up and finishes this screen too; any other
        // result clears the flag so the following onStart does not close the screen.
        if( resultCode <= -77 ) {
            setResult(resultCode);
            finish();
        } else
            mblnNeedReturnToMainPage = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The orientation is recorded, but neither case changes the layout.
        if( oldOrientation != newConfig.orientation ) {
            switch( newConfig.orientation ) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;

                case Configuration.ORIENTATION_PORTRAIT:
                    break;
            }
            oldOrientation = newConfig.orientation;
        }
    }

    private void updateComponent() {
        if( mDevice != null )
            editName.setText(mDevice.name);
    }

    private void sendServerConnectToBox(CSTBNetServiceMember.InfoData _data) {
        // Nothing is sent in local mode or without a node.
        if( mintNodeKind == 0 || _data == null )
            return;

        CSTBCore cmd = new CSTBCore();
        cmd.command_type = 122;

        // The mac is split little-endian into the first 8 data bytes; for mac 0x0102030405060708,
        // baDest[0] is 0x08 and baDest[7] is 0x01.
        byte baDest[] = new byte[8];
        long lngDest = _data.mac;
        baDest[0] = (byte) ((lngDest) & 0xFF);
        baDest[1] = (byte) ((lngDest >> 8) & 0xFF);
        baDest[2] = (byte) ((lngDest >> 16) & 0xFF);
        baDest[3] = (byte) ((lngDest >> 24) & 0xFF);
        baDest[4] = (byte) ((lngDest >> 32) & 0xFF);
        baDest[5] = (byte) ((lngDest >> 40) & 0xFF);
        baDest[6] = (byte) ((lngDest >> 48) & 0xFF);
        baDest[7] = (byte) ((lngDest >> 56) & 0xFF);

        System.arraycopy(baDest, 0, cmd.data, 0, baDest.length);
        cmd.data_size = 8;

        // Addressed to the node as kind 2 using its serverSrcNo.
        CSTBNetClient.getInstance().sendData(cmd.toByteArray(), _data, 2, _data.serverSrcNo);
    }
}
