/*
 * A ButterKnife Unbinder for the item view holder. Its constructor requires a TextView with id
 * title in the source view, and the lookup fails if that view is absent or is not a TextView;
 * unbind keeps no state to clear.
 */
package com.beltevik.trekright.activities.Flexible.holders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.trekopedia.trailsmart.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ItemHolder$ItemViewHolder_ViewBinding implements Unbinder {

  @UiThread
  public ItemHolder$ItemViewHolder_ViewBinding(ItemHolder$ItemViewHolder target, View source) {

    TextView title = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    //the holder has no mTitle field to bind the view to
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
