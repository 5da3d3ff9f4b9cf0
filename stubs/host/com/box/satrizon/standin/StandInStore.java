package com.box.satrizon.standin;

import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.utility.ConversionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;

/**
 * Stand-in for what the gateway boxes and their cloud servers keep: the boxes, their devices and
 * accessories, box settings, accounts, share accounts and device rights, SMS codes, and whatever a
 * device is sent (extended settings, schedules, locations, IOT programs, push schedules ...). The
 * real box and servers can't be had here. The table is read from a plain data file (see
 * stubs/host/devices.txt); every reply is built with the app's own CSTBCore classes from the
 * request and this store. The sockets live in {@link StandInServers}.
 */
public class StandInStore {

	static final String CORE = "com.box.satrizon.netservice.CSTBCore$";
	/** how long after a search the box hears a new accessory */
	static final long HEAR_MS = 1000;

	/** Where the replies of one request go: to the asker, or to every connection watching a box. */
	public interface Out {
		void reply(byte[] pkt);
		void push(long boxMac, byte[] pkt);
		/** to every stream-server connection logged in by this phone */
		void toUser(String phone, byte[] pkt);
		/** what the box does by itself ms later (a reply once it has heard something, a relay back off); sent then */
		void later(long ms, Consumer<Out> action);
	}

	/** One connection's state; the sockets side fills port and box. */
	public static class Session {
		public final int port;
		public Box box;          // the box that owns a box port (5170, 5010, 5171)
		public Box target;       // CONNECTTOBOX on a stream server
		public String account;   // phone whose boxes this login sees
		public String user;      // phone that logged in
		public boolean raw;      // data port: media follows the first request
		public Device media;     // the device whose stream a media port carries
		public long call;        // an intercom call port: the serial of the call it carries (4/51)
		public Session(int port, Box box) { this.port = port; this.box = box; }
	}

	public static class Box {
		public long mac;
		public String owner = "", manager = "", name = "";
		public boolean local, setup, online = true;
		public byte status = CSTBCore.BoxStatusFlag.BOX_LOGINSERVER_STATUS;
		public long clockOffset;
		public final Map<Integer, byte[]> sections = new TreeMap<>();
		public byte[] workingMode, kitSetting;
		public final List<String[]> aps = new ArrayList<>();
	}

	public static class Device {
		public long box, kit;
		public byte id;
		public short type;
		public String struct;
		public byte[] image;
		public boolean online = true;
		public final List<byte[]> accessories = new ArrayList<>();
		public final List<Object[]> events = new ArrayList<>(); // {Calendar, code, by[, what]}
		public final List<String[]> radio = new ArrayList<>();  // {accessory id, company id, type} heard by a search (3/19)
	}

	public final List<Box> boxes = new ArrayList<>();
	public final List<Device> devices = new ArrayList<>();
	public final List<String> users = new ArrayList<>();
	public final Set<String> installers = new LinkedHashSet<>();
	/** owner phone -> ShareAccountSetting images */
	public final Map<String, List<byte[]>> shares = new LinkedHashMap<>();
	/** owner|phone -> (kit:id -> {enable, validity(14), identify(19)}) */
	public final Map<String, Map<String, byte[][]>> rights = new HashMap<>();
	/** generic store: family:kit:id:subkey -> image */
	public final Map<String, byte[]> kv = new HashMap<>();
	public final Map<String, Integer> smsCodes = new HashMap<>();
	public final Map<String, String> tokens = new HashMap<>();
	/** port -> echoes (keep-alive) the app sent there */
	public final Map<Integer, Integer> echoes = new java.util.concurrent.ConcurrentHashMap<>();
	/** installer -> customer whose job is open (/User, /WorkingState) */
	public final Map<String, String> jobs = new HashMap<>();
	public final List<String> eventMessages = new ArrayList<>();
	/** patrol check-ins posted to /WorkingState (State CheckIn) */
	public final List<String> checkIns = new ArrayList<>();
	/** finished jobs posted to /WorkingState (State Finished) */
	public final List<String> finishedJobs = new ArrayList<>();
	/** calls up (kit:id -> the caller's id) */
	public final Map<String, Long> talking = new HashMap<>();
	/** bytes of sound the app sent each device (kit:id) over its stream port, as when talking */
	public final Map<String, Long> heard = new HashMap<>();
	/** intercom calls up or ringing (serial -> {caller, callee}), from the call (45) until a side ends it */
	public final Map<Long, String[]> calls = new HashMap<>();
	final SecureRandom random = new SecureRandom();
	public volatile boolean verbose = true;

	// ---------------------------------------------------------------- data file

	/**
	 * Lines (# starts a comment, fields split on blanks, "..." keeps blanks):
	 * user PHONE [installer] | box MAC owner=PHONE [local] [setup] [name=..] [mode=N] [status=N]
	 * | section BOXMAC FLAG STRUCT field=value.. | ap BOXMAC SSID CHANNEL SIGNAL [SECTYPE]
	 * | share OWNER PHONE NICKNAME | device BOXMAC KITMAC ID TYPE STRUCT NAME field=value..
	 * | accessory KITMAC ID STRUCT NAME field=value.. | ext KITMAC ID STRUCT field=value..
	 * | power KITMAC ID WH0 .. WH23 | radio KITMAC ID ACCID COMPANY TYPE
	 */
	public static StandInStore load(String file) throws IOException {
		StandInStore st = new StandInStore();
		int lineNo = 0;
		try (BufferedReader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
			for (String line; (line = r.readLine()) != null; ) {
				lineNo++;
				int hash = line.indexOf('#');
				if (hash >= 0) line = line.substring(0, hash);
				List<String> t = tokens(line);
				if (t.isEmpty()) continue;
				try {
					st.loadLine(t);
				} catch (Exception e) {
					throw new IOException(file + ":" + lineNo + ": " + e, e);
				}
			}
		}
		return st;
	}

	static List<String> tokens(String line) {
		List<String> out = new ArrayList<>();
		StringBuilder sb = null;
		boolean quoted = false;
		for (char ch : line.toCharArray()) {
			if (ch == '"') { quoted = !quoted; if (sb == null) sb = new StringBuilder(); continue; }
			if (!quoted && Character.isWhitespace(ch)) { if (sb != null) { out.add(sb.toString()); sb = null; } continue; }
			if (sb == null) sb = new StringBuilder();
			sb.append(ch);
		}
		if (sb != null) out.add(sb.toString());
		return out;
	}

	void loadLine(List<String> t) throws Exception {
		switch (t.get(0)) {
			case "user":
				addUser(t.get(1));
				if (t.contains("installer")) installers.add(t.get(1));
				break;
			case "box": {
				Box b = new Box();
				b.mac = parseLong(t.get(1));
				for (String a : t.subList(2, t.size())) {
					if (a.equals("local")) b.local = true;
					else if (a.equals("setup")) b.setup = true;
					else if (a.startsWith("owner=")) b.owner = a.substring(6);
					else if (a.startsWith("name=")) b.name = a.substring(5);
					else if (a.startsWith("status=")) b.status = (byte) parseLong(a.substring(7));
					else if (a.startsWith("mode=")) b.workingMode = new byte[] {(byte) parseLong(a.substring(5))};
				}
				if (!b.owner.isEmpty()) addUser(b.owner);
				boxes.add(b);
				break;
			}
			case "section": {
				Object s = newStruct(t.get(3));
				setFields(s, t.subList(4, t.size()));
				byte[] sec = new byte[250];
				((CSTBCore.IDataIntraMemberContainer) s).PkgToByteArray(sec, 0);
				box(parseLong(t.get(1))).sections.put((int) parseLong(t.get(2)), sec);
				break;
			}
			case "ap":
				box(parseLong(t.get(1))).aps.add(t.subList(2, t.size()).toArray(new String[0]));
				break;
			case "share": {
				CSTBCore.ShareAccountSetting s = new CSTBCore.ShareAccountSetting();
				s.user_name = Arrays.copyOf(t.get(2).getBytes(StandardCharsets.UTF_8), 20);
				s.user_nickname = Arrays.copyOf(t.get(3).getBytes(StandardCharsets.UTF_8), 32);
				shares.computeIfAbsent(t.get(1), k -> new ArrayList<>()).add(s.PkgToByte256());
				break;
			}
			case "device": {
				Device d = new Device();
				d.box = parseLong(t.get(1));
				box(d.box);
				d.kit = parseLong(t.get(2));
				d.id = (byte) parseLong(t.get(3));
				d.type = (short) parseLong(t.get(4));
				d.struct = t.get(5);
				Object s = newStruct(d.struct);
				setIdentify(s, d);
				setField(s, "name", t.get(6));
				setFields(s, t.subList(7, t.size()));
				d.image = ((CSTBCore.IData256Container) s).PkgToByte256();
				devices.add(d);
				break;
			}
			case "accessory": {
				Device d = device(parseLong(t.get(1)), (byte) parseLong(t.get(2)));
				Object s = newStruct(t.get(3));
				setIdentify(s, d);
				setField(s, "name", t.get(4));
				setField(s, "no", Integer.toString(d.accessories.size() + 1));
				setFields(s, t.subList(5, t.size()));
				d.accessories.add(((CSTBCore.IData256Container) s).PkgToByte256());
				break;
			}
			case "power": { // a smart plug's use in Wh for each hour 0..23, the same every day
				Device d = device(parseLong(t.get(1)), (byte) parseLong(t.get(2)));
				byte[] wh = new byte[48];
				for (int h = 0; h < 24 && h + 3 < t.size(); h++) ConversionUtils.hex16bit16((short) parseLong(t.get(h + 3)), wh, 2 * h);
				kv.put(key("power", d, 0), wh);
				break;
			}
			case "radio": { // radio KITMAC ID ACCID COMPANY TYPE: an accessory in the alarm box's range, not yet added
				device(parseLong(t.get(1)), (byte) parseLong(t.get(2))).radio.add(t.subList(3, 6).toArray(new String[0]));
				break;
			}
			case "ext": {
				Device d = device(parseLong(t.get(1)), (byte) parseLong(t.get(2)));
				Object s = newStruct(t.get(3));
				setIdentify(s, d);
				setFields(s, t.subList(4, t.size()));
				kv.put(key("ext", d, 0), ((CSTBCore.IData256Container) s).PkgToByte256());
				break;
			}
			default:
				throw new IllegalArgumentException("unknown line kind " + t.get(0));
		}
	}

	void addUser(String phone) {
		if (!users.contains(phone)) users.add(phone);
	}

	Box box(long mac) {
		for (Box b : boxes) if (b.mac == mac) return b;
		throw new IllegalArgumentException("no box " + Long.toHexString(mac));
	}

	Device device(long kit, byte id) {
		for (Device d : devices) if (d.kit == kit && d.id == id) return d;
		throw new IllegalArgumentException("no device " + Long.toHexString(kit) + "/" + id);
	}

	public Box localBox() { for (Box b : boxes) if (b.local) return b; return null; }
	public Box setupBox() { for (Box b : boxes) if (b.setup) return b; return null; }

	// ---------------------------------------------------------------- reflection on CSTBCore structs

	static Object newStruct(String name) throws Exception {
		return Class.forName(CORE + name).getDeclaredConstructor().newInstance();
	}

	static Object load(String name, byte[] image) {
		try {
			Object s = newStruct(name);
			((CSTBCore.IData256Container) s).Byte256ToPkg(image);
			return s;
		} catch (Exception e) {
			throw new IllegalStateException(name, e);
		}
	}

	static byte[] export(Object s) { return ((CSTBCore.IData256Container) s).PkgToByte256(); }

	static int sizeOf(Object s) {
		try { return ((Number) s.getClass().getField("size").get(s)).intValue(); } catch (Exception e) { return 0; }
	}

	static void setIdentify(Object s, Device d) throws Exception {
		for (String n : new String[] {"identify", "identify_parent", "device", "device_identify"}) {
			try {
				Object id = s.getClass().getField(n).get(s);
				if (id instanceof CSTBCore.KitDeviceIdentify) {
					CSTBCore.KitDeviceIdentify k = (CSTBCore.KitDeviceIdentify) id;
					k.box_mac = d.box; k.kit_mac = d.kit; k.device_id = d.id; k.device_type = d.type;
					return;
				}
			} catch (NoSuchFieldException e) {
				// next name
			}
		}
	}

