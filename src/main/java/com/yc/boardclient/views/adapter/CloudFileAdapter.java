/*
 * Lists cloud-drive entries using two row layouts: a back row for leaving the current folder, and
 * normal rows showing file icon, size, creation time and name. Each item's type selects its
 * layout, and clicks on either row root are reported through the adapter's child-click listener.
 */
package com.yc.boardclient.views.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yc.boardclient.R;
import com.yc.boardclient.enums.FileType;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.boardclient.model.CloudFile;

import java.util.List;

public class CloudFileAdapter extends BaseMultiItemQuickAdapter<CloudFile, BaseViewHolder> {

    public CloudFileAdapter(List<CloudFile> data) {
        super(data);
        // Each CloudFile's item type chooses the layout, so items must report TYPE_BACK or
        // TYPE_NORMAL.
        addItemType(CloudFile.TYPE_BACK, R.layout.list_item_cloud_file_back);
        addItemType(CloudFile.TYPE_NORMAL, R.layout.list_item_file);
    }

    @Override
    protected void convert(BaseViewHolder helper, CloudFile item) {
        switch (helper.getItemViewType()) {
            case CloudFile.TYPE_BACK:
                // The back row binds no data and only registers a click on its root.
                helper.addOnClickListener(R.id.rlBackRoot);
                break;
            case CloudFile.TYPE_NORMAL:
                ImageView fileIconView = helper.getView(R.id.iv_file_type);
                // The icon is loaded from the item's icon URL, with Glide bound to the row view.
                Glide.with(helper.itemView).load(item.icon).into(fileIconView);
                //文件夹不展示大小
                helper.setText(R.id.tv_file_size, FileType.isDir(item.fileType)?"":item.sizeName);
                helper.setText(R.id.tv_updated_time, ViewHelper.formatFullTime(item.createTime));
                helper.setText(R.id.tv_file_name, item.name);
                // Registering the root lets the host handle a file tap through the adapter's
                // child-click callback.
                helper.addOnClickListener(R.id.rlFileRoot);
                break;
            // Any other item type binds nothing.
            default:
                break;
        }
    }
}
