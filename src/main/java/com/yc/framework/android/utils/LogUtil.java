package com.yc.framework.android.utils;

import com.blankj.utilcode.util.LogUtils;

/**
 * 功能：日志输出
 */
public class LogUtil {
    /**
     * 获取消息
     *
     * @param throwable 异常
     * @return 异常消息
     */
    private static String getMessage(Throwable throwable) {
        // 获取异常信息
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        // The message comes first ("null" when there is none), then one line per stack frame.
        StringBuilder builder = new StringBuilder();
        builder.append(throwable.getMessage()).append("\n");
        for (StackTraceElement stackTraceElement : stackTrace) {
            builder.append("file:").append(stackTraceElement.getFileName()).append(" ");
            builder.append("class:").append(stackTraceElement.getClassName()).append(" ");
            builder.append("method:").append(stackTraceElement.getMethodName()).append(" ");
            // The line number is negative when unknown or for native frames.
            builder.append("line:").append(stackTraceElement.getLineNumber()).append("\n");
        }
        return builder.toString();
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param throwable 异常
     */
    public static void v(Throwable throwable) {
        // Every level uses the same format and sends the whole trace in a single log call.
        LogUtils.v(getMessage(throwable));
    }


    /**
     * Send a DEBUG log message.
     *
     * @param throwable 异常
     */
    public static void d(Throwable throwable) {
        LogUtils.d(getMessage(throwable));
    }

    /**
     * Send an INFO log message.
     *
     * @param throwable 异常
     */
    public static void i(Throwable throwable) {
        LogUtils.i(getMessage(throwable));
    }

    /**
     * Send a WARN log message.
     *
     * @param throwable 异常
     */
    public static void w(Throwable throwable) {
        LogUtils.w(getMessage(throwable));
    }

    /**
     * Send an ERROR log message.
     *
     * @param throwable 异常
     */
    public static void e(Throwable throwable) {
        LogUtils.e(getMessage(throwable));
    }
}
