/*
 * Unit tests that fix the byte layout of the 262-byte frame and of each payload type. Known values
 * go into fields or raw bytes, and the assertions check where each value lands and that multi-byte
 * numbers are written low byte first. Reading the bytes back must restore the fields. The
 * PkgToByteArray/ByteArrayToPkg tests also check the returned offset, which is where the next
 * structure starts, and that a buffer with too little room gives the offset back unchanged. One
 * test opens a TCP link to a loopback ServerSocket and waits for the error callback once the peer
 * closes.
 */
package com.box.satrizon.netservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The 262-byte frame and the payload layouts the login, discovery and device jobs exchange, and the data port's TCP link. */
public class CSTBCoreTest {

	/** Bytes 0..n-1 of b as unsigned ints, for short layout checks. */
	private static int[] u(byte[] b, int from, int n) {
		int[] r = new int[n];
		// Masking with 0xFF turns a signed byte such as (byte) 0xFE, which is -2, into 254, so
		// expected values can be written as plain hex.
		for (int i = 0; i < n; i++) r[i] = b[from + i] & 0xFF;
		return r;
	}

	@Test
	public void frameHeaderAndDataKeepTheirPlaces() {
		// The layout the assertions trace is: byte 0 is the '$' start mark, 1 is the interface
		// type, 2 the command type, 3 the data size, 4..5 a little-endian checksum, then 256 data
		// bytes at offsets 6..261.
		byte[] wire = new byte[262];
		wire[0] = '$';
		wire[1] = 4;
		wire[2] = (byte) 0xEB;		// -21, the highest code the tables use
		wire[3] = (byte) 210;
		wire[4] = 0x34;
		// Byte 4 = 0x34 and byte 5 = 0x92 read back as the short 0x9234, low byte first.
		wire[5] = (byte) 0x92;
		wire[6] = 7;
		wire[261] = 9;
		CSTBCore pkg = new CSTBCore(wire);
		assertEquals(4, pkg.interface_type);
		assertEquals(-21, pkg.command_type);
		// data_size is a signed byte, so 210 is held as -46 and the mask recovers 210.
		assertEquals(210, pkg.data_size & 0xFF);
		assertEquals((short) 0x9234, pkg.checksum);
		assertEquals(7, pkg.data[0]);
		assertEquals(9, pkg.data[255]);

		// The target is larger than a frame and only its first 262 bytes are compared, so
		// exportPkg accepts a longer buffer.
		byte[] out = new byte[300];
		assertTrue(pkg.exportPkg(out));
		assertArrayEquals(wire, Arrays.copyOf(out, 262));
		assertArrayEquals(wire, pkg.toByteArray());
	}

	@Test
	public void framesBreakingTheHeaderRulesAreRefused() {
		// Each copy of a default frame breaks one rule: a start byte other than '$', or a command
		// byte of 0xEC, one above the 0xEB accepted in the first test.
		byte[] good = new CSTBCore().toByteArray();
		byte[] noStart = good.clone();
		noStart[0] = '#';
		byte[] highCode = good.clone();
		highCode[2] = (byte) 0xEC;
		CSTBCore pkg = new CSTBCore();
		pkg.command_type = 27;
		assertFalse(pkg.importPkg(noStart));
		assertFalse(pkg.importPkg(highCode));
		assertFalse(pkg.importPkg(new byte[261]));
		// A refused import leaves the object as it was: command_type is still 27 after three
		// failed imports, one of them from a 261-byte array.
		assertEquals(27, pkg.command_type);
		// The constructor does not throw on a bad frame, and its start field stays 0.
		assertEquals(0, new CSTBCore(highCode).start);

		// 0xF0 lies above 0xEB, so exportPkg refuses it, as it refuses a 261-byte target.
		// toByteArray still builds a frame, with '$' first and 0 in place of the out-of-range
		// command.
		pkg.command_type = (byte) 0xF0;
		assertFalse(pkg.exportPkg(new byte[262]));
		assertFalse(new CSTBCore().exportPkg(new byte[261]));
		byte[] sent = pkg.toByteArray();
		assertEquals('$', sent[0]);
		assertEquals(0, sent[2]);
	}

