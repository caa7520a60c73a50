// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.scroll;

import android.view.View;
import android.widget.ListView;

public class ListAutoScroller {
    public boolean animating, needsReset, needsCancel;
    public ScrollRamp scroller;
    public View targetView;
    public ListView listTarget;

    public boolean shouldAnimate() {
        return false;
    }
}
