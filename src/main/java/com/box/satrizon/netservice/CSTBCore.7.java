package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore {
	
	/**
	 * These are short bit flags. DBEXT_ALL casts 0xFFFF to short, so it is -1 with all 16 bits
	 * set.
	 */
	public interface DoorBellExtSettingFlag  {
		public static final short DBEXT_UNKNOWN = 0;
		public static final short DBEXT_ENABLE = (1 << 0);
		public static final short DBEXT_ALL = (short)0xFFFF;
	}
	
	public static class DoorBellExtSetting implements IData256Container, Serializable {
		@Override
		public byte[] PkgToByte256()
		{
			// The buffer is always 256 bytes whatever size says; bytes past the last field stay
			// zero.
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);
			u8aRes[i32Offset++] = enable_button_trigger;
			u8aRes[i32Offset++] = enable_ui_relay_simulation;
			i32Offset = ui_relay_sim_identify.PkgToByteArray(u8aRes, i32Offset);
			u8aRes[i32Offset++] = ui_relay_sim_type;
			// The loop runs over the array's own length, so giving ui_relay_sim_index a different
			// length shifts the layout and changes size.
			for(int i = 0 ; i < ui_relay_sim_index.length ; i++) {
				u8aRes[i32Offset++] = ui_relay_sim_index[i];
			}
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			// bit16hex returns the value, not the next offset, so the += 2 after it is what keeps
			// every later field aligned.
			enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			enable_button_trigger = _u8IPkg[i32Offset++];
			enable_ui_relay_simulation = _u8IPkg[i32Offset++];
			i32Offset = ui_relay_sim_identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			ui_relay_sim_type = _u8IPkg[i32Offset++];
			// Reads fill the arrays already held. Input shorter than the layout throws
			// ArrayIndexOutOfBoundsException.
			for(int i = 0 ; i < this.ui_relay_sim_index.length ; i++) {
				this.ui_relay_sim_index[i] = _u8IPkg[i32Offset++];
			}
		}
		
		private static final long serialVersionUID = -8589523340184276209L;
		
		/**
		 * Apart from the two identify blocks, the fields take 16 bytes.
		 */
		public final byte size = (byte)54;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public short enable_flag;
		public byte enable_button_trigger;
		public byte enable_ui_relay_simulation;
		public KitDeviceIdentify ui_relay_sim_identify = new KitDeviceIdentify();
		public byte ui_relay_sim_type;
		public byte[] ui_relay_sim_index = new byte[11];
		
	}
	
	public static class DoorBellDeviceSetting implements IData256Container, Serializable {
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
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
			for(int i = 0 ; i < 32 ; i++) {
				u8aRes[i32Offset++] = name[i];
			}
			i32Offset = ConversionUtils.hex16bit16(icon, u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);
			u8aRes[i32Offset++] = month;
			u8aRes[i32Offset++] = day;
			u8aRes[i32Offset++] = hour;
			u8aRes[i32Offset++] = min;
			u8aRes[i32Offset++] = sec;
			i32Offset = ConversionUtils.hex16bit16(message, u8aRes, i32Offset);
			u8aRes[i32Offset++] = enable_push_notification;
			u8aRes[i32Offset++] = enable_motion_detection;
			for(int i = 0 ; i < 32 ; i++) {
				u8aRes[i32Offset++] = sw_name[i];
			}
			i32Offset = ConversionUtils.hex16bit16(sw_icon, u8aRes, i32Offset);
			u8aRes[i32Offset++] = sw_status;
			u8aRes[i32Offset++] = sw_restore_time;
			for(int i = 0 ; i < 24 ; i++) {
				u8aRes[i32Offset++] = audio_url[i];
			}
			for(int i = 0 ; i < 24 ; i++) {
				u8aRes[i32Offset++] = video_url[i];
			}
			for(int i = 0 ; i < 13 ; i++) {
				u8aRes[i32Offset++] = version[i];
			}
			u8aRes[i32Offset++] = mic_volume;
			u8aRes[i32Offset++] = speaker_volume;
			u8aRes[i32Offset++] = in_talking;
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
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
			for(int i = 0 ; i < 32 ; i++) {
				this.name[i] = _u8IPkg[i32Offset++];
			}
			icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			month = _u8IPkg[i32Offset++];
			day = _u8IPkg[i32Offset++];
			hour = _u8IPkg[i32Offset++];
			min = _u8IPkg[i32Offset++];
			sec = _u8IPkg[i32Offset++];
			message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			enable_push_notification = _u8IPkg[i32Offset++];
			enable_motion_detection = _u8IPkg[i32Offset++];
			for(int i = 0 ; i < 32 ; i++) {
				this.sw_name[i] = _u8IPkg[i32Offset++];
			}
			sw_icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			sw_status = _u8IPkg[i32Offset++];
			sw_restore_time = _u8IPkg[i32Offset++];
			for(int i = 0 ; i < 24 ; i++) {
				this.audio_url[i] = _u8IPkg[i32Offset++];
			}
			for(int i = 0 ; i < 24 ; i++) {
				this.video_url[i] = _u8IPkg[i32Offset++];
			}
			for(int i = 0 ; i < 13 ; i++) {
				this.version[i] = _u8IPkg[i32Offset++];
			}
			mic_volume = _u8IPkg[i32Offset++];
			speaker_volume = _u8IPkg[i32Offset++];
			in_talking = _u8IPkg[i32Offset++];
		}
		/**
		 * The arrays are copied element by element into fresh ones, so the copy shares no name,
		 * URL or version array with this object.
		 */
		public DoorBellDeviceSetting copy() {
			DoorBellDeviceSetting res = new DoorBellDeviceSetting();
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
			for(int i = 0; i < 32; i++)	res.name[i] = this.name[i];
			res.icon = this.icon;
			res.year = this.year;
			res.month = this.month;
			res.day = this.day;
			res.hour = this.hour;
			res.min = this.min;
			res.sec = this.sec;
			res.message = this.message;
			res.enable_push_notification = this.enable_push_notification;
			res.enable_motion_detection = this.enable_motion_detection;
			for(int i = 0; i < 32; i++)	res.sw_name[i] = this.sw_name[i];
			res.sw_icon = this.sw_icon;
			res.sw_status = this.sw_status;
			res.sw_restore_time = this.sw_restore_time;
			for(int i = 0; i < 24; i++)	res.audio_url[i] = this.audio_url[i];
			for(int i = 0; i < 24; i++)	res.video_url[i] = this.video_url[i];
			for(int i = 0; i < 13; i++)	res.version[i] = this.version[i];
			res.mic_volume = this.mic_volume;
			res.speaker_volume = this.speaker_volume;
			res.in_talking = this.in_talking;
			return res;
		}
		/**
		 * Every serialized field is compared, reserve bytes included. The first mismatch returns
		 * false. A null iPkg throws NullPointerException.
		 */
		public boolean compare(DoorBellDeviceSetting iPkg) {
			boolean res = false;
			if(     iPkg.identify.compare(this.identify) &&
					(iPkg.enable_flag == this.enable_flag) &&
					(iPkg.port_type == this.port_type) &&
					(iPkg.port_numbers == this.port_numbers) &&
					(iPkg.port1 == this.port1) &&
					(iPkg.port2 == this.port2) &&
					(iPkg.port3 == this.port3) &&
					(iPkg.port4 == this.port4) &&
					(iPkg.reserve1 == this.reserve1) &&
					(iPkg.reserve2 == this.reserve2) &&
					(iPkg.reserve3 == this.reserve3) &&
					(iPkg.reserve4 == this.reserve4)
					) {
				for(int i = 0; i < 32; i++) {
					if(iPkg.name[i] != this.name[i]) return res;
				}
				if(!(
						(iPkg.icon == this.icon) &&
						(iPkg.year == this.year) &&
						(iPkg.month == this.month) &&
						(iPkg.day == this.day) &&
						(iPkg.hour == this.hour) &&
						(iPkg.min == this.min) &&
						(iPkg.sec == this.sec) &&
						(iPkg.message == this.message) &&
						(iPkg.enable_push_notification == this.enable_push_notification) &&
						(iPkg.enable_motion_detection == this.enable_motion_detection)
						)) return res;
				for(int i = 0; i < 32; i++) {
					if(iPkg.sw_name[i] != this.sw_name[i]) return res;
				}
				if(!((iPkg.sw_icon == this.sw_icon) &&
						(iPkg.sw_status == this.sw_status) &&
						(iPkg.sw_restore_time == this.sw_restore_time)
						)) return res;
				// Both URL arrays are 24 bytes, so one loop checks them together.
				for(int i = 0; i < 24; i++) {
					if(iPkg.audio_url[i] != this.audio_url[i]) return res;
					if(iPkg.video_url[i] != this.video_url[i]) return res;
				}
				for(int i = 0; i < 13; i++) {
					if(iPkg.version[i] != this.version[i]) return res;
				}
				if(!((iPkg.mic_volume == this.mic_volume) &&
						(iPkg.speaker_volume == this.speaker_volume) &&
						(iPkg.in_talking == this.in_talking)
						)) return res;
				res = true;
			}
			else {
				return res;
			}
			return res;
		}
		
		private static final long serialVersionUID = -288771519670476237L;
		
		/**
		 * 176 does not fit a signed byte, so it is stored as -80; read it with & 0xFF. The fields
		 * after identify take 157 bytes.
		 */
		public final byte size = (byte)-80;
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
		public short message;
		public byte enable_push_notification;
		public byte enable_motion_detection;
		public byte[] sw_name = new byte[32];
		public short sw_icon;
		public byte sw_status;
		public byte sw_restore_time;
		public byte[] audio_url = new byte[24];
		public byte[] video_url = new byte[24];
		public byte[] version = new byte[13];
		public byte mic_volume;
		public byte speaker_volume;
		public byte in_talking;
		
	}
	
	/**
	 * Unlike the other door bell classes, this one is not Serializable.
	 */
	public static class DoorBellHistory implements
	IData256Container {
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
		
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex64bit(identify_from, u8aRes, i32Offset);
			u8aRes[i32Offset++] = number;
			// All 20 events are always written, whatever number holds. Each event is 2 + 5 + 2 = 9
			// bytes, 180 in all.
			for(int i = 0; i < 20; i++) {
				i32Offset = ConversionUtils.hex16bit16(event[i].year, u8aRes, i32Offset);
				u8aRes[i32Offset++] = event[i].month;
				u8aRes[i32Offset++] = event[i].day;
				u8aRes[i32Offset++] = event[i].hour;
				u8aRes[i32Offset++] = event[i].min;
				u8aRes[i32Offset++] = event[i].sec;
				i32Offset = ConversionUtils.hex16bit16(event[i].event_type, u8aRes, i32Offset);
			}
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			identify_from = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
			number = _u8IPkg[i32Offset++];
			for(int i = 0; i < 20; i++) {
				event[i].year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
				i32Offset += 2;
				event[i].month = _u8IPkg[i32Offset++];
				event[i].day = _u8IPkg[i32Offset++];
				event[i].hour = _u8IPkg[i32Offset++];
				event[i].min = _u8IPkg[i32Offset++];
				event[i].sec = _u8IPkg[i32Offset++];
				event[i].event_type = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
				i32Offset += 2;
			}
		}
		
		/**
		 * 208 is stored as -48 for the same reason. The fields after identify take 189 bytes: 8
		 * for identify_from, 1 for number and 20 events of 9 bytes.
		 */
		public final byte size = (byte)-48;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public long identify_from;
		public byte number;
		/**
		 * This is an inner, non-static class, so each event needs an enclosing DoorBellHistory to
		 * be created.
		 */
		public class DoorBellEvent {
			public short  year;
			public byte   month;
			public byte   day;
			public byte   hour;
			public byte   min;
			public byte   sec;
			public short  event_type;
		};
		public DoorBellEvent[] event = new DoorBellEvent[20];
		
		/**
		 * Every slot is filled here because both methods dereference all 20 elements; a null slot
		 * throws NullPointerException.
		 */
		public DoorBellHistory() {
			for(int i = 0; i < 20; i++) {
				this.event[i] = new DoorBellEvent();
			}
		}
	}

	/**
	 * Byte256ToPkg must read fields in exactly the order PkgToByte256 writes them, since no field
	 * carries a tag or a length.
	 */
	public interface IData256Container {
		public abstract byte[] PkgToByte256();
		public abstract void Byte256ToPkg(byte[] _u8IPkg);
	}

	public static class DisArmPasswordAction implements IData256Container
	{

		public DisArmPasswordAction() {
		}

		@Override
		public byte[] PkgToByte256() {
			byte[] u8aRes = new byte[256];

			int i32Offset = 0;
			// put identify
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			// username
			for(int i = 0 ; i < username.length ; i++) {
				u8aRes[i32Offset++] = username[i];
			}
			// password
			i32Offset = ConversionUtils.hex16bit16(password, u8aRes, i32Offset);
			u8aRes[i32Offset++] = action;

			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			for(int i = 0 ; i < this.username.length ; i++) {
				this.username[i] = _u8IPkg[i32Offset++];
			}

			// The password travels as a 2-byte short; the offset is advanced separately below.
			this.password = ConversionUtils.bit16hex(_u8IPkg, i32Offset);

			i32Offset += 2;
			this.action = _u8IPkg[i32Offset++];
		}

		/**
		 * The fields after identify take 23 bytes: 20 for username, 2 for password and 1 for
		 * action.
		 */
		public final byte size = 42;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte[] username = new byte[20];
		public short password;
		public byte action;

	}

}
