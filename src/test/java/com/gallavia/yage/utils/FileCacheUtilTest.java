package com.gallavia.yage.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * The player's size-capped song cache (DJCacheManager's audio and video caches): once the files
 * pass the capacity, the least recently used ones are deleted, and a restart rebuilds the order
 * from the files' modification times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileCacheUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File file(String name, int size, long modified) throws Exception {
        File f = new File(folder.getRoot(), name);
        Files.write(f.toPath(), new byte[size]);
        // All three files share one time in the first test, so the order there comes only from the
        // put calls.
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void leastRecentlyUsedSongIsDeletedWhenFull() throws Exception {
        // The capacity is in bytes: 100.
        FileCacheUtil.FileCache cache = new FileCacheUtil.FileCache(100);
        File a = file("a.data", 40, 1000);
        File b = file("b.data", 40, 1000);
        cache.put(a.getPath());
        cache.put(b.getPath());
        cache.put(a.getPath()); // played again: b is now the oldest

        File c = file("c.data", 30, 1000);
        // 40 + 40 + 30 = 110 passes 100, so b, the least recently used, is deleted, leaving 70.
        cache.put(c.getPath());
        assertTrue(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());

        // A file that grew counts with its new size: 40 + 60 fits, 40 + 70 does not.
        Files.write(c.toPath(), new byte[60]);
        cache.put(c.getPath());
        assertTrue(a.exists());
        Files.write(c.toPath(), new byte[70]);
        cache.put(c.getPath());
        assertFalse(a.exists());
        assertTrue(c.exists());
    }

    @Test
    public void restartKeepsNewestFilesWithinCapacity() throws Exception {
        File oldest = file("1.data", 50, 1_000_000L);
        File middle = file("2.data", 50, 2_000_000L);
        File newest = file("3.data", 50, 3_000_000L);

        // 3 × 50 = 150 passes 120, so the oldest by modification time goes, leaving 100.
        new FileCacheUtil.FileCache(120).load(folder.getRoot());

        assertFalse(oldest.exists());
        assertTrue(middle.exists());
        assertTrue(newest.exists());
    }
}
