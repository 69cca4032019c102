/*
 * Stand-in for the native library "bup" that common/bup/BukaBup loads. The bup image format is the
 * app maker's own and is not rebuilt here: every call reports "not a bup image" (type -1, no size,
 * decode failure -1), so util/BitmapDecoder decodes pictures with BitmapFactory instead.
 */
#include <jni.h>

/* How many leading bytes BukaBup hands over when it peeks at a stream. */
#define HEADER_LIMIT 32

static void no_size(JNIEnv *env, jintArray wh)
{
    jint zero[2] = { 0, 0 };
    if (wh != NULL && (*env)->GetArrayLength(env, wh) >= 2)
        (*env)->SetIntArrayRegion(env, wh, 0, 2, zero);
}

JNIEXPORT jint JNICALL Java_cn_elvetro_common_bup_BukaBup__1get_1header_1limit
  (JNIEnv *env, jclass cls)
{
    return HEADER_LIMIT;
}

JNIEXPORT jint JNICALL Java_cn_elvetro_common_bup_BukaBup__1get_1image_1type__Ljava_lang_String_2
  (JNIEnv *env, jclass cls, jstring file)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_elvetro_common_bup_BukaBup__1get_1image_1type___3B
  (JNIEnv *env, jclass cls, jbyteArray buffer)
{
    return -1;
}

JNIEXPORT void JNICALL Java_cn_elvetro_common_bup_BukaBup__1get_1image_1size__Ljava_lang_String_2_3I
  (JNIEnv *env, jclass cls, jstring file, jintArray wh)
{
    no_size(env, wh);
}

JNIEXPORT void JNICALL Java_cn_elvetro_common_bup_BukaBup__1get_1image_1size___3B_3I
  (JNIEnv *env, jclass cls, jbyteArray buffer, jintArray wh)
{
    no_size(env, wh);
}

JNIEXPORT jfloat JNICALL Java_cn_elvetro_common_bup_BukaBup__1get_1scaled_1image_1size__Ljava_lang_String_2_3II
  (JNIEnv *env, jclass cls, jstring file, jintArray wh, jint budget)
{
    no_size(env, wh);
    return 1.0f;
}

JNIEXPORT jfloat JNICALL Java_cn_elvetro_common_bup_BukaBup__1get_1scaled_1image_1size___3B_3II
  (JNIEnv *env, jclass cls, jbyteArray buffer, jintArray wh, jint budget)
{
    no_size(env, wh);
    return 1.0f;
}

JNIEXPORT jint JNICALL Java_cn_elvetro_common_bup_BukaBup__1decode_1image__Ljava_lang_String_2Ljava_lang_Object_2
  (JNIEnv *env, jclass cls, jstring file, jobject bitmap)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_elvetro_common_bup_BukaBup__1decode_1image___3BLjava_lang_Object_2
  (JNIEnv *env, jclass cls, jbyteArray buffer, jobject bitmap)
{
    return -1;
}
