/*
 * Handles the play and more buttons of a recording row. Mode 0 plays or stops the row's file
 * through the one MediaPlayer held by the RecordingsAdapter, wiring a seek bar, a completion
 * listener and a PeriodicTask that updates progress. Other modes stop any playback, delete the
 * file and refresh the list in the background. Because the player, handler and updater live on the
 * adapter, all rows share one playback, and each stop path removes callbacks and releases the
 * player before nulling it.
 */
package app.equalizer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import com.google.oboe.samples.liveEffect.R;
import com.google.oboe.samples.liveEffect.RecordingsActivity;

import common.RecordingsRefreshTask;
import app.tasks.PeriodicTask;
import util.RecordingUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RecordingActionListener implements View.OnClickListener {
    public final int mode;
    public final RecordingsAdapter adapter;
    public final RecordingViewHolder holder;
    /**
     * Adapter position captured at bind time; it indexes both the adapter's list and the
     * activity's recording list.
     */
    public final int position;

    public RecordingActionListener(RecordingsAdapter adapter, RecordingViewHolder holder, int position, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                RecordingsAdapter adapter = this.adapter;
                MediaPlayer mediaPlayer = adapter.mediaPlayer;
                // Any playing recording counts, not only this row's, since the adapter holds one
                // player; the stop resets this row's button and hides its player bar.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    adapter.mediaPlayer.stop();
                    holder.playButton.setImageResource(R.drawable.round_play_arrow_24);
                    holder.playerLayout.setVisibility(View.GONE);
                    Handler handler = adapter.progressHandler;
                    if (handler != null && adapter.progressUpdater != null) {
                        // The pending progress updater is removed before release, so no further
                        // run stays queued for this player.
                        handler.removeCallbacks(adapter.progressUpdater);
                    }
                    adapter.mediaPlayer.release();
                    adapter.mediaPlayer = null;
                } else {
                    Context context;
                    // The path is the app files directory, then the recording_location folder,
                    // then the file name.
                    String filePath = new File((context = adapter.context).getFilesDir(), context.getString(R.string.recording_location)).getAbsolutePath() + "/" + ((Recording) adapter.recordings.get(position)).fileName;
                    holder.playerLayout.setVisibility(View.VISIBLE);
                    // prepare is synchronous, so the duration is known when the seek bar is set up
                    // below.
                    adapter.mediaPlayer = new MediaPlayer();
                    try {
                        adapter.mediaPlayer.setDataSource(filePath);
                        adapter.mediaPlayer.prepare();
                    } catch (IOException e) {
                        // A file that cannot be opened or prepared leaves no player and hides the
                        // player bar again, so the block below that wires up the UI is skipped and
                        // the row keeps its play icon.
                        adapter.mediaPlayer.release();
                        adapter.mediaPlayer = null;
                        holder.playerLayout.setVisibility(View.GONE);
                    }
                    // A null here means the catch ran.
                    if (adapter.mediaPlayer != null) {
                        adapter.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                        holder.elapsedText.setText("00:00");
                        // The duration label comes from RecordingUtils for the file name, apart
                        // from the player's getDuration used for the bar's range.
                        holder.durationText.setText(RecordingUtils.formatDuration(context, ((Recording) adapter.recordings.get(position)).fileName));
                        // The bar's range is the duration in milliseconds, so its progress maps
                        // straight to seekTo when SeekBarListener mode 2 sees the user let go.
                        holder.progressBar.setMax(adapter.mediaPlayer.getDuration());
                        holder.progressBar.setProgress(0);
                        holder.progressBar.setOnSeekBarChangeListener(new SeekBarListener(2, this));
                        adapter.progressHandler = new Handler();
                        adapter.mediaPlayer.start();
                        // PeriodicTask mode 6 is posted with no delay, so the first progress
                        // update runs right after start.
                        adapter.progressUpdater = new PeriodicTask(6, this);
                        adapter.progressHandler = new Handler();
                        adapter.mediaPlayer.start();
                        adapter.progressHandler.postDelayed(adapter.progressUpdater, 0);
                        holder.playButton.setImageResource(R.drawable.round_pause_24);
                    }
                }
                break;
            }
            default: {
                RecordingsAdapter adapter = this.adapter;
                MediaPlayer mediaPlayer = adapter.mediaPlayer;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    adapter.mediaPlayer.stop();
                    holder.playButton.setImageResource(R.drawable.round_play_arrow_24);
                    holder.playerLayout.setVisibility(View.GONE);
                    Handler handler = adapter.progressHandler;
                    if (handler != null && adapter.progressUpdater != null) {
                        handler.removeCallbacks(adapter.progressUpdater);
                    }
                    adapter.mediaPlayer.release();
                    adapter.mediaPlayer = null;
                }
                // Deletion first stops any playing recording the same way as mode 0.
                RecordingsActivity activity = (RecordingsActivity) adapter.host;
                String fileName = ((Recording) activity.recordings.get(position)).fileName;
                File file = new File(activity.getRecordingsDir(), fileName);
                // A missing file is skipped, and delete's result is not checked.
                if (file.exists()) {
                    file.delete();
                }
                // The refresh task runs on its own single-thread executor; shutdown lets the
                // submitted task finish and then ends that thread.
                RecordingsRefreshTask deleteTask = new RecordingsRefreshTask(activity);
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit(deleteTask);
                executor.shutdown();
                break;
            }
        }
    }
}
