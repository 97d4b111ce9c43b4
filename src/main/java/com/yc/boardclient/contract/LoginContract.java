package com.yc.boardclient.contract;

import com.yc.boardclient.model.role.User;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface LoginContract {
    public interface LoginView extends IView {
        void loginSuccess(User responseMsg);
    }

    /**
     * userId is a String here, unlike the int ids used elsewhere; success returns the User.
     */
    public interface LoginPresenter extends IPresenter<LoginView> {
        void login(String userId, String password);
    }
}
