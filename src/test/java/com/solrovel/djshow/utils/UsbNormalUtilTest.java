/*
 * Puts a song file on a folder-mounted drive under dj秀/other, then copies a local file of the same
 * name but different bytes through UsbNormalUtil. It expects the old file untouched and a second
 * file with the new bytes beside it. The copy ends asynchronously, so the test pumps the main
 * looper until a callback records a result.
 */
package com.solrovel.djshow.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gallavia.base.bean.KSong;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Copying downloaded songs to a USB drive mounted as a folder (non-MIUI devices), as the copy
 * dialog does after its check.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UsbNormalUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void songWithSameNameOnDriveIsKept() throws Exception {
        File drive = tmp.newFolder("usb");
        File other = new File(drive, "dj秀/other");
        other.mkdirs();
        byte[] old = "old song".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(other, "song.mp3").toPath(), old);
        File local = new File(tmp.newFolder("local"), "song.mp3");
        byte[] fresh = "new song".getBytes(StandardCharsets.UTF_8);
        Files.write(local.toPath(), fresh);
        KSong song = new KSong();
        song.setLocalpath(local.getAbsolutePath());

        // Holds the last callback as text, whichever thread it arrives on; each callback
        // overwrites it.
        final AtomicReference<String> result = new AtomicReference<>();
        // Only success, error and cancel record a result; progress updates are ignored because
        // only the end state is checked.
        UsbNormalUtil.getInstance().setTargetRootDir(drive.getAbsolutePath()).copyFileList(Collections.singletonList(song), new UsbNormalUtil.CopyFileListener() {
            @Override
            public void onCopySuccess(int progress) {
                result.set("success " + progress);
            }

            @Override
            public void onCopyProgressUpdate(String progress, String speedM) {
            }

            @Override
            public void onCopyError(int progress, Exception exception) {
                result.set("error " + exception);
            }

            @Override
            public void onCopyCancel(int progress) {
                result.set("cancel");
            }
        });
        // Polls for up to 20 seconds, idling the main looper so posted callbacks run and sleeping
        // 10 ms so the copy can move on; on timeout result stays null and the first assertion
        // fails.
        long end = System.currentTimeMillis() + 20_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // 1 is the progress value reported on success for this one-song list.
        assertEquals("success 1", result.get());
        assertArrayEquals(old, Files.readAllBytes(new File(other, "song.mp3").toPath()));
        // The new copy is looked for in the same other folder, named with a dj秀_ prefix and ending
        // in song.mp3, and exactly one such file must exist.
        File[] copies = other.listFiles((dir, name) -> name.startsWith("dj秀_") && name.endsWith("song.mp3"));
        assertNotNull(copies);
        assertEquals(1, copies.length);
        assertArrayEquals(fresh, Files.readAllBytes(copies[0].toPath()));
    }
}