	static void setFields(Object s, List<String> assigns) throws Exception {
		for (String a : assigns) {
			int eq = a.indexOf('=');
			if (eq < 0) throw new IllegalArgumentException("expected field=value: " + a);
			setField(s, a.substring(0, eq), a.substring(eq + 1));
		}
	}

	/** path: field, field.sub, field[index] or field[index].sub; value: number, text or hex:.. */
	static void setField(Object s, String path, String value) throws Exception {
		Object cur = s;
		String[] segs = path.split("\\.");
		for (int k = 0; k < segs.length; k++) {
			String seg = segs[k];
			int idx = -1, b = seg.indexOf('[');
			if (b >= 0) { idx = Integer.parseInt(seg.substring(b + 1, seg.length() - 1)); seg = seg.substring(0, b); }
			Field f = cur.getClass().getField(seg);
			boolean last = k == segs.length - 1;
			if (idx >= 0) {
				Object arr = f.get(cur);
				if (last) Array.set(arr, idx, convert(arr.getClass().getComponentType(), value, Array.get(arr, idx)));
				else cur = Array.get(arr, idx);
			} else if (last) {
				f.set(cur, convert(f.getType(), value, f.get(cur)));
			} else {
				cur = f.get(cur);
			}
		}
	}

	static Object convert(Class<?> type, String v, Object old) {
		if (type == byte[].class) {
			byte[] src = v.startsWith("hex:") ? ConversionUtils.hexStringToByteArray(v.substring(4)) : v.getBytes(StandardCharsets.UTF_8);
			return Arrays.copyOf(src, old == null ? src.length : ((byte[]) old).length);
		}
		if (type == String.class) return v;
		long n = parseLong(v);
		if (type == byte.class) return (byte) n;
		if (type == short.class) return (short) n;
		if (type == int.class) return (int) n;
		if (type == long.class) return n;
		if (type == boolean.class) return n != 0;
		throw new IllegalArgumentException("can't set " + type + " from " + v);
	}

	static Object get(Object s, String name) {
		try { return s.getClass().getField(name).get(s); } catch (Exception e) { return null; }
	}

	static long parseLong(String v) {
		v = v.trim();
		boolean neg = v.startsWith("-");
		if (neg) v = v.substring(1);
		long n = v.startsWith("0x") || v.startsWith("0X") ? Long.parseUnsignedLong(v.substring(2), 16) : Long.parseLong(v);
		return neg ? -n : n;
	}

	// ---------------------------------------------------------------- packets

	static byte[] pkt(int iface, int cmd, byte[] data, int size) {
		CSTBCore c = new CSTBCore();
		c.interface_type = (byte) iface;
		c.command_type = (byte) cmd;
		System.arraycopy(data, 0, c.data, 0, 256);
		c.data_size = (byte) size;
		return c.toByteArray();
	}

	static byte[] pkt(int iface, int cmd, Object struct) {
		return pkt(iface, cmd, export(struct), sizeOf(struct));
	}

	static byte[] resultBack(int iface, int cmd, long mac, byte id, int result, int reqCmd, int d0) {
		CSTBCore.ResultBack r = new CSTBCore.ResultBack();
		r.mac = mac; r.device_id = id; r.result = (byte) result; r.command_type = (byte) reqCmd; r.data[0] = (byte) d0;
		return pkt(iface, cmd, r);
	}

	static CSTBCore.KitDeviceIdentify identify(byte[] data, int off) {
		CSTBCore.KitDeviceIdentify k = new CSTBCore.KitDeviceIdentify();
		k.ByteArrayToPkg(data, off);
		return k;
	}

	static String str(byte[] b) {
		int n = 0;
		while (n < b.length && b[n] != 0) n++;
		return new String(b, 0, n, StandardCharsets.UTF_8).trim();
	}

	static String key(String fam, Device d, int sub) {
		return fam + ":" + Long.toHexString(d.kit) + ":" + d.id + ":" + sub;
	}

	static Calendar now(Box b) {
		Calendar c = Calendar.getInstance();
		if (b != null) c.setTimeInMillis(System.currentTimeMillis() + b.clockOffset);
		return c;
	}

	// ---------------------------------------------------------------- who sees what

	/** user type of a phone on a box: 1 owner or manager, 2 shared, 0 none. */
	public int userType(String phone, Box b) {
		if (phone == null || phone.isEmpty()) return 0;
		if (phone.equals(b.owner) || phone.equals(b.manager)) return 1;
		for (byte[] img : shares.getOrDefault(b.owner, new ArrayList<>())) if (phone.equals(shareName(img))) return 2;
		return 0;
	}

	static String shareName(byte[] img) {
		CSTBCore.ShareAccountSetting s = new CSTBCore.ShareAccountSetting();
		s.Byte256ToPkg(img);
		return str(s.user_name);
	}

	List<Box> boxesOf(Session s) {
		List<Box> out = new ArrayList<>();
		if (s.box != null) { out.add(s.box); return out; }
		if (s.target != null) { out.add(s.target); return out; }
		for (Box b : boxes) if (s.account == null || userType(s.account, b) > 0) out.add(b);
		return out;
	}

	/** The other side of a call, or null. */
	public synchronized String callPeer(long serial, String phone) {
		String[] call = calls.get(serial);
		return call == null ? null : call[0].equals(phone) ? call[1] : call[0];
	}

	synchronized void heard(Session s, int n) {
		if (s.media != null && s.port == StandInServers.SOUND_PORT_A2K)
			heard.merge(Long.toHexString(s.media.kit) + ":" + s.media.id, (long) n, Long::sum);
	}

	/** Whether a connection should get the pushes of a box. */
	public synchronized boolean watches(Session s, long boxMac) {
		if (s.raw) return false;
		if (s.box != null) return s.box.mac == boxMac;
		if (s.target != null && s.target.mac == boxMac) return true;
		if (s.account == null) return false;
		for (Box b : boxes) if (b.mac == boxMac) return userType(s.account, b) > 0;
		return false;
	}

	List<Device> match(Session s, CSTBCore.KitDeviceIdentify q) {
		List<Device> out = new ArrayList<>();
		for (Box b : boxesOf(s)) {
			if (q.box_mac != 0 && q.box_mac != b.mac) continue;
			for (Device d : devices) {
				if (d.box != b.mac) continue;
				if (q.kit_mac != 0 && (q.kit_mac != d.kit || (q.device_type != 0 && q.device_type != d.type)
						|| (q.device_id != d.id && !(q.device_id == 0 && q.device_type == 0)))) continue;
				out.add(d);
			}
		}
		return out;
	}

	Device one(Session s, byte[] data, int off) {
		return one(s, identify(data, off));
	}

	Device one(Session s, CSTBCore.KitDeviceIdentify q) {
		if (q.kit_mac == 0) return null;
		List<Device> l = match(s, q);
		return l.isEmpty() ? null : l.get(0);
	}

	Box boxFor(Session s) {
		if (s.box != null) return s.box;
		if (s.target != null) return s.target;
		List<Box> l = boxesOf(s);
		return l.isEmpty() ? null : l.get(0);
	}

	// ---------------------------------------------------------------- requests

	public synchronized void handle(Session s, byte[] raw, Out out) {
		CSTBCore req = new CSTBCore(raw);
		if (req.start != 0x24) return;
		switch (req.interface_type) {
			case 0: core(s, req, out); break;
			case 2: ju(s, req, out); break;
			case 3: hg(s, req, out); break;
			case 4: account(s, req, out); break;
			default: unhandled(s, req, out); break;
		}
	}

	void unhandled(Session s, CSTBCore req, Out out) {
		log("no handler for " + req.interface_type + "/" + req.command_type + " on port " + s.port + "; acked with ResultBack");
		CSTBCore.KitDeviceIdentify k = identify(req.data, 0);
		out.reply(resultBack(req.interface_type, req.command_type + 1, k.kit_mac, k.device_id, 1, req.command_type, 0));
	}

	/** Device reply 126: the target can't be reached (result 1). */
	void unreachable(CSTBCore req, long mac, byte id, Out out) {
		out.reply(resultBack(0, CSTBCore.SATCommandType.NOTIFYBOXONLINECHANGE, mac, id, 1, req.command_type, 0));
	}

