/*
 * Feeds getFileMD5Str a zero-length stream and expects the lowercase hex MD5 of empty input, so an
 * empty song still gets a fingerprint.
 */
package com.solrovel.djshow.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

/**
 * The fingerprint the USB copy check (MIUI devices) takes of each local song to skip songs that
 * are already on the drive.
 */
public class UsbSpecialUtilTest {

    @Test
    public void emptySongGetsAFingerprint() throws Exception {
        String md5 = UsbSpecialUtil.getFileMD5Str(new BufferedInputStream(new ByteArrayInputStream(new byte[0])), 0, "empty.mp3");

        assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5);
    }
}
