/*
 * Draws decoded frames on a texture view through a lock-and-post canvas, and lets the user pan
 * with one finger and zoom with two. Touch handling only updates the shared scale and offset
 * fields; each drawSurface call builds a matrix from them, so a gesture shows on the next frame.
 * The first drawn frame sets the video and screen sizes and the scale limits, and resets the view
 * to minimum scale with no offset.
 */
package com.box.satrizon.Native.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

@SuppressLint("ClickableViewAccessibility")
public class FFGestTextureView extends FFTextureView {

	private int mintPointNum = 0;

	/**
	 * Sizes in pixels, set on the first frame; while they are zero, panning clamps to no movement.
	 */
	float mfVideoWidth = 0, mfVideoHeigh = 0, mfScreenWidth = 0, mfScreenHeigh = 0;
	/**
	 * Offset of the scaled image's top-left corner; kept between minus the overflow and zero so no
	 * gap opens at the left or top edge.
	 */
	float mfReferencePointX = 0, mfReferencePointY = 0;
	/**
	 * mfScaleDist_org is the finger spacing at the previous two-finger event, so each move scales
	 * by the change since then, not since the gesture began.
	 */
	float mfScaleFactorX = 1, mfScaleFactorY = 1, mfScaleMinLimitX = 1, mfScaleMinLimitY = 1, mfScaleMaxLimitX = 1, mfScaleMaxLimitY = 1, mfScaleDist_org = 0;
	float mLastPosX0, mLastPosY0;

	public FFGestTextureView(Context context) {
		super(context);

		this.setSurfaceTextureListener(this);
		this.setOnTouchListener(onTouch);
		isReady = false;
	}

