/*
 * Checks the roller shutter pages' refusal rules by building each page directly from a device info
 * with KIND 0, so no servers are involved. Clicks are made on the page's views, and the main
 * looper is idled where the response is posted. Each refusal is then read from the latest alert,
 * the latest toast, or the absence of a started activity.
 */
package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.box.satrizon.netclient.CSTBDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The arming and search rules of the roller shutter's pages (kind 0: the page alone, nothing is sent). */
@RunWith(RobolectricTestRunner.class)
public class RollerShutterRulesTest {

	private static <T extends Activity> T page(Class<T> cls, CSTBDeviceInfo dev) {
		// setup() carries the page through create, start and resume, so its views are ready to
		// click.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("DEVICE", dev).putExtra("KIND", 0);
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	private static String clickForAlert(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling lets the click's posted work raise its alert before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Arming needs an enrolled sensor, and none of the enrolled ones triggered. */
	@Test
	public void armingIsRefusedWithoutQuietSensors() {
		CSTBDeviceInfo dev = new CSTBDeviceInfo((short) 302);
		Activity a = page(ActivityUserOverheaddoor2Config.class, dev);
		assertEquals("佈防失敗:沒有加入任何感測器", clickForAlert(a, R.id.imgGuard_user_overheaddoor_config));

		// With roller_armsensors 3 and roller_status 2, the alert names sensor 2 by its name.
		dev.devRS.roller_armsensors = 3;
		dev.devRS.roller_status = 2;
		dev.devRS.roller_sensor2_name = "Window";
		// A new page is built so that it starts from the changed device.
		a = page(ActivityUserOverheaddoor2Config.class, dev);
		assertEquals("佈防失敗:Window警示", clickForAlert(a, R.id.imgGuard_user_overheaddoor_config));
	}

	/** The guard settings open only while disarmed. */
	@Test
	public void guardSettingsNeedTheDoorDisarmed() {
		CSTBDeviceInfo dev = new CSTBDeviceInfo((short) 302);
		dev.devRS.roller_armstatus = 1;
		Activity a = page(ActivityUserOverheaddoor2Setting.class, dev);
		a.findViewById(R.id.btnGuard_user_overheaddoor_setting).performClick();
		assertEquals("請先解除佈防後再行設定", ShadowToast.getTextOfLatestToast());
		// A refused click must not start the guard page.
		assertNull(shadowOf(a).getNextStartedActivity());

		dev.devRS.roller_armstatus = 0;
		a = page(ActivityUserOverheaddoor2Setting.class, dev);
		a.findViewById(R.id.btnGuard_user_overheaddoor_setting).performClick();
		assertEquals(ActivityUserOverheaddoor2Guard.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The history's search range: a start after the end is refused, also at a month's end. */
	@Test
	public void historyRefusesAStartAfterTheEnd() {
		Activity a = page(ActivityUserOverheaddoor2History.class, new CSTBDeviceInfo((short) 302));
		// Start and end are both set to 7/31, then a start of 8/1 falls after the end and must be
		// refused, leaving the start field at 2024/7/31.
		pickDate(a, R.id.txtDateStart_user_overheaddoor_history, 2024, 7, 31);
		pickDate(a, R.id.txtDateEnd_user_overheaddoor_history, 2024, 7, 31);
		pickDate(a, R.id.txtDateStart_user_overheaddoor_history, 2024, 8, 1);
		assertEquals("結束時間請勿超過開始時間", ShadowToast.getTextOfLatestToast());
		assertEquals("2024/7/31", ((TextView) a.findViewById(R.id.txtDateStart_user_overheaddoor_history)).getText().toString());
	}

	/** The person opens a date field's picker, sets a date and confirms. */
	private static void pickDate(Activity a, int id, int year, int month, int day) {
		a.findViewById(id).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 8 is passed as 7.
		d.updateDate(year, month - 1, day);
		// Confirming the date is what hands it to the page.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
