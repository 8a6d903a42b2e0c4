/*
 * Shows one reference item. A list header holds its formatted description in a web view, its name
 * and context, and a grid of highlighted attributes; rows from an adapter made by
 * ReferenceViewFactory follow below. onCreate loads the item by id and builds the adapter, and
 * onViewCreated then wires the header and adapter into the list, so onCreate must run first.
 * Tapping a row opens the fragment the adapter returns for it. A Share menu offers feedback or
 * opening the item on the web, and a flag returned by another activity is saved and redrawn.
 */
package com.beltevik.trekright.fragments.category;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.Attributes.AttributeAdapter;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.contacts.GroupHeaderAdapter;
import com.beltevik.trekright.helpers.FeedbackIntents;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.ReferenceViewFactory;
import com.beltevik.trekright.helpers.WebViewHelper;
import com.beltevik.trekright.helpers.classes.ToastHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.AttributeReference;
import com.beltevik.trekright.models.pedia.ReferenceItem;

import java.util.List;

public class ReferenceItemFragment extends ListFragment
{
	private GroupHeaderAdapter adapter;
	private AttributeAdapter attributesAdapter;
	public  ReferenceItem referenceItem;

	private WebView webView;

	/**
	 * The title starts empty. onCreate replaces it with the category name once the item is loaded.
	 */
	public static ReferenceItemFragment newInstance( long id )
	{
		ReferenceItemFragment f = new ReferenceItemFragment();

		Bundle args = new Bundle();
		args.putString( "Title", "" );
		args.putLong( "item_id", id );
		f.setArguments( args );

		return f;
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent intent )
	{
		super.onActivityResult( requestCode, resultCode, intent );

		// Without a loaded item there is nothing to flag, so every result is ignored.
		if( referenceItem == null ) { return; }

		switch( requestCode )
		{
			// Request code 1001 brings back a chosen flag. A missing intent or a cancelled result
			// leaves the item unchanged.
			case 1001:
			{
				if( intent != null && resultCode == Activity.RESULT_OK )
				{
					// Update the item's flag...
					Long flagId = intent.getLongExtra("flag_id", 0);
					{
						referenceItem.setFlag(flagId);
						ReferenceItemHelper.saveItem(referenceItem);

						// Saving alone does not refresh the visible rows; this redraws them with
						// the new flag.
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setHasOptionsMenu( true ); // Include a "Share" button

		// Load item by id
		Bundle args = getArguments();
		long itemId = args.getLong("item_id");
		// May be null if no item has this id. The result handling and header setup below check for
		// that.
		this.referenceItem = ReferenceItemHelper.loadItem(itemId);
		if( referenceItem != null )
		{
			// Writes the title back into the arguments, then shows it in the action bar when the
			// activity has one.
			args.putString( "Title", referenceItem.getCategory().getName() );

			AppCompatActivity activity = (AppCompatActivity) getActivity();
			if (activity != null) {
				ActionBar actionBar = activity.getSupportActionBar();
				if (actionBar != null) {
					actionBar.setTitle(args.getString("Title"));
				}
			}
		}
		// Built even when the item is null, in which case the factory receives that null. The
		// back-reference to this fragment is set on the adapter right after.
		this.adapter = ReferenceViewFactory.create(getActivity(), referenceItem);
		this.adapter.fragment = this;
	}

	private Intent createFeedbackIntent()
	{
		return FeedbackIntents.createReferenceFeedbackIntent( getActivity(), referenceItem );
	}

	private Intent createWebIntent() {
		String url = FeedbackIntents.getReferenceUrl(referenceItem);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		return intent;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Inflates the item menu, then adds Share in code with an icon, shown in the action bar
		// when there is room.
		inflater.inflate(R.menu.menu_pedia_item, menu);
		super.onCreateOptionsMenu( menu, inflater );

		MenuItem menuItem = menu.add( "Share" );
		menuItem
				.setIcon( R.drawable.ic_action_share )
				.setShowAsAction( MenuItem.SHOW_AS_ACTION_IF_ROOM );
		menuItem.setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick( MenuItem item )
			{
				View itemView = getActivity().findViewById(item.getItemId());
				// When no view with the item's id is found, the popup anchors to the list view
				// instead.
				final View menuItemView = itemView != null ? itemView : getListView();
				final PopupMenu popup = new PopupMenu(getActivity(), menuItemView);
				popup.inflate(R.menu.menu_pedia_item_share);
				popup.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						switch( item.getItemId() )
						{
							case R.id.action_feedback:
								popup.dismiss();
								Intent intentFeedback = createFeedbackIntent();
								startActivity(intentFeedback);
								return true;
							case R.id.action_open_web:
								popup.dismiss();
								Intent intentWeb = createWebIntent();
								startActivity(intentWeb);
								return true;
						}
						// Any other popup item is reported as not handled.
						return false;
					}
				});
				popup.show();
				// Returning false does not consume the click, so normal menu dispatch carries on
				// after the popup opens.
				return false;
			}
		} );

