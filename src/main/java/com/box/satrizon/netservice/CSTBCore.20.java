package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

/**
 * 核心網路傳送協定描述
 */
public class CSTBCore {

    /************************************** lcb settings ***************************************/

    public static class LCBoxDeviceExtSetting implements IData256Container {

        /**
         * Wire form of the extended LCB box settings. PkgToByte256 and Byte256ToPkg walk the
         * fields in the same order. Adding, removing or resizing a field therefore means changing
         * both methods together. size is final and is set only by the constructor, so decoding
         * never changes it.
         */
        public final byte    size;

        // identify, enable_flag
        public KitDeviceIdentify identify;
        public short enable_flag;

        // relay 1 -> name
        public byte[]	relay1_name ;

        // relay 2 -> name
        public byte[]	relay2_name ;

        // relay 3 -> name
        public byte[]	relay3_name ;

        // relay 4 -> name
        public byte[]	relay4_name ;

        // relay 5 -> name
        public byte[]	relay5_name ;

        // relay restore time
        public byte            restore_time1;
        public byte            restore_time2;
        public byte            restore_time3;
        public byte            restore_time4;
        public byte            restore_time5;


        // sensor triggers (on / off), 3 each
        public LCBSensorTriggerEvent[]	sensor_trigger ;
        public LCBSensorTriggerEventExt[] sensor_trigger_ext;
        public LCBSensorTriggerEvent[]	sensoroff_trigger ;
        public LCBSensorTriggerEventExt[] sensoroff_trigger_ext;

        public LCBoxDeviceExtSetting(){

            // (byte)-50 is 0xCE, which reads as 206 when treated as unsigned.
            this.size = (byte) -50;

            this.identify = new KitDeviceIdentify();

            // The relay name loops copy exactly 24 bytes. A shorter array assigned later throws
            // ArrayIndexOutOfBoundsException when packing or unpacking.
            this.relay1_name = new byte[24] ;
            this.relay2_name = new byte[24] ;
            this.relay3_name = new byte[24] ;
            this.relay4_name = new byte[24] ;
            this.relay5_name = new byte[24] ;

            // Every slot is filled here because both codec methods call into each element without
            // a null check.
            this.sensor_trigger = new LCBSensorTriggerEvent[3] ;
            this.sensor_trigger[0] = new LCBSensorTriggerEvent() ;
            this.sensor_trigger[1] = new LCBSensorTriggerEvent() ;
            this.sensor_trigger[2] = new LCBSensorTriggerEvent() ;

            this.sensor_trigger_ext = new LCBSensorTriggerEventExt[3] ;
            this.sensor_trigger_ext[0] = new LCBSensorTriggerEventExt() ;
            this.sensor_trigger_ext[1] = new LCBSensorTriggerEventExt() ;
            this.sensor_trigger_ext[2] = new LCBSensorTriggerEventExt() ;

            this.sensoroff_trigger = new LCBSensorTriggerEvent[3] ;
            this.sensoroff_trigger[0] = new LCBSensorTriggerEvent() ;
            this.sensoroff_trigger[1] = new LCBSensorTriggerEvent() ;
            this.sensoroff_trigger[2] = new LCBSensorTriggerEvent() ;

            this.sensoroff_trigger_ext = new LCBSensorTriggerEventExt[3] ;
            this.sensoroff_trigger_ext[0] = new LCBSensorTriggerEventExt() ;
            this.sensoroff_trigger_ext[1] = new LCBSensorTriggerEventExt() ;
            this.sensoroff_trigger_ext[2] = new LCBSensorTriggerEventExt() ;

        }

        /**
         * Returns a new zero-filled 256-byte buffer, so bytes past the last field stay zero.
         */
        @Override
        public byte[] PkgToByte256() {

            int i32Offset = 0;
            byte[] u8aRes = new byte[256];

            // identify, enable_flag
            i32Offset = identify.PkgToByteArray(u8aRes,i32Offset);
            // hex16bit16 returns the advanced offset, while the decoder adds 2 by hand after
            // bit16hex. The helper must write exactly two bytes for the two sides to stay aligned.
            i32Offset = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);

            // 5 relay names : 24 bytes each
            for( int i = 0; i < 24; i++ ){

                u8aRes[i32Offset++] = relay1_name[i];

            }
            for( int i = 0; i < 24; i++ ){

                u8aRes[i32Offset++] = relay2_name[i];

            }
            for( int i = 0; i < 24; i++ ){

                u8aRes[i32Offset++] = relay3_name[i];

            }
            for( int i = 0; i < 24; i++ ){

                u8aRes[i32Offset++] = relay4_name[i];

            }
            for( int i = 0; i < 24; i++ ){

                u8aRes[i32Offset++] = relay5_name[i];

            }

