package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;

import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;
import com.box.satrizon.utility.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 17: IOT programs of the alarm box: two rules made through type, condition, action (the
 * relays listed by their names), notify, schedule (week picker) and summary, saved to the box, read
 * back, edited (schedule and notify switched off), one deleted; a rule without a condition or an
 * action target is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class IotProgramRulesTest {
	/**
	 * Prefix of the key-value entries holding rules; the rule number is appended, so rule 0 is
	 * stored under KEY + 0.
	 */
	private static final String KEY = "iot:a0b0c0d00310:1:";
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void rulesAreMadeSavedEditedAndDeleted() throws Exception {
		openAlarmBoxRules();

		// rule 1, fire alarm: condition, action, notify, schedule, summary; Next without a target is refused
		driver.step("click imgTool3_user_common_list");
		// Type 07 is stored as type 7; its pages run sensor, relay, notify, schedule, then
		// summary.
		driver.step("click llayoutType07_user_iotprogram2_selecttype");
		driver.step("click imgNext_user_iotprogram2_set_sensor");
		// Next before any target is refused with a toast, and the sensor page stays.
		assertEquals("請先選擇目標", ShadowToast.getTextOfLatestToast());
		pick("txtTargetSensor_user_iotprogram2_set_sensor", "Alarm", "DoorSensor");
		// The chosen target shows as the device in brackets, followed by the accessory.
		assertTrue(driver.dump().contains("txtTargetSensor_user_iotprogram2_set_sensor: (Alarm)DoorSensor"));
		driver.step("click imgNext_user_iotprogram2_set_sensor");
		driver.step("click imgNext_user_iotprogram2_set_relay");
		assertEquals("請先選擇目標開關", ShadowToast.getTextOfLatestToast());
		// The relay page also refuses Next without a target and stays on top.
		assertEquals(ActivityUserIotProgram2SetAction.class, driver.top().getClass());
		// the relays are listed by the names the box's extended setting gives
		driver.step("click txtTargetRelay_user_iotprogram2_set_relay");
		// Choosing Garage lists that device's relays by name, Light in row 0 and Fan in row 1.
		driver.step("row listviewMain_user_common_list " + rowOf(waitFor("0: "), "Garage"));
		assertTrue(driver.dump().contains("0: Light |\n    1: Fan |"));
		// Two backs leave the picker without choosing, so Hall on LCBox is picked next.
		driver.step("back");
		driver.step("back");
		pick("txtTargetRelay_user_iotprogram2_set_relay", "LCBox", "Hall");
		driver.step("click tbtnRelayOpenClose_user_iotprogram2_set_relay");
		// Row 3 of the duration spinner is expected as last_time 5 and shown as 5 seconds in the
		// summary.
		driver.step("row spinLastTime_user_iotprogram2_set_relay 3");
		driver.step("click imgNext_user_iotprogram2_set_relay");
		driver.step("click tbtnEnable_user_iotprogram2_set_notify");
		driver.step("click imgNext_user_iotprogram2_set_notify");
		driver.step("click llayoutWeek_user_iotprogram2_set_schedule");
		// Monday and Friday are chosen; the summary shows 一五 and the stored weekday mask must be
		// 0x22.
		driver.step("click llayoutWeekMon_user_lcbox_schedule2_selectweek");
		driver.step("click llayoutWeekFri_user_lcbox_schedule2_selectweek");
		driver.step("back");
		// The schedule switch is turned on before the start and end times are set.
		driver.step("click tbtnEnable_user_iotprogram2_set_schedule");
		setTime("llayoutStartTime_user_iotprogram2_set_schedule", 8, 0);
		setTime("llayoutEndTime_user_iotprogram2_set_schedule", 18, 30);
		driver.step("click imgNext_user_iotprogram2_set_schedule");
		String screen = driver.dump();
		assertTrue(screen, screen.contains("txtSelType_user_iotprogram2_set_summary: 火災警報動作"));
		assertTrue(screen, screen.contains("txtCondition_user_iotprogram2_set_summary: (Alarm)DoorSensor 觸發"));
		assertTrue(screen, screen.contains("txtAction_user_iotprogram2_set_summary: (LCBox)Hall 打開\n持續時間:5秒"));
		assertTrue(screen, screen.contains("txtNotify_user_iotprogram2_set_summary: 開啟"));
		assertTrue(screen, screen.contains("txtSchedule_user_iotprogram2_set_summary: 一五\n08:00 - 18:30"));
		// Confirming without a name is refused, so the name is typed and the summary confirmed
		// again.
		driver.step("click imgSure_user_iotprogram2_set_summary");
		assertEquals("請輸入劇本名稱", ShadowToast.getTextOfLatestToast());
		driver.step("type editName_user_iotprogram2_set_summary Fire");
		driver.step("click imgSure_user_iotprogram2_set_summary");
		// The list must then hold exactly this one rule.
		assertTrue(waitFor("0: Fire | 火災警報動作 |").contains("list listviewMain_user_common_list (1 rows)"));
		// Rule 0 as stored: type 7, the sensor's accessory id, the LCBox kit as action target,
		// open as value 1, duration 5, the weekday mask and end hour 18.
		CSTBCore.IOTProgramSettingWithoutFeedback fire = saved(0);
		assertEquals(7, fire.type);
		assertEquals("31001", CommonUtils.getStrFromByteArray(fire.condition.accessory_id));
		assertEquals(0x0000A0B0C0D00307L, fire.action.identify.kit_mac);
		assertEquals(1, fire.action.value);
		assertEquals(5, fire.action.last_time);
		assertEquals(0x22, fire.schedule_weekday);
		assertEquals(18, fire.schedule_end_hour);

		// rule 2, state change notice: condition (trigger), notify, schedule, summary; no action
		driver.step("click imgTool3_user_common_list");
		driver.step("click llayoutType11_user_iotprogram2_selecttype");
		pick("txtTargetSensor_user_iotprogram2_set_sensor", "Alarm", "DoorSensor");
		// Row 1 of the on/off spinner sets the trigger; this type skips the relay page, so the
		// summary shows the action as not enabled.
		driver.step("row spinSensorOnOff_user_iotprogram2_set_sensor 1");
		driver.step("click imgNext_user_iotprogram2_set_sensor");
		driver.step("click imgNext_user_iotprogram2_set_notify");
		driver.step("click imgNext_user_iotprogram2_set_schedule");
		screen = driver.dump();
		assertTrue(screen, screen.contains("txtAction_user_iotprogram2_set_summary: 未啟用"));
		driver.step("type editName_user_iotprogram2_set_summary Status");
		driver.step("click imgSure_user_iotprogram2_set_summary");
		waitFor("1: Status | 自訂 |");
		assertEquals(11, saved(1).type);

		// the list read back from the box; rule 1 edited: schedule and notification switched off
		driver.step("back");
		openList();
		assertTrue(driver.dump().contains("list listviewMain_user_common_list (2 rows)"));
		driver.step("row listviewMain_user_common_list 0");
		screen = driver.dump();
		assertTrue(screen, screen.contains("editName_user_iotprogram2_set_summary: Fire"));
		assertTrue(screen, screen.contains("txtAction_user_iotprogram2_set_summary: (LCBox)Hall 打開"));
		// Schedule and notify are switched off from the summary page; after saving, the weekday
		// mask must still be stored as 0x22.
		driver.step("click llayoutSchedule_user_iotprogram2_set_summary");
		driver.step("click tbtnEnable_user_iotprogram2_set_schedule");
		driver.step("click imgNext_user_iotprogram2_set_schedule");
		driver.step("click llayoutNotify_user_iotprogram2_set_summary");
		driver.step("click tbtnEnable_user_iotprogram2_set_notify");
		driver.step("click imgNext_user_iotprogram2_set_notify");
		screen = driver.dump();
		assertTrue(screen, screen.contains("txtSchedule_user_iotprogram2_set_summary: 未啟用"));
		assertTrue(screen, screen.contains("txtNotify_user_iotprogram2_set_summary: 關閉"));
		driver.step("click imgSure_user_iotprogram2_set_summary");
		waitFor("智能設定");
		fire = saved(0);
		assertEquals(0, fire.schedule_enable);
		assertEquals(0, fire.enable_notify);
		assertEquals(0x22, fire.schedule_weekday);

		// rule 2 deleted from the long-press menu
		driver.step("longclick Status");
		// The delete item asks for confirmation before the rule is removed.
		driver.step("dialog 刪除");
		assertTrue(driver.dump().contains("將刪除這筆資料。"));
		driver.step("dialog 確定");
		driver.settle(1000);
		// until polls for one row; the store must then lack rule 1 and still hold rule 0.
		driver.until(() -> driver.dump().contains("list listviewMain_user_common_list (1 rows)"), 10000);
		assertTrue(driver.dump().contains("list listviewMain_user_common_list (1 rows)"));
		synchronized (servers.store()) {
			assertFalse(servers.store().kv.containsKey(KEY + 1));
			assertTrue(servers.store().kv.containsKey(KEY + 0));
		}
	}

	@Test
	public void doorLightRuleStartsWithNotifyOffAfterANotifyingType() throws Exception {
		openAlarmBoxRules();
		// type 5 turns notification on; backing out and picking type 1 must not carry it
		driver.step("click imgTool3_user_common_list");
		driver.step("click llayoutType05_user_iotprogram2_selecttype");
		driver.step("back");
		driver.step("click llayoutType01_user_iotprogram2_selecttype");
		// Type 01 asks for the relay first and the sensor second, the reverse of type 07.
		pick("txtTargetRelay_user_iotprogram2_set_relay", "LCBox", "Hall");
		driver.step("click imgNext_user_iotprogram2_set_relay");
		pick("txtTargetSensor_user_iotprogram2_set_sensor", "Alarm", "DoorSensor");
		driver.step("click imgNext_user_iotprogram2_set_sensor");
		String screen = driver.dump();
		// The notify page reached this way must start with its switch off.
		assertTrue(screen, screen.contains("tbtnEnable_user_iotprogram2_set_notify: OFF"));
	}

	/** From the start: the customer page, the alarm box, its settings and its rule list. */
	private void openAlarmBoxRules() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		// The alarm box's row index is read from the dump; its sensor list must load before the
		// settings tool is opened.
		Matcher m = Pattern.compile("(\\d+): Alarm \\|").matcher(waitFor("Alarm |"));
		assertTrue(m.find());
		driver.step("row listviewMain02_user_main " + m.group(1));
		waitFor("DoorSensor");
		driver.step("click imgTool3_user_hgboxwa_config_expandlist");
		openList();
	}

	/** Settings page to the rule list, once its read from the box is done. */
	private void openList() {
		driver.step("click llayoutIOTProgram_hgboxwa_setting");
		// Up to 20 rounds of 300 ms, about six seconds, while the latest dialog is still showing;
		// then the rule list must be on top.
		for (int i = 0; i < 20 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) driver.settle(300);
		assertEquals(ActivityUserIotProgram2List.class, driver.top().getClass());
	}

	/** The target picker: a device, then one of its sensors or switches. */
	private void pick(String target, String device, String accessory) {
		// Each level of the picker is found by name in a fresh wait, because the rows change
		// between the device and accessory lists.
		driver.step("click " + target);
		driver.step("row listviewMain_user_common_list " + rowOf(waitFor("0: "), device));
		driver.step("row listviewMain_user_common_list " + rowOf(waitFor("0: "), accessory));
	}

	private void setTime(String row, int hour, int minute) {
		// The picker dialog's time is set directly, and its OK button then confirms it.
		driver.step("click " + row);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
		driver.step("dialog OK");
	}

	private static int rowOf(String screen, String name) {
		// The name is quoted so that regex characters match literally; the first row reading the
		// name followed by " |" wins, and the test fails with the dump if none does.
		Matcher m = Pattern.compile("(\\d+): " + Pattern.quote(name) + " \\|").matcher(screen);
		assertTrue(screen, m.find());
		return Integer.parseInt(m.group(1));
	}

	private CSTBCore.IOTProgramSettingWithoutFeedback saved(int no) {
		// A new setting is filled from the stored bytes of rule no, read under the store's lock.
		CSTBCore.IOTProgramSettingWithoutFeedback p = new CSTBCore.IOTProgramSettingWithoutFeedback();
		synchronized (servers.store()) {
			p.Byte256ToPkg(servers.store().kv.get(KEY + no));
		}
		return p;
	}

	private String waitFor(String text) {
		// Waits up to 15 seconds but does not assert; callers such as rowOf check the returned
		// dump.
		return driver.waitFor(text, 15000);
	}
}
