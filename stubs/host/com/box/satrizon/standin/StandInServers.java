package com.box.satrizon.standin;

import com.box.satrizon.netservice.CSTBCore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the gateway box (UDP discovery 5168/5169, TCP 5170, 5010 in setup mode, data port
 * 5171), the first server (51392), the stream servers (51492, data port 51493), a doorbell's
 * stream ports (51501 video, 51498/51499 sound), the intercom's call ports (51601-51604) and the
 * HTTP service (51290 and 51190) that the app talks to; they can't be had here. Everything listens on
 * 127.0.0.1 only and answers from one {@link StandInStore} read from a data file.
 * In-process: {@code StandInServers.start(dataFile)} ... {@code stop()}. Standalone:
 * {@code main [dataFile]}, which prints what it receives and sends and reads console lines
 * ("event KITMAC ID MESSAGE", "online KITMAC ID 0|1", "call FROMPHONE TOPHONE", "quit").
 */
public class StandInServers {

	public static final int UDP_SEND_PORT = 5168, UDP_RECV_PORT = 5169;
	public static final int BOX_PORT = 5170, BOX_DATA_PORT = 5171, SETUP_PORT = 5010;
	public static final int FIRST_PORT = 51392, SERVER_PORT = 51492, SERVER_DATA_PORT = 51493;
	public static final int[] HTTP_PORTS = {51290, 51190};
	/** a doorbell's stream ports (box or server): video, sound to the device, sound from it */
	public static final int VIDEO_PORT = 51501, SOUND_PORT_A2K = 51498, SOUND_PORT_K2A = 51499;
	/** the sound a doorbell sends: PCM 16-bit, two channels, 8000 Hz (the app's AudioTrack) */
	static final int SOUND_BYTES_PER_SEC = 8000 * 2 * 2;
	/** a JuPad's stream ports on the box: video to and from it (TCP), its sound port (UDP), and the app's sound port */
	public static final int[] JU_VIDEO_PORTS = {52500, 52501};
	public static final int JU_SOUND_PORT = 42498, JU_SOUND_TO_APP = 42499;
	/** an intercom call's ports on the stream server: sound to the app, sound from it, pictures to it, pictures from it */
	public static final int[] CALL_PORTS = {51601, 51602, 51603, 51604};
	/** the sound of an intercom call: PCM 16-bit, one channel, 8000 Hz */
	static final int CALL_SOUND_BYTES_PER_SEC = 8000 * 2;
	/** how long a friend with no app up lets the intercom ring before picking up */
	static final long PEER_RING_MS = 1500;
	static final int MAX_THREADS = 48;

	final StandInStore store;
	final InetAddress lo;
	final ThreadPoolExecutor pool;
	final List<ServerSocket> listeners = new ArrayList<>();
	final List<DatagramSocket> udp = new ArrayList<>();
	final List<HttpServer> http = new ArrayList<>();
	final Set<Conn> conns = ConcurrentHashMap.newKeySet();
	volatile boolean running = true;

	class Conn {
		final Socket sock;
		final StandInStore.Session session;
		Conn(Socket sock, StandInStore.Session session) { this.sock = sock; this.session = session; }

		void send(byte[] pkt) {
			try {
				synchronized (this) {
					OutputStream o = sock.getOutputStream();
					o.write(pkt, 0, CSTBCore.CSTBPACKET_LENGTH);
					o.flush();
				}
				trace(session.port, "->", pkt);
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			conns.remove(this);
			try { sock.close(); } catch (IOException e) { /* closed */ }
		}
	}