	void core(Session s, CSTBCore req, Out out) {
		byte[] d = req.data;
		Box box = boxFor(s);
		int c = req.command_type;
		switch (c) {
			case CSTBCore.SATCommandType.SATECHO:
				echoes.merge(s.port, 1, Integer::sum);
				out.reply(pkt(0, c + 1, d, req.data_size));
				return;
			case CSTBCore.SATCommandType.LOGINSERVER: {
				CSTBCore.LoginNumber ln = new CSTBCore.LoginNumber();
				ln.Byte256ToPkg(d);
				out.reply(loginResult(str(ln.user_name)));
				return;
			}
			case CSTBCore.SATCommandType.SETDEVICETOKEN: {
				CSTBCore.LoginDeviceToken t = new CSTBCore.LoginDeviceToken();
				t.Byte256ToPkg(d);
				tokens.put(str(t.login_name), new String(t.device_token, 0, Math.max(0, Math.min(180, t.device_token_size & 0xFF)), StandardCharsets.UTF_8));
				out.reply(resultBack(0, c + 1, 0, (byte) 0, 1, c, 0));
				return;
			}
			case CSTBCore.SATCommandType.CONNECTTOBOX: {
				long mac = ConversionUtils.bit64hex(d, 0);
				Box target = null;
				for (Box b : boxes) if (b.mac == mac && (s.account == null || userType(s.account, b) > 0)) target = b;
				if (target == null || !target.online) { unreachable(req, mac, (byte) 0, out); return; }
				s.target = target;
				out.reply(resultBack(0, c + 1, mac, (byte) 0, 1, c, 0));
				for (Device dev : devices) if (dev.box == mac) out.reply(onlineStatus(dev));
				return;
			}
			case CSTBCore.SATCommandType.DISCONNECTFROMBOX:
				s.target = null;
				out.reply(resultBack(0, c + 1, ConversionUtils.bit64hex(d, 0), (byte) 0, 1, c, 0));
				return;
			case CSTBCore.SATCommandType.GETDEVICESETTING:
			case CSTBCore.SATCommandType.GETCURRENTDEVICESETTING:
				for (Device dev : match(s, identify(d, 0))) out.reply(devicePkt(c == 27 ? 28 : c + 1, dev));
				return;
			case CSTBCore.SATCommandType.SETDEVICESETTING: {
				Device dev = one(s, d, 0);
				if (dev == null) { unreachable(req, identify(d, 0).kit_mac, identify(d, 0).device_id, out); return; }
				byte[] img = d.clone();
				System.arraycopy(dev.image, 0, img, 0, 19);
				// a write in another layout than the device's own (the IR remote's key: a smart-plug
				// record with the code in status) is kept apart as the last key pressed
				if (req.data_size != (byte) sizeOf(load(dev.struct, dev.image))) kv.put(key("key", dev, 0), img);
				else dev.image = keepEvent(dev, img);
				out.reply(devicePkt(c + 1, dev));
				out.push(dev.box, devicePkt(CSTBCore.SATCommandType.UPDATEDEVICESETTING, dev));
				return;
			}
			case CSTBCore.SATCommandType.GETIDENTIFICATION: {
				if (box == null) break;
				CSTBCore.DeviceIdentification di = new CSTBCore.DeviceIdentification();
				di.box_mac = box.mac;
				for (Device dev : devices) if (dev.box == box.mac) di.device_kinds |= 1L << dev.type;
				out.reply(pkt(0, c + 1, di));
				return;
			}
			case CSTBCore.SATCommandType.GETDEVICEVERSION: {
				Device dev = one(s, d, 0);
				if (dev == null) break;
				CSTBCore.DeviceVersion v = new CSTBCore.DeviceVersion();
				v.identify = identify(dev.image, 0);
				Object ver = get(load(dev.struct, dev.image), "version");
				if (ver instanceof byte[]) v.version = Arrays.copyOf((byte[]) ver, 13);
				out.reply(pkt(0, c + 1, v));
				return;
			}
			case CSTBCore.SATCommandType.GETDEVICENETWORKSETTING: {
				Device dev = one(s, d, 0);
				if (dev == null) break;
				CSTBCore.DeviceNetworkSetting n = new CSTBCore.DeviceNetworkSetting();
				n.identify = identify(dev.image, 0);
				Box b = box(dev.box);
				n.network_type = (byte) (b.sections.containsKey(2) && b.sections.get(2)[0] != 0 ? 2 : 1);
				n.ip_address = Arrays.copyOf("127.0.0.1".getBytes(StandardCharsets.US_ASCII), 16);
				n.gateway = Arrays.copyOf("127.0.0.1".getBytes(StandardCharsets.US_ASCII), 16);
				n.netmask = Arrays.copyOf("255.0.0.0".getBytes(StandardCharsets.US_ASCII), 16);
				n.dns1 = Arrays.copyOf("127.0.0.1".getBytes(StandardCharsets.US_ASCII), 16);
				CSTBCore.BoxSSID ssid = new CSTBCore.BoxSSID();
				ssid.ByteArrayToPkg(section(b, 0x10), 0);
				n.ssid_name = ssid.ssid.clone();
				for (int i = 0; i < 6; i++) n.mac_address[i] = (byte) (dev.kit >> (8 * (5 - i)));
				out.reply(pkt(0, c + 1, n));
				return;
			}
			case CSTBCore.SATCommandType.GETDEVICEEXTSETTING:
				if (identify(d, 0).kit_mac == 0) { // the whole box: every device that has an extended setting
					for (Device dev : match(s, identify(d, 0)))
						if (kv.containsKey(key("ext", dev, 0))) out.reply(pkt(0, c + 1, kv.get(key("ext", dev, 0)), req.data_size));
					return;
				}
				simpleGet("ext", s, req, out);
				return;
			case CSTBCore.SATCommandType.SETDEVICEEXTSETTING:
				simpleSet("ext", s, req, out, CSTBCore.SATCommandType.NOTIFYBOXDEVEXTCHANGED);
				return;
			case CSTBCore.SATCommandType.GETDEVICELOCATION:
				simpleGet("location", s, req, out);
				return;
			case CSTBCore.SATCommandType.SETDEVICELOCATION:
				simpleSet("location", s, req, out, CSTBCore.SATCommandType.NOTIFYDEVICELOCATIONCHANGED);
				return;
			case CSTBCore.SATCommandType.GETSATREPEATERNETWORKSETTING:
				simpleGet("repeaternet", s, req, out);
				return;
			case CSTBCore.SATCommandType.SETSATREPEATERNETWORKSETTING:
				simpleSet("repeaternet", s, req, out, 0);
				return;
			case CSTBCore.SATCommandType.GETDEVICESCHEDULE:
			case CSTBCore.SATCommandType.GETPUSHNOTIFICATIONSCHEDULE: {
				CSTBCore.GetDeviceScheduleInfo q = new CSTBCore.GetDeviceScheduleInfo();
				q.Byte256ToPkg(d);
				Device dev = one(s, d, 0);
				if (dev == null) { unreachable(req, q.identify.kit_mac, q.identify.device_id, out); return; }
				boolean sched = c == CSTBCore.SATCommandType.GETDEVICESCHEDULE;
				byte[] img = kv.get(key(sched ? "schedule" : "pushschedule", dev, q.relay_index));
				if (sched) {
					// asked with the relay index + 1: the pages set for that relay, then an empty page
					int relay = q.relay_index - 1;
					for (byte[] page : schedulePages(dev, relay)) {
						CSTBCore.LCBDeviceSchedules r = new CSTBCore.LCBDeviceSchedules();
						r.Byte256ToPkg(page);
						r.serial_no = q.serial_no;
						out.reply(pkt(0, c + 1, r));
					}
					CSTBCore.LCBDeviceSchedules r = new CSTBCore.LCBDeviceSchedules();
					r.identify = identify(dev.image, 0);
					r.relay_index = (byte) relay;
					r.serial_no = q.serial_no;
					out.reply(pkt(0, c + 1, r));
				} else {
					CSTBCore.PushNotificationSchedule r = new CSTBCore.PushNotificationSchedule();
					if (img != null) r.Byte256ToPkg(img);
					r.identify = identify(dev.image, 0);
					r.notification_type = q.relay_index;
					r.serial_no = q.serial_no;
					out.reply(pkt(0, c + 1, r));
				}
				return;
			}
			case CSTBCore.SATCommandType.SETDEVICESCHEDULE:
			case CSTBCore.SATCommandType.SETPUSHNOTIFICATIONSCHEDULE: {
				Device dev = one(s, d, 0);
				if (dev == null) { unreachable(req, identify(d, 0).kit_mac, identify(d, 0).device_id, out); return; }
				boolean sched = c == CSTBCore.SATCommandType.SETDEVICESCHEDULE;
				if (sched) setSchedulePage(dev, d, out);
				else if (d[20] != 0) kv.put(key("pushschedule", dev, d[19]), d.clone()); // the empty closing page keeps what was set
				out.reply(resultBack(0, c + 1, dev.kit, dev.id, 1, c, d[19]));
				out.push(dev.box, pkt(0, sched ? CSTBCore.SATCommandType.NOTIFYSCHEDULECHANGE
						: CSTBCore.SATCommandType.NOTIFYPUSHNOTIFICATIONSCHEDULECHANGE, d, req.data_size));
				return;
			}
			case CSTBCore.SATCommandType.GETIOTPROGRAMACTIONSETTING: {
				Device dev = one(s, d, 0);
				if (dev == null) { unreachable(req, identify(d, 0).kit_mac, identify(d, 0).device_id, out); return; }
				String prefix = "iot:" + Long.toHexString(dev.kit) + ":" + dev.id + ":";
				for (Map.Entry<String, byte[]> e : new TreeMap<>(kv).entrySet())
					if (e.getKey().startsWith(prefix)) out.reply(pkt(0, c + 1, e.getValue(), -12));
				return;
			}
			case CSTBCore.SATCommandType.SETIOTPROGRAMACTIONSETTING: {
				CSTBCore.IOTProgramSettingWithoutFeedback p = new CSTBCore.IOTProgramSettingWithoutFeedback();
				p.Byte256ToPkg(d);
				Device dev = one(s, p.identify_saved);
				if (dev == null) { unreachable(req, p.identify_saved.kit_mac, p.identify_saved.device_id, out); return; }
				String k = key("iot", dev, p.no & 0xFF);
				if (p.enable == 0) kv.remove(k);
				else kv.put(k, d.clone());
				out.reply(pkt(0, c + 1, d, req.data_size));
				return;
			}
			case CSTBCore.SATCommandType.GETDEVICELOGHISTORY: {
				CSTBCore.HistoryTimeHoeizon q = new CSTBCore.HistoryTimeHoeizon();
				q.Byte256ToPkg(d);
				Device dev = one(s, d, 0);
				if (dev == null) { unreachable(req, q.identify.kit_mac, q.identify.device_id, out); return; }
				history(dev, q, c + 1, out);
				return;
			}
			case CSTBCore.SATCommandType.GETSMARTPLUGSETTING:
			case CSTBCore.SATCommandType.SETSMARTPLUGSETTING: {
				CSTBCore.SmartPlugControlData q = new CSTBCore.SmartPlugControlData();
				q.Byte256ToPkg(d);
				Device dev = one(s, d, 0);
				if (dev == null) { unreachable(req, q.identify.kit_mac, q.identify.device_id, out); return; }
				String k = key("smartplug", dev, q.flag);
				// firmware "30" or later keeps a list of weekly schedules (flag 3 pages) instead of one hourly table
				boolean list = q.flag == 3 && CSTBCore.CheckDeviceVersionAvailable((byte[]) get(load(dev.struct, dev.image), "version"), "30");
				if (c == CSTBCore.SATCommandType.SETSMARTPLUGSETTING) {
					if (list) addSchedules(dev, q.data);
					else kv.put(k, d.clone());
					out.push(dev.box, pkt(0, CSTBCore.SATCommandType.UPDATESMARTPLUGCONTROLDATA, d, req.data_size));
				} else if (list) {
					schedulePages(dev, c + 1, out);
					return;
				}
				CSTBCore.SmartPlugControlData r = new CSTBCore.SmartPlugControlData();
				if (kv.containsKey(k)) r.Byte256ToPkg(kv.get(k));
				r.identify = identify(dev.image, 0);
				r.flag = q.flag;
				if (c == CSTBCore.SATCommandType.GETSMARTPLUGSETTING && q.flag == 4) powerUse(dev, q, r);
				if (c == CSTBCore.SATCommandType.GETSMARTPLUGSETTING && q.flag == 6) controlSetting(dev, r);
				out.reply(pkt(0, c + 1, r));
				return;
			}
			case CSTBCore.SATCommandType.DOORBELLREQUEST: {
				CSTBCore.DoorBellRequest q = new CSTBCore.DoorBellRequest();
				q.Byte256ToPkg(d);
				Device dev = one(s, d, 0);
				if (dev == null) { unreachable(req, q.identify.kit_mac, q.identify.device_id, out); return; }
				CSTBCore.ResultBack r = new CSTBCore.ResultBack();
				r.mac = dev.kit; r.device_id = dev.id; r.result = 1; r.command_type = (byte) c;
				CSTBCore.RequestResult rr = new CSTBCore.RequestResult();
				rr.request = q.request;
				rr.request_result_flag = dev.online ? CSTBCore.RequestResultFlag.REQUEST_SUCCESS : CSTBCore.RequestResultFlag.REQUEST_INUSE;
				rr.PkgToByteArray(r.data, 0);
				out.reply(pkt(0, c + 1, r));
				return;
			}
			case CSTBCore.SATCommandType.CONNECTLOGINNO: {
				CSTBCore.AVRequestFromApp q = new CSTBCore.AVRequestFromApp();
				q.Byte256ToPkg(d);
				if (req.data_size == 40) { // AVRequestUrl: box, kit and the device's stream address
					CSTBCore.AVRequestUrl u = new CSTBCore.AVRequestUrl();
					u.Byte256ToPkg(d);
					q.box_mac = u.box_mac;
					q.kit_mac = u.kit_mac;
				}
				boolean known = false;
				for (Device dev : devices) {
					if (dev.kit != q.kit_mac || (q.box_mac != 0 && dev.box != q.box_mac)) continue;
					known = true;
					if (s.media == null) s.media = dev;
				}
				boolean media = StandInServers.isMediaPort(s.port);
				// the sound ports carry sound only; the video port and the data ports answer
				if (!media || s.port == StandInServers.VIDEO_PORT) out.reply(resultBack(0, c + 1, q.kit_mac, (byte) 0, known ? 1 : 0, c, 0));
				if (s.port == StandInServers.BOX_DATA_PORT || s.port == StandInServers.SERVER_DATA_PORT || (media && known)) s.raw = true;
				return;
			}
			case CSTBCore.SATCommandType.ONVIFCAMPTZACTION: {
				// the camera turns as told; the last action is kept
				Device dev = one(s, d, 0);
				if (dev == null) { unreachable(req, identify(d, 0).kit_mac, identify(d, 0).device_id, out); return; }
				kv.put(key("ptz", dev, 0), Arrays.copyOf(d, 25));
				out.reply(resultBack(0, c + 1, dev.kit, dev.id, 1, c, 0));
				return;
			}
			default:
				break;
		}
		if (box != null && boxSetting(s, box, req, out)) return;
		unhandled(s, req, out);
	}

	// ---------------------------------------------------------------- smart plug control data (86/88)

	List<CSTBCore.ScheduleElement> schedules(Device dev) {
		List<CSTBCore.ScheduleElement> l = new ArrayList<>();
		byte[] img = kv.getOrDefault(key("schedule2", dev, 0), new byte[0]);
		for (int off = 0; off < img.length; off += 39) {
			CSTBCore.ScheduleElement e = new CSTBCore.ScheduleElement();
			e.ByteArrayToPkg(img, off);
			l.add(e);
		}
		return l;
	}

