/* Stand-in for the EGL helpers of Grafika (com.android.grafika.gles), sample code that no package
 * registry serves: thin wrappers over android.opengl.EGL14, only the members the app uses. */
package com.android.grafika.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/** An EGL display and an OpenGL ES 2 context on it **/
public final class EglCore {
	/** the surfaces may feed a video encoder (MediaCodec input surface) **/
	public static final int FLAG_RECORDABLE = 0x01;

	private static final int EGL_RECORDABLE_ANDROID = 0x3142;

	private EGLDisplay mEGLDisplay;
	private EGLContext mEGLContext;
	private EGLConfig mEGLConfig;

	public EglCore(EGLContext sharedContext, int flags) {
		if(sharedContext == null)
			sharedContext = EGL14.EGL_NO_CONTEXT;

		mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		if(mEGLDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1))
			throw new RuntimeException("unable to initialize EGL14");

		int[] attribs = {
				EGL14.EGL_RED_SIZE, 8,
				EGL14.EGL_GREEN_SIZE, 8,
				EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_ALPHA_SIZE, 8,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				(flags & FLAG_RECORDABLE) != 0 ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
				EGL14.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		if(!EGL14.eglChooseConfig(mEGLDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0)
			throw new RuntimeException("no EGL config for GLES 2");
		mEGLConfig = configs[0];

		int[] contextAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
		mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig, sharedContext, contextAttribs, 0);
		checkEglError("eglCreateContext");
	}

	public void makeNothingCurrent() {
		if(!EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT))
			throw new RuntimeException("eglMakeCurrent failed");
	}

	public void release() {
		if(mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
			EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
			EGL14.eglReleaseThread();
			EGL14.eglTerminate(mEGLDisplay);
		}
		mEGLDisplay = EGL14.EGL_NO_DISPLAY;
		mEGLContext = EGL14.EGL_NO_CONTEXT;
		mEGLConfig = null;
	}

	/**
	 * Takes only a Surface. Grafika's version takes an Object, accepts a SurfaceTexture too, and
	 * throws on any other type.
	 */
	EGLSurface createWindowSurface(Surface surface) {
		int[] surfaceAttribs = { EGL14.EGL_NONE };
		EGLSurface eglSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface, surfaceAttribs, 0);
		checkEglError("eglCreateWindowSurface");
		if(eglSurface == null)
			throw new RuntimeException("surface was null");
		return eglSurface;
	}

	void makeCurrent(EGLSurface eglSurface) {
		if(!EGL14.eglMakeCurrent(mEGLDisplay, eglSurface, eglSurface, mEGLContext))
			throw new RuntimeException("eglMakeCurrent failed");
	}

	boolean swapBuffers(EGLSurface eglSurface) {
		return EGL14.eglSwapBuffers(mEGLDisplay, eglSurface);
	}

	void setPresentationTime(EGLSurface eglSurface, long nsecs) {
		EGLExt.eglPresentationTimeANDROID(mEGLDisplay, eglSurface, nsecs);
		checkEglError("eglPresentationTimeANDROID");
	}

	void releaseSurface(EGLSurface eglSurface) {
		EGL14.eglDestroySurface(mEGLDisplay, eglSurface);
	}

	private static void checkEglError(String msg) {
		int error = EGL14.eglGetError();
		if(error != EGL14.EGL_SUCCESS)
			throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
	}
}
