/*
 * Shows the support screen by inflating its layout and titling the action bar from the
 * support_title string, the same way AboutActivity does.
 */
package com.yash.weatherforecast.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.yash.weatherforecast.R;

/**
 * Plain screen that asks the user to rate or support the app.
 */
public class SupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        getSupportActionBar().setTitle(getBaseContext().getResources().getString(R.string.support_title));
    }
}
