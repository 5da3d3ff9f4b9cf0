package com.box.satrizon.netclient;

import com.box.satrizon.netservice.CSTBCore;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 中介處理器和物件屬性定義表 <br>
 */
public class CSTBDeviceInfo implements Serializable {

	/**
	 * Each importPKG overload fills only a subset of fields. The rest keep what the object held
	 * before, so one instance can combine several packets.
	 */
	public long box_mac;				/* 機上盒 MACid */
	public long mac;					/* 前端(直接連接QC) MACid */
	public byte device_id;    			/* 裝置編號 */
	public short main_type;    			/* CSTBDevice 產品型號 (類別) */
	public byte[] version = new byte[13];     			/* 韌體碼版號 */
	public Date datetime = new Date();
	public String name = "";
	public byte port_type;    			/* 功能物件類別 */
	public byte port_numbers;			/* 按鈕數 */
	public byte port1;
	public byte port2;
	public byte port3;
	public byte port4;
	public int icon_no;              	/* 中介處理器 icon 編號 */
	public short message;     			/* 類似:陌生人按門鈴... 要連動通知 */
	public double gps_longitude = 0;  	/* GPS 座標 經度 */
	public double gps_latitude = 0;		/* GPS 座標 緯度 */
	public byte message_serial_no;  	/* 類似 : message 計數器 */
	public String root_name;  			/* HGBox 設定中的使用者名稱 */
	public String ua_username;			/* for 通知 */
	public String ua_triggername;		/* for 通知 */
	public byte user_NotifyKind;		/* 1:APP Alert 2:系統通知 */
	//------------------------------------
	public devinfoLCSBLD devLCSBLD;			/* LCSmartFowBLE 私有屬性 nullable: if nil, No LCSmartFowBLE */
	public devinfoHGBoxWA devHGBoxWA;		/* UAWirelessAccessory 私有屬性 nullable: if nil, No Sensor */
	public devinfoRepeater433 devRepeater433;/*433 Repeater 私有屬性 nullable: if nil, No Sensor */

