/*
 * Declares an empty public class in the utils package with no members.
 */
package com.gallavia.yage.utils;

public class SongSheetAsynManager {}
