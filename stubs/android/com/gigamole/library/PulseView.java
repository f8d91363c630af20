// Working replacement for gigamole's PulseView: between startPulse() and finishPulse() it draws a circle in the theme's accent colour that grows from its centre and fades.
package com.gigamole.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PulseView extends View {
    private static final long PULSE_MS = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator pulse = ValueAnimator.ofFloat(0f, 1f);

    public PulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray theme = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        paint.setColor(theme.getColor(0, Color.RED));
        theme.recycle();
        pulse.setDuration(PULSE_MS);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.addUpdateListener(animation -> invalidate());
    }

    /** Starts pulsing, from the beginning if it already was. */
    public void startPulse() {
        pulse.start();
    }

    public void finishPulse() {
        pulse.cancel();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        pulse.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!pulse.isRunning()) {
            return;
        }
        float progress = (Float) pulse.getAnimatedValue();
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setAlpha(Math.round(255 * (1 - progress)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
    }
}
