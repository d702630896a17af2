/*
 * Lets the user choose units for temperature, pressure and wind speed and a 12- or 24-hour time
 * format. onCreate reads the stored values with defaults, moves each spinner to the matching
 * entry, then attaches a listener that writes each new selection straight to default
 * SharedPreferences. Nothing is saved on leaving; onDone only closes the screen.
 */
package com.yash.weatherforecast.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.yash.weatherforecast.R;

public class SettingsActivity extends AppCompatActivity {

    Spinner temp, pressure, wind, time;
    SharedPreferences preferences;
    String tempUnit, pressureUnit, timeUnit, windUnit;
    String TAG = "TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Defaults apply only when a key is missing. Each stored string is compared against fixed
        // labels below to pick a spinner position.
        tempUnit = preferences.getString("TemperatureUnit", "C");
        pressureUnit = preferences.getString("PressureUnit", "hPa");
        windUnit = preferences.getString("WindUnit", "m/s");
        timeUnit = preferences.getString("TimeUnit", "12");


        // One editor is shared by all four listeners. Each listener calls apply() after its own
        // put, so every change is written on its own.
        final SharedPreferences.Editor editor = preferences.edit();
        getSupportActionBar().hide();
        temp = findViewById(R.id.temp_spinner);
        ArrayAdapter<CharSequence> tempAdapter = ArrayAdapter.createFromResource(this,
                R.array.Temperature, android.R.layout.simple_spinner_item);
        tempAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        temp.setAdapter(tempAdapter);
        // Only "F" moves the spinner. Any other stored value, including the default "C", leaves
        // position 0 selected.
        if (tempUnit.equals("F")) {
            temp.setSelection(1);
        }
        // Spinner calls onItemSelected for its initial selection once laid out, so the displayed
        // entry is written back even if the user changes nothing.
        temp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item's text itself is stored as the unit, which is why the stored
                // value can be matched against label strings above.
                String unit = (String) parent.getItemAtPosition(position);
                editor.putString("TemperatureUnit", unit);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        pressure = findViewById(R.id.pressure_spinner);
        ArrayAdapter<CharSequence> pressureAdapter = ArrayAdapter.createFromResource(this,
                R.array.Pressure, android.R.layout.simple_spinner_item);
        pressureAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        pressure.setAdapter(pressureAdapter);
        // "atm" maps to position 1, "mbar" to 2 and "mmHg" to 3; anything else, such as the
        // default "hPa", stays at position 0.
        if (pressureUnit.equals("mbar")) {
            pressure.setSelection(2);
        } else if (pressureUnit.equals("mmHg")) {
            pressure.setSelection(3);
        } else if (pressureUnit.equals("atm")) {
            pressure.setSelection(1);
        }

        pressure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String unit = (String) parent.getItemAtPosition(position);
                editor.putString("PressureUnit", unit);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        wind = findViewById(R.id.wind_spinner);
        ArrayAdapter<CharSequence> windAdapter = ArrayAdapter.createFromResource(this,
                R.array.WindSpeed, android.R.layout.simple_spinner_item);
        windAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        wind.setAdapter(windAdapter);
        // "km/h" maps to position 1 and "mi/h" to 2; the default "m/s" or any other value stays at
        // position 0.
        if (windUnit.equals("km/h")) {
            wind.setSelection(1);
        } else if (windUnit.equals("mi/h")) {
            wind.setSelection(2);
        }
        wind.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String unit = (String) parent.getItemAtPosition(position);
                editor.putString("WindUnit", unit);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        time = findViewById(R.id.time_spinner);
        ArrayAdapter<CharSequence> timeAdapter = ArrayAdapter.createFromResource(this,
                R.array.TimeFormat, android.R.layout.simple_spinner_item);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        time.setAdapter(timeAdapter);
        // The stored value is only "12" or "24", so "24" selects position 1 and all else position
        // 0.
        if (timeUnit.equals("24")) {
            time.setSelection(1);
        }

        time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String timeFormat = (String) parent.getItemAtPosition(position);
                // Unlike the other spinners, this one stores a normalized code and not the label.
                // For example, a label containing "24" saves "24"; any other label saves "12".
                if (timeFormat.contains("24")) {
                    editor.putString("TimeUnit", "24");
                } else {
                    editor.putString("TimeUnit", "12");
                }
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Selections were already saved by the listeners, so closing needs no further write.
     */
    public void onDone(View view) {
        finish();
    }


}