	/** One page of up to 5 schedules; an empty page starts the list anew, a schedule replaces the one of its number. */
	void addSchedules(Device dev, byte[] data) {
		CSTBCore.SmartPlugDeviceSchedules p = new CSTBCore.SmartPlugDeviceSchedules();
		p.ByteArrayToPkg(data, 0);
		List<CSTBCore.ScheduleElement> l = p.numbers == 0 ? new ArrayList<>() : schedules(dev);
		for (int i = 0; i < p.numbers && i < 5; i++) {
			CSTBCore.ScheduleElement e = p.schedules[i];
			l.removeIf(x -> x.no == e.no);
			l.add(e);
		}
		l.sort((a, b) -> a.no - b.no);
		byte[] img = new byte[l.size() * 39];
		for (int i = 0; i < l.size(); i++) l.get(i).PkgToByteArray(img, i * 39);
		kv.put(key("schedule2", dev, 0), img);
	}

	/** the schedule list, five a page, at least one page */
	void schedulePages(Device dev, int cmd, Out out) {
		List<CSTBCore.ScheduleElement> l = schedules(dev);
		for (int i = 0; i == 0 || i < l.size(); i += 5) {
			CSTBCore.SmartPlugDeviceSchedules p = new CSTBCore.SmartPlugDeviceSchedules();
			p.numbers = (byte) Math.min(5, l.size() - i);
			for (int n = 0; n < p.numbers; n++) p.schedules[n] = l.get(i + n);
			CSTBCore.SmartPlugControlData r = new CSTBCore.SmartPlugControlData();
			r.identify = identify(dev.image, 0);
			r.flag = 3;
			r.data_size = p.size;
			p.PkgToByteArray(r.data, 0);
			out.reply(pkt(0, cmd, r));
		}
	}

	/**
	 * flag 6, the whole control setting: power control (flag 1), temperature control (flag 2), then
	 * the hourly table (flag 3) or, from firmware "30", the weekdays of the enabled schedules.
	 */
	void controlSetting(Device dev, CSTBCore.SmartPlugControlData r) {
		Arrays.fill(r.data, (byte) 0);
		int[][] parts = {{1, 0, 5}, {2, 5, 4}, {3, 9, 193}};
		for (int[] part : parts) {
			if (!kv.containsKey(key("smartplug", dev, part[0]))) continue;
			CSTBCore.SmartPlugControlData set = new CSTBCore.SmartPlugControlData();
			set.Byte256ToPkg(kv.get(key("smartplug", dev, part[0])));
			System.arraycopy(set.data, 0, r.data, part[1], part[2]);
		}
		if (CSTBCore.CheckDeviceVersionAvailable((byte[]) get(load(dev.struct, dev.image), "version"), "30")) {
			byte weekdays = 0;
			for (CSTBCore.ScheduleElement e : schedules(dev)) if (e.enable > 0) weekdays |= e.weekday;
			r.data[9] = weekdays;
			r.data_size = new CSTBCore.SmartPlugControlSetting2().size;
		} else {
			r.data_size = new CSTBCore.SmartPlugControlSetting().size;
		}
	}

	/**
	 * flag 4, the use of the asked day (24 hours), month (its days) or year (12 months), in kWh,
	 * from the device's hourly use (the "power" line of the data file), the same every day.
	 */
	void powerUse(Device dev, CSTBCore.SmartPlugControlData q, CSTBCore.SmartPlugControlData r) {
		CSTBCore.SmartPlugPowerConsumption p = new CSTBCore.SmartPlugPowerConsumption();
		p.ByteArrayToPkg(q.data, 0);
		byte[] wh = kv.getOrDefault(key("power", dev, 0), new byte[48]);
		long day = 0;
		for (int h = 0; h < 24; h++) day += ConversionUtils.bit16hex(wh, 2 * h);
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(p.year, Math.max(0, p.month - 1), 1);
		int n = p.period_type == 1 ? 12 : p.period_type == 2 ? cal.getActualMaximum(Calendar.DAY_OF_MONTH) : 24;
		for (int i = 0; i < n; i++) {
			long use = day;
			if (p.period_type == 1) {
				cal.set(Calendar.MONTH, i);
				use = day * cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			} else if (p.period_type != 2) {
				use = ConversionUtils.bit16hex(wh, 2 * i);
			}
			p.power[i].kwh_integer = (short) (use / 1000);
			p.power[i].kwh_pointer = (short) (use % 1000);
		}
		p.power_array_size = (byte) n;
		p.PkgToByteArray(r.data, 0);
		r.data_size = p.size;
	}

	/** The requests a box answers from its own settings (mostly the setup wizard's). */
	boolean boxSetting(Session s, Box box, CSTBCore req, Out out) {
		byte[] d = req.data;
		int c = req.command_type;
		switch (c) {
			case CSTBCore.SATCommandType.SETDATETIME:
			case CSTBCore.SATCommandType.GETDATETIME: {
				CSTBCore.DeviceDateTime t = new CSTBCore.DeviceDateTime();
				if (c == CSTBCore.SATCommandType.SETDATETIME) {
					t.Byte256ToPkg(d);
					Calendar cal = Calendar.getInstance();
					cal.set(t.year, t.month - 1, t.day, t.hour, t.min, t.sec);
					box.clockOffset = cal.getTimeInMillis() - System.currentTimeMillis();
					log("box " + Long.toHexString(box.mac) + " clock set to " + cal.getTime() + " on port " + s.port);
				}
				Calendar n = now(box);
				t.year = (short) n.get(Calendar.YEAR); t.month = (byte) (n.get(Calendar.MONTH) + 1); t.day = (byte) n.get(Calendar.DAY_OF_MONTH);
				t.hour = (byte) n.get(Calendar.HOUR_OF_DAY); t.min = (byte) n.get(Calendar.MINUTE); t.sec = (byte) n.get(Calendar.SECOND);
				out.reply(pkt(0, c + 1, t));
				return true;
			}
			case CSTBCore.SATCommandType.GETKITNUMBER: {
				byte[] r = new byte[256];
				ConversionUtils.hex32bit(count(box), r, 0);
				out.reply(pkt(0, c + 1, r, 4));
				return true;
			}
			case CSTBCore.SATCommandType.GETBOXSETTING: {
				int flags = d[0] & 0xFF;
				for (int bit = 1; bit <= 0x80; bit <<= 1) {
					if ((flags & bit) == 0) continue;
					CSTBCore.BoxSetting r = new CSTBCore.BoxSetting();
					r.box_setting_flag = (byte) bit;
					r.kit_amount = (byte) count(box);
					r.setting_data = section(box, bit).clone();
					out.reply(pkt(0, c + 1, r));
				}
				return true;
			}
			case CSTBCore.SATCommandType.SETBOXSETTING: {
				CSTBCore.BoxSetting q = new CSTBCore.BoxSetting();
				q.Byte256ToPkg(d);
				box.sections.put(q.box_setting_flag & 0xFF, q.setting_data.clone());
				out.reply(resultBack(0, c + 1, box.mac, (byte) 0, 1, c, q.box_setting_flag));
				return true;
			}
			case CSTBCore.SATCommandType.GETKITSETTING: {
				if (box.kitSetting != null && box.kitSetting.length == 256) { out.reply(pkt(0, c + 1, box.kitSetting, 95)); return true; }
				CSTBCore.KitSetting k = new CSTBCore.KitSetting();
				CSTBCore.BoxSSID ssid = new CSTBCore.BoxSSID();
				ssid.ByteArrayToPkg(section(box, 0x10), 0);
				k.mac = box.mac; k.totaldevicenumber = (byte) count(box); k.box_channel = ssid.channel;
				k.box_ssid = ssid.ssid.clone(); k.box_sectype = ssid.sectype.clone(); k.box_password = ssid.password.clone();
				k.enable_lan = section(box, 4)[0];
				out.reply(pkt(0, c + 1, k));
				return true;
			}
			case CSTBCore.SATCommandType.SETKITSETTING:
				box.kitSetting = d.clone();
				out.reply(resultBack(0, c + 1, box.mac, (byte) 0, 1, c, 0));
				return true;
			case CSTBCore.SATCommandType.SCANAP:
				for (String[] ap : box.aps) {
					try {
						Object info = newStruct("ScanAPInfo");
						setField(info, "ap_ssid", ap[0]);
						setField(info, "ap_channel", ap.length > 1 ? ap[1] : "0");
						setField(info, "ap_signal", ap.length > 2 ? ap[2] : "0");
						if (ap.length > 3) setField(info, "ap_sectype", ap[3]);
						out.reply(pkt(0, c + 1, info));
					} catch (Exception e) {
						log("SCANAP: CSTBCore.ScanAPInfo not usable: " + e);
						return true;
					}
				}
				return true;
			case CSTBCore.SATCommandType.GETWORKINGMODE:
				out.reply(pkt(0, c + 1, workingMode(box), 26));
				return true;
			case CSTBCore.SATCommandType.SETWORKINGMODE:
				box.workingMode = d.clone();
				out.reply(resultBack(0, c + 1, box.mac, (byte) 0, 1, c, d[1]));
				return true;
			case CSTBCore.SATCommandType.APPSETTINGHOOKCOMPLETE:
				box.setup = false;
				box.status = CSTBCore.BoxStatusFlag.BOX_LOGINSERVER_STATUS;
				out.reply(resultBack(0, c + 1, box.mac, (byte) 0, 1, c, 0));
				return true;
			case CSTBCore.SATCommandType.GETBOXSTATUS:
				out.reply(resultBack(0, c + 1, box.mac, (byte) 0, 1, c, box.status));
				return true;
			case CSTBCore.SATCommandType.GETBOXLANMACADDRESS: {
				CSTBCore.LanMacAddress l = new CSTBCore.LanMacAddress();
				for (int i = 0; i < 6; i++) l.mac_address[i] = (byte) (box.mac >> (8 * (5 - i)));
				l.ip_address = Arrays.copyOf("127.0.0.1".getBytes(StandardCharsets.US_ASCII), 16);
				l.box_cable_available = section(box, 4)[0] != 0 ? (byte) 1 : (byte) 0;
				l.kit_cable_available = l.box_cable_available;
				out.reply(pkt(0, c + 1, l));
				return true;
			}
			default:
				return false;
		}
	}

	int count(Box b) {
		int n = 0;
		for (Device d : devices) if (d.box == b.mac) n++;
		return n;
	}

	byte[] section(Box b, int flag) {
		byte[] sec = b.sections.get(flag);
		if (sec == null) {
			sec = new byte[250];
			if (flag == 0x10) {
				CSTBCore.BoxSSID ssid = new CSTBCore.BoxSSID();
				ssid.channel = 6;
				ssid.ssid = Arrays.copyOf(String.format("SK-%06X", b.mac & 0xFFFFFF).getBytes(StandardCharsets.US_ASCII), 32);
				ssid.PkgToByteArray(sec, 0);
			}
			b.sections.put(flag, sec);
		}
		return sec;
	}

	byte[] workingMode(Box b) {
		if (b.workingMode != null && b.workingMode.length == 256) return b.workingMode;
		CSTBCore.WorkingMode w = new CSTBCore.WorkingMode();
		Device first = null;
		for (Device d : devices) if (d.box == b.mac && first == null) first = d;
		short type = first == null ? 0 : first.type;
		w.device_type = type > 254 ? (byte) 0xFF : (byte) type;
		w.device_type_new = type;
		w.working_mode = b.workingMode != null ? b.workingMode[0] : (byte) (b.setup ? 4 : 1);
		w.in_setup = (byte) 0xFF;
		w.mac_address = b.mac;
		Object ver = first == null ? null : get(load(first.struct, first.image), "version");
		if (ver instanceof byte[]) w.version = Arrays.copyOf((byte[]) ver, 13);
		return w.PkgToByte256();
	}

	byte[] devicePkt(int cmd, Device d) {
		return pkt(0, cmd, d.image, sizeOf(load(d.struct, d.image)));
	}

