/*
 * Checks the background notification rules by sending the app's own broadcasts, and one
 * messaging-service intent, straight to it. Each test then inspects what NotificationManager
 * posted through its Robolectric shadow. After every send the main looper is idled so the
 * receivers run before the assertions. plugEvent builds the device info for a smart plug event
 * whose box is the node's mac, and send and near wrap the two broadcast actions.
 */
package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The rules of the background notifications (job 22). */
@RunWith(RobolectricTestRunner.class)
public class NotifyRulesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** A device event is shown only for a device the user has a right on; it opens the device's page over the main page. */
	@Test
	public void eventOfDeviceWithoutRightIsNotShown() {
		CSTBNetServiceMember.InfoData node = new CSTBNetServiceMember.InfoData();
		node.mac = 0x00A0B0C0D0E00001L;
		// The event's box_mac is the node's mac, tying the device to the node in the broadcast.
		CSTBDeviceInfo dev = plugEvent(node.mac);

		// With userType left at its default the event must post nothing.
		send(dev, node);
		assertEquals(0, shadowOf(nm).size());

		// userType 2 gives the user a right on the device, so the same event is now shown.
		dev.userType = 2;
		send(dev, node);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertEquals(1, all.size());
		assertEquals("智慧開關II通知(Plug)", String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
		// The tap opens a back stack: the main page first, the plug's page second in FORCEMODE 2.
		Intent[] its = shadowOf(all.get(0).contentIntent).getSavedIntents();
		assertEquals(ActivityUserNoBoxMain.class.getName(), its[0].getComponent().getClassName());
		assertEquals(ActivityUserSmartplugConfig.class.getName(), its[1].getComponent().getClassName());
		assertEquals(2, its[1].getIntExtra("FORCEMODE", 0));
	}

	/** Closing all near notifications of the roller shutters leaves a device's event notification. */
	@Test
	public void closingNearNotificationsKeepsEventNotification() {
		CSTBDeviceInfo door = new CSTBDeviceInfo((short) 302);
		door.mac = 0x0000A0B0C0D00302L;
		door.name = "Garage";
		CSTBNetServiceMember.InfoData node = new CSTBNetServiceMember.InfoData();
		node.mac = 0x00A0B0C0D0E00001L;
		// actCode 0 posts a near notification for the door.
		near(door, node, 0);
		assertEquals(1, shadowOf(nm).size());

		CSTBDeviceInfo dev = plugEvent(node.mac);
		dev.userType = 2;
		send(dev, node);
		assertEquals(2, shadowOf(nm).size());

		// actCode 2, with no device or node, clears every near notification; only the plug's event
		// must remain.
		near(null, null, 2);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertEquals(1, all.size());
		assertEquals("智慧開關II通知(Plug)", String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
	}

	/** A pushed message's text is cut to 14 characters in the short form, and shown in lines of 20 in the long one. */
	@Test
	public void longPushTextIsCutInShortForm() {
		// Delivers a messaging event carrying Title and Content extras to the app's service.
		app.startService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
				.putExtra("Title", "Memo").putExtra("Content", "The plumber comes on Friday at ten"));
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// Short form: the first 14 characters, "The plumber co", followed by six dots.
		assertEquals("The plumber co......", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
		// The 34-character text splits after exactly 20 characters, so the second line keeps its
		// leading space.
		assertEquals("The plumber comes on", String.valueOf(lines[0]));
		assertEquals(" Friday at ten", String.valueOf(lines[1]));
	}

	/** The smart plug's event setting (message 1), as the box sends it for an event. */
	private static CSTBDeviceInfo plugEvent(long boxMac) {
		CSTBCore.KitDeviceSettingSmartPlug p = new CSTBCore.KitDeviceSettingSmartPlug();
		p.identify.box_mac = boxMac;
		p.identify.kit_mac = 0x0000A0B0C0D00304L;
		p.identify.device_type = 304;
		p.identify.device_id = 1;
		// The name is zero-padded to the 32-byte field.
		p.name = Arrays.copyOf("Plug".getBytes(), 32);
		p.year = 2024;
		p.month = p.day = 1;
		p.message = 1;
		CSTBDeviceInfo dev = new CSTBDeviceInfo((short) 304);
		// Copies the setting into the device info that the broadcast carries.
		dev.importPKG(p);
		return dev;
	}

	private void send(CSTBDeviceInfo dev, CSTBNetServiceMember.InfoData node) {
		app.sendBroadcast(new Intent("com.box.satrizon.NOTIFICATION").setPackage(app.getPackageName())
				.putExtra("DEVICE", dev).putExtra("KIND", 1).putExtra("NODE", node));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void near(CSTBDeviceInfo dev, CSTBNetServiceMember.InfoData node, int actCode) {
		app.sendBroadcast(new Intent("com.box.satrizon.NOTIFY.RSHUTTER.NEAR").setPackage(app.getPackageName())
				.putExtra("DEVICE", dev).putExtra("KIND", 1).putExtra("NODE", node).putExtra("ACTCODE", actCode));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
