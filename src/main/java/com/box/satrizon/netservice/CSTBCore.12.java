package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

public class CSTBCore
{
	/**
	 * Bit flags that can be combined with OR. ALL_SETTING is 0xffff, which is -1 as a Java short,
	 * so it sets every bit including unassigned ones. ALARMVOICE_TIME is listed out of order but
	 * is still its own bit.
	 */
	static public interface HGBoxWithWirelessAccessorySettingFlag
	{
		public static final short HGBOXWIRELESSACCESSORY_UNKNOWN_SETTING = 0x0000;
		public static final short HGBOXWIRELESSACCESSORY_ALL_SETTING = ((short)0xffff);
		public static final short HGBOXWIRELESSACCESSORY_PORT_SETTING = 0x0001;
		public static final short HGBOXWIRELESSACCESSORY_NAME_SETTING = 0x0002;
		public static final short HGBOXWIRELESSACCESSORY_ICON_SETTING = 0x0004;
		public static final short HGBOXWIRELESSACCESSORY_DATETIME_SETTING = 0x0008;
		public static final short HGBOXWIRELESSACCESSORY_ARM_SETTING = 0x0010;
		public static final short HGBOXWIRELESSACCESSORY_AREA1_NAME = 0x0020;
		public static final short HGBOXWIRELESSACCESSORY_AREA2_NAME = 0x0040;
		public static final short HGBOXWIRELESSACCESSORY_CAMERASETTING = 0x0080;
		public static final short HGBOXWIRELESSACCESSORY_ALARMVOICE_TIME = 0x0800;
		public static final short HGBOXWIRELESSACCESSORY_ARMGROUP = 0x0100;
		public static final short HGBOXWIRELESSACCESSORY_AREA3_NAME = 0x0200;
		public static final short HGBOXWIRELESSACCESSORY_AREA4_NAME = 0x0400;
	}

	/**
	 * One bit per relay, so several relays can be combined with OR.
	 */
	static public interface HG_ActionTypeFlag
	{
		public static final short HG_RELAY1 = 0x0001;
		public static final short HG_RELAY2 = 0x0002;
		public static final short HG_RELAY3 = 0x0004;
		public static final short HG_RELAY4 = 0x0008;
		public static final short HG_RELAY5 = 0x0010;
	}


	/**
	 * These are sequential codes, not bit flags. 0x0003 equals SENSOR1|SENSOR2, so values must be
	 * compared for equality and never ORed or masked.
	 */
	static public interface HG_EventTypeFlag
	{
		public static final short HG_UNKNOWNEVENT = 0x0000;
		public static final short HG_SENSOR1TRIGGEREVENT = 0x0001;
		public static final short HG_SENSOR2TRIGGEREVENT = 0x0002;
		public static final short HG_SENSOR3TRIGGEREVENT = 0x0003;
		public static final short HG_RELAY1TRIGGEREVENT_ON = 0x0004;
		public static final short HG_RELAY1TRIGGEREVENT_OFF = 0x0005;
		public static final short HG_RELAY2TRIGGEREVENT_ON = 0x0006;
		public static final short HG_RELAY2TRIGGEREVENT_OFF = 0x0007;
		public static final short HG_RELAY3TRIGGEREVENT_ON = 0x0008;
		public static final short HG_RELAY3TRIGGEREVENT_OFF = 0x0009;
		public static final short HG_RELAY4TRIGGEREVENT_ON = 0x000a;
		public static final short HG_RELAY4TRIGGEREVENT_OFF = 0x000b;
		public static final short HG_RELAY5TRIGGEREVENT_ON = 0x000c;
		public static final short HG_RELAY5TRIGGEREVENT_OFF = 0x000d;
		public static final short HG_SENSOR1TRIGGEREVENT_OFF = 0x000e;
		public static final short HG_SENSOR2TRIGGEREVENT_OFF = 0x000f;
		public static final short HG_SENSOR3TRIGGEREVENT_OFF = 0x0010;
	}

