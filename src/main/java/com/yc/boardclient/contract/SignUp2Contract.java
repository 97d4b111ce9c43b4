/*
 * Declares an empty view and presenter pair; neither adds methods to IView or IPresenter.
 */
package com.yc.boardclient.contract;

import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface SignUp2Contract {
    public interface SignUp2View extends IView {
    }

    public interface SignUp2Presenter extends IPresenter<SignUp2View> {
    }
}
