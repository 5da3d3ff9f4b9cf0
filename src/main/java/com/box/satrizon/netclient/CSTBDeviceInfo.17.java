package com.box.satrizon.netclient;

import com.box.satrizon.netservice.CSTBCore;

import java.io.Serializable;

public class CSTBDeviceInfo implements Serializable {
    /**
     * The nested types are static so each can be serialized on its own, without carrying a hidden
     * reference to a CSTBDeviceInfo instance as an inner class would.
     */
    static public class devinfoSwitch implements Serializable {
        /**
         * Each nested type has its own fixed serialVersionUID; changing one makes previously
         * serialized objects of that type fail to deserialize.
         */
        private static final long serialVersionUID = 4752290212619404801L;

        public boolean sw_blnSwitchOn;

        /**
         * Overwrites this object in place, so holders of a reference to it see the new state. iPkg
         * must not be null, as it is dereferenced with no check.
         */
        public void importData(devinfoSwitch iPkg) {
            sw_blnSwitchOn = iPkg.sw_blnSwitchOn;
        }

        public devinfoSwitch copy() {
            devinfoSwitch res = new devinfoSwitch();
            res.sw_blnSwitchOn = sw_blnSwitchOn;
            return res;
        }
        
        /**
         * Returns false for null rather than throwing.
         */
        public boolean compare(devinfoSwitch iPkg) {
            if (iPkg == null)
                return false;
            if (sw_blnSwitchOn != iPkg.sw_blnSwitchOn) return false;
            return true;
        }
    }

    static public class devinfoRepeater433 implements Serializable {
        private static final long serialVersionUID = 4752290212619404815L;

        /**
         * Eight fixed slots; a null slot is empty, and importData, copy and compare all keep it
         * null.
         */
        public CSTBCore.KitDeviceIdentify[] repeater433_target = new CSTBCore.KitDeviceIdentify[8];

        /**
         * Walks this array's length, so iPkg's array must have at least 8 slots. A null source
         * slot clears the matching slot here rather than leaving the old entry.
         */
        public void importData(devinfoRepeater433 iPkg) {
            for(int i = 0; i < repeater433_target.length; i++) {
                if (iPkg.repeater433_target[i] != null)
                    repeater433_target[i] = iPkg.repeater433_target[i].copy();
                else
                    repeater433_target[i] = null;
            }
        }

        /**
         * Returns a new object whose slots hold each element's copy(), or null where this slot is
         * null.
         */
        public devinfoRepeater433 copy() {
            devinfoRepeater433 res = new devinfoRepeater433();
            for(int i = 0; i < repeater433_target.length; i++) {
                if (repeater433_target[i] != null)
                    res.repeater433_target[i] = repeater433_target[i].copy();
                else
                    res.repeater433_target[i] = null;
            }
            return res;
        }
        
        /**
         * Slot-by-slot equality. Two null slots match, a null here against a filled slot fails,
         * and a filled slot here is judged by its own compare, which receives iPkg's slot even
         * when that slot is null.
         */
        public boolean compare(devinfoRepeater433 iPkg) {
            if (iPkg == null)
                return false;
            for(int i = 0; i < repeater433_target.length; i++) {
                if (repeater433_target[i] != null) {
                    if (!repeater433_target[i].compare(iPkg.repeater433_target[i])) return false;
                }
                else {
                    if (iPkg.repeater433_target[i] != null) return false;
                }
            }
            return true;
        }
    }

    static public class devinfoXmasTree implements Serializable {
        private static final long serialVersionUID = 4752290212619404804L;

        public int xmastree_mode;
        public int xmastree_bri;
        public int xmastree_ledR;
        public int xmastree_ledG;
        public int xmastree_ledB;

        public void importData(devinfoXmasTree iPkg) {
            xmastree_mode = iPkg.xmastree_mode;
            xmastree_bri = iPkg.xmastree_bri;
            xmastree_ledR = iPkg.xmastree_ledR;
            xmastree_ledG = iPkg.xmastree_ledG;
            xmastree_ledB = iPkg.xmastree_ledB;
        }

        public devinfoXmasTree copy() {
            devinfoXmasTree res = new devinfoXmasTree();
            res.xmastree_mode = xmastree_mode;
            res.xmastree_bri = xmastree_bri;
            res.xmastree_ledR = xmastree_ledR;
            res.xmastree_ledG = xmastree_ledG;
            res.xmastree_ledB = xmastree_ledB;
            return res;
        }
        
