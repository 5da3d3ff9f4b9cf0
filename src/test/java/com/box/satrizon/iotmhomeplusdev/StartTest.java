package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.box.satrizon.standin.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final AppDriver driver = new AppDriver(System.out);

	@After
	public void tearDown() {
		driver.close();
	}

	/** The splash goes on to the first menu, which, with no phone number stored, opens the login. */
	@Test
	public void launcherGoesThroughFirstMenuToLogin() {
		AppDriver.preparePhone(null);
		driver.launch();
		driver.settle(1500);
		driver.until(() -> driver.top() instanceof ActivityUserFirstLogin, 10000);
		String screen = driver.dump();
		assertEquals(ActivityUserFirstLogin.class, driver.top().getClass());
		assertTrue(screen, screen.startsWith("== ActivityUserFirstLogin"));
	}
}
