package com.yc.boardclient.contract;

import com.yc.boardclient.model.role.User;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface LoginContract {
    public interface LoginView extends IView {
        void loginSuccess(User responseMsg);
    }

    /**
     * userName is a String here, unlike the int ids used elsewhere; success returns the User.
     */
    public interface LoginPresenter extends IPresenter<LoginView> {
        void login(String userName, String password);
    }
}
