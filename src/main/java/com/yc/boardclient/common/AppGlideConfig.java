/*
 * Empty AppGlideModule subclass, so Glide's annotation processor generates the app's setup with
 * default options.
 */
package com.yc.boardclient.common;

import com.bumptech.glide.module.AppGlideModule;

public class AppGlideConfig extends AppGlideModule {
}
