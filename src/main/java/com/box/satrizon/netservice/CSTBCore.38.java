package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

public class CSTBCore
{
    public interface StreamRequestModel
    {
        byte DIRECTCONNECT_MODEL = 1;
        byte SAMEAPCONNECT_MODEL = 2;
        byte NOASSIGN_MODEL = 0;
    }

    public interface UIRelaySimulationType
    {
        byte UIRELAYSIMULATION_UNKNOWN = 0;
        byte UIRELAYSIMULATION_LOCKEYELOCKER = 1;
        byte UIRELAYSIMULATION_RELAY = 2;
    }

    /**
     * PkgToByte256 returns a new 256-byte array. Byte256ToPkg fills this object's fields from a
     * packet in the same layout.
     */
    public interface IData256Container
    {
        byte[] PkgToByte256();

        void   Byte256ToPkg(byte[] _u8IPkg);
    }

    /**
     * Each method takes a start offset and returns the offset just past its record. The
     * implementations in this file leave the buffer and fields untouched and return the offset
     * unchanged when fewer bytes remain than their record length.
     */
    public interface IDataIntraMemberContainer
    {
        int  PkgToByteArray(byte[] _u8Target, int _i32NowOffset);

        int  ByteArrayToPkg(byte[] _u8Target, int _i32NowOffset);
    }


    public static class UDPServerIsHere implements IData256Container
    {
        public long                  mac;
        public byte[]                ip = new byte[20];
        /**
         * This is 8 bytes of mac plus 20 bytes of ip.
         */
        public final byte            size = 28;

        @Override
        public byte[] PkgToByte256()
        {
            // The result is always a 256-byte array; the bytes after the 28 used ones stay zero.
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            i32Offset = ConversionUtils.hex64bit(mac, u8aRes, i32Offset);
            for(int i = 0; i < 20; i++)
            {
                u8aRes[i32Offset++] = ip[i];
            }
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            // Input shorter than 28 bytes (8 mac + 20 ip) is ignored, and mac and ip keep their
            // previous values.
            if(_u8IPkg.length >= 28)
            {
                mac = ConversionUtils.bit64hex(_u8IPkg, 0);
                i32Offset += 8;
                for(int i = 0; i < 20; i++)
                {
                    ip[i] = _u8IPkg[i32Offset++];
                }
            }
        }
    }

    public static class UserDeviceRight2 implements IData256Container
    {
        public byte                          total_device_number;
        public byte[]                        user_name     = new byte[20];
        public byte[]                        enables       = new byte[6];
        public ValidityPeriod[]              validity_period = new ValidityPeriod[6];
        public KitDeviceIdentify[]           devices       = new KitDeviceIdentify[6];
        public byte                          serial_no;
        public byte[]                        enable_area   = new byte[6];
        public short[]                       disarm_number = new short[6];
        /**
         * This is 244 as an unsigned byte, 18 more than UserDeviceRight's 226. The difference
         * matches the trailing enable_area (6 bytes) and disarm_number (6 × 2 bytes).
         */
        public final byte                    size          = -12;

        /**
         * Every slot is filled because the pack and unpack methods call into each element without
         * a null check. A null stored into these public arrays makes them throw
         * NullPointerException.
         */
        public UserDeviceRight2()
        {
            validity_period[0] = new ValidityPeriod();
            validity_period[1] = new ValidityPeriod();
            validity_period[2] = new ValidityPeriod();
            validity_period[3] = new ValidityPeriod();
            validity_period[4] = new ValidityPeriod();
            validity_period[5] = new ValidityPeriod();
            devices[0] = new KitDeviceIdentify();
            devices[1] = new KitDeviceIdentify();
            devices[2] = new KitDeviceIdentify();
            devices[3] = new KitDeviceIdentify();
            devices[4] = new KitDeviceIdentify();
            devices[5] = new KitDeviceIdentify();
        }

