/*
 * Parses an unsigned 32-bit decimal into an int bit pattern, so "4294967295" yields -1.
 */
package cn.symetix.gallavia.room.agora.utils;

public class IntegerUtils {

    public static int parseUnsignedInt(String value) {
        return (int) (Long.valueOf(value) & 0xFFFFFFFFL);
    }
}
