/* Stand-in for the GL helpers of Grafika (com.android.grafika.gles), sample code that no package
 * registry serves: a thin wrapper over android.opengl.GLES20, only the members the app uses. */
package com.android.grafika.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/** A GL program that draws a texture (the external texture of a SurfaceTexture) through a texture matrix **/
public class Texture2dProgram {
	public enum ProgramType {
		TEXTURE_EXT
	}

	/**
	 * There is no model-view-projection matrix, so positions pass through unchanged. Grafika's
	 * vertex shader multiplies them by uMVPMatrix.
	 */
	private static final String VERTEX_SHADER =
			"uniform mat4 uTexMatrix;\n" +
			"attribute vec4 aPosition;\n" +
			"attribute vec4 aTextureCoord;\n" +
			"varying vec2 vTextureCoord;\n" +
			"void main() {\n" +
			"    gl_Position = aPosition;\n" +
			"    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
			"}\n";

	private static final String FRAGMENT_SHADER_EXT =
			"#extension GL_OES_EGL_image_external : require\n" +
			"precision mediump float;\n" +
			"varying vec2 vTextureCoord;\n" +
			"uniform samplerExternalOES sTexture;\n" +
			"void main() {\n" +
			"    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
			"}\n";

	private int mProgram;
	private final int mTextureTarget;
	private final int muTexMatrixLoc, maPositionLoc, maTextureCoordLoc;

	/**
	 * programType is ignored: every program samples an external OES texture. Grafika's version
	 * picks the shader and the texture target by type.
	 */
	public Texture2dProgram(ProgramType programType) {
		mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
		mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER_EXT);
		muTexMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
		maPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
		maTextureCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
	}

	void release() {
		GLES20.glDeleteProgram(mProgram);
		mProgram = -1;
	}

	int createTextureObject() {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(mTextureTarget, textures[0]);
		GLES20.glTexParameterf(mTextureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(mTextureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		checkGlError("createTextureObject");
		return textures[0];
	}

	/** draws a triangle strip of 2D vertices with their texture coordinates **/
	void draw(float[] texMatrix, FloatBuffer vertices, int vertexCount, FloatBuffer texCoords, int textureId) {
		GLES20.glUseProgram(mProgram);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(mTextureTarget, textureId);
		GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
		GLES20.glEnableVertexAttribArray(maPositionLoc);
		GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 8, vertices);
		GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
		GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
		GLES20.glDisableVertexAttribArray(maPositionLoc);
		GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
		GLES20.glBindTexture(mTextureTarget, 0);
		GLES20.glUseProgram(0);
		checkGlError("draw");
	}

	private static int createProgram(String vertexSource, String fragmentSource) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
		GLES20.glLinkProgram(program);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
		if(linkStatus[0] != GLES20.GL_TRUE) {
			String log = GLES20.glGetProgramInfoLog(program);
			GLES20.glDeleteProgram(program);
			throw new RuntimeException("could not link program: " + log);
		}
		return program;
	}

	private static int loadShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if(compiled[0] == 0) {
			String log = GLES20.glGetShaderInfoLog(shader);
			GLES20.glDeleteShader(shader);
			throw new RuntimeException("could not compile shader " + shaderType + ": " + log);
		}
		return shader;
	}

	static void checkGlError(String op) {
		int error = GLES20.glGetError();
		if(error != GLES20.GL_NO_ERROR)
			throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
	}
}
