// Stand-in for the crystal range seek bar (com.crystal.crystalrangeseekbar), which no registry serves:
// a bar over [min, max] with two thumbs the user drags; it reports the selected range to its listener
// whenever the selection changes (drag or apply()).
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * Maps values in [minValue, maxValue] linearly onto the width inside the padding, inset by one
 * thumb radius at each end, and draws the bar, the highlighted span between the selected values
 * and one filled circle per thumb. On a touch-down the nearer thumb is taken and jumps to the
 * touch point. Each move keeps the left value at or below the right one and reports both to the
 * listener. This differs from the library, where a press that misses both thumbs moves neither.
 */
public class CrystalRangeSeekbar extends View {

    /** Data type whose values are whole numbers; any other type gives decimal values. */
    private static final int DATA_TYPE_INTEGER = 2;
    private static final int NO_THUMB = 0, LEFT_THUMB = 1, RIGHT_THUMB = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float thumbRadius;
    private final float barHeight;

    private int barColor = Color.LTGRAY;
    private int barHighlightColor = Color.DKGRAY;
    private int leftThumbColor = Color.DKGRAY;
    private int rightThumbColor = Color.DKGRAY;
    private int leftThumbHighlightColor = Color.BLACK;
    private int rightThumbHighlightColor = Color.BLACK;
    private float cornerRadius;
    private int dataType;

    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue = minValue;
    private float maxStartValue = maxValue;
    private float selectedMin = minValue;
    private float selectedMax = maxValue;
    private int pressedThumb = NO_THUMB;
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
    }

    public void setBarColor(int color) {
        barColor = color;
        invalidate();
    }

    public void setBarhighLightColor(int color) {
        barHighlightColor = color;
        invalidate();
    }

    public void setLeftThumbColor(int color) {
        leftThumbColor = color;
        invalidate();
    }

    public void setRightThumbColor(int color) {
        rightThumbColor = color;
        invalidate();
    }

    public void setLeftThumbhighLightColor(int color) {
        leftThumbHighlightColor = color;
        invalidate();
    }

    public void setRightThumbhighLightColor(int color) {
        rightThumbHighlightColor = color;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMinValue(float value) {
        minValue = value;
        invalidate();
    }

    public void setMaxValue(float value) {
        maxValue = value;
        invalidate();
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        minStartValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        maxStartValue = value;
        return this;
    }

    /** Moves the thumbs to the start values (kept within [min, max]) and reports them. */
    public void apply() {
        selectedMin = clamp(minStartValue);
        selectedMax = Math.max(selectedMin, clamp(maxStartValue));
        invalidate();
        notifyListener();
    }

    public Number getSelectedMinValue() {
        return valueOf(selectedMin);
    }

    public Number getSelectedMaxValue() {
        return valueOf(selectedMax);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        bar.set(startX(), cy - barHeight / 2, endX(), cy + barHeight / 2);
        paint.setColor(barColor);
        canvas.drawRoundRect(bar, cornerRadius, cornerRadius, paint);

        float left = toX(selectedMin);
        float right = toX(selectedMax);
        bar.left = left;
        bar.right = right;
        paint.setColor(barHighlightColor);
        canvas.drawRoundRect(bar, cornerRadius, cornerRadius, paint);

        paint.setColor(pressedThumb == LEFT_THUMB ? leftThumbHighlightColor : leftThumbColor);
        canvas.drawCircle(left, cy, thumbRadius, paint);
        paint.setColor(pressedThumb == RIGHT_THUMB ? rightThumbHighlightColor : rightThumbColor);
        canvas.drawCircle(right, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; where both sit together, the side of the touch decides.
                float toLeft = Math.abs(x - toX(selectedMin));
                float toRight = Math.abs(x - toX(selectedMax));
                pressedThumb = toLeft < toRight || (toLeft == toRight && x < toX(selectedMin)) ? LEFT_THUMB : RIGHT_THUMB;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == LEFT_THUMB) {
                    selectedMin = Math.min(toValue(x), selectedMax);
                } else if (pressedThumb == RIGHT_THUMB) {
                    selectedMax = Math.max(toValue(x), selectedMin);
                }
                invalidate();
                notifyListener();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = NO_THUMB;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.valueChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    private Number valueOf(float value) {
        if (dataType == DATA_TYPE_INTEGER) {
            return Math.round(value);
        }
        return value;
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private float startX() {
        return getPaddingLeft() + thumbRadius;
    }

    private float endX() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float toX(float value) {
        if (maxValue <= minValue) {
            return startX();
        }
        return startX() + (clamp(value) - minValue) / (maxValue - minValue) * (endX() - startX());
    }

    private float toValue(float x) {
        float width = endX() - startX();
        float fraction = width <= 0 ? 0 : Math.max(0f, Math.min(1f, (x - startX()) / width));
        return minValue + fraction * (maxValue - minValue);
    }
}
