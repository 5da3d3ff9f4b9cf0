package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

public class CSTBCore
{
	public interface IData256Container
	{
		void Byte256ToPkg ( byte [] _u8IPkg );
		
		byte [] PkgToByte256 ();
	}
	
	public interface IDataIntraMemberContainer
	{
		int ByteArrayToPkg ( byte [] _u8Src, int _i32Offset );
		
		int PkgToByteArray ( byte [] _u8Target, int _i32Offset );
	}
	
	// Alarm device setting, packed as a 104-byte record
	public static class JUAlarmDeviceSetting implements IData256Container,IDataIntraMemberContainer
	{
		/**
		 * The fields after identify take 85 bytes (2 flag, 10 port and reserve, 10 data, 32 name,
		 * 2 icon, 1 status, 4 id, 1 type, 2 message, 1 wireless, 13 version, 7 time), so 104 holds
		 * only while identify packs exactly 19 bytes. The value must stay below 128 to fit a byte.
		 */
		public final byte size = 104;
		
		public KitDeviceIdentify 	identify;
		public short 	enable_flag;
		public byte 	port_type;
		public byte 	port_numbers;
		public byte 	port1;
		public byte 	port2;
		public byte 	port3;
		public byte 	port4;
		public byte 	reserve1;
		public byte 	reserve2;
		public byte 	reserve3;
		public byte 	reserve4;
		/**
		 * The loops read and write exactly 10, 32 and 13 bytes; a shorter array assigned to data,
		 * name or version throws during packing, and bytes past those lengths are ignored.
		 */
		public byte []	data;//10
		public byte []	name;//32
		public short 	icon;
		public byte 	status;
		public int 		id;
		public byte 	type;
		public short 	message;
		public byte 	is_wireless;
		public byte []	version;//13
		
		public short 	year;
		public byte 	month;
		public byte 	day;
		public byte 	hour;
		public byte 	min;
		public byte 	sec;
		
		public JUAlarmDeviceSetting () 
		{
			identify = new KitDeviceIdentify ();
			data = new byte [ 10 ];
			name = new byte [ 32 ];
			version = new byte [ 13 ];
		}
		
