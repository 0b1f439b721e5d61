/*
 * Declares an empty class with no fields or methods.
 */
package com.gallavia.yage.utils;

public class ObjectUtil {
}
