// Stand-in for the chaychan BottomBarLayout library: only what the app calls.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Horizontal bar of BottomBarItem children: a tap selects the item and tells the listener.
 * The first item starts selected.
 */
public class BottomBarLayout extends LinearLayout {
    private int mCurrentItem;
    private OnItemSelectedListener mListener;

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            item(i).setOnClickListener(v -> select(position));
            item(i).setStatus(i == mCurrentItem);
        }
    }

    private void select(int position) {
        int prePosition = mCurrentItem;
        item(prePosition).setStatus(false);
        item(position).setStatus(true);
        mCurrentItem = position;
        if (mListener != null) {
            mListener.onItemSelected(item(position), prePosition, position);
        }
    }

    private BottomBarItem item(int position) {
        return (BottomBarItem) getChildAt(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void showNotify(int position) {
        item(position).setNotify(true);
    }

    public void hideNotify(int position) {
        item(position).setNotify(false);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int prePosition, int position);
    }
}
