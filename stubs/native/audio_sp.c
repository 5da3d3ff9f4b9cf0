/* Stand-in for libaudio_sp, the Speex-based audio library behind com.box.satrizon.Native.SpeexJNI:
 * only the calls the app makes (the 8 kHz noise suppression), which leave the audio unchanged. */
#include <jni.h>

static int mDeNoseOpen;

JNIEXPORT jint JNICALL Java_com_box_satrizon_Native_SpeexJNI_InitAudioDeNose(JNIEnv *env, jobject thiz)
{
	mDeNoseOpen = 1;
	return 0;
}

/* denoises the 16-bit PCM in place: here it stays as it is */
JNIEXPORT jint JNICALL Java_com_box_satrizon_Native_SpeexJNI_AudioDeNose8K(JNIEnv *env, jobject thiz, jbyteArray data)
{
	return mDeNoseOpen ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_box_satrizon_Native_SpeexJNI_ExitAudioDeNose(JNIEnv *env, jobject thiz)
{
	mDeNoseOpen = 0;
	return 0;
}
