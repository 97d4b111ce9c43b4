/*
 * Wraps a message whose first element is an image. The bubble loads the local file if it still
 * exists, else the thumbnail url, into a size-bounded ImageView. A tap downloads the original
 * image into the cache under a name derived from its url, then posts an event opening the preview
 * with that name. save downloads the original into the public Download directory.
 */
package com.yc.boardclient.model.msg;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.utils.FileUtil;
import com.yc.boardclient.views.chat.ImagePreviewFragment;
import com.yc.framework.android.component.event.BusUtil;

import java.io.File;

/**
 * 图片消息: a thumbnail in the bubble (the local file while it is being sent); a tap downloads the
 * original into the cache and opens it in ImagePreviewFragment.
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param isOriginal the server keeps the file as sent, so every size is the original
     */
    public ImageMessage(String path, boolean isOriginal) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        message.addElement(elem);
    }

    private TIMImageElem getElem() {
        return (TIMImageElem) message.getElement(0);
    }

    /**
     * Linear search of the element's image list for the wanted size; it gives null when no image
     * of that type is present, which both callers check.
     */
    private TIMImage getImage(TIMImageType type) {
        for (TIMImage image : getElem().getImageList()) {
            if (image.getType() == type) return image;
        }
        return null;
    }

    @Override
    protected void showContent(FrameLayout bubble, Context context) {
        ImageView imageView = new ImageView(context);
        int max = context.getResources().getDimensionPixelSize(R.dimen.chat_image_max);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(max);
        imageView.setMaxHeight(max);
        String path = getElem().getPath();
        TIMImage thumb = getImage(TIMImageType.Thumb);
        // A sent image is shown from disk while its file remains; otherwise the thumbnail url is
        // used, and null when neither exists.
        Object source = path != null && new File(path).exists() ? path : thumb == null ? null : thumb.getUrl();
        bubble.addView(imageView);
        Glide.with(imageView).load(source).into(imageView);
        bubble.setOnClickListener(v -> preview());
    }

    private void preview() {
        TIMImage original = getImage(TIMImageType.Original);
        if (original == null) return;
        // The cache name is the hex hash of the original url, so the same image always maps to the
        // same file and a second tap reuses it; a hash of 255, for example, gives imgff.
        String fileName = "img" + Integer.toHexString(original.getUrl().hashCode());
        String path = FileUtil.getCacheFilePath(fileName);
        TIMCallBack open = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtils.showShort(R.string.chat_download_fail);
            }

            @Override
            public void onSuccess() {
                BusUtil.post(new AppEvent.StartBrother(ImagePreviewFragment.newInstance(fileName)));
            }
        };
        // A cached copy opens at once through the same callback; otherwise the download calls it
        // when it finishes.
        if (new File(path).exists()) open.onSuccess();
        else original.getImage(path, open);
    }

    @Override
    protected String getContentSummary() {
        return AppContext.getAppContext().getString(R.string.chat_summary_image);
    }

    @Override
    public void save() {
        TIMImage original = getImage(TIMImageType.Original);
        if (original == null) {
            ToastUtils.showShort(R.string.chat_save_fail);
            return;
        }
        // The file is saved under the last path segment of the original url.
        String path = getSavePath(new File(original.getUrl()).getName());
        original.getImage(path, saveCallBack(path));
    }
}
