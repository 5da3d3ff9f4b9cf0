package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 22: About shows the versions and phones; six long-presses open the hidden debug mode, whose
 * flags act (a shared customer's devices and admin controls, an ONVIF camera off the bundled
 * camera list, the server serial) and are kept after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugModeTest {
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void debugFlagsActAndAreKept() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		// the customer uses the Home box by share, with no right on its devices
		AppDriver.signedIn("886911000001", "886933000003");
		driver.launch();
		driver.step("click 客戶設定");
		String screen = driver.waitFor("SK-E00001 | 區域", 15000);
		driver.settle(3000);
		assertTrue(driver.dump(), driver.dump().contains("listviewMain02_user_main (0 rows)"));

		assertFalse(openDebugMode().contains("登錄序號"));
		driver.step("click chkNoNeedAuth_user_debug_mode");
		driver.step("back");
		screen = driver.waitFor("Alarm | 居家衛士", 5000);
		// the camera on the bundled camera list is shown, the other one is not
		assertTrue(screen, screen.contains("OnvifCam | 無線攝影機") && !screen.contains("PtzCam"));
		// an admin control of the shared alarm box
		Matcher m = Pattern.compile("(\\d+): Alarm \\|").matcher(screen);
		assertTrue(m.find());
		driver.step("row listviewMain02_user_main " + m.group(1));
		assertEquals(ActivityUserHGBoxWAConfigExpandList.class, driver.top().getClass());
		assertEquals(View.VISIBLE, driver.find("imgTool3_user_hgboxwa_config_expandlist").getVisibility());
		driver.step("back");

		openDebugMode();
		driver.step("click chkNoNeedCamAvail_user_debug_mode");
		driver.step("click chkUnlockSPFunc_user_debug_mode");
		driver.step("back");
		assertTrue(driver.waitFor("PtzCam | 無線攝影機", 5000).contains("PtzCam | 無線攝影機"));

		// a new process: the flags come back from what debug mode stored
		driver.close();
		ApplicationIOTNoGroup app = ApplicationIOTNoGroup.getInstance();
		app.mblnDebugMode_NoNeedAuth = app.mblnDebugMode_NoNeedCamAvail = app.mblnDebugMode_UnlockSPFunc = false;
		driver.launch();
		driver.step("click 客戶設定");
		assertTrue(driver.waitFor("PtzCam | 無線攝影機", 15000).contains("Alarm | 居家衛士"));
		screen = openDebugMode();
		assertTrue(screen, screen.contains("登錄序號 : "));
		screen = driver.dump();
		assertTrue(screen, screen.contains("不需要驗證 [x]") && screen.contains("不需要攝影機可用 [x]") && screen.contains("解鎖SP功能 [x]"));
	}

	/** Page menu, About (its text is returned), six long-presses on the hidden icon. */
	private String openDebugMode() {
		driver.step("click btnPageMenu_user_main");
		driver.step("dialog 關於");
		String about = driver.dump();
		assertTrue(about, about.contains("登錄號碼 : 886911000001") && about.contains("客戶號碼 : 886933000003")
				&& about.contains("軟體開發版號 : MHomePlusDev-20200604-1"));
		for (int i = 0; i < 6; i++) driver.step("longclick imgOnvifScan_user_aboutapp");
		assertEquals(ActivityUserDebugMode.class, driver.top().getClass());
		return about;
	}

}
