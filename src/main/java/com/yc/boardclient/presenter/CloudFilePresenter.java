/*
 * Loads cloud-disk listings and file details from the server, and downloads files into the app's
 * cache directory for the attached view. The two server calls follow one pattern: the ApiService
 * request passes through RxMyResponse.handleResult, results arrive on the UI thread, the
 * subscription is registered with addDisposable, and errors go to AppOnFail. downloadFile instead
 * uses a downloader supplied by the view and reports its own failures with showFailed. Each
 * success, download-failure and completion handler checks isViewAttached and hides loading before
 * passing data on.
 */
package com.yc.boardclient.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.contract.CloudFileContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.CloudFile;
import com.yc.boardclient.model.FileInfo;
import com.yc.boardclient.model.request.CloudDiskRequest;
import com.yc.boardclient.model.request.PageExt;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

import java.io.File;

/**
 * 说明：云盘文件
 */
public class CloudFilePresenter extends BasePresenter<CloudFileContract.CloudFileView> implements CloudFileContract.CloudFilePresenter {


    @Override
    public void requestCloudDisk(CloudDiskRequest cloudDiskRequest) {
        ViseHttp.RETROFIT()
                .create(ApiService.class)
                .searchCloudDisk(cloudDiskRequest)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<PageExt<CloudFile>>() {
                    @Override
                    public void onSuccess(PageExt<CloudFile> filePageExt) {
                        if (isViewAttached()){
                            getView().hideLoading();
                            getView().cloudDiskSuccess(filePageExt);
                        }
                    }
                }, new AppOnFail(this));
    }

    @Override
    public void getFileInfo(int fileId, int fileType) {
        // Only fileId is sent to the server. fileType is kept by the closure and handed back with
        // the FileInfo, so the view receives both together.
        ViseHttp.RETROFIT()
                .create(ApiService.class)
                .getFileInfo(fileId)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<FileInfo>() {
                    @Override
                    public void onSuccess(FileInfo fileInfo) {
                        if (isViewAttached()){
                            getView().hideLoading();
                            getView().getFileInfoSuccess(fileInfo, fileType);
                        }
                    }
                }, new AppOnFail(this));
    }

    /**
     *
     * @param filename      文件保存名称
     * @param fileUrl       文件下载路径
     */
    @Override
    public void downloadFile(String filename, String fileUrl) {
        // Without a view there is no downloader, so only a short toast is shown and nothing is
        // downloaded.
        if (getView() == null) {
            ToastUtils.showShort("文件下载异常");
        } else {
            // The target directory is fixed before the download starts and reused on completion to
            // build the File for the view. For example, filename report.pdf gives the path cache
            // directory/report.pdf.
            String filePath = AppContext.getAppContext().getCacheDir().getAbsolutePath();
            // The view supplies the downloader, which saves the file under filename in the cache
            // directory; progress updates are ignored.
            getView()
                    .getRxDownload()
                    .download(fileUrl, filename, filePath)
                    .compose(RxScheduler.toUiThread())
                    .doOnSubscribe(this::addDisposable)
                    .subscribe(status -> {
                        // 下载进度，不处理
                    }, throwable -> {
                        // 下载失败
                        if (isViewAttached()) {
                            getView().hideLoading();
                            // The throwable is dropped, and the view gets code 0 and a fixed
                            // message.
                            getView().showFailed(0, "文件下载失败");
                        }
                    }, () -> {
                        // 文件下载完成
                        if (isViewAttached()) {
                            getView().hideLoading();
                            // Completion is the only success signal. The File is built from the
                            // same directory and name that were given to the downloader, not taken
                            // from the download status.
                            getView().downloadFileSuccess(new File(filePath, filename));
                        }
                    });
        }
    }

}