	byte[] onlineStatus(Device d) {
		CSTBCore.DeviceOnlineStatus o = new CSTBCore.DeviceOnlineStatus();
		o.identify = identify(d.image, 0);
		o.is_online = (byte) (d.online ? 1 : 0);
		return pkt(0, CSTBCore.SATCommandType.NOTIFYDEVICEONLINECHANGE, o);
	}

	/** The schedule pages (five slots each) kept for one relay, in slot order. */
	List<byte[]> schedulePages(Device dev, int relay) {
		List<byte[]> l = new ArrayList<>();
		String prefix = key("schedule", dev, relay) + ":";
		for (Map.Entry<String, byte[]> e : new TreeMap<>(kv).entrySet()) if (e.getKey().startsWith(prefix)) l.add(e.getValue());
		return l;
	}

	/** A page of five slots is kept; the empty closing page sets the relay's schedule flag, if the device has one. */
	void setSchedulePage(Device dev, byte[] d, Out out) {
		CSTBCore.LCBDeviceSchedules q = new CSTBCore.LCBDeviceSchedules();
		q.Byte256ToPkg(d);
		if (q.numbers > 0) { kv.put(key("schedule", dev, q.relay_index) + ":" + q.schedules[0].no / 5, d.clone()); return; }
		Object st = load(dev.struct, dev.image);
		Object flags = get(st, "relay_schedule_enable");
		if (!(flags instanceof Short) || q.relay_index < 0 || q.relay_index > 15) return;
		boolean on = false;
		for (byte[] page : schedulePages(dev, q.relay_index)) {
			CSTBCore.LCBDeviceSchedules p = new CSTBCore.LCBDeviceSchedules();
			p.Byte256ToPkg(page);
			for (int i = 0; i < p.numbers && i < 5; i++) on |= p.schedules[i].enable > 0;
		}
		try {
			setBits(st, "relay_schedule_enable", flags, 1 << q.relay_index, on ? 1 : 0);
		} catch (Exception e) {
			log("schedule flag on " + dev.struct + ": " + e);
		}
		dev.image = export(st);
		out.push(dev.box, devicePkt(CSTBCore.SATCommandType.UPDATEDEVICESETTING, dev));
	}

	/** The time, message and serial number (a roller shutter's enable_flag_ext) of the last event are the device's own: a setting written by the app leaves them. */
	byte[] keepEvent(Device dev, byte[] img) {
		Object was = load(dev.struct, dev.image), now = load(dev.struct, img);
		for (String f : new String[] {"year", "month", "day", "hour", "min", "sec", "message", "enable_flag_ext"}) {
			try {
				Field fl = now.getClass().getField(f);
				fl.set(now, fl.get(was));
			} catch (Exception e) {
				// the struct has no such field
			}
		}
		return export(now);
	}

	/** get N -> N+1 with what was set under the family (or the identify alone) */
	void simpleGet(String fam, Session s, CSTBCore req, Out out) {
		Device dev = one(s, req.data, 0);
		CSTBCore.KitDeviceIdentify q = identify(req.data, 0);
		if (dev == null) { unreachable(req, q.kit_mac, q.device_id, out); return; }
		byte[] img = kv.get(key(fam, dev, 0));
		if (img == null) { img = new byte[256]; System.arraycopy(dev.image, 0, img, 0, 19); }
		out.reply(pkt(0, req.command_type + 1, img, req.data_size));
	}

	void simpleSet(String fam, Session s, CSTBCore req, Out out, int pushCmd) {
		Device dev = one(s, req.data, 0);
		CSTBCore.KitDeviceIdentify q = identify(req.data, 0);
		if (dev == null) { unreachable(req, q.kit_mac, q.device_id, out); return; }
		byte[] img = req.data.clone();
		kv.put(key(fam, dev, 0), img);
		out.reply(pkt(0, req.command_type + 1, img, req.data_size));
		if (pushCmd != 0) out.push(dev.box, pkt(0, pushCmd, img, req.data_size));
	}

	void history(Device dev, CSTBCore.HistoryTimeHoeizon q, int cmd, Out out) {
		Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
		from.set(q.start_year, q.start_month - 1, q.start_day, q.start_hour, q.start_min, q.start_sec);
		to.set(q.end_year, q.end_month - 1, q.end_day, q.end_hour, q.end_min, q.end_sec);
		List<Object[]> hits = new ArrayList<>();
		for (Object[] e : dev.events) {
			Calendar at = (Calendar) e[0];
			if (!at.before(from) && !at.after(to)) hits.add(e);
		}
		if (dev.struct.equals("HGBoxWithWirelessAccessoryDeviceSetting")) { hgHistory(dev, q, hits, cmd, out); return; }
		Object st = load(dev.struct, dev.image);
		for (int i = 0; ; i += 3) {
			CSTBCore.RSEventHistory h = new CSTBCore.RSEventHistory();
			h.identify = identify(dev.image, 0);
			h.identify_from = q.identify_from;
			h.number = (byte) Math.max(0, Math.min(3, hits.size() - i));
			for (int k = 0; k < h.number; k++) {
				Object[] e = hits.get(i + k);
				Calendar at = (Calendar) e[0];
				CSTBCore.RollerShutterEvent ev = h.event[k];
				ev.year = (short) at.get(Calendar.YEAR); ev.month = (byte) (at.get(Calendar.MONTH) + 1); ev.day = (byte) at.get(Calendar.DAY_OF_MONTH);
				ev.hour = (byte) at.get(Calendar.HOUR_OF_DAY); ev.min = (byte) at.get(Calendar.MINUTE); ev.sec = (byte) at.get(Calendar.SECOND);
				ev.event_type = (Short) e[1];
				ev.by_name = Arrays.copyOf(((String) e[2]).getBytes(StandardCharsets.UTF_8), 32);
				// a sensor's event (6-8 opened, 15-17 closed: sensors 1-3) names it, as the device's setting does
				int sensor = ev.event_type >= 6 && ev.event_type <= 8 ? ev.event_type - 5 : ev.event_type >= 15 && ev.event_type <= 17 ? ev.event_type - 14 : 0;
				Object name = get(st, "sensor" + sensor + "_name");
				if (name instanceof byte[]) { ev.sensor_index = (byte) sensor; ev.action_name = Arrays.copyOf((byte[]) name, 32); }
			}
			out.reply(pkt(0, cmd, h));
			if (h.number == 0) break;
		}
	}

	// ---------------------------------------------------------------- actions and events

	/** action_type picks relays (bits) or door moves; action_value is on/off or a level. */
	void applyAction(Device dev, int type, int value, String by, Out out) {
		Object st = load(dev.struct, dev.image);
		int bit = Integer.numberOfTrailingZeros(type & 0xFFFF);
		int base = relayEventBase(dev.struct);
		int msg = 0, note = -1, restore = 0;
		try {
			Object sw = get(st, "switch_status") != null ? get(st, "switch_status") : get(st, "sw_status");
			String swName = get(st, "switch_status") != null ? "switch_status" : "sw_status";
			if (get(st, "action") != null && base == 9) {
				// roller shutter / motor: door moves, relays 1-3, lock, arm; msg is the history's code,
				// note the 66 message (CSTBCore.SATRollerShutterMessage: none for a stop, a relay or arming)
				note = 0;
				if ((type & 0x07) != 0) {
					setField(st, "action", Integer.toString(type & 0x07));
					msg = Math.min(3, bit + 1);
					note = msg < 3 ? msg : 0;
					// a motor runs one way at a time: 1 relay 1, 2 relay 2, 4 stops both
					if (dev.struct.equals("MotorRotatingControllerDeviceSetting")) setField(st, "switch_status", Integer.toString(type & 0x03));
				}
				else if ((type & 0x38) != 0) {
					setBits(st, swName, sw, type >> 3, value);
					msg = 9 + 2 * (bit - 3) + (value == 0 ? 1 : 0);
					// the restore time of relay 1 is in the setting, of relay 2 in the extended setting
					byte[] ext = kv.get(key("ext", dev, 0));
					Object t = bit == 3 ? get(st, "restore_time") : bit == 4 && ext != null ? get(load("RollerShutterExtSetting", ext), "restore_time2") : null;
					if (value != 0 && t instanceof Byte) restore = (Byte) t & 0xFF;
				}
				else if ((type & 0x40) != 0) {
					setField(st, "lock", Integer.toString(value));
					msg = value == 0 ? 14 : 13;
					note = value == 0 ? CSTBCore.SATRollerShutterMessage.MSG_ROLLERSHUTTER_LOCKOFF : CSTBCore.SATRollerShutterMessage.MSG_ROLLERSHUTTER_LOCKON;
				}
				else if ((type & 0x80) != 0) { setField(st, "armstatus", Integer.toString(value)); msg = value == 0 ? 0x14 : 0x12; }
			} else if (sw instanceof byte[]) {
				int idx = Math.max(0, bit - 2);
				((byte[]) sw)[Math.min(idx, ((byte[]) sw).length - 1)] = (byte) value;
				msg = base == 0 ? 0 : base + 2 * bit + (value == 0 ? 1 : 0);
			} else if (sw != null) {
				setBits(st, swName, sw, type, value);
				msg = base == 0 ? 0 : base + 2 * bit + (value == 0 ? 1 : 0);
			} else if (get(st, "status") != null) {
				setField(st, "status", Integer.toString(value));
				if (dev.struct.equals("KitDeviceSettingSmartPlug")) msg = value == 0 ? CSTBCore.SATSmartPlugMessage.SMARTPLUG_POWER_OFF : CSTBCore.SATSmartPlugMessage.SMARTPLUG_POWER_ON;
			}
		} catch (Exception e) {
			log("action " + type + "/" + value + " on " + dev.struct + ": " + e);
		}
		dev.image = export(st);
		event(dev, note < 0 ? msg : note, msg, by, out);
		// the relay stays on for its restore time, then goes back off by itself and the box tells
		if (restore > 0) out.later(restore * 1000L, o -> applyAction(dev, type, 0, "", o));
	}

	static void setBits(Object st, String name, Object cur, int mask, int value) throws Exception {
		long v = ((Number) cur).longValue();
		v = value != 0 ? (v | mask) : (v & ~mask);
		setField(st, name, Long.toString(v));
	}

	static int relayEventBase(String struct) {
		switch (struct) {
			case "LCBoxDeviceSetting": case "HGBoxDeviceSetting": case "IOTControllerDeviceSetting": return 4;
			case "LCSmartForBriLeafDeviceSetting": case "DoorBellDeviceSetting": return 1;
			case "RollerShutterDeviceSetting": case "MotorRotatingControllerDeviceSetting": return 9;
			default: return 0;
		}
	}

	/** A device reports: message (if any) and time set, logged for history, pushed as 66. */
	public synchronized void event(Device dev, int message, String by, Out out) {
		event(dev, message, message, by, out);
	}

	/** The same, with the history's own code for it (logCode) where the 66 message has another number. */
	synchronized void event(Device dev, int message, int logCode, String by, Out out) {
		if (dev.struct.equals("HGBoxWithWirelessAccessoryDeviceSetting") && message != 0) { hgAlarm(dev, message, out); return; }
		Object st = load(dev.struct, dev.image);
		Calendar n = now(box(dev.box));
		try {
			if ((message != 0 || logCode != 0) && get(st, "message") != null) setField(st, "message", Integer.toString(message));
			if (get(st, "year") != null) {
				setField(st, "year", Integer.toString(n.get(Calendar.YEAR)));
				setField(st, "month", Integer.toString(n.get(Calendar.MONTH) + 1));
				setField(st, "day", Integer.toString(n.get(Calendar.DAY_OF_MONTH)));
				setField(st, "hour", Integer.toString(n.get(Calendar.HOUR_OF_DAY)));
				setField(st, "min", Integer.toString(n.get(Calendar.MINUTE)));
				setField(st, "sec", Integer.toString(n.get(Calendar.SECOND)));
			}
		} catch (Exception e) {
			log("event on " + dev.struct + ": " + e);
		}
		dev.image = export(st);
		if (logCode != 0) dev.events.add(new Object[] {n, (short) logCode, by == null ? "" : by});
		out.push(dev.box, devicePkt(CSTBCore.SATCommandType.UPDATEDEVICESETTING, dev));
	}

