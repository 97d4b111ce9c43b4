/*
 * Constant object storage settings: bucket name, endpoint, access key pair and a record folder
 * name.
 */
package com.yc.boardclient.http.oss;

/**
 * 阿里云OSS配置
 */
public interface OssConfig {
    String BUCKET_NAME = "blackboard-develop-bucket";
    /**
     * Uses the board.server system property when it is set, otherwise the Hangzhou OSS endpoint.
     */
    String END_POINT = System.getProperty("board.server", "http://oss-cn-hangzhou.aliyuncs.com");
    String ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
    String ACCESS_KEY_SECRET = "YOUR_ACCESS_KEY_SECRET";
    String RECORD_FOLDER_NAME = "oss_record";
}
