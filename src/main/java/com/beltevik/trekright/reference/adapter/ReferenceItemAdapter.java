/*
 * Builds the scrolling detail list for one reference item. The constructor records an integer
 * row-type code for every row, laying sections out in a fixed order: core details, contacts,
 * useful info, trekking, attributes, other categories and notes. It also stores the header index
 * of each section in a position field. getView reads the code at a position and hands off to a
 * per-section builder, which subtracts that section's start index to find the row within the
 * section. getFragment uses the same offsets, after shifting the tapped position down by one, to
 * decide whether to return a fragment, start an activity itself or do nothing.
 */
package com.beltevik.trekright.reference.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.lookups.SelectorFlagActivity;
import com.beltevik.trekright.contacts.GroupHeaderAdapter;
import com.beltevik.trekright.fragments.category.CategoryListFragment2;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.map.MapTabFragment;
import com.beltevik.trekright.fragments.reference.HelpFragment;
import com.beltevik.trekright.fragments.reference.notes.NotesListFragment;
import com.beltevik.trekright.helpers.ColorHelper;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.WebViewHelper;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.helpers.drawable.IconDrawable;
import com.beltevik.trekright.helpers.lookup.CategoryHelper;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.Attribute;
import com.beltevik.trekright.models.pedia.AttributeReference;
import com.beltevik.trekright.models.pedia.Category;
import com.beltevik.trekright.models.pedia.Contact;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.Flag;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.ItemNoteDao;
import com.beltevik.trekright.models.userdata.Route;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 *   ListAdapter for reference item details
 *   
 * 	 Rows are identified by integer type codes:
 * 	 1 core details, 2 contacts, 3 useful info, 4 trekking,
 * 	 5 attributes, 6 categories, 7 notes
 */
public class ReferenceItemAdapter extends GroupHeaderAdapter {

	/**
	 * The item being shown; row builders and tap handlers read from it, and the rating and
	 * favourite rows write user changes back to it.
	 */
	private final ReferenceItem item;
	/**
	 * Contacts from the item, sorted in place in the constructor; within the contacts section,
	 * offset n after the header shows element n-1.
	 */
	private final List<Contact> contacts;
	
	/**
	 * Other categories that hold resources for this item, filled by loadCategories; element i is
	 * drawn at categoriesPos+1+i.
	 */
	private final List<Category> categories; 
	/**
	 * The item's own category, which loadCategories leaves out.
	 */
	private final Category category;
	/**
	 * Attributes from getAttributesUnHighlighted, one row each after the attributes header, in
	 * list order.
	 */
	private final List<AttributeReference> attributes;
	
	/**
	 * Set when more-info text is non-empty; it adds a third notes row and moves the notes-list row
	 * from header+1 to header+2 in both notesRow and getFragment.
	 */
	private boolean hasMoreInfo = false;
	
	/**
	 * Section header indexes captured with getCount() in the constructor. A section that is
	 * skipped leaves its field null, and then no row with that type code exists, so the builder
	 * that subtracts the field is never reached.
	 */
	private Integer contactsPos;
	/**
	 * Always set, since the trekking section is unconditional.
	 */
	private Integer trekkingPos;
	private Integer categoriesPos;
	private Integer attributesPos;
	/**
	 * Always set, since the notes section is unconditional.
	 */
	private Integer notesPos;
	private Integer usefulInfoPos;
	
	/**
	 * Whether the item's id was in RouteTracker.routeResourceIds at construction; it is only
	 * assigned there, so the trekking check mark reflects that moment.
	 */
	private boolean inTrail;
	
	/**
	 * True when latitude and longitude are both exactly 0; the view-on-map row is then dropped and
	 * the flag, favourite and regions rows each move up one index.
	 */
	private boolean noLocation;

