/*
 * Stand-in for Luban (top.zibin.luban), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package top.zibin.luban;

import java.io.File;

/** Called on the main thread around one compression. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
