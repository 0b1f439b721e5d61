/*
 * Declares a request object type with no members of its own.
 */
package com.garretra.kshare.requestobjs;

public class SquareList extends RequestObj {
}
