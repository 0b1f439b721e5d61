/*
 * Runs whole user journeys through AppHost, which starts the app, pumps it with pumpUntil until a
 * condition holds within WAIT_MS and taps views by their text. Each test starts from the app's
 * first screen or from a given intent, then checks what the screens show, what the server served,
 * and the state in AudioPlayer, DownloadManagerUtil and DBManager. After each test the account is
 * logged out and the host closed. find, visible in the package, searches a view tree depth-first
 * for the first view of a class.
 */
package com.gallavia.yage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.gallavia.base.storage.db.DBManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.gallavia.yage.ui.view.LrcView;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;
import com.solrovel.bridge.BridgeApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The music jobs against the stand-in, from the start as a user reaches them: the player's lyric
 * page, search, a sermon album's songs, the Bible reader, the accompaniments (list, download) and
 * a song's download from the player (我的下载 lists it, plays it, deletes it).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicJobsTest {
    /**
     * Limit in milliseconds for each pumpUntil, long enough for app starts and downloads.
     */
    private static final long WAIT_MS = 60_000;
    private AppHost host;

    @After
    public void close() throws Exception {
        // Logs out first, then closes the host only if a test started one.
        BridgeApplication.logoutAccount();
        if (host != null) host.close();
    }

    @Test
    public void playerLyricPageShowsTheLinesOfTheSongsLrc() throws Exception {
        host = AppHost.startApp();
        host.pumpUntil(() -> host.screenTexts().contains("夜色霓虹 (DJ版)"), WAIT_MS);
        host.tapText("夜色霓虹 (DJ版)");
        host.pumpUntil(() -> host.current() instanceof AudioPlayerActivity, WAIT_MS);
        ((ViewPager) host.current().findViewById(R.id.player_vp)).setCurrentItem(1); // the lyric page
        // The LrcView is looked up once it is in the tree, then that same instance is waited on
        // until its lyric has loaded.
        host.pumpUntil(() -> find(host.current().getWindow().getDecorView(), LrcView.class) != null, WAIT_MS);
        LrcView lrc = find(host.current().getWindow().getDecorView(), LrcView.class);
        host.pumpUntil(() -> lrc.hasLrc(), WAIT_MS);
        assertTrue(lrc.getCurrentLineContent(), lrc.getCurrentLineContent().matches("第[一二]句")); // a line of the lrc, as far as the song has played
        // The served log must hold the request for the lyric file named after the song's mid.
        assertTrue(host.server().served().toString(), host.server().served().toString().contains("/lrc/m50001.lrc"));
    }

    /**
     * The player asks the song's detail again after its video was deleted or changed (the video
     * path remembered is then ""): a song that the server has no video of stays without one.
     */
    @Test
    public void playerKeepsNoVideoWhenTheDetailAfterAVideoChangeHasNone() throws Exception {
        host = AppHost.startApp();
        host.pumpUntil(() -> host.screenTexts().contains("夜色霓虹 (DJ版)"), WAIT_MS);
        host.tapText("夜色霓虹 (DJ版)");
        host.pumpUntil(() -> host.current() instanceof AudioPlayerActivity, WAIT_MS);
        // Counts served song-detail requests, so one sent after the broadcast can be told apart
        // from the first.
        java.util.function.LongSupplier details = () -> host.server().served().stream().filter(s -> s.contains("detail.php?type=song")).count();
        host.pumpUntil(() -> details.getAsLong() > 0, WAIT_MS);
        long before = details.getAsLong();
        // The broadcast carries the playing song's mid, whose detail the player then asks for
        // again.
        LocalBroadcastManager.getInstance(host.current()).sendBroadcast(new Intent(AudioPlayerActivity.RECEIVER_CHANGE_VIDEO)
                .putExtra("mid", AudioPlayer.getInstance().getCurrentMusic().getMid()));
        host.pumpUntil(() -> details.getAsLong() > before, WAIT_MS);
        // This pumpUntil only measures time: it keeps the app pumping for two seconds after the
        // second detail request.
        long asked = System.currentTimeMillis();
        host.pumpUntil(() -> System.currentTimeMillis() - asked > 2000, WAIT_MS); // the answer reaches the player
        // getHasvideo must still be 0 once the second detail answer has been applied.
        assertEquals(0, AudioPlayer.getInstance().getCurrentMusic().getHasvideo());
    }

    @Test
    public void searchListsSongsAlbumsAndVideos() throws Exception {
        host = AppHost.startApp();
        host.current().findViewById(R.id.iv_search).performClick();
        host.pumpUntil(() -> host.current() instanceof SearchSongActivity, WAIT_MS);
        host.pumpUntil(() -> find(host.current().getWindow().getDecorView(), SearchView.class) != null, WAIT_MS);
        SearchView search = find(host.current().getWindow().getDecorView(), SearchView.class);
        search.setQuery("  ", true); // an empty query asks nothing
        // host.pump runs the queued work once; the blank query must then have sent no search
        // request.
        host.pump();
        assertTrue(host.server().served().toString(), !host.server().served().toString().contains("search.php"));
        search.setQuery("夜", true);
        // One query fills all three tabs; each tab's expected title is awaited after tapping that
        // tab.
        host.pumpUntil(() -> host.screenTexts().contains("午夜节拍"), WAIT_MS);
        host.tapText("专辑");
        host.pumpUntil(() -> host.screenTexts().contains("夜驾电音"), WAIT_MS);
        host.tapText("视频");
        host.pumpUntil(() -> host.screenTexts().contains("夜店现场 Live"), WAIT_MS);
    }

    @Test
    public void sermonAlbumOpensWithItsSongs() throws Exception {
        host = AppHost.startApp();
        host.tapText("动态");
        host.pumpUntil(() -> host.screenTexts().contains("每日一曲：打碟入门"), WAIT_MS); // 音频: titles from the content
        ViewPager pages = host.current().findViewById(R.id.main_sermon_vp);
        pages.setCurrentItem(2); // 讲员
        host.pumpUntil(() -> host.screenTexts().contains("DJ小雨"), WAIT_MS);
        pages.setCurrentItem(1); // 视频: albums
        host.pumpUntil(() -> host.screenTexts().contains("周末派对精选"), WAIT_MS);
        host.tapText("周末派对精选");
        // Albums open AlbumDetialActivity, whose song list must hold both titles.
        host.pumpUntil(() -> host.current() instanceof AlbumDetialActivity, WAIT_MS);
        host.pumpUntil(() -> host.screenTexts().contains("海风派对"), WAIT_MS);
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("夜色霓虹 (DJ版)"));
    }

    @Test
    public void albumPlayAllStartsWithTheAlbumsFirstSong() throws Exception {
        host = AppHost.startApp();
        com.gallavia.base.bean.KAlbum album = new com.gallavia.base.bean.KAlbum();
        album.setMid("a80001");
        album.setName("周末派对精选");
        // Opens the album page straight from the main screen with a bean holding only a mid and a
        // name.
        AlbumDetialActivity.open(host.current(), album);
        host.pumpUntil(() -> host.current() instanceof AlbumDetialActivity && host.screenTexts().contains("夜色霓虹 (DJ版)"), WAIT_MS);
        // The song current before the tap is kept, so the wait ends only once 播放全部 has replaced
        // it.
        com.gallavia.base.bean.KSong before = AudioPlayer.getInstance().getCurrentMusic();
        host.tapText("播放全部");
        host.pumpUntil(() -> AudioPlayer.getInstance().getCurrentMusic() != null && AudioPlayer.getInstance().getCurrentMusic() != before, WAIT_MS);
        assertEquals("m50001", AudioPlayer.getInstance().getCurrentMusic().getMid()); // the album's first song
    }

    @Test
    public void bibleReaderShowsAChapter() throws Exception {
        host = AppHost.startApp();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), BibleReaderActivity.class));
        // The wait covers both the screen change and the chapter text that main_tv shows after it.
        host.pumpUntil(() -> host.current() instanceof BibleReaderActivity
                && ((TextView) host.current().findViewById(R.id.main_tv)).getText().toString().contains("起初，神创造天地。"), WAIT_MS);
        assertTrue(((TextView) host.current().findViewById(R.id.main_tv)).getText().toString().contains("创世记 第一章"));
    }

    @Test
    public void accompanimentsAreListedAndOneDownloads() throws Exception {
        host = AppHost.startApp();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), WantSingActivity.class));
        host.pumpUntil(() -> host.screenTexts().contains("故乡的云 (伴奏)"), WAIT_MS);
        // One without an address says so.
        host.tapText("故乡的云 (伴奏)");
        host.pumpUntil(() -> host.current() instanceof BanZouDetailActivity, WAIT_MS);
        host.tapText("下载伴奏");
        host.pump();
        // Read after one pump: the accompaniment with no address gets this toast and no download.
        assertEquals("伴奏地址错误", ShadowToast.getTextOfLatestToast());
        host.current().onBackPressed();
        host.pumpUntil(() -> host.current() instanceof WantSingActivity, WAIT_MS);
        host.tapText("夜色霓虹 (伴奏)");
        host.pumpUntil(() -> host.current() instanceof BanZouDetailActivity, WAIT_MS);
        host.tapText("下载伴奏");
        // Success shows 已下载 on the screen, a 下载完成 toast, and a row stored under b60001 in the
        // accompaniment download table.
        host.pumpUntil(() -> host.screenTexts().contains("已下载"), WAIT_MS);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertTrue(DBManager.get().getBanZouDownloadSheetDao().load("b60001") != null);
    }

    @Test
    public void songDownloadsFromThePlayerAndMyDownloadsListsPlaysAndDeletesIt() throws Exception {
        host = AppHost.startApp();
        // Signs in along the user's path: 我的, 点击登录, the phone button, then the phone form;
        // MainActivity showing the nickname ends it.
        host.tapText("我的");
        host.pumpUntil(() -> host.screenTexts().contains("点击登录"), WAIT_MS);
        host.tapText("点击登录");
        host.pumpUntil(() -> host.current() instanceof LoginActivity, WAIT_MS);
        host.current().findViewById(R.id.login_phone_btn).performClick();
        host.pumpUntil(() -> host.current() instanceof LoginPhoneActivity, WAIT_MS);
        ((EditText) host.current().findViewById(R.id.phone_et)).setText("13800138000");
        ((EditText) host.current().findViewById(R.id.code_et)).setText("night2024");
        host.current().findViewById(R.id.code_login_btn).performClick();
        host.pumpUntil(() -> host.current() instanceof MainActivity && host.screenTexts().contains("夜听者"), WAIT_MS);
        host.tapText("首页");
        host.pumpUntil(() -> host.screenTexts().contains("夜色霓虹 (DJ版)"), WAIT_MS);
        host.tapText("夜色霓虹 (DJ版)");
        host.pumpUntil(() -> host.current() instanceof AudioPlayerActivity, WAIT_MS);

        host.current().findViewById(R.id.download_rl).performClick(); // the host allows storage when asked
        host.pumpUntil(() -> host.screenTexts().contains("标准"), WAIT_MS); // the stand-in's quality list
        // The mid and name are read while the player is current, for the checks made after leaving
        // it.
        String mid = AudioPlayer.getInstance().getCurrentMusic().getMid();
        String name = AudioPlayer.getInstance().getCurrentMusic().getName();
        // Saves a picture of the quality dialog for looking at after the run.
        host.screenshot("player-download-dialog");
        host.tapText("标准");
        host.tapText("下载");
        // Polls DownloadManagerUtil until it reports success for this mid.
        host.pumpUntil(() -> DownloadManagerUtil.get().getDownloadStatusByMid(mid) == DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS, WAIT_MS);
        // The file path is kept so its deletion can be checked at the end.
        String local = DownloadManagerUtil.get().getLocalPathByMid(mid);

        // 送礼: a 棒棒糖 (10 coins) comes off 夜听者's 1280 coins and adds one to the song's 13 gifts.
        TextView giftCount = host.current().findViewById(R.id.tv_gift_num);
        host.pumpUntil(() -> "13".contentEquals(giftCount.getText()), WAIT_MS);
        host.current().findViewById(R.id.play_gift_btn).performClick(); // the first tap only fetches the gift list
        long tapped = System.currentTimeMillis(); // a second tap (half a second later: no fast click) shows it
        // Waits both for the cached gift list and for more than 500 ms of wall-clock time since
        // the first tap.
        host.pumpUntil(() -> com.solrovel.djshow.ui.dialog.songgift.DJGiftUtils.getCachedGiftList() != null && System.currentTimeMillis() - tapped > 500, WAIT_MS);
        host.current().findViewById(R.id.play_gift_btn).performClick();
        // The balance is first shown with a thousands comma, 1,280.
        host.pumpUntil(() -> host.screenTexts().contains("棒棒糖") && host.screenTexts().contains("1,280 金币"), WAIT_MS);
        host.tapText("棒棒糖");
        host.tapText("赠送");
        // 1280 − 10 for the gift gives 1270, shown here without a comma, and the song's gifts go
        // from 13 to 14.
        host.pumpUntil(() -> host.screenTexts().contains("1270 金币") && "14".contentEquals(giftCount.getText()), WAIT_MS);
        host.tapText("点赞"); // another pick keeps the new balance
        // After another pick the new balance is shown with a comma again, as 1,270.
        host.pumpUntil(() -> host.screenTexts().contains("1,270 金币"), WAIT_MS);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.blankLayout).performClick(); // a tap above the panel closes it

        // Returns when 我的下载 lists the downloaded song's name.
        openMyDownloads(name);
        host.tapText(name);
        // Tapping the listed song must open the player and play that same mid.
        host.pumpUntil(() -> host.current() instanceof AudioPlayerActivity && AudioPlayer.getInstance().isPlaying() && mid.equals(AudioPlayer.getInstance().getCurrentMusic().getMid()), WAIT_MS);
        host.current().onBackPressed(); // Back from the player opened from 我的下载 returns there
        host.pumpUntil(() -> host.current() instanceof DownloadSongActivity && host.screenTexts().contains(name), WAIT_MS);

        // manager_song_iv opens the multi-select screen used for deleting.
        host.current().findViewById(R.id.manager_song_iv).performClick();
        host.pumpUntil(() -> host.current() instanceof SongDownloadMultSelectActivity, WAIT_MS);
        // A row may show more than the name, so the title is matched as a prefix.
        host.pumpUntil(() -> host.screenTexts().stream().anyMatch(t -> t.startsWith(name)), WAIT_MS);
        android.widget.ListView rows = find(host.current().getWindow().getDecorView(), android.widget.ListView.class);
        rows.performItemClick(rows.getChildAt(0), 0, 0); // a list row takes its tap through the list
        // The delete button's label counts the selection, one here, and 确定 confirms it.
        host.tapText("删除（1）");
        host.pump();
        host.tapText("确定");
        host.pump();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After deletion the mid must no longer be recorded as downloaded and the file at the kept
        // path must be gone.
        assertTrue(!DownloadManagerUtil.get().checkMidDownload(mid) && !new java.io.File(local).exists());
    }

    @Test
    public void myDownloadsCountsEveryStoredSongInPlayAll() throws Exception {
        // DBManager is set up before the host starts, so the three rows exist when
        // DownloadSongActivity loads.
        DBManager.get().init(RuntimeEnvironment.getApplication());
        for (String mid : new String[]{"m50001", "m50002", "m50003"}) {
            com.gallavia.base.bean.KSong song = new com.gallavia.base.bean.KSong();
            song.setMid(mid);
            song.setName("歌" + mid);
            // Each song is written straight into the download table with the success status.
            DBManager.get().getSongDownloadSheetDao().insertOrReplace(song.toSongDownloadSheet(DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS));
        }
        host = AppHost.startWith(new Intent(RuntimeEnvironment.getApplication(), DownloadSongActivity.class));
        host.pumpUntil(() -> host.screenTexts().contains("歌m50003"), WAIT_MS);
        // The play-all label must count all three stored songs.
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("播放全部（3）"));
    }

    /** Back from the player to the main screen, then 我的 (the player has run: this tap does not hang) -> 我的下载. */
    private void openMyDownloads(String listed) throws Exception {
        host.current().onBackPressed();
        host.pumpUntil(() -> host.current() instanceof MainActivity, WAIT_MS);
        host.tapText("我的");
        // 本地歌曲 shows that the 我的 page has loaded before 我的下载 is tapped.
        host.pumpUntil(() -> host.screenTexts().contains("本地歌曲"), WAIT_MS);
        host.tapText("我的下载");
        host.pumpUntil(() -> host.current() instanceof DownloadSongActivity && host.screenTexts().contains(listed), WAIT_MS);
    }

    /**
     * Depth-first: the view itself, then each child's subtree in order, returning the first match
     * or null; isInstance checks the cast the suppression covers.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
