package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore {

    static public interface SATPowerComsumptionTimeDivision {
        byte DIVISION_UNKNOWN = 0;
        byte DIVISION_MONTH = 1;
        byte DIVISION_DAY = 2;
        byte DIVISION_HOUR = 3;
        byte DIVISION_CURRENT_HOUR = 4;
    }

    /**
     * Values are single bits meant to be OR-ed together. SATGATEWAYSETTING_ALL sets all eight low
     * bits, more than the four flags defined here.
     */
    static public interface SATGatewaySettingFlag {
        short SATGATEWAYSETTING_UNKNOWN = 0;
        short SATGATEWAYSETTING_PORT = 0x01;
        short SATGATEWAYSETTING_NAME = 0x02;
        short SATGATEWAYSETTING_ICON = 0x04;
        short SATGATEWAYSETTING_RELAYNAME = 0x08;
        short SATGATEWAYSETTING_ALL = (short) 0x00FF;
    }

    public interface SATRollerShutterCamType {
        byte NOCAMERA = 0;
        byte SATCAMERA = 1;
        byte OTHERCAMERA = 2;
    }

    public interface SATRollerShutterAction {
        byte ROLLINGDOOR_STOP = 0;
        byte ROLLINGDOOR_UP = 1;
        byte ROLLINGDOOR_DOWN = 2;
    }

    /**
     * Implementations exchange one fixed-size 256-byte record: Byte256ToPkg fills this object from
     * an array, and PkgToByte256 returns a new array of exactly 256 bytes.
     */
    public interface IData256Container {
        void Byte256ToPkg(byte[] _pu8Pkg);

        byte[] PkgToByte256();
    }

    /**
     * message is fixed at 200 bytes and names at 20 each. Longer content is cut off by whoever
     * fills the arrays, since these methods copy exactly those widths.
     */
    static public class SATLiveMessage implements IData256Container {
        public final byte size = -16;
        public byte[] from_user_name = new byte[20];
        public byte[] to_user_name = new byte[20];
        public byte[] message = new byte[200];

        /**
         * Layout is from_user_name (20), to_user_name (20), message (200), so 240 bytes are
         * written and bytes 240..255 stay zero.
         */
        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            int i;
            for (i = 0; i < from_user_name.length; i++)
                u8aRes[i32Offset++] = from_user_name[i];
            for (i = 0; i < to_user_name.length; i++)
                u8aRes[i32Offset++] = to_user_name[i];
            for (i = 0; i < message.length; i++)
                u8aRes[i32Offset++] = message[i];
            return u8aRes;
        }

        /**
         * Reads the same 240-byte layout PkgToByte256 writes, so the input must hold at least 240
         * bytes or an ArrayIndexOutOfBoundsException is thrown. Arrays are filled in place and are
         * not replaced.
         */
        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            int i;
            for (i = 0; i < from_user_name.length; i++)
                from_user_name[i] = _u8IPkg[i32Offset++];
            for (i = 0; i < to_user_name.length; i++)
                to_user_name[i] = _u8IPkg[i32Offset++];
            for (i = 0; i < message.length; i++)
                message[i] = _u8IPkg[i32Offset++];
        }
    }

    /**
     * Serialized field by field at fixed offsets. PkgToByte256, Byte256ToPkg, copy and compare
     * must list fields in the same order, and a field added to one must be added to all four.
     */
    static public class SATGatewaySetting implements IData256Container, Serializable {
        private static final long serialVersionUID = -8318215663555527920L;
        public final byte size = -51;

        public KitDeviceIdentify identify = new KitDeviceIdentify();

        public short enable_flag;
        public byte port_type;
        public byte port_numbers;
        public byte port1,
                port2,
                port3,
                port4;
        public byte reserve1, reserve2, reserve3, reserve4;
        public byte[] name = new byte[32];
        public short icon;
        public short year;
        public byte month, day, hour, min, sec;
        public byte[] version = new byte[13];
        public byte working_mode;
        public byte netmwork_mode;
        public byte[] ip_address = new byte[16];
        public BoxSSID wifiSSID = new BoxSSID();
        public byte[] relay_name = new byte[16];
        public byte relay_status;

        /**
         * The plain fields take 101 bytes. That leaves 155 bytes for identify and wifiSSID
         * together before the 256-byte buffer overflows.
         */
        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            int i;

            // Nested records report the offset after their own bytes, so their width is not
            // repeated here.
            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);

            u8aRes[i32Offset++] = port_type;
            u8aRes[i32Offset++] = port_numbers;
            u8aRes[i32Offset++] = port1;
            u8aRes[i32Offset++] = port2;
            u8aRes[i32Offset++] = port3;
            u8aRes[i32Offset++] = port4;

            u8aRes[i32Offset++] = reserve1;
            u8aRes[i32Offset++] = reserve2;
            u8aRes[i32Offset++] = reserve3;
            u8aRes[i32Offset++] = reserve4;

            // Loop bounds are literals, not array lengths. Resizing name, version, ip_address or
            // relay_name means changing the counts here, in Byte256ToPkg, copy and compare.
            for (i = 0; i < 32; i++)
                u8aRes[i32Offset++] = name[i];
            i32Offset = ConversionUtils.hex16bit16(icon, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);
            u8aRes[i32Offset++] = month;
            u8aRes[i32Offset++] = day;
            u8aRes[i32Offset++] = hour;
            u8aRes[i32Offset++] = min;
            u8aRes[i32Offset++] = sec;
            for (i = 0; i < 13; i++)
                u8aRes[i32Offset++] = version[i];

            u8aRes[i32Offset++] = working_mode;
            u8aRes[i32Offset++] = netmwork_mode;
            for (i = 0; i < 16; i++)
                u8aRes[i32Offset++] = ip_address[i];
            i32Offset = wifiSSID.PkgToByteArray(u8aRes, i32Offset);
            for (i = 0; i < 16; i++)
                u8aRes[i32Offset++] = relay_name[i];
            u8aRes[i32Offset++] = relay_status;
            return u8aRes;
        }

        /**
         * Mirror of PkgToByte256. Every read must step the offset by the width the writer used, or
         * all later fields shift.
         */
        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            int i;
            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);

            // bit16hex does not advance the offset, so the 2 bytes are skipped by hand; hex16bit16
            // on the write side returns the new offset.
            enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            port_type = _u8IPkg[i32Offset++];
            port_numbers = _u8IPkg[i32Offset++];
            port1 = _u8IPkg[i32Offset++];
            port2 = _u8IPkg[i32Offset++];
            port3 = _u8IPkg[i32Offset++];
            port4 = _u8IPkg[i32Offset++];

            reserve1 = _u8IPkg[i32Offset++];
            reserve2 = _u8IPkg[i32Offset++];
            reserve3 = _u8IPkg[i32Offset++];
            reserve4 = _u8IPkg[i32Offset++];

            for (i = 0; i < 32; i++)
                name[i] = _u8IPkg[i32Offset++];
            icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            month = _u8IPkg[i32Offset++];
            day = _u8IPkg[i32Offset++];
            hour = _u8IPkg[i32Offset++];
            min = _u8IPkg[i32Offset++];
            sec = _u8IPkg[i32Offset++];
            for (i = 0; i < 13; i++)
                version[i] = _u8IPkg[i32Offset++];

            working_mode = _u8IPkg[i32Offset++];
            netmwork_mode = _u8IPkg[i32Offset++];
            for (i = 0; i < 16; i++)
                ip_address[i] = _u8IPkg[i32Offset++];
            i32Offset = wifiSSID.ByteArrayToPkg(_u8IPkg, i32Offset);
            for (i = 0; i < 16; i++)
                relay_name[i] = _u8IPkg[i32Offset++];
            relay_status = _u8IPkg[i32Offset++];
        }

        /**
         * Byte arrays are copied element by element into the new object's own arrays. identify and
         * wifiSSID are replaced by the result of their copy methods, not shared references.
         */
        public SATGatewaySetting copy() {
            SATGatewaySetting res = new SATGatewaySetting();
            int i;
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
            for (i = 0; i < 32; i++)
                res.name[i] = name[i];
            res.icon = icon;
            res.year = year;
            res.month = month;
            res.day = day;
            res.hour = hour;
            res.min = min;
            res.sec = sec;
            for (i = 0; i < 13; i++)
                res.version[i] = version[i];
            res.working_mode = working_mode;
            res.netmwork_mode = netmwork_mode;
            for (i = 0; i < 16; i++)
                res.ip_address[i] = ip_address[i];
            res.wifiSSID = wifiSSID.copy();
            for (i = 0; i < 16; i++)
                res.relay_name[i] = relay_name[i];
            res.relay_status = relay_status;

            return res;
        }

        /**
         * Returns false at the first field that differs. iPkg must not be null; its nested
         * identify and wifiSSID are dereferenced directly.
         */
        public boolean compare(SATGatewaySetting iPkg) {
            int i;
            boolean bRes = false;
            // The identify check comes first, so records for different devices fail before any
            // byte array is scanned.
            bRes = (iPkg.identify.compare(identify)
                    && (iPkg.enable_flag == enable_flag)
                    && (iPkg.port_type == port_type)
                    && (iPkg.port_numbers == port_numbers)
                    && (iPkg.port1 == port1)
                    && (iPkg.port2 == port2)
                    && (iPkg.port3 == port3)
                    && (iPkg.port4 == port4)
                    && (iPkg.reserve1 == reserve1)
                    && (iPkg.reserve2 == reserve2)
                    && (iPkg.reserve3 == reserve3)
                    && (iPkg.reserve4 == reserve4));

            if (!bRes)
                return bRes;
            // Arrays are compared byte by byte over the full fixed width, so bytes after a name's
            // terminator still count.
            for (i = 0; i < 32; i++) {
                if (iPkg.name[i] != name[i]) {
                    bRes = false;
                    break;
                }
            }

            if (!bRes) {
                return bRes;
            }

            if ((iPkg.icon != icon)
                    || (iPkg.year != year)
                    || (iPkg.month != month)
                    || (iPkg.day != day)
                    || (iPkg.hour != hour)
                    || (iPkg.min != min)
                    || (iPkg.sec != sec)) {
                bRes = false;
                return bRes;
            }

            for (i = 0; i < 13; i++) {
                if (iPkg.version[i] != version[i]) {
                    bRes = false;
                    break;
                }
            }

            if (!bRes)
                return bRes;

            if ((iPkg.working_mode != working_mode)
                    || (iPkg.netmwork_mode != netmwork_mode)) {
                bRes = false;
                return bRes;
            }

            for (i = 0; i < 16; i++) {
                if (iPkg.ip_address[i] != ip_address[i]) {
                    bRes = false;
                    break;
                }
            }

            if (!bRes)
                return bRes;

            bRes = iPkg.wifiSSID.compare(wifiSSID);
            if (!bRes)
                return bRes;

            for (i = 0; i < 16; i++) {
                if (iPkg.relay_name[i] != relay_name[i]) {
                    bRes = false;
                    break;
                }
            }
            if (!bRes)
                return bRes;
            // Reached only when every earlier field matched, so relay_status alone decides the
            // result.
            if (iPkg.relay_status == relay_status) {
                bRes = true;
            } else {
                bRes = false;
            }
            return bRes;
        }

    }


    /**
     * Each request is odd and its reply ("_BACK") is the next even value. JU_UNKNOWN is 0.
     */
    static public interface SATJUCommandType {
        byte JU_UNKNOWN = 0;
        byte JU_REQUEST_TALK = 1;
        byte JU_REQUEST_TALK_BACK = 2;
        byte JU_START_TALK = 3;
        byte JU_START_TALK_BACK = 4;
        byte JU_STOP_TALK = 5;
        byte JU_STOP_TALK_BACK = 6;
        byte JU_ACTION = 7;
        byte JU_ACTION_BACK = 8;
        byte JU_GET_APPLIST = 9;
        byte JU_GET_APPLISTBACK = 10;
        byte JU_STOP_RING = 11;
        byte JU_STOP_RING_BACK = 12;
        byte JU_LINE_ERROR = 13;
        byte JU_LINE_ERROR_BACK = 14;
        byte JU_ALARMDEVICE_ACTION = 15;
        byte JU_ALARMDEVICE_ACTION_BACK = 16;

        /**
         * Equals the highest command value plus one (16 + 1). It must be raised when a command is
         * added.
         */
        int SATJUCOMMANDTYPECOUNT = 17;
    }

    /**
     * Same pairing as SATJUCommandType: an odd request followed by its even "_BACK" reply. Values
     * are bytes, so no more than 127 codes fit.
     */
    static public interface SATHGCommandType {
        byte HG_UNKNOWN = 0;

        byte HG_NOTIFYALARMEVENT = 1;
        byte HG_NOTIFYALARMEVENTBACK = 2;
        byte HG_GETALARMSETTING = 3;
        byte HG_GETALARMSETTINGBACK = 4;
        byte HG_SETALARMSETTING = 5;
        byte HG_SETALARMSETTINGBACK = 6;
        byte HG_GETACCESSORYSETTING = 7;
        byte HG_GETACCESSORYSETTINGBACK = 8;
        byte HG_SETACCESSORYSETTING = 9;
        byte HG_SETACCESSORYSETTINGBACK = 10;
        byte HG_ADDACCESSORY = 11;
        byte HG_ADDACCESSORYBACK = 12;
        byte HG_UPDATEACCESSORYSETTING = 13;
        byte HG_UPDATEACCESSORYSETTINGBACK = 14;
        byte HG_SETAREAARMSETTING = 15;
        byte HG_SETAREAARMSETTINGBACK = 16;
        byte HG_SETACCESSORYACTION = 17;
        byte HG_SETACCESSORYACTIONBACK = 18;
        byte HG_SEARCHNEWACCESSORY = 19;
        byte HG_SEARCHNEWACCESSORYBACK = 20;
        byte HG_DELETEACCESSORY = 21;
        byte HG_DELETEACCESSORYBACK = 22;
        byte HG_GETPROGRAMSCHEDULE = 23;
        byte HG_GETPROGRAMSCHEDULEBACK = 24;
        byte HG_SETPROGRAMSCHEDULE = 25;
        byte HG_SETPROGRAMSCHEDULEBACK = 26;
        byte HG_UPDATECAMERASETTING = 27;
        byte HG_UPDATECAMERASETTINGBACK = 28;

        byte HG_ADD433REPEATERTOHGBOX = 29;
        byte HG_ADD433REPEATERTOHGBOXBACK = 30;
        byte HG_DELETE433REPEATERFROMHGBOX = 31;
        byte HG_DELETE433REPEATERFROMHGBOXBACK = 32;
        byte HG_ADDHGBOXTO433REPEATER = 33;
        byte HG_ADDHGBOXTO433REPEATERBACK = 34;
        byte HG_DELETEHGBOXFROM433REPEATER = 35;
        byte HG_DELETEHGBOXFROM433REPEATERBACK = 36;
        byte HG_433DATATRANSMISSION = 37;
        byte HG_433DATATRANSMISSIONBACK = 38;
        byte HG_GETHGBOXREPEATERSETTING = 39;
        byte HG_GETHGBOXREPEATERSETTINGBACK = 40;
        byte HG_UPDATEHGBOXIN433REPEATERRESULT = 41;
        byte HG_UPDATEHGBOXIN433REPEATERRESULTBACK = 42;
        byte HG_REMOTECONTROLLERCOMMANDTOBOX = 43;
        byte HG_REMOTECONTROLLERCOMMANDTOBOXBACK = 44;
        byte HG_REMOTECONTROLLERCOMMANDTOKIT = 45;
        byte HG_REMOTECONTROLLERCOMMANDTOKITBACK = 46;

        byte HG_GETDISARMNUMBER = 47;
        byte HG_GETDISARMNUMBERBACK = 48;
        byte HG_SETDISARMNUMBER = 49;
        byte HG_SETDISARMNUMBERBACK = 50;
        byte HG_UPDATEDISARMNUMBER = 51;
        byte HG_UPDATEDISARMNUMBERBACK = 52;
        byte HG_SETACCESSORYACTIONBYBRIDGE = 53;
        byte HG_SETACCESSORYACTIONBYBRIDGEBACK = 54;

        byte HG_GETDISARMNUMBERLIST = 55;
        byte HG_GETDISARMNUMBERLISTBACK = 56;
        byte HG_SETACCESSORYNO = 57;
        byte HG_SETACCESSORYNOBACK = 58;

        byte HG_SETNOARMNOTIFY = 59;
        byte HG_SETNOARMNOTIFYBACK = 60;
        byte HG_GETNOARMNOTIFY = 61;
        byte HG_GETNOARMNOTIFYBACK = 62;
        byte HG_UPDATENOARMNOTIFY = 63;
        byte HG_UPDATENOARMNOTIFYBACK = 64;
        byte HG_REMOVENOARMNOTIFY = 65;
        byte HG_REMOVENOARMNOTIFYBACK = 66;

        byte HG_UPDATEIOTPROGRAMSETTING = 67;
        byte HG_UPDATEIOTPROGRAMSETTINGBACK = 68;
        byte HG_GETIOTPROGRAMSETTING = 69;
        byte HG_GETIOTPROGRAMSETTINGBACK = 70;
        byte HG_SETIOTPROGRAMSETTING = 71;
        byte HG_SETIOTPROGRAMSETTINGBACK = 72;

        byte HG_GET433SENSORTESTHISTORY = 73;
        byte HG_GET433SENSORTESTHISTORYBACK = 74;

        /**
         * Equals the highest command value plus one (74 + 1). It must be raised when a command is
         * added.
         */
        int SATHGCOMMANDTYPECOUNT = 75;
    }

    static public interface SATRollerShutterMessage {
        short MSG_ROLLERSHUTTER_UNKONWN = 0;
        short MSG_ROLLERSHUTTER_ROLLINGUP = 1;
        short MSG_ROLLERSHUTTER_ROLLINGDOWN = 2;
        short MSG_ROLLERSHUTTER_TOP = 3;
        short MSG_ROLLERSHUTTER_BOTTOM = 4;
        short MAG_ROLLERSHUTTER_TRIGGERED = 5;
        short MSG_ROLLERSHUTTER_SENSOR1 = 6;
        short MSG_ROLLERSHUTTER_SENSOR2 = 7;
        short MSG_ROLLERSHUTTER_SENSOR3 = 8;
        short MSG_ROLLERSHUTTER_DOOROPEN = 9;
        short MSG_ROLLERSHUTTER_DOORCLOSE = 10;
        short MSG_ROLLERSHUTTER_LOCKON = 11;
        short MSG_ROLLERSHUTTER_LOCKOFF = 12;
        short MSG_ROLLERSHUTTER_OPENLONGTIME = 13;
        short MSG_ROLLERSHUTTER_ALARM = 14;
    }


    static public class SATMaxShareNumber implements IData256Container {
        public final byte size = 18;
        public int max_users;
        public ValidityPeriod validity_period = new ValidityPeriod();

        /**
         * max_users fills bytes 0..3 and validity_period starts at offset 4. Its returned end
         * offset is unused because nothing follows, and the rest of the buffer stays zero.
         */
        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            i32Offset = ConversionUtils.hex32bit(max_users, u8aRes, i32Offset);
            validity_period.PkgToByteArray(u8aRes, i32Offset);
            return u8aRes;
        }

        /**
         * The offset is advanced by hand because bit32hex does not return it. It must match the 4
         * bytes hex32bit writes.
         */
        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            max_users = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
            i32Offset += 4;
            validity_period.ByteArrayToPkg(_u8IPkg, i32Offset);
        }

    }

}
