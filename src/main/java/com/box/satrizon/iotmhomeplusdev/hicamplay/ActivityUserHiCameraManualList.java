/*
 * Shows the HiCam cameras saved in the local SQLDeviceLocal store as a list, and lets the user
 * add, edit, delete or open a live view of each one. onCreate starts the network and local
 * clients, copies debug flags into the application singleton, loads the saved records into
 * DeviceListAdapter and asks for runtime permissions. Child screens report back through
 * onActivityResult: request 60 reloads the whole list from the database, and request 61 may store
 * a new password for the row opened last. Any result code of -77 or lower is passed up to this
 * activity's caller, and this activity then closes.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.ApplicationIOTNoGroup;
import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.hicam.ActivityUserHicameraAddMenu;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.PermissionUtils;
import com.box.satrizon.utility.SQLDeviceLocal;
import com.box.satrizon.widget.CSTBApplication;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityUserHiCameraManualList extends Activity {
    /**
     * List view whose rows come from mAdapter; the context menu and item clicks use the row
     * position to index mAdapter.mlstData.
     */
    ListView listDevice;

    public static final String TAG = "ActivityUserHiCameraManualList";
    private IconImageRef mIconImageRef;
    private int oldOrientation = -1;
    private DeviceListAdapter mAdapter;
    private DialogUtils mDialog;
    /**
     * Row picked for deletion in the context menu; it starts at -1, and onDialog_delete checks
     * that it is inside the list before removing the row.
     */
    private int mintSelPos;
    /**
     * Row last opened for live view; the request 61 result writes its password update to this
     * index.
     */
    private int mintPos_menu;
    /**
     * Read by onStart: false on the first start, then set true, and cleared by onActivityResult;
     * while it stays true, the next onStart closes the screen with result -77.
     */
    private boolean mblnNeedReturnToMainPage;

    private SQLDeviceLocal mSQLDeviceLocal;
    LinearLayout llayoutChangePage;

    private CSTBLocalClient mLClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  Init Layout
        setContentView(R.layout.activity_user_hicamera_manual_list);
        LogCollect.d(TAG, "onCreate");
        CSTBNetClient.init(getApplicationContext(), TAG, "");

        //  Init Data
        mintSelPos = -1;
        mblnNeedReturnToMainPage = false;
        mDialog = new DialogUtils(this);
        mIconImageRef = new IconImageRef();
        mSQLDeviceLocal = new SQLDeviceLocal(this);
        mLClient = new CSTBLocalClient(getApplicationContext());
        // Local client used here only to read the debug mode bitmask below, and closed in
        // onDestroy.
        mLClient.setServerConfig(3,true);

        // Debug mode bits: 1 = no auth, 2 = no camera availability check, 4 = unlock special functions
        long lngDebugMode;
        lngDebugMode = mLClient.getDebugModeFlag();
        // Each flag is only ever switched on here, never off, so a flag set elsewhere survives.
        // For example, a bitmask of 5 (bits 1 and 4) turns on NoNeedAuth and UnlockSPFunc and
        // leaves NoNeedCamAvail as it was.
        if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth == false) {
            ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth = (1L & lngDebugMode) > 0;
        }
        if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail == false) {
            ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail = (2L & lngDebugMode) > 0;
        }
        if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc == false) {
            ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc = (4L & lngDebugMode) > 0;
        }

        //  Init Widget
        listDevice = (ListView) findViewById(R.id.listviewMain_user_common_list);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
        ImageView imgCameraSetup = (ImageView) findViewById(R.id.imgTool2_user_common_list);
        ImageView imgAdd = (ImageView) findViewById(R.id.imgTool3_user_common_list);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_list);
        llayoutChangePage = (LinearLayout) findViewById(R.id.llayoutChangePage_user_main);
        txtTitle.setText(getString(R.string.act_user_hicamera_add_list_title));
        // The camera setup tool is hidden and gets no click listener here, so only the add and
        // back buttons and the change-page layout respond to taps.
        imgCameraSetup.setVisibility(View.INVISIBLE);
        imgAdd.setImageResource(R.drawable.img_add);

        listDevice.setDivider(new ColorDrawable(0xffffffff));
        listDevice.setDividerHeight(1);

        //  Read Data
        SQLDeviceLocal.DataCameraHiCamLocal[] arrayData;
        ArrayList<SQLDeviceLocal.DataCameraHiCamLocal> lstData;
        arrayData = mSQLDeviceLocal.readListCameraHiCamLocal();
        // The list stays null when the database returns no array; the adapter constructor replaces
        // null with an empty list, so getCount never sees null.
        lstData = null;
        if (arrayData != null) {
            lstData = new ArrayList<>(Arrays.asList(arrayData));
        }

        //  Init List
        mAdapter = new DeviceListAdapter(getApplicationContext(), lstData);
        listDevice.setAdapter(mAdapter);
        listDevice.setOnItemClickListener(onListViewItemClick);
        listDevice.setOnCreateContextMenuListener(lvCMenuList);

        //  Set Button Event
        imgAdd.setClickable(true);
        imgAdd.setOnClickListener(onClick);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        llayoutChangePage.setClickable(true);
        llayoutChangePage.setOnClickListener(onClick);

        //  Check Permission
        procPermission();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first start only arms the flag. A later start that no child result has disarmed ends
        // this screen with -77, the same code onActivityResult passes upward.
        if (mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        }
        else {
            mblnNeedReturnToMainPage = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Releases icon references and any open dialog each time the screen leaves the foreground;
        // getView loads the icons again when rows are redrawn.
        mIconImageRef.clear();
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clean global Image Cache
        mIconImageRef.clear();
        mIconImageRef.clearCache();

        if(mSQLDeviceLocal!=null) {
            mSQLDeviceLocal.close();
        }
        if(mLClient!=null) {
            mLClient.close();
        }
        CSTBApplication app = ((CSTBApplication) getApplication());
        // The network client is shut down only when the application's isCheckService flag is
        // false.
        if (!app.isCheckService){
            CSTBNetClient.uninit(app);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes of -77 or lower, such as -77 from onStart or -78 from the permission exit dialog,
        // are handed to the caller unchanged so that each screen in the chain closes in turn.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        }
        else {
            // Disarms the onStart flag, so coming back from a child screen does not close this
            // list.
            mblnNeedReturnToMainPage = false;
            SQLDeviceLocal.DataCameraHiCamLocal m_infoData;
            switch (requestCode) {
                case 60 :
                    if (resultCode == Activity.RESULT_OK) {
                        // The list is emptied before the reload, so if the database now returns
                        // null the screen shows no rows rather than stale ones.
                        mAdapter.mlstData.clear();
                        SQLDeviceLocal.DataCameraHiCamLocal[] arrayData;
                        arrayData = mSQLDeviceLocal.readListCameraHiCamLocal();
                        if (arrayData != null) {
                            mAdapter.mlstData = new ArrayList<>(Arrays.asList(arrayData));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 61 :
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            // A new password is saved only when the live view returned RESULT_OK
                            // with a non-empty NEW_PASSWORD extra; an empty or missing value
                            // leaves the stored record as it is.
                            String strPass = data.getStringExtra("NEW_PASSWORD");
                            if (strPass != null) {
                                if (!strPass.equals("")) {
                                    //　Update password
                                    m_infoData = mAdapter.mlstData.get(mintPos_menu);
                                    m_infoData.password = strPass;
                                    mSQLDeviceLocal.writeCameraHiCamLocal(m_infoData);
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                    break;
            }
        }
    }

    View.OnCreateContextMenuListener lvCMenuList = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            AdapterView.AdapterContextMenuInfo minfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // The menu title is the row's nickname. The item ids 0 (edit) and 1 (delete) are the
            // cases handled in onContextItemSelected.
            SQLDeviceLocal.DataCameraHiCamLocal info = mAdapter.mlstData.get(minfo.position);
            menu.setHeaderTitle(info.nickname);
            menu.add(0,  0, 0, getString(R.string.dialog_title_edit));
            menu.add(0, 1, 1, getString(R.string.dialog_title_delete));
        }
    };

    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
        @Override
        public void onTimeout() {
            // Replaces the loading logo with a timeout alert; the only button wired is the
            // negative one, and it does nothing, so the alert just closes.
            mDialog.endLoadingLogo();
            mDialog.setOnClickListener_Negative(onDialogNothing);
            mDialog.setOnClickListener_Neutral(null);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true,
                    getString(R.string.dialog_title_message),
                    getString(R.string.dialog_content_timeout)
            );
        }
    };

    DialogInterface.OnClickListener onDialog_delete = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The range check keeps a stale or unset index, such as the initial -1, from reaching
            // get or remove.
            if ( (mintSelPos >= 0) && (mintSelPos < mAdapter.mlstData.size()) ) {
                SQLDeviceLocal.DataCameraHiCamLocal ldata = mAdapter.mlstData.get(mintSelPos);
                // The record is deleted from the database first and then from the in-memory list,
                // so the row and the stored data go away together.
                mSQLDeviceLocal.deleteCameraHiCamLocal(ldata);
                mAdapter.mlstData.remove(mintSelPos);
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = menuInfo.position;
        String strMsg;

        switch(item.getItemId()){
            case 0 :
                SQLDeviceLocal.DataCameraHiCamLocal ldata = mAdapter.mlstData.get(position);
                // Edit opens the add screen in edit mode with every stored field as an extra,
                // using request 60 so a RESULT_OK reply reloads the list from the database.
                Intent it = new Intent(ActivityUserHiCameraManualList.this, ActivityUserHiCameraManualAdd.class);
                it.putExtra("EDIT_MODE", true);
                it.putExtra("UID", ldata.uid);
                it.putExtra("HICAM_ID", ldata.hicam_id);
                it.putExtra("USER", ldata.user);
                it.putExtra("PASSWORD", ldata.password);
                it.putExtra("NICKNAME", ldata.nickname);
                startActivityForResult(it, 60);
                break;
            case 1 :
                ldata = mAdapter.mlstData.get(position);
                // The position is saved because the delete confirmation runs later in
                // onDialog_delete, which has no access to the menu info.
                mintSelPos = position;
                strMsg = "將刪除"+ldata.nickname+"裝置。";
                // The negative button carries the delete action and the positive button does
                // nothing; the message shows the device nickname.
                mDialog.setOnClickListener_Negative(onDialog_delete);
                mDialog.setOnClickListener_Positive(onDialogNothing);
                mDialog.showAlertDialog(false, "刪除", strMsg);
                break;
        }

        return super.onContextItemSelected(item);
    }

    //region Private Class for List
    public class DeviceListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public ArrayList<SQLDeviceLocal.DataCameraHiCamLocal> mlstData;

        public DeviceListAdapter(Context c, ArrayList<SQLDeviceLocal.DataCameraHiCamLocal> lstSrc) {
            mInflater = LayoutInflater.from(c);
            mlstData = lstSrc;
            // A null source list becomes an empty list, so getCount returns 0 instead of throwing.
            if (mlstData == null) {
                mlstData = new ArrayList<>();
            }
        }
        @Override
        public int getCount() {
            return mlstData.size();
        }

        @Override
        public Object getItem(int position) {
            return mlstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids change when a row above is deleted.
            return position;
        }

        @SuppressLint({"InflateParams", "ViewHolder"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A new row view is inflated on every call and convertView is not used, so each redraw
            // creates a fresh view and a fresh holder.
            view = mInflater.inflate(R.layout.item_hicamera, null);
            ViewHolder_HiCam holder = new ViewHolder_HiCam();

            holder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon_item_hicamera);
            holder.txtName = (TextView) view.findViewById(R.id.txtDesc1_item_hicamera);
            holder.txtID = (TextView) view.findViewById(R.id.txtDesc2_item_hicamera);

            view.setTag(holder);

            SQLDeviceLocal.DataCameraHiCamLocal info = mlstData.get(position);

            holder.txtName.setText(info.nickname);
            holder.txtID.setText(info.hicam_id);

            // A placeholder device info with fixed field values is built for each row and passed
            // to the icon loader together with a per-camera tail. For example, hicam_id "A1" gives
            // the tail "_A1".
            CSTBDeviceInfo idev_fake101 = new CSTBDeviceInfo((short) 19);
            idev_fake101.box_mac = 101;
            idev_fake101.mac = 101;
            idev_fake101.main_type = 101;
            idev_fake101.icon_no = 0xff;
            String strTail = "_" + info.hicam_id;

            mIconImageRef.setUserDefinedPicture(ActivityUserHiCameraManualList.this, holder.imgIcon, idev_fake101, strTail);

            return view;
        }

        class ViewHolder_HiCam {
            ImageView imgIcon;
            TextView txtName;
            TextView txtID;
        }
    }
    //endregion

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change of orientation updates the stored value; both orientation branches do
        // nothing beyond that.
        if ( oldOrientation == newConfig.orientation) {
            return;
        }
        switch(newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE :
                break;
            case Configuration.ORIENTATION_PORTRAIT :
                break;
        }
        // Make new orientation as old now
        oldOrientation = newConfig.orientation;
    }

    /**
     * Shared click handler. Back goes through onBackPressed, add opens the add screen with request
     * 60, and a view with no matching id, such as the change-page layout, does nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.imgBack_user_common_list :
                    onBackPressed();
                    break;

                case R.id.imgTool2_user_common_list :
                {
                    Intent it = new Intent(ActivityUserHiCameraManualList.this, ActivityUserHicameraAddMenu.class);
                    startActivityForResult(it, 0);
                }
                break;
                case R.id.imgTool3_user_common_list :
                {
                    Intent it = new Intent(ActivityUserHiCameraManualList.this, ActivityUserHiCameraManualAdd.class);
                    startActivityForResult(it, 60);
                }
                break;
            }
        }
    };

    // item view listener
    AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is saved before launching so that the request 61 result can find the
            // row whose password may have changed.
            mintPos_menu = position;
            SQLDeviceLocal.DataCameraHiCamLocal m_infoData = mAdapter.mlstData.get(position);
            Intent it = new Intent(ActivityUserHiCameraManualList.this, ActivityUserHicameraUseLiveScreen.class);
            // The live view receives hicam_id under the key HICAM_UID, along with the stored user
            // and password.
            it.putExtra("HICAM_UID", m_infoData.hicam_id);
            it.putExtra("HICAM_USER", m_infoData.user);
            it.putExtra("HICAM_PASSWORD", m_infoData.password);
            startActivityForResult(it, 61);
        }
    };
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 0 swaps the loading logo for a disconnect alert whose only button closes it.
            // Other message codes are ignored.
            switch(msg.what){
                case 0 :
                    mDialog.endLoadingLogo();
                    mDialog.setOnClickListener_Negative(onDialogNothing);
                    mDialog.setOnClickListener_Neutral(null);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(true,
                            getString(R.string.dialog_title_message),
                            getString(R.string.dialog_content_disconnect)
                    );
                    break;
            }
        }
    };

    //region Procedure For Permission
    DialogInterface.OnClickListener onDialogClick_exit = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes with -78, which is at or below -77, so the caller's onActivityResult passes
            // it further up the same way this class does.
            setResult(-78);
            finish();
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 66 is the request code used in procPermission. If any of the five permissions checked
        // here is denied, an alert appears whose button exits through onDialogClick_exit.
        if (requestCode == 66) {
            boolean isNeedClose = false;
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, android.Manifest.permission.CAMERA)) {
                isNeedClose = true;
            }
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                isNeedClose = true;
            }
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                isNeedClose = true;
            }
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                isNeedClose = true;
            }
            if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                isNeedClose = true;
            }
            if (isNeedClose) {
                mDialog.setOnClickListener_Negative(onDialogClick_exit);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), "請開啟相應需要的權限後再使用本程式");
            }
        }
    }

    private boolean procPermission() {
        boolean res = true;
        // If any one of the six permissions is missing, all six are requested together. The answer
        // arrives later in onRequestPermissionsResult.
        if ( (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            String[] m_strPermission = new String[6];
            m_strPermission[0] = Manifest.permission.CAMERA;
            m_strPermission[1] = Manifest.permission.ACCESS_FINE_LOCATION;
            m_strPermission[2] = Manifest.permission.ACCESS_COARSE_LOCATION;
            m_strPermission[3] = Manifest.permission.RECORD_AUDIO;
            m_strPermission[4] = Manifest.permission.READ_EXTERNAL_STORAGE;
            m_strPermission[5] = Manifest.permission.WRITE_EXTERNAL_STORAGE;

            ActivityCompat.requestPermissions(this, m_strPermission, 66);
            // false means a request is now pending; true means everything was already granted.
            res = false;
        }
        return res;
    }
    //endregion
}