	/**
	 * The order of add calls defines the row layout, so each position field is read just before
	 * its section's header is added. Example: an item with a location, two contacts, no useful
	 * info, one attribute, no other categories and more info gets core rows 0-6, contacts 7-9
	 * (contactsPos 7), trekking 10-11, attributes 12-13 and notes 14-16 (notesPos 14), 17 rows in
	 * all.
	 */
	public ReferenceItemAdapter(Context context, ReferenceItem item) {
		super(context,item);
		
		this.item = item;
        category = item.getCategory();

        noLocation = item.getLatitude() == 0 && item.getLongitude() == 0;
        // A header plus type, rating, view-on-map (only with a location), flag, favourite and
        // regions rows.
        int coreRowCount = noLocation ? 6 : 7;
        for (int i=0;i < coreRowCount;i++){
        	add(1);
        }

        contacts = item.getContacts();
     	// Sorted before any row is drawn so that contactRow and getFragment index the same order.
     	Collections.sort(contacts, new ContactComparator());
     	// The first element triggers the header and records its index; an empty list adds nothing
     	// and leaves contactsPos null. Attributes and categories follow the same pattern.
     	boolean have_contacts = false;
		for (Contact contact : contacts) {
			if (!have_contacts){
				have_contacts = true;
				contactsPos = getCount();
				add(2); //title
			}
			add(2);
		}
		
		// show other useful info
		String usefulInfo = item.getUsefulInfo(getContext());
		// The section gets a header and one body row only when the text is non-null and non-empty;
		// usefulInfoRow fetches the text again rather than keeping this copy.
		if(usefulInfo != null && usefulInfo.length() > 0) {
			usefulInfoPos = getCount();
			add(3);
			add(3);
		}

		//  show / add to trail
		inTrail = RouteTracker.routeResourceIds.contains(item.getId());
		// A header and the single route row, added whether or not the item is on the route.
		trekkingPos = getCount();
		add(4); //title
		add(4); //trek details

		//  find attributes
        attributes = item.getAttributesUnHighlighted ();

        boolean have_attributes = false;
        for (AttributeReference ar : attributes){
        	if(!have_attributes){
        		have_attributes = true;
        		attributesPos = getCount();
        		add(5); //title
        	}
			add(5); 
		}
		
		// add categories after attributes
        categories = new ArrayList<Category>();
        // Must run after category is assigned, because it compares each category's id with it.
        loadCategories();
        boolean have_categories = false;
        for (Category cat : categories){
        	if(!have_categories){
        		have_categories = true;
        		categoriesPos = getCount();
        		add(6); //title
        	}
			add(6);
		}
		
        // Header and notes-list row are always added; the more-info row is appended last, but
        // notesRow draws it above the notes list.
        notesPos = getCount();
        add(7); //title
        add(7); // notes
        if(item.getMoreInfo() != null && !item.getMoreInfo().isEmpty()) {
            add(7); // more info
            hasMoreInfo = true;
        }
	}
	
	/**
	 * Offset 0 is the header; later offsets index attributes after subtracting one for the header,
	 * e.g. attributesPos+2 shows attributes.get(1). Non-header rows are inflated fresh on every
	 * call, ignoring convertView.
	 */
	private View attributeRow(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		// list attributes
		int aPos = position - attributesPos;
		View rowView;
		if (aPos == 0) {
			rowView = createGroupHeader(ResourceText.label(context, R.string.label_attributes),convertView, parent, inflater);
		} else {
			aPos--;
			Attribute attribute = attributes.get(aPos).getAttribute();
			rowView = inflater.inflate(R.layout.row_group_simple_layout, parent, false);
			TextView textView = (TextView) rowView.findViewById(R.id.title);
			textView.setText(attribute.getName());
			
			ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
			Drawable drawable = new CircleIconDrawable(getContext(), attribute.getImage());
			imageView.setImageDrawable(drawable);
			rowView.setBackgroundColor(listingBackgroundColor);
			textView.setTextColor(listingTextColor);

		}
		return rowView;
	}

