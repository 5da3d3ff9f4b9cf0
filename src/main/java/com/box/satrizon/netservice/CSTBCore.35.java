package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;
import java.util.Arrays;

public class CSTBCore {

	public static interface SATServerLocation{
		public static final byte SERVER_UNKNOWN=0;
		public static final byte SERVER_TW=1;
		public static final byte SERVER_CHINA=2;
		public static final byte SERVER_AMERICA=3;
		public static final byte SERVER_TOKYO=4;
		public static final byte SERVER_EUROPE=5;
	}

	public static interface SATSmartPlugMessage{
		public static final short SMARTPLUG_NOMESSAGE=0;
		public static final short SMARTPLUG_POWERUSING_WARNING=1;
		public static final short SMARTPLUG_OVERHEAT_PROTECTED=2;
		public static final short SMARTPLUG_OVERHEAR_WARNING=3;
		public static final short SMARTPLUG_SCHEDULE_START=4;
		public static final short SMARTPLUG_SCHEDULE_STOP=5;
		public static final short SMARTPLUG_POWER_ON=6;
		public static final short SMARTPLUG_POWER_OFF=7;
	}

	/**
	 * Values from 1 up are single bits, so they can be combined with OR; 0 means no setting.
	 */
	public static interface SATSmartPlugDeviceSettingFlag{
		public static final short SMARTPLUGDEVICE_UNKONWNSETTING=0;
		public static final short SMARTPLUGDEVICE_PORTSETTING=1;

		public static final short SMARTPLUGDEVICE_DATASETTING=2;
		public static final short SMARTPLUGDEVICE_NAMESETTING=4;
		public static final short SMARTPLUGDEVICE_ICONSETTING=8;
		public static final short SMARTPLUGDEVICE_NOTIFYSETTING=16;
		/**
		 * 0xFFFF needs the cast and stores -1, which has every flag bit set.
		 */
		public final static short SMARTPLUGDEVICE_ALLSETTING=(short) 0xFFFF;
	}

	/**
	 * These are sequential codes, not bits, so they cannot be OR-ed together.
	 */
	public static interface SATSmartPlugDataSettingFlag{
		public static final byte UNKNOWNSETTINGFLAG=0;
		public static final byte POWERCONTROL=1;
		public static final byte TEMPERATURECONTROL=2;
		public static final byte SMARTPLUGSCHEDULE=3;
		public static final byte POWERCONSUNPTION=4;
		public static final byte DELETESMARTPLUGSCHEDULE=5;
		public static final byte CONTROLSETTING=6;
	}

	/**
	 * Each setting is one bit of a 16-bit mask.
	 */
	public static interface SATRollerShutterSettingFlag{
		public static final short ROLLERSHUTTER_UNKNOWNSETTING=0;
		public static final short ROLLERSHUTTER_PORTSETTING=0x01;
		public static final short ROLLERSHUTTER_ENABLESETTING=0x02;
		public static final short ROLLERSHUTTER_NAMESETTING=0x04;
		public static final short ROLLERSHUTTER_ICONSETTING=0x08;
		public static final short ROLLERSHUTTER_DATETIMESETTING=0x10;
		public static final short ROLLERSHUTTER_ACTIONSETTING=0x20;
		public static final short ROLLERSHUTTER_SWITCHSTATUSSETTING=0x40;
		public static final short ROLLERSHUTTER_SWITCHRESTORETIME=0x80;
		public static final short ROLLERSHUTTER_CAMERASETTING=0x100;
		public static final short ROLLERSHUTTER_SENSORSETTING=0x200;
		public static final short ROLLERSHUTTER_SENSORNAMESETTING=0x400;
		public static final short ROLLERSHUTTER_LOCKSETTING=0x800;
		public static final short ROLLERSHUTTER_OPENEDLONGTIME=0x1000;
		public static final short ROLLERSHUTTER_ENABLERESERVE=0x2000;
		public static final short ROLLERSHUTTER_SLIDINGDOOR=0x4000;
		/**
		 * 0x8000 exceeds the short range, so the cast stores -32768, the top bit.
		 */
		public static final short ROLLERSHUTTER_BLOCKNOTIFY=(short) 0x8000;
		public final static short ROLLERSHUTTER_ALLSETTING=(short) 0xFFFF;
	}

