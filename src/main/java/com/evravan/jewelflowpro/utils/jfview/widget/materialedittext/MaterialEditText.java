/*
 * Reserves room in the padding for a floating label and an underline drawn over a plain EditText.
 * setPaddings stores the caller's padding, and updatePadding adds the label and underline bands on
 * top before calling setPadding. onDraw positions both drawings from the stored padding, so they
 * land inside the reserved bands. Setters that change a band's size call updatePadding, while
 * those that change only colour, typeface or label text just invalidate.
 */
package com.evravan.jewelflowpro.utils.jfview.widget.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.ColorUtils;

/**
 * EditText with a floating label (the label text, or else the hint, drawn small above the text once
 * there is text) and a drawn underline (the primary colour while focused). Paddings set through
 * setPaddings are kept clear of the label and the underline.
 */
public class MaterialEditText extends AppCompatEditText {

    public static final int FLOATING_LABEL_NONE = 0;
    public static final int FLOATING_LABEL_NORMAL = 1;

    private final float density;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private int floatingLabel = FLOATING_LABEL_NORMAL;
    private CharSequence floatingLabelText;
    private int primaryColor, underlineColor;
    private boolean hideUnderline;
    /**
     * The caller's padding without the reserved bands; onDraw measures from these, not from
     * getPadding*().
     */
    private int padLeft, padTop, padRight, padBottom;

    public MaterialEditText(Context context) {
        this(context, null);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // The theme background is cleared only when the layout names no android:background,
        // leaving the drawn underline as the field's line.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            setBackground(null);
        }
        labelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        labelPaint.setColor(getCurrentHintTextColor());
        primaryColor = getCurrentTextColor();
        // Alpha 120 of 255 gives the idle underline the text colour at about 47% opacity.
        underlineColor = ColorUtils.setAlphaComponent(getCurrentTextColor(), 120);
        // Starts from the layout's padding so the bands are added once. Passing getPadding*() to
        // setPaddings later would count them twice, since those values already include the bands.
        setPaddings(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setFloatingLabel(int floatingLabel) {
        this.floatingLabel = floatingLabel;
        updatePadding();
    }

    public void setFloatingLabelText(String text) {
        this.floatingLabelText = text;
        invalidate();
    }

    public CharSequence getFloatingLabelText() {
        // Falls back to the hint when no label text was set.
        return floatingLabelText != null ? floatingLabelText : getHint();
    }

    /** Label size in pixels. */
    public void setFloatingLabelTextSize(int size) {
        // Takes raw pixels, not sp; the top band grows with it because updatePadding reads the
        // paint's size.
        labelPaint.setTextSize(size);
        updatePadding();
    }

    public void setFloatingLabelTextColor(int color, float alpha) {
        // alpha runs from 0 to 1 and is scaled to 0 to 255, so 0.5 gives 127.
        labelPaint.setColor(ColorUtils.setAlphaComponent(color, (int) (alpha * 255)));
        invalidate();
    }

    public void setMetHintTextColor(int color, float alpha) {
        setHintTextColor(ColorUtils.setAlphaComponent(color, (int) (alpha * 255)));
    }

    public void setMetTextColor(int color) {
        setTextColor(color);
    }

    public void setBaseColor(int color) {
        setTextColor(color);
        underlineColor = color;
        invalidate();
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setHideUnderline(boolean hideUnderline) {
        this.hideUnderline = hideUnderline;
        updatePadding();
    }

    /** Typeface of the floating label. */
    public void setAccentTypeface(Typeface typeface) {
        labelPaint.setTypeface(typeface);
        invalidate();
    }

    public void setPaddings(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
        updatePadding();
    }

    private void updatePadding() {
        // The label band is the text size plus a 4 dp gap; with 24 px text at density 2 that adds
        // 24 + 8 = 32 px on top. The underline band adds 8 dp, 16 px there, at the bottom.
        int labelSpace = floatingLabel == FLOATING_LABEL_NONE ? 0 : (int) (labelPaint.getTextSize() + 4 * density);
        int lineSpace = hideUnderline ? 0 : (int) (8 * density);
        setPadding(padLeft, padTop + labelSpace, padRight, padBottom + lineSpace);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adding the scroll offsets keeps the label and line fixed to the view while the text
        // content scrolls.
        int left = getScrollX() + padLeft;
        int right = getScrollX() + getWidth() - padRight;
        CharSequence label = getFloatingLabelText();
        if (floatingLabel != FLOATING_LABEL_NONE && label != null && getText() != null && getText().length() > 0) {
            // The ascent is negative, so subtracting it puts the label's top at the caller's top
            // padding, inside the reserved band.
            canvas.drawText(label.toString(), left, getScrollY() + padTop - labelPaint.ascent(), labelPaint);
        }
        if (!hideUnderline) {
            boolean focused = hasFocus() && isEnabled();
            linePaint.setColor(focused ? primaryColor : underlineColor);
            // The line sits 6 dp above the caller's bottom padding, inside the 8 dp band. It is 2
            // dp thick while focused and enabled, otherwise 1 dp.
            float y = getScrollY() + getHeight() - padBottom - 6 * density;
            canvas.drawRect(left, y, right, y + (focused ? 2 : 1) * density, linePaint);
        }
    }
}
