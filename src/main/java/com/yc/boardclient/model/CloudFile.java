/*
 * Cloud drive entry for a multi-type list; the item type given to the constructor selects either a
 * back-navigation row or a normal file row.
 */
package com.yc.boardclient.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 描述: 网盘文件
 */
public class CloudFile implements MultiItemEntity {
    public int id;
    public int userId;
    public int parentId;
    public Object classId;
    public int diskType;
    public int fileType;
    public String icon;
    public String sizeName;
    public String name;
    public String createTime;
    public int level;

    /**
     * Set only through the constructor; it is expected to be TYPE_BACK or TYPE_NORMAL, although
     * any int is accepted.
     */
    public int itemType;
    public static final int TYPE_BACK = 0;
    public static final int TYPE_NORMAL = 1;

    public CloudFile(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
