/*
 * Resets a recording row when its media playback ends: the play icon returns, the adapter's player
 * is released, the player area is hidden and progress updates stop.
 */
package app.equalizer;

import android.media.MediaPlayer;
import android.view.View;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final RecordingActionListener owner;
    @Override
    public void onCompletion(MediaPlayer mp) {
                owner.holder.playButton.setImageResource(R.drawable.ic_symantic_play);
                // Nulling the adapter's player after release marks that nothing is playing.
                if (owner.adapter.mediaPlayer != null) {
                    owner.adapter.mediaPlayer.release();
                    owner.adapter.mediaPlayer = null;
                }
                owner.holder.playerLayout.setVisibility(View.GONE);
                // Removing the pending updater stops progress ticks for a player that no longer
                // exists.
                if (owner.adapter.progressHandler != null && owner.adapter.progressUpdater != null) {
                    owner.adapter.progressHandler.removeCallbacks(owner.adapter.progressUpdater);
                }
            }

    public PlaybackCompletionListener(RecordingActionListener owner) {
        super();
        this.owner = owner;
    }
}
