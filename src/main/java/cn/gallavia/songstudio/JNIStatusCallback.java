/*
 * Logs each status code passed in with its SongStudio instance; nothing else is done with the
 * status.
 */
package cn.gallavia.songstudio;

import com.garretra.kshare.utils.ULog;

/**
 * Title:JNIStatusCallback
 * Description:
 * jni状态回调
 */
public class JNIStatusCallback {

    public static void statusCallback(SongStudio songStudio, int status) {
        ULog.d("SongStudio", "jni status call back: " + status + "; " + songStudio);
    }
}
