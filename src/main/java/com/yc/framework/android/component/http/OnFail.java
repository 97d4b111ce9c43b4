/*
 * A failure callback tied to a presenter. Each failure message is shown on the presenter's view
 * together with a code chosen by the caller, and the message is dropped when no view is attached.
 */
package com.yc.framework.android.component.http;

import android.support.annotation.NonNull;

import com.yc.framework.android.ui.BasePresenter;
import com.yc.framework.android.ui.IView;

/**
 * <p>描述：网络处理的回调</p>
 * 失败时交给已绑定的View显示
 */

public class OnFail extends DefaultOnFail<Throwable> {
    private BasePresenter<? extends IView> mPresenter;
    private int code;

    public OnFail(@NonNull BasePresenter<? extends IView> presenter) {
        // Passes code 0, so the view receives 0 when the caller sets no custom code.
        this(presenter, 0);
    }

    /**
     * @param code 自定义code码
     */
    public OnFail(@NonNull BasePresenter<? extends IView> presenter, int code) {
        mPresenter = presenter;
        this.code = code;
    }

    @Override
    public void onFailed(String message) {
        if (mPresenter.isViewAttached()) {
            mPresenter.getView().showFailed(code, message);
        }
    }
}
