/*
 * Lets the user search a paged list of schools and pick one, then closes itself. PageUtil drives
 * paging over the RecyclerView and SwipeRefreshLayout and calls onLoadData for each page.
 * onLoadData builds a SearchSchoolRequest from the current keyword and hands it to the presenter,
 * whose result comes back through searchSchoolSuccess into PageUtil. The text watcher keeps
 * keyword in step with the search box, and the keyboard search action restarts from the first
 * page. A picked row goes to the registered OnSchoolItemClick before the fragment pops.
 */
package com.yc.boardclient.views.mine;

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
import com.yc.boardclient.common.AppContext;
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

public class SearchSchoolFragment extends
        BaseStatusBarFragment<SearchSchoolContract.SearchSchoolPresenter> implements SearchSchoolContract.SearchSchoolView, PageHelper.OnLoadDataListener, TextWatcher {

    private SchoolInfoAdapter schoolInfoAdapter;
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rv_school)
    RecyclerView rvSchool;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Cleared only after the first successful page arrives; until then, emptying the search box
     * does not trigger a refetch.
     */
    private boolean isFirstEnter = true; //是否首次进入
    /**
     * Always mirrors the search box text. It starts empty, so the keyboard action only shows the
     * prompt toast until something is typed.
     */
    private String keyword="";//筛选关键字

    private PageUtil<SchoolInfo, BaseViewHolder> pageUtil;//列表利器

    /**
     * May stay null; a picked row then only closes the fragment.
     */
    private OnSchoolItemClick onSchoolItemClick;

  //回调
    public interface OnSchoolItemClick {

        void onSchoolItemClick(SchoolInfo schoolInfo);
    }

    public static SearchSchoolFragment newInstance() {

        return new SearchSchoolFragment();
    }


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

        /**学校列表item的onCLick点击事件处理*/
        schoolInfoAdapter.setOnItemClickListener(this::performSchoolInfoItemClick);

        // Built after the adapter is attached, so the pages PageUtil loads land in the adapter the
        // list displays.
        pageUtil = new PageUtil<>(rvSchool, refreshLayout, schoolInfoAdapter);//初始化列表利器
        pageUtil.setOnLoadDataListener(this);

        /**输入框输入监听*/
        etSearch.addTextChangedListener(this);

        /**键盘搜索点击事件*/
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        // With an empty keyword, every editor action is consumed and only shows a toast. With
        // text, only the search action hides the keyboard and restarts from page one; other
        // actions return false so the system handles them.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            boolean result = false;
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showShort("请输入名称或关键字搜索");
                result = true;
            } else {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();
                    showLoading();
                    pageUtil.firstFetchData();
                    result = true;
                }
            }

            return result;
        });

    }

    /**
     * 学校列表item的onCLick点击事件处理
     */
    private void performSchoolInfoItemClick(BaseQuickAdapter adapter, View view, int position) {

        SchoolInfo schoolInfo = (SchoolInfo)adapter.getItem(position);
        // A position with no item is ignored, and the fragment stays open.
        if (null != schoolInfo) {
            if (null != onSchoolItemClick) {
                onSchoolItemClick.onSchoolItemClick(schoolInfo);
            }
            // Runs after the callback, so the receiver gets the school before this fragment is
            // removed.
            pop();


        }
    }


    @Override
    protected void loadData() {

        // The initial load uses whatever keyword holds at that moment, normally empty.
        showLoading();
        pageUtil.firstFetchData();
    }


    private void initToolbar() {

        topBar.setTitle("选择学校");
        initToolbarNav(topBar.getToolbar());
    }


    /**
     * PageUtil supplies currentPage and pageSize. The keyword and schoolId are read fresh on every
     * page, so typing between pages changes the filter mid-list. AppContext.getCurrentUser() must not
     * return null here.
     */
    @Override
    public void onLoadData(int currentPage, int pageSize) {

        SearchSchoolRequest searchSchoolRequest = new SearchSchoolRequest();
        searchSchoolRequest.keyword = keyword;//关键字
        searchSchoolRequest.pageIndex = currentPage;//对应pageIndex
        searchSchoolRequest.pageSize = pageSize;//对应pageSize
        searchSchoolRequest.schoolId = AppContext.getCurrentUser().schoolId;//schoolId
        searchSchoolRequest.tenantId = 0;//租户Id
        getPresenter().searchSchool(searchSchoolRequest);
    }


    @Override
    protected SearchSchoolContract.SearchSchoolPresenter createPresenter() {

        return new SearchSchoolPresenter();
    }

    @Override
    public void searchSchoolSuccess(PageExt<SchoolInfo> schoolInfoPageExt) {

        // This is the only place isFirstEnter is cleared, so until a load succeeds, emptying the
        // box does not refetch.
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

    /**
     * 输入框内容变化回调
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {

        // Typing alone never searches. Only when the box is emptied after a successful load does
        // the list reload from page one, and it does so without the loading indicator used
        // elsewhere.
        keyword = s.toString();
        if (s.toString().length() <= 0 && !isFirstEnter) {
            pageUtil.firstFetchData();
        }
    }

    /**设置监听回调*/
    public void setOnSchoolItemClick(SearchSchoolFragment.OnSchoolItemClick onSchoolItemClick) {

        this.onSchoolItemClick = onSchoolItemClick;
    }
}
