package com.yc.framework.android.model;

import java.io.Serializable;

/**
 * 基础参数
 */
public abstract class BaseBean implements Serializable {

    /** 必须：数据库ID **/
    public Integer id;
    /** 必须：应用Id **/
    public Integer appId;
    /** 必须：版本号 **/
    public String v;
    /** 必须：创建时间 **/
    public String createdTime;
    /** 必须：更新时间 **/
    public String updatedTime;

}
