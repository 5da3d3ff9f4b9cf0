package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

public class CSTBCore {

    /**
     * Action request in a fixed 256-byte frame: two identities, a 16-bit action, a size byte, then
     * a 150-byte UART payload, in that order.
     */
    public static class JUActionRequest implements IData256Container
    {
        public KitDeviceIdentify command_identify_from;
        public KitDeviceIdentify command_identify_to;
        public short action;
        public byte uart_command_size;
        /**
         * This constant is not written into the frame by PkgToByte256.
         */
        public final byte size = (byte)191;
        public byte[] uart_command;

        public JUActionRequest()
        {
            command_identify_from = new KitDeviceIdentify();
            command_identify_to = new KitDeviceIdentify();
            uart_command_size = 0;
            uart_command = new byte[150];
        }

        /**
         * The write order here is the wire layout, and Byte256ToPkg must read the fields back in
         * exactly this order.
         */
        public byte[] PkgToByte256()
        {
            // Bytes after the last field stay zero, so the frame is always 256 bytes long.
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            i32Offset = command_identify_from.PkgToByteArray(u8aRes,i32Offset);
            i32Offset = command_identify_to.PkgToByteArray(u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex16bit16(action , u8aRes, i32Offset);

            u8aRes[i32Offset++] = uart_command_size;
            // All 150 bytes are copied whatever uart_command_size says, so uart_command must hold
            // at least 150 bytes or this throws ArrayIndexOutOfBoundsException.
            for (int ic = 0; ic < 150; ic++)
            {
                u8aRes[i32Offset++] = uart_command[ic];
            }
            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            i32Offset = command_identify_from.ByteArrayToPkg(_u8IPkg,i32Offset);
            i32Offset = command_identify_to.ByteArrayToPkg(_u8IPkg,i32Offset);

            action = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            // bit16hex returns the value, not a new offset, so the offset moves by hand: 2 here
            // and 8 after bit64hex.
            i32Offset += 2;

            uart_command_size = _u8IPkg[i32Offset++];
            // A fixed 150 bytes are read regardless of the size byte, into the existing array, so
            // the input must reach 150 bytes past the size byte.
            for (int ic = 0; ic < 150; ic++)
            {
                uart_command[ic] = _u8IPkg[i32Offset++];
            }
        }
    }

    public interface JUActionTypeFlag {
            static final  byte JUACTION_UNKNOWN = 0; // 未知信令
            static final  byte JUACTION_OPENDOOR = 1; // 开门
            static final  byte JUACTION_UARTTRANSMIT = 2; // 串口 纯透
        }

    /**
     * After the identity come an 8-byte from_id, av_request, connect_mode, two 16-bit ports and a
     * 16-byte IP, which is 30 bytes in all.
     */
    public static class JUAVRequest implements IData256Container
    {
        public KitDeviceIdentify device_identify;
        public final byte size = 0x31;
        public long from_id;
        public byte av_request;
        public byte connect_mode;
        public short video_port;
        public short audio_port;
        public byte[] ip_address;                   // ip地址，16字节

        public JUAVRequest()
        {
            device_identify = new KitDeviceIdentify();
            ip_address = new byte[16];
        }

        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            i32Offset = device_identify.PkgToByteArray(u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex64bit(from_id,u8aRes,i32Offset);
            u8aRes[i32Offset++] = av_request;
            u8aRes[i32Offset++] = connect_mode;
            i32Offset = ConversionUtils.hex16bit16(video_port,u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex16bit16(audio_port,u8aRes,i32Offset);

            // Exactly 16 bytes are copied, so an ip_address shorter than 16 throws.
            for (int ic = 0; ic < 16; ic++) {
                u8aRes[i32Offset++] = ip_address[ic];
            }

            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
           i32Offset = device_identify.ByteArrayToPkg(_u8IPkg,i32Offset);
            from_id = ConversionUtils.bit64hex(_u8IPkg,i32Offset);
            i32Offset += 8;

            av_request = _u8IPkg[i32Offset++];
            connect_mode = _u8IPkg[i32Offset++];

            video_port = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset += 2;

            audio_port = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset += 2;

            for (int ic = 0; ic < 16; ic++) {
                ip_address[ic] = _u8IPkg[i32Offset++];
            }
        }

    }

