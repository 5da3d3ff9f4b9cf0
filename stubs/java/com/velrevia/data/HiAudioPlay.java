/*
 * Stand-in for the camera SDK (a device that can't be had here): decodes the camera's G.711 A-law
 * audio to 16-bit little-endian PCM (160 bytes in, 320 out). Nothing is played aloud.
 */
package com.velrevia.data;

public class HiAudioPlay
{
	private boolean mInit;

	public boolean init(int audioType)
	{
		mInit = true;
		return true;
	}

	public void uninit()
	{
		mInit = false;
	}

	public byte[] audioPlay(byte[] data, int len, boolean playIt)
	{
		byte[] pcm = new byte[len * 2];
		for(int i = 0; mInit && i < len; i++)
		{
			int v = (data[i] ^ 0x55) & 0xFF;
			int seg = (v & 0x70) >> 4;
			int t = ((v & 0x0F) << 4) + (seg == 0 ? 8 : 0x108);
			if(seg > 1)
				t <<= seg - 1;
			if((v & 0x80) == 0)
				t = -t;
			pcm[2 * i] = (byte)t;
			pcm[2 * i + 1] = (byte)(t >> 8);
		}
		return pcm;
	}
}
