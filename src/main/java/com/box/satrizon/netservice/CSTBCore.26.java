package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

/**
 * Groups the wire-format containers and the flag and event code tables used by the net service.
 */
public class CSTBCore {
    /**
     * Contract for a record that is written into, or read from, a caller's buffer at a given
     * offset. The return value is the offset to continue from.
     */
    public interface IDataIntraMemberContainer
    {
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset);
        public int ByteArrayToPkg(byte[] _u8IPkg, int _i32Offset);
    }

    /**
     * Contract for a record carried as one fixed 256-byte block that always starts at index 0.
     */
    public interface IData256Container
    {
        public byte[] PkgToByte256();
        public void Byte256ToPkg(byte[] _u8IPkg);
    }



    /**
     * Bit flags, one per bit, that are OR-ed together to say which settings a message carries.
     * Test one with (flags & FLAG) != 0. Comparing the result to the positive literal fails for
     * BLOCKNOTIFY, because that value is negative as a short.
     */
    public interface MotorRotatingControllerSettingFlag
    {
        public static final short MOTORROTATINGCONTROLLER_UNKNOWNSETTING = 0x0000;
        public static final short MOTORROTATINGCONTROLLER_PORTSETTING = 0x0001;
        public static final short MOTORROTATINGCONTROLLER_ENABLESETTING = 0x0002;
        public static final short MOTORROTATINGCONTROLLER_NAMESETTING = 0x0004;
        public static final short MOTORROTATINGCONTROLLER_ICONSETTING = 0x0008;
        public static final short MOTORROTATINGCONTROLLER_DATETIMESETTING = 0x0010;
        public static final short MOTORROTATINGCONTROLLER_ACTIONSETTING = 0x0020;
        public static final short MOTORROTATINGCONTROLLER_SWITCHSTATUSSETTING = 0x0040;
        public static final short MOTORROTATINGCONTROLLER_SWITCHRESTORETIME = 0x0080;
        public static final short MOTORROTATINGCONTROLLER_CAMERASETTING = 0x0100;
        public static final short MOTORROTATINGCONTROLLER_SENSORSETTING = 0x0200;
        public static final short MOTORROTATINGCONTROLLER_SENSORNAMESETTING = 0x0400;
        public static final short MOTORROTATINGCONTROLLER_LOCKSETTING = 0x0800;
        public static final short MOTORROTATINGCONTROLLER_OPENEDLONGTIME = 0x1000;
        public static final short MOTORROTATINGCONTROLLER_ENABLERESERVE = 0x2000;
        public static final short MOTORROTATINGCONTROLLER_SLIDINGDOOR = 0x4000;		//スライド機構の時

        /**
         * 0x8000 is above Short.MAX_VALUE, so the cast is needed and the stored value is -32768.
         */
        public static final short MOTORROTATINGCONTROLLER_BLOCKNOTIFY = (short) 0x8000;
        /**
         * As a short this is -1, with all sixteen bits set, so it matches every flag above.
         */
        public static final short MOTORROTATINGCONTROLLER_ALLSETTING = (short) 0xffff;

    }




    /**
     * A fixed-layout record: identify first, then the fields in declaration order. All four encode
     * and decode methods and copy must list the fields in the same order and with the same widths.
     * Otherwise records written by one method are misread by another.
     */
    public static class NATAISensorDeviceSetting implements IData256Container, IDataIntraMemberContainer
    {
        /**
         * Fixed record length used for the bounds check and the returned offset. The fields after
         * identify take 85 bytes (2 + 10 + 10 + 32 + 2 + 1 + 4 + 1 + 2 + 1 + 13 + 2 + 5), so 104
         * holds only while identify occupies 19 bytes.
         */
        public final byte size = 104;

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
        /**
         * data, name and version must keep lengths 10, 32 and 13. A shorter array makes the loops
         * throw, and extra bytes in a longer one are neither sent nor compared.
         */
        public byte[] data;
        public byte[] name;
        public short icon;
        public byte status;
        public int id;
        public byte type;
        public short message;
        public byte is_wireless;
        public byte[] version;
        public short year;
        public byte month;
        public byte day;
        public byte hour;
        public byte min;
        public byte sec;

        public NATAISensorDeviceSetting()
        {
            identify = new KitDeviceIdentify();
            data = new byte[10];
            name = new byte[32];
            version = new byte[13];
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32NowOffset = 0;
            i32NowOffset = identify.PkgToByteArray(u8aRes, i32NowOffset);
            // hex16bit16 and hex32bit return the next offset, so their result is assigned rather
            // than incremented.
            i32NowOffset = ConversionUtils.hex16bit16(this.enable_flag, u8aRes, i32NowOffset);
            u8aRes[i32NowOffset] = this.port_type;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.port_numbers;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.port1;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.port2;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.port3;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.port4;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.reserve1;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.reserve2;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.reserve3;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.reserve4;
            i32NowOffset++;
            for(int i=0; i<10; i++)
            {
                u8aRes[i32NowOffset] = this.data[i];
                i32NowOffset++;
            }
            for(int i=0; i<32; i++)
            {
                u8aRes[i32NowOffset] = this.name[i];
                i32NowOffset++;
            }
            i32NowOffset = ConversionUtils.hex16bit16(this.icon, u8aRes, i32NowOffset);
            u8aRes[i32NowOffset] = this.status;
            i32NowOffset++;
            i32NowOffset = ConversionUtils.hex32bit(this.id, u8aRes, i32NowOffset);
            u8aRes[i32NowOffset] = this.type;
            i32NowOffset++;
            i32NowOffset = ConversionUtils.hex16bit16(this.message, u8aRes, i32NowOffset);
            u8aRes[i32NowOffset] = this.is_wireless;
            i32NowOffset++;
            for(int i=0; i<13; i++)
            {
                u8aRes[i32NowOffset] = this.version[i];
                i32NowOffset++;
            }
            i32NowOffset = ConversionUtils.hex16bit16(this.year, u8aRes, i32NowOffset);
            u8aRes[i32NowOffset] = this.month;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.day;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.hour;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.min;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.sec;
            i32NowOffset++;
            return u8aRes;
        }


        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            int i32NowOffset = i32Offset;
            i32NowOffset = identify.ByteArrayToPkg(_u8IPkg, i32NowOffset);
            // bit16hex does not advance the offset, so the width is added by hand after each call.
            // A wrong step here shifts every later field.
            this.enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32NowOffset);
            i32NowOffset += 2;
            this.port_type = _u8IPkg[i32NowOffset++];
            this.port_numbers = _u8IPkg[i32NowOffset++];
            this.port1 = _u8IPkg[i32NowOffset++];
            this.port2 = _u8IPkg[i32NowOffset++];
            this.port3 = _u8IPkg[i32NowOffset++];
            this.port4 = _u8IPkg[i32NowOffset++];
            this.reserve1 = _u8IPkg[i32NowOffset++];
            this.reserve2 = _u8IPkg[i32NowOffset++];
            this.reserve3 = _u8IPkg[i32NowOffset++];
            this.reserve4 = _u8IPkg[i32NowOffset++];
            for(int i=0; i<10; i++)
            {
                this.data[i] = _u8IPkg[i32NowOffset++];
            }
            for(int i=0; i<32; i++)
            {
                this.name[i] = _u8IPkg[i32NowOffset++];
            }
            this.icon = ConversionUtils.bit16hex(_u8IPkg, i32NowOffset);
            i32NowOffset += 2;
            this.status = _u8IPkg[i32NowOffset++];
            // bit32hex reads a 4-byte field, hence the step of 4 that follows.
            this.id = ConversionUtils.bit32hex(_u8IPkg, i32NowOffset);
            i32NowOffset += 4;
            this.type = _u8IPkg[i32NowOffset++];
            this.message = ConversionUtils.bit16hex(_u8IPkg, i32NowOffset);
            i32NowOffset += 2;
            this.is_wireless = _u8IPkg[i32NowOffset++];
            for(int i=0; i<13; i++)
            {
                this.version[i] = _u8IPkg[i32NowOffset++];
            }
            this.year = ConversionUtils.bit16hex(_u8IPkg, i32NowOffset);
            i32NowOffset += 2;
            this.month = _u8IPkg[i32NowOffset++];
            this.day = _u8IPkg[i32NowOffset++];
            this.hour = _u8IPkg[i32NowOffset++];
            this.min = _u8IPkg[i32NowOffset++];
            this.sec = _u8IPkg[i32NowOffset++];
        }


        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // The whole record must fit before anything is written. If it does not fit, nothing is
            // touched and the original offset comes back, so callers detect failure by an
            // unchanged return value.
            if(_u8Target.length >= i32NowOffset + this.size)
            {
                i32NowOffset = this.identify.PkgToByteArray(_u8Target, i32NowOffset);
                i32NowOffset = ConversionUtils.hex16bit16(this.enable_flag, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset] = this.port_type;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.port_numbers;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.port1;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.port2;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.port3;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.port4;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.reserve1;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.reserve2;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.reserve3;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.reserve4;
                i32NowOffset++;
                for(int i=0; i<10; i++)
                {
                    _u8Target[i32NowOffset] = this.data[i];
                    i32NowOffset++;
                }
                for(int i=0; i<32; i++)
                {
                    _u8Target[i32NowOffset] = this.name[i];
                    i32NowOffset++;
                }
                i32NowOffset = ConversionUtils.hex16bit16(icon, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset] = this.status;
                i32NowOffset++;
                i32NowOffset = ConversionUtils.hex32bit(this.id, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset] = this.type;
                i32NowOffset++;
                i32NowOffset = ConversionUtils.hex16bit16(this.message, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset] = this.is_wireless;
                i32NowOffset++;
                for(int i=0; i<13; i++)
                {
                    _u8Target[i32NowOffset] = this.version[i];
                    i32NowOffset++;
                }
                i32NowOffset = ConversionUtils.hex16bit16(this.year, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset] = this.month;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.day;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.hour;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.min;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.sec;
                i32NowOffset++;
                // Returns the start plus the declared size, not the counted position, so both must
                // agree for records that follow to line up.
                return _i32Offset + this.size;
            }
            return _i32Offset;
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // Same rule as writing: a too-short source leaves every field unchanged and returns
            // the input offset.
            if(_u8Src.length >= i32NowOffset + this.size)
            {
                i32NowOffset = this.identify.ByteArrayToPkg(_u8Src, i32NowOffset);
                this.enable_flag = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;
                this.port_type = _u8Src[i32NowOffset++];
                this.port_numbers = _u8Src[i32NowOffset++];
                this.port1 = _u8Src[i32NowOffset++];
                this.port2 = _u8Src[i32NowOffset++];
                this.port3 = _u8Src[i32NowOffset++];
                this.port4 = _u8Src[i32NowOffset++];
                this.reserve1 = _u8Src[i32NowOffset++];
                this.reserve2 = _u8Src[i32NowOffset++];
                this.reserve3 = _u8Src[i32NowOffset++];
                this.reserve4 = _u8Src[i32NowOffset++];
                for(int i=0; i<10; i++)
                {
                    this.data[i] = _u8Src[i32NowOffset++];
                }
                for(int i=0; i<32; i++)
                {
                    this.name[i] = _u8Src[i32NowOffset++];
                }
                this.icon = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;
                this.status = _u8Src[i32NowOffset++];
                this.id = ConversionUtils.bit32hex(_u8Src, i32NowOffset);
                i32NowOffset += 4;
                this.type = _u8Src[i32NowOffset++];
                this.message = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;
                this.is_wireless = _u8Src[i32NowOffset++];
                for(int i=0; i<13; i++)
                {
                    this.version[i] = _u8Src[i32NowOffset++];
                }
                this.year = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;
                this.month = _u8Src[i32NowOffset++];
                this.day = _u8Src[i32NowOffset++];
                this.hour = _u8Src[i32NowOffset++];
                this.min = _u8Src[i32NowOffset++];
                this.sec = _u8Src[i32NowOffset++];
                return _i32Offset + this.size;
            }
            return _i32Offset;
        }


        /**
         * Deep copy: the byte arrays are copied element by element and identify through its own
         * copy, so changes to the result do not reach this object.
         */
        public NATAISensorDeviceSetting copy()
        {
            NATAISensorDeviceSetting res = new NATAISensorDeviceSetting();
            res.identify = this.identify.copy();
            res.enable_flag = this.enable_flag;
            res.port_type = this.port_type;
            res.port_numbers = this.port_numbers;
            res.port1 = this.port1;
            res.port2 = this.port2;
            res.port3 = this.port3;
            res.port4 = this.port4;
            res.reserve1 = this.reserve1;
            res.reserve2 = this.reserve2;
            res.reserve3 = this.reserve3;
            res.reserve4 = this.reserve4;
            for(int i=0; i<10; i++)
            {
                res.data[i] = this.data[i];
            }
            for(int i=0; i<32; i++)
            {
                res.name[i] = this.name[i];
            }
            res.icon = this.icon;
            res.status = this.status;
            res.id = this.id;
            res.type = this.type;
            res.message = this.message;
            res.is_wireless = this.is_wireless;
            for(int i=0; i<13; i++)
            {
                res.version[i] = this.version[i];
            }
            res.year = this.year;
            res.month = this.month;
            res.day = this.day;
            res.hour = this.hour;
            res.min = this.min;
            res.sec = this.sec;

            return res;
        }


        /**
         * Field-by-field equality over every encoded field, including the reserve bytes. A null
         * argument throws NullPointerException.
         */
        public boolean compare(NATAISensorDeviceSetting iPkg)
        {
            // identify is compared through its own compare method rather than by reference.
            if(!iPkg.identify.compare(this.identify))
            {
                return false;
            }
            if(iPkg.enable_flag != this.enable_flag)
            {
                return false;
            }
            if(iPkg.port_type != this.port_type)
            {
                return false;
            }
            if(iPkg.port_numbers != this.port_numbers)
            {
                return false;
            }
            if(iPkg.port1 != this.port1)
            {
                return false;
            }
            if(iPkg.port2 != this.port2)
            {
                return false;
            }
            if(iPkg.port3 != this.port3)
            {
                return false;
            }
            if(iPkg.port4 != this.port4)
            {
                return false;
            }
            if(iPkg.reserve1 != this.reserve1)
            {
                return false;
            }
            if(iPkg.reserve2 != this.reserve2)
            {
                return false;
            }
            if(iPkg.reserve3 != this.reserve3)
            {
                return false;
            }
            if(iPkg.reserve4 != this.reserve4)
            {
                return false;
            }
            for(int i=0; i<10; i++)
            {
                if(iPkg.data[i] != this.data[i])
                {
                    return false;
                }
            }
            for(int i=0; i<32; i++)
            {
                if(iPkg.name[i] != this.name[i])
                {
                    return false;
                }
            }
            if(iPkg.icon != this.icon)
            {
                return false;
            }
            if(iPkg.status != this.status)
            {
                return false;
            }
            if(iPkg.id != this.id)
            {
                return false;
            }
            if(iPkg.type != this.type)
            {
                return false;
            }
            if(iPkg.message != this.message)
            {
                return false;
            }
            if(iPkg.is_wireless != this.is_wireless)
            {
                return false;
            }
            for(int i=0; i<13; i++)
            {
                if(iPkg.version[i] != this.version[i])
                {
                    return false;
                }
            }
            if(iPkg.year != this.year)
            {
                return false;
            }
            if(iPkg.month != this.month)
            {
                return false;
            }
            if(iPkg.day != this.day)
            {
                return false;
            }
            if(iPkg.hour != this.hour)
            {
                return false;
            }
            if(iPkg.min != this.min)
            {
                return false;
            }
            if(iPkg.sec != this.sec)
            {
                return false;
            }
            return true;
        }
    }


    /**
     * One identify, then a count byte, then four 52-byte entries. Each entry is a 20-byte
     * user_name immediately followed by its 32-byte nick_name, so the two name tables are
     * interleaved on the wire rather than sent one after the other.
     */
    public static class NameOfPhoneNumberList implements IData256Container
    {
        /**
         * The cast keeps 0xe4 in a signed byte, so read as an int this field is -28. It means 228
         * only when masked with 0xFF. The entries take 1 + 4 * 52 = 209 bytes after identify,
         * which matches 228 when identify is 19 bytes.
         */
        public final byte size = (byte)0xe4;

        public KitDeviceIdentify identify;
        /**
         * Sent and read as a single byte, unrelated to the array dimensions, which stay at four
         * entries either way.
         */
        public byte total_size;
        public byte[][] user_name;
        public byte[][] nick_name;

        public NameOfPhoneNumberList()
        {
            identify = new KitDeviceIdentify();

            // Every slot is allocated up front because encode and decode index all 4 × 20 and 4 ×
            // 32 bytes without null checks.
            user_name = new byte[4][];
            for(int i=0; i<4; i++)
            {
                user_name[i] = new byte[20];
            }
            nick_name = new byte[4][];
            for(int i=0; i<4; i++)
            {
                nick_name[i] = new byte[32];
            }
        }


        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32NowOffset = 0;
            i32NowOffset = identify.PkgToByteArray(u8aRes, i32NowOffset);
            u8aRes[i32NowOffset] = this.total_size;
            i32NowOffset++;

            // The entry loop order, user_name then nick_name per entry, is the wire order and must
            // match Byte256ToPkg.
            for(int i=0; i<4; i++)
            {
                for(int j=0; j<20; j++)
                {
                    u8aRes[i32NowOffset] = this.user_name[i][j];
                    i32NowOffset++;
                }
                for(int j=0; j<32; j++)
                {
                    u8aRes[i32NowOffset] = this.nick_name[i][j];
                    i32NowOffset++;
                }
            }
            return u8aRes;
        }


        /**
         * Reads from index 0 with no length check, so a short input throws during the entry loop.
         */
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            int i32NowOffset = i32Offset;
            i32NowOffset = identify.ByteArrayToPkg(_u8IPkg, i32NowOffset);
            this.total_size = _u8IPkg[i32NowOffset++];
            for(int i=0; i<4; i++)
            {
                for(int j=0; j<20; j++)
                {
                    this.user_name[i][j] = _u8IPkg[i32NowOffset++];
                }
                for(int j=0; j<32; j++)
                {
                    this.nick_name[i][j] = _u8IPkg[i32NowOffset++];
                }
            }
        }
    }




    /**
     * Event codes are consecutive values, not bits, so only one applies at a time.
     */
    public interface MotorRotatingController_EventType
    {
        public static final byte MRC_UNKNOWNEVENT  = 0x00;
        public static final byte MRC_SWITCHONEVENT = 0x01;
        public static final byte MRC_SWITCHOFFEVENT = 0x02;
        public static final byte MRC_SWITCHPAUSEEVENT = 0x03;
    };

    /**
     * Action codes differ from the event codes: pause is 0x04 here but 0x03 as an event. The two
     * tables cannot be used in place of each other.
     */
    public interface MotorRotatingController_ActionType {
        public static final byte MRC_UNKNOWN = 0x00;
        public static final byte MRC_ON = 0x01;
        public static final byte MRC_OFF = 0x02;
        public static final byte MRC_PAUSE = 0x04;
    };


    public byte[] data;
}
