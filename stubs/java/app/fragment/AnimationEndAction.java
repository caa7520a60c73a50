// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.fragment;

import android.view.View;
import android.view.ViewGroup;

public class AnimationEndAction {
    public ViewGroup container;
    public View view;
    public Listener listener;

    public interface Listener {
        void complete();
    }
}
