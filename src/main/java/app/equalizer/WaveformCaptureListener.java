/*
 * Feeds Visualizer waveform captures to the VisualizerView held by a VisualizerHolder: each
 * capture replaces the view's waveform array and invalidates the view so it redraws. FFT captures
 * are ignored.
 */
package app.equalizer;

import android.media.audiofx.Visualizer;

import com.google.oboe.samples.liveEffect.VisualizerView;

import common.VisualizerHolder;

public final class WaveformCaptureListener implements Visualizer.OnDataCaptureListener {
    public final VisualizerHolder owner;

    public WaveformCaptureListener(VisualizerHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
    }

    @Override
    public final void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        VisualizerView view = (VisualizerView) owner.view;
        view.waveform = waveform;
        view.invalidate();
    }
}
