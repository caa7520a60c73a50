package app.equalizer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.oboe.samples.liveEffect.R;
import com.google.oboe.samples.liveEffect.RecordingsActivity;

import presets.ProfileEntry;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Click handler shared by the share button (mode 0, owner is a RecordingsAdapter) and the preset
 * menu button (other modes, owner is a PresetAdapter).
 */
public final class RecordingMenuListener implements View.OnClickListener {
    public final int mode;
    public final f0.B_2 owner;
    public final int position;

    public RecordingMenuListener(f0.B_2 owner, int position, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                RecordingsActivity activity = (RecordingsActivity) ((RecordingsAdapter) owner).host;
                File file = activity.getRecordingsDir();
                String fileName = ((Recording) activity.recordings.get(this.position)).fileName;
                File file1 = new File(file, fileName);
                // The authority string must match the provider declared for the app, or no root is
                // found.
                B.b_2 config = FileProvider.c(activity, "hearingaid.app.provider");
                String canonicalPath;
                try {
                    canonicalPath = file1.getCanonicalPath();
                } catch (IOException e1) {
                    throw new IllegalArgumentException("Failed to resolve canonical path for ".concat(String.valueOf(file1)));
                }
                // Pick the most specific configured root that contains the file
                Map.Entry entry = null;
                for (Map.Entry entry1 : (Set<Map.Entry>) config.b.entrySet()) {
                    String path = ((File) entry1.getValue()).getPath();
                    // The trailing "/" keeps a root like "/a/rec" from matching "/a/records/x";
                    // the longer path wins when roots nest.
                    if (FileProvider.a(canonicalPath).startsWith(FileProvider.a(path) + "/") && (entry == null || path.length() > ((File) entry.getValue()).getPath().length())) {
                        entry = entry1;
                    }
                }
                if (entry == null) {
                    throw new IllegalArgumentException("Failed to find configured root that contains ".concat(String.valueOf(canonicalPath)));
                }
                String path2 = ((File) entry.getValue()).getPath();
                // The relative part drops the root and its separator, e.g. root "/d/rec" and file
                // "/d/rec/a.wav" give "a.wav".
                String substring = path2.endsWith("/") ? canonicalPath.substring(path2.length()) : canonicalPath.substring(path2.length() + 1);
                StringBuilder builder = new StringBuilder();
                // Slashes in the relative path stay unencoded so folders remain path segments of
                // the content URI.
                builder.append(Uri.encode((String) entry.getKey())).append('/').append(Uri.encode(substring, "/"));
                String encodedPath = builder.toString();
                Uri.Builder builder1 = new Uri.Builder();
                Uri uri = builder1.scheme("content").authority(config.a).encodedPath(encodedPath).build();
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("audio/*");
                intent.putExtra("android.intent.extra.STREAM", uri);
                // Flag 1 grants the receiving app read permission on the content URI.
                intent.setFlags(1);
                activity.startActivity(Intent.createChooser(intent, "Share Recording"));
                break;
            }
            default: {
                PresetAdapter presetAdapter = (PresetAdapter) owner;
                EqualizerController controller = presetAdapter.controller;
                Context context = view.getContext();
                A.o_2 popup = new A.o_2(context, view);
                new j.h(context).inflate(R.menu.preset_menu, (k.l_2) popup.h);
                int position = this.position;
                ProfileEntry entry = new ProfileEntry();
                entry.controller = controller;
                entry.position = position;
                entry.anchor = view;
                popup.j = entry;
                k.w_2 helper = (k.w_2) popup.i;
                // The popup is shown only if it is not already showing, and it requires an anchor
                // view.
                if (!helper.b()) {
                    if (helper.e == null) {
                        throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                    }
                    helper.d(0, 0, false, false);
                }
                break;
            }
        }
    }
}
