/*
 * Adds a page index and a search keyword to PageBean for paged queries.
 */
package com.yc.boardclient.model.request;

import com.yc.framework.android.model.PageBean;

/**
 * Description : 页面的请求条件参数类
 */
public class PageAttr<T> extends PageBean<T> {
    public int pageIndex;
    public String keyword;//查询时候使用的参数
}
