/*
 * Lists the current parent's students and deletes one after confirmation. loadData asks
 * MyStudentsPresenter for the list by user id, and myStudentsSuccess replaces the adapter's data.
 * A tap on a row's delete icon opens a dialog. deleteStudentSuccess then removes the row at the
 * position that was sent along with the request.
 */
package com.yc.boardclient.views.mine;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.contract.MyStudentsContract;
import com.yc.boardclient.model.role.Student;
import com.yc.boardclient.presenter.MyStudentsPresenter;
import com.yc.boardclient.views.adapter.StudentInfoAdapter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;

import java.util.List;

/**
 * The parent's students; the delete icon removes one after confirmation.
 */
public class MyStudentsFragment extends BaseStatusBarFragment<MyStudentsContract.MyStudentsPresenter> implements MyStudentsContract.MyStudentsView {
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.rv_students)
    RecyclerView rvStudents;
    @BindView(R.id.root)
    LinearLayout root;

    private StudentInfoAdapter studentInfoAdapter;

    public static MyStudentsFragment newInstance() {
        return new MyStudentsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_students;
    }

    @Override
    protected void initView() {
        topBar.setTitle("我的学生");
        initToolbarNav(topBar.getToolbar());
        rvStudents.setLayoutManager(new LinearLayoutManager(getActivity()));
        studentInfoAdapter = new StudentInfoAdapter();
        rvStudents.setAdapter(studentInfoAdapter);
        // Clicks on any child view of a row arrive here and are filtered by view id.
        studentInfoAdapter.setOnItemChildClickListener(this::performDeleteItemClick);
    }

    @Override
    protected void loadData() {
        showLoading();
        getPresenter().myStudents(AppContext.getCurrentUser().userId);
    }

    private void performDeleteItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem returns null for a position outside the list, and the check below skips that
        // case.
        Student student = (Student) adapter.getItem(position);
        // Clicks on child views other than the delete icon are ignored.
        if (student != null && view.getId() == R.id.iv_delete) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("您确定要删除" + student.studentName + "吗?")
                    .setPositiveButton("确定", (dialog, which) -> {
                        showLoading();
                        // The server removes the student by the student's id; the position comes
                        // back to deleteStudentSuccess.
                        getPresenter().deleteStudent(student.studentId, position);
                    }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .create().show();
        }
    }

    @Override
    public void myStudentsSuccess(List<Student> students) {
        // setNewData replaces the whole list rather than appending to it.
        studentInfoAdapter.setNewData(students);
    }

    @Override
    public void deleteStudentSuccess(int position) {
        ToastUtils.showShort("删除学生成功");
        // remove drops the row at the position captured when the dialog opened and notifies the
        // RecyclerView of that single removal.
        studentInfoAdapter.remove(position);
    }

    @Override
    protected MyStudentsContract.MyStudentsPresenter createPresenter() {
        return new MyStudentsPresenter();
    }

    @Override
    public View getRootView() {
        return root;
    }
}
