package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import com.box.satrizon.iotmhomeplusdev.hicamplay.ActivityUserHicameraUsePlaybackPlay;
import com.box.satrizon.iotmhomeplusdev.hicamplay.ActivityUserHicameraUseSettingFTP;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * Job 20: a camera is added to the phone's own list by its uid (an empty uid is refused), shows its
 * live view, a setting is changed and read back, and a recording from its SD card plays.
 */
@RunWith(RobolectricTestRunner.class)
public class HiCameraJobTest {
	/**
	 * One driver per test instance; tearDown closes it.
	 */
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void cameraIsAddedWatchedSetAndPlayedBack() throws Exception {
		// Same start as openLiveView up to the camera list, but here the add page is first
		// confirmed with no uid.
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		waitFor("SK-E00001", 15000);
		driver.step("click btnPageMenu_user_main");
		driver.step("row listviewMain_dialog_common_listview 1");
		// imgTool3 on the camera list opens the manual add page; confirming with nothing typed
		// brings the refusal toast.
		driver.step("click imgTool3_user_common_list");
		driver.step("click imgSure_user_hicamera_manual_add");
		assertEquals("請輸入有效序號", ShadowToast.getTextOfLatestToast());
		driver.step("type editHicamID_user_hicamera_manual_add VLRV-000101-ABCDE");
		driver.step("type editName_user_hicamera_manual_add Porch");
		driver.step("click imgSure_user_hicamera_manual_add");
		// The new row shows the name, then the uid; the trailing separator pins the end of the
		// uid.
		assertShows("0: Porch | VLRV-000101-ABCDE |");

		driver.step("row listviewMain_user_common_list 0");
		// The live view shows the uid followed by the connected text once the camera answers.
		waitFor("VLRV-000101-ABCDE 已連線", 5000);
		driver.step("click btnSetting_view_livescreen_page_setup");
		driver.step("click llayoutVideo_user_hicamera_use_setting");
		// The video page first shows the camera's current bit rate of 2048.
		waitFor("editMBitRate_user_hicamera_use_setting_video: 2048", 5000);
		driver.step("type editMBitRate_user_hicamera_use_setting_video 1024");
		driver.step("row spinFormat_user_hicamera_use_setting_video 1");
		// Sets 1024 with format row 1, then reopens the page so the values shown come from a fresh
		// read.
		driver.step("click imgSetup_user_hicamera_use_setting_video");
		driver.step("click llayoutVideo_user_hicamera_use_setting");
		String screen = waitFor("editMBitRate_user_hicamera_use_setting_video: 1024", 5000);
		assertTrue(screen, screen.contains("txtMFPS_user_hicamera_use_setting_video: fps(1-30)"));
		// Two backs return from the video page and the settings page to the live view.
		driver.step("back");
		driver.step("back");

		driver.step("click btnPlaybackList_view_livescreen_page_setup");
		// Rows of the recording list contain " Recording |", so this waits for the first listed
		// recording.
		screen = waitFor(" Recording |", 5000);
		assertTrue(screen, screen.contains(" Recording |"));
		driver.step("row listviewMain_user_hicamera_use_playback_list 0");
		// A play time starting with 00:0 shows that playback runs, and the placeholder text must
		// be gone by then.
		screen = waitFor("txtPlayTime_user_hicamera_use_playback_play: 00:0", 5000);
		assertEquals(ActivityUserHicameraUsePlaybackPlay.class, driver.top().getClass());
		assertFalse(screen, screen.contains("播放時間"));
	}

	@Test
	public void ftpSetupWithTheFtpPortClearedKeepsThePage() throws Exception {
		// openLiveView starts the servers, so this test needs no setup of its own.
		openLiveView();
		driver.step("click btnSetting_view_livescreen_page_setup");
		driver.step("click llayoutFTP_user_hicamera_use_setting");
		// The FTP page loads with port 21 read from the camera.
		waitFor("editFPTPPort_user_hicamera_use_setting_ftp: 21", 5000);
		// A type step with no text clears the port field.
		driver.step("type editFPTPPort_user_hicamera_use_setting_ftp");
		driver.step("click imgSetup_user_hicamera_use_setting_ftp");
		// With the port empty, the setup click must leave the FTP page on top.
		assertEquals(ActivityUserHicameraUseSettingFTP.class, driver.top().getClass());
	}

