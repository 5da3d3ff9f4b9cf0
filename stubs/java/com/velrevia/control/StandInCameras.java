/*
 * Stand-in for the camera SDK (a device that can't be had here): the stand-in IP cameras
 * themselves. One process-wide Cam per uid holds what the camera stores (password, settings,
 * clock, time zone, SD card, network) so that every HiCamera object for that uid sees the same
 * camera, and answers the IOCtrl commands the app sends. HiSearchSDK finds the cameras that are on
 * the network; sound/smart pairing puts a waiting camera on it.
 *
 * Cameras (all log in as "admin"; a factory reset sets the password back to "admin"):
 *   VLRV-000101-ABCDE  password admin  wired, newer firmware (16663, 16740, 16729, 16768, 16769)
 *   VLRV-000102-BCDEF  password 8888   on Wi-Fi "HomeAP", older firmware, chip version 1
 *   VLRV-000103-CDEFG  password admin  waiting for sound/smart pairing, no SD card (16733)
 * Recordings on the SD card follow a daily plan in camera time: a 60 s alarm clip at minute 5,
 * 25 and 45 of every hour, a 15 min plan recording at 10:50 and a 2 min manual one at 20:50, from
 * a week before the process started (or the last format) up to the camera's clock.
 */
package com.velrevia.control;

import com.velrevia.content.VelreViaDefines;

