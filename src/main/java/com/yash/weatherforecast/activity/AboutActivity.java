/*
 * Shows the about screen: it inflates its layout and sets the action bar title from the
 * about_title string.
 */
package com.yash.weatherforecast.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.yash.weatherforecast.R;

/**
 * Plain screen that says what the app does.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setTitle(getBaseContext().getResources().getString(R.string.about_title));
    }
}
