package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

/**
 * Holds fixed-layout packet structures. Each nested class writes and reads its fields in
 * declaration order, and both directions must keep the same order.
 */
public class CSTBCore {
    public byte[] data;

    /**
     * One-byte event codes. The values are not grouped by range, so match each code against its
     * exact constant.
     */
    public interface HGBEventNotifyType
    {
        byte HGBEVENTNOTIFY_SWITCH          = 0x00;

        byte HGBEVENTNOTIFY_ALARMAREA1      = 0x01;
        byte HGBEVENTNOTIFY_ALARMAREA2      = 0x02;
        /**
         * Areas 3 and 4 use 0x17 and 0x18 because 0x03 and 0x04 are already BATTERYLOW and
         * AREAALLALARM.
         */
        byte HGBEVENTNOTIFY_ALARMAREA3      = 0x17;
        byte HGBEVENTNOTIFY_ALARMAREA4      = 0x18;

        byte HGBEVENTNOTIFY_AREAALLALARM    = 0x04;

        byte HGBEVENTNOTIFY_BATTERYLOW      = 0x03;

        byte HGBEVENTNOTIFY_SOSALARM        = 0x09;
        byte HGBEVENTNOTIFY_TAMPERALARM     = 0x0A;
        byte HGBEVENTNOTIFY_DISASTERALARM   = 0X0F;
        byte HGBEVENTNOTIFY_ARMAREAALL      = (byte)0x10;
        byte HGBEVENTNOTIFY_ARMAREA1        = (byte)0x20;
        byte HGBEVENTNOTIFY_ARMAREA2        = (byte)0x30;
        /**
         * 0x80 and 0x90 are above 127, so the cast is required and both constants are negative as
         * Java bytes. Compare them with raw received bytes, not with a value widened through &
         * 0xFF.
         */
        byte HGBEVENTNOTIFY_ARMAREA3        = (byte)0x80;
        byte HGBEVENTNOTIFY_ARMAREA4        = (byte)0x90;
        byte HGBEVENTNOTIFY_DISDISASTERALARM  = 0X1B;
        byte HGBEVENTNOTIFY_DISSOSBUTTON    = 0X1C;
        byte HGBEVENTNOTIFY_ALARM           = 0X1D;
        byte HGBEVENTNOTIFY_NOTALARM        = 0X1E;
        byte HGBEVENTNOTIFY_NOTMOVE         = 0X1F;

        byte HGBEVENTNOTIFY_DISABLEARM      = 0X40;
        byte HGBEVENTNOTIFY_DISABLEARMAREA1 = 0X41;
        byte HGBEVENTNOTIFY_DISABLEARMAREA2 = 0X42;
        byte HGBEVENTNOTIFY_DISABLEARMAREA3 = 0X43;
        byte HGBEVENTNOTIFY_DISABLEARMAREA4 = 0X44;

        byte HGBEVENTNOTIFY_DOOROPEN        = 0X13;
        byte HGBEVENTNOTIFY_DOORCLOSE       = 0X14;
        byte HGBEVENTNOTIFY_DOORLOCKON      = 0X15;
        byte HGBEVENTNOTIFY_DOORLOCKOFF     = 0X16;

        byte HGBEVENTNOTIFY_DOORSTOP            = 0X22;
        byte HGBEVENTNOTIFY_NOARMREADY          = 0X23;
        byte HGBEVENTNOTIFY_DOORNOTCLOSED       = 0X26;
        byte HGBEVENTNOTIFY_GUESTCOME           = 0X27;
        byte HGBEVENTNOTIFY_FIREALARM           = 0X28;
        byte HGBEVENTNOTIFY_GASALARM            = 0X29;
        byte HGBEVENTNOTIFY_FLOODALARM          = 0X2A;
        byte HGBEVENTNOTIFY_IOT_STATUSCHANGED   = 0X2B;

        byte HGBEVENTNOTIFY_BATTERYHigh            = 0X21;

        byte HGBEVENTNOTIFY_NOTONLINE       = 0X19;
        byte HGBEVENTNOTIFY_REONLINE        = 0X1A;


    }

    // Serialises a whole packet to and from a 256-byte buffer
    public interface IData256Container
    {
        void Byte256ToPkg(byte[] _u8IPkg);
        byte[] PkgToByte256();
    }

