/*
 * Drives the app end to end under Robolectric, against local servers loaded from a device list, as
 * the signed-in customer opens the friends page, adds two friends, places one call and answers
 * another, and saves a memo. AppDriver steps name views by id or shown text and return text dumps
 * of the screen. Checks combine three sources: those dumps, the class of the top activity, and
 * what the server store recorded (call audio byte counts and event messages). A fake microphone
 * supplies PCM and an AudioTrack listener counts bytes played, so sound is measured in both
 * directions.
 */
package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.box.satrizon.iotmhomeplusdev.sbir.ActivityUserSBIR1FriendAdd;
import com.box.satrizon.iotmhomeplusdev.sbir.ActivityUserSBIR1FriendCommunication;
import com.box.satrizon.iotmhomeplusdev.sbir.ActivityUserSBIR1FriendList;
import com.box.satrizon.iotmhomeplusdev.sbir.ActivityUserSBIR1FriendMemoList;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Job 21: the friends page from the customer page: two friends added (an empty phone refused), a
 * call placed and one answered (sound both ways over the call ports), a memo saved through the
 * HTTP service and listed again (its text cut at the byte limit).
 */
@RunWith(RobolectricTestRunner.class)
public class SBIR1FriendsTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets its own driver.
	 */
	private final AppDriver driver = new AppDriver(System.out);
	/**
	 * Stays null until the test starts the servers, which is why tearDown checks it.
	 */
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void friendsCallsAndMemos() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		// A one-element array lets the lambda add to the count, since a captured local must be
		// effectively final.
		long[] played = new long[1];
		// Counts every byte the app writes to any AudioTrack, that is, call sound received and
		// played.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
		// the person talks into the phone: a loud 500 Hz tone at 8 kHz
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
				// Writes 16-bit samples in pairs of bytes; i + 1 < len leaves an odd trailing byte
				// unwritten. The sign flips every 16 bytes: bytes 0 to 15 are +8000 and bytes 16
				// to 31 are -8000.
				for (int i = 0; i + 1 < len; i += 2) {
					short v = (short) ((i / 16) % 2 == 0 ? 8000 : -8000);
					// Little-endian order, low byte first: 8000 is 0x1F40, written as 0x40 then
					// 0x1F.
					b[off + i] = (byte) v;
					b[off + i + 1] = (byte) (v >> 8);
				}
				// Reports every requested byte as read, so the recorder never sees a short read or
				// end of data.
				return len;
			}
		});
		driver.launch();
		driver.step("click 客戶設定");
		// Waits for the garage row so the customer page has its device list before the menu is
		// used.
		driver.waitFor("Garage |", 15000);
		driver.step("click btnPageMenu_user_main");
		// Row 2 of the page menu opens the friends list, as the next assertion checks.
		driver.step("row listviewMain_dialog_common_listview 2");
		assertEquals(ActivityUserSBIR1FriendList.class, driver.top().getClass());

		driver.step("click imgTool3_user_common_list");
		driver.step("type editNickName_user_sbir1_friend_add Aunt");
		driver.step("click imgFinish_user_sbir1_friend_add");
		// Only a nickname was typed, so Finish is refused and the add page stays on top.
		assertTrue(driver.dump().contains("[toast] 帳號請勿為空"));
		assertEquals(ActivityUserSBIR1FriendAdd.class, driver.top().getClass());
		driver.step("type editName_user_sbir1_friend_add 886933000003");
		driver.step("click imgFinish_user_sbir1_friend_add");
		driver.step("click imgTool3_user_common_list");
		driver.step("type editName_user_sbir1_friend_add 0922000002");
		driver.step("type editNickName_user_sbir1_friend_add Customer");
		driver.step("click imgFinish_user_sbir1_friend_add");
		String screen = driver.dump();
		// Rows are numbered in the order the friends were added.
		assertTrue(screen, screen.contains("0: 886933000003 | Aunt |") && screen.contains("1: 0922000002 | Customer |"));

		// a call to Aunt: her intercom (no app up) picks up after a ring
		driver.step("row listviewMain_user_common_list 0");
		// Row 0 of a friend's pop-up menu places a call; row 1 opens that friend's memos, as used
		// further down.
		driver.step("row listviewMain_dialog_common_listview 0");
		assertTrue(driver.waitFor("接聽中", 6000).contains("txtStatus_user_sbir1_friend_communication: 接聽中"));
		// Two seconds of call time let audio flow both ways before the counters are read.
		driver.settle(2000);
		// Bytes the server has received on this friend's call key so far; kept so the second call
		// can be shown to add more.
		long heard = heard();
		assertTrue("heard " + heard + ", played " + played[0], heard > 0 && played[0] > 0);
		driver.step("click btnHangup_user_sbir1_friend_communication");
		driver.settle(1500);
		driver.until(() -> driver.top() instanceof ActivityUserSBIR1FriendList, 10000);
		assertEquals(ActivityUserSBIR1FriendList.class, driver.top().getClass());
		// After hang-up the server holds no open call.
		assertTrue(servers.store().calls.isEmpty());

		// Aunt calls back: the incoming-call screen rings, is picked up and hung up; as that screen
		// was not started for a result, the friends page then unwinds to the customer page
		servers.call("886933000003", "886911000001");
		screen = driver.waitFor("震鈴中", 5000);
		assertEquals(screen, ActivityUserSBIR1FriendCommunication.class, driver.top().getClass());
		driver.step("click btnPickup_user_sbir1_friend_communication");
		assertTrue(driver.waitFor("接聽中", 3000).contains("接聽中"));
		driver.settle(2000);
		// The answered call must raise the same counter above the first call's total.
		driver.until(() -> heard() > heard, 10000);
		assertTrue(heard() > heard);
		driver.step("click btnHangup_user_sbir1_friend_communication");
		driver.settle(1500);
		driver.until(() -> driver.top() instanceof ActivityUserNoBoxMain2, 10000);
		assertEquals(ActivityUserNoBoxMain2.class, driver.top().getClass());
		driver.step("click btnPageMenu_user_main");
		driver.step("row listviewMain_dialog_common_listview 2");
		// The friend is still listed after the unwind and the reopening of the menu.
		assertTrue(driver.dump().contains("0: 886933000003 | Aunt |"));

		// a memo to Aunt when the garage door opens; typed past its 250 bytes, it is cut there
		driver.step("row listviewMain_user_common_list 0");
		driver.step("row listviewMain_dialog_common_listview 1");
		driver.step("click imgTool3_user_common_list");
		driver.step("type editMemo_user_sbir1_friend_memo_add " + "a".repeat(260));
		driver.step("click btnQuick01_user_sbir1_friend_memo_add");
		// Each "a" is one byte in UTF-8, so 250 bytes is 250 characters.
		assertEquals(250, ((EditText) driver.find("editMemo_user_sbir1_friend_memo_add")).getText().length());
		driver.step("click chkTriggerDev_user_sbir1_friend_memo_add");
		driver.step("click btnTriggerDev_user_sbir1_friend_memo_add");
		// The trigger-device list shows Garage as row 0, which is picked next.
		assertTrue(driver.waitFor("Garage", 3000).contains("0: Garage"));
		driver.step("row listviewMain_user_common_list 0");
		driver.step("click imgFinish_user_sbir1_friend_memo_add");
		driver.settle(1000);
		// The memo is sent asynchronously, so this polls until the store holds a message.
		driver.until(() -> !servers.store().eventMessages.isEmpty(), 10000);
		String memo;
		// Server threads also write the store, so it is read under its lock, as heard() does.
		synchronized (servers.store()) {
			assertEquals(1, servers.store().eventMessages.size());
			memo = servers.store().eventMessages.get(0);
		}
		// The JSON body is checked by substrings, so the order of its fields does not matter.
		assertTrue(memo, memo.contains("\"Action\":\"Add\"") && memo.contains("\"Message\":\"" + "a".repeat(250) + "\"")
				&& memo.contains("\"EventType\":\"Door Open\"") && memo.contains("\"ToUserName\":\"886933000003\""));
		driver.step("back");
		driver.step("row listviewMain_user_common_list 0");
		driver.step("row listviewMain_dialog_common_listview 1");
		assertEquals(ActivityUserSBIR1FriendMemoList.class, driver.top().getClass());
		// The list shows only a short prefix of the memo followed by dots.
		assertTrue(driver.dump().contains("0: aaaaa ......"));
	}

	/**
	 * Returns 0 until the server has received any audio for this friend's call.
	 */
	private long heard() {
		synchronized (servers.store()) {
			return servers.store().heard.getOrDefault("call:886933000003", 0L);
		}
	}

}
