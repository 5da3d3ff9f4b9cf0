/*
 * Goes through the doorbell's live page, version view, settings page and net info, checking each
 * effect both on screen and in the device image the StandInServers store holds. openDoorbell finds
 * the Doorbell row and waits for ActivityUserDoorbellMedia, backToList presses back until the
 * customer page is on top, and doorbell() decodes the stored type 301 image. Settings are
 * therefore checked where they were saved, then read back on a fresh visit to the settings page.
 */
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
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 14: the doorbell from the customer page: live page (sound, talk, door release), version, settings saved and read back, net info. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellScreensTest {
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void doorbellFromDeviceList() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		long[] played = new long[2]; // bytes the speaker played, and how many of them were not silent
		// Registered before launch so every AudioTrack write of the live page is counted.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			played[0] += data.length;
			for (byte b : data) if (b != 0) played[1]++;
		});
		driver.launch();
		driver.step("click 客戶設定");
		openDoorbell();
		String screen = driver.waitFor("OFF", 3000);
		assertTrue(screen, screen.contains("txtName_user_doorbell_media: Doorbell"));
		assertTrue(screen, screen.contains("txtEnable_user_doorbell_media: Door"));
		// Sound must have been written, yet every byte of it zero.
		assertTrue("played " + played[0], played[0] > 0 && played[1] == 0);

		// Holding push-to-talk sends audio; the store's heard count under a0b0c0d00301:1 becomes
		// positive once it arrives.
		driver.step("longclick imgPush2Talk_user_doorbell_media");
		driver.settle(1500);
		driver.until(() -> servers.store().heard.getOrDefault("a0b0c0d00301:1", 0L) > 0, 10000);
		assertTrue(servers.store().heard.getOrDefault("a0b0c0d00301:1", 0L) > 0);
		driver.step("click togglebtnEnable_user_doorbell_media");
		driver.settle(1000);
		// Waits on both the stored sw_status and the toggle's ON state, since the store and the
		// screen change separately.
		driver.until(() -> doorbell().sw_status == 1 && driver.dump().contains("togglebtnEnable_user_doorbell_media: ON [x]"), 10000);
		assertTrue(driver.dump().contains("togglebtnEnable_user_doorbell_media: ON [x]"));
		assertEquals(1, doorbell().sw_status);

		driver.step("click imgInformation_user_doorbell_media");
		// The information view shows the doorbell's version string.
		assertTrue(driver.dump().contains("版本：DB0301200101A"));
		driver.step("back");

		// settings: push notification off, switch name, relay restore time 5 s; saved on leaving
		backToList();
		openDoorbell();
		driver.step("click imgSetup_user_doorbell_media");
		driver.step("click togglebtnNotification_user_doorbell_setting");
		driver.step("type editSensorName_user_doorbell_setting Gate");
		driver.step("click btnRelaysec_user_doorbell_setting");
		// The llayout04 entry of the restore list is picked; the checks below expect 5 from it.
		driver.step("click llayout04_dialog_restore_list");
		// Leaving with changes raises the send prompt; nothing is saved until it is confirmed.
		driver.step("back");
		assertTrue(driver.dump().contains("設定已變更，是否送出？"));
		driver.step("dialog 確定");
		driver.settle(1500);
		driver.until(() -> doorbell().sw_restore_time == 5, 10000);
		CSTBCore.DoorBellDeviceSetting saved = doorbell();
		assertEquals(0, saved.enable_push_notification);
		assertEquals(5, saved.sw_restore_time);
		// trim drops the trailing padding of the fixed-size name field, zero bytes included, since
		// it removes every character at or below space.
		assertEquals("Gate", new String(saved.sw_name).trim());

		backToList();
		openDoorbell();
		driver.step("click imgSetup_user_doorbell_media");
		screen = driver.dump();
		assertTrue(screen, screen.contains("togglebtnNotification_user_doorbell_setting: OFF"));
		assertTrue(screen, screen.contains("editSensorName_user_doorbell_setting: Gate"));
		assertTrue(screen, screen.contains("復歸時間 5"));
		// Tapping the version text shows the net info: the box's SSID and the IP address.
		driver.step("click txtVersion_user_doorbell_setting");
		screen = driver.waitFor("SSID:SK-E00001", 5000);
		assertTrue(screen, screen.contains("IP位址:127.0.0.1"));
	}

	private void openDoorbell() {
		Matcher m = Pattern.compile("(\\d+): Doorbell \\|").matcher(driver.waitFor("Doorbell |", 15000));
		assertTrue(m.find());
		driver.step("row listviewMain02_user_main " + m.group(1));
		driver.settle(3000);
		driver.until(() -> driver.top() instanceof ActivityUserDoorbellMedia, 10000);
		assertEquals(ActivityUserDoorbellMedia.class, driver.top().getClass());
	}

	/** Back to the customer page, wherever a page's return left the app. */
	private void backToList() {
		// At most four backs, so a page that never returns to the customer page can't loop
		// forever; the loop stops as soon as that page is on top.
		for (int i = 0; i < 4 && !(driver.top() instanceof ActivityUserNoBoxMain2); i++) {
			driver.step("back");
			driver.settle(500);
		}
	}

	private CSTBCore.DoorBellDeviceSetting doorbell() {
		CSTBCore.DoorBellDeviceSetting d = new CSTBCore.DoorBellDeviceSetting();
		// Scans under the store's monitor, the same lock any code synchronizing on the store
		// holds.
		synchronized (servers.store()) {
			// Type 301 selects the doorbell; with several such devices the last one wins, and with
			// none the setting stays as newly constructed.
			for (StandInStore.Device dev : servers.store().devices) if (dev.type == 301) d.Byte256ToPkg(dev.image);
		}
		return d;
	}

}
