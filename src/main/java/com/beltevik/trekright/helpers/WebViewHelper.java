package com.beltevik.trekright.helpers;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.classes.ContentWebViewClient;

import java.util.Locale;

public class WebViewHelper {
    @NonNull
    public static Spanned fromHtml(String html) {
        Spanned span;
        // From API 24 (N) on, the two-argument form with FROM_HTML_MODE_LEGACY is used. Older
        // devices fall back to the single-argument form.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            span = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            span = Html.fromHtml(html);
        }
        return span;
    }

    public static String colorToHex(int color) {
        // Alpha is dropped and each channel is padded to two lowercase hex digits. For example,
        // red 0x0A, green 0x80 and blue 0xFF give "#0a80ff".
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));

        if (red.length() == 1) {
            red = "0" + red;
        }

        if (green.length() == 1) {
            green = "0" + green;
        }

        if (blue.length() == 1) {
            blue = "0" + blue;
        }

        return "#" + red + green + blue;
    }

    // Body from html and css resource id.
    public static void loadHtmlFragment(final Fragment fragment, final WebView webView, final String body) {
        // Transparent background
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Unlike the other loaders, this one leaves JavaScript as it is rather than enabling it.
        webView.setWebViewClient(ContentWebViewClient.forFragment(fragment));

        // Delay for 500 ms.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(fragment == null) return;

                // getActivity is null once the fragment is detached. buildStyleSheet then returns
                // "", and the page loads without the inline styles.
                String stylesheet = buildStyleSheet(fragment.getActivity());

                String htmlFile = "<html><head>"
                        + "<meta name='viewport' content='target-densityDpi=device-dpi'/>"
                        + stylesheet
                        + "  <link rel=\"stylesheet\" href=\"style.css\">\n"
                        + "</head><body> " + body + "</body></html>";

                // Because of this base URL, the relative "style.css" link resolves to a file in
                // the app's assets folder.
                webView.loadDataWithBaseURL("file:///android_asset/", htmlFile, "text/html", "UTF-8", null);
            }
        }, 500L);
    }

    // Body from html and css resource id.
    public static void loadHtmlWithClient(final Fragment fragment, final WebView webView, final String body, WebViewClient contentWebViewClient) {
        // JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // Transparent background
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The caller's client is installed exactly as given, in place of the ContentWebViewClient
        // the other loaders use.
        webView.setWebViewClient(contentWebViewClient);

        // Delay for 500 ms.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(fragment == null) return;

                String stylesheet = buildStyleSheet(fragment.getActivity());

                String htmlFile = "<html><head>"
                        + "<meta name='viewport' content='target-densityDpi=device-dpi'/>"
                        + stylesheet
                        + "  <link rel=\"stylesheet\" href=\"style.css\">\n"
                        + "</head><body> " + body + "</body></html>";

                webView.loadDataWithBaseURL("file:///android_asset/", htmlFile, "text/html", "utf-8", null);
            }
        }, 500L);
    }

    public static void loadHtmlWithStyle(final Fragment fragment, final WebView webView, final String body, final String theme) {
        // JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // Transparent background
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(ContentWebViewClient.forFragment(fragment));

        // Delay for 500 ms.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(fragment == null) return;

                String stylesheet = buildStyleSheet(fragment.getActivity());

                String htmlFile = "<html><head>"
                        + "<meta name='viewport' content='target-densityDpi=device-dpi'/>"
                        + stylesheet
                        + "  <link rel=\"stylesheet\" href=\"style.css\">\n"
                        + "</head><body> " + body + "</body></html>";

                webView.loadDataWithBaseURL("file:///android_asset/", htmlFile, "text/html", "utf-8", null);
            }
        }, 500L);
    }

    // Appends an "Edit" link of the form <menuType>://<menuId>
    public static void loadEditableHtml(Fragment fragment, WebView webView, String body, String menuType, Long menuId) {
        String bodyHtml = String.format(Locale.ENGLISH, "%s<br><br><div align=\"right\"><a href=\"%s://%d\">Edit</a></div>", body, menuType, menuId);
        loadHtmlFragment(fragment, webView, bodyHtml);
    }

    public static void loadHtmlWithReferenceLinks(final Fragment fragment, final WebView webView, final String body, final Long referenceId) {
        // JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // Transparent background
        webView.setBackgroundColor(Color.TRANSPARENT);

        // WebView Client
        webView.setWebViewClient(ContentWebViewClient.forFragmentWithId(fragment, referenceId));

        // Delay for 500 ms.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(fragment == null) return;

                Context currentContext = fragment.getContext();
                // A detached fragment has no context, so nothing is loaded in that case.
                if(currentContext == null) return;

                // The blank asset page is loaded first and is then replaced by the page built
                // below.
                webView.loadUrl("file:///android_asset/Empty.html");
                String stylesheet = buildStyleSheet(currentContext);

                String htmlFile = "<html><head>"
                        + "<meta name='viewport' content='target-densityDpi=device-dpi'/>"
                        + stylesheet
                        + "  <link rel=\"stylesheet\" href=\"style.css\">\n"
                        + "</head><body>"
                        + body
                        + "</body></html>";

                webView.loadDataWithBaseURL("file:///android_asset/", htmlFile, "text/html", "utf-8", null);
            }
        }, 500L);
    }

    // Turns in-page anchors (href="#name") into more://reference/<id>#name links
    public static String rewriteReferenceLinks(String body, Long referenceId) {
        return body.replaceAll("href=\"(#\\w+)\"", String.format(Locale.ENGLISH, "href=\"more://reference/%d$1\"", referenceId));
    }

    private static String buildStyleSheet(Context context) {

        if(context == null) return "";

        // This color is used for links whose href starts with "camino:" and also for the text of
        // the .rcorners1 pills.
        String minorColor = colorToHex(context.getResources().getColor(R.color.ColMajorIconBackground));

        String fontFamily = "Roboto";

        // "camino:" links get the accent color, no underline and a 10 px round bullet drawn in
        // their own color before them. The .rcorners1 class draws an inline pill with a light
        // blue-grey background, fixed padding and margins, Roboto text and no line wrapping.
        String style = "<style type=\"text/css\">" +
                             // Camino Link
                             "  a[href^=\"camino:\"]:link {" +
                             "   color: " + minorColor + ";" +
                             "      background-color: transparent;" +
                             "      text-decoration: none;" +
                             "  }" +
                             // Camino Bullet icon
                             "  a[href^=\"camino:\"]:before{" +
                             "  content: '';" +
                             "  display: inline-block;" +
                             "  width: 10px;" +
                             "  height: 10px;" +
                             "  -moz-border-radius: 10px;" +
                             "  -webkit-border-radius: 10px;" +
                             "  border-radius: 10px;" +
                             "  background-color: currentColor;" +
                             "  margin-right: 2px;" +
                             "  } " +

                             // Rounded Corners Links
         String.format(Locale.ENGLISH, ".rcorners1 { " +
                                 "border-radius: 10px; background:%s; display: inline-block; border-radius: 10px; padding-left:5px;padding-right:5px;margin-right: 5px;margin-bottom: 5px;" +
                                 "line-height: 25px;" +
                                 "color:%s; font-family: %s; font-size: %d; " +
                                 "white-space:nowrap;" +
                                 "}",
                         colorToHex(context.getResources().getColor(R.color.material_color_blue_grey_50)),
                         colorToHex(context.getResources().getColor(R.color.ColMajorIconBackground)),
                         fontFamily, 14) +

                            "</style> ";

        // The result is a complete <style> element, placed in the page head before the style.css
        // link.
        return style;
    }


}
