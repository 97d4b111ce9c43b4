/*
 * Shows a two-level contact list in which school rows show a school name and class rows show a
 * class name. Tapping a class row posts an event on the app bus that asks for a
 * ContactDetailFragment for that school, class and class id to be opened.
 */
package com.yc.boardclient.views.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.model.ClassModel;
import com.yc.boardclient.model.SchoolModel;
import com.yc.boardclient.views.mine.ContactDetailFragment;
import com.yc.framework.android.component.event.BusUtil;

import java.util.List;

public class ContactListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * These values must match what each MultiItemEntity returns as its item type, since they
     * select the layouts registered below.
     */
    public static final int TYPE_LEVEL_SCHOOL = 0;
    public static final int TYPE_LEVEL_CLASS = 1;

    public ContactListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_SCHOOL, R.layout.list_item_school);
        addItemType(TYPE_LEVEL_CLASS, R.layout.list_item_class);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_SCHOOL:
                // The type check guards the cast, so an item whose type and class disagree leaves
                // the row unbound.
                if (item instanceof SchoolModel) {
                    helper.setText(R.id.tv_school_name, ((SchoolModel) item).schoolName);
                }
                break;
            case TYPE_LEVEL_CLASS:
                if (item instanceof ClassModel) {
                    ClassModel classModel = (ClassModel) item;
                    helper.setText(R.id.tv_class_name, classModel.className);
                    // The listener is replaced on every bind, so a recycled row always opens the
                    // class it currently shows; the navigation itself is left to whoever handles
                    // StartBrother on the bus.
                    helper.itemView.setOnClickListener(v->{
                        BusUtil.post(new AppEvent.StartBrother(ContactDetailFragment.newInstance(classModel.schoolName,classModel.className,classModel.classId)));
                    });
                }
                // Other view types fall through without binding.
                break;
        }
    }
}
