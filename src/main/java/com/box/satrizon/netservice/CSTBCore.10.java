package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore {

	
	/**
	 * Implementations pack into and unpack from a whole 256-byte frame starting at offset 0.
	 */
	public static interface IData256Container {
		public byte[] PkgToByte256();
		public void Byte256ToPkg(byte[] _u8IPkg);
	}
	/**
	 * Both methods return the offset just past the block they handled, so calls can be chained.
	 */
	public static interface IDataIntraMemberContainer {
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset);
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);
	}

	
	/**
	 * Codes are declared out of numeric order, so check the whole list for a clash before adding
	 * one. Each FAIL_NO_SENSOR code is its FAIL code with the low nibble set, e.g. 0x50 | 0x0F =
	 * 0x5F.
	 */
	public static interface HGBoxEventType {		//Event Type
    	public static final byte HGBOXEVENT_UNKNOWN = 0x0;
    	public static final byte HGBOXEVENT_AREA1ALARM= 0x01;
    	public static final byte HGBOXEVENT_AREA2ALARM         = 0x02;
    	public static final byte HGBOXEVENT_BATTERYLOW      = 0x03;
    	public static final byte HGBOXEVENT_AREAALLALARM          = 0x04;
    	public static final byte HGBOXEVENT_SENSORTRIGGERACTION   = 0x05;
    	public static final byte HGBOXEVENT_RELAYON   = 0x06;
    	public static final byte HGBOXEVENT_RELAYOFF    = 0x07;
    	public static final byte HGBOXEVENT_RELAYRESTORE  = 0x08;
        public static final byte HGBOXEVENT_SOSBUTTON  = 0x09;
        public static final byte HGBOXEVENT_TAMPERALARM  = 0x0a;
        public static final byte HGBOXEVENT_ADDACCESSORY  = 0x0b;
        public static final byte HGBOXEVENT_REMOVEACCESSORY  = 0x0c;
        public static final byte HGBOXEVENT_ADDCAMERA  = 0x0d;
        public static final byte HGBOXEVENT_REMOVECAMERA  = 0x0e;
        public static final byte HGBOXEVENT_DISASTERALARM  = 0x0f;
    	public static final byte HGBOXEVENT_ADDREPEATER  = 0x11;
        public static final byte HGBOXEVENT_REMOVEREPEATER  = 0x12;
        
        public static final byte HGBOXEVENT_AREA3ALARM= 0x17;
        public static final byte HGBOXEVENT_AREA4ALARM= 0x18;

        public static final byte HGBOXEVENT_DOOROPEN  = 0x13;
        public static final byte HGBOXEVENT_DOORCLOSE  = 0x14;
        public static final byte HGBOXEVENT_DOORLOCKON  = 0x15;
        public static final byte HGBOXEVENT_DOORLOCKOFF  = 0x16;

        public static final byte HGBOXEVENT_NOTONLINE  = 0x19;//not online
        public static final byte HGBOXEVENT_REONLINE  = 0x1a;//re-online
        public static final byte HGBOXEVENT_DISDISASTERALARM  = 0x1b;
        public static final byte HGBOXEVENT_DISSOSBUTTON  = 0x1c;
        public static final byte HGBOXEVENT_ALARM= 0x1d;
        public static final byte HGBOXEVENT_NOTALARM= 0x1e;
        public static final byte HGBOXEVENT_NOTMOVE= 0x1f;
        public static final byte HGBOXEVENT_ARMAREAALL_OK = 0x10;
        /**
         * Codes from 0x80 up need the (byte) cast and hold negative values (0x80 is -128). Compare
         * them against these constants, not against int literals.
         */
        public static final byte HGBOXEVENT_ARMAREA1_OK = (byte)0x20;
        public static final byte HGBOXEVENT_ARMAREA2_OK = (byte)0x30;
        public static final byte HGBOXEVENT_ARMAREAALL_FAIL = (byte)0x50;
        public static final byte HGBOXEVENT_ARMAREA1_FAIL = (byte)0x60;
        public static final byte HGBOXEVENT_ARMAREA2_FAIL = (byte)0x70;
        public static final byte HGBOXEVENT_ARMAREA3_OK = (byte)0x80;
        public static final byte HGBOXEVENT_ARMAREA4_OK = (byte)0x90;
        public static final byte HGBOXEVENT_ARMAREA3_FAIL = (byte)0xa0;
        public static final byte HGBOXEVENT_ARMAREA4_FAIL = (byte)0xb0;
        public static final byte HGBOXEVENT_ARMAREAALL_FAIL_NO_SENSOR = 0x5f;
        public static final byte HGBOXEVENT_ARMAREA1_FAIL_NO_SENSOR = 0x6f;
        public static final byte HGBOXEVENT_ARMAREA2_FAIL_NO_SENSOR = 0x7f;
        public static final byte HGBOXEVENT_ARMAREA3_FAIL_NO_SENSOR = (byte)0x8f;
        public static final byte HGBOXEVENT_ARMAREA4_FAIL_NO_SENSOR = (byte)0x9f;
        
        public static final byte HGBOXEVENT_DISABLEARM = 0x40;
        public static final byte HGBOXEVENT_DISABLEARMAREA1 = 0x41;
        public static final byte HGBOXEVENT_DISABLEARMAREA2 = 0x42;
        public static final byte HGBOXEVENT_DISABLEARMAREA3 = 0x43;
        public static final byte HGBOXEVENT_DISABLEARMAREA4 = 0x44;

        public static final byte HGBOXEVENT_BATTERYHigh = 0x21;
        public static final byte HGBOXEVENT_BATTERYSTATUSRESET     = 0x24;
        public static final byte HGBOXEVENT_TAMPERALARMRESET     = 0x25;
        public static final byte HGBOXEVENT_DOORSTOP    = 0x22;
        public static final byte HGBOXEVENT_DOORNOTCLOSED    = 0x26;
        public static final byte HGBOXEVENT_GUESTCOME    = 0x27;
        public static final byte HGBOXEVENT_NOARMREADY    = 0x23;
        public static final byte HGBOXEVENT_FIREALARM    = 0x28;
        public static final byte HGBOXEVENT_GASALARM    = 0x29;
        public static final byte HGBOXEVENT_FLOODALARM    = 0x2a;
        public static final byte HGBOXEVENT_IOT_STATUSCHANGED     = 0x2b;
    	
    }
    
    /**
     * Single-bit masks that can be ORed together to flag several settings at once. ALLSETTING is
     * 0xFFFF cast to short, which is -1.
     */
    public static interface HGBoxDeviceSettingFlag {
        public static final short HGBOX_UNKNOWNSETTING           = 0x0000;
        public static final short HGBOX_PORTSETTING              = 0x0001;
        public static final short HGBOX_ENABLESETTING            = 0x0002;
        public static final short HGBOX_NAMESETTING              = 0x0004;
        public static final short HGBOX_ICONSETTING              = 0x0008;
        public static final short HGBOX_DATETIMESETTING          = 0x0010;
        public static final short HGBOX_ACTIONSETTING            = 0x0020;
        public static final short HGBOX_SWITCHSTATUSSETTING      = 0x0040;
        public static final short HGBOX_CAMERASETTING            = (short)0x0080;
        public static final short HGBOX_SENSORSETTING            = 0x0100;
        public static final short HGBOX_SENSORNAMESETTING        = 0x0200;
        public static final short HGBOX_ENABLENOTIFYSETTING        = 0x0400;
        public static final short HGBOX_ALLSETTING               = (short)0xFFFF;
    }
    
    public static class HGBoxEvent implements IDataIntraMemberContainer {
    	public final byte size = 72;
    	public byte notify_type;
    	public byte trigger_name[]; //char
    	public byte action_name[]; //char
    	public DeviceDateTime date_time;

    	public HGBoxEvent() {
    		trigger_name = new byte[32];
    		action_name = new byte[32];
    		date_time = new DeviceDateTime();
    	}

    	public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
    		int i;
    		int i32NowOffset = _i32Offset;
    		// Fits 72 bytes: 1 notify_type + 32 trigger_name + 32 action_name leaves 7 bytes for
    		// date_time. When the target is too short nothing is written and the offset comes back
    		// unchanged, so callers can spot the skip by comparing offsets.
    		if (_u8Target.length < (_i32Offset + size)) {
    			return _i32Offset;
    		}
    		_u8Target[i32NowOffset ++] = notify_type;
    		// These loops run over the array lengths, not a fixed 32. Replacing trigger_name or
    		// action_name with a longer array would overrun the 72-byte slot that the size check
    		// reserves.
    		for (i = 0; i < trigger_name.length; i ++, i32NowOffset ++) {
    			_u8Target[i32NowOffset] = trigger_name[i];
    		}
    		for (i = 0; i < action_name.length; i ++, i32NowOffset ++) {
    			_u8Target[i32NowOffset] = action_name[i];
    		}
    		// The offset date_time returns is ignored. The result is always _i32Offset + size, so
    		// date_time must fit in the 7 bytes left over.
    		date_time.PkgToByteArray(_u8Target, i32NowOffset);
    		return (_i32Offset + size);
    	}

    	public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
    		int i;
    		int i32NowOffset = _i32Offset;
    		// Same rule as writing: a short source leaves every field as it was and returns the
    		// offset unchanged.
    		if (_u8Src.length < (_i32Offset + size)) {
    			return _i32Offset;
    		}
    		notify_type = _u8Src[i32NowOffset ++];
    		for (i = 0; i < trigger_name.length; i ++, i32NowOffset ++) {
    			trigger_name[i] = _u8Src[i32NowOffset];
    		}
    		for (i = 0; i < action_name.length; i ++, i32NowOffset ++) {
    			action_name[i] = _u8Src[i32NowOffset];
    		}
    		date_time.ByteArrayToPkg(_u8Src, i32NowOffset);
    		return (_i32Offset + size);
    	}
    } //HGBoxEvent

    public static class HGBoxEvents implements IData256Container {
    	
    	public long identify_from;
    	public final byte size = -12;
    	public byte number;
    	public KitDeviceIdentify device;
    	public HGBoxEvent event[]; //total 3 items.

    	public HGBoxEvents() {
    		device = new KitDeviceIdentify();
    		HGBoxEvent event_arr[] = {new HGBoxEvent(), new HGBoxEvent(), new HGBoxEvent()};
    		event = event_arr;
    	}

    	public byte[] PkgToByte256() {
    		int i32Offset = 0;
    		byte[] u8aRes = new byte[256];
    		int i;
    		i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
    		i32Offset = ConversionUtils.hex64bit(identify_from, u8aRes, i32Offset);
    		u8aRes[i32Offset++] = number;
    		// All three events are always written, whatever number says. Each takes 72 bytes, so
    		// the events need 216 bytes after device, identify_from (8) and number (1).
    		for (i = 0 ; i < event.length ; i++) {
    			i32Offset = event[i].PkgToByteArray(u8aRes, i32Offset);
    		}
    		return u8aRes;
    	}

    	public void Byte256ToPkg(byte[] _u8IPkg) {
    		int i32Offset = 0;
    		int i;
    		i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
    		// bit64hex returns the value, not an offset, so the 8 bytes are skipped by hand on the
    		// next line.
    		identify_from = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
    		i32Offset+=8;
    		number = _u8IPkg[i32Offset++];
    		// If the input is too short for an event, that event and every later one keep their
    		// old contents, because each read returns the offset unchanged.
    		for (i = 0 ; i < event.length ; i++) {
    			i32Offset = event[i].ByteArrayToPkg(_u8IPkg, i32Offset);
    		}
    	}
    	
    } //HGBoxEvents
    
    public static class HGBoxDeviceSetting implements IData256Container, Serializable {
		private static final long serialVersionUID = -3314857763401844766L;

		public final byte size = -2;
	    public KitDeviceIdentify identify;
	    public short enable_flag;
	    public byte port_type;
	    public byte port_numbers;
	    public byte port1;
	    public byte port2;
	    public byte port3;
	    public byte port4;
	    public byte reserve1;
	    public byte reserve2;
	    public byte reserve3;
	    public byte reserve4;
	    public byte name[]; //char
	    public short icon;
	    public short year;
	    public byte month;
	    public byte day;
	    public byte hour;
	    public byte min;
	    public byte sec;
	    public byte status;
	    public byte sensor_setting;
	    public byte enable_notify;
	    public short switch_status;
	    public short message;
	    public byte version[]; //char
	    public byte camera_type;
	    public long camera_id[];
	    public byte sensor1_name[]; //char
	    public byte sensor2_name[]; //char
	    public byte sensor3_name[]; //char
	    public byte event_camera_id;
    	public HGBoxDeviceSetting() {
    		identify = new KitDeviceIdentify();
    		name = new byte[32];
    		version = new byte[13];
    		camera_id = new long[8];
    		sensor1_name = new byte[32];
    		sensor2_name = new byte[32];
    		sensor3_name = new byte[32];
    	}
		@Override
		public byte[] PkgToByte256() {
			
			// Fields after identify use 235 bytes: 2+10+32+2+2+5+3+2+2+13+1+64+96+1. identify
			// therefore has at most 21 bytes of the 256. Bytes past event_camera_id stay zero.
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			int i;
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			// hex16bit16 and hex64bit return the offset after what they wrote. The decoder's
			// bit16hex and bit64hex return values, so it advances the offset itself.
			i32Offset = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);
			u8aRes[i32Offset++] = port_type;
			u8aRes[i32Offset++] = port_numbers;
			u8aRes[i32Offset++] = port1;
			u8aRes[i32Offset++] = port2;
			u8aRes[i32Offset++] = port3;
			u8aRes[i32Offset++] = port4;
			u8aRes[i32Offset++] = reserve1;
			u8aRes[i32Offset++] = reserve2;
			u8aRes[i32Offset++] = reserve3;
			u8aRes[i32Offset++] = reserve4;
			// Loop bounds 32, 13 and 8 are fixed, not taken from the arrays. Shorter arrays
			// assigned to these public fields throw ArrayIndexOutOfBoundsException here and in the
			// decoder and copy.
			for (i = 0 ; i < 32 ; i++) {
				u8aRes[i32Offset++] = name[i];
			}
			i32Offset = ConversionUtils.hex16bit16(icon, u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);
			u8aRes[i32Offset++] = month;
			u8aRes[i32Offset++] = day;
			u8aRes[i32Offset++] = hour;
			u8aRes[i32Offset++] = min;
			u8aRes[i32Offset++] = sec;
			u8aRes[i32Offset++] = status;
			u8aRes[i32Offset++] = sensor_setting;
			u8aRes[i32Offset++] = enable_notify;
			i32Offset = ConversionUtils.hex16bit16(switch_status, u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16(message, u8aRes, i32Offset);
			for (i = 0 ; i < 13 ; i++) {
				u8aRes[i32Offset++] = version[i];		//char
			}
			u8aRes[i32Offset++] = camera_type;
			for (i = 0 ; i < 8 ; i++) {
				i32Offset = ConversionUtils.hex64bit(camera_id[i], u8aRes, i32Offset);
			}
			for (i = 0 ; i < 32 ; i++) {
				u8aRes[i32Offset++] = sensor1_name[i];		//char
			}
			for (i = 0 ; i < 32 ; i++) {
				u8aRes[i32Offset++] = sensor2_name[i];		//char
			}
			for (i = 0 ; i < 32 ; i++) {
				u8aRes[i32Offset++] = sensor3_name[i];		//char
			}
			u8aRes[i32Offset++] = event_camera_id;
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			int i;
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			port_type= _u8IPkg[i32Offset++];
			port_numbers= _u8IPkg[i32Offset++];
			port1= _u8IPkg[i32Offset++];
			port2= _u8IPkg[i32Offset++];
			port3= _u8IPkg[i32Offset++];
			port4= _u8IPkg[i32Offset++];
			reserve1= _u8IPkg[i32Offset++];
			reserve2= _u8IPkg[i32Offset++];
			reserve3= _u8IPkg[i32Offset++];
			reserve4= _u8IPkg[i32Offset++];
			for (i = 0 ; i < 32 ; i++) {
				name[i]= _u8IPkg[i32Offset++];
			}
			icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			month= _u8IPkg[i32Offset++];
			day= _u8IPkg[i32Offset++];
			hour= _u8IPkg[i32Offset++];
			min= _u8IPkg[i32Offset++];
			sec= _u8IPkg[i32Offset++];
			status= _u8IPkg[i32Offset++];
			sensor_setting= _u8IPkg[i32Offset++];
			enable_notify= _u8IPkg[i32Offset++];
			switch_status = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			for (i = 0 ; i < 13 ; i++) {
				version[i]= _u8IPkg[i32Offset++];
			}
			camera_type= _u8IPkg[i32Offset++];
			for (i = 0 ; i < 8 ; i++) {
				camera_id[i] = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
				i32Offset+=8;
			}
			for (i = 0 ; i < 32 ; i++) {
				sensor1_name[i]= _u8IPkg[i32Offset++];
			}
			for (i = 0 ; i < 32 ; i++) {
				sensor2_name[i]= _u8IPkg[i32Offset++];
			}
			for (i = 0 ; i < 32 ; i++) {
				sensor3_name[i]= _u8IPkg[i32Offset++];
			}
			event_camera_id= _u8IPkg[i32Offset++];
		}
		/**
		 * Arrays are copied element by element into the fresh arrays made by the constructor, so
		 * the copy shares no array with this object. identify is duplicated through its own
		 * copy().
		 */
		public HGBoxDeviceSetting copy()
		{
			HGBoxDeviceSetting res = new HGBoxDeviceSetting();
			int i ;
			res.identify = identify.copy();
			res.enable_flag = enable_flag;
			res.port_type = port_type;
			res.port_numbers = port_numbers;
			res.port1 = port1;
			res.port2 = port2;
			res.port3 = port3;
			res.port4 = port4;
			res.reserve1 = reserve1;
			res.reserve2 = reserve2;
			res.reserve3 = reserve3;
			res.reserve4 = reserve4;
			for (i = 0 ; i < 32 ; i++) {
				res.name[i] = name[i];
			}
			res.icon = icon;
			
			res.year = year;
			res.month = month;
			res.day = day;
			res.hour = hour;
			res.min = min;
			res.sec = sec;
			res.status = status;
			res.sensor_setting = sensor_setting;
			res.enable_notify = enable_notify;
			res.switch_status = switch_status;
			res.message = message;
			for (i = 0 ; i < 13 ; i++) {
				res.version[i] = version[i];
			}
			res.camera_type = camera_type;
			for (i = 0 ; i < 8 ; i++) {
				res.camera_id[i] = camera_id[i];
			}
			for (i = 0 ; i < 32 ; i++) {
				res.sensor1_name[i] = sensor1_name[i];
			}
			for (i = 0 ; i < 32 ; i++) {
				res.sensor2_name[i] = sensor2_name[i];
			}
			for (i = 0 ; i < 32 ; i++) {
				res.sensor3_name[i] = sensor3_name[i];
			}
			res.event_camera_id = event_camera_id;
			
			
			return res;
		}
		
		/**
		 * sensor_setting, enable_notify, message and event_camera_id take no part in the
		 * comparison, so settings that differ only there compare equal. A null iPkg throws
		 * NullPointerException.
		 */
		public boolean compare(HGBoxDeviceSetting iPkg)
		{
			int i;
			if (iPkg.identify.compare(identify) &&
				iPkg.enable_flag == this.enable_flag &&
				iPkg.port_type==this.port_type &&
				iPkg.port_numbers==this.port_numbers &&
				iPkg.port1==this.port1 &&
				iPkg.port2==this.port2 &&
				iPkg.port3==this.port3 &&
				iPkg.port4==this.port4 &&
				iPkg.reserve1==this.reserve1 &&
				iPkg.reserve2==this.reserve2 &&
				iPkg.reserve3==this.reserve3 &&
				iPkg.reserve4==this.reserve4
					)
			{
				for (i = 0 ; i < 32 ; i++) {
					if (iPkg.name[i] != this.name[i]) {
						return false;
					}
				}
				if (iPkg.icon ==this.icon &&
				iPkg.year ==this.year &&
				iPkg.month ==this.month &&
				iPkg.day ==this.day &&
				iPkg.hour ==this.hour &&
				iPkg.min ==this.min &&
				iPkg.sec ==this.sec &&
				iPkg.status ==this.status &&
				iPkg.switch_status ==this.switch_status)
				{
					for (i = 0 ; i < 13 ; i++) {
						if (iPkg.version[i] != this.version[i]) {
							return false;
						}
					}
					if (iPkg.camera_type== this.camera_type) {
						for (i = 0 ; i < 8 ; i++) {
							if (iPkg.camera_id[i] != this.camera_id[i]) {
								return false;
							}
						}
						// One loop checks all three sensor names because each is 32 bytes long.
						for (i = 0 ; i < 32 ; i++) {
							if (iPkg.sensor1_name[i] != this.sensor1_name[i]) {
								return false;
							}
							if (iPkg.sensor2_name[i] != this.sensor2_name[i]) {
								return false;
							}
							if (iPkg.sensor3_name[i] != this.sensor3_name[i]) {
								return false;
							}
						}
						return true;
					}
					else {
						return false;
					}
        	
				}
				else
				{
					return false;
				}
        	
			}
			else
			{
				return false;
			}
			
		}


    	
    }
}