	public static interface SATRollerShutterStatus{
		public static final byte ROLLERSHUTTER_UNKONWN=0;
		public static final byte ROLLERSHUTTER_ROLLINGUP=0x01;
		public static final byte ROLLERSHUTTER_ROLLINGDOWN=0x02;
		public static final byte ROLLERSHUTTER_TOP=0x03;
		public static final byte ROLLERSHUTTER_BOTTOM=0x04;
	}

	public static interface SATUACallToActionType{
		public static final byte SATUACALLTO_UNKNOWN=0x00;
		public static final byte SATUACALLTO_CALLTO=0x01;
		public static final byte SATUACALLTO_ANSWER=0x02;
		public static final byte SATUACALLTO_REJECT=0x03;
		public static final byte SATUACALLTO_HANGUP=0x04;
		public static final byte SATUACALLTO_BUSY=0x05;
	}

	public static class SATUACallToAction implements IData256Container,IDataIntraMemberContainer,Serializable{
		private static final long serialVersionUID = -1254976701330913505L;
		public final byte size=65;
		public byte[] from_user_name;
		public long from_app_identify;

		public byte[] to_user_name;
		public long to_app_identify;

		public long serial_call_to;

		public byte action;

		
		/**
		 * Both name buffers are fixed at 20 bytes, and the layout and size 65 depend on that
		 * length. Assigning an array of another length shifts every later field.
		 */
		public SATUACallToAction(){
			from_user_name=new byte[20];
			to_user_name=new byte[20];
		}

		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset=_i32Offset;
			// Size 65 is 20 + 8 + 20 + 8 + 8 + 1. When the target is shorter, nothing is written
			// and the offset comes back unchanged.
			if(_u8Target.length>=_i32Offset+size){
				for (int i = 0; i < from_user_name.length; i++) {
					_u8Target[i32NowOffset++]=from_user_name[i];
				}
				i32NowOffset=ConversionUtils.hex64bit(from_app_identify, _u8Target, i32NowOffset);

				for (int i = 0; i < to_user_name.length; i++) {
					_u8Target[i32NowOffset++]=to_user_name[i];
				}
				i32NowOffset=ConversionUtils.hex64bit(to_app_identify, _u8Target, i32NowOffset);

				i32NowOffset=ConversionUtils.hex64bit(serial_call_to, _u8Target, i32NowOffset);

				_u8Target[i32NowOffset++]=action;
				
				// the returned offset adds the package size on top of the written bytes
				_i32Offset=i32NowOffset+size;
			}
			return	_i32Offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset=_i32Offset;
			if(_u8Src.length>=_i32Offset+size){
				for (int i = 0; i < from_user_name.length; i++) {
					from_user_name[i]=_u8Src[i32NowOffset++];
				}
				from_app_identify=ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset+=8;

				for (int i = 0; i < to_user_name.length; i++) {
					to_user_name[i]=_u8Src[i32NowOffset++];
				}
				to_app_identify=ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset+=8;

				serial_call_to=ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset+=8;

				action=_u8Src[i32NowOffset++];

				// This mirrors PkgToByteArray: starting at 0 the fields end at 65 and 130 is
				// returned. A too-short source leaves the fields untouched and returns the offset
				// unchanged.
				_i32Offset=i32NowOffset+size;
			}
			return	_i32Offset;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset=0;
			for (int i = 0; i < from_user_name.length; i++) {
				from_user_name[i]=_u8IPkg[i32Offset++];
			}
			from_app_identify=ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset+=8;

			for (int i = 0; i < to_user_name.length; i++) {
				to_user_name[i]=_u8IPkg[i32Offset++];
			}
			to_app_identify=ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset+=8;

			serial_call_to=ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset+=8;

			action=_u8IPkg[i32Offset++];
		}

