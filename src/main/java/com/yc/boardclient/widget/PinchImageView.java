/*
 * Fits the drawable into the view, then pans and zooms it through one Matrix that is set as the
 * image matrix. Touches go to the scale detector first. While a pinch is in progress the gesture
 * detector is skipped, so a pinch does not also pan or count as a tap. Every pan or zoom ends in
 * apply(), which re-centres or edge-locks the image. fit() resets the matrix whenever the drawable
 * or the view size changes.
 */
package com.yc.boardclient.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom, pan and double-tap zoom, all applied through the image matrix.
 * The image starts fitted to the view; zoom stays between 1x and 4x of that fit.
 */
public class PinchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    /**
     * The x scale right after fit(). getScale() divides by it, so 1 means fitted and 4 means
     * MAX_SCALE.
     */
    private float mFitScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The scroll distances are the previous position minus the current one, so they
                // are negated to move the image with the finger.
                mMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                //放大后双击还原，否则放大两倍
                if (getScale() > 1.01f) {
                    fit();
                } else {
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    //图片居中适配控件
    private void fit() {
        Drawable d = getDrawable();
        // Before layout the width is 0. onSizeChanged calls fit() again once the view has a size.
        if (d == null || getWidth() == 0) {
            return;
        }
        mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mMatrix.getValues(mValues);
        // With ScaleToFit.CENTER the x and y scales are equal. For example, a 2000x1000 image in a
        // 1000x1000 view gets scale 0.5 and a vertical offset of 250.
        mFitScale = mValues[Matrix.MSCALE_X];
        setImageMatrix(mMatrix);
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X] / mFitScale;
    }

    private void zoom(float factor, float x, float y) {
        float scale = getScale();
        // This clamps the factor so the resulting scale stays in 1..4. At scale 3, a factor of 2
        // becomes 4/3, giving scale 4. At scale 3, a factor of 0.2 becomes 1/3, giving scale 1.
        factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
        mMatrix.postScale(factor, factor, x, y);
        apply();
    }

    //限制平移：图片小于控件时居中，否则边缘不留空
    private void apply() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(r);
            mMatrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        }
        setImageMatrix(mMatrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // If the image fits along this axis, it is centred. Mapped to 100..500 in a width of
            // 1000, the shift is (1000-500-100)/2 = 200, giving 300..700.
            return (size - end - start) / 2;
        }
        // If the image is larger, a gap at the start is closed by moving back by start. A gap at
        // the end is closed by moving forward by size-end. Otherwise nothing moves.
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
