/*
 * Shows group members as one flat list mixing section label rows and member rows, both backed by
 * GroupMember. Label rows show only the name text, and member rows show an avatar and name.
 */
package com.yc.boardclient.views.adapter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.qcloud.ui.CircleImageView;
import com.yc.boardclient.R;
import com.yc.boardclient.model.im.GroupMember;

import java.util.List;

public class MemberListAdapter extends BaseMultiItemQuickAdapter<GroupMember, BaseViewHolder> {
    /**
     * Each GroupMember's item type must be one of these values; for a label row the name field
     * holds the section title.
     */
    public static final int TYPE_LEVEL_LABEL = 0;
    public static final int TYPE_LEVEL_MEMBER = 1;

    public MemberListAdapter(List<GroupMember> data) {
        super(data);
        addItemType(TYPE_LEVEL_LABEL, R.layout.list_item_member_label);
        addItemType(TYPE_LEVEL_MEMBER, R.layout.list_item_member_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMember item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_LABEL:
                helper.setText(R.id.tv_label, item.name);
                break;
            case TYPE_LEVEL_MEMBER:
                CircleImageView iconView = helper.getView(R.id.iv_avatar);
                // With no avatar URL the default image is set explicitly, so a recycled row drops
                // the previous member's picture.
                if (TextUtils.isEmpty(item.avatar)){
                    iconView.setImageResource(R.mipmap.im_default_avatar);
                }else {
                    Glide.with(iconView).load(item.avatar).into(iconView);
                }
                helper.setText(R.id.tv_member_name, item.name);
                break;
        }
    }
}
