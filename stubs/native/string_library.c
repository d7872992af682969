/*
 * Stand-in for the security SDK's native library, which is not part of this project and can't be had.
 * System.loadLibrary("") loads it as lib.so. It has only the natives that something calls:
 * u79j2m98tcosf4qnflnq3mduaq hands each string key back unchanged, so nothing is decoded and a hidden
 * string reads as its own key; jkmuojtur1c5a4rkuevko5eqer ends the process with the given id.
 */
#include <jni.h>
#include <signal.h>

JNIEXPORT jstring JNICALL
Java_com_telnenor_security_StringDecoder_u79j2m98tcosf4qnflnq3mduaq(JNIEnv *env, jclass cls, jstring value)
{
    (void) env;
    (void) cls;
    return value;
}

JNIEXPORT void JNICALL
Java_com_telnenor_security_StringDecoder_jkmuojtur1c5a4rkuevko5eqer(JNIEnv *env, jclass cls, jint pid)
{
    (void) env;
    (void) cls;
    kill((pid_t) pid, SIGKILL);
}
