/*
 * Builds two equal-width TextViews in a horizontal row and styles both from one shared selected
 * index. A click updates the index, restyles both tabs through applyTheme and then notifies the
 * listener, while setTheme and setHasBgAlpha only restyle. Tab 0 starts selected, and that initial
 * state is never reported.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

/**
 * Two-tab segmented control. Tapping the other tab selects it and reports its index (0 or 1).
 */
public class JfSegmentControl extends LinearLayout {

    public interface OnTabChangeListener {
        void onTabChanged(int index);
    }

    /**
     * Index 0 is the left tab and 1 the right; selectedIndex only ever holds 0 or 1.
     */
    private final TextView[] tabs = new TextView[2];
    private int selectedIndex = 0;
    /**
     * Platform gray, white and black are used until setTheme is called.
     */
    private int selectedBg = Color.DKGRAY, selectedFg = Color.WHITE, unselectedBg = Color.LTGRAY, unselectedFg = Color.BLACK;
    private boolean hasBgAlpha = true;
    private OnTabChangeListener listener;

    public JfSegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i] = new TextView(context);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(padding, padding, padding, padding);
            tabs[i].setOnClickListener(v -> {
                // Tapping the tab that is already selected returns before any restyle or listener
                // call.
                if (index == selectedIndex) return;
                selectedIndex = index;
                // Restyles before notifying, so the listener runs with the new tab already styled
                // as selected.
                applyTheme();
                if (listener != null) listener.onTabChanged(index);
            });
            // A width of zero with weight 1 gives each tab half of the row.
            addView(tabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        applyTheme();
    }

    public void setTitle(String first, String second) {
        tabs[0].setText(first);
        tabs[1].setText(second);
    }

    public void setTheme(int selectedBg, int selectedFg, int unselectedBg, int unselectedFg) {
        this.selectedBg = selectedBg;
        this.selectedFg = selectedFg;
        this.unselectedBg = unselectedBg;
        this.unselectedFg = unselectedFg;
        applyTheme();
    }

    public void setTextSize(int sp) {
        // TextView.setTextSize(float) takes scaled pixels, so the value is in sp.
        for (TextView tab : tabs) tab.setTextSize(sp);
    }

    /** With alpha (default) the unselected tab's background is drawn half transparent. */
    public void setHasBgAlpha(boolean hasBgAlpha) {
        this.hasBgAlpha = hasBgAlpha;
        applyTheme();
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    private void applyTheme() {
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == selectedIndex;
            // Each call makes a new drawable for each tab, so the two tabs never share color or
            // corner state.
            GradientDrawable shape = new GradientDrawable();
            int bg = selected ? selectedBg : unselectedBg;
            // Alpha 128 of 255 is about half opacity, and it applies only to the unselected tab.
            shape.setColor(!selected && hasBgAlpha ? ColorUtils.setAlphaComponent(bg, 128) : bg);
            // The radii are four x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so the left tab rounds its outer left corners and the right tab its
            // outer right corners, and together they read as one rounded rectangle.
            shape.setCornerRadii(i == 0 ? new float[]{radius, radius, 0, 0, 0, 0, radius, radius}
                    : new float[]{0, 0, radius, radius, radius, radius, 0, 0});
            tabs[i].setBackground(shape);
            tabs[i].setTextColor(selected ? selectedFg : unselectedFg);
        }
    }
}
