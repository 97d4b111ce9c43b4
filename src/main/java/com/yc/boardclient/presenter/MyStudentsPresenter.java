/*
 * Loads the students linked to a user and deletes a student, each as one network request whose
 * result goes to the attached view. Both methods get the call from a Retrofit ApiService proxy,
 * pass it through RxMyResponse.handleResult() and RxScheduler.toUiThread(), hand the subscription
 * to addDisposable, and give failures to an AppOnFail built on this presenter.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.MyStudentsContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.BaseModel;
import com.yc.boardclient.model.role.Student;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

import java.util.List;

/**
 * Description: 我的学生列表
 */

public class MyStudentsPresenter extends BasePresenter<MyStudentsContract.MyStudentsView> implements MyStudentsContract
        .MyStudentsPresenter {
    @Override
    public void myStudents(int userId) {
        // The list given to onSuccess is forwarded as received; it is not filtered, sorted or
        // copied here.
        ViseHttp.RETROFIT().create(ApiService.class).myStudents(userId)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable).subscribe(new RxOnSuccess<List<Student>>() {
            @Override
            public void onSuccess(List<Student> list) {
                // A response can arrive after the view has gone; this check stops getView() from
                // being used then, and the result is simply dropped.
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().myStudentsSuccess(list);
                }
            }
        }, new AppOnFail(this));
    }

    @Override
    public void deleteStudent(int studentId, int position) {
        // Only studentId goes to the server; the BaseModel returned on success is never read.
        ViseHttp.RETROFIT().create(ApiService.class).deleteStudent(studentId)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable).subscribe(new RxOnSuccess<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    // position is not sent with the request; it is carried through unchanged so
                    // the view learns which of its items the deletion refers to.
                    getView().deleteStudentSuccess(position);
                }
            }
        }, new AppOnFail(this));
    }
}