	public synchronized void setOnline(Device dev, boolean online, Out out) {
		dev.online = online;
		out.push(dev.box, onlineStatus(dev));
	}

	// ---------------------------------------------------------------- interface 4: accounts

	byte[] loginResult(String user) {
		CSTBCore.LoginResult2 r = new CSTBCore.LoginResult2();
		int id = users.indexOf(user) + 1;
		if (id > 0) {
			r.auth_ok = 1;
			r.user_id = id;
			r.connectable_server[0] = Arrays.copyOf("127.0.0.1".getBytes(StandardCharsets.US_ASCII), 20);
		}
		return pkt(0, CSTBCore.SATCommandType.LOGINSERVERBACK, r);
	}

	byte[] userTypes(Session s, int cmd) {
		CSTBCore.UserTypes u = new CSTBCore.UserTypes();
		int n = 0;
		for (Box b : s.box != null ? List.of(s.box) : boxes) {
			int t = userType(s.account, b);
			// a box in setup mode that nobody manages yet takes whoever logs in on it
			if (t == 0 && s.box != null && b.setup && b.owner.isEmpty() && b.manager.isEmpty()) t = 1;
			if (t == 0 || n >= 25) continue;
			u.boxes[n].user_type = (byte) t;
			u.boxes[n].box_id = b.mac;
			n++;
		}
		u.total_size = (byte) n;
		return pkt(4, cmd, u);
	}

	void account(Session s, CSTBCore req, Out out) {
		byte[] d = req.data;
		int c = req.command_type;
		switch (c) {
			case 1: { // RequestAuthNo: the stand-in is the SMS gateway
				CSTBCore.RequestAuthNo q = new CSTBCore.RequestAuthNo();
				q.Byte256ToPkg(d);
				int code = 1000 + random.nextInt(9000);
				smsCodes.put(str(q.phone_number), code);
				System.out.println("[stand-in SMS] to " + str(q.phone_number) + ": code " + code);
				out.reply(resultBack(4, c + 1, q.app_identify, (byte) 0, 1, c, 0));
				return;
			}
			case 3: { // AppPhoneAuthNo
				CSTBCore.AppPhoneAuthNo q = new CSTBCore.AppPhoneAuthNo();
				q.Byte256ToPkg(d);
				Integer code = smsCodes.get(str(q.phone_number));
				boolean ok = code != null && (code.shortValue() == q.auth_no);
				if (ok) addUser(str(q.phone_number));
				out.reply(resultBack(4, c + 1, q.app_identify, (byte) 0, ok ? 1 : 0, c, 0));
				return;
			}
			case 15:
			case 35: {
				if (c == 15) {
					CSTBCore.LoginNumber q = new CSTBCore.LoginNumber();
					q.Byte256ToPkg(d);
					s.account = s.user = str(q.user_name);
				} else {
					CSTBCore.LoginNumber3 q = new CSTBCore.LoginNumber3();
					q.Byte256ToPkg(d);
					String client = str(q.client_name);
					s.user = str(q.user_name);
					s.account = client.isEmpty() ? s.user : client;
				}
				if (s.port == StandInServers.FIRST_PORT && c == 35) { out.reply(loginResult(s.account)); return; }
				out.reply(userTypes(s, c + 1));
				return;
			}
			case 5: { // share accounts of an owner, three a packet, then total_size 0
				CSTBCore.LoginNumber q = new CSTBCore.LoginNumber();
				q.Byte256ToPkg(d);
				List<byte[]> l = shares.getOrDefault(str(q.user_name), new ArrayList<>());
				for (int i = 0; ; i += 3) {
					CSTBCore.ShareAccounts r = new CSTBCore.ShareAccounts();
					r.serial_no = q.serial_no;
					r.total_size = (byte) Math.max(0, Math.min(3, l.size() - i));
					for (int k = 0; k < r.total_size; k++) r.account_setting[k].Byte256ToPkg(l.get(i + k));
					out.reply(pkt(4, c + 1, r));
					if (r.total_size == 0) break;
				}
				return;
			}
			case 7: { // add 1, delete 2, edit 3
				CSTBCore.ShareAccountSetting q = new CSTBCore.ShareAccountSetting();
				q.Byte256ToPkg(d);
				String owner = s.account, phone = str(q.user_name);
				int result = 0;
				if (owner != null && !phone.isEmpty() && !phone.equals(owner)) {
					List<byte[]> l = shares.computeIfAbsent(owner, k -> new ArrayList<>());
					int at = -1;
					for (int i = 0; i < l.size(); i++) if (phone.equals(shareName(l.get(i)))) at = i;
					int action = q.action_flag;
					q.action_flag = 0;
					if (action == 1 && at < 0) { l.add(q.PkgToByte256()); result = 1; }
					else if (action == 2 && at >= 0) { l.remove(at); rights.remove(owner + "|" + phone); result = 1; }
					else if (action == 3 && at >= 0) { l.set(at, q.PkgToByte256()); result = 1; }
				}
				out.reply(resultBack(4, c + 1, 0, (byte) 0, result, c, d[0]));
				return;
			}
			case 9: { // ManagerNumber from the setup wizard
				CSTBCore.ManagerNumber q = new CSTBCore.ManagerNumber();
				q.Byte256ToPkg(d);
				Box b = boxFor(s);
				if (b == null) break;
				b.manager = str(q.user_name);
				// a box set up for a customer (the login on the box) joins that customer's account
				if (b.owner.isEmpty()) b.owner = s.account != null ? s.account : b.manager;
				addUser(b.owner);
				addUser(b.manager);
				out.reply(resultBack(4, c + 1, b.mac, (byte) 0, 1, c, 0));
				return;
			}
			case 11: { // device rights given to each share account, six a packet, then 0
				CSTBCore.LoginNumber q = new CSTBCore.LoginNumber();
				q.Byte256ToPkg(d);
				String owner = str(q.user_name);
				for (byte[] img : shares.getOrDefault(owner, new ArrayList<>())) {
					String phone = shareName(img);
					List<byte[][]> l = new ArrayList<>(rights.getOrDefault(owner + "|" + phone, new HashMap<>()).values());
					for (int i = 0; i < l.size(); i += 6) {
						CSTBCore.UserDeviceRight r = new CSTBCore.UserDeviceRight();
						r.user_name = Arrays.copyOf(phone.getBytes(StandardCharsets.UTF_8), 20);
						r.serial_no = q.serial_no;
						r.total_device_number = (byte) Math.min(6, l.size() - i);
						for (int k = 0; k < r.total_device_number; k++) {
							byte[][] e = l.get(i + k);
							r.enables[k] = e[0][0];
							r.validity_period[k].ByteArrayToPkg(e[1], 0);
							r.devices[k] = identify(e[2], 0);
						}
						out.reply(pkt(4, c + 1, r));
					}
				}
				CSTBCore.UserDeviceRight end = new CSTBCore.UserDeviceRight();
				end.serial_no = q.serial_no;
				out.reply(pkt(4, c + 1, end));
				return;
			}
			case 13: {
				CSTBCore.UserDeviceRight q = new CSTBCore.UserDeviceRight();
				q.Byte256ToPkg(d);
				String phone = str(q.user_name);
				int result = s.account == null ? 0 : 1;
				for (int k = 0; result == 1 && k < q.total_device_number && k < 6; k++) {
					byte[] v = new byte[14];
					q.validity_period[k].PkgToByteArray(v, 0);
					rights.computeIfAbsent(s.account + "|" + phone, x -> new LinkedHashMap<>())
							.put(Long.toHexString(q.devices[k].kit_mac) + ":" + q.devices[k].device_id,
									new byte[][] {{q.enables[k]}, v, q.devices[k].PkgToByte256()});
				}
				out.reply(resultBack(4, c + 1, 0, (byte) 0, result, c, 0));
				return;
			}
			case 21:
			case 33: { // DeviceActionWithUser, GPSAction: no ack for 21, the 66 push tells
				CSTBCore.DeviceActionWithUser a;
				long appid = 0;
				if (c == 21) {
					a = new CSTBCore.DeviceActionWithUser();
					a.Byte256ToPkg(d);
				} else {
					CSTBCore.GPSAction g = new CSTBCore.GPSAction();
					g.Byte256ToPkg(d);
					a = g.action;
					appid = g.appid;
				}
				Device dev = one(s, a.device);
				if (dev == null || !dev.online) { unreachable(req, a.device.kit_mac, a.device.device_id, out); return; }
				applyAction(dev, a.action_type, a.action_value, str(a.user_name), out);
				if (c == 33) {
					CSTBCore.GPSActionBack b = new CSTBCore.GPSActionBack();
					b.appid = appid;
					b.user_name = Arrays.copyOf(a.user_name, 20);
					b.action_back = 1;
					out.reply(pkt(4, c + 1, b));
				}
				return;
			}
			case 45:   // intercom call between app users: the asker gets +1, the other side the request
			case 47: {
				CSTBCore.SATUACallToAction q = new CSTBCore.SATUACallToAction();
				q.Byte256ToPkg(d);
				CSTBCore.ResultBack r = new CSTBCore.ResultBack();
				r.result = 1;
				r.command_type = (byte) c;
				q.PkgToByteArray(r.data, 0);
				String caller = str(q.from_user_name);
				if (c == 45 && q.action == CSTBCore.SATUACallToActionType.SATUACALLTO_CALLTO) calls.put(q.serial_call_to, new String[] {caller, str(q.to_user_name)});
				else if (q.action != CSTBCore.SATUACallToActionType.SATUACALLTO_ANSWER) calls.remove(q.serial_call_to);
				out.reply(pkt(4, c + 1, r));
				out.toUser(str(c == 45 ? q.to_user_name : q.from_user_name), pkt(4, c, d, req.data_size));
				// picked up: both sides get the call's sound and picture ports (49)
				if (c == 47 && q.action == CSTBCore.SATUACallToActionType.SATUACALLTO_ANSWER && calls.containsKey(q.serial_call_to)) {
					CSTBCore.SATUACallToAVAddress a = new CSTBCore.SATUACallToAVAddress();
					a.from_user_name = q.from_user_name;
					a.from_app_identify = q.from_app_identify;
					a.to_user_name = q.to_user_name;
					a.serial_call_to = q.serial_call_to;
					a.av_address = Arrays.copyOf("127.0.0.1".getBytes(StandardCharsets.US_ASCII), 20);
					a.audio_download_port = (short) StandInServers.CALL_PORTS[0];
					a.audio_upload_port = (short) StandInServers.CALL_PORTS[1];
					a.video_download_port = (short) StandInServers.CALL_PORTS[2];
					a.video_upload_port = (short) StandInServers.CALL_PORTS[3];
					out.toUser(caller, pkt(4, 49, a));
					out.reply(pkt(4, 49, a));
				}
				return;
			}
			case 51: { // login on a call's port (action 1 the caller, 2 the callee); the call's media follows
				CSTBCore.SATUACallToAction q = new CSTBCore.SATUACallToAction();
				q.Byte256ToPkg(d);
				s.call = q.serial_call_to;
				s.user = str(q.action == 1 ? q.from_user_name : q.to_user_name);
				s.raw = calls.containsKey(s.call) && StandInServers.isCallPort(s.port);
				out.reply(resultBack(4, c + 1, 0, (byte) 0, s.raw ? 1 : 0, c, 0));
				return;
			}
			case 71: { // nicknames of the phones in a history
				CSTBCore.NameOfPhoneNumberList q = new CSTBCore.NameOfPhoneNumberList();
				q.Byte256ToPkg(d);
				Device dev = one(s, d, 0);
				String owner = dev == null ? s.account : box(dev.box).owner;
				for (int i = 0; i < 4 && i < q.total_size; i++) {
					String phone = str(q.user_name[i]);
					for (byte[] img : shares.getOrDefault(owner, new ArrayList<>())) {
						CSTBCore.ShareAccountSetting sa = new CSTBCore.ShareAccountSetting();
						sa.Byte256ToPkg(img);
						if (phone.equals(str(sa.user_name))) q.nick_name[i] = Arrays.copyOf(sa.user_nickname, 32);
					}
				}
				out.reply(pkt(4, c + 1, q));
				return;
			}
			default:
				break;
		}
		unhandled(s, req, out);
	}

