// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.recycler;

import android.view.View;

public class ItemHolder {
    public View view;
}
