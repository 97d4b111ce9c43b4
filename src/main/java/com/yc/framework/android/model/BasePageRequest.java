package com.yc.framework.android.model;

/**
 * 分页请求参数
 */
public abstract class BasePageRequest extends BaseBean {

    /** 必须：页 **/
    public int pageNo;
    /** 必须：每次加载数据个数 **/
    public int pageSize;
}
