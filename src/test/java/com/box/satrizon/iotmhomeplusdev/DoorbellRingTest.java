/*
 * Opens the Plug device's page, has the StandInServers raise an event for the doorbell, and
 * follows the app from the ring dialog to the doorbell's live page. It then marks the doorbell
 * offline and checks that the page reports it missing and leaves the top once that dialog is
 * dismissed.
 */
package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

/** Job 14: a ring while another device's page is open leads to the doorbell's live page; a doorbell gone offline ends it. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellRingTest {
	/**
	 * Passed with the byte 1 to both servers.event and servers.setOnline.
	 */
	private static final long DOORBELL = 0x0000A0B0C0D00301L;
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void ringOpensLivePageWhichEndsWhenDoorbellGoesOffline() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		// The Plug row number is read from the dump, since the test does not fix its place in the
		// second list.
		Matcher m = Pattern.compile("(\\d+): Plug \\|").matcher(driver.waitFor("Plug |", 15000));
		assertTrue(m.find());
		driver.step("row listviewMain02_user_main " + m.group(1));
		driver.settle(2000);

		// This event arrives while the Plug page, not the doorbell's, is open.
		servers.event(DOORBELL, (byte) 1, 1);
		String screen = driver.waitFor("有人按門鈴", 5000);
		assertTrue(screen, screen.contains("門鈴通知(Doorbell)"));
		driver.step("dialog 確定");
		driver.settle(3000);
		// Polls for the live page, which may open later than the settle allows.
		driver.until(() -> driver.top() instanceof ActivityUserDoorbellMedia, 10000);
		assertEquals(ActivityUserDoorbellMedia.class, driver.top().getClass());
		assertTrue(driver.dump().contains("txtName_user_doorbell_media: Doorbell"));

		servers.setOnline(DOORBELL, (byte) 1, false);
		screen = driver.waitFor("找不到裝置", 5000);
		assertTrue(screen, screen.contains("找不到裝置"));
		driver.step("dialog 確定");
		// The live page is no longer on top after the not-found dialog.
		assertNotEquals(ActivityUserDoorbellMedia.class, driver.top().getClass());
	}

}
