/*
 * Declares the first sign up step: a captcha check, sending and checking an SMS verify code, and a
 * countdown given in seconds. The view gets a no-argument success callback per request, plus
 * start, seconds-left and completion callbacks for the countdown.
 */
package com.yc.boardclient.contract;

import com.yc.boardclient.model.CheckSms;
import com.yc.boardclient.model.SendSms;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface SignUp1Contract {
    public interface SignUp1View extends IView {
        void onCountDownStart();

        void onCountingDown(long secondsUntilFinished);

        void onCountDownCompleted();

        void checkCaptchaSuccess();

        void checkVerifyCodeSuccess();

        void sendVerifyCodeSuccess();
    }

    public interface SignUp1Presenter extends IPresenter<SignUp1View> {
        void countDown(long seconds);

        void checkCaptcha(String captcha);

        void checkVerifyCode(CheckSms verifyCode);

        void sendVerifyCode(SendSms sendSms);
    }
}
