package com.box.satrizon.Native.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Shows the frames the native player (FFRTSP, FFVideo) decodes for this render in a GLSurfaceView **/
public class FFGLRender {
	public static final String TAG = "FFGLRender";

	/** The native side draws its frames with the same bridge that FFRTSP loads **/
	static {
		System.loadLibrary("avutil-54");
		System.loadLibrary("swresample-1");
		System.loadLibrary("avcodec-56");
		System.loadLibrary("avformat-56");
		System.loadLibrary("swscale-3");
		System.loadLibrary("avfilter-5");

		System.loadLibrary("satrizongkdvrnapi");
	}

	/** render status, called on the GL thread **/
	public interface OnRenderStatusListener {
		/** the first frame is shown **/
		public void onStart();

		/** the stream ended abnormally **/
		public void onExceptionFinish(int ErrorCode);

		/** the screen shot asked by setCaptureRequest(true). the bitmap is new, the listener may recycle it **/
		public void onCaptureFinish(Bitmap bmpCapture);
	}

	private GLSurfaceView mView;
	private OnRenderStatusListener mListener;
	private volatile boolean mblnHasFrame, mblnStarted, mblnCapture;
	private volatile float mCenterX, mCenterY, mScaleX = 1.0f, mScaleY = 1.0f;
	private int mintWidth, mintHeight;

	/**
	 * Makes a new view on every call, so the previous one may still sit in another layout.
	 */
	public void createRender(Context context) {
		mblnHasFrame = false;
		mblnStarted = false;

		mView = new GLSurfaceView(context);
		mView.setEGLContextClientVersion(2);
		mView.setRenderer(mRenderer);
		// The native player asks for a redraw with requestFresh when a frame is decoded.
		mView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public GLSurfaceView getView() {
		return mView;
	}

	public void requestFresh() {
		GLSurfaceView view = mView;
		if(view != null)
			view.requestRender();
	}

	/** drop the current frame, so the screen stays black until the next one **/
	public void setBlackScreen() {
		FFGLClear();
		mblnHasFrame = false;
		requestFresh();
	}

	/** drop the frame and the view. createRender makes a new one **/
	public void clearRender() {
		FFGLClear();
		mblnHasFrame = false;
		mblnCapture = false;
		mView = null;
	}

	public void setStatusListener(OnRenderStatusListener listener) {
		mListener = listener;
	}

	/** whether a frame is shown, so a screen shot can be taken **/
	public boolean isBufferAvailable() {
		return mblnHasFrame;
	}

	/** true: take a screen shot of the next frame drawn, handed to onCaptureFinish **/
	public void setCaptureRequest(boolean capture) {
		mblnCapture = capture;
		requestFresh();
	}

	/**
	 * Zoom and pan in GL units: the frame is scaled by scaleX, scaleY and the point centerX, centerY
	 * (each -1..1) of the scaled frame is shown in the middle of the view.
	 */
	public void scale(float centerX, float centerY, float scaleX, float scaleY) {
		mCenterX = centerX;
		mCenterY = centerY;
		mScaleX = scaleX;
		mScaleY = scaleY;
		requestFresh();
	}

	private final GLSurfaceView.Renderer mRenderer = new GLSurfaceView.Renderer() {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			mintWidth = width;
			mintHeight = height;
			GLES20.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

			int intRes = FFGLDraw(mCenterX, mCenterY, mScaleX, mScaleY);
			OnRenderStatusListener listener = mListener;
			if(intRes < 0) {
				mblnHasFrame = false;
				if(listener != null)
					listener.onExceptionFinish(intRes);
				return;
			}

			mblnHasFrame = intRes > 0;
			if(!mblnHasFrame)
				return;

			if(!mblnStarted) {
				mblnStarted = true;
				if(listener != null)
					listener.onStart();
			}

			if(mblnCapture) {
				mblnCapture = false;
				if(listener != null)
					listener.onCaptureFinish(readScreen());
			}
		}
	};

	/** the drawn screen as a new bitmap. GL rows run bottom up, so they are turned over **/
	private Bitmap readScreen() {
		int w = mintWidth, h = mintHeight;
		if(w <= 0 || h <= 0)
			return null;

		ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);

		int[] pixels = new int[w * h];
		for(int y = 0; y < h; y++) {
			for(int x = 0; x < w; x++) {
				int i = ((h - 1 - y) * w + x) * 4;
				int r = buf.get(i) & 0xff, g = buf.get(i + 1) & 0xff, b = buf.get(i + 2) & 0xff;
				pixels[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Draws the latest frame the native player holds for this render, zoomed as given.
	 * @return 1 if a frame was drawn, 0 if there is none yet, a negative error code (once) if the
	 *         stream ended abnormally
	 */
	private native int FFGLDraw(float centerX, float centerY, float scaleX, float scaleY);

	/** drop the frame the native player holds for this render **/
	private native void FFGLClear();
}
