/*
 * Builds the equalizer screen and drives the audio service through intents. setupViews wires a
 * microphone side spinner, loudness, noise reduction and balance sliders, the visualizer holder,
 * the EqualizerController and three buttons handled by ControlClickListener. startRecording packs
 * the current settings into an ACTION_START_PLAYING intent, while the stop methods send stop
 * actions and release the Visualizer and Equalizer. Those effects, the recording flag, the handler
 * and the periodic task are shared with AudioSessionReceiver, which recreates the effects for each
 * new session.
 */
package app.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.oboe.samples.liveEffect.AudioframeworkService;
import com.google.oboe.samples.liveEffect.VisualizerView;

import core.PlaybackController;
import common.VisualizerHolder;
import eu.gsottbauer.equalizerview.EqualizerView;
import app.helper.ActivityHelper;
import app.tasks.PeriodicTask;

import java.util.ArrayList;

public final class EqualizerFragment extends ui.BaseFragment {
    /**
     * AudioSessionReceiver reads this to decide whether to reschedule the periodic task, and it is
     * also sent to the service as an extra.
     */
    public boolean isRecording;
    public boolean isListening;
    /**
     * These audio settings are copied into every start intent; the values held at call time are
     * what the service receives.
     */
    public double noiseReductionStrength;
    public int loudnessGain;
    public float leftVolume = 1.0f;
    public float rightVolume = 1.0f;
    /**
     * All three are reset to 0 by stopRecording.
     */
    public int recordingHours;
    public int recordingMinutes;
    public int recordingSeconds;

    public Button playButton;
    public Button recordButton;

    public EqualizerController equalizerController;
    public PlaybackController playbackController;
    public VisualizerHolder visualizerHolder;
    /**
     * Holds the spinner choice that is sent as microphonePosition.
     */
    public ValueHolder micConfig;

    public Handler handler;
    public PeriodicTask periodicTask;

    public Intent serviceIntent;
    public AudioSessionReceiver receiver;
    public IntentFilter intentFilter;

    public View rootView;

    public ActivityHelper activityHelper;
    public PurchaseManager pendingTask;
    public int loudnessPercent;

    @Override
    public final void setupViews(View view) {
        rootView = view;

        EqualizerView equalizerView = view.findViewById(R.id.equalizer);

        Context context = requireContext();
        Activity activity = requireActivity();

        // Starts at 0, the first spinner entry (left).
        ValueHolder side = new ValueHolder();
        side.value = 0;

        ArrayList<String> sides = new ArrayList<>();
        sides.add(context.getString(R.string.left));
        sides.add(context.getString(R.string.right));
        sides.add(context.getString(R.string.both));

        ArrayAdapter<String> dataAdapter = new FontSpinnerAdapter(context, sides, context);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinner = activity.findViewById(R.id.spinner);
        spinner.setAdapter(dataAdapter);

        this.micConfig = side;

        spinner.setOnItemSelectedListener(new ItemSelectionListener(0, this));

        TextView tempRecording = view.findViewById(R.id.savedRecording);

        SeekBar booster = view.findViewById(R.id.loudnessEnhancer);
        booster.setProgressDrawable(requireContext().getDrawable(R.drawable.background_track));
        booster.setThumb(requireContext().getDrawable(R.drawable.icon_slider));
        // Range 0 to 5000. Setting progress after attaching the listener makes the change from 0
        // to 100 reach GainSeekBarListener.
        booster.setMax(5000);
        booster.setOnSeekBarChangeListener(new GainSeekBarListener(this, view, 3));
        booster.setProgress(100);

        SeekBar suppressor = view.findViewById(R.id.noiseReduction);
        suppressor.setProgressDrawable(requireContext().getDrawable(R.drawable.background_track));
        suppressor.setThumb(requireContext().getDrawable(R.drawable.icon_slider));
        suppressor.setMax(10);
        // The starting value 1 is set before the listener is attached, so the listener is not told
        // of it and noiseReductionStrength keeps its default of 0 until the slider moves.
        suppressor.setProgress(1);
        suppressor.setOnSeekBarChangeListener(new SeekBarListener(0, this));

        SeekBar balance = view.findViewById(R.id.balance);
        balance.setThumb(requireContext().getDrawable(R.drawable.icon_balance));
        balance.setMax(10);
        // 5 of 10 is the midpoint. As with the noise slider, the listener is attached after the
        // starting value is set.
        balance.setProgress(5);
        balance.setProgressDrawable(requireContext().getDrawable(R.drawable.background_track_seekbar));
        balance.setOnSeekBarChangeListener(new SeekBarListener(1, this));

        booster.setSplitTrack(false);
        suppressor.setSplitTrack(false);
        balance.setSplitTrack(false);

        Context visualizerContext = requireContext();
        Activity visualizerActivity = requireActivity();
        VisualizerHolder visualization = new VisualizerHolder(6, false);

        visualization.view = (VisualizerView) visualizerActivity.findViewById(R.id.visualization);

        visualizerHolder = visualization;

        Context equalizerContext = requireContext();
        AppCompatActivity equalizerActivity = (AppCompatActivity) requireActivity();

        EqualizerController equalizer = new EqualizerController();
        // enabled set to true marks that no audio session has been handled yet.
        // AudioSessionReceiver builds the presets and band sliders on the first session and then
        // clears it.
        equalizer.equalizer = null;
        equalizer.presetPosition = 0;
        equalizer.enabled = true;
        equalizer.presets = null;
        equalizer.presetAdapter = null;
        equalizer.profileAdapter = null;
        equalizer.profileList = null;
        equalizer.context = equalizerContext;
        equalizer.container = equalizerActivity;
        equalizer.rootView = view;
        equalizer.profileList = view.findViewById(R.id.savedProfileList);
        // Orientation 0 is horizontal, not reversed.
        equalizer.profileList.setLayoutManager(new LinearLayoutManager(equalizerContext, 0, false));
        // Called after context, container, rootView and profileList are assigned, so it runs with
        // those fields set.
        equalizer.setupViews();

        this.equalizerController = equalizer;

        equalizerController.profileList = view.findViewById(R.id.savedProfileList);
        equalizerController.profileList.setLayoutManager(new LinearLayoutManager(equalizerContext, 0, false));

        playButton = view.findViewById(R.id.playButton);
        // Kinds 0, 1 and 2 route play, record and save-profile clicks through one listener class.
        playButton.setOnClickListener(new ControlClickListener(this, 0));

        recordButton = view.findViewById(R.id.recordButton);
        recordButton.setOnClickListener(new ControlClickListener(this, 1));

        View saveButton = view.findViewById(R.id.saveProfileButton);
        saveButton.setOnClickListener(new ControlClickListener(this, 2));

        playbackController.attach();
    }

