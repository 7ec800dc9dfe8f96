/*
 * Replaces the EditText's own look with drawn boxes: the constructor limits the length to the box
 * count, forces numeric input, hides the cursor and background, and installs a TextWatcher.
 * onMeasure sizes the view from the box count, and onDraw paints one rounded box per slot with its
 * digit centred in it. Typing and setValue both pass through the watcher, whose fromUser flag
 * tells the listener which of them caused the change.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A row of boxes for a numeric PIN or OTP, one digit a box. The box count is android:maxLength of
 * the layout (6 when not given). Every change of the value is reported to JfPinViewEventListener.
 */
public class JfPinView extends AppCompatEditText {

    public interface JfPinViewEventListener {
        void onDataEntered(JfPinView jfPinView, boolean fromUser);
    }

    private final int pinCount;
    private final float density;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private JfPinViewEventListener listener;
    private boolean fromUser = true;

    public JfPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read straight from the layout's android namespace attribute; when there is no
        // AttributeSet, 6 boxes are used.
        pinCount = attrs == null ? 6 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 6);
        density = getResources().getDisplayMetrics().density;
        // The LengthFilter keeps the text from growing past pinCount, so every entered digit has a
        // box.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinCount)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        // Boxes start in the current text color; setPinBackgroundColor replaces only their outline
        // color.
        boxPaint.setColor(getCurrentTextColor());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves the caret to the end after every edit so the next digit is appended.
                setSelection(s.length());
                // Runs for every change, including setText from setValue, and passes fromUser as
                // it stands at that moment.
                if (listener != null) listener.onDataEntered(JfPinView.this, fromUser);
            }
        });
    }

    public void setJfPinViewEventListener(JfPinViewEventListener listener) {
        this.listener = listener;
    }

    public void setPinBackgroundColor(int color) {
        boxPaint.setColor(color);
        invalidate();
    }

    public String getValue() {
        return getText() == null ? "" : getText().toString();
    }

    public void setValue(String value) {
        // setText runs the TextWatcher synchronously, so the listener sees fromUser as false only
        // for this change; the flag is restored right after.
        fromUser = false;
        setText(value);
        fromUser = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wanted size is 48 dp plus vertical padding tall and 56 dp per box wide; for example, 6
        // boxes at density 2 ask for 672 px by 96 px plus padding, and resolveSize then fits both
        // values to the parent's constraints.
        int height = resolveSize((int) (48 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(resolveSize((int) (pinCount * 56 * density), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 8 * density;
        float top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        // The box side is the smaller of the content height and each box's share of the width
        // after the 8 dp gaps; for example, 600 px of content width at density 2 with 6 boxes
        // gives (600 - 80) / 6 ≈ 86.7 px.
        float box = Math.min(bottom - top, (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (pinCount - 1)) / pinCount);
        // Centres the whole row within the view's full width.
        float left = (getWidth() - box * pinCount - gap * (pinCount - 1)) / 2;
        float y = top + (bottom - top - box) / 2;
        // Copies the text paint so the digits keep the view's typeface and size, then overrides
        // their color and alignment.
        digitPaint.set(getPaint());
        digitPaint.setColor(getCurrentTextColor());
        digitPaint.setTextAlign(Paint.Align.CENTER);
        String value = getValue();
        for (int i = 0; i < pinCount; i++) {
            float x = left + i * (box + gap);
            canvas.drawRoundRect(x, y, x + box, y + box, 4 * density, 4 * density, boxPaint);
            if (i < value.length()) {
                // Subtracting the mean of descent and ascent places the baseline so the glyph is
                // vertically centred in the box.
                canvas.drawText(value.substring(i, i + 1), x + box / 2, y + box / 2 - (digitPaint.descent() + digitPaint.ascent()) / 2, digitPaint);
            }
        }
    }
}
