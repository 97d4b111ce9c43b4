/*
 * Event payload classes posted between screens; each carries only the fields its handlers read,
 * and AppEvent itself cannot be instantiated.
 */
package com.yc.boardclient.common;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

public class AppEvent {

    public static class StartBrother {
        public SupportFragment targetFragment;

        public StartBrother(SupportFragment targetFragment) {
            this.targetFragment = targetFragment;
        }
    }

    public static class ReplaceLogin {
    }

    public static class LogonFailureEvent {
        /**
         * Null when the no-argument constructor is used.
         */
        public String message;

        public LogonFailureEvent() {
        }

        public LogonFailureEvent(String message) {
            this.message = message;
        }
    }

    public static class IMLogonFailureEvent {
    }

    /**
     * 显示图片列表
     */
    public static class ShowImageListEvent {
        public ArrayList<String> urlList;
        /**
         * Stays 0 when either constructor without a position is used.
         */
        public int position;

        public ShowImageListEvent(ArrayList<String> urlList, int position) {
            this.urlList = urlList;
            this.position = position;
        }

        public ShowImageListEvent(ArrayList<String> urlList) {
            this.urlList = urlList;
        }

        public ShowImageListEvent(String url) {
            // Wraps the single URL in a new mutable list, so position 0 points to it.
            this.urlList = Lists.newArrayList(url);
        }

    }


    public static class MQTTStatusEvent {
        /**
         * Numeric codes are passed through unchanged; this class defines no meaning for them.
         */
        public int status;
        public String message;

        public MQTTStatusEvent(int status, String message) {
            this.status = status;
            this.message = message;
        }
    }


    /**
     * Private constructor prevents instances; only the nested classes are meant to be used.
     */
    private AppEvent() {
    }

}
