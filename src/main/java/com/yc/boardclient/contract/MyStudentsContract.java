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

        void deleteStudentSuccess(int position);
    }

    /**
     * deleteStudent needs both the student id and the list position, and success reports back
     * only the position.
     */
    public interface MyStudentsPresenter extends IPresenter<MyStudentsView> {
        void myStudents(int userId);

        void deleteStudent(int studentId, int position);
    }
}
