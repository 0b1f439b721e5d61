/*
 * Declares an empty class with no fields or behavior.
 */
package cn.symetix.gallavia.climax.event;

public class ClimaxClick {
}
