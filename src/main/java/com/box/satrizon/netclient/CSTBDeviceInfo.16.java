package com.box.satrizon.netclient;

import java.io.Serializable;

/**
 * devinfoRS is a static nested class, so serializing it does not pull in an instance of this outer
 * class.
 */
public class CSTBDeviceInfo implements Serializable {
    /*
     * Roller device settings, with methods to import, copy and compare them.
     */
    public static class devinfoRS implements Serializable
    {
        /**
         * Keep this value fixed so that serialized instances stay readable after compatible field
         * additions. Changing it makes previously serialized data fail to deserialize with
         * InvalidClassException.
         */
        private static final long serialVersionUID = 4752290212619404807L;

        /**
         * Byte fields are signed in Java, so values from 128 to 255 stored here read back as -128
         * to -1. The comparisons in this class use == on the raw bytes, so they are unaffected.
         */
        public byte	roller_lock;
        public byte roller_status;
        public byte roller_sensor_setting;
        public byte roller_enable_notify;
        public byte roller_sw_status;
        public String roller_sensor1_name = "";
        public String roller_sensor2_name = "";
        public String roller_sensor3_name = "";
        public String roller_relay1_name = "";
        public String roller_relay2_name = "";
        public byte roller_camera_type;
        public long roller_camera_id;

        public byte roller_restore_time1, roller_restore_time2;
        public int roller_longtime_opened_time;
        public byte roller_enable_reverse;
        public byte roller_enable_blocknotify;
        public byte roller_enable_slidingdoor;
        public byte roller_restory_time_stop;

        //--- more settings ---
        public byte roller_longtimesetting_enable;
        public short roller_longtimesetting_open_long_lasting;
        public byte roller_longtimesetting_start_month;
        public short roller_longtimesetting_start_year;
        public byte roller_longtimesetting_start_day;
        public byte roller_longtimesetting_start_hour;
        public byte roller_longtimesetting_start_min;
        public byte roller_longtimesetting_start_sec;
        public byte roller_longtimesetting_stop_month;
        public short roller_longtimesetting_stop_year;
        public byte roller_longtimesetting_stop_day;
        public byte roller_longtimesetting_stop_hour;
        public byte roller_longtimesetting_stop_min;
        public byte roller_longtimesetting_stop_sec;

        // armed status
        public byte roller_armstatus;
        public byte roller_armsensors;
        public byte roller_armrelays;

        // alarm status
        public byte roller_in_alarm;

        // more settings
        public short roller_enable_flag_ext;
        /**
         * The ext enable flags start at -1 rather than 0. A freshly built object therefore
         * compares unequal to one whose flag was set to 0.
         */
        public byte roller_ext_sensor1_enable = -1;
        public short roller_ext_sensor1_action_status;
        public short roller_ext_sensor1_action_value;
        /**
         * The delay arrays are public and can be reassigned. importData, copy and compare always
         * index 0 to 4, so any replacement array must hold at least five bytes.
         */
        public byte[] roller_ext_sensor1_action_delaytime = new byte[5];
        public byte roller_ext_sensor2_enable = -1;
        public short roller_ext_sensor2_action_status;
        public short roller_ext_sensor2_action_value;
        public byte[] roller_ext_sensor2_action_delaytime = new byte[5];
        public byte roller_ext_sensor3_enable = -1;
        public short roller_ext_sensor3_action_status;
        public short roller_ext_sensor3_action_value;
        public byte[] roller_ext_sensor3_action_delaytime = new byte[5];

        public byte roller_ext_sensoroff1_enable = -1;
        public short roller_ext_sensoroff1_action_status;
        public short roller_ext_sensoroff1_action_value;
        public byte[] roller_ext_sensoroff1_action_delaytime = new byte[5];
        public byte roller_ext_sensoroff2_enable = -1;
        public short roller_ext_sensoroff2_action_status;
        public short roller_ext_sensoroff2_action_value;
        public byte[] roller_ext_sensoroff2_action_delaytime = new byte[5];
        public byte roller_ext_sensoroff3_enable = -1;
        public short roller_ext_sensoroff3_action_status;
        public short roller_ext_sensoroff3_action_value;
        public byte[] roller_ext_sensoroff3_action_delaytime = new byte[5];

        // --- end more settings ---

