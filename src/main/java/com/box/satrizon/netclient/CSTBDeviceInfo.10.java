package com.box.satrizon.netclient;

import android.text.format.Time;

import com.box.satrizon.netservice.CSTBCore;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Holds one device's common fields plus one optional settings object per device family. Each
 * exportPKG overload fills the matching package and skips that family's block when its object is
 * null, leaving those package fields as they were.
 */
public class CSTBDeviceInfo implements Serializable {
	public long box_mac;
	public long mac;
	public byte device_id;
	public short main_type;
	public byte port_type;
	public byte port_numbers;
	public byte port1;
	public byte port2;
	public byte port3;
	public byte port4;
	/**
	 * Defaults to an empty string so the name copies never hit null. An empty name goes out as all
	 * zero bytes.
	 */
	public String name = "";
	public int icon_no;
	/**
	 * Fixed at 13 bytes because every exportPKG copies exactly 13.
	 */
	public byte version[] = new byte[13];
	public short message;
	public double gps_longitude = 0;
	public double gps_latitude = 0;
	public String root_name;

	public devinfoLCSBLD devLCSBLD;
	public devinfoLCBox devLCBox;
	public devinfoRepeater433 devRepeater433;
	public devinfoRSWA devRSWA;
	public devinfoHGBoxWA devHGBoxWA;
	public devinfoMotor devMotor;
	public devinfoLockEye devLockEye;

	/**
	 * Fills the LC box extended setting. Without devLCBox only the identify fields and the cleared
	 * enable_flag are written.
	 */
	public void exportPKG(CSTBCore.IOTControllerDeviceExtSetting idev) {
		idev.identify.box_mac = this.box_mac;
		idev.identify.kit_mac = this.mac;
		idev.identify.device_id = this.device_id;
		idev.identify.device_type = this.main_type;
		// Always cleared to 0 here, whether or not devLCBox is set.
		idev.enable_flag = 0;
		if (devLCBox != null) {
			// Arrays.copyOf gives exactly 24 bytes: shorter names are zero-padded and longer ones
			// cut at byte 24, which can fall inside a multi-byte character. getBytes uses the
			// platform default charset.
			idev.relay1_name = Arrays.copyOf(devLCBox.lcbox_relay1_name.getBytes(), 24);
			idev.relay2_name = Arrays.copyOf(devLCBox.lcbox_relay2_name.getBytes(), 24);
			idev.relay3_name = Arrays.copyOf(devLCBox.lcbox_relay3_name.getBytes(), 24);
			idev.relay4_name = Arrays.copyOf(devLCBox.lcbox_relay4_name.getBytes(), 24);
			idev.relay5_name = Arrays.copyOf(devLCBox.lcbox_relay5_name.getBytes(), 24);
			idev.restore_time1 = devLCBox.lcbox_restore_time1;
			idev.restore_time2 = devLCBox.lcbox_restore_time2;
			idev.restore_time3 = devLCBox.lcbox_restore_time3;
			idev.restore_time4 = devLCBox.lcbox_restore_time4;
			idev.restore_time5 = devLCBox.lcbox_restore_time5;
			idev.sensor_trigger[0].enable = devLCBox.lcbox_ext_trigger1_enable;
			idev.sensor_trigger[0].switch_action_status = devLCBox.lcbox_ext_trigger1_switch_action_status;
			idev.sensor_trigger_ext[0].switch_action_value = devLCBox.lcbox_ext_trigger1_action_value;
			idev.sensor_trigger[1].enable = devLCBox.lcbox_ext_trigger2_enable;
			idev.sensor_trigger[1].switch_action_status = devLCBox.lcbox_ext_trigger2_switch_action_status;
			idev.sensor_trigger_ext[1].switch_action_value = devLCBox.lcbox_ext_trigger2_action_value;
			idev.sensor_trigger[2].enable = devLCBox.lcbox_ext_trigger3_enable;
			idev.sensor_trigger[2].switch_action_status = devLCBox.lcbox_ext_trigger3_switch_action_status;
			idev.sensor_trigger_ext[2].switch_action_value = devLCBox.lcbox_ext_trigger3_action_value;
			idev.sensoroff_trigger[0].enable = devLCBox.lcbox_ext_triggeroff1_enable;
			idev.sensoroff_trigger[0].switch_action_status = devLCBox.lcbox_ext_triggeroff1_switch_action_status;
			idev.sensoroff_trigger_ext[0].switch_action_value = devLCBox.lcbox_ext_triggeroff1_action_value;
			idev.sensoroff_trigger[1].enable = devLCBox.lcbox_ext_triggeroff2_enable;
			idev.sensoroff_trigger[1].switch_action_status = devLCBox.lcbox_ext_triggeroff2_switch_action_status;
			idev.sensoroff_trigger_ext[1].switch_action_value = devLCBox.lcbox_ext_triggeroff2_action_value;
			idev.sensoroff_trigger[2].enable = devLCBox.lcbox_ext_triggeroff3_enable;
			idev.sensoroff_trigger[2].switch_action_status = devLCBox.lcbox_ext_triggeroff3_switch_action_status;
			idev.sensoroff_trigger_ext[2].switch_action_value = devLCBox.lcbox_ext_triggeroff3_action_value;

			// Copies five delay times for each of the six triggers, so every source and target
			// delay array needs at least five entries.
			for (int i = 0; i < 5; i++) {
				idev.sensor_trigger_ext[0].delay_action_time[i] = devLCBox.lcbox_ext_trigger1_action_delaytime[i];
				idev.sensor_trigger_ext[1].delay_action_time[i] = devLCBox.lcbox_ext_trigger2_action_delaytime[i];
				idev.sensor_trigger_ext[2].delay_action_time[i] = devLCBox.lcbox_ext_trigger3_action_delaytime[i];
				idev.sensoroff_trigger_ext[0].delay_action_time[i] = devLCBox.lcbox_ext_triggeroff1_action_delaytime[i];
				idev.sensoroff_trigger_ext[1].delay_action_time[i] = devLCBox.lcbox_ext_triggeroff2_action_delaytime[i];
				idev.sensoroff_trigger_ext[2].delay_action_time[i] = devLCBox.lcbox_ext_triggeroff3_action_delaytime[i];
			}
		}
	}

