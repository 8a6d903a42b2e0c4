package com.beltevik.trekright.Lists;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.beltevik.trekright.activities.list.items.ListItem;

import java.util.List;

/**
 * Adapter that keeps one selected id and takes its info and action click listeners from the
 * listener object it is given.
 */
public class SelectionAdapter extends b.a.a.b_2<b.a.a.k.a_2> {
    public InfoListener infoListener;
    public ActionListener actionListener;
    private String selectedId = null;

    public SelectionAdapter(List<b.a.a.k.a_2> items, Object listeners) {
        super(items, listeners, true);
        // Replaces V with a handler on the main looper, so MessageCallback always runs on the UI
        // thread.
        V = new Handler(Looper.getMainLooper(), new SelectionAdapter.MessageCallback());
    }

    @Override
    protected void N1() {
        scrollToSelected();
    }

    @Override
    public String e(int position) {
        if (position < j1().size()) {
            return "Top";
        } else {
            // Example: with j1().size() = 2, i1().size() = 1 and 10 items, positions 0–1 give
            // "Top", position 9 gives "Bottom", and position 5 asks super for 5 - (2 + 1) = 2.
            return position >= getItemCount() - i1().size() ? "Bottom" : super.e(position - (j1().size() + 1));
        }
    }

    @Override
    public void i() {
        super.i();
    }

    @Override
    public void o2(List<b.a.a.k.a_2> newItems, boolean backgroundFiltering) {
        super.o2(newItems, backgroundFiltering);
    }

    @Override
    public b.a.a.b_2 p0(@Nullable Object newListeners) {
        // An object that implements both interfaces fills both fields. One that implements neither
        // leaves the current listeners unchanged.
        if (newListeners instanceof InfoListener) {
            infoListener = (InfoListener) newListeners;
        }
        if (newListeners instanceof ActionListener) {
            actionListener = (ActionListener) newListeners;
        }
        return super.p0(newListeners);
    }

    public interface InfoListener {
        void onInfoClick(int position);
    }

    public interface ActionListener {
        void onActionClick(int position);
    }

    public void scrollToSelected() {
        // With no selection, or no item whose id matches, nothing scrolls. Only the first match is
        // used.
        if (selectedId != null) {
            for (int i = 0; i < this.getItemCount(); i++) {
                // Every item must be a ListItem with a non-null id, or this cast or equals call
                // throws.
                if (((ListItem) e1(i)).getId().equals(selectedId)) {
                    h(i);
                    return;
                }
            }
        }
    }

    public void refresh2() {
        // N1 is overridden to scroll to the selection, so the scroll is requested before the data
        // change is announced.
        N1();
        this.notifyDataSetChanged();
    }

    public void setSelectedId(String id) {
        selectedId = id;
    }

    private class MessageCallback extends b.a.a.b_2<b.a.a.k.a_2>.k {
        private MessageCallback() {
            super();

        }

        @Override
        public boolean handleMessage(Message message) {
            // Super always runs first, so its side effects happen even when its result is replaced
            // below: 10 and 11 always count as handled, and only 1, 2, 3 and 8 keep super's
            // answer.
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
