/*
 * Reads a type argument of the object's generic superclass by position. For Foo extends Base<A,
 * B>, index 1 gives B. getNewInstance builds a B with its no-argument constructor, and
 * getTypeArgument returns the Type itself.
 */
package com.garsavex.libcommon.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型工具
 */
public class TUtil {
    /**
     * 泛型实例化
     */
    public static <T> T getNewInstance(Object o, int index) {
        if (null != o) {
            Type t = o.getClass().getGenericSuperclass();
            try {
                ParameterizedType parameterizedType = (ParameterizedType) t;
                // A type argument that is not a plain Class throws ClassCastException, which
                // yields null.
                return ((Class<T>) parameterizedType.getActualTypeArguments()[index]).newInstance();
            } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 仅获取泛型类型
     */
    public static <T> T getTypeArgument(Object o, int index) {
        if (null != o) {
            // Unlike getNewInstance, this method catches no exceptions.
            return (T) ((ParameterizedType) o.getClass().getGenericSuperclass())
                    .getActualTypeArguments()[index];
        }
        return null;
    }
}
