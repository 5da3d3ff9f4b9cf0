package com.box.satrizon.netclient;

import android.text.format.Time;

import com.box.satrizon.netservice.CSTBCore;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Holds one device's state; each exportPKG overload copies it into one CSTBCore setting record.
 * Java serialization also needs every non-null dev* object to be Serializable, or writing this
 * object throws NotSerializableException.
 */
public class CSTBDeviceInfo implements Serializable
{

	public long box_mac;
	public long mac;
	public byte device_id;
	
	public short main_type;
	public short message;
	public byte port_type;
	public byte port_numbers;
	public byte port1, port2, port3, port4;	//port1 to port4 value
	
	
	public byte[] version = new byte[13];
	public String name = "";	//exported as 32 bytes
	public int icon_no;

    /**
     * Each overload reads at most the sub-object that matches its target record. When that
     * sub-object is null, the record's type-specific fields keep whatever they held before the
     * call, so a reused record can carry values from an earlier device.
     */
    public devinfoEntramach devEntramach;
    public devinfoHGBox devHGBox;
    public devinfoLCBox devLCBox;
    public devinfoJuPad devJuPad;

	public void exportPKG(CSTBCore.BuildingDeviceSetting idev)
	{
		idev.identify.box_mac = box_mac;
		idev.identify.kit_mac = mac;
		idev.identify.device_id = device_id;
		idev.identify.device_type = main_type;
		idev.port_type = port_type;
		idev.port_numbers = port_numbers;
		idev.port1 = port1;
		idev.port2 = port2;
		idev.port3 = port3;
		idev.port4 = port4;
		// The bytes come from the platform default charset, so a non-ASCII character can take
		// several of the 32 bytes. A name of 32 bytes or more fills the whole field and leaves no
		// zero byte.
		idev.name = Arrays.copyOf(name.getBytes(), 32);	//zero padded / truncated to 32 bytes
		// Values above 32767 wrap when narrowed to short. For example, 40000 becomes -25536.
		idev.icon = (short) icon_no;
		int i;
		// Exactly 13 bytes are copied. version must hold at least 13 entries or this throws
		// ArrayIndexOutOfBoundsException, and any extra entries are ignored.
		for (i = 0; i < 13; i++) {
			idev.version[i] = version[i];
		}
		// Only the entry-machine fields depend on devEntramach. This record gets no timestamp and
		// no message, unlike the other overloads.
		if (devEntramach != null) {
			for (i = 0; i < 10; i++) {
				idev.data[i] = devEntramach.entramach_data[i];
			}
			idev.building_no = devEntramach.entramach_no;
			idev.building_floor = devEntramach.entramach_floor;
			idev.building_floor_door = devEntramach.entramach_door;
			idev.extension = devEntramach.entramach_ext;
			idev.ip_address = Arrays.copyOf(devEntramach.entramach_ip.getBytes(), 16);
			idev.status = devEntramach.entramach_status;
			return;
		}
	}

	/**
	 * The JU device record gets a timestamp but no message field.
	 */
	public void exportPKG(CSTBCore.JUDeviceSetting idev)
	{
		idev.identify.box_mac = box_mac;
		idev.identify.kit_mac = mac;
		idev.identify.device_id = device_id;
		idev.identify.device_type = main_type;
		idev.port_type = port_type;
		idev.port_numbers = port_numbers;
		idev.port1 = port1;
		idev.port2 = port2;
		idev.port3 = port3;
		idev.port4 = port4;
		idev.name = Arrays.copyOf(name.getBytes(), 32);
		idev.icon = (short) icon_no;
		for (int i = 0; i < 13; i++) {
			idev.version[i] = version[i];
		}
		// Time() uses the default time zone, so the record carries local wall-clock time. All six
		// fields come from this one snapshot, so they stay consistent with each other.
		Time syst = new Time();
		syst.setToNow();
		// The year is the full four-digit value, which fits a short. The other fields fit a byte
		// because each stays below 60.
		idev.year = (short) syst.year;
		idev.month = (byte) (syst.month + 1);	//Time.month is 0-based
		idev.day = (byte) syst.monthDay;
		idev.hour = (byte) syst.hour;
		idev.min = (byte) syst.minute;
		idev.sec = (byte) syst.second;
		if (devJuPad != null) {
			idev.in_talking = devJuPad.jupad_in_talking;
		}
	}