	// ---------------------------------------------------------------- interface 2: JU pads

	void ju(Session s, CSTBCore req, Out out) {
		int c = req.command_type;
		if (c == CSTBCore.SATJUCommandType.JU_REQUEST_TALK || c == CSTBCore.SATJUCommandType.JU_START_TALK
				|| c == CSTBCore.SATJUCommandType.JU_STOP_TALK) {
			CSTBCore.JUAVRequest q = new CSTBCore.JUAVRequest();
			q.Byte256ToPkg(req.data);
			String k = Long.toHexString(q.device_identify.kit_mac) + ":" + q.device_identify.device_id;
			CSTBCore.JUAVRequestBack r = new CSTBCore.JUAVRequestBack();
			r.device_identify = q.device_identify;
			r.from_id = q.from_id;
			r.av_request = q.av_request;
			r.video_port = q.video_port;
			r.audio_port = q.audio_port;
			r.ip_address = Arrays.copyOf("127.0.0.1".getBytes(StandardCharsets.US_ASCII), 16);
			Long who = talking.get(k);
			if (c == CSTBCore.SATJUCommandType.JU_STOP_TALK) {
				if (who != null && who == q.from_id) talking.remove(k);
				r.request_back = CSTBCore.JUAVRequestBackFlag.JUAVREQUESTBACK_SUCCESS;
			} else if (who != null && who != q.from_id) {
				r.request_back = CSTBCore.JUAVRequestBackFlag.JUAVREQUESTBACK_BUSY;
			} else {
				talking.put(k, q.from_id);
				r.request_back = CSTBCore.JUAVRequestBackFlag.JUAVREQUESTBACK_SUCCESS;
				// the pad's sound port: it hears the app there and sends its own sound to the app's 42499
				r.audio_port = (short) StandInServers.JU_SOUND_PORT;
			}
			out.reply(pkt(2, c + 1, r));
			return;
		}
		if (c == CSTBCore.SATJUCommandType.JU_ALARMDEVICE_ACTION) {
			CSTBCore.JUAlarmDeviceAction q = new CSTBCore.JUAlarmDeviceAction();
			q.Byte256ToPkg(req.data);
			kv.put("jualarm:" + Long.toHexString(identify(req.data, 0).kit_mac) + ":" + q.action_type, req.data.clone());
			CSTBCore.KitDeviceIdentify k = identify(req.data, 0);
			out.reply(resultBack(2, c + 1, k.kit_mac, k.device_id, juAlarmAction(s, q, out), c, 0));
			return;
		}
		CSTBCore.KitDeviceIdentify k = identify(req.data, 0);
		out.reply(resultBack(2, c + 1, k.kit_mac, k.device_id, 1, c, 0));
	}

	/**
	 * A pad's 433 sensors (101-103) are devices on the pad's kit: 1 registers one under the next
	 * device id (a 433 id already there is refused), 2 removes it, 6 ends its alarm. 1 on success.
	 */
	int juAlarmAction(Session s, CSTBCore.JUAlarmDeviceAction q, Out out) {
		CSTBCore.KitDeviceIdentify id = q.device.identify;
		Device pad = null, sensor = null;
		int next = 1;
		for (Box b : boxesOf(s)) {
			for (Device d : devices) {
				if (d.box != b.mac || d.kit != id.kit_mac) continue;
				if (d.type == 24 || d.type == 25) pad = d;
				else if (d.struct.equals("JUAlarmDeviceSetting") && d.id == id.device_id) sensor = d;
				next = Math.max(next, d.id + 1);
			}
		}
		if (pad == null) return 0;
		switch (q.action_type) {
			case 1: {
				for (Device d : devices) {
					if (d.kit != pad.kit || !d.struct.equals("JUAlarmDeviceSetting")) continue;
					CSTBCore.JUAlarmDeviceSetting o = (CSTBCore.JUAlarmDeviceSetting) load(d.struct, d.image);
					if (o.id == q.device.id && o.is_wireless == q.device.is_wireless) return 0;
				}
				Device d = new Device();
				d.box = pad.box; d.kit = pad.kit; d.id = (byte) next;
				d.type = id.device_type >= 101 && id.device_type <= 103 ? id.device_type : 101;
				d.struct = "JUAlarmDeviceSetting";
				q.device.identify = identify(pad.image, 0);
				q.device.identify.device_id = d.id;
				q.device.identify.device_type = d.type;
				q.device.status = 0;
				q.device.message = 0;
				d.image = q.device.PkgToByte256();
				devices.add(d);
				out.push(d.box, devicePkt(CSTBCore.SATCommandType.UPDATEDEVICESETTING, d));
				return 1;
			}
			case 2:
				if (sensor == null) return 0;
				devices.remove(sensor);
				return 1;
			case 6: {
				if (sensor == null) return 0;
				CSTBCore.JUAlarmDeviceSetting o = (CSTBCore.JUAlarmDeviceSetting) load(sensor.struct, sensor.image);
				o.status = 0;
				sensor.image = o.PkgToByte256();
				out.push(sensor.box, devicePkt(CSTBCore.SATCommandType.UPDATEDEVICESETTING, sensor));
				return 1;
			}
			default:
				return 1;
		}
	}

	// ---------------------------------------------------------------- interface 3: home guard box accessories

	void hg(Session s, CSTBCore req, Out out) {
		byte[] d = req.data;
		int c = req.command_type;
		Device dev = one(s, d, 0);
		if (dev == null) { unreachable(req, identify(d, 0).kit_mac, identify(d, 0).device_id, out); return; }
		switch (c) {
			case CSTBCore.SATHGCommandType.HG_GETACCESSORYSETTING:
				for (byte[] a : dev.accessories) out.reply(pkt(3, c + 1, a, 90));
				return;
			case CSTBCore.SATHGCommandType.HG_SETACCESSORYSETTING:
			case CSTBCore.SATHGCommandType.HG_ADDACCESSORY: {
				int at = accessoryById(dev, accessoryId(d));
				byte[] img = d.clone();
				if (at >= 0) { img[19] = dev.accessories.get(at)[19]; dev.accessories.set(at, img); }
				else { img[19] = (byte) (dev.accessories.size() + 1); dev.accessories.add(img); }
				out.reply(pkt(3, c + 1, img, req.data_size));
				out.push(dev.box, pkt(3, CSTBCore.SATHGCommandType.HG_UPDATEACCESSORYSETTING, img, req.data_size));
				return;
			}
			case CSTBCore.SATHGCommandType.HG_SETACCESSORYACTION: {
				CSTBCore.DeviceAccessoryActionWithUser q = new CSTBCore.DeviceAccessoryActionWithUser();
				q.Byte256ToPkg(d);
				if (q.accessory_type == 10) { arm(dev, q.action_value, str(q.user_name), c, out); return; }
				int at = accessoryById(dev, q.accessory_id);
				if (at < 0) { unreachable(req, dev.kit, dev.id, out); return; }
				byte[] img = dev.accessories.get(at);
				if (q.accessory_type == 2) {
					CSTBCore.DeviceWirelessRelayAccessory r = new CSTBCore.DeviceWirelessRelayAccessory();
					r.Byte256ToPkg(img);
					r.relay_status = (byte) q.action_value;
					img = r.PkgToByte256();
					// history: 6 the relay was switched on, 7 off
					dev.events.add(new Object[] {now(box(dev.box)), (short) (q.action_value != 0 ? 6 : 7), str(q.user_name), str(r.name)});
				} else {
					CSTBCore.DeviceWirelessSensorAccessory r = new CSTBCore.DeviceWirelessSensorAccessory();
					r.Byte256ToPkg(img);
					r.is_disable = (byte) q.action_value;
					img = r.PkgToByte256();
				}
				dev.accessories.set(at, img);
				out.reply(resultBack(3, c + 1, dev.kit, dev.id, 1, c, 0));
				out.push(dev.box, pkt(3, CSTBCore.SATHGCommandType.HG_UPDATEACCESSORYSETTING, img, 90));
				return;
			}
			case CSTBCore.SATHGCommandType.HG_DELETEACCESSORY: {
				CSTBCore.DeleteAccessoryTarget q = new CSTBCore.DeleteAccessoryTarget();
				q.Byte256ToPkg(d);
				int at = accessoryById(dev, q.accessory_id);
				if (at >= 0) dev.accessories.remove(at);
				out.reply(resultBack(3, c + 1, dev.kit, dev.id, at >= 0 ? 1 : 0, c, 0));
				byte[] reset = new byte[256];
				System.arraycopy(dev.image, 0, reset, 0, 19);
				out.push(dev.box, pkt(3, CSTBCore.SATHGCommandType.HG_UPDATEACCESSORYSETTING, reset, 90));
				for (byte[] a : dev.accessories) out.push(dev.box, pkt(3, CSTBCore.SATHGCommandType.HG_UPDATEACCESSORYSETTING, a, 90));
				return;
			}
			case CSTBCore.SATHGCommandType.HG_SEARCHNEWACCESSORY: {
				// the accessories of the asked type that the box hears and has not added yet
				CSTBCore.WantSearchAccessory q = new CSTBCore.WantSearchAccessory();
				q.Byte256ToPkg(d);
				CSTBCore.SearchAccessoryResult r = new CSTBCore.SearchAccessoryResult();
				r.device = identify(dev.image, 0);
				r.serial_no = q.serial_no;
				for (String[] a : dev.radio) {
					byte[] id = a[0].getBytes(StandardCharsets.US_ASCII);
					if (r.total_size >= 12 || parseLong(a[2]) != q.accessory_type || accessoryById(dev, id) >= 0) continue;
					r.accessory_id[r.total_size] = Arrays.copyOf(id, 11);
					r.company_id[r.total_size++] = Arrays.copyOf(a[1].getBytes(StandardCharsets.US_ASCII), 7);
				}
				// the box answers once it hears the accessory, that is when the user triggers it
				byte[] heard = pkt(3, c + 1, r);
				out.later(HEAR_MS, o -> o.reply(heard));
				return;
			}
			case CSTBCore.SATHGCommandType.HG_GETHGBOXREPEATERSETTING: {
				CSTBCore.RepeaterInHGBox r = new CSTBCore.RepeaterInHGBox();
				r.identify = identify(dev.image, 0);
				int n = 0;
				for (Device rep : devices) {
					if (n >= 6 || !rep.struct.equals("SAT433RepeaterDeviceSetting")) continue;
					CSTBCore.SAT433RepeaterDeviceSetting rs = (CSTBCore.SAT433RepeaterDeviceSetting) load(rep.struct, rep.image);
					boolean linked = false;
					for (CSTBCore.KitDeviceIdentify t : rs.target) linked |= t.kit_mac == dev.kit;
					if (!linked) continue;
					r.identify_repeater[n] = rs.identify;
					r.repeater_name[n] = Arrays.copyOf(rs.name, 16);
					n++;
				}
				out.reply(pkt(3, c + 1, r));
				return;
			}
			case CSTBCore.SATHGCommandType.HG_ADD433REPEATERTOHGBOX:
			case CSTBCore.SATHGCommandType.HG_DELETE433REPEATERFROMHGBOX:
			case CSTBCore.SATHGCommandType.HG_ADDHGBOXTO433REPEATER:
			case CSTBCore.SATHGCommandType.HG_DELETEHGBOXFROM433REPEATER: {
				// the link lives in the repeater's target list, which 39 -> 40 reads back
				CSTBCore.HGB433RepeaterAction q = new CSTBCore.HGB433RepeaterAction();
				q.Byte256ToPkg(d);
				Device rep = one(s, q.identify_433Rep);
				int result = 0;
				if (rep != null && rep.struct.equals("SAT433RepeaterDeviceSetting")) {
					boolean add = c == CSTBCore.SATHGCommandType.HG_ADD433REPEATERTOHGBOX || c == CSTBCore.SATHGCommandType.HG_ADDHGBOXTO433REPEATER;
					CSTBCore.SAT433RepeaterDeviceSetting rs = (CSTBCore.SAT433RepeaterDeviceSetting) load(rep.struct, rep.image);
					int at = -1, free = -1;
					for (int i = 0; i < rs.target.length; i++) {
						if (rs.target[i].kit_mac == dev.kit && rs.target[i].device_id == dev.id) at = i;
						else if (rs.target[i].kit_mac == 0 && free < 0) free = i;
					}
					if (add && at < 0 && free >= 0) { rs.target[free] = identify(dev.image, 0); result = 1; }
					else if (add && at >= 0) result = 1;
					else if (!add && at >= 0) { rs.target[at] = new CSTBCore.KitDeviceIdentify(); result = 1; }
					rep.image = rs.PkgToByte256();
				}
				out.reply(resultBack(3, c + 1, dev.kit, dev.id, result, c, 0));
				CSTBCore.ResultBack r = new CSTBCore.ResultBack();
				r.mac = dev.kit; r.device_id = dev.id; r.result = (byte) result; r.command_type = (byte) c;
				CSTBCore.HGB433RepeaterActionBack back = new CSTBCore.HGB433RepeaterActionBack();
				back.identify_hgb = identify(dev.image, 0);
				back.identify_433Rep = q.identify_433Rep;
				back.repeater_name = q.repeater_name;
				back.action = (short) c;
				back.PkgToByteArray(r.data, 0);
				out.push(dev.box, pkt(3, CSTBCore.SATHGCommandType.HG_UPDATEHGBOXIN433REPEATERRESULT, r));
				if (result == 1) out.push(rep.box, devicePkt(CSTBCore.SATCommandType.UPDATEDEVICESETTING, rep));
				return;
			}
			case CSTBCore.SATHGCommandType.HG_GETALARMSETTING:
			case CSTBCore.SATHGCommandType.HG_GETPROGRAMSCHEDULE:
			case CSTBCore.SATHGCommandType.HG_GETDISARMNUMBER: {
				byte[] img = kv.get(key("hg" + (c + 2), dev, 0));
				if (img == null) { img = new byte[256]; System.arraycopy(dev.image, 0, img, 0, 19); }
				out.reply(pkt(3, c + 1, img, req.data_size));
				return;
			}
			case CSTBCore.SATHGCommandType.HG_SETALARMSETTING:
			case CSTBCore.SATHGCommandType.HG_SETPROGRAMSCHEDULE:
			case CSTBCore.SATHGCommandType.HG_SETDISARMNUMBER:
				kv.put(key("hg" + c, dev, 0), d.clone());
				out.reply(resultBack(3, c + 1, dev.kit, dev.id, 1, c, 0));
				return;
			case CSTBCore.SATHGCommandType.HG_SETAREAARMSETTING: {
				// the sensors (type 1) or relays (type 2) of an area: page 0 lists them anew, later pages add
				CSTBCore.HGBoxArmSetting q = new CSTBCore.HGBoxArmSetting();
				q.Byte256ToPkg(d);
				List<String> ids = new ArrayList<>();
				for (int i = 0; i < q.accessory_number && i < 20; i++) ids.add(str(q.accessory_id[i]));
				for (int i = 0; i < dev.accessories.size(); i++) {
					byte[] img = dev.accessories.get(i);
					CSTBCore.DeviceWirelessSensorAccessory sa = new CSTBCore.DeviceWirelessSensorAccessory();
					sa.Byte256ToPkg(img);
					if ((sa.accessory_type == 2) != (q.type == 2)) continue;
					Object a = load(sa.accessory_type == 2 ? "DeviceWirelessRelayAccessory" : "DeviceWirelessSensorAccessory", img);
					byte area = (Byte) get(a, "area"), now = area;
					if (q.no == 0) now &= (byte) ~q.area;
					if (ids.contains(str(accessoryId(img)))) now |= q.area;
					if (now == area) continue;
					try { setField(a, "area", Byte.toString(now)); } catch (Exception e) { log("area: " + e); }
					dev.accessories.set(i, img = export(a));
					out.push(dev.box, pkt(3, CSTBCore.SATHGCommandType.HG_UPDATEACCESSORYSETTING, img, 90));
				}
				out.reply(resultBack(3, c + 1, dev.kit, dev.id, 1, c, 0));
				return;
			}
			default:
				unhandled(s, req, out);
		}
	}

