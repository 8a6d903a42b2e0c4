/*
 * Extends FlexibleAdapter to remember one selected item id and add it back to the selection after
 * data updates, to keep typed info and action listeners that row items read when binding, and to
 * label fast-scroll bubbles for headers and footers. setSelectedId stores the id, and onPostUpdate
 * or refresh2 then looks it up among the current items. Library messages are handled on the main
 * looper through MessageCallback.
 */
package com.beltevik.trekright.Lists;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.beltevik.trekright.activities.list.items.ListItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class SelectionAdapter extends FlexibleAdapter<AbstractFlexibleItem> {
    public InfoListener infoListener;
    public ActionListener actionListener;
    private String selectedId = null;

    public SelectionAdapter(List<AbstractFlexibleItem> items, Object listeners) {
        super(items, listeners, true);
        // Replaces mHandler with a handler on the main looper, so MessageCallback always runs on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper(), new SelectionAdapter.MessageCallback());
    }

    @Override
    protected void onPostUpdate() {
        // Hooked into the library's post-update step, so the stored id is selected again in the
        // new item list.
        scrollToSelected();
    }

    @Override
    public String onCreateBubbleText(int position) {
        if (position < getScrollableHeaders().size()) {
            return "Top";
        } else {
            // Example: with getScrollableHeaders().size() = 2, getScrollableFooters().size() = 1 and 10 items, positions 0–1 give
            // "Top", position 9 gives "Bottom", and position 5 asks super for 5 - (2 + 1) = 2.
            return position >= getItemCount() - getScrollableFooters().size() ? "Bottom" : super.onCreateBubbleText(position - (getScrollableHeaders().size() + 1));
        }
    }

    @Override
    public void clearSelection() {
        super.clearSelection();
    }

    @Override
    public void updateDataSet(List<AbstractFlexibleItem> newItems, boolean backgroundFiltering) {
        super.updateDataSet(newItems, backgroundFiltering);
    }

    @Override
    public FlexibleAdapter<AbstractFlexibleItem> addListener(@Nullable Object newListeners) {
        // One object may implement both interfaces, so each is checked separately, and it is still
        // passed to super so the library registers its other listener types.
        if (newListeners instanceof InfoListener) {
            infoListener = (InfoListener) newListeners;
        }
        if (newListeners instanceof ActionListener) {
            actionListener = (ActionListener) newListeners;
        }
        return super.addListener(newListeners);
    }

    public interface InfoListener {
        void onInfoClick(int position);
    }

    public interface ActionListener {
        void onActionClick(int position);
    }

    public void scrollToSelected() {
        // Only adds the first item whose id matches to the selection and returns; every item must
        // be a ListItem or the cast throws, and a null id does nothing.
        if (selectedId != null) {
            for (int i = 0; i < this.getItemCount(); i++) {
                if (((ListItem) getItem(i)).getId().equals(selectedId)) {
                    addSelection(i);
                    return;
                }
            }
        }
    }

    public void refresh2() {
        // onPostUpdate is overridden to scroll to the selection, so the scroll is requested before the data
        // change is announced.
        onPostUpdate();
        this.notifyDataSetChanged();
    }

    public void setSelectedId(String id) {
        selectedId = id;
    }

    private class MessageCallback extends FlexibleAdapter<AbstractFlexibleItem>.HandlerCallback {
        private MessageCallback() {
            super();

        }

        @Override
        public boolean handleMessage(Message message) {
            // Super processes every message first; then messages 1, 2, 3 and 8 report its result,
            // 10 and 11 always report handled, and all other values report not handled.
            boolean handled = super.handleMessage(message);
            switch (message.what) {
                case 1:
                case 2:
                case 3:
                case 8:
                    return handled;
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                default:
                    return false;
                case 10:
                case 11:
                    return true;
            }
        }
    }
}
