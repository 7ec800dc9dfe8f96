package com.evravan.jewelflowpro.utils.base_classes;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that the user closes by dragging it down. The content follows the finger and fades;
 * let go past a quarter of its height it closes, otherwise it springs back. Subclasses set
 * canDismiss to false while a drag must not close it (e.g. a zoomed image).
 */
public class SwipeDownToDismissActivity extends AppCompatActivity {

    protected boolean canDismiss = true;
    private float startX, startY;
    private boolean dragging;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        View content = findViewById(android.R.id.content);
        float dx = event.getRawX() - startX;
        float dy = event.getRawY() - startY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canDismiss && event.getPointerCount() == 1
                        && dy > ViewConfiguration.get(this).getScaledTouchSlop() && dy > Math.abs(dx)) {
                    dragging = true;
                }
                if (dragging) {
                    content.setTranslationY(Math.max(0, dy));
                    content.setAlpha(1 - Math.min(1f, Math.max(0, dy) / content.getHeight()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && canDismiss && dy > content.getHeight() / 4f) {
                        finish();
                    } else {
                        content.animate().translationY(0).alpha(1).start();
                    }
                }
                dragging = false;
                break;
            default:
                break;
        }
        return handled;
    }
}
