package com.yc.boardclient.contract;

import com.yc.boardclient.model.CloudFile;
import com.yc.boardclient.model.FileInfo;
import com.yc.boardclient.model.request.CloudDiskRequest;
import com.yc.boardclient.model.request.PageExt;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

import java.io.File;

import zlc.season.rxdownload2.RxDownload;

public interface CloudFileContract {
    public interface CloudFileView extends IView {
        /**
         * The presenter gets its downloader from the view rather than owning one.
         */
        RxDownload getRxDownload();

        void getFileInfoSuccess(FileInfo fileInfo, int userId);

        void downloadFileSuccess(File file);

        void cloudDiskSuccess(PageExt<CloudFile> data);
    }

    public interface CloudFilePresenter extends IPresenter<CloudFileView> {
        /**
         * Both ids are ints, and the file info success callback also receives a userId.
         */
        void getFileInfo(int FileId, int userId);

        void downloadFile(String url, String saveName);

        void requestCloudDisk(CloudDiskRequest request);
    }
}
