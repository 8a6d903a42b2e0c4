package com.beltevik.trekright.c.c.items;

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

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.common.util.DensityUtil;
import com.beltevik.trekright.helpers.WebViewHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Child row that loads its title as HTML into a WebView, passing its fragment to WebViewHelper.
 */
public class TrailDescriptionWebItem extends BaseItem<TrailDescriptionWebItem.TrailDescriptionWebViewHolder> implements
        b.a.a.k.g<TrailDescriptionWebItem.TrailDescriptionWebViewHolder, HeaderItem>, Serializable {

    WebViewClient client;
    Fragment fragment;

    public TrailDescriptionWebItem(String id, HeaderItem owner, Fragment fragment) {
        super(id, owner);
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void l(HeaderItem owner) {
        this.owner = owner;
    }

    public void setClient(WebViewClient client) {
        this.client = client;
    }

    @Override
    public String toString() {
        return "Simple Title Item[" + super.toString() + "]";
    }

    /**
     * The client is read on each bind, so a client set after binding takes effect only at the next
     * bind. Without a client the loader is called without one.
     */
    @Override
    public void o(b.a.a.b_2 adapter, TrailDescriptionWebViewHolder holder, int position, List payloads) {
        if (client != null)
            WebViewHelper.loadHtmlWithClient(fragment, holder.webView, title, client);
        else
            WebViewHelper.loadHtmlFragment(fragment, holder.webView, title);
    }

    @Override
    public TrailDescriptionWebViewHolder k(b.a.a.b_2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new TrailDescriptionWebViewHolder(inflater.inflate(c(), parent, false), adapter);
    }

    @Override
    public HeaderItem m() {
        return owner;
    }

    /**
     * The layout must contain a webview id, because the holder looks the WebView up by it.
     */
    @Override
    public int c() {
        return R.layout.recycle_web_traildescription_item;
    }

    static final class TrailDescriptionWebViewHolder extends b.a.b.c_2 {
        boolean selected = false;
        WebView webView;
        Context context;

        TrailDescriptionWebViewHolder(View view, b.a.a.b_2 adapter) {
            super(view, adapter);
            context = view.getContext();
            webView = view.findViewById(R.id.webview);
            // The background is set once per holder, not per bind, so every reuse keeps
            // colorAccent_light.
            webView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent_light));
        }

        @Override
        protected boolean n() {
            return false;
        }

        @Override
        protected boolean o() {
            return false;
        }

        @Override
        public void f(int position) {
            selected =  g_2 == 1;
            super.f(position);
        }

        @Override
        public float k() {
            return DensityUtil.dpToPx(itemView.getContext(), 4f);
        }

        /**
         * In grid layouts an odd dragDistance picks c and an even one picks b; -3 counts as odd
         * because -3 % 2 is -1. Other layout managers defer to d_3.r.
         */
        @Override
        public void l(@NonNull List<Animator> animators, int dragDistance, boolean isSwiping) {
            if (d_3.l().getLayoutManager() instanceof GridLayoutManager
                    || d_3.l().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (dragDistance % 2 != 0)
                    b.a.a.j.b_2.c(animators, itemView, d_3.l(), 0.5f);
                else
                    b.a.a.j.b_2.b(animators, itemView, d_3.l(), 0.5f);
            } else if (d_3.r(dragDistance)) {
                b.a.a.j.b_2.c(animators, itemView, d_3.l(), 0.5f);
            } else {
                b.a.a.j.b_2.b(animators, itemView, d_3.l(), 0.5f);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        public void p() {
            super.p();
        }
    }
}
