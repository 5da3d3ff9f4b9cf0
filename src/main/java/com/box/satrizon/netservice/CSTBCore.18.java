package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

/**The 256-byte packet containers for the device settings, the device identity,
 * and the setting flags, each with its byte serialisation, copy and comparison methods.
 */
public class CSTBCore {
    public byte[] data;

    // System defines
    public interface IData256Container {
        public abstract byte[]      PkgToByte256();
        public abstract void        Byte256ToPkg(byte[] data);
    };
    public interface IDataIntraMemberContainer {
        public abstract int         PkgToByteArray(byte[] data, int startindex);
        public abstract int         ByteArrayToPkg(byte[] data, int startindex);
    };
    public interface JUDeviceSettingFlag {
        // masks
        public static final short JUDEVICE_UNKNOWNSETTING   = 0x0000;
        public static final short JUDEVICE_PORTSETTING      = 0x0001; // port_type/port_numbers/port1/port2/port3/port4 setting flag
        public static final short JUDEVICE_ENABLESETTING    = 0x0002; // enable_flag setting flag
        public static final short JUDEVICE_NAMESETTING      = 0x0004; // device name setting flag
        public static final short JUDEVICE_ICONSETTING      = 0x0008; // device icon index setting flag
        /**
         * 0xFFFF does not fit a signed short, so the cast makes it -1, with all 16 bits set.
         */
        public static final short JUDEVICE_ALLSETTING       = (short) 0xFFFF; // all device setting in this setmessage
    };
    /**
     * A fixed 19-byte identity record: box_mac (8), kit_mac (8), device_id (1), device_type (2).
     * Every serialiser below packs the fields in that order.
     */
    public static class KitDeviceIdentify implements Serializable, IData256Container, IDataIntraMemberContainer {
        /**
         * Changing this value stops Java serialisation from reading objects stored under the
         * current value.
         */
        private static final long serialVersionUID = -2952652489873617792L;
        /**
         * Must match the bytes actually written: 8 + 8 + 1 + 2 = 19. Both array methods use it for
         * the bounds check and for the index they return.
         */
        public final byte   size= 19;                                           // size of package
        public long         box_mac             = 0;                            // box mac address
        public long         kit_mac             = 0;                            // kit mac address
        public byte         device_id           = 0;                            // device id in kit
        public short        device_type         = 0;                            // device type of kit

        public KitDeviceIdentify() {
        }

        @Override
        public byte[] PkgToByte256() {
            // Only the first 19 bytes are filled; bytes 19 to 255 stay zero.
            byte data[] = new byte[256];
            int     pos = 0;

            pos = ConversionUtils.hex64bit(box_mac,data, pos);
            pos = ConversionUtils.hex64bit(kit_mac,data, pos);
            data[pos++]         = device_id;
            pos = ConversionUtils.hex16bit16(device_type,data, pos);

            return data;
        }

        @Override
        public void Byte256ToPkg(byte[] data) {
            int pos;
            pos = 0;

            box_mac = ConversionUtils.bit64hex(data, pos);
            pos += 8;
            kit_mac= ConversionUtils.bit64hex(data, pos);
            pos += 8;
            device_id= data[pos++];
            device_type= ConversionUtils.bit16hex(data,pos);
            pos += 2;
        }

        @Override
        public int PkgToByteArray(byte[] data, int startindex) {
            int     pos = startindex;

            // If there is too little room, nothing is written and startindex comes back unchanged,
            // so a caller can spot the failure by comparing the result with startindex.
            if (data.length < startindex + size) return startindex;

            pos = ConversionUtils.hex64bit(box_mac,data, pos);
            pos = ConversionUtils.hex64bit(kit_mac,data, pos);
            data[pos++]         = device_id;
            pos = ConversionUtils.hex16bit16(device_type,data, pos);

            // Returns the index just past the record, e.g. startindex 5 gives 24, which is where
            // the next member starts.
            return startindex + size;
        }

