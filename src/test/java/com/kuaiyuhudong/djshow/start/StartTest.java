package com.kuaiyuhudong.djshow.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: what Android does when the user taps the app's icon. Robolectric creates the
 * manifest's Application (com.gallavia.yage.App) and the test launches the manifest's launcher
 * activity with the launcher intent, against the stand-in servers (stubs/standin). It then acts as
 * the host and the user would: it runs the main looper while the network calls run on their own
 * threads, accepts the privacy confirmation of the first run, and starts each activity the app asks
 * for, until the main screen (MainActivity) is resumed. It prints the resumed activity and the texts
 * on its screen and writes a screenshot to target/start-screen.png.
 *
 * Needs the JVM settings that lead the app to the stand-in (see README): -Djdk.net.hosts.file,
 * -Djavax.net.ssl.trustStore and -Djavax.net.ssl.trustStorePassword.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartTest {
    private static final String MAIN_ACTIVITY = "com.gallavia.yage.ui.MainActivity";
    /** Real time allowed for the whole way to the main screen and for its first list. */
    private static final long START_TIMEOUT_MS = 120_000;
    private static final long LIST_TIMEOUT_MS = 60_000;
    /** Main-looper time run by each step, and the most tasks one step runs. */
    private static final long PUMP_STEP_MS = 100;
    private static final int PUMP_MAX_TASKS = 500;

    private StandInServer server;
    private ActivityController<? extends Activity> current;
    private boolean currentResumed;
    private boolean privacyAccepted;

    @Before
    public void startStandIn() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopStandIn() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void launcherReachesMainScreenWithServerData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());

        Intent launcher = launcherIntent(app);
        System.out.println("[start] launcher: " + launcher.getComponent().getClassName());
        launch(launcher);

        long deadline = System.currentTimeMillis() + START_TIMEOUT_MS;
        while (!isMainScreen()) {
            if (System.currentTimeMillis() > deadline) {
                if (current != null) {
                    screenshot(current.get(), new File("target", "start-screen.png"));
                }
                fail("the main screen was not reached; stopped at " + describeCurrent()
                        + "\nserved: " + server.served());
            }
            pump();
            acceptPrivacyIfAsked();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                launch(next);
            }
        }

        // The first tab's categories and first list come from the stand-in's catalogue.
        JsonObject catalog = readCatalog();
        String firstClassId = catalog.getAsJsonArray("classes").get(0).getAsJsonObject().get("id").getAsString();
        String firstClassName = catalog.getAsJsonArray("classes").get(0).getAsJsonObject().get("name").getAsString();
        String firstSong = null;
        for (JsonElement song : catalog.getAsJsonArray("songs")) {
            if (song.getAsJsonObject().get("classid").getAsString().equals(firstClassId)) {
                firstSong = song.getAsJsonObject().get("name").getAsString();
                break;
            }
        }
        assertNotNull("the catalogue has songs in its first category", firstSong);

        long listDeadline = System.currentTimeMillis() + LIST_TIMEOUT_MS;
        while (!screenTexts().contains(firstSong) && System.currentTimeMillis() < listDeadline) {
            pump();
        }

        Activity main = current.get();
        List<String> texts = screenTexts();
        System.out.println("[start] resumed activity: " + main.getClass().getName());
        System.out.println("[start] texts on screen:");
        for (String text : texts) {
            System.out.println("[start]   " + text);
        }
        File shot = screenshot(main, new File("target", "start-screen.png"));
        System.out.println("[start] screenshot: " + shot.getPath());
        System.out.println("[start] served by the stand-in:");
        for (String line : server.served()) {
            System.out.println("[start]   " + line);
        }

        assertEquals(MAIN_ACTIVITY, main.getClass().getName());
        assertTrue("privacy confirmation was shown and accepted", privacyAccepted);
        assertTrue("the song tab shows the category " + firstClassName + ": " + texts, texts.contains(firstClassName));
        assertTrue("the song tab shows the song " + firstSong + ": " + texts, texts.contains(firstSong));
    }

    /** The manifest's MAIN/LAUNCHER activity, as the launcher would start it. */
    private static Intent launcherIntent(Application app) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertTrue("the manifest names a launcher activity", found != null && !found.isEmpty());
        intent.setPackage(null);
        intent.setClassName(app.getPackageName(), found.get(0).activityInfo.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * Starts the activity the intent names as the system would: the one on screen is paused, the new
     * one created and, unless it finished in onCreate, started and resumed; then the old one is
     * stopped, or destroyed when it has finished.
     */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        assertNotNull("started intent names its activity: " + intent, name);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        System.out.println("[start] starting " + name);
        ActivityController<? extends Activity> previous = current;
        boolean previousResumed = currentResumed;
        if (previous != null && previousResumed) {
            previous.topActivityResumed(false).pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent);
        current = next;
        currentResumed = false;
        next.create();
        if (!next.get().isFinishing()) {
            next.start().postCreate(null).resume().visible().topActivityResumed(true);
            currentResumed = true;
        }
        if (previous != null) {
            if (previous.get().isFinishing()) {
                if (previousResumed) {
                    previous.stop();
                }
                previous.destroy();
            } else if (previousResumed) {
                previous.stop();
            }
        }
    }

    /**
     * Lets the app go on: runs what is due on the main looper, moving its clock on a little, while
     * the app's own threads (network calls) run in real time. The clock moves on even while tasks
     * keep coming, as on a device: a task that posts itself again at once (a gallery's fling) would
     * otherwise never see its time pass.
     */
    private void pump() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + PUMP_STEP_MS;
        for (int i = 0; i < PUMP_MAX_TASKS; i++) {
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() > end) {
                break;
            }
            looper.runOneTask();
        }
        long now = SystemClock.uptimeMillis();
        if (now < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - now));
        }
        Thread.sleep(20);
    }

    /** The first run asks for the privacy confirmation; the user agrees. */
    private void acceptPrivacyIfAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        int agree = app.getResources().getIdentifier("commit_btn", "id", app.getPackageName());
        View button = agree == 0 ? null : dialog.findViewById(agree);
        if (button != null && button.isShown()) {
            System.out.println("[start] privacy confirmation: agree");
            button.performClick();
            privacyAccepted = true;
        }
    }

    private boolean isMainScreen() {
        return current != null && currentResumed && MAIN_ACTIVITY.equals(current.get().getClass().getName())
                && !current.get().isFinishing();
    }

    private String describeCurrent() {
        return current == null ? "(no activity)" : current.get().getClass().getName() + " " + screenTexts();
    }

    /** Every text shown on the current activity's screen, top to bottom as the views are laid out. */
    private List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        if (current != null) {
            collectTexts(current.get().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static File screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            int height = activity.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static JsonObject readCatalog() throws Exception {
        File file = new File(new File(StandInServer.defaultDir(), "data"), "catalog.json");
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
