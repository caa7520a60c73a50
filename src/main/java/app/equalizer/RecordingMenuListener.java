/*
 * Turns a tap into either a share of one recording file or a popup menu of actions on one preset.
 * Both paths use the position captured at bind time.
 */
package app.equalizer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.oboe.samples.liveEffect.R;
import com.google.oboe.samples.liveEffect.RecordingsActivity;

import items.ProfileEntry;

import java.io.File;

/**
 * Click handler shared by the share button (mode 0, owner is a RecordingsAdapter) and the preset
 * menu button (other modes, owner is an ItemAdapter).
 */
public final class RecordingMenuListener implements View.OnClickListener {
    public final int mode;
    public final RecyclerView.Adapter owner;
    public final int position;

    public RecordingMenuListener(RecyclerView.Adapter owner, int position, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // The file is looked up through the activity's recording list and directory, not
                // the adapter's list.
                RecordingsActivity activity = (RecordingsActivity) ((RecordingsAdapter) owner).host;
                File file = activity.getRecordingsDir();
                String fileName = ((Recording) activity.recordings.get(this.position)).fileName;
                File file1 = new File(file, fileName);
                // FileProvider turns the file into a content URI under the given authority, which
                // must match a provider declared for the app or the call throws.
                Uri uri = FileProvider.getUriForFile(activity, "hearingaid.app.provider", file1);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("audio/*");
                intent.putExtra("android.intent.extra.STREAM", uri);
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the chosen app read the shared
                // URI.
                intent.setFlags(1);
                activity.startActivity(Intent.createChooser(intent, "Share Recording"));
                break;
            }
            default: {
                // The popup is anchored on the tapped view and filled from preset_menu.
                ItemAdapter presetAdapter = (ItemAdapter) owner;
                EqualizerController controller = presetAdapter.controller;
                Context context = view.getContext();
                PopupMenu popup = new PopupMenu(context, view);
                popup.getMenuInflater().inflate(R.menu.preset_menu, popup.getMenu());
                int position = this.position;
                // ProfileEntry carries the controller, the preset position and the anchor view, so
                // the menu click handler can act on that preset.
                ProfileEntry entry = new ProfileEntry();
                entry.controller = controller;
                entry.position = position;
                entry.anchor = view;
                popup.setOnMenuItemClickListener(entry);
                popup.show();
                break;
            }
        }
    }
}
