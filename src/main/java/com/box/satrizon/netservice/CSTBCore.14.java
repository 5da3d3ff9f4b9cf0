package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

/**
 * Each nested type packs its fields into a fixed byte layout, and the unpack methods read them
 * back in the same order.
 */
public class CSTBCore {

    /**
     * A whole package that is packed into, or read from, one 256-byte array starting at index 0.
     */
    public interface IData256Container {

        byte[] PkgToByte256();
        void Byte256ToPkg(byte[] _u8IPkg);
    }

    /**
     * A member packed inside a larger buffer. Both methods return the offset just past the member.
     * If the buffer is too short they return _i32Offset unchanged, so callers can tell nothing was
     * written or read.
     */
    public interface IDataIntraMemberContainer {

        int PkgToByteArray(byte[] _u8Target,int _i32Offset);
        int ByteArrayToPkg(byte[] _u8Src,int _i32Offset);
    }





    public static class IOTProgramAction3 implements IDataIntraMemberContainer, Serializable {
        private static final long serialVersionUID = 4266379876479453369L;

        /**
         * After identify the fields take 32+1+32+11+2+1+1+1 = 81 bytes, so size 100 holds only if
         * identify takes 19. Both methods return _i32Offset+size rather than the running offset,
         * so size must match the bytes actually written.
         */
        public final byte size = 100;

        public KitDeviceIdentify identify;
        public byte[] device_name;
        public byte accessory_type;

        public byte[] accessory_name;
        public byte[] accessory_id;
        public short value;
        public byte delay_time;
        public byte enable;
        public byte last_time;

        /**
         * The copy loops use fixed counts of 32, 32 and 11. Any array assigned here later must be
         * at least that long, and extra bytes are not packed.
         */
        public IOTProgramAction3() {
            identify = new KitDeviceIdentify();
            device_name = new byte[32];
            accessory_id = new byte[11];
            accessory_name = new byte[32];
        }

        @Override
        public int PkgToByteArray(byte[] _u8Target,int _i32Offset) {

            int i32NowOffset = _i32Offset;

            if(_u8Target.length>=_i32Offset+size) {

                int i;

                i32NowOffset = identify.PkgToByteArray(_u8Target,i32NowOffset);

                for(i=0;i<32;i++) {
                    _u8Target[i32NowOffset++] = device_name[i];
                }

                _u8Target[i32NowOffset++] = accessory_type;

                for(i=0;i<32;i++) {
                    _u8Target[i32NowOffset++] = accessory_name[i];
                }

                for(i=0;i<11;i++) {
                    _u8Target[i32NowOffset++] = accessory_id[i];
                }

                // hex16bit16 returns the advanced offset. On the read side bit16hex does not,
                // which is why ByteArrayToPkg adds 2 by hand.
                i32NowOffset = ConversionUtils.hex16bit16(value,_u8Target,i32NowOffset);

                _u8Target[i32NowOffset++] = delay_time;
                _u8Target[i32NowOffset++] = enable;

                _u8Target[i32NowOffset++] = last_time;

                return _i32Offset+size;
            } else {
                return _i32Offset;
            }
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src,int _i32Offset) {

            int i32NowOffset = _i32Offset;

            if(_u8Src.length>=_i32Offset+size) {

                int i;

                // Field order must mirror PkgToByteArray exactly, or every later field shifts.
                i32NowOffset = identify.ByteArrayToPkg(_u8Src,i32NowOffset);

                for(i=0;i<32;i++) {
                    device_name[i] = _u8Src[i32NowOffset++];
                }

                accessory_type = _u8Src[i32NowOffset++];

                for(i=0;i<32;i++) {
                    accessory_name[i] = _u8Src[i32NowOffset++];
                }

                for(i=0;i<11;i++) {
                    accessory_id[i] = _u8Src[i32NowOffset++];
                }

                value = ConversionUtils.bit16hex(_u8Src,i32NowOffset);
                i32NowOffset+=2;
                delay_time = _u8Src[i32NowOffset++];
                enable = _u8Src[i32NowOffset++];

                last_time = _u8Src[i32NowOffset++];

                return _i32Offset+size;
            } else {
                return _i32Offset;
            }
        }

