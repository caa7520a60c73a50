/*
 * Turns a horizontal seek bar on its side. Measurement and size callbacks swap width and height,
 * drawing rotates the canvas, and touches map the vertical position to progress.
 */
package app.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class VerticalSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The bar is drawn rotated so that it runs from bottom to top
    @Override
    public final void onDraw(Canvas canvas) {
        canvas.rotate(-90.0f);
        canvas.translate(-getHeight(), 0.0f);
        super.onDraw(canvas);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped and the result is swapped back, so the base bar lays itself
        // out along the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar returns false and leaves the event unhandled; enabled bars consume
            // every event, even actions that do not change progress.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // The top edge gives max and the bottom gives 0: with max 100, height 400 and y at
                // 100, progress is 100 - 25 = 75.
                setProgress(getMax() - ((int) ((((float) getMax()) * event.getY()) / ((float) getHeight()))));
                int width = getWidth();
                // Rerunning the base size logic with swapped sides repositions the thumb for the
                // new progress.
                super.onSizeChanged(getHeight(), width, 0, 0);
                break;
        }
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        int width = getWidth();
        super.onSizeChanged(getHeight(), width, 0, 0);
    }
}
