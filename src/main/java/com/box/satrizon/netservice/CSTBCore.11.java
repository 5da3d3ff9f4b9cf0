package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

/**
 * Holds fixed 256-byte packet layouts. Each write method and its matching read method must list
 * the fields in the same order with the same widths, or every later field lands on the wrong
 * offset.
 */
public class CSTBCore {

    /**
     * Converts a record to and from a 256-byte packet. Bytes after the last field stay zero,
     * because Java zero-fills a new byte array.
     */
    public interface IData256Container {
        public byte[] PkgToByte256();

        public void Byte256ToPkg(byte[] pkg);
    }

    public static interface HGBoxMessageFlag {
        public static final short MSG_HGBOX_UNKONWN = 0;
        public static final short MSG_HGBOX_SENSOR1 = 1;
        public static final short MSG_HGBOX_SENSOR2 = 2;
        public static final short MSG_HGBOX_SENSOR3 = 3;
        public static final short MSG_HGBOX_SENSOR1_OFF = 4;
        public static final short MSG_HGBOX_SENSOR2_OFF = 5;
        public static final short MSG_HGBOX_SENSOR3_OFF = 6;
    }

    /**
     * Field order in the packet: identify, then the flags, ports, names, time, version, arm data,
     * camera ids, user name and alarm timings. After identify the fields take 221 bytes (12 + 32 +
     * 4 + 5 + 13 + 1 + 64 + 64 + 2 + 20 + 4), so identify may write at most 35 bytes before the
     * 256-byte buffer overflows.
     */
    public static class HGBoxWithWirelessAccessoryDeviceSetting implements IData256Container, Serializable {

        /**
         * Changing this value makes earlier serialized instances of this class fail to
         * deserialize.
         */
        private static final long serialVersionUID = -2583366684949700950L;

        /**
         * The array lengths set here are the field widths in the packet. The read method fills
         * these arrays in place and never reallocates them.
         */
        public HGBoxWithWirelessAccessoryDeviceSetting() {
            identify = new KitDeviceIdentify();
            name = new byte[32];
            version = new byte[13];
            area1_name = new byte[16];
            area2_name = new byte[16];
            area3_name = new byte[16];
            area4_name = new byte[16];
            camera_ids = new long[8];
            user_name = new byte[20];
        }

        @Override
        public byte[] PkgToByte256() {
            int index = 0;
            byte[] ret = new byte[256];
            // The identify field writes first. Its returned index is where the fixed fields begin.
            index = identify.PkgToByteArray(ret, index);

            // Writes 2 bytes and returns the advanced index. The read method uses bit16hex, which
            // does not advance, so it adds 2 by hand.
            index = ConversionUtils.hex16bit16(enable_flag, ret, index);
            ret[index++] = port_type;
            ret[index++] = port_numbers;
            ret[index++] = port1;
            ret[index++] = port2;
            ret[index++] = port3;
            ret[index++] = port4;
            ret[index++] = reserve1;
            ret[index++] = reserve2;
            ret[index++] = reserve3;
            ret[index++] = reserve4;
            for (int i = 0; i < 32; i++) {
                ret[index++] = name[i];
            }

            index = ConversionUtils.hex16bit16(icon, ret, index);
            index = ConversionUtils.hex16bit16(year, ret, index);
            ret[index++] = month;
            ret[index++] = day;
            ret[index++] = hour;
            ret[index++] = min;
            ret[index++] = sec;
            for (int i = 0; i < 13; i++) {
                ret[index++] = version[i];
            }

            ret[index++] = armstatus;
            // These loops use each array's own length. Assigning an area name array of a different
            // length changes every later offset.
            for (int i = 0; i < area1_name.length; i++) {
                ret[index++] = area1_name[i];
            }
            for (int i = 0; i < area2_name.length; i++) {
                ret[index++] = area2_name[i];
            }
            for (int i = 0; i < area3_name.length; i++) {
                ret[index++] = area3_name[i];
            }
            for (int i = 0; i < area4_name.length; i++) {
                ret[index++] = area4_name[i];
            }
            for (int i = 0; i < 8; i++) {
                // Each camera id takes 8 bytes, so the eight ids take 64 bytes in total.
                index = ConversionUtils.hex64bit(camera_ids[i], ret, index);
            }
            ret[index++] = in_alarm;
            ret[index++] = arm_group;
            for (int i = 0; i < 20; i++) {
                ret[index++] = user_name[i];
            }
            ret[index++] = alarm_voice_time;
            ret[index++] = alarm_bell_type;
            ret[index++] = disaster_voice_time;
            ret[index++] = sos_voice_time;
            return ret;
        }

