/*
 * Drives the app under Robolectric against local servers loaded from the device list file, signs
 * in, and checks that changes made on the alarm box screens reach the servers' store. The first
 * test pauses the top screen, raises an alarm, taps the resulting notification and checks the
 * camera UID in the split view. It then renames an area, gives it a sensor, arms it, opens IOT
 * programs and network info, renames a repeater and adds another. The second test adds a repeater
 * from the device list and expects the app to come back to the alarm box list. Reads of the store
 * hold its monitor.
 */
package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.widget.view.dvr.BaseActivitySplit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 16: the alarm box's cameras in the split view (from a phone notification and the camera
 * category), its settings (an area renamed and given a sensor, then armed; IOT programs, network info), a
 * repeater renamed and another one added.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxSettingsTest {
	/**
	 * Kit MAC of the alarm box in the device list; events are raised for it and its record is read
	 * back from the store.
	 */
	private static final long ALARM = 0x0000A0B0C0D00310L;
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		// The driver is closed before the servers stop. servers stays null if the test failed
		// before starting them.
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void alarmBoxCamerasSettingsAndRepeaters() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		// Waits up to 15 s for the alarm box row; every later step needs the device list loaded.
		driver.waitFor("Alarm |", 15000);

		// the app in the background: the alarm becomes a phone notification, which is tapped
		lifecycle("onPause");
		// The event is raised while the screen is paused, so the app posts a phone notification
		// rather than a dialog. The settle below gives it time before the screen resumes.
		servers.event(ALARM, (byte) 1, 1);
		driver.settle(1500);
		lifecycle("onResume");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = Shadows.shadowOf(nm).getAllNotifications();
		// get(0) is the first posted notification; if none was posted, this throws instead of
		// failing the assertion.
		assertTrue(String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("Living 警報:DoorSensor"));
		// Sending the content PendingIntent does what a tap on the notification does.
		posted.get(0).contentIntent.send();
		driver.settle(2000);
		// The tap may leave the alarm box list on top. One back brings the main page, which the
		// next assertion requires.
		if (driver.top() instanceof ActivityUserHGBoxWAConfigExpandList) driver.step("back");
		assertEquals(ActivityUserNoBoxMain.class, driver.top().getClass());
		driver.step("click llayout04_user_main");
		driver.step("row listviewMain_user_main " + row("Alarm"));
		driver.settle(1500);
		// Opened from this category, the Alarm row shows a BaseActivitySplit. Its first hicam
		// render must carry the UID that came with the box's camera extended setting.
		assertEquals("VLRV-000101-ABCDE", ((BaseActivitySplit) driver.top()).mRenderPkg_hicam.maHiCamera[0].getUid());
		driver.step("back");
		driver.step("click llayout04_user_main");
		driver.step("row listviewMain_user_main " + row("Alarm"));
		driver.waitFor("DoorSensor |", 5000);

		driver.step("click imgTool3_user_hgboxwa_config_expandlist");
		driver.step("click llayoutLSet02_user_hgboxwa_setting");
		driver.step("type editName_user_hgboxwa_setting_setguard Kids");
		driver.step("click DoorSensor");
		driver.step("back");
		// Confirms saving the area's new name and its sensor when leaving the setting screen.
		driver.step("dialog 確定");
		driver.settle(2000);
		// The save goes to the servers, so this waits up to 10 s for the list screen to return.
		driver.until(() -> driver.top() instanceof ActivityUserHGBoxWAConfigExpandList, 10000);
		assertEquals(ActivityUserHGBoxWAConfigExpandList.class, driver.top().getClass());
		CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting st = new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();
		CSTBCore.DeviceWirelessSensorAccessory sensor = new CSTBCore.DeviceWirelessSensorAccessory();
		synchronized (servers.store()) {
			st.Byte256ToPkg(device(ALARM).image);
			sensor.Byte256ToPkg(device(ALARM).accessories.get(0));
		}
		assertEquals("Kids", CommonUtils.getStrFromByteArray(st.area2_name));
		// The sensor's area field now holds 3, the value the app stored for the renamed area.
		assertEquals(3, sensor.area);
		// the area now has a sensor and can be armed
		driver.step("click btnRelay3_user_hgboxwa_config_expandlist");
		assertTrue(driver.waitFor("Kids 佈防", 3000).contains("Kids 佈防 成功"));
		driver.step("dialog 確定");
		driver.step("click imgTool3_user_hgboxwa_config_expandlist");
		assertTrue(driver.dump().contains("txtLSet02_user_hgboxwa_setting: Kids"));
		driver.step("click llayoutIOTProgram_hgboxwa_setting");
		assertEquals(ActivityUserIotProgram2List.class, driver.top().getClass());
		while (!(driver.top() instanceof ActivityUserHGBoxWASetting)) driver.step("back");
		driver.step("click llayoutNetInfo_hgboxwa_setting");
		// The network info page shows the server address given to preparePhone.
		assertTrue(driver.waitFor("127.0.0.1", 5000).contains("127.0.0.1"));
		driver.step("back");
		driver.step("back");

		// Row 8 of the expand list is the repeater.
		driver.step("row expandlistDevice_user_hgboxwa_config_expandlist 8");
		driver.step("type editName_user_hgboxwa_setting_repeater Hallway");
		driver.step("back");
		driver.step("dialog 確定");
		assertTrue(driver.waitFor("8: Hallway", 3000).contains("8: Hallway"));
		driver.step("click imgAdd_user_hgboxwa_config_expandlist");
		driver.step("click llayoutAddRepeater_user_hgboxwa_setting_adddevice");
		// Picks the first entry the common list offers.
		driver.step("row listviewMain_user_common_list 0");
		driver.step("type editDeviceName_user_hgboxwa_add_repeat433_device Upstairs");
		driver.step("click imgSure_user_hgboxwa_add_repeat433_device");
		assertTrue(driver.waitFor("新增成功", 3000).contains("新增成功"));
		CSTBCore.SAT433RepeaterDeviceSetting hallway = new CSTBCore.SAT433RepeaterDeviceSetting();
		CSTBCore.SAT433RepeaterDeviceSetting upstairs = new CSTBCore.SAT433RepeaterDeviceSetting();
		synchronized (servers.store()) {
			// The renamed repeater and the newly added one are looked up by their kit MACs in the
			// store.
			hallway.Byte256ToPkg(device(0x0000A0B0C0D00323L).image);
			upstairs.Byte256ToPkg(device(0x0000A0B0C0D10323L).image);
		}
		assertEquals("Hallway", CommonUtils.getStrFromByteArray(hallway.name));
		assertEquals("Upstairs", CommonUtils.getStrFromByteArray(upstairs.name));
		// The new repeater's first target is this alarm box, so it was bound to the box it was
		// added from.
		assertEquals(ALARM, upstairs.target[0].kit_mac);
	}

	@Test
	public void addedRepeaterReturnsToTheAlarmBox() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		driver.waitFor("Alarm |", 15000);
		// This time the alarm box is opened straight from the device list, not from a
		// notification.
		driver.step("row listviewMain02_user_main " + row("Alarm"));
		driver.waitFor("DoorSensor |", 5000);
		driver.step("click imgAdd_user_hgboxwa_config_expandlist");
		driver.step("click llayoutAddRepeater_user_hgboxwa_setting_adddevice");
		driver.step("row listviewMain_user_common_list 0");
		driver.step("click imgSure_user_hgboxwa_add_repeat433_device");
		assertTrue(driver.waitFor("新增成功", 3000).contains("新增成功"));
		driver.settle(1000);
		assertEquals(ActivityUserHGBoxWAConfigExpandList.class, driver.top().getClass());
	}

	/** The top screen as the system pauses it when the person leaves the app, and resumes it. */
	private void lifecycle(String step) throws Exception {
		// onPause and onResume are protected on Activity, so reflection with setAccessible calls
		// them on the top screen. The settle lets the work they post run.
		Method m = Activity.class.getDeclaredMethod(step);
		m.setAccessible(true);
		m.invoke(driver.top());
		driver.settle(300);
	}

	private String row(String name) {
		// Finds a dump line such as "4: Alarm |" and returns "4". The assertion fails the test
		// when the name has no row.
		Matcher m = Pattern.compile("(\\d+): " + name + " \\|").matcher(driver.dump());
		assertTrue(m.find());
		return m.group(1);
	}

	private StandInStore.Device device(long kit) {
		// Linear scan by kit. It returns null when no device matches, and a caller's .image then
		// throws NullPointerException.
		for (StandInStore.Device d : servers.store().devices) if (d.kit == kit) return d;
		return null;
	}

}
