/*
 * Stand-in for the native library "jnirar" that common/uncompress/Archieve loads: reads RAR
 * archives through libarchive.
 *
 * Contract with Archieve (see its native methods):
 * - openArchieve(file, newform) keeps the archive's path under a handle stored in the int field
 *   __archieveHandleNDK (0 when the file is not a readable RAR archive). With newform 0 it calls
 *   feedFileHeader(FileHeader, i) for each file entry, i counting from 0; with newform 1
 *   (headers already known from a saved index) it calls nothing back. The return value is not
 *   used: it returns null.
 * - Each FileHeader gets name (the entry's path), offset (the entry's position among all entries
 *   of the archive, which extractFile takes back) and size (unpacked size).
 * - extractFile(offset, blockSize) streams that entry through feedDataCallBack(byte[], n), each
 *   array holding exactly the n bytes of one chunk of at most blockSize bytes.
 * - closeArchieve() forgets the handle.
 */
#include <jni.h>
#include <archive.h>
#include <archive_entry.h>
#include <locale.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define DEFAULT_BLOCK_SIZE (256 * 1024)

static pthread_mutex_t slots_lock = PTHREAD_MUTEX_INITIALIZER;
static char **slots = NULL;
static int slot_count = 0;

/* Stores path (taken over) in a free slot; returns the handle (slot + 1), or 0. */
static int slot_add(char *path)
{
    int i, handle = 0;
    pthread_mutex_lock(&slots_lock);
    for (i = 0; i < slot_count; i++) {
        if (slots[i] == NULL)
            break;
    }
    if (i == slot_count) {
        int n = slot_count == 0 ? 16 : slot_count * 2;
        char **grown = realloc(slots, n * sizeof(char *));
        if (grown != NULL) {
            memset(grown + slot_count, 0, (n - slot_count) * sizeof(char *));
            slots = grown;
            slot_count = n;
        }
    }
    if (i < slot_count) {
        slots[i] = path;
        handle = i + 1;
    }
    pthread_mutex_unlock(&slots_lock);
    if (handle == 0)
        free(path);
    return handle;
}

/* Returns a copy of the path under handle, or NULL. */
static char *slot_path(int handle)
{
    char *path = NULL;
    pthread_mutex_lock(&slots_lock);
    if (handle > 0 && handle <= slot_count && slots[handle - 1] != NULL)
        path = strdup(slots[handle - 1]);
    pthread_mutex_unlock(&slots_lock);
    return path;
}

static void slot_free(int handle)
{
    pthread_mutex_lock(&slots_lock);
    if (handle > 0 && handle <= slot_count) {
        free(slots[handle - 1]);
        slots[handle - 1] = NULL;
    }
    pthread_mutex_unlock(&slots_lock);
}

/* The string's UTF-8 bytes, NUL-terminated, malloc'd; NULL on failure. */
static char *utf8_of(JNIEnv *env, jstring str)
{
    jclass string_class;
    jmethodID get_bytes;
    jstring charset;
    jbyteArray bytes;
    jsize len;
    char *out;

    if (str == NULL)
        return NULL;
    string_class = (*env)->FindClass(env, "java/lang/String");
    get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    charset = (*env)->NewStringUTF(env, "UTF-8");
    bytes = (jbyteArray)(*env)->CallObjectMethod(env, str, get_bytes, charset);
    if ((*env)->ExceptionCheck(env) || bytes == NULL)
        return NULL;
    len = (*env)->GetArrayLength(env, bytes);
    out = malloc(len + 1);
    if (out != NULL) {
        (*env)->GetByteArrayRegion(env, bytes, 0, len, (jbyte *)out);
        out[len] = '\0';
    }
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, charset);
    (*env)->DeleteLocalRef(env, string_class);
    return out;
}

