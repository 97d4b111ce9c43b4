/*
 * Edits one piece of group information, either the name or the notice, chosen by the enum
 * argument. The text field's watcher keeps keyword equal to the current text. The toolbar's
 * confirm action passes the type and keyword to the target fragment, which must be a
 * GroupProfileFragment, to carry out the change.
 */
package com.yc.boardclient.views.chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.yc.boardclient.R;
import com.yc.boardclient.enums.ModifyGroupInfoType;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.ui.IPresenter;

public class ModifyGroupInfoFragment extends BaseStatusBarFragment {

    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.etContent)
    EditText etContent;

    /**
     * Read from the arguments in initData; it decides both the title and the confirm action.
     */
    private ModifyGroupInfoType modifyGroupInfoType;
    private String keyword;

    public static ModifyGroupInfoFragment newInstance(ModifyGroupInfoType modifyGroupInfoType){
        ModifyGroupInfoFragment modifyGroupInfoFragment = new ModifyGroupInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("modify",modifyGroupInfoType);
        modifyGroupInfoFragment.setArguments(args);
        return modifyGroupInfoFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_group_info;
    }

    @Override
    protected void initData() {
        modifyGroupInfoType = (ModifyGroupInfoType) getArguments().getSerializable("modify");
    }

    @Override
    protected void initView() {
        initToolbar();
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged does any work, refreshing keyword after each edit.
                keyword = s.toString();
            }
        });
    }

    private void initToolbar(){
        // Any other type gets neither a title nor a confirm button, only the navigation set below.
        if (modifyGroupInfoType==ModifyGroupInfoType.GROUP_NAME){
            setModifyGroupNameToolbar();
        }else if (modifyGroupInfoType == ModifyGroupInfoType.GROUP_NOTICE){
            setModifyGroupNoticeToolbar();
        }
        initToolbarNav(topBar.getToolbar());
    }

    private void setModifyGroupNameToolbar(){
        topBar.setTitle("修改群名称");
        topBar.setMoreText("确定", v ->{
            // The profile that opened this editor saves the text and closes it on success.
            ((GroupProfileFragment) getTargetFragment()).modifyGroupInfo(modifyGroupInfoType, keyword);
        });
    }

    private void setModifyGroupNoticeToolbar(){
        topBar.setTitle("修改群公告");
        // Same hand-off as the name path; passing modifyGroupInfoType lets the profile tell which
        // field to update.
        topBar.setMoreText("确定",v ->{
            ((GroupProfileFragment) getTargetFragment()).modifyGroupInfo(modifyGroupInfoType, keyword);
        });
    }

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }
}
