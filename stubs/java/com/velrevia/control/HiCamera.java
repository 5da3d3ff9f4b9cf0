/*
 * Stand-in for the camera SDK (a device that can't be had here): one session with a stand-in IP
 * camera (StandInCameras), written from the app's callers. Everything is answered asynchronously
 * on one thread per HiCamera object, in order:
 * - connect(): session state 4 (logged in), 3 (wrong user or password) or -8 (camera not on the
 *   network or rebooting); disconnect(): 0. After a reboot or factory reset the session drops (0)
 *   and logs in again by itself once the camera is back.
 * - sendIOCtrl(cmd, data): commands are ignored until logged in; a reply comes back through
 *   receiveIOCtrlData under the same command number with status 0, or non-zero on failure.
 * - startLiveShow: event 4097, then test-pattern frames to the view; stopLiveShow: event 4098.
 * - playback of the camera's SD-card recordings through ICameraPlayStateCallback, downloads
 *   (written with EncMp4) through ICameraDownloadCallback.
 */
package com.velrevia.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.velrevia.callback.ICameraDownloadCallback;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.callback.ICameraPlayStateCallback;
import com.velrevia.coder.EncMp4;
import com.velrevia.content.VelreViaDefines;

import static com.velrevia.content.VelreViaDefines.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HiCamera
{
	private static final String TAG = "HiCamera";
	private static final int CONNECT_MS = 300, FRAME_MS = 200, PAGE = 32;
	private static final int LIVE_W = 320, LIVE_H = 180, PLAY_W = 1280, PLAY_H = 720;

	private final String mUid, mUser;
	private volatile String mPassword;
	private final Set<ICameraIOSessionCallback> mIOListeners = new CopyOnWriteArraySet<>();
	private final Set<ICameraPlayStateCallback> mPlayListeners = new CopyOnWriteArraySet<>();
	private final Set<ICameraDownloadCallback> mDownloadListeners = new CopyOnWriteArraySet<>();
	private ScheduledThreadPoolExecutor mThread;

	private int mState = 0;
	private int mGen;
	private boolean mConnecting;

	private HiGLMonitor mLiveMonitor;
	private int mLiveGen;
	private boolean mLiveStarted, mLiveOn;
	private byte[] mLastFrame;

	private long[] mPlayRec;
	private long mPlayPos;
	private boolean mPlayPaused;
	private HiGLMonitor mPlayMonitor;
	private int mPlayGen;

	private volatile Thread mDownload;

	public HiCamera(Context context, String uid, String user, String password)
	{
		mUid = uid;
		mUser = user;
		mPassword = password;
	}

	public String getUid()
	{
		return mUid;
	}

	public String getUsername()
	{
		return mUser;
	}

	public String getPassword()
	{
		return mPassword;
	}

	public void setPassword(String password)
	{
		mPassword = password;
	}

	public int getChipVersion()
	{
		StandInCameras.Cam c = StandInCameras.find(mUid);
		return c == null ? 0 : c.chip;
	}

	public boolean getCommandFunction(int cmd)
	{
		StandInCameras.Cam c = StandInCameras.find(mUid);
		return c != null && c.caps.contains(cmd);
	}

	public synchronized int getConnectState()
	{
		return mState;
	}

	//-------- listeners
	public void registerIOSessionListener(ICameraIOSessionCallback listener)
	{
		mIOListeners.add(listener);
	}

	public void unregisterIOSessionListener(ICameraIOSessionCallback listener)
	{
		mIOListeners.remove(listener);
	}

	public void unregisterIOSessionListener()
	{
		mIOListeners.clear();
	}

	public void registerPlayStateListener(ICameraPlayStateCallback listener)
	{
		mPlayListeners.add(listener);
	}

	public void unregisterPlayStateListener(ICameraPlayStateCallback listener)
	{
		mPlayListeners.remove(listener);
	}

	public void registerDownloadListener(ICameraDownloadCallback listener)
	{
		mDownloadListeners.add(listener);
	}

	public void unregisterDownloadListener(ICameraDownloadCallback listener)
	{
		mDownloadListeners.remove(listener);
	}

	//-------- the camera's thread
	private synchronized ScheduledThreadPoolExecutor thread()
	{
		if(mThread == null)
		{
			mThread = new ScheduledThreadPoolExecutor(1, r -> {
				Thread t = new Thread(r, "HiCamera-" + mUid);
				t.setDaemon(true);
				return t;
			});
			mThread.setKeepAliveTime(5, TimeUnit.SECONDS);
			mThread.allowCoreThreadTimeOut(true);
		}
		return mThread;
	}

	private void post(long delayMs, final Runnable r)
	{
		thread().schedule(() -> {
			try
			{
				r.run();
			}
			catch(RuntimeException e)
			{
				Log.e(TAG, "callback failed", e);
			}
		}, delayMs, TimeUnit.MILLISECONDS);
	}

	private void io(int cmd, byte[] data, int status)
	{
		for(ICameraIOSessionCallback l : mIOListeners)
			l.receiveIOCtrlData(this, cmd, data, status);
	}

	private void session(int state)
	{
		for(ICameraIOSessionCallback l : mIOListeners)
			l.receiveSessionState(this, state);
	}

	private void playState(int state)
	{
		for(ICameraPlayStateCallback l : mPlayListeners)
			l.callbackState(this, state, PLAY_W, PLAY_H);
	}

	private void download(int total, int cur, int state, String path)
	{
		for(ICameraDownloadCallback l : mDownloadListeners)
			l.callbackDownloadState(this, total, cur, state, path);
	}

	//-------- session
	public void connect()
	{
		final int gen;
		synchronized(this)
		{
			if(mState == 4 || mConnecting)
				return;
			mConnecting = true;
			gen = ++mGen;
		}
		post(CONNECT_MS, () -> login(gen));
	}

	private void login(int gen)
	{
		StandInCameras.Cam c = StandInCameras.find(mUid);
		int st = c == null || !c.reachable() ? -8 : c.accepts(mUser, mPassword) ? 4 : 3;
		synchronized(this)
		{
			if(gen != mGen)
				return;
			mConnecting = false;
			mState = st;
			if(st == 4)
				c.sessions.add(this);
		}
		session(st);
	}

	public void disconnect(int mode)
	{
		boolean was;
		synchronized(this)
		{
			was = mState == 4 || mConnecting;
			mGen++;
			mConnecting = false;
			mState = 0;
		}
		end(was, false);
	}

	/** The camera went away (reboot): drop, then log in again once it is back. */
	void lost()
	{
		final int gen;
		synchronized(this)
		{
			if(mState != 4)
				return;
			mState = 0;
			mConnecting = true;
			gen = ++mGen;
		}
		end(true, true);
		post(StandInCameras.REBOOT_MS + CONNECT_MS, () -> login(gen));
	}

	private void end(boolean tell, boolean lostLink)
	{
		StandInCameras.Cam c = StandInCameras.find(mUid);
		if(c != null)
			c.sessions.remove(this);
		boolean live;
		synchronized(this)
		{
			live = mLiveStarted;
			mLiveGen++;
			mLiveStarted = mLiveOn = false;
			mPlayGen++;
			mPlayRec = null;
		}
		final Thread dl = mDownload;
		mDownload = null;
		post(0, () -> {
			if(tell)
				session(0);
			if(live)
				io(EVENT_LIVE_STOPPED, new byte[0], 0);
			if(dl != null && lostLink)
				download(0, 0, 4, null);
		});
	}

	private synchronized StandInCameras.Cam loggedIn()
	{
		return mState == 4 ? StandInCameras.find(mUid) : null;
	}

	//-------- commands
	public void sendIOCtrl(final int cmd, byte[] data)
	{
		StandInCameras.Cam c = loggedIn();
		if(c == null || !c.answers(cmd))
			return;
		final byte[] d = data == null ? new byte[0] : data.clone();
		switch(cmd)
		{
			case REBOOT:
			case RESET:
				c.reboot(cmd == RESET);
				return;
			case PB_LIST:
			case PB_LIST_EXT:
				list(c, cmd, d);
				return;
			case PB_PLAY_CTRL_EXT:
			case PB_PLAY_CTRL_V2:
			case PB_PLAY_CTRL:
				playControl(c, cmd, d);
				return;
			case PB_SETPOS_EXT:
			case PB_SETPOS:
				seek(c, cmd, d);
				return;
			case SET_EMAIL_PARAM:
			case SET_FTP_PARAM:
				boolean test = cmd == SET_EMAIL_PARAM ? d.length >= 4 && ByteBuffer.wrap(d, d.length - 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() == 1
						: new VelreViaDefines.HI_P2P_S_FTP_PARAM_EXT(d).u32Check == 1;
				if(test)
				{
					post(0, () -> io(cmd, new byte[0], StandInCameras.probe(cmd, d) ? 0 : -1));
					return;
				}
				break;
		}
		final int[] status = new int[1];
		final byte[] reply = c.command(cmd, d, status);
		if(reply != null)
			post(0, () -> io(cmd, reply.clone(), status[0]));
	}

	/** Recording list: pages of a 12-byte header (channel, total, end flag, count) and 24-byte records. */
	private void list(StandInCameras.Cam c, final int cmd, byte[] d)
	{
		VelreViaDefines.STimeDay from = new VelreViaDefines.STimeDay(d, 4), to = new VelreViaDefines.STimeDay(d, 12);
		List<long[]> recs = c.recordings(from.getTimeInMillis2(), to.getTimeInMillis2(), d.length > 20 ? d[20] : 0);
		int pages = Math.max(1, (recs.size() + PAGE - 1) / PAGE);
		for(int p = 0; p < pages; p++)
		{
			int n = Math.min(PAGE, recs.size() - p * PAGE);
			ByteBuffer b = ByteBuffer.allocate(12 + n * 24).order(ByteOrder.LITTLE_ENDIAN);
			b.putInt(0).putInt(recs.size()).put((byte)(p == pages - 1 ? 1 : 0)).put((byte)n).putShort((short)0);
			for(long[] r : recs.subList(p * PAGE, p * PAGE + n))
				b.put(StandInCameras.Cam.timeDay(r[0])).put(StandInCameras.Cam.timeDay(r[1])).put((byte)r[2]).put(new byte[3]).putInt((int)r[3]);
			final byte[] page = b.array();
			post(0, () -> io(cmd, page, 0));
		}
	}

	private static byte[] playReply()
	{
		return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(PLAY_W).putInt(PLAY_H).putInt(0).putInt(1).array();
	}

	//-------- live view
	public void startLiveShow(int quality, HiGLMonitor view)
	{
		final int gen;
		synchronized(this)
		{
			if(mState != 4)
				return;
			mLiveMonitor = view;
			if(mLiveStarted)
			{
				if(mLiveOn)
					post(0, () -> io(EVENT_LIVE_STARTED, new byte[0], 0));
				return;
			}
			mLiveStarted = true;
			gen = ++mLiveGen;
		}
		thread().scheduleWithFixedDelay(() -> liveTick(gen), CONNECT_MS, FRAME_MS, TimeUnit.MILLISECONDS);
	}

	private void liveTick(int gen)
	{
		HiGLMonitor m;
		boolean first;
		int pan;
		synchronized(this)
		{
			// throwing ends this periodic task
			if(gen != mLiveGen)
				throw new IllegalStateException("live view stopped");
			first = !mLiveOn;
			mLiveOn = true;
			m = mLiveMonitor;
		}
		if(first)
			io(EVENT_LIVE_STARTED, new byte[0], 0);
		StandInCameras.Cam c = StandInCameras.find(mUid);
		synchronized(c)
		{
			pan = c.pan;
		}
		show(m, LIVE_W, LIVE_H, System.currentTimeMillis(), pan);
	}

	public void setLiveShowMonitor(HiGLMonitor view)
	{
		synchronized(this)
		{
			mLiveMonitor = view;
		}
	}

	public void stopLiveShow()
	{
		synchronized(this)
		{
			mLiveGen++;
			mLiveStarted = mLiveOn = false;
		}
		post(0, () -> io(EVENT_LIVE_STOPPED, new byte[0], 0));
	}

	/** The picture: eight colour bars moved by the pan position and a box moving with the time. */
	private void show(HiGLMonitor m, int w, int h, long time, int shift)
	{
		byte[] f = new byte[w * h * 3 / 2];
		int box = (int)(time / 50 % (w - 40));
		for(int y = 0; y < h; y++)
		{
			for(int x = 0; x < w; x++)
			{
				int bar = Math.floorMod(x + shift * 8, w) * 8 / w;
				boolean inBox = x >= box && x < box + 40 && y >= h / 2 - 20 && y < h / 2 + 20;
				f[y * w + x] = (byte)(inBox ? 235 : 40 + bar * 25);
				if(y % 2 == 0 && x % 2 == 0)
				{
					int k = (y / 2) * (w / 2) + x / 2;
					f[w * h + k] = (byte)(inBox ? 128 : 64 + bar * 18);
					f[w * h * 5 / 4 + k] = (byte)(inBox ? 128 : 200 - bar * 18);
				}
			}
		}
		synchronized(this)
		{
			mLastFrame = f;
		}
		if(m != null)
			m.setYuvFrameData(f, w, h);
	}

	/** The last picture shown, or null before any. */
	public Bitmap getSnapshot()
	{
		byte[] f;
		synchronized(this)
		{
			f = mLastFrame;
		}
		if(f == null)
			return null;
		return Bitmap.createBitmap(HiGLMonitor.argb(f, LIVE_W, LIVE_H), LIVE_W, LIVE_H, Bitmap.Config.ARGB_8888);
	}

	//-------- audio: the stand-in camera has no microphone or speaker, so there is nothing to carry
	public void startListening()
	{
	}

	public void stopListening()
	{
	}

	public void startTalk()
	{
	}

	public void stopTalk()
	{
	}

	//-------- playback
	public void startPlayback(VelreViaDefines.STimeDay start, HiGLMonitor view)
	{
		StandInCameras.Cam c = loggedIn();
		if(c == null)
			return;
		final int cmd = c.playCommand();
		long t = start.getTimeInMillis2();
		long[] r = c.recordingAt(t);
		if(r == null)
		{
			post(0, () -> io(cmd, new byte[0], -1));
			return;
		}
		play(r, t - r[0], view);
		post(0, () -> {
			playState(0);
			io(cmd, playReply(), 0);
		});
	}

	private void play(long[] r, long pos, HiGLMonitor view)
	{
		final int gen;
		synchronized(this)
		{
			mPlayRec = r;
			mPlayPos = pos;
			mPlayPaused = false;
			mPlayMonitor = view;
			gen = ++mPlayGen;
		}
		thread().scheduleWithFixedDelay(() -> playTick(gen), FRAME_MS, FRAME_MS, TimeUnit.MILLISECONDS);
	}

	private void playTick(int gen)
	{
		long[] r;
		long pos;
		HiGLMonitor m;
		synchronized(this)
		{
			if(gen != mPlayGen)
				throw new IllegalStateException("playback stopped");
			if(mPlayPaused)
				return;
			r = mPlayRec;
			mPlayPos = Math.min(mPlayPos + FRAME_MS, r[1] - r[0]);
			pos = mPlayPos;
			m = mPlayMonitor;
			if(pos >= r[1] - r[0])
			{
				mPlayGen++;
				mPlayRec = null;
			}
		}
		show(m, LIVE_W, LIVE_H, r[0] + pos, (int)(r[0] / 60000));
		for(ICameraPlayStateCallback l : mPlayListeners)
			l.callbackPlayUTC(this, (int)((r[0] + pos) % StandInCameras.DAY));
		if(pos >= r[1] - r[0])
			playState(1);
	}

	public void stopPlayback()
	{
		synchronized(this)
		{
			mPlayGen++;
			mPlayRec = null;
		}
	}

	/** Pause/resume (3), stop (2) or play (1) the recording being played. */
	private void playControl(StandInCameras.Cam c, final int cmd, byte[] d)
	{
		int sub = ByteBuffer.wrap(d.length >= 6 ? d : new byte[6]).order(ByteOrder.LITTLE_ENDIAN).getShort(4);
		boolean ok;
		synchronized(this)
		{
			ok = mPlayRec != null;
			if(ok && sub == 3)
				mPlayPaused = !mPlayPaused;
			else if(ok && sub == 1)
				mPlayPaused = false;
			else if(ok && sub == 2)
			{
				mPlayGen++;
				mPlayRec = null;
			}
		}
		final boolean fok = ok;
		post(0, () -> io(cmd, fok ? playReply() : new byte[0], fok ? 0 : -1));
	}

	/** Moves to a percentage of the recording that starts at the given time, starting it if needed. */
	private void seek(StandInCameras.Cam c, final int cmd, byte[] d)
	{
		int percent = Math.max(0, Math.min(100, ByteBuffer.wrap(d.length >= 8 ? d : new byte[8]).order(ByteOrder.LITTLE_ENDIAN).getInt(4)));
		long[] r = c.recordingAt(new VelreViaDefines.STimeDay(d, 8).getTimeInMillis2());
		if(r == null)
		{
			post(0, () -> io(cmd, new byte[0], -1));
			return;
		}
		long pos = (r[1] - r[0]) * percent / 100;
		boolean same;
		synchronized(this)
		{
			same = mPlayRec != null && mPlayRec[0] == r[0];
			if(same)
				mPlayPos = pos;
		}
		if(!same)
			play(r, pos, mPlayMonitor);
		post(0, () -> {
			io(cmd, new byte[0], 0);
			playState(2);
		});
	}

	//-------- download
	public void startDownloadRecording2(VelreViaDefines.STimeDay start, String dir, String name, int type)
	{
		StandInCameras.Cam c = loggedIn();
		final long[] r = c == null ? null : c.recordingAt(start.getTimeInMillis2());
		if(r == null)
		{
			post(0, () -> download(0, 0, 3, null));
			return;
		}
		final String path = dir + name + (type == 1 ? ".avi" : type == 2 ? ".mp4" : ".h264");
		Thread t = new Thread(() -> downloadFile(r, path), "HiCamera-download-" + mUid);
		mDownload = t;
		t.start();
	}

	/** Writes the recording's frames (25 per second, a key frame each second) to path. */
	private void downloadFile(long[] r, final String path)
	{
		final int total = (int)(r[3] << 20);
		int frames = (int)((r[1] - r[0]) / 40);
		byte[] frame = new byte[total / frames];
		new Random(r[0]).nextBytes(frame);
		frame[0] = frame[1] = frame[2] = 0;
		frame[3] = 1;
		long[] handle = new long[1];
		post(0, () -> download(total, 0, 0, path));
		if(EncMp4.HIEncMp4init(handle, PLAY_W, PLAY_H, path, 0) != 0)
		{
			post(0, () -> download(total, 0, 3, path));
			return;
		}
		int done = 0;
		for(int i = 0; i < frames; i++)
		{
			if(mDownload != Thread.currentThread())
			{
				EncMp4.HIEncMp4deinit(handle[0]);
				return;
			}
			frame[4] = (byte)(i % 25 == 0 ? 0x65 : 0x41);
			EncMp4.HIEncMp4write(handle[0], frame, frame.length, i % 25 == 0 ? 0 : 1, i * 40);
			done += frame.length;
			if(i % 100 == 99)
			{
				final int cur = done;
				post(0, () -> download(total, cur, 1, path));
				try
				{
					Thread.sleep(5);
				}
				catch(InterruptedException e)
				{
					break;
				}
			}
		}
		EncMp4.HIEncMp4deinit(handle[0]);
		final int size = done;
		post(0, () -> download(total, size, 2, path));
		mDownload = null;
	}

	public void stopDownloadRecording()
	{
		mDownload = null;
	}
}
