package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.widget.view.dvr.BaseActivitySplit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 16: the home guard box (306) from the device list: its camera, a relay, its settings saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class HomeGuardBoxTest {
	private static final long GUARD = 0x0000A0B0C0D00306L;
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void guardBoxCameraRelayAndSettings() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		// The row index is read from the dump, because the box's position in the list depends on
		// the table.
		Matcher m = Pattern.compile("(\\d+): Guard \\|").matcher(driver.waitFor("Guard |", 15000));
		assertTrue(m.find());
		driver.step("row listviewMain02_user_main " + m.group(1));
		// relay names come from the box's extended setting, the camera from the camera's
		String screen = driver.waitFor("txtRelay1_user_homeguardbox_config: Lamp", 5000);
		assertTrue(screen, screen.contains("txtSensor1_user_homeguardbox_config: Front"));
		// settle lets the camera renderer start before the first camera's uid is read from the top
		// activity.
		driver.settle(1500);
		assertEquals("VLRV-000101-ABCDE", ((BaseActivitySplit) driver.top()).mRenderPkg_hicam.maHiCamera[0].getUid());

		driver.step("click togglebtnRelay2_user_homeguardbox_config");
		driver.settle(1000);
		// until polls the dump for the ON state; after that, the store's switch status must have
		// the bit of value 2 set.
		driver.until(() -> driver.dump().contains("togglebtnRelay2_user_homeguardbox_config: ON [x]"), 10000);
		assertEquals(2, guard().switch_status & 2);
		assertTrue(driver.dump().contains("togglebtnRelay2_user_homeguardbox_config: ON [x]"));

		driver.step("click imgSetup_user_homeguardbox_config");
		driver.step("click llayoutSensor1_user_homeguardbox_setting");
		driver.step("type editName_user_homeguardbox_setting_sensor Porch");
		driver.step("back");
		driver.step("click togglebtnSensor2_user_homeguardbox_setting");
		driver.step("click llayoutRelay2_user_homeguardbox_setting");
		driver.step("type editName_user_homeguardbox_setting_relay Heater");
		driver.step("back");
		// Row 2 of this spinner is expected to be stored as restore_time1 of 5 and shown again as
		// selection 2.
		driver.step("row spinRelay1_user_homeguardbox_setting 2");
		// the cameras are chosen on the box's own Wi-Fi only
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The SSID is set with surrounding quotes, as Android reports it, to the box's name before
		// the camera page opens.
		Shadows.shadowOf(info).setSSID("\"SK-E00001\"");
		Shadows.shadowOf(wifi).setConnectionInfo(info);
		driver.step("click llayoutCamera_user_homeguardbox_setting");
		driver.settle(1000);
		// The first local camera is chosen and confirmed; camera_id[0] is later expected to be 0.
		driver.step("row listCamera_user_overheaddoor2_vsrc_local 0");
		driver.step("click imgSure_user_overheaddoor2_vsrc_local");
		driver.settle(1000);
		driver.step("back");
		// Backing out with changes asks whether to send them, and confirming returns to the config
		// page.
		assertTrue(driver.dump().contains("設定已變更，是否送出？"));
		driver.step("dialog 確定");
		driver.settle(2000);
		driver.until(() -> driver.top() instanceof ActivityUserHomeGuardBoxConfig_hicam, 10000);
		assertEquals(ActivityUserHomeGuardBoxConfig_hicam.class, driver.top().getClass());

		CSTBCore.HGBoxDeviceSetting st = guard();
		// Name fields are byte arrays, read back as strings through CommonUtils.
		assertEquals("Porch", CommonUtils.getStrFromByteArray(st.sensor1_name));
		assertEquals(2, st.sensor_setting & 2);
		assertEquals(0, st.camera_id[0]);
		CSTBCore.HGBoxDeviceExtSetting ext = new CSTBCore.HGBoxDeviceExtSetting();
		// The extended setting lives in the store's key-value map, not in the device image, so it
		// is decoded separately under the store's lock.
		synchronized (servers.store()) {
			ext.Byte256ToPkg(servers.store().kv.get("ext:a0b0c0d00306:1:0"));
		}
		assertEquals("Heater", CommonUtils.getStrFromByteArray(ext.relay2_name));
		assertEquals(5, ext.restore_time1);

		// Reopening the setting page reads the values back, so the checks below see what the box
		// kept.
		driver.step("click imgSetup_user_homeguardbox_config");
		driver.settle(1000);
		driver.until(() -> driver.dump().contains("txtSensor1_user_homeguardbox_setting: Porch"), 10000);
		screen = driver.dump();
		assertTrue(screen, screen.contains("txtSensor1_user_homeguardbox_setting: Porch"));
		assertTrue(screen, screen.contains("togglebtnSensor2_user_homeguardbox_setting: OFF [ ]"));
		assertTrue(screen, screen.contains("txtRelay2_user_homeguardbox_setting: Heater"));
		assertTrue(screen, screen.contains("spinRelay1_user_homeguardbox_setting (5 rows, selected 2)"));
	}

	/**
	 * Decodes the last matching device image into a new setting; if no device has kit GUARD, the
	 * fields keep their defaults.
	 */
	private CSTBCore.HGBoxDeviceSetting guard() {
		CSTBCore.HGBoxDeviceSetting s = new CSTBCore.HGBoxDeviceSetting();
		synchronized (servers.store()) {
			for (StandInStore.Device d : servers.store().devices) if (d.kit == GUARD) s.Byte256ToPkg(d.image);
		}
		return s;
	}

}
