/*
 * Stand-in for PatternLockView (the library isn't served): a 3 x 3 grid of dots joined by touch.
 * Lifting the finger ends the pattern; in stealth mode the drawn path isn't shown.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    /**
     * Fixed at three in this stub; the library reads the dot count from the view's dotCount
     * attribute and uses three only by default.
     */
    private static final int DOT_COUNT = 3;

    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inStealthMode;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are not read for colours or sizes here: dots are always grey and the path
        // a fixed blue 8 dp wide. The library takes these from styled attributes such as
        // normalStateColor and pathWidth.
        dotPaint.setColor(Color.GRAY);
        pathPaint.setColor(Color.rgb(63, 81, 181));
        pathPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
        for (PatternLockViewListener listener : listeners) {
            listener.onCleared();
        }
    }

    private float centerX(int column) {
        return (column + 0.5f) * getWidth() / DOT_COUNT;
    }

    private float centerY(int row) {
        return (row + 0.5f) * getHeight() / DOT_COUNT;
    }

    /** The dot under the touch, if it is within a third of a cell from the dot's centre and not yet used. */
    private Dot dotAt(float x, float y) {
        int column = (int) (x * DOT_COUNT / getWidth());
        int row = (int) (y * DOT_COUNT / getHeight());
        if (column < 0 || column >= DOT_COUNT || row < 0 || row >= DOT_COUNT) {
            return null;
        }
        if (Math.abs(x - centerX(column)) > getWidth() / (DOT_COUNT * 3f)
                || Math.abs(y - centerY(row)) > getHeight() / (DOT_COUNT * 3f)) {
            return null;
        }
        for (Dot dot : pattern) {
            if (dot.row == row && dot.column == column) {
                return null;
            }
        }
        return new Dot(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                for (PatternLockViewListener listener : listeners) {
                    listener.onStarted();
                }
                // fall through: the first touch may hit a dot
            case MotionEvent.ACTION_MOVE:
                Dot dot = dotAt(event.getX(), event.getY());
                if (dot != null) {
                    pattern.add(dot);
                    invalidate();
                    for (PatternLockViewListener listener : listeners) {
                        listener.onProgress(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    for (PatternLockViewListener listener : listeners) {
                        listener.onComplete(new ArrayList<>(pattern));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / (DOT_COUNT * 8f);
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
            }
        }
        if (inStealthMode) {
            return;
        }
        for (int i = 0; i < pattern.size(); i++) {
            Dot dot = pattern.get(i);
            canvas.drawCircle(centerX(dot.column), centerY(dot.row), radius * 1.5f, pathPaint);
            if (i > 0) {
                Dot previous = pattern.get(i - 1);
                canvas.drawLine(centerX(previous.column), centerY(previous.row), centerX(dot.column), centerY(dot.row), pathPaint);
            }
        }
    }
}
