/*
 * Uploads a file to OSS storage and tells the attached view the stored object key, or that the
 * upload failed. ossUpload wraps the callback-style upload in an RxJava Observable: the listener
 * turns success into onNext and failure into onError. The subscriber hides loading before
 * reporting either outcome. The directive argument plays no part in the upload and is handed back
 * unchanged with the key.
 */
package com.yc.boardclient.presenter;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.blankj.utilcode.util.LogUtils;
import com.yc.boardclient.contract.ControlContract;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.http.oss.OssConfig;
import com.yc.boardclient.http.oss.OssManager;
import com.yc.boardclient.listener.FileUploadListener;
import com.yc.boardclient.model.FileResult;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.ui.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

/**
 * 说明：控制界面相关
 */
public class ControlPresenter extends BasePresenter<ControlContract.ControlView> implements ControlContract.ControlPresenter {

    @Override
    public void ossUpload(int directive, String objectKey, File uploadFile) {
        // Nothing runs until the subscribe call below. The emitter stays in use after this lambda
        // returns, because the listener keeps it until the upload calls back.
        Observable.create((ObservableOnSubscribe<FileResult>) emitter -> {
            // 成功 onNext
            // 失败 onError
            FileUploadListener uploadListener = new FileUploadListener() {
                @Override
                public void onUploadSuccess(FileResult fileResult) {
                    // Only onNext is sent here and no onComplete, so the stream ends when it is
                    // disposed, not on its own.
                    emitter.onNext(fileResult);
                }

                @Override
                public void onUploadFailed(ClientException clientException, ServiceException serviceException) {
                    // A client-side exception is printed and ends the stream with an error. A
                    // service-side one, checked next, is logged by its raw message and also raised
                    // as an error.
                    if (clientException != null){
                        clientException.printStackTrace();
                        emitter.onError(clientException);
                    }

                    if (serviceException != null){
                        LogUtils.e(serviceException.getRawMessage());
                        emitter.onError(serviceException);
                    }
                }
            };
            // The upload starts on subscribe; toUiThread moves the result to the UI thread. init
            // builds the client on the first upload only.
            OssManager.getInstance().init(AppContext.getAppContext(), OssConfig.END_POINT, OssConfig.BUCKET_NAME,
                    OssConfig.ACCESS_KEY_ID, OssConfig.ACCESS_KEY_SECRET).upload(objectKey, uploadFile, uploadListener);

        })
                .doOnSubscribe(this::addDisposable)
                .compose(RxScheduler.toUiThread())
                .subscribe(fileResult -> {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        // Reports the key carried in the FileResult, together with the caller's
                        // directive.
                        getView().ossUploadSuccess(directive, fileResult.objectKey);
                    }
                }, throwable -> {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        // The throwable is not shown; the view gets code 0 and a fixed failure
                        // text.
                        getView().showFailed(0, "文件上传失败");
                    }
                });


    }


}
