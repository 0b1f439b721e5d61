/*
 * Creates row holders straight from two adapters and binds them by hand, inside an AppHost used
 * only for a context and closed by try-with-resources. The first test binds a download with size 0
 * and an imported video, and checks that the progress bar reads 0 and the quality icon is GONE.
 * The second binds the same holders to different positions and checks that progress for a song
 * reaches the holder that now shows it.
 */
package com.gallavia.yage.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** Rows whose size is not known yet bind: a download whose total is still 0, an imported video, which gets no bit rate. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnknownSizeRowsTest {

    @Test
    public void rowsWithoutSizeBind() throws Exception {
        try (AppHost host = AppHost.startApp()) {
            // A bare FrameLayout is the parent for onCreateViewHolder. It is never attached to a
            // window.
            FrameLayout parent = new FrameLayout(host.current());

            SongDownloadSheet download = new SongDownloadSheet();
            download.setMid("m1");
            download.setName("晨曲");
            download.setDownloadStatus(1);
            // With status 1 and a total of 0, the bar is expected at 0 after binding.
            download.setSize(0L);
            List<SongDownloadSheet> downloads = new ArrayList<>();
            downloads.add(download);
            SongDownloadRecyclerAdapter downloadAdapter = new SongDownloadRecyclerAdapter(downloads);
            SongDownloadRecyclerAdapter.MainViewHolder downloadRow = downloadAdapter.onCreateViewHolder(parent, 0);
            downloadAdapter.onBindViewHolder(downloadRow, 0);
            assertEquals(0, downloadRow.downloadProgressPb.getProgress());

            MySermonSheet sermon = new MySermonSheet();
            sermon.setTitle("主日讲道.mp4");
            sermon.setCreateAt(System.currentTimeMillis());
            sermon.setDuration(60_000L);
            sermon.setFileSize(4_000_000L);
            // A video with a length and size but no bit rate, for which the quality icon must be
            // GONE.
            sermon.setFileVideo(true);
            List<MySermonSheet> sermons = new ArrayList<>();
            sermons.add(sermon);
            MySermonImportRecyclerAdapter importAdapter = new MySermonImportRecyclerAdapter(sermons);
            MySermonImportRecyclerAdapter.MainViewHolder importRow = importAdapter.onCreateViewHolder(parent, 0);
            importAdapter.onBindViewHolder(importRow, 0);
            assertEquals(View.GONE, importRow.importSongQualityIv.getVisibility());
        }
    }

    /** 我的下载: a song rebound to a new holder, then its old holder rebound to another song, still shows its progress. */
    @Test
    public void reboundRowKeepsItsDownloadUpdates() throws Exception {
        try (AppHost host = AppHost.startApp()) {
            FrameLayout parent = new FrameLayout(host.current());
            List<SongDownloadSheet> downloads = new ArrayList<>();
            for (String mid : new String[]{"m1", "m2"}) {
                SongDownloadSheet download = new SongDownloadSheet();
                download.setMid(mid);
                download.setName("歌" + mid);
                download.setDownloadStatus(1);
                // Both songs have a 6,000,000-byte total, so the relayed progress has a known
                // denominator.
                download.setSize(6_000_000L);
                downloads.add(download);
            }
            SongDownloadRecyclerAdapter adapter = new SongDownloadRecyclerAdapter(downloads);
            SongDownloadRecyclerAdapter.MainViewHolder oldRow = adapter.onCreateViewHolder(parent, 0);
            SongDownloadRecyclerAdapter.MainViewHolder newRow = adapter.onCreateViewHolder(parent, 0);
            // The order matters: m1 goes to oldRow, then to newRow, and then oldRow takes m2. That
            // leaves newRow as the only holder showing m1.
            adapter.onBindViewHolder(oldRow, 0);
            adapter.onBindViewHolder(newRow, 0); // scrolling shows m1 in a new holder
            adapter.onBindViewHolder(oldRow, 1); // then the old holder shows m2
            // The download relays progress as SongDownloadFragment does.
            if (adapter.listeners.containsKey("m1")) {
                adapter.listeners.get("m1").onProgress("m1", 3_000_000L, 6_000_000L);
            }
            // 3,000,000 of 6,000,000 bytes is 50 percent, which must show on newRow, not on
            // oldRow.
            assertEquals(50, newRow.downloadProgressPb.getProgress());
        }
    }
}
