package com.kuaiyuhudong.djshow.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for the app under Robolectric, as Android would: starts the stand-in server,
 * launches the activities the app starts (pausing, stopping and destroying the ones it leaves, handing
 * a result back to the activity that asked for it; only the bottom one is the task root; an intent
 * with FLAG_ACTIVITY_SINGLE_TOP for one on the stack goes to it through onNewIntent), creates and
 * starts the services it starts (one instance per service class, bound through onBind for
 * bindService calls), throws ActivityNotFoundException from startActivity for an intent no activity
 * answers, allows the runtime permissions the app asks for, gives Robolectric's
 * MediaPlayer media info for what it plays, mounts external storage, and runs the main looper with
 * its clock moving while the app's own threads (network calls) run in real time. The audio output
 * properties come from {@link ShadowDeviceAudioSystem}, which robolectric.properties registers.
 *
 * Tests that use it need {@code @RunWith(RobolectricTestRunner.class) @LooperMode(PAUSED)
 * @GraphicsMode(NATIVE)}. Needs the JVM settings that lead the app to the stand-in (see README).
 */
public final class AppHost implements AutoCloseable {
    public static final String MAIN_ACTIVITY = "com.gallavia.yage.ui.MainActivity";
    private static final long START_TIMEOUT_MS = 120_000;
    /** Main-looper time run by each step, and the most tasks one step runs. */
    private static final long PUMP_STEP_MS = 100;
    /**
     * This cap stops a task that keeps posting itself from holding one step forever.
     */
    private static final int PUMP_MAX_TASKS = 500;
    /** Length every played source has for Robolectric's MediaPlayer. */
    private static final int MEDIA_DURATION_MS = 180_000;

    /** An activity on the back stack, with the request it was started for, if any. */
    private static final class Entry {
        ActivityController<? extends Activity> controller;
        boolean started;
        boolean resumed;
        Intent request;
        /**
         * A requestCode of -1 means the activity was not started for a result.
         */
        int requestCode = -1;
        Entry caller;
        ShadowActivity.PermissionsRequest answered;

        Activity activity() {
            return controller.get();
        }
    }

    private final StandInServer server;
    private final Application app;
    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * The keys are ServiceConnection objects compared by identity, which records which bindings
     * have already been counted.
     */
    private final Map<Object, Boolean> knownConnections = new IdentityHashMap<>();
    private boolean privacyAccepted;

    private AppHost(StandInServer server) {
        this.server = server;
        this.app = RuntimeEnvironment.getApplication();
        // A bound service is created and bound through onBind, as Android does.
        System.setProperty("robolectric.bindRealServices", "true");
        // Every source gets MEDIA_DURATION_MS with no preparation delay, so that prepare and play
        // can go ahead.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION_MS, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An intent that no activity answers throws ActivityNotFoundException from startActivity, as on a
        // device; the system's permission question is answered by the system (allowPermissions).
        shadowOf(app).checkActivities(true);
        // This gives the permission-request intent something that answers it, so that
        // checkActivities(true) does not throw ActivityNotFoundException for it.
        ResolveInfo question = new ResolveInfo();
        question.activityInfo = new ActivityInfo();
        question.activityInfo.name = "GrantPermissionsActivity";
        // (the permissions asked ride as extras, which the match ignores)
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(app.getPackageManager()
                .buildRequestPermissionsIntent(new String[]{android.Manifest.permission.CAMERA}), question);
    }

    /** Stand-in up, the launcher's activity started, the privacy confirmation agreed, MainActivity resumed. */
    public static AppHost startApp() throws Exception {
        AppHost host = new AppHost(StandInServer.start());
        // Tasks posted while the application was being created run before the first activity
        // starts.
        host.pump();
        host.launch(launcherIntent(host.app));
        // The deadline is measured in real time, because the looper clock is advanced
        // artificially.
        long deadline = System.currentTimeMillis() + START_TIMEOUT_MS;
        while (!host.isMainScreen()) {
            if (System.currentTimeMillis() > deadline) {
                host.screenshot("start-screen");
                fail("the main screen was not reached; stopped at " + host.describeCurrent()
                        + "\nserved: " + host.server.served());
            }
            host.pump();
            // The privacy dialog may show on any round, so it is checked after every pump.
            host.acceptPrivacyIfAsked();
        }
        return host;
    }

