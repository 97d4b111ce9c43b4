/*
 * Shows one folder of a cloud disk, either the shared class disk or the user's own, as a paged
 * list, and lets the user walk into folders, step back out and open files. The disk type comes in
 * through the arguments set by newInstance; parentId names the folder being listed and dirs is a
 * stack of folders to return to. onLoadData is registered as the page helper's load callback and
 * sends a request to the presenter, and the page that comes back in cloudDiskSuccess is rebuilt
 * into adapter rows. Tapping a file asks for its details, and getFileInfoSuccess routes it to a
 * video, image or document screen.
 */
package com.yc.boardclient.views.cloud;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.contract.CloudFileContract;
import com.yc.boardclient.enums.DiskType;
import com.yc.boardclient.enums.FileType;
import com.yc.boardclient.model.CloudFile;
import com.yc.boardclient.model.FileInfo;
import com.yc.boardclient.model.request.CloudDiskRequest;
import com.yc.boardclient.model.request.PageExt;
import com.yc.boardclient.presenter.CloudFilePresenter;
import com.yc.boardclient.utils.PageUtil;
import com.yc.boardclient.views.adapter.CloudFileAdapter;
import com.yc.boardclient.views.base.BaseChildFragment;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.component.event.BusUtil;
import com.yc.framework.android.component.page.PageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zlc.season.rxdownload2.RxDownload;

/**
 * 云盘文件界面
 */
