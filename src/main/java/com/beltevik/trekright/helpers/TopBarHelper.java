/*
 * Shows or hides the top bar inside a root view. When the bar is shown, it displays a match count
 * taken from the presenter's markers and wires previous and next buttons that cycle
 * presenter.selectedIndex, then call showSelected. Both methods return without effect when the
 * root has no top bar.
 */
package com.beltevik.trekright.helpers;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.routemap.RouteMapPresenter;

public class TopBarHelper {

    public static void hideTopBar(View root) {
        View v = root.findViewById(R.id.layoutTopBar);
        if (v == null) return;
        v.setVisibility(View.INVISIBLE);
    }

    public static void showTopBar(Context context, View root, RouteMapPresenter presenter) {
        View v = root.findViewById(R.id.layoutTopBar);
        if (v == null) return;
        v.setVisibility(View.VISIBLE);
        v.setBackgroundColor(context.getResources().getColor(R.color.ColGridBackground));

        TextView t = v.findViewById(R.id.textTitle);
        t.setTextColor(context.getResources().getColor(R.color.ColGridText));
        // The empty listener makes the title clickable, so it takes taps without acting on them.
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        final ImageButton prev = v.findViewById(R.id.buttonPrev);
        prev.setBackgroundColor(context.getResources().getColor(R.color.ColGridBackground));
        // Both buttons start hidden and become visible only for two or more matches.
        prev.setVisibility(View.INVISIBLE);
        final ImageButton next = v.findViewById(R.id.buttonNext);
        next.setBackgroundColor(context.getResources().getColor(R.color.ColGridBackground));
        next.setVisibility(View.INVISIBLE);

        // Read once here and used by both click handlers for wrapping.
        final int count = presenter.markers.size();

        if (count == 0) {
            t.setText(R.string.label_match_none);
        } else if (count == 1) {
            t.setText(R.string.label_match_one);
        } else {
            t.setText(ResourceText.formatString(context, R.string.pattern_search_N_maches, UnitFormatter.formatInteger(count)));

            next.setVisibility(View.VISIBLE);
            prev.setVisibility(View.VISIBLE);

            prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Wraps at the ends. With count 3, previous from index 0 goes to 2, and next
                    // from 2 returns to 0.
                    if (--presenter.selectedIndex < 0) {
                        presenter.selectedIndex = count - 1;
                    }
                    presenter.showSelected();
                }
            });

            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (++presenter.selectedIndex >= count) {
                        presenter.selectedIndex = 0;
                    }
                    presenter.showSelected();
                }
            });
        }
    }
}
