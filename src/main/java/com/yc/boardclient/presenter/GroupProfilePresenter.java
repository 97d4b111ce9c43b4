/*
 * Runs the group-profile server calls: uploading an image file, setting a group's avatar by file
 * id and renaming a group. Each public method builds an ApiService from ViseHttp's Retrofit
 * instance and passes the reply through RxMyResponse.handleResult and RxScheduler.toUiThread. It
 * registers the subscription with addDisposable and reports success to the attached view, while
 * failures go to an AppOnFail built around this presenter. uploadAvatar and modifyGroupAvatar are
 * independent calls, and nothing here passes the upload result into the avatar change.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.GroupProfileContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.BaseModel;
import com.yc.boardclient.model.FileUploadResponse;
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
 * 呼叫组详情Presenter
 */
public class GroupProfilePresenter extends BasePresenter<GroupProfileContract.GroupProfileView>
        implements GroupProfileContract.GroupProfilePresenter {

    @Override
    public void uploadAvatar(int schoolId, File file) {
        // Wraps the single file in a list because filesToMultipartBodyParts and the uploadFile
        // endpoint work on lists of parts, so one file yields exactly one part.
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        List<MultipartBody.Part> partList = filesToMultipartBodyParts(fileList);
        // doOnSubscribe hands the subscription to addDisposable so the presenter can dispose of
        // it. The success callback touches the view only while isViewAttached holds, so a result
        // arriving after the screen is gone is dropped.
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

    @Override
    public void modifyGroupAvatar(String groupId, int fileId) {
        ViseHttp.RETROFIT().create(ApiService.class).modifyGroupAvatar(groupId, fileId)
                .compose(RxMyResponse.<BaseModel>handleResult())
                .compose(RxScheduler.<BaseModel>toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().modifyGroupAvatarSuccess();
                        }
                    }
                }, new AppOnFail(this));
    }

    @Override
    public void modifyGroupName(String groupId, String groupName) {
        ViseHttp.RETROFIT().create(ApiService.class).modifyGroupName(groupId, groupName)
                .compose(RxMyResponse.<BaseModel>handleResult())
                .compose(RxScheduler.<BaseModel>toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // Success here goes straight to modifyGroupInfoSuccess without a
                        // hideLoading call, unlike the upload and avatar calls.
                        if (isViewAttached()) {
                            getView().modifyGroupInfoSuccess();
                        }
                    }
                }, new AppOnFail(this));
    }

    private RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }

    /**
     * Builds one form-data part per file, all under the field name multipartFiles, with each
     * file's own name as the filename. The output keeps the input order, and an empty list gives
     * an empty part list.
     */
    private List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("multipartFiles", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }
}
