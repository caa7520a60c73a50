/*
 * Stand-in for the native "liveEffect" library: the device audio engine behind
 * com.google.oboe.samples.liveEffect.LiveEffectEngine (a low-latency stream from the recording
 * device to the output, with booster, noise reduction and left/right gains). It opens no audio
 * stream: it keeps the values it is given, and its calls report success.
 */
#include <jni.h>

static volatile int sampleRate;
static volatile int framesPerBurst;
static volatile int created;
static volatile int apiType;
static volatile int effectOn;
static volatile int noiseReductionOn;
static volatile float noiseReductionStrength;
static volatile int boosterOn;
static volatile int recordingDeviceId;
static volatile float gainLeft = 1.0f;
static volatile float gainRight = 1.0f;

JNIEXPORT void JNICALL
Java_com_google_oboe_samples_liveEffect_LiveEffectEngine_native_1setDefaultStreamValues(
        JNIEnv *env, jclass clazz, jint defaultSampleRate, jint defaultFramesPerBurst) {
    sampleRate = defaultSampleRate;
    framesPerBurst = defaultFramesPerBurst;
}

JNIEXPORT jboolean JNICALL
Java_com_google_oboe_samples_liveEffect_LiveEffectEngine_create(JNIEnv *env, jclass clazz) {
    created = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_google_oboe_samples_liveEffect_LiveEffectEngine_setAPI(JNIEnv *env, jclass clazz, jint type) {
    apiType = type;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_google_oboe_samples_liveEffect_LiveEffectEngine_setEffectOn(JNIEnv *env, jclass clazz, jboolean isOn) {
    effectOn = isOn ? 1 : 0;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_google_oboe_samples_liveEffect_LiveEffectEngine_setNoiseReductionStatus(JNIEnv *env, jclass clazz, jboolean enabled) {
    noiseReductionOn = enabled ? 1 : 0;
}

JNIEXPORT void JNICALL
Java_com_google_oboe_samples_liveEffect_LiveEffectEngine_setNoiseReductionStrength(JNIEnv *env, jclass clazz, jfloat strength) {
    noiseReductionStrength = strength;
}

JNIEXPORT void JNICALL
Java_com_google_oboe_samples_liveEffect_LiveEffectEngine_setBoosterStatus(JNIEnv *env, jclass clazz, jboolean enabled) {
    boosterOn = enabled ? 1 : 0;
}

JNIEXPORT void JNICALL
Java_com_google_oboe_samples_liveEffect_LiveEffectEngine_setRecordingDeviceId(JNIEnv *env, jclass clazz, jint deviceId) {
    recordingDeviceId = deviceId;
}

JNIEXPORT void JNICALL
Java_com_google_oboe_samples_liveEffect_LiveEffectEngine_setLeftRightGainFactors(JNIEnv *env, jclass clazz, jfloat left, jfloat right) {
    gainLeft = left;
    gainRight = right;
}
