/*
 * Reflection helpers. One builds a presenter from a type argument of the caller's generic
 * superclass; the other looks up a class by name. Both print the stack trace and return null
 * instead of throwing for the exceptions they catch.
 */
package cn.gallavia.blackbeauty.utils;

import android.content.Context;

import cn.gallavia.blackbeauty.base.presenter.BasePresenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class PMUtils {
    @SuppressWarnings("unchecked")
    public static  <T extends BasePresenter> T getT(Object o, Context context, int i) {

        try {
            // The class of o must directly extend a parameterized type, e.g. class X extends
            // Base<MyPresenter>; with i = 0 this picks MyPresenter. The chosen class needs a
            // constructor taking a single Context.
            ParameterizedType parameterizedType = (ParameterizedType) o.getClass()
                    .getGenericSuperclass();
            Type type = parameterizedType.getActualTypeArguments()[i];
            // A type argument that is itself parameterized fails this cast and lands in the catch,
            // giving null.
            Class clazz = (Class) type;
            Constructor constructor = clazz.getDeclaredConstructor(Context.class);
            return (T) constructor.newInstance(context);

        } catch (InstantiationException | ClassCastException | IllegalAccessException
                | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class<?> forName(String name) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return clazz;

    }
}
