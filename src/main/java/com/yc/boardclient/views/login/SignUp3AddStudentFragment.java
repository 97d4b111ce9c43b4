/*
 * Lets a parent add one student by picking a school, typing the student's name and number, and
 * verifying them on the server. The school comes from SignUp3SearchSchoolFragment through a
 * callback. Save validates the form, builds a one-student VerifyStudentRequest with the phone from
 * the arguments, and keeps that student. verifyStudentSuccess takes the first returned item as the
 * student's id, hands the student to the listener and closes the screen.
 */
package com.yc.boardclient.views.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.yc.boardclient.R;
import com.yc.boardclient.contract.AddStudentContract;
import com.yc.boardclient.excp.ValidateException;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.boardclient.model.request.VerifyStudentRequest;
import com.yc.boardclient.model.response.AddStudentResponse;
import com.yc.boardclient.model.response.VerifyStudentResponse;
import com.yc.boardclient.model.role.Student;
import com.yc.boardclient.presenter.AddStudentPresenter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;

import java.util.ArrayList;

public class SignUp3AddStudentFragment extends BaseStatusBarFragment<AddStudentContract.AddStudentPresenter> implements AddStudentContract.AddStudentView {
    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;
    @BindView(R.id.et_student_name)
    EditText etStudentName;
    @BindView(R.id.et_student_num)
    EditText etStudentCode;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.top_bar)
    TopBar topBar;
    /**
     * Set only by the school picker callback; it stays 0 until a school is chosen.
     */
    private int schoolId;
    private String phone;
    /**
     * Receives the verified student; without a listener, a successful verification leaves the
     * fragment open.
     */
    private onAddStudentListener onAddStudentListener;

    public void setOnAddStudentListener(SignUp3AddStudentFragment.onAddStudentListener onAddStudentListener) {
        this.onAddStudentListener = onAddStudentListener;
    }

    /**
     * Holds the student built for the last request so the response can fill in studentId; it is
     * replaced on every save.
     */
    private Student student;


    public static SignUp3AddStudentFragment newInstance(String phone) {
        SignUp3AddStudentFragment fragment = new SignUp3AddStudentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_student;
    }

    @Override
    protected void initData() {
        phone = getArguments().getString("phone");
    }

    @Override
    protected void initView() {
        topBar.setTitle("添加学生");
        initToolbarNav(topBar.getToolbar());
        tvSchoolName.setOnClickListener(v -> performSchoolNameClick(v));
        // showLoading and the request run only after all three fields pass checkInput.
        tvSave.setOnClickListener(v -> {
            try {
                checkInput();
                showLoading();
                requestVerifyStudent();
            } catch (ValidateException e) {
                e.printStackTrace();
                ToastUtils.showShort(e.getMessage());
            }
        });
    }

    private void requestVerifyStudent() {
        VerifyStudentRequest verifyStudentRequest = new VerifyStudentRequest();
        verifyStudentRequest.parentsMobile = phone;
        verifyStudentRequest.schoolId = schoolId;
        // tenantId is always sent as 0, and the list always holds exactly one student.
        verifyStudentRequest.tenantId = 0;
        verifyStudentRequest.students = new ArrayList<>();

        Student student = new Student();
        student.schoolName = ViewHelper.getText(tvSchoolName);
        student.studentName = ViewHelper.getText(etStudentName);
        student.studentCode = ViewHelper.getText(etStudentCode);
        student.schoolId = schoolId;
        this.student = student;
        verifyStudentRequest.students.add(student);
        getPresenter().verifyStudent(verifyStudentRequest);
    }

    private void performSchoolNameClick(View v) {
        SignUp3SearchSchoolFragment searchSchoolFragment = SignUp3SearchSchoolFragment.newInstance();
        // The picker writes both the shown name and schoolId, so the name checked in checkInput
        // and the id sent in the request come from the same choice.
        searchSchoolFragment.setOnSchoolItemClick(schoolInfo -> {
            tvSchoolName.setText(schoolInfo.name);
            schoolId = schoolInfo.id;
        });
        start(searchSchoolFragment);
    }

    public void checkInput() throws ValidateException {
        String schoolName = ViewHelper.getText(tvSchoolName);
        String studentName = ViewHelper.getText(etStudentName);
        String studentCode = ViewHelper.getText(etStudentCode);
        // Only the shown school text is checked, not schoolId; the checks stop at the first empty
        // field, in the order school, name, number.
        if (TextUtils.isEmpty(schoolName)) {
            throw new ValidateException("请选择学校");
        }

        if (TextUtils.isEmpty(studentName)) {
            throw new ValidateException("请输入学生姓名");
        }

        if (TextUtils.isEmpty(studentCode)) {
            throw new ValidateException("请输入学生学号");
        }
    }


    @Override
    protected AddStudentContract.AddStudentPresenter createPresenter() {
        return new AddStudentPresenter();
    }

    @Override
    public void verifyStudentSuccess(VerifyStudentResponse verifyStudentResponse) {
        // Loading is hidden first, so every response clears the indicator, including an empty one
        // or a null one, which otherwise does nothing.
        hideLoading();
        if (verifyStudentResponse != null && verifyStudentResponse.items != null && !verifyStudentResponse.items.isEmpty()) {
            if (onAddStudentListener != null) {
                // The first element of items becomes the student's id before the student is passed
                // on, so the listener receives the server's value.
                student.studentId = verifyStudentResponse.items.get(0);
                onAddStudentListener.onAddStudentSuccess(student);
                pop();
            }
        }
    }

    @Override
    public void addStudentSuccess(AddStudentResponse addStudentResponse) {

    }

    @Override
    public View getRootView() {
        return root;
    }

    /**
     * Implemented by the screen that opened this one, to receive the verified student with its
     * studentId filled in.
     */
    public interface onAddStudentListener {
        void onAddStudentSuccess(Student student);
    }

}
