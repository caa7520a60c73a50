// Stand-in for the EqualizerView library (not served): a row of bars that bounce while audio plays.
// The callers build the bounce and collapse sets themselves; in power-save mode the powerSaveRunner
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
    public final ArrayList<Animator> animators = new ArrayList<>();
    public volatile boolean isAnimating;
    public AnimatorSet bounceSet;
    public AnimatorSet collapseSet;
    public int duration = 3000;
    public boolean animateInPowerSave = true;
    public final Runnable powerSaveRunner = new PeriodicTask(9, this);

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
    public void stopAnimation() {
        isAnimating = false;
        if (bounceSet != null) {
            bounceSet.pause();
        }
    }

    /** Lays the bars down at their resting height. */
    public void resetBars() {
        for (View bar : barViews) {
            bar.setScaleY(0.1f);
        }
    }
}
