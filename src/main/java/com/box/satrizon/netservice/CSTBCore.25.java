package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore {
	public byte[] data;

	public static interface IData256Container
	{
	    public byte[] PkgToByte256();
	    public void Byte256ToPkg(byte[] _u8IPkg);
	}
	
	/**
	 * The int returned is the offset just past this member, so calls can be chained to pack
	 * several members into one buffer.
	 */
	public static interface IDataIntraMemberContainer {
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset);
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);
	}
	
	/**
	 * Fixed 20-byte user name. The 256-byte form holds it at bytes 0 to 19 and the rest is zero.
	 */
	public static class ManagerNumber implements IData256Container, IDataIntraMemberContainer
	{
		public final byte size = 20;
		public byte[] user_name;

		public ManagerNumber() {
			user_name = new byte[size];
		}
		
		@Override
		public byte[] PkgToByte256() {
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			for(int i=0;i<20;i++)
				u8aRes[i32Offset++] = user_name[i];
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			for(int i=0;i<20;i++)
				user_name[i] = _u8IPkg[i32Offset++];
		}

		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			// If fewer than 20 bytes remain from the offset, nothing is written and the offset
			// comes back unchanged, so a caller can detect a short buffer. A 30-byte target at
			// offset 15 returns 15.
			if(_u8Target.length < _i32Offset + size)
				return _i32Offset;
			int i32NowOffset = _i32Offset;
			for(int i=0;i<20;i++)
				_u8Target[i32NowOffset++] = user_name[i];
			_i32Offset += size;
			return _i32Offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			if(_u8Src.length < _i32Offset + size)
				return _i32Offset;
			int i32NowOffset = _i32Offset;
			for(int i=0;i<20;i++)
				user_name[i] = _u8Src[i32NowOffset++];
			_i32Offset += size;
			return _i32Offset;
		}
	};
	
	/**
	 * Two 20-byte names back to back: user_name at bytes 0 to 19 and client_name at 20 to 39. The
	 * loops written with 20 equal size/2, so both must change together.
	 */
	public static class ManagerNumber2 implements IData256Container, IDataIntraMemberContainer
	{
		public final byte size = 40;
		public byte[] user_name;
		public byte[] client_name;

		public ManagerNumber2() {
			user_name = new byte[size/2];
			client_name = new byte[size/2];
		}
		
		@Override
		public byte[] PkgToByte256() {
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			for(int i=0;i<20;i++)
				u8aRes[i32Offset++] = user_name[i];
			for(int i=0;i<20;i++)
				u8aRes[i32Offset++] = client_name[i];
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			for(int i=0;i<20;i++)
				user_name[i] = _u8IPkg[i32Offset++];
			for(int i=0;i<20;i++)
				client_name[i] = _u8IPkg[i32Offset++];
		}

		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			// Needs all 40 bytes free from the offset. Otherwise nothing is written and the same
			// offset is returned.
			if(_u8Target.length < _i32Offset + size)
				return _i32Offset;
			int i32NowOffset = _i32Offset;
			for(int i=0;i<size/2;i++)
				_u8Target[i32NowOffset++] = user_name[i];
			for(int i=0;i<size/2;i++)
				_u8Target[i32NowOffset++] = client_name[i];
			_i32Offset += size;
			return _i32Offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			if(_u8Src.length < _i32Offset + size)
				return _i32Offset;
			int i32NowOffset = _i32Offset;
			for(int i=0;i<size/2;i++)
				user_name[i] = _u8Src[i32NowOffset++];
			for(int i=0;i<size/2;i++)
				client_name[i] = _u8Src[i32NowOffset++];
			_i32Offset += size;
			return _i32Offset;
		}
	};
	
	@Deprecated
	public static class MasterDeviceSetting implements IData256Container
	{
		public final byte size = -4;
		public long master_ip;
		public int data_size;
		public byte[] data;
		public MasterDeviceSetting()
		{
			data = new byte[256];
		}
		
		/**
		 * Laid out as 8 bytes of master_ip, 4 of data_size and 240 of data, 252 bytes in all, so
		 * the last 4 of the 256 stay zero. Only the first 240 bytes of data are sent.
		 */
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset=0;
			i32Offset = ConversionUtils.hex64bit(master_ip, u8aRes, i32Offset);
			// data
			i32Offset = ConversionUtils.hex32bit(data_size, u8aRes, i32Offset);
			for(int i=0;i<240;i++)
				u8aRes[i32Offset++] = data[i];
			return u8aRes;
		}
		/**
		 * The decoder skips by fixed widths 8 and 4, which must match what hex64bit and hex32bit
		 * write.
		 */
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset=0;
			master_ip = ConversionUtils.bit64hex(_u8IPkg, i32Offset);	i32Offset += 8;
			// data
			data_size = ConversionUtils.bit32hex(_u8IPkg, i32Offset);	i32Offset += 4;
			for(int i=0;i<240;i++)
				data[i] = _u8IPkg[i32Offset++];
		}
	};
	
	/**
	 * Fixed 256-byte settings record. Java serialization also writes the nested identify and
	 * opened_long_time objects, so their types must be serializable for that path.
	 */
	public static class MotorRotatingControllerDeviceSetting implements IData256Container, Serializable
	{
		/**
		 * Instances serialized earlier load only while this value stays the same and the fields
		 * stay compatible.
		 */
		private static final long serialVersionUID = 2179152416922928991L;
		public final byte size = -33;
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
		public byte[] name;
		public short icon;
		public short year;
		public byte month;
		public byte day;
		public byte hour;
		public byte min;
		public byte sec;
		public byte action;
		public byte status;
		public byte sensor_setting;
		public byte enable_notify;
		public byte switch_status;
		public byte restore_time;
		public short message;
		public byte[] version;
		public byte camera_type;
		public long camera_id;
		/**
		 * sensor name
		 */
		public byte[] sensor1_name;
		/**
		 * sensor name
		 */
		public byte[] sensor2_name;
		/**
		 * sensor name
		 */
		public byte[] sensor3_name;
		public byte lock;
		// opened long time setting
		public RSOpenedLongTimeSetting opened_long_time;
		// opened time
		public int opened_time;
		// enable reverse
		public byte enable_reverse;
		public byte enable_slidingdoor;
		public byte enable_blocknotify;

		public MotorRotatingControllerDeviceSetting()
		{
			identify = new KitDeviceIdentify();
			opened_long_time = new RSOpenedLongTimeSetting();
			name = new byte[32];
			version = new byte[13];
			sensor1_name = new byte[32];
			sensor2_name = new byte[32];
			sensor3_name = new byte[32];
		}
		
		/**
		 * After identify this layout takes 187 bytes: 2 for enable_flag, 10 single bytes, 32 for
		 * name, 2 each for icon and year, 11 single bytes, 2 for message, 13 for version, 1 and 8
		 * for the camera, 3×32 for sensor names, 1 for lock, 4 for opened_time and 3 trailing
		 * flags. identify and opened_long_time together must fit in the remaining 69 bytes, or the
		 * writes run past the 256-byte buffer and throw. Bytes left over stay zero.
		 */
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset=0;
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			i32Offset  = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);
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
			for(int i=0;i<32;i++)
				u8aRes[i32Offset++] = name[i];
			i32Offset  = ConversionUtils.hex16bit16(icon, u8aRes, i32Offset);
			i32Offset  = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);
			u8aRes[i32Offset++] = month;		
			u8aRes[i32Offset++] = day;
			u8aRes[i32Offset++] = hour;
			u8aRes[i32Offset++] = min;
			u8aRes[i32Offset++] = sec;
			u8aRes[i32Offset++] = action;
			u8aRes[i32Offset++] = status;
			u8aRes[i32Offset++] = sensor_setting;
			u8aRes[i32Offset++] = enable_notify;
			u8aRes[i32Offset++] = switch_status;
			u8aRes[i32Offset++] = restore_time;
			i32Offset  = ConversionUtils.hex16bit16(message, u8aRes, i32Offset);
			for(int i=0;i<13;i++)
				u8aRes[i32Offset++] = version[i];
			u8aRes[i32Offset++] = camera_type;
			i32Offset  = ConversionUtils.hex64bit(camera_id, u8aRes, i32Offset);
			for(int i=0;i<32;i++)
				u8aRes[i32Offset++] = sensor1_name[i];
			for(int i=0;i<32;i++)
				u8aRes[i32Offset++] = sensor2_name[i];
			for(int i=0;i<32;i++)
				u8aRes[i32Offset++] = sensor3_name[i];
			u8aRes[i32Offset++] = lock;
			// Same chaining as identify: the returned offset places opened_time and the flags that
			// follow.
			i32Offset = opened_long_time.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex32bit(opened_time, u8aRes, i32Offset);
			u8aRes[i32Offset++] = enable_reverse;
			u8aRes[i32Offset++] = enable_slidingdoor;
			u8aRes[i32Offset++] = enable_blocknotify;
			return u8aRes;
		}
		
		/**
		 * Reads in the same order PkgToByte256 writes, so a new field goes in the same place in
		 * both, in copy and in compare. The widths 2, 4 and 8 are added by hand here and must
		 * match how far the ConversionUtils writers advance. Arrays are filled in place, so anyone
		 * holding name, version or a sensor array sees the new bytes.
		 */
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset=0;
			// The offset returned here decides where every later field is read, so a change in the
			// identify layout shifts them all.
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);					i32Offset += 2;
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
			for(int i=0;i<32;i++)
				name[i] = _u8IPkg[i32Offset++];
			icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);		i32Offset += 2;
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);		i32Offset += 2;
			month = _u8IPkg[i32Offset++];
			day = _u8IPkg[i32Offset++];
			hour = _u8IPkg[i32Offset++];
			min = _u8IPkg[i32Offset++];
			sec = _u8IPkg[i32Offset++];
			action = _u8IPkg[i32Offset++];
			status = _u8IPkg[i32Offset++];
			sensor_setting = _u8IPkg[i32Offset++];
			enable_notify = _u8IPkg[i32Offset++];
			switch_status = _u8IPkg[i32Offset++];
			restore_time = _u8IPkg[i32Offset++];
			message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);		i32Offset += 2;
			for(int i=0;i<13;i++)
				version[i] = _u8IPkg[i32Offset++];
			camera_type = _u8IPkg[i32Offset++];
			camera_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);	i32Offset += 8;
			for(int i=0;i<32;i++)
				sensor1_name[i] = _u8IPkg[i32Offset++];
			for(int i=0;i<32;i++)
				sensor2_name[i] = _u8IPkg[i32Offset++];
			for(int i=0;i<32;i++)
				sensor3_name[i] = _u8IPkg[i32Offset++];
			lock = _u8IPkg[i32Offset++];
			i32Offset = opened_long_time.ByteArrayToPkg(_u8IPkg, i32Offset);
			opened_time = ConversionUtils.bit32hex(_u8IPkg, i32Offset);		i32Offset += 4;
			enable_reverse = _u8IPkg[i32Offset++];
			enable_slidingdoor = _u8IPkg[i32Offset++];
			enable_blocknotify = _u8IPkg[i32Offset++];
		}
		
		/**
		 * Arrays are copied element by element into the new arrays the constructor allocates.
		 * Nested objects go through their own copy().
		 */
		public MotorRotatingControllerDeviceSetting copy() {
			MotorRotatingControllerDeviceSetting res = new MotorRotatingControllerDeviceSetting();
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
			for(int i=0;i<32;i++)
				res.name[i] = name[i];
			res.icon = icon;
			res.year = year;
			res.month = month;	
			res.day = day;
			res.hour = hour;
			res.min = min;
			res.sec = sec;
			res.action = action;
			res.status = status;
			res.sensor_setting = sensor_setting;
			res.enable_notify = enable_notify;
			res.switch_status = switch_status;
			res.restore_time = restore_time;
			res.message = message;
			for(int i=0;i<13;i++)
				res.version[i] = version[i];
			res.camera_type = camera_type;
			res.camera_id = camera_id;
			for(int i=0;i<32;i++)
				res.sensor1_name[i] = sensor1_name[i];
			for(int i=0;i<32;i++)
				res.sensor2_name[i] = sensor2_name[i];
			for(int i=0;i<32;i++)
				res.sensor3_name[i] = sensor3_name[i];
			res.lock = lock;
			res.opened_long_time = opened_long_time.copy();
			res.opened_time = opened_time;
			res.enable_reverse = enable_reverse;
			res.enable_slidingdoor = enable_slidingdoor;
			res.enable_blocknotify = enable_blocknotify;
			return res;
		}
		
		/**
		 * Returns at the first difference. res is never set to false, so reaching the end means
		 * every checked field matched. A null iPkg throws NullPointerException.
		 */
		public boolean compare(MotorRotatingControllerDeviceSetting iPkg) {
			boolean res = true;
			if(!iPkg.identify.compare(identify)) return false;
			if(iPkg.enable_flag != enable_flag) return false;
			if(iPkg.port_type != port_type) return false;
			if(iPkg.port_numbers != port_numbers) return false;
			if(iPkg.port1 != port1) return false;
			if(iPkg.port2 != port2) return false;
			if(iPkg.port3 != port3) return false;
			if(iPkg.port4 != port4) return false;
			if(iPkg.reserve1 != reserve1) return false;
			if(iPkg.reserve2 != reserve2) return false;
			if(iPkg.reserve3 != reserve3) return false;
			if(iPkg.reserve4 != reserve4) return false;;
			for(int i=0;i<32;i++)
				if(iPkg.name[i] != name[i]) return false;
			if(iPkg.icon != icon) return false;
			if(iPkg.year != year) return false;
			if(iPkg.month != month) return false;
			if(iPkg.day != day) return false;
			if(iPkg.hour != hour) return false;
			if(iPkg.min != min) return false;
			if(iPkg.sec != sec) return false;
			if(iPkg.action != action) return false;
			if(iPkg.status != status) return false;
			if(iPkg.sensor_setting != sensor_setting) return false;
			if(iPkg.enable_notify != enable_notify) return false;
			if(iPkg.switch_status != switch_status) return false;
			if(iPkg.restore_time != restore_time) return false;
			for(int i=0;i<13;i++)
				if(iPkg.version[i] != version[i]) return false;
			if(iPkg.camera_type != camera_type) return false;
			if(iPkg.camera_id != camera_id) return false;
			// One 32-byte loop checks all three sensor names together.
			for(int i=0;i<32;i++)
				if(iPkg.sensor1_name[i] != sensor1_name[i] ||
				iPkg.sensor2_name[i] != sensor2_name[i] ||
				iPkg.sensor3_name[i] != sensor3_name[i])
					return false;
			if(iPkg.lock != lock) return false;
			if(!iPkg.opened_long_time.compare(opened_long_time)) return false;
			if(iPkg.opened_time != opened_time) return false;
			if(iPkg.enable_reverse != enable_reverse) return false;
			if(iPkg.enable_slidingdoor != enable_slidingdoor) return false;
			if(iPkg.enable_blocknotify != enable_blocknotify) return false;
			return res;
		}
		
	};

}