        @Override
        public int ByteArrayToPkg(byte[] data, int startindex) {
            int pos = startindex;

            // If the input is too short, the fields keep their old values and startindex is
            // returned unchanged.
            if (data.length < startindex + size) return startindex;
            box_mac= ConversionUtils.bit64hex(data, pos);
            pos += 8;
            kit_mac= ConversionUtils.bit64hex(data, pos);
            pos += 8;
            device_id= data[pos++];
            device_type= ConversionUtils.bit16hex(data,pos);
            pos += 2;

            return startindex + size;
        }

        /**
         * Every field is a primitive, so the result shares no state with this object.
         */
        public KitDeviceIdentify copy() {
            KitDeviceIdentify res = new KitDeviceIdentify();
            res.box_mac = box_mac;
            res.kit_mac = kit_mac;
            res.device_id = device_id;
            res.device_type = device_type;
            return res;
        }

        /**
         * comp must not be null. Returns true only when all four serialised fields match.
         */
        public boolean compare(KitDeviceIdentify comp) {
            return ((comp.box_mac == box_mac) && (comp.kit_mac == kit_mac) &&
                    (comp.device_id == device_id) && (comp.device_type == device_type)) ;
        }

    };
    /**
     * Holds the full device setting as a 96-byte record: the embedded identity, port and name
     * settings, then a date/time and in_talking.
     */
    public static class JUDeviceSetting implements Serializable, IData256Container {
        private static final long serialVersionUID = -4264393690331578561L;

        /**
         * 19 identity + 2 enable_flag + 10 port/reserve bytes + 10 data + 32 name + 2 icon + 13
         * version + 2 year + 6 single bytes = 96.
         */
        public final byte   size= 96;                                          // size of package
        public KitDeviceIdentify identify = new KitDeviceIdentify();   // important identity
        public short        enable_flag             ;

        public byte         port_type            ;   // port type
        public byte         port_numbers ;   // port number
        public byte         port1       ;   // port1
        public byte         port2      ;   // port2
        public byte         port3    ;   // port3
        public byte         port4       ;   // port4
        public byte        reserve1        ;          // reserve
        public byte        reserve2        ;          // reserve
        public byte        reserve3        ;          // reserve
        public byte        reserve4        ;          // reserve
        /**
         * This field is named data, so inside the serialisers the local or parameter data hides it
         * and it has to be reached as this.data.
         */
        public byte[] data = new byte[10];

        public byte[]       name	= new byte[32];      // device name
        public short        icon ;       // device icon index
        public byte[]       version                 = new byte[13];
        public short        year                 ;
        public byte         month                 ;
        public byte         day                 ;
        public byte         hour                 ;
        public byte         min                 ;
        public byte         sec                 ;
        public byte         in_talking                 ;

        public JUDeviceSetting() {
        }

        /**
         * Offsets: identify 0-18, enable_flag 19-20, port_type 21, port_numbers 22, port1-4 23-26,
         * reserve1-4 27-30, data 31-40, name 41-72, icon 73-74, version 75-87, year 88-89, month
         * 90 up to in_talking 95. Bytes 96-255 stay zero.
         */
        public byte[] PkgToByte256() {
            int pos = 0;

            byte data[] = new byte[256];

            // identify fills offsets 0 to 18. A fresh 256-byte buffer always has room, so pos is
            // 19 afterwards.
            pos = identify.PkgToByteArray(data, pos);
            pos = ConversionUtils.hex16bit16(enable_flag,data, pos);
            data[pos++]         = port_type;
            data[pos++]         = port_numbers;
            data[pos++]         = port1;
            data[pos++]         = port2;
            data[pos++]         = port3;
            data[pos++]         = port4;
            data[pos++]         = reserve1;
            data[pos++]         = reserve2;
            data[pos++]         = reserve3;
            data[pos++]         = reserve4;
            // The loops use the fixed lengths 10, 32 and 13. Arrays assigned to data, name or
            // version must have at least that many elements, or the copy throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 10; i++)
            {
                data[pos++]         =  this.data[i];
            }
            for (int i = 0; i < 32; i++)
            {
                data[pos++]         =  name[i];
            }
            pos = ConversionUtils.hex16bit16(icon,data, pos);
            for (int i = 0; i < 13; i++)
            {
                data[pos++]         =  version[i];
            }

            pos = ConversionUtils.hex16bit16(year,data, pos);
            data[pos++]         = month;
            data[pos++]         = day;
            data[pos++]         = hour;
            data[pos++]         = min;
            data[pos++]         = sec;
            data[pos++]         = in_talking;



            return data;
        }

