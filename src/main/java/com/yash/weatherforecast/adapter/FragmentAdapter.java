/*
 * Supplies the four pages of the widget picker. Positions 0 to 2 map to WidgetFragment1 to 3, and
 * every other position maps to WidgetFragment4. Titles count from 1, so position 0 is shown as
 * "Widget 1". getCount fixes the page count at 4, which keeps the default branch at position 3.
 */
package com.yash.weatherforecast.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.yash.weatherforecast.fragment.WidgetFragment1;
import com.yash.weatherforecast.fragment.WidgetFragment2;
import com.yash.weatherforecast.fragment.WidgetFragment3;
import com.yash.weatherforecast.fragment.WidgetFragment4;

/**
 * Pages of SelectWidgetsActivity: one background screen per home-screen widget, titled for the
 * tabs.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    public FragmentAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new WidgetFragment1();
            case 1:
                return new WidgetFragment2();
            case 2:
                return new WidgetFragment3();
            default:
                return new WidgetFragment4();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Widget " + (position + 1);
    }
}
