/*
 * Holds a single process-wide flag, starting false, that marks a user album refresh as pending,
 * read and set through static accessors.
 */
package com.solrovel.djshow.ui;

public class Global {

    private static boolean isRequireUserAlbumRefresh = false;

    public static boolean isIsRequireUserAlbumRefresh() {
        return isRequireUserAlbumRefresh;
    }

    public static void setIsRequireUserAlbumRefresh(boolean isRequireUserAlbumRefresh) {
        Global.isRequireUserAlbumRefresh = isRequireUserAlbumRefresh;
    }
}
