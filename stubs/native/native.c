/*
 * Stand-in for the device's native HDMI/DP monitor library (libnative.so), built by the pom with gcc.
 * The device's library watches the video output ports and reports through the monitor's
 * @CalledByNative methods; here there are no ports to watch, so start and stop do nothing and the
 * monitor is driven by its callbacks and its DP status-file read.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_ro_settings_utils_VideoOutputPortStatusMonitor_nativeStart(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL
Java_com_ro_settings_utils_VideoOutputPortStatusMonitor_nativeStop(JNIEnv *env, jobject thiz) {
}
