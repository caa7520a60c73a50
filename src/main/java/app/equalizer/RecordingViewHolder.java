/*
 * Holds the views of one recording row: labels, play, share and more buttons, the selection
 * checkbox, and the inline player bar with its seek bar and time labels. The constructor sets none
 * of them; RecordingsAdapter assigns each one right after inflating.
 */
package app.equalizer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

public final class RecordingViewHolder extends RecyclerView.ViewHolder {
    public TextView durationText;
    public SeekBar progressBar;
    public RelativeLayout playerLayout;
    public ImageButton playButton, shareButton, moreButton;
    public TextView dateText, sizeText, nameText, elapsedText;
    public AppCompatCheckBox selectBox;

    public RecordingViewHolder(View view) {
        super(view);
    }
}
