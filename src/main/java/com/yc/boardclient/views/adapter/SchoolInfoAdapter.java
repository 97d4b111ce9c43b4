/*
 * Shows each school's name and area in a single-layout list.
 */
package com.yc.boardclient.views.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yc.boardclient.R;
import com.yc.boardclient.model.SchoolInfo;

/**
 * 所属学校 适配器
 */
public class SchoolInfoAdapter extends BaseQuickAdapter<SchoolInfo, BaseViewHolder> {
    public SchoolInfoAdapter() {
        super(R.layout.list_item_school_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolInfo item) {
        helper.setText(R.id.tv_school_name,item.name);
        // The area value goes into the address field.
        helper.setText(R.id.tv_address,item.area);
    }
}
