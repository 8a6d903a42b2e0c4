package com.beltevik.trekright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.trekopedia.trailsmart.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Starts the app as Android would: the application and the launcher activity from the manifest, then the
 * user's path (disclaimer accepted, first-run set-up, dataset activated, welcome page closed) up to MainActivity.
 */
public final class AppStart {
    /** How each activity the harness built was started: its controller, its starter, its intent, for a result or not. */
    private static final class Link {
        ActivityController<Activity> controller; Activity parent; Intent intent; boolean forResult, front = true;
    }
    private static final Map<Activity, Link> links = new WeakHashMap<>();
    private static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();
    /** The app's AsyncTasks run here, one after another (as AsyncTask.execute does). */
    private static ExecutorService background = Executors.newSingleThreadExecutor();

    /** Called with each screen the harness opens, once it is set up (the start command saves and prints it). */
    public static Consumer<Activity> onScreen = activity -> { };

    /** Runs what the main looper has queued (posted work, AsyncTask results). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until {@code done} holds: for work that answers from other threads (AsyncTask, executors). */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The launcher activity, built from the manifest's MAIN/LAUNCHER intent and set up, in a fresh process as far as the JVM allows. */
    public static Activity launch() {
        Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);   // the app's crash handler belongs to its process
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);   // and so do its receivers,
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);    // its WorkManager
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();  // its FileProvider roots
        com.beltevik.trekright.helpers.RouteTracker.reset();                                   // its route tracking
        ReflectionHelpers.setStaticField(com.beltevik.trekright.helpers.RouteTracker.class, "savedLocation", null);  // the place of a hand-picked item
        ReflectionHelpers.setField(com.beltevik.trekright.helpers.NavigationLocator.getInstance(), "lastLocation", null); // and the last fix (a new one rebuilds the GPS provider)
        background.shutdownNow();                                                             // and its background work
        background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();   // as Android names it (Robolectric leaves null; WorkManager checks it)
        shadowOf(app).clearNextStartedActivities();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        return build(null, intent, false);
    }

    /** From the launcher to a resumed MainActivity, as a user goes on a first start (and on a later one). */
    public static MainActivity startApp() {
        Activity next = start();
        assertTrue("MainActivity expected, got " + next, next instanceof MainActivity);
        return (MainActivity) next;
    }

    /** From the launcher through the disclaimer (accepted) and the dataset's welcome page (closed) to the next screen. */
    public static Activity start() {
        Activity splash = launch();
        Activity next = follow(splash);
        if (next instanceof com.beltevik.trekright.activities.DisclaimerActivity) {
            // the first-run set-up asked for storage access: the user grants it, then accepts
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(next).getNextStartedActivity().getAction());
            String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(storage);
            next.onRequestPermissionsResult(877, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            next.findViewById(R.id.buttonStart).performClick();
            finish(next);
            next = follow(splash);
        }
        if (next instanceof com.beltevik.trekright.UseCases.Datasets.Welcome.WelcomeDatasetActivity) {
            next.findViewById(R.id.fab).performClick();   // the dataset's welcome page: the user closes it
            finish(next);
            next = follow(splash);
        }
        return next;
    }

    /** Builds, sets up and returns the next activity {@code from} started; {@code from} goes to the background. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        boolean isForResult = forResult != null && forResult.intent.filterEquals(next);
        if (isForResult) shadowOf(from).getNextStartedActivityForResult();
        Link parent = links.get(from);
        if (parent != null && parent.front) {
            parent.front = false;
            parent.controller.pause().stop();
            if (from.isFinishing()) parent.controller.destroy();
        }
        return (T) build(from, next, isForResult);
    }

    /** {@code finished} has finished: its result goes to the activity that started it, which comes back to the front. */
    public static void finish(Activity finished) {
        idle();
        assertTrue(finished.getClass().getSimpleName() + " did not finish", finished.isFinishing());
        Link link = links.get(finished);
        link.controller.pause().stop().destroy();
        Link parent = links.get(link.parent);
        if (parent == null || link.parent.isDestroyed()) return;
        if (link.forResult) {
            shadowOf(link.parent).receiveResult(link.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        if (!link.parent.isFinishing() && !parent.front) {
            parent.front = true;
            parent.controller.restart().resume();
        }
        idle();
    }

    /** The options menu the user sees in the activity's action bar. */
    public static Menu optionsMenu(Activity activity) {
        idle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    /** Picks an item of the activity's options menu, as the user does. */
    public static void pick(Activity activity, MenuItem item) {
        ((MenuBuilder) optionsMenu(activity)).performItemAction(item, 0);
        idle();
    }

    /** The user scrolls the dashboard tab to the row with this action and taps it. */
    public static void tapDashboard(MainActivity main, String action) {
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("Dashboard").getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Object row = ((FlexibleAdapter<?>) list.getAdapter()).getItem(i);
            if (row instanceof ListItem && action.equals(((ListItem<?>) row).getAction())) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no dashboard row " + action);
    }

    /** The activity that started {@code activity}. */
    public static Activity parentOf(Activity activity) {
        return links.get(activity).parent;
    }

    /** The screen is turned: the system destroys {@code shown} and builds it again from its saved state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T shown) {
        Link link = links.remove(shown);
        links.put(link.controller.recreate().get(), link);
        idle();
        return (T) link.controller.get();
    }

    @SuppressWarnings("unchecked")
    private static Activity build(Activity parent, Intent intent, boolean forResult) {
        Link link = new Link();
        try {
            link.controller = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        link.parent = parent; link.intent = intent; link.forResult = forResult;
        links.put(link.controller.get(), link);
        link.controller.setup();
        idle();
        onScreen.accept(link.controller.get());
        return link.controller.get();
    }
}
