/*
 * Declares a password change request that takes a ModifyPwd model, with a view success callback
 * taking no arguments.
 */
package com.yc.boardclient.contract;

import com.yc.boardclient.model.ModifyPwd;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface ModifyPwdContract {
    public interface ModifyPwdView extends IView {
        void modifyPwdSuccess();
    }

    public interface ModifyPwdPresenter extends IPresenter<ModifyPwdView> {
        void changePwd(ModifyPwd modifyPwd);
    }
}
