package com.box.satrizon.netclient;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * Device information holders. Each holder can copy its values from another instance, make a
 * copy of itself, and compare itself with another instance.
 */
public class CSTBDeviceInfo implements Serializable
{
	 /**
     * Device info of Motor holder
     */
    public static class devinfoMotor implements Serializable
    {
        /**
         * Changing this value makes instances serialized under the old value fail to deserialize.
         * Each holder below uses its own value.
         */
        final private static long serialVersionUID = 4752290212619404816L;

        public byte motor_action;
        public byte motor_status;
        public byte motor_sensor_setting;
        public byte motor_enable_notify;
        public byte motor_switch_status;
        public byte motor_restore_time;
        public byte motor_camera_type;
        public long motor_camera_id;
        public String motor_sensor1_name;
        public String motor_sensor2_name;
        public String motor_sensor3_name;
        public byte motor_lock;
        public byte motor_longtimesetting_enable;
        public short motor_longtimesetting_open_long_lasting;
        public short motor_longtimesetting_start_year;
        public byte motor_longtimesetting_start_month;
        public byte motor_longtimesetting_start_day;
        public byte motor_longtimesetting_start_hour;
        public byte motor_longtimesetting_start_min;
        public byte motor_longtimesetting_start_sec;
        public short motor_longtimesetting_stop_year;
        public byte motor_longtimesetting_stop_month;
        public byte motor_longtimesetting_stop_day;
        public byte motor_longtimesetting_stop_hour;
        public byte motor_longtimesetting_stop_min;
        public byte motor_longtimesetting_stop_sec;
        public int  motor_longtime_opened_time;
        public byte motor_enable_reverse;
        public byte motor_enable_slidingdoor;
        public byte motor_enable_blocknotify;