        /**
         * All five fields must match; null gives false.
         */
        public boolean compare(devinfoXmasTree iPkg) {
            if (iPkg == null)
                return false;
            if (xmastree_mode != iPkg.xmastree_mode) return false;
            if (xmastree_bri != iPkg.xmastree_bri) return false;
            if (xmastree_ledR != iPkg.xmastree_ledR) return false;
            if (xmastree_ledG != iPkg.xmastree_ledG) return false;
            if (xmastree_ledB != iPkg.xmastree_ledB) return false;
            return true;
        }
    }

    static public class devinfoTemper implements Serializable {
        private static final long serialVersionUID = 4752290212619404803L;

        public float temper_temper;
        public float temper_humidity;

        public void importData(devinfoTemper iPkg) {
            temper_temper = iPkg.temper_temper;
            temper_humidity = iPkg.temper_humidity;
        }

        public devinfoTemper copy() {
            devinfoTemper res = new devinfoTemper();
            res.temper_temper = temper_temper;
            res.temper_humidity = temper_humidity;
            return res;
        }
        
        /**
         * Uses float !=, so a NaN reading never equals itself and the object compares unequal even
         * to its own copy; 0.0f and -0.0f count as equal.
         */
        public boolean compare(devinfoTemper iPkg) {
            if (iPkg == null)
                return false;
            if (temper_temper != iPkg.temper_temper) return false;
            if (temper_humidity != iPkg.temper_humidity) return false;
            return true;
        }
    }

    static public class devinfoRain implements Serializable {
        private static final long serialVersionUID = 4752290212619404802L;

        public boolean rain_blnIsRain;

        public void importData(devinfoRain iPkg) {
            rain_blnIsRain = iPkg.rain_blnIsRain;
        }

        public devinfoRain copy() {
            devinfoRain res = new devinfoRain();
            res.rain_blnIsRain = rain_blnIsRain;
            return res;
        }
        
        public boolean compare(devinfoRain iPkg) {
            if (iPkg == null)
                return false;
            if (rain_blnIsRain != iPkg.rain_blnIsRain) return false;
            return true;
        }
    }

    static public class devinfoSmartPlug implements Serializable {
        private static final long serialVersionUID = 4752290212619404805L;

        public boolean splug_blnSwitchOn;
        public boolean splug_lightctrl_blnSwitchOn_01;
        public boolean splug_lightctrl_blnSwitchOn_02;
        public boolean splug_blnIsTemperF = false;      // Temperature F = TRUE; Temperature C = False;
        public float splug_temper;
        public float splug_power;
        public byte splug_notify_power_on;
        public byte splug_notify_power_off;

        public byte splug_pctrl_enable;
        public short splug_pctrl_max_kwh;
        public byte splug_pctrl_warning_percentage;
        public byte splug_pctrl_settlement_day;
        
        public byte splug_tctrl_enable_shutdown_power;
        public byte splug_tctrl_enable_warning;
        public short splug_tctrl_max_temperature;
        
        public byte splug_sch_enable;
        /**
         * Fixed at 168 bytes. importData, copy and compare all loop to the literal 168, so
         * shrinking this array throws ArrayIndexOutOfBoundsException and growing it leaves the
         * extra bytes out of all three.
         */
        public byte[] splug_sch_schedule_time = new byte[168];
        public String splug_sch_name = "";
        
        public byte splug_sch2_total_weekday;

        public byte splug_rollingdoor_status;