	public FFGestTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setSurfaceTextureListener(this);
		this.setOnTouchListener(onTouch);
		isReady = false;
	}

	public FFGestTextureView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.setSurfaceTextureListener(this);
		this.setOnTouchListener(onTouch);
		isReady = false;
	}

	/** set onTouchListener for scale image **/
	View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View view, MotionEvent me) {

			switch (me.getAction() &MotionEvent.ACTION_MASK)  {
			// 點選螢幕
			case MotionEvent.ACTION_DOWN:
				mintPointNum = 1;
				mLastPosX0 = me.getX(0);
				mLastPosY0 = me.getY(0);
				break;

			// 雙指螢幕
			case MotionEvent.ACTION_POINTER_DOWN:
				mintPointNum ++;
				if(mintPointNum >= 2) {
					mfScaleDist_org = getDistance(me.getX(0), me.getY(0), me.getX(1), me.getY(1));
					// Two pointers at one spot give zero, raised to 1 so the later ratio never
					// divides by zero.
					if(mfScaleDist_org <= 0)
						mfScaleDist_org = 1;
					
					mLastPosX0 = me.getX(0);
					mLastPosY0 = me.getY(0);
				}
				break;

			// 點選放開螢幕
			case MotionEvent.ACTION_POINTER_UP:
				mintPointNum --;
				if(me.getPointerCount() >= 2) {
					// If the lifted pointer had index 0, the one left is index 1, so panning
					// resumes from the finger still down without a jump.
					int intRemain = (me.getActionIndex() == 0) ? 1 : 0;
					mLastPosX0 = me.getX(intRemain);
					mLastPosY0 = me.getY(intRemain);
				}
				break;

			// 放開螢幕
			case MotionEvent.ACTION_UP:
				mintPointNum = 0;
				break;

			// 移動
			case MotionEvent.ACTION_MOVE:

				// 單指移動(螢幕位移)
				if(mintPointNum == 1) {
					// 取得手指移動的距離
					float moveX = me.getX(0) - mLastPosX0;
					float moveY = me.getY(0) - mLastPosY0;

					mfReferencePointX += moveX;
					mfReferencePointY += moveY;

					// Overflow is how far the scaled video passes the screen, e.g. an 800 px video
					// at scale 2 on a 1000 px screen gives 600, so the offset is clamped to
					// -600..0; a video narrower than the screen cannot pan.
					float x_max_limit = (mfVideoWidth * mfScaleFactorX) - mfScreenWidth;
					float y_max_limit = (mfVideoHeigh * mfScaleFactorY) - mfScreenHeigh;
					if(x_max_limit < 0)
						x_max_limit = 0;
					if(y_max_limit < 0)
						y_max_limit = 0;

					if(mfReferencePointX < -x_max_limit) {
						mfReferencePointX = -x_max_limit;
					}
					else if(mfReferencePointX > 0) {
						mfReferencePointX = 0;
					}

					if(mfReferencePointY < -y_max_limit) {
						mfReferencePointY = -y_max_limit;
					}
					else if(mfReferencePointY > 0) {
						mfReferencePointY = 0;
					}

					// 記錄目前座標，以便下次計算
					mLastPosX0 = me.getX(0);
					mLastPosY0 = me.getY(0);

					break;
				}

				// 雙指移動(放大縮小移動)
				if(mintPointNum == 2) {
					float dist_now = getDistance(me.getX(0), me.getY(0), me.getX(1), me.getY(1));
					if(dist_now <= 0)
						dist_now = 1;

					// The square root damps zoom: fingers moving from 100 to 400 px apart multiply
					// the scale by 2, not 4.
					float sc_value = (float) Math.sqrt(dist_now / mfScaleDist_org);
					float centerX = (me.getX(0)+me.getX(1))/2;
					float centerY = (me.getY(0)+me.getY(1))/2;

					mfScaleFactorX *= sc_value;
					mfScaleFactorY *= sc_value;

					// 以雙指中點設定成要縮放的中心點
					if(mfScaleFactorX > mfScaleMaxLimitX) {
						mfScaleFactorX = mfScaleMaxLimitX;
					}
					else if(mfScaleFactorX < mfScaleMinLimitX) {
						mfScaleFactorX = mfScaleMinLimitX;
					}
					if(mfScaleFactorY > mfScaleMaxLimitY) {
						mfScaleFactorY = mfScaleMaxLimitY;
					}
					else if(mfScaleFactorY < mfScaleMinLimitY) {
						mfScaleFactorY = mfScaleMinLimitY;
					}

					// Puts the scaled finger midpoint at the screen centre; the clamps below then
					// pull the offset back into range.
					mfReferencePointX = (float) -((mfScaleFactorX * centerX) - mfScreenWidth / 2);
					mfReferencePointY = (float) -((mfScaleFactorY * centerY) - mfScreenHeigh / 2);

					float x_max_limit = (mfVideoWidth * mfScaleFactorX) - mfScreenWidth;
					float y_max_limit = (mfVideoHeigh * mfScaleFactorY) - mfScreenHeigh;
					if(x_max_limit < 0)
						x_max_limit = 0;
					if(y_max_limit < 0)
						y_max_limit = 0;

					if(mfReferencePointX < -x_max_limit) {
						mfReferencePointX = -x_max_limit;
					}
					else if(mfReferencePointX > 0) {
						mfReferencePointX = 0;
					}
					if(mfReferencePointY < -y_max_limit) {
						mfReferencePointY = -y_max_limit;
					}
					else if(mfReferencePointY > 0) {
						mfReferencePointY = 0;
					}

					// 記錄目前座標，以便下次計算
					mLastPosX0 = me.getX(0);
					mLastPosY0 = me.getY(0);
					mfScaleDist_org = dist_now;
					break;
				}
			}
			return true;
		}
	};

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		isReady = true;
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets the view release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void drawSurface(byte[] baVideoData, int intVideoWidth,
			int intVideoHeigh) {
		if(baVideoData == null || baVideoData.length <= 0)
			return;

		boolean blnIsInit = false;
		// A null bitmap marks the first frame; if createMyBitmap returns null, mBmp stays null and
		// the next frame retries the setup.
		if(mBmp == null) {
			blnIsInit = true;
		}

		mBmp = createMyBitmap(baVideoData, intVideoWidth, intVideoHeigh);
		if(mBmp != null) {
			if(blnIsInit) {
				updateSizeInfo();

				mfScaleFactorX = mfScaleMinLimitX;
				mfScaleFactorY = mfScaleMinLimitY;
				mfReferencePointX = 0;
				mfReferencePointY = 0;
			}

			// Scaling comes before the translate, so the offset is in screen pixels.
			Matrix maS=new Matrix(); 
			maS.postScale(mfScaleFactorX, mfScaleFactorY);
			maS.postTranslate(mfReferencePointX, mfReferencePointY);

			Canvas canvas = lockCanvas();
			if(canvas != null) {
				canvas.drawBitmap(mBmp, maS, null);
				unlockCanvasAndPost(canvas);
			}
		}
	}

	private void updateSizeInfo() {
		if(mBmp == null) {
			mfVideoWidth = 800;
			mfVideoHeigh = 600;
		} else {
			mfVideoWidth = mBmp.getWidth();
			mfVideoHeigh = mBmp.getHeight();
		}

		// Screen size is the parent's measured size, or the whole display when the view has no
		// parent.
		View viewParent = (View) this.getParent();
		if(viewParent == null) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

			wm.getDefaultDisplay().getMetrics(dm);
			mfScreenWidth = dm.widthPixels;
			mfScreenHeigh = dm.heightPixels;			
		} else {
			mfScreenWidth = viewParent.getMeasuredWidth();
			mfScreenHeigh = viewParent.getMeasuredHeight();
		}

		// Each axis fits the screen on its own, so the aspect can change, e.g. 800x600 on 1600x900
		// gives 2 and 1.5; the maximum is five times the minimum.
		mfScaleMinLimitX = mfScreenWidth / mfVideoWidth;
		mfScaleMinLimitY = mfScreenHeigh / mfVideoHeigh;

		// A zero video size gives Infinity or NaN, which falls back to 1.
		if(Float.isInfinite(mfScaleMinLimitX) || 
				Float.isNaN(mfScaleMinLimitX))
			mfScaleMinLimitX = 1;
		
		if(Float.isInfinite(mfScaleMinLimitY) || 
				Float.isNaN(mfScaleMinLimitY))
			mfScaleMinLimitY = 1;
		
		mfScaleMaxLimitX = mfScaleMinLimitX * 5;
		mfScaleMaxLimitY = mfScaleMinLimitY * 5;
	}

	private float getDistance(float x1, float y1, float x2, float y2) {
		float dx = x1 - x2;
		float dy = y1 - y2;
		return (float)Math.sqrt(dx*dx + dy*dy);
	}
}