	/**
	 * Writes the identify fields and the GPS position as text.
	 */
	public void exportPKG(CSTBCore.DeviceLocation idev) {
		idev.identify.box_mac = this.box_mac;
		idev.identify.kit_mac = this.mac;
		idev.identify.device_id = this.device_id;
		idev.identify.device_type = this.main_type;

		// Coordinates go out as decimal text in 16 bytes. 0 becomes "0.0". 121.56789012345678 is
		// 18 characters and is cut to "121.567890123456".
		String lo = Double.toString(gps_longitude), la = Double.toString(gps_latitude);
		idev.longitude = Arrays.copyOf(lo.getBytes(), 16);
		idev.latitude = Arrays.copyOf(la.getBytes(), 16);
	}

	public void exportPKG(CSTBCore.LCSmartForBriLeafDeviceSetting idev) {
		idev.identify.box_mac = this.box_mac;
		idev.identify.kit_mac = this.mac;
		idev.identify.device_id = this.device_id;
		idev.identify.device_type = this.main_type;
		idev.port_type = this.port_type;
		idev.port_numbers = this.port_numbers;
		idev.port1 = this.port1;
		idev.port2 = this.port2;
		idev.port3 = this.port3;
		idev.port4 = this.port4;
		idev.name = Arrays.copyOf(this.name.getBytes(), 32);
		// Only the low 16 bits of icon_no survive the cast, so 70000 is sent as 4464.
		idev.icon = (short)(icon_no);
		// Exactly 13 version bytes are copied. Swapping in a shorter version array makes this
		// throw, and a longer one is silently cut.
		for (int i = 0; i < 13; i++)
			idev.version[i] = version[i];
		// The timestamp is the local time at export, not a value stored in this object. A new
		// Time() uses the device's default time zone.
		Time syst = new Time();
		syst.setToNow();
		idev.year = (short)syst.year;
		// Time.month is zero-based, so March is 2 and is sent as 3. The other fields are already
		// in their usual ranges.
		idev.month = (byte)(syst.month + 1);
		idev.day = (byte)syst.monthDay;
		idev.hour = (byte)syst.hour;
		idev.min = (byte)syst.minute;
		idev.sec = (byte)syst.second;
		idev.message = this.message;
		if (devLCSBLD != null) {
			idev.status = devLCSBLD.lcsbld_status;
			idev.enable_notify = devLCSBLD.lcsbld_enable_notify;
			// Source switches 3 to 5 map to package slots 0 to 2, and relay names 3 to 5 map to
			// relay1 to relay3 below.
			idev.switch_status[0] = devLCSBLD.lcsbld_sw3_status;
			idev.switch_status[1] = devLCSBLD.lcsbld_sw4_status;
			idev.switch_status[2] = devLCSBLD.lcsbld_sw5_status;
			// Relay names here are 32 bytes, unlike the 24 used by the LC box package.
			idev.relay1_name = Arrays.copyOf(devLCSBLD.lcsbld_relay3_name.getBytes(), 32);
			idev.relay2_name = Arrays.copyOf(devLCSBLD.lcsbld_relay4_name.getBytes(), 32);
			idev.relay3_name = Arrays.copyOf(devLCSBLD.lcsbld_relay5_name.getBytes(), 32);
			idev.relay_schedule_enable = devLCSBLD.lcsbld_relay_schedule_enable;
		}
	}

