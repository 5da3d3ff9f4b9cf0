/*
 * Stand-in for the camera SDK (a device that can't be had here): the structures the app sends to
 * and reads from the camera, written from the app's callers. All integers are little-endian.
 * A static parseContent(...) builds a request, an instance parseContent() serialises an edited
 * reply, and the byte[] constructor decodes a reply (missing bytes read as 0). Only the layouts
 * the app takes apart itself are fixed by it: the Wi-Fi scan list (SWifiAp records), the
 * recording-list pages (24-byte HI_P2P_FILE_INFO records after a 12-byte header), the 16-byte
 * play reply and the 36-byte HI_P2P_S_TIME_ZONE_EXT; the stand-in camera in
 * com.velrevia.control.HiCamera builds those pages.
 */
package com.velrevia.content;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class VelreViaDefines
{
	/** IOCtrl command numbers (replies come back under the same number). */
	public static final int EVENT_LIVE_STARTED = 4097, EVENT_LIVE_STOPPED = 4098, PB_LIST = 8193, PB_LIST_EXT = 16729;
	public static final int PB_LIST_V2 = 16701, PB_LIST_V3 = 16685, PB_PLAY_CTRL = 8195, PB_PLAY_CTRL_EXT = 16768;
	public static final int PB_PLAY_CTRL_V2 = 16733, PB_SETPOS = 16677, PB_SETPOS_EXT = 16769, GET_VIDEO_PARAM = 12545;
	public static final int SET_VIDEO_PARAM = 12546, GET_CODING_PARAM = 16650, SET_CODING_PARAM = 16651, GET_AUDIO_ATTR = 12561;
	public static final int SET_AUDIO_ATTR = 12562, GET_NET_PARAM = 16641, GET_WIFI_PARAM = 16643, SET_WIFI_PARAM = 16644;
	public static final int WIFI_SCAN = 16645, GET_EMAIL_PARAM = 28931, SET_EMAIL_PARAM = 16653, GET_FTP_PARAM = 16654;
	public static final int SET_FTP_PARAM = 16655, GET_SNAP_ALARM = 16656, SET_SNAP_ALARM = 16657, GET_ALARM_PARAM = 20743;
	public static final int SET_ALARM_PARAM = 20744, GET_MD_PARAM = 20737, SET_MD_PARAM = 20738, GET_DEV_INFO_EXT = 16663;
	public static final int GET_DEV_INFO = 28945, GET_VENDOR = 28948, GET_REC_AUTO = 24837, SET_REC_AUTO = 24838;
	public static final int GET_REC_SCHEDULE = 24839, SET_REC_SCHEDULE = 24840, SET_AUTH = 28934, GET_TIME = 28935;
	public static final int SET_TIME = 28936, GET_TIME_ZONE = 28951, SET_TIME_ZONE = 28950, GET_TIME_ZONE_EXT = 16740;
	public static final int SET_TIME_ZONE_EXT = 16741, GET_SD_INFO = 28946, FORMAT_SD = 28947, PTZ_CTRL = 33025;
	public static final int REBOOT = 37121, RESET = 37122;

	private static ByteBuffer in(byte[] data, int offset, int size)
	{
		byte[] b = new byte[size];
		if(data != null && offset < data.length)
			System.arraycopy(data, offset, b, 0, Math.min(size, data.length - offset));
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static ByteBuffer out(int size)
	{
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] get(ByteBuffer b, int n)
	{
		byte[] r = new byte[n];
		b.get(r);
		return r;
	}

	/** n bytes, NUL padded; a longer source is cut, keeping one NUL at the end. */
	private static byte[] fix(byte[] src, int n)
	{
		byte[] r = new byte[n];
		if(src != null)
			System.arraycopy(src, 0, r, 0, Math.min(src.length, n - 1));
		return r;
	}

	/** Date and time of a recording in the camera's local time: 8 bytes. */
	public static class STimeDay
	{
		public static final int SIZE = 8;
		public int year, month, day, wday, hour, minute, second;

		public STimeDay(byte[] b, int offset)
		{
			ByteBuffer p = in(b, offset, SIZE);
			year = p.getShort() & 0xFFFF;
			month = p.get();
			day = p.get();
			wday = p.get();
			hour = p.get();
			minute = p.get();
			second = p.get();
		}

		public byte[] parseContent()
		{
			return out(SIZE).putShort((short)year).put((byte)month).put((byte)day).put((byte)wday)
					.put((byte)hour).put((byte)minute).put((byte)second).array();
		}

		/** The fields read as a UTC calendar, so differences between two times are exact. */
		public long getTimeInMillis2()
		{
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.clear();
			c.set(year, month - 1, day, hour, minute, second);
			return c.getTimeInMillis();
		}

		static byte[] of(long millis, TimeZone zone)
		{
			Calendar c = Calendar.getInstance(zone);
			c.setTimeInMillis(millis);
			return out(SIZE).putShort((short)c.get(Calendar.YEAR)).put((byte)(c.get(Calendar.MONTH) + 1))
					.put((byte)c.get(Calendar.DAY_OF_MONTH)).put((byte)(c.get(Calendar.DAY_OF_WEEK) - 1))
					.put((byte)c.get(Calendar.HOUR_OF_DAY)).put((byte)c.get(Calendar.MINUTE))
					.put((byte)c.get(Calendar.SECOND)).array();
		}
	}

	/** One access point of the 16645 scan list: SSID[32], Mode, EncType, Signal, Status. */
	public static class SWifiAp
	{
		public byte[] strSSID;
		public byte Mode, EncType, Signal, Status;

		public SWifiAp(byte[] ssid, byte mode, byte encType, byte signal, byte status)
		{
			strSSID = fix(ssid, 32);
			Mode = mode;
			EncType = encType;
			Signal = signal;
			Status = status;
		}

		public static int getTotalSize()
		{
			return 36;
		}
	}

	/** One recording: start[8], end[8], EventType, 3 spare bytes, u32size (MB). */
	public static class HI_P2P_FILE_INFO
	{
		public STimeDay sStartTime, sEndTime;
		public int EventType;
		public int u32size;

		public HI_P2P_FILE_INFO(byte[] b)
		{
			sStartTime = new STimeDay(b, 0);
			sEndTime = new STimeDay(b, 8);
			ByteBuffer p = in(b, 16, 8);
			EventType = p.get();
			u32size = p.getInt(4);
		}

		public static int sizeof()
		{
			return 24;
		}
	}

	/** Recording-list request: channel, start[8], end[8], event type, 3 spare bytes, flag. */
	public static class HI_P2P_S_PB_LIST_REQ
	{
		public static byte[] parseContent(int ch, long startMillis, long endMillis, byte type, int flag)
		{
			return out(28).putInt(ch).put(STimeDay.of(startMillis, TimeZone.getDefault()))
					.put(STimeDay.of(endMillis, TimeZone.getDefault())).put(type).put(new byte[3]).putInt(flag).array();
		}
	}

	/** Playback control: channel, command (1 play, 2 stop, 3 pause/resume), 2 spare, start[8]. */
	public static class HI_P2P_S_PB_PLAY_REQ
	{
		public static byte[] parseContent(int ch, short cmd, byte[] startTime)
		{
			return out(16).putInt(ch).putShort(cmd).putShort((short)0).put(fix8(startTime)).array();
		}
	}

	/** Playback seek: channel, percent, start[8] of the recording. */
	public static class HI_P2P_PB_SETPOS_REQ
	{
		public static byte[] parseContent(int ch, int percent, byte[] startTime)
		{
			return out(16).putInt(ch).putInt(percent).put(fix8(startTime)).array();
		}
	}

	private static byte[] fix8(byte[] b)
	{
		return Arrays.copyOf(b == null ? new byte[0] : b, STimeDay.SIZE);
	}

	public static class HI_P2P_S_VIDEO_PARAM
	{
		public int u32Channel, u32Stream, u32Cbr, u32Frame, u32BitRate, u32Quality, u32IFrmInter;

		public HI_P2P_S_VIDEO_PARAM(byte[] data)
		{
			ByteBuffer p = in(data, 0, 28);
			u32Channel = p.getInt();
			u32Stream = p.getInt();
			u32Cbr = p.getInt();
			u32Frame = p.getInt();
			u32BitRate = p.getInt();
			u32Quality = p.getInt();
			u32IFrmInter = p.getInt();
		}

		public static byte[] parseContent(int ch, int stream, int cbr, int frame, int bitRate, int quality, int iFrameInterval)
		{
			return out(28).putInt(ch).putInt(stream).putInt(cbr).putInt(frame).putInt(bitRate).putInt(quality)
					.putInt(iFrameInterval).array();
		}
	}

	public static class HI_P2P_CODING_PARAM
	{
		public int u32Channel, u32Frequency, u32Profile;

		public HI_P2P_CODING_PARAM(byte[] data)
		{
			ByteBuffer p = in(data, 0, 12);
			u32Channel = p.getInt();
			u32Frequency = p.getInt();
			u32Profile = p.getInt();
		}

		public static byte[] parseContent(int ch, int frequency, int profile)
		{
			return out(12).putInt(ch).putInt(frequency).putInt(profile).array();
		}
	}

	/** Channel, enable, Mode, EncType, 2 spare, SSID[32], key[64]. */
	public static class HI_P2P_S_WIFI_PARAM
	{
		public int u32Channel, u32Enable;
		public byte Mode, EncType;
		public byte[] strSSID, strKey;

		public HI_P2P_S_WIFI_PARAM(byte[] data)
		{
			ByteBuffer p = in(data, 0, 108);
			u32Channel = p.getInt();
			u32Enable = p.getInt();
			Mode = p.get();
			EncType = p.get();
			p.getShort();
			strSSID = get(p, 32);
			strKey = get(p, 64);
		}

		public static byte[] parseContent(int ch, int enable, byte mode, byte encType, byte[] ssid, byte[] key)
		{
			return out(108).putInt(ch).putInt(enable).put(mode).put(encType).putShort((short)0).put(fix(ssid, 32))
					.put(fix(key, 64)).array();
		}
	}

	public static class HI_P2P_S_MD_AREA
	{
		public int u32Area, u32Enable, u32X, u32Y, u32Width, u32Height, u32Sensi;

		public HI_P2P_S_MD_AREA(int area, int enable, int x, int y, int width, int height, int sensi)
		{
			u32Area = area;
			u32Enable = enable;
			u32X = x;
			u32Y = y;
			u32Width = width;
			u32Height = height;
			u32Sensi = sensi;
		}
	}

	/** Channel and one motion-detection area: 32 bytes. */
	public static class HI_P2P_S_MD_PARAM
	{
		public int u32Channel;
		public HI_P2P_S_MD_AREA struArea;

		public HI_P2P_S_MD_PARAM(int ch, HI_P2P_S_MD_AREA area)
		{
			u32Channel = ch;
			struArea = area;
		}

		public HI_P2P_S_MD_PARAM(byte[] data)
		{
			ByteBuffer p = in(data, 0, 32);
			u32Channel = p.getInt();
			struArea = new HI_P2P_S_MD_AREA(p.getInt(), p.getInt(), p.getInt(), p.getInt(), p.getInt(), p.getInt(), p.getInt());
		}

		public byte[] parseContent()
		{
			HI_P2P_S_MD_AREA a = struArea;
			return out(32).putInt(u32Channel).putInt(a.u32Area).putInt(a.u32Enable).putInt(a.u32X).putInt(a.u32Y)
					.putInt(a.u32Width).putInt(a.u32Height).putInt(a.u32Sensi).array();
		}
	}

	/** Actions on alarm, 1 = on. */
	public static class HI_P2P_S_ALARM_PARAM
	{
		public int u32SDRec, u32EmailSnap, u32FtpSnap, u32FtpRec;

		public HI_P2P_S_ALARM_PARAM(byte[] data)
		{
			ByteBuffer p = in(data, 0, 16);
			u32SDRec = p.getInt();
			u32EmailSnap = p.getInt();
			u32FtpSnap = p.getInt();
			u32FtpRec = p.getInt();
		}

		public byte[] parseContent()
		{
			return out(16).putInt(u32SDRec).putInt(u32EmailSnap).putInt(u32FtpSnap).putInt(u32FtpRec).array();
		}
	}

	/** Pictures taken on alarm and the seconds between them. */
	public static class HI_P2P_SNAP_ALARM
	{
		public int u32Number, u32Interval;

		public HI_P2P_SNAP_ALARM(byte[] data)
		{
			ByteBuffer p = in(data, 0, 8);
			u32Number = p.getInt();
			u32Interval = p.getInt();
		}

		public byte[] parseContent()
		{
			return out(8).putInt(u32Number).putInt(u32Interval).array();
		}
	}

	public static class HI_P2P_S_AUDIO_ATTR
	{
		public int u32Channel, u32Enable, u32Stream, u32AudioType, u32InMode, u32InVol, u32OutVol;

		public HI_P2P_S_AUDIO_ATTR(byte[] data)
		{
			ByteBuffer p = in(data, 0, 28);
			u32Channel = p.getInt();
			u32Enable = p.getInt();
			u32Stream = p.getInt();
			u32AudioType = p.getInt();
			u32InMode = p.getInt();
			u32InVol = p.getInt();
			u32OutVol = p.getInt();
		}

		public static byte[] parseContent(int ch, int enable, int stream, int audioType, int inMode, int inVol, int outVol)
		{
			return out(28).putInt(ch).putInt(enable).putInt(stream).putInt(audioType).putInt(inMode).putInt(inVol)
					.putInt(outVol).array();
		}
	}

	/** Channel, user[64], password[64]. */
	public static class HI_P2P_S_AUTH
	{
		public static final int SIZE = 132;
		public byte[] strUsername, strPassword;

		public HI_P2P_S_AUTH(byte[] data, int offset)
		{
			ByteBuffer p = in(data, offset + 4, 128);
			strUsername = get(p, 64);
			strPassword = get(p, 64);
		}

		public static byte[] parseContent(int ch, String user, String password)
		{
			return out(SIZE).putInt(ch).put(fix(user.getBytes(), 64)).put(fix(password.getBytes(), 64)).array();
		}
	}

	/** The new HI_P2P_S_AUTH followed by the old one. */
	public static class HI_P2P_SET_AUTH
	{
		public static byte[] parseContent(byte[] newAuth, byte[] oldAuth)
		{
			return out(2 * HI_P2P_S_AUTH.SIZE).put(Arrays.copyOf(newAuth, HI_P2P_S_AUTH.SIZE))
					.put(Arrays.copyOf(oldAuth, HI_P2P_S_AUTH.SIZE)).array();
		}
	}

	/** Server[64], port, login type, auth, user[64], password[64], to[3][64], from[64], subject[128], text[256]. */
	public static class HI_P2P_S_EMAIL_PARAM
	{
		static final int SIZE = 844;
		public byte[] strSvr, strUsernm, strPasswd, strFrom, strSubject, strText;
		public byte[][] strTo;
		public int u32Port, u32LoginType, u32Auth;

		public HI_P2P_S_EMAIL_PARAM(byte[] data)
		{
			ByteBuffer p = in(data, 0, SIZE);
			strSvr = get(p, 64);
			u32Port = p.getInt();
			u32LoginType = p.getInt();
			u32Auth = p.getInt();
			strUsernm = get(p, 64);
			strPasswd = get(p, 64);
			strTo = new byte[][] { get(p, 64), get(p, 64), get(p, 64) };
			strFrom = get(p, 64);
			strSubject = get(p, 128);
			strText = get(p, 256);
		}

		public void setStrSvr(String s) { strSvr = fix(s.getBytes(), 64); }
		public void setStrUsernm(String s) { strUsernm = fix(s.getBytes(), 64); }
		public void setStrPasswd(String s) { strPasswd = fix(s.getBytes(), 64); }
		public void setStrFrom(String s) { strFrom = fix(s.getBytes(), 64); }
		public void setStrTo(String s) { strTo[0] = fix(s.getBytes(), 64); }
		public void setStrSubject(String s) { strSubject = fix(s.getBytes(), 128); }
		public void setStrText(String s) { strText = fix(s.getBytes(), 256); }
	}

	/** HI_P2P_S_EMAIL_PARAM followed by isTest (1 send a test mail, 0 save). */
	public static class HI_P2P_S_EMAIL_PARAM_EXT
	{
		public static byte[] parseContent(HI_P2P_S_EMAIL_PARAM p, int isTest)
		{
			return out(HI_P2P_S_EMAIL_PARAM.SIZE + 4).put(fix(p.strSvr, 64)).putInt(p.u32Port).putInt(p.u32LoginType)
					.putInt(p.u32Auth).put(fix(p.strUsernm, 64)).put(fix(p.strPasswd, 64)).put(fix(p.strTo[0], 64))
					.put(fix(p.strTo[1], 64)).put(fix(p.strTo[2], 64)).put(fix(p.strFrom, 64)).put(fix(p.strSubject, 128))
					.put(fix(p.strText, 256)).putInt(isTest).array();
		}
	}

	/** Server[64], port, mode (1 passive), user[64], password[64], path[256], check (1 test, 0 save). */
	public static class HI_P2P_S_FTP_PARAM_EXT
	{
		public byte[] strSvr, strUsernm, strPasswd, strFilePath;
		public int u32Port, u32Mode, u32Check;

		public HI_P2P_S_FTP_PARAM_EXT(byte[] data)
		{
			ByteBuffer p = in(data, 0, 460);
			strSvr = get(p, 64);
			u32Port = p.getInt();
			u32Mode = p.getInt();
			strUsernm = get(p, 64);
			strPasswd = get(p, 64);
			strFilePath = get(p, 256);
			u32Check = p.getInt();
		}

		public void setStrSvr(String s) { strSvr = fix(s.getBytes(), 64); }
		public void setStrUsernm(String s) { strUsernm = fix(s.getBytes(), 64); }
		public void setStrPasswd(String s) { strPasswd = fix(s.getBytes(), 64); }
		public void setStrFilePath(String s) { strFilePath = fix(s.getBytes(), 256); }

		public byte[] parseContent()
		{
			return out(460).put(fix(strSvr, 64)).putInt(u32Port).putInt(u32Mode).put(fix(strUsernm, 64))
					.put(fix(strPasswd, 64)).put(fix(strFilePath, 256)).putInt(u32Check).array();
		}
	}

	/** product[64] */
	public static class HI_P2P_S_VENDOR
	{
		public byte[] strProduct;

		public HI_P2P_S_VENDOR(byte[] data)
		{
			strProduct = get(in(data, 0, 64), 64);
		}
	}

	/** net type (0 cable), users connected (short), 2 spare, software version[64]. */
	public static class HI_P2P_S_DEV_INFO
	{
		public int u32NetType;
		public short sUserNum;
		public byte[] strSoftVer;

		public HI_P2P_S_DEV_INFO(byte[] data)
		{
			ByteBuffer p = in(data, 0, 72);
			u32NetType = p.getInt();
			sUserNum = p.getShort();
			p.getShort();
			strSoftVer = get(p, 64);
		}
	}

	/** name[64], model[64], software version[64], net type, users connected (short), 2 spare. */
	public static class HI_P2P_GET_DEV_INFO_EXT
	{
		public byte[] aszSystemName, aszSystemModel, aszSystemSoftVersion;
		public int u32NetType;
		public short sUserNum;

		public HI_P2P_GET_DEV_INFO_EXT(byte[] data)
		{
			ByteBuffer p = in(data, 0, 200);
			aszSystemName = get(p, 64);
			aszSystemModel = get(p, 64);
			aszSystemSoftVersion = get(p, 64);
			u32NetType = p.getInt();
			sUserNum = p.getShort();
		}
	}

	/** IP, mask, gateway and DNS, 16 bytes each. */
	public static class HI_P2P_S_NET_PARAM
	{
		public byte[] strIPAddr, strNetMask, strGateWay, strFDNSIP;

		public HI_P2P_S_NET_PARAM(byte[] data)
		{
			ByteBuffer p = in(data, 0, 64);
			strIPAddr = get(p, 16);
			strNetMask = get(p, 16);
			strGateWay = get(p, 16);
			strFDNSIP = get(p, 16);
		}
	}

	/** status (1 card present), total and free space in KB. */
	public static class HI_P2P_S_SD_INFO
	{
		public int u32Status, u32Space, u32LeftSpace;

		public HI_P2P_S_SD_INFO(byte[] data)
		{
			ByteBuffer p = in(data, 0, 12);
			u32Status = p.getInt();
			u32Space = p.getInt();
			u32LeftSpace = p.getInt();
		}
	}

	/** Recording on: enable, file length in seconds, stream (1 main, 0 sub). */
	public static class HI_P2P_S_REC_AUTO_PARAM
	{
		public int u32Enable, u32FileLen, u32Stream;

		public HI_P2P_S_REC_AUTO_PARAM(byte[] data)
		{
			ByteBuffer p = in(data, 0, 12);
			u32Enable = p.getInt();
			u32FileLen = p.getInt();
			u32Stream = p.getInt();
		}

		public byte[] parseContent()
		{
			return out(12).putInt(u32Enable).putInt(u32FileLen).putInt(u32Stream).array();
		}
	}

	/** Week schedule: type, then 7 days of 48 half-hour slots, 'P' record or 'N' not. */
	public static class HI_P2P_QUANTUM_TIME
	{
		public int u32QtType;
		public byte[][] sDayData = new byte[7][];

		public HI_P2P_QUANTUM_TIME(byte[] data)
		{
			ByteBuffer p = in(data, 0, 4 + 7 * 48);
			u32QtType = p.getInt();
			for(int i = 0; i < 7; i++)
				sDayData[i] = get(p, 48);
		}

		public byte[] parseContent()
		{
			ByteBuffer p = out(4 + 7 * 48).putInt(u32QtType);
			for(int i = 0; i < 7; i++)
				p.put(Arrays.copyOf(sDayData[i], 48));
			return p.array();
		}
	}

	public static class HI_P2P_S_TIME_PARAM
	{
		public int u32Year, u32Month, u32Day, u32Hour, u32Minute, u32Second;

		public HI_P2P_S_TIME_PARAM(byte[] data)
		{
			ByteBuffer p = in(data, 0, 24);
			u32Year = p.getInt();
			u32Month = p.getInt();
			u32Day = p.getInt();
			u32Hour = p.getInt();
			u32Minute = p.getInt();
			u32Second = p.getInt();
		}

		public static byte[] parseContent(int year, int month, int day, int hour, int minute, int second)
		{
			return out(24).putInt(year).putInt(month).putInt(day).putInt(hour).putInt(minute).putInt(second).array();
		}
	}

	/** Channel, zone (a HiDefaultData.TimeZoneField value), daylight saving (1 on). */
	public static class HI_P2P_S_TIME_ZONE
	{
		public int u32Channel, s32TimeZone, u32DstMode;

		public HI_P2P_S_TIME_ZONE(byte[] data)
		{
			ByteBuffer p = in(data, 0, 12);
			u32Channel = p.getInt();
			s32TimeZone = p.getInt();
			u32DstMode = p.getInt();
		}

		public static byte[] parseContent(int ch, int timeZone, int dstMode)
		{
			return out(12).putInt(ch).putInt(timeZone).putInt(dstMode).array();
		}
	}

	/** Zone name[32] (a HiDefaultData.TimeZoneField1 name), daylight saving (1 on): 36 bytes. */
	public static class HI_P2P_S_TIME_ZONE_EXT
	{
		public byte[] sTimeZone;
		public int u32DstMode;

		public HI_P2P_S_TIME_ZONE_EXT(byte[] data)
		{
			ByteBuffer p = in(data, 0, 36);
			sTimeZone = get(p, 32);
			u32DstMode = p.getInt();
		}

		public static byte[] parseContent(byte[] timeZone, int dstMode)
		{
			return out(36).put(fix(timeZone, 32)).putInt(dstMode).array();
		}
	}

	/** Channel, control (0 stop, 1 left, 2 right, 3 up, 4 down), mode, speed, turn time. */
	public static class HI_P2P_S_PTZ_CTRL
	{
		public int u32Channel, u32Ctrl, u32Mode;
		public short u16Speed, u16TurnTime;

		public HI_P2P_S_PTZ_CTRL(byte[] data)
		{
			ByteBuffer p = in(data, 0, 16);
			u32Channel = p.getInt();
			u32Ctrl = p.getInt();
			u32Mode = p.getInt();
			u16Speed = p.getShort();
			u16TurnTime = p.getShort();
		}

		public static byte[] parseContent(int ch, int ctrl, int mode, short speed, short turnTime)
		{
			return out(16).putInt(ch).putInt(ctrl).putInt(mode).putShort(speed).putShort(turnTime).array();
		}
	}

	/** Header in front of each frame: frame flag, payload length, time stamp (ms), key flag (1 key). */
	public static class HI_P2P_S_AVFrame
	{
		public static final int SIZE = 16;

		public static byte[] parseContent(int frameFlag, int payloadLen, int pts, int keyFlag)
		{
			return out(SIZE).putInt(frameFlag).putInt(payloadLen).putInt(pts).putInt(keyFlag).array();
		}
	}
}
