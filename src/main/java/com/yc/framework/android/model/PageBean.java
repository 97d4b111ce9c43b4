/*
 * Holds one page of server results with its paging data. PageHelper reads only hasNextPage and
 * list from it.
 */
package com.yc.framework.android.model;

import java.util.List;

/**
 * 分页参数
 */
public class PageBean<T> extends BaseBean {

    private static final long serialVersionUID = 3981670486780130085L;

    /** 必须：这个集合的大小 **/
    public int size;
    /** 必须：第几页 **/
    public int pageNum;
    /** 必须：总页数 **/
    public int pages;
    /** 必须：所有数据个数 **/
    public int total;
    /** 必须：每页大小 **/
    public int pageSize;
    /** 必须：是否有下一页 **/
    public boolean hasNextPage;
    /** 必须：是否有上一页 **/
    public boolean hasPreviousPage;

    /** 数据实体 **/
    public List<T> list;

}
