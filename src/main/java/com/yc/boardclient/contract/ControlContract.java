package com.yc.boardclient.contract;

import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

import java.io.File;

public interface ControlContract {
    public interface ControlView extends IView {
        void ossUploadSuccess(int directive, String objectKey);
    }

    /**
     * Both methods carry directive, letting the view tie each upload result to its directive.
     */
    public interface ControlPresenter extends IPresenter<ControlView> {
        void ossUpload(int directive, String objectKey, File file);
    }
}
