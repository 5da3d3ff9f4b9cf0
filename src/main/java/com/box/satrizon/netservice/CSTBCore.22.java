package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore {
	
	/**
	 * @Title: IData256Container 
	 * @Description: 所有網路封包統一為256bytes, 使用此interface 來轉換所需格式.
	 *******************************************************************/
	public interface IData256Container{
		//將byte[256]格式轉為封包格式
		public void Byte256ToPkg(byte[] _u8IPkg);
		//將封包轉為byte[256]格式
		public byte[] PkgToByte256();
		
	}
	
	/**
	 * @Title: IDataIntraMemberContainer 
	 * @Description: 當封包內的成員需要二次轉換時使用此interface 來轉換所需格式. 
	 *******************************************************************/
	public interface IDataIntraMemberContainer{
		//將byte[]格式轉為封包內成員格式
		int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);
		//將封包內成員轉為byte[]格式
		int PkgToByteArray(byte[] _u8Target, int _i32Offset);
	}
	
		
	public static class Led implements IDataIntraMemberContainer{
		public final byte size = 5;
		public byte brightness;
		public byte address;
		public byte red;
		public byte green;
		public byte blue;
		/* (non-Javadoc)
		 * @see com.box.satrizon.netservice.CSTBCore.IDataIntraMemberContainer#PkgToByteArray(byte[], int)
		 */
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32Offset = _i32Offset;
			// When the target lacks 5 bytes from the offset, nothing is written and the offset
			// comes back unchanged. The caller's next fields then land where this LED would have
			// gone, and no exception is thrown.
			if(_u8Target.length >= i32Offset+size){
				// On the wire address comes before brightness, the reverse of the field
				// declarations; ByteArrayToPkg reads in this same order.
				_u8Target[i32Offset++] = address;
				_u8Target[i32Offset++] = brightness;
				_u8Target[i32Offset++] = red;
				_u8Target[i32Offset++] = green;
				_u8Target[i32Offset++] = blue;
				// The method returns the start offset plus 5, e.g. 30 becomes 35; the local
				// counter only indexes the writes.
				_i32Offset += size;
			}
			return _i32Offset;
		}
		/* (non-Javadoc)
		 * @see com.box.satrizon.netservice.CSTBCore.IDataIntraMemberContainer#ByteArrayToPkg(byte[], int)
		 */
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32Offset = _i32Offset;
			// A short source is handled the same way on read: all five fields stay untouched and
			// the offset is returned unchanged.
			if(_u8Src.length >= i32Offset+size){
				address = _u8Src[i32Offset++];
				brightness = _u8Src[i32Offset++];
				red = _u8Src[i32Offset++];
				green = _u8Src[i32Offset++];
				blue = _u8Src[i32Offset++];
				_i32Offset += size;
			}
			return _i32Offset;
		}
		
	}

	public static class LedScriptData implements IData256Container{
		public byte size;
		public int NumberOfLedLine;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public int no;			//  Script number
		public byte flag;
		public byte wait_for_start;
		public byte repeat;
		public int total_frames;	//  Record total frame of this script
		public Led led[];
		public int lasting_time;
		public int frame_index; 	//  Script Node Number
		public LedScriptData(int led_line_num){
			// A zero or negative count falls back to 8 lines.
			if(led_line_num > 0)
				NumberOfLedLine = led_line_num;
			else 
				NumberOfLedLine = 8;
			// The packet has 30 header bytes: two 8-byte MACs, device_id, the 2-byte type, flag,
			// wait_for_start, the 4-byte no, repeat and the 4-byte total_frames. Then come 5 bytes
			// per LED line and 8 trailing bytes, so 8 lines give 78. The byte cast keeps only the
			// low 8 bits, so from 18 lines upward the value is negative (128 becomes -128).
			size = (byte) (NumberOfLedLine*5 + 30+8);
			led = new Led[NumberOfLedLine];
			for(int i=0;i<NumberOfLedLine;i++)
				led[i] = new Led();
		}

		/* (non-Javadoc)
		 * @see com.box.satrizon.netservice.CSTBCore.IData256Container#PkgToByte256()
		 */
		@Override
		public byte[] PkgToByte256() {
			// Bytes after the last field stay zero, since Java zero-fills new arrays.
			byte[] res = new byte[256];
			int i32Offset = 0;
			i32Offset = ConversionUtils.hex64bit(this.identify.box_mac, res, i32Offset);
			i32Offset = ConversionUtils.hex64bit(this.identify.kit_mac, res, i32Offset);
			res[i32Offset++] = this.identify.device_id;
			i32Offset = ConversionUtils.hex16bit16(this.identify.device_type, res, i32Offset);
			res[i32Offset++] = flag;
			res[i32Offset++] = wait_for_start;
			i32Offset = ConversionUtils.hex32bit(no, res, i32Offset);
			res[i32Offset++] = repeat;
			i32Offset = ConversionUtils.hex32bit(total_frames, res, i32Offset);
			// The LED block starts at byte 30; with 8 lines lasting_time lands at 70 and
			// frame_index at 74. Byte256ToPkg must read the fields in exactly this order.
			for(int i=0;i<NumberOfLedLine;i++)
				i32Offset = led[i].PkgToByteArray(res, i32Offset);
			i32Offset = ConversionUtils.hex32bit(lasting_time, res, i32Offset);
			i32Offset = ConversionUtils.hex32bit(frame_index, res, i32Offset);
			
			return res;
		}

		/* (non-Javadoc)
		 * @see com.box.satrizon.netservice.CSTBCore.IData256Container#Byte256ToPkg(byte[])
		 */
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			// There is no length check here: direct index reads throw on a short array, while the
			// LED loop skips LEDs that do not fit.
			int i32Offset = 0;
			this.identify.box_mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8; 
			this.identify.kit_mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8; 
			this.identify.device_id = _u8IPkg[i32Offset++];
			this.identify.device_type = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			flag = _u8IPkg[i32Offset++];
			wait_for_start = _u8IPkg[i32Offset++];
			no = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
			i32Offset += 4; 
			repeat = _u8IPkg[i32Offset++];
			total_frames = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
			i32Offset += 4; 
			// The LED count comes from the constructor, not from the packet, so the decoder must
			// be built with the sender's line count; otherwise lasting_time and frame_index are
			// read from the wrong offsets.
			for(int i=0;i<NumberOfLedLine;i++)
				i32Offset = led[i].ByteArrayToPkg(_u8IPkg, i32Offset);
			lasting_time = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
			i32Offset += 4;
			frame_index = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
			i32Offset += 4;
		}
	}
	
	/**
	 * Each constant is a distinct single bit of a 16-bit value, so several can be combined with OR
	 * and tested with AND.
	 */
	public interface LockEyeDeviceSettingFlag{
		short LOCKEYE_PORT_SETTING = 0x0001;
		short LOCKEYE_NAME_SETTING = 0x0002;
		short LOCKEYE_ICON_SETTING = 0x0004;
		short LOCKEYE_DATETIME_SETTING = 0x0008;
		short LOCKEYE_SENSOR_SETTING = 0x0010;
		short LOCKEYE_ENABLENOTIFY_SETTING = 0x0020;
		short LOCKEYE_SWITCH_SETTING = 0x0040;
		short LOCKEYE_CAMERA_SETTING = 0x0080;
		short LOCKEYE_SENSOR_NAME = 0x0100;
		short LOCKEYE_EVENT_CAMERA = 0x0200;
		short LOCKEYE_RELAY_NAME = 0x0400;
		short LOCKEYE_DOOR_STATUS = 0x0800;
		short LOCKEYE_BATTERY_STATUS = 0x1000;
		short LOCKEYE_RELAY_RESTORE_TIME = 0x2000;
		short LOCKEYE_UI_LOCK_SETTING = 0x4000;
		/**
		 * 0x8000 is 32768, outside the short range, so the cast is required; it stores -32768,
		 * which has the same bit pattern.
		 */
		short LOCKEYE_LOCKER_TYPE_SETTING = (short) 0x8000;
	}
	
	/**
	 * The 256-byte packet holds the identity block, then 228 bytes of fields in the order
	 * PkgToByte256 writes them, then zero padding. Serializing an instance requires
	 * KitDeviceIdentify to be Serializable as well.
	 */
	public static class LockEyeDeviceSetting implements IData256Container, Serializable{
		private static final long serialVersionUID = -3212834447722705302L;
		public final byte size = -10;
		public KitDeviceIdentify identify = new KitDeviceIdentify(); 
		public short enable_flag;
		public byte port_type;
		public byte port_numbers;
		public byte port1;//address
		public byte port2;//address
		public byte port3;//address
		public byte port4;//address
		public byte reserve1;
		public byte reserve2;
		public byte reserve3;
		public byte reserve4;
		//Name
		public byte[] name = new byte[32];
		//LED Icon
		public short icon;
		//Check Date Time
		public short year;
		public byte month;
		public byte day;
		public byte hour;
		public byte min;
		public byte sec;
		//check status
		public byte status;
		//sensor setting
		public byte sensor_setting;
		//enable notify
		public byte enable_notify;
		//Check Switch Status.(false/true setting)
		public short switch_status;
		//Check Image Message
		public short message;
		//Check Version
		public byte[] version = new byte[13];
		//Camera ID
		public long[] camera_id = new long[2];
		//Sensor Name
		public byte sensor_name[][] = new byte[3][16];
		//Relay Name
		public byte relay_name[][] = new byte[5][16];
		//Event Camera ID
		public byte event_camera_id;
		//Door Status
		public byte door_status;
		//Battery Status
		public byte battery_status;
		//Relay Stand
		public byte relay_restore_time[] = new byte[5];
		//ui lock
		public byte ui_lock;
		//user type
		public byte user_mode;
		//locker type
		public byte locker_type;
		
		public LockEyeDeviceSetting copy(){
			LockEyeDeviceSetting res = new LockEyeDeviceSetting();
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
			// Loop bounds are fixed to the initializer lengths (32, 13, 2, 3x16, 5x16, 5). A
			// replaced array that is shorter makes this throw, and a longer one is copied only up
			// to these bounds. The result's arrays come from its own initializers, so none is
			// shared with this object.
			for(int i=0;i<32;i++){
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
			for(int i=0;i<13;i++)
				res.version[i] = this.version[i];
			for(int i=0;i<2;i++)
				res.camera_id[i] = this.camera_id[i];
			for(int i=0;i<3;i++){
				for(int j=0;j<16;j++)
					res.sensor_name[i][j] = this.sensor_name[i][j];
			}
			res.event_camera_id = this.event_camera_id;
			for(int i=0;i<5;i++){
				for(int j=0;j<16;j++)
					res.relay_name[i][j] = this.relay_name[i][j]; 
			}
			res.door_status = this.door_status;
			res.battery_status = this.battery_status;
			for(int i=0;i<5;i++)
				res.relay_restore_time[i] = this.relay_restore_time[i];
			res.ui_lock = this.ui_lock;
			res.user_mode = this.user_mode;
			res.locker_type = this.locker_type;
			
			return res;
		}
		
		// The image message field is not part of the comparison.
		public boolean compare(LockEyeDeviceSetting iPkg){
			// A null argument throws NullPointerException; the identity check is delegated to
			// KitDeviceIdentify.compare.
			if(iPkg.identify.compare(this.identify) == false)
				return false;
			if(iPkg.enable_flag != this.enable_flag)
				return false;
			if(iPkg.port_type != this.port_type)
				return false;
			if(iPkg.port_numbers != this.port_numbers)
				return false;
			if(iPkg.port1 != this.port1)
				return false;
			if(iPkg.port2 != this.port2)
				return false;
			if(iPkg.port3 != this.port3)
				return false;
			if(iPkg.port4 != this.port4)
				return false;
			if(iPkg.reserve1 != this.reserve1)
				return false;
			if(iPkg.reserve2 != this.reserve2)
				return false;
			if(iPkg.reserve3 != this.reserve3)
				return false;
			if(iPkg.reserve4 != this.reserve4)
				return false;
			// All 32 name bytes are compared, so bytes after any terminator still make two
			// settings differ.
			for(int i=0;i<32;i++){
				if(iPkg.name[i] != this.name[i])
					return false;
			}
			if(iPkg.icon != this.icon)
				return false;
			if(iPkg.year != this.year)
				return false;
			if(iPkg.month != this.month)
				return false;
			if(iPkg.day != this.day)
				return false;
			if(iPkg.hour != this.hour)
				return false;
			if(iPkg.min != this.min)
				return false;
			if(iPkg.sec != this.sec)
				return false;
			if(iPkg.status != this.status)
				return false;
			if(iPkg.sensor_setting != this.sensor_setting)
				return false;
			if(iPkg.enable_notify != this.enable_notify)
				return false;
			if(iPkg.switch_status != this.switch_status)
				return false;
			for(int i=0;i<13;i++)
				if(iPkg.version[i] != this.version[i])
					return false;
			for(int i=0;i<2;i++)
				if(iPkg.camera_id[i] != this.camera_id[i])
					return false;
			for(int i=0;i<3;i++){
				for(int j=0;j<16;j++)
					if(iPkg.sensor_name[i][j] != this.sensor_name[i][j])
						return false;
			}
			if(iPkg.event_camera_id != this.event_camera_id)
				return false;
			for(int i=0;i<5;i++){
				for(int j=0;j<16;j++)
					if(iPkg.relay_name[i][j] != this.relay_name[i][j])
						return false; 
			}
			if(iPkg.door_status != this.door_status)
				return false;
			if(iPkg.battery_status != this.battery_status)
				return false;
			for(int i=0;i<5;i++)
				if(iPkg.relay_restore_time[i] != this.relay_restore_time[i])
					return false;
			if(iPkg.ui_lock != this.ui_lock)
				return false;
			if(iPkg.user_mode != this.user_mode)
				return false;
			if(iPkg.locker_type != this.locker_type)
				return false;
			return true;
		}
		
		/* (non-Javadoc)
		 * @see com.box.satrizon.netservice.CSTBCore.IData256Container#Byte256ToPkg(byte[])
		 */
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			// Every later field is positioned from the offset the identity block returns, so a
			// change in its length shifts everything after it.
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			
			// After the identity block this method reads 228 more bytes. The identity block may
			// therefore take at most 28 bytes, or the reads run past a 256-byte array and throw
			// ArrayIndexOutOfBoundsException.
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
			//Name
			for(int i=0;i<32;i++)
				name[i] = _u8IPkg[i32Offset++];
			//LED Icon
			icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			//Check Date Time
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			month = _u8IPkg[i32Offset++];
			day = _u8IPkg[i32Offset++];
			hour = _u8IPkg[i32Offset++];
			min = _u8IPkg[i32Offset++];
			sec = _u8IPkg[i32Offset++];
			//check status
			status = _u8IPkg[i32Offset++];
			//sensor setting
			sensor_setting = _u8IPkg[i32Offset++];
			//enable notify
			enable_notify = _u8IPkg[i32Offset++];
			//Check Switch Status
			switch_status = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			//Check Image Message
			message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			//Check Version
			for(int i=0;i<13;i++)
				version[i] = _u8IPkg[i32Offset++];
			//Camera ID
			for(int i=0;i<2;i++){
				// The two camera ids take 8 bytes each, 16 in total.
				camera_id[i] = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
				i32Offset += 8;
			}
			//Sensor Name
			for(int i=0;i<3;i++){
				for(int j=0;j<16;j++)
					sensor_name[i][j] = _u8IPkg[i32Offset++];
			}
			//Event Camera ID
			event_camera_id = _u8IPkg[i32Offset++];
			//Relay Name
			for(int i=0;i<5;i++){
				for(int j=0;j<16;j++)
					relay_name[i][j] = _u8IPkg[i32Offset++];
			}
			//Door Status
			door_status = _u8IPkg[i32Offset++];
			//Battery Status
			battery_status = _u8IPkg[i32Offset++];
			//Relay Stand
			for(int i=0;i<5;i++)
				relay_restore_time[i] = _u8IPkg[i32Offset++];
			//ui lock
			ui_lock = _u8IPkg[i32Offset++];
			//user mode
			user_mode = _u8IPkg[i32Offset++];
			//Locker Type
			locker_type = _u8IPkg[i32Offset++];
		}
		

		/* (non-Javadoc)
		 * @see com.box.satrizon.netservice.CSTBCore.IData256Container#PkgToByte256()
		 */
		@Override
		public byte[] PkgToByte256() {
			byte[] res = new byte[256];
			int i32Offset = 0;
			// This must stay in exactly the order Byte256ToPkg reads, since both sides hard-code
			// the same field lengths.
			i32Offset = identify.PkgToByteArray(res, i32Offset);
			
			i32Offset = ConversionUtils.hex16bit16(enable_flag, res, i32Offset);
			res[i32Offset++] = port_type;
			res[i32Offset++] = port_numbers;
			res[i32Offset++] = port1;
			res[i32Offset++] = port2;
			res[i32Offset++] = port3;
			res[i32Offset++] = port4;
			res[i32Offset++] = reserve1;
			res[i32Offset++] = reserve2;
			res[i32Offset++] = reserve3;
			res[i32Offset++] = reserve4;
			//Name
			for(int i=0;i<32;i++)
				res[i32Offset++] = name[i];
			//LED Icon
			i32Offset = ConversionUtils.hex16bit16(icon, res, i32Offset);
			//Check Date Time
			i32Offset = ConversionUtils.hex16bit16(year, res, i32Offset);
			res[i32Offset++] = month;
			res[i32Offset++] = day;
			res[i32Offset++] = hour;
			res[i32Offset++] = min;
			res[i32Offset++] = sec;
			//check status
			res[i32Offset++] = status;
			//sensor setting
			res[i32Offset++] = sensor_setting;
			//enable notify
			res[i32Offset++] = enable_notify;
			//Check Switch Status
			i32Offset = ConversionUtils.hex16bit16(switch_status, res, i32Offset);
			//Check Image Message
			i32Offset = ConversionUtils.hex16bit16(message, res, i32Offset);
			//Check Version
			for(int i=0;i<13;i++)
				res[i32Offset++] = version[i];
			//Camera ID
			for(int i=0;i<2;i++)
				i32Offset = ConversionUtils.hex64bit(camera_id[i], res, i32Offset);
			//Sensor Name
			for(int i=0;i<3;i++){
				for(int j=0;j<16;j++)
					res[i32Offset++] = sensor_name[i][j];
			}
			//Event Camera ID
			res[i32Offset++] = event_camera_id;
			//Relay Name
			for(int i=0;i<5;i++){
				for(int j=0;j<16;j++)
					res[i32Offset++] = relay_name[i][j];
			}
			//Door Status
			res[i32Offset++] = door_status;
			//Battery Status
			res[i32Offset++] = battery_status;
			//Relay Stand
			for(int i=0;i<5;i++)
				res[i32Offset++] = relay_restore_time[i];
			//ui lock
			res[i32Offset++] = ui_lock;
			//user mode
			res[i32Offset++] = user_mode;
			//locker type
			res[i32Offset++] = locker_type;
			return res;
		}
		
	}
	
}
