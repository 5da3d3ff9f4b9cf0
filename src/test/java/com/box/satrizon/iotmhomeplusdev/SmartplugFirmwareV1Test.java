/*
 * Loads the device store and edits the plug's stored firmware version before the servers start, so
 * the app treats it as an older plug, then drives its schedule and over-temperature pages. The
 * schedule is set by taps at fractional positions on custom grid views, and leaving a page saves
 * it. Results are read back from the plug page's weekday label colors and from control records the
 * server keeps under "smartplug:<kit hex>:1:<flag>": flag 3 holds the schedule and flag 2 the
 * temperature control.
 */
package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A plug with firmware before "30" keeps one hourly week table (schedule v1: list, day, time);
 * its over-temperature cut-off takes numbers only.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartplugFirmwareV1Test {
	/**
	 * The plug's kit MAC, matched against Device.kit and written in hex inside control keys.
	 */
	static final long PLUG = 0x0000A0B0C0D00304L;
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void hourlyTableAndTemperatureCutOff() throws Exception {
		StandInStore store = StandInStore.load("stubs/host/devices.txt");
		// The edit happens before the servers start, so the app's first report already carries the
		// edited version.
		for (StandInStore.Device d : store.devices) {
			if (d.kit != PLUG) continue;
			CSTBCore.KitDeviceSettingSmartPlug p = new CSTBCore.KitDeviceSettingSmartPlug();
			p.Byte256ToPkg(d.image);
			// Only this one character changes; the image is re-encoded so the plug's other loaded
			// settings stay as they were.
			p.version[6] = '2'; // "SP0304220101A"
			d.image = p.PkgToByte256();
		}
		servers = StandInServers.start(store, false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		waitFor("Plug | 智慧開關II", 15000);
		// Finds the plug's row index from the dump line of the form "n: Plug ".
		java.util.regex.Matcher row = java.util.regex.Pattern.compile("(\\d+): Plug ").matcher(driver.dump());
		assertTrue(row.find());
		driver.step("row listviewMain02_user_main " + row.group(1));
		// Waits for the power reading so the plug page has loaded its report before its buttons
		// are used.
		waitFor("12.005 W", 5000);

		// Monday 08:00-08:10 in the table, enabled, sent on leaving; Monday lights up
		driver.step("click imgSchedule_user_smartplug_config");
		assertEquals(ActivityUserSmartplugScheduleList.class, driver.top().getClass());
		driver.step("click txtSetScript_user_smartplug_schedulelist");
		// Tapping the Monday column at the 08:00 row opens the time page for that hour.
		tap("llayout_user_smartplug_scheduleday", 1.5f / 8.3f, 8.5f / 24);
		assertEquals(ActivityUserSmartplugScheduleTime.class, driver.top().getClass());
		tap("llayout_user_smartplug_scheduletime", 2f / 8, 9.5f / 25);
		driver.step("back");
		driver.step("back");
		driver.step("click togglebtnEnable_user_smartplug_schedulelist");
		driver.step("back");
		driver.step("dialog 確定");
		driver.settle(1500);
		driver.until(() -> driver.top() instanceof ActivityUserSmartplugConfig, 10000);
		assertEquals(ActivityUserSmartplugConfig.class, driver.top().getClass());
		// Sunday stays grey and Monday turns white; white marks a day that has a schedule.
		assertEquals(0xFF595656, week("Sun"));
		assertEquals(0xFFFFFFFF, week("Mon"));
		CSTBCore.SmartPlugSchedule sch = new CSTBCore.SmartPlugSchedule();
		sch.ByteArrayToPkg(control(3).data, 0);
		assertEquals(1, sch.enable);
		// The table holds 24 hourly slots per day, so Monday 08:00 is index 1 * 24 + 8 = 32.
		assertEquals(1, sch.schedule_time[24 + 8]);

		// the page hides its temperature row; its own click handler opens the cut-off page
		ActivityUserSmartplugConfig config = (ActivityUserSmartplugConfig) driver.top();
		// The temperature row is hidden, so the activity's own onClick field is called with that
		// view.
		config.onClick.onClick(config.findViewById(R.id.imgTemper_user_smartplug_config));
		driver.settle(1000);
		// "4x" is not a number, so leaving shows the invalid-value dialog and the page stays open.
		driver.step("type editTemper_user_smartplug_temperconfig 4x");
		driver.step("back");
		assertTrue(driver.dump().contains(config.getString(R.string.dialog_content_invalid_value)));
		driver.step("dialog 確定");
		driver.step("type editTemper_user_smartplug_temperconfig 45");
		driver.step("click togglebtnEnable_user_smartplug_temperconfig");
		driver.step("back");
		driver.step("dialog 確定");
		driver.settle(1500);
		driver.until(() -> driver.top() instanceof ActivityUserSmartplugConfig, 10000);
		assertEquals(ActivityUserSmartplugConfig.class, driver.top().getClass());
		CSTBCore.SmartPlugTemperatureControl t = new CSTBCore.SmartPlugTemperatureControl();
		t.ByteArrayToPkg(control(2).data, 0);
		// The value is stored as the integer 45 and shown again as "45.0" when the page is
		// reopened.
		assertEquals(45, t.max_temperature);
		assertEquals(1, t.enable_shutdown_power);
		config.onClick.onClick(config.findViewById(R.id.imgTemper_user_smartplug_config));
		driver.settle(1000);
		driver.until(() -> driver.dump().contains("editTemper_user_smartplug_temperconfig: 45.0"), 10000);
		assertTrue(driver.dump().contains("editTemper_user_smartplug_temperconfig: 45.0"));
	}

	/** A tap on the grid that fills the container, at a share of its width and height. */
	private void tap(String container, float fx, float fy) {
		ViewGroup g = (ViewGroup) driver.find(container);
		// The grid is the container's last child, and tap positions are measured against the
		// grid's own size.
		View v = g.getChildAt(g.getChildCount() - 1);
		driver.step("tap " + container + " " + fx * v.getWidth() + " " + fy * v.getHeight());
	}

	private int week(String day) {
		// A label's text color is how the plug page marks a weekday as scheduled.
		return ((TextView) driver.find("txtWeek" + day + "_user_smartplug_config")).getCurrentTextColor();
	}

	private CSTBCore.SmartPlugControlData control(int flag) {
		CSTBCore.SmartPlugControlData c = new CSTBCore.SmartPlugControlData();
		synchronized (servers.store()) {
			c.Byte256ToPkg(servers.store().kv.get("smartplug:" + Long.toHexString(PLUG) + ":1:" + flag));
		}
		return c;
	}

	private String waitFor(String text, long ms) throws InterruptedException {
		String screen = driver.waitFor(text, ms);
		// Fails with the last dump if the text never appeared within the time allowed.
		assertTrue(screen, screen.contains(text));
		return screen;
	}
}
