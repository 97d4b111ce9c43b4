/*
 * Gives subclass fragments a layout inflated with an optional theme, a swipe-back wrapper,
 * ButterKnife binding and a presenter attached to the fragment as its view. Set-up hooks run in
 * onViewCreated in a fixed order (beforeInit, initData, initView, each first with the view and
 * Bundle and then without arguments), while loadData only runs once the enter animation has ended,
 * so it always follows view set-up. The Unbinder and presenter are stored in fields when the view
 * is created and released in onDestroyView, before the framework's own teardown. Subclasses supply
 * the layout, back icon and presenter and may turn swipe-back off.
 */
package com.yc.framework.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

/**
 * 功能说明:Fragment基类
 *
 * @param <P> Presenter
 */
public abstract class BaseFragment<P extends IPresenter> extends SwipeBackFragment implements IView {
    /**
     * Holds the binding made in onViewCreated; onDestroyView unbinds it with no null check, so it
     * relies on onViewCreated having run first.
     */
    private Unbinder unbinder;
    private P presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int themeRes = getThemeRes();
        View rootView;
        // -1 is the default from getThemeRes() and means "no own theme": the inflater passed in,
        // with the host's theme, is used as is.
        if (themeRes == -1) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            // Wrapping the activity context with the style and cloning the inflater on it makes
            // only this fragment's layout take the theme, leaving the activity's theme as it is.
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), themeRes);
            LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
            rootView = localInflater.inflate(getLayoutId(), container, false);
        }
        // The view handed back to the framework is the swipe-back wrapper holding the inflated
        // layout, so onViewCreated receives the wrapper rather than the layout's own root.
        if (canSwipeBack()) {
            rootView = attachToSwipeBack(rootView);
        }
        return rootView;
    }

    @StyleRes
    protected int getThemeRes() {
        return -1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding searches below the given view, which also finds views inside the swipe-back
        // wrapper.
        unbinder = ButterKnife.bind(this, view);
        presenter = createPresenter();
        if (getPresenter() != null) {
            getPresenter().attachView(this);
        }
        // Both forms of each hook run back to back, the form taking the view and Bundle first, so
        // a subclass may override either form.
        beforeInit(view, savedInstanceState);
        beforeInit();
        initData(view, savedInstanceState);
        initData();
        initView(view, savedInstanceState);
        initView();
    }

    /**
     * 在{@link #initData(View, Bundle)}之前执行
     *
     * @param view               {@link View}Fragment加载后的根View
     * @param savedInstanceState 保存的实例状态
     */
    protected void beforeInit(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * 在{@link #initData()}之前执行
     */
    protected void beforeInit() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置 SwipeBack 背影
        setParallaxOffset(0.5f);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Data loading waits for the enter transition to finish, so any work started here does not
        // compete with the animation and always runs after initView.
        loadData(savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Unbinding comes before detaching, so view fields are cleared while the presenter can
        // still be told to stop; both happen before super.onDestroyView.
        unbinder.unbind();
        if (getPresenter() != null) {
            getPresenter().detachView();
        }
        super.onDestroyView();
    }

    /**
     * 设置Toolbar的导航图标,点击导航时返回
     *
     * @param toolbar {@linkplain Toolbar}
     */
    protected void initToolbarNav(Toolbar toolbar) {
        toolbar.setNavigationIcon(getBackIconId());
        // The back press goes to _mActivity, the host activity, so pressing the navigation icon
        // behaves like the system back key.
        toolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressed());
    }

    /**
     * 获取返回按钮图标
     *
     * @return 图标ID
     */
    @DrawableRes
    protected abstract int getBackIconId();


    /**
     * 创建Presenter
     *
     * @return Presenter
     */
    protected abstract P createPresenter();

    /**
     * 获取Presenter
     *
     * @return Presenter
     */
    public P getPresenter() {
        return presenter;
    }

    /**
     * 获取布局ID
     *
     * @return 布局Id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Fragment是否可以后滑退出
     * 默认true
     */
    public boolean canSwipeBack() {
        // When true, onCreateView wraps the layout so the fragment can be closed by a swipe;
        // override to return false to skip the wrapper.
        return true;
    }

    /**
     * 初始化Fragment数据
     */
    protected void initData(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * 初始化Fragment数据
     */
    protected void initData() {
    }

    /**
     * 初始化 View,{@link #initData(View, Bundle)}调用后,数据加载逻辑{@link #loadData(Bundle)}调用前
     *
     * @param view               {@link View}Fragment加载后的根View
     * @param savedInstanceState 保存的实例状态
     */
    protected void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * 初始化 View,{@link #initData()}调用后,数据加载逻辑{@link #loadData()} 调用前
     */
    protected void initView() {

    }

    /**
     * 数据加载逻辑
     */
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    /**
     * 数据加载逻辑
     */
    protected void loadData() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showFailed(int code, String errorMsg) {

    }
}
