package com.box.satrizon.netclient;

import android.text.format.Time;

import com.box.satrizon.netservice.CSTBCore;

import java.io.Serializable;
import java.util.Arrays;

/**
 * This class holds one kit device's state on the client side. Each exportPKG overload copies that
 * state into one CSTBCore package type. Fields an overload does not write keep their earlier
 * values in the target. name must not be null, because every overload calls getBytes on it.
 */
public class CSTBDeviceInfo implements Serializable {

    public long box_mac;
    public long mac;
    public byte device_id;
    public byte port_type;
    public byte port_numbers;
    public byte port1, port2, port3, port4;
    public int icon_no;
    public short main_type;
    public short message;
    public byte[] common_data = new byte[10];
    public byte[] version = new byte[13];
    public String name = "";

    public devinfoSwitch devSwitch;

    public devinfoRain devRain;

    public devinfoTemper devTemper;

    public devinfoXmasTree devXmasTree;

    public devinfoDoorBell devDoorBell;

    public devinfoSmartPlug devSmartPlug;

    public devinfoRS devRS;

    public devinfoOnvifCam devOnvifCam;

    /**
     * Fills a generic device setting. The data block layout depends on main_type.
     */
    public void exportPKG(CSTBCore.KitDeviceSetting idev) {

        idev.identify.box_mac = this.box_mac;
        idev.identify.kit_mac = this.mac;
        idev.identify.device_id = this.device_id;
        idev.identify.device_type = this.main_type;
        idev.port_type = this.port_type;
        idev.port_numbers = this.port_numbers;
        idev.port1 = this.port1;
        idev.port2 = this.port2;
        idev.port3 = this.port3;
        idev.port4 = this.port4;
        // The name's bytes are cut to the first 32 or padded with zero bytes up to 32. The field
        // is therefore always exactly 32 bytes. A multi-byte character can be cut at the boundary.
        idev.name = Arrays.copyOf(this.name.getBytes(), 32);
        // Icon numbers above 32767 wrap when cast to short.
        idev.icon = (short) this.icon_no;
        // This copies a fixed 13 bytes. this.version is created with 13, and idev.version must be
        // at least as long.
        for (int i = 0; i < 13; i++) {
            idev.version[i] = this.version[i];
        }

        // Each case rebuilds idev.data from a fresh package object. When the matching sub-object
        // is null, that object's own defaults are written instead of the previous contents.
        switch (this.main_type) {
            // type 0 carries no device data
            case 0:
                // Type 0 leaves idev.data exactly as the caller passed it in.
                break;

            // on/off switch
            case 1:
                CSTBCore.OnOffSwitchDeviceData dev = new CSTBCore.OnOffSwitchDeviceData();
                if (this.devSwitch != null) {
                    dev.status = this.devSwitch.sw_blnSwitchOn ? (byte) 1 : 0;
                }
                dev.PkgToByteArray(idev.data, 0);
                break;

            // rain sensor
            case 2:
                CSTBCore.RainSensorDeviceData devrain = new CSTBCore.RainSensorDeviceData();
                if (this.devRain != null) {
                    devrain.isRaining = this.devRain.rain_blnIsRain ? (byte) 1 : 0;
                }
                devrain.PkgToByteArray(idev.data, 0);
                break;

            // temperature / humidity sensor
            case 3:
                CSTBCore.TempAndHumDeviceData devtemper = new CSTBCore.TempAndHumDeviceData();
                if (this.devTemper != null) {
                    devtemper.temperature_int = (byte) this.devTemper.temper_temper;
                    // The fraction is scaled to tenths and the cast truncates toward zero. For
                    // example, 23.5 gives 23 and 5, and -3.5 gives -3 and -5, so both bytes carry
                    // the sign.
                    devtemper.temperature_point = (byte) ((this.devTemper.temper_temper - devtemper.temperature_int) * 10);
                    devtemper.humidity_int = (byte) this.devTemper.temper_humidity;
                    devtemper.humidity_point = (byte) ((this.devTemper.temper_humidity - devtemper.humidity_int) * 10);
                }
                devtemper.PkgToByteArray(idev.data, 0);
                break;

            // xmas tree light
            case 4:
                CSTBCore.XmasLightInfo devxm = new CSTBCore.XmasLightInfo();
                if (this.devXmasTree != null) {
                    devxm.mode = (byte) this.devXmasTree.xmastree_mode;
                    devxm.bri = (byte) this.devXmasTree.xmastree_bri;
                    devxm.ledR = (byte) this.devXmasTree.xmastree_ledR;
                    devxm.ledG = (byte) this.devXmasTree.xmastree_ledG;
                    devxm.ledB = (byte) this.devXmasTree.xmastree_ledB;
                }
                devxm.PkgToByteArray(idev.data, 0);
                break;

            // Others
            default:
                // Other types pass the raw 10 bytes of common_data through unchanged. Both arrays
                // must hold at least 10 bytes.
                for (int i = 0; i < 10; i++) {
                    idev.data[i] = this.common_data[i];
                }
                break;

        }

    }

