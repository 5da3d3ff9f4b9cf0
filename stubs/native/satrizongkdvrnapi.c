/* Stand-in for libsatrizongkdvrnapi, the app's JNI bridge to FFmpeg behind
 * com.box.satrizon.Native.FFRTSP, FFRTSPManual, FFVideo, FFEncoder and widget.FFGLRender.
 * No demuxer, codec or renderer stands behind it: every stream opens and plays nothing, so callers
 * see success codes and 0 frames; the slots, renders and encoder agent are still kept and released
 * as the Java side asks. */
#include <jni.h>

#define SLOT_NUM 8

/* FFRTSP: the render and sound of each open slot */
static jobject mSlotRender[SLOT_NUM], mSlotSound[SLOT_NUM];
/* FFVideo: the render of each open decoder */
static jobject mVideoRender[SLOT_NUM];
/* FFEncoder: where the encoded frames go */
static jobject mEncodeAgent;

static void dropRef(JNIEnv *env, jobject *ref)
{
	if(*ref != NULL) {
		(*env)->DeleteGlobalRef(env, *ref);
		*ref = NULL;
	}
}

static jobject keepRef(JNIEnv *env, jobject obj)
{
	return obj == NULL ? NULL : (*env)->NewGlobalRef(env, obj);
}

/* ---- FFRTSP ---- */

static jboolean openSlot(JNIEnv *env, jstring source, jobject gl, jobject sound, jint slot)
{
	if(slot < 0 || slot >= SLOT_NUM)
		return JNI_FALSE;
	dropRef(env, &mSlotRender[slot]);
	dropRef(env, &mSlotSound[slot]);
	mSlotRender[slot] = keepRef(env, gl);
	mSlotSound[slot] = keepRef(env, sound);
	return JNI_TRUE;
}

static void closeSlot(JNIEnv *env, jint slot)
{
	if(slot < 0 || slot >= SLOT_NUM)
		return;
	dropRef(env, &mSlotRender[slot]);
	dropRef(env, &mSlotSound[slot]);
}

JNIEXPORT jboolean JNICALL Java_com_box_satrizon_Native_FFRTSP_FFGLStart(JNIEnv *env, jobject thiz,
		jstring source, jstring format, jobject gl, jobject sound, jint slot)
{
	return openSlot(env, source, gl, sound, slot);
}

JNIEXPORT jboolean JNICALL Java_com_box_satrizon_Native_FFRTSP_FFGLStartManual(JNIEnv *env, jobject thiz,
		jstring source, jstring format, jobject gl, jobject sound, jint slot)
{
	return openSlot(env, source, gl, sound, slot);
}

JNIEXPORT void JNICALL Java_com_box_satrizon_Native_FFRTSP_FFGLStop(JNIEnv *env, jobject thiz, jint slot)
{
	closeSlot(env, slot);
}

JNIEXPORT void JNICALL Java_com_box_satrizon_Native_FFRTSP_FFGLStopManual(JNIEnv *env, jobject thiz, jint slot)
{
	closeSlot(env, slot);
}

JNIEXPORT void JNICALL Java_com_box_satrizon_Native_FFRTSP_FFGLPauseVideo(JNIEnv *env, jobject thiz, jint slot)
{
}

JNIEXPORT void JNICALL Java_com_box_satrizon_Native_FFRTSP_FFGLResumeVideo(JNIEnv *env, jobject thiz, jint slot)
{
}

/* the stream holds no frame: end of stream */
JNIEXPORT jint JNICALL Java_com_box_satrizon_Native_FFRTSP_FFGLNextFrameManual(JNIEnv *env, jobject thiz,
		jint slot, jbyteArray audio_buf)
{
	return -1;
}

/* ---- FFRTSPManual ---- */

/* opened: the size stays 0 x 0 until a frame is decoded, which never happens here */
JNIEXPORT jboolean JNICALL Java_com_box_satrizon_Native_FFRTSPManual_FFStart(JNIEnv *env, jobject thiz,
		jstring url, jstring format, jintArray info, jint slot)
{
	jint size[2] = { 0, 0 };
	if(info == NULL || (*env)->GetArrayLength(env, info) < 2)
		return JNI_FALSE;
	(*env)->SetIntArrayRegion(env, info, 0, 2, size);
	return JNI_TRUE;
}

/* no frame: width, height 0 and a negative length, the end of the stream */
JNIEXPORT jbyteArray JNICALL Java_com_box_satrizon_Native_FFRTSPManual_FFGetFrame(JNIEnv *env, jobject thiz,
		jintArray info, jint slot)
{
	jint res[3] = { 0, 0, -1 };
	if(info != NULL && (*env)->GetArrayLength(env, info) >= 3)
		(*env)->SetIntArrayRegion(env, info, 0, 3, res);
	return NULL;
}

JNIEXPORT void JNICALL Java_com_box_satrizon_Native_FFRTSPManual_FFStop(JNIEnv *env, jobject thiz, jint slot)
{
}

/* ---- widget.FFGLRender ---- */

/* nothing decoded for any render, so there is no frame to draw */
JNIEXPORT jint JNICALL Java_com_box_satrizon_Native_widget_FFGLRender_FFGLDraw(JNIEnv *env, jobject thiz,
		jfloat centerX, jfloat centerY, jfloat scaleX, jfloat scaleY)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_box_satrizon_Native_widget_FFGLRender_FFGLClear(JNIEnv *env, jobject thiz)
{
}

/* ---- FFVideo ---- */

JNIEXPORT jint JNICALL Java_com_box_satrizon_Native_FFVideo_FFVideoGLInit(JNIEnv *env, jobject thiz,
		jobject render, jint width, jint height)
{
	int i;
	if(render == NULL)
		return -1;
	for(i = 0; i < SLOT_NUM; i++) {
		if(mVideoRender[i] == NULL) {
			mVideoRender[i] = keepRef(env, render);
			return i;
		}
	}
	return -1;
}

JNIEXPORT jboolean JNICALL Java_com_box_satrizon_Native_FFVideo_FFVideoRelease(JNIEnv *env, jobject thiz, jlong slot)
{
	if(slot >= 0 && slot < SLOT_NUM)
		dropRef(env, &mVideoRender[slot]);
	return JNI_TRUE;
}

/* no decoder: the data gives no frame */
JNIEXPORT jint JNICALL Java_com_box_satrizon_Native_FFVideo_FFVideoSetFrameData(JNIEnv *env, jobject thiz,
		jlong slot, jbyteArray data, jint length)
{
	return 0;
}

/* ---- FFEncoder ---- */

JNIEXPORT jboolean JNICALL Java_com_box_satrizon_Native_FFEncoder_FFInit(JNIEnv *env, jobject thiz,
		jobject agent, jint width, jint height)
{
	dropRef(env, &mEncodeAgent);
	mEncodeAgent = keepRef(env, agent);
	return mEncodeAgent != NULL;
}

/* no encoder: the frame gives no output, so nothing goes to the agent's encode_in */
JNIEXPORT jint JNICALL Java_com_box_satrizon_Native_FFEncoder_FFGetEncodeFrame(JNIEnv *env, jobject thiz,
		jbyteArray i420, jint length)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_box_satrizon_Native_FFEncoder_FFRelease(JNIEnv *env, jobject thiz)
{
	dropRef(env, &mEncodeAgent);
}
