package com.valvatro.base.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TUtil {

    /**
     * Creates the i-th type argument that o's class gives its superclass, such as the presenter of
     * {@code MainActivity extends BaseActivity<DefaultPresenter>}. Null when that argument is not a
     * class that can be created with no arguments.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        Type type = o.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type argument = ((ParameterizedType) type).getActualTypeArguments()[i];
        if (!(argument instanceof Class)) {
            return null;
        }
        try {
            return ((Class<T>) argument).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }
}
