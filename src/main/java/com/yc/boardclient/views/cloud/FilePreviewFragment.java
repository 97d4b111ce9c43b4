/*
 * Opens a downloaded local document inside a TbsReaderView, added to the root layout at full size.
 * newInstance stores the title and absolute path in the arguments, initData reads them back, and
 * initView builds the reader and hands it the file. The reader is stopped in onDestroy.
 */
package com.yc.boardclient.views.cloud;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.smtt.sdk.TbsReaderView;
import com.yc.boardclient.R;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;

import java.io.File;

/**
 * 文件预览（doc、docx、pdf、ppt、pptx、xls、xlsx、txt）
 */
public class FilePreviewFragment extends BaseStatusBarFragment implements TbsReaderView.ReaderCallback {

    private TbsReaderView mTbsReaderView;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.topBar)
    TopBar topBar;

    private String fileName, filePath;


    public static FilePreviewFragment newInstance(String fileName, String filePath) {
        FilePreviewFragment f = new FilePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putString("filePath", filePath);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_preview;
    }

    @Override
    protected void initData() {
        fileName = getArguments().getString("fileName");
        filePath = getArguments().getString("filePath");
    }


    @Override
    protected void initView() {
        topBar.setTitle(fileName);
        initToolbarNav(topBar.getToolbar());

        //展示本地文件
        mTbsReaderView = new TbsReaderView(getActivity(), this);
        root.addView(mTbsReaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        displayFile(new File(filePath));

    }

    private void displayFile(File file) {
        // A null file or an empty path is only logged, and nothing is opened.
        if (file == null || TextUtils.isEmpty(file.toString())) {
            LogUtils.e("文件路径无效！");
            return;
        }
        //确保TbsReaderTemp文件夹存在
        String bsReaderTemp = "/storage/emulated/0/TbsReaderTemp";
        File bsReaderTempFile = new File(bsReaderTemp);
        // The reader is given a temp folder; it is created here if absent, and a failed mkdir is
        // only logged, not treated as fatal.
        if (!bsReaderTempFile.exists()) {
            LogUtils.d("准备创建/storage/emulated/0/TbsReaderTemp！！");
            boolean mkdir = bsReaderTempFile.mkdir();
            if (!mkdir) {
                LogUtils.e("创建/storage/emulated/0/TbsReaderTemp失败！！！！！");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.toString());
        bundle.putString("tempPath", Environment.getExternalStorageDirectory() + "/" + "TbsReaderTemp");
        // preOpen is asked with the file extension, and openFile runs only when it returns true;
        // otherwise nothing is opened.
        if (mTbsReaderView.preOpen(getFileType(file.toString()), false)) {
            mTbsReaderView.openFile(bundle);
        }
    }

    /**
     * Returns the text after the last dot of the path, so /sdcard/report.docx gives docx; an empty
     * path or one without a dot gives an empty string.
     */
    private String getFileType(String path) {
        String extension = "";

        if (TextUtils.isEmpty(path)) {
            return extension;

        }

        int dotIndex = path.lastIndexOf('.');

        if (dotIndex <= -1) {

            return extension;

        }

        extension = path.substring(dotIndex + 1);

        return extension;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTbsReaderView != null) {
            // Stops the reader created in initView; the null check covers a destroy that happens
            // before initView ran.
            mTbsReaderView.onStop();
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    @Override
    public View getRootView() {
        return root;
    }
}