        public void importData(devinfoRS iPkg) {
            // This overwrites this object's settings from iPkg in place. A null iPkg throws
            // NullPointerException before anything is changed. Any field added to this class has
            // to be added here, in copy and in compare alike. Otherwise it keeps its old value on
            // import, is left at its default in copies, and is ignored when comparing.
            this.roller_lock = iPkg.roller_lock;
            this.roller_status = iPkg.roller_status;
            this.roller_sensor_setting = iPkg.roller_sensor_setting;
            this.roller_enable_notify = iPkg.roller_enable_notify;
            this.roller_sw_status = iPkg.roller_sw_status;
            this.roller_camera_type = iPkg.roller_camera_type;
            this.roller_camera_id = iPkg.roller_camera_id;
            // The names are taken by reference, as in copy, because String is immutable. A null
            // name in iPkg is carried over and will later make compare throw when called on this
            // object.
            this.roller_sensor1_name = iPkg.roller_sensor1_name;
            this.roller_sensor2_name = iPkg.roller_sensor2_name;
            this.roller_sensor3_name = iPkg.roller_sensor3_name;
            this.roller_relay1_name = iPkg.roller_relay1_name;
            this.roller_relay2_name = iPkg.roller_relay2_name;
            this.roller_restore_time1 = iPkg.roller_restore_time1;
            this.roller_restore_time2 = iPkg.roller_restore_time2;
            this.roller_longtimesetting_enable = iPkg.roller_longtimesetting_enable;
            this.roller_longtimesetting_open_long_lasting = iPkg.roller_longtimesetting_open_long_lasting;
            this.roller_longtimesetting_start_year = iPkg.roller_longtimesetting_start_year;
            this.roller_longtimesetting_start_month = iPkg.roller_longtimesetting_start_month;
            this.roller_longtimesetting_start_day = iPkg.roller_longtimesetting_start_day;
            this.roller_longtimesetting_start_hour = iPkg.roller_longtimesetting_start_hour;
            this.roller_longtimesetting_start_min = iPkg.roller_longtimesetting_start_min;
            this.roller_longtimesetting_start_sec = iPkg.roller_longtimesetting_start_sec;
            this.roller_longtimesetting_stop_year = iPkg.roller_longtimesetting_stop_year;
            this.roller_longtimesetting_stop_month = iPkg.roller_longtimesetting_stop_month;
            this.roller_longtimesetting_stop_day = iPkg.roller_longtimesetting_stop_day;
            this.roller_longtimesetting_stop_hour = iPkg.roller_longtimesetting_stop_hour;
            this.roller_longtimesetting_stop_min = iPkg.roller_longtimesetting_stop_min;
            this.roller_longtimesetting_stop_sec = iPkg.roller_longtimesetting_stop_sec;
            this.roller_longtime_opened_time = iPkg.roller_longtime_opened_time;
            this.roller_enable_reverse = iPkg.roller_enable_reverse;
            this.roller_enable_slidingdoor = iPkg.roller_enable_slidingdoor;
            this.roller_enable_blocknotify = iPkg.roller_enable_blocknotify;
            this.roller_armstatus = iPkg.roller_armstatus;
            this.roller_armsensors = iPkg.roller_armsensors;
            this.roller_armrelays = iPkg.roller_armrelays;
            this.roller_restory_time_stop = iPkg.roller_restory_time_stop;
            this.roller_in_alarm = iPkg.roller_in_alarm;

            this.roller_ext_sensor1_enable = iPkg.roller_ext_sensor1_enable;
            this.roller_ext_sensor1_action_status = iPkg.roller_ext_sensor1_action_status;
            this.roller_ext_sensor1_action_value = iPkg.roller_ext_sensor1_action_value;

            this.roller_ext_sensor2_enable = iPkg.roller_ext_sensor2_enable;
            this.roller_ext_sensor2_action_status = iPkg.roller_ext_sensor2_action_status;
            this.roller_ext_sensor2_action_value = iPkg.roller_ext_sensor2_action_value;

            this.roller_ext_sensor3_enable = iPkg.roller_ext_sensor3_enable;
            this.roller_ext_sensor3_action_status = iPkg.roller_ext_sensor3_action_status;
            this.roller_ext_sensor3_action_value = iPkg.roller_ext_sensor3_action_value;

            this.roller_ext_sensoroff1_enable = iPkg.roller_ext_sensoroff1_enable;
            this.roller_ext_sensoroff1_action_status = iPkg.roller_ext_sensoroff1_action_status;
            this.roller_ext_sensoroff1_action_value = iPkg.roller_ext_sensoroff1_action_value;

            this.roller_ext_sensoroff2_enable = iPkg.roller_ext_sensoroff2_enable;
            this.roller_ext_sensoroff2_action_status = iPkg.roller_ext_sensoroff2_action_status;
            this.roller_ext_sensoroff2_action_value = iPkg.roller_ext_sensoroff2_action_value;

            this.roller_ext_sensoroff3_enable = iPkg.roller_ext_sensoroff3_enable;
            this.roller_ext_sensoroff3_action_status = iPkg.roller_ext_sensoroff3_action_status;
            this.roller_ext_sensoroff3_action_value = iPkg.roller_ext_sensoroff3_action_value;

            // This copies element by element into this object's own arrays instead of taking
            // iPkg's array references, so later changes to iPkg's delay arrays do not reach this
            // object. Each delay array on both sides must hold at least five elements. Otherwise
            // this throws ArrayIndexOutOfBoundsException after the scalar fields above have
            // already been overwritten, leaving a partly imported object.
            for (int x=0; x<5; x++) {
                this.roller_ext_sensor1_action_delaytime[x] = iPkg.roller_ext_sensor1_action_delaytime[x];
                this.roller_ext_sensor2_action_delaytime[x] = iPkg.roller_ext_sensor2_action_delaytime[x];
                this.roller_ext_sensor3_action_delaytime[x] = iPkg.roller_ext_sensor3_action_delaytime[x];

                this.roller_ext_sensoroff1_action_delaytime[x] = iPkg.roller_ext_sensoroff1_action_delaytime[x];
                this.roller_ext_sensoroff2_action_delaytime[x] = iPkg.roller_ext_sensoroff2_action_delaytime[x];
                this.roller_ext_sensoroff3_action_delaytime[x] = iPkg.roller_ext_sensoroff3_action_delaytime[x];
            }
        }

