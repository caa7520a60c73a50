/*
 * Runs on the single-thread executor started by RecordingsActivity.reload. It builds a fresh list
 * of new Recording objects from the folder, assigns it to the activity's recordings field in one
 * step, and posts PeriodicTask 7 to show it.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import app.common.ControllerHolder;
import app.equalizer.Recording;
import app.tasks.PeriodicTask;

import com.google.oboe.samples.liveEffect.RecordingsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the recordings folder into the activity's list off the main thread (newest first), then
 * hands the list to the main looper (PeriodicTask 7).
 */
public final class RecordingsRefreshTask implements Runnable {
    public final RecordingsActivity activity;

    public RecordingsRefreshTask(RecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        File[] files = activity.getRecordingsDir().listFiles();
        ArrayList recordings = new ArrayList();
        // listFiles returns null when the folder is missing or unreadable; an empty list is then
        // still assigned and posted.
        if (files != null) {
            // Comparing b before a puts the most recently modified file first; folders are sorted
            // too but are skipped below.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                if (file.isFile()) {
                    Recording recording = new Recording();
                    recording.fileName = file.getName();
                    recordings.add(recording);
                }
            }
        }
        // The field is assigned only once the new list is complete, replacing the old list rather
        // than filling it in place.
        activity.recordings = recordings;
        new Handler(Looper.getMainLooper()).post(new PeriodicTask(7, new ControllerHolder(activity)));
    }
}