import static com.velrevia.content.VelreViaDefines.*;
import com.velrevia.system.HiDefaultData;
import com.velrevia.tools.Packet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInCameras
{
	static final int REBOOT_MS = 4000;
	static final int PAIR_MS = 3000;
	static final long DAY = 24L * 3600 * 1000;
	private static final byte[] EMPTY = new byte[0];

	/** Access points in reach: SSID, encryption (index into the app's list), signal %. */
	private static final Object[][] APS = {{"HomeAP", 6, 80}, {"Office-2G", 5, 55}, {"HomeAP", 6, 42}, {"CafeFree", 1, 30}};

	/** Daily recordings: second of the day, length in seconds, event type (1 manual, 2 alarm, 3 plan), MB. */
	private static final List<int[]> PLAN = new ArrayList<>();

	private static final Map<String, Cam> CAMS = new LinkedHashMap<>();

	static
	{
		for(int h = 0; h < 24; h++)
		{
			for(int m = 5; m < 60; m += 20)
				PLAN.add(new int[] {h * 3600 + m * 60, 60, 2, 2});
			if(h == 10)
				PLAN.add(new int[] {h * 3600 + 50 * 60, 15 * 60, 3, 15});
			if(h == 20)
				PLAN.add(new int[] {h * 3600 + 50 * 60, 120, 1, 4});
		}
		add(new Cam("VLRV-000101-ABCDE", "admin", 0, "IPCAM-101", "V1.3.2", true, null, null, 15000000, GET_DEV_INFO_EXT, GET_TIME_ZONE_EXT, PB_LIST_EXT, PB_PLAY_CTRL_EXT, PB_SETPOS_EXT));
		add(new Cam("VLRV-000102-BCDEF", "8888", 1, "IPCAM-102", "V1.1.0", true, "HomeAP", "homeap-2468", 7500000));
		add(new Cam("VLRV-000103-CDEFG", "admin", 0, "IPCAM-103", "V1.3.2", false, null, null, 0, PB_PLAY_CTRL_V2));
	}

	private static void add(Cam c)
	{
		CAMS.put(c.uid, c);
	}

	static Cam find(String uid)
	{
		return uid == null ? null : CAMS.get(uid);
	}

	/** The uids of the cameras on the network, as a LAN search finds them. */
	public static List<String> reachable()
	{
		List<String> r = new ArrayList<>();
		for(Cam c : CAMS.values())
			if(c.reachable())
				r.add(c.uid);
		return r;
	}

	/**
	 * Pairing by sound or smart connection: unless the returned thread is interrupted first, after
	 * PAIR_MS every camera waiting for pairing joins the network with this SSID and key.
	 */
	public static Thread pair(final String ssid, final String key)
	{
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(PAIR_MS);
				}
				catch(InterruptedException e)
				{
					return;
				}
				for(Cam c : CAMS.values())
				{
					synchronized(c)
					{
						if(!c.paired)
						{
							c.joinWifi(ssid, key);
							c.paired = true;
						}
					}
				}
			}
		}, "HiCamPairing");
		t.setDaemon(true);
		t.start();
		return t;
	}

	private static String str(byte[] b)
	{
		return Packet.getString(b);
	}

	private static ByteBuffer out(int size)
	{
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] fix(String s, int n)
	{
		return Arrays.copyOf(s.getBytes(), n);
	}

	/** A test mail or FTP login the way the camera would make it: true when the server answers as expected. */
	static boolean probe(int cmd, byte[] d)
	{
		String host;
		int port;
		String[][] talk;
		if(cmd == SET_EMAIL_PARAM)
		{
			VelreViaDefines.HI_P2P_S_EMAIL_PARAM p = new VelreViaDefines.HI_P2P_S_EMAIL_PARAM(d);
			host = str(p.strSvr);
			port = p.u32Port;
			talk = new String[][] {{null, "220"}, {"EHLO camera", "250"}, {"QUIT", "221"}};
		}
		else
		{
			VelreViaDefines.HI_P2P_S_FTP_PARAM_EXT p = new VelreViaDefines.HI_P2P_S_FTP_PARAM_EXT(d);
			host = str(p.strSvr);
			port = p.u32Port;
			talk = new String[][] {{null, "220"}, {"USER " + str(p.strUsernm), "331"}, {"PASS " + str(p.strPasswd), "230"}, {"QUIT", "221"}};
		}
		if(host.isEmpty() || port <= 0 || port > 65535)
			return false;
		try(Socket s = new Socket())
		{
			s.connect(new InetSocketAddress(host, port), 3000);
			s.setSoTimeout(3000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			OutputStream o = s.getOutputStream();
			for(String[] step : talk)
			{
				if(step[0] != null)
				{
					o.write((step[0] + "\r\n").getBytes());
					o.flush();
				}
				String line;
				do
				{
					line = in.readLine();
				}
				while(line != null && line.length() > 3 && line.charAt(3) == '-');
				if(line == null || !line.startsWith(step[1]))
					return false;
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/** One stand-in camera. Fields are guarded by the Cam itself. */
	static final class Cam
	{
		final String uid, model, softVer;
		final int chip, sdTotalKB, number;
		final Set<Integer> caps = new HashSet<>();
		final Set<HiCamera> sessions = ConcurrentHashMap.newKeySet();
		String user = "admin", password;
		boolean paired;
		long rebootUntil;
		long skew;
		int tzOld, dst;
		String tzName;
		long sdSince;
		int pan, tilt;
		private final Map<String, byte[]> store = new HashMap<>();

		Cam(String uid, String password, int chip, String model, String softVer, boolean paired, String ssid, String key, int sdTotalKB, int... caps)
		{
			this.uid = uid;
			this.password = password;
			this.chip = chip;
			this.model = model;
			this.softVer = softVer;
			this.paired = paired;
			this.sdTotalKB = sdTotalKB;
			this.number = CAMS.size() + 1;
			for(int c : caps)
				this.caps.add(c);
			defaults();
			this.password = password;
			joinWifi(ssid, key);
			sdSince = wallNow() - 7 * DAY;
		}

		/** Factory settings. The network settings and the SD card's contents are kept. */
		void defaults()
		{
			password = "admin";
			store.put("video1", VelreViaDefines.HI_P2P_S_VIDEO_PARAM.parseContent(0, 1, 0, 25, 2048, 1, 50));
			store.put("video0", VelreViaDefines.HI_P2P_S_VIDEO_PARAM.parseContent(0, 0, 0, 25, 512, 3, 50));
			store.put("coding", VelreViaDefines.HI_P2P_CODING_PARAM.parseContent(0, 50, 1));
			store.put("audio", VelreViaDefines.HI_P2P_S_AUDIO_ATTR.parseContent(0, 1, 0, 1, 1, chip == 1 ? 8 : 50, chip == 1 ? 8 : 50));
			VelreViaDefines.HI_P2P_S_EMAIL_PARAM mail = new VelreViaDefines.HI_P2P_S_EMAIL_PARAM(EMPTY);
			mail.u32Port = 25;
			mail.u32LoginType = 3;
			byte[] m = VelreViaDefines.HI_P2P_S_EMAIL_PARAM_EXT.parseContent(mail, 0);
			store.put("email", Arrays.copyOf(m, m.length - 4));
			VelreViaDefines.HI_P2P_S_FTP_PARAM_EXT ftp = new VelreViaDefines.HI_P2P_S_FTP_PARAM_EXT(EMPTY);
			ftp.u32Port = 21;
			ftp.u32Mode = 1;
			ftp.setStrFilePath("/");
			store.put("ftp", ftp.parseContent());
			VelreViaDefines.HI_P2P_SNAP_ALARM snap = new VelreViaDefines.HI_P2P_SNAP_ALARM(EMPTY);
			snap.u32Number = 1;
			snap.u32Interval = 5;
			store.put("snap", snap.parseContent());
			VelreViaDefines.HI_P2P_S_ALARM_PARAM alarm = new VelreViaDefines.HI_P2P_S_ALARM_PARAM(EMPTY);
			alarm.u32SDRec = 1;
			store.put("alarm", alarm.parseContent());
			for(int a = 1; a <= 4; a++)
				store.put("md" + a, new VelreViaDefines.HI_P2P_S_MD_PARAM(0, new VelreViaDefines.HI_P2P_S_MD_AREA(a, a == 1 ? 1 : 0,
						(a - 1) % 2 * 320, (a - 1) / 2 * 180, 320, 180, 50)).parseContent());
			VelreViaDefines.HI_P2P_S_REC_AUTO_PARAM rec = new VelreViaDefines.HI_P2P_S_REC_AUTO_PARAM(EMPTY);
			rec.u32Enable = 1;
			rec.u32FileLen = 600;
			rec.u32Stream = 1;
			store.put("rec", rec.parseContent());
			VelreViaDefines.HI_P2P_QUANTUM_TIME qt = new VelreViaDefines.HI_P2P_QUANTUM_TIME(EMPTY);
			qt.u32QtType = 1;
			for(byte[] day : qt.sDayData)
				Arrays.fill(day, (byte)'P');
			store.put("quantum", qt.parseContent());
			defaultZone();
		}

		/** The zone of the phone it was set up from: the first table row with the same offset now. */
		private void defaultZone()
		{
			TimeZone phone = TimeZone.getDefault();
			long now = System.currentTimeMillis();
			boolean ext = caps.contains(GET_TIME_ZONE_EXT);
			tzName = HiDefaultData.TimeZoneField1[25][0];
			for(String[] row : HiDefaultData.TimeZoneField1)
			{
				if(TimeZone.getTimeZone(row[0]).getOffset(now) == phone.getOffset(now))
				{
					tzName = row[0];
					break;
				}
			}
			tzOld = 0;
			for(int[] row : HiDefaultData.TimeZoneField)
				if(Math.abs(row[0] * 3600000 - phone.getRawOffset()) < Math.abs(tzOld * 3600000 - phone.getRawOffset()))
					tzOld = row[0];
			dst = (ext ? phone.useDaylightTime() : phone.inDaylightTime(new java.util.Date(now))) ? 1 : 0;
		}

		void joinWifi(String ssid, String key)
		{
			byte enc = 0;
			for(Object[] ap : APS)
				if(ap[0].equals(ssid))
					enc = (byte)(int)(Integer)ap[1];
			store.put("wifi", VelreViaDefines.HI_P2P_S_WIFI_PARAM.parseContent(0, ssid == null ? 0 : 1, (byte)0, enc,
					ssid == null ? EMPTY : ssid.getBytes(), key == null ? EMPTY : key.getBytes()));
		}

		synchronized boolean reachable()
		{
			return paired && System.currentTimeMillis() >= rebootUntil;
		}

		synchronized boolean accepts(String u, String p)
		{
			return user.equals(u) && password.equals(p);
		}

		/** The command is one this firmware knows. */
		boolean answers(int cmd)
		{
			switch(cmd)
			{
				case GET_DEV_INFO_EXT: case GET_TIME_ZONE_EXT: case PB_LIST_EXT: case PB_LIST_V2: case PB_LIST_V3: case PB_PLAY_CTRL_EXT: case PB_PLAY_CTRL_V2: case PB_SETPOS_EXT:
					return caps.contains(cmd);
				case SET_TIME_ZONE_EXT:
					return caps.contains(GET_TIME_ZONE_EXT);
				default:
					return true;
			}
		}

		/** The playback control command this firmware uses. */
		int playCommand()
		{
			return caps.contains(PB_PLAY_CTRL_EXT) ? PB_PLAY_CTRL_EXT : caps.contains(PB_PLAY_CTRL_V2) ? PB_PLAY_CTRL_V2 : PB_PLAY_CTRL;
		}

		private int tzOffset(long utc)
		{
			if(caps.contains(GET_TIME_ZONE_EXT))
			{
				TimeZone z = TimeZone.getTimeZone(tzName);
				return dst == 1 ? z.getOffset(utc) : z.getRawOffset();
			}
			return tzOld * 3600000 + dst * 3600000;
		}

		/** The camera's clock: its local time, as milliseconds of a UTC calendar. */
		synchronized long wallNow()
		{
			long utc = System.currentTimeMillis() + skew;
			return utc + tzOffset(utc);
		}

		/** Recordings {start, end, event type, MB} overlapping from..to (camera time), of one type or all (0). */
		synchronized List<long[]> recordings(long from, long to, int type)
		{
			List<long[]> r = new ArrayList<>();
			long now = wallNow();
			if(sdTotalKB <= 0)
				return r;
			for(long day = Math.floorDiv(Math.max(from, sdSince), DAY) * DAY; day <= Math.min(to, now); day += DAY)
			{
				for(int[] p : PLAN)
				{
					long s = day + p[0] * 1000L, e = s + p[1] * 1000L;
					if(s >= sdSince && e <= now && s <= to && e > from && (type == 0 || type == p[2]))
						r.add(new long[] {s, e, p[2], p[3]});
				}
			}
			return r;
		}

		long[] recordingAt(long t)
		{
			List<long[]> r = recordings(t, t, 0);
			return r.isEmpty() ? null : r.get(0);
		}

		private int sdUsedKB()
		{
			long kb = 0;
			for(long[] rec : recordings(sdSince, Long.MAX_VALUE / 2, 0))
				kb += rec[3] * 1024;
			return (int)Math.min(kb, sdTotalKB);
		}

		static byte[] timeDay(long wall)
		{
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.setTimeInMillis(wall);
			VelreViaDefines.STimeDay t = new VelreViaDefines.STimeDay(EMPTY, 0);
			t.year = c.get(Calendar.YEAR);
			t.month = c.get(Calendar.MONTH) + 1;
			t.day = c.get(Calendar.DAY_OF_MONTH);
			t.wday = c.get(Calendar.DAY_OF_WEEK) - 1;
			t.hour = c.get(Calendar.HOUR_OF_DAY);
			t.minute = c.get(Calendar.MINUTE);
			t.second = c.get(Calendar.SECOND);
			return t.parseContent();
		}

		/** 1 (Wi-Fi) once the camera has been given an access point, else 0 (cable). */
		private int netType()
		{
			return str(new VelreViaDefines.HI_P2P_S_WIFI_PARAM(store.get("wifi")).strSSID).isEmpty() ? 0 : 1;
		}

		/**
		 * Runs a settings command: the reply's data, or null when the camera sends no reply.
		 * status[0] is the reply's status, 0 for success.
		 */
		synchronized byte[] command(int cmd, byte[] d, int[] status)
		{
			status[0] = 0;
			switch(cmd)
			{
				case GET_VIDEO_PARAM:
					return store.get("video" + (new VelreViaDefines.HI_P2P_S_VIDEO_PARAM(d).u32Stream == 1 ? 1 : 0));
				case SET_VIDEO_PARAM:
					store.put("video" + (new VelreViaDefines.HI_P2P_S_VIDEO_PARAM(d).u32Stream == 1 ? 1 : 0), d);
					return EMPTY;
				case GET_CODING_PARAM:
					return store.get("coding");
				case SET_CODING_PARAM:
					store.put("coding", d);
					return null;
				case GET_AUDIO_ATTR:
					return store.get("audio");
				case SET_AUDIO_ATTR:
					store.put("audio", d);
					return EMPTY;
				case GET_NET_PARAM:
					return out(64).put(fix("127.0.0." + (100 + number), 16)).put(fix("255.0.0.0", 16)).put(fix("127.0.0.1", 16))
							.put(fix("127.0.0.1", 16)).array();
				case GET_WIFI_PARAM:
					return store.get("wifi");
				case SET_WIFI_PARAM:
					store.put("wifi", d);
					return EMPTY;
				case WIFI_SCAN:
				{
					String ssid = str(new VelreViaDefines.HI_P2P_S_WIFI_PARAM(store.get("wifi")).strSSID);
					int size = VelreViaDefines.SWifiAp.getTotalSize();
					ByteBuffer b = out(4 + APS.length * size).putInt(APS.length);
					for(int i = 0; i < APS.length; i++)
					{
						b.position(4 + i * size);
						b.put(fix((String)APS[i][0], 32)).put((byte)0).put((byte)(int)(Integer)APS[i][1]).put((byte)(int)(Integer)APS[i][2])
								.put((byte)(APS[i][0].equals(ssid) ? 1 : 0));
					}
					return b.array();
				}
				case GET_EMAIL_PARAM:
					return store.get("email");
				case SET_EMAIL_PARAM:
					store.put("email", Arrays.copyOf(d, Math.max(d.length - 4, 0)));
					return EMPTY;
				case GET_FTP_PARAM:
					return store.get("ftp");
				case SET_FTP_PARAM:
					store.put("ftp", d);
					return EMPTY;
				case GET_SNAP_ALARM:
					return store.get("snap");
				case SET_SNAP_ALARM:
					store.put("snap", d);
					return null;
				case GET_ALARM_PARAM:
					return store.get("alarm");
				case SET_ALARM_PARAM:
					store.put("alarm", d);
					return null;
				case GET_MD_PARAM:
					return store.get("md" + new VelreViaDefines.HI_P2P_S_MD_PARAM(d).struArea.u32Area);
				case SET_MD_PARAM:
				{
					String k = "md" + new VelreViaDefines.HI_P2P_S_MD_PARAM(d).struArea.u32Area;
					if(store.containsKey(k))
						store.put(k, d);
					return null;
				}
				case GET_DEV_INFO_EXT:
					return out(200).put(fix(uid, 64)).put(fix(model, 64)).put(fix(softVer, 64)).putInt(netType())
							.putShort((short)sessions.size()).array();
				case GET_DEV_INFO:
					return out(72).putInt(netType()).putShort((short)sessions.size()).putShort((short)0).put(fix(softVer, 64)).array();
				case GET_VENDOR:
					return fix(model, 64);
				case GET_REC_AUTO:
					return store.get("rec");
				case SET_REC_AUTO:
					store.put("rec", d);
					return null;
				case GET_REC_SCHEDULE:
					return store.get("quantum");
				case SET_REC_SCHEDULE:
					store.put("quantum", d);
					return EMPTY;
				case SET_AUTH:
				{
					VelreViaDefines.HI_P2P_S_AUTH nw = new VelreViaDefines.HI_P2P_S_AUTH(d, 0);
					VelreViaDefines.HI_P2P_S_AUTH old = new VelreViaDefines.HI_P2P_S_AUTH(d, VelreViaDefines.HI_P2P_S_AUTH.SIZE);
					if(accepts(str(old.strUsername), str(old.strPassword)) && user.equals(str(nw.strUsername)) && !str(nw.strPassword).isEmpty())
						password = str(nw.strPassword);
					else
						status[0] = -1;
					return EMPTY;
				}
				case GET_TIME:
				{
					Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					c.setTimeInMillis(wallNow());
					return VelreViaDefines.HI_P2P_S_TIME_PARAM.parseContent(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
							c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
				}
				case SET_TIME:
				{
					VelreViaDefines.HI_P2P_S_TIME_PARAM t = new VelreViaDefines.HI_P2P_S_TIME_PARAM(d);
					Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					c.clear();
					c.set(t.u32Year, t.u32Month - 1, t.u32Day, t.u32Hour, t.u32Minute, t.u32Second);
					skew += c.getTimeInMillis() - wallNow();
					return EMPTY;
				}
				case GET_TIME_ZONE:
					return VelreViaDefines.HI_P2P_S_TIME_ZONE.parseContent(0, tzOld, dst);
				case SET_TIME_ZONE:
				{
					VelreViaDefines.HI_P2P_S_TIME_ZONE z = new VelreViaDefines.HI_P2P_S_TIME_ZONE(d);
					tzOld = z.s32TimeZone;
					dst = z.u32DstMode;
					return EMPTY;
				}
				case GET_TIME_ZONE_EXT:
					return VelreViaDefines.HI_P2P_S_TIME_ZONE_EXT.parseContent(tzName.getBytes(), dst);
				case SET_TIME_ZONE_EXT:
				{
					VelreViaDefines.HI_P2P_S_TIME_ZONE_EXT z = new VelreViaDefines.HI_P2P_S_TIME_ZONE_EXT(d);
					tzName = str(z.sTimeZone);
					dst = z.u32DstMode;
					return EMPTY;
				}
				case GET_SD_INFO:
					return out(12).putInt(sdTotalKB > 0 ? 1 : 0).putInt(sdTotalKB).putInt(sdTotalKB - sdUsedKB()).array();
				case FORMAT_SD:
					sdSince = wallNow();
					return EMPTY;
				case PTZ_CTRL:
				{
					VelreViaDefines.HI_P2P_S_PTZ_CTRL p = new VelreViaDefines.HI_P2P_S_PTZ_CTRL(d);
					int step = Math.max(1, p.u16Speed / 5);
					pan += p.u32Ctrl == 1 ? -step : p.u32Ctrl == 2 ? step : 0;
					tilt += p.u32Ctrl == 3 ? step : p.u32Ctrl == 4 ? -step : 0;
					return null;
				}
			}
			return null;
		}

		/** Reboot (37121), or factory reset and reboot (37122): every session drops and reconnects by itself afterwards. */
		void reboot(boolean reset)
		{
			synchronized(this)
			{
				if(reset)
					defaults();
				rebootUntil = System.currentTimeMillis() + REBOOT_MS;
			}
			for(HiCamera s : sessions)
				s.lost();
		}
	}
}
