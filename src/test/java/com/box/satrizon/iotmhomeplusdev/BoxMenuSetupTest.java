/*
 * Signs in and shows that the box menu refuses while the phone is not on the box's Wi-Fi. It then
 * joins that network, changes the box's own SSID and password and its upstream AP, and checks the
 * values written into the store's box sections. Finally it rejoins under the new SSID to see the
 * menu read them back.
 */
package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;
import com.box.satrizon.utility.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the box menu changes an installed box's own Wi-Fi and its upstream Wi-Fi, and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class BoxMenuSetupTest {
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void boxWifiIsChangedAndReadBack() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		waitFor("SK-E00001", 15000);
		// away from the box's own Wi-Fi the menu refuses
		driver.step("row listviewMain01_user_main 0");
		driver.step("click btnBoxSetting_user_midway_menu");
		// Away from the box's network, the refusal mentions the "SK-" SSID prefix.
		assertShows("(SK-)");
		driver.step("back");
		// joinWifi from BoxSetupWizardTest puts the phone on the named network before the menu is
		// opened again.
		BoxSetupWizardTest.joinWifi("SK-E00001");
		driver.step("row listviewMain01_user_main 0");
		driver.step("click btnBoxSetting_user_midway_menu");
		String screen = waitFor("homepass", 15000);
		// The menu shows the SSID without its "SK-" prefix. The store holds the full name, as the
		// check on "SK-Living" below shows.
		assertTrue(screen, screen.contains("editSSIDName_user_midway_setup: E00001"));
		assertTrue(screen, screen.contains("btnWiFiName_user_midway_setup: HomeAP"));

		driver.step("type editSSIDName_user_midway_setup Living");
		driver.step("type editSSIDPassword_user_midway_setup 123");
		driver.step("click imgNext_user_midway_setup");
		// "123" is refused for having fewer than 8 characters; "living88" has exactly 8.
		assertShows("至少需要8個字元");
		driver.step("dialog 確定");
		driver.step("type editSSIDPassword_user_midway_setup living88");
		driver.step("click btnWiFiName_user_midway_setup");
		// Gives the AP scan 3 s to fill the list; row 1 is the "Neighbour" AP.
		driver.step("wait 3000");
		driver.step("row listviewMain_setup_aplist 1");
		driver.step("type editWiFiPassword_user_midway_setup neighbour1");
		driver.step("click imgNext_user_midway_setup");
		driver.step("dialog 確定");
		waitFor("裝置即將重新啟動", 10000);
		driver.step("dialog 確定");
		assertEquals(ActivityUserNoBoxMain2.class, driver.top().getClass());

		StandInStore.Box box = servers.store().localBox();
		CSTBCore.BoxSSID ssid = new CSTBCore.BoxSSID();
		// Section 16 of the box holds its own SSID and section 2 its upstream AP, each decoded
		// from offset 0.
		ssid.ByteArrayToPkg(box.sections.get(16), 0);
		assertEquals("SK-Living", CommonUtils.getStrFromByteArray(ssid.ssid));
		assertEquals("living88", CommonUtils.getStrFromByteArray(ssid.password));
		CSTBCore.BoxWiFiAP ap = new CSTBCore.BoxWiFiAP();
		ap.ByteArrayToPkg(box.sections.get(2), 0);
		assertEquals("Neighbour", CommonUtils.getStrFromByteArray(ap.ap_ssid));
		// The channel was never typed: it comes from the scanned AP row.
		assertEquals(11, ap.ap_channel);
		assertEquals("neighbour1", CommonUtils.getStrFromByteArray(ap.ap_password));

		// the box comes back with its new Wi-Fi; the menu reads the new values
		BoxSetupWizardTest.joinWifi("SK-Living");
		driver.step("row listviewMain01_user_main 0");
		driver.step("click btnBoxSetting_user_midway_menu");
		// Waits for the saved upstream password, which shows the menu has read the box's new
		// values.
		screen = waitFor("neighbour1", 15000);
		assertTrue(screen, screen.contains("editSSIDName_user_midway_setup: Living"));
		assertTrue(screen, screen.contains("btnWiFiName_user_midway_setup: Neighbour"));
	}

	private void assertShows(String text) {
		String screen = driver.dump();
		assertTrue(screen, screen.contains(text));
	}

	private String waitFor(String text, long ms) {
		String screen = driver.waitFor(text, ms);
		driver.settle(300); // the list lays out its new rows
		return screen;
	}
}
