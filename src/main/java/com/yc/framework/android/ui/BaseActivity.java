/*
 * Runs a fixed start-up sequence for subclass activities: window features, an optional content
 * layout, ButterKnife view binding, then a presenter that is attached to this activity as its
 * view, followed by four init hooks that subclasses override. The presenter made in onCreate is
 * held in one field and detached in onDestroy before the framework teardown. Subclasses supply the
 * layout, back icon and presenter. The loading and failure callbacks of IView do nothing here, and
 * fragments started from this activity use a vertical transition animator.
 */
package com.yc.framework.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Window;

import butterknife.ButterKnife;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 功能说明:Activity基类,实现Mvp
 *
 * @param <P> Presenter
 */
public abstract class BaseActivity<P extends IPresenter> extends SupportActivity implements IView {
    /**
     * Set once in onCreate from createPresenter(); it stays null before that, or for good if a
     * subclass returns null, so every use goes through a null check.
     */
    private P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so that window features such as FEATURE_NO_TITLE are
        // requested before any content is installed; requesting them after content exists is
        // rejected by the window.
        beforeOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        afterOnCreate(savedInstanceState);
        // A layout id of 0 skips setContentView, so a subclass can build its content itself in
        // afterOnCreate.
        if (getLayoutId() != 0x00) {
            setContentView(getLayoutId());
        }
        // Binding must follow setContentView, because ButterKnife looks the annotated views up in
        // the content that is already inflated.
        ButterKnife.bind(this);
        // The presenter is created after binding, so attachView can reach views that are already
        // bound.
        presenter = createPresenter();
        if (getPresenter() != null) {
            getPresenter().attachView(this);
        }
        //初始化Activity
        initData(savedInstanceState);
        // The hooks run in a fixed order: initData with the Bundle, initData(), initView with the
        // Bundle, then initView(); data set up in either initData is ready before any view setup.
        initData();
        initView(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        // The view is detached before super.onDestroy, so the presenter stops calling back into an
        // activity that is being torn down.
        if (getPresenter() != null) {
            getPresenter().detachView();
        }
        super.onDestroy();
    }

    /**
     * 在ActivityContent加载前执行
     * 通过requestFeature()设置Activity风格
     *
     * @param savedInstanceState 保存的实例状态
     */
    protected void beforeOnCreate(@Nullable Bundle savedInstanceState) {
        // Default: no title bar; a subclass that overrides this without calling super keeps the
        // title.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 在super.onCreate(savedInstanceState)之后、ActivityContent加载前执行
     *
     * @param savedInstanceState 保存的实例状态
     */
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
    }

    /**
     * 设置Toolbar的导航图标,点击导航时返回
     *
     * @param toolbar {@linkplain Toolbar}
     * @param activity 导航所在Activity
     */
    protected void initToolbarNav(Toolbar toolbar, Activity activity) {
        toolbar.setNavigationIcon(getBackIconId());
        // The navigation click is routed to the given activity's back handling, which may be a
        // different activity from this one.
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }

    /**
     * 获取toolbar的返回按钮图标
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
    public abstract P createPresenter();

    /**
     * 获取Presenter
     *
     * @return Presenter
     */
    protected P getPresenter() {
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
     * 初始化数据
     *
     * @param savedInstanceState 保存的实例状态
     */
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 初始化阶段,数据加载逻辑
     */
    protected void initData() {
    }

    /**
     * 初始化阶段,控件初始化完毕后初始化其特征性
     *
     * @param savedInstanceState 保存的实例状态
     */
    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * 初始化阶段,控件事件处理逻辑
     */
    protected void initView() {
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showFailed(int code, String error) {

    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Every fragment transition started from this activity uses the vertical enter and exit
        // animations unless a fragment sets its own animator.
        return new DefaultVerticalAnimator();
    }
}
