package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 15: the roller shutter (302) from the customer page: relay and door buttons, history, the
 * settings hub and its pages (relay, open-too-long with a refused value, location, schedule with
 * the week picker and a start time, notify schedule), net info, the video source; each setting is read back when
 * the page is opened again. Then the curtain (314), the TV lift (313) and the legacy door (12).
 */
@RunWith(RobolectricTestRunner.class)
public class RollerShutterTest {
	static final long GARAGE = 0x0000A0B0C0D00302L, TV = 0x0000A0B0C0D00313L, CURTAIN = 0x0000A0B0C0D00314L;
	static final long OVERHEAD = 0x0000A0B0C0D00012L, DOORBELL = 0x0000A0B0C0D00301L, WIFICAM = 0x0000A0B0C0D00011L;
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void rollerShutterDrivenSetAndReadBack() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		setWifi("SK-E00001"); // the installer's phone is on the box's own Wi-Fi
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");

		// relay 1 on and the door up: the box's state changes, the page and the history show it
		open("Garage", ActivityUserOverheaddoor2Config.class);
		assertTrue(driver.waitFor("txtSW_user_overheaddoor_config: Light", 3000).contains("txtSensor1_user_overheaddoor_config: Door"));
		driver.step("click togglebtnSW_user_overheaddoor_config");
		driver.step("click imgUp_user_overheaddoor_config");
		driver.settle(1500);
		driver.until(() -> roller(GARAGE).action == 1 && driver.dump().contains("togglebtnSW_user_overheaddoor_config: ON [x]"), 10000);
		assertEquals(1, roller(GARAGE).switch_status & 1);
		assertEquals(1, roller(GARAGE).action);
		assertTrue(driver.dump().contains("togglebtnSW_user_overheaddoor_config: ON [x]"));
		// locked and unlocked: the lock state comes back, no alarm
		driver.step("click togglebtnLock_user_overheaddoor_config");
		driver.settle(1000);
		driver.until(() -> roller(GARAGE).lock == 1 && driver.dump().contains("togglebtnLock_user_overheaddoor_config: ON [x]"), 10000);
		driver.step("click togglebtnLock_user_overheaddoor_config");
		driver.settle(1000);
		driver.until(() -> roller(GARAGE).lock == 0, 10000);
		driver.settle(1000);
		String screen = driver.dump();
		assertTrue(screen, screen.contains("togglebtnLock_user_overheaddoor_config: OFF [ ]") && !screen.contains("門神保全警報"));
		// a sensor's event is named in the history
		servers.event(GARAGE, (byte) 1, 6);
		driver.step("click imgHistory_user_overheaddoor_config");
		screen = driver.waitFor("門上升", 5000);
		assertTrue(screen, screen.contains("繼電器1開啟") && screen.contains("| Door | 感應器開啟"));
		searchAgainWhileRowsShow("| Door | 感應器開啟");
		driver.step("back");

		// settings: relay name, open-too-long (2000 minutes refused, 30 taken), location; sent on leaving
		driver.step("click imgSetup_user_overheaddoor_config");
		driver.step("click btnSetRelay_user_overheaddoor_setting");
		driver.step("type editR1Name_user_overheaddoor_setting_relay Lamp");
		driver.step("back");
		driver.step("click btnSetLongTime_user_overheaddoor_setting");
		driver.step("click tbtnEnable_user_overheaddoor_setting_longtime");
		driver.step("type editLastTime_user_overheaddoor_setting_longtime 2000");
		driver.step("back");
		screen = driver.dump();
		assertTrue(screen, screen.contains("[toast] 請合法輸入數值範圍1-1440"));
		assertEquals(ActivityUserOverheaddoor2SettingLongTime.class, driver.top().getClass());
		driver.step("type editLastTime_user_overheaddoor_setting_longtime 30");
		driver.step("back");
		driver.step("click btnNear2_user_overheaddoor_setting");
		driver.step("click btnMyPosition_googlemap");
		driver.step("click btnOK_googlemap");
		driver.step("back");
		driver.step("dialog 確定");
		assertTrue(driver.waitFor("txtSW_user_overheaddoor_config: Lamp", 3000).contains("Lamp"));
		assertEquals(30, roller(GARAGE).opened_long_time.open_long_lasting);