    /** Stand-in up, the app created, this activity launched (no main screen). */
    public static AppHost startWith(Intent intent) throws Exception {
        AppHost host = new AppHost(StandInServer.start());
        host.pump();
        host.launch(intent);
        return host;
    }

    public StandInServer server() {
        return server;
    }

    public boolean privacyAccepted() {
        return privacyAccepted;
    }

    /** The resumed activity (the top of the back stack). */
    public Activity current() {
        // Returns null when no activity is on the stack.
        return stack.isEmpty() ? null : top().activity();
    }

    /** Starts the activity the intent names as the system would. */
    public void launch(Intent intent) throws Exception {
        launch(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) throws Exception {
        // An implicit intent is given the class that resolves it. The intent passed in is changed
        // in place.
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            assertNotNull("an activity answers the started intent: " + intent, info);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        String name = intent.getComponent().getClassName();
        System.out.println("[host] starting " + name);
        // The looper is settled first, so that the lifecycle calls below start with nothing
        // already due.
        settle();
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        // The loop runs only for CLEAR_TOP or SINGLE_TOP. Activities that are already finishing
        // are passed over, so a matching class is looked for only among the live ones.
        for (int i = stack.size() - 1; i >= 0 && (clearTop || singleTop); i--) {
            Entry entry = stack.get(i);
            if (entry.activity().isFinishing()) {
                continue;
            }
            if (entry.activity().getClass().getName().equals(name)) {
                // The ones above it go; without SINGLE_TOP it goes too and is made anew.
                for (int j = singleTop ? i + 1 : i; j < stack.size(); j++) {
                    stack.get(j).activity().finish();
                }
                if (singleTop) {
                    // Each finishTop pops one entry and hands its result back, until the matched
                    // entry is on top.
                    while (top() != entry) {
                        finishTop();
                    }
                    // Android delivers onNewIntent to a paused activity, so a resumed one is
                    // paused first and resumed after.
                    if (entry.resumed) {
                        entry.controller.topActivityResumed(false).pause();
                    }
                    entry.controller.newIntent(intent).resume().topActivityResumed(true);
                    entry.resumed = true;
                    return;
                }
                break;
            }
            // With SINGLE_TOP alone, only the top entry is compared.
            if (!clearTop) {
                break; // SINGLE_TOP alone: only the top one takes the intent
            }
        }
        Entry previous = stack.isEmpty() ? null : top();
        if (previous != null && previous.resumed) {
            previous.controller.topActivityResumed(false).pause();
            previous.resumed = false;
        }
        Entry next = new Entry();
        next.controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent);
        next.request = intent;
        next.requestCode = requestCode;
        // the one that asked: the top one not finishing (one finishing above it started nothing)
        next.caller = stack.stream().filter(entry -> !entry.activity().isFinishing()).reduce((a, b) -> b).orElse(previous);
        stack.add(next);
        // The roots are marked before create() so that the new activity sees its own isTaskRoot
        // already in onCreate.
        markTaskRoot();
        next.controller.create();
        // An activity that calls finish() in onCreate is never started or resumed.
        // dropFinishedBelowTop then removes it through finishTop.
        if (!next.activity().isFinishing()) {
            next.controller.start().postCreate(null).resume();
            makeVisible(next.activity());
            next.controller.topActivityResumed(true);
            next.started = true;
            next.resumed = true;
        }
        dropFinishedBelowTop();
    }

