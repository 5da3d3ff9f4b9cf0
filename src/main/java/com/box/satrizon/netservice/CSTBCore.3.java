package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

/**
 * Container for fixed-layout packets that are exchanged as raw byte arrays. Each nested type's
 * read and write methods must walk its fields in the same order.
 */
public class CSTBCore {
	/**
	 * Whole-packet codec. PkgToByte256 always returns a fresh 256-byte array. Byte256ToPkg reads
	 * from offset 0.
	 */
	public static interface IData256Container {
		public byte[] PkgToByte256();
		public void Byte256ToPkg(byte[] bytes);
	}
	/**
	 * Codec for a block embedded in a larger buffer. Both methods take the start offset and return
	 * the offset just past the block, so calls can be chained.
	 */
	public static interface IDataIntraMemberContainer {
		public int ByteArrayToPkg(byte[] bytes, int offset);
		public int PkgToByteArray(byte[] bytes, int offset);
	}
	public interface BoxStatusFlag {
		public static final byte BOX_UNKNOW_STATUS = 0;
		public static final byte BOX_CONNECTTOSERVER_STATUS = 1;
		public static final byte BOX_LOGINSERVER_STATUS = 2;
		public static final byte BOX_REGISTERTOSERVER_STATUS = 3;
		public static final byte BOX_WIFIAPCONNECTION_STATUS = 4;
	}
	public interface BuildingDeviceStatus {
		public static final byte BD_IDLE = 0;
		public static final byte DB_INTALKING = 1;
	}
	/**
	 * Values are distinct single bits, so they can be OR-ed together.
	 */
	public interface BuildingDeviceSettingFlag {
		public static final short BUILDINGDEVICE_UNKNOWNSETTING = 0;
		public static final short BUILDINGDEVICE_PORTSETTING = 1;
		public static final short BUILDINGDEVICE_ENABLESETTING = 2;
		public static final short BUILDINGDEVICE_NAMESETTING = 4;
		public static final short BUILDINGDEVICE_ICONSETTING = 8;
		public static final short BUILDINGDEVICE_EXTERNSIONSETTING = 32;
		public static final short BUILDINGDEVICE_IPADDRESSSETTING = 64;
		public static final short BUILDINGDEVICE_STATUSSETTING = 128;
		/**
		 * -1 has all 16 bits of the short set, so it matches every flag above.
		 */
		public static final short BUILDINGDEVICE_ALLSETTING = -1;
	}
	public static class BuildingDeviceSetting implements IData256Container, Serializable{
		
		/**
		 * Nothing in this class reads this value. The encoder writes as many bytes as the fields
		 * below occupy.
		 */
		public final byte size = 113; 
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
		public byte[]	data = new byte[10];
		public byte[]	name = new byte[32];
		public short icon;
		public byte[]	version = new byte[13];
		public short building_no;
		public short building_floor;
		public short building_floor_door;
		public short extension;
		public byte[]	ip_address = new byte[16];
		public byte status;

		
		private static final long serialVersionUID = -2149582453985944843L;
		@Override
		public byte[] PkgToByte256() {
			byte[] bytes = new byte[256];
			
			int offset = 0;
			offset = identify.PkgToByteArray(bytes, offset);
			// hex16bit16 returns the advanced offset, so it needs no manual += 2.
			offset = ConversionUtils.hex16bit16(enable_flag, bytes, offset);
			bytes[offset++] = port_type;
			bytes[offset++] = port_numbers;
			bytes[offset++] = port1;
			bytes[offset++] = port2;
			bytes[offset++] = port3;
			bytes[offset++] = port4;
			bytes[offset++] = reserve1;
			bytes[offset++] = reserve2;
			bytes[offset++] = reserve3;
			bytes[offset++] = reserve4;
			for (int i = 0; i < 10; i++) {
				bytes[offset++] = data[i];
			}
			for (int i = 0; i < 32; i++) {
				bytes[offset++] = name[i];
			}
			offset = ConversionUtils.hex16bit16(icon, bytes, offset);
			for (int i = 0; i < 13; i++) {
				bytes[offset++] = version[i];
			}
			offset = ConversionUtils.hex16bit16(building_no, bytes, offset);
			offset = ConversionUtils.hex16bit16(building_floor, bytes, offset);
			offset = ConversionUtils.hex16bit16(building_floor_door, bytes, offset);
			offset = ConversionUtils.hex16bit16(extension, bytes, offset);
			for (int i = 0; i < 16; i++) {
				bytes[offset++] = ip_address[i];
			}
			bytes[offset++] = status;
			return bytes;	
		}

