/*
 * Declares the view and presenter pair for verifying and adding a student: each presenter request
 * has a matching view success callback that receives the response model.
 */
package com.yc.boardclient.contract;

import com.yc.boardclient.model.request.AddStudentRequest;
import com.yc.boardclient.model.request.VerifyStudentRequest;
import com.yc.boardclient.model.response.AddStudentResponse;
import com.yc.boardclient.model.response.VerifyStudentResponse;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

/**
 * <pre>
 * desc  : 添加学生协议类
 * </pre>
 */

public interface AddStudentContract {
    public interface AddStudentView extends IView {
        void verifyStudentSuccess(VerifyStudentResponse verifyStudentResponse);

        void addStudentSuccess(AddStudentResponse addStudentResponse);
    }

    /**
     * The type parameter ties this presenter to AddStudentView.
     */
    public interface AddStudentPresenter extends IPresenter<AddStudentView> {
        void verifyStudent(VerifyStudentRequest verifyStudentRequest);

        void addStudent(AddStudentRequest addStudentRequest);
    }
}
