/*
 * Parent sign-up data: mobile, password, relation, verification code, tenant and school, and the
 * ids of the students to bind.
 */
package com.yc.boardclient.model.request;

import java.util.List;

/**
 * 说明：家长注册请求
 */
public class ParentRegisterRequest {

    public int tenantId;
    public int schoolId;
    public String parentsMobile;
    public String password;
    public String relation;
    public String verifyCode;
    public List<Integer> students;
}
