/*
 * Groups several presenters behind one view. hold attaches each given presenter to the shared view
 * and keeps it in a map keyed by class name, and getPresenter fetches one back by class.
 * detachView forwards detachment to every held presenter.
 */
package com.yc.boardclient.presenter;

import com.yc.framework.android.ui.BasePresenter;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe：多View、多Presenter的Presenter
 */
public class MultiPresenter<V extends IView> extends BasePresenter<V> {

    /**
     * Keyed by the presenter's fully qualified class name, so at most one presenter per class is
     * kept.
     */
    private Map<String, IPresenter> mPresenterHolder = new HashMap<>();

    private V mView;

    public MultiPresenter(V view) {
        this.mView = view;
    }

    /**
     * 添加持有P
     */
    public final <P extends IPresenter> void hold(P... presenters) {
        for (P presenter : presenters) {
            // Each presenter is attached before addPresenter checks for a duplicate. A second
            // presenter of an already held class is therefore attached to the view but not stored.
            presenter.attachView(mView);
            addPresenter(presenter);
        }
    }

    /**
     * 添加Presenter
     */
    public void addPresenter(IPresenter presenter) {
        // A null presenter, or one whose class is already held, is ignored, so the first presenter
        // of a class is the one kept.
        if (null != presenter && !hasPresenter(presenter.getClass())) {
            mPresenterHolder.put(presenter.getClass().getName(), presenter);
        }
    }

    @Override
    public void detachView() {
        if (null != mPresenterHolder) {
            for (Map.Entry<String, IPresenter> entry : mPresenterHolder.entrySet()) {
                IPresenter presenter = entry.getValue();
                if (null != presenter) {
                    presenter.detachView();
                }
            }
        }
    }

    public boolean hasPresenter(Class<? extends IPresenter> clazz) {
        return mPresenterHolder.containsKey(clazz.getName());
    }

    @SuppressWarnings(value = "unchecked")
    public <T extends IPresenter> T getPresenter(Class<T> clazz) {
        // Returns null when no presenter of that exact class is held. A subclass instance is
        // stored under its own class name, so asking by a superclass finds nothing.
        return hasPresenter(clazz) ?
                (T) mPresenterHolder.get(clazz.getName())
                : null;
    }

    /**
     * 是否为空
     */
    public boolean isEmpty() {
        // The map is created when the object is constructed, so this reports whether any presenter
        // has been held yet.
        return mPresenterHolder == null ? false : mPresenterHolder.isEmpty();
    }

}
