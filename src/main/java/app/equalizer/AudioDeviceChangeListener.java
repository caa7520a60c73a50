/*
 * Stops live listening whenever an audio output or input device is connected or disconnected, by
 * passing both device callbacks to the owning fragment's stopListening.
 */
package app.equalizer;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

public final class AudioDeviceChangeListener extends AudioDeviceCallback {
    public final EffectFragment fragment;
    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        super.onAudioDevicesAdded(addedDevices);
        // stopListening returns at once when the fragment is not listening, so these calls do
        // nothing while idle.
        fragment.stopListening();
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        super.onAudioDevicesRemoved(removedDevices);
        fragment.stopListening();
    }

    public AudioDeviceChangeListener(EffectFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