		ContextHelpActivity.addHelpMenuItem(getActivity(), menu, "trekopediaitemdetails", "", false);
    }

	@Override
	public Animation onCreateAnimation( int transit, boolean enter, int nextAnim )
	{
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		adapter = null;
		// Destroying the web view releases its resources. The fields are then cleared so the
		// destroyed objects are not reused.
		if( webView != null ) { webView.destroy(); }
		webView = null;

		System.gc();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// A null fragment means the row has nothing to open. Another reference item goes through
		// navigateToFragment, and any other fragment goes through showFragment.
		Fragment fragment = adapter.getFragment( position );
		if (fragment != null) {
			if (fragment instanceof ReferenceItemFragment)
			{
				FragmentNavigator.navigateToFragment(this, fragment);
			}
			else
			{
				FragmentNavigator.showFragment(this, fragment);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reports no selection as handled here, so dispatch carries on to other handlers.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws the rows on each return to the foreground, so data changed while away, such as
		// the flag, shows up.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The adapter is detached before the header is added, because older ListView versions
		// reject addHeaderView once an adapter is set. It is attached again only at the end of
		// this method.
		setListAdapter( null );

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		ViewGroup headView = (ViewGroup) inflater.inflate(R.layout.row_reference_top_layout, null, false);

		headView.setBackgroundColor(getResources().getColor(R.color.ColListingBackground));

		ListView listView = getListView();
		// Passing false for isSelectable keeps the header from being clicked like a row, but it
		// still takes position 0 among the list's positions.
		listView.addHeaderView(headView, null, false);

		// Load the description into the web view...
		webView = headView.findViewById(R.id.webView);
		webView.setBackgroundColor(getResources().getColor(R.color.ColListingBackground));
		if( this.referenceItem != null && this.adapter != null )
		{
			// Reference links in the formatted description are rewritten for this item's id before
			// the HTML is loaded.
			String content = referenceItem.descriptionFormated( adapter.context, false );
			content = WebViewHelper.rewriteReferenceLinks( content, referenceItem.getId() );
			WebViewHelper.loadHtmlWithReferenceLinks( this, webView, content, referenceItem.getId() );
		}

		// With no item there is no title, subtitle or attribute grid to fill. Only the adapter is
		// attached, and the header keeps its layout defaults.
		if( this.referenceItem == null )
		{
			setListAdapter( adapter );
			return;
		}

		TextView textViewTitle = (TextView)headView.findViewById(R.id.title);
		textViewTitle.setText( referenceItem.getName() );
		TextView textViewSubtitle = (TextView)headView.findViewById(R.id.subtitle);
		textViewSubtitle.setText( referenceItem.getContext() );

		// Set the scores and show at the top of the view (if available)...
		List<AttributeReference> highlightedAttributes = referenceItem.getAttributesHighlightedInDetails();

		GridView gridView = (GridView) headView.findViewById(R.id.list);
		// The grid always has 6 columns, so 8 highlighted attributes show as a row of 6 and a row
		// of 2.
		int columns = 6;
		gridView.setNumColumns(columns);
		attributesAdapter = new AttributeAdapter(getActivity(), highlightedAttributes);
		gridView.setAdapter( attributesAdapter );
		gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				FragmentActivity activity = getActivity();
				// The activity can be gone if the tap arrives after the fragment detaches.
				if( activity == null ) return;

				AttributeReference attributeRef = (AttributeReference) attributesAdapter.getItem(position); // clicked attribute
				// Cells with no reference, or whose attribute did not load, show nothing when
				// tapped.
				if( attributeRef == null ) return;
				if( attributeRef.getAttribute() == null ) return;

				String messageTxt = attributeRef.getAttributeNameAndSuffix(activity);
				String okayTxt = "ok";

				// Shows the attribute's name and suffix with an "ok" label, passing the tapped
				// cell as the view.
				ToastHelper.showToast(getActivity(), messageTxt, okayTxt, view);
			}
		});

		// Attached only once the header is in place, matching the detach at the top of this
		// method.
		setListAdapter( adapter );
	}
}
