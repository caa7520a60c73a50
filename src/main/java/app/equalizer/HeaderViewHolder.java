/*
 * Holds a header row's title, container and icon views for a RecyclerView; the constructor only
 * keeps the row view, so the three fields start null until assigned elsewhere.
 */
package app.equalizer;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class HeaderViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public TextView titleText;
    public RelativeLayout container;
    public ImageView iconView;

    public HeaderViewHolder(View view) {
        super(view);
    }
}