        /**
         * Compares field by field and stops at the first difference. A null iPkg throws
         * NullPointerException. accessory_name is only checked once accessory_type matches, but
         * any difference gives false either way.
         */
        public boolean compare(IOTProgramAction3 iPkg) {
            if(identify.compare(iPkg.identify)) {
                int i;
                for(i=0;i<32;i++) {
                    if(iPkg.device_name[i] != device_name[i]) {
                        return false;
                    }
                }

                if(iPkg.accessory_type == accessory_type) {
                    for(i=0;i<32;i++) {
                        if(iPkg.accessory_name[i] != accessory_name[i]) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }

                for(i=0;i<11;i++) {
                    if(iPkg.accessory_id[i] != accessory_id[i]) {
                        return false;
                    }
                }

                return iPkg.value == value && iPkg.delay_time == delay_time && iPkg.enable == enable && iPkg.last_time == last_time;
            } else {
                return false;
            }
        }
    }

    /**
     * Layout: identify_from, then feedback immediately after it.
     */
    public static class IOTProgramActionFeedback implements IData256Container {

        public final byte size = 43;

        public KitDeviceIdentify identify_from;
        public IOTProgramFeedback feedback;

        public IOTProgramActionFeedback(){
            identify_from = new KitDeviceIdentify();
            feedback = new IOTProgramFeedback();
        }

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            i32Offset = identify_from.PkgToByteArray(u8aRes,i32Offset);
            feedback.PkgToByteArray(u8aRes,i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {

            int i32Offset = 0;
            i32Offset = identify_from.ByteArrayToPkg(_u8IPkg,i32Offset);
            feedback.ByteArrayToPkg(_u8IPkg,i32Offset);
        }
    }

    public static class IOTProgramActionFeedback2 implements IData256Container {

        public final byte size = 87;

        public KitDeviceIdentify identify_from;
        public IOTProgramFeedback2 feedback;

        public IOTProgramActionFeedback2(){
            identify_from = new KitDeviceIdentify();
            feedback = new IOTProgramFeedback2();
        }

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            i32Offset = identify_from.PkgToByteArray(u8aRes,i32Offset);
            feedback.PkgToByteArray(u8aRes,i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {

            int i32Offset = 0;
            i32Offset = identify_from.ByteArrayToPkg(_u8IPkg,i32Offset);
            feedback.ByteArrayToPkg(_u8IPkg,i32Offset);
        }
    }

    /**
     * Layout: no (1 byte), serial_no (8), enable (1), condition, then every action, then every
     * feedback, in array order.
     */
    public static class IOTProgramActionSetting implements IData256Container , Serializable {
        private static final long serialVersionUID = -9181212963393342174L;
        public final byte size = -75;

        public byte no;
        public long serial_no;
        public byte enable;
        public IOTProgramCondition condition;

        public IOTProgramAction[] action;
        public IOTProgramFeedback[] feedback;

        public IOTProgramActionSetting(){
            condition = new IOTProgramCondition();

            // The pack loops run over action.length and feedback.length, so putting arrays of
            // another length here changes the packed layout.
            action = new IOTProgramAction[3];
            action[0] = new IOTProgramAction();
            action[1] = new IOTProgramAction();
            action[2] = new IOTProgramAction();

            feedback = new IOTProgramFeedback[3];
            feedback[0] = new IOTProgramFeedback();
            feedback[1] = new IOTProgramFeedback();
            feedback[2] = new IOTProgramFeedback();
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];

            int i32Offset = 0;
            int i,i32Now = i32Offset;

            u8aRes[i32Now++] = this.no;
            // hex64bit returns the advanced offset, while bit64hex on the read side does not;
            // hence the manual +8 there.
            i32Now = ConversionUtils.hex64bit(this.serial_no,u8aRes,i32Now);
            u8aRes[i32Now++] = this.enable;

            i32Now = condition.PkgToByteArray(u8aRes,i32Now);

            for(i=0;i<action.length;i++) {
                i32Now = action[i].PkgToByteArray(u8aRes,i32Now);
            }

            for(i=0;i<feedback.length;i++) {
                i32Now = feedback[i].PkgToByteArray(u8aRes,i32Now);
            }
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            int i,i32Now = i32Offset;

            // The array is indexed directly before any nested check, so an empty array throws
            // ArrayIndexOutOfBoundsException.
            this.no = _u8IPkg[i32Now++];
            this.serial_no = ConversionUtils.bit64hex(_u8IPkg,i32Now);
            i32Now+=8;
            this.enable = _u8IPkg[i32Now++];
            i32Now = condition.ByteArrayToPkg(_u8IPkg,i32Now);

            for(i=0;i<action.length;i++) {
                i32Now = action[i].ByteArrayToPkg(_u8IPkg,i32Now);
            }

            for(i=0;i<feedback.length;i++) {
                i32Now = feedback[i].ByteArrayToPkg(_u8IPkg,i32Now);
            }
        }


    }



