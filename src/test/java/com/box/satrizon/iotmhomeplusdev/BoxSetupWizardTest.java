/*
 * Drives the app with AppDriver steps against StandInServers loaded from the device list file,
 * then checks both the dumped screens and the box and device records the servers stored. The first
 * test takes a box in setup mode through the wizard and decodes the stored LAN, SSID and device
 * sections to confirm the static IP, Wi-Fi and name reached the box. The second installs another
 * package that broadcasts a box announcement and checks that box stays off the list and out of the
 * client's node list. Each test stores its servers in the servers field, which tearDown stops
 * after closing the driver.
 */
package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.standin.AppDriver;
import com.box.satrizon.standin.StandInServers;
import com.box.satrizon.standin.StandInStore;
import com.box.satrizon.utility.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 12: a box in setup mode, listed once the phone joins its network, is set up by cable (static
 * IP), with its own Wi-Fi and device name; the app started again lists the device by that name.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxSetupWizardTest {
	/**
	 * Its low six bytes, b0:c0:d0:e0:00:02, are the MAC the connect mode page must show, and its
	 * last three, E00002, end the setup network's name.
	 */
	static final long NEW_BOX = 0x00A0B0C0D0E00002L;

	private final AppDriver driver = new AppDriver(System.out);
	/**
	 * Stays null if a test fails before starting the servers, which is why tearDown checks it.
	 */
	private StandInServers servers;

	@After
	public void tearDown() {
		driver.close();
		if (servers != null) servers.stop();
	}

	@Test
	public void setupBoxGetsStaticIpSsidAndDeviceName() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		// Starts already signed in as the installer with this customer chosen, so the login and
		// customer number screens are skipped.
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		// The customer page must have listed its devices before the phone changes Wi-Fi.
		waitFor("Plug |", 15000);
		// the phone joins the box's setup network while the customer page is open
		driver.step("wifi SIOTSetting_E00002");
		// The box shows as row 1 of the first list with the setup-mode label in place of a name,
		// and that row is opened next.
		assertTrue(waitFor("設定模式", 3000).contains("1: 000000000001 | 設定模式"));
		// the box in setup mode opens the setup wizard (its connect mode page), not the box menu
		driver.step("row listviewMain01_user_main 1");
		// Waits for the cable option so the wizard page is drawn before its area is clicked.
		waitFor("有線網路連線", 15000);
		driver.step("click llayoutArea3_setup_set_connectmode");
		assertShows("MAC b0:c0:d0:e0:00:02");
		driver.step("click btnStaticIP_setup_set_lan");
		driver.step("click imgNext_setup_set_lan_staticip");
		// Next with every static IP field empty must raise the empty-field dialog, which is
		// dismissed before the fields are typed.
		assertShows("欄位不可空白");
		driver.step("dialog 確定");
		driver.step("type editIP_setup_set_lan_staticip 192.168.1.50");
		driver.step("type editSubmask_setup_set_lan_staticip 255.255.255.0");
		driver.step("type editGateway_setup_set_lan_staticip 192.168.1.1");
		driver.step("click imgNext_setup_set_lan_staticip");
		driver.step("click imgNext_setup_set_ssid");
		assertShows("請輸入Wi-Fi名稱");
		driver.step("dialog 確定");
		driver.step("type editSSIDName_setup_set_ssid Shop");
		// A four-character password is refused as too short; shoppass9, typed next, has nine
		// characters and passes.
		driver.step("type editSSIDPassword_setup_set_ssid 1234");
		driver.step("click imgNext_setup_set_ssid");
		assertShows("Wi-Fi密碼長度不足");
		driver.step("dialog 確定");
		driver.step("type editSSIDPassword_setup_set_ssid shoppass9");
		driver.step("click imgNext_setup_set_ssid");
		// The device page opens with NewAlarm in the name field, which the test replaces.
		assertShows("editDeviceName_setup_set_device: NewAlarm");
		driver.step("click imgDeviceIcon_setup_set_device");
		// Icon row 3, which the stored device must later carry as icon 3.
		driver.step("row gridIcon_setup_select_icon 3");
		driver.step("type editDeviceName_setup_set_device Counter");
		driver.step("click imgNext_setup_set_device");
		// The restart notice must appear in a dump that also names ActivitySetupEnd.
		assertTrue(waitFor("裝置即將重新啟動", 15000).contains("ActivitySetupEnd"));
		driver.step("dialog 確定");
		driver.settle(2000);
		// Once the notice is dismissed the app has no activity left.
		assertNull(driver.top());

		StandInStore.Box box = box(NEW_BOX);
		// The stored box has left setup mode and is managed by the customer number.
		assertFalse(box.setup);
		assertEquals("0922000002", box.manager);
		CSTBCore.BoxLAN lan = new CSTBCore.BoxLAN();
		// Section 4 holds the LAN settings: fixed IP on, DHCP off.
		lan.ByteArrayToPkg(box.sections.get(4), 0);
		assertEquals(0, lan.enable_dhcp);
		assertEquals(1, lan.enable_fix_ip);
		assertEquals("192.168.1.50", CommonUtils.getStrFromByteArray(lan.ip_address));
		assertEquals("192.168.1.1", CommonUtils.getStrFromByteArray(lan.gateway));
		CSTBCore.BoxSSID ssid = new CSTBCore.BoxSSID();
		// Section 16 holds the SSID; the stored name carries an SK- prefix before the typed Shop.
		ssid.ByteArrayToPkg(box.sections.get(16), 0);
		assertEquals("SK-Shop", CommonUtils.getStrFromByteArray(ssid.ssid));
		assertEquals("shoppass9", CommonUtils.getStrFromByteArray(ssid.password));
		// Only devices of NEW_BOX are checked; if it has none the loop asserts nothing.
		for (StandInStore.Device d : servers.store().devices) {
			if (d.box != NEW_BOX) continue;
			CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting dev = new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();
			dev.Byte256ToPkg(d.image);
			assertEquals("Counter", CommonUtils.getStrFromByteArray(dev.name));
			assertEquals(3, dev.icon);
		}

		// back on the home network, the app started again lists the box's device by its new name
		driver.step("launch");
		// After the relaunch the phone is back on the home network before the customer page is
		// opened.
		driver.step("wifi HomeWiFi");
		driver.step("click 客戶設定");
		assertTrue(waitFor("Counter |", 15000).contains("Counter | 居家衛士"));
	}

	@Test
	public void boxAnnouncedByAnotherAppIsNotListed() throws Exception {
		servers = StandInServers.start(StandInStore.load("stubs/host/devices.txt"), false);
		AppDriver.preparePhone("127.0.0.1");
		AppDriver.signedIn("886911000001", "0922000002");
		driver.launch();
		driver.step("click 客戶設定");
		waitFor("Plug |", 15000);
		// an app of another maker, installed on the phone, announces a box of its choosing
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		// Installing the package lets createPackageContext return its context, so the broadcast
		// below comes from that package and not from the app.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		Intent announce = new Intent("com.box.satrizon.UDPBROADCASTBOX");
		announce.putExtra("BOXMAC", 0x0000E1E2E3E4E5E6L);
		announce.putExtra("BOXIP", "127.0.0.1");
		RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0).sendBroadcast(announce);
		// Gives the app time to handle the broadcast before the screen is read.
		driver.settle(3000);
		String screen = driver.dump();
		// Still a single row, so the announcement added nothing.
		assertTrue(screen, screen.contains("listviewMain01_user_main (1 rows)"));
		// The announced MAC must be absent from the client's node list too; the dump is the
		// failure message.
		for (CSTBNetServiceMember.InfoData node : CSTBNetClient.getInstance().getNodeDataList()) {
			assertFalse(screen, node.mac == 0x0000E1E2E3E4E5E6L);
		}
	}

	/**
	 * Linear search of the stored boxes by MAC; a missing box fails the test with the MAC in hex
	 * instead of returning null.
	 */
	private StandInStore.Box box(long mac) {
		for (StandInStore.Box b : servers.store().boxes) if (b.mac == mac) return b;
		throw new AssertionError("no box " + Long.toHexString(mac));
	}

	/** The person joins another Wi-Fi network (here the box's setup network). */
	static void joinWifi(String ssid) {
		// Sets the shadowed connection info so the app reads this SSID, wrapped in the double
		// quotes Android puts around UTF-8 SSIDs.
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setSSID("\"" + ssid + "\"");
		shadowOf(wifi).setConnectionInfo(info);
	}

	/**
	 * Reads the screen once with no waiting, so it only suits text shown by the step just taken;
	 * the full dump is the failure message.
	 */
	private void assertShows(String text) {
		String screen = driver.dump();
		assertTrue(screen, screen.contains(text));
	}

	/**
	 * Returns the screen driver.waitFor gave, taken before the extra 300 ms settle.
	 */
	private String waitFor(String text, long ms) {
		String screen = driver.waitFor(text, ms);
		driver.settle(300); // the list lays out its new rows
		return screen;
	}
}
