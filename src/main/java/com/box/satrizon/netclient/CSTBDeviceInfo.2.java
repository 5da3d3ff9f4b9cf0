package com.box.satrizon.netclient;

import com.box.satrizon.netservice.CSTBCore;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CSTBDeviceInfo implements Serializable {
	public long box_mac = 0;
	public long mac = 0;
	public byte port_numbers= 0;
	public byte port1= 0;
	public byte port2= 0;
	public byte port3= 0;
	public byte port4= 0;
	
	/** 端口格式 **/
	public byte port_type = 0;
	
	/** 裝置在 CSTB 的 ID **/
	public byte device_id = 0;
	/** 裝置種類 **/
	public short main_type = 0;
	/** 裝置問題 **/
	public short message = 0;

	public byte[] common_data = new byte[10];
	public byte[]	version = new byte[13];
	/** 裝置時間 **/
	public Date datetime = new Date();
	
	/** icon 編號 **/
	public int icon_no = 0;
	
	/** 名稱 **/
	public String name = "";
	
	public static class devinfoRain implements Serializable{
		public boolean rain_blnIsRain = false;		
		/**
		 * iPkg must not be null; only compare checks for null.
		 */
		public void importData(devinfoRain iPkg) {
			rain_blnIsRain = iPkg.rain_blnIsRain;
		}
		public devinfoRain copy() {
			devinfoRain res = new devinfoRain();
			res.rain_blnIsRain = rain_blnIsRain;
			return res;
		}
		public boolean compare(devinfoRain iPkg) {
			if (iPkg == null) {
				return false;
			}
			if (rain_blnIsRain != iPkg.rain_blnIsRain) {
				return false;
			}
			return true;
		}
		/**
		 * Each nested class has its own serialVersionUID; changing one makes stored instances of
		 * that class unreadable.
		 */
		private static final long serialVersionUID = 4752290212619404802L;
	}
	public static class devinfoSwitch implements Serializable{
		public boolean sw_blnSwitchOn = false;
		public void importData(devinfoSwitch iPkg) {
			sw_blnSwitchOn = iPkg.sw_blnSwitchOn;
		}
		public devinfoSwitch copy() {
			devinfoSwitch res = new devinfoSwitch();
			res.sw_blnSwitchOn = sw_blnSwitchOn;
			return res;
		}
		public boolean compare(devinfoSwitch iPkg) {
			if (iPkg == null) {
				return false;
			}
			if (sw_blnSwitchOn != iPkg.sw_blnSwitchOn) {
				return false;
			}
			return true;
		}
		private static final long serialVersionUID = 4752290212619404801L;
	}
	public static class devinfoTemper implements Serializable{
		public float			temper_temper = 0.0f;
		public float			temper_humidity = 0.0f;
		public void importData(devinfoTemper iPkg) {
			temper_temper = iPkg.temper_temper;
			temper_humidity = iPkg.temper_humidity;
		}
		public devinfoTemper copy() {
			devinfoTemper res = new devinfoTemper();
			res.temper_temper = temper_temper;
			res.temper_humidity = temper_humidity;
			return res;
		}
		/**
		 * Exact float comparison: NaN never matches, even itself, while 0.0 and -0.0 match.
		 */
		public boolean compare(devinfoTemper iPkg) {
			if (iPkg == null) {
				return false;
			}
			if (temper_temper != iPkg.temper_temper || temper_humidity != iPkg.temper_humidity) {
				return false;
			}
			return true;
		}
		private static final long serialVersionUID = 4752290212619404803L;
	}
	
	/**
	 * These holders stay null until an import for a matching device type creates them.
	 */
	public devinfoSmartPlug devSmartPlug;
	public devinfoSwitch devSwitch;
	public devinfoRain devRain;
	public devinfoTemper devTemper;
	public devinfoXmasTree devXmasTree;
	
	public boolean compare(CSTBDeviceInfo iPkg) {
		return compare(iPkg, 0);
	}
	
	public void importCSTBData(CSTBCore idata) {
		if (idata == null) {
			return;
		}
		// The device type read from the raw buffer selects which settings struct parses it. Any
		// type not listed falls back to the generic KitDeviceSetting layout.
		short	u16Type = CSTBCore.GetDeviceTypeFromCSTB(idata.data);	
		switch (u16Type) {
		case 19:
			{
				CSTBCore.OnvifIPCameraDeviceSetting	idev = new CSTBCore.OnvifIPCameraDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				// Java picks the importPKG overload at compile time from the declared type of
				// idev, so each branch calls the overload for its own struct.
				importPKG(idev);
			}
			
			break;
		case 5:
		case 8:
		case 9:
		case 12:
		case 13:
		case 16:
		case 18:
		case 303:
		case 304:
			{
				CSTBCore.KitDeviceSettingSmartPlug	idev = new CSTBCore.KitDeviceSettingSmartPlug();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		case 310:
		case 311:
		case 319:
		case 320:
		case 321:
		case 322:
			{
				CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting	idev = new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		case 309:
			{
				CSTBCore.LCSmartForBriLeafDeviceSetting	idev = new CSTBCore.LCSmartForBriLeafDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		case 15:
		case 307:
		case 326:
			{
				CSTBCore.LCBoxDeviceSetting	idev = new CSTBCore.LCBoxDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		case 24:
		case 25:
			{
				CSTBCore.JUDeviceSetting	idev = new CSTBCore.JUDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		case 101:
		case 102:
		case 103:
			{
				CSTBCore.JUAlarmDeviceSetting idev = new CSTBCore.JUAlarmDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		case 27:
		case 306:
			{
				CSTBCore.HGBoxDeviceSetting	idev = new CSTBCore.HGBoxDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		case 20:
		case 21:
		case 22:
			{
				CSTBCore.BuildingDeviceSetting	idev = new CSTBCore.BuildingDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		case 17:
		case 29:
		case 302:
		case 305:
		case 308:
		case 313:
		case 314:
		case 317:
		case 324:
			{
				CSTBCore.RollerShutterDeviceSetting	idev = new CSTBCore.RollerShutterDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		case 7:
		case 10:
		case 11:
		case 26:
		case 28:
		case 204:
		case 301:
		case 327:
			{
				CSTBCore.DoorBellDeviceSetting	idev = new CSTBCore.DoorBellDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		case 202:
		case 203:
		case 205:
			{
				CSTBCore.NATAISensorDeviceSetting	idev = new CSTBCore.NATAISensorDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		case 315:
		case 323:
			{
				CSTBCore.SAT433RepeaterDeviceSetting	idev = new CSTBCore.SAT433RepeaterDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		case 316:	
			{
				CSTBCore.MotorRotatingControllerDeviceSetting	idev = new CSTBCore.MotorRotatingControllerDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		case 318:
			{
				CSTBCore.RSWithWirelessAccessoryDeviceSetting	idev = new CSTBCore.RSWithWirelessAccessoryDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		case 328:
		case 329:
		case 330:
		case 331:
			{
				CSTBCore.LockEyeDeviceSetting	idev = new CSTBCore.LockEyeDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		default:
			{
				CSTBCore.KitDeviceSetting	idev = new CSTBCore.KitDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		}
	}
	public void importCSTBRawData(byte[] rawdata) {
		if (rawdata == null) {
			return;
		}
		// The type-to-struct mapping must stay identical to importCSTBData; the two differ only in
		// where the bytes come from.
		short	u16Type = CSTBCore.GetDeviceTypeFromCSTB(rawdata);	
		switch (u16Type) {
		case 19:
			{
				CSTBCore.OnvifIPCameraDeviceSetting	idev = new CSTBCore.OnvifIPCameraDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			
			break;
		case 5:
		case 8:
		case 9:
		case 12:
		case 13:
		case 16:
		case 18:
		case 303:
		case 304:
			{
				CSTBCore.KitDeviceSettingSmartPlug	idev = new CSTBCore.KitDeviceSettingSmartPlug();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		case 310:
		case 311:
		case 319:
		case 320:
		case 321:
		case 322:
			{
				CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting	idev = new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		case 309:
			{
				CSTBCore.LCSmartForBriLeafDeviceSetting	idev = new CSTBCore.LCSmartForBriLeafDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		case 15:
		case 307:
		case 326:
			{
				CSTBCore.LCBoxDeviceSetting	idev = new CSTBCore.LCBoxDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		case 24:
		case 25:
			{
				CSTBCore.JUDeviceSetting	idev = new CSTBCore.JUDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		case 101:
		case 102:
		case 103:
			{
				CSTBCore.JUAlarmDeviceSetting idev = new CSTBCore.JUAlarmDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		case 27:
		case 306:
			{
				CSTBCore.HGBoxDeviceSetting	idev = new CSTBCore.HGBoxDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		case 20:
		case 21:
		case 22:
			{
				CSTBCore.BuildingDeviceSetting	idev = new CSTBCore.BuildingDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		case 17:
		case 29:
		case 302:
		case 305:
		case 308:
		case 313:
		case 314:
		case 317:
		case 324:
			{
				CSTBCore.RollerShutterDeviceSetting	idev = new CSTBCore.RollerShutterDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		case 7:
		case 10:
		case 11:
		case 26:
		case 28:
		case 204:
		case 301:
		case 327:
			{
				CSTBCore.DoorBellDeviceSetting	idev = new CSTBCore.DoorBellDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		case 202:
		case 203:
		case 205:
			{
				CSTBCore.NATAISensorDeviceSetting	idev = new CSTBCore.NATAISensorDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		case 315:
		case 323:
			{
				CSTBCore.SAT433RepeaterDeviceSetting	idev = new CSTBCore.SAT433RepeaterDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		case 316:	
			{
				CSTBCore.MotorRotatingControllerDeviceSetting	idev = new CSTBCore.MotorRotatingControllerDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		case 318:
			{
				CSTBCore.RSWithWirelessAccessoryDeviceSetting	idev = new CSTBCore.RSWithWirelessAccessoryDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		case 328:
		case 329:
		case 330:
		case 331:
			{
				CSTBCore.LockEyeDeviceSetting	idev = new CSTBCore.LockEyeDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		default:
			{
				CSTBCore.KitDeviceSetting	idev = new CSTBCore.KitDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		}
	}
	
	/**
	 * Only the listed device types have an extended layout; any other type is ignored and leaves
	 * this object unchanged.
	 */
	public void importCSTBRawExtData(byte[] rawdata) {
		if (rawdata == null) {
			return;
		}
		short	u16Type = CSTBCore.GetDeviceTypeFromCSTB(rawdata);	
		switch (u16Type) {
		case 7:
		case 10:
			{
				CSTBCore.DoorBellExtSetting	idev = new CSTBCore.DoorBellExtSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
 		case 15:
		case 307:
		case 326:
			{
				CSTBCore.LCBoxDeviceExtSetting	idev = new CSTBCore.LCBoxDeviceExtSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
 		case 17:
		case 29:
		case 302:
		case 305:
		case 308:
		case 313:
		case 314:
		case 317:
		case 324:
			{
				CSTBCore.RollerShutterExtSetting	idev = new CSTBCore.RollerShutterExtSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
 		case 19:
			{
				CSTBCore.OnvifIPCameraExtSetting	idev = new CSTBCore.OnvifIPCameraExtSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			
			break;
 		case 27:
		case 306:
			{
				CSTBCore.HGBoxDeviceExtSetting	idev = new CSTBCore.HGBoxDeviceExtSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		}
	}

	/**
	 * Copies only the identity fields; name, ports, version and the per-type holders are
	 * untouched.
	 */
	public void importPKG(CSTBCore.KitDeviceIdentify idev) {
		if (idev == null) {
			return;
		}
		box_mac = idev.box_mac;
		mac = idev.kit_mac;
		device_id = idev.device_id;
		main_type  = idev.device_type;
	}
	public void importPKG(CSTBCore.KitDeviceSetting	idev) {
		if (idev == null) {
			return;
		}
		int i;
		// clear every byte after the first terminating zero of the name
		if (idev.name != null) {
			int	intNamefilter = 0;
			// The name buffer must hold at least 32 bytes, or the scan throws an index exception.
			for (i = 0; i < 32; ++i) {
				if (idev.name[i] == 0) {
					break;
				}
				++intNamefilter;
			}
			if (intNamefilter < 32) { 
				for (i = intNamefilter; i < 32; ++i) {
					idev.name[i] = 0;
				}
			}
		}
		// The whole array is decoded, so the zeroed tail becomes NUL characters in the string;
		// unlike the smart plug and schedule imports, no trim is applied here. If decoding throws,
		// name becomes null.
		String strTarget = null;
		try {
			strTarget = new String(idev.name, "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		name = strTarget;
		
		box_mac = idev.identify.box_mac;
		mac = idev.identify.kit_mac;
		device_id = idev.identify.device_id;
		main_type  = idev.identify.device_type;
		
		// Only the first 10 bytes of idev.data are kept; version is copied as a fixed 13 bytes.
		for (i = 0; i < 10; ++i) {
			common_data[i] = idev.data[i];
		}
		for (i = 0; i < 13; ++i) {
			version[i] = idev.version[i];
		}
		port_type = idev.port_type;
		port_numbers= idev.port_numbers;
		port1= idev.port1;
		port2= idev.port2;
		port3= idev.port3;
		port4= idev.port4;
		
		icon_no = idev.icon;
		
		// This switch reads main_type, so it must stay after main_type is copied from identify
		// above. The sub-structure is parsed from idev.data at offset 0, which holds the same
		// bytes that were copied into common_data.
		switch (main_type) {
		case 1:
			{
				CSTBCore.OnOffSwitchDeviceData	idevh = new CSTBCore.OnOffSwitchDeviceData();
				idevh.ByteArrayToPkg(idev.data, 0);
				// The per-type holder is created once and then reused, so a later import of a
				// different type leaves earlier holders and their values in place.
				if (devSwitch == null) {
					devSwitch = new devinfoSwitch();
				}
				devSwitch.sw_blnSwitchOn = (idevh.status>0) ? true:false;
			}
			break;
		case 2:
			{
				CSTBCore.RainSensorDeviceData idevh = new CSTBCore.RainSensorDeviceData();
				idevh.ByteArrayToPkg(idev.data, 0);
				if (devRain == null) {
					devRain = new devinfoRain();
				}
				devRain.rain_blnIsRain = (idevh.isRaining>0) ? true:false;
			}
			break;
		case 3:
			{
				CSTBCore.TempAndHumDeviceData	idevh = new CSTBCore.TempAndHumDeviceData();
				idevh.ByteArrayToPkg(idev.data, 0);
				if (devTemper == null) {
					devTemper = new devinfoTemper();
				}
				if (idevh.temperature_int >= 0) {
					// The sign of the whole part also applies to the tenths, so temperature_int -3
					// with temperature_point 5 gives -3.5, and 3 with 5 gives 3.5; a whole part of
					// 0 always gives a non-negative value.
					devTemper.temper_temper = (float)((float)idevh.temperature_int + ((float)idevh.temperature_point/10));
				} else {
					devTemper.temper_temper = (float)((float)idevh.temperature_int - ((float)idevh.temperature_point/10));
				}
				// Humidity has no sign handling: humidity_int 45 with humidity_point 6 gives 45.6.
				devTemper.temper_humidity = (float)((float)idevh.humidity_int + ((float)idevh.humidity_point/10));
			}
			break;
		case 4:
			{
				CSTBCore.XmasLightInfo	idevh = new CSTBCore.XmasLightInfo();
				idevh.ByteArrayToPkg(idev.data, 0);
				if (devXmasTree == null) {
					devXmasTree = new devinfoXmasTree();
				}
				devXmasTree.xmastree_mode = idevh.mode;
				devXmasTree.xmastree_bri = idevh.bri;
				devXmasTree.xmastree_ledR = idevh.ledR;
				devXmasTree.xmastree_ledG = idevh.ledG;
				devXmasTree.xmastree_ledB =	idevh.ledB;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * idev must not be null, since there is no null check here. Unlike the generic import,
	 * common_data is not filled. Datetime, power and status are taken from the smart plug fields.
	 */
	public void importPKG(CSTBCore.KitDeviceSettingSmartPlug	idev) {
		int i;
		// clear every byte after the first terminating zero of the name
		if (idev.name != null) {
			int	intNamefilter = 0;
			for (i = 0; i < 32; ++i) {
				if (idev.name[i] == 0) {
					break;
				}
				++intNamefilter;
			}
			if (intNamefilter < 32) { 
				for (i = intNamefilter; i < 32; ++i) {
					idev.name[i] = 0;
				}
			}
		}
		String strTarget = null;
		try {
			// trim() removes the trailing NUL characters left by the zeroed tail, as well as
			// leading and trailing spaces.
			strTarget = new String(idev.name, "UTF8");
			strTarget = strTarget.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		name = strTarget;
		
		box_mac = idev.identify.box_mac;
		mac = idev.identify.kit_mac;
		device_id = idev.identify.device_id;
		main_type  = idev.identify.device_type;
		for (i = 0; i < 13; ++i) {
			version[i] = idev.version[i];
		}
		port_type = idev.port_type;
		port_numbers= idev.port_numbers;
		port1= idev.port1;
		port2= idev.port2;
		port3= idev.port3;
		port4= idev.port4;
		
		icon_no = idev.icon;
		
		String strDateTime =  "";
		SimpleDateFormat sdf;
		// Fields are zero-padded into the exact layout of the pattern below, so each must match
		// its width there.
		strDateTime += String.format(Locale.US, "%04d", idev.year);
		strDateTime += "/";
		strDateTime += String.format(Locale.US, "%02d", idev.month);
		strDateTime += "/";
		strDateTime += String.format(Locale.US, "%02d", idev.day);
		strDateTime += " ";
		strDateTime += String.format(Locale.US, "%02d", idev.hour);
		strDateTime += ":";
		strDateTime += String.format(Locale.US, "%02d", idev.min);
		strDateTime += ":";
		strDateTime += String.format(Locale.US, "%02d", idev.sec);
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
		// failing, and parsing uses the default time zone; if parsing fails, datetime keeps its
		// previous value.
		sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.US);
		try {
			datetime = sdf.parse(strDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (devSmartPlug == null) {
			devSmartPlug = new devinfoSmartPlug();
		}
		devSmartPlug.splug_temper	= idev.temperature;
		// kwh_pointer is thousandths, so kwh_integer 12 with kwh_pointer 345 gives 12.345.
		devSmartPlug.splug_power	= (float) ((float) idev.kwh_integer + ((float)idev.kwh_pointer/1000));
		message = idev.message;
		
		devSmartPlug.splug_notify_power_on = idev.power_on_notify;
		devSmartPlug.splug_notify_power_off = idev.power_off_notify;
		
		switch (main_type) {
		case 5:		
		case 8:
		case 9:
		case 304:
			{
				devSmartPlug.splug_blnSwitchOn = (idev.status >0) ? true:false;
			}
			break;
		case 12:
			{
				devSmartPlug.splug_rollingdoor_status = idev.status;
			}
			break;
		case 13:
		case 16:
		case 18:
		case 303:
			{
				// Bit 0 of status drives switch 01 and bit 1 drives switch 02, so status 3 turns
				// both on and status 2 turns on only switch 02.
				devSmartPlug.splug_lightctrl_blnSwitchOn_01 = ((idev.status&0x01)>0) ? true:false;
				devSmartPlug.splug_lightctrl_blnSwitchOn_02 = ((idev.status&0x02)>0) ? true:false;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Fills only the schedule fields of devSmartPlug. Name, identity and port fields of this
	 * object are left as they are. idev must not be null.
	 */
	public void importPKG(CSTBCore.SmartPlugSchedule idev) {
		if (devSmartPlug == null) {
			devSmartPlug = new devinfoSmartPlug();
		}
		
		devSmartPlug.splug_sch_enable = idev.enable;
		
		int i;
		// clear every byte after the first terminating zero of the name
		if (idev.name != null) {
			int	intNamefilter = 0;
			// The schedule name buffer is 24 bytes long, not 32.
			for (i = 0; i < 24; ++i) {
				if (idev.name[i] == 0) {
					break;
				}
				++intNamefilter;
			}
			if (intNamefilter < 24) { 
				for (i = intNamefilter; i < 24; ++i) {
					idev.name[i] = 0;
				}
			}
		}
		try {
			devSmartPlug.splug_sch_name = new String(idev.name, "UTF8");
			devSmartPlug.splug_sch_name = devSmartPlug.splug_sch_name.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The destination array must be at least as long as idev.schedule_time, or the copy
		// throws.
		for (i = 0; i < idev.schedule_time.length; ++i) {
			devSmartPlug.splug_sch_schedule_time[i] = idev.schedule_time[i];
		}
	}
}
