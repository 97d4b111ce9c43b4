/*
 * Serves the parent sign-up step: listing a user's students, deleting one, and submitting the
 * parent registration. Each method is a single request from a Retrofit ApiService proxy, passed
 * through RxMyResponse.handleResult() and RxScheduler.toUiThread(), with its subscription handed
 * to addDisposable and failures to an AppOnFail on this presenter. On success each one hides the
 * view's loading state before reporting its result, and nothing is reported once the view is
 * detached.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.SignUp3Contract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.BaseModel;
import com.yc.boardclient.model.request.ParentRegisterRequest;
import com.yc.boardclient.model.role.Student;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

import java.util.List;

public class SignUp3Presenter extends BasePresenter<SignUp3Contract.SignUp3View> implements SignUp3Contract.SignUp3Presenter {
    @Override
    public void myStudents(int userId) {
        // The student list comes back as a List<Student> and is forwarded as received, without
        // being filtered or copied.
        ViseHttp.RETROFIT().create(ApiService.class).myStudents(userId)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable).subscribe(new RxOnSuccess<List<Student>>() {
            @Override
            public void onSuccess(List<Student> list) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().myStudentsSuccess(list);
                }
            }
        }, new AppOnFail(this));
    }

    @Override
    public void deleteStudent(int studentId, int position) {
        // Only studentId is sent to the server; the BaseModel reply is not read.
        ViseHttp.RETROFIT().create(ApiService.class).deleteStudent(studentId)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable).subscribe(new RxOnSuccess<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    // position never reaches the server; it is carried through so the view knows
                    // which of its items to update.
                    getView().deleteStudentSuccess(position);
                }
            }
        }, new AppOnFail(this));
    }

    @Override
    public void parentRegister(ParentRegisterRequest parentRegisterRequest) {
        // The registration request is sent exactly as the caller built it; success is reported
        // without reading the reply.
        ViseHttp.RETROFIT().create(ApiService.class).parentRegister(parentRegisterRequest)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable).subscribe(new RxOnSuccess<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().parentRegisterSuccess();
                }
            }
        }, new AppOnFail(this));
    }
}
