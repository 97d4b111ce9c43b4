/*
 * Holds the attached view weakly, so the presenter does not keep it alive, and collects the
 * subscriptions that subclasses register through addDisposable. detachView cancels all of them and
 * drops the view, after which getView returns null until attachView is called again.
 */
package com.yc.framework.android.ui;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 功能说明:Presenter基类,弱引用持有View,解除关联时取消所有请求
 *
 * @param <V> View
 */
public class BasePresenter<V extends IView> implements IPresenter<V> {
    private WeakReference<V> mViewRef;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        // clear, not dispose, so the presenter can be attached again.
        mDisposables.clear();
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    /**
     * Null when no view is attached.
     */
    public V getView() {
        // Also null once the view has been reclaimed, even if detachView was never called.
        return mViewRef == null ? null : mViewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    protected void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }
}
