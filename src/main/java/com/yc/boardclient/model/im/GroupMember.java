package com.yc.boardclient.model.im;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 群成员列表的一行: a section label (type 0, name holds its title) or a member (type 1).
 */
public class GroupMember implements MultiItemEntity {

    private final int itemType;
    public String name;
    public String avatar;

    public GroupMember(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