	public void exportPKG(CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting idev) {
		idev.identify.box_mac = this.box_mac;
		idev.identify.kit_mac = this.mac;
		idev.identify.device_id = this.device_id;
		idev.identify.device_type = this.main_type;
		idev.port_type = this.port_type;
		idev.port_numbers = this.port_numbers;
		idev.port1 = this.port1;
		idev.port2 = this.port2;
		idev.port3 = this.port3;
		idev.port4 = this.port4;
		idev.name = Arrays.copyOf(this.name.getBytes(), 32);
		idev.icon = (short)(icon_no);
		for (int i = 0; i < 13; i++)
			idev.version[i] = version[i];
		Time syst = new Time();
		syst.setToNow();
		idev.year = (short)syst.year;
		idev.month = (byte)(syst.month + 1);
		idev.day = (byte)syst.monthDay;
		idev.hour = (byte)syst.hour;
		idev.min = (byte)syst.minute;
		idev.sec = (byte)syst.second;
		if (devHGBoxWA != null) {
			idev.armstatus = devHGBoxWA.hgboxwa_armstatus;
			// Area names are 16 bytes each and are zero-padded or cut.
			idev.area1_name = Arrays.copyOf(devHGBoxWA.hgboxwa_area1_name.getBytes(), 16);
			idev.area2_name = Arrays.copyOf(devHGBoxWA.hgboxwa_area2_name.getBytes(), 16);
			idev.area3_name = Arrays.copyOf(devHGBoxWA.hgboxwa_area3_name.getBytes(), 16);
			idev.area4_name = Arrays.copyOf(devHGBoxWA.hgboxwa_area4_name.getBytes(), 16);
			// The count is fixed at 8, so both camera id arrays need at least eight entries.
			for (int i=0; i<8; i++) {
				idev.camera_ids[i] = devHGBoxWA.hgboxwa_camera_ids[i];
			}
			idev.in_alarm = devHGBoxWA.hgboxwa_in_alarm;
			idev.arm_group = devHGBoxWA.hgboxwa_arm_group;
			idev.alarm_voice_time = devHGBoxWA.hgboxwa_alarm_voice_time;
			idev.alarm_bell_type = devHGBoxWA.hgboxwa_alarm_bell_type;
			idev.disaster_voice_time = devHGBoxWA.hgboxwa_disaster_voice_time;
			idev.sos_voice_time = devHGBoxWA.hgboxwa_sos_voice_time;
		}
		// root_name has no default, so it must be set before this call or getBytes throws a
		// NullPointerException.
		idev.user_name = Arrays.copyOf(root_name.getBytes(), 20);
	}

