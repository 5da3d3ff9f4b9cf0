package com.box.satrizon.standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start (README): starts the stand-in servers on 127.0.0.1 with stubs/host/devices.txt (or
 * -Ddata), launches the app at its launcher activity, then carries out the steps in the file named
 * by -Dsteps, printing each screen. In a step, {sms:PHONE} stands for the code that the stand-in's
 * SMS gateway last sent to PHONE (what the person reads on the phone). Run with:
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
				if (driver.top() == null) break;
				Matcher m = SMS.matcher(line);
				if (m.find()) line = m.replaceAll(r -> String.valueOf(servers.smsCode(r.group(1))));
				if (driver.step(line) && !line.trim().isEmpty() && !line.trim().startsWith("#")) driver.print();
			}
		} finally {
			servers.stop();
		}
	}
}
