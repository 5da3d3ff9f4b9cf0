/*
 * Keeps one device's state as the app sees it and converts it to and from the fixed-layout packet
 * classes of CSTBCore. The constructor takes a numeric device type and creates the matching
 * type-specific sub-record (devinfoSwitch, devinfoSmartPlug, devinfoRS and the others nested at
 * the end); the outer fields hold identity, name, version, ports, time stamp and message. Raw
 * packets come in through importCSTBData or importCSTBRawData, which read the type code, decode
 * the bytes into the matching CSTBCore setting class and hand it to the importPKG overload for
 * that class, while the exportPKG overloads write the record back into packet objects. equals and
 * hashCode look only at the four identity fields; compare, copy and importData go field by field
 * and call each sub-record's own compare, copy and importData.
 */
package com.box.satrizon.netclient;

import com.box.satrizon.netservice.CSTBCore;

import java.io.Serializable;
import java.util.Date;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import com.box.satrizon.utility.CommonUtils;
import android.text.format.Time;
import java.util.Arrays;
import java.util.Objects;

/**
 * Serializable, so every nested sub-record class is Serializable too, each with its own fixed
 * serialVersionUID. A record is shared mutable state: its fields are public and are changed in
 * place by importData, every importPKG overload and callers, and there is no synchronisation.
 */
public class CSTBDeviceInfo implements Serializable {
	/**
	 * Rain sensor state for device type 2. importPKG(KitDeviceSetting) sets it from the
	 * RainSensorDeviceData byte, where any value above zero means rain, and
	 * exportPKG(KitDeviceSetting) writes it back as 1 or 0.
	 */
	public static class devinfoRain implements Serializable {
		/**
		 * Fixed serial version IDs for this class and its siblings run from ...800L for the outer
		 * class to ...818L. Changing one stops objects that were serialised with the old value
		 * from being read back.
		 */
		private static final long serialVersionUID = 4752290212619404802L;

		public boolean					rain_blnIsRain;
		
		/**
		 * Overwrites the flag with the one in iPkg. There is no null check, so iPkg must be
		 * non-null; CSTBDeviceInfo.importData only calls it when the source sub-record exists.
		 */
		public void importData(devinfoRain iPkg) {
			this.rain_blnIsRain = iPkg.rain_blnIsRain;
		}
		/**
		 * Returns a new instance with the same flag, so a copied CSTBDeviceInfo never shares this
		 * sub-record with the record it was copied from.
		 */
		public devinfoRain copy(){ 
			devinfoRain ret = new devinfoRain();
			ret.rain_blnIsRain = this.rain_blnIsRain;
			return ret;
		}	
		/**
		 * A null argument gives false rather than an exception. Otherwise the result is true only
		 * when both flags match.
		 */
		public boolean compare(devinfoRain iPkg) {
			if (iPkg == null) return false;
			if (this.rain_blnIsRain != iPkg.rain_blnIsRain) return false;
			return true;
		}
	}
	/**
	 * On/off switch state for device type 1. importPKG(KitDeviceSetting) sets it from
	 * OnOffSwitchDeviceData.status when that status is above zero, and exportPKG(KitDeviceSetting)
	 * writes it back as status 1 or 0.
	 */
	public static class devinfoSwitch implements Serializable {
		private static final long serialVersionUID = 4752290212619404801L;

		public boolean					sw_blnSwitchOn;

		/**
		 * Copies the single flag; like the rain record it assumes iPkg is non-null.
		 */
		public void importData(devinfoSwitch iPkg) { this.sw_blnSwitchOn = iPkg.sw_blnSwitchOn; }
		public devinfoSwitch copy(){ 
			devinfoSwitch ret = new devinfoSwitch();
			ret.sw_blnSwitchOn = this.sw_blnSwitchOn;
			return ret;
		}	
		/**
		 * False for a null argument or a different switch state, true otherwise.
		 */
		public boolean compare(devinfoSwitch iPkg) {
			if (iPkg == null) return false;
			if (this.sw_blnSwitchOn != iPkg.sw_blnSwitchOn) return false;
			return true;
		}
	}
	/**
	 * Temperature and humidity for device type 3, kept as floats with one decimal. The packet
	 * carries each value as an integer part plus a tenths digit; importPKG(KitDeviceSetting) joins
	 * the two and exportPKG(KitDeviceSetting) splits them again.
	 */
	public static class devinfoTemper implements Serializable {
		private static final long serialVersionUID = 4752290212619404803L;

		public float					temper_temper;
		public float					temper_humidity;

		/**
		 * Copies both readings; iPkg must be non-null.
		 */
		public void importData(devinfoTemper iPkg) {
			this.temper_temper = iPkg.temper_temper;
			this.temper_humidity = iPkg.temper_humidity;
		}
		/**
		 * Independent copy of both readings.
		 */
		public devinfoTemper copy(){ 
			devinfoTemper ret = new devinfoTemper();
			ret.temper_temper = this.temper_temper;
			ret.temper_humidity = this.temper_humidity;
			return ret;
		}	
		/**
		 * Uses exact float equality. Two readings decoded from the same integer and tenths bytes
		 * produce the same float, so a repeated packet compares equal and a change of one tenth
		 * does not.
		 */
		public boolean compare(devinfoTemper iPkg) {
			if (iPkg == null) return false;
			if (this.temper_temper != iPkg.temper_temper) return false;
			if (this.temper_humidity != iPkg.temper_humidity) return false;
			return true;
		}
	}
	/**
	 * Serial version ID of the outer record; sub-records use the following values up to ...818L.
	 */
	private static final long serialVersionUID = 4752290212619404800L;
	
	/**
	 * box_mac, mac, main_type and device_id together identify the device. equals and hashCode
	 * compare exactly these four, and each importPKG overload that decodes a full setting packet
	 * refreshes them from the packet's identify block.
	 */
	public long						box_mac;
	public long						mac;
	/**
	 * Device id byte, part of the identity used by equals; two records with the same box and kit
	 * MAC but different ids are different devices.
	 */
	public byte						device_id;					
	/**
	 * Icon number, sent in packets as a short through the (short) casts in the exportPKG
	 * overloads.
	 */
	public int						icon_no;					
	/**
	 * Device type code. It chooses the sub-record in the constructor and in copy, and it drives
	 * the switch statements in importPKG(KitDeviceSetting), importPKG(KitDeviceSettingSmartPlug),
	 * compare and the exportPKG overloads for generic and smart plug packets.
	 */
	public short					main_type;
	
	/**
	 * Ten raw data bytes. They are kept for device types with no decoded sub-record, and
	 * exportPKG(KitDeviceSetting) sends them back unchanged in its default case.
	 */
	public byte[]					common_data = new byte[10];

	/**
	 * Thirteen version bytes, copied byte by byte between packet and record by every full import
	 * and export, and compared byte by byte in compare.
	 */
	public byte[]					version = new byte[13];
	
	/**
	 * Time stamp parsed from the packet's year to second fields. Starts as the construction time;
	 * if a packet's fields fail to parse, the earlier value stays.
	 */
	public Date						datetime   = new Date();
	/**
	 * Message code from the packet. The event imports also use it to hold the event or notify
	 * type.
	 */
	public short					message;
	/**
	 * Serial byte. The wireless-accessory event import sets it from serial_no, and the roller
	 * shutter import sets it from enable_flag_ext.
	 */
	public byte						message_serial_no;
	
	/**
	 * Starts as an empty string. compare calls equals on it, so it has to stay non-null for
	 * compare to work.
	 */
	public String					name         = "";
	/**
	 * Holds the user name from the HGBoxWA and RSWA setting packets; both exportPKG overloads
	 * write it back as the packet's 20-byte user_name.
	 */
	public String					root_name;
	/**
	 * GPS coordinates, set only by importPKG(DeviceLocation); if a coordinate text fails to parse,
	 * it is set to 0.
	 */
	public double					gps_longitude = 0;
	public double					gps_latitude  = 0;
	/**
	 * Left at zero by the constructor. importData copies it only when the source value is
	 * non-zero, so merging a record that has no stamp never erases an existing one.
	 */
	public long						last_update_time = 0;
	
	/**
	 * User settings. The constructor sets them to zero, and importData and copy carry them over;
	 * no importPKG overload writes them.
	 */
	public byte						userType;	
	public byte						userType_enable_area;
	public short					userType_disarm_number;
	/**
	 * Notification kind: importPKG(DeivceEventWithUser) sets it to 1, and
	 * importPKG(HGBoxWithWirelessAccessoryEventNotify) sets it to 2 for types other than 310, 311
	 * and 319 to 322.
	 */
	public byte						user_NotifyKind;
	/**
	 * User and trigger names from importPKG(DeivceEventWithUser). The constructor starts them as
	 * empty strings, and copy carries them over while importData leaves them alone.
	 */
	public String					ua_username;
	public String					ua_triggername;
	
	/**
	 * Port layout taken from full setting packets and written back by the matching exportPKG
	 * overloads; copy and importData do not transfer these fields.
	 */
	public byte						port_numbers;
	public byte						port_type;
	public byte						port1, port2, port3, port4;	

	/**
	 * No method in this class reads or writes the feedback fields. They stay at their default
	 * values unless a caller sets them, and they travel with serialisation.
	 */
	public String					feedback_accid;
	public byte						feedback_acctype;
	public byte						feedback_enable;	
	public byte						feedback_check_delay_time;
	public short					feedback_value;
	public String					feedback_name;
	
	/**
	 * Type-specific sub-records. The constructor creates at most one of them, but importData and
	 * the importPKG overloads create any missing one when needed, so a record can end up holding
	 * more than one.
	 */
	public devinfoSmartPlug			devSmartPlug;
	public devinfoDoorBell			devDoorBell;
	public devinfoRS				devRS;
	public devinfoOnvifCam			devOnvifCam;
	public devinfoEntramach			devEntramach;			
	public devinfoJuPad				devJuPad;
	public devinfoHGBox				devHGBox;
	public devinfoLCBox				devLCBox;
	public devinfoLCSBLD			devLCSBLD;
	public devinfoHGBoxWA			devHGBoxWA;
	public devinfoRepeater433		devRepeater433;	
	public devinfoMotor				devMotor;	
	public devinfoRSWA				devRSWA;
	public devinfoLockEye			devLockEye;
	public devinfoSwitch			devSwitch;
	public devinfoRain				devRain;
	public devinfoTemper			devTemper;
	public devinfoXmasTree			devXmasTree;
	/**
	 * Set to zero by the constructor and not otherwise used in this class; copy does not carry it
	 * over.
	 */
	public int 						intExtra01;
	/**
	 * Creates only the sub-record that belongs to devtype, and sets the user fields and the name
	 * strings to zero or empty. A code outside every case, such as 0, leaves all sub-records null.
	 * For example, devtype 8 creates only devSmartPlug, and 318 creates only devRSWA.
	 */
	public CSTBDeviceInfo(short devtype) {
		// create the device record that matches the device type code
		switch(devtype) {
		case 1: 			devSwitch 			= new devinfoSwitch();				break;
		case 2: 			devRain		 		= new devinfoRain();				break;
		case 3: 			devTemper			= new devinfoTemper();				break;
		case 4: 			devXmasTree 		= new devinfoXmasTree();			break;
		// Nine codes share the smart plug record. compare, importPKG(KitDeviceSettingSmartPlug)
		// and the smart plug export later tell them apart by main_type.
		case 5: case 8: case 9: case 12:
		case 13: case 16: case 18: 
		case 303: case 304: 
			devSmartPlug 		= new devinfoSmartPlug();							break;
		// Door bell codes; these same eight codes are also sent to DoorBellDeviceSetting by
		// importCSTBData.
		case 7: case 10: case 11: case 26: 
		case 28: case 204: case 301: case 327:
			devDoorBell 		= new devinfoDoorBell();			break;
		case 17: case 29: case 302: case 305: 
		case 308: case 313: case 314: case 317:
		case 324: 
			devRS 				= new devinfoRS();					break;
		case 19:		devOnvifCam 		= new devinfoOnvifCam();			break;
		case 20: case 21: case 22:
			devEntramach 		= new devinfoEntramach();		break;
		// These codes share devinfoJuPad even though importCSTBData decodes them with three
		// different packet classes.
		case 24: case 25: case 101: case 102:
		case 103: case 202: case 203: case 205:
			devJuPad 			= new devinfoJuPad();				break;
		case 27: case 306: 
			devHGBox 			= new devinfoHGBox();				break;
		case 15: case 307: case 326: 
			devLCBox 			= new devinfoLCBox();				break;
		case 309: 
			devLCSBLD 			= new devinfoLCSBLD();				break;
		case 310: case 311: case 319:
		case 320: case 321: case 322:
			devHGBoxWA 			= new devinfoHGBoxWA();				break;
		case 315: 	case 323:
			devRepeater433 		= new devinfoRepeater433();			break;
		case 316: 	
			devMotor 			= new devinfoMotor();				break;
		case 318:	
			devRSWA 			= new devinfoRSWA();				break;
		case 328: case 329: 
		case 330: case 331:
			devLockEye 			= new devinfoLockEye();				break;
		}
		// Reset explicitly. root_name must be non-null because compare calls equals on it, and
		// exportPKG for HGBoxWA and RSWA calls getBytes on it.
		userType = 0;
		userType_enable_area = 0;
		userType_disarm_number = 0; 
		user_NotifyKind = 0;
		
		ua_username = "";
		ua_triggername = "";
		root_name = "";
		this.intExtra01 = 0;
	}
	
	@Override
	public boolean equals(Object obj) {		
		// Same object short-cut before any type test.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		} else {
			// intFitType records which of the two accepted argument types matched; if it stays -1,
			// the argument is of another type and the result is false.
			int intFitType = -1;
			long target_box_mac = 0;
			long target_kit_mac = 0;
			short target_device_type = 0;
			byte target_device_id = 0;
			// Accepts either another record or a CSTBCore.KitDeviceIdentify, so a record in a
			// collection can be found with a bare identify block. Name and state are never
			// compared, only box MAC, kit MAC, type and id.
			if (obj instanceof CSTBDeviceInfo) {
				intFitType = 0;
				CSTBDeviceInfo obj1 = (CSTBDeviceInfo)obj;
				target_box_mac = obj1.box_mac;
				target_kit_mac = obj1.mac;
				target_device_type = obj1.main_type;
				target_device_id = obj1.device_id;
			} else if (obj instanceof CSTBCore.KitDeviceIdentify) {
				intFitType = 1;
				CSTBCore.KitDeviceIdentify obj1 = (CSTBCore.KitDeviceIdentify)obj;
				target_box_mac = obj1.box_mac;
				target_kit_mac = obj1.kit_mac;
				target_device_type = obj1.device_type;
				target_device_id = obj1.device_id;
			}
			if (intFitType < 0) {
				return false;
			}
			// All four identity values must match. For example, a record with box_mac 5, mac 9,
			// type 8 and id 1 does not equal one that differs only in id 2.
			if (this.box_mac != target_box_mac) {
				return false;
			}
			if (this.mac != target_kit_mac) {
				return false;
			}
			if (this.main_type != target_device_type) {
				return false;
			}
			if (this.device_id != target_device_id) {
				return false;
			}
		}
		