        @Override
        public void Byte256ToPkg(byte[] pkg) {
            int index = 0;
            index = identify.ByteArrayToPkg(pkg, index);

            enable_flag = ConversionUtils.bit16hex(pkg, index);
            // bit16hex does not move the index, so the 2 bytes are skipped here by hand.
            index += 2;
            port_type = pkg[index++];
            port_numbers = pkg[index++];
            port1 = pkg[index++];
            port2 = pkg[index++];
            port3 = pkg[index++];
            port4 = pkg[index++];
            reserve1 = pkg[index++];
            reserve2 = pkg[index++];
            reserve3 = pkg[index++];
            reserve4 = pkg[index++];
            for (int i = 0; i < 32; i++) {
                name[i] = pkg[index++];
            }

            icon = ConversionUtils.bit16hex(pkg, index);
            index += 2;
            year = ConversionUtils.bit16hex(pkg, index);
            index += 2;
            month = pkg[index++];
            day = pkg[index++];
            hour = pkg[index++];
            min = pkg[index++];
            sec = pkg[index++];
            for (int i = 0; i < 13; i++) {
                version[i] = pkg[index++];
            }

            armstatus = pkg[index++];
            for (int i = 0; i < area1_name.length; i++) {
                area1_name[i] = pkg[index++];
            }

            for (int i = 0; i < area2_name.length; i++) {
                area2_name[i] = pkg[index++];
            }

            for (int i = 0; i < area3_name.length; i++) {
                area3_name[i] = pkg[index++];
            }

            for (int i = 0; i < area4_name.length; i++) {
                area4_name[i] = pkg[index++];
            }

            for (int i = 0; i < 8; i++) {
                camera_ids[i] = ConversionUtils.bit64hex(pkg, index);
                // Moves past the 8 bytes just read by bit64hex.
                index += 8;
            }
            in_alarm = pkg[index++];
            arm_group = pkg[index++];
            for (int i = 0; i < 20; i++) {
                user_name[i] = pkg[index++];
            }
            alarm_voice_time = pkg[index++];
            alarm_bell_type = pkg[index++];
            disaster_voice_time = pkg[index++];
            sos_voice_time = pkg[index++];

        }

        /**
         * Copies field by field into new arrays. Changes to the copy's arrays do not touch this
         * object. The identify field is copied by its own copy().
         */
        public HGBoxWithWirelessAccessoryDeviceSetting copy() {
            HGBoxWithWirelessAccessoryDeviceSetting ret = new HGBoxWithWirelessAccessoryDeviceSetting();

            ret.identify = identify.copy();

            ret.enable_flag = enable_flag;
            ret.port_type = port_type;
            ret.port_numbers = port_numbers;
            ret.port1 = port1;
            ret.port2 = port2;
            ret.port3 = port3;
            ret.port4 = port4;

            ret.reserve1 = reserve1;
            ret.reserve2 = reserve2;
            ret.reserve3 = reserve3;
            ret.reserve4 = reserve4;

            for (int i = 0; i < 32; i++) {
                ret.name[i] = name[i];
            }
            ret.icon = icon;
            ret.year = year;
            ret.month = month;
            ret.day = day;
            ret.hour = hour;
            ret.min = min;
            ret.sec = sec;

            for (int i = 0; i < 13; i++) {
                ret.version[i] = version[i];
            }

            ret.armstatus = armstatus;

            for (int i = 0; i < area1_name.length; i++) {
                ret.area1_name[i] = area1_name[i];
            }

            for (int i = 0; i < area2_name.length; i++) {
                ret.area2_name[i] = area2_name[i];
            }

            for (int i = 0; i < area3_name.length; i++) {
                ret.area3_name[i] = area3_name[i];
            }

            for (int i = 0; i < area4_name.length; i++) {
                ret.area4_name[i] = area4_name[i];
            }

            for (int i = 0; i < 8; i++) {
                ret.camera_ids[i] = camera_ids[i];
            }

            ret.in_alarm = in_alarm;
            ret.arm_group = arm_group;

            for (int i = 0; i < 20; i++) {
                ret.user_name[i] = user_name[i];
            }

            ret.alarm_voice_time = alarm_voice_time;
            ret.alarm_bell_type = alarm_bell_type;
            ret.disaster_voice_time = disaster_voice_time;
            ret.sos_voice_time = sos_voice_time;
            return ret;
        }

