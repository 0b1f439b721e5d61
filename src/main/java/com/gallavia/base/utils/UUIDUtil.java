/*
 * Returns a persistent install id that is kept both in preferences under "CACHE_UUID" and in a
 * hidden file under the local DB dir, so either copy can restore the other. Lookup tries the
 * preferences first, then the file, and only then creates a new 32-character id stamped with the
 * current time in seconds.
 */
package com.gallavia.base.utils;

import android.content.Context;

import java.io.File;
import java.util.Objects;
import java.util.UUID;

public class UUIDUtil {

    /**
     * Set after the first call in this process that rewrites the file from the preferences copy,
     * so later calls skip that write.
     */
    static boolean uuid_checked = false;

    public static class ID {
        public String uuid;
        public String ts;

        void parseID(String id) {
            // Splits at the last "ts": "abcts12345" gives uuid "abc" and ts "12345". Generated ids
            // are hex, which contains no 't' or 's', so the split is unambiguous for them.
            int idx = id.lastIndexOf("ts");
            if (idx >= 0) {
                uuid = id.substring(0, idx);
                ts = id.substring(idx + 2);
            } else {
                uuid = id;
                ts = null;
            }
        }

        @Override
        public String toString() {
            if (ts == null) return uuid;
            return uuid + "ts" + ts;
        }
    }


    public static ID getUUID(Context mContext) {
        ID id = new ID();

        String uuid_cache = (String) SPUtils.get(mContext, "CACHE_UUID", "");
        String filePath = FileUtil.getLocalDBDir(mContext).getAbsolutePath() + File.separator + ".djshow_uuid";

        if (!Objects.equals(uuid_cache, "")) {
            id.parseID(uuid_cache);
            // Older values without a timestamp get the file's modification time in seconds, or the
            // current time, and are saved back.
            if (id.ts == null) {
                File f = new File(filePath);
                if (f.exists()) {
                    id.ts = "" + (f.lastModified() / 1000);
                } else {
                    id.ts = "" + (System.currentTimeMillis() / 1000);
                }

                SPUtils.put(mContext, "CACHE_UUID", id.toString());
            }

            if (!uuid_checked) {
                FileUtil.writeFileString(id.toString(), filePath);
                uuid_checked = true;
            }

            return id;
        }

        try {
            String s = FileUtil.readFileString(filePath);
            // A 32-character dashless UUID is the shortest value accepted; shorter or unreadable
            // content leads to a new id.
            if (s != null && s.length() >= 32) {
                id.parseID(s);

                if (id.ts == null) {
                    File f = new File(filePath);
                    if (f.exists()) {
                        id.ts = "" + (f.lastModified() / 1000);
                    } else {
                        id.ts = "" + (System.currentTimeMillis() / 1000);
                    }
                }

                SPUtils.put(mContext, "CACHE_UUID", id.toString());
                return id;
            }
        } catch (Exception e) {
        }

        id.uuid = UUID.randomUUID().toString().replaceAll("-", "");
        id.ts = "" + (System.currentTimeMillis() / 1000);
        FileUtil.writeFileString(id.toString(), filePath);

        SPUtils.put(mContext, "CACHE_UUID", id.toString());

        return id;
    }
}
