package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

/*
 * Packet containers for LC Box smart-device schedules, settings and LAN MAC address data,
 * plus the flag constants they use.
 */
public class CSTBCore {
	/**
	 * Single-bit masks, so several settings can be ORed together, e.g. PORTSETTING | NAMESETTING =
	 * 0x0005.
	 */
	public interface LCSmartForBriLeafDeviceSettingFlag{
		public final short LCBRILEAF_UNKNOWNSETTING = 0x0000;
		public final short LCBRILEAF_PORTSETTING = 0x0001;
		public final short LCBRILEAF_ENABLESETTING = 0x0002;
		public final short LCBRILEAF_NAMESETTING = 0x0004;
		public final short LCBRILEAF_ICONSETTING = 0x0008;
		public final short LCBRILEAF_DATETIMESETTING = 0x0010;
		public final short LCBRILEAF_ENABLENOTIFYSETTING = 0x0020;
		public final short LCBRILEAF_RELAYSCHEDULEENABLE = 0x0040;
		public final short LCBRILEAF_RELAYNAMESETTING = 0x0080;
		
		/**
		 * (short)0xFFFF is -1: every bit is set, including bits no setting uses.
		 */
		public final short LCBRILEAF_ALLSETTING = (short)0xFFFF;
	}
	
	/**
	 * Same bit-mask scheme as LCSmartForBriLeafDeviceSettingFlag; LCBOX_ALLSETTING is likewise -1.
	 */
	public interface LCBoxDeviceSettingFlag{
		public final short LCBOX_UNKNOWNSETTING = 0x0000;
		public final short LCBOX_PORTSETTING = 0x0001;
		public final short LCBOX_ENABLESETTING = 0x0002;
		public final short LCBOX_NAMESETTING = 0x0004;
		public final short LCBOX_ICONSETTING = 0x0008;
		public final short LCBOX_DATETIMESETTING = 0x0010;
		public final short LCBOX_ACTIONSETTING = 0x0020;
		public final short LCBOX_SWITCHSTATUSSETTING = 0x0040;
		public final short LCBOX_CAMERASETTING = 0x0080;
		public final short LCBOX_SENSORSETTING = 0x0100;
		public final short LCBOX_SENSORNAMESETTING = 0x0200;
		public final short LCBOX_ENABLENOTIFYSETTING = 0x0400;
		public final short LCBOX_RELAYSCHEDULEENABKE = 0x0800;
		
		public final short LCBOX_ALLSETTING = (short)0xFFFF;
	}
	
	/**
	 * Sequential codes, not bits: each value names one event and the values are not meant to be
	 * ORed.
	 */
	public interface LCSmartForBriLeafD_EventTypeFlag{
		public final short LCBRILEAF_UNKNOWNEVENT = 0;
		public final short LCBRILEAF_RELAY1TRIGGEREVENT_ON = 1;
		public final short LCBRILEAF_RELAY1TRIGGEREVENT_OFF = 2;
		public final short LCBRILEAF_RELAY2TRIGGEREVENT_ON = 3;
		public final short LCBRILEAF_RELAY2TRIGGEREVENT_OFF = 4;
		public final short LCBRILEAF_RELAY3TRIGGEREVENT_ON = 5;
		public final short LCBRILEAF_RELAY3TRIGGEREVENT_OFF = 6;
		public final short LCBRILEAF_RELAY4TRIGGEREVENT_ON = 7;
		public final short LCBRILEAF_RELAY4TRIGGEREVENT_OFF = 8;
		public final short LCBRILEAF_RELAY5TRIGGEREVENT_ON = 9;
		public final short LCBRILEAF_RELAY5TRIGGEREVENT_OFF = 10;
		public final short LCBRILEAF_SENSOR1TRIGGEREVENT_OFF = 11;
		public final short LCBRILEAF_SENSOR2TRIGGEREVENT_OFF = 12;
		public final short LCBRILEAF_SENSOR3TRIGGEREVENT_OFF = 13;
		public final short LCBRILEAF_RELAY3TRIGGEREVENT_LEVEL1_ON = 14;
		public final short LCBRILEAF_RELAY3TRIGGEREVENT_LEVEL2_ON = 15;
		public final short LCBRILEAF_RELAY3TRIGGEREVENT_LEVEL3_ON = 16;
		public final short LCBRILEAF_RELAY3TRIGGEREVENT_LEVEL4_ON = 17;
		public final short LCBRILEAF_RELAY4TRIGGEREVENT_LEVEL1_ON = 18;
		public final short LCBRILEAF_RELAY4TRIGGEREVENT_LEVEL2_ON = 19;
		public final short LCBRILEAF_RELAY4TRIGGEREVENT_LEVEL3_ON = 20;
		public final short LCBRILEAF_RELAY4TRIGGEREVENT_LEVEL4_ON = 21;
		public final short LCBRILEAF_RELAY5TRIGGEREVENT_LEVEL1_ON = 22;
		public final short LCBRILEAF_RELAY5TRIGGEREVENT_LEVEL2_ON = 23;
		public final short LCBRILEAF_RELAY5TRIGGEREVENT_LEVEL3_ON = 24;
		public final short LCBRILEAF_RELAY5TRIGGEREVENT_LEVEL4_ON = 25;
	}
	
