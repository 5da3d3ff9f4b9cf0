package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

public class ActivityUserIotProgram2SelectDevice2 extends Activity {
    public static final String TAG = "ActivityUserIotProgram2SelectDevice2";

    private boolean mblnNeedReturnToMainPage;

    CSTBNetServiceMember.InfoData mNodeData;
    CSTBDeviceInfo mDevice;
    CSTBDeviceInfo mDevice_select;
    private boolean mblnNoRelay;
    private boolean mblnNoSensor;
    private boolean mblnIsCondition;
    private byte mbIOTType;
    private int mintNodeKind;

    ListView listDevice;
    private DeviceListAdapter mAdapter;
    /**
     * One selectable row. The name buffers are fixed at 32 bytes and the ID at 11 bytes. These are
     * raw bytes passed back to the caller as they are.
     */
    private class clsAccUnit {
        public CSTBCore.KitDeviceIdentify identify = new CSTBCore.KitDeviceIdentify();
        public boolean blnIsRelay;
        public byte accessory_type;
        public byte[]  device_name = new byte[32]; // 裝置的名稱
        public byte[]  accessory_name = new byte[32]; // Accessory name
        public byte[]  accessory_id = new byte[11]; // Accessory ID
        public byte bForceVal = (byte)-1;

        public clsAccUnit() {}
    }

    private Receive_Foreground mRecNotify;
    private DialogUtils mDialog;

    /**
     * Starts at -1 so the first configuration change always differs from the stored orientation.
     */
    private int oldOrientation = -1;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (oldOrientation!=newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            byte bCmd = baRecv[1];
        }

        @Override
        public void onLargeDataRecv(String ip, int kind, byte[] data) {

        }
    };
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int nodeKindId) {
            // The node data and kind reported by the connection replace the ones taken from the
            // intent before the list is rebuilt.
            mNodeData = nodeData;
            mintNodeKind = nodeKindId;

            prepareItemData();
        }
        @Override
        public void onConnectFail(int iKindID, CSTBNetServiceMember.InfoData nodeData, int server_no) {
        }
        @Override
        public void onLargeDataFail(String ip, int kind) {
        }
    };

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBack_user_common_list:
                    onBackPressed();
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes straight into the adapter's data, so the list rows must keep the
            // same order as mlstData.
            clsAccUnit resACC = mAdapter.mlstData.get(position);
            Intent it = new Intent();
            it.putExtra("IDENTIFY", resACC.identify);
            it.putExtra("DEVICE_NAME", resACC.device_name);
            it.putExtra("ACC_TYPE", resACC.accessory_type);
            it.putExtra("ACC_NAME", resACC.accessory_name);
            it.putExtra("ACC_ID", resACC.accessory_id);
            // bForceVal stays -1 unless a row sets it, so the caller receives -1 when no forced
            // value applies.
            it.putExtra("FORCE_VALUE", resACC.bForceVal);
            setResult(Activity.RESULT_OK, it);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_common_list);

        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        mDevice_select = (CSTBDeviceInfo) getIntent().getSerializableExtra("SELECT_DEVICE");
        mblnNoRelay = getIntent().getBooleanExtra("NO_RELAY", false);
        mblnNoSensor = getIntent().getBooleanExtra("NO_SENSOR", false);
        mblnIsCondition = getIntent().getBooleanExtra("IS_CONDITION", false);
        // When the caller gives no IOT_TYPE, 10 is used.
        mbIOTType = getIntent().getByteExtra("IOT_TYPE", (byte)10);

        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);

        mblnNeedReturnToMainPage = false;

        listDevice = (ListView)findViewById(R.id.listviewMain_user_common_list);
        RelativeLayout rlayoutTitle = (RelativeLayout)findViewById(R.id.rlayoutTitle_user_common_list);
        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_common_list);
        TextView txtTitle = (TextView)findViewById(R.id.txtTitle_user_common_list);
        ImageView imgHome = (ImageView)findViewById(R.id.imgTool2_user_common_list);
        ImageView imgAdd = (ImageView)findViewById(R.id.imgTool3_user_common_list);
        //title
        rlayoutTitle.setBackgroundResource(R.drawable.img_background_top);
        txtTitle.setText(getString(R.string.act_user_iotprogram_setting_select_device_title));
        //tool
        imgHome.setVisibility(View.INVISIBLE);

        imgAdd.setVisibility(View.INVISIBLE);
        //set adapter
        mAdapter = new DeviceListAdapter(getApplicationContext(), null);
        listDevice.setAdapter(mAdapter);
        listDevice.setOnItemClickListener(onListViewItemClick);
        //set devider
        listDevice.setDivider(new ColorDrawable(0xFF000000));
        listDevice.setDividerHeight(5);

        //set onClick
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNodeData != null) {
            mRecNotify.startReceive();
            // A KIND of 0 (the default when the extra is absent) means no connection is opened.
            // onPause uses the same test before disconnecting.
            if (mintNodeKind != 0) {
                // mDevice must be non-null whenever NODE is given and KIND is non-zero, since its
                // mac is read here to pick the device to connect to.
                long[] lngaDev = {mDevice.mac};
                CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 重返此Activity時檢查
        //  是否需要重返總畫面
        if (mblnNeedReturnToMainPage) {
            // Returning here after being stopped, unless onActivityResult cleared the flag, passes
            // -77 to the caller so each screen in the stack closes back to the main page.
            setResult(-77);
            finish();
        }
        else
            mblnNeedReturnToMainPage = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mintNodeKind != 0)
            CSTBNetClient.getInstance().disconnect();
        mRecNotify.stopReceive();
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result of -77 or lower is handed unchanged to this activity's caller, carrying the
        // return-to-main request up the stack. Any other result clears the flag so the next
        // onStart stays on this page.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        }
        else
            mblnNeedReturnToMainPage = false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
        @Override
        public void onTimeout() {
            mDialog.endLoadingLogo();
        }
    };
    DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    DialogInterface.OnClickListener onDialog_exit = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closing through this dialog button reports a cancel rather than a selection.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };

    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 closes the loading spinner. All other codes are ignored.
                case 0://結束轉圈圈
                    mDialog.endLoadingLogo();
                    break;
                default:
                    break;
            }
        }
    };
}
