/*
 * Every request and abandon uses the single AudioFocusRequest built by initialize, so initialize
 * must run before any other method, after callback and context are set. focused records whether
 * the last request was granted. prepare and attach are the same as startPlayback, and detach the
 * same as stopPlayback.
 */
package core;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Holds the app's audio focus for live listening: prepare, startPlayback and attach request it,
 * stopPlayback and detach abandon it, isReady takes it when it is not held and says whether it is.
 */
public final class PlaybackController {
    public final int kind;
    public AudioManager.OnAudioFocusChangeListener callback;
    public Activity activity;
    public Context context;
    public AudioFocusRequest focusRequest;
    public boolean focused;

    public PlaybackController(int kind) {
        this.kind = kind;
    }

    public final void initialize() {
        // Asks for lasting focus (AUDIOFOCUS_GAIN) with media usage and a speech content type.
        AudioFocusRequest.Builder builder = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build());
        // The listener is added only if callback was set before initialize; a callback set later
        // is not part of the built request.
        if (callback != null) {
            builder.setOnAudioFocusChangeListener(callback);
        }
        focusRequest = builder.build();
    }

    private AudioManager audioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public final void prepare() {
        startPlayback();
    }

    public final void startPlayback() {
        // Any result other than granted, including failed or delayed, leaves focused false.
        focused = audioManager().requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * A request is repeated only when focus is not held, so an earlier refusal gets another try on
     * each call.
     */
    public final boolean isReady() {
        if (!focused) {
            startPlayback();
        }
        return focused;
    }

    public final void stopPlayback() {
        audioManager().abandonAudioFocusRequest(focusRequest);
        // focused is cleared whatever abandonAudioFocusRequest returns.
        focused = false;
    }

    public final void attach() {
        startPlayback();
    }

    public final void detach() {
        stopPlayback();
    }
}
