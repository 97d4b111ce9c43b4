/*
 * Holds key names for stored preferences, six of which can be switched to per-account variants.
 * Those six live in private static fields that start as the base constants. initAccountSPKeyCode
 * rewrites all six with a username suffix, and the getters return whatever is current. The state
 * is process-wide and unsynchronized, so keys read before the account is set up come back
 * unsuffixed.
 */
package com.yc.boardclient.views.mine.remote;

public class SPKeyCode
{

    // 主机列表排序和置顶默认按照sp
    public static final String TRANSFERONLYWIFI = "TransferOnlyWifi";
    public static final String NOTICENOWIFI = "NoticeNoWifi";
    public static final String NOTIFIHOSTONOFF = "notifiHotsOnOff";
    public static final String SHOWOFFLINEHOST = "showOfflineHost";
    public static final String TOPIDS = "topids";
    public static final String HOSTLIST_ORDER = "hostlistOrder";

    /**
     * Keys outside the six per-account ones are fixed and shared by every account.
     */
    public static final String ISBACK = "isBack";

    public static final String IS_SKIP = "isSkip";

    public static final String LAST_LOGIN_TYPE = "last_login_type";// 上次登录的类型
    public static final String IS_FROM_MANAGER = "is_from_manager";// 判断为从管理界面返回
    public static final String ISLOGIN = "isLogin";
    public static final String ISLOGINOUT = "isLogout";
    public static final String ISCHANGECHECK = "isChangeCheck";
    public static final String ISSHARE = "isshare";
    public static final String ISHAVASHARE = "isHaveShare";
    public static final String LASTSHARETIME = "lastsharetime";
    public static final String ISKEEPORIGIN = "isKeepOrigin";
    public static final String ISSHOWBINDDIALOG = "isShowBindDialog";
    public static final String ISVERFYPHONE= "isVerfyphone";//是否绑定手机号码
    public static final String ISVERFYMOBILE= "isVerfyMobile";//是否为手机端登录
    public static final String IS_BUY_SUCCESS= "is_buy_success";//是否购买成功
    public static final String IS_LOGIN_TO_MORE = "isLoginToMore";
    public static final String REGISTER_USERNAME = "register_username";// 注册用户名
    public static final String REGISTER_PASSWORD = "register_password";// 注册密码
    public static final String IS_REMOTE_HELP_COMPLIET = "is_remote_help_complite";// 远程求助发送信息完成
    public static final String IS_HOST_SERVICE_COMPLITE = "is_host_service_compilte";// 网页添加主机返回
    public static final String KVM_HOST = "is_kvm_host";// 创建超级控制主机
    public static final String IS_HAVA_SESSION = "is_session";//是否有session

    /**
     * 标识远程求助跳转到打开管理
     */
    public static final String IS_BACK_REMOTEHELP = "is_back_remote";

    /**
     * 切换账号的标识
     */
    public final static String SWITCH_ACCOUNT_SUCCESS = "switchAccountSuccess";

    /**
     * These start as the bare base keys, which is what the getters return until
     * initAccountSPKeyCode or a setter runs.
     */
    private static String mHhostlistOrderKey = HOSTLIST_ORDER;
    private static String mTransferOnlyWifi = TRANSFERONLYWIFI;
    private static String mNoticeNoWifi = NOTICENOWIFI;
    private static String mNoticeHostOnOff = NOTIFIHOSTONOFF;
    private static String mShowOfflineHost = SHOWOFFLINEHOST;
    private static String mTopHostIds = TOPIDS;

    public static void initAccountSPKeyCode(String username)
    {
        // Each key is rebuilt from its constant, not from its current value, so repeated calls
        // never stack suffixes. For username "u1", the order key becomes "hostlistOrder_u1", and a
        // null username yields "hostlistOrder_null".
        setHostListOrderKey(HOSTLIST_ORDER + "_" + username);
        setTransferOnlyWifiKey(TRANSFERONLYWIFI + "_" + username);
        setNoticeNoWifi(NOTICENOWIFI + "_" + username);
        setShowOfflineHost(SHOWOFFLINEHOST + "_" + username);
        setNoticeHostOnOff(NOTIFIHOSTONOFF + "_" + username);
        setTopHostIds(TOPIDS + "_" + username);
    }

    /**
     * Getters add no defaults; each returns exactly the last value stored, whether base or
     * suffixed.
     */
    public static String getTopHostIds()
    {
        return mTopHostIds;
    }

    /**
     * Setters replace the key outright, bypassing the suffix rule; the next initAccountSPKeyCode
     * call overwrites them again.
     */
    public static void setTopHostIds(String topHostIds)
    {
        mTopHostIds = topHostIds;
    }

    public static String getHostlistOrderKey()
    {
        return mHhostlistOrderKey;
    }

    public static void setHostListOrderKey(String hostListOrderKey)
    {
        mHhostlistOrderKey = hostListOrderKey;
    }

    public static String getTransferOnlyWifiKey()
    {
        return mTransferOnlyWifi;
    }

    /**
     * The parameter shadows the static field, hence the class-qualified assignment.
     */
    public static void setTransferOnlyWifiKey(String mTransferOnlyWifi)
    {
        SPKeyCode.mTransferOnlyWifi = mTransferOnlyWifi;
    }

    public static String getNoticeNoWifi()
    {
        return mNoticeNoWifi;
    }

    public static void setNoticeNoWifi(String mNoticeNoWifi)
    {
        SPKeyCode.mNoticeNoWifi = mNoticeNoWifi;
    }

    public static String getNoticeHostOnOff()
    {
        return mNoticeHostOnOff;
    }

    public static void setNoticeHostOnOff(String mNoticeHostOnOff)
    {
        SPKeyCode.mNoticeHostOnOff = mNoticeHostOnOff;
    }

    public static String getShowOfflineHost()
    {
        return mShowOfflineHost;
    }

    public static void setShowOfflineHost(String mShowOfflineHost)
    {
        SPKeyCode.mShowOfflineHost = mShowOfflineHost;
    }
}
