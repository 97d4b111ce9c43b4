package com.yc.boardclient.contract;

import com.yc.boardclient.model.response.AppVerResponse;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface MainContract {
    public interface MainView extends IView {
        void appUpdateCheckSuccess(AppVerResponse responseMsg);
    }

    /**
     * versionName is passed as a String, and the result comes back as an AppVerResponse.
     */
    public interface MainPresenter extends IPresenter<MainView> {
        void appUpdateCheck(int platform, String versionName);
    }
}
