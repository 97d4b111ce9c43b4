/*
 * Shows class contacts with avatar, name and mobile number, and reports taps on the call icon
 * through the adapter's child-click listener.
 */
package com.yc.boardclient.views.adapter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.qcloud.ui.CircleImageView;
import com.yc.boardclient.R;
import com.yc.boardclient.model.ContactDetailBean;

public class ContactDetailAdapter extends BaseQuickAdapter<ContactDetailBean, BaseViewHolder> {

    public ContactDetailAdapter() {
        super(R.layout.list_item_contact);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactDetailBean item) {
        CircleImageView contactIcon = helper.getView(R.id.iv_avatar);
        // An empty or null URL sets the default avatar explicitly, so a recycled row never keeps
        // the previous contact's picture.
        if (TextUtils.isEmpty(item.imgUrl)) {
            contactIcon.setImageResource(R.mipmap.im_default_avatar);
        } else {
            Glide.with(contactIcon).load(item.imgUrl).into(contactIcon);
        }
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_phone_number, item.mobile);
        // The host receives call-icon taps and reads the number from the clicked item.
        helper.addOnClickListener(R.id.iv_call_phone);
    }
}
