/*
 * Lists devices reported by the network client for the current node and hands the tapped one back
 * to the calling activity. On each resume, the activity starts the foreground receiver and
 * connects CSTBNetClient. When onStatus reports that the connection is complete, the adapter's
 * list is rebuilt from the node's device list and the ListView is refreshed. A row tap returns
 * that pack's device with RESULT_OK. onPause disconnects and releases the receiver, dialogs and
 * icon references, so the list is fetched again on the next resume.
 */
package com.box.satrizon.iotmhomeplusdev.sbir;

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

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.DeviceMenuKind;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;

public class ActivityUserSBIR1FriendMemoSelectDevice extends Activity {

    public static final String TAG = "ActivityUserSBIR1FriendMemoSelectDevice";

    /**
     * Starts at -1 so the first configuration change differs from it, since Android's orientation
     * constants are not negative.
     */
    private int oldOrientation = -1;

    ListView listDevice;
    private DeviceListAdapter mAdapter;
    private DialogUtils mDialog;
    private IconImageRef mIconImageRef;

    private Receive_Foreground mRecNotify;

    /**
     * Set to false in onCreate, so the first onStart only arms it. A later onStart that still
     * finds it true closes the page with -77. onActivityResult clears it for results above -77.
     */
    private boolean mblnNeedReturnToMainPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_common_list);
        LogCollect.d(TAG, "onCreate");

        mIconImageRef = new IconImageRef();
        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);
        mblnNeedReturnToMainPage = false;

        listDevice = (ListView) findViewById(R.id.listviewMain_user_common_list);

        // 初始化主頁面
        RelativeLayout rlayoutTitle = (RelativeLayout) findViewById(R.id.rlayoutTitle_user_common_list);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_list);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
        ImageView imgHome = (ImageView) findViewById(R.id.imgTool2_user_common_list);
        ImageView imgAdd = (ImageView) findViewById(R.id.imgTool3_user_common_list);
        rlayoutTitle.setBackgroundResource(R.drawable.img_background_top);
        txtTitle.setText("選擇裝置");
        imgHome.setVisibility(View.INVISIBLE);
        imgAdd.setVisibility(View.INVISIBLE);

        //设置适配器,填充数据
        mAdapter = new DeviceListAdapter(this.getApplicationContext(), null);
        listDevice.setAdapter(mAdapter);

        //为listView设置item点击事件
        listDevice.setOnItemClickListener(onListViewItemClick);

        //设置ListView中Item的分割线样式
        listDevice.setDivider(new ColorDrawable(Color.BLACK));
        listDevice.setDividerHeight(5);

        //注册监听事件
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mRecNotify.startReceive();

        // A freshly constructed InfoData and kind 0 are passed. Results come back only through the
        // onRecv and onStatus listeners.
        CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
        CSTBNetClient.getInstance().connect(this.getApplicationContext(), nullNodeData, 0, onRecv, onStatus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the very first start this branch is skipped because onCreate cleared the flag. On a
        // restart where nothing cleared it, the activity finishes with -77 instead of showing the
        // list.
        if (mblnNeedReturnToMainPage) {
            // 若被通知則返回Main Activity
            setResult(-77);
            finish();
        } else {
            mblnNeedReturnToMainPage = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the connect in onResume, so a connection is open only while the activity is
        // in the foreground.
        CSTBNetClient.getInstance().disconnect();

        mRecNotify.stopReceive();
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

        // Codes at or below -77 are passed up one level and this page closes, so a chain of
        // activities unwinds to the main page. For example, a child result of -77 makes this page
        // also finish with -77. A child result of 0 or RESULT_OK (-1) only clears the flag, so the
        // following onStart keeps this page open.
        if (resultCode <= -77) {
            //回傳77提供回到首頁使用
            setResult(resultCode);          //繼續把訊號往上層傳遞
            finish();
        } else {
            mblnNeedReturnToMainPage = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only records the latest orientation; no layout change follows from it.
        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    //--------------------------------------------------------------------------
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            byte baSrc = baRecv[1];
        }
        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
        }
    };

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
            // The list is cleared before refilling, so repeated connect completions after each
            // resume do not add duplicates. A pack is kept only if its userType is nonzero and its
            // main_type is 302, 305 or 308. For example, userType 1 with main_type 305 is added,
            // while userType 0 or main_type 301 is skipped.
            ArrayList<CSTBDevicePack> lstDevPack = CSTBNetClient.getInstance().getNodeDeviceList();
            mAdapter.mlstData.clear();
            for (CSTBDevicePack pack : lstDevPack) {
                if (pack.mDevice.userType == 0) {
                    // 未選配

                } else {
                    if (pack.mDevice.main_type == 302 ||
                        pack.mDevice.main_type == 308 ||
                        pack.mDevice.main_type == 305) {
                            // add list
                            mAdapter.mlstData.add(pack);
                    }
                }
            }
            // Required because mlstData is edited directly. Without it the ListView would keep
            // showing the old rows.
            mAdapter.notifyDataSetChanged();
        }
        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
            // do nothing
        }
        @Override
        public void onLargeDataFail(String strIP, int intPort) {
        }
    };

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    //--------------------------------------------------------------------------
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back image is registered with this listener. Its tap goes through
            // onBackPressed, which finishes without setting a result here.
            switch (v.getId()) {
                case R.id.imgBack_user_common_list:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    //--------------------------------------------------------------------------
    // ListView 單擊事件監聽器
    AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position indexes mlstData directly, which matches getItemId returning the
            // position. Nothing is returned if the pack or its device is null.
            CSTBDevicePack resPack = mAdapter.mlstData.get(position);
            if (resPack != null) {
                if (resPack.mDevice != null) {
                    // 回傳選中的IoT裝置
                    Intent it = new Intent();
                    // The caller reads the selected device back under the key "DEVICE" in its
                    // onActivityResult.
                    it.putExtra("DEVICE", resPack.mDevice);
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        }
    };

    //--------------------------------------------------------------------------
    public class DeviceListAdapter extends BaseAdapter {
        public ArrayList<CSTBDevicePack> mlstData;
        private LayoutInflater mInflater;

        /**
         * A non-null lstSrc is stored by reference, so the adapter and the caller share one list.
         * A null lstSrc gives the adapter a fresh empty list.
         */
        public DeviceListAdapter(Context c, ArrayList<CSTBDevicePack> lstSrc) {
            this.mInflater = LayoutInflater.from(c);
            if (lstSrc == null) {
                this.mlstData = new ArrayList<CSTBDevicePack>();
            } else {
                mlstData = lstSrc;
            }
        }

        @Override
        public int getCount() {
            return this.mlstData.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mlstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, since the list is rebuilt wholesale and has no stable
            // keys.
            return position;
        }

        @SuppressLint({"InflateParams", "ViewHolder"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row already carries its ViewHolder_Prog in its tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder_Prog holder;
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            if (convertView == null) {
                // When convertView is not null, we can reuse it directly, there is no need
                // to re-inflate it. We only inflate a new View when the convertView supplied
                // by ListView is null.
                convertView = mInflater.inflate(R.layout.item_iotprogram_device, null);
                // Creates a ViewHolder and store references to the two children views we want to bind data to.
                holder = new ViewHolder_Prog();
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon_item_iotprogram_device);
                holder.txtName = (TextView) convertView.findViewById(R.id.txtName_item_iotprogram_device);
                // Bing the data with the holder.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_Prog) convertView.getTag();
            }
            CSTBDevicePack iPack = mlstData.get(position);
            if (iPack != null) {
                // An empty device name falls back to the type name DeviceMenuKind derives from
                // main_type. For example, a pack with name "" and main_type 302 shows that type's
                // name.
                String strName = iPack.mDevice.name;
                if (strName.equals(""))
                    strName = DeviceMenuKind.getDeviceTypeName(iPack.mDevice.main_type);
                holder.txtName.setText(strName);
            } else
                holder.txtName.setText("未選定裝置");
            // Bind the data efficiently with the holder.
            mIconImageRef.setPictureByDeviceNo(ActivityUserSBIR1FriendMemoSelectDevice.this, holder.imgIcon, iPack.mDevice);

            return convertView;
        }

        /**
         * Caches the two child views of one row layout. It is stored as the row's tag.
         */
        class ViewHolder_Prog {
            TextView txtName;
            ImageView imgIcon;
        }
    }

    /**
     * Message 0 dismisses the loading indicator. Other message codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mDialog.endLoadingLogo();
                    break;
            }
        }
    };
    //--------------------------------------------------------------------------
    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
        public void onTimeout() {
            mDialog.endLoadingLogo();
        }
    };

    //--------------------------------------------------------------------------
    DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
    /**
     * Result 0 is RESULT_CANCELED. It is above -77, so a parent using the same onActivityResult
     * rule would stay open rather than unwind further.
     */
    DialogInterface.OnClickListener onDialog_exit = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(0);
            finish();
        }
    };
}
