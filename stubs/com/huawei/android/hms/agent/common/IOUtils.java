// Stand-in for the Huawei HMS agent's IO helper: closes a stream quietly.
package com.huawei.android.hms.agent.common;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
