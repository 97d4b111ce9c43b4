/*
 * Third sign-up step: the parent builds a list of students, then the parent registration is
 * submitted. newInstance puts the phone, password and verify code into the arguments, and initData
 * reads them back into fields. initView builds the student list with a footer whose add link opens
 * SignUp3AddStudentFragment and appends each student it returns. The next button turns the list
 * into a ParentRegisterRequest for the presenter, and parentRegisterSuccess moves on to
 * SignUp4Fragment. The footer views tvDesc and tvAdd are shared by the add, delete and
 * myStudentsSuccess paths, which keep the hint text in line with whether the list is empty.
 */
package com.yc.boardclient.views.login;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yc.boardclient.R;
import com.yc.boardclient.contract.SignUp3Contract;
import com.yc.boardclient.model.request.ParentRegisterRequest;
import com.yc.boardclient.model.role.Student;
import com.yc.boardclient.presenter.SignUp3Presenter;
import com.yc.boardclient.views.adapter.StudentInfoAdapter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

public class SignUp3Fragment extends BaseStatusBarFragment<SignUp3Contract.SignUp3Presenter> implements SignUp3Contract.SignUp3View {

    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.rv_students)
    RecyclerView rvStudents;
    @BindView(R.id.root)
    RelativeLayout root;

    /**
     * Holds the students shown on screen, and the next button builds the request from this list.
     */
    private StudentInfoAdapter studentInfoAdapter;

    /**
     * Set by initData from the argument bundle and null before it runs.
     */
    private String phone;
    private String password;
    private String verifyCode;


    /**
     * The values go into a Bundle so the framework can recreate the fragment with them; the keys
     * must match those read in initData.
     */
    public static SignUp3Fragment newInstance(String phone, String password, String verifyCode) {
        SignUp3Fragment fragment = new SignUp3Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("password", password);
        bundle.putString("verifyCode", verifyCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // getArguments returns null when the fragment was not built through newInstance, so this
        // needs that factory.
        phone = getArguments().getString("phone");
        password = getArguments().getString("password");
        verifyCode = getArguments().getString("verifyCode");
    }

    @Override
    public View getRootView() {
        return root;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_up_3;
    }

    /**
     * Assigned in addFootView, so both stay null until initView has run; the dialog and presenter
     * callbacks depend on that order.
     */
    private TextView tvAdd;
    private TextView tvDesc;

    @Override
    protected void initView() {
        hideSoftInput();
        topBar.setTitle("补充用户信息");
        initToolbarNav(topBar.getToolbar());
        rvStudents.setLayoutManager(new LinearLayoutManager(getActivity()));
        studentInfoAdapter = new StudentInfoAdapter();
        rvStudents.setAdapter(studentInfoAdapter);
        // Must run after the adapter is created and attached, because the footer is added to
        // studentInfoAdapter.
        addFootView();

        studentInfoAdapter.setOnItemChildClickListener(this::performDeleteItemClick);


        tvNext.setOnClickListener(v -> {
            List<Student> studentList = studentInfoAdapter.getData();
            // Registration needs at least one student, so an empty list stops here before any
            // loading is shown.
            if (studentList == null || studentList.isEmpty()) {
                ToastUtils.showShort("请添加学生信息");
                return;
            }
            showLoading();
            ParentRegisterRequest parentRegisterRequest = new ParentRegisterRequest();
            parentRegisterRequest.parentsMobile = phone;
            parentRegisterRequest.password = password;
            // The relation is fixed, so every request from this screen registers a parent.
            parentRegisterRequest.relation = "Parents";
            parentRegisterRequest.students = new ArrayList<>();
            // One id per listed student is sent, in the order the list shows them.
            for (Student student : studentList) {
                parentRegisterRequest.students.add(Integer.valueOf(student.studentId));
            }
            parentRegisterRequest.verifyCode = verifyCode;
            getPresenter().parentRegister(parentRegisterRequest);
        });
    }

    /**
     * Row child clicks arrive here, and only the delete icon acts; a null item at that position is
     * ignored.
     */
    private void performDeleteItemClick(BaseQuickAdapter adapter, View view, int position) {
        Student student = (Student) adapter.getItem(position);
        if (student == null) {
            return;
        }

        if (view.getId() == R.id.iv_delete) {
            showDeleteStudentDialog(student, position);
        }
    }

    /**
     * The position is captured when the dialog is built, and the confirm button removes the row at
     * that index.
     */
    public void showDeleteStudentDialog(Student student, int position) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("您确定要删除" + student.studentName + "吗?")
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    studentInfoAdapter.remove(position);
                    // Puts the footer hint back to the empty-list wording also set in addFootView.
                    if (studentInfoAdapter.getData().isEmpty()) {
                        tvDesc.setText("您还未添加学生, ");
                    }
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    private void addFootView() {
        // The parent supplies layout params, but attachToRoot is false because the adapter
        // attaches the footer itself.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer_add_student, (ViewGroup) rvStudents.getParent(), false);
        tvDesc = footView.findViewById(R.id.tv_desc);
        tvAdd = footView.findViewById(R.id.tv_add);

        tvAdd.setOnClickListener(v -> {
            SignUp3AddStudentFragment addStudentFragment = SignUp3AddStudentFragment.newInstance(phone);
            // When the add-student screen reports a student, the student is appended and the hint
            // switches to the "add more" wording.
            addStudentFragment.setOnAddStudentListener(student -> {
                studentInfoAdapter.addData(student);
                tvDesc.setText("若您是多个学生的家长, 可继续");
            });
            start(addStudentFragment);
        });
        studentInfoAdapter.addFooterView(footView);

        // The list starts empty, so the footer opens with the empty-list hint.
        tvDesc.setText("您还未添加学生, ");
        tvAdd.setText("添加学生");
    }

    @Override
    public void myStudentsSuccess(List<Student> students) {
        if (students == null || students.isEmpty()) {
            tvDesc.setText("您还未添加学生, ");
        } else {
            tvDesc.setText("若您是多个学生的家长, 可继续");
        }
        studentInfoAdapter.setNewData(students);
        tvAdd.setText("添加学生");
    }

    @Override
    public void deleteStudentSuccess(int position) {
        ToastUtils.showShort("删除学生成功");
        studentInfoAdapter.remove(position);
    }

    @Override
    public void parentRegisterSuccess() {
        start(SignUp4Fragment.newInstance());
    }

    @Override
    protected SignUp3Contract.SignUp3Presenter createPresenter() {
        return new SignUp3Presenter();
    }
}
