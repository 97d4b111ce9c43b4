package com.yc.boardclient.views.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.yc.boardclient.utils.StatusBarUtil;
import com.yc.framework.android.ui.IPresenter;

/**
 * Child fragment whose root view is padded by the status-bar height, because BaseChildFragment
 * makes the bar transparent and the content would otherwise be drawn under it.
 */
public abstract class BaseStatusBarFragment<P extends IPresenter> extends BaseChildFragment<P> {

    /**
     * The layout's top container (bound by ButterKnife), which gets the padding.
     */
    public abstract View getRootView();

    @Override
    protected void beforeInit(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.beforeInit(view, savedInstanceState);
        View root = getRootView();
        if (root != null) {
            root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + StatusBarUtil.getStatusBarHeight(view.getContext()),
                    root.getPaddingRight(), root.getPaddingBottom());
        }
    }
}
