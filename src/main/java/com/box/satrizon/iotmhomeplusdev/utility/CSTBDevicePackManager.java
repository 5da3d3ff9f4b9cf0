/*
 * Keeps the current list of device packs, restores each device's last-update and user-defined
 * timer values from a local SQL table keyed by device MAC, and builds filtered, sorted lists for
 * display. The constructor loads every stored timer row into a MAC-keyed map. setDevicePackList
 * first saves the old list's nonzero timers into that map, then copies cached values onto the
 * incoming packs and gives each pack a type group. getOutList filters the current list by
 * show_type and user type and sorts it. close merges the current timers into the map once more and
 * writes every map entry back before closing the database helper.
 */
package com.box.satrizon.iotmhomeplusdev.utility;

import android.annotation.SuppressLint;
import android.content.Context;

import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.utility.SQLDeviceLocal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class CSTBDevicePackManager implements Serializable {
    public static final String TAG = "CSTBDevicePackManager";

    /**
     * These are the sort modes for getOutList; SORT_DEFAULT, like any value not handled there,
     * keeps the order of the current list.
     */
    public static final int SORT_DEFAULT = 0;
    public static final int SORT_DEVICETYPE = 1;
    public static final int SORT_LASTUSE = 2;
    /**
     * Group values are distinct powers of two, and SORT_DEVICETYPE orders by these numbers, so a
     * pack in group 1 sorts before one in group 32.
     */
    public static final int GROUP_DEVTYPE_DBELL = 1;
    public static final int GROUP_DEVTYPE_LC = 2;
    public static final int GROUP_DEVTYPE_SPLUG = 4;
    public static final int GROUP_DEVTYPE_RS = 8;
    public static final int GROUP_DEVTYPE_HGBOX = 16;
    public static final int GROUP_DEVTYPE_LCBOX = 32;
    public static final int GROUP_DEVTYPE_IOTCTRL = 64;

    private ArrayList<CSTBDevicePack> dataList;
    private ArrayList<CSTBDevicePack> outdataList;
    /**
     * Timer cache keyed by device MAC; it outlives each list replacement, so a device that drops
     * out of one list and returns in a later one gets its timers back.
     */
    private HashMap<Long, SQLDeviceLocal.DataDevicePack> mHashMap_Pack = null;
    /**
     * Indexed by a pack's main_type, so every main_type reaching getOutList must be between 0 and
     * 331; all entries start false, so nothing is shown until the caller sets the types it wants.
     */
    public boolean[] show_type;


    private static final long serialVersionUID = -4368047608587266067L;

    private SQLDeviceLocal mSQLDeviceLocal;

    @SuppressLint("UseSparseArrays")
    public CSTBDevicePackManager(Context ctx) {

        // DB 抓取 SQLDevice
        mSQLDeviceLocal = new SQLDeviceLocal(ctx);
        mHashMap_Pack = new HashMap<>();

        if(mHashMap_Pack != null) {
            // Preloads every stored row; a later row with the same MAC replaces an earlier one in
            // the map.
            SQLDeviceLocal.DataDevicePack[] sd = mSQLDeviceLocal.readList_DataDevicePack();
            if ((sd != null) && (sd.length > 0)){
                for(int i=0; i<sd.length; i++){
                    mHashMap_Pack.put(sd[i].kitmac, sd[i]);
                }
            }
        }


        dataList = new ArrayList<>();
        outdataList = new ArrayList<>();

        show_type = new boolean[332];
        Arrays.fill(show_type, false);

    }

    public void close() {

        // 關閉前, 先將目前的 dataList資料 塞到 DB
        if((dataList != null) && (!dataList.isEmpty())){

            for (CSTBDevicePack devP : dataList) {

                // Packs whose two timers are both zero are skipped, so any value already cached
                // for that MAC stays and is written instead.
                if ((devP.mtimer_last_update == 0) &&
                        (devP.mtimer_user_define == 0))
                    continue;

                SQLDeviceLocal.DataDevicePack devS = new SQLDeviceLocal.DataDevicePack();
                devS.kitmac = devP.mDevice.mac;
                devS.timer_last_update = devP.mtimer_last_update;
                devS.timer_user_define = devP.mtimer_user_define;
                mHashMap_Pack.put(devP.mDevice.mac, devS);
            }
        }

        // Writes every cached entry, including rows loaded at construction and never changed, with
        // one write call per entry.
        if(mHashMap_Pack.isEmpty() == false){
            int dsize = mHashMap_Pack.size();
            SQLDeviceLocal.DataDevicePack[] sd = new SQLDeviceLocal.DataDevicePack[dsize];
            int idx = 0;
            for (Map.Entry<Long, SQLDeviceLocal.DataDevicePack> entry : mHashMap_Pack.entrySet()){
                sd[idx++] = entry.getValue();
            }

            for(int i=0; i<dsize; i++) {
                mSQLDeviceLocal.write_DataDevicePack(sd[i]);
            }
        }

        if(mSQLDeviceLocal != null){
            mSQLDeviceLocal.close();
        }
    }


    public void clear() {
        dataList.clear();
        outdataList.clear();
    }

    /**
     * A null argument is ignored and keeps the current list, while an empty one replaces it; the
     * list passed in becomes the current list itself, and its packs are changed in place.
     */
    public void setDevicePackList(ArrayList<CSTBDevicePack> src) {
        if (src == null) return;

        // 存入前 先將目前舊的 dataList裡有時間的資料 更新到 hashMap暫存
        // 否則之後可能收不到 以往的裝置資料 (會拿不到 裝置的時間資料)
        if((dataList != null) && (!dataList.isEmpty())){

            for (CSTBDevicePack devP : dataList) {

                if((devP.mtimer_last_update == 0) &&
                   (devP.mtimer_user_define == 0))
                    continue;

                SQLDeviceLocal.DataDevicePack devS = new SQLDeviceLocal.DataDevicePack();
                devS.kitmac = devP.mDevice.mac;
                devS.timer_last_update = devP.mtimer_last_update;
                devS.timer_user_define = devP.mtimer_user_define;
                mHashMap_Pack.put(devP.mDevice.mac, devS);
            }
        }


        if(src.isEmpty() == false) {

            for (CSTBDevicePack devP : src) {

                if(mHashMap_Pack.isEmpty() == false){
                    Long lngKey = devP.mDevice.mac;
                    // A cached entry overwrites whatever timer values the incoming pack already
                    // carries.
                    SQLDeviceLocal.DataDevicePack sqlDev = mHashMap_Pack.get(lngKey);
                    if(sqlDev != null){
                        devP.mtimer_last_update = sqlDev.timer_last_update;
                        devP.mtimer_user_define = sqlDev.timer_user_define;

                    }
                }

                // A main_type not listed leaves m_devTypeGroup unchanged.
                switch (devP.mDevice.main_type) {
                    case 301:
                        devP.m_devTypeGroup = GROUP_DEVTYPE_DBELL;
                        break;
                    case 304:
                        devP.m_devTypeGroup = GROUP_DEVTYPE_SPLUG;
                        break;
                    case 303:
                        devP.m_devTypeGroup = GROUP_DEVTYPE_LC;
                        break;
                    case 302:
                    case 305:
                    case 308:
                        devP.m_devTypeGroup = GROUP_DEVTYPE_RS;
                        break;
                    case 306:
                        devP.m_devTypeGroup = GROUP_DEVTYPE_HGBOX;
                        break;
                    case 307:
                        devP.m_devTypeGroup = GROUP_DEVTYPE_LCBOX;
                        break;
                }

            }

            dataList = src;
        }
        else {
            dataList = src;
        }


    }

    /**
     * Refills and returns the same outdataList object on every call, so a list obtained earlier
     * changes when this runs again. A pack is kept when show_type is set for its main_type and,
     * unless isNoAuthMode is true, its userType is above zero.
     */
    public ArrayList<CSTBDevicePack> getOutList(int sort_mode, boolean isNoAuthMode) {
        outdataList.clear();
        if ((dataList != null) && (!dataList.isEmpty())) {
            // 先將要顯示的項目分類
            for (CSTBDevicePack element : dataList) {

                if (show_type[element.mDevice.main_type]) {
                    if(isNoAuthMode){
                        outdataList.add(element);
                        continue;
                    }
                    if ( element.mDevice.userType > 0 ) {
                        outdataList.add(element);
                    }
                }
            }


            if (outdataList.isEmpty()) return outdataList;
            switch (sort_mode) {
                case SORT_DEVICETYPE:
                    // Collections.sort is stable, so packs in the same group keep their order from
                    // the current list.
                    Collections.sort(outdataList, new Comparator<CSTBDevicePack>() {
                        public int compare(CSTBDevicePack o1, CSTBDevicePack o2) {
                            return o1.m_devTypeGroup - o2.m_devTypeGroup;
                        }
                    });
                    break;
                case SORT_LASTUSE:
                    Collections.sort(outdataList, new Comparator<CSTBDevicePack>() {
                        public int compare(CSTBDevicePack o1, CSTBDevicePack o2) {
                            // The arguments are swapped to sort newest first: last-update values
                            // 5, 9 and 0 come out as 9, 5, 0.
                            return Long.compare(o2.mtimer_last_update, o1.mtimer_last_update);
                        }
                    });
                    break;
            }
        }
        return outdataList;
    }

    public ArrayList<CSTBDevicePack> getOutList(int sort_mode) {

        return getOutList(sort_mode, false);
    }

    /// 回傳上次輸出的列表
    public ArrayList<CSTBDevicePack> getOutListHistory() {
        return outdataList;
    }


}
