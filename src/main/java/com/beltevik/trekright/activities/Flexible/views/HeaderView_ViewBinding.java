/*
 * Binds and releases HeaderView's four view fields. The constructor fills each field from the
 * source view, and unbind nulls those fields and the stored target, so a binding can be released
 * only once.
 */
package com.beltevik.trekright.activities.Flexible.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.trekopedia.trailsmart.R;

public class HeaderView_ViewBinding implements Unbinder
{
    private HeaderView target;

    @UiThread
    public HeaderView_ViewBinding(HeaderView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, so the layout
        // must contain all four views.
        target.title = Utils.findRequiredViewAsType(source, R.id.header_view_title, "field 'title'", TextView.class);
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.header_view_sub_title, "field 'subTitle'", TextView.class);
        target.buttonMoreImage = Utils.findRequiredViewAsType(source, R.id.buttonMoreImage, "field 'buttonMoreImage'", ImageView.class);
        target.buttonMore = Utils.findRequiredViewAsType(source, R.id.buttonMore, "field 'buttonMore'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HeaderView target = this.target;
        // A second call to unbind finds the target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.subTitle = null;
        target.buttonMoreImage = null;
        target.buttonMore = null;
    }
}