public class CloudFileFragment extends BaseChildFragment<CloudFileContract.CloudFilePresenter> implements CloudFileContract.CloudFileView, PageHelper.OnLoadDataListener {

    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.tvBack)
    TextView tvBack;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.rv_file)
    RecyclerView rvFile;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Disk kind read from the arguments; its enum name is sent as the request's diskType.
     */
    private DiskType diskType;
    /**
     * Id of the folder currently listed; 0 means the disk root, where no back row is added.
     */
    private int parentId = 0;
    /**
     * Backing list for the adapter; created in initData and passed to the adapter in initView.
     */
    private List<CloudFile> cloudFileList; //云盘文件列表
    private RxDownload rxDownload;
    /**
     * Ties the list, the swipe refresh and the adapter together for paging; built in initView.
     */
    private PageUtil<CloudFile, BaseViewHolder> pageUtil;
    //记录层级关系，方便返回上级文件夹
    private LinkedList<Integer> dirs = new LinkedList<>();

    /**
     * The disk type travels in the Bundle under "DISK_TYPE" so initData can read it back even
     * after the fragment is recreated.
     */
    public static CloudFileFragment newInstance(DiskType diskType) {
        CloudFileFragment f = new CloudFileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DISK_TYPE", diskType);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_file;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            diskType = (DiskType) bundle.getSerializable("DISK_TYPE");
        } else {
            // Without arguments the screen shows an error toast and closes itself.
            ToastUtils.showShort("页面加载错误");
            pop();
        }
        rxDownload = RxDownload.getInstance(AppContext.getAppContext());
        cloudFileList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        initToolbar();


        CloudFileAdapter cloudFileAdapter = new CloudFileAdapter(cloudFileList);
        rvFile.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvFile.setAdapter(cloudFileAdapter);
        pageUtil = new PageUtil<CloudFile, BaseViewHolder>(rvFile, refreshLayout, cloudFileAdapter);
        // Registers onLoadData as the helper's page-loading callback.
        pageUtil.setOnLoadDataListener(this);

        // Only two child views react, the back row and a file row; taps on other ids do nothing.
        cloudFileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.rlBackRoot) {
                //返回上级
                if (!dirs.isEmpty()) {
                    // Popping restores the folder that was pushed when this one was entered, then
                    // the list reloads from the first page.
                    parentId = dirs.pop();
                    loadData();
                }
            } else if (view.getId() == R.id.rlFileRoot) {
                CloudFile cloudFile = (CloudFile) adapter.getItem(position);
                if (cloudFile != null) {
                    if (FileType.isDir(cloudFile.fileType)) {
                        //进入文件夹
                        dirs.push(cloudFile.level == 1 ? 0 : cloudFile.parentId);
                        // The folder to return to was pushed just before: the clicked item's
                        // parentId, or 0 for a top-level (level 1) item. Entering root, then A,
                        // then B pushes 0 and then A's id, so two back taps return through A to
                        // the root.
                        parentId = cloudFile.id;
                        loadData();
                    } else {
                        // Files are not opened here; the presenter fetches details by id and type,
                        // and the answer arrives in getFileInfoSuccess.
                        showLoading();
                        getPresenter().getFileInfo(cloudFile.id, cloudFile.fileType);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Always starts over at the first page, so the list reflects the current parentId.
        showLoading();
        pageUtil.firstFetchData();
    }

    //初始化toolbar
    private void initToolbar() {
        topBar.setTitle(diskType == DiskType.Class ? "共享课件" : "我的云盘");
        initToolbarNav(topBar.getToolbar());
    }


    @Override
    public void cloudDiskSuccess(PageExt<CloudFile> filePageExt) {
        // A fresh PageExt keeps the same paging numbers but gets adapter rows as items, so the
        // back row can be put in front without touching the server's page.
        PageExt<CloudFile> cloudFilePageExt = new PageExt<>();
        cloudFilePageExt.totalCount = filePageExt.totalCount;
        cloudFilePageExt.total = filePageExt.total;
        cloudFilePageExt.totalPages = filePageExt.totalPages;
        cloudFilePageExt.pageIndex = filePageExt.pageIndex;
        cloudFilePageExt.pageSize = filePageExt.pageSize;
        cloudFilePageExt.hasPrev = filePageExt.hasPrev;
        cloudFilePageExt.hasNext = filePageExt.hasNext;
        cloudFilePageExt.items = createMultiCloudFileList(filePageExt);
        pageUtil.fetchDataComplete(cloudFilePageExt);
    }

    /**
     * Builds the adapter rows for one page. On the first page of a folder (parentId not 0, root) a
     * type 0 back row comes first, then each server item is copied into a type 1 row. For example, a page of 3 items
     * inside a folder gives 4 rows.
     */
    @NonNull
    private List<CloudFile> createMultiCloudFileList(PageExt<CloudFile> filePageExt) {
        List<CloudFile> cloudFiles = new ArrayList<>();
        if (parentId != 0 && filePageExt.pageIndex == 0) {//非云盘根目录，首页添加返回上级项
            CloudFile backParent = new CloudFile(CloudFile.TYPE_BACK);
            cloudFiles.add(backParent);
        }
        for (CloudFile item : filePageExt.items) {
            CloudFile cloudFile = new CloudFile(CloudFile.TYPE_NORMAL);
            cloudFile.classId = item.classId;
            cloudFile.createTime = item.createTime;
            cloudFile.diskType = item.diskType;
            cloudFile.fileType = item.fileType;
            cloudFile.icon = item.icon;
            cloudFile.level = item.level;
            cloudFile.parentId = item.parentId;
            cloudFile.name = item.name;
            cloudFile.sizeName = item.sizeName;
            cloudFile.userId = item.userId;
            cloudFile.id = item.id;
            cloudFiles.add(cloudFile);
        }
        return cloudFiles;
    }

    @Override
    protected CloudFileContract.CloudFilePresenter createPresenter() {
        return new CloudFilePresenter();
    }

    @Override
    public void onLoadData(int pageIndex, int pageSize) {
        // Built fresh for every page from the current parentId and diskType; schoolId comes from
        // the logged-in user.
        CloudDiskRequest cloudDiskRequest = new CloudDiskRequest();
        cloudDiskRequest.parentId = parentId;
        cloudDiskRequest.diskType = diskType.name();
        cloudDiskRequest.schoolId = AppContext.getCurrentUser().schoolId;
        cloudDiskRequest.tenantId = 0; //tenantId 默认传值为0
        cloudDiskRequest.pageIndex = pageIndex;
        cloudDiskRequest.pageSize = pageSize;
        getPresenter().requestCloudDisk(cloudDiskRequest);
    }

    //获取云盘文件详细信息成功
    @Override
    public void getFileInfoSuccess(FileInfo fileInfo, int fileType) {
        // fileType is the value passed to getFileInfo from the tapped row and is matched against
        // the FileType ids. Video and photo open straight from the remote URL, the listed document
        // types are downloaded first, and any other type only shows a toast.
        if (fileType == FileType.Video.getTypeId()) {
            //视频类型
            BusUtil.post(new AppEvent.StartBrother(VideoFragment.newInstance(fileInfo.name, fileInfo.fileUrl)));
        } else if (fileType == FileType.Photo.getTypeId()) {
            //图片类型
            BusUtil.post(new AppEvent.StartBrother(ImageFragment.newInstance(fileInfo.fileUrl)));
        } else if (fileType == FileType.Txt.getTypeId()
                || fileType == FileType.Doc.getTypeId()
                || fileType == FileType.PDF.getTypeId()
                || fileType == FileType.Excel.getTypeId()
                || fileType == FileType.PPT.getTypeId()) {
            //文件下载，且打开
            showLoading();
            // The downloaded file comes back in downloadFileSuccess.
            getPresenter().downloadFile(fileInfo.name, fileInfo.fileUrl);
        } else {
            ToastUtils.showShort("不支持的文件格式");
        }
    }

    //下载云盘文件成功
    @Override
    public void downloadFileSuccess(File file) {
        LogUtils.e("文件路径...." + file.getAbsolutePath());
        // The preview screen gets the local name and absolute path of the downloaded file.
        BusUtil.post(new AppEvent.StartBrother(FilePreviewFragment.newInstance(file.getName(), file.getAbsolutePath())));
    }

    @Override
    public RxDownload getRxDownload() {
        // Exposes the instance created in initData through the view contract.
        return rxDownload;
    }
}
