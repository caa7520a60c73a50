/*
 * Handles a tap in a saved profile's popup menu. controller, position and anchor must be set
 * before the menu opens: the profile is taken from controller.profiles at position, and the
 * dialogs are built on the anchor's context. Apply reads the profile's stored row by title and
 * sets the equalizer screen's sliders from it. Rename and delete only open dialogs whose button
 * listeners receive this entry.
 */
package items;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.google.oboe.samples.liveEffect.R;

import app.equalizer.DeleteProfileListener;
import app.equalizer.DismissListener;
import app.equalizer.EqualizerController;
import app.equalizer.ListItem;
import app.equalizer.ProfileDatabase;
import app.equalizer.ProfileItem;
import app.equalizer.RenameProfileListener;

/**
 * The saved profile row's menu (R.menu.preset_menu): "apply" sets the equalizer screen to the saved
 * values, "rename" opens the profile dialog holding the current title, "delete" asks first and then
 * removes the profile.
 */
public final class ProfileEntry implements PopupMenu.OnMenuItemClickListener {
    public EqualizerController controller;
    public int position;
    public View anchor;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Context context = anchor.getContext();
        ProfileItem profile = (ProfileItem) controller.profiles.get(position);
        if (item.getItemId() == R.id.apply) {
            // As for Add, the controls exist only once the first session has built them.
            if (controller.enabled) {
                Toast.makeText(controller.context, "TAP PLAY FIRST", Toast.LENGTH_LONG).show();
                return true;
            }
            SQLiteDatabase db = new ProfileDatabase(controller.context).getReadableDatabase();
            // Columns are read back by index: 0 is the preset, 1 to 5 the five bands, 6 loudness,
            // 7 balance and 8 noise reduction. Rows are ordered by id, so with two rows of the
            // same title moveToFirst takes the lower id.
            Cursor cursor = db.query("settings_profiles", new String[]{"preset_position", "first_band_level",
                    "second_band_level", "third_band_level", "fourth_band_level", "fifth_band_level", "loudness_gain",
                    "balance", "noise_reduction_strength"}, "title = ?", new String[]{profile.title}, null, null, "id");
            // With no matching row the screen is left as it is, yet the cursor and the database
            // are still closed below.
            if (cursor.moveToFirst()) {
                // selectPreset runs before the sliders are set, so any band positions it sets are
                // overwritten by the saved values that follow.
                controller.selectPreset(cursor.getInt(0));
                // band seek bars use the band index as their view id; the sliders' listeners apply
                // the values
                for (int band = 0; band < 5; band++) {
                    ((SeekBar) controller.container.findViewById(band)).setProgress(cursor.getInt(band + 1));
                }
                ((SeekBar) controller.container.findViewById(R.id.loudnessEnhancer)).setProgress(cursor.getInt(6));
                ((SeekBar) controller.container.findViewById(R.id.balance)).setProgress(cursor.getInt(7));
                ((SeekBar) controller.container.findViewById(R.id.noiseReduction)).setProgress(cursor.getInt(8));
                // The profile is marked as the choice and every built-in preset is unmarked; other
                // profiles' selected flags are not cleared here.
                profile.selected = true;
                for (Object preset : controller.presets) {
                    ((ListItem) preset).selected = false;
                }
                // Both adapters are refreshed because selection marks changed in both lists.
                controller.presetAdapter.notifyDataSetChanged();
                controller.profileAdapter.notifyDataSetChanged();
            }
            cursor.close();
            db.close();
            return true;
        }
        if (item.getItemId() == R.id.rename) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.profile_list, null, false);
            EditText name = dialogView.findViewById(R.id.profileName);
            // The name field starts with the profile's current title.
            name.setText(profile.title);
            new AlertDialog.Builder(context, R.style.AlertDialog)
                    .setView(dialogView)
                    .setPositiveButton(context.getString(R.string.save), new RenameProfileListener(this, dialogView, profile))
                    .setNegativeButton(context.getString(R.string.cancel), new DismissListener(0))
                    .create().show();
            // Focus is put on the name field once the dialog is showing.
            name.requestFocus();
            return true;
        }
        if (item.getItemId() == R.id.delete) {
            // The dialog's title is the menu item's own label and its message the profile title;
            // nothing is removed here, OK hands this entry to DeleteProfileListener.
            new AlertDialog.Builder(context, R.style.AlertDialog)
                    .setTitle(item.getTitle())
                    .setMessage(profile.title)
                    .setPositiveButton(context.getString(R.string.ok), new DeleteProfileListener(this))
                    .setNegativeButton(context.getString(R.string.cancel), new DismissListener(1))
                    .create().show();
            return true;
        }
        // Any other item returns false, leaving the click unhandled.
        return false;
    }
}