	public void exportPKG(CSTBCore.JUAlarmDeviceSetting idev)
	{
		idev.identify.box_mac = box_mac;
		idev.identify.kit_mac = mac;
		idev.identify.device_id = device_id;
		idev.identify.device_type = main_type;
		idev.port_type = port_type;
		idev.port_numbers = port_numbers;
		idev.port1 = port1;
		idev.port2 = port2;
		idev.port3 = port3;
		idev.port4 = port4;
		idev.name = Arrays.copyOf(name.getBytes(), 32);
		idev.icon = (short) icon_no;
		idev.message = message;
		for (int i = 0; i < 13; i++) {
			idev.version[i] = version[i];
		}
		Time syst = new Time();
		syst.setToNow();
		idev.year = (short) syst.year;
		idev.month = (byte) (syst.month + 1);
		idev.day = (byte) syst.monthDay;
		idev.hour = (byte) syst.hour;
		idev.min = (byte) syst.minute;
		idev.sec = (byte) syst.second;
		if (devJuPad != null) {
			idev.status = devJuPad.jualarm_status;
			idev.id = devJuPad.jualarm_id;
			idev.type = devJuPad.jualarm_type;
			idev.is_wireless = devJuPad.jualarm_is_wireless;
		}
	}

	public void exportPKG(CSTBCore.NATAISensorDeviceSetting idev)
	{
		idev.identify.box_mac = box_mac;
		idev.identify.kit_mac = mac;
		idev.identify.device_id = device_id;
		idev.identify.device_type = main_type;
		idev.port_type = port_type;
		idev.port_numbers = port_numbers;
		idev.port1 = port1;
		idev.port2 = port2;
		idev.port3 = port3;
		idev.port4 = port4;
		idev.name = Arrays.copyOf(name.getBytes(), 32);
		idev.icon = (short) icon_no;
		idev.message = message;
		for (int i = 0; i < 13; i++) {
			idev.version[i] = version[i];
		}
		Time syst = new Time();
		syst.setToNow();
		idev.year = (short) syst.year;
		idev.month = (byte) (syst.month + 1);
		idev.day = (byte) syst.monthDay;
		idev.hour = (byte) syst.hour;
		idev.min = (byte) syst.minute;
		idev.sec = (byte) syst.second;
		// The sensor record reuses the JU alarm fields of devJuPad, the same ones as the JU alarm
		// export.
		if (devJuPad != null) {
			idev.status = devJuPad.jualarm_status;
			idev.id = devJuPad.jualarm_id;
			idev.type = devJuPad.jualarm_type;
			idev.is_wireless = devJuPad.jualarm_is_wireless;
		}
	}

