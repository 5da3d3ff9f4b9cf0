package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore
{
	public byte[] data;

	/**
	 * byte256 container type
	 */
	public interface IData256Container
	{
		/*
		 * Convert from IData256Container member structure format to byte[] format.
		 * Call this function after necessary member sets.
		 * @return the 256-byte packed data.
		 */
		public byte[] PkgToByte256();
		/*
		 * Convert from byte[] data to IData256Container member format.
		 * @param _u8IPkg: the 256-byte packed data.
		 * @return none.
		 */
		public void Byte256ToPkg(byte[] _u8IPkg);
	}

	/**
	 * byteX intra member container type
	 */
	public interface IDataIntraMemberContainer
	{
		/*
		 * Data in member units are converted to size specified units.
		 * @return the offset after the written data, or _i32Offset when the target is too short
		 */
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset);
		/*
		 * Data in size specified units are converted to member units.
		 * @return the offset after the read data, or _i32Offset when the source is too short
		 */
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);
	}

	/**
	 * share account setting
	 */
	public static class ShareAccountSetting implements IData256Container, IDataIntraMemberContainer, Serializable
	{
		/**
		 * serial id
		 */
		private static final long serialVersionUID = -7489688070740698479L;

		/**
		 * the data size
		 */
		public final byte size = 68;
		/**
		 * action tag
		 */
		public short action_flag;
		/**
		 * share user name
		 */
		public byte[] user_name;
		/**
		 * share user nickname
		 */
		public byte[] user_nickname;

		/**
		 * user validity period setting
		 */
		public ValidityPeriod validity_period;

		/**
		 * default constructor
		 */
		public ShareAccountSetting() 
		{
			// The pack loops copy exactly 20 and 32 bytes, so these arrays must keep at least
			// those lengths; shorter replacements throw, and extra bytes are ignored.
			this.user_name = new byte[20];
			this.user_nickname = new byte[32];

			this.validity_period = new ValidityPeriod();
		}

		/*
		 * Convert from IData256Container member structure format to byte[] format.
		 * Call this function after necessary member sets.
		 * @return the 256-byte packed data.
		 */
		@Override
		public byte[] PkgToByte256( )
		{
			byte[] u8aRes = new byte[256];
			int i32NowOffset = 0;

			// The first 2 + 20 + 32 = 54 bytes hold action_flag, user_name and user_nickname,
			// validity_period starts at offset 54, and the rest of the 256-byte result stays zero.
			i32NowOffset = ConversionUtils.hex16bit16(this.action_flag, u8aRes, i32NowOffset);
			for(int i=0;i<20;i++)
			{
				u8aRes[i32NowOffset++] = this.user_name[i];
			}
			for(int i=0;i<32;i++)
			{
				u8aRes[i32NowOffset++] = this.user_nickname[i];
			}
			this.validity_period.PkgToByteArray(u8aRes, i32NowOffset);

			return u8aRes;
		}
		/*
		 * Convert from byte[] data to IData256Container member format.
		 * @param _u8IPkg: the 256-byte packed data.
		 * @return none.
		 */
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32NowOffset = 0;

			// No length check is made here, so the input must hold the 54 fixed bytes plus
			// whatever validity_period reads from offset 54.
			this.action_flag = ConversionUtils.bit16hex(_u8IPkg, i32NowOffset);
			i32NowOffset += 2;
			for(int i=0;i<20;i++)
			{
				this.user_name[i] = _u8IPkg[i32NowOffset++];
			}
			for(int i=0;i<32;i++)
			{
				this.user_nickname[i] = _u8IPkg[i32NowOffset++];
			}
			this.validity_period.ByteArrayToPkg(_u8IPkg, i32NowOffset);
		}

		/*
		 * Data in member units are converted to size specified units.
		 * @return the offset after the written data, or _i32Offset when the target is too short
		 */
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			// The whole 68-byte record must fit before anything is written, so a short target is
			// left untouched.
			if(_u8Target.length < _i32Offset + this.size)
			{
				return _i32Offset;
			}
			i32NowOffset = ConversionUtils.hex16bit16(this.action_flag, _u8Target, i32NowOffset);
			for(int i=0;i<20;i++)
			{
				_u8Target[i32NowOffset++] = this.user_name[i];
			}
			for(int i=0;i<32;i++)
			{
				_u8Target[i32NowOffset++] = this.user_nickname[i];
			}
			this.validity_period.PkgToByteArray(_u8Target, i32NowOffset);
			// The result always advances by the fixed 68 bytes, whatever offset validity_period
			// returns; 68 - 54 leaves 14 bytes for it.
			_i32Offset += this.size;

			return _i32Offset;
		}
		/*
		 * Data in size specified units are converted to member units.
		 * @return the offset after the read data, or _i32Offset when the source is too short
		 */
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if(_u8Src.length < _i32Offset + this.size)
			{
				return _i32Offset;
			}
			this.action_flag = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			for(int i=0;i<20;i++)
			{
				this.user_name[i] = _u8Src[i32NowOffset++];
			}
			for(int i=0;i<32;i++)
			{
				this.user_nickname[i] = _u8Src[i32NowOffset++];
			}
			this.validity_period.ByteArrayToPkg(_u8Src, i32NowOffset);
			_i32Offset += this.size;

			return _i32Offset;
		}
		public boolean compare(ShareAccountSetting idev)
		{
			// action_flag takes no part in the comparison. idev must be non-null, with arrays of
			// at least 20 and 32 bytes.
			for(int i=0;i<20;i++)
			{
				if(this.user_name[i] != idev.user_name[i]) return false;
			}
			for(int i=0;i<32;i++)
			{
				if(this.user_nickname[i] != idev.user_nickname[i]) return false;
			}
			if(!this.validity_period.compare(idev.validity_period)) return false;
			return true;
		}
		public ShareAccountSetting copy()
		{
			// The name bytes are copied into the new object's own arrays, while action_flag keeps
			// its default of 0.
			ShareAccountSetting iRes = new ShareAccountSetting();
			for(int i=0;i<20;i++)
			{
				iRes.user_name[i] = this.user_name[i];
			}
			for(int i=0;i<32;i++)
			{
				iRes.user_nickname[i] = this.user_nickname[i];
			}
			iRes.validity_period = this.validity_period.copy();
			return iRes;
		}
	}
	/**
	 * share accounts, limited to 3 entries
	 */
	public static class ShareAccounts implements IData256Container
	{
		// 206 does not fit a byte and wraps to -50
		public final byte size = (byte) 206;
		public byte total_size;
		public ShareAccountSetting[] account_setting;
		public byte serial_no;

		public ShareAccounts()
		{
			// Exactly three slots are created, and the pack methods index 0 to 2 directly.
			account_setting = new ShareAccountSetting[3];
			account_setting[0] = new ShareAccountSetting();
			account_setting[1] = new ShareAccountSetting();
			account_setting[2] = new ShareAccountSetting();
		}

		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32NowOffset = 0;
			// The package holds total_size at byte 0, the three 68-byte slots at 1, 69 and 137,
			// and serial_no at 205, giving 1 + 3 * 68 + 1 = 206 bytes; bytes 206 to 255 stay zero.
			u8aRes[i32NowOffset++] = this.total_size;
			// Each slot returns the offset past its 68 bytes, so the chained assignments depend on
			// writing the slots in index order.
			i32NowOffset = this.account_setting[0].PkgToByteArray(u8aRes, i32NowOffset);
			i32NowOffset = this.account_setting[1].PkgToByteArray(u8aRes, i32NowOffset);
			i32NowOffset = this.account_setting[2].PkgToByteArray(u8aRes, i32NowOffset);
			u8aRes[i32NowOffset++] = this.serial_no;
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32NowOffset = 0;
			this.total_size = _u8IPkg[i32NowOffset++];
			// A slot whose source is too short returns the offset unchanged, so with an input
			// shorter than 206 bytes the later slots read nothing and serial_no is taken from
			// wherever the offset stopped.
			i32NowOffset = this.account_setting[0].ByteArrayToPkg(_u8IPkg, i32NowOffset);
			i32NowOffset = this.account_setting[1].ByteArrayToPkg(_u8IPkg, i32NowOffset);
			i32NowOffset = this.account_setting[2].ByteArrayToPkg(_u8IPkg, i32NowOffset);
			this.serial_no = _u8IPkg[i32NowOffset++];
		}
	}
	
	/**
	 * smart power control device information
	 */
	@Deprecated
	public static class SmartPlugDeviceData implements IDataIntraMemberContainer
	{
		public final byte size = 5;
		public byte status;
		public short temperature;
		public short power;
		/**
		 * default constructor
		 */
		public SmartPlugDeviceData()
		{
		}
		/*
		 * Data in member units are converted to a 10-byte block, zero padded.
		 * @return the offset after the written data, or _i32Offset when the target is too short
		 */
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			// The block is 10 bytes wide although the fields take only 1 + 2 + 2 = 5 bytes, and
			// the loop below zeroes the other 5.
			if(_u8Target.length < _i32Offset + 10)
			{
				return _i32Offset;
			}
			_u8Target[i32NowOffset++] = this.status;
			i32NowOffset = ConversionUtils.hex16bit16(this.temperature, _u8Target, i32NowOffset);
			i32NowOffset = ConversionUtils.hex16bit16(this.power, _u8Target, i32NowOffset);
			// The loop starts at _i32Offset + 5 and clears up to the end of the block, so stale
			// target bytes never remain in the padding.
			for(int i=i32NowOffset;i<_i32Offset+10;i++)
			{
				_u8Target[i] = 0;
			}
			_i32Offset += 10;

			return _i32Offset;
		}
		/*
		 * Data in a 10-byte block are converted to member units.
		 * @return the offset after the read data, or _i32Offset when the source is too short
		 */
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if(_u8Src.length < _i32Offset + 10)
			{
				return _i32Offset;
			}
			this.status = _u8Src[i32NowOffset++];
			this.temperature = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			this.power = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			// The 5 padding bytes are skipped without being read.
			_i32Offset += 10;

			return _i32Offset;
		}
	}
	/**
	 * smart power control scheduling
	 */
	public static class SmartPlugDeviceSchedules implements IDataIntraMemberContainer
	{
		// 196 does not fit a byte and wraps to -60
		public final byte size = (byte) 196;
		public byte numbers;
		public ScheduleElement[] schedules;

		/**
		 * default constructor
		 */
		public SmartPlugDeviceSchedules()
		{
			// Five elements are always created because both pack methods index schedules[0] to
			// schedules[4].
			schedules = new ScheduleElement[5];
			for(int i=0;i<5;i++) schedules[i] = new ScheduleElement();
		}
		/*
		 * Data in member units are converted to size specified units.
		 * @return the offset after the written data, or _i32Offset when the target is too short
		 */
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			// The & 0xFF turns the wrapped byte back into 196, which is one count byte plus 195
			// bytes for the five schedule elements.
			if(_u8Target.length < _i32Offset + (this.size & 0xFF))
			{
				return _i32Offset;
			}
			// numbers is written as stored and does not limit how many elements are packed, so all
			// five are always written.
			_u8Target[i32NowOffset++] = this.numbers;
			for(int i=0;i<5;i++)
			{
				i32NowOffset = this.schedules[i].PkgToByteArray(_u8Target, i32NowOffset);
			}
			// This advances by the full 196 bytes, whatever offset the last element returned.
			_i32Offset += (this.size & 0xFF);

			return _i32Offset;
		}
		/*
		 * Data in size specified units are converted to member units.
		 * @return the offset after the read data, or _i32Offset when the source is too short
		 */
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if(_u8Src.length < _i32Offset + (this.size & 0xFF))
			{
				return _i32Offset;
			}
			this.numbers = _u8Src[i32NowOffset++];
			for(int i=0;i<5;i++)
			{
				i32NowOffset = this.schedules[i].ByteArrayToPkg(_u8Src, i32NowOffset);
			}
			_i32Offset += (this.size & 0xFF);

			return _i32Offset;
		}
	}
	/**
	 * smart power control setting
	 */
	public static class SmartPlugControlSetting implements IDataIntraMemberContainer
	{
		// 202 does not fit a byte and wraps to -54
		public final byte size = (byte) 202;
		public byte powctl_enable;
		public short powctl_max_kwh;
		public byte powctl_warning_percentage;
		public byte powctl_settlement_day;

		public byte temper_enable_shutdown_power;
		public byte temper_enable_warning;
		public short temper_max_temperature;

		public byte sch_enable;
		public byte[] sch_name;
		public byte[] sch_schedule_time;

		/**
		 * default constructor
		 */
		public SmartPlugControlSetting()
		{
			// The lengths 24 and 168 are part of the 202-byte layout, and the pack loops always
			// touch exactly these counts.
			sch_name = new byte[24];
			sch_schedule_time = new byte[168];
		}
		/*
		 * Data in member units are converted to size specified units.
		 * @return the offset after the written data, or _i32Offset when the target is too short
		 */
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			// The size of 202 is 1 + 2 + 1 + 1 for power control, 1 + 1 + 2 for temperature, 1 for
			// sch_enable, and 24 + 168 for the name and schedule time arrays.
			int i32NowOffset = _i32Offset;
			if(_u8Target.length < _i32Offset + (this.size & 0xFF))
			{
				return _i32Offset;
			}
			_u8Target[i32NowOffset++] = this.powctl_enable;
			i32NowOffset = ConversionUtils.hex16bit16(this.powctl_max_kwh, _u8Target, i32NowOffset);
			_u8Target[i32NowOffset++] = this.powctl_warning_percentage;
			_u8Target[i32NowOffset++] = this.powctl_settlement_day;

			_u8Target[i32NowOffset++] = this.temper_enable_shutdown_power;
			_u8Target[i32NowOffset++] = this.temper_enable_warning;
			i32NowOffset = ConversionUtils.hex16bit16(this.temper_max_temperature, _u8Target, i32NowOffset);

			_u8Target[i32NowOffset++] = sch_enable;
			for(int i=0;i<24;i++)
			{
				_u8Target[i32NowOffset++] = this.sch_name[i];
			}
			for(int i=0;i<168;i++)
			{
				_u8Target[i32NowOffset++] = this.sch_schedule_time[i];
			}
			_i32Offset += (this.size & 0xFF);

			return _i32Offset;
		}
		/*
		 * Data in size specified units are converted to member units.
		 * @return the offset after the read data, or _i32Offset when the source is too short
		 */
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			// The read order must mirror PkgToByteArray field for field, because nothing in the
			// block marks where a field starts.
			if(_u8Src.length < _i32Offset + (this.size & 0xFF))
			{
				return _i32Offset;
			}
			this.powctl_enable = _u8Src[i32NowOffset++];
			this.powctl_max_kwh = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			this.powctl_warning_percentage = _u8Src[i32NowOffset++];
			this.powctl_settlement_day = _u8Src[i32NowOffset++];
			
			this.temper_enable_shutdown_power = _u8Src[i32NowOffset++];
			this.temper_enable_warning = _u8Src[i32NowOffset++];
			this.temper_max_temperature = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;

			this.sch_enable = _u8Src[i32NowOffset++];
			for(int i=0;i<24;i++)
			{
				this.sch_name[i] = _u8Src[i32NowOffset++];
			}
			for(int i=0;i<168;i++)
			{
				this.sch_schedule_time[i] = _u8Src[i32NowOffset++];
			}
			_i32Offset += (this.size & 0xFF);

			return _i32Offset;
		}
	}

	/**
	 * smart power control setting
	 */
	public static class SmartPlugControlSetting2  implements IDataIntraMemberContainer
	{
		public final byte size = 10;
		public byte powctl_enable;
		public short powctl_max_kwh;
		public byte powctl_warning_percentage;
		public byte powctl_settlement_day;

		public byte temper_enable_shutdown_power;
		public byte temper_enable_warning;
		public short temper_max_temperature;

		public byte sch_weekday;

		/**
		 * default constructor
		 */
		public SmartPlugControlSetting2()
		{
		}

		/*
		 * Data in member units are converted to size specified units.
		 * @return the offset after the written data, or _i32Offset when the target is too short
		 */
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			// The size of 10 is 1 + 2 + 1 + 1 + 1 + 1 + 2 + 1. These are the same leading fields
			// as in SmartPlugControlSetting, in the same order, with sch_weekday in place of the
			// schedule fields.
			int i32NowOffset = _i32Offset;
			if(_u8Target.length < _i32Offset + this.size)
			{
				return _i32Offset;
			}
			_u8Target[i32NowOffset++] = this.powctl_enable;
			i32NowOffset = ConversionUtils.hex16bit16(this.powctl_max_kwh, _u8Target, i32NowOffset);
			_u8Target[i32NowOffset++] = this.powctl_warning_percentage;
			_u8Target[i32NowOffset++] = this.powctl_settlement_day;

			_u8Target[i32NowOffset++] = this.temper_enable_shutdown_power;
			_u8Target[i32NowOffset++] = this.temper_enable_warning;
			i32NowOffset = ConversionUtils.hex16bit16(this.temper_max_temperature, _u8Target, i32NowOffset);

			_u8Target[i32NowOffset++] = this.sch_weekday;
			_i32Offset += this.size;

			return _i32Offset;
		}
		/*
		 * Data in size specified units are converted to member units.
		 * @return the offset after the read data, or _i32Offset when the source is too short
		 */
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if(_u8Src.length < _i32Offset + this.size)
			{
				return _i32Offset;
			}
			this.powctl_enable = _u8Src[i32NowOffset++];
			this.powctl_max_kwh = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			this.powctl_warning_percentage = _u8Src[i32NowOffset++];
			this.powctl_settlement_day = _u8Src[i32NowOffset++];
			
			this.temper_enable_shutdown_power = _u8Src[i32NowOffset++];
			this.temper_enable_warning = _u8Src[i32NowOffset++];
			this.temper_max_temperature = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;

			this.sch_weekday = _u8Src[i32NowOffset++];
			_i32Offset += this.size;

			return _i32Offset;
		}
	}
	/**
	 * smart plug control data container
	 */
	public static class SmartPlugControlData implements IData256Container
	{
		/**
		 * Read as unsigned, this byte is 256 - 5 = 251.
		 */
		public final byte size = (byte) (-5);
		public KitDeviceIdentify identify;
		public byte flag;
		public byte data_size;
		public byte[] data;
		public SmartPlugControlData()
		{
			identify = new KitDeviceIdentify();
			data = new byte[230];
		}
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32NowOffset = 0;
			// The payload starts right after identify and the flag and data_size bytes, so its
			// offset depends on how many bytes identify writes.
			i32NowOffset = this.identify.PkgToByteArray(u8aRes, i32NowOffset);
			u8aRes[i32NowOffset++] = this.flag;
			u8aRes[i32NowOffset++] = this.data_size;
			// payload bytes beyond the 256-byte package are dropped
			for(int i=0;i<230;i++)
			{
				if(i32NowOffset<256)
					u8aRes[i32NowOffset++] = this.data[i];
			}
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32NowOffset = 0;
			// The input must hold as many bytes as the offset reaches, because the 256 bound below
			// does not look at the array length.
			i32NowOffset = this.identify.ByteArrayToPkg(_u8IPkg, i32NowOffset);
			this.flag = _u8IPkg[i32NowOffset++];
			// data_size is read as stored and does not limit how many payload bytes are copied.
			this.data_size = _u8IPkg[i32NowOffset++];
			// Payload entries past the 256-byte package keep their previous values.
			for(int i=0;i<230;i++)
			{
				if(i32NowOffset<256)
					this.data[i] = _u8IPkg[i32NowOffset++];
			}
		}
	}
}
