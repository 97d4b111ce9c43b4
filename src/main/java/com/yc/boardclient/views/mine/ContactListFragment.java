/*
 * Loads the current user's contacts, grouped as schools that each contain classes, and shows them
 * as a fully expanded two-level list. initData creates the backing list, initView hands it to the
 * adapter, and loadData asks the presenter for the user's contacts. The presenter's callback
 * rebuilds the list in place.
 */
package com.yc.boardclient.views.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.contract.ContactListContract;
import com.yc.boardclient.model.ClassModel;
import com.yc.boardclient.model.CommunicationList;
import com.yc.boardclient.model.SchoolModel;
import com.yc.boardclient.presenter.ContactListPresenter;
import com.yc.boardclient.views.adapter.ContactListAdapter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;

import java.util.ArrayList;

public class ContactListFragment extends BaseStatusBarFragment<ContactListContract.ContactListPresenter> implements
        ContactListContract.ContactListView {
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.rv_contact)
    RecyclerView rvContact;
    private ContactListAdapter adapter;
    /**
     * The same list instance is given to the adapter in initView and refilled on each load.
     */
    private ArrayList<MultiItemEntity> multiItemEntities;
    @BindView(R.id.root)
    LinearLayout root;

    public static ContactListFragment newInstance() {
        return new ContactListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void initData() {
        multiItemEntities = new ArrayList<>();
    }

    @Override
    protected void initView() {
        initToolbar();
        adapter = new ContactListAdapter(multiItemEntities);
        rvContact.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContact.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        showLoading();
        getPresenter().getContactList(AppContext.getCurrentUser().userId);
    }

    private void initToolbar() {
        topBar.setTitle("通讯录");
        initToolbarNav(topBar.getToolbar());
    }

    @Override
    public void getContactListSuccess(CommunicationList communicationList) {
        // Cleared first so that a repeated load replaces the entries instead of appending
        // duplicates.
        multiItemEntities.clear();
        for (SchoolModel schoolModel : communicationList.communicationLists) {
            // Each school is copied into a fresh item so its classes can be added as expandable
            // sub-items.
            SchoolModel schoolModelItem = new SchoolModel();
            schoolModelItem.schoolId = schoolModel.schoolId;
            schoolModelItem.schoolName = schoolModel.schoolName;
            schoolModelItem.classes = schoolModel.classes;
            for (ClassModel aClass : schoolModel.classes) {
                ClassModel classModelItem = new ClassModel();
                classModelItem.classId = aClass.classId;
                classModelItem.className = aClass.className;
                // Each class row also carries its school's name, taken from the parent school.
                classModelItem.schoolName = schoolModel.schoolName;
                schoolModelItem.addSubItem(classModelItem);
            }
            multiItemEntities.add(schoolModelItem);
        }
        adapter.setNewData(multiItemEntities);
        // Expands every school so all classes are visible without tapping.
        adapter.expandAll();
    }

    @Override
    protected ContactListContract.ContactListPresenter createPresenter() {
        return new ContactListPresenter();
    }


    @Override
    public View getRootView() {
        return root;
    }
}
