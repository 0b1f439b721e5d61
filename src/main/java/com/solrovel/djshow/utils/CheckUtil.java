package com.solrovel.djshow.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Emptiness check shared by the screens: null, empty text, empty collections, maps
 * and arrays count as empty.
 */
public class CheckUtil {

    /**
     * Only the listed kinds can be empty. Any other object, including the number 0, is non-empty.
     * Text made only of spaces is non-empty too.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        // Array.getLength handles primitive arrays as well as object arrays.
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }
}
