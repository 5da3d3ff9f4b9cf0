package com.box.satrizon.standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start (README): launches the app at its launcher activity against the stand-in servers on
 * 127.0.0.1, then carries out the steps in the file named by -Dsteps, printing each screen.
 * Run with: mvn -q -Pstart test -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {
	@Test
	public void start() throws Exception {
		String steps = System.getProperty("steps", "");
		List<String> lines = steps.isEmpty() ? List.of() : Files.readAllLines(Paths.get(steps));
		AppDriver.preparePhone("127.0.0.1");
		AppDriver driver = new AppDriver(System.out);
		driver.launch();
		driver.print();
		for (String line : lines) {
			if (driver.top() == null) break;
			if (driver.step(line) && !line.trim().isEmpty() && !line.trim().startsWith("#")) driver.print();
		}
	}
}