		@Override
		public void Byte256ToPkg(byte[] bytes) {
			int offset = 0;
			offset = identify.ByteArrayToPkg(bytes, offset);
			// bit16hex does not advance the offset, so each 16-bit read is followed by offset +=
			// 2.
			enable_flag = ConversionUtils.bit16hex(bytes, offset);
			offset += 2;
			port_type = bytes[offset++];
			port_numbers = bytes[offset++];
			port1 = bytes[offset++];
			port2 = bytes[offset++];
			port3 = bytes[offset++];
			port4 = bytes[offset++];
			reserve1 = bytes[offset++];
			reserve2 = bytes[offset++];
			reserve3 = bytes[offset++];
			reserve4 = bytes[offset++];
			for (int i = 0; i < 10; i++) {
				data[i] = bytes[offset++];
			}
			for (int i = 0; i < 32; i++) {
				name[i] = bytes[offset++];
			}
			icon = ConversionUtils.bit16hex(bytes, offset);
			offset += 2;
			for (int i = 0; i < 13; i++) {
				version[i] = bytes[offset++];
			}
			building_no = ConversionUtils.bit16hex(bytes, offset);
			offset += 2;
			building_floor = ConversionUtils.bit16hex(bytes, offset);
			offset += 2;
			building_floor_door = ConversionUtils.bit16hex(bytes, offset);
			offset += 2;
			extension = ConversionUtils.bit16hex(bytes, offset);
			offset += 2;
			for (int i = 0; i < 16; i++) {
				ip_address[i] = bytes[offset++];
			}
			status = bytes[offset++];
		}
		
		/**
		 * Arrays are copied element by element, so the result shares no array with this instance.
		 */
		public BuildingDeviceSetting copy(){
			BuildingDeviceSetting output = new BuildingDeviceSetting(); 
			output.identify = identify.copy();
			output.enable_flag = enable_flag;
			output.port_type = port_type;
			output.port_numbers = port_numbers;
			output.port1 = port1;
			output.port2 = port2;
			output.port3 = port3;
			output.port4 = port4;
			output.reserve1 = reserve1;
			output.reserve2 = reserve2;
			output.reserve3 = reserve3;
			output.reserve4 = reserve4;
			for (int i = 0; i < 10; i++) {
				output.data[i] = data[i];
			}
			for (int i = 0; i < 32; i++) {
				output.name[i] = name[i];
			}
			output.icon = icon;
			for (int i = 0; i < 13; i++) {
				output.version[i] = version[i];
			}	
			output.building_no = building_no;
			output.building_floor = building_floor;
			output.building_floor_door = building_floor_door;
			output.extension = extension;
			for (int i = 0; i < 16; i++) {
				output.ip_address[i] = ip_address[i];
			}
			output.status = status;
			return output;
		}
		