	public void exportPKG(CSTBCore.SAT433RepeaterDeviceSetting idev) {
		idev.identify.box_mac = this.box_mac;
		idev.identify.kit_mac = this.mac;
		idev.identify.device_id = this.device_id;
		idev.identify.device_type = this.main_type;
		idev.port_type = this.port_type;
		idev.port_numbers = this.port_numbers;
		idev.port1 = this.port1;
		idev.port2 = this.port2;
		idev.port3 = this.port3;
		idev.port4 = this.port4;
		// The length comes from the package's existing name array, so idev.name must already be
		// allocated before this call.
		idev.name = Arrays.copyOf(this.name.getBytes(), idev.name.length);
		idev.icon = (short)(icon_no);
		for (int i = 0; i < 13; i++)
			idev.version[i] = version[i];
		Time syst = new Time();
		syst.setToNow();
		idev.year = (short)syst.year;
		idev.month = (byte)(syst.month + 1);
		idev.day = (byte)syst.monthDay;
		idev.hour = (byte)syst.hour;
		idev.min = (byte)syst.minute;
		idev.sec = (byte)syst.second;
		if (devRepeater433 != null) {
			// The source array sets the loop bound, so idev.target must be at least as long. Null
			// slots are filled with a fresh KitDeviceIdentify so the package never holds a null
			// entry. Non-null entries are shared by reference with devRepeater433.
			for (int i=0; i<devRepeater433.repeater433_target.length; i++) {
				if (devRepeater433.repeater433_target[i] !=null ) {
					idev.target[i] = devRepeater433.repeater433_target[i];
				} else {
					idev.target[i] = new CSTBCore.KitDeviceIdentify();
				}
			}
		}
	}

	public void exportPKG(CSTBCore.MotorRotatingControllerDeviceSetting idev) {
		idev.identify.box_mac = this.box_mac;
		idev.identify.kit_mac = this.mac;
		idev.identify.device_id = this.device_id;
		idev.identify.device_type = this.main_type;
		idev.port_type = this.port_type;
		idev.port_numbers = this.port_numbers;
		idev.port1 = this.port1;
		idev.port2 = this.port2;
		idev.port3 = this.port3;
		idev.port4 = this.port4;
		idev.name = Arrays.copyOf(this.name.getBytes(), 32);
		idev.icon = (short)(icon_no);
		for (int i = 0; i < 13; i++)
			idev.version[i] = version[i];
		Time syst = new Time();
		syst.setToNow();
		idev.year = (short)syst.year;
		idev.month = (byte)(syst.month + 1);
		idev.day = (byte)syst.monthDay;
		idev.hour = (byte)syst.hour;
		idev.min = (byte)syst.minute;
		idev.sec = (byte)syst.second;
		idev.message = this.message;
		if (devMotor != null) {
			idev.action = devMotor.motor_action;
			idev.status = devMotor.motor_status;
			idev.sensor_setting = devMotor.motor_sensor_setting;
			idev.enable_notify = devMotor.motor_enable_notify;
			idev.switch_status = devMotor.motor_switch_status;
			idev.restore_time = devMotor.motor_restore_time;
			idev.camera_type = devMotor.motor_camera_type;
			idev.camera_id = devMotor.motor_camera_id;
			idev.sensor1_name = Arrays.copyOf(devMotor.motor_sensor1_name.getBytes(), 32);
			idev.sensor2_name = Arrays.copyOf(devMotor.motor_sensor2_name.getBytes(), 32);
			idev.sensor3_name = Arrays.copyOf(devMotor.motor_sensor3_name.getBytes(), 32);
			idev.lock = devMotor.motor_lock;
			idev.opened_long_time.enable = devMotor.motor_longtimesetting_enable;
			idev.opened_long_time.open_long_lasting = devMotor.motor_longtimesetting_open_long_lasting;

			// Start and stop detect times are passed through field by field, unchecked, so the
			// caller must supply valid calendar values.
			idev.opened_long_time.start_detect_time.year = devMotor.motor_longtimesetting_start_year;
			idev.opened_long_time.start_detect_time.month = devMotor.motor_longtimesetting_start_month;
			idev.opened_long_time.start_detect_time.day = devMotor.motor_longtimesetting_start_day;
			idev.opened_long_time.start_detect_time.hour = devMotor.motor_longtimesetting_start_hour;
			idev.opened_long_time.start_detect_time.min = devMotor.motor_longtimesetting_start_min;
			idev.opened_long_time.start_detect_time.sec = devMotor.motor_longtimesetting_start_sec;
			idev.opened_long_time.stop_detect_time.year = devMotor.motor_longtimesetting_stop_year;
			idev.opened_long_time.stop_detect_time.month = devMotor.motor_longtimesetting_stop_month;
			idev.opened_long_time.stop_detect_time.day = devMotor.motor_longtimesetting_stop_day;
			idev.opened_long_time.stop_detect_time.hour = devMotor.motor_longtimesetting_stop_hour;
			idev.opened_long_time.stop_detect_time.min = devMotor.motor_longtimesetting_stop_min;
			idev.opened_long_time.stop_detect_time.sec = devMotor.motor_longtimesetting_stop_sec;

			idev.opened_time = devMotor.motor_longtime_opened_time;
			idev.enable_reverse = devMotor.motor_enable_reverse;
			idev.enable_slidingdoor = devMotor.motor_enable_slidingdoor;
			idev.enable_blocknotify = devMotor.motor_enable_blocknotify;
		}
	}

