/*
 * Draws a numeric badge as a Drawable: setCount parses the text, stores the label and a draw flag,
 * then invalidates, and draw renders a circle and the centred label inside the current bounds. The
 * circle color comes from JfColors at construction.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evravan.jewelflowpro.utils.jflib.JfColors;

/**
 * The count badge layer (R.id.ic_badge) of a cart or shortlist menu icon: a filled circle in the top
 * right corner with the count in it. A count that is not a number above 0 draws nothing; above 99
 * it reads "99+".
 */
public class JfBadgeView extends Drawable {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    /**
     * The label and willDraw are written only by setCount, so nothing draws until it is first
     * called.
     */
    private String count = "";
    private boolean willDraw;

    public JfBadgeView(Context context, String iconFor) {
        badgePaint.setColor(JfColors.get("highlight_color"));
        textPaint.setColor(Color.WHITE);
        // Ten scaled pixels, so the label follows the user's font-size setting.
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setCount(String count) {
        int value;
        try {
            // Null, blank and non-numeric text parse as 0, surrounding spaces are trimmed, and
            // numbers outside int range also throw NumberFormatException and so become 0.
            value = Integer.parseInt(count == null ? "" : count.trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        this.count = value > 99 ? "99+" : String.valueOf(value);
        willDraw = value > 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!willDraw) return;
        Rect bounds = getBounds();
        // A quarter of the shorter side; for 96x96 bounds the radius is 24 and the centre is
        // (right - 24, top + 24), so the circle touches the top and right edges.
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        float cx = bounds.right - radius;
        float cy = bounds.top + radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        textPaint.getTextBounds(count, 0, count.length(), textBounds);
        // CENTER alignment centres the label horizontally; drawText takes a baseline, so half the
        // measured text height is added to the centre y to centre the glyphs vertically.
        canvas.drawText(count, cx, cy + textBounds.height() / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
