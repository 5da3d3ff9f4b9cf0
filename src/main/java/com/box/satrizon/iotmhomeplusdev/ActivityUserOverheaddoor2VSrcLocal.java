/*
 * Lets the user choose which local camera feeds the video for a roller-door device, and shows a
 * live snapshot for each camera. onResume connects through the CSTBNetClient singleton. On the
 * first successful connect, onStatus builds a CSTBDeviceInfoManager from the node's device list,
 * and onRecv keeps that manager current from incoming packets. After every change the manager's
 * output is copied into DeviceListAdapter, with cameras that fail authentication or availability
 * removed. getView creates one VideoUnit per device mac and starts an mRunnable_frame thread that
 * grabs single frames into the unit's bitmap and posts message 0 to mHandler, which redraws the
 * list on the main thread. Confirming writes the chosen mac into the device's roller settings,
 * sends them, saves that camera's last frame as a PNG and returns the device; onPause stops every
 * thread, disconnects and drops the manager, so the next resume rebuilds all of it.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.Native.FFRTSP;
import com.box.satrizon.Native.FFRTSPManual;
import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDeviceInfoManager;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.FileUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/******************************************************
 * 捲門2.0 選擇來源-本地影像來源
 ******************************************************/
public class ActivityUserOverheaddoor2VSrcLocal extends Activity {
    public static final String TAG = "ActivityUserOverheaddoor2VSrcLocal";
    /**
     * Device main types the picker lists. onConnectComplete uses each value as an index into the
     * manager's show_type array, so every value has to be below that array's length.
     */
    public static final short[] TARGETDEVTYPES = {11, 7, 301, 10, 19};

    /**
     * The roller-door device being edited, read from the DEVICE extra. Its
     * devRS.roller_camera_type and roller_camera_id decide which row is preselected, and both are
     * overwritten on confirm before the object is sent and returned.
     */
    CSTBDeviceInfo mDevice;                                             //Device by Cmd
    CSTBNetServiceMember.InfoData mNodeData;        //連線資訊
    /**
     * With 0, onResume makes no connection, onPause makes no disconnect and sendGetDeviceCommand
     * sends nothing. onConnectComplete replaces it with the kind the client reports, and onRecv
     * drops packets of any other kind.
     */
    private int mintNodeKind;                                              //連線種類
    /**
     * Set on the first tap in the list and never cleared. After that, refreshes no longer move the
     * check mark to the saved camera, and confirm finds the row again by mlngCheckMac.
     */
    private boolean mblnSelected;                                        //不可自動選擇
    private long mlngCheckMac;                                           //mac of the row the user checked
    /**
     * While true, getView only hands back recycled rows and creates no VideoUnit, so no capture
     * thread starts after onPause or onConnectFail. onResume and onConnectComplete clear it.
     */
    private boolean mblnEndPhase;                                      //結束事件Flag
    /**
     * onStart sets it to true each time. onActivityResult clears it for a normal child result, and
     * an onStart that still finds it true finishes this screen with -77.
     */
    private boolean mblnNeedReturnToMainPage;           //如果在背景結束程式,則需要同步返回主頁面

    ListView listCamera;                                                     //影像列表呈現元件
    private CSTBDeviceInfoManager mDeviceCollect; //資料管理員
    /**
     * Capture state for each mac, shared by getView on the main thread and the capture threads.
     * Lookups scan the list for a matching mac, and onPause and onConnectFail empty it.
     */
    private ArrayList<VideoUnit> mlstVideo;             //影像資料drawable
    private DeviceListAdapter mAdapter;                     //Listview Adapter
    private DialogUtils mDialog;                                          //AlertDialog工具元件
    /**
     * Non-null while onConnectFail's delayed-error handler exists. onConnectComplete forgets it,
     * and onPause stops it before dropping it.
     */
    private ErrorMessageDelayHandler mErrorUse; //Delay message 暫存
    private Receive_Foreground mRecNotify;            //控制event管理員

    /*******************************************************************************************************
     * <br> Description: 影像元素內容結構
     */
    public class VideoUnit {
        /**
         * Ties the unit to a list row. getView and the confirm handler both match units by this
         * mac rather than by row position.
         */
        long mac;                                         //設備mac
        private boolean blnIsAttch;           //影像生命體註記
        /**
         * Counts passes of the loop in mRunnable_frame. A pass that finds it at 0 skips the 50 ms
         * wait, and it wraps from 111 back to 0.
         */
        private int intThreadCount;             //Thread計次
        /**
         * Volatile because the main thread sets it while the capture thread reads it at the top of
         * each pass.
         */
        private volatile boolean blnThreadStop;        //Thread結束旗標
        private mRunnable_frame Runnable_FFM; //Video Runnable
        private Thread Thread_FFM;                //Video Thread
        /**
         * Latest frame copy. The capture thread writes it; getView and the confirm handler read
         * it.
         */
        private Bitmap sbmp;                              //畫面bitmap
        /**
         * Used only by the startvideo path; onPause and onConnectFail stop it if it is running and
         * then null it.
         */
        private FFRTSP FFGL;                        //rtsp影像抓取master
        private FFGLRender GLFRenderer;                    //影像呈現在GLSurfaceView的master
        /**
         * Created at the start of each capture pass and nulled after the stream is stopped, so it
         * is non-null only while a stream is open.
         */
        private FFRTSPManual FFGLManual;                //rtsp影像抓取master
    }

    /*******************************************************************************************************
     * <br> Description: ListView Adapter
     */
    public class DeviceListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;                  //動態介面配置產生工具
        /**
         * Replaced as a whole by the manager's filtered output on every refresh. Rows and
         * mintCheckPos index into whichever list is current.
         */
        public ArrayList<CSTBDeviceInfo> mlstData;//自定資料Adapter的來源資料
        /**
         * Row index of the check mark, or -1 for none. Because it is an index, it can point at a
         * different device once mlstData is replaced.
         */
        public int mintCheckPos;                            //選中的位置

        public DeviceListAdapter(Context c, ArrayList<CSTBDeviceInfo> lstSrc) {
            mInflater = LayoutInflater.from(c);
            mlstData = lstSrc;
            mintCheckPos = -1;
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
            // The position doubles as the id, so ids are not stable across list replacements.
            return position;
        }

