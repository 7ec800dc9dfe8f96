/*
 * Adapts the indicator to a ViewPager2: getPageCount and getCurrentPage read the attached pager
 * and its adapter, and a page-change callback registered on the pager calls invalidate whenever a
 * page is selected, so the indicator redraws from those values.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager2.widget.ViewPager2;

/**
 * InkPageIndicator for a ViewPager2.
 */
public class InkPageIndicatorForViewPager2 extends InkPageIndicator {

    private ViewPager2 viewPager2;
    /**
     * One callback instance serves every pager; setViewPager2 unregisters it from the previous
     * pager before registering it on the new one.
     */
    private final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public InkPageIndicatorForViewPager2(Context context) {
        this(context, null);
    }

    public InkPageIndicatorForViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager2(ViewPager2 viewPager2) {
        if (this.viewPager2 != null) this.viewPager2.unregisterOnPageChangeCallback(pageCallback);
        this.viewPager2 = viewPager2;
        viewPager2.registerOnPageChangeCallback(pageCallback);
        invalidate();
    }

    @Override
    protected int getPageCount() {
        // Reports 0 pages before a pager is attached or while the pager has no adapter.
        return viewPager2 == null || viewPager2.getAdapter() == null ? 0 : viewPager2.getAdapter().getItemCount();
    }

    @Override
    protected int getCurrentPage() {
        return viewPager2 == null ? 0 : viewPager2.getCurrentItem();
    }
}
