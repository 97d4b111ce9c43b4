package com.yc.framework.android.ui;

/**
 * Both base classes implement these as empty methods by default.
 */
public interface IView {
    /**
     * 显示加载界面
     */
    void showLoading();

    /**
     * 隐藏加载界面
     */
    void hideLoading();

    /**
     * 显示失败界面
     *
     * @param code      错误码
     * @param errorInfo 错误信息
     */
    void showFailed(int code, String errorInfo);
}