            // relay restore time -> 5 * 1 = 5
            u8aRes[i32Offset++] = restore_time1;
            u8aRes[i32Offset++] = restore_time2;
            u8aRes[i32Offset++] = restore_time3;
            u8aRes[i32Offset++] = restore_time4;
            u8aRes[i32Offset++] = restore_time5;

            // sensor triggers

            for( int i = 0; i < 3; i++ ){
                i32Offset = sensor_trigger[i].PkgToByteArray(u8aRes,i32Offset);

            }// end for

            // All three base records come before the three ext records rather than alternating,
            // and the off triggers follow the same pattern. The decoder must keep this exact
            // order.
            for( int i = 0; i < 3; i++ ){
                i32Offset = sensor_trigger_ext[i].PkgToByteArray(u8aRes,i32Offset);

            }// end for

            for( int i = 0; i < 3; i++ ){
                i32Offset = sensoroff_trigger[i].PkgToByteArray(u8aRes,i32Offset);

            }// end for

            for( int i = 0; i < 3; i++ ){
                i32Offset = sensoroff_trigger_ext[i].PkgToByteArray(u8aRes,i32Offset);

            }// end for

            return u8aRes;
        }

        /**
         * Decodes in place from index 0. Existing arrays and trigger objects are overwritten, not
         * replaced, so references held elsewhere see the new values. The input length is not
         * checked, so a buffer shorter than the layout throws ArrayIndexOutOfBoundsException.
         */
        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {

            int i32Offset = 0;

            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
            enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            for( int i = 0; i < 24; i++ ){

                relay1_name[i] = _u8IPkg[i32Offset++];

            }
            for( int i = 0; i < 24; i++ ){

                relay2_name[i] = _u8IPkg[i32Offset++];

            }
            for( int i = 0; i < 24; i++ ){

                relay3_name[i] = _u8IPkg[i32Offset++];

            }
            for( int i = 0; i < 24; i++ ){

                relay4_name[i] = _u8IPkg[i32Offset++];

            }
            for( int i = 0; i < 24; i++ ){

                relay5_name[i] = _u8IPkg[i32Offset++];

            }

            // Java bytes are signed, so a restore time above 127 comes back negative. Mask it with
            // 0xFF to read it as 0-255.
            restore_time1 = _u8IPkg[i32Offset++] ;
            restore_time2 = _u8IPkg[i32Offset++] ;
            restore_time3 = _u8IPkg[i32Offset++] ;
            restore_time4 = _u8IPkg[i32Offset++] ;
            restore_time5 = _u8IPkg[i32Offset++] ;

            // sensor triggers

            for( int i = 0; i < 3; i++ ){
                i32Offset = sensor_trigger[i].ByteArrayToPkg(_u8IPkg,i32Offset);

            }// end for

            for( int i = 0; i < 3; i++ ){
                i32Offset = sensor_trigger_ext[i].ByteArrayToPkg(_u8IPkg,i32Offset);

            }// end for

            for( int i = 0; i < 3; i++ ){
                i32Offset = sensoroff_trigger[i].ByteArrayToPkg(_u8IPkg,i32Offset);

            }// end for

            for( int i = 0; i < 3; i++ ){
                i32Offset = sensoroff_trigger_ext[i].ByteArrayToPkg(_u8IPkg,i32Offset);

            }// end for


        }// end method

    }
    /**
     * Event codes are plain sequential values, not bit positions, so test them by equality. The
     * sensor off codes (14-16) come after the relay codes instead of next to their on codes.
     */
    public interface LCB_EventTypeFlag{

        short LCB_UNKNOWNEVENT = (short) 0;

        // trigger event type
        short LCB_SENSOR1TRIGGEREVENT = (short) 1;
        short LCB_SENSOR2TRIGGEREVENT = (short) 2;
        short LCB_SENSOR3TRIGGEREVENT = (short) 3;

        short LCB_RELAY1TRIGGEREVENT_ON = (short) 4;
        short LCB_RELAY1TRIGGEREVENT_OFF = (short) 5;

        short LCB_RELAY2TRIGGEREVENT_ON = (short) 6;
        short LCB_RELAY2TRIGGEREVENT_OFF = (short) 7;

        short LCB_RELAY3TRIGGEREVENT_ON = (short) 8;
        short LCB_RELAY3TRIGGEREVENT_OFF = (short) 9;

        short LCB_RELAY4TRIGGEREVENT_ON = (short) 10;
        short LCB_RELAY4TRIGGEREVENT_OFF = (short) 11;

        short LCB_RELAY5TRIGGEREVENT_ON = (short) 12;
        short LCB_RELAY5TRIGGEREVENT_OFF = (short) 13;

        short LCB_SENSOR1TRIGGEREVENT_OFF = (short) 14;
        short LCB_SENSOR2TRIGGEREVENT_OFF = (short) 15;
        short LCB_SENSOR3TRIGGEREVENT_OFF = (short) 16;

        // lcb event type

        short LCB_IOT_DOOROPEN = (short) 17;
        short LCB_IOT_DOORCLOSE = (short) 18;
        short LCB_IOT_DOORNOTCLOSED = (short) 19;
        short LCB_IOT_GUESTCOME = (short) 20;

        short LCB_IOT_FIREALARM = (short) 21;
        short LCB_IOT_GASALARM = (short) 22;
        short LCB_IOT_FLOODALARM = (short) 23;
        short LCB_IOT_ALARM = (short) 24;

        short LCB_IOT_NOTALARM = (short) 25;
        short LCB_IOT_STATUSCHANGED = (short) 26;


    }// end interface

    /**
     * Each setting flag is a single bit, so several can be OR-ed into one short. 1024 is bit 10.
     * ALLSETTING, as -1, has all 16 bits set and so also covers bits that no named flag uses.
     * UNKNOWNSETTING, 0, sets no bit.
     */
    public interface LCBoxDeviceExtSettingFlag {

        short LCBOXEXT_UNKNOWNSETTING = (short) 0;
        short LCBOXEXT_ALLSETTING = (short) -1;

        // relays
        short LCBOXEXT_RELAY1NAME = (short) 1;
        short LCBOXEXT_RELAY2NAME = (short) 2;
        short LCBOXEXT_RELAY3NAME = (short) 4;
        short LCBOXEXT_RELAY4NAME = (short) 8;
        short LCBOXEXT_RELAY5NAME = (short) 16;

        // relays restore time

        short LCBOXEXT_RESTORETIME1 = (short) 32;
        short LCBOXEXT_RESTORETIME2 = (short) 64;
        short LCBOXEXT_RESTORETIME3 = (short) 128;
        short LCBOXEXT_RESTORETIME4 = (short) 256;
        short LCBOXEXT_RESTORETIME5 = (short) 512;

        // sensor triggers

        short LCBOXEXT_SENSORTRIGGER = (short) 1024;

    }// end interface

    /**
     * Wire form of the main LCB box settings, under the same pairing rule as the extended setting:
     * the encoder and decoder must keep identical field order and widths.
     */
    public static class LCBoxDeviceSetting implements IData256Container, Serializable {

        /**
         * Changing this value makes previously serialized instances fail to deserialize with
         * InvalidClassException.
         */
        private static final long serialVersionUID = -8462427835766478648L;

        public final byte	size;

        // identify, enable_flag
        public KitDeviceIdentify identify;
        public short  enable_flag;

        // ports
        public byte   port_type;
        public byte   port_numbers;
        public byte   port1;
        public byte   port2;
        public byte   port3;
        public byte   port4;

        // reserve
        public byte   reserve1;
        public byte   reserve2;
        public byte   reserve3;
        public byte   reserve4;

        // name                 ->  32
        // icon                 ->   2
        public byte[]	name; // char*
        public short	icon;

        // timestamp          ->   7
        public short  year;
        public byte   month;
        public byte   day;
        public byte   hour;
        public byte   min;
        public byte   sec;

        // status && flag -> 3
        public byte   status;
        public byte sensor_setting;
        public byte enable_notify;

        // relay switch : 2
        public short switch_status;

        // message id   : 2
        public short message;

        // version:
        public byte[]	version; // char*

        // sensor names
        public byte[]	sensor1_name; // char*
        public byte[]	sensor2_name; // char*
        public byte[]	sensor3_name; // char*

        public short    relay_schedule_enable;

        public LCBoxDeviceSetting(){

            // (byte)-66 is 0xBE, which reads as 190 when treated as unsigned.
            this.size = (byte)-66;
            identify = new KitDeviceIdentify();

            // name                 ->  32
            this.name = new byte[32]; // char*

            // version:
            this.version = new byte[13]; // char*

            // sensor names
            this.sensor1_name = new byte[21+10+1]; // char*
            this.sensor2_name = new byte[21+10+1]; // char*
            this.sensor3_name = new byte[21+10+1]; // char*

        }

        /**
         * After identify the layout takes 171 bytes: 2 enable_flag, 6 port, 4 reserve, 32 name, 2
         * icon, 7 timestamp, 3 status and flags, 2 switch, 2 message, 13 version, 3×32 sensor
         * names and 2 relay_schedule_enable. The rest of the 256 bytes stays zero.
         */
        @Override
        public byte[] PkgToByte256() {

            int i32Offset = 0;
            byte[] u8aRes = new byte[256];

            // identify, enable_flag
            i32Offset = identify.PkgToByteArray(u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);

            // port_type details
            u8aRes[i32Offset++] = port_type;
            u8aRes[i32Offset++] = port_numbers;
            u8aRes[i32Offset++] = port1;
            u8aRes[i32Offset++] = port2;
            u8aRes[i32Offset++] = port3;
            u8aRes[i32Offset++] = port4;

            // reserve
            u8aRes[i32Offset++] = reserve1;
            u8aRes[i32Offset++] = reserve2;
            u8aRes[i32Offset++] = reserve3;
            u8aRes[i32Offset++] = reserve4;

            // name                 ->  32
            // icon                 ->   2
            for( int i = 0; i < 32; i++ ){
                u8aRes[i32Offset++] = name[i];
            }

            // year takes two bytes, so a four-digit year fits (a short holds up to 32767), while
            // month through sec take one byte each.
            i32Offset = ConversionUtils.hex16bit16(icon, u8aRes, i32Offset);

            // timestamp          ->   7
            i32Offset = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);

            u8aRes[i32Offset++] = month;
            u8aRes[i32Offset++] = day;
            u8aRes[i32Offset++] = hour;
            u8aRes[i32Offset++] = min;
            u8aRes[i32Offset++] = sec;

            // status && flag -> 3
            u8aRes[i32Offset++] = status;
            u8aRes[i32Offset++] = sensor_setting;
            u8aRes[i32Offset++] = enable_notify;

            // relay switch : 2
            i32Offset = ConversionUtils.hex16bit16(switch_status, u8aRes, i32Offset);

            // message id   : 2
            i32Offset = ConversionUtils.hex16bit16(message, u8aRes, i32Offset);

            // version:
            for( int i = 0; i < 13; i++ ){
                u8aRes[i32Offset++] = version[i];
            }

            // sensor names
            for( int i = 0; i < 32; i++ ){
                u8aRes[i32Offset++] = sensor1_name[i];
            }
            for( int i = 0; i < 32; i++ ){
                u8aRes[i32Offset++] = sensor2_name[i];
            }
            for( int i = 0; i < 32; i++ ){
                u8aRes[i32Offset++] = sensor3_name[i];
            }

            i32Offset = ConversionUtils.hex16bit16(relay_schedule_enable, u8aRes, i32Offset);

            // end !!
            return u8aRes;
        }

        /**
         * Decodes in place from index 0 into the existing arrays without checking the input
         * length. A buffer shorter than the layout throws ArrayIndexOutOfBoundsException partway
         * through, leaving earlier fields already overwritten.
         */
        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {

            int i32Offset = 0;

            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
            enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            // port_type details
            port_type = _u8IPkg[i32Offset++];
            port_numbers = _u8IPkg[i32Offset++];
            port1 = _u8IPkg[i32Offset++];
            port2 = _u8IPkg[i32Offset++];
            port3 = _u8IPkg[i32Offset++];
            port4 = _u8IPkg[i32Offset++];

            // reserve
            reserve1 = _u8IPkg[i32Offset++];
            reserve2 = _u8IPkg[i32Offset++];
            reserve3 = _u8IPkg[i32Offset++];
            reserve4 = _u8IPkg[i32Offset++];

            // name                 ->  32
            // icon                 ->   2
            for( int i = 0; i < 32; i++ ){
                name[i] = _u8IPkg[i32Offset++];
            }

            icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            // timestamp          ->   7
            year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            month = _u8IPkg[i32Offset++];
            day = _u8IPkg[i32Offset++];
            hour = _u8IPkg[i32Offset++];
            min = _u8IPkg[i32Offset++];
            sec = _u8IPkg[i32Offset++];

            // status && flag -> 3
            status = _u8IPkg[i32Offset++];
            sensor_setting = _u8IPkg[i32Offset++];
            enable_notify = _u8IPkg[i32Offset++];

            // relay switch : 2
            switch_status = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            // message id   : 2
            message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            // version:
            for( int i = 0; i < 13; i++ ){
                version[i] = _u8IPkg[i32Offset++];
            }

            // sensor names
            for( int i = 0; i < 32; i++ ){
                sensor1_name[i] = _u8IPkg[i32Offset++];
            }
            for( int i = 0; i < 32; i++ ){
                sensor2_name[i] = _u8IPkg[i32Offset++];
            }
            for( int i = 0; i < 32; i++ ){
                sensor3_name[i] = _u8IPkg[i32Offset++];
            }

            relay_schedule_enable = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

        }// end method

        /**
         * Deep copy: arrays are copied element by element into the new instance's own arrays, so
         * editing the copy never touches this object. identify goes through its own copy(). size
         * needs no copying because the constructor sets it.
         */
        public LCBoxDeviceSetting copy() {

            LCBoxDeviceSetting iPkg = new LCBoxDeviceSetting();

            iPkg.identify = this.identify.copy();

            iPkg.enable_flag = this.enable_flag;

            iPkg.port_type = this.port_type;

            iPkg.port_numbers = this.port_numbers;
            iPkg.port1 = this.port1;
            iPkg.port2 = this.port2;
            iPkg.port3 = this.port3;
            iPkg.port4 = this.port4;

            iPkg.reserve1 = this.reserve1;
            iPkg.reserve2 = this.reserve2;
            iPkg.reserve3 = this.reserve3;
            iPkg.reserve4 = this.reserve4;

            for (int i = 0; i < 32; i++) {
                iPkg.name[i] = this.name[i];
            }

            iPkg.icon = this.icon;
            iPkg.year = this.year;
            iPkg.month = this.month;
            iPkg.day = this.day;
            iPkg.hour = this.hour;
            iPkg.min = this.min;
            iPkg.sec = this.sec;

            iPkg.status = this.status;
            iPkg.sensor_setting = this.sensor_setting;
            iPkg.enable_notify = this.enable_notify;
            iPkg.switch_status = this.switch_status;
            iPkg.message = this.message;

            for (int i = 0; i < 13; i++) {
                iPkg.version[i] = this.version[i];
            }

            for (int i = 0; i < 32; i++) {
                iPkg.sensor1_name[i] = this.sensor1_name[i];
            }
            for (int i = 0; i < 32; i++) {
                iPkg.sensor2_name[i] = this.sensor2_name[i];
            }
            for (int i = 0; i < 32; i++) {
                iPkg.sensor3_name[i] = this.sensor3_name[i];
            }

            iPkg.relay_schedule_enable = this.relay_schedule_enable;

            return iPkg;

        }// end method

        /**
         * Arrays are compared byte by byte, not by reference, and the method returns at the first
         * mismatch. Passing null throws NullPointerException on the first access.
         */
        public boolean compare(LCBoxDeviceSetting iPkg) {
            if (iPkg.identify.compare(this.identify) == false)
                return false;

            if (iPkg.enable_flag != this.enable_flag)
                return false;

            if (iPkg.port_type != this.port_type)
                return false;

            if (iPkg.port_numbers != this.port_numbers)
                return false;

            if (iPkg.port1 != this.port1 || iPkg.port2 != this.port2
                    || iPkg.port3 != this.port3 || iPkg.port4 != this.port4)
                return false;

            if (iPkg.reserve1 != this.reserve1
                    || iPkg.reserve2 != this.reserve2
                    || iPkg.reserve3 != this.reserve3
                    || iPkg.reserve4 != this.reserve4)
                return false;

            for (int i = 0; i < 32; i++) {
                if (iPkg.name[i] != this.name[i])
                    return false;
            }

            if (iPkg.icon != this.icon || iPkg.year != this.year
                    || iPkg.month != this.month || iPkg.day != this.day
                    || iPkg.hour != this.hour || iPkg.min != this.min
                    || iPkg.sec != this.sec)
                return false;

            if (iPkg.status != this.status
                    || iPkg.switch_status != this.switch_status)
                return false;

            for (int i = 0; i < 13; i++) {
                if (iPkg.version[i] != this.version[i])
                    return false;
            }

            for (int i = 0; i < 32; i++) {
                if (iPkg.sensor1_name[i] != this.sensor1_name[i]
                        || iPkg.sensor2_name[i] != this.sensor2_name[i]
                        || iPkg.sensor3_name[i] != this.sensor3_name[i])
                    return false;
            }

            if (iPkg.relay_schedule_enable != this.relay_schedule_enable)
                return false;

            return true;
        }

    }// end class

    /**
     * Contract for fixed 256-byte packets: PkgToByte256 produces one, and Byte256ToPkg reads one
     * starting at index 0.
     */
    public interface IData256Container {
        public void Byte256ToPkg(byte[] pkg);
        public byte[] PkgToByte256();
    }
}
