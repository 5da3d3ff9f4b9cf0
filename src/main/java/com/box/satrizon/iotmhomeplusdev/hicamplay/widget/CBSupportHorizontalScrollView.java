/*
 * A HorizontalScrollView that reports scroll state from touch. A touch starts a gesture, and
 * scroll changes during a gesture report 1 while the finger is down or 2 after it lifts. After the
 * finger lifts, a runnable checks scrollX every 50 ms until it stops changing, then reports 0 and
 * ends the gesture.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 回報手指拖動的捲動狀態: 0 閒置, 1 移動, 2 快速移動 (放開後慣性捲動), 停止後回報一次閒置
 * 程式以 setScrollX 捲動時不回報
 */
public class CBSupportHorizontalScrollView extends HorizontalScrollView
{
	public static final String TAG = "CBSupportHorizontalScrollView";

	private ScrollViewListener mListener;
	private boolean mblnIsTouch;
	private boolean mblnIsGesture;
	private int mintLastScrollX;

	/**
	 * Idle means scrollX did not change over one 50 ms interval; example: lift at 300, 50 ms later
	 * at 340 so it records and checks again, then 340 again so it reports 0.
	 */
	private Runnable mRunnable_checkIdle = new Runnable() {
		@Override
		public void run() {
			if (getScrollX() == mintLastScrollX) {
				mblnIsGesture = false;
				if (mListener != null)
					mListener.onScrollStateChanged(0);
			} else {
				mintLastScrollX = getScrollX();
				postDelayed(this, 50);
			}
		}
	};

	public CBSupportHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener)
	{
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// A new touch cancels any pending idle check, since the gesture is still going.
				removeCallbacks(mRunnable_checkIdle);
				mblnIsTouch = true;
				mblnIsGesture = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mblnIsTouch = false;
				mintLastScrollX = getScrollX();
				removeCallbacks(mRunnable_checkIdle);
				// Removing first keeps at most one idle check queued.
				postDelayed(mRunnable_checkIdle, 50);
				break;
		}
		// The base class still does the actual scrolling and flinging.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		// Outside a gesture mblnIsGesture is false, so scrolls made by code are not reported.
		if (mblnIsGesture && mListener != null)
			mListener.onScrollStateChanged(mblnIsTouch ? 1 : 2);
	}

	public interface ScrollViewListener {
		void onScrollStateChanged(int scrollType);
	}
}