    /**
     * Fills a smart-plug setting. status is derived from main_type.
     */
    public void exportPKG(CSTBCore.KitDeviceSettingSmartPlug idev) {

        idev.identify.box_mac = this.box_mac;
        idev.identify.kit_mac = this.mac;
        idev.identify.device_id = this.device_id;
        idev.identify.device_type = this.main_type;
        idev.port_type = this.port_type;
        idev.port_numbers = this.port_numbers;
        idev.port1 = this.port1;
        idev.port2 = this.port2;
        idev.port3 = this.port3;
        idev.port4 = this.port4;
        idev.name = Arrays.copyOf(this.name.getBytes(), 32);
        idev.icon = (short) this.icon_no;
        for (int i = 0; i < 13; i++) {
            idev.version[i] = this.version[i];
        }

        // The package is stamped with the phone's current local time at export, not with any time
        // reported by the device.
        Time time = new Time();
        time.setToNow();
        idev.year = (short) time.year;
        // Time.month counts from 0, so it is raised by one before sending. For example, March is 2
        // in Time and goes out as 3.
        int nTemp = time.month;
        nTemp++;
        idev.month = (byte) nTemp;
        idev.day = (byte) time.monthDay;
        idev.hour = (byte) time.hour;
        idev.min = (byte) time.minute;
        idev.sec = (byte) time.second;
        idev.message = this.message;

        // Without a smart-plug sub-object, none of the plug fields below are written. They keep
        // their prior values in idev.
        if (this.devSmartPlug != null) {
            idev.temperature = (short) devSmartPlug.splug_temper;
            idev.kwh_integer = (short) devSmartPlug.splug_power;
            // This holds the fraction in thousandths. For example, 12.5 gives kwh_integer 12 and
            // kwh_pointer 500. Both casts to short wrap values past 32767.
            idev.kwh_pointer = (short) (((devSmartPlug.splug_power * 1000) % 1000));
            idev.power_on_notify = devSmartPlug.splug_notify_power_on;
            idev.power_off_notify = devSmartPlug.splug_notify_power_off;

            // Only the listed types set status. For any other type, idev.status keeps whatever
            // value it already had.
            switch (this.main_type) {
                case 5:
                case 8:
                case 9:
                case 304:
                    idev.status = this.devSmartPlug.splug_blnSwitchOn ? (byte) 1 : (byte) 0;
                    break;
                case 12:
                    idev.status = this.devSmartPlug.splug_rollingdoor_status;
                    break;
                case 13:
                case 16:
                    // bit 0: light 1, bit 1: light 2
                    byte bRes = 0;
                    if (this.devSmartPlug.splug_lightctrl_blnSwitchOn_01) {
                        bRes += 0x01;
                    }
                    if (this.devSmartPlug.splug_lightctrl_blnSwitchOn_02) {
                        bRes += 0x02;
                    }
                    idev.status = bRes;
                    break;
                case 18:
                case 303:
                    idev.status = this.devSmartPlug.splug_lightctrl_blnSwitchOn_01 ? (byte) 1 : (byte) 0;
                    break;
            }
        }
    }

