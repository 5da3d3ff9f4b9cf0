/*
 * Tests the smart plug, light controller and IR remote pages end to end. Each test starts local
 * servers from the same device file, signs in, opens the customer page and opens a device by
 * matching its name in the screen dump. Changes are made through driver steps and then checked in
 * the server store. Plug and light states are decoded from each Device image as
 * KitDeviceSettingSmartPlug, and the last IR key is read from the record "key:<kit hex>:1:0". The
 * first test walks the whole path; the other three start from openPlug and each cover one case: a
 * schedule switch sent alone, a settlement day outside the choices, and the custom power-use
 * range.
 */
package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 13: the smart plug, light controller and IR remote from the customer page: switch, name,
 * notify settings, weekly schedules, power-use chart and limit, version; each change is read back.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartplugLightIrTest {
	/**
	 * Kit MACs matched against Device.kit; the IR remote's MAC also forms its key record.
	 */
	static final long PLUG = 0x0000A0B0C0D00304L, LIGHT = 0x0000A0B0C0D00303L, IR = 0x0000A0B0C0D00014L;
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void plugLightAndRemoteAreDrivenAndReadBack() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		waitFor("Plug | 智慧開關II", 15000);

		// switch: the plug turns on, the screen shows it
		open("Plug", "12.005 W");
		driver.step("click togglebtnSwitch_user_smartplug_config");
		driver.settle(1500);
		// Waits until both the stored status and the redrawn toggle show the change; the asserts
		// below report which of the two failed.
		driver.until(() -> plug(PLUG).status == 1 && driver.dump().contains("togglebtnSwitch_user_smartplug_config: ON [x]"), 10000);
		assertEquals(1, plug(PLUG).status);
		assertTrue(driver.dump().contains("togglebtnSwitch_user_smartplug_config: ON [x]"));

		// name: an empty name is refused, a new one is sent on leaving
		driver.step("click txtName_user_smartplug_config");
		// The step is the target then the text; here the text is empty, so confirming leaves the
		// name as Plug, as the next check shows.
		driver.step("type Plug");
		driver.step("dialog 確定");
		assertTrue(driver.dump().contains("txtName_user_smartplug_config: Plug"));
		driver.step("click txtName_user_smartplug_config");
		// Types Lamp into the field that currently shows Plug.
		driver.step("type Plug Lamp");
		driver.step("dialog 確定");
		driver.step("back");
		driver.step("dialog 確定");
		waitFor("Lamp | 智慧開關II", 5000);
		// name() reads the stored bytes up to the first zero byte.
		assertEquals("Lamp", name(plug(PLUG).name));
		open("Lamp", "txtName_user_smartplug_config: Lamp");

		// notify on power off: off, saved, shown so again
		driver.step("click imgSetup_user_smartplug_config");
		driver.step("click togglebtnNotifyOff_user_smartplug_setting");
		driver.step("back");
		driver.step("dialog 確定");
		assertEquals(ActivityUserSmartplugConfig.class, driver.top().getClass());
		// The store holds the notify flag as 0 once the settings page is confirmed.
		assertEquals(0, plug(PLUG).power_off_notify);
		driver.step("click imgSetup_user_smartplug_config");
		assertTrue(driver.dump().contains("togglebtnNotifyOff_user_smartplug_setting: OFF [ ]"));
		driver.step("back");

		// firmware "32": weekly schedules; Monday and Wednesday, enabled, light up on the plug's page
		driver.step("click imgSchedule_user_smartplug_config");
		driver.step("click imgTool3_user_common_list");
		driver.step("click imgWeek_user_smartplug_schedule2_setup");
		// The selector counts from Monday: rlayout0 and rlayout2 give Monday and Wednesday, which
		// is "-+-+---" in the Sunday-first string checked below.
		driver.step("click rlayout0_user_smartplug_schedule2_selectweek");
		driver.step("click rlayout2_user_smartplug_schedule2_selectweek");
		driver.step("click rlayoutOK_user_smartplug_schedule2_selectweek");
		driver.step("click imgSetup_user_smartplug_schedule2_setup");
		driver.step("click togglebtnEnable_item_smartplug_schedule2");
		driver.step("back");
		// Leaving the schedule pages sends the schedule, so the test waits for the plug page to
		// return.
		driver.settle(2500);
		driver.until(() -> driver.top() instanceof ActivityUserSmartplugConfig, 10000);
		assertEquals(ActivityUserSmartplugConfig.class, driver.top().getClass());
		assertEquals("-+-+---", weekdays("smartplug_config"));
		driver.step("click imgSchedule_user_smartplug_config");
		assertTrue(waitFor("Schedule-01", 5000).contains("ON[x]"));
		driver.step("back");

		// power use: the stand-in's day (1.8 kWh) and month; the limit clamps what is out of range
		driver.step("click imgWatt_user_smartplug_config");
		waitFor("約已使用 1.8 kwh", 5000);
		driver.step("click textMonth_user_smartplug_powerused_config");
		java.util.regex.Matcher days = java.util.regex.Pattern.compile("月(\\d+) 日").matcher(waitFor("月 1 日 - ", 5000));
		assertTrue(days.find());
		String[] month = {"50.4", "52.2", "54", "55.8"};
		// Each day uses 1.8 kWh, so the month total is 1.8 times the last day: 28 days gives 50.4
		// and 31 gives 55.8, hence the index days - 28.
		waitFor("約已使用 " + month[Integer.parseInt(days.group(1)) - 28] + " kwh", 5000);
		driver.step("click imgSetup_user_smartplug_powerused_config");
		waitFor("每月第", 5000);
		driver.step("click imgSwitch_smartplug_powerused_limit");
		// 40000 is above 32767, the largest signed 16-bit value, and the field shows 32767.
		driver.step("type etUseLimit_smartplug_powerused_limit 40000");
		assertTrue(driver.dump().contains("etUseLimit_smartplug_powerused_limit: 32767"));
		driver.step("click textAccountingDay_smartplug_powerused_limit");
		// An upward swipe of 40 pixels on the day wheel; the result checked after OK is day 5.
		driver.step("swipe imgDay_user_smartplug_powerused_accountingday 24 40 24 0");
		driver.step("click imgOK_user_smartplug_powerused_accountingday");
		assertTrue(driver.dump().contains("每月第5天"));
		driver.step("back");
		driver.step("dialog 確定");
		// Confirming closes the limit page and returns to the power-use page.
		assertEquals(ActivityUserSmartplugPowerusedConfig.class, driver.top().getClass());
		driver.step("click imgSetup_user_smartplug_powerused_config");
		String limit = waitFor("每月第5天", 5000);
		// Reopening shows both the clamped limit and day 5, so both were saved.
		assertTrue(limit, limit.contains("etUseLimit_smartplug_powerused_limit: 32767"));
		driver.step("back");
		driver.step("back");
		driver.step("click imgVersion_user_smartplug_config");
		assertTrue(driver.dump().contains("版本：SP0304320101A"));
		driver.step("back");
		driver.step("back");

		// light controller: relay on, new name read back
		open("Light", "txtName_user_lightctrl_config: Light");
		driver.step("click togglebtnSwitch_user_lightctrl_config");
		driver.settle(1500);
		driver.until(() -> plug(LIGHT).status == 1, 10000);
		assertEquals(1, plug(LIGHT).status);
		driver.step("click txtName_user_lightctrl_config");
		driver.step("type Light Hall");
		driver.step("dialog 確定");
		driver.step("back");
		driver.step("dialog 確定");
		waitFor("Hall | 燈光控制器II", 5000);
		String light = open("Hall", "txtName_user_lightctrl_config: Hall");
		// The relay's ON state survives the rename and the reopening of the page.
		assertTrue(light, light.contains("togglebtnSwitch_user_lightctrl_config: ON [x]"));
		driver.step("back");

		// IR remote: a key sends its code in the status byte, the box keeps it as the last key; the row keeps the name
		assertTrue(driver.dump().contains(": IRRemote"));
		// The IR row is found by its type text; button135 showing means the key pad has been
		// built.
		open("紅外線遙控器", "button135: 135");
		driver.step("click button3");
		driver.settle(1000);
		// lastKey returns an empty package, with status 0, until a key record exists, so this
		// keeps polling.
		driver.until(() -> lastKey(IR).status == 3, 10000);
		assertEquals(3, lastKey(IR).status);
		driver.step("back");
		waitFor(": IRRemote", 5000);
	}

	@Test
	public void scheduleEnableFlippedAloneIsSent() throws Exception {
		// openPlug sets servers, so tearDown stops them.
		openPlug();
		driver.step("click imgSchedule_user_smartplug_config");
		driver.step("click imgTool3_user_common_list");
		// Leaving straight after opening the new schedule's setup saves it with its switch off.
		driver.step("click imgSetup_user_smartplug_schedule2_setup");
		driver.step("back");
		driver.settle(2500);
		driver.until(() -> driver.top() instanceof ActivityUserSmartplugConfig, 10000);
		driver.step("click imgSchedule_user_smartplug_config");
		assertTrue(waitFor("Schedule-01", 5000).contains("OFF[ ]"));

		// only the row's switch is flipped: leaving sends it, and the list shows it on again
		driver.step("click togglebtnEnable_item_smartplug_schedule2");
		driver.step("back");
		driver.settle(2500);
		driver.until(() -> driver.top() instanceof ActivityUserSmartplugConfig, 10000);
		driver.step("click imgSchedule_user_smartplug_config");
		String list = waitFor("Schedule-01", 5000);
		assertTrue(list, list.contains("ON[x]"));
	}

	@Test
	public void settlementDayOutOfChoicesBecomesFirst() throws Exception {
		openPlug();
		driver.step("click imgWatt_user_smartplug_config");
		waitFor("約已使用 1.8 kwh", 5000);
		// the plug holds day 0, none of the choices: the page shows and sends day 1, leaving asks nothing
		driver.step("click imgSetup_user_smartplug_powerused_config");
		waitFor("每月第1天", 5000);
		driver.settle(1500);
		// A single back reaches the power-use page, so leaving the limit page raised no confirm
		// dialog.
		driver.step("back");
		assertEquals(ActivityUserSmartplugPowerusedConfig.class, driver.top().getClass());
	}

	@Test
	public void customTabShowsTheDayItAsksFor() throws Exception {
		openPlug();
		driver.step("click imgWatt_user_smartplug_config");
		waitFor("約已使用 1.8 kwh", 5000);
		driver.step("click textMonth_user_smartplug_powerused_config");
		waitFor("月 1 日 - ", 5000);
		// custom asks for today alone: its use, date and 24 hours replace the month's
		driver.step("click textCustom_user_smartplug_powerused_config");
		String day = waitFor("約已使用 1.8 kwh", 5000);
		assertTrue(day, !day.contains("月 1 日 - "));
		// The chart has one entry per hour of the requested day.
		assertEquals(24, ((LineChart) driver.find("chart_smartplug_powerused")).getData().getEntryCount());
	}

	/** signs in with the stand-in's devices and opens the smart plug's page */
	private void openPlug() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		waitFor("Plug | 智慧開關II", 15000);
		open("Plug", "12.005 W");
	}

	/** opens the device whose row on the customer page shows the name (or type) */
	private String open(String row, String text) throws InterruptedException {
		// The pattern matches the row number, then any text on that line, then the given word
		// followed by a space; the first matching row wins.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+): [^\\n]*" + row + " ").matcher(driver.dump());
		assertTrue(driver.dump(), m.find());
		driver.step("row listviewMain02_user_main " + m.group(1));
		return waitFor(text, 5000);
	}

	private String weekdays(String screen) {
		StringBuilder sb = new StringBuilder();
		// Day names are spelled as the view ids spell them, Sunday first.
		for (String d : new String[] {"Sun", "Mon", "Tus", "Web", "Thu", "Fri", "Sat"}) {
			TextView t = (TextView) driver.find("txtWeek" + d + "_user_" + screen);
			sb.append(t.getCurrentTextColor() == 0xFFFFFFFF ? '+' : '-');
		}
		return sb.toString();
	}

	private CSTBCore.KitDeviceSettingSmartPlug plug(long kit) {
		CSTBCore.KitDeviceSettingSmartPlug p = new CSTBCore.KitDeviceSettingSmartPlug();
		synchronized (servers.store()) {
			// If several devices share the kit the last one wins; if none does, a default package
			// is returned.
			for (StandInStore.Device d : servers.store().devices) if (d.kit == kit) p.Byte256ToPkg(d.image);
		}
		return p;
	}

	private CSTBCore.KitDeviceSettingSmartPlug lastKey(long kit) {
		CSTBCore.KitDeviceSettingSmartPlug p = new CSTBCore.KitDeviceSettingSmartPlug();
		synchronized (servers.store()) {
			byte[] key = servers.store().kv.get("key:" + Long.toHexString(kit) + ":1:0");
			if (key != null) p.Byte256ToPkg(key);
		}
		return p;
	}

	/**
	 * Decodes UTF-8 up to the first zero byte, or the whole array when there is none.
	 */
	static String name(byte[] b) {
		int n = 0;
		while (n < b.length && b[n] != 0) n++;
		return new String(b, 0, n, java.nio.charset.StandardCharsets.UTF_8);
	}

	private String waitFor(String text, long ms) throws InterruptedException {
		String screen = driver.waitFor(text, ms);
		assertTrue(screen, screen.contains(text));
		return screen;
	}
}
