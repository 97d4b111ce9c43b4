/*
 * Sends a QrCodeVerify request to the server and, once it succeeds, tells the attached view;
 * failures go to an AppOnFail built on this presenter.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.QrScanContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.QrCodeVerify;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

/**
 * Description: 扫描
 */

public class QrScanPresenter extends BasePresenter<QrScanContract.ScannerView> implements QrScanContract
        .ScannerPresenter {
    @Override
    public void requestQrCodeVerify(QrCodeVerify qrCodeVerify) {
        // The request object is sent exactly as the caller built it, with no checks here.
        ViseHttp.RETROFIT().create(ApiService.class).qrCodeVerify(qrCodeVerify)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable).subscribe(new RxOnSuccess<String>() {
            @Override
            public void onSuccess(String s) {
                // The String result is ignored, since only success is reported, and unlike most
                // requests in these presenters no hideLoading() call is made on this path.
                if (isViewAttached()) {
                    getView().requestSuccess();
                }
            }
        }, new AppOnFail(this));
    }
}
