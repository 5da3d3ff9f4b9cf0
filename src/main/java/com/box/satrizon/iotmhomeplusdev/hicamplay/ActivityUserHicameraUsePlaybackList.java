/*
 * Lists the recorded clips a camera holds for a chosen time range, opens a picked clip in a play
 * screen, and downloads a clip to phone storage. updateSearchField shows the range and sends a
 * list query. receiveIOCtrlData gathers the reply pages in mlstData_tmp and passes a copy through
 * mHandler to RECAdapter. A download starts in downloadRecording_online and reports its states
 * through onPlayOnlineCB. A raw download is then turned into .mp4 by PlayLocal, which reports its
 * progress through onPlayLocalCB. All UI work runs in mHandler, and the camera listeners are added
 * in onCreate and onResume and removed in onPause.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.velrevia.callback.ICameraDownloadCallback;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.callback.PlayLocalFileCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.sdk.PlayLocal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * When a child screen ends with result -77, this screen also finishes with -77, so that code
 * passes on to its own caller.
 */
public class ActivityUserHicameraUsePlaybackList extends Activity {
    public final static String TAG = ActivityUserHicameraUsePlaybackList.class.getSimpleName();

    /**
     * Taken from the HiCamDataPack singleton in onCreate. When it is null, no queries or downloads
     * are sent and the list shows the sample row built in onCreate.
     */
    HiCamera mHiCamera;

    TextView txtDateTime;
    LinearLayout llayoutDateTime;
    ListView listviewMain;

    private DialogUtils mDialog;
    private Receive_Foreground mRecNotify;
    /**
     * Set to false in onCreate and in onActivityResult. When it is true, onStart finishes the
     * screen with result -77.
     */
    private boolean mblnNeedReturnToMainPage;

    /**
     * Bounds of the search range. updateSearchField shows them and sends them as epoch
     * milliseconds in the list request. Each preset sets both to now and then moves the start
     * back.
     */
    private Calendar mCal_start, mCal_end;

    /**
     * Created on the first download and reused after that. Its bar runs from 0 to 100: a raw
     * download fills it to 80, and the .mp4 conversion fills 80 to 100.
     */
    private ProgressDialog mProgressDialog;

    private RECAdapter mAdapter;

    /**
     * Collects the rows of one query across its reply pages. updateSearchField clears it before
     * each new query, so pages from an earlier search are not mixed in.
     */
    ArrayList<P2PInfoUnit> mlstData_tmp;

    /**
     * The record chosen for download. When the download finishes, its start date and time and its
     * end time build the saved file's name.
     */
    private VelreViaDefines.HI_P2P_FILE_INFO mSaveFileInfo;
    /**
     * The cache folder and base name handed to the camera, the path the download callback reports
     * (or a default .h264 path), and the final file under the Video folder.
     */
    private String mstrFilePath_online, mstrFileName_online, mstrFilePathCB_online, mstrFilePathCB_local;
    /**
     * File type taken from the last three characters of the reported path: 1 for avi, 2 for mp4, 0
     * for anything else, which then gets converted.
     */
    private int mintFileType_online;
    /**
     * Set true by download state 0 and cleared by states 2, 3 and 4 and by onPause. Progress
     * updates and the stop calls in onPause and state 4 act only while it is true.
     */
    private volatile boolean mblnIsDownloading_online;

    /**
     * Created for a conversion. It is set to null when the conversion ends, when it fails, or in
     * onPause, so the next conversion builds a fresh one and registers the listener again.
     */
    private PlayLocal mPlayLocal;
    private File mConverFile_local;
    /**
     * The first cursec reported by a conversion. It is reset to 0 before each conversion so that
     * progress is measured from that conversion's own first callback.
     */
    private long mlngFirstTime_local = 0;

    /**
     * Last orientation seen by onConfigurationChanged; -1 until the first change.
     */
    private int oldOrientation = -1;

