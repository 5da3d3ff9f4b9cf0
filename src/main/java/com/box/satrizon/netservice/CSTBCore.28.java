package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore
{
    // Encoder and decoder of a structure embedded inside another package, starting at a given offset
    public interface IDataIntraMemberContainer
    {
        /**
         * Returns the offset just past the member; the implementations here return i32Start
         * unchanged, without touching the buffer, when the member does not fit.
         */
        int PkgToByteArray(byte[] u8aTarget, int i32Start);
        int ByteArrayToPkg(byte[] u8aSrc, int i32Start);
    }

    // Encoder and decoder of a whole 256-byte package
    public interface IData256Container
    {
        /**
         * Fills this object's fields from a package; the field order must match PkgToByte256
         * exactly.
         */
        void Byte256ToPkg(byte[] u8aPkg);
        byte[] PkgToByte256();
    }

    /**
     * Layout: identify, notification_type, numbers, five schedules, then the 8-byte serial_no.
     */
    public static class PushNotificationSchedule implements IData256Container
    {
        public KitDeviceIdentify identify = new KitDeviceIdentify();                    
        public byte notification_type;                                                        // the type of push notification.
        public byte numbers;                                                                    // the number of whole valid time-partition in current state.
        public ScheduleElement[] schedules = new ScheduleElement[5];        // the time-partition in current state.   allow max 5
        public long serial_no; 
        public final byte size = 52;
        public PushNotificationSchedule()
        {
        	for(int i = 0; i<schedules.length; i++)
        		schedules[i] = new ScheduleElement(); 
        }
        
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            // There is no length check, so a source shorter than the whole layout throws
            // ArrayIndexOutOfBoundsException.
            int i32Offset = 0;
            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
            notification_type = _u8IPkg[i32Offset++];        
            numbers = _u8IPkg[i32Offset++];
            
            // All five slots are decoded whatever numbers holds, and all five are encoded the same
            // way.
            for(int i=0;i<schedules.length;i++)
            	i32Offset = schedules[i].ByteArrayToPkg(_u8IPkg, i32Offset);

            serial_no = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
        }

        public byte[] PkgToByte256()
        {
            // Bytes past the last field stay zero in the 256-byte package.
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            u8aRes[i32Offset++] = notification_type;            
            u8aRes[i32Offset++] = numbers;           
            
            for(int i=0;i<schedules.length;i++)
            	i32Offset = schedules[i].PkgToByteArray(u8aRes, i32Offset);
            ConversionUtils.hex64bit(serial_no, u8aRes, i32Offset);
            
            return u8aRes;
        }
    }
   
    // result codes of a purchase
    public interface PurchaseResultType
    {
        byte PURCHASERESULT_UNKNOWN = 0;
        byte PURCHASERESULT_SERVERTIMEOUT= 1;
        byte PURCHASERESULT_TOKENERROR = 2;
        byte PURCHASERESULT_USED = 3;
        byte PURCHASERESULT_SUCCESS = 4;
    }

    public static class PurchaseRecord implements IData256Container 
    {
        /**
         * Mask with 0xFF before using this as a length; plain widening to int gives -87.
         */
        public final byte size = -87;                  // 169 stored as a signed byte
        
        public DeviceDateTime date_time = new DeviceDateTime();
        public byte[] name = new byte[32];
        public short price;
        public byte[] detail = new byte[128];
        
        public PurchaseRecord()
        {   
        }
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            
            i32Offset = date_time.PkgToByteArray(u8aRes, i32Offset);
            // Exactly 32 name bytes and 128 detail bytes are copied, so shorter replacement arrays
            // throw ArrayIndexOutOfBoundsException and longer ones are cut off.
            for(int i=0;i<32;i++)   u8aRes[i32Offset++] = name[i];
            i32Offset = ConversionUtils.hex16bit16(price, u8aRes, i32Offset);
            for(int i=0;i<128;i++)  u8aRes[i32Offset++] = detail[i];
         
            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            i32Offset = date_time.ByteArrayToPkg(_u8IPkg, i32Offset);
            for(int i=0;i<32;i++)   name[i] = _u8IPkg[i32Offset++];
            // bit16hex returns the value, not an offset, hence the manual step of 2; on the encode
            // side hex16bit16 returns the new offset.
            price = ConversionUtils.bit16hex(_u8IPkg, i32Offset);                           i32Offset += 2;
            for(int i=0;i<128;i++)  detail[i] = _u8IPkg[i32Offset++];
        }
    }

    public static class PurchaseResult implements IData256Container 
    {
        /**
         * 1 result byte plus 2 bytes of no.
         */
        public final byte size = 3;
        
        public byte result;
        public short no;   
        
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            
            u8aRes[i32Offset++] = result;
            i32Offset = ConversionUtils.hex16bit16(no, u8aRes, i32Offset);
            
            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            
            result = _u8IPkg[i32Offset++];
            no = ConversionUtils.bit16hex(_u8IPkg, i32Offset);                              i32Offset += 2;            
        }
    }
    
    public static class RSDeviceSchedule implements IData256Container 
    {
        /**
         * Mask with 0xFF before using this as a length; plain widening to int gives -32.
         */
        public final byte size = -32;                  // 224 stored as a signed byte
        public KitDeviceIdentify identify = new KitDeviceIdentify();
        public byte relay_index;        
        public byte numbers;                                                                    // the number of whole valid time-partition in current state.
        public ScheduleElement[] schedules = new ScheduleElement[5];        // the time-partition in current state.   allow max 5
        public long serial_no; 
        
        public RSDeviceSchedule()
        {
            for(int i=0;i<5;i++)    schedules[i] = new ScheduleElement();
        }
        
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            
            // Same layout as PushNotificationSchedule, with relay_index in place of
            // notification_type.
            u8aRes[i32Offset++] = relay_index;          
            u8aRes[i32Offset++] = numbers;           
            
            for(int i=0;i<5;i++)
                i32Offset = schedules[i].PkgToByteArray(u8aRes, i32Offset);
            
            ConversionUtils.hex64bit(serial_no, u8aRes, i32Offset);
            
            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            
            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
          
            relay_index = _u8IPkg[i32Offset++];         
            numbers = _u8IPkg[i32Offset++];
            
            for(int i=0;i<5;i++)
                i32Offset = schedules[i].ByteArrayToPkg(_u8IPkg, i32Offset);

            serial_no = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
        }
    }
   
    public static class RSOpenedLongTimeSetting implements IDataIntraMemberContainer, Serializable
    {
		/**
		 * Keep this value as long as the serialized fields stay compatible; changing it makes
		 * instances serialized earlier unreadable.
		 */
		private static final long serialVersionUID = -1363727659122187304L;

		public final byte size = 17;
        
        public RSOpenedLongTimeSetting()   
        {
        	start_detect_time = new DeviceDateTime();
        	stop_detect_time = new DeviceDateTime();
        }
        public byte enable;
        public short open_long_lasting;
        public DeviceDateTime start_detect_time;
        public DeviceDateTime stop_detect_time;
       
        
        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Start)
        {
            int i32NowOffset = _i32Start;

            // Either all 17 bytes fit and are written, or nothing is written and the start offset
            // comes back unchanged, so a caller spots a short buffer by comparing offsets.
            if (_u8Target.length >= _i32Start + size)
            {
            	_u8Target[i32NowOffset++] = enable;
            	
            	i32NowOffset = ConversionUtils.hex16bit16(open_long_lasting, _u8Target, i32NowOffset);
            	i32NowOffset = start_detect_time.PkgToByteArray(_u8Target, i32NowOffset);
            	stop_detect_time.PkgToByteArray(_u8Target, i32NowOffset);
            	  
                // The returned offset comes from size, not from the date-time encoders, so 17 (1 +
                // 2 + two date-times) only matches the bytes written when each DeviceDateTime
                // takes 7 bytes.
                _i32Start += size;
            }

            return _i32Start;
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Start)
        {
            int i32NowOffset = _i32Start;
            if (_u8Src.length >= _i32Start + size)
            {
                
            	enable = _u8Src[i32NowOffset++];  
            	
            	open_long_lasting = ConversionUtils.bit16hex(_u8Src, i32NowOffset);        i32NowOffset += 2;
            	i32NowOffset = start_detect_time.ByteArrayToPkg(_u8Src, i32NowOffset);
            	stop_detect_time.ByteArrayToPkg(_u8Src, i32NowOffset);
            	// As in encoding, a short source leaves every field untouched and returns the
            	// start offset.
            	_i32Start += size;
            }
            return _i32Start;
        }
    	

        public RSOpenedLongTimeSetting copy()
        {
        	RSOpenedLongTimeSetting res = new RSOpenedLongTimeSetting();
        	
        	res.enable = enable;
        	res.open_long_lasting = open_long_lasting;
        	// Date-times go through copy() so the result does not share these references with this
        	// object.
        	res.start_detect_time = start_detect_time.copy();
        	res.stop_detect_time = stop_detect_time.copy();
        	
        	return res;
        }
        
        /**
         * Field-by-field equality; iPkg and both date-times on each side must be non-null or this
         * throws NullPointerException.
         */
        public boolean compare(RSOpenedLongTimeSetting iPkg)
        {
        	if(iPkg.enable != enable)                                                      return false;
        	if(iPkg.open_long_lasting != open_long_lasting)                                                      return false;
        	if(iPkg.start_detect_time.compare(start_detect_time) == false)        return false;
        	if(iPkg.stop_detect_time.compare(stop_detect_time) == false)            return false;
        	
        	return true;
        }
        
    }
    
    public interface REMOTECONTROLLERBUTTONACTIONFlag
    {
        short REMOTECONTROLLER_UNKNOWN = 0;
        short REMOTECONTROLLER_DOORSTOP= 1;
        short REMOTECONTROLLER_DOOROPEN = 2;
        short REMOTECONTROLLER_DOORCLOSE = 3;
        short REMOTECONTROLLER_DOORLOCKON = 4;
        short REMOTECONTROLLER_DOORLOCKOFF = 5;
        short REMOTECONTROLLER_DOORLOCKONOFF = 6;
        
        short REMOTECONTROLLER_ARM = 7;
        short REMOTECONTROLLER_DISABLEARM= 8;
        short REMOTECONTROLLER_ARMALL = 9;
        short REMOTECONTROLLER_DISABLEARMALL = 10;
    }
    
    public interface RESTORETIME
    {
    	byte NO_RESTORETIME = 0;
    	byte RESTORETIME_ONE = 1;    	
    	byte RESTORETIME_THREE = 3;
    	byte RESTORETIME_FIVE = 5;
    	byte RESTORETIME_TEN = 10;
    }
    
    public interface RESTORETIME2
    {
    	byte RESTORETIME_DONOTRESTOR = 0;
    	byte RESTORETIME_1_SEC = 1;    	
    	byte RESTORETIME_3_SEC = 3;
    	byte RESTORETIME_5_SEC = 5;
    	byte RESTORETIME_10_SEC = 10;
    	/**
    	 * From here on the value is a sequential code, not a count of seconds (20 seconds is 11),
    	 * so it cannot be used directly as a duration.
    	 */
    	byte RESTORETIME_20_SEC = 11;
    	byte RESTORETIME_30_SEC = 12;
    	byte RESTORETIME_60_SEC = 13;
    	byte RESTORETIME_90_SEC = 14;
    	byte RESTORETIME_120_SEC = 15;
    	byte RESTORETIME_150_SEC = 16;
    	byte RESTORETIME_180_SEC = 17;
    	byte RESTORETIME_240_SEC = 18;
    	byte RESTORETIME_300_SEC = 19;
    	byte RESTORETIME_360_SEC = 20;
    	byte RESTORETIME_420_SEC = 21;
    	byte RESTORETIME_480_SEC = 22;
    	byte RESTORETIME_540_SEC = 23;
    	byte RESTORETIME_600_SEC = 24;
    	byte RESTORETIME_DISABLE = 25;
    }
    
    public interface RSExtFlag
    {
    	short RSExt_UNKNOWN = 0;
    	short RSExt_REALY1_RESTORETIME = 1;
    	short RSExt_RELAY2_RESTORETIME = 2;
    	short RSExt_RELAY1_NAME = 4;
    	short RSExt_RELAY2_NAME = 8;
    	short RSExt_SENSOR_TRIGGER = 16;    	
    }
    
    public static class RSSensorTriggerEvent implements IDataIntraMemberContainer
    {        
        public byte enable;
        public short switch_action_status;
    
        /**
         * 1 enable byte plus 2 bytes of switch_action_status.
         */
        public final byte size = 1 + 2;
		@Override
		public int PkgToByteArray(byte[] u8aTarget, int i32Start) {
			int i32NowOffset = i32Start;
			
			if (u8aTarget.length >= i32Start + size)
            {
				u8aTarget[i32NowOffset++] = enable;
				ConversionUtils.hex16bit16(switch_action_status, u8aTarget, i32NowOffset);
					               
            	// The offset advances by size, so the unused return of hex16bit16 does not shift
            	// it; nothing is written when 3 bytes do not fit.
            	i32Start += size;		
            }

			return i32Start;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Start) {
			int i32NowOffset = _i32Start;

			if (_u8Src.length >= _i32Start + size)
            {
				enable = _u8Src[i32NowOffset++];
				switch_action_status = ConversionUtils.bit16hex(_u8Src, i32NowOffset);  
				i32NowOffset += 2;
				                                                  
				_i32Start += size;
				
			}
			
			return _i32Start;
		}
    }
    
    public static class RSSensorTriggerEventExt implements IDataIntraMemberContainer
    {        
        public short switch_action_value;
        public byte[] delay_action_time = new byte[5];

        /**
         * 2 bytes of switch_action_value plus 5 delay bytes; delay_action_time must hold at least
         * 5 entries.
         */
        public final byte size = 2 + 5;
		@Override
		public int PkgToByteArray(byte[] u8aTarget, int i32Start) {
			int i32NowOffset = i32Start;
			
			if (u8aTarget.length >= i32Start + size)
            {
				 i32NowOffset = ConversionUtils.hex16bit16(switch_action_value, u8aTarget, i32NowOffset);
				
				for (int i=0; i<5; i++)
                    u8aTarget[i32NowOffset++] = delay_action_time[i];
								
            	i32Start += size;		
            }

			return i32Start;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Start) {
			int i32NowOffset = _i32Start;

			if (_u8Src.length >= _i32Start + size)
            {
				
				switch_action_value = ConversionUtils.bit16hex(_u8Src, i32NowOffset);  
				i32NowOffset += 2;
				            
				 for (int i=0; i<5; i++)
	                    delay_action_time[i] = _u8Src[i32NowOffset++];
				                                                  
				 _i32Start += size;
				
			}
			
			return _i32Start;
		}
    }
    
    public interface RSRelayIndexFlag
    {
    	short RS_RELAY_1 = 1;
    	short RS_RELAY_2 = 2;
    	short RS_UP = 4;
    	short RS_STOP = 8;
    	short RS_DOWN = 16;
    }
    
    public static class RSEventHistory implements IData256Container
    {
        public KitDeviceIdentify identify = new KitDeviceIdentify();
        /**
         * Mask with 0xFF before using this as a length; plain widening to int gives -9.
         */
        public final byte size = -9;                   // 247 stored as a signed byte
        // only the first three events are created and transferred
        public RollerShutterEvent[] event = new RollerShutterEvent[5];
        public long identify_from;
        public byte number;
        
        public RSEventHistory()
        {
            // Slots 3 and 4 stay null, so any loop over the whole array must stop after index 2.
            for(int i=0;i<3;i++)    event[i] = new RollerShutterEvent();
        }
        
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            
            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            
            i32Offset = ConversionUtils.hex64bit(identify_from, u8aRes, i32Offset);
            u8aRes[i32Offset++] = number;           
            
            // Exactly three events follow the header; number does not limit how many are written
            // or read.
            i32Offset = event[0].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = event[1].PkgToByteArray(u8aRes, i32Offset);
            event[2].PkgToByteArray(u8aRes, i32Offset);
           
            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            
            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
            
            // identify_from sits right after identify and before number, matching the order in
            // PkgToByte256.
            identify_from = ConversionUtils.bit64hex(_u8IPkg, i32Offset);                   i32Offset += 8;
            number = _u8IPkg[i32Offset++];
          
            i32Offset = event[0].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = event[1].ByteArrayToPkg(_u8IPkg, i32Offset);
            event[2].ByteArrayToPkg(_u8IPkg, i32Offset);
        }
    }
}