		/**
		 * Fields are checked in wire order and the first mismatch returns false. A null other
		 * throws NullPointerException.
		 */
		public boolean compare(BuildingDeviceSetting other){
			boolean ret = true;
			ret = other.identify.compare(this.identify);
			if (!ret) {
				return false;
			}
			ret = (other.enable_flag == this.enable_flag);
			if (!ret) {
				return false;
			}
			ret = (other.port_type == this.port_type);
			if (!ret) {
				return false;
			}
			ret = (other.port_numbers == this.port_numbers);
			if (!ret) {
				return false;
			}
			ret = (other.port1 == this.port1);
			if (!ret) {
				return false;
			}
			ret = (other.port2 == this.port2);
			if (!ret) {
				return false;
			}
			ret = (other.port3 == this.port3);
			if (!ret) {
				return false;
			}
			ret = (other.port4 == this.port4);
			if (!ret) {
				return false;
			}
			ret = (other.reserve1 == this.reserve1);
			if (!ret) {
				return false;
			}
			ret = (other.reserve2 == this.reserve2);
			if (!ret) {
				return false;
			}
			ret = (other.reserve3 == this.reserve3);
			if (!ret) {
				return false;
			}
			ret = (other.reserve4 == this.reserve4);
			if (!ret) {
				return false;
			}
			for (int i = 0; i < 10; i++) {
				if (other.data[i] != this.data[i]) {
					return false;
				}
			}
			for (int i = 0; i < 32; i++) {
				if (other.name[i] != this.name[i]) {
					return false;
				}
			}
			ret = (other.icon == this.icon);
			if (!ret) {
				return false;
			}
			for (int i = 0; i < 13; i++) {
				if (other.version[i] != this.version[i]) {
					return false;
				}
			}
			ret = (other.building_no == this.building_no);
			if (!ret) {
				return false;
			}
			ret = (other.building_floor == this.building_floor);
			if (!ret) {
				return false;
			}
			ret = (other.building_floor_door == this.building_floor_door);
			if (!ret) {
				return false;
			}
			ret = (other.extension == this.extension);
			if (!ret) {
				return false;
			}
			for (int i = 0; i < 16; i++) {
				if (other.ip_address[i] != this.ip_address[i]) {
					return false;
				}
			}
			ret = (other.status == this.status);
			if (!ret) {
				return false;
			}
			return ret;
		}
	}
	public static class BoxSetting implements IData256Container{
		/**
		 * Nothing in this class reads this value.
		 */
		public final byte size = (byte)-4;

		public byte box_setting_flag;
		public byte kit_amount;
		public byte[] setting_data = new byte[256 - 6];
		
		@Override
		public byte[] PkgToByte256() {
			byte[] bytes = new byte[256];
			int offset = 0;
			bytes[offset++] = box_setting_flag;
			bytes[offset++] = kit_amount;
			for (int i = 0; i < 250; i++) {
				bytes[offset++] = setting_data[i];
			}
			return bytes;
		}

		@Override
		public void Byte256ToPkg(byte[] bytes) {
			int offset = 0;
			box_setting_flag = bytes[offset++];
			kit_amount = bytes[offset++];
			for (int i = 0; i < 250; i++) {
				setting_data[i] = bytes[offset++];
			}
		}
	}
	public static class BoxWiFiAP implements IDataIntraMemberContainer, Serializable{
		/**
		 * 3 single bytes + 32 + 26 + 26 = 87 bytes, the span used by the bounds check below.
		 */
		public final byte size = 87;

		public byte	enable;
		public byte	ap_channel;
		public byte ap_signal;
		public byte[] ap_ssid = new byte[32];
		public byte[] ap_sectype = new byte[26];
		public byte[] ap_password = new byte[26];
		private static final long serialVersionUID = 4898558774703646605L;

		@Override
		public int PkgToByteArray(byte[] bytes, int offset) {
			// If the block does not fit, nothing is written and the offset comes back unchanged. A
			// caller can detect that by comparing the returned offset with the one it passed in.
			if ((bytes.length) >= (offset+size)) {
				bytes[offset++] = enable;
				bytes[offset++] = ap_channel;
				bytes[offset++] = ap_signal;
				
				for (int i = 0; i < 32; i++) {
					bytes[offset++] = ap_ssid[i];
				}
				for (int i = 0; i < 26; i++) {
					bytes[offset++] = ap_sectype[i];
				}
				for (int i = 0; i < 26; i++) {
					bytes[offset++] = ap_password[i];
				}
				return offset;
			}
			return offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] bytes, int offset) {
			// If too few bytes remain, the fields keep their previous values and the offset is
			// returned unchanged.
			if ((bytes.length) >= (offset+size)) {
				enable = bytes[offset++];
				ap_channel = bytes[offset++];
				ap_signal = bytes[offset++];
				
				for (int i = 0; i < 32; i++) {
					ap_ssid[i] = bytes[offset++];
				}
				for (int i = 0; i < 26; i++) {
					ap_sectype[i] = bytes[offset++];
				}
				for (int i = 0; i < 26; i++) {
					ap_password[i] = bytes[offset++];
				}
				return offset;
			}
			return offset;
		}
		
