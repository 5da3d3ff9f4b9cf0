package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore {
    /**
     * Implementations pack to, and unpack from, a fixed 256-byte block.
     */
    public static interface IData256Container
    {
        public byte[] PkgToByte256();
        public void Byte256ToPkg(byte[] data);
    }
    public static interface RSWithWirelessAccessoryFlagExt{
        public static final short RSWITHWIRELESSACCESSORY_FLAGEXT_UNKNOWNSETTING = (short)0x0000;//unknown setting
        /**
         * (short)0xFFFF is -1 as a short. Test enable_flag_ext against this constant, not the int
         * literal 0xFFFF, which never equals a short.
         */
        public static final short RSWITHWIRELESSACCESSORY_FLAGEXT_ALLSETTING = (short)0xFFFF;//all settings
        /**
         * Single-bit values, so several can be OR-ed into one enable_flag_ext.
         */
        public static final short RSWITHWIRELESSACCESSORY_FLAGEXT_SENSOR_TRIGGER = (short)0x0001;
        public static final short RSWITHWIRELESSACCESSORY_FLAGEXT_SENSOROFF_TRIGGER = (short)0x0002;
    }

    /**
     * Fixed-layout record packed into a 256-byte block. Its field order is the wire order.
     */
    public static class RSWithWirelessAccessoryDeviceSetting implements IData256Container,
            Serializable {
        /**
         * Changing this value stops Java deserialization of instances serialized with the old
         * value.
         */
        private static final long serialVersionUID = 7890114781635852301L;
        public final byte size;

        public KitDeviceIdentify identify;
        public short enable_flag;

        public byte port_type;
        public byte port_numbers;
        public byte port1;
        public byte port2;

        public byte port3;
        public byte port4;
        public byte reserve1;
        public byte reserve2;

        public byte reserve3;
        public byte reserve4;

        public byte[] name;
        public short icon;

        public short year;
        public byte month;
        public byte day;
        public byte hour;
        public byte min;
        public byte sec;

        public byte[] version;
        public byte armstatus;

        public byte[] area1_name;
        public byte[] area2_name;
        public byte[] area3_name;
        public byte[] area4_name;

        public long[] camera_ids;

        public byte in_alarm;
        public byte arm_group;
        public byte[] user_name;
        public byte lock;
        public RSOpenedLongTimeSetting opened_long_time;

        public int opened_time;
        public byte enable_reverse;
        public byte enable_slidingdoor;
        public byte enable_blocknotify;
        public byte[] door_sensor;

        public byte restore_time_stop;
        public short enable_flag_ext;

        public RSWithWirelessAccessorySensorTriggerEvent sensor_trigger;
        public RSWithWirelessAccessorySensorTriggerEvent sensoroff_trigger;

        public RSWithWirelessAccessoryDeviceSetting() {
            // size is never written to or read from the 256-byte block.
            size = -9;
            identify = new KitDeviceIdentify();

            // These lengths fix the wire layout; the pack, unpack, copy and compare loops read
            // them back. The arrays are public, but replacing one with another length shifts or
            // breaks the 256-byte layout. name and version are walked with literal 32 and 13, so a
            // shorter replacement throws.
            name = new byte[32];
            version = new byte[13];
            area1_name = new byte[16];
            area2_name = new byte[16];
            area3_name = new byte[16];
            area4_name = new byte[16];
            camera_ids = new long[2];
            user_name = new byte[20];
            opened_long_time = new RSOpenedLongTimeSetting();
            door_sensor = new byte[11];
            sensor_trigger = new RSWithWirelessAccessorySensorTriggerEvent();
            sensoroff_trigger = new RSWithWirelessAccessorySensorTriggerEvent();
        }

        @Override
        public byte[] PkgToByte256() {
            // The 191 bytes of this class's own fields, plus identify, opened_long_time and both
            // trigger events, must fit in 256 bytes. That leaves 65 bytes for those four nested
            // objects, or the writes throw ArrayIndexOutOfBoundsException. Bytes past the last
            // write stay zero.
            byte[] data = new byte[0x100];
            int offset = 0;
            // the writers return the offset just past what they wrote
            offset = identify.PkgToByteArray(data, offset);
            offset = ConversionUtils.hex16bit16(enable_flag, data, offset);

            data[offset++] = port_type;
            data[offset++] = port_numbers;
            data[offset++] = port1;
            data[offset++] = port2;
            data[offset++] = port3;
            data[offset++] = port4;
            data[offset++] = reserve1;
            data[offset++] = reserve2;
            data[offset++] = reserve3;
            data[offset++] = reserve4;
            // Literal 32 rather than name.length, so name must hold at least 32 bytes.
            for (int i = 0; i < 32; i++) {
                data[offset++] = name[i];
            }
            offset = ConversionUtils.hex16bit16(icon, data, offset);
            offset = ConversionUtils.hex16bit16(year, data, offset);
            data[offset++] = month;
            data[offset++] = day;
            data[offset++] = hour;
            data[offset++] = min;
            data[offset++] = sec;
            for (int i = 0; i < 13; i++) {
                data[offset++] = version[i];
            }
            data[offset++] = armstatus;

            for (int i = 0; i < area1_name.length; i++) {
                data[offset++] = area1_name[i];
            }
            for (int i = 0; i < area2_name.length; i++) {
                data[offset++] = area2_name[i];
            }
            for (int i = 0; i < area3_name.length; i++) {
                data[offset++] = area3_name[i];
            }
            for (int i = 0; i < area4_name.length; i++) {
                data[offset++] = area4_name[i];
            }
            // Each id takes 8 bytes, so the two ids take 16.
            for (int i = 0; i < camera_ids.length; i++) {
                offset = ConversionUtils.hex64bit(camera_ids[i], data, offset);
            }


            data[offset++] = in_alarm;
            data[offset++] = arm_group;
            for (int i = 0; i < user_name.length; i++) {
                data[offset++] = user_name[i];
            }
            data[offset++] = lock;

            offset = opened_long_time.PkgToByteArray(data, offset);

            offset = ConversionUtils.hex32bit(opened_time, data, offset);
            data[offset++] = enable_reverse;
            data[offset++] = enable_slidingdoor;
            data[offset++] = enable_blocknotify;
            for (int i = 0; i < door_sensor.length; i++) {
                data[offset++] = door_sensor[i];
            }
            data[offset++] = restore_time_stop;
            offset = ConversionUtils.hex16bit16(enable_flag_ext, data, offset);
            offset = sensor_trigger.PkgToByteArray(data, offset);
            // Nothing follows, so the returned offset is not needed.
            sensoroff_trigger.PkgToByteArray(data, offset);

            return data;
        }

        /**
         * Must read fields in exactly the order and widths PkgToByte256 writes them. Moving or
         * resizing one field shifts every field after it. Fields are overwritten in place, so a
         * buffer too short for the layout throws partway, leaving earlier fields already replaced.
         */
        @Override
        public void Byte256ToPkg(byte[] data) {
            int offset = 0;
            offset = identify.ByteArrayToPkg(data, offset);
            // bit16hex does not advance the offset, unlike the nested ByteArrayToPkg calls. That
            // is why each 16-, 32- and 64-bit read is followed by an explicit offset += 2, 4 or 8.
            enable_flag = ConversionUtils.bit16hex(data, offset);
            offset += 2;

            port_type = data[offset++];
            port_numbers = data[offset++];
            port1 = data[offset++];
            port2 = data[offset++];
            port3 = data[offset++];
            port4 = data[offset++];
            reserve1 = data[offset++];
            reserve2 = data[offset++];
            reserve3 = data[offset++];
            reserve4 = data[offset++];
            for (int i = 0; i < 32; i++) {
                name[i] = data[offset++];
            }
            icon = ConversionUtils.bit16hex(data, offset);
            offset += 2;
            year = ConversionUtils.bit16hex(data, offset);
            offset += 2;
            month = data[offset++];
            day = data[offset++];
            hour = data[offset++];
            min = data[offset++];
            sec = data[offset++];
            for (int i = 0; i < 13; i++) {
                version[i] = data[offset++];
            }
            armstatus = data[offset++];

            for (int i = 0; i < area1_name.length; i++) {
                area1_name[i] = data[offset++];
            }
            for (int i = 0; i < area2_name.length; i++) {
                area2_name[i] = data[offset++];
            }
            for (int i = 0; i < area3_name.length; i++) {
                area3_name[i] = data[offset++];
            }
            for (int i = 0; i < area4_name.length; i++) {
                area4_name[i] = data[offset++];
            }
            for (int i = 0; i < camera_ids.length; i++) {
                camera_ids[i] = ConversionUtils.bit64hex(data, offset);
                offset += 8;
            }

            in_alarm = data[offset++];
            arm_group = data[offset++];
            for (int i = 0; i < user_name.length; i++) {
                user_name[i] = data[offset++];
            }
            lock = data[offset++];

            offset = opened_long_time.ByteArrayToPkg(data, offset);

            // Four bytes, hence the offset += 4 below.
            opened_time = ConversionUtils.bit32hex(data, offset);
            offset += 4;
            enable_reverse = data[offset++];
            enable_slidingdoor = data[offset++];
            enable_blocknotify = data[offset++];
            for (int i = 0; i < door_sensor.length; i++) {
                door_sensor[i] = data[offset++];
            }
            restore_time_stop=data[offset++];

            enable_flag_ext = ConversionUtils.bit16hex(data, offset);
            offset += 2;
            offset = sensor_trigger.ByteArrayToPkg(data, offset);
            // Last field, so the returned offset is dropped, matching the writer.
            sensoroff_trigger.ByteArrayToPkg(data, offset);
        }

        /**
         * Deep copy. Arrays are copied element by element into the new instance's own arrays, and
         * nested objects go through their copy(). This relies on this instance's arrays keeping
         * the constructor lengths. size is not copied; the constructor sets it.
         */
        public RSWithWirelessAccessoryDeviceSetting copy() {
            RSWithWirelessAccessoryDeviceSetting res = new RSWithWirelessAccessoryDeviceSetting();

            res.identify = identify.copy();
            res.enable_flag = enable_flag;

            res.port_type = port_type;
            res.port_numbers = port_numbers;
            res.port1 = port1;
            res.port2 = port2;

            res.port3 = port3;
            res.port4 = port4;
            res.reserve1 = reserve1;
            res.reserve2 = reserve2;

            res.reserve3 = reserve3;
            res.reserve4 = reserve4;

            for (int i = 0; i < 32; i++) {
                res.name[i] = name[i];
            }
            res.icon = icon;

            res.year = year;
            res.month = month;
            res.day = day;
            res.hour = hour;
            res.min = min;
            res.sec = sec;

            for (int i = 0; i < 13; i++) {
                res.version[i] = version[i];
            }
            res.armstatus = armstatus;

            for (int i = 0; i < area1_name.length; i++) {
                res.area1_name[i] = area1_name[i];
            }
            for (int i = 0; i < area2_name.length; i++) {
                res.area2_name[i] = area2_name[i];
            }
            for (int i = 0; i < area3_name.length; i++) {
                res.area3_name[i] = area3_name[i];
            }
            for (int i = 0; i < area4_name.length; i++) {
                res.area4_name[i] = area4_name[i];
            }
            for (int i = 0; i < camera_ids.length; i++) {
                res.camera_ids[i] = camera_ids[i];
            }

            res.in_alarm = in_alarm;
            res.arm_group = arm_group;
            for (int i = 0; i < user_name.length; i++) {
                res.user_name[i] = user_name[i];
            }
            res.lock = lock;

            res.opened_long_time = opened_long_time.copy();

            res.opened_time = opened_time;
            res.enable_reverse = enable_reverse;
            res.enable_slidingdoor = enable_slidingdoor;
            res.enable_blocknotify = enable_blocknotify;
            for (int i = 0; i < door_sensor.length; i++) {
                res.door_sensor[i] = door_sensor[i];
            }
            res.restore_time_stop=restore_time_stop;

            res.enable_flag_ext=enable_flag_ext;

            res.sensor_trigger=sensor_trigger.copy();
            res.sensoroff_trigger=sensoroff_trigger.copy();

            return res;
        }

        /**
         * Field-by-field equality over the same fields the block carries; size is not compared.
         * Stops at the first difference. Throws NullPointerException when other is null.
         */
        public boolean compare(RSWithWirelessAccessoryDeviceSetting other) {
            if (!other.identify.compare(identify)) {
                return false;
            }
            if (other.enable_flag != enable_flag) {
                return false;
            }

            if (other.port_type != port_type
                    || other.port_numbers != port_numbers
                    || other.port1 != port1 || other.port2 != port2

                    || other.port3 != port3 || other.port4 != port4
                    || other.reserve1 != reserve1
                    || other.reserve2 != reserve2

                    || other.reserve3 != reserve3 || other.reserve4 != reserve4) {
                return false;
            }
            for (int i = 0; i < 32; i++) {
                if (other.name[i] != name[i]) {
                    return false;
                }
            }
            if (other.icon != icon) {
                return false;
            }

            if (other.year != year || other.month != month || other.day != day
                    || other.hour != hour || other.min != min
                    || other.sec != sec) {
                return false;
            }

            for (int i = 0; i < 13; i++) {
                if (other.version[i] != version[i]) {
                    return false;
                }
            }
            if (other.armstatus != armstatus) {
                return false;
            }

            // One loop bound covers all four area arrays, so they must keep the same length, 16
            // from the constructor.
            for (int i = 0; i < area1_name.length; i++) {
                if (other.area1_name[i] != area1_name[i]
                        || other.area2_name[i] != area2_name[i]
                        || other.area3_name[i] != area3_name[i]
                        || other.area4_name[i] != area4_name[i]) {
                    return false;
                }
            }
            for (int i = 0; i < camera_ids.length; i++) {
                if (other.camera_ids[i] != camera_ids[i]) {
                    return false;
                }
            }

            if (other.in_alarm != in_alarm || other.arm_group != arm_group) {
                return false;
            }
            for (int i = 0; i < user_name.length; i++) {
                if (other.user_name[i] != user_name[i]) {
                    return false;
                }
            }
            if (other.lock != lock) {
                return false;
            }

            if (!other.opened_long_time.compare(opened_long_time)) {
                return false;
            }

            if (other.opened_time != opened_time) {
                return false;
            }

            if (other.enable_reverse != enable_reverse
                    || other.enable_slidingdoor != enable_slidingdoor
                    || other.enable_blocknotify != enable_blocknotify) {
                return false;
            }
            for (int i = 0; i < door_sensor.length; i++) {
                if (other.door_sensor[i] != door_sensor[i]) {
                    return false;
                }
            }

            if(other.restore_time_stop!=restore_time_stop){
                return false;
            }

            if(other.enable_flag_ext!=enable_flag_ext){
                return false;
            }

            if(!other.sensor_trigger.compare(sensor_trigger)){
                return false;
            }

            if(!other.sensoroff_trigger.compare(sensoroff_trigger)){
                return false;
            }

            return true;
        }
    }
}
