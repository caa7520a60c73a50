/*
 * Writes one slider's progress back to one equalizer band, adding the band level range's lower
 * bound so that progress 0 maps to the lowest level.
 */
package app.equalizer;

import android.widget.SeekBar;

public final class BandLevelListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerController controller;
    public final short band;
    public final short levelOffset;

    public BandLevelListener(EqualizerController controller, short band, short levelOffset) {
        this.controller = controller;
        this.band = band;
        this.levelOffset = levelOffset;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // Reads controller.equalizer on every change, so after a new session it writes to the
            // new effect. If the write throws, the exception is swallowed.
            controller.equalizer.setBandLevel(band, (short) (progress + levelOffset));
        } catch (Exception ignored) {

        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
