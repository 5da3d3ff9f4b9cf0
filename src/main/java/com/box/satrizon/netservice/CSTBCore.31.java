package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

/**
 * Holder for the fixed-layout packages exchanged by the net service; each class writes and reads
 * its fields in one fixed order.
 */
public class CSTBCore {
	
	/**
	 * Both methods return the offset just past this member's bytes, so a container can chain
	 * members by passing each return value to the next call.
	 */
	public static interface IDataIntraMemberContainer {
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset);
	}
	
	/**
	 * The whole setting travels as one 256-byte package.
	 */
	public static interface IData256Container {
		public void Byte256ToPkg(byte[] _u8IPkg);
		public byte[] PkgToByte256();
	}
	
	/**
	 * The field order in PkgToByte256 and Byte256ToPkg is the byte layout. A new field must go at
	 * the same position in both, and also into copy and compare.
	 */
	public static class RollerShutterDeviceSetting implements IData256Container, Serializable {
		
		/**
		 * Keep this value fixed, or instances serialized earlier can no longer be deserialized.
		 */
		private static final long serialVersionUID = -3126716741123146949L;
		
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
        /**
         * The name and sensor arrays must stay at least 32 bytes and version at least 13, because
         * every loop indexes them to those fixed counts.
         */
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
        public byte[] sensor1_name;
        public byte[] sensor2_name;
        public byte[] sensor3_name;
        public byte lock;
        public RSOpenedLongTimeSetting opened_long_time;
        public int opened_time;
        public byte enable_reverse;
        public byte enable_slidingdoor;
        public byte enable_blocknotify;
        public short enable_flag_ext;
        // armstatus
        public byte armstatus;
        // armsensors
        public byte armsensors;
        // armrelays
        public byte armrelays;
        // stop restory
        public byte restory_time_stop;
        // in alarm
        public byte in_alarm;
        
        /**
         * 256 - 26 is 230, which wraps to -26 in a signed byte; read it as (size & 0xFF) to get
         * 230.
         */
        public final byte size = (byte) (256 - 26);
        
        public KitDeviceIdentify identify;
        
        public RollerShutterDeviceSetting() {
                        
            identify = new KitDeviceIdentify();
            opened_long_time = new RSOpenedLongTimeSetting();
            
        	name = new byte[32];
            version = new byte[13];            
            sensor1_name = new byte[32];
            sensor2_name = new byte[32];
            sensor3_name = new byte[32];
            
        }
        
        @Override
        public byte[] PkgToByte256()
        {
    		// Java zero-fills the new array, so every byte after in_alarm goes out as 0.
    		byte[] u8aRes = new byte[256];
    		
    		int i32Offset = 0;
    		
    		// identify comes first; its returned offset is where enable_flag starts.
    		i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
    		
    		// The writers return the advanced offset, while the matching readers do not, so
    		// Byte256ToPkg adds the width itself.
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
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	u8aRes[i32Offset++] = name[u8Idx];
            }
            i32Offset = ConversionUtils.hex16bit16(icon, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);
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
            i32Offset = ConversionUtils.hex16bit16(message, u8aRes, i32Offset);
            for (int u8Idx = 0; u8Idx < 13; u8Idx++) {
            	u8aRes[i32Offset++] = version[u8Idx];
            }
            u8aRes[i32Offset++] = camera_type;
            // Counted from the end of identify, camera_id starts at byte 75: 12 for the flag,
            // ports and reserves, 32 for the name, 4 for icon and year, 11 single bytes, 2 for
            // message, 13 for version and 1 for camera_type.
            i32Offset = ConversionUtils.hex64bit(camera_id, u8aRes, i32Offset);
            
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	u8aRes[i32Offset++] = sensor1_name[u8Idx];
            }
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	u8aRes[i32Offset++] = sensor2_name[u8Idx];
            }
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	u8aRes[i32Offset++] = sensor3_name[u8Idx];
            }
            u8aRes[i32Offset++] = lock;
            
            // opened_long_time sets its own width; everything after it is placed from its returned
            // offset.
            i32Offset = opened_long_time.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex32bit(opened_time, u8aRes, i32Offset);
            u8aRes[i32Offset++] = enable_reverse;
            u8aRes[i32Offset++] = enable_slidingdoor;
            u8aRes[i32Offset++] = enable_blocknotify;
            i32Offset = ConversionUtils.hex16bit16(enable_flag_ext, u8aRes, i32Offset);
            u8aRes[i32Offset++] = armstatus;
    		u8aRes[i32Offset++] = armsensors;
    		u8aRes[i32Offset++] = armrelays;
    		u8aRes[i32Offset++] = restory_time_stop;
    		u8aRes[i32Offset++] = in_alarm;

    		return u8aRes;
        }
        
        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
        	
        	// There is no length check here. A source shorter than the layout throws
        	// ArrayIndexOutOfBoundsException, and the fields read before that point are already
        	// overwritten.
        	int i32Offset = 0;
        	
        	
        	i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
        	
        	// bit16hex leaves the offset as it is. Dropping any "+= 2", "+= 4" or "+= 8" shifts
        	// every field after it.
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
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	name[u8Idx] = _u8IPkg[i32Offset++];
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
        	action = _u8IPkg[i32Offset++];
        	status = _u8IPkg[i32Offset++];
            sensor_setting = _u8IPkg[i32Offset++];
            enable_notify = _u8IPkg[i32Offset++];
            switch_status = _u8IPkg[i32Offset++];
        	restore_time = _u8IPkg[i32Offset++];
        	message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
        	i32Offset += 2;
            for (int u8Idx = 0; u8Idx < 13; u8Idx++) {
            	version[u8Idx] = _u8IPkg[i32Offset++];
            }
            camera_type = _u8IPkg[i32Offset++];
            camera_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
        	i32Offset += 8;
            
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	sensor1_name[u8Idx] = _u8IPkg[i32Offset++];
            }
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	sensor2_name[u8Idx] = _u8IPkg[i32Offset++];
            }
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	sensor3_name[u8Idx] = _u8IPkg[i32Offset++];
            }
            lock = _u8IPkg[i32Offset++];
            
            // Use the returned offset, not a fixed width, so this stays aligned with PkgToByte256.
            i32Offset = opened_long_time.ByteArrayToPkg(_u8IPkg, i32Offset);
            opened_time = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
        	i32Offset += 4;
            enable_reverse = _u8IPkg[i32Offset++];
            enable_slidingdoor = _u8IPkg[i32Offset++];
            enable_blocknotify = _u8IPkg[i32Offset++];
            enable_flag_ext = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            armstatus = _u8IPkg[i32Offset++];
        	armsensors = _u8IPkg[i32Offset++];
        	armrelays = _u8IPkg[i32Offset++];
        	restory_time_stop = _u8IPkg[i32Offset++];
        	in_alarm = _u8IPkg[i32Offset++];

        }

        /**
         * The arrays are copied element by element into the new instance's own arrays, so the
         * result shares no byte array with this one. identify and opened_long_time go through
         * their own copy().
         */
        public RollerShutterDeviceSetting copy() {
        	RollerShutterDeviceSetting res = new RollerShutterDeviceSetting();
        	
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
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	res.name[u8Idx] = this.name[u8Idx];
            }
            res.icon = this.icon;
            res.year = this.year;
            res.month = this.month;
            res.day = this.day;
            res.hour = this.hour;
            res.min = this.min;
            res.sec = this.sec;
            res.action = this.action;
            res.status = this.status;
            res.sensor_setting = this.sensor_setting;
            res.enable_notify = this.enable_notify;
            res.switch_status = this.switch_status;
            res.restore_time = this.restore_time;
            res.message = this.message;
            for (int u8Idx = 0; u8Idx < 13; u8Idx++) {
            	res.version[u8Idx] = this.version[u8Idx];
            }            
            res.camera_type = this.camera_type;
            res.camera_id = this.camera_id;            
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	res.sensor1_name[u8Idx] = this.sensor1_name[u8Idx];
            }            
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	res.sensor2_name[u8Idx] = this.sensor2_name[u8Idx];
            }            
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	res.sensor3_name[u8Idx] = this.sensor3_name[u8Idx];
            }            
            res.lock = this.lock;        
            res.opened_long_time = this.opened_long_time.copy();
            res.opened_time = this.opened_time;
            res.enable_reverse = this.enable_reverse;
            res.enable_slidingdoor = this.enable_slidingdoor;
            res.enable_blocknotify = this.enable_blocknotify;
            res.enable_flag_ext = this.enable_flag_ext;
            res.armstatus = this.armstatus;
            res.armsensors = this.armsensors;
            res.armrelays = this.armrelays;
            res.restory_time_stop = this.restory_time_stop;
            res.in_alarm = this.in_alarm;
            
            return res;
        }
        
        /**
         * A null iPkg throws NullPointerException. identify is checked first, and the method
         * returns false at the first mismatch in the nested checks.
         */
        public boolean compare(RollerShutterDeviceSetting iPkg) {
        	
        	if (iPkg.identify.compare(identify) == false)
        		return false;
        	
        	if (iPkg.enable_flag == this.enable_flag &&
        		iPkg.port_type == this.port_type &&
                iPkg.port_numbers == this.port_numbers &&
                iPkg.port1 == this.port1 &&
                iPkg.port2 == this.port2 &&
                iPkg.port3 == this.port3 &&
                iPkg.port4 == this.port4 &&
                iPkg.reserve1 == this.reserve1 &&
                iPkg.reserve2 == this.reserve2 &&
                iPkg.reserve3 == this.reserve3 &&
                iPkg.reserve4 == this.reserve4) {
            	for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            		if (iPkg.name[u8Idx] != this.name[u8Idx])
                    	return false;
                }
            	if (iPkg.icon == this.icon &&
                		iPkg.year == this.year &&
                		iPkg.month == this.month &&
                		iPkg.day == this.day &&
                		iPkg.hour == this.hour &&
                		iPkg.min == this.min &&
                		iPkg.sec == this.sec &&
                		iPkg.action == this.action &&
                		iPkg.status == this.status &&
                		iPkg.switch_status == this.switch_status &&
                		iPkg.restore_time == this.restore_time &&
                		iPkg.message == this.message) {
                	for (int u8Idx = 0; u8Idx < 13; u8Idx++) {
                		if (iPkg.version[u8Idx] != this.version[u8Idx])
                    		return false;
                    }
                	if (iPkg.camera_type == this.camera_type &&
                    		iPkg.camera_id == this.camera_id) {
                    	for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
                    		if (iPkg.sensor1_name[u8Idx] != this.sensor1_name[u8Idx] ||
                    			iPkg.sensor2_name[u8Idx] != this.sensor2_name[u8Idx] ||
                    			iPkg.sensor3_name[u8Idx] != this.sensor3_name[u8Idx])
                    			return false;
                        }
                    	if (iPkg.lock == this.lock && 
                    			iPkg.opened_long_time.compare(opened_long_time) &&
                    			iPkg.opened_time == this.opened_time &&
                    			iPkg.enable_reverse == this.enable_reverse &&
                    			iPkg.enable_slidingdoor == this.enable_slidingdoor &&
                    			iPkg.enable_blocknotify == this.enable_blocknotify &&
                    			iPkg.enable_flag_ext == this.enable_flag_ext &&
                    			iPkg.armstatus == this.armstatus &&
                    			iPkg.armsensors == this.armsensors &&
                    			iPkg.armrelays == this.armrelays &&
                    			iPkg.restory_time_stop == this.restory_time_stop &&
                    			iPkg.in_alarm == this.in_alarm)
                        	return true;
                    }
                }
            }
        	return false;
        }
        
        
	}
	
	/**
	 * One event record is always 74 bytes: 2 for year, 5 for month to sec, 2 for event_type, 32
	 * for action_name, 1 for sensor_index and 32 for by_name.
	 */
	public static class RollerShutterEvent implements IDataIntraMemberContainer {
    	public short year;
		public byte month;
		public byte day;
		public byte hour;
		public byte min;
		public byte sec;
		public short event_type;
		public byte[] action_name;
        public byte sensor_index;
        public byte[] by_name;
        /**
         * Both methods use the literal 74 rather than this field; keep them equal.
         */
        public final byte size = 74;
        
        public RollerShutterEvent() {
        	action_name = new byte[32];
        	by_name = new byte[32];
        }
        
        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
    		int i32NowOffset = _i32Offset;
    		
    		// When the target is too short, nothing is written and the given offset comes back
    		// unchanged. A caller can detect this because the returned offset did not move.
    		if (_u8Target.length < _i32Offset + 74)
    			return _i32Offset;
    		
    		i32NowOffset = ConversionUtils.hex16bit16(year, _u8Target, i32NowOffset);
    		
    		_u8Target[i32NowOffset++] = month;
    		_u8Target[i32NowOffset++] = day;
    		_u8Target[i32NowOffset++] = hour;
    		_u8Target[i32NowOffset++] = min;
    		_u8Target[i32NowOffset++] = sec;
    		
    		i32NowOffset = ConversionUtils.hex16bit16(event_type, _u8Target, i32NowOffset);
    		for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
    			_u8Target[i32NowOffset++] = action_name[u8Idx];
            }
    		
    		_u8Target[i32NowOffset++] = sensor_index;
    		
    		for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
    			_u8Target[i32NowOffset++] = by_name[u8Idx];
            }  		
          		
    		// This returns start + 74, which equals i32NowOffset only while the fields above add
    		// up to 74.
    		_i32Offset += 74;
    		return _i32Offset;
    	}
        
        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
    		int i32NowOffset = _i32Offset;
    		
    		// When the source is too short, the fields keep their previous values and the offset
    		// is returned unchanged.
    		if (_u8Src.length < _i32Offset + 74)
    			return _i32Offset;
    		
    		year = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
    		i32NowOffset += 2;
    		month = _u8Src[i32NowOffset++];
    		day = _u8Src[i32NowOffset++];
    		hour = _u8Src[i32NowOffset++];
    		min = _u8Src[i32NowOffset++];
    		sec = _u8Src[i32NowOffset++];    		
    		
    		event_type = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
    		i32NowOffset += 2;
    		for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
    			action_name[u8Idx] = _u8Src[i32NowOffset++];
            }
    		
    		sensor_index = _u8Src[i32NowOffset++];
    		
    		for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
    			by_name[u8Idx] = _u8Src[i32NowOffset++];
            }
          		
    		_i32Offset += 74;
    		return _i32Offset;
 		}
        
    }
}
