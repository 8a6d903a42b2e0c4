/*
 * Shows a dataset's welcome, news or credits page in a WebView. The host activity sets the content
 * type and dataset id through the setters, and onCreateView only prepares the WebView. Each
 * onResume reads the matching HTML file from the dataset's directory and loads it with a client
 * whose handler, registered under "camino:", opens reference items. A missing file yields empty
 * HTML.
 */
package com.beltevik.trekright.UseCases.Datasets.Details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.helpers.classes.ContentWebViewClient;
import com.beltevik.trekright.helpers.classes.StatusCallback;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.WebViewHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class DatasetWebContentActivityFragment extends Fragment {
    private WebView webView;
    private DatasetWebContentActivity.ContentType contentType;
    private String    contentId;

    /**
     * Picks welcome.html, news.html or credits.html inside the directory AppStorage gives for
     * contentId. With contentId "abc" and type News, it reads news.html from the directory
     * returned for "abc".
     */
    private String loadContentHtml()
    {
        String html = "";
        switch (contentType)
        {
            case Welcome:
                String welcomePath = AppStorage.getDatasetDir(contentId)
                        + File.separator + "welcome.html";
                html = readFile(new File(welcomePath));
                break;
            case News:
                String newsPath = AppStorage.getDatasetDir(contentId)
                        + File.separator + "news.html";
                html = readFile(new File(newsPath));
                break;
            case Credits:
                String creditsPath = AppStorage.getDatasetDir(contentId)
                        + File.separator + "credits.html";
                html = readFile(new File(creditsPath));
                break;
        }
        return html;
    }

    /**
     * Reads line by line and appends a newline after each line, so a file without a final newline
     * gains one. On a read error it returns the text read so far, and it closes the stream itself.
     */
    private String readStream(InputStream is) {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Returns "" for a missing file and null if opening the file throws.
     */
    private String readFile(File file) {
        if (!file.exists())
            return "";

        FileInputStream is = null;
        String result = null;
        try {
            is = new FileInputStream(file);
            result = readStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    class CaminoWebViewClient extends ContentWebViewClient {
        public CaminoWebViewClient() {
            super();
            handlers = new HashMap<>();
            handlers.put("camino:", new StatusCallback() {
                @Override
                public void onStatus(String status) {
                    long id = Long.parseLong(status.replace("camino://reference/", ""));

                    ReferenceItem item = ReferenceItemHelper.loadItem(id);
                    // Ids with no stored reference item are ignored, and the page stays as it is.
                    if (item == null)
                        return;

                    ReferenceItemFragment fragment =
                            ReferenceItemFragment.newInstance(item.getId());
                    FragmentNavigator.pushFragment(getContext(), fragment);
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    public DatasetWebContentActivityFragment() {}

    /**
     * Must be called before onResume, because loadContentHtml switches on contentType and builds
     * the file path from contentId.
     */
    public void setContentType(DatasetWebContentActivity.ContentType contentType) {
        this.contentType = contentType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_dataset_web_content,
                container, false);

        webView = (WebView)view.findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume builds a new client and reads the file again, so changes to the file on
        // disk appear when the user returns to the page.
        CaminoWebViewClient webClient = new CaminoWebViewClient();
        WebViewHelper.loadHtmlWithClient(this, webView,
                loadContentHtml(), webClient);
    }
}
