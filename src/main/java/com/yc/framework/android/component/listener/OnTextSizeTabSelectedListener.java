/*
 * Changes a QMUITabSegment tab's text size as the selection moves. The newly selected tab gets the
 * selected size, and the tab losing selection goes back to the normal size. Reselecting and
 * double-tapping leave sizes unchanged. The segment is held weakly, so once it is collected the
 * listener does nothing.
 */
package com.yc.framework.android.component.listener;

import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * TabSegment选中与未被选中状态下文字大小的监听
 */

public class OnTextSizeTabSelectedListener implements QMUITabSegment.OnTabSelectedListener {

    /**
     * 选中的文字大小
     */
    private int mSelectedSize;
    /**
     * 未选中的文字大小
     */
    private int mNormalSize;

    private final Reference<QMUITabSegment> mTabSegmentRef;

    public OnTextSizeTabSelectedListener(QMUITabSegment tabSegment, int normalSize, int selectedSize) {
        mTabSegmentRef = new WeakReference<>(tabSegment);
        this.mNormalSize = normalSize;
        this.mSelectedSize = selectedSize;
    }

    @Override
    public void onTabSelected(int index) {
        setTabTextSize(index, mSelectedSize);
    }

    @Override
    public void onTabUnselected(int index) {
        setTabTextSize(index, mNormalSize);
    }

    @Override
    public void onTabReselected(int index) {

    }

    @Override
    public void onDoubleTap(int index) {

    }

    /**
     * Looks up the tab by index and sets its size. It then writes the tab back with replaceTab and
     * calls notifyDataChanged so the segment refreshes with the new size. An unknown index or a
     * collected segment is skipped.
     */
    private void setTabTextSize(int index, int size) {
        QMUITabSegment tabSegment = mTabSegmentRef.get();
        if (tabSegment != null) {
            QMUITabSegment.Tab tab = tabSegment.getTab(index);
            if (tab != null) {
                tab.setTextSize(size);
                tabSegment.replaceTab(index, tab);
                tabSegment.notifyDataChanged();
            }
        }
    }
}
