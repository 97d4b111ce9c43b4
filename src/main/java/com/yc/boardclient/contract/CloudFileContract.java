/*
 * Pairs a cloud file presenter with its view for three operations: fetching file info, downloading
 * a file by url under a save name, and requesting a paged cloud disk listing. The view exposes an
 * RxDownload instance through getRxDownload, and each request has its own success callback.
 */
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
        RxDownload getRxDownload();

        void getFileInfoSuccess(FileInfo fileInfo, int fileType);

        void downloadFileSuccess(File file);

        void cloudDiskSuccess(PageExt<CloudFile> data);
    }

    public interface CloudFilePresenter extends IPresenter<CloudFileView> {
        /**
         * Both are ints, and the file info success callback also receives the fileType.
         */
        void getFileInfo(int fileId, int fileType);

        void downloadFile(String saveName, String url);

        void requestCloudDisk(CloudDiskRequest request);
    }
}
