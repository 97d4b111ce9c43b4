/*
 * Sends the add-student and verify-student calls through the Retrofit ApiService and reports their
 * results to the attached view. Each call passes the response through RxMyResponse.handleResult,
 * delivers it on the UI thread, registers its subscription with addDisposable, and hands errors to
 * AppOnFail with this presenter. Each success handler checks isViewAttached first, so a reply that
 * arrives after the view detaches is ignored.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.AddStudentContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.request.AddStudentRequest;
import com.yc.boardclient.model.request.VerifyStudentRequest;
import com.yc.boardclient.model.response.AddStudentResponse;
import com.yc.boardclient.model.response.VerifyStudentResponse;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

/**
 * 说明：添加孩子相关
 */
public class AddStudentPresenter extends BasePresenter<AddStudentContract.AddStudentView> implements AddStudentContract.AddStudentPresenter {

    @Override
    public void addStudent(AddStudentRequest addStudentRequest) {
        ViseHttp.RETROFIT().create(ApiService.class)
                .addMyStudent(addStudentRequest)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<AddStudentResponse>() {
                    @Override
                    public void onSuccess(AddStudentResponse addStudentResponse) {
                        if (isViewAttached()){
                            // Loading is hidden before the view receives the added link.
                            getView().hideLoading();
                            getView().addStudentSuccess(addStudentResponse);
                        }
                    }
                }, new AppOnFail(this));
    }

    @Override
    public void verifyStudent(VerifyStudentRequest verifyStudentRequest) {
        ViseHttp.RETROFIT().create(ApiService.class)
                .verifyStudent(verifyStudentRequest)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<VerifyStudentResponse>() {
                    @Override
                    public void onSuccess(VerifyStudentResponse verifyStudentResponse) {
                        if (isViewAttached()){
                            // This path passes the result on without calling hideLoading, unlike
                            // addStudent.
                            getView().verifyStudentSuccess(verifyStudentResponse);
                        }
                    }
                }, new AppOnFail(this));
    }
}
