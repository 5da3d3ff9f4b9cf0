package com.box.satrizon.netclient;

import com.box.satrizon.netservice.CSTBCore;

import java.io.Serializable;
import java.util.Date;

/**
 * A device record identified by box_mac, mac, main_type and device_id. Per-type state sits in the
 * dev sub-record that matches main_type.
 */
public class CSTBDeviceInfo implements Serializable {
	public static class devinfoRain implements Serializable {
		private static final long serialVersionUID = 4752290212619404802L;

		public boolean					rain_blnIsRain;
		
		/**
		 * iPkg must not be null; compare accepts null but importData does not.
		 */
		public void importData(devinfoRain iPkg) {
			this.rain_blnIsRain = iPkg.rain_blnIsRain;
		}
		public devinfoRain copy(){ 
			devinfoRain ret = new devinfoRain();
			ret.rain_blnIsRain = this.rain_blnIsRain;
			return ret;
		}	
		public boolean compare(devinfoRain iPkg) {
			if (iPkg == null) return false;
			if (this.rain_blnIsRain != iPkg.rain_blnIsRain) return false;
			return true;
		}
	}
	public static class devinfoSwitch implements Serializable {
		private static final long serialVersionUID = 4752290212619404801L;

		public boolean					sw_blnSwitchOn;

		public void importData(devinfoSwitch iPkg) { this.sw_blnSwitchOn = iPkg.sw_blnSwitchOn; }
		public devinfoSwitch copy(){ 
			devinfoSwitch ret = new devinfoSwitch();
			ret.sw_blnSwitchOn = this.sw_blnSwitchOn;
			return ret;
		}	
		public boolean compare(devinfoSwitch iPkg) {
			if (iPkg == null) return false;
			if (this.sw_blnSwitchOn != iPkg.sw_blnSwitchOn) return false;
			return true;
		}
	}
	public static class devinfoTemper implements Serializable {
		private static final long serialVersionUID = 4752290212619404803L;

		public float					temper_temper;
		public float					temper_humidity;

		public void importData(devinfoTemper iPkg) {
			this.temper_temper = iPkg.temper_temper;
			this.temper_humidity = iPkg.temper_humidity;
		}
		public devinfoTemper copy(){ 
			devinfoTemper ret = new devinfoTemper();
			ret.temper_temper = this.temper_temper;
			ret.temper_humidity = this.temper_humidity;
			return ret;
		}	
		public boolean compare(devinfoTemper iPkg) {
			if (iPkg == null) return false;
			// Plain float != means a NaN reading never matches, not even itself, while 0.0 and
			// -0.0 do match.
			if (this.temper_temper != iPkg.temper_temper) return false;
			if (this.temper_humidity != iPkg.temper_humidity) return false;
			return true;
		}
	}
	/**
	 * Serialized instances depend on these serialVersionUID values. Changing one makes older
	 * serialized data fail to load.
	 */
	private static final long serialVersionUID = 4752290212619404800L;
	
	public long						box_mac;
	public long						mac;
	public byte						device_id;					
	public int						icon_no;					
	public short					main_type;
	
	/**
	 * importData, copy and compare index this array as exactly 10 bytes and version as exactly 13.
	 */
	public byte[]					common_data = new byte[10];

	public byte[]					version = new byte[13];
	
	/**
	 * Defaults to the time the record is constructed.
	 */
	public Date						datetime   = new Date();
	public short					message;
	public byte						message_serial_no;
	
	public String					name         = "";
	public String					root_name;
	public double					gps_longitude = 0;
	public double					gps_latitude  = 0;
	public long						last_update_time = 0;
	
	public byte						userType;	
	public byte						userType_enable_area;
	public short					userType_disarm_number;
	public byte						user_NotifyKind;
	public String					ua_username;
	public String					ua_triggername;
	
	public byte						port_numbers;
	public byte						port_type;
	public byte						port1, port2, port3, port4;	

