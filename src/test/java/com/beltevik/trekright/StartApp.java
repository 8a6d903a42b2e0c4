/*
 * Drives the app from its launcher to the main screen under Robolectric, drawing with native
 * graphics on a fixed 360x640dp xhdpi screen, and captures every screen it reaches. start points
 * the static AppStart.onScreen hook at save, so each screen the start sequence reports is saved,
 * then clicks each tab of the main screen and saves it too. save numbers the files through the
 * shared count field, so the PNGs sort in the order they were taken. The hook is reset in a
 * finally block so it does not keep saving after this test.
 */
package com.beltevik.trekright;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.beltevik.trekright.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

/**
 * The start command (mvn -B test -Dtest=StartApp): starts the app as Android would, from the manifest's
 * launcher through the disclaimer (accepted) to the main screen and its five tabs, saves a PNG of each
 * screen under target/screens/ and prints the screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Relative to the working directory of the run; if it is missing, save fails with an
     * UncheckedIOException.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * Running number of saved screens: it prefixes each file name and is checked at the end of
     * start.
     */
    private int count;

    @Test
    public void start() {
        // mkdirs returns false when the folder already exists, which is ignored here.
        SCREENS.mkdirs();
        // Each screen the start sequence reports is saved under its activity's simple class name.
        AppStart.onScreen = activity -> save(activity, activity.getClass().getSimpleName());
        try {
            MainActivity main = AppStart.startApp();
            TabHost tabs = main.findViewById(android.R.id.tabhost);
            // The count is read from the tab widget, so the loop follows however many tabs the
            // layout has.
            for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
                tabs.getTabWidget().getChildTabViewAt(i).performClick();
                // Lets the work posted by the tab switch run before the capture.
                AppStart.idle();
                save(main, "MainActivity-" + tabs.getCurrentTabTag());
            }
        } finally {
            AppStart.onScreen = activity -> { };
        }
        // The tab shots alone give 5, so at least three screens must have come through the hook
        // during startApp.
        assertTrue(count >= 8);
    }

    /** Saves the screen's drawing as target/screens/NN-name.png and prints its visible texts. */
    private void save(Activity activity, String name) {
        shadowMainLooper().idleFor(Duration.ofSeconds(1));   // pages the screen loads a moment later
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // count is raised before formatting, so the first file gets 01; %02d keeps names sorting
        // in order up to 99 screens.
        File file = new File(SCREENS, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("=== " + file);
        printTexts(root);
    }

    /**
     * Walks the view tree depth-first; isShown also checks the ancestors, so a hidden branch is
     * skipped whole.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        // Empty texts are skipped; line breaks are flattened so each text prints on one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            System.out.println("  [page] " + (web.getLastLoadDataWithBaseURL() == null ? web.getLastLoadedUrl()
                    : Html.fromHtml(web.getLastLoadDataWithBaseURL().data.replaceAll("(?s)<style.*?</style>", ""), 0).toString().trim().replace('\n', ' ')));
        } else if (view instanceof ViewGroup) {
            // Text and web views are leaves; only other view groups are searched further.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
