/*
 * Child row of a HeaderItem section that renders the HTML held in the inherited title field inside
 * a WebView. The owning header fills that field through setTitle and may attach a WebViewClient
 * with setClient. Both are read only when bindViewHolder runs, so a change shows on the next bind.
 * DashWebViewHolder looks up the WebView once, when the adapter creates the holder. It also
 * overrides the swipe, release, elevation and scroll-animation hooks of FlexibleViewHolder.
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

public class DashWebItem extends BaseItem<DashWebItem.DashWebViewHolder> implements
        ISectionable<DashWebItem.DashWebViewHolder, HeaderItem>, Serializable {

    /**
     * Optional client; while it is null, binding falls back to WebViewHelper.loadHtmlFragment,
     * which takes no client.
     */
    WebViewClient client;
    /**
     * Handed to WebViewHelper together with the holder's WebView on every bind.
     */
    Fragment fragment;

    /**
     * owner is assigned here as well as passed to super, so getHeader() returns it before
     * setHeader() is ever called.
     */
    public DashWebItem(String id, HeaderItem owner, Fragment fragment) {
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
    public void bindViewHolder(FlexibleAdapter adapter, DashWebViewHolder holder, int position, List payloads) {
        // The loader is chosen again on every bind, so a client set after the first bind is used
        // from the next one on. Position and payloads are ignored, so each bind reloads the whole
        // title.
        if (client != null)
            WebViewHelper.loadHtmlWithClient(fragment, holder.webView, title, client);
        else
            WebViewHelper.loadHtmlFragment(fragment, holder.webView, title);
    }

    @Override
    public DashWebViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new DashWebViewHolder(view, adapter);
    }

    @Override
    public HeaderItem getHeader() {
        return owner;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recycle_dash_web_item;
    }

    /**
     * Caches the WebView with id webview from the inflated layout; selected is the only field that
     * changes after construction.
     */
    static final class DashWebViewHolder extends FlexibleViewHolder {
        boolean selected = false;
        WebView webView;
        Context context;

        DashWebViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            context = view.getContext();
            webView = view.findViewById(R.id.webview);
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
            // selected is computed before super.onItemReleased runs, so it reflects mActionState
            // as it stood at release; it is true only when that state equals 1.
            selected =  mActionState == 1;
            super.onItemReleased(position);
        }

        @Override
        public float getActivationElevation() {
            // Activation elevation is 4dp converted to pixels for the current display, so on a
            // density of 2.0 it comes to 8 pixels.
            return FlexibleUtils.dpToPx(itemView.getContext(), 4f);
        }

        /**
         * In grid layouts an odd dragDistance slides in from the right and an even one from the left; negatives follow
         * the same rule, since -3 % 2 is -1. Other layout managers defer to mAdapter.isSelected.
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
