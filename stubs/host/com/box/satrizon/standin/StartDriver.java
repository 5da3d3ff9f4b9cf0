package com.box.satrizon.standin;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start (README): starts the stand-in servers on 127.0.0.1 with stubs/host/devices.txt (or
 * -Ddata), launches the app at its launcher activity, then carries out the steps in the file named
 * by -Dsteps, printing each screen. In a step, {sms:PHONE} stands for the code that the stand-in's
 * SMS gateway last sent to PHONE (what the person reads on the phone); a step "standin event KIT ID
 * MESSAGE", "standin online KIT ID 0|1" or "standin call FROM TO" is the outside world acting
 * through the stand-in, and "standin push fcm TITLE CONTENT" or "standin push gcm KIT ID MESSAGE" a
 * push message delivered to the app as Firebase or the older GCM delivers it (the GCM message holds
 * the device's record after the event, from the stand-in). Run with:
 * mvn -q -Pstart test -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {
	private static final Pattern SMS = Pattern.compile("\\{sms:(\\w+)\\}");

	@Test
	public void start() throws Exception {
		String steps = System.getProperty("steps", "");
		List<String> lines = steps.isEmpty() ? List.of() : Files.readAllLines(Paths.get(steps));
		StandInServers servers = StandInServers.start(StandInStore.load(System.getProperty("data", "stubs/host/devices.txt")), true);
		try {
			AppDriver.preparePhone("127.0.0.1");
			AppDriver driver = new AppDriver(System.out);
			driver.launch();
			for (String line : lines) {
				if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
				// once the app has closed, only a start from the launcher goes on
				if (driver.top() == null && !line.trim().equals("launch")) break;
				Matcher m = SMS.matcher(line);
				if (m.find()) line = m.replaceAll(r -> String.valueOf(servers.smsCode(r.group(1))));
				List<String> t = StandInStore.tokens(line);
				if (!t.isEmpty() && t.get(0).equals("standin")) {
					// the outside world: the stand-in pushes an event, an online change or a call, or a push service a message
					Application app = RuntimeEnvironment.getApplication();
					System.out.println("> " + line.trim());
					if (t.get(1).equals("event")) servers.event(StandInStore.parseLong(t.get(2)), (byte) StandInStore.parseLong(t.get(3)), (int) StandInStore.parseLong(t.get(4)));
					else if (t.get(1).equals("online")) servers.setOnline(StandInStore.parseLong(t.get(2)), (byte) StandInStore.parseLong(t.get(3)), !t.get(4).equals("0"));
					else if (t.get(1).equals("call")) servers.call(t.get(2), t.get(3));
					else if (t.get(1).equals("push") && t.get(2).equals("fcm")) app.startService(new Intent("com.google.firebase.MESSAGING_EVENT")
							.setPackage(app.getPackageName()).putExtra("Title", t.get(3)).putExtra("Content", t.get(4)));
					else if (t.get(1).equals("push") && t.get(2).equals("gcm")) app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
							.addCategory(app.getPackageName()).setPackage(app.getPackageName()).putExtra("message",
							servers.gcmMessage(StandInStore.parseLong(t.get(3)), (byte) StandInStore.parseLong(t.get(4)), (int) StandInStore.parseLong(t.get(5)))));
					else {
						System.out.println("[driver] unknown step: " + line.trim());
						continue;
					}
					driver.step("wait 1500");
					driver.print();
					continue;
				}
				if (driver.step(line) && !line.trim().isEmpty() && !line.trim().startsWith("#")) driver.print();
			}
		} finally {
			servers.stop();
		}
	}
}
