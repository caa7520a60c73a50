/*
 * Backs the recordings RecyclerView. Each row is inflated from item_recording, its views cached in
 * a RecordingViewHolder, then bound from the Recording at its position: name, duration text, a
 * date from the file's modification time, a selection checkbox, and three buttons whose listeners
 * capture this adapter, the holder and the position. The adapter also owns the single MediaPlayer,
 * progress Handler and PeriodicTask that RecordingActionListener and SeekBarListener share.
 * selectionMode switches every row between the button set and the checkbox.
 */
package app.equalizer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.oboe.samples.liveEffect.R;

import app.tasks.PeriodicTask;
import util.RecordingUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class RecordingsAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final RecordingsHost host;
    /**
     * Raw list of Recording objects; the positions passed to listeners index into it.
     */
    public final ArrayList recordings;
    /**
     * Null when nothing plays; the row listeners create, release and reset it.
     */
    public MediaPlayer mediaPlayer = null;
    public boolean selectionMode = false;
    public PeriodicTask progressUpdater = null;
    public Handler progressHandler = null;

    public RecordingsAdapter(Context context, ArrayList recordings, RecordingsHost host) {
        this.context = context;
        this.recordings = recordings;
        this.host = host;
    }

    @Override
    public final int getItemCount() {
        return recordings.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecordingViewHolder holder = (RecordingViewHolder) viewHolder;
        holder.nameText.setText(((Recording) recordings.get(position)).fileName);
        String sizeString = RecordingUtils.formatDuration(context, ((Recording) recordings.get(position)).fileName);
        holder.sizeText.setText(sizeString);
        String fileName = ((Recording) recordings.get(position)).fileName;
        // Uses the same path scheme as playback: files directory, recording_location, file name. A
        // missing file reads as 0 ms from lastModified.
        File file = new File(new File(context.getFilesDir(), context.getString(R.string.recording_location)).getAbsolutePath() + "/" + fileName);
        Date date = new Date(file.lastModified());

        // Date.toString starts with a three-letter weekday and a space, so characters 4 to 7 hold
        // the month abbreviation and the space after it.
        String monthText = date.toString().substring(4, 8);
        String dayText = new SimpleDateFormat("d").format(date);
        String yearText = new SimpleDateFormat("yyyy").format(date);

        String hourText = new SimpleDateFormat("HH").format(date);
        String minuteText = new SimpleDateFormat("mm a").format(date);

        int hour = Integer.parseInt(hourText);
        if (hour > 12) {
            hourText = String.valueOf(hour - 12);
        }

        DateFormat.is24HourFormat(context);

        // Yields the month abbreviation, a space, the unpadded day, a comma and the four-digit
        // year.
        String dateString = monthText + dayText + ", " + yearText;
        holder.dateText.setText(dateString);

        // The old listener is detached before setChecked, so restoring a recycled row's state does
        // not fire a check change tied to another position.
        holder.selectBox.setOnCheckedChangeListener(null);
        holder.selectBox.setChecked(((Recording) recordings.get(position)).selected);
        RecordingCheckListener checkListener = new RecordingCheckListener(this, position);
        holder.selectBox.setOnCheckedChangeListener(checkListener);
        // In selection mode only the checkbox shows, and any open player bar is hidden.
        if (selectionMode) {
            holder.shareButton.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.playerLayout.setVisibility(View.GONE);
        } else {
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.VISIBLE);
            holder.selectBox.setVisibility(View.GONE);
        }
        // Play and more share RecordingActionListener as modes 0 and 1; share uses
        // RecordingMenuListener mode 0.
        holder.playButton.setOnClickListener(new RecordingActionListener(this, holder, position, 0));
        holder.shareButton.setOnClickListener(new RecordingMenuListener(this, position, 0));
        holder.moreButton.setOnClickListener(new RecordingActionListener(this, holder, position, 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_recording, group, false);

        RecordingViewHolder holder = new RecordingViewHolder(view);
        holder.playButton = view.findViewById(R.id.play_button);
        holder.nameText = view.findViewById(R.id.file_name_text);
        holder.sizeText = view.findViewById(R.id.file_size_text);
        holder.elapsedText = view.findViewById(R.id.elapsed_text);
        holder.durationText = view.findViewById(R.id.duration_text);
        holder.dateText = view.findViewById(R.id.file_date_text);
        holder.shareButton = view.findViewById(R.id.button_share);
        holder.moreButton = view.findViewById(R.id.button_more);
        holder.selectBox = view.findViewById(R.id.select_box);
        holder.progressBar = view.findViewById(R.id.seek_bar);
        holder.playerLayout = view.findViewById(R.id.player_layout);
        return holder;
    }
}
