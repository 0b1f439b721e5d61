/*
 * Builds a two-topic KTopicAlbum and starts TopicAlbumManagerActivity with it as the only screen.
 * After waiting for the list to render, it taps select-all and checks the title, the select-all
 * label and the delete row.
 */
package com.gallavia.yage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicAlbum;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Managing an album's topics, started with its intent: the topics are listed, and "select all"
 * selects them all and says so in the title.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicAlbumManagerActivityTest {
    private AppHost host;

    @After
    public void tearDown() {
        // host stays null when startWith throws, and close is then skipped.
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void listsTopicsAndSelectsAll() throws Exception {
        KTopicAlbum album = new KTopicAlbum();
        album.setAid("7");
        album.setName("我的专辑");
        List<KTopic> topics = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            KTopic topic = new KTopic();
            topic.setTid(i);
            topic.setNickname("作者" + i);
            // Each content is a query string whose name field, 歌曲1 or 歌曲2, is the text the wait
            // below looks for on screen.
            topic.setContent("fcid=" + i + "&type=0&media=a&bzid=" + i + "&artist=歌手&name=歌曲" + i + "&real=0");
            topics.add(topic);
        }
        album.setTopics(topics);
        // The album is passed as an extra under PARAM_USER_ALBUM.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicAlbumManagerActivity.class)
                .putExtra("PARAM_USER_ALBUM", album);
        // startWith skips the launcher and the main screen, so only this activity is on the host's
        // stack.
        host = AppHost.startWith(intent);
        // The second topic's name appearing shows that both rows are rendered before the
        // selection.
        host.pumpUntil(() -> host.screenTexts().contains("歌曲2"), 20_000);

        TopicAlbumManagerActivity screen = (TopicAlbumManagerActivity) host.current();
        screen.selectAllTv.performClick();
        // One pump lets the work posted by the click run before the views are read.
        host.pump();
        host.screenshot("topic-album-manager");
        // With both topics selected, the title carries the count 2 and the button's label switches
        // to its deselect form.
        assertEquals("已选定2首", screen.titleTv.getText().toString());
        assertEquals("全不选", screen.selectAllTv.getText().toString());
        assertTrue("delete is enabled with topics selected", screen.deleteLL.isEnabled());
    }
}
