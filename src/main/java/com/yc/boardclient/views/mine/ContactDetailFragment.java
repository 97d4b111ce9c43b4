/*
 * Shows a paged, searchable contact list for one class, with a button on each row that opens the
 * phone dialer. newInstance stores the school name, class name and class id as arguments, and
 * initData reads them back. PageUtil drives the paging by calling onLoadData with a page index and
 * size, which builds a request with the current keyword. The presenter answers in
 * getContactDetailSuccess, which hands the page back to PageUtil. A search runs from the
 * keyboard's search action, and clearing the field after the first load fetches the unfiltered
 * list again.
 */
package com.yc.boardclient.views.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.contract.ContactDetailContract;
import com.yc.boardclient.model.ContactDetailBean;
import com.yc.boardclient.model.request.ContactDetailRequest;
import com.yc.boardclient.model.request.PageExt;
import com.yc.boardclient.presenter.ContactDetailPresenter;
import com.yc.boardclient.utils.PageUtil;
import com.yc.boardclient.views.adapter.ContactDetailAdapter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.component.page.PageHelper;

public class ContactDetailFragment extends BaseStatusBarFragment<ContactDetailContract.ContactDetailPresenter> implements
        ContactDetailContract.ContactDetailView, PageHelper.OnLoadDataListener, TextWatcher {
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.rv_contact_detail)
    RecyclerView rvContactDetail;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;
    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.root)
    LinearLayout root;
    private String className;
    private String schoolName;
    private ContactDetailAdapter contactDetailAdapter;
    private int classId;
    private PageUtil<ContactDetailBean, BaseViewHolder> pageUtil;
    /**
     * Becomes false after the first page arrives; until then, clearing the search text does not
     * trigger a fetch.
     */
    private boolean isFirstEnter = true;
    /**
     * Kept equal to the search field by afterTextChanged and read by onLoadData, so every page
     * request uses the text present when it loads.
     */
    private String keyword = "";

    /**
     * These bundle keys must match the ones initData reads.
     */
    public static ContactDetailFragment newInstance(String schoolName, String className, int classId) {
        ContactDetailFragment f = new ContactDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("schoolName", schoolName);
        bundle.putString("className", className);
        bundle.putInt("classId", classId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_detail;
    }

    @Override
    protected void initData() {
        // Relies on the arguments set by newInstance.
        classId = getArguments().getInt("classId");
        schoolName = getArguments().getString("schoolName");
        className = getArguments().getString("className");
    }

    @Override
    protected void initView() {
        initToolbar();
        initSchoolName();

        contactDetailAdapter = new ContactDetailAdapter();
        rvContactDetail.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContactDetail.setAdapter(contactDetailAdapter);

        contactDetailAdapter.setOnItemChildClickListener(this::performItemChildClick);
        // PageUtil ties the list, the refresh layout and the adapter together; registering this
        // fragment makes it call onLoadData for each page.
        pageUtil = new PageUtil<ContactDetailBean, BaseViewHolder>(rvContactDetail, refreshLayout, contactDetailAdapter);
        pageUtil.setOnLoadDataListener(this);

        etSearch.addTextChangedListener(this);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        // The empty-keyword check comes before the action check, so any editor action with an
        // empty field shows a toast and is consumed. Non-search actions with text return false and
        // are left to default handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showShort("请输入名称或关键字搜索");
                return true;
            }
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftInput();
                showLoading();
                // Restarts paging from the first page using the keyword already stored by
                // afterTextChanged.
                pageUtil.firstFetchData();
                return true;
            }
            return false;
        });
    }

    private void initSchoolName() {
        tvSchoolName.setText(schoolName);
        // The class name is prefixed with ">  " so it reads as a step after the school name.
        tvClassName.setText(">  " + className);
    }

    /**
     * Initial fetch; keyword is still "" here, so the whole class is listed.
     */
    @Override
    protected void loadData() {
        showLoading();
        pageUtil.firstFetchData();
    }

    private void initToolbar() {
        topBar.setTitle("通讯录");
        initToolbarNav(topBar.getToolbar());
    }

    /**
     * Only taps on the call icon react, and a position with no item is ignored.
     */
    private void performItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_call_phone) {
            ContactDetailBean contactDetailBean = (ContactDetailBean) adapter.getItem(position);
            if (contactDetailBean != null) {
                call(contactDetailBean.mobile);
            }
        }
    }

    @Override
    protected ContactDetailContract.ContactDetailPresenter createPresenter() {
        return new ContactDetailPresenter();
    }

    @Override
    public void onLoadData(int pageIndex, int pageSize) {
        ContactDetailRequest contactDetailRequest = new ContactDetailRequest();
        contactDetailRequest.classId = classId;
        // The class comes from the arguments, but the school id comes from the current user rather
        // than from the school passed in.
        contactDetailRequest.schoolId = AppContext.getCurrentUser().schoolId;
        contactDetailRequest.keyword = keyword;
        contactDetailRequest.pageIndex = pageIndex;
        contactDetailRequest.pageSize = pageSize;
        contactDetailRequest.tenantId = 0;
        getPresenter().getContactDetail(contactDetailRequest);
    }

    @Override
    public void getContactDetailSuccess(PageExt<ContactDetailBean> contactDetailBeanPageExt) {
        pageUtil.fetchDataComplete(contactDetailBeanPageExt);
        isFirstEnter = false;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call is placed without
     * the user.
     */
    private void call(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("没有获取到联系方式");
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text edits only update the keyword; a fetch starts here only when the field becomes
        // empty after the first load. For example, clearing "li" reloads the full list.
        keyword = s.toString();
        if(s.toString().length()<=0&&!isFirstEnter){
            pageUtil.firstFetchData();
        }
    }

    @Override
    public View getRootView() {
        return root;
    }
}
