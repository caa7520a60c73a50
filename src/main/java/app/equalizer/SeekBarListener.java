/*
 * Applies seek bar changes by mode. Mode 0 sets the EqualizerFragment's noise reduction strength,
 * and mode 1 sets its left and right balance. Mode 2 seeks the adapter's MediaPlayer when the user
 * lets go. The first two store the value on the fragment and forward it to AudioframeworkService
 * as an intent extra only while listening; mode 2 acts only on release, not on each step.
 */
package app.equalizer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.google.oboe.samples.liveEffect.AudioframeworkService;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final Object target;

    public SeekBarListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0: {
                EqualizerFragment fragment = (EqualizerFragment) target;
                // Progress is scaled to a fraction: 40 gives 0.4.
                fragment.noiseReductionStrength = ((double) progress) / 100.0d;
                if (fragment.isListening) {
                    fragment.serviceIntent = new Intent(fragment.requireContext(), AudioframeworkService.class);
                    fragment.serviceIntent.setAction("ACTION_SET_NOISE_REDUCTION_STRENGTH");
                    fragment.serviceIntent.putExtra("noiseReductionStrength", fragment.noiseReductionStrength);
                    fragment.requireActivity().startService(fragment.serviceIntent);
                }
                break;
            }
            case 1: {
                EqualizerFragment fragment = (EqualizerFragment) target;

                // Balance: 5 is centered, higher values attenuate the left channel, lower the right
                if (progress == 10) {
                    fragment.leftVolume = 0.0f;
                    fragment.rightVolume = 1.0f;
                } else if (progress > 5) {
                    fragment.leftVolume = 1.0f - ((((float) (progress - 5)) / 10.0f) * 2.0f);
                    fragment.rightVolume = 1.0f;
                } else if (progress < 5) {
                    // Mirror of the branch above: progress 2 gives right 0.4, and progress 0 gives
                    // right 0.0, with left staying 1.0.
                    fragment.rightVolume = 1.0f - ((((float) (5 - progress)) / 10.0f) * 2.0f);
                    fragment.leftVolume = 1.0f;
                } else {
                    fragment.leftVolume = 1.0f;
                    fragment.rightVolume = 1.0f;
                }
                // When not listening only the stored fields change; the service hears about
                // balance only during a session.
                if (fragment.isListening) {
                    fragment.serviceIntent = new Intent(fragment.requireContext(), AudioframeworkService.class);
                    fragment.serviceIntent.setAction("ACTION_SET_BALANCE");
                    fragment.serviceIntent.putExtra("leftVolume", fragment.leftVolume);
                    fragment.serviceIntent.putExtra("rightVolume", fragment.rightVolume);
                    fragment.requireActivity().startService(fragment.serviceIntent);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

        switch (this.mode) {

            case 0: {

                break;
            }

            default: {

                break;
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            default: {
                // Mode 2 is built by RecordingActionListener with itself as target; the progress
                // is in milliseconds because the bar's max was set to the player's duration.
                RecordingActionListener listener = (RecordingActionListener) target;
                MediaPlayer mediaPlayer = listener.adapter.mediaPlayer;
                if (mediaPlayer != null) {
                    // With a null player, after a stop or a failed prepare, the release does
                    // nothing.
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
                break;
            }
        }
    }
}
