/*
 * Declares a school search in which the presenter takes a SearchSchoolRequest and the view
 * receives the resulting page of SchoolInfo items as a PageExt.
 */
package com.yc.boardclient.contract;

import com.yc.boardclient.model.SchoolInfo;
import com.yc.boardclient.model.request.PageExt;
import com.yc.boardclient.model.request.SearchSchoolRequest;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface SearchSchoolContract {
    public interface SearchSchoolView extends IView {
        void searchSchoolSuccess(PageExt<SchoolInfo> data);
    }

    public interface SearchSchoolPresenter extends IPresenter<SearchSchoolView> {
        void searchSchool(SearchSchoolRequest request);
    }
}