/* A Java string made from UTF-8 bytes. */
static jstring string_of(JNIEnv *env, const char *utf8)
{
    jclass string_class;
    jmethodID init;
    jstring charset, str;
    jbyteArray bytes;
    jsize len = (jsize)strlen(utf8);

    string_class = (*env)->FindClass(env, "java/lang/String");
    init = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
    bytes = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *)utf8);
    charset = (*env)->NewStringUTF(env, "UTF-8");
    str = (jstring)(*env)->NewObject(env, string_class, init, bytes, charset);
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, charset);
    (*env)->DeleteLocalRef(env, string_class);
    return str;
}

/*
 * Entry names are converted under a UTF-8 locale for this thread only, so they come out the same
 * whatever the process locale is.
 */
static pthread_once_t utf8_once = PTHREAD_ONCE_INIT;
static locale_t utf8_loc = (locale_t)0;

static void make_utf8_locale(void)
{
    utf8_loc = newlocale(LC_CTYPE_MASK, "C.UTF-8", (locale_t)0);
}

static locale_t utf8_locale(void)
{
    pthread_once(&utf8_once, make_utf8_locale);
    return utf8_loc;
}

static struct archive *open_rar(const char *path)
{
    struct archive *a = archive_read_new();
    if (a == NULL)
        return NULL;
    archive_read_support_format_rar(a);
#if ARCHIVE_VERSION_NUMBER >= 3004000
    archive_read_support_format_rar5(a);
#endif
    if (archive_read_open_filename(a, path, 64 * 1024) != ARCHIVE_OK) {
        archive_read_free(a);
        return NULL;
    }
    return a;
}

static const char *entry_name(struct archive_entry *entry)
{
    const char *name = archive_entry_pathname_utf8(entry);
    if (name == NULL)
        name = archive_entry_pathname(entry);
    return name != NULL ? name : "";
}

