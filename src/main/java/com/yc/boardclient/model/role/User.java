package com.yc.boardclient.model.role;

import java.io.Serializable;

/**
 * 说明：用户数据类
 */
public class User implements Serializable {

    /**
     * Serializable, and the token fields below go along with any serialized copy.
     */
    public int userType;
    public String userName; // 名称
    public String userCode; // 代码
    public String nickName; // 昵称
    public String avatarUrl; // 头像
    public int userId; // 用户id
    public int tenantId; // 租户id
    public int schoolId; // 学校id
    public String schoolName; // 学校名称
    public String mobile; // 手机号
    public String accessToken; // 应用级别的认证授权
    public String refreshToken; // 重新刷新token的
    public String tokenType; // token的类型
    public String userSig; // 用户签名
    public String clientId; // 客户端id

    // 下划线命名的同名字段
    public String access_token;
    /**
     * Each snake_case field is independent of its camelCase twin; nothing here copies one into the
     * other.
     */
    public String refresh_token;
    public String client_Id;
    public String token_type;


    /**
     * The base label is empty; subclasses such as Student override it.
     */
    public String getUserLabel() {
        return "";
    }

}
