/*
 * Shows the profile of one group, whose id comes from the arguments, and lets the user act on it.
 * loadData asks a GroupInfoPresenter for the details, and showGroupInfo fills the views, reads the
 * user's role and sets the click handlers. Owners and admins can also edit the avatar, name and
 * notice. An avatar change goes pick image, upload, then set the uploaded file id as the avatar.
 * Each successful change ends in loadData, so the screen is redrawn from fresh details. Any member
 * can set how group messages arrive, or leave the group; for the owner, leaving disbands it.
 */
package com.yc.boardclient.views.chat;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.presenter.GroupInfoPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.GroupInfoView;
import com.tencent.qcloud.ui.ListPickerDialog;
import com.yanzhenjie.album.Album;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.contract.GroupProfileContract;
import com.yc.boardclient.enums.ModifyGroupInfoType;
import com.yc.boardclient.helper.GlideHelper;
import com.yc.boardclient.model.FileUploadResponse;
import com.yc.boardclient.model.im.GroupInfo;
import com.yc.boardclient.model.im.UserInfo;
import com.yc.boardclient.presenter.GroupProfilePresenter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.component.event.BusUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements GroupInfoView for the detail callback from the IM presenter, and GroupProfileView for
 * the results of GroupProfilePresenter's server calls.
 */