    // -1表示全部请求
    public interface JUAVRequestFlag
    {
        static final  byte JUAVREQUEST_UNKNOWN = 0;
        static final  byte JUAVREQUEST_VIDEO = 1;
        static final  byte JUAVREQUEST_AUDIO = 2;
        /**
         * -1 goes on the wire as the byte 0xFF.
         */
        static final  byte JUAVREQUEST_ALL = -1;
    }

    /**
     * Same layout as JUAVRequest, with request_back in the slot that connect_mode uses, so both
     * decode at the same offsets.
     */
    public static class JUAVRequestBack implements IData256Container
    {
        public KitDeviceIdentify device_identify;
        public final byte size = 0x31;
        public long from_id;
        public byte av_request;
        public byte request_back;
        public short video_port;
        public short audio_port;
        public byte[] ip_address;                   // ip地址，16字节

        public JUAVRequestBack()
        {
            device_identify = new KitDeviceIdentify();
            ip_address = new byte[16];
        }

        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            i32Offset = device_identify.PkgToByteArray(u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex64bit(from_id,u8aRes,i32Offset);
            u8aRes[i32Offset++] = av_request;
            u8aRes[i32Offset++] = request_back;
            i32Offset = ConversionUtils.hex16bit16(video_port,u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex16bit16(audio_port,u8aRes,i32Offset);

            for (int ic = 0; ic < 16; ic++) {
                u8aRes[i32Offset++] = ip_address[ic];
            }

            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            i32Offset = device_identify.ByteArrayToPkg(_u8IPkg,i32Offset);
            from_id = ConversionUtils.bit64hex(_u8IPkg,i32Offset);
            i32Offset += 8;

            av_request = _u8IPkg[i32Offset++];
            request_back = _u8IPkg[i32Offset++];

            video_port = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset += 2;

            audio_port = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset += 2;

            for (int ic = 0; ic < 16; ic++) {
                ip_address[ic] = _u8IPkg[i32Offset++];
            }
        }

    }

    public interface JUAVRequestBackFlag
    {
        static final  byte JUAVREQUESTBACK_UNKNOWN = 0;
        static final  byte JUAVREQUESTBACK_SUCCESS = 1;
        static final  byte JUAVREQUESTBACK_WAITTING = 2;
        static final  byte JUAVREQUESTBACK_BUSY = 3;
        static final  byte JUAVREQUESTBACK_REJECT = 4;
        static final  byte JUAVREQUESTBACK_ERROR = 5;
    }



    /**
     * Encoding returns a new 256-byte array. Decoding reads from offset 0 and overwrites fields in
     * place, with no check on the input length.
     */
    public interface IData256Container
    {
        public void Byte256ToPkg(byte[] _u8IPkg);
        public byte[] PkgToByte256();
    }


    public interface JUAlarmDeviceActionFlag
    {
        static final  byte JUALARMDEVICE_UNKNOWN = 0;			// 未知操作，禁止使用
        static final  byte JUALARMDEVICE_ADD = 1;				// 添加设备
        static final  byte JUALARMDEVICE_DELETE = 2;			// 删除设备
        static final  byte JUALARMDEVICE_SET = 3;				// 设防
        static final  byte JUALARMDEVICE_UNSET = 4;			// 撤防
        static final  byte JUALARMDEVICE_ALARMSTART = 5;		// 报警
        static final  byte JUALARMDEVICE_ALARMCANCEL = 6;		// 解除报警
    }

    public static class JUAlarmDeviceAction implements IData256Container
    {
        public JUAlarmDeviceSetting device;
        public byte action_type;
        public final byte size = 0x55;

        public JUAlarmDeviceAction()
        {
            device = new JUAlarmDeviceSetting();
        }

        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
            // The action byte sits directly after whatever the device setting writes, so its
            // offset moves if that layout changes.
            u8aRes[i32Offset++] = action_type;

            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
            action_type = _u8IPkg[i32Offset++];
        }

    }
}
