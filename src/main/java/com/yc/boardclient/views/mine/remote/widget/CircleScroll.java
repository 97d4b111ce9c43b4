package com.yc.boardclient.views.mine.remote.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scroll ring drawn around the virtual mouse while its wheel is dragged: a ring around the mouse centre and
 * a knob at the finger's height, kept on the ring's vertical diameter.
 */
public class CircleScroll extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDp;
    private float mCenterX;
    private float mCenterY;
    private float mY;

    public CircleScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
    }

    public void setCenterY(float centerY) {
        mCenterY = centerY;
    }

    public void moveScoller(float x, float y, MotionEvent event) {
        mCenterX = x;
        mY = y;
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 100 * mDp;
        mPaint.setColor(0x88FFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * mDp);
        canvas.drawCircle(mCenterX, mCenterY, r, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mCenterX, Math.max(mCenterY - r, Math.min(mCenterY + r, mY)), 12 * mDp, mPaint);
    }
}
