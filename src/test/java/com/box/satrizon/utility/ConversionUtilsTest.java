/*
 * Checks that the little-endian writers and readers in ConversionUtils agree, including values
 * with the sign bit set, that 64-bit serials convert between unsigned and signed strings, and that
 * bytes print as uppercase hex pairs.
 */
package com.box.satrizon.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConversionUtilsTest {

	@Test
	public void littleEndianWritersAndReadersAgreeIncludingSignBits() {
		byte[] b = new byte[20];
		// Each writer returns the offset after its bytes: 1+2=3, 3+4=7 and 7+8=15. The three
		// values therefore sit back to back from index 1, and index 0 stays 0.
		assertEquals(3, ConversionUtils.hex16bit16((short) 0x8001, b, 1));
		assertEquals(7, ConversionUtils.hex32bit(0xFEDCBA98, b, 3));
		assertEquals(15, ConversionUtils.hex64bit(0x80000000000000FFL, b, 7));
		assertArrayEquals(new byte[] {0, 0x01, (byte) 0x80, (byte) 0x98, (byte) 0xBA, (byte) 0xDC, (byte) 0xFE,
				(byte) 0xFF, 0, 0, 0, 0, 0, 0, (byte) 0x80, 0}, java.util.Arrays.copyOf(b, 16));
		assertEquals((short) 0x8001, ConversionUtils.bit16hex(b, 1));
		assertEquals(0xFEDCBA98, ConversionUtils.bit32hex(b, 3));
		assertEquals(0x80000000000000FFL, ConversionUtils.bit64hex(b, 7));
	}

	/** The debug screen takes a serial above Long.MAX_VALUE as its two's-complement long; the device list shows it unsigned again. */
	@Test
	public void unsignedSixtyFourBitSerialsRoundTripThroughSignedLongs() {
		String max = "18446744073709551615";
		// 2^64-1 exceeds the signed 64-bit range and is over bound, Long.MAX_VALUE is not, and one
		// below Long.MIN_VALUE is.
		assertTrue(ConversionUtils.checkOverboundInSign(max, 64));
		assertFalse(ConversionUtils.checkOverboundInSign("9223372036854775807", 64));
		assertTrue(ConversionUtils.checkOverboundInSign("-9223372036854775809", 64));
		// 2^64-1 read as two's complement is -1. parseBigIntegerPositive maps -1 back, and a
		// non-negative value passes through unchanged.
		assertEquals("-1", ConversionUtils.parseBigIntegerNegative(max, 64));
		assertEquals(max, ConversionUtils.parseBigIntegerPositive("-1", 64));
		assertEquals("42", ConversionUtils.parseBigIntegerPositive("42", 64));
	}

	@Test
	public void macBytesShowAsUppercaseHexPairs() {
		assertEquals("001AFF7F", ConversionUtils.byteArrayToHexString(new byte[] {0, 0x1A, (byte) 0xFF, 0x7F}));
	}
}
