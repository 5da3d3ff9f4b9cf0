/*
 * Drives the share-account screens for the customer's box end to end and checks each change
 * against what the server store keeps. The store holds shares per owner as 256-byte images, which
 * name and share decode with ShareAccountSetting. It holds rights under the key "owner|phone" as a
 * map from device key to a byte table, which right reads. Date pickers and context menus are
 * operated through Robolectric's latest-dialog shadow, and the driver then settles so the app can
 * react.
 */
package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;
import com.box.satrizon.utility.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Job 12: the customer's share accounts: add one with a device right, change its right and validity, delete another. */
@RunWith(RobolectricTestRunner.class)
public class ShareAccountTest {
	/**
	 * The owner's phone, used as the key into the store's share map and as the first half of the
	 * rights key.
	 */
	static final String OWNER = "0922000002";
	/**
	 * The plug's key inside each account's rights map.
	 */
	static final String PLUG = "a0b0c0d00304:1";

	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void shareAccountsAreAddedEditedAndDeleted() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", OWNER);
		driver.launch();
		driver.step("click 客戶設定");
		waitFor("SK-E00001", 15000);
		driver.step("row listviewMain01_user_main 0");
		driver.step("click btnRightSetting_user_midway_menu");
		// The account that already exists is listed with its phone before any change is made.
		assertTrue(waitFor("Friend", 10000).contains("886933000003"));

		driver.step("click imgTool3_user_common_list");
		waitFor("Plug", 10000);
		driver.step("click imgFinish_user_shareaccount_config");
		assertShows("帳號請勿為空");
		// Typed without the zone code; the stored name checked below is 886955000004, so the app
		// prepends 886.
		driver.step("type editPhone_user_shareaccount_config 955000004");
		driver.step("type editNickName_user_user_shareaccount_config Nanny");
		driver.step("click imgCheck_item_sharedevice");
		driver.step("click btnStopDate_user_shareaccount_config");
		pickDate(2031, 6, 30);
		driver.step("click imgFinish_user_shareaccount_config");
		// Only the stop date was picked, so the start is shown as 1900/01/01 00:00.
		assertTrue(waitFor("Nanny", 10000).contains("1900/01/01 00:00 - 2031/06/30 23:59"));
		// With one device box checked the first byte is 2; checking the second box as well makes
		// it 3, as asserted further down.
		assertEquals(2, right("886955000004")[0][0]);
		assertEquals(2031, share("886955000004").validity_period.end_year);

		// the second right of the plug and a later start
		driver.step("row listviewMain_user_common_list 1");
		waitFor("Plug", 10000);
		driver.step("click txtUserZone_user_shareaccount_config");
		driver.step("click btnStartDate_user_shareaccount_config");
		pickDate(2026, 1, 15);
		driver.step("click imgCheck2_item_sharedevice");
		driver.step("click imgFinish_user_shareaccount_config");
		assertTrue(waitFor("2026/01/15", 10000).contains("2026/01/15 00:00 - 2031/06/30 23:59"));
		assertEquals(3, right("886955000004")[0][0]);
		assertEquals(15, share("886955000004").validity_period.start_day);

		// A long click on the account's phone opens its context menu; item 0 followed by
		// confirming deletes it.
		driver.step("longclick 886933000003");
		pickMenuItem(0);
		driver.step("dialog 確定");
		driver.settle(1000);
		driver.until(() -> !driver.dump().contains("Friend"), 10000);
		// Repeats the condition so that a timeout in until still fails the test.
		assertFalse(driver.dump().contains("Friend"));
		// Checks the server side too: none of the owner's stored images still names the deleted
		// phone.
		for (byte[] img : servers.store().shares.get(OWNER)) assertFalse(name(img).equals("886933000003"));
	}

	private static String name(byte[] img) {
		CSTBCore.ShareAccountSetting s = new CSTBCore.ShareAccountSetting();
		s.Byte256ToPkg(img);
		return CommonUtils.getStrFromByteArray(s.user_name);
	}

	private CSTBCore.ShareAccountSetting share(String phone) {
		List<byte[]> l = servers.store().shares.get(OWNER);
		for (byte[] img : l) {
			if (!name(img).equals(phone)) continue;
			CSTBCore.ShareAccountSetting s = new CSTBCore.ShareAccountSetting();
			s.Byte256ToPkg(img);
			return s;
		}
		// Fails the test when no stored image carries the phone.
		throw new AssertionError("no share account " + phone);
	}

	private byte[][] right(String phone) {
		Map<String, byte[][]> r = servers.store().rights.get(OWNER + "|" + phone);
		// The map is the assertion message, so a failure shows which device keys were stored.
		assertTrue(String.valueOf(r), r != null && r.containsKey(PLUG));
		return r.get(PLUG);
	}

	/** The person sets the open date picker and confirms. */
	private void pickDate(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are 0-based, so June (6) is passed as 5.
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.settle(300);
	}

	/** The person taps an entry of the open context menu. */
	private void pickMenuItem(int position) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The item's position doubles as its id; no row view is passed.
		d.getListView().performItemClick(null, position, position);
		driver.settle(300);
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
