/*
 * Asks the server whether a newer app version exists for the given platform and version string,
 * and hands the AppVerResponse to the view. The request goes through RxMyResponse.handleResult and
 * RxScheduler.toUiThread, its subscription is registered with addDisposable, and errors go to
 * AppOnFail.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.MainContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.response.AppVerResponse;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

public class MainPresenter extends BasePresenter<MainContract.MainView> implements MainContract.MainPresenter {

    @Override
    public void appUpdateCheck(int platform, String ver) {
        ViseHttp.RETROFIT().create(ApiService.class).appUpdateCheck(platform, ver)
                .compose(RxMyResponse.<AppVerResponse>handleResult())
                .compose(RxScheduler.<AppVerResponse>toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<AppVerResponse>() {
                    @Override
                    public void onSuccess(AppVerResponse appVerResponse) {
                        // The view is touched only while attached, so a reply that arrives after
                        // the screen closes is ignored.
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().appUpdateCheckSuccess(appVerResponse);
                        }
                    }
                }, new AppOnFail(this));
    }
}