	@Test
	public void deviceIdentifyIsTwoLittleEndianMacsIdAndType() {
		CSTBCore.KitDeviceIdentify id = new CSTBCore.KitDeviceIdentify();
		// box_mac takes bytes 0..7 and kit_mac bytes 8..15, each least significant byte first, so
		// -2L begins FE FF. device_id is at 16, and device_type occupies 17..18, which is enough
		// for 308: 19 bytes in all.
		id.box_mac = 0x0102030405060708L;
		id.kit_mac = -2L;
		id.device_id = 3;
		id.device_type = 308;
		byte[] b = id.PkgToByte256();
		assertArrayEquals(new int[] {8, 7, 6, 5, 4, 3, 2, 1, 0xFE, 0xFF}, u(b, 0, 10));
		assertEquals(3, b[16]);
		assertEquals(308, CSTBCore.GetDeviceTypeFromCSTB(b));

		byte[] buf = new byte[30];
		// The returned offset is the start plus 19, so 5 + 19 = 24. At offset 11 in 29 bytes only
		// 18 remain, and the offset 11 comes back unchanged.
		assertEquals(24, id.PkgToByteArray(buf, 5));
		assertEquals(11, id.PkgToByteArray(new byte[29], 11));
		CSTBCore.KitDeviceIdentify back = new CSTBCore.KitDeviceIdentify();
		assertEquals(24, back.ByteArrayToPkg(buf, 5));
		assertTrue(back.compare(id));
	}

	@Test
	public void loginNumberIsNameThenIdentifyThenSerial() {
		CSTBCore.LoginNumber login = new CSTBCore.LoginNumber();
		// user_name takes bytes 0..19, identify_id 20..27 low byte first, and serial_no byte 28,
		// for a size of 29.
		byte[] name = "0912345678".getBytes();
		System.arraycopy(name, 0, login.user_name, 0, name.length);
		login.identify_id = 0x1122334455667788L;
		login.serial_no = 5;
		byte[] b = login.PkgToByte256();
		assertEquals('0', b[0]);
		assertEquals('8', b[9]);
		assertArrayEquals(new int[] {0x88, 0x77, 0x66, 0x55, 0x44, 0x33, 0x22, 0x11, 5}, u(b, 20, 9));
		assertEquals(29, login.size);

		byte[] at3 = new byte[40];
		// Written at offset 3, the 29 bytes end at 32, the returned offset, and they equal the
		// first 29 bytes of PkgToByte256.
		assertEquals(32, login.PkgToByteArray(at3, 3));
		assertArrayEquals(Arrays.copyOf(b, 29), Arrays.copyOfRange(at3, 3, 32));
		CSTBCore.LoginNumber back = new CSTBCore.LoginNumber();
		back.Byte256ToPkg(b);
		assertArrayEquals(login.user_name, back.user_name);
		assertEquals(login.identify_id, back.identify_id);
		assertEquals(5, back.serial_no);
	}

	@Test
	public void loginResultListsTwentyByteServerAddresses() {
		byte[] b = new byte[256];
		// auth_ok is byte 0, and user_id is bytes 1..8 little-endian, so 0x2A at byte 1 and 0x80
		// at byte 8 give 0x800000000000002A. Server addresses fill 20-byte slots from byte 9, the
		// second at 29, and server_index is byte 209.
		b[0] = 2;
		b[1] = 0x2A;
		b[8] = (byte) 0x80;
		System.arraycopy("127.0.0.1".getBytes(), 0, b, 9, 9);
		System.arraycopy("10.0.0.2".getBytes(), 0, b, 29, 8);
		b[209] = 1;
		CSTBCore.LoginResult2 res = new CSTBCore.LoginResult2();
		res.Byte256ToPkg(b);
		assertEquals(2, res.auth_ok);
		assertEquals(0x800000000000002AL, res.user_id);
		// A String over a 20-byte slot keeps its zero padding, and trim drops it because it
		// removes characters up to U+0020.
		assertEquals("127.0.0.1", new String(res.connectable_server[0]).trim());
		assertEquals("10.0.0.2", new String(res.connectable_server[1]).trim());
		assertEquals(1, res.server_index);
		assertArrayEquals(b, res.PkgToByte256());
		// size is 210 (bytes 0..209) held in a signed byte, and the bytes beyond it stay zero in
		// the round trip.
		assertEquals(210, res.size & 0xFF);
	}