        /**
         * The name fields start as empty strings because compare calls equals on this instance's
         * names, which must not be null.
         */
        public devinfoMotor()
        {
            motor_sensor1_name = "";
            motor_sensor2_name = "";
            motor_sensor3_name = "";
        }
        /**
         * Copies every field from iPkg by plain assignment, so the String fields end up shared
         * with iPkg. A null iPkg throws NullPointerException. Null names in iPkg are copied as
         * they are, so keep them non-null if compare is to be called on this instance. A new field
         * must be added here, in copy and in compare together.
         */
        public void importData(devinfoMotor iPkg)
        {
            motor_action = iPkg.motor_action;
            motor_status = iPkg.motor_status;
            motor_sensor_setting = iPkg.motor_sensor_setting;
            motor_enable_notify = iPkg.motor_enable_notify;
            motor_switch_status = iPkg.motor_switch_status;
            motor_restore_time = iPkg.motor_restore_time;
            motor_camera_type = iPkg.motor_camera_type;
            motor_camera_id = iPkg.motor_camera_id;
            motor_sensor1_name = iPkg.motor_sensor1_name;
            motor_sensor2_name = iPkg.motor_sensor2_name;
            motor_sensor3_name = iPkg.motor_sensor3_name;
            motor_lock = iPkg.motor_lock;
            motor_longtimesetting_enable = iPkg.motor_longtimesetting_enable;
            motor_longtimesetting_open_long_lasting = iPkg.motor_longtimesetting_open_long_lasting;
            motor_longtimesetting_start_year = iPkg.motor_longtimesetting_start_year; 
            motor_longtimesetting_start_month = iPkg.motor_longtimesetting_start_month;
            motor_longtimesetting_start_day = iPkg.motor_longtimesetting_start_day; 
            motor_longtimesetting_start_hour = iPkg.motor_longtimesetting_start_hour; 
            motor_longtimesetting_start_min = iPkg.motor_longtimesetting_start_min; 
            motor_longtimesetting_start_sec = iPkg.motor_longtimesetting_start_sec; 
            motor_longtimesetting_stop_year = iPkg.motor_longtimesetting_stop_year; 
            motor_longtimesetting_stop_month = iPkg.motor_longtimesetting_stop_month; 
            motor_longtimesetting_stop_day = iPkg.motor_longtimesetting_stop_day; 
            motor_longtimesetting_stop_hour = iPkg.motor_longtimesetting_stop_hour; 
            motor_longtimesetting_stop_min = iPkg.motor_longtimesetting_stop_min; 
            motor_longtimesetting_stop_sec = iPkg.motor_longtimesetting_stop_sec; 
            motor_longtime_opened_time = iPkg.motor_longtime_opened_time;
            motor_enable_reverse = iPkg.motor_enable_reverse;
            motor_enable_slidingdoor = iPkg.motor_enable_slidingdoor;
            motor_enable_blocknotify = iPkg.motor_enable_blocknotify;
        }
        /**
         * The copy is a fresh instance built through the constructor, then every field is
         * overwritten, so the constructor's empty-string defaults never survive.
         */
        public devinfoMotor copy()
        {
            devinfoMotor res = new devinfoMotor();
            res.motor_action = motor_action;
            res.motor_status = motor_status;
            res.motor_sensor_setting = motor_sensor_setting;
            res.motor_enable_notify = motor_enable_notify;
            res.motor_switch_status = motor_switch_status;
            res.motor_restore_time = motor_restore_time;
            res.motor_camera_type = motor_camera_type;
            res.motor_camera_id = motor_camera_id;
            res.motor_sensor1_name = motor_sensor1_name;
            res.motor_sensor2_name = motor_sensor2_name;
            res.motor_sensor3_name = motor_sensor3_name;
            res.motor_lock = motor_lock;
            res.motor_longtimesetting_enable = motor_longtimesetting_enable;
            res.motor_longtimesetting_open_long_lasting = motor_longtimesetting_open_long_lasting;
            res.motor_longtimesetting_start_year = motor_longtimesetting_start_year; 
            res.motor_longtimesetting_start_month = motor_longtimesetting_start_month;
            res.motor_longtimesetting_start_day = motor_longtimesetting_start_day; 
            res.motor_longtimesetting_start_hour = motor_longtimesetting_start_hour; 
            res.motor_longtimesetting_start_min = motor_longtimesetting_start_min; 
            res.motor_longtimesetting_start_sec = motor_longtimesetting_start_sec; 
            res.motor_longtimesetting_stop_year = motor_longtimesetting_stop_year; 
            res.motor_longtimesetting_stop_month = motor_longtimesetting_stop_month; 
            res.motor_longtimesetting_stop_day = motor_longtimesetting_stop_day; 
            res.motor_longtimesetting_stop_hour = motor_longtimesetting_stop_hour; 
            res.motor_longtimesetting_stop_min = motor_longtimesetting_stop_min; 
            res.motor_longtimesetting_stop_sec = motor_longtimesetting_stop_sec; 
            res.motor_longtime_opened_time = motor_longtime_opened_time;
            res.motor_enable_reverse = motor_enable_reverse;
            res.motor_enable_slidingdoor = motor_enable_slidingdoor;
            res.motor_enable_blocknotify = motor_enable_blocknotify;
            return res;
        }
        /**
         * Returns false for a null iPkg. Otherwise returns true only when all fields match. Names
         * are compared with equals on this instance's values, so a null name here throws, while a
         * null name only on iPkg gives false.
         */
        public boolean compare(devinfoMotor iPkg)
        {
            if (iPkg == null)
                return false;
            if (motor_action == iPkg.motor_action &&
                motor_status == iPkg.motor_status &&
                motor_sensor_setting == iPkg.motor_sensor_setting &&
                motor_enable_notify == iPkg.motor_enable_notify &&
                motor_switch_status == iPkg.motor_switch_status &&
                motor_restore_time == iPkg.motor_restore_time &&
                motor_camera_type == iPkg.motor_camera_type &&
                motor_camera_id == iPkg.motor_camera_id &&
                motor_sensor1_name.equals(iPkg.motor_sensor1_name) &&
                motor_sensor2_name.equals(iPkg.motor_sensor2_name) &&
                motor_sensor3_name.equals(iPkg.motor_sensor3_name) &&
                motor_lock == iPkg.motor_lock &&
                motor_longtimesetting_enable == iPkg.motor_longtimesetting_enable &&
                motor_longtimesetting_open_long_lasting == iPkg.motor_longtimesetting_open_long_lasting &&
                motor_longtimesetting_start_year == iPkg.motor_longtimesetting_start_year &&
                motor_longtimesetting_start_month == iPkg.motor_longtimesetting_start_month &&
                motor_longtimesetting_start_day == iPkg.motor_longtimesetting_start_day &&
                motor_longtimesetting_start_hour == iPkg.motor_longtimesetting_start_hour &&
                motor_longtimesetting_start_min == iPkg.motor_longtimesetting_start_min &&
                motor_longtimesetting_start_sec == iPkg.motor_longtimesetting_start_sec &&
                motor_longtimesetting_stop_year == iPkg.motor_longtimesetting_stop_year &&
                motor_longtimesetting_stop_month == iPkg.motor_longtimesetting_stop_month &&
                motor_longtimesetting_stop_day == iPkg.motor_longtimesetting_stop_day &&
                motor_longtimesetting_stop_hour == iPkg.motor_longtimesetting_stop_hour &&
                motor_longtimesetting_stop_min == iPkg.motor_longtimesetting_stop_min &&
                motor_longtimesetting_stop_sec == iPkg.motor_longtimesetting_stop_sec &&
                motor_longtime_opened_time == iPkg.motor_longtime_opened_time &&
                motor_enable_reverse == iPkg.motor_enable_reverse&&
                motor_enable_slidingdoor == iPkg.motor_enable_slidingdoor&&
                motor_enable_blocknotify == iPkg.motor_enable_blocknotify 
            	)
                return true;
            return false;
        }
    }

