/*
 * Stand-in for the engine's native library `game` (not served): each native that the Java
 * classes declare logs what it received through android.util.Log under the tag "engine", so a
 * run shows what reached the engine. It runs no engine.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
  char buf[512];
  va_list ap;
  va_start(ap, fmt);
  vsnprintf(buf, sizeof buf, fmt, ap);
  va_end(ap);

  jclass log = (*env)->FindClass(env, "android/util/Log");
  jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
  (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, buf));
}

/* Writes the result of obj.name() (a String method taking no arguments) into buf. */
static const char *text(JNIEnv *env, jobject obj, const char *name, char *buf, size_t size)
{
  jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, "()Ljava/lang/String;");
  jstring s = (*env)->CallObjectMethod(env, obj, m);
  const char *c = (*env)->GetStringUTFChars(env, s, NULL);
  snprintf(buf, size, "%s", c);
  (*env)->ReleaseStringUTFChars(env, s, c);
  return buf;
}

static int call_int(JNIEnv *env, jobject obj, const char *name)
{
  jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, "()I");
  return (*env)->CallIntMethod(env, obj, m);
}

static float call_float(JNIEnv *env, jobject obj, const char *name)
{
  jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, "()F");
  return (*env)->CallFloatMethod(env, obj, m);
}

#define CLASS_NAME(c) text(env, c, "getName", name, sizeof name)
#define FN(cls, method) JNIEXPORT void JNICALL Java_com_melviria_##cls##_##method

/* RBActivity */
FN(RBActivity, NativeInit)(JNIEnv *env, jobject self, jclass c)
{ char name[256]; say(env, "RBActivity.NativeInit %s", CLASS_NAME(c)); }
FN(RBActivity, PutChar)(JNIEnv *env, jobject self, jchar c)
{ say(env, "PutChar %c", (char)c); }
FN(RBActivity, Key)(JNIEnv *env, jobject self, jobject evt)
{ say(env, "Key %d %d", call_int(env, evt, "getAction"), call_int(env, evt, "getKeyCode")); }
FN(RBActivity, FocusEvent)(JNIEnv *env, jobject self, jboolean gained)
{ say(env, "FocusEvent %s", gained ? "true" : "false"); }
FN(RBActivity, Touch)(JNIEnv *env, jobject self, jobject evt)
{ say(env, "Touch %d %.0f %.0f", call_int(env, evt, "getAction"), call_float(env, evt, "getX"), call_float(env, evt, "getY")); }
FN(RBActivity, KeyboardChanged)(JNIEnv *env, jobject self, jboolean shown)
{ say(env, "KeyboardChanged %s", shown ? "true" : "false"); }
FN(RBActivity, LowMemoryEvent)(JNIEnv *env, jobject self) { say(env, "LowMemoryEvent"); }
FN(RBActivity, DestroyEvent)(JNIEnv *env, jobject self) { say(env, "DestroyEvent"); }
FN(RBActivity, ResumeEvent)(JNIEnv *env, jobject self) { say(env, "ResumeEvent"); }
FN(RBActivity, PauseEvent)(JNIEnv *env, jobject self) { say(env, "PauseEvent"); }
FN(RBActivity, NetworkChanged)(JNIEnv *env, jobject self) { say(env, "NetworkChanged"); }
FN(RBActivity, TermsAccepted)(JNIEnv *env, jobject self) { say(env, "TermsAccepted"); }
FN(RBActivity, Run)(JNIEnv *env, jobject self)
{
  jclass thread = (*env)->FindClass(env, "java/lang/Thread");
  jobject current = (*env)->CallStaticObjectMethod(env, thread,
    (*env)->GetStaticMethodID(env, thread, "currentThread", "()Ljava/lang/Thread;"));
  char name[256];
  say(env, "Run on %s", text(env, current, "getName", name, sizeof name));
}

/* RBView */
FN(RBView, SurfaceCreated)(JNIEnv *env, jobject self, jobject surface) { say(env, "SurfaceCreated"); }
FN(RBView, SurfaceDestroyed)(JNIEnv *env, jobject self, jobject surface) { say(env, "SurfaceDestroyed"); }
FN(RBView, SurfaceChanged)(JNIEnv *env, jobject self, jobject surface, jint format, jint width, jint height)
{ say(env, "SurfaceChanged %d %d %d", format, width, height); }
FN(RBView, SetupViewParams)(JNIEnv *env, jobject self, jclass c)
{ char name[256]; say(env, "SetupViewParams %s", CLASS_NAME(c)); }

/* RBAssets */
FN(RBAssets, NativeInit)(JNIEnv *env, jobject self, jclass assets, jclass root, jclass reader)
{
  char a[256], b[256], c[256];
  say(env, "RBAssets.NativeInit %s %s %s", text(env, assets, "getName", a, sizeof a),
      text(env, root, "getName", b, sizeof b), text(env, reader, "getName", c, sizeof c));
}

/* The services */
FN(RBAppCenterActivity, PlatformInitAppCenter)(JNIEnv *env, jobject self, jclass c)
{ char name[256]; say(env, "PlatformInitAppCenter %s", CLASS_NAME(c)); }
FN(RBAppCenterActivity, SetupNativeCrashesListener)(JNIEnv *env, jobject self, jclass c, jstring dir)
{
  char name[256], d[512];
  say(env, "SetupNativeCrashesListener %s %s", CLASS_NAME(c), text(env, dir, "toString", d, sizeof d));
}
FN(RBNotificationsActivity, PlatformInitNotifications)(JNIEnv *env, jobject self, jclass c)
{ char name[256]; say(env, "PlatformInitNotifications %s", CLASS_NAME(c)); }
FN(RBFlurryActivity, PlatformInitStatistics)(JNIEnv *env, jobject self, jclass c)
{ char name[256]; say(env, "RBFlurryActivity.PlatformInitStatistics %s", CLASS_NAME(c)); }
FN(RBAppLovinActivity, PlatformInitAppLovin)(JNIEnv *env, jobject self, jclass c, jstring tag)
{
  char name[256], t[256];
  say(env, "PlatformInitAppLovin %s %s", CLASS_NAME(c), text(env, tag, "toString", t, sizeof t));
}
FN(RBAppLovinActivity, InterstitialFinished)(JNIEnv *env, jobject self, jboolean status)
{ say(env, "InterstitialFinished %s", status ? "true" : "false"); }
FN(RBAppLovinActivity, VideoComplete)(JNIEnv *env, jobject self, jboolean status)
{ say(env, "VideoComplete %s", status ? "true" : "false"); }
FN(RBAppsFlyerActivity, PlatformInitStatistics)(JNIEnv *env, jobject self, jclass c)
{ char name[256]; say(env, "RBAppsFlyerActivity.PlatformInitStatistics %s", CLASS_NAME(c)); }
FN(RBChartboostActivity, PlatformInitChartboost)(JNIEnv *env, jobject self, jclass c, jstring tag)
{
  char name[256], t[256];
  say(env, "PlatformInitChartboost %s %s", CLASS_NAME(c), text(env, tag, "toString", t, sizeof t));
}