JNIEXPORT jobjectArray JNICALL Java_cn_elvetro_common_uncompress_Archieve_openArchieve
  (JNIEnv *env, jobject self, jstring filename, jint newform)
{
    jclass self_class = (*env)->GetObjectClass(env, self);
    jfieldID handle_field = (*env)->GetFieldID(env, self_class, "__archieveHandleNDK", "I");
    locale_t loc = utf8_locale();
    locale_t old_loc = loc != (locale_t)0 ? uselocale(loc) : (locale_t)0;
    struct archive *a;
    struct archive_entry *entry;
    char *path;
    int r, handle, raw_index, file_index;

    if (handle_field == NULL)
        goto done;
    handle = (*env)->GetIntField(env, self, handle_field);
    if (handle != 0) {
        slot_free(handle);
        (*env)->SetIntField(env, self, handle_field, 0);
    }

    path = utf8_of(env, filename);
    if (path == NULL)
        goto done;
    a = open_rar(path);
    if (a == NULL) {
        free(path);
        goto done;
    }

    /* The first header tells whether this is a RAR archive at all. */
    r = archive_read_next_header(a, &entry);
    if (r == ARCHIVE_FATAL) {
        archive_read_free(a);
        free(path);
        goto done;
    }
    handle = slot_add(path);
    if (handle == 0) {
        archive_read_free(a);
        goto done;
    }
    (*env)->SetIntField(env, self, handle_field, handle);

    if (newform == 0) {
        jclass element_class = (*env)->FindClass(env, "cn/elvetro/common/uncompress/FileHeader");
        jmethodID element_init = element_class != NULL ? (*env)->GetMethodID(env, element_class, "<init>", "()V") : NULL;
        jfieldID name_field = element_init != NULL ? (*env)->GetFieldID(env, element_class, "name", "Ljava/lang/String;") : NULL;
        jfieldID offset_field = name_field != NULL ? (*env)->GetFieldID(env, element_class, "offset", "I") : NULL;
        jfieldID size_field = offset_field != NULL ? (*env)->GetFieldID(env, element_class, "size", "J") : NULL;
        jmethodID feed = size_field != NULL ? (*env)->GetMethodID(env, self_class, "feedFileHeader",
                "(Lcn/elvetro/common/uncompress/FileHeader;I)V") : NULL;

        raw_index = 0;
        file_index = 0;
        while (feed != NULL && (r == ARCHIVE_OK || r == ARCHIVE_WARN)) {
            if (archive_entry_filetype(entry) == AE_IFREG) {
                jobject element = (*env)->NewObject(env, element_class, element_init);
                jstring name = string_of(env, entry_name(entry));
                (*env)->SetObjectField(env, element, name_field, name);
                (*env)->SetIntField(env, element, offset_field, raw_index);
                (*env)->SetLongField(env, element, size_field, (jlong)archive_entry_size(entry));
                (*env)->CallVoidMethod(env, self, feed, element, file_index);
                (*env)->DeleteLocalRef(env, name);
                (*env)->DeleteLocalRef(env, element);
                if ((*env)->ExceptionCheck(env))
                    break;
                file_index++;
            }
            raw_index++;
            archive_read_data_skip(a);
            r = archive_read_next_header(a, &entry);
        }
    }
    archive_read_free(a);

done:
    if (old_loc != (locale_t)0)
        uselocale(old_loc);
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_cn_elvetro_common_uncompress_Archieve_extractFile
  (JNIEnv *env, jobject self, jint offset, jint block_size)
{
    jclass self_class = (*env)->GetObjectClass(env, self);
    jfieldID handle_field = (*env)->GetFieldID(env, self_class, "__archieveHandleNDK", "I");
    jmethodID feed = (*env)->GetMethodID(env, self_class, "feedDataCallBack", "([BI)V");
    locale_t loc = utf8_locale();
    locale_t old_loc = loc != (locale_t)0 ? uselocale(loc) : (locale_t)0;
    struct archive *a = NULL;
    struct archive_entry *entry;
    char *path = NULL, *buffer = NULL;
    jboolean ok = JNI_FALSE;
    int raw_index = 0;

    if (handle_field == NULL || feed == NULL || offset < 0)
        goto done;
    path = slot_path((*env)->GetIntField(env, self, handle_field));
    if (path == NULL)
        goto done;
    a = open_rar(path);
    if (a == NULL)
        goto done;
    if (block_size <= 0)
        block_size = DEFAULT_BLOCK_SIZE;
    buffer = malloc(block_size);
    if (buffer == NULL)
        goto done;

    for (;;) {
        int r = archive_read_next_header(a, &entry);
        if (r != ARCHIVE_OK && r != ARCHIVE_WARN)
            goto done;
        if (raw_index == offset)
            break;
        raw_index++;
        archive_read_data_skip(a);
    }

    for (;;) {
        la_ssize_t n = archive_read_data(a, buffer, block_size);
        jbyteArray chunk;
        if (n == 0) {
            ok = JNI_TRUE;
            break;
        }
        if (n < 0)
            break;
        chunk = (*env)->NewByteArray(env, (jsize)n);
        if (chunk == NULL)
            break;
        (*env)->SetByteArrayRegion(env, chunk, 0, (jsize)n, (const jbyte *)buffer);
        (*env)->CallVoidMethod(env, self, feed, chunk, (jint)n);
        (*env)->DeleteLocalRef(env, chunk);
        if ((*env)->ExceptionCheck(env))
            break;
    }

done:
    if (a != NULL)
        archive_read_free(a);
    free(buffer);
    free(path);
    if (old_loc != (locale_t)0)
        uselocale(old_loc);
    return ok;
}

JNIEXPORT void JNICALL Java_cn_elvetro_common_uncompress_Archieve_closeArchieve
  (JNIEnv *env, jobject self)
{
    jclass self_class = (*env)->GetObjectClass(env, self);
    jfieldID handle_field = (*env)->GetFieldID(env, self_class, "__archieveHandleNDK", "I");
    if (handle_field == NULL)
        return;
    slot_free((*env)->GetIntField(env, self, handle_field));
    (*env)->SetIntField(env, self, handle_field, 0);
}
