package com.yc.boardclient.contract;

import com.yc.boardclient.model.role.Student;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

import java.util.List;

/**
 * <pre>
 * desc  : 我的学生管理
 * </pre>
 */

public interface MyStudentsContract {
    public interface MyStudentsView extends IView {
        void myStudentsSuccess(List<Student> students);

        void deleteStudentSuccess(int studentId);
    }

    /**
     * deleteStudent needs both the user id and the student id, and success reports back only the
     * student id.
     */
    public interface MyStudentsPresenter extends IPresenter<MyStudentsView> {
        void myStudents(int userId);

        void deleteStudent(int userId, int studentId);
    }
}
