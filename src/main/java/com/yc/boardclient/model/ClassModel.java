/*
 * Class row in a multi-type list, together with its school name.
 */
package com.yc.boardclient.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 描述: 班级
 */
public class ClassModel implements MultiItemEntity {
    public int classId;
    public String className;
    public String schoolName;

    @Override
    public int getItemType() {
        // Always item type 1, which keeps classes apart from schools, since SchoolModel reports 0.
        return 1;
    }
}
