/*
 * Gathers string constants for the remote screens: mode tokens, Bundle and map keys, notification
 * flags, a log directory and endpoint addresses grouped by feature. It has no methods; everything
 * is read through static fields.
 */
package com.yc.boardclient.views.mine.remote;

import android.os.Environment;

/**
 * Every field except LOG_PATH is a compile-time constant, so javac copies its value into the
 * classes that use it; changing one requires recompiling those classes too.
 */
public class Constant
{
    /**
     * Short lowercase tokens that distinguish remote session kinds. Their values must stay
     * distinct among these six for a comparison on them to tell modes apart.
     */
    public static final String REMOTE_DESKTOP_CONTROL = "control"; // 远程桌面控制
    public static final String REMOTE_DESKTOP_VIEW = "view";// 远程桌面查看
    public static final String REMOTE_CMD = "cmd";// 远程telnet
    public static final String REMOTE_SSH = "ssh";// 远程SSH
    public static final String REMOTE_CAMERA = "camera";// 视频
    public static final String REMOTE_FILE = "file";// 远程文件管理
    /**
     * Key names for extras and object lookups; the writer and the reader must use the same
     * constant for a value to round-trip.
     */
    public static final String BUNDLE_USERNAME = "username";// 登录名
    public static final String BUNDLE_PASSWORD = "password";// 密码
    public static final String BUNDLE_CHANGELOGIN = "isChangeLogin";// 判断是否切换账号
    public static final String OBJMAP_CHANGELOGIN = "changeLogin";// 切换登录对象
    public static final String SP_DATE = "Date";// 悬浮框百分比对应的日期
    /**
     * Notification switch values are held as the strings "1" and "0", not booleans, so compare
     * them with equals.
     */
    public static final String ENABLENOTIFY = "1";// 允许系统通知
    public static final String DISABLENOTIFY = "0";// 禁止系统通知
    public static final String WEIXIN_MSG = "weixin_result_msg";// 微信回调传递的信息
    /**
     * Evaluated once, when the class is first initialized, by appending a subpath to the external
     * storage directory; a later change in that directory is not picked up.
     */
    public static final String LOG_PATH= Environment.getExternalStorageDirectory() + "/oray/log";// 日志目录

    /*
     *
     * 与登陆、帐号有关的url
     */
    public static final String URL_CLIENT_LOGIN = "https://login.brivatia.com/login/client-login";// 帐号登陆
    /**
     * Endpoint addresses are full absolute URLs, so a host change means editing each constant in
     * the group.
     */
    public static final String URL_UPDATE_MOBILE = "https://slapi.oray.net/passport/update-mobile";// 更换手机号码
    public static final String URL_GET_VBGIST_INFO ="https://slapi.oray.net/passport/get-regist-info";//获取注册信息
    public static final String URL_SEND_REG_CODE= "https://slapi.oray.net/passport/send-reg-code";//注册发送验证
    public static final String URL_ACCOUNT_CHECK= "https://slapi.oray.net/sunlogin/account-check";//检测第三方注册账号
    public static final String URL_ACCOUNT_REGISTER= "https://slapi.oray.net/passport/register-account";//注册账号
    public static final String URL_AUTH_ACCOUNT_ADD= "https://slapi.oray.net/passport/auth";//注册账号(第三方)
    public static final String URL_VERFY= "https://slapi.oray.net/passport/verify";//提交验证码(注册)
    public static final String URL_GET_VERFY_INFO= "https://slapi.oray.net/passport/get-verify-info";//忘记密码验证
    public static final String URL_SEND_VERFY_CODE= "https://slapi.oray.net/passport/send-verify-code";//忘记密码确认手机

    /**
     * 微信相关
     */
    public static final String WEIXIN_RESULT_BROADCAST_ACTION = "com.brivatia.sunlogin.weixinresultbroad";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 设置中心
     */
    public static final String URL_CONFIG_NOTIFICATION= "https://slapi.oray.net/passport/config";//获取开关设置状态
    /**
     * Paired with the fetch endpoint above: that one reads the switch states, and this one saves
     * them.
     */
    public static final String URL_CONFIG_SAVE_NOTIFICATION= "https://slapi.oray.net/passport/config.save";//设置通知开关设置
    public static final String URL_UNBIND_PUBLIC= "https://slapi.oray.net/passport/device-unbind";//公共接口，包括device-unbind，kvm host unbind，rabbit unbind
    public static final String URL_PAYINFO= "http://payment.brivatia.com/api/order";//获取跳转支付的网址
    public static final String URL_FUNCTION_LIST= "http://sunlogin.brivatia.com/mobile/price/";//功能价格列表
    public static final String URL_REGISTER_SUCCESS ="http://sunlogin.brivatia.com/client/register/success";//注册成功


    /*
     *程序入口广告相关的url
     */
    public static final String URL_MESSAGE_NOTIFICATION="http://slapi.oray.net/client/message";// 系统通知信息
    public static final String URL_ADVER_CONFIG_MAIN = "http://slapi.oray.net/client/adver-config";// 广告设置
    public static final String URL_ADVER_MAIN = "http://slapi.oray.net/client/adver";
    public static final String URL_INSTALL_MAIN = "http://client.oray.net/feedback/install";
    public static final String URL_BUY_INFO_PUBLIC="https://payment.brivatia.com/api/buy-info";//公共接口，包括device-buy-info，kvm host buy-info，rabbit buy-info


    /*
     * h5相关的url
     */
    public static final String URL_SHARE_PUBLIC = "http://sunlogin.brivatia.com/client/share";// 分享界面地址
    public static final String URL_SHARE_HINT_PUBLIC = "http://sunlogin.brivatia.com/client/share/hint";// 分享提示界面地址
    public static final String URL_SERVICE_BUG = "http://buy.brivatia.com/buy/";
    public static final String URL_ASASCQ_STORE = "http://url.brivatia.com/asascq";



}
