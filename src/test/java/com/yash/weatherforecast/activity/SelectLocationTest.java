/*
 * Drives SelectLocationActivity with a shadow Geocoder whose name lookup returns whatever static
 * answer or failure the test set, then checks what "Show weather" does. A usable match saves the
 * place through WeatherPreferences and starts WeatherActivity with FLAG_ACTIVITY_CLEAR_TASK. An
 * empty name, no match, a null answer, a failed lookup, a country instead of a city or no network
 * shows "Please Enter a City Name" and starts nothing.
 */
package com.yash.weatherforecast.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.yash.weatherforecast.R;
import com.yash.weatherforecast.data.WeatherPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** SelectLocationActivity: a typed name through the Geocoder to a saved place. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SelectLocationTest.NameGeocoder.class)
public class SelectLocationTest {
    /**
     * Stands for the device's geocoder. Robolectric 4.18.1's ShadowGeocoder answers only the
     * listener form of a name lookup, and the blocking form the app calls would time out.
     */
    @Implements(Geocoder.class)
    public static class NameGeocoder {
        /**
         * Shared by every call of the shadow, so each case sets it before pressing the button.
         */
        static List<Address> answer;
        static IOException failure;

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            // A set failure wins over any answer.
            if (failure != null) throw failure;
            return answer;
        }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static Address address(String feature, String state, String country, double lat, double lon) {
        // Only name, state, country and coordinates are filled, which are the fields these tests
        // check after a save.
        Address a = new Address(Locale.ENGLISH);
        a.setFeatureName(feature);
        a.setAdminArea(state);
        a.setCountryName(country);
        a.setLatitude(lat);
        a.setLongitude(lon);
        return a;
    }

    /** Types the name, lets the geocoder answer with the given addresses and taps "Show weather". */
    private Activity submit(String name, List<Address> answer) {
        // The answer is set after setup and before the click, which is when the lookup happens.
        Activity a = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        NameGeocoder.answer = answer;
        press(a, name);
        return a;
    }

    private static void press(Activity a, String name) {
        ((EditText) a.findViewById(R.id.editTextCityName)).setText(name);
        ArrayList<View> button = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(button, "Show weather", View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains "Show weather"; if there were none, this would
        // fail with an index error.
        button.get(0).performClick();
    }

    @Test
    public void typedCityIsSavedAndForecastOpensAsOnlyActivity() {
        // A state that repeats the city is saved empty.
        Activity a = submit("Delhi", Collections.singletonList(address("Delhi", "Delhi", "India", 28.61, 77.21)));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK makes the forecast start as the only activity, so back does not return to the
        // picker.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(WeatherPreferences.isVisited(ctx));
        assertEquals("Delhi", WeatherPreferences.getCityName(ctx));
        // Here the state "Delhi" equals the city, so it is stored as "".
        assertEquals("", WeatherPreferences.getStateName(ctx));
        assertEquals("India", WeatherPreferences.getCountryName(ctx));
        assertEquals(28.61, WeatherPreferences.getLat(ctx), 1e-4);
        assertEquals(77.21, WeatherPreferences.getLon(ctx), 1e-4);
    }

    @Test
    public void emptyUnknownOrCountryNameAsksForACity() {
        // Case 0 is empty, case 1 has no match, and case 2 matches only a country, because the
        // address's name equals its country.
        String[] names = {"", "Nowhereville", "India"};
        for (int i = 0; i < names.length; i++) {
            Activity a = submit(names[i], i < 2 ? Collections.emptyList()
                    : Collections.singletonList(address("India", null, "India", 22.0, 79.0)));
            // The name is the assertion message, so a failure tells which case broke.
            assertEquals(names[i], "Please Enter a City Name", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
            assertFalse(WeatherPreferences.isVisited(ctx));
        }
        // Nothing was saved in any case.
        assertEquals("", WeatherPreferences.getCityName(ctx));
    }

    @Test
    public void noMatchNoAnswerFailedLookupOrOfflineNeverReopensTheEarlierPlace() {
        Activity a = submit("Delhi", Collections.singletonList(address("Delhi", "Delhi", "India", 28.61, 77.21)));
        // Consuming the first launch here leaves the later checks to see only launches made by the
        // failing presses.
        assertNotNull(shadowOf(a).getNextStartedActivity());
        for (int i = 0; i < 4; i++) {
            // Case 0 is an empty list, 1 a null answer, 2 an IOException from the lookup, and 3 no
            // active network, which then stays set.
            NameGeocoder.answer = i == 0 ? Collections.emptyList() : null;
            NameGeocoder.failure = i == 2 ? new IOException("geocoder unavailable") : null;
            if (i == 3) shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            press(a, "Mumbai");
            assertEquals("case " + i, "Please Enter a City Name", ShadowToast.getTextOfLatestToast());
            // Each failure must start nothing, even though the first press saved a place.
            assertNull("case " + i, shadowOf(a).getNextStartedActivity());
        }
    }
}
