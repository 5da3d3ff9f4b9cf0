package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 18: the LC box, the LCSBLD controller and the motor controller from the customer page:
 * relays, a relay schedule, relay names and motor settings reach the stand-in and are read back;
 * leaving a setting page unsaved asks first and, refused, sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LCBoxControllersTest {
	static final long LCBOX = 0x0000A0B0C0D00307L, LCSBLD = 0x0000A0B0C0D00309L, MOTOR = 0x0000A0B0C0D00316L;
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void relaysSchedulesAndSettingsAreSentAndReadBack() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		open("LCBox", "txtRelay01Name_user_lcbox_config: Hall");

		// relay 3 on: the box switches it and the page keeps showing it
		driver.step("click tbtnRelay03_user_lcbox_config");
		// settle gives the app time to send before until polls the condition for up to 10 s.
		driver.settle(1500);
		driver.until(() -> driver.dump().contains("tbtnRelay03_user_lcbox_config: ON [x]"), 10000);
		// Relay n is bit n-1, so relay 3 alone is 1<<2 = 0x04; the mask keeps only the five low
		// bits.
		assertEquals(0x04, device(LCBOX, new CSTBCore.LCBoxDeviceSetting()).switch_status & 0x1F);
		assertTrue(driver.dump().contains("tbtnRelay03_user_lcbox_config: ON [x]"));

		// a schedule for relay 2 from 18:45, every day but Sunday, kept by the box and listed again
		driver.step("click imgRelay02Schedule_user_lcbox_config");
		driver.step("click imgTool3_user_common_list");
		driver.step("type editName_user_lcbox_schedule2_setup Morning");
		driver.step("click llayoutStartTime_user_lcbox_schedule2_setup");
		driver.step("time 18 45");
		driver.step("click llayoutWeek_user_lcbox_schedule2_setup");
		// Tapping Sunday takes it out of the week; the stored weekday 0x7E then has bit 0 clear
		// and bits 1 to 6 set.
		driver.step("click imgWeekSun_user_lcbox_schedule2_selectweek");
		driver.step("back");
		driver.step("click imgSetup_user_lcbox_schedule2_setup");
		driver.step("back");
		// Confirms sending the new schedule when leaving the setup page.
		driver.step("dialog 確定");
		driver.settle(2000);
		driver.until(() -> driver.top() instanceof ActivityUserLCBoxConfig, 10000);
		assertEquals(ActivityUserLCBoxConfig.class, driver.top().getClass());
		CSTBCore.LCBDeviceSchedules page = new CSTBCore.LCBDeviceSchedules();
		synchronized (servers.store()) {
			page.Byte256ToPkg(servers.store().kv.get("schedule:a0b0c0d00307:1:1:0"));
		}
		assertEquals("Morning", text(page.schedules[0].name));
		assertEquals(0x7E, page.schedules[0].weekday);
		assertEquals(18, page.schedules[0].start_hour);
		assertEquals(45, page.schedules[0].start_min);
		// Same one-bit-per-relay layout as switch_status: 0x02 means only relay 2's schedule is
		// enabled.
		assertEquals(0x02, device(LCBOX, new CSTBCore.LCBoxDeviceSetting()).relay_schedule_enable);
		driver.step("click imgRelay02Schedule_user_lcbox_config");
		// The list row shows the start, an end of 23:59 and the name, with the row's switch on.
		assertTrue(waitFor("18:45 | 23:59 | Morning", 5000).contains("ON[x]"));
		driver.step("back");

		// relay 1 renamed in the settings: sent as the extended setting, shown on the page
		driver.step("click imgSetup_user_lcbox_config");
		driver.step("click llayoutRelay1_user_lcbox_setting");
		driver.step("type editName_user_lcbox_setting_relay Lamp");
		driver.step("back");
		driver.step("back");
		driver.step("dialog 確定");
		waitFor("txtRelay01Name_user_lcbox_config: Lamp", 5000);
		CSTBCore.LCBoxDeviceExtSetting ext = new CSTBCore.LCBoxDeviceExtSetting();
		synchronized (servers.store()) {
			ext.Byte256ToPkg(servers.store().kv.get("ext:a0b0c0d00307:1:0"));
		}
		assertEquals("Lamp", text(ext.relay1_name));
		// Relay 2's name comes back unchanged, so the extended setting is sent whole with the
		// other names kept.
		assertEquals("Porch", text(ext.relay2_name));
		driver.step("back");

		// LCSBLD: relay 3 to level 2; a rename left unsaved is asked about and, refused, not sent
		open("Dimmer", "txtRelay04Name_user_lcsbld_config: Relay2");
		driver.step("click imgRelay03btn03_user_lcsbld_config");
		driver.settle(1500);
		// Button 03 on relay 3 sets the level; the stored level is read from the first
		// switch_status byte.
		driver.until(() -> device(LCSBLD, new CSTBCore.LCSmartForBriLeafDeviceSetting()).switch_status[0] == 2, 10000);
		assertEquals(2, device(LCSBLD, new CSTBCore.LCSmartForBriLeafDeviceSetting()).switch_status[0]);
		driver.step("click imgSetup_user_lcsbld_config");
		driver.step("click llayoutRelay4_user_lcsbld_setting");
		driver.step("type editName_user_lcsbld_setting_relay Fan");
		driver.step("back");
		driver.step("back");
		// Leaving with the unsaved rename must first raise the send-changes prompt.
		assertTrue(driver.dump().contains("設定已變更，是否送出？"));
		driver.step("dialog 取消");
		driver.settle(1500);
		driver.until(() -> driver.top() instanceof ActivityUserLCSBLDConfig, 10000);
		assertEquals(ActivityUserLCSBLDConfig.class, driver.top().getClass());
		// The page shows relay 4's name from relay2_name, and it is still "Relay2", so refusing
		// sent nothing.
		assertEquals("Relay2", text(device(LCSBLD, new CSTBCore.LCSmartForBriLeafDeviceSetting()).relay2_name));
		driver.step("back");

		// motor: relay 1 runs it, relay 2 reverses it (the box turns relay 1 off); settings saved
		open("Motor", "txtDeviceName_user_motor_config: Motor");
		driver.step("click tbtnRelay01_user_motor_config");
		driver.settle(1500);
		driver.until(() -> device(MOTOR, new CSTBCore.MotorRotatingControllerDeviceSetting()).switch_status == 1, 10000);
		assertEquals(1, device(MOTOR, new CSTBCore.MotorRotatingControllerDeviceSetting()).switch_status);
		driver.step("click tbtnRelay02_user_motor_config");
		// waitFor returns the whole dump once relay 1 shows off, and the same dump is checked for
		// relay 2.
		String motor = waitFor("tbtnRelay01_user_motor_config: OFF [ ]", 5000);
		assertTrue(motor.contains("tbtnRelay02_user_motor_config: ON [x]"));
		assertEquals(2, device(MOTOR, new CSTBCore.MotorRotatingControllerDeviceSetting()).switch_status);
		driver.step("click imgSetup_user_motor_config");
		driver.step("click togglebtnReverseOC_user_motor_setting");
		// Spinner row 2 is what the box later holds as restore_time 3.
		driver.step("row spinRelay1_user_motor_setting 2");
		driver.step("back");
		driver.step("dialog 確定");
		driver.settle(1500);
		// restore_time reaching 3 is the sign that the saved motor settings arrived.
		driver.until(() -> device(MOTOR, new CSTBCore.MotorRotatingControllerDeviceSetting()).restore_time == 3, 10000);
		CSTBCore.MotorRotatingControllerDeviceSetting m = device(MOTOR, new CSTBCore.MotorRotatingControllerDeviceSetting());
		assertEquals(1, m.enable_reverse);
		assertEquals(3, m.restore_time);
		driver.step("click imgSetup_user_motor_config");
		String setting = driver.dump();
		assertTrue(setting, setting.contains("togglebtnReverseOC_user_motor_setting: ON [x]"));
		assertTrue(setting, setting.contains("spinRelay1_user_motor_setting (5 rows, selected 2)"));
	}

	@Test
	public void scheduleListReportsTheBoxGoingOffline() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		open("LCBox", "txtRelay01Name_user_lcbox_config: Hall");
		driver.step("click imgRelay02Schedule_user_lcbox_config");
		waitFor("listviewMain_user_common_list", 5000);
		servers.setOnline(LCBOX, (byte) 1, false);
		waitFor("找不到裝置", 5000);
	}

	/**
	 * Turns a fixed-size name field from a device image into a String.
	 */
	static String text(byte[] b) {
		return com.box.satrizon.utility.CommonUtils.getStrFromByteArray(b);
	}

	/** The device's setting as the stand-in keeps it. */
	<T extends CSTBCore.IData256Container> T device(long kit, T into) {
		// Scans the store's devices for the kit and decodes its image into the container the
		// caller passes in; an unknown kit fails the test with its address in hex.
		synchronized (servers.store()) {
			for (StandInStore.Device d : servers.store().devices) {
				if (d.kit == kit) {
					into.Byte256ToPkg(d.image);
					return into;
				}
			}
		}
		throw new AssertionError("no device " + Long.toHexString(kit));
	}

	/** Opens a device from the customer page's device list, as a tap on its row. */
	void open(String name, String shown) {
		// Waits up to 15 s for "name |", then finds a line such as "  3: LCBox |" (multiline,
		// indented, quoted name) and takes its row index "3".
		Matcher row = Pattern.compile("(?m)^\\s+(\\d+): " + Pattern.quote(name) + " \\|").matcher(waitFor(name + " |", 15000));
		assertTrue(row.find());
		driver.step("row listviewMain02_user_main " + row.group(1));
		waitFor(shown, 5000);
	}

	/**
	 * driver.waitFor returns the screen after waiting; the screen is the assertion message, so a
	 * failure prints what was shown.
	 */
	String waitFor(String text, long ms) {
		String screen = driver.waitFor(text, ms);
		assertTrue(screen, screen.contains(text));
		return screen;
	}
}
