/*
 * Renders the item's title string as HTML in a WebView within a list row, using the fragment given
 * at construction. Each bind hands the title to WebViewHelper, together with the WebViewClient set
 * through setWebViewClient when there is one, or through the plain loader otherwise. The view
 * holder finds the WebView once, paints its background with the light accent colour, and opts out
 * of selection in action mode and activation while swiping. It picks slide-in scroll animations by
 * layout type.
 */
package com.beltevik.trekright.trailoverview.items;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;
import com.trekopedia.trailsmart.R;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;
import com.beltevik.trekright.helpers.WebViewHelper;

import java.io.Serializable;
import java.util.List;

public class SimpleTitleItem extends BaseItem<SimpleTitleItem.WebViewHolder> implements ISectionable<SimpleTitleItem.WebViewHolder, HeaderItem>, Serializable {

    /**
     * Null until setWebViewClient is called; its value at bind time decides which WebViewHelper
     * method loads the content.
     */
    WebViewClient webViewClient;
    /**
     * Passed to both WebViewHelper loaders on every bind.
     */
    Fragment fragment;

    public SimpleTitleItem(String id, HeaderItem owner, Fragment fragment) {
        super(id, owner);
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void setHeader(HeaderItem owner) {
        this.owner = owner;
    }

    /**
     * This must be set before binding, because bindViewHolder reads it only when a bind happens.
     */
    public void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public String toString() {
        return "Simple Title Item[" + super.toString() + "]";
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, WebViewHolder holder, int position, List payloads) {
        // The inherited title is the content that gets loaded, so it must hold the HTML text
        // before this row binds.
        if (webViewClient != null)
            WebViewHelper.loadHtmlWithClient(fragment, holder.webView, title, webViewClient);
        else
            WebViewHelper.loadHtmlFragment(fragment, holder.webView, title);
    }


    @Override
    public WebViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new WebViewHolder(view, adapter);
    }

    @Override
    public HeaderItem getHeader() {
        return owner;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recycle_web_essentials_item;
    }

    /**
     * Provide a reference to the views for each data item.
     */
    static final class WebViewHolder extends FlexibleViewHolder {

        Context context;
        public boolean selected = false;
        WebView webView;

        WebViewHolder(View v, FlexibleAdapter adapter) {
            super(v, adapter);
            context = v.getContext();

            // The layout from getLayoutRes must contain a WebView with id webview; its background
            // is set once here, not on each bind.
            webView = (WebView) v.findViewById(R.id.webview);
            webView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent_light));

        }


        @Override
        public void onItemReleased(int position) {
            // selected is worked out again from mActionState on every onItemReleased call, before the call goes to the
            // superclass.
            selected = mActionState == 1;
            super.onItemReleased(position);
        }


        @Override
        protected boolean shouldActivateViewWhileSwiping() {
            return false;
        }

        @Override
        protected boolean shouldAddSelectionInActionMode() {
            return false;
        }


        // grid layouts alternate the slide direction by position, linear layouts by selection state
        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isSelected) {
            if (mAdapter.getRecyclerView().getLayoutManager() instanceof GridLayoutManager || mAdapter.getRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // In a grid, position 5 slides in from the right and position 6 from the left; in
                // a linear layout the adapter's selection for the position decides.
                if (position % 2 != 0)
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                else
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
            } else {
                if (mAdapter.isSelected(position))
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                else
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
            }
        }

        @Override
        public float getActivationElevation() {
            // Activation raises the row by 4 dp, for example 4 px at density 1.0.
            return FlexibleUtils.dpToPx(itemView.getContext(), 4);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        @Override
        public void toggleActivation() {
            super.toggleActivation();
        }
    }


}
