package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore {
	
	/*****************************************************************
	 * device setting
	 ******************************************************************/
	
	public interface IData256Container {
		  void Byte256ToPkg(byte[] _u8IPkg);
		  byte[] PkgToByte256();
	}

	/**
	 * Implementations convert one record at the given offset and return the offset just past it.
	 */
	public interface IDataIntraMemberContainer {
		  int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);
		  int PkgToByteArray(byte[] _u8Target, int _i32Offset);
	}
	
	public static class IOTControllerDeviceSetting implements IData256Container, Serializable {
		private static final long serialVersionUID = -8358887260028366504L;
		/**
		 * As a signed Java byte this holds -66, not 190; read it as (size & 0xFF). The fields
		 * written after identify add up to 171 of those 190 bytes.
		 */
		final public byte size = (byte)(0xBe);
		
		public byte sec;
		public byte min;
		public byte hour;
		public byte day;
		public byte month;
		public short year;
		public short icon;
		public byte[] name = new byte[32];
		/**
		 * Starts with no setting bits set.
		 */
		public short enable_flag = IOTControllerDeviceSettingFlag.IOTCONTROLLER_UNKNOWNSETTING;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte port_type;
		public byte port_numbers;
		public byte port1;
		public byte port2;
		public byte status;
		public byte sensor_setting;
		public byte enable_notify;
		public short message;//0:unknown 1:sensor 1 2:sensor 2 3:sensor3 4:sensor 1 off 5:sensor 2 off 6:sensor 3 off 	
		public byte port3 = (byte)0x00;
		public byte port4 = (byte)0x00;
		public short switch_status;
		public byte[] version = new byte[13];
		public byte[] sensor1_name = new byte[32];
		public byte[] sensor2_name = new byte[32];
		public byte[] sensor3_name = new byte[32];
		public byte reserve1 = 0x00;
		public byte reserve2 = 0x00;
		public byte reserve3 = 0x00;
		public byte reserve4 = 0x00;
		public short relay_schedule_enable;

		public IOTControllerDeviceSetting() {
		}

		/**
		 * The wire order is set by this method and Byte256ToPkg, not by the field declaration
		 * order, so both must change together. Bytes after the last field stay zero because a new
		 * array starts zero-filled.
		 */
		public byte[] PkgToByte256() {
			byte[] u8aRet = new byte[256];
			int i32Offset = 0;
			i32Offset = this.identify.PkgToByteArray(u8aRet, i32Offset);

			i32Offset = ConversionUtils.hex16bit16(enable_flag,u8aRet,i32Offset);
			u8aRet[i32Offset++] = port_type;
			u8aRet[i32Offset++] = port_numbers;
			u8aRet[i32Offset++] = port1;
			u8aRet[i32Offset++] = port2;
			u8aRet[i32Offset++] = port3;
			u8aRet[i32Offset++] = port4;
			u8aRet[i32Offset++] = reserve1;
			u8aRet[i32Offset++] = reserve2;
			u8aRet[i32Offset++] = reserve3;
			u8aRet[i32Offset++] = reserve4;
			// Exactly 32 bytes are written. The array is public and can be replaced, and a
			// replacement shorter than 32 throws here.
			for (int i = 0; i < 32; ++i) {
				u8aRet[i32Offset++] = name[i];
			}
			i32Offset = ConversionUtils.hex16bit16(icon,u8aRet,i32Offset);
			i32Offset = ConversionUtils.hex16bit16(year,u8aRet,i32Offset);
			u8aRet[i32Offset++] = month;
			u8aRet[i32Offset++] = day;
			u8aRet[i32Offset++] = hour;
			u8aRet[i32Offset++] = min;
			u8aRet[i32Offset++] = sec;
			u8aRet[i32Offset++] = status;
			u8aRet[i32Offset++] = sensor_setting;
			u8aRet[i32Offset++] = enable_notify;
			i32Offset = ConversionUtils.hex16bit16(switch_status,u8aRet,i32Offset);
			i32Offset = ConversionUtils.hex16bit16(message,u8aRet,i32Offset);

			// The version occupies 13 bytes on the wire, so the version array needs at least 13
			// elements.
			for (int i = 0; i < 13; ++i) {
				u8aRet[i32Offset++] = version[i];
			}
			
			for (int i = 0; i < 32; ++i) {
				u8aRet[i32Offset++] = sensor1_name[i];
			}
			for (int i = 0; i < 32; ++i) {
				u8aRet[i32Offset++] = sensor2_name[i];
			}
			
			for (int i = 0; i < 32; ++i) {
				u8aRet[i32Offset++] = sensor3_name[i];
			}
			
			i32Offset = ConversionUtils.hex16bit16(relay_schedule_enable,u8aRet,i32Offset);
			
			return u8aRet;
		}

		/**
		 * Reads in the same order PkgToByte256 writes. There is no length check. An array shorter
		 * than the layout throws ArrayIndexOutOfBoundsException partway through, and the fields
		 * read before that point are already overwritten. Bytes after relay_schedule_enable are
		 * ignored.
		 */
		public void Byte256ToPkg(byte[] _u8IPkg) {

			int i32Offset = 0;
			i32Offset = this.identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			
			// bit16hex does not advance the offset, so each 16-bit read is followed by += 2.
			// hex16bit16 instead returns the advanced offset.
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
			
			for (int i = 0; i < 32; ++i) {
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
			sensor_setting = _u8IPkg[i32Offset++];
			enable_notify = _u8IPkg[i32Offset++];
			switch_status = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			for (int i = 0; i < 13; ++i) {
				version[i] = _u8IPkg[i32Offset++];
			}
			for (int i = 0; i < 32;++i) {
				sensor1_name[i] = _u8IPkg[i32Offset++];
			}
			for (int i = 0; i < 32;++i) {
				sensor2_name[i] = _u8IPkg[i32Offset++];
			}
			for (int i = 0; i < 32;++i) {
				sensor3_name[i] = _u8IPkg[i32Offset++];
			}
			relay_schedule_enable = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
		}
		
		/**
		 * Arrays are copied element by element into the new object's own arrays, so later changes
		 * to the copy's names or version leave this object unchanged.
		 */
		public IOTControllerDeviceSetting copy() {
			IOTControllerDeviceSetting res = new IOTControllerDeviceSetting();
			res.identify = this.identify.copy();
			res.enable_flag = this.enable_flag;
			res.port_type = this.port_type;
			res.port_numbers = this.port_numbers;
			res.port1 = this.port1;
			res.port2 = this.port2;
			res.port3 = this.port3;
			res.port4 = this.port4;
			
			res.reserve1 = this.reserve1;
			res.reserve2 = this.reserve2;
			res.reserve3 = this.reserve3;
			res.reserve4 = this.reserve4;
			
			for(int i = 0; i < 32; i++){
				res.name[i] = this.name[i];
			}
			
			res.icon = this.icon;
			res.year = this.year;
			res.month = this.month;
			res.day = this.day;
			res.hour = this.hour;
			res.min = this.min;
			res.sec = this.sec;
			
			res.status = this.status;
			res.sensor_setting = this.sensor_setting;
			res.enable_notify = this.enable_notify;
			res.switch_status = this.switch_status;
			res.message = this.message;
			
			for(int i = 0; i < 13; i++){
				res.version[i] = this.version[i];
			}
			
			for(int i = 0; i < 32; i++){
				res.sensor1_name[i] = this.sensor1_name[i];
			}
			for(int i = 0; i < 32; i++){
				res.sensor2_name[i] = this.sensor2_name[i];
			}
			for(int i = 0; i < 32; i++){
				res.sensor3_name[i] = this.sensor3_name[i];
			}
			
			res.relay_schedule_enable = this.relay_schedule_enable;
			return res;
		}
		
		/**
		 * Returns false at the first difference, and also when identify differs. sensor_setting,
		 * enable_notify and message are not checked, so two settings that differ only there
		 * compare equal. A null argument throws NullPointerException.
		 */
		public boolean compare(IOTControllerDeviceSetting iPkg) {
			boolean result = false;
			if(iPkg.identify.compare(identify)){
				if(iPkg.enable_flag != this.enable_flag){
					return result;
				}
				if(iPkg.port_type != this.port_type){
					return result;
				}
				if(iPkg.port_numbers != this.port_numbers){
					return result;
				}
				if(iPkg.port1 != this.port1){
					return result;
				}
				if(iPkg.port2 != this.port2){
					return result;
				}
				if(iPkg.port3 != this.port3){
					return result;
				}
				if(iPkg.port4 != this.port4){
					return result;
				}
				if(iPkg.reserve1 != this.reserve1){
					return result;
				}
				if(iPkg.reserve2 != this.reserve2){
					return result;
				}
				if(iPkg.reserve3 != this.reserve3){
					return result;
				}
				if(iPkg.reserve4 != this.reserve4){
					return result;
				}
				
				for(int i = 0; i < 32; i++){
					if(iPkg.name[i] != this.name[i]){
						return result;
					}
				}
				if(iPkg.icon != this.icon){
					return result;
				}
				if(iPkg.year != this.year){
					return result;
				}
				if(iPkg.month != this.month){
					return result;
				}
				if(iPkg.day != this.day){
					return result;
				}
				if(iPkg.hour != this.hour){
					return result;
				}
				if(iPkg.min != this.min){
					return result;
				}
				if(iPkg.sec != this.sec){
					return result;
				}
				if(iPkg.status != this.status){
					return result;
				}
				if(iPkg.switch_status != this.switch_status){
					return result;
				}
				for(int i = 0; i < 13; i++){
					if(iPkg.version[i] != this.version[i]){
						return result;
					}
				}
				for(int i = 0; i < 32;i++){
					if(iPkg.sensor1_name[i] != this.sensor1_name[i] || iPkg.sensor2_name[i] != this.sensor2_name[i] || iPkg.sensor3_name[i] != this.sensor3_name[i]){
						return result;
					}
				}
				if(iPkg.relay_schedule_enable != this.relay_schedule_enable){
					return result;
				}
				result = true;
			}
			return result;
		}
	}
	
	public static class IOTProgramAction implements IDataIntraMemberContainer, Serializable {
		private static final long serialVersionUID = 4886576336138716126L;
		public final byte size = (byte)24;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte enable = 0x00;
		public byte index = 0x00;
		public short value;
		public byte delay_time = 00;	

		public IOTProgramAction()
		{
			
		}
		
		/**
		 * When fewer than size bytes remain, this writes nothing and returns _i32Offset unchanged,
		 * so an unchanged return means nothing was written. Otherwise it returns _i32Offset + 24
		 * however many bytes identify wrote; for example, offset 10 gives 34.
		 */
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if (_u8Target.length >= (_i32Offset + size))
			{
				i32NowOffset = identify.PkgToByteArray(_u8Target, i32NowOffset);
				_u8Target[i32NowOffset++] = enable;
				_u8Target[i32NowOffset++] = index;
				i32NowOffset = ConversionUtils.hex16bit16(value,_u8Target,i32NowOffset);
				_u8Target[i32NowOffset++] = delay_time;
				// Makes the record exactly size bytes long. 24 minus the 5 bytes written after
				// identify leaves 19 for identify.
				i32NowOffset = _i32Offset + size;
			}
			
			return i32NowOffset;
		}

		/**
		 * Follows the same length rule as PkgToByteArray: on a short array no field changes and
		 * the offset comes back unchanged.
		 */
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if (_u8Src.length >= (_i32Offset + size))
			{
				i32NowOffset = identify.ByteArrayToPkg(_u8Src, i32NowOffset);
				enable = _u8Src[i32NowOffset++];
				index = _u8Src[i32NowOffset++];
				value = ConversionUtils.bit16hex(_u8Src,i32NowOffset);
				i32NowOffset+=2;
				delay_time = _u8Src[i32NowOffset++];
				i32NowOffset = _i32Offset + size;
			}
			
			return i32NowOffset;
		}
	}
	
	public static class IOTProgramAction2 implements IDataIntraMemberContainer, Serializable {
		private static final long serialVersionUID = -1883193694572512641L;
		public final byte size = (byte)67;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte accessory_type = 0x00;
		public byte[] name = new byte[32];
		public byte[] accessory_id = new byte[11];
		
		public short value;
		public byte delay_time = 00;	
		public byte enable = 0x00;

		public IOTProgramAction2()
		{
        
		}
		
		/**
		 * Returns _i32Offset + 67 on success, so two records packed from offset 0 end at 134.
		 */
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if (_u8Target.length >= (_i32Offset + size))
			{
				i32NowOffset = identify.PkgToByteArray(_u8Target, i32NowOffset);
				_u8Target[i32NowOffset++] = accessory_type;
				
				for (int i = 0; i < 32; ++i) {
					_u8Target[i32NowOffset++] = name[i];
				}
				for (int i = 0; i < 11; ++i) {
					_u8Target[i32NowOffset++] = accessory_id[i];
				}
				i32NowOffset = ConversionUtils.hex16bit16(value,_u8Target,i32NowOffset);
				_u8Target[i32NowOffset++] = delay_time;
				_u8Target[i32NowOffset++] = enable;
				// 67 minus the 48 bytes written after identify leaves 19 for identify, the same as
				// in IOTProgramAction.
				i32NowOffset = _i32Offset + size;
			}
			
			return i32NowOffset;
		}

		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if (_u8Src.length >= (_i32Offset + size))
			{
				i32NowOffset = identify.ByteArrayToPkg(_u8Src, i32NowOffset);
				accessory_type = _u8Src[i32NowOffset++];
				
				for (int i = 0; i < 32; ++i) {
					name[i] = _u8Src[i32NowOffset++];
				}
				for (int i = 0; i < 11; ++i) {
					accessory_id[i] = _u8Src[i32NowOffset++];
				}
				
				value = ConversionUtils.bit16hex(_u8Src,i32NowOffset);
				i32NowOffset+=2;
				delay_time = _u8Src[i32NowOffset++];
				enable = _u8Src[i32NowOffset++];
				i32NowOffset = _i32Offset + size;
			}
			
			return i32NowOffset;
		}
	}
	
	/**
	 * Each value is a separate bit, so several can be ORed into enable_flag. ALLSETTING is
	 * (short)0xFFFF, that is -1, with all 16 bits set.
	 */
	public interface IOTControllerDeviceSettingFlag {
		public final static short IOTCONTROLLER_UNKNOWNSETTING = 0x0000;
		public final static short IOTCONTROLLER_PORTSETTING = 0x0001;
		public final static short IOTCONTROLLER_ENABLESETTING = 0x0002;
		public final static short IOTCONTROLLER_NAMESETTING = 0x0004;
		public final static short IOTCONTROLLER_ICONSETTING = 0x0008;
		public final static short IOTCONTROLLER_DATETIMESETTING = 0x0010;
		public final static short IOTCONTROLLER_ACTIONSETTING = 0x0020;
		public final static short IOTCONTROLLER_SWITCHSTATUSSETTING = 0x0040;
		public final static short IOTCONTROLLER_CAMERASETTING = 0x0080;
		public final static short IOTCONTROLLER_SENSORSETTING = 0x0100;
		public final static short IOTCONTROLLER_SENSORNAMESETTING = 0x0200; 
		public final static short IOTCONTROLLER_ENABLENOTIFYSETTING = 0x0400;
		public final static short IOTCONTROLLER_RELAYSCHEDULEENABKE = (short)(0x0800);    	
		public final static short IOTCONTROLLER_ALLSETTING = (short)(0xFFFF);
	}
	
	/**
	 * These are consecutive codes, not bits, and cannot be combined: 0x0001 | 0x0002 gives 0x0003,
	 * which is SENSOR3.
	 */
	public interface IOTControllerMessageFlag {
		public final static short MSG_IOTCONTROLLER_UNKONWN = 0x0000;
		public final static short MSG_IOTCONTROLLER_SENSOR1 = 0x0001;
		public final static short MSG_IOTCONTROLLER_SENSOR2 = 0x0002;
		public final static short MSG_IOTCONTROLLER_SENSOR3 = 0x0003;
		public final static short MSG_IOTCONTROLLER_SENSOR1_OFF = 0x0004;
		public final static short MSG_IOTCONTROLLER_SENSOR2_OFF = 0x0005;
		public final static short MSG_IOTCONTROLLER_SENSOR3_OFF = 0x0006;  	
	}
	
	/**
	 * These are sequential codes, not bit flags: SENSOR1 | SENSOR2 equals SENSOR3TRIGGEREVENT.
	 */
	public interface IOTController_EventTypeFlag {
		public final static short IOTCONTROLLER_UNKNOWNEVENT = 0x0000;
		public final static short IOTCONTROLLER_SENSOR1TRIGGEREVENT = 0x0001;
		public final static short IOTCONTROLLER_SENSOR2TRIGGEREVENT = 0x0002;
		public final static short IOTCONTROLLER_SENSOR3TRIGGEREVENT = 0x0003;
		
		public final static short IOTCONTROLLER_RELAY1TRIGGEREVENT_ON = 0x0004;
		public final static short IOTCONTROLLER_RELAY1TRIGGEREVENT_OFF = 0x0005;
		
		public final static short IOTCONTROLLER_RELAY2TRIGGEREVENT_ON = 0x0006;
		public final static short IOTCONTROLLER_RELAY2TRIGGEREVENT_OFF = 0x0007;
		
		public final static short IOTCONTROLLER_RELAY3TRIGGEREVENT_ON = 0x0008;
		public final static short IOTCONTROLLER_RELAY3TRIGGEREVENT_OFF = 0x0009;
		
		public final static short IOTCONTROLLER_RELAY4TRIGGEREVENT_ON = 0x000A;
		public final static short IOTCONTROLLER_RELAY4TRIGGEREVENT_OFF = 0x000B;
		
		public final static short IOTCONTROLLER_RELAY5TRIGGEREVENT_ON = 0x000C;
		public final static short IOTCONTROLLER_RELAY5TRIGGEREVENT_OFF = 0x000D;
		
		public final static short IOTCONTROLLER_SENSOR1TRIGGEREVENT_OFF = 0x000E;
		public final static short IOTCONTROLLER_SENSOR2TRIGGEREVENT_OFF = 0x000F;
		public final static short IOTCONTROLLER_SENSOR3TRIGGEREVENT_OFF = 0x0010;

	}
	
	/**
	 * Unlike the event codes, these are bit values, so relays can share one mask; for example,
	 * RELAY1 | RELAY3 = 0x0005.
	 */
	public interface IOTController_ActionTypeFlag {
		public final static short IOTCONTROLLER_RELAY1 = 0x0001;
		public final static short IOTCONTROLLER_RELAY2 = 0x0002;
		public final static short IOTCONTROLLER_RELAY3 = 0x0004;
		public final static short IOTCONTROLLER_RELAY4 = 0x0008;
		public final static short IOTCONTROLLER_RELAY5 = 0x0010;
		
	}
 }
