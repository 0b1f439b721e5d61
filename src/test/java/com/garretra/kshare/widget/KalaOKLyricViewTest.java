/*
 * Builds a KalaOKLyricView in a plain Robolectric activity and feeds it a Lyric with an empty
 * sentence list. It then draws it onto a bitmap canvas. The test passes when neither rend nor draw
 * throws.
 */
package com.garretra.kshare.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import cn.symetix.gallavia.room.RoomTestApp;

import com.garretra.kshare.lyric.Lyric;
import com.garretra.kshare.lyric.LyricData;
import com.garretra.kshare.lyric.Sentence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The room's karaoke lyric line as the song's lyric reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
public class KalaOKLyricViewTest {

    @Test
    public void lyricWithoutSentencesRendersWithoutCrash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KalaOKLyricView view = new KalaOKLyricView(activity, null);
        // The view is given a 720 by 200 size by hand, since it is never attached to a window; the
        // bitmap below matches it.
        view.layout(0, 0, 720, 200);
        Lyric lyric = new Lyric();
        lyric.setSentences(new ArrayList<Sentence>());
        // An empty, non-null sentence list is what the drawing code must handle.
        view.rend(new LyricData(lyric));
        view.draw(new Canvas(Bitmap.createBitmap(720, 200, Bitmap.Config.ARGB_8888)));
    }
}
