/*
 * Supplies the pages of the home ViewPager, with position 0 showing a CompassFragment and position
 * 1 a ProgressFragment. Each page is created with an "object" argument and titled from its
 * one-based page number.
 */
package com.beltevik.trekright.UseCases.TabWidget.Pages;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.beltevik.trekright.fragments.reference.MiniCompassFragment;
import com.beltevik.trekright.ui.widgets.pages.CompassFragment;
import com.beltevik.trekright.ui.widgets.pages.ProgressFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        switch (position) {
            case 0:
                fragment = new CompassFragment();
                break;
            case 1:
                fragment = new ProgressFragment();
                break;
            default:
                fragment = new MiniCompassFragment();
                break;
        }


        Bundle args = new Bundle();
        // The page number is one-based, so position 1 is stored as 2.
        args.putInt("object", position + 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 1 gets the title "OBJECT 2".
        return "OBJECT " + (position + 1);
    }

    @Override
    public int getCount() {
        // The pager asks for pages 0 and 1 only.
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        //  Causes adapter to reload all Fragments when
        //  notifyDataSetChanged is called
        return POSITION_NONE;
    }
}
