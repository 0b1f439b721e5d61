package com.garretra.kshare.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** JSON helpers. */
public class JSONUtil {
    /** The array's items (null items included) as a mutable list. */
    public static List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        // A null array gives an empty list, never null.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(array.opt(i));
        }
        return list;
    }
}