    //**************************************************************************
	//*								Button
	//**************************************************************************
    View.OnClickListener onClick = new View.OnClickListener() {
        // The date-range row opens the range menu built by lvCMenuList. The back image goes
        // through onBackPressed.
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.llayoutDateTime_user_hicamera_use_playback_list:
                    llayoutDateTime.showContextMenu();
                    break;
                case R.id.imgBack_user_hicamera_use_playback_list:
                    onBackPressed();
                    break;
            }
        }
    };

    View.OnCreateContextMenuListener lvCMenuList = new View.OnCreateContextMenuListener() {

        // Its item ids 0 to 4 match the cases in onContextItemSelected. Ids 0 to 3 are presets
        // that search at once, and id 4 opens the custom range picker.
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("搜尋區間");
            menu.add(0,0,0,"最近一小時");
            menu.add(0,1,1,"最近半天");
            menu.add(0,2,2,"最近一天");
            menu.add(0,3,3,"最近一週");
            menu.add(0,4,4,"自訂範圍");
        }
    };

    View.OnCreateContextMenuListener lvCMenuList_file = new View.OnCreateContextMenuListener() {

        // Its single item uses id 10, apart from the range menu's 0 to 4, because both menus end
        // in the same onContextItemSelected switch.
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("功能選單");
            menu.add(0,10,0,"下載檔案");
        }
    };

    AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {

        // Passes the record's raw bytes, not the parsed object, to the play screen under request
        // code 61. onActivityResult looks only at a -77 result for this request.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            P2PInfoUnit ldata = mAdapter.mlstData.get(position);
            Intent it = new Intent(ActivityUserHicameraUsePlaybackList.this, ActivityUserHicameraUsePlaybackPlay.class);
            it.putExtra("HI_P2P_INFO", ldata.info_ba);
            startActivityForResult(it, 61);
        }

    };

    /**
     * No-op handler for the alert dialogs' negative button, so pressing it only closes the alert.
     */
    DialogInterface.OnClickListener onDialog_nothing = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    //**************************************************************************
    //*								CallBack Zone
    //**************************************************************************
    ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {

        @Override
        public void receiveSessionState(HiCamera camera, int status) {
        }

        // Only command types 8193 and 16729 are parsed; any other type is ignored. As read here,
        // byte 8 is the end flag and byte 9 the record count. Records start at byte 12, each
        // copied as 24 bytes at a stride of HI_P2P_FILE_INFO.sizeof().
        @Override
        public void receiveIOCtrlData(HiCamera camera, int commandType, byte[] data, int status) {
            switch (commandType) {
                case 8193:
                case 16729:
                    // A reply shorter than the 12-byte header is dropped whole. The count is a
                    // signed Java byte, so a value above 127 reads as negative and the whole page
                    // is skipped.
                    if(data.length >= 12) {
                        byte end_flag = data[8];
                        int cnt = data[9];
                        if(cnt >= 0) {
                            for(int i=0 ; i<cnt ; i++) {
                                int pos = 12;
                                int size = VelreViaDefines.HI_P2P_FILE_INFO.sizeof();
                                byte [] t = new byte[24];
                                // Bounds check against the reply length. For example, with a
                                // stride of 24, record 2 needs bytes 60 to 83; an 80-byte reply
                                // fails the check and the loop keeps only records 0 and 1.
                                if(i*size+pos+24 > data.length) {
                                    break;
                                }
                                // Each record gets its own new 24-byte array, because P2PInfoUnit
                                // keeps it as info_ba and the play screen later receives it.
                                System.arraycopy(data, i*size+pos, t, 0, 24);
                                VelreViaDefines.HI_P2P_FILE_INFO file_info = new VelreViaDefines.HI_P2P_FILE_INFO(t);
                                P2PInfoUnit infoU = new P2PInfoUnit(file_info, t);

                                mlstData_tmp.add(infoU);
                            }

                            // Replies can come in several pages. Rows pile up in mlstData_tmp and
                            // reach the adapter only when the end flag is 1. The adapter gets a
                            // copy, so a later clear of mlstData_tmp does not empty the visible
                            // list. A final page with no records posts the rows of the earlier
                            // pages, or an empty list when there were none.
                            if(end_flag == 1) {
                                // The copy goes through mHandler, so the adapter's data is
                                // swapped, notifyDataSetChanged called and the loading logo ended
                                // on the handler's thread rather than in the callback.
                                mHandler.sendMessage(mHandler.obtainMessage(0, new ArrayList<P2PInfoUnit>(mlstData_tmp)));
                            }
                        }
                    }
                    break;
            }
        }
    };

    ICameraDownloadCallback onPlayOnlineCB = new ICameraDownloadCallback() {
        @Override
        public void callbackDownloadState(HiCamera camera, int totalSize,
                                          int curSize, int state, String path) {
            // Ignores events from any other camera object. The sizes are widened to long and sent
            // with the path as a what-1 message whose arg1 is the download state, so all handling
            // runs on mHandler's thread.
            if (camera == mHiCamera) {
                Bundle bundle = new Bundle();
                bundle.putLong( "total", totalSize );
                bundle.putLong( "curSize", curSize );
                bundle.putString("path", path);

                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.arg1 = state;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void callbackDownloadSnapData(HiCamera camera, int avChannel,
                                             byte[] image, int type, int result) {

        }
    };

    PlayLocalFileCallback onPlayLocalCB = new PlayLocalFileCallback() {

        @Override
        public void callbackplaylocal(int width, int height, int filetime,
                                      long cursec, int audiotype, int errorcode) {
            // Forwards conversion events as what-2 messages with arg1 set to the error code. Code
            // 12 carries progress, 10 and 13 mark the start and end, -11 marks a failure, and any
            // other code is dropped.
            switch (errorcode) {
                case 12:
                    if(mlngFirstTime_local == 0) {
                        mlngFirstTime_local = cursec;
                    }
                    // Elapsed time since the first callback. For example, a first cursec of 5000
                    // and a later one of 20000 give sub = 15000, which the handler turns into a
                    // percentage of filetime.
                    int sub = (int) (cursec - mlngFirstTime_local);
                    Bundle bundle = new Bundle();
                    bundle.putInt("filetime", filetime);
                    bundle.putInt("sub", sub);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = errorcode;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    break;
                case 10://轉換開始
                    bundle = new Bundle();
                    bundle.putInt("filetime", filetime);
                    msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = errorcode;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    break;
                case 13://轉換結束
                    msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = errorcode;
                    mHandler.sendMessage(msg);
                    break;
                case -11://轉換失敗
                    msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = errorcode;
                    mHandler.sendMessage(msg);
                    break;

                default:
                    break;
            }

        }
    };

    //**************************************************************************
    //*								handler
    //**************************************************************************
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // The Handler is built with no Looper argument in a field initializer, so it is bound to
        // the thread that builds the activity. what 0 replaces the list, what 1 carries a download
        // state, and what 2 carries a conversion event.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //update data list
                    // Takes the copy sent by receiveIOCtrlData, then closes the spinner that a
                    // range selection opened with showLoadingLogo.
                    mAdapter.mlstData = (ArrayList<P2PInfoUnit>) msg.obj;
                    mDialog.endLoadingLogo();
                    mAdapter.notifyDataSetChanged();
                    break;

                case 1:
                    Bundle bundle = msg.getData();
                    switch (msg.arg1) {
                        case 0:
                            // State 0: resets and shows the dialog, marks the download active and
                            // picks the type. For example, a path ending in "cam_video.mp4" gives
                            // "mp4" and type 2. A null path becomes "", which yields type 0.
                            if (mProgressDialog != null) {
                                mProgressDialog.setMessage("檔案下載中......");
                                mProgressDialog.setProgress(0);
                                if (mProgressDialog.isShowing() == false) {
                                    mProgressDialog.show();
                                }
                                mblnIsDownloading_online = true;
                                mstrFilePathCB_online = bundle.getString("path");
                                if(mstrFilePathCB_online == null)
                                    mstrFilePathCB_online = "";
                                String strThmub = "";
                                int CB_len = mstrFilePathCB_online.length();
                                // A path shorter than three characters leaves strThmub empty, so
                                // the type falls to 0 and the file will be converted.
                                if(CB_len >=3) {
                                    strThmub = mstrFilePathCB_online.substring(CB_len - 3, CB_len);
                                }
                                if(strThmub.contains("avi")) {
                                    mintFileType_online = 1;
                                } else {
                                    if(strThmub.contains("mp4")) {
                                        mintFileType_online = 2;
                                    } else {
                                        mintFileType_online = 0;
                                    }
                                }
                            }
                            break;
                        case 1:
                            // State 1 counts only while a download is marked active, so a progress
                            // event that arrives after a stop or failure does not move the bar.
                            if(mblnIsDownloading_online == true) {
                                float rate = 0;
                                // A raw download tops out at 80 so the conversion can fill 80 to
                                // 100. An avi or mp4 download uses the whole bar.
                                float max_value = 80;
                                if(mintFileType_online > 0) {
                                    max_value = 100;
                                }

                                long total = bundle.getLong("total");
                                if (total == 0) {
                                    // total size unknown: scale by megabytes
                                    rate = (float) ((max_value * bundle.getLong("curSize") / (1024 * 1024)));
                                } else {
                                    // The math is float. For example, max 100, curSize 300 and
                                    // total 1000 give 30.0, shown as 30.
                                    rate = (float)(max_value*bundle.getLong("curSize") / total);
                                }
                                // The bar stays one below its cap until state 2. For example, with
                                // no total, max 80 and curSize 2097152 give 80*2097152/1048576 =
                                // 160, which is clamped to 79.
                                if (rate >= max_value) {
                                    rate = max_value - 1;
                                }

                                int rate_here = (int) rate;
                                mProgressDialog.setProgress(rate_here);
                            }
                            break;
                        case 2:
                            // An .avi or .mp4 download is finished here; a raw one goes on to
                            // the conversion, which closes the dialog at its end.
                            if(mintFileType_online > 0) {
                                mProgressDialog.setProgress(100);
                                mProgressDialog.dismiss();
                            } else {
                                mProgressDialog.setProgress(80);
                            }
                            mblnIsDownloading_online = false;

                            // When the callback gave no path, the raw file is taken to be
                            // cam_video.h264 in the cache folder, the name handed to the camera in
                            // downloadRecording_online.
                            if(mstrFilePathCB_online.equals("")) {
                                mstrFilePathCB_online = mstrFilePath_online + File.separator + mstrFileName_online + ".h264";
                            }
                            // Saved clips go to a Video folder named after the camera's uid on
                            // external storage. mkdirs creates any missing parent folders.
                            String strFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Norvane" + File.separator + "Video" + File.separator + mHiCamera.getUid();
                            // The name pattern is YYYY-MM-DD-hh-mm-ss-hh-mm-ss: start date and
                            // time, then the end time only. A clip that runs past midnight
                            // therefore carries only its start date.
                            String strFileName = String.format(Locale.US, "%04d", mSaveFileInfo.sStartTime.year) + "-" + String.format(Locale.US, "%02d", mSaveFileInfo.sStartTime.month) + "-" + String.format(Locale.US, "%02d", mSaveFileInfo.sStartTime.day) + "-" + String.format(Locale.US, "%02d", mSaveFileInfo.sStartTime.hour) + "-" + String.format(Locale.US, "%02d", mSaveFileInfo.sStartTime.minute) + "-" + String.format(Locale.US, "%02d", mSaveFileInfo.sStartTime.second) + "-" + String.format(Locale.US, "%02d", mSaveFileInfo.sEndTime.hour) + "-" + String.format(Locale.US, "%02d", mSaveFileInfo.sEndTime.minute) + "-" + String.format(Locale.US, "%02d", mSaveFileInfo.sEndTime.second);
                            File dirMake = new File(strFilePath);
                            dirMake.mkdirs();
                            switch(mintFileType_online) {
                                case 0:
                                    // Resets the progress base before a new conversion. An
                                    // existing PlayLocal is reused, and its listener was
                                    // registered when it was created.
                                    mlngFirstTime_local = 0;
                                    if(mPlayLocal == null) {
                                        mPlayLocal = new PlayLocal();
                                        mPlayLocal.registerPlayLocalStateListener(onPlayLocalCB);
                                    }
                                    mstrFilePathCB_local = strFilePath + File.separator + strFileName+ ".mp4";
                                    mConverFile_local = new File(mstrFilePathCB_local);
                                    // An existing target file skips the conversion entirely and
                                    // only closes the dialog. Otherwise an empty target is created
                                    // first, and a non-zero return from Start2Mp4 is shown as a
                                    // failure.
                                    if (!mConverFile_local.exists()) {
                                        try {
                                            mConverFile_local.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // The raw source is the reported path or the .h264
                                        // fallback. Conversion progress then comes back through
                                        // onPlayLocalCB as what-2 messages.
                                        int b = mPlayLocal.Start2Mp4(mstrFilePathCB_online, mConverFile_local.getAbsolutePath());
                                        if(b != 0) {
                                            mDialog.setOnClickListener_Negative(onDialog_nothing);
                                            mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), "轉換失敗");
                                        }
                                    } else {
                                        mProgressDialog.dismiss();
                                    }
                                    break;
                                case 1:
                                    // An avi file is moved with renameTo from the fixed cache name
                                    // to the dated name under the Video folder. A missing source
                                    // or a false return from renameTo shows a failure alert
                                    // instead of the toast.
                                    mstrFilePathCB_local = strFilePath + File.separator + strFileName+ ".avi";
                                    File from = new File(mstrFilePath_online, mstrFileName_online + ".avi");
                                    File to = new File(strFilePath, strFileName + ".avi");
                                    if(from.exists()){
                                        if(from.renameTo(to)){
                                            //向媒體資料庫(media database) 資料庫 新建一筆資料
                                            Uri localUri = Uri.fromFile(to);
                                            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
                                            sendBroadcast(localIntent);

                                            Toast.makeText(getApplicationContext(), "成功產生影片檔於"+mstrFilePathCB_local, Toast.LENGTH_SHORT).show();
                                        } else {
                                            mDialog.setOnClickListener_Negative(onDialog_nothing);
                                            mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), "處理檔案失敗");
                                        }
                                    } else {
                                        mDialog.setOnClickListener_Negative(onDialog_nothing);
                                        mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), "處理檔案失敗");
                                    }
                                    break;
                                case 2:
                                    // Same move-and-scan steps as the avi case, for a file the
                                    // camera delivered as mp4.
                                    mstrFilePathCB_local = strFilePath + File.separator + strFileName+ ".mp4";
                                    from = new File(mstrFilePath_online, mstrFileName_online + ".mp4");
                                    to = new File(strFilePath, strFileName + ".mp4");
                                    if(from.exists()){
                                        if(from.renameTo(to)){
                                            //向媒體資料庫(media database) 資料庫 新建一筆資料
                                            Uri localUri = Uri.fromFile(to);
                                            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
                                            sendBroadcast(localIntent);

                                            Toast.makeText(getApplicationContext(), "成功產生影片檔於"+mstrFilePathCB_local, Toast.LENGTH_SHORT).show();
                                        } else {
                                            mDialog.setOnClickListener_Negative(onDialog_nothing);
                                            mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), "處理檔案失敗");
                                        }
                                    } else {
                                        mDialog.setOnClickListener_Negative(onDialog_nothing);
                                        mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), "處理檔案失敗");
                                    }
                                    break;
                            }

                            break;
                        case 3:
                            // State 3 closes the dialog, clears the active flag and shows an
                            // error. Unlike state 4, it does not stop the camera's download or
                            // reconnect.
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            mblnIsDownloading_online = false;

                            mDialog.setOnClickListener_Negative(onDialog_nothing);
                            mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), "取得檔案失敗");

                            break;
                        case 4:
                            // State 4 stops the download only if it is still marked active, then
                            // drops and reopens the camera session with disconnect(1) and
                            // connect(). The error alert shows in every case.
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            if (mHiCamera != null && mblnIsDownloading_online) {
                                mHiCamera.stopDownloadRecording();
                                mblnIsDownloading_online = false;
                                mHiCamera.disconnect(1);
                                mHiCamera.connect();
                            }

                            mDialog.setOnClickListener_Negative(onDialog_nothing);
                            mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), "取得檔案失敗");
                            break;
                    }
                    break;
                case 2:
                    bundle = msg.getData();
                    switch (msg.arg1) {
                        case -11: //轉換失敗
                            // Deletes the partly written .mp4. Otherwise the exists check in state
                            // 2 would skip the conversion on the next try and only close the
                            // dialog. PlayLocal is then released and set to null.
                            if (mConverFile_local != null && mConverFile_local.exists()) {
                                mConverFile_local.delete();
                            }
                            mPlayLocal.unregisterPlayLocalStateListener(onPlayLocalCB);
                            mPlayLocal.Stop2Mp4();
                            mPlayLocal = null;
                            mDialog.setOnClickListener_Negative(onDialog_nothing);
                            mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), "處理檔案失敗");
                            break;
                        case 10:
                            // Conversion start: the dialog switches to its encoding message and is
                            // shown again if it was hidden.
                            if (mProgressDialog != null) {
                                mProgressDialog.setMessage("檔案編碼中......");
                            }
                            if (mProgressDialog != null && mProgressDialog.isShowing() == false) {
                                mProgressDialog.show();
                            }
                            break;
                        case 12:
                            // Maps conversion progress onto 80 to 100. For example, sub 15000 and
                            // filetime 60 give round(15/60*100) = 25, then 80 + 25*20/100 = 85.
                            // The bar is held at 99 until code 13 arrives.
                            int sub = bundle.getInt("sub");
                            int fileTime = bundle.getInt("filetime");
                            int rate = (int) Math.round(sub / 1000.0 / fileTime * 100);
                            int rate_here = (int) (80 + rate * 20 / 100);
                            if(rate_here >= 100)
                                rate_here = 99;
                            mProgressDialog.setProgress(rate_here);
                            break;
                        case 13:
                            //轉換結束
                            mPlayLocal.unregisterPlayLocalStateListener(onPlayLocalCB);
                            mPlayLocal.Stop2Mp4();
                            mPlayLocal = null;
                            mProgressDialog.setProgress(100);
                            File fileOrg = new File(mstrFilePathCB_online);
                            if(fileOrg.exists()) {
                                fileOrg.delete();
                            }
                            mProgressDialog.dismiss();

                            //向媒體資料庫(media database) 資料庫 新建一筆資料
                            Uri localUri = Uri.fromFile(mConverFile_local);
                            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
                            sendBroadcast(localIntent);

                            Toast.makeText(getApplicationContext(), "成功產生影片檔於"+mstrFilePathCB_local, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds both camera listeners when a camera is present, wires the views, and sets the
        // default range to the last hour. The closing updateSearchField call shows that range and
        // sends the first query.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hicamera_use_playback_list);

        mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
        if(mHiCamera != null) {
            mHiCamera.registerIOSessionListener(onIOSession);
            mHiCamera.registerDownloadListener(onPlayOnlineCB);
        }

        mDialog = new DialogUtils(this);

        mRecNotify = new Receive_Foreground(this);

        txtDateTime = (TextView)findViewById(R.id.txtDateTime_user_hicamera_use_playback_list);
        listviewMain = (ListView)findViewById(R.id.listviewMain_user_hicamera_use_playback_list);
        llayoutDateTime = (LinearLayout)findViewById(R.id.llayoutDateTime_user_hicamera_use_playback_list);

        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_hicamera_use_playback_list);

        mblnNeedReturnToMainPage = false;

        mlstData_tmp = new ArrayList<P2PInfoUnit>();

        mCal_start = Calendar.getInstance(TimeZone.getDefault());
        mCal_start.setTimeInMillis(System.currentTimeMillis());

        mCal_end = Calendar.getInstance(TimeZone.getDefault());
        mCal_end.setTimeInMillis(System.currentTimeMillis());

        // Calendar.HOUR adds whole hours to the time, so the start lands one hour before the end.
        mCal_start.add(Calendar.HOUR, -1);

        ArrayList<P2PInfoUnit> lstInputData = new ArrayList<P2PInfoUnit>();

        // without a camera, show one sample entry
        if(mHiCamera == null) {
            byte [] baTest = new byte[30];
            baTest[1] = 1;
            baTest[2] = 2;
            baTest[3] = 3;
            baTest[4] = 4;
            baTest[5] = 5;
            baTest[6] = 6;
            baTest[7] = 7;
            baTest[8] = 8;
            baTest[9] = 9;
            baTest[11] = 1;
            baTest[12] = 2;
            baTest[13] = 3;
            baTest[14] = 4;
            baTest[15] = 5;
            baTest[16] = 6;
            baTest[17] = 7;
            baTest[18] = 8;
            baTest[19] = 9;
            baTest[21] = 1;
            baTest[22] = 2;
            baTest[23] = 3;
            baTest[24] = 4;
            baTest[25] = 5;
            baTest[26] = 6;
            baTest[27] = 7;
            baTest[28] = 8;
            baTest[29] = 9;
            P2PInfoUnit pTest = new P2PInfoUnit(new VelreViaDefines.HI_P2P_FILE_INFO(baTest), baTest);
            lstInputData.add(pTest);
        }

        // The adapter keeps lstInputData itself as its list. Later what-0 messages replace that
        // list, and the range presets clear it.
        mAdapter = new RECAdapter(getApplicationContext(), lstInputData);

        listviewMain.setAdapter(mAdapter);
        listviewMain.setOnItemClickListener(onListViewItemClick);
        // Registering the file menu on the ListView makes long-press menu items carry
        // AdapterContextMenuInfo, which case 10 reads for the row position.
        listviewMain.setOnCreateContextMenuListener(lvCMenuList_file);

        listviewMain.setDivider(new ColorDrawable(Color.BLACK));
        listviewMain.setDividerHeight(10);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);

        llayoutDateTime.setClickable(true);
        llayoutDateTime.setOnClickListener(onClick);
        llayoutDateTime.setOnCreateContextMenuListener(lvCMenuList);

        updateSearchField();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onPause removed both listeners, so coming back from the play screen or from the
        // background adds them again before a new query or download.
        if(mHiCamera != null) {
            mHiCamera.registerIOSessionListener(onIOSession);
            mHiCamera.registerDownloadListener(onPlayOnlineCB);
        }

        mRecNotify.startReceive();
    }

    @Override
    protected void onStart() {
        // Runs on every start, including a return from another screen, so a set flag closes this
        // screen with result -77.
        super.onStart();

        if(mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes any pending query spinner, because the query listener is removed below and a
        // later reply would not reach this screen.
        mDialog.endLoadingLogo();

        // Leaving the screen stops an active download and any conversion. Both listeners are
        // removed until onResume, so a stopped download is not resumed afterwards.
        if(mHiCamera != null) {
            if(mblnIsDownloading_online == true) {
                mHiCamera.stopDownloadRecording();
            }
            mblnIsDownloading_online = false;

            mHiCamera.unregisterIOSessionListener(onIOSession);
            mHiCamera.unregisterDownloadListener(onPlayOnlineCB);
        }

        // Stops any running conversion and drops PlayLocal, so the next raw download builds a new
        // one.
        if(mPlayLocal != null) {
            mPlayLocal.unregisterPlayLocalStateListener(onPlayLocalCB);
            mPlayLocal.Stop2Mp4();
            mPlayLocal = null;
        }

        mRecNotify.stopReceive();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the dialog helper built in onCreate.
        mDialog.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A -77 result from either child screen also finishes this screen with -77.
        if (resultCode == -77) {
            setResult(-77);
            finish();
        } else {
            mblnNeedReturnToMainPage = false;

            // onPause removed this listener, so it is added back before a new query can be sent.
            // onResume, which follows, adds it again together with the download listener.
            if(mHiCamera != null) {
                mHiCamera.registerIOSessionListener(onIOSession);
            }

            // Request 60 is the custom range picker. Missing extras fall back to 1900-01-01 00:00.
            if(requestCode == 60 && resultCode == RESULT_OK && data != null) {
                mAdapter.mlstData.clear();
                mAdapter.notifyDataSetChanged();

                int intStartYear = data.getIntExtra("START_YEAR", 1900);
                int intStartMonth = data.getIntExtra("START_MONTH", 1);
                int intStartDay = data.getIntExtra("START_DAY", 1);

                int intStartHour = data.getIntExtra("START_HOUR", 0);
                int intStartMin = data.getIntExtra("START_MIN", 0);

                int intEndYear = data.getIntExtra("END_YEAR", 1900);
                int intEndMonth = data.getIntExtra("END_MONTH", 1);
                int intEndDay = data.getIntExtra("END_DAY", 1);

                int intEndHour = data.getIntExtra("END_HOUR", 0);
                int intEndMin = data.getIntExtra("END_MIN", 0);

                mCal_start.set(Calendar.YEAR, intStartYear);
                // The extras use months from 1 to 12 while Calendar counts from 0, matching the +1
                // that case 4 adds when it sends the range.
                mCal_start.set(Calendar.MONTH, intStartMonth - 1);
                mCal_start.set(Calendar.DAY_OF_MONTH, intStartDay);

                mCal_start.set(Calendar.HOUR_OF_DAY, intStartHour);
                mCal_start.set(Calendar.MINUTE, intStartMin);
                // Seconds are zeroed, but the millisecond field keeps whatever value the calendar
                // already held.
                mCal_start.set(Calendar.SECOND, 0);

                mCal_end.set(Calendar.YEAR, intEndYear);
                mCal_end.set(Calendar.MONTH, intEndMonth - 1);
                mCal_end.set(Calendar.DAY_OF_MONTH, intEndDay);

                mCal_end.set(Calendar.HOUR_OF_DAY, intEndHour);
                mCal_end.set(Calendar.MINUTE, intEndMin);
                mCal_end.set(Calendar.SECOND, 0);

                // The spinner closes when the list reply is handled as what 0, or in onPause.
                mDialog.showLoadingLogo(8000);

                updateSearchField();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Ids 0 to 3 clear the list, set the end to now, move the start back 1 hour, 12 hours, 1
        // day or 7 days, show the spinner and send a new query. Id 4 opens the picker and id 10
        // downloads a row.
        switch(item.getItemId()) {
            case 0:
                mAdapter.mlstData.clear();
                mAdapter.notifyDataSetChanged();

                mCal_start.setTimeInMillis(System.currentTimeMillis());

                mCal_end.setTimeInMillis(System.currentTimeMillis());

                mCal_start.add(Calendar.HOUR, -1);

                mDialog.showLoadingLogo(8000);

                updateSearchField();
                break;
            case 1:
                mAdapter.mlstData.clear();
                mAdapter.notifyDataSetChanged();

                mCal_start.setTimeInMillis(System.currentTimeMillis());

                mCal_end.setTimeInMillis(System.currentTimeMillis());

                mCal_start.add(Calendar.HOUR, -12);

                mDialog.showLoadingLogo(8000);

                updateSearchField();
                break;
            case 2:
                mAdapter.mlstData.clear();
                mAdapter.notifyDataSetChanged();

                mCal_start.setTimeInMillis(System.currentTimeMillis());

                mCal_end.setTimeInMillis(System.currentTimeMillis());

                mCal_start.add(Calendar.DATE, -1);

                mDialog.showLoadingLogo(8000);

                updateSearchField();
                break;
            case 3:
                mAdapter.mlstData.clear();
                mAdapter.notifyDataSetChanged();

                mCal_start.setTimeInMillis(System.currentTimeMillis());

                mCal_end.setTimeInMillis(System.currentTimeMillis());

                mCal_start.add(Calendar.DATE, -7);

                mDialog.showLoadingLogo(8000);

                updateSearchField();
                break;
            case 4:
                Intent it = new Intent(ActivityUserHicameraUsePlaybackList.this, ActivityUserHicameraUsePlaybackDateTime.class);
                it.putExtra("START_YEAR", mCal_start.get(Calendar.YEAR));
                it.putExtra("START_MONTH", mCal_start.get(Calendar.MONTH) + 1);
                it.putExtra("START_DAY", mCal_start.get(Calendar.DAY_OF_MONTH));

                it.putExtra("START_HOUR", mCal_start.get(Calendar.HOUR_OF_DAY));
                it.putExtra("START_MIN", mCal_start.get(Calendar.MINUTE));

                it.putExtra("END_YEAR", mCal_end.get(Calendar.YEAR));
                it.putExtra("END_MONTH", mCal_end.get(Calendar.MONTH) + 1);
                it.putExtra("END_DAY", mCal_end.get(Calendar.DAY_OF_MONTH));

                it.putExtra("END_HOUR", mCal_end.get(Calendar.HOUR_OF_DAY));
                it.putExtra("END_MIN", mCal_end.get(Calendar.MINUTE));
                startActivityForResult(it, 60);
                break;
            case 10:
                AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
                // The callback path is reset so that the .h264 fallback applies when state 0
                // reports none. The download thread starts before the dialog is set up. Its state
                // messages run on mHandler's thread only after this method returns, so they find
                // the dialog ready.
                final int position = menuInfo.position;
                mstrFilePathCB_online = "";
                mSaveFileInfo = mAdapter.mlstData.get(position).info;
                downloadRecording_online(mSaveFileInfo);

                if(mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(ActivityUserHicameraUsePlaybackList.this, ProgressDialog.THEME_HOLO_DARK);
                }

                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setTitle("影片處理程序");
                mProgressDialog.setMessage("檔案下載中......");
                mProgressDialog.setMax(100);
                mProgressDialog.setProgress(0);
                mProgressDialog.setIndeterminate(false);
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only records the newest orientation; no layout change follows here.
        if(oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }

    //**************************************************************************
    //*								update searchField
    //**************************************************************************
    private void updateSearchField() {
        // Shows the range as "YYYY-MM-DD hh:mm - YYYY-MM-DD hh:mm". With a camera present, it then
        // clears the page buffer and sends one list request for the same range.
        String strDate_start = String.format(Locale.US, "%04d", mCal_start.get(Calendar.YEAR)) + "-" + String.format(Locale.US, "%02d", mCal_start.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.US, "%02d", mCal_start.get(Calendar.DAY_OF_MONTH));
        String strTime_start = String.format(Locale.US, "%02d", mCal_start.get(Calendar.HOUR_OF_DAY)) + ":" + String.format(Locale.US, "%02d", mCal_start.get(Calendar.MINUTE));

        String strDate_end = String.format(Locale.US, "%04d", mCal_end.get(Calendar.YEAR)) + "-" + String.format(Locale.US, "%02d", mCal_end.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.US, "%02d", mCal_end.get(Calendar.DAY_OF_MONTH));
        String strTime_end = String.format(Locale.US, "%02d", mCal_end.get(Calendar.HOUR_OF_DAY)) + ":" + String.format(Locale.US, "%02d", mCal_end.get(Calendar.MINUTE));

        txtDateTime.setText(strDate_start + " " + strTime_start + " - " + strDate_end + " " + strTime_end);

        if(mHiCamera != null) {
            mlstData_tmp.clear();

            // use the newest playback list command the camera supports
            if(mHiCamera.getCommandFunction(16729)) {
                // Only the first supported command is sent. The 16729 request differs from the
                // other three only in its last argument, 0 instead of 1.
                mHiCamera.sendIOCtrl(16729, VelreViaDefines.HI_P2P_S_PB_LIST_REQ.parseContent(0, mCal_start.getTimeInMillis(), mCal_end.getTimeInMillis(), (byte)0, 0));
            } else if(mHiCamera.getCommandFunction(16701)) {
                mHiCamera.sendIOCtrl(16701, VelreViaDefines.HI_P2P_S_PB_LIST_REQ.parseContent(0, mCal_start.getTimeInMillis(), mCal_end.getTimeInMillis(), (byte)0, 1));
            } else if(mHiCamera.getCommandFunction(16685)) {
                mHiCamera.sendIOCtrl(16685, VelreViaDefines.HI_P2P_S_PB_LIST_REQ.parseContent(0, mCal_start.getTimeInMillis(), mCal_end.getTimeInMillis(), (byte)0, 1));
            } else {
                mHiCamera.sendIOCtrl(8193, VelreViaDefines.HI_P2P_S_PB_LIST_REQ.parseContent(0, mCal_start.getTimeInMillis(), mCal_end.getTimeInMillis(), (byte)0, 1));
            }
        }
    }

    //**************************************************************************
    //*								Download online Recording
    //**************************************************************************
    private void downloadRecording_online(final VelreViaDefines.HI_P2P_FILE_INFO file_infos) {
        // Uses a fixed cache folder and the base name cam_video, deleting leftovers of all four
        // extensions first. The avi and mp4 move steps test from.exists(), so a stale file from an
        // earlier download must not be there.
        mstrFilePath_online = Environment.getExternalStorageDirectory().getPath() + File.separator + "Norvane" + File.separator + "cache";
        String strFilePath2 = mstrFilePath_online + File.separator;
        mstrFileName_online = "cam_video";
        String strFileName2 = strFilePath2 + mstrFileName_online;

        File dirMake = new File(mstrFilePath_online);
        if(!dirMake.exists())
            dirMake.mkdirs();

        File file1 = new File(strFileName2 + ".avi");
        File file2 = new File(strFileName2 + ".mp4");
        File file3 = new File(strFileName2 + ".h264");
        File file4 = new File(strFileName2 + ".h265");

        if (file1.exists()) {
            file1.delete();
        }
        if (file2.exists()) {
            file2.delete();
        }
        if (file3.exists()) {
            file3.delete();
        }
        if (file4.exists()) {
            file4.delete();
        }

        // The camera call runs on a new thread rather than the main thread. Its progress and
        // result come back only through onPlayOnlineCB.
        Thread t = new Thread() {
            @Override
            public void run() {
                mHiCamera.startDownloadRecording2(file_infos.sStartTime, mstrFilePath_online + File.separator,
                        mstrFileName_online, 2);
            }
        };
        t.start();
    }

    /**
     * Pairs a parsed record, used for display, naming and download, with its raw 24 bytes, used
     * for the play screen.
     */
    class P2PInfoUnit {
        public VelreViaDefines.HI_P2P_FILE_INFO info;
        public byte[] info_ba;

        public P2PInfoUnit(VelreViaDefines.HI_P2P_FILE_INFO iDat, byte [] baDat) {
            info = iDat;
            info_ba = baDat;
        }
    }

    /**
     * Shows one row per record. mlstData is public and is replaced or cleared directly by the
     * activity, and a null source gives an empty list.
     */
    public class RECAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public ArrayList<P2PInfoUnit> mlstData;


        public RECAdapter(Context c, ArrayList<P2PInfoUnit> lstSrc) {
            mInflater = LayoutInflater.from(c);

            if(lstSrc == null) {
                mlstData = new ArrayList<P2PInfoUnit>();
            } else {
                mlstData = lstSrc;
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
            return position;
        }

        @SuppressLint({ "InflateParams", "ViewHolder" })
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. The holder saved in the view's tag avoids repeating the
            // findViewById lookups.
            ViewHolder_REC holder;
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.item_hicamera_playback, null);

                holder = new ViewHolder_REC();
                holder.txtDate = (TextView)convertView.findViewById(R.id.txtDate_item_hicamera_playback);
                holder.txtTime = (TextView)convertView.findViewById(R.id.txtTime_item_hicamera_playback);
                holder.txtType = (TextView)convertView.findViewById(R.id.txtType_item_hicamera_playback);
                holder.txtLength = (TextView)convertView.findViewById(R.id.txtLength_item_hicamera_playback);
                holder.txtSize = (TextView)convertView.findViewById(R.id.txtSize_item_hicamera_playback);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_REC)convertView.getTag();
            }

            VelreViaDefines.HI_P2P_FILE_INFO info = mlstData.get(position).info;

            String strDate = String.format(Locale.US ,"%04d", info.sStartTime.year) + "-" + String.format(Locale.US ,"%02d", info.sStartTime.month) + "-" + String.format(Locale.US ,"%02d", info.sStartTime.day);

            String strTime = String.format(Locale.US ,"%02d", info.sStartTime.hour) + ":" + String.format(Locale.US ,"%02d", info.sStartTime.minute) + ":" + String.format(Locale.US ,"%02d", info.sStartTime.second) + " - "
                    + String.format(Locale.US ,"%02d", info.sEndTime.hour) + ":" + String.format(Locale.US ,"%02d", info.sEndTime.minute) + ":" + String.format(Locale.US ,"%02d", info.sEndTime.second);

            holder.txtDate.setText(strDate);
            holder.txtTime.setText(strTime);

            // An EventType outside 0 to 3 leaves the type text as it was, which in a recycled row
            // is the label of an earlier record.
            switch(info.EventType) {

                case 0:
                    holder.txtType.setText("All Recording");
                    break;
                case 1:
                    holder.txtType.setText("Manual Recording");
                    break;
                case 2:
                    holder.txtType.setText("Alarm Recording");
                    break;
                case 3:
                    holder.txtType.setText("Plan Recording");
                    break;
                default:
                    break;
            }

            long startTimeLong = info.sStartTime.getTimeInMillis2();
            long endTimeLong = info.sEndTime.getTimeInMillis2();
            // Length is the end time minus the start time, shown as minutes:seconds. For example,
            // 125 s shows as "2:05" and 3725 s as "62:05", since hours are not split out.
            int progressTime = (int) ((endTimeLong - startTimeLong)/1000);
            int t_min = progressTime / 60;
            int t_sec = progressTime % 60;
            String strTotal = Integer.toString(t_min) + ":" + String.format(Locale.US ,"%02d", t_sec);
            holder.txtLength.setText(strTotal);

            // u32size is shown as stored, with an "MB" suffix added.
            holder.txtSize.setText(Integer.toString(info.u32size) + "MB");

            return convertView;

        }

        class ViewHolder_REC {
            TextView txtTime, txtDate, txtType, txtLength, txtSize;
        }
    }
}