	/** Replies go back to the asker, pushes to every connection watching the box; sent after the store lock is left. */
	class Batch implements StandInStore.Out {
		final Conn from;
		final List<Object[]> items = new ArrayList<>();
		Batch(Conn from) { this.from = from; }
		public void reply(byte[] pkt) { items.add(new Object[] {null, pkt}); }
		public void push(long boxMac, byte[] pkt) { items.add(new Object[] {boxMac, pkt}); }
		public void toUser(String phone, byte[] pkt) { items.add(new Object[] {phone, pkt}); }
		public void later(long ms, Consumer<StandInStore.Out> action) {
			run(() -> {
				try {
					Thread.sleep(ms);
				} catch (InterruptedException e) {
					return;
				}
				Batch out = new Batch(from);
				synchronized (store) { action.accept(out); }
				out.flush();
			});
		}

		void flush() {
			for (Object[] it : items) {
				if (it[0] == null) { if (from != null) from.send((byte[]) it[1]); continue; }
				boolean sent = false;
				for (Conn c : conns) {
					boolean to = it[0] instanceof Long ? store.watches(c.session, (Long) it[0])
							: c.session.port == SERVER_PORT && it[0].equals(c.session.user);
					if (to) c.send((byte[]) it[1]);
					sent |= to;
				}
				if (!sent && it[0] instanceof String) peer((String) it[0], (byte[]) it[1]);
			}
		}
	}

	StandInServers(StandInStore store) throws IOException {
		this.store = store;
		this.lo = InetAddress.getByName("127.0.0.1");
		pool = new ThreadPoolExecutor(0, MAX_THREADS, 30, TimeUnit.SECONDS, new SynchronousQueue<>(), r -> {
			Thread t = Executors.defaultThreadFactory().newThread(r);
			t.setName("stand-in-" + t.getName());
			t.setDaemon(true);
			return t;
		});
	}

	/** Quiet unless -Dstandin.verbose=true; SMS codes are always printed. */
	public static StandInServers start(String dataFile) throws IOException {
		return start(StandInStore.load(dataFile), Boolean.getBoolean("standin.verbose"));
	}

	public static StandInServers start(StandInStore store, boolean verbose) throws IOException {
		store.verbose = verbose;
		StandInServers s = new StandInServers(store);
		try {
			s.open();
		} catch (IOException e) {
			s.stop();
			throw e;
		}
		return s;
	}

	public StandInStore store() { return store; }

	void open() throws IOException {
		if (store.localBox() != null) {
			listen(BOX_PORT, store.localBox());
			listen(BOX_DATA_PORT, store.localBox());
			for (int port : JU_VIDEO_PORTS) listen(port, store.localBox());
			DatagramSocket ju = new DatagramSocket(new InetSocketAddress(lo, JU_SOUND_PORT));
			udp.add(ju);
			run(() -> juSound(ju));
			DatagramSocket uni = new DatagramSocket(null);
			uni.setReuseAddress(true);
			uni.bind(new InetSocketAddress(lo, UDP_SEND_PORT));
			DatagramSocket bcast = new DatagramSocket(null);
			bcast.setReuseAddress(true);
			bcast.bind(new InetSocketAddress(InetAddress.getByName("127.255.255.255"), UDP_SEND_PORT));
			udp.add(uni);
			udp.add(bcast);
			for (DatagramSocket d : udp) run(() -> discovery(d, uni));
		}
		if (store.setupBox() != null) listen(SETUP_PORT, store.setupBox());
		listen(FIRST_PORT, null);
		listen(SERVER_PORT, null);
		listen(SERVER_DATA_PORT, null);
		for (int port : new int[] {VIDEO_PORT, SOUND_PORT_A2K, SOUND_PORT_K2A}) listen(port, null);
		for (int port : CALL_PORTS) listen(port, null);
		for (int port : HTTP_PORTS) {
			HttpServer h = HttpServer.create(new InetSocketAddress(lo, port), 8);
			h.createContext("/", this::http);
			h.setExecutor(pool);
			h.start();
			http.add(h);
		}
	}