	@Test
	public void recordingListsAreShownOnTheScreenThreadAndAnEmptyOneEndsTheLoading() throws Exception {
		openPlaybackList();
		driver.step("click llayoutDateTime_user_hicamera_use_playback_list");
		// the last day's list comes back while the screen's thread is busy: the list view and its
		// adapter still show the same rows until that thread takes the answer
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 2 of the date menu is clicked by position and id alone, without a row view.
		menu.getListView().performItemClick(null, 2, 2);
		// The sleep blocks the test's thread for a second while the answer arrives; after it, the
		// list view's count is compared with its adapter's.
		Thread.sleep(1000);
		ListView list = driver.top().findViewById(R.id.listviewMain_user_hicamera_use_playback_list);
		assertEquals(list.getAdapter().getCount(), list.getCount());
		// Once that thread runs again, the rows appear.
		waitFor(" Recording |", 5000);

		// a range with no recordings: the camera's last page holds none, and the loading ends
		LocalDate today = LocalDate.now();
		// Today's date in the form the driver's date step takes: year, month counted from 1, day.
		String date = "date " + today.getYear() + " " + today.getMonthValue() + " " + today.getDayOfMonth();
		driver.step("click llayoutDateTime_user_hicamera_use_playback_list");
		driver.step("dialog 自訂範圍");
		driver.step("click btnStartDate_user_hicamera_use_playback_datetime");
		driver.step(date);
		driver.step("click btnStartTime_user_hicamera_use_playback_datetime");
		driver.step("time 0 6");
		driver.step("click btnEndDate_user_hicamera_use_playback_datetime");
		driver.step(date);
		driver.step("click btnEndTime_user_hicamera_use_playback_datetime");
		driver.step("time 0 24");
		driver.step("click imgSure_user_hicamera_use_playback_datetime");
		// settle gives the empty answer time to arrive; then the list must have no rows and no
		// dialog may remain.
		driver.settle(1500);
		String screen = driver.dump();
		assertTrue(screen, screen.contains("list listviewMain_user_hicamera_use_playback_list (0 rows)"));
		assertFalse(screen, screen.contains("[dialog]"));
	}

	@Test
	public void recordingsAreDownloadedAndListedAlsoAfterThePlayScreenAndTheBackground() throws Exception {
		openPlaybackList();
		// Long-pressing the row containing Alarm Recording opens its menu, and the download item
		// starts the file.
		driver.step("longclick Alarm Recording");
		driver.step("dialog 下載檔案");
		// The success text must appear within ten seconds, with the progress text gone by then.
		String screen = waitFor("成功產生影片檔於", 10000);
		assertFalse(screen, screen.contains("影片處理程序"));

		// Playing a recording and backing out between the two downloads checks that the second one
		// still succeeds.
		driver.step("row listviewMain_user_hicamera_use_playback_list 0");
		waitFor("txtPlayTime_user_hicamera_use_playback_play: 00:0", 5000);
		driver.step("back");
		driver.step("longclick Alarm Recording");
		driver.step("dialog 下載檔案");
		waitFor("成功產生影片檔於", 10000);

		// home sends the app to the background, and launch brings it back onto the playback list.
		driver.step("home");
		driver.launch();
		driver.step("click llayoutDateTime_user_hicamera_use_playback_list");
		// Choosing the last-hour range reloads the list, which must show recordings again.
		driver.step("dialog 最近一小時");
		waitFor(" Recording |", 5000);
	}

	/**
	 * Used by tests that start from the recording list; it returns once the first recording row
	 * shows.
	 */
	private void openPlaybackList() throws Exception {
		openLiveView();
		driver.step("click btnPlaybackList_view_livescreen_page_setup");
		waitFor(" Recording |", 5000);
	}

	/** adds the stand-in camera to the phone's list by its uid and opens its live view */
	private void openLiveView() throws Exception {
		// servers is assigned here, so a test calling this needs no setup of its own.
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		waitFor("SK-E00001", 15000);
		driver.step("click btnPageMenu_user_main");
		driver.step("row listviewMain_dialog_common_listview 1");
		driver.step("click imgTool3_user_common_list");
		// No name is typed here, unlike the first test.
		driver.step("type editHicamID_user_hicamera_manual_add VLRV-000101-ABCDE");
		driver.step("click imgSure_user_hicamera_manual_add");
		driver.step("row listviewMain_user_common_list 0");
		waitFor("VLRV-000101-ABCDE 已連線", 5000);
	}

	private void assertShows(String text) {
		String screen = driver.dump();
		assertTrue(screen, screen.contains(text));
	}

	/**
	 * Fails the test on timeout and returns the dump that matched.
	 */
	private String waitFor(String text, long ms) {
		String screen = driver.waitFor(text, ms);
		assertTrue(screen, screen.contains(text));
		return screen;
	}
}
