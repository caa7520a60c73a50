/*
 * Declares static JNI entry points into the native liveEffect library, wrapped in a
 * single-constant enum, for configuring the native audio engine and switching its effect on and
 * off.
 */
package com.google.oboe.samples.liveEffect;

public enum LiveEffectEngine {
    INSTANCE;
    public static native void     native_setDefaultStreamValues(int defaultSampleRate, int defaultFramesPerBurst);
    public static native boolean  create();
    public static native boolean  setAPI(int apiType);

    public static native boolean  setEffectOn(boolean isOn);
    public static native void     setNoiseReductionStatus(boolean enabled);
    public static native void     setNoiseReductionStrength(float strength);
    public static native void     setBoosterStatus(boolean enabled);
    public static native void     setRecordingDeviceId(int deviceId);
    public static native void     setLeftRightGainFactors(float gainLeft, float gainRight);

    static {
        // Runs once, when the class is first used, before any native method can be called.
        System.loadLibrary("liveEffect");
    }
}
