// Stand-in for the EqualizerView library (not served): a row of bars that bounce while audio plays.
// The callers build the bounce (i) and collapse (j) sets themselves; in power-save mode the runner t
// (PeriodicTask 9) jitters the bars while isAnimating holds.
package eu.gsottbauer.equalizerview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.tasks.PeriodicTask;

import java.util.ArrayList;

public class EqualizerView extends LinearLayout {
    public final ArrayList<View> barViews = new ArrayList<>();
    public final ArrayList<Animator> h = new ArrayList<>();
    public volatile boolean isAnimating;
    public AnimatorSet i;
    public AnimatorSet j;
    public int n = 3000;
    public boolean s = true;
    public final Runnable t = new PeriodicTask(9, this);

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int index = 0; index < 4; index++) {
            View bar = new View(context);
            bar.setBackgroundColor(0xFF1E88E5);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            params.setMargins(4, 0, 4, 0);
            addView(bar, params);
            barViews.add(bar);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Bars grow from the bottom.
        for (View bar : barViews) {
            bar.setPivotY(height);
        }
    }

    /** Stops the bounce: the power-save runner leaves its loop and the bounce set pauses. */
    public void b() {
        isAnimating = false;
        if (i != null) {
            i.pause();
        }
    }

    /** Lays the bars down at their resting height. */
    public void a() {
        for (View bar : barViews) {
            bar.setScaleY(0.1f);
        }
    }
}
