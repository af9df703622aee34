/*
 * Draws a grey-line ring with a quarter-circle arc in the button colour on top, and spins the
 * whole view to look like an indeterminate spinner. startProgress starts an endless rotation of
 * the view, and stopProgress clears it, leaving the arc at rest at the top right.
 */
package com.valvatro.temp.bot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.core.content.ContextCompat;

import com.valvatro.temp.bot.R;

/**
 * A ring with a coloured arc; the arc turns from startProgress until stopProgress.
 */
public class CircularProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke is 3dp in pixels; at density 2 both paints draw 6px lines.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.color_line));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.button_bg));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the line is not clipped at the view's edges; a
        // 100px view with a 6px stroke draws between 3 and 97.
        float half = trackPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(bounds, trackPaint);
        // Starts at 12 o'clock (-90 degrees) and sweeps 90 degrees clockwise, giving the top-right
        // quarter.
        canvas.drawArc(bounds, -90, 90, false, arcPaint);
    }

    public void startProgress() {
        // Pivots on the view's centre; with a linear interpolator and infinite repeats it turns
        // once per second at a constant speed until cleared.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopProgress() {
        clearAnimation();
    }
}