    public static class IOTProgramCondition implements IDataIntraMemberContainer , Serializable {
        private static final long serialVersionUID = -8998782333632600657L;

        /**
         * The fields after identify take 1+1+2+1 = 5 bytes, which matches 24 only if identify
         * takes 19, as in IOTProgramAction3.
         */
        public final byte size = 24;

        public KitDeviceIdentify identify;
        public byte type;
        public byte index;
        public short value;
        public byte check_interval;

        public IOTProgramCondition(){
            identify = new KitDeviceIdentify();
        }

        @Override
        public int PkgToByteArray(byte[] _u8Target,int _i32Offset) {

            int i32NowOffset = _i32Offset;

            if(_u8Target.length>=_i32Offset+size) {

                i32NowOffset = identify.PkgToByteArray(_u8Target,i32NowOffset);

                _u8Target[i32NowOffset++] = this.type;
                _u8Target[i32NowOffset++] = this.index;

                i32NowOffset = ConversionUtils.hex16bit16(this.value,_u8Target,i32NowOffset);

                _u8Target[i32NowOffset++] = this.check_interval;

                return _i32Offset + size;
            } else {
                return _i32Offset;
            }
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src,int _i32Offset) {

            int i32NowOffset = _i32Offset;

            if(_u8Src.length>=_i32Offset+size) {
                i32NowOffset = identify.ByteArrayToPkg(_u8Src,i32NowOffset);

                this.type = _u8Src[i32NowOffset++];
                this.index = _u8Src[i32NowOffset++];

                this.value = ConversionUtils.bit16hex(_u8Src,i32NowOffset);
                i32NowOffset +=2;

                this.check_interval = _u8Src[i32NowOffset++];

                return _i32Offset + size;
            } else {
                return _i32Offset;
            }
        }


    }

    /**
     * Layout: identify_recv, a 2-byte msg_type, date_time, then an IOTProgramFeedback2. It has the
     * same shape as IOTProgramActionMsg but a different feedback type.
     */
    public static class IOTProgramActionMsg2  implements IData256Container{
        public final byte size = 96;

        public KitDeviceIdentify identify_recv;
        public short msg_type;
        public DeviceDateTime date_time;
        public IOTProgramFeedback2 feedback;



