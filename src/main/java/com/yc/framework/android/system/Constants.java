/*
 * Shared constants: PageHelper takes its default start page and page size from here, and
 * ResponseBean compares rspCd with the two response codes.
 */
package com.yc.framework.android.system;

/**
 * 常量类
 */
public class Constants {
    public static final String ENCODING = "UTF-8";

    /** 默认起始页 **/
    public static final int PAGE_INDEX = 1;
    /** 默认请求每页个数 **/
    public static final int PAGE_SIZE = 15;

    public static final int TWO = 2;

    public static final int ERROR = -1;

    /** 登录失效 **/
    public static final String LOGON_FAILURE = "30002";
    /** 请求成功 **/
    public static final String HTTP_SUCCESS = "00000";

    public static final String SID = "SID";

}
