/*
 * Holds the equalizer screen's state: the audio Equalizer effect, the preset and profile lists,
 * and their adapters and views. setupViews creates the horizontal preset list and loads data on a
 * background thread. selectPreset applies a preset to the effect and to the band sliders. Presets
 * and saved profiles share one notion of selection, so choosing a preset clears every profile
 * selection, and CreateProfileListener does the reverse.
 */
package app.equalizer;

import android.content.Context;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.oboe.samples.liveEffect.R;
import common.LoadTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EqualizerController {
    public Context context;
    public AppCompatActivity container;
    public Equalizer equalizer;
    public int presetPosition;
    public boolean enabled;
    public ArrayList presets;
    public ItemAdapter presetAdapter;
    public ArrayList profiles;
    public RecyclerView presetList;
    public ItemAdapter profileAdapter;
    public RecyclerView profileList;
    public View rootView;

    public final void setupViews() {
        this.profiles = new ArrayList();
        this.presetList = this.rootView.findViewById(R.id.preset_list);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so presets scroll sideways.
        this.presetList.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
        LoadTask loadTask = new LoadTask(this);
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        newSingleThreadExecutor.submit(loadTask);
        // shutdown lets the submitted load finish but accepts no further tasks, so the thread
        // exits after the load.
        newSingleThreadExecutor.shutdown();
        this.container.registerForContextMenu(this.presetList);
        this.rootView.findViewById(R.id.add_button).setOnClickListener(new ClickHandler(0, this));
    }

    public final void selectPreset(int i) {
        this.presetPosition = i;
        Iterator it = this.presets.iterator();
        while (it.hasNext()) {
            ((ListItem) it.next()).selected = false;
        }
        ((ListItem) this.presets.get(i)).selected = !((ListItem) this.presets.get(i)).selected;
        Equalizer equalizer = this.equalizer;
        if (equalizer != null) {
            try {
                equalizer.usePreset((short) i);
                // Band levels are shifted by the range minimum so sliders start at zero. For
                // example, with a range of -1500 to 1500 and a band at 300, the progress is 1800.
                short s = equalizer.getBandLevelRange()[0];
                // band seek bars use the band index as their view id
                for (short s2 = 0; s2 < equalizer.getNumberOfBands(); s2 = (short) (s2 + 1)) {
                    ((SeekBar) this.container.findViewById(s2)).setProgress(equalizer.getBandLevel(s2) - s);
                }
            } catch (Exception unused) {
            }
        }
        // Exceptions from the audio effect are swallowed above, so the list highlight still
        // updates when the effect rejects the preset.
        this.presetAdapter.notifyDataSetChanged();
        ArrayList arrayList = this.profiles;
        // profiles may still be empty while the background load runs, so the profile adapter is
        // only notified once entries exist.
        if (arrayList != null && !arrayList.isEmpty()) {
            Iterator it2 = this.profiles.iterator();
            while (it2.hasNext()) {
                ((ProfileItem) it2.next()).selected = false;
            }
            this.profileAdapter.notifyDataSetChanged();
        }
    }
}
