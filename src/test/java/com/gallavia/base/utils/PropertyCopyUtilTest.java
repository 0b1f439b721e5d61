/*
 * Checks that PropertyCopyUtil.copyPropertiesExclude copies a SongSetSheet's name but skips
 * songDetails when that name is in the exclude array, so the target's value stays null.
 */
package com.gallavia.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gallavia.base.storage.db.sheets.SongSetSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

/** Copying bean properties with some left out by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PropertyCopyUtilTest {

    @Test
    public void camelCaseExcludedPropertyIsNotCopied() throws Exception {
        SongSetSheet from = new SongSetSheet();
        from.setName("健身");
        from.setSongDetails("[]");
        SongSetSheet to = new SongSetSheet();
        // The excluded name is written in the camel case of its accessors, songDetails for
        // getSongDetails and setSongDetails.
        PropertyCopyUtil.copyPropertiesExclude(from, to, new String[]{"songDetails"});
        assertEquals("健身", to.getName());
        assertNull(to.getSongDetails());
    }
}