        /**
         * iPkg must not be null and its schedule array must hold at least 168 bytes.
         */
        public void importData(devinfoSmartPlug iPkg) {
            splug_temper = iPkg.splug_temper;
            splug_power = iPkg.splug_power;
            
            splug_notify_power_on = iPkg.splug_notify_power_on;
            splug_notify_power_off = iPkg.splug_notify_power_off;
            
            splug_pctrl_enable = iPkg.splug_pctrl_enable;
            splug_pctrl_max_kwh = iPkg.splug_pctrl_max_kwh;
            splug_pctrl_warning_percentage = iPkg.splug_pctrl_warning_percentage;
            splug_pctrl_settlement_day = iPkg.splug_pctrl_settlement_day;
            
            splug_tctrl_enable_shutdown_power = iPkg.splug_tctrl_enable_shutdown_power;
            splug_tctrl_enable_warning = iPkg.splug_tctrl_enable_warning;
            splug_tctrl_max_temperature = iPkg.splug_tctrl_max_temperature;
            
            splug_sch_enable = iPkg.splug_sch_enable;
            // The String reference is shared; String is immutable, so neither object can change
            // the other's name through it. The schedule bytes below go into this object's own
            // array, so the two never share it.
            splug_sch_name = iPkg.splug_sch_name;
            for(int i = 0; i < 168; i++) {
                splug_sch_schedule_time[i] = iPkg.splug_sch_schedule_time[i];
            }
            
            splug_sch2_total_weekday = iPkg.splug_sch2_total_weekday;
            
            splug_blnSwitchOn = iPkg.splug_blnSwitchOn;
            splug_lightctrl_blnSwitchOn_01 = iPkg.splug_lightctrl_blnSwitchOn_01;
            splug_lightctrl_blnSwitchOn_02 = iPkg.splug_lightctrl_blnSwitchOn_02;
            
            splug_rollingdoor_status = iPkg.splug_rollingdoor_status;
        }

        /**
         * Builds a fresh instance with its own 168-byte schedule array, so later edits to either
         * object's schedule bytes do not reach the other.
         */
        public devinfoSmartPlug copy() {
            devinfoSmartPlug res = new devinfoSmartPlug();
            res.splug_blnSwitchOn = splug_blnSwitchOn;
            res.splug_temper = splug_temper;
            res.splug_power = splug_power;
            
            res.splug_notify_power_on = splug_notify_power_on;
            res.splug_notify_power_off = splug_notify_power_off;
            
            res.splug_pctrl_enable = splug_pctrl_enable;
            res.splug_pctrl_max_kwh = splug_pctrl_max_kwh;
            res.splug_pctrl_warning_percentage = splug_pctrl_warning_percentage;
            res.splug_pctrl_settlement_day = splug_pctrl_settlement_day;
                
            res.splug_tctrl_enable_shutdown_power = splug_tctrl_enable_shutdown_power;
            res.splug_tctrl_enable_warning = splug_tctrl_enable_warning;
            res.splug_tctrl_max_temperature = splug_tctrl_max_temperature;
            
            res.splug_sch_enable = splug_sch_enable;
            res.splug_sch_name = splug_sch_name;
            for(int i = 0; i < 168; i++) {
                res.splug_sch_schedule_time[i] = splug_sch_schedule_time[i];
            }
            
            res.splug_sch2_total_weekday = splug_sch2_total_weekday;

            res.splug_lightctrl_blnSwitchOn_01 = splug_lightctrl_blnSwitchOn_01;
            res.splug_lightctrl_blnSwitchOn_02 = splug_lightctrl_blnSwitchOn_02;
            
            return res;
        }
        
        /**
         * Floats are compared with !=, so a NaN temperature or power makes this return false even
         * against a fresh copy.
         */
        public boolean compare(devinfoSmartPlug iPkg) {
            if (iPkg == null)
                return false;
            if (splug_blnSwitchOn != iPkg.splug_blnSwitchOn) return false;
            if (splug_temper != iPkg.splug_temper) return false;
            if (splug_power != iPkg.splug_power) return false;
            if (splug_notify_power_on != iPkg.splug_notify_power_on) return false;
            if (splug_notify_power_off != iPkg.splug_notify_power_off) return false;
            
            if (splug_pctrl_enable != iPkg.splug_pctrl_enable) return false;
            if (splug_pctrl_max_kwh != iPkg.splug_pctrl_max_kwh) return false;
            if (splug_pctrl_warning_percentage != iPkg.splug_pctrl_warning_percentage) return false;
            if (splug_pctrl_settlement_day != iPkg.splug_pctrl_settlement_day) return false;
            
            if (splug_tctrl_enable_shutdown_power != iPkg.splug_tctrl_enable_shutdown_power) return false;
            if (splug_tctrl_enable_warning != iPkg.splug_tctrl_enable_warning) return false;
            if (splug_tctrl_max_temperature != iPkg.splug_tctrl_max_temperature) return false;
            
            if (splug_sch_enable != iPkg.splug_sch_enable) return false;
            // splug_sch_name on this side must not be null or equals throws NullPointerException;
            // a null name on iPkg just yields false.
            if (!splug_sch_name.equals(iPkg.splug_sch_name)) return false;
            for(int i = 0; i < 168; i++)
                if (splug_sch_schedule_time[i] != iPkg.splug_sch_schedule_time[i]) return false;
            
            return true;
        }
    }

