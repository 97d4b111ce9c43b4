package com.yc.boardclient.contract;

import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

import java.io.File;

public interface ControlContract {
    public interface ControlView extends IView {
        void ossUploadSuccess(int listPosition, String avator);
    }

    /**
     * Both methods carry listPosition, letting the view tie each upload result to a list row.
     */
    public interface ControlPresenter extends IPresenter<ControlView> {
        void ossUpload(int listPosition, String bucketName, File file);
    }
}
