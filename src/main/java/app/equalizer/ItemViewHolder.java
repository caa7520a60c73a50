/*
 * View holder for a preset row; ItemAdapter fills the icon, label and container fields right after
 * inflation, so they are null until then.
 */
package app.equalizer;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView label;
    public RelativeLayout container;
    public ItemViewHolder(View view) {
        super(view);
    }
}