	public String					feedback_accid;
	public byte						feedback_acctype;
	public byte						feedback_enable;	
	public byte						feedback_check_delay_time;
	public short					feedback_value;
	public String					feedback_name;
	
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
	public int 						intExtra01;
	/**
	 * Type codes not listed below leave every sub-record null. The user and name fields start
	 * empty so that compare can call equals on root_name.
	 */
	public CSTBDeviceInfo(short devtype) {
		// create the device record that matches the device type code
		switch(devtype) {
		case 1: 			devSwitch 			= new devinfoSwitch();				break;
		case 2: 			devRain		 		= new devinfoRain();				break;
		case 3: 			devTemper			= new devinfoTemper();				break;
		case 4: 			devXmasTree 		= new devinfoXmasTree();			break;
		// These groups should stay in step with the mode branches in compare, because a sub-record
		// that is never allocated makes compare return false.
		case 5: case 8: case 9: case 12:
		case 13: case 16: case 18: 
		case 303: case 304: 
			devSmartPlug 		= new devinfoSmartPlug();							break;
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
		userType = 0;
		userType_enable_area = 0;
		userType_disarm_number = 0; 
		user_NotifyKind = 0;
		
		ua_username = "";
		ua_triggername = "";
		root_name = "";
		this.intExtra01 = 0;
	}
	
	/**
	 * Matches on the four identity fields only (box_mac, mac, main_type and device_id), so records
	 * with different names or states still count as equal. A CSTBCore.KitDeviceIdentify with the
	 * same four values is also equal; any other type never is.
	 */
	@Override
	public boolean equals(Object obj) {		
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		} else {
			int intFitType = -1;
			long target_box_mac = 0;
			long target_kit_mac = 0;
			short target_device_type = 0;
			byte target_device_id = 0;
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
	
	/**
	 * Overwrites this record in place from iPkg. iPkg and its datetime must not be null.
	 */
	public void importData(CSTBDeviceInfo iPkg) {
		this.box_mac = iPkg.box_mac;
		this.mac = iPkg.mac;
		this.device_id = iPkg.device_id;		
		// Zero in the source means no update time, so a zero never wipes a time this record
		// already holds.
		if (iPkg.last_update_time != 0) {
			this.last_update_time = iPkg.last_update_time;
		}
		this.name = iPkg.name;
		this.root_name = iPkg.root_name;
		this.icon_no = iPkg.icon_no;
		this.main_type = iPkg.main_type;
		// Both loops copy into the arrays this object already owns, so neither record shares the
		// other's arrays. The source arrays must hold at least 10 and 13 bytes.
		for (int i=0; i < 10; i++) this.common_data[i] = iPkg.common_data[i];			
		for (int i=0; i < 13; i++) this.version[i] = iPkg.version[i];					
		// Cloned so that later changes to either Date do not show in the other record.
		this.datetime = (Date)iPkg.datetime.clone();
		this.message = iPkg.message;
		this.message_serial_no = iPkg.message_serial_no;			
		this.gps_longitude = iPkg.gps_longitude;
		this.gps_latitude = iPkg.gps_latitude;
				
		// Sub-records are created only when the source carries one, and an existing one is never
		// cleared, so after importing a record of another type this object can hold more than one
		// sub-record.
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
		// Of the user fields only these three are taken, so user_NotifyKind and the ua_ names keep
		// their current values.
		this.userType = iPkg.userType;
		this.userType_enable_area = iPkg.userType_enable_area;
		this.userType_disarm_number = iPkg.userType_disarm_number;
	}	
	
	/**
	 * Unlike importData, copy also carries user_NotifyKind and the ua_ names, and it takes
	 * last_update_time as is, even when it is zero.
	 */
	public CSTBDeviceInfo copy(){ 
		// The constructor already allocates the default sub-record for main_type, and it is
		// replaced below only if this record has one, so the copy can hold a fresh default
		// sub-record where this one has null.
		CSTBDeviceInfo ret = new CSTBDeviceInfo(this.main_type);
		ret.box_mac = this.box_mac;
		ret.mac = this.mac;
		ret.device_id = this.device_id;		
		ret.last_update_time = this.last_update_time;
		ret.name = this.name;
		ret.root_name = this.root_name;
		ret.icon_no = this.icon_no;
		ret.main_type = this.main_type;
		for (int i=0; i < 10; i++) ret.common_data[i] = this.common_data[i];			
		for (int i=0; i < 13; i++) ret.version[i] = this.version[i];					
		ret.datetime = (Date)this.datetime.clone();
		ret.message = this.message;
		ret.message_serial_no = this.message_serial_no;	
		ret.gps_longitude = this.gps_longitude;
		ret.gps_latitude = this.gps_latitude;
		
		// Each sub-record goes through its own copy, so the new record does not hold these same
		// objects.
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
		ret.userType = this.userType;
		ret.userType_enable_area = this.userType_enable_area;
		ret.userType_disarm_number = this.userType_disarm_number; 
		ret.user_NotifyKind = this.user_NotifyKind;
		// Strings are immutable, so sharing the references is enough.
		ret.ua_username = this.ua_username;		
		ret.ua_triggername = this.ua_triggername;
		ret.root_name = this.root_name;
		return ret;
	}
	
	// mode 1..4 select switch, rain, temperature and xmas tree; other values are device type codes
	public boolean compare(CSTBDeviceInfo iPkg, int mode) { 
		if (this.box_mac != iPkg.box_mac) return false;
		if (this.mac != iPkg.mac) return false;
		if (this.device_id != iPkg.device_id) return false;
		// name and root_name on this record must not be null or this throws; both start as empty
		// strings.
		if (!this.name.equals(iPkg.name)) return false;
		if (!this.root_name.equals(iPkg.root_name)) return false;
		if (this.icon_no != iPkg.icon_no) return false;
		if (this.main_type != iPkg.main_type) return false;
		for (int i=0; i < 13; i++) {
			if (this.version[i] != iPkg.version[i]) return false;
		}		
		if (mode == 1) {
			// A null sub-record on either side counts as a difference, even when both are null.
			if (this.devSwitch == null || iPkg.devSwitch == null ||  !this.devSwitch.compare(iPkg.devSwitch)) return false;
		} else if (mode == 2) {
			if (this.devRain == null || iPkg.devRain == null ||  !this.devRain.compare(iPkg.devRain)) return false;
		} else if (mode == 3) {
			if (this.devTemper == null || iPkg.devTemper == null ||  !this.devTemper.compare(iPkg.devTemper)) return false;
		} else if (mode == 4) {
			if (this.devXmasTree == null || iPkg.devXmasTree == null ||  !this.devXmasTree.compare(iPkg.devXmasTree)) return false;
		} else {			
			if (mode == 5 || mode == 9 || mode == 304) {
				if (this.devSmartPlug == null || iPkg.devSmartPlug == null ||  !this.devSmartPlug.compare(iPkg.devSmartPlug)) return false;
			}  else if (mode == 8) { 
				if (this.devSmartPlug == null || iPkg.devSmartPlug == null ||  
					this.devSmartPlug.splug_blnSwitchOn != iPkg.devSmartPlug.splug_blnSwitchOn || 
					this.devSmartPlug.splug_sch_enable != iPkg.devSmartPlug.splug_sch_enable ||
					!this.devSmartPlug.splug_sch_name.equals(iPkg.devSmartPlug.splug_sch_name)) {
					return false;
				}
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
				// Mode 12 compares only the rolling door status.
				if (this.devSmartPlug == null || iPkg.devSmartPlug == null || this.devSmartPlug.splug_rollingdoor_status != iPkg.devSmartPlug.splug_rollingdoor_status) return false;
			} else if (mode == 7 || mode == 10 || mode == 26 ||
					   mode == 28 || mode == 301 || mode == 327 ||
					   mode == 204) {
				if (this.devDoorBell == null || iPkg.devDoorBell == null ||  !this.devDoorBell.compare(iPkg.devDoorBell)) return false;
			} else if (mode == 11) {
				// For mode 11 only the video URL is compared, and it must not be null on this
				// side.
				if (this.devDoorBell == null || iPkg.devDoorBell == null ||  !this.devDoorBell.dbell_video_url.equals(iPkg.devDoorBell.dbell_video_url)) return false;
			} else if (mode == 17 || mode == 29 || mode == 302 ||
					   mode == 305 || mode == 308 || mode == 313 || mode == 314 || mode == 317 || mode == 324) {
				if (this.devRS == null || iPkg.devRS == null ||  !this.devRS.compare(iPkg.devRS)) return false;
			} else if (mode == 19) {
				if (this.devOnvifCam == null || iPkg.devOnvifCam == null ||  !this.devOnvifCam.compare(iPkg.devOnvifCam)) return false;
			} else if (mode == 20 || mode == 21 || mode == 22) {
				if (this.devEntramach == null || iPkg.devEntramach == null ||  !this.devEntramach.compare(iPkg.devEntramach)) return false;
			} else if (mode == 101 || mode == 102 || mode == 103 || mode == 202 || mode == 203) {
				// The JuPad modes each use only a few fields. Codes 101 to 203 compare the alarm
				// fields, while 24 and 25 below compare only the talking flag.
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
}