        public devinfoRS copy() {
            // The new instance builds its own five-byte delay arrays from the field initializers.
            // The loop below fills them, so the copy never shares an array with this object.
            devinfoRS res = new devinfoRS();

            res.roller_lock = this.roller_lock;
            res.roller_status = this.roller_status;
            res.roller_sensor_setting = this.roller_sensor_setting;
            res.roller_enable_notify = this.roller_enable_notify;
            res.roller_sw_status = this.roller_sw_status;
            res.roller_camera_type = this.roller_camera_type;
            res.roller_camera_id = this.roller_camera_id;
            // The name strings are shared by reference. That is enough for an independent copy
            // because String is immutable.
            res.roller_sensor1_name = this.roller_sensor1_name;
            res.roller_sensor2_name = this.roller_sensor2_name;
            res.roller_sensor3_name = this.roller_sensor3_name;
            res.roller_relay1_name = this.roller_relay1_name;
            res.roller_relay2_name = this.roller_relay2_name;
            res.roller_restore_time1 = this.roller_restore_time1;
            res.roller_restore_time2 = this.roller_restore_time2;
            res.roller_longtimesetting_enable = this.roller_longtimesetting_enable;
            res.roller_longtimesetting_open_long_lasting = this.roller_longtimesetting_open_long_lasting;
            res.roller_longtimesetting_start_year = this.roller_longtimesetting_start_year;
            res.roller_longtimesetting_start_month = this.roller_longtimesetting_start_month;
            res.roller_longtimesetting_start_day = this.roller_longtimesetting_start_day;
            res.roller_longtimesetting_start_hour = this.roller_longtimesetting_start_hour;
            res.roller_longtimesetting_start_min = this.roller_longtimesetting_start_min;
            res.roller_longtimesetting_start_sec = this.roller_longtimesetting_start_sec;
            res.roller_longtimesetting_stop_year = this.roller_longtimesetting_stop_year;
            res.roller_longtimesetting_stop_month = this.roller_longtimesetting_stop_month;
            res.roller_longtimesetting_stop_day = this.roller_longtimesetting_stop_day;
            res.roller_longtimesetting_stop_hour = this.roller_longtimesetting_stop_hour;
            res.roller_longtimesetting_stop_min = this.roller_longtimesetting_stop_min;
            res.roller_longtimesetting_stop_sec = this.roller_longtimesetting_stop_sec;
            res.roller_longtime_opened_time = this.roller_longtime_opened_time;
            res.roller_enable_reverse = this.roller_enable_reverse;
            res.roller_enable_slidingdoor = this.roller_enable_slidingdoor;
            res.roller_enable_blocknotify = this.roller_enable_blocknotify;
            res.roller_armstatus = this.roller_armstatus;
            res.roller_armsensors = this.roller_armsensors;
            res.roller_armrelays = this.roller_armrelays;
            res.roller_restory_time_stop = this.roller_restory_time_stop;
            res.roller_in_alarm = this.roller_in_alarm;

            res.roller_ext_sensor1_enable = this.roller_ext_sensor1_enable;
            res.roller_ext_sensor1_action_status = this.roller_ext_sensor1_action_status;
            res.roller_ext_sensor1_action_value = this.roller_ext_sensor1_action_value;

            res.roller_ext_sensor2_enable = this.roller_ext_sensor2_enable;
            res.roller_ext_sensor2_action_status = this.roller_ext_sensor2_action_status;
            res.roller_ext_sensor2_action_value = this.roller_ext_sensor2_action_value;

            res.roller_ext_sensor3_enable = this.roller_ext_sensor3_enable;
            res.roller_ext_sensor3_action_status = this.roller_ext_sensor3_action_status;
            res.roller_ext_sensor3_action_value = this.roller_ext_sensor3_action_value;

            res.roller_ext_sensoroff1_enable = this.roller_ext_sensoroff1_enable;
            res.roller_ext_sensoroff1_action_status = this.roller_ext_sensoroff1_action_status;
            res.roller_ext_sensoroff1_action_value = this.roller_ext_sensoroff1_action_value;

            res.roller_ext_sensoroff2_enable = this.roller_ext_sensoroff2_enable;
            res.roller_ext_sensoroff2_action_status = this.roller_ext_sensoroff2_action_status;
            res.roller_ext_sensoroff2_action_value = this.roller_ext_sensoroff2_action_value;

            res.roller_ext_sensoroff3_enable = this.roller_ext_sensoroff3_enable;
            res.roller_ext_sensoroff3_action_status = this.roller_ext_sensoroff3_action_status;
            res.roller_ext_sensoroff3_action_value = this.roller_ext_sensoroff3_action_value;

            // If this object's delay arrays were reassigned to fewer than five elements, this
            // throws ArrayIndexOutOfBoundsException and no copy is returned.
            for (int x=0; x<5; x++) {
                res.roller_ext_sensor1_action_delaytime[x] = this.roller_ext_sensor1_action_delaytime[x];
                res.roller_ext_sensor2_action_delaytime[x] = this.roller_ext_sensor2_action_delaytime[x];
                res.roller_ext_sensor3_action_delaytime[x] = this.roller_ext_sensor3_action_delaytime[x];

                res.roller_ext_sensoroff1_action_delaytime[x] = this.roller_ext_sensoroff1_action_delaytime[x];
                res.roller_ext_sensoroff2_action_delaytime[x] = this.roller_ext_sensoroff2_action_delaytime[x];
                res.roller_ext_sensoroff3_action_delaytime[x] = this.roller_ext_sensoroff3_action_delaytime[x];
            }

            return res;
        }

