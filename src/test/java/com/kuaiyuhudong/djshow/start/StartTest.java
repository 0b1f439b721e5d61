package com.kuaiyuhudong.djshow.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.AudioPlayerService;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kuaiyuhudong.djshow.standin.StandInServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The start: what Android does when the user taps the app's icon. Robolectric creates the
 * manifest's Application (com.gallavia.yage.App) and the host runner (AppHost) launches the manifest's
 * launcher activity with the launcher intent, against the stand-in servers (stubs/standin). It acts as
 * the host and the user would: it runs the main looper while the network calls run on their own
 * threads, accepts the privacy confirmation of the first run, and starts each activity and service the
 * app asks for, until the main screen (MainActivity) is resumed. It prints the resumed activity and the
 * texts on its screen and writes a screenshot to target/start-screen.png. Then the user walks through
 * the categories and back to the first, pulls its list up for more, taps the first song, and the
 * player screen plays it with its service running.
 *
 * Needs the JVM settings that lead the app to the stand-in (see README): -Djdk.net.hosts.file,
 * -Djavax.net.ssl.trustStore and -Djavax.net.ssl.trustStorePassword.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartTest {
    /** Real time allowed for the main screen's first list. */
    private static final long LIST_TIMEOUT_MS = 60_000;

    /**
     * Kept in a field so that stopHost closes it even when an assertion fails halfway.
     */
    private AppHost host;

    @After
    public void stopHost() {
        // Null when startApp itself threw.
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void launcherReachesMainScreenWithServerData() throws Exception {
        host = AppHost.startApp();

        // The first tab's categories and first list come from the stand-in's catalogue.
        JsonObject catalog = readCatalog();
        // The first entry of "classes" is taken as the category the song tab opens with.
        String firstClassId = catalog.getAsJsonArray("classes").get(0).getAsJsonObject().get("id").getAsString();
        String firstClassName = catalog.getAsJsonArray("classes").get(0).getAsJsonObject().get("name").getAsString();
        String firstSong = null;
        // This is the first song of that category in the catalogue's order. It stays null when the
        // category has none.
        for (JsonElement song : catalog.getAsJsonArray("songs")) {
            if (song.getAsJsonObject().get("classid").getAsString().equals(firstClassId)) {
                firstSong = song.getAsJsonObject().get("name").getAsString();
                break;
            }
        }
        assertNotNull("the catalogue has songs in its first category", firstSong);
        final String song = firstSong;
        // The list comes from network threads, and pumping the main looper delivers it. The song's
        // text on screen is the sign it has arrived.
        host.pumpUntil(() -> host.screenTexts().contains(song), LIST_TIMEOUT_MS);

        Activity main = host.current();
        List<String> texts = host.screenTexts();
        System.out.println("[start] resumed activity: " + main.getClass().getName());
        System.out.println("[start] texts on screen:");
        for (String text : texts) {
            System.out.println("[start]   " + text);
        }
        File shot = host.screenshot("start-screen");
        System.out.println("[start] screenshot: " + shot.getPath());
        System.out.println("[start] served by the stand-in:");
        for (String line : host.server().served()) {
            System.out.println("[start]   " + line);
        }

        // Compared by class name.
        assertEquals(AppHost.MAIN_ACTIVITY, main.getClass().getName());
        assertTrue("privacy confirmation was shown and accepted", host.privacyAccepted());
        assertTrue("the song tab shows the category " + firstClassName + ": " + texts, texts.contains(firstClassName));
        assertTrue("the song tab shows the song " + firstSong + ": " + texts, texts.contains(firstSong));

        // Through the other categories and back: the first one still loads more when pulled up.
        for (JsonElement c : catalog.getAsJsonArray("classes")) {
            // Each tap gets ten pump rounds. Nothing waits for that category's list before the
            // next tap.
            host.tapText(c.getAsJsonObject().get("name").getAsString());
            for (int i = 0; i < 10; i++) host.pump();
        }
        host.tapText(firstClassName);
        // Back on the first category, its list has to show again before it is pulled.
        host.pumpUntil(() -> host.screenTexts().contains(song), LIST_TIMEOUT_MS);
        // The visible list is needed here, because the pager keeps its neighbours' lists too.
        SmartRefreshLayout list = shownList(main.getWindow().getDecorView());
        list.autoLoadMore();
        host.pumpUntil(() -> !list.isLoading() && host.server().served().stream()
                .anyMatch(l -> l.contains("cmd=songlist&id=" + firstClassId + "&page=2")), LIST_TIMEOUT_MS);

        // The user taps the song: the player screen opens and plays it, its service running.
        host.tapText(firstSong);
        // Both the player screen and the playing player are waited for, since the checks below
        // need both.
        host.pumpUntil(() -> host.current() instanceof AudioPlayerActivity && AudioPlayer.getInstance().isPlaying(),
                LIST_TIMEOUT_MS);
        host.screenshot("start-player");
        // The player's current song is the one tapped.
        assertEquals(song, AudioPlayer.getInstance().getCurrentPlayingMusic().getName());
        assertNotNull("the player's service runs", host.service(AudioPlayerService.class));
    }

    /** The song list on the screen (the pager's other pages lie beside it). */
    private static SmartRefreshLayout shownList(View view) {
        // isShown is also true for the pages beside the shown one, while getGlobalVisibleRect is
        // false for a view with no part on screen. The search is depth-first, and the first match
        // wins. It returns null when nothing qualifies.
        if (view instanceof SmartRefreshLayout && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (SmartRefreshLayout) view;
        }
        // A view that is no ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SmartRefreshLayout found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static JsonObject readCatalog() throws Exception {
        File file = new File(new File(StandInServer.defaultDir(), "data"), "catalog.json");
        // Read as UTF-8 because the names are Chinese; the platform default may differ.
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
