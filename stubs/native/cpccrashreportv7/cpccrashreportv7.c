/*
 * Stand-in for the native crash reporting library "cpccrashreportv7" (loaded by
 * Utils.loadCPLibraries), which can't be had here. Crash reporting is a service: the calls of
 * NativeCrashHandler are accepted and nothing is set up, written or reported. The test crashes
 * have no reporter to exercise, so they return without crashing.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_lanvino_common_suainterface_jni_NativeCrashHandler_setUpBreakpad(JNIEnv *env, jclass cls, jstring dump_path)
{
}

JNIEXPORT void JNICALL
Java_com_lanvino_common_suainterface_jni_NativeCrashHandler_testCrash1(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL
Java_com_lanvino_common_suainterface_jni_NativeCrashHandler_testCrash2(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL
Java_com_lanvino_common_suainterface_jni_NativeCrashHandler_testCrash3(JNIEnv *env, jclass cls)
{
}
