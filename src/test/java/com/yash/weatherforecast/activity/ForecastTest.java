/*
 * Tests the forecast, detail, daily and hourly screens against a WeatherApiServer started before
 * each test and stopped after it, whose URL reaches the app through the "weather.api.url"
 * property. open saves a place and waits until the forecast is visible or an error dialog shows,
 * and next builds whatever activity the last click started. row, texts and assertChart read list
 * rows, joined TextView texts and the private temperature arrays of the charts. Unit conversion,
 * an offline start, a failed fetch and a Weather built by hand are covered too.
 */
package com.yash.weatherforecast.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tianma8023.formatter.SunriseSunsetLabelFormatter;
import com.yash.weatherforecast.ChartView2;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.data.WeatherPreferences;
import com.yash.weatherforecast.stub.WeatherApiServer;
import com.yash.weatherforecast.utilities.Weather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.StringJoiner;
import java.util.TimeZone;

/**
 * The forecast screens fed by the weather API stand-in: the expected values are Pune's in
 * stubs/server/weather-data.json, with times shown in India's zone.
 */
@RunWith(RobolectricTestRunner.class)
public class ForecastTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The zone the JVM had before the tests, kept so stopServer can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private WeatherApiServer server;

    @Before
    public void startServer() throws Exception {
        // Expected times such as 02:30 PM depend on the default zone, so it is fixed before
        // anything formats a time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        server = WeatherApiServer.start(0, Paths.get("stubs/server/weather-data.json"));
        System.setProperty("weather.api.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("weather.api.url");
        TimeZone.setDefault(zone);
    }

    @Test
    public void forecastShowsTheFetchedPlaceAndUnitsAfterRestart() throws Exception {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ctx);
        p.edit().putInt("current_background_id", 1).apply();
        // 18.52 is a latitude the server answers with Pune's data.
        ActivityController<WeatherActivity> controller = open(18.52);
        WeatherActivity a = controller.get();
        // The minimum view's own text starts with "| ", which is why "| |" appears between the
        // maximum and the minimum.
        assertEquals(" Pune,India| 01-Jul,21  02:30 PM|Thu|28.38°C|moderate rain|28.7°C| | 22.7°C|5.6 m/s|1004 hPa|78%|UVI: 4.86|23.98°C|75%",
                texts(a, R.id.address, R.id.date_and_time_current, R.id.daily_activity_day, R.id.tempature_current,
                        R.id.weather_description_current, R.id.tempature_current_max, R.id.tempature_current_min,
                        R.id.daily_activity_windspeed, R.id.daily_activity_pressure, R.id.daily_activity_humidity,
                        R.id.daily_activity_uvi, R.id.daily_activity_dew_point, R.id.daily_activity_cloud));
        // The chart holds whole degrees, so the day's 28.7°C maximum becomes 29 in its first slot.
        assertChart(a, R.id.min_max_chart, new int[]{29, 28, 27, 27, 29, 28, 27, 27});
        // mTempNight holds the nightly minima the same way, with 22.7°C showing as 23.
        assertArrayEquals(new int[]{23, 23, 24, 23, 23, 24, 23, 23}, ReflectionHelpers.getField(a.findViewById(R.id.min_max_chart), "mTempNight"));
        SunriseSunsetLabelFormatter sun = ReflectionHelpers.getField(a.findViewById(R.id.ssv2), "labelFormatter");
        assertEquals("06:07 AM-07:13 PM", sun.formatSunriseLabel(null) + "-" + sun.formatSunsetLabel(null));
        RecyclerView hourly = a.findViewById(R.id.recycler_view2), daily = a.findViewById(R.id.recycler_view);
        assertEquals(48, hourly.getAdapter().getItemCount());
        assertEquals(8, daily.getAdapter().getItemCount());
        // Hourly rows start at the current hour, and the hourly list covers 48 hours.
        assertEquals("02:30 PM|28.38°C", texts(row(hourly, 0), R.id.hourly_activity_date, R.id.hourly_activity_temp));
        assertEquals("Fri|28.0°C|23.3°C", texts(row(daily, 1), R.id.daily_activity_day, R.id.daily_activity_max, R.id.daily_activity_min));
        // With background id 1 saved and this data, the layout background is drawn from
        // R.drawable.rain.
        assertEquals(R.drawable.rain, shadowOf(a.findViewById(R.id.main_layout).getBackground()).getCreatedFromResId());
        // Widget values are stored as strings in the default preferences, with maxima and minima
        // rounded, so 28.7 becomes "29".
        assertEquals("28.38°C|29|Fri|23", p.getString("CurrentTempWidget", "") + "|" + p.getString("FullCurrentMaxTempWidget", "")
                + "|" + p.getString("FullDay1DayWidget", "") + "|" + p.getString("FullDay4MinTempWidget", ""));

        // Position 1 of the settings temperature spinner saves unit "F", and idling runs the
        // selection callback.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Spinner) settings.findViewById(R.id.temp_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("F", WeatherPreferences.getTemperatureUnit(ctx));
        // Restarting the forecast screen makes it show the new unit. For example, 28.38 × 9/5 + 32
        // = 83.084, shown as 83.08°F; 28.7 gives 83.66 and 22.7 gives 72.86.
        controller.pause().stop().restart().resume();
        assertEquals("83.08°F|83.66°F| | 72.86°F", texts(a, R.id.tempature_current, R.id.tempature_current_max, R.id.tempature_current_min));
        // Chart maxima are rounded after conversion, so 83.66 becomes 84.
        assertChart(a, R.id.min_max_chart, new int[]{84, 82, 81, 80, 84, 82, 81, 80});
        assertEquals("83.08°F", texts(row(hourly, 0), R.id.hourly_activity_temp));
        // The Friday row converts too: 28.0 gives 82.4°F and 23.3 gives 73.94°F.
        assertEquals("82.4°F|73.94°F", texts(row(daily, 1), R.id.daily_activity_max, R.id.daily_activity_min));
    }

    @Test
    public void panelAndRowsOpenTheirReadingsInDetail() throws Exception {
        WeatherActivity a = open(18.52).get();
        // layout1 is the current-weather panel, and its detail screen shows ll12, which hourly
        // details hide.
        a.findViewById(R.id.layout1).performClick();
        Activity d = next(WeatherDetailActivity.class);
        assertEquals(" 01-Jul,21  02:30 PM|Thu|28.38°C|moderate rain|5.6 m/s|1004 hPa|78%|UVI: 4.86|23.98°C|75%",
                texts(d, R.id.current_date_and_time, R.id.current_day, R.id.current_tempature, R.id.description_weather,
                        R.id.current_wind_speed, R.id.current_pressure, R.id.current_humidity, R.id.current_uvi,
                        R.id.current_dew_point, R.id.current_clouds));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll12).getVisibility());

        // Row 1 of the hourly list is one hour after row 0, hence 03:30 PM.
        row(a.findViewById(R.id.recycler_view2), 1).performClick();
        d = next(WeatherDetailActivity.class);
        assertEquals(" 01-Jul,21  03:30 PM|28.38°C|broken clouds|1005 hPa|79%", texts(d, R.id.current_date_and_time,
                R.id.current_tempature, R.id.description_weather, R.id.current_pressure, R.id.current_humidity));
        assertEquals(View.GONE, d.findViewById(R.id.ll12).getVisibility());

        row(a.findViewById(R.id.recycler_view), 2).performClick();
        d = next(WeatherDetailActivity.class);
        // A daily detail shows the maximum and minimum and hides the single current temperature.
        assertEquals("Sat|27.3°C|23.9°C|light rain|1007 hPa", texts(d, R.id.current_day, R.id.current_tempature_max,
                R.id.current_tempature_min, R.id.description_weather, R.id.current_pressure));
        assertEquals(View.GONE, d.findViewById(R.id.current_tempature).getVisibility());
    }

    @Test
    public void dailyScreenShowsTheWeekAndTheTappedDay() throws Exception {
        // The same open as the other tests, then the button that starts DailyActivity.
        Screens.click(open(18.52).get(), "Daily forecast");
        Activity d = next(DailyActivity.class);
        assertEquals("Thu|Fri|Sat|Sun|Mon|Tue|Wed|Thu", texts(d, R.id.day0, R.id.day1, R.id.day2, R.id.day3,
                R.id.day4, R.id.day5, R.id.day6, R.id.day7));
        assertChart(d, R.id.min_max_chart, new int[]{29, 28, 27, 27, 29, 28, 27, 27});
        int[] panel = {R.id.current_date_and_time, R.id.current_day, R.id.current_tempature_max, R.id.current_tempature_min,
                R.id.description_weather, R.id.daily_activity_windspeed, R.id.daily_activity_pressure,
                R.id.daily_activity_humidity, R.id.current_uvi};
        assertEquals("01-Jul,21|Thu|28.7°C|22.7°C|moderate rain|6.8 m/s|1005 hPa|80%|UVI: 5.2", texts(d, panel));
        // Tapping row 3 moves the panel three days on, from Thursday to Sunday.
        row(d.findViewById(R.id.dailyRecyclerView), 3).performClick();
        assertEquals("04-Jul,21|Sun|26.6°C|22.7°C|overcast clouds|6.8 m/s|1005 hPa|83%|UVI: 5.2", texts(d, panel));
    }

    @Test
    public void hourlyScreenShowsTheHoursAndTheTappedHour() throws Exception {
        Screens.click(open(18.52).get(), "Hourly forecast");
        Activity h = next(WeatherHourlyActivity.class);
        // mTempDay on the hourly chart holds one whole-degree value per hour, 48 in all.
        int[] temps = ReflectionHelpers.getField(h.findViewById(R.id.hours_chart), "mTempDay");
        assertEquals(48, temps.length);
        assertArrayEquals(new int[]{28, 28, 28, 28, 27, 27, 26, 25, 25, 24, 24, 23}, Arrays.copyOf(temps, 12));
        int[] panel = {R.id.date_and_time_current, R.id.daily_activity_day, R.id.tempature_current,
                R.id.weather_description_current, R.id.daily_activity_pressure, R.id.daily_activity_windspeed,
                R.id.daily_activity_humidity, R.id.daily_activity_uvi};
        assertEquals(" 01-Jul,21  02:30 PM|Thu|28.38°C|moderate rain|1004 hPa|5.6 m/s|78%|UVI: 4.86", texts(h, panel));
        // Row 2 is two hours after the first, 04:30 PM.
        row(h.findViewById(R.id.hourlyRecyclerView), 2).performClick();
        assertEquals(" 01-Jul,21  04:30 PM|Thu|28.2°C|light rain|1006 hPa|6.34 m/s|80%|UVI: 3.45", texts(h, panel));

        // The same chart made in code, without layout attributes, draws too.
        ChartView2 chart = new ChartView2(ctx);
        // This part passes when layout and drawing throw nothing; nothing on the bitmap is
        // checked.
        chart.setTempDay(temps);
        chart.layout(0, 0, 960, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(960, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void readingsShowTheCalendarYearAndTheFeelsLikeTemperature() {
        // 31 Dec 2024, 17:30 in India: its week already counts as 2025's.
        Weather w = new Weather(20.5, "clear sky", "Clear", 1735646400, 1735606800, 1735646400, 50, 1010, 2.0, ctx,
                19.5, 1.0, 10.0, 0, 10000, 90);
        // getDate and getDate2 format the same moment on a 12-hour and a 24-hour clock, 05:30 PM
        // and 17:30, and getFeelsLike formats the eleventh constructor argument, 19.5.
        assertEquals("31-Dec,24|31-Dec,24  05:30 PM|31-Dec,24  17:30|19.5°C",
                w.getOnlyDate() + "|" + w.getDate() + "|" + w.getDate2() + "|" + w.getFeelsLike());
    }

    @Test
    public void offlineForecastSurvivesARestart() {
        WeatherPreferences.setDetails(ctx, 18.52, 73.86, "Pune", "", "India");
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("isVisited", true).apply();
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<WeatherActivity> c = Robolectric.buildActivity(WeatherActivity.class).setup();
        c.pause().stop().restart().resume();
        // After the restart the forecast layout stays hidden, since no data could be fetched.
        assertEquals(View.GONE, c.get().findViewById(R.id.linearLayoutVertical).getVisibility());
    }

    @Test
    public void secondFailedFetchShowsTheErrorDialog() throws Exception {
        // open returns once an AlertDialog appears, since the content never becomes visible here.
        WeatherActivity a = open(95).get(); // the stand-in answers 400 to a latitude past 90
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Something went wrong. Make sure you entered city name was correct.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.linearLayoutVertical).getVisibility());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posts, which opens the location picker.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SelectLocationActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Saves the place as the location screen does, opens the forecast and waits for the fetch to end. */
    private ActivityController<WeatherActivity> open(double lat) throws InterruptedException {
        WeatherPreferences.setDetails(ctx, lat, 73.86, "Pune", "", "India");
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("isVisited", true).apply();
        ActivityController<WeatherActivity> c = Robolectric.buildActivity(WeatherActivity.class).setup();
        View content = c.get().findViewById(R.id.linearLayoutVertical);
        // The loop ends when the content shows or an AlertDialog, the error path, appears. Between
        // checks the update step sleeps 20 ms so the fetch thread can answer, up to a 10-second
        // deadline.
        for (long end = System.currentTimeMillis() + 10000; content.getVisibility() != View.VISIBLE
                && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); Thread.sleep(20)) {
            // Fails with this message, rather than hanging, when neither happens in time.
            assertTrue("no answer from the fetch", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return c;
    }

    private Activity next(Class<? extends Activity> type) {
        // Read from the application's shadow, which records starts from every activity. The new
        // screen is then built with that very intent so its extras reach it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // A row exists only once it is laid out, so scrolling and idling bind it. Without that,
        // findViewHolderForAdapterPosition returns null and reading itemView fails.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertChart(Activity a, int id, int[] dayMaxima) {
        // mTempDay is a private field of the chart view, read by reflection, and the expected
        // values are whole degrees.
        assertArrayEquals(dayMaxima, ReflectionHelpers.getField(a.findViewById(id), "mTempDay"));
    }

    private static String texts(Object in, int... ids) {
        StringJoiner s = new StringJoiner("|");
        for (int id : ids) {
            // Takes an Activity or a View as the root. Each id must name a TextView, and the texts
            // are joined with "|" in the order of the ids.
            s.add(((TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id))).getText());
        }
        return s.toString();
    }
}
