/*
 * Spinner adapter for font names whose closed view and drop-down rows are styled the same way.
 * Each row gets a medium text appearance, a typeface loaded from an asset path named by a string
 * resource, white text, and all caps on tablets.
 */
package app.equalizer;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class FontSpinnerAdapter extends ArrayAdapter<String> {
    public final Context context;
    public FontSpinnerAdapter(Context context, ArrayList<String> fontNames, Context appContext) {
        super(context, android.R.layout.simple_spinner_item, fontNames);
        // The third context supplies the resources (asset path string, colour and tablet flag).
        // The first is passed to ArrayAdapter and used for assets and text appearance.
        this.context = appContext;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = ((TextView) super.getDropDownView(position, convertView, parent));
        view.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
        view.setTypeface(
                Typeface.createFromAsset(getContext().getAssets(), context.getString(R.string.nunitotttfff)));
        view.setTextColor(context.getResources().getColor(android.R.color.white));
        view.setAllCaps(context.getResources().getBoolean(R.bool.is_tablet));
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = ((TextView) super.getDropDownView(position, convertView, parent));
        view.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
        view.setTypeface(
                Typeface.createFromAsset(getContext().getAssets(), context.getString(R.string.nunitotttfff)));
        view.setTextColor(context.getResources().getColor(android.R.color.white));
        view.setAllCaps(context.getResources().getBoolean(R.bool.is_tablet));
        return view;
    }
}
