package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore {

    /**
     ***********************************************************
     * 内部接口
     ***********************************************************
     */

    public interface IData256Container {
        /**
         * Always returns a 256-byte array. Only the first size bytes carry fields; the rest stay
         * zero.
         */
        byte[] PkgToByte256();
        /**
         * Reads from offset 0 in the order PkgToByte256 writes. The array must hold at least size
         * bytes, or an ArrayIndexOutOfBoundsException is thrown partway, leaving some fields
         * already overwritten.
         */
        void Byte256ToPkg(byte[] _u8IPkg);
    }


    /**
     ***********************************************************
     * 内部结构
     ***********************************************************
     */

    // 设备升级标识
    public interface DeviceUpdateFlag {
        byte DEVICEUPDATE_UNKNOWN = 0x00;
        byte DEVICEUPDATE_DOWNLOADFILE = 0x01;
        byte DEVICEUPDATE_STARTUPDATE = 0x02;
        byte DEVICEUPDATE_REBOOT = 0x03;
        byte DEVICEUPDATE_PROGRESS = 0x04;
        byte DEVICEUPDATE_FAIL = 0x05;
    }

    // 设备升级
    public static class DeviceUpdate implements IData256Container {

        public short device_type;

        public short enable_flag;

        public byte[] server_address;

        public byte[] file_folder;

        public byte[] file_name;

        public int file_size;

        public int file_checksum;

        // 升级进度
        public byte updaste_grogress;

        /**
         * Stored as a signed byte because 173 does not fit a byte literal. Read unsigned, -83 is
         * 173, which is exactly what PkgToByte256 writes: 2+2+80+48+32+4+4+1.
         */
        public final byte size = (byte) -83;

        public DeviceUpdate() {
            server_address = new byte[80];
            file_folder = new byte[48];
            file_name = new byte[32];
        }

        @Override
        public byte[] PkgToByte256() {
            // This write order is the wire layout. Byte256ToPkg must read the same fields in the
            // same order and widths, so reorder both together or neither.
            byte[] u8aRes = new byte[256];
            int i = 0;

            i = ConversionUtils.hex16bit16(device_type, u8aRes, i);

            i = ConversionUtils.hex16bit16(enable_flag, u8aRes, i);

            // The counts 80, 48 and 32 are fixed. If one of these public arrays is replaced by a
            // shorter one this throws, and a longer one is cut to the count.
            for (int j = 0; j < 80; j++)
                u8aRes[i++] = server_address[j];

            for (int j = 0; j < 48; j++)
                u8aRes[i++] = file_folder[j];

            for (int j = 0; j < 32; j++)
                u8aRes[i++] = file_name[j];

            i = ConversionUtils.hex32bit(file_size, u8aRes, i);

            i = ConversionUtils.hex32bit(file_checksum, u8aRes, i);

            u8aRes[i++] = updaste_grogress;

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i = 0;

            // bit16hex takes no offset back, so i is moved by hand. Each step must match the width
            // the write side used: 2 bytes here, 4 for the 32-bit fields.
            device_type = ConversionUtils.bit16hex(_u8IPkg, i);
            i += 2;

            enable_flag = ConversionUtils.bit16hex(_u8IPkg, i);
            i += 2;

            for (int j = 0; j < 80; j++)
                server_address[j] = _u8IPkg[i++];

            for (int j = 0; j < 48; j++)
                file_folder[j] = _u8IPkg[i++];

            for (int j = 0; j < 32; j++)
                file_name[j] = _u8IPkg[i++];

            file_size = ConversionUtils.bit32hex(_u8IPkg, i);
            i += 4;

            file_checksum = ConversionUtils.bit32hex(_u8IPkg, i);
            i += 4;

            updaste_grogress = _u8IPkg[i++];
        }
    }

    // 设备版本
    public static class DeviceVersion implements IData256Container {

        public KitDeviceIdentify identify;
        // 设备版本
        public byte[] version;

        /**
         * 32 is identify's bytes plus 13 version bytes. This holds if identify takes 19 bytes, the
         * same figure that makes DisArmPassword's 41 and the accessory sizes come out.
         */
        public final byte size = 32;

        public DeviceVersion() {
            identify = new KitDeviceIdentify();
            version = new byte[13];
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i = 0;

            i = identify.PkgToByteArray(u8aRes, i);

            for (int j = 0; j < 13; j++)
                u8aRes[i++] = version[j];

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i = 0;

            i = identify.ByteArrayToPkg(_u8IPkg, i);

            for (int j = 0; j < 13; j++)
                version[j] = _u8IPkg[i++];
        }
    }

    // 无线继电器附件信息
    public static class DeviceWirelessRelayAccessory implements IData256Container, Serializable {

        /**
         * Changing this value makes instances serialized before the change fail to deserialize
         * with InvalidClassException.
         */
        private static final long serialVersionUID = 2761200988327305433L;
        // 无线附件的父主机标识
        public KitDeviceIdentify identify_parent;
        // 序号
        public byte no;
        // 配置标记
        public short setting_flag;
        // 附件类型
        public byte accessory_type;
        // 附件的名称
        public byte[] name;
        // 区域
        public byte area;
        // 装置ID
        public byte[] accessory_id;
        // 厂商ID
        public byte[] company_id;
        // 继电器状态
        public byte relay_status;
        // 低电量
        public byte battery_low;
        // 防拆触发
        public byte tamper_trigger;
        // 复位延时
        public byte restore_time;
        // 设置延时
        public byte delay_time;
        // 真实电量
        public byte battery_low_real;
        // 在线状态
        public byte is_online;
        // 是否禁用
        public byte is_disable;

        /**
         * 82 = 19 identify + 1 no + 2 setting_flag + 1 type + 32 name + 1 area + 11 id + 7 company
         * + 8 one-byte status fields.
         */
        public final byte size = 82;

        public DeviceWirelessRelayAccessory() {
            identify_parent = new KitDeviceIdentify();
            name = new byte[32];
            accessory_id = new byte[11];
            company_id = new byte[7];
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i = 0;

            i = identify_parent.PkgToByteArray(u8aRes, i);
            u8aRes[i++] = no;
            i = ConversionUtils.hex16bit16(setting_flag, u8aRes, i);
            u8aRes[i++] = accessory_type;

            for (int j = 0; j < 32; j++)
                u8aRes[i++] = name[j];

            u8aRes[i++] = area;

            for (int j = 0; j < 11; j++)
                u8aRes[i++] = accessory_id[j];

            for (int j = 0; j < 7; j++)
                u8aRes[i++] = company_id[j];

            u8aRes[i++] = relay_status;

            u8aRes[i++] = battery_low;

            u8aRes[i++] = tamper_trigger;

            u8aRes[i++] = restore_time;

            u8aRes[i++] = delay_time;

            u8aRes[i++] = battery_low_real;

            u8aRes[i++] = is_online;

            u8aRes[i++] = is_disable;

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i = 0;

            i = identify_parent.ByteArrayToPkg(_u8IPkg, i);
            no = _u8IPkg[i++];
            setting_flag = ConversionUtils.bit16hex(_u8IPkg, i);
            i += 2;
            accessory_type = _u8IPkg[i++];

            for (int j = 0; j < 32; j++)
                name[j] = _u8IPkg[i++];

            area = _u8IPkg[i++];

            for (int j = 0; j < 11; j++)
                accessory_id[j] = _u8IPkg[i++];

            for (int j = 0; j < 7; j++)
                company_id[j] = _u8IPkg[i++];

            relay_status = _u8IPkg[i++];

            battery_low = _u8IPkg[i++];

            tamper_trigger = _u8IPkg[i++];

            restore_time = _u8IPkg[i++];

            delay_time = _u8IPkg[i++];

            battery_low_real = _u8IPkg[i++];

            is_online = _u8IPkg[i++];

            is_disable = _u8IPkg[i++];
        }

        /**
         * Deep copy: the new instance owns its arrays and its identify_parent copy, so changing
         * the copy leaves this one untouched. A new field must be added here, in compare and in
         * both serializers.
         */
        public DeviceWirelessRelayAccessory copy() {
            DeviceWirelessRelayAccessory res = new DeviceWirelessRelayAccessory();
            int i;

            res.identify_parent = identify_parent.copy();
            res.no = no;
            res.setting_flag = setting_flag;
            res.accessory_type = accessory_type;
            for (i = 0; i < 32; i++)
                res.name[i] = name[i];
            res.area = area;
            for (i = 0; i < 11; i++)
                res.accessory_id[i] = accessory_id[i];
            for (i = 0; i < 7; i++)
                res.company_id[i] = company_id[i];
            res.relay_status = relay_status;
            res.battery_low = battery_low;
            res.tamper_trigger = tamper_trigger;
            res.restore_time = restore_time;
            res.delay_time = delay_time;
            res.battery_low_real = battery_low_real;
            res.is_online = is_online;
            res.is_disable = is_disable;

            return res;
        }

        /**
         * True only when every field matches, including all 32 name bytes. A null argument gives
         * false. equals and hashCode are not overridden, so collections and Object.equals do not
         * use this.
         */
        public boolean compare(DeviceWirelessRelayAccessory iPkg) {
            boolean res = false;

            DeviceWirelessRelayAccessory _iPkg = iPkg;
            int i;

            if (_iPkg == null
                    || !_iPkg.identify_parent.compare(identify_parent)
                    || _iPkg.no != no
                    || _iPkg.setting_flag != setting_flag
                    || _iPkg.accessory_type != accessory_type)
                return res;

            // 所有字节都必须相同
            for (i = 0; i < 32; i++) {
                if (_iPkg.name[i] != name[i])
                    return res;
            }

            // A mismatch on area or any later one-byte field falls through with res still false.
            if (_iPkg.area == area) {
                for (i = 0; i < 11; i++) {
                    if (_iPkg.accessory_id[i] != accessory_id[i])
                        return res;
                }

                for (i = 0; i < 7; i++) {
                    if (_iPkg.company_id[i] != company_id[i])
                        return res;
                }

                if (_iPkg.relay_status == relay_status)
                    if (_iPkg.battery_low == battery_low)
                        if (_iPkg.tamper_trigger == tamper_trigger)
                            if (_iPkg.restore_time == restore_time)
                                if (_iPkg.delay_time == delay_time)
                                    if (_iPkg.battery_low_real == battery_low_real)
                                        if (_iPkg.is_online == is_online)
                                            if (_iPkg.is_disable == is_disable)
                                                res = true;
            }

            return res;
        }
    }


    // 无线传感器附件信息
    public static class DeviceWirelessSensorAccessory implements IData256Container, Serializable {

        private static final long serialVersionUID = -8153387660813926031L;
        // 无线附件的父主机标识
        public KitDeviceIdentify identify_parent;
        // 序号
        public byte no;
        // 配置标记
        public short setting_flag;
        // 附件类型
        public byte accessory_type;
        // 附件的名称
        public byte[] name;
        // 区域
        public byte area;

        public byte sensor_action_type;

        public long camera_id;

        // 装置ID
        public byte[] accessory_id;
        // 厂商ID
        public byte[] company_id;
        // 报警触发
        public byte alarm_trigger;
        // 低电量
        public byte battery_low;
        // 防拆触发
        public byte tamper_trigger;
        // 真实电量
        public byte battery_low_real;
        // 在线状态
        public byte is_online;
        // 报警状态
        public byte in_alarm;
        // 是否禁用
        public byte is_disable;

        /**
         * 90 = 19 identify + 1 no + 2 setting_flag + 1 type + 32 name + 1 area + 1 action + 8
         * camera_id + 11 id + 7 company + 7 one-byte status fields.
         */
        public final byte size = 90;

        public DeviceWirelessSensorAccessory() {
            identify_parent = new KitDeviceIdentify();
            name = new byte[32];
            accessory_id = new byte[11];
            company_id = new byte[7];
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i = 0;

            i = identify_parent.PkgToByteArray(u8aRes, i);
            u8aRes[i++] = no;
            i = ConversionUtils.hex16bit16(setting_flag, u8aRes, i);
            u8aRes[i++] = accessory_type;

            for (int j = 0; j < 32; j++)
                u8aRes[i++] = name[j];

            u8aRes[i++] = area;

            u8aRes[i++] = sensor_action_type;

            // camera_id takes 8 bytes and sensor_action_type 1, so every later field sits 9 bytes
            // further on than in the relay layout. With a 19-byte identify, accessory_id starts at
            // 65 here and at 56 there, so the two layouts cannot be parsed with each other's
            // reader.
            i = ConversionUtils.hex64bit(camera_id, u8aRes, i);

            for (int j = 0; j < 11; j++)
                u8aRes[i++] = accessory_id[j];

            for (int j = 0; j < 7; j++)
                u8aRes[i++] = company_id[j];

            u8aRes[i++] = alarm_trigger;

            u8aRes[i++] = battery_low;

            u8aRes[i++] = tamper_trigger;

            u8aRes[i++] = battery_low_real;

            u8aRes[i++] = is_online;

            u8aRes[i++] = in_alarm;

            u8aRes[i++] = is_disable;

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i = 0;

            i = identify_parent.ByteArrayToPkg(_u8IPkg, i);
            no = _u8IPkg[i++];
            setting_flag = ConversionUtils.bit16hex(_u8IPkg, i);
            i += 2;
            accessory_type = _u8IPkg[i++];

            for (int j = 0; j < 32; j++)
                name[j] = _u8IPkg[i++];

            area = _u8IPkg[i++];

            sensor_action_type = _u8IPkg[i++];

            camera_id = ConversionUtils.bit64hex(_u8IPkg, i);
            i += 8;

            for (int j = 0; j < 11; j++)
                accessory_id[j] = _u8IPkg[i++];

            for (int j = 0; j < 7; j++)
                company_id[j] = _u8IPkg[i++];

            alarm_trigger = _u8IPkg[i++];

            battery_low = _u8IPkg[i++];

            tamper_trigger = _u8IPkg[i++];

            battery_low_real = _u8IPkg[i++];

            is_online = _u8IPkg[i++];

            in_alarm = _u8IPkg[i++];

            is_disable = _u8IPkg[i++];
        }

        /**
         * Deep copy like the relay version. camera_id is a primitive, so assigning it is enough.
         */
        public DeviceWirelessSensorAccessory copy() {
            DeviceWirelessSensorAccessory res = new DeviceWirelessSensorAccessory();
            int i;

            res.identify_parent = identify_parent.copy();
            res.no = no;
            res.setting_flag = setting_flag;
            res.accessory_type = accessory_type;
            for (i = 0; i < 32; i++)
                res.name[i] = name[i];
            res.area = area;
            res.sensor_action_type = sensor_action_type;
            res.camera_id = camera_id;
            for (i = 0; i < 11; i++)
                res.accessory_id[i] = accessory_id[i];
            for (i = 0; i < 7; i++)
                res.company_id[i] = company_id[i];
            res.alarm_trigger = alarm_trigger;
            res.battery_low = battery_low;
            res.tamper_trigger = tamper_trigger;
            res.battery_low_real = battery_low_real;
            res.is_online = is_online;
            res.in_alarm = in_alarm;
            res.is_disable = is_disable;

            return res;
        }

        public boolean compare(DeviceWirelessSensorAccessory iPkg) {
            boolean res = false;

            DeviceWirelessSensorAccessory _iPkg = iPkg;
            int i;

            if (_iPkg == null
                    || !_iPkg.identify_parent.compare(identify_parent)
                    || _iPkg.no != no
                    || _iPkg.setting_flag != setting_flag
                    || _iPkg.accessory_type != accessory_type)
                return res;

            // 所有字节都必须相同
            for (i = 0; i < 32; i++) {
                if (_iPkg.name[i] != name[i])
                    return res;
            }

            // The nested checks only set res to true when area, action type, camera_id, both id
            // arrays and every status byte match.
            if (_iPkg.area == area) {
                if (_iPkg.sensor_action_type == sensor_action_type) {
                    if (_iPkg.camera_id == camera_id) {
                        for (i = 0; i < 11; i++) {
                            if (_iPkg.accessory_id[i] != accessory_id[i])
                                return res;
                        }

                        for (i = 0; i < 7; i++) {
                            if (_iPkg.company_id[i] != company_id[i])
                                return res;
                        }

                        if (_iPkg.alarm_trigger == alarm_trigger)
                            if (_iPkg.battery_low == battery_low)
                                if (_iPkg.tamper_trigger == tamper_trigger)
                                    if (_iPkg.battery_low_real == battery_low_real)
                                        if (_iPkg.is_online == is_online)
                                            if (_iPkg.in_alarm == in_alarm)
                                                if (_iPkg.is_disable == is_disable)
                                                    res = true;
                    }
                }
            }

            return res;
        }
    }

    // 布/撤防密码
    public static class DisArmPassword implements IData256Container {

        // 设备标识
        public KitDeviceIdentify identify;
        // 用户名
        public byte[] username;
        // 密码
        public short password;

        /**
         * 41 = 19 identify + 20 username + 2 password.
         */
        public final byte size = 41;

        public DisArmPassword() {
            identify = new KitDeviceIdentify();
            username = new byte[20];
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i = 0;

            i = identify.PkgToByteArray(u8aRes, i);

            // The loop runs to username.length rather than a constant. Assigning an array of
            // another length moves the password offset and makes size wrong; the constructor's 20
            // bytes give the 41 above.
            for (int j = 0; j < username.length; j++)
                u8aRes[i++] = username[j];

            i = ConversionUtils.hex16bit16(password, u8aRes, i);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i = 0;

            i = identify.ByteArrayToPkg(_u8IPkg, i);

            // This must walk the same username.length as the write side, or the password is read
            // from the wrong offset.
            for (int j = 0; j < username.length; j++)
                username[j] = _u8IPkg[i++];

            // Reads the 2 bytes hex16bit16 wrote right after the username.
            password = ConversionUtils.bit16hex(_u8IPkg, i);
            i += 2;
        }
    }

}
