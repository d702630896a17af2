/*
 * Each test starts a local weather API server, points the app at it through weather.api.url, and
 * saves Pune as the place. Robolectric's widget manager shadow creates widgets and hands back the
 * views each one was last updated with. Syncs finish asynchronously, so waitFor polls the main
 * looper until an expected text appears before anything else is checked. The tests cover the
 * enable and disable flags of providers one to three, the multi-day layout of provider four, the
 * refresh button, and a custom background uploaded from SelectWidgetsActivity appearing on widget
 * two.
 */
package com.yash.weatherforecast.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.activity.SelectWidgetsActivity;
import com.yash.weatherforecast.data.WeatherPreferences;
import com.yash.weatherforecast.fragment.WidgetFragment2;
import com.yash.weatherforecast.stub.WeatherApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Paths;

/** The home-screen widgets sync the saved place (Pune) from the weather API stand-in and show it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private WeatherApiServer server;
    private Context context;
    private SharedPreferences prefs;
    /**
     * Creates widget instances and returns the views each widget was last updated with.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        server = WeatherApiServer.start(0, Paths.get("stubs/server/weather-data.json"));
        // The app is pointed at the local server through this property while the test runs.
        System.setProperty("weather.api.url", server.url());
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        WeatherPreferences.setDetails(context, 18.52, 73.86, "Pune", "Maharashtra", "India");
        prefs.edit().putBoolean("isVisited", true).apply();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("weather.api.url");
    }

    private String text(int widget, int id) {
        // Reads a TextView from the widget's current views, so it reflects the last update pushed.
        return String.valueOf(((TextView) widgets.getViewFor(widget).findViewById(id)).getText());
    }

    /** Runs the main looper (at most 10 s) until the finished sync has pushed the wanted text. */
    private void waitFor(int widget, int id, String wanted) throws InterruptedException {
        // Runs up to 100 rounds of 100 ms; each round idles the main looper so the sync's results
        // are applied.
        for (int i = 0; i < 100 && !text(widget, id).equals(wanted); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserting after the loop means a timeout reports the last text seen.
        assertEquals(wanted, text(widget, id));
    }

    @Test
    public void widgetsOneToThreeShowTheCurrentWeather() throws Exception {
        Class<?>[] providers = {WeatherWidgetProvider.class, WeatherWidgetProvider2.class, WeatherWidgetProvider3.class};
        int[] layouts = {R.layout.weather_widget_provider, R.layout.weather_widget_provider2, R.layout.weather_widget_provider3};
        for (int n = 0; n < 3; n++) {
            // Providers are created directly and fed broadcasts, without the system delivering
            // them.
            AppWidgetProvider provider = (AppWidgetProvider) providers[n].newInstance();
            provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
            // The flag key is numbered from 1, so n = 0 checks Widget1Enabled.
            assertTrue(prefs.getBoolean("Widget" + (n + 1) + "Enabled", false));

            // Creating the widget makes Robolectric call the provider's onUpdate, which is what
            // starts the sync awaited next.
            int id = widgets.createWidget(provider.getClass(), layouts[n]);
            waitFor(id, R.id.widget_temp, "28.38°C");
            assertEquals("moderate rain", text(id, R.id.widget_description));
            // The date from the served data is shown as weekday, day-month and a two-digit year.
            assertEquals("Thu 01-Jul,21", text(id, R.id.widget_time));
            assertEquals("Pune", text(id, R.id.widget_location));
            ImageView image = widgets.getViewFor(id).findViewById(R.id.widget_image);
            // The icon must be the drawable resource whose id the sync stored under ImageIdWidget.
            assertEquals(prefs.getInt("ImageIdWidget", 0), shadowOf(image.getDrawable()).getCreatedFromResId());

            provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
            // The default is true here, so a key that was never written would fail this check.
            assertFalse(prefs.getBoolean("Widget" + (n + 1) + "Enabled", true));
        }
    }

    @Test
    public void widgetFourShowsTheNextFourDays() throws Exception {
        new WeatherWidgetProvider4().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertTrue(prefs.getBoolean("Widget4Enabled", false));

        int id = widgets.createWidget(WeatherWidgetProvider4.class, R.layout.weather_widget_provider4);
        waitFor(id, R.id.widget_temp, "28.38°C");
        // Today's maximum and minimum, shown as whole numbers joined by a tilde.
        assertEquals("29~23", text(id, R.id.widget_temp_max_min));
        assertEquals("moderate rain", text(id, R.id.widget_description));
        assertEquals("Thu 01-Jul,21", text(id, R.id.widget_time));
        assertEquals("Pune", text(id, R.id.widget_location));
        // Day one is the day after the current one (Fri after Thu), and day four is Mon, three
        // days later.
        assertEquals("Fri 28~23", text(id, R.id.widget_day_d1) + " " + text(id, R.id.widget_temp_max_min_d1));
        assertEquals("Mon 29~23", text(id, R.id.widget_day_d4) + " " + text(id, R.id.widget_temp_max_min_d4));
        ImageView day4 = widgets.getViewFor(id).findViewById(R.id.widget_image_d4);
        // Day four's icon must be the resource stored under FullDay4ImageIdWidget.
        assertEquals(prefs.getInt("FullDay4ImageIdWidget", 0), shadowOf(day4.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refreshButtonSyncsTheWidgetAgain() throws Exception {
        int id = widgets.createWidget(WeatherWidgetProvider.class, R.layout.weather_widget_provider);
        // Waits for the first sync so its late result cannot overwrite the London one.
        waitFor(id, R.id.widget_location, "Pune");
        // Changes the saved place without touching the widget, so only a fresh sync can show
        // London.
        WeatherPreferences.setDetails(context, 51.51, -0.13, "London", "", "United Kingdom");

        // The button's PendingIntent broadcasts "Refresh" to the manifest receiver, whose onReceive syncs again.
        widgets.getViewFor(id).findViewById(R.id.sync_button).performClick();
        waitFor(id, R.id.widget_location, "London");
        // London's temperature comes from the same served file.
        assertEquals("19.97°C", text(id, R.id.widget_temp));
    }

    @Test
    public void customBackgroundIsUploadedSavedAndShown() throws Exception {
        int id = widgets.createWidget(WeatherWidgetProvider2.class, R.layout.weather_widget_provider2);
        waitFor(id, R.id.widget_temp, "28.38°C");

        FragmentActivity activity = Robolectric.buildActivity(SelectWidgetsActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Four tabs; index 1 is selected next to reach WidgetFragment2's page.
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(1).select();
        // Lets the pager attach the selected fragment before its view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        // If WidgetFragment2 is not attached, page stays null and the spinner lookup below throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WidgetFragment2) page = fragment.getView();
        }
        ((Spinner) page.findViewById(R.id.widget_spinner)).setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.updoadButton).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Requests started from a fragment carry extra bits above the low 16, so only the low 16
        // bits are compared with 91.
        assertEquals(91, pick.requestCode & 0xffff);
        File png = new File(context.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 20 by 10 PNG; its width of 20 is what later proves this file became the widget's
            // background.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://media/pick.png");
        // Registers a provider for the media authority so the resolver accepts the content URI;
        // the provider answers only empty results.
        Robolectric.setupContentProvider(Picked.class, "media");
        // Opening the URI as a stream then yields the PNG's bytes.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new FileInputStream(png));
        // Delivers the picker result as if the user had chosen the file.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The stored path must name a file that exists.
        assertTrue(new File(prefs.getString("custom_image_path_widget2", "")).isFile());

        page.findViewById(R.id.saveButton).performClick();
        // Save records "Custom" as widget two's background choice.
        assertEquals("Custom", prefs.getString("ImageWidget2", null));
        ImageView back = widgets.getViewFor(id).findViewById(R.id.back_image_widget);
        // A width of 20 matches the picked bitmap, so the widget now draws the uploaded image.
        assertEquals(20, ((BitmapDrawable) back.getDrawable()).getBitmap().getWidth());
        // Redrawing with the new background keeps the weather text.
        assertEquals("28.38°C", text(id, R.id.widget_temp));
    }

    /** The picker's provider: it offers no file, so the picked image is read as a stream. */
    public static class Picked extends ContentProvider {
        /**
         * Returns true so the provider counts as loaded.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
