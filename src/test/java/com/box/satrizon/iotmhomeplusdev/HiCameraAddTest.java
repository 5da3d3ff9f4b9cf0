package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;
import com.velrevia.control.HiCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 20: from the external-device menu a camera found on the LAN is put on a Wi-Fi access point
 * it scanned, and a camera waiting for pairing joins by sound; the phone's camera list then finds
 * it on the LAN.
 */
@RunWith(RobolectricTestRunner.class)
public class HiCameraAddTest {
	/**
	 * One driver per test instance, logging its steps to standard output; tearDown closes it.
	 */
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		// The null check covers a test that failed before the servers were started.
		if (servers != null) servers.stop();
	}

	@Test
	public void camerasAreSetUpFromTheExternalMenu() throws Exception {
		// The servers must run, and the phone must point at the loopback address and hold a
		// signed-in account, before launch.
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		// The first device name showing means the customer page has loaded its list; this allows
		// up to 15 seconds.
		waitFor("SK-E00001", 15000);
		driver.step("click btnPageMenu_user_main");
		// Menu row 0, then the second menu button, reaches the camera add menu, whose LAN search
		// lists the cameras found.
		driver.step("row listviewMain_dialog_common_listview 0");
		driver.step("click btnMenu02_user_common_menu");
		driver.step("click btnLanSearch_user_hicamera_add_menu");
		// Waiting for row 1 makes sure both cameras were found before row 0 is checked.
		waitFor("1: VLRV-000102-BCDEF", 5000);
		assertShows("0: VLRV-000101-ABCDE");

		driver.step("row listviewMain_user_common_list 0");
		// the Wi-Fi list asks the camera that this page logs in to; a slow phone takes its time
		driver.until(() -> ReflectionHelpers.<HiCamera>getField(driver.top(), "mHiCamera").getConnectState() == 4, 10000);
		driver.step("click btnSSIDName_user_hicamera_add_wifisound");
		waitFor("HomeAP", 5000);
		// Picking the first scanned access point puts its name on the SSID button.
		driver.step("row listviewMain_user_common_list 0");
		assertShows("btnSSIDName_user_hicamera_add_wifisound: HomeAP");
		driver.step("type editPassword_user_hicamera_add_wifisound homepass");
		driver.step("click imgSure_user_hicamera_add_wifisound");
		assertEquals("設定成功", ShadowToast.getTextOfLatestToast());
		// After the setting succeeds, the page still lists exactly one camera.
		String screen = driver.dump();
		assertTrue(screen, screen.contains("list listviewMain_user_common_list (1 rows)"));

		// Back to the add menu for sound pairing, which uses the same password field id.
		driver.step("back");
		driver.step("click btnWifiSound_user_hicamera_add_menu");
		driver.step("type editPassword_user_hicamera_add_wifisound homepass");
		driver.step("click imgSure_user_hicamera_add_wifisound");
		// The fixed 3.5 second wait lets pairing run before its result dialog is confirmed; the
		// app then returns to the main page.
		driver.step("wait 3500");
		driver.step("dialog 確定");
		assertEquals(ActivityUserNoBoxMain2.class, driver.top().getClass());

		// Menu row 1 leads to the phone's camera list, where imgTool3 opens the manual add page
		// with its own LAN search.
		driver.step("click btnPageMenu_user_main");
		driver.step("row listviewMain_dialog_common_listview 1");
		driver.step("click imgTool3_user_common_list");
		driver.step("click btnLanSearch_user_hicamera_manual_add");
		// Row 2 appears only once a third camera is found; tapping it copies that camera's uid
		// into the uid field.
		waitFor("2: VLRV-000103-CDEFG", 5000);
		driver.step("row listviewMain_user_common_list 2");
		assertShows("editHicamID_user_hicamera_manual_add: VLRV-000103-CDEFG");
	}

	/**
	 * On failure the whole dump becomes the message, so the screen can be read in the test report.
	 */
	private void assertShows(String text) {
		String screen = driver.dump();
		assertTrue(screen, screen.contains(text));
	}

	/**
	 * Unlike driver.waitFor, this fails the test on timeout; it returns the dump that matched.
	 */
	private String waitFor(String text, long ms) {
		String screen = driver.waitFor(text, ms);
		assertTrue(screen, screen.contains(text));
		return screen;
	}
}
