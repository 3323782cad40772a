/*
 * Draws a rounded track and a circular thumb whose place follows fraction. toggle() flips isNight,
 * informs the change listener, then calls slide(true). setIsNight changes the state silently,
 * either by jumping or by calling slide(false). slide animates fraction toward the target, and
 * only when notify is true does the animation listener hear start, frames and end. Any running
 * slide is cancelled before a new one begins.
 */
package com.evvovan.secure.lock.DayNightSwitch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evvovan.secure.lock.R;

import qa.DayNightAnimListener;
import qa.OnDayNightChangeListener;

/**
 * A day/night switch: a track with a thumb that slides to the right for night. A tap flips it,
 * tells the change listener, then plays the slide while the animation listener hears its start,
 * each frame and its end.
 */
public class DayNightSwitch extends View {

    /**
     * Slide length in milliseconds.
     */
    private static final long DURATION = 400L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean isNight;
    // 0 shows day (thumb left), 1 shows night (thumb right).
    private float fraction;
    private OnDayNightChangeListener listener;
    private DayNightAnimListener animListener;
    /**
     * The most recent slide, kept so that a new change can cancel it.
     */
    private ValueAnimator animator;

    public DayNightSwitch(Context context) {
        this(context, null);
    }

    public DayNightSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Any click on the view flips the state.
        setOnClickListener(v -> toggle());
    }

    public void setListener(OnDayNightChangeListener listener) {
        this.listener = listener;
    }

    public void setAnimListener(DayNightAnimListener animListener) {
        this.animListener = animListener;
    }

    /**
     * Shows the given state without telling any listener; the second argument jumps straight to it
     * instead of sliding.
     */
    public void setIsNight(boolean isNight, boolean instant) {
        this.isNight = isNight;
        // Stops a running slide so it can no longer move fraction.
        if (animator != null) animator.cancel();
        if (instant) {
            // The jump sets the end position and redraws once.
            fraction = isNight ? 1f : 0f;
            invalidate();
        } else {
            // The slide runs without notifying, since the state was set from outside.
            slide(false);
        }
    }

    private void toggle() {
        isNight = !isNight;
        // The change listener hears the new state before the animation begins.
        if (listener != null) listener.onChange(isNight);
        if (animator != null) animator.cancel();
        slide(true);
    }

    private void slide(boolean notify) {
        // The slide starts from the current fraction, so an interrupted slide continues from where
        // the thumb is. For example, at 0.4 a toggle to day animates 0.4 to 0 over the full 400
        // ms.
        animator = ValueAnimator.ofFloat(fraction, isNight ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
            // Reports the share of elapsed time from 0 to 1, not the thumb's position.
            if (notify && animListener != null) animListener.onAnimUpdate(animation.getAnimatedFraction());
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() also triggers onAnimationEnd, so this flag stops a cancelled slide from
            // reporting that it ended.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (notify && animListener != null) animListener.onAnimStart();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && notify && animListener != null) animListener.onAnimEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The preferred size is 64 by 32 dp; resolveSize lets the parent's measure spec override
        // it.
        setMeasuredDimension(resolveSize((int) (64 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height rounds the track's ends and sets the thumb's base size.
        float radius = h / 2f;
        track.set(0, 0, w, h);
        // The colours follow the target state straight away, while only the thumb's position
        // animates.
        paint.setColor(ContextCompat.getColor(getContext(), isNight ? R.color.night_track : R.color.day_track));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), isNight ? R.color.night_thumb : R.color.day_thumb));
        // The thumb's centre moves from radius to w minus radius. At 64 by 32 px the radius is 16,
        // so cx runs from 16 to 48.
        float cx = radius + fraction * (w - 2 * radius);
        // The thumb is 80% of the track's half height, which leaves a margin inside the track.
        canvas.drawCircle(cx, radius, radius * 0.8f, paint);
    }
}
