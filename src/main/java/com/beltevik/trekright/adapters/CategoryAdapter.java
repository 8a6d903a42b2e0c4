/*
 * Shows Category objects as list rows. Each getView call inflates row_category_layout, fills the
 * name and summary text, and draws the category's image inside a circle tinted with the category's
 * parsed color. Row background and text colors come from fixed listing color resources, so rows
 * differ only in their text and icon.
 */
package com.beltevik.trekright.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.ColorHelper;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.models.pedia.Category;

import java.util.List;

/**
 * A simple adapter with Category POJOs
 */
public class CategoryAdapter extends ArrayAdapter<Category> {

    /**
     * Same list handed to the superclass. getView reads it directly by position, so it must hold
     * the entries the adapter reports.
     */
    private final List<Category> categories;
    private final Context context;

    public CategoryAdapter(@NonNull Context context, List<Category> categories) {
        super(context, R.layout.row_category_layout, categories);
        this.context = context;
        this.categories = categories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category category = categories.get(position);

        // The category's stored color string is turned into a color int once and used only for the
        // icon's circle.
        int categoryColor = ColorHelper.parseColor(getContext(), category.getColor());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_category_layout, parent, false);

        TextView mainText = (TextView) rowView.findViewById(R.id.text);
        TextView secondLine = (TextView) rowView.findViewById(R.id.secondLine);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

        mainText.setText(category.getNames());
        secondLine.setText(category.getSummary());

        imageView.setImageDrawable(new CircleIconDrawable(getContext(), category.getImage(), categoryColor));

        StateListDrawable states = new StateListDrawable();

        int colorId = context.getResources().getColor(R.color.ColMainMenuBackground);
        Drawable selectedDrawable = new ColorDrawable(colorId);
        states.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);

        // Background and both text colors are set after inflation, replacing whatever the layout
        // declares.
        rowView.setBackgroundColor(context.getResources().getColor(R.color.ColListingBackground));
        mainText.setTextColor(context.getResources().getColor(R.color.ColListingText));
        secondLine.setTextColor(context.getResources().getColor(R.color.ColListingText));

        return rowView;
    }
}