	/**
	 * Fixed 11-byte record: enable (1), switch_action_status (2) and camera_id (8), in that order.
	 */
	static public class HGSensorTriggerEvent implements IDataIntraMemberContainer
	{
		public byte enable;
		public short switch_action_status;
		public long camera_id;
		public final byte size = (1 + 2 + 8);

		/**
		 * Writes the record at _i32Offset and returns the offset just past it. If fewer than size
		 * bytes remain, it writes nothing and returns _i32Offset unchanged, so a caller chaining
		 * offsets will not move forward.
		 */
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if (_u8Target.length >= (_i32Offset + size)) {
				_u8Target[i32NowOffset++] = enable;
				i32NowOffset = ConversionUtils.hex16bit16(switch_action_status, _u8Target, i32NowOffset);
				i32NowOffset = ConversionUtils.hex64bit(camera_id, _u8Target, i32NowOffset);
				_i32Offset += size;
			}
			return _i32Offset;
		}
		/**
		 * Reads in the same order and widths that PkgToByteArray writes. A short buffer leaves
		 * every field untouched and returns _i32Offset unchanged.
		 */
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if (_u8Src.length >= (_i32Offset + size)) {
				enable = (_u8Src[i32NowOffset++]);
				switch_action_status = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset += 2;
				camera_id = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				_i32Offset += size;
			}
			return _i32Offset;
		}
	}

	/**
	 * Bit flags that can be combined with OR. ALLSETTING is -1 as a short, so every bit is set.
	 */
	static public interface IOTControllerDeviceExtSettingFlag
	{
		public static final short IOTCONTROLLEREXT_UNKNOWNSETTING = 0x0000;
		public static final short IOTCONTROLLEREXT_RELAY1NAME = 0x0001;
		public static final short IOTCONTROLLEREXT_RELAY2NAME = 0x0002;
		public static final short IOTCONTROLLEREXT_RELAY3NAME = 0x0004;
		public static final short IOTCONTROLLEREXT_RELAY4NAME = 0x0008;
		public static final short IOTCONTROLLEREXT_RELAY5NAME = 0x0010;
		public static final short IOTCONTROLLEREXT_RESTORETIME1 = 0x0020;
		public static final short IOTCONTROLLEREXT_RESTORETIME2 = 0x0040;
		public static final short IOTCONTROLLEREXT_RESTORETIME3 = 0x0080;
		public static final short IOTCONTROLLEREXT_RESTORETIME4 = 0x0100;
		public static final short IOTCONTROLLEREXT_RESTORETIME5 = 0x0200;
		public static final short IOTCONTROLLEREXT_SENSORTRIGGER = 0x0400;
		public static final short IOTCONTROLLEREXT_ALLSETTING = ((short)0xffff);
	}
	static public class IOTControllerDeviceExtSetting implements IData256Container
	{
		public KitDeviceIdentify identify;
		public short enable_flag;
		public byte[] relay1_name;
		public byte[] relay2_name;
		public byte[] relay3_name;
		public byte[] relay4_name;
		public byte[] relay5_name;
		public byte restore_time1;
		public byte restore_time2;
		public byte restore_time3;
		public byte restore_time4;
		public byte restore_time5;

		public LCBSensorTriggerEvent[] sensor_trigger;
		public LCBSensorTriggerEventExt[] sensor_trigger_ext;
		public LCBSensorTriggerEvent[] sensoroff_trigger;
		public LCBSensorTriggerEventExt[] sensoroff_trigger_ext;
		public final byte size = -50;

		/**
		 * Every array is filled here because the pack and unpack loops index 0..2 and call methods
		 * on each element. Relay name buffers must stay at least 24 bytes long, or packing throws.
		 */
		public IOTControllerDeviceExtSetting()
		{
			identify = new KitDeviceIdentify();
			relay1_name = new byte[24];
			relay2_name = new byte[24];
			relay3_name = new byte[24];
			relay4_name = new byte[24];
			relay5_name = new byte[24];
			sensor_trigger = new LCBSensorTriggerEvent[3];
			sensor_trigger[0] = new LCBSensorTriggerEvent();
			sensor_trigger[1] = new LCBSensorTriggerEvent();
			sensor_trigger[2] = new LCBSensorTriggerEvent();
			sensor_trigger_ext = new LCBSensorTriggerEventExt[3];
			sensor_trigger_ext[0] = new LCBSensorTriggerEventExt();
			sensor_trigger_ext[1] = new LCBSensorTriggerEventExt();
			sensor_trigger_ext[2] = new LCBSensorTriggerEventExt();
			sensoroff_trigger = new LCBSensorTriggerEvent[3];
			sensoroff_trigger[0] = new LCBSensorTriggerEvent();
			sensoroff_trigger[1] = new LCBSensorTriggerEvent();
			sensoroff_trigger[2] = new LCBSensorTriggerEvent();
			sensoroff_trigger_ext = new LCBSensorTriggerEventExt[3];
			sensoroff_trigger_ext[0] = new LCBSensorTriggerEventExt();
			sensoroff_trigger_ext[1] = new LCBSensorTriggerEventExt();
			sensoroff_trigger_ext[2] = new LCBSensorTriggerEventExt();
		}

		/**
		 * Layout is identify, enable_flag (2), five 24-byte relay names (120), five restore bytes,
		 * then three of each trigger array. Byte256ToPkg must read in exactly this order.
		 */
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;

			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16((short)(enable_flag & 0xffff), u8aRes, i32Offset);
			for (int i = 0; i < 24; i++) {
				u8aRes[i32Offset++] = relay1_name[i];
			}
			for (int i = 0; i < 24; i++) {
				u8aRes[i32Offset++] = relay2_name[i];
			}
			for (int i = 0; i < 24; i++) {
				u8aRes[i32Offset++] = relay3_name[i];
			}
			for (int i = 0; i < 24; i++) {
				u8aRes[i32Offset++] = relay4_name[i];
			}
			for (int i = 0; i < 24; i++) {
				u8aRes[i32Offset++] = relay5_name[i];
			}
			u8aRes[i32Offset++] = restore_time1;
			u8aRes[i32Offset++] = restore_time2;
			u8aRes[i32Offset++] = restore_time3;
			u8aRes[i32Offset++] = restore_time4;
			u8aRes[i32Offset++] = restore_time5;

			for (int i = 0; i < 3; i++) {
				i32Offset = sensor_trigger[i].PkgToByteArray(u8aRes, i32Offset);
			}
			for (int i = 0; i < 3; i++) {
				i32Offset = sensor_trigger_ext[i].PkgToByteArray(u8aRes, i32Offset);
			}
			for (int i = 0; i < 3; i++) {
				i32Offset = sensoroff_trigger[i].PkgToByteArray(u8aRes, i32Offset);
			}
			for (int i = 0; i < 3; i++) {
				i32Offset = sensoroff_trigger_ext[i].PkgToByteArray(u8aRes, i32Offset);
			}
			return u8aRes;
		}

		/**
		 * Copies bytes into the existing relay_name arrays and trigger objects rather than
		 * replacing them. Anything else holding those references sees the new values. The input
		 * must cover the full layout or indexing throws.
		 */
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;

			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			for (int i = 0; i < 24; i++) {
				relay1_name[i] = _u8IPkg[i32Offset++];
			}
			for (int i = 0; i < 24; i++) {
				relay2_name[i] = _u8IPkg[i32Offset++];
			}
			for (int i = 0; i < 24; i++) {
				relay3_name[i] = _u8IPkg[i32Offset++];
			}
			for (int i = 0; i < 24; i++) {
				relay4_name[i] = _u8IPkg[i32Offset++];
			}
			for (int i = 0; i < 24; i++) {
				relay5_name[i] = _u8IPkg[i32Offset++];
			}
			restore_time1 = _u8IPkg[i32Offset++];
			restore_time2 = _u8IPkg[i32Offset++];
			restore_time3 = _u8IPkg[i32Offset++];
			restore_time4 = _u8IPkg[i32Offset++];
			restore_time5 = _u8IPkg[i32Offset++];

			for (int i = 0; i < 3; i++) {
				i32Offset = sensor_trigger[i].ByteArrayToPkg(_u8IPkg, i32Offset);
			}
			for (int i = 0; i < 3; i++) {
				i32Offset = sensor_trigger_ext[i].ByteArrayToPkg(_u8IPkg, i32Offset);
			}
			for (int i = 0; i < 3; i++) {
				i32Offset = sensoroff_trigger[i].ByteArrayToPkg(_u8IPkg, i32Offset);
			}
			for (int i = 0; i < 3; i++) {
				i32Offset = sensoroff_trigger_ext[i].ByteArrayToPkg(_u8IPkg, i32Offset);
			}
		}
	}

	/**
	 * Contract for nested records: read or write at the given offset and return the offset where
	 * the next record starts.
	 */
	static public interface IDataIntraMemberContainer
	{
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset);
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);
	}

	static public interface IDataLargeContainer
	{
		public byte[] ToByteArray();
		public void ImportData(byte[] _u8Src);
	}

	/**
	 * Whole messages travel as a fixed 256-byte package. Bytes past the last field are left zero.
	 */
	static public interface IData256Container
	{
		public byte[] PkgToByte256();
		public void Byte256ToPkg(byte[] _u8IPkg);
	}

	/**
	 * After identify, the fields take 22 bytes: identify_from (8), then for both start and end a
	 * 2-byte year plus month, day, hour, minute and second (1 byte each).
	 */
	static public class HistoryTimeHoeizon implements IData256Container
	{
		public KitDeviceIdentify identify;
		public long identify_from;
		public short start_year;
		public byte start_month;
		public byte start_day;
		public byte start_hour;
		public byte start_min;
		public byte start_sec;

		public short end_year;
		public byte end_month;
		public byte end_day;
		public byte end_hour;
		public byte end_min;
		public byte end_sec;
		public final byte size = 41;

		public HistoryTimeHoeizon() {
			identify = new KitDeviceIdentify();
		}

		/**
		 * Field order here must match Byte256ToPkg exactly.
		 */
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;

			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex64bit(identify_from, u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16((short)(start_year & 0xffff), u8aRes, i32Offset);
			u8aRes[i32Offset++] = start_month;
			u8aRes[i32Offset++] = start_day;
			u8aRes[i32Offset++] = start_hour;
			u8aRes[i32Offset++] = start_min;
			u8aRes[i32Offset++] = start_sec;

			i32Offset = ConversionUtils.hex16bit16((short)(end_year & 0xffff), u8aRes, i32Offset);
			u8aRes[i32Offset++] = end_month;
			u8aRes[i32Offset++] = end_day;
			u8aRes[i32Offset++] = end_hour;
			u8aRes[i32Offset++] = end_min;
			u8aRes[i32Offset++] = end_sec;

			return u8aRes;
		}

		/**
		 * Overwrites identify in place, then reads the remaining fields in the order PkgToByte256
		 * writes them.
		 */
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;

			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			identify_from = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;

			start_year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			start_month = _u8IPkg[i32Offset++];
			start_day = _u8IPkg[i32Offset++];
			start_hour = _u8IPkg[i32Offset++];
			start_min = _u8IPkg[i32Offset++];
			start_sec = _u8IPkg[i32Offset++];

			end_year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			end_month = _u8IPkg[i32Offset++];
			end_day = _u8IPkg[i32Offset++];
			end_hour = _u8IPkg[i32Offset++];
			end_min = _u8IPkg[i32Offset++];
			end_sec = _u8IPkg[i32Offset++];
		}
	}
}