	static final int[] AREA_ARMED = {0x20, 0x30, 0x80, 0x90}, AREA_ARM_FAILED = {0x60, 0x70, 0xA0, 0xB0};

	/**
	 * The alarm box itself (accessory_type 10): bits 0-3 of value arm those areas, bits 4-7 disarm
	 * them. An area with no enabled sensor is not armed (armstatus 2 in the report).
	 */
	void arm(Device dev, int value, String by, int cmd, Out out) {
		CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting st = (CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting) load(dev.struct, dev.image);
		int sensed = 0;
		for (byte[] a : dev.accessories) {
			CSTBCore.DeviceWirelessSensorAccessory sa = new CSTBCore.DeviceWirelessSensorAccessory();
			sa.Byte256ToPkg(a);
			if (sa.accessory_type != 2 && sa.is_disable == 0) sensed |= sa.area;
		}
		st.user_name = Arrays.copyOf(by.getBytes(StandardCharsets.UTF_8), 20);
		List<int[]> reports = new ArrayList<>();
		for (int area = 0; area < 4; area++) {
			boolean on = (value & (1 << area)) != 0, off = (value & (0x10 << area)) != 0;
			if (!on && !off) continue;
			boolean ok = off || (sensed & (1 << area)) != 0;
			if (off) st.armstatus &= ~(1 << area);
			else if (ok) st.armstatus |= 1 << area;
			reports.add(new int[] {area, off ? 0x41 + area : AREA_ARMED[area], ok ? 1 : 2});
		}
		dev.image = export(st);
		out.reply(resultBack(3, cmd + 1, dev.kit, dev.id, 1, cmd, 0));
		out.push(dev.box, devicePkt(CSTBCore.SATCommandType.UPDATEDEVICESETTING, dev));
		byte[][] names = {st.area1_name, st.area2_name, st.area3_name, st.area4_name};
		for (int[] r : reports)
			hgNotify(dev, r[1], r[2] == 1 ? r[1] : AREA_ARM_FAILED[r[0]], r[2], names[r[0]], null, by, out);
	}

	/** A sensor of the alarm box reports (message 1, 2, 23, 24: an alarm in its area; others as they are). */
	void hgAlarm(Device dev, int message, Out out) {
		CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting st = (CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting) load(dev.struct, dev.image);
		CSTBCore.DeviceWirelessSensorAccessory sa = null;
		for (byte[] a : dev.accessories) {
			if (sa != null) break;
			sa = new CSTBCore.DeviceWirelessSensorAccessory();
			sa.Byte256ToPkg(a);
			if (sa.accessory_type == 2) sa = null;
		}
		if (sa == null) sa = new CSTBCore.DeviceWirelessSensorAccessory();
		int area = Integer.numberOfTrailingZeros(sa.area & 0x0F);
		byte[][] names = {st.area1_name, st.area2_name, st.area3_name, st.area4_name};
		if ((message == 1 || message == 2 || message == 23 || message == 24) && area < 4) {
			st.in_alarm |= (byte) (1 << area);
			dev.image = export(st);
			out.push(dev.box, devicePkt(CSTBCore.SATCommandType.UPDATEDEVICESETTING, dev));
		}
		hgNotify(dev, message, message, st.armstatus, area < 4 ? names[area] : new byte[0], sa, "", out);
	}

	/** The alarm box's event report (3/1), kept for its history as {time, log code, by (the user, else the sensor), area}. */
	void hgNotify(Device dev, int type, int logCode, int armResult, byte[] areaName,
			CSTBCore.DeviceWirelessSensorAccessory acc, String by, Out out) {
		CSTBCore.HGBoxWithWirelessAccessoryEventNotify n = new CSTBCore.HGBoxWithWirelessAccessoryEventNotify();
		n.device = identify(dev.image, 0);
		n.device_name = Arrays.copyOf((byte[]) get(load(dev.struct, dev.image), "name"), 32);
		n.notify_type = (byte) type;
		n.user_name = Arrays.copyOf(by.getBytes(StandardCharsets.UTF_8), 20);
		n.area_name = Arrays.copyOf(areaName, 32);
		if (acc != null) {
			n.accessory_type = acc.accessory_type;
			n.accessory_name = Arrays.copyOf(acc.name, 32);
			n.accessory_status = 1;
			n.accessory_id = Arrays.copyOf(acc.accessory_id, 11);
			n.company_id = Arrays.copyOf(acc.company_id, 7);
			n.camera_id = acc.camera_id;
		}
		Calendar t = now(box(dev.box));
		n.year = (short) t.get(Calendar.YEAR); n.month = (byte) (t.get(Calendar.MONTH) + 1); n.day = (byte) t.get(Calendar.DAY_OF_MONTH);
		n.hour = (byte) t.get(Calendar.HOUR_OF_DAY); n.min = (byte) t.get(Calendar.MINUTE); n.sec = (byte) t.get(Calendar.SECOND);
		n.armstatus = (byte) armResult;
		dev.events.add(new Object[] {t, (short) logCode, by.isEmpty() && acc != null ? str(acc.name) : by, str(areaName)});
		n.serial_no = (byte) dev.events.size();
		out.push(dev.box, pkt(3, CSTBCore.SATHGCommandType.HG_NOTIFYALARMEVENT, n));
	}

	void hgHistory(Device dev, CSTBCore.HistoryTimeHoeizon q, List<Object[]> hits, int cmd, Out out) {
		for (int i = 0; ; i += 3) {
			CSTBCore.HGBoxEvents h = new CSTBCore.HGBoxEvents();
			h.device = identify(dev.image, 0);
			h.identify_from = q.identify_from;
			h.number = (byte) Math.max(0, Math.min(3, hits.size() - i));
			for (int k = 0; k < h.number; k++) {
				Object[] e = hits.get(i + k);
				Calendar at = (Calendar) e[0];
				CSTBCore.HGBoxEvent ev = h.event[k];
				ev.notify_type = (byte) (short) (Short) e[1];
				ev.trigger_name = Arrays.copyOf(((String) e[2]).getBytes(StandardCharsets.UTF_8), 32);
				ev.action_name = Arrays.copyOf((e.length > 3 ? (String) e[3] : "").getBytes(StandardCharsets.UTF_8), 32);
				ev.date_time.year = (short) at.get(Calendar.YEAR); ev.date_time.month = (byte) (at.get(Calendar.MONTH) + 1);
				ev.date_time.day = (byte) at.get(Calendar.DAY_OF_MONTH); ev.date_time.hour = (byte) at.get(Calendar.HOUR_OF_DAY);
				ev.date_time.min = (byte) at.get(Calendar.MINUTE); ev.date_time.sec = (byte) at.get(Calendar.SECOND);
			}
			out.reply(pkt(0, cmd, h));
			if (h.number == 0) break;
		}
	}

	/** accessory_type 2 is a relay record, anything else a sensor record; their ids sit at different offsets */
	static byte[] accessoryId(byte[] img) {
		CSTBCore.DeviceWirelessSensorAccessory a = new CSTBCore.DeviceWirelessSensorAccessory();
		a.Byte256ToPkg(img);
		if (a.accessory_type != 2) return a.accessory_id;
		CSTBCore.DeviceWirelessRelayAccessory r = new CSTBCore.DeviceWirelessRelayAccessory();
		r.Byte256ToPkg(img);
		return r.accessory_id;
	}

	int accessoryById(Device dev, byte[] accId) {
		String want = str(accId);
		for (int i = 0; i < dev.accessories.size(); i++)
			if (!want.isEmpty() && want.equals(str(accessoryId(dev.accessories.get(i))))) return i;
		return -1;
	}

	void log(String msg) {
		if (verbose) System.out.println("[stand-in] " + msg);
	}
}
