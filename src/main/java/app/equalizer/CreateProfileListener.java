/*
 * Saves the equalizer's current settings as a named profile when the dialog's positive action
 * fires. It reads the controls from EqualizerController's activity and inserts one row into
 * ProfileDatabase's settings_profiles table. It then reloads the profile list and marks the new
 * profile selected while clearing every preset selection, because a profile and a preset are never
 * both highlighted. A blank name (after trimming) saves nothing and only closes the dialog.
 */
package app.equalizer;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.oboe.samples.liveEffect.R;
import common.LoadTask;

import java.util.ArrayList;
import java.util.Iterator;

public final class CreateProfileListener implements DialogInterface.OnClickListener {
    public final EqualizerController controller;
    public final View view;

    public CreateProfileListener(EqualizerController equalizerController, View view) {
        this.controller = equalizerController;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String title = ((EditText) this.view.findViewById(R.id.profileName)).getText().toString().trim();
        if (!title.isEmpty()) {
            EqualizerController equalizerController = this.controller;
            int progress = ((SeekBar) equalizerController.container.findViewById(R.id.loudnessEnhancer)).getProgress();
            int progress2 = ((SeekBar) equalizerController.container.findViewById(R.id.balance)).getProgress();
            int progress3 = ((SeekBar) equalizerController.container.findViewById(R.id.noiseReduction)).getProgress();
            int i2 = equalizerController.presetPosition;
            // The five band bars use view ids 0 to 4, matching the band indexes that
            // EqualizerController.selectPreset uses.
            int progress4 = ((VerticalSeekBar) equalizerController.container.findViewById(0)).getProgress();
            int progress5 = ((VerticalSeekBar) equalizerController.container.findViewById(1)).getProgress();
            int progress6 = ((VerticalSeekBar) equalizerController.container.findViewById(2)).getProgress();
            int progress7 = ((VerticalSeekBar) equalizerController.container.findViewById(3)).getProgress();
            int progress8 = ((VerticalSeekBar) equalizerController.container.findViewById(4)).getProgress();
            ProfileDatabase profileDatabase = new ProfileDatabase(equalizerController.context);
            SQLiteDatabase writableDatabase = profileDatabase.getWritableDatabase();
            // Wrapping the insert in a transaction and closing in finally releases the database
            // even if building or inserting the row throws.
            writableDatabase.beginTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("title", title);
                // The microphone position is always stored as 0 by this dialog.
                contentValues.put("microphone_position", 0);
                contentValues.put("loudness_gain", Integer.valueOf(progress));
                contentValues.put("balance", Integer.valueOf(progress2));
                contentValues.put("noise_reduction_strength", Integer.valueOf(progress3));
                contentValues.put("preset_position", Integer.valueOf(i2));
                contentValues.put("first_band_level", Integer.valueOf(progress4));
                contentValues.put("second_band_level", Integer.valueOf(progress5));
                contentValues.put("third_band_level", Integer.valueOf(progress6));
                contentValues.put("fourth_band_level", Integer.valueOf(progress7));
                contentValues.put("fifth_band_level", Integer.valueOf(progress8));
                // insert returns -1 on failure. The failure is only logged, and the transaction is
                // still marked successful.
                if (writableDatabase.insert("settings_profiles", null, contentValues) == -1) {
                    Log.e("Database", "Error saving data to the database");
                }
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
            // The list is replaced before LoadTask.run executes on this thread. The reload
            // therefore finishes before the list is read below.
            equalizerController.profiles = new ArrayList();
            new LoadTask(equalizerController).run();
            Toast.makeText(equalizerController.context, "Saved successfully.", Toast.LENGTH_LONG).show();
            ArrayList arrayList = equalizerController.profiles;
            ((ProfileItem) arrayList.get(arrayList.size() - 1)).selected = true;
            Iterator it = equalizerController.presets.iterator();
            while (it.hasNext()) {
                ((ListItem) it.next()).selected = false;
            }
            // Only the preset adapter is notified here, so the deselected presets redraw.
            equalizerController.presetAdapter.notifyDataSetChanged();
        }
        dialogInterface.dismiss();
    }
}
