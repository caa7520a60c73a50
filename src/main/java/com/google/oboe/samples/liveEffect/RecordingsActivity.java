package com.google.oboe.samples.liveEffect;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.equalizer.Recording;
import app.equalizer.RecordingsAdapter;
import app.equalizer.RecordingsHost;

import common.RecordingsRefreshTask;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the recordings in the recordings folder. The options menu switches the list into
 * selection mode (checkboxes) and, while any recording is checked, deletes the checked ones.
 */
public class RecordingsActivity extends AppCompatActivity implements RecordingsHost {
    /**
     * Replaced as a whole by RecordingsRefreshTask on its worker thread; the menu handlers iterate
     * whichever list is current.
     */
    public ArrayList recordings = new ArrayList();
    /**
     * Drives the delete item's visibility; cleared after a delete and when selection mode ends.
     */
    public boolean hasSelection = false;
    /**
     * May be null; stopPlayer allows for that.
     */
    public RecordingsAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * The folder AudioframeworkService records into (recording_location names the same folder as
     * app_name).
     */
    public final File getRecordingsDir() {
        return new File(getFilesDir(), getString(R.string.recording_location));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordings);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        reload();
    }

    /**
     * Lists the folder again on a background thread; PeriodicTask 7 then shows the new list.
     */
    public final void reload() {
        // Each call gets its own thread; shutdown accepts no further tasks but lets the submitted
        // refresh run to the end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new RecordingsRefreshTask(this));
        executor.shutdown();
    }

    /**
     * Stops and releases the adapter's player, as a row's own delete does.
     */
    public final void stopPlayer() {
        MediaPlayer mediaPlayer = adapter == null ? null : adapter.mediaPlayer;
        // Only a playing player is stopped and released; otherwise nothing changes.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            // Progress callbacks are removed before release so none reads the released player.
            Handler handler = adapter.progressHandler;
            if (handler != null && adapter.progressUpdater != null) {
                handler.removeCallbacks(adapter.progressUpdater);
            }
            mediaPlayer.release();
            // Cleared so a later call finds no player to stop.
            adapter.mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback ends once the screen is no longer visible.
        stopPlayer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recordings_menu, menu);
        // Runs again after each invalidateOptionsMenu, which is how hasSelection changes reach the
        // delete item.
        menu.findItem(R.id.action_delete).setVisible(hasSelection);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_select) {
            adapter.selectionMode = !adapter.selectionMode;
            // Leaving selection mode drops the selection with the checkboxes.
            if (!adapter.selectionMode) {
                for (Recording recording : (ArrayList<Recording>) recordings) {
                    recording.selected = false;
                }
                hasSelection = false;
                invalidateOptionsMenu();
            }
            adapter.notifyDataSetChanged();
            return true;
        } else if (id == R.id.action_delete && hasSelection) {
            // The player is stopped first, so a file being played is not deleted while in use.
            stopPlayer();
            for (Recording recording : (ArrayList<Recording>) recordings) {
                if (recording.selected) {
                    new File(getRecordingsDir(), recording.fileName).delete();
                }
            }
            hasSelection = false;
            // Whatever the deletes did, the reload lists the folder as it now is.
            reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
