package com.yc.framework.android.enums;

/**
 * 枚举基类
 * 所有枚举需实现该接口
 * 使用泛型，保证用户枚举值key和value值的类型自由度
 * Key和Value都是固定值(不可改变)
 */
public interface BaseEnum<K> {

    /**
     * 存储数据对应的键
     *
     * @return
     */
    K getKey();

    /**
     * 枚举说明内容
     *
     * @return
     */
    String getValue();

}
