package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

public class CSTBCore {
    public static interface IData256Container {
        byte[] PkgToByte256();
        void Byte256ToPkg(byte[] data);
    };

    public static interface IDataIntraMemberContainer {
        int PkgToByteArray(byte[] data, int offset);
        int ByteArrayToPkg(byte[] data, int offset);
    }

    /**
     * Packs into a fixed 10-byte slot: mode, bri, ledR, ledG, ledB, then 5 zero bytes. Both
     * directions must keep this order.
     */
    public static class XmasLightInfo implements IDataIntraMemberContainer {
        public final byte size;
        public byte mode;
        public byte bri;
        public byte ledR;
        public byte ledG;
        public byte ledB;

        public XmasLightInfo() {
            size = 5;
        }

        @Override
        public int PkgToByteArray(byte[] pkg, int offset) {
            // Needs 10 bytes from offset (5 fields plus 5 padding). A short buffer gets nothing
            // written and the offset comes back unchanged, so callers can spot it by comparing
            // offsets.
            if (pkg.length < offset + size + 5) {
                return offset;
            }

            pkg[offset++] = mode;
            pkg[offset++] = bri;
            pkg[offset++] = ledR;
            pkg[offset++] = ledG;
            pkg[offset++] = ledB;

            // zero the 5 padding bytes after the fields
            for (int i = offset; i < offset + 5; ++i) {
                pkg[i] = 0;
            }

            // On success the returned offset is always the input plus 10.
            offset += 5;

            return offset;
        }

        @Override
        public int ByteArrayToPkg(byte[] pkg, int offset) {
            // Same 10-byte rule as encoding. Short input leaves the fields untouched.
            if (pkg.length < offset + size + 5) {
                return offset;
            }

            mode = pkg[offset++];
            bri = pkg[offset++];
            ledR = pkg[offset++];
            ledG = pkg[offset++];
            ledB = pkg[offset++];

            // skip the 5 padding bytes
            offset += 5;

            return offset;
        }
    }

    public static class XmasLightInfo256 implements IData256Container {
        public final byte size;

        public long kit_mac;
        public byte device_id;

        public int mode;
        public int bri;
        public int ledR;
        public int ledG;
        public int ledB;

        /**
         * 29 = 8 for kit_mac + 1 for device_id + 5 ints × 4 bytes.
         */
        public XmasLightInfo256() { size = 29; }

        @Override
        public byte[] PkgToByte256() {
            // A new array each call. Bytes past the fields stay zero from allocation.
            byte[] pkg_body = new byte[256];
            int offset = 0;

            offset = ConversionUtils.hex64bit(kit_mac, pkg_body, offset);
            pkg_body[offset++] = device_id;

            offset = ConversionUtils.hex32bit(mode, pkg_body, offset);
            offset = ConversionUtils.hex32bit(bri, pkg_body, offset);
            offset = ConversionUtils.hex32bit(ledR, pkg_body, offset);
            offset = ConversionUtils.hex32bit(ledG, pkg_body, offset);
            offset = ConversionUtils.hex32bit(ledB, pkg_body, offset);

            return pkg_body;
        }

        @Override
        public void Byte256ToPkg(byte[] pkg) {
            int offset = 0;

            // Reads bytes 0–7 as kit_mac, byte 8 as device_id, and bytes 9–28 as mode, bri, ledR,
            // ledG, ledB. This must mirror the write order in PkgToByte256.
            kit_mac = ConversionUtils.bit64hex(pkg, offset);
            offset += 8;
            device_id = pkg[offset++];

            mode = ConversionUtils.bit32hex(pkg, offset);
            offset += 4;
            bri = ConversionUtils.bit32hex(pkg, offset);
            offset += 4;
            ledR = ConversionUtils.bit32hex(pkg, offset);
            offset += 4;
            ledG = ConversionUtils.bit32hex(pkg, offset);
            offset += 4;
            ledB = ConversionUtils.bit32hex(pkg, offset);
            offset += 4;
        }
    }
}
