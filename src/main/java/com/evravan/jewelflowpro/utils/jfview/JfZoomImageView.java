/*
 * Displays an image through two matrices: baseMatrix fits the drawable into the view, and
 * zoomMatrix holds the user's scale and pan on top of it. applyMatrix combines the two, clamps the
 * translation and sets the result as the image matrix. The detectors fed by onTouchEvent call
 * zoomTo for scale changes and translate zoomMatrix for pans, while a new image, a size change or
 * a new minZoom restart from resetZoom. zoom tracks the scale held in zoomMatrix, so zoomTo can
 * apply relative factors.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that fits the view and zooms between the min and max zoom by pinching or by a double
 * tap; a zoomed image pans with one finger. A touch listener set by the caller is told of every
 * touch after the view has handled it.
 */
public class JfZoomImageView extends AppCompatImageView {

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * zoom is the scale relative to the fitted image, where 1 is the fitted size.
     */
    private float minZoom = 1f, maxZoom = 3f, zoom = 1f;
    private OnTouchListener userTouchListener;

    public JfZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: a zoomed image returns to minZoom, otherwise it zooms around
                // the tapped point to 2.5 times minZoom, capped at maxZoom; with the defaults that
                // is 2.5.
                zoomTo(isZoomed() ? minZoom : Math.min(maxZoom, minZoom * 2.5f), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolls on an unzoomed image are left unhandled, so panning happens only while
                // zoomed.
                if (!isZoomed()) return false;
                // The distances are the previous minus the current position, so they are negated
                // to move the image with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
        resetZoom();
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public boolean isZoomed() {
        // The small tolerance keeps float drift after pinching back from counting as zoomed.
        return zoom > minZoom + 0.01f;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // The listener is kept here instead of being handed to View, so onTouchEvent can run the
        // detectors first and then forward the event.
        userTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (userTouchListener != null) userTouchListener.onTouch(this, event);
        // Always consumes the event so the detectors keep receiving the rest of the gesture.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    private void resetZoom() {
        Drawable d = getDrawable();
        // Waits until the view has a width and the drawable a size; onSizeChanged calls again once
        // the view is laid out.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoomMatrix.reset();
        zoom = 1f;
        // Starting from zoom 1 and an identity zoomMatrix, this scales by minZoom about the view's
        // centre.
        zoomTo(minZoom, getWidth() / 2f, getHeight() / 2f);
    }

    private void zoomTo(float target, float focusX, float focusY) {
        // Clamps the target to [minZoom, maxZoom] and scales by the ratio; from zoom 2, a pinch
        // factor of 2 asks for 4, which the default max turns into 3, a scale of 3 / 2 = 1.5.
        target = Math.max(minZoom, Math.min(maxZoom, target));
        zoomMatrix.postScale(target / zoom, target / zoom, focusX, focusY);
        zoom = target;
        applyMatrix();
    }

    /** Keeps the image on screen: centred where smaller than the view, edge to edge where larger. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) return;
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        // When smaller than the view, the image is shifted to the centre; when larger, it shifts
        // only enough to close a gap at an edge. For a 1000 px image in a 600 px view with
        // rect.left at 50, min(0, -50) is -50 and 600 - 1050 is -450, so dx is -50 and the left
        // edges meet.
        float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                : Math.max(Math.min(0, -rect.left), getWidth() - rect.right);
        float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                : Math.max(Math.min(0, -rect.top), getHeight() - rect.bottom);
        // The correction is stored in zoomMatrix as well, so the next gesture starts from the
        // clamped position.
        zoomMatrix.postTranslate(dx, dy);
        m.postTranslate(dx, dy);
        setImageMatrix(m);
    }
}
