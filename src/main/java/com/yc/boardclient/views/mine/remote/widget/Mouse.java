package com.yc.boardclient.views.mine.remote.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * On-screen virtual mouse, placed by its translation. The big form fills the 156dp view: left and right
 * buttons on top with the wheel between them, the body in the middle and the menu strip at the bottom.
 * The small form is a 34dp dot in the middle of the view, so it still shows when docked half off screen.
 * Touches outside the drawn shape fall through to the desktop. Moves are reported as raw dx/dy.
 */
public class Mouse extends View {
    private static final int NONE = 0, LEFT = 1, RIGHT = 2, WHEEL = 3, CENTER = 4, BOTTOM = 5, SMALL = 6;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDp;
    private final int mSlop;
    private MouseListener mListener;
    private boolean mSmall;
    private int mArea;
    private boolean mMoved;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    /** Up time of the last centre tap that was not part of a double tap. */
    private long mLastCenterTap = Long.MIN_VALUE / 2;

    public interface MouseListener {
        /** Every event of a drag on the wheel. */
        void OnScrollMove(MotionEvent event);

        void OnScrollUp();

        void OnRightDown();

        void OnRightUp();

        void OnLeftDown();

        void OnLeftUp();

        /** The big mouse is dragged (from the body, a button or the menu strip). */
        void OnMouseMove(float dx, float dy);

        void OnCenterDoubleCLick();

        /** A tap on the menu strip. */
        void OnBottomClick();

        void OnSmallMouseClick();

        void OnSmallMouseMove(float dx, float dy);

        /** A drag of the small mouse ended: dock it at a side. */
        void toSide();

        /** A drag of the big mouse ended partly outside the parent: bring it back. */
        void toCenter();
    }

    public Mouse(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMouseListener(MouseListener listener) {
        mListener = listener;
    }

    public boolean isSmall() {
        return mSmall;
    }

    public void toSmallMouse() {
        mSmall = true;
        invalidate();
    }

    public void toBigMouse() {
        mSmall = false;
        invalidate();
    }

    /** The part under (x, y) in view pixels; the shapes are laid out in dp of the 156dp box. */
    private int area(float x, float y) {
        x /= mDp;
        y /= mDp;
        if (mSmall) {
            return Math.hypot(x - 78, y - 78) <= 17 ? SMALL : NONE;
        }
        if (x < 28 || x > 128 || y < 8 || y > 148) {
            return NONE;
        }
        if (x >= 68 && x <= 88 && y <= 56) {
            return WHEEL;
        }
        if (y <= 60) {
            return x < 78 ? LEFT : RIGHT;
        }
        return y >= 116 ? BOTTOM : CENTER;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mArea = area(event.getX(), event.getY());
                if (mArea == NONE) {
                    return false;
                }
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mMoved = false;
                if (mArea == LEFT) {
                    mListener.OnLeftDown();
                } else if (mArea == RIGHT) {
                    mListener.OnRightDown();
                } else if (mArea == WHEEL) {
                    mListener.OnScrollMove(event);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoved |= Math.hypot(x - mDownX, y - mDownY) > mSlop;
                if (mArea == WHEEL) {
                    mListener.OnScrollMove(event);
                } else if (mArea == SMALL) {
                    mListener.OnSmallMouseMove(x - mLastX, y - mLastY);
                } else if (mArea != NONE) {
                    mListener.OnMouseMove(x - mLastX, y - mLastY);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                up(event.getEventTime());
                mArea = NONE;
                invalidate();
                break;
        }
        return true;
    }

    private void up(long time) {
        if (mArea == LEFT) {
            mListener.OnLeftUp();
        } else if (mArea == RIGHT) {
            mListener.OnRightUp();
        } else if (mArea == WHEEL) {
            mListener.OnScrollUp();
        } else if (mArea == SMALL) {
            if (mMoved) {
                mListener.toSide();
            } else {
                mListener.OnSmallMouseClick();
            }
        } else if (!mMoved && mArea == BOTTOM) {
            mListener.OnBottomClick();
        } else if (!mMoved && mArea == CENTER) {
            if (time - mLastCenterTap <= ViewConfiguration.getDoubleTapTimeout()) {
                mLastCenterTap = Long.MIN_VALUE / 2;
                mListener.OnCenterDoubleCLick();
            } else {
                mLastCenterTap = time;
            }
        }
        View parent = (View) getParent();
        if (mMoved && mArea != SMALL && mArea != WHEEL && (getTranslationX() < 0 || getTranslationY() < 0
                || getTranslationX() + getWidth() > parent.getWidth() || getTranslationY() + getHeight() > parent.getHeight())) {
            mListener.toCenter();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = mDp;
        if (mSmall) {
            mPaint.setColor(0xCC1E88E5);
            canvas.drawCircle(78 * d, 78 * d, 17 * d, mPaint);
            return;
        }
        mPaint.setColor(0xDDECEFF1);
        canvas.drawRoundRect(28 * d, 8 * d, 128 * d, 148 * d, 40 * d, 40 * d, mPaint);
        mPaint.setColor(mArea == LEFT ? 0xFF1E88E5 : 0xFF90A4AE);
        canvas.drawRoundRect(32 * d, 12 * d, 75 * d, 58 * d, 16 * d, 16 * d, mPaint);
        mPaint.setColor(mArea == RIGHT ? 0xFF1E88E5 : 0xFF90A4AE);
        canvas.drawRoundRect(81 * d, 12 * d, 124 * d, 58 * d, 16 * d, 16 * d, mPaint);
        mPaint.setColor(mArea == WHEEL ? 0xFF1E88E5 : 0xFF455A64);
        canvas.drawRoundRect(70 * d, 18 * d, 86 * d, 52 * d, 8 * d, 8 * d, mPaint);
        mPaint.setColor(mArea == BOTTOM ? 0xFF1E88E5 : 0xFF607D8B);
        canvas.drawRoundRect(40 * d, 118 * d, 116 * d, 142 * d, 12 * d, 12 * d, mPaint);
    }
}
