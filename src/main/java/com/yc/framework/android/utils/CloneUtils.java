/*
 * Makes a deep copy of an object by writing it with Java serialization into a byte array and
 * reading a new object back from those bytes. The whole object graph must be serializable. Any
 * exception on either side is printed and turned into a null result, so deepClone returns null
 * both for null input and for a failed copy.
 */
package com.yc.framework.android.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 功能说明:深度克隆
 *
 */
public final class CloneUtils {

    /**
     * 通过对象的序列化和反序列化实现对象克隆
     *
     * @param data 源对象
     * @param <T>  对象
     * @return 克隆后的对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepClone(Serializable data) {
        // The result is cast to whatever T the caller expects; if it does not match the source
        // type, the ClassCastException happens at the caller.
        return null == data ? null : (T) bytes2Object(serializable2Bytes(data));
    }

    /**
     * 对象序列化为字节
     *
     * @param serializable 可序列化对象
     * @return 字节数组
     */
    private static byte[] serializable2Bytes(Serializable serializable) {
        byte[] data = null;
        if (serializable != null) {
            ObjectOutputStream oos = null;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                oos.writeObject(serializable);
                // The bytes are taken before close in the finally block; on a failed write data
                // stays null, and bytes2Object then returns null.
                data = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return data;
    }

    /**
     * 字节转对象
     *
     * @param data 字节数组
     * @return 可序列化对象
     */
    private static Object bytes2Object(byte[] data) {
        Object obj = null;
        if (null != data) {
            ObjectInputStream ois = null;
            try {
                // Reading back from a separate stream produces new objects throughout the graph,
                // with no references shared with the source.
                ois = new ObjectInputStream(new ByteArrayInputStream(data));
                obj = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != ois) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return obj;
    }
}