        /**
         * Up to serial_no the bytes are laid out exactly as in UserDeviceRight; enable_area and
         * six 2-byte disarm_number values follow. The unused tail of the 256-byte buffer stays
         * zero.
         */
        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            for(int i = 0; i < user_name.length; i++)
            {
                u8aRes[i32Offset++] = user_name[i];
            }
            u8aRes[i32Offset++] = total_device_number;
            for(int i = 0; i < enables.length; i++)
            {
                u8aRes[i32Offset++] = enables[i];
            }
            for(int i = 0; i < validity_period.length; i++)
            {
                i32Offset = validity_period[i].PkgToByteArray(u8aRes, i32Offset);
            }
            for(int i = 0; i < devices.length; i++)
            {
                i32Offset = devices[i].PkgToByteArray(u8aRes, i32Offset);
            }
            u8aRes[i32Offset++] = serial_no;
            for(int i = 0; i < enable_area.length; i++)
            {
                u8aRes[i32Offset++] = enable_area[i];
            }
            for(int i = 0; i < disarm_number.length; i++)
            {
                i32Offset = ConversionUtils.hex16bit16(disarm_number[i], u8aRes, i32Offset);
            }

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            // There is no length check, so the input must hold the whole layout. A shorter array
            // throws ArrayIndexOutOfBoundsException partway through, after the earlier fields have
            // already been overwritten.
            int i32Offset = 0;