        /**
         * Must read the fields in exactly the order PkgToByte256 writes them. Reordering either
         * method alone shifts every later field.
         */
        public void Byte256ToPkg(byte[] data) {
            int pos = 0;
            pos = identify.ByteArrayToPkg(data, pos);
            enable_flag = ConversionUtils.bit16hex(data,pos);
            pos+=2;
            port_type            = data[pos++];
            port_numbers            = data[pos++];
            port1            = data[pos++];
            port2            = data[pos++];
            port3            = data[pos++];
            port4            = data[pos++];
            reserve1            = data[pos++];
            reserve2            = data[pos++];
            reserve3            = data[pos++];
            reserve4            = data[pos++];
            for (int i = 0; i < 10; i++)
            {
                this.data[i]    =  data[pos++];
            }
            for (int i = 0; i < 32; i++)
            {
                name[i]    =  data[pos++];
            }
            icon = ConversionUtils.bit16hex(data,pos);
            pos += 2;
            for (int i = 0; i < 13; i++)
            {
                version[i]    =  data[pos++];
            }
            year = ConversionUtils.bit16hex(data,pos);
            pos+=2;
            month = (data[pos++]);
            day  = (data[pos++]);
            hour  = (data[pos++]);
            min  = (data[pos++]);
            sec  = (data[pos++]);
            in_talking  = (data[pos++]);
        }

        public JUDeviceSetting copy() {
            JUDeviceSetting res = new JUDeviceSetting();
            // identify is copied rather than shared, and the arrays are filled element by element
            // into the new object's own arrays. So later edits to the result do not touch this
            // object.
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
            for (int i=0;i<10;i++)
                res.data[i] = data[i];
            for (int i=0;i<32;i++)
                res.name[i] = name[i];
            res.icon = icon;
            for (int i=0;i<13;i++)
                res.version[i] = version[i];
            res.year = year;
            res.month = month;
            res.day = day;
            res.hour = hour;
            res.min = min;
            res.sec = sec;
            res.in_talking = in_talking;
            return res;
        }
        /**
         * comp must not be null. Returns false at the first field that differs and true only when
         * every serialised field matches, reserve bytes included.
         */
        public boolean compare(JUDeviceSetting comp) {
            boolean res = false;
            if ((comp.identify.compare(identify)) && (comp.enable_flag == enable_flag) &&
                    (comp.port_type == port_type)&& (comp.port_numbers == port_numbers)&& (comp.port1 == port1)&&
                    (comp.port2 == port2)&& (comp.port3 == port3)&& (comp.port4 == port4)&&
                    (comp.reserve1 == reserve1)&& (comp.reserve2 == reserve2)&& (comp.reserve3 == reserve3)&&
                    (comp.reserve4 == reserve4)) {
                for (int i=0;i<10;i++)
                    if (comp.data[i] != data[i])
                        return res;
                for (int i=0;i<32;i++)
                    if (comp.name[i] != name[i])
                        return res;
                if (comp.icon != icon)
                    return res;
                for (int i=0;i<13;i++)
                    if (comp.version[i] != version[i])
                        return res;
                if ((comp.year != year)||
                (comp.month != month)||
                (comp.day != day)||
                (comp.hour != hour)||
                (comp.min != min)||
                (comp.sec != sec)||
                (comp.in_talking != in_talking))
                    return res;
                res = true;
            }
            return res;
        }

    };
    /**
     * Holds the first 88 bytes of the JUDeviceSetting layout, with the same field order and
     * offsets up to version.
     */
    public static class KitDeviceSetting implements Serializable, IData256Container {
        private static final long serialVersionUID = -6165837258707659988L;
        /**
         * The same layout as JUDeviceSetting minus year and the six bytes after it: 96 - 8 = 88.
         */
        public final byte   size= 88;                                          // size of package
        public KitDeviceIdentify identify = new KitDeviceIdentify();   // important identity
        public short        enable_flag             ;

