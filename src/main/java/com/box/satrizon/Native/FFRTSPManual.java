/*
 * Opens a stream through the native bridge, then pulls single decoded frames on demand and can
 * turn one into an ARGB Bitmap. A successful start records the width and height that the native
 * side writes into a four-int info array, and it sets the flag that getRGBFrame needs before it
 * returns anything; stop clears that flag. The slot number is not stored, so callers must pass the
 * same one to each call.
 */
package com.box.satrizon.Native;

import android.graphics.Bitmap;

public class FFRTSPManual {

	public static final String TAG = "FFRTSPManual";

	/** Load the dependent FFmpeg libraries, and then the native bridge **/
	static {
		System.loadLibrary("avutil-54");
		System.loadLibrary("swresample-1");
		System.loadLibrary("avcodec-56");
		System.loadLibrary("avformat-56");
		System.loadLibrary("swscale-3");
		System.loadLibrary("avfilter-5");

		System.loadLibrary("satrizongkdvrnapi");
	}

	//屬性
	public int width = 0;
	public int height = 0;
	private boolean mblnIsStart = false;

	/**
	 * After a successful start, later calls return true without reopening, even with a different
	 * url or slot.
	 */
	public boolean start(String url, String format, int slot_no) {
		boolean blnRet;
		if(url == null || url.trim().equals(""))
			blnRet = false;
		else if(mblnIsStart)
			blnRet = true;
		else {
			int[] intaRes = new int[4];

			blnRet = FFStart(url, format, intaRes, slot_no);
			
			if(blnRet) {
				width = intaRes[0];
				height = intaRes[1];
				mblnIsStart = true;
			}
		}
		return blnRet;
	}

	public FrameUnit getRGBFrame(int slot_no) {
		FrameUnit res;
		if(!mblnIsStart)
			res = null;
		else {
			res = new FrameUnit();

			int[] intaRes = new int[4];
			// The native call fills info with width, height and data length; the returned array is
			// kept as is, so data_length need not equal data.length.
			byte[] pData = FFGetFrame(intaRes, slot_no);
			
			res.width = intaRes[0];
			res.height = intaRes[1];
			res.data_length = intaRes[2];
			res.data = pData;
		}
		return res;
	}

	public void stop(int slot_no) {
		if(mblnIsStart) {
			FFStop(slot_no);

			mblnIsStart = false;
		}
	}

	/** 抓取的資料結構與方式 **/
	public static class FrameUnit {
		public int width;
		public int height;
		public int data_length;
		public byte[] data;
	}

	/** 使用 native 來進行動作 **/
	private native boolean FFStart(String url, String format, int[] info, int slot_no);
	private native byte[] FFGetFrame(int[] info, int slot_no);
	private native void FFStop(int slot_no);

	/** 將 byte 轉換成 Bitmap 格式 **/
	public Bitmap frameToBitmap(FrameUnit pFrame) {
		Bitmap bitmap = null;
		if(pFrame == null || 
				pFrame.width <= 0 || 
				pFrame.height <= 0 || 
				pFrame.data_length <= 0)
			;
		else {
			int[] colors = convertByteToColor(pFrame.data);
			if(colors == null)
				;
			else {
				bitmap = Bitmap.createBitmap(colors, pFrame.width, pFrame.height, Bitmap.Config.ARGB_8888);
			}
		}
		return bitmap;
	}

	/** 將 byte 轉換成 顏色陣列 **/
	private int[] convertByteToColor(byte[] data){  
		int size = data.length;  
		if (size == 0) {
			return null;
		}

		int arg = 0;  
		if (size % 3 != 0) {  
			arg = 1;  
		}  

		// Packs each three bytes as R, G, B into one opaque pixel; leftover bytes become one extra
		// opaque black pixel, e.g. 7 bytes give 3 colors, two from data and one black.
		int color[] = new int[size / 3 + arg];  
		int red, green, blue;  

		for (int i = 0; i < size / 3; ++i) {  
			red = data[i * 3] & 0xff;  
			green = data[i * 3 + 1] & 0xff;  
			blue = data[i * 3 + 2] & 0xff;  
			color[i] = red << 16 | green << 8 | blue | 0xff000000;  
		}
		if (arg == 1) {  
			color[color.length - 1] = 0xff000000;  
		}  

		return color;  
	} 
}
