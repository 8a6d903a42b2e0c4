/*
 * Shows HTML help text in a WebView, taking it either from a body string or from a stored
 * reference item's summary. The factories put the text source, title and optional anchor into the
 * arguments. onCreate resolves them into body and referenceId, and onCreateView loads the HTML and
 * installs a ContentWebViewClient. Each pause saves the WebView's scroll fraction to shared
 * preferences under a key derived from the reference id.
 */
package com.beltevik.trekright.fragments.reference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.helpers.WebViewHelper;
import com.beltevik.trekright.helpers.classes.ContentWebViewClient;
import com.beltevik.trekright.models.pedia.ReferenceItem;

public class HelpFragment extends Fragment {

    private String body;
    private WebView webView;
    private Long referenceId;
    private String scrollKey;
    private String anchor;


    public static HelpFragment newReferenceAtAnchor (Long referenceId, String title, String anchor)
    {
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putLong("ref_id",referenceId);
        args.putString("Title",title);
        args.putString("anchor",anchor);
        fragment.setArguments(args);
        // The anchor is kept on the instance and in the arguments Bundle.
        fragment.anchor = anchor;
        return fragment;
    }


    /**
     * Only the body is stored, with no ref_id, so onCreate keeps this text as it is.
     */
    public static HelpFragment newForBody(String body, String title) {
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putString("body",body);
        args.putString("Title",title);
        fragment.setArguments(args);
        return fragment;
    }


    public static HelpFragment newForReference(Long referenceId, String title) {
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putLong("ref_id",referenceId);
        args.putString("Title",title);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            body =args.getString("body");
            anchor = args.getString("anchor");
            // Bundle.getLong returns 0 for a missing key, so body-only fragments get referenceId 0
            // and skip the lookup below.
            referenceId = args.getLong("ref_id");
            if (referenceId != null) {
                // For a positive id, the item's summary replaces body, and the Title argument is
                // overwritten with the item's category name.
                if (referenceId > 0L) {
                    ReferenceItem item = ReferenceItemHelper.loadItem(referenceId);
                    body = item.getSummary();
                    args.putString("Title", item.getCategory().getName());
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View result= inflater.inflate(R.layout.activity_help, container, false);
        webView = (WebView) result.findViewById(R.id.webview);

        // An anchor selects the styled loader that also receives that anchor. Otherwise the body
        // is loaded as a plain fragment.
        if (anchor != null)
            WebViewHelper.loadHtmlWithStyle(this, webView, body, anchor);
        else
            WebViewHelper.loadHtmlFragment(this, webView, body);

        // For reference 42 the key is "BaseWebViewFragment.scroll_prc.id_42". Every body-only
        // fragment formats id 0 and so shares a single key.
        scrollKey = String.format("BaseWebViewFragment.scroll_prc.id_%d", referenceId);
        // The client gets the same scroll key that onSaveInstanceState writes to.
        ContentWebViewClient client = ContentWebViewClient.forFragmentWithAnchor(this, scrollKey, anchor);
        webView.setWebViewClient(client);
        webView.setBackgroundColor(getResources().getColor(R.color.ColNarrativeBackground));
        onContentReady(savedInstanceState);
        return result;
    }


    /**
     * Called at the end of onCreateView with the saved state. It does nothing here and can be
     * overridden.
     */
    public void onContentReady(Bundle saveInstanceState){};


    @Override
    public void onPause() {
        super.onPause();
        // Calling the save method directly stores the scroll position on every pause, not only
        // when the system saves state.
        this.onSaveInstanceState(null);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Persist the scroll position of the web view
        SharedPreferences settings = getActivity().getSharedPreferences(
                "com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stores the WebView's current scroll fraction under scrollKey in the private preferences
        // file.
        editor.putFloat(scrollKey, ContentWebViewClient.scrollFraction(webView));
        editor.apply();
    }

}
