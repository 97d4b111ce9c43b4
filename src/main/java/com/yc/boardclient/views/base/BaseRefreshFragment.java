/*
 * Base for list screens with pull-to-refresh. initData binds the refresh layout, RecyclerView and
 * empty view from a shared layout and installs the adapter that the subclass builds. The refresh
 * gesture calls onRefresh, which subclasses must implement. After loading, subclasses call
 * setRefreshOver on success, while showFailed either shows a reload prompt over an empty list or
 * falls back to a toast. The empty view and the swipe gesture are switched together, so the user
 * cannot pull while the error prompt is up.
 */
package com.yc.boardclient.views.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.yc.boardclient.R;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.utils.DateUtil;

public abstract class BaseRefreshFragment<P extends IPresenter, T, K extends BaseViewHolder>
        extends BaseChildFragment<P>
        implements SwipeRefreshLayout.OnRefreshListener {
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected BaseQuickAdapter<T, K> mAdapter;
    protected QMUIEmptyView mEmptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.view_fragment_refresh;
    }

    @Override
    protected void initData(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mSwipeRefreshLayout = view.findViewById(R.id.sr_layout);
        mRecyclerView = view.findViewById(R.id.rv_view);
        mEmptyView = view.findViewById(R.id.ev_empty);
        ViewHelper.setSwipeRefreshLayoutStyle(mSwipeRefreshLayout);
        mAdapter = createAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Called last so the fields above are already set when the parent's initialization runs.
        super.initData(view, savedInstanceState);
    }

    protected abstract BaseQuickAdapter<T, K> createAdapter();

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Skips when a refresh is already running, so showing the page again does not start a
        // second load.
        if (isRefreshOnVisible() && !mSwipeRefreshLayout.isRefreshing()) {
            onRefresh();
        }
    }

    protected boolean isRefreshOnVisible() {
        return false;
    }

    protected boolean useEmpty() {
        return true;
    }

    @Override
    public void showFailed(int what, String reason) {
        // The prompt is used only when the list holds no items; when data is already shown, the
        // toast path keeps the existing rows visible.
        if (useEmpty() && mEmptyView != null && mAdapter.getData().isEmpty()) {
            mSwipeRefreshLayout.setEnabled(false);
            mEmptyView.show(false, reason, null, getString(R.string.reload), v -> {
                if (DateUtil.isFastClick()) {
                    this.onRefresh();
                    hideEmptyView();
                    mSwipeRefreshLayout.setEnabled(true);
                }
            });
        } else {
            super.showFailed(what, reason);
            hideEmptyView();
        }
        // Runs on both branches, so the spinner always stops after a failure.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    protected void setRefreshOver() {
        mSwipeRefreshLayout.setRefreshing(false);
        hideEmptyView();
    }

    protected void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.hide();
        }
    }
}
