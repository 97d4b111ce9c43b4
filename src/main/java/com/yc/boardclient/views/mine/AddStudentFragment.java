/*
 * Lets a parent link a student to their account by choosing a school, typing the student's name
 * and code, and pressing save. Saving first validates the input, then sends a verify request, and
 * on its callback sends an add request with the student id it returned. A successful add notifies
 * the registered listener and closes the screen. The school id is the state shared between the
 * school picker callback and both requests.
 */
package com.yc.boardclient.views.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.contract.AddStudentContract;
import com.yc.boardclient.excp.ValidateException;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.boardclient.model.request.AddStudentRequest;
import com.yc.boardclient.model.request.VerifyStudentRequest;
import com.yc.boardclient.model.response.AddStudentResponse;
import com.yc.boardclient.model.response.VerifyStudentResponse;
import com.yc.boardclient.model.role.Student;
import com.yc.boardclient.presenter.AddStudentPresenter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.component.event.BusUtil;

import java.util.ArrayList;

public class AddStudentFragment extends BaseStatusBarFragment<AddStudentContract.AddStudentPresenter>
        implements AddStudentContract.AddStudentView {
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.et_student_name)
    EditText etStudentName;
    @BindView(R.id.et_student_num)
    EditText etStudentCode;
    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.root)
    LinearLayout root;
    /**
     * Set only by the school picker callback and stays 0 until a school is chosen; checkInput
     * tests the school label text, not this id.
     */
    private int schoolId;
    private AddStudentFragment.onAddStudentListener onAddStudentListener;

    public void setOnAddStudentListener(onAddStudentListener onAddStudentListener) {
        this.onAddStudentListener = onAddStudentListener;
    }

    public static AddStudentFragment newInstance() {
        return new AddStudentFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_student;
    }

    @Override
    protected void initView() {
        topBar.setTitle("添加学生");
        initToolbarNav(topBar.getToolbar());
        tvSchoolName.setOnClickListener(this::performSchoolNameClick);
        // Validation runs before showLoading, so the loading state starts only when a request is
        // actually sent; a failed check shows the exception's message as a toast instead.
        tvSave.setOnClickListener(v -> {
                    try {
                        checkInput();
                        showLoading();
                        requestVerifyStudent();
                    } catch (ValidateException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(e.getMessage());
                    }
                }
        );
    }

    /**
     * Builds a verify request holding exactly one student, tagged with the parent's mobile and the
     * chosen school; verifyStudentSuccess continues the flow.
     */
    private void requestVerifyStudent() {
        VerifyStudentRequest verifyStudentRequest = new VerifyStudentRequest();
        verifyStudentRequest.parentsMobile = AppContext.getCurrentUser().mobile;
        verifyStudentRequest.schoolId = schoolId;
        // tenantId is fixed at 0 here and in requestAddStudent.
        verifyStudentRequest.tenantId = 0;
        verifyStudentRequest.students = new ArrayList<>();
        Student student = new Student();
        student.studentName = ViewHelper.getText(etStudentName);
        student.studentCode = ViewHelper.getText(etStudentCode);
        student.schoolId = schoolId;
        verifyStudentRequest.students.add(student);
        getPresenter().verifyStudent(verifyStudentRequest);
    }

    /**
     * Second step of saving: studentId comes from the first item of the verify response.
     */
    private void requestAddStudent(int studentId) {
        AddStudentRequest addStudentRequest = new AddStudentRequest();
        //这里写死Parents
        addStudentRequest.relation = "Parents";
        addStudentRequest.schoolId = schoolId;
        addStudentRequest.studentId = studentId;
        addStudentRequest.tenantId = 0;
        addStudentRequest.userId = AppContext.getCurrentUser().userId;
        getPresenter().addStudent(addStudentRequest);
    }

    /**
     * Opens the school search screen through a bus event; the callback sets the label and schoolId
     * together so the two stay in step.
     */
    private void performSchoolNameClick(View v) {
        SearchSchoolFragment searchSchoolFragment = SearchSchoolFragment.newInstance();
        searchSchoolFragment.setOnSchoolItemClick(schoolInfo -> {
            tvSchoolName.setText(schoolInfo.name);
            schoolId = schoolInfo.id;
        });
        BusUtil.post(new AppEvent.StartBrother(searchSchoolFragment));
    }

    /**
     * Checks run in a fixed order (school, name, code), and the first empty field throws, so only
     * one message appears per press.
     */
    public void checkInput() throws ValidateException {
        String schoolName = ViewHelper.getText(tvSchoolName);
        String studentName = ViewHelper.getText(etStudentName);
        String studentCode = ViewHelper.getText(etStudentCode);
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

    /**
     * A null or empty result ends the save by hiding the loading state, with no message; otherwise
     * only the first item is used as the student id, and any others are ignored.
     */
    @Override
    public void verifyStudentSuccess(VerifyStudentResponse verifyStudentResponse) {
        if (verifyStudentResponse == null || verifyStudentResponse.items == null || verifyStudentResponse.items.isEmpty()) {
            hideLoading();
        } else {
            requestAddStudent(verifyStudentResponse.items.get(0));
        }
    }

    /**
     * Both the callback and pop() happen only when the response and listener are non-null, so with
     * no listener the screen stays open.
     */
    @Override
    public void addStudentSuccess(AddStudentResponse addStudentResponse) {
        if (addStudentResponse != null && onAddStudentListener != null) {
            // The callback is posted 200 ms later on the save button's handler, so it runs after
            // pop() has been issued.
            tvSave.postDelayed(() -> onAddStudentListener.onAddStudentSuccess(), 200);
            pop();
        }
    }

    @Override
    public View getRootView() {
        return root;
    }

    /**
     * Implemented by whoever opens this screen to learn that a student was added.
     */
    public interface onAddStudentListener {
        void onAddStudentSuccess();
    }
}
