/*
 * Expandable school row in a multi-type list, whose children are ClassModel rows.
 */
package com.yc.boardclient.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 描述: 学校
 */
public class SchoolModel extends AbstractExpandableItem<ClassModel> implements MultiItemEntity {
    public int schoolId;
    public String schoolName;
    public List<ClassModel> classes;


    @Override
    public int getLevel() {
        // Level 0 and item type 0 mark a school as a top-level row, while ClassModel rows report
        // item type 1.
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
