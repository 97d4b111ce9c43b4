/*
 * Serializable result of the app update check: a version string, change text, a download url,
 * update and force flags, and the platform.
 */
package com.yc.boardclient.model.response;

import java.io.Serializable;

/**
 * 说明：检查APP更新返回
 */
public class AppVerResponse implements Serializable {

    public int id;
    public String ver;
    public String content;
    public String url;
    public int isUpdate;
    public int isForce;
    public int platform;
}
