package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

public class CSTBCore extends Object
  {



    /**
     * Fixed 256-byte block form. Each implementation writes its fields from index 0 in a set
     * order, and its reader must consume them in exactly that order.
     */
    public static interface IData256Container{
        public byte[] PkgToByte256();
        public void Byte256ToPkg(byte[] _u8IPkg);
    }

    /**
     * Members chain by offset: each call takes the next free position and returns the one after
     * its own bytes, so a parent passes the result straight to the next member.
     */
    public static interface IDataIntraMemberContainer
    {
        /**
         * Write Memeber data to a buffer
         *
         * @param _u8Target
         *            Buffer
         * @param _i32Offset
         *            next unwritten position to buffer
         * @return next unwritten position to buffer
         */
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset);

        /**
         * Read Memeber data from a buffer
         *
         * @param _u8Src
         *            Source
         * @param _i32Offset
         *            next unread position to buffer
         * @return next unread position to buffer
         */
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);

    }

//== Box ==============================================================================================================================


    /**
     * HGBox Camera
     */
    public static class HGBoxCamera implements IDataIntraMemberContainer
    {
        /** Data Size */
        public final byte size = 40;

        /** Camera ID */
        public long camera_id;
        /** Camera name */
        public byte[]      name      = new byte[32];

        /** Constructor. Set value to default */
        public HGBoxCamera()
        {
            camera_id = 0;
        }

        /** {@inheritDoc} */
        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {

            int i32NowOffset = _i32Offset;

            // A buffer too short for all 40 bytes is left untouched, and the offset comes back
            // unchanged. A caller can detect this by comparing the result with the offset it
            // passed in.
            if (_u8Target.length >= (_i32Offset + size))
            {

                // The 8-byte id goes first, and the name is written right after it at the offset
                // hex64bit returns.
                i32NowOffset = ConversionUtils.hex64bit(camera_id, _u8Target, _i32Offset);
                for (int i = 0; i < name.length; i++)
                {
                    _u8Target[i32NowOffset++] = name[i];
                }

                // The offset advances by the declared size, not by the bytes actually written.
                // Size must therefore stay 8 plus name.length (8 + 32 = 40), or later members will
                // overlap or leave gaps.
                _i32Offset += size;
            }

            return _i32Offset;
        }

        /** {@inheritDoc} */
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;

            // Same length rule as the writer: a short source leaves camera_id and name unchanged
            // and returns the offset as given.
            if (_u8Src.length >= (_i32Offset + size))
            {
                camera_id = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
                // bit64hex gives only the value, so the 8 bytes are skipped here by hand.
                i32NowOffset += 8;
                for (int i = 0; i < name.length; i++)
                {
                    name[i] = _u8Src[i32NowOffset++];
                }

                _i32Offset += size;
            }

            return _i32Offset;
        }


    }


    /**
     * Layout: notify_identify, then switch_action_status, then enable_sound_alarm. The unused tail
     * of the 256 bytes stays zero.
     */
    public static class HGBellAlarmSetting implements IData256Container{
        /** Data Size */
        public final byte size = 21;

        public KitDeviceIdentify    notify_identify;
        public byte switch_action_status;
        public byte enable_sound_alarm;

        public HGBellAlarmSetting()
        {
            notify_identify = new KitDeviceIdentify();
        }

        public byte[] PkgToByte256(){

            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = notify_identify.PkgToByteArray(u8aRes,i32Offset);
            u8aRes[i32Offset++] = this.switch_action_status;
            u8aRes[i32Offset++] = this.enable_sound_alarm;

            return u8aRes;
        }

        /**
         * There is no length check, so a source shorter than the bytes read throws
         * ArrayIndexOutOfBoundsException.
         */
        public void Byte256ToPkg(byte[] _u8IPkg){
            int i32Offset = 0;

            i32Offset = notify_identify.ByteArrayToPkg(_u8IPkg,i32Offset);
            this.switch_action_status = _u8IPkg[i32Offset++];
            this.enable_sound_alarm = _u8IPkg[i32Offset++];

        }


    }

    /**
     * Declared size -13 is 243 when the byte is read unsigned. After device, the fields take 3 +
     * 20 * 11 + 1 = 224 bytes.
     */
    public static class HGBoxArmSetting implements IData256Container
    {
        /** Data Size */
        public final byte size = -13;

        /** Device Identify */
        public KitDeviceIdentify    device;
        public byte                 area;
        public byte                 type;
        public byte                 accessory_number;
        /**
         * Written row by row, 20 ids of 11 bytes each. The loops below use the literals 20 and 11,
         * so resizing this array means changing them too.
         */
        public byte                 accessory_id[][] = new byte[20][11];
        public byte                 no;

        /**
         * Constructor. Set value to default
         */
        public HGBoxArmSetting()
        {
            device = new KitDeviceIdentify();

        }

        public byte[] PkgToByte256(){

            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = this.device.PkgToByteArray(u8aRes,i32Offset);
            u8aRes[i32Offset++] = this.area;
            u8aRes[i32Offset++] = this.type;
            u8aRes[i32Offset++] = this.accessory_number;
            for(int i=0;i<20;i++)
                for (int j=0;j<11;j++)
                    u8aRes[i32Offset++] = this.accessory_id[i][j];
            u8aRes[i32Offset++] = this.no;

            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg){
            int i32Offset = 0;

            i32Offset = this.device.ByteArrayToPkg(_u8IPkg,i32Offset);
            this.area = _u8IPkg[i32Offset++];
            this.type = _u8IPkg[i32Offset++];
            this.accessory_number = _u8IPkg[i32Offset++];
            for(int i=0;i<20;i++)
                for (int j=0;j<11;j++)
                    this.accessory_id[i][j] = _u8IPkg[i32Offset++];
            this.no = _u8IPkg[i32Offset++];

        }





    }

    public static class HGBoxDeviceExtSetting implements IData256Container
    {

        /**
         * -2 is 254 read as an unsigned byte. The layout must stay within the 256-byte block, or
         * PkgToByte256 throws.
         */
        public final byte size		=	-2;

        /** Device Identify */
        public KitDeviceIdentify     identify;
        /** Device Flags */
        public short                 enable_flag;
        /** Relay name 1*/
        public byte[]                relay1_name= new byte[24];        // 24
        /** Relay name 2*/
        public byte[]                relay2_name= new byte[24];        // 24
        /** Relay name 3*/
        public byte[]                relay3_name= new byte[24];        // 24
        /** Relay name 4*/
        public byte[]                relay4_name= new byte[24];        // 24
        /** Relay name 5*/
        public byte[]                relay5_name= new byte[24];        // 24
        /** Relay restore time 1 */
        public byte                  restore_time1;
        /** Relay restore time 2 */
        public byte                  restore_time2;
        /** Relay restore time 3 */
        public byte                  restore_time3;
        /** Relay restore time 4 */
        public byte                  restore_time4;
        /** Relay restore time 5 */
        public byte                  restore_time5;
        /** Sensor trigger info */
        public HGSensorTriggerEvent [] sensor_trigger;
        /** Sensor trigger info extended data */
        public HGBSensorTriggerEventExt[]                sensor_trigger_ext;
        /** Sensor trigger info */
        public HGSensorTriggerEvent [] sensoroff_trigger;
        /** Sensor trigger info extended data */
        public HGBSensorTriggerEventExt[]                sensoroff_trigger_ext;

        /**
         * Every trigger slot is filled here because both pack and unpack call methods on all three
         * entries of each array. A null slot would throw.
         */
        public HGBoxDeviceExtSetting(){

            identify = new KitDeviceIdentify();
            sensor_trigger= new HGSensorTriggerEvent[3];
            for(int i=0; i<3; i++){
                sensor_trigger[i]=new HGSensorTriggerEvent();
            }
            sensor_trigger_ext= new HGBSensorTriggerEventExt[3];
            for(int i=0; i<3; i++){
                sensor_trigger_ext[i]=new HGBSensorTriggerEventExt();
            }

            sensoroff_trigger= new HGSensorTriggerEvent[3];
            for(int i=0; i<3; i++){
                sensoroff_trigger[i]=new HGSensorTriggerEvent();
            }
            sensoroff_trigger_ext= new HGBSensorTriggerEventExt[3];
            for(int i=0; i<3; i++){
                sensoroff_trigger_ext[i]=new HGBSensorTriggerEventExt();
            }

        }

        public byte[] PkgToByte256(){
            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = identify.PkgToByteArray(u8aRes,i32Offset);
            // All fields are always written whatever enable_flag holds. The flag only travels as
            // data, with bits from HGBoxDeviceExtSettingFlag.
            i32Offset = ConversionUtils.hex16bit16(this.enable_flag,u8aRes,i32Offset);
            for(int i=0;i<24;i++)
                u8aRes[i32Offset++] = relay1_name[i];
            for(int i=0;i<24;i++)
                u8aRes[i32Offset++] = relay2_name[i];
            for(int i=0;i<24;i++)
                u8aRes[i32Offset++] = relay3_name[i];
            for(int i=0;i<24;i++)
                u8aRes[i32Offset++] = relay4_name[i];
            for(int i=0;i<24;i++)
                u8aRes[i32Offset++] = relay5_name[i];
            u8aRes[i32Offset++] = this.restore_time1;
            u8aRes[i32Offset++] = this.restore_time2;
            u8aRes[i32Offset++] = this.restore_time3;
            u8aRes[i32Offset++] = this.restore_time4;
            u8aRes[i32Offset++] = this.restore_time5;
            // Order on the wire: three on-triggers, their three extensions, then the three
            // off-triggers and their extensions. Byte256ToPkg must match this order.
            for(int i=0;i<3;i++)
                i32Offset = sensor_trigger[i].PkgToByteArray(u8aRes,i32Offset);
            for(int i=0;i<3;i++)
                i32Offset = sensor_trigger_ext[i].PkgToByteArray(u8aRes,i32Offset);
            for(int i=0;i<3;i++)
                i32Offset = sensoroff_trigger[i].PkgToByteArray(u8aRes,i32Offset);
            for(int i=0;i<3;i++)
                i32Offset = sensoroff_trigger_ext[i].PkgToByteArray(u8aRes,i32Offset);
            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg){

            int i32Offset = 0;

            i32Offset = identify.ByteArrayToPkg(_u8IPkg,i32Offset);
            // bit16hex returns only the value, so the reader steps past the 2 bytes itself, while
            // the writer uses the offset returned by hex16bit16.
            this.enable_flag = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset += 2;
            for(int i=0;i<24;i++)
                relay1_name[i] = _u8IPkg[i32Offset++];
            for(int i=0;i<24;i++)
                relay2_name[i] = _u8IPkg[i32Offset++];
            for(int i=0;i<24;i++)
                relay3_name[i] = _u8IPkg[i32Offset++];
            for(int i=0;i<24;i++)
                relay4_name[i] = _u8IPkg[i32Offset++];
            for(int i=0;i<24;i++)
                relay5_name[i] = _u8IPkg[i32Offset++];
            this.restore_time1 = _u8IPkg[i32Offset++];
            this.restore_time2 = _u8IPkg[i32Offset++];
            this.restore_time3 = _u8IPkg[i32Offset++];
            this.restore_time4 = _u8IPkg[i32Offset++];
            this.restore_time5 = _u8IPkg[i32Offset++];
            for(int i=0;i<3;i++)
                i32Offset = sensor_trigger[i].ByteArrayToPkg(_u8IPkg,i32Offset);
            for(int i=0;i<3;i++)
                i32Offset = sensor_trigger_ext[i].ByteArrayToPkg(_u8IPkg,i32Offset);
            for(int i=0;i<3;i++)
                i32Offset = sensoroff_trigger[i].ByteArrayToPkg(_u8IPkg,i32Offset);
            for(int i=0;i<3;i++)
                i32Offset = sensoroff_trigger_ext[i].ByteArrayToPkg(_u8IPkg,i32Offset);
        }

    }

    /**
     * One bit per field, so settings combine with OR. For example, relay 1 name plus restore time
     * 1 is 1 | 32 = 33.
     */
    public interface HGBoxDeviceExtSettingFlag
    {
        public short HGBOXEXT_UNKNOWNSETTING       = 0;
        public short HGBOXEXT_RELAY1NAME            = 1;
        public short HGBOXEXT_RELAY2NAME            = 2;
        public short HGBOXEXT_RELAY3NAME            = 4;
        public short HGBOXEXT_RELAY4NAME            = 8;
        public short HGBOXEXT_RELAY5NAME            = 16;
        public short HGBOXEXT_RESTORETIME1      = 32;
        public short HGBOXEXT_RESTORETIME2      = 64;
        public short HGBOXEXT_RESTORETIME3      = 128;
        public short HGBOXEXT_RESTORETIME4      = 256;
        public short HGBOXEXT_RESTORETIME5      = 512;
        public short HGBOXEXT_SENSORTRIGGER       = 1024;
        /**
         * -1 as a short sets all 16 bits and so covers every flag above.
         */
        public short HGBOXEXT_ALLSETTING            = -1;
    }

    public static class HGBoxAlarmSetting implements IData256Container
    {
        /** Data Size */
        public final byte size = 59;

        /** Controller Infomation */
        public KitDeviceIdentify[] notify_identify;
        public short switch_action_status;

        public HGBoxAlarmSetting()
        {
            // All three entries must be non-null, since pack and unpack use each one in turn.
            notify_identify = new KitDeviceIdentify[3];
            notify_identify[0]=new KitDeviceIdentify();
            notify_identify[1]=new KitDeviceIdentify();
            notify_identify[2]=new KitDeviceIdentify();
        }

        public byte[] PkgToByte256(){
            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = notify_identify[0].PkgToByteArray(u8aRes,i32Offset);
            i32Offset = notify_identify[1].PkgToByteArray(u8aRes,i32Offset);
            i32Offset = notify_identify[2].PkgToByteArray(u8aRes,i32Offset);
            // The 2-byte status follows the three identifies, matching the read order in
            // Byte256ToPkg.
            i32Offset = ConversionUtils.hex16bit16(this.switch_action_status,u8aRes,i32Offset);

            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg){

            int i32Offset = 0;

            i32Offset = notify_identify[0].ByteArrayToPkg(_u8IPkg,i32Offset);
            i32Offset = notify_identify[1].ByteArrayToPkg(_u8IPkg,i32Offset);
            i32Offset = notify_identify[2].ByteArrayToPkg(_u8IPkg,i32Offset);
            this.switch_action_status = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset += 2;

        }


    }



    /** Flags for message	*/
    public interface HGBellMessageFlag
    {
        /** Unknown message		*/
        public short MSG_HGBELL_UNKONWN		= 0;
        /** Bell button push	*/
        public short MSG_HGBELL_BUTTONPUSH	= 1;
    }



}
