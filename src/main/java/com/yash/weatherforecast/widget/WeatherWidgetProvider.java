/*
 * Drives a home-screen weather widget by building a RemoteViews that shows a location label,
 * temperature, description, icon, day and time over a chosen background, with tap handlers that
 * open activities, show the alarm list or send a "Refresh" broadcast back to this provider. There
 * are two render paths. The system's onUpdate and updateDetails go through updateAppWidget, which
 * starts a background sync when a network is connected and fills the weather once it finishes.
 * updateDetailsFromWeatherActivity goes through updateData, which draws from stored preference
 * values straight away. Both paths call loadLocale first, so localized strings use the saved
 * language.
 */
package com.yash.weatherforecast.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.AlarmClock;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import com.yash.weatherforecast.R;
import com.yash.weatherforecast.activity.SelectLocationActivity;
import com.yash.weatherforecast.activity.WeatherActivity;
import com.yash.weatherforecast.data.WeatherPreferences;
import com.yash.weatherforecast.sync.WeatherSyncTask;
import com.yash.weatherforecast.utilities.Weather;

import java.io.File;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class WeatherWidgetProvider extends AppWidgetProvider {

    /**
     * Replaces the JVM default locale and the context's resource configuration with the given
     * language, then saves the code under "lang". Because updateConfiguration changes this
     * context's Resources, later getString calls such as more_details return text in that
     * language.
     */
    private static void setLocale(String languageCode, Context context) {
        Locale myLocale = new Locale(languageCode);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);

        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("lang", languageCode);
        editor.apply();
    }

    /**
     * Falls back to "en" when "lang" is missing or empty. Since setLocale writes the code it
     * receives, "lang" holds a non-empty value after any call.
     */
    public static void loadLocale(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String languageCode = preferences.getString("lang", "");
        if (languageCode != null && !languageCode.isEmpty()) {
            setLocale(languageCode, context);
        } else {
            setLocale("en", context);
        }
    }

    /**
     * Builds fresh RemoteViews for one widget id. The final push happens only while a network is
     * connected, so offline nothing is sent and the widget keeps what it last showed. Online with
     * a non-empty location, there can be two pushes: one at the end of this method and a later one
     * from the task with the weather filled in.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        Log.d("Widget1", "updateAppWidget");

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_provider);

        String location;

        Log.d("Widget1", "updateAppWidget");

        String city = WeatherPreferences.getCityName(context);
        String country = WeatherPreferences.getCountryName(context);
        String state = WeatherPreferences.getStateName(context);
        // "ImageWidget1" picks the background, with "Transparent" as the default. Each of the four
        // named presets sets a drawable and clears back_image_widget, so a custom photo chosen
        // earlier does not cover it. Any other value is treated as a custom image.
        String imageName = pref.getString("ImageWidget1", "Transparent");
        views.setTextViewText(R.id.full_details, context.getString(R.string.more_details));

        if (imageName.equals("Transparent")) {

            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.linear_layout2);
            views.setImageViewBitmap(R.id.back_image_widget, null);

        } else if (imageName.equals("City")) {

            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image1);
            views.setImageViewBitmap(R.id.back_image_widget, null);

        } else if (imageName.equals("Snow")) {

            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image2);
            views.setImageViewBitmap(R.id.back_image_widget, null);

        } else if (imageName.equals("Sky")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image3);
            views.setImageViewBitmap(R.id.back_image_widget, null);

        } else if (imageName.equals("Sunset")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image4);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else {
            // Custom background: the layout's resource background is removed (0), and the file at
            // custom_image_path_widget1 is decoded into back_image_widget.
            // BitmapFactory.decodeFile returns null for an unreadable file, which clears the
            // image. With no stored path, the image view is left untouched in these views.
            String filePath = pref.getString("custom_image_path_widget1", null);
            views.setInt(R.id.widget_layout, "setBackgroundResource", 0);

            if (filePath != null) {
                views.setInt(R.id.widget_layout, "setBackgroundResource", 0);

                File imgFile = new File(filePath);
                String imagePath = imgFile.getAbsolutePath();
                views.setImageViewBitmap(R.id.back_image_widget, BitmapFactory.decodeFile(imagePath));
            }
        }


        // Joins city, state and country with commas, skipping empty state or country, and trim
        // drops the leading space. For example, "Pune", "" and "India" give " Pune,India", which
        // becomes "Pune,India". When all three are empty the result is "", and the sync task below
        // is skipped.
        if (country.isEmpty() && state.isEmpty()) {
            location = " " + city;
            location = location.trim();
        } else if (country.isEmpty()) {
            location = " " + city + "," + state;
            location = location.trim();
        } else if (state.isEmpty()) {
            location = " " + city + "," + country;
            location = location.trim();
        } else {
            location = " " + city + "," + state + "," + country;
            location = location.trim();
        }

        // getActiveNetworkInfo returns null when there is no active network, so both null and
        // isConnected are checked. This same result gates the push at the end of the method.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {

            if (!location.isEmpty()) {

                // The local task class below fires per widget id. Several tasks can run at once
                // when onUpdate covers many ids.
                class MyTask extends AsyncTask<Context, Void, Weather> {

                    /**
                     * AsyncTask.execute runs onPreExecute synchronously on the calling thread. The
                     * progress bar is therefore already visible in views when the push at the end
                     * of updateAppWidget sends them.
                     */
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                        views.setViewVisibility(R.id.progressBar_widget, View.VISIBLE);
                    }

                    /**
                     * Runs off the main thread and performs the sync through WeatherSyncTask. It
                     * uses the captured context instead of the varargs argument.
                     */
                    protected Weather doInBackground(Context... contexts) {
                        Log.i("Widget1", "doInBackground");


                        return WeatherSyncTask.syncCurrentWeatherWidget(context);
                    }

                    /**
                     * Runs on the main thread after the sync. It rebuilds the location string with
                     * the same rules as the outer method, then reads the stored current-weather
                     * keys from the shared preferences captured from the enclosing method.
                     */
                    @Override
                    protected void onPostExecute(Weather result) {
                        super.onPostExecute(result);

                        String location = "";
                        if (country.isEmpty() && state.isEmpty()) {
                            location = " " + city;
                            location = location.trim();
                        } else if (country.isEmpty()) {
                            location = " " + city + "," + state;
                            location = location.trim();
                        } else if (state.isEmpty()) {
                            location = " " + city + "," + country;
                            location = location.trim();
                        } else {
                            location = " " + city + "," + state + "," + country;
                            location = location.trim();
                        }
                        String description;
                        String temp;
                        String temp_f;
                        int image;
                        String time;
                        String day;

                        description = pref.getString("CurrentDescriptionWidget", null);
                        temp = pref.getString("CurrentTempWidget", null);
                        temp_f = pref.getString("CurrentTempFahrenheitWidget", null);
                        image = pref.getInt("ImageIdWidget", 0);
                        time = pref.getString("CurrentTimeWidget", null);
                        day = pref.getString("CurrentDayWidget", null);

                        // location comes from string concatenation and is never null here, so a
                        // stored time is the real condition. Without one, temperature, icon,
                        // description and time are not set in these views.
                        if (location != null && time != null) {

                            // A temperature unit of exactly "C" shows the Celsius string; any
                            // other value shows the separately stored Fahrenheit string.
                            if (WeatherPreferences.getTemperatureUnit(context).equals("C")) {

                                views.setTextViewText(R.id.widget_temp, temp);

                            } else {
                                views.setTextViewText(R.id.widget_temp, temp_f);
                            }


                            // image is a drawable resource id stored as an int, and it is 0 when
                            // the key is missing.
                            views.setImageViewResource(R.id.widget_image, image);
                            views.setTextViewText(R.id.widget_description, description);
                            views.setTextViewText(R.id.widget_time, day + " " + time);

                            // The label shows the most specific non-empty part: the city, else the
                            // state, else the country. For example, city "" with state "Goa" shows
                            // "Goa".
                            if (!city.isEmpty() && city != null) {
                                views.setTextViewText(R.id.widget_location, city);
                            } else if (!state.isEmpty() && state != null) {
                                views.setTextViewText(R.id.widget_location, state);
                            } else if (!country.isEmpty() && country != null) {
                                views.setTextViewText(R.id.widget_location, country);
                            }
                        }

                        // Hides the progress bar that onPreExecute made visible, then attaches the
                        // same click handlers the outer method sets.
                        views.setViewVisibility(R.id.progressBar_widget, View.GONE);
                        Log.d("Widget1", description + " " + temp + " " + time + " " + day + " " + location);
                        Intent it = new Intent(context, WeatherActivity.class);
                        PendingIntent pIntent = PendingIntent.getActivity(context, 0, it, 0);
                        views.setOnClickPendingIntent(R.id.full_details, pIntent);

                        Intent intent = new Intent(context, SelectLocationActivity.class);
                        PendingIntent locationIntent = PendingIntent.getActivity(context, 0, intent, 0);
                        views.setOnClickPendingIntent(R.id.widget_location, locationIntent);

                        // The sync button sends the "Refresh" broadcast built by getPendingIntent,
                        // which onReceive turns into a full update.
                        PendingIntent syncButton = getPendingIntent(context,
                                appWidgetId);
                        views.setOnClickPendingIntent(R.id.sync_button, syncButton);

                        // The clock opens the system alarm list through
                        // AlarmClock.ACTION_SHOW_ALARMS.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(AlarmClock.ACTION_SHOW_ALARMS), 0);
                        views.setOnClickPendingIntent(R.id.clock, pendingIntent);

                        // Connectivity is checked again when the sync finishes. If no network is
                        // connected at that point, this second push is skipped.
                        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

                        if (networkInfo != null && networkInfo.isConnected()) {
                            appWidgetManager.updateAppWidget(appWidgetId, views);
                        }
                    }
                }

                // One task starts per widget id. Each task reads the same preference keys, so
                // every instance shows the same weather.
                MyTask taskFirst = new MyTask();
                taskFirst.execute(context);
            }


            // The full_details handler is attached here only when online. Offline the method
            // pushes nothing anyway.
            Intent intent = new Intent(context, WeatherActivity.class);
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.full_details, pIntent);

        }

        // These handlers are set on every call, before the connectivity-gated push.
        Intent intent = new Intent(context, SelectLocationActivity.class);
        PendingIntent locationIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.widget_location, locationIntent);

        PendingIntent syncButton = getPendingIntent(context,
                appWidgetId);
        views.setOnClickPendingIntent(R.id.sync_button, syncButton);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(AlarmClock.ACTION_SHOW_ALARMS), 0);
        views.setOnClickPendingIntent(R.id.clock, pendingIntent);


        // Uses the network state read before the task started. When offline, the method sends
        // nothing to the widget host.
        if (networkInfo != null && networkInfo.isConnected()) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Called by the system for scheduled updates and by updateDetails. The locale is loaded first
     * so more_details and other strings are localized before any views are built.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        loadLocale(context);
        Log.d("Widget1", "onUpdate");
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Finds every placed instance of this provider by its ComponentName and runs the full
     * sync-and-render path on all of them.
     */
    public void updateDetails(Context context) {
        Log.d("Widget1", "updateDetails");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));

        onUpdate(context, appWidgetManager, ids);


    }

    /**
     * Records in default preferences, under "Widget1Enabled", that an instance of this widget now
     * exists.
     */
    @Override
    public void onEnabled(Context context) {
        // Called when the first widget is created

        Log.d("Widget1", "onEnabled");
        SharedPreferences status = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = status.edit();
        editor.putBoolean("Widget1Enabled", true);
        editor.apply();


    }

    /**
     * Clears "Widget1Enabled" once the last instance is removed.
     */
    @Override
    public void onDisabled(Context context) {
        // Called when the last widget is disabled

        Log.d("Widget1", "onDisabled");
        SharedPreferences status = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = status.edit();
        editor.putBoolean("Widget1Enabled", false);
        editor.apply();


    }

    /**
     * super.onReceive comes first so the standard widget broadcasts still reach onUpdate,
     * onEnabled and onDisabled. A "Refresh" action refreshes every instance through a new provider
     * object, not only the widget whose id was put in the extra.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if ("Refresh".equals(intent.getAction())) {
            WeatherWidgetProvider provider = new WeatherWidgetProvider();
            Log.d("Widget1", "onReceive");
            provider.updateDetails(context);
        }
    }

    /**
     * Builds an explicit broadcast to this class with action "Refresh". Intents that differ only
     * in extras match the same PendingIntent, and the request code is 0 for every id, so all
     * widget ids share one broadcast here.
     */
    protected static PendingIntent getPendingIntent(Context context, int appWidgetId) {

        Intent intent = new Intent(context, WeatherWidgetProvider.class);
        intent.putExtra("appId", appWidgetId);
        intent.setAction("Refresh");

        Log.d("Widget1", "syncButtonClicked_getPendingIntent");


        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }


    /**
     * Uses the same instance lookup as updateDetails but routes to updateData, which redraws from
     * stored values without a network sync.
     */
    public void updateDetailsFromWeatherActivity(Context context) {
        Log.d("Widget1", "updateDetailsFromWeatherActivity");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));

        onUpdateFromWeatherActivity(context, appWidgetManager, ids);

    }


    /**
     * Loads the saved locale, then redraws each id synchronously through updateData.
     */
    public void onUpdateFromWeatherActivity(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        loadLocale(context);
        Log.d("Widget1", "onUpdateFromWeatherActivity");
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateData(context, appWidgetManager, appWidgetId);
        }
    }


    /**
     * Renders the same content that the sync task's completion step does, but runs on the calling
     * thread with no fetch. It pushes whether or not a network is connected.
     */
    public static void updateData(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        Log.d("Widget1", "updateData");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_provider);
        String temp;
        String temp_f;
        int image;
        String description;
        String time;
        String day;
        String location;

        String city = WeatherPreferences.getCityName(context);
        String country = WeatherPreferences.getCountryName(context);
        String state = WeatherPreferences.getStateName(context);
        views.setTextViewText(R.id.full_details, context.getString(R.string.more_details));

        // Same joining rules as in updateAppWidget. Here the string only feeds the non-null check
        // below.
        if (country.isEmpty() && state.isEmpty()) {
            location = " " + city;
            location = location.trim();
        } else if (country.isEmpty()) {
            location = " " + city + "," + state;
            location = location.trim();
        } else if (state.isEmpty()) {
            location = " " + city + "," + country;
            location = location.trim();
        } else {
            location = " " + city + "," + state + "," + country;
            location = location.trim();
        }

        description = pref.getString("CurrentDescriptionWidget", null);
        temp = pref.getString("CurrentTempWidget", null);
        temp_f = pref.getString("CurrentTempFahrenheitWidget", null);
        image = pref.getInt("ImageIdWidget", 0);
        time = pref.getString("CurrentTimeWidget", null);
        day = pref.getString("CurrentDayWidget", null);


        // Uses the same background mapping as updateAppWidget, including clearing
        // back_image_widget for the presets.
        String imageName = pref.getString("ImageWidget1", "Transparent");

        Log.d("Widget1", description + " " + temp + " " + time + " " + day + " " + imageName);


        if (imageName.equals("Transparent")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.linear_layout2);
            views.setImageViewBitmap(R.id.back_image_widget, null);

        } else if (imageName.equals("City")) {

            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image1);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else if (imageName.equals("Snow")) {

            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image2);
            views.setImageViewBitmap(R.id.back_image_widget, null);

        } else if (imageName.equals("Sky")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image3);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else if (imageName.equals("Sunset")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image4);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else {
            String filePath = PreferenceManager.getDefaultSharedPreferences(context).getString("custom_image_path_widget1", null);
            views.setInt(R.id.widget_layout, "setBackgroundResource", 0);

            if (filePath != null) {
                views.setInt(R.id.widget_layout, "setBackgroundResource", 0);

                File imgFile = new File(filePath);
                String imagePath = imgFile.getAbsolutePath();
                views.setImageViewBitmap(R.id.back_image_widget, BitmapFactory.decodeFile(imagePath));
            }
        }

        // As in the task, location is never null here, so a stored time decides whether the
        // weather fields are filled.
        if (location != null && time != null) {

            if (WeatherPreferences.getTemperatureUnit(context).equals("C")) {

                views.setTextViewText(R.id.widget_temp, temp);
            } else {
                views.setTextViewText(R.id.widget_temp, temp_f);
            }
            views.setImageViewResource(R.id.widget_image, image);
            views.setTextViewText(R.id.widget_description, description);
            views.setTextViewText(R.id.widget_time, day + " " + time);

            if (!city.isEmpty() && city != null) {
                views.setTextViewText(R.id.widget_location, city);
            } else if (!state.isEmpty() && state != null) {
                views.setTextViewText(R.id.widget_location, state);
            } else if (!country.isEmpty() && country != null) {
                views.setTextViewText(R.id.widget_location, country);
            }

        }


        // These handlers match the ones attached in updateAppWidget, so both render paths leave
        // the widget with the same tap behaviour.
        Intent intent = new Intent(context, SelectLocationActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.widget_location, pendingIntent);

        Intent it = new Intent(context, WeatherActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, it, 0);
        views.setOnClickPendingIntent(R.id.full_details, pIntent);

        PendingIntent syncButton = getPendingIntent(context,
                appWidgetId);
        views.setOnClickPendingIntent(R.id.sync_button, syncButton);

        PendingIntent pendingIntents = PendingIntent.getActivity(context, 0, new Intent(AlarmClock.ACTION_SHOW_ALARMS), 0);
        views.setOnClickPendingIntent(R.id.clock, pendingIntents);

        // Sent unconditionally, because everything shown comes from stored values.
        appWidgetManager.updateAppWidget(appWidgetId, views);


    }
}
