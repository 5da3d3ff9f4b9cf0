package com.box.satrizon.netclient;

import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.utility.CommonUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Snapshot of one device as reported by the box. One importPKG overload per device family fills
 * the shared fields plus that family's detail object; exportPKG writes back only the identity.
 * Serializing an instance also needs the devinfo detail types to be Serializable, or Java throws
 * NotSerializableException.
 */
public class CSTBDeviceInfo implements Serializable{
/********************************************************/
/***************** Public MEMBERS ***********************/
/********************************************************/
// Identify
public long box_mac;
public long mac;
public byte device_id;
public short main_type;

// VERSION
public byte version[] = new byte[13];

// Time information
public Date datetime = new Date();

// Device name
public String name = "";
public String root_name;

// Topology Information
public byte port_type; 				// PORT type
public byte port_numbers;			// port N
public byte port1;					// PORT1 type
public byte port2;					// PORT2 type
public byte port3;					// PORT3 type
public byte port4;					// PORT4 type

public int  icon_no;

// Motor devices
	public devinfoMotor devMotor;

// RSWA Devices
	public devinfoRSWA devRSWA;

// Lock Eye
	public devinfoLockEye devLockEye;

// message for reporting device status....
public short	message;


/********************************************************/
/********* IMPORT DEVICE INFORMATION FROM PKG ***********/
/********************************************************/
// Motor devices
public void importPKG(CSTBCore.MotorRotatingControllerDeviceSetting idev)
{
	// Copies a motor controller package into this object. The name buffers are changed in place,
	// and each must hold at least 32 bytes or the filter loops go out of bounds. Fields read later
	// in the method are not checked for null.
	int intNamefilter;
	int i;

	// Clear everything after the first NUL in each name buffer
	if (idev.name != null)
	{
		intNamefilter = 0;
		// Count the bytes up to the first NUL. Bytes after it are zeroed so that trim(), which
		// strips chars up to U+0020 including NUL, drops them. Example: "Door\0xy" followed by
		// zeros becomes "Door". A buffer with no NUL is left as is and decodes all 32 bytes.
		for(i=0;i<32;i++)
		{
			if (idev.name[i] == 0) break;
			intNamefilter++;
		}
		if (intNamefilter < 32) for(i=intNamefilter;i<32;i++) idev.name[i] = 0; 
	}

	if (idev.sensor1_name != null)
	{
		intNamefilter = 0;
		for(i=0;i<32;i++)
		{
			if (idev.sensor1_name[i] == 0) break;
			intNamefilter++;
		}
		if (intNamefilter < 32) for(i=intNamefilter;i<32;i++) idev.sensor1_name[i] = 0; 
	}

	if (idev.sensor2_name != null)
	{
		intNamefilter = 0;
		for(i=0;i<32;i++)
		{
			if (idev.sensor2_name[i] == 0) break;
			intNamefilter++;
		}
		if (intNamefilter < 32) for(i=intNamefilter;i<32;i++) idev.sensor2_name[i] = 0; 
	}

	if (idev.sensor3_name != null)
	{
		intNamefilter = 0;
		for(i=0;i<32;i++)
		{
			if (idev.sensor3_name[i] == 0) break;
			intNamefilter++;
		}
		if (intNamefilter < 32) for(i=intNamefilter;i<32;i++) idev.sensor3_name[i] = 0; 
	}

	String strTarget = null;
	String strTargetSensor1 = null;
	String strTargetSensor2 = null;
	String strTargetSensor3 = null;

	// One try covers every decode. If any decode throws, the strings after it stay null and are
	// still assigned below, so name and the sensor names can become null. trim() also removes
	// leading spaces from the device's name.
	try {
		strTarget = new String(idev.name, "UTF8");
		strTarget = strTarget.trim();
		
		strTargetSensor1 = new String(idev.sensor1_name, "UTF8");
		strTargetSensor1 = strTargetSensor1.trim();
		
		strTargetSensor2 = new String(idev.sensor2_name, "UTF8");
		strTargetSensor2 = strTargetSensor2.trim();
		
		strTargetSensor3 = new String(idev.sensor3_name, "UTF8");
		strTargetSensor3 = strTargetSensor3.trim();


	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}


	// Device name
	name = strTarget;

	// Identify
	box_mac = idev.identify.box_mac;
	// box_mac identifies the box and mac the kit; device_id and main_type come from the same
	// identify block.
	mac = idev.identify.kit_mac;
	device_id = idev.identify.device_id;
	main_type = idev.identify.device_type;

	// VERSION
	for(i=0;i<13;i++) version[i] = idev.version[i];

	// Topology Information
	port_type = idev.port_type;
	port_numbers = idev.port_numbers;	
	port1 = idev.port1;					// PORT1 type
	port2 = idev.port2;					// PORT2 type
	port3 = idev.port3;					// PORT3 type
	port4 = idev.port4;					// PORT4 type		

	icon_no = idev.icon;

	// Time information
	String timetext = String.format(Locale.US, "%04d", idev.year) 
			+ "/" + String.format(Locale.US, "%02d", idev.month) + "/" + String.format(Locale.US, "%02d", idev.day)
			+ " " + String.format(Locale.US, "%02d", idev.hour) + ":" + String.format(Locale.US, "%02d", idev.min)
			+ ":" + String.format(Locale.US, "%02d", idev.sec);

	// Each field is zero-padded to fit this pattern. For example, month 3 and second 7 become "03"
	// and "07", while a year wider than 4 digits keeps all its digits. Locale.US keeps the digits
	// ASCII whatever the default locale is. The result is read in the default time zone.
	// SimpleDateFormat is lenient by default, so out-of-range parts roll over: month 13 becomes
	// January of the next year. If parsing fails, datetime keeps its previous value.
	SimpleDateFormat format = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss", Locale.US );
    try {
		datetime = format.parse( timetext );
	} catch (ParseException e) {
		e.printStackTrace();
	}

	// The detail object is created once and reused. Later imports overwrite only the fields
	// assigned here.
	if (devMotor == null) devMotor = new devinfoMotor();
    devMotor.motor_action = idev.action;			// Action reading
	devMotor.motor_status = idev.status;			// Current status of the Motor 
	devMotor.motor_sensor_setting = idev.sensor_setting;
	
	devMotor.motor_enable_notify = idev.enable_notify;
	devMotor.motor_switch_status = idev.switch_status;
	devMotor.motor_restore_time = idev.restore_time;
	// message is set by the motor and Lock Eye imports but not by the RSWA import, so after an
	// RSWA import it keeps its old value.
	message = idev.message;

	devMotor.motor_camera_type = idev.camera_type;
	devMotor.motor_camera_id = idev.camera_id;

	devMotor.motor_sensor1_name = strTargetSensor1;
	devMotor.motor_sensor2_name = strTargetSensor2;
	devMotor.motor_sensor3_name = strTargetSensor3;

	// Long opened related data
	devMotor.motor_lock = idev.lock;				// indication of lock
	
	devMotor.motor_longtimesetting_enable = idev.opened_long_time.enable;
	devMotor.motor_longtimesetting_open_long_lasting = idev.opened_long_time.open_long_lasting;

	devMotor.motor_longtimesetting_start_year = idev.opened_long_time.start_detect_time.year; 
	devMotor.motor_longtimesetting_start_month = idev.opened_long_time.start_detect_time.month;
	devMotor.motor_longtimesetting_start_day = idev.opened_long_time.start_detect_time.day;
	devMotor.motor_longtimesetting_start_hour = idev.opened_long_time.start_detect_time.hour;
	devMotor.motor_longtimesetting_start_min = idev.opened_long_time.start_detect_time.min;
	devMotor.motor_longtimesetting_start_sec = idev.opened_long_time.start_detect_time.sec;

	devMotor.motor_longtimesetting_stop_year = idev.opened_long_time.stop_detect_time.year; 
	devMotor.motor_longtimesetting_stop_month = idev.opened_long_time.stop_detect_time.month;
	devMotor.motor_longtimesetting_stop_day = idev.opened_long_time.stop_detect_time.day;
	devMotor.motor_longtimesetting_stop_hour = idev.opened_long_time.stop_detect_time.hour;
	devMotor.motor_longtimesetting_stop_min = idev.opened_long_time.stop_detect_time.min;
	devMotor.motor_longtimesetting_stop_sec = idev.opened_long_time.stop_detect_time.sec;

	devMotor.motor_longtime_opened_time = idev.opened_time;

	devMotor.motor_enable_reverse = idev.enable_reverse;
	devMotor.motor_enable_slidingdoor = idev.enable_slidingdoor;	// sliding door
    devMotor.motor_enable_blocknotify = idev.enable_blocknotify;
}


// RSWA Devices
public void importPKG(CSTBCore.RSWithWirelessAccessoryDeviceSetting idev)
{
	// Copies an RSWA package into this object. name must be at least 32 bytes, the area names at
	// least 16, and user_name at least 20. All are NUL-filtered in place, as in the motor import.
	int intNamefilter;
	int i;

	// Update device information....
	if (idev.name != null)
	{
		intNamefilter = 0;
		for(i=0;i<32;i++)
		{
			if (idev.name[i] == 0) break;
			intNamefilter++;
		}
		if (intNamefilter < 32) for(i=intNamefilter;i<32;i++) idev.name[i] = 0; 
	}

	if (idev.area1_name != null)
	{
		intNamefilter = 0;
		for(i=0;i<16;i++)
		{
			if (idev.area1_name[i] == 0) break;
			intNamefilter++;
		}
		if (intNamefilter < 16) for(i=intNamefilter;i<16;i++) idev.area1_name[i] = 0; 
	}

	if (idev.area2_name != null)
	{
		intNamefilter = 0;
		for(i=0;i<16;i++)
		{
			if (idev.area2_name[i] == 0) break;
			intNamefilter++;
		}
		if (intNamefilter < 16) for(i=intNamefilter;i<16;i++) idev.area2_name[i] = 0; 
	}

	if (idev.area3_name != null)
	{
		intNamefilter = 0;
		for(i=0;i<16;i++)
		{
			if (idev.area3_name[i] == 0) break;
			intNamefilter++;
		}
		if (intNamefilter < 16) for(i=intNamefilter;i<16;i++) idev.area3_name[i] = 0; 
	}

	if (idev.area4_name != null)
	{
		intNamefilter = 0;
		for(i=0;i<16;i++)
		{
			if (idev.area4_name[i] == 0) break;
			intNamefilter++;
		}
		if (intNamefilter < 16) for(i=intNamefilter;i<16;i++) idev.area4_name[i] = 0; 
	}

	if (idev.user_name != null)
	{
		intNamefilter = 0;
		for(i=0;i<20;i++)
		{
			if (idev.user_name[i] == 0) break;
			intNamefilter++;
		}
		if (intNamefilter < 20) for(i=intNamefilter;i<20;i++) idev.user_name[i] = 0; 
	}

	String strTarget = null;
	String strTargetAREA1 = null;
	String strTargetAREA2 = null;
	String strTargetAREA3 = null;
	String strTargetAREA4 = null;
	String strTargetUserName = null;

	try {
		strTarget = new String(idev.name, "UTF8");
		strTarget = strTarget.trim();
		
		strTargetAREA1 = new String(idev.area1_name, "UTF8");
		strTargetAREA1 = strTargetAREA1.trim();
		
		strTargetAREA2 = new String(idev.area2_name, "UTF8");
		strTargetAREA2 = strTargetAREA2.trim();
		
		strTargetAREA3 = new String(idev.area3_name, "UTF8");
		strTargetAREA3 = strTargetAREA3.trim();

		strTargetAREA4 = new String(idev.area4_name, "UTF8");
		strTargetAREA4 = strTargetAREA4.trim();

		strTargetUserName = new String(idev.user_name, "UTF8");
		strTargetUserName = strTargetUserName.trim();

	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}


	// Device name
	name = strTarget;

	// Identify
	box_mac = idev.identify.box_mac;
	mac = idev.identify.kit_mac;
	device_id = idev.identify.device_id;
	main_type = idev.identify.device_type;

	// VERSION
	for(i=0;i<13;i++) version[i] = idev.version[i];

	// Topology Information
	port_type = idev.port_type;
	port_numbers = idev.port_numbers;	
	port1 = idev.port1;					// PORT1 type
	port2 = idev.port2;					// PORT2 type
	port3 = idev.port3;					// PORT3 type
	port4 = idev.port4;					// PORT4 type		

	icon_no = idev.icon;

	// Time information
	String timetext = String.format(Locale.US, "%04d", idev.year) 
			+ "/" + String.format(Locale.US, "%02d", idev.month) + "/" + String.format(Locale.US, "%02d", idev.day)
			+ " " + String.format(Locale.US, "%02d", idev.hour) + ":" + String.format(Locale.US, "%02d", idev.min)
			+ ":" + String.format(Locale.US, "%02d", idev.sec);

	SimpleDateFormat format = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss", Locale.US );
    try {
		datetime = format.parse( timetext );
	} catch (ParseException e) {
		e.printStackTrace();
	}

	if (devRSWA == null) devRSWA = new devinfoRSWA();

	devRSWA.rswa_armstatus = idev.armstatus;

	devRSWA.rswa_area1_name = strTargetAREA1; 
	devRSWA.rswa_area2_name = strTargetAREA2;
	devRSWA.rswa_area3_name = strTargetAREA3;
	devRSWA.rswa_area4_name = strTargetAREA4;

	// The loop bound is the destination length, so idev.camera_ids must have at least as many
	// entries.
	for (i=0;i<devRSWA.rswa_camera_ids.length;i++)
	{
		devRSWA.rswa_camera_ids[i] = idev.camera_ids[i];		
	}

	devRSWA.rswa_in_alarm = idev.in_alarm;
	devRSWA.rswa_arm_group = idev.arm_group;

	// root_name is set only by the RSWA import, from the package's user_name.
	root_name = strTargetUserName;


	// Lock control status
	devRSWA.rswa_lock = idev.lock;				// indication of lock
	
	devRSWA.rswa_longtimesetting_enable = idev.opened_long_time.enable;
	devRSWA.rswa_longtimesetting_open_long_lasting = idev.opened_long_time.open_long_lasting;

	devRSWA.rswa_longtimesetting_start_year = idev.opened_long_time.start_detect_time.year; 
	devRSWA.rswa_longtimesetting_start_month = idev.opened_long_time.start_detect_time.month;
	devRSWA.rswa_longtimesetting_start_day = idev.opened_long_time.start_detect_time.day;
	devRSWA.rswa_longtimesetting_start_hour = idev.opened_long_time.start_detect_time.hour;
	devRSWA.rswa_longtimesetting_start_min = idev.opened_long_time.start_detect_time.min;
	devRSWA.rswa_longtimesetting_start_sec = idev.opened_long_time.start_detect_time.sec;

	devRSWA.rswa_longtimesetting_stop_year = idev.opened_long_time.stop_detect_time.year; 
	devRSWA.rswa_longtimesetting_stop_month = idev.opened_long_time.stop_detect_time.month;
	devRSWA.rswa_longtimesetting_stop_day = idev.opened_long_time.stop_detect_time.day;
	devRSWA.rswa_longtimesetting_stop_hour = idev.opened_long_time.stop_detect_time.hour;
	devRSWA.rswa_longtimesetting_stop_min = idev.opened_long_time.stop_detect_time.min;
	devRSWA.rswa_longtimesetting_stop_sec = idev.opened_long_time.stop_detect_time.sec;

	devRSWA.rswa_longtime_opened_time = idev.opened_time;

	devRSWA.rswa_enable_reverse = idev.enable_reverse;
	devRSWA.rswa_enable_slidingdoor = idev.enable_slidingdoor;	// sliding door
    devRSWA.rswa_enable_blocknotify = idev.enable_blocknotify;

	// The door sensor id goes through CommonUtils rather than the NUL filter and trim used for the
	// other names.
	devRSWA.rswa_door_sensor_id = CommonUtils.getStrFromByteArray(idev.door_sensor);

	devRSWA.rswa_restore_time_stop = idev.restore_time_stop;
}


// Lock Eye
public void importPKG(CSTBCore.LockEyeDeviceSetting idev)
{
	// Copies a Lock Eye package into this object. It expects 3 sensor names and 5 relay names of
	// at least 16 bytes each, plus a name of at least 32 bytes. A null row is skipped by the
	// filter but still handed to the decode below.
	int i;
	int intNamefilter;

	// Update device information....
	if (idev.name != null)
	{
		intNamefilter = 0;
		for(i=0;i<32;i++)
		{
			if (idev.name[i] == 0) break;
			intNamefilter++;
		}
		if (intNamefilter < 32) for(i=intNamefilter;i<32;i++) idev.name[i] = 0; 
	}

	// Sensor name filter
	for(int cc=0;cc<3;cc++)
	{
		// Same NUL filter as the single-name buffers, applied to each row.
		if (idev.sensor_name[cc] != null)
		{
			intNamefilter = 0;
			for(i=0;i<16;i++)
			{
				if (idev.sensor_name[cc][i] == 0) break;
				intNamefilter++;
			}
			if (intNamefilter < 16) for(i=intNamefilter;i<16;i++) idev.sensor_name[cc][i] = 0; 
		}
	}

	// Relay name filter
	for(int cc=0;cc<5;cc++)
	{
		if (idev.relay_name[cc] != null)
		{
			intNamefilter = 0;
			for(i=0;i<16;i++)
			{
				if (idev.relay_name[cc][i] == 0) break;
				intNamefilter++;
			}
			if (intNamefilter < 16) for(i=intNamefilter;i<16;i++) idev.relay_name[cc][i] = 0; 
		}
	}

	String strTarget = null;
	String strTargetSensor1 = null;
	String strTargetSensor2 = null;
	String strTargetSensor3 = null;

	String strTargetRelay1 = null;
	String strTargetRelay2 = null;
	String strTargetRelay3 = null;
	String strTargetRelay4 = null;
	String strTargetRelay5 = null;


	try {
		strTarget = new String(idev.name, "UTF8");
		strTarget = strTarget.trim();
		
		strTargetSensor1 = new String(idev.sensor_name[0], "UTF8");
		strTargetSensor1 = strTargetSensor1.trim();
		
		strTargetSensor2 = new String(idev.sensor_name[1], "UTF8");
		strTargetSensor2 = strTargetSensor2.trim();
		
		strTargetSensor3 = new String(idev.sensor_name[2], "UTF8");
		strTargetSensor3 = strTargetSensor3.trim();

		// Relay Names
		strTargetRelay1 = new String(idev.relay_name[0], "UTF8");
		strTargetRelay1 = strTargetRelay1.trim();
		
		strTargetRelay2 = new String(idev.relay_name[1], "UTF8");
		strTargetRelay2 = strTargetRelay2.trim();
		
		strTargetRelay3 = new String(idev.relay_name[2], "UTF8");
		strTargetRelay3 = strTargetRelay3.trim();

		strTargetRelay4 = new String(idev.relay_name[3], "UTF8");
		strTargetRelay4 = strTargetRelay4.trim();

		strTargetRelay5 = new String(idev.relay_name[4], "UTF8");
		strTargetRelay5 = strTargetRelay5.trim();
		

	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}


	// Device name
	name = strTarget;

	// Identify
	box_mac = idev.identify.box_mac;
	mac = idev.identify.kit_mac;
	device_id = idev.identify.device_id;
	main_type = idev.identify.device_type;

	// VERSION
	for(i=0;i<13;i++) version[i] = idev.version[i];

	// Topology Information
	port_type = idev.port_type;
	port_numbers = idev.port_numbers;	
	port1 = idev.port1;					// PORT1 type
	port2 = idev.port2;					// PORT2 type
	port3 = idev.port3;					// PORT3 type
	port4 = idev.port4;					// PORT4 type		

	icon_no = idev.icon;

	// Time information
	String timetext = String.format(Locale.US, "%04d", idev.year) 
			+ "/" + String.format(Locale.US, "%02d", idev.month) + "/" + String.format(Locale.US, "%02d", idev.day)
			+ " " + String.format(Locale.US, "%02d", idev.hour) + ":" + String.format(Locale.US, "%02d", idev.min)
			+ ":" + String.format(Locale.US, "%02d", idev.sec);

	SimpleDateFormat format = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss", Locale.US );
    try {
		datetime = format.parse( timetext );
	} catch (ParseException e) {
		e.printStackTrace();
	}

	message = idev.message;

	// Lock Eye interior....
	if (devLockEye == null) devLockEye = new devinfoLockEye();
    devLockEye.lockeye_status = idev.status;			// Current status
	devLockEye.lockeye_sensor_setting = idev.sensor_setting;
	
	devLockEye.lockeye_enable_notify = idev.enable_notify;
														
	devLockEye.lockeye_switch_status = idev.switch_status;

	// Exactly two camera ids are copied. Both arrays must have at least 2 entries.
	devLockEye.lockeye_camera_ids[0] = idev.camera_id[0];
	devLockEye.lockeye_camera_ids[1] = idev.camera_id[1];

	devLockEye.lockeye_sensor_name1 = strTargetSensor1;
	devLockEye.lockeye_sensor_name2 = strTargetSensor2;
	devLockEye.lockeye_sensor_name3 = strTargetSensor3;

	devLockEye.lockeye_event_camera_id = idev.event_camera_id;

	devLockEye.lockeye_relay_name1 = strTargetRelay1;
	devLockEye.lockeye_relay_name2 = strTargetRelay2;
	devLockEye.lockeye_relay_name3 = strTargetRelay3;
	devLockEye.lockeye_relay_name4 = strTargetRelay4;
	devLockEye.lockeye_relay_name5 = strTargetRelay5;

	devLockEye.lockeye_door_status = idev.door_status;
	devLockEye.lockeye_battery_status = idev.battery_status;

	// Five relay restore times are copied, one per relay name above.
	for(i=0; i<5; i++){
		devLockEye.lockeye_relay_restore_time[i] = idev.relay_restore_time[i];
	}
	devLockEye.lockeye_ui_lock = idev.ui_lock;
	devLockEye.lockeye_user_mode = idev.user_mode;
	devLockEye.lockeye_locker_type = idev.locker_type;	
}


/********************************************************/
/******** EXPORT DEVICE INFORMATION TO PKG **************/
/********************************************************/
// Identify

public void exportPKG(CSTBCore.KitDeviceIdentify idev)
{
	// Identify
	idev.box_mac = box_mac;
	// Only the four identity fields are exported. Nothing else in this object is written back to a
	// package.
	idev.kit_mac = mac;
	idev.device_id = device_id;
	idev.device_type = main_type;
}

}