        @SuppressLint({"InflateParams", "ViewHolder"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder_VLocal holder;
            CSTBDeviceInfo info = mlstData.get(position);
            // A new row is inflated and its views are cached in a holder stored as the tag; a
            // recycled row takes its holder back from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_overheaddoor2_vsrc_local, parent, false);
                holder = new ViewHolder_VLocal();
                holder.llayoutIcon = (LinearLayout) convertView.findViewById(R.id.llayoutIcon_item_overheaddoor2_vsrc_local);
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon_item_overheaddoor2_vsrc_local);
                holder.txtName = (TextView) convertView.findViewById(R.id.txtName_item_overheaddoor2_vsrc_local);
                holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck_item_overheaddoor2_vsrc_local);
                holder.blnIsAttch = false;
                convertView.setTag(holder);
            } else holder = (ViewHolder_VLocal) convertView.getTag();
            // Returning before the VideoUnit lookup is what keeps new capture threads from
            // starting during the end phase.
            if (mblnEndPhase) return convertView;//結束階段不再更新內容
            holder.txtName.setText(info.name);
            // The check image follows mintCheckPos on every bind, so notifyDataSetChanged is
            // enough to move the mark.
            if (mintCheckPos == position) holder.imgCheck.setImageResource(R.drawable.img_checkbox2_c);
            else holder.imgCheck.setImageResource(R.drawable.img_checkbox1_u);
            //影像生命體,設備的影像生命體若存在則取得,若無則新建立一筆,並設定好mac
            VideoUnit vUnit = null;
            // intSlot ends as the index of the matched unit. For a new unit it is reset to the
            // list size before the add, so the first device gets slot 0, the second slot 1, and so
            // on. The slot becomes the stream position given to FFRTSPManual and sets the thread's
            // start delay.
            int intSlot = 0;
            for (VideoUnit vu : mlstVideo) {
                if (vu.mac == info.mac) {
                    vUnit = vu;
                    break;
                }
                intSlot++;
            }
            if (vUnit == null) {
                vUnit = new VideoUnit();
                vUnit.mac = info.mac;
                vUnit.blnThreadStop = false;
                vUnit.intThreadCount = 0;
                vUnit.FFGLManual = null;
                vUnit.sbmp = null;
                vUnit.blnIsAttch = false;
                boolean blnIsNew = true;
                intSlot = mlstVideo.size();
                if (blnIsNew) mlstVideo.add(vUnit);
                // The return value is not checked. A unit whose start returned -1 stays in
                // mlstVideo without a thread, so getView does not retry that mac until onPause or
                // onConnectFail clears the list.
                startvideo_manual(info, vUnit, intSlot); //請求讀影像
            }
            // With no usable frame yet, the icon keeps whatever the recycled view last showed, or
            // the layout default.
            if (vUnit.sbmp != null && !vUnit.sbmp.isRecycled())
                holder.imgIcon.setImageBitmap(vUnit.sbmp);
            return convertView;
        }

        class ViewHolder_VLocal {
            LinearLayout llayoutIcon;
            ImageView imgIcon;
            TextView txtName;
            ImageView imgCheck;
            boolean blnIsAttch;
        }
    }

    /*******************************************************************************************************
     * <br> Description: 初始化畫面, 帶入設定
     * <p> Parameters: Bundle savedInstanceState
     * <p> Exceptions: None
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //================================================================
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);//Format透明化
        // The layout is set before any findViewById below, since those lookups read it.
        this.setContentView(R.layout.activity_user_overheaddoor2_vsrc_local);
        //================================================================
        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);
        //-------------------------------------------------------------------
        //此為重Connect連線,所以必須重複取得
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        // KIND falls back to 0 when the extra is missing, which turns off connecting for this
        // screen.
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        //-------------------------------------------------------------------
        //取得原設備資訊
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        mblnSelected = false;
        mblnEndPhase = false;
        mblnNeedReturnToMainPage = false;
        //-------------------------------------------------------------------
        listCamera = (ListView) findViewById(R.id.listCamera_user_overheaddoor2_vsrc_local);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_overheaddoor2_vsrc_local);
        ImageView imgSure = (ImageView) findViewById(R.id.imgSure_user_overheaddoor2_vsrc_local);
        //-------------------------------------------------------------------
        //宣告影像Listview 元素Adapter
        mlstVideo = new ArrayList<>();
        // The list starts empty and is filled only when onConnectComplete builds the manager.
        ArrayList<CSTBDeviceInfo> lstLocal = new ArrayList<>();//設定初始空白陣列
        // The adapter inflates rows with the application context rather than the activity.
        mAdapter = new DeviceListAdapter(this.getApplicationContext(), lstLocal);
        listCamera.setAdapter(mAdapter);
        listCamera.setOnItemClickListener(onListViewItemClick);

        //===================================================================
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        findViewById(R.id.imgHome_user_overheaddoor2_vsrc_local).setOnClickListener(onClick);
        imgSure.setClickable(true);
        imgSure.setOnClickListener(onClick);
    }

    /*******************************************************************************************************
     * <br> Description: 設定Resume事件
     * <p> Parameters: None
     * <p> Exceptions: None
     */
    @Override
    protected void onResume() {
        super.onResume();
        mblnEndPhase = false;
        //-------------------------------------------------------------------
        mRecNotify.startReceive();
        //-------------------------------------------------------------------
        //開始連線,由連線後取得設備狀態
        if (mintNodeKind != 0) {
            // Only the edited device's mac is passed. Replies arrive later through onRecv and
            // onStatus.
            long[] lngaDev = {mDevice.mac};
            CSTBNetClient.getInstance().connect(this.getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
        }
    }

    /*******************************************************************************************************
     * <br> Description: 設定Start事件
     * <p> Parameters: None
     * <p> Exceptions: None
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A repeat onStart that still finds the flag true means no child result cleared it in
        // between. The screen then returns -77, which onActivityResult in a caller handling
        // results the same way passes further up.
        if (mblnNeedReturnToMainPage) {
            this.setResult(-77);
            this.finish();
        }
        mblnNeedReturnToMainPage = true;//編累後,表示這個行為有包含在ActivityForResult中
    }

    /*******************************************************************************************************
     * <br> Description: 設定Pause事件
     * <p> Parameters: None
     * <p> Exceptions: None
     */
    @Override
    protected void onPause() {
        super.onPause();
        //-------------------------------------------------------------------
        mDialog.endLoadingLogo();
        //-------------------------------------------------------------------
        mblnEndPhase = true;
        //-------------------------------------------------------------------
        //釋放每個設備上的video snap shot
        for (VideoUnit vu : mlstVideo) {
            // The stop flag is read only at the top of each loop pass, so a thread may finish the
            // pass it is in. Interrupting only cuts a pending 50 ms sleep short.
            if (vu.FFGL != null && vu.FFGL.isStart()) vu.FFGL.stop();
            vu.FFGL = null;
            vu.blnThreadStop = true;
            if (vu.Thread_FFM != null && vu.Thread_FFM.isAlive()) vu.Thread_FFM.interrupt();
        }
        // The stopped units are dropped, and getView creates fresh units after resume.
        mlstVideo.clear();
        //-------------------------------------------------------------------
        if (mintNodeKind != 0) CSTBNetClient.getInstance().disconnect();
        //-------------------------------------------------------------------
        mDeviceCollect = null;
        //-------------------------------------------------------------------
        mRecNotify.stopReceive();
        // A delayed-error handler still pending is stopped, so it cannot act after this screen has
        // paused.
        if (mErrorUse != null) {
            mErrorUse.stop();
            mErrorUse = null;
        }
        mDialog.clear();
    }

    /*******************************************************************************************************
     * <br> Description: Destroy事件
     * <p> Parameters: None
     * <p> Exceptions: None
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*******************************************************************************************************
     * <br> Description: 設定ActivityResult回覆事件
     * <p> Parameters: int, int, Intent
     * <p> Exceptions: None
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child result of -77 or lower is passed up unchanged and this screen finishes too; for
        // example, -77 from a child makes this screen finish with -77. Any other result clears
        // mblnNeedReturnToMainPage, so the next onStart does not finish.
        if (resultCode <= -77) {
            this.setResult(resultCode);
            this.finish();
        } else mblnNeedReturnToMainPage = false;
    }

    /*******************************************************************************************************
     * <br> Description: 設定系統ConfigChanged
     * <p> Parameters: newConfig
     * <p> Exceptions: None
     */
    private int oldOrientation = -1;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    /*******************************************************************************************************
     * <br> Event: 網路接收事件
     * <p> Parameters: baRecv, InfoData, int, int
     * <p> Exceptions: None
     */
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kind, int serverno) {
            //通過連線種類,過濾收過來的資料
            if (kind != mintNodeKind) return;
            if (kind == 1 && nodeData == null) return;
            if (kind == 3 && nodeData == null) return;
            //-----------------------------------------
            //區分收到的資料內容
            CSTBCore idata;
            CSTBDeviceInfo iPkg;
            // Byte 1 selects the packet group and byte 2 the command within group 0x00; packets in
            // other groups are ignored.
            switch (baRecv[1]) {
                case 0x00://網路主要封包
                    switch (baRecv[2]) {
                        case 0x76://設備在線狀態封包
                            idata = new CSTBCore(baRecv);
                            //-------------------------------------------------------------------------------
                            //若發現Server或LOCAL端刪除device狀態,會返回此封包
                            CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
                            idev.Byte256ToPkg(idata.data);
                            if (mDeviceCollect != null) {
                                // An is_online of 0 removes the row whose box mac and kit mac both
                                // match; any other value sends sendGetDeviceCommand to ask for the
                                // device list again.
                                if (idev.is_online == 0) {
                                    //-------------------------------------------------------------------------------
                                    //收到訊息表示狀態刪除,所以此時在collect中的狀態要相同刪除才合理
                                    ArrayList<CSTBDeviceInfo> lstALL = mDeviceCollect.dataList;
                                    // idx stays -1 when no row matches, and then nothing is
                                    // removed or redrawn.
                                    int idx = -1;
                                    for (int i = 0; i < lstALL.size(); i++) {
                                        CSTBDeviceInfo thisInfo = lstALL.get(i);
                                        if (thisInfo.box_mac == idev.identify.box_mac && thisInfo.mac == idev.identify.kit_mac) {
                                            idx = i;
                                            break;
                                        }
                                    }
                                    if (idx >= 0) {
                                        mDeviceCollect.dataList.remove(idx);//此時設備已經被新增至list了,所以僅做單向刪除
                                        // The adapter gets the manager's fresh output and is then
                                        // filtered, so the manager's own list keeps the cameras
                                        // hidden here.
                                        mAdapter.mlstData = mDeviceCollect.getOutList();
                                        //-------------------------------------------------------------------------------
                                        //再濾除不可用的OnVif Camera
                                        if (mAdapter.mlstData != null && !mAdapter.mlstData.isEmpty()) {
                                            ArrayList<Integer> lstRm = new ArrayList<>();
                                            // Walking from the end records indices in descending
                                            // order, so each removal by index leaves the positions
                                            // still waiting to be removed unchanged. For example,
                                            // with hits at 4 and 1, removing 4 first leaves index
                                            // 1 on the same device.
                                            for (int i = mAdapter.mlstData.size() - 1; i >= 0; i--) {
                                                CSTBDeviceInfo targetDev = mAdapter.mlstData.get(i);
                                                // Only cameras (type 19) carry devOnvifCam.
                                                if (targetDev.main_type != 19) continue;
                                                // need_auth ^ (need_auth & auth_ok) is non-zero when
                                                // a bit required in need_auth is missing from
                                                // auth_ok. For example, need=1 and ok=0 gives 1, so
                                                // the row is removed; need=1 and ok=1 gives 0, and
                                                // need=0 gives 0, so neither is removed for its
                                                // password. As on connect, a camera off the
                                                // available list is removed too.
                                                byte auth_ok = (byte) (targetDev.devOnvifCam.onvifcam_need_auth & targetDev.devOnvifCam.onvifcam_auth_ok);
                                                if ((targetDev.devOnvifCam.onvifcam_need_auth ^ auth_ok) != 0
                                                        || !ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail && !targetDev.devOnvifCam.onvifcam_is_in_availlist)
                                                    lstRm.add(i);
                                            }
                                            // rmidx is an int, so remove(int) drops the entry at
                                            // that position instead of searching for an equal
                                            // Integer.
                                            for (int rmidx : lstRm) {
                                                mAdapter.mlstData.remove(rmidx);
                                            }
                                        }
                                        //-------------------------------------------------------------------------------
                                        //確認有無默認選取的device index
                                        if (!mblnSelected && mDevice.devRS.roller_camera_type == 1) {
                                            for (int i = 0; i < mAdapter.mlstData.size(); i++) {
                                                CSTBDeviceInfo dev = mAdapter.mlstData.get(i);
                                                if (dev.mac == mDevice.devRS.roller_camera_id) {
                                                    mAdapter.mintCheckPos = i;
                                                    break;
                                                }
                                            }
                                        }
                                        //-------------------------------------------------------------------------------
                                        //顯示所有目前可用的攝影機device & camera
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else sendGetDeviceCommand();//不管發生甚麼狀況,再請一次
                            }
                            //-------------------------------------------------------------------------------
                            break;
                        case (byte) 0x7E://刪除設備返回訊息(via FunctionControl) 客戶端刪除設備會產生此封包
                            // Only a server connection (kind 2) handles this packet, and only
                            // result 1 removes the mac. The rebuilt list then goes through the
                            // same camera filter and preselection as the online-status case.
                            if (mintNodeKind == 2 && mDeviceCollect != null) {
                                idata = new CSTBCore(baRecv);
                                CSTBCore.ResultBack resultBack = new CSTBCore.ResultBack();
                                resultBack.Byte256ToPkg(idata.data);
                                if (resultBack.result == 1) {//移除設備
                                    // Nothing is redrawn or shown when the manager reports that
                                    // the mac was not removed.
                                    if (mDeviceCollect.removeDevice(resultBack.mac)) {
                                        //-------------------------------------------------------------------------------
                                        //顯示所有目前可用的攝影機device & camera
                                        mAdapter.mlstData = mDeviceCollect.getOutList();
                                        //-------------------------------------------------------------------------------
                                        //再濾除不可用的OnVif Camera
                                        if (mAdapter.mlstData != null && !mAdapter.mlstData.isEmpty()) {
                                            ArrayList<Integer> lstRm = new ArrayList<>();
                                            for (int i = mAdapter.mlstData.size() - 1; i >= 0; i--) {
                                                CSTBDeviceInfo targetDev = mAdapter.mlstData.get(i);
                                                if (targetDev.main_type != 19) continue;
                                                byte auth_ok = (byte) (targetDev.devOnvifCam.onvifcam_need_auth & targetDev.devOnvifCam.onvifcam_auth_ok);
                                                if ((targetDev.devOnvifCam.onvifcam_need_auth ^ auth_ok) != 0
                                                        || !ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail && !targetDev.devOnvifCam.onvifcam_is_in_availlist)
                                                    lstRm.add(i);
                                            }
                                            for (int idx : lstRm) {
                                                mAdapter.mlstData.remove(idx);
                                            }
                                        }
                                        //-------------------------------------------------------------------------------
                                        //確認有無默認選取的device index
                                        if (!mblnSelected && mDevice.devRS.roller_camera_type == 1) {
                                            for (int i = 0; i < mAdapter.mlstData.size(); i++) {
                                                CSTBDeviceInfo dev = mAdapter.mlstData.get(i);
                                                if (dev.mac == mDevice.devRS.roller_camera_id) {
                                                    mAdapter.mintCheckPos = i;
                                                    break;
                                                }
                                            }
                                        }
                                        //-------------------------------------------------------------------------------
                                        //顯示所有目前可用的攝影機device & camera
                                        mAdapter.notifyDataSetChanged();
                                        mDeviceCollect.clearFreshFlag();
                                        //-------------------------------------------------------------------------------
                                        //顯示訊息事件
                                        int intCode = 4;
                                        // Once the removal has been applied, a message dialog
                                        // shows ErrorCodeUtils' text for code 4.
                                        mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), intCode));
                                    }
                                }
                            }
                            break;
                        case (byte) 0x1C://Local/Server端設備更新傳送封包(MAIN COMMAND)會產生此封包
                        case (byte) 0x42://Local/Server端Device更新資料封包(sub command via GetDevice/Date)
                            //-------------------------------------------------------------------------------
                            //將資料package更新至管理中,成功更新後,再呈現至畫面中
                            idata = new CSTBCore(baRecv);
                            // importCSTBData fills this empty info from the packet before any of
                            // its fields are read.
                            iPkg = new CSTBDeviceInfo((short) 0);//此時為 CSTBCore
                            iPkg.importCSTBData(idata);
                            if (mDeviceCollect != null && iPkg != null) {
                                // Updates are applied only when a node is known. A nonzero box_mac
                                // must equal that node's mac, while box_mac 0 is accepted.
                                if (mNodeData == null || mintNodeKind == 0)
                                    break;//連線資訊中,未指定hsb對象
                                if (iPkg.box_mac != 0 && iPkg.box_mac != mNodeData.mac) break;//未指定正確hsb for command
                                // The packet carries no availability: a camera keeps the one the
                                // service's list holds, as on connect.
                                CSTBDevicePack packSrv = CSTBNetClient.getInstance().getNodeDeviceExist(iPkg);
                                // Availability is copied only for cameras the client already
                                // holds. updateDevice then gets true only for 0x1C packets, and
                                // the list is rebuilt and filtered only when it returns true.
                                if (iPkg.main_type == 19 && packSrv != null) iPkg.devOnvifCam.onvifcam_is_in_availlist = packSrv.mDevice.devOnvifCam.onvifcam_is_in_availlist;
                                //-------------------------------------------------------------------------------
                                if (mDeviceCollect.updateDevice(iPkg, baRecv[2] == 0x1C)) {
                                    //-------------------------------------------------------------------------------
                                    //顯示所有目前可用的攝影機device & camera
                                    mAdapter.mlstData = mDeviceCollect.getOutList();
                                    //-------------------------------------------------------------------------------
                                    //再濾除不可用的OnVif Camera
                                    if (mAdapter.mlstData != null && !mAdapter.mlstData.isEmpty()) {
                                        ArrayList<Integer> lstRm = new ArrayList<>();
                                        // Same descending collection as in the online-status case,
                                        // so the removals below keep the indices valid.
                                        for (int i = mAdapter.mlstData.size() - 1; i >= 0; i--) {
                                            CSTBDeviceInfo targetDev = mAdapter.mlstData.get(i);
                                            if (targetDev.main_type != 19) continue;
                                            byte auth_ok = (byte) (targetDev.devOnvifCam.onvifcam_need_auth & targetDev.devOnvifCam.onvifcam_auth_ok);
                                            if ((targetDev.devOnvifCam.onvifcam_need_auth ^ auth_ok) != 0
                                                    || !ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail && !targetDev.devOnvifCam.onvifcam_is_in_availlist)
                                                lstRm.add(i);
                                        }
                                        // idx unboxes to int here as well, so each removal is by
                                        // position.
                                        for (int idx : lstRm) {
                                            mAdapter.mlstData.remove(idx);
                                        }
                                    }
                                    //-------------------------------------------------------------------------------
                                    //確認有無默認選取的device index
                                    if (!mblnSelected && mDevice.devRS.roller_camera_type == 1) {
                                        // Same preselection rule as the other refresh paths: the
                                        // saved camera id is checked only before any tap.
                                        for (int i = 0; i < mAdapter.mlstData.size(); i++) {
                                            CSTBDeviceInfo dev = mAdapter.mlstData.get(i);
                                            if (dev.mac == mDevice.devRS.roller_camera_id) {
                                                mAdapter.mintCheckPos = i;
                                                break;
                                            }
                                        }
                                    }
                                    //-------------------------------------------------------------------------------
                                    //顯示所有目前可用的攝影機device & camera
                                    mAdapter.notifyDataSetChanged();
                                }
                                // clearFreshFlag runs whether or not the update changed the list.
                                mDeviceCollect.clearFreshFlag();
                            }
                            //-------------------------------------------------------------------------------
                            break;
                    }
                    break;
            }
        }

        /*******************************************************************************************************
         * <br> Event: 網路接收大型資料事件
         * <p> Parameters: String, int, byte[]
         * <p> Exceptions: None
         */
        @Override
        public void onLargeDataRecv(String IP, int port, byte[] data) {
        }
    };

    /*******************************************************************************************************
     * <br> Event: 網路事件狀態
     * <p> Parameters: OnStatusListener
     * <p> Exceptions: None
     */
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData serverData, int kind) {
            // A null server is ignored. Otherwise any delayed-error handler is forgotten and the
            // loading animation ended before the connect type is checked.
            if (serverData == null) return;
            mErrorUse = null;
            //-------------------------------------------------------------------------------
            //若有Error的Dialog, 需要終止掉error Progress動畫
            mDialog.endLoadingLogo();
            //-------------------------------------------------------------------------------
            mblnEndPhase = false;
            mNodeData = serverData;
            mintNodeKind = kind;
            int iType = CSTBNetClient.getInstance().getConnectType();
            // Connect types other than 2 and 3 end in a message dialog whose negative button
            // leaves with -77 through onDialogClick.
            if (iType != 2 && iType != 3) {
                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
            } else if (mDeviceCollect == null) {
                // The manager is built only when none exists, so a repeated completion on a live
                // connection keeps the current list. The kind selects the server, local or
                // external device list, and once the list is shown the node is asked for its
                // devices.
                if (mintNodeKind == 2) //Connect to Server
                    mDeviceCollect = new CSTBDeviceInfoManager(mNodeData.lstServerDevice);
                else if (mintNodeKind == 1) //Connect to LocalHub
                    mDeviceCollect = new CSTBDeviceInfoManager(mNodeData.lstLocalDevice);
                else if (mintNodeKind == 3) //Connect to External hsb
                    mDeviceCollect = new CSTBDeviceInfoManager(mNodeData.lstExternalDevice);
                // Only the types in TARGETDEVTYPES are marked visible, so getOutList returns just
                // those devices.
                for (int i = 0; i < TARGETDEVTYPES.length; i++)
                    mDeviceCollect.show_type[(int) TARGETDEVTYPES[i]] = true;//只顯示攝影機
                //-------------------------------------------------------------------------------
                //顯示所有目前可用的攝影機device & camera
                mAdapter.mlstData = mDeviceCollect.getOutList();
                //-------------------------------------------------------------------------------
                //再濾除不可用的OnVif Camera
                if (mAdapter.mlstData != null && !mAdapter.mlstData.isEmpty()) {
                    ArrayList<Integer> lstRm = new ArrayList<>();
                    // Same descending removal as in onRecv. Here the availability and
                    // authentication checks set one flag, so each row enters lstRm at most once.
                    for (int i = mAdapter.mlstData.size() - 1; i >= 0; i--) {
                        CSTBDeviceInfo targetDev = mAdapter.mlstData.get(i);
                        if (targetDev.main_type == 19) {
                            boolean blnNeedRemove = false;
                            //可用camera
                            if (!ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail && !targetDev.devOnvifCam.onvifcam_is_in_availlist) {
                                blnNeedRemove = true;
                            }
                            //需要輸入密碼但未通過驗證的攝影機裝置
                            byte auth_ok = (byte) (targetDev.devOnvifCam.onvifcam_need_auth & targetDev.devOnvifCam.onvifcam_auth_ok);
                            if (targetDev.main_type == 19 && (targetDev.devOnvifCam.onvifcam_need_auth ^ auth_ok) != 0)
                                blnNeedRemove = true;
                            if (blnNeedRemove) lstRm.add(i);
                        }
                    }
                    for (int idx : lstRm) {
                        mAdapter.mlstData.remove(idx);
                    }
                }
                //-------------------------------------------------------------------------------
                //確認有無默認選取的device index
                if (!mblnSelected && mDevice.devRS.roller_camera_type == 1) {
                    // Preselection uses the saved roller camera id the same way as in onRecv.
                    for (int i = 0; i < mAdapter.mlstData.size(); i++) {
                        CSTBDeviceInfo dev = mAdapter.mlstData.get(i);
                        if (dev.mac == mDevice.devRS.roller_camera_id) {
                            mAdapter.mintCheckPos = i;
                            break;
                        }
                    }
                }
                //-------------------------------------------------------------------------------
                //顯示所有目前可用的攝影機device & camera
                mAdapter.notifyDataSetChanged();
                //-------------------------------------------------------------------------------
                sendGetDeviceCommand();
            }
        }

        @Override
        public void onConnectFail(int status, CSTBNetServiceMember.InfoData nodeData, int kind) {
            // Failures for a different node or kind are ignored.
            if (nodeData == null) return;
            if (nodeData.mac != mNodeData.mac) return;
            if (mintNodeKind != kind) return;
            // Capture is torn down as in onPause and the manager dropped, so a later successful
            // connect rebuilds the list.
            mblnEndPhase = true;
            for (VideoUnit vu : mlstVideo) {
                if (vu.FFGL != null && vu.FFGL.isStart()) vu.FFGL.stop();
                vu.FFGL = null;
                vu.blnThreadStop = true;
                if (vu.Thread_FFM != null && vu.Thread_FFM.isAlive()) vu.Thread_FFM.interrupt();
            }
            mlstVideo.clear();
            mDeviceCollect = null;
            //若連線失敗,依錯誤提示訊息
            if (mErrorUse != null) status += 10000;
            if (status >= 10000) {
                mDialog.endLoadingLogo();
                status -= 10000;
                mDialog.setOnClickListener_Negative(onDialogClick);
                mDialog.setOnClickListener_Positive(null);
                mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), status));
            } else {
                if (mErrorUse != null && mErrorUse.isAlive()) return;
                // The loading animation is shown once, and ErrorMessageDelayHandler is started
                // with the same node, kind, device mac and listeners as the connect in onResume.
                if (!mDialog.isLoadingLogoAlive()) mDialog.showLoadingLogo();
                long[] lngaDev = {mDevice.mac};
                mErrorUse = new ErrorMessageDelayHandler(ActivityUserOverheaddoor2VSrcLocal.this, status, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
                mErrorUse.start();
            }
        }

        @Override
        public void onLargeDataFail(String IP, int Port) {
        }
    };

    /*******************************************************************************************************
     * <br> Event: 畫面控制快捷鍵
     * <p> Parameters: View
     * <p> Exceptions: None
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back follows the normal back path and sets no result here. Home and the error dialog
            // both finish with -77.
            switch (v.getId()) {
                case R.id.imgBack_user_overheaddoor2_vsrc_local:
                    onBackPressed();
                    break;
                case R.id.imgHome_user_overheaddoor2_vsrc_local:
                    setResult(-77);
                    finish();
                    break;
                case R.id.imgSure_user_overheaddoor2_vsrc_local:
                    // A row checked by the user is looked up again by its mac, since refreshes may move it.
                    if (mblnSelected && mAdapter.mintCheckPos >= 0) {
                        // If the checked mac is no longer listed, the position stays -1 and the
                        // toast below is shown.
                        mAdapter.mintCheckPos = -1;
                        for (int i = 0; i < mAdapter.mlstData.size(); i++) {
                            if (mAdapter.mlstData.get(i).mac == mlngCheckMac) {
                                mAdapter.mintCheckPos = i;
                                break;
                            }
                        }
                    }
                    // Also reached after the user unchecks the row, because the toggle in
                    // onItemClick leaves mintCheckPos at -1.
                    if (mAdapter.mintCheckPos < 0) {
                        Toast.makeText(getApplicationContext(), "請先選擇一個目標", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mDevice.devRS.roller_camera_type = 1;//攝影機
                    // mDevice itself is changed, so the settings sent and the returned DEVICE
                    // extra carry the same choice.
                    mDevice.devRS.roller_camera_id = mAdapter.mlstData.get(mAdapter.mintCheckPos).mac;
                    //-------------------------------------------------------------------------------
                    //送出洗設定,程序完成後結束本畫面
                    sendSetDeviceCommand(mDevice);
                    //-------------------------------------------------------------------------------
                    //將主畫面Video中的圖轉存成為真式圖
                    VideoUnit v_unit = null;
                    // The chosen camera's latest snapshot is saved as a PNG named after its mac.
                    // If no frame has arrived yet, nothing is written.
                    for (VideoUnit vu : mlstVideo) {
                        if (vu.mac == mDevice.devRS.roller_camera_id) {
                            v_unit = vu;
                            break;
                        }
                    }
                    if (v_unit != null && v_unit.sbmp != null && !v_unit.sbmp.isRecycled())
                        saveBitmapToFile(v_unit.sbmp, v_unit.mac);
                    //-------------------------------------------------------------------------------
                    Intent it = new Intent();
                    // The result goes out right after the set command is sent; no reply to that
                    // command is awaited here.
                    it.putExtra("DEVICE", mDevice);
                    setResult(RESULT_OK, it);
                    finish();
                    break;
            }
        }
    };

    /**
     * Asks the node for its devices with command type 27, addressed by the node's mac with kit
     * mac, type and id all 0. Nothing is sent while mintNodeKind is 0.
     */
    private void sendGetDeviceCommand() {
        if (mintNodeKind != 0) {
            CSTBCore icmd = new CSTBCore();
            icmd.command_type = 27;
            CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
            idev.box_mac = mNodeData.mac;
            idev.kit_mac = 0;
            idev.device_type = 0;
            idev.device_id = 0;
            icmd.data = idev.PkgToByte256();
            icmd.data_size = 19;
            CSTBNetClient mClient = CSTBNetClient.getInstance();
            mClient.sendData(icmd.toByteArray());
        }
    }

    /**
     * Sends command 29 built from dev_info's exported roller settings, with enable_flag limiting
     * which part is written. Unlike sendGetDeviceCommand, it does not check mintNodeKind.
     */
    private void sendSetDeviceCommand(CSTBDeviceInfo dev_info) {
        CSTBCore icmd = new CSTBCore();
        icmd.command_type = 29;
        CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
        dev_info.exportPKG(idev);
        idev.enable_flag = 256; //只設定影像來源
        icmd.data = idev.PkgToByte256();
        icmd.data_size = -26;
        CSTBNetClient mClient = CSTBNetClient.getInstance();
        mClient.sendData(icmd.toByteArray());
    }

    /*******************************************************************************************************
     * <br> Event: 選取Item事件
     * <p> Parameters: AdapterView
     * <p> Exceptions: None
     */
    AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any tap turns off preselection. Tapping the checked row clears the mark but keeps
            // mlngCheckMac; tapping another row moves the mark and records that row's mac for
            // confirm.
            mblnSelected = true;
            if (mAdapter.mintCheckPos == position) mAdapter.mintCheckPos = -1;
            else {
                mAdapter.mintCheckPos = position;//<--放到list上帶入使用
                mlngCheckMac = mAdapter.mlstData.get(position).mac;
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    /*******************************************************************************************************
     * <br> Event: Alert Dialog點選事件
     * <p> Parameters: DialogInterface, int
     * <p> Exceptions: None
     */
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both dialog buttons that use this listener leave with -77, which sends the caller
            // back toward the main page.
            ActivityUserOverheaddoor2VSrcLocal.this.setResult(-77);
            ActivityUserOverheaddoor2VSrcLocal.this.finish();
        }
    };

    /*******************************************************************************************************
     * <br> Event: 由訊息取得列表影像更新
     * <p> Parameters: Handler
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // Created on the main thread with that thread's looper, so capture threads post message 0
        // here and the redraw runs on the UI thread. getView then shows each unit's new sbmp.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /*******************************************************************************************************
     * <br> Description: 影像從RSTP進入來源-模式2版本
     * <p> Parameters: String, VideoUnit, int
     * <p> Exceptions: None
     */
    private int startvideo(String video_url, VideoUnit v_unit, int slot) {
        // Returns 0 if the unit's FFRTSP is already running, 1 if start accepts the built URL, and
        // -1 for an empty URL or a failed start. The renderer and FFRTSP are created once per unit
        // and kept, and the render listener saves captures for the unit's mac through
        // Capture_unit.
        int intRet = -1;
        if (v_unit.FFGL != null && v_unit.FFGL.isStart()) return 0;//判斷是否已經戴入glFrame
        if (v_unit.GLFRenderer == null) v_unit.GLFRenderer = new FFGLRender();
        if (v_unit.FFGL == null) v_unit.FFGL = new FFRTSP(v_unit.GLFRenderer, null, slot);
        v_unit.GLFRenderer.createRender(getApplicationContext());
        v_unit.GLFRenderer.setStatusListener(new Capture_unit(v_unit.mac));
        v_unit.GLFRenderer.requestFresh();
        String strURL = video_url;
        // The URL gets the same fixed path as the doorbell branch of startvideo_manual.
        if (!strURL.equals("")) {
            strURL = "rtsp://" + strURL + "/user=admin_password=CAMERA_PASSWORD_channel=1_stream=1.sdp?real_stream";
            if (v_unit.FFGL.start(strURL, "4000000")) intRet = 1;
        }
        return intRet;
    }

    /*******************************************************************************************************
     * <br> Description: 影像從RSTP進入來源-Manual版本
     * <p> Parameters: CSTBDeviceInfo, VideoUnit, int
     * <p> Exceptions: None
     */
    private int startvideo_manual(CSTBDeviceInfo idev, VideoUnit v_unit, int v_position) {
        // Returns -1 for a null device, a camera missing its address or URL tail, a camera that
        // fails authentication, or an empty doorbell URL. It returns 0 when a capture thread is
        // already alive and 1 when a new thread is started.
        int intRet = -1;
        if (idev == null) return intRet;
        String strURL = "";
        // Cameras (type 19) use the same need-versus-passed authentication test as the list
        // filter. Other devices use their doorbell video URL, and an empty or missing one returns
        // -1.
        if (idev.main_type == 19) {
            byte auth_ok = (byte) (idev.devOnvifCam.onvifcam_need_auth & idev.devOnvifCam.onvifcam_auth_ok);
            if (idev.devOnvifCam.onvifcam_address.equals("") || idev.devOnvifCam.onvifcam_video_url_tail.equals("") || (idev.devOnvifCam.onvifcam_need_auth ^ auth_ok) != 0)
                return intRet;
            strURL = idev.devOnvifCam.onvifcam_address;
            // Port 0 means the RTSP default 554, so address A with port 0 becomes A:554.
            if (idev.devOnvifCam.onvifcam_video_port == 0) strURL += ":554";
            else strURL += ":" + Short.toString(idev.devOnvifCam.onvifcam_video_port);
            if (!idev.devOnvifCam.onvifcam_login_name.equals("") && !idev.devOnvifCam.onvifcam_login_password.equals(""))
                strURL = "rtsp://" + idev.devOnvifCam.onvifcam_login_name + ":" + idev.devOnvifCam.onvifcam_login_password + "@" + strURL + "/" + idev.devOnvifCam.onvifcam_video_url_tail;
            else strURL = "rtsp://" + strURL + "/" + idev.devOnvifCam.onvifcam_video_url_tail;
        } else {
            if (idev.devDoorBell != null) strURL = idev.devDoorBell.dbell_video_url;
            if (strURL.equals("")) return intRet;
            strURL = "rtsp://" + strURL + "/user=admin_password=CAMERA_PASSWORD_channel=1_stream=1.sdp?real_stream";
        }
        //-------------------------------------------------------------------------------
        //開啟Thread準備進行video snap shot;若已開啟,則無須再開啟
        if (v_unit.Thread_FFM != null && v_unit.Thread_FFM.isAlive()) return 0;
        else {
            v_unit.intThreadCount = 0;
            v_unit.blnThreadStop = false;
            v_unit.Runnable_FFM = new mRunnable_frame(strURL, v_position);
            // m_unit is set before the thread starts; run() returns at once if it is null.
            v_unit.Runnable_FFM.m_unit = v_unit;
            v_unit.Thread_FFM = new Thread(v_unit.Runnable_FFM);
            v_unit.Thread_FFM.start();
            intRet = 1;
        }
        return intRet;
    }

    /*******************************************************************************************************
     * <br> Description: try to create PNG file
     * <p> Parameters: Bitmap, long
     * <p> Exceptions: None
     */
    private void saveBitmapToFile(Bitmap bmpCapture, long mMac) {
        // Writes the bitmap as a PNG into app-private storage named
        // pic_for_device_<mac>-11cameraTail.png, replacing any earlier file of that name. PNG is
        // lossless, so the quality value 90 does not change the output.
        FileOutputStream fos = null;
        if (bmpCapture != null) {
            String strFileName = "pic_for_device_" + Long.toString(mMac) + "-" + Short.toString((short) 11) + "cameraTail.png";
            try {
                fos = openFileOutput(strFileName, Context.MODE_PRIVATE);
                if (fos != null) {
                    bmpCapture.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // closeQuietly covers the exception paths where the close above was not reached.
                FileUtils.closeQuietly(fos);
            }
        }
    }

    /*******************************************************************************************************
     * <br> Description: 設定影像抓取的動作輪迴
     * <p> Parameters: Runnable
     * <p> Exceptions: None
     */
    class mRunnable_frame implements Runnable {
        /**
         * The full RTSP URL and the stream slot, fixed for the life of this runnable.
         */
        private String m_address;
        private int m_position;
        /**
         * True only while FFRTSPManual has an open stream. Each pass reopens the stream, because
         * it is stopped after every frame read.
         */
        private boolean isStart;
        private VideoUnit m_unit;

        public mRunnable_frame(String addr, int position) {
            this.m_address = addr;
            this.m_position = position;
            isStart = false;
        }

        public void run() {
            // The thread works only on the VideoUnit it was started for. onPause and onConnectFail
            // set that unit's stop flag, so a thread that starts afterwards skips the capture loop.
            if (m_unit == null) return;//解決線程混用的部份問題
            // The unit is captured in a local, so the loop keeps working on it even after onPause
            // clears mlstVideo.
            VideoUnit vu = m_unit;
            //------------------------------------------------
            //此段目的在錯開同步開始抓snapshot,會當機有時候彼此video會等待
            // ,另一邊的當機...
            try {
                // The start delay grows with the slot, 10 ms plus 2 ms per slot, so slot 3 waits
                // 16 ms. Threads created together therefore open their streams at different
                // moments.
                Thread.sleep(10 + m_position * (short) 2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //------------------------------------------------
            while (!vu.blnThreadStop) {
                //------------------------------------------------
                //延遲抓取影像時間,為了速度,可容忍1/20秒
                if (vu.intThreadCount > 0) {
                    // Counter values 1 to 111 add a 50 ms wait before the capture. At 111 it
                    // resets to 0, so the pass after that starts at once.
                    if (vu.intThreadCount > 110) vu.intThreadCount = 0;//5.5S 重新動作一次
                    else vu.intThreadCount++;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else vu.intThreadCount++;
                //------------------------------------------------
                //不用在影像結束時開始-->會造成當機
                if (isStart == false) {
                    // A new FFRTSPManual is made for each open, because the previous pass nulls it
                    // after stopping. If start fails, isStart stays false and the next pass
                    // retries.
                    if (vu.FFGLManual == null) vu.FFGLManual = new FFRTSPManual();
                    isStart = vu.FFGLManual.start(m_address, "4000000", m_position);
                }
                if (isStart) {
                    FFRTSPManual.FrameUnit frame;
                    Bitmap thisBmp = null;
                    // Reads frames until one carries data. A null frame or a negative length ends
                    // the read with no bitmap; a length of 0 loops through continue to read again;
                    // a positive length converts the frame, keeps a copy and leaves.
                    do {
                        frame = vu.FFGLManual.getRGBFrame(m_position);
                        if (frame != null) {
                            if (frame.data_length > 0) {
                                //===========================
                                //從來源設備抓下frame資料
                                thisBmp = null;
                                // An OutOfMemoryError during conversion leaves thisBmp null, so
                                // the frame is dropped and no redraw is posted.
                                try {
                                    thisBmp = vu.FFGLManual.frameToBitmap(frame);
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                                if (thisBmp != null) {
                                    // A mutable copy goes into the shared unit before the
                                    // converted bitmap is recycled, so getView draws the copy, not
                                    // the recycled original.
                                    vu.sbmp = thisBmp.copy(thisBmp.getConfig(), true);
                                    mHandler.sendEmptyMessage(0);
                                    if (thisBmp != null && !thisBmp.isRecycled()) thisBmp.recycle();
                                }
                                //===========================
                                break;
                            } else if (frame.data_length == 0) continue;//尚無資料,繼續等待下一個frame
                        }
                        break;
                    } while (true);
                    //------------------------------------------------
                    vu.FFGLManual.stop(m_position);
                    vu.FFGLManual = null;
                    isStart = false;
                    //------------------------------------------------
                    //不用在影像結束時開始-->會造成當機
                    try {
                        // A 50 ms gap separates closing the stream from the next open.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /*******************************************************************************************************
     * <br> Description: 影像擷取完成後存成PNG檔
     */
    public class Capture_unit implements FFGLRender.OnRenderStatusListener {
        /**
         * Mac of the unit whose renderer reported the capture; it names the file the same way
         * saveBitmapToFile does.
         */
        long mMac;

        public Capture_unit(long mac) {
            mMac = mac;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onCaptureFinish(Bitmap bmpCapture) {
            // Writes to the same file name as saveBitmapToFile and then recycles the bitmap it was
            // given, so nothing else may use that bitmap afterwards.
            FileOutputStream fos = null;
            if (bmpCapture != null) {
                String strFileName = "pic_for_device_" + Long.toString(mMac) + "-" + Short.toString((short) 11) + "cameraTail.png";
                try {
                    fos = openFileOutput(strFileName, Context.MODE_PRIVATE);
                    if (fos != null) {
                        bmpCapture.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        fos.flush();
                        fos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    FileUtils.closeQuietly(fos);
                }
                if (bmpCapture != null && !bmpCapture.isRecycled()) bmpCapture.recycle();
            }
        }

        @Override
        public void onExceptionFinish(int ErrorCode) {
        }
    }
}
