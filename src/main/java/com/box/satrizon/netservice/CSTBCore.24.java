package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

/**
 * 類別說明 : 封包物件類別 <br>
 */
public class CSTBCore {
	// 256 byte 封包資料的介面
	public interface IData256Container
	{
		/**
		 * This returns a new 256-byte array, and every byte past the structure's layout stays
		 * zero.
		 */
		public byte[] PkgToByte256();
		
		/**
		 * This reads from index 0 with no length check. The array must hold the whole layout, or
		 * an ArrayIndexOutOfBoundsException stops the read with earlier fields already
		 * overwritten.
		 */
		public void Byte256ToPkg(byte[] _u8IPkg);
	}
	
	// 寫入 / 讀取 byte array 中某個 offset 的封包成員介面
	public interface IDataIntraMemberContainer
	{
		// pkg to bytearray, returns the offset after the written data
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset);
		
		// bytearray to pkg, returns the offset after the read data
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);
	}
	
	// 登入資料 LoginNumber 結構 (29 bytes)
	public static class LoginNumber implements IData256Container,
													IDataIntraMemberContainer
	{
		// size 值
		public final byte size = (byte)0x1d;
		
		// user name (20 bytes)
		public byte[] user_name;
		
		// Identify ID
		public long identify_id;
		
		// serial number
		public byte serial_no;
		
		// 建構子
		public LoginNumber()
		{
			// The serializers copy exactly 20 bytes, so this array must stay at least 20 long. The
			// layout is 20 name bytes, 8 identify_id bytes and 1 serial byte, for 29 bytes, which
			// matches size 0x1d.
			user_name = new byte[20];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Offsets are user_name 0 to 19, identify_id 20 to 27 and serial_no 28.
			int i32Offset = 0;
			int i=0;
			
			// 0-20 user name data
			for(i=0;i<20;++i)
			{
				u8aRes[i32Offset++] = this.user_name[i];
			}
			
			// identify_id 轉換為 8 byte
			i32Offset = ConversionUtils.hex64bit(this.identify_id, u8aRes, i32Offset);
			
			// serial number
			u8aRes[i32Offset++] = this.serial_no;
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			int i;
			
			// 0-20 user name data
			for(i=0;i<20;++i)
			{
				this.user_name[i] = _u8IPkg[i32Offset++];
			}
			
			// 8 byte 轉換為 identify_id
			this.identify_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			// bit64hex gets the offset by value, so it cannot move it. The 8 bytes it read are
			// skipped here. Without this line, serial_no would be read from inside identify_id.
			i32Offset += 8;
			
			// serial number
			this.serial_no = _u8IPkg[i32Offset++];
		}

		// pkg to bytearray
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			// get now offset to set byte
			int i32NowOffset = _i32Offset;
			
			// ensure the byte array is enough for set our data
			if(_u8Target.length >= (_i32Offset + 29))
			{
				// 0-20 user name data
				for(int i=0;i<20;++i)
				{
					// All 29 bytes were bounds-checked up front, so a short target is rejected
					// before any byte is written.
					_u8Target[i32NowOffset++] = this.user_name[i];
				}
				
				// identify_id 轉換為 8 byte
				i32NowOffset = ConversionUtils.hex64bit(this.identify_id, _u8Target, i32NowOffset);
				
				// serial number
				_u8Target[i32NowOffset++] = this.serial_no;

				// This returns offset plus 29, the position of the next member.
				return i32NowOffset;
			}
			
			// A target that is too short is left untouched and the offset passed in comes back
			// unchanged. A caller detects failure by comparing the result with its own offset. For
			// example, offset 10 needs a length of at least 39 and then returns 39.
			return _i32Offset;
		}
		
		// bytearray to pkg
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			// get now offset to set byte
			int i32NowOffset = _i32Offset;
			
			// ensure the byte array is enough for set our data
			if(_u8Src.length >= (_i32Offset + 29))
			{
				// 0-20 user name data
				for(int i=0;i<20;++i)
				{
					this.user_name[i] = _u8Src[i32NowOffset++];
				}
				
				// 8 byte 轉換為 identify_id
				this.identify_id = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				
				// serial number
				this.serial_no = _u8Src[i32NowOffset++];
				// This returns offset plus 29, where the next member starts.
				return i32NowOffset;
			}
			
			// This uses the same failure signal as writing. A source too short leaves every field
			// unchanged and returns the given offset.
			return _i32Offset;
		}
	}
	
	// 登入資料 LoginNumber3 結構 (49 bytes)
	public static class LoginNumber3 implements IData256Container,
	IDataIntraMemberContainer
	{
		// size 值
		public final byte size = 0x31;
		
		// user name (20 bytes)
		public byte[] user_name;
		
		// client name (20 bytes)
		public byte[] client_name;
		
		// Identify ID
		public long identify_id;
		
		// serial number
		public byte serial_no;
		
		// 建構子
		public LoginNumber3()
		{
			// The layout is 20 user bytes, 20 client bytes, 8 id bytes and 1 serial byte, for 49
			// bytes, which matches size 0x31. Both arrays must keep at least 20 bytes.
			user_name = new byte[20];
			client_name = new byte[20];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Offsets are user_name 0 to 19, client_name 20 to 39, identify_id 40 to 47 and
			// serial_no 48.
			int i32Offset = 0;
			int i=0;
			
			// 0-20 user name data
			for(i=0;i<20;++i)
			{
				u8aRes[i32Offset++] = this.user_name[i];
			}
			
			// 20-40 client name data
			for(i=0;i<20;++i)
			{
				u8aRes[i32Offset++] = this.client_name[i];
			}
			
			// identify_id 轉換為 8 byte
			i32Offset = ConversionUtils.hex64bit(this.identify_id, u8aRes, i32Offset);
			
			// serial number
			u8aRes[i32Offset++] = this.serial_no;
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			int i;
			
			// 0-20 user name data
			for(i=0;i<20;++i)
			{
				this.user_name[i] = _u8IPkg[i32Offset++];
			}
			
			// 20-40 client name data
			for(i=0;i<20;++i)
			{
				this.client_name[i] = _u8IPkg[i32Offset++];
			}
			
			// 8 byte 轉換為 identify_id
			this.identify_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
			
			// serial number
			this.serial_no = _u8IPkg[i32Offset++];
		}
		
		// pkg to bytearray
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			// get now offset to set byte
			int i32NowOffset = _i32Offset;
			
			// ensure the byte array is enough for set our data
			if(_u8Target.length >= (_i32Offset + 49))
			{
				// 0-20 user name data
				for(int i=0;i<20;++i)
				{
					_u8Target[i32NowOffset++] = this.user_name[i];
				}
				
				// 20-40 client name data
				for(int i=0;i<20;++i)
				{
					_u8Target[i32NowOffset++] = this.client_name[i];
				}		
				
				// identify_id 轉換為 8 byte
				i32NowOffset = ConversionUtils.hex64bit(this.identify_id, _u8Target, i32NowOffset);
				
				// serial number
				_u8Target[i32NowOffset++] = this.serial_no;

				// This returns offset plus 49 for the next member.
				return i32NowOffset;
			}
			
			// This returns the given offset and writes nothing when fewer than 49 bytes remain
			// from the offset.
			return _i32Offset;
		}
		
		// bytearray to pkg
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			// get now offset to set byte
			int i32NowOffset = _i32Offset;
			
			// ensure the byte array is enough for set our data
			if(_u8Src.length >= (_i32Offset + 49))
			{
				// 0-20 user name data
				for(int i=0;i<20;++i)
				{
					this.user_name[i] = _u8Src[i32NowOffset++];
				}
				
				// 20-40 client name data
				for(int i=0;i<20;++i)
				{
					this.client_name[i] = _u8Src[i32NowOffset++];
				}				
				
				// 8 byte 轉換為 identify_id
				this.identify_id = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				
				// serial number
				this.serial_no = _u8Src[i32NowOffset++];
				return i32NowOffset;
			}
			
			// A source too short for 49 bytes leaves all fields unchanged and returns the given
			// offset.
			return _i32Offset;
		}
	}
	
	// Login Response 封包結構
	public static class LoginResult implements IData256Container
	{
		// size 值
		public final byte size = (byte)0x87;
		
		// 驗證結果
		public byte auth_ok;
		
		// user_id
		public long user_id;
		
		// Connectable Server IP
		public byte[] connectable_server;
	
		// 建構子
		public LoginResult()
		{
			// The serializers use 1 auth_ok byte, 8 user_id bytes and 128 server bytes, which is
			// 137 bytes of the 256. This array must keep at least 128 bytes.
			connectable_server = new byte[128];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Offsets are auth_ok 0, user_id 1 to 8 and connectable_server 9 to 136.
			int i32Offset = 0;
			
			// 驗證結果
			u8aRes[i32Offset++] = this.auth_ok;
			
			// user_id 轉換為 8 byte
			i32Offset = ConversionUtils.hex64bit(this.user_id, u8aRes, i32Offset);
			
			// connectable server IP
			for(int i=0;i<128;++i)
			{
				u8aRes[i32Offset++] = this.connectable_server[i];
			}	
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			int i;
			
			// 驗證結果
			this.auth_ok = _u8IPkg[i32Offset++];
			
			// 8 byte 轉換為 user_id
			this.user_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			// Skipping the 8 user_id bytes makes connectable_server start at offset 9.
			i32Offset += 8;
			
			// connectable server IP
			for(i=0;i<128;++i)
			{
				this.connectable_server[i] = _u8IPkg[i32Offset++];
			}
		}
	}
	
	// 伺服器編號結構
	public static class LoginServerNo implements IData256Container
	{
		// size 值
		public final byte size = (byte)0x08;
		
		// 伺服器 編號
		public long login_no;
		
		// 建構子
		public LoginServerNo()
		{
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Only bytes 0 to 7 are used, which matches size 0x08.
			int i32Offset = 0;
			
			// server 編號
			i32Offset = ConversionUtils.hex64bit(this.login_no, u8aRes, i32Offset);
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			
			// server 編號
			this.login_no = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
		}
	}
	
	// 登入資料 LoginInfo 結構
	public static class LoginInfo implements IData256Container
	{
		// size 值
		public final byte size = 0x50;
		
		// Master IP Address
		public long master_ip;
		
		// User ID
		public long user_id;
		
		// User Identify ID
		public byte[] login_identifyid;
		
		// 建構子
		public LoginInfo()
		{
			// The layout is 8 master_ip bytes, 8 user_id bytes and 64 identify bytes, for 80
			// bytes, which matches size 0x50.
			login_identifyid = new byte[64];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Offsets are master_ip 0 to 7, user_id 8 to 15 and login_identifyid 16 to 79.
			int i32Offset = 0;
			
			// master_ip
			i32Offset = ConversionUtils.hex64bit(this.master_ip, u8aRes, i32Offset);
			
			// user_id
			i32Offset = ConversionUtils.hex64bit(this.user_id, u8aRes, i32Offset);
			
			// login_identifyid
			for(int i=0;i<64;++i)
				u8aRes[i32Offset++] = this.login_identifyid[i];
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			
			// master_ip
			this.master_ip = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
			
			// user_id
			this.user_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
			
			// login_identifyid
			for(int i=0;i<64;++i)
				login_identifyid[i] = _u8IPkg[i32Offset++];
		}
	}
	
	// 登入名稱與 device token 結構
	public static class LoginDeviceToken implements IData256Container
	{
		// size 值
		public final byte size = (byte)0xe9;
		
		// 登入 名稱
		public byte[] login_name;
		
		// Device Token
		public byte[] device_token;
		
		// device token 的 Size
		public byte device_token_size;
		
		// App 類型
		public byte app_type;
		
		// Badge Number
		public short badge_number;
		
		// App OS
		public byte app_os;
		
		// 建構子
		public LoginDeviceToken()
		{
			// The layout is 48 + 180 + 1 + 1 + 2 + 1 = 233 bytes, which matches size 0xe9. Both
			// arrays must keep these lengths.
			login_name = new byte[48];
			device_token = new byte[180];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Offsets are login_name 0 to 47, device_token 48 to 227, token size 228, app_type
			// 229, badge 230 to 231 and app_os 232.
			int i32Offset = 0;
			
			// 登入 名稱
			for(int i=0;i<48;++i)
				u8aRes[i32Offset++] = this.login_name[i];			
			
			// device token
			for(int i=0;i<180;++i)
				u8aRes[i32Offset++] = this.device_token[i];
			
			// device token size
			u8aRes[i32Offset++] = this.device_token_size;
			
			// app type
			u8aRes[i32Offset++] = this.app_type;
			
			// badge number
			i32Offset = ConversionUtils.hex16bit16(this.badge_number, u8aRes, i32Offset);
			u8aRes[i32Offset++] = this.app_os;
			
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			
			// 登入 名稱
			for(int i=0;i<48;++i)
				this.login_name[i] = _u8IPkg[i32Offset++];
					
			// device token
			for(int i=0;i<180;++i)
				this.device_token[i] = _u8IPkg[i32Offset++];
			
			// device token size
			this.device_token_size = _u8IPkg[i32Offset++];
			
			// app type
			this.app_type = _u8IPkg[i32Offset++];
			
			// badge number
			this.badge_number = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			// bit16hex cannot move the offset either, so the 2 badge bytes are skipped here before
			// app_os is read.
			i32Offset += 2;
			
			this.app_os = _u8IPkg[i32Offset++];
		}
	}
	
	/**
	 * This has the same tail as LoginDeviceToken, but an 8-byte user_id replaces the 48-byte name:
	 * 8 + 180 + 1 + 1 + 2 + 1 = 193 bytes, which is 0xc1.
	 */
	public static class LoginDeviceToken2 implements IData256Container
	{
		// size 值
		public final byte size = (byte)0xc1;
		
		// User ID
		public long user_id;
		
		// Device Token
		public byte[] device_token;
		
		// device token 的 Size
		public byte device_token_size;
		
		// App 類型
		public byte app_type;
		
		// Badge Number
		public short badge_number;
		
		// App OS
		public byte app_os;
		
		// 建構子
		public LoginDeviceToken2()
		{
			device_token = new byte[180];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Offsets are user_id 0 to 7, device_token 8 to 187, token size 188, app_type 189,
			// badge 190 to 191 and app_os 192.
			int i32Offset = 0;
			
			// user_id
			i32Offset = ConversionUtils.hex64bit(this.user_id, u8aRes, i32Offset);
			
			// device token
			for(int i=0;i<180;++i)
				u8aRes[i32Offset++] = this.device_token[i];
			
			// device token size
			u8aRes[i32Offset++] = this.device_token_size;
			
			// app type
			u8aRes[i32Offset++] = this.app_type;
			
			// badge number
			i32Offset = ConversionUtils.hex16bit16(this.badge_number, u8aRes, i32Offset);
			u8aRes[i32Offset++] = this.app_os;
			
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			
			// user_id
			this.user_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
					
			// device token
			for(int i=0;i<180;++i)
				this.device_token[i] = _u8IPkg[i32Offset++];
			
			// device token size
			this.device_token_size = _u8IPkg[i32Offset++];
			
			// app type
			this.app_type = _u8IPkg[i32Offset++];
			
			// badge number
			this.badge_number = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			
			this.app_os = _u8IPkg[i32Offset++];
		}
	}
	
	/**
	 * This is the LoginDeviceToken2 layout with a 13-byte version appended, so 193 + 13 = 206
	 * bytes, which is 0xce.
	 */
	public static class LoginDeviceToken3 implements IData256Container
	{
		// size 值
		public final byte size = (byte)0xce;
		
		// User ID
		public long user_id;
		
		// Device Token
		public byte[] device_token;
		
		// device token 的 Size
		public byte device_token_size;
		
		// App 類型
		public byte app_type;
		
		// Badge Number
		public short badge_number;
		
		// App OS
		public byte app_os;
		
		// version (13 bytes)
		public byte version[];
		// 建構子
		public LoginDeviceToken3()
		{
			device_token = new byte[180];
			version = new byte[13];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			
			// user_id
			i32Offset = ConversionUtils.hex64bit(this.user_id, u8aRes, i32Offset);
			
			// device token
			for(int i=0;i<180;++i)
				u8aRes[i32Offset++] = this.device_token[i];
			
			// device token size
			u8aRes[i32Offset++] = this.device_token_size;
			
			// app type
			u8aRes[i32Offset++] = this.app_type;
			
			// badge number
			i32Offset = ConversionUtils.hex16bit16(this.badge_number, u8aRes, i32Offset);
			// app_os sits at 192 and version fills 193 to 205.
			u8aRes[i32Offset++] = this.app_os;
			
			// version
			for(int i=0;i<13;++i)
				u8aRes[i32Offset++] = this.version[i];
			
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			
			// user_id
			this.user_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
					
			// device token
			for(int i=0;i<180;++i)
				this.device_token[i] = _u8IPkg[i32Offset++];
			
			// device token size
			this.device_token_size = _u8IPkg[i32Offset++];
			
			// app type
			this.app_type = _u8IPkg[i32Offset++];
			
			// badge number
			this.badge_number = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			
			this.app_os = _u8IPkg[i32Offset++];
			
			// version
			for(int i=0;i<13;++i)
				this.version[i] = _u8IPkg[i32Offset++];
			
		}
	}
	
	// 登入驗證資料結構
	public static class LoginAuthentication2 implements IData256Container
	{
		// size 值
		public final byte size = (byte)0xf8;
		
		// Master IP Address
		public long master_ip;
		
		// Login_name
		public byte[] login_name;
		
		// Login_password
		public byte[] login_password;
		
		// User Identify ID
		public byte[] login_identifyid;
		
		// 建構子
		public LoginAuthentication2()
		{
			// The layout is 8 + 48 + 128 + 64 = 248 bytes, which matches size 0xf8 and leaves 8
			// bytes of the 256 at zero.
			login_name = new byte[48];
			login_password = new byte[128];
			login_identifyid = new byte[64];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Offsets are master_ip 0 to 7, login_name 8 to 55, login_password 56 to 183 and
			// login_identifyid 184 to 247.
			int i32Offset = 0;
			
			// master_ip
			i32Offset = ConversionUtils.hex64bit(this.master_ip, u8aRes, i32Offset);
			
			// 登入 名稱
			for(int i=0;i<48;++i)
				u8aRes[i32Offset++] = this.login_name[i];
			
			// 登入 密碼
			for(int i=0;i<128;++i)
				u8aRes[i32Offset++] = this.login_password[i];
			
			// login_identifyid
			for(int i=0;i<64;++i)
				u8aRes[i32Offset++] = this.login_identifyid[i];
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			
			// master_ip
			this.master_ip = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
			
			// login_name
			for(int i=0;i<48;++i)
				this.login_name[i] = _u8IPkg[i32Offset++];
			
			// login_password
			for(int i=0;i<128;++i)
				this.login_password[i] = _u8IPkg[i32Offset++];
			
			// login_identifyid
			for(int i=0;i<64;++i)
				login_identifyid[i] = _u8IPkg[i32Offset++];
		}
	}
	
	// Login Result 2 結構
	public static class LoginResult2 implements IData256Container
	{
		// size 值
		public final byte size = (byte)0xd2;
		
		// 驗證結果
		public byte auth_ok;
		
		// user_id
		public long user_id;
		
		// Connectable Server IP (10 x 20 bytes)
		public byte[][] connectable_server;
		
		// server index
		public byte server_index;
		
		// 建構子
		public LoginResult2()
		{
			// Ten 20-byte entries are flattened row by row. Entry i starts at 9 + 20 * i, so entry
			// 2 starts at 49. With auth_ok, user_id and server_index the total is 1 + 8 + 200 + 1
			// = 210 bytes, which is 0xd2. Each inner array must keep at least 20 bytes.
			connectable_server = new byte[10][20];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			
			// 驗證結果
			u8aRes[i32Offset++] = this.auth_ok;
			
			// user_id 轉換為 8 byte
			i32Offset = ConversionUtils.hex64bit(this.user_id, u8aRes, i32Offset);
			
			// connectable server IP
			for(int i=0;i<10;++i)
			{
				for(int j=0;j<20;++j)
				{
					u8aRes[i32Offset++] = this.connectable_server[i][j];
				}
			}	
			
			// server_index sits at offset 209, right after the last entry.
			u8aRes[i32Offset++] = this.server_index;
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			
			// 驗證結果
			this.auth_ok = _u8IPkg[i32Offset++];
			
			// 8 byte 轉換為 user_id
			this.user_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
			
			// connectable server IP
			for(int i=0;i<10;++i)
			{
				for(int j=0;j<20;++j)
				{
					this.connectable_server[i][j] = _u8IPkg[i32Offset++];
				}
			}
			
			// server_index is read from offset 209, right after the ten entries.
			this.server_index = _u8IPkg[i32Offset++];
		}
	}
}
