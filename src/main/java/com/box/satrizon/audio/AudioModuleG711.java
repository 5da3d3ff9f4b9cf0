package com.box.satrizon.audio;

/**
 * G.711 A-law and u-law codecs: each 16-bit sample maps to an 8-bit code, and two codes are packed
 * into one short.
 */
public class AudioModuleG711 {

    private static final int ULAW_BIAS = 0x84;

    private static final int ALAW_AMI_MASK = 0x55;

    /*
     * encode A-law
     */
    public static short[] G711_EncodeA(final short[] speechIn) {

        if (speechIn == null) {
            return null;
        }

        // Each pair of samples fills one short, so 160 samples give 80 shorts.
        short[] saRes = new short[(speechIn.length + 1) >> 1];
        short tempVal;

        for (int i = 0; i < speechIn.length; ++i)

        {

            tempVal = (short) linear_to_alaw(speechIn[i]); // byte
            // The byte cast sign-extends, so code 0xD5 would become 0xFFD5 without this mask.
            tempVal = (short) (tempVal & 0xFF);

            /* 2 encoded data put into 1 short */
            if ((i & 1) == 1) // odd number data put into high 8 bits of short
            {
                // The even index has already written the low byte, so OR adds the high byte
                // without touching it.
                saRes[i >> 1] |= (tempVal << 8);
            } else // even number data put into low 8 bits of short
            {
                saRes[i >> 1] = tempVal;
            }
        }

        return saRes;
    }

    public static short[] G711_DecodeA(final short[] encoded) {

        if (encoded == null) {
            return null;
        }

        // Each short holds two codes, so 80 shorts decode to 160 samples.
        short[] saRes = new short[(encoded.length) << 1];
        byte tempVal;

        for (int i = 0; i < saRes.length; ++i) {

            /* 2 encoded data put into 1 short */
            if ((i & 1) == 1) // odd number data get from high 8 bits of short
            {
                // Shifting a short sign-extends, so the mask keeps only the high code.
                tempVal = (byte) ((encoded[i >> 1] >> 8) & 0xFF);
            } else // even number data get from low 8 bits of short
            {
                tempVal = (byte) (encoded[i >> 1] & 0xFF);
            }

            saRes[i] = alaw_to_linear(tempVal);
        }

        return saRes;
    }

    /*
     * encode U-law
     */
    public static short[] G711_EncodeU(final short[] speechIn) {
        if (speechIn == null) {
            return null;
        }

        short[] saRes = new short[(speechIn.length + 1) >> 1];
        short tempVal;

        for (int i = 0; i < speechIn.length; ++i)

        {

            tempVal = (short) linear_to_ulaw(speechIn[i]); // byte
            tempVal = (short) (tempVal & 0xFF);

            /* 2 encoded data put into 1 short */
            if ((i & 1) == 1) // odd number data put into high 8 bits of short
            {
                saRes[i >> 1] |= (tempVal << 8);
            } else // even number data put into low 8 bits of short
            {
                saRes[i >> 1] = tempVal;
            }
        }

        return saRes;
    }

    public static short[] G711_DecodeU(final short[] encoded) {

        if (encoded == null) {
            return null;
        }

        short[] saRes = new short[(encoded.length) << 1];
        byte tempVal;

        for (int i = 0; i < saRes.length; ++i) {

            /* 2 encoded data put into 1 short */
            if ((i & 1) == 1) // odd number data get from high 8 bits of short
            {
                tempVal = (byte) ((encoded[i >> 1] >> 8) & 0xFF);
            } else // even number data get from low 8 bits of short
            {
                tempVal = (byte) (encoded[i >> 1] & 0xFF);
            }

            saRes[i] = ulaw_to_linear(tempVal);

        }

        return saRes;
    }

    private static byte linear_to_alaw(int linear) {
        int mask;
        int seg;
        int aval;

        if (linear >= 0) {
            mask = 0xD5; /* sign (7th) bit = 1 */
        } else {
            mask = 0x55; /* sign bit = 0 */
            // Using -linear-1 keeps -32768 within range as magnitude 32767.
            linear = -linear - 1;
        }

        /* determine the segment of the magnitude */
        seg = top_bit(linear | 0xff) - 7;

        // Only magnitudes of 32768 or more reach this; short input peaks at segment 7.
        if (seg >= 8) {
            /* out of range */
            if (linear >= 0) {
                aval = 0x7F ^ mask;
            } else {
                aval = mask;
            }
        } else

        /*
         * extract the mantissa of the mSample, then discard the LSBs
         * depending on segment for quantization.
         */
        if (seg == 0) {
            /*
             * for mSample < 256 aval = (linear >> 4) ^ mask;
             */
            aval = (seg << 4 | ((linear >> (seg == 0 ? 4 : seg + 3)) & 0xf))
                    ^ mask;
        } else {
            aval = (seg << 4 | ((linear >> (seg == 0 ? 4 : seg + 3)) & 0xf))
                    ^ mask;
        }

        aval &= 0xff;
        return (byte) aval;
    }

