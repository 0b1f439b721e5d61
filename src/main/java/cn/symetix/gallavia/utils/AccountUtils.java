/*
 * Declares an empty utility class that holds no fields or methods.
 */
package cn.symetix.gallavia.utils;

public class AccountUtils {


}
