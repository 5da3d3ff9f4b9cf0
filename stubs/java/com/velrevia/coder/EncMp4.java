/*
 * Stand-in for the camera SDK (a device that can't be had here): its recording-file writer and
 * reader, used by PlayLocal and by the stand-in camera's downloads. The file is an "ftyp" box and
 * an "mdat" box; the mdat holds a header (width, height, length in ms, video type 4 = H.264)
 * followed by one record per frame (type 0 key video, 1 video, 2 PCM audio; time stamp in ms;
 * length; data), all little-endian. It has no "moov" index, so only this reader plays it.
 */
package com.velrevia.coder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class EncMp4
{
	private static final byte[] FTYP = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
	private static final int DATA = FTYP.length + 8;
	private static final int VIDEO_FLAG = 1180063816, AUDIO_FLAG = 1178687560;

	private static final AtomicLong sNext = new AtomicLong(1);
	private static final Map<Long, Writer> sWriters = new ConcurrentHashMap<>();
	private static RandomAccessFile sReader;

	private static class Writer
	{
		RandomAccessFile file;
		int width, height, lastPts;
	}

	private static byte[] le(int... v)
	{
		ByteBuffer b = ByteBuffer.allocate(v.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for(int i : v)
			b.putInt(i);
		return b.array();
	}

	/** 0 on success, with the new writer in handle[0]. */
	public static int HIEncMp4init(long[] handle, int width, int height, String path, int flags)
	{
		try
		{
			Writer w = new Writer();
			w.file = new RandomAccessFile(path, "rw");
			w.file.setLength(0);
			w.width = width;
			w.height = height;
			w.file.write(FTYP);
			w.file.write(new byte[] {0, 0, 0, 0, 'm', 'd', 'a', 't'});
			w.file.write(le(width, height, 0, 4));
			handle[0] = sNext.getAndIncrement();
			sWriters.put(handle[0], w);
			return 0;
		}
		catch(IOException e)
		{
			return -1;
		}
	}

	public static synchronized int HIEncMp4write(long handle, byte[] data, int len, int type, int pts)
	{
		Writer w = sWriters.get(handle);
		if(w == null || len < 0 || len > data.length)
			return -1;
		try
		{
			w.file.write(le(type, pts, len));
			w.file.write(data, 0, len);
			w.lastPts = Math.max(w.lastPts, pts);
			return 0;
		}
		catch(IOException e)
		{
			return -1;
		}
	}

	/** Fills in the mdat size and the length, and closes the file. */
	public static int HIEncMp4deinit(long handle)
	{
		Writer w = sWriters.remove(handle);
		if(w == null)
			return -1;
		try
		{
			long size = w.file.length() - FTYP.length;
			w.file.seek(FTYP.length);
			w.file.writeInt((int)size);
			w.file.seek(DATA + 8);
			w.file.write(le(w.lastPts));
			w.file.close();
			return 0;
		}
		catch(IOException e)
		{
			return -1;
		}
	}

	private static int readInt(RandomAccessFile f) throws IOException
	{
		return Integer.reverseBytes(f.readInt());
	}

	/** info: width, height, length in ms, video type, audio type (0 G.711), frames per second. */
	public static synchronized int HIEncMp4CreateReader2(String path, int[] info)
	{
		HIEncMp4DestroyReader2();
		try
		{
			RandomAccessFile f = new RandomAccessFile(path, "r");
			byte[] head = new byte[DATA];
			f.readFully(head);
			if(head[4] != 'f' || head[DATA - 4] != 'm')
			{
				f.close();
				return -1;
			}
			info[0] = readInt(f);
			info[1] = readInt(f);
			info[2] = readInt(f);
			info[3] = readInt(f);
			info[4] = 0;
			info[5] = 25;
			sReader = f;
			return 0;
		}
		catch(IOException e)
		{
			return -1;
		}
	}

	public static synchronized int HIEncMp4DestroyReader2()
	{
		try
		{
			if(sReader != null)
				sReader.close();
		}
		catch(IOException e)
		{
		}
		sReader = null;
		return 0;
	}

	/** One frame into out; info[0]*10000+info[1] time stamp, [4] length, [5] frame flag, [6] 1 key, 2 other, 0 audio. -1 at the end. */
	public static synchronized int HIEncMp4Read2(byte[] out, int[] info)
	{
		try
		{
			int type = readInt(sReader);
			int pts = readInt(sReader);
			int len = readInt(sReader);
			if(len < 0 || len > out.length)
				return -1;
			sReader.readFully(out, 0, len);
			info[0] = pts / 10000;
			info[1] = pts % 10000;
			info[4] = len;
			info[5] = type == 2 ? AUDIO_FLAG : VIDEO_FLAG;
			info[6] = type == 0 ? 1 : type == 1 ? 2 : 0;
			return 0;
		}
		catch(IOException | NullPointerException e)
		{
			return -1;
		}
	}

	/** Moves to the first key frame at or after ms. */
	public static synchronized int HIEncMp4SeekFrame2(int ms)
	{
		try
		{
			long pos = DATA + 16;
			while(pos < sReader.length())
			{
				sReader.seek(pos);
				int type = readInt(sReader);
				int pts = readInt(sReader);
				int len = readInt(sReader);
				if(type == 0 && pts >= ms)
				{
					sReader.seek(pos);
					return 0;
				}
				pos += 12 + len;
			}
			return -1;
		}
		catch(IOException | NullPointerException e)
		{
			return -1;
		}
	}
}
