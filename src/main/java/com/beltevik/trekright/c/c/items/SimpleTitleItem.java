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
import com.beltevik.trekright.activities.list.utils.DensityUtil;
import com.beltevik.trekright.helpers.WebViewHelper;

import java.io.Serializable;
import java.util.List;

/**
 * A row that loads its title text into a WebView through the given fragment.
 */
public class SimpleTitleItem extends BaseItem<SimpleTitleItem.WebViewHolder> implements b.a.a.k.g<SimpleTitleItem.WebViewHolder, HeaderItem>, Serializable {

    WebViewClient webViewClient;
    Fragment fragment;

    public SimpleTitleItem(String id, HeaderItem owner, Fragment fragment) {
        super(id, owner);
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void l(HeaderItem owner) {
        this.owner = owner;
    }

    /**
     * This must be set before binding, because o reads it only when a bind happens.
     */
    public void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public String toString() {
        return "Simple Title Item[" + super.toString() + "]";
    }

    @Override
    public void o(b.a.a.b_2 adapter, WebViewHolder holder, int position, List payloads) {
        // The custom client is used when one is set; otherwise the default fragment loader is
        // used. In both cases the title text is what gets loaded.
        if (webViewClient != null)
            WebViewHelper.loadHtmlWithClient(fragment, holder.webView, title, webViewClient);
        else
            WebViewHelper.loadHtmlFragment(fragment, holder.webView, title);
    }


    @Override
    public WebViewHolder k(b.a.a.b_2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new WebViewHolder(inflater.inflate(c(), parent, false), adapter);
    }

    @Override
    public HeaderItem m() {
        return owner;
    }

    @Override
    public int c() {
        return R.layout.recycle_web_essentials_item;
    }

    /**
     * Provide a reference to the views for each data item.
     */
    static final class WebViewHolder extends b.a.b.c_2 {

        Context context;
        public boolean selected = false;
        WebView webView;

        WebViewHolder(View v, b.a.a.b_2 adapter) {
            super(v, adapter);
            context = v.getContext();

            webView = (WebView) v.findViewById(R.id.webview);
            // The background is set once per holder, so a recycled holder keeps it across binds.
            webView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent_light));

        }


        @Override
        public void f(int position) {
            // selected is worked out again from g_2 on every f call, before the call goes to the
            // superclass.
            selected = g_2 == 1;
            super.f(position);
        }


        @Override
        protected boolean n() {
            return false;
        }

        @Override
        protected boolean o() {
            return false;
        }


        // grid layouts alternate the slide direction by position, linear layouts by selection state
        @Override
        public void l(@NonNull List<Animator> animators, int position, boolean isSelected) {
            if (d_3.l().getLayoutManager() instanceof GridLayoutManager || d_3.l().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (position % 2 != 0)
                    b.a.a.j.b_2.c(animators, itemView, d_3.l(), 0.5f);
                else
                    b.a.a.j.b_2.b(animators, itemView, d_3.l(), 0.5f);
            } else {
                if (d_3.r(position))
                    b.a.a.j.b_2.c(animators, itemView, d_3.l(), 0.5f);
                else
                    b.a.a.j.b_2.b(animators, itemView, d_3.l(), 0.5f);
            }
        }

        @Override
        public float k() {
            // Returns 4dp in pixels, for example 8px on a screen with density 2.
            return DensityUtil.dpToPx(itemView.getContext(), 4);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        @Override
        public void p() {
            super.p();
        }
    }


}