	public void exportPKG(CSTBCore.RSWithWirelessAccessoryDeviceSetting idev) {
		idev.identify.box_mac = this.box_mac;
		idev.identify.kit_mac = this.mac;
		idev.identify.device_id = this.device_id;
		idev.identify.device_type = this.main_type;
		idev.port_type = this.port_type;
		idev.port_numbers = this.port_numbers;
		idev.port1 = this.port1;
		idev.port2 = this.port2;
		idev.port3 = this.port3;
		idev.port4 = this.port4;
		idev.name = Arrays.copyOf(this.name.getBytes(), 32);
		idev.icon = (short)(icon_no);
		for (int i = 0; i < 13; i++)
			idev.version[i] = version[i];
		Time syst = new Time();
		syst.setToNow();
		idev.year = (short)syst.year;
		idev.month = (byte)(syst.month + 1);
		idev.day = (byte)syst.monthDay;
		idev.hour = (byte)syst.hour;
		idev.min = (byte)syst.minute;
		idev.sec = (byte)syst.second;
		if (devRSWA != null) {
			idev.armstatus = devRSWA.rswa_armstatus;
			idev.area1_name = Arrays.copyOf(devRSWA.rswa_area1_name.getBytes(), 16);
			idev.area2_name = Arrays.copyOf(devRSWA.rswa_area2_name.getBytes(), 16);
			idev.area3_name = Arrays.copyOf(devRSWA.rswa_area3_name.getBytes(), 16);
			idev.area4_name = Arrays.copyOf(devRSWA.rswa_area4_name.getBytes(), 16);
			// The source length sets the bound here, so idev.camera_ids must be at least as long
			// as rswa_camera_ids.
			for (int i=0; i<devRSWA.rswa_camera_ids.length; i++) {
				idev.camera_ids[i] = devRSWA.rswa_camera_ids[i];
			}
			idev.in_alarm = devRSWA.rswa_in_alarm;
			idev.arm_group = devRSWA.rswa_arm_group;

			idev.lock = devRSWA.rswa_lock;
			idev.opened_long_time.enable = devRSWA.rswa_longtimesetting_enable;
			idev.opened_long_time.open_long_lasting = devRSWA.rswa_longtimesetting_open_long_lasting;

			idev.opened_long_time.start_detect_time.year = devRSWA.rswa_longtimesetting_start_year;
			idev.opened_long_time.start_detect_time.month = devRSWA.rswa_longtimesetting_start_month;
			idev.opened_long_time.start_detect_time.day = devRSWA.rswa_longtimesetting_start_day;
			idev.opened_long_time.start_detect_time.hour = devRSWA.rswa_longtimesetting_start_hour;
			idev.opened_long_time.start_detect_time.min = devRSWA.rswa_longtimesetting_start_min;
			idev.opened_long_time.start_detect_time.sec = devRSWA.rswa_longtimesetting_start_sec;
			idev.opened_long_time.stop_detect_time.year = devRSWA.rswa_longtimesetting_stop_year;
			idev.opened_long_time.stop_detect_time.month = devRSWA.rswa_longtimesetting_stop_month;
			idev.opened_long_time.stop_detect_time.day = devRSWA.rswa_longtimesetting_stop_day;
			idev.opened_long_time.stop_detect_time.hour = devRSWA.rswa_longtimesetting_stop_hour;
			idev.opened_long_time.stop_detect_time.min = devRSWA.rswa_longtimesetting_stop_min;
			idev.opened_long_time.stop_detect_time.sec = devRSWA.rswa_longtimesetting_stop_sec;

			idev.opened_time = devRSWA.rswa_longtime_opened_time;
			idev.enable_reverse = devRSWA.rswa_enable_reverse;
			idev.enable_slidingdoor = devRSWA.rswa_enable_slidingdoor;

			idev.enable_blocknotify = devRSWA.rswa_enable_blocknotify;
			// The door sensor id is fixed at 11 bytes.
			idev.door_sensor = Arrays.copyOf(devRSWA.rswa_door_sensor_id.getBytes(), 11);
			idev.restore_time_stop = devRSWA.rswa_restore_time_stop;
		}

		// root_name must be set before this call; unlike name it starts out null.
		idev.user_name = Arrays.copyOf(root_name.getBytes(), 20);
	}

