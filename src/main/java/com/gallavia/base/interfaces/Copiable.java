/*
 * Contract for objects that copy their state to or from another object.
 */
package com.gallavia.base.interfaces;

/**
 * 可复制的类
 */

public interface Copiable {
    void copyTo(Object o);
    void copyFrom(Object o);
}
