/*
 * Starts on the login page with no sign-in and checks two of its guards. Sending with no phone
 * number only shows a toast and issues no SMS code; a permission result with one denial shows a
 * dialog whose confirmation finishes the page with result code -78.
 */
package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login screen's own checks: an empty phone number asks for one; a refused permission closes the app (-78). */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginChecksTest {
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void emptyPhoneIsAskedForAndRefusedPermissionClosesTheApp() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		// Camera is denied so the package manager agrees with the refusal delivered below.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		driver.launch();
		assertEquals(ActivityUserFirstLogin.class, driver.top().getClass());

		driver.step("click btnSendPhone_user_first_login");
		// Read straight from the latest toast; no request reached the servers.
		assertEquals("請輸入電話號碼", ShadowToast.getTextOfLatestToast());
		assertTrue(servers.store().smsCodes.isEmpty());

		Activity login = driver.top();
		String[] perms = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
		// Delivers the result directly with request code 66; one denial is enough even with
		// location granted.
		login.onRequestPermissionsResult(66, perms,
				new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
		driver.settle(300);
		assertTrue(driver.dump(), driver.dump().contains("請開啟相應需要的權限後再使用本程式"));
		driver.step("dialog 確定");
		assertTrue(login.isFinishing());
		// The finishing page's result code must be -78.
		assertEquals(-78, shadowOf(login).getResultCode());
	}
}
