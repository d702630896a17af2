/*
 * Opens the units screen under Robolectric and checks two things against WeatherPreferences: what
 * the spinners save when Done is pressed, and that opening the screen over saved values neither
 * changes the selection nor any stored unit.
 */
package com.yash.weatherforecast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

import com.yash.weatherforecast.R;
import com.yash.weatherforecast.data.WeatherPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Units screen: each spinner saves the unit the other screens read through WeatherPreferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Robolectric's application context; the second test writes its default shared preferences
     * directly and expects WeatherPreferences to read them back.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void chosenUnitsAreSavedForTheOtherScreens() {
        SettingsActivity a = Screens.open(SettingsActivity.class);
        // Pairs of spinner id and item position; the expected values below show that these
        // positions stand for F, mmHg, mi/h and 24 in the screen's arrays.
        int[][] picks = {{R.id.temp_spinner, 1}, {R.id.pressure_spinner, 3}, {R.id.wind_spinner, 2}, {R.id.time_spinner, 1}};
        for (int[] p : picks) {
            ((Spinner) a.findViewById(p[0])).setSelection(p[1]);
        }
        // Runs queued main-thread work so any selection callbacks posted by setSelection have run
        // before Done is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.click(a, "Done");
        // Done closes the screen, so the units are then checked only through the stored values.
        assertTrue(a.isFinishing());
        assertEquals("F", WeatherPreferences.getTemperatureUnit(ctx));
        assertEquals("mmHg", WeatherPreferences.getPressureUnit(ctx));
        assertEquals("mi/h", WeatherPreferences.getWindUnit(ctx));
        assertEquals("24", WeatherPreferences.getTimeUnit(ctx));
    }

    @Test
    public void reopeningShowsAndKeepsEachStoredUnit() {
        // The screen selects by the array order it assumes and writes the shown item back on
        // opening, so a wrong order would change a saved unit just by opening the screen.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("TemperatureUnit", "F")
                .putString("PressureUnit", "mbar").putString("WindUnit", "km/h").putString("TimeUnit", "24").commit();
        SettingsActivity a = Screens.open(SettingsActivity.class);
        // Spinner items are display text, so a stored "24" shows as "24 hours", while "mbar" shows
        // unchanged.
        assertEquals("mbar", ((Spinner) a.findViewById(R.id.pressure_spinner)).getSelectedItem());
        assertEquals("24 hours", ((Spinner) a.findViewById(R.id.time_spinner)).getSelectedItem());
        // These reads prove that opening the screen overwrote none of the four seeded values.
        assertEquals("F", WeatherPreferences.getTemperatureUnit(ctx));
        assertEquals("mbar", WeatherPreferences.getPressureUnit(ctx));
        assertEquals("km/h", WeatherPreferences.getWindUnit(ctx));
        assertEquals("24", WeatherPreferences.getTimeUnit(ctx));
    }
}
