/*
 * Handles phone verification: it checks a captcha, sends an SMS code, checks the code the user
 * enters, and runs a countdown of remaining seconds. The three requests share one path from the
 * Retrofit ApiService proxy, through RxMyResponse.handleResult() and RxScheduler.toUiThread(), to
 * an RxOnSuccess guarded by isViewAttached. Their failures go to an AppOnFail built on this
 * presenter, and each subscription is passed to addDisposable. The countdown is built from RxJava
 * timers alone and reports its start, each tick and its end to the view.
 */
package com.yc.boardclient.presenter;

import android.support.annotation.NonNull;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.VerifyMobileContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.BaseModel;
import com.yc.boardclient.model.CheckSms;
import com.yc.boardclient.model.SendSms;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class VerifyMobilePresenter extends BasePresenter<VerifyMobileContract.VerifyMobileView> implements VerifyMobileContract
        .VerifyMobilePresenter {
    @Override
    public void checkCaptcha(String captcha) {
        // The captcha string is the only input sent. On success the view is told without
        // hideLoading(), which differs from the SMS calls below.
        ViseHttp.RETROFIT().create(ApiService.class).checkCaptcha(captcha)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable).subscribe(new RxOnSuccess<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (isViewAttached()) {
                    getView().checkCaptchaSuccess();
                }
            }
        }, new AppOnFail(this));
    }

    @Override
    public void sendVerifyCode(SendSms sendSms) {
        // The SendSms object goes out unchanged; success alone, not the BaseModel content,
        // triggers sendVerifyCodeSuccess.
        ViseHttp.RETROFIT().create(ApiService.class).sendVerifyCode(sendSms)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread()).doOnSubscribe(this::addDisposable).subscribe(new RxOnSuccess<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().sendVerifyCodeSuccess();
                }
            }
        }, new AppOnFail(this));
    }

    @Override
    public void checkVerifyCode(CheckSms checkSms) {
        // The CheckSms body is sent as given; the reply body is never inspected, so any successful
        // response counts as a verified code.
        ViseHttp.RETROFIT().create(ApiService.class).checkVerifyCode(checkSms)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread()).doOnSubscribe(this::addDisposable).subscribe(new RxOnSuccess<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().checkVerifyCodeSuccess();
                }
            }
        }, new AppOnFail(this));
    }

    /**
     * Emits seconds, seconds - 1, ... 0. For seconds = 30 that is at most 31 values: take(31) and
     * the 31-second timer both end the stream. Values are delivered on the main thread.
     */
    @Override
    public void countDown(long seconds) {
        //倒计时
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(seconds + 1)
                .takeUntil(Observable.timer(seconds + 1, TimeUnit.SECONDS))
                .map(tick -> seconds - tick)
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // This callback fires inside the subscribe call before any tick, so the view
                    // hears onCountDownStart first. d is dropped because the upstream
                    // doOnSubscribe already gave addDisposable a Disposable.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (isViewAttached()) {
                            getView().onCountDownStart();
                        }
                    }

                    // remain already holds the remaining seconds.
                    @Override
                    public void onNext(@NonNull Long remain) {
                        if (isViewAttached()) {
                            getView().onCountingDown(remain);
                        }
                    }

                    // Any error terminates the countdown without onComplete, so the view receives
                    // showFailed with fixed arguments and never onCountDownCompleted.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (isViewAttached()) {
                            getView().showFailed(0, "");
                        }
                    }

                    // For seconds = 30 this fires right after the value 0, when take(31) has
                    // passed its last tick. For seconds = 0 it follows a single 0. For seconds =
                    // -1 the count is take(0), so it fires with no values at all.
                    @Override
                    public void onComplete() {
                        if (isViewAttached()) {
                            getView().onCountDownCompleted();
                        }
                    }
                });
    }
}
