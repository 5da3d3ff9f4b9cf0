package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CSTBCore {

	/**
	 * A record packed into a fixed 256-byte frame. Pack and unpack must use the same field order
	 * and widths.
	 */
	public interface IData256Container {
		void Byte256ToPkg(byte[] _u8IPkg);
		byte[] PkgToByte256();
	}
	
	/**
	 * A record read or written at an offset inside a larger array. Each call returns the offset
	 * where the next record starts.
	 */
	public interface IDataIntraMemberContainer {
		int PkgToByteArray(byte[] _u8Target, int _i32Offset);
		int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);
	}

	public static class DeviceIdentification implements IData256Container {
		/**
		 * 16 bytes: two 8-byte longs, box_mac first, then device_kinds.
		 */
		public final byte size = 0x10;
		public long device_kinds;
	public long box_mac;
	@Override
	public byte[] PkgToByte256() {
	// Always 256 bytes. Bytes past the last field stay zero.
	byte []u8aRes = new byte[0x100];
	int i32Offset = 0;
	i32Offset = ConversionUtils.hex64bit(box_mac, u8aRes, i32Offset);
	i32Offset = ConversionUtils.hex64bit(device_kinds, u8aRes, i32Offset);
	return u8aRes;
	}

	@Override
	public void Byte256ToPkg(byte[] _u8IPkg) {
	int i32Offset = 0;
	// Reads the fields in the same order they are packed. An input shorter than the fields read
	// throws ArrayIndexOutOfBoundsException.
	box_mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
	i32Offset += 8;
	device_kinds = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
	i32Offset += 8;
	}

	};
	
	public static class DeviceBadgeNumber implements IData256Container {
		/**
		 * 0xB7 = 183 = 180 token + 1 token size + 2 badge.
		 */
		public final byte size = (byte) 0xB7;
		public byte[] device_token = new byte[180];
	public byte device_token_size;
	public short badge_number;
	@Override
	public byte[] PkgToByte256() {
	byte []u8aRes = new byte[0x100];
	int i32Offset = 0;
	// Copies all 180 bytes whatever device_token_size says.
	for( int i = 0; i < 180; i++ )u8aRes[i32Offset++] = device_token[i];
	u8aRes[i32Offset++] = device_token_size;
	i32Offset = ConversionUtils.hex16bit16(badge_number, u8aRes, i32Offset);
	return u8aRes;
	}

	@Override
	public void Byte256ToPkg(byte[] _u8IPkg) {
	int i32Offset = 0;
	for( int i = 0; i < 180; i++ )device_token[i] = _u8IPkg[i32Offset++];
	device_token_size = _u8IPkg[i32Offset++];
	// bit16hex returns only the value, so the offset is stepped by 2 by hand.
	badge_number = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
	i32Offset += 2;
	}

	};
	
	public static class DeviceDateTime implements IData256Container, IDataIntraMemberContainer, Serializable {
		/**
		 * 7 bytes: 2 year + 1 each for month, day, hour, min, sec.
		 */
		public final byte size = (byte) 0x07;
		private static final long serialVersionUID = -6008357482780218040L;
		public short year;
		public byte month;
		public byte day;
		public byte hour;
		public byte min;
		public byte sec;
		
		@Override
		public byte[] PkgToByte256() {
			byte []u8aRes = new byte[0x100];
			int i32Offset = 0;
			i32Offset = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);
			u8aRes[i32Offset++] = month;
			u8aRes[i32Offset++] = day;
			u8aRes[i32Offset++] = hour;
			u8aRes[i32Offset++] = min;
			u8aRes[i32Offset++] = sec;
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			month = _u8IPkg[i32Offset++];
			day = _u8IPkg[i32Offset++];
			hour = _u8IPkg[i32Offset++];
			min = _u8IPkg[i32Offset++];
			sec = _u8IPkg[i32Offset++];
		}
		
		
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			// Writes only when size bytes fit from the offset. Otherwise nothing is written and
			// the offset comes back unchanged, which is how a caller can tell the buffer was
			// short.
			if(_u8Target.length >= (_i32Offset + size)){
			
			i32NowOffset  = ConversionUtils.hex16bit16(year, _u8Target, i32NowOffset);
			{
			 _u8Target[i32NowOffset++] = month;
			}
			{
			 _u8Target[i32NowOffset++] = day;
			}
			{
			 _u8Target[i32NowOffset++] = hour;
			}
			{
			 _u8Target[i32NowOffset++] = min;
			}
			{
			 _u8Target[i32NowOffset++] = sec;
			}
			_i32Offset += size;}
			// Returns offset + size (a fixed 7-byte stride), not the running position.
			return _i32Offset;
		}
		
		
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Src.length >= (_i32Offset + size)){
			
			year = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			{
			 month = _u8Src[i32NowOffset++];
			}
			{
			 day = _u8Src[i32NowOffset++];
			}
			{
			 hour = _u8Src[i32NowOffset++];
			}
			{
			 min = _u8Src[i32NowOffset++];
			}
			{
			 sec = _u8Src[i32NowOffset++];
			}
			_i32Offset += size;}
			return _i32Offset;
		}

		/**
		 * Returns a new instance holding the same field values.
		 */
		public DeviceDateTime copy() {
			DeviceDateTime res = new DeviceDateTime();
			res.year = year;
			res.month = month;
			res.day = day;
			res.hour = hour;
			res.min = min;
			res.sec = sec;
			return res;
		}

		/**
		 * Field-by-field equality. A null argument throws NullPointerException.
		 */
		public boolean compare(DeviceDateTime iPkg) {
			return ( iPkg.year == year &&
					 iPkg.month == month &&
					 iPkg.day == day &&
					 iPkg.hour == hour &&
					 iPkg.min == min &&
					 iPkg.sec == sec );
		}
		
		/**
		 * Builds a "yyyy/MM/dd HH:mm:ss" string and parses it in the default time zone. On a
		 * ParseException it prints the trace and returns the current time from the Date created
		 * above. SimpleDateFormat is lenient by default, so out-of-range fields such as month 13
		 * roll over instead of failing.
		 */
		public Date toDate() {
			Date resDate = new Date();
			String strDateTime = new String( String.format(Locale.US, "%04d", year) + "/" + 
					String.format(Locale.US, "%02d", month) + "/" +
					String.format(Locale.US, "%02d", day) + " " + 
					String.format(Locale.US, "%02d", hour) + ":" + 
					String.format(Locale.US, "%02d", min) + ":" +
					String.format(Locale.US, "%02d", sec)); 
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.US);

			try {
				resDate = sdf.parse (strDateTime);
			} catch (ParseException e1) {
				e1.printStackTrace();
			} 
			return resDate;
		}
	};
	
	public static class DeviceOnlineStatus implements IData256Container {
		/**
		 * 20 = 19 identify + 1 is_online. As in the other size constants here, the identify block
		 * takes 19 bytes.
		 */
		public final byte size = 20;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte is_online;
	@Override
	public byte[] PkgToByte256() {
	byte []u8aRes = new byte[0x100];
	int i32Offset = 0;
	i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
	u8aRes[i32Offset++] = is_online;
	return u8aRes;
	}

	@Override
	public void Byte256ToPkg(byte[] _u8IPkg) {
	int i32Offset = 0;
	i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
	is_online = _u8IPkg[i32Offset++];
	}

	};
	
	public static class DeviceLocation implements IData256Container {
		/**
		 * 0x33 = 51 = 19 identify + 16 longitude + 16 latitude.
		 */
		public final byte size = 0x33;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte[] longitude = new byte[16];
		public byte[] latitude = new byte[16];
	@Override
	public byte[] PkgToByte256() {
	byte []u8aRes = new byte[0x100];
	int i32Offset = 0;
	i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
	for( int i = 0; i < 16; i++ )u8aRes[i32Offset++] = longitude[i];
	for( int i = 0; i < 16; i++ )u8aRes[i32Offset++] = latitude[i];
	return u8aRes;
	}

	@Override
	public void Byte256ToPkg(byte[] _u8IPkg) {
	int i32Offset = 0;
	i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
	for( int i = 0; i < 16; i++ )longitude[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 16; i++ )latitude[i] = _u8IPkg[i32Offset++];
	}

	};
	
	public static class DeviceNetworkSetting implements IData256Container {
		/**
		 * 0xEA = 234 = 19 identify + 1 type + 5*16 addresses + 32 ssid + 6 mac + 48 + 48 pppoe.
		 */
		public final byte size = (byte) 0xEA;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte network_type;
		public byte[] ip_address = new byte[16];
		public byte[] gateway = new byte[16];
		public byte[] netmask = new byte[16];
		public byte[] dns1 = new byte[16];
		public byte[] dns2 = new byte[16];
		public byte[] ssid_name = new byte[32];
		public byte[] mac_address = new byte[6];
		public byte[] pppoe_account = new byte[48];
		public byte[] pppoe_password = new byte[48];
	@Override
	public byte[] PkgToByte256() {
	byte []u8aRes = new byte[0x100];
	int i32Offset = 0;
	i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
	u8aRes[i32Offset++] = network_type;
	for( int i = 0; i < 16; i++ )u8aRes[i32Offset++] = ip_address[i];
	for( int i = 0; i < 16; i++ )u8aRes[i32Offset++] = gateway[i];
	for( int i = 0; i < 16; i++ )u8aRes[i32Offset++] = netmask[i];
	for( int i = 0; i < 16; i++ )u8aRes[i32Offset++] = dns1[i];
	for( int i = 0; i < 16; i++ )u8aRes[i32Offset++] = dns2[i];
	for( int i = 0; i < 32; i++ )u8aRes[i32Offset++] = ssid_name[i];
	for( int i = 0; i < 6; i++ )u8aRes[i32Offset++] = mac_address[i];
	for( int i = 0; i < 48; i++ )u8aRes[i32Offset++] = pppoe_account[i];
	for( int i = 0; i < 48; i++ )u8aRes[i32Offset++] = pppoe_password[i];
	return u8aRes;
	}

	@Override
	public void Byte256ToPkg(byte[] _u8IPkg) {
	int i32Offset = 0;
	i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
	network_type = _u8IPkg[i32Offset++];
	for( int i = 0; i < 16; i++ )ip_address[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 16; i++ )gateway[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 16; i++ )netmask[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 16; i++ )dns1[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 16; i++ )dns2[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 32; i++ )ssid_name[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 6; i++ )mac_address[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 48; i++ )pppoe_account[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 48; i++ )pppoe_password[i] = _u8IPkg[i32Offset++];
	}

	};

	public static class DeviceActionWithUser implements IData256Container, IDataIntraMemberContainer {
		/**
		 * 0x2B = 43 = 19 identify + 20 user_name + 2 action_type + 2 action_value.
		 */
		public final byte size = (byte) 0x2B;
		public KitDeviceIdentify device = new KitDeviceIdentify();
		public byte[] user_name = new byte[20];
		public short action_type;
		public short action_value;
		@Override
		public byte[] PkgToByte256() {
		byte []u8aRes = new byte[0x100];
		int i32Offset = 0;
		i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
		for( int i = 0; i < 20; i++ )u8aRes[i32Offset++] = user_name[i];
		i32Offset = ConversionUtils.hex16bit16(action_type, u8aRes, i32Offset);
		i32Offset = ConversionUtils.hex16bit16(action_value, u8aRes, i32Offset);
		return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
		int i32Offset = 0;
		i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
		for( int i = 0; i < 20; i++ )user_name[i] = _u8IPkg[i32Offset++];
		action_type = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
		i32Offset += 2;
		action_value = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
		i32Offset += 2;
		}

		
		
		
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			// Same rule as DeviceDateTime. The whole 43 bytes must fit before the nested identify
			// is written, so a partial frame is never produced.
			if(_u8Target.length >= (_i32Offset + size)){
			i32NowOffset  = device.PkgToByteArray(_u8Target, i32NowOffset);
			for( int i = 0; i < 20; i++ ) {
				_u8Target[i32NowOffset++] = user_name[i];
			}
			i32NowOffset  = ConversionUtils.hex16bit16(action_type, _u8Target, i32NowOffset);
			i32NowOffset  = ConversionUtils.hex16bit16(action_value, _u8Target, i32NowOffset);
			_i32Offset += size;}
			return _i32Offset;
		}
		
		
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Src.length >= (_i32Offset + size)){
			i32NowOffset = device.ByteArrayToPkg(_u8Src, i32NowOffset);
			for( int i = 0; i < 20; i++ ) {
				user_name[i] = _u8Src[i32NowOffset++];
			}
			action_type  = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			action_value  = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			_i32Offset += size;}
			return _i32Offset;
		}
	};
}
