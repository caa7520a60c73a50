/*
 * Maps slider progress to effect settings and percentage labels for two fragment types, chosen by
 * the target code. Targets 0 and 1 store the left or right gain on an EffectFragment, target 2
 * stores the noise strength, and any other target stores the loudness gain on an
 * EqualizerFragment. While listening, each change is sent on at once: to the native engine for the
 * effect targets, or as a service intent for loudness. The label is updated on every change.
 */
package app.equalizer;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.oboe.samples.liveEffect.AudioframeworkService;
import com.google.oboe.samples.liveEffect.LiveEffectEngine;

public final class GainSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ui.BaseFragment owner;
    public final View root;
    public final int target;
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        final float gain;
        // The owner is cast per target, so a listener for targets 0 to 2 must be owned by an
        // EffectFragment and any other by an EqualizerFragment.
        switch (target) {
            case 0:
                gain = progress;
                EffectFragment fragment = (EffectFragment) owner;
                fragment.leftGain = gain;
                // Both channels are sent together, with the other channel's last stored gain.
                if (fragment.listening) LiveEffectEngine.setLeftRightGainFactors(gain, fragment.rightGain);
                // This is the percent of the 1500 maximum, truncated: progress 750 gives 0.5 × 100
                // = 50%.
                fragment.percentValue = (int) ((progress / 1500.0) * 100);
                ((TextView) root.findViewById(R.id.tv_left_gain)).setText(fragment.percentValue
                        + "%");
                        break;
            case 1:
                gain = progress;
                EffectFragment f = (EffectFragment) owner;
                f.rightGain = gain;
                if (f.listening) LiveEffectEngine.setLeftRightGainFactors(f.leftGain, gain);
                f.percentValue = (int) ((progress / 1500.0) * 100);
                ((TextView) root.findViewById(R.id.tv_right_gain)).setText(f.percentValue
                        + "%");
                break;
            case 2:
                // Progress 0 to 10 becomes 0.0 to 1.0; progress 5 gives a strength of 0.5 and a
                // label of 50%.
                float strength = progress / 10f;
                EffectFragment fr = (EffectFragment) owner;
                fr.noiseStrength = strength;
                if (fr.listening) LiveEffectEngine.setNoiseReductionStrength(strength);
                fr.percentValue = (int) ((progress / 10f) * 100);
                ((TextView) root.findViewById(R.id.txt_hnslvl)).setText(fr.percentValue
                        + "%");
                break;
            default:
                ui.BaseFragment base = owner;
                ((EqualizerFragment)base).loudnessGain = progress;
                String text;
                // The loudness gain travels as the loudnessGain extra on a set-loudness intent to
                // the service.
                if (((EqualizerFragment)base).isListening) {
                    ((EqualizerFragment)base).serviceIntent = new Intent(((EqualizerFragment)base).requireContext(), AudioframeworkService.class);
                    ((EqualizerFragment)base).serviceIntent.setAction("ACTION_SET_LOUDNESS_GAIN");
                    ((EqualizerFragment)base).serviceIntent.putExtra("loudnessGain", ((EqualizerFragment)base).loudnessGain);
                    ((EqualizerFragment)base).requireActivity().startService(((EqualizerFragment)base).serviceIntent);
                }

                ((EqualizerFragment)base).loudnessPercent = (int)((double)progress / 5000.0 * 100);
                // The percentage computed above assumes a 5000 maximum: progress 2500 shows 50%.
                TextView label = (TextView)root.findViewById(R.id.equalizertxt);
                StringBuilder builder = new StringBuilder();
                builder.append(((EqualizerFragment)base).loudnessPercent);
                builder.append('%');
                text = builder.toString();

                label.setText(text);

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (target) {

        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (target) {

        }
    }

    public GainSeekBarListener(ui.BaseFragment owner, View root, int target) {
        this.target = target;
        this.owner = owner;
        this.root = root;
    }
}
