/*
 * Stand-in for the native SIP/XMPP engine library "cpcapi2" (loaded by SipPhoneAndroid). The
 * engine itself is stood in for by JniPbBridge on the Java side; this library only provides the
 * native methods the Java classes call: media init succeeds, backgrounding and network change
 * hooks are accepted, there is no TLS certificate to describe, and video render surfaces are
 * kept in a table under the handles given out for them.
 */
#include <jni.h>

#define MAX_RENDER_TARGETS 64

static jobject render_targets[MAX_RENDER_TARGETS];

JNIEXPORT jboolean JNICALL
Java_com_rendator_sdk_android_SipPhoneAndroid_init0(JNIEnv *env, jobject self, jobject context, jboolean video_enabled)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_rendator_sdk_android_SipPhoneAndroid_enableBackgroundingSupportImpl(JNIEnv *env, jobject self, jobject context, jint phone_id)
{
}

JNIEXPORT void JNICALL
Java_com_rendator_sdk_android_SipPhoneAndroid_disableBackgroundingSupport(JNIEnv *env, jobject self, jint phone_id)
{
}

JNIEXPORT void JNICALL
Java_com_rendator_sdk_android_SipPhoneAndroid_enableNetworkChangeManagerImpl(JNIEnv *env, jobject self, jint phone_id)
{
}

JNIEXPORT void JNICALL
Java_com_rendator_sdk_android_SipPhoneAndroid_disableNetworkChangeManagerImpl(JNIEnv *env, jobject self, jint phone_id)
{
}

JNIEXPORT jstring JNICALL
Java_com_rendator_sdk_android_SipPhoneAndroid_getCertificateInfo(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL
Java_com_rendator_sdk_android_NetworkChangeManager_onNetworkChange(JNIEnv *env, jclass cls, jint connection_type)
{
}

/* Render target handles are 1-based slots of render_targets; 0 means "no surface". */
JNIEXPORT jint JNICALL
Java_com_rendator_sdk_android_SipVideoAndroid_registerRenderTarget0(JNIEnv *env, jobject self, jint phone_id, jobject view)
{
    for (int i = 0; i < MAX_RENDER_TARGETS; i++) {
        if (render_targets[i] == NULL) {
            render_targets[i] = (*env)->NewGlobalRef(env, view);
            return i + 1;
        }
    }
    return 0;
}

JNIEXPORT jobject JNICALL
Java_com_rendator_sdk_android_SipVideoAndroid_getRenderTarget0(JNIEnv *env, jobject self, jint phone_id, jint handle)
{
    if (handle < 1 || handle > MAX_RENDER_TARGETS || render_targets[handle - 1] == NULL) {
        return NULL;
    }
    return (*env)->NewLocalRef(env, render_targets[handle - 1]);
}

JNIEXPORT jboolean JNICALL
Java_com_rendator_sdk_android_SipVideoAndroid_unregisterRenderTarget0(JNIEnv *env, jobject self, jint phone_id, jint handle)
{
    if (handle < 1 || handle > MAX_RENDER_TARGETS || render_targets[handle - 1] == NULL) {
        return JNI_FALSE;
    }
    (*env)->DeleteGlobalRef(env, render_targets[handle - 1]);
    render_targets[handle - 1] = NULL;
    return JNI_TRUE;
}