		@Override
		public byte[] PkgToByte256() 
		{
			// The record fills the start of a fixed 256-byte buffer; the bytes after it stay zero.
			final int U8asize = 256;
			byte [] u8aRes = new byte [ U8asize ];
			int i32Offset = 0;
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16( enable_flag, u8aRes, i32Offset );
			u8aRes[ i32Offset++ ] = port_type;
			u8aRes[ i32Offset++ ] = port_numbers;
			u8aRes[ i32Offset++ ] = port1;
			u8aRes[ i32Offset++ ] = port2;
			u8aRes[ i32Offset++ ] = port3;
			u8aRes[ i32Offset++ ] = port4;
			u8aRes[ i32Offset++ ] = reserve1;
			u8aRes[ i32Offset++ ] = reserve2;
			u8aRes[ i32Offset++ ] = reserve3;
			u8aRes[ i32Offset++ ] = reserve4;
			for ( int i = 0 ; i < 10 ; ++ i )
				u8aRes[ i32Offset++ ] = data[ i ];
			for ( int i = 0 ; i < 32 ; ++ i )
				u8aRes[ i32Offset++ ] = name[ i ];
			i32Offset = ConversionUtils.hex16bit16( icon, u8aRes, i32Offset );
			u8aRes[ i32Offset++ ] = status;
			i32Offset = ConversionUtils.hex32bit( id, u8aRes, i32Offset );
			u8aRes[ i32Offset++ ] = type;
			i32Offset = ConversionUtils.hex16bit16( message, u8aRes, i32Offset );
			u8aRes[ i32Offset++ ] = is_wireless;
			for ( int i = 0 ; i < 13 ; ++ i )
				u8aRes[ i32Offset++ ] = version[ i ];
			i32Offset = ConversionUtils.hex16bit16( year, u8aRes, i32Offset );
			u8aRes[ i32Offset++ ] = month;
			u8aRes[ i32Offset++ ] = day;
			u8aRes[ i32Offset++ ] = hour;
			u8aRes[ i32Offset++ ] = min;
			u8aRes[ i32Offset++ ] = sec;
			
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg( byte[] _u8IPkg) 
		{
			// There is no length check here: the buffer must hold the whole record from index 0,
			// or an ArrayIndexOutOfBoundsException is thrown partway, after earlier fields have
			// already been overwritten.
			int i32Offset = 0;
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			// bit16hex does not advance the offset, hence the explicit += 2 after each 16-bit read
			// (+= 4 for bit32hex); the write helpers return the new offset instead.
			enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			port_type = _u8IPkg[ i32Offset++ ];
			port_numbers = _u8IPkg[ i32Offset++ ];
			port1 = _u8IPkg[ i32Offset++ ];
			port2 = _u8IPkg[ i32Offset++ ];
			port3 = _u8IPkg[ i32Offset++ ];
			port4 = _u8IPkg[ i32Offset++ ];
			reserve1 = _u8IPkg[ i32Offset++ ];
			reserve2 = _u8IPkg[ i32Offset++ ];
			reserve3 = _u8IPkg[ i32Offset++ ];
			reserve4 = _u8IPkg[ i32Offset++ ];
			for ( int i = 0 ; i < 10 ; ++ i )
				data[ i ] = _u8IPkg[ i32Offset++ ];
			for ( int i = 0 ; i < 32 ; ++ i )
				name[ i ] = _u8IPkg[ i32Offset++ ];
			icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			status = _u8IPkg[ i32Offset++ ];
			id = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
			i32Offset+=4;
			type = _u8IPkg[ i32Offset++ ];
			message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			is_wireless = _u8IPkg[ i32Offset++ ];
			for ( int i = 0 ; i < 13 ; ++ i )
				version[ i ] = _u8IPkg[ i32Offset++ ];
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			month = _u8IPkg[ i32Offset++ ];
			day = _u8IPkg[ i32Offset++ ];
			hour = _u8IPkg[ i32Offset++ ];
			min = _u8IPkg[ i32Offset++ ];
			sec = _u8IPkg[ i32Offset++ ];
		}
		
		@Override
		public int PkgToByteArray ( byte [] _u8Target, int _i32Offset )
		{
			int i32NowOffset = _i32Offset;
			do
			{
				// When the record would not fit, nothing is written and the start offset comes
				// back unchanged, so a caller detects failure by the offset not advancing.
				if ( _u8Target.length < ( _i32Offset + this.size ) )
					break;
				
				i32NowOffset = identify.PkgToByteArray ( _u8Target, i32NowOffset );
				
				i32NowOffset = ConversionUtils.hex16bit16( enable_flag, _u8Target, i32NowOffset );
				_u8Target[ i32NowOffset++ ] = port_type;
				_u8Target[ i32NowOffset++ ] = port_numbers;
				_u8Target[ i32NowOffset++ ] = port1;
				_u8Target[ i32NowOffset++ ] = port2;
				_u8Target[ i32NowOffset++ ] = port3;
				_u8Target[ i32NowOffset++ ] = port4;
				_u8Target[ i32NowOffset++ ] = reserve1;
				_u8Target[ i32NowOffset++ ] = reserve2;
				_u8Target[ i32NowOffset++ ] = reserve3;
				_u8Target[ i32NowOffset++ ] = reserve4;
				for ( int i = 0 ; i < 10 ; ++ i )
					_u8Target[ i32NowOffset++ ] = data[ i ];
				for ( int i = 0 ; i < 32 ; ++ i )
					_u8Target[ i32NowOffset++ ] = name[ i ];
				i32NowOffset = ConversionUtils.hex16bit16( icon, _u8Target, i32NowOffset );
				_u8Target[ i32NowOffset++ ] = status;
				i32NowOffset = ConversionUtils.hex32bit( id, _u8Target, i32NowOffset );
				_u8Target[ i32NowOffset++ ] = type;
				i32NowOffset = ConversionUtils.hex16bit16( message, _u8Target, i32NowOffset );
				_u8Target[ i32NowOffset++ ] = is_wireless;
				for ( int i = 0 ; i < 13 ; ++ i )
					_u8Target[ i32NowOffset++ ] = version[ i ];
				i32NowOffset = ConversionUtils.hex16bit16( year, _u8Target, i32NowOffset );
				_u8Target[ i32NowOffset++ ] = month;
				_u8Target[ i32NowOffset++ ] = day;
				_u8Target[ i32NowOffset++ ] = hour;
				_u8Target[ i32NowOffset++ ] = min;
				_u8Target[ i32NowOffset++ ] = sec;
				
				// The returned offset is start plus size, not the write cursor, so consecutive
				// records stay 104 bytes apart even if the packed fields take a different length.
				_i32Offset += this.size;
				return _i32Offset;
			}while ( false );
			return _i32Offset;
		}

		@Override
		public int ByteArrayToPkg ( byte [] _u8Src, int _i32Offset )
		{
			int i32NowOffset = _i32Offset;
			do
			{
				// Same rule as packing: a source too short leaves every field untouched and
				// returns the start offset.
				if ( _u8Src.length < ( _i32Offset + this.size ) )
					break;
				
				i32NowOffset = identify.ByteArrayToPkg ( _u8Src, i32NowOffset );
				enable_flag = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				port_type = _u8Src[ i32NowOffset++ ];
				port_numbers = _u8Src[ i32NowOffset++ ];
				port1 = _u8Src[ i32NowOffset++ ];
				port2 = _u8Src[ i32NowOffset++ ];
				port3 = _u8Src[ i32NowOffset++ ];
				port4 = _u8Src[ i32NowOffset++ ];
				reserve1 = _u8Src[ i32NowOffset++ ];
				reserve2 = _u8Src[ i32NowOffset++ ];
				reserve3 = _u8Src[ i32NowOffset++ ];
				reserve4 = _u8Src[ i32NowOffset++ ];
				for ( int i = 0 ; i < 10 ; ++ i )
					data[ i ] = _u8Src[ i32NowOffset++ ];
				for ( int i = 0 ; i < 32 ; ++ i )
					name[ i ] = _u8Src[ i32NowOffset++ ];
				icon = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				status = _u8Src[ i32NowOffset++ ];
				id = ConversionUtils.bit32hex(_u8Src, i32NowOffset);
				i32NowOffset+=4;
				type = _u8Src[ i32NowOffset++ ];
				message = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				is_wireless = _u8Src[ i32NowOffset++ ];
				for ( int i = 0 ; i < 13 ; ++ i )
					version[ i ] = _u8Src[ i32NowOffset++ ];
				year = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				month = _u8Src[ i32NowOffset++ ];
				day = _u8Src[ i32NowOffset++ ];
				hour = _u8Src[ i32NowOffset++ ];
				min = _u8Src[ i32NowOffset++ ];
				sec = _u8Src[ i32NowOffset++ ];
				
				_i32Offset += this.size;
				return _i32Offset;
			}while ( false );
			return _i32Offset;
		}
		
		public JUAlarmDeviceSetting copy ()
		{
			// The three byte arrays are filled element by element into the fresh arrays made by
			// the constructor, so the copy does not share them with this object.
			JUAlarmDeviceSetting res = new JUAlarmDeviceSetting ();
			res.identify = identify.copy ();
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
			for ( int i = 0 ; i < 10 ; ++ i )
				res.data[ i ] = data[ i ];
			for ( int i = 0 ; i < 32 ; ++ i )
				res.name[ i ] = name[ i ];
			res.icon = icon;
			res.status = status;
			res.id = id;
			res.type = type;
			res.message = message;
			res.is_wireless = is_wireless;
			for ( int i = 0 ; i < 13 ; ++ i )
				res.version[ i ] = version[ i ];
			res.year = year;
			res.month = month;
			res.day = day;
			res.hour = hour;
			res.min = min;
			res.sec = sec;
			
			return res;
		}
		
		/**
		 * Stops at the first differing field; reserve bytes count toward equality. iPkg must not
		 * be null.
		 */
		public boolean compare ( JUAlarmDeviceSetting iPkg )
		{
			do
			{
				if ( iPkg.identify.compare ( identify ) == false )
					break;
				if ( iPkg.enable_flag != enable_flag )
					break;
				if ( iPkg.port_type != port_type )
					break;
				if ( iPkg.port_numbers != port_numbers )
					break;
				if ( iPkg.port1 != port1 )
					break;
				if ( iPkg.port2 != port2 )
					break;
				if ( iPkg.port3 != port3 )
					break;
				if ( iPkg.port4 != port4 )
					break;
				if ( iPkg.reserve1 != reserve1 )
					break;
				if ( iPkg.reserve2 != reserve2 )
					break;
				if ( iPkg.reserve3 != reserve3 )
					break;
				if ( iPkg.reserve4 != reserve4 )
					break;
				for ( int i = 0 ; i < 10 ; ++ i )
				{
					if ( iPkg.data[ i ] != data[ i ] )
						return false;
				}
				for ( int i = 0 ; i < 32 ; ++ i )
				{
					if ( iPkg.name[ i ] != name[ i ] )
						return false;
				}
				if ( iPkg.icon != icon )
					break;
				if ( iPkg.status != status )
					break;
				if ( iPkg.id != id )
					break;
				if ( iPkg.type != type )
					break;
				if ( iPkg.message != message )
					break;
				if ( iPkg.is_wireless != is_wireless )
					break;
				for ( int i = 0 ; i < 13 ; ++ i )
				{
					if ( iPkg.version[ i ] != version[ i ] )
						return false;
				}
				if ( iPkg.year != year )
					break;
				if ( iPkg.month != month )
					break;
				if ( iPkg.day != day )
					break;
				if ( iPkg.hour != hour )
					break;
				if ( iPkg.min != min )
					break;
				if ( iPkg.sec != sec )
					break;
				
				return true;
			}while ( false );
			return false;
		}
		
	}
	
	/**
	 * Single-bit masks that can be OR-ed together; UNKNOWNSETTING is the empty mask.
	 */
	public interface JUAlarmDeviceSettingFlag
	{
		public static final short JUALARMDEVICE_UNKNOWNSETTING 	= 0x0000;
		public static final short JUALARMDEVICE_PORTSETTING		= 0x0001;
		public static final short JUALARMDEVICE_ENABLESETTING	= 0x0002;
		public static final short JUALARMDEVICE_NAMESETTING		= 0x0004;
		public static final short JUALARMDEVICE_ICONSETTING		= 0x0008;
		public static final short JUALARMDEVICE_STATUSSETTING	= 0x0010;
		public static final short JUALARMDEVICE_IDSETTING		= 0x0020;
		public static final short JUALARMDEVICE_TYPE			= 0x0040;
		public static final short JUALARMDEVICE_MESSAGE			= (short) 0x0080;
		/**
		 * (short) 0xFFFF is -1 with all 16 bits set; the cast is required because 0xFFFF exceeds
		 * the short range.
		 */
		public static final short JUALARMDEVICE_ALLSETTING		= (short) 0xFFFF;
	}
	
	public byte[] data;
}