	public void exportPKG(CSTBCore.LockEyeDeviceSetting idev) {
		idev.identify.box_mac = this.box_mac;
		idev.identify.kit_mac = this.mac;
		idev.identify.device_id = this.device_id;
		idev.identify.device_type = this.main_type;
		idev.port_type = this.port_type;
		idev.port_numbers = this.port_numbers;
		idev.port1 = this.port1;
		idev.port2 = this.port2;
		idev.port3 = this.port3;
		idev.port4 = this.port4;
		idev.name = Arrays.copyOf(this.name.getBytes(), 32);
		idev.icon = (short)(icon_no);
		for (int i = 0; i < 13; i++)
			idev.version[i] = version[i];
		Time syst = new Time();
		syst.setToNow();
		idev.year = (short)syst.year;
		idev.month = (byte)(syst.month + 1);
		idev.day = (byte)syst.monthDay;
		idev.hour = (byte)syst.hour;
		idev.min = (byte)syst.minute;
		idev.sec = (byte)syst.second;
		idev.message = this.message;
		if (devLockEye != null) {
			idev.status = devLockEye.lockeye_status;
			idev.sensor_setting = devLockEye.lockeye_sensor_setting;
			idev.enable_notify = devLockEye.lockeye_enable_notify;
			idev.switch_status = devLockEye.lockeye_switch_status;
			// Only the first two camera ids are sent, so lockeye_camera_ids needs at least two
			// entries.
			idev.camera_id[0] = devLockEye.lockeye_camera_ids[0];
			idev.camera_id[1] = devLockEye.lockeye_camera_ids[1];
			// Sensor and relay names in this package are 16 bytes each.
			idev.sensor_name[0] = Arrays.copyOf(devLockEye.lockeye_sensor_name1.getBytes(), 16);
			idev.sensor_name[1] = Arrays.copyOf(devLockEye.lockeye_sensor_name2.getBytes(), 16);
			idev.sensor_name[2] = Arrays.copyOf(devLockEye.lockeye_sensor_name3.getBytes(), 16);
			idev.event_camera_id = devLockEye.lockeye_event_camera_id;
			idev.relay_name[0] = Arrays.copyOf(devLockEye.lockeye_relay_name1.getBytes(), 16);
			idev.relay_name[1] = Arrays.copyOf(devLockEye.lockeye_relay_name2.getBytes(), 16);
			idev.relay_name[2] = Arrays.copyOf(devLockEye.lockeye_relay_name3.getBytes(), 16);
			idev.relay_name[3] = Arrays.copyOf(devLockEye.lockeye_relay_name4.getBytes(), 16);
			idev.relay_name[4] = Arrays.copyOf(devLockEye.lockeye_relay_name5.getBytes(), 16);
			idev.door_status = devLockEye.lockeye_door_status;
			idev.battery_status = devLockEye.lockeye_battery_status;
			// Five restore times are copied, so both arrays need at least five entries.
			for (int i=0; i<5; i++) {
				idev.relay_restore_time[i] = devLockEye.lockeye_relay_restore_time[i];
			}
			idev.ui_lock = devLockEye.lockeye_ui_lock;
			idev.user_mode = devLockEye.lockeye_user_mode;
			idev.locker_type = devLockEye.lockeye_locker_type;
		}
	}
}
