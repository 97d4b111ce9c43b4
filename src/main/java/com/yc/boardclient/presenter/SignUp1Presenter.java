/*
 * Drives the phone-code step of sign-up: checking a captcha, sending an SMS code, checking that
 * code, and running a local countdown. The three network calls share one shape: a Retrofit
 * ApiService call, RxMyResponse.handleResult(), RxScheduler.toUiThread(), the subscription handed
 * to addDisposable, and an AppOnFail on this presenter for failures. The countdown makes no
 * request; it reports its start, each remaining second and its end to the view. Every callback
 * reaches the view only while one is attached.
 */
package com.yc.boardclient.presenter;

import android.support.annotation.NonNull;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.SignUp1Contract;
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

/**
 * Description: 注册-手机验证码
 */

public class SignUp1Presenter extends BasePresenter<SignUp1Contract.SignUp1View> implements SignUp1Contract.SignUp1Presenter {
    @Override
    public void checkCaptcha(String captcha) {
        // Only the captcha string is sent. On success the view is told without a hideLoading()
        // call, unlike the two SMS calls below.
        ViseHttp.RETROFIT().create(ApiService.class).checkCaptcha(captcha)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread()).doOnSubscribe(this::addDisposable).subscribe(new RxOnSuccess<BaseModel>() {
            @Override
            public void onSuccess(BaseModel t) {
                if (isViewAttached()) {
                    getView().checkCaptchaSuccess();
                }
            }
        }, new AppOnFail(this));
    }

    @Override
    public void sendVerifyCode(SendSms sendSms) {
        // The SendSms object is sent as given; the BaseModel reply is not read, and success alone
        // triggers sendVerifyCodeSuccess.
        ViseHttp.RETROFIT().create(ApiService.class).sendVerifyCode(sendSms)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread()).doOnSubscribe(this::addDisposable).subscribe(new RxOnSuccess<BaseModel>() {
            @Override
            public void onSuccess(BaseModel s) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().sendVerifyCodeSuccess();
                }
            }
        }, new AppOnFail(this));
    }

    @Override
    public void checkVerifyCode(CheckSms checkSms) {
        // Checks the code the user typed against the server; the reply body is ignored and only
        // success reaches the view.
        ViseHttp.RETROFIT().create(ApiService.class).checkVerifyCode(checkSms)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread()).doOnSubscribe(this::addDisposable).subscribe(new RxOnSuccess<BaseModel>() {
            @Override
            public void onSuccess(BaseModel t) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().checkVerifyCodeSuccess();
                }
            }
        }, new AppOnFail(this));
    }

    /**
     * Counts down to 0 at one value per second. With seconds = 60 it emits 60, 59, ... 0. interval
     * fires its first tick at once and take(61) caps the ticks. The timer, a second after the last
     * tick, also ends the stream, whichever comes first.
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
                    // This runs during the subscribe call itself, so onCountDownStart comes before
                    // any value. d is not stored here because the doOnSubscribe step upstream has
                    // already passed a Disposable to addDisposable.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (isViewAttached()) {
                            getView().onCountDownStart();
                        }
                    }

                    // remain is the remaining seconds after the map, not the tick index.
                    @Override
                    public void onNext(@NonNull Long remain) {
                        if (isViewAttached()) {
                            getView().onCountingDown(remain);
                        }
                    }

                    // An error ends the stream, and onComplete is then not called, so the view
                    // gets showFailed with fixed arguments instead of onCountDownCompleted.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (isViewAttached()) {
                            getView().showFailed(0, "");
                        }
                    }

                    // With seconds = 60 this runs after the value 0 is delivered, once take(61)
                    // has let its last tick through. With seconds = 0 only the value 0 comes
                    // first. With seconds = -1, take(0) completes at once with no values.
                    @Override
                    public void onComplete() {
                        if (isViewAttached()) {
                            getView().onCountDownCompleted();
                        }
                    }
                });
    }
}