    // Serialises a member structure into a larger buffer at a given offset
    public interface IDataIntraMemberContainer
    {
        int PkgToByteArray(byte[] _u8Target, int _i32Offset);
        int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);
    }

    public static class HGB433RepeaterAction implements IData256Container
    {
        public final byte size;

        public KitDeviceIdentify identify_hgb;
        public KitDeviceIdentify identify_433Rep;
        public byte[] repeater_name;		//16
        public short action;							//2
        public byte data_size;							//1
        public byte[] data;              //180

        public HGB433RepeaterAction()
        {
            // The layout is 19 + 19 + 16 + 2 + 1 + 180 = 237 bytes, taking 19 as the identify size
            // implied by HGB433RepeaterActionBack, where 56 = 19 + 19 + 16 + 2. 237 does not fit a
            // signed byte, so it is stored as 237 - 256 = -19; read it as size & 0xFF.
            size = -19;
            identify_hgb = new KitDeviceIdentify();
            identify_433Rep = new KitDeviceIdentify();
            repeater_name = new byte[16];
            data = new byte[180];
        }

        @Override
        public byte[] PkgToByte256()
        {
            // Each call makes a fresh zero-filled 256-byte buffer, so bytes 237 to 255 always stay
            // zero.
            byte[] u8aRes = new byte[256];
            int i32Offset= 0;

            i32Offset = identify_hgb.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = identify_433Rep.PkgToByteArray(u8aRes, i32Offset);

            // The bound is the array length, so resizing repeater_name shifts every later field
            // and stops matching size.
            for(int u8Index = 0; u8Index < repeater_name.length; ++u8Index)
            {
                u8aRes[i32Offset++] = repeater_name[u8Index];
            }

            i32Offset = ConversionUtils.hex16bit16(action, u8aRes, i32Offset);

            u8aRes[i32Offset++] = data_size;

            // All 180 bytes of data are copied whatever data_size holds. data_size travels as its
            // own field and does not limit the copy.
            for(int u8Index = 0; u8Index < data.length; ++u8Index)
            {
                u8aRes[i32Offset++] = data[u8Index];
            }

            return  u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            // Reads start at offset 0 and check no length, so _u8IPkg must hold at least 237
            // bytes. Otherwise an ArrayIndexOutOfBoundsException is thrown part way, after the
            // earlier fields have already been overwritten.
            int i32Offset = 0;

            i32Offset = identify_hgb.ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = identify_433Rep.ByteArrayToPkg(_u8IPkg, i32Offset);

            for(int i = 0; i < repeater_name.length; ++i)
            {
                repeater_name[i] = _u8IPkg[i32Offset++];
            }

            // bit16hex returns the value rather than an offset, so the offset is advanced by hand
            // here. hex16bit16 returns the next offset.
            action = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            data_size = _u8IPkg[i32Offset++];

            for(int i = 0; i < data.length; ++i)
            {
                data[i] = _u8IPkg[i32Offset++];
            }
        }
    }

    public static class HGB433RepeaterActionBack implements IDataIntraMemberContainer{

        public final byte size;
        public KitDeviceIdentify identify_hgb;
        public KitDeviceIdentify identify_433Rep;
        public byte[] repeater_name;		//16
        public short action;							//2


        public HGB433RepeaterActionBack()
        {
            size = 56;
            identify_hgb = new KitDeviceIdentify();
            identify_433Rep = new KitDeviceIdentify();
            repeater_name = new byte[16];
        }

        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // If fewer than 56 bytes remain, nothing is written and the offset comes back
            // unchanged. A caller can only spot the short buffer by comparing the returned offset
            // with the one it passed in.
            if (_u8Target.length >= _i32Offset + 56)
            {
                i32NowOffset = identify_hgb.PkgToByteArray(_u8Target, i32NowOffset);
                i32NowOffset = identify_433Rep.PkgToByteArray(_u8Target, i32NowOffset);
                for (int u8Index = 0, i32Max = repeater_name.length; u8Index < i32Max; ++u8Index)
                {
                    _u8Target[i32NowOffset++] = repeater_name[u8Index];
                }
                i32NowOffset = ConversionUtils.hex16bit16(action, _u8Target, i32NowOffset);

                // The returned offset moves by a fixed 56, not by i32NowOffset, so the nested
                // writes must together cover exactly 19 + 19 + 16 + 2 bytes.
                _i32Offset += 56;
            }
            return _i32Offset;
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;

            // Same rule as writing: a short source leaves every field untouched and returns
            // _i32Offset as given.
            if (_u8Src.length >= _i32Offset + 56)
            {
                i32NowOffset = identify_hgb.ByteArrayToPkg(_u8Src, i32NowOffset);

                i32NowOffset = identify_433Rep.ByteArrayToPkg(_u8Src, i32NowOffset);

                for(int i32Index = 0, i32Max = repeater_name.length; i32Index < i32Max; ++i32Index)
                {
                    repeater_name[i32Index] = _u8Src[i32NowOffset++];
                }

                action = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;

                _i32Offset += 56;
            }

            return _i32Offset;
        }
    }

    public static class GPSAction implements IData256Container
    {
        public final byte size;
        public long appid;						// 8
        public DeviceActionWithUser action;		//43

        public GPSAction()
        {
            // 8-byte appid + 43-byte action = 51.
            size = 51;
            action = new DeviceActionWithUser();
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset= 0;

            // appid fills the first 8 bytes and action starts right after it, matching the read
            // order in Byte256ToPkg.
            i32Offset = ConversionUtils.hex64bit(appid, u8aRes, i32Offset);
            i32Offset = action.PkgToByteArray(u8aRes, i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            appid = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;

            i32Offset = action.ByteArrayToPkg(_u8IPkg, i32Offset);
        }
    }

    public static class GPSActionBack implements IData256Container
    {
        public final byte size;
        public long appid;
        public byte[] user_name;
        public short action_back;

        public GPSActionBack()
        {
            // 8-byte appid + 20-byte user_name + 2-byte action_back = 30.
            size = 30;
            user_name = new byte[20];
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset= 0;

            i32Offset = ConversionUtils.hex64bit(appid, u8aRes, i32Offset);

            // The bound is a literal 20, not user_name.length, so user_name must keep at least 20
            // bytes in both directions.
            for(int u8Index = 0, i32Max = 20; u8Index < i32Max; ++u8Index)
            {
                u8aRes[i32Offset++] = user_name[u8Index];
            }

            i32Offset = ConversionUtils.hex16bit16(action_back, u8aRes, i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            appid = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;

            for(int i32Index = 0, i32Max = 20; i32Index < i32Max; ++i32Index)
            {
                user_name[i32Index] = _u8IPkg[i32Offset++];
            }

            action_back = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
        }
    }

    public static class DoorBellHistoryTimeHoeizon implements IData256Container
    {
        public final byte size;
        public KitDeviceIdentify identify;	//device

        public long identify_from;

        public short start_year;
        public byte start_month;
        public byte start_day;
        public byte start_hour;
        public byte start_min;
        public byte start_sec;

        public short end_year;
        public byte end_month;
        public byte end_day;
        public byte end_hour;
        public byte end_min;
        public byte end_sec;

        public DoorBellHistoryTimeHoeizon()
        {
            // 19 + 8 + 7 + 7 = 41. Each time is a 2-byte year followed by one byte each for month,
            // day, hour, minute and second.
            size = 41;
            identify = new KitDeviceIdentify();
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset= 0;

            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex64bit(identify_from, u8aRes, i32Offset);

            i32Offset = ConversionUtils.hex16bit16(start_year, u8aRes, i32Offset);
            u8aRes[i32Offset++] = start_month;
            u8aRes[i32Offset++] = start_day;
            u8aRes[i32Offset++] = start_hour;
            u8aRes[i32Offset++] = start_min;
            u8aRes[i32Offset++] = start_sec;

            i32Offset = ConversionUtils.hex16bit16(end_year, u8aRes, i32Offset);
            u8aRes[i32Offset++] = end_month;
            u8aRes[i32Offset++] = end_day;
            u8aRes[i32Offset++] = end_hour;
            u8aRes[i32Offset++] = end_min;
            u8aRes[i32Offset++] = end_sec;

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            // Like the other 256-byte readers, this does no length check; the source must hold at
            // least 41 bytes.
            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);

            identify_from = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;

            start_year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            start_month = _u8IPkg[i32Offset++];
            start_day = _u8IPkg[i32Offset++];
            start_hour = _u8IPkg[i32Offset++];
            start_min = _u8IPkg[i32Offset++];
            start_sec = _u8IPkg[i32Offset++];

            end_year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            end_month = _u8IPkg[i32Offset++];
            end_day = _u8IPkg[i32Offset++];
            end_hour = _u8IPkg[i32Offset++];
            end_min = _u8IPkg[i32Offset++];
            end_sec = _u8IPkg[i32Offset++];
        }
    }

    public static class DoorBellRequest implements IData256Container {

        public final byte size;

        public KitDeviceIdentify identify;
        public byte request;
        public byte[] from_address;
        public byte request_model;

        public DoorBellRequest()
        {
            // 19 + 1 + 24 + 1 = 45.
            size = 45;
            identify = new KitDeviceIdentify();
            from_address = new byte[24];
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset= 0;
            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            u8aRes[i32Offset++] = request;
            // The count is a fixed 24 here and in Byte256ToPkg, so from_address must keep at least
            // 24 bytes.
            for(int i = 0; i < 24; i++)
            {
                u8aRes[i32Offset++] = from_address[i];
            }
            u8aRes[i32Offset++] = request_model;
            return  u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);

            request = _u8IPkg[i32Offset++];

            for(int i = 0; i < 24; i++)
            {
                from_address[i] = _u8IPkg[i32Offset++];
            }

            request_model = _u8IPkg[i32Offset++];
        }
    }

    public static class HGBSensorTriggerEventExt implements IDataIntraMemberContainer
    {
        public final byte size;
        public short switch_action_value;					//2
        public byte[] delay_action_time;		//5

        public HGBSensorTriggerEventExt()
        {
            size = 7;
            delay_action_time = new byte[5];
        }

        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;

            // 7 = 2-byte switch_action_value + 5 bytes of delay_action_time. A buffer too short
            // leaves the target untouched and returns the offset unchanged.
            if (_u8Target.length >= _i32Offset + 7)
            {
                int i32Max = 0;
                int u8Index = 0;

                i32NowOffset = ConversionUtils.hex16bit16(switch_action_value, _u8Target, i32NowOffset);

                for (u8Index = 0, i32Max = 5; u8Index < i32Max; ++u8Index)
                {
                    _u8Target[i32NowOffset++] = delay_action_time[u8Index];
                }

                _i32Offset += 7;
            }

            return _i32Offset;
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;

            // Too short a source leaves both fields as they were and returns the offset unchanged.
            if (_u8Src.length >= _i32Offset + 7)
            {
                int i32Max = 0;
                int u8Index = 0;

                switch_action_value = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;

                for (u8Index = 0, i32Max = 5; u8Index < i32Max; ++u8Index)
                {
                    delay_action_time[u8Index] = _u8Src[i32NowOffset++];
                }

                _i32Offset += 7;
            }

            return _i32Offset;
        }
    }

    public static class GetDeviceScheduleInfo implements IData256Container
    {
        public final byte size;
        public KitDeviceIdentify identify;

        public long serial_no;			//serialno 8

        public byte relay_index;			//relayindex 1

        public GetDeviceScheduleInfo()
        {
            // 19 + 8-byte serial_no + 1-byte relay_index = 28.
            size = 28;
            identify = new KitDeviceIdentify();
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset= 0;

            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex64bit(serial_no, u8aRes, i32Offset);
            u8aRes[i32Offset++] = relay_index;

            return  u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);

            serial_no = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;

            relay_index = _u8IPkg[i32Offset++];
        }
    }

    public static class GET433SENSORTEST implements IData256Container
    {
        public final byte size;
        public KitDeviceIdentify identify;	//device

        public byte month;

        public byte haveFFsensor;

        public byte[] notOnline_FF;

        public byte haveBFsensor;

        public byte[] notOnline_BF;

        public byte have7Fsensor;

        public byte[] notOnline_7F;


        public GET433SENSORTEST()
        {
            // 19 + 1 for month + 3 × (1 flag + 31 bytes) = 116. The three groups go out in FF, BF,
            // 7F order and are read back in that same order.
            size = 116;
            identify = new KitDeviceIdentify();
            notOnline_FF= new byte[31];
            notOnline_BF = new byte[31];
            notOnline_7F = new byte[31];
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset= 0;

            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            u8aRes[i32Offset++] = month;
            u8aRes[i32Offset++] = haveFFsensor;
            // The bounds come from the array lengths, so resizing any notOnline array shifts every
            // later field and breaks the 116 total.
            for(int i=0; i<notOnline_FF.length;i++){
                u8aRes[i32Offset++] = notOnline_FF[i];
            }
            u8aRes[i32Offset++] = haveBFsensor;
            for(int i=0; i<notOnline_BF.length;i++){
                u8aRes[i32Offset++] = notOnline_BF[i];
            }
            u8aRes[i32Offset++] = have7Fsensor;
            for(int i=0; i<notOnline_7F.length;i++){
                u8aRes[i32Offset++] = notOnline_7F[i];
            }
            return  u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);

            month = _u8IPkg[i32Offset++];

            haveFFsensor = _u8IPkg[i32Offset++];
            for(int i= 0;i< notOnline_FF.length;i++){
                notOnline_FF[i] = _u8IPkg[i32Offset++];
            }
            haveBFsensor = _u8IPkg[i32Offset++];
            for(int i= 0;i< notOnline_BF.length;i++){
                notOnline_BF[i] = _u8IPkg[i32Offset++];
            }
            have7Fsensor = _u8IPkg[i32Offset++];
            for(int i= 0;i< notOnline_7F.length;i++){
                notOnline_7F[i] = _u8IPkg[i32Offset++];
            }
        }
    }

}
