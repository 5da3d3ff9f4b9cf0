/*
 * Plays back one day of a camera's stored recordings and lets the user scrub a 24-hour timeline to
 * seek within them. On start, and again when a date is picked, it asks the camera for that day's
 * file list (IOCtrl 8193). The session callback parses each entry into mlstRecFileList and stamps
 * its minutes into the 1440-cell m_aryRecData grid, then mHandler paints the timeline on the main
 * thread and starts the first file. During playback, UTC callbacks advance rec_play_minpos and
 * post scroll updates, and when a file ends the grid is scanned forward for the next one.
 * Releasing the timeline seeks with IOCtrl 16677, and the flags mblnIsPlaybacking, mblnIsRolling
 * and mblnIsSetPos, shared by the callbacks and the UI, decide which updates take effect.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.hicamplay.widget.CBSupportHorizontalScrollView;
import com.box.satrizon.iotmhomeplusdev.hicamplay.widget.ViewPlaybackBar;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.callback.ICameraPlayStateCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.control.HiGLMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * All playback state lives in fields shared by the camera callbacks and main-thread code; the
 * session callback hands view work to mHandler rather than touching views itself.
 */
public class ActivityUserHicameraUsePlayback extends Activity {
    /**
     * Taken from the HiCamDataPack singleton in onCreate and dereferenced in onCreate, onStart,
     * onPause and the date picker without a null check, so it must be set before this screen
     * opens.
     */
    HiCamera mHiCamera;
    public static final String TAG = "ActivityUserHicameraUsePlayback"; //取得 HiCamera Tag用
    /**
     * Starts at -1 so that any real orientation differs from it and the first
     * onConfigurationChanged call always relays out the screen.
     */
    private int oldOrientation = -1; //舊的螢幕方向,初設為-1

    TextView txtTitle;
    TextView txtBarTime;
    ViewPlaybackBar vPlaybackBar;
    ImageView imgBarPoint;
    CBSupportHorizontalScrollView scrollPlaybackBar;
    ToggleButton togglebtnBarTimeUnit;
    HiGLMonitor himonitorMedia;
    ImageView imgPlay;
    ImageView imgCalendar;
    ImageView imgLogo;
    ImageView imgSnapshot;
    ImageView imgLive;
    RelativeLayout rlayoutTitle;
    LinearLayout llayoutRender; //監視螢幕
    LinearLayout llayoutTool;
    RelativeLayout rlayoutBottom;


    private DialogUtils mDialog;
    /**
     * Entries from every list response are appended in arrival order, and RecUnit.index and
     * rec_play_index are positions in this list, so it is cleared only together with resetting
     * those indexes, as onStart and the date picker do.
     */
    private ArrayList<VelreViaDefines.HI_P2P_FILE_INFO> mlstRecFileList; //定義HI P2P FILE INFO List
    /**
     * Set on play states 0 and 2 and whenever a playback is started; cleared when playback is
     * stopped or no next file is found. It gates both end-of-file chaining and UTC progress
     * tracking.
     */
    private boolean mblnIsPlaybacking; //儲存正在Playback旗標
    /**
     * True while the timeline is dragged or flung, so callbackPlayUTC leaves the bar alone under
     * the finger; an idle report while it is set is what triggers a seek.
     */
    private boolean mblnIsRolling; //儲存正在scroll旗標
    /**
     * -1 means the next UTC sample becomes the base; any other negative value is minus the
     * millisecond offset into the file after a seek, which the next sample turns into the UTC of
     * the file start; a non-negative value is the UTC that maps to rec_play_basepos.
     */
    private long rec_play_timer_base = -1;
    /**
     * Minute of the day (0 to 1439) the bar shows as the current play position; end-of-file
     * chaining also starts its forward scan from here.
     */
    private int rec_play_minpos = 0;
    /**
     * Minute of the day that elapsed play time is added to, normally the start minute of the file
     * being played.
     */
    private int rec_play_basepos = 0;
    /**
     * Position in mlstRecFileList of the file being played, or -1 when none is chosen yet.
     */
    private int rec_play_index = -1;
    /**
     * Set to today's midnight in onStart and moved by the date picker; the picker opens on this
     * date.
     */
    private Calendar mCal; //行事曆
    /**
     * One cell per minute of the day (24 x 60 = 1440); a cell with index -1 has no recording.
     */
    private RecUnit[] m_aryRecData; //儲存錄影資料裡面陣列結構(index是row)
    /**
     * True from a seek request until play state 2 arrives or onResume runs; while set, UTC updates
     * and end-of-file chaining are ignored, so reports from the old position neither move the bar
     * nor start another file.
     */
    private boolean mblnIsSetPos = false;

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.togglebtnBarTimeUnit_user_hicamera_use_playback:

