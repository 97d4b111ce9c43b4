/*
 * Shows one image in a pinch-zoomable view, loaded by Glide from the URL passed to newInstance;
 * initData reads the URL from the arguments before initView starts the load.
 */
package com.yc.boardclient.views.cloud;

import android.os.Bundle;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.yc.boardclient.R;
import com.yc.boardclient.views.base.BaseChildFragment;
import com.yc.boardclient.widget.PinchImageView;

public class ImageFragment extends BaseChildFragment {

    private String url;

    @BindView(R.id.imageView)
    PinchImageView imageView;

    public static ImageFragment newInstance(String url) {
        ImageFragment f = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_preview_image;
    }

    @Override
    protected void initData() {
        url = getArguments().getString("url");
    }

    @Override
    protected void initView() {
        // Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this)
                .load(url)
                .into(imageView);
    }
}
