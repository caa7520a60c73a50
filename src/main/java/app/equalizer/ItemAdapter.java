/*
 * Recycler adapter whose whole list uses one of two row kinds, picked by the type given at
 * construction rather than per item. Type 0 inflates profile_item rows bound from ListItem
 * objects, whose label and check icon both select a preset through the controller. Any other type
 * inflates item_header rows bound from ProfileItem objects, whose title opens a
 * RecordingMenuListener. In both kinds, a selected item shows the icon, the selected background
 * and a red tint on icon and text. An unselected item hides the icon and uses white.
 */
package app.equalizer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ItemAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Raw list whose elements must be ListItem for type 0 and ProfileItem otherwise, since binding
     * casts them.
     */
    public final ArrayList items;

    public final EqualizerController controller;
    public final int type;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is not consulted: the adapter's type decides the holder class, and
        // onBindViewHolder casts by the same type.
        switch (type) {
            default:
                android.view.View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_header, viewGroup, false);
                HeaderViewHolder holder = new HeaderViewHolder(view);
                holder.iconView = (android.widget.ImageView)view.findViewById(R.id.icon);
                holder.titleText = (android.widget.TextView)view.findViewById(R.id.label);
                // The header row's container comes from the tailItem id, unlike profile rows.
                holder.container = (RelativeLayout)view.findViewById(R.id.tailItem);
                return holder;
            case 0:
                android.view.View localView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.profile_item, viewGroup, false);
                ItemViewHolder localViewHolder = new ItemViewHolder(localView);
                localViewHolder.icon = (android.widget.ImageView)localView.findViewById(R.id.icon);
                localViewHolder.label = (android.widget.TextView)localView.findViewById(R.id.label);
                localViewHolder.container = (RelativeLayout)localView.findViewById(R.id.container);
                return localViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (type) {
            default:
                HeaderViewHolder header = (HeaderViewHolder) holder;
                header.titleText.setText(((ProfileItem)items.get(position)).title);
                header.iconView.setVisibility(((ProfileItem)items.get(position)).selected ? View.VISIBLE : View.GONE);

                // Selection drives four things together: icon visibility, background, icon tint
                // and text colour.
                int backgroundId = (((ProfileItem)items.get(position)).selected) ?
                        R.drawable.cell_bg_selected :
                        R.drawable.cell_bg;

                header.container.setBackgroundResource(backgroundId);

                int iconId = ((ProfileItem)items.get(position)).selected ?
                        R.color.colorRedActive :
                        android.R.color.white;

                header.iconView.setColorFilter(context.getColor(iconId));

                int textColor = ((ProfileItem)items.get(position)).selected ?
                        R.color.colorRedActive :
                        android.R.color.white;

                header.titleText.setTextColor(context.getColor(textColor));
                // The listener captures the position at bind time, so rows must be rebound after
                // the list changes for clicks to reach the right item.
                header.titleText.setOnClickListener(new RecordingMenuListener(this, position, 1));
                break;
            case 0:
                ItemViewHolder itemHolder = ((ItemViewHolder)holder);
                TextView labelView = ((ItemViewHolder) itemHolder).label;
                labelView.setText(((ListItem) items.get(position)).title);

                int value = ((ListItem) items.get(position)).selected ? View.VISIBLE : View.GONE;
                ImageView iconView = ((ItemViewHolder) itemHolder).icon;
                iconView.setVisibility(value);


                value = ((ListItem) items.get(position)).selected ?
                        R.drawable.cell_bg_selected :
                        R.drawable.cell_bg;

                itemHolder.container.setBackgroundResource((int) value);

                // Profile rows always show the check drawable, tinted red when selected.
                iconView.setImageResource(R.drawable.outline_check_24);


                value = ((ListItem) items.get(position)).selected ?
                        R.color.colorRedActive :
                        android.R.color.white;

                iconView.setColorFilter(context.getColor(value));
                TextView labelText = ((ItemViewHolder) itemHolder).label;

                int selectedColor = ((ListItem) items.get(position)).selected ?
                        R.color.colorRedActive :
                        android.R.color.white;
                Context context2 = this.context;
                labelText.setTextColor(context2.getColor(selectedColor));
                labelText = ((ItemViewHolder) itemHolder).label;

                // Label and icon get separate action codes, but both select the preset at this
                // position.
                labelText.setOnClickListener(new ItemClickListener(this, position, 0));
                iconView.setOnClickListener(new ItemClickListener(this, position, 1));
                break;
        }
    }

    @Override
    public int getItemCount() {
        int s;
        switch (type) {
            default:
                s = items.size();
                s = items.size();
                break;
            case 0:
                s = items.size();
                break;
        }
        return s;
    }

    public ItemAdapter(Context context, ArrayList items, EqualizerController controller,  int type) {
        super();
        this.type = type;
        this.context = context;
        this.items = items;
        this.controller = controller;
    }
}
