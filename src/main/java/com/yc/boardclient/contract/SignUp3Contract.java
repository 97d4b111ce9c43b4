/*
 * Declares the parent registration step, which takes a ParentRegisterRequest, alongside listing a
 * user's students and deleting one. deleteStudent takes both the student id and its list position,
 * and the success callback hands back only the position.
 */
package com.yc.boardclient.contract;

import com.yc.boardclient.model.request.ParentRegisterRequest;
import com.yc.boardclient.model.role.Student;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

import java.util.List;

/**
 * <pre>
 * desc  : 家长注册协议类
 * </pre>
 */

public interface SignUp3Contract {
    public interface SignUp3View extends IView {
        void parentRegisterSuccess();

        void myStudentsSuccess(List<Student> students);

        void deleteStudentSuccess(int position);

    }

    public interface SignUp3Presenter extends IPresenter<SignUp3View> {

        void parentRegister(ParentRegisterRequest parentRegisterRequest);

        void myStudents(int userId);

        void deleteStudent(int studentId, int position);
    }
}
