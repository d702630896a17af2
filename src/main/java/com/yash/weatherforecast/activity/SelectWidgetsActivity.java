/*
 * Shows a tab strip over a swipeable pager whose pages come from FragmentAdapter, built with the
 * support fragment manager and the value 100.
 */
package com.yash.weatherforecast.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.adapter.FragmentAdapter;

public class SelectWidgetsActivity extends AppCompatActivity {

    private ViewPager pager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_widgets);
        getSupportActionBar().setTitle(getBaseContext().getResources().getString(R.string.select_background));
        tabLayout = findViewById(R.id.tabLayout);
        pager = findViewById(R.id.viewPager);
        pager.setAdapter(new FragmentAdapter(
                getSupportFragmentManager(),
                100));
        // Runs after setAdapter so the tabs are created from the adapter's pages and follow pager
        // swipes.
        tabLayout.setupWithViewPager(pager);

    }
}
