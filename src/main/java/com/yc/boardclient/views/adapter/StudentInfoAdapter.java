/*
 * Lists the user's students with school, name and student code, and reports delete-icon taps
 * through the adapter's child-click listener.
 */
package com.yc.boardclient.views.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yc.boardclient.R;
import com.yc.boardclient.model.role.Student;

/**
 * 所属学生列表适配器
 */
public class StudentInfoAdapter extends BaseQuickAdapter<Student, BaseViewHolder> {
    public StudentInfoAdapter() {
        super(R.layout.list_item_student_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, Student item) {
        helper.setText(R.id.tv_school_name,item.schoolName);
        helper.setText(R.id.tv_name,item.studentName);
        helper.setText(R.id.tv_number,item.studentCode);
        // The host handles the delete tap and reads which student from the clicked position.
        helper.addOnClickListener(R.id.iv_delete);
    }
}
