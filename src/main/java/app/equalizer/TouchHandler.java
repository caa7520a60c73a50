package app.equalizer;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of a band slider: while a finger is down the parent may not intercept, so a
 * vertical drag moves the slider instead of scrolling the page; the slider still handles the
 * event itself.
 */
public final class TouchHandler implements View.OnTouchListener {
    public final int kind;

    public TouchHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // Released on up or cancel so the page can scroll again; down, move and every other action
        // keep the parent from intercepting.
        view.getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        // false lets the slider handle the touch itself.
        return false;
    }
}
