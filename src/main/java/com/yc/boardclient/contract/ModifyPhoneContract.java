/*
 * Declares the view and presenter for changing a phone number: a captcha check, sending and
 * checking an SMS verify code, a countdown timer, and the final change request built from a
 * ChangeMobileRequest. The view gets one success callback per request, and each of those callbacks
 * takes no arguments.
 */
package com.yc.boardclient.contract;

import com.yc.boardclient.model.CheckSms;
import com.yc.boardclient.model.SendSms;
import com.yc.boardclient.model.request.ChangeMobileRequest;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface ModifyPhoneContract {
    /**
     * The three countdown callbacks report the timer's progress; secondsUntilFinished is the time
     * left in seconds.
     */
    public interface ModifyPhoneView extends IView {
        void onCountDownStart();

        void onCountingDown(long secondsUntilFinished);

        void onCountDownCompleted();

        void checkCaptchaSuccess();

        void checkVerifyCodeSuccess();

        void sendVerifyCodeSuccess();

        void changeMobileSuccess();
    }

    public interface ModifyPhonePresenter extends IPresenter<ModifyPhoneView> {
        /**
         * The duration is given in seconds.
         */
        void countDown(long seconds);

        void checkCaptcha(String captcha);

        void checkVerifyCode(CheckSms verifyCode);

        void sendVerifyCode(SendSms sendSms);

        void changeMobile(ChangeMobileRequest changeMobile);
    }
}