    static public class devinfoRSWA implements Serializable {
        private static final long serialVersionUID = 4752290212619404817L;

        public byte rswa_armstatus;
        public byte rswa_in_alarm;
        public byte rswa_arm_group;
        public String rswa_area1_name = "";
        public String rswa_area2_name = "";
        public String rswa_area3_name = "";
        public String rswa_area4_name = "";
        /**
         * Two camera ids; the copy loops run to this array's length, so a source array must be at
         * least as long.
         */
        public long rswa_camera_ids[] = new long[2];
        
        public byte rswa_lock;
        
        public byte rswa_longtimesetting_enable;
        public short rswa_longtimesetting_open_long_lasting;
        public short rswa_longtimesetting_start_year;
        public byte rswa_longtimesetting_start_month;
        public byte rswa_longtimesetting_start_day;
        public byte rswa_longtimesetting_start_hour;
        public byte rswa_longtimesetting_start_min;
        public byte rswa_longtimesetting_start_sec;
        public short rswa_longtimesetting_stop_year;
        public byte rswa_longtimesetting_stop_month;
        public byte rswa_longtimesetting_stop_day;
        public byte rswa_longtimesetting_stop_hour;
        public byte rswa_longtimesetting_stop_min;
        public byte rswa_longtimesetting_stop_sec;
        public int rswa_longtime_opened_time;
        
        public byte rswa_enable_reverse;
        public byte rswa_enable_slidingdoor;
        public byte rswa_enable_blocknotify;
        
        public String rswa_door_sensor_id = "";
        public byte rswa_restore_time_stop;
                
        /**
         * 18 sensor slots and 20 relay slots; null marks an unused slot and is carried over as
         * null.
         */
        public CSTBCore.DeviceWirelessSensorAccessory rswa_sensors[] = new CSTBCore.DeviceWirelessSensorAccessory[18];
        public CSTBCore.DeviceWirelessRelayAccessory rswa_relays[] = new CSTBCore.DeviceWirelessRelayAccessory[20];

        /**
         * Overwrites in place. iPkg must not be null and its arrays must be at least as long as
         * this object's. Strings are shared by reference, while camera ids and accessory slots are
         * copied per element.
         */
        public void importData(devinfoRSWA iPkg) {
            rswa_armstatus = iPkg.rswa_armstatus;
            rswa_in_alarm = iPkg.rswa_in_alarm;
            rswa_arm_group = iPkg.rswa_arm_group;
            rswa_area1_name = iPkg.rswa_area1_name;
            rswa_area2_name = iPkg.rswa_area2_name;
            rswa_area3_name = iPkg.rswa_area3_name;
            rswa_area4_name = iPkg.rswa_area4_name;
            for(int i = 0; i < rswa_camera_ids.length; i++)
                rswa_camera_ids[i] = iPkg.rswa_camera_ids[i];
            
            rswa_lock = iPkg.rswa_lock;
            
            rswa_longtimesetting_enable = iPkg.rswa_longtimesetting_enable;
            rswa_longtimesetting_open_long_lasting = iPkg.rswa_longtimesetting_open_long_lasting;
            rswa_longtimesetting_start_year = iPkg.rswa_longtimesetting_start_year;
            rswa_longtimesetting_start_month = iPkg.rswa_longtimesetting_start_month;
            rswa_longtimesetting_start_day = iPkg.rswa_longtimesetting_start_day;
            rswa_longtimesetting_start_hour = iPkg.rswa_longtimesetting_start_hour;
            rswa_longtimesetting_start_min = iPkg.rswa_longtimesetting_start_min;
            rswa_longtimesetting_start_sec = iPkg.rswa_longtimesetting_start_sec;
            rswa_longtimesetting_stop_year = iPkg.rswa_longtimesetting_stop_year;
            rswa_longtimesetting_stop_month = iPkg.rswa_longtimesetting_stop_month;
            rswa_longtimesetting_stop_day = iPkg.rswa_longtimesetting_stop_day;
            rswa_longtimesetting_stop_hour = iPkg.rswa_longtimesetting_stop_hour;
            rswa_longtimesetting_stop_min = iPkg.rswa_longtimesetting_stop_min;
            rswa_longtimesetting_stop_sec = iPkg.rswa_longtimesetting_stop_sec;
            rswa_longtime_opened_time = iPkg.rswa_longtime_opened_time;
            
            rswa_enable_reverse = iPkg.rswa_enable_reverse;
            rswa_enable_slidingdoor = iPkg.rswa_enable_slidingdoor;
            rswa_enable_blocknotify = iPkg.rswa_enable_blocknotify;
            
            rswa_door_sensor_id = iPkg.rswa_door_sensor_id;
            rswa_restore_time_stop = iPkg.rswa_restore_time_stop;
            
            // A null source slot clears the slot here, so accessories from an earlier state do not
            // survive an import.
            for(int i = 0; i < rswa_sensors.length; i++) {
                if (iPkg.rswa_sensors[i] != null)
                    rswa_sensors[i] = iPkg.rswa_sensors[i].copy();
                else
                    rswa_sensors[i] = null;
            }
            for(int i = 0; i < rswa_relays.length; i++) {
                if (iPkg.rswa_relays[i] != null)
                    rswa_relays[i] = iPkg.rswa_relays[i].copy();
                else
                    rswa_relays[i] = null;
            }
        }

