/*
 * Binds paged server results to a RecyclerView with pull-to-refresh by extending PageHelper.
 * Paging starts at index 0. Each completed fetch stops the refresh indicator, marks the list fully
 * loaded when the page has no next page, then passes the page items to the adapter.
 */
package com.yc.boardclient.utils;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yc.boardclient.model.request.PageExt;
import com.yc.framework.android.component.page.PageHelper;
import com.yc.framework.android.model.PageBean;

public class PageUtil<T,K extends BaseViewHolder> extends PageHelper<T, K> {
    public PageUtil(@NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout, @NonNull BaseQuickAdapter<T, K> quickAdapter) {
        super(recyclerView, refreshLayout, quickAdapter);
        // Page numbering for this helper counts from zero.
        setPageIndex(0);
    }

    @Override
    public void fetchDataComplete(PageBean<T> result) {
        // Only PageExt results carry hasNext and items, so any other PageBean passed in leaves the
        // list and refresh state unchanged.
        if (result instanceof PageExt){
            PageExt pageBack = (PageExt) result;
            resetRefreshWidgetStatus();
            // hasNext false means this was the last page, so further load-more requests are
            // switched off.
            updateLoadAllStatus(!pageBack.hasNext);
            updateDataSet(pageBack.items);
        }
    }
}
