/*
 * Runs the server steps of changing the account's mobile number: checking an image captcha,
 * sending and checking an SMS code, and submitting the change. It also runs a local per-second
 * countdown. Each server call uses the shared pipeline of response handling, UI-thread scheduling,
 * addDisposable registration and AppOnFail errors, then calls a view success method. The presenter
 * enforces no order between these calls, so sequencing them is up to the caller. The countdown
 * does not touch the network and reports its start, each remaining second and its completion.
 */
package com.yc.boardclient.presenter;

import android.support.annotation.NonNull;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.ModifyPhoneContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.BaseModel;
import com.yc.boardclient.model.CheckSms;
import com.yc.boardclient.model.SendSms;
import com.yc.boardclient.model.request.ChangeMobileRequest;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Describe：修改手机号码的Presenter
 */
public class ModifyPhonePresenter extends BasePresenter<ModifyPhoneContract.ModifyPhoneView>
        implements ModifyPhoneContract.ModifyPhonePresenter {

    @Override
    public void checkCaptcha(String imageCode) {
        ViseHttp.RETROFIT().create(ApiService.class).checkCaptcha(imageCode)
                .compose(RxMyResponse.<BaseModel>handleResult())
                .compose(RxScheduler.<BaseModel>toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel s) {
                        // The captcha check and the SMS-code check report success without calling
                        // hideLoading, unlike sendVerifyCode and changeMobile.
                        if (isViewAttached()) {
                            getView().checkCaptchaSuccess();
                        }
                    }
                }, new AppOnFail(this));
    }

    @Override
    public void sendVerifyCode(SendSms sendSms) {
        // The SendSms object is passed through whole. Success hides loading before notifying the
        // view.
        ViseHttp.RETROFIT().create(ApiService.class).sendVerifyCode(sendSms)
                .compose(RxMyResponse.<BaseModel>handleResult())
                .compose(RxScheduler.<BaseModel>toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<BaseModel>() {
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
        ViseHttp.RETROFIT().create(ApiService.class).checkVerifyCode(checkSms)
                .compose(RxMyResponse.<BaseModel>handleResult())
                .compose(RxScheduler.<BaseModel>toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        if (isViewAttached()) {
                            getView().checkVerifyCodeSuccess();
                        }
                    }
                }, new AppOnFail(this));
    }

    /**
     * Emits the seconds remaining once per second, starting at once. With seconds = 3 the ticks
     * 0..3 map to 3, 2, 1, 0. take(seconds + 1) caps the stream at that many values. The timer
     * also ends it a second after the last tick, whichever comes first.
     */
    @Override
    public void countDown(long seconds) {
        // By default interval runs on RxJava's computation scheduler and emits 0, 1, 2 and so on,
        // the first value at once because the initial delay is 0.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(seconds + 1)
                .takeUntil(Observable.timer(seconds + 1, TimeUnit.SECONDS))
                .map(l -> seconds - l)
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (isViewAttached()) {
                            getView().onCountDownStart();
                        }
                    }

                    @Override
                    public void onNext(@NonNull Long remain) {
                        if (isViewAttached()) {
                            getView().onCountingDown(remain);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any error reaches the view as a failure with code 0 and an empty
                        // message.
                        if (isViewAttached()) {
                            getView().showFailed(0, "");
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after the final 0 value, once take reaches its count or the timer
                        // fires.
                        if (isViewAttached()) {
                            getView().onCountDownCompleted();
                        }
                    }
                });
    }

    @Override
    public void changeMobile(ChangeMobileRequest changeMobileRequest) {
        // The ChangeMobileRequest is sent as given. Success hides loading and then reports the
        // change to the view.
        ViseHttp.RETROFIT().create(ApiService.class).changeMobile(changeMobileRequest)
                .compose(RxMyResponse.<BaseModel>handleResult())
                .compose(RxScheduler.<BaseModel>toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel s) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().changeMobileSuccess();
                        }
                    }
                }, new AppOnFail(this));
    }
}
