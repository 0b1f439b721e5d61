package com.gallavia.ksing.utils;

/**
 * The screen size and unit helpers live in cn.symetix.gallavia.utils.DisplayUtils; this name keeps
 * the callers of this package on the same methods.
 */
public class DisplayUtils extends cn.symetix.gallavia.utils.DisplayUtils {
}
