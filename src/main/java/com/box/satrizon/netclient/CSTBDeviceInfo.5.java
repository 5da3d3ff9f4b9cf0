package com.box.satrizon.netclient;

import com.box.satrizon.netservice.CSTBCore;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Flattened device record that the importPKG overloads fill from device setting packets. Because
 * it is Serializable, serializing it also writes devLCBox, so that field's type must be
 * Serializable as well.
 */
public class CSTBDeviceInfo implements Serializable {

    public int icon_no;

    public byte device_id;
    public long box_mac;
    public long mac;
    public short main_type;
    public short message;
    public byte port_type;
    public byte port_numbers;
    public byte port1;
    public byte port2;
    public byte port3;
    public byte port4;

    /**
     * Always exactly 13 bytes; importPKG overwrites it in place and never replaces the array.
     */
    public byte [] version = new byte[13];
    /**
     * Holds the construction time until a packet date parses successfully.
     */
    public Date datetime = new Date();

    public String name = "";

    public devinfoLCBox devLCBox;

    public void importPKG(CSTBCore.LCBoxDeviceSetting idev){
        int i, length;
        String tmp_str;
        // clear everything after the first zero byte of each name buffer
        if(idev.name != null){
            length = 0;
            // The scan covers exactly 32 bytes, so each non-null buffer must hold at least 32.
            // Bytes past index 31 are neither scanned nor cleared, but they still end up in the
            // decoded string.
            for(i=0; i<32; i++){
                if(idev.name[i] == 0)
                    break;
                length+=1;
            }
            // length equals 32 only when no zero byte was found; then the whole buffer is text and
            // nothing is cleared. The clearing writes into the packet passed in, so the caller's
            // buffers change too.
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.name[i] = 0;
            }
        }
        if(idev.sensor1_name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.sensor1_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.sensor1_name[i] = 0;
            }
        }
        if(idev.sensor2_name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.sensor2_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.sensor2_name[i] = 0;
            }
        }
        if(idev.sensor3_name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.sensor3_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.sensor3_name[i] = 0;
            }
        }

        tmp_str = null;
        String lcbox_sensor1_name = null;
        String lcbox_sensor2_name = null;
        String lcbox_sensor3_name = null;
        try {
            // trim() strips every char at or below U+0020, NUL included. Once the tail after the
            // terminator is zeroed, a buffer holding "AB", a zero, then leftover bytes trims to
            // "AB". Leading spaces are dropped too.
            tmp_str = new String(idev.name, "UTF8");
            tmp_str = tmp_str.trim();
            lcbox_sensor1_name = new String(idev.sensor1_name, "UTF8");
            lcbox_sensor1_name = lcbox_sensor1_name.trim();
            lcbox_sensor2_name = new String(idev.sensor2_name, "UTF8");
            lcbox_sensor2_name = lcbox_sensor2_name.trim();
            lcbox_sensor3_name = new String(idev.sensor3_name, "UTF8");
            lcbox_sensor3_name = lcbox_sensor3_name.trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // name is null here only if decoding failed above.
        name = tmp_str;

        box_mac = idev.identify.box_mac;
        mac = idev.identify.kit_mac;
        device_id = idev.identify.device_id;

        main_type = idev.identify.device_type;

        // Copies 13 bytes to match the fixed version buffer, so the packet's version must have at
        // least 13.
        for(i=0; i<13; i++)
            version[i] = idev.version[i];

        port_type = idev.port_type;
        port_numbers = idev.port_numbers;
        port1 = idev.port1;
        port2 = idev.port2;
        port3 = idev.port3;
        port4 = idev.port4;

        icon_no = idev.icon;

        // Each field is zero-padded to the width the pattern below expects: month 5 gives "05" and
        // year 7 gives "0007". Locale.US keeps the digits ASCII whatever the default locale is.
        tmp_str = String.format(Locale.US,"%04d", idev.year) + '/' +
                String.format(Locale.US,"%02d", idev.month) + "/" +
                String.format(Locale.US,"%02d", idev.day) + " " +
                String.format(Locale.US,"%02d", idev.hour) + ":" +
                String.format(Locale.US,"%02d", idev.min) + ":" +
                String.format(Locale.US,"%02d", idev.sec);

        // The formatter is lenient by default, so out-of-range fields roll over instead of
        // failing: month 13 lands in January of the next year. The text is read in the default
        // time zone. On ParseException, datetime keeps its previous value, which is the
        // construction time on first import.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        try {
            datetime = sdf.parse(tmp_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Created on first use by any importPKG overload. The setting and ext-setting packets fill
        // different fields of this same object, so they can arrive in either order.
        if(devLCBox == null)
            devLCBox = new devinfoLCBox();

        message = idev.message;

        devLCBox.lcbox_status = idev.status;
        devLCBox.lcbox_sensor_setting = idev.sensor_setting;
        devLCBox.lcbox_enable_notify = idev.enable_notify;
        devLCBox.lcbox_sw_status = idev.switch_status;

        devLCBox.lcbox_sensor1_name = lcbox_sensor1_name;
        devLCBox.lcbox_sensor2_name = lcbox_sensor2_name;
        devLCBox.lcbox_sensor3_name = lcbox_sensor3_name;
        devLCBox.lcbox_relay_schedule_enable = idev.relay_schedule_enable;
    }

    /**
     * Handles the extended packet. It updates only relay names, restore times and sensor triggers
     * in devLCBox; name, MACs, version and datetime keep whatever they held.
     */
    public void importPKG(CSTBCore.LCBoxDeviceExtSetting idev){
        int i, length;
        // clear everything after the first zero byte of each relay name buffer
        if(idev.relay1_name != null){
            length = 0;
            // Relay names use a 24-byte buffer, unlike the 32 bytes of device and sensor names.
            // The same rule applies: everything after the first zero is cleared, and a non-null
            // buffer must hold at least 24 bytes.
            for(i=0; i<24; i++){
                if(idev.relay1_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay1_name[i] = 0;
            }
        }
        if(idev.relay2_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay2_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay2_name[i] = 0;
            }
        }
        if(idev.relay3_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay3_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay3_name[i] = 0;
            }
        }
        if(idev.relay4_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay4_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay4_name[i] = 0;
            }
        }
        if(idev.relay5_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay5_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay5_name[i] = 0;
            }
        }

        String lcbox_relay1_name = null;
        String lcbox_relay2_name = null;
        String lcbox_relay3_name = null;
        String lcbox_relay4_name = null;
        String lcbox_relay5_name = null;
        try {
            lcbox_relay1_name = new String(idev.relay1_name, "UTF8");
            lcbox_relay1_name = lcbox_relay1_name.trim();
            lcbox_relay2_name = new String(idev.relay2_name, "UTF8");
            lcbox_relay2_name = lcbox_relay2_name.trim();
            lcbox_relay3_name = new String(idev.relay3_name, "UTF8");
            lcbox_relay3_name = lcbox_relay3_name.trim();
            lcbox_relay4_name = new String(idev.relay4_name, "UTF8");
            lcbox_relay4_name = lcbox_relay4_name.trim();
            lcbox_relay5_name = new String(idev.relay5_name, "UTF8");
            lcbox_relay5_name = lcbox_relay5_name.trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(devLCBox == null)
            devLCBox = new devinfoLCBox();

        devLCBox.lcbox_relay1_name = lcbox_relay1_name;
        devLCBox.lcbox_restore_time1 = idev.restore_time1;

        devLCBox.lcbox_relay2_name = lcbox_relay2_name;
        devLCBox.lcbox_restore_time2 = idev.restore_time2;

        devLCBox.lcbox_relay3_name = lcbox_relay3_name;
        devLCBox.lcbox_restore_time3 = idev.restore_time3;

        devLCBox.lcbox_relay4_name = lcbox_relay4_name;
        devLCBox.lcbox_restore_time4 = idev.restore_time4;

        devLCBox.lcbox_relay5_name = lcbox_relay5_name;
        devLCBox.lcbox_restore_time5 = idev.restore_time5;

        // Index 0..2 maps to trigger 1..3, so sensor_trigger, sensor_trigger_ext and their "off"
        // counterparts each need at least three entries.
        devLCBox.lcbox_ext_trigger1_enable = idev.sensor_trigger[0].enable;
        devLCBox.lcbox_ext_trigger1_switch_action_status = idev.sensor_trigger[0].switch_action_status;
        devLCBox.lcbox_ext_trigger1_action_value = idev.sensor_trigger_ext[0].switch_action_value;

        devLCBox.lcbox_ext_trigger2_enable = idev.sensor_trigger[1].enable;
        devLCBox.lcbox_ext_trigger2_switch_action_status = idev.sensor_trigger[1].switch_action_status;
        devLCBox.lcbox_ext_trigger2_action_value = idev.sensor_trigger_ext[1].switch_action_value;

        devLCBox.lcbox_ext_trigger3_enable = idev.sensor_trigger[2].enable;
        devLCBox.lcbox_ext_trigger3_switch_action_status = idev.sensor_trigger[2].switch_action_status;
        devLCBox.lcbox_ext_trigger3_action_value = idev.sensor_trigger_ext[2].switch_action_value;

        devLCBox.lcbox_ext_triggeroff1_enable = idev.sensoroff_trigger[0].enable;
        devLCBox.lcbox_ext_triggeroff1_switch_action_status = idev.sensoroff_trigger[0].switch_action_status;
        devLCBox.lcbox_ext_triggeroff1_action_value = idev.sensoroff_trigger_ext[0].switch_action_value;

        devLCBox.lcbox_ext_triggeroff2_enable = idev.sensoroff_trigger[1].enable;
        devLCBox.lcbox_ext_triggeroff2_switch_action_status = idev.sensoroff_trigger[1].switch_action_status;
        devLCBox.lcbox_ext_triggeroff2_action_value = idev.sensoroff_trigger_ext[1].switch_action_value;

        devLCBox.lcbox_ext_triggeroff3_enable = idev.sensoroff_trigger[2].enable;
        devLCBox.lcbox_ext_triggeroff3_switch_action_status = idev.sensoroff_trigger[2].switch_action_status;
        devLCBox.lcbox_ext_triggeroff3_action_value = idev.sensoroff_trigger_ext[2].switch_action_value;
        // Copies five delay slots per trigger into devLCBox arrays that are indexed, not
        // allocated, here. Those arrays must already exist with at least five elements, and each
        // source delay_action_time needs five as well.
        for(i=0; i<5; i++){
            devLCBox.lcbox_ext_trigger1_action_delaytime[i] = idev.sensor_trigger_ext[0].delay_action_time[i];
            devLCBox.lcbox_ext_trigger2_action_delaytime[i] = idev.sensor_trigger_ext[1].delay_action_time[i];
            devLCBox.lcbox_ext_trigger3_action_delaytime[i] = idev.sensor_trigger_ext[2].delay_action_time[i];

            devLCBox.lcbox_ext_triggeroff1_action_delaytime[i] = idev.sensoroff_trigger_ext[0].delay_action_time[i];
            devLCBox.lcbox_ext_triggeroff2_action_delaytime[i] = idev.sensoroff_trigger_ext[1].delay_action_time[i];
            devLCBox.lcbox_ext_triggeroff3_action_delaytime[i] = idev.sensoroff_trigger_ext[2].delay_action_time[i];
        }
    }

    /**
     * Same steps as the LCBox setting overload, filling the same devLCBox fields. When either one
     * changes, keep the two in step.
     */
    public void importPKG(CSTBCore.IOTControllerDeviceSetting idev){
        int i, length;
        String tmp_str;
        // clear everything after the first zero byte of each name buffer
        if(idev.name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.name[i] = 0;
            }
        }
        if(idev.sensor1_name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.sensor1_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.sensor1_name[i] = 0;
            }
        }
        if(idev.sensor2_name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.sensor2_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.sensor2_name[i] = 0;
            }
        }
        if(idev.sensor3_name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.sensor3_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.sensor3_name[i] = 0;
            }
        }

        tmp_str = null;
        String lcbox_sensor1_name = null;
        String lcbox_sensor2_name = null;
        String lcbox_sensor3_name = null;
        try {
            tmp_str = new String(idev.name, "UTF8");
            tmp_str = tmp_str.trim();
            lcbox_sensor1_name = new String(idev.sensor1_name, "UTF8");
            lcbox_sensor1_name = lcbox_sensor1_name.trim();
            lcbox_sensor2_name = new String(idev.sensor2_name, "UTF8");
            lcbox_sensor2_name = lcbox_sensor2_name.trim();
            lcbox_sensor3_name = new String(idev.sensor3_name, "UTF8");
            lcbox_sensor3_name = lcbox_sensor3_name.trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        name = tmp_str;

        box_mac = idev.identify.box_mac;
        mac = idev.identify.kit_mac;
        device_id = idev.identify.device_id;

        main_type = idev.identify.device_type;

        for(i=0; i<13; i++)
            version[i] = idev.version[i];

        port_type = idev.port_type;
        port_numbers = idev.port_numbers;
        port1 = idev.port1;
        port2 = idev.port2;
        port3 = idev.port3;
        port4 = idev.port4;

        icon_no = idev.icon;

        tmp_str = String.format(Locale.US,"%04d", idev.year) + '/' +
                String.format(Locale.US,"%02d", idev.month) + "/" +
                String.format(Locale.US,"%02d", idev.day) + " " +
                String.format(Locale.US,"%02d", idev.hour) + ":" +
                String.format(Locale.US,"%02d", idev.min) + ":" +
                String.format(Locale.US,"%02d", idev.sec);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        try {
            datetime = sdf.parse(tmp_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(devLCBox == null)
            devLCBox = new devinfoLCBox();

        message = idev.message;

        devLCBox.lcbox_status = idev.status;
        devLCBox.lcbox_sensor_setting = idev.sensor_setting;
        devLCBox.lcbox_enable_notify = idev.enable_notify;
        devLCBox.lcbox_sw_status = idev.switch_status;

        devLCBox.lcbox_sensor1_name = lcbox_sensor1_name;
        devLCBox.lcbox_sensor2_name = lcbox_sensor2_name;
        devLCBox.lcbox_sensor3_name = lcbox_sensor3_name;
        devLCBox.lcbox_relay_schedule_enable = idev.relay_schedule_enable;
    }

    /**
     * Mirrors the LCBox ext overload for IOT controller packets, with the same 24-byte relay
     * buffers and trigger indexes. Keep the two in step.
     */
    public void importPKG(CSTBCore.IOTControllerDeviceExtSetting idev){
        int i, length;
        // clear everything after the first zero byte of each relay name buffer
        if(idev.relay1_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay1_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay1_name[i] = 0;
            }
        }
        if(idev.relay2_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay2_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay2_name[i] = 0;
            }
        }
        if(idev.relay3_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay3_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay3_name[i] = 0;
            }
        }
        if(idev.relay4_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay4_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay4_name[i] = 0;
            }
        }
        if(idev.relay5_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay5_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay5_name[i] = 0;
            }
        }

        String lcbox_relay1_name = null;
        String lcbox_relay2_name = null;
        String lcbox_relay3_name = null;
        String lcbox_relay4_name = null;
        String lcbox_relay5_name = null;
        try {
            lcbox_relay1_name = new String(idev.relay1_name, "UTF8");
            lcbox_relay1_name = lcbox_relay1_name.trim();
            lcbox_relay2_name = new String(idev.relay2_name, "UTF8");
            lcbox_relay2_name = lcbox_relay2_name.trim();
            lcbox_relay3_name = new String(idev.relay3_name, "UTF8");
            lcbox_relay3_name = lcbox_relay3_name.trim();
            lcbox_relay4_name = new String(idev.relay4_name, "UTF8");
            lcbox_relay4_name = lcbox_relay4_name.trim();
            lcbox_relay5_name = new String(idev.relay5_name, "UTF8");
            lcbox_relay5_name = lcbox_relay5_name.trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(devLCBox == null)
            devLCBox = new devinfoLCBox();

        devLCBox.lcbox_relay1_name = lcbox_relay1_name;
        devLCBox.lcbox_restore_time1 = idev.restore_time1;

        devLCBox.lcbox_relay2_name = lcbox_relay2_name;
        devLCBox.lcbox_restore_time2 = idev.restore_time2;

        devLCBox.lcbox_relay3_name = lcbox_relay3_name;
        devLCBox.lcbox_restore_time3 = idev.restore_time3;

        devLCBox.lcbox_relay4_name = lcbox_relay4_name;
        devLCBox.lcbox_restore_time4 = idev.restore_time4;

        devLCBox.lcbox_relay5_name = lcbox_relay5_name;
        devLCBox.lcbox_restore_time5 = idev.restore_time5;

        devLCBox.lcbox_ext_trigger1_enable = idev.sensor_trigger[0].enable;
        devLCBox.lcbox_ext_trigger1_switch_action_status = idev.sensor_trigger[0].switch_action_status;
        devLCBox.lcbox_ext_trigger1_action_value = idev.sensor_trigger_ext[0].switch_action_value;

        devLCBox.lcbox_ext_trigger2_enable = idev.sensor_trigger[1].enable;
        devLCBox.lcbox_ext_trigger2_switch_action_status = idev.sensor_trigger[1].switch_action_status;
        devLCBox.lcbox_ext_trigger2_action_value = idev.sensor_trigger_ext[1].switch_action_value;

        devLCBox.lcbox_ext_trigger3_enable = idev.sensor_trigger[2].enable;
        devLCBox.lcbox_ext_trigger3_switch_action_status = idev.sensor_trigger[2].switch_action_status;
        devLCBox.lcbox_ext_trigger3_action_value = idev.sensor_trigger_ext[2].switch_action_value;

        devLCBox.lcbox_ext_triggeroff1_enable = idev.sensoroff_trigger[0].enable;
        devLCBox.lcbox_ext_triggeroff1_switch_action_status = idev.sensoroff_trigger[0].switch_action_status;
        devLCBox.lcbox_ext_triggeroff1_action_value = idev.sensoroff_trigger_ext[0].switch_action_value;

        devLCBox.lcbox_ext_triggeroff2_enable = idev.sensoroff_trigger[1].enable;
        devLCBox.lcbox_ext_triggeroff2_switch_action_status = idev.sensoroff_trigger[1].switch_action_status;
        devLCBox.lcbox_ext_triggeroff2_action_value = idev.sensoroff_trigger_ext[1].switch_action_value;

        devLCBox.lcbox_ext_triggeroff3_enable = idev.sensoroff_trigger[2].enable;
        devLCBox.lcbox_ext_triggeroff3_switch_action_status = idev.sensoroff_trigger[2].switch_action_status;
        devLCBox.lcbox_ext_triggeroff3_action_value = idev.sensoroff_trigger_ext[2].switch_action_value;
        for(i=0; i<5; i++){
            devLCBox.lcbox_ext_trigger1_action_delaytime[i] = idev.sensor_trigger_ext[0].delay_action_time[i];
            devLCBox.lcbox_ext_trigger2_action_delaytime[i] = idev.sensor_trigger_ext[1].delay_action_time[i];
            devLCBox.lcbox_ext_trigger3_action_delaytime[i] = idev.sensor_trigger_ext[2].delay_action_time[i];

            devLCBox.lcbox_ext_triggeroff1_action_delaytime[i] = idev.sensoroff_trigger_ext[0].delay_action_time[i];
            devLCBox.lcbox_ext_triggeroff2_action_delaytime[i] = idev.sensoroff_trigger_ext[1].delay_action_time[i];
            devLCBox.lcbox_ext_triggeroff3_action_delaytime[i] = idev.sensoroff_trigger_ext[2].delay_action_time[i];
        }
    }
}
