package items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.google.oboe.samples.liveEffect.R;

import app.equalizer.DeleteProfileListener;
import app.equalizer.DismissListener;
import app.equalizer.EqualizerController;
import app.equalizer.ProfileItem;
import app.equalizer.RenameProfileListener;

/**
 * The saved profile row's menu (R.menu.preset_menu): "rename" opens the profile dialog holding the
 * current title, "delete" asks first and then removes the profile.
 */
public final class ProfileEntry implements PopupMenu.OnMenuItemClickListener {
    public EqualizerController controller;
    public int position;
    public View anchor;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Context context = anchor.getContext();
        ProfileItem profile = (ProfileItem) controller.profiles.get(position);
        if (item.getItemId() == R.id.rename) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.profile_list, null, false);
            EditText name = dialogView.findViewById(R.id.profileName);
            name.setText(profile.title);
            new AlertDialog.Builder(context, R.style.AlertDialog)
                    .setView(dialogView)
                    .setPositiveButton(context.getString(R.string.save), new RenameProfileListener(this, dialogView, profile))
                    .setNegativeButton(context.getString(R.string.cancel), new DismissListener(0))
                    .create().show();
            name.requestFocus();
            return true;
        }
        if (item.getItemId() == R.id.delete) {
            new AlertDialog.Builder(context, R.style.AlertDialog)
                    .setTitle(item.getTitle())
                    .setMessage(profile.title)
                    .setPositiveButton(context.getString(R.string.ok), new DeleteProfileListener(this))
                    .setNegativeButton(context.getString(R.string.cancel), new DismissListener(1))
                    .create().show();
            return true;
        }
        return false;
    }
}
