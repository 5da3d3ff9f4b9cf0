/*
 * Builds device setting packages in memory and wraps each as a command-28 report. It feeds the
 * report to CSTBDeviceInfo.importCSTBData, checks the fields that are filled, then exports with
 * exportPKG and compares the result with the source. Each report goes through toByteArray and the
 * byte constructor, so parsing is exercised rather than a plain field copy. Device types 5 and 13
 * use the smart plug layout, 308 the roller shutter layout and 3 the generic setting. Exports
 * stamp the current time, so dates are compared with now or copied over before comparing.
 */
package com.box.satrizon.netclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.format.Time;

import com.box.satrizon.netservice.CSTBCore;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a screen turns a 28/66 device report into a CSTBDeviceInfo and a 29 setting back (export stamps android Time). */
@RunWith(RobolectricTestRunner.class)
public class CSTBDeviceInfoTest {

	/**
	 * Serializes and parses the package so the report reaches the device as it would arrive over
	 * the network.
	 */
	private static CSTBCore report(byte[] data256) {
		CSTBCore pkg = new CSTBCore();
		pkg.command_type = 28;
		pkg.data = data256;
		return new CSTBCore(pkg.toByteArray());
	}

	/**
	 * Every test uses the same identity, so equals and compare can be checked against the source.
	 */
	private static void identify(CSTBCore.KitDeviceIdentify id, int type) {
		id.box_mac = 0x0000112233445566L;
		id.kit_mac = 0x00000000AABBCCDDL;
		id.device_id = 2;
		id.device_type = (short) type;
	}

	private static CSTBCore.KitDeviceSettingSmartPlug plug(int type, int status) {
		CSTBCore.KitDeviceSettingSmartPlug sp = new CSTBCore.KitDeviceSettingSmartPlug();
		identify(sp.identify, type);
		// The name bytes are "Lamp", a zero and "junk"; import stops at the zero, and export
		// writes only Lamp padded with zeros to 32 bytes.
		System.arraycopy("Lamp\0junk".getBytes(), 0, sp.name, 0, 9);
		sp.status = (byte) status;
		return sp;
	}

	@Test
	public void smartPlugReportFillsTheDeviceAndASettingGoesBack() {
		CSTBCore.KitDeviceSettingSmartPlug sp = plug(5, 1);
		sp.port_numbers = 1;
		sp.year = 2024;
		sp.month = 2;
		sp.day = 29;
		sp.hour = 13;
		sp.min = 5;
		sp.sec = 9;
		sp.kwh_integer = 12;
		sp.kwh_pointer = 500;
		sp.temperature = 26;
		sp.power_on_notify = 1;

		CSTBDeviceInfo dev = new CSTBDeviceInfo((short) 0);
		dev.importCSTBData(report(sp.PkgToByte256()));
		assertEquals("Lamp", dev.name);
		assertTrue(dev.equals(sp.identify));
		assertEquals(1, dev.port_numbers);
		// GregorianCalendar months are 0-based, so February (2) is passed as 1.
		assertEquals(new GregorianCalendar(2024, 1, 29, 13, 5, 9).getTime(), dev.datetime);
		assertTrue(dev.devSmartPlug.splug_blnSwitchOn);
		// 12 whole kWh plus 500 thousandths gives 12.5.
		assertEquals(12.5f, dev.devSmartPlug.splug_power, 0.0001f);
		assertEquals(26f, dev.devSmartPlug.splug_temper, 0f);

		dev.devSmartPlug.splug_blnSwitchOn = false;
		CSTBCore.KitDeviceSettingSmartPlug out = new CSTBCore.KitDeviceSettingSmartPlug();
		dev.exportPKG(out);
		Time now = new Time();
		now.setToNow();
		assertTrue(out.identify.compare(sp.identify));
		assertArrayEquals(Arrays.copyOf("Lamp".getBytes(), 32), out.name);
		assertEquals(0, out.status);
		assertEquals(12, out.kwh_integer);
		assertEquals(500, out.kwh_pointer);
		assertEquals(1, out.power_on_notify);
		// Time.month is 0-based while the package month is 1-based.
		assertEquals(now.year, out.year);
		assertEquals(now.month + 1, out.month);
	}

