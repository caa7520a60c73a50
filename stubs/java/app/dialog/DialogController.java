// Stand-in for library internals that only unreached branches of DialogBuilder name; nothing in the program reaches them.
package app.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class DialogController {
    public View customTitleView, view;
    public CharSequence title;
    public TextView titleView;
    public Drawable icon;
    public ImageView iconView;
    public int listLayout, singleChoiceItemLayout, listItemLayout, checkedItem;
    public ListAdapter adapter;
    public ListView listView;
    public boolean viewSpacingSpecified;

    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
    }
}