    /**
     * Device info of OnvifCam holder
     */
    public static class devinfoOnvifCam implements Serializable
    {
        /**
         * Changing this value makes instances serialized under the old value fail to deserialize.
         */
        final private static long serialVersionUID = 4752290212619404808L;

        public byte onvifcam_need_auth;
        public byte onvifcam_auth_ok;
        public String onvifcam_login_name;
        public String onvifcam_login_password;
        public String onvifcam_address;
        public short onvifcam_video_port;
        public String onvifcam_video_url_tail;

        public boolean onvifcam_is_in_availlist;
        public String onvifcam_ext_uid;
        public String onvifcam_ext_video_url_hi;
        public String onvifcam_ext_video_url_lo;


        /**
         * Every String field starts empty rather than null. compare relies on this for the three
         * ext fields, which it dereferences directly.
         */
        public devinfoOnvifCam()
        {
            onvifcam_is_in_availlist = false;
            onvifcam_login_name = "";
            onvifcam_login_password = "";
            onvifcam_address = "";
            onvifcam_video_url_tail = "";
            onvifcam_ext_uid = "";
            onvifcam_ext_video_url_hi = "";
            onvifcam_ext_video_url_lo = "";
        }
        /**
         * Copies every field by plain assignment, including the availability flag. A null iPkg
         * throws NullPointerException.
         */
        public void importData(devinfoOnvifCam iPkg)
        {
        	onvifcam_need_auth = iPkg.onvifcam_need_auth;
        	onvifcam_auth_ok = iPkg.onvifcam_auth_ok;
            onvifcam_login_name = iPkg.onvifcam_login_name;
            onvifcam_login_password = iPkg.onvifcam_login_password;
            onvifcam_address = iPkg.onvifcam_address;
            onvifcam_video_port = iPkg.onvifcam_video_port;
            onvifcam_video_url_tail = iPkg.onvifcam_video_url_tail;
            onvifcam_is_in_availlist = iPkg.onvifcam_is_in_availlist;
            onvifcam_ext_uid = iPkg.onvifcam_ext_uid;
            onvifcam_ext_video_url_hi = iPkg.onvifcam_ext_video_url_hi;
            onvifcam_ext_video_url_lo = iPkg.onvifcam_ext_video_url_lo;
        }
        /**
         * Returns a fresh instance whose Strings are shared with this one.
         */
        public devinfoOnvifCam copy()
        {
            devinfoOnvifCam res = new devinfoOnvifCam();
            res.onvifcam_need_auth = onvifcam_need_auth;
            res.onvifcam_auth_ok = onvifcam_auth_ok;
            res.onvifcam_login_name = onvifcam_login_name;
            res.onvifcam_login_password = onvifcam_login_password;
            res.onvifcam_address = onvifcam_address;
            res.onvifcam_video_port = onvifcam_video_port;
            res.onvifcam_video_url_tail = onvifcam_video_url_tail;
            res.onvifcam_is_in_availlist = onvifcam_is_in_availlist;
            res.onvifcam_ext_uid = onvifcam_ext_uid;
            res.onvifcam_ext_video_url_hi = onvifcam_ext_video_url_hi;
            res.onvifcam_ext_video_url_lo = onvifcam_ext_video_url_lo;
            return res;
        }
        /**
         * Returns false for a null iPkg.
         */
        public boolean compare(devinfoOnvifCam iPkg)
        {
            if (iPkg == null)
                return false;
            // onvifcam_is_in_availlist is not compared, so two holders that differ only in that
            // flag count as equal. The login name, password, address and URL tail use
            // Objects.equals, which accepts null on either side. The three ext fields use equals,
            // so they must be non-null on this instance.
            if (onvifcam_need_auth == iPkg.onvifcam_need_auth &&
            	onvifcam_auth_ok == iPkg.onvifcam_auth_ok &&
                Objects.equals(onvifcam_login_name, iPkg.onvifcam_login_name) &&
                Objects.equals(onvifcam_login_password, iPkg.onvifcam_login_password) &&
                Objects.equals(onvifcam_address, iPkg.onvifcam_address) &&
                onvifcam_video_port == iPkg.onvifcam_video_port &&
                Objects.equals(onvifcam_video_url_tail, iPkg.onvifcam_video_url_tail) &&
                onvifcam_ext_uid.equals(iPkg.onvifcam_ext_uid) &&
                onvifcam_ext_video_url_hi.equals(iPkg.onvifcam_ext_video_url_hi) &&
                onvifcam_ext_video_url_lo.equals(iPkg.onvifcam_ext_video_url_lo))
                return true;
            return false;
        }
    }

