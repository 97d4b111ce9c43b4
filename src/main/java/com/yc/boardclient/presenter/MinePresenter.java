/*
 * Runs two independent server calls for the view: uploading a single image file and checking for
 * an app update. Both share the pattern of the other presenters. Each builds the call on
 * ViseHttp's Retrofit instance, composes the response and UI-thread transformers, registers the
 * subscription through addDisposable and routes errors to AppOnFail. The multipart helper matches
 * the one in GroupProfilePresenter, so a change to the upload field name or media type has to be
 * made in both.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.MineContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.FileUploadResponse;
import com.yc.boardclient.model.response.AppVerResponse;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Describe：我的Presenter
 */
public class MinePresenter extends BasePresenter<MineContract.MineView> implements MineContract.MinePresenter {

    @Override
    public void uploadAvatar(int schoolId, File file) {
        // A one-element list lets the single file use the list-based multipart helper and
        // endpoint.
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        List<MultipartBody.Part> partList = filesToMultipartBodyParts(fileList);
        // schoolId passes through unchanged as the first uploadFile argument, while the two string
        // arguments are fixed here.
        ViseHttp.RETROFIT().create(ApiService.class).uploadFile(schoolId, "*", "", partList)
                .compose(RxMyResponse.<List<FileUploadResponse>>handleResult())
                .compose(RxScheduler.<List<FileUploadResponse>>toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<List<FileUploadResponse>>() {
                    @Override
                    public void onSuccess(List<FileUploadResponse> fileUploadResponses) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().uploadAvatarSuccess(fileUploadResponses);

                        }
                    }
                }, new AppOnFail(this));
    }

    private RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }

    private List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("multipartFiles", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    @Override
    public void appUpdateCheck(int platform, String ver) {
        ViseHttp.RETROFIT().create(ApiService.class).appUpdateCheck(platform, ver)
                .compose(RxMyResponse.<AppVerResponse>handleResult())
                .compose(RxScheduler.<AppVerResponse>toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<AppVerResponse>() {
                    @Override
                    public void onSuccess(AppVerResponse appVerResponse) {
                        // Same attach check as the upload: a reply after detach is dropped, and
                        // loading is not hidden.
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().appUpdateCheckSuccess(appVerResponse);
                        }
                    }
                }, new AppOnFail(this));
    }
}
