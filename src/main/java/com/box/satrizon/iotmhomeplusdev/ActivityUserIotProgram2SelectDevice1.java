/*
 * Lists the devices on one network node that the user may pick for an IoT program step, then
 * passes the pick on to a second selection screen. onCreate reads the node, node kind, current
 * device and mode flags from the Intent and attaches an empty list adapter. onResume connects
 * through the CSTBNetClient singleton when a node and a nonzero kind are present.
 * onConnectComplete then rebuilds the list by filtering the node's device packs by box, main type,
 * owner rights, single-device mode and a per-IOT-type rule table that differs between condition
 * and action mode. A tapped row opens the next screen with request 60, and its results are passed
 * back up; onPause disconnects and clears the dialog and icon state.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.utility.DeviceMenuKind;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;

import java.util.ArrayList;

public class ActivityUserIotProgram2SelectDevice1 extends Activity {
    public static final String TAG = "ActivityUserIotProgram2SelectDevice1";

    ListView listDevice;

    /**
     * Created once in onCreate with an empty list; onConnectComplete clears and refills its
     * mlstData on every connection completion.
     */
    private DeviceListAdapter mAdapter;

    /**
     * Replaced by the node handed to onConnectComplete; a null value here means onResume never
     * starts receiving or connecting.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    private int mintNodeKind;
    /**
     * Supplies the single mac sent with the connect call and is the reference for ONLY_SELF
     * filtering; it is also forwarded unchanged to the next screen.
     */
    CSTBDeviceInfo mDevice;

    /**
     * This flag and the one below do not take part in the filtering here; they are only forwarded
     * to the next screen.
     */
    private boolean mblnNoRelay;//無子機情境
    private boolean mblnNoSensor;//無感應器情境
    /**
     * When true, only a device that equals mDevice can appear in the list.
     */
    private boolean mblnOnlySelf;//IOT情境專用

    /**
     * Armed on the first onStart; while it stays set, a later onStart finishes this screen with
     * result -77.
     */
    private boolean mblnNeedReturnToMainPage;

    /**
     * Defaults to 10, and type 10 accepts every device that passes the earlier checks in both
     * condition and action mode.
     */
    private byte mbIOTType;
    /**
     * Chooses which of the two rule tables in onConnectComplete applies.
     */
    private boolean mblnIsCondition;

    /**
     * Starts at -1 so the first configuration change always counts as an orientation change.
     */
    private int oldOrientation = -1;

    private IconImageRef mIconImageRef;
    private DialogUtils mDialog;
    private Receive_Foreground mRecNotify;

    // Device main types that may be offered for selection
    public static final short[] TARGETDEVTYPES = new short[] {301, 307, 17, 302, 305, 308,
            310, 319, 320, 321, 322, 328, 329, 316};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_common_list);

        mNodeData = (CSTBNetServiceMember.InfoData) getIntent()
                .getSerializableExtra("NODE");
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra(
                "DEVICE");

        mblnNoRelay = getIntent().getBooleanExtra("NO_RELAY", false);
        mblnNoSensor = getIntent().getBooleanExtra("NO_SENSOR", false);
        mblnOnlySelf = getIntent().getBooleanExtra("ONLY_SELF", false);
        mblnIsCondition = getIntent().getBooleanExtra("IS_CONDITION", false);
        // Without an IOT_TYPE extra the permissive type 10 is used.
        mbIOTType = getIntent().getByteExtra("IOT_TYPE", (byte) 10);

        mIconImageRef = new IconImageRef();
        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);

        // Cleared here so that the first onStart only arms the flag and does not finish.
        mblnNeedReturnToMainPage = false;

        listDevice = (ListView) findViewById(R.id.listviewMain_user_common_list);

        RelativeLayout rlayoutTitle = (RelativeLayout) findViewById(R.id.rlayoutTitle_user_common_list);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_list);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
        ImageView imgHome = (ImageView) findViewById(R.id.imgTool2_user_common_list);
        ImageView imgAdd = (ImageView) findViewById(R.id.imgTool3_user_common_list);

        rlayoutTitle.setBackgroundResource(R.drawable.img_background_top);
        txtTitle.setText(getString(R.string.act_user_iotprogram_setting_select_device_title));

        // Only the back button of the shared list layout is used on this screen.
        imgHome.setVisibility(View.INVISIBLE);
        imgAdd.setVisibility(View.INVISIBLE);

        // A null source list makes the adapter create its own empty list.
        mAdapter = new DeviceListAdapter(getApplicationContext(), null);
        listDevice.setAdapter(mAdapter);
        listDevice.setOnItemClickListener(onListViewItemClick);
        listDevice.setDivider(new ColorDrawable(Color.BLACK));
        // Dividers are black and 5 pixels high.
        listDevice.setDividerHeight(5);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receiving starts whenever a node is present, but a connection is made only for a nonzero
        // kind.
        if (mNodeData != null) {
            mRecNotify.startReceive();

            if (mintNodeKind != 0) {
                // Reads mDevice.mac, so a nonzero KIND extra is expected to come with a DEVICE
                // extra.
                long[] lngaDev = new long[1];
                lngaDev[0] = mDevice.mac;//只是同步指定之Device資訊
                CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Once the flag is set, this start finishes with -77, which the caller's onActivityResult
        // treats as a request to unwind.
        if (mblnNeedReturnToMainPage) {
            //finish to MainListPage
            setResult(-77);
            finish();
        } else {
            mblnNeedReturnToMainPage = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same nonzero-kind test as onResume, so a disconnect happens only when a connect
        // could have been made.
        if (mintNodeKind != 0) {
            CSTBNetClient.getInstance().disconnect();
        }

        mRecNotify.stopReceive();

        // Dialogs and icon references are cleared on every pause, and the icon references are
        // cleared again in onDestroy.
        mDialog.clear();
        mIconImageRef.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mIconImageRef.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any code of -77 or lower is returned unchanged and this screen closes. For example, a
        // child returning -77 makes this screen return -77 as well, so a chain of screens
        // collapses back to the main list.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else {
            // Clearing the flag keeps the next onStart from finishing this screen.
            mblnNeedReturnToMainPage = false;
            switch (requestCode) {
                case 60:
                    // Only an OK result carrying data from the request-60 screen is copied and
                    // returned as this screen's own result; case 60 falls into default, which only
                    // breaks.
                    if (data != null && resultCode == RESULT_OK) {
                        Intent it = new Intent(data);
                        setResult(RESULT_OK, it);
                        finish();
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only records the new orientation; both switch branches are empty.
        if (oldOrientation != newConfig.orientation) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
                default:
                    break;
            }

            oldOrientation = newConfig.orientation;
        }
    }

    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType,
                           int server_no) {
            byte recvByte = baRecv[1];
        }

        public void onLargeDataRecv(String strIP, int intPort, byte[] baData) {
        }
    };

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        public void onLargeDataFail(String strIP, int intPort) {
        }

        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
        }

        // Replaces the stored node and kind with the connected ones, then walks the client's
        // device pack list once. Each device must pass every filter in order to be listed: same
        // box (non-server nodes only), main type in TARGETDEVTYPES, owner userType 1,
        // single-device match, and the IOT-type rule.
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
            mNodeData = nodeData;
            mintNodeKind = kindType;

            // Clearing first keeps a repeated completion from adding duplicate rows.
            mAdapter.mlstData.clear();

            //====ListView Node部份====
            ArrayList<CSTBDevicePack> lstPack = CSTBNetClient.getInstance().getNodeDeviceList();

            for (CSTBDevicePack iPack : lstPack) {
                if (iPack != null && iPack.mDevice != null) {
                    // For a non-server node, only devices whose box_mac equals the node mac are
                    // kept; a server node keeps devices from every box.
                    if (!mNodeData.isServer) {
                        if (iPack.mDevice.box_mac != mNodeData.mac)
                            continue;
                    }

                    boolean blnFitType = false;
                    // Linear scan of the allowed main types. For example, main type 17 passes here
                    // but appears in no rule list below, so it is listed only when the IOT type is
                    // 10.
                    for (int i = 0; i < TARGETDEVTYPES.length; i++) {
                        if (iPack.mDevice.main_type == TARGETDEVTYPES[i]) {
                            blnFitType = true;
                            break;
                        }
                    }
                    if (!blnFitType)
                        continue;

                    boolean blnTypeRuleOK = false;//設定使用何種類別裝置的規則

                    // In debug mode the node and every device are given user type 1, so the owner
                    // check below always passes.
                    if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth) {
                        if (mNodeData.isLocal) mNodeData.localUserType = 1;
                        if (mNodeData.isExternal) mNodeData.externalUserType = 1;
                        if (mNodeData.isServer) mNodeData.serverUserType = 1;
                        iPack.mDevice.userType = 1;
                    }

                    // Devices that do not have user type 1 are skipped.
                    if (iPack.mDevice.userType != 1)
                        continue;//需要Owner權限
                    if (mblnOnlySelf) {
                        // Compares with CSTBDeviceInfo.equals against the device passed in the
                        // Intent.
                        if (!iPack.mDevice.equals(mDevice))//設定為只能指定Device才能設定此單一裝置
                            continue;
                    }

                    // Condition-mode rules. An IOT type that no case matches, such as 0 or 12,
                    // leaves blnTypeRuleOK false, so nothing is listed. Main type 316 is accepted
                    // here only under type 10.
                    if (mblnIsCondition) {
                        switch (mbIOTType) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                // For types 1 to 4 the accepted list is 310, 319, 322, 308, 302,
                                // 305, 328 and 329.
                                if (iPack.mDevice.main_type == 310 || iPack.mDevice.main_type == 319 || iPack.mDevice.main_type == 322 || iPack.mDevice.main_type == 308 || iPack.mDevice.main_type == 302 || iPack.mDevice.main_type == 305 || iPack.mDevice.main_type == 328 || iPack.mDevice.main_type == 329)
                                    blnTypeRuleOK = true;
                                break;
                            case 5:
                                if (iPack.mDevice.main_type == 319 || iPack.mDevice.main_type == 310 || iPack.mDevice.main_type == 322 || iPack.mDevice.main_type == 308 || iPack.mDevice.main_type == 302 || iPack.mDevice.main_type == 305 || iPack.mDevice.main_type == 328 || iPack.mDevice.main_type == 329)
                                    blnTypeRuleOK = true;
                                break;
                            case 6:
                                if (iPack.mDevice.main_type == 319 || iPack.mDevice.main_type == 310 || iPack.mDevice.main_type == 322 || iPack.mDevice.main_type == 302 || iPack.mDevice.main_type == 328 || iPack.mDevice.main_type == 301)
                                    blnTypeRuleOK = true;
                                break;
                            case 7:
                            case 8:
                            case 9:
                            case 11:
                                // Types 7, 8, 9 and 11 accept only 319, 310 and 322.
                                if (iPack.mDevice.main_type == 319 || iPack.mDevice.main_type == 310 || iPack.mDevice.main_type == 322)
                                    blnTypeRuleOK = true;
                                break;
                            case 10:
                                blnTypeRuleOK = true;
                                break;
                        }
                    } else {
                        // Action-mode rules, which have no case 11. For example, a 319 device
                        // under IOT type 3 is rejected here but accepted in condition mode. 301
                        // and 307 are accepted by every action case.
                        switch (mbIOTType) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                if (iPack.mDevice.main_type == 310 || iPack.mDevice.main_type == 322 || iPack.mDevice.main_type == 308 || iPack.mDevice.main_type == 302 || iPack.mDevice.main_type == 307 || iPack.mDevice.main_type == 328 || iPack.mDevice.main_type == 329 || iPack.mDevice.main_type == 301)
                                    blnTypeRuleOK = true;
                                break;
                            case 5:
                            case 6:
                                if (iPack.mDevice.main_type == 319 || iPack.mDevice.main_type == 310 || iPack.mDevice.main_type == 322 || iPack.mDevice.main_type == 308 || iPack.mDevice.main_type == 302 || iPack.mDevice.main_type == 307 || iPack.mDevice.main_type == 328 || iPack.mDevice.main_type == 329 || iPack.mDevice.main_type == 301)
                                    blnTypeRuleOK = true;
                                break;
                            case 7:
                            case 8:
                            case 9:
                                // Types 7 to 9 give the widest action list, and it is the only
                                // action case besides 10 that accepts 305 and 316.
                                if (iPack.mDevice.main_type == 319 || iPack.mDevice.main_type == 310 || iPack.mDevice.main_type == 322 || iPack.mDevice.main_type == 308 || iPack.mDevice.main_type == 302 || iPack.mDevice.main_type == 305 || iPack.mDevice.main_type == 307 || iPack.mDevice.main_type == 328 || iPack.mDevice.main_type == 329 || iPack.mDevice.main_type == 301 || iPack.mDevice.main_type == 316)
                                    blnTypeRuleOK = true;
                                break;
                            case 10:
                                blnTypeRuleOK = true;
                                break;
                        }
                    }

                    if (!blnTypeRuleOK)
                        continue;

                    // The device info is stored, not the pack, and that object is what a row click
                    // forwards.
                    mAdapter.mlstData.add(iPack.mDevice);
                }
            }

            // The adapter is notified once, after the whole list has been rebuilt.
            mAdapter.notifyDataSetChanged();
        }
    };

    View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Only the back image is wired to this listener.
            switch (v.getId()) {
                case R.id.imgBack_user_common_list:
                    onBackPressed();
                    break;

                default:
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
            // The position maps directly onto mlstData, because getItemId and the adapter order
            // use the same index.
            CSTBDeviceInfo resPkg = (CSTBDeviceInfo) mAdapter.mlstData
                    .get(position);

            // Forwards the original device, the node, the kind, the chosen device, the NO_RELAY
            // and NO_SENSOR flags, the condition mode and the IOT type; ONLY_SELF is not
            // forwarded.
            Intent it = new Intent(ActivityUserIotProgram2SelectDevice1.this, ActivityUserIotProgram2SelectDevice2.class);
            it.putExtra("DEVICE", mDevice);
            it.putExtra("NODE", mNodeData);
            it.putExtra("KIND", mintNodeKind);
            it.putExtra("SELECT_DEVICE", resPkg);
            it.putExtra("NO_RELAY", mblnNoRelay);
            it.putExtra("NO_SENSOR", mblnNoSensor);
            it.putExtra("IS_CONDITION", mblnIsCondition);
            it.putExtra("IOT_TYPE", mbIOTType);

            // Request code 60 is the one onActivityResult checks for OK data.
            startActivityForResult(it, 60);
        }
    };

    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
        @Override
        public void onTimeout() {
            // On dialog timeout, the loading logo is dismissed.
            mDialog.endLoadingLogo();
        }
    };

    DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * Returns RESULT_CANCELED to the caller and closes this screen.
     */
    DialogInterface.OnClickListener onDialog_exit = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 dismisses the loading logo, the same as a dialog timeout.
                case 0:
                    mDialog.endLoadingLogo();
                    break;

            }
        }
    };

    /**
     * Its public mlstData is filled and cleared directly by the activity and then followed by
     * notifyDataSetChanged.
     */
    public class DeviceListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public ArrayList<CSTBDeviceInfo> mlstData;

        public DeviceListAdapter(Context c, ArrayList<CSTBDeviceInfo> lstSrc) {
            mInflater = LayoutInflater.from(c);
            // A non-null source list is used as-is, so the caller and the adapter share it.
            if (lstSrc == null)
                mlstData = new ArrayList<CSTBDeviceInfo>();
            else
                mlstData = lstSrc;
        }

        public int getCount() {
            return mlstData.size();
        }

        public Object getItem(int position) {
            return mlstData.get(position);
        }

        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @SuppressLint({"InflateParams", "ViewHolder"})
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder_Prog holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_iotprogram_device,null);
                holder = new ViewHolder_Prog();
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon_item_iotprogram_device);
                holder.txtName = (TextView) convertView.findViewById(R.id.txtName_item_iotprogram_device);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_Prog) convertView.getTag();
            }

            CSTBDeviceInfo iPkg = (CSTBDeviceInfo) mlstData.get(position);
            if(iPkg != null) {
                String strName = iPkg.name;
                // An empty device name falls back to the generic name for its main type.
                if (strName.equals(""))
                    strName = DeviceMenuKind.getDeviceTypeName(iPkg.main_type);
                holder.txtName.setText(strName);
            } else
                holder.txtName.setText("未選定裝置");

            // The icon is set for every row, and iPkg is passed even when it is null.
            mIconImageRef.setPictureByDeviceNo(ActivityUserIotProgram2SelectDevice1.this, holder.imgIcon, iPkg);

            return convertView;
        }

        class ViewHolder_Prog {
            ImageView imgIcon;
            TextView txtName;
        }
    }

    /**
     * Pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
