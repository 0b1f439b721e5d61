/*
 * Declares an empty abstract base type with no fields or methods.
 */
package cn.symetix.gallavia.room.messagecontroller;

public abstract class LiveMessageParse {
}
