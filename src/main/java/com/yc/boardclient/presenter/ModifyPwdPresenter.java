/*
 * Submits a password change: the ModifyPwd object goes to ApiService.changePwd, and the reply
 * passes through the shared response and UI-thread transformers. The subscription is registered
 * with addDisposable and failures go to AppOnFail.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.ModifyPwdContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.BaseModel;
import com.yc.boardclient.model.ModifyPwd;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

/**
 * Describe：修改密码的Presenter
 */
public class ModifyPwdPresenter extends BasePresenter<ModifyPwdContract.ModifyPwdView>
        implements ModifyPwdContract.ModifyPwdPresenter {

    @Override
    public void changePwd(ModifyPwd modifyPwd) {
        ViseHttp.RETROFIT().create(ApiService.class).changePwd(modifyPwd)
                .compose(RxMyResponse.<BaseModel>handleResult())
                .compose(RxScheduler.<BaseModel>toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // On success the view hides loading and is told the change worked. If the
                        // view has already detached, the result is dropped.
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().modifyPwdSuccess();
                        }
                    }
                }, new AppOnFail(this));
    }

}