            for(int i = 0; i < user_name.length; i++)
            {
                user_name[i] = _u8IPkg[i32Offset++];
            }
            total_device_number = _u8IPkg[i32Offset++];
            for(int i = 0; i < enables.length; i++)
            {
                enables[i] = _u8IPkg[i32Offset++];
            }
            for(int i = 0; i < validity_period.length; i++)
            {
                i32Offset = validity_period[i].ByteArrayToPkg(_u8IPkg, i32Offset);
            }
            for(int i = 0; i < devices.length; i++)
            {
                i32Offset = devices[i].ByteArrayToPkg(_u8IPkg, i32Offset);
            }
            serial_no = _u8IPkg[i32Offset++];
            for(int i = 0; i < enable_area.length; i++)
            {
                enable_area[i] = _u8IPkg[i32Offset++];
            }
            for(int i = 0; i < disarm_number.length; i++)
            {
                disarm_number[i] = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
                // bit16hex returns only the value, so the offset is advanced by hand. hex16bit16
                // in PkgToByte256 returns the new offset itself.
                i32Offset += 2;
            }
        }
    }

    public static class UserDeviceRight implements IData256Container
    {
        public byte                          total_device_number;
        public byte[]                        user_name     = new byte[20];
        public byte[]                        enables       = new byte[6];
        public ValidityPeriod[]              validity_period = new ValidityPeriod[6];
        public KitDeviceIdentify[]           devices       = new KitDeviceIdentify[6];
        public byte                          serial_no;
        /**
         * This is 226 as an unsigned byte.
         */
        public final byte                    size          = -30;

        /**
         * Every slot must be non-null, because PkgToByte256 and Byte256ToPkg call each element
         * directly.
         */
        public UserDeviceRight()
        {
            validity_period[0] = new ValidityPeriod();
            validity_period[1] = new ValidityPeriod();
            validity_period[2] = new ValidityPeriod();
            validity_period[3] = new ValidityPeriod();
            validity_period[4] = new ValidityPeriod();
            validity_period[5] = new ValidityPeriod();
            devices[0] = new KitDeviceIdentify();
            devices[1] = new KitDeviceIdentify();
            devices[2] = new KitDeviceIdentify();
            devices[3] = new KitDeviceIdentify();
            devices[4] = new KitDeviceIdentify();
            devices[5] = new KitDeviceIdentify();
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            for(int i = 0; i < 20; i++)
            {
                u8aRes[i32Offset++] = user_name[i];
            }
            u8aRes[i32Offset++] = total_device_number;
            for(int i = 0; i < 6; i++)
            {
                u8aRes[i32Offset++] = enables[i];
            }
            i32Offset = validity_period[0].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = validity_period[1].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = validity_period[2].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = validity_period[3].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = validity_period[4].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = validity_period[5].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = devices[0].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = devices[1].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = devices[2].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = devices[3].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = devices[4].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = devices[5].PkgToByteArray(u8aRes, i32Offset);
            u8aRes[i32Offset++] = serial_no;

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            // There is no length check. A shorter input throws ArrayIndexOutOfBoundsException
            // after the earlier fields have already been overwritten.
            int i32Offset = 0;
            for(int i = 0; i < 20; i++)
            {
                user_name[i] = _u8IPkg[i32Offset++];
            }
            total_device_number = _u8IPkg[i32Offset++];
            for(int i = 0; i < 6; i++)
            {
                enables[i] = _u8IPkg[i32Offset++];
            }
            i32Offset = validity_period[0].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = validity_period[1].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = validity_period[2].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = validity_period[3].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = validity_period[4].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = validity_period[5].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = devices[0].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = devices[1].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = devices[2].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = devices[3].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = devices[4].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = devices[5].ByteArrayToPkg(_u8IPkg, i32Offset);
            serial_no = _u8IPkg[i32Offset++];
        }
    }

    public static class TempAndHumDeviceData implements IDataIntraMemberContainer
    {
        public short                         temperature_int;
        public byte                          temperature_point, humidity_int,
                                             humidity_point;

        public final byte                    size     = 5;

        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // The record takes 5 + size = 10 bytes: 5 data bytes and then 5 zero bytes. If fewer
            // than 10 bytes remain after the offset, nothing is written and the offset comes back
            // unchanged.
            if(_u8Target.length >= _i32NowOffset + 5 + size)
            {
                i32NowOffset = ConversionUtils.hex16bit16(temperature_int, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset++] = temperature_point;
                _u8Target[i32NowOffset++] = humidity_int;
                _u8Target[i32NowOffset++] = humidity_point;
                // zero-pad the record to its full packed length
                for(int i = i32NowOffset; i < _i32Offset + 5 + size; ++i)
                {
                    _u8Target[i] = 0;
                }

                _i32Offset += 5 + size;
            }

            return _i32Offset;
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // Only the 5 data bytes are read, but the full 10-byte slot is still required and
            // skipped. The next record therefore starts where PkgToByteArray would have placed it.
            if(_u8Src.length >= _i32NowOffset + 5 + size)
            {
                temperature_int = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;
                temperature_point = _u8Src[i32NowOffset++];
                humidity_int = _u8Src[i32NowOffset++];
                humidity_point = _u8Src[i32NowOffset++];

                _i32Offset += 5 + size;
            }

            return _i32Offset;
        }
    }

    public static class SmartPlugTemperatureControl implements IDataIntraMemberContainer
    {
        public byte                          enable_warning;
        public short                         max_temperature;
        public byte                          enable_shutdown_power;
        public final byte                    size                 = 4;

        @Override
        public int  PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            if(_u8Target.length >= _i32NowOffset + size)
            {
                // On the wire enable_shutdown_power comes before enable_warning, which is the
                // reverse of the field order. ByteArrayToPkg reads them in the same wire order,
                // and the two must stay in step.
                _u8Target[i32NowOffset++] = enable_shutdown_power;
                _u8Target[i32NowOffset++] = enable_warning;
                // The returned offset is not needed here, because the caller's offset moves by the
                // fixed size of 4 below (1 + 1 + 2).
                ConversionUtils.hex16bit16(max_temperature, _u8Target, i32NowOffset);

                _i32Offset += size;
            }

            return _i32Offset;
        }

        @Override
        public int  ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            if(_u8Src.length >= _i32NowOffset + size)
            {
                enable_shutdown_power = _u8Src[i32NowOffset++];
                enable_warning = _u8Src[i32NowOffset++];
                max_temperature = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;

                _i32Offset += size;
            }

            return _i32Offset;
        }
    }

    public static class SmartPlugSchedule implements IDataIntraMemberContainer
    {
        public byte                          enable;
        public byte[]                        name          = new byte[24];
        public byte[]                        schedule_time = new byte[168];
        public final byte                    size          = -63;    // 193 as an unsigned byte

        @Override
        public int  PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // The literal 193 is used here, not size, because size is a signed byte holding -63
            // and adding it would move the offset backwards. The length is 1 enable + 24 name +
            // 168 schedule_time = 193.
            if(_u8Target.length >= _i32NowOffset + 193)
            {
                _u8Target[i32NowOffset++] = enable;
                for(int i = 0; i < 24; ++i)
                {
                    _u8Target[i32NowOffset++] = name[i];
                }
                for(int i = 0; i < 168; ++i)
                {
                    _u8Target[i32NowOffset++] = schedule_time[i];
                }

                _i32Offset += 193;
            }

            return _i32Offset;
        }

        @Override
        public int  ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            if(_u8Src.length >= _i32NowOffset + 193)
            {
                enable = _u8Src[i32NowOffset++];
                for(int i = 0; i < 24; ++i)
                {
                    name[i] = _u8Src[i32NowOffset++];
                }
                for(int i = 0; i < 168; ++i)
                {
                    schedule_time[i] = _u8Src[i32NowOffset++];
                }

                _i32Offset += 193;
            }

            return _i32Offset;
        }
    }

    public static class SmartPlugPowerControl implements IDataIntraMemberContainer
    {
        public byte                          enable;
        public short                         max_kwh;
        public byte                          warning_percentage;
        public byte                          settlement_day;
        public final byte                    size         = 5;

        @Override
        public int  PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // The record is 1 enable + 2 max_kwh + 1 warning_percentage + 1 settlement_day = 5
            // bytes.
            if(_u8Target.length >= _i32NowOffset + size)
            {
                _u8Target[i32NowOffset++] = enable;
                i32NowOffset = ConversionUtils.hex16bit16(max_kwh, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset++] = warning_percentage;
                _u8Target[i32NowOffset++] = settlement_day;

                _i32Offset += size;
            }

            return _i32Offset;
        }

        @Override
        public int  ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            if(_u8Src.length >= _i32NowOffset + size)
            {
                enable = _u8Src[i32NowOffset++];
                max_kwh = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;
                warning_percentage = _u8Src[i32NowOffset++];
                settlement_day = _u8Src[i32NowOffset++];

                _i32Offset += size;
            }

            return _i32Offset;
        }
    }

    public static class SmartPlugPowerConsumption implements IDataIntraMemberContainer
    {
        public short                         year;
        public byte                          month, day,
                                             hour,  min,  sec;
        public byte                          period_type;
        public byte                          power_array_size;
        public PowerkWh[]                    power        = new PowerkWh[31];
        /**
         * The length is 2 year + 5 date and time bytes + period_type + power_array_size + 31
         * entries of 4 bytes = 9 + 124 = 133. As a signed byte, 133 is stored as -123.
         */
        public final byte                    size         = -123;    // 133 as an unsigned byte

        public SmartPlugPowerConsumption()
        {
            // All 31 slots are filled because both pack methods walk the full array without a null
            // check.
            for(int i = 0; i < 31; i++)
            {
                power[i] = new PowerkWh();
            }
        }

        @Override
        public int  PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // All 31 power entries are always written and read, whatever power_array_size says, so
            // the record length stays fixed at 133.
            if(_u8Target.length >= _i32NowOffset + 133)
            {
                i32NowOffset = ConversionUtils.hex16bit16(year, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset++] = month;
                _u8Target[i32NowOffset++] = day;
                _u8Target[i32NowOffset++] = hour;
                _u8Target[i32NowOffset++] = min;
                _u8Target[i32NowOffset++] = sec;
                _u8Target[i32NowOffset++] = period_type;
                _u8Target[i32NowOffset++] = power_array_size;
                for(int i = 0; i < 31; i++)
                {
                    i32NowOffset = ConversionUtils.hex16bit16(power[i].kwh_integer, _u8Target, i32NowOffset);
                    i32NowOffset = ConversionUtils.hex16bit16(power[i].kwh_pointer, _u8Target, i32NowOffset);
                }

                _i32Offset += 133;
            }

            return _i32Offset;
        }

        @Override
        public int  ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            if(_u8Src.length >= _i32NowOffset + 133)
            {
                year = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;
                month = _u8Src[i32NowOffset++];
                day = _u8Src[i32NowOffset++];
                hour = _u8Src[i32NowOffset++];
                min = _u8Src[i32NowOffset++];
                sec = _u8Src[i32NowOffset++];
                period_type = _u8Src[i32NowOffset++];
                power_array_size = _u8Src[i32NowOffset++];
                for(int i = 0; i < 31; i++)
                {
                    power[i].kwh_integer = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                    i32NowOffset += 2;
                    power[i].kwh_pointer = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                    i32NowOffset += 2;
                }

                _i32Offset += 133;
            }

            return _i32Offset;
        }

        /**
         * This is a non-static inner class, so each instance needs an enclosing
         * SmartPlugPowerConsumption. The constructor creates all 31 entries so that packing never
         * meets a null.
         */
        public class PowerkWh
        {
            public short                     kwh_integer;
            public short                     kwh_pointer;
        }
    }

}
