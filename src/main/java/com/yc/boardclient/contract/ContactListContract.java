/*
 * Declares the contact list view and presenter: getContactList takes an int user id, and the view
 * receives a CommunicationList on success.
 */
package com.yc.boardclient.contract;

import com.yc.boardclient.model.CommunicationList;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface ContactListContract {
    public interface ContactListView extends IView {
        public void getContactListSuccess(CommunicationList communicationList);
    }

    public interface ContactListPresenter extends IPresenter<ContactListView> {
        public void getContactList(int userId);
    }
}
