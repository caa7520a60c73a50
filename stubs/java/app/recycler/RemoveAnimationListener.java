// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.recycler;

import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class RemoveAnimationListener extends AnimatorListenerAdapter {
    public RemoveAnimationListener(DefaultAnimator animator, ItemHolder holder, ViewPropertyAnimator viewAnimator, View view) {
    }
}
