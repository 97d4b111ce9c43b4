/*
 * Declares the forgotten password reset: forgetPwd takes a ForgetPwdRequest and the view's
 * forgetPwdSuccess callback takes no arguments.
 */
package com.yc.boardclient.contract;

import com.yc.boardclient.model.request.ForgetPwdRequest;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface ResetPasswordContract {
    public interface ResetPwdView extends IView {
        void forgetPwdSuccess();
    }

    public interface ResetPwdPresenter extends IPresenter<ResetPwdView> {
        void forgetPwd(ForgetPwdRequest forgetPwdRequest);
    }
}