    private static short alaw_to_linear(byte alaw_in) {
        short sRes;
        int i;
        int seg;

        // This undoes the even-bit toggle applied at encode time.
        alaw_in ^= ALAW_AMI_MASK;
        i = ((alaw_in & 0xF) << 4) & 0xFFFF;
        seg = ((alaw_in & 0x70) >> 4);
        if (seg != 0) {
            // 0x108 restores the implied leading bit plus half a step. For 0xFA this gives
            // (0xF0+0x108)<<1 = 1008.
            i = (i + 0x108) << (seg - 1);
        } else {
            i += 8;
        }

        // After unmasking, bit 7 set means a positive sample.
        if ((alaw_in & 0x80) != 0) {
            sRes = (short) (i);
        } else {
            sRes = (short) (i * (-1));
        }

        return sRes;
    }

    private static byte linear_to_ulaw(int linear) {
        byte bRes;
        int mask;
        int seg;
        int uval;

        /* Get the sign and the magnitude of the mSample */
        if (linear < 0) {
            // The bias of 132 aligns the segment edges to powers of two. For example, 1000 becomes
            // 1132, which is segment 3 with mantissa 1, so the code is 0x31^0xFF = 0xCE.
            linear = ULAW_BIAS - linear - 1;
            mask = 0x7F; /* sign bit = 0 */
        } else {
            linear = linear + ULAW_BIAS;
            mask = 0xFF; /* sign bit = 1 */
        }

        /*
         * convert the scaled mSample into a segment number.
         */
        seg = top_bit(linear | 0xFF) - 7;

        /* combine the sign, mSample segment, and quantization. */
        if (seg >= 8) {
            /* out of range, return maximum value. */
            uval = (0x7F) ^ mask;
        } else {
            /*
             * mantissa is kept on 4 bits
             */
            uval = (seg << 4 | ((linear >> (seg + 3)) & 0xF)) ^ mask;
        }

        bRes = (byte) (uval & 0xff);
        return bRes;
    }

    private static short ulaw_to_linear(byte ulaw_in) {
        int t;
        short sRes;

        /* Complement to obtain normal u-law value. */
        ulaw_in = (byte) (~ulaw_in);

        /*
         * Extract and bias the quantization bits. Then shift up by the segment
         * number and subtract out the bias.
         */
        t = ((ulaw_in & 0xF) << 3) + ULAW_BIAS;
        // Decoding 0xCE: after complement it is 0x31, so ((1<<3)+132)<<3 = 1120, and removing the
        // bias gives 988.
        t <<= (ulaw_in & 0x70) >> 4;

        sRes = (short) (((ulaw_in & 0x80) != 0) ? (ULAW_BIAS - t)
                : (t - ULAW_BIAS));

        sRes = (short) (sRes & 0xffff);
        return sRes;
    }

    /*
     * index of the highest set bit, -1 for zero
     */
    private static int top_bit(int bits) {
        int i = 0;

        if (bits == 0) {
            i = -1;
        } else {

            if ((bits & 0xFFFF0000) != 0) {
                bits &= 0xFFFF0000;
                i += 16;
            }
            if ((bits & 0xFF00FF00) != 0) {
                bits &= 0xFF00FF00;
                i += 8;
            }
            if ((bits & 0xF0F0F0F0) != 0) {
                bits &= 0xF0F0F0F0;
                i += 4;
            }
            if ((bits & 0xCCCCCCCC) != 0) {
                bits &= 0xCCCCCCCC;
                i += 2;
            }
            if ((bits & 0xAAAAAAAA) != 0) {
                bits &= 0xAAAAAAAA;
                i += 1;
            }

        }
        return i;
    }

    /**
     * One-based position of the lowest set bit: 1 for 0x1, 32 for 0x80000000, and -1 for zero.
     */
    private static int bottom_bit(int bits) {
        int i = 32;

        if (bits == 0) {
            i = -1;
        } else {

            if ((bits & 0x0000FFFF) != 0) {
                bits &= 0x0000FFFF;
                i -= 16;
            }
            if ((bits & 0x00FF00FF) != 0) {
                bits &= 0x00FF00FF;
                i -= 8;
            }
            if ((bits & 0x0F0F0F0F) != 0) {
                bits &= 0x0F0F0F0F;
                i -= 4;
            }
            if ((bits & 0x33333333) != 0) {
                bits &= 0x33333333;
                i -= 2;
            }
            if ((bits & 0x55555555) != 0) {
                bits &= 0x55555555;
                i -= 1;
            }

        }
        return i;
    }

}
