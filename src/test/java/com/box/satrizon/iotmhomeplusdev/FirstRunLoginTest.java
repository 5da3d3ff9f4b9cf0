/*
 * The first test runs a fresh app through SMS login against the StandInServers: a wrong code is
 * refused, the right one reaches the first menu, the customer number brings up the customer's
 * boxes and devices, and after leaving and relaunching both the installer and the customer are
 * kept. The second test opens the check-in map, feeds GPS fixes around a provider off-and-on
 * cycle, and checks the position shown after an update. fix builds each Location stamped with the
 * current wall and elapsed clocks.
 */
package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netservice.utility.SQLDevice;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Job 11: first run, installer login by SMS code, the customer's boxes and devices, the login kept; the check-in's position. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunLoginTest {
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void installerLogsInSeesCustomerDevicesAndStaysLoggedIn() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		driver.launch();
		// the splash imported the bundled camera list
		SQLDevice db = new SQLDevice(RuntimeEnvironment.getApplication());
		// A non-null entry for 100001 shows the bundled camera list was imported at launch.
		assertNotNull(db.getAvailCamData(100001));
		db.close();

		// Typed without the 886 prefix; the servers hold the code under 886911000001.
		driver.step("type editPhone_user_first_login 911000001");
		driver.step("click btnSendPhone_user_first_login");
		driver.settle(1000);
		// Polls until the servers hold a positive code for the number.
		driver.until(() -> servers.smsCode("886911000001") > 0, 10000);
		int code = servers.smsCode("886911000001");
		assertTrue(code > 0);
		// The wrong code is one off the real one, wrapping at the top: 4321 becomes 4322, 9999
		// becomes 1000.
		driver.step("type editCode_user_first_login " + (code == 9999 ? 1000 : code + 1));
		driver.step("click btnSendCode_user_first_login");
		driver.settle(1000);
		driver.until(() -> driver.dump().contains("驗證失敗"), 10000);
		assertTrue(driver.dump(), driver.dump().contains("驗證失敗"));
		driver.step("dialog 確定");
		driver.step("type editCode_user_first_login " + code);
		driver.step("click btnSendCode_user_first_login");
		driver.settle(1000);
		driver.until(() -> driver.top() instanceof ActivityUserFirstMenu, 10000);
		assertEquals(ActivityUserFirstMenu.class, driver.top().getClass());

		driver.step("click 客戶設定");
		driver.step("type editPhone_user_first_userphone 0922000002");
		driver.step("click imgSure_user_first_userphone");
		String screen = driver.waitFor("Doorbell | 門鈴", 15000);
		assertEquals(screen, ActivityUserNoBoxMain2.class, driver.top().getClass());
		assertTrue(screen, screen.contains("客戶 0922000002"));
		assertTrue(screen, screen.contains("0: SK-E00001"));
		assertTrue(screen, screen.contains("Plug | 智慧開關II"));
		assertTrue(screen, screen.contains("Doorbell | 門鈴"));
		// The customer number was recorded as the installer's job.
		assertEquals("0922000002", servers.store().jobs.get("886911000001"));

		// leave and start again: no login, the customer is kept
		driver.step("back");
		driver.step("back");
		// Two backs leave no activity, so the app was left entirely before the relaunch.
		assertEquals(null, driver.top());
		driver.close();
		driver.launch();
		// The relaunch skips the login page and opens on the first menu.
		assertEquals(ActivityUserFirstMenu.class, driver.top().getClass());
		CSTBLocalClient local = new CSTBLocalClient(RuntimeEnvironment.getApplication());
		assertEquals("886911000001", local.getUserPhoneNumber());
		local.close();
		driver.step("click 客戶設定");
		// The kept customer takes the customer button straight to the device list.
		assertEquals(ActivityUserNoBoxMain2.class, driver.top().getClass());
		assertTrue(driver.waitFor("Doorbell | 門鈴", 15000).contains("客戶 0922000002"));
	}

	@Test
	public void checkInFollowsGpsAfterItIsTurnedOffAndOnAgain() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		// The check-in page needs no customer, so null is passed.
		AppDriver.signedIn("886911000001", null);
		driver.launch();
		driver.step("click 巡邏打卡");
		assertEquals(ActivityUserGoogleMapCheckIn.class, driver.top().getClass());

		// a GPS fix, then the user turns GPS off and on again and the phone moves
		ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		lm.simulateLocation(fix(25.0400, 121.5600));
		// GPS goes off after the first fix, so the second fix below arrives only after the
		// provider is enabled again.
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		driver.settle(300);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(11));   // later than the GPS request's 10 s between fixes
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// This second fix is the position the screen must show after the update.
		lm.simulateLocation(fix(24.1477, 120.6736));
		driver.settle(300);
		driver.step("click 更新位置");
		String screen = driver.dump();
		// The position is shown with six decimals, as 24.147700, 120.673600.
		assertTrue(screen, screen.contains("目前位置: 24.147700, 120.673600"));
	}

	static Location fix(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		// Both timestamps come from the current clocks, so each fix is current when delivered, the
		// second one included after the clock advance.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

}
