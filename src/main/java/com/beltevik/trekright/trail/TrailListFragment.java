/*
 * Shows the active route as a RecyclerView list, with a footer of distance totals and a progress
 * bar for the current section, stage or whole route, read from RouteTracker's static fields. The
 * adapter is built only if a TrailHostFragment was set through setHost before onActivityCreated;
 * without it the refresh and save methods do nothing. Tapping the footer cycles the mode, and
 * dragging locks the adapter. List state is saved to and restored from one shared-preferences
 * file. Flag and reload results write route data and refresh the list.
 */
package com.beltevik.trekright.trail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.TabDashboard.VariableScrollSpeedLinearLayoutManager;
import com.beltevik.trekright.activities.common.fragments.AbstractTabFragment;
import com.beltevik.trekright.fragments.reference.LoadingListener;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.ScrollSpeedHelper;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.WebViewHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.trailoverview.TrailOverviewAdapter;

import eu.davidea.flipview.FlipView;

public class TrailListFragment extends AbstractTabFragment implements LoadingListener {

    public static final String TAG = TrailListFragment.class.getSimpleName();

    /**
     * Footer modes, stepped through in this order by cycleMode. mode starts at MODE_SECTION
     * because an int field defaults to 0.
     */
    public final int MODE_SECTION = 0;
    public final int MODE_STAGE = 1;
    public final int MODE_ROUTE = 2;

    TextView footerText;
    ProgressBar progressBar;

    public int mode;
    private TrailOverviewAdapter adapter;
    private TrailHostFragment host;

    public static TrailListFragment newInstance() {
        final TrailListFragment fragment = new TrailListFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Redraws the footer text and then the progress bar. Each step is skipped while its view has
     * not been looked up yet.
     */
    public void updateFooter() {
        if (this.footerText == null) {
            return;
        }
        this.footerText.setText(buildFooterText());

        if (this.progressBar == null) {
            return;
        }
        this.progressBar.setProgress(getProgressPercent());
    }

    public void refreshAdapter() {
        this.adapter.clearSectionCache();
    }

    public void onTabHidden() {
    }

    /**
     * Ignores the bundle and restores adapter state from the same preferences file that
     * onSaveInstanceState writes, so the two file names must match. Does nothing before the
     * adapter exists.
     */
    public void restoreState(final Bundle savedInstanceState) {

        final Context context = getContext();

        SharedPreferences prefs = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);

        if (this.adapter != null) {
            this.adapter.restoreState(prefs);
        }
    }

    public void setHost(TrailHostFragment trailHostFragment) {
        this.host = trailHostFragment;
    }

    /**
     * Returns covered distance as a whole percentage of the mode's total, truncated toward zero.
     * For example, 3.2 of 8.0 gives 40, and 7.99 of 8.0 gives 99 rather than 100. A mode outside
     * the three keeps done 0 over total 1 and returns 0.
     */
    private int getProgressPercent() {

        double done = 0;
        double total = 1;
        switch (this.mode) {
            case MODE_ROUTE:
                done = RouteTracker.routeDistanceCovered;
                total = RouteTracker.routeDistance;
                break;
            case MODE_STAGE:
                done = RouteTracker.stageDistanceCovered;
                total = RouteTracker.stageDistance;
                break;
            case MODE_SECTION:
                done = RouteTracker.itemDistanceCovered;
                total = RouteTracker.sectionDistance;
                break;
        }

        return (int) (done / total * 100d);
    }

    /**
     * Steps section to stage to route and wraps back to section, so mode 2 becomes 0, then redraws
     * the footer.
     */
    public void cycleMode() {

        this.mode++;

        if (this.mode > MODE_ROUTE) {
            this.mode = MODE_SECTION;
        }
        updateFooter();
    }

