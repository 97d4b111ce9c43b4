/*
 * Maps each remote feature to the path segment that identifies its plugin, with each constant
 * overriding getName to return its own fixed value.
 */
package com.yc.boardclient.views.mine.remote;

public enum PluginName
{
    // 远程桌面
    DESKTOP
    {
        @Override
        public String getName()
        {
            return "/desktop";
        }
    },
    // 视频
    CAMERA
            {
                @Override
                public String getName()
                {
                    return "/newcamera";
                }
            },
    // 远程文件
    FILE
            {
                @Override
                public String getName()
                {
                    return "/file";
                }
            },
    // 远程声音
    SOUND
            {
                @Override
                public String getName()
                {
                    return "/soundv1";
                }
            },
    // 远程麦克风
    MICROPHONE
            {
                @Override
                public String getName()
                {
                    return "/microphonev1";
                }
            },
    // 远程telnet
    CMD
            {
                @Override
                public String getName()
                {
                    return "/cmd2";
                }
            },
    // 远程SSH
    SSH
            {
                @Override
                public String getName()
                {
                    return "/putty";
                }
            };

    /**
     * Abstract, so any new constant must supply its own path or the enum will not compile. This
     * differs from name(), which returns the identifier: CAMERA.name() is "CAMERA" while
     * CAMERA.getName() is "/newcamera".
     */
    public abstract String getName();
}
