package com.yc.boardclient.contract;

import com.yc.boardclient.model.FileUploadResponse;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

import java.io.File;
import java.util.List;

public interface GroupProfileContract {
    public interface GroupProfileView extends IView {
        public void uploadAvatarSuccess(List<FileUploadResponse> data);

        void modifyGroupAvatarSuccess();

        void modifyGroupInfoSuccess();
    }

    /**
     * Uploading and setting the avatar are separate calls: the upload yields FileUploadResponse
     * items, and modifyGroupAvatar takes the uploaded file's id.
     */
    public interface GroupProfilePresenter extends IPresenter<GroupProfileView> {
        public void modifyGroupAvatar(String groupId,int fileId);
        public void uploadAvatar(int schoolId, File file);
        void modifyGroupName(String groupId, String groupName);
    }
}
