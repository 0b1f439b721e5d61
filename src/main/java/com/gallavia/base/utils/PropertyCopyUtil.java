/*
 * Copies values between two objects by reflection, pairing each public source method whose name
 * contains "get" with a public target method named "set" plus the text after the first three
 * characters. copyProperties delegates to copyPropertiesExclude with no exclusions, while
 * copyPropertiesInclude copies only listed property names. Both skip null values and empty
 * collections and find setters through findMethodByName.
 */
package com.gallavia.base.utils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 对象属性复制类
 */
public class PropertyCopyUtil {

    /**
     * 复制所有属性
     */
    public static void copyProperties(Object fromObject, Object toObject) throws Exception {
        // A null exclusion array leaves excludesList null, so every matching getter and setter
        // pair is copied.
        copyPropertiesExclude(fromObject, toObject, null);
    }

    /**
     * 实现两个对象的属性复制 被复制对象中，与复制对象名字相同的所有属性都会被复制 只要有对应的get和set方法都可以复制
     *
     * @param excludsArray 有些字段不需要复制，不能复制的属性名
     */
    public static void copyPropertiesExclude(Object fromObject, Object toObject,
                                             String[] excludsArray) throws Exception {
        List<String> excludesList = null;
        if (excludsArray != null && excludsArray.length > 0) {
            excludesList = Arrays.asList(excludsArray);
        }
        // getMethods returns public methods only, inherited ones included, so non-public accessors
        // are never copied.
        Method[] fromMethods = fromObject.getClass().getMethods();
        Method[] toMethods = toObject.getClass().getMethods();
        Method fromMethod = null, toMethod = null;
        String fromMethodName = null;
        for (int i = 0; i < fromMethods.length; i++) {
            fromMethod = fromMethods[i];
            fromMethodName = fromMethod.getName();
            if (!fromMethodName.contains("get")) {
                continue;
            }
            // 排除列表检测
            if (excludesList != null && excludesList.contains(fromMethodName.substring(3, 4).toLowerCase() + fromMethodName.substring(4))) {
                // The property name is rebuilt by lowercasing the fourth character, so getUserName
                // is checked against the list as userName.
                continue;
            }
            // Only the name is matched, so the first target method with that name is used,
            // whatever its parameter types.
            toMethod = findMethodByName(toMethods, "set" + fromMethodName.substring(3));
            if (toMethod == null) {
                continue;
            }
            Object value = fromMethod.invoke(fromObject);
            if (value != null) {
                //集合类判空处理
                if (value instanceof Collection && ((Collection)value).size() <= 0) {
                    // An empty collection is not copied, which leaves the target's current value
                    // in place.
                    continue;
                }
                toMethod.invoke(toObject, value);
            }
        }
    }

    /**
     * 两个属性间进行赋值操作
     */
    public static void copyPropertiesInclude(Object fromObject, Object toObject,
                                             String[] filterProperties) throws Exception {
        Method fromMethod = null, toMethod = null;
        String fromMethodName = null;
        // A null or empty include list copies nothing, the opposite of the exclude variant.
        if (filterProperties == null || filterProperties.length <= 0) {
            return;
        }
        List<String> includesList = Arrays.asList(filterProperties);
        Method[] fromMethods = fromObject.getClass().getMethods();
        Method[] toMethods = toObject.getClass().getMethods();
        for (int i = 0; i < fromMethods.length; i++) {
            fromMethod = fromMethods[i];
            fromMethodName = fromMethod.getName();
            if (!fromMethodName.contains("get")) {
                continue;
            }
            String str_field = fromMethodName.substring(3);

            String str_field_temp = str_field.substring(0, 1).toLowerCase()
                    + str_field.substring(1);
            // The check is case-sensitive, so names must be given lowercase-first, such as
            // userName.
            if (!includesList.contains(str_field_temp)) {
                continue;
            }
            toMethod = findMethodByName(toMethods, "set" + fromMethodName.substring(3));
            if (toMethod == null) {
                continue;
            }
            Object value = fromMethod.invoke(fromObject);
            if (value != null) {
                //集合类判空处理
                if (value instanceof Collection && ((Collection)value).size() <= 0) {
                    continue;
                }
                toMethod.invoke(toObject, value);
            }
        }
    }


    /**
     * 根据名称在方法数组中找到方法，主要功能是获得Set、Get方法
     */
    public static Method findMethodByName(Method[] methods, String name) {
        for (int j = 0; j < methods.length; j++) {
            if (methods[j].getName().equals(name)) {
                return methods[j];
            }
        }
        // Null means no method has that name, and callers then skip the property.
        return null;
    }

}