		// schedule for "up" at 07:30 (weekdays only, through the week picker) and a notify schedule
		driver.step("click imgSetup_user_overheaddoor_config");
		driver.step("click btnSchedule_user_overheaddoor_setting");
		driver.step("dialog 確定");
		driver.step("click btnMenu01_user_common_menu");
		driver.step("click imgTool3_user_common_list");
		driver.step("type editName_user_overheaddoor_schedule2_setup Morning");
		driver.step("click llayoutStartTime_user_overheaddoor_schedule2_setup");
		driver.step("time 7 30");
		driver.step("click llayoutWeek_user_overheaddoor_schedule2_setup");
		driver.step("click llayoutWeekSun_user_lcbox_schedule2_selectweek");
		driver.step("click llayoutWeekSat_user_lcbox_schedule2_selectweek");
		driver.step("back");
		driver.step("click imgSetup_user_overheaddoor_schedule2_setup");
		driver.step("back");
		driver.step("dialog 確定");
		driver.settle(1500);
		driver.until(() -> schedule(GARAGE, 3).schedules[0].weekday == 0x3E, 10000);
		assertEquals(0x3E, schedule(GARAGE, 3).schedules[0].weekday);
		assertEquals(7, schedule(GARAGE, 3).schedules[0].start_hour);
		assertEquals(30, schedule(GARAGE, 3).schedules[0].start_min);
		driver.step("back");
		driver.step("click btnScheduleNotify_user_overheaddoor_setting");
		driver.step("click imgTool3_user_common_list");
		driver.step("type editName_user_overheaddoor_schedule2_setup Night");
		driver.step("click imgSetup_user_overheaddoor_schedule2_setup");
		driver.step("back");
		driver.step("dialog 確定");
		driver.settle(1500);

		// opened again from the customer page: every setting comes back from the box
		backToList();
		open("Garage", ActivityUserOverheaddoor2Config.class);
		driver.waitFor("Lamp", 3000);
		driver.step("click imgSetup_user_overheaddoor_config");
		assertTrue(driver.dump().contains("txtNear2_user_overheaddoor_setting: 25.033°N 121.5654°E"));
		driver.step("click btnSetRelay_user_overheaddoor_setting");
		assertTrue(driver.dump().contains("editR1Name_user_overheaddoor_setting_relay: Lamp"));
		driver.step("back");
		driver.step("click btnSetLongTime_user_overheaddoor_setting");
		screen = driver.dump();
		assertTrue(screen, screen.contains("editLastTime_user_overheaddoor_setting_longtime: 30")
				&& screen.contains("tbtnEnable_user_overheaddoor_setting_longtime: ON [x]"));
		driver.step("back");
		driver.step("click btnSchedule_user_overheaddoor_setting");
		driver.step("dialog 確定");
		driver.step("click btnMenu01_user_common_menu");
		assertTrue(driver.waitFor("Morning", 3000).contains("07:30 | Morning | 排程目標:上升"));
		driver.step("back");
		driver.step("back");
		driver.step("click btnScheduleNotify_user_overheaddoor_setting");
		assertTrue(driver.waitFor("Night", 3000).contains("00:00 | 23:59 | 間隔時間 | Night"));
		driver.step("back");
		driver.step("click txtVersion_user_overheaddoor_setting");
		assertTrue(driver.waitFor("IP位址:127.0.0.1", 3000).contains("SSID:SK-E00001"));

		// video source (only on the box's own Wi-Fi): the first camera, the doorbell, is chosen
		backToList();
		open("Garage", ActivityUserOverheaddoor2Config.class);
		driver.step("click imgAddV_user_overheaddoor_config");
		driver.waitFor("Doorbell", 3000);
		driver.step("click imgSure_user_overheaddoor2_vsrc_local");
		assertTrue(driver.dump().contains("[toast] 請先選擇一個目標"));
		driver.step("row listCamera_user_overheaddoor2_vsrc_local 0");
		driver.step("click imgSure_user_overheaddoor2_vsrc_local");
		driver.settle(1000);
		driver.until(() -> roller(GARAGE).camera_id == DOORBELL, 10000);
		assertEquals(1, roller(GARAGE).camera_type);
		assertEquals(DOORBELL, roller(GARAGE).camera_id);

