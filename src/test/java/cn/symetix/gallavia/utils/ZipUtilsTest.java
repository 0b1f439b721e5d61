/*
 * Writes a one-entry zip in a temporary folder with ZipOutputStream, unpacks it with
 * ZipUtils.Decompress, passing true and a key string, and reads the entry back as UTF-8 text. The
 * TemporaryFolder rule deletes every file after the test.
 */
package cn.symetix.gallavia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Unpacking an encoded archive (the stand-in ackey decodes bytes as they are). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encodedEntriesWithDataDescriptorsAreUnpacked() throws Exception {
        // ZipOutputStream writes deflated entries with a data descriptor: no size in the local header.
        File zip = tmp.newFile("gift.zip");
        // try-with-resources closes the stream, which writes the central directory; the archive is
        // complete only after that.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("anim/frame.txt"));
            out.write("frame one".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File dir = new File(tmp.getRoot(), "gift");
        // The entry name holds a folder, so the file can be read back only if Decompress creates
        // anim under dir before writing frame.txt.
        assertTrue(ZipUtils.Decompress(zip.getPath(), dir.getPath(), true, "abc"));
        assertEquals("frame one", new String(Files.readAllBytes(new File(dir, "anim/frame.txt").toPath()), StandardCharsets.UTF_8));
    }
}