        /**
         * New instance whose camera id and accessory arrays are its own; filled accessory slots
         * get each element's copy(), and empty ones stay null.
         */
        public devinfoRSWA copy() {
            devinfoRSWA res = new devinfoRSWA();
            res.rswa_armstatus = rswa_armstatus;
            res.rswa_in_alarm = rswa_in_alarm;
            res.rswa_arm_group = rswa_arm_group;
            res.rswa_area1_name = rswa_area1_name;
            res.rswa_area2_name = rswa_area2_name;
            res.rswa_area3_name = rswa_area3_name;
            res.rswa_area4_name = rswa_area4_name;
            for(int i = 0; i < rswa_camera_ids.length; i++)
                res.rswa_camera_ids[i] = rswa_camera_ids[i];
            
            res.rswa_lock = rswa_lock;
            
            res.rswa_longtimesetting_enable = rswa_longtimesetting_enable;
            res.rswa_longtimesetting_open_long_lasting = rswa_longtimesetting_open_long_lasting;
            res.rswa_longtimesetting_start_year = rswa_longtimesetting_start_year;
            res.rswa_longtimesetting_start_month = rswa_longtimesetting_start_month;
            res.rswa_longtimesetting_start_day = rswa_longtimesetting_start_day;
            res.rswa_longtimesetting_start_hour = rswa_longtimesetting_start_hour;
            res.rswa_longtimesetting_start_min = rswa_longtimesetting_start_min;
            res.rswa_longtimesetting_start_sec = rswa_longtimesetting_start_sec;
            res.rswa_longtimesetting_stop_year = rswa_longtimesetting_stop_year;
            res.rswa_longtimesetting_stop_month = rswa_longtimesetting_stop_month;
            res.rswa_longtimesetting_stop_day = rswa_longtimesetting_stop_day;
            res.rswa_longtimesetting_stop_hour = rswa_longtimesetting_stop_hour;
            res.rswa_longtimesetting_stop_min = rswa_longtimesetting_stop_min;
            res.rswa_longtimesetting_stop_sec = rswa_longtimesetting_stop_sec;
            res.rswa_longtime_opened_time = rswa_longtime_opened_time;
            
            res.rswa_enable_reverse = rswa_enable_reverse;
            res.rswa_enable_slidingdoor = rswa_enable_slidingdoor;
            res.rswa_enable_blocknotify = rswa_enable_blocknotify;
            
            res.rswa_door_sensor_id = rswa_door_sensor_id;
            res.rswa_restore_time_stop = rswa_restore_time_stop;
            
            for(int i = 0; i < rswa_sensors.length; i++) {
                if (rswa_sensors[i] != null)
                    res.rswa_sensors[i] = rswa_sensors[i].copy();
                else
                    res.rswa_sensors[i] = null;
            }
            for(int i = 0; i < rswa_relays.length; i++) {
                if (rswa_relays[i] != null)
                    res.rswa_relays[i] = rswa_relays[i].copy();
                else
                    res.rswa_relays[i] = null;
            }
            
            return res;
        }
        
