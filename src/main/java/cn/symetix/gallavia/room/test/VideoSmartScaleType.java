/*
 * Three scale-type constants for video, with no values or behavior of their own.
 */
package cn.symetix.gallavia.room.test;

public enum VideoSmartScaleType {

    TypeOne,

    TypeTwo,

    TypeThree,
}
