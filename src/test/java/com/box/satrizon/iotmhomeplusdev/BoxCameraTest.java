package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
 * Job 20: the box's Wi-Fi camera (11) opens its page and its settings page; the ONVIF camera (19),
 * listed once the debug page lifts the camera whitelist, turns while a direction is pressed, stops
 * when it is let go and keeps the video source chosen on its settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxCameraTest {
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void wifiAndOnvifCamerasOpen() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		String screen = waitFor("WiFiCam | 無線攝影機(wifi) 區域", 15000);
		assertTrue(screen, !screen.contains("PtzCam"));

		driver.step("row listviewMain02_user_main " + rowOf(screen, "WiFiCam"));
		waitFor("[dialog]", 5000); // the loading sign: no stream comes from the stand-in player
		driver.step("back");
		driver.step("click imgSetup_user_wificam_config");
		assertShows("txtVersion_user_wificam_config: 版本：WC0011320101A");
		driver.step("back");
		for (int i = 0; i < 4 && !(driver.top() instanceof ActivityUserNoBoxMain2); i++) driver.step("back");
		waitFor("list listviewMain02_user_main", 5000);

		driver.step("click btnPageMenu_user_main");
		driver.step("row listviewMain_dialog_common_listview 3");
		for (int i = 0; i < 6; i++) driver.step("longclick imgOnvifScan_user_aboutapp");
		driver.step("click chkNoNeedCamAvail_user_debug_mode");
		driver.step("back");
		screen = waitFor("PtzCam", 5000);
		int row = rowOf(screen, "PtzCam");
		driver.step("row listviewMain02_user_main " + row);
		// the arrow held moves the camera up, let go it stops
		driver.step("press 方向上");
		driver.until(() -> servers.store().kv.get("ptz:a0b0c0d00119:1:0") != null, 10000);
		byte[] ptz = servers.store().kv.get("ptz:a0b0c0d00119:1:0");
		assertNotNull(ptz);
		assertEquals(1, ptz[20]); // up
		driver.step("release");
		driver.until(() -> servers.store().kv.get("ptz:a0b0c0d00119:1:0")[20] == 16, 10000);
		assertEquals(16, servers.store().kv.get("ptz:a0b0c0d00119:1:0")[20]); // stop

		driver.step("click imgSetup_user_wificam_config");
		driver.step("row spinSource_user_onvifcam_setting 1");
		driver.step("back");
		waitFor("PtzCam", 5000);
		driver.step("row listviewMain02_user_main " + row);
		driver.step("click imgSetup_user_wificam_config");
		assertShows("list spinSource_user_onvifcam_setting (2 rows, selected 1)");
	}

	private static int rowOf(String screen, String name) {
		Matcher m = Pattern.compile("(\\d+): " + name + " \\|").matcher(screen);
		assertTrue(screen, m.find());
		return Integer.parseInt(m.group(1));
	}

	private void assertShows(String text) {
		String screen = driver.dump();
		assertTrue(screen, screen.contains(text));
	}

	private String waitFor(String text, long ms) {
		String screen = driver.waitFor(text, ms);
		assertTrue(screen, screen.contains(text));
		return screen;
	}
}