	@Test
	public void serverIsHereCarriesMacAndIpAndIgnoresShortData() {
		CSTBCore.UDPServerIsHere here = new CSTBCore.UDPServerIsHere();
		here.mac = 0xA1B2C3L;
		System.arraycopy("127.0.0.1".getBytes(), 0, here.ip, 0, 9);
		// mac is written as 8 bytes little-endian from byte 0 (C3 B2 A1 then zeros), and ip starts
		// at byte 8.
		byte[] b = here.PkgToByte256();
		assertArrayEquals(new int[] {0xC3, 0xB2, 0xA1, 0}, u(b, 0, 4));
		assertEquals('1', b[8]);

		CSTBCore.UDPServerIsHere back = new CSTBCore.UDPServerIsHere();
		back.Byte256ToPkg(b);
		assertEquals(0xA1B2C3L, back.mac);
		assertArrayEquals(here.ip, back.ip);
		// A 27-byte array is ignored, so mac keeps the value decoded earlier.
		back.Byte256ToPkg(new byte[27]);
		assertEquals(0xA1B2C3L, back.mac);
	}

	@Test
	public void resultBackIsMacIdResultCommandThenData() {
		byte[] b = new byte[256];
		// mac is bytes 0..7, device_id byte 8, result 9 and command_type 10. data starts at 11, so
		// data[239] is byte 250.
		b[0] = 0x11;
		b[7] = 0x77;
		b[8] = 2;
		b[9] = 1;
		b[10] = 29;
		b[11] = 0x55;
		b[250] = 0x66;
		CSTBCore.ResultBack rb = new CSTBCore.ResultBack();
		rb.Byte256ToPkg(b);
		assertEquals(0x7700000000000011L, rb.mac);
		assertEquals(2, rb.device_id);
		assertEquals(1, rb.result);
		assertEquals(29, rb.command_type);
		assertEquals(0x55, rb.data[0]);
		assertEquals(0x66, rb.data[239]);
		assertArrayEquals(b, rb.PkgToByte256());
	}

	@Test
	public void onlineStatusFollowsTheIdentify() {
		CSTBCore.DeviceOnlineStatus st = new CSTBCore.DeviceOnlineStatus();
		// The 19-byte identify comes first, so kit_mac lands at 8, device_type at 17, and
		// is_online follows at 19.
		st.identify.kit_mac = 9;
		st.identify.device_type = 5;
		st.is_online = 1;
		byte[] b = st.PkgToByte256();
		assertEquals(9, b[8]);
		assertEquals(5, b[17]);
		assertEquals(1, b[19]);
		CSTBCore.DeviceOnlineStatus back = new CSTBCore.DeviceOnlineStatus();
		back.Byte256ToPkg(b);
		assertTrue(back.identify.compare(st.identify));
		assertEquals(1, back.is_online);
	}

	@Test
	public void smartPlugSettingFillsItsNinetySixBytes() {
		CSTBCore.KitDeviceSettingSmartPlug sp = new CSTBCore.KitDeviceSettingSmartPlug();
		sp.identify.device_type = 5;
		sp.enable_flag = 0x0102;
		sp.port_type = 3;
		sp.reserve4 = 4;
		sp.name[0] = 'P';
		sp.icon = 0x0506;
		sp.year = 2024;
		sp.status = 1;
		sp.temperature = -5;
		sp.message = 0x0708;
		sp.version[12] = 'Z';
		sp.power_off_notify = 1;
		// The offsets traced are: enable_flag 19..20 and port_type 21, reserve4 30, name from 31,
		// icon 63..64 and year 65..66 (2024 = 0x07E8, so E8 07), status 72, temperature 73..74 (-5
		// as a short is FB FF), message 79..80, version[12] at 93, and power_off_notify 95, the
		// last of 96 bytes.
		byte[] b = sp.PkgToByte256();
		assertArrayEquals(new int[] {2, 1, 3}, u(b, 19, 3));
		assertEquals(4, b[30]);
		assertEquals('P', b[31]);
		assertArrayEquals(new int[] {6, 5, 0xE8, 0x07}, u(b, 63, 4));
		assertEquals(1, b[72]);
		assertArrayEquals(new int[] {0xFB, 0xFF}, u(b, 73, 2));
		assertArrayEquals(new int[] {8, 7}, u(b, 79, 2));
		assertEquals('Z', b[93]);
		assertEquals(1, b[95]);
		assertEquals(96, sp.size);

		CSTBCore.KitDeviceSettingSmartPlug back = new CSTBCore.KitDeviceSettingSmartPlug();
		back.Byte256ToPkg(b);
		assertTrue(back.compare(sp));
	}