		// curtain down, TV lift relay, legacy door up
		backToList();
		open("Curtain", ActivityUserOverheaddoor2ConfigCurtain.class);
		driver.step("click imgDown_user_overheaddoor_config");
		driver.settle(1000);
		driver.until(() -> roller(CURTAIN).action == 2, 10000);
		assertEquals(2, roller(CURTAIN).action);
		backToList();
		open("TVLift", ActivityUserOverheaddoor2ConfigTV.class);
		driver.step("click imgPause_user_overheaddoor_config");
		driver.settle(1000);
		driver.until(() -> relayOn(TV) == 1, 10000);
		// the relay goes off after its restore time (1 s), so the page takes the next press
		driver.settle(1500);
		driver.step("click imgPause_user_overheaddoor_config");
		driver.settle(1000);
		driver.until(() -> relayOn(TV) == 2, 10000);
		assertEquals(2, relayOn(TV));
		backToList();
		open("Overhead", ActivityUserOverheaddoorConfig.class);
		driver.step("click imgUp_user_overheaddoor_config");
		driver.settle(1000);
		CSTBCore.KitDeviceSettingSmartPlug door = new CSTBCore.KitDeviceSettingSmartPlug();
		door.Byte256ToPkg(device(OVERHEAD).image);
		assertEquals(1, door.status);
	}

	/** A camera goes offline while the video source page is open: the rest stay, without the camera off the available list. */
	@Test
	public void videoSourceListAfterACameraGoesOffline() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		setWifi("SK-E00001");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		open("Garage", ActivityUserOverheaddoor2Config.class);
		driver.step("click imgAddV_user_overheaddoor_config");
		driver.waitFor("OnvifCam", 3000);
		driver.settle(1500); // the box answers the page's device request
		servers.setOnline(WIFICAM, (byte) 1, false);
		String screen = driver.waitFor("vsrc_local (2 rows)", 5000);
		assertTrue(screen, screen.contains("0: Doorbell") && screen.contains("1: OnvifCam") && !screen.contains("PtzCam"));
	}

	/** The person searches again while rows are shown: the list is told of every change to its rows, and they come back. */
	private void searchAgainWhileRowsShow(String row) throws InterruptedException {
		ListView list = (ListView) driver.find("lstHistory_user_overheaddoor_history");
		driver.find("imgSearch_user_overheaddoor_history").performClick();
		Thread.sleep(500); // the app's threads run, the screen's own thread does not
		assertEquals(list.getAdapter().getCount(), list.getCount());
		assertTrue(driver.waitFor(row, 5000).contains(row));
	}

	private void open(String name, Class<?> page) {
		Matcher m = Pattern.compile("(\\d+): " + name + " \\|").matcher(driver.waitFor(name + " |", 15000));
		assertTrue(m.find());
		driver.step("row listviewMain02_user_main " + m.group(1));
		driver.settle(2000);
		driver.until(() -> page.isInstance(driver.top()), 10000);
		assertEquals(page, driver.top().getClass());
	}

	/** Back to the customer page, wherever a page's return left the app. */
	private void backToList() {
		for (int i = 0; i < 6 && !(driver.top() instanceof ActivityUserNoBoxMain2); i++) {
			driver.step("back");
			driver.settle(300);
		}
	}

	private static void setWifi(String ssid) {
		android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) org.robolectric.RuntimeEnvironment
				.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
		org.robolectric.Shadows.shadowOf(wifi.getConnectionInfo()).setSSID("\"" + ssid + "\"");
	}

	private StandInStore.Device device(long kit) {
		synchronized (servers.store()) {
			for (StandInStore.Device dev : servers.store().devices) if (dev.kit == kit) return dev;
		}
		throw new AssertionError("no device " + Long.toHexString(kit));
	}

	private CSTBCore.RollerShutterDeviceSetting roller(long kit) {
		CSTBCore.RollerShutterDeviceSetting r = new CSTBCore.RollerShutterDeviceSetting();
		r.Byte256ToPkg(device(kit).image);
		return r;
	}

	/** how often the box switched relay 1 on (history code 9) */
	private long relayOn(long kit) {
		synchronized (servers.store()) {
			return device(kit).events.stream().filter(e -> (Short) e[1] == 9).count();
		}
	}

	private CSTBCore.LCBDeviceSchedules schedule(long kit, int relay) {
		CSTBCore.LCBDeviceSchedules s = new CSTBCore.LCBDeviceSchedules();
		String prefix = "schedule:" + Long.toHexString(kit) + ":1:" + relay + ":";
		synchronized (servers.store()) {
			for (Map.Entry<String, byte[]> e : servers.store().kv.entrySet()) if (e.getKey().startsWith(prefix)) s.Byte256ToPkg(e.getValue());
		}
		return s;
	}

}
