/*
 * Draws its dots itself. Its height fits one dot plus a gap and the padding, and onDraw centres
 * the row across the full width, reading the page count and current item from the attached
 * ViewPager on every draw. A page listener invalidates the view when a page is selected, and
 * setViewPager moves that listener from any earlier pager to the new one. With no pager or no
 * adapter the count is 0 and nothing is drawn.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evravan.jewelflowpro.utils.jflib.JfColors;

/**
 * One dot per page of a ViewPager, the current page's dot in the primary colour.
 */
public class InkPageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set in dp at construction: a 4 dp radius and an 8 dp gap between dots.
     */
    private final float radius, gap;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public InkPageIndicator(Context context) {
        this(context, null);
    }

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 8 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so it no longer redraws this view; a null argument
        // throws at addOnPageChangeListener.
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(pageListener);
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        invalidate();
    }

    protected int getPageCount() {
        // A change in the adapter's count does not invalidate this view; the new count shows on
        // the next redraw.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    protected int getCurrentPage() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the radius is 8 px and the gap 16 px, giving 32 px plus vertical padding;
        // resolveSize keeps it within an AT_MOST or EXACTLY spec.
        int height = (int) (2 * radius + gap) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        int current = getCurrentPage();
        // x is the centre of the first dot; horizontal padding is not counted. For a width of 200
        // with 3 dots, r = 8 and gap = 16, the row is 80 wide, so the centres are at 68, 100 and
        // 132.
        float x = (getWidth() - count * 2 * radius - (count - 1) * gap) / 2 + radius;
        // Centres the dots vertically inside the top and bottom padding.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // The primary colour is looked up for each dot, and only the current page's dot uses
            // it.
            paint.setColor(i == current ? JfColors.get("btn_primary_color") : Color.LTGRAY);
            canvas.drawCircle(x + i * (2 * radius + gap), y, radius, paint);
        }
    }
}
