/*
 * Declares an empty interface with no methods.
 */
package cn.gallavia.ffmpeg;

public interface FFtask {
}
