/* Stand-in for the EGL helpers of Grafika (com.android.grafika.gles), sample code that no package
 * registry serves: thin wrappers over android.opengl.EGL14, only the members the app uses. */
package com.android.grafika.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/** An EGL window surface on an android.view.Surface (a SurfaceView's, or an encoder's input) **/
public class WindowSurface {
	private EglCore mEglCore;
	private EGLSurface mEGLSurface;
	private Surface mSurface;
	private boolean mReleaseSurface;

	/** releaseSurface: release() also releases the Surface **/
	public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
		mEglCore = eglCore;
		mEGLSurface = eglCore.createWindowSurface(surface);
		mSurface = surface;
		mReleaseSurface = releaseSurface;
	}

	public void makeCurrent() {
		mEglCore.makeCurrent(mEGLSurface);
	}

	public boolean swapBuffers() {
		return mEglCore.swapBuffers(mEGLSurface);
	}

	/** the time stamp of the frame sent by the next swapBuffers, in nanoseconds **/
	public void setPresentationTime(long nsecs) {
		mEglCore.setPresentationTime(mEGLSurface, nsecs);
	}

	public void release() {
		if(mEGLSurface != EGL14.EGL_NO_SURFACE)
			mEglCore.releaseSurface(mEGLSurface);
		mEGLSurface = EGL14.EGL_NO_SURFACE;
		if(mSurface != null && mReleaseSurface)
			mSurface.release();
		mSurface = null;
	}
}
