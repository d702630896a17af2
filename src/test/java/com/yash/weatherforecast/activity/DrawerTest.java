/*
 * Opens WeatherActivity for a saved place whose forecast comes from a WeatherApiServer fed
 * stubs/server/weather-data.json, and waits until the forecast layout is visible. It then calls
 * onNavigationItemSelected for each drawer item and checks the intent it starts or the preference
 * it changes. The server URL reaches the app through the "weather.api.url" system property, which
 * must be set before the activity is built. Finally it toggles animation twice and checks that
 * views swap and both forecast lists get new adapters each time.
 */
package com.yash.weatherforecast.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.activity.payment.StoreActivity;
import com.yash.weatherforecast.data.WeatherPreferences;
import com.yash.weatherforecast.stub.WeatherApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

/** Every item of the forecast screen's drawer, on a WeatherActivity showing a saved place. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void drawerItemsOpenTheirScreensLinksAndToggleAnimation() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // With "isVisited" true and details saved, the activity shows the saved place instead of
        // routing to the location picker.
        prefs.edit().putBoolean("isVisited", true).apply();
        WeatherPreferences.setDetails(ctx, 18.52, 73.86, "Pune", "Maharashtra", "India");
        // Port 0 lets the server take any free port, and server.url() reports the one it chose.
        WeatherApiServer server = WeatherApiServer.start(0, Paths.get("stubs/server/weather-data.json"));
        System.setProperty("weather.api.url", server.url());
        // The saved place's forecast comes from the weather API stand-in.
        WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        View content = a.findViewById(R.id.linearLayoutVertical);
        // The fetch answers on another thread, so the loop alternates idling the main looper,
        // which runs posted results, with real sleeps; 200 rounds of 50 ms give it about 10
        // seconds.
        for (int i = 0; i < 200 && content.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The server is stopped and the property cleared as soon as the wait ends, before any
        // assertion can fail and skip these steps.
        server.stop();
        System.clearProperty("weather.api.url");
        assertEquals(View.VISIBLE, content.getVisibility());
        NavigationView nav = a.findViewById(R.id.navigation_view);
        Menu menu = nav.getMenu();

        Object[][] screens = {
                {R.id.about, AboutActivity.class}, {R.id.change_background, BackgroundSettingActivity.class},
                {R.id.change_unit, SettingsActivity.class}, {R.id.select_widget, SelectWidgetsActivity.class},
                {R.id.support, SupportActivity.class}, {R.id.notification, SetNotificationActivity.class},
                {R.id.select_animation, SelectAnimationActivity.class}, {R.id.store, StoreActivity.class},
                {R.id.change_city, SelectLocationActivity.class}};
        // Each item must report handled and start its screen. getNextStartedActivity removes each
        // intent, so the next item's check sees only its own launch.
        for (Object[] s : screens) {
            assertTrue(a.onNavigationItemSelected(menu.findItem((Integer) s[0])));
            assertEquals(((Class<?>) s[1]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // Changing city clears the saved visit, so the forecast screen routes to the picker next time.
        assertFalse(WeatherPreferences.isVisited(ctx));

        a.onNavigationItemSelected(menu.findItem(R.id.rate_us));
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link is a market URI built from the app's package name, and choosing it also
        // sets "rate_donate".
        assertEquals("market://details?id=" + ctx.getPackageName(), rate.getDataString());
        assertTrue(prefs.getBoolean("rate_donate", false));
        a.onNavigationItemSelected(menu.findItem(R.id.privacy_policy));
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());

        // Animation on, then off: the preference flips, images and animations swap, both lists are rebuilt.
        int[] images = {R.id.weather_image_current, R.id.windTurbineImage, R.id.pressureImage, R.id.nav_logo};
        int[] anims = {R.id.current_weather_animation, R.id.windTurbineAnimation, R.id.pressureAnimation, R.id.nav_animation};
        RecyclerView daily = a.findViewById(R.id.recycler_view);
        RecyclerView hourly = a.findViewById(R.id.recycler_view2);
        // on runs 1 then 0, so the first toggle must store 1 in "animation" and the second 0,
        // which means animation is expected to start off.
        for (int on = 1; on >= 0; on--) {
            RecyclerView.Adapter<?> oldDaily = daily.getAdapter(), oldHourly = hourly.getAdapter();
            a.onNavigationItemSelected(menu.findItem(R.id.animationOnOff));
            assertEquals(on, prefs.getInt("animation", -1));
            for (int i = 0; i < images.length; i++) {
                // The first three ids live in the forecast layout, and the fourth, the logo pair,
                // lives in the drawer header.
                View root = i < 3 ? a.findViewById(R.id.main_layout) : nav.getHeaderView(0);
                assertEquals(on == 1 ? View.GONE : View.VISIBLE, root.findViewById(images[i]).getVisibility());
                assertEquals(on == 1 ? View.VISIBLE : View.GONE, root.findViewById(anims[i]).getVisibility());
            }
            // A toggle must install new adapters rather than refresh the old ones, and the daily
            // list keeps its 8 days.
            assertNotSame(oldDaily, daily.getAdapter());
            assertNotSame(oldHourly, hourly.getAdapter());
            assertEquals(8, daily.getAdapter().getItemCount());
        }
    }
}
