package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

/**
 * Holds the packet layouts for system, gateway and device data, each packed into or read from a
 * fixed byte layout at fixed offsets.
 */
public class CSTBCore {

    public byte[] data;

    public static interface IData256Container    //System,gateway,device data container
    {
        /**
         * In the shown implementations this returns a new 256-byte array; bytes past the last
         * field stay zero.
         */
        public byte[] PkgToByte256();
        /**
         * The shown implementations read from offset 0 and need the input to reach the last field,
         * or Java throws ArrayIndexOutOfBoundsException.
         */
        public void Byte256ToPkg( byte[] _u8IPkg );
    }

    public static interface IDataIntraMemberContainer    //System,gateway,device member data container
    {
        /**
         * Returns the offset just past this member so members can be chained. In the shown
         * implementations the offset comes back unchanged when the buffer is too short, so a
         * caller can spot that case by the offset not moving.
         */
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset );
        public int ByteArrayToPkg( byte[] _u8Src, int _i32Offset );
    }


    public static class RequestResult implements IDataIntraMemberContainer
    {
        public byte request;
        public byte request_result_flag;


        public final byte size = 2;

        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
            int i32NowOffset = _i32Offset;

            // All or nothing: the member is written only if both bytes fit. For example, offset 5
            // with a 6-byte buffer writes nothing and returns 5.
            if( _u8Target.length >= (_i32Offset+size) )
            {
                _u8Target[ i32NowOffset++ ] = request;
                _u8Target[ i32NowOffset++ ] = request_result_flag;

                _i32Offset += size;
            }

            // Returns the caller's offset plus size, not i32NowOffset; the two agree only while
            // exactly size bytes are written above.
            return _i32Offset;
        }


        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
            int i32NowOffset = _i32Offset;

            // Reads only if both bytes are present; otherwise the fields keep their old values.
            if( _u8Src.length >= (_i32Offset+size) )
            {
                request = _u8Src[ i32NowOffset++ ];
                request_result_flag = _u8Src[ i32NowOffset++ ];

                _i32Offset += size;
            }

            return _i32Offset;
        }

    }





    //結果回傳格式，共256 bytes
    public static class ResultBack implements IData256Container
    {
        public long mac;
        public byte device_id;
        public byte result;
        public byte command_type;
        public final byte size = -5;
        /**
         * size is -5, so this is 240 bytes. Layout: mac at 0-7, device_id at 8, result at 9,
         * command_type at 10, data at 11-250, and bytes 251-255 stay zero.
         */
        public byte[] data = new byte[size + 245];

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];

            int i32Offset = 0;
            // Writing relies on the offset hex64bit returns, while Byte256ToPkg below assumes mac
            // takes 8 bytes; the two must agree.
            i32Offset = ConversionUtils.hex64bit( mac, u8aRes, i32Offset );
            u8aRes[ i32Offset++ ] = device_id;
            u8aRes[ i32Offset++ ] = result;
            u8aRes[ i32Offset++ ] = command_type;

            // If data is replaced with a longer array, this runs past the 256-byte buffer.
            for( int i=0; i<data.length ; i++ )
                u8aRes[ i32Offset++ ] = data[ i ];

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;

            device_id = _u8IPkg[ i32Offset++ ];
            result = _u8IPkg[ i32Offset++ ];
            command_type = _u8IPkg[ i32Offset++ ];

            // The input must be at least 11 + data.length bytes (251 by default).
            for( int i=0; i<data.length ; i++ )
                data[ i ] = _u8IPkg[ i32Offset++ ];
        }

    }


    public static interface RequestResultFlag
    {
        /**
         * Result codes compared by value, not bit flags.
         */
        public final byte REQUEST_SUCCESS = 0;
        public final byte REQUEST_INUSE = 1;
    }


    //以下為Rollershutter相關結構

    public static interface RS_ActionTypeFlag
    {
        //Action Type
        public final short RS_DOORUP = 0x01;		//Rollershutter up
        /**
         * Single-bit flags that can be ORed together. They are shorts so 0x80 stays +128; as a
         * byte it would be -128.
         */
        public final short RS_DOORDOWN = 0x02;//Rollershutter down
        public final short RS_DOORSTOP = 0x04;//Rollershutter stop
        public final short RS_RELAY1 = 0x08;		//Rollershutter 1 relay
        public final short RS_RELAY2 = 0x10;		//Rollershutter 2 relay
        public final short RS_RELAY3 = 0x20;		//Rollershutter 3 relay
        public final short RS_LOCK = 0x40;
        public final short RS_ARM = 0x80;
    }

    public static class RollerShutterAlarmSetting implements IData256Container
    {
        public KitDeviceIdentify[] notify_identify;
        /**
         * Holds RS_ActionTypeFlag bits.
         */
        public short switch_action_status;		//Arm,Lock,relay1,relay2
        public final byte size = 59;

        public RollerShutterAlarmSetting()
        {
            // All three entries must be non-null, because both pack methods use each one without a
            // check.
            notify_identify = new KitDeviceIdentify[3];
            notify_identify[0] = new KitDeviceIdentify();
            notify_identify[1] = new KitDeviceIdentify();
            notify_identify[2] = new KitDeviceIdentify();
        }

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];

            int i32Offset = 0;
            // Each call's return value is where the next field starts, so this order fixes the
            // wire layout and must match Byte256ToPkg.
            i32Offset = notify_identify[0].PkgToByteArray( u8aRes, i32Offset );
            i32Offset = notify_identify[1].PkgToByteArray( u8aRes, i32Offset );
            i32Offset = notify_identify[2].PkgToByteArray( u8aRes, i32Offset );

            // The returned offset is dropped; this is the last field.
            ConversionUtils.hex16bit16(switch_action_status, u8aRes, i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            i32Offset = notify_identify[0].ByteArrayToPkg( _u8IPkg, i32Offset );
            i32Offset = notify_identify[1].ByteArrayToPkg( _u8IPkg, i32Offset );
            i32Offset = notify_identify[2].ByteArrayToPkg( _u8IPkg, i32Offset );
            switch_action_status = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
        }
    }



    //以下為RepeaterInHGBox

    public static class RepeaterInHGBox implements IData256Container
    {
        public KitDeviceIdentify identify;
        public KitDeviceIdentify[] identify_repeater;
        public byte[][] repeater_name;
        public final byte size = -27;

        public RepeaterInHGBox()
        {
            identify = new KitDeviceIdentify();
            // identify_repeater is walked by its length, but repeater_name is fixed at 6; keep
            // both at 6 so each repeater lines up with its name.
            identify_repeater = new KitDeviceIdentify[6];
            for( int i=0; i<6; i++ )
                identify_repeater[ i ] = new KitDeviceIdentify();

            // Each name is a fixed 16 bytes with no length prefix, so 6 x 16 = 96 bytes follow the
            // identifiers. A row shorter than 16 throws on packing.
            repeater_name = new byte[6][16];
        }

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = identify.PkgToByteArray( u8aRes, i32Offset );

            for( int i=0; i<identify_repeater.length ; i++ )
                i32Offset = identify_repeater[ i ].PkgToByteArray( u8aRes, i32Offset );

            for( int i=0; i<6 ; i++ )
                for( int j=0 ; j<16; j++)
                    u8aRes[ i32Offset++ ] = repeater_name[ i ][ j ];

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {

            int i32Offset = 0;
            i32Offset = identify.ByteArrayToPkg( _u8IPkg, i32Offset );

            for( int i=0; i<identify_repeater.length ; i++ )
                i32Offset = identify_repeater[ i ].ByteArrayToPkg( _u8IPkg, i32Offset );

            for( int i=0; i<6 ; i++ )
                for( int j=0 ; j<16; j++)
                    repeater_name[ i ][ j ] = _u8IPkg[ i32Offset++ ];

        }

    }



    //以下為雨量感應器結構


    public static class RainSensorDeviceData implements IDataIntraMemberContainer
    {
        public byte isRaining;//1 raining
        public final byte size = 1;
        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
            // On the wire this member takes 10 bytes, not size: isRaining in the first byte and
            // nine zero bytes after it.
            if( _u8Target.length >= (_i32Offset+10) )
            {
                _u8Target[ _i32Offset ] = isRaining;
                for(int i=1;i<10;i++)
                {
                    //default data
                    _u8Target[ _i32Offset + i ] = 0;
                }
                _i32Offset += 10;
            }
            return _i32Offset;
        }
        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
            if( _u8Src.length >= (_i32Offset+10) )
            {
                isRaining = _u8Src[ _i32Offset ];
                // Skips the nine filler bytes without reading them.
                _i32Offset += 10;
            }
            return _i32Offset;
        }
    }


    public static class RequestOfferOfSelling implements IData256Container
    {
        public byte[] app_name;
        public byte type;
        public final byte size = 33;

        public RequestOfferOfSelling()
        {
            // Layout: type at 0, app_name at 1-32, 33 bytes in all; app_name must be at least 32
            // bytes.
            app_name = new byte[32];
        }

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            u8aRes[ i32Offset++ ] = type;

            for( int i=0; i<32; i++)
                u8aRes[ i32Offset++ ] = app_name[ i ];

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            type = _u8IPkg[ i32Offset++ ];

            for( int i=0; i<32; i++)
                app_name[ i ] = _u8IPkg[ i32Offset++ ];
        }

    }

    public static class RequestPurchaseRecord implements IData256Container
    {
        public byte[] login_name;
        public byte[] login_password;
        public final byte size = -256+48+128;

        public RequestPurchaseRecord()
        {
            // Layout: login_name at 0-47, login_password at 48-175; bytes 176-255 stay zero. Both
            // arrays must keep at least these lengths.
            login_name = new byte[48];
            login_password = new byte[128];
        }

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            for( int i=0; i<48; i++)
                u8aRes[ i32Offset++ ] = login_name[ i ];

            for( int i=0; i<128; i++)
                u8aRes[ i32Offset++ ] = login_password[ i ];

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;

            for( int i=0; i<48; i++)
                login_name[ i ] = _u8IPkg[ i32Offset++ ];

            for( int i=0; i<128; i++)
                login_password[ i ] = _u8IPkg[ i32Offset++ ];
        }

    }

    public static class RequestAuthNo implements IData256Container
    {
        public byte[] phone_number;
        public long app_identify;
        public short pre_auth_no;
        public final byte size = 30;

        public RequestAuthNo()
        {
            // Layout: phone_number at 0-19, app_identify at 20-27, pre_auth_no at 28-29, 30 bytes
            // in all, matching size.
            phone_number = new byte[20];
        }

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            for( int i=0; i<20; i++)
                u8aRes[ i32Offset++ ] = phone_number[ i ];

            i32Offset = ConversionUtils.hex64bit( app_identify, u8aRes, i32Offset );

            i32Offset = ConversionUtils.hex16bit16(pre_auth_no, u8aRes, i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {

            int i32Offset = 0;

            for( int i=0; i<20; i++)
                phone_number[ i ] = _u8IPkg[ i32Offset++ ];

            // Reading assumes 8 and 2 bytes for these fields, while packing uses the offsets the
            // ConversionUtils calls return.
            app_identify = ConversionUtils.bit64hex( _u8IPkg, i32Offset );
            i32Offset += 8;

            pre_auth_no = ConversionUtils.bit16hex( _u8IPkg, i32Offset );
            i32Offset += 2;

        }

    }



    //以下為無線設備結構

    public interface RS_EventTypeFlag
    {

            /**
             * Event codes are sequential values, not bits, so compare them with ==. RS_ALARMON
             * (0x13) sits between RS_ARMOK (0x12) and RS_DISARMOK (0x14).
             */
            public final short RS_UNKNOWNEVENT = 0x0000;
			public final short RS_OPENDOOREVENT= 0x0001;//拉門觸發訊息
			public final short RS_CLOSEDOOREVENT = 0x0002;	//關門觸發訊息
			public final short RS_STOPDOOREVENT = 0x0003;	//拉門停止觸發訊息
			public final short RS_RELAY1TRIGGEREVENT = 0x0004;	//Relay1Trigger
			public final short RS_RELAY2TRIGGEREVENT = 0x0005;//Relay2Trigger
			public final short RS_SENSOR1TRIGGEREVENT= 0x0006;//Sensor1Trigger
			public final short RS_SENSOR2TRIGGEREVENT= 0x0007;//Sensor2Trigger
			public final short RS_SENSOR3TRIGGEREVENT= 0x0008;//Sensor3Trigger
            public final short RS_RELAY1TRIGGEREVENT_ON = 0x0009;	//Relay1Trigger On
            public final short RS_RELAY1TRIGGEREVENT_OFF = 0x000A;	//Relay1Trigger Off
            public final short RS_RELAY2TRIGGEREVENT_ON = 0x000B;//Relay2Trigger On
            public final short RS_RELAY2TRIGGEREVENT_OFF = 0x000C;//Relay2Trigger Off
            public final short RS_LOCK_ON = 0x000D;
            public final short RS_LOCK_OFF = 0x000E;
            public final short RS_SENSOR1TRIGGEREVENT_OFF= 0x000F;//Sensor1Trigger Off
            public final short RS_SENSOR2TRIGGEREVENT_OFF= 0x0010;//Sensor2Trigger Off
            public final short RS_SENSOR3TRIGGEREVENT_OFF= 0x0011;//Sensor3Trigger Off

            public final short RS_ARMOK= 0x0012;//Trigger訊息 由Set Arm觸發
            public final short RS_DISARMOK= 0x0014;//Trigger訊息 由Set Disarm觸發
            public final short RS_STOPDOORTRIGGEREVENT_ON= 0x0015;//撤防時關門停止，無回應ARM OK
            public final short RS_STOPDOORTRIGGEREVENT_OFF= 0x0016;//撤防時關門停止，無回應DISARM OK
            public final short RS_ALARMON= 0x0013;//Rollershutter alarm on

            public final short RS_IOT_DOOROPEN = 0x0017;
            public final short RS_IOT_DOORCLOSE = 0x0018;
            public final short RS_IOT_DOORNOTCLOSED = 0x0019;
            public final short RS_IOT_GUESTCOME = 0x001A;
            public final short RS_IOT_FIREALARM = 0x001B;
            public final short RS_IOT_GASALARM = 0x001C;
            public final short RS_IOT_FLOODALARM = 0x001D;
            public final short RS_IOT_ALARM = 0x001E;
            public final short RS_IOT_NOTALARM = 0x001F;
            public final short RS_IOT_STATUSCHANGED = 0x0020;//Machine passive notify Trigger
    }


    public static interface RSWithWirelessAccessorySettingFlag
    {
            //取值
            public final short RSWITHWIRELESSACCESSORY_PORT_SETTING = 0x0001;
            /**
             * Single-bit flags for ORing into one short. 0x4000 is the highest bit that stays
             * positive; 0x8000 would not fit a short without a cast.
             */
            public final short RSWITHWIRELESSACCESSORY_NAME_SETTING = 0x0002;
            public final short RSWITHWIRELESSACCESSORY_ICON_SETTING = 0x0004;
	        public final short RSWITHWIRELESSACCESSORY_DATETIME_SETTING = 0x0008;
            public final short RSWITHWIRELESSACCESSORY_ARM_SETTING = 0x0010;
            public final short RSWITHWIRELESSACCESSORY_AREA1_NAME = 0x0020;
            public final short RSWITHWIRELESSACCESSORY_AREA2_NAME = 0x0040;
            public final short RSWITHWIRELESSACCESSORY_CAMERASETTING = 0x0080;
            public final short RSWITHWIRELESSACCESSORY_ARMGROUP = 0x0100;
            public final short RSWITHWIRELESSACCESSORY_LOCKSETTING = 0x0200;
            public final short RSWITHWIRELESSACCESSORY_OPENEDLONGTIME = 0x0400;
            public final short RSWITHWIRELESSACCESSORY_ENABLERESERVE = 0x0800;
            public final short RSWITHWIRELESSACCESSORY_SLIDINGDOOR = 0x1000;
            public final short RSWITHWIRELESSACCESSORY_BLOCKNOTIFY = 0x2000;
            public final short RSWITHWIRELESSACCESSORY_DOORSENSOR = 0x4000;
    }


    public static class RSWithWirelessAccessorySensorTriggerEvent implements IDataIntraMemberContainer
    {
        /**
         * Layout: enable 1 + switch_action_status 2 + switch_action_value 2 + delay_action_time 5
         * = 10 = size.
         */
        public byte enable;	//0:Always
        public short switch_action_status;
        public short switch_action_value;
        public byte[] delay_action_time;
        public final byte size = 10;

        public RSWithWirelessAccessorySensorTriggerEvent()
        {
            // Must stay 5 bytes: the length check uses size, but the copy loops use this array's
            // length.
            delay_action_time = new byte[5];
        }

        public int PkgToByteArray(byte[] _u8Target, int _i32Offset )
        {
            int i32NowOffset = _i32Offset;

            if( _u8Target.length >= (_i32Offset+size) )
            {
                _u8Target[ i32NowOffset++ ] = enable;

                i32NowOffset = ConversionUtils.hex16bit16(switch_action_status, _u8Target, i32NowOffset);

                i32NowOffset = ConversionUtils.hex16bit16(switch_action_value, _u8Target, i32NowOffset);

                for (int i = 0; i < delay_action_time.length; i++)
                    _u8Target[i32NowOffset++] = delay_action_time[i];

                _i32Offset += size;
            }

            return _i32Offset;
        }
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;

            if( _u8Src.length >= (_i32Offset+size) )
            {
                enable = _u8Src[ i32NowOffset++ ];

                switch_action_status = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset+=2;

                switch_action_value = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset+=2;

                for (int i = 0; i < delay_action_time.length; i++)
                    delay_action_time[i] = _u8Src[i32NowOffset++];

                _i32Offset += size;
            }

            return _i32Offset;
        }

        /**
         * Makes a fresh delay_action_time array, so changing the copy's array leaves this one
         * untouched.
         */
        public RSWithWirelessAccessorySensorTriggerEvent copy()
        {
            RSWithWirelessAccessorySensorTriggerEvent res = new RSWithWirelessAccessorySensorTriggerEvent();

            res.enable = enable;
            res.switch_action_status = switch_action_status;
            res.switch_action_value = switch_action_value;
            for( byte i=0; i < delay_action_time.length; i++ )
                res.delay_action_time[i] = delay_action_time[i];

            return res;
        }

        /**
         * Compares field by field, including each delay byte. iPkg must be non-null, and its
         * delay_action_time at least as long as this one.
         */
        public boolean compare(RSWithWirelessAccessorySensorTriggerEvent iPkg)
        {
            if( iPkg.enable == enable &&
                iPkg.switch_action_status == switch_action_status &&
                iPkg.switch_action_value == switch_action_value
                )
            {
                for( byte i=0; i < delay_action_time.length; i++ )
                {
                    if( iPkg.delay_action_time[i] != delay_action_time[i])
                        return false;
                }

                return true;
            }
            else
                return false;
        }
    }

}