	public void exportPKG(CSTBCore.HGBoxDeviceSetting idev)
	{
		idev.identify.box_mac = box_mac;
		idev.identify.kit_mac = mac;
		idev.identify.device_id = device_id;
		idev.identify.device_type = main_type;
		idev.port_type = port_type;
		idev.port_numbers = port_numbers;
		idev.port1 = port1;
		idev.port2 = port2;
		idev.port3 = port3;
		idev.port4 = port4;
		idev.name = Arrays.copyOf(name.getBytes(), 32);
		idev.icon = (short) icon_no;
		int i;
		for (i = 0; i < 13; i++) {
			idev.version[i] = version[i];
		}
		Time syst = new Time();
		syst.setToNow();
		idev.year = (short) syst.year;
		idev.month = (byte) (syst.month + 1);
		idev.day = (byte) syst.monthDay;
		idev.hour = (byte) syst.hour;
		idev.min = (byte) syst.minute;
		idev.sec = (byte) syst.second;
		idev.message = message;
		if (devHGBox != null) {
			idev.status = devHGBox.hgbox_status;
			idev.sensor_setting = devHGBox.hgbox_sensor_setting;
			idev.enable_notify = devHGBox.hgbox_enable_notify;
			idev.switch_status = devHGBox.hgbox_sw_status;
			idev.camera_type = devHGBox.hgbox_camera_type;
			// Exactly 8 camera ids are copied, so both arrays need at least 8 entries.
			for (i = 0; i < 8; i++) {
				idev.camera_id[i] = devHGBox.hgbox_camera_id[i];
			}
			idev.event_camera_id = devHGBox.hgbox_notify_camera_index;
			idev.sensor1_name = Arrays.copyOf(devHGBox.hgbox_sensor1_name.getBytes(), 32);
			idev.sensor2_name = Arrays.copyOf(devHGBox.hgbox_sensor2_name.getBytes(), 32);
			idev.sensor3_name = Arrays.copyOf(devHGBox.hgbox_sensor3_name.getBytes(), 32);
			return;
		}
	}