        public byte         port_type            ;   // port type
        public byte         port_numbers ;   // port number
        public byte         port1       ;   // port1
        public byte         port2      ;   // port2
        public byte         port3    ;   // port3
        public byte         port4       ;   // port4
        public byte        reserve1        ;          // reserve
        public byte        reserve2        ;          // reserve
        public byte        reserve3        ;          // reserve
        public byte        reserve4        ;          // reserve
        public byte[] data = new byte[10];

        public byte[]       name	= new byte[32];      // device name
        public short        icon ;       // device icon index
        public byte[]       version                 = new byte[13];

        public KitDeviceSetting() {
        }

        @Override
        public byte[] PkgToByte256() {
            int pos = 0;

            byte data[] = new byte[256];
            pos = identify.PkgToByteArray(data, pos);
            pos = ConversionUtils.hex16bit16(enable_flag,data, pos);
            data[pos++]         = port_type;
            data[pos++]         = port_numbers;
            data[pos++]         = port1;
            data[pos++]         = port2;
            data[pos++]         = port3;
            data[pos++]         = port4;
            data[pos++]         = reserve1;
            data[pos++]         = reserve2;
            data[pos++]         = reserve3;
            data[pos++]         = reserve4;
            for (int i = 0; i < 10; i++)
            {
                data[pos++]         =  this.data[i];
            }
            for (int i = 0; i < 32; i++)
            {
                data[pos++]         =  name[i];
            }
            pos = ConversionUtils.hex16bit16(icon,data, pos);
            for (int i = 0; i < 13; i++)
            {
                data[pos++]         =  version[i];
            }

            return data;
        }

        @Override
        public void Byte256ToPkg(byte[] data) {
            int pos = 0;
            pos = identify.ByteArrayToPkg(data, pos);
            enable_flag = ConversionUtils.bit16hex(data,pos);
            pos+=2;
            port_type            = data[pos++];
            port_numbers            = data[pos++];
            port1            = data[pos++];
            port2            = data[pos++];
            port3            = data[pos++];
            port4            = data[pos++];
            reserve1            = data[pos++];
            reserve2            = data[pos++];
            reserve3            = data[pos++];
            reserve4            = data[pos++];
            for (int i = 0; i < 10; i++)
            {
                this.data[i]    =  data[pos++];
            }
            for (int i = 0; i < 32; i++)
            {
                name[i]    =  data[pos++];
            }
            icon = ConversionUtils.bit16hex(data,pos);
            pos += 2;
            for (int i = 0; i < 13; i++)
            {
                version[i]    =  data[pos++];
            }
        }

        public KitDeviceSetting copy() {
            KitDeviceSetting res = new KitDeviceSetting();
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
            for (int i=0;i<10;i++)
                res.data[i] = data[i];
            for (int i=0;i<32;i++)
                res.name[i] = name[i];
            res.icon = icon;
            for (int i=0;i<13;i++)
                res.version[i] = version[i];
            return res;
        }
        /**
         * comp must not be null. Checks the same fields as the serialisers, reserve bytes
         * included, and stops at the first difference.
         */
        public boolean compare(KitDeviceSetting comp) {
            boolean res = false;
            if ((comp.identify.compare(identify)) && (comp.enable_flag == enable_flag) &&
                    (comp.port_type == port_type)&& (comp.port_numbers == port_numbers)&& (comp.port1 == port1)&&
                    (comp.port2 == port2)&& (comp.port3 == port3)&& (comp.port4 == port4)&&
                    (comp.reserve1 == reserve1)&& (comp.reserve2 == reserve2)&& (comp.reserve3 == reserve3)&&
                    (comp.reserve4 == reserve4)) {
                for (int i=0;i<10;i++)
                    if (comp.data[i] != data[i])
                        return res;
                for (int i=0;i<32;i++)
                    if (comp.name[i] != name[i])
                        return res;
                if (comp.icon != icon)
                    return res;
                for (int i=0;i<13;i++)
                    if (comp.version[i] != version[i])
                        return res;
                res = true;
            }
            return res;
        }
    };
}
