// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.recycler;

import android.animation.ValueAnimator;

public class FastScrollBar {
    public int state;
    public ValueAnimator animator;
}
