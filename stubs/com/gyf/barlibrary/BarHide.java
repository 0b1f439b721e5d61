/*
 * Stand-in for ImmersionBar 2.x (com.gyf.barlibrary; the app also imports it as package barlibrary),
 * which Maven Central does not serve. Only the members the app calls; behaviour written from those callers.
 */
package com.gyf.barlibrary;

/** Which system bars to hide. */
public enum BarHide {
    FLAG_HIDE_STATUS_BAR, FLAG_HIDE_NAVIGATION_BAR, FLAG_HIDE_BAR, FLAG_SHOW_BAR
}