    /**
     * This fills one control block, chosen by oflag. For flags 1, 2 or 3 the data is written at
     * offset 0 and data_size is set. For any other flag, data_size stays 0 and idev.data is left
     * untouched.
     */
    public void exportPKG(CSTBCore.SmartPlugControlData idev, int oflag) {

        idev.identify.box_mac = this.box_mac;
        idev.identify.kit_mac = this.mac;
        idev.identify.device_id = this.device_id;
        idev.identify.device_type = this.main_type;
        // oflag is narrowed to a byte, so only its low 8 bits reach the package.
        idev.flag = (byte) oflag;
        idev.data_size = 0;

        switch (oflag) {
            // power control
            case 1:
                CSTBCore.SmartPlugPowerControl dev = new CSTBCore.SmartPlugPowerControl();
                if (this.devSmartPlug != null) {
                    dev.enable = this.devSmartPlug.splug_pctrl_enable;
                    dev.max_kwh = this.devSmartPlug.splug_pctrl_max_kwh;
                    dev.settlement_day = this.devSmartPlug.splug_pctrl_settlement_day;
                    dev.warning_percentage = this.devSmartPlug.splug_pctrl_warning_percentage;
                }

                dev.PkgToByteArray(idev.data, 0);
                idev.data_size = 5;
                break;
            // temperature control
            case 2:
                CSTBCore.SmartPlugTemperatureControl dev2 = new CSTBCore.SmartPlugTemperatureControl();
                if (this.devSmartPlug != null) {
                    dev2.enable_shutdown_power = this.devSmartPlug.splug_tctrl_enable_shutdown_power;
                    dev2.enable_warning = this.devSmartPlug.splug_tctrl_enable_warning;
                    dev2.max_temperature = this.devSmartPlug.splug_tctrl_max_temperature;
                }

                dev2.PkgToByteArray(idev.data, 0);
                idev.data_size = 4;
                break;
            // schedule
            case 3:
                CSTBCore.SmartPlugSchedule dev3 = new CSTBCore.SmartPlugSchedule();
                if (this.devSmartPlug != null) {
                    dev3.enable = this.devSmartPlug.splug_sch_enable;
                    dev3.name = Arrays.copyOf(this.devSmartPlug.splug_sch_name.getBytes(), 24);
                    // The loop runs over the destination array. The source schedule array must be
                    // at least as long.
                    for (int i = 0; i < dev3.schedule_time.length; i++) {
                        dev3.schedule_time[i] = this.devSmartPlug.splug_sch_schedule_time[i];
                    }
                }

                dev3.PkgToByteArray(idev.data, 0);
                idev.data_size = -63;
                break;
        }

    }

    /**
     * No identify fields are written here. The caller must fill those separately. With a null
     * smart-plug sub-object, nothing is changed at all.
     */
    public void exportPKG(CSTBCore.SmartPlugControlSetting idev) {

        if (this.devSmartPlug != null) {
            idev.powctl_enable = this.devSmartPlug.splug_pctrl_enable;
            idev.powctl_max_kwh = this.devSmartPlug.splug_pctrl_max_kwh;
            idev.powctl_warning_percentage = this.devSmartPlug.splug_pctrl_warning_percentage;
            idev.powctl_settlement_day = this.devSmartPlug.splug_pctrl_settlement_day;

            idev.temper_enable_shutdown_power = this.devSmartPlug.splug_tctrl_enable_shutdown_power;
            idev.temper_enable_warning = this.devSmartPlug.splug_tctrl_enable_warning;
            idev.temper_max_temperature = this.devSmartPlug.splug_tctrl_max_temperature;

            idev.sch_enable = this.devSmartPlug.splug_sch_enable;
            // The schedule name is cut or zero-padded to exactly 24 bytes.
            idev.sch_name = Arrays.copyOf(this.devSmartPlug.splug_sch_name.getBytes(), 24);

            // The loop runs over the source array, so idev.sch_schedule_time must be at least as
            // long or the copy throws.
            for (int i = 0; i < this.devSmartPlug.splug_sch_schedule_time.length; i++) {
                idev.sch_schedule_time[i] = this.devSmartPlug.splug_sch_schedule_time[i];
            }
        }

    }