    /**
     * Builds the footer HTML. The first line holds the mode name in bold accent color and the
     * total; the second holds the done and to-go distances, each in short distance format. Nothing
     * is shown until RouteTracker has a current item.
     */
    private Spanned buildFooterText() {

        StringBuilder footerLine = new StringBuilder();

        if (RouteTracker.currentItem == null) {
            return Html.fromHtml("");
        }

        Context context = getContext();

        String totalLabel = ResourceText.label(context, R.string.label_total) + " ";

        switch (this.mode) {
            case MODE_ROUTE:
                footerLine.append("<font color='#FFC400'><b>")
                        .append(ResourceText.label(context, R.string.label_route))
                        .append("</b></font>&nbsp;")
                        .append(totalLabel)
                        .append(UnitFormatter.formatDistanceShort(getContext(), RouteTracker.routeDistance))
                        .append("</b>")
                        .append("</b>&nbsp;<br> ")
                        .append(ResourceText.label(context, R.string.label_done))
                        .append(" <b>")
                        .append(UnitFormatter.formatDistanceShort(getContext(), RouteTracker.routeDistanceCovered))
                        .append("</b>&nbsp; ")
                        .append(ResourceText.label(context, R.string.label_togo))
                        .append(" <b>")
                        .append(UnitFormatter.formatDistanceShort(getContext(), RouteTracker.remainingRouteDistance))
                        .append("</b>");
                break;
            case MODE_STAGE:
                // Stage mode reads RouteTracker.currentStage, so a stage must be set whenever this
                // mode is active.
                footerLine.append("<font color='#FFC400'><b>")
                        .append(ResourceText.label(context, R.string.label_stage))
                        .append("</b></font>&nbsp;")
                        .append(totalLabel)
                        .append(UnitFormatter.formatDistanceShort(getContext(), RouteTracker.currentStage.getDistance()))
                        .append("</b>")
                        .append("</b>&nbsp;<br> ")
                        .append(ResourceText.label(context, R.string.label_done))
                        .append(" <b>")
                        .append(UnitFormatter.formatDistanceShort(getContext(), RouteTracker.stageDistanceCovered))
                        .append("</b>&nbsp; ")
                        .append(ResourceText.label(context, R.string.label_togo))
                        .append(" <b>")
                        .append(UnitFormatter.formatDistanceShort(getContext(), RouteTracker.remainingStageDistance))
                        .append("</b>");
                break;
            case MODE_SECTION:
                footerLine.append("<font color='#FFC400'><b>")
                        .append(ResourceText.label(context, R.string.label_section))
                        .append("</b></font>&nbsp;")
                        .append(totalLabel)
                        .append(UnitFormatter.formatDistanceShort(getContext(), RouteTracker.currentItem.getDistance()))
                        .append("</b>&nbsp;<br> ")
                        .append(ResourceText.label(context, R.string.label_done))
                        .append(" <b>")
                        .append(UnitFormatter.formatDistanceShort(getContext(), RouteTracker.itemDistanceCovered))
                        .append("</b>&nbsp; ")
                        .append(ResourceText.label(context, R.string.label_togo))
                        .append(" <b>")
                        .append(UnitFormatter.formatDistanceShort(getContext(), RouteTracker.remainingItemDistance))
                        .append("</b>");
                break;
        }

        return WebViewHelper.fromHtml(footerLine.toString());
    }

    /**
     * Reloads the whole adapter and then updates the footer. Skipped until both the host and the
     * adapter exist.
     */
    protected void refreshData() {
        if (this.host == null || this.adapter == null) {
            return;
        }

        this.adapter.reloadAll(true);
        updateFooter();
    }

    /**
     * Every loading change, whether starting or finishing, triggers a full refresh.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        refreshData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Flip-view layout animation is reset before the list is built and stopped once the views
        // are ready.
        FlipView.resetLayoutAnimationDelay(true, 1000L);

        setupRecyclerView(savedInstanceState);

        this.scrollButton = (ImageButton) getView().findViewById(R.id.floatingScrollButton);
        this.scrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts as a toggle. From the top it scrolls so item 8 is first and shows the up
                // arrow; from anywhere else it returns to item 0 and shows the down arrow.
                long index = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (index == 0) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(8, 0);
                    scrollButton.setImageResource(R.drawable.circle_arrow_top);
                } else {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    scrollButton.setImageResource(R.drawable.circle_arrow_down);
                }
            }
        });

        onViewsReady();
        FlipView.stopLayoutAnimation();

        this.footerText = (TextView) getView().findViewById(R.id.footerText);
        this.footerText.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                cycleMode();
            }
        });
        // The footer text is drawn straight away, while the progress bar stays at 0 until the next
        // updateFooter.
        this.footerText.setText(buildFooterText());

        this.progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);

        // Before Lollipop the indeterminate drawable is tinted through DrawableCompat wrapping,
        // then unwrapped and set back on the bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Context context = getContext();
            if (context != null ) {
                Drawable progressDrawable = DrawableCompat.wrap(this.progressBar.getIndeterminateDrawable());
                DrawableCompat.setTint(progressDrawable, ContextCompat.getColor(context, R.color.colorAccent_light));
                this.progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(progressDrawable));
            }
        }

        this.progressBar.setProgress(0);

        // Runs last, after setupRecyclerView, so the adapter exists to receive the saved state.
        restoreState(savedInstanceState);
    }

    /**
     * Builds and configures the adapter from the host, then attaches a vertical layout manager
     * whose extra layout space comes from the scroll-speed setting. Sections are built last, once
     * the adapter is attached. Without a host nothing is created and the adapter stays null.
     */
    private void setupRecyclerView(final Bundle savedInstanceState) {

        if (this.host == null) {
            return;
        }

        this.adapter = new TrailOverviewAdapter(this.host);
        this.adapter.setAutoCollapseOnExpand(false).expandItemsAtStartUp();

        this.recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);

