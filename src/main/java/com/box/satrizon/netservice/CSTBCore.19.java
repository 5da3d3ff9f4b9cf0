package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

/** 此類包含連接 STB 新增加的指令系統相關函式 **/
public class CSTBCore {

	/**
	 * 硬體設備套件結構的界面的連結申明
	 * **/
	public interface IData256Container
	{
		/**
		 * The implementations here return a new 256-byte array, so bytes past the packed fields
		 * are zero.
		 */
		public byte[] PkgToByte256      ();
		public void   Byte256ToPkg      (byte[] _u8Pkg);
	};

	public interface IDataIntraMemberContainer
	{
		/**
		 * Returns the offset just past this member's bytes so several members can be chained into
		 * one buffer.
		 */
		public int PkgToByteArray           (byte[] _u8Target, int _i32Offset);
		public int ByteArrayToPkg           (byte[] _u8Src   , int _i32Offset);
	}

	public static class KitSetting implements IData256Container, Serializable {
		/**
		 * Changing this value makes previously serialized KitSetting objects fail to deserialize.
		 */
		private static final long serialVersionUID = 2373004591799122882L;
		public long   mac               ; // (8bytes)
		public byte   totaldevicenumber ; // (1byte)
		public byte   box_channel       ; // (1byte)
		public byte[] box_ssid          = new byte[32];
		public byte   box_sectype       [] = new byte[26];
		public byte   box_password      [] = new byte[26];
		public byte   enable_lan        = 0 ;
		public final byte size = 95;

		public byte[] PkgToByte256()
		{
			// Layout is 8 mac + 1 + 1 + 32 ssid + 26 + 26 + 1 = 95 bytes, matching size; the other
			// 161 bytes of the 256 stay zero.
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			i32Offset = ConversionUtils.hex64bit ((long)  (mac), u8aRes, i32Offset);
			u8aRes[i32Offset++] = (byte) totaldevicenumber    ;
			u8aRes[i32Offset++] = (byte) box_channel;
			for (int i = 0; i < 32; i++)
				u8aRes[i32Offset++] = (byte) box_ssid [i] ;
			for (int i = 0; i < 26; i++)
				u8aRes[i32Offset++] = (byte) box_sectype [i];

			for (int i = 0; i < 26; i++)
				u8aRes[i32Offset++] = (byte) box_password [i];
			u8aRes[i32Offset++] = (byte) enable_lan;

			return u8aRes;
		}

		/**
		 * Reads the same 95-byte layout in the same order; an input shorter than 95 bytes throws
		 * before finishing, with the earlier fields already overwritten.
		 */
		public void   Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			mac              = ConversionUtils.bit64hex (_u8IPkg, i32Offset);       i32Offset+=8;
			totaldevicenumber  = _u8IPkg[i32Offset++];
			box_channel = _u8IPkg[i32Offset++];
			for (int i = 0; i < 32; i++)
				box_ssid[i] = _u8IPkg[i32Offset++];
			for (int i = 0; i < 26; i++)
				box_sectype[i] = _u8IPkg[i32Offset++];
			for (int i = 0; i < 26; i++)
				box_password[i] = _u8IPkg[i32Offset++];
			enable_lan    = _u8IPkg[i32Offset++];
		}

		/**
		 * Arrays are copied element by element into the new object's own arrays, so changing the
		 * copy does not alter this one.
		 */
		public KitSetting copy() {
			KitSetting res = new KitSetting();
			res.mac = mac;
			res.totaldevicenumber = totaldevicenumber;
			res.box_channel = box_channel;
			for (int i = 0; i < 32; i++)
				res.box_ssid[i] = box_ssid[i];

			for (int i = 0; i < 26; i++) {
				res.box_sectype[i] = box_sectype[i];
				res.box_password[i] = box_password[i];
			}
			res.enable_lan = enable_lan;
			return res;
		}