    public final void startListening() {
        // startRecording runs before isListening is set, so the intent it sends carries the flag's
        // value from before this call.
        startRecording();
        this.isListening = true;

        SeekBar boosterBar = rootView.findViewById(R.id.loudnessEnhancer);
        // Setting both sliders to 0 notifies their listeners whenever the value actually changes.
        boosterBar.setProgress(0);

        SeekBar suppressorBar = rootView.findViewById(R.id.noiseReduction);
        suppressorBar.setProgress(0);

        playButton.setCompoundDrawablesWithIntrinsicBounds(requireContext().getDrawable(R.drawable.icon_hearing), null, null, null);
        playButton.setText(getString(R.string.stop_listening));
    }

    public final void startRecording() {
        this.serviceIntent = new Intent(requireContext(), AudioframeworkService.class);
        serviceIntent.setAction("ACTION_START_PLAYING");
        // Each extra is read at call time, so settings changed later reach the service only with
        // the next start intent.
        serviceIntent.putExtra("microphonePosition", micConfig.value);
        serviceIntent.putExtra("isRecording", isRecording);
        serviceIntent.putExtra("isListening", isListening);
        serviceIntent.putExtra("loudnessGain", loudnessGain);
        serviceIntent.putExtra("noiseReductionStrength", noiseReductionStrength);
        serviceIntent.putExtra("leftVolume", leftVolume);
        serviceIntent.putExtra("rightVolume", rightVolume);

        // If startForegroundService throws, the same intent is sent through startService on the
        // activity.
        try {
            requireContext().startForegroundService(serviceIntent);
        } catch (Exception e) {
            requireActivity().startService(serviceIntent);
        }
    }

    public final void stopListening() {
        // Does nothing unless listening. The flag is cleared first, then recording is stopped so
        // its stop intent goes out before ACTION_STOP_PLAYING.
        if (this.isListening) {
            this.isListening = false;
            stopRecording();

            this.serviceIntent = new Intent(requireContext(), AudioframeworkService.class);

            serviceIntent.setAction("ACTION_STOP_PLAYING");

            requireActivity().startService(serviceIntent);

            VisualizerView visualizerView = (VisualizerView) visualizerHolder.view;
            visualizerView.setVisibility(View.GONE);

            playButton.setCompoundDrawablesWithIntrinsicBounds(requireContext().getDrawable(R.drawable.icon_listening), null, null, null);
            playButton.setText(getString(R.string.start_listening));

            playbackController.detach();

            VisualizerHolder visualizer = visualizerHolder;

            // Both effects are disabled and released with errors ignored, and their fields are
            // nulled so AudioSessionReceiver has nothing to release and creates new ones. The
            // controller's enabled flag is untouched, so the next session only reapplies the
            // preset and slider levels.
            if (visualizer.visualizer != null) {
                try {
                    Visualizer v = (Visualizer) visualizer.visualizer;
                    v.setEnabled(false);
                    v.release();
                } catch (Exception ignored) {

                }
                visualizer.visualizer = null;
            }

            AudioEffect equalizer = equalizerController.equalizer;

            if (equalizer != null) {
                try {
                    equalizer.setEnabled(false);
                    equalizer.release();
                } catch (Exception ignored) {

                }
                equalizerController.equalizer = null;
            }
        }
    }

    public final void stopRecording() {
        // Does nothing unless recording; the periodic task is removed so it stops after recording
        // ends, and the recording time is reset to 0.
        if (this.isRecording) {
            this.serviceIntent = new Intent(requireContext(), AudioframeworkService.class);
            serviceIntent.setAction("ACTION_STOP_RECORDING");
            requireContext().startService(serviceIntent);
            this.isRecording = false;

            // The null check covers a stop before any task was ever scheduled.
            if (handler != null && periodicTask != null) {
                handler.removeCallbacks(periodicTask);
            }

            recordButton.setCompoundDrawablesWithIntrinsicBounds(requireContext().getDrawable(R.drawable.icon_record), null, null, null);
            recordButton.setText(getString(R.string.start_recording));

            this.recordingHours = 0;
            this.recordingMinutes = 0;
            this.recordingSeconds = 0;
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false; the caller adds the returned view to the container.
        return inflater.inflate(R.layout.equalizer, container, false);
    }
}