	void listen(int port, StandInStore.Box box) throws IOException {
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(lo, port));
		listeners.add(ss);
		run(() -> {
			while (running) {
				try {
					Socket sock = ss.accept();
					sock.setTcpNoDelay(true);
					Conn c = new Conn(sock, new StandInStore.Session(port, box));
					conns.add(c);
					try {
						pool.execute(() -> serve(c));
					} catch (RejectedExecutionException e) {
						System.out.println("[stand-in] too many connections, closing one on " + port);
						c.close();
					}
				} catch (IOException e) {
					if (!running) return;
				}
			}
		});
	}

	void run(Runnable r) { pool.execute(r); }

	/** 262-byte frames; bytes before a '$' are dropped, as the app's own reader does. */
	void serve(Conn c) {
		byte[] buf = new byte[CSTBCore.CSTBPACKET_LENGTH];
		try {
			DataInputStream in = new DataInputStream(c.sock.getInputStream());
			while (running) {
				int b = in.read();
				if (b < 0) break;
				if (b != 0x24 || c.session.raw) continue;
				buf[0] = 0x24;
				in.readFully(buf, 1, buf.length - 1);
				trace(c.session.port, "<-", buf);
				Batch out = new Batch(c);
				store.handle(c.session, buf.clone(), out);
				out.flush();
				if (c.session.raw && isMediaPort(c.session.port)) { media(c, in); break; }
				if (c.session.raw && isCallPort(c.session.port)) { call(c, in); break; }
			}
		} catch (EOFException e) {
			// peer closed mid-frame
		} catch (IOException e) {
			// closed
		} finally {
			c.close();
		}
	}

	static boolean isMediaPort(int port) {
		return port == VIDEO_PORT || port == SOUND_PORT_A2K || port == SOUND_PORT_K2A;
	}

	static boolean isCallPort(int port) {
		for (int p : CALL_PORTS) if (p == port) return true;
		return false;
	}

