/*
 * Runs one deferred action a second after start(), chosen by mode. Mode 0 finishes a microphone
 * switch on the EqualizerFragment reached through an ItemSelectionListener; other modes push an
 * EffectFragment's current settings into LiveEffectEngine. Ticks do nothing; only onFinish acts.
 */
package app.equalizer;

import android.os.CountDownTimer;

import com.google.oboe.samples.liveEffect.LiveEffectEngine;
import com.google.oboe.samples.liveEffect.R;

public final class DelayedActionTimer extends CountDownTimer {
    public final int mode;
    public final Object target;

    public DelayedActionTimer(int mode, Object target) {
        // A 1000 ms total with a 1000 ms interval gives a single one-second wait before onFinish.
        super(1000, 1000);
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onFinish() {
        switch (mode) {
            case 0: {
                // The target is the listener that started the timer, and its own target is the
                // fragment whose listening was stopped a second earlier; this restores the
                // listening flag, the pause icon and the stop label.
                ItemSelectionListener itemSelectionListener = (ItemSelectionListener) target;
                ((EqualizerFragment) itemSelectionListener.target).startRecording();
                ((EqualizerFragment) itemSelectionListener.target).isListening = true;
                ((EqualizerFragment) itemSelectionListener.target).playButton
                        .setCompoundDrawablesWithIntrinsicBounds(((EqualizerFragment) itemSelectionListener.target).requireContext()
                                        .getDrawable(R.drawable.round_pause_24),
                                null, null, null);
                ((EqualizerFragment) itemSelectionListener.target).playButton.setText(((EqualizerFragment) itemSelectionListener.target).getString(R.string.stop_listening));
                break;
            }
            default: {
                EffectFragment fragment = (EffectFragment) target;
                // Gains and noise settings reach the engine only while listening, and each on/off
                // status is taken from whether its seek bar is enabled.
                if (fragment.listening) {
                    LiveEffectEngine.setLeftRightGainFactors(fragment.leftGain, fragment.rightGain);
                    LiveEffectEngine.setBoosterStatus(fragment.boostSeek.isEnabled());
                }
                if (fragment.listening) {
                    LiveEffectEngine.setNoiseReductionStrength(fragment.noiseStrength);
                    LiveEffectEngine.setNoiseReductionStatus(fragment.noiseSeek.isEnabled());
                }
                break;
            }
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {

        switch (this.mode) {

            case 0: {

                break;
            }

            default: {
                break;
            }
        }
    }
}
