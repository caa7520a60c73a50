/*
 * Rebuilds the visualizer and equalizer effects whenever a broadcast reports a new audio session
 * id, so both effects follow the session now playing. The visualizer lives in the fragment's
 * VisualizerHolder and the equalizer in its EqualizerController, and each old effect is released
 * before its replacement is made. The controller's enabled flag splits the work: on the first
 * session the receiver builds the preset list and one slider per band, then clears the flag, and
 * later sessions only reapply the stored preset and slider levels. If the fragment is recording,
 * its periodic task is scheduled again.
 */
package app.equalizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.oboe.samples.liveEffect.VisualizerView;

import common.VisualizerHolder;
import app.tasks.PeriodicTask;

import java.util.ArrayList;

public final class AudioSessionReceiver extends BroadcastReceiver {
    /**
     * Picks the branch in onReceive: 0 handles audio session broadcasts with target cast to
     * EqualizerFragment, and any other value takes the default branch.
     */
    public final int kind;
    public final Object target;

    public AudioSessionReceiver(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0: {
                // Other actions are ignored. The null check comes first because the comparison
                // calls equals on the action itself.
                if (intent.getAction() != null && intent.getAction().equals("ACTION_AUDIO_SESSION")) {
                    // A missing extra yields session 0, which is then passed as-is to both effect
                    // constructors.
                    int sessionId = intent.getIntExtra("audioSessionId", 0);
                    EqualizerFragment fragment = (EqualizerFragment) target;
                    VisualizerHolder holder = fragment.visualizerHolder;

                    // Release and recreate visualizer
                    View visualizerView = (VisualizerView) holder.view;
                    Visualizer visualizer = (Visualizer) holder.visualizer;

                    // The old visualizer is disabled and released before a new one is made. Any
                    // error is swallowed, so a stale or already released object cannot stop the
                    // rebuild.
                    if (visualizer != null) {
                        try {
                            visualizer.setEnabled(false);
                            visualizer.release();
                        } catch (Exception ignored) {

                        }
                    }

                    try {
                        holder.visualizer = new Visualizer(sessionId);
                    } catch (Exception e) {
                        holder.visualizer = null;
                        visualizerView.setVisibility(View.GONE);
                    }
                    // Capture size and listener may only be set while the visualizer is disabled,
                    // so it is turned off first and enabled last. Capture uses the largest
                    // supported size and the maximum rate, with waveform data only (waveform true,
                    // FFT false).
                    if (holder.visualizer != null) {
                        visualizerView.setVisibility(View.VISIBLE);
                        ((Visualizer) holder.visualizer).setEnabled(false);
                        ((Visualizer) holder.visualizer).setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                        ((Visualizer) holder.visualizer).setDataCaptureListener(new WaveformCaptureListener(holder), Visualizer.getMaxCaptureRate(), true, false);
                        ((Visualizer) holder.visualizer).setEnabled(true);
                    }

                    // Release and recreate equalizer
                    EqualizerController controller = fragment.equalizerController;

                    AudioEffect equalizer = controller.equalizer;
                    if (equalizer != null) {
                        try {
                            equalizer.setEnabled(false);
                            equalizer.release();
                        } catch (Exception ignored) {

                        }
                    }

                    try {
                        // Priority 0 on the new session. On failure the controller holds null, and
                        // all the equalizer work below is skipped.
                        controller.equalizer = new Equalizer(0, sessionId);
                    } catch (Exception e) {
                        controller.equalizer = null;
                    }

                    AudioEffect eq = controller.equalizer;
                    if (eq != null) {
                        eq.setEnabled(true);
                        // First session: build the preset list and the band sliders
                        if (controller.enabled) {
                            LinearLayout bandContainer = controller.rootView.findViewById(R.id.bands);
                            bandContainer.setVisibility(View.VISIBLE);
                            bandContainer.removeAllViews();

                            controller.presets = new ArrayList<>();
                            for (short i = 0; i < controller.equalizer.getNumberOfPresets(); i++) {
                                String processedName = controller.equalizer.getPresetName(i)
                                        .replace("Normal", controller.container.getString(R.string.normal))
                                        .replace("Classical", controller.container.getString(R.string.classical))
                                        .replace("Dance", controller.container.getString(R.string.dance))
                                        .replace("Flat", controller.container.getString(R.string.flat))
                                        .replace("Folk", controller.container.getString(R.string.folk))
                                        .replace("Heavy Metal", controller.container.getString(R.string.heavy_metal))
                                        .replace("Hip Hop", controller.container.getString(R.string.hip_hop))
                                        .replace("Jazz", controller.container.getString(R.string.jazz))
                                        .replace("Pop", controller.container.getString(R.string.pop))
                                        .replace("Rock", controller.container.getString(R.string.rock));

                                // Every preset starts unselected; the stored position is marked
                                // only after the sliders are built.
                                ListItem item = new ListItem();
                                item.selected = false;
                                item.title = processedName;
                                controller.presets.add(item);
                            }

                            // Initialize first preset as selected unless another one is stored
                            ((ListItem) controller.presets.get(0)).selected = controller.presetPosition == 0;

                            // The preset adapter is installed on profileList, the same
                            // RecyclerView the fragment sets up for saved profiles.
                            controller.presetAdapter = new ItemAdapter(controller.context, controller.presets, controller, 0);
                            controller.profileList.setAdapter(controller.presetAdapter);
                            controller.presetAdapter.notifyDataSetChanged();

                            // getBandLevelRange is in millibels. Its lower bound is the offset for
                            // every slider, so slider progress 0 means the lowest band level.
                            short bandLevelLow = controller.equalizer.getBandLevelRange()[0];
                            short bandLevelHigh = controller.equalizer.getBandLevelRange()[1];
                            short bands = controller.equalizer.getNumberOfBands();

                            for (short i = 0; i < controller.equalizer.getNumberOfBands(); i++) {
                                LinearLayout band = new LinearLayout(controller.context);
                                LinearLayout.LayoutParams bandParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                band.setLayoutParams(bandParams);
                                band.setOrientation(LinearLayout.VERTICAL);
                                band.setWeightSum(10);

                                VerticalSeekBar level = new VerticalSeekBar(controller.context, null);
                                // The slider's id is its band index. The else branch below finds
                                // each slider again through the container by these ids.
                                level.setId(i);
                                level.setProgressDrawable(controller.context.getDrawable(R.drawable.background_track));
                                level.setThumb(controller.context.getDrawable(R.drawable.icon_slider));
                                LinearLayout.LayoutParams levelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10, 10);
                                level.setLayoutParams(levelParams);
                                // Example: a range of -1500 to 1500 gives max 3000, and a current
                                // level of 0 gives progress 1500. BandLevelListener adds the lower
                                // bound back when the slider moves.
                                level.setMax(bandLevelHigh - bandLevelLow);
                                level.setProgress(controller.equalizer.getBandLevel(i) - bandLevelLow);
                                level.setOnSeekBarChangeListener(new BandLevelListener(controller, i, bandLevelLow));

                                level.setSplitTrack(false);

                                level.setOnTouchListener(new TouchHandler(0));

                                TextView label = new TextView(controller.context);
                                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 90);
                                label.setLayoutParams(labelParams);
                                label.setPadding(0, 0, 0, 0);
                                label.setGravity(Gravity.CENTER_HORIZONTAL);
                                // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz.
                                // A few of the resulting strings are then replaced with fixed text
                                // before display.
                                label.setText(String.valueOf(controller.equalizer.getCenterFreq(i) / 1000).replace("230", "260").replace("910", "920").replace("3600", "2000").replace("14000", "20k"));
                                label.setTextAppearance(controller.context, android.R.style.TextAppearance_Small);
                                label.setTextColor(controller.context.getResources().getColor(android.R.color.white));
                                label.setAllCaps(false);

                                band.addView(level);
                                band.addView(label);

                                bandContainer.addView(band);
                            }

                            // Marks the stored preset position as selected.
                            ((ListItem) controller.presets.get(controller.presetPosition)).selected = true;

                            // Clearing the flag sends every later session to the else branch,
                            // which keeps the built views and only pushes their values to the new
                            // effect.
                            controller.enabled = false;
                        } else {
                            // Reapply the selected preset and the current band levels
                            if (controller.equalizer != null) {
                                try {
                                    // The preset is applied first, then each band is overwritten
                                    // from its slider, so slider positions win over the preset's
                                    // own levels. Progress plus the lower bound reverses the
                                    // mapping used when the sliders were built.
                                    controller.equalizer.usePreset((short) controller.presetPosition);
                                    short bandLevelLow = controller.equalizer.getBandLevelRange()[0];

                                    for (short i = 0; i < controller.equalizer.getNumberOfBands(); i++) {
                                        VerticalSeekBar band = (VerticalSeekBar) controller.container.findViewById(i);
                                        short level = (short) (band.getProgress() + bandLevelLow);
                                        controller.equalizer.setBandLevel(i, level);
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    }

                    // Restart the periodic task while recording
                    if (fragment.isRecording) {
                        // A fresh Handler and PeriodicTask replace the fragment's fields, and
                        // stopRecording later removes callbacks using this same pair. The task
                        // first runs one second from now.
                        fragment.handler = new Handler();
                        fragment.periodicTask = new PeriodicTask(3, fragment);
                        fragment.handler.postDelayed(fragment.periodicTask, 1000);
                        fragment.recordButton.setCompoundDrawablesWithIntrinsicBounds(fragment.requireContext().getDrawable(R.drawable.icon_stop), null, null, null);
                    }
                }
                return;
            }
            default: {
                ((V.g) target).h();
            }
        }
    }
}
