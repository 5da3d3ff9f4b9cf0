/*
 * Defines the framing of a packet format: a 13-byte header (four magic bytes, main type, sub type,
 * extra flag, data length and checksum) followed by data_length payload bytes. The nested
 * interfaces hold code values for main types, sub types and frame encodings. The two nested
 * classes lay out fixed-size frame records that are written to and read from byte arrays through
 * ConversionUtils, and a fragment also carries trailing frame bytes. A sender fills the public
 * fields, calls calcChecksum, then exportByteArray, while SATDVRParser rebuilds instances from
 * received bytes.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

public class SATDVRCore {

    /**
     * Header byte count: 4 magic + 1 main type + 2 sub type + 1 extra flag + 4 data length + 1
     * checksum = 13. The parser also uses it as the minimum number of bytes needed before it tries
     * to match a packet.
     */
    public static final int HEADSIZE = 13;

    /**
     * Values for main_type, the header byte right after the magic.
     */
    public interface eDVRSATMainType
    {
        public static final byte MTYPE_UNKNOWN = 0x00;
        public static final byte MTYPE_COMMAND = 0x01;
        public static final byte MTYPE_STREAM = 0x02;
        public static final byte MTYPE_TCPCOMMAND = 0x03;
    };
    /**
     * Sub-type codes for command packets; each request code is even and its reply is the next odd
     * code, e.g. STYPE_LOGIN 0x02 is answered by STYPE_LOGIN_BACK 0x03.
     */
    public interface eDVRSATCommandSubType
    {
        public static final short STYPE_ECHO = 0x0;
        public static final short STYPE_ECHO_BACK = 0x01;
        public static final short STYPE_LOGIN = 0x02;
        public static final short STYPE_LOGIN_BACK = 0x03;
        public static final short STYPE_LOGOUT = 0x04;
        public static final short STYPE_LOGOUT_BACK = 0x05;
        public static final short STYPE_STARTLIVE = 0x06;
        public static final short STYPE_STARTLIVE_BACK = 0x07;
        public static final short STYPE_STOPLIVE = 0x08;
        public static final short STYPE_STOPLIVE_BACK = 0x09;
        public static final short STYPE_STARTPLAYBACK = 0x0A;
        public static final short STYPE_STARTPLAYBACK_BACK = 0x0B;
        public static final short STYPE_STOPPLAYBACK = 0x0C;
        public static final short STYPE_STOPPLAYBACK_BACK = 0x0D;
        public static final short STYPE_PLAYBACKCONTROL = 0x0E;
        public static final short STYPE_PLAYBACKCONTROL_BACK = 0x0F;
        public static final short STYPE_GETMONTHRECDATE = 0x10;
        public static final short STYPE_GETMONTHRECDATE_BACK = 0x11;
        public static final short STYPE_GETDAYRECTIME = 0x12;
        public static final short STYPE_GETDAYRECTIME_BACK = 0x13;
        public static final short STYPE_PTZCONTROL = 0x14;
        public static final short STYPE_PTZCONTROL_BACK = 0x15;
        public static final short STYPE_GETDEVICECONFIG = 0x16;
        public static final short STYPE_GETDEVICECONFIG_BACK = 0x17;
        public static final short STYPE_GETCANPLAYBACK = 0x18;
        public static final short STYPE_GETCANPLAYBACK_BACK = 0x19;
    };

    /**
     * Sub-type codes for stream packets; they overlap numerically with the command codes (0x01
     * appears in both), so main_type has to be checked before sub_type means anything.
     */
    public interface eDVRSATStreamSubType
    {
        public static final short STYPE_UNKNOWN = 0x00;
        public static final short STYPE_FRAMEFRAGMENT = 0x01;
        public static final short STYPE_RTSP = 0x02;
        public static final short STYPE_FRAMEREPORT = 0x0003;
    };

    /**
     * Codes stored in the EncodeType byte of the frame records; the audio codes are written as
     * negative literals because a Java byte is signed.
     */
    public interface eDVRSATFrameEncodeType {
        public static final byte ENCODE_TYPE_GM_H264 = 0x0;
        public static final byte ENCODE_TYPE_HIS_H264 = 0x1;
        public static final byte ENCODE_TYPE_JPG = 0x2;

        public static final byte ENCODE_TYPE_PCM = 0x65;
        public static final byte ENCODE_TYPE_ADPCM_IMA = 0x64;

        public static final byte ENCODE_TYPE_AUDIO_G711 = -56;
        public static final byte ENCODE_TYPE_AUDIO_G711_U = -54;
        public static final byte ENCODE_TYPE_AUDIO_G711_A = -55;
    };

    /**
     * Fixed-size frame record; exportByteArray and importByteArray walk the fields in the same
     * order and widths, so one reverses the other.
     */
    public static class sDVRSATFrameReport
    {
        public long Device_ID;
        public long Stream_ID;
        public byte Channel;
        public byte FrameType;
        public int SeekFlag;
        public int StreamType;
        public byte EncodeType;
        public int FrameNo;
        public long TimeStamp;

        /**
         * 39 = 8 Device_ID + 8 Stream_ID + 1 Channel + 1 FrameType + 4 SeekFlag + 4 StreamType + 1
         * EncodeType + 4 FrameNo + 8 TimeStamp.
         */
        public static final byte size = 39;

        public byte[] exportByteArray()
        {
            byte[] baHeader = new byte[sDVRSATFrameReport.size];
            // Each ConversionUtils.hex* call takes the current offset and its return value becomes
            // the next offset, while single bytes advance it with offset++, so the fields are
            // packed back to back into the 39 bytes.
            int offset = 0;

            offset = ConversionUtils.hex64bit(Device_ID, (byte[]) baHeader, offset);
            offset = ConversionUtils.hex64bit(Stream_ID, (byte[]) baHeader, offset);
            baHeader[offset++] = Channel;
            baHeader[offset++] = FrameType;
            offset = ConversionUtils.hex32bit(SeekFlag, (byte[]) baHeader, offset);
            offset = ConversionUtils.hex32bit(StreamType, (byte[]) baHeader, offset);
            baHeader[offset++] = EncodeType;
            offset = ConversionUtils.hex32bit(FrameNo, (byte[]) baHeader, offset);
            offset = ConversionUtils.hex64bit(TimeStamp, (byte[]) baHeader, offset);

            return baHeader;
        }

        public void importByteArray(byte[] baIData)
        {
            // Arrays shorter than 39 bytes are ignored and every field keeps its previous value;
            // bytes past the 39th are not read.
            if(baIData == null || baIData.length < sDVRSATFrameReport.size)
                return;
            int offset = 0;
            // The bit64hex and bit32hex reads receive offset by value, so it is bumped by 8 or 4
            // after each read to mirror the export layout.
            Device_ID = ConversionUtils.bit64hex((byte[]) baIData, offset);
            offset += 8;
            Stream_ID = ConversionUtils.bit64hex((byte[]) baIData, offset);
            offset += 8;
            Channel = baIData[offset++];
            FrameType = baIData[offset++];
            SeekFlag = ConversionUtils.bit32hex((byte[]) baIData, offset);
            offset += 4;
            StreamType = ConversionUtils.bit32hex((byte[]) baIData, offset);
            offset += 4;
            EncodeType = baIData[offset++];
            FrameNo = ConversionUtils.bit32hex((byte[]) baIData, offset);
            offset += 4;
            TimeStamp = ConversionUtils.bit64hex((byte[]) baIData, offset);
            offset += 8;
        }
    }

    /**
     * Frame record with the same leading fields as the report plus Width and Height, then a Length
     * field followed by that many frame bytes after the fixed header.
     */
    public static class sDVRSATFrameFragmentPackage
    {
        public long Device_ID;
        public long Stream_ID;
        public byte Channel;
        public byte FrameType;
        public int SeekFlag;
        public int StreamType;
        public byte EncodeType;
        public int FrameNo;
        public int Width;
        public int Height;
        public long TimeStamp;
        public int Length;
        public byte[] pData;

        /**
         * 51 = the 39 report bytes + 4 Width + 4 Height + 4 Length; pData is not counted.
         */
        public static final byte size = 51;

        public byte[] exportByteArray()
        {
            byte[] baRes;

            byte[] baHeader = new byte[sDVRSATFrameFragmentPackage.size];
            int offset = 0;

            offset = ConversionUtils.hex64bit(Device_ID, (byte[]) baHeader, offset);
            offset = ConversionUtils.hex64bit(Stream_ID, (byte[]) baHeader, offset);
            baHeader[offset++] = Channel;
            baHeader[offset++] = FrameType;
            offset = ConversionUtils.hex32bit(SeekFlag, (byte[]) baHeader, offset);
            offset = ConversionUtils.hex32bit(StreamType, (byte[]) baHeader, offset);
            baHeader[offset++] = EncodeType;
            offset = ConversionUtils.hex32bit(FrameNo, (byte[]) baHeader, offset);
            offset = ConversionUtils.hex32bit(Width, (byte[]) baHeader, offset);
            offset = ConversionUtils.hex32bit(Height, (byte[]) baHeader, offset);
            offset = ConversionUtils.hex64bit(TimeStamp, (byte[]) baHeader, offset);
            offset = ConversionUtils.hex32bit(Length, (byte[]) baHeader, offset);

            // The payload is appended only when pData exists and Length is positive, and pData
            // must then hold at least Length bytes or arraycopy throws. Otherwise only the 51-byte
            // header is returned, still carrying the Length value. For example, Length 100 yields
            // a 151-byte array.
            if(pData != null && Length > 0)
            {
                baRes = new byte[baHeader.length + Length];
                System.arraycopy(baHeader, 0, baRes, 0, baHeader.length);
                System.arraycopy(pData, 0, baRes, baHeader.length, Length);
            }
            else
            {
                baRes = baHeader;
            }
            return baRes;
        }

        public void importByteArray(byte[] baIData)
        {
            // Inputs under 51 bytes are ignored, leaving every field, pData included, unchanged.
            if(baIData == null || baIData.length < sDVRSATFrameFragmentPackage.size)
                return;

            int offset = 0;
            Device_ID = ConversionUtils.bit64hex((byte[]) baIData, offset);
            offset += 8;
            Stream_ID = ConversionUtils.bit64hex((byte[]) baIData, offset);
            offset += 8;
            Channel = baIData[offset++];
            FrameType = baIData[offset++];
            SeekFlag = ConversionUtils.bit32hex((byte[]) baIData, offset);
            offset += 4;
            StreamType = ConversionUtils.bit32hex((byte[]) baIData, offset);
            offset += 4;
            EncodeType = baIData[offset++];
            FrameNo = ConversionUtils.bit32hex((byte[]) baIData, offset);
            offset += 4;
            Width = ConversionUtils.bit32hex((byte[]) baIData, offset);
            offset += 4;
            Height = ConversionUtils.bit32hex((byte[]) baIData, offset);
            offset += 4;
            TimeStamp = ConversionUtils.bit64hex((byte[]) baIData, offset);
            offset += 8;
            Length = ConversionUtils.bit32hex((byte[]) baIData, offset);
            offset += 4;
            // Payload is copied only when Length is positive and fits in the bytes after the
            // header; for example, a 60-byte array allows Length up to 9. Otherwise pData keeps
            // what it held before, although Length still holds the value just read.
            if(Length > 0 && Length <= baIData.length - offset)
            {
                pData = new byte[Length];
                System.arraycopy(baIData, offset, pData, 0, Length);
            }
        }
    }
    /**
     * Magic bytes written first in every exported header and included in the checksum.
     */
    public byte[] header = new byte[4];
    public byte main_type;
    public short sub_type;
    public byte extra_flag;
    /**
     * Number of payload bytes; exportByteArray copies exactly this many from data, so data must be
     * at least that long whenever it is non-null and this value is positive.
     */
    public int data_length;
    /**
     * Not kept up to date automatically: it stays 0 until calcChecksum runs, and exportByteArray
     * writes whatever it currently holds.
     */
    public byte checksum;
    public byte[] data;

    public SATDVRCore()
    {
        // packet magic "$SAT"
        header[0] = 36;
        header[1] = 83;
        header[2] = 65;
        header[3] = 84;
        data_length = 0;
        data = null;
    }

    /**
     * XORs the twelve header bytes that precede the checksum: the magic, both sub_type bytes,
     * main_type, extra_flag and all four data_length bytes. Because XOR ignores order, the result
     * matches the parser's byte-by-byte check as long as the exported header carries these same
     * bytes. The payload is not covered, so call this after the header fields are final and before
     * exportByteArray.
     */
    public void calcChecksum()
    {
        byte _chSubTypeL = (byte) (sub_type & 0xFF);
        byte _chSubTypeH = (byte) (sub_type >> 8 & 0xFF);
        byte _ch1 = (byte) (data_length & 0xFF);
        byte _ch2 = (byte) (data_length >> 8 & 0xFF);
        byte _ch3 = (byte) (data_length >> 16 & 0xFF);
        byte _ch4 = (byte) (data_length >> 24 & 0xFF);
        checksum =(byte)(header[0] ^ header[1] ^ header[2] ^ header[3] ^ main_type ^
                _chSubTypeL ^_chSubTypeH ^ extra_flag ^ _ch1 ^ _ch2 ^ _ch3 ^ _ch4);
    }
    public byte[] exportByteArray()
    {
        // Header layout: magic at 0-3, main_type at 4, sub_type at 5-6, extra_flag at 7,
        // data_length at 8-11, checksum at 12. The parser reads these same positions.
        byte[] baHeader = new byte[SATDVRCore.HEADSIZE];
        byte[] baRes;
        int offset = 0;
        int intFrom;

        for(intFrom = 0; intFrom<header.length; intFrom++)
            baHeader[offset++] = header[intFrom];
        baHeader[offset++] = main_type;
        offset = ConversionUtils.hex16bit16(sub_type, baHeader, offset);
        baHeader[offset++] = extra_flag;
        offset = ConversionUtils.hex32bit(data_length, baHeader, offset);
        baHeader[offset++] = checksum;

        // With null data or a zero length, the 13-byte header alone is the packet; otherwise
        // data_length bytes of data follow it.
        if(data != null && data_length > 0)
        {
            baRes = new byte[baHeader.length + data_length];
            System.arraycopy(baHeader, 0, baRes, 0, baHeader.length);
            System.arraycopy(data, 0, baRes, baHeader.length, data_length);
        }
        else
        {
            baRes = baHeader;
        }
        return baRes;
    }

}
