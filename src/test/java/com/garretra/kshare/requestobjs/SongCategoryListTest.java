/*
 * Parses an accompaniment category response in which one category has a null sub_category and
 * another has a nested list. Both are kept, the null stays null, and the nested category's title
 * is read.
 */
package com.garretra.kshare.requestobjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.symetix.gallavia.room.RoomTestApp;

import com.garretra.kshare.API.APIKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The accompaniment categories as the server sends them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
public class SongCategoryListTest {

    @Test
    public void categoryWithNullSubCategoryStillParses() {
        SongCategoryList list = new SongCategoryList();
        // The null sub_category must not stop the array from parsing; the second entry still has
        // its nested list.
        list.parseOut(APIKey.APIKey_hot_banzou_category, "{\"result\":[{\"title\":\"热门\",\"sub_category\":null},"
                + "{\"title\":\"经典\",\"sub_category\":[{\"title\":\"老歌\"}]}]}");
        assertEquals(2, list.mCategory.size());
        assertNull(list.mCategory.get(0).sub_category);
        assertEquals("老歌", list.mCategory.get(1).sub_category.mCategory.get(0).title);
    }
}
