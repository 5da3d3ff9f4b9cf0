/*
 * Runs the app under Robolectric against local servers and checks the alarm box screens against
 * the servers' store. The first test raises an alarm in the foreground and accepts its dialog. It
 * then arms one area and sees another refused, switches a relay on, renames a sensor and opens the
 * camera's live screen. Next it reads the history and searches it again. Finally it adds a door
 * magnet from the device list: one ID ends in a timeout, then a scanned one is added and named.
 * The second test adds the same door magnet with a camera chosen and checks the camera ID stored
 * with it.
 */
package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.box.satrizon.iotmhomeplusdev.hicamplay.ActivityUserHicameraUseLiveScreen;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;
import com.box.satrizon.utility.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 16: the alarm box (310) from an alarm notification: arming per area, a relay, a sensor
 * renamed, the camera, the history; then from the device list an accessory added (a label of
 * another type is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxTest {
	private static final long ALARM = 0x0000A0B0C0D00310L;
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void alarmBoxFromNotification() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		driver.waitFor("Alarm |", 15000);
		// With the app in the foreground, the alarm event shows as a dialog whose text includes
		// the title checked next.
		servers.event(ALARM, (byte) 1, 1);
		assertTrue(driver.waitFor("Living 警報:DoorSensor", 5000).contains("居家衛士通知(Alarm)"));
		driver.step("dialog 確定");
		// Row indexes in this screen (camera 1, sensor 3, siren relay 5, repeater 8) are what the
		// later row steps rely on.
		String screen = driver.waitFor("DoorSensor |", 5000);
		assertEquals(ActivityUserHGBoxWAConfigExpandList.class, driver.top().getClass());
		assertTrue(screen, screen.contains("1: OnvifCam") && screen.contains("5: Siren | OFF[ ]") && screen.contains("8: Repeater"));

		driver.step("click btnRelay2_user_hgboxwa_config_expandlist");
		// A successful arm names the signed-in user's number.
		assertTrue(driver.waitFor("Living 佈防 成功", 3000).contains("使用者:0922000002"));
		driver.step("dialog 確定");
		driver.step("click btnRelay3_user_hgboxwa_config_expandlist");
		// The second area is refused because no working sensor is assigned to it.
		assertTrue(driver.waitFor("Bedroom 佈防 失敗", 3000).contains("此區域沒有任何運作中的感測器"));
		driver.step("dialog 確定");
		CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting st = new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();
		st.Byte256ToPkg(alarm().image);
		// armstatus is 1 after the single successful arm.
		assertEquals(1, st.armstatus);

		driver.step("click tbtnSW_item_dev_hgboxwa_relay");
		// Toggling the relay row's switch sends the change, and the row redraws as ON.
		assertTrue(driver.waitFor("Siren | ON[x]", 3000).contains("Siren | ON[x]"));
		driver.step("row expandlistDevice_user_hgboxwa_config_expandlist 3");
		driver.step("type editName_user_hgboxwa_setting_sensor FrontDoor");
		driver.step("back");
		driver.step("dialog 確定");
		assertTrue(driver.waitFor("3: FrontDoor", 3000).contains("3: FrontDoor"));
		// The new name reaches the store under the sensor's accessory ID "31001".
		assertEquals("FrontDoor", accessoryName("31001"));

		driver.step("row expandlistDevice_user_hgboxwa_config_expandlist 1");
		// Row 1 opens the camera's live screen, which reports the camera UID as connected.
		assertTrue(driver.waitFor("VLRV-000101-ABCDE 已連線", 5000).contains("VLRV-000101-ABCDE 已連線"));
		assertEquals(ActivityUserHicameraUseLiveScreen.class, driver.top().getClass());
		driver.step("back");

		driver.step("click imgHistory_user_hgboxwa_config_expandlist");
		screen = driver.waitFor("設定區域一佈防", 5000);
		// History rows read "event | user | device".
		assertTrue(screen, screen.contains("設定區域一佈防 | 0922000002 | Living") && screen.contains("開關被打開 | 0922000002 | Siren"));
		searchAgainWhileRowsShow("開關被打開 | 0922000002 | Siren");
		driver.step("back");

		// accessories are added over the box's own network: from the device list
		driver.step("back");
		Matcher m = Pattern.compile("(\\d+): Alarm \\|").matcher(driver.dump());
		assertTrue(m.find());
		driver.step("row listviewMain02_user_main " + m.group(1));
		driver.waitFor("DoorSensor |", 5000);
		// a door magnet's label must carry its type (3): a motion sensor's label gets no search
		driver.step("click imgAdd_user_hgboxwa_config_expandlist");
		driver.step("click llayoutAddDoorMagnet_user_hgboxwa_setting_adddevice");
		driver.step("type editDeviceID_user_hgboxwa_setting_adddevice_i01 AB1234801030");
		driver.step("click imgSure_user_hgboxwa_setting_adddevice_i01");
		// No search starts for this ID, so the app times out within 8 s and stays on the add
		// device screen.
		assertTrue(driver.waitFor("操作逾時", 8000).contains("操作逾時"));
		driver.step("dialog 確定");
		assertEquals(ActivityUserHGBoxWASettingAddDevice.class, driver.top().getClass());
		driver.step("click llayoutAddDoorMagnet_user_hgboxwa_setting_adddevice");
		driver.step("click btnQR_user_hgboxwa_setting_adddevice_i01");
		// The scan screen takes its result from the typed text, as if a label had been scanned.
		driver.step("type editResult_qr_scan AB1233801030");
		driver.step("click btnOK_qr_scan");
		driver.step("click imgSure_user_hgboxwa_setting_adddevice_i01");
		driver.settle(1000);
		// Adding goes through the servers, so this waits up to 10 s for the new sensor's setting
		// screen.
		driver.until(() -> driver.top() instanceof ActivityUserHGBoxWASettingSensor, 10000);
		assertEquals(ActivityUserHGBoxWASettingSensor.class, driver.top().getClass());
		driver.step("type editName_user_hgboxwa_setting_sensor Window");
		driver.step("click imgSure_user_hgboxwa_setting_sensor");
		assertTrue(driver.waitFor("4: Window", 3000).contains("4: Window"));
		// The added accessory is stored under the ID "00000AB123".
		assertEquals("Window", accessoryName("00000AB123"));
	}

	@Test
	public void accessoryAddedWithItsCamera() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		driver.waitFor("Alarm |", 15000);
		Matcher m = Pattern.compile("(\\d+): Alarm \\|").matcher(driver.dump());
		assertTrue(m.find());
		driver.step("row listviewMain02_user_main " + m.group(1));
		driver.waitFor("DoorSensor |", 5000);
		driver.step("click imgAdd_user_hgboxwa_config_expandlist");
		driver.step("click llayoutAddDoorMagnet_user_hgboxwa_setting_adddevice");
		driver.step("type editDeviceID_user_hgboxwa_setting_adddevice_i01 AB1233801030");
		driver.step("click imgSure_user_hgboxwa_setting_adddevice_i01");
		driver.until(() -> driver.top() instanceof ActivityUserHGBoxWASettingSensor, 10000);
		driver.step("type editName_user_hgboxwa_setting_sensor Window");
		// Chooses the camera at row 1 of the camera spinner before saving.
		driver.step("row spinJCamera_user_hgboxwa_setting_sensor 1");
		driver.step("click imgSure_user_hgboxwa_setting_sensor");
		assertTrue(driver.waitFor("4: Window", 3000).contains("4: Window"));
		long camera = 0;
		synchronized (servers.store()) {
			for (byte[] a : alarm().accessories) {
				CSTBCore.DeviceWirelessSensorAccessory s = new CSTBCore.DeviceWirelessSensorAccessory();
				s.Byte256ToPkg(a);
				// Takes camera_id from the accessory with the new ID; camera stays 0 if no such
				// accessory exists.
				if ("00000AB123".equals(CommonUtils.getStrFromByteArray(s.accessory_id))) camera = s.camera_id;
			}
		}
		// The expected value is the ONVIF camera's kit MAC used in AlarmBoxRulesTest.
		assertEquals(0x0000A0B0C0D00019L, camera);
	}

	/** The person searches again while rows are shown: the list is told of every change to its rows, and they come back. */
	private void searchAgainWhileRowsShow(String row) throws InterruptedException {
		ListView list = (ListView) driver.find("lstHistory_user_overheaddoor_history");
		driver.find("imgSearch_user_overheaddoor_history").performClick();
		Thread.sleep(500); // the app's threads run, the screen's own thread does not
		// The ListView keeps its own row count until its adapter notifies it of a change, so the
		// two counts agree only when every change was notified.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		assertTrue(driver.waitFor(row, 5000).contains(row));
	}

	private StandInStore.Device alarm() {
		synchronized (servers.store()) {
			// Returns null when the alarm box is absent from the store.
			for (StandInStore.Device d : servers.store().devices) if (d.kit == ALARM) return d;
		}
		return null;
	}

	private String accessoryName(String id) {
		synchronized (servers.store()) {
			for (byte[] a : alarm().accessories) {
				CSTBCore.DeviceWirelessSensorAccessory s = new CSTBCore.DeviceWirelessSensorAccessory();
				s.Byte256ToPkg(a);
				// Decodes each accessory record and returns the name of the first one whose ID
				// matches. It returns null when none does.
				if (id.equals(CommonUtils.getStrFromByteArray(s.accessory_id))) return CommonUtils.getStrFromByteArray(s.name);
			}
		}
		return null;
	}

}