		/**
		 * Compares every field and byte; a null argument throws NullPointerException.
		 */
		public boolean compare(KitSetting iPkg) {
			if (!((iPkg.mac == this.mac) &&
					(iPkg.totaldevicenumber == this.totaldevicenumber) &&
					(iPkg.box_channel == this.box_channel)  )) return false;

			for (int i = 0; i < 32; i++)
				if (!(iPkg.box_ssid[i] == this.box_ssid[i])) return false;

			for (int i = 0; i < 26; i++) {
				if (!(iPkg.box_sectype[i] == this.box_sectype[i])) return false;
				if (!(iPkg.box_password[i] == this.box_password[i])) return false;
			}
			return (iPkg.enable_lan == this.enable_lan);
		}
	};

	public static class KitDeviceSettingSmartPlug implements IData256Container, Serializable {
		private static final long serialVersionUID = 7869427734746808441L;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public short  enable_flag  ; // (2bytes)
		public byte port_type     ; // (1byte)
		public byte port_numbers  ; // (1byte)
		public byte port1          ; // (1byte)
		public byte port2          ; // (1byte)
		public byte port3          ; // (1byte)
		public byte port4          ; // (1byte)
		public byte reserve1         ; // (1byte)
		public byte reserve2         ; // (1byte)
		public byte reserve3         ; // (1byte)
		public byte reserve4         ; // (1byte)
		public byte [] name = new byte[32]          ; // (32bytes)

		public short icon          ; // (2bytes)
		public short year          ;
		public byte month;
		public byte day;
		public byte hour;
		public byte min;
		public byte sec;
		public byte status        ;
		public short temperature        ;
		public short kwh_integer        ;
		public short kwh_pointer        ;
		public short message        ;

		public byte[] version             = new byte[13]; // (13bytes)
		public byte power_on_notify  ; // (1byte)
		public byte power_off_notify ; // (1byte)
		public final byte size = 96;

		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			// After identify the fields take 77 bytes: 2 flag, 10 single bytes, 32 name, 4 for
			// icon and year, 6 date and status bytes, 8 for four shorts, 13 version, 2 notify.
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16 ((short) (enable_flag), u8aRes, i32Offset);
			u8aRes[i32Offset++] = (byte) port_type   ;
			u8aRes[i32Offset++] = (byte) port_numbers;
			u8aRes[i32Offset++] = (byte) port1   ;
			u8aRes[i32Offset++] = (byte) port2   ;
			u8aRes[i32Offset++] = (byte) port3   ;
			u8aRes[i32Offset++] = (byte) port4    ;
			u8aRes[i32Offset++] = (byte) reserve1 ;
			u8aRes[i32Offset++] = (byte) reserve2 ;
			u8aRes[i32Offset++] = (byte) reserve3 ;
			u8aRes[i32Offset++] = (byte) reserve4 ;
			for (int i=0; i<32; ++i) {
				u8aRes[i32Offset++] = (byte) name[i];
			}

			i32Offset = ConversionUtils.hex16bit16 ((short) (icon), u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16 ((short) (year), u8aRes, i32Offset);
			u8aRes[i32Offset++] = (byte) month   ;
			u8aRes[i32Offset++] = (byte) day   ;
			u8aRes[i32Offset++] = (byte) hour   ;
			u8aRes[i32Offset++] = (byte) min   ;
			u8aRes[i32Offset++] = (byte) sec;
			u8aRes[i32Offset++] = (byte) status    ;
			i32Offset = ConversionUtils.hex16bit16 ((short) (temperature), u8aRes, i32Offset);

			i32Offset = ConversionUtils.hex16bit16 ((short) (kwh_integer), u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16 ((short) (kwh_pointer), u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16 ((short) (message), u8aRes, i32Offset);

			for (int i=0; i<13; ++i) {
				u8aRes[i32Offset++] = (byte) version[i];
			}
			u8aRes[i32Offset++] = (byte) power_on_notify   ;
			u8aRes[i32Offset++] = (byte) power_off_notify   ;

			return u8aRes;
		}

		public void   Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			// Must read in the same order PkgToByte256 writes; each 16-bit value is read at the
			// current offset, and the offset is then advanced by 2 by hand.
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			enable_flag      = ConversionUtils.bit16hex (_u8IPkg, i32Offset);       i32Offset+=2;

			port_type = _u8IPkg[i32Offset++];
			port_numbers = _u8IPkg[i32Offset++];
			port1    = _u8IPkg[i32Offset++];
			port2    = _u8IPkg[i32Offset++];
			port3    = _u8IPkg[i32Offset++];
			port4    = _u8IPkg[i32Offset++];
			reserve1 = _u8IPkg[i32Offset++];
			reserve2 = _u8IPkg[i32Offset++];
			reserve3 = _u8IPkg[i32Offset++];
			reserve4 = _u8IPkg[i32Offset++];

			for (int i=0; i<32; ++i) {
				name[i] = _u8IPkg[i32Offset++];
			}
			icon = ConversionUtils.bit16hex (_u8IPkg, i32Offset); i32Offset+=2;
			year = ConversionUtils.bit16hex (_u8IPkg, i32Offset); i32Offset+=2;
			month = _u8IPkg[i32Offset++];
			day = _u8IPkg[i32Offset++];
			hour = _u8IPkg[i32Offset++];
			min = _u8IPkg[i32Offset++];
			sec = _u8IPkg[i32Offset++];
			status = _u8IPkg[i32Offset++];
			temperature      = ConversionUtils.bit16hex (_u8IPkg, i32Offset);       i32Offset+=2;

			kwh_integer      = ConversionUtils.bit16hex (_u8IPkg, i32Offset);       i32Offset+=2;
			kwh_pointer      = ConversionUtils.bit16hex (_u8IPkg, i32Offset);       i32Offset+=2;
			message          = ConversionUtils.bit16hex (_u8IPkg, i32Offset);       i32Offset+=2;

			for (int i=0; i<13; ++i) {
				version[i] = _u8IPkg[i32Offset++];
			}
			power_on_notify  = _u8IPkg[i32Offset++];
			power_off_notify = _u8IPkg[i32Offset++];
		}

		public KitDeviceSettingSmartPlug copy() {
			KitDeviceSettingSmartPlug res = new KitDeviceSettingSmartPlug();
			// identify is copied through its own copy() rather than shared with this object.
			res.identify = identify.copy();

			res.enable_flag = enable_flag;
			res.port_type = port_type;
			res.port_numbers = port_numbers;
			res.port1 = port1;
			res.port2 = port2 ;
			res.port3 = port3 ;
			res.port4 = port4 ;
			res.reserve1 = reserve1 ;
			res.reserve2 = reserve2;
			res.reserve3 = reserve3 ;
			res.reserve4 = reserve4 ;

			for (int i=0; i<32; ++i) {
				res.name[i] = name[i];
			}
			res.icon = icon ;
			res.year = year ;
			res.month = month ;
			res.day = day    ;
			res.hour = hour  ;
			res.min = min   ;
			res.sec = sec   ;

			res.status = status   ;
			res.temperature = temperature   ;
			res.kwh_integer = kwh_integer   ;
			res.kwh_pointer = kwh_pointer   ;
			res.message = message   ;

			for (int i=0; i<13; ++i) {
				res.version[i] = version[i];
			}
			res.power_on_notify = power_on_notify    ;
			res.power_off_notify = power_off_notify    ;
			return res;
		}

		public boolean compare(KitDeviceSettingSmartPlug iPkg) {
			if (!((iPkg.identify.compare(this.identify)) &&
					(iPkg.enable_flag == this.enable_flag)  &&
					(iPkg.port_type == this.port_type)  &&
					(iPkg.port_numbers == this.port_numbers)  &&
					(iPkg.port1 == this.port1)  &&
					(iPkg.port2 == this.port2)  &&
					(iPkg.port3 == this.port3)  &&
					(iPkg.port4 == this.port4)  &&
					(iPkg.reserve1 == this.reserve1)  &&
					(iPkg.reserve2 == this.reserve2) &&
					(iPkg.reserve3 == this.reserve3) &&
					(iPkg.reserve4 == this.reserve4) &&
					true)) return false;

			for (int i=0; i<32; ++i) {
				if (!(iPkg.name[i] == this.name[i])) return false;
			}
			if (!((iPkg.icon == this.icon)   &&
					(iPkg.year == this.year)   &&
					(iPkg.month == this.month)  &&
					(iPkg.day == this.day)    &&
					(iPkg.hour == this.hour)  &&
					(iPkg.min == this.min)   &&
					(iPkg.sec == this.sec)   &&
					(iPkg.status == this.status)  &&
					(iPkg.temperature == this.temperature)  &&
					(iPkg.kwh_integer == this.kwh_integer)  &&
					(iPkg.kwh_pointer == this.kwh_pointer)  &&
					(iPkg.message == this.message)  &&
					true)) return false;

			for (int i=0; i<13; ++i) {
				if (!(iPkg.version[i] == this.version[i])) return false;
			}
			return (  (iPkg.power_on_notify == this.power_on_notify )    &&
					(iPkg.power_off_notify == this.power_off_notify) );
		}

	};

	public static class KitStatus implements IData256Container {
		public long           mac            ;       // 8 bytes
		public byte           online         ;       // 1 byte
		/**
		 * 8-byte mac plus 1 online byte; the remaining 247 bytes of the 256 stay zero.
		 */
		public final byte     size = 9;

		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			i32Offset = ConversionUtils.hex64bit ((long) (mac), u8aRes, i32Offset);
			u8aRes[i32Offset++] = (byte) online          ;

			return u8aRes;

		}

		public void   Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			mac       = ConversionUtils.bit64hex (_u8IPkg, i32Offset); i32Offset+=8;
			online = _u8IPkg[i32Offset++];
		}
	};

	/**
	 * LCB relay bit flags
	 *
	 */
	public interface LCB_ActionTypeFlag
	{
		/**
		 * Each flag is a separate bit, so they can be combined with |, e.g. LCB_RELAY1 |
		 * LCB_RELAY3 = 5.
		 */
		public static final short LCB_RELAY1 = (short)(1 << 0);
		public static final short LCB_RELAY2 = (short)(1 << 1);
		public static final short LCB_RELAY3 = (short)(1 << 2);
		public static final short LCB_RELAY4 = (short)(1 << 3);
		public static final short LCB_RELAY5 = (short)(1 << 4);
	};

	/**
	 * 感測觸發事件資料
	 *
	 */
	public static class LCBSensorTriggerEvent implements IDataIntraMemberContainer {
		public byte  enable        ;	//1byte
		public short switch_action_status      ;	// 2bytes
		public final byte  size = 3;

		public int PkgToByteArray           (byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;

			// With too little room nothing is written and the same offset comes back, so the
			// caller's next member is packed where this one should have been.
			if (_u8Target.length >= i32NowOffset + size)
			{
				_u8Target[i32NowOffset++] = (byte) enable;
				// The returned offset is ignored here; the offset is advanced by size-1 = 2 below
				// instead.
				ConversionUtils.hex16bit16 ((short) (switch_action_status), _u8Target, i32NowOffset);
				i32NowOffset += size-1;
			}

			return i32NowOffset; /** 告訴下一個，其初始地位。 **/
		}

		public int ByteArrayToPkg           (byte[] _u8Src   , int _i32Offset)
		{
			int i32NowOffset = _i32Offset;

			// With too few bytes left, enable and switch_action_status keep their previous values
			// and the offset is not advanced.
			if (_u8Src.length >= i32NowOffset + size)
			{
				enable = _u8Src[i32NowOffset++];
				switch_action_status          = ConversionUtils.bit16hex (_u8Src, i32NowOffset); i32NowOffset+=2;
			}

			return i32NowOffset; /** 告訴下一個，其初始地位。 **/
		}
	};

	/**
	 * Extended sensor trigger event data.
	 *
	 */
	public static class LCBSensorTriggerEventExt implements IDataIntraMemberContainer {
		public short switch_action_value      ; //2bytes
		public byte  delay_action_time[]    = new byte[5]; //5bytes
		public final byte  size = 7;

		public int PkgToByteArray           (byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;

			if (_u8Target.length >= i32NowOffset + size)
			{
				i32NowOffset = ConversionUtils.hex16bit16 ((short) (switch_action_value), _u8Target, i32NowOffset);
				for (int i = 0; i < 5; i++)
					_u8Target[i32NowOffset++] = (byte) delay_action_time[i];
				// Adds 0: the 2-byte value and the 5-byte loop have already moved the offset by
				// all 7 bytes.
				i32NowOffset += size-7;
			}

			return i32NowOffset; /** 告訴下一個，其初始地位。 **/
		}

		public int ByteArrayToPkg           (byte[] _u8Src   , int _i32Offset)
		{
			int i32NowOffset = _i32Offset;

			if (_u8Src.length >= i32NowOffset + size)
			{
				switch_action_value          = ConversionUtils.bit16hex (_u8Src, i32NowOffset); i32NowOffset+=2;
				for (int i = 0; i < 5; i++)
					delay_action_time[i] = _u8Src[i32NowOffset++];
				i32NowOffset += size-7;
			}

			return i32NowOffset; /** 告訴下一個，其初始地位。 **/
		}
	};

	/**
	 * Schedule keeper
	 *
	 */
	public static class LCBDeviceSchedules implements IData256Container {
		public KitDeviceIdentify identify    ;
		public byte relay_index ;       //1byte
		public byte numbers     ;       //1byte
		public ScheduleElement [] schedules ;
		public long serial_no   ;       //8 bytes
		/**
		 * The cast wraps this to -32, because a Java byte holds only -128..127; read it as size &
		 * 0xFF to get 224.
		 */
		public final byte size = (byte) 224;

		/**
		 * All five slots are filled here because both serializers dereference every schedules[i]
		 * and would throw NullPointerException on an empty slot.
		 */
		public LCBDeviceSchedules() {
			identify = new KitDeviceIdentify();
			schedules = new ScheduleElement[5];
			schedules[0] = new ScheduleElement();
			schedules[1] = new ScheduleElement();
			schedules[2] = new ScheduleElement();
			schedules[3] = new ScheduleElement();
			schedules[4] = new ScheduleElement();
		}

		public byte[] PkgToByte256() {
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;

			// Field order here must match Byte256ToPkg exactly; every later offset depends on the
			// lengths the identify and schedule elements report.
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			u8aRes[i32Offset++] = (byte) relay_index ;
			u8aRes[i32Offset++] = (byte) numbers ;
			///> 存入設定值的群組
			for (int i=0; i < 5; ++i) {
				// Always five entries whatever numbers holds, so the layout stays fixed and
				// serial_no always lands after the fifth element.
				i32Offset = schedules[i].PkgToByteArray(u8aRes, i32Offset);
			}
			i32Offset = ConversionUtils.hex64bit ((long) (serial_no), u8aRes, i32Offset);
			return u8aRes;

		}

		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			relay_index = _u8IPkg[i32Offset++];
			numbers = _u8IPkg[i32Offset++];
			for (int i=0; i<5; ++i) {
				i32Offset = schedules[i].ByteArrayToPkg(_u8IPkg, i32Offset);
			}
			serial_no = ConversionUtils.bit64hex (_u8IPkg, i32Offset);
			i32Offset+=8;
		}
	};
}
