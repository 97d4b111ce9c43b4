/*
 * Paged server result that adds the totals, the prev/next flags and the item list to PageAttr, as
 * received by CloudFilePresenter and ContactDetailPresenter.
 */
package com.yc.boardclient.model.request;

import java.util.List;

/**
 * Description : 返回结果的带分页参数的类
 */
public class PageExt<T> extends PageAttr<T> {
    public int totalCount; //记录总数
    public int totalPages; //页数
    public boolean hasPrev;
    public boolean hasNext;
    public List<T> items;//结果集
}