    /**
     * Device info of LockEye holder
     */
    public static class devinfoLockEye implements Serializable
    {
        /**
         * Changing this value makes instances serialized under the old value fail to deserialize.
         */
        final private static long serialVersionUID = 4752290212619404818L;

        public byte lockeye_status;
        public byte lockeye_sensor_setting;
        public byte lockeye_enable_notify;
        public short lockeye_switch_status;
        public long[] lockeye_camera_ids;
        public String lockeye_sensor_name1;
        public String lockeye_sensor_name2;
        public String lockeye_sensor_name3;

        public byte lockeye_event_camera_id;
        public String lockeye_relay_name1;
        public String lockeye_relay_name2;
        public String lockeye_relay_name3;
        public String lockeye_relay_name4;
        public String lockeye_relay_name5;
        public byte lockeye_door_status;
        public byte lockeye_battery_status;
        public byte[] lockeye_relay_restore_time;
        public byte lockeye_ui_lock;
        public byte lockeye_user_mode;
        public byte lockeye_locker_type;

        public devinfoLockEye()
        {
            // Holds exactly two camera ids. importData, copy and compare index slots 0 and 1
            // directly, so a different size needs changes in all three.
            lockeye_camera_ids = new long[2];
            Arrays.fill(lockeye_camera_ids, 0l);
            lockeye_sensor_name1 = "";
            lockeye_sensor_name2 = "";
            lockeye_sensor_name3 = "";
            lockeye_relay_name1 = "";
            lockeye_relay_name2 = "";
            lockeye_relay_name3 = "";
            lockeye_relay_name4 = "";
            lockeye_relay_name5 = "";
            // Holds exactly five entries. importData, copy and compare loop over a fixed count of
            // 5, so a different size needs changes in all three.
            lockeye_relay_restore_time = new byte[5];
        }
        /**
         * The arrays are copied element by element into this instance's own arrays, so afterwards
         * they are not shared with iPkg. iPkg's arrays need at least 2 and 5 elements, or an
         * ArrayIndexOutOfBoundsException is thrown partway through, leaving the earlier fields
         * already overwritten. A null iPkg throws NullPointerException.
         */
        public void importData(devinfoLockEye iPkg)
        {
            lockeye_status = iPkg.lockeye_status;
            lockeye_sensor_setting = iPkg.lockeye_sensor_setting;
            lockeye_enable_notify = iPkg.lockeye_enable_notify;
            lockeye_switch_status = iPkg.lockeye_switch_status;
            lockeye_camera_ids[0] = iPkg.lockeye_camera_ids[0];
            lockeye_camera_ids[1] = iPkg.lockeye_camera_ids[1];
            lockeye_sensor_name1 = iPkg.lockeye_sensor_name1;
            lockeye_sensor_name2 = iPkg.lockeye_sensor_name2;
            lockeye_sensor_name3 = iPkg.lockeye_sensor_name3;
            lockeye_event_camera_id = iPkg.lockeye_event_camera_id;
            lockeye_relay_name1 = iPkg.lockeye_relay_name1;
            lockeye_relay_name2 = iPkg.lockeye_relay_name2;
            lockeye_relay_name3 = iPkg.lockeye_relay_name3;
            lockeye_relay_name4 = iPkg.lockeye_relay_name4;
            lockeye_relay_name5 = iPkg.lockeye_relay_name5;
            lockeye_door_status = iPkg.lockeye_door_status;
            lockeye_battery_status = iPkg.lockeye_battery_status;
            for (int i = 0; i < 5; i++)
                lockeye_relay_restore_time[i] = iPkg.lockeye_relay_restore_time[i];
            lockeye_ui_lock = iPkg.lockeye_ui_lock;
            lockeye_user_mode = iPkg.lockeye_user_mode;
            lockeye_locker_type = iPkg.lockeye_locker_type;
        }
        /**
         * The new instance receives its own arrays from the constructor, and only their elements
         * are copied. Changing an array slot in the copy therefore leaves this instance unchanged.
         * Strings are shared.
         */
        public devinfoLockEye copy()
        {
            devinfoLockEye res = new devinfoLockEye();
            res.lockeye_status = lockeye_status;
            res.lockeye_sensor_setting = lockeye_sensor_setting;
            res.lockeye_enable_notify = lockeye_enable_notify;
            res.lockeye_switch_status = lockeye_switch_status;
            res.lockeye_camera_ids[0] = lockeye_camera_ids[0];
            res.lockeye_camera_ids[1] = lockeye_camera_ids[1];
            res.lockeye_sensor_name1 = lockeye_sensor_name1;
            res.lockeye_sensor_name2 = lockeye_sensor_name2;
            res.lockeye_sensor_name3 = lockeye_sensor_name3;
            res.lockeye_event_camera_id = lockeye_event_camera_id;
            res.lockeye_relay_name1 = lockeye_relay_name1;
            res.lockeye_relay_name2 = lockeye_relay_name2;
            res.lockeye_relay_name3 = lockeye_relay_name3;
            res.lockeye_relay_name4 = lockeye_relay_name4;
            res.lockeye_relay_name5 = lockeye_relay_name5;
            res.lockeye_door_status = lockeye_door_status;
            res.lockeye_battery_status = lockeye_battery_status;
            for (int i = 0; i < 5; i++)
                res.lockeye_relay_restore_time[i] = lockeye_relay_restore_time[i];
            res.lockeye_ui_lock = lockeye_ui_lock;
            res.lockeye_user_mode = lockeye_user_mode;
            res.lockeye_locker_type = lockeye_locker_type;
            return res;
        }
        /**
         * Returns false for a null iPkg. Otherwise every field is compared, and the arrays are
         * compared slot by slot. Sensor and relay names are dereferenced on this instance, so they
         * must be non-null.
         */
        public boolean compare(devinfoLockEye iPkg)
        {
            if (iPkg == null)
                return false;
            if (lockeye_status == iPkg.lockeye_status &&
                lockeye_sensor_setting == iPkg.lockeye_sensor_setting &&
                lockeye_enable_notify == iPkg.lockeye_enable_notify &&
                lockeye_switch_status == iPkg.lockeye_switch_status &&
                lockeye_camera_ids[0] == iPkg.lockeye_camera_ids[0] &&
                lockeye_camera_ids[1] == iPkg.lockeye_camera_ids[1] &&
                lockeye_sensor_name1.equals(iPkg.lockeye_sensor_name1) &&
                lockeye_sensor_name2.equals(iPkg.lockeye_sensor_name2) &&
                lockeye_sensor_name3.equals(iPkg.lockeye_sensor_name3) &&
                lockeye_event_camera_id == iPkg.lockeye_event_camera_id &&
                lockeye_relay_name1.equals(iPkg.lockeye_relay_name1) &&
                lockeye_relay_name2.equals(iPkg.lockeye_relay_name2) &&
                lockeye_relay_name3.equals(iPkg.lockeye_relay_name3) &&
                lockeye_relay_name4.equals(iPkg.lockeye_relay_name4) &&
                lockeye_relay_name5.equals(iPkg.lockeye_relay_name5) &&
                lockeye_door_status == iPkg.lockeye_door_status &&
                lockeye_battery_status == iPkg.lockeye_battery_status)
            {
                // This loop is reached only after every scalar and String field above has matched.
                // The first slot that differs ends the comparison. For example, a mismatch at slot
                // 2 returns false without looking at slots 3 and 4 or at the fields below.
                for (int i = 0; i < 5; i++)
                {
                    if (lockeye_relay_restore_time[i] != iPkg.lockeye_relay_restore_time[i])
                        return false;
                }
                // These three fields are checked only after all five restore-time slots have
                // matched.
                if (lockeye_ui_lock == iPkg.lockeye_ui_lock &&
                    lockeye_user_mode == iPkg.lockeye_user_mode &&
                    lockeye_locker_type == iPkg.lockeye_locker_type)
                    return true;
                return false;
            }
            return false;
        }
    }
}
