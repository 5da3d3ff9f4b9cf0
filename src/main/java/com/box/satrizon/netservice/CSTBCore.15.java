package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore
{
	/**
	 * Implementers write to and read from a fixed 256-byte frame that starts at index 0.
	 */
	public interface IData256Container
	{
		void Byte256ToPkg(byte[] _u8IPkg);
		
		byte[] PkgToByte256();
	}
	
	/**
	 * Both methods return the offset just past this member, so calls can chain from one member to
	 * the next.
	 */
	public interface IDataIntraMemberContainer
	{
		int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);
		
		int PkgToByteArray(byte[] _u8Target, int _i32Offset);
	}
	
	public interface IOTProgramMessageFlag
	{
		short MSG_IOTPROGRAM_UNKNOWN        = (int)0x0000;
		short MSG_IOTPROGRAM_NOSENSORSTATUS = (int)0x0001;
		short MSG_IOTPROGRAM_NORELAYSTATUS  = (int)0x0002;
	}
	public interface IOTProgramTypeFlag
	{
		byte IOTPROGRAMTYPE_UNKNOWN                     = (byte)0x00;
		byte IOTPROGRAMTYPE_TURNONLIGHT_DOOROPENED     	= (byte)0x01;
		byte IOTPROGRAMTYPE_TURNOFFLIGHT_DOOROPENED     = (byte)0x02;
		byte IOTPROGRAMTYPE_TURNONLIGHT_DOORCLOSED      = (byte)0x03;
		byte IOTPROGRAMTYPE_TURNOFFLIGHT_DOORCLOSED     = (byte)0x04;
		byte IOTPROGRAMTYPE_DOORNOTCLOSED_NOTIFICATION  = (byte)0x05;
		byte IOTPROGRAMTYPE_GUESTCOMMING_NOTIFICATION 	= (byte)0x06;
		byte IOTPROGRAMTYPE_FIREALARM_ACTION			= (byte)0x07;
		byte IOTPROGRAMTYPE_GASALARM_ACTION				= (byte)0x08;
		byte IOTPROGRAMTYPE_FLOODALARM_ACTION			= (byte)0x09;
		byte IOTPROGRAMTYPE_CUSTOM_ACTION				= (byte)0x0a;
		byte IOTPROGRAMTYPE_STATUSCHANGED_NOTIFICATION	= (byte)0x0b;
	}
	
	public static class IOTProgramCondition3 implements IDataIntraMemberContainer, Serializable
	{
		private static final long serialVersionUID = -1236499162772210715L;
		
		public final byte size = 98; //sizeof(IOTProgramCondition3);
		public KitDeviceIdentify identify;
		public byte[] device_name;          //name of the device for display purpose
		public byte accessory_type;         //accessory type
		public byte[] accessory_name;       //accessory name for display purpose
		public byte[] accessory_id;
		public short value;
		public byte check_interval;
		
		public IOTProgramCondition3()
		{
			identify = new KitDeviceIdentify();
			device_name = new byte[32];
			accessory_name = new byte[32];
			accessory_id = new byte[11];
		}
		
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			
			// When the target is too short, nothing is written and the offset comes back
			// unchanged. A caller sees this failure only as an offset that did not move.
			if (_u8Target.length >= _i32Offset+size)
			{
				i32NowOffset= identify.PkgToByteArray(_u8Target, i32NowOffset);
				
				for (int i=0; i<32; i++)
					_u8Target[i32NowOffset++] = device_name[i];
				_u8Target[i32NowOffset++] = accessory_type;
				for (int i=0; i<32; i++)
					_u8Target[i32NowOffset++] = accessory_name[i];
				for (int i=0; i<11; i++)
					_u8Target[i32NowOffset++] = accessory_id[i];
				
				i32NowOffset= ConversionUtils.hex16bit16(value, _u8Target, i32NowOffset);
				_u8Target[i32NowOffset++] = check_interval;
				
				// Advances by the declared size, not by the bytes actually written, so size must
				// match the field widths. The fields after identify take 32 + 1 + 32 + 11 + 2 + 1
				// = 79 bytes, which leaves 19 for identify within 98.
				_i32Offset += size;
			}
			
			return _i32Offset;
		}
		
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			
			// Reading follows the same rule: a short source leaves every field as it was and
			// returns the offset unchanged.
			if (_u8Src.length >= _i32Offset+size)
			{
				i32NowOffset= identify.ByteArrayToPkg(_u8Src, i32NowOffset);
				
				for (int i=0; i<32; i++)
					device_name[i] = _u8Src[i32NowOffset++];
				accessory_type = _u8Src[i32NowOffset++];
				for (int i=0; i<32; i++)
					accessory_name[i] = _u8Src[i32NowOffset++];
				for (int i=0; i<11; i++)
					accessory_id[i] = _u8Src[i32NowOffset++];
				
				// bit16hex returns only the value, so the next line steps past the 2 bytes that
				// hex16bit16 wrote.
				value = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				check_interval = _u8Src[i32NowOffset++];	
				
				_i32Offset += size;
			}
			
			return _i32Offset;
		}
		
		/**
		 * iPkg must be non-null, with arrays at least 32, 32 and 11 bytes long. The first field
		 * that differs returns false.
		 */
		public boolean compare(IOTProgramCondition3 iPkg)
		{
			if(!identify.compare(iPkg.identify))
				return false;
			
			for(int i=0; i<32; i++)
				if(iPkg.device_name[i] != device_name[i])
					return false;
			
			if(iPkg.accessory_type != accessory_type)
				return false;
			
			for(int i=0; i<32; i++)
				if(iPkg.accessory_name[i] != accessory_name[i])
					return false;
			
			for(int i=0; i<11; i++)
				if(iPkg.accessory_id[i] != accessory_id[i])
					return false;
			
			if(iPkg.value != value || iPkg.check_interval != check_interval)
				return false;
			
			return true;
		}
	}
	
	public static class IOTProgramDoAction implements IData256Container
	{
		public final byte size = 43;
		public KitDeviceIdentify identify_from;
		public IOTProgramAction action;
		
		public IOTProgramDoAction()
		{
			identify_from = new KitDeviceIdentify();
			action = new IOTProgramAction();
		}
		
		/**
		 * Only identify_from and action are written, and the rest of the 256 bytes stay zero. The
		 * offset returned by action is dropped because nothing follows it.
		 */
		public byte[] PkgToByte256()
		{
			byte[] u8aRes=new byte[256];
			int i32Offset=0;
			
			i32Offset = identify_from.PkgToByteArray(u8aRes, i32Offset);
			action.PkgToByteArray(u8aRes, i32Offset);
			
			return u8aRes;
		}
		
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset=0;
			
			i32Offset = identify_from.ByteArrayToPkg(_u8IPkg, i32Offset);
			action.ByteArrayToPkg(_u8IPkg, i32Offset);
		}
	}
	
	public static class IOTProgramFeedback implements IDataIntraMemberContainer, Serializable
	{
		private static final long serialVersionUID = -3334877330995381589L;
		
		/**
		 * With identify at 19 bytes: 19 + 1 (enable) + 1 (index) + 2 (value) + 1 + 1 = 25.
		 */
		public final byte size = 25; //sizeof(IOTProgramFeedback);
		public KitDeviceIdentify identify;
		public byte enable;
		public byte index;
		public short value;
		public byte check_delay_time;
		/**
		 * check_count starts at 1 rather than 0, and ByteArrayToPkg overwrites it from the source.
		 */
		public byte check_count=1;
		
		public IOTProgramFeedback()
		{
			identify = new KitDeviceIdentify();
		}

		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			
			if (_u8Target.length >= _i32Offset+size)
			{
				i32NowOffset= identify.PkgToByteArray(_u8Target, i32NowOffset);
						
				_u8Target[i32NowOffset++] = enable;
				_u8Target[i32NowOffset++] = index;
				i32NowOffset= ConversionUtils.hex16bit16(value, _u8Target, i32NowOffset);
				
				_u8Target[i32NowOffset++] = check_delay_time;
				_u8Target[i32NowOffset++] = check_count;
			
				_i32Offset += size;
			}
			
			return _i32Offset;
		}

		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			
			if (_u8Src.length >= _i32Offset+size)
			{
				i32NowOffset= identify.ByteArrayToPkg(_u8Src, i32NowOffset);
				
				enable = _u8Src[i32NowOffset++];
				index = _u8Src[i32NowOffset++];
				value = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				
				check_delay_time = _u8Src[i32NowOffset++];
				check_count = _u8Src[i32NowOffset++];
				
				_i32Offset += size;
			}
			
			return _i32Offset;
		}
	}
	
	public static class IOTProgramDoAction2 implements IData256Container
	{
		public final byte size = 86;
		public KitDeviceIdentify identify_from;
		public IOTProgramAction2 action;
		
		public IOTProgramDoAction2()
		{
			identify_from = new KitDeviceIdentify(); 
			action = new IOTProgramAction2();
		}
		
		public byte[] PkgToByte256()
		{
			byte[] u8aRes=new byte[256];
			int i32Offset=0;
			
			i32Offset = identify_from.PkgToByteArray(u8aRes, i32Offset);
			action.PkgToByteArray(u8aRes, i32Offset);
			
			return u8aRes;
		}
		
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset=0;
			
			i32Offset = identify_from.ByteArrayToPkg(_u8IPkg, i32Offset);
			action.ByteArrayToPkg(_u8IPkg, i32Offset);
		}		
	}
	
	public static class IOTProgramFeedback2 implements IDataIntraMemberContainer, Serializable
	{
		private static final long serialVersionUID = 7939969200473292798L;
		
		/**
		 * With identify at 19 bytes, as Condition3's size implies: 19 + 1 + 32 + 11 + 2 + 1 + 1 +
		 * 1 = 68.
		 */
		public final byte size = 68; //sizeof(IOTProgramFeedback2);
		public KitDeviceIdentify identify;
		public byte[] name;                 //name of the device
		public byte[] accessory_id;
		public byte accessory_type;
		public short value;
		public byte check_delay_time;
		public byte check_count=1;
		public byte enable;
		
		public IOTProgramFeedback2()
		{
			identify = new KitDeviceIdentify();
			name = new byte[32];
			accessory_id = new byte[11];
		}
		
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			
			if (_u8Target.length >= _i32Offset+size)
			{
				i32NowOffset= identify.PkgToByteArray(_u8Target, i32NowOffset);
						
				// On the wire, accessory_type comes before name, unlike the declaration order.
				// ByteArrayToPkg must read the fields in this same order.
				_u8Target[i32NowOffset++] = accessory_type;
				for (int i=0; i<32; i++)
					_u8Target[i32NowOffset++] = name[i];
				for (int i=0; i<11; i++)
					_u8Target[i32NowOffset++] = accessory_id[i];
				i32NowOffset= ConversionUtils.hex16bit16(value, _u8Target, i32NowOffset);
				_u8Target[i32NowOffset++] = check_delay_time;
				_u8Target[i32NowOffset++] = check_count;
				_u8Target[i32NowOffset++] = enable;
					
				_i32Offset += size;
			}
			
			return _i32Offset;			
		}
		
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			
			if (_u8Src.length >= _i32Offset+size)
			{
				i32NowOffset= identify.ByteArrayToPkg(_u8Src, i32NowOffset);
				
				accessory_type = _u8Src[i32NowOffset++];
				for (int i=0; i<32; i++)
					name[i] = _u8Src[i32NowOffset++];
				for (int i=0; i<11; i++)
					accessory_id[i] = _u8Src[i32NowOffset++];
				value = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				check_delay_time = _u8Src[i32NowOffset++];
				check_count = _u8Src[i32NowOffset++];	
				enable = _u8Src[i32NowOffset++];	
				
				_i32Offset += size;
			}
			
			return _i32Offset;
		}
	}
	
	public static class IOTProgramSettingWithoutFeedback implements IData256Container,Serializable
	{
		private static final long serialVersionUID = 2489849986904144983L;
		
		/**
		 * In int arithmetic this field is -12, and size & 0xFF gives 244. The methods below never
		 * read it; the layout comes from the write order alone.
		 */
		public final byte size = (byte)244; //sizeof(IOTProgramSettingWithoutFeedback); stored as signed byte
		public byte no;
		public byte enable;
		public IOTProgramCondition3 condition;
		public IOTProgramAction3 action;
		public byte setup_by;
		public byte schedule_enable;
		public byte schedule_weekday;
		public byte schedule_start_hour;
		public byte schedule_start_min;
		public byte schedule_end_hour;
		public byte schedule_end_min;
		public byte enable_notify;
		public byte[] name;
		public byte type;                   // IOTProgramTypeFlag
		public KitDeviceIdentify identify_saved;
		
		public IOTProgramSettingWithoutFeedback()
		{
			condition = new IOTProgramCondition3();
			action = new IOTProgramAction3();
			name = new byte[16];
			identify_saved = new KitDeviceIdentify();
		}
		
		/**
		 * Builds a fixed 256-byte frame in which bytes past identify_saved stay zero. Byte256ToPkg
		 * must read the fields in exactly this order.
		 */
		public byte[] PkgToByte256()
		{
			byte[] u8aRes=new byte[256];
			int i32Offset=0;
			u8aRes[i32Offset++] = no;
			u8aRes[i32Offset++] = enable;
			i32Offset = condition.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = action.PkgToByteArray(u8aRes, i32Offset);
			u8aRes[i32Offset++] = setup_by;
			u8aRes[i32Offset++] = schedule_enable;
			u8aRes[i32Offset++] = schedule_weekday;
			u8aRes[i32Offset++] = schedule_start_hour;
			u8aRes[i32Offset++] = schedule_start_min;
			u8aRes[i32Offset++] = schedule_end_hour;
			u8aRes[i32Offset++] = schedule_end_min;
			u8aRes[i32Offset++] = enable_notify;
			// The loop runs over name.length, so replacing name with an array other than 16 bytes
			// shifts type and identify_saved within the frame.
			for (int i=0; i<name.length; i++)
				u8aRes[i32Offset++] = name[i];
			u8aRes[i32Offset++] = type;
			identify_saved.PkgToByteArray(u8aRes, i32Offset);
			return u8aRes;
		}

		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset=0;
			no = _u8IPkg[i32Offset++];
			enable = _u8IPkg[i32Offset++];
			i32Offset = condition.ByteArrayToPkg(_u8IPkg, i32Offset);
			i32Offset = action.ByteArrayToPkg(_u8IPkg, i32Offset);
			setup_by = _u8IPkg[i32Offset++];
			schedule_enable = _u8IPkg[i32Offset++];
			schedule_weekday = _u8IPkg[i32Offset++];
			schedule_start_hour = _u8IPkg[i32Offset++];
			schedule_start_min = _u8IPkg[i32Offset++];
			schedule_end_hour = _u8IPkg[i32Offset++];
			schedule_end_min = _u8IPkg[i32Offset++];
			enable_notify = _u8IPkg[i32Offset++];
			for (int i=0; i<name.length; i++)
				name[i] = _u8IPkg[i32Offset++];
			type = _u8IPkg[i32Offset++];
			identify_saved.ByteArrayToPkg(_u8IPkg, i32Offset);
		}
		
		/**
		 * Compares field by field in wire order, comparing byte arrays by content rather than by
		 * reference.
		 */
		public boolean compare(IOTProgramSettingWithoutFeedback iPkg)
		{
			if(iPkg.no != no)
				return false;
			
			if(iPkg.enable != enable)
				return false;
			
			if(!iPkg.condition.compare(condition))
				return false;
			
			if(!iPkg.action.compare(action))
				return false;
			
			if(iPkg.setup_by != setup_by)
				return false;
			
			if(iPkg.schedule_enable != schedule_enable || iPkg.schedule_weekday != schedule_weekday ||
					iPkg.schedule_start_hour != schedule_start_hour || iPkg.schedule_start_min != schedule_start_min ||
					 iPkg.schedule_end_hour != schedule_end_hour || iPkg.schedule_end_min != schedule_end_min)
				return false;
			
			if(iPkg.enable_notify != enable_notify)
				return false;
			
			for(int i=0; i<name.length; i++)
				if(iPkg.name[i] != name[i])
					return false;
			
			if(iPkg.type != type)
				return false;
			
			if(!iPkg.identify_saved.compare(identify_saved))
				return false;
			
			return true;
		}
	}
	
	@Deprecated
	public static class IOTProgramFeedbackSetting implements IData256Container,Serializable
	{
		private static final long serialVersionUID = -6649223868883874272L;
		
		/**
		 * Layout is 1 (no) + 8 (serial_no) + 19 (identify) + 5 × 25 (feedback) = 153. As a byte,
		 * this field holds -103.
		 */
		public final byte size = (byte)153; //stored as signed byte
		public byte no;
		public long serial_no;
		public KitDeviceIdentify identify_condition;
		public IOTProgramFeedback[] feedback;
		
		public IOTProgramFeedbackSetting()
		{
			identify_condition = new KitDeviceIdentify();
			feedback = new IOTProgramFeedback[5];
			feedback[0] = new IOTProgramFeedback();
			feedback[1] = new IOTProgramFeedback();
			feedback[2] = new IOTProgramFeedback();
			feedback[3] = new IOTProgramFeedback();
			feedback[4] = new IOTProgramFeedback();
		}

		public byte[] PkgToByte256()
		{
			byte[] u8aRes=new byte[256];
			int i32Offset=0;
			u8aRes[i32Offset++] = no;
			i32Offset = ConversionUtils.hex64bit(serial_no, u8aRes, i32Offset);
			i32Offset = identify_condition.PkgToByteArray(u8aRes, i32Offset);
			// All five feedback entries are always written, so a value of 0 in one entry still
			// takes its 25 bytes.
			for (int i=0; i<5; i++)
			{
				i32Offset = feedback[i].PkgToByteArray(u8aRes, i32Offset);
			}	
			return u8aRes;
		}
		
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset=0;
			no = _u8IPkg[i32Offset++];
			// serial_no takes 8 bytes here, matching the offset step after hex64bit in
			// PkgToByte256.
			serial_no = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
			i32Offset = identify_condition.ByteArrayToPkg(_u8IPkg, i32Offset);
			for (int i=0; i<5; i++)
				i32Offset = feedback[i].ByteArrayToPkg(_u8IPkg, i32Offset);
		}		
	}
	
}