	public void exportPKG(CSTBCore.HGBoxDeviceExtSetting idev)
	{
		idev.identify.box_mac = box_mac;
		idev.identify.kit_mac = mac;
		idev.identify.device_id = device_id;
		idev.identify.device_type = main_type;
		// This is cleared before the null check, so enable_flag is always 0 after the call, even
		// when devHGBox is null.
		idev.enable_flag = 0;
		if (devHGBox != null) {
			// Relay names are 24 bytes, not 32 like device and sensor names. They follow the same
			// truncation and zero-padding rules.
			idev.relay1_name = Arrays.copyOf(devHGBox.hgbox_relay1_name.getBytes(), 24);
			idev.relay2_name = Arrays.copyOf(devHGBox.hgbox_relay2_name.getBytes(), 24);
			idev.relay3_name = Arrays.copyOf(devHGBox.hgbox_relay3_name.getBytes(), 24);
			idev.relay4_name = Arrays.copyOf(devHGBox.hgbox_relay4_name.getBytes(), 24);
			idev.relay5_name = Arrays.copyOf(devHGBox.hgbox_relay5_name.getBytes(), 24);
			idev.restore_time1 = devHGBox.hgbox_restore_time1;
			idev.restore_time2 = devHGBox.hgbox_restore_time2;
			idev.restore_time3 = devHGBox.hgbox_restore_time3;
			idev.restore_time4 = devHGBox.hgbox_restore_time4;
			idev.restore_time5 = devHGBox.hgbox_restore_time5;
			// Slots 0 to 2 map to triggers 1 to 3. The base entry takes enable, status and camera,
			// and the _ext entry at the same index takes the action value.
			idev.sensor_trigger[0].enable = devHGBox.hgbox_ext_trigger1_enable;
			idev.sensor_trigger[0].switch_action_status = devHGBox.hgbox_ext_trigger1_switch_action_status;
			idev.sensor_trigger_ext[0].switch_action_value = devHGBox.hgbox_ext_trigger1_action_value;
			idev.sensor_trigger[0].camera_id = devHGBox.hgbox_ext_trigger1_camera_id;
			idev.sensor_trigger[1].enable = devHGBox.hgbox_ext_trigger2_enable;
			idev.sensor_trigger[1].switch_action_status = devHGBox.hgbox_ext_trigger2_switch_action_status;
			idev.sensor_trigger_ext[1].switch_action_value = devHGBox.hgbox_ext_trigger2_action_value;
			idev.sensor_trigger[1].camera_id = devHGBox.hgbox_ext_trigger2_camera_id;
			idev.sensor_trigger[2].enable = devHGBox.hgbox_ext_trigger3_enable;
			idev.sensor_trigger[2].switch_action_status = devHGBox.hgbox_ext_trigger3_switch_action_status;
			idev.sensor_trigger_ext[2].switch_action_value = devHGBox.hgbox_ext_trigger3_action_value;
			idev.sensor_trigger[2].camera_id = devHGBox.hgbox_ext_trigger3_camera_id;
			idev.sensoroff_trigger[0].enable = devHGBox.hgbox_ext_triggeroff1_enable;
			idev.sensoroff_trigger[0].switch_action_status = devHGBox.hgbox_ext_triggeroff1_switch_action_status;
			idev.sensoroff_trigger_ext[0].switch_action_value = devHGBox.hgbox_ext_triggeroff1_action_value;
			idev.sensoroff_trigger[0].camera_id = devHGBox.hgbox_ext_triggeroff1_camera_id;
			idev.sensoroff_trigger[1].enable = devHGBox.hgbox_ext_triggeroff2_enable;
			idev.sensoroff_trigger[1].switch_action_status = devHGBox.hgbox_ext_triggeroff2_switch_action_status;
			idev.sensoroff_trigger_ext[1].switch_action_value = devHGBox.hgbox_ext_triggeroff2_action_value;
			idev.sensoroff_trigger[1].camera_id = devHGBox.hgbox_ext_triggeroff2_camera_id;
			idev.sensoroff_trigger[2].enable = devHGBox.hgbox_ext_triggeroff3_enable;
			idev.sensoroff_trigger[2].switch_action_status = devHGBox.hgbox_ext_triggeroff3_switch_action_status;
			idev.sensoroff_trigger_ext[2].switch_action_value = devHGBox.hgbox_ext_triggeroff3_action_value;
			idev.sensoroff_trigger[2].camera_id = devHGBox.hgbox_ext_triggeroff3_camera_id;
			// Each trigger has five delay times, so each source array needs at least five entries.
			for (int i = 0; i < 5; i++) {
				idev.sensor_trigger_ext[0].delay_action_time[i] = devHGBox.hgbox_ext_trigger1_action_delaytime[i];
				idev.sensor_trigger_ext[1].delay_action_time[i] = devHGBox.hgbox_ext_trigger2_action_delaytime[i];
				idev.sensor_trigger_ext[2].delay_action_time[i] = devHGBox.hgbox_ext_trigger3_action_delaytime[i];
				idev.sensoroff_trigger_ext[0].delay_action_time[i] = devHGBox.hgbox_ext_triggeroff1_action_delaytime[i];
				idev.sensoroff_trigger_ext[1].delay_action_time[i] = devHGBox.hgbox_ext_triggeroff2_action_delaytime[i];
				idev.sensoroff_trigger_ext[2].delay_action_time[i] = devHGBox.hgbox_ext_triggeroff3_action_delaytime[i];
			}
			return;
		}
	}

	public void exportPKG(CSTBCore.LCBoxDeviceSetting idev)
	{
		idev.identify.box_mac = box_mac;
		idev.identify.kit_mac = mac;
		idev.identify.device_id = device_id;
		idev.identify.device_type = main_type;
		idev.port_type = port_type;
		idev.port_numbers = port_numbers;
		idev.port1 = port1;
		idev.port2 = port2;
		idev.port3 = port3;
		idev.port4 = port4;
		idev.name = Arrays.copyOf(name.getBytes(), 32);
		idev.icon = (short) icon_no;
		for (int i = 0; i < 13; i++) {
			idev.version[i] = version[i];
		}
		Time syst = new Time();
		syst.setToNow();
		idev.year = (short) syst.year;
		idev.month = (byte) (syst.month + 1);
		idev.day = (byte) syst.monthDay;
		idev.hour = (byte) syst.hour;
		idev.min = (byte) syst.minute;
		idev.sec = (byte) syst.second;
		idev.message = message;
		if (devLCBox != null) {
			idev.status = devLCBox.lcbox_status;
			idev.sensor_setting = devLCBox.lcbox_sensor_setting;
			idev.enable_notify = devLCBox.lcbox_enable_notify;
			idev.switch_status = devLCBox.lcbox_sw_status;
			idev.sensor1_name = Arrays.copyOf(devLCBox.lcbox_sensor1_name.getBytes(), 32);
			idev.sensor2_name = Arrays.copyOf(devLCBox.lcbox_sensor2_name.getBytes(), 32);
			idev.sensor3_name = Arrays.copyOf(devLCBox.lcbox_sensor3_name.getBytes(), 32);
			idev.relay_schedule_enable = devLCBox.lcbox_relay_schedule_enable;
		}
	}

