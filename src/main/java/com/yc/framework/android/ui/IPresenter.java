package com.yc.framework.android.ui;

/**
 * The base classes call attachView after binding views, and detachView on teardown.
 */
public interface IPresenter<V extends IView> {
    /**
     * 关联界面
     *
     * @param view 界面
     */
    void attachView(V view);

    /**
     * 解除关联
     */
    void detachView();
}