        /**
         * Returns true only when every serialized field matches. Each break and each early return
         * gives false. A null pkg throws NullPointerException.
         */
        public boolean compare(HGBoxWithWirelessAccessoryDeviceSetting pkg) {
            boolean ret = false;

            do {
                if (pkg.identify.compare(identify) == false)
                    break;

                if (pkg.enable_flag != enable_flag)
                    break;
                if (pkg.port_type != port_type)
                    break;
                if (pkg.port_numbers != port_numbers)
                    break;
                if (pkg.port1 != port1)
                    break;
                if (pkg.port2 != port2)
                    break;
                if (pkg.port3 != port3)
                    break;
                if (pkg.port4 != port4)
                    break;

                if (pkg.reserve1 != reserve1)
                    break;
                if (pkg.reserve2 != reserve2)
                    break;
                if (pkg.reserve3 != reserve3)
                    break;
                if (pkg.reserve4 != reserve4)
                    break;

                for (int i = 0; i < 32; i++) {
                    if (pkg.name[i] != name[i])
                        return ret;
                }
                if (pkg.icon != icon)
                    break;
                if (pkg.year != year)
                    break;
                if (pkg.month != month)
                    break;
                if (pkg.day != day)
                    break;
                if (pkg.hour != hour)
                    break;
                if (pkg.min != min)
                    break;
                if (pkg.sec != sec)
                    break;

                for (int i = 0; i < 13; i++) {
                    if (pkg.version[i] != version[i])
                        return ret;
                }

                if (pkg.armstatus != armstatus)
                    break;

                // Compares the four area names in one loop, indexed by area1_name's length.
                for (int i = 0; i < area1_name.length; i++) {
                    if (pkg.area1_name[i] != area1_name[i])
                        return ret;
                    if (pkg.area2_name[i] != area2_name[i])
                        return ret;
                    if (pkg.area3_name[i] != area3_name[i])
                        return ret;
                    if (pkg.area4_name[i] != area4_name[i])
                        return ret;
                }

                for (int i = 0; i < 8; i++) {
                    if (pkg.camera_ids[i] != camera_ids[i])
                        return ret;
                }

                if (pkg.in_alarm != in_alarm)
                    break;
                if (pkg.arm_group != arm_group)
                    break;

                for (int i = 0; i < 20; i++) {
                    if (pkg.user_name[i] != user_name[i])
                        return ret;
                }

                if (pkg.alarm_voice_time != alarm_voice_time)
                    break;
                if (pkg.alarm_bell_type != alarm_bell_type)
                    break;
                if (pkg.disaster_voice_time != disaster_voice_time)
                    break;
                if (pkg.sos_voice_time != sos_voice_time)
                    break;
                ret = true;
            } while (false);
            return ret;
        }

        /**
         * The constant 0xf0 is 240. Nothing in the shown write or read methods uses it.
         */
        public final byte size = (byte) 0xf0;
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
        /**
         * Date and time parts are Java signed bytes, so stored values above 127 read back as
         * negative numbers.
         */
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

        public byte alarm_voice_time;
        public byte alarm_bell_type;
        public byte disaster_voice_time;
        public byte sos_voice_time;
    }

