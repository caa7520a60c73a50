/*
 * Hosts the live-effect controls: a start/stop button, booster and noise-reduction switches, left
 * and right gain sliders, a noise-strength slider and an animated equalizer view. setupViews wires
 * each control to a listener class that holds this fragment and reads or writes its public fields,
 * mainly listening and the gain values. ButtonClickListener starts listening. stopListening ends
 * it by sending the stop action to the service and reversing the UI changes. An audio device
 * callback is registered for each created view and unregistered in onDestroyView, so any device
 * change during that time ends listening.
 */
package app.equalizer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.google.android.material.switchmaterial.SwitchMaterial;

import eu.gsottbauer.equalizerview.EqualizerView;

import java.util.ArrayList;

public final class EffectFragment extends ui.BaseFragment {

    public core.PlaybackController playbackController;
    /**
     * True between a successful start in ButtonClickListener and stopListening; the listeners push
     * settings to the native engine only while it is set.
     */
    public boolean listening;
    public PurchaseManager permissionHelper;
    public android.widget.SeekBar boostSeek;
    public android.widget.SeekBar leftGainSeek;
    public android.widget.SeekBar rightGainSeek;
    public android.widget.SeekBar noiseSeek;
    public android.content.Intent serviceIntent;
    public android.widget.Button toggleButton;
    public eu.gsottbauer.equalizerview.EqualizerView equalizerView;
    public android.media.AudioManager audioManager;
    public AudioDeviceChangeListener deviceCallback;
    public app.helper.ActivityHelper activityHelper;
    /**
     * Last percentage shown by any of the three sliders; each slider listener overwrites it.
     */
    public int percentValue;
    public float noiseStrength;
    public float leftGain;
    public float rightGain;
    @Override
    public android.view.View createView(android.view.LayoutInflater inflater, android.view.ViewGroup container) {
        final int layoutId = R.layout.fragment_layout1;
        return inflater.inflate(layoutId, container, false);
    }

