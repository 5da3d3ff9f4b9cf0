/*
 * Mutable holder for a box's identity and location clues: nearby SSIDs with a BSSID list per slot,
 * cell IDs with per-slot update times, GPS coordinates and an optional byte payload.
 */
package com.box.satrizon.netservice.utility;

import java.util.ArrayList;
import java.util.Arrays;

public class DeviceBoxSSIDData {
    public int      uid                         = -1;
    public long     boxmac                      = 0;
    public String   box_ssid                    = "";
    public int      near_num                    = 0;
    public String[] near_ssid                   = new String[15];
    public ArrayList<ArrayList<String>> near_bssid_list;
    public long     near_ssid_updatetime_millisec;
    public String[] cell_id;
    public long[]   cell_updatetime_millisec;
    public double   gps_longitude;
    public double   gps_latitude;
    public byte[]   ba_mdevice                  = null;

    /**
     * Fills every slot up front so readers never meet null entries. near_ssid and near_bssid_list
     * both get 15 slots (indexes 0–14), each SSID set to "" and each BSSID list empty. near_num is
     * left at 0.
     */
    public DeviceBoxSSIDData() {
        Arrays.fill(this.near_ssid, "");
        near_bssid_list = new ArrayList<>(15);
        for(int i = 0; i < 15; i++){
            near_bssid_list.add(new ArrayList<String>());
        }
        this.near_ssid_updatetime_millisec = 0;

        // cell_id and cell_updatetime_millisec both get 30 slots, filled with "" and 0, so an
        // index is valid in both arrays.
        this.cell_id = new String[30];
        Arrays.fill(this.cell_id, "");
        this.cell_updatetime_millisec = new long[30];
        Arrays.fill(this.cell_updatetime_millisec, 0);

        this.gps_latitude = this.gps_longitude = 0.0;
        this.ba_mdevice = null;
    }
}
