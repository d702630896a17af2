/*
 * Drives a home-screen weather widget whose content comes from values kept in the default
 * SharedPreferences. There are two refresh paths. System updates, and the "Refresh" broadcast sent
 * by the widget's sync button, go through onUpdate and updateAppWidget. When online with a saved
 * location, that path shows a progress bar, runs a background sync and then rebuilds the widget
 * from the stored weather keys. onUpdateFromWeatherActivity goes through updateData, which
 * rebuilds the widget at once from those keys without any sync or network check. Both paths call
 * loadLocale first, apply the user's background choice and attach the same click targets. The only
 * state shared between calls lives in preferences: "lang", the background choice and custom image
 * path, the weather keys, and the "Widget2Enabled" flag.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import com.yash.weatherforecast.R;
import com.yash.weatherforecast.activity.SelectLocationActivity;
import com.yash.weatherforecast.activity.WeatherActivity;
import com.yash.weatherforecast.data.WeatherPreferences;
import com.yash.weatherforecast.sync.WeatherSyncTask;

import java.io.File;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class WeatherWidgetProvider2 extends AppWidgetProvider {

    /**
     * Sets the JVM default locale and the context's resource configuration, so later getString
     * calls on this context use the given language. It also stores the code under "lang" with
     * apply(), which writes asynchronously.
     */
    private static void setLocale(String lang1, Context context) {
        Locale myLocale = new Locale(lang1);
        Locale.setDefault(myLocale);
        Configuration configuration = new Configuration();
        configuration.setLocale(myLocale);

        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("lang", lang1);
        editor.apply();
    }

    /**
     * Falls back to "en" when "lang" is missing or empty. Because setLocale writes the code back,
     * a first run with nothing stored leaves "lang" set to "en" afterwards.
     */
    public static void loadLocale(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String language = prefs.getString("lang", "");
        if (language == null || language.isEmpty())
            setLocale("en", context);
        else
            setLocale(language, context);
    }

    /**
     * Builds the views for one widget id, but starts the sync only when a network is connected and
     * the location string is non-empty. Otherwise it returns without pushing anything, so the
     * widget keeps what it last showed and the views built here are dropped.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                       int appWidgetId) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_provider2);
        String cityName = WeatherPreferences.getCityName(context);
        String country = WeatherPreferences.getCountryName(context);
        String state = WeatherPreferences.getStateName(context);
        // Defaults to "Transparent". Any value other than the four named presets falls through to
        // the custom-image branch.
        String imageChoice = prefs.getString("ImageWidget2", "Transparent");
        views.setTextViewText(R.id.full_details, context.getString(R.string.more_details));

        if (imageChoice.equals("Transparent")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.linear_layout2);
            // Each preset clears the overlay bitmap, so a custom image chosen earlier does not
            // stay on top of the new background.
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else if (imageChoice.equals("City")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image1);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else if (imageChoice.equals("Snow")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image2);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else if (imageChoice.equals("Sky")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image3);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else if (imageChoice.equals("Sunset")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image4);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else {
            // Custom choice: the layout background is removed and the stored file is decoded into
            // the overlay image view. If no path is stored, no overlay image is set. decodeFile
            // returns null for a file it cannot read or decode, which leaves the overlay empty.
            String imagePath = prefs.getString("custom_image_path_widget2", null);
            views.setInt(R.id.widget_layout, "setBackgroundResource", 0);
            if (imagePath != null) {
                views.setInt(R.id.widget_layout, "setBackgroundResource", 0);
                File imgFile = new File(imagePath);
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                views.setImageViewBitmap(R.id.back_image_widget, bitmap);
            }
        }
        // Appends the non-empty parts, comma-separated, after a leading space, then trims. For
        // example, city "Pune", state "" and country "India" give " Pune,India", then
        // "Pune,India". If all three are empty the result is "", which blocks the sync below.
        String allLocation = " ";
        if (country.isEmpty() && state.isEmpty())
            allLocation += cityName;
        else if (country.isEmpty())
            allLocation += cityName + "," + state;
        else if (state.isEmpty())
            allLocation += cityName + "," + country;
        else
            allLocation += cityName + "," + state + "," + country;

        allLocation = allLocation.trim();

        // Both a connected network and a non-empty location are needed; offline or with no saved
        // location, the method ends without starting the task.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() && (allLocation != null) && !allLocation.isEmpty()) {
            // Local class so it can capture views, prefs, the location strings and
            // appWidgetId. doInBackground runs off the main thread, while onPreExecute and
            // onPostExecute run on it. onPreExecute pushes only the progress bar; the weather
            // appears when onPostExecute pushes it after the sync.
            class MyTask extends AsyncTask<Context, Void, Void> {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // partiallyUpdateAppWidget applies every action recorded in views so far to
                    // the widget already on screen. The background choice and the details label
                    // set above therefore land here together with the visible progress bar.
                    views.setViewVisibility(R.id.progressBar_widget2, View.VISIBLE);
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
                }

                @Override
                protected Void doInBackground(Context... params) {
                    // params[0] is the context passed to execute below. onPostExecute reads
                    // whatever the preference keys hold once this call returns.
                    WeatherSyncTask.syncCurrentWeatherWidget(params[0]);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {

                    // These are null strings, and image id 0, when nothing has been stored under
                    // the keys.
                    String curDesc = prefs.getString("CurrentDescriptionWidget", null);
                    String curTempC = prefs.getString("CurrentTempWidget", null);
                    String curTempF = prefs.getString("CurrentTempFahrenheitWidget", null);
                    int curImage = prefs.getInt("ImageIdWidget", 0);
                    String time = prefs.getString("CurrentTimeWidget", null);
                    String day = prefs.getString("CurrentDayWidget", null);

                    // Rebuilds the same trimmed location string from the captured city, state and
                    // country, using the same rules as above.
                    String allLoc = " ";
                    if (country.isEmpty() && state.isEmpty())
                        allLoc += cityName;
                    else if (country.isEmpty())
                        allLoc += cityName + "," + state;
                    else if (state.isEmpty())
                        allLoc += cityName + "," + country;
                    else
                        allLoc += cityName + "," + state + "," + country;

                    allLoc = allLoc.trim();
                    // A stored time gates all the weather fields. Without "CurrentTimeWidget",
                    // only the progress bar and the click targets below are updated.
                    if ((allLoc != null) && (time != null)) {
                        String unit = WeatherPreferences.getTemperatureUnit(context);
                        // Any unit other than exactly "C" shows the Fahrenheit string.
                        if (unit.equals("C"))
                            views.setTextViewText(R.id.widget_temp, curTempC);
                        else
                            views.setTextViewText(R.id.widget_temp, curTempF);
                        views.setImageViewResource(R.id.widget_image, curImage);
                        views.setTextViewText(R.id.widget_description, curDesc);
                        views.setTextViewText(R.id.widget_time, day + " " + time);
                        // The label shows the first non-empty value of city, state and country, in
                        // that order.
                        if (!cityName.isEmpty() && (cityName != null))
                            views.setTextViewText(R.id.widget_location, cityName);
                        else if (!state.isEmpty() && (state != null))
                            views.setTextViewText(R.id.widget_location, state);
                        else if (!country.isEmpty() && (country != null))
                            views.setTextViewText(R.id.widget_location, country);

                    }
                    // Hidden before the push, so the full update does not leave the spinner
                    // showing.
                    views.setViewVisibility(R.id.progressBar_widget2, View.GONE);
                    // The full update below replaces the whole widget view, so every click target
                    // is attached again on each refresh. Details opens WeatherActivity, the
                    // location opens SelectLocationActivity, the sync button sends the "Refresh"
                    // broadcast and the clock opens the system alarm list.
                    Intent intent2 = new Intent(context, WeatherActivity.class);
                    PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, 0);
                    views.setOnClickPendingIntent(R.id.full_details, pendingIntent2);

                    Intent intent3 = new Intent(context, SelectLocationActivity.class);
                    PendingIntent pendingIntent3 = PendingIntent.getActivity(context, 0, intent3, 0);
                    views.setOnClickPendingIntent(R.id.widget_location, pendingIntent3);

                    PendingIntent pendingIntent4 = getPendingIntent(context, appWidgetId);
                    views.setOnClickPendingIntent(R.id.sync_button2, pendingIntent4);

                    Intent intent = new Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS);
                    PendingIntent pendingIntent5 = PendingIntent.getActivity(context, 0, intent, 0);
                    views.setOnClickPendingIntent(R.id.clock, pendingIntent5);

                    // Connectivity is checked again after the sync. If it dropped meanwhile, the
                    // full update is skipped and the widget keeps the progress bar shown by
                    // onPreExecute.
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                    }
                }
            }
            // One task is started per widget id, so with several instances the sync runs once per
            // instance.
            new MyTask().execute(context);

        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // The locale is loaded before the loop so R.string lookups in updateAppWidget resolve in
        // the saved language.
        loadLocale(context);
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }


    /**
     * Collects every widget id registered for this provider class and reruns onUpdate, which syncs
     * each instance again.
     */
    public void updateDetails(Context context) {

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context.getPackageName(), getClass().getName());
        int[] ids = widgetManager.getAppWidgetIds(widget);
        onUpdate(context, widgetManager, ids);
    }

    /**
     * The system calls onEnabled when the first instance is placed and onDisabled when the last is
     * removed, so the flag tracks whether any instance of this widget exists.
     */
    @Override
    public void onEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("Widget2Enabled", true);
        editor.apply();
    }

    @Override
    public void onDisabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("Widget2Enabled", false);
        editor.apply();

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // super dispatches the standard widget broadcasts to onUpdate, onEnabled and onDisabled.
        // The custom "Refresh" action sent by the sync button is matched below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        // The "appId" extra is not read, so a tap on any instance refreshes all of them. A new
        // provider object is enough because updateDetails uses no instance fields.
        if (action.equals("Refresh"))
            new WeatherWidgetProvider2().updateDetails(context);
    }

    protected static PendingIntent getPendingIntent(Context context, int appId) {

        // Targets this receiver explicitly with the "Refresh" action that onReceive matches.
        // PendingIntent matching ignores extras, and the request code is 0 for every appId, so all
        // instances share one PendingIntent.
        Intent intent = new Intent(context, WeatherWidgetProvider2.class);
        intent.putExtra("appId", appId);
        intent.setAction("Refresh");
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Same id lookup as updateDetails, but each instance is rendered from stored preferences
     * through updateData, with no sync.
     */
    public void updateDetailsFromWeatherActivity(Context context) {

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context.getPackageName(), getClass().getName());
        int[] ids = widgetManager.getAppWidgetIds(widget);
        onUpdateFromWeatherActivity(context, widgetManager, ids);
    }

    public void onUpdateFromWeatherActivity(Context context, AppWidgetManager appWidgetManager,
                                            int[] appWidgetIds) {
        loadLocale(context);
        for (int appWidgetId : appWidgetIds) {
            updateData(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Synchronous counterpart of updateAppWidget, with the same background, location-label and
     * weather-field rules. It has no network or location check, no progress bar and no sync, so an
     * instance refreshed here shows the stored values even when offline.
     */
    public static void updateData(Context context, AppWidgetManager appWidgetManager,
                                  int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.weather_widget_provider2);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String cityName = WeatherPreferences.getCityName(context);
        String country = WeatherPreferences.getCountryName(context);
        String state = WeatherPreferences.getStateName(context);
        String imageChoice = prefs.getString("ImageWidget2", "Transparent");
        views.setTextViewText(R.id.full_details, context.getString(R.string.more_details));

        if (imageChoice.equals("Transparent")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.linear_layout2);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else if (imageChoice.equals("City")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image1);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else if (imageChoice.equals("Snow")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image2);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else if (imageChoice.equals("Sky")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image3);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else if (imageChoice.equals("Sunset")) {
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image4);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else {
            String imagePath = prefs.getString("custom_image_path_widget2", null);
            views.setInt(R.id.widget_layout, "setBackgroundResource", 0);
            if (imagePath != null) {
                views.setInt(R.id.widget_layout, "setBackgroundResource", 0);
                File imgFile = new File(imagePath);
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                views.setImageViewBitmap(R.id.back_image_widget, bitmap);
            }
        }

        // Same trimmed join as in updateAppWidget. Here the result only passes the null check
        // below and never blocks the update.
        String allLocation = " ";
        if (country.isEmpty() && state.isEmpty())
            allLocation += cityName;
        else if (country.isEmpty())
            allLocation += cityName + "," + state;
        else if (state.isEmpty())
            allLocation += cityName + "," + country;
        else
            allLocation += cityName + "," + state + "," + country;

        allLocation = allLocation.trim();


        String curDesc = prefs.getString("CurrentDescriptionWidget", null);
        String curTempC = prefs.getString("CurrentTempWidget", null);
        String curTempF = prefs.getString("CurrentTempFahrenheitWidget", null);
        int curImage = prefs.getInt("ImageIdWidget", 0);
        String time = prefs.getString("CurrentTimeWidget", null);
        String day = prefs.getString("CurrentDayWidget", null);

        // As in onPostExecute, the weather fields are filled only once "CurrentTimeWidget" has
        // been stored; otherwise the layout's defaults remain.
        if ((allLocation != null) && (time != null)) {
            String unit = WeatherPreferences.getTemperatureUnit(context);
            if (unit.equals("C"))
                views.setTextViewText(R.id.widget_temp, curTempC);
            else
                views.setTextViewText(R.id.widget_temp, curTempF);
            views.setImageViewResource(R.id.widget_image, curImage);
            views.setTextViewText(R.id.widget_description, curDesc);
            views.setTextViewText(R.id.widget_time, day + " " + time);
            // The label shows the first non-empty value of city, state and country. If all are
            // empty, the layout's own text stays.
            if (!cityName.isEmpty() && (cityName != null))
                views.setTextViewText(R.id.widget_location, cityName);
            else if (!state.isEmpty() && (state != null))
                views.setTextViewText(R.id.widget_location, state);
            else if (!country.isEmpty() && (country != null))
                views.setTextViewText(R.id.widget_location, country);
        }

        // Every click target is attached before the full update, since that update replaces the
        // whole view.
        Intent intent3 = new Intent(context, SelectLocationActivity.class);
        PendingIntent pendingIntent3 = PendingIntent.getActivity(context, 0, intent3, 0);
        views.setOnClickPendingIntent(R.id.widget_location, pendingIntent3);

        Intent intent2 = new Intent(context, WeatherActivity.class);
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, 0);
        views.setOnClickPendingIntent(R.id.full_details, pendingIntent2);

        PendingIntent pendingIntent4 = getPendingIntent(context, appWidgetId);
        views.setOnClickPendingIntent(R.id.sync_button2, pendingIntent4);

        Intent intent = new Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS);
        PendingIntent pendingIntent5 = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.clock, pendingIntent5);

        // Full replacement, pushed on every call regardless of network state or whether a location
        // is saved.
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }
}
