/*
 * Each onDraw turns the public waveform array into line segments held in a point buffer that is
 * reused between draws and grown only when a longer waveform arrives; nothing is drawn for null or
 * fewer than two samples.
 */
package com.google.oboe.samples.liveEffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the last captured waveform as one line across the view's width; the byte values are
 * unsigned 8-bit samples centred on 128, so 128 lies on the middle line.
 */
public class VisualizerView extends View {
    public byte[] waveform;
    private final Paint paint = new Paint();
    private float[] points;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        byte[] data = waveform;
        if (data == null || data.length < 2) {
            return;
        }
        // Each of the n-1 segments needs four floats (x0, y0, x1, y1); 1024 samples need 4092. A
        // larger buffer is kept for shorter waveforms, and drawLines is given the exact count.
        if (points == null || points.length < (data.length - 1) * 4) {
            points = new float[(data.length - 1) * 4];
        }
        float width = getWidth();
        float half = getHeight() / 2f;
        for (int i = 0; i < data.length - 1; i++) {
            points[i * 4] = width * i / (data.length - 1);
            // Adding 128 and casting back to byte flips the top bit, mapping unsigned 0..255 onto
            // -128..127: 128 becomes 0 and sits on the middle line, 255 becomes 127 and 0 becomes
            // -128.
            points[i * 4 + 1] = half + ((byte) (data[i] + 128)) * half / 128;
            points[i * 4 + 2] = width * (i + 1) / (data.length - 1);
            points[i * 4 + 3] = half + ((byte) (data[i + 1] + 128)) * half / 128;
        }
        canvas.drawLines(points, 0, (data.length - 1) * 4, paint);
    }
}
