/*
 * Renames a saved profile when the dialog button is clicked, taking the new name from the name
 * field in the given view.
 */
package app.equalizer;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import items.ProfileEntry;

public final class RenameProfileListener implements DialogInterface.OnClickListener {
    public final ProfileEntry owner;
    public final View nameView;
    public final ProfileItem profile;

    public RenameProfileListener(ProfileEntry owner, View nameView, ProfileItem profile) {
        this.owner = owner;
        this.nameView = nameView;
        this.profile = profile;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditText editText = nameView.findViewById(R.id.profileName);
        String updateTitle = editText.getText().toString().trim();

        // A name that is empty after trimming changes nothing, but the dialog is still dismissed.
        if (!updateTitle.isEmpty()) {
            ProfileDatabase db = new ProfileDatabase(owner.controller.context);
            String oldTitle = profile.title;
            SQLiteDatabase writableDb = db.getWritableDatabase();
            writableDb.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("title", updateTitle);
                // Every row whose title equals the old one is renamed. If none match, an error is
                // logged, the transaction is still committed, and the success toast below is still
                // shown.
                int rows = writableDb.update("settings_profiles", cv, "title = ?", new String[]{oldTitle});

                if (rows == 0) {
                    Log.e("Database", "No matching rows found for title: " + oldTitle);
                }
                writableDb.setTransactionSuccessful();
            } finally {
                // endTransaction rolls back unless setTransactionSuccessful was reached, so an
                // exception from update leaves the table unchanged; the database is closed either
                // way.
                writableDb.endTransaction();
                writableDb.close();
            }

            // Runs only after the write is committed and the database closed.
            owner.controller.setupViews();
            Toast.makeText(owner.controller.context, "Renamed successfully.", Toast.LENGTH_LONG).show();
        }
        dialog.dismiss();
    }
}
