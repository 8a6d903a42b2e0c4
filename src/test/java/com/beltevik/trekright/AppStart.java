package com.beltevik.trekright;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.beltevik.trekright.activities.DisclaimerActivity;
import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.activities.SplashActivity;
import com.trekopedia.trailsmart.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Starts the app as Android would: the launcher splash, the disclaimer accepted, the dataset activated, MainActivity resumed. */
public final class AppStart {

    /** Runs everything the main looper has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds, sets up and returns the next activity {@code from} started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        T activity = (T) Robolectric.buildActivity(classOf(next), next).setup().get();
        idle();
        return activity;
    }

    /** The launcher activity's intent, read from the manifest. */
    public static Intent launcherIntent() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher in the manifest", intent);
        return intent;
    }

    /** From the launcher to a resumed MainActivity, accepting the disclaimer on a first start. */
    public static MainActivity startApp() {
        Application app = ApplicationProvider.getApplicationContext();
        ActivityController<Activity> splash = Robolectric.buildActivity(classOf(launcherIntent()), launcherIntent()).setup();
        idle();
        ShadowActivity.IntentForResult disclaimer = shadowOf(splash.get()).getNextStartedActivityForResult();
        if (disclaimer != null) {
            DisclaimerActivity d = Robolectric.buildActivity(DisclaimerActivity.class, disclaimer.intent).setup().get();
            idle();
            // the set-up asked for storage access: the user grants it
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            d.findViewById(R.id.buttonStart).performClick();
            idle();
            returnTo(splash, disclaimer.requestCode, d);
        }
        // the dataset activation opens its welcome page; the user closes it and the splash goes on
        Activity next = follow(splash.get());
        if (!(next instanceof MainActivity)) {
            next.findViewById(R.id.fab).performClick();
            idle();
            splash.pause().stop().restart().resume();
            idle();
            next = follow(splash.get());
        }
        return (MainActivity) next;
    }

    /** Delivers the result of a finished activity to the one that started it and brings that back to the front. */
    public static void returnTo(ActivityController<? extends Activity> caller, int requestCode, Activity finished) {
        ShadowActivity s = shadowOf(finished);
        caller.pause().stop();
        shadowOf(caller.get()).receiveResult(new Intent(caller.get(), finished.getClass()), s.getResultCode(), s.getResultIntent());
        caller.restart().resume();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
