/*
 * Makes a ListView that measures at the full height of all its rows, so a scrolling parent does
 * the scrolling instead of the list.
 */
package com.google.oboe.samples.liveEffect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FeaturesListView extends ListView {

    public FeaturesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure at full content height instead of scrolling internally
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