@SuppressWarnings("ConstantConditions")
public class GroupProfileFragment extends BaseStatusBarFragment<GroupProfileContract.GroupProfilePresenter> implements GroupInfoView, GroupProfileContract.GroupProfileView {
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.tv_group_member)
    TextView tvGroupMember;
    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_group_notify)
    TextView tvGroupNotify;
    @BindView(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.rl_member)
    RelativeLayout rlMember;
    @BindView(R.id.rl_message_opt)
    RelativeLayout rlMessageOpt;
    @BindView(R.id.tv_quit)
    TextView tvQuit;
    @BindView(R.id.tv_message_opt)
    TextView tvMessageOpt;

    /**
     * Set in showGroupInfo by comparing the group owner's id with the current user's id; quitGroup
     * uses it to choose between disbanding and leaving.
     */
    private boolean isGroupOwner;
    private TIMGroupDetailInfo groupDetailInfo;
    /**
     * Comes from the local GroupInfo cache, not from the fetched details; isManager reads it.
     */
    private TIMGroupMemberRoleType memberRoleType;
    private String id;

    /**
     * Maps each option label shown to its receive setting; the same labels serve as picker entries
     * and as lookup keys.
     */
    private Map<String, TIMGroupReceiveMessageOpt> messageOptContent;

    public static GroupProfileFragment newInstance(String groupId) {
        GroupProfileFragment f = new GroupProfileFragment();
        Bundle bundle = new Bundle();
        // This key must match the one initData reads back.
        bundle.putString("identify", groupId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_profile;
    }

    @Override
    protected void initData() {
        id = getArguments().getString("identify");
        messageOptContent = new HashMap<>();
        // getMessageOpt returns these same resource strings, so the label shown on screen is
        // always one of the picker's keys.
        messageOptContent.put(getString(R.string.chat_setting_no_rev), TIMGroupReceiveMessageOpt.NotReceive);
        messageOptContent.put(getString(R.string.chat_setting_rev_not_notify), TIMGroupReceiveMessageOpt.ReceiveNotNotify);
        messageOptContent.put(getString(R.string.chat_setting_rev_notify),TIMGroupReceiveMessageOpt.ReceiveAndNotify);
    }

    @Override
    protected void initView() {
        initToolbarNav(topBar.getToolbar());
    }

    @Override
    protected void loadData() {
        // The loading view is closed in showGroupInfo; loadData runs again after each successful
        // change.
        showLoading();
        // The user's membership, taken from the local cache, is passed to the presenter together
        // with a one-item id list.
        boolean isInGroup = GroupInfo.getInstance().isInGroup(id);
        GroupInfoPresenter groupInfoPresenter = new GroupInfoPresenter(this, Collections.singletonList(id), isInGroup);
        groupInfoPresenter.getGroupDetailInfo();
    }

    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> groupInfos) {
        hideLoading();
        // Only the first detail is read, since the request asked for a single id.
        groupDetailInfo = groupInfos.get(0);
        isGroupOwner = groupDetailInfo.getGroupOwner().equals(UserInfo.getInstance().getId());
        memberRoleType = GroupInfo.getInstance().getRole(id);
        groupType = groupDetailInfo.getGroupType();
        tvGroupMember.setText(String.valueOf(groupDetailInfo.getMemberNum()) + "人");
        // The member screen receives the group id, the group type and the member count from these
        // details.
        rlMember.setOnClickListener((v -> BusUtil.post(new AppEvent.StartBrother(MemberListFragment.newInstance(id, groupType,groupDetailInfo.getMemberNum())))));
        tvSchoolName.setText(groupDetailInfo.getGroupIntroduction());
        tvGroupName.setText(groupDetailInfo.getGroupName());
        topBar.setTitle(groupDetailInfo.getGroupName() + "的资料");
        tvGroupNotify.setText(groupDetailInfo.getGroupNotification());
        tvMessageOpt.setText(getMessageOpt(id));
        // These listeners are set again on every reload; setOnClickListener replaces the old one,
        // so one tap still runs one handler.
        rlMessageOpt.setOnClickListener(v -> performMessageOptClick());
        Glide.with(ivAvatar).load(groupDetailInfo.getFaceUrl()).apply(GlideHelper.getRequestOptions()).into(ivAvatar);
        tvQuit.setOnClickListener(v -> quitGroup());

        //判断是否为群管理员，具有更改群资料的权限
        boolean isManager = isManager();
        // Avatar, name and notice become editable only for the Owner or Admin role.
        if (isManager) {
            ivAvatar.setOnClickListener(v -> Album.image(this)
                    .singleChoice()
                    .requestCode(2)
                    .columnCount(3)
                    .onResult((requestCode, result) -> {
                        // A cancelled or empty pick does nothing; otherwise only the first file is
                        // uploaded, under the current user's school id, and uploadAvatarSuccess
                        // continues from there.
                        if (result != null && !result.isEmpty()) {
                            showLoading();
                            getPresenter().uploadAvatar(AppContext.getCurrentUser().schoolId, new File(result.get(0).getPath()));
                        }
                    }).start());
            tvGroupName.setOnClickListener(v -> startModify(ModifyGroupInfoType.GROUP_NAME));
            tvGroupNotify.setOnClickListener(v -> startModify(ModifyGroupInfoType.GROUP_NOTICE));
        }
    }

    private void performMessageOptClick() {
        // The labels come from the HashMap's key set, so the order in the picker is the map's
        // iteration order, not the order they were put in.
        String[] messageOptList = messageOptContent.keySet().toArray(new String[messageOptContent.size()]);
        new ListPickerDialog().show(messageOptList, getChildFragmentManager(), (dialog, which) -> {
            // The change applies to the current user's own membership in this group.
            TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(id, UserInfo.getInstance().getId());
            // The tapped index points back into the same array, so the label and the setting it
            // maps to stay paired.
            param.setReceiveMessageOpt(messageOptContent.get(messageOptList[which]));

            TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    ToastUtils.showShort(R.string.chat_setting_change_err);
                }

                @Override
                public void onSuccess() {
                    // The label changes only after the server accepts; on error it keeps the old
                    // text.
                    tvMessageOpt.setText(messageOptList[which]);
                }
            });
        });
    }


    @Override
    public View getRootView() {
        return root;
    }

    private boolean isManager() {
        // A null role, as before showGroupInfo has run, counts as not a manager.
        return memberRoleType == TIMGroupMemberRoleType.Owner || memberRoleType == TIMGroupMemberRoleType.Admin;
    }

    private void quitGroup() {
        // The owner disbands the group, while everyone else leaves it; both paths ask for
        // confirmation first, and on success they close this screen with pop.
        if (isGroupOwner) {
            new AlertDialog.Builder(getActivity()).setTitle("提示")
                    .setMessage("您确定要退出该群组吗?")
                    .setPositiveButton("确定", (dialog, which) -> GroupManagerPresenter.dismissGroup(id, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            LogUtils.e("onError code" + code + " msg " + desc);
                            // Error code 10004 on a "Private" group shows its own message; every
                            // other error shows the one it came with.
                            if (code == 10004 && groupType.equals("Private")) {
                                ToastUtils.showShort(R.string.chat_setting_quit_fail_private);
                            } else {
                                ToastUtils.showShort(desc);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            ToastUtils.showShort(R.string.chat_setting_dismiss_succ);
                            pop();
                        }
                    })).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
        } else {
            new AlertDialog.Builder(getActivity()).setTitle("提示")
                    .setMessage("您确定要退出该群组吗?")
                    .setPositiveButton("确定", (dialog, which) -> GroupManagerPresenter.quitGroup(id, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            LogUtils.e("onError code" + code + " msg " + desc);
                            ToastUtils.showShort("退群失败");
                        }

                        @Override
                        public void onSuccess() {
                            ToastUtils.showShort(R.string.chat_setting_quit_succ);
                            pop();
                        }
                    })).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
        }
    }


    /**
     * Set in showGroupInfo and read by the member-list handler and the dismiss error path; it
     * stays null until the first details arrive.
     */
    private String groupType;

    public String getMessageOpt(String id) {
        // Reads the stored option from the local GroupInfo cache and turns it into the matching
        // label; a value outside the three cases gives an empty string.
        TIMGroupReceiveMessageOpt messageOpt = GroupInfo.getInstance().getMessageOpt(id);
        switch (messageOpt) {
            case ReceiveNotNotify:
                return getString(R.string.chat_setting_rev_not_notify);
            case ReceiveAndNotify:
                return getString(R.string.chat_setting_rev_notify);
            case NotReceive:
                return getString(R.string.chat_setting_no_rev);
        }
        return "";
    }

    @Override
    protected GroupProfileContract.GroupProfilePresenter createPresenter() {
        return new GroupProfilePresenter();
    }

    @Override
    public void uploadAvatarSuccess(List<FileUploadResponse> fileUploadResponses) {
        // Only the first upload response is used; its id becomes the group's avatar.
        FileUploadResponse fileUploadResponse = fileUploadResponses.get(0);
        getPresenter().modifyGroupAvatar(id, fileUploadResponse.id);
    }

    @Override
    public void modifyGroupAvatarSuccess() {
        LogUtils.e("修改群头像成功");
        // Reloads so the new avatar appears; loadData shows the loading view again, and
        // showGroupInfo closes it.
        loadData();
    }

    /**
     * Opens the editor of the name or notice, which hands the text back to modifyGroupInfo.
     */
    private void startModify(ModifyGroupInfoType type) {
        ModifyGroupInfoFragment fragment = ModifyGroupInfoFragment.newInstance(type);
        // Setting this fragment as the target is how the editor finds this instance when it
        // finishes.
        fragment.setTargetFragment(this, 0);
        BusUtil.post(new AppEvent.StartBrother(fragment));
    }

    /**
     * Saves the name through the API, the notice through the IM client. A failure shows its
     * message and leaves the editor open.
     */
    public void modifyGroupInfo(ModifyGroupInfoType type, String text) {
        showLoading();
        if (type == ModifyGroupInfoType.GROUP_NAME) {
            getPresenter().modifyGroupName(id, text);
            // The return stops a name change from also reaching the notice call; the presenter
            // handles the result.
            return;
        }
        TIMGroupManagerExt.getInstance().modifyGroupNotification(id, text, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                hideLoading();
                ToastUtils.showShort(desc);
            }

            @Override
            public void onSuccess() {
                // On success the notice takes the same path as a name change: close the editor and
                // reload.
                modifyGroupInfoSuccess();
            }
        });
    }

    /**
     * Closes the editor and reloads the details, which show the change.
     */
    @Override
    public void modifyGroupInfoSuccess() {
        // false keeps this fragment on the stack and pops only what sits above it.
        popTo(GroupProfileFragment.class, false);
        loadData();
    }
}
