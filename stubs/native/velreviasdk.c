/* Stand-in for the native readers of the camera SDK that com.velrevia.sdk.PlayLocal declares
 * (AVI* and H264*, recordings downloaded from a camera). No demuxer stands behind them: a file that
 * can be opened is read as a recording with no frame, so a conversion starts and ends at once. */
#include <jni.h>
#include <stdio.h>

static FILE *mAviFile, *mH264File;

static jint createReader(JNIEnv *env, jstring path, FILE **file)
{
	const char *name;
	if(path == NULL)
		return -1;
	if(*file != NULL)
		fclose(*file);
	name = (*env)->GetStringUTFChars(env, path, NULL);
	*file = name == NULL ? NULL : fopen(name, "rb");
	if(name != NULL)
		(*env)->ReleaseStringUTFChars(env, path, name);
	return *file != NULL ? 0 : -1;
}

static jint destroyReader(FILE **file)
{
	if(*file != NULL)
		fclose(*file);
	*file = NULL;
	return 0;
}

/* info: width, height, length in seconds, frame rate, audio type (-1 none), video type (4 H.264) */
static jint getInfo(JNIEnv *env, jintArray info, FILE *file)
{
	jint values[6] = { 0, 0, 0, 0, -1, 4 };
	if(file == NULL || info == NULL || (*env)->GetArrayLength(env, info) < 6)
		return -1;
	(*env)->SetIntArrayRegion(env, info, 0, 6, values);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_velrevia_sdk_PlayLocal_AVICreateReader(JNIEnv *env, jclass clazz, jstring path)
{
	return createReader(env, path, &mAviFile);
}

JNIEXPORT jint JNICALL Java_com_velrevia_sdk_PlayLocal_AVIGetInfo(JNIEnv *env, jclass clazz, jstring path, jintArray info)
{
	return getInfo(env, info, mAviFile);
}

/* no frame left: end of the file */
JNIEXPORT jint JNICALL Java_com_velrevia_sdk_PlayLocal_AVIRead(JNIEnv *env, jclass clazz, jbyteArray out, jintArray frameInfo)
{
	return -1;
}

JNIEXPORT jint JNICALL Java_com_velrevia_sdk_PlayLocal_AVIDestroyReader(JNIEnv *env, jclass clazz)
{
	return destroyReader(&mAviFile);
}

JNIEXPORT jint JNICALL Java_com_velrevia_sdk_PlayLocal_AVISeek(JNIEnv *env, jclass clazz, jint seekTime)
{
	return mAviFile != NULL ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_velrevia_sdk_PlayLocal_H264CreateReader(JNIEnv *env, jclass clazz, jstring path)
{
	return createReader(env, path, &mH264File);
}

JNIEXPORT jint JNICALL Java_com_velrevia_sdk_PlayLocal_H264GetInfo(JNIEnv *env, jclass clazz, jstring path, jintArray info)
{
	return getInfo(env, info, mH264File);
}

JNIEXPORT jint JNICALL Java_com_velrevia_sdk_PlayLocal_H264Read(JNIEnv *env, jclass clazz, jbyteArray out, jintArray frameInfo)
{
	return -1;
}

JNIEXPORT jint JNICALL Java_com_velrevia_sdk_PlayLocal_H264DestroyReader(JNIEnv *env, jclass clazz)
{
	return destroyReader(&mH264File);
}

JNIEXPORT jint JNICALL Java_com_velrevia_sdk_PlayLocal_H264Seek(JNIEnv *env, jclass clazz, jint seekTime)
{
	return mH264File != NULL ? 0 : -1;
}
