/*
 * Applies the booster or noise-reduction switch state, chosen by target, to the related sliders
 * and, while listening, to the native engine.
 */
package app.equalizer;

import android.view.View;
import android.widget.CompoundButton;

import com.google.oboe.samples.liveEffect.LiveEffectEngine;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final EffectFragment fragment;
    public final View root;
    public final int target;
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (target) {
            case 0:
                root.findViewById(R.id.seekBarEnhancer).setEnabled(isChecked);
                // Unchecked sliders are disabled and dimmed to 20% opacity; checking restores full
                // opacity.
                root.findViewById(R.id.seekBarEnhancer).setAlpha(isChecked ? 1f : 0.2f);
                root.findViewById(R.id.seekBarLeftGain).setEnabled(isChecked);
                root.findViewById(R.id.seekBarLeftGain).setAlpha(isChecked ? 1f : 0.2f);
                root.findViewById(R.id.seekBarRightGain).setEnabled(isChecked);
                root.findViewById(R.id.seekBarRightGain).setAlpha(isChecked ? 1f : 0.2f);

                // When not listening only the UI changes; the engine receives the status only
                // during a session.
                if (fragment.listening) {
                    LiveEffectEngine.setBoosterStatus(isChecked);
                }
                break;
            // Any target other than 0 is handled as the noise-reduction switch.
            default:
                for (int i = 0; i < 5; i++) {

                    root.findViewById(R.id.seekBarHnsLvl).setAlpha(isChecked ? 1f : 0.2f);
                    root.findViewById(R.id.seekBarHnsLvl).setEnabled(isChecked);
                }
                if (fragment.listening) LiveEffectEngine.setNoiseReductionStatus(isChecked);
                break;

        }
    }

    public SwitchCheckedListener(EffectFragment fragment, View view, int target) {
        super();
        this.target = target;
        this.fragment = fragment;
        this.root = view;
    }
}
