/*
 * Submits a forget-password request and, on success, clears the view's loading state and reports
 * success. Failures are handed to an AppOnFail built on this presenter.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.ResetPasswordContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.BaseModel;
import com.yc.boardclient.model.request.ForgetPwdRequest;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

/**
 * Description: 重置密码
 */

public class ResetPwdPresenter extends BasePresenter<ResetPasswordContract.ResetPwdView> implements
        ResetPasswordContract.ResetPwdPresenter {
    @Override
    public void forgetPwd(ForgetPwdRequest forgetPwdRequest) {
        // The ForgetPwdRequest is sent as the caller filled it; no field is checked here.
        ViseHttp.RETROFIT().create(ApiService.class).forgetPwd(forgetPwdRequest)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable).subscribe(new RxOnSuccess<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // hideLoading runs before forgetPwdSuccess, so the loading state is already
                // cleared when the view handles success.
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().forgetPwdSuccess();
                }
            }
        }, new AppOnFail(this));
    }
}
