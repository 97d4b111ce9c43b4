/*
 * Wraps LinearLayoutManager so that an IndexOutOfBoundsException thrown during onLayoutChildren is
 * handed to LogUtil.e and swallowed. That layout pass ends early instead of crashing the app, and
 * other exceptions still propagate.
 */
package com.yc.framework.android.widget.bug;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.yc.framework.android.utils.LogUtil;

/**
 * 修复RecyclerView数据变化时的"Inconsistency detected"崩溃
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e(e);
        }
    }
}