	public void exportPKG(CSTBCore.LCBoxDeviceExtSetting idev)
	{
		idev.identify.box_mac = box_mac;
		idev.identify.kit_mac = mac;
		idev.identify.device_id = device_id;
		idev.identify.device_type = main_type;
		// This is always 0, as in the HG box ext export.
		idev.enable_flag = 0;
		if (devLCBox != null) {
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
			// No trigger camera_id is written here, unlike the HG box ext export, so those fields
			// keep their previous values.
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
			// Each trigger has five delay times, so each source array needs at least five entries.
			for (int i = 0; i < 5; i++) {
				idev.sensor_trigger_ext[0].delay_action_time[i] = devLCBox.lcbox_ext_trigger1_action_delaytime[i];
				idev.sensor_trigger_ext[1].delay_action_time[i] = devLCBox.lcbox_ext_trigger2_action_delaytime[i];
				idev.sensor_trigger_ext[2].delay_action_time[i] = devLCBox.lcbox_ext_trigger3_action_delaytime[i];
				idev.sensoroff_trigger_ext[0].delay_action_time[i] = devLCBox.lcbox_ext_triggeroff1_action_delaytime[i];
				idev.sensoroff_trigger_ext[1].delay_action_time[i] = devLCBox.lcbox_ext_triggeroff2_action_delaytime[i];
				idev.sensoroff_trigger_ext[2].delay_action_time[i] = devLCBox.lcbox_ext_triggeroff3_action_delaytime[i];
			}
			return;
		}
	}

	public void exportPKG(CSTBCore.IOTControllerDeviceSetting idev)
	{
		idev.identify.box_mac = box_mac;
		idev.identify.kit_mac = mac;
		idev.identify.device_id = device_id;
		idev.identify.device_type = main_type;
		idev.port_type = port_type;
		idev.port_numbers = port_numbers;
		idev.port1 = port1;
		idev.port2 = port2;
		idev.port3 = port3;
		idev.port4 = port4;
		idev.name = Arrays.copyOf(name.getBytes(), 32);
		idev.icon = (short) icon_no;
		for (int i = 0; i < 13; i++) {
			idev.version[i] = version[i];
		}
		Time syst = new Time();
		syst.setToNow();
		idev.year = (short) syst.year;
		idev.month = (byte) (syst.month + 1);
		idev.day = (byte) syst.monthDay;
		idev.hour = (byte) syst.hour;
		idev.min = (byte) syst.minute;
		idev.sec = (byte) syst.second;
		idev.message = message;
		// IOT controller settings are taken from the LC box info
		if (devLCBox != null) {
			idev.status = devLCBox.lcbox_status;
			idev.sensor_setting = devLCBox.lcbox_sensor_setting;
			idev.enable_notify = devLCBox.lcbox_enable_notify;
			idev.switch_status = devLCBox.lcbox_sw_status;
			idev.sensor1_name = Arrays.copyOf(devLCBox.lcbox_sensor1_name.getBytes(), 32);
			idev.sensor2_name = Arrays.copyOf(devLCBox.lcbox_sensor2_name.getBytes(), 32);
			idev.sensor3_name = Arrays.copyOf(devLCBox.lcbox_sensor3_name.getBytes(), 32);
			idev.relay_schedule_enable = devLCBox.lcbox_relay_schedule_enable;
		}
	}

}
