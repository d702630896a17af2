/*
 * Launches MainActivity with Robolectric over seeded default preferences and checks what happens
 * at launch and on Start. Each check builds a fresh activity, so every launch re-reads the
 * preferences left by earlier steps of the same test. Views are found by their visible text after
 * the main looper is idled, so posted work such as a snackbar exists by then. Started activities
 * are read from the shadow's queue of intents, which also shows whether a launch opened another
 * screen on its own.
 */
package com.yash.weatherforecast.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.yash.weatherforecast.R;
import com.yash.weatherforecast.data.WeatherPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Locale;

/** MainActivity with a saved place: language, address, first-run defaults, reminders, Start, offline. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * This is shared across the launches within one test, so values put earlier stay unless
     * overwritten; Robolectric resets them between tests.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    private Activity start() {
        // setup() runs create, start, post-create, resume and visible, so all launch-time logic
        // has run by the time this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View find(Activity a, String text) {
        // Idles first so views added by posted work, such as a snackbar, exist before the search.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> out = new ArrayList<>();
        // Matches views whose shown text contains the given text, ignoring case; the first match
        // is returned, or null when there is none.
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out.isEmpty() ? null : out.get(0);
    }

    private String nextStarted(Activity a) {
        // This consumes the intent: a second call returns the following one or null, so each check
        // reads it only once.
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void savedPlaceIsShownAndStartOpensTheForecast() {
        // Saved because applying "fr" changes the JVM default locale, which would otherwise leak
        // into later tests.
        Locale before = Locale.getDefault();
        prefs.edit().putString("lang", "fr").putBoolean("isVisited", true).apply();
        WeatherPreferences.setDetails(ctx, 18.52, 73.86, "Pune", "", "India");
        Activity a = start();
        // Read before the restore below, which would otherwise hide what the launch applied.
        String applied = Locale.getDefault().getLanguage();
        Locale.setDefault(before);
        assertEquals("fr", applied);
        assertEquals("fr", a.getBaseContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        TextView address = a.findViewById(R.id.main_activity_address);
        assertEquals(View.VISIBLE, address.getVisibility());
        // The text is a leading space, the city, a comma and the country; the empty state value
        // adds nothing between them.
        assertEquals(" Pune,India", address.getText().toString());
        // First run (reminder count 0): background 10 and, at SDK 29+, URL slot 1; no support screen.
        assertEquals(10, prefs.getInt("current_background_id", 0));
        assertEquals(1, prefs.getInt("URL_NUMBER", 0));
        // Null means the first launch opened no other screen, not even SupportActivity.
        assertNull(nextStarted(a));

        find(a, "Start").performClick();
        // With isVisited set and a place saved, Start goes straight to the forecast; Robolectric
        // reports a connected network by default.
        assertEquals(WeatherActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void supportScreenOpensAtTheCountsTheCodeNames() {
        // Parallel arrays: counts 2, 10 and 15 open the support screen, while 5 and 11 do not.
        int[] counts = {2, 5, 10, 11, 15};
        boolean[] opens = {true, false, true, false, true};
        for (int i = 0; i < counts.length; i++) {
            prefs.edit().putInt("support_reminder", counts[i]).apply();
            Activity a = start();
            // The message names the count, so a failure shows which case broke.
            assertEquals("count " + counts[i], opens[i] ? SupportActivity.class.getName() : null, nextStarted(a));
            // Launches with a nonzero count never write the background default that count 0 writes
            // in the first test.
            assertFalse(prefs.contains("current_background_id"));
        }
        // Once rated or donated, only count 2 still opens it.
        prefs.edit().putBoolean("rate_donate", true).putInt("support_reminder", 10).apply();
        // Count 10 opened the screen above; with rate_donate set it no longer does.
        assertNull(nextStarted(start()));
        prefs.edit().putInt("support_reminder", 2).apply();
        assertEquals(SupportActivity.class.getName(), nextStarted(start()));
    }

    @Test
    public void offlineStartShowsSnackbarAndTryAgainChecksAgain() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same connected state can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the screen see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity a = start();
        find(a, "Start").performClick();
        assertNull(nextStarted(a));
        assertTrue(find(a, "No Internet Connection") instanceof TextView);
        // Back online, the snackbar's action repeats the check and goes on (no saved place yet).
        shadowOf(cm).setActiveNetworkInfo(online);
        find(a, "Try Again").performClick();
        // This test saves no place, so the repeated check leads to place selection rather than to
        // the forecast.
        assertEquals(SelectLocationActivity.class.getName(), nextStarted(a));
    }
}
