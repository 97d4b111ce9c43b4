/*
 * Declares the contact detail view and presenter: the presenter takes a ContactDetailRequest and
 * the view receives the result as a PageExt of ContactDetailBean items.
 */
package com.yc.boardclient.contract;

import com.yc.boardclient.model.ContactDetailBean;
import com.yc.boardclient.model.request.ContactDetailRequest;
import com.yc.boardclient.model.request.PageExt;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface ContactDetailContract {
    public interface ContactDetailView extends IView {

        void getContactDetailSuccess(PageExt<ContactDetailBean> data);
    }

    public interface ContactDetailPresenter extends IPresenter<ContactDetailView> {

        void getContactDetail(ContactDetailRequest contactDetailRequest);
    }
}
