/*
 * Shows a group's members in one list, with owners and admins first. The group id, type and count
 * come in as fragment arguments. loadData asks the IM group manager for the members, with this
 * fragment as the callback. onSuccess splits the results by role, puts a label row before each
 * part, and hands the joined list to the adapter. onError only hides the loading state and leaves
 * earlier rows in place.
 */
package com.yc.boardclient.views.chat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.yc.boardclient.R;
import com.yc.boardclient.model.im.GroupMember;
import com.yc.boardclient.views.adapter.MemberListAdapter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own callback for getGroupMembers, so onSuccess and onError below are the replies to
 * loadData.
 */
public class MemberListFragment extends BaseStatusBarFragment implements TIMValueCallBack<List<TIMGroupMemberInfo>>{

    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.rv_members)
    RecyclerView rvMembers;
    @BindView(R.id.root)
    LinearLayout root;

    private String groupId;
    private String type;
    private long memberCount;
    /**
     * Holds the admin rows while sorting, then becomes the full list given to the adapter: admin
     * label, admins, member label, other members.
     */
    private List<GroupMember> adminMembers;
    private List<GroupMember> normalMembers;

    private MemberListAdapter memberListAdapter;

    /**
     * initData reads these arguments back under the same keys. groupId is what loadData passes to
     * getGroupMembers.
     */
    public static MemberListFragment newInstance(String groupId,String groupType,long memberCount){
        MemberListFragment fragment = new MemberListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("memberId",groupId);
        bundle.putString("groupType",groupType);
        bundle.putLong("memberCount",memberCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_list;
    }

    @Override
    protected void initData() {
        this.groupId = getArguments().getString("memberId");
        this.type = getArguments().getString("groupType");
        this.memberCount = getArguments().getLong("memberCount");
        this.adminMembers = new ArrayList<>();
        this.normalMembers = new ArrayList<>();
    }

    @Override
    protected void initView() {
        initToolbar();
        rvMembers.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Relies on initData having already created adminMembers; the adapter starts on that empty
        // list until onSuccess fills it.
        memberListAdapter = new MemberListAdapter(adminMembers);
        rvMembers.setAdapter(memberListAdapter);
    }

    @Override
    protected void loadData() {
        showLoading();
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId,this);
    }

    private void initToolbar(){
        // The count shown comes from the arguments, not from the loaded members, so onSuccess does
        // not update it.
        topBar.setTitle("成员列表("+memberCount+")");
        initToolbarNav(topBar.getToolbar());
    }

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public void onError(int code, String desc) {
        hideLoading();
    }

    @Override
    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
        hideLoading();
        // A null result keeps whatever rows were shown before.
        if (timGroupMemberInfos!=null){
            // Clearing both lists lets a repeated load replace the rows instead of appending
            // duplicates.
            adminMembers.clear();
            normalMembers.clear();
            for (TIMGroupMemberInfo item : timGroupMemberInfos){
                GroupMember groupMember = new GroupMember(MemberListAdapter.TYPE_LEVEL_MEMBER);
                // Falls back to the user id when the name card is null or empty.
                groupMember.name = TextUtils.isEmpty(item.getNameCard()) ? item.getUser() : item.getNameCard();
                groupMember.avatar = item.getFaceUrl();
                // Only the Owner and Admin roles go to the top section; every other role counts as
                // an ordinary member.
                if (item.getRole()== TIMGroupMemberRoleType.Owner
                        || item.getRole()== TIMGroupMemberRoleType.Admin){
                    adminMembers.add(groupMember);
                }else{
                    normalMembers.add(groupMember);
                }
            }
            GroupMember adminGroupMember = new GroupMember(MemberListAdapter.TYPE_LEVEL_LABEL);
            // Each size is read before its label is inserted, so it counts people only; with 2
            // admins and 3 others the list ends as label(2), 2 admins, label(3), 3 others, which
            // is 7 rows.
            adminGroupMember.name = "群主、管理员("+adminMembers.size()+")";
            adminMembers.add(0,adminGroupMember);
            GroupMember normalGroupMember = new GroupMember(MemberListAdapter.TYPE_LEVEL_LABEL);
            normalGroupMember.name = "其他成员("+normalMembers.size()+")";
            normalMembers.add(0,normalGroupMember);

            adminMembers.addAll(normalMembers);
            memberListAdapter.setNewData(adminMembers);
        }
    }
}
