/*
 * Holds a snapshot of device and box settings in public fields. There is a flag per device kind,
 * the box phone number, version, connect mode and kit count, and CSTBCore setting objects, most
 * declared in pairs with and without an _org suffix. Nothing in this class fills the setting
 * fields or keeps the flags in step with them; callers set them directly. clear() puts the flags,
 * strings and numbers back to their initial values. It also nulls the device setting pairs and the
 * work, LAN MAC, PPPoE, Wi-Fi, LAN and kit settings, so one instance can be reused between loads.
 */
package com.box.satrizon.iotmhomeplusdev.utility;

import com.box.satrizon.netservice.CSTBCore;

import java.io.Serializable;

public class SettingDataPack implements Serializable {

	private static final long serialVersionUID = -8970570225069396676L;

	/**
	 * Each flag corresponds by name to a device setting pair below; setting one does not create or
	 * check the matching objects.
	 */
	public boolean isDevNormal = false;
	public boolean isDevSmartPlug = false;
	public boolean isDoorBell = false;
	public boolean isRollerShutter = false;
	public boolean isJuPad = false;
	public boolean isHGuard = false;
	public boolean isLCBox = false;
	public boolean isLCSBLD = false;
	public boolean isIOTCtrl = false;

	public boolean isHGBoxWA = false;
	public boolean isRepeater433 = false;
	public boolean isMotor = false;
	public boolean isRSWA = false;

	/**
	 * These start as empty strings rather than null, and clear() restores the empty strings.
	 */
	public String mstrPhoneNumber = "";
	public String mstrBoxVersion = "";
	public int mintConnectMode = 0;
	public int mintKitNum = 0;

	/**
	 * Each line declares two fields of the same type; both start null and are only assigned from
	 * outside this class.
	 */
	public CSTBCore.KitDeviceSetting mDevice_org, mDevice; // Normal Device
	public CSTBCore.KitDeviceSettingSmartPlug mDeviceSmartPlug_org, mDeviceSmartPlug; // Smart Plug
	public CSTBCore.DoorBellDeviceSetting mDeviceDoorBell_org, mDeviceDoorBell; // Doorbell
	public CSTBCore.RollerShutterDeviceSetting mDeviceRoller_org, mDeviceRoller; // Roller Shutter
	public CSTBCore.JUDeviceSetting mDeviceJuPad_org, mDeviceJuPad; // JU pad
	public CSTBCore.HGBoxDeviceSetting mDeviceHGuard_org, mDeviceHGuard; // HGuard
	public CSTBCore.LCBoxDeviceSetting mDeviceLCBox_org, mDeviceLCBox; // LCBox
	public CSTBCore.LCSmartForBriLeafDeviceSetting mDeviceLCSBLD_org, mDeviceLCSBLD; // BriLeaf series
	public CSTBCore.IOTControllerDeviceSetting mDeviceIOTCtrl_org, mDeviceIOTCtrl; // IOT controller
	public CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting mDeviceHGBoxWA_org, mDeviceHGBoxWA; // Wireless accessory
	public CSTBCore.SAT433RepeaterDeviceSetting mDeviceRepeater433_org, mDeviceRepeater433; // Repeater 433
	public CSTBCore.MotorRotatingControllerDeviceSetting mDeviceMotor_org, mDeviceMotor; // Rotating motor controller
	public CSTBCore.RSWithWirelessAccessoryDeviceSetting mDeviceRSWA_org, mDeviceRSWA; // Wireless Roller Shutter

	/**
	 * Unlike the settings after it, this has no _org companion.
	 */
	public CSTBCore.WorkingMode mSetting_work;

	/**
	 * The LAN MAC address is a single field, while the PPPoE through SSID settings come in pairs.
	 */
	public CSTBCore.LanMacAddress mSetting_lanMacAddress;
	public CSTBCore.BoxPPPoE mSetting_pppoe_org, mSetting_pppoe;
	public CSTBCore.BoxWiFiAP mSetting_wifi_org, mSetting_wifi;
	public CSTBCore.BoxLAN mSetting_lan_org, mSetting_lan;
	public CSTBCore.KitSetting mSetting_kit_org, mSetting_kit;
	public CSTBCore.BoxSSID mSetting_ssid_org, mSetting_ssid;

	/**
	 * Resets by assignment only; the dropped objects are not modified, so other holders of those
	 * references keep their contents.
	 */
	public void clear() {
		isDevNormal = false;
		isDevSmartPlug = false;
		isDoorBell = false;
		isRollerShutter = false;

		isJuPad = false;
		isHGuard = false;
		isLCBox = false;
		isLCSBLD = false;
		isIOTCtrl = false;

		isHGBoxWA = false;
		isRepeater433 = false;
		isMotor = false;
		isRSWA = false;

		mstrPhoneNumber = "";
		mstrBoxVersion = "";
		mintKitNum = 0;
		mintConnectMode = 0;

		// Both members of each pair are nulled together.
		mDevice = null;
		mDevice_org = null;
		mDeviceSmartPlug = null;
		mDeviceSmartPlug_org = null;
		mDeviceDoorBell = null;
		mDeviceDoorBell_org = null;
		mDeviceRoller = null;
		mDeviceRoller_org = null;

		mDeviceJuPad = null;
		mDeviceJuPad_org = null;
		mDeviceHGuard = null;
		mDeviceHGuard_org = null;
		mDeviceLCBox = null;
		mDeviceLCBox_org = null;

		mDeviceLCSBLD = null;
		mDeviceLCSBLD_org = null;
		mDeviceIOTCtrl = null;
		mDeviceIOTCtrl_org = null;

		mDeviceHGBoxWA = null;
		mDeviceHGBoxWA_org = null;
		mDeviceRepeater433 = null;
		mDeviceRepeater433_org = null;
		mDeviceMotor = null;
		mDeviceMotor_org = null;
		mDeviceRSWA = null;
		mDeviceRSWA_org = null;

		mSetting_work = null;

		mSetting_lanMacAddress = null;
		mSetting_pppoe_org = null;
		mSetting_pppoe = null;
		mSetting_wifi_org = null;
		mSetting_wifi = null;
		mSetting_lan_org = null;
		mSetting_lan = null;
		mSetting_kit_org = null;
		mSetting_kit = null;
	}
}
