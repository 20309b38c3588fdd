/*
 * Stand-in for the set-top box middleware libBraneNor_STBProxy (it can't be had here): only the
 * native methods that com.branenor.ukingmodule.ukingjnic calls, answering in the middleware's
 * "KEY=value&..." form. Activation and registration go to the operator's licence/subscription
 * server, which this stand-in plays: it always refuses. Modules are started by newmodule and
 * forgotten by releasemodule; a download asked of a module that is not started is refused.
 */
#include <jni.h>

#define MODULES 16

static int started[MODULES];

static jstring answer(JNIEnv *env, const char *text) {
    return (*env)->NewStringUTF(env, text);
}

static int known(jint id) {
    return id >= 0 && id < MODULES;
}

JNIEXPORT jstring JNICALL Java_com_branenor_ukingmodule_ukingjnic_native_1newmodule(
        JNIEnv *env, jobject thiz, jobject mp, jint type, jint port, jint debug) {
    if (!known(type)) {
        return answer(env, "CODE=1&INFO=unknown module");
    }
    started[type] = 1;
    return answer(env, "CODE=0&INFO=module started");
}

JNIEXPORT jstring JNICALL Java_com_branenor_ukingmodule_ukingjnic_native_1releasemodule(
        JNIEnv *env, jobject thiz, jint id) {
    if (known(id)) {
        started[id] = 0;
    }
    return answer(env, "CODE=0&INFO=module released");
}

JNIEXPORT jstring JNICALL Java_com_branenor_ukingmodule_ukingjnic_native_1activateauth(
        JNIEnv *env, jobject thiz, jstring mac, jstring authcalist, jstring authparameters,
        jstring version, jstring subid, jstring uid, jstring chip, jint authId, jint mid) {
    return answer(env, "CODE=403&INFO=licence server stand-in: activation refused");
}

JNIEXPORT jstring JNICALL Java_com_branenor_ukingmodule_ukingjnic_native_1registerauth(
        JNIEnv *env, jobject thiz, jstring serverurl, jstring caid, jstring stbsn,
        jstring stbsecdata, jstring chip, jint authId, jint mid) {
    return answer(env, "CODE=403&INFO=licence server stand-in: login refused");
}

JNIEXPORT jstring JNICALL Java_com_branenor_ukingmodule_ukingjnic_native_1startdownload(
        JNIEnv *env, jobject thiz, jint id, jstring url, jstring saveroot) {
    if (!known(id) || !started[id]) {
        return answer(env, "CODE=2&INFO=module not started");
    }
    return answer(env, "CODE=0&INFO=download started");
}

JNIEXPORT jstring JNICALL Java_com_branenor_ukingmodule_ukingjnic_native_1closecontent(
        JNIEnv *env, jobject thiz, jint id, jstring playbackinfo) {
    return answer(env, "CODE=0&INFO=content closed");
}
