// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.widget;

import android.view.View;

public class EndIconLayout {
    public EndIconLayout endLayout;
    public View endIconView;
}