	@Test
	public void lightControllerStatusHoldsOneBitPerSwitch() {
		CSTBDeviceInfo dev = new CSTBDeviceInfo((short) 0);
		dev.importCSTBData(report(plug(13, 2).PkgToByte256()));
		// A status of 2 is binary 10: switch 1 is off and switch 2 is on. Turning switch 1 on
		// exports 3, binary 11.
		assertFalse(dev.devSmartPlug.splug_lightctrl_blnSwitchOn_01);
		assertTrue(dev.devSmartPlug.splug_lightctrl_blnSwitchOn_02);

		dev.devSmartPlug.splug_lightctrl_blnSwitchOn_01 = true;
		CSTBCore.KitDeviceSettingSmartPlug out = new CSTBCore.KitDeviceSettingSmartPlug();
		dev.exportPKG(out);
		assertEquals(3, out.status);
	}

	@Test
	public void rollerShutterReportComesBackUnchangedButForTheTime() {
		CSTBCore.RollerShutterDeviceSetting rs = new CSTBCore.RollerShutterDeviceSetting();
		identify(rs.identify, 308);
		System.arraycopy("Garage".getBytes(), 0, rs.name, 0, 6);
		System.arraycopy("Door".getBytes(), 0, rs.sensor2_name, 0, 4);
		rs.status = 3;
		rs.lock = 1;
		rs.camera_type = 2;
		rs.camera_id = 77;
		rs.restore_time = 9;
		rs.opened_long_time.enable = 1;
		rs.opened_long_time.open_long_lasting = 600;
		rs.opened_long_time.stop_detect_time.hour = 6;
		rs.opened_time = 1234;
		rs.armrelays = 5;
		rs.in_alarm = 1;

		CSTBDeviceInfo dev = new CSTBDeviceInfo((short) 0);
		dev.importCSTBData(report(rs.PkgToByte256()));
		assertEquals("Garage", dev.name);
		assertEquals("Door", dev.devRS.roller_sensor2_name);
		assertEquals(3, dev.devRS.roller_status);
		assertEquals(77, dev.devRS.roller_camera_id);

		CSTBCore.RollerShutterDeviceSetting out = new CSTBCore.RollerShutterDeviceSetting();
		dev.exportPKG(out);
		// Copies the source time so the byte comparison covers every other field.
		out.year = rs.year;
		out.month = rs.month;
		out.day = rs.day;
		out.hour = rs.hour;
		out.min = rs.min;
		out.sec = rs.sec;
		assertArrayEquals(rs.PkgToByte256(), out.PkgToByte256());
	}

	@Test
	public void otherTypesUseTheGenericSettingAndItsTenDataBytes() {
		CSTBCore.KitDeviceSetting ks = new CSTBCore.KitDeviceSetting();
		identify(ks.identify, 3);
		// Per the asserts, data[0] and data[2] give the temperature -3.5, and data[3] and data[4]
		// give the humidity 45.6, as whole part and tenths.
		ks.data[0] = -3;
		ks.data[1] = -1;
		ks.data[2] = 5;
		ks.data[3] = 45;
		ks.data[4] = 6;
		ks.data[9] = 0x7E;
		System.arraycopy("Sensor".getBytes(), 0, ks.name, 0, 6);

		CSTBDeviceInfo dev = new CSTBDeviceInfo((short) 0);
		dev.importCSTBData(report(ks.PkgToByte256()));
		assertEquals(3, dev.main_type);
		// Trimmed because the name may carry padding after the text.
		assertEquals("Sensor", dev.name.trim());
		assertEquals(0x7E, dev.common_data[9]);
		assertNull(dev.devSmartPlug);
		assertNotNull(dev.devTemper);
		assertEquals(-3.5f, dev.devTemper.temper_temper, 0.0001f);
		assertEquals(45.6f, dev.devTemper.temper_humidity, 0.0001f);
	}
}
