package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 22: with the app in the background the service keeps the connection alive (echoes), a plug
 * event becomes a system notification that opens the plug's page, a feedback event one that opens
 * the main page, a GCM message and an FCM push post their notifications, the push's opening the
 * main page with the service still bound.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundNotifyTest {
	private static final long PLUG = 0x0000A0B0C0D00304L;
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void backgroundEventsAndPushesBecomeNotifications() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		Matcher m = Pattern.compile("(\\d+): Plug \\|").matcher(driver.waitFor("Plug |", 15000));
		assertTrue(m.find());
		driver.step("row listviewMain02_user_main " + m.group(1));
		driver.step("home");
		int echoes = servers.store().echoes.getOrDefault(StandInServers.BOX_PORT, 0);
		driver.settle(8000);
		assertTrue(servers.store().echoes.getOrDefault(StandInServers.BOX_PORT, 0) > echoes + 1);

		servers.event(PLUG, (byte) 1, 1);
		Notification n = waitForNotification("智慧開關II通知(Plug)");
		assertTrue(text(n), text(n).contains("用電量已達警示值"));
		Intent[] its = shadowOf(n.contentIntent).getSavedIntents();
		assertEquals(ActivityUserSmartplugConfig.class.getName(), its[its.length - 1].getComponent().getClassName());
		driver.step("notification");
		assertEquals(ActivityUserSmartplugConfig.class, driver.top().getClass());
		assertTrue(driver.waitFor("txtName_user_smartplug_config: Plug", 5000).contains("txtName_user_smartplug_config: Plug"));

		driver.step("home");
		servers.event(PLUG, (byte) 1, 1001);
		n = waitForNotification("執行失敗");
		its = shadowOf(n.contentIntent).getSavedIntents();
		assertEquals(1, its.length);
		assertEquals(ActivityUserNoBoxMain.class.getName(), its[0].getComponent().getClassName());

		// the legacy GCM push: the plug's record from the stand-in, in hex between two marker bytes
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra("message", servers.gcmMessage(PLUG, (byte) 1, 2)));
		n = waitForNotification("過熱保護已啟動");
		assertEquals("智慧開關II通知(Plug)", title(n));

		app.startService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
				.putExtra("from", "cms").putExtra("Title", "Memo").putExtra("Content", "Keys under mat"));
		n = waitForNotification("Memo");
		assertEquals("Keys under mat", text(n));
		assertTrue((shadowOf(n.contentIntent).getSavedIntents()[0].getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		// tapped, the main page opens and lists the devices through the still bound service
		driver.step("notification");
		assertEquals(ActivityUserNoBoxMain.class, driver.top().getClass());
		assertTrue(driver.waitFor("Plug |", 5000).contains("Plug |"));
	}

	private static String title(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	private static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** The latest notification, once its title or text holds the given text. */
	private Notification waitForNotification(String text) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			driver.settle(500);
			StatusBarNotification latest = null;
			for (StatusBarNotification n : nm.getActiveNotifications()) if (latest == null || n.getPostTime() >= latest.getPostTime()) latest = n;
			if (latest != null && (title(latest.getNotification()) + text(latest.getNotification())).contains(text)) return latest.getNotification();
			assertTrue("no notification " + text, System.currentTimeMillis() < end);
		}
	}

}