	/**
	 * Sequential codes, not bit masks.
	 */
	public interface LCBoxMessageFlag{
		public final short MSG_LCBOX_UNKONWN = 0;
		public final short MSG_LCBOX_SENSOR1 = 1;
		public final short MSG_LCBOX_SENSOR2 = 2;
		public final short MSG_LCBOX_SENSOR3 = 3;
		public final short MSG_LCBOX_SENSOR1_OFF = 4;
		public final short MSG_LCBOX_SENSOR2_OFF = 5;
		public final short MSG_LCBOX_SENSOR3_OFF = 6;
	}
	
	public interface LCSmartForBriLeafMessageFlag{
		public final short MSG_LCBRILEAF_UNKONWN = 0;
		public final short MSG_LCBRILEAF_SENSOR1 = 1;
		public final short MSG_LCBRILEAF_SENSOR2 = 2;
		public final short MSG_LCBRILEAF_SENSOR3 = 3;
	}
	
	/**
	 * One bit per relay, so relays combine, e.g. RELAY1 | RELAY3 = 5.
	 */
	public interface LCSmartForBriLeafD_ActionTypeFlag{
		public final short LCBRILEAF_RELAY1 = 1;
		public final short LCBRILEAF_RELAY2 = 2;
		public final short LCBRILEAF_RELAY3 = 4;
		public final short LCBRILEAF_RELAY4 = 8;
		public final short LCBRILEAF_RELAY5 = 16;
	}
	
	/**
	 * Fixed 256-byte packet form. PkgToByte256 returns a new 256-byte array with the unused tail
	 * left zero. Byte256ToPkg reads from offset 0 and overwrites this object's fields.
	 */
	public interface IData256Container
	{
		void Byte256ToPkg(byte[] _u8IPkg);
		byte[] PkgToByte256();
	}

	
	
	public static class LanMacAddress implements IData256Container , Serializable{
		private static final long serialVersionUID = 2522618266478921401L;
		/**
		 * 6 MAC bytes, 16 IP bytes and 2 cable bytes make 24, the count PkgToByte256 writes; the
		 * other 232 bytes of the buffer stay zero.
		 */
		public final byte size = 24;
		public byte[] mac_address = new byte[6];
		public byte[] ip_address = new byte[16];
		public byte box_cable_available;
		public byte kit_cable_available;
		
		@Override
		public byte[] PkgToByte256() {
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			for (int i = 0;i<6;i++){
				u8aRes[i32Offset++] = mac_address[i];
			}
			
			for (int i = 0;i<16;i++){
				u8aRes[i32Offset++] = ip_address[i];
			}
			u8aRes[i32Offset++] = box_cable_available;
			u8aRes[i32Offset++] = kit_cable_available;
			
			return u8aRes;
		}

		/**
		 * Reads only the first 24 bytes; a shorter array throws ArrayIndexOutOfBoundsException,
		 * and anything after byte 24 is ignored.
		 */
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			for (int i = 0;i<6;i++){
				mac_address[i] = _u8IPkg[i32Offset++];
			}
			
			for (int i = 0;i<16;i++){
				ip_address[i] = _u8IPkg[i32Offset++];
			}
			
