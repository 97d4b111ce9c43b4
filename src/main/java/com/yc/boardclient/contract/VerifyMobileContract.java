/*
 * Declares mobile verification: a captcha check, sending and checking an SMS verify code, and a
 * countdown. The view's success callbacks take no arguments, while onCountingDown receives the
 * seconds left.
 */
package com.yc.boardclient.contract;

import com.yc.boardclient.model.CheckSms;
import com.yc.boardclient.model.SendSms;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface VerifyMobileContract {
    /**
     * Its six callbacks match SignUp1View one for one.
     */
    public interface VerifyMobileView extends IView {
        void onCountDownStart();

        void onCountingDown(long secondsUntilFinished);

        void onCountDownCompleted();

        void checkCaptchaSuccess();

        void checkVerifyCodeSuccess();

        void sendVerifyCodeSuccess();
    }

    /**
     * Identical method set to SignUp1Presenter; countDown takes seconds and reports through
     * the view's countdown callbacks.
     */
    public interface VerifyMobilePresenter extends IPresenter<VerifyMobileView> {
        void countDown(long seconds);

        void checkCaptcha(String captcha);

        void checkVerifyCode(CheckSms verifyCode);

        void sendVerifyCode(SendSms sendSms);
    }
}
