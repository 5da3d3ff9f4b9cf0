/* Stand-in for the GL helpers of Grafika (com.android.grafika.gles), sample code that no package
 * registry serves: a thin wrapper over android.opengl.GLES20, only the members the app uses. */
package com.android.grafika.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Draws a texture over the whole viewport with a Texture2dProgram **/
public class FullFrameRect {
	private static final float[] RECT = { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f };
	private static final float[] RECT_TEX = { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f };

	private final FloatBuffer mVertices = floatBuffer(RECT);
	private final FloatBuffer mTexCoords = floatBuffer(RECT_TEX);
	private Texture2dProgram mProgram;

	public FullFrameRect(Texture2dProgram program) {
		mProgram = program;
	}

	/** doEglCleanup: the EGL context is still current, so the program is deleted too **/
	public void release(boolean doEglCleanup) {
		if(mProgram != null && doEglCleanup)
			mProgram.release();
		mProgram = null;
	}

	public int createTextureObject() {
		return mProgram.createTextureObject();
	}

	public void drawFrame(int textureId, float[] texMatrix) {
		mProgram.draw(texMatrix, mVertices, RECT.length / 2, mTexCoords, textureId);
	}

	private static FloatBuffer floatBuffer(float[] coords) {
		FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(coords).position(0);
		return fb;
	}
}
