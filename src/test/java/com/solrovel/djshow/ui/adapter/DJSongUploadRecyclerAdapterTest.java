/*
 * Binds a single upload sheet with status 6 into a row and checks the audio progress text the
 * adapter writes for it.
 */
package com.solrovel.djshow.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import cn.symetix.gallavia.room.RoomTestApp;

import com.gallavia.base.storage.db.sheets.MySermonSheet;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 我的上传: a row redraws from its sheet's status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
public class DJSongUploadRecyclerAdapterTest {

    @Test
    public void aTranscodingSheetWithNoUploadTimeShowsItsProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MySermonSheet sheet = new MySermonSheet();
        sheet.setId(7L);
        sheet.setTitle("夜店串烧");
        sheet.setStatus(6);
        // 10 * 1024 * 1024 bytes is shown as 10.0MB, so the row counts a megabyte as 1024 * 1024
        // bytes.
        sheet.setFileSize(10L * 1024 * 1024);
        sheet.setMvSize(0L);
        sheet.setEstimatedTime(60);
        sheet.uploadProgress = 100;
        DJSongUploadRecyclerAdapter adapter = new DJSongUploadRecyclerAdapter(Collections.singletonList(sheet));

        DJSongUploadRecyclerAdapter.MainViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);

        // The shown 8.0MB is not uploadProgress percent of the file size, which would be 10.0MB,
        // so for this status the amount does not come from uploadProgress alone.
        assertEquals("音频：8.0MB/10.0MB", holder.uploadProgessTv.getText().toString());
    }
}
