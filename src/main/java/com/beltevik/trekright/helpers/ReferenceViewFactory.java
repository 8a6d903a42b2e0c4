package com.beltevik.trekright.helpers;

import android.content.Context;

import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.reference.adapter.ReferenceDetailAdapter;
import com.beltevik.trekright.reference.adapter.ReferenceItemAdapter;
import com.beltevik.trekright.contacts.GroupHeaderAdapter;

/**
 * Generate item list view enumerator for reference items
 *
 * The factory creates the adapter that presents a reference item,
 * chosen by the type of the item's category.
 */

public class ReferenceViewFactory {

    /**
     * Return an adapter to show the contents of a reference item
     * @param context Context for the adapter
     * @param item Reference item to present
     * @return Adapter for the item's category type, or null for an unknown type
     */
    public static GroupHeaderAdapter create(Context context, ReferenceItem item) {
        GroupHeaderAdapter adapter;

        // Determine view type from category data, and return a view
        // adapter to present the data
        try {
            // Types 0 and 1 share the item adapter. Only type 2 gets the detail adapter.
            switch (item.getCategory().getType()) {
                case 0:
                    adapter = new ReferenceItemAdapter(context, item);
                    break;

                case 1:
                    adapter = new ReferenceItemAdapter(context, item);
                    break;

                case 2:
                    // Detail adapter type
                    adapter = new ReferenceDetailAdapter(context, item);
                    break;

                // Unknown types return null rather than the fallback adapter, so callers must
                // handle null.
                default:
                    // Unknown category type
                    return null;
            }
        }

        catch (Exception e) {
            // Fall back to a header adapter without an item
            adapter = new GroupHeaderAdapter(context, null);
        }

        return adapter;
    }
}
