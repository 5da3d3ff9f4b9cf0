/*
 * Pins the rules of CheckPhoneNumUtils.checkPhoneFormat, which takes digits that begin with the
 * zone code plus a zone, and returns the normalized number or an empty string on rejection. For
 * zone 886 a leading trunk zero is dropped and exactly nine digits must follow. Other zones accept
 * any numeric rest after their code, and zone -1 detects the zone from the number's prefix.
 */
package com.box.satrizon.iotmhomeplusdev.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The login and sharing screens send zone + input; history rows pass -1 to ask "is this a phone number". */
public class CheckPhoneNumUtilsTest {

	@Test
	public void taiwanDropsTheTrunkZeroAndNeedsNineDigits() {
		assertEquals("886912345678", CheckPhoneNumUtils.checkPhoneFormat("886" + "0912345678", 886));
		assertEquals("886912345678", CheckPhoneNumUtils.checkPhoneFormat("886" + "912345678", 886));
		// Ten digits remain after the zero is dropped, so the number is rejected; a hyphen is
		// rejected as well.
		assertEquals("", CheckPhoneNumUtils.checkPhoneFormat("886" + "09123456789", 886));
		assertEquals("", CheckPhoneNumUtils.checkPhoneFormat("886" + "0912-45678", 886));
	}

	@Test
	public void otherZonesKeepAnyNumericRestButMustStartWithTheirCode() {
		assertEquals("8613800138000", CheckPhoneNumUtils.checkPhoneFormat("8613800138000", 86));
		assertEquals("85261234567", CheckPhoneNumUtils.checkPhoneFormat("85261234567", 852));
		assertEquals("", CheckPhoneNumUtils.checkPhoneFormat("8613800138000", 852));
		// A code with no digits after it is rejected, and so is any number given zone 0.
		assertEquals("", CheckPhoneNumUtils.checkPhoneFormat("1", 1));
		assertEquals("", CheckPhoneNumUtils.checkPhoneFormat("6391234567", 0));
		assertEquals("", CheckPhoneNumUtils.checkPhoneFormat("", 886));
	}

	@Test
	public void zoneIsDetectedFromThePrefixWhenNotGiven() {
		// With detection on, the 886 trunk zero is still dropped.
		assertEquals("886912345678", CheckPhoneNumUtils.checkPhoneFormat("8860912345678", -1));
		assertEquals("8613800138000", CheckPhoneNumUtils.checkPhoneFormat("8613800138000", -1));
		assertEquals("85261234567", CheckPhoneNumUtils.checkPhoneFormat("85261234567", -1));
		assertEquals("12025550123", CheckPhoneNumUtils.checkPhoneFormat("12025550123", -1));
		assertEquals("639171234567", CheckPhoneNumUtils.checkPhoneFormat("639171234567", -1));
		assertEquals("", CheckPhoneNumUtils.checkPhoneFormat("Mary", -1));
		// Under detection both a name and this short number give the empty string.
		assertEquals("", CheckPhoneNumUtils.checkPhoneFormat("4412345", -1));
	}
}