        public IOTProgramActionMsg2() {
            identify_recv = new KitDeviceIdentify();
            date_time = new DeviceDateTime();
            feedback = new IOTProgramFeedback2();
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = identify_recv.PkgToByteArray(u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex16bit16(msg_type,u8aRes,i32Offset);
            i32Offset = date_time.PkgToByteArray(u8aRes,i32Offset);
            feedback.PkgToByteArray(u8aRes,i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;

            i32Offset = identify_recv.ByteArrayToPkg(_u8IPkg,i32Offset);
            // bit16hex does not advance the offset, so the next line skips the two bytes.
            this.msg_type = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset+=2;
            i32Offset = date_time.ByteArrayToPkg(_u8IPkg,i32Offset);
            feedback.ByteArrayToPkg(_u8IPkg,i32Offset);
        }

    }

    /**
     * Layout: identify_recv, a 2-byte msg_type, date_time, then an IOTProgramFeedback.
     */
    public static class IOTProgramActionMsg  implements IData256Container{

        public final byte size = 52;

        public KitDeviceIdentify identify_recv;
        public short msg_type;
        public DeviceDateTime date_time;
        public IOTProgramFeedback feedback;

        public IOTProgramActionMsg() {
            identify_recv = new KitDeviceIdentify();
            date_time = new DeviceDateTime();
            feedback = new IOTProgramFeedback();
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = identify_recv.PkgToByteArray(u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex16bit16(msg_type,u8aRes,i32Offset);
            i32Offset = date_time.PkgToByteArray(u8aRes,i32Offset);
            feedback.PkgToByteArray(u8aRes,i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;

            i32Offset = identify_recv.ByteArrayToPkg(_u8IPkg,i32Offset);
            this.msg_type = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset+=2;
            i32Offset = date_time.ByteArrayToPkg(_u8IPkg,i32Offset);
            feedback.ByteArrayToPkg(_u8IPkg,i32Offset);
        }

    }

    /**
     * Layout: no (1 byte), serial_no (8), enable (1), schedule, condition, action, feedback.
     * Unlike IOTProgramActionSetting, there is one action and one feedback.
     */
    public static class IOTProgramActionSetting2 implements IData256Container , Serializable {
        private static final long serialVersionUID = 7139343373565556131L;
        public final byte size = -6;

        public byte no;
        public long serial_no;
        public byte enable;
        public ScheduleElement schedule;
        public IOTProgramCondition2 condition;
        public IOTProgramAction2 action;
        public IOTProgramFeedback2 feedback;


        public IOTProgramActionSetting2(){
            schedule = new ScheduleElement();
            condition = new IOTProgramCondition2();
            action = new IOTProgramAction2();
            feedback = new IOTProgramFeedback2();
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];

            int i32Offset = 0;
            int i32Now = i32Offset;

            u8aRes[i32Now++] = this.no;
            i32Now = ConversionUtils.hex64bit(this.serial_no,u8aRes,i32Now);
            u8aRes[i32Now++] = this.enable;

            i32Now = schedule.PkgToByteArray(u8aRes,i32Now);
            i32Now = condition.PkgToByteArray(u8aRes,i32Now);
            i32Now = action.PkgToByteArray(u8aRes,i32Now);
            feedback.PkgToByteArray(u8aRes,i32Now);
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            int i32Now = i32Offset;

            // As in IOTProgramActionSetting, index 0 is read with no length check.
            this.no = _u8IPkg[i32Now++];
            this.serial_no = ConversionUtils.bit64hex(_u8IPkg,i32Now);
            i32Now+=8;
            this.enable = _u8IPkg[i32Now++];
            i32Now = schedule.ByteArrayToPkg(_u8IPkg,i32Now);
            i32Now = condition.ByteArrayToPkg(_u8IPkg,i32Now);
            i32Now = action.ByteArrayToPkg(_u8IPkg,i32Now);
            feedback.ByteArrayToPkg(_u8IPkg,i32Now);
        }

    }

    public static class IOTProgramCondition2 implements IDataIntraMemberContainer, Serializable {

        private static final long serialVersionUID = -2880869738793895961L;

        public KitDeviceIdentify identify;
        public byte accessory_type;
        public byte[] name;
        public byte[] accessory_id;
        public short value;
        public byte check_interval;

        /**
         * The fields after identify take 1+32+11+2+1 = 47 bytes, so 66 leaves 19 for identify,
         * matching the other sizes.
         */
        public final byte size = 66;

        public IOTProgramCondition2(){
            identify = new KitDeviceIdentify();
            name = new byte[32];
            accessory_id = new byte[11];
        }

        @Override
        public int PkgToByteArray(byte[] _u8Target,int _i32Offset) {

            int i32NowOffset = _i32Offset;

            if(_u8Target.length>=_i32Offset+size) {

                int i,i32Offset;

                i32NowOffset = identify.PkgToByteArray(_u8Target,i32NowOffset);

                _u8Target[i32NowOffset++] = this.accessory_type;
                // A separate cursor walks the copy and i32NowOffset then jumps by 32. The result
                // is the same as advancing i32NowOffset inside the loop.
                for(i=0,i32Offset=i32NowOffset;i<32;i++) {
                    _u8Target[i32Offset++] = name[i];
                }
                i32NowOffset += 32;

                for(i=0,i32Offset=i32NowOffset;i<11;i++) {
                    _u8Target[i32Offset++] = accessory_id[i];
                }
                i32NowOffset += 11;

                i32NowOffset = ConversionUtils.hex16bit16(this.value,_u8Target,i32NowOffset);

                _u8Target[i32NowOffset++] = this.check_interval;

                return _i32Offset + size;
            } else {
                return _i32Offset;
            }
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src,int _i32Offset){

            int i32NowOffset = _i32Offset;

            if(_u8Src.length>=_i32Offset+size) {

                int i,i32Offset;

                i32NowOffset = identify.ByteArrayToPkg(_u8Src,i32NowOffset);

                this.accessory_type = _u8Src[i32NowOffset++];

                // Reads back in the same order as PkgToByteArray: accessory_type, 32 name bytes,
                // 11 id bytes, then value.
                for(i=0,i32Offset = i32NowOffset;i<32;i++) {
                    name[i] = _u8Src[i32Offset++];
                }
                i32NowOffset += 32;

                for(i=0,i32Offset = i32NowOffset;i<11;i++) {
                    accessory_id[i] = _u8Src[i32Offset++];
                }
                i32NowOffset += 11;

                this.value = ConversionUtils.bit16hex(_u8Src,i32NowOffset);
                i32NowOffset+=2;

                this.check_interval = _u8Src[i32NowOffset++];

                return _i32Offset + size;
            } else {
                return _i32Offset;
            }

        }
    }
}