    /** Attaches the window as ActivityController.visible() does, without its clock-frozen idle. */
    private static void makeVisible(Activity activity) throws Exception {
        // The window is marked as ActivityController.visible() marks it, and mDecor is set by
        // reflection before Activity.makeVisible() runs, because that method adds the decor view
        // only when mDecor is present. Going straight to makeVisible keeps the clock moving,
        // unlike visible().
        activity.getWindow().getAttributes().type = 1;
        Field decor = Activity.class.getDeclaredField("mDecor");
        decor.setAccessible(true);
        decor.set(activity, activity.getWindow().getDecorView());
        Method visible = Activity.class.getDeclaredMethod("makeVisible");
        visible.setAccessible(true);
        visible.invoke(activity);
    }

    /** Stops or destroys the activities under the top, as the system does once the top is shown. */
    private void dropFinishedBelowTop() {
        // Walking down from the entry under the top keeps the indices left to visit valid while
        // entries are removed.
        for (int i = stack.size() - 2; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.started) {
                entry.controller.stop();
                entry.started = false;
            }
            if (entry.activity().isFinishing()) {
                entry.controller.destroy();
                stack.remove(i);
            }
        }
        markTaskRoot();
        // This catches a top that finished before it was resumed, such as one finishing in
        // onCreate.
        if (!stack.isEmpty() && top().activity().isFinishing() && !top().resumed) {
            finishTop();
        }
    }

    /** The top activity finished: its result goes to the one that asked, and the one below comes back. */
    private void finishTop() {
        // The looper is settled before the lifecycle calls, so their own idling does not spin
        // forever.
        settle();
        Entry done = stack.remove(stack.size() - 1);
        // The entry has already left the stack, so markTaskRoot no longer reaches it. It stays
        // root only if it was the last one.
        shadowOf(done.activity()).setIsTaskRoot(stack.isEmpty());
        markTaskRoot();
        if (done.resumed) {
            done.controller.topActivityResumed(false).pause();
        }
        Entry below = stack.isEmpty() ? null : top();
        if (below != null && !below.activity().isFinishing() && !below.started) {
            below.controller.restart();
            below.started = true;
        }
        // as the system does: a stopped caller is started again before its result, resumed after it
        if (done.requestCode >= 0 && done.caller != null && stack.contains(done.caller)) {
            ShadowActivity result = shadowOf(done.activity());
            shadowOf(done.caller.activity()).receiveResult(done.request, result.getResultCode(), result.getResultIntent());
        }
        if (below != null && !below.activity().isFinishing()) {
            below.controller.resume().topActivityResumed(true);
            below.resumed = true;
        }
        // The finished activity is stopped and destroyed only after the one below has resumed, in
        // the same order Android uses.
        if (done.started) {
            done.controller.stop();
        }
        done.controller.destroy();
        // A run of finishing activities unwinds one level at a time.
        if (below != null && below.activity().isFinishing()) {
            finishTop();
        }
    }

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    /** The bottom activity that is not finishing is the task's root; the others are not. */
    private void markTaskRoot() {
        // The fallback is the bottom entry when all of them are finishing, and null when the stack
        // is empty.
        Entry root = stack.stream().filter(entry -> !entry.activity().isFinishing()).findFirst()
                .orElse(stack.isEmpty() ? null : stack.get(0));
        for (Entry entry : stack) {
            shadowOf(entry.activity()).setIsTaskRoot(entry == root);
        }
    }

    /**
     * Lets the app go on: runs what is due on the main looper, moving its clock on about 100 ms, while
     * the app's own threads run in real time; then follows the services and activities the app started
     * and the activities it finished. The clock moves on even while tasks keep coming, as on a device.
     */
    public void pump() throws Exception {
        step();
        followServices();
        ShadowApplication shadowApp = shadowOf(app);
        Intent next;
        // Started activities are read from the application and each one is paired with the current
        // activity's for-result log by identity. Both logs are drained one entry per start so that
        // they stay in step.
        while ((next = shadowApp.getNextStartedActivity()) != null) {
            // Each start is logged in both lists; the second holds its request code.
            ShadowActivity.IntentForResult forResult = current() == null ? null
                    : shadowOf(current()).getNextStartedActivityForResult();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                allowPermissions(); // the system's question, not an activity of the app
            } else {
                launch(next, forResult != null && forResult.intent == next ? forResult.requestCode : -1);
            }
        }
        // An activity that finished itself during the step is taken off here, and its result goes
        // to its caller.
        if (!stack.isEmpty() && top().activity().isFinishing()) {
            finishTop();
        }
    }

    /** Pumps until done holds; fails the test when it does not within timeoutMs of real time. */
    public void pumpUntil(BooleanSupplier done, long timeoutMs) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                screenshot("timeout-screen");
                fail("timed out after " + timeoutMs + " ms at " + describeCurrent() + "\nserved: " + server.served());
            }
            pump();
        }
    }

    private void step() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + PUMP_STEP_MS;
        for (int i = 0; i < PUMP_MAX_TASKS; i++) {
            Duration next = looper.getNextScheduledTaskTime();
            // A zero duration means nothing is queued; a task due after end waits for a later
            // step. For example, at uptime 1000 end is 1100, so a task due at 1050 runs now and
            // one due at 1200 waits.
            if (next.isZero() || next.toMillis() > end) {
                break;
            }
            looper.runOneTask();
        }
        // The clock is moved on to end even when PUMP_MAX_TASKS stopped the loop early, so a task
        // that posts itself again cannot hold time still. The check keeps the clock from going
        // back when a task has moved it past end.
        long now = SystemClock.uptimeMillis();
        if (now < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - now));
        }
        // This real-time pause lets the app's own threads, such as network calls, make progress
        // between steps.
        Thread.sleep(20);
    }

    /**
     * Runs the main looper with its clock moving until nothing is due at once (a gallery's fling that
     * posts itself again ends), so that the lifecycle calls' own idling cannot run forever.
     */
    private void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100; i++) {
            Duration next = looper.getNextScheduledTaskTime();
            // Stepping goes on only while a task is already due at the current uptime. With at
            // most 100 steps of PUMP_STEP_MS, that is at most about 10 s of looper time.
            if (next.isZero() || next.toMillis() > SystemClock.uptimeMillis()) {
                return;
            }
            try {
                step();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Creates and starts each service the app started, keeping one instance per class; bindService calls
     * are bound by Robolectric's real bound services, which share that instance.
     */
    private void followServices() throws Exception {
        Map<ComponentName, Object> records = boundRecords();
        Map<String, Integer> binds = new HashMap<>();
        for (Map.Entry<ComponentName, Object> record : records.entrySet()) {
            for (Object connection : (Collection<?>) field(record.getValue(), "connections")) {
                // IdentityHashMap.put returns null only the first time a connection object is
                // seen. Each connection is counted once, by identity and not by equals.
                if (knownConnections.put(connection, Boolean.TRUE) == null) {
                    binds.merge(record.getKey().getClassName(), 1, Integer::sum);
                }
            }
        }
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                if (info == null) {
                    continue;
                }
                component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            String name = component.getClassName();
            Integer pendingBinds = binds.get(name);
            // Each new binding uses up one queued service intent of its class, so that intent is
            // not taken as a start.
            if (pendingBinds != null && pendingBinds > 0) {
                binds.put(name, pendingBinds - 1);
                continue;
            }
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = createService(component, intent, records.get(component));
                services.put(name, controller);
            }
            System.out.println("[host] starting service " + name);
            // Called as the system does, without ServiceController's clock-frozen idle (a sliding
            // banner's fling would post itself for ever).
            controller.get().onStartCommand(intent, 0, services.size());
        }
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            Object record = records.get(intent.getComponent());
            // Stopping destroys the service only when it was started here and no connection to it
            // is still bound.
            if (services.containsKey(name) && (record == null || ((Collection<?>) field(record, "connections")).isEmpty())) {
                services.remove(name).get().onDestroy();
                records.remove(intent.getComponent());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> createService(ComponentName component, Intent intent,
            Object record) throws Exception {
        // A service that a binding has already created comes from the record, so it is not created
        // twice.
        Service bound = record == null ? null : (Service) field(record, "service");
        if (bound != null) {
            // Already created and attached by its binding: only a controller over it (of() would attach it again).
            Constructor<?> over = ServiceController.class.getDeclaredConstructor(Service.class, Intent.class);
            over.setAccessible(true);
            return (ServiceController<? extends Service>) over.newInstance(bound, intent);
        }
        ServiceController<? extends Service> controller =
                Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), intent);
        controller.get().onCreate();
        // Later bindService calls bind this same instance.
        Class<?> recordType = Class.forName("org.robolectric.shadows.RealBoundServices$ServiceRecord");
        Constructor<?> make = recordType.getDeclaredConstructor(ComponentName.class);
        make.setAccessible(true);
        Object made = make.newInstance(component);
        Field service = recordType.getDeclaredField("service");
        service.setAccessible(true);
        service.set(made, controller.get());
        boundRecords().put(component, made);
        return controller;
    }

    /** The started or bound instance of a service class, or null. */
    public Service service(Class<? extends Service> type) throws Exception {
        ServiceController<? extends Service> started = services.get(type.getName());
        if (started != null) {
            return started.get();
        }
        // A service that is only bound is looked up under the component it was bound with.
        Object record = boundRecords().get(new ComponentName(app, type));
        return record == null ? null : (Service) field(record, "service");
    }

    @SuppressWarnings("unchecked")
    private static Map<ComponentName, Object> boundRecords() throws Exception {
        Object thread = RuntimeEnvironment.getActivityThread();
        Object instrumentation = thread.getClass().getMethod("getInstrumentation").invoke(thread);
        Object realBound = field(Shadow.extract(instrumentation), "realBoundServices");
        return (Map<ComponentName, Object>) field(realBound, "records");
    }

    /**
     * The field is looked up from the runtime class up through its superclasses.
     * NoSuchFieldException is thrown when no class declares it.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * The app asked for runtime permissions (requestPermissions starts the system's question over
     * the activity): the user allows them, and the answer comes back as the system hands it, through
     * the activity's permission result before it resumes.
     */
    private void allowPermissions() throws Exception {
        for (Entry entry : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(entry.activity()).getLastRequestedPermission();
            // getLastRequestedPermission keeps returning the same request, so a request already
            // answered is skipped. Without this, each pump would answer it again.
            if (request == null || request == entry.answered) {
                continue;
            }
            entry.answered = request;
            System.out.println("[host] permissions allowed: " + String.join(", ", request.requestedPermissions));
            shadowOf(app).grantPermissions(request.requestedPermissions);
            Intent answer = new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]);
            // As Android does, the activity is paused before the answer and resumed after it.
            settle();
            if (entry.resumed) {
                entry.controller.topActivityResumed(false).pause();
            }
            Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult",
                    String.class, int.class, int.class, Intent.class, String.class);
            dispatch.setAccessible(true);
            // Activity routes a result with this who-prefix to onRequestPermissionsResult.
            dispatch.invoke(entry.activity(), "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                    answer, "permissions");
            // An activity that finished while handling the answer is left paused.
            if (entry.resumed && !entry.activity().isFinishing()) {
                entry.controller.resume().topActivityResumed(true);
            } else {
                entry.resumed = false;
            }
        }
    }

    /** The first run asks for the privacy confirmation; the user agrees. */
    private void acceptPrivacyIfAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // getIdentifier returns 0 when the app defines no such id.
        int agree = app.getResources().getIdentifier("commit_btn", "id", app.getPackageName());
        View button = agree == 0 ? null : dialog.findViewById(agree);
        if (button != null && button.isShown()) {
            System.out.println("[host] privacy confirmation: agree");
            button.performClick();
            privacyAccepted = true;
        }
    }

    private boolean isMainScreen() {
        Activity activity = current();
        // The activity counts as the main screen only once it has been resumed, not just created.
        return activity != null && top().resumed && MAIN_ACTIVITY.equals(activity.getClass().getName())
                && !activity.isFinishing();
    }

    private String describeCurrent() {
        Activity activity = current();
        return activity == null ? "(no activity)" : activity.getClass().getName() + " " + screenTexts();
    }

    /** The windows shown over the current activity, bottom first: its own, its dialogs, a popup. */
    private List<View> shownRoots() {
        List<View> roots = new ArrayList<>();
        Activity activity = current();
        if (activity == null) {
            return roots;
        }
        roots.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs whose context unwraps to the current activity are included, so dialogs
            // left by other activities are excluded.
            if (dialog.isShowing() && ownerOf(dialog.getContext()) == activity) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        // Only the latest popup window is looked at.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            roots.add(popup.getContentView().getRootView());
        }
        return roots;
    }

    private static Activity ownerOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Every text shown on the current screen (activity, then its dialogs), top to bottom. */
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : shownRoots()) {
            collectTexts(root, texts);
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

    /** Taps the shown view whose text (or content description) is the words, or its clickable parent. */
    public void tapText(String words) throws Exception {
        List<View> roots = shownRoots();
        // The search goes from the topmost window down, so text in a dialog wins over the same
        // text in the activity beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = findByText(roots.get(i), words);
            if (found != null) {
                View target = found;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    // A list row is usually not clickable itself, so the tap goes through the
                    // list's performItemClick with the row's position and id.
                    if (target.getParent() instanceof AdapterView) { // a list's row: the list's item click
                        AdapterView<?> list = (AdapterView<?>) target.getParent();
                        int position = list.getPositionForView(target);
                        System.out.println("[host] tap " + words);
                        assertTrue(words + " is a row of its list", list.performItemClick(target, position, list.getItemIdAtPosition(position)));
                        return;
                    }
                    target = (View) target.getParent();
                }
                System.out.println("[host] tap " + words);
                assertTrue("the view with " + words + " or a parent of it takes a tap", target.performClick());
                return;
            }
        }
        fail("no shown view says " + words + "; shown: " + screenTexts());
    }

    private static View findByText(View view, String words) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText() != null
                && words.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        // Unlike a view's text, the content description is compared without trimming.
        if (view.getContentDescription() != null && words.equals(view.getContentDescription().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Writes target/name.png of the current screen (the activity's window) and returns the file. */
    public File screenshot(String name) throws Exception {
        File file = new File("target", name + ".png");
        Activity activity = current();
        // With no activity, the file is returned but nothing is written to it.
        if (activity == null) {
            return file;
        }
        View decor = activity.getWindow().getDecorView();
        // A window that was never laid out is measured to the display size. Bitmap.createBitmap
        // throws for a width or height of 0.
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

    /** The manifest's MAIN/LAUNCHER activity, as the launcher would start it. */
    private static Intent launcherIntent(Application app) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertTrue("the manifest names a launcher activity", found != null && !found.isEmpty());
        // The package is cleared and the first matching launcher activity is named explicitly,
        // which is how the launcher starts it.
        intent.setPackage(null);
        intent.setClassName(app.getPackageName(), found.get(0).activityInfo.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /** Stops the activities, the services and the stand-in server. */
    @Override
    public void close() {
        // Activities are closed from the top down. Each one is closed through closing(), so a
        // failure in one does not stop the rest.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            closing(() -> {
                if (entry.resumed) {
                    entry.controller.pause();
                }
                if (entry.started) {
                    entry.controller.stop();
                }
                entry.controller.destroy();
            });
        }
        for (ServiceController<? extends Service> controller : services.values()) {
            closing(controller.get()::onDestroy);
        }
        stack.clear();
        services.clear();
        System.clearProperty("robolectric.bindRealServices");
        server.stop();
    }

    private static void closing(Runnable step) {
        try {
            step.run();
        } catch (RuntimeException e) {
            System.out.println("[host] while closing: " + e);
        }
    }
}