			box_cable_available = _u8IPkg[i32Offset++];
			kit_cable_available = _u8IPkg[i32Offset++];
		}
	}
	
	public static class LCSmartForBriLeafDeviceSetting implements IData256Container , Serializable{
		private static final long serialVersionUID = 5302217217267684047L;
		/**
		 * As a Java byte 0xBE is -66; read as unsigned it is 190. The fields after identify take
		 * 171 bytes (2+10+32+2+2+7+2+13+96+2+3).
		 */
		public final byte size = (byte)0xBE;
		
		public KitDeviceIdentify identify = new KitDeviceIdentify();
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
		public byte[] name = new byte[32];
		public short icon;
		public short year;
		public byte month;
		public byte day;
		public byte hour;
		public byte min;
		public byte sec;
		public byte status;
		public byte enable_notify;
		public short message;
		public byte[] version = new byte[13];
		public byte[] relay1_name = new byte[32];
		public byte[] relay2_name = new byte[32];
		public byte[] relay3_name = new byte[32];
		public short relay_schedule_enable;
		public byte[] switch_status = new byte[3];
		
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			// hex16bit16 returns the offset just past the two bytes it wrote, so each result must
			// become the new offset.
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
			for (int i = 0;i<32;i++){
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
			u8aRes[i32Offset++] = enable_notify;
			
			i32Offset = ConversionUtils.hex16bit16(message, u8aRes, i32Offset);

			for (int i = 0;i<13;i++){
				u8aRes[i32Offset++] = version[i];
			}
			
			for (int i = 0;i<32;i++){
				u8aRes[i32Offset++] = relay1_name[i];
			}
			
			for (int i = 0;i<32;i++){
				u8aRes[i32Offset++] = relay2_name[i];
			}
			
			for (int i = 0;i<32;i++){
				u8aRes[i32Offset++] = relay3_name[i];
			}
			
			i32Offset = ConversionUtils.hex16bit16(relay_schedule_enable, u8aRes, i32Offset);
			
			for (int i = 0;i<3;i++){
				u8aRes[i32Offset++] = switch_status[i];
			}
			
			return u8aRes;
		}
		
		/**
		 * The arrays are filled in place, so any reference already held to name, version, the
		 * relay names or switch_status sees the new bytes.
		 */
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			
			// bit16hex returns the value rather than an offset, so every 16-bit read is followed
			// by a manual advance of 2. The read order must match PkgToByte256 field for field, or
			// every later field shifts.
			enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			
			port_type = _u8IPkg[i32Offset++];
			port_numbers = _u8IPkg[i32Offset++];
			
			port1 = _u8IPkg[i32Offset++];
			port2 = _u8IPkg[i32Offset++];
			port3 = _u8IPkg[i32Offset++];
			port4 = _u8IPkg[i32Offset++];
			reserve1 = _u8IPkg[i32Offset++];
			reserve2 = _u8IPkg[i32Offset++];
			reserve3 = _u8IPkg[i32Offset++];
			reserve4 = _u8IPkg[i32Offset++];
			
			for (int i = 0;i<32;i++){
				name[i] = _u8IPkg[i32Offset++];
			}
			
			icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			
			month = _u8IPkg[i32Offset++];
			day = _u8IPkg[i32Offset++];
			
			hour = _u8IPkg[i32Offset++];
			min = _u8IPkg[i32Offset++];
			sec = _u8IPkg[i32Offset++];
			status = _u8IPkg[i32Offset++];
			enable_notify = _u8IPkg[i32Offset++];
			
			message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			
			for (int i = 0;i<13;i++){
				version[i] = _u8IPkg[i32Offset++];
			}
			
			for (int i = 0;i<32;i++){
				relay1_name[i] = _u8IPkg[i32Offset++];
			}
			
			for (int i = 0;i<32;i++){
				relay2_name[i] = _u8IPkg[i32Offset++];
			}
			
			for (int i = 0;i<32;i++){
				relay3_name[i] = _u8IPkg[i32Offset++];
			}
			
			relay_schedule_enable = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			
			for (int i = 0;i<3;i++){
				switch_status[i] = _u8IPkg[i32Offset++];
			}
		}
		
		/**
		 * The byte arrays are copied element by element, so the copy shares none of them with this
		 * object.
		 */
		public LCSmartForBriLeafDeviceSetting copy(){
			LCSmartForBriLeafDeviceSetting res = new CSTBCore.LCSmartForBriLeafDeviceSetting();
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
			for (int i = 0;i<32;i++){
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
			res.enable_notify = enable_notify;
			res.message = message;
			for (int i = 0;i<13;i++){
				res.version[i] = version[i];
			}
			for (int i = 0;i<32;i++){
				res.relay1_name[i] = relay1_name[i];
			}
			for (int i = 0;i<32;i++){
				res.relay2_name[i] = relay2_name[i];
			}
			for (int i = 0;i<32;i++){
				res.relay3_name[i] = relay3_name[i];
			}
			res.relay_schedule_enable = relay_schedule_enable;
			for (int i = 0;i<3;i++){
				res.switch_status[i] = switch_status[i];
			}
			
			return res;
		}
		
		/**
		 * Stops at the first field that differs; a null iPkg throws NullPointerException.
		 */
		public boolean compare(LCSmartForBriLeafDeviceSetting iPkg){
			if (!iPkg.identify.compare(identify)){
				return false;
			}
			if (iPkg.enable_flag != enable_flag){
				return false;
			}
			if (iPkg.port_type != port_type){
				return false;
			}
			if (iPkg.port_numbers != port_numbers){
				return false;
			}
			if (iPkg.port1 != port1){
				return false;
			}
			if (iPkg.port2 != port2){
				return false;
			}
			if (iPkg.port3 != port3){
				return false;
			}
			if (iPkg.port4 != port4){
				return false;
			}
			if (iPkg.reserve1 != reserve1){
				return false;
			}
			if (iPkg.reserve2 != reserve2){
				return false;
			}
			if (iPkg.reserve3 != reserve3){
				return false;
			}
			if (iPkg.reserve4 != reserve4){
				return false;
			}
			for (int i = 0;i<32;i++){
				if (iPkg.name[i] != name[i]){
					return false;
				}
			}
			if (iPkg.icon != icon){
				return false;
			}
			if (iPkg.year != year){
				return false;
			}
			if (iPkg.month != month){
				return false;
			}
			if (iPkg.day != day){
				return false;
			}
			if (iPkg.hour != hour){
				return false;
			}
			if (iPkg.min != min){
				return false;
			}
			if (iPkg.sec != sec){
				return false;
			}
			if (iPkg.status != status){
				return false;
			}
			for (int i = 0;i<13;i++){
				if (iPkg.version[i] != version[i]){
					return false;
				}
			}
			
			for (int i = 0;i<32;i++){
				if (iPkg.relay1_name[i] != relay1_name[i]){
					return false;
				}
				
				if (iPkg.relay2_name[i] != relay2_name[i]){
					return false;
				}
				
				if (iPkg.relay3_name[i] != relay3_name[i]){
					return false;
				}
			}
			
			if (iPkg.relay_schedule_enable != relay_schedule_enable){
				return false;
			}
			
			for (int i = 0;i<3;i++){
				if (iPkg.switch_status[i] != switch_status[i]){
					return false;
				}
			}
			return true;
		}
	}
	
	
	
	
	public static class LCSmartForBriLeafDeviceSchedule implements IData256Container {
		
		/**
		 * As a Java byte 0xE0 is -32; read as unsigned it is 224.
		 */
		public final byte size = (byte)0xE0;
		
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte relay_index;
		public byte numbers;
		
		public ScheduleElement[] schedules = new ScheduleElement[5];
		
		public long serial_no;
		
		/**
		 * Every slot is filled here because a new array holds nulls, and both packing and
		 * unpacking walk all five slots.
		 */
		public LCSmartForBriLeafDeviceSchedule(){
			schedules[0] = new ScheduleElement();
			schedules[1] = new ScheduleElement();
			schedules[2] = new ScheduleElement();
			schedules[3] = new ScheduleElement();
			schedules[4] = new ScheduleElement();
		}
		
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			u8aRes[i32Offset++] = relay_index;
			u8aRes[i32Offset++] = numbers;
			int i = 0;
			// All five slots are written whatever numbers holds, so serial_no always sits after
			// the fifth schedule.
			while (i<5){
				i32Offset = schedules[i++].PkgToByteArray(u8aRes, i32Offset);
			}
			
			// The returned offset is dropped because serial_no is the last field.
			ConversionUtils.hex64bit(serial_no, u8aRes, i32Offset);
			return u8aRes;
		}
		
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			
			relay_index = _u8IPkg[i32Offset++];
			numbers = _u8IPkg[i32Offset++];
			int i = 0;
			while (i<5){
				i32Offset = schedules[i++].ByteArrayToPkg(_u8IPkg, i32Offset);
			}
			
			this.serial_no = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
		}
		
	}
}