	// 外接裝置 device 封包
 	public void importPKG(CSTBCore.DeivceEventWithUser idev) {
 		/* 去除空字元，再去除空格 */
 		int intNamefilter;
 		// Find the first NUL in the fixed 20-byte field and zero every byte after it, so leftover
 		// bytes past the terminator cannot reach the decoded string. trim() below then strips the
 		// trailing NULs along with any spaces. Example: bytes "AB", 0, "X", 0 decode to "AB"
 		// rather than "AB\0X". Indices 0 to 19 are always touched, so the array must hold at least
 		// 20 bytes. Bytes past index 19 are decoded unchanged.
 		if (idev.user_name != null) {
 			intNamefilter = 0;
 			for (int i=0; i< 20; i++) {
 				if (idev.user_name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 20) {
 				for (int i=intNamefilter; i<20; i++)
 					idev.user_name[i] = 0;
 			}
 		}
 		// Same cleanup over 32 bytes. A source array shorter than 32 fails here.
 		if (idev.trigger_name != null) {
 			intNamefilter = 0;
 			for (int i=0; i<32; i++) {
 				if (idev.trigger_name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 32) {
 				for (int i=intNamefilter; i<32; i++)
 					idev.trigger_name[i] = 0;
 			}
 		}
 		if (idev.device_name != null) {
 			intNamefilter = 0;
 			for (int i=0; i<32; i++) {
 				if (idev.device_name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 32) {
 				for (int i=intNamefilter; i<32; i++)
 					idev.device_name[i] = 0;
 			}
 		}

 		String strTargetUser = null;
 		String strTargetTrigger = null;
 		String strTargetDevice = null;
 		// If decoding throws, every string not yet decoded stays null and is stored as null below.
 		try {
 			strTargetUser = new String(idev.user_name,"UTF8");
 			strTargetUser = strTargetUser.trim();
 			strTargetTrigger = new String(idev.trigger_name,"UTF8");
 			strTargetTrigger = strTargetTrigger.trim();
 			strTargetDevice = new String(idev.device_name,"UTF8");
 			strTargetDevice = strTargetDevice.trim();
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 		}

 		this.name = strTargetDevice;							/*  --> device_name */
 		this.box_mac = idev.device.box_mac;
 		this.mac = idev.device.kit_mac;
 		// The narrowing cast keeps only the low 8 bits, so a device_id above 127 wraps; 200
 		// becomes -56.
 		this.device_id = (byte) idev.device.device_id;
 		this.main_type = (short) idev.device.device_type;

 		// Zero padding with Locale.US produces ASCII digits in the shape the pattern below
 		// expects, whatever the default locale. Month 3 becomes "03" and year 7 becomes "0007".
 		String strDateTime = String.format(Locale.US, "%04d",idev.date_time.year) + "/" +
 								String.format(Locale.US, "%02d",idev.date_time.month) + "/" +
 								String.format(Locale.US, "%02d",idev.date_time.day) + " " +
 								String.format(Locale.US, "%02d",idev.date_time.hour) + ":" +
 								String.format(Locale.US, "%02d",idev.date_time.min) + ":" +
 									String.format(Locale.US, "%02d",idev.date_time.sec);
 		// Parsing uses the JVM's default time zone. SimpleDateFormat is lenient by default, so
 		// out-of-range parts roll over instead of failing; month 13 becomes January of the next
 		// year. On a ParseException, datetime keeps its previous value.
 		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
 		try {
			this.datetime = sdf.parse(strDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

 		this.message = (short)idev.device_event;
 		this.ua_username = strTargetUser;
 		this.ua_triggername = strTargetTrigger;
 		// This overload always marks the notice as an APP alert.
 		this.user_NotifyKind = (byte)1;  //APP Alert

 	}
 	// 裝置位置 (GPS) 封包
 	public void importPKG(CSTBCore.DeviceLocation idev) {
 		/* 去除空字元，再去除空格 */
 		int intNamefilter;
 		// Same NUL cleanup as for names, applied to the 16-byte coordinate text fields before they
 		// are parsed as numbers.
 		if (idev.longitude != null) {
 			intNamefilter = 0;
 			for (int i=0; i< 16; i++) {
 				if (idev.longitude[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 16) {
 				for (int i=intNamefilter; i<16; i++)
 					idev.longitude[i] = 0;
 			}
 		}
 		if (idev.latitude != null) {
 			intNamefilter = 0;
 			for (int i=0; i<16; i++) {
 				if (idev.latitude[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 16) {
 				for (int i=intNamefilter; i<16; i++)
 					idev.latitude[i] = 0;
 			}
 		}

 		String strLongitude = null;
 		String strLatitude = null;
 		try {
 			strLongitude = new String(idev.longitude,"UTF8");
 			strLongitude = strLongitude.trim();
 			strLatitude = new String(idev.latitude,"UTF8");
 			strLatitude = strLatitude.trim();
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 		}

 		double d64Longitude=(double) 0;
 		double d64Latitude=(double) 0;

 		// An empty or non-numeric string leaves the coordinate at 0. That 0 still overwrites the
 		// old value, so a failed parse cannot be told apart from a real 0 coordinate.
 		try {
 			d64Longitude = Double.parseDouble(strLongitude);
 		} catch (java.lang.NumberFormatException nfe) {
 		}
 		try {
 			d64Latitude = Double.parseDouble(strLatitude);
 		} catch (java.lang.NumberFormatException nfe) {
 		}

 		this.gps_longitude = d64Longitude;  	/* GPS 座標 經度 */
 		this.gps_latitude = d64Latitude;		/* GPS 座標 緯度 */

 	}
 	// LCSmartFromBriL, 外接裝置 device 封包
 	public void importPKG(CSTBCore.LCSmartForBriLeafDeviceSetting idev) {
 		/* 去除空字元，再去除空格 */
 		int intNamefilter;
 		if (idev.name != null) {
 			intNamefilter = 0;
 			for (int i=0; i< 32; i++) {
 				if (idev.name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 32) {
 				for (int i=intNamefilter; i<32; i++)
 					idev.name[i] = 0;
 			}
 		}
 		if (idev.relay1_name != null) {
 			intNamefilter = 0;
 			for (int i=0; i<32; i++) {
 				if (idev.relay1_name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 32) {
 				for (int i=intNamefilter; i<32; i++)
 					idev.relay1_name[i] = 0;
 			}
 		}
 		if (idev.relay2_name != null) {
 			intNamefilter = 0;
 			for (int i=0; i<32; i++) {
 				if (idev.relay2_name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 32) {
 				for (int i=intNamefilter; i<32; i++)
 					idev.relay2_name[i] = 0;
 			}
 		}
 		if (idev.relay3_name != null) {
 			intNamefilter = 0;
 			for (int i=0; i<32; i++) {
 				if (idev.relay3_name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 32) {
 				for (int i=intNamefilter; i<32; i++)
 					idev.relay3_name[i] = 0;
 			}
 		}

 		String strTarget = null;
 		String strTargetR3 = null;
 		String strTargetR4 = null;
 		String strTargetR5 = null;
 		try {
 			strTarget = new String(idev.name,"UTF8");
 			strTarget = strTarget.trim();
 			strTargetR3 = new String(idev.relay1_name,"UTF8");
 			strTargetR3 = strTargetR3.trim();
 			strTargetR4 = new String(idev.relay2_name,"UTF8");
 			strTargetR4 = strTargetR4.trim();
 			strTargetR5 = new String(idev.relay3_name,"UTF8");
 			strTargetR5 = strTargetR5.trim();
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 		}

 		this.name = strTarget;
 		this.box_mac = idev.identify.box_mac;
 		this.mac = idev.identify.kit_mac;
 		this.device_id = (byte) idev.identify.device_id;
 		this.main_type = (short) idev.identify.device_type;
 		// Copies exactly 13 bytes into the existing array, so idev.version must hold at least 13.
 		for (int i=0; i<13; i++) {
 	       this.version[i] = idev.version[i];
 		}
 		this.port_type = (byte) idev.port_type;
 		this.port_numbers = (byte) idev.port_numbers;
 		this.port1 =  (byte) idev.port1;
 		this.port2 = (byte) idev.port2;
 		this.port3 = (byte) idev.port3;
 		this.port4 = (byte) idev.port4;
 		this.icon_no = (int) idev.icon;     //如果是Bridge : 中介處理器icon_ID

 		String strDateTime = String.format(Locale.US, "%04d",idev.year) + "/" +
											String.format(Locale.US, "%02d",idev.month) + "/" +
											String.format(Locale.US, "%02d",idev.day) + " " +
											String.format(Locale.US, "%02d",idev.hour) + ":" +
											String.format(Locale.US, "%02d",idev.min) + ":" +
												String.format(Locale.US, "%02d",idev.sec);
 		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
 		try {
			this.datetime = sdf.parse(strDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

 		// The nested record is created once and then reused. Fields this packet does not write
 		// keep their values from earlier imports.
 		if (devLCSBLD==null) devLCSBLD = new devinfoLCSBLD();
 		this.message = (short) idev.message;
 		devLCSBLD.lcsbld_status = (byte) idev.status;
 		devLCSBLD.lcsbld_enable_notify = (byte) idev.enable_notify;
 		devLCSBLD.lcsbld_sw3_status = (byte) idev.switch_status[0];
 		devLCSBLD.lcsbld_sw4_status = (byte) idev.switch_status[1];
 		devLCSBLD.lcsbld_sw5_status = (byte) idev.switch_status[2];
 		devLCSBLD.lcsbld_relay3_name = strTargetR3;
 		devLCSBLD.lcsbld_relay4_name = strTargetR4;
 		devLCSBLD.lcsbld_relay5_name = strTargetR5;
 		devLCSBLD.lcsbld_relay_schedule_enable = (byte) idev.relay_schedule_enable;

 	}
 	// UAWirelessAccessory, 外接裝置 device 封包
 	public void importPKG(CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting idev) {
 		byte icounter=0;
 		/* 去除空字元，再去除空格 */
 		int intNamefilter;
 		if (idev.name != null) {
 			intNamefilter = 0;
 			for (int i=0; i< 32; i++) {
 				if (idev.name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 32) {
 				for (int i=intNamefilter; i<32; i++)
 					idev.name[i] = 0;
 			}
 		}
 		// Area names are 16-byte fields, while the device name above is 32 bytes and the user name
 		// below is 20.
 		if (idev.area1_name != null) {
 			intNamefilter = 0;
 			for (int i=0; i<16; i++) {
 				if (idev.area1_name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 16) {
 				for (int i=intNamefilter; i<16; i++)
 					idev.area1_name[i] = 0;
 			}
 		}
 		if (idev.area2_name != null) {
 			intNamefilter = 0;
 			for (int i=0; i<16; i++) {
 				if (idev.area2_name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 16) {
 				for (int i=intNamefilter; i<16; i++)
 					idev.area2_name[i] = 0;
 			}
 		}
 		if (idev.area3_name != null) {
 			intNamefilter = 0;
 			for (int i=0; i<16; i++) {
 				if (idev.area3_name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 16) {
 				for (int i=intNamefilter; i<16; i++)
 					idev.area3_name[i] = 0;
 			}
 		}
 		if (idev.area4_name != null) {
 			intNamefilter = 0;
 			for (int i=0; i<16; i++) {
 				if (idev.area4_name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 16) {
 				for (int i=intNamefilter; i<16; i++)
 					idev.area4_name[i] = 0;
 			}
 		}
 		if (idev.user_name != null) {
 			intNamefilter = 0;
 			for (int i=0; i<20; i++) {
 				if (idev.user_name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 20) {
 				for (int i=intNamefilter; i<20; i++)
 					idev.user_name[i] = 0;
 			}
 		}

 		String strTarget = null;
 		String strTargetAREA1 = null;
 		String strTargetAREA2 = null;
 		String strTargetAREA3 = null;
 		String strTargetAREA4 = null;
 		String strTargetUsername = null;
 		try {
 			strTarget = new String(idev.name,"UTF8");
 			strTarget = strTarget.trim();
 			strTargetAREA1 = new String(idev.area1_name,"UTF8");
 			strTargetAREA1 = strTargetAREA1.trim();
 			strTargetAREA2 = new String(idev.area2_name,"UTF8");
 			strTargetAREA2 = strTargetAREA2.trim();
 			strTargetAREA3 = new String(idev.area3_name,"UTF8");
 			strTargetAREA3 = strTargetAREA3.trim();
 			strTargetAREA4 = new String(idev.area4_name,"UTF8");
 			strTargetAREA4 = strTargetAREA4.trim();
 			strTargetUsername = new String(idev.user_name,"UTF8");
 			strTargetUsername = strTargetUsername.trim();
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 		}

 		this.name = strTarget;
 		this.box_mac = idev.identify.box_mac;
 		this.mac = idev.identify.kit_mac;
 		this.device_id = (byte) idev.identify.device_id;
 		this.main_type = (short) idev.identify.device_type;
 		for (int i=0; i<13; i++) {
 	       this.version[i] = idev.version[i];
 		}
 		this.port_type = (byte) idev.port_type;
 		this.port_numbers = (byte) idev.port_numbers;
 		this.port1 =  (byte) idev.port1;
 		this.port2 = (byte) idev.port2;
 		this.port3 = (byte) idev.port3;
 		this.port4 = (byte) idev.port4;
 		this.icon_no = (int) idev.icon;     //如果是Bridge : 中介處理器icon_ID

 		String strDateTime = String.format(Locale.US, "%04d",idev.year) + "/" +
 											String.format(Locale.US, "%02d",idev.month) + "/" +
 											String.format(Locale.US, "%02d",idev.day) + " " +
 											String.format(Locale.US, "%02d",idev.hour) + ":" +
 											String.format(Locale.US, "%02d",idev.min) + ":" +
 												String.format(Locale.US, "%02d",idev.sec);
 		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
 		try {
			this.datetime = sdf.parse(strDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

 		// Created only when absent. Sensors, and any fields this packet does not set, survive from
 		// earlier packets.
 		if (devHGBoxWA==null) devHGBoxWA = new devinfoHGBoxWA();
 		devHGBoxWA.hgboxwa_armstatus = (byte) idev.armstatus;
 		devHGBoxWA.hgboxwa_area1_name = strTargetAREA1;
 		devHGBoxWA.hgboxwa_area2_name = strTargetAREA2;
 		devHGBoxWA.hgboxwa_area3_name = strTargetAREA3;
 		devHGBoxWA.hgboxwa_area4_name = strTargetAREA4;
 	    // Copies the first 8 camera ids, so both arrays must hold at least 8 entries.
 	    for (icounter = 0; icounter < 8; icounter++)
 	    	devHGBoxWA.hgboxwa_camera_ids[icounter] = (long) idev.camera_ids[icounter];
 	    devHGBoxWA.hgboxwa_in_alarm = (byte) idev.in_alarm;
 	    devHGBoxWA.hgboxwa_arm_group = (byte) idev.arm_group;
 	    devHGBoxWA.hgboxwa_alarm_voice_time = (byte) idev.alarm_voice_time;
 	    devHGBoxWA.hgboxwa_alarm_bell_type = (byte) idev.alarm_bell_type;
 	    devHGBoxWA.hgboxwa_disaster_voice_time = (byte) idev.disaster_voice_time;
 	    devHGBoxWA.hgboxwa_sos_voice_time = (byte) idev.sos_voice_time;
 	    this.root_name = strTargetUsername;

 	}
 	// UAWirelessAccessory, 外接裝置 device 封包
 	public void importPKG(CSTBCore.HGBoxWithWirelessAccessoryEventNotify idev) {
 		/* 去除空字元，再去除空格 */
 		int intNamefilter;
 		if (idev.device_name != null) {
 			intNamefilter = 0;
 			for (int i=0; i< 32; i++) {
 				if (idev.device_name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 32) {
 				for (int i=intNamefilter; i<32; i++)
 					idev.device_name[i] = 0;
 			}
 		}
 		if (idev.area_name != null) {
 			intNamefilter = 0;
 			for (int i=0; i<32; i++) {
 				if (idev.area_name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 32) {
 				for (int i=intNamefilter; i<32; i++)
 					idev.area_name[i] = 0;
 			}
 		}
 		if (idev.user_name != null) {
 			intNamefilter = 0;
 			for (int i=0; i<20; i++) {
 				if (idev.user_name[i] == 0) break;
 				intNamefilter++;
 			}
 			if (intNamefilter < 20) {
 				for (int i=intNamefilter; i<20; i++)
 					idev.user_name[i] = 0;
 			}
 		}

 		String strTarget = null;
 		String strTargetAREA = null;
 		String strTargetUSER = null;
 		try {
 			strTarget = new String(idev.device_name,"UTF8");
 			strTarget = strTarget.trim();
 			strTargetAREA = new String(idev.area_name,"UTF8");
 			strTargetAREA = strTargetAREA.trim();
 			strTargetUSER = new String(idev.user_name,"UTF8");
 			strTargetUSER = strTargetUSER.trim();
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 		}

 		this.name = strTarget;
 		this.box_mac = idev.device.box_mac;
 		this.mac = idev.device.kit_mac;
 		this.device_id = (byte) idev.device.device_id;
 		this.main_type = (short) idev.device.device_type;
 		String strDateTime = String.format(Locale.US, "%04d",idev.year) + "/" +
 											String.format(Locale.US, "%02d",idev.month) + "/" +
 											String.format(Locale.US, "%02d",idev.day) + " " +
 											String.format(Locale.US, "%02d",idev.hour) + ":" +
 											String.format(Locale.US, "%02d",idev.min) + ":" +
 												String.format(Locale.US, "%02d",idev.sec);
 		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
 		try {
			this.datetime = sdf.parse(strDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

 		if (devHGBoxWA==null) devHGBoxWA = new devinfoHGBoxWA();
 		this.message = (short) idev.notify_type;
 		// In this packet the user name goes into area2_name and the area name into area1_name.
 		// Readers of those fields see different meanings depending on which overload filled them
 		// last.
 		devHGBoxWA.hgboxwa_area2_name = strTargetUSER;
 		devHGBoxWA.hgboxwa_area1_name = strTargetAREA;
 		devHGBoxWA.hgboxwa_armstatus = (byte) idev.armstatus;
 		this.message_serial_no = (byte) idev.serial_no;
 		CSTBCore.DeviceWirelessSensorAccessory iacc = new CSTBCore.DeviceWirelessSensorAccessory();
		iacc.accessory_type = (short) idev.accessory_type;
		iacc.name = idev.accessory_name;
		iacc.alarm_trigger = (byte) idev.accessory_status;
		iacc.accessory_id = (long) idev.accessory_id;
		iacc.company_id = (long) idev.company_id;
		iacc.camera_id = (long) idev.camera_id;
 		// Slot 0 is replaced on every notify. After this, types 310, 311 and 319 to 322 leave
 		// user_NotifyKind untouched, so it keeps whatever it already held instead of being reset
 		// to 1. Every other type sets it to 2.
 		devHGBoxWA.hgboxwa_sensors[0] = iacc;
 		// 以下產品型號不改為系統通知
 		if (this.main_type!=310 && this.main_type!=319 && this.main_type!=320 &&
 			this.main_type!=321 && this.main_type!=322 && this.main_type!=311)
 			this.user_NotifyKind = (byte)2;  //系統通知
 	}
 	// SAT433RepeaterDevice, 外接裝置 device 封包
 	public void importPKG(CSTBCore.SAT433RepeaterDeviceSetting idev) {
		/* 去除空字元，再去除空格 */
		int intNamefilter;
		if (idev.name != null) {
			intNamefilter = 0;
			// This bound follows the array's own length, unlike the fixed sizes in the other
			// overloads, so a name of any size, including an empty array, is handled.
			for (int i=0; i< (int) idev.name.length; i++) {
				if (idev.name[i] == 0) break;
				intNamefilter++;
			}
			if (intNamefilter < (int) idev.name.length) {
				for (int i=intNamefilter; i<(int) idev.name.length; i++)
					idev.name[i] = 0;
			}
		}


		String strTarget = null;
		try {
			strTarget = new String(idev.name,"UTF8");
			strTarget = strTarget.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		this.name = strTarget;
		this.box_mac = idev.identify.box_mac;
 		this.mac = idev.identify.kit_mac;
 		this.device_id = (byte) idev.identify.device_id;
 		this.main_type = (short) idev.identify.device_type;
 		for (int i=0; i<13; i++) {
 	       this.version[i] = idev.version[i];
 		}
 		this.port_type = (byte) idev.port_type;
 		this.port_numbers = (byte) idev.port_numbers;
 		this.port1 =  (byte) idev.port1;
 		this.port2 = (byte) idev.port2;
 		this.port3 = (byte) idev.port3;
 		this.port4 = (byte) idev.port4;
 		this.icon_no = (int) idev.icon;

 		String strDateTime = String.format(Locale.US, "%04d",idev.year) + "/" +
 								String.format(Locale.US, "%02d",idev.month) + "/" +
 								String.format(Locale.US, "%02d",idev.day) + " " +
 								String.format(Locale.US, "%02d",idev.hour) + ":" +
 								String.format(Locale.US, "%02d",idev.min) + ":" +
 									String.format(Locale.US, "%02d",idev.sec);
 		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
 		try {
			this.datetime = sdf.parse(strDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

 		// idev.target must have at least as many entries as repeater433_target. Null entries
 		// become an empty identify, so no slot is ever null. Non-null entries are stored by
 		// reference, not copied.
 		if (devRepeater433==null) devRepeater433 = new devinfoRepeater433();
 		for (int i=0; i<devRepeater433.repeater433_target.length; i++) {
 			if (idev.target[i]!=null)
 				devRepeater433.repeater433_target[i] = idev.target[i];
 			else
 				devRepeater433.repeater433_target[i] = new CSTBCore.KitDeviceIdentify();
 		}

 	}

}
