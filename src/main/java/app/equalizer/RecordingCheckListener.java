/*
 * Keeps the recordings screen's selection state in step with a row's checkbox. It marks the
 * recording at the bound position, recomputes whether any recording is selected and rebuilds the
 * options menu.
 */
package app.equalizer;

import android.widget.CompoundButton;

import com.google.oboe.samples.liveEffect.RecordingsActivity;

import java.util.ArrayList;

public final class RecordingCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final RecordingsAdapter owner;
    public final int position;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ((Recording)((RecordingsActivity)owner.host).recordings.get(position)).selected = isChecked;
            boolean anySelected = false;
            // The scan stops at the first selected recording; an empty list leaves hasSelection
            // false.
            for (Recording rec : (ArrayList<Recording>) ((RecordingsActivity)owner.host).recordings) {
                if (rec.selected) {
                    anySelected = true;
                    break;
                }
            }
            ((RecordingsActivity)owner.host).hasSelection = anySelected;
            ((RecordingsActivity)owner.host).invalidateOptionsMenu();
    }

    public RecordingCheckListener(RecordingsAdapter owner, int position) {
        super();
        this.owner = owner;
        this.position = position;
    }
}
