/*
 * Signs in as the installer with no customer, enters the customer number, and reports the job
 * finished for the Garden box. It then checks the StandInServers and local state: the job entry is
 * removed, the posted JSON carries the customer number and device name, the locally kept customer
 * number is empty, and the customer page asks for a new customer.
 */
package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: the installer reports the customer's job finished with the chosen alarm box; the customer is cleared. */
@RunWith(RobolectricTestRunner.class)
public class FinishJobTest {
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void finishedJobIsPostedAndCustomerCleared() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		// A null customer makes the customer page ask for a number first.
		AppDriver.signedIn("886911000001", null);
		driver.launch();
		driver.step("click 客戶設定");
		driver.step("type editPhone_user_first_userphone 0922000002");
		driver.step("click imgSure_user_first_userphone");
		waitFor("Garden", 40000);
		// jobs maps the installer number to the customer number once the number is sent.
		assertEquals("0922000002", servers.store().jobs.get("886911000001"));

		driver.step("row listviewMain01_user_main 0");
		driver.step("click btnFinish_user_midway_menu");
		assertTrue(waitFor("Garden", 10000).contains("回報設定完成"));
		// Ticks the box to report, then sends with the tool button.
		driver.step("click imgCheck_item_sharedevice");
		driver.step("click imgTool3_user_common_list");
		driver.settle(2000);
		driver.until(() -> driver.top() instanceof ActivityUserFirstMenu, 10000);
		assertEquals(ActivityUserFirstMenu.class, driver.top().getClass());
		assertNull(servers.store().jobs.get("886911000001"));
		String posted = servers.store().finishedJobs.get(0);
		// The posted text is matched as JSON fields, so key names and quoting must stay exact.
		assertTrue(posted, posted.contains("\"ClientPhoneNumber\":\"0922000002\""));
		assertTrue(posted, posted.contains("\"DeviceName\":\"Garden\""));
		CSTBLocalClient local = new CSTBLocalClient(RuntimeEnvironment.getApplication());
		// Cleared to an empty string, not null.
		assertEquals("", local.getClientPhoneNumber());
		local.close();

		// the customer page now asks for the next customer
		driver.step("click 客戶設定");
		// With no customer kept, the customer button leads to the number entry page.
		assertEquals(ActivityUserFirstUserPhone.class, driver.top().getClass());
	}

	private String waitFor(String text, long ms) {
		String screen = driver.waitFor(text, ms);
		// Returns the screen driver.waitFor gave, taken before the extra 300 ms settle.
		driver.settle(300); // the list lays out its new rows
		return screen;
	}
}
