/*
 * Shows a help page from the app's assets in a WebView and remembers how far it was scrolled. The
 * Intent extras "resourceKey" and "context" choose the page and together form the preference key.
 * The scroll fraction is saved under that key on every pause, and the same key is handed to
 * ContentWebViewClient when the page loads. Static helpers let other screens add a Help menu item
 * or build the launch Intent, and both capture a screenshot of the calling activity first.
 */
package com.beltevik.trekright.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.FeedbackIntents;
import com.beltevik.trekright.helpers.ScreenshotCapture;
import com.beltevik.trekright.helpers.classes.ContentWebViewClient;

public class ContextHelpActivity extends AppCompatActivity {
    private WebView webView;

    private String resourceKey;
    private String contextName;

    /**
     * The click listener casts context to Activity for the screenshot, so callers must pass an
     * Activity. With removeAllPrior the menu is cleared first, leaving Help as its only item;
     * order 100 otherwise places it after items with lower order values.
     */
    public static void addHelpMenuItem(Context context, @NonNull Menu menu, @NonNull String contextName, @NonNull String resourceKey, boolean removeAllPrior) {
        if (removeAllPrior) {
            menu.clear();
        }

        MenuItem item = menu.add(Menu.NONE, Menu.NONE, 100, "Help");
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item.setIcon(R.drawable.circle_question_mark);

        Drawable icon = item.getIcon();
        // Wrapping lets DrawableCompat apply the tint across API levels.
        icon = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(icon, context.getResources().getColor(R.color.ColNavBarIcon));
        item.setIcon(icon);

        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                ScreenshotCapture.captureScreenshot((Activity) context);

                Intent intent = FeedbackIntents.createContextHelpIntent(context, contextName, resourceKey);
                context.startActivity(intent);
                // Returning false leaves the click unconsumed, so the menu's default handling
                // still runs after the help screen is started.
                return false;
            }
        });
    }

    public static Intent createHelpIntent(Activity activity, String key, String resource) {
        ScreenshotCapture.captureScreenshot(activity);
        return FeedbackIntents.createContextHelpIntent(activity, key, resource);
    }

    private String getHelpKey() {
        // Concatenates with no separator, e.g. resourceKey "trails" and context "map" give
        // "trailsmap"; a null resourceKey appears as the text "null".
        return String.format("%s%s", this.resourceKey, this.contextName);
    }

    private void saveScrollPosition() {
        if (webView == null) {
            return;
        }

        float scroll = ContentWebViewClient.scrollFraction(webView);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(getHelpKey(), scroll);
        editor.apply();
    }

    private void bindCloseButton() {
        ImageButton button = findViewById(R.id.btnClose);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindFabButton() {
        FloatingActionButton button = findViewById(R.id.fab);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(FeedbackIntents.createExportEmailIntent(ContextHelpActivity.this, ""));
            }
        });
    }

    private void loadHelpPage() {
        String source;
        // Null, empty or "help" all load the top-level help.html; any other key loads
        // Help/<key>.html from assets.
        if (resourceKey == null || resourceKey.length() == 0 || resourceKey.equals("help")) {
            source = "file:///android_asset/help.html";
        }
        else {
            source = String.format("file:///android_asset/Help/%s.html", resourceKey);
        }

        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The client receives the same key that saveScrollPosition writes under.
        webView.setWebViewClient(ContentWebViewClient.forActivity(this, getHelpKey(), null));
        webView.loadUrl(source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceKey = getIntent().getStringExtra("resourceKey");
        contextName = getIntent().getStringExtra("context");
        // Defaults to empty so that a missing context adds nothing to the help key.
        contextName = (contextName != null) ? contextName : "";
        setContentView(R.layout.activity_context_help);

        bindCloseButton();
        bindFabButton();
        loadHelpPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on each pause so the position is kept after the user leaves the screen.
        saveScrollPosition();
    }
}
