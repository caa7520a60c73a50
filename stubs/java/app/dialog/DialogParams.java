// Stand-in for library internals that only unreached branches of DialogBuilder name; nothing in the program reaches them.
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public class DialogParams {
    public final Context context;
    public View customTitleView, view;
    public CharSequence title, positiveText, negativeText;
    public Drawable icon;
    public DialogInterface.OnClickListener positiveListener, negativeListener, itemClickListener;
    public DialogInterface.OnKeyListener keyListener;
    public ListAdapter adapter;
    public LayoutInflater inflater;
    public boolean singleChoice;
    public int checkedItem;

    public DialogParams(Context context) {
        this.context = context;
    }
}