	@Test
	public void rollerShutterSettingFillsItsTwoHundredThirtyBytes() {
		CSTBCore.RollerShutterDeviceSetting rs = new CSTBCore.RollerShutterDeviceSetting();
		rs.identify.device_type = 308;
		rs.name[31] = 'N';
		rs.restore_time = 6;
		rs.message = 0x0102;
		rs.camera_type = 2;
		rs.camera_id = 0x0A0B;
		rs.sensor3_name[0] = 'S';
		rs.lock = 1;
		rs.opened_long_time.enable = 1;
		rs.opened_long_time.open_long_lasting = 300;
		rs.opened_long_time.stop_detect_time.sec = 59;
		rs.opened_time = 0x01020304;
		rs.enable_flag_ext = 0x0506;
		rs.in_alarm = 1;
		// The offsets traced are: name[31] at 62 (name from 31), restore_time 77, message 78..79,
		// camera_type 93, camera_id 94..95, sensor3_name from 166, lock 198, then opened_long_time
		// from 199 with 300 = 0x012C as 2C 01, stop_detect_time.sec 215, opened_time 216..219,
		// enable_flag_ext 223..224, and in_alarm 229, the last of 230.
		byte[] b = rs.PkgToByte256();
		assertEquals('N', b[62]);
		assertEquals(6, b[77]);
		assertArrayEquals(new int[] {2, 1}, u(b, 78, 2));
		assertEquals(2, b[93]);
		assertArrayEquals(new int[] {0x0B, 0x0A, 0}, u(b, 94, 3));
		assertEquals('S', b[166]);
		assertEquals(1, b[198]);
		assertArrayEquals(new int[] {1, 0x2C, 0x01}, u(b, 199, 3));
		assertEquals(59, b[215]);
		assertArrayEquals(new int[] {4, 3, 2, 1}, u(b, 216, 4));
		assertArrayEquals(new int[] {6, 5}, u(b, 223, 2));
		assertEquals(1, b[229]);
		assertEquals(230, rs.size & 0xFF);

		CSTBCore.RollerShutterDeviceSetting back = new CSTBCore.RollerShutterDeviceSetting();
		back.Byte256ToPkg(b);
		assertArrayEquals(b, back.PkgToByte256());
	}

	@Test
	public void smartPlugSchedulesAreACountAndFiveElements() {
		CSTBCore.SmartPlugDeviceSchedules sch = new CSTBCore.SmartPlugDeviceSchedules();
		sch.numbers = 2;
		CSTBCore.ScheduleElement el = sch.schedules[1];
		el.no = 1;
		el.enable = 1;
		el.weekday = 0x7F;
		el.start_hour = 7;
		el.start_min = 30;
		el.end_hour = 22;
		el.end_min = 15;
		el.name[31] = 'x';
		byte[] b = new byte[256];
		// numbers is byte 0, followed by five 39-byte elements from byte 1, so 1 + 5 × 39 = 196.
		// Element 1 starts at 40, and its 32-byte name starts 7 bytes in, so name[31] is byte 78.
		assertEquals(196, sch.PkgToByteArray(b, 0));
		assertEquals(2, b[0]);
		// Bytes 1..2 are the no and enable slots of the untouched element 0; they read 0xFF, so a
		// fresh element does not encode as zeros there.
		assertArrayEquals(new int[] {0xFF, 0xFF}, u(b, 1, 2));
		assertArrayEquals(new int[] {1, 1, 0x7F, 7, 30, 22, 15}, u(b, 40, 7));
		assertEquals('x', b[78]);
		// From offset 5 in 200 bytes only 195 remain, one short of 196, so the offset 5 comes back
		// unchanged.
		assertEquals(5, sch.PkgToByteArray(new byte[200], 5));

		CSTBCore.SmartPlugDeviceSchedules back = new CSTBCore.SmartPlugDeviceSchedules();
		assertEquals(196, back.ByteArrayToPkg(b, 0));
		assertEquals(2, back.numbers);
		assertTrue(back.schedules[1].compare(el));
		assertTrue(back.schedules[4].compare(new CSTBCore.ScheduleElement()));
	}