        final VariableScrollSpeedLinearLayoutManager layoutManager = new VariableScrollSpeedLinearLayoutManager(getHostActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setExtraLayoutSpace(ScrollSpeedHelper.scrollSpeed(getHostActivity()));
        this.recyclerView.setLayoutManager(layoutManager);

        this.recyclerView.setAdapter(this.adapter);
        // With change animations off, item updates redraw in place instead of cross-fading.
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        if (this.recyclerView != null) {
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Every scroll-state change resets the adapter's page load count. Dragging
                    // sets scrollLocked and idle clears it, while settling leaves it unchanged, so
                    // a fling after a drag stays locked until the list stops.
                    adapter.resetPageLoadCount();

                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            adapter.scrollLocked = false;
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            adapter.scrollLocked = true;

                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Keeps the button's arrow in step with position: down while item 0 is first
                    // visible, up otherwise, matching what a tap would do next.
                    long index = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (index == 0)
                        scrollButton.setImageResource(R.drawable.circle_arrow_down);
                    else
                        scrollButton.setImageResource(R.drawable.circle_arrow_top);
                }
            });
        }

        if (this.adapter != null) {
            this.adapter.buildSections(false);
        }
    }

    @Override
    public void onResume() {

        // Views are looked up again before super.onResume, so updateFooter has targets. The footer
        // and section cache are refreshed only once the host and adapter exist.
        this.progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        this.footerText = (TextView) getView().findViewById(R.id.footerText);

        super.onResume();
        if (this.host == null || this.adapter == null) return;

        updateFooter();
        refreshAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 5010 reloads the adapter when an OK result carries data. Request 1001 carries a
        // flag choice: flag_id, or -1 if absent, goes to the current section for kind "item" or to
        // the route for kind "route". The change is saved and the list refreshed, and any other
        // kind is ignored.
        switch (requestCode) {
            case 5010:
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    if (this.adapter != null) {
                        this.adapter.reloadAll(false);
                    }
                }
                break;
            case 1001:
                if (intent != null && resultCode == Activity.RESULT_OK) {

                    Long flagId = intent.getLongExtra("flag_id", -1L);
                    String kind = intent.getStringExtra("kind");
                    if (flagId == null || kind == null) {
                        break;
                    }

                    switch (kind) {
                        case "item":
                            RouteTracker.currentSection.setFlag(flagId);
                            ReferenceItemHelper.saveItem(RouteTracker.currentSection);
                            refreshData();
                            break;
                        case "route":
                            RouteTracker.route.setFlagId(flagId);
                            RouteManager.saveRoute(RouteTracker.route);
                            refreshData();
                            break;
                    }
                }
                break;
        }
        // super runs for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycle_trail_tab_view, container, false);
    }

    @Override
    public void onDestroyView() {
        // Calling with a null bundle also saves adapter state to preferences when the system does
        // not save state.
        onSaveInstanceState(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        final Context context = getContext();
        // Without a context, as when the fragment is not attached, nothing is written.
        if (context == null) {
            return;
        }

        final SharedPreferences prefs = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        // With no host or adapter the editor is applied without changes, so earlier saved state is
        // kept.
        if (this.host == null || this.adapter == null) {
            editor.apply();
            return;
        }

        this.adapter.saveState(editor);

        editor.apply();
    }
}
