package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore {
	
	/**
	 * 將用戶物件實體化為byte array (Package)，或是將byte array (Package)轉換為用戶物件接口
	 */
	public interface IData256Container
	{
		/**
		 * 將用戶物件實體化為byte array (Package)
		 * @return 大小為256的byte[]
		 */
		public byte[] PkgToByte256();
		/**
		 * 將byte array (Package)轉換為用戶物件
		 * @param _u8IPkg 傳入的byte array
		 */
		public void Byte256ToPkg(final byte[] _u8IPkg);
	}

	public interface IDataIntraMemberContainer {
		/**將User Object (除了IData256Container外) 實體化為byte array
		 * @param _u8Target 用來儲存實體化後的陣列
		 * @param _i32Offset 開始寫入位置
		 * @return 下一個連續寫入的位置
		 */
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset);
		/**將byte array 轉成User Object (除了IData256Container外)
		 * @param _u8Src 原始資料
		 * @param _i32Offset 開始讀取位置
		 * @return 下一個連續讀取的位置
		 */
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);
	}
	
	
	/**
	 * Wire layout, 14 bytes: start_year (2), then start month, day, hour, min and sec (1 each),
	 * then end_year (2) and the same five end bytes. Reader and writer must keep this order.
	 */
	public static class ValidityPeriod implements IDataIntraMemberContainer, Serializable{
		/**
		 * Changing the fields of this Serializable class breaks reading instances that were
		 * serialized under this UID.
		 */
		private static final long serialVersionUID = -5595700425754152733L;
		/**Size = 14 Byte */
		public final byte size = 14;
		public short start_year;
		/**Month = 1~12 */
		public byte start_month;
		/**Day = 1~31 */
		public byte start_day;
		/**Hour = 0~23 */
		public byte start_hour;
		/**Minute = 0~59 */
		public byte start_min;
		/**Second = 0~59 */
		public byte start_sec;
		public short end_year;
		public byte end_month;
		public byte end_day;
		public byte end_hour;
		public byte end_min;
		public byte end_sec;
		/** Create a validity period starting today and ending 2100-12-31 23:59
		  */
		public ValidityPeriod()
		{
			// Hour, minute and second are never set here, so the period starts at midnight today.
			// end_sec also stays 0.
			java.util.Calendar calendar_start = java.util.Calendar.getInstance();
			calendar_start.setTimeInMillis(System.currentTimeMillis());
			start_year 	= (short)calendar_start.get(java.util.Calendar.YEAR);
			// Calendar.MONTH counts from 0, hence the +1 to get 1~12.
			start_month	= (byte)(calendar_start.get(java.util.Calendar.MONTH)+1);
			start_day	= (byte)calendar_start.get(java.util.Calendar.DATE);
			end_year	= 2100;
			end_month	= 12;
			end_day		= 31;
			end_hour	= 23;
			end_min		= 59;
		}
		
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			// If the target cannot hold all 14 bytes, nothing is written and the offset comes back
			// unchanged. A caller can detect the skip by comparing offsets.
			if(_u8Target.length >= _i32Offset+size)
			{
				i32NowOffset = ConversionUtils.hex16bit16(start_year, _u8Target, i32NowOffset); 
				_u8Target[i32NowOffset++] = start_month;
				_u8Target[i32NowOffset++] = start_day;
				_u8Target[i32NowOffset++] = start_hour;
				_u8Target[i32NowOffset++] = start_min;
				_u8Target[i32NowOffset++] = start_sec;
				i32NowOffset = ConversionUtils.hex16bit16(end_year, _u8Target, i32NowOffset);
				_u8Target[i32NowOffset++] = end_month;
				_u8Target[i32NowOffset++] = end_day;
				_u8Target[i32NowOffset++] = end_hour;
				_u8Target[i32NowOffset++] = end_min;
				_u8Target[i32NowOffset++] = end_sec;
				_i32Offset += size;
				
			}
			return _i32Offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Src.length >= _i32Offset+size)
			{
				// bit16hex does not return a position, so the offset is advanced by 2 by hand to
				// match the 2 bytes hex16bit16 writes.
				start_year = ConversionUtils.bit16hex(_u8Src, i32NowOffset); 
				i32NowOffset += 2;
				start_month = _u8Src[i32NowOffset++];
				start_day = _u8Src[i32NowOffset++];
				start_hour = _u8Src[i32NowOffset++];
				start_min = _u8Src[i32NowOffset++];
				start_sec = _u8Src[i32NowOffset++];
				end_year = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset += 2;
				end_month = _u8Src[i32NowOffset++];
				end_day = _u8Src[i32NowOffset++];
				end_hour = _u8Src[i32NowOffset++];
				end_min = _u8Src[i32NowOffset++];
				end_sec = _u8Src[i32NowOffset++];
				_i32Offset += size;
			}
			return _i32Offset;
		}
		
		/**
		 * Compares all twelve date fields. idev must not be null.
		 */
		public boolean compare(ValidityPeriod idev)
		{
			return (
					start_year	== idev.start_year 	&&
					start_month	== idev.start_month &&
					start_day	== idev.start_day	&&
					start_hour	== idev.start_hour	&&
					start_min	== idev.start_min	&&
					start_sec	== idev.start_sec	&&
					end_year	== idev.end_year 	&&
					end_month	== idev.end_month 	&&
					end_day		== idev.end_day 	&&
					end_hour	== idev.end_hour 	&&
					end_min     == idev.end_min 	&&
				 	end_sec     == idev.end_sec  	   
					);
		}
		
		public ValidityPeriod copy()
		{
			// The constructor reads the clock, but every field is overwritten below, so the copy
			// never depends on the current date.
			ValidityPeriod iRes = new ValidityPeriod();
			iRes.start_year		= start_year;
			iRes.start_month 	= start_month;
			iRes.start_day 		= start_day;
			iRes.start_hour 	= start_hour;
			iRes.start_min 		= start_min;
			iRes.start_sec 		= start_sec;
			iRes.end_year 		= end_year;
			iRes.end_month 		= end_month;
			iRes.end_day 		= end_day;
			iRes.end_hour 		= end_hour;
			iRes.end_min 		= end_min;
			iRes.end_sec 		= end_sec;
			return iRes;
		}
	} 
	
	/**
	 * Wire layout, 38 bytes: user_name (20), kit_mac (8), box_mac (8), device_id (1), enable_type
	 * (1).
	 */
	public static class UserRightOfDevice implements IDataIntraMemberContainer
	{
		public final byte size = 32+2+4;
		/** 會員名字 */
		public	byte[] user_name = new byte[20]; 
		/** 設備ID */
		public  long	kit_mac;
		/** Box MAC */
		public  long	box_mac;
		/** 感應器序列號 */
		public  byte	device_id;
		/** screen enable bit0 ~4 => 8 device type
		 *  push enable bit5~7 => 3 push enable
		 */
		public 	byte	enable_type;
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Target.length >= _i32Offset+size)
			{
				// The loop is fixed at 20, so user_name must hold at least 20 bytes. Any extra
				// bytes are not sent.
				for(int i=0;i<20;i++ ){ _u8Target[i32NowOffset++] = user_name[i]; }
				i32NowOffset = ConversionUtils.hex64bit(kit_mac, _u8Target, i32NowOffset);
				i32NowOffset = ConversionUtils.hex64bit(box_mac, _u8Target, i32NowOffset);
				_u8Target[i32NowOffset++] = device_id;
				_u8Target[i32NowOffset++] = enable_type;
				_i32Offset += size;
				
			}
			return _i32Offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Src.length >= _i32Offset+size)
			{
				for(int i=0;i<20;i++ ){ user_name[i] = _u8Src[i32NowOffset++] ; }
				kit_mac = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				box_mac = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				device_id = _u8Src[i32NowOffset++];
				enable_type = _u8Src[i32NowOffset++];
				_i32Offset += size;
			}
			return _i32Offset;
		}
	}
	
	public static class UserRightPackage	implements IData256Container
	{
		/**
		 * The length 230 does not fit a signed byte, so it is stored as its two's-complement value
		 * -26. Read it as size & 0xFF to get 230 back.
		 */
		public final byte size = -26; //230
		/** package size 1~6 */
		public byte package_size; 
		/** user_right_package
		 *  total size = 1 + 6 * 38(user_right_package) + 1 = 230 bytes
		 */
		public UserRightOfDevice user_right_package[] = new UserRightOfDevice[6];
		/** 封包流水號 */
		public byte  serial_no;
		/** 創造空的 UserRightPackage */
		public UserRightPackage()
		{
			// All six slots are filled so that serialization never meets a null entry.
			int i=0;
			user_right_package[i++] = new UserRightOfDevice();
			user_right_package[i++] = new UserRightOfDevice();
			user_right_package[i++] = new UserRightOfDevice();
			user_right_package[i++] = new UserRightOfDevice();
			user_right_package[i++] = new UserRightOfDevice();
			user_right_package[i++] = new UserRightOfDevice();
		}
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			// Frame layout: package_size at 0, entry k at 1 + 38k (k = 0..5), serial_no at 229.
			// Bytes 230..255 stay 0. All six entries are written whatever package_size says.
			u8aRes[i32Offset++] = package_size;
			i32Offset = user_right_package[0].PkgToByteArray(u8aRes, i32Offset);
			i32Offset = user_right_package[1].PkgToByteArray(u8aRes, i32Offset);
			i32Offset = user_right_package[2].PkgToByteArray(u8aRes, i32Offset);
			i32Offset = user_right_package[3].PkgToByteArray(u8aRes, i32Offset);
			i32Offset = user_right_package[4].PkgToByteArray(u8aRes, i32Offset);
			i32Offset = user_right_package[5].PkgToByteArray(u8aRes, i32Offset);
			u8aRes[i32Offset++] = serial_no;
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			// The input length is not checked here. An entry whose bytes do not fit is skipped
			// without advancing the offset, so it keeps its old values and later reads shift.
			package_size 	 = _u8IPkg[i32Offset++];
			i32Offset = user_right_package[0].ByteArrayToPkg(_u8IPkg, i32Offset);
			i32Offset = user_right_package[1].ByteArrayToPkg(_u8IPkg, i32Offset);
			i32Offset = user_right_package[2].ByteArrayToPkg(_u8IPkg, i32Offset);
			i32Offset = user_right_package[3].ByteArrayToPkg(_u8IPkg, i32Offset);
			i32Offset = user_right_package[4].ByteArrayToPkg(_u8IPkg, i32Offset);
			i32Offset = user_right_package[5].ByteArrayToPkg(_u8IPkg, i32Offset);
			serial_no 		 = _u8IPkg[i32Offset++];
		}
		
		
	}
	
	/**
	 * Both forms share one 9-byte layout: user_type (1) then box_id (8). The 256-byte form places
	 * it at offset 0 and leaves the rest 0.
	 */
	public static class UserTypeByBox	implements IData256Container, IDataIntraMemberContainer
	{
		public final byte size = 9;
		/** 用戶權限等級 */
		public byte user_type;
		/** Box MAC */
		public long	 box_id;
		/**創造空的 UserTypeByBox */
		public UserTypeByBox()
		{
		}
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			u8aRes[i32Offset++] = user_type;
			i32Offset = ConversionUtils.hex64bit(box_id, u8aRes, i32Offset);
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			user_type = _u8IPkg[i32Offset++];
			box_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
		}

		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Target.length >= _i32Offset+size)
			{
				_u8Target[i32NowOffset++] = user_type;
				i32NowOffset = ConversionUtils.hex64bit(box_id, _u8Target, i32NowOffset);
				_i32Offset += size;
				
			}
			return _i32Offset;
		}
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Src.length >= _i32Offset+size)
			{
				user_type = _u8Src[i32NowOffset++];
				box_id = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				_i32Offset += size;
			}
			return _i32Offset;
		}
		
	}
	
	
	public static class UserTypes	implements IData256Container
	{
		/**
		 * 226 = 1 count byte + 25 boxes x 9 bytes. As a signed byte it wraps to -30, so mask with
		 * 0xFF before using it as a length.
		 */
		public final byte size = -30; //226
		/** total_size 0~25 */
		public byte total_size;
		/** boxes[25] ->  total bit field size 225 byte */
		public UserTypeByBox boxes[] = new UserTypeByBox[25];

		/**創造空的 UserTypes */
		public UserTypes()
		{
			for(int i=0;i<25;i++)
				boxes[i] = new UserTypeByBox(); 
		}
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			// total_size is only carried along. All 25 boxes are always written, box k at 1 + 9k,
			// the last ending at byte 226.
			u8aRes[i32Offset++] = total_size;
			for(int i=0;i<25;i++)
				i32Offset = boxes[i].PkgToByteArray(u8aRes, i32Offset);
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			total_size = _u8IPkg[i32Offset++];
			for(int i=0;i<25;i++)
				i32Offset = boxes[i].ByteArrayToPkg(_u8IPkg, i32Offset);
		}
	}
	
	/**
	 * Layout, 26 bytes: device_type, working_mode and in_setup (1 each), version (13), mac_address
	 * (8), device_type_new (2).
	 */
	public static class WorkingMode	implements IData256Container, Serializable
	{
		private static final long serialVersionUID = 5799671487228905619L;
		public final byte size = 26;
		/** 0 : kit , else : box */
		public byte device_type;
		/** 0x00: 關閉, 0x01: 布防, 0x02: 留守, 0x03 : 外出, 0x04: Setup 0x10: 關閉工作中, 0x11: 布防工作中, 0x12: 留守工作中, 0x13 : 外出工作中*/
		public byte working_mode;
		/** FE: bootloader , FF: main program*/
		public byte in_setup;
		/** version */
		public byte[] version = new byte[13];
		/** mac address */
		public long mac_address;
		/** device type new */
		public short device_type_new;
		/**創造空的 WorkingMode */
		public WorkingMode()
		{
			
		}

		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			u8aRes[i32Offset++] = device_type;
			u8aRes[i32Offset++] = working_mode;
			u8aRes[i32Offset++] = in_setup;
			
			// This uses version.length, so replacing the array with one of another length shifts
			// mac_address and device_type_new.
			for(int i=0;i<version.length;i++)
			{
				u8aRes[i32Offset++] = version[i];
			}
			i32Offset = ConversionUtils.hex64bit(mac_address, u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16(device_type_new, u8aRes, i32Offset);
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// An array shorter than 256 is ignored as a whole, and every field keeps its previous
			// value.
			if(_u8IPkg.length >= 256)
			{
				int i32Offset = 0;
				device_type = _u8IPkg[i32Offset++];
				working_mode = _u8IPkg[i32Offset++];
				in_setup = _u8IPkg[i32Offset++];
				for(int i=0;i<version.length;i++)
				{
					version[i] = _u8IPkg[i32Offset++];
				}
				mac_address = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
				i32Offset += 8;
				device_type_new = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
				i32Offset += 2;
			}
		}
		
	}
	
	/**
	 * Layout, 41 bytes: the 38-byte UserRightOfDevice layout followed by enable_area (1) and
	 * disarm_number (2).
	 */
	public static class UserRightOfDevice2 implements IDataIntraMemberContainer
	{
		/** 20+8+8+1+1+1+2 */
		public final byte size = 32+2+4+3;
		/** 會員名字 */
		public	byte[] user_name = new byte[20]; 
		/** 設備ID */
		public  long	kit_mac;
		/** Box MAC */
		public  long	box_mac;
		/** 感應器序列號 */
		public  byte	device_id;
		public byte  enable_type;
		
		public  byte	enable_area;			// enable bit 0~3
		public  short  	disarm_number;			// 現在的播報佈防次數
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Target.length >= _i32Offset+size)
			{
				// This walks user_name.length, so an array other than 20 bytes moves every later
				// field while size stays 41.
				for(int i=0;i<user_name.length;i++ ){ _u8Target[i32NowOffset++] = user_name[i]; }
				i32NowOffset = ConversionUtils.hex64bit(kit_mac, _u8Target, i32NowOffset);
				i32NowOffset = ConversionUtils.hex64bit(box_mac, _u8Target, i32NowOffset);
				_u8Target[i32NowOffset++] = device_id;
				_u8Target[i32NowOffset++] = enable_type;
				_u8Target[i32NowOffset++] = enable_area;
				i32NowOffset = ConversionUtils.hex16bit16(disarm_number, _u8Target, i32NowOffset);
				_i32Offset += size;
				
			}
			return _i32Offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Src.length >= _i32Offset+size)
			{
				for(int i=0;i<user_name.length;i++ ){ user_name[i] = _u8Src[i32NowOffset++] ; }
				kit_mac = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				box_mac = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				device_id = _u8Src[i32NowOffset++];
				enable_type = _u8Src[i32NowOffset++];
				enable_area = _u8Src[i32NowOffset++];				// enable bit 0~3
				disarm_number = ConversionUtils.bit16hex(_u8Src, i32NowOffset);	// 現在的播報佈防次數
				i32NowOffset += 2;
				_i32Offset += size;
			}
			return _i32Offset;
		}
	}
	
	public static class UserRightPackage2	implements IData256Container
	{
		/**
		 * 248 = 1 + 6 x 41 + 1, stored wrapped as -8 in a signed byte. Mask with 0xFF to recover
		 * it.
		 */
		public final byte size = -8; //248
		/** package size 1~6 */
		public byte package_size; 
		/** user_right_package
		 *  total size = 1 + 6 * 41(user_right_package) + 1 = 248 bytes
		 */
		public UserRightOfDevice2 user_right_package[] = new UserRightOfDevice2[6];
		/** 封包流水號 */
		public byte  serial_no;
		/** 創造空的 UserRightPackage2 */
		public UserRightPackage2()
		{
			int i=0;
			user_right_package[i++] = new UserRightOfDevice2();
			user_right_package[i++] = new UserRightOfDevice2();
			user_right_package[i++] = new UserRightOfDevice2();
			user_right_package[i++] = new UserRightOfDevice2();
			user_right_package[i++] = new UserRightOfDevice2();
			user_right_package[i++] = new UserRightOfDevice2();
		}
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			// Entry k starts at 1 + 41k. serial_no lands at 247, and bytes 248..255 stay 0.
			u8aRes[i32Offset++] = package_size;
			for(int i=0;i<user_right_package.length;i++ ) {
				i32Offset = user_right_package[i].PkgToByteArray(u8aRes, i32Offset);
			}
			u8aRes[i32Offset++] = serial_no;
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			package_size 	 = _u8IPkg[i32Offset++];
			for(int i=0;i<user_right_package.length;i++ ) {
				i32Offset = user_right_package[i].ByteArrayToPkg(_u8IPkg, i32Offset);
			}
			serial_no 		 = _u8IPkg[i32Offset++];
		}
	}
	
	/**
	 * 搜尋配件的請求: 設備識別 + 配件類型 + 流水號
	 */
	public static class WantSearchAccessory implements IData256Container
	{
		/** 身體的大小 */
		public final byte size = 4+4+1+4+4+4;
		
		/** device identity */
		public KitDeviceIdentify device;
		/** 0 => Kit 1 => Phone*/
		public byte accessory_type;
		/** 搜尋序號記錄 */
		public 	byte		serial_no;
		public WantSearchAccessory()
		{
			device = new KitDeviceIdentify();
		}
		
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			// accessory_type and serial_no go wherever the device serializer leaves the offset.
			i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
			u8aRes[i32Offset++] = accessory_type;
			u8aRes[i32Offset++] = serial_no;	//流水號
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
			accessory_type = (byte)(_u8IPkg[i32Offset++] & 0xFF);
			serial_no = _u8IPkg[i32Offset++];
			
		}
	}
	
	/**
	 * Values rise with signal strength, from 0 (none) to 3 (high).
	 */
	public interface WIFISIGNALVALUE
	{
		/** WIFI IS NONE */
		public static final byte WIFI_NONE		= 0;
		/** WIFI IS LOW */
		public static final byte WIFI_LOW				= 1;
		/** WIFI IS MIDDLE */
		public static final byte WIFI_MIDDLE			= 2;
		/** WIFI IS HIGH */
		public static final byte WIFI_HIGH			= 3;
	}
}