	@Test
	public void callToActionChainsRightAfterItsSixtyFiveBytes() {
		CSTBCore.SATUACallToAction act = new CSTBCore.SATUACallToAction();
		act.from_user_name[0] = 'A';
		act.serial_call_to = 7;
		act.action = 1;
		byte[] buf = new byte[140];
		// A call-to-action takes 65 bytes with action in its last byte, so at offset 3 action
		// lands at 67 and the next offset is 68. Writing again there ends at 68 + 65 = 133.
		int next = act.PkgToByteArray(buf, 3);
		assertEquals(68, next);
		assertEquals(1, buf[67]);
		assertEquals(133, act.PkgToByteArray(buf, next));

		CSTBCore.SATUACallToAction back = new CSTBCore.SATUACallToAction();
		assertEquals(68, back.ByteArrayToPkg(buf, 3));
		assertEquals(133, back.ByteArrayToPkg(buf, 68));
		assertEquals('A', back.from_user_name[0]);
		assertEquals(7, back.serial_call_to);
		assertEquals(1, back.action);
	}

	@Test
	public void callToAvAddressChainsRightAfterItsEightyFourBytes() {
		CSTBCore.SATUACallToAVAddress addr = new CSTBCore.SATUACallToAVAddress();
		System.arraycopy("127.0.0.1".getBytes(), 0, addr.av_address, 0, 9);
		addr.serial_call_to = 7;
		addr.video_upload_port = 0x0102;
		byte[] buf = new byte[180];
		// An AV address takes 84 bytes with video_upload_port in its last two, so at offset 3 the
		// port is bytes 85..86 and the next offset is 87. Writing again there ends at 87 + 84 =
		// 171.
		int next = addr.PkgToByteArray(buf, 3);
		assertEquals(87, next);
		assertArrayEquals(new int[] {2, 1}, u(buf, 85, 2));
		assertEquals(171, addr.PkgToByteArray(buf, next));

		CSTBCore.SATUACallToAVAddress back = new CSTBCore.SATUACallToAVAddress();
		assertEquals(87, back.ByteArrayToPkg(buf, 3));
		assertEquals(171, back.ByteArrayToPkg(buf, 87));
		assertArrayEquals(addr.av_address, back.av_address);
		assertEquals(7, back.serial_call_to);
		assertEquals(0x0102, back.video_upload_port);
	}

	@Test
	public void dataPortReportsTheLinkLostWhenThePeerCloses() throws Exception {
		// Port 0 lets the system pick a free port, and the backlog of 1 is enough for the single
		// connection.
		try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CountDownLatch lost = new CountDownLatch(1);
			CSTBDataPortDevice port = new CSTBDataPortDevice();
			port.setRecvListener(new CSTBDataPortDevice.OnDataDeviceRecvListener() {
				@Override
				public void onDataRecv(String strIP, int intPort, byte[] baResponse) {}

				@Override
				public void onError(String strIP, int intPort) {
					lost.countDown();
				}
			});
			assertTrue(port.open(CSTBDataPortDevice.TYPEPROTOCAL.TCP, "127.0.0.1", peer.getLocalPort()));
			// The accepted socket is closed at once, so the port's link ends, and onError counting
			// the latch down is the report the test waits for.
			peer.accept().close();
			boolean reported = lost.await(3, TimeUnit.SECONDS);
			// The port is closed before the assertion, so a missed report still releases the link.
			port.close();
			assertTrue(reported);
		}
	}

	@Test
	public void deviceVersionGateComparesBytesSixAndSeven() {
		// Bytes 6 and 7 of this array are '3' and '0'. By default a required "30" passes and "31"
		// fails. With false, "30" itself fails while the lower "2A" passes.
		byte[] ver = "SP01xx30ab123".getBytes();
		assertTrue(CSTBCore.CheckDeviceVersionAvailable(ver, "30"));
		assertFalse(CSTBCore.CheckDeviceVersionAvailable(ver, "31"));
		assertFalse(CSTBCore.CheckDeviceVersionAvailable(ver, "30", false));
		assertTrue(CSTBCore.CheckDeviceVersionAvailable(ver, "2A", false));
		assertFalse(CSTBCore.CheckDeviceVersionAvailable(new byte[12], "00"));
	}
}
