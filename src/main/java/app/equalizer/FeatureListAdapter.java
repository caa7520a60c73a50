/*
 * An ArrayAdapter with two behaviours chosen by the constructor used. The list constructor (style
 * 0) draws feature rows with a custom layout, icon and fonts. The array constructor (style 1)
 * keeps ArrayAdapter's default row view but reports positions as stable item ids.
 */
package app.equalizer;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.oboe.samples.liveEffect.R;

import java.util.List;

public final class FeatureListAdapter extends ArrayAdapter {
    /**
     * Set only by the constructors: 0 for the list constructor and 1 for the array constructor. It
     * drives every switch below.
     */
    public final int style;

    public FeatureListAdapter(final Context context, final int n, final int n2, final Object[] array) {
        super(context, n, n2, array);
        this.style = 1;
    }

    public FeatureListAdapter(int i, Context context, List list) {
        super(context, i, list);
        this.style = 0;
    }

    @Override
    public long getItemId(final int n) {
        switch (this.style) {
            default: {
                return super.getItemId(n);
            }
            
            case 1: {
                // Position doubles as the id. That only stays stable while the array's order does
                // not change.
                return n;
            }
        }
    }

    @Override
    public View getView(final int n, final View view, final ViewGroup viewGroup) {
        switch (this.style) {
            default: {
                return super.getView(n, view, viewGroup);
            }
            
            case 0: {
                View inflate=view;
                // A recycled row is reused. Only when none is given is item_feature inflated,
                // without attaching it to the parent.
                if (view == null) {
                    inflate = LayoutInflater.from(this.getContext()).inflate(R.layout.item_feature, viewGroup, false);
                }
                ((TextView)inflate.findViewById(R.id.feature)).setText(((FeatureItem)this.getItem(n)).title);
                ((TextView)inflate.findViewById(R.id.feature_description)).setText(((FeatureItem)this.getItem(n)).subtitle);
                ((ImageView)inflate.findViewById(R.id.feature_icon)).setImageResource(((FeatureItem)this.getItem(n)).iconRes);
                ((TextView)inflate.findViewById(R.id.feature)).setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "sf_pro_display_bold.ttf"));
                ((TextView)inflate.findViewById(R.id.feature_description)).setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "sf_pro_display_regular.ttf"));
                return inflate;
            }
        }
    }

    @Override
    public boolean hasStableIds() {
        switch (this.style) {
            default: {
                return super.hasStableIds();
            }
            
            case  1: {
                return true;
            }
        }
    }
}
