/*
 * Lets the user pick a notification option from a spinner and schedules it. onCreate restores the
 * last saved position from preferences. onDone saves the chosen position, maps it to a
 * WeatherUtilities.scheduleNotification call and closes the screen.
 */
package com.yash.weatherforecast.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.yash.weatherforecast.R;
import com.yash.weatherforecast.sync.WeatherUtilities;

public class SetNotificationActivity extends AppCompatActivity {

    Spinner spinner;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_notification);
        getSupportActionBar().hide();
        spinner = findViewById(R.id.notification_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.Notification, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The saved value is a spinner position, not a label, so it stays valid only while the
        // order of R.array.Notification does not change; 0 is used when nothing was saved.
        int curr_position = preferences.getInt("current_notification_id", 0);
        spinner.setSelection(curr_position);
    }

    public void onDone(View view) {
        // The position is stored before scheduling, so reopening the screen shows the same choice.
        int curr_position = spinner.getSelectedItemPosition();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("current_notification_id", curr_position);
        editor.apply();
        // Position 0 calls scheduleNotification(this, 0, true); positions 1 and 2 pass 4 and 7
        // with false; every higher position passes 11 with false.
        if (curr_position == 0) {
            WeatherUtilities.scheduleNotification(this, 0, true);
        } else if (curr_position == 1) {
            WeatherUtilities.scheduleNotification(this, 4, false);
        } else if (curr_position == 2) {
            WeatherUtilities.scheduleNotification(this, 7, false);
        } else {
            WeatherUtilities.scheduleNotification(this, 11, false);

        }

        finish();
    }
}
