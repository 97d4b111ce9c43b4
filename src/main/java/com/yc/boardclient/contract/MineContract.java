package com.yc.boardclient.contract;

import com.yc.boardclient.model.FileUploadResponse;
import com.yc.boardclient.model.response.AppVerResponse;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

import java.io.File;
import java.util.List;

/**
 * Same app version check as MainContract plus the avatar upload, which takes the school id as
 * an int.
 */
public interface MineContract {
    public interface MineView extends IView {
        void uploadAvatarSuccess(List<FileUploadResponse> data);

        void appUpdateCheckSuccess(AppVerResponse responseMsg);
    }

    public interface MinePresenter extends IPresenter<MineView> {
        void uploadAvatar(int schoolId, File file);

        void appUpdateCheck(int platform, String versionName);
    }
}
