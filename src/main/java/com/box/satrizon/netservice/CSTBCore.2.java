package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore {

	/**
	 * Each record is carried in a fixed 256-byte frame that starts at offset 0. Bytes past the
	 * record's own layout stay zero.
	 */
	public interface IData256Container{
		public void Byte256ToPkg(byte[] _u8IPkg);
		public byte[] PkgToByte256();
	}
	
	/**
	 * Records are packed back to back in a shared buffer. Both methods return the offset just past
	 * the record, or the unchanged offset when there is not enough room, so a caller detects
	 * failure by comparing offsets.
	 */
	public interface IDataIntraMemberContainer{
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset );
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset);
	}
	
	public static class BoxNetSetting implements IData256Container{
		public long mac;
		public byte dhcp;
		public byte ip1;
		public byte ip2;
		public byte ip3;
		public byte ip4;
		
		/**
		 * Layout is 8-byte MAC, dhcp, then ip1..ip4: 8 + 5 = 13 bytes.
		 */
		public final byte size =13;
		public byte[] PkgToByte256(){
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			i32Offset = ConversionUtils.hex64bit(mac, u8aRes, i32Offset);
			u8aRes[i32Offset++] = dhcp;
			u8aRes[i32Offset++] = ip1;
			u8aRes[i32Offset++] = ip2;
			u8aRes[i32Offset++] = ip3;
			u8aRes[i32Offset++] = ip4;
		
			return u8aRes;
		}
		
		public  void Byte256ToPkg(byte[] _u8IPkg){
			int i32Offset = 0;
			// A short frame is ignored silently and every field keeps its old value.
			if  (_u8IPkg.length < 256)
				return ;
			
			// bit64hex does not return a new offset, so the offset is advanced by hand after each
			// 8-byte read. hex64bit, used for writing, does return it.
			mac = ConversionUtils.bit64hex(_u8IPkg,i32Offset);
			i32Offset += 8;
		
			dhcp = _u8IPkg[i32Offset++];
			ip1 = _u8IPkg[i32Offset++];
			ip2 = _u8IPkg[i32Offset++];
			ip3 = _u8IPkg[i32Offset++];
			ip4 = _u8IPkg[i32Offset++];
		}
		
		};
	
	//注意 一次只能取最多30組
	//array_number = 30為上限
	public static class BoxList implements IData256Container{
				
		/**
		 * As a non-static inner class, this needs an enclosing BoxList instance. Its 40 bytes are
		 * an 8-byte MAC plus a 32-byte SSID.
		 */
		public class BoxNameSetting {
			
			public final byte size = 40;
			public long mac;
			public byte[] box_ssid = new byte[32];
		};
		/**
		 * The payload is 241 bytes (1 count byte plus 30 MACs of 8 bytes), stored as a signed
		 * byte: 241 - 256 = -15.
		 */
		public final byte size = -15;
		public byte array_number;
		public long[]  array_mac = new long[30];
		
		
		public byte[] PkgToByte256(){
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			u8aRes[i32Offset++] = array_number;
		
			// All 30 slots are written whatever array_number says, so readers must use
			// array_number to know how many are valid.
			for (int i=0;i<array_mac.length;i++)
			{
				i32Offset =	ConversionUtils.hex64bit(array_mac[i], u8aRes, i32Offset);
			}
			return u8aRes;
		}
		
		public  void Byte256ToPkg(byte[] _u8IPkg){
			int i32Offset = 0;
			// There is no length check here. An empty array throws on this first read.
			array_number = _u8IPkg[i32Offset++];
		
			for (int i=0;i<array_mac.length;i++)
			{
				array_mac[i] = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
				i32Offset += 8;
			}
		}
		
	}
	
	//注意 一次只能取最多15組
	//array_number = 15為上限 
	public static class BoxList2 implements IData256Container{
		/**
		 * The payload is 1 + 15*8 + 15*8 = 241 bytes, stored as -15 in a signed byte, the same as
		 * BoxList.
		 */
		public final byte  size = -15;
		public byte array_number;
		public long[]  array_mac = new long[15];
		
		public long[] array_device_kinds=new long[15];
			
		
		public byte[] PkgToByte256(){
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			u8aRes[i32Offset++] = array_number;
		
			// All MACs come first, then all device kinds. The two lists are not interleaved, so
			// the kind for MAC i sits at offset 1 + 120 + 8*i.
			for (int i=0;i<array_mac.length;i++)
			{
				i32Offset =	ConversionUtils.hex64bit(array_mac[i], u8aRes, i32Offset);
			}
			
			for (int i=0;i<array_device_kinds.length;i++)
			{
				i32Offset =	ConversionUtils.hex64bit(array_device_kinds[i], u8aRes, i32Offset);
			}
			return u8aRes;
		}
		
		public  void Byte256ToPkg(byte[] _u8IPkg){
			int i32Offset = 0;
			array_number = _u8IPkg[i32Offset++];
		
			for (int i=0;i<array_mac.length;i++)
			{
				array_mac[i] = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
					
					i32Offset += 8;
			}
			
			for (int i=0;i<array_device_kinds.length;i++)
			{
				array_device_kinds[i] = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
					i32Offset += 8;
			}
		}		
	}	
	
	public static class BoxDeviceAllKinds implements IData256Container{
		public final byte size=16;
		public long box_mac;
		public long device_kinds;
		
		public byte[] PkgToByte256(){
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			i32Offset =	ConversionUtils.hex64bit(box_mac, u8aRes, i32Offset);
			i32Offset =	ConversionUtils.hex64bit(device_kinds, u8aRes, i32Offset);
			return u8aRes;
		}
		
		public  void Byte256ToPkg(byte[] _u8IPkg){
			int i32Offset = 0;
			box_mac =ConversionUtils.bit64hex(_u8IPkg, i32Offset);
				i32Offset += 8;
			device_kinds =ConversionUtils.bit64hex(_u8IPkg, i32Offset);
		}
	}
	
	public static class BoxMacChange implements IData256Container{
		public final byte size=16;
		public long older;
		public long newer;
		
		public byte[] PkgToByte256(){
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			i32Offset =	ConversionUtils.hex64bit(older, u8aRes, i32Offset);
			i32Offset =	ConversionUtils.hex64bit(newer, u8aRes, i32Offset);
			return u8aRes;

		}
	    
		public  void Byte256ToPkg(byte[] _u8IPkg){
		
			int i32Offset = 0;
			older =ConversionUtils.bit64hex(_u8IPkg, i32Offset);
				i32Offset += 8;
			newer =ConversionUtils.bit64hex(_u8IPkg, i32Offset);
		}
	}
	
	
	public static class BoxLocation implements IData256Container{
		
		public final byte size = 4;
		public int location;
		
		public byte[] PkgToByte256(){
			byte[] u8aRes = new byte[256];
			int i32Offset=0;
			
			// The returned offset is ignored because location is the only field.
			ConversionUtils.hex32bit(location,u8aRes, i32Offset);
			
			return u8aRes ;
		}
		
		public  void Byte256ToPkg(byte[] _u8IPkg){
			int i32Offset = 0;
			
			location = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
			i32Offset += 4;
		}

	}
	

	public static class BoxDDNS implements IDataIntraMemberContainer , java.io.Serializable{
		private static final long serialVersionUID = -5202043183525148151L;
		/**
		 * The wire length is 194 (2 flag bytes plus three 64-byte strings), which does not fit in
		 * a signed byte, so it is stored as -62. The methods below use the literal 194, not this
		 * field.
		 */
		public final byte size = -62; // 194 as a signed byte
		public byte ddns_service;
		public byte enable;
		public byte[] ddns_domain_name=new byte[64];
		public byte[] ddns_login_name=new byte[64];
		public byte[] ddns_login_password=new byte[64];
		
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset){
			int i32NowOffset = _i32Offset;
			
			if (_u8Target.length < i32NowOffset + 194)
				return _i32Offset;
			
			// On the wire, enable comes before ddns_service, which is the reverse of the field
			// declaration order. Both methods must keep this order.
			_u8Target[i32NowOffset++] = enable;
			_u8Target[i32NowOffset++] = ddns_service;
			
			for(int i=0;i<64;i++)
				_u8Target[i32NowOffset++] = ddns_domain_name[i];
			
			for(int j=0;j<64;j++)
				_u8Target[i32NowOffset++] = ddns_login_name[j];
			
			for(int t=0;t<64;t++)
				_u8Target[i32NowOffset++] = ddns_login_password[t];
			
			_i32Offset = _i32Offset + 194;
			
			return _i32Offset;
		}
	
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset){
			int i32NowOffset = _i32Offset;
			
			if ((_u8Src.length-i32NowOffset >= 194)==false)
				return _i32Offset;
			
			enable = _u8Src[i32NowOffset++];
			ddns_service = _u8Src[i32NowOffset++];
			
			for(int i=0;i<64;i++)
				ddns_domain_name[i] = _u8Src[i32NowOffset++];
			
			for(int j=0;j<64;j++)
				ddns_login_name[j] = _u8Src[i32NowOffset++];
			
			for(int t=0;t<64;t++)
				ddns_login_password[t] = _u8Src[i32NowOffset++];
			
			_i32Offset = _i32Offset + 194;
			
			return _i32Offset;
		}
	
		/**
		 * The arrays are copied element by element, so the copy shares no buffers with this
		 * object.
		 */
		public BoxDDNS copy(){
			BoxDDNS res = new BoxDDNS();
			res.enable = enable;
			res.ddns_service = ddns_service;
			for(int i=0;i<64;i++){
				res.ddns_domain_name[i] = ddns_domain_name[i];
				res.ddns_login_name[i] = ddns_login_name[i];
				res.ddns_login_password[i] = ddns_login_password[i];
			}
			
			return res;
		}
	
		/**
		 * Every byte of each 64-byte array is compared, including bytes after any terminator, so
		 * strings that look the same can still differ. A null argument throws.
		 */
		public boolean compare(BoxDDNS iPkg){
			if (iPkg.enable != enable)
				return false;
			if (iPkg.ddns_service != ddns_service)
				return false;
			for(int i=0;i<64;i++){
				if (iPkg.ddns_domain_name[i] != ddns_domain_name[i])
					return false;
				if (iPkg.ddns_login_name[i] != ddns_login_name[i])
					return false;
				if (iPkg.ddns_login_password[i] != ddns_login_password[i])
					return false;
			}
			
			return true;
		}
	};

	
	public static class BoxPPPoE implements IDataIntraMemberContainer , java.io.Serializable{
		private static final long serialVersionUID = 4910800694366915494L;
		/**
		 * 1 enable byte + 48-byte account + 48-byte password = 97. This fits in a positive byte,
		 * so this.size can be used as the length directly.
		 */
		public final byte  size = 97;
		public byte enable;
		public byte[] pppoe_account = new byte[48];
		
		public byte[] pppoe_password = new byte[48];
		
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset){
			
			int i32NowOffset = _i32Offset;
		
			if (_u8Target.length < i32NowOffset + this.size)
				return _i32Offset;
			
			
			_u8Target[i32NowOffset++] = enable;
			for(int j=0;j<48;j++){
				_u8Target[i32NowOffset++] = pppoe_account[j];
			}
			
			for(int t=0;t<48;t++){
				_u8Target[i32NowOffset++] = pppoe_password[t];
			}
			
			_i32Offset = _i32Offset + this.size;
			
			return _i32Offset;
			
		}
	
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset){
			int i32NowOffset = _i32Offset;
		
			if ((_u8Src.length-i32NowOffset >= this.size)==false)
				return _i32Offset;
			
			enable = _u8Src[i32NowOffset++];
			for(int i=0;i<48;i++){
				pppoe_account[i] = _u8Src[i32NowOffset++];
			}
			
			for(int j=0;j<48;j++){
				pppoe_password[j] = _u8Src[i32NowOffset++];
			}
			_i32Offset = _i32Offset + this.size;
			
			return _i32Offset;
		}
	
		public BoxPPPoE copy(){
			int i;
			BoxPPPoE res = new BoxPPPoE();
			res.enable = enable;
			for(i=0;i<48;i++){
				res.pppoe_account[i] = pppoe_account[i];
				res.pppoe_password[i] = pppoe_password[i];
			}
			return res;
		}
	
		public boolean compare(BoxPPPoE iPkg){
			
			if (iPkg.enable != enable) return false;
			
			for (int i = 0; i < 48; i++)
			{
				if (iPkg.pppoe_account[i] != pppoe_account[i]) return false;
				if (iPkg.pppoe_password[i] != pppoe_password[i]) return false;
			}
			
			return true;
		}
	};
		
	
	public static class BoxLAN implements IDataIntraMemberContainer, java.io.Serializable{
		private static final long serialVersionUID = -8054081493867978291L;
		/**
		 * 4 flag bytes + five 16-byte address strings = 84.
		 */
		public final byte size = 84;
	
		public byte enable;
		public byte enable_dhcp;
		public byte enable_fix_ip;
		public byte enable_dns;
		
		public byte[] ip_address = new byte[16];
	
		public byte[] net_mask = new byte[16];
		
		public byte[] gateway = new byte[16];
		
		public byte[] dns1 = new byte[16];
	
		public byte[] dns2 = new byte[16];
	
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset){
			int i32NowOffset = _i32Offset;
		
			if (_u8Target.length < i32NowOffset + this.size)
				return _i32Offset;
			
			_u8Target[i32NowOffset++] = enable;
			_u8Target[i32NowOffset++] = enable_dhcp;
			_u8Target[i32NowOffset++] = enable_fix_ip;
			for(int i_0=0;i_0<16;i_0++)
				_u8Target[i32NowOffset++] = ip_address[i_0];
				
			for(int i_1=0;i_1<16;i_1++)
				_u8Target[i32NowOffset++] = net_mask[i_1];
				
			for(int i_2=0;i_2<16;i_2++)
				_u8Target[i32NowOffset++] = gateway[i_2];
	
			// On the wire, enable_dns sits between gateway and dns1, not with the other flags.
			// ByteArrayToPkg reads it at the same position.
			_u8Target[i32NowOffset++] = enable_dns;
			for(int i_3=0;i_3<16;i_3++)
				_u8Target[i32NowOffset++] = dns1[i_3];
	
			for(int i_4=0;i_4<16;i_4++)
				_u8Target[i32NowOffset++] = dns2[i_4];
			
			_i32Offset = _i32Offset + this.size;
			
			return _i32Offset;
			
		}
	
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset){
					
			int i32NowOffset = _i32Offset;
		
			if ((_u8Src.length-i32NowOffset >= this.size)==false)
				return _i32Offset;
			
			enable = _u8Src[i32NowOffset++];
			enable_dhcp = _u8Src[i32NowOffset++];
			enable_fix_ip = _u8Src[i32NowOffset++];
			
			for(int i_0=0;i_0<16;i_0++)
				ip_address[i_0] = _u8Src[i32NowOffset++];
	
			for(int i_1=0;i_1<16;i_1++)
				net_mask[i_1] = _u8Src[i32NowOffset++];
	
			for(int i_2=0;i_2<16;i_2++)
				gateway[i_2] = _u8Src[i32NowOffset++];
	
			enable_dns = _u8Src[i32NowOffset++];
			
			for(int i_3=0;i_3<16;i_3++)
				dns1[i_3] = _u8Src[i32NowOffset++];
	
			for(int i_4=0;i_4<16;i_4++)
				dns2[i_4] = _u8Src[i32NowOffset++];
			
			_i32Offset = _i32Offset + this.size;
			
			return _i32Offset;
		}
	
		public BoxLAN copy(){
			int i;
			BoxLAN res = new BoxLAN();
			res.enable = enable;
			res.enable_dhcp = enable_dhcp;
			res.enable_fix_ip = enable_fix_ip;
			res.enable_dns = enable_dns;
	
			for(i=0;i<16;i++){
				res.ip_address[i] = ip_address[i];
				res.net_mask[i] = net_mask[i];
				res.gateway[i] = gateway[i];
				res.dns1[i] = dns1[i];
				res.dns2[i] = dns2[i];
			}
			return res;
		}
	
		public boolean compare(BoxLAN iPkg){
			
			if (iPkg.enable != enable) return false;
	
			if (iPkg.enable_dhcp != enable_dhcp) return false;
			if (iPkg.enable_fix_ip != enable_fix_ip) return false;
			if (iPkg.enable_dns != enable_dns) return false;
	
			for (int i = 0; i < 16; i++)
			{
				if (iPkg.ip_address[i] != ip_address[i]) return false;
				if (iPkg.net_mask[i] != net_mask[i]) return false;
				if (iPkg.gateway[i] != gateway[i]) return false;
				if (iPkg.dns1[i] != dns1[i]) return false;
				if (iPkg.dns2[i] != dns2[i]) return false;
			}
			
			return true;
		}
	};
	
	
	
}
