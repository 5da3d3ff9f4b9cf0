/*
 * Stand-in for the camera SDK (a device that can't be had here): byte helpers, written from the
 * app's callers.
 */
package com.velrevia.tools;

public class Packet
{
	public static int byteArrayToInt_Little(byte[] b, int offset)
	{
		return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
	}

	/** The C string at the start of b, up to its first NUL. */
	public static String getString(byte[] b)
	{
		int n = 0;
		while(n < b.length && b[n] != 0)
			n++;
		return new String(b, 0, n);
	}

	/** null when the memory can't be had. */
	public static byte[] MallocByte(int n)
	{
		try
		{
			return new byte[n];
		}
		catch(OutOfMemoryError e)
		{
			return null;
		}
	}
}
