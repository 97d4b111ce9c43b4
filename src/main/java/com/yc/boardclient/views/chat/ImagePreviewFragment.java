/*
 * Shows a cached image in a pinch-zoom view. initView turns the file name from the arguments into
 * a cache path. getImage decodes a smaller copy sized from the screen and rotates it by its EXIF
 * orientation tag. It returns null when the file can't be decoded or read.
 */
package com.yc.boardclient.views.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.yc.boardclient.R;
import com.yc.boardclient.utils.FileUtil;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.PinchImageView;
import com.yc.boardclient.widget.TopBar;

import java.io.IOException;

public class ImagePreviewFragment extends BaseStatusBarFragment {
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.pinch_image_view)
    PinchImageView pinchImageView;

    private String fileName;
    public static ImagePreviewFragment newInstance(String fileName){
        ImagePreviewFragment f = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        // This key must match the one initData reads back.
        bundle.putString("fileName",fileName);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_view;
    }

    @Override
    protected void initData() {
        fileName = getArguments().getString("fileName");
    }

    @Override
    protected void initView() {
        topBar.setTitle("图片预览");
        initToolbarNav(topBar.getToolbar());

        Bitmap bitmap = getImage(FileUtil.getCacheFilePath(fileName));
        // A null result leaves the view empty; if the file could not be decoded, getImage has
        // already shown a toast.
        if (bitmap != null){
            pinchImageView.setImageBitmap(bitmap);
        }
    }

    private Bitmap getImage(String path){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the width and height into options; it loads no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Raw height and width of image

        int reqWidth,reqHeight;
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The longer side is fitted to half of the screen's matching side, and the other side is
        // scaled to keep the ratio; for example, a 4000x3000 image on a screen 1080 wide gives
        // reqWidth 540 and reqHeight 405.
        if (width > height){
            reqWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth()/2;
            reqHeight = (reqWidth*height)/width;
        }else{
            reqHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight()/2;
            reqWidth = (reqHeight*width)/height;
        }

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles the factor while both halved sides stay above their targets, so it stays a
            // power of two; for 4000x3000, factors 1 and 2 pass, but at 4 the height 1500/4 = 375
            // is not above 405, so the image is decoded at 1000x750.
            while (halfHeight / inSampleSize > reqHeight
                    && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        Bitmap bm = null;
        try{
            options.inSampleSize = inSampleSize;

            // The second decode reuses the same options and now loads pixels at the chosen sample
            // size.
            options.inJustDecodeBounds = false;
            Matrix mat = new Matrix();
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            if (decoded == null) {
                ToastUtils.showShort(R.string.file_not_found);
                return null;
            }
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only 90, 180 and 270 degree tags rotate; any other value leaves the image as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mat.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mat.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mat.postRotate(270);
                    break;
            }

            // Builds a new bitmap through the rotation matrix with filtering on; when no rotation
            // was added, the matrix is the identity.
            bm = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), mat, true);
        }catch(IOException e){

        }
        return bm;
    }

    @Override
    public View getRootView() {
        return root;
    }


}
