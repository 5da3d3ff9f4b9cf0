package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 19: a JuPad's sensor alarm opens the tablet's page; two 433 sensors are registered (a
 * nameless one is refused first) and one removed, in the stand-in's device table; the tablet is
 * called and hung up.
 */
@RunWith(RobolectricTestRunner.class)
public class JuPadTest {
	static final long PAD = 0x0000A0B0C0D00024L;
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void sensorsAreRegisteredAndTheTabletCalled() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		waitFor("JuAlarm | 門磁感應器", 15000);

		// the door sensor on the pad goes off: the alarm dialog leads to the pad's sensor list
		servers.event(PAD, (byte) 2, 1);
		waitFor("門磁感應器通知(JuAlarm)", 5000);
		driver.step("dialog 確定");
		waitFor("JuAlarm | 門磁感應器 | 433無線模式/ID:1001", 5000);
		assertEquals(ActivityUserJuPadConfig.class, driver.top().getClass());

		// a sensor without a name is refused on the page; two are registered with their icons
		driver.step("click imgSetup_user_jupad_config");
		driver.step("click imgAdd_user_433_devicelist");
		driver.step("type editDeviceID_user_433_devicead 2002");
		driver.step("click imgSure_user_433_deviceadd");
		assertTrue(driver.dump().contains("[toast] " + driver.top().getString(R.string.dialog_content_noDeviceName)));
		assertEquals(2, sensors().size());
		driver.step("type editDeviceName_user_433_deviceadd Window");
		register(3);
		driver.step("click imgAdd_user_433_devicelist");
		driver.step("type editDeviceName_user_433_deviceadd Smoke");
		driver.step("row spinnerDeviceType_user_433_deviceadd 2");
		driver.step("type editDeviceID_user_433_devicead 2003");
		register(5);
		String list = waitFor("Smoke | 煙霧偵測器 | 433無線模式/ID:2003", 5000);
		assertTrue(list, list.contains("Window | 門磁感應器 | 433無線模式/ID:2002"));
		List<CSTBCore.JUAlarmDeviceSetting> kept = sensors();
		assertEquals(4, kept.size());
		assertEquals("Window", text(kept.get(2).name));
		assertEquals(3, kept.get(2).icon);
		assertEquals(103, kept.get(3).identify.device_type);
		assertEquals(2003, kept.get(3).id);

		// the window sensor is removed from the pad
		driver.step("longclick Window");
		menu("刪除裝置");
		driver.step("dialog 確定");
		driver.settle(1500);
		driver.until(() -> sensors().size() == 3 && !driver.dump().contains("Window |"), 10000);
		assertFalse(driver.dump().contains("Window |"));
		assertEquals(3, sensors().size());
		assertEquals("Smoke", text(sensors().get(2).name));
		driver.step("back");

		// the call: the pad answers, the silent stream runs until the app hangs up
		driver.step("click btnCall_user_jupad_config");
		waitFor("txtInfo_user_jupad_config: 接通中", 5000);
		assertTrue(talking());
		driver.step("click imgHangUp_user_jupad_config");
		driver.settle(1500);
		driver.until(() -> driver.top() instanceof ActivityUserJuPadConfig, 10000);
		assertEquals(ActivityUserJuPadConfig.class, driver.top().getClass());
		assertFalse(talking());
	}

	@Test
	public void theAnsweredCallShowsOneCameraPreview() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		Matcher m = Pattern.compile("(\\d+): JuPad \\|").matcher(waitFor("JuPad | 小家優平板", 15000));
		assertTrue(m.find());
		driver.step("row listviewMain02_user_main " + m.group(1));
		driver.step("click btnCall_user_jupad_config");
		waitFor("txtInfo_user_jupad_config: 接通中", 5000);
		android.view.ViewGroup self = driver.top().findViewById(R.id.llayoutMediaSelf_user_jupad_config);
		assertEquals(1, self.getChildCount());
		driver.step("click imgHangUp_user_jupad_config");
		driver.settle(1500);
	}

	/** Picks icon n and confirms; the page closes once the pad has taken the sensor. */
	void register(int icon) {
		driver.step("click imgDeviceIcon_user_433_deviceadd");
		driver.step("row gridIcon_setup_select_icon " + icon);
		driver.step("click imgSure_user_433_deviceadd");
		driver.settle(1500);
		driver.until(() -> driver.top() instanceof ActivityUserJuPad433RegDeviceList, 10000);
		assertEquals(ActivityUserJuPad433RegDeviceList.class, driver.top().getClass());
	}

	/** Picks an item of the context menu on top, as a tap on its row. */
	void menu(String item) {
		android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.ListView rows = menu.getListView();
		for (int i = 0; i < rows.getCount(); i++) {
			if (String.valueOf(rows.getItemAtPosition(i)).equals(item)) rows.performItemClick(rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
		}
		driver.settle(600);
	}

	/** The pad's devices as the stand-in keeps them, the pad itself first. */
	List<CSTBCore.JUAlarmDeviceSetting> sensors() {
		List<CSTBCore.JUAlarmDeviceSetting> l = new ArrayList<>();
		synchronized (servers.store()) {
			for (StandInStore.Device d : servers.store().devices) {
				if (d.kit != PAD) continue;
				CSTBCore.JUAlarmDeviceSetting s = new CSTBCore.JUAlarmDeviceSetting();
				s.Byte256ToPkg(d.image);
				l.add(s);
			}
		}
		return l;
	}

	boolean talking() {
		synchronized (servers.store()) {
			return servers.store().talking.containsKey(Long.toHexString(PAD) + ":1");
		}
	}

	static String text(byte[] b) {
		return com.box.satrizon.utility.CommonUtils.getStrFromByteArray(b);
	}

	String waitFor(String text, long ms) {
		String screen = driver.waitFor(text, ms);
		assertTrue(screen, screen.contains(text));
		return screen;
	}
}
