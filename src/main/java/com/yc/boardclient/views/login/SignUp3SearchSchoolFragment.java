/*
 * Lets the user search schools by keyword with paged results, hands the chosen school to a
 * caller-set listener, then pops itself. PageUtil ties together the RecyclerView, the swipe
 * refresh and the adapter, and calls onLoadData for each page. onLoadData builds a
 * SearchSchoolRequest from the current keyword, and the presenter's result comes back through
 * searchSchoolSuccess into pageUtil.fetchDataComplete. afterTextChanged keeps keyword in step with
 * the EditText, and the keyboard search action starts a new first-page fetch. isFirstEnter stops a
 * cleared search box from refetching before any result has arrived.
 */
package com.yc.boardclient.views.login;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yc.boardclient.R;
import com.yc.boardclient.contract.SearchSchoolContract;
import com.yc.boardclient.model.SchoolInfo;
import com.yc.boardclient.model.request.PageExt;
import com.yc.boardclient.model.request.SearchSchoolRequest;
import com.yc.boardclient.presenter.SearchSchoolPresenter;
import com.yc.boardclient.utils.PageUtil;
import com.yc.boardclient.views.adapter.SchoolInfoAdapter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.component.page.PageHelper;

public class SignUp3SearchSchoolFragment extends BaseStatusBarFragment<SearchSchoolContract.SearchSchoolPresenter> implements SearchSchoolContract.SearchSchoolView, PageHelper.OnLoadDataListener, TextWatcher {
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv_school)
    RecyclerView rvSchool;
    @BindView(R.id.root)
    LinearLayout root;

    private SchoolInfoAdapter schoolInfoAdapter;
    /**
     * Drives paging: it supplies the page index and size to onLoadData and receives the results.
     */
    private PageUtil<SchoolInfo, BaseViewHolder> pageUtil;
    /**
     * Becomes false once the first result arrives, which enables the automatic reload when the
     * text is cleared.
     */
    private boolean isFirstEnter = true;
    /**
     * Starts empty, so a load before anything is typed searches with an empty keyword.
     */
    private String keyword = "";

    public interface OnSchoolItemClick {
        void onSchoolItemClick(SchoolInfo schoolInfo);
    }

    public static SignUp3SearchSchoolFragment newInstance() {
        return new SignUp3SearchSchoolFragment();
    }

    /**
     * Null unless setOnSchoolItemClick was called, in which case a click only pops the screen.
     */
    private OnSchoolItemClick onSchoolItemClick;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_school;
    }

    @Override
    protected void initView() {
        initToolbar();
        schoolInfoAdapter = new SchoolInfoAdapter();
        rvSchool.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSchool.setAdapter(schoolInfoAdapter);
        schoolInfoAdapter.setOnItemClickListener(this::performSchoolInfoItemClick);
        pageUtil = new PageUtil<>(rvSchool, refreshLayout, schoolInfoAdapter);
        pageUtil.setOnLoadDataListener(this);
        // This fragment is its own TextWatcher, and only afterTextChanged does work.
        etSearch.addTextChangedListener(this);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        // With an empty keyword, a toast is shown and the event is consumed. Actions other than
        // search return false, so the default editor handling still runs.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showShort("请输入名称或关键字搜索");
                return true;
            } else {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();
                    showLoading();
                    // Restarts paging from the first page, which calls onLoadData with the current
                    // keyword.
                    pageUtil.firstFetchData();
                    return true;
                }
            }
            return false;
        });
    }

    private void performSchoolInfoItemClick(BaseQuickAdapter adapter, View view, int position) {
        SchoolInfo schoolInfo = (SchoolInfo) adapter.getItem(position);
        if (schoolInfo == null) {
            return;
        }

        if (onSchoolItemClick != null) {
            onSchoolItemClick.onSchoolItemClick(schoolInfo);
        }

        // Pops after the callback whether or not a listener was set.
        pop();
    }

    @Override
    protected void loadData() {
        showLoading();
        pageUtil.firstFetchData();
    }

    private void initToolbar() {
        topBar.setTitle("选择学校");
        initToolbarNav(topBar.getToolbar());
    }

    @Override
    public void onLoadData(int pageIndex, int pageSize) {
        SearchSchoolRequest searchSchoolRequest = new SearchSchoolRequest();
        searchSchoolRequest.keyword = keyword;
        searchSchoolRequest.pageIndex = pageIndex;
        searchSchoolRequest.pageSize = pageSize;
        searchSchoolRequest.schoolId = 0;
        searchSchoolRequest.tenantId = 0;
        getPresenter().searchSchool(searchSchoolRequest);
    }

    @Override
    protected SearchSchoolContract.SearchSchoolPresenter createPresenter() {
        return new SearchSchoolPresenter();
    }

    @Override
    public void searchSchoolSuccess(PageExt<SchoolInfo> schoolInfoPageExt) {
        // Flipping isFirstEnter here means a cleared search box reloads only after at least one
        // result has been shown.
        pageUtil.fetchDataComplete(schoolInfoPageExt);
        isFirstEnter = false;
    }

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only empty text triggers a fetch on its own; non-empty text waits for the search action.
        // For example, typing "a" then deleting it sets keyword to "" and, after an earlier
        // result, reloads with no filter.
        keyword = s.toString();
        if (s.toString().length() <= 0) {
            if (!isFirstEnter) {
                pageUtil.firstFetchData();
            }
        }
    }

    /**
     * The caller sets this before showing the fragment to receive the chosen school.
     */
    public void setOnSchoolItemClick(OnSchoolItemClick onSchoolItemClick) {
        this.onSchoolItemClick = onSchoolItemClick;
    }
}
