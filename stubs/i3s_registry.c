/*
 * Stand-in for the Windows registry reader behind Updates.getUAC: this machine has no registry,
 * so User Account Control (the registry value EnableLUA) is read from the environment variable
 * ENABLELUA, 0 when unset.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jint JNICALL Java_Updates_getUAC(JNIEnv *env, jclass cls)
{	const char *v = getenv("ENABLELUA");
	return v == NULL ? 0 : atoi(v);
}
