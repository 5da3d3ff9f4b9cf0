package com.box.satrizon.netclient;

import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.utility.CommonUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Snapshot of one device, built from CSTBCore setting packages through the importPKG overloads.
 * The per-kind parts start as null and are created only when a package of that kind is imported.
 */
public class CSTBDeviceInfo implements  Serializable
{
    //  *******************************
    //  CONTENT
    //  *******************************

    public byte[] version = new byte[13];
    public long mac;
    public long box_mac;
    public short main_type;
    public byte device_id;
    public byte port_type;
    public byte port_numbers;
    public byte port1;
    public byte port2;
    public byte port3;
    public byte port4;
    public byte message_serial_no;
    public int icon_no;
    /**
     * Starts as the creation time and is replaced only when a package date parses.
     */
    public Date datetime = new Date();
    public String name = "";
    public short message;
    // *** Smart Plug
    public devinfoSmartPlug devSmartPlug;
    // *** DoorBell
    public devinfoDoorBell devDoorBell;
    // *** RollShutter
    public  devinfoRS devRS;
    // *** Onvif IP Camera
    public  devinfoOnvifCam devOnvifCam;

    /**
     * Copies a smart plug's power, temperature and schedule settings; the common device fields are
     * not touched.
     */
    public void
    importPKG(CSTBCore.SmartPlugControlSetting idev)
    {
        // The sub-object is created on first use, and each import writes only its own fields. Base
        // and extended packages can therefore arrive in either order and are merged.
        if(devSmartPlug == null) devSmartPlug = new devinfoSmartPlug();
        devSmartPlug.splug_pctrl_enable = idev.powctl_enable;
        devSmartPlug.splug_pctrl_max_kwh = idev.powctl_max_kwh;
        devSmartPlug.splug_pctrl_warning_percentage = idev.powctl_warning_percentage;
        devSmartPlug.splug_pctrl_settlement_day = idev.powctl_settlement_day;
        devSmartPlug.splug_tctrl_enable_shutdown_power = idev.temper_enable_shutdown_power;
        devSmartPlug.splug_tctrl_enable_warning = idev.temper_enable_warning;
        devSmartPlug.splug_tctrl_max_temperature = idev.temper_max_temperature;
        devSmartPlug.splug_sch_enable = idev.sch_enable;
        // sch_name
        int intNamefilter = 0;
        int i;
        // intNamefilter counts the bytes before the first NUL. When all 24 are non-zero, nothing
        // is cleared and the whole buffer is decoded. sch_name must hold at least 24 bytes.
        if(idev.sch_name!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            for(i=0; i<24; i++)
            {
                if( idev.sch_name[i] != 0x00 )	{
                    intNamefilter++;
                }
                else	{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 24 )
            {
                // Bytes after the first NUL are zeroed in the caller's own array, so stale data
                // past the terminator never reaches the string. trim() then strips the NUL run.
                // For example, "AB\0XY" becomes "AB\0\0\0" and decodes to "AB".
                for( i=intNamefilter; i<24; i++ )	{
                    idev.sch_name[i] = 0;
                }
            }
        }
        try {
            devSmartPlug.splug_sch_name = new String( idev.sch_name, "UTF8" );
            // trim() also drops leading and trailing spaces and control characters, not only the
            // NUL padding.
            devSmartPlug.splug_sch_name = devSmartPlug.splug_sch_name.trim();
        } catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        // The count comes from the package, so splug_sch_schedule_time must be at least as long as
        // sch_schedule_time.
        for(i=0; i<idev.sch_schedule_time.length; i++)
        {
            devSmartPlug.splug_sch_schedule_time[i] = idev.sch_schedule_time[i];
        }
    }

    /**
     * Sets the power and temperature limits plus the weekday schedule. The name and schedule times
     * set by the other overload are left as they were, and the common device fields are not
     * touched.
     */
    public void
    importPKG(CSTBCore.SmartPlugControlSetting2 idev)
    {
        if(devSmartPlug == null) devSmartPlug = new devinfoSmartPlug();
        devSmartPlug.splug_pctrl_enable = idev.powctl_enable;
        devSmartPlug.splug_pctrl_max_kwh = idev.powctl_max_kwh;
        devSmartPlug.splug_pctrl_warning_percentage = idev.powctl_warning_percentage;
        devSmartPlug.splug_pctrl_settlement_day = idev.powctl_settlement_day;
        devSmartPlug.splug_tctrl_enable_shutdown_power = idev.temper_enable_shutdown_power;
        devSmartPlug.splug_tctrl_enable_warning = idev.temper_enable_warning;
        devSmartPlug.splug_tctrl_max_temperature = idev.temper_max_temperature;
        devSmartPlug.splug_sch2_total_weekday = idev.sch_weekday;
    }

    /**
     * Fills the common device fields and the door bell part from one package. String buffers are
     * first cleared past their first NUL, in place.
     */
    public void
    importPKG(CSTBCore.DoorBellDeviceSetting idev)
    {
        // Each buffer below gets the same NUL clearing as sch_name. name and sw_name are cleared
        // over 32 bytes, audio_url and video_url over 24, so each must be at least that long.
        int intNamefilter = 0;
        int i;
        // 轉字串 name
        if(idev.name!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            for(i=0; i<32; i++)
            {
                if( idev.name[i] != 0x00 ){
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 32 )
            {
                for( i=intNamefilter; i<32; i++ ){
                    idev.name[i] = 0;
                }
            }
        }
        // 轉字串 sw_name
        if(idev.sw_name!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            intNamefilter = 0;
            for(i=0; i<32; i++)
            {
                if( idev.sw_name[i] != 0x00 ){
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 32 )
            {
                for(i=intNamefilter; i<32; i++)	{
                    idev.sw_name[i] = 0;
                }
            }
        }
        // 轉字串 audio_url
        if(idev.audio_url!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            intNamefilter = 0;
            for(i=0; i<24; i++)
            {
                if( idev.audio_url[i] != 0x00 ){
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 24 )
            {
                for(i=intNamefilter; i<24; i++)	{
                    idev.audio_url[i] = 0;
                }
            }
        }
        // 轉字串 video_url
        if(idev.video_url!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            intNamefilter = 0;
            for(i=0; i<24; i++){
                if( idev.video_url[i] != 0x00 )	{
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 24 ){
                for(i=intNamefilter; i<24; i++)	{
                    idev.video_url[i] = 0;
                }
            }
        }
        String strTarget = null;
        String strTargetSW = null;
        String strTargetAURL = null;
        String strTargetVURL = null;
        try {
            strTarget = new String( idev.name, "UTF8" );
            strTarget = strTarget.trim();
            strTargetSW = new String( idev.sw_name, "UTF8" );
            strTargetSW = strTargetSW.trim();
            strTargetAURL = new String(idev.audio_url, "UTF8");
            strTargetAURL = strTargetAURL.trim();
            strTargetVURL = new String(idev.video_url, "UTF8");
            strTargetVURL = strTargetVURL.trim();
        } catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        // Only name goes to the common fields; sw_name and both URLs go to the door bell part
        // further down.
        name = strTarget;

        box_mac = idev.identify.box_mac;
        mac = idev.identify.kit_mac;
        device_id = idev.identify.device_id;
        main_type = idev.identify.device_type;

        // Exactly 13 bytes are copied, matching the size of version, so the package's version must
        // hold at least 13.
        for(i=0; i<13; i++)	{
            version[i] = idev.version[i];
        }
        port_type = idev.port_type;
        port_numbers = idev.port_numbers;
        port1 = idev.port1;
        port2 = idev.port2;
        port3 = idev.port3;
        port4 = idev.port4;
        icon_no = idev.icon;

        // Locale.US keeps the digits ASCII so the pattern below can read them back. For example,
        // year 2024, month 3, day 5, 7:08:09 becomes "2024/03/05 07:08:09".
        String strDateTime =
                String.format(Locale.US, "%04d", idev.year) + "/" +
                        String.format(Locale.US, "%02d", idev.month) + "/" +
                        String.format(Locale.US, "%02d", idev.day) + " " +
                        String.format(Locale.US, "%02d", idev.hour)+ ":" +
                        String.format(Locale.US, "%02d", idev.min)+ ":" +
                        String.format(Locale.US, "%02d", idev.sec);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing. For example, month 13 of 2023 parses as January 2024. The text is read in
            // the default time zone.
            datetime = sdf.parse(strDateTime);
        } catch (ParseException e) {
            // On a parse failure, datetime keeps its previous value, which starts as the time this
            // object was created.
            e.printStackTrace();
        }

        if(devDoorBell == null) devDoorBell = new devinfoDoorBell();
        devDoorBell.dbell_audio_url = strTargetAURL;
        devDoorBell.dbell_video_url = strTargetVURL;
        devDoorBell.dbell_enable_push_notification = idev.enable_push_notification;
        devDoorBell.dbell_enable_motion_detection = idev.enable_motion_detection;
        message = idev.message;
        devDoorBell.dbell_mic_volume = idev.mic_volume;
        devDoorBell.dbell_speaker_volume = idev.speaker_volume;
        devDoorBell.dbell_sw_name = strTargetSW;
        devDoorBell.dbell_sw_icon = idev.sw_icon;
        // Any value above zero counts as on; zero and negative values count as off.
        devDoorBell.dbell_sw_status = (idev.sw_status>0);
        devDoorBell.dbell_sw_restore_time = idev.sw_restore_time;
    }

    /**
     * Touches only door bell fields. Identity, name and datetime stay as the last
     * DoorBellDeviceSetting left them.
     */
    public void importPKG(CSTBCore.DoorBellExtSetting idev) {
        if(devDoorBell == null)
            devDoorBell = new devinfoDoorBell();
        devDoorBell.dbell_ext_enable_button_trigger = idev.enable_button_trigger;
        devDoorBell.dbell_enable_ui_relay_simulation = idev.enable_ui_relay_simulation;
        devDoorBell.dbell_ui_relay_sim_identify_box_mac = idev.ui_relay_sim_identify.box_mac;
        devDoorBell.dbell_ui_relay_sim_identify_kit_mac = idev.ui_relay_sim_identify.kit_mac;
        devDoorBell.dbell_ui_relay_sim_identify_device_type = idev.ui_relay_sim_identify.device_type;
        devDoorBell.dbell_ui_relay_sim_identify_device_id = idev.ui_relay_sim_identify.device_id;
        devDoorBell.dbell_ui_relay_sim_type = idev.ui_relay_sim_type;
        // The length comes from the package, so dbell_ui_relay_sim_index must be at least as long
        // as ui_relay_sim_index.
        for(int i = 0; i < idev.ui_relay_sim_index.length; i++)
            devDoorBell.dbell_ui_relay_sim_index[i] = idev.ui_relay_sim_index[i];
    }

    /**
     * Fills the common device fields and the roller shutter part from one package, clearing the
     * string buffers in place first as the door bell import does.
     */
    public void
    importPKG(CSTBCore.RollerShutterDeviceSetting idev)
    {
        // Four 32-byte buffers are cleared past their first NUL here: name and the three sensor
        // names.
        int intNamefilter = 0;
        int i;
        // 轉字串 name
        if(idev.name!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            for(i=0; i<32; i++)
            {
                if( idev.name[i] != 0x00 ){
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 32 )
            {
                for( i=intNamefilter; i<32; i++ ){
                    idev.name[i] = 0;
                }
            }
        }
        // 轉字串 sensor1_name
        if(idev.sensor1_name!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            intNamefilter = 0;
            for(i=0; i<32; i++)
            {
                if( idev.sensor1_name[i] != 0x00 ){
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 32 )
            {
                for(i=intNamefilter; i<32; i++)	{
                    idev.sensor1_name[i] = 0;
                }
            }
        }
        // 轉字串 sensor2_name
        if(idev.sensor2_name!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            intNamefilter = 0;
            for(i=0; i<32; i++)
            {
                if( idev.sensor2_name[i] != 0x00 ){
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 32 )
            {
                for(i=intNamefilter; i<32; i++)	{
                    idev.sensor2_name[i] = 0;
                }
            }
        }
        // 轉字串 sensor3_name
        if(idev.sensor3_name!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            intNamefilter = 0;
            for(i=0; i<32; i++)
            {
                if( idev.sensor3_name[i] != 0x00 ){
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 32 )
            {
                for(i=intNamefilter; i<32; i++)	{
                    idev.sensor3_name[i] = 0;
                }
            }
        }
        String strTarget = null;
        String strTargetSensor1 = null;
        String strTargetSensor2 = null;
        String strTargetSensor3 = null;
        try {
            strTarget = new String( idev.name, "UTF8" );
            strTarget = strTarget.trim();
            strTargetSensor1 = new String( idev.sensor1_name, "UTF8" );
            strTargetSensor1 = strTargetSensor1.trim();
            strTargetSensor2 = new String( idev.sensor2_name, "UTF8" );
            strTargetSensor2 = strTargetSensor2.trim();
            strTargetSensor3 = new String( idev.sensor3_name, "UTF8" );
            strTargetSensor3 = strTargetSensor3.trim();
        } catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        name = strTarget;
        // device info
        // ***************************************
        box_mac = idev.identify.box_mac;
        mac = idev.identify.kit_mac;
        device_id = idev.identify.device_id;
        main_type = idev.identify.device_type;

        for(i=0; i<13; i++)	{
            version[i] = idev.version[i];
        }
        port_type = idev.port_type;
        port_numbers = idev.port_numbers;
        port1 = idev.port1;
        port2 = idev.port2;
        port3 = idev.port3;
        port4 = idev.port4;
        icon_no = idev.icon;

        String strDateTime =
                String.format(Locale.US, "%04d", idev.year) + "/" +
                        String.format(Locale.US, "%02d", idev.month) + "/" +
                        String.format(Locale.US, "%02d", idev.day) + " " +
                        String.format(Locale.US, "%02d", idev.hour)+ ":" +
                        String.format(Locale.US, "%02d", idev.min)+ ":" +
                        String.format(Locale.US, "%02d", idev.sec);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        try {
            datetime = sdf.parse(strDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(devRS == null) devRS = new devinfoRS();

        devRS.roller_lock = idev.lock;
        devRS.roller_status = idev.status;
        devRS.roller_sensor_setting = idev.sensor_setting;
        devRS.roller_enable_notify = idev.enable_notify;
        devRS.roller_sw_status = idev.switch_status;

        message = idev.message;

        devRS.roller_camera_type = idev.camera_type;
        devRS.roller_camera_id = idev.camera_id;

        devRS.roller_sensor1_name = strTargetSensor1;
        devRS.roller_sensor2_name = strTargetSensor2;
        devRS.roller_sensor3_name = strTargetSensor3;

        devRS.roller_restore_time1 = idev.restore_time;

        devRS.roller_longtimesetting_enable = idev.opened_long_time.enable;
        devRS.roller_longtimesetting_open_long_lasting = idev.opened_long_time.open_long_lasting;
        devRS.roller_longtimesetting_start_year = idev.opened_long_time.start_detect_time.year;
        devRS.roller_longtimesetting_start_month = idev.opened_long_time.start_detect_time.month;
        devRS.roller_longtimesetting_start_day = idev.opened_long_time.start_detect_time.day;
        devRS.roller_longtimesetting_start_hour = idev.opened_long_time.start_detect_time.hour;
        devRS.roller_longtimesetting_start_min = idev.opened_long_time.start_detect_time.min;
        devRS.roller_longtimesetting_start_sec = idev.opened_long_time.start_detect_time.sec;
        devRS.roller_longtimesetting_stop_year = idev.opened_long_time.stop_detect_time.year;
        devRS.roller_longtimesetting_stop_month = idev.opened_long_time.stop_detect_time.month;
        devRS.roller_longtimesetting_stop_day = idev.opened_long_time.stop_detect_time.day;
        devRS.roller_longtimesetting_stop_hour = idev.opened_long_time.stop_detect_time.hour;
        devRS.roller_longtimesetting_stop_min = idev.opened_long_time.stop_detect_time.min;
        devRS.roller_longtimesetting_stop_sec = idev.opened_long_time.stop_detect_time.sec;

        devRS.roller_longtime_opened_time = idev.opened_time;

        devRS.roller_enable_reverse = idev.enable_reverse;
        devRS.roller_enable_slidingdoor = idev.enable_slidingdoor;
        devRS.roller_enable_blocknotify = idev.enable_blocknotify;
        devRS.roller_armstatus = idev.armstatus;
        devRS.roller_armsensors = idev.armsensors;
        devRS.roller_armrelays = idev.armrelays;
        devRS.roller_restory_time_stop = idev.restory_time_stop;
        devRS.roller_in_alarm = idev.in_alarm;

        // The cast keeps only the low 8 bits, so a wider value such as 0x1FF is stored as -1.
        message_serial_no = (byte)idev.enable_flag_ext;
    }

    /**
     * Handles the relay names and the per-sensor triggers only; none of the common fields are
     * touched.
     */
    public void importPKG(CSTBCore.RollerShutterExtSetting idev) {
        int intNamefilter = 0;
        int i;
        //handle name
        if(idev.relay1_name!=null)
        {
            // Same NUL clearing as above, over 32 bytes per relay name.
            intNamefilter = 0;
            for(i=0; i<32; i++)
            {
                if( idev.relay1_name[i] != 0x00 )
                    intNamefilter++;
                else
                    break;
            }
            if( intNamefilter < 32 )
            {
                for( i=intNamefilter; i<32; i++ )
                    idev.relay1_name[i] = 0;
            }
        }
        if(idev.relay2_name!=null)
        {
            intNamefilter = 0;
            for(i=0; i<32; i++)
            {
                if( idev.relay2_name[i] != 0x00 )
                    intNamefilter++;
                else
                    break;
            }
            if( intNamefilter < 32 )
            {
                for( i=intNamefilter; i<32; i++ )
                    idev.relay2_name[i] = 0;
            }
        }
        String strTargetRE1 = null;
        String strTargetRE2 = null;
        try {
            strTargetRE1 = new String( idev.relay1_name, "UTF8" );
            strTargetRE1 = strTargetRE1.trim();
            strTargetRE2 = new String( idev.relay2_name, "UTF8" );
            strTargetRE2 = strTargetRE2.trim();
        } catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        if(devRS == null)
            devRS = new devinfoRS();
        devRS.roller_relay1_name = strTargetRE1;
        devRS.roller_relay2_name = strTargetRE2;
        devRS.roller_restore_time2 = idev.restore_time2;
        // Indexes 0 to 2 map to sensors 1 to 3. sensor_trigger, sensor_trigger_ext and their
        // sensoroff counterparts each need at least three entries.
        devRS.roller_ext_sensor1_enable = idev.sensor_trigger[0].enable;
        devRS.roller_ext_sensor1_action_status = idev.sensor_trigger[0].switch_action_status;
        devRS.roller_ext_sensor1_action_value = idev.sensor_trigger_ext[0].switch_action_value;
        devRS.roller_ext_sensor2_enable = idev.sensor_trigger[1].enable;
        devRS.roller_ext_sensor2_action_status = idev.sensor_trigger[1].switch_action_status;
        devRS.roller_ext_sensor2_action_value = idev.sensor_trigger_ext[1].switch_action_value;
        devRS.roller_ext_sensor3_enable = idev.sensor_trigger[2].enable;
        devRS.roller_ext_sensor3_action_status = idev.sensor_trigger[2].switch_action_status;
        devRS.roller_ext_sensor3_action_value = idev.sensor_trigger_ext[2].switch_action_value;
        devRS.roller_ext_sensoroff1_enable = idev.sensoroff_trigger[0].enable;
        devRS.roller_ext_sensoroff1_action_status = idev.sensoroff_trigger[0].switch_action_status;
        devRS.roller_ext_sensoroff1_action_value = idev.sensoroff_trigger_ext[0].switch_action_value;
        devRS.roller_ext_sensoroff2_enable = idev.sensoroff_trigger[1].enable;
        devRS.roller_ext_sensoroff2_action_status = idev.sensoroff_trigger[1].switch_action_status;
        devRS.roller_ext_sensoroff2_action_value = idev.sensoroff_trigger_ext[1].switch_action_value;
        devRS.roller_ext_sensoroff3_enable = idev.sensoroff_trigger[2].enable;
        devRS.roller_ext_sensoroff3_action_status = idev.sensoroff_trigger[2].switch_action_status;
        devRS.roller_ext_sensoroff3_action_value = idev.sensoroff_trigger_ext[2].switch_action_value;

        // Five delay entries per trigger, so both sides of every copy need at least five.
        for(i = 0; i < 5;i++) {
            devRS.roller_ext_sensor1_action_delaytime[i] = idev.sensor_trigger_ext[0].delay_action_time[i];
            devRS.roller_ext_sensor2_action_delaytime[i] = idev.sensor_trigger_ext[1].delay_action_time[i];
            devRS.roller_ext_sensor3_action_delaytime[i] = idev.sensor_trigger_ext[2].delay_action_time[i];

            devRS.roller_ext_sensoroff1_action_delaytime[i] = idev.sensoroff_trigger_ext[0].delay_action_time[i];
            devRS.roller_ext_sensoroff2_action_delaytime[i] = idev.sensoroff_trigger_ext[1].delay_action_time[i];
            devRS.roller_ext_sensoroff3_action_delaytime[i] = idev.sensoroff_trigger_ext[2].delay_action_time[i];
        }
    }

    /**
     * Unlike the door bell and roller shutter imports, this one leaves version, ports, message and
     * datetime as they were.
     */
    public void
    importPKG(CSTBCore.OnvifIPCameraDeviceSetting idev)
    {
        // The arrays are reassigned on the package itself, so the caller sees the converted arrays
        // after the call.
        idev.name = CommonUtils.trimStringByteArray(idev.name);
        idev.login_name = CommonUtils.trimStringByteArray(idev.login_name);
        idev.login_password = CommonUtils.trimStringByteArray(idev.login_password);
        idev.address = CommonUtils.trimStringByteArray(idev.address);
        idev.video_url = CommonUtils.trimStringByteArray(idev.video_url);

        // 轉字串
        String strTarget = null;
        String strTargetLoginName = null;
        String strTargetLoginPassword = null;
        String strTargetAddress = null;
        String strTargetVUrl = null;
        try {
            // trim() strips any leading or trailing whitespace or NUL bytes still left in the
            // decoded text.
            strTarget = new String(idev.name, "UTF8").trim();
            strTargetLoginName = new String(idev.login_name, "UTF8").trim();
            strTargetLoginPassword = new String(idev.login_password, "UTF8").trim();
            strTargetAddress = new String(idev.address, "UTF8").trim();
            strTargetVUrl = new String(idev.video_url, "UTF8").trim();
        } catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }

        box_mac = idev.identify.box_mac;
        mac = idev.identify.kit_mac;
        device_id = idev.identify.device_id;
        main_type = idev.identify.device_type;
        name = strTarget;
        icon_no = idev.icon;

        // Only the base camera fields are written; the UID and stream URLs from the ext overload
        // are kept.
        if(devOnvifCam == null) devOnvifCam = new devinfoOnvifCam();
        devOnvifCam.onvifcam_need_auth = idev.need_auth;
        devOnvifCam.onvifcam_auth_ok = idev.auth_ok;
        devOnvifCam.onvifcam_login_name = strTargetLoginName;
        devOnvifCam.onvifcam_login_password = strTargetLoginPassword;
        devOnvifCam.onvifcam_address = strTargetAddress;
        devOnvifCam.onvifcam_video_port = idev.video_port;
        devOnvifCam.onvifcam_video_url_tail = strTargetVUrl;
    }

    /**
     * Ext camera settings only; the common fields and the base camera fields are not touched.
     */
    public  void	importPKG(CSTBCore.OnvifIPCameraExtSetting idev){

        idev.UID = CommonUtils.trimStringByteArray(idev.UID);
        idev.video_url_hi = CommonUtils.trimStringByteArray(idev.video_url_hi);
        idev.video_url_lo = CommonUtils.trimStringByteArray(idev.video_url_lo);

        // 轉字串
        String strTarget_UID = null;
        String strTarget_VHi = null;
        String strTarget_VLo = null;

        try {
            strTarget_UID = new String(idev.UID, "UTF8").trim();
            strTarget_VHi = new String(idev.video_url_hi, "UTF8").trim();
            strTarget_VLo = new String(idev.video_url_lo, "UTF8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if ( devOnvifCam == null )
            devOnvifCam = new devinfoOnvifCam();

        // an empty UID keeps the one already known
        if(!strTarget_UID.equals("")) {
            devOnvifCam.onvifcam_ext_uid = strTarget_UID;
        }
        // Unlike the UID, both stream URLs are overwritten even when they decode to an empty
        // string.
        devOnvifCam.onvifcam_ext_video_url_hi = strTarget_VHi;
        devOnvifCam.onvifcam_ext_video_url_lo = strTarget_VLo;

    }

}