        /**
         * This checks field-by-field equality over the fields that importData and copy transfer.
         * It is not equals, so hash-based collections and callers of equals do not use it.
         */
        public boolean compare(devinfoRS iPkg) {
            // A null argument returns false instead of throwing.
            if (iPkg == null) return false;
            // The names are compared with equals called on this object's fields. A null name here
            // throws NullPointerException, while a null name in iPkg only makes the result false.
            // The "" defaults keep both sides non-null unless a caller assigns null.
            if (this.roller_lock == iPkg.roller_lock &&
                    this.roller_status == iPkg.roller_status &&
                    this.roller_sensor_setting == iPkg.roller_sensor_setting &&
                    this.roller_enable_notify == iPkg.roller_enable_notify &&
                    this.roller_sw_status == iPkg.roller_sw_status &&
                    this.roller_camera_type == iPkg.roller_camera_type &&
                    this.roller_camera_id == iPkg.roller_camera_id &&
                    this.roller_sensor1_name.equals(iPkg.roller_sensor1_name) &&
                    this.roller_sensor2_name.equals(iPkg.roller_sensor2_name) &&
                    this.roller_sensor3_name.equals(iPkg.roller_sensor3_name) &&
                    this.roller_relay1_name.equals(iPkg.roller_relay1_name) &&
                    this.roller_relay2_name.equals(iPkg.roller_relay2_name) &&
                    this.roller_restore_time1 == iPkg.roller_restore_time1 &&
                    this.roller_restore_time2 == iPkg.roller_restore_time2 &&
                    this.roller_longtimesetting_enable == iPkg.roller_longtimesetting_enable &&
                    this.roller_longtimesetting_open_long_lasting == iPkg.roller_longtimesetting_open_long_lasting &&
                    this.roller_longtimesetting_start_year == iPkg.roller_longtimesetting_start_year &&
                    this.roller_longtimesetting_start_month == iPkg.roller_longtimesetting_start_month &&
                    this.roller_longtimesetting_start_day == iPkg.roller_longtimesetting_start_day &&
                    this.roller_longtimesetting_start_hour == iPkg.roller_longtimesetting_start_hour &&
                    this.roller_longtimesetting_start_min == iPkg.roller_longtimesetting_start_min &&
                    this.roller_longtimesetting_start_sec == iPkg.roller_longtimesetting_start_sec &&
                    this.roller_longtimesetting_stop_year == iPkg.roller_longtimesetting_stop_year &&
                    this.roller_longtimesetting_stop_month == iPkg.roller_longtimesetting_stop_month &&
                    this.roller_longtimesetting_stop_day == iPkg.roller_longtimesetting_stop_day &&
                    this.roller_longtimesetting_stop_hour == iPkg.roller_longtimesetting_stop_hour &&
                    this.roller_longtimesetting_stop_min == iPkg.roller_longtimesetting_stop_min &&
                    this.roller_longtimesetting_stop_sec == iPkg.roller_longtimesetting_stop_sec &&
                    this.roller_longtime_opened_time == iPkg.roller_longtime_opened_time &&
                    this.roller_enable_reverse == iPkg.roller_enable_reverse &&
                    this.roller_enable_slidingdoor == iPkg.roller_enable_slidingdoor &&
                    this.roller_enable_blocknotify == iPkg.roller_enable_blocknotify &&
                    this.roller_armstatus == iPkg.roller_armstatus &&
                    this.roller_armsensors == iPkg.roller_armsensors &&
                    this.roller_armrelays == iPkg.roller_armrelays &&
                    this.roller_restory_time_stop == iPkg.roller_restory_time_stop &&
                    this.roller_in_alarm == iPkg.roller_in_alarm &&

                    this.roller_ext_sensor1_enable == iPkg.roller_ext_sensor1_enable &&
                    this.roller_ext_sensor1_action_status == iPkg.roller_ext_sensor1_action_status &&
                    this.roller_ext_sensor1_action_value == iPkg.roller_ext_sensor1_action_value &&

                    this.roller_ext_sensor2_enable == iPkg.roller_ext_sensor2_enable &&
                    this.roller_ext_sensor2_action_status == iPkg.roller_ext_sensor2_action_status &&
                    this.roller_ext_sensor2_action_value == iPkg.roller_ext_sensor2_action_value &&

                    this.roller_ext_sensor3_enable == iPkg.roller_ext_sensor3_enable &&
                    this.roller_ext_sensor3_action_status == iPkg.roller_ext_sensor3_action_status &&
                    this.roller_ext_sensor3_action_value == iPkg.roller_ext_sensor3_action_value &&

                    this.roller_ext_sensoroff1_enable == iPkg.roller_ext_sensoroff1_enable &&
                    this.roller_ext_sensoroff1_action_status == iPkg.roller_ext_sensoroff1_action_status &&
                    this.roller_ext_sensoroff1_action_value == iPkg.roller_ext_sensoroff1_action_value &&

                    this.roller_ext_sensoroff2_enable == iPkg.roller_ext_sensoroff2_enable &&
                    this.roller_ext_sensoroff2_action_status == iPkg.roller_ext_sensoroff2_action_status &&
                    this.roller_ext_sensoroff2_action_value == iPkg.roller_ext_sensoroff2_action_value &&

                    this.roller_ext_sensoroff3_enable == iPkg.roller_ext_sensoroff3_enable &&
                    this.roller_ext_sensoroff3_action_status == iPkg.roller_ext_sensoroff3_action_status &&
                    this.roller_ext_sensoroff3_action_value == iPkg.roller_ext_sensoroff3_action_value)
            {
                // The delay arrays are checked only after every scalar field has matched, and only
                // at indexes 0 to 4. Any element past index 4 in a longer array never affects the
                // result.
                for (int x=0; x<5; x++) {
                    if (this.roller_ext_sensor1_action_delaytime[x] != iPkg.roller_ext_sensor1_action_delaytime[x] ||
                            this.roller_ext_sensor2_action_delaytime[x] != iPkg.roller_ext_sensor2_action_delaytime[x] ||
                            this.roller_ext_sensor3_action_delaytime[x] != iPkg.roller_ext_sensor3_action_delaytime[x] ||
                            this.roller_ext_sensoroff1_action_delaytime[x] != iPkg.roller_ext_sensoroff1_action_delaytime[x] ||
                            this.roller_ext_sensoroff2_action_delaytime[x] != iPkg.roller_ext_sensoroff2_action_delaytime[x] ||
                            this.roller_ext_sensoroff3_action_delaytime[x] != iPkg.roller_ext_sensoroff3_action_delaytime[x])
                        return false;
                }

                // This is reached only when every scalar field matches and all five elements of
                // each of the six delay arrays match.
                return true;
            }
            // Any single scalar mismatch lands here, without looking at the delay arrays.
            return false;
        }
    }
}
