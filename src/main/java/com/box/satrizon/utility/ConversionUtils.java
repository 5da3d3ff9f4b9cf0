/*
 * Converts between little-endian byte runs and 16/32/64-bit integers, between decimal and
 * hexadecimal text through BigInteger, between byte arrays and hex strings, and between byte
 * arrays and little-endian short arrays. It also maps signed decimals to their unsigned reading in
 * a given bit length and back, and checks signed ranges. The bitNNhex readers and hexNNbit writers
 * are inverses. Each writer stores the least significant byte at initOffset and returns the offset
 * just past what it wrote, so calls can be chained to fill one buffer.
 */
package com.box.satrizon.utility;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ConversionUtils {
	/**
	 * Maps a nibble value 0–15 to its uppercase hex digit, for byteArrayToHexString.
	 */
	private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    public static long bit64hex(byte[] buffer, int initOffset) {
        int i;
        long result=0; 
        
        // Walks from the highest-addressed byte down, so the byte at initOffset ends up least
        // significant; bytes 01 00 00 00 00 00 00 00 give 1. The &0xff stops a byte such as 0x80
        // from sign-extending over the bits already collected.
        for(i=initOffset+7;i>=initOffset;i--){
        	result=(result<<8)&0xffffffffffffff00L|(long)(buffer[i]&0xff);
        }
        
        return result;
    }
    
    public static int bit32hex(byte[] buffer, int initOffset) {
        int i;
        int result=0; 
        
        // Same little-endian order: bytes 34 12 00 00 at initOffset give 0x1234.
        for(i=initOffset+3;i>=initOffset;i--){
        	result=(result<<8)&0xffffff00|(buffer[i]&0xff);
        }
        
        return result;
    }
    
    public static short bit16hex(byte[] buffer, int initOffset) {
        int i;
        short result=0; 
        
        for(i=initOffset+1;i>=initOffset;i--){
        	// The cast back to short at each step makes the top byte the sign: bytes FF 7F give
        	// 32767, and bytes 00 80 give -32768.
        	result=(short)((result<<8)&0xff00|(buffer[i]&0xff));
        }
        
        return result;
    }
    
    public static int hex64bit(long Src, byte[] buffer, int initOffset)
	{
		int i;

		// Byte i is bits i*8 to i*8+7 of Src, lowest first; the sign bits an arithmetic shift
		// brings in for negative Src are masked off. buffer must hold initOffset+8 bytes or the
		// store throws ArrayIndexOutOfBoundsException.
		for (i = 0; i < 8; i++)
		{
			buffer[initOffset + i] = (byte) ((Src >> i*8) & 0xff);
		}

		return initOffset + 8;
	}

	public static int hex32bit(int Src, byte[] buffer, int initOffset)
	{
		int i;

		for (i = 0; i < 4; i++)
		{
			buffer[initOffset + i] = (byte) ((Src >> i*8) & 0xff);
		}

		return initOffset + 4;
	}

	public static int hex16bit16(short Src, byte[] buffer, int initOffset)
	{
		int i;

		for (i = 0; i < 2; i++)
		{
			buffer[initOffset + i] = (byte) ((Src >> i*8) & 0xff);
		}

		return initOffset + 2;
	}
	
	
	
	public static String parseBigIntegerPositive(String strNum, int bitlen) {
		BigInteger b = new BigInteger(strNum);
		
	    if (b.compareTo(BigInteger.ZERO) < 0)
	    {
	        // Adding 2^bitlen gives the unsigned reading of a negative value, so "-1" with bitlen
	        // 16 becomes "65535"; zero and positive values come back unchanged.
	        b = b.add(BigInteger.ONE.shiftLeft(bitlen)); // i.e. 2^bitlen
	    }
	    
	    return b.toString();
	}
	
	public static String parseBigIntegerNegative(String strNum, int bitlen) {
		BigInteger b = new BigInteger(strNum);
		
		if (b.compareTo(BigInteger.ZERO) > 0)
	    {
	        // Subtracting 2^bitlen turns a positive value into its signed form, so "65535" with
	        // bitlen 16 gives "-1"; zero and negative values come back unchanged.
	        b = b.subtract(BigInteger.ONE.shiftLeft(bitlen)); // i.e. 2^bitlen
	    }
	    
	    return b.toString();
	}
	
	//false: OK
	//true: value is out of the signed range of bitlen bits
	public static boolean checkOverboundInSign(String strNum, int bitlen) {
		boolean res = false;//OK
		String strCmp = null;
		// A string that is not a decimal integer throws NumberFormatException here.
		BigInteger b = new BigInteger(strNum);
		
		// Zero fits every width, so it skips both range checks.
		if(b.compareTo(BigInteger.ZERO) != 0) {
			if(b.compareTo(BigInteger.ZERO) > 0) {
				//Positive
				switch(bitlen){
				case 8:
					strCmp = Byte.toString((byte) 0x7f);
					break;
				case 16:
					strCmp = Short.toString((short) 0x7fff);
					break;
				case 32:
					strCmp = Integer.toString(0x7fffffff);
					break;
				case 64:
					strCmp = Long.toString(0x7fffffffffffffffL);
					break;
				}
				
				// Limits come from the primitive maximums, for example 127 for 8 bits; a bitlen
				// other than 8, 16, 32 or 64 leaves strCmp null, so the result stays false.
				if(strCmp != null) {
					BigInteger cmp = new BigInteger(strCmp);
					
					if(b.compareTo(cmp) > 0) {
						res = true;
					}
				}
			}else {
				//Negative
				switch(bitlen){
				case 8:
					// (byte)0x80 is -128 and (short)0x8000 is -32768, so these are the signed
					// minimums; "-129" with bitlen 8 returns true.
					strCmp = Byte.toString((byte) 0x80);
					break;
				case 16:
					strCmp = Short.toString((short) 0x8000);
					break;
				case 32:
					strCmp = Integer.toString(0x80000000);
					break;
				case 64:
					strCmp = Long.toString(0x8000000000000000L);
					break;
				}
				
				if(strCmp != null) {
					BigInteger cmp = new BigInteger(strCmp);
					
					if(b.compareTo(cmp) < 0) {
						res = true;
					}
				}
			}
		}
	    
	    return res;
	}
	
	public static String parseHexToDecimal(String strHex) {
		String res = "";
		
		// Null, empty and non-hex input all yield "", so an empty result means failure. "ff" gives
		// "255", and a leading '-' is accepted, so "-ff" gives "-255".
		if(strHex != null) {
			if(!strHex.equals("")) {
				BigInteger b;
				
				try {
					 b = new BigInteger(strHex, 16);
				}
				catch (NullPointerException | NumberFormatException e) {
					return res;
				}
				 
				res = b.toString();
			}
		}
		
		return res;
	}
	
	public static String parseDecimalToHex(String strDec) {
		String res = "";
		
		if(strDec != null) {
			if(!strDec.equals("")) {
				BigInteger b;
				
				try {
					 b = new BigInteger(strDec, 10);
				}
	        	catch (NullPointerException | NumberFormatException e) {
	                   return res;
	        	}
				// Hex digits come out lowercase with no padding or prefix: "255" gives "ff" and
				// "-255" gives "-ff".
				res = b.toString(16);
			}
		}
		
		return res;
	}
	
	public static String byteArrayToHexString(byte[] bytes){
        char[] hexChars = new char[bytes.length * 2];
        // Each byte becomes two characters, high nibble first: {0x0A, 0xFF} gives "0AFF".
        for( int j = 0; j < bytes.length; j++ ){
            int v = bytes[j] & 0xFF;
            hexChars[j*2] = HEX_ARRAY[v >>> 4];
            hexChars[j*2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        
        return new String(hexChars);
    }

	public static byte[] hexStringToByteArray(String strHexShowString) {
		// The text is read as one number, so leading zero bytes are lost: "00FF" yields {0xFF},
		// not {0x00, 0xFF}, while "0" still yields {0}.
		byte[] ba_msg = new BigInteger(strHexShowString, 16).toByteArray();
		// toByteArray prefixes a 0 byte when the top bit is set, as with 255 → {0x00, 0xFF}; it is
		// skipped unless it is the only byte.
		int from = (ba_msg.length > 1 && ba_msg[0] == 0) ? 1 : 0;
		byte[] ba_msg2 = Arrays.copyOfRange(ba_msg, from, ba_msg.length); // drops the leading sign byte of BigInteger's two's-complement form, when present
		return ba_msg2;
	}
	
	public static short[] ByteArrayToShortArray(byte[] src_array) {
		short[] saRes;
		
		if(src_array == null) {
			saRes = null;
		}
		else {
			// Bytes pair up low byte first, and an odd trailing byte is ignored because length/2
			// rounds down: {0x34, 0x12, 0x56} gives {0x1234}.
			saRes = new short[src_array.length/2];
			
			ByteBuffer.wrap(src_array).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(saRes);
		}
		
		return saRes;
	}
	
	public static byte[] ShortArrayToByteArray(short[] src_array) {
		byte[] baRes;
		
		if(src_array == null) {
			baRes = null;
		}
		else {
			baRes = new byte[src_array.length*2];
			
			for(int i = 0; i < src_array.length; i++) {
				// Low byte first, matching ByteArrayToShortArray, so the two conversions
				// round-trip.
				baRes[i*2] = (byte)(src_array[i]&0x00ff);
				
				baRes[i*2+1] = (byte)((src_array[i]>>8)&0x00ff);
			}
		}
		
		return baRes;
	}
}
