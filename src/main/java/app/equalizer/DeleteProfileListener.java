/*
 * Deletes the saved profile at the entry's position from the settings_profiles table, then reloads
 * the profile list in the background.
 */
package app.equalizer;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import common.LoadTask;
import items.ProfileEntry;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeleteProfileListener implements DialogInterface.OnClickListener {
    public final ProfileEntry owner;

    public DeleteProfileListener(ProfileEntry owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ProfileDatabase db = new ProfileDatabase(owner.controller.context);

        EqualizerController controller = owner.controller;
        String title = ((ProfileItem) controller.profiles.get(owner.position)).title;

        SQLiteDatabase writableDb = db.getWritableDatabase();
        // Rows are matched by title, so every row sharing that title is removed.
        writableDb.delete("settings_profiles", "title = ?", new String[]{title});
        writableDb.close();

        // The list is emptied before LoadTask refills it on a single-thread executor. shutdown
        // lets that task finish but accepts no further tasks.
        controller.profiles = new ArrayList();
        LoadTask reloadProfilesTask = new LoadTask(controller);
        ExecutorService mExecutor = Executors.newSingleThreadExecutor();
        mExecutor.submit(reloadProfilesTask);
        mExecutor.shutdown();
    }
}
