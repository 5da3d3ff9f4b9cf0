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
 * Holds one device's settings as plain fields. Each importPKG overload fills it from one kind of
 * CSTBCore settings record. Each overload writes only the fields its record carries, so fields it
 * skips keep whatever an earlier import left.
 */
public class CSTBDeviceInfo implements Serializable{

	public long   		 box_mac;
	public long    	 	 mac;
	public byte 		 device_id;
	public short 		 main_type;
	public byte 		 port_type;
	public byte 		 port_numbers;
	public byte 		 port1;
	public byte 		 port2;
	public byte 		 port3;
	public byte 		 port4;
	public byte[]   	 common_data 	   = new byte[10];
	public byte[]        version           = new byte[13];

	public Date   		 datetime          = new Date();
	public int  		 icon_no;	
	public String 		 name              = "";	
	public short 		 message;

	public devinfoEntramach  devEntramach;
	public devinfoJuPad      devJuPad;	
	public devinfoHGBox      devHGBox;

	/**
	 * Unlike the other overloads, this one writes its ten data bytes into devEntramach rather than
	 * common_data, and never touches datetime or message.
	 */
	public void importPKG(CSTBCore.BuildingDeviceSetting idev) {
		String strTargetName = null;
		String strTargetIP = null;

		// The name and IP byte arrays are replaced on the passed-in record itself before they are
		// decoded.
		idev.name = CommonUtils.trimStringByteArray(idev.name);
		idev.ip_address = CommonUtils.trimStringByteArray(idev.ip_address);
		
		try {
			strTargetName = new String(idev.name, "UTF8");
			strTargetName = strTargetName.trim();
			
			strTargetIP = new String(idev.ip_address, "UTF8");
			strTargetIP = strTargetIP.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		//Device global data;
		this.name = strTargetName;
		this.box_mac = idev.identify.box_mac;
		this.mac     = idev.identify.kit_mac;
		this.device_id = idev.identify.device_id;
		this.main_type = idev.identify.device_type;

		// Copies exactly 13 bytes to match the size of version. A shorter source array throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 13; i++)
			this.version[i] = idev.version[i];

		this.port_type = idev.port_type;
		this.port_numbers = idev.port_numbers;

		this.port1 = idev.port1;
		this.port2 = idev.port2;
		this.port3 = idev.port3;
		this.port4 = idev.port4;
		this.icon_no = idev.icon;		

		// An existing devEntramach is kept, and only the fields below are overwritten.
		if (this.devEntramach == null)
			this.devEntramach = new devinfoEntramach();
		
		for (int i = 0; i< 10; i++) this.devEntramach.entramach_data[i] = idev.data[i];
		
		this.devEntramach.entramach_no    = idev.building_no;
		this.devEntramach.entramach_floor = idev.building_floor;
		this.devEntramach.entramach_door  = idev.building_floor_door;
		this.devEntramach.entramach_ext   = idev.extension;
		// strTargetIP is null if decoding failed above.
		this.devEntramach.entramach_ip    = strTargetIP;
		this.devEntramach.entramach_status = idev.status;
	}

	public void importPKG(CSTBCore.JUDeviceSetting idev) {
		String  strTarget = null;

		
		if (idev.name != null) {
			int i = 0;
			// Finds the first zero byte in the 32-byte name field. Reads name[0..31], so the array
			// needs at least 32 bytes.
			for ( i = 0; i < 32; i++) {
				if (idev.name[i] != 0) {
					//Not the End
					continue;
				}
				break;
			}
			
			// Zeroes everything after the first terminator so bytes after it never reach the
			// decoded string. For example, {'A','B',0,'X',...} decodes as "AB" plus NULs, and
			// trim() removes them. If no zero byte appears in the 32 bytes, the whole field is
			// kept.
			if (i < 32) {
				for (int j = i; j < 32; j++)
					idev.name[j] = 0;
			}
		}
		
		// If decoding throws, strTarget stays null and this.name becomes null.
		try {
			strTarget = new String(idev.name, "UTF8");
			// trim() also strips NUL, because it removes every char at or below U+0020. This is
			// why zeroing the tail is enough to end the name at the first terminator.
			strTarget = strTarget.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		//Device global data;
		this.name = strTarget;
		this.box_mac = idev.identify.box_mac;
		this.mac     = idev.identify.kit_mac;
		this.device_id = idev.identify.device_id;
		this.main_type = idev.identify.device_type;

		for (int i = 0; i < 13; i++)
			this.version[i] = idev.version[i];

		this.port_type = idev.port_type;
		this.port_numbers = idev.port_numbers;

		this.port1 = idev.port1;
		this.port2 = idev.port2;
		this.port3 = idev.port3;
		this.port4 = idev.port4;
		this.icon_no = idev.icon;

		
		// Builds "yyyy/MM/dd HH:mm:ss" with zero padding that matches the parser pattern below,
		// e.g. month 3 and minute 5 become "03" and "05". Locale.US keeps the digits ASCII
		// whatever the default locale is.
		String currentTimeStamp = String.format(Locale.US, "%04d", idev.year) + "/"
								  + String.format(Locale.US,"%02d", idev.month) + "/"
								  + String.format(Locale.US, "%02d", idev.day) + " "
								  + String.format(Locale.US, "%02d", idev.hour) + ":"
								  + String.format(Locale.US,"%02d", idev.min) + ":"
								  + String.format(Locale.US, "%02d", idev.sec);
			
		
		// The parser is lenient by default, so an out-of-range field rolls over instead of
		// failing, e.g. month 13 moves into the next year. The text is read in the default time
		// zone.
		SimpleDateFormat fm = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		
		// On a parse failure, datetime keeps its previous value.
		try {
			this.datetime = fm.parse(currentTimeStamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The sub-object is created once and then reused, so later imports overwrite only the
		// fields they set. This import does not set message or common_data.
		if (this.devJuPad == null) this.devJuPad = new devinfoJuPad();
		this.devJuPad.jupad_in_talking = idev.in_talking;
		
	}
	
	/**
	 * A null record leaves this object unchanged.
	 */
	public void importPKG(CSTBCore.JUAlarmDeviceSetting idev) {
		if (idev == null) return ;
		
		String  strTarget = null;

		
		if (idev.name != null) {
			int i = 0;
			for ( i = 0; i < 32; i++) {
				if (idev.name[i] != 0) {
					//Not the End
					continue;
				}
				break;
			}
			
			if (i < 32) {
				for (int j = i; j < 32; j++)
					idev.name[j] = 0;
			}
		}
		
		try {
			strTarget = new String(idev.name, "UTF8");
			strTarget = strTarget.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		//Device global data;
		this.name = strTarget;
		this.box_mac = idev.identify.box_mac;
		this.mac     = idev.identify.kit_mac;
		this.device_id = idev.identify.device_id;
		this.main_type = idev.identify.device_type;

		// The alarm record's first 10 data bytes go into the shared common_data array.
		for (int i = 0; i < 10; i++)
			this.common_data[i] = idev.data[i];

		this.port_type = idev.port_type;
		this.port_numbers = idev.port_numbers;

		this.port1 = idev.port1;
		this.port2 = idev.port2;
		this.port3 = idev.port3;
		this.port4 = idev.port4;
		this.icon_no = idev.icon;
		this.message = idev.message;
		
		for (int i = 0; i < 13; i++)
			this.version[i] = idev.version[i];
		
		String currentTimeStamp = String.format(Locale.US, "%04d", idev.year) + "/"
								  + String.format(Locale.US,"%02d", idev.month) + "/"
								  + String.format(Locale.US, "%02d", idev.day) + " "
								  + String.format(Locale.US, "%02d", idev.hour) + ":"
								  + String.format(Locale.US,"%02d", idev.min) + ":"
								  + String.format(Locale.US, "%02d", idev.sec);						
		
		SimpleDateFormat fm = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		
		try {
			this.datetime = fm.parse(currentTimeStamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Writes the same jualarm fields as the NATAISensor import, so whichever record was
		// imported last wins. jupad_in_talking from an earlier JU import is left as it was.
		if (this.devJuPad == null) this.devJuPad = new devinfoJuPad();
		this.devJuPad.jualarm_status = idev.status;
		this.devJuPad.jualarm_id = idev.id;
		this.devJuPad.jualarm_type = idev.type;
		this.devJuPad.jualarm_is_wireless = idev.is_wireless;
	}
	
	/**
	 * The mapping matches the JUAlarmDeviceSetting import field for field, with only the record
	 * type differing.
	 */
	public void importPKG(CSTBCore.NATAISensorDeviceSetting idev) {
		if (idev == null) return ;
		
		String  strTarget = null;

		
		if (idev.name != null) {
			int i = 0;
			for ( i = 0; i < 32; i++) {
				if (idev.name[i] != 0) {
					//Not the End
					continue;
				}
				break;
			}
			
			if (i < 32) {
				for (int j = i; j < 32; j++)
					idev.name[j] = 0;
			}
		}
		
		try {
			strTarget = new String(idev.name, "UTF8");
			strTarget = strTarget.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		//Device global data;
		this.name = strTarget;
		this.box_mac = idev.identify.box_mac;
		this.mac     = idev.identify.kit_mac;
		this.device_id = idev.identify.device_id;
		this.main_type = idev.identify.device_type;

		for (int i = 0; i < 10; i++)
			this.common_data[i] = idev.data[i];

		this.port_type = idev.port_type;
		this.port_numbers = idev.port_numbers;

		this.port1 = idev.port1;
		this.port2 = idev.port2;
		this.port3 = idev.port3;
		this.port4 = idev.port4;
		this.icon_no = idev.icon;
		this.message = idev.message;
		
		for (int i = 0; i < 13; i++)
			this.version[i] = idev.version[i];
		
		String currentTimeStamp = String.format(Locale.US, "%04d", idev.year) + "/"
								  + String.format(Locale.US,"%02d", idev.month) + "/"
								  + String.format(Locale.US, "%02d", idev.day) + " "
								  + String.format(Locale.US, "%02d", idev.hour) + ":"
								  + String.format(Locale.US,"%02d", idev.min) + ":"
								  + String.format(Locale.US, "%02d", idev.sec);						
		
		SimpleDateFormat fm = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		
		try {
			this.datetime = fm.parse(currentTimeStamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if (this.devJuPad == null) this.devJuPad = new devinfoJuPad();
		this.devJuPad.jualarm_status = idev.status;
		this.devJuPad.jualarm_id = idev.id;
		this.devJuPad.jualarm_type = idev.type;
		this.devJuPad.jualarm_is_wireless = idev.is_wireless;
	}

	/**
	 * Decodes four 32-byte fields: the device name and three sensor names. Each one is cut at its
	 * first zero byte in the same way.
	 */
	public void importPKG(CSTBCore.HGBoxDeviceSetting idev) {
		String  strTarget = null;
		String  strTargetSN1 = null;
		String  strTargetSN2 = null;
		String  strTargetSN3 = null;
		
		if (idev.name != null) {
			int i = 0;
			for ( i = 0; i < 32; i++) {
				if (idev.name[i] != 0) {
					//Not the End
					continue;
				}
				break;
			}
			
			if (i < 32) {
				for (int j = i; j < 32; j++)
					idev.name[j] = 0;
			}
		}
		
		if (idev.sensor1_name != null) {
			int i = 0;
			for ( i = 0; i < 32; i++) {
				if (idev.sensor1_name[i] != 0) {
					//Not the End
					continue;
				}
				break;
			}
			
			if (i < 32) {
				for (int j = i; j < 32; j++)
					idev.sensor1_name[j] = 0;
			}
		}
		

		if (idev.sensor2_name != null) {
			int i = 0;
			for ( i = 0; i < 32; i++) {
				if (idev.sensor2_name[i] != 0) {
					//Not the End
					continue;
				}
				break;
			}
			
			if (i < 32) {
				for (int j = i; j < 32; j++)
					idev.sensor2_name[j] = 0;
			}
		}		
		


		if (idev.sensor3_name != null) {
			int i = 0;
			for ( i = 0; i < 32; i++) {
				if (idev.sensor3_name[i] != 0) {
					//Not the End
					continue;
				}
				break;
			}
			
			if (i < 32) {
				for (int j = i; j < 32; j++)
					idev.sensor3_name[j] = 0;
			}
		}	
		
		// The decodes share one try block. If an earlier decode throws, the later names stay null.
		try {
			strTarget = new String(idev.name, "UTF8");
			strTarget = strTarget.trim();
			strTargetSN1 = new String(idev.sensor1_name, "UTF8");
			strTargetSN1 = strTargetSN1.trim();
			strTargetSN2 = new String(idev.sensor2_name, "UTF8");
			strTargetSN2 = strTargetSN2.trim();
			strTargetSN3 = new String(idev.sensor3_name, "UTF8");
			strTargetSN3 = strTargetSN3.trim();
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		//Device global data;
		this.name = strTarget;
		this.box_mac = idev.identify.box_mac;
		this.mac     = idev.identify.kit_mac;
		this.device_id = idev.identify.device_id;
		this.main_type = idev.identify.device_type;

		for (int i = 0; i < 13; i++)
			this.version[i] = idev.version[i];

		this.port_type = idev.port_type;
		this.port_numbers = idev.port_numbers;

		this.port1 = idev.port1;
		this.port2 = idev.port2;
		this.port3 = idev.port3;
		this.port4 = idev.port4;
		this.icon_no = idev.icon;

		
		String currentTimeStamp = String.format(Locale.US, "%04d", idev.year) + "/"
								  + String.format(Locale.US,"%02d", idev.month) + "/"
								  + String.format(Locale.US, "%02d", idev.day) + " "
								  + String.format(Locale.US, "%02d", idev.hour) + ":"
								  + String.format(Locale.US,"%02d", idev.min) + ":"
								  + String.format(Locale.US, "%02d", idev.sec);						
		
		SimpleDateFormat fm = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		
		try {
			this.datetime = fm.parse(currentTimeStamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if (this.devHGBox == null) this.devHGBox = new devinfoHGBox();
		// message lives on the outer object, not on devHGBox.
		this.message = idev.message;
		this.devHGBox.hgbox_status = idev.status;
		this.devHGBox.hgbox_sensor_setting = idev.sensor_setting;	
		this.devHGBox.hgbox_enable_notify  = idev.enable_notify;	
		this.devHGBox.hgbox_sw_status = idev.switch_status;	
		this.devHGBox.hgbox_camera_type = idev.camera_type;
		// Copies 8 camera-id entries, so both arrays need at least 8 elements.
		for (int i = 0; i < 8; i++)
			this.devHGBox.hgbox_camera_id[i] = idev.camera_id[i];
		this.devHGBox.hgbox_notify_camera_index = idev.event_camera_id;
		this.devHGBox.hgbox_sensor1_name = strTargetSN1; 
		this.devHGBox.hgbox_sensor2_name = strTargetSN2; 
		this.devHGBox.hgbox_sensor3_name = strTargetSN3; 
	}

	/**
	 * Fills only the relay and trigger parts of devHGBox. The name, MAC, version and ports from
	 * the base HGBox import are left intact. The relay names are 24-byte fields rather than 32.
	 */
	public void importPKG(CSTBCore.HGBoxDeviceExtSetting idev) {
		String  strTargetRE1 = null;
		String  strTargetRE2 = null;
		String  strTargetRE3 = null;
		String  strTargetRE4 = null;
		String  strTargetRE5 = null;
		
		if (idev.relay1_name != null) {
			int i = 0;
			// The same terminator search, but bounded at 24 bytes.
			for ( i = 0; i < 24; i++) {
				if (idev.relay1_name[i] != 0) {
					//Not the End
					continue;
				}
				break;
			}
			
			if (i < 24) {
				for (int j = i; j < 24; j++)
					idev.relay1_name[j] = 0;
			}
		}
		
		if (idev.relay2_name != null) {
			int i = 0;
			for ( i = 0; i < 24; i++) {
				if (idev.relay2_name[i] != 0) {
					//Not the End
					continue;
				}
				break;
			}
			
			if (i < 24) {
				for (int j = i; j < 24; j++)
					idev.relay2_name[j] = 0;
			}
		}


		if (idev.relay3_name != null) {
			int i = 0;
			for ( i = 0; i < 24; i++) {
				if (idev.relay3_name[i] != 0) {
					//Not the End
					continue;
				}
				break;
			}
			
			if (i < 24) {
				for (int j = i; j < 24; j++)
					idev.relay3_name[j] = 0;
			}
		}	


		if (idev.relay4_name != null) {
			int i = 0;
			for ( i = 0; i < 24; i++) {
				if (idev.relay4_name[i] != 0) {
					//Not the End
					continue;
				}
				break;
			}
			
			if (i < 24) {
				for (int j = i; j < 24; j++)
					idev.relay4_name[j] = 0;
			}
		}	
		

		if (idev.relay5_name != null) {
			int i = 0;
			for ( i = 0; i < 24; i++) {
				if (idev.relay5_name[i] != 0) {
					//Not the End
					continue;
				}
				break;
			}
			
			if (i < 24) {
				for (int j = i; j < 24; j++)
					idev.relay5_name[j] = 0;
			}
		}			
		
		// One try block covers all five relay names. A failure leaves that relay name and the
		// later ones null.
		try {
			strTargetRE1 = new String(idev.relay1_name, "UTF8");
			strTargetRE1 = strTargetRE1.trim();
			strTargetRE2 = new String(idev.relay2_name, "UTF8");
			strTargetRE2 = strTargetRE2.trim();
			strTargetRE3 = new String(idev.relay3_name, "UTF8");
			strTargetRE3 = strTargetRE3.trim();
			strTargetRE4 = new String(idev.relay4_name, "UTF8");
			strTargetRE4 = strTargetRE4.trim();
			strTargetRE5 = new String(idev.relay5_name, "UTF8");
			strTargetRE5 = strTargetRE5.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		

		//Extension data;
		if (this.devHGBox == null) this.devHGBox = new devinfoHGBox();
		
		// Relay data
		this.devHGBox.hgbox_relay1_name = strTargetRE1;
		this.devHGBox.hgbox_restore_time1 = idev.restore_time1;
		this.devHGBox.hgbox_relay2_name = strTargetRE2;
		this.devHGBox.hgbox_restore_time2 = idev.restore_time2;
		this.devHGBox.hgbox_relay3_name = strTargetRE3;
		this.devHGBox.hgbox_restore_time3 = idev.restore_time3;
		this.devHGBox.hgbox_relay4_name = strTargetRE4;
		this.devHGBox.hgbox_restore_time4 = idev.restore_time4;
		this.devHGBox.hgbox_relay5_name = strTargetRE5;
		this.devHGBox.hgbox_restore_time5 = idev.restore_time5;
		
		// External Trigger
		this.devHGBox.hgbox_ext_trigger1_enable = idev.sensor_trigger[0].enable;
		// Trigger slots 0..2 map to trigger1..3. Enable, status and camera come from
		// sensor_trigger, and action value and delays from the parallel sensor_trigger_ext. Both
		// arrays need at least 3 entries.
		this.devHGBox.hgbox_ext_trigger1_switch_action_status = idev.sensor_trigger[0].switch_action_status;
		this.devHGBox.hgbox_ext_trigger1_action_value = idev.sensor_trigger_ext[0].switch_action_value;
		this.devHGBox.hgbox_ext_trigger1_camera_id = idev.sensor_trigger[0].camera_id;
		this.devHGBox.hgbox_ext_trigger2_enable = idev.sensor_trigger[1].enable;
		this.devHGBox.hgbox_ext_trigger2_switch_action_status = idev.sensor_trigger[1].switch_action_status;
		this.devHGBox.hgbox_ext_trigger2_action_value = idev.sensor_trigger_ext[1].switch_action_value;
		this.devHGBox.hgbox_ext_trigger2_camera_id = idev.sensor_trigger[1].camera_id;
		this.devHGBox.hgbox_ext_trigger3_enable = idev.sensor_trigger[2].enable;
		this.devHGBox.hgbox_ext_trigger3_switch_action_status = idev.sensor_trigger[2].switch_action_status;
		this.devHGBox.hgbox_ext_trigger3_action_value = idev.sensor_trigger_ext[2].switch_action_value;
		this.devHGBox.hgbox_ext_trigger3_camera_id = idev.sensor_trigger[2].camera_id;
		// The off-triggers follow the same 0..2 to 1..3 mapping using the sensoroff arrays.
		this.devHGBox.hgbox_ext_triggeroff1_enable = idev.sensoroff_trigger[0].enable;
		this.devHGBox.hgbox_ext_triggeroff1_switch_action_status = idev.sensoroff_trigger[0].switch_action_status;
		this.devHGBox.hgbox_ext_triggeroff1_action_value = idev.sensoroff_trigger_ext[0].switch_action_value;
		this.devHGBox.hgbox_ext_triggeroff1_camera_id = idev.sensoroff_trigger[0].camera_id;
		this.devHGBox.hgbox_ext_triggeroff2_enable = idev.sensoroff_trigger[1].enable;
		this.devHGBox.hgbox_ext_triggeroff2_switch_action_status = idev.sensoroff_trigger[1].switch_action_status;
		this.devHGBox.hgbox_ext_triggeroff2_action_value = idev.sensoroff_trigger_ext[1].switch_action_value;
		this.devHGBox.hgbox_ext_triggeroff2_camera_id = idev.sensoroff_trigger[1].camera_id;
		this.devHGBox.hgbox_ext_triggeroff3_enable = idev.sensoroff_trigger[2].enable;
		this.devHGBox.hgbox_ext_triggeroff3_switch_action_status = idev.sensoroff_trigger[2].switch_action_status;
		this.devHGBox.hgbox_ext_triggeroff3_action_value = idev.sensoroff_trigger_ext[2].switch_action_value;
		this.devHGBox.hgbox_ext_triggeroff3_camera_id = idev.sensoroff_trigger[2].camera_id;
		
		// Five delay entries per trigger. Every source delay_action_time array needs at least 5
		// elements.
		for (int i = 0; i < 5; i++) {
			this.devHGBox.hgbox_ext_trigger1_action_delaytime[i] = idev.sensor_trigger_ext[0].delay_action_time[i];
			this.devHGBox.hgbox_ext_trigger2_action_delaytime[i] = idev.sensor_trigger_ext[1].delay_action_time[i];
			this.devHGBox.hgbox_ext_trigger3_action_delaytime[i] = idev.sensor_trigger_ext[2].delay_action_time[i];

			this.devHGBox.hgbox_ext_triggeroff1_action_delaytime[i] = idev.sensoroff_trigger_ext[0].delay_action_time[i];
			this.devHGBox.hgbox_ext_triggeroff2_action_delaytime[i] = idev.sensoroff_trigger_ext[1].delay_action_time[i];
			this.devHGBox.hgbox_ext_triggeroff3_action_delaytime[i] = idev.sensoroff_trigger_ext[2].delay_action_time[i];
		}
		
		
	}	
}
