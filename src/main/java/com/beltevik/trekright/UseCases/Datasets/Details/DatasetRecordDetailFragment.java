/*
 * Shows the details of one dataset. onCreate looks up its metadata by the "item_id" argument: from
 * the application's remote provider when "item_source_remote" is true, and from the installed
 * datasets otherwise. onCreateView then fills the layout from that metadata: encoded fields become
 * HTML for the WebView, the logo comes from a stored SVG file or a remote SVG through Glide, and
 * the author and version lines go into text views. When no metadata was found, the inflated layout
 * is returned unfilled.
 */
package com.beltevik.trekright.UseCases.Datasets.Details;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caverock.androidsvg.SVG;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.helpers.classes.SvgDecoder;
import com.beltevik.trekright.helpers.classes.SvgTranscoder;
import com.beltevik.trekright.helpers.classes.SvgLoadListener;
import com.beltevik.trekright.helpers.WebViewHelper;
import com.beltevik.trekright.helpers.SvgImageLoader;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.models.Datasets.DatasetMetadata;
import com.beltevik.trekright.models.Datasets.InstalledProvider;
import com.beltevik.trekright.models.Datasets.RemoteProvider;

import java.io.File;
import java.io.InputStream;

import org.osmdroid.views.MapView;

public class DatasetRecordDetailFragment extends Fragment {
    /**
     * Set only in onCreate, and stays null when the arguments lack an id or no provider returns an
     * item; onCreateView checks it before any use.
     */
    private DatasetMetadata metadata;

    /**
     * Prefers the logo file already stored for the dataset and falls back to the SVG URI from
     * getPic_svg only when that file is missing. With neither, the image view keeps whatever the
     * layout gave it.
     */
    private void loadPreviewImage(ImageView imageView) {
        String imagePath = AppStorage.getDatasetLogoPath(metadata.getReference_id());
        boolean imageExists = new File(imagePath).exists();
        if (imageExists) {
            SvgImageLoader.loadSvgFile(getActivity(), imagePath, imageView);
        }
        else if (metadata.getPic_svg(getContext()).length() > 0) {
            // Glide reads the URI as a stream, decodes it with SvgDecoder and transcodes the SVG
            // to a PictureDrawable. SOURCE caching keeps the downloaded bytes on disk, and
            // FileToStreamDecoder feeds them back to SvgDecoder on later loads. The placeholder
            // shows while loading and on failure.
            Glide.with(getContext())
                    .using(Glide.buildStreamModelLoader(Uri.class, getContext()), InputStream.class)
                    .from(Uri.class)
                    .as(SVG.class)
                    .transcode(new SvgTranscoder(), PictureDrawable.class)
                    .sourceEncoder(new StreamEncoder())
                    .cacheDecoder(new FileToStreamDecoder<>(new SvgDecoder()))
                    .decoder(new SvgDecoder())
                    .placeholder(R.drawable.dataset_placeholder)
                    .error(R.drawable.dataset_placeholder)
                    .listener(new SvgLoadListener())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .load(Uri.parse(metadata.getPic_svg(getContext())))
                    .into(imageView);
        }
    }

    private String buildDescriptionHtml(Context context)
    {
        String hexColor = WebViewHelper.colorToHex(getActivity().getResources().getColor(R.color.ColNarrativeTitle));
        // Name, type and region pass through encodeText, so a region "Coast & Hills" is written as
        // "Coast &amp; Hills" and shows as typed.
        String html = "<div align=\"center\" style=\" color:" + hexColor + "; font-family: Roboto; font-size: 18 \">" + encodeText(metadata.getName()) + "</div>";
        html += "<div align=\"center\" style=\" color:" + hexColor + "; font-family: Roboto; font-size: 18 \">" + encodeText(metadata.getType()) + " - " + encodeText(metadata.getRegion()) + "</div>";
        html += "<br><div style=\" word-wrap: break-word; \">Keywords: " + buildKeywordsHtml() + "</div>";
        // The description is appended without encodeText, so any markup it holds reaches the
        // WebView as markup.
        html += "<br><div>" + metadata.getDescription() + "</div>";
        return html;
    }

    /**
     * Splits on commas and wraps each encoded keyword in a span; "hiking, coast" gives two spans,
     * the second holding " coast" with its space, since nothing trims. A null keyword list gives
     * an empty string.
     */
    private String buildKeywordsHtml()
    {
        if (metadata.getKeywords() == null)
            return "";
        StringBuilder stringBuilder = new StringBuilder();
        String[] keywords = metadata.getKeywords().split(",");
        for (String keyword : keywords) {
            stringBuilder.append(String.format("<span class=\"rcorners1\">%s</span>", encodeText(keyword)));
        }
        return stringBuilder.toString();
    }

    /**
     * String.valueOf turns null into the text "null", so a missing field shows that word rather
     * than throwing.
     */
    private static String encodeText(Object value)
    {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    public DatasetRecordDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments().containsKey("item_id")) {

            // The flag defaults to false, so the installed datasets are searched unless the caller
            // asks for the remote source.
            Boolean isRemote = getArguments().getBoolean("item_source_remote", false);

            String datasetId = getArguments().getString("item_id");
            if (datasetId != null) {
                if (isRemote)
                {
                    RemoteProvider remoteProvider = StoreApplication.getInstance().getRemoteProvider();
                    if (remoteProvider != null)
                    {
                        metadata = remoteProvider.getItem(datasetId);
                    }
                }
                else
                    metadata = new InstalledProvider(getContext()).getItem(datasetId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_record_detail, container, false);

        if (metadata != null) {
            // Descriptions
            WebView webView = (WebView) rootView.findViewById(R.id.webView);
            // Each view is looked up and null-checked on its own, so a layout lacking one of them
            // still shows the rest.
            if (webView != null)
                WebViewHelper.loadHtmlFragment(this, webView, buildDescriptionHtml(getContext()));

            ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);
            if (imageView != null) {
                loadPreviewImage(imageView);
            }

            TextView textView = (TextView) rootView.findViewById(R.id.textValue2);
            if (textView != null) {
                textView.setText(metadata.getAuthor());
            }
            textView = (TextView) rootView.findViewById(R.id.textValue1);
            if (textView != null) {
                // Version "1.2" yields "v1.2 - " followed by the formatted date.
                textView.setText(String.format("v%s - %s", metadata.getDatasetVersionFull(), metadata.getFormattedDate()));
            }

            MapView preview = (MapView) rootView.findViewById(R.id.mapPreview);
            if (preview != null) {
                preview.setVisibility(View.GONE);
            }
        }

        return rootView;
    }
}