		@Override
		public byte[] PkgToByte256() {
			byte[] u8aRes=new byte[256];
			int i32Offset=0;
			for (int i = 0; i < from_user_name.length; i++) {
				u8aRes[i32Offset++]=from_user_name[i];
			}
			i32Offset=ConversionUtils.hex64bit(from_app_identify, u8aRes, i32Offset);

			for (int i = 0; i < to_user_name.length; i++) {
				u8aRes[i32Offset++]=to_user_name[i];
			}
			i32Offset=ConversionUtils.hex64bit(to_app_identify, u8aRes, i32Offset);

			i32Offset=ConversionUtils.hex64bit(serial_call_to, u8aRes, i32Offset);

			u8aRes[i32Offset++]=action;
			return u8aRes;
		}
	}


	public static class SATUACallToAVAddress implements IData256Container,IDataIntraMemberContainer,Serializable{
		private static final long serialVersionUID = 17063673843686417L;
		public final byte size=84;

		public byte[] from_user_name;
		public long from_app_identify;

		public byte[] to_user_name;
		public long serial_call_to;

		public byte[] av_address;
		public short audio_download_port;
		public short audio_upload_port;
		public short video_download_port;
		public short video_upload_port;



		/**
		 * The three 20-byte buffers are part of the fixed 84-byte layout. Replacing one with
		 * another length shifts the fields that follow it.
		 */
		public SATUACallToAVAddress(){
			from_user_name=new byte[20];
			to_user_name=new byte[20];
			av_address=new byte[20];
		}

		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset=_i32Offset;
			// Size 84 is 20 + 8 + 20 + 8 + 20 + 4 × 2. A short target writes nothing and returns
			// the offset as given.
			if(_u8Target.length>=_i32Offset+size){
				for (int i = 0; i < from_user_name.length; i++) {
					_u8Target[i32NowOffset++]=from_user_name[i];
				}
				i32NowOffset=ConversionUtils.hex64bit(from_app_identify, _u8Target, i32NowOffset);

				for (int i = 0; i < to_user_name.length; i++) {
					_u8Target[i32NowOffset++]=to_user_name[i];
				}
				i32NowOffset=ConversionUtils.hex64bit(serial_call_to, _u8Target, i32NowOffset);

				for (int i = 0; i < av_address.length; i++) {
					_u8Target[i32NowOffset++]=av_address[i];
				}
				i32NowOffset=ConversionUtils.hex16bit16(audio_download_port, _u8Target, i32NowOffset);
				i32NowOffset=ConversionUtils.hex16bit16(audio_upload_port, _u8Target, i32NowOffset);

				i32NowOffset=ConversionUtils.hex16bit16(video_download_port, _u8Target, i32NowOffset);
				i32NowOffset=ConversionUtils.hex16bit16(video_upload_port, _u8Target, i32NowOffset);

				// As in SATUACallToAction, the returned offset is the end of the written bytes
				// plus size again. Starting at 0, 84 bytes are written and 168 is returned.
				_i32Offset=i32NowOffset+size;
			}
			return	_i32Offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset=_i32Offset;
			if(_u8Src.length>=_i32Offset+size){
				for (int i = 0; i < from_user_name.length; i++) {
					from_user_name[i]=_u8Src[i32NowOffset++];
				}
				from_app_identify=ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset+=8;

				for (int i = 0; i < to_user_name.length; i++) {
					to_user_name[i]=_u8Src[i32NowOffset++];
				}
				serial_call_to=ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset+=8;

				for (int i = 0; i < av_address.length; i++) {
					av_address[i]=_u8Src[i32NowOffset++];
				}
				audio_download_port=ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				audio_upload_port=ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				video_download_port=ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				video_upload_port=ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				_i32Offset=i32NowOffset+size;
			}
			return	_i32Offset;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset=0;
			for (int i = 0; i < from_user_name.length; i++) {
				from_user_name[i]=_u8IPkg[i32Offset++];
			}
			from_app_identify=ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset+=8;

			for (int i = 0; i < to_user_name.length; i++) {
				to_user_name[i]=_u8IPkg[i32Offset++];
			}
			serial_call_to=ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset+=8;

			for (int i = 0; i < av_address.length; i++) {
				av_address[i]=_u8IPkg[i32Offset++];
			}
			audio_download_port=ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			audio_upload_port=ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			video_download_port=ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			video_upload_port=ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
		}

		@Override
		public byte[] PkgToByte256() {
			byte[] u8aRes=new byte[256];
			int i32Offset=0;
			for (int i = 0; i < from_user_name.length; i++) {
				u8aRes[i32Offset++]=from_user_name[i];
			}
			i32Offset=ConversionUtils.hex64bit(from_app_identify, u8aRes, i32Offset);

			for (int i = 0; i < to_user_name.length; i++) {
				u8aRes[i32Offset++]=to_user_name[i];
			}
			i32Offset=ConversionUtils.hex64bit(serial_call_to, u8aRes, i32Offset);

			for (int i = 0; i < av_address.length; i++) {
				u8aRes[i32Offset++]=av_address[i];
			}
			i32Offset=ConversionUtils.hex16bit16(audio_download_port, u8aRes, i32Offset);
			i32Offset=ConversionUtils.hex16bit16(audio_upload_port, u8aRes, i32Offset);

			i32Offset=ConversionUtils.hex16bit16(video_download_port, u8aRes, i32Offset);
			i32Offset=ConversionUtils.hex16bit16(video_upload_port, u8aRes, i32Offset);

			return u8aRes;
		}
	}

	public interface IDataLargeContainer
	{
		void ImportData(byte[] baSrc);

		byte[] ToByteArray();
	}

	public static interface IData256Container
	{
		void Byte256ToPkg(byte[] _u8IPkg);

		byte[] PkgToByte256();
	}

	public interface IDataIntraMemberContainer
	{
		/**
		 * Implementations here return the input offset unchanged when the buffer is too short for
		 * size.
		 */
		int PkgToByteArray(byte[] _u8Target,int _i32Offset);

		int ByteArrayToPkg(byte[] _u8Src,int _i32Offset);
	}

	public byte[] data;
	@Deprecated
	public static class SATStreamData implements IDataLargeContainer{
		public final byte size=26;
		public byte start;
		public byte stream_type;
		public byte stream_no;
		public short data_size;
		public short checksum;
		public KitDeviceIdentify identify;
		public byte[] data;
		
		public SATStreamData(){
			// start defaults to 36 and data to one byte, so a fresh object serializes to 27 bytes.
			start=36;
			identify=new KitDeviceIdentify();
			data=new byte[1];
		}
		
		@Override
		public byte[] ToByteArray() {
			// The 26-byte base holds start, type and number (1 byte each), data_size and checksum
			// (2 bytes each), then identify. Payload bytes are copied after whatever offset
			// identify returns.
			int intDataLength=26;
			if(data!=null&&data.length>0){
				intDataLength+=data.length;
			}
			int i32NowOffset=0;
			byte[] baRes=new byte[intDataLength];
			baRes[i32NowOffset++]=start;
			baRes[i32NowOffset++]=stream_type;
			baRes[i32NowOffset++]=stream_no;
			// data_size is written as stored and is not recomputed from data.length.
			i32NowOffset=ConversionUtils.hex16bit16(data_size, baRes, i32NowOffset);
			i32NowOffset=ConversionUtils.hex16bit16(checksum, baRes, i32NowOffset);
			i32NowOffset=identify.PkgToByteArray(baRes, i32NowOffset);
			if(data!=null&&data.length>0){
				for(int intIndex=0;intIndex<data.length;intIndex++){
					
					baRes[i32NowOffset++]=data[intIndex];
				}
			}
			return baRes;
		}
		
		@Override
		public void ImportData(byte[] baSrc) {
			// Null or shorter input is ignored and leaves every field as it was.
			if(baSrc!=null&&baSrc.length>=26){
				int i32NowOffset=0;
				start=baSrc[i32NowOffset++];
				stream_type=baSrc[i32NowOffset++];
				stream_no=baSrc[i32NowOffset++];
				data_size=ConversionUtils.bit16hex(baSrc, i32NowOffset);
				i32NowOffset+=2;
				checksum=ConversionUtils.bit16hex(baSrc, i32NowOffset);
				i32NowOffset+=2;
				i32NowOffset=identify.ByteArrayToPkg(baSrc, i32NowOffset);
				// With exactly 26 bytes the previous data array is kept. Otherwise the payload
				// runs from the offset identify returns to the end of the source.
				if(baSrc.length>26){
					data=Arrays.copyOfRange(baSrc, i32NowOffset, baSrc.length);
				}
			}
			
		}
	}
}
