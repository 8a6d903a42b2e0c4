/*
 * Drives a WebView that shows the app's HTML content. After the first page finishes loading, it
 * restores a saved scroll position or jumps to an anchor. It turns clicks on custom-scheme links
 * into fragment navigation, intents or status callbacks. Instances come only from the static
 * factories, which bind a fragment or an activity, read a saved scroll fraction from the app's
 * shared preferences under a key, and set the handler map. onPageFinished then applies the anchor
 * or that fraction, and shouldOverrideUrlLoading looks up handlers by scheme prefix before falling
 * back to built-in navigation.
 */
package com.beltevik.trekright.helpers.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.details.DescriptionEditFragment;
import com.beltevik.trekright.fragments.reference.HelpFragment;
import com.beltevik.trekright.helpers.FeedbackIntents;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.RouteTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentWebViewClient extends WebViewClient {
    /**
     * Owner fragment used for navigation and for starting intents; it stays null for a client made
     * by forActivity.
     */
    public Fragment fragment;
    private Activity activity;
    /**
     * Callbacks keyed by scheme prefix such as "hide:". A missing key makes that link do nothing,
     * except "camino:", which falls back to built-in navigation.
     */
    protected Map<String, StatusCallback> handlers;
    /**
     * Preference key the saved scroll fraction is read from. It is the fragment's class name, or
     * the caller's key for the anchor and activity factories.
     */
    private String key;
    private String anchor;
    private Long itemId;
    /**
     * Fraction read once at creation. It is 0 when the key is absent, and 0 makes the restore
     * scroll to the top.
     */
    private float savedScroll;
    /**
     * Set on the first onPageFinished, so the restore runs once per client and not on later loads
     * in the same WebView.
     */
    private Boolean pageLoaded = false;
    /**
     * Computes how far the current webView is scrolled in the fraction: result is a fraction between 0 and 1
     *
     * @param view to be examined
     * @return a fraction between 0 and 1, where 1 indicates we're at the very end of the webView
     */
    public static float scrollFraction(WebView view) {
        if (view == null) return 0.0F;
        float scrollableHeight = view.getContentHeight();
        if (scrollableHeight <= 0)
            return 0.0F;
        // Example: scrollY 600, top 0 and a content height of 2000 give 0.3. A null view or a
        // content height of 0 or less returns 0 instead of dividing.
        float scrolledAway = view.getScrollY() - view.getTop();
        return scrolledAway/scrollableHeight;
    }
    /*
     * Factory methods to create an instance of ContentWebViewClient in variety of situations where
     * it is being used.
     *
     * @param fragment Owner fragment
     * @return configured ContentWebViewClient
     */
    public static ContentWebViewClient forFragment(Fragment fragment) {
        ContentWebViewClient client = new ContentWebViewClient();
        client.fragment = fragment;
        client.handlers = new HashMap<>();
        if (fragment != null) {
            // Every instance of the same fragment class shares one saved position, because the key
            // is the class name.
            client.key = fragment.getClass().getName();
            client.savedScroll = fragment.getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE).getFloat(client.key, 0F);
        }
        return client;
    }
    public static ContentWebViewClient forFragmentWithId(Fragment fragment, long localObjectId) {
        ContentWebViewClient client = new ContentWebViewClient();
        client.fragment = fragment;
        client.itemId = localObjectId;
        client.handlers = new HashMap<>();
        if (fragment != null) {
            client.key = fragment.getClass().getName();
            client.savedScroll = fragment.getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE).getFloat(client.key, 0F);
        }
        return client;
    }
    public static ContentWebViewClient forFragmentWithAnchor(Fragment fragment, String key, String anchor) {
        ContentWebViewClient client = new ContentWebViewClient();
        client.fragment = fragment;
        client.handlers = new HashMap<>();
        client.key = key;
        client.anchor = anchor;
        // Unlike the other fragment factories, this one has no null check, so fragment must be
        // non-null.
        client.savedScroll = fragment.getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE).getFloat(client.key, 0F);
        return client;
    }

    public static ContentWebViewClient forActivity(Activity host, String key, Map<String, StatusCallback> extraHandlers) {
        ContentWebViewClient client = new ContentWebViewClient();
        client.activity = host;
        // The caller's map itself is stored, so entries the caller adds to it later are seen by
        // link handling.
        client.handlers = extraHandlers;
        client.key = key;
        client.savedScroll = host.getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE).getFloat(client.key, 0F);
        return client;
    }
    @Override
    public void onPageFinished(final WebView view, String url) {
        if (pageLoaded)  {
            super.onPageFinished(view, url);
            return;
        }
        pageLoaded = true;
        // The 400 ms delay gives the page time to render, so getContentHeight reflects the
        // laid-out page when the scroll target is computed.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view == null)
                    return;
                // After page is loaded and rendered, then on its own time restore its
                // previous scroll position if one had been saved
                if (fragment == null && activity == null)
                    return; // no relationship established
                // Position = top + contentHeight * fraction. For example, 2000 px at 0.25
                // gives 500. A fraction of 0 scrolls to the top.
                if (anchor == null) {
                    if (savedScroll != 0) {
                        float remaining = view.getContentHeight();
                        float scrollToPixel = remaining * savedScroll;
                        int restoredPosition = Math.round(view.getTop() + scrollToPixel);
                        view.scrollTo(0, restoredPosition);
                    } else {
                        view.scrollTo(0, 0);
                    }

                } else {
                    // evaluateJavascript exists from API 19; older versions run the same script
                    // through a javascript: URL. Setting location.hash makes the page jump to the
                    // element with that id.
                    if (android.os.Build.VERSION.SDK_INT >= 19) {
                        view.evaluateJavascript("javascript:location.hash = '#' + \"" + anchor + "\";", null);
                    } else {
                        view.loadUrl("javascript:location.hash = '#' + \"" + anchor + "\";");
                    }
                }
            }
        }, 400);
        super.onPageFinished(view, url);
    }

    /**
     * When user clicks on a link in html content, this is the method that gets evaluated and
     * determines what action to take next
     *
     * @param webView that reported the click
     * @param url pointing to the link
     * @return always true, the link is handled here
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.contains("camino:")) {
            StatusCallback callback = handlers.get("camino:");
            if (callback != null) {
                callback.onStatus(url);
            } else {
                ReferenceItemFragment referenceItemFragment = ReferenceItemFragment.newInstance(Long.parseLong(url.replace("camino://reference/", "")));
                FragmentNavigator.navigateToFragment(fragment, referenceItemFragment);
            }
            return true;
        }
        else if (url.contains("ROUTE_DESCR:")) {
            // set up a pattern
            Pattern r = Pattern.compile("ROUTE_DESCR:\\/\\/(\\d+)");
            Matcher m = r.matcher(url);
            if (m.find()) {
                FragmentNavigator.navigateToFragment(fragment,
                        DescriptionEditFragment.createForRef(Long.parseLong(m.group(1)), fragment.getContext()));
            }
            return true;
        }
        else if (url.contains("feedback:")) {
            if (fragment != null) {
                Intent emailIntent = FeedbackIntents.createReferenceFeedbackIntent(fragment.getActivity(), RouteTracker.currentSection);
                fragment.startActivity(emailIntent);
            }
            return true;
        }
        else if (url.contains("more:")) {
            if (url.contains("#")) {
                Pattern r = Pattern.compile("reference\\/(\\d*)#(\\w*)");
                Matcher m = r.matcher(url);
                if (m.find()) {
                    FragmentNavigator.navigateToFragment(fragment,
                            HelpFragment.newReferenceAtAnchor(Long.parseLong(m.group(1)),
                                    webView.getContext().getString(R.string.title_more_info),
                                    m.group(2)));
                }
            } else {
                FragmentNavigator.navigateToFragment(fragment,
                        HelpFragment.newForReference(Long.parseLong(url.replace("more://reference/", "")),
                                webView.getContext().getString(R.string.title_more_info)));
            }
            return true;
        }
        else if (url.contains("youtube.com")) {
            // open the link in youtube
            if (fragment != null) {
                // ACTION_VIEW hands the URL to whatever app the system resolves for it; without a
                // fragment the click is swallowed.
                Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                fragment.startActivity(emailIntent);
            }
            return true;
        }
        else if (url.contains("hide:")) {
            String status = url.replace("hide://", "");
            StatusCallback callback = handlers.get("hide:");
            if (callback != null) {
                callback.onStatus(status);
            }
            return true;
        }
        else if (url.contains("refcomment:")) {
            String status = url.replace("refcomment://", "");
            StatusCallback callback = handlers.get("refcomment:");
            if (callback != null) {
                callback.onStatus(status);
            }
            return true;
        }
        else if (url.contains("reffav:")) {
            String status = url.replace("reffav://", "");
            StatusCallback callback = handlers.get("reffav:");
            if (callback != null) {
                callback.onStatus(status);
            }
            return true;
        }
        else if (url.contains("refflag:")) {
            String status = url.replace("refflag://", "");
            StatusCallback callback = handlers.get("refflag:");
            if (callback != null) {
                callback.onStatus(status);
            }
            return true;
        }

        // Any other URL loads inside this same WebView.
        webView.loadUrl(url);
        return true;
    }
}
