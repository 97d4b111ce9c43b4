/*
 * Builds new Glide request options that center-crop images to fill their target view.
 */
package com.yc.boardclient.helper;

import com.bumptech.glide.request.RequestOptions;

public class GlideHelper {
    public static RequestOptions getRequestOptions() {
        return new RequestOptions()
                .centerCrop();
    }
}
