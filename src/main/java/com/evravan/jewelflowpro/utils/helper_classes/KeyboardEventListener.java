package com.evravan.jewelflowpro.utils.helper_classes;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over the activity: it counts as open while the
 * visible part of the window is more than 15% shorter than the window.
 */
public class KeyboardEventListener {

    public interface OnKeyboardVisibilityChangeListener {
        void onKeyboardVisibilityChange(boolean opened);
    }

    private boolean opened;

    public KeyboardEventListener(Activity activity, final OnKeyboardVisibilityChangeListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int height = content.getRootView().getHeight();
                boolean nowOpened = height - visible.bottom > height * 0.15;
                if (nowOpened != opened) {
                    opened = nowOpened;
                    listener.onKeyboardVisibilityChange(nowOpened);
                }
            }
        });
    }
}
