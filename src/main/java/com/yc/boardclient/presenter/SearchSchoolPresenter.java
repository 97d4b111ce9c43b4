/*
 * Runs a school search and hands the page of results to the attached view. The request goes
 * through RxMyResponse.handleResult() and RxScheduler.toUiThread(), its subscription is given to
 * addDisposable, and failures go to an AppOnFail built on this presenter.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.SearchSchoolContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.SchoolInfo;
import com.yc.boardclient.model.request.PageExt;
import com.yc.boardclient.model.request.SearchSchoolRequest;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

/**
 * Description: 查询学校
 */
public class SearchSchoolPresenter extends BasePresenter<SearchSchoolContract.SearchSchoolView> implements SearchSchoolContract
        .SearchSchoolPresenter {

    @Override
    public void searchSchool(SearchSchoolRequest searchSchoolRequest) {
        // The SearchSchoolRequest is sent unchanged, so any paging or keyword fields must already
        // be set by the caller.
        ViseHttp.RETROFIT().create(ApiService.class).searchSchool(searchSchoolRequest)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable).subscribe(new RxOnSuccess<PageExt<SchoolInfo>>() {
            @Override
            public void onSuccess(PageExt<SchoolInfo> schoolInfoPageExt) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    // The whole PageExt<SchoolInfo> is passed on without being unpacked, so the
                    // view decides how to use the page it receives.
                    getView().searchSchoolSuccess(schoolInfoPageExt);
                }
            }
        }, new AppOnFail(this));
    }
}
