/*
 * Checks that a KDJDownloadEnc read by the shared Gson, whose downloadlist is a Base64 JSON array,
 * holds one entry with its quality after decode().
 */
package com.gallavia.base.bean;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import com.gallavia.base.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The download list of a song as the download dialogs decode it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KDJDownloadEncTest {

    @Test
    public void listWithoutAdEntriesIsDecoded() {
        // Base64.DEFAULT ends the encoding with a line break, which trim removes before the string
        // is placed inside the JSON literal.
        String list = Base64.encodeToString("[{\"quality\":\"128\",\"name\":\"标准\"}]".getBytes(), Base64.DEFAULT);
        KDJDownloadEnc enc = GsonUtil.getGson().fromJson("{\"downloadlist\":\"" + list.trim() + "\"}", KDJDownloadEnc.class);
        enc.decode();
        assertEquals(1, enc.getInfos().size());
        assertEquals("128", enc.getInfos().get(0).getQuality());
    }
}
