// Stand-in for the QMUI Android library (1.x API): only what the app calls.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs; notifyDataChanged() redraws them from their Tab entries.
 */
public class QMUITabSegment extends LinearLayout {
    private final List<Tab> mTabs = new ArrayList<>();

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tab getTab(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public void replaceTab(int index, Tab tab) {
        mTabs.set(index, tab);
    }

    public void notifyDataChanged() {
        removeAllViews();
        for (Tab tab : mTabs) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(tab.mText);
            if (tab.mTextSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tab.mTextSize);
            }
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }

    public static class Tab {
        private final CharSequence mText;
        private int mTextSize;

        public Tab(CharSequence text) {
            mText = text;
        }

        /**
         * Text size in pixels.
         */
        public void setTextSize(int size) {
            mTextSize = size;
        }
    }
}
