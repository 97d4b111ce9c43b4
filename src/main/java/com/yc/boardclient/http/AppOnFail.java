/*
 * Routes network failures for a presenter's requests. Each callback first hides the attached
 * view's loading indicator. An ordinary failure then goes on to the framework's default handling,
 * while a logon failure is posted on the event bus instead, without calling super.
 */
package com.yc.boardclient.http;

import android.support.annotation.NonNull;

import com.yc.boardclient.common.AppEvent;
import com.yc.framework.android.component.event.BusUtil;
import com.yc.framework.android.component.http.OnFail;
import com.yc.framework.android.ui.BasePresenter;
import com.yc.framework.android.ui.IView;

/**
 * 应用的网络失败处理: the view's loading is hidden and the failure shown; a logon failure ends
 * the session through AppEvent.LogonFailureEvent (handled by MainFragment).
 */
public class AppOnFail extends OnFail {
    private final BasePresenter<? extends IView> mPresenter;

    public AppOnFail(@NonNull BasePresenter<? extends IView> presenter) {
        super(presenter);
        mPresenter = presenter;
    }

    @Override
    public void onFailed(String message) {
        // The view may have been detached before the request failed, so it is only touched while
        // attached.
        if (mPresenter.isViewAttached()) {
            mPresenter.getView().hideLoading();
        }
        super.onFailed(message);
    }

    @Override
    public void onLogonFailure(String message) {
        if (mPresenter.isViewAttached()) {
            mPresenter.getView().hideLoading();
        }
        BusUtil.post(new AppEvent.LogonFailureEvent(message));
    }
}