    /**
     * After device the fields take 154 bytes (137 bytes of names and types, 2 for year, 5 for
     * time, 8 for camera_id, 2 for armstatus and serial_no). This leaves device at most 102 bytes
     * within the 256-byte buffer.
     */
    public static class HGBoxWithWirelessAccessoryEventNotify implements IData256Container {
        public HGBoxWithWirelessAccessoryEventNotify() {
            device = new KitDeviceIdentify();
            device_name = new byte[32];
            user_name = new byte[20];
            area_name = new byte[32];
            accessory_name = new byte[32];
            accessory_id = new byte[11];
            company_id = new byte[7];
        }

        @Override
        public byte[] PkgToByte256() {
            int index = 0;
            byte[] ret = new byte[256];

            // The device field writes first. Its returned index is where device_name begins.
            index = device.PkgToByteArray(ret, index);

            for (int i = 0; i < 32; i++) {
                ret[index++] = device_name[i];
            }

            ret[index++] = notify_type;
            for (int i = 0; i < 20; i++) {
                ret[index++] = user_name[i];
            }

            for (int i = 0; i < 32; i++) {
                ret[index++] = area_name[i];
            }

            ret[index++] = accessory_type;
            for (int i = 0; i < 32; i++) {
                ret[index++] = accessory_name[i];
            }

            ret[index++] = accessory_status;
            for (int i = 0; i < 11; i++) {
                ret[index++] = accessory_id[i];
            }
            for (int i = 0; i < 7; i++) {
                ret[index++] = company_id[i];
            }

            // Year takes 2 bytes, and the method returns the advanced index.
            index = ConversionUtils.hex16bit16(year, ret, index);
            ret[index++] = month;
            ret[index++] = day;
            ret[index++] = hour;
            ret[index++] = min;
            ret[index++] = sec;

            // The single camera id takes 8 bytes.
            index = ConversionUtils.hex64bit(camera_id, ret, index);
            ret[index++] = armstatus;
            ret[index++] = serial_no;
            return ret;
        }

        @Override
        public void Byte256ToPkg(byte[] pkg) {
            int index = 0;
            index = device.ByteArrayToPkg(pkg, index);

            for (int i = 0; i < 32; i++) {
                device_name[i] = pkg[index++];
            }

            notify_type = pkg[index++];
            for (int i = 0; i < 20; i++) {
                user_name[i] = pkg[index++];
            }

            for (int i = 0; i < 32; i++) {
                area_name[i] = pkg[index++];
            }

            accessory_type = pkg[index++];
            for (int i = 0; i < 32; i++) {
                accessory_name[i] = pkg[index++];
            }

            accessory_status = pkg[index++];
            for (int i = 0; i < 11; i++) {
                accessory_id[i] = pkg[index++];
            }
            for (int i = 0; i < 7; i++) {
                company_id[i] = pkg[index++];
            }

            year = ConversionUtils.bit16hex(pkg, index);
            // bit16hex does not move the index, so the 2 year bytes are skipped here.
            index += 2;
            month = pkg[index++];
            day = pkg[index++];
            hour = pkg[index++];
            min = pkg[index++];
            sec = pkg[index++];
            camera_id = ConversionUtils.bit64hex(pkg, index);
            // Moves past the 8-byte camera id.
            index += 8;
            armstatus = pkg[index++];
            serial_no = pkg[index++];
        }

        /**
         * The constant 0xAD is 173. Nothing in the shown methods uses it.
         */
        public final byte size = (byte) 0xAD;
        public KitDeviceIdentify device;

        public byte[] device_name;
        public byte notify_type;
        public byte[] user_name;
        public byte[] area_name;
        public byte accessory_type;
        public byte[] accessory_name;
        public byte accessory_status;
        public byte[] accessory_id;
        public byte[] company_id;
        public short year;
        public byte month;
        public byte day;
        public byte hour;
        public byte min;
        public byte sec;
        public long camera_id;
        public byte armstatus;
        public byte serial_no;
    }

}
