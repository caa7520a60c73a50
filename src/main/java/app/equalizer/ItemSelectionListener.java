/*
 * Reacts to spinner selections by mode. Mode 0 sets the EqualizerFragment's microphone and applies
 * it to a live session. Any other mode calls setListSelectionHidden(false) through the H0_2
 * target's i field. Nothing happens when the selection is cleared.
 */
package app.equalizer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.oboe.samples.liveEffect.AudioframeworkService;

import l.H0_2;
import l.v0;

public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final Object target;

    public ItemSelectionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (mode) {
            case 0: {
                EqualizerFragment fragment = (EqualizerFragment) target;
                // The position is stored whether or not listening is active; only a live session
                // is acted on below.
                fragment.micConfig.value = position;
                if (fragment.isListening) {
                    // Switching to this microphone restarts listening after a short delay
                    if (position == 2) {
                        fragment.stopListening();
                        // The timer gets this listener as target and, a second later, reaches the
                        // fragment through it to resume listening.
                        new DelayedActionTimer(0, this).start();
                    } else if (fragment.isListening) {
                        // Other positions go to AudioframeworkService as an
                        // ACTION_CHANGE_MICROPHONE extra without stopping the session.
                        fragment.serviceIntent = new Intent(fragment.requireContext(), AudioframeworkService.class);
                        fragment.serviceIntent.setAction("ACTION_CHANGE_MICROPHONE");
                        fragment.serviceIntent.putExtra("microphonePosition", fragment.micConfig.value);
                        fragment.requireActivity().startService(fragment.serviceIntent);
                    }
                }
                break;
            }
            default: {
                // INVALID_POSITION is -1, and for that value nothing changes.
                if (position != AdapterView.INVALID_POSITION) {
                    H0_2 h0View = (H0_2) target;
                    v0 lv = h0View.i;

                    if (lv != null) {
                        // Skipped when the target's field is null.
                        lv.setListSelectionHidden(false);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {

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