    /**
     * Only the settings and the weekday value are copied. No identify fields or schedule times are
     * written here.
     */
    public void exportPKG(CSTBCore.SmartPlugControlSetting2 idev) {

        if (this.devSmartPlug != null) {
            idev.powctl_enable = this.devSmartPlug.splug_pctrl_enable;
            idev.powctl_max_kwh = this.devSmartPlug.splug_pctrl_max_kwh;
            idev.powctl_warning_percentage = this.devSmartPlug.splug_pctrl_warning_percentage;
            idev.powctl_settlement_day = this.devSmartPlug.splug_pctrl_settlement_day;

            idev.temper_enable_shutdown_power = this.devSmartPlug.splug_tctrl_enable_shutdown_power;
            idev.temper_enable_warning = this.devSmartPlug.splug_tctrl_enable_warning;
            idev.temper_max_temperature = this.devSmartPlug.splug_tctrl_max_temperature;

            idev.sch_weekday = this.devSmartPlug.splug_sch2_total_weekday;
        }

    }

    /**
     * Fills a doorbell setting, stamped with the current time. The doorbell fields are written
     * only when devDoorBell is set.
     */
    public void exportPKG(CSTBCore.DoorBellDeviceSetting idev) {

        idev.identify.box_mac = this.box_mac;
        idev.identify.kit_mac = this.mac;
        idev.identify.device_id = this.device_id;
        idev.identify.device_type = this.main_type;
        idev.port_type = this.port_type;
        idev.port_numbers = this.port_numbers;
        idev.port1 = this.port1;
        idev.port2 = this.port2;
        idev.port3 = this.port3;
        idev.port4 = this.port4;
        idev.name = Arrays.copyOf(this.name.getBytes(), 32);
        idev.icon = (short) this.icon_no;
        for (int i = 0; i < 13; i++) {
            idev.version[i] = this.version[i];
        }

        Time time = new Time();
        time.setToNow();

        idev.year = (short) time.year;
        int nTemp = time.month;
        nTemp++;
        idev.month = (byte) nTemp;
        idev.day = (byte) time.monthDay;
        idev.hour = (byte) time.hour;
        idev.min = (byte) time.minute;
        idev.sec = (byte) time.second;
        idev.message = this.message;

        if (this.devDoorBell != null) {
            idev.mic_volume = this.devDoorBell.dbell_mic_volume;
            idev.speaker_volume = this.devDoorBell.dbell_speaker_volume;
            idev.enable_push_notification = this.devDoorBell.dbell_enable_push_notification;
            idev.enable_motion_detection = this.devDoorBell.dbell_enable_motion_detection;
            idev.sw_name = Arrays.copyOf(this.devDoorBell.dbell_sw_name.getBytes(), 32);
            idev.sw_icon = this.devDoorBell.dbell_sw_icon;
            // The boolean is sent as 1 or 0.
            idev.sw_status = this.devDoorBell.dbell_sw_status ? (byte) 1 : (byte) 0;
            idev.sw_restore_time = this.devDoorBell.dbell_sw_restore_time;
            // Both URLs are cut or zero-padded to exactly 24 bytes.
            idev.audio_url = Arrays.copyOf(this.devDoorBell.dbell_audio_url.getBytes(), 24);
            idev.video_url = Arrays.copyOf(this.devDoorBell.dbell_video_url.getBytes(), 24);
        }

    }

