/*
 * Child row that loads the trail description HTML, held in the inherited title field, into a
 * WebView with a light accent background. TrailDescriptionHeaderItem creates it and passes in the
 * text through setTitle and an optional WebViewClient through setClient. Both are read only when
 * bindViewHolder runs, so changes show on the next bind. The holder finds and colours the WebView
 * once, at creation. It also overrides the swipe, release, elevation and scroll-animation hooks of
 * FlexibleViewHolder.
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

public class TrailDescriptionWebItem extends BaseItem<TrailDescriptionWebItem.TrailDescriptionWebViewHolder> implements
        ISectionable<TrailDescriptionWebItem.TrailDescriptionWebViewHolder, HeaderItem>, Serializable {

    /**
     * Optional client; while it is null, binding uses WebViewHelper.loadHtmlFragment, which takes
     * no client.
     */
    WebViewClient client;
    /**
     * Passed to WebViewHelper with the holder's WebView on every bind.
     */
    Fragment fragment;

    /**
     * owner is stored here as well as passed to super, so getHeader() returns it even before any
     * setHeader() call.
     */
    public TrailDescriptionWebItem(String id, HeaderItem owner, Fragment fragment) {
        super(id, owner);
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void setHeader(HeaderItem owner) {
        this.owner = owner;
    }

    public void setClient(WebViewClient client) {
        this.client = client;
    }

    @Override
    public String toString() {
        return "Simple Title Item[" + super.toString() + "]";
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TrailDescriptionWebViewHolder holder, int position, List payloads) {
        // The loader is chosen again on each bind, so a client set after the first bind is used
        // from the next one. Position and payloads are ignored, so each bind reloads the full
        // HTML.
        if (client != null)
            WebViewHelper.loadHtmlWithClient(fragment, holder.webView, title, client);
        else
            WebViewHelper.loadHtmlFragment(fragment, holder.webView, title);
    }

    @Override
    public TrailDescriptionWebViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new TrailDescriptionWebViewHolder(view, adapter);
    }

    @Override
    public HeaderItem getHeader() {
        return owner;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recycle_web_traildescription_item;
    }

    /**
     * Caches the WebView with id webview; selected is the only field that changes after
     * construction.
     */
    static final class TrailDescriptionWebViewHolder extends FlexibleViewHolder {
        boolean selected = false;
        WebView webView;
        Context context;

        TrailDescriptionWebViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            context = view.getContext();
            webView = view.findViewById(R.id.webview);
            // The background colour is set once per holder, so every bind of that holder shows the
            // description on colorAccent_light.
            webView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent_light));
        }

        /**
         * Opts out of the FlexibleViewHolder hooks that activate the row during a swipe and keep
         * it selected in action mode.
         */
        @Override
        protected boolean shouldActivateViewWhileSwiping() {
            return false;
        }

        @Override
        protected boolean shouldAddSelectionInActionMode() {
            return false;
        }

        @Override
        public void onItemReleased(int position) {
            // Computed before super.onItemReleased runs, so selected holds whether mActionState
            // was 1 at release.
            selected =  mActionState == 1;
            super.onItemReleased(position);
        }

        @Override
        public float getActivationElevation() {
            // 4dp converted to pixels for the current display; on a density of 1.5 this is 6
            // pixels.
            return FlexibleUtils.dpToPx(itemView.getContext(), 4f);
        }

        /**
         * In grid layouts an odd dragDistance slides in from the right and an even one from the left; -3 counts as odd
         * because -3 % 2 is -1. Other layout managers defer to mAdapter.isSelected.
         */
        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int dragDistance, boolean isSwiping) {
            if (mAdapter.getRecyclerView().getLayoutManager() instanceof GridLayoutManager
                    || mAdapter.getRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (dragDistance % 2 != 0)
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                else
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
            } else if (mAdapter.isSelected(dragDistance)) {
                AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
            } else {
                AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        public void toggleActivation() {
            super.toggleActivation();
        }
    }
}
