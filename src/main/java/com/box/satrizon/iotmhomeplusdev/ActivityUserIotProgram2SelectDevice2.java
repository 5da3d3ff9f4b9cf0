/*
 * Lets the user pick one sensor or relay of a chosen device and returns that pick to the calling
 * activity as the result. The launching intent supplies a node, a kind, a device for the
 * connection, a second device whose accessories are listed, the NO_RELAY, NO_SENSOR and
 * IS_CONDITION flags, and an IOT type byte. On resume, when a node and a nonzero kind are present,
 * the activity connects through the shared CSTBNetClient. Its onConnectComplete callback clears
 * the adapter's list and rebuilds it with prepareItemData, which chooses rows by condition or
 * action, by IOT type and by the device's main_type. Tapping a row finishes with RESULT_OK and
 * that row's fields as extras, and onPause disconnects.
 */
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
import com.box.satrizon.utility.CommonUtils;
import java.util.Arrays;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.util.ArrayList;

/**
 * Single-screen picker. The accessory rows live in the adapter's mlstData, which prepareItemData
 * fills and the row-click listener reads back by position. A flag set in onStart and cleared in
 * onActivityResult decides whether coming back to this screen closes it with result -77.
 */
public class ActivityUserIotProgram2SelectDevice2 extends Activity {
    /**
     * Tag string for this screen, not read by any of the code shown here.
     */
    public static final String TAG = "ActivityUserIotProgram2SelectDevice2";

    /**
     * Set to true by every onStart that does not finish. onActivityResult clears it for any result
     * code above -77. If it is still true at the next onStart, the activity finishes with result
     * -77.
     */
    private boolean mblnNeedReturnToMainPage;

    /**
     * Node the client connects to. It starts as the NODE extra and is replaced by whatever
     * onConnectComplete reports. When it is null, onResume neither starts the receiver nor
     * connects, so the list stays empty.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * Only its mac is read. It becomes the single element of the device array handed to connect,
     * so it must be present whenever a node is set and the kind is nonzero.
     */
    CSTBDeviceInfo mDevice;
    /**
     * Source of every row. Each branch of prepareItemData reads main_type, name, exportPKG and one
     * of the sub-records devRS, devLCBox, devLockEye, devDoorBell or devHGBoxWA. The SELECT_DEVICE
     * extra must therefore be present before a connection completes.
     */
    CSTBDeviceInfo mDevice_select;
    /**
     * When true, every relay-producing block in prepareItemData is skipped, in both the condition
     * and the action lists.
     */
    private boolean mblnNoRelay;
    /**
     * When true, every sensor-producing block is skipped. For a type-10 list of main_type 307,
     * which has only relays, it changes nothing.
     */
    private boolean mblnNoSensor;
    /**
     * Chooses the outer branch of prepareItemData. True builds the condition lists and false
     * builds the action lists. It is also read inside the type-10 relay filters.
     */
    private boolean mblnIsCondition;
    /**
     * IOT type that selects the inner case. When the extra is absent it defaults to 10, the case
     * that offers both sensors and relays for the most main types. Values outside 1 to 11 for
     * conditions, or 1 to 10 for actions, produce an empty list.
     */
    private byte mbIOTType;
    /**
     * Zero means no connection is made: onResume skips connect and onPause skips disconnect.
     * onConnectComplete overwrites it with the kind the client reports.
     */
    private int mintNodeKind;

    /**
     * List view from the shared common-list layout, bound to mAdapter in onCreate.
     */
    ListView listDevice;
    /**
     * Created in onCreate before any callback can run. Its public mlstData is filled directly by
     * prepareItemData and indexed by the row-click listener.
     */
    private DeviceListAdapter mAdapter;
    /**
     * One selectable row. Every field except blnIsRelay is copied into the result intent when the
     * row is tapped.
     */
    private class clsAccUnit {
        /**
         * Filled by mDevice_select.exportPKG for each row. All rows built in one pass therefore
         * carry the same device identity, and the accessory ID and type are what tell them apart.
         */
        public CSTBCore.KitDeviceIdentify identify = new CSTBCore.KitDeviceIdentify();
        /**
         * Only chooses the row icon in getView and is not put into the result. It can disagree
         * with accessory_type: some condition rows carry type 2 with this flag false.
         */
        public boolean blnIsRelay;
        /**
         * For fixed rows, 1 for sensor and 2 for relay. Rows taken from the wireless sensor or
         * relay arrays copy the accessory's own type byte, which can be other values such as 3, 5
         * or 9.
         */
        public byte accessory_type;
        /**
         * The 32-byte array allocated here is replaced by an Arrays.copyOf result of the same
         * length whenever a row is built, so the length stays 32.
         */
        public byte[]  device_name = new byte[32]; // 裝置的名稱
        public byte[]  accessory_name = new byte[32]; // Accessory name
        /**
         * For fixed rows this holds one ASCII digit followed by ten zero bytes. For example, "3"
         * becomes 0x33 then ten zeros. Rows from the wireless arrays copy the accessory's own
         * 11-byte ID.
         */
        public byte[]  accessory_id = new byte[11]; // Accessory ID
        /**
         * Stays -1 unless a branch sets 0 or 1, and is returned as the FORCE_VALUE extra. For
         * example, every row of the type-7 and type-8 condition lists keeps -1.
         */
        public byte bForceVal = (byte)-1;

        /**
         * No-argument constructor. All fields take their declared initial values, so a row not
         * touched by a branch has type 0 and zeroed names.
         */
        public clsAccUnit() {}
    }

    /**
     * Started in onResume only when a node is present, but stopped in every onPause.
     */
    private Receive_Foreground mRecNotify;
    /**
     * Created in onCreate and cleared in every onPause. The timeout listener and the handler both
     * end its loading logo.
     */
    private DialogUtils mDialog;