		return true;
	}	
	
	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so records that are equal to each
		// other hash alike in a HashMap or HashSet.
		return Objects.hash(box_mac, mac, main_type, device_id);
	}

	/**
	 * Merges another record into this object in place, so references already held to this record
	 * stay valid. Every sub-record present in iPkg is created here if it is missing and then
	 * filled by its own importData; sub-records that are null in iPkg are left untouched, not
	 * cleared. iPkg must be non-null.
	 */
	public void importData(CSTBDeviceInfo iPkg) {
		this.box_mac = iPkg.box_mac;
		this.mac = iPkg.mac;
		this.device_id = iPkg.device_id;		
		// A zero stamp in the source means unknown, so it does not overwrite a stamp this record
		// already has.
		if (iPkg.last_update_time != 0) {
			this.last_update_time = iPkg.last_update_time;
		}
		// Strings are immutable, so sharing the reference is enough.
		this.name = iPkg.name;
		this.root_name = iPkg.root_name;
		this.icon_no = iPkg.icon_no;
		this.main_type = iPkg.main_type;
		// Both arrays are copied element by element into this record's own buffers. The source
		// buffers must hold at least 10 and 13 bytes.
		for (int i=0; i < 10; i++) this.common_data[i] = iPkg.common_data[i];			
		for (int i=0; i < 13; i++) this.version[i] = iPkg.version[i];					
		// Date is mutable, so it is cloned instead of shared; iPkg.datetime must be non-null.
		this.datetime = (Date)iPkg.datetime.clone();
		this.message = iPkg.message;
		this.message_serial_no = iPkg.message_serial_no;			
		this.gps_longitude = iPkg.gps_longitude;
		this.gps_latitude = iPkg.gps_latitude;
				
		// The same merge pattern repeats for each sub-record below: a null in iPkg means there is
		// nothing to merge, not a request to remove this record's sub-record.
		if (iPkg.devSwitch != null) { 
			if (devSwitch == null) devSwitch = new devinfoSwitch();
			devSwitch.importData(iPkg.devSwitch); 
		} 
		if (iPkg.devRain != null) { 
			if (devRain == null) devRain = new devinfoRain();
			devRain.importData(iPkg.devRain); 
		} 
		if (iPkg.devTemper != null) { 
			if (devTemper == null) devTemper = new devinfoTemper();
			devTemper.importData(iPkg.devTemper); 
		}
		if (iPkg.devXmasTree != null) { 
			if (devXmasTree == null) devXmasTree = new devinfoXmasTree();
			devXmasTree.importData(iPkg.devXmasTree);
		}			
		if (iPkg.devSmartPlug != null) { 
			if (devSmartPlug == null) devSmartPlug = new devinfoSmartPlug(); 				        
			devSmartPlug.importData(iPkg.devSmartPlug); 
		}		
		if (iPkg.devDoorBell != null) { 
			if (devDoorBell == null) devDoorBell = new devinfoDoorBell();
			devDoorBell.importData(iPkg.devDoorBell); 
		}		
		if (iPkg.devRS != null) { 
			if (devRS == null) devRS = new devinfoRS();
			devRS.importData(iPkg.devRS); 
		}
		if (iPkg.devOnvifCam != null) { 
			if (devOnvifCam == null) devOnvifCam = new devinfoOnvifCam();
			devOnvifCam.importData(iPkg.devOnvifCam); 
		}
		if (iPkg.devEntramach != null) { 
			if (devEntramach == null) devEntramach = new devinfoEntramach();
			devEntramach.importData(iPkg.devEntramach); 
		}
		if (iPkg.devJuPad != null) { 
			if (devJuPad == null) devJuPad = new devinfoJuPad(); 
			devJuPad.importData(iPkg.devJuPad); 
		}		
		if (iPkg.devHGBox != null) { 
			if (devHGBox == null) devHGBox = new devinfoHGBox(); 
			devHGBox.importData(iPkg.devHGBox); 
		}		
		if (iPkg.devLCBox != null) { 
			if (devLCBox == null) devLCBox = new devinfoLCBox(); 
			devLCBox.importData(iPkg.devLCBox); 	
		}		
		if (iPkg.devLCSBLD != null) { 
			if (devLCSBLD == null) devLCSBLD = new devinfoLCSBLD(); 
			devLCSBLD.importData(iPkg.devLCSBLD); 
		}		
		if (iPkg.devHGBoxWA != null) { 
			if (devHGBoxWA == null) devHGBoxWA = new devinfoHGBoxWA(); 
			devHGBoxWA.importData(iPkg.devHGBoxWA); 	
		}		
		if (iPkg.devRepeater433 != null) { 
			if (devRepeater433 == null) devRepeater433 = new devinfoRepeater433();
			devRepeater433.importData(iPkg.devRepeater433); 
		}
		if (iPkg.devMotor != null) { 
			if (devMotor == null) devMotor = new devinfoMotor(); 
		 	devMotor.importData(iPkg.devMotor); 
		}				
		if (iPkg.devRSWA != null) { 
			if (devRSWA == null) devRSWA = new devinfoRSWA();
			devRSWA.importData(iPkg.devRSWA); 
		}		
		if (iPkg.devLockEye != null) { 
			if (devLockEye == null) devLockEye = new devinfoLockEye();
			devLockEye.importData(iPkg.devLockEye); 
		}				
		// Only these three user fields are copied here. user_NotifyKind, ua_username,
		// ua_triggername, the port fields and intExtra01 keep the values this record already had.
		this.userType = iPkg.userType;
		this.userType_enable_area = iPkg.userType_enable_area;
		this.userType_disarm_number = iPkg.userType_disarm_number;
	}	
	
	/**
	 * Builds the new record through the constructor, so the sub-record for main_type already
	 * exists. Each sub-record that this record holds then replaces it with an independent copy; if
	 * this record lacks it, the copy keeps the empty one the constructor made.
	 */
	public CSTBDeviceInfo copy(){ 
		CSTBDeviceInfo ret = new CSTBDeviceInfo(this.main_type);
		ret.box_mac = this.box_mac;
		ret.mac = this.mac;
		ret.device_id = this.device_id;		
		// Unlike importData, the stamp is copied even when it is zero.
		ret.last_update_time = this.last_update_time;
		ret.name = this.name;
		ret.root_name = this.root_name;
		ret.icon_no = this.icon_no;
		ret.main_type = this.main_type;
		// Copied into the new record's own arrays, so later edits to one record's bytes do not
		// show in the other.
		for (int i=0; i < 10; i++) ret.common_data[i] = this.common_data[i];			
		for (int i=0; i < 13; i++) ret.version[i] = this.version[i];					
		// The Date is cloned so the two records do not share a mutable time stamp.
		ret.datetime = (Date)this.datetime.clone();
		ret.message = this.message;
		ret.message_serial_no = this.message_serial_no;	
		ret.gps_longitude = this.gps_longitude;
		ret.gps_latitude = this.gps_latitude;
		
		// Each sub-record is copied through its own copy method, so editing a sub-record of the
		// copy does not change this record.
		if (this.devSwitch != null) 		ret.devSwitch 		= this.devSwitch.copy();
		if (this.devRain != null) 			ret.devRain 	= this.devRain.copy();
		if (this.devTemper != null) 		ret.devTemper		= this.devTemper.copy();
		if (this.devXmasTree != null) 		ret.devXmasTree		= this.devXmasTree.copy();
		if (this.devSmartPlug != null) 		ret.devSmartPlug 	= this.devSmartPlug.copy();
		if (this.devDoorBell != null) 		ret.devDoorBell 	= this.devDoorBell.copy();
		if (this.devRS != null) 			ret.devRS 			= this.devRS.copy();
		if (this.devOnvifCam != null) 		ret.devOnvifCam 	= this.devOnvifCam.copy();
		if (this.devEntramach != null) 		ret.devEntramach	= this.devEntramach.copy();
		if (this.devJuPad != null) 			ret.devJuPad 		= this.devJuPad.copy();
		if (this.devHGBox != null) 			ret.devHGBox 		= this.devHGBox.copy();
		if (this.devLCBox != null) 			ret.devLCBox 		= this.devLCBox.copy();
		if (this.devLCSBLD != null) 		ret.devLCSBLD 		= this.devLCSBLD.copy();
		if (this.devHGBoxWA != null) 		ret.devHGBoxWA 		= this.devHGBoxWA.copy();
		if (this.devRepeater433 != null) 	ret.devRepeater433 	= this.devRepeater433.copy();
		if (this.devMotor != null) 			ret.devMotor 		= this.devMotor.copy();
		if (this.devRSWA != null) 			ret.devRSWA 		= this.devRSWA.copy();
		if (this.devLockEye != null) 		ret.devLockEye 		= this.devLockEye.copy();
		// The port fields, port_type, port_numbers, the feedback fields and intExtra01 are not
		// transferred, so the copy keeps the values its constructor left.
		ret.userType = this.userType;
		ret.userType_enable_area = this.userType_enable_area;
		ret.userType_disarm_number = this.userType_disarm_number; 
		ret.user_NotifyKind = this.user_NotifyKind;
		ret.ua_username = this.ua_username;		
		ret.ua_triggername = this.ua_triggername;
		ret.root_name = this.root_name;
		return ret;
	}
	
	// mode 1..4 select switch, rain, temperature and xmas tree; other values are device type codes
	public boolean compare(CSTBDeviceInfo iPkg, int mode) { 
		// Compares identity, names, icon, type and version first, and returns false on the first
		// difference without looking at mode. name and root_name must be non-null because equals
		// is called on them. common_data, datetime, message, ports and GPS are not part of the
		// comparison.
		if (this.box_mac != iPkg.box_mac) return false;
		if (this.mac != iPkg.mac) return false;
		if (this.device_id != iPkg.device_id) return false;
		if (!this.name.equals(iPkg.name)) return false;
		if (!this.root_name.equals(iPkg.root_name)) return false;
		if (this.icon_no != iPkg.icon_no) return false;
		if (this.main_type != iPkg.main_type) return false;
		// Version bytes are compared one by one; the first difference ends the comparison.
		for (int i=0; i < 13; i++) {
			if (this.version[i] != iPkg.version[i]) return false;
		}		
		// Modes 1 to 4 need both records to hold the sub-record. If either one lacks it, the
		// result is false even when everything else matches.
		if (mode == 1) {
			if (this.devSwitch == null || iPkg.devSwitch == null ||  !this.devSwitch.compare(iPkg.devSwitch)) return false;
		} else if (mode == 2) {
			if (this.devRain == null || iPkg.devRain == null ||  !this.devRain.compare(iPkg.devRain)) return false;
		} else if (mode == 3) {
			if (this.devTemper == null || iPkg.devTemper == null ||  !this.devTemper.compare(iPkg.devTemper)) return false;
		} else if (mode == 4) {
			if (this.devXmasTree == null || iPkg.devXmasTree == null ||  !this.devXmasTree.compare(iPkg.devXmasTree)) return false;
		} else {			
			// Full comparison through devinfoSmartPlug.compare. That method does not look at the
			// light bits or the rolling-door status, so a change in those alone goes unnoticed for
			// these three types.
			if (mode == 5 || mode == 9 || mode == 304) {
				if (this.devSmartPlug == null || iPkg.devSmartPlug == null ||  !this.devSmartPlug.compare(iPkg.devSmartPlug)) return false;
			}  else if (mode == 8) { 
				if (this.devSmartPlug == null || iPkg.devSmartPlug == null ||  
					this.devSmartPlug.splug_blnSwitchOn != iPkg.devSmartPlug.splug_blnSwitchOn || 
					this.devSmartPlug.splug_sch_enable != iPkg.devSmartPlug.splug_sch_enable ||
					!this.devSmartPlug.splug_sch_name.equals(iPkg.devSmartPlug.splug_sch_name)) {
					return false;
				}
				// 168 is the fixed length of splug_sch_schedule_time in devinfoSmartPlug.
				for (int i=0; i < 168; i++) {
					if (this.devSmartPlug.splug_sch_schedule_time[i] != iPkg.devSmartPlug.splug_sch_schedule_time[i]) return false;
				}
			} else if (mode == 13 || mode == 16 || mode == 18 || mode == 303) {
				if (this.devSmartPlug == null || iPkg.devSmartPlug == null ||  
						this.devSmartPlug.splug_lightctrl_blnSwitchOn_01 != iPkg.devSmartPlug.splug_lightctrl_blnSwitchOn_01 ||
						this.devSmartPlug.splug_lightctrl_blnSwitchOn_02 != iPkg.devSmartPlug.splug_lightctrl_blnSwitchOn_02 ||
						this.devSmartPlug.splug_temper != iPkg.devSmartPlug.splug_temper ||
						this.devSmartPlug.splug_power != iPkg.devSmartPlug.splug_power ||
						this.devSmartPlug.splug_notify_power_on != iPkg.devSmartPlug.splug_notify_power_on ||
						this.devSmartPlug.splug_notify_power_off != iPkg.devSmartPlug.splug_notify_power_off ||
						this.devSmartPlug.splug_pctrl_enable != iPkg.devSmartPlug.splug_pctrl_enable ||
						this.devSmartPlug.splug_pctrl_max_kwh != iPkg.devSmartPlug.splug_pctrl_max_kwh ||
						this.devSmartPlug.splug_pctrl_warning_percentage != iPkg.devSmartPlug.splug_pctrl_warning_percentage ||
						this.devSmartPlug.splug_pctrl_settlement_day != iPkg.devSmartPlug.splug_pctrl_settlement_day ||
						this.devSmartPlug.splug_tctrl_enable_shutdown_power != iPkg.devSmartPlug.splug_tctrl_enable_shutdown_power ||
						this.devSmartPlug.splug_tctrl_enable_warning != iPkg.devSmartPlug.splug_tctrl_enable_warning ||
						this.devSmartPlug.splug_tctrl_max_temperature != iPkg.devSmartPlug.splug_tctrl_max_temperature ||
			    		this.devSmartPlug.splug_sch_enable != iPkg.devSmartPlug.splug_sch_enable ||
			    		!this.devSmartPlug.splug_sch_name.equals(iPkg.devSmartPlug.splug_sch_name)) {
					return false;
				}
				for (int i=0; i < 168; i++) {
					if (this.devSmartPlug.splug_sch_schedule_time[i] != iPkg.devSmartPlug.splug_sch_schedule_time[i]) return false;					
				}
			} else if (mode == 12) {
				if (this.devSmartPlug == null || iPkg.devSmartPlug == null || this.devSmartPlug.splug_rollingdoor_status != iPkg.devSmartPlug.splug_rollingdoor_status) return false;
			} else if (mode == 7 || mode == 10 || mode == 26 ||
					   mode == 28 || mode == 301 || mode == 327 ||
					   mode == 204) {
				if (this.devDoorBell == null || iPkg.devDoorBell == null ||  !this.devDoorBell.compare(iPkg.devDoorBell)) return false;
			} else if (mode == 11) {
				if (this.devDoorBell == null || iPkg.devDoorBell == null ||  !this.devDoorBell.dbell_video_url.equals(iPkg.devDoorBell.dbell_video_url)) return false;
			} else if (mode == 17 || mode == 29 || mode == 302 ||
					   mode == 305 || mode == 308 || mode == 313 || mode == 314 || mode == 317 || mode == 324) {
				if (this.devRS == null || iPkg.devRS == null ||  !this.devRS.compare(iPkg.devRS)) return false;
			} else if (mode == 19) {
				if (this.devOnvifCam == null || iPkg.devOnvifCam == null ||  !this.devOnvifCam.compare(iPkg.devOnvifCam)) return false;
			} else if (mode == 20 || mode == 21 || mode == 22) {
				if (this.devEntramach == null || iPkg.devEntramach == null ||  !this.devEntramach.compare(iPkg.devEntramach)) return false;
			} else if (mode == 101 || mode == 102 || mode == 103 || mode == 202 || mode == 203 || mode == 205) {
				// The JuPad modes each use only a few fields. The alarm codes listed here compare the
				// alarm fields, while 24 and 25 below compare only the talking flag.
				if (this.devJuPad == null || iPkg.devJuPad == null ||  !(this.devJuPad.jualarm_status == iPkg.devJuPad.jualarm_status
																        && this.devJuPad.jualarm_id == iPkg.devJuPad.jualarm_id
																        && this.devJuPad.jualarm_type == iPkg.devJuPad.jualarm_type
																        && this.devJuPad.jualarm_is_wireless == iPkg.devJuPad.jualarm_is_wireless
					)) 
					return false;
			} else if (mode == 24 || mode == 25) {
				if (this.devJuPad == null || iPkg.devJuPad == null ||  !(this.devJuPad.jupad_in_talking == iPkg.devJuPad.jupad_in_talking)) return false;
			} else if (mode == 27 || mode == 306) {
				if (this.devHGBox == null || iPkg.devHGBox == null ||  !this.devHGBox.compare(iPkg.devHGBox)) return false;
			} else if (mode == 307 || mode == 326 || mode == 15) {
				if (this.devLCBox == null || iPkg.devLCBox == null ||  !this.devLCBox.compare(iPkg.devLCBox)) return false;
			} else if (mode == 309) {
				if (this.devLCSBLD == null || iPkg.devLCSBLD == null ||  !this.devLCSBLD.compare(iPkg.devLCSBLD)) return false;
			} else if (mode == 310 || mode == 311
					|| mode == 319 || mode == 320
					|| mode == 321 || mode == 322) {
				if (this.devHGBoxWA == null || iPkg.devHGBoxWA == null ||  !this.devHGBoxWA.compare(iPkg.devHGBoxWA)) return false;
			} else if (mode == 315 || mode == 323) {
				if (this.devRepeater433 == null || iPkg.devRepeater433 == null ||  !this.devRepeater433.compare(iPkg.devRepeater433)) return false;
			} else if (mode == 316) {
				if (this.devMotor == null || iPkg.devMotor == null ||  !this.devMotor.compare(iPkg.devMotor)) return false;
			} else if (mode == 318) {
				if (this.devRSWA == null || iPkg.devRSWA == null ||  !this.devRSWA.compare(iPkg.devRSWA)) return false;
			} else if (mode == 328 || mode == 329 
    				|| mode == 330 || mode == 331) {
				if (this.devLockEye == null || iPkg.devLockEye == null ||  !this.devLockEye.compare(iPkg.devLockEye)) return false;
			}						
		}				
		return true;
	}	

	
	/**
	 * Mode 0 matches no branch in compare(iPkg, mode), so only identity, names, icon, type and
	 * version are compared; no sub-record is checked.
	 */
	public boolean compare(CSTBDeviceInfo iPkg) {
		return compare(iPkg, 0);
	}
	
	/**
	 * Decodes the packet's data bytes by device type: the type code is read from the bytes, a
	 * setting object of the matching CSTBCore class parses them, and the matching importPKG
	 * overload copies the result into this record. A null idata changes nothing.
	 */
	public void importCSTBData(CSTBCore idata) {
		if (idata == null) {
			return;
		}
		// The type comes from the packet bytes, not from this record's main_type, and the chosen
		// importPKG overwrites main_type; a record built for one type can therefore take on
		// another.
		short	u16Type = CSTBCore.GetDeviceTypeFromCSTB(idata.data);	
		switch (u16Type) {
		// The camera packet has its own layout; its importPKG reads no ports, version or time
		// stamp.
		case 19:
			{
				CSTBCore.OnvifIPCameraDeviceSetting	idev = new CSTBCore.OnvifIPCameraDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			
			break;
		// Smart plug codes, the same nine the constructor maps to devSmartPlug.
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
		// HGBoxWA codes, decoded with the HGBoxWithWirelessAccessoryDeviceSetting layout.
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
		// Type 309 alone uses the LCSmartForBriLeaf layout.
		case 309:
			{
				CSTBCore.LCSmartForBriLeafDeviceSetting	idev = new CSTBCore.LCSmartForBriLeafDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		// LC box codes; the IOT controller layouts are never chosen here.
		case 15:
		case 307:
		case 326:
			{
				CSTBCore.LCBoxDeviceSetting	idev = new CSTBCore.LCBoxDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		// 24 and 25 use JUDeviceSetting, which fills only jupad_in_talking. Codes 101 to 103 below
		// use the alarm layout instead.
		case 24:
		case 25:
			{
				CSTBCore.JUDeviceSetting	idev = new CSTBCore.JUDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		// Alarm codes; their importPKG fills the four alarm fields of devJuPad plus common_data
		// and message.
		case 101:
		case 102:
		case 103:
			{
				CSTBCore.JUAlarmDeviceSetting idev = new CSTBCore.JUAlarmDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		// HG box codes; the extended relay and trigger settings arrive separately through
		// importCSTBRawExtData.
		case 27:
		case 306:
			{
				CSTBCore.HGBoxDeviceSetting	idev = new CSTBCore.HGBoxDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		// Codes 20 to 22 decode as BuildingDeviceSetting and fill devinfoEntramach.
		case 20:
		case 21:
		case 22:
			{
				CSTBCore.BuildingDeviceSetting	idev = new CSTBCore.BuildingDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		// Roller shutter codes; the main packet carries lock, status, sensors and the long-open
		// window.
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
		// Door bell codes; the extended packet for 7 and 10 arrives through importCSTBRawExtData.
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
		// 202, 203 and 205 use the NATAISensor layout, yet their importPKG writes the same
		// devJuPad alarm fields as the alarm layout.
		case 202:
		case 203:
		case 205:
			{
				CSTBCore.NATAISensorDeviceSetting	idev = new CSTBCore.NATAISensorDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		// Repeater codes; the packet lists the target identify blocks.
		case 315:
		case 323:
			{
				CSTBCore.SAT433RepeaterDeviceSetting	idev = new CSTBCore.SAT433RepeaterDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		// The motor code has its own layout with a long-open detection window.
		case 316:	
			{
				CSTBCore.MotorRotatingControllerDeviceSetting	idev = new CSTBCore.MotorRotatingControllerDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		// RSWA code 318 uses the RSWithWirelessAccessory layout.
		case 318:
			{
				CSTBCore.RSWithWirelessAccessoryDeviceSetting	idev = new CSTBCore.RSWithWirelessAccessoryDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		// LockEye codes 328 to 331.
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
		// Every other code, including 0 to 4, is read as a generic KitDeviceSetting. Its importPKG
		// decodes the ten data bytes into the switch, rain, temperature or xmas tree record when
		// main_type is 1 to 4, and otherwise keeps them only in common_data.
		default:
			{
				CSTBCore.KitDeviceSetting	idev = new CSTBCore.KitDeviceSetting();
				idev.Byte256ToPkg(idata.data);
				importPKG(idev);
			}
			break;
		}
	}
	/**
	 * Same dispatch as importCSTBData, but over a bare byte array. The two case lists are
	 * identical, so a new device type has to be added to both switches. A null array changes
	 * nothing.
	 */
	public void importCSTBRawData(byte[] rawdata) {
		if (rawdata == null) {
			return;
		}
		short	u16Type = CSTBCore.GetDeviceTypeFromCSTB(rawdata);	
		switch (u16Type) {
		// Camera code 19; see the matching case in importCSTBData.
		case 19:
			{
				CSTBCore.OnvifIPCameraDeviceSetting	idev = new CSTBCore.OnvifIPCameraDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			
			break;
		// Smart plug codes decode with KitDeviceSettingSmartPlug, which also parses the time stamp
		// and the energy reading.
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
		// HGBoxWA codes.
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
		// Type 309.
		case 309:
			{
				CSTBCore.LCSmartForBriLeafDeviceSetting	idev = new CSTBCore.LCSmartForBriLeafDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		// LC box codes.
		case 15:
		case 307:
		case 326:
			{
				CSTBCore.LCBoxDeviceSetting	idev = new CSTBCore.LCBoxDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		// Intercom codes 24 and 25 set only the talking flag.
		case 24:
		case 25:
			{
				CSTBCore.JUDeviceSetting	idev = new CSTBCore.JUDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		// Alarm codes 101 to 103.
		case 101:
		case 102:
		case 103:
			{
				CSTBCore.JUAlarmDeviceSetting idev = new CSTBCore.JUAlarmDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		// HG box main settings.
		case 27:
		case 306:
			{
				CSTBCore.HGBoxDeviceSetting	idev = new CSTBCore.HGBoxDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		// Codes 20 to 22 for the entramach record.
		case 20:
		case 21:
		case 22:
			{
				CSTBCore.BuildingDeviceSetting	idev = new CSTBCore.BuildingDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		// Roller shutter codes.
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
		// Door bell codes.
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
		// NATAISensor layout for 202, 203 and 205.
		case 202:
		case 203:
		case 205:
			{
				CSTBCore.NATAISensorDeviceSetting	idev = new CSTBCore.NATAISensorDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		// Repeater codes.
		case 315:
		case 323:
			{
				CSTBCore.SAT433RepeaterDeviceSetting	idev = new CSTBCore.SAT433RepeaterDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		// Motor code.
		case 316:	
			{
				CSTBCore.MotorRotatingControllerDeviceSetting	idev = new CSTBCore.MotorRotatingControllerDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		// RSWA code.
		case 318:
			{
				CSTBCore.RSWithWirelessAccessoryDeviceSetting	idev = new CSTBCore.RSWithWirelessAccessoryDeviceSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
		// LockEye codes.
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
		// Fallback to the generic layout, as in importCSTBData.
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
	 * Decodes an extended-settings packet and merges it into the existing sub-record. Only door
	 * bell codes 7 and 10, the LC box, roller shutter, camera and HG box codes have an extended
	 * layout here; any other code is skipped without notice, and a null array changes nothing.
	 */
	public void importCSTBRawExtData(byte[] rawdata) {
		if (rawdata == null) {
			return;
		}
		short	u16Type = CSTBCore.GetDeviceTypeFromCSTB(rawdata);	
		switch (u16Type) {
		// Only 7 and 10 are listed, so the extended packets of door bell codes 11, 26, 28, 204,
		// 301 and 327 change nothing.
		case 7:
		case 10:
			{
				CSTBCore.DoorBellExtSetting	idev = new CSTBCore.DoorBellExtSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
 		// LC box extended packet: five relay names, restore times and six triggers.
 		case 15:
		case 307:
		case 326:
			{
				CSTBCore.LCBoxDeviceExtSetting	idev = new CSTBCore.LCBoxDeviceExtSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			break;
 		// Roller shutter extended packet: two relay names and six triggers.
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
 		// Camera extended packet: UID and the high and low video URLs.
 		case 19:
			{
				CSTBCore.OnvifIPCameraExtSetting	idev = new CSTBCore.OnvifIPCameraExtSetting();
				idev.Byte256ToPkg(rawdata);
				importPKG(idev);
			}
			
			break;
 		// HG box extended packet: five relay names and six camera-linked triggers.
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

	public void importPKG(CSTBCore.KitDeviceIdentify idev) {
		// Takes only the four identity values from a bare identify block; a null block is ignored.
		if (idev == null) {
			return;
		}
		box_mac = idev.box_mac;
		mac = idev.kit_mac;
		device_id = idev.device_id;
		main_type  = idev.device_type;
	}
	public void importPKG(CSTBCore.KitDeviceSetting	idev) {
		// Generic setting packet: a null packet is ignored. The method reads name, identity, the
		// ten data bytes, version, ports and icon, and for types 1 to 4 it also decodes the data
		// bytes into a sub-record. It does not read a time stamp or a message.
		if (idev == null) {
			return;
		}
		int i;
		// clear every byte after the first terminating zero of the name
		if (idev.name != null) {
			// The name buffer is changed in place in the caller's packet object. For bytes A, B,
			// 0, C the count stops at 2, and bytes 2 to 31 are zeroed, so the stray C behind the
			// terminator never reaches the String.
			int	intNamefilter = 0;
			for (i = 0; i < 32; ++i) {
				if (idev.name[i] == 0) {
					break;
				}
				++intNamefilter;
			}
			// With no zero byte in the 32 bytes the count reaches 32 and nothing is cleared.
			if (intNamefilter < 32) { 
				for (i = intNamefilter; i < 32; ++i) {
					idev.name[i] = 0;
				}
			}
		}
		String strTarget = null;
		try {
			// Unlike the other importers, this one does not trim the decoded name, so the zeroed
			// tail stays in the String as NUL characters.
			strTarget = new String(idev.name, "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// UTF8 is a charset every Java platform supports, so the catch above does not run in
		// practice and name receives the decoded text.
		name = strTarget;
		
		box_mac = idev.identify.box_mac;
		mac = idev.identify.kit_mac;
		device_id = idev.identify.device_id;
		main_type  = idev.identify.device_type;
		
		// The raw data bytes are kept in common_data for every type, including types 1 to 4 whose
		// bytes are decoded below as well.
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
		
		// Only types 1 to 4 have a decoded layout inside the ten data bytes. Each case parses from
		// offset 0 and creates its sub-record if missing.
		switch (main_type) {
		case 1:
			{
				CSTBCore.OnOffSwitchDeviceData	idevh = new CSTBCore.OnOffSwitchDeviceData();
				idevh.ByteArrayToPkg(idev.data, 0);
				if (devSwitch == null) {
					devSwitch = new devinfoSwitch();
				}
				// Any status above zero counts as switched on.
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
				// isRaining above zero counts as raining.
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
				// The sign sits in the integer part and the tenths digit is read as positive, so
				// for negative readings the tenths are subtracted: integer -3 with tenths 5 gives
				// -3.5, while integer 23 with tenths 5 gives 23.5.
				if (idevh.temperature_int >= 0) {
					devTemper.temper_temper = (float)((float)idevh.temperature_int + ((float)idevh.temperature_point/10));
				} else {
					devTemper.temper_temper = (float)((float)idevh.temperature_int - ((float)idevh.temperature_point/10));
				}
				// Humidity is never negative, so the tenths are always added: integer 45 with
				// tenths 2 gives 45.2.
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
				// The xmas tree fields are int in the record, so the packet values are widened
				// here and narrowed back to byte by exportPKG(KitDeviceSetting).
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
	
	public void importPKG(CSTBCore.KitDeviceSettingSmartPlug	idev) {
		// Smart plug packet. Unlike the generic overload there is no null guard, so idev must be
		// non-null. It fills name, identity, version, ports, icon, time stamp, message and
		// devSmartPlug, but not common_data.
		int i;
		// clear every byte after the first terminating zero of the name
		if (idev.name != null) {
			// Same in-place cleanup of the 32-byte name as in the generic importer.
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
			strTarget = new String(idev.name, "UTF8");
			// trim also removes the NUL padding left by the cleanup, because NUL is below the
			// space character.
			strTarget = strTarget.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		name = strTarget;
		
		// The identity is taken from the packet, so this record becomes whatever device the packet
		// describes.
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
		
		// Builds zero-padded text in the form yyyy/MM/dd HH:mm:ss from the packet fields and
		// parses it with the US locale. SimpleDateFormat is lenient by default, so an out-of-range
		// field such as month 13 rolls over into the next year instead of failing. On a
		// ParseException datetime keeps its previous value.
		String strDateTime =  "";
		SimpleDateFormat sdf;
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
		sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.US);
		try {
			datetime = sdf.parse(strDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The sub-record is created on demand, so this import works even on a record built for
		// another type.
		if (devSmartPlug == null) {
			devSmartPlug = new devinfoSmartPlug();
		}
		devSmartPlug.splug_temper	= idev.temperature;
		// Energy arrives as an integer part and a thousandths part: kwh_integer 2 with kwh_pointer
		// 500 gives 2.5, which is the inverse of the split in
		// exportPKG(KitDeviceSettingSmartPlug).
		devSmartPlug.splug_power	= (float) ((float) idev.kwh_integer + ((float)idev.kwh_pointer/1000));
		message = idev.message;
		
		devSmartPlug.splug_notify_power_on = idev.power_on_notify;
		devSmartPlug.splug_notify_power_off = idev.power_off_notify;
		
		// The meaning of the status byte depends on the type; types not listed leave all three
		// status fields as they were.
		switch (main_type) {
		case 5:		
		case 8:
		case 9:
		case 304:
			{
				// Plain plug types: any status above zero means on.
				devSmartPlug.splug_blnSwitchOn = (idev.status >0) ? true:false;
			}
			break;
		case 12:
			{
				// Rolling-door type 12 keeps the raw status byte.
				devSmartPlug.splug_rollingdoor_status = idev.status;
			}
			break;
		case 13:
		case 16:
		case 18:
		case 303:
			{
				// Light controllers pack two lights into one byte: status 3 turns both on, 1 only
				// the first and 2 only the second.
				devSmartPlug.splug_lightctrl_blnSwitchOn_01 = ((idev.status&0x01)>0) ? true:false;
				devSmartPlug.splug_lightctrl_blnSwitchOn_02 = ((idev.status&0x02)>0) ? true:false;
			}
			break;
		default:
			break;
		}
	}
	public void importPKG(CSTBCore.SmartPlugSchedule idev) {
		// Updates only the schedule part of devSmartPlug and creates it if needed. Identity, name
		// and the other common fields are untouched, and idev must be non-null.
		if (devSmartPlug == null) {
			devSmartPlug = new devinfoSmartPlug();
		}
		
		// The enable flag is stored before the name is processed, so it is saved even if decoding
		// the name fails.
		devSmartPlug.splug_sch_enable = idev.enable;
		
		int i;
		// clear every byte after the first terminating zero of the name
		if (idev.name != null) {
			// The schedule name buffer is 24 bytes, not 32; bytes after the first zero are cleared
			// in the caller's packet.
			int	intNamefilter = 0;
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
			// Decoded and then trimmed, which removes the NUL padding.
			devSmartPlug.splug_sch_name = new String(idev.name, "UTF8");
			devSmartPlug.splug_sch_name = devSmartPlug.splug_sch_name.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The loop length follows the packet's schedule_time array, and the values go into the
		// 168-entry splug_sch_schedule_time.
		for (i = 0; i < idev.schedule_time.length; ++i) {
			devSmartPlug.splug_sch_schedule_time[i] = idev.schedule_time[i];
		}
	}


    public void
    importPKG(CSTBCore.SmartPlugControlSetting idev)
    {
        // Power control, temperature control and schedule arrive in one packet here and are all
        // written into devSmartPlug, which is created if missing. Identity and common fields are
        // not touched.
        if(devSmartPlug == null) devSmartPlug = new devinfoSmartPlug();
        // The power and temperature control values map one to one onto the splug_pctrl and
        // splug_tctrl fields that exportPKG(SmartPlugControlSetting) reads back.
        devSmartPlug.splug_pctrl_enable = idev.powctl_enable;
        devSmartPlug.splug_pctrl_max_kwh = idev.powctl_max_kwh;
        devSmartPlug.splug_pctrl_warning_percentage = idev.powctl_warning_percentage;
        devSmartPlug.splug_pctrl_settlement_day = idev.powctl_settlement_day;
        devSmartPlug.splug_tctrl_enable_shutdown_power = idev.temper_enable_shutdown_power;
        devSmartPlug.splug_tctrl_enable_warning = idev.temper_enable_warning;
        devSmartPlug.splug_tctrl_max_temperature = idev.temper_max_temperature;
        devSmartPlug.splug_sch_enable = idev.sch_enable;
        // sch_name
        int intNamefilter = 0;
        int i;
        if(idev.sch_name!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            for(i=0; i<24; i++)
            {
                if( idev.sch_name[i] != 0x00 )	{
                    intNamefilter++;
                }
                else	{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 24 )
            {
                for( i=intNamefilter; i<24; i++ )	{
                    idev.sch_name[i] = 0;
                }
            }
        }
        try {
            // Decoded after the 24-byte cleanup above and trimmed of its NUL padding.
            devSmartPlug.splug_sch_name = new String( idev.sch_name, "UTF8" );
            devSmartPlug.splug_sch_name = devSmartPlug.splug_sch_name.trim();
        } catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        // Copies as many schedule entries as the packet array holds.
        for(i=0; i<idev.sch_schedule_time.length; i++)
        {
            devSmartPlug.splug_sch_schedule_time[i] = idev.sch_schedule_time[i];
        }
    }

    public void
    importPKG(CSTBCore.SmartPlugControlSetting2 idev)
    {
        // Second layout: the same power and temperature controls, but the schedule is a single
        // weekday byte kept in splug_sch2_total_weekday. The 168-entry schedule and the schedule
        // name are left as they were.
        if(devSmartPlug == null) devSmartPlug = new devinfoSmartPlug();
        devSmartPlug.splug_pctrl_enable = idev.powctl_enable;
        devSmartPlug.splug_pctrl_max_kwh = idev.powctl_max_kwh;
        devSmartPlug.splug_pctrl_warning_percentage = idev.powctl_warning_percentage;
        devSmartPlug.splug_pctrl_settlement_day = idev.powctl_settlement_day;
        devSmartPlug.splug_tctrl_enable_shutdown_power = idev.temper_enable_shutdown_power;
        devSmartPlug.splug_tctrl_enable_warning = idev.temper_enable_warning;
        devSmartPlug.splug_tctrl_max_temperature = idev.temper_max_temperature;
        devSmartPlug.splug_sch2_total_weekday = idev.sch_weekday;
    }

    public void
    importPKG(CSTBCore.DoorBellDeviceSetting idev)
    {
        // Door bell packet. Four buffers are cleaned in place before decoding: the 32-byte name
        // and switch name and the 24-byte audio and video URLs. intNamefilter is reset before each
        // buffer because the counter is shared.
        int intNamefilter = 0;
        int i;
        // 轉字串 name
        if(idev.name!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            for(i=0; i<32; i++)
            {
                if( idev.name[i] != 0x00 ){
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 32 )
            {
                for( i=intNamefilter; i<32; i++ ){
                    idev.name[i] = 0;
                }
            }
        }
        // 轉字串 sw_name
        if(idev.sw_name!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            intNamefilter = 0;
            for(i=0; i<32; i++)
            {
                if( idev.sw_name[i] != 0x00 ){
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 32 )
            {
                for(i=intNamefilter; i<32; i++)	{
                    idev.sw_name[i] = 0;
                }
            }
        }
        // 轉字串 audio_url
        if(idev.audio_url!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            intNamefilter = 0;
            for(i=0; i<24; i++)
            {
                if( idev.audio_url[i] != 0x00 ){
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 24 )
            {
                for(i=intNamefilter; i<24; i++)	{
                    idev.audio_url[i] = 0;
                }
            }
        }
        // 轉字串 video_url
        if(idev.video_url!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            intNamefilter = 0;
            for(i=0; i<24; i++){
                if( idev.video_url[i] != 0x00 )	{
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 24 ){
                for(i=intNamefilter; i<24; i++)	{
                    idev.video_url[i] = 0;
                }
            }
        }
        String strTarget = null;
        String strTargetSW = null;
        String strTargetAURL = null;
        String strTargetVURL = null;
        // All four buffers are decoded inside one try block and then trimmed of their NUL padding.
        try {
            strTarget = new String( idev.name, "UTF8" );
            strTarget = strTarget.trim();
            strTargetSW = new String( idev.sw_name, "UTF8" );
            strTargetSW = strTargetSW.trim();
            strTargetAURL = new String(idev.audio_url, "UTF8");
            strTargetAURL = strTargetAURL.trim();
            strTargetVURL = new String(idev.video_url, "UTF8");
            strTargetVURL = strTargetVURL.trim();
        } catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        name = strTarget;

        // The identity comes from the packet and overwrites this record's identity.
        box_mac = idev.identify.box_mac;
        mac = idev.identify.kit_mac;
        device_id = idev.identify.device_id;
        main_type = idev.identify.device_type;

        for(i=0; i<13; i++)	{
            version[i] = idev.version[i];
        }
        port_type = idev.port_type;
        port_numbers = idev.port_numbers;
        port1 = idev.port1;
        port2 = idev.port2;
        port3 = idev.port3;
        port4 = idev.port4;
        icon_no = idev.icon;

        // Zero-padded date text parsed leniently with the US locale; on a ParseException datetime
        // keeps its previous value.
        String strDateTime =
                String.format(Locale.US, "%04d", idev.year) + "/" +
                        String.format(Locale.US, "%02d", idev.month) + "/" +
                        String.format(Locale.US, "%02d", idev.day) + " " +
                        String.format(Locale.US, "%02d", idev.hour)+ ":" +
                        String.format(Locale.US, "%02d", idev.min)+ ":" +
                        String.format(Locale.US, "%02d", idev.sec);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        try {
            datetime = sdf.parse(strDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The sub-record receives the URLs, the volumes and the switch settings, while message
        // goes to the outer record.
        if(devDoorBell == null) devDoorBell = new devinfoDoorBell();
        devDoorBell.dbell_audio_url = strTargetAURL;
        devDoorBell.dbell_video_url = strTargetVURL;
        devDoorBell.dbell_enable_push_notification = idev.enable_push_notification;
        devDoorBell.dbell_enable_motion_detection = idev.enable_motion_detection;
        message = idev.message;
        devDoorBell.dbell_mic_volume = idev.mic_volume;
        devDoorBell.dbell_speaker_volume = idev.speaker_volume;
        devDoorBell.dbell_sw_name = strTargetSW;
        devDoorBell.dbell_sw_icon = idev.sw_icon;
        // sw_status above zero counts as on; exportPKG(DoorBellDeviceSetting) writes it back as 1
        // or 0.
        devDoorBell.dbell_sw_status = (idev.sw_status>0);
        devDoorBell.dbell_sw_restore_time = idev.sw_restore_time;
    }

    /**
     * Extended door bell settings: the button trigger and the UI relay simulation. The simulated
     * relay is named by a full identify block, which is copied field by field. Identity is not
     * read from this packet.
     */
    public void importPKG(CSTBCore.DoorBellExtSetting idev) {
        if(devDoorBell == null)
            devDoorBell = new devinfoDoorBell();
        devDoorBell.dbell_ext_enable_button_trigger = idev.enable_button_trigger;
        devDoorBell.dbell_enable_ui_relay_simulation = idev.enable_ui_relay_simulation;
        devDoorBell.dbell_ui_relay_sim_identify_box_mac = idev.ui_relay_sim_identify.box_mac;
        devDoorBell.dbell_ui_relay_sim_identify_kit_mac = idev.ui_relay_sim_identify.kit_mac;
        devDoorBell.dbell_ui_relay_sim_identify_device_type = idev.ui_relay_sim_identify.device_type;
        devDoorBell.dbell_ui_relay_sim_identify_device_id = idev.ui_relay_sim_identify.device_id;
        devDoorBell.dbell_ui_relay_sim_type = idev.ui_relay_sim_type;
        // The loop length follows the packet array, and the values go into the record's 11-entry
        // dbell_ui_relay_sim_index.
        for(int i = 0; i < idev.ui_relay_sim_index.length; i++)
            devDoorBell.dbell_ui_relay_sim_index[i] = idev.ui_relay_sim_index[i];
    }

    public void
    importPKG(CSTBCore.RollerShutterDeviceSetting idev)
    {
        // Roller shutter packet: the 32-byte name and three 32-byte sensor names are cleaned in
        // place, then decoded and trimmed.
        int intNamefilter = 0;
        int i;
        // 轉字串 name
        if(idev.name!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            for(i=0; i<32; i++)
            {
                if( idev.name[i] != 0x00 ){
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 32 )
            {
                for( i=intNamefilter; i<32; i++ ){
                    idev.name[i] = 0;
                }
            }
        }
        // 轉字串 sensor1_name
        if(idev.sensor1_name!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            intNamefilter = 0;
            for(i=0; i<32; i++)
            {
                if( idev.sensor1_name[i] != 0x00 ){
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 32 )
            {
                for(i=intNamefilter; i<32; i++)	{
                    idev.sensor1_name[i] = 0;
                }
            }
        }
        // 轉字串 sensor2_name
        if(idev.sensor2_name!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            intNamefilter = 0;
            for(i=0; i<32; i++)
            {
                if( idev.sensor2_name[i] != 0x00 ){
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 32 )
            {
                for(i=intNamefilter; i<32; i++)	{
                    idev.sensor2_name[i] = 0;
                }
            }
        }
        // 轉字串 sensor3_name
        if(idev.sensor3_name!=null)
        {
            // 有 name 的情況下, 做 name 過濾
            intNamefilter = 0;
            for(i=0; i<32; i++)
            {
                if( idev.sensor3_name[i] != 0x00 ){
                    intNamefilter++;
                }else{
                    break;
                }
            }
            // 表示 NAME中有被設定到值, 裡面有0x00, 後面的需轉0
            if( intNamefilter < 32 )
            {
                for(i=intNamefilter; i<32; i++)	{
                    idev.sensor3_name[i] = 0;
                }
            }
        }
        // A sensor name that decodes to only padding ends up as an empty string after trim.
        String strTarget = null;
        String strTargetSensor1 = null;
        String strTargetSensor2 = null;
        String strTargetSensor3 = null;
        try {
            strTarget = new String( idev.name, "UTF8" );
            strTarget = strTarget.trim();
            strTargetSensor1 = new String( idev.sensor1_name, "UTF8" );
            strTargetSensor1 = strTargetSensor1.trim();
            strTargetSensor2 = new String( idev.sensor2_name, "UTF8" );
            strTargetSensor2 = strTargetSensor2.trim();
            strTargetSensor3 = new String( idev.sensor3_name, "UTF8" );
            strTargetSensor3 = strTargetSensor3.trim();
        } catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        name = strTarget;
        // device info
        // ***************************************
        box_mac = idev.identify.box_mac;
        mac = idev.identify.kit_mac;
        device_id = idev.identify.device_id;
        main_type = idev.identify.device_type;

        // Version, ports and icon come from the packet just as in the other full-setting
        // importers.
        for(i=0; i<13; i++)	{
            version[i] = idev.version[i];
        }
        port_type = idev.port_type;
        port_numbers = idev.port_numbers;
        port1 = idev.port1;
        port2 = idev.port2;
        port3 = idev.port3;
        port4 = idev.port4;
        icon_no = idev.icon;

        // The same lenient yyyy/MM/dd HH:mm:ss parse as the other importers.
        String strDateTime =
                String.format(Locale.US, "%04d", idev.year) + "/" +
                        String.format(Locale.US, "%02d", idev.month) + "/" +
                        String.format(Locale.US, "%02d", idev.day) + " " +
                        String.format(Locale.US, "%02d", idev.hour)+ ":" +
                        String.format(Locale.US, "%02d", idev.min)+ ":" +
                        String.format(Locale.US, "%02d", idev.sec);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        try {
            datetime = sdf.parse(strDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Created on demand so a record built for another type can still take this packet.
        if(devRS == null) devRS = new devinfoRS();

        devRS.roller_lock = idev.lock;
        devRS.roller_status = idev.status;
        devRS.roller_sensor_setting = idev.sensor_setting;
        devRS.roller_enable_notify = idev.enable_notify;
        devRS.roller_sw_status = idev.switch_status;

        // message belongs to the outer record; the rest of this packet goes into devRS.
        message = idev.message;

        devRS.roller_camera_type = idev.camera_type;
        devRS.roller_camera_id = idev.camera_id;

        devRS.roller_sensor1_name = strTargetSensor1;
        devRS.roller_sensor2_name = strTargetSensor2;
        devRS.roller_sensor3_name = strTargetSensor3;

        // The main packet's restore_time goes to roller_restore_time1, and the extended packet
        // fills roller_restore_time2.
        devRS.roller_restore_time1 = idev.restore_time;

        // The long-open detection window is stored as separate year to second fields for its start
        // and stop; no Date is built from them.
        devRS.roller_longtimesetting_enable = idev.opened_long_time.enable;
        devRS.roller_longtimesetting_open_long_lasting = idev.opened_long_time.open_long_lasting;
        devRS.roller_longtimesetting_start_year = idev.opened_long_time.start_detect_time.year;
        devRS.roller_longtimesetting_start_month = idev.opened_long_time.start_detect_time.month;
        devRS.roller_longtimesetting_start_day = idev.opened_long_time.start_detect_time.day;
        devRS.roller_longtimesetting_start_hour = idev.opened_long_time.start_detect_time.hour;
        devRS.roller_longtimesetting_start_min = idev.opened_long_time.start_detect_time.min;
        devRS.roller_longtimesetting_start_sec = idev.opened_long_time.start_detect_time.sec;
        devRS.roller_longtimesetting_stop_year = idev.opened_long_time.stop_detect_time.year;
        devRS.roller_longtimesetting_stop_month = idev.opened_long_time.stop_detect_time.month;
        devRS.roller_longtimesetting_stop_day = idev.opened_long_time.stop_detect_time.day;
        devRS.roller_longtimesetting_stop_hour = idev.opened_long_time.stop_detect_time.hour;
        devRS.roller_longtimesetting_stop_min = idev.opened_long_time.stop_detect_time.min;
        devRS.roller_longtimesetting_stop_sec = idev.opened_long_time.stop_detect_time.sec;

        devRS.roller_longtime_opened_time = idev.opened_time;

        devRS.roller_enable_reverse = idev.enable_reverse;
        devRS.roller_enable_slidingdoor = idev.enable_slidingdoor;
        devRS.roller_enable_blocknotify = idev.enable_blocknotify;
        devRS.roller_armstatus = idev.armstatus;
        devRS.roller_armsensors = idev.armsensors;
        devRS.roller_armrelays = idev.armrelays;
        devRS.roller_restory_time_stop = idev.restory_time_stop;
        devRS.roller_in_alarm = idev.in_alarm;

        // enable_flag_ext is narrowed to a byte and kept in the outer message_serial_no.
        message_serial_no = (byte)idev.enable_flag_ext;
    }

    public void importPKG(CSTBCore.RollerShutterExtSetting idev) {
        // Extended roller shutter packet: two relay names, a second restore time and six triggers.
        // Identity is not read from it. Here the relay names are 32 bytes, while the HG box and LC
        // box extended packets use 24.
        int intNamefilter = 0;
        int i;
        //handle name
        if(idev.relay1_name!=null)
        {
            intNamefilter = 0;
            for(i=0; i<32; i++)
            {
                if( idev.relay1_name[i] != 0x00 )
                    intNamefilter++;
                else
                    break;
            }
            if( intNamefilter < 32 )
            {
                for( i=intNamefilter; i<32; i++ )
                    idev.relay1_name[i] = 0;
            }
        }
        if(idev.relay2_name!=null)
        {
            intNamefilter = 0;
            for(i=0; i<32; i++)
            {
                if( idev.relay2_name[i] != 0x00 )
                    intNamefilter++;
                else
                    break;
            }
            if( intNamefilter < 32 )
            {
                for( i=intNamefilter; i<32; i++ )
                    idev.relay2_name[i] = 0;
            }
        }
        // Both relay names are decoded in one try and trimmed of their padding.
        String strTargetRE1 = null;
        String strTargetRE2 = null;
        try {
            strTargetRE1 = new String( idev.relay1_name, "UTF8" );
            strTargetRE1 = strTargetRE1.trim();
            strTargetRE2 = new String( idev.relay2_name, "UTF8" );
            strTargetRE2 = strTargetRE2.trim();
        } catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        if(devRS == null)
            devRS = new devinfoRS();
        devRS.roller_relay1_name = strTargetRE1;
        devRS.roller_relay2_name = strTargetRE2;
        devRS.roller_restore_time2 = idev.restore_time2;
        // Each of the three on-triggers and three off-triggers is spread over two arrays: enable
        // and action status in sensor_trigger, and the action value and five delay bytes in
        // sensor_trigger_ext. Index 0 maps to sensor1 and sensoroff1.
        devRS.roller_ext_sensor1_enable = idev.sensor_trigger[0].enable;
        devRS.roller_ext_sensor1_action_status = idev.sensor_trigger[0].switch_action_status;
        devRS.roller_ext_sensor1_action_value = idev.sensor_trigger_ext[0].switch_action_value;
        devRS.roller_ext_sensor2_enable = idev.sensor_trigger[1].enable;
        devRS.roller_ext_sensor2_action_status = idev.sensor_trigger[1].switch_action_status;
        devRS.roller_ext_sensor2_action_value = idev.sensor_trigger_ext[1].switch_action_value;
        devRS.roller_ext_sensor3_enable = idev.sensor_trigger[2].enable;
        devRS.roller_ext_sensor3_action_status = idev.sensor_trigger[2].switch_action_status;
        devRS.roller_ext_sensor3_action_value = idev.sensor_trigger_ext[2].switch_action_value;
        devRS.roller_ext_sensoroff1_enable = idev.sensoroff_trigger[0].enable;
        devRS.roller_ext_sensoroff1_action_status = idev.sensoroff_trigger[0].switch_action_status;
        devRS.roller_ext_sensoroff1_action_value = idev.sensoroff_trigger_ext[0].switch_action_value;
        devRS.roller_ext_sensoroff2_enable = idev.sensoroff_trigger[1].enable;
        devRS.roller_ext_sensoroff2_action_status = idev.sensoroff_trigger[1].switch_action_status;
        devRS.roller_ext_sensoroff2_action_value = idev.sensoroff_trigger_ext[1].switch_action_value;
        devRS.roller_ext_sensoroff3_enable = idev.sensoroff_trigger[2].enable;
        devRS.roller_ext_sensoroff3_action_status = idev.sensoroff_trigger[2].switch_action_status;
        devRS.roller_ext_sensoroff3_action_value = idev.sensoroff_trigger_ext[2].switch_action_value;

        // Five delay bytes per trigger, copied for all six triggers in one pass.
        for(i = 0; i < 5;i++) {
            devRS.roller_ext_sensor1_action_delaytime[i] = idev.sensor_trigger_ext[0].delay_action_time[i];
            devRS.roller_ext_sensor2_action_delaytime[i] = idev.sensor_trigger_ext[1].delay_action_time[i];
            devRS.roller_ext_sensor3_action_delaytime[i] = idev.sensor_trigger_ext[2].delay_action_time[i];

            devRS.roller_ext_sensoroff1_action_delaytime[i] = idev.sensoroff_trigger_ext[0].delay_action_time[i];
            devRS.roller_ext_sensoroff2_action_delaytime[i] = idev.sensoroff_trigger_ext[1].delay_action_time[i];
            devRS.roller_ext_sensoroff3_action_delaytime[i] = idev.sensoroff_trigger_ext[2].delay_action_time[i];
        }
    }

    public void
    importPKG(CSTBCore.OnvifIPCameraDeviceSetting idev)
    {
        // CommonUtils.trimStringByteArray replaces each buffer in the caller's packet before
        // decoding, and the String is trimmed again afterwards.
        idev.name = CommonUtils.trimStringByteArray(idev.name);
        idev.login_name = CommonUtils.trimStringByteArray(idev.login_name);
        idev.login_password = CommonUtils.trimStringByteArray(idev.login_password);
        idev.address = CommonUtils.trimStringByteArray(idev.address);
        idev.video_url = CommonUtils.trimStringByteArray(idev.video_url);

        // 轉字串
        String strTarget = null;
        String strTargetLoginName = null;
        String strTargetLoginPassword = null;
        String strTargetAddress = null;
        String strTargetVUrl = null;
        try {
            strTarget = new String(idev.name, "UTF8").trim();
            strTargetLoginName = new String(idev.login_name, "UTF8").trim();
            strTargetLoginPassword = new String(idev.login_password, "UTF8").trim();
            strTargetAddress = new String(idev.address, "UTF8").trim();
            strTargetVUrl = new String(idev.video_url, "UTF8").trim();
        } catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }

        // The camera packet supplies identity, name and icon only; ports, version and time stamp
        // are not read.
        box_mac = idev.identify.box_mac;
        mac = idev.identify.kit_mac;
        device_id = idev.identify.device_id;
        main_type = idev.identify.device_type;
        name = strTarget;
        icon_no = idev.icon;

        // The login fields, address, port and URL tail go into devOnvifCam;
        // onvifcam_is_in_availlist is not set here.
        if(devOnvifCam == null) devOnvifCam = new devinfoOnvifCam();
        devOnvifCam.onvifcam_need_auth = idev.need_auth;
        devOnvifCam.onvifcam_auth_ok = idev.auth_ok;
        devOnvifCam.onvifcam_login_name = strTargetLoginName;
        devOnvifCam.onvifcam_login_password = strTargetLoginPassword;
        devOnvifCam.onvifcam_address = strTargetAddress;
        devOnvifCam.onvifcam_video_port = idev.video_port;
        devOnvifCam.onvifcam_video_url_tail = strTargetVUrl;
    }

    public  void	importPKG(CSTBCore.OnvifIPCameraExtSetting idev){

        // The three buffers are replaced with their CommonUtils-trimmed forms before decoding.
        idev.UID = CommonUtils.trimStringByteArray(idev.UID);
        idev.video_url_hi = CommonUtils.trimStringByteArray(idev.video_url_hi);
        idev.video_url_lo = CommonUtils.trimStringByteArray(idev.video_url_lo);

        // 轉字串
        String strTarget_UID = null;
        String strTarget_VHi = null;
        String strTarget_VLo = null;

        try {
            strTarget_UID = new String(idev.UID, "UTF8").trim();
            strTarget_VHi = new String(idev.video_url_hi, "UTF8").trim();
            strTarget_VLo = new String(idev.video_url_lo, "UTF8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if ( devOnvifCam == null )
            devOnvifCam = new devinfoOnvifCam();

        // an empty UID keeps the one already known
        if(!strTarget_UID.equals("")) {
            devOnvifCam.onvifcam_ext_uid = strTarget_UID;
        }
        // Both video URLs are always replaced, even when they arrive empty.
        devOnvifCam.onvifcam_ext_video_url_hi = strTarget_VHi;
        devOnvifCam.onvifcam_ext_video_url_lo = strTarget_VLo;

    }


	/**
	 * Packet for codes 20 to 22. Name and IP are cleaned with CommonUtils. The ten data bytes go
	 * to devEntramach rather than common_data, and no time stamp is read.
	 */
	public void importPKG(CSTBCore.BuildingDeviceSetting idev) {
		String strTargetName = null;
		String strTargetIP = null;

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

		// Version, ports and icon are copied as in the other full-setting imports.
		for (int i = 0; i < 13; i++)
			this.version[i] = idev.version[i];

		this.port_type = idev.port_type;
		this.port_numbers = idev.port_numbers;

		this.port1 = idev.port1;
		this.port2 = idev.port2;
		this.port3 = idev.port3;
		this.port4 = idev.port4;
		this.icon_no = idev.icon;		

		if (this.devEntramach == null)
			this.devEntramach = new devinfoEntramach();
		
		// Ten data bytes copied into the entramach record, which exportPKG(BuildingDeviceSetting)
		// sends back.
		for (int i = 0; i< 10; i++) this.devEntramach.entramach_data[i] = idev.data[i];
		
		this.devEntramach.entramach_no    = idev.building_no;
		this.devEntramach.entramach_floor = idev.building_floor;
		this.devEntramach.entramach_door  = idev.building_floor_door;
		this.devEntramach.entramach_ext   = idev.extension;
		this.devEntramach.entramach_ip    = strTargetIP;
		this.devEntramach.entramach_status = idev.status;
	}

	/**
	 * Intercom packet for 24 and 25: decodes name, identity, version, ports, icon and time, then
	 * sets only jupad_in_talking, leaving the alarm fields of devJuPad untouched.
	 */
	public void importPKG(CSTBCore.JUDeviceSetting idev) {
		String  strTarget = null;

		
		if (idev.name != null) {
			int i = 0;
			// The loop leaves i at the index of the first zero byte, or at 32 if there is none,
			// and the bytes from there on are cleared.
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

		for (int i = 0; i < 13; i++)
			this.version[i] = idev.version[i];

		this.port_type = idev.port_type;
		this.port_numbers = idev.port_numbers;

		this.port1 = idev.port1;
		this.port2 = idev.port2;
		this.port3 = idev.port3;
		this.port4 = idev.port4;
		this.icon_no = idev.icon;

		
		// Zero-padded time text, parsed leniently below; on failure datetime keeps its previous
		// value.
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
		
		// Created on demand; only the talking flag is written.
		if (this.devJuPad == null) this.devJuPad = new devinfoJuPad();
		this.devJuPad.jupad_in_talking = idev.in_talking;
		
	}
	
	/**
	 * Alarm packet for codes 101 to 103; a null packet is ignored. Besides the four alarm fields
	 * of devJuPad, it fills common_data from the data bytes and message.
	 */
	public void importPKG(CSTBCore.JUAlarmDeviceSetting idev) {
		if (idev == null) return ;
		
		String  strTarget = null;

		
		// Same in-place 32-byte name cleanup as the intercom import.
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

		// Unlike the intercom import, the ten data bytes are kept in common_data.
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
		
		// Only the alarm fields are written; jupad_in_talking keeps its previous value.
		if (this.devJuPad == null) this.devJuPad = new devinfoJuPad();
		this.devJuPad.jualarm_status = idev.status;
		this.devJuPad.jualarm_id = idev.id;
		this.devJuPad.jualarm_type = idev.type;
		this.devJuPad.jualarm_is_wireless = idev.is_wireless;
	}
	
	/**
	 * NATAISensor packet for 202, 203 and 205; a null packet is ignored. It uses the same field
	 * mapping as the alarm overload, so both packet classes feed the same devJuPad alarm fields.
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

		// The data bytes go into common_data, as in the alarm overload.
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
		
		// The four alarm fields are overwritten; the talking flag is left alone.
		if (this.devJuPad == null) this.devJuPad = new devinfoJuPad();
		this.devJuPad.jualarm_status = idev.status;
		this.devJuPad.jualarm_id = idev.id;
		this.devJuPad.jualarm_type = idev.type;
		this.devJuPad.jualarm_is_wireless = idev.is_wireless;
	}

	/**
	 * HG box main packet: name and three sensor names, status, switch state, camera type, eight
	 * camera IDs and the event camera index. Relay names and triggers come from the extended
	 * packet.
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
		
		// Each sensor name buffer gets the same in-place cleanup as the device name.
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
		
		// The four names are decoded in one try and trimmed of their padding.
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
		// message goes to the outer record; the box-specific fields go into devHGBox.
		this.message = idev.message;
		this.devHGBox.hgbox_status = idev.status;
		this.devHGBox.hgbox_sensor_setting = idev.sensor_setting;	
		this.devHGBox.hgbox_enable_notify  = idev.enable_notify;	
		this.devHGBox.hgbox_sw_status = idev.switch_status;	
		this.devHGBox.hgbox_camera_type = idev.camera_type;
		// Eight camera IDs, the length of hgbox_camera_id.
		for (int i = 0; i < 8; i++)
			this.devHGBox.hgbox_camera_id[i] = idev.camera_id[i];
		// The packet's event_camera_id is kept as hgbox_notify_camera_index, whose default is -1.
		this.devHGBox.hgbox_notify_camera_index = idev.event_camera_id;
		this.devHGBox.hgbox_sensor1_name = strTargetSN1; 
		this.devHGBox.hgbox_sensor2_name = strTargetSN2; 
		this.devHGBox.hgbox_sensor3_name = strTargetSN3; 
	}

	/**
	 * HG box extended packet: five 24-byte relay names with their restore times and six triggers.
	 * Identity is not read from this packet.
	 */
	public void importPKG(CSTBCore.HGBoxDeviceExtSetting idev) {
		String  strTargetRE1 = null;
		String  strTargetRE2 = null;
		String  strTargetRE3 = null;
		String  strTargetRE4 = null;
		String  strTargetRE5 = null;
		
		// Each relay buffer is cleaned in place: the loop stops at the first zero byte, and the
		// rest of the 24 bytes are zeroed.
		if (idev.relay1_name != null) {
			int i = 0;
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
		
		// All five relay names are decoded in one try and trimmed.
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
		// Each relay name is stored next to its own restore time, relays one to five.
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
		this.devHGBox.hgbox_ext_trigger1_switch_action_status = idev.sensor_trigger[0].switch_action_status;
		this.devHGBox.hgbox_ext_trigger1_action_value = idev.sensor_trigger_ext[0].switch_action_value;
		// Unlike the LC box and roller shutter triggers, each HG box trigger also carries a camera
		// ID, taken from sensor_trigger.
		this.devHGBox.hgbox_ext_trigger1_camera_id = idev.sensor_trigger[0].camera_id;
		this.devHGBox.hgbox_ext_trigger2_enable = idev.sensor_trigger[1].enable;
		this.devHGBox.hgbox_ext_trigger2_switch_action_status = idev.sensor_trigger[1].switch_action_status;
		this.devHGBox.hgbox_ext_trigger2_action_value = idev.sensor_trigger_ext[1].switch_action_value;
		this.devHGBox.hgbox_ext_trigger2_camera_id = idev.sensor_trigger[1].camera_id;
		this.devHGBox.hgbox_ext_trigger3_enable = idev.sensor_trigger[2].enable;
		this.devHGBox.hgbox_ext_trigger3_switch_action_status = idev.sensor_trigger[2].switch_action_status;
		this.devHGBox.hgbox_ext_trigger3_action_value = idev.sensor_trigger_ext[2].switch_action_value;
		this.devHGBox.hgbox_ext_trigger3_camera_id = idev.sensor_trigger[2].camera_id;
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
		
		// Five delay bytes for each of the six triggers.
		for (int i = 0; i < 5; i++) {
			this.devHGBox.hgbox_ext_trigger1_action_delaytime[i] = idev.sensor_trigger_ext[0].delay_action_time[i];
			this.devHGBox.hgbox_ext_trigger2_action_delaytime[i] = idev.sensor_trigger_ext[1].delay_action_time[i];
			this.devHGBox.hgbox_ext_trigger3_action_delaytime[i] = idev.sensor_trigger_ext[2].delay_action_time[i];

			this.devHGBox.hgbox_ext_triggeroff1_action_delaytime[i] = idev.sensoroff_trigger_ext[0].delay_action_time[i];
			this.devHGBox.hgbox_ext_triggeroff2_action_delaytime[i] = idev.sensoroff_trigger_ext[1].delay_action_time[i];
			this.devHGBox.hgbox_ext_triggeroff3_action_delaytime[i] = idev.sensoroff_trigger_ext[2].delay_action_time[i];
		}
		
		
	}	


    public void importPKG(CSTBCore.LCBoxDeviceSetting idev){
        // LC box packet: the 32-byte name and three sensor names are cleaned in place, decoded and
        // trimmed, then status, switch state, sensor names and relay schedule flag go into
        // devLCBox. length is reset before each buffer.
        int i, length;
        String tmp_str;
        // clear everything after the first zero byte of each name buffer
        if(idev.name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.name[i] = 0;
            }
        }
        if(idev.sensor1_name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.sensor1_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.sensor1_name[i] = 0;
            }
        }
        if(idev.sensor2_name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.sensor2_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.sensor2_name[i] = 0;
            }
        }
        if(idev.sensor3_name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.sensor3_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.sensor3_name[i] = 0;
            }
        }

        // tmp_str holds the decoded name first and is reused below for the time text.
        tmp_str = null;
        String lcbox_sensor1_name = null;
        String lcbox_sensor2_name = null;
        String lcbox_sensor3_name = null;
        try {
            tmp_str = new String(idev.name, "UTF8");
            tmp_str = tmp_str.trim();
            lcbox_sensor1_name = new String(idev.sensor1_name, "UTF8");
            lcbox_sensor1_name = lcbox_sensor1_name.trim();
            lcbox_sensor2_name = new String(idev.sensor2_name, "UTF8");
            lcbox_sensor2_name = lcbox_sensor2_name.trim();
            lcbox_sensor3_name = new String(idev.sensor3_name, "UTF8");
            lcbox_sensor3_name = lcbox_sensor3_name.trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        name = tmp_str;

        box_mac = idev.identify.box_mac;
        mac = idev.identify.kit_mac;
        device_id = idev.identify.device_id;

        main_type = idev.identify.device_type;

        for(i=0; i<13; i++)
            version[i] = idev.version[i];

        port_type = idev.port_type;
        port_numbers = idev.port_numbers;
        port1 = idev.port1;
        port2 = idev.port2;
        port3 = idev.port3;
        port4 = idev.port4;

        icon_no = idev.icon;

        // The time text starts with a char slash; concatenating it with a String still yields the
        // same yyyy/MM/dd form.
        tmp_str = String.format(Locale.US,"%04d", idev.year) + '/' +
                String.format(Locale.US,"%02d", idev.month) + "/" +
                String.format(Locale.US,"%02d", idev.day) + " " +
                String.format(Locale.US,"%02d", idev.hour) + ":" +
                String.format(Locale.US,"%02d", idev.min) + ":" +
                String.format(Locale.US,"%02d", idev.sec);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        try {
            datetime = sdf.parse(tmp_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Created on demand, so this packet works on any record.
        if(devLCBox == null)
            devLCBox = new devinfoLCBox();

        message = idev.message;

        devLCBox.lcbox_status = idev.status;
        devLCBox.lcbox_sensor_setting = idev.sensor_setting;
        devLCBox.lcbox_enable_notify = idev.enable_notify;
        devLCBox.lcbox_sw_status = idev.switch_status;

        devLCBox.lcbox_sensor1_name = lcbox_sensor1_name;
        devLCBox.lcbox_sensor2_name = lcbox_sensor2_name;
        devLCBox.lcbox_sensor3_name = lcbox_sensor3_name;
        // The relay schedule flag is stored as a short in the record.
        devLCBox.lcbox_relay_schedule_enable = idev.relay_schedule_enable;
    }

    public void importPKG(CSTBCore.LCBoxDeviceExtSetting idev){
        // LC box extended packet: five 24-byte relay names with restore times and six triggers
        // without camera IDs. Identity is not read from this packet.
        int i, length;
        // clear everything after the first zero byte of each relay name buffer
        if(idev.relay1_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay1_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay1_name[i] = 0;
            }
        }
        if(idev.relay2_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay2_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay2_name[i] = 0;
            }
        }
        if(idev.relay3_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay3_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay3_name[i] = 0;
            }
        }
        if(idev.relay4_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay4_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay4_name[i] = 0;
            }
        }
        if(idev.relay5_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay5_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay5_name[i] = 0;
            }
        }

        // Decoded in one try; each name is trimmed of its padding.
        String lcbox_relay1_name = null;
        String lcbox_relay2_name = null;
        String lcbox_relay3_name = null;
        String lcbox_relay4_name = null;
        String lcbox_relay5_name = null;
        try {
            lcbox_relay1_name = new String(idev.relay1_name, "UTF8");
            lcbox_relay1_name = lcbox_relay1_name.trim();
            lcbox_relay2_name = new String(idev.relay2_name, "UTF8");
            lcbox_relay2_name = lcbox_relay2_name.trim();
            lcbox_relay3_name = new String(idev.relay3_name, "UTF8");
            lcbox_relay3_name = lcbox_relay3_name.trim();
            lcbox_relay4_name = new String(idev.relay4_name, "UTF8");
            lcbox_relay4_name = lcbox_relay4_name.trim();
            lcbox_relay5_name = new String(idev.relay5_name, "UTF8");
            lcbox_relay5_name = lcbox_relay5_name.trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(devLCBox == null)
            devLCBox = new devinfoLCBox();

        devLCBox.lcbox_relay1_name = lcbox_relay1_name;
        devLCBox.lcbox_restore_time1 = idev.restore_time1;

        devLCBox.lcbox_relay2_name = lcbox_relay2_name;
        devLCBox.lcbox_restore_time2 = idev.restore_time2;

        devLCBox.lcbox_relay3_name = lcbox_relay3_name;
        devLCBox.lcbox_restore_time3 = idev.restore_time3;

        devLCBox.lcbox_relay4_name = lcbox_relay4_name;
        devLCBox.lcbox_restore_time4 = idev.restore_time4;

        devLCBox.lcbox_relay5_name = lcbox_relay5_name;
        devLCBox.lcbox_restore_time5 = idev.restore_time5;

        // The trigger mapping matches the roller shutter extended import: enable and action status
        // come from sensor_trigger, and the value and delays come from sensor_trigger_ext.
        devLCBox.lcbox_ext_trigger1_enable = idev.sensor_trigger[0].enable;
        devLCBox.lcbox_ext_trigger1_switch_action_status = idev.sensor_trigger[0].switch_action_status;
        devLCBox.lcbox_ext_trigger1_action_value = idev.sensor_trigger_ext[0].switch_action_value;

        devLCBox.lcbox_ext_trigger2_enable = idev.sensor_trigger[1].enable;
        devLCBox.lcbox_ext_trigger2_switch_action_status = idev.sensor_trigger[1].switch_action_status;
        devLCBox.lcbox_ext_trigger2_action_value = idev.sensor_trigger_ext[1].switch_action_value;

        devLCBox.lcbox_ext_trigger3_enable = idev.sensor_trigger[2].enable;
        devLCBox.lcbox_ext_trigger3_switch_action_status = idev.sensor_trigger[2].switch_action_status;
        devLCBox.lcbox_ext_trigger3_action_value = idev.sensor_trigger_ext[2].switch_action_value;

        devLCBox.lcbox_ext_triggeroff1_enable = idev.sensoroff_trigger[0].enable;
        devLCBox.lcbox_ext_triggeroff1_switch_action_status = idev.sensoroff_trigger[0].switch_action_status;
        devLCBox.lcbox_ext_triggeroff1_action_value = idev.sensoroff_trigger_ext[0].switch_action_value;

        devLCBox.lcbox_ext_triggeroff2_enable = idev.sensoroff_trigger[1].enable;
        devLCBox.lcbox_ext_triggeroff2_switch_action_status = idev.sensoroff_trigger[1].switch_action_status;
        devLCBox.lcbox_ext_triggeroff2_action_value = idev.sensoroff_trigger_ext[1].switch_action_value;

        devLCBox.lcbox_ext_triggeroff3_enable = idev.sensoroff_trigger[2].enable;
        devLCBox.lcbox_ext_triggeroff3_switch_action_status = idev.sensoroff_trigger[2].switch_action_status;
        devLCBox.lcbox_ext_triggeroff3_action_value = idev.sensoroff_trigger_ext[2].switch_action_value;
        // Five delay bytes per trigger.
        for(i=0; i<5; i++){
            devLCBox.lcbox_ext_trigger1_action_delaytime[i] = idev.sensor_trigger_ext[0].delay_action_time[i];
            devLCBox.lcbox_ext_trigger2_action_delaytime[i] = idev.sensor_trigger_ext[1].delay_action_time[i];
            devLCBox.lcbox_ext_trigger3_action_delaytime[i] = idev.sensor_trigger_ext[2].delay_action_time[i];

            devLCBox.lcbox_ext_triggeroff1_action_delaytime[i] = idev.sensoroff_trigger_ext[0].delay_action_time[i];
            devLCBox.lcbox_ext_triggeroff2_action_delaytime[i] = idev.sensoroff_trigger_ext[1].delay_action_time[i];
            devLCBox.lcbox_ext_triggeroff3_action_delaytime[i] = idev.sensoroff_trigger_ext[2].delay_action_time[i];
        }
    }

    public void importPKG(CSTBCore.IOTControllerDeviceSetting idev){
        // IOT controller packet with the same fields as the LC box layout, stored in devLCBox,
        // which is created if missing. importCSTBData and importCSTBRawData never choose this
        // packet class, so a caller has to pass it in directly.
        int i, length;
        String tmp_str;
        // clear everything after the first zero byte of each name buffer
        if(idev.name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.name[i] = 0;
            }
        }
        if(idev.sensor1_name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.sensor1_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.sensor1_name[i] = 0;
            }
        }
        if(idev.sensor2_name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.sensor2_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.sensor2_name[i] = 0;
            }
        }
        if(idev.sensor3_name != null){
            length = 0;
            for(i=0; i<32; i++){
                if(idev.sensor3_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 32){
                for(i=length; i<32; i++)
                    idev.sensor3_name[i] = 0;
            }
        }

        // The local names reuse the LC box naming because the values end up in devLCBox.
        tmp_str = null;
        String lcbox_sensor1_name = null;
        String lcbox_sensor2_name = null;
        String lcbox_sensor3_name = null;
        try {
            tmp_str = new String(idev.name, "UTF8");
            tmp_str = tmp_str.trim();
            lcbox_sensor1_name = new String(idev.sensor1_name, "UTF8");
            lcbox_sensor1_name = lcbox_sensor1_name.trim();
            lcbox_sensor2_name = new String(idev.sensor2_name, "UTF8");
            lcbox_sensor2_name = lcbox_sensor2_name.trim();
            lcbox_sensor3_name = new String(idev.sensor3_name, "UTF8");
            lcbox_sensor3_name = lcbox_sensor3_name.trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        name = tmp_str;

        box_mac = idev.identify.box_mac;
        mac = idev.identify.kit_mac;
        device_id = idev.identify.device_id;

        main_type = idev.identify.device_type;

        for(i=0; i<13; i++)
            version[i] = idev.version[i];

        port_type = idev.port_type;
        port_numbers = idev.port_numbers;
        port1 = idev.port1;
        port2 = idev.port2;
        port3 = idev.port3;
        port4 = idev.port4;

        icon_no = idev.icon;

        // Lenient parse of the zero-padded time text; on failure datetime keeps its previous
        // value.
        tmp_str = String.format(Locale.US,"%04d", idev.year) + '/' +
                String.format(Locale.US,"%02d", idev.month) + "/" +
                String.format(Locale.US,"%02d", idev.day) + " " +
                String.format(Locale.US,"%02d", idev.hour) + ":" +
                String.format(Locale.US,"%02d", idev.min) + ":" +
                String.format(Locale.US,"%02d", idev.sec);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        try {
            datetime = sdf.parse(tmp_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Shares devLCBox with the LC box packets, so an IOT import overwrites any LC box values
        // already there.
        if(devLCBox == null)
            devLCBox = new devinfoLCBox();

        message = idev.message;

        devLCBox.lcbox_status = idev.status;
        devLCBox.lcbox_sensor_setting = idev.sensor_setting;
        devLCBox.lcbox_enable_notify = idev.enable_notify;
        devLCBox.lcbox_sw_status = idev.switch_status;

        devLCBox.lcbox_sensor1_name = lcbox_sensor1_name;
        devLCBox.lcbox_sensor2_name = lcbox_sensor2_name;
        devLCBox.lcbox_sensor3_name = lcbox_sensor3_name;
        devLCBox.lcbox_relay_schedule_enable = idev.relay_schedule_enable;
    }

    public void importPKG(CSTBCore.IOTControllerDeviceExtSetting idev){
        // IOT controller extended packet, mapped into devLCBox exactly like the LC box extended
        // packet.
        int i, length;
        // clear everything after the first zero byte of each relay name buffer
        if(idev.relay1_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay1_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay1_name[i] = 0;
            }
        }
        if(idev.relay2_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay2_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay2_name[i] = 0;
            }
        }
        if(idev.relay3_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay3_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay3_name[i] = 0;
            }
        }
        if(idev.relay4_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay4_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay4_name[i] = 0;
            }
        }
        if(idev.relay5_name != null){
            length = 0;
            for(i=0; i<24; i++){
                if(idev.relay5_name[i] == 0)
                    break;
                length+=1;
            }
            if(length < 24){
                for(i=length; i<24; i++)
                    idev.relay5_name[i] = 0;
            }
        }

        // Five relay names decoded and trimmed.
        String lcbox_relay1_name = null;
        String lcbox_relay2_name = null;
        String lcbox_relay3_name = null;
        String lcbox_relay4_name = null;
        String lcbox_relay5_name = null;
        try {
            lcbox_relay1_name = new String(idev.relay1_name, "UTF8");
            lcbox_relay1_name = lcbox_relay1_name.trim();
            lcbox_relay2_name = new String(idev.relay2_name, "UTF8");
            lcbox_relay2_name = lcbox_relay2_name.trim();
            lcbox_relay3_name = new String(idev.relay3_name, "UTF8");
            lcbox_relay3_name = lcbox_relay3_name.trim();
            lcbox_relay4_name = new String(idev.relay4_name, "UTF8");
            lcbox_relay4_name = lcbox_relay4_name.trim();
            lcbox_relay5_name = new String(idev.relay5_name, "UTF8");
            lcbox_relay5_name = lcbox_relay5_name.trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(devLCBox == null)
            devLCBox = new devinfoLCBox();

        devLCBox.lcbox_relay1_name = lcbox_relay1_name;
        devLCBox.lcbox_restore_time1 = idev.restore_time1;

        devLCBox.lcbox_relay2_name = lcbox_relay2_name;
        devLCBox.lcbox_restore_time2 = idev.restore_time2;

        devLCBox.lcbox_relay3_name = lcbox_relay3_name;
        devLCBox.lcbox_restore_time3 = idev.restore_time3;

        devLCBox.lcbox_relay4_name = lcbox_relay4_name;
        devLCBox.lcbox_restore_time4 = idev.restore_time4;

        devLCBox.lcbox_relay5_name = lcbox_relay5_name;
        devLCBox.lcbox_restore_time5 = idev.restore_time5;

        devLCBox.lcbox_ext_trigger1_enable = idev.sensor_trigger[0].enable;
        devLCBox.lcbox_ext_trigger1_switch_action_status = idev.sensor_trigger[0].switch_action_status;
        devLCBox.lcbox_ext_trigger1_action_value = idev.sensor_trigger_ext[0].switch_action_value;

        devLCBox.lcbox_ext_trigger2_enable = idev.sensor_trigger[1].enable;
        devLCBox.lcbox_ext_trigger2_switch_action_status = idev.sensor_trigger[1].switch_action_status;
        devLCBox.lcbox_ext_trigger2_action_value = idev.sensor_trigger_ext[1].switch_action_value;

        devLCBox.lcbox_ext_trigger3_enable = idev.sensor_trigger[2].enable;
        devLCBox.lcbox_ext_trigger3_switch_action_status = idev.sensor_trigger[2].switch_action_status;
        devLCBox.lcbox_ext_trigger3_action_value = idev.sensor_trigger_ext[2].switch_action_value;

        devLCBox.lcbox_ext_triggeroff1_enable = idev.sensoroff_trigger[0].enable;
        devLCBox.lcbox_ext_triggeroff1_switch_action_status = idev.sensoroff_trigger[0].switch_action_status;
        devLCBox.lcbox_ext_triggeroff1_action_value = idev.sensoroff_trigger_ext[0].switch_action_value;

        devLCBox.lcbox_ext_triggeroff2_enable = idev.sensoroff_trigger[1].enable;
        devLCBox.lcbox_ext_triggeroff2_switch_action_status = idev.sensoroff_trigger[1].switch_action_status;
        devLCBox.lcbox_ext_triggeroff2_action_value = idev.sensoroff_trigger_ext[1].switch_action_value;

        devLCBox.lcbox_ext_triggeroff3_enable = idev.sensoroff_trigger[2].enable;
        devLCBox.lcbox_ext_triggeroff3_switch_action_status = idev.sensoroff_trigger[2].switch_action_status;
        devLCBox.lcbox_ext_triggeroff3_action_value = idev.sensoroff_trigger_ext[2].switch_action_value;
        // Five delay bytes for each of the six triggers.
        for(i=0; i<5; i++){
            devLCBox.lcbox_ext_trigger1_action_delaytime[i] = idev.sensor_trigger_ext[0].delay_action_time[i];
            devLCBox.lcbox_ext_trigger2_action_delaytime[i] = idev.sensor_trigger_ext[1].delay_action_time[i];
            devLCBox.lcbox_ext_trigger3_action_delaytime[i] = idev.sensor_trigger_ext[2].delay_action_time[i];

            devLCBox.lcbox_ext_triggeroff1_action_delaytime[i] = idev.sensoroff_trigger_ext[0].delay_action_time[i];
            devLCBox.lcbox_ext_triggeroff2_action_delaytime[i] = idev.sensoroff_trigger_ext[1].delay_action_time[i];
            devLCBox.lcbox_ext_triggeroff3_action_delaytime[i] = idev.sensoroff_trigger_ext[2].delay_action_time[i];
        }
    }


	// 外接裝置 device 封包
 	public void importPKG(CSTBCore.DeivceEventWithUser idev) {
 		/* 去除空字元，再去除空格 */
 		int intNamefilter;
 		// User event packet: the 20-byte user name and the 32-byte trigger and device names are
 		// cleaned in place. The device name becomes this record's name, the event code becomes
 		// message, and the user and trigger names go to ua_username and ua_triggername.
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

 		// Decoded in one try and trimmed.
 		String strTargetUser = null;
 		String strTargetTrigger = null;
 		String strTargetDevice = null;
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
 		// The identity comes from the event's device block, not from an identify block.
 		this.box_mac = idev.device.box_mac;
 		this.mac = idev.device.kit_mac;
 		this.device_id = (byte) idev.device.device_id;
 		this.main_type = (short) idev.device.device_type;

 		// The time fields sit in a nested date_time structure in this packet; the text is parsed
 		// leniently as elsewhere.
 		String strDateTime = String.format(Locale.US, "%04d",idev.date_time.year) + "/" +
 								String.format(Locale.US, "%02d",idev.date_time.month) + "/" +
 								String.format(Locale.US, "%02d",idev.date_time.day) + " " +
 								String.format(Locale.US, "%02d",idev.date_time.hour) + ":" +
 								String.format(Locale.US, "%02d",idev.date_time.min) + ":" +
 									String.format(Locale.US, "%02d",idev.date_time.sec);
 		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
 		try {
			this.datetime = sdf.parse(strDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

 		// The event code is narrowed to short and kept in message.
 		this.message = (short)idev.device_event;
 		this.ua_username = strTargetUser;
 		this.ua_triggername = strTargetTrigger;
 		this.user_NotifyKind = (byte)1;  //APP Alert

 	}
 	// 裝置位置 (GPS) 封包
 	public void importPKG(CSTBCore.DeviceLocation idev) {
 		/* 去除空字元，再去除空格 */
 		int intNamefilter;
 		// Location packet: the coordinates arrive as 16-byte decimal text. The buffers are cleaned
 		// in place, decoded, trimmed and parsed. Identity is not read.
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

 		// A blank or malformed coordinate leaves 0: for example, text 121.5 parses to 121.5, but
 		// empty text throws NumberFormatException, which is caught and ignored.
 		try {
 			d64Longitude = Double.parseDouble(strLongitude);
 		} catch (java.lang.NumberFormatException nfe) {
 		}
 		try {
 			d64Latitude = Double.parseDouble(strLatitude);
 		} catch (java.lang.NumberFormatException nfe) {
 		}

 		// Both coordinates are always assigned, so a failed parse resets an earlier value to 0.
 		this.gps_longitude = d64Longitude;  	/* GPS 座標 經度 */
 		this.gps_latitude = d64Latitude;		/* GPS 座標 緯度 */

 	}
 	// LCSmartFromBriL, 外接裝置 device 封包
 	public void importPKG(CSTBCore.LCSmartForBriLeafDeviceSetting idev) {
 		/* 去除空字元，再去除空格 */
 		int intNamefilter;
 		// LCSBLD packet: the 32-byte name and three 32-byte relay names are cleaned in place.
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

 		// The locals are numbered 3 to 5 because the packet's relays one to three are stored as
 		// the record's relays three to five.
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

 		// The usual lenient parse of the packet's time fields.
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

 		// Created on demand; message goes to the outer record.
 		if (devLCSBLD==null) devLCSBLD = new devinfoLCSBLD();
 		this.message = (short) idev.message;
 		devLCSBLD.lcsbld_status = (byte) idev.status;
 		devLCSBLD.lcsbld_enable_notify = (byte) idev.enable_notify;
 		// switch_status[0] to [2] become sw3 to sw5; exportPKG(LCSmartForBriLeafDeviceSetting)
 		// maps them back in the same order.
 		devLCSBLD.lcsbld_sw3_status = (byte) idev.switch_status[0];
 		devLCSBLD.lcsbld_sw4_status = (byte) idev.switch_status[1];
 		devLCSBLD.lcsbld_sw5_status = (byte) idev.switch_status[2];
 		// Packet relays one to three are stored as relay names three to five.
 		devLCSBLD.lcsbld_relay3_name = strTargetR3;
 		devLCSBLD.lcsbld_relay4_name = strTargetR4;
 		devLCSBLD.lcsbld_relay5_name = strTargetR5;
 		devLCSBLD.lcsbld_relay_schedule_enable = (byte) idev.relay_schedule_enable;

 	}
 	// UAWirelessAccessory, 外接裝置 device 封包
 	public void importPKG(CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting idev) {
 		// icounter is a byte loop counter over the eight camera IDs below.
 		byte icounter=0;
 		/* 去除空字元，再去除空格 */
 		int intNamefilter;
 		// HGBoxWA packet: the 32-byte name, four 16-byte area names and the 20-byte user name are
 		// cleaned in place, then decoded and trimmed.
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
 		// Area names are 16 bytes, half the size of the device name.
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
 		// The user name buffer is 20 bytes, the size exportPKG writes back from root_name.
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

 		// Lenient parse of the packet's time fields.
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

 		// Created on demand; arm state, area names, cameras and alarm timings go into it.
 		if (devHGBoxWA==null) devHGBoxWA = new devinfoHGBoxWA();
 		devHGBoxWA.hgboxwa_armstatus = (byte) idev.armstatus;
 		devHGBoxWA.hgboxwa_area1_name = strTargetAREA1;
 		devHGBoxWA.hgboxwa_area2_name = strTargetAREA2;
 		devHGBoxWA.hgboxwa_area3_name = strTargetAREA3;
 		devHGBoxWA.hgboxwa_area4_name = strTargetAREA4;
 	    // The eight camera IDs are widened to long.
 	    for (icounter = 0; icounter < 8; icounter++)
 	    	devHGBoxWA.hgboxwa_camera_ids[icounter] = (long) idev.camera_ids[icounter];
 	    devHGBoxWA.hgboxwa_in_alarm = (byte) idev.in_alarm;
 	    devHGBoxWA.hgboxwa_arm_group = (byte) idev.arm_group;
 	    devHGBoxWA.hgboxwa_alarm_voice_time = (byte) idev.alarm_voice_time;
 	    devHGBoxWA.hgboxwa_alarm_bell_type = (byte) idev.alarm_bell_type;
 	    devHGBoxWA.hgboxwa_disaster_voice_time = (byte) idev.disaster_voice_time;
 	    devHGBoxWA.hgboxwa_sos_voice_time = (byte) idev.sos_voice_time;
 	    // The user name is kept in the outer root_name, which
 	    // exportPKG(HGBoxWithWirelessAccessoryDeviceSetting) writes back as user_name.
 	    this.root_name = strTargetUsername;

 	}
 	// UAWirelessAccessory, 外接裝置 device 封包
 	public void importPKG(CSTBCore.HGBoxWithWirelessAccessoryEventNotify idev) {
 		/* 去除空字元，再去除空格 */
 		int intNamefilter;
 		// Accessory event packet: the 32-byte device and area names and the 20-byte user name are
 		// cleaned in place and decoded.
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

 		// The event's device name replaces this record's name.
 		this.name = strTarget;
 		this.box_mac = idev.device.box_mac;
 		this.mac = idev.device.kit_mac;
 		this.device_id = (byte) idev.device.device_id;
 		this.main_type = (short) idev.device.device_type;
 		// The event time replaces datetime after a lenient parse.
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
 		// The notify type is stored in message.
 		this.message = (short) idev.notify_type;
 		// The user name is stored in hgboxwa_area2_name and the area name in hgboxwa_area1_name,
 		// which overwrites the area names that came from the settings packet.
 		devHGBoxWA.hgboxwa_area2_name = strTargetUSER;
 		devHGBoxWA.hgboxwa_area1_name = strTargetAREA;
 		devHGBoxWA.hgboxwa_armstatus = (byte) idev.armstatus;
 		// The event serial number is narrowed to a byte and kept in message_serial_no.
 		this.message_serial_no = (byte) idev.serial_no;
 		// A new accessory object describes the reported sensor. It replaces slot 0 of the 63-entry
 		// hgboxwa_sensors, and the other slots are untouched.
 		CSTBCore.DeviceWirelessSensorAccessory iacc = new CSTBCore.DeviceWirelessSensorAccessory();
		iacc.accessory_type = (byte) idev.accessory_type;
		iacc.name = idev.accessory_name;
		iacc.alarm_trigger = (byte) idev.accessory_status;
		iacc.accessory_id = idev.accessory_id;
		iacc.company_id = idev.company_id;
		iacc.camera_id = (long) idev.camera_id;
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
		// The cleanup uses the buffer's own length instead of a fixed 32.
		if (idev.name != null) {
			intNamefilter = 0;
			for (int i=0; i< (int) idev.name.length; i++) {
				if (idev.name[i] == 0) break;
				intNamefilter++;
			}
			if (intNamefilter < (int) idev.name.length) {
				for (int i=intNamefilter; i<(int) idev.name.length; i++)
					idev.name[i] = 0;
			}
		}


		// Decoded and trimmed of its padding.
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

 		// Lenient parse of the packet's time fields.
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

 		// Created on demand; only the target list is written.
 		if (devRepeater433==null) devRepeater433 = new devinfoRepeater433();
 		// The packet's identify objects are stored by reference, not copied, and null entries
 		// become new empty identify objects, so every slot is non-null afterwards. The loop runs
 		// over the eight record slots and reads idev.target at the same index.
 		for (int i=0; i<devRepeater433.repeater433_target.length; i++) {
 			if (idev.target[i]!=null)
 				devRepeater433.repeater433_target[i] = idev.target[i];
 			else
 				devRepeater433.repeater433_target[i] = new CSTBCore.KitDeviceIdentify();
 		}

 	}



/********************************************************/
/********* IMPORT DEVICE INFORMATION FROM PKG ***********/
/********************************************************/
// Motor devices
public void importPKG(CSTBCore.MotorRotatingControllerDeviceSetting idev)
{
	// Motor packet: the 32-byte name and three 32-byte sensor names are cleaned in place and
	// decoded, then status, notifications, camera, lock and the long-open window go into devMotor.
	int intNamefilter;
	int i;

	// Clear everything after the first NUL in each name buffer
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

	// Decoded in one try and trimmed of their padding.
	String strTarget = null;
	String strTargetSensor1 = null;
	String strTargetSensor2 = null;
	String strTargetSensor3 = null;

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
	// Identity, version, ports and icon come from the packet as in the other full-setting imports.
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

	// Lenient parse; datetime keeps its previous value on failure.
	SimpleDateFormat format = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss", Locale.US );
    try {
		datetime = format.parse( timetext );
	} catch (ParseException e) {
		e.printStackTrace();
	}

	// Created on demand.
	if (devMotor == null) devMotor = new devinfoMotor();
    devMotor.motor_action = idev.action;			// Action reading
	devMotor.motor_status = idev.status;			// Current status of the Motor 
	devMotor.motor_sensor_setting = idev.sensor_setting;
	
	devMotor.motor_enable_notify = idev.enable_notify;
	devMotor.motor_switch_status = idev.switch_status;
	devMotor.motor_restore_time = idev.restore_time;
	// message goes to the outer record.
	message = idev.message;

	devMotor.motor_camera_type = idev.camera_type;
	devMotor.motor_camera_id = idev.camera_id;

	devMotor.motor_sensor1_name = strTargetSensor1;
	devMotor.motor_sensor2_name = strTargetSensor2;
	devMotor.motor_sensor3_name = strTargetSensor3;

	// Long opened related data
	devMotor.motor_lock = idev.lock;				// indication of lock
	
	// The long-open window is stored as separate start and stop fields, and
	// exportPKG(MotorRotatingControllerDeviceSetting) writes them back one by one.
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
	// RSWA packet: the 32-byte name, four 16-byte area names and the 20-byte user name are cleaned
	// in place before decoding.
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

	// Decoded in one try and trimmed.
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
	// Identity, version, ports and icon from the packet.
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

	// Lenient parse of the time fields.
	SimpleDateFormat format = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss", Locale.US );
    try {
		datetime = format.parse( timetext );
	} catch (ParseException e) {
		e.printStackTrace();
	}

	// Created on demand; area names, camera IDs, lock and long-open settings go into it.
	if (devRSWA == null) devRSWA = new devinfoRSWA();

	devRSWA.rswa_armstatus = idev.armstatus;

	devRSWA.rswa_area1_name = strTargetAREA1; 
	devRSWA.rswa_area2_name = strTargetAREA2;
	devRSWA.rswa_area3_name = strTargetAREA3;
	devRSWA.rswa_area4_name = strTargetAREA4;

	// The loop length follows rswa_camera_ids, which holds two entries.
	for (i=0;i<devRSWA.rswa_camera_ids.length;i++)
	{
		devRSWA.rswa_camera_ids[i] = idev.camera_ids[i];		
	}

	devRSWA.rswa_in_alarm = idev.in_alarm;
	devRSWA.rswa_arm_group = idev.arm_group;

	// The user name goes to root_name, as in the HGBoxWA import.
	root_name = strTargetUserName;


	// Lock control status
	devRSWA.rswa_lock = idev.lock;				// indication of lock
	
	// Long-open window fields, mapped one to one as in the roller shutter and motor imports.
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

	// The door sensor bytes are turned into a String by CommonUtils; exportPKG writes it back as
	// 11 bytes.
	devRSWA.rswa_door_sensor_id = CommonUtils.getStrFromByteArray(idev.door_sensor);

	devRSWA.rswa_restore_time_stop = idev.restore_time_stop;
}


// Lock Eye
public void importPKG(CSTBCore.LockEyeDeviceSetting idev)
{
	// LockEye packet: the 32-byte name, three 16-byte sensor names and five 16-byte relay names
	// are cleaned in place, decoded and trimmed.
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
		// Sensor names are held as an array of three buffers; a null inner buffer is skipped by
		// the cleanup.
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
		// Five relay name buffers, 16 bytes each.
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


	// All eight names are decoded in one try.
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
	// Identity, version, ports and icon from the packet.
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

	// Lenient parse of the time fields.
	SimpleDateFormat format = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss", Locale.US );
    try {
		datetime = format.parse( timetext );
	} catch (ParseException e) {
		e.printStackTrace();
	}

	// message goes to the outer record before the LockEye fields are written.
	message = idev.message;

	// Lock Eye interior....
	if (devLockEye == null) devLockEye = new devinfoLockEye();
    devLockEye.lockeye_status = idev.status;			// Current status
	devLockEye.lockeye_sensor_setting = idev.sensor_setting;
	
	devLockEye.lockeye_enable_notify = idev.enable_notify;
														
	devLockEye.lockeye_switch_status = idev.switch_status;

	// Two camera IDs, the length of lockeye_camera_ids.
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

	// Five relay restore times.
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
	// Writes only the four identity values, the reverse of importPKG(KitDeviceIdentify).
	idev.kit_mac = mac;
	idev.device_id = device_id;
	idev.device_type = main_type;
}


    /**
     * Fills a generic setting packet from this record. idev must already hold its identify,
     * version and data arrays because they are written in place. The ten data bytes are either
     * encoded from the type 1 to 4 sub-record or copied from common_data.
     */
    public void exportPKG(CSTBCore.KitDeviceSetting idev) {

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
        // getBytes uses the platform default charset, and Arrays.copyOf pads with zero bytes or
        // cuts to exactly 32, so a 40-byte name keeps only its first 32 bytes, possibly splitting
        // a multi-byte character.
        idev.name = Arrays.copyOf(this.name.getBytes(), 32);
        idev.icon = (short) this.icon_no;
        for (int i = 0; i < 13; i++) {
            idev.version[i] = this.version[i];
        }

        // main_type chooses how the data bytes are built, mirroring the switch in
        // importPKG(KitDeviceSetting).
        switch (this.main_type) {
            // type 0 carries no device data
            case 0:
                break;

            // on/off switch
            case 1:
                CSTBCore.OnOffSwitchDeviceData dev = new CSTBCore.OnOffSwitchDeviceData();
                if (this.devSwitch != null) {
                    // When devSwitch is null, status keeps the value that a new
                    // OnOffSwitchDeviceData starts with.
                    dev.status = this.devSwitch.sw_blnSwitchOn ? (byte) 1 : 0;
                }
                dev.PkgToByteArray(idev.data, 0);
                break;

            // rain sensor
            case 2:
                CSTBCore.RainSensorDeviceData devrain = new CSTBCore.RainSensorDeviceData();
                if (this.devRain != null) {
                    // Rain flag written as 1 or 0.
                    devrain.isRaining = this.devRain.rain_blnIsRain ? (byte) 1 : 0;
                }
                devrain.PkgToByteArray(idev.data, 0);
                break;

            // temperature / humidity sensor
            case 3:
                CSTBCore.TempAndHumDeviceData devtemper = new CSTBCore.TempAndHumDeviceData();
                if (this.devTemper != null) {
                    // Casting to byte truncates, so 23.5 splits into integer 23 and tenths (23.5 -
                    // 23) * 10 = 5, the inverse of the import.
                    devtemper.temperature_int = (byte) this.devTemper.temper_temper;
                    devtemper.temperature_point = (byte) ((this.devTemper.temper_temper - devtemper.temperature_int) * 10);
                    devtemper.humidity_int = (byte) this.devTemper.temper_humidity;
                    devtemper.humidity_point = (byte) ((this.devTemper.temper_humidity - devtemper.humidity_int) * 10);
                }
                devtemper.PkgToByteArray(idev.data, 0);
                break;

            // xmas tree light
            case 4:
                CSTBCore.XmasLightInfo devxm = new CSTBCore.XmasLightInfo();
                if (this.devXmasTree != null) {
                    // The int fields are narrowed to byte for the packet.
                    devxm.mode = (byte) this.devXmasTree.xmastree_mode;
                    devxm.bri = (byte) this.devXmasTree.xmastree_bri;
                    devxm.ledR = (byte) this.devXmasTree.xmastree_ledR;
                    devxm.ledG = (byte) this.devXmasTree.xmastree_ledG;
                    devxm.ledB = (byte) this.devXmasTree.xmastree_ledB;
                }
                devxm.PkgToByteArray(idev.data, 0);
                break;

            // Others
            default:
                // Types without a decoded layout send back the raw common_data bytes unchanged.
                for (int i = 0; i < 10; i++) {
                    idev.data[i] = this.common_data[i];
                }
                break;

        }

    }

    /**
     * Fills a smart plug packet. The time stamp written is the phone's current local time, not
     * this record's datetime. Status is set only for the types listed in the switch below.
     */
    public void exportPKG(CSTBCore.KitDeviceSettingSmartPlug idev) {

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
        idev.icon = (short) this.icon_no;
        for (int i = 0; i < 13; i++) {
            idev.version[i] = this.version[i];
        }

        // Time.month counts from 0, so 1 is added before it is stored as the packet month.
        Time time = new Time();
        time.setToNow();
        idev.year = (short) time.year;
        int nTemp = time.month;
        nTemp++;
        idev.month = (byte) nTemp;
        idev.day = (byte) time.monthDay;
        idev.hour = (byte) time.hour;
        idev.min = (byte) time.minute;
        idev.sec = (byte) time.second;
        idev.message = this.message;

        if (this.devSmartPlug != null) {
            idev.temperature = (short) devSmartPlug.splug_temper;
            // The short cast truncates, so 2.5 kWh becomes kwh_integer 2 and kwh_pointer 2500 %
            // 1000 = 500, the inverse of importPKG(KitDeviceSettingSmartPlug).
            idev.kwh_integer = (short) devSmartPlug.splug_power;
            idev.kwh_pointer = (short) (((devSmartPlug.splug_power * 1000) % 1000));
            idev.power_on_notify = devSmartPlug.splug_notify_power_on;
            idev.power_off_notify = devSmartPlug.splug_notify_power_off;

            // Status encoding per type; types missing from the switch leave status unchanged.
            switch (this.main_type) {
                case 5:
                case 8:
                case 9:
                case 304:
                    idev.status = this.devSmartPlug.splug_blnSwitchOn ? (byte) 1 : (byte) 0;
                    break;
                case 12:
                    idev.status = this.devSmartPlug.splug_rollingdoor_status;
                    break;
                // Types 13 and 16 send both light bits, while 18 and 303 below send only the first
                // light as 1 or 0.
                case 13:
                case 16:
                    // bit 0: light 1, bit 1: light 2
                    byte bRes = 0;
                    if (this.devSmartPlug.splug_lightctrl_blnSwitchOn_01) {
                        bRes += 0x01;
                    }
                    if (this.devSmartPlug.splug_lightctrl_blnSwitchOn_02) {
                        bRes += 0x02;
                    }
                    idev.status = bRes;
                    break;
                case 18:
                case 303:
                    idev.status = this.devSmartPlug.splug_lightctrl_blnSwitchOn_01 ? (byte) 1 : (byte) 0;
                    break;
            }
        }
    }

    /**
     * Builds a control packet: oflag is sent as the flag byte and chooses which block is encoded
     * into data, with data_size set to match. A flag other than 1 to 3 sends identity and flag
     * with data_size 0 and no data.
     */
    public void exportPKG(CSTBCore.SmartPlugControlData idev, int oflag) {

        idev.identify.box_mac = this.box_mac;
        idev.identify.kit_mac = this.mac;
        idev.identify.device_id = this.device_id;
        idev.identify.device_type = this.main_type;
        idev.flag = (byte) oflag;
        idev.data_size = 0;

        switch (oflag) {
            // power control
            case 1:
                CSTBCore.SmartPlugPowerControl dev = new CSTBCore.SmartPlugPowerControl();
                if (this.devSmartPlug != null) {
                    dev.enable = this.devSmartPlug.splug_pctrl_enable;
                    dev.max_kwh = this.devSmartPlug.splug_pctrl_max_kwh;
                    dev.settlement_day = this.devSmartPlug.splug_pctrl_settlement_day;
                    dev.warning_percentage = this.devSmartPlug.splug_pctrl_warning_percentage;
                }

                dev.PkgToByteArray(idev.data, 0);
                // 5 matches the sizes of the copied values as held in devinfoSmartPlug: a byte
                // enable, a short max_kwh, and a byte each for settlement day and warning
                // percentage.
                idev.data_size = 5;
                break;
            // temperature control
            case 2:
                CSTBCore.SmartPlugTemperatureControl dev2 = new CSTBCore.SmartPlugTemperatureControl();
                if (this.devSmartPlug != null) {
                    dev2.enable_shutdown_power = this.devSmartPlug.splug_tctrl_enable_shutdown_power;
                    dev2.enable_warning = this.devSmartPlug.splug_tctrl_enable_warning;
                    dev2.max_temperature = this.devSmartPlug.splug_tctrl_max_temperature;
                }

                dev2.PkgToByteArray(idev.data, 0);
                // 4 matches a byte shutdown flag, a byte warning flag and a short max temperature.
                idev.data_size = 4;
                break;
            // schedule
            case 3:
                CSTBCore.SmartPlugSchedule dev3 = new CSTBCore.SmartPlugSchedule();
                if (this.devSmartPlug != null) {
                    dev3.enable = this.devSmartPlug.splug_sch_enable;
                    // The schedule name is zero-padded or cut to 24 bytes, the size
                    // importPKG(SmartPlugSchedule) reads back.
                    dev3.name = Arrays.copyOf(this.devSmartPlug.splug_sch_name.getBytes(), 24);
                    for (int i = 0; i < dev3.schedule_time.length; i++) {
                        dev3.schedule_time[i] = this.devSmartPlug.splug_sch_schedule_time[i];
                    }
                }

                dev3.PkgToByteArray(idev.data, 0);
                idev.data_size = -63;
                break;
        }

    }

    /**
     * Writes the power, temperature and schedule settings into the combined packet. Nothing is
     * written when devSmartPlug is null, and this overload does not touch identity.
     */
    public void exportPKG(CSTBCore.SmartPlugControlSetting idev) {

        if (this.devSmartPlug != null) {
            idev.powctl_enable = this.devSmartPlug.splug_pctrl_enable;
            idev.powctl_max_kwh = this.devSmartPlug.splug_pctrl_max_kwh;
            idev.powctl_warning_percentage = this.devSmartPlug.splug_pctrl_warning_percentage;
            idev.powctl_settlement_day = this.devSmartPlug.splug_pctrl_settlement_day;

            idev.temper_enable_shutdown_power = this.devSmartPlug.splug_tctrl_enable_shutdown_power;
            idev.temper_enable_warning = this.devSmartPlug.splug_tctrl_enable_warning;
            idev.temper_max_temperature = this.devSmartPlug.splug_tctrl_max_temperature;

            idev.sch_enable = this.devSmartPlug.splug_sch_enable;
            // Schedule name padded or cut to 24 bytes.
            idev.sch_name = Arrays.copyOf(this.devSmartPlug.splug_sch_name.getBytes(), 24);

            // The loop length follows the record's 168-entry schedule, so the packet's array must
            // be at least that long.
            for (int i = 0; i < this.devSmartPlug.splug_sch_schedule_time.length; i++) {
                idev.sch_schedule_time[i] = this.devSmartPlug.splug_sch_schedule_time[i];
            }
        }

    }

    /**
     * Second layout: the same limits, plus the weekday byte instead of the full schedule. It
     * writes nothing without devSmartPlug and does not set identity.
     */
    public void exportPKG(CSTBCore.SmartPlugControlSetting2 idev) {

        if (this.devSmartPlug != null) {
            idev.powctl_enable = this.devSmartPlug.splug_pctrl_enable;
            idev.powctl_max_kwh = this.devSmartPlug.splug_pctrl_max_kwh;
            idev.powctl_warning_percentage = this.devSmartPlug.splug_pctrl_warning_percentage;
            idev.powctl_settlement_day = this.devSmartPlug.splug_pctrl_settlement_day;

            idev.temper_enable_shutdown_power = this.devSmartPlug.splug_tctrl_enable_shutdown_power;
            idev.temper_enable_warning = this.devSmartPlug.splug_tctrl_enable_warning;
            idev.temper_max_temperature = this.devSmartPlug.splug_tctrl_max_temperature;

            idev.sch_weekday = this.devSmartPlug.splug_sch2_total_weekday;
        }

    }

    /**
     * Fills a door bell packet; the time stamp is the current local time, and the door bell fields
     * are written only when devDoorBell exists.
     */
    public void exportPKG(CSTBCore.DoorBellDeviceSetting idev) {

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
        idev.icon = (short) this.icon_no;
        for (int i = 0; i < 13; i++) {
            idev.version[i] = this.version[i];
        }

        // Time.month counts from 0, hence the increment below.
        Time time = new Time();
        time.setToNow();

        idev.year = (short) time.year;
        int nTemp = time.month;
        nTemp++;
        idev.month = (byte) nTemp;
        idev.day = (byte) time.monthDay;
        idev.hour = (byte) time.hour;
        idev.min = (byte) time.minute;
        idev.sec = (byte) time.second;
        idev.message = this.message;

        if (this.devDoorBell != null) {
            idev.mic_volume = this.devDoorBell.dbell_mic_volume;
            idev.speaker_volume = this.devDoorBell.dbell_speaker_volume;
            idev.enable_push_notification = this.devDoorBell.dbell_enable_push_notification;
            idev.enable_motion_detection = this.devDoorBell.dbell_enable_motion_detection;
            // The switch name is padded or cut to 32 bytes and the two URLs to 24, the same sizes
            // the import cleans.
            idev.sw_name = Arrays.copyOf(this.devDoorBell.dbell_sw_name.getBytes(), 32);
            idev.sw_icon = this.devDoorBell.dbell_sw_icon;
            idev.sw_status = this.devDoorBell.dbell_sw_status ? (byte) 1 : (byte) 0;
            idev.sw_restore_time = this.devDoorBell.dbell_sw_restore_time;
            idev.audio_url = Arrays.copyOf(this.devDoorBell.dbell_audio_url.getBytes(), 24);
            idev.video_url = Arrays.copyOf(this.devDoorBell.dbell_video_url.getBytes(), 24);
        }

    }

    /**
     * Extended door bell packet: identity plus the button trigger and relay simulation settings
     * when devDoorBell exists.
     */
    public void exportPKG(CSTBCore.DoorBellExtSetting idev) {

        idev.identify.box_mac = this.box_mac;
        idev.identify.kit_mac = this.mac;
        idev.identify.device_id = this.device_id;
        idev.identify.device_type = this.main_type;

        if (this.devDoorBell != null) {
            idev.enable_button_trigger = this.devDoorBell.dbell_ext_enable_button_trigger;

            idev.enable_ui_relay_simulation = this.devDoorBell.dbell_enable_ui_relay_simulation;
            idev.ui_relay_sim_identify.box_mac = this.devDoorBell.dbell_ui_relay_sim_identify_box_mac;
            idev.ui_relay_sim_identify.kit_mac = this.devDoorBell.dbell_ui_relay_sim_identify_kit_mac;
            idev.ui_relay_sim_identify.device_id = this.devDoorBell.dbell_ui_relay_sim_identify_device_id;
            idev.ui_relay_sim_identify.device_type = this.devDoorBell.dbell_ui_relay_sim_identify_device_type;
            idev.ui_relay_sim_type = this.devDoorBell.dbell_ui_relay_sim_type;
            // The loop length follows the record's 11-entry index array.
            for (int i = 0; i < this.devDoorBell.dbell_ui_relay_sim_index.length; i++) {
                idev.ui_relay_sim_index[i] = this.devDoorBell.dbell_ui_relay_sim_index[i];
            }
        }

    }

    /**
     * Fills a roller shutter packet with identity, ports, name, version, the current time and,
     * when devRS exists, the lock, status, sensor names and long-open settings.
     */
    public void exportPKG(CSTBCore.RollerShutterDeviceSetting idev) {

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
        idev.icon = (short) this.icon_no;
        for (int i = 0; i < 13; i++) {
            idev.version[i] = this.version[i];
        }

        // Current local time; the month is made 1-based below.
        Time time = new Time();
        time.setToNow();

        idev.year = (short) time.year;
        int nTemp = time.month;
        nTemp++;
        idev.month = (byte) nTemp;
        idev.day = (byte) time.monthDay;
        idev.hour = (byte) time.hour;
        idev.min = (byte) time.minute;
        idev.sec = (byte) time.second;
        idev.message = this.message;
        if (this.devRS != null) {
            idev.lock = this.devRS.roller_lock;
            idev.status = this.devRS.roller_status;
            idev.sensor_setting = this.devRS.roller_sensor_setting;
            idev.enable_notify = this.devRS.roller_enable_notify;
            idev.switch_status = this.devRS.roller_sw_status;
            idev.camera_type = this.devRS.roller_camera_type;
            idev.camera_id = this.devRS.roller_camera_id;
            // Sensor names padded or cut to 32 bytes.
            idev.sensor1_name = Arrays.copyOf(this.devRS.roller_sensor1_name.getBytes(), 32);
            idev.sensor2_name = Arrays.copyOf(this.devRS.roller_sensor2_name.getBytes(), 32);
            idev.sensor3_name = Arrays.copyOf(this.devRS.roller_sensor3_name.getBytes(), 32);
            idev.restore_time = this.devRS.roller_restore_time1;
            //设置参数
            idev.opened_long_time.enable = this.devRS.roller_longtimesetting_enable;
            idev.opened_long_time.open_long_lasting = this.devRS.roller_longtimesetting_open_long_lasting;
            idev.opened_long_time.start_detect_time.year = this.devRS.roller_longtimesetting_start_year;
            idev.opened_long_time.start_detect_time.month = this.devRS.roller_longtimesetting_start_month;
            idev.opened_long_time.start_detect_time.day = this.devRS.roller_longtimesetting_start_day;
            idev.opened_long_time.start_detect_time.hour = this.devRS.roller_longtimesetting_start_hour;
            idev.opened_long_time.start_detect_time.min = this.devRS.roller_longtimesetting_start_min;
            idev.opened_long_time.start_detect_time.sec = this.devRS.roller_longtimesetting_start_sec;
            idev.opened_long_time.stop_detect_time.year = this.devRS.roller_longtimesetting_stop_year;
            idev.opened_long_time.stop_detect_time.month = this.devRS.roller_longtimesetting_stop_month;
            idev.opened_long_time.stop_detect_time.day = this.devRS.roller_longtimesetting_stop_day;
            idev.opened_long_time.stop_detect_time.hour = this.devRS.roller_longtimesetting_stop_hour;
            idev.opened_long_time.stop_detect_time.min = this.devRS.roller_longtimesetting_stop_min;
            idev.opened_long_time.stop_detect_time.sec = this.devRS.roller_longtimesetting_stop_sec;
            idev.opened_time = this.devRS.roller_longtime_opened_time;
            idev.enable_reverse = this.devRS.roller_enable_reverse;
            idev.enable_slidingdoor = this.devRS.roller_enable_slidingdoor;
            idev.enable_blocknotify = this.devRS.roller_enable_blocknotify;
            idev.armstatus = this.devRS.roller_armstatus;
            idev.armsensors = this.devRS.roller_armsensors;
            idev.armrelays = this.devRS.roller_armrelays;
            idev.restory_time_stop = this.devRS.roller_restory_time_stop;
            idev.in_alarm = this.devRS.roller_in_alarm;
        }

    }

    public void exportPKG(CSTBCore.RollerShutterExtSetting idev) {
        idev.identify.box_mac = this.box_mac;
        idev.identify.kit_mac = this.mac;
        idev.identify.device_id = this.device_id;
        idev.identify.device_type = this.main_type;
        idev.enable_flag = 0;

        if (this.devRS != null) {
            // Relay names use 32 bytes here, matching the import.
            idev.relay1_name = Arrays.copyOf(this.devRS.roller_relay1_name.getBytes(), 32);
            idev.relay2_name = Arrays.copyOf(this.devRS.roller_relay2_name.getBytes(), 32);
            // restore_time1 is sent in the extended packet too, together with restore_time2.
            idev.restore_time1 = this.devRS.roller_restore_time1;
            idev.restore_time2 = this.devRS.roller_restore_time2;
            idev.sensor_trigger[0].enable = this.devRS.roller_ext_sensor1_enable;
            idev.sensor_trigger[0].switch_action_status = this.devRS.roller_ext_sensor1_action_status;
            idev.sensor_trigger_ext[0].switch_action_value = this.devRS.roller_ext_sensor1_action_value;
            idev.sensor_trigger[1].enable = this.devRS.roller_ext_sensor2_enable;
            idev.sensor_trigger[1].switch_action_status = this.devRS.roller_ext_sensor2_action_status;
            idev.sensor_trigger_ext[1].switch_action_value = this.devRS.roller_ext_sensor2_action_value;
            idev.sensor_trigger[2].enable = this.devRS.roller_ext_sensor3_enable;
            idev.sensor_trigger[2].switch_action_status = this.devRS.roller_ext_sensor3_action_status;
            idev.sensor_trigger_ext[2].switch_action_value = this.devRS.roller_ext_sensor3_action_value;

            idev.sensoroff_trigger[0].enable = this.devRS.roller_ext_sensoroff1_enable;
            idev.sensoroff_trigger[0].switch_action_status = this.devRS.roller_ext_sensoroff1_action_status;
            idev.sensoroff_trigger_ext[0].switch_action_value = this.devRS.roller_ext_sensoroff1_action_value;
            idev.sensoroff_trigger[1].enable = this.devRS.roller_ext_sensoroff2_enable;
            idev.sensoroff_trigger[1].switch_action_status = this.devRS.roller_ext_sensoroff2_action_status;
            idev.sensoroff_trigger_ext[1].switch_action_value = this.devRS.roller_ext_sensoroff2_action_value;
            idev.sensoroff_trigger[2].enable = this.devRS.roller_ext_sensoroff3_enable;
            idev.sensoroff_trigger[2].switch_action_status = this.devRS.roller_ext_sensoroff3_action_status;
            idev.sensoroff_trigger_ext[2].switch_action_value = this.devRS.roller_ext_sensoroff3_action_value;
            for (int i = 0; i < 5; i++) {
                idev.sensor_trigger_ext[0].delay_action_time[i] = this.devRS.roller_ext_sensor1_action_delaytime[i];
                idev.sensor_trigger_ext[1].delay_action_time[i] = this.devRS.roller_ext_sensor2_action_delaytime[i];
                idev.sensor_trigger_ext[2].delay_action_time[i] = this.devRS.roller_ext_sensor3_action_delaytime[i];
                idev.sensoroff_trigger_ext[0].delay_action_time[i] = this.devRS.roller_ext_sensoroff1_action_delaytime[i];
                idev.sensoroff_trigger_ext[1].delay_action_time[i] = this.devRS.roller_ext_sensoroff2_action_delaytime[i];
                idev.sensoroff_trigger_ext[2].delay_action_time[i] = this.devRS.roller_ext_sensoroff3_action_delaytime[i];
            }
        }
    }

    /**
     * Fills a camera packet. Name and login name and password get 32 bytes, the address 16 and the
     * video URL tail 100, each zero-padded or cut.
     */
    public void exportPKG(CSTBCore.OnvifIPCameraDeviceSetting idev) {
        idev.identify.box_mac = this.box_mac;
        idev.identify.kit_mac = this.mac;
        idev.identify.device_id = this.device_id;
        idev.identify.device_type = this.main_type;
        idev.name = Arrays.copyOf(this.name.getBytes(), 32);
        idev.icon = (short) this.icon_no;

        if (this.devOnvifCam != null) {
            idev.need_auth = this.devOnvifCam.onvifcam_need_auth;
            idev.auth_ok = this.devOnvifCam.onvifcam_auth_ok;
            idev.login_name = Arrays.copyOf(this.devOnvifCam.onvifcam_login_name.getBytes(), 32);
            idev.login_password = Arrays.copyOf(this.devOnvifCam.onvifcam_login_password.getBytes(), 32);
            idev.address = Arrays.copyOf(this.devOnvifCam.onvifcam_address.getBytes(), 16);
            idev.video_port = this.devOnvifCam.onvifcam_video_port;
            idev.video_url = Arrays.copyOf(this.devOnvifCam.onvifcam_video_url_tail.getBytes(), 100);
        }

    }

    /**
     * Extended camera packet: UID in 20 bytes and each video URL in 100.
     */
    public void exportPKG(CSTBCore.OnvifIPCameraExtSetting idev) {
        idev.identify.box_mac = this.box_mac;
        idev.identify.kit_mac = this.mac;
        idev.identify.device_id = this.device_id;
        idev.identify.device_type = this.main_type;

        if (this.devOnvifCam != null) {
            idev.UID = Arrays.copyOf(this.devOnvifCam.onvifcam_ext_uid.getBytes(), 20);
            idev.video_url_hi = Arrays.copyOf(this.devOnvifCam.onvifcam_ext_video_url_hi.getBytes(), 100);
            idev.video_url_lo = Arrays.copyOf(this.devOnvifCam.onvifcam_ext_video_url_lo.getBytes(), 100);
        }

    }


	/**
	 * Fills the packet for codes 20 to 22 from identity, ports, name, version and, when present,
	 * devEntramach.
	 */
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
		idev.name = Arrays.copyOf(name.getBytes(), 32);	//zero padded / truncated to 32 bytes
		idev.icon = (short) icon_no;
		int i;
		for (i = 0; i < 13; i++) {
			idev.version[i] = version[i];
		}
		if (devEntramach != null) {
			// The ten entramach data bytes are sent in the packet's data field.
			for (i = 0; i < 10; i++) {
				idev.data[i] = devEntramach.entramach_data[i];
			}
			idev.building_no = devEntramach.entramach_no;
			idev.building_floor = devEntramach.entramach_floor;
			idev.building_floor_door = devEntramach.entramach_door;
			idev.extension = devEntramach.entramach_ext;
			// IP text padded or cut to 16 bytes.
			idev.ip_address = Arrays.copyOf(devEntramach.entramach_ip.getBytes(), 16);
			idev.status = devEntramach.entramach_status;
			return;
		}
	}

	/**
	 * Intercom packet with the current time; only the talking flag comes from devJuPad.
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
		Time syst = new Time();
		syst.setToNow();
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

	/**
	 * Alarm packet with message and the current time; the four alarm fields come from devJuPad
	 * when it exists.
	 */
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
		// Current local time; the month is made 1-based.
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

	/**
	 * NATAISensor packet, filled exactly like the alarm packet from the same devJuPad fields.
	 */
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
		if (devJuPad != null) {
			idev.status = devJuPad.jualarm_status;
			idev.id = devJuPad.jualarm_id;
			idev.type = devJuPad.jualarm_type;
			idev.is_wireless = devJuPad.jualarm_is_wireless;
		}
	}

	/**
	 * HG box main packet with the current time and, when devHGBox exists, status, cameras and
	 * sensor names.
	 */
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
			// Eight camera IDs copied back.
			for (i = 0; i < 8; i++) {
				idev.camera_id[i] = devHGBox.hgbox_camera_id[i];
			}
			idev.event_camera_id = devHGBox.hgbox_notify_camera_index;
			// Sensor names padded or cut to 32 bytes.
			idev.sensor1_name = Arrays.copyOf(devHGBox.hgbox_sensor1_name.getBytes(), 32);
			idev.sensor2_name = Arrays.copyOf(devHGBox.hgbox_sensor2_name.getBytes(), 32);
			idev.sensor3_name = Arrays.copyOf(devHGBox.hgbox_sensor3_name.getBytes(), 32);
			return;
		}
	}

	/**
	 * HG box extended packet: five relay names in 24 bytes each, restore times and six
	 * camera-linked triggers.
	 */
	public void exportPKG(CSTBCore.HGBoxDeviceExtSetting idev)
	{
		idev.identify.box_mac = box_mac;
		idev.identify.kit_mac = mac;
		idev.identify.device_id = device_id;
		idev.identify.device_type = main_type;
		idev.enable_flag = 0;
		if (devHGBox != null) {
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
			// Same trigger split as the import: enable, action status and camera ID in
			// sensor_trigger, and value and delays in sensor_trigger_ext.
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

	/**
	 * LC box main packet with the current time and, when devLCBox exists, status, sensor names and
	 * the relay schedule flag.
	 */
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
			// Sensor names padded or cut to 32 bytes.
			idev.sensor1_name = Arrays.copyOf(devLCBox.lcbox_sensor1_name.getBytes(), 32);
			idev.sensor2_name = Arrays.copyOf(devLCBox.lcbox_sensor2_name.getBytes(), 32);
			idev.sensor3_name = Arrays.copyOf(devLCBox.lcbox_sensor3_name.getBytes(), 32);
			idev.relay_schedule_enable = devLCBox.lcbox_relay_schedule_enable;
		}
	}

	/**
	 * LC box extended packet: five 24-byte relay names, restore times and six triggers without
	 * camera IDs.
	 */
	public void exportPKG(CSTBCore.LCBoxDeviceExtSetting idev)
	{
		idev.identify.box_mac = box_mac;
		idev.identify.kit_mac = mac;
		idev.identify.device_id = device_id;
		idev.identify.device_type = main_type;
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
			// Five delay bytes per trigger.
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
		// Fills an IOT controller packet from the shared LC box record, with the current local
		// time.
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
		// Time.month counts from 0, so 1 is added.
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


	/**
	 * IOT controller extended packet, filled from devLCBox like the LC box extended packet.
	 */
	public void exportPKG(CSTBCore.IOTControllerDeviceExtSetting idev) {
		idev.identify.box_mac = this.box_mac;
		idev.identify.kit_mac = this.mac;
		idev.identify.device_id = this.device_id;
		idev.identify.device_type = this.main_type;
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

			// Five delay bytes per trigger.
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
	 * Writes identity and the two coordinates as text. For example, 121.5 becomes the bytes of
	 * 121.5, zero-padded to 16. Double.toString switches to exponent form for very small or very
	 * large values, which parseDouble on the import side still accepts.
	 */
	public void exportPKG(CSTBCore.DeviceLocation idev) {
		idev.identify.box_mac = this.box_mac;
		idev.identify.kit_mac = this.mac;
		idev.identify.device_id = this.device_id;
		idev.identify.device_type = this.main_type;

		String lo = Double.toString(gps_longitude), la = Double.toString(gps_latitude);
		idev.longitude = Arrays.copyOf(lo.getBytes(), 16);
		idev.latitude = Arrays.copyOf(la.getBytes(), 16);
	}

	/**
	 * Fills the LCSBLD packet; record relays three to five map back to packet relays one to three,
	 * the inverse of the import.
	 */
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
		if (devLCSBLD != null) {
			idev.status = devLCSBLD.lcsbld_status;
			idev.enable_notify = devLCSBLD.lcsbld_enable_notify;
			// sw3 to sw5 go back into switch_status[0] to [2].
			idev.switch_status[0] = devLCSBLD.lcsbld_sw3_status;
			idev.switch_status[1] = devLCSBLD.lcsbld_sw4_status;
			idev.switch_status[2] = devLCSBLD.lcsbld_sw5_status;
			idev.relay1_name = Arrays.copyOf(devLCSBLD.lcsbld_relay3_name.getBytes(), 32);
			idev.relay2_name = Arrays.copyOf(devLCSBLD.lcsbld_relay4_name.getBytes(), 32);
			idev.relay3_name = Arrays.copyOf(devLCSBLD.lcsbld_relay5_name.getBytes(), 32);
			idev.relay_schedule_enable = devLCSBLD.lcsbld_relay_schedule_enable;
		}
	}

	/**
	 * Fills the HGBoxWA packet. Sensor and relay accessory slots and message are not written, and
	 * user_name is always taken from root_name.
	 */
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
		// Current local time; the month is made 1-based.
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
			// Area names padded or cut to 16 bytes.
			idev.area1_name = Arrays.copyOf(devHGBoxWA.hgboxwa_area1_name.getBytes(), 16);
			idev.area2_name = Arrays.copyOf(devHGBoxWA.hgboxwa_area2_name.getBytes(), 16);
			idev.area3_name = Arrays.copyOf(devHGBoxWA.hgboxwa_area3_name.getBytes(), 16);
			idev.area4_name = Arrays.copyOf(devHGBoxWA.hgboxwa_area4_name.getBytes(), 16);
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
		// Written outside the devHGBoxWA check, so root_name must be non-null even when the
		// sub-record is missing.
		idev.user_name = Arrays.copyOf(root_name.getBytes(), 20);
	}

	/**
	 * Fills the repeater packet. The name uses the packet's own buffer length, and the target
	 * identify objects are handed over by reference, with empty ones for null slots.
	 */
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
			// The loop runs over the record's eight slots and writes the same index in
			// idev.target.
			for (int i=0; i<devRepeater433.repeater433_target.length; i++) {
				if (devRepeater433.repeater433_target[i] !=null ) {
					idev.target[i] = devRepeater433.repeater433_target[i];
				} else {
					idev.target[i] = new CSTBCore.KitDeviceIdentify();
				}
			}
		}
	}

	/**
	 * Fills the motor packet; everything from devMotor is written back one to one when it exists.
	 */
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
			// Sensor names padded or cut to 32 bytes.
			idev.sensor1_name = Arrays.copyOf(devMotor.motor_sensor1_name.getBytes(), 32);
			idev.sensor2_name = Arrays.copyOf(devMotor.motor_sensor2_name.getBytes(), 32);
			idev.sensor3_name = Arrays.copyOf(devMotor.motor_sensor3_name.getBytes(), 32);
			idev.lock = devMotor.motor_lock;
			idev.opened_long_time.enable = devMotor.motor_longtimesetting_enable;
			idev.opened_long_time.open_long_lasting = devMotor.motor_longtimesetting_open_long_lasting;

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

	/**
	 * Fills the RSWA packet. The door sensor text goes into 11 bytes, and user_name always comes
	 * from root_name.
	 */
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
			// The loop length follows the two-entry rswa_camera_ids.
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
			// Door sensor text padded or cut to 11 bytes.
			idev.door_sensor = Arrays.copyOf(devRSWA.rswa_door_sensor_id.getBytes(), 11);
			idev.restore_time_stop = devRSWA.rswa_restore_time_stop;
		}

		idev.user_name = Arrays.copyOf(root_name.getBytes(), 20);
	}

	/**
	 * Fills the LockEye packet with message and the current time, and with the sensor, relay and
	 * camera data when devLockEye exists.
	 */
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
			idev.camera_id[0] = devLockEye.lockeye_camera_ids[0];
			idev.camera_id[1] = devLockEye.lockeye_camera_ids[1];
			// Sensor and relay names are padded or cut to 16 bytes each and stored as new inner
			// buffers.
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
			// Five relay restore times.
			for (int i=0; i<5; i++) {
				idev.relay_restore_time[i] = devLockEye.lockeye_relay_restore_time[i];
			}
			idev.ui_lock = devLockEye.lockeye_ui_lock;
			idev.user_mode = devLockEye.lockeye_user_mode;
			idev.locker_type = devLockEye.lockeye_locker_type;
		}
	}


	/**
	 * Door bell state: the audio and video URLs, the volumes, one switch with its name, icon,
	 * status and restore time, the button trigger and the UI relay simulation target.
	 */
	public static class devinfoDoorBell implements Serializable
    {
		private static final long serialVersionUID = 4752290212619404806L;
    	public String dbell_audio_url;
    	public String dbell_video_url;
    	public byte dbell_enable_push_notification;
    	public byte dbell_enable_motion_detection;
    	public byte dbell_mic_volume;
    	public byte dbell_speaker_volume;
    	//Switch
    	public String dbell_sw_name;
    	public short dbell_sw_icon;
    	public boolean dbell_sw_status;
    	public byte dbell_sw_restore_time;
    	public byte dbell_ext_enable_button_trigger;
    	
    	/*UI Relay Simulation*/
    	public byte dbell_enable_ui_relay_simulation;
    	public long dbell_ui_relay_sim_identify_box_mac;
    	public long dbell_ui_relay_sim_identify_kit_mac;
    	public short dbell_ui_relay_sim_identify_device_type;
    	public byte dbell_ui_relay_sim_identify_device_id;
    	public byte dbell_ui_relay_sim_type;
    	/**
    	 * Eleven relay index bytes, allocated by the constructor.
    	 */
    	public byte[] dbell_ui_relay_sim_index;
    	
    	/**
    	 * Starts the strings empty so compare can call equals on them, and allocates the 11-byte
    	 * relay index array.
    	 */
    	public devinfoDoorBell()
    	{
    		dbell_audio_url = "";
    		dbell_video_url = "";
    		dbell_sw_name = "";
    		dbell_ui_relay_sim_index = new byte[11]; 
    	}
    	
    	/**
    	 * Copies every field from iPkg. The relay index loop follows this record's 11-entry array,
    	 * so iPkg's array must be at least that long.
    	 */
    	public void importData(devinfoDoorBell iPkg)
    	{
    		this.dbell_audio_url = iPkg.dbell_audio_url;
    		this.dbell_video_url = iPkg.dbell_video_url;
    		this.dbell_enable_push_notification = iPkg.dbell_enable_push_notification;
        	this.dbell_enable_motion_detection = iPkg.dbell_enable_motion_detection;
        	this.dbell_mic_volume = iPkg.dbell_mic_volume;
        	this.dbell_speaker_volume = iPkg.dbell_speaker_volume;
        	this.dbell_sw_name = iPkg.dbell_sw_name;
        	this.dbell_sw_icon = iPkg.dbell_sw_icon;
        	this.dbell_sw_status = iPkg.dbell_sw_status;
        	this.dbell_sw_restore_time = iPkg.dbell_sw_restore_time;
        	this.dbell_ext_enable_button_trigger = iPkg.dbell_ext_enable_button_trigger;
        	this.dbell_enable_ui_relay_simulation = iPkg.dbell_enable_ui_relay_simulation;
        	this.dbell_ui_relay_sim_identify_box_mac = iPkg.dbell_ui_relay_sim_identify_box_mac;
        	this.dbell_ui_relay_sim_identify_kit_mac = iPkg.dbell_ui_relay_sim_identify_kit_mac;
        	this.dbell_ui_relay_sim_identify_device_type = iPkg.dbell_ui_relay_sim_identify_device_type;
        	this.dbell_ui_relay_sim_identify_device_id = iPkg.dbell_ui_relay_sim_identify_device_id;
        	this.dbell_ui_relay_sim_type = iPkg.dbell_ui_relay_sim_type;
    		for(int i = 0; i < this.dbell_ui_relay_sim_index.length; i++)
    		{
    			this.dbell_ui_relay_sim_index[i] = iPkg.dbell_ui_relay_sim_index[i];
    		}
    	}
    	
    	/**
    	 * Returns a new record with the same values; the relay index bytes go into the copy's own
    	 * array.
    	 */
    	public devinfoDoorBell copy()
    	{
    		devinfoDoorBell res = new devinfoDoorBell();
    		res.dbell_audio_url = this.dbell_audio_url;
    		res.dbell_video_url = this.dbell_video_url;
    		res.dbell_enable_push_notification = this.dbell_enable_push_notification;
        	res.dbell_enable_motion_detection = this.dbell_enable_motion_detection;
        	res.dbell_mic_volume = this.dbell_mic_volume;
        	res.dbell_speaker_volume = this.dbell_speaker_volume;
        	res.dbell_sw_name = this.dbell_sw_name;
        	res.dbell_sw_icon = this.dbell_sw_icon;
        	res.dbell_sw_status = this.dbell_sw_status;
        	res.dbell_sw_restore_time = this.dbell_sw_restore_time;
        	res.dbell_ext_enable_button_trigger = this.dbell_ext_enable_button_trigger;
        	res.dbell_enable_ui_relay_simulation = this.dbell_enable_ui_relay_simulation;
        	res.dbell_ui_relay_sim_identify_box_mac = this.dbell_ui_relay_sim_identify_box_mac;
        	res.dbell_ui_relay_sim_identify_kit_mac = this.dbell_ui_relay_sim_identify_kit_mac;
        	res.dbell_ui_relay_sim_identify_device_type = this.dbell_ui_relay_sim_identify_device_type;
        	res.dbell_ui_relay_sim_identify_device_id = this.dbell_ui_relay_sim_identify_device_id;
        	res.dbell_ui_relay_sim_type = this.dbell_ui_relay_sim_type;
    		for(int i = 0; i < this.dbell_ui_relay_sim_index.length; i++)
    		{
    			res.dbell_ui_relay_sim_index[i] = this.dbell_ui_relay_sim_index[i];
    		}
    		
    		return res;
    	}
    	
    	/**
    	 * Null gives false. Otherwise every field must match, and then every relay index byte;
    	 * equals is called on this record's strings, so they must be non-null.
    	 */
    	public boolean compare(devinfoDoorBell iPkg)
    	{
    		boolean res = false;
    		if(iPkg != null)
    		{
    			if(
    					this.dbell_audio_url.equals(iPkg.dbell_audio_url) &&
    					this.dbell_video_url.equals(iPkg.dbell_video_url) && 
    					this.dbell_enable_push_notification == iPkg.dbell_enable_push_notification &&
    					this.dbell_enable_motion_detection == iPkg.dbell_enable_motion_detection &&
    					this.dbell_mic_volume == iPkg.dbell_mic_volume &&
    					this.dbell_speaker_volume == iPkg.dbell_speaker_volume &&
    					this.dbell_sw_name.equals(iPkg.dbell_sw_name) &&
    					this.dbell_sw_icon == iPkg.dbell_sw_icon &&
    					this.dbell_sw_status == iPkg.dbell_sw_status &&
    					this.dbell_sw_restore_time == iPkg.dbell_sw_restore_time &&
    					this.dbell_ext_enable_button_trigger == iPkg.dbell_ext_enable_button_trigger &&
    					this.dbell_enable_ui_relay_simulation == iPkg.dbell_enable_ui_relay_simulation &&
    					this.dbell_ui_relay_sim_identify_box_mac == iPkg.dbell_ui_relay_sim_identify_box_mac &&
    					this.dbell_ui_relay_sim_identify_kit_mac == iPkg.dbell_ui_relay_sim_identify_kit_mac &&
    					this.dbell_ui_relay_sim_identify_device_type == iPkg.dbell_ui_relay_sim_identify_device_type &&
    					this.dbell_ui_relay_sim_identify_device_id == iPkg.dbell_ui_relay_sim_identify_device_id &&
    					this.dbell_ui_relay_sim_type == iPkg.dbell_ui_relay_sim_type)
    			{
    				// Checked only after all scalar fields match; the first differing byte returns
    				// false.
    				for(int i = 0; i < dbell_ui_relay_sim_index.length; i++)
    				{
    					if(this.dbell_ui_relay_sim_index[i] != iPkg.dbell_ui_relay_sim_index[i])
    					{
    						return res;
    					}
    				}
    				
    				res = true;
    			}
    		}
    		return res;
    	}
    }//public static class devinfoDoorBell implements Serializable
	
	//////////////////////////////////////////
	public static class devinfoEntramach implements Serializable
	{
		/**
		 * Entramach record for codes 20 to 22: ten data bytes, number, floor, door, extension, IP
		 * text and status.
		 */
		private static final long serialVersionUID = 4752290212619404809L;
		public byte[] entramach_data;
		public short entramach_no;
    	public short entramach_floor;
    	public short entramach_door;
    	public short entramach_ext;
    	public String entramach_ip;
    	public byte entramach_status;
    	
    	/**
    	 * Starts with an empty IP and a ten-byte data array.
    	 */
    	public devinfoEntramach()
    	{
    		entramach_ip = "";
    		entramach_data = new byte[10];
    	}
    	
    	/**
    	 * Copies the ten data bytes into this record's own array and then the scalar fields.
    	 */
    	public void importData(devinfoEntramach iPkg)
    	{
    		for(int i = 0; i < 10; i++)
    		{
    			this.entramach_data[i] = iPkg.entramach_data[i];
    		}
    		this.entramach_no = iPkg.entramach_no;
    		this.entramach_floor = iPkg.entramach_floor;
    		this.entramach_door = iPkg.entramach_door;
    		this.entramach_ext = iPkg.entramach_ext;
    		this.entramach_ip = iPkg.entramach_ip;
    		this.entramach_status = iPkg.entramach_status;
    	}
    	
    	/**
    	 * New record with its own copy of the data bytes.
    	 */
    	public devinfoEntramach copy()
    	{
    		devinfoEntramach res = new devinfoEntramach();
    		for(int i = 0; i < 10; i++)
    		{
    			res.entramach_data[i] = this.entramach_data[i];
    		}
    		res.entramach_no = this.entramach_no;
    		res.entramach_floor = this.entramach_floor;
    		res.entramach_door = this.entramach_door;
    		res.entramach_ext = this.entramach_ext;
    		res.entramach_ip = this.entramach_ip;
    		res.entramach_status = this.entramach_status;
    		return res;
    	}
    	
    	/**
    	 * Null gives false; the data bytes are compared before the other fields, and the first
    	 * differing byte returns false.
    	 */
    	public boolean compare(devinfoEntramach iPkg)
    	{
    		boolean res = false;
    		if(iPkg != null)
    		{
    			for(int i = 0; i < 10; i++)
        		{
        			if(this.entramach_data[i] != iPkg.entramach_data[i])
        			{
        				return res;
        			}
        		}
    			if(
    					this.entramach_no == iPkg.entramach_no &&
    					this.entramach_floor == iPkg.entramach_floor && 
    					this.entramach_door == iPkg.entramach_door && 
    					this.entramach_ext == iPkg.entramach_ext && 
    					this.entramach_ip.equals(iPkg.entramach_ip) &&
    					this.entramach_status == iPkg.entramach_status)
    			{
    				res = true;
    			}
    		}
    		return res;
    	}
	}


	/**
	 * HG box state: status, switch state, eight camera IDs, three sensor names, five relay names
	 * with restore times, and three on and three off triggers each with a camera ID and five delay
	 * bytes.
	 */
	static public class devinfoHGBox implements Serializable
	{

		private static final long	serialVersionUID  = 4752290212619404811L;
		public byte hgbox_status;
		public byte hgbox_sensor_setting;	
		public byte hgbox_enable_notify;	
		public short  hgbox_sw_status;
		/**
		 * Eight camera slots, matching the eight IDs the HG box packets carry.
		 */
		public long[] hgbox_camera_id = new long[8];
		/**
		 * -1 until a packet supplies the event camera index.
		 */
		public byte hgbox_notify_camera_index = -1;
			
	   public String hgbox_sensor1_name = "";
	   public String hgbox_sensor2_name = "";
	   public String hgbox_sensor3_name = "";

	   public String hgbox_relay1_name = "";
	   public String hgbox_relay2_name = "";
	   public String hgbox_relay3_name = "";
	   public String hgbox_relay4_name = "";
	   public String hgbox_relay5_name = "";
	   
	   public byte hgbox_camera_type;

	   public byte hgbox_restore_time1;
	   public byte hgbox_restore_time2;
	   public byte hgbox_restore_time3;
	   public byte hgbox_restore_time4;
	   public byte hgbox_restore_time5;

	   /**
	    * Trigger fields come in groups of enable, action status, action value, camera ID and delay
	    * bytes.
	    */
	   public byte hgbox_ext_trigger1_enable;
	   public short hgbox_ext_trigger1_switch_action_status;
	   public short hgbox_ext_trigger1_action_value;
	   public long hgbox_ext_trigger1_camera_id;
	   public byte[] hgbox_ext_trigger1_action_delaytime = new byte[5];

	   public byte hgbox_ext_trigger2_enable;
	   public short hgbox_ext_trigger2_switch_action_status;
	   public short hgbox_ext_trigger2_action_value;
	   public long hgbox_ext_trigger2_camera_id;
	   public byte[] hgbox_ext_trigger2_action_delaytime = new byte[5];

	   public byte hgbox_ext_trigger3_enable;
	   public short hgbox_ext_trigger3_switch_action_status;
	   public short hgbox_ext_trigger3_action_value;
	   public long hgbox_ext_trigger3_camera_id;
	   public byte[] hgbox_ext_trigger3_action_delaytime = new byte[5];


	   public byte hgbox_ext_triggeroff1_enable;
		   public short hgbox_ext_triggeroff1_switch_action_status;
		   public short hgbox_ext_triggeroff1_action_value;
		   public long hgbox_ext_triggeroff1_camera_id;
		   public byte[] hgbox_ext_triggeroff1_action_delaytime = new byte[5];

		   public byte hgbox_ext_triggeroff2_enable;
		   public short hgbox_ext_triggeroff2_switch_action_status;
		   public short hgbox_ext_triggeroff2_action_value;
		   public long hgbox_ext_triggeroff2_camera_id;
		   public byte[] hgbox_ext_triggeroff2_action_delaytime = new byte[5];

		   public byte hgbox_ext_triggeroff3_enable;
		   public short hgbox_ext_triggeroff3_switch_action_status;
		   public short hgbox_ext_triggeroff3_action_value;
		   public long hgbox_ext_triggeroff3_camera_id;
		   public byte[] hgbox_ext_triggeroff3_action_delaytime = new byte[5];
			
		/**
		 * Copies every field from m. The camera IDs and delay bytes go into this record's own
		 * arrays, and m must be non-null.
		 */
		public void  importData(devinfoHGBox m)
		{
			this.hgbox_status = m.hgbox_status;

			this.hgbox_sensor_setting = m.hgbox_sensor_setting;	
			this.hgbox_enable_notify = m.hgbox_enable_notify;		
			this.hgbox_sw_status = m.hgbox_sw_status;
			this.hgbox_camera_type = m.hgbox_camera_type;
			
			for(int i=0;i<8;++i)
			{
				this.hgbox_camera_id[i] = m.hgbox_camera_id[i];
			}
			this.hgbox_notify_camera_index= m.hgbox_notify_camera_index;
			
			this.hgbox_sensor1_name  = m.hgbox_sensor1_name ;
			this.hgbox_sensor2_name  = m.hgbox_sensor2_name ;
			this.hgbox_sensor3_name  = m.hgbox_sensor3_name ;

			this.hgbox_relay1_name  = m.hgbox_relay1_name ;
			this.hgbox_relay2_name  = m.hgbox_relay2_name ;
			this.hgbox_relay3_name  = m.hgbox_relay3_name ;
			this.hgbox_relay4_name  = m.hgbox_relay4_name ;
			this.hgbox_relay5_name  = m.hgbox_relay5_name ;
		   
			   
			this.hgbox_restore_time1  = m.hgbox_restore_time1 ;
			this.hgbox_restore_time2  = m.hgbox_restore_time2 ;
			this.hgbox_restore_time3  = m.hgbox_restore_time3 ;
			this.hgbox_restore_time4  = m.hgbox_restore_time4 ;
			this.hgbox_restore_time5  = m.hgbox_restore_time5 ;

			this.hgbox_ext_trigger1_enable  = m.hgbox_ext_trigger1_enable ;
			this.hgbox_ext_trigger1_switch_action_status  = m.hgbox_ext_trigger1_switch_action_status ;
			this.hgbox_ext_trigger1_action_value  = m.hgbox_ext_trigger1_action_value ;
			this.hgbox_ext_trigger1_camera_id  = m.hgbox_ext_trigger1_camera_id ;

			this.hgbox_ext_trigger2_enable  = m.hgbox_ext_trigger2_enable ;
			this.hgbox_ext_trigger2_switch_action_status  = m.hgbox_ext_trigger2_switch_action_status ;
			this.hgbox_ext_trigger2_action_value  = m.hgbox_ext_trigger2_action_value ;
			this.hgbox_ext_trigger2_camera_id  = m.hgbox_ext_trigger2_camera_id ;

			this.hgbox_ext_trigger3_enable  = m.hgbox_ext_trigger3_enable ;
			this.hgbox_ext_trigger3_switch_action_status  = m.hgbox_ext_trigger3_switch_action_status ;
			this.hgbox_ext_trigger3_action_value  = m.hgbox_ext_trigger3_action_value ;
			this.hgbox_ext_trigger3_camera_id  = m.hgbox_ext_trigger3_camera_id ;

			this.hgbox_ext_triggeroff1_enable  = m.hgbox_ext_triggeroff1_enable ;
			this.hgbox_ext_triggeroff1_switch_action_status  = m.hgbox_ext_triggeroff1_switch_action_status ;
			this.hgbox_ext_triggeroff1_action_value  = m.hgbox_ext_triggeroff1_action_value ;
			this.hgbox_ext_triggeroff1_camera_id  = m.hgbox_ext_triggeroff1_camera_id ;

			this.hgbox_ext_triggeroff2_enable  = m.hgbox_ext_triggeroff2_enable ;
			this.hgbox_ext_triggeroff2_switch_action_status  = m.hgbox_ext_triggeroff2_switch_action_status ;
			this.hgbox_ext_triggeroff2_action_value  = m.hgbox_ext_triggeroff2_action_value ;
			this.hgbox_ext_triggeroff2_camera_id  = m.hgbox_ext_triggeroff2_camera_id ;

			this.hgbox_ext_triggeroff3_enable  = m.hgbox_ext_triggeroff3_enable ;
			this.hgbox_ext_triggeroff3_switch_action_status  = m.hgbox_ext_triggeroff3_switch_action_status ;
			this.hgbox_ext_triggeroff3_action_value  = m.hgbox_ext_triggeroff3_action_value ;
			this.hgbox_ext_triggeroff3_camera_id  = m.hgbox_ext_triggeroff3_camera_id ;


			for(int j=0;j<5;++j)
			{
				this.hgbox_ext_trigger1_action_delaytime[j] = m.hgbox_ext_trigger1_action_delaytime[j];
				this.hgbox_ext_trigger2_action_delaytime[j] = m.hgbox_ext_trigger2_action_delaytime[j];
				this.hgbox_ext_trigger3_action_delaytime[j] = m.hgbox_ext_trigger3_action_delaytime[j];

				this.hgbox_ext_triggeroff1_action_delaytime[j] = m.hgbox_ext_triggeroff1_action_delaytime[j];
				this.hgbox_ext_triggeroff2_action_delaytime[j] = m.hgbox_ext_triggeroff2_action_delaytime[j];
				this.hgbox_ext_triggeroff3_action_delaytime[j] = m.hgbox_ext_triggeroff3_action_delaytime[j];
			}
			   
		}
		
		/**
		 * New record with every field copied into its own arrays.
		 */
		public devinfoHGBox copy()
		{
			devinfoHGBox result = new devinfoHGBox();	
			result.hgbox_status = hgbox_status;
			result.hgbox_sensor_setting = hgbox_sensor_setting;	
			result.hgbox_enable_notify = hgbox_enable_notify;		
			result.hgbox_sw_status = hgbox_sw_status;
			result.hgbox_camera_type = hgbox_camera_type;

			for(int i=0;i<8;++i)
			{
				result.hgbox_camera_id[i] = hgbox_camera_id[i];
			}
			result.hgbox_notify_camera_index= hgbox_notify_camera_index;
			
			result.hgbox_sensor1_name  = hgbox_sensor1_name ;
			result.hgbox_sensor2_name  = hgbox_sensor2_name ;
			result.hgbox_sensor3_name  = hgbox_sensor3_name ;

			result.hgbox_relay1_name  = hgbox_relay1_name ;
			result.hgbox_relay2_name  = hgbox_relay2_name ;
			result.hgbox_relay3_name  = hgbox_relay3_name ;
			result.hgbox_relay4_name  = hgbox_relay4_name ;
			result.hgbox_relay5_name  = hgbox_relay5_name ;

			   
			result.hgbox_restore_time1  = hgbox_restore_time1 ;
			result.hgbox_restore_time2  = hgbox_restore_time2 ;
			result.hgbox_restore_time3  = hgbox_restore_time3 ;
			result.hgbox_restore_time4  = hgbox_restore_time4 ;
			result.hgbox_restore_time5  = hgbox_restore_time5 ;

			
			result.hgbox_ext_trigger1_enable  = hgbox_ext_trigger1_enable ;
			result.hgbox_ext_trigger1_switch_action_status  = hgbox_ext_trigger1_switch_action_status ;
			result.hgbox_ext_trigger1_action_value  = hgbox_ext_trigger1_action_value ;
			result.hgbox_ext_trigger1_camera_id  = hgbox_ext_trigger1_camera_id ;

			result.hgbox_ext_trigger2_enable  = hgbox_ext_trigger2_enable ;
			result.hgbox_ext_trigger2_switch_action_status  = hgbox_ext_trigger2_switch_action_status ;
			result.hgbox_ext_trigger2_action_value  = hgbox_ext_trigger2_action_value ;
			result.hgbox_ext_trigger2_camera_id  = hgbox_ext_trigger2_camera_id ;

			result.hgbox_ext_trigger3_enable  = hgbox_ext_trigger3_enable ;
			result.hgbox_ext_trigger3_switch_action_status  = hgbox_ext_trigger3_switch_action_status ;
			result.hgbox_ext_trigger3_action_value  = hgbox_ext_trigger3_action_value ;
			result.hgbox_ext_trigger3_camera_id  = hgbox_ext_trigger3_camera_id ;

			result.hgbox_ext_triggeroff1_enable  = hgbox_ext_triggeroff1_enable ;
			result.hgbox_ext_triggeroff1_switch_action_status  = hgbox_ext_triggeroff1_switch_action_status ;
			result.hgbox_ext_triggeroff1_action_value  = hgbox_ext_triggeroff1_action_value ;
			result.hgbox_ext_triggeroff1_camera_id  = hgbox_ext_triggeroff1_camera_id ;

			result.hgbox_ext_triggeroff2_enable  = hgbox_ext_triggeroff2_enable ;
			result.hgbox_ext_triggeroff2_switch_action_status  = hgbox_ext_triggeroff2_switch_action_status ;
			result.hgbox_ext_triggeroff2_action_value  = hgbox_ext_triggeroff2_action_value ;
			result.hgbox_ext_triggeroff2_camera_id  = hgbox_ext_triggeroff2_camera_id ;

			result.hgbox_ext_triggeroff3_enable  = hgbox_ext_triggeroff3_enable ;
			result.hgbox_ext_triggeroff3_switch_action_status  = hgbox_ext_triggeroff3_switch_action_status ;
			result.hgbox_ext_triggeroff3_action_value  = hgbox_ext_triggeroff3_action_value ;
			result.hgbox_ext_triggeroff3_camera_id  = hgbox_ext_triggeroff3_camera_id ;


			for(int j=0;j<5;++j)
			{
				result.hgbox_ext_trigger1_action_delaytime[j] = hgbox_ext_trigger1_action_delaytime[j];
				result.hgbox_ext_trigger2_action_delaytime[j] = hgbox_ext_trigger2_action_delaytime[j];
				result.hgbox_ext_trigger3_action_delaytime[j] = hgbox_ext_trigger3_action_delaytime[j];

				result.hgbox_ext_triggeroff1_action_delaytime[j] = hgbox_ext_triggeroff1_action_delaytime[j];
				result.hgbox_ext_triggeroff2_action_delaytime[j] = hgbox_ext_triggeroff2_action_delaytime[j];
				result.hgbox_ext_triggeroff3_action_delaytime[j] = hgbox_ext_triggeroff3_action_delaytime[j];
			}
			
			return result;
		}

		/**
		 * Null gives false; otherwise every field, camera ID and delay byte must match.
		 */
		public boolean compare(devinfoHGBox m)
		{
			boolean same = false;
			if(m == null)
				return same;
			// any mismatch breaks out with same still false
			do
			{
				if(!(hgbox_status == m.hgbox_status))
				{
					break;
				}	

				if(!(hgbox_sensor_setting == m.hgbox_sensor_setting))
				{
					break;
				}	
				if(!(hgbox_enable_notify == m.hgbox_enable_notify))
				{
					break;
				}	
				
				if(!(hgbox_sw_status == m.hgbox_sw_status))
				{
					break;
				}	
				
				// A flag is needed because break inside the for loop leaves only the for, not the
				// surrounding do-while.
				boolean cameraDiff = false;
				for(int i=0;i<8;++i)
				{
					if(!(hgbox_camera_id[i] == m.hgbox_camera_id[i]))
					{
						cameraDiff = true;
						break;
					}	
				}
				if(cameraDiff)
					break;
				if(!(hgbox_notify_camera_index == m.hgbox_notify_camera_index))
				{
					break;
				}	

				
				
				if(!(hgbox_sensor1_name .equals(m.hgbox_sensor1_name)))
				{
					break;
				}	

				if(!(hgbox_sensor2_name .equals(m.hgbox_sensor2_name)))
				{
					break;
				}	

				if(!(hgbox_sensor3_name .equals(m.hgbox_sensor3_name)))
				{
					break;
				}	

				if(!(hgbox_relay1_name .equals(m.hgbox_relay1_name)))
				{
					break;
				}	

				if(!(hgbox_relay2_name .equals(m.hgbox_relay2_name)))
				{
					break;
				}	
				if(!(hgbox_relay3_name .equals(m.hgbox_relay3_name)))
				{
					break;
				}	

				if(!(hgbox_relay4_name .equals(m.hgbox_relay4_name)))
				{
					break;
				}	

				if(!(hgbox_relay5_name .equals(m.hgbox_relay5_name)))
				{
					break;
				}	
				
				if(!(hgbox_restore_time1 == m.hgbox_restore_time1)) break;
				if(!(hgbox_restore_time2 == m.hgbox_restore_time2)) break;
				if(!(hgbox_restore_time3 == m.hgbox_restore_time3)) break;
				if(!(hgbox_restore_time4 == m.hgbox_restore_time4)) break;
				if(!(hgbox_restore_time5 == m.hgbox_restore_time5)) break;

				if(!(hgbox_ext_trigger1_enable == m.hgbox_ext_trigger1_enable)) break;
				if(!(hgbox_ext_trigger1_switch_action_status == m.hgbox_ext_trigger1_switch_action_status)) break;
				if(!(hgbox_ext_trigger1_action_value == m.hgbox_ext_trigger1_action_value)) break;
				if(!(hgbox_ext_trigger1_camera_id == m.hgbox_ext_trigger1_camera_id)) break;

				if(!(hgbox_ext_trigger2_enable == m.hgbox_ext_trigger2_enable)) break;
				if(!(hgbox_ext_trigger2_switch_action_status == m.hgbox_ext_trigger2_switch_action_status)) break;
				if(!(hgbox_ext_trigger2_action_value == m.hgbox_ext_trigger2_action_value)) break;
				if(!(hgbox_ext_trigger2_camera_id == m.hgbox_ext_trigger2_camera_id)) break;

				if(!(hgbox_ext_trigger3_enable == m.hgbox_ext_trigger3_enable)) break;
				if(!(hgbox_ext_trigger3_switch_action_status == m.hgbox_ext_trigger3_switch_action_status)) break;
				if(!(hgbox_ext_trigger3_action_value == m.hgbox_ext_trigger3_action_value)) break;
				if(!(hgbox_ext_trigger3_camera_id == m.hgbox_ext_trigger3_camera_id)) break;

				if(!(hgbox_ext_triggeroff1_enable == m.hgbox_ext_triggeroff1_enable)) break;
				if(!(hgbox_ext_triggeroff1_switch_action_status == m.hgbox_ext_triggeroff1_switch_action_status)) break;
				if(!(hgbox_ext_triggeroff1_action_value == m.hgbox_ext_triggeroff1_action_value)) break;
				if(!(hgbox_ext_triggeroff1_camera_id == m.hgbox_ext_triggeroff1_camera_id)) break;

				if(!(hgbox_ext_triggeroff2_enable == m.hgbox_ext_triggeroff2_enable)) break;
				if(!(hgbox_ext_triggeroff2_switch_action_status == m.hgbox_ext_triggeroff2_switch_action_status)) break;
				if(!(hgbox_ext_triggeroff2_action_value == m.hgbox_ext_triggeroff2_action_value)) break;
				if(!(hgbox_ext_triggeroff2_camera_id == m.hgbox_ext_triggeroff2_camera_id)) break;

				if(!(hgbox_ext_triggeroff3_enable == m.hgbox_ext_triggeroff3_enable)) break;
				if(!(hgbox_ext_triggeroff3_switch_action_status == m.hgbox_ext_triggeroff3_switch_action_status)) break;
				if(!(hgbox_ext_triggeroff3_action_value == m.hgbox_ext_triggeroff3_action_value)) break;
				if(!(hgbox_ext_triggeroff3_camera_id == m.hgbox_ext_triggeroff3_camera_id)) break;

				
				// Same flag pattern for the delay bytes of all six triggers.
				boolean diff = false;
				for(int j=0;j<5;++j)
				{
					if(!(hgbox_ext_trigger1_action_delaytime[j] == m.hgbox_ext_trigger1_action_delaytime[j])) {diff = true; break;}
					if(!(hgbox_ext_trigger2_action_delaytime[j] == m.hgbox_ext_trigger2_action_delaytime[j])) {diff = true; break;}
					if(!(hgbox_ext_trigger3_action_delaytime[j] == m.hgbox_ext_trigger3_action_delaytime[j])) {diff = true; break;}

					if(!(hgbox_ext_triggeroff1_action_delaytime[j] == m.hgbox_ext_triggeroff1_action_delaytime[j])) {diff = true; break;}
					if(!(hgbox_ext_triggeroff2_action_delaytime[j] == m.hgbox_ext_triggeroff2_action_delaytime[j])) {diff = true; break;}
					if(!(hgbox_ext_triggeroff3_action_delaytime[j] == m.hgbox_ext_triggeroff3_action_delaytime[j])) {diff = true; break;}
				}
				
				if(diff)
					break;

				// Reached only when no check above broke out.
				same = true;
				
			}while(false);
			
			return same;
		}
	}


    /*
     *  HGBox wireless alarm info
     */
    public static class devinfoHGBoxWA implements Serializable
    {
        /**
         * Serial version ID; the fields below carry the arm state, timings, area names, cameras
         * and accessory slots of an HGBoxWA device.
         */
        private static final long               serialVersionUID = 4752290212619404814L;
		public byte                             hgboxwa_armstatus;              		/*   arm status */
        public byte                             hgboxwa_in_alarm;                		/*   in alarm flag */
        public byte                             hgboxwa_arm_group;                  	/*   armed group */
        public byte                             hgboxwa_alarm_voice_time;               /*   alarm voice time */
        public byte                             hgboxwa_alarm_bell_type;                /*   alarm bell type */
        public byte                             hgboxwa_disaster_voice_time;            /*   disaster voice time */
        public byte                             hgboxwa_sos_voice_time;                 /*   SOS voice time */
        public String                           hgboxwa_area1_name = "";                /*   Area1 name  */
        public String                           hgboxwa_area2_name = "";                /*   Area2 name  */
        public String                           hgboxwa_area3_name = "";                /*   Area3 name  */
        public String                           hgboxwa_area4_name = "";                /*   Area4 name  */
        /**
         * Eight camera IDs, as sent in the HGBoxWA setting packet.
         */
        public long[]  	                        hgboxwa_camera_ids = new long[8];
        /**
         * Accessory slots start null: 63 sensors and 20 relays. The event import writes slot 0 of
         * the sensors.
         */
        public CSTBCore.DeviceWirelessSensorAccessory[]	hgboxwa_sensors = new CSTBCore.DeviceWirelessSensorAccessory[63];		/*   Sensor status */
        public CSTBCore.DeviceWirelessRelayAccessory[]	hgboxwa_relays = new CSTBCore.DeviceWirelessRelayAccessory[20];		/*   Relay status */
        /**
         * Six repeater identities and names, filled with empty values by the constructor.
         */
        public CSTBCore.KitDeviceIdentify[] 				hgboxwa_repeater_identify = new CSTBCore.KitDeviceIdentify[6];
        public String[] 						hgboxwa_repeater_name = new String[6];

        /**
         * Gives every repeater slot an empty identify object and an empty name so later code can
         * dereference them.
         */
        public devinfoHGBoxWA()
        {
            for (int i=0; i<hgboxwa_repeater_identify.length; i++) {
            	hgboxwa_repeater_identify[i] = new CSTBCore.KitDeviceIdentify();
            	hgboxwa_repeater_name[i] = "";
            }
        }

        /**
         * Copies from iPkg: sensor and relay slots are deep-copied or set to null to mirror iPkg,
         * while a null repeater identity in iPkg keeps this record's existing one.
         */
        public void importData(devinfoHGBoxWA iPkg)
        {
            hgboxwa_armstatus                 = iPkg.hgboxwa_armstatus;
            hgboxwa_in_alarm                = iPkg.hgboxwa_in_alarm;
            hgboxwa_arm_group                = iPkg.hgboxwa_arm_group;
            hgboxwa_alarm_voice_time          = iPkg.hgboxwa_alarm_voice_time;
            hgboxwa_alarm_bell_type           = iPkg.hgboxwa_alarm_bell_type;
            hgboxwa_disaster_voice_time       = iPkg.hgboxwa_disaster_voice_time;
            hgboxwa_sos_voice_time            = iPkg.hgboxwa_sos_voice_time;
            hgboxwa_area1_name          = iPkg.hgboxwa_area1_name;
            hgboxwa_area2_name          = iPkg.hgboxwa_area2_name;
            hgboxwa_area3_name          = iPkg.hgboxwa_area3_name;
            hgboxwa_area4_name          = iPkg.hgboxwa_area4_name;
            for (int i=0; i<hgboxwa_camera_ids.length; i++)
            	hgboxwa_camera_ids[i] = iPkg.hgboxwa_camera_ids[i];
            for (int i=0; i<hgboxwa_sensors.length; i++)
            	if (iPkg.hgboxwa_sensors[i] != null )
            		hgboxwa_sensors[i] = iPkg.hgboxwa_sensors[i].copy();
            	else 
            		hgboxwa_sensors[i] = null;
            for (int i=0; i<hgboxwa_relays.length; i++)
            	if (iPkg.hgboxwa_relays[i] != null)
            		hgboxwa_relays[i] = iPkg.hgboxwa_relays[i].copy();
            	else 
            		hgboxwa_relays[i] = null;
            // Repeater names are copied even where the identity is kept.
            for (int i=0; i<hgboxwa_repeater_identify.length; i++) {
            	if (iPkg.hgboxwa_repeater_identify[i] != null)
            		hgboxwa_repeater_identify[i] = iPkg.hgboxwa_repeater_identify[i].copy();
            	hgboxwa_repeater_name[i] = iPkg.hgboxwa_repeater_name[i];
            }
        }

        /**
         * New record with deep copies of the accessory slots and repeater identities.
         */
        public devinfoHGBoxWA copy()
        {
            devinfoHGBoxWA res = new devinfoHGBoxWA();

            res.hgboxwa_armstatus                 = hgboxwa_armstatus;
            res.hgboxwa_in_alarm                = hgboxwa_in_alarm;
            res.hgboxwa_arm_group                = hgboxwa_arm_group;
            res.hgboxwa_alarm_voice_time          = hgboxwa_alarm_voice_time;
            res.hgboxwa_alarm_bell_type           = hgboxwa_alarm_bell_type;
            res.hgboxwa_disaster_voice_time       = hgboxwa_disaster_voice_time;
            res.hgboxwa_sos_voice_time            = hgboxwa_sos_voice_time;
            res.hgboxwa_area1_name          = hgboxwa_area1_name;
            res.hgboxwa_area2_name          = hgboxwa_area2_name;
            res.hgboxwa_area3_name          = hgboxwa_area3_name;
            res.hgboxwa_area4_name          = hgboxwa_area4_name;
            for (int i=0; i<hgboxwa_camera_ids.length; i++)
            	res.hgboxwa_camera_ids[i] = hgboxwa_camera_ids[i];
            for (int i=0; i<hgboxwa_sensors.length; i++)
            	if (hgboxwa_sensors[i] != null )
            		res.hgboxwa_sensors[i] = hgboxwa_sensors[i].copy();
            	else 
            		res.hgboxwa_sensors[i] = null;
            for (int i=0; i<hgboxwa_relays.length; i++)
            	if (hgboxwa_relays[i] != null)
            		res.hgboxwa_relays[i] = hgboxwa_relays[i].copy();
            	else 
            		res.hgboxwa_relays[i] = null;
            for (int i=0; i<hgboxwa_repeater_identify.length; i++) {
            	if (hgboxwa_repeater_identify[i] != null)
            		res.hgboxwa_repeater_identify[i] = hgboxwa_repeater_identify[i].copy();
            	res.hgboxwa_repeater_name[i] = hgboxwa_repeater_name[i];
            }
            return res;
        }

        /**
         * Null gives false. The scalars and area names are compared first, then camera IDs, then
         * sensor and relay slots, where a slot that is null on one side only counts as different.
         * The repeater identities and names are not part of the comparison.
         */
        public boolean compare(devinfoHGBoxWA iPkg)
        {
            boolean ret = false;

            if (iPkg != null)
            {
                ret = (   ( hgboxwa_armstatus == iPkg.hgboxwa_armstatus )
                		&&( hgboxwa_in_alarm == iPkg.hgboxwa_in_alarm )
                        && ( hgboxwa_arm_group == iPkg.hgboxwa_arm_group )
                        && ( hgboxwa_alarm_voice_time == iPkg.hgboxwa_alarm_voice_time )
                        && ( hgboxwa_alarm_bell_type == iPkg.hgboxwa_alarm_bell_type )
                        && ( hgboxwa_disaster_voice_time == iPkg.hgboxwa_disaster_voice_time )
                        && ( hgboxwa_sos_voice_time == iPkg.hgboxwa_sos_voice_time )
                        && ( hgboxwa_area1_name.equals( iPkg.hgboxwa_area1_name ) )
                        && ( hgboxwa_area2_name.equals( iPkg.hgboxwa_area2_name ) )
                        && ( hgboxwa_area3_name.equals( iPkg.hgboxwa_area3_name ) )
                        && ( hgboxwa_area4_name.equals( iPkg.hgboxwa_area4_name ) )  );
                if (!ret) return ret;
                // Camera IDs compared in order; the first difference returns false.
                for (int i=0; i<hgboxwa_camera_ids.length; i++)
                	if (hgboxwa_camera_ids[i] != iPkg.hgboxwa_camera_ids[i]) return false;
                for (int i=0; i<hgboxwa_sensors.length; i++)
                	if ( hgboxwa_sensors[i] != null) {
                		if ( !hgboxwa_sensors[i].compare(iPkg.hgboxwa_sensors[i]) )
                			return false;
                	} else if ( iPkg.hgboxwa_sensors[i] != null )
                		return false;
                for (int i=0; i<hgboxwa_relays.length; i++)
                	if ( hgboxwa_relays[i] != null) {
                		if ( !hgboxwa_relays[i].compare(iPkg.hgboxwa_relays[i]) )
                			return false;
                	} else if ( iPkg.hgboxwa_relays[i] != null )
                		return false;
            }

            return ret;
        }

    }
    /*
     * end wireless alarm info 
     */
    public static class devinfoJuPad implements Serializable
    {
        /**
         * Shared record for the intercom and alarm codes: the talking flag and four alarm fields.
         */
        private static final long   serialVersionUID = 4752290212619404810L;
        public byte  jupad_in_talking;
        public byte  jualarm_status;
        public int   jualarm_id;
        public byte  jualarm_type;
        public byte  jualarm_is_wireless;

        public void importData(devinfoJuPad iPkg)
        {
            jupad_in_talking    = iPkg.jupad_in_talking;
            jualarm_status      = iPkg.jualarm_status;
            jualarm_id 			= iPkg.jualarm_id;
            jualarm_type 		= iPkg.jualarm_type;
            jualarm_is_wireless = iPkg.jualarm_is_wireless;
        }

        public devinfoJuPad copy()
        {
            devinfoJuPad res = new devinfoJuPad();

            res.jupad_in_talking    = jupad_in_talking;
            res.jualarm_status      = jualarm_status;
            res.jualarm_id 			= jualarm_id;
            res.jualarm_type 		= jualarm_type;
            res.jualarm_is_wireless = jualarm_is_wireless;
            return res;
        }

        /**
         * Null gives false; otherwise all five fields must match.
         */
        public boolean compare(devinfoJuPad iPkg)
        {
            boolean ret = false;

            if (iPkg != null)
            {
                ret = (    ( jupad_in_talking == iPkg.jupad_in_talking )
                        && ( jualarm_status == iPkg.jualarm_status  )
                        && ( jualarm_id == iPkg.jualarm_id  )
                        && ( jualarm_type == iPkg.jualarm_type  )
                        && ( jualarm_is_wireless == iPkg.jualarm_is_wireless  ));
            }

            return ret;
        }
    }



    /**
     * LCSBLD state: status, notification flag, three switch states and three relay names numbered
     * three to five, and the relay schedule flag.
     */
    public static class devinfoLCSBLD implements Serializable {
		private static final long serialVersionUID = 4752290212619404813L;
		public byte lcsbld_enable_notify;
        public byte lcsbld_sw3_status;
        public byte lcsbld_sw4_status;
        public byte lcsbld_sw5_status;
        public byte lcsbld_status;
        public String lcsbld_relay3_name = "";
        public String lcsbld_relay4_name = "";
        public String lcsbld_relay5_name = "";
        public short lcsbld_relay_schedule_enable;

        /**
         * Copies all nine fields; src must be non-null.
         */
        public void importData(devinfoLCSBLD src) {
            lcsbld_status = src.lcsbld_status;
            lcsbld_enable_notify = src.lcsbld_enable_notify;
            lcsbld_sw3_status = src.lcsbld_sw3_status;
            lcsbld_sw4_status = src.lcsbld_sw4_status;
            lcsbld_sw5_status = src.lcsbld_sw5_status;
            lcsbld_relay3_name = src.lcsbld_relay3_name;
            lcsbld_relay4_name = src.lcsbld_relay4_name;
            lcsbld_relay5_name = src.lcsbld_relay5_name;
            lcsbld_relay_schedule_enable = src.lcsbld_relay_schedule_enable;
        }

        /**
         * Returns a new record with the same values.
         */
        public devinfoLCSBLD copy() {
            devinfoLCSBLD new_device_info = new devinfoLCSBLD();
            new_device_info.lcsbld_status = lcsbld_status;
            new_device_info.lcsbld_enable_notify = lcsbld_enable_notify;
            new_device_info.lcsbld_sw3_status = lcsbld_sw3_status;
            new_device_info.lcsbld_sw4_status = lcsbld_sw4_status;
            new_device_info.lcsbld_sw5_status = lcsbld_sw5_status;
            new_device_info.lcsbld_relay3_name = lcsbld_relay3_name;
            new_device_info.lcsbld_relay4_name = lcsbld_relay4_name;
            new_device_info.lcsbld_relay5_name = lcsbld_relay5_name;
            new_device_info.lcsbld_relay_schedule_enable = lcsbld_relay_schedule_enable;
            return new_device_info;
        }

        /**
         * Null gives false; any differing field, including a relay name, returns false.
         */
        public boolean compare(devinfoLCSBLD other) {
            if (other == null) {
                return false;
            }
            if (lcsbld_status != other.lcsbld_status
                    || lcsbld_enable_notify != other.lcsbld_enable_notify
                    || lcsbld_sw3_status != other.lcsbld_sw3_status
                    || lcsbld_sw4_status != other.lcsbld_sw4_status
                    || lcsbld_sw5_status != other.lcsbld_sw5_status
                    || !lcsbld_relay3_name.equals(other.lcsbld_relay3_name)
                    || !lcsbld_relay4_name.equals(other.lcsbld_relay4_name)
                    || !lcsbld_relay5_name.equals(other.lcsbld_relay5_name)
                    || lcsbld_relay_schedule_enable != other.lcsbld_relay_schedule_enable)
                return false;
            return true;
        }

    }

    /**
     * LC box state, shared with the IOT controller packets: status, switch state, sensor and relay
     * names, restore times, the schedule flag and six triggers with five delay bytes each.
     */
    public static class devinfoLCBox implements Serializable {
		private static final long serialVersionUID = 4752290212619404812L;

		public byte lcbox_status;
        public byte lcbox_sensor_setting;
        public byte lcbox_enable_notify;
        public short lcbox_sw_status;
        public String lcbox_sensor1_name = "";
        public String lcbox_sensor2_name = "";
        public String lcbox_sensor3_name = "";
        public String lcbox_relay1_name = "";
        public String lcbox_relay2_name = "";
        public String lcbox_relay3_name = "";
        public String lcbox_relay4_name = "";
        public String lcbox_relay5_name = "";
        public byte lcbox_restore_time1;
        public byte lcbox_restore_time2;
        public byte lcbox_restore_time3;
        public byte lcbox_restore_time4;
        public byte lcbox_restore_time5;
        public short lcbox_relay_schedule_enable;
        // 外接接點
        public byte lcbox_ext_trigger1_enable;
        public short lcbox_ext_trigger1_switch_action_status;
        public short lcbox_ext_trigger1_action_value;
        public byte[] lcbox_ext_trigger1_action_delaytime = new byte[5];
        public byte lcbox_ext_trigger2_enable;
        public short lcbox_ext_trigger2_switch_action_status;
        public short lcbox_ext_trigger2_action_value;
        public byte[] lcbox_ext_trigger2_action_delaytime = new byte[5];
        public byte lcbox_ext_trigger3_enable;
        public short lcbox_ext_trigger3_switch_action_status;
        public short lcbox_ext_trigger3_action_value;
        public byte[] lcbox_ext_trigger3_action_delaytime = new byte[5];
        public byte lcbox_ext_triggeroff1_enable;
        public short lcbox_ext_triggeroff1_switch_action_status;
        public short lcbox_ext_triggeroff1_action_value;
        public byte[] lcbox_ext_triggeroff1_action_delaytime = new byte[5];
        public byte lcbox_ext_triggeroff2_enable;
        public short lcbox_ext_triggeroff2_switch_action_status;
        public short lcbox_ext_triggeroff2_action_value;
        public byte[] lcbox_ext_triggeroff2_action_delaytime = new byte[5];
        public byte lcbox_ext_triggeroff3_enable;
        public short lcbox_ext_triggeroff3_switch_action_status;
        public short lcbox_ext_triggeroff3_action_value;
        public byte[] lcbox_ext_triggeroff3_action_delaytime = new byte[5];

        /**
         * Copies every field from src into this record, the delay bytes element by element.
         */
        public void importData(devinfoLCBox src) {
            lcbox_status = src.lcbox_status;
            lcbox_sensor_setting = src.lcbox_sensor_setting;
            lcbox_enable_notify = src.lcbox_enable_notify;
            lcbox_sw_status = src.lcbox_sw_status;
            lcbox_sensor1_name = src.lcbox_sensor1_name;
            lcbox_sensor2_name = src.lcbox_sensor2_name;
            lcbox_sensor3_name = src.lcbox_sensor3_name;
            lcbox_relay1_name = src.lcbox_relay1_name;
            lcbox_relay2_name = src.lcbox_relay2_name;
            lcbox_relay3_name = src.lcbox_relay3_name;
            lcbox_relay4_name = src.lcbox_relay4_name;
            lcbox_relay5_name = src.lcbox_relay5_name;
            lcbox_restore_time1 = src.lcbox_restore_time1;
            lcbox_restore_time2 = src.lcbox_restore_time2;
            lcbox_restore_time3 = src.lcbox_restore_time3;
            lcbox_restore_time4 = src.lcbox_restore_time4;
            lcbox_restore_time5 = src.lcbox_restore_time5;
            lcbox_relay_schedule_enable = src.lcbox_relay_schedule_enable;
            lcbox_ext_trigger1_enable = src.lcbox_ext_trigger1_enable;
            lcbox_ext_trigger1_switch_action_status = src.lcbox_ext_trigger1_switch_action_status;
            lcbox_ext_trigger1_action_value = src.lcbox_ext_trigger1_action_value;
            lcbox_ext_trigger2_enable = src.lcbox_ext_trigger2_enable;
            lcbox_ext_trigger2_switch_action_status = src.lcbox_ext_trigger2_switch_action_status;
            lcbox_ext_trigger2_action_value = src.lcbox_ext_trigger2_action_value;
            lcbox_ext_trigger3_enable = src.lcbox_ext_trigger3_enable;
            lcbox_ext_trigger3_switch_action_status = src.lcbox_ext_trigger3_switch_action_status;
            lcbox_ext_trigger3_action_value = src.lcbox_ext_trigger3_action_value;
            lcbox_ext_triggeroff1_enable = src.lcbox_ext_triggeroff1_enable;
            lcbox_ext_triggeroff1_switch_action_status = src.lcbox_ext_triggeroff1_switch_action_status;
            lcbox_ext_triggeroff1_action_value = src.lcbox_ext_triggeroff1_action_value;
            lcbox_ext_triggeroff2_enable = src.lcbox_ext_triggeroff2_enable;
            lcbox_ext_triggeroff2_switch_action_status = src.lcbox_ext_triggeroff2_switch_action_status;
            lcbox_ext_triggeroff2_action_value = src.lcbox_ext_triggeroff2_action_value;
            lcbox_ext_triggeroff3_enable = src.lcbox_ext_triggeroff3_enable;
            lcbox_ext_triggeroff3_switch_action_status = src.lcbox_ext_triggeroff3_switch_action_status;
            lcbox_ext_triggeroff3_action_value = src.lcbox_ext_triggeroff3_action_value;
            for (int i = 0; i < 5; i++) {
                lcbox_ext_trigger1_action_delaytime[i] = src.lcbox_ext_trigger1_action_delaytime[i];
                lcbox_ext_trigger2_action_delaytime[i] = src.lcbox_ext_trigger2_action_delaytime[i];
                lcbox_ext_trigger3_action_delaytime[i] = src.lcbox_ext_trigger3_action_delaytime[i];
                lcbox_ext_triggeroff1_action_delaytime[i] = src.lcbox_ext_triggeroff1_action_delaytime[i];
                lcbox_ext_triggeroff2_action_delaytime[i] = src.lcbox_ext_triggeroff2_action_delaytime[i];
                lcbox_ext_triggeroff3_action_delaytime[i] = src.lcbox_ext_triggeroff3_action_delaytime[i];
            }
        }

        /**
         * Returns a new record with its own delay arrays.
         */
        public devinfoLCBox copy() {
            devinfoLCBox new_device_info = new devinfoLCBox();
            new_device_info.lcbox_status = lcbox_status;
            new_device_info.lcbox_sensor_setting = lcbox_sensor_setting;
            new_device_info.lcbox_enable_notify = lcbox_enable_notify;
            new_device_info.lcbox_sw_status = lcbox_sw_status;
            new_device_info.lcbox_sensor1_name = lcbox_sensor1_name;
            new_device_info.lcbox_sensor2_name = lcbox_sensor2_name;
            new_device_info.lcbox_sensor3_name = lcbox_sensor3_name;
            new_device_info.lcbox_relay1_name = lcbox_relay1_name;
            new_device_info.lcbox_relay2_name = lcbox_relay2_name;
            new_device_info.lcbox_relay3_name = lcbox_relay3_name;
            new_device_info.lcbox_relay4_name = lcbox_relay4_name;
            new_device_info.lcbox_relay5_name = lcbox_relay5_name;
            new_device_info.lcbox_restore_time1 = lcbox_restore_time1;
            new_device_info.lcbox_restore_time2 = lcbox_restore_time2;
            new_device_info.lcbox_restore_time3 = lcbox_restore_time3;
            new_device_info.lcbox_restore_time4 = lcbox_restore_time4;
            new_device_info.lcbox_restore_time5 = lcbox_restore_time5;
            new_device_info.lcbox_relay_schedule_enable = lcbox_relay_schedule_enable;
            new_device_info.lcbox_ext_trigger1_enable = lcbox_ext_trigger1_enable;
            new_device_info.lcbox_ext_trigger1_switch_action_status = lcbox_ext_trigger1_switch_action_status;
            new_device_info.lcbox_ext_trigger1_action_value = lcbox_ext_trigger1_action_value;
            new_device_info.lcbox_ext_trigger2_enable = lcbox_ext_trigger2_enable;
            new_device_info.lcbox_ext_trigger2_switch_action_status = lcbox_ext_trigger2_switch_action_status;
            new_device_info.lcbox_ext_trigger2_action_value = lcbox_ext_trigger2_action_value;
            new_device_info.lcbox_ext_trigger3_enable = lcbox_ext_trigger3_enable;
            new_device_info.lcbox_ext_trigger3_switch_action_status = lcbox_ext_trigger3_switch_action_status;
            new_device_info.lcbox_ext_trigger3_action_value = lcbox_ext_trigger3_action_value;
            new_device_info.lcbox_ext_triggeroff1_enable = lcbox_ext_triggeroff1_enable;
            new_device_info.lcbox_ext_triggeroff1_switch_action_status = lcbox_ext_triggeroff1_switch_action_status;
            new_device_info.lcbox_ext_triggeroff1_action_value = lcbox_ext_triggeroff1_action_value;
            new_device_info.lcbox_ext_triggeroff2_enable = lcbox_ext_triggeroff2_enable;
            new_device_info.lcbox_ext_triggeroff2_switch_action_status = lcbox_ext_triggeroff2_switch_action_status;
            new_device_info.lcbox_ext_triggeroff2_action_value = lcbox_ext_triggeroff2_action_value;
            new_device_info.lcbox_ext_triggeroff3_enable = lcbox_ext_triggeroff3_enable;
            new_device_info.lcbox_ext_triggeroff3_switch_action_status = lcbox_ext_triggeroff3_switch_action_status;
            new_device_info.lcbox_ext_triggeroff3_action_value = lcbox_ext_triggeroff3_action_value;
            for (int i = 0; i < 5; i++) {
                new_device_info.lcbox_ext_trigger1_action_delaytime[i] = lcbox_ext_trigger1_action_delaytime[i];
                new_device_info.lcbox_ext_trigger2_action_delaytime[i] = lcbox_ext_trigger2_action_delaytime[i];
                new_device_info.lcbox_ext_trigger3_action_delaytime[i] = lcbox_ext_trigger3_action_delaytime[i];
                new_device_info.lcbox_ext_triggeroff1_action_delaytime[i] = lcbox_ext_triggeroff1_action_delaytime[i];
                new_device_info.lcbox_ext_triggeroff2_action_delaytime[i] = lcbox_ext_triggeroff2_action_delaytime[i];
                new_device_info.lcbox_ext_triggeroff3_action_delaytime[i] = lcbox_ext_triggeroff3_action_delaytime[i];
            }
            return new_device_info;
        }

        /**
         * Null gives false; all scalars and names must match, then all delay bytes.
         */
        public boolean compare(devinfoLCBox other) {
            if (other == null) {
                return false;
            }
            if (lcbox_status != other.lcbox_status
                    || lcbox_sensor_setting != other.lcbox_sensor_setting
                    || lcbox_enable_notify != other.lcbox_enable_notify
                    || lcbox_sw_status != other.lcbox_sw_status
                    || !lcbox_sensor1_name.equals(other.lcbox_sensor1_name)
                    || !lcbox_sensor2_name.equals(other.lcbox_sensor2_name)
                    || !lcbox_sensor3_name.equals(other.lcbox_sensor3_name)
                    || !lcbox_relay1_name.equals(other.lcbox_relay1_name)
                    || !lcbox_relay2_name.equals(other.lcbox_relay2_name)
                    || !lcbox_relay3_name.equals(other.lcbox_relay3_name)
                    || !lcbox_relay4_name.equals(other.lcbox_relay4_name)
                    || !lcbox_relay5_name.equals(other.lcbox_relay5_name)
                    || lcbox_restore_time1 != other.lcbox_restore_time1
                    || lcbox_restore_time2 != other.lcbox_restore_time2
                    || lcbox_restore_time3 != other.lcbox_restore_time3
                    || lcbox_restore_time4 != other.lcbox_restore_time4
                    || lcbox_restore_time5 != other.lcbox_restore_time5
                    || lcbox_relay_schedule_enable != other.lcbox_relay_schedule_enable
                    || lcbox_ext_trigger1_enable != other.lcbox_ext_trigger1_enable
                    || lcbox_ext_trigger1_switch_action_status != other.lcbox_ext_trigger1_switch_action_status
                    || lcbox_ext_trigger1_action_value != other.lcbox_ext_trigger1_action_value
                    || lcbox_ext_trigger2_enable != other.lcbox_ext_trigger2_enable
                    || lcbox_ext_trigger2_switch_action_status != other.lcbox_ext_trigger2_switch_action_status
                    || lcbox_ext_trigger2_action_value != other.lcbox_ext_trigger2_action_value
                    || lcbox_ext_trigger3_enable != other.lcbox_ext_trigger3_enable
                    || lcbox_ext_trigger3_switch_action_status != other.lcbox_ext_trigger3_switch_action_status
                    || lcbox_ext_trigger3_action_value != other.lcbox_ext_trigger3_action_value
                    || lcbox_ext_triggeroff1_enable != other.lcbox_ext_triggeroff1_enable
                    || lcbox_ext_triggeroff1_switch_action_status != other.lcbox_ext_triggeroff1_switch_action_status
                    || lcbox_ext_triggeroff1_action_value != other.lcbox_ext_triggeroff1_action_value
                    || lcbox_ext_triggeroff2_enable != other.lcbox_ext_triggeroff2_enable
                    || lcbox_ext_triggeroff2_switch_action_status != other.lcbox_ext_triggeroff2_switch_action_status
                    || lcbox_ext_triggeroff2_action_value != other.lcbox_ext_triggeroff2_action_value
                    || lcbox_ext_triggeroff3_enable != other.lcbox_ext_triggeroff3_enable
                    || lcbox_ext_triggeroff3_switch_action_status != other.lcbox_ext_triggeroff3_switch_action_status
                    || lcbox_ext_triggeroff3_action_value != other.lcbox_ext_triggeroff3_action_value)
                return false;
            // Delay bytes of all six triggers are compared position by position.
            for (int i = 0; i < 5; i++) {
                if (lcbox_ext_trigger1_action_delaytime[i] != other.lcbox_ext_trigger1_action_delaytime[i]
                        || lcbox_ext_trigger2_action_delaytime[i] != other.lcbox_ext_trigger2_action_delaytime[i]
                        || lcbox_ext_trigger3_action_delaytime[i] != other.lcbox_ext_trigger3_action_delaytime[i]
                        || lcbox_ext_triggeroff1_action_delaytime[i] != other.lcbox_ext_triggeroff1_action_delaytime[i]
                        || lcbox_ext_triggeroff2_action_delaytime[i] != other.lcbox_ext_triggeroff2_action_delaytime[i]
                        || lcbox_ext_triggeroff3_action_delaytime[i] != other.lcbox_ext_triggeroff3_action_delaytime[i])
                    return false;
            }
            return true;
        }

    }


	 /**
     * Device info of Motor holder
     */
    public static class devinfoMotor implements Serializable
    {
        /**
         * Serial version ID; the fields below mirror the motor packet, including the long-open
         * window split into year to second.
         */
        final private static long serialVersionUID = 4752290212619404816L;

        public byte motor_action;
        public byte motor_status;
        public byte motor_sensor_setting;
        public byte motor_enable_notify;
        public byte motor_switch_status;
        public byte motor_restore_time;
        public byte motor_camera_type;
        public long motor_camera_id;
        public String motor_sensor1_name;
        public String motor_sensor2_name;
        public String motor_sensor3_name;
        public byte motor_lock;
        public byte motor_longtimesetting_enable;
        public short motor_longtimesetting_open_long_lasting;
        public short motor_longtimesetting_start_year;
        public byte motor_longtimesetting_start_month;
        public byte motor_longtimesetting_start_day;
        public byte motor_longtimesetting_start_hour;
        public byte motor_longtimesetting_start_min;
        public byte motor_longtimesetting_start_sec;
        public short motor_longtimesetting_stop_year;
        public byte motor_longtimesetting_stop_month;
        public byte motor_longtimesetting_stop_day;
        public byte motor_longtimesetting_stop_hour;
        public byte motor_longtimesetting_stop_min;
        public byte motor_longtimesetting_stop_sec;
        public int  motor_longtime_opened_time;
        public byte motor_enable_reverse;
        public byte motor_enable_slidingdoor;
        public byte motor_enable_blocknotify;

        /**
         * Starts the sensor names empty so compare can call equals on them.
         */
        public devinfoMotor()
        {
            motor_sensor1_name = "";
            motor_sensor2_name = "";
            motor_sensor3_name = "";
        }
        /**
         * Copies every field; iPkg must be non-null.
         */
        public void importData(devinfoMotor iPkg)
        {
            motor_action = iPkg.motor_action;
            motor_status = iPkg.motor_status;
            motor_sensor_setting = iPkg.motor_sensor_setting;
            motor_enable_notify = iPkg.motor_enable_notify;
            motor_switch_status = iPkg.motor_switch_status;
            motor_restore_time = iPkg.motor_restore_time;
            motor_camera_type = iPkg.motor_camera_type;
            motor_camera_id = iPkg.motor_camera_id;
            motor_sensor1_name = iPkg.motor_sensor1_name;
            motor_sensor2_name = iPkg.motor_sensor2_name;
            motor_sensor3_name = iPkg.motor_sensor3_name;
            motor_lock = iPkg.motor_lock;
            motor_longtimesetting_enable = iPkg.motor_longtimesetting_enable;
            motor_longtimesetting_open_long_lasting = iPkg.motor_longtimesetting_open_long_lasting;
            motor_longtimesetting_start_year = iPkg.motor_longtimesetting_start_year; 
            motor_longtimesetting_start_month = iPkg.motor_longtimesetting_start_month;
            motor_longtimesetting_start_day = iPkg.motor_longtimesetting_start_day; 
            motor_longtimesetting_start_hour = iPkg.motor_longtimesetting_start_hour; 
            motor_longtimesetting_start_min = iPkg.motor_longtimesetting_start_min; 
            motor_longtimesetting_start_sec = iPkg.motor_longtimesetting_start_sec; 
            motor_longtimesetting_stop_year = iPkg.motor_longtimesetting_stop_year; 
            motor_longtimesetting_stop_month = iPkg.motor_longtimesetting_stop_month; 
            motor_longtimesetting_stop_day = iPkg.motor_longtimesetting_stop_day; 
            motor_longtimesetting_stop_hour = iPkg.motor_longtimesetting_stop_hour; 
            motor_longtimesetting_stop_min = iPkg.motor_longtimesetting_stop_min; 
            motor_longtimesetting_stop_sec = iPkg.motor_longtimesetting_stop_sec; 
            motor_longtime_opened_time = iPkg.motor_longtime_opened_time;
            motor_enable_reverse = iPkg.motor_enable_reverse;
            motor_enable_slidingdoor = iPkg.motor_enable_slidingdoor;
            motor_enable_blocknotify = iPkg.motor_enable_blocknotify;
        }
        /**
         * Returns a new record with the same values.
         */
        public devinfoMotor copy()
        {
            devinfoMotor res = new devinfoMotor();
            res.motor_action = motor_action;
            res.motor_status = motor_status;
            res.motor_sensor_setting = motor_sensor_setting;
            res.motor_enable_notify = motor_enable_notify;
            res.motor_switch_status = motor_switch_status;
            res.motor_restore_time = motor_restore_time;
            res.motor_camera_type = motor_camera_type;
            res.motor_camera_id = motor_camera_id;
            res.motor_sensor1_name = motor_sensor1_name;
            res.motor_sensor2_name = motor_sensor2_name;
            res.motor_sensor3_name = motor_sensor3_name;
            res.motor_lock = motor_lock;
            res.motor_longtimesetting_enable = motor_longtimesetting_enable;
            res.motor_longtimesetting_open_long_lasting = motor_longtimesetting_open_long_lasting;
            res.motor_longtimesetting_start_year = motor_longtimesetting_start_year; 
            res.motor_longtimesetting_start_month = motor_longtimesetting_start_month;
            res.motor_longtimesetting_start_day = motor_longtimesetting_start_day; 
            res.motor_longtimesetting_start_hour = motor_longtimesetting_start_hour; 
            res.motor_longtimesetting_start_min = motor_longtimesetting_start_min; 
            res.motor_longtimesetting_start_sec = motor_longtimesetting_start_sec; 
            res.motor_longtimesetting_stop_year = motor_longtimesetting_stop_year; 
            res.motor_longtimesetting_stop_month = motor_longtimesetting_stop_month; 
            res.motor_longtimesetting_stop_day = motor_longtimesetting_stop_day; 
            res.motor_longtimesetting_stop_hour = motor_longtimesetting_stop_hour; 
            res.motor_longtimesetting_stop_min = motor_longtimesetting_stop_min; 
            res.motor_longtimesetting_stop_sec = motor_longtimesetting_stop_sec; 
            res.motor_longtime_opened_time = motor_longtime_opened_time;
            res.motor_enable_reverse = motor_enable_reverse;
            res.motor_enable_slidingdoor = motor_enable_slidingdoor;
            res.motor_enable_blocknotify = motor_enable_blocknotify;
            return res;
        }
        /**
         * Null gives false; otherwise every field must match.
         */
        public boolean compare(devinfoMotor iPkg)
        {
            if (iPkg == null)
                return false;
            if (motor_action == iPkg.motor_action &&
                motor_status == iPkg.motor_status &&
                motor_sensor_setting == iPkg.motor_sensor_setting &&
                motor_enable_notify == iPkg.motor_enable_notify &&
                motor_switch_status == iPkg.motor_switch_status &&
                motor_restore_time == iPkg.motor_restore_time &&
                motor_camera_type == iPkg.motor_camera_type &&
                motor_camera_id == iPkg.motor_camera_id &&
                motor_sensor1_name.equals(iPkg.motor_sensor1_name) &&
                motor_sensor2_name.equals(iPkg.motor_sensor2_name) &&
                motor_sensor3_name.equals(iPkg.motor_sensor3_name) &&
                motor_lock == iPkg.motor_lock &&
                motor_longtimesetting_enable == iPkg.motor_longtimesetting_enable &&
                motor_longtimesetting_open_long_lasting == iPkg.motor_longtimesetting_open_long_lasting &&
                motor_longtimesetting_start_year == iPkg.motor_longtimesetting_start_year &&
                motor_longtimesetting_start_month == iPkg.motor_longtimesetting_start_month &&
                motor_longtimesetting_start_day == iPkg.motor_longtimesetting_start_day &&
                motor_longtimesetting_start_hour == iPkg.motor_longtimesetting_start_hour &&
                motor_longtimesetting_start_min == iPkg.motor_longtimesetting_start_min &&
                motor_longtimesetting_start_sec == iPkg.motor_longtimesetting_start_sec &&
                motor_longtimesetting_stop_year == iPkg.motor_longtimesetting_stop_year &&
                motor_longtimesetting_stop_month == iPkg.motor_longtimesetting_stop_month &&
                motor_longtimesetting_stop_day == iPkg.motor_longtimesetting_stop_day &&
                motor_longtimesetting_stop_hour == iPkg.motor_longtimesetting_stop_hour &&
                motor_longtimesetting_stop_min == iPkg.motor_longtimesetting_stop_min &&
                motor_longtimesetting_stop_sec == iPkg.motor_longtimesetting_stop_sec &&
                motor_longtime_opened_time == iPkg.motor_longtime_opened_time &&
                motor_enable_reverse == iPkg.motor_enable_reverse&&
                motor_enable_slidingdoor == iPkg.motor_enable_slidingdoor&&
                motor_enable_blocknotify == iPkg.motor_enable_blocknotify 
            	)
                return true;
            return false;
        }
    }

    /**
     * Device info of OnvifCam holder
     */
    public static class devinfoOnvifCam implements Serializable
    {
        /**
         * Serial version ID; the fields below carry the camera login, address, port and URLs, plus
         * the ext UID and the high and low video URLs.
         */
        final private static long serialVersionUID = 4752290212619404808L;

        public byte onvifcam_need_auth;
        public byte onvifcam_auth_ok;
        public String onvifcam_login_name;
        public String onvifcam_login_password;
        public String onvifcam_address;
        public short onvifcam_video_port;
        public String onvifcam_video_url_tail;

        /**
         * Not set by any import here. importData and copy carry it, but compare ignores it.
         */
        public boolean onvifcam_is_in_availlist;
        public String onvifcam_ext_uid;
        public String onvifcam_ext_video_url_hi;
        public String onvifcam_ext_video_url_lo;


        /**
         * All strings start empty; the ext fields need that because compare calls equals on them
         * directly.
         */
        public devinfoOnvifCam()
        {
            onvifcam_is_in_availlist = false;
            onvifcam_login_name = "";
            onvifcam_login_password = "";
            onvifcam_address = "";
            onvifcam_video_url_tail = "";
            onvifcam_ext_uid = "";
            onvifcam_ext_video_url_hi = "";
            onvifcam_ext_video_url_lo = "";
        }
        public void importData(devinfoOnvifCam iPkg)
        {
        	onvifcam_need_auth = iPkg.onvifcam_need_auth;
        	onvifcam_auth_ok = iPkg.onvifcam_auth_ok;
            onvifcam_login_name = iPkg.onvifcam_login_name;
            onvifcam_login_password = iPkg.onvifcam_login_password;
            onvifcam_address = iPkg.onvifcam_address;
            onvifcam_video_port = iPkg.onvifcam_video_port;
            onvifcam_video_url_tail = iPkg.onvifcam_video_url_tail;
            onvifcam_is_in_availlist = iPkg.onvifcam_is_in_availlist;
            onvifcam_ext_uid = iPkg.onvifcam_ext_uid;
            onvifcam_ext_video_url_hi = iPkg.onvifcam_ext_video_url_hi;
            onvifcam_ext_video_url_lo = iPkg.onvifcam_ext_video_url_lo;
        }
        public devinfoOnvifCam copy()
        {
            devinfoOnvifCam res = new devinfoOnvifCam();
            res.onvifcam_need_auth = onvifcam_need_auth;
            res.onvifcam_auth_ok = onvifcam_auth_ok;
            res.onvifcam_login_name = onvifcam_login_name;
            res.onvifcam_login_password = onvifcam_login_password;
            res.onvifcam_address = onvifcam_address;
            res.onvifcam_video_port = onvifcam_video_port;
            res.onvifcam_video_url_tail = onvifcam_video_url_tail;
            res.onvifcam_is_in_availlist = onvifcam_is_in_availlist;
            res.onvifcam_ext_uid = onvifcam_ext_uid;
            res.onvifcam_ext_video_url_hi = onvifcam_ext_video_url_hi;
            res.onvifcam_ext_video_url_lo = onvifcam_ext_video_url_lo;
            return res;
        }
        /**
         * Null gives false. The login, address and URL tail fields use Objects.equals and
         * therefore tolerate nulls, while the three ext strings use plain equals.
         */
        public boolean compare(devinfoOnvifCam iPkg)
        {
            if (iPkg == null)
                return false;
            if (onvifcam_need_auth == iPkg.onvifcam_need_auth &&
            	onvifcam_auth_ok == iPkg.onvifcam_auth_ok &&
                Objects.equals(onvifcam_login_name, iPkg.onvifcam_login_name) &&
                Objects.equals(onvifcam_login_password, iPkg.onvifcam_login_password) &&
                Objects.equals(onvifcam_address, iPkg.onvifcam_address) &&
                onvifcam_video_port == iPkg.onvifcam_video_port &&
                Objects.equals(onvifcam_video_url_tail, iPkg.onvifcam_video_url_tail) &&
                onvifcam_ext_uid.equals(iPkg.onvifcam_ext_uid) &&
                onvifcam_ext_video_url_hi.equals(iPkg.onvifcam_ext_video_url_hi) &&
                onvifcam_ext_video_url_lo.equals(iPkg.onvifcam_ext_video_url_lo))
                return true;
            return false;
        }
    }

    /**
     * Device info of LockEye holder
     */
    public static class devinfoLockEye implements Serializable
    {
        /**
         * Serial version ID; the fields below mirror the LockEye packet.
         */
        final private static long serialVersionUID = 4752290212619404818L;

        public byte lockeye_status;
        public byte lockeye_sensor_setting;
        public byte lockeye_enable_notify;
        public short lockeye_switch_status;
        public long[] lockeye_camera_ids;
        public String lockeye_sensor_name1;
        public String lockeye_sensor_name2;
        public String lockeye_sensor_name3;

        public byte lockeye_event_camera_id;
        public String lockeye_relay_name1;
        public String lockeye_relay_name2;
        public String lockeye_relay_name3;
        public String lockeye_relay_name4;
        public String lockeye_relay_name5;
        public byte lockeye_door_status;
        public byte lockeye_battery_status;
        public byte[] lockeye_relay_restore_time;
        public byte lockeye_ui_lock;
        public byte lockeye_user_mode;
        public byte lockeye_locker_type;

        /**
         * Allocates two camera slots and five restore times, and starts all eight names empty.
         */
        public devinfoLockEye()
        {
            lockeye_camera_ids = new long[2];
            Arrays.fill(lockeye_camera_ids, 0l);
            lockeye_sensor_name1 = "";
            lockeye_sensor_name2 = "";
            lockeye_sensor_name3 = "";
            lockeye_relay_name1 = "";
            lockeye_relay_name2 = "";
            lockeye_relay_name3 = "";
            lockeye_relay_name4 = "";
            lockeye_relay_name5 = "";
            lockeye_relay_restore_time = new byte[5];
        }
        /**
         * Copies every field, the camera IDs and restore times element by element.
         */
        public void importData(devinfoLockEye iPkg)
        {
            lockeye_status = iPkg.lockeye_status;
            lockeye_sensor_setting = iPkg.lockeye_sensor_setting;
            lockeye_enable_notify = iPkg.lockeye_enable_notify;
            lockeye_switch_status = iPkg.lockeye_switch_status;
            lockeye_camera_ids[0] = iPkg.lockeye_camera_ids[0];
            lockeye_camera_ids[1] = iPkg.lockeye_camera_ids[1];
            lockeye_sensor_name1 = iPkg.lockeye_sensor_name1;
            lockeye_sensor_name2 = iPkg.lockeye_sensor_name2;
            lockeye_sensor_name3 = iPkg.lockeye_sensor_name3;
            lockeye_event_camera_id = iPkg.lockeye_event_camera_id;
            lockeye_relay_name1 = iPkg.lockeye_relay_name1;
            lockeye_relay_name2 = iPkg.lockeye_relay_name2;
            lockeye_relay_name3 = iPkg.lockeye_relay_name3;
            lockeye_relay_name4 = iPkg.lockeye_relay_name4;
            lockeye_relay_name5 = iPkg.lockeye_relay_name5;
            lockeye_door_status = iPkg.lockeye_door_status;
            lockeye_battery_status = iPkg.lockeye_battery_status;
            for (int i = 0; i < 5; i++)
                lockeye_relay_restore_time[i] = iPkg.lockeye_relay_restore_time[i];
            lockeye_ui_lock = iPkg.lockeye_ui_lock;
            lockeye_user_mode = iPkg.lockeye_user_mode;
            lockeye_locker_type = iPkg.lockeye_locker_type;
        }
        /**
         * Returns a new record with its own arrays.
         */
        public devinfoLockEye copy()
        {
            devinfoLockEye res = new devinfoLockEye();
            res.lockeye_status = lockeye_status;
            res.lockeye_sensor_setting = lockeye_sensor_setting;
            res.lockeye_enable_notify = lockeye_enable_notify;
            res.lockeye_switch_status = lockeye_switch_status;
            res.lockeye_camera_ids[0] = lockeye_camera_ids[0];
            res.lockeye_camera_ids[1] = lockeye_camera_ids[1];
            res.lockeye_sensor_name1 = lockeye_sensor_name1;
            res.lockeye_sensor_name2 = lockeye_sensor_name2;
            res.lockeye_sensor_name3 = lockeye_sensor_name3;
            res.lockeye_event_camera_id = lockeye_event_camera_id;
            res.lockeye_relay_name1 = lockeye_relay_name1;
            res.lockeye_relay_name2 = lockeye_relay_name2;
            res.lockeye_relay_name3 = lockeye_relay_name3;
            res.lockeye_relay_name4 = lockeye_relay_name4;
            res.lockeye_relay_name5 = lockeye_relay_name5;
            res.lockeye_door_status = lockeye_door_status;
            res.lockeye_battery_status = lockeye_battery_status;
            for (int i = 0; i < 5; i++)
                res.lockeye_relay_restore_time[i] = lockeye_relay_restore_time[i];
            res.lockeye_ui_lock = lockeye_ui_lock;
            res.lockeye_user_mode = lockeye_user_mode;
            res.lockeye_locker_type = lockeye_locker_type;
            return res;
        }
        /**
         * Null gives false; the scalars, camera IDs and names are compared first, then the five
         * restore times, then the three trailing bytes.
         */
        public boolean compare(devinfoLockEye iPkg)
        {
            if (iPkg == null)
                return false;
            if (lockeye_status == iPkg.lockeye_status &&
                lockeye_sensor_setting == iPkg.lockeye_sensor_setting &&
                lockeye_enable_notify == iPkg.lockeye_enable_notify &&
                lockeye_switch_status == iPkg.lockeye_switch_status &&
                lockeye_camera_ids[0] == iPkg.lockeye_camera_ids[0] &&
                lockeye_camera_ids[1] == iPkg.lockeye_camera_ids[1] &&
                lockeye_sensor_name1.equals(iPkg.lockeye_sensor_name1) &&
                lockeye_sensor_name2.equals(iPkg.lockeye_sensor_name2) &&
                lockeye_sensor_name3.equals(iPkg.lockeye_sensor_name3) &&
                lockeye_event_camera_id == iPkg.lockeye_event_camera_id &&
                lockeye_relay_name1.equals(iPkg.lockeye_relay_name1) &&
                lockeye_relay_name2.equals(iPkg.lockeye_relay_name2) &&
                lockeye_relay_name3.equals(iPkg.lockeye_relay_name3) &&
                lockeye_relay_name4.equals(iPkg.lockeye_relay_name4) &&
                lockeye_relay_name5.equals(iPkg.lockeye_relay_name5) &&
                lockeye_door_status == iPkg.lockeye_door_status &&
                lockeye_battery_status == iPkg.lockeye_battery_status)
            {
                for (int i = 0; i < 5; i++)
                {
                    if (lockeye_relay_restore_time[i] != iPkg.lockeye_relay_restore_time[i])
                        return false;
                }
                if (lockeye_ui_lock == iPkg.lockeye_ui_lock &&
                    lockeye_user_mode == iPkg.lockeye_user_mode &&
                    lockeye_locker_type == iPkg.lockeye_locker_type)
                    return true;
                return false;
            }
            return false;
        }
    }


    /*
     * Roller device settings, with methods to import, copy and compare them.
     */
    public static class devinfoRS implements Serializable
    {
        /**
         * Serial version ID; the fields below carry the lock, status, sensors, relays, camera,
         * long-open window, arm state and six triggers of a roller shutter.
         */
        private static final long serialVersionUID = 4752290212619404807L;

        public byte	roller_lock;
        public byte roller_status;
        public byte roller_sensor_setting;
        public byte roller_enable_notify;
        public byte roller_sw_status;
        public String roller_sensor1_name = "";
        public String roller_sensor2_name = "";
        public String roller_sensor3_name = "";
        public String roller_relay1_name = "";
        public String roller_relay2_name = "";
        public byte roller_camera_type;
        public long roller_camera_id;

        /**
         * Two restore times: the first from the main packet and the second from the extended
         * packet.
         */
        public byte roller_restore_time1, roller_restore_time2;
        public int roller_longtime_opened_time;
        public byte roller_enable_reverse;
        public byte roller_enable_blocknotify;
        public byte roller_enable_slidingdoor;
        public byte roller_restory_time_stop;

        //--- more settings ---
        public byte roller_longtimesetting_enable;
        public short roller_longtimesetting_open_long_lasting;
        public byte roller_longtimesetting_start_month;
        public short roller_longtimesetting_start_year;
        public byte roller_longtimesetting_start_day;
        public byte roller_longtimesetting_start_hour;
        public byte roller_longtimesetting_start_min;
        public byte roller_longtimesetting_start_sec;
        public byte roller_longtimesetting_stop_month;
        public short roller_longtimesetting_stop_year;
        public byte roller_longtimesetting_stop_day;
        public byte roller_longtimesetting_stop_hour;
        public byte roller_longtimesetting_stop_min;
        public byte roller_longtimesetting_stop_sec;

        // armed status
        public byte roller_armstatus;
        public byte roller_armsensors;
        public byte roller_armrelays;

        // alarm status
        public byte roller_in_alarm;

        // more settings
        public short roller_enable_flag_ext;
        /**
         * Trigger enable fields start at -1 until an extended packet sets them.
         */
        public byte roller_ext_sensor1_enable = -1;
        public short roller_ext_sensor1_action_status;
        public short roller_ext_sensor1_action_value;
        public byte[] roller_ext_sensor1_action_delaytime = new byte[5];
        public byte roller_ext_sensor2_enable = -1;
        public short roller_ext_sensor2_action_status;
        public short roller_ext_sensor2_action_value;
        public byte[] roller_ext_sensor2_action_delaytime = new byte[5];
        public byte roller_ext_sensor3_enable = -1;
        public short roller_ext_sensor3_action_status;
        public short roller_ext_sensor3_action_value;
        public byte[] roller_ext_sensor3_action_delaytime = new byte[5];

        public byte roller_ext_sensoroff1_enable = -1;
        public short roller_ext_sensoroff1_action_status;
        public short roller_ext_sensoroff1_action_value;
        public byte[] roller_ext_sensoroff1_action_delaytime = new byte[5];
        public byte roller_ext_sensoroff2_enable = -1;
        public short roller_ext_sensoroff2_action_status;
        public short roller_ext_sensoroff2_action_value;
        public byte[] roller_ext_sensoroff2_action_delaytime = new byte[5];
        public byte roller_ext_sensoroff3_enable = -1;
        public short roller_ext_sensoroff3_action_status;
        public short roller_ext_sensoroff3_action_value;
        public byte[] roller_ext_sensoroff3_action_delaytime = new byte[5];

        // --- end more settings ---

        public void importData(devinfoRS iPkg) {
            // Copies every field except roller_enable_flag_ext; iPkg must be non-null.
            this.roller_lock = iPkg.roller_lock;
            this.roller_status = iPkg.roller_status;
            this.roller_sensor_setting = iPkg.roller_sensor_setting;
            this.roller_enable_notify = iPkg.roller_enable_notify;
            this.roller_sw_status = iPkg.roller_sw_status;
            this.roller_camera_type = iPkg.roller_camera_type;
            this.roller_camera_id = iPkg.roller_camera_id;
            this.roller_sensor1_name = iPkg.roller_sensor1_name;
            this.roller_sensor2_name = iPkg.roller_sensor2_name;
            this.roller_sensor3_name = iPkg.roller_sensor3_name;
            this.roller_relay1_name = iPkg.roller_relay1_name;
            this.roller_relay2_name = iPkg.roller_relay2_name;
            this.roller_restore_time1 = iPkg.roller_restore_time1;
            this.roller_restore_time2 = iPkg.roller_restore_time2;
            this.roller_longtimesetting_enable = iPkg.roller_longtimesetting_enable;
            this.roller_longtimesetting_open_long_lasting = iPkg.roller_longtimesetting_open_long_lasting;
            this.roller_longtimesetting_start_year = iPkg.roller_longtimesetting_start_year;
            this.roller_longtimesetting_start_month = iPkg.roller_longtimesetting_start_month;
            this.roller_longtimesetting_start_day = iPkg.roller_longtimesetting_start_day;
            this.roller_longtimesetting_start_hour = iPkg.roller_longtimesetting_start_hour;
            this.roller_longtimesetting_start_min = iPkg.roller_longtimesetting_start_min;
            this.roller_longtimesetting_start_sec = iPkg.roller_longtimesetting_start_sec;
            this.roller_longtimesetting_stop_year = iPkg.roller_longtimesetting_stop_year;
            this.roller_longtimesetting_stop_month = iPkg.roller_longtimesetting_stop_month;
            this.roller_longtimesetting_stop_day = iPkg.roller_longtimesetting_stop_day;
            this.roller_longtimesetting_stop_hour = iPkg.roller_longtimesetting_stop_hour;
            this.roller_longtimesetting_stop_min = iPkg.roller_longtimesetting_stop_min;
            this.roller_longtimesetting_stop_sec = iPkg.roller_longtimesetting_stop_sec;
            this.roller_longtime_opened_time = iPkg.roller_longtime_opened_time;
            this.roller_enable_reverse = iPkg.roller_enable_reverse;
            this.roller_enable_slidingdoor = iPkg.roller_enable_slidingdoor;
            this.roller_enable_blocknotify = iPkg.roller_enable_blocknotify;
            this.roller_armstatus = iPkg.roller_armstatus;
            this.roller_armsensors = iPkg.roller_armsensors;
            this.roller_armrelays = iPkg.roller_armrelays;
            this.roller_restory_time_stop = iPkg.roller_restory_time_stop;
            this.roller_in_alarm = iPkg.roller_in_alarm;

            this.roller_ext_sensor1_enable = iPkg.roller_ext_sensor1_enable;
            this.roller_ext_sensor1_action_status = iPkg.roller_ext_sensor1_action_status;
            this.roller_ext_sensor1_action_value = iPkg.roller_ext_sensor1_action_value;

            this.roller_ext_sensor2_enable = iPkg.roller_ext_sensor2_enable;
            this.roller_ext_sensor2_action_status = iPkg.roller_ext_sensor2_action_status;
            this.roller_ext_sensor2_action_value = iPkg.roller_ext_sensor2_action_value;

            this.roller_ext_sensor3_enable = iPkg.roller_ext_sensor3_enable;
            this.roller_ext_sensor3_action_status = iPkg.roller_ext_sensor3_action_status;
            this.roller_ext_sensor3_action_value = iPkg.roller_ext_sensor3_action_value;

            this.roller_ext_sensoroff1_enable = iPkg.roller_ext_sensoroff1_enable;
            this.roller_ext_sensoroff1_action_status = iPkg.roller_ext_sensoroff1_action_status;
            this.roller_ext_sensoroff1_action_value = iPkg.roller_ext_sensoroff1_action_value;

            this.roller_ext_sensoroff2_enable = iPkg.roller_ext_sensoroff2_enable;
            this.roller_ext_sensoroff2_action_status = iPkg.roller_ext_sensoroff2_action_status;
            this.roller_ext_sensoroff2_action_value = iPkg.roller_ext_sensoroff2_action_value;

            this.roller_ext_sensoroff3_enable = iPkg.roller_ext_sensoroff3_enable;
            this.roller_ext_sensoroff3_action_status = iPkg.roller_ext_sensoroff3_action_status;
            this.roller_ext_sensoroff3_action_value = iPkg.roller_ext_sensoroff3_action_value;

            // Delay bytes copied element by element into this record's own arrays.
            for (int x=0; x<5; x++) {
                this.roller_ext_sensor1_action_delaytime[x] = iPkg.roller_ext_sensor1_action_delaytime[x];
                this.roller_ext_sensor2_action_delaytime[x] = iPkg.roller_ext_sensor2_action_delaytime[x];
                this.roller_ext_sensor3_action_delaytime[x] = iPkg.roller_ext_sensor3_action_delaytime[x];

                this.roller_ext_sensoroff1_action_delaytime[x] = iPkg.roller_ext_sensoroff1_action_delaytime[x];
                this.roller_ext_sensoroff2_action_delaytime[x] = iPkg.roller_ext_sensoroff2_action_delaytime[x];
                this.roller_ext_sensoroff3_action_delaytime[x] = iPkg.roller_ext_sensoroff3_action_delaytime[x];
            }
        }

        /**
         * Returns a new record with every field except roller_enable_flag_ext, and its own delay
         * arrays.
         */
        public devinfoRS copy() {
            devinfoRS res = new devinfoRS();

            res.roller_lock = this.roller_lock;
            res.roller_status = this.roller_status;
            res.roller_sensor_setting = this.roller_sensor_setting;
            res.roller_enable_notify = this.roller_enable_notify;
            res.roller_sw_status = this.roller_sw_status;
            res.roller_camera_type = this.roller_camera_type;
            res.roller_camera_id = this.roller_camera_id;
            res.roller_sensor1_name = this.roller_sensor1_name;
            res.roller_sensor2_name = this.roller_sensor2_name;
            res.roller_sensor3_name = this.roller_sensor3_name;
            res.roller_relay1_name = this.roller_relay1_name;
            res.roller_relay2_name = this.roller_relay2_name;
            res.roller_restore_time1 = this.roller_restore_time1;
            res.roller_restore_time2 = this.roller_restore_time2;
            res.roller_longtimesetting_enable = this.roller_longtimesetting_enable;
            res.roller_longtimesetting_open_long_lasting = this.roller_longtimesetting_open_long_lasting;
            res.roller_longtimesetting_start_year = this.roller_longtimesetting_start_year;
            res.roller_longtimesetting_start_month = this.roller_longtimesetting_start_month;
            res.roller_longtimesetting_start_day = this.roller_longtimesetting_start_day;
            res.roller_longtimesetting_start_hour = this.roller_longtimesetting_start_hour;
            res.roller_longtimesetting_start_min = this.roller_longtimesetting_start_min;
            res.roller_longtimesetting_start_sec = this.roller_longtimesetting_start_sec;
            res.roller_longtimesetting_stop_year = this.roller_longtimesetting_stop_year;
            res.roller_longtimesetting_stop_month = this.roller_longtimesetting_stop_month;
            res.roller_longtimesetting_stop_day = this.roller_longtimesetting_stop_day;
            res.roller_longtimesetting_stop_hour = this.roller_longtimesetting_stop_hour;
            res.roller_longtimesetting_stop_min = this.roller_longtimesetting_stop_min;
            res.roller_longtimesetting_stop_sec = this.roller_longtimesetting_stop_sec;
            res.roller_longtime_opened_time = this.roller_longtime_opened_time;
            res.roller_enable_reverse = this.roller_enable_reverse;
            res.roller_enable_slidingdoor = this.roller_enable_slidingdoor;
            res.roller_enable_blocknotify = this.roller_enable_blocknotify;
            res.roller_armstatus = this.roller_armstatus;
            res.roller_armsensors = this.roller_armsensors;
            res.roller_armrelays = this.roller_armrelays;
            res.roller_restory_time_stop = this.roller_restory_time_stop;
            res.roller_in_alarm = this.roller_in_alarm;

            res.roller_ext_sensor1_enable = this.roller_ext_sensor1_enable;
            res.roller_ext_sensor1_action_status = this.roller_ext_sensor1_action_status;
            res.roller_ext_sensor1_action_value = this.roller_ext_sensor1_action_value;

            res.roller_ext_sensor2_enable = this.roller_ext_sensor2_enable;
            res.roller_ext_sensor2_action_status = this.roller_ext_sensor2_action_status;
            res.roller_ext_sensor2_action_value = this.roller_ext_sensor2_action_value;

            res.roller_ext_sensor3_enable = this.roller_ext_sensor3_enable;
            res.roller_ext_sensor3_action_status = this.roller_ext_sensor3_action_status;
            res.roller_ext_sensor3_action_value = this.roller_ext_sensor3_action_value;

            res.roller_ext_sensoroff1_enable = this.roller_ext_sensoroff1_enable;
            res.roller_ext_sensoroff1_action_status = this.roller_ext_sensoroff1_action_status;
            res.roller_ext_sensoroff1_action_value = this.roller_ext_sensoroff1_action_value;

            res.roller_ext_sensoroff2_enable = this.roller_ext_sensoroff2_enable;
            res.roller_ext_sensoroff2_action_status = this.roller_ext_sensoroff2_action_status;
            res.roller_ext_sensoroff2_action_value = this.roller_ext_sensoroff2_action_value;

            res.roller_ext_sensoroff3_enable = this.roller_ext_sensoroff3_enable;
            res.roller_ext_sensoroff3_action_status = this.roller_ext_sensoroff3_action_status;
            res.roller_ext_sensoroff3_action_value = this.roller_ext_sensoroff3_action_value;

            for (int x=0; x<5; x++) {
                res.roller_ext_sensor1_action_delaytime[x] = this.roller_ext_sensor1_action_delaytime[x];
                res.roller_ext_sensor2_action_delaytime[x] = this.roller_ext_sensor2_action_delaytime[x];
                res.roller_ext_sensor3_action_delaytime[x] = this.roller_ext_sensor3_action_delaytime[x];

                res.roller_ext_sensoroff1_action_delaytime[x] = this.roller_ext_sensoroff1_action_delaytime[x];
                res.roller_ext_sensoroff2_action_delaytime[x] = this.roller_ext_sensoroff2_action_delaytime[x];
                res.roller_ext_sensoroff3_action_delaytime[x] = this.roller_ext_sensoroff3_action_delaytime[x];
            }

            return res;
        }

        /**
         * Null gives false. All scalar and name fields must match, then all delay bytes;
         * roller_enable_flag_ext is left out.
         */
        public boolean compare(devinfoRS iPkg) {
            if (iPkg == null) return false;
            if (this.roller_lock == iPkg.roller_lock &&
                    this.roller_status == iPkg.roller_status &&
                    this.roller_sensor_setting == iPkg.roller_sensor_setting &&
                    this.roller_enable_notify == iPkg.roller_enable_notify &&
                    this.roller_sw_status == iPkg.roller_sw_status &&
                    this.roller_camera_type == iPkg.roller_camera_type &&
                    this.roller_camera_id == iPkg.roller_camera_id &&
                    this.roller_sensor1_name.equals(iPkg.roller_sensor1_name) &&
                    this.roller_sensor2_name.equals(iPkg.roller_sensor2_name) &&
                    this.roller_sensor3_name.equals(iPkg.roller_sensor3_name) &&
                    this.roller_relay1_name.equals(iPkg.roller_relay1_name) &&
                    this.roller_relay2_name.equals(iPkg.roller_relay2_name) &&
                    this.roller_restore_time1 == iPkg.roller_restore_time1 &&
                    this.roller_restore_time2 == iPkg.roller_restore_time2 &&
                    this.roller_longtimesetting_enable == iPkg.roller_longtimesetting_enable &&
                    this.roller_longtimesetting_open_long_lasting == iPkg.roller_longtimesetting_open_long_lasting &&
                    this.roller_longtimesetting_start_year == iPkg.roller_longtimesetting_start_year &&
                    this.roller_longtimesetting_start_month == iPkg.roller_longtimesetting_start_month &&
                    this.roller_longtimesetting_start_day == iPkg.roller_longtimesetting_start_day &&
                    this.roller_longtimesetting_start_hour == iPkg.roller_longtimesetting_start_hour &&
                    this.roller_longtimesetting_start_min == iPkg.roller_longtimesetting_start_min &&
                    this.roller_longtimesetting_start_sec == iPkg.roller_longtimesetting_start_sec &&
                    this.roller_longtimesetting_stop_year == iPkg.roller_longtimesetting_stop_year &&
                    this.roller_longtimesetting_stop_month == iPkg.roller_longtimesetting_stop_month &&
                    this.roller_longtimesetting_stop_day == iPkg.roller_longtimesetting_stop_day &&
                    this.roller_longtimesetting_stop_hour == iPkg.roller_longtimesetting_stop_hour &&
                    this.roller_longtimesetting_stop_min == iPkg.roller_longtimesetting_stop_min &&
                    this.roller_longtimesetting_stop_sec == iPkg.roller_longtimesetting_stop_sec &&
                    this.roller_longtime_opened_time == iPkg.roller_longtime_opened_time &&
                    this.roller_enable_reverse == iPkg.roller_enable_reverse &&
                    this.roller_enable_slidingdoor == iPkg.roller_enable_slidingdoor &&
                    this.roller_enable_blocknotify == iPkg.roller_enable_blocknotify &&
                    this.roller_armstatus == iPkg.roller_armstatus &&
                    this.roller_armsensors == iPkg.roller_armsensors &&
                    this.roller_armrelays == iPkg.roller_armrelays &&
                    this.roller_restory_time_stop == iPkg.roller_restory_time_stop &&
                    this.roller_in_alarm == iPkg.roller_in_alarm &&

                    this.roller_ext_sensor1_enable == iPkg.roller_ext_sensor1_enable &&
                    this.roller_ext_sensor1_action_status == iPkg.roller_ext_sensor1_action_status &&
                    this.roller_ext_sensor1_action_value == iPkg.roller_ext_sensor1_action_value &&

                    this.roller_ext_sensor2_enable == iPkg.roller_ext_sensor2_enable &&
                    this.roller_ext_sensor2_action_status == iPkg.roller_ext_sensor2_action_status &&
                    this.roller_ext_sensor2_action_value == iPkg.roller_ext_sensor2_action_value &&

                    this.roller_ext_sensor3_enable == iPkg.roller_ext_sensor3_enable &&
                    this.roller_ext_sensor3_action_status == iPkg.roller_ext_sensor3_action_status &&
                    this.roller_ext_sensor3_action_value == iPkg.roller_ext_sensor3_action_value &&

                    this.roller_ext_sensoroff1_enable == iPkg.roller_ext_sensoroff1_enable &&
                    this.roller_ext_sensoroff1_action_status == iPkg.roller_ext_sensoroff1_action_status &&
                    this.roller_ext_sensoroff1_action_value == iPkg.roller_ext_sensoroff1_action_value &&

                    this.roller_ext_sensoroff2_enable == iPkg.roller_ext_sensoroff2_enable &&
                    this.roller_ext_sensoroff2_action_status == iPkg.roller_ext_sensoroff2_action_status &&
                    this.roller_ext_sensoroff2_action_value == iPkg.roller_ext_sensoroff2_action_value &&

                    this.roller_ext_sensoroff3_enable == iPkg.roller_ext_sensoroff3_enable &&
                    this.roller_ext_sensoroff3_action_status == iPkg.roller_ext_sensoroff3_action_status &&
                    this.roller_ext_sensoroff3_action_value == iPkg.roller_ext_sensoroff3_action_value)
            {
                // Delay bytes of all six triggers are compared position by position.
                for (int x=0; x<5; x++) {
                    if (this.roller_ext_sensor1_action_delaytime[x] != iPkg.roller_ext_sensor1_action_delaytime[x] ||
                            this.roller_ext_sensor2_action_delaytime[x] != iPkg.roller_ext_sensor2_action_delaytime[x] ||
                            this.roller_ext_sensor3_action_delaytime[x] != iPkg.roller_ext_sensor3_action_delaytime[x] ||
                            this.roller_ext_sensoroff1_action_delaytime[x] != iPkg.roller_ext_sensoroff1_action_delaytime[x] ||
                            this.roller_ext_sensoroff2_action_delaytime[x] != iPkg.roller_ext_sensoroff2_action_delaytime[x] ||
                            this.roller_ext_sensoroff3_action_delaytime[x] != iPkg.roller_ext_sensoroff3_action_delaytime[x])
                        return false;
                }

                return true;
            }
            return false;
        }
    }


    static public class devinfoRepeater433 implements Serializable {
        private static final long serialVersionUID = 4752290212619404815L;

        /**
         * Eight target identity slots, null until an import fills them.
         */
        public CSTBCore.KitDeviceIdentify[] repeater433_target = new CSTBCore.KitDeviceIdentify[8];

        /**
         * Mirrors iPkg: each slot becomes a copy of iPkg's identity, or null where iPkg's slot is
         * null.
         */
        public void importData(devinfoRepeater433 iPkg) {
            for(int i = 0; i < repeater433_target.length; i++) {
                if (iPkg.repeater433_target[i] != null)
                    repeater433_target[i] = iPkg.repeater433_target[i].copy();
                else
                    repeater433_target[i] = null;
            }
        }

        /**
         * New record with copied identities and the same null slots.
         */
        public devinfoRepeater433 copy() {
            devinfoRepeater433 res = new devinfoRepeater433();
            for(int i = 0; i < repeater433_target.length; i++) {
                if (repeater433_target[i] != null)
                    res.repeater433_target[i] = repeater433_target[i].copy();
                else
                    res.repeater433_target[i] = null;
            }
            return res;
        }
        
        /**
         * Null gives false. A slot null on one side only counts as different, and non-null slots
         * are compared through KitDeviceIdentify.compare.
         */
        public boolean compare(devinfoRepeater433 iPkg) {
            if (iPkg == null)
                return false;
            for(int i = 0; i < repeater433_target.length; i++) {
                if (repeater433_target[i] != null) {
                    if (!repeater433_target[i].compare(iPkg.repeater433_target[i])) return false;
                }
                else {
                    if (iPkg.repeater433_target[i] != null) return false;
                }
            }
            return true;
        }
    }

    /**
     * Xmas tree light state for device type 4: mode, brightness and red, green and blue levels.
     */
    static public class devinfoXmasTree implements Serializable {
        private static final long serialVersionUID = 4752290212619404804L;

        /**
         * Held as int, while the packet carries bytes; the export narrows them back.
         */
        public int xmastree_mode;
        public int xmastree_bri;
        public int xmastree_ledR;
        public int xmastree_ledG;
        public int xmastree_ledB;

        public void importData(devinfoXmasTree iPkg) {
            xmastree_mode = iPkg.xmastree_mode;
            xmastree_bri = iPkg.xmastree_bri;
            xmastree_ledR = iPkg.xmastree_ledR;
            xmastree_ledG = iPkg.xmastree_ledG;
            xmastree_ledB = iPkg.xmastree_ledB;
        }

        public devinfoXmasTree copy() {
            devinfoXmasTree res = new devinfoXmasTree();
            res.xmastree_mode = xmastree_mode;
            res.xmastree_bri = xmastree_bri;
            res.xmastree_ledR = xmastree_ledR;
            res.xmastree_ledG = xmastree_ledG;
            res.xmastree_ledB = xmastree_ledB;
            return res;
        }
        
        /**
         * Null gives false; otherwise all five values must match.
         */
        public boolean compare(devinfoXmasTree iPkg) {
            if (iPkg == null)
                return false;
            if (xmastree_mode != iPkg.xmastree_mode) return false;
            if (xmastree_bri != iPkg.xmastree_bri) return false;
            if (xmastree_ledR != iPkg.xmastree_ledR) return false;
            if (xmastree_ledG != iPkg.xmastree_ledG) return false;
            if (xmastree_ledB != iPkg.xmastree_ledB) return false;
            return true;
        }
    }

    /**
     * State shared by every smart plug code: switch and light bits, temperature and energy,
     * notifications, power and temperature limits, schedule, weekday byte and rolling-door status.
     */
    static public class devinfoSmartPlug implements Serializable {
        private static final long serialVersionUID = 4752290212619404805L;

        public boolean splug_blnSwitchOn;
        public boolean splug_lightctrl_blnSwitchOn_01;
        public boolean splug_lightctrl_blnSwitchOn_02;
        public boolean splug_blnIsTemperF = false;      // Temperature F = TRUE; Temperature C = False;
        public float splug_temper;
        public float splug_power;
        public byte splug_notify_power_on;
        public byte splug_notify_power_off;

        public byte splug_pctrl_enable;
        public short splug_pctrl_max_kwh;
        public byte splug_pctrl_warning_percentage;
        public byte splug_pctrl_settlement_day;
        
        public byte splug_tctrl_enable_shutdown_power;
        public byte splug_tctrl_enable_warning;
        public short splug_tctrl_max_temperature;
        
        public byte splug_sch_enable;
        /**
         * 168 schedule bytes; importPKG(SmartPlugSchedule) and importPKG(SmartPlugControlSetting)
         * fill it from the packet array.
         */
        public byte[] splug_sch_schedule_time = new byte[168];
        public String splug_sch_name = "";
        
        public byte splug_sch2_total_weekday;

        public byte splug_rollingdoor_status;

        /**
         * Copies every field except splug_blnIsTemperF, which keeps this record's value; iPkg must
         * be non-null.
         */
        public void importData(devinfoSmartPlug iPkg) {
            splug_temper = iPkg.splug_temper;
            splug_power = iPkg.splug_power;
            
            splug_notify_power_on = iPkg.splug_notify_power_on;
            splug_notify_power_off = iPkg.splug_notify_power_off;
            
            splug_pctrl_enable = iPkg.splug_pctrl_enable;
            splug_pctrl_max_kwh = iPkg.splug_pctrl_max_kwh;
            splug_pctrl_warning_percentage = iPkg.splug_pctrl_warning_percentage;
            splug_pctrl_settlement_day = iPkg.splug_pctrl_settlement_day;
            
            splug_tctrl_enable_shutdown_power = iPkg.splug_tctrl_enable_shutdown_power;
            splug_tctrl_enable_warning = iPkg.splug_tctrl_enable_warning;
            splug_tctrl_max_temperature = iPkg.splug_tctrl_max_temperature;
            
            splug_sch_enable = iPkg.splug_sch_enable;
            splug_sch_name = iPkg.splug_sch_name;
            // Schedule copied into this record's own 168-byte array.
            for(int i = 0; i < 168; i++) {
                splug_sch_schedule_time[i] = iPkg.splug_sch_schedule_time[i];
            }
            
            splug_sch2_total_weekday = iPkg.splug_sch2_total_weekday;
            
            splug_blnSwitchOn = iPkg.splug_blnSwitchOn;
            splug_lightctrl_blnSwitchOn_01 = iPkg.splug_lightctrl_blnSwitchOn_01;
            splug_lightctrl_blnSwitchOn_02 = iPkg.splug_lightctrl_blnSwitchOn_02;
            
            splug_rollingdoor_status = iPkg.splug_rollingdoor_status;
        }

        /**
         * Returns a new record with every field, including splug_blnIsTemperF, and its own
         * schedule array.
         */
        public devinfoSmartPlug copy() {
            devinfoSmartPlug res = new devinfoSmartPlug();
            res.splug_blnSwitchOn = splug_blnSwitchOn;
            res.splug_temper = splug_temper;
            res.splug_power = splug_power;
            
            res.splug_notify_power_on = splug_notify_power_on;
            res.splug_notify_power_off = splug_notify_power_off;
            
            res.splug_pctrl_enable = splug_pctrl_enable;
            res.splug_pctrl_max_kwh = splug_pctrl_max_kwh;
            res.splug_pctrl_warning_percentage = splug_pctrl_warning_percentage;
            res.splug_pctrl_settlement_day = splug_pctrl_settlement_day;
                
            res.splug_tctrl_enable_shutdown_power = splug_tctrl_enable_shutdown_power;
            res.splug_tctrl_enable_warning = splug_tctrl_enable_warning;
            res.splug_tctrl_max_temperature = splug_tctrl_max_temperature;
            
            res.splug_sch_enable = splug_sch_enable;
            res.splug_sch_name = splug_sch_name;
            for(int i = 0; i < 168; i++) {
                res.splug_sch_schedule_time[i] = splug_sch_schedule_time[i];
            }
            
            res.splug_sch2_total_weekday = splug_sch2_total_weekday;

            res.splug_lightctrl_blnSwitchOn_01 = splug_lightctrl_blnSwitchOn_01;
            res.splug_lightctrl_blnSwitchOn_02 = splug_lightctrl_blnSwitchOn_02;
            res.splug_rollingdoor_status = splug_rollingdoor_status;
            res.splug_blnIsTemperF = splug_blnIsTemperF;
            
            return res;
        }
        
        /**
         * Null gives false. The light bits, the rolling-door status, the weekday byte and the F
         * flag are not compared here; CSTBDeviceInfo.compare checks the light and rolling-door
         * fields itself for the types that use them.
         */
        public boolean compare(devinfoSmartPlug iPkg) {
            if (iPkg == null)
                return false;
            if (splug_blnSwitchOn != iPkg.splug_blnSwitchOn) return false;
            if (splug_temper != iPkg.splug_temper) return false;
            if (splug_power != iPkg.splug_power) return false;
            if (splug_notify_power_on != iPkg.splug_notify_power_on) return false;
            if (splug_notify_power_off != iPkg.splug_notify_power_off) return false;
            
            if (splug_pctrl_enable != iPkg.splug_pctrl_enable) return false;
            if (splug_pctrl_max_kwh != iPkg.splug_pctrl_max_kwh) return false;
            if (splug_pctrl_warning_percentage != iPkg.splug_pctrl_warning_percentage) return false;
            if (splug_pctrl_settlement_day != iPkg.splug_pctrl_settlement_day) return false;
            
            if (splug_tctrl_enable_shutdown_power != iPkg.splug_tctrl_enable_shutdown_power) return false;
            if (splug_tctrl_enable_warning != iPkg.splug_tctrl_enable_warning) return false;
            if (splug_tctrl_max_temperature != iPkg.splug_tctrl_max_temperature) return false;
            
            if (splug_sch_enable != iPkg.splug_sch_enable) return false;
            if (!splug_sch_name.equals(iPkg.splug_sch_name)) return false;
            for(int i = 0; i < 168; i++)
                if (splug_sch_schedule_time[i] != iPkg.splug_sch_schedule_time[i]) return false;
            
            return true;
        }
    }

    /**
     * Serial version ID; the fields below carry arm state, area names, cameras, lock, the
     * long-open window, door sensor text and accessory slots.
     */
    static public class devinfoRSWA implements Serializable {
        private static final long serialVersionUID = 4752290212619404817L;

        public byte rswa_armstatus;
        public byte rswa_in_alarm;
        public byte rswa_arm_group;
        public String rswa_area1_name = "";
        public String rswa_area2_name = "";
        public String rswa_area3_name = "";
        public String rswa_area4_name = "";
        /**
         * Two camera IDs, matching the loops in the RSWA import and export.
         */
        public long rswa_camera_ids[] = new long[2];
        
        public byte rswa_lock;
        
        public byte rswa_longtimesetting_enable;
        public short rswa_longtimesetting_open_long_lasting;
        public short rswa_longtimesetting_start_year;
        public byte rswa_longtimesetting_start_month;
        public byte rswa_longtimesetting_start_day;
        public byte rswa_longtimesetting_start_hour;
        public byte rswa_longtimesetting_start_min;
        public byte rswa_longtimesetting_start_sec;
        public short rswa_longtimesetting_stop_year;
        public byte rswa_longtimesetting_stop_month;
        public byte rswa_longtimesetting_stop_day;
        public byte rswa_longtimesetting_stop_hour;
        public byte rswa_longtimesetting_stop_min;
        public byte rswa_longtimesetting_stop_sec;
        public int rswa_longtime_opened_time;
        
        public byte rswa_enable_reverse;
        public byte rswa_enable_slidingdoor;
        public byte rswa_enable_blocknotify;
        
        /**
         * Door sensor text, written back to the packet as 11 bytes.
         */
        public String rswa_door_sensor_id = "";
        public byte rswa_restore_time_stop;
                
        /**
         * Accessory slots start null: 18 sensors and 20 relays.
         */
        public CSTBCore.DeviceWirelessSensorAccessory rswa_sensors[] = new CSTBCore.DeviceWirelessSensorAccessory[18];
        public CSTBCore.DeviceWirelessRelayAccessory rswa_relays[] = new CSTBCore.DeviceWirelessRelayAccessory[20];

        /**
         * Copies every field; the accessory slots are deep-copied or set to null to mirror iPkg.
         */
        public void importData(devinfoRSWA iPkg) {
            rswa_armstatus = iPkg.rswa_armstatus;
            rswa_in_alarm = iPkg.rswa_in_alarm;
            rswa_arm_group = iPkg.rswa_arm_group;
            rswa_area1_name = iPkg.rswa_area1_name;
            rswa_area2_name = iPkg.rswa_area2_name;
            rswa_area3_name = iPkg.rswa_area3_name;
            rswa_area4_name = iPkg.rswa_area4_name;
            for(int i = 0; i < rswa_camera_ids.length; i++)
                rswa_camera_ids[i] = iPkg.rswa_camera_ids[i];
            
            rswa_lock = iPkg.rswa_lock;
            
            rswa_longtimesetting_enable = iPkg.rswa_longtimesetting_enable;
            rswa_longtimesetting_open_long_lasting = iPkg.rswa_longtimesetting_open_long_lasting;
            rswa_longtimesetting_start_year = iPkg.rswa_longtimesetting_start_year;
            rswa_longtimesetting_start_month = iPkg.rswa_longtimesetting_start_month;
            rswa_longtimesetting_start_day = iPkg.rswa_longtimesetting_start_day;
            rswa_longtimesetting_start_hour = iPkg.rswa_longtimesetting_start_hour;
            rswa_longtimesetting_start_min = iPkg.rswa_longtimesetting_start_min;
            rswa_longtimesetting_start_sec = iPkg.rswa_longtimesetting_start_sec;
            rswa_longtimesetting_stop_year = iPkg.rswa_longtimesetting_stop_year;
            rswa_longtimesetting_stop_month = iPkg.rswa_longtimesetting_stop_month;
            rswa_longtimesetting_stop_day = iPkg.rswa_longtimesetting_stop_day;
            rswa_longtimesetting_stop_hour = iPkg.rswa_longtimesetting_stop_hour;
            rswa_longtimesetting_stop_min = iPkg.rswa_longtimesetting_stop_min;
            rswa_longtimesetting_stop_sec = iPkg.rswa_longtimesetting_stop_sec;
            rswa_longtime_opened_time = iPkg.rswa_longtime_opened_time;
            
            rswa_enable_reverse = iPkg.rswa_enable_reverse;
            rswa_enable_slidingdoor = iPkg.rswa_enable_slidingdoor;
            rswa_enable_blocknotify = iPkg.rswa_enable_blocknotify;
            
            rswa_door_sensor_id = iPkg.rswa_door_sensor_id;
            rswa_restore_time_stop = iPkg.rswa_restore_time_stop;
            
            // Each non-null sensor is copied, so the two records do not share accessory objects.
            for(int i = 0; i < rswa_sensors.length; i++) {
                if (iPkg.rswa_sensors[i] != null)
                    rswa_sensors[i] = iPkg.rswa_sensors[i].copy();
                else
                    rswa_sensors[i] = null;
            }
            for(int i = 0; i < rswa_relays.length; i++) {
                if (iPkg.rswa_relays[i] != null)
                    rswa_relays[i] = iPkg.rswa_relays[i].copy();
                else
                    rswa_relays[i] = null;
            }
        }

        /**
         * Returns a new record with its own camera array and copied accessory slots.
         */
        public devinfoRSWA copy() {
            devinfoRSWA res = new devinfoRSWA();
            res.rswa_armstatus = rswa_armstatus;
            res.rswa_in_alarm = rswa_in_alarm;
            res.rswa_arm_group = rswa_arm_group;
            res.rswa_area1_name = rswa_area1_name;
            res.rswa_area2_name = rswa_area2_name;
            res.rswa_area3_name = rswa_area3_name;
            res.rswa_area4_name = rswa_area4_name;
            for(int i = 0; i < rswa_camera_ids.length; i++)
                res.rswa_camera_ids[i] = rswa_camera_ids[i];
            
            res.rswa_lock = rswa_lock;
            
            res.rswa_longtimesetting_enable = rswa_longtimesetting_enable;
            res.rswa_longtimesetting_open_long_lasting = rswa_longtimesetting_open_long_lasting;
            res.rswa_longtimesetting_start_year = rswa_longtimesetting_start_year;
            res.rswa_longtimesetting_start_month = rswa_longtimesetting_start_month;
            res.rswa_longtimesetting_start_day = rswa_longtimesetting_start_day;
            res.rswa_longtimesetting_start_hour = rswa_longtimesetting_start_hour;
            res.rswa_longtimesetting_start_min = rswa_longtimesetting_start_min;
            res.rswa_longtimesetting_start_sec = rswa_longtimesetting_start_sec;
            res.rswa_longtimesetting_stop_year = rswa_longtimesetting_stop_year;
            res.rswa_longtimesetting_stop_month = rswa_longtimesetting_stop_month;
            res.rswa_longtimesetting_stop_day = rswa_longtimesetting_stop_day;
            res.rswa_longtimesetting_stop_hour = rswa_longtimesetting_stop_hour;
            res.rswa_longtimesetting_stop_min = rswa_longtimesetting_stop_min;
            res.rswa_longtimesetting_stop_sec = rswa_longtimesetting_stop_sec;
            res.rswa_longtime_opened_time = rswa_longtime_opened_time;
            
            res.rswa_enable_reverse = rswa_enable_reverse;
            res.rswa_enable_slidingdoor = rswa_enable_slidingdoor;
            res.rswa_enable_blocknotify = rswa_enable_blocknotify;
            
            res.rswa_door_sensor_id = rswa_door_sensor_id;
            res.rswa_restore_time_stop = rswa_restore_time_stop;
            
            for(int i = 0; i < rswa_sensors.length; i++) {
                if (rswa_sensors[i] != null)
                    res.rswa_sensors[i] = rswa_sensors[i].copy();
                else
                    res.rswa_sensors[i] = null;
            }
            for(int i = 0; i < rswa_relays.length; i++) {
                if (rswa_relays[i] != null)
                    res.rswa_relays[i] = rswa_relays[i].copy();
                else
                    res.rswa_relays[i] = null;
            }
            
            return res;
        }
        
        /**
         * Null gives false. Every scalar, name and camera ID must match, and then every accessory
         * slot, where a slot null on one side only counts as different.
         */
        public boolean compare(devinfoRSWA iPkg) {
            if (iPkg == null)
                return false;
            
            if (rswa_armstatus != iPkg.rswa_armstatus) return false;
            if (rswa_in_alarm != iPkg.rswa_in_alarm) return false;
            if (rswa_arm_group != iPkg.rswa_arm_group) return false;
            if (!rswa_area1_name.equals(iPkg.rswa_area1_name)) return false;
            if (!rswa_area2_name.equals(iPkg.rswa_area2_name)) return false;
            if (!rswa_area3_name.equals(iPkg.rswa_area3_name)) return false;
            if (!rswa_area4_name.equals(iPkg.rswa_area4_name)) return false;
            
            for(int i = 0; i < rswa_camera_ids.length; i++) {
                if (rswa_camera_ids[i] != iPkg.rswa_camera_ids[i]) return false;
            }
            
            if (rswa_lock != iPkg.rswa_lock) return false;

            if (rswa_longtimesetting_enable != iPkg.rswa_longtimesetting_enable) return false;
            if (rswa_longtimesetting_open_long_lasting != iPkg.rswa_longtimesetting_open_long_lasting) return false;
            if (rswa_longtimesetting_start_year != iPkg.rswa_longtimesetting_start_year) return false;
            if (rswa_longtimesetting_start_month != iPkg.rswa_longtimesetting_start_month) return false;
            if (rswa_longtimesetting_start_day != iPkg.rswa_longtimesetting_start_day) return false;
            if (rswa_longtimesetting_start_hour != iPkg.rswa_longtimesetting_start_hour) return false;
            if (rswa_longtimesetting_start_min != iPkg.rswa_longtimesetting_start_min) return false;
            if (rswa_longtimesetting_start_sec != iPkg.rswa_longtimesetting_start_sec) return false;
            if (rswa_longtimesetting_stop_year != iPkg.rswa_longtimesetting_stop_year) return false;
            if (rswa_longtimesetting_stop_month != iPkg.rswa_longtimesetting_stop_month) return false;
            if (rswa_longtimesetting_stop_day != iPkg.rswa_longtimesetting_stop_day) return false;
            if (rswa_longtimesetting_stop_hour != iPkg.rswa_longtimesetting_stop_hour) return false;
            if (rswa_longtimesetting_stop_min != iPkg.rswa_longtimesetting_stop_min) return false;
            if (rswa_longtimesetting_stop_sec != iPkg.rswa_longtimesetting_stop_sec) return false;
            if (rswa_longtime_opened_time != iPkg.rswa_longtime_opened_time) return false;
            
            if (rswa_enable_reverse != iPkg.rswa_enable_reverse) return false;
            if (rswa_enable_slidingdoor != iPkg.rswa_enable_slidingdoor) return false;
            if (rswa_enable_blocknotify != iPkg.rswa_enable_blocknotify) return false;
            
            if (!rswa_door_sensor_id.equals(iPkg.rswa_door_sensor_id)) return false;
            if (rswa_restore_time_stop != iPkg.rswa_restore_time_stop) return false;
            
            // Non-null sensor slots are compared through the accessory's own compare.
            for(int i = 0; i < rswa_sensors.length; i++) {
                if (rswa_sensors[i] != null) {
                    if (!rswa_sensors[i].compare(iPkg.rswa_sensors[i])) return false;
                }
                else {
                    if (iPkg.rswa_sensors[i] != null) return false;
                }
            }
            for(int i = 0; i < rswa_relays.length; i++) {
                if (rswa_relays[i] != null) {
                    if (!rswa_relays[i].compare(iPkg.rswa_relays[i])) return false;
                }
                else {
                    if (iPkg.rswa_relays[i] != null) return false;
                }
            }
            return true;
        }
    }
}