	/**
	 * After the stream request: the sound port from the device carries the silence of a quiet
	 * doorstep, in real time, until the app closes it; what the app sends is read, and its
	 * microphone (while talking) is counted as heard.
	 */
	void media(Conn c, InputStream in) throws IOException {
		if (c.session.port == SOUND_PORT_K2A) {
			silence(c.sock.getOutputStream(), SOUND_BYTES_PER_SEC);
			return;
		}
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) store.heard(c.session, n);
	}

	/** Silence in real time, until the other end closes. */
	void silence(OutputStream o, int bytesPerSec) throws IOException {
		long start = System.nanoTime(), sent = 0;
		try {
			while (running) {
				long due = (System.nanoTime() - start) / 1_000_000L * bytesPerSec / 1000;
				due -= due % 4; // whole sample frames
				if (due > sent) {
					o.write(new byte[(int) (due - sent)]);
					o.flush();
					sent = due;
				}
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * An intercom call's port after its login (4/51): what one side sends on an upload port goes
	 * out on the other side's download port of the same call. A friend with no app up is a silent
	 * peer: it hears what the app sends (counted in heard as "call:PHONE") and sends the silence of
	 * a quiet room on the sound port to the app; it has no picture to send.
	 */
	void call(Conn c, InputStream in) throws IOException {
		String other = store.callPeer(c.session.call, c.session.user);
		boolean peer = other != null && !hasApp(other);
		byte[] buf = new byte[4096];
		if (c.session.port == CALL_PORTS[0] || c.session.port == CALL_PORTS[2]) {
			if (peer && c.session.port == CALL_PORTS[0]) silence(c.sock.getOutputStream(), CALL_SOUND_BYTES_PER_SEC);
			else while (in.read(buf) > 0) { /* a download port: nothing comes up it */ }
			return;
		}
		int down = c.session.port == CALL_PORTS[1] ? CALL_PORTS[0] : CALL_PORTS[2];
		for (int n; (n = in.read(buf)) > 0; ) {
			Conn to = null;
			for (Conn d : conns)
				if (d.session.port == down && d.session.raw && d.session.call == c.session.call && !c.session.user.equals(d.session.user)) to = d;
			if (to != null) {
				try {
					synchronized (to) { to.sock.getOutputStream().write(buf, 0, n); }
				} catch (IOException e) {
					to.close();
				}
			} else if (peer) {
				synchronized (store) { store.heard.merge("call:" + other, (long) n, Long::sum); }
			}
		}
	}

	boolean hasApp(String phone) {
		for (Conn c : conns) if (c.session.port == SERVER_PORT && phone.equals(c.session.user)) return true;
		return false;
	}

	/**
	 * The intercom of a friend with no app up (a user of the store that no stream-server
	 * connection holds): it picks up a call to it after a ring, unless the caller hung up first.
	 */
	void peer(String phone, byte[] pkt) {
		CSTBCore p = new CSTBCore(pkt);
		if (p.interface_type != 4 || p.command_type != 45) return;
		CSTBCore.SATUACallToAction q = new CSTBCore.SATUACallToAction();
		q.Byte256ToPkg(p.data);
		synchronized (store) {
			if (q.action != CSTBCore.SATUACallToActionType.SATUACALLTO_CALLTO || !store.users.contains(phone)) return;
		}
		run(() -> {
			try {
				Thread.sleep(PEER_RING_MS);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (store) {
				if (!store.calls.containsKey(q.serial_call_to)) return;
			}
			q.action = CSTBCore.SATUACallToActionType.SATUACALLTO_ANSWER;
			Batch out = new Batch(null);
			store.handle(new StandInStore.Session(SERVER_PORT, null), StandInStore.pkt(4, 47, q), out);
			out.flush();
		});
	}

	/**
	 * While a JuPad call is up, the pad sends the app the silence of an empty room (SATDVR frames
	 * of 20 ms of 8 kHz 16-bit sound) and hears what the app sends to its sound port.
	 */
	void juSound(DatagramSocket sock) {
		byte[] buf = new byte[65536];
		try {
			sock.setSoTimeout(20);
		} catch (IOException e) {
			return;
		}
		long due = System.nanoTime();
		while (running) {
			List<String> calls;
			synchronized (store) {
				calls = new ArrayList<>(store.talking.keySet());
			}
			boolean now = System.nanoTime() - due >= 0;
			if (now) due += 20_000_000L;
			for (String k : now ? calls : new ArrayList<String>()) {
				com.box.satrizon.netservice.SATDVRCore f = new com.box.satrizon.netservice.SATDVRCore();
				com.box.satrizon.netservice.SATDVRCore.sDVRSATFrameFragmentPackage p = new com.box.satrizon.netservice.SATDVRCore.sDVRSATFrameFragmentPackage();
				p.EncodeType = 0x65;
				p.Length = 320;
				p.pData = new byte[320];
				f.main_type = 2;
				f.sub_type = 0x01;
				f.data = p.exportByteArray();
				f.data_length = f.data.length;
				f.calcChecksum();
				byte[] b = f.exportByteArray();
				try {
					sock.send(new DatagramPacket(b, b.length, lo, JU_SOUND_TO_APP));
				} catch (IOException e) {
					// the app is not listening yet
				}
			}
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				sock.receive(p);
				synchronized (store) {
					for (String k : calls) store.heard.merge(k, (long) p.getLength(), Long::sum);
				}
			} catch (IOException e) {
				if (!running) return;
			}
		}
	}

	/** CLIENTISHERE -> SERVERISHERE(box mac, ip) to the asker's port 5169. */
	void discovery(DatagramSocket in, DatagramSocket out) {
		byte[] buf = new byte[1024];
		while (running) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				in.receive(p);
				if (p.getLength() < CSTBCore.CSTBPACKET_LENGTH || !p.getAddress().isLoopbackAddress()) continue;
				CSTBCore req = new CSTBCore(Arrays.copyOf(p.getData(), CSTBCore.CSTBPACKET_LENGTH));
				if (req.interface_type != 0 || req.command_type != CSTBCore.SATCommandType.CLIENTISHERE) continue;
				StandInStore.Box b = store.localBox();
				if (b == null || !b.online) continue;
				CSTBCore.UDPServerIsHere r = new CSTBCore.UDPServerIsHere();
				r.mac = b.mac;
				r.ip = Arrays.copyOf("127.0.0.1".getBytes(StandardCharsets.US_ASCII), 20);
				byte[] pkt = StandInStore.pkt(0, CSTBCore.SATCommandType.SERVERISHERE, r);
				trace(UDP_SEND_PORT, "<-", req.toByteArray());
				out.send(new DatagramPacket(pkt, pkt.length, p.getAddress(), UDP_RECV_PORT));
				trace(UDP_RECV_PORT, "->", pkt);
			} catch (IOException e) {
				if (!running) return;
			}
		}
	}

	// ---------------------------------------------------------------- HTTP service

	static final Pattern JSON_STRING = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	/** Every path answers {"isOK":n,"Reason":".."}, isOK 1 meaning accepted. */
	void http(HttpExchange ex) throws IOException {
		String body;
		try (InputStream in = ex.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> f = new ConcurrentHashMap<>();
		Matcher m = JSON_STRING.matcher(body);
		while (m.find()) f.put(m.group(1), m.group(2).replace("\\\"", "\""));
		String path = ex.getRequestURI().getPath();
		int ok = 0;
		String reason;
		synchronized (store) {
			String user = f.getOrDefault("UserName", ""), client = f.getOrDefault("ClientPhoneNumber", "");
			switch (path) {
				case "/UserRight":
					ok = store.installers.contains(user) ? 1 : 0;
					reason = ok == 1 ? "" : "not an installer: " + user;
					break;
				case "/User": {
					boolean hasBox = false;
					for (StandInStore.Box b : store.boxes) hasBox |= client.equals(b.owner);
					ok = store.installers.contains(user) && hasBox ? 1 : 0;
					reason = ok == 1 ? "" : (store.installers.contains(user) ? "no customer " + client : "not an installer: " + user);
					if (ok == 1) store.jobs.put(user, client);
					break;
				}
				case "/WorkingState":
					if ("CheckIn".equals(f.get("State"))) { // patrol check-in: no job needed
						ok = store.installers.contains(user) && body.contains("\"Latitude\"") ? 1 : 0;
						reason = ok == 1 ? "" : "not an installer: " + user;
						if (ok == 1) store.checkIns.add(body);
						break;
					}
					ok = client.equals(store.jobs.get(user)) && "Finished".equals(f.get("State")) ? 1 : 0;
					reason = ok == 1 ? "" : "no open job of " + user + " for " + client;
					if (ok == 1) { store.jobs.remove(user); store.finishedJobs.add(body); }
					break;
				case "/EventMessage":
					ok = f.containsKey("Action") ? 1 : 0;
					reason = ok == 1 ? "" : "no Action";
					if (ok == 1) store.eventMessages.add(body);
					break;
				default:
					reason = "no such service " + path;
			}
		}
		String json = "{\"isOK\":" + ok + ",\"Reason\":\"" + reason.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
		if (store.verbose) System.out.println("[stand-in] http " + ex.getLocalAddress().getPort() + " " + path + " " + body + " -> " + json);
		byte[] res = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(path.equals("/UserRight") || path.equals("/User") || path.equals("/WorkingState") || path.equals("/EventMessage") ? 200 : 404, res.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(res);
		}
	}

	// ---------------------------------------------------------------- device side and control

	/** A device reports an event (message code), as a sensor or bell would; pushed as 66. */
	public void event(long kit, byte id, int message) {
		Batch out = new Batch(null);
		store.event(store.device(kit, id), message, "", out);
		out.flush();
	}

	/**
	 * The cloud's GCM message of a device's event (message code): the device's record, as the event
	 * leaves it in the store, in hex between two '$' bytes. The box's own push is not sent.
	 */
	public String gcmMessage(long kit, byte id, int message) {
		StringBuilder hex = new StringBuilder("24");
		synchronized (store) {
			StandInStore.Device dev = store.device(kit, id);
			store.event(dev, message, "", new Batch(null));
			for (byte b : dev.image) hex.append(String.format("%02X", b));
		}
		return hex.append("24").toString();
	}

	public void setOnline(long kit, byte id, boolean online) {
		Batch out = new Batch(null);
		store.setOnline(store.device(kit, id), online, out);
		out.flush();
	}

	/** A friend calls an app user over the intercom (4/45, action 1), as the friend's app would; returns the call's serial. */
	public long call(String fromPhone, String toPhone) {
		CSTBCore.SATUACallToAction q = new CSTBCore.SATUACallToAction();
		q.from_user_name = Arrays.copyOf(fromPhone.getBytes(StandardCharsets.US_ASCII), 20);
		q.to_user_name = Arrays.copyOf(toPhone.getBytes(StandardCharsets.US_ASCII), 20);
		q.serial_call_to = System.currentTimeMillis();
		q.action = CSTBCore.SATUACallToActionType.SATUACALLTO_CALLTO;
		Batch out = new Batch(null);
		store.handle(new StandInStore.Session(SERVER_PORT, null), StandInStore.pkt(4, 45, q), out);
		out.flush();
		return q.serial_call_to;
	}

	/** The last SMS code the stand-in "sent" to a phone, or -1. */
	public int smsCode(String phone) {
		synchronized (store) {
			Integer c = store.smsCodes.get(phone);
			return c == null ? -1 : c;
		}
	}

	public void stop() {
		running = false;
		for (HttpServer h : http) h.stop(0);
		for (ServerSocket ss : listeners) try { ss.close(); } catch (IOException e) { /* closed */ }
		for (DatagramSocket d : udp) d.close();
		for (Conn c : conns) c.close();
		pool.shutdownNow();
		try {
			pool.awaitTermination(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	void trace(int port, String dir, byte[] pkt) {
		if (!store.verbose) return;
		int cmd = pkt[2];
		if (pkt[1] == 0 && (cmd == CSTBCore.SATCommandType.SATECHO || cmd == CSTBCore.SATCommandType.SATECHOBACK)) return;
		System.out.println("[stand-in] " + port + " " + dir + " " + pkt[1] + "/" + cmd + " size " + (pkt[3] & 0xFF));
	}

	public static void main(String[] args) throws IOException {
		StandInServers s = start(StandInStore.load(args.length > 0 ? args[0] : "stubs/host/devices.txt"), true);
		System.out.println("[stand-in] up on 127.0.0.1: " + s.store.boxes.size() + " boxes, " + s.store.devices.size() + " devices");
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		BufferedReader con = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = con.readLine()) != null; ) {
			List<String> t = StandInStore.tokens(line);
			try {
				if (t.isEmpty()) continue;
				if (t.get(0).equals("quit")) break;
				if (t.get(0).equals("event")) s.event(StandInStore.parseLong(t.get(1)), (byte) StandInStore.parseLong(t.get(2)), (int) StandInStore.parseLong(t.get(3)));
				else if (t.get(0).equals("online")) s.setOnline(StandInStore.parseLong(t.get(1)), (byte) StandInStore.parseLong(t.get(2)), !t.get(3).equals("0"));
				else if (t.get(0).equals("call")) s.call(t.get(1), t.get(2));
				else System.out.println("[stand-in] commands: event KITMAC ID MESSAGE | online KITMAC ID 0|1 | call FROMPHONE TOPHONE | quit");
			} catch (RuntimeException e) {
				System.out.println("[stand-in] " + e);
			}
		}
		s.stop();
	}
}
