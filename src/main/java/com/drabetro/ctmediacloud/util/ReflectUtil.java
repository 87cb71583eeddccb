package com.drabetro.ctmediacloud.util;

import java.lang.reflect.Field;

public class ReflectUtil {

    /**
     * The value of the field fieldName declared by the class of object.
     */
    public static Object getValue(Object object, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = object.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(object);
    }
}
