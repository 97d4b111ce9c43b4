/*
 * Connects a RecyclerView, a SwipeRefreshLayout and a BaseQuickAdapter to drive paged list
 * loading. A pull gesture (onRefresh) resets the page cursor to the start page and asks the
 * OnLoadDataListener for data. Reaching the list end (onLoadMoreRequested) asks for the next page
 * unless every page is already loaded. The caller answers each onLoadData with fetchDataComplete,
 * which clears the busy flags, re-enables both gestures, records whether more pages exist and
 * replaces or appends the rows. While one gesture is loading the other is disabled, and Glide
 * image requests pause while the list scrolls.
 */
package com.yc.framework.android.component.page;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yc.framework.android.model.PageBean;
import com.yc.framework.android.system.Constants;
import com.yc.framework.android.utils.DisplayUtil;

import java.util.List;

/**
 * 适配类
 * <p>
 * 1. 设置滑动到列表刷新和加载
 * 2. 滑动过程取消Glide请求，加快滑动效果
 * 3. 切换到分页模式
 * 4. 下拉和上拉不冲突
 */
public class PageHelper<T, K extends BaseViewHolder> implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private BaseQuickAdapter<T, K> mAdapter;

    /**
     * When null, fetchData sends no request.
     */
    private OnLoadDataListener mOnLoadDataListener;

    /**
     * 请求数据参数相关
     **/

    // 是否已加载全部数据
    private boolean isLoadAll;
    // 起始页、默认第一页
    private int mPageIndex = Constants.PAGE_INDEX;
    // 默认每页请求个数
    private int mPageSize = Constants.PAGE_SIZE;
    // 下一页
    private int mNextPage;

    // 下拉刷新标志位
    private boolean isRefreshing;
    // 上拉加载更多
    private boolean isLoadingMore;

    /**
     * Order matters: the RecyclerView is stored first because setQuickAdapter and
     * switchLoadImageState both use mRecyclerView.
     */
    public PageHelper(@NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull BaseQuickAdapter<T, K> quickAdapter) {
        // 初始化RecyclerView、默认创建LinearLayoutManager
        setRecyclerView(recyclerView);
        // 初始化SwipeRefreshLayout
        setSwipeRefreshLayout(swipeRefreshLayout);
        // 初始化QuickAdapter
        setQuickAdapter(quickAdapter);
        // 滚动取消事件
        switchLoadImageState();
    }

    /**
     * 设置加载数据监听
     *
     * @param onLoadDataListener
     * @return
     */
    public PageHelper setOnLoadDataListener(OnLoadDataListener onLoadDataListener) {
        mOnLoadDataListener = onLoadDataListener;
        return this;
    }

    /**
     * 设置每页个数
     *
     * @param pageSize
     * @return
     */
    public PageHelper setPageSize(int pageSize) {
        // This value is read on every fetchData call, so a new size applies from the next request.
        mPageSize = pageSize;
        return this;
    }

    /**
     * 设置起始页
     *
     * @param pageIndex
     * @return
     */
    public PageHelper setPageIndex(int pageIndex) {
        // This value is copied into mNextPage only by resetRefreshParams, so a changed start page
        // takes effect on the next refresh.
        mPageIndex = pageIndex;
        return this;
    }

    @Override
    public void onRefresh() {
        // isRefreshing makes repeated pull gestures do nothing until resetRefreshFlag clears it,
        // which happens when fetchDataComplete runs.
        if (!isRefreshing) {
            // 下拉和上拉不冲突
            mAdapter.setEnableLoadMore(false);
            firstFetchData();
            isRefreshing = true;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // When the last response had no next page, the adapter shows its end state and no request
        // is sent.
        if (isLoadAll) {
            mAdapter.loadMoreEnd();
        } else {
            if (!isLoadingMore) {
                if (mSwipeRefreshLayout != null) {
                    // Pull-to-refresh is turned off while a page loads, so the two gestures don't
                    // overlap.
                    mSwipeRefreshLayout.setEnabled(false);
                }
                fetchData();
                isLoadingMore = true;
            }
        }
    }

    /**
     * 首次请求数据
     * <p>
     * 1.重置页数, 加载状态
     * 2.调用数据请求
     */
    public void firstFetchData() {
        resetRefreshParams();
        fetchData();
    }

    /**
     * 请求数据
     */
    public void fetchData() {
        // This requests page mNextPage, which is 0 until resetRefreshParams first sets it to
        // mPageIndex. Example with the defaults: firstFetchData calls onLoadData(1, 15).
        if (mOnLoadDataListener != null) {
            mOnLoadDataListener.onLoadData(mNextPage, mPageSize);
        }
    }

    /**
     * 滑动过程取消Glide请求，加快滑动效果
     */
    private void switchLoadImageState() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than idle, such as dragging or settling, pauses every Glide
                // request for this context. The requests resume only when scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(recyclerView.getContext()).resumeRequests();
                } else {
                    Glide.with(recyclerView.getContext()).pauseAllRequests();
                }
            }
        });
    }

    /**
     * 设置SwipeRefreshLayout
     *
     * @param swipeRefreshLayout
     */
    private void setSwipeRefreshLayout(@NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.mSwipeRefreshLayout = swipeRefreshLayout;

        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // The spinner travels from 0 down to 45dp, which DisplayUtil converts to pixels.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, DisplayUtil.dp2px(45.0F));
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);

    }

    /**
     * 默认为LinearLayout Vertical
     *
     * @param recyclerView
     */
    private void setRecyclerView(@NonNull RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        // An existing layout manager is kept. A vertical LinearLayoutManager is set only when none
        // is present.
        if (mRecyclerView.getLayoutManager() == null) {
            // 默认为LinearLayoutManager
            mRecyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }

    }

    /**
     * 设置BaseQuickAdapter
     *
     * @param quickAdapter
     */
    private void setQuickAdapter(@NonNull BaseQuickAdapter<T, K> quickAdapter) {
        this.mAdapter = quickAdapter;
        // Registers this helper as the adapter's load-more listener, so the adapter calls
        // onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(quickAdapter);
    }

    /**
     * 加载数据成功
     *
     * @param pageBean 返回的数据结构中必须包含这个字段
     */
    public void fetchDataComplete(PageBean<T> pageBean) {
        // pageBean must not be null, because its fields are read directly. Flags and widgets are
        // reset first, then hasNextPage decides isLoadAll, and then the rows are applied.
        resetRefreshWidgetStatus();
        updateLoadAllStatus(!pageBean.hasNextPage);
        updateDataSet(pageBean.list);
    }

    /**
     * 更新加载全部标识
     *
     * @param status 加载全部
     */
    public void updateLoadAllStatus(boolean status) {
        this.isLoadAll = status;
    }

    /**
     * 更新数据
     *
     * @param data 加载数据集合
     */
    public void updateDataSet(List<T> data) {
        // Example: after firstFetchData with start page 1, mNextPage is 1, so the first response
        // replaces the rows and mNextPage becomes 2; the next load more requests page 2 and
        // appends. A null list changes nothing and doesn't advance the page.
        if (data != null) {
            // 起始页替换数据，其余页追加数据
            if (mNextPage == mPageIndex) {
                mAdapter.setNewData(data);
            } else {
                mAdapter.addData(data);
            }
            // 页面+1
            mNextPage++;
        }

        // A non-null empty list still advances mNextPage before showEmptyView is called.
        if (data != null && data.size() <= 0) {
            showEmptyView();
        }
    }

    public void showEmptyView() {
    }

    /**
     * 重置下拉刷新参数
     */
    public void resetRefreshParams() {
        // 重置页码
        mNextPage = mPageIndex;
        // 重置加载全部标识
        isLoadAll = false;
    }

    /**
     * Clears both busy flags so that onRefresh and onLoadMoreRequested accept new gestures again.
     */
    private void resetRefreshFlag() {
        isRefreshing = false;
        isLoadingMore = false;
    }

    /**
     * 重置刷新、加载更多状态
     */
    public void resetRefreshWidgetStatus() {
        // 下拉刷新、加载更多标志位复位
        resetRefreshFlag();
        // 设置SwipeRefreshLayout可用状态
        mSwipeRefreshLayout.setEnabled(true);
        // 设置QuickAdapter加载更多可用状态
        mAdapter.setEnableLoadMore(true);
        // 停止刷新动画
        mSwipeRefreshLayout.setRefreshing(false);
        // 加载更多结束
        mAdapter.loadMoreComplete();
    }

    /**
     * 加载数据监听
     */
    public interface OnLoadDataListener {
        /**
         * 加载数据回调
         *
         * @param page
         * @param pageSize
         */
        void onLoadData(int page, int pageSize);
    }

    /**
     * Getter...
     */


    public BaseQuickAdapter<T, K> getAdapter() {
        return mAdapter;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