    /**
     * Copies the identity, plus the button and relay-simulation settings when devDoorBell is set.
     */
    public void exportPKG(CSTBCore.DoorBellExtSetting idev) {

        idev.identify.box_mac = this.box_mac;
        idev.identify.kit_mac = this.mac;
        idev.identify.device_id = this.device_id;
        idev.identify.device_type = this.main_type;

        if (this.devDoorBell != null) {
            idev.enable_button_trigger = this.devDoorBell.dbell_ext_enable_button_trigger;

            idev.enable_ui_relay_simulation = this.devDoorBell.dbell_enable_ui_relay_simulation;
            idev.ui_relay_sim_identify.box_mac = this.devDoorBell.dbell_ui_relay_sim_identify_box_mac;
            idev.ui_relay_sim_identify.kit_mac = this.devDoorBell.dbell_ui_relay_sim_identify_kit_mac;
            idev.ui_relay_sim_identify.device_id = this.devDoorBell.dbell_ui_relay_sim_identify_device_id;
            idev.ui_relay_sim_identify.device_type = this.devDoorBell.dbell_ui_relay_sim_identify_device_type;
            idev.ui_relay_sim_type = this.devDoorBell.dbell_ui_relay_sim_type;
            // The loop runs over the source index array, so idev.ui_relay_sim_index must be at
            // least as long.
            for (int i = 0; i < this.devDoorBell.dbell_ui_relay_sim_index.length; i++) {
                idev.ui_relay_sim_index[i] = this.devDoorBell.dbell_ui_relay_sim_index[i];
            }
        }

    }

    /**
     * Fills a roller-shutter setting, stamped with the current time. Every roller field depends on
     * devRS being set.
     */
    public void exportPKG(CSTBCore.RollerShutterDeviceSetting idev) {

        idev.identify.box_mac = this.box_mac;
        idev.identify.kit_mac = this.mac;
        idev.identify.device_id = this.device_id;
        idev.identify.device_type = this.main_type;
        idev.port_type = this.port_type;
        idev.port_numbers = this.port_numbers;
        idev.port1 = this.port1;
        idev.port2 = this.port2;
        idev.port3 = this.port3;
        idev.port4 = this.port4;
        idev.name = Arrays.copyOf(this.name.getBytes(), 32);
        idev.icon = (short) this.icon_no;
        for (int i = 0; i < 13; i++) {
            idev.version[i] = this.version[i];
        }

        Time time = new Time();
        time.setToNow();

        idev.year = (short) time.year;
        int nTemp = time.month;
        nTemp++;
        idev.month = (byte) nTemp;
        idev.day = (byte) time.monthDay;
        idev.hour = (byte) time.hour;
        idev.min = (byte) time.minute;
        idev.sec = (byte) time.second;
        idev.message = this.message;
        if (this.devRS != null) {
            idev.lock = this.devRS.roller_lock;
            idev.status = this.devRS.roller_status;
            idev.sensor_setting = this.devRS.roller_sensor_setting;
            idev.enable_notify = this.devRS.roller_enable_notify;
            idev.switch_status = this.devRS.roller_sw_status;
            idev.camera_type = this.devRS.roller_camera_type;
            idev.camera_id = this.devRS.roller_camera_id;
            // Each sensor name is cut or zero-padded to 32 bytes.
            idev.sensor1_name = Arrays.copyOf(this.devRS.roller_sensor1_name.getBytes(), 32);
            idev.sensor2_name = Arrays.copyOf(this.devRS.roller_sensor2_name.getBytes(), 32);
            idev.sensor3_name = Arrays.copyOf(this.devRS.roller_sensor3_name.getBytes(), 32);
            // The main setting takes its restore time from relay 1's value.
            idev.restore_time = this.devRS.roller_restore_time1;
            //设置参数
            idev.opened_long_time.enable = this.devRS.roller_longtimesetting_enable;
            idev.opened_long_time.open_long_lasting = this.devRS.roller_longtimesetting_open_long_lasting;
            idev.opened_long_time.start_detect_time.year = this.devRS.roller_longtimesetting_start_year;
            idev.opened_long_time.start_detect_time.month = this.devRS.roller_longtimesetting_start_month;
            idev.opened_long_time.start_detect_time.day = this.devRS.roller_longtimesetting_start_day;
            idev.opened_long_time.start_detect_time.hour = this.devRS.roller_longtimesetting_start_hour;
            idev.opened_long_time.start_detect_time.min = this.devRS.roller_longtimesetting_start_min;
            idev.opened_long_time.start_detect_time.sec = this.devRS.roller_longtimesetting_start_sec;
            idev.opened_long_time.stop_detect_time.year = this.devRS.roller_longtimesetting_stop_year;
            idev.opened_long_time.stop_detect_time.month = this.devRS.roller_longtimesetting_stop_month;
            idev.opened_long_time.stop_detect_time.day = this.devRS.roller_longtimesetting_stop_day;
            idev.opened_long_time.stop_detect_time.hour = this.devRS.roller_longtimesetting_stop_hour;
            idev.opened_long_time.stop_detect_time.min = this.devRS.roller_longtimesetting_stop_min;
            idev.opened_long_time.stop_detect_time.sec = this.devRS.roller_longtimesetting_stop_sec;
            idev.opened_time = this.devRS.roller_longtime_opened_time;
            idev.enable_reverse = this.devRS.roller_enable_reverse;
            idev.enable_slidingdoor = this.devRS.roller_enable_slidingdoor;
            idev.enable_blocknotify = this.devRS.roller_enable_blocknotify;
            idev.armstatus = this.devRS.roller_armstatus;
            idev.armsensors = this.devRS.roller_armsensors;
            idev.armrelays = this.devRS.roller_armrelays;
            idev.restory_time_stop = this.devRS.roller_restory_time_stop;
            idev.in_alarm = this.devRS.roller_in_alarm;
        }

    }