    /**
     * Starts at -1, which matches no orientation constant, so the first configuration change
     * always updates it.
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

    /**
     * Network receive listener handed to connect. It reads the byte at index 1 of each frame and
     * does nothing further, so a frame shorter than two bytes would throw
     * ArrayIndexOutOfBoundsException.
     */
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            byte bCmd = baRecv[1];
        }

        @Override
        public void onLargeDataRecv(String ip, int kind, byte[] data) {

        }
    };
    /**
     * Status listener handed to connect together with onRecv. Only a completed connection changes
     * this screen.
     */
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int nodeKindId) {
            mNodeData = nodeData;
            mintNodeKind = nodeKindId;
            mAdapter.mlstData.clear();

            prepareItemData();
        }
        @Override
        public void onConnectFail(int iKindID, CSTBNetServiceMember.InfoData nodeData, int server_no) {
        }
        @Override
        public void onLargeDataFail(String ip, int kind) {
        }
    };

    /**
     * Only the back image registers this listener, so only that id is handled. onBackPressed
     * finishes with the activity's current result, RESULT_CANCELED unless something set another.
     */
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

    /**
     * Returns the tapped row to the caller. The position indexes mlstData directly, which works
     * because no header views are added and getItemId returns the position.
     */
    AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // prepareItemData never adds a null element, so the row read here has all fields set,
            // including identify.
            clsAccUnit resACC = mAdapter.mlstData.get(position);
            Intent it = new Intent();
            it.putExtra("IDENTIFY", resACC.identify);
            // Byte arrays go into the intent as byte[] extras, and the single bytes as byte
            // extras. The receiver must read ACC_TYPE and FORCE_VALUE with getByteExtra.
            it.putExtra("DEVICE_NAME", resACC.device_name);
            it.putExtra("ACC_TYPE", resACC.accessory_type);
            it.putExtra("ACC_NAME", resACC.accessory_name);
            it.putExtra("ACC_ID", resACC.accessory_id);
            // -1 when the chosen branch set no force value, otherwise 0 or 1 as traced in
            // prepareItemData.
            it.putExtra("FORCE_VALUE", resACC.bForceVal);
            // The result is set before finish, so the caller receives RESULT_OK with these extras
            // rather than the default RESULT_CANCELED.
            setResult(Activity.RESULT_OK, it);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_common_list);

        // getSerializableExtra returns null when the key is missing. For NODE, that makes onResume
        // skip connecting altogether.
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        // Kind 0 is the default and also the value that turns off connect and disconnect.
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        mDevice_select = (CSTBDeviceInfo) getIntent().getSerializableExtra("SELECT_DEVICE");
        mblnNoRelay = getIntent().getBooleanExtra("NO_RELAY", false);
        mblnNoSensor = getIntent().getBooleanExtra("NO_SENSOR", false);
        // Absent means false, so the action lists are built by default.
        mblnIsCondition = getIntent().getBooleanExtra("IS_CONDITION", false);
        // Absent means IOT type 10, which combines sensors and relays in one list.
        mbIOTType = getIntent().getByteExtra("IOT_TYPE", (byte)10);

        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);

        // Starts false so the first onStart arms the flag instead of closing the screen.
        mblnNeedReturnToMainPage = false;

        listDevice = (ListView)findViewById(R.id.listviewMain_user_common_list);
        // Title-bar views from the shared layout. Here the title text and background are set, and
        // the second and third tool icons are hidden.
        RelativeLayout rlayoutTitle = (RelativeLayout)findViewById(R.id.rlayoutTitle_user_common_list);
        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_common_list);
        TextView txtTitle = (TextView)findViewById(R.id.txtTitle_user_common_list);
        ImageView imgHome = (ImageView)findViewById(R.id.imgTool2_user_common_list);
        ImageView imgAdd = (ImageView)findViewById(R.id.imgTool3_user_common_list);
        //title
        rlayoutTitle.setBackgroundResource(R.drawable.img_background_top);
        // Fixed title text for device selection, read from resources.
        txtTitle.setText(getString(R.string.act_user_iotprogram_setting_select_device_title));
        //tool
        imgHome.setVisibility(View.INVISIBLE);

        // The third tool icon is hidden as well, so only the back image remains active in the bar.
        imgAdd.setVisibility(View.INVISIBLE);
        //set adapter
        mAdapter = new DeviceListAdapter(getApplicationContext(), null);
        listDevice.setAdapter(mAdapter);
        // Row taps go to onListViewItemClick, which returns the row and finishes.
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
            if (mintNodeKind != 0) {
                // One-element array holding the mac of mDevice. mDevice must not be null here.
                long[] lngaDev = {mDevice.mac};
                // Both listeners are passed on each call. A completed connect clears and refills
                // the list through prepareItemData.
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
            // The result is set before finish, so the caller's onActivityResult sees -77.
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
        // Clears whatever DialogUtils holds, so no dialog outlives the pause.
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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

    /**
     * Timeout callback for DialogUtils. It only removes the loading logo.
     */
    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
        @Override
        public void onTimeout() {
            mDialog.endLoadingLogo();
        }
    };
    /**
     * Click listener that does nothing, for dialog buttons that should only close the dialog.
     */
    DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * Dialog button that sets RESULT_CANCELED and then closes the screen.
     */
    DialogInterface.OnClickListener onDialog_exit = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };

    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://結束轉圈圈
                    mDialog.endLoadingLogo();
                    break;
                default:
                    break;
            }
        }
    };


    // Fills the adapter with the accessories of the selected device that fit the IoT type,
    // as conditions or as actions.
    private void prepareItemData()
    {
        // Entries are appended to mAdapter.mlstData, which the caller clears first. mDevice_select
        // and mAdapter must be set before this runs. The
        // condition branch lists sensors, plus relays for type 10. The action branch lists relays,
        // plus sensors for type 10.
        if(mblnIsCondition)
        {
            //show condition
            switch (mbIOTType)
            {
                // IOT types 1 to 4 share one list. Within it, only the force values differ between
                // types.
                case 1:
                case 2:
                case 3:
                case 4:
                {
                    // Main types not named below add nothing, but the list is still refreshed
                    // after the switch.
                    switch(mDevice_select.main_type)
                    {
                        case 17:
                        case 302:
                        case 305:
                        case 308:
                            // Each block is gated by mblnNoSensor only. Relays are not offered to
                            // condition types 1 to 4.
                            if(mblnNoSensor!=true)
                            {
                                // Main types 17, 302, 305 and 308 yield one fixed sensor row with
                                // ID "3" and a name taken from a string resource.
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = false;
                                // exportPKG fills the row's own identify object, so each row holds
                                // a separate identity object.
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                // The device name is turned into bytes and copied into exactly 32
                                // bytes. A 5-byte name gets 27 zero bytes appended, and a 40-byte
                                // name loses its last 8 bytes.
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 1;   //1:sensor
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_sensor3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                // For this row, IOT 1 or 2 gives force value 1, while IOT 3 or 4
                                // gives 0.
                                if(mbIOTType != 1 && mbIOTType != 2)
                                    iACCUnit02.bForceVal        = 0;
                                else
                                    iACCUnit02.bForceVal        = 1;
                                // One row per pass, appended after anything the caller left in the
                                // list. Here the list has just been cleared.
                                mAdapter.mlstData.add(iACCUnit02);
                            }
                            break;
                        // Main types 310 and 322 list the wireless sensors whose type is 1, 3 or
                        // 9, in array order.
                        case 310:
                        case 322:
                            if(mblnNoSensor!=true)
                            {
                                // Null slots in the sensor array are skipped. An empty array adds
                                // no rows.
                                for (CSTBCore.DeviceWirelessSensorAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_sensors)
                                {
                                    if (iacc != null)
                                    {
                                        // The flag starts false, so only the three types named in
                                        // the test are listed. Types 5 or 6, for example, are
                                        // dropped.
                                        boolean blnFitAcc = false;
                                        if(iacc.accessory_type == 1 ||
                                                iacc.accessory_type == 3 ||
                                                iacc.accessory_type == 9)
                                        {
                                            blnFitAcc = true;
                                        }

                                        if(blnFitAcc)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = false;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            // The accessory's own type byte is kept, so a type-9
                                            // sensor returns ACC_TYPE 9.
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            // Both the name and the ID are copied from the
                                            // accessory's arrays, padded or cut to 32 and 11
                                            // bytes.
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            // Same rule as the fixed row: 1 for IOT 1 or 2, 0 for
                                            // IOT 3 or 4.
                                            if (mbIOTType != 1 && mbIOTType != 2)
                                                iACCUnit.bForceVal = 0;
                                            else
                                                iACCUnit.bForceVal = 1;
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main type 319 is like 310 and 322 but drops type 1. Sensors of types 1,
                        // 3 and 9 give two rows, the 3 and the 9.
                        case 319:
                            if(mblnNoSensor!=true)
                            {
                                for (CSTBCore.DeviceWirelessSensorAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_sensors)
                                {
                                    if (iacc != null)
                                    {
                                        boolean blnFitAcc = false;
                                        // Only types 3 and 9 set the flag. Every other type,
                                        // including 1, is dropped.
                                        if(iacc.accessory_type == 3 ||
                                                iacc.accessory_type == 9)
                                        {
                                            blnFitAcc = true;
                                        }

                                        if(blnFitAcc)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = false;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            // Same force rule as above: 1 for IOT 1 or 2,
                                            // otherwise 0.
                                            if (mbIOTType != 1 && mbIOTType != 2)
                                                iACCUnit.bForceVal = 0;
                                            else
                                                iACCUnit.bForceVal = 1;
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main types 328 and 329 add one fixed row with ID "6". It is drawn with
                        // the sensor icon because blnIsRelay is false, yet returns ACC_TYPE 2.
                        case 328:
                        case 329:
                            if(mblnNoSensor!=true)
                            {
                                clsAccUnit iACCUnit05 = new clsAccUnit();
                                iACCUnit05.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit05.identify);
                                iACCUnit05.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit05.accessory_type = 2;   //1:sensor, 2:relay
                                // The name is a fixed literal turned into bytes with the default
                                // charset. Under UTF-8 each of its characters takes three bytes,
                                // all within the 32-byte limit.
                                iACCUnit05.accessory_name = Arrays.copyOf("門鎖".getBytes(),32);
                                iACCUnit05.accessory_id = Arrays.copyOf("6".getBytes(),11);
                                // Force values are the reverse of the sensor rows: IOT 1 or 2
                                // gives 0, and IOT 3 or 4 gives 1.
                                if(mbIOTType != 1 && mbIOTType != 2)
                                    iACCUnit05.bForceVal        = 1;
                                else
                                    iACCUnit05.bForceVal        = 0;
                                mAdapter.mlstData.add(iACCUnit05);
                            }
                            break;
                        default:
                            break;
                    }
                    // Refreshes the list view once, after all rows for this case have been added,
                    // even when none were.
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // IOT type 5 lists the same rows as types 1 to 4. The sensor rows keep force value
                // -1, and only the ID "6" row gets a fixed 0.
                case 5:
                {
                    switch(mDevice_select.main_type)
                    {
                        case 17:
                        case 302:
                        case 305:
                        case 308:
                            // Main types 17, 302, 305 and 308 again give one sensor row with ID
                            // "3".
                            if(mblnNoSensor!=true)
                            {
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 1;   //1:sensor
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_sensor3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                // No force value is set, so this row returns FORCE_VALUE -1.
                                mAdapter.mlstData.add(iACCUnit02);
                            }
                            break;
                        // Wireless sensors of type 1, 3 or 9 for main types 310 and 322, each with
                        // force value -1.
                        case 310:
                        case 322:
                            if(mblnNoSensor!=true)
                            {
                                for (CSTBCore.DeviceWirelessSensorAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_sensors)
                                {
                                    if (iacc != null)
                                    {
                                        // Inclusion test as for types 1 to 4. Only types 1, 3 and
                                        // 9 pass.
                                        boolean blnFitAcc = false;
                                        if(iacc.accessory_type == 1 ||
                                                iacc.accessory_type == 3 ||
                                                iacc.accessory_type == 9)
                                        {
                                            blnFitAcc = true;
                                        }

                                        if(blnFitAcc)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = false;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main type 319 keeps only sensor types 3 and 9.
                        case 319:
                            if(mblnNoSensor!=true)
                            {
                                for (CSTBCore.DeviceWirelessSensorAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_sensors)
                                {
                                    if (iacc != null)
                                    {
                                        boolean blnFitAcc = false;
                                        if(iacc.accessory_type == 3 ||
                                                iacc.accessory_type == 9)
                                        {
                                            blnFitAcc = true;
                                        }

                                        if(blnFitAcc)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = false;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main types 328 and 329 give the ID "6" row, drawn as a sensor but typed
                        // 2.
                        case 328:
                        case 329:
                            if(mblnNoSensor!=true)
                            {
                                clsAccUnit iACCUnit05 = new clsAccUnit();
                                iACCUnit05.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit05.identify);
                                iACCUnit05.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit05.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit05.accessory_name = Arrays.copyOf("門鎖".getBytes(),32);
                                iACCUnit05.accessory_id = Arrays.copyOf("6".getBytes(),11);
                                // Fixed at 0 for IOT 5, whereas IOT 1 to 4 choose 0 or 1.
                                iACCUnit05.bForceVal        = 0;
                                mAdapter.mlstData.add(iACCUnit05);
                            }
                            break;
                        default:
                            break;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // IOT type 6 uses a different set of main types: 301, 302, 310, 319, 322 and 328.
                // Any other main type yields an empty list.
                case 6:
                {
                    switch(mDevice_select.main_type)
                    {
                        // Main type 301 yields one sensor row with ID "1", a fixed literal name
                        // and force value 1.
                        case 301:
                            if(mblnNoSensor!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf("門鈴按鈕".getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                iACCUnit00.bForceVal        = 1;
                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        // Main type 302 yields three sensor rows with IDs "1", "2" and "3". The
                        // first two names come from devRS and the third from a string resource.
                        case 302:
                            if(mblnNoSensor!=true)
                            {
                                //會有三個Sensor選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 1;   //1:sensor
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_sensor1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 1;   //1:sensor
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_sensor2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 1;   //1:sensor
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_sensor3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);

                                // All three rows are built first and then added, so the list order
                                // is IDs 1, 2, 3.
                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                            }
                            break;
                        // For main types 310, 319 and 322, every non-null wireless sensor is
                        // listed except types 7 and 8.
                        case 310:
                        case 319:
                        case 322:
                            if(mblnNoSensor!=true)
                            {
                                for (CSTBCore.DeviceWirelessSensorAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_sensors)
                                {
                                    if (iacc != null)
                                    {
                                        // Here the flag starts true and the test removes rows.
                                        // Sensors of types 1, 7 and 9 give two rows, the 1 and the
                                        // 9.
                                        boolean blnFitAcc = true;
                                        if(iacc.accessory_type == 7 ||
                                                iacc.accessory_type == 8)
                                        {
                                            blnFitAcc = false;
                                        }

                                        if(blnFitAcc)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = false;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main type 328 yields three sensor rows, IDs "1" to "3", named from
                        // devLockEye.
                        case 328:
                            if(mblnNoSensor!=true)
                            {
                                //會有三個Sensor選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_sensor_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);

                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_sensor_name2.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);

                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_sensor_name3.getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);

                                // Rows go in ID order 1, 2, 3, and all keep force value -1.
                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                            }
                            break;
                        default:
                            break;
                    }
                    // Refreshes the list view for the type-6 case.
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // IOT type 7 offers only wireless sensors of main types 310, 319 and 322.
                case 7:
                {
                    switch(mDevice_select.main_type)
                    {
                        case 310:
                        case 319:
                        case 322:
                            if(mblnNoSensor!=true)
                            {
                                for (CSTBCore.DeviceWirelessSensorAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_sensors)
                                {
                                    if (iacc != null)
                                    {
                                        // Only sensor types 1 and 5 pass. A device with sensors of
                                        // types 1, 3 and 5 gives the 1 and the 5.
                                        boolean blnFitAcc = false;
                                        if(iacc.accessory_type == 1 ||
                                                iacc.accessory_type == 5)
                                        {
                                            blnFitAcc = true;
                                        }

                                        if(blnFitAcc)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = false;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            // Rows keep force value -1 for this type.
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // IOT type 8 is built like type 7 but accepts sensor types 1 and 6.
                case 8:
                {
                    switch(mDevice_select.main_type)
                    {
                        case 310:
                        case 319:
                        case 322:
                            if(mblnNoSensor!=true)
                            {
                                for (CSTBCore.DeviceWirelessSensorAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_sensors)
                                {
                                    if (iacc != null)
                                    {
                                        // Types 1 and 6 pass. A type-5 sensor, accepted for IOT 7,
                                        // is dropped here.
                                        boolean blnFitAcc = false;
                                        if(iacc.accessory_type == 1 ||
                                                iacc.accessory_type == 6)
                                        {
                                            blnFitAcc = true;
                                        }

                                        if(blnFitAcc)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = false;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // IOT type 9 is built like types 7 and 8 but accepts sensor types 1 and 11.
                case 9:
                {
                    switch(mDevice_select.main_type)
                    {
                        case 310:
                        case 319:
                        case 322:
                            if(mblnNoSensor!=true)
                            {
                                for (CSTBCore.DeviceWirelessSensorAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_sensors)
                                {
                                    if (iacc != null)
                                    {
                                        // Only types 1 and 11 set the flag. For example, a type-3
                                        // sensor is left out.
                                        boolean blnFitAcc = false;
                                        if(iacc.accessory_type == 1 ||
                                                iacc.accessory_type == 11)
                                        {
                                            blnFitAcc = true;
                                        }

                                        if(blnFitAcc)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = false;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // IOT type 10 can list sensors and relays together. The two gates are independent,
                // and within a main type the sensors are added before the relays.
                case 10:
                {
                    switch(mDevice_select.main_type)
                    {
                        // Main types 17 and 302 give three sensor rows, IDs "1" to "3", with force
                        // value -1.
                        case 17:
                        case 302:
                            if(mblnNoSensor!=true)
                            {
                                //會有三個Sensor選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 1;   //1:sensor
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_sensor1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 1;   //1:sensor
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_sensor2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 1;   //1:sensor
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_sensor3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                            }
                            // Relay rows for 17 and 302. Relays "1" and "2" are named from devRS
                            // and keep -1. Relays "3", "4" and "5" get force value 1.
                            if(mblnNoRelay!=true)
                            {
                                //會有五個relay選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                iACCUnit02.bForceVal        = 1;
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                // A roller_enable_slidingdoor of exactly 1 selects the second set
                                // of names for relays 4 and 5. Any other value keeps the first
                                // set.
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname2).getBytes(),32);
                                else
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname).getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                iACCUnit03.bForceVal        = 1;
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname2).getBytes(),32);
                                else
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname).getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);
                                iACCUnit04.bForceVal        = 1;

                                // Rows go in ID order. With roller_enable_slidingdoor at 2 or
                                // more, relays 4 and 5 are built but not added, so three sensors
                                // plus relays 1 to 3 make six rows.
                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                                // 0 or 1 adds relays 4 and 5, giving eight rows in total when
                                // sensors are allowed.
                                if(mDevice_select.devRS.roller_enable_slidingdoor < 2)
                                {
                                    mAdapter.mlstData.add(iACCUnit03);
                                    mAdapter.mlstData.add(iACCUnit04);
                                }
                            }
                            break;
                        // Main type 301 yields one sensor row with force value 1 and one relay row
                        // named from devDoorBell, both with ID "1".
                        case 301:
                            if(mblnNoSensor!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf("門鈴按鈕".getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                iACCUnit00.bForceVal        = 1;
                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devDoorBell.dbell_sw_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        // Main type 305 yields sensor "3" with force -1, then relay "3" and, when
                        // roller_enable_slidingdoor is below 2, relays "4" and "5", each with
                        // force 1.
                        case 305:
                            if(mblnNoSensor!=true)
                            {
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 1;   //1:sensor
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_sensor3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit02);
                            }
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                iACCUnit02.bForceVal        = 1;
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname2).getBytes(),32);
                                else
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname).getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                iACCUnit03.bForceVal        = 1;
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname2).getBytes(),32);
                                else
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname).getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);
                                iACCUnit04.bForceVal        = 1;

                                // Relay 3 is added first, then 4 and 5 if allowed. Relays 1 and 2
                                // are not offered for this main type.
                                mAdapter.mlstData.add(iACCUnit02);
                                if(mDevice_select.devRS.roller_enable_slidingdoor < 2)
                                {
                                    mAdapter.mlstData.add(iACCUnit03);
                                    mAdapter.mlstData.add(iACCUnit04);
                                }
                            }
                            break;
                        // Main type 307 has only the relay block, five rows named from devLCBox
                        // with IDs "1" to "5", so NO_SENSOR has no effect here.
                        case 307:
                            if(mblnNoRelay!=true)
                            {
                                //會有五個relay選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay3_name.getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit03.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay4_name.getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit04.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay5_name.getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);

                                // Added in ID order 1 to 5, all with force value -1.
                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                                mAdapter.mlstData.add(iACCUnit03);
                                mAdapter.mlstData.add(iACCUnit04);
                            }
                            break;
                        // Main types 308 and 324 give sensors "2" and "3" only, both named from
                        // string resources. Sensor "1" is not offered.
                        case 308:
                        case 324:
                            if(mblnNoSensor!=true)
                            {
                                //會有2個sensor選項
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 1;   //1:sensor
                                iACCUnit01.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_sensor2_nickname).getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 1;   //1:sensor
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_sensor3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);

                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                            }
                            // Relay rows for 308 and 324 are relay "1" from devRS, then "3", "4"
                            // and "5", the last three with force 1. Relay "2" is not offered.
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                iACCUnit02.bForceVal        = 1;
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname2).getBytes(),32);
                                else
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname).getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                iACCUnit03.bForceVal        = 1;
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname2).getBytes(),32);
                                else
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname).getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);
                                iACCUnit04.bForceVal        = 1;

                                // Order is relay 1, relay 3, then 4 and 5 when
                                // roller_enable_slidingdoor is below 2.
                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit02);
                                if(mDevice_select.devRS.roller_enable_slidingdoor < 2)
                                {
                                    mAdapter.mlstData.add(iACCUnit03);
                                    mAdapter.mlstData.add(iACCUnit04);
                                }
                            }
                            break;
                        // Main types 310, 319 and 322 list every non-null wireless sensor without
                        // a type filter, followed by the filtered wireless relays.
                        case 310:
                        case 319:
                        case 322:
                            if(mblnNoSensor!=true)
                            {
                                for (CSTBCore.DeviceWirelessSensorAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_sensors)
                                {
                                    if (iacc != null)
                                    {
                                        // No fit test in this case: any sensor type is listed,
                                        // each with force value -1.
                                        clsAccUnit iACCUnit = new clsAccUnit();
                                        iACCUnit.blnIsRelay = false;
                                        mDevice_select.exportPKG(iACCUnit.identify);
                                        iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                        iACCUnit.accessory_type = iacc.accessory_type;
                                        iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                        iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                        mAdapter.mlstData.add(iACCUnit);
                                    }
                                }
                            }
                            if(mblnNoRelay!=true)
                            {
                                // Relays are compared on the string that CommonUtils builds from
                                // the 11-byte ID.
                                for (CSTBCore.DeviceWirelessRelayAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_relays)
                                {
                                    if(iacc!=null)
                                    {
                                        String strAccID = CommonUtils.getStrFromByteArray(iacc.accessory_id);
                                        // This branch runs only when mblnIsCondition is true, so
                                        // the test comes down to excluding IDs "1" and "2". Relays
                                        // with IDs "1", "2" and "3" give a single row, the 3.
                                        if(!strAccID.equals("2") && ((mblnIsCondition==false) || ((!strAccID.equals("1") && !strAccID.equals("2")))))
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = true;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main type 316 yields one relay row with ID "1" and a fixed literal name.
                        case 316:
                            if(mblnNoRelay!=true)
                            {
                                //會有一個選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf("門閥開關".getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);

                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        // Main type 328 yields three sensor rows from devLockEye names, then two
                        // relay rows.
                        case 328:
                            if(mblnNoSensor!=true)
                            {
                                //會有三個Sensor選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_sensor_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);

                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_sensor_name2.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);

                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_sensor_name3.getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                            }
                            // Relays "1" and "2" are named from devLockEye and keep force value
                            // -1.
                            if(mblnNoRelay!=true)
                            {
                                //會有2個relay選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);

                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name2.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                            }
                            break;
                        // Main type 329 offers only relay "1" here. The ID "6" row listed for
                        // condition types 1 to 5 does not appear.
                        case 329:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        default:
                            break;
                    }
                    // Refreshes the list view for the type-10 condition case.
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // IOT type 11 offers only wireless sensors, with a wider type set for 310 and 322
                // than for 319.
                case 11:
                {
                    switch(mDevice_select.main_type)
                    {
                        case 310:
                        case 322:
                            if(mblnNoSensor!=true)
                            {
                                for (CSTBCore.DeviceWirelessSensorAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_sensors)
                                {
                                    if (iacc != null)
                                    {
                                        boolean blnFitAcc = false;
                                        // Types 1, 3, 4 and 9 pass. Sensors of types 4 and 5 give
                                        // the 4 only.
                                        if(iacc.accessory_type == 3 ||
                                                iacc.accessory_type == 1 ||
                                                iacc.accessory_type == 9 ||
                                                iacc.accessory_type == 4)
                                        {
                                            blnFitAcc = true;
                                        }

                                        if(blnFitAcc)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = false;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main type 319 accepts types 3, 4 and 9 but not 1.
                        case 319:
                            if(mblnNoSensor!=true)
                            {
                                for (CSTBCore.DeviceWirelessSensorAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_sensors)
                                {
                                    if (iacc != null)
                                    {
                                        boolean blnFitAcc = false;
                                        if(iacc.accessory_type == 3 ||
                                                iacc.accessory_type == 9 ||
                                                iacc.accessory_type == 4)
                                        {
                                            blnFitAcc = true;
                                        }

                                        if(blnFitAcc)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = false;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // Any other IOT type adds nothing and leaves the list view un-notified.
                default:
                    break;
            }
        }
        else
        {
            //show action
            switch (mbIOTType)
            {
                // Action lists for IOT types 1 to 4 contain relays only. Force values use a
                // different pair than the condition lists: 1 for IOT 1 or 3, and 0 for IOT 2 or 4.
                case 1:
                case 2:
                case 3:
                case 4:
                {
                    // Main types 305, 316 and 319 are not handled here, so they produce an empty
                    // action list.
                    switch(mDevice_select.main_type)
                    {
                        case 301:
                            // Main type 301 yields one relay row named from devDoorBell, with ID
                            // "1".
                            if(mblnNoRelay!=true)
                            {
                                //會有一個relay button
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devDoorBell.dbell_sw_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                // IOT 1 or 3 gives 1, IOT 2 or 4 gives 0. For example, IOT 2
                                // returns 0 here, whereas the matching condition row returned 1.
                                if(mbIOTType != 1 && mbIOTType != 3)
                                    iACCUnit00.bForceVal        = 0;
                                else
                                    iACCUnit00.bForceVal        = 1;

                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        // Main type 302 yields relays "1" and "2" named from devRS. Relays 3 to 5
                        // are not offered for these IOT types.
                        case 302:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                if(mbIOTType != 1 && mbIOTType != 3)
                                    iACCUnit00.bForceVal        = 0;
                                else
                                    iACCUnit00.bForceVal        = 1;

                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                if(mbIOTType != 1 && mbIOTType != 3)
                                    iACCUnit01.bForceVal        = 0;
                                else
                                    iACCUnit01.bForceVal        = 1;

                                // Both rows share the same force value, since it depends only on
                                // the IOT type.
                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                            }
                            break;
                        // Main type 307 yields five relay rows from devLCBox, IDs "1" to "5", each
                        // with the same force rule.
                        case 307:
                            if(mblnNoRelay!=true)
                            {
                                //會有五個relay選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                if(mbIOTType != 1 && mbIOTType != 3)
                                    iACCUnit00.bForceVal        = 0;
                                else
                                    iACCUnit00.bForceVal        = 1;

                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                if(mbIOTType != 1 && mbIOTType != 3)
                                    iACCUnit01.bForceVal        = 0;
                                else
                                    iACCUnit01.bForceVal        = 1;

                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay3_name.getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                if(mbIOTType != 1 && mbIOTType != 3)
                                    iACCUnit02.bForceVal        = 0;
                                else
                                    iACCUnit02.bForceVal        = 1;

                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit03.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay4_name.getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                if(mbIOTType != 1 && mbIOTType != 3)
                                    iACCUnit03.bForceVal        = 0;
                                else
                                    iACCUnit03.bForceVal        = 1;

                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit04.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay5_name.getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);
                                if(mbIOTType != 1 && mbIOTType != 3)
                                    iACCUnit04.bForceVal        = 0;
                                else
                                    iACCUnit04.bForceVal        = 1;

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                                mAdapter.mlstData.add(iACCUnit03);
                                mAdapter.mlstData.add(iACCUnit04);
                            }
                            break;
                        // Main types 308 and 324 yield only relay "1", named from devRS.
                        case 308:
                        case 324:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                if(mbIOTType != 1 && mbIOTType != 3)
                                    iACCUnit00.bForceVal        = 0;
                                else
                                    iACCUnit00.bForceVal        = 1;

                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        // Main types 310 and 322 list wireless relays whose ID string is "3", "4"
                        // or "5". Main type 319 is not handled here.
                        case 310:
                        case 322:
                            if(mblnNoRelay!=true)
                            {
                                for (CSTBCore.DeviceWirelessRelayAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_relays)
                                {
                                    if(iacc!=null)
                                    {
                                        String strAccID = CommonUtils.getStrFromByteArray(iacc.accessory_id);
                                        boolean blnFitType = false;
                                        // With relays "1" to "5" present, rows for 3, 4 and 5 are
                                        // added in array order.
                                        if(strAccID.equals("3") || strAccID.equals("4") || strAccID.equals("5"))
                                            blnFitType  = true;

                                        if(blnFitType)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = true;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            // Same rule as the fixed relays: 1 for IOT 1 or 3, and
                                            // 0 for IOT 2 or 4.
                                            if (mbIOTType != 1 && mbIOTType != 3)
                                                iACCUnit.bForceVal = 0;
                                            else
                                                iACCUnit.bForceVal = 1;

                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main type 328 yields relays "1" and "2" from devLockEye, each with the
                        // same force value.
                        case 328:
                            if(mblnNoRelay!=true)
                            {
                                //會有2個relay選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                if(mbIOTType != 1 && mbIOTType != 3)
                                    iACCUnit00.bForceVal        = 0;
                                else
                                    iACCUnit00.bForceVal        = 1;

                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name2.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                if(mbIOTType != 1 && mbIOTType != 3)
                                    iACCUnit01.bForceVal        = 0;
                                else
                                    iACCUnit01.bForceVal        = 1;

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                            }
                            break;
                        // Main type 329 yields only relay "1", with the force value chosen as
                        // above.
                        case 329:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                if(mbIOTType != 1 && mbIOTType != 3)
                                    iACCUnit00.bForceVal        = 0;
                                else
                                    iACCUnit00.bForceVal        = 1;

                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        default:
                            break;
                    }
                    // Refreshes the list view for action types 1 to 4.
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // IOT types 5 and 6 share one action list. No force values are set, so every row
                // returns -1.
                case 5:
                case 6:
                {
                    switch(mDevice_select.main_type)
                    {
                        // Main type 301 yields one relay row named from devDoorBell.
                        case 301:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devDoorBell.dbell_sw_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        // Main type 302 yields relays "1" and "2" only, named from devRS.
                        case 302:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                            }
                            break;
                        // Main type 307 yields five relays from devLCBox, IDs "1" to "5".
                        case 307:
                            if(mblnNoRelay!=true)
                            {
                                //會有五個relay選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay3_name.getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit03.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay4_name.getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit04.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay5_name.getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                                mAdapter.mlstData.add(iACCUnit03);
                                mAdapter.mlstData.add(iACCUnit04);
                            }
                            break;
                        // Unlike types 1 to 4, only 308 is handled here. Main type 324 falls to
                        // the default and gives an empty list.
                        case 308:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        // Main types 310 and 322 accept relay IDs "1", "3", "4" and "5". With
                        // relays "1" to "5" present, only "2" is left out.
                        case 310:
                        case 322:
                            if(mblnNoRelay!=true)
                            {
                                for (CSTBCore.DeviceWirelessRelayAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_relays)
                                {
                                    if(iacc!=null)
                                    {
                                        String strAccID = CommonUtils.getStrFromByteArray(iacc.accessory_id);
                                        boolean blnFitType = false;
                                        if(strAccID.equals("1") || strAccID.equals("3") || strAccID.equals("4") || strAccID.equals("5"))
                                            blnFitType  = true;

                                        if(blnFitType)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = true;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main type 319 accepts only relay ID "1". Relays "1" and "3" give a
                        // single row.
                        case 319:
                            if(mblnNoRelay!=true)
                            {
                                for (CSTBCore.DeviceWirelessRelayAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_relays)
                                {
                                    if(iacc!=null)
                                    {
                                        String strAccID = CommonUtils.getStrFromByteArray(iacc.accessory_id);
                                        boolean blnFitType = false;
                                        if(strAccID.equals("1"))
                                            blnFitType  = true;

                                        if(blnFitType)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = true;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main type 328 yields relays "1" and "2" from devLockEye.
                        case 328:
                            if(mblnNoRelay!=true)
                            {
                                //會有2個relay選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name2.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                            }
                            break;
                        // Main type 329 yields relay "1" only.
                        case 329:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        default:
                            break;
                    }
                    // Refreshes the list view for action types 5 and 6.
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // IOT types 7 and 8 share one action list that also covers main types 305 and 316
                // and adds an ID "6" row for 328 and 329.
                case 7:
                case 8:
                {
                    switch(mDevice_select.main_type)
                    {
                        // Main type 301 yields one relay row named from devDoorBell.
                        case 301:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devDoorBell.dbell_sw_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        // Main type 302 yields relays "1" and "2" with force -1, then "3", "4" and
                        // "5" with force 1.
                        case 302:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                // Relay 4 is built before relay 3, but the add order below puts
                                // the rows in ID order 1, 2, 3, 4, 5.
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                // Exactly 1 selects the second names for relays 4 and 5. Any other
                                // value keeps the first names.
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname2).getBytes(),32);
                                else
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname).getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                iACCUnit03.bForceVal        = 1;
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                iACCUnit02.bForceVal        = 1;
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname2).getBytes(),32);
                                else
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname).getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);
                                iACCUnit04.bForceVal        = 1;

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                                // When roller_enable_slidingdoor is 2 or more, only relays 1 to 3
                                // are listed, so three rows.
                                if(mDevice_select.devRS.roller_enable_slidingdoor < 2)
                                {
                                    mAdapter.mlstData.add(iACCUnit03);
                                    mAdapter.mlstData.add(iACCUnit04);
                                }
                            }
                            break;
                        // Main type 305 yields relay "3", then "4" and "5" when
                        // roller_enable_slidingdoor is below 2, all with force 1.
                        case 305:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname2).getBytes(),32);
                                else
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname).getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                iACCUnit03.bForceVal        = 1;
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                iACCUnit02.bForceVal        = 1;
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname2).getBytes(),32);
                                else
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname).getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);
                                iACCUnit04.bForceVal        = 1;

                                // Relay 3 is added first, so the order stays 3, 4, 5 even though
                                // relay 4 was built first.
                                mAdapter.mlstData.add(iACCUnit02);
                                if(mDevice_select.devRS.roller_enable_slidingdoor < 2)
                                {
                                    mAdapter.mlstData.add(iACCUnit03);
                                    mAdapter.mlstData.add(iACCUnit04);
                                }
                            }
                            break;
                        // Main type 307 yields five relays from devLCBox, IDs "1" to "5", with
                        // force -1.
                        case 307:
                            if(mblnNoRelay!=true)
                            {
                                //會有五個relay選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay3_name.getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit03.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay4_name.getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit04.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay5_name.getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                                mAdapter.mlstData.add(iACCUnit03);
                                mAdapter.mlstData.add(iACCUnit04);
                            }
                            break;
                        // Main type 308 yields relay "1" with force -1, then "3", "4" and "5" with
                        // force 1. Relay "2" is not offered.
                        case 308:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname2).getBytes(),32);
                                else
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname).getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                iACCUnit03.bForceVal        = 1;
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                iACCUnit02.bForceVal        = 1;
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname2).getBytes(),32);
                                else
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname).getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);
                                iACCUnit04.bForceVal        = 1;

                                // Order is relay 1, relay 3, then 4 and 5 when allowed.
                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit02);
                                if(mDevice_select.devRS.roller_enable_slidingdoor < 2)
                                {
                                    mAdapter.mlstData.add(iACCUnit03);
                                    mAdapter.mlstData.add(iACCUnit04);
                                }
                            }
                            break;
                        // Main types 310 and 322 accept relay IDs "1", "3", "4" and "5".
                        case 310:
                        case 322:
                            if(mblnNoRelay!=true)
                            {
                                for (CSTBCore.DeviceWirelessRelayAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_relays)
                                {
                                    if(iacc!=null)
                                    {
                                        String strAccID = CommonUtils.getStrFromByteArray(iacc.accessory_id);
                                        boolean blnFitType = false;
                                        if(strAccID.equals("1") || strAccID.equals("3") || strAccID.equals("4") || strAccID.equals("5"))
                                            blnFitType  = true;

                                        if(blnFitType)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = true;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main type 316 yields one relay row with ID "1" and a fixed literal name.
                        case 316:
                            if(mblnNoRelay!=true)
                            {
                                //會有一個選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf("門閥開關".getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        // Main type 319 accepts only relay ID "1".
                        case 319:
                            if(mblnNoRelay!=true)
                            {
                                for (CSTBCore.DeviceWirelessRelayAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_relays)
                                {
                                    if(iacc!=null)
                                    {
                                        String strAccID = CommonUtils.getStrFromByteArray(iacc.accessory_id);
                                        boolean blnFitType = false;
                                        if(strAccID.equals("1"))
                                            blnFitType  = true;

                                        if(blnFitType)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = true;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main type 328 yields relays "1" and "2" from devLockEye, plus a third
                        // row with ID "6" and a fixed literal name.
                        case 328:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name2.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                clsAccUnit iACCUnit05 = new clsAccUnit();
                                iACCUnit05.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit05.identify);
                                iACCUnit05.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit05.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit05.accessory_name = Arrays.copyOf("電子鎖".getBytes(),32);
                                iACCUnit05.accessory_id = Arrays.copyOf("6".getBytes(),11);
                                // Added in the order 1, 2, 6. All three keep force value -1.
                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit05);
                            }
                            break;
                        // Main type 329 yields relay "1" plus the ID "6" row.
                        case 329:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit05 = new clsAccUnit();
                                iACCUnit05.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit05.identify);
                                iACCUnit05.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit05.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit05.accessory_name = Arrays.copyOf("電子鎖".getBytes(),32);
                                iACCUnit05.accessory_id = Arrays.copyOf("6".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit05);
                            }
                            break;
                        default:
                            break;
                    }
                    // Refreshes the list view for action types 7 and 8.
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // IOT type 9 matches types 7 and 8 row for row, except that 328 and 329 do not get
                // the ID "6" row.
                case 9:
                {
                    switch(mDevice_select.main_type)
                    {
                        // Main type 301 yields one relay row named from devDoorBell.
                        case 301:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devDoorBell.dbell_sw_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        // Main type 302 yields relays 1 and 2 with force -1, then 3, 4 and 5 with
                        // force 1, added in ID order.
                        case 302:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname2).getBytes(),32);
                                else
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname).getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                iACCUnit03.bForceVal        = 1;
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                iACCUnit02.bForceVal        = 1;
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname2).getBytes(),32);
                                else
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname).getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);
                                iACCUnit04.bForceVal        = 1;

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                                // Relays 4 and 5 are listed only when roller_enable_slidingdoor is
                                // 0 or 1.
                                if(mDevice_select.devRS.roller_enable_slidingdoor < 2)
                                {
                                    mAdapter.mlstData.add(iACCUnit03);
                                    mAdapter.mlstData.add(iACCUnit04);
                                }
                            }
                            break;
                        // Main type 305 yields relay "3", then "4" and "5" when allowed, each with
                        // force 1.
                        case 305:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname2).getBytes(),32);
                                else
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname).getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                iACCUnit03.bForceVal        = 1;
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                iACCUnit02.bForceVal        = 1;
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname2).getBytes(),32);
                                else
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname).getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);
                                iACCUnit04.bForceVal        = 1;

                                mAdapter.mlstData.add(iACCUnit02);
                                if(mDevice_select.devRS.roller_enable_slidingdoor < 2)
                                {
                                    mAdapter.mlstData.add(iACCUnit03);
                                    mAdapter.mlstData.add(iACCUnit04);
                                }
                            }
                            break;
                        // Main type 307 yields five relays from devLCBox, IDs "1" to "5".
                        case 307:
                            if(mblnNoRelay!=true)
                            {
                                //會有五個relay選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay3_name.getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit03.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay4_name.getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit04.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay5_name.getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                                mAdapter.mlstData.add(iACCUnit03);
                                mAdapter.mlstData.add(iACCUnit04);
                            }
                            break;
                        // Main type 308 yields relay "1", then "3" and, when allowed, "4" and "5".
                        // Relay "2" is not offered.
                        case 308:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname2).getBytes(),32);
                                else
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname).getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                iACCUnit03.bForceVal        = 1;
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                iACCUnit02.bForceVal        = 1;
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname2).getBytes(),32);
                                else
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname).getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);
                                iACCUnit04.bForceVal        = 1;

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit02);
                                if(mDevice_select.devRS.roller_enable_slidingdoor < 2)
                                {
                                    mAdapter.mlstData.add(iACCUnit03);
                                    mAdapter.mlstData.add(iACCUnit04);
                                }
                            }
                            break;
                        // Main types 310 and 322 accept relay IDs "1", "3", "4" and "5".
                        case 310:
                        case 322:
                            if(mblnNoRelay!=true)
                            {
                                for (CSTBCore.DeviceWirelessRelayAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_relays)
                                {
                                    if(iacc!=null)
                                    {
                                        String strAccID = CommonUtils.getStrFromByteArray(iacc.accessory_id);
                                        boolean blnFitType = false;
                                        if(strAccID.equals("1") || strAccID.equals("3") || strAccID.equals("4") || strAccID.equals("5"))
                                            blnFitType  = true;

                                        if(blnFitType)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = true;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main type 316 yields one relay row with ID "1".
                        case 316:
                            if(mblnNoRelay!=true)
                            {
                                //會有一個選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf("門閥開關".getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        // Main type 319 accepts only relay ID "1".
                        case 319:
                            if(mblnNoRelay!=true)
                            {
                                for (CSTBCore.DeviceWirelessRelayAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_relays)
                                {
                                    if(iacc!=null)
                                    {
                                        String strAccID = CommonUtils.getStrFromByteArray(iacc.accessory_id);
                                        boolean blnFitType = false;
                                        if(strAccID.equals("1"))
                                            blnFitType  = true;

                                        if(blnFitType)
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = true;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main type 328 yields only relays "1" and "2" for this IOT type.
                        case 328:
                            if(mblnNoRelay!=true)
                            {
                                //會有2個relay選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name2.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                            }
                            break;
                        // Main type 329 yields relay "1" only.
                        case 329:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        default:
                            break;
                    }
                    // Refreshes the list view for action type 9.
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // IOT type 10 in the action list mirrors the condition list. The differences are
                // that 319 is not handled and that the wireless relay filter only excludes ID "2".
                case 10:
                {
                    switch(mDevice_select.main_type)
                    {
                        // Main types 17 and 302 give sensors "1" to "3", then relays as in the
                        // condition list.
                        case 17:
                        case 302:
                            if(mblnNoSensor!=true)
                            {
                                //會有三個Sensor選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_sensor1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_sensor2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_sensor3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                            }
                            // Relays "1" and "2" keep force -1, and relays "3", "4" and "5" get 1.
                            // Relays 4 and 5 are added only when roller_enable_slidingdoor is
                            // below 2.
                            if(mblnNoRelay!=true)
                            {
                                //會有五個relay選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);

                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname2).getBytes(),32);
                                else
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname).getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                iACCUnit03.bForceVal        = 1;
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                iACCUnit02.bForceVal        = 1;

                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname2).getBytes(),32);
                                else
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname).getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);
                                iACCUnit04.bForceVal        = 1;

                                // Rows go in ID order 1, 2, 3, followed by 4 and 5 when allowed.
                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                                if(mDevice_select.devRS.roller_enable_slidingdoor < 2)
                                {
                                    mAdapter.mlstData.add(iACCUnit03);
                                    mAdapter.mlstData.add(iACCUnit04);
                                }
                            }
                            break;
                        // Main type 301 yields a sensor row with force value 1 and a relay row
                        // named from devDoorBell, both with ID "1".
                        case 301:
                            if(mblnNoSensor!=true)
                            {
                                //會有一個button選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf("門鈴按鈕".getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                iACCUnit00.bForceVal        = 1;

                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devDoorBell.dbell_sw_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);

                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        // Main type 305 yields sensor "3", then relay "3" and, when allowed,
                        // relays "4" and "5".
                        case 305:
                            if(mblnNoSensor!=true)
                            {
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_sensor3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit02);
                            }
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname2).getBytes(),32);
                                else
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname).getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                iACCUnit03.bForceVal        = 1;
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                iACCUnit02.bForceVal        = 1;
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname2).getBytes(),32);
                                else
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname).getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);
                                iACCUnit04.bForceVal        = 1;

                                // Relay 3 is added first even though relay 4 was built first.
                                mAdapter.mlstData.add(iACCUnit02);
                                if(mDevice_select.devRS.roller_enable_slidingdoor < 2)
                                {
                                    mAdapter.mlstData.add(iACCUnit03);
                                    mAdapter.mlstData.add(iACCUnit04);
                                }
                            }
                            break;
                        // Main type 307 yields five relays from devLCBox. The sensor flag has no
                        // effect for this main type.
                        case 307:
                            if(mblnNoRelay!=true)
                            {
                                //會有五個relay選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay2_name.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);
                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay3_name.getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit03.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay4_name.getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit04.accessory_name = Arrays.copyOf(mDevice_select.devLCBox.lcbox_relay5_name.getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                                mAdapter.mlstData.add(iACCUnit03);
                                mAdapter.mlstData.add(iACCUnit04);
                            }
                            break;
                        // Main types 308 and 324 yield sensors "2" and "3", then relay "1", relay
                        // "3" and, when allowed, relays "4" and "5".
                        case 308:
                        case 324:
                            if(mblnNoSensor!=true)
                            {
                                //會有2個sensor選項
                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_sensor2_nickname).getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);

                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_sensor3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);

                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                            }
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devRS.roller_relay1_name.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);

                                clsAccUnit iACCUnit03 = new clsAccUnit();
                                iACCUnit03.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit03.identify);
                                iACCUnit03.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit03.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname2).getBytes(),32);
                                else
                                    iACCUnit03.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay4_nickname).getBytes(),32);
                                iACCUnit03.accessory_id = Arrays.copyOf("4".getBytes(),11);
                                iACCUnit03.bForceVal        = 1;

                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay3_nickname).getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);
                                iACCUnit02.bForceVal        = 1;

                                clsAccUnit iACCUnit04 = new clsAccUnit();
                                iACCUnit04.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit04.identify);
                                iACCUnit04.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit04.accessory_type = 2;   //1:sensor, 2:relay
                                if(mDevice_select.devRS.roller_enable_slidingdoor == 1)
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname2).getBytes(),32);
                                else
                                    iACCUnit04.accessory_name = Arrays.copyOf(getString(R.string.notify_system_rollershutter_relay5_nickname).getBytes(),32);
                                iACCUnit04.accessory_id = Arrays.copyOf("5".getBytes(),11);
                                iACCUnit04.bForceVal        = 1;

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit02);
                                if(mDevice_select.devRS.roller_enable_slidingdoor < 2)
                                {
                                    mAdapter.mlstData.add(iACCUnit03);
                                    mAdapter.mlstData.add(iACCUnit04);
                                }
                            }
                            break;
                        // Main types 310 and 322 list all non-null wireless sensors, then the
                        // wireless relays that pass the filter below.
                        case 310:
                        case 322:
                            if(mblnNoSensor!=true)
                            {
                                for (CSTBCore.DeviceWirelessSensorAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_sensors)
                                {
                                    if (iacc != null)
                                    {
                                        clsAccUnit iACCUnit = new clsAccUnit();
                                        iACCUnit.blnIsRelay = false;
                                        mDevice_select.exportPKG(iACCUnit.identify);
                                        iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                        iACCUnit.accessory_type = iacc.accessory_type;
                                        iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                        iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                        mAdapter.mlstData.add(iACCUnit);
                                    }
                                }
                            }
                            if(mblnNoRelay!=true)
                            {
                                for (CSTBCore.DeviceWirelessRelayAccessory iacc : mDevice_select.devHGBoxWA.hgboxwa_relays)
                                {
                                    if(iacc!=null)
                                    {
                                        String strAccID = CommonUtils.getStrFromByteArray(iacc.accessory_id);
                                        // This branch runs only when mblnIsCondition is false, so
                                        // the test keeps every relay except ID "2". Relays "1",
                                        // "2" and "3" give rows for 1 and 3.
                                        if(!strAccID.equals("2") && ((mblnIsCondition==false) || ((!strAccID.equals("1") && !strAccID.equals("2")))))
                                        {
                                            clsAccUnit iACCUnit = new clsAccUnit();
                                            iACCUnit.blnIsRelay = true;
                                            mDevice_select.exportPKG(iACCUnit.identify);
                                            iACCUnit.device_name = Arrays.copyOf(mDevice_select.name.getBytes(), 32);
                                            iACCUnit.accessory_type = iacc.accessory_type;
                                            iACCUnit.accessory_name = Arrays.copyOf(iacc.name, 32);
                                            iACCUnit.accessory_id = Arrays.copyOf(iacc.accessory_id, 11);
                                            mAdapter.mlstData.add(iACCUnit);
                                        }
                                    }
                                }
                            }
                            break;
                        // Main type 316 yields one relay row with ID "1".
                        case 316:
                            if(mblnNoRelay!=true)
                            {
                                //會有一個relay選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf("門閥開關".getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        // Main type 328 yields three sensors from devLockEye names, then relays
                        // "1" and "2".
                        case 328:
                            if(mblnNoSensor!=true)
                            {
                                //會有三個Sensor選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_sensor_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);

                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_sensor_name2.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);

                                clsAccUnit iACCUnit02 = new clsAccUnit();
                                iACCUnit02.blnIsRelay       = false;
                                mDevice_select.exportPKG(iACCUnit02.identify);
                                iACCUnit02.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit02.accessory_type = 1;   //1:sensor, 2:relay
                                iACCUnit02.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_sensor_name3.getBytes(),32);
                                iACCUnit02.accessory_id = Arrays.copyOf("3".getBytes(),11);

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                                mAdapter.mlstData.add(iACCUnit02);
                            }
                            if(mblnNoRelay!=true)
                            {
                                //會有2個relay選項
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);

                                clsAccUnit iACCUnit01 = new clsAccUnit();
                                iACCUnit01.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit01.identify);
                                iACCUnit01.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit01.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit01.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name2.getBytes(),32);
                                iACCUnit01.accessory_id = Arrays.copyOf("2".getBytes(),11);

                                mAdapter.mlstData.add(iACCUnit00);
                                mAdapter.mlstData.add(iACCUnit01);
                            }
                            break;
                        // Main type 329 yields relay "1" only.
                        case 329:
                            if(mblnNoRelay!=true)
                            {
                                clsAccUnit iACCUnit00 = new clsAccUnit();
                                iACCUnit00.blnIsRelay       = true;
                                mDevice_select.exportPKG(iACCUnit00.identify);
                                iACCUnit00.device_name = Arrays.copyOf(mDevice_select.name.getBytes(),32);
                                iACCUnit00.accessory_type = 2;   //1:sensor, 2:relay
                                iACCUnit00.accessory_name = Arrays.copyOf(mDevice_select.devLockEye.lockeye_relay_name1.getBytes(),32);
                                iACCUnit00.accessory_id = Arrays.copyOf("1".getBytes(),11);
                                mAdapter.mlstData.add(iACCUnit00);
                            }
                            break;
                        default:
                            break;
                    }
                    // Refreshes the list view for the type-10 action case. Any other IOT type adds
                    // nothing.
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }
    }


    /**
     * Adapter over the activity's row list. Each row shows the accessory name and an icon chosen
     * by the relay flag.
     */
    public class DeviceListAdapter extends BaseAdapter
    {
        // 類別成員變數
        private LayoutInflater mInflater;
        /**
         * Public, and filled directly by prepareItemData. Whoever changes it must call
         * notifyDataSetChanged afterwards, as prepareItemData does.
         */
        public ArrayList<clsAccUnit> mlstData;

        // Constructor
        public DeviceListAdapter(Context context, ArrayList<clsAccUnit> lstSrc) {
            // The inflater comes from the context passed in, which onCreate sets to the
            // application context.
            mInflater = LayoutInflater.from(context);

            // A null source list is replaced by a new empty list, so getCount returns 0 rather
            // than throwing.
            if(null == lstSrc)
                mlstData = new ArrayList<>(); // 表示沒有
            else
                mlstData = lstSrc;
        }

        // 必須覆蓋的函數
        public int getCount() {
            // Number of rows equals the list size, so an empty list shows no rows.
            return mlstData.size();
        }

        // 必須覆蓋的函數
        public Object getItem(int position) {
            // Returns the row object itself. An index outside the list throws
            // IndexOutOfBoundsException.
            return mlstData.get(position);
        }

        // 必須覆蓋的函數
        public long getItemId(int position) {
            // The id is the position. The row-click listener relies on this when it indexes the
            // list by position.
            return position;
        }

        @SuppressLint({"InflateParams", "ViewHolder"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled view already carries its holder as its tag, so findViewById runs only for
            // newly inflated rows.
            ViewHolder_Prog holder;
            // 沒有可重用的 view 時才建立新的, 否則沿用保存的 holder
            if(convertView == null)
            {
                // Inflated with a null parent, so the row root's layout parameters are not applied
                // from a parent. The lint warning for this is suppressed above.
                convertView = mInflater.inflate(R.layout.item_iotprogram_device, null);
                holder = new ViewHolder_Prog();
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon_item_iotprogram_device);
                holder.txtName = (TextView)convertView.findViewById(R.id.txtName_item_iotprogram_device);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder_Prog) convertView.getTag();
            }

            // prepareItemData adds only non-null rows, so the placeholder branch below runs only
            // for a null element in the list.
            clsAccUnit iAccUnit = mlstData.get(position);
            if(iAccUnit != null)
            {
                // The 32-byte name is turned into a String by CommonUtils. The same conversion is
                // used for relay IDs in prepareItemData.
                String strName = CommonUtils.getStrFromByteArray(iAccUnit.accessory_name);
                holder.txtName.setText(strName);
                // The icon depends on blnIsRelay, not on accessory_type. For example, the ID "6"
                // condition row has type 2 but shows the sensor icon.
                if(iAccUnit.blnIsRelay)
                    holder.imgIcon.setImageResource(R.drawable.img_hgboxrelay);
                else
                    holder.imgIcon.setImageResource(R.drawable.img_hgbox_sensor);
            }
            else
            {
                // Fixed placeholder text and icon for a null row.
                holder.txtName.setText("未選定裝置");
                holder.imgIcon.setImageResource(R.drawable.img_select_icon00);
            }

            return convertView;
        }

        /**
         * Cached row views, stored as the row's tag so recycled rows skip the lookups.
         */
        class ViewHolder_Prog
        {
            ImageView imgIcon;
            TextView txtName;
        }

    }
}
