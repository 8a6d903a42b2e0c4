/*
 * Routes fragment navigation either through a hosting FragmentPushActivity or through a
 * StackFragment, which is the fragment's parent or, where there is none, the fragment itself.
 * Pushing starts a new FragmentPushActivity that carries the fragment's class, arguments and split
 * flag rather than the instance. navigateToFragment first scans the back stack for a
 * ReferenceItemFragment whose item_id matches the new fragment's. On a match it pops back to that
 * entry instead of adding a duplicate; otherwise it pushes, shows, or, from a GoogleMapFragment,
 * replaces the stack root.
 */
package com.beltevik.trekright.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.beltevik.trekright.activities.base.FragmentPushActivity;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.map.GoogleMapFragment;
import com.beltevik.trekright.fragments.reference.StackFragment;

public class FragmentNavigator {

    /**
     * Each back-stack entry is named with the tag of the fragment that its transaction shows.
     */
    private static Fragment findFragmentForEntry(FragmentManager fm, FragmentManager.BackStackEntry entry) {
        return fm.findFragmentByTag(entry.getName());
    }

    /**
     * A null fragment does nothing. When the activity is a FragmentPushActivity, that activity
     * pops. Otherwise the parent must be a StackFragment, and a fragment with no parent does
     * nothing.
     */
    public static void popFragment(Fragment fragment) {
        if (fragment == null) return;

        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            if (activity instanceof FragmentPushActivity) {
                ((FragmentPushActivity) activity).popFragment();
                return;
            }
        }

        StackFragment f = (StackFragment) fragment.getParentFragment();
        if (f == null) return;

        f.popFragment();
    }

    public static void pushFragment(Context context, Fragment fragment) {
        pushFragmentWithSplit(context, fragment, false);
    }

    /**
     * context must be an Activity. Only the fragment's class and arguments Bundle travel in the
     * Intent, so state set on the instance outside its arguments does not reach the new activity.
     */
    public static void pushFragmentWithSplit(Context context, Fragment fragment, Boolean split) {
        Intent intent = new Intent((Activity) context, FragmentPushActivity.class);
        intent.putExtra("fragment", fragment.getClass());
        intent.putExtra("fragmentArguments", fragment.getArguments());
        intent.putExtra("splitMode", split);
        ((Activity) context).startActivity(intent);
    }

    /**
     * The activity must be an AppCompatActivity with a support action bar. Its display options are
     * reduced to the title before either path runs.
     */
    public static void showFragment(Fragment originFragment, Fragment fragment) {
        FragmentActivity activity = originFragment.getActivity();
        if (activity != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
            if (activity instanceof FragmentPushActivity) {
                        ((FragmentPushActivity) activity).showFragment(fragment, true);
                return;
            }
        }

        StackFragment f = (StackFragment) originFragment.getParentFragment();
        // With no parent, originFragment itself must be a StackFragment.
        if (f == null) f = (StackFragment) originFragment;

        f.showFragment(fragment, true);
    }

    public static void navigateToFragment(Fragment originFragment, Fragment fragment) {
        // A null originFragment, or one with no activity, makes the call do nothing.
        FragmentActivity activity = null;
        if (originFragment != null) {
            activity = originFragment.getActivity();
        }

        if (activity == null) return;
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        if (activity instanceof FragmentPushActivity) {
            FragmentPushActivity pushActivity = (FragmentPushActivity) activity;
            FragmentManager fm = pushActivity.getSupportFragmentManager();

            int cnt = fm.getBackStackEntryCount();
            if (cnt > 0) {
                // fragment must have arguments whenever the back stack is non-empty. A missing
                // item_id reads as 0 from the Bundle.
                long itemId = fragment.getArguments().getLong("item_id");
                // Scans from the bottom of the stack upward, so the oldest matching entry wins.
                for (int i = 0; i < cnt; ++i) {
                    FragmentManager.BackStackEntry en = fm.getBackStackEntryAt(i);

                    Fragment f = findFragmentForEntry(fm, en);
                    if (f != null && f instanceof ReferenceItemFragment) {
                        long id = f.getArguments().getLong("item_id");
                        if (id == itemId) {
                            // k runs from cnt - 1 down to i + 1, which is cnt - 1 - i pops. With cnt 3
                            // and a match at i 0, k is 2 then 1, so two pops.
                            for (int k = cnt - 1; k > i; --k) {
                                pushActivity.popFragment();
                            }
                            return;
                        }
                    }
                }
            }

            // No entry matched, so the new fragment goes on top.
            pushActivity.pushFragment(fragment, true,true);
            return;
        }

        boolean isMapFragment = ((originFragment instanceof GoogleMapFragment));

        StackFragment f = (StackFragment) originFragment.getParentFragment();
        if (f == null) f = (StackFragment) originFragment;

        FragmentManager fm = f.getChildFragmentManager();
        int cnt = fm.getBackStackEntryCount();
        if (cnt > 0) {
            long itemId = fragment.getArguments().getLong("item_id");
            for (int i = 0; i < cnt; ++i) {
                FragmentManager.BackStackEntry en = fm.getBackStackEntryAt(i);
                Fragment fe = findFragmentForEntry(fm, en);
                if (fe != null && fe instanceof ReferenceItemFragment) {
                    long id = fe.getArguments().getLong("item_id");
                    if (id == itemId) {
                        // Same pop count as the activity path: cnt - 1 - i pops for a match at index i.
                        for (int k = cnt - 1; k > i; --k) {
                            f.popFragment();
                        }
                        return;
                    }
                }
            }
        }

        // From a map origin the new fragment replaces the stack's root; from any other origin it
        // is stacked.
        if (isMapFragment) {
            f.replaceRoot(fragment);
        } else {
            f.showFragment(fragment, true);
        }
    }
}