    /**
     * Copies relay names, restore times and the three on and three off sensor triggers.
     */
    public void exportPKG(CSTBCore.RollerShutterExtSetting idev) {
        idev.identify.box_mac = this.box_mac;
        idev.identify.kit_mac = this.mac;
        idev.identify.device_id = this.device_id;
        idev.identify.device_type = this.main_type;
        // enable_flag is always reset to 0 before the fields are filled.
        idev.enable_flag = 0;

        if (this.devRS != null) {
            idev.relay1_name = Arrays.copyOf(this.devRS.roller_relay1_name.getBytes(), 32);
            idev.relay2_name = Arrays.copyOf(this.devRS.roller_relay2_name.getBytes(), 32);
            idev.restore_time1 = this.devRS.roller_restore_time1;
            idev.restore_time2 = this.devRS.roller_restore_time2;
            idev.sensor_trigger[0].enable = this.devRS.roller_ext_sensor1_enable;
            idev.sensor_trigger[0].switch_action_status = this.devRS.roller_ext_sensor1_action_status;
            idev.sensor_trigger_ext[0].switch_action_value = this.devRS.roller_ext_sensor1_action_value;
            idev.sensor_trigger[1].enable = this.devRS.roller_ext_sensor2_enable;
            idev.sensor_trigger[1].switch_action_status = this.devRS.roller_ext_sensor2_action_status;
            idev.sensor_trigger_ext[1].switch_action_value = this.devRS.roller_ext_sensor2_action_value;
            idev.sensor_trigger[2].enable = this.devRS.roller_ext_sensor3_enable;
            idev.sensor_trigger[2].switch_action_status = this.devRS.roller_ext_sensor3_action_status;
            idev.sensor_trigger_ext[2].switch_action_value = this.devRS.roller_ext_sensor3_action_value;

            idev.sensoroff_trigger[0].enable = this.devRS.roller_ext_sensoroff1_enable;
            idev.sensoroff_trigger[0].switch_action_status = this.devRS.roller_ext_sensoroff1_action_status;
            idev.sensoroff_trigger_ext[0].switch_action_value = this.devRS.roller_ext_sensoroff1_action_value;
            idev.sensoroff_trigger[1].enable = this.devRS.roller_ext_sensoroff2_enable;
            idev.sensoroff_trigger[1].switch_action_status = this.devRS.roller_ext_sensoroff2_action_status;
            idev.sensoroff_trigger_ext[1].switch_action_value = this.devRS.roller_ext_sensoroff2_action_value;
            idev.sensoroff_trigger[2].enable = this.devRS.roller_ext_sensoroff3_enable;
            idev.sensoroff_trigger[2].switch_action_status = this.devRS.roller_ext_sensoroff3_action_status;
            idev.sensoroff_trigger_ext[2].switch_action_value = this.devRS.roller_ext_sensoroff3_action_value;
            // Each trigger copies exactly 5 delay entries. All six source arrays and all
            // destination arrays must hold at least 5.
            for (int i = 0; i < 5; i++) {
                idev.sensor_trigger_ext[0].delay_action_time[i] = this.devRS.roller_ext_sensor1_action_delaytime[i];
                idev.sensor_trigger_ext[1].delay_action_time[i] = this.devRS.roller_ext_sensor2_action_delaytime[i];
                idev.sensor_trigger_ext[2].delay_action_time[i] = this.devRS.roller_ext_sensor3_action_delaytime[i];
                idev.sensoroff_trigger_ext[0].delay_action_time[i] = this.devRS.roller_ext_sensoroff1_action_delaytime[i];
                idev.sensoroff_trigger_ext[1].delay_action_time[i] = this.devRS.roller_ext_sensoroff2_action_delaytime[i];
                idev.sensoroff_trigger_ext[2].delay_action_time[i] = this.devRS.roller_ext_sensoroff3_action_delaytime[i];
            }
        }
    }