        /**
         * Returns false at the first differing field. Scalar fields and names are checked before
         * the accessory arrays, so the per-slot loops run only when everything else matches.
         */
        public boolean compare(devinfoRSWA iPkg) {
            if (iPkg == null)
                return false;
            
            if (rswa_armstatus != iPkg.rswa_armstatus) return false;
            if (rswa_in_alarm != iPkg.rswa_in_alarm) return false;
            if (rswa_arm_group != iPkg.rswa_arm_group) return false;
            // The area names and door sensor id on this side must not be null, or equals throws
            // NullPointerException; nulls on iPkg only make this return false.
            if (!rswa_area1_name.equals(iPkg.rswa_area1_name)) return false;
            if (!rswa_area2_name.equals(iPkg.rswa_area2_name)) return false;
            if (!rswa_area3_name.equals(iPkg.rswa_area3_name)) return false;
            if (!rswa_area4_name.equals(iPkg.rswa_area4_name)) return false;
            
            for(int i = 0; i < rswa_camera_ids.length; i++) {
                if (rswa_camera_ids[i] != iPkg.rswa_camera_ids[i]) return false;
            }
            
            if (rswa_lock != iPkg.rswa_lock) return false;

            if (rswa_longtimesetting_enable != iPkg.rswa_longtimesetting_enable) return false;
            if (rswa_longtimesetting_open_long_lasting != iPkg.rswa_longtimesetting_open_long_lasting) return false;
            if (rswa_longtimesetting_start_year != iPkg.rswa_longtimesetting_start_year) return false;
            if (rswa_longtimesetting_start_month != iPkg.rswa_longtimesetting_start_month) return false;
            if (rswa_longtimesetting_start_day != iPkg.rswa_longtimesetting_start_day) return false;
            if (rswa_longtimesetting_start_hour != iPkg.rswa_longtimesetting_start_hour) return false;
            if (rswa_longtimesetting_start_min != iPkg.rswa_longtimesetting_start_min) return false;
            if (rswa_longtimesetting_start_sec != iPkg.rswa_longtimesetting_start_sec) return false;
            if (rswa_longtimesetting_stop_year != iPkg.rswa_longtimesetting_stop_year) return false;
            if (rswa_longtimesetting_stop_month != iPkg.rswa_longtimesetting_stop_month) return false;
            if (rswa_longtimesetting_stop_day != iPkg.rswa_longtimesetting_stop_day) return false;
            if (rswa_longtimesetting_stop_hour != iPkg.rswa_longtimesetting_stop_hour) return false;
            if (rswa_longtimesetting_stop_min != iPkg.rswa_longtimesetting_stop_min) return false;
            if (rswa_longtimesetting_stop_sec != iPkg.rswa_longtimesetting_stop_sec) return false;
            if (rswa_longtime_opened_time != iPkg.rswa_longtime_opened_time) return false;
            
            if (rswa_enable_reverse != iPkg.rswa_enable_reverse) return false;
            if (rswa_enable_slidingdoor != iPkg.rswa_enable_slidingdoor) return false;
            if (rswa_enable_blocknotify != iPkg.rswa_enable_blocknotify) return false;
            
            if (!rswa_door_sensor_id.equals(iPkg.rswa_door_sensor_id)) return false;
            if (rswa_restore_time_stop != iPkg.rswa_restore_time_stop) return false;
            
            // Null slots on both sides match; a filled slot here delegates to the accessory's
            // compare with iPkg's slot, which may be null.
            for(int i = 0; i < rswa_sensors.length; i++) {
                if (rswa_sensors[i] != null) {
                    if (!rswa_sensors[i].compare(iPkg.rswa_sensors[i])) return false;
                }
                else {
                    if (iPkg.rswa_sensors[i] != null) return false;
                }
            }
            for(int i = 0; i < rswa_relays.length; i++) {
                if (rswa_relays[i] != null) {
                    if (!rswa_relays[i].compare(iPkg.rswa_relays[i])) return false;
                }
                else {
                    if (iPkg.rswa_relays[i] != null) return false;
                }
            }
            return true;
        }
    }

    
}
