/*
 * Lists the current route's items through RouteStagesAdapter, lets the user pick one, and narrows
 * the list to a single stage. onCreate wires the filter button to showStagePicker. That dialog
 * fills stageLabels and, on OK, stores selectedIndex, calls adapter.filterByStage and then
 * updateFilterText, which reads those labels. Tapping a list item closes the screen only when
 * adapter.onItemSelected returns true, while the second button resets the manual pick and closes
 * it. onResume scrolls to adapter.selectedPosition after a delay.
 */
package com.beltevik.trekright.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.adapters.list.RouteStagesAdapter;
import com.beltevik.trekright.helpers.NavigationLocator;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.models.userdata.RouteStage;

//this class lets user to decide which route item is active (manual selection).
//this can be dynamic (based on current location adjusted using GPS) or static
public class SelectRouteItemActivity extends AppCompatActivity
{
    //UI
    private ListView listView;
    private Button filterButton;

    //adapter
    private RouteStagesAdapter adapter;

    //filtering
    private String[] stageLabels;
    /**
     * Holds the last confirmed picker value: 0 means the whole route and k means the k-th stage in
     * getStages order. Cancel leaves it unchanged, and it seeds the picker the next time the
     * dialog opens.
     */
    private int selectedIndex=0;


    /**
     * Any index other than 0 reads stageLabels, so this must run after showStagePicker has built
     * that array; its only caller is the OK handler of that dialog, which guarantees this.
     */
    private void updateFilterText(int selectedIndex)
    {
        //all route selected
        if (selectedIndex==0)
        {
            filterButton.setText(ResourceText.label(this, R.string.label_showing_all_route));
        }

        //certain stage selected
        else
        {
            // For example, with three stages and selectedIndex 2, the button shows the formatted
            // label of the second stage.
            filterButton.setText(stageLabels[selectedIndex]);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_route_item);

        //action bar
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true); //this adds back button

        int colMainMenuBackground=getResources().getColor(R.color.ColMainMenuBackground);
        ColorDrawable drawableForActionBar=new ColorDrawable(colMainMenuBackground);
        actionBar.setBackgroundDrawable(drawableForActionBar);


        //get reference to UI
        View rootView=this.getWindow().getDecorView();
        int colListingBackground=getResources().getColor(R.color.ColListingBackground);
        rootView.setBackgroundColor(colListingBackground);
        listView=(ListView)rootView.findViewById(R.id.list);
        listView.setDrawSelectorOnTop(true);
        // Selected rows get a translucent white overlay (alpha 150 of 255) drawn above the row
        // content.
        listView.setSelector(new ColorDrawable(Color.argb(150, 255,255,255)));

        //filter button
        filterButton=(Button)rootView.findViewById(R.id.buttonFilter);
        int major_icon_background=getResources().getColor(R.color.ColMajorIconBackground);
        int signTextColor=getResources().getColor(R.color.ColMainMenuText);
        filterButton.setBackgroundColor(major_icon_background);
        filterButton.setTextColor(signTextColor);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStagePicker();
            }
        });


        //"actual" button
        Button actualButton=(Button)rootView.findViewById(R.id.buttonActual);
        actualButton.setBackgroundColor(major_icon_background);
        actualButton.setTextColor(signTextColor);
        actualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a location, RouteTracker clears the manual selection; with one, the
                // manual item is set to null and NavigationLocator.advanceRouteItem runs. In both
                // cases the screen then closes.
                if (RouteTracker.locationUnavailable)
                {
                    //remove "stick position" if there is no location
                    RouteTracker.clearManualSelection(SelectRouteItemActivity.this);
                }
                else {
                    RouteTracker.route.setManualRouteItem(null);
                    NavigationLocator.getInstance().advanceRouteItem();
                }
                SelectRouteItemActivity.this.finish();
            }
        });


        //check if route is there
        //is possible that route lost focus and it is nulled
        if (RouteTracker.route==null)
        {
            // Returning here leaves adapter null, which the delayed task in onResume checks before
            // using it.
            finish();
            return;
        }

        //init adapter
        adapter=new RouteStagesAdapter(this, RouteTracker.route.getId());
        listView.setAdapter(adapter);

        //item select
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter decides whether a tap completes a selection; when it returns false
                // the screen stays open.
                if (adapter.onItemSelected(position))
                {
                    SelectRouteItemActivity.this.finish();
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_route_item, menu);


        // Adds a help entry after the items inflated from the menu resource.
        ContextHelpActivity.addHelpMenuItem(this, menu, "navbarselect", "", true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();


        // The up arrow enabled in onCreate arrives with the id android.R.id.home and is handled
        // like the back key.
        if (id == android.R.id.home) {
            //back button
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onResume() {
        super.onResume();

        //scroll to current
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter!=null && adapter.selectedPosition>-1)
                {
                    listView.setSelection(adapter.selectedPosition);
                }
            }
        }, 500);



    }


    public void showStagePicker()
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View tempView = inflater.inflate(R.layout.distance_picker_layout, null);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.label_stages);
        builder.setView(tempView);


        //init number picker
        final NumberPicker numberPicker = (NumberPicker)tempView.findViewById(R.id.numberPicker1);

        // Gives one picker value per stage plus value 0 for the whole route; for example, 4 stages
        // give the values 0 to 4.
        int valuesCount=RouteTracker.route.getStages().size()+1;

        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(valuesCount - 1);




        //displayed values
        stageLabels=new String[valuesCount];

        //first label
        String firstLabel= ResourceText.getText(this, R.string.label_showing_all_route);
        stageLabels[0]=firstLabel;

        // Stage k in getStages order fills label slot k, which matches the picker value that the
        // OK handler passes to filterByStage.
        int index=1;
        for(RouteStage stage : RouteTracker.route.getStages()) {
            String stageTitle=stage.getTitle(this);
            String stageLabelFormatted= ResourceText.formatString(this, R.string.pattern_showing_N_items, stageTitle);
            stageLabels[index]=stageLabelFormatted;
            index++;
        }


        // setDisplayedValues throws unless it gets at least max minus min plus one labels;
        // stageLabels holds exactly valuesCount and is rebuilt on each opening from the current
        // stage list.
        numberPicker.setDisplayedValues(stageLabels);




        // Reopens at the last confirmed choice; before any OK this is 0, the whole route.
        numberPicker.setValue(selectedIndex);

        // Keeps focus off the picker's inner text field, so the value changes by scrolling rather
        // than typing.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        // add OK and Cancel buttons
        builder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index is stored before updateFilterText runs, so the button label
                        // and the adapter filter use the same value.
                        selectedIndex=numberPicker.getValue();

                        //filtering
                        adapter.filterByStage(selectedIndex);
                        updateFilterText(selectedIndex);

                        //close dialog
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(R.string.button_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing with this
                        dialog.dismiss();
                    }
                }).create();

        builder.show();
    }
}