    public final void stopListening() {
        // The guard makes repeated calls, such as device callbacks while idle, do nothing.
        if (this.listening) {
            this.listening = false;
            // A fresh intent replaces the one used to start and carries the stop action to the
            // same service.
            this.serviceIntent = new android.content.Intent(this.requireContext(), com.google.oboe.samples.liveEffect.OboeService.class);
            this.serviceIntent.setAction("ACTION_STOP_LISTENING");
            this.requireContext().startService(this.serviceIntent);
            int textId = R.string.btn_start_listening;
            this.toggleButton.setText(this.getStringRes(textId));
            this.toggleButton.setCompoundDrawablesWithIntrinsicBounds(this.requireContext().getDrawable(R.drawable.ic_symantic_play), null, null, null);
            EqualizerView eqView = this.equalizerView;
            eqView.isAnimating = false;
            boolean powerSave = false;
            int index = 0;
            if (((PowerManager) eqView.getContext().getSystemService(Context.POWER_SERVICE)).isPowerSaveMode()) {
                powerSave = true;
            }

            // Mirrors the start path: power-save mode uses the thread animation stop and a bar
            // reset, and otherwise the animator sets are used.
            if (powerSave) {
                if (eqView.animateInPowerSave) {
                    eqView.stopAnimation();
                    eqView.resetBars();
                }
            } else {
                AnimatorSet running = eqView.bounceSet;
                if (running != null) {
                    // The bounce set is paused rather than cancelled, so the next start can resume
                    // it.
                    if (running.isRunning() && running.isStarted()) {
                        eqView.bounceSet.pause();
                    }
                }

                // The collapse set is built once: the shared animators list is cleared and
                // refilled with one animator per bar that scales it to 0.1 over 200 ms. Later
                // stops restart the set if it is not already started.
                if (eqView.collapseSet == null) {
                    ArrayList animators = eqView.animators;
                    animators.clear();

                    while (index < eqView.barViews.size()) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(eqView.barViews.get(index), "scaleY", 0.1f);
                        animators.add(animator);
                        index += 1;
                    }

                    eqView.collapseSet = new AnimatorSet();
                    eqView.collapseSet.playTogether(animators);
                    eqView.collapseSet.setDuration(200L);
                    eqView.collapseSet.start();
                } else {
                    boolean started = eqView.collapseSet.isStarted();
                    if (!started) {
                        eqView.collapseSet.start();
                    }
                }
            }

            // The view is hidden at the end whichever animation branch ran.
            this.equalizerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupViews(android.view.View root) {
        final View view = root;
        int viewId = R.id.equalizerView;
        this.equalizerView = (EqualizerView) view.findViewById(viewId);
        viewId = R.id.header_recommend_btn;
        // Action 0 is the share button; action 1 below is the listen toggle.
        view.findViewById(viewId).setOnClickListener(new ButtonClickListener(this, 0));
        viewId = R.id.header_help_btn;
        this.toggleButton = (Button) view.findViewById(viewId);
        this.toggleButton.setOnClickListener(new ButtonClickListener(this, 1));
        viewId = R.id.seekBarEnhancer;
        this.boostSeek = (SeekBar) view.findViewById(viewId);
        viewId = R.id.seekBarLeftGain;
        this.leftGainSeek = (SeekBar) view.findViewById(viewId);
        viewId = R.id.seekBarRightGain;
        this.rightGainSeek = (SeekBar) view.findViewById(viewId);
        viewId = R.id.seekBarHnsLvl;
        this.noiseSeek = (SeekBar) view.findViewById(viewId);

        // Enable switches by default
        viewId = R.id.switchSwitchEnhancer;
        SwitchMaterial boosterSwitchView = (SwitchMaterial) view.findViewById(viewId);
        boosterSwitchView.setChecked(true);
        // Target 0 governs the booster sliders and target 1 the noise slider; both switches start
        // checked.
        boosterSwitchView.setOnCheckedChangeListener(new SwitchCheckedListener(this, view, 0));
        final SwitchMaterial noiseReductionSwitchView = (SwitchMaterial) view.findViewById(R.id.switchHnsStatus);
        noiseReductionSwitchView.setChecked(true);
        noiseReductionSwitchView.setOnCheckedChangeListener(new SwitchCheckedListener(this, view, 1));

        this.audioManager = (AudioManager) this.requireContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);

        // Registered with each new view and unregistered when that view is destroyed.
        this.deviceCallback = new AudioDeviceChangeListener(this);
        // On registration the platform reports devices that are already connected as added.
        // listening is still false then, so stopListening does nothing.
        audioManager.registerAudioDeviceCallback(deviceCallback, null);

        leftGainSeek.setProgressDrawable(requireContext().getDrawable(R.drawable.seekbar_progress_drawable));
        leftGainSeek.setThumb(requireContext().getDrawable(R.drawable.seekbar_thumb_shape));
        // The gain sliders range from 0 to 1500. Setting progress to 100 after the listener is
        // attached fires it, so the label shows 100 / 1500 × 100 = 6.67, truncated to 6%.
        leftGainSeek.setMax(1500);

        leftGainSeek.setOnSeekBarChangeListener(new GainSeekBarListener(this, view, 0));

        leftGainSeek.setProgress(100);

        rightGainSeek.setProgressDrawable(requireContext().getDrawable(R.drawable.seekbar_progress_drawable));

        rightGainSeek.setThumb(requireContext().getDrawable(R.drawable.seekbar_thumb_shape));
        rightGainSeek.setMax(1500);

        rightGainSeek.setOnSeekBarChangeListener(new GainSeekBarListener(this, view, 1));
        rightGainSeek.setProgress(100);

        noiseSeek.setProgressDrawable(requireContext().getDrawable(R.drawable.seekbar_progress_drawable));

        noiseSeek.setThumb(requireContext().getDrawable(R.drawable.seekbar_thumb_shape));
        // The noise slider has 11 steps, 0 to 10, which its listener maps to a strength of 0.0 to
        // 1.0.
        noiseSeek.setMax(10);

        noiseSeek.setOnSeekBarChangeListener(new GainSeekBarListener(this, view, 2));

        noiseSeek.setProgress(0);

        boostSeek.setSplitTrack(false);
        leftGainSeek.setSplitTrack(false);
        rightGainSeek.setSplitTrack(false);
        noiseSeek.setSplitTrack(false);
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in setupViews, so a destroyed view's callback no longer
        // stops listening.
        audioManager.unregisterAudioDeviceCallback(deviceCallback);
        super.onDestroyView();
    }
}