    /**
     * Fills an ONVIF camera setting. No port or version fields are written here.
     */
    public void exportPKG(CSTBCore.OnvifIPCameraDeviceSetting idev) {
        idev.identify.box_mac = this.box_mac;
        idev.identify.kit_mac = this.mac;
        idev.identify.device_id = this.device_id;
        idev.identify.device_type = this.main_type;
        idev.name = Arrays.copyOf(this.name.getBytes(), 32);
        idev.icon = (short) this.icon_no;

        if (this.devOnvifCam != null) {
            idev.need_auth = this.devOnvifCam.onvifcam_need_auth;
            idev.auth_ok = this.devOnvifCam.onvifcam_auth_ok;
            idev.login_name = Arrays.copyOf(this.devOnvifCam.onvifcam_login_name.getBytes(), 32);
            idev.login_password = Arrays.copyOf(this.devOnvifCam.onvifcam_login_password.getBytes(), 32);
            // The address field is a fixed 16 bytes, so longer strings are cut.
            idev.address = Arrays.copyOf(this.devOnvifCam.onvifcam_address.getBytes(), 16);
            idev.video_port = this.devOnvifCam.onvifcam_video_port;
            // The URL field is a fixed 100 bytes, cut or zero-padded.
            idev.video_url = Arrays.copyOf(this.devOnvifCam.onvifcam_video_url_tail.getBytes(), 100);
        }

    }

    /**
     * Copies the camera's extended UID and its high and low stream URLs.
     */
    public void exportPKG(CSTBCore.OnvifIPCameraExtSetting idev) {
        idev.identify.box_mac = this.box_mac;
        idev.identify.kit_mac = this.mac;
        idev.identify.device_id = this.device_id;
        idev.identify.device_type = this.main_type;

        if (this.devOnvifCam != null) {
            // The UID is cut or zero-padded to 20 bytes, and each URL to 100 bytes.
            idev.UID = Arrays.copyOf(this.devOnvifCam.onvifcam_ext_uid.getBytes(), 20);
            idev.video_url_hi = Arrays.copyOf(this.devOnvifCam.onvifcam_ext_video_url_hi.getBytes(), 100);
            idev.video_url_lo = Arrays.copyOf(this.devOnvifCam.onvifcam_ext_video_url_lo.getBytes(), 100);
        }

    }

}
