/*
 * Stand-in for the camera SDK (a device that can't be had here): the video view. A plain View
 * that draws the last YUV 4:2:0 (I420) frame it was given, scaled into the viewport set with
 * setMatrix (GL style: left and bottom offsets in pixels), or into the whole view.
 */
package com.velrevia.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class HiGLMonitor extends View
{
	private Bitmap mFrame;
	private final Rect mDst = new Rect();
	private int mLeft, mBottom, mWidth, mHeight;
	private volatile boolean mPaused;

	public HiGLMonitor(Context context)
	{
		super(context);
	}

	public HiGLMonitor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void onPause()
	{
		mPaused = true;
	}

	public void onResume()
	{
		mPaused = false;
		postInvalidate();
	}

	public synchronized void setMatrix(int left, int bottom, int width, int height)
	{
		mLeft = left;
		mBottom = bottom;
		mWidth = width;
		mHeight = height;
		postInvalidate();
	}

	/** 0 when the frame is taken, -1 while paused or for a frame that doesn't fit its size. */
	public int setYuvFrameData(byte[] yuv, int width, int height)
	{
		if(mPaused || yuv == null || width <= 0 || height <= 0 || yuv.length < width * height * 3 / 2)
			return -1;
		int[] argb = argb(yuv, width, height);
		synchronized(this)
		{
			if(mFrame == null || mFrame.getWidth() != width || mFrame.getHeight() != height)
				mFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mFrame.setPixels(argb, 0, width, 0, 0, width, height);
		}
		postInvalidate();
		return 0;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(mFrame == null)
			return;
		if(mWidth > 0 && mHeight > 0)
			mDst.set(mLeft, getHeight() - mBottom - mHeight, mLeft + mWidth, getHeight() - mBottom);
		else
			mDst.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(mFrame, null, mDst, null);
	}

	/** I420 to ARGB (BT.601). */
	static int[] argb(byte[] yuv, int w, int h)
	{
		int[] px = new int[w * h];
		int uBase = w * h, vBase = uBase + (w / 2) * (h / 2);
		for(int y = 0; y < h; y++)
		{
			for(int x = 0; x < w; x++)
			{
				int c = (yuv[y * w + x] & 0xFF) - 16;
				int k = (y / 2) * (w / 2) + x / 2;
				int d = (yuv[uBase + k] & 0xFF) - 128;
				int e = (yuv[vBase + k] & 0xFF) - 128;
				int r = clamp((298 * c + 409 * e + 128) >> 8);
				int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
				int b = clamp((298 * c + 516 * d + 128) >> 8);
				px[y * w + x] = 0xFF000000 | r << 16 | g << 8 | b;
			}
		}
		return px;
	}

	private static int clamp(int v)
	{
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}
}