	/**
	 * Draws core rows by absolute position, since the core section starts at row 0. The two
	 * switches differ because removing the map row shifts the later rows: flag is row 3 without a
	 * location and row 4 with one. Any change to this order must be matched in the core-details
	 * branch of getFragment.
	 */
	private View coreRow(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		View rowView = convertView;
		
		if(noLocation){
		   switch (position) {
		   case 0: {
			   rowView = createGroupHeader(context.getString(R.string.label_core_details) + ":", convertView, parent, inflater);
			   inflater.inflate(R.layout.row_group_header, parent, false);
		   }
		   break ;
		   case 1: {
			   rowView = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
			   TextView textView = (TextView) rowView.findViewById(R.id.title);
			   textView.setText(ResourceText.label(context, R.string.label_type));
			   TextView valueView = (TextView) rowView.findViewById(R.id.value);
			   valueView.setText(item.getTypeName());
			   ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
			   if (item.getType() != null) {
				   Drawable drawable = new CircleIconDrawable(getContext(), item.getType().getImage());
				   imageView.setImageDrawable(drawable);
			   }
			   rowView.setBackgroundColor(listingBackgroundColor);
			   textView.setTextColor(listingTextColor);
			   valueView.setTextColor(listingTextColor);
		   }
		   break ;
		   case 2: {
			   rowView = inflater.inflate(R.layout.row_group_rating_layout, parent, false);
			   TextView textView = (TextView) rowView.findViewById(R.id.title);
			   textView.setText(ResourceText.label(context, R.string.label_rating));
			   // set rank
			   RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
			   // The rating is set before the listener is attached, so filling the bar does not
			   // save anything.
			   ratingBar.setRating(item.getRank());
			   ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

				   @Override
				   public void onRatingChanged(RatingBar ratingBar, float rating,
						   boolean fromUser) {
					   // The float rating is truncated by the cast (3.5 becomes 3) before it is
					   // stored, and notifyDataSetChanged then redraws the list.
					   item.setRank(context, (int)rating);
					   notifyDataSetChanged();
				   }
			   });
			   ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
			   Drawable drawable = new CircleIconDrawable(getContext(), "star");
			   imageView.setImageDrawable(drawable);
			   rowView.setBackgroundColor(listingBackgroundColor);
			   textView.setTextColor(listingTextColor);

		   }
		   break ;
		   case 3: {
			   rowView = inflater.inflate(R.layout.row_group_flag_layout, parent, false);
			   TextView textView = (TextView) rowView.findViewById(R.id.title);
			   textView.setText(ResourceText.label(context, R.string.label_flag));
			   ImageView imageView = (ImageView) rowView.findViewById(R.id.flag);
			   Flag flag = item.getFlag();
			   if(flag != null) {
				   // A missing flag makes the slot INVISIBLE rather than GONE, so the row keeps
				   // its layout width.
				   imageView.setVisibility(View.VISIBLE);
				   Resources resources = context.getResources();
				   Drawable drawable = new CircleIconDrawable(getContext(), flag.getImage());
				   imageView.setImageDrawable(drawable);
			   } else {
				   imageView.setVisibility(View.INVISIBLE);
			   }
			   imageView = (ImageView) rowView.findViewById(R.id.icon);
			   Drawable drawable = new CircleIconDrawable(getContext(), "flag");
			   imageView.setImageDrawable(drawable);
			   rowView.setBackgroundColor(listingBackgroundColor);
			   textView.setTextColor(listingTextColor);
		   }
		   break ;
		   case 4: {
			   rowView = inflater.inflate(R.layout.row_group_fav_layout, parent, false);
			   TextView textView = (TextView) rowView.findViewById(R.id.title);
			   textView.setText(context.getString(R.string.label_favorite) + ":");
			   ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
			   Drawable drawable = new CircleIconDrawable(getContext(), "heart");
			   imageView.setImageDrawable(drawable);
			   CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkBox);
			   // The checked state is applied before the listener is attached, so filling the row
			   // does not save; each later toggle stores the new value and saves the item straight
			   // away.
			   checkBox.setChecked(item.getFavorited());
			   checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				   @Override
				   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					   item.setFavorited(isChecked);
					   ReferenceItemHelper.saveItem(item);
				   }
			   });
			   rowView.setBackgroundColor(listingBackgroundColor);
			   textView.setTextColor(listingTextColor);
		   }
		   break ;
		   case 5: {
			   rowView = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
			   TextView textView = (TextView) rowView.findViewById(R.id.title);
			   textView.setText(ResourceText.label(context, R.string.label_regions));
			   TextView valueView = (TextView) rowView.findViewById(R.id.value);
			   valueView.setText(item.getRegionsInfo(getContext()));
			   ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
			   Drawable drawable = new CircleIconDrawable(getContext(), "forrst");
			   imageView.setImageDrawable(drawable);
			   rowView.setBackgroundColor(listingBackgroundColor);
			   textView.setTextColor(listingTextColor);
			   valueView.setTextColor(listingTextColor);
		   }
		   break ;
		   }
			
		} else {

		   switch (position) {
		   case 0: {
			   rowView = createGroupHeader(context.getString(R.string.label_core_details) + ":", convertView, parent, inflater);
		   }
		   break ;
		   case 1: {
			   rowView = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
			   TextView textView = (TextView) rowView.findViewById(R.id.title);
			   textView.setText(ResourceText.label(context, R.string.label_type));
			   TextView valueView = (TextView) rowView.findViewById(R.id.value);
			   valueView.setText(item.getTypeName());
			   ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
			   if (item.getType() != null) {
				   Drawable drawable = new CircleIconDrawable(getContext(), item.getType().getImage());
				   imageView.setImageDrawable(drawable);
			   }
			   rowView.setBackgroundColor(listingBackgroundColor);
			   textView.setTextColor(listingTextColor);
			   valueView.setTextColor(listingTextColor);
		   }
		   break ;
		   case 2: {
			   rowView = inflater.inflate(R.layout.row_group_rating_layout, parent, false);
			   TextView textView = (TextView) rowView.findViewById(R.id.title);
			   textView.setText(ResourceText.label(context, R.string.label_rating));
			   // set rank
			   RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
			   ratingBar.setRating(item.getRank());
			   ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

				   @Override
				   public void onRatingChanged(RatingBar ratingBar, float rating,
						   boolean fromUser) {
					   item.setRank(context, (int)rating);
					   notifyDataSetChanged();
				   }
			   });
			   ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
			   Drawable drawable = new CircleIconDrawable(getContext(), "star");
			   imageView.setImageDrawable(drawable);
			   rowView.setBackgroundColor(listingBackgroundColor);
			   textView.setTextColor(listingTextColor);

		   }
		   break ;
		   case 3: {
			   // Present only when the item has a location; a tap on it opens the map through
			   // getFragment.
			   rowView = inflater.inflate(R.layout.row_group_simple_layout, parent, false);
			   TextView textView = (TextView) rowView.findViewById(R.id.title);
			   textView.setText(ResourceText.label(context, R.string.label_view_on_map));
			   ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
			   Drawable drawable = new CircleIconDrawable(getContext(), "globe");
			   imageView.setImageDrawable(drawable);
			   rowView.setBackgroundColor(listingBackgroundColor);
			   textView.setTextColor(listingTextColor);
		   }
		   break ;
		   case 4: {
			   // Flag row sits at index 4 here because of the map row above it.
			   rowView = inflater.inflate(R.layout.row_group_flag_layout, parent, false);
			   TextView textView = (TextView) rowView.findViewById(R.id.title);
			   textView.setText(ResourceText.label(context, R.string.label_flag));
			   ImageView imageView = (ImageView) rowView.findViewById(R.id.flag);
			   Flag flag = item.getFlag();
			   if(flag != null) {
				   imageView.setVisibility(View.VISIBLE);
				   Drawable drawable = new CircleIconDrawable(getContext(), flag.getImage());
				   imageView.setImageDrawable(drawable);
			   } else {
				   imageView.setVisibility(View.INVISIBLE);
			   }
			   imageView = (ImageView) rowView.findViewById(R.id.icon);
			   Drawable drawable = new CircleIconDrawable(getContext(), "flag");
			   imageView.setImageDrawable(drawable);
			   rowView.setBackgroundColor(listingBackgroundColor);
			   textView.setTextColor(listingTextColor);
		   }
		   break ;

		   case 5: {
			   rowView = inflater.inflate(R.layout.row_group_fav_layout, parent, false);
			   TextView textView = (TextView) rowView.findViewById(R.id.title);
			   textView.setText(ResourceText.label(context, R.string.label_favorite));
			   ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
			   Drawable drawable = new CircleIconDrawable(getContext(), "heart");
			   imageView.setImageDrawable(drawable);
			   CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkBox);
			   checkBox.setChecked(item.getFavorited());
			   checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				   @Override
				   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					   item.setFavorited(isChecked);
					   ReferenceItemHelper.saveItem(item);
				   }
			   });
			   rowView.setBackgroundColor(listingBackgroundColor);
			   textView.setTextColor(listingTextColor);

		   }
		   break ;

		   case 6: {
			   rowView = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
			   TextView textView = (TextView) rowView.findViewById(R.id.title);
			   textView.setText(ResourceText.label(context, R.string.label_regions));
			   TextView valueView = (TextView) rowView.findViewById(R.id.value);
			   valueView.setText(item.getRegionsInfo(getContext()));
			   ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
			   Drawable drawable = new CircleIconDrawable(getContext(), "forrst");
			   imageView.setImageDrawable(drawable);
			   rowView.setBackgroundColor(listingBackgroundColor);
			   textView.setTextColor(listingTextColor);
			   valueView.setTextColor(listingTextColor);
		   }
		   break ;

		   }
		}
		return rowView;
	}

	/**
	 * Offset 0 is the header; the only other row loads the useful-info HTML into a WebView through
	 * WebViewHelper, using the fragment field used by the shared header-adapter code.
	 */
	private View usefulInfoRow(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		// display other information
		int contactPos = position - usefulInfoPos;
		View rowView;
		if (contactPos == 0) {
			rowView =  createGroupHeader(ResourceText.label(context, R.string.label_useful_details),convertView, parent, inflater);
		} else {
			rowView =  inflater.inflate(R.layout.row_group_html_layout, parent, false);
			WebView webView = (WebView) rowView.findViewById(R.id.webView);
			WebViewHelper.loadHtmlFragment(fragment, webView,item.getUsefulInfo(getContext()));
			webView.setBackgroundColor(narrativeBackgroundColor);
			rowView.setBackgroundColor(defaultBackgroundColor);
		}
		return rowView;
	}

	/**
	 * With more info, offset 1 is the more-info row and offset 2 the notes list; without it,
	 * offset 1 is the notes list. Offset 0 and any other offset fall through to the header.
	 * getFragment uses the same mapping after its own shift.
	 */
	private View notesRow(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		View rowView;
		int notePos = position - notesPos;
		if (hasMoreInfo) {
			switch (notePos) {
			case 1: {
                rowView = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                TextView textView = (TextView) rowView.findViewById(R.id.title);
                textView.setText(getContext().getString(R.string.title_more_info));
                TextView valueView = (TextView) rowView.findViewById(R.id.value);
                valueView.setText("");
                ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
                Drawable drawable = new CircleIconDrawable(getContext(),"circle_info");
                imageView.setImageDrawable(drawable);
                rowView.setBackgroundColor(listingBackgroundColor);
                textView.setTextColor(listingTextColor);
                valueView.setTextColor(listingTextColor);
			}
			break;

			case 2: {
				rowView = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
				TextView textView = (TextView) rowView.findViewById(R.id.title);
				textView.setText(R.string.title_notes_list);
				TextView valueView = (TextView) rowView.findViewById(R.id.value);
				// The count is shown in brackets only when non-zero: 3 notes give [3], while 0
				// leaves the value blank.
				long item_count = item.getNotesCount();
				if (item_count == 0) {
					valueView.setText("");
				} else {
					valueView.setText(String.format("[%d]", item_count)); 				
				}
				ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
				Drawable drawable = new CircleIconDrawable(getContext(),"notes");
				imageView.setImageDrawable(drawable);
				rowView.setBackgroundColor(listingBackgroundColor);
				textView.setTextColor(listingTextColor);
				valueView.setTextColor(listingTextColor);
			}
			break;

			default:
				rowView = createGroupHeader(ResourceText.label(context, R.string.title_notes),convertView, parent, inflater);
			}
		} else {
			switch (notePos) {
			case 1: {
                rowView = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                TextView textView = (TextView) rowView.findViewById(R.id.title);
                textView.setText(R.string.title_notes_list);
                TextView valueView = (TextView) rowView.findViewById(R.id.value);
                long item_count = item.getNotesCount();
                if (item_count == 0) {
                    valueView.setText("");
                } else {
                    valueView.setText(String.format("[%d]", item_count));
                }
                ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
                Drawable drawable = new CircleIconDrawable(getContext(), "circle_info");
                imageView.setImageDrawable(drawable);
                rowView.setBackgroundColor(listingBackgroundColor);
                textView.setTextColor(listingTextColor);
                valueView.setTextColor(listingTextColor);
			}
			break;
			default:
				rowView = createGroupHeader(ResourceText.label(context, R.string.title_notes),convertView, parent, inflater);
			}
		}
		return rowView;
	}

    /**
     * Rebuilds categories from CategoryHelper.getAllCategories, keeping each category other than
     * the item's own for which item.getResources returns at least one entry. getFragment relies on
     * that at-least-one rule when it takes get(0).
     */
    private void loadCategories(){
        categories.clear();
        // keep other categories that have resources for this item
        for (Category cat: CategoryHelper.getAllCategories ()){
            if (!cat.getId ().equals(category.getId()) && item.getResources(cat).size() > 0){
                categories.add(cat);
            }
        }
    }

	/**
	 * A category row shows the category name, its icon tinted with the colour parsed from the
	 * category, and, in the flag slot, how many of this item's resources fall in that category.
	 */
	private View categoryRow(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		View rowView;
		int catPos = position - categoriesPos;
		if (catPos == 0) {
			rowView =  createGroupHeader(ResourceText.label(context, R.string.lable_resources),convertView, parent, inflater);
		} else {
			catPos--;
			Category cat = categories.get(catPos);
			rowView =  inflater.inflate(R.layout.row_group_flag_layout, parent, false);
			
			int item_count = item.getResources(cat).size();
			// Locale.ENGLISH keeps the count in ASCII digits whatever the device locale.
			String flag_txt = String.format(Locale.ENGLISH, "%d", item_count);
			
			TextView textView = (TextView) rowView.findViewById(R.id.title);
			textView.setText(cat.getNames());
			
			ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
			int iconColorId = ColorHelper.parseColor(getContext(), cat
					.getColor());
			Drawable drawable = new CircleIconDrawable(getContext(), cat.getImage(),iconColorId);
			imageView.setImageDrawable(drawable);			
			
			imageView = (ImageView) rowView.findViewById(R.id.flag);
			Drawable icon = new IconDrawable(context, flag_txt, R.color.ColGridIcon, R.color.WHITE);
			imageView.setImageDrawable(icon);
			rowView.setBackgroundColor(listingBackgroundColor);
			textView.setTextColor(listingTextColor);

		}
		return rowView;
	}

	/**
	 * Offset 0 is the header; the only other row shows the route label with a check mark when
	 * inTrail, and sets no image otherwise.
	 */
	private View trekkingRow(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		// display trek information
		int contactPos = position - trekkingPos;
		View rowView;
		if (contactPos == 0) {
			rowView =  createGroupHeader(ResourceText.label(context, R.string.label_trekking),convertView, parent, inflater);
		} else {

			// display trek details
			rowView = inflater.inflate(R.layout.row_group_flag_layout, parent, false);
			TextView textView = (TextView) rowView.findViewById(R.id.title);
			textView.setText(ResourceText.label(context, R.string.label_route_on));
			ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
			Drawable drawable = new CircleIconDrawable(getContext(), "road");
			imageView.setImageDrawable(drawable);
			// check mark
			imageView = (ImageView) rowView.findViewById(R.id.flag);
			Route route = RouteTracker.route;
			if(inTrail) {
				Drawable checkMarkDrawable = new CircleIconDrawable(getContext(), "ok_2");
				imageView.setImageDrawable(checkMarkDrawable);
			} else {
				imageView.setImageDrawable(null);
			}
			rowView.setBackgroundColor(listingBackgroundColor);
			textView.setTextColor(listingTextColor);

		}
		return rowView;
	}

	/**
	 * Offset 0 is the header; offset n shows contacts.get(n-1). Type 5 contacts hold HTML and are
	 * drawn in a WebView. All other types show the type name and the contact's name as text, with
	 * link colour matched to the text colour.
	 */
	private View contactRow(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		// display contact information
		View rowView;
		int contactPos = position - contactsPos;
		if (contactPos == 0) {
			rowView =  createGroupHeader(ResourceText.label(context, R.string.label_contact),convertView, parent, inflater);
		} else {
			Contact contact = contacts.get(contactPos - 1);
			int contact_type = contact.getType();
			if(contact_type != 5) { // type 5 holds html content
				rowView =  inflater.inflate(R.layout.row_contact_layout, parent, false);
				TextView textView = (TextView) rowView.findViewById(R.id.title);
				textView.setText(contact.getTypeName(context));
				TextView valueView = (TextView) rowView.findViewById(R.id.value);
				valueView.setText(contact.getName());
				rowView.setBackgroundColor(listingBackgroundColor);
				textView.setTextColor(listingTextColor);
				valueView.setTextColor(listingTextColor);
				valueView.setLinkTextColor(listingTextColor);
			} else {
				rowView =  inflater.inflate(R.layout.row_group_html_layout, parent, false);
				WebView webView = (WebView) rowView.findViewById(R.id.webView);
				WebViewHelper.loadHtmlFragment(fragment, webView, contact.getName());
				webView.setBackgroundColor(narrativeBackgroundColor);
				rowView.setBackgroundColor(defaultBackgroundColor);
			}
		}
		return rowView;
	}
	
	/**
	 * Returns the fragment to push for a tapped row, or null when the tap is handled here or needs
	 * no action. The incoming position is one more than the adapter row, so it is decremented
	 * before getItem. For example, position 4 becomes row 3: view-on-map for an item with a
	 * location, the flag row for one without.
	 */
	@Override
	public Fragment getFragment(int position) {
		Fragment pushFragment = null;
		position--;
		switch (getItem(position)) {
		case 1: // core details
            // Row 2 is the rating row, which is edited in place, so it opens nothing.
            if (position == 2){
                pushFragment = null;
            } else if (noLocation) { // same as above but one row removed
            	if (position == 3){
            		// The context is cast to Activity, so it must be one. The selector is started
            		// for result with request code 1001 and is passed the current flag id, or 0
            		// when no flag is set.
            		Activity parentActivity = (Activity) getContext();
		        	Flag flag = this.item.getFlag();
    				Intent intent = new Intent(parentActivity, SelectorFlagActivity.class);
    				if(flag != null) {
    				   intent.putExtra("flag_id", flag.getId());
    				} else {
    				   intent.putExtra("flag_id", 0);
    				}
    	            parentActivity.startActivityForResult(intent, 1001);
				}
    		} else {
		        if (position == 3){
		            // The map fragment is pushed here, and null is returned so that the caller
		            // pushes nothing more.
		            MapTabFragment mapTabFragment = MapTabFragment.newInstance (context, item.getId(), 4);
		            FragmentNavigator.pushFragment(context, mapTabFragment);
		            pushFragment = null;
		        } else if (position == 4){
            		Activity parentActivity = (Activity) getContext();
		        	Flag flag = this.item.getFlag();
    				Intent intent = new Intent(parentActivity, SelectorFlagActivity.class);
    				if(flag != null) {
    				   intent.putExtra("flag_id", flag.getId());;
    				} else {
    				   intent.putExtra("flag_id", 0);
    				}
    	            parentActivity.startActivityForResult(intent, 1001);
				}
    		}
			break;
		case 2: { // contacts
			int contactPos = position - contactsPos;
			// Subtracting one for the header excludes the header tap and any index past the list.
			// Only type 0 contacts respond: their name is URL-encoded into a maps query URL and
			// opened with ACTION_VIEW.
			if (contactPos-1 >= 0 && contactPos-1 < contacts.size()) {
				Contact contact = contacts.get(contactPos-1);
				if (contact != null){
					int contact_type = contact.getType();
					if(contact_type == 0) {
						Activity parentActivity = (Activity) getContext();
						String uri = "http://maps.google.co.in/maps?q=" + Uri.encode(contact.getName());
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
						parentActivity.startActivity(intent);						
					}
				}
			}
		}
			
			break;
			
		case 6: // categories
			// Subtracting the header maps row categoriesPos+1 to categories.get(0).
			int catPos = position - categoriesPos - 1;
			if (catPos >= 0 && catPos < categories.size()) {
				Category cat = categories.get(catPos);
				
				// display the sub-items
				if(item.getResources(cat).size() > 1) {
					pushFragment = CategoryListFragment2.createWithParent(cat.getId().longValue(), item.getId().longValue());
				} else {
					// just show the item
					long referenceId = item.getResources(cat).get(0).getId();
					pushFragment = ReferenceItemFragment.newInstance(referenceId);
				}
				
			}	
			
			break;
			
		case 7: // notes
			// The extra minus one makes notePos one lower than notesRow's offset. With more info,
			// notePos 1 is the notes-list row and any other value opens the more-info text;
			// without it, notePos 0 opens the notes list.
			int notePos = position - notesPos - 1;
			if(hasMoreInfo) {
				if(notePos == 1) {
					NotesListFragment fragment = NotesListFragment
							.newForReference(context, item.getId(), -1L, -1L);
					// Filter notes for this reference item only
					QueryBuilder<ItemNote> queryBuilder = NoteHelper.getItemNoteDao()
							.queryBuilder();
					// Limits the notes list to notes whose ReferenceId equals this item's id.
					queryBuilder.where(ItemNoteDao.Properties.ReferenceId
							.eq(item.getId()));
					fragment.setQueryBuilder(queryBuilder);
					pushFragment = fragment;
				} else { // more info
					String tabTitle = getContext().getString(R.string.title_more_info);
					pushFragment = HelpFragment.newForBody(item.getMoreInfo(), tabTitle);
				}
			} else {
				if(notePos == 0) {
					NotesListFragment fragment = NotesListFragment
							.newForReference(context, item.getId(), -1L, -1L);
					// Filter notes for this reference item only
					QueryBuilder<ItemNote> queryBuilder = NoteHelper.getItemNoteDao()
							.queryBuilder();
					queryBuilder.where(ItemNoteDao.Properties.ReferenceId
							.eq(item.getId()));
					fragment.setQueryBuilder(queryBuilder);
					pushFragment = fragment;
				}
			}
			break;
		// Attribute and trekking taps return null, as do useful-info rows, which have no case at
		// all.
		case 5: // attributes
			// don't trigger any action
			break;			
		case 4: // trekking
			// don't trigger any action
			break;			
			
		}
		return pushFragment;
	}
	
	/**
	 * Chooses a builder by the row's type code; an unknown code returns convertView unchanged. The
	 * builders pass convertView only to createGroupHeader and inflate every other row anew.
	 */
	@Override
    public View getView(int position,View convertView, ViewGroup parent) {
	   View rowView = convertView;

	   // The inflater is fetched from the context's system service on each call and passed to the
	   // selected builder.
	   LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	   switch(getItem(position)) {
	   case 1:
		   rowView = coreRow(position, convertView, parent, inflater);
		   break;
	   case 4:
		   rowView = trekkingRow(position, convertView, parent, inflater);
		   break;
		   
		   // show other useful info
	   case 3:
		   rowView = usefulInfoRow(position, convertView, parent, inflater);
		   break;
	   case 2:
		   rowView = contactRow(position, convertView, parent, inflater);
		   break;
	   case 7:
		   rowView = notesRow(position, convertView, parent, inflater);
		   break;
	   case 6:
		   rowView = categoryRow(position, convertView, parent, inflater);
		   break;
	   case 5:
		   rowView = attributeRow(position, convertView, parent, inflater);
		   break;
	   }
	   return rowView;
	}
	
}