                    // The minute under the marker is read with the current mode before switching,
                    // because the pixel-to-minute mapping depends on the bar width, which changes
                    // with the mode.
                    rec_play_minpos = getTimeMinute(vPlaybackBar.getBarMode());

                    if (togglebtnBarTimeUnit.isChecked()) {
                        vPlaybackBar.setBarMode(1);
                    } else {
                        vPlaybackBar.setBarMode(0);
                    }

                    // The new bar width is only known after the next layout pass, so the saved
                    // minute is restored then; the listener removes itself so it runs once per
                    // toggle.
                    vPlaybackBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            setTimeMinute(rec_play_minpos);
                            vPlaybackBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });

                    break;
                case R.id.imgLive_user_hicamera_use_playback:

                    // The live icon leaves this screen through ordinary back navigation.
                    onBackPressed();

                    break;
                case R.id.imgSnapshot_user_hicamera_use_playback:
                    // mkdirs also creates missing parents, and the screenshot folder sits inside
                    // the base folder.
                    String strBaseDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "HomeCamApp" + File.separator;
                    String strShotDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "HomeCamApp" + File.separator + "ScreenShot" + File.separator;

                    File fileBase = new File(strBaseDir);
                    File fileShot = new File(strShotDir);

                    if (fileBase.exists() == false) {
                        fileBase.mkdirs();
                    }

                    if (fileShot.exists() == false) {
                        fileShot.mkdirs();
                    }

                    if (mHiCamera != null) {
                        Bitmap frame = mHiCamera.getSnapshot();
                        // The file name uses the current milliseconds, so each snapshot gets a new
                        // file; the toast appears only when saveImage reports success.
                        String filename = strShotDir + "IOTCam_" + Long.toString(System.currentTimeMillis()) + ".jpg";
                        if (saveImage(filename, frame)) {
                            Toast.makeText(getApplicationContext(), "圖片儲存於:" + filename, Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case R.id.imgCalendar_user_hicamera_use_playback:

                    // The picker opens on mCal's date, which is today after onStart or the last
                    // picked day.
                    int intYear = mCal.get(Calendar.YEAR);
                    int intMonth = mCal.get(Calendar.MONTH);
                    int intDay = mCal.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog ddialog = new DatePickerDialog(
                            ActivityUserHicameraUsePlayback.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // The chosen day's start and end are taken as 00:00:00 and 23:59:59 in
                            // the default time zone; mCal is left at 23:59:59 of that day.
                            mCal.set(year, month, day);

                            mCal.set(Calendar.HOUR_OF_DAY, 0);
                            mCal.set(Calendar.MINUTE, 0);
                            mCal.set(Calendar.SECOND, 0);

                            long starttime = mCal.getTimeInMillis();

                            mCal.set(Calendar.HOUR_OF_DAY, 23);
                            mCal.set(Calendar.MINUTE, 59);
                            mCal.set(Calendar.SECOND, 59);

                            long endtime = mCal.getTimeInMillis();

                            // Any running playback is stopped before the list and grid are
                            // rebuilt, so no file keeps playing against cleared indexes.
                            if (mblnIsPlaybacking) {
                                try {
                                    mHiCamera.stopPlayback();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                mblnIsPlaybacking = false;
                            }

                            // Only RecUnit.index is reset; the other cell fields are left as they
                            // are, which works because every reader checks index >= 0 before using
                            // them.
                            mlstRecFileList.clear();

                            for (int i = 0; i < m_aryRecData.length; i++) {
                                m_aryRecData[i].index = -1;
                            }

                            // With rec_play_index at -1, the next list response makes mHandler
                            // pick the day's first recorded minute and start playing from it.
                            rec_play_timer_base = -1;
                            rec_play_index = -1;
                            rec_play_minpos = 0;

                            //查詢所選日期整天的錄影檔案
                            mHiCamera.sendIOCtrl(8193,
                                    VelreViaDefines.HI_P2P_S_PB_LIST_REQ.parseContent(0, starttime, endtime, (byte) 0, 1));

                            int[] times = new int[3];

                            times[0] = mCal.get(Calendar.YEAR);		// 年
                            times[1] = mCal.get(Calendar.MONTH) + 1;// 月
                            times[2] = mCal.get(Calendar.DAY_OF_MONTH);	// 日

                            // Calendar.MONTH is zero-based, so for example March is 2 and is shown
                            // as 3.
                            txtTitle.setText(" 回放 " + String.valueOf(times[0]) + "-" + String.valueOf(times[1]) + "-" + String.valueOf(times[2]));
                        }
                    }, intYear, intMonth, intDay);

                    ddialog.show();

                    break;
                default:
                    break;
            }
        }
    };

    CBSupportHorizontalScrollView.ScrollViewListener onScrollChange = new CBSupportHorizontalScrollView.ScrollViewListener() {
        @Override
        public void onScrollStateChanged(int scrollType) {
            // 0 is idle, 1 is moving and 2 is a fast fling, as the case comments say.
            switch (scrollType) {
                case 0: //閒置狀態

                    // A seek happens only on the idle report that ends a drag or fling; other idle
                    // reports just refresh the time label.
                    if (mblnIsRolling && mHiCamera != null) {
                        //顯示記錄點與目前時間點
                        int new_minpos = getTimeMinute(vPlaybackBar.getBarMode());

                        if (vPlaybackBar.getIsRecData(new_minpos)) { //如果有錄影
                            // For example, with the marker at 10:10 (minute 610) inside a file
                            // running 10:00 to 10:20, the cell holds percent 50, which is sent
                            // with the file's start time in the 16677 seek request.
                            RecUnit ru = m_aryRecData[new_minpos];

                            if (ru.index >= 0) {
                                rec_play_index = ru.index;
                                rec_play_minpos = new_minpos;

                                VelreViaDefines.HI_P2P_FILE_INFO rinfo = mlstRecFileList.get(rec_play_index);

                                mHiCamera.sendIOCtrl(16677, VelreViaDefines.HI_P2P_PB_SETPOS_REQ.parseContent(0, ru.percent, rinfo.sStartTime.parseContent()));

                                //計算開始與相隔時間等資訊
                                long lngStartMS = (rinfo.sStartTime.hour * 3600 + rinfo.sStartTime.minute * 60 + rinfo.sStartTime.second) * 1000;
                                long lngEndMS = (rinfo.sEndTime.hour * 3600 + rinfo.sEndTime.minute * 60 + rinfo.sEndTime.second) * 1000;

                                // Worked example: 10:00:00 to 10:20:00 is 1,200,000 ms, and 50
                                // percent gives 600,000, stored as -600,000. A zero offset is
                                // stored as -1 instead, so the first UTC sample simply becomes the
                                // base.
                                rec_play_timer_base = (lngEndMS - lngStartMS) * ru.percent / 100;

                                if (rec_play_timer_base > 0) {
                                    rec_play_timer_base = -1 * rec_play_timer_base;
                                } else if (rec_play_timer_base == 0) {
                                    rec_play_timer_base = -1;
                                }

                                // Elapsed minutes are added to this file start minute, for example
                                // 600 for 10:00, to place the bar.
                                rec_play_basepos = rinfo.sStartTime.hour * 60 + rinfo.sStartTime.minute;

                                // Blocks UTC tracking and end-of-file handling until the camera
                                // confirms the seek with play state 2.
                                mblnIsSetPos = true;
                            }
                        } else { //如果都沒有錄影
                            // 0xFFFF is above the 30-callback threshold, so the next UTC callback
                            // repaints the bar even in an unchanged minute, pulling it back to the
                            // play position.
                            mintBarUpdateCount = 0xFFFF;

                            // The marker landed on an empty minute, so the file under the previous
                            // play minute is sought again at that minute's percent; the bounds
                            // check keeps the grid access inside 0 to 1439.
                            if (rec_play_minpos >= 0 && rec_play_minpos < m_aryRecData.length) {
                                RecUnit ru = m_aryRecData[rec_play_minpos];

                                if (ru.index >= 0) {
                                    rec_play_index = ru.index;
                                    VelreViaDefines.HI_P2P_FILE_INFO rinfo = mlstRecFileList.get(rec_play_index);

                                    mHiCamera.sendIOCtrl(16677, VelreViaDefines.HI_P2P_PB_SETPOS_REQ.parseContent(0, ru.percent, rinfo.sStartTime.parseContent()));

                                    //計算開始與相隔時間等資訊
                                    long lngStartMS = (rinfo.sStartTime.hour * 3600 + rinfo.sStartTime.minute * 60 + rinfo.sStartTime.second) * 1000;
                                    long lngEndMS = (rinfo.sEndTime.hour * 3600 + rinfo.sEndTime.minute * 60 + rinfo.sEndTime.second) * 1000;

                                    rec_play_timer_base = (lngEndMS - lngStartMS) * ru.percent / 100;

                                    if (rec_play_timer_base > 0) {
                                        rec_play_timer_base = -1 * rec_play_timer_base;
                                    } else if (rec_play_timer_base == 0) {
                                        rec_play_timer_base = -1;
                                    }

                                    rec_play_basepos = rinfo.sStartTime.hour * 60 + rinfo.sStartTime.minute;
                                }
                            }
                        }
                    }

                    // The label follows the marker in every scroll state.
                    txtBarTime.setText(getTimeString(vPlaybackBar.getBarMode()));

                    mblnIsRolling = false; //停止掃描

                    break;
                case 1: //移動狀態

                    txtBarTime.setText(getTimeString(vPlaybackBar.getBarMode()));

                    // Stops callbackPlayUTC from moving the bar while the user is dragging.
                    mblnIsRolling = true; //進行掃描

                    break;
                case 2: //快速移動狀態

                    txtBarTime.setText(getTimeString(vPlaybackBar.getBarMode()));

                    mblnIsRolling = true; //進行掃描

                    break;

                default:
                    break;
            }
        }
    };

    //功能：當IOCTRL指令收到時產生動作
    ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
        //接收當Session狀態
        @Override
        public void receiveSessionState(HiCamera camera, int status) {
        }

        //接收所有Device發送的IOCtrl指令
        @Override
        public void receiveIOCtrlData(HiCamera camera, int commandType, byte[] data, int status) {
            // Only the list response (8193) is handled; all other command types are ignored.
            switch (commandType) {
                case 8193: //開始查詢錄影清單
                    showMessage("onIOSession:HI_P2P_PB_QUERY_START");

                    // The first 12 bytes are a header, and the entry count is data[9] read as a
                    // signed byte, so a byte above 127 becomes negative and nothing is parsed.
                    if (data.length >= 12) { //長度至少12個字節
                        int cnt = data[9];

                        if (cnt > 0) { //錄影資料大於0,開始讀取
                            for (int i = 0; i < cnt; i++) {
                                // Entries start at byte 12 and are spaced sizeof() apart, but only
                                // the first 24 bytes of each entry are copied into a file info.
                                int pos = 12; //前面12個字節保留,區別每個檔案資訊
                                int size = VelreViaDefines.HI_P2P_FILE_INFO.sizeof();

                                // Parsing stops at the first entry whose 24 bytes would run past
                                // the data; entries already read are kept.
                                if (i * size + pos + 24 > data.length) { //資料長度不足,停止讀取
                                    break;
                                }

                                byte[] t = new byte[24]; //複製24個字節的檔案資訊
                                System.arraycopy(data, i * size + pos, t, 0, 24);

                                VelreViaDefines.HI_P2P_FILE_INFO file_info = new VelreViaDefines.HI_P2P_FILE_INFO(t);

                                // Appending lets a day split across several responses accumulate;
                                // rec_idx is this entry's position in the list.
                                mlstRecFileList.add(file_info);

                                //設定記憶點
                                int rec_idx = mlstRecFileList.size() - 1;

                                // Minutes of the day are taken from hour and minute, dropping
                                // seconds, and the length is computed before either clamp.
                                int intStartBase = file_info.sStartTime.hour * 60 + file_info.sStartTime.minute;
                                int intEndBase = file_info.sEndTime.hour * 60 + file_info.sEndTime.minute;
                                int intBaseLength = intEndBase - intStartBase;

                                if (intStartBase < 0) {
                                    intStartBase = 0;
                                }

                                if (intEndBase >= 1440) {
                                    intEndBase = 1439; //如果結尾大於一天分鐘,則以此天分鐘為結尾
                                }

                                // Marks minutes from start up to but not including end, and a
                                // later file overwrites the minutes it overlaps. When start >= end
                                // the loop body never runs, so a zero length is never divided by.
                                for (int j = intStartBase; j < intEndBase; j++) {
                                    m_aryRecData[j].index = rec_idx; //記錄是第幾個已經錄影的檔案
                                    m_aryRecData[j].startTime = file_info.sStartTime;
                                    m_aryRecData[j].sEndTime = file_info.sEndTime;

                                    // For example, a file from minute 605 to 625 has length 20,
                                    // and minute 615 gets (10 * 100) / 20 = 50.
                                    m_aryRecData[j].percent = ((j - intStartBase) * 100) / intBaseLength; //計算單位當中的百分比
                                }
                            }

                            //取得資料後,交由Main Thread更新
                            mHandler.sendEmptyMessage(1);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counts UTC callbacks that land in the same minute; reaching 30 forces a bar refresh, and it
     * is reset after every post.
     */
    int mintBarUpdateCount = 0;

    ICameraPlayStateCallback onPlaybackState = new ICameraPlayStateCallback() {
        @Override
        public void callbackState(HiCamera camera, int state, int width, int heigth) {
            switch (state) {
                case 2: //設定播放位置完成
                    // Seek confirmed: UTC tracking resumes with the timer base the scroll handler
                    // already prepared.
                    mblnIsSetPos = false;
                    mblnIsPlaybacking = true;

                    showMessage("callbackState:PLAY_STATE_POS w=" + width + " h=" + heigth);

                    break;
                case 0: //開始播放
                    mblnIsPlaybacking = true;

                    showMessage("callbackState:PLAY_STATE_START w=" + width + " h=" + heigth);

                    break;
                case 1: //播放結束
                    //播完一個檔案,應該要檢查是否還有檔案未播完
                    if (mblnIsPlaybacking && !mblnIsSetPos) {
                        boolean blnNotFind = true;

                        if (rec_play_minpos < m_aryRecData.length) {
                            // Scans forward from the current minute for the first cell holding a
                            // different file index; because cells are laid out by time, that is
                            // the next later file. For example, playing file 0 at minutes 600 to
                            // 620 with file 1 at 700 to 710 finds minute 700.
                            for (int i = rec_play_minpos; i < m_aryRecData.length; i++) {
                                RecUnit ru = m_aryRecData[i];

                                if (ru.index >= 0 && ru.index != rec_play_index) { //找到下一個檔案記錄
                                    rec_play_index = ru.index;
                                    rec_play_minpos = i;
                                    blnNotFind = false;

                                    break;
                                }
                            }
                        }

                        if (!blnNotFind) { //找到下個檔案記錄
                            try {
                                VelreViaDefines.HI_P2P_FILE_INFO rinfo = mlstRecFileList.get(rec_play_index);
                                // The next file plays from its start, so the timer base is reset
                                // to -1 and the base minute becomes the found minute.
                                mHiCamera.startPlayback(rinfo.sStartTime, himonitorMedia);

                                rec_play_timer_base = -1;
                                rec_play_basepos = rec_play_minpos;
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // No later file exists, so UTC tracking stops along with playback.
                            mblnIsPlaybacking = false;
                        }
                    }

                    showMessage("callbackState:PLAY_STATE_EDN w=" + width + " h=" + heigth);

                    break;
                default:
                    break;
            }
        }

        @Override
        public void callbackPlayUTC(HiCamera camera, int time) {
            // Ignored while not playing, while dragging and while a seek is pending.
            if (mblnIsPlaybacking && !mblnIsRolling && !mblnIsSetPos) {
                //轉為無號整數
                long lngTime = time & 0xffffffffL;

                if (rec_play_timer_base < 0) {
                    if (rec_play_timer_base == -1) {
                        rec_play_timer_base = lngTime;
                    } else {
                        rec_play_timer_base = (rec_play_timer_base + lngTime);
                    }

                    showMessage("rec_play_minpos=" + Integer.toString(rec_play_minpos) + " rec_play_timer_base=" + Long.toString(rec_play_timer_base));
                }

                // The difference is divided by 1000 and then by 60. After the seek example, a
                // first sample t gives base t - 600,000, so the step is 600 s, or 10 minutes, and
                // the position is 600 + 10 = 610.
                int step_sec = (int) ((lngTime - rec_play_timer_base) / 1000);
                int step_min = step_sec / 60;

                int new_minpos = step_min + rec_play_basepos;

                // Positions past minute 1439 are dropped without updating anything.
                if (new_minpos < m_aryRecData.length) { //不超過一天的分鐘數
                    // In the same minute the bar is refreshed only on every 30th callback, or at
                    // once after the scroll handler sets the count to 0xFFFF.
                    if (new_minpos == rec_play_minpos) {
                        mintBarUpdateCount++;

                        if (mintBarUpdateCount < 30) {
                            return;
                        }
                    }

                    rec_play_minpos = new_minpos;

                    // Views are touched only on the main thread, through mHandler.
                    mHandler.sendEmptyMessage(0); //交由Main Thread更新

                    mintBarUpdateCount = 0;
                }
            }
        }

    };

    //功能：在Main Thread更新播放資訊與錄影條
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 0 scrolls to rec_play_minpos; what 1 applies a newly parsed file list.
            switch (msg.what) {
                case 0:
                    updatePlayInfo();
                    break;
                case 1: //取得資料後,Invalidate
                    // The bar is rebuilt from the whole grid each time, with every minute whose
                    // index is >= 0 marked.
                    boolean[] blnaGreen = new boolean[1440];

                    for (int i = 0; i < 1440; ++i) {
                        if (m_aryRecData[i].index >= 0) {
                            blnaGreen[i] = true;

                            // When no file is chosen yet, the day's first recorded minute becomes
                            // the play position.
                            if (rec_play_index < 0) {
                                rec_play_index = m_aryRecData[i].index;
                                rec_play_minpos = i;
                            }
                        } else {
                            blnaGreen[i] = false;
                        }
                    }

                    vPlaybackBar.setRecDataArray(blnaGreen);

                    // Starts only if nothing is playing. If no minute is recorded, rec_play_index
                    // is still -1, get throws IndexOutOfBoundsException, and the catch leaves
                    // playback unstarted.
                    if (!mblnIsPlaybacking) {
                        try {
                            VelreViaDefines.HI_P2P_FILE_INFO rinfo = mlstRecFileList.get(rec_play_index);
                            mHiCamera.startPlayback(rinfo.sStartTime, himonitorMedia);

                            mblnIsPlaybacking = true;
                            // The first UTC sample becomes the base, mapped to the first recorded
                            // minute.
                            rec_play_timer_base = -1;
                            rec_play_basepos = rec_play_minpos;
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    String fstrMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_hicamera_use_playback);

        // The camera is chosen before this screen opens and handed over through the singleton.
        mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
        mHiCamera.registerIOSessionListener(onIOSession);
        mHiCamera.registerPlayStateListener(onPlaybackState);

        txtTitle = (TextView) findViewById(R.id.txtTitle_user_hicamera_use_playback);
        txtBarTime = (TextView) findViewById(R.id.txtBarTime_user_hicamera_use_playback);
        vPlaybackBar = (ViewPlaybackBar) findViewById(R.id.viewPlaybackBar_user_hicamera_use_playback);
        imgBarPoint = (ImageView) findViewById(R.id.imgBarPoint_user_hicamera_use_playback);
        scrollPlaybackBar = (CBSupportHorizontalScrollView) findViewById(R.id.scrollPlaybackBar_user_hicamera_use_playback);
        togglebtnBarTimeUnit = (ToggleButton) findViewById(R.id.togglebtnBarTimeUnit_user_hicamera_use_playback);
        himonitorMedia = (HiGLMonitor) findViewById(R.id.himonitorMedia_user_hicamera_use_playback);
        imgPlay = (ImageView) findViewById(R.id.imgPlay_user_hicamera_use_playback);
        imgCalendar = (ImageView) findViewById(R.id.imgCalendar_user_hicamera_use_playback);
        imgLogo = (ImageView) findViewById(R.id.imgLogo_user_hicamera_use_playback);
        imgSnapshot = (ImageView) findViewById(R.id.imgSnapshot_user_hicamera_use_playback);
        imgLive = (ImageView) findViewById(R.id.imgLive_user_hicamera_use_playback);
        rlayoutTitle = (RelativeLayout) findViewById(R.id.rlayoutTitle_user_hicamera_use_playback);
        llayoutRender = (LinearLayout) findViewById(R.id.llayoutRender_user_hicamera_use_playback);
        llayoutTool = (LinearLayout) findViewById(R.id.llayoutTool_user_hicamera_use_playback);
        rlayoutBottom = (RelativeLayout) findViewById(R.id.rlayoutBottom_user_hicamera_use_playback);

        //設定變數初值
        mblnIsRolling = false;

        rec_play_timer_base = -1;
        rec_play_minpos = 0;
        rec_play_basepos = 0;
        rec_play_index = -1;

        mlstRecFileList = new ArrayList<>();
        // 24 x 60 minutes; every cell is created up front so later code can index any minute
        // without a null check.
        m_aryRecData = new RecUnit[1440];

        for(int i = 0; i < m_aryRecData.length; i++) {
            m_aryRecData[i] = new RecUnit();
        }

        mDialog = new DialogUtils(this);

        imgPlay.setClickable(true);
        imgPlay.setOnClickListener(onClick);

        imgCalendar.setClickable(true);
        imgCalendar.setOnClickListener(onClick);

        imgLogo.setClickable(true);
        imgLogo.setOnClickListener(onClick);

        imgSnapshot.setClickable(true);
        imgSnapshot.setOnClickListener(onClick);

        imgLive.setClickable(true);
        imgLive.setOnClickListener(onClick);

        togglebtnBarTimeUnit.setClickable(true);
        togglebtnBarTimeUnit.setOnClickListener(onClick);

        // Drag, fling and idle reports from the timeline drive the seek logic in onScrollChange.
        scrollPlaybackBar.setScrollViewListener(onScrollChange);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears a seek flag that would otherwise keep UTC updates and chaining blocked if play
        // state 2 never arrived before the screen was paused.
        mblnIsSetPos = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered again on every start because onPause unregisters the play-state listener.
        mHiCamera.registerIOSessionListener(onIOSession);
        mHiCamera.registerPlayStateListener(onPlaybackState);

        // Today at midnight in the default time zone; this is the start of the list request below.
        mCal = Calendar.getInstance(TimeZone.getDefault());
        mCal.setTimeInMillis(System.currentTimeMillis());
        mCal.set(Calendar.HOUR_OF_DAY, 0);
        mCal.set(Calendar.MINUTE, 0);
        mCal.set(Calendar.SECOND, 0);

        int[] times = new int[3];

        times[0] = mCal.get(Calendar.YEAR);		// 年
        times[1] = mCal.get(Calendar.MONTH) + 1;// 月
        times[2] = mCal.get(Calendar.DAY_OF_MONTH);	// 日

        txtTitle.setText(" 回放 " + String.valueOf(times[0]) + "-" + String.valueOf(times[1]) + "-" + String.valueOf(times[2]));

        // The list and grid indexes are reset together before the request so that new indexes line
        // up with the new list.
        mlstRecFileList.clear();

        for (int i = 0; i < m_aryRecData.length; i++) {
            m_aryRecData[i].index = -1;
        }

        rec_play_index = -1;
        rec_play_minpos = 0;

        //開啟當天時間錄影檔案,由今天0時0分0秒到現在
        mHiCamera.sendIOCtrl(8193,
                VelreViaDefines.HI_P2P_S_PB_LIST_REQ.parseContent(0, mCal.getTimeInMillis(), System.currentTimeMillis(), (byte) 0, 1));

        //初始化ViewPlayback bar
        imgBarPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The marker's center x is stored as the bar's space distance; getTimeMinute
                // subtracts it twice from the content width, so scroll 0 lines up 00:00 with the
                // marker.
                int new_x = (imgBarPoint.getLeft() + imgBarPoint.getRight()) / 2;

                vPlaybackBar.setSpaceDistance(new_x);

                imgBarPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        //依螢幕方向更新元件佈局
        updateComponentStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops playback and unregisters the play-state listener, so end reports cannot chain to
        // another file while the screen is away.
        if (mblnIsPlaybacking) {
            try {
                mHiCamera.stopPlayback();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            mblnIsPlaybacking = false;
        }

        mHiCamera.unregisterPlayStateListener(onPlaybackState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Layout is redone only when the orientation actually changed.
        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;

            oldOrientation = newConfig.orientation;

            //再設定畫面佈局
            updateComponentStatus();
        }
    }

    /**
     * minute = scrollX * 1440 / total_x, where total_x is the content width minus both margins.
     * For example, total_x 2880 and scrollX 1440 give minute 720, shown as "12:00".
     */
    public String getTimeString(int mode) { //0:60分1:1440分
        String s;

        if (scrollPlaybackBar == null) {
            s = "";
        } else {
            int this_x = scrollPlaybackBar.getScrollX();
            int total_x = scrollPlaybackBar.getChildAt(0).getWidth() - vPlaybackBar.getSpaceDistance() * 2;

            int total_minute;

            if (mode == 1) { //每1分一格
                // Within 3 px of the right end the result is fixed at 1439 (23:59), since the
                // formula would give 1440 at the very end.
                if ((total_x - this_x) < 3) { //如果到最右邊
                    total_minute = 1439;
                } else {
                    total_minute = (this_x * 1440) / total_x;
                }
            } else { //每60分一格
                total_minute = (this_x * 1440) / total_x;
            }

            int show_hour = total_minute / 60;
            int show_minute = total_minute % 60;

            // Zero-padded HH:mm, such as 09:05.
            s = String.format("%02d", show_hour) + ":" + String.format("%02d", show_minute);
        }

        return s;
    }

    /**
     * Same mapping as getTimeString but returns the minute itself, or -1 when there is no scroll
     * view.
     */
    public int getTimeMinute(int mode) {
        int i;

        if (scrollPlaybackBar == null) {
            i = -1;
        } else {
            int this_x = scrollPlaybackBar.getScrollX();
            int total_x = scrollPlaybackBar.getChildAt(0).getWidth() - vPlaybackBar.getSpaceDistance() * 2;

            if (mode == 1) { //每1分一格
                if ((total_x - this_x) < 3) { //如果到最右邊
                    i = 1439;
                } else {
                    i = (this_x * 1440) / total_x;
                }
            } else { //每60分一格
                i = (this_x * 1440) / total_x;
            }
        }

        return i;
    }

    /**
     * Inverse of getTimeMinute: minute 610 with total_x 2880 scrolls to 1220 px; negative minutes
     * are ignored.
     */
    public void setTimeMinute(int totalMin) { //以分為單位移動Scrollbar(由於00時0分顯示0)
        if (scrollPlaybackBar != null) {
            if (totalMin >= 0) {
                int total_x = scrollPlaybackBar.getChildAt(0).getWidth() - vPlaybackBar.getSpaceDistance() * 2;
                int this_x = (totalMin * total_x) / 1440;

                scrollPlaybackBar.setScrollX(this_x);
            }
        }
    }

    private void updatePlayInfo() {
        // Runs on the main thread from mHandler what 0, moving the bar to the play minute and
        // refreshing the label.
        setTimeMinute(rec_play_minpos);

        txtBarTime.setText(getTimeString(vPlaybackBar.getBarMode()));
    }

    private void showMessage(String strMsg) {
    }

    private int getSTimeDay_Minute_Base(VelreViaDefines.STimeDay sStart, VelreViaDefines.STimeDay sEnd, int percent) //percent:0%=開始,100%=結束
    {
        int intRes;

        if (sEnd == null) {
            intRes = sStart.hour * 60 + sStart.minute;
        } else {
            int intStartBase = sStart.hour * 60 + sStart.minute;
            int intEndBase = sEnd.hour * 60 + sEnd.minute;
            int intBaseLength = intEndBase - intStartBase;
            int intPercentBaseAdd = (intBaseLength * percent) / 100;

            intRes = intStartBase + intPercentBaseAdd;
        }

        return intRes;
    }

    //功能：儲存Bitmap檔
    private boolean saveImage(String fileName, Bitmap frame) {
        // Returns true only after compress, flush and close all succeed; any exception, including
        // a null frame's NullPointerException, yields false. An existing file is overwritten
        // because append is false.
        boolean blnRet = false;

        if (fileName != null && fileName.length() > 0) {
            FileOutputStream fos = null;
            boolean bErr = false;

            try {
                fos = new FileOutputStream(fileName, false);

                frame.compress(Bitmap.CompressFormat.JPEG, 90, fos);

                fos.flush();
                fos.close();

                blnRet = true;
            } catch (Exception e) {
                bErr = true;
            } finally {
                // The stream is closed again here on both paths.
                if (bErr) {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return blnRet;
    }

    //取得是否為手機
    private boolean getIsHandset() {
        // Returns true whenever the display is taller than wide, that is in portrait, whatever the
        // device is.
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int vWidth = dm.widthPixels;
        int vHeight = dm.heightPixels;

        return (vWidth < vHeight) ? true : false;
    }

    //更新元件狀態
    private void updateComponentStatus() {
        boolean blnIsHandset = getIsHandset();

        // In portrait the title, tool and bottom bars are shown and the render area takes weight
        // 0.5; otherwise they are hidden and the render area fills its parent.
        if (blnIsHandset) {
            rlayoutTitle.setVisibility(View.VISIBLE);
            llayoutTool.setVisibility(View.VISIBLE);
            rlayoutBottom.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llayoutRender.getLayoutParams();

            if (lp != null) {
                lp.height = 0;
                lp.weight = 0.5f;
                llayoutRender.setLayoutParams(lp);
            }
        } else {
            rlayoutTitle.setVisibility(View.GONE);
            llayoutTool.setVisibility(View.GONE);
            rlayoutBottom.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llayoutRender.getLayoutParams();

            if (lp != null) {
                lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                lp.weight = 0;
                llayoutRender.setLayoutParams(lp);
            }
        }
    }

    /**
     * One minute of the day on the timeline, linking that minute to a recording file and the
     * position within it.
     */
    class RecUnit {
        /**
         * Position in mlstRecFileList of the file covering this minute, or -1 when none does.
         */
        public int index = -1;
        public VelreViaDefines.STimeDay startTime;
        public VelreViaDefines.STimeDay sEndTime;
        /**
         * The minute's position within its file as a percent: 0 at the file's first minute, rising
         * toward 100; it is sent as the seek position.
         */
        public int percent;

        public RecUnit() {}
    }
}
