package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import com.box.satrizon.netservice.utility.DeviceExternalData;
import com.box.satrizon.netservice.utility.SQLDevice;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Job 22: away from home (mobile data) the customer's box is added from the page menu as an
 * external box at 127.0.0.1 with an icon; it is listed, reached over the external path with its
 * devices, and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalBoxTest {
	private final AppDriver driver = new AppDriver(System.out);
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void externalBoxIsAddedConnectedAndRemoved() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network becomes the active one and the Wi-Fi entry is cleared, so the
		// app sees no Wi-Fi while the servers stay reachable on 127.0.0.1.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		// Before any external box exists the devices are labelled 伺服器.
		assertTrue(driver.waitFor("Plug | 智慧開關II 伺服器", 15000).contains("Plug | 智慧開關II 伺服器"));

		driver.step("click btnPageMenu_user_main");
		driver.step("dialog 外部裝置");
		driver.step("click btnMenu01_user_common_menu");
		driver.step("click imgTool3_user_common_list");
		driver.step("type editName_user_external_add Remote");
		driver.step("type editIP_user_external_add 127.0.0.1");
		driver.step("click imgDeviceIcon_user_external_add");
		// Icon 3, which must come back as icon_no in the stored row.
		driver.step("row gridIcon_setup_select_icon 3");
		driver.step("click imgSure_user_external_add");
		// The new entry is row 0 of the external list.
		assertTrue(driver.dump().contains("0: Remote |"));
		SQLDevice db = new SQLDevice(RuntimeEnvironment.getApplication());
		DeviceExternalData[] rows = db.readExternalListData();
		assertEquals(1, rows.length);
		assertEquals("127.0.0.1", rows[0].externalIP);
		// No port was typed, so 5170 is the port the add page stored on its own.
		assertEquals(5170, rows[0].externalPort);
		assertEquals(3, rows[0].icon_no);

		driver.step("back");
		driver.step("back");
		// After two backs the box and its devices are listed with the 外部 label.
		String screen = driver.waitFor("Plug | 智慧開關II 外部", 15000);
		assertTrue(screen, screen.contains("SK-E00001 | 外部") && screen.contains("Doorbell | 門鈴 外部"));

		driver.step("click btnPageMenu_user_main");
		driver.step("dialog 外部裝置");
		driver.step("click btnMenu01_user_common_menu");
		// A long press on the Remote row opens the delete choice; the confirmation names the
		// device.
		driver.step("longclick Remote");
		driver.step("dialog 刪除");
		assertTrue(driver.dump().contains("將刪除Remote裝置。"));
		driver.step("dialog 確定");
		assertTrue(driver.dump().contains("listviewMain_user_common_list (0 rows)"));
		rows = db.readExternalListData();
		// Once the last row is gone readExternalListData may give null or an empty array; either
		// passes.
		assertTrue(rows == null || rows.length == 0);
		db.close();
	}

	@Test
	public void cameraWithoutPictureReturnsToTheExternalEntry() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		driver.waitFor("Plug |", 15000);
		driver.step("click btnPageMenu_user_main");
		driver.step("dialog 外部裝置");
		driver.step("click btnMenu01_user_common_menu");
		driver.step("click imgTool3_user_common_list");
		driver.step("click imgDeviceIcon_user_external_add");
		driver.step("click imgCamera_setup_select_icon");
		// the camera app comes back without a picture in its result
		shadowOf(driver.top()).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, new Intent());
		driver.settle(2000);
		// The add page must stay on top instead of closing; the dump is the failure message.
		assertTrue(driver.dump(), driver.top() instanceof ActivityUserExternalAdd);
	}

}
