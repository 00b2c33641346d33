/*
 * A custom View that paints a solid bar whose width is the progress percentage of the view's own
 * width. Progress is either set directly or animated by a ValueAnimator that redraws on every
 * frame. Only one animator runs at a time, because each new request cancels the previous one, and
 * a cancelled run never reports its end.
 */
package com.drabedex.module.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin horizontal progress bar, 0 to 100, that can also run to a value over time.
 */
public class HProgressBarLoading extends View {
    private final Paint paint = new Paint();
    /**
     * Read as a percentage, but values outside 0 to 100 are not clamped.
     */
    private int progress;
    private ValueAnimator animator;

    public interface OnProgressEndListener {
        void onEnd();
    }

    public HProgressBarLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#2E7D32"));
    }

    public void setNormalProgress(int progress) {
        if (animator != null) animator.cancel();
        this.progress = progress;
        invalidate();
    }

    /**
     * Runs from the current value to the given one over duration ms, then tells the listener.
     */
    public void animateProgress(int to, long duration, final OnProgressEndListener listener) {
        // Cancelling also triggers the old animator's end callback; the flag set in its cancel
        // callback keeps that listener from reporting.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(progress, to).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each run has its own flag, so cancelling one animation does not silence a later one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) listener.onEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The float divisor keeps fractions: at width 250 and progress 33 the bar ends at 82.5
        // rather than 82.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
