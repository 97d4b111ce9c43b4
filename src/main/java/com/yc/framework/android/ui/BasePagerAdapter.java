/*
 * Serves one view per list item to a ViewPager, keeping every inflated view in an array indexed by
 * position so a page swiped away and back is re-added without inflating again. Each change to the
 * list (addAll, clear, refresh) rebuilds the array empty at the new size, and getItemPosition then
 * reports views missing from the array as gone so the pager drops and rebuilds them. Only refresh
 * also notifies the pager; after addAll or clear the caller has to call notifyDataSetChanged
 * itself. Subclasses create a page's view in initView.
 */
package com.yc.framework.android.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 功能说明:
 * 1,加载view
 *
 * @param <T> 数据对象类型
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
    /**
     * Null until the first addAll or refresh; getCount treats null as zero items. addAll and
     * refresh keep the caller's list object rather than a copy.
     */
    @Nullable
    protected List<T> mListData;
    protected Context mContext;
    /**
     * 视图
     */
    protected View[] mViews;

    public BasePagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * 获取数据
     *
     * @param position 数据序号
     * @return 数据
     */
    @Nullable
    public T getItem(int position) {
        // With a list present, an out-of-range position throws from List.get rather than returning
        // null.
        return mListData != null ? mListData.get(position) : null;
    }

    /**
     * 添加数据
     *
     * @param list 数据列表
     */
    public void addAll(List<T> list) {
        // When a list is already held the new items are appended to it in place, changing whatever
        // list the caller passed in earlier.
        if (mListData != null) {
            mListData.addAll(list);
        } else {
            mListData = list;
        }
        initViews();
    }

    /**
     * 清空数据
     */
    public void clear() {
        // With no list yet there is nothing to empty, so the view cache is left untouched.
        if (mListData != null) {
            mListData.clear();
            initViews();
        }
    }

    /**
     * 刷新数据
     *
     * @param list 数据列表
     */
    public void refresh(List<T> list) {
        mListData = list;
        initViews();
        notifyDataSetChanged();
    }

    /**
     * 初始化视图列表
     */
    private void initViews() {
        // Sizing from getCount() makes the array match the list length at this moment; for example
        // three items give three empty slots.
        mViews = new View[getCount()];
    }

    /**
     * 获取数据列表
     *
     * @return 数据列表
     */
    public List<T> getList() {
        return mListData;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup view, int position, @NonNull Object object) {
        view.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup view, int position) {
        // The pager only asks for positions below getCount(), which for a list set through this
        // class is the cache length.
        View v = mViews[position];
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            v = initView(mContext, inflater, view, position);
            // Cached here, and destroyItem only removes the view from the parent, so a later call
            // for the same position reuses this view.
            mViews[position] = v;
        }
        view.addView(v);
        return v;
    }

    /**
     * 初始化视图
     *
     * @param context     上下文
     * @param layoutInflater 布局加载器
     * @param view        父控件
     * @param position    序号
     * @return 视图
     */
    protected abstract View initView(Context context, LayoutInflater layoutInflater, ViewGroup view, int position);

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Before any list is set, or with an empty list, every page is reported gone.
        if (mViews == null || mViews.length == 0) {
            return POSITION_NONE;
        }
        if (object instanceof View) {
            boolean isSame = false;
            for (View view : mViews) {
                // Identity comparison: after a list change the cache is all nulls, so an old page
                // view is not found and is reported POSITION_NONE, making the pager destroy it and
                // ask instantiateItem for a new one.
                if (view == object) {
                    isSame = true;
                    break;
                }
            }
            return isSame ? POSITION_UNCHANGED : POSITION_NONE;
        } else {
            // Page objects that are not views are kept where they are.
            return POSITION_UNCHANGED;
        }
    }
}
