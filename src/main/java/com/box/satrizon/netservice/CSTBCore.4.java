package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

public class CSTBCore {

    /**
     * Implementations use a fixed 256-byte frame starting at offset 0. The record takes the first
     * size bytes, and the rest is zero on write and ignored on read.
     */
    public interface IData256Container {
        void Byte256ToPkg(byte[] _u8IPkg);

        byte[] PkgToByte256();
    }

    /**
     * For records nested inside another record. Each call takes a start offset and returns the
     * offset just past the member, so calls can be chained.
     */
    public interface IDataIntraMemberContainer {
        int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);

        int PkgToByteArray(byte[] _u8Target, int _i32Offset);
    }

    public static interface CallToTypeFlag {

        public static final byte CALLTO_UNKNOWNTYPE = 0;
        public static final byte CALLTO_SAMEBUILDING = 1;
        public static final byte CALLTO_DIFFBUILDING = 2;
        public static final byte CALLTO_SAMEDOOR = 3;
    }

    public static interface CallToResultTypeFlag {

        public static final byte CALLTO_UNREGISTERED = 0;
        public static final byte CALLTO_ANSWER = 1;
        public static final byte CALLTO_BUSY = 2;
        public static final byte CALLTO_NORESPONS = 3;
        public static final byte CALLTO_WAITTING = 4;
        public static final byte CALLTO_HANDUP = 5;
        public static final byte CALLTO_PORTACCESS = 6;
    }

    public static class CallTo implements IData256Container {

        /**
         * 44 = eight shorts (16) + from_mac (8) + two ports (4) + 16 address bytes.
         */
        public final byte size = 44;
        public short from_building_no;
        public short from_building_floor;
        public short from_building_floor_door;
        public short from_extension;
        public short to_building_no;
        public short to_building_floor;
        public short to_building_floor_door;
        public short to_extension;
        public long from_mac;
        /**
         * Exactly 16 bytes are copied each way; a shorter array throws
         * ArrayIndexOutOfBoundsException and a longer one has its tail ignored.
         */
        public byte[] from_ip_address = new byte[16];
        public short audio_port;
        public short video_port;

        @Override
        public byte[] PkgToByte256() {
            // The wire order differs from the field order: the four to_* shorts come first, then
            // the four from_* shorts, from_mac, the two ports, and the 16 address bytes last.
            // Byte256ToPkg reads in this same order, so a change must be made in both.
            int i32Offset = 0;
            // A new Java array is zero-filled, so every byte after the 44 written stays 0.
            byte[] u8aRes = new byte[256];
            i32Offset = ConversionUtils.hex16bit16(to_building_no, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(to_building_floor, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(to_building_floor_door, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(to_extension, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(from_building_no, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(from_building_floor, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(from_building_floor_door, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(from_extension, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex64bit(from_mac, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(audio_port, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(video_port, u8aRes, i32Offset);
            for (int i = 0; i < 16; ++i) {
                u8aRes[i32Offset++] = from_ip_address[i];
            }
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            to_building_no = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            to_building_floor = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            to_building_floor_door = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            to_extension = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            from_building_no = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            from_building_floor = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            from_building_floor_door = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            from_extension = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            from_mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
            audio_port = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            video_port = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            for (int i = 0; i < 16; ++i) {
                // Copies into the existing array, so any holder of a reference to from_ip_address
                // sees the new bytes.
                this.from_ip_address[i] = _u8IPkg[i32Offset++];
            }
        }
    }

    public static class CallToResult implements IData256Container {

        /**
         * 38 = type and result (2) + 16 address bytes + mac and kit_mac (16) + two ports (4).
         */
        public final byte size = 38;
        public byte type;
        public byte result;
        public byte[] ip_address = new byte[16];
        public long mac;
        public long kit_mac;
        public short audio_port;
        public short video_port;

        @Override
        public byte[] PkgToByte256() {
            int i32Offset = 0;
            byte[] u8aRes = new byte[256];
            u8aRes[i32Offset++] = type;
            u8aRes[i32Offset++] = result;
            for (int i = 0; i < 16; ++i) {
                u8aRes[i32Offset++] = ip_address[i];
            }
            i32Offset = ConversionUtils.hex64bit(mac, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex64bit(kit_mac, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(audio_port, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(video_port, u8aRes, i32Offset);
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            type = _u8IPkg[i32Offset++];
            result = _u8IPkg[i32Offset++];
            for (int i = 0; i < 16; ++i) {
                ip_address[i] = _u8IPkg[i32Offset++];
            }
            mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
            kit_mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
            audio_port = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            video_port = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
        }
    }

    public static interface DELAYTIME {

        /**
         * Each value equals its delay in seconds.
         */
        public static final byte NO_DELAYTIME = 0;
        public static final byte DELAYTIME_1_SEC = 1;
        public static final byte DELAYTIME_3_SEC = 3;
        public static final byte DELAYTIME_5_SEC = 5;
        public static final byte DELAYTIME_10_SEC = 10;
        public static final byte DELAYTIME_20_SEC = 20;
        public static final byte DELAYTIME_30_SEC = 30;
        public static final byte DELAYTIME_60_SEC = 60;
    }

    public static interface DeviceAccessoryType {

        public static final byte ACCESSORYTYPE_UNKNOWN = 0;
        public static final byte ACCESSORYTYPE_ONBOARD_SENSOR = 1;
        public static final byte ACCESSORYTYPE_ONBOARD_RELAY = 2;
        public static final byte ACCESSORYTYPE_DOORCONTACT = 3;
        public static final byte ACCESSORYTYPE_MOTIONSENSOR = 4;
        public static final byte ACCESSORYTYPE_SMOKEDETECTOR = 5;
        public static final byte ACCESSORYTYPE_GASDETECTOR = 6;
        public static final byte ACCESSORYTYPE_REMOTECONTROLLER = 7;
        public static final byte ACCESSORYTYPE_EMERGENCYBUTTON = 8;
        public static final byte ACCESSORYTYPE_UNIVERSALDETECTOR = 9;
        public static final byte ACCESSORYTYPE_HGBOX = 10;
        public static final byte ACCESSORYTYPE_WATERDETECTOR = 11;
        public static final byte ACCESSORYTYPE_DOORBELL = 12;
    }

    public static interface DeviceAccessorySettingFlag {

        /**
         * Apart from the UNKNOWN and ALL values, each flag is a single bit, so several settings
         * can be combined with OR in one short.
         */
        public static final short DEVICEACCESSORY_UNKNOWN_SETTING = 0;
        public static final short DEVICEACCESSORY_ACCESSORYTYPE_SETTING = 1;
        public static final short DEVICEACCESSORY_NAME_SETTING = 2;
        public static final short DEVICEACCESSORY_SENSOR_TYPE_SETTING = 4;
        public static final short DEVICEACCESSORY_RELAY_RESTORETIME_SETTING = 8;
        public static final short DEVICEACCESSORY_RELAY_DELAYTIME_SETTING = 16;
        public static final short DEVICEACCESSORY_IS_DISABLE_SETTING = 32;
        public static final short DEVICEACCESSORY_CAMERAID_SETTING = 64;
        public static final short DEVICEACCESSORY_REMOTECONTROLLER_BUTTONACTION = 128;
        public static final short DEVICEACCESSORY_BATTERYSTATUS_SETTING = 256;
        public static final short DEVICEACCESSORY_TAMPERSTATUS_SETTING = 512;
        /**
         * ALL_SETTING is 255, the sum of the flags 1 through 128 only, so BATTERYSTATUS (256) and
         * TAMPERSTATUS (512) are not included in it.
         */
        public static final short DEVICEACCESSORY_ALL_SETTING = 255;
    }

    public static class DeviceAccessoryActionWithUser implements IData256Container {

        /**
         * 60 = device_parent + accessory_type (1) + accessory_id (11) + company_id (7) + user_name
         * (20) + action_value (2), so 41 bytes follow device_parent.
         */
        public final byte size = 60;
        public KitDeviceIdentify device_parent = new KitDeviceIdentify();
        public byte accessory_type;
        public byte[] accessory_id = new byte[11];
        public byte[] company_id = new byte[7];
        public byte[] user_name = new byte[20];
        public short action_value;

        @Override
        public byte[] PkgToByte256() {
            int i32Offset = 0;
            byte[] u8aRes = new byte[256];
            i32Offset = device_parent.PkgToByteArray(u8aRes, i32Offset);
            u8aRes[i32Offset++] = accessory_type;
            for (int i = 0; i < 11; ++i) {
                u8aRes[i32Offset++] = accessory_id[i];
            }
            for (int i = 0; i < 7; ++i) {
                u8aRes[i32Offset++] = company_id[i];
            }
            for (int i = 0; i < 20; ++i) {
                u8aRes[i32Offset++] = user_name[i];
            }
            i32Offset = ConversionUtils.hex16bit16(action_value, u8aRes, i32Offset);
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            i32Offset = device_parent.ByteArrayToPkg(_u8IPkg, i32Offset);
            accessory_type = _u8IPkg[i32Offset++];
            for (int i = 0; i < 11; ++i) {
                this.accessory_id[i] = _u8IPkg[i32Offset++];
            }
            for (int i = 0; i < 7; ++i) {
                this.company_id[i] = _u8IPkg[i32Offset++];
            }
            for (int i = 0; i < 20; ++i) {
                this.user_name[i] = _u8IPkg[i32Offset++];
            }
            action_value = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
        }
    }

    public static class DeleteAccessoryTarget implements IData256Container, IDataIntraMemberContainer {

        /**
         * 37 = device + 11 accessory_id bytes + 7 company_id bytes, which leaves 19 bytes for
         * device.
         */
        public final byte size = 37;
        public KitDeviceIdentify device = new KitDeviceIdentify();
        public byte[] accessory_id = new byte[11];
        public byte[] company_id = new byte[7];

        @Override
        public byte[] PkgToByte256() {
            int i32Offset = 0;
            byte[] u8aRes = new byte[256];
            i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
            for (int i = 0; i < 11; ++i) {
                u8aRes[i32Offset++] = accessory_id[i];
            }
            for (int i = 0; i < 7; ++i) {
                u8aRes[i32Offset++] = company_id[i];
            }
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
            for (int i = 0; i < 11; ++i) {
                this.accessory_id[i] = _u8IPkg[i32Offset++];
            }
            for (int i = 0; i < 7; ++i) {
                this.company_id[i] = _u8IPkg[i32Offset++];
            }
        }

        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
            int i32NowOffset = _i32Offset;

            // The member is written only when all size bytes fit after _i32Offset. Otherwise
            // nothing is written and the offset comes back unchanged, which lets a caller tell
            // that the write did not happen.
            if (_u8Target.length >= _i32Offset + this.size) {
                i32NowOffset = this.device.PkgToByteArray(_u8Target, i32NowOffset);
                for (int i = 0; i < 11; ++i) {
                    _u8Target[i32NowOffset++] = this.accessory_id[i];
                }
                for (int i = 0; i < 7; ++i) {
                    _u8Target[i32NowOffset++] = this.company_id[i];
                }

                // Return the next offset
                _i32Offset += this.size;
            }
            return _i32Offset;
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
            int i32NowOffset = _i32Offset;

            // Same rule for reading: if fewer than size bytes remain, no field is changed and the
            // offset comes back unchanged.
            if (_u8Src.length >= _i32Offset + this.size) {
                i32NowOffset = this.device.ByteArrayToPkg(_u8Src, i32NowOffset);
                for (int i = 0; i < 11; ++i) {
                    this.accessory_id[i] = _u8Src[i32NowOffset++];
                }
                for (int i = 0; i < 7; ++i) {
                    this.company_id[i] = _u8Src[i32NowOffset++];
                }

                // Return the next offset
                _i32Offset += this.size;
            }
            return _i32Offset;
        }
    }

    public static class DeivceEventWithUser implements IData256Container {

        /**
         * 112 = device + user_name (20) + device_event (2) + trigger_name (32) + date_time +
         * device_name (32). device_event sits between the two name blocks on the wire, and both
         * methods must keep that order.
         */
        public final byte size = 112;
        public KitDeviceIdentify device = new KitDeviceIdentify();
        public byte[] user_name = new byte[20];
        public short device_event;
        public byte[] trigger_name = new byte[32];
        public DeviceDateTime date_time = new DeviceDateTime();
        public byte[] device_name = new byte[32];

        @Override
        public byte[] PkgToByte256() {
            int i32Offset = 0;
            byte[] u8aRes = new byte[256];
            i32Offset = device.PkgToByteArray(u8aRes, i32Offset);

            for (int i = 0; i < 20; ++i) {
                u8aRes[i32Offset++] = user_name[i];
            }

            i32Offset = ConversionUtils.hex16bit16(device_event, u8aRes, i32Offset);

            for (int i = 0; i < 32; ++i) {
                u8aRes[i32Offset++] = trigger_name[i];
            }
            i32Offset = date_time.PkgToByteArray(u8aRes, i32Offset);
            for (int i = 0; i < 32; ++i) {
                u8aRes[i32Offset++] = device_name[i];
            }
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
            for (int i = 0; i < 20; ++i) {
                this.user_name[i] = _u8IPkg[i32Offset++];
            }
            device_event = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            for (int i = 0; i < 32; ++i) {
                this.trigger_name[i] = _u8IPkg[i32Offset++];
            }
            i32Offset = date_time.ByteArrayToPkg(_u8IPkg, i32Offset);
            for (int i = 0; i < 32; ++i) {
                this.device_name[i] = _u8IPkg[i32Offset++];
            }
        }
    }

    public interface DB_ActionTypeFlag {

        public static final short DB_RELAY1 = 1;
    }

    public interface DB_EventTypeFlag {

        public static final short DB_UNKNOWNEVENT = 0;
        public static final short DB_RELAY1TRIGGEREVENT_ON = 1;
        public static final short DB_RELAY1TRIGGEREVENT_OFF = 2;
        public static final short DB_BELLRINGTRIGGER = 3;
    }

    public static class CamerasInHGBox implements IData256Container {

        /**
         * Declared as a byte, this holds -77; read as an unsigned byte it is 179 (-77 & 0xFF). A
         * bound like _i32Offset + size in DeleteAccessoryTarget would need that mask, since the
         * signed value lowers the bound.
         */
        public final byte size = -77;

        public KitDeviceIdentify device = new KitDeviceIdentify();
        public HGBoxCamera cameras[] = new HGBoxCamera[4];


        /**
         * All four slots are filled here because both serializers call into each camera with no
         * null check; an empty slot would throw NullPointerException.
         */
        public CamerasInHGBox() {
            cameras[0] = new HGBoxCamera();
            cameras[1] = new HGBoxCamera();
            cameras[2] = new HGBoxCamera();
            cameras[3] = new HGBoxCamera();
        }

        @Override
        public byte[] PkgToByte256() {
            int i32Offset = 0;
            byte[] u8aRes = new byte[256];
            i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = cameras[0].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = cameras[1].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = cameras[2].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = cameras[3].PkgToByteArray(u8aRes, i32Offset);
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = cameras[0].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = cameras[1].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = cameras[2].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = cameras[3].ByteArrayToPkg(_u8IPkg, i32Offset);
        }
    }

    public static class ChangeAdminToNewOne implements IData256Container {

        public final byte size = 40;

        public ManagerNumber org_number;
        public ManagerNumber new_number;

        /**
         * Both members are created here so that serializing never meets null; on the wire
         * org_number comes first, then new_number.
         */
        public ChangeAdminToNewOne() {
            org_number = new ManagerNumber();
            new_number = new ManagerNumber();
        }

        @Override
        public byte[] PkgToByte256() {
            int i32Offset = 0;
            byte[] u8aRes = new byte[256];
            i32Offset = org_number.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = new_number.PkgToByteArray(u8aRes, i32Offset);
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            i32Offset = org_number.ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = new_number.ByteArrayToPkg(_u8IPkg, i32Offset);
        }
    }
}
