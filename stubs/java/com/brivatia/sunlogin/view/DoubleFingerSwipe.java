// Stand-in for the remote-desktop SDK's DoubleFingerSwipe: a plain two-finger swipe detector.
package com.brivatia.sunlogin.view;

import android.view.MotionEvent;

public class DoubleFingerSwipe {
    /** Midpoint travel (px) that makes one report. */
    private static final float STEP = 10;
    private final DoubleFingerSwipeListener mListener;
    private boolean mIntercept;
    private boolean mSwiping;
    private float mLastX;
    private float mLastY;

    public DoubleFingerSwipe(DoubleFingerSwipeListener listener) {
        mListener = listener;
    }

    /** Reports the two fingers' midpoint moves, the larger axis each time; nothing while intercepted. */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() != 2 || action == MotionEvent.ACTION_POINTER_UP) {
            mSwiping = false;
            return false;
        }
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            mLastX = x;
            mLastY = y;
        } else if (action == MotionEvent.ACTION_MOVE && !mIntercept) {
            float dx = mLastX - x;
            float dy = mLastY - y;
            if (Math.max(Math.abs(dx), Math.abs(dy)) >= STEP) {
                mSwiping = true;
                if (Math.abs(dy) >= Math.abs(dx)) {
                    mListener.onDoubleFingerSwipeVertical(dy, (int) x, (int) y);
                } else {
                    mListener.onDoubleFingerSwipeLand(dx, (int) x, (int) y);
                }
                mLastX = x;
                mLastY = y;
            }
        }
        return mSwiping;
    }

    public boolean isSwipeing() {
        return mSwiping;
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }
}
