/*
 * Builds the "mine" tab from AppContext's current user. Personal screens are opened by posting
 * AppEvent.StartBrother on the bus rather than by starting fragments here. Two actions go through
 * MinePresenter. Picking an avatar uploads it, and uploadAvatarSuccess stores the returned URL on
 * the saved user. Checking for updates sends the platform and the installed version name, then
 * shows a dialog or a toast. The user's role decides which entries are visible.
 */
package com.yc.boardclient.views.mine;

import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.contract.MineContract;
import com.yc.boardclient.enums.UserType;
import com.yc.boardclient.helper.GlideHelper;
import com.yc.boardclient.helper.UserHelper;
import com.yc.boardclient.model.FileUploadResponse;
import com.yc.boardclient.model.response.AppVerResponse;
import com.yc.boardclient.model.role.User;
import com.yc.boardclient.presenter.MinePresenter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.views.login.ModifyPwdFragment;
import com.yc.boardclient.widget.AlbumManager;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.component.event.BusUtil;

import java.io.File;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 我的: the logged-in user's avatar, name and school, and the entries to the personal screens.
 * The address book is for teachers; my students and add student are for parents.
 */
public class MineFragment extends BaseStatusBarFragment<MineContract.MinePresenter> implements MineContract.MineView {
    /**
     * The platform the update check asks about (Android).
     */
    private static final int PLATFORM = 1;

    /**
     * Top container that BaseStatusBarFragment pads below the status bar via getRootView.
     */
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_contacts)
    TextView tvContacts;
    @BindView(R.id.tv_my_students)
    TextView tvMyStudents;
    @BindView(R.id.tv_add_student)
    TextView tvAddStudent;
    @BindView(R.id.tv_modify_pwd)
    TextView tvModifyPwd;
    @BindView(R.id.tv_modify_phone)
    TextView tvModifyPhone;
    @BindView(R.id.tv_check_update)
    TextView tvCheckUpdate;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        topBar.setTitle("我的");
        // A logged-in user is required: its fields are read straight from getCurrentUser.
        User user = AppContext.getCurrentUser();
        tvName.setText(user.userName);
        tvSchoolName.setText(user.schoolName);
        showAvatar(user.avatarUrl);
        // A user who is neither teacher nor parent sees none of the three role-specific entries.
        boolean teacher = user.userType == UserType.TEACHER.getIndex();
        boolean parent = user.userType == UserType.PARENT.getIndex();
        tvContacts.setVisibility(teacher ? View.VISIBLE : View.GONE);
        tvMyStudents.setVisibility(parent ? View.VISIBLE : View.GONE);
        tvAddStudent.setVisibility(parent ? View.VISIBLE : View.GONE);

        ivAvatar.setOnClickListener(v -> AlbumManager.choiceImageSingle(getContext(), (requestCode, result) -> {
            // Only the first picked image is uploaded.
            if (result != null && !result.isEmpty()) {
                showLoading();
                // The current user is read again at pick time, and its schoolId goes along with
                // the image.
                getPresenter().uploadAvatar(AppContext.getCurrentUser().schoolId, new File(result.get(0).getPath()));
            }
        }));
        tvMessage.setOnClickListener(v -> startBrother(MessageListFragment.newInstance()));
        tvContacts.setOnClickListener(v -> startBrother(ContactListFragment.newInstance()));
        tvMyStudents.setOnClickListener(v -> startBrother(MyStudentsFragment.newInstance()));
        tvAddStudent.setOnClickListener(v -> {
            AddStudentFragment addStudentFragment = AddStudentFragment.newInstance();
            // The add screen closes itself only when a listener is set.
            addStudentFragment.setOnAddStudentListener(() -> ToastUtils.showShort("添加学生成功"));
            startBrother(addStudentFragment);
        });
        tvModifyPwd.setOnClickListener(v -> startBrother(ModifyPwdFragment.newInstance()));
        tvModifyPhone.setOnClickListener(v -> startBrother(ModifyPhoneFragment.newInstance()));
        tvCheckUpdate.setOnClickListener(v -> {
            // Loading is shown before the request; the version compared is the installed
            // versionName.
            showLoading();
            getPresenter().appUpdateCheck(PLATFORM, getVersionName());
        });
    }

    private void startBrother(SupportFragment fragment) {
        // Opening the screen is left to whatever subscribes to AppEvent.StartBrother on the bus.
        BusUtil.post(new AppEvent.StartBrother(fragment));
    }

    private void showAvatar(String url) {
        // The placeholder shows while the avatar loads.
        Glide.with(ivAvatar).load(url).apply(GlideHelper.getRequestOptions().placeholder(R.mipmap.im_default_avatar)).into(ivAvatar);
    }

    private String getVersionName() {
        try {
            // If the package lookup fails, an empty version name is sent instead.
            return _mActivity.getPackageManager().getPackageInfo(_mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * No endpoint ties the file to the user, so the new address is kept with the saved user.
     */
    @Override
    public void uploadAvatarSuccess(List<FileUploadResponse> data) {
        User user = AppContext.getCurrentUser();
        // Only the first entry of the upload response is used; the URL is written into the current
        // user, persisted, and then shown.
        user.avatarUrl = data.get(0).fileUrl;
        UserHelper.saveUser(user);
        showAvatar(user.avatarUrl);
    }

    @Override
    public void appUpdateCheckSuccess(AppVerResponse responseMsg) {
        // isUpdate equal to 1 means a newer version exists; a null response or any other value is
        // reported as up to date.
        if (responseMsg != null && responseMsg.isUpdate == 1) {
            new AlertDialog.Builder(_mActivity)
                    .setTitle("发现新版本 " + responseMsg.ver)
                    .setMessage(responseMsg.content)
                    .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                    .create().show();
        } else {
            ToastUtils.showShort("当前已是最新版本");
        }
    }

    @Override
    protected MineContract.MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public boolean canSwipeBack() {
        // Returning false turns off the swipe-back gesture on this screen.
        return false;
    }
}
