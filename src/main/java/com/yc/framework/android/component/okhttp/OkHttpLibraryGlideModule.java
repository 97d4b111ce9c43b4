/*
 * registerComponents adds nothing to Glide's registry, so this library module leaves Glide's
 * default loading components as they are.
 */
package com.yc.framework.android.component.okhttp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;

/**
 * <p>描述：OkHttp加载图片module</p>
 *
 */
public final class OkHttpLibraryGlideModule extends LibraryGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
    }
}