		/**
		 * Element-wise copy, so the copy shares no arrays with this instance.
		 */
		public BoxWiFiAP copy(){
			BoxWiFiAP output = new BoxWiFiAP();
			output.enable = enable;
			output.ap_channel = ap_channel;
			output.ap_signal = ap_signal;
			for (int i = 0; i < 32; i++) {
				output.ap_ssid[i] = ap_ssid[i];
			}
			for (int i = 0; i < 26; i++) {
				output.ap_sectype[i] = ap_sectype[i];
			}
			for (int i = 0; i < 26; i++) {
				output.ap_password[i] = ap_password[i];
			}
			return output;
		}
		
		/**
		 * A null other throws NullPointerException.
		 */
		public boolean compare(BoxWiFiAP other){
			if (other.enable != this.enable) return false;
			if (other.ap_channel != this.ap_channel) return false;
			for (int i = 0; i < 32; i++) {
				if (other.ap_ssid[i] != this.ap_ssid[i]) {
					return false;
				}
			}
			for (int i = 0; i < 26; i++) {
				if (other.ap_sectype[i] != this.ap_sectype[i]) {
					return false;
				}
			}
			for (int i = 0; i < 26; i++) {
				if (other.ap_password[i] != this.ap_password[i]) {
					return false;
				}
			}
			return true;
		}
	}
	public static class BoxSSID implements IDataIntraMemberContainer, Serializable{
		
		/**
		 * 1 + 32 + 26 + 26 = 85 bytes, the span used by the bounds check below.
		 */
		public final byte size = 85;

		public byte	channel;
		public byte[] ssid = new byte[32];
		public byte[] sectype = new byte[26];
		public byte[] password = new byte[26];
		private static final long serialVersionUID = -3560821543378779092L;

		@Override
		public int PkgToByteArray(byte[] bytes, int offset) {
			// A short buffer writes nothing and returns the offset unchanged.
			if ((bytes.length) >= (offset+size)) {
				bytes[offset++] = channel;
				
				for (int i = 0; i < 32; i++) {
					bytes[offset++] = ssid[i];
				}
				for (int i = 0; i < 26; i++) {
					bytes[offset++] = sectype[i];
				}
				for (int i = 0; i < 26; i++) {
					bytes[offset++] = password[i];
				}
				return offset;
			}
			return offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] bytes, int offset) {
			// A short buffer leaves all fields untouched and returns the offset unchanged.
			if ((bytes.length) >= (offset+size)) {
				channel = bytes[offset++];
				
				for (int i = 0; i < 32; i++) {
					ssid[i] = bytes[offset++];
				}
				for (int i = 0; i < 26; i++) {
					sectype[i] = bytes[offset++];
				}
				for (int i = 0; i < 26; i++) {
					password[i] = bytes[offset++];
				}
				return offset;
			}
			return offset;
		}
		
		public BoxSSID copy(){
			BoxSSID output = new BoxSSID();
			output.channel = channel;
			for (int i = 0; i < 32; i++) {
				output.ssid[i] = ssid[i];
			}
			for (int i = 0; i < 26; i++) {
				output.sectype[i] = sectype[i];
			}
			for (int i = 0; i < 26; i++) {
				output.password[i] = password[i];
			}
			return output;
		}
		
		public boolean compare(BoxSSID other){
			if (other.channel != this.channel) return false;
			for (int i = 0; i < 32; i++) {
				if (other.ssid[i] != this.ssid[i]) {
					return false;
				}
			}
			// sectype and password are both 26 bytes long, so one loop checks them together.
			for (int i = 0; i < 26; i++) {
				if (other.sectype[i] != this.sectype[i]) {
					return false;
				}
				if (other.password[i] != this.password[i]) {
					return false;
				}
			}
			return true;
		}
	}
	public byte[] data;
}
