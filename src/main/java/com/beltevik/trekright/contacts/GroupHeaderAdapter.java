package com.beltevik.trekright.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.models.pedia.Contact;
import com.beltevik.trekright.models.pedia.ReferenceItem;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Adapter for listing rows, with a helper for group header rows
 *
 */

public class GroupHeaderAdapter extends ArrayAdapter<Integer> {
    
    public final Context context;

    /**
     * Background Color for Listing - from resources
     */
    protected int listingBackgroundColor;

    /**
     * Text Color for Listing - from resources
     */
    protected int listingTextColor;

    /**
     * Background Color for Narrative - from resources
     */
    protected int narrativeBackgroundColor;

    /**
     * Default Background Color for List - from resources
     */
    protected int defaultBackgroundColor;

    public Fragment fragment = null;

    public GroupHeaderAdapter(final Context context, ReferenceItem item) {
        // The adapter starts with an empty backing list.
        super(context, 0, new ArrayList<Integer>());

        this.context = context;

        // get colors
        listingBackgroundColor = context.getResources().getColor(R.color.ColListingBackground);
        listingTextColor = context.getResources().getColor(R.color.ColListingText);
        narrativeBackgroundColor = context.getResources().getColor(R.color.ColNarrativeBackground);
        // The default background uses the same resource as the listing background.
        defaultBackgroundColor = context.getResources().getColor(R.color.ColListingBackground);
    }

    /**
     * This returns null for every position.
     */
    public Fragment getFragment(final int position) {
        return null;
    }


    /**
     * Create a listing header for this row
     *
     * @param label String label for the header
     * @param convertView ignored; a new row view is always inflated
     * @param parent parent ViewGroup containing the row
     * @param inflater inflater used to create the row
     * @return View for this row
     */
    public View createGroupHeader(final String label, View convertView, ViewGroup parent, LayoutInflater inflater) {

        convertView = inflater.inflate(R.layout.row_group_header, parent, false);

        TextView text = (TextView) convertView.findViewById(R.id.textView);
        text.setText(label);

        // Header rows take the base-layer colors from resources, not the listing color fields.
        convertView.setBackgroundColor(
                context.getResources().getColor(R.color.ColBaseLayerBackground));
        text.setTextColor(
                context.getResources().getColor(R.color.ColBaseLayerText));

        convertView.setClickable(false);

        return convertView;
    }

    /**
     * Comparator based on Contact::Type setting
     * 
     */
    public class ContactComparator implements Comparator<Contact> {
        /**
         * Contacts sort by getType() ascending, except the contact with id 5, which is ranked 100
         * whatever its type. For example, if that contact has type 1 and another has type 2, it
         * sorts second. It compares equal to any contact of type 100. Because this is an inner
         * class, an instance needs an enclosing adapter.
         */
        @Override
        public int compare(Contact lhs, Contact rhs) {
            int lval = lhs.getType();
            int rval = rhs.getType();

            // the contact with id 5 always sorts after the others
            if (lhs.getId() == 5) {
                lval = 100;
            }

            if (rhs.getId() == 5) {
                rval = 100;
            }

            if (lval < rval) {
                return -1;
            }

            if (lval > rval) {
                return 1;
            }

            return 0;
        };
    }
}
