/*
 * Renders a home-screen weather widget from values kept in default shared preferences: a chosen
 * background, the saved city, state and country, and cached current-weather fields. onUpdate and
 * the "Refresh" broadcast both lead to updateAppWidget. When the device is online and the location
 * string is non-empty, updateAppWidget runs WeatherSyncTask in the background and then rebuilds
 * and pushes the views. updateDetailsFromWeatherActivity goes through updateData instead, which
 * only reads the cached values and pushes them without syncing. Both paths apply the saved
 * language with loadLocale before building views, and onEnabled/onDisabled record in preferences
 * whether the widget is in use.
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
import android.provider.AlarmClock;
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

public class WeatherWidgetProvider3 extends AppWidgetProvider {

    /**
     * Replaces the process default Locale and the resources' locale, so later context.getString
     * calls such as more_details resolve in that language. It then stores the code under "lang" so
     * the next load reuses it.
     */
    private static void setLocale(String language, Context context) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        //Save the language selected.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("lang", language);
        editor.apply();
    }

    /**
     * A missing or empty "lang" falls back to "en", and that fallback is itself written back under
     * "lang" through setLocale.
     */
    public static void loadLocale(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String language = prefs.getString("lang", "");
        if (language != null && !language.isEmpty()) {
            setLocale(language, context);
        } else {
            setLocale("en", context);
        }
    }

    /**
     * Pushes happen only while a network is connected, so offline nothing reaches the
     * AppWidgetManager. When online with a location, the views are pushed twice. The first push
     * happens at the end of this method, right after execute returns. The second comes from
     * onPostExecute after the sync. Both pushes use the same RemoteViews object, so the second one
     * carries the weather text as well.
     */
    public static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {

        // Declared final so the local MyTask class can read the cached weather keys after the
        // sync.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_provider3);
        String city = WeatherPreferences.getCityName(context);
        String country =WeatherPreferences.getCountryName(context);
        final String state = WeatherPreferences.getStateName(context);
        // "ImageWidget3" picks the background and defaults to "Transparent". Each preset sets the
        // layout's background drawable and clears back_image_widget, so a custom picture shown
        // earlier does not stay on top of it.
        String image = sp.getString("ImageWidget3", "Transparent");
        views.setTextViewText(R.id.full_details, context.getString(R.string.more_details));

        if(image.equals("Transparent")){
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.linear_layout2);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        }else if(image.equals("City")){
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image1);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        }else if(image.equals("Snow")){
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image2);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        }
        else if(image.equals("Sky")){
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image3);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        }
        else if(image.equals("Sunset")){
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image4);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        }else {
            // Any value other than the named presets is treated as a custom picture. The
            // background resource is cleared to 0 and the bitmap is decoded from
            // "custom_image_path_widget3". If no path is stored, the image view is left unset in
            // this RemoteViews. If decodeFile cannot read the file it returns null, which clears
            // the image.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String imagePath = preferences.getString("custom_image_path_widget3", null);
            views.setInt(R.id.widget_layout, "setBackgroundResource", 0);
            if (imagePath != null) {
                views.setInt(R.id.widget_layout, "setBackgroundResource", 0);
                File imageFile = new File(imagePath);
                String absolutePath = imageFile.getAbsolutePath();
                Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
                views.setImageViewBitmap(R.id.back_image_widget, bitmap);
            }
        }
        // Calls isEmpty on country and state, so both getters must return non-null. Example: city
        // "Pune", state "Maharashtra", country "" gives " Pune,Maharashtra", which is trimmed to
        // "Pune,Maharashtra". With all three empty the result trims to "", and the sync below is
        // skipped.
        String loc = country.isEmpty() && state.isEmpty() ? 
                (" " + city )
                : country.isEmpty() ? 
                (" " + city + "," + state) 
                : state.isEmpty() ? 
                (" " + city + "," + country) 
                : (" " + city + "," + state + "," + country);
        // Used only to decide whether to sync; the label shown on the widget is chosen separately
        // from city, state and country.
        final String location = loc.trim();

        // Read once here, both for the sync check and for the final push at the end of this
        // method.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A local AsyncTask that captures views, sp, location, city, state, country and
        // appWidgetId from the enclosing call. A new instance is created for each updateAppWidget
        // call.
        class MyTask extends AsyncTask<Context, Void, Void> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // This only records the change in views. execute runs onPreExecute before it
                // returns, so the push at the end of updateAppWidget shows the spinner, and
                // onPostExecute hides it with the second push.
                views.setViewVisibility(R.id.progressBar_widget3, View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Context... params) {
                // Runs the sync off the main thread; params[0] is the context passed to execute.
                // No value is returned, because onPostExecute reads its data from sp.
                WeatherSyncTask.syncCurrentWeatherWidget(params[0]);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                // "CurrentTimeWidget" decides whether cached weather exists. Without it, no
                // weather fields are set, and this pass only hides the spinner and sets the click
                // targets.
                String description = sp.getString("CurrentDescriptionWidget", null);
                String cTemp = sp.getString("CurrentTempWidget", null);
                String fTemp = sp.getString("CurrentTempFahrenheitWidget", null);
                int imageId = sp.getInt("ImageIdWidget", 0);
                String time = sp.getString("CurrentTimeWidget", null);
                String day = sp.getString("CurrentDayWidget", null);
                if(location != null) {
                    if (time != null){
                    // A unit of exactly "C" shows the Celsius string; any other unit shows the
                    // Fahrenheit one.
                    if (WeatherPreferences.getTemperatureUnit(context).equals("C")) {
                        views.setTextViewText(R.id.widget_temp, cTemp);
                    } else {
                        views.setTextViewText(R.id.widget_temp, fTemp);
                    }
                    // If "ImageIdWidget" is missing, resource id 0 is used.
                    views.setImageViewResource(R.id.widget_image, imageId);
                    views.setTextViewText(R.id.widget_description, description);
                    views.setTextViewText(R.id.widget_time, (day) + " " + time);
                    // The label is the first non-empty value of city, state and country. For
                    // example, city "" and state "Kerala" shows "Kerala". If all three are empty,
                    // widget_location keeps its layout text.
                    if (!city.isEmpty() && city != null) {
                        views.setTextViewText(R.id.widget_location, city);
                    } else if (!state.isEmpty() && state != null) {
                        views.setTextViewText(R.id.widget_location, state);
                    } else if (!country.isEmpty() && country != null) {
                        views.setTextViewText(R.id.widget_location, country);
                    }
                }
                }
                views.setViewVisibility(R.id.progressBar_widget3, View.GONE);
                // Sets the same click targets as the enclosing method, on the same views object,
                // before the second push.
                Intent intent2 = new Intent(context, WeatherActivity.class);
                PendingIntent pi1 = PendingIntent.getActivity(context, 0, intent2, 0);
                views.setOnClickPendingIntent(R.id.full_details, pi1);

                Intent intent = new Intent(context, SelectLocationActivity.class);
                PendingIntent pendingIntents = PendingIntent.getActivity(context, 0, intent, 0);
                views.setOnClickPendingIntent(R.id.widget_location, pendingIntents);

                // Perform sync when user clicks on the widgets perform on click
                views.setOnClickPendingIntent(R.id.sync_button3,
                        getPendingIntent(context, appWidgetId));

                Intent intent3 = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                PendingIntent pi3 = PendingIntent.getActivity(context, 0, intent3, 0);
                views.setOnClickPendingIntent(R.id.clock, pi3);

                // Connectivity is checked again after the sync; if the network dropped in the
                // meantime, the refreshed views are not pushed.
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }

            }
        }
        // Sync only when online and a location is set
        if (networkInfo != null && networkInfo.isConnected() && location != null && !location.isEmpty()) {
            // The sync starts only when online and a non-empty location exists, which matches the
            // check in the comment above.
            MyTask task1 = new MyTask();
            task1.execute(context);
        }
        // full_details opens WeatherActivity, widget_location opens SelectLocationActivity, and
        // clock opens the system alarm list through AlarmClock.ACTION_SHOW_ALARMS. Each
        // PendingIntent uses request code 0 and flags 0.
        Intent intent2 = new Intent(context, WeatherActivity.class);
        PendingIntent pi1 = PendingIntent.getActivity(context, 0, intent2, 0);
        views.setOnClickPendingIntent(R.id.full_details, pi1);

        Intent intent = new Intent(context, SelectLocationActivity.class);
        PendingIntent pendingIntents = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.widget_location, pendingIntents);

        // Perform sync when user clicks on the widgets perform on click
        views.setOnClickPendingIntent(R.id.sync_button3,
                getPendingIntent(context, appWidgetId));

        Intent intent3 = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        PendingIntent pi3 = PendingIntent.getActivity(context, 0, intent3, 0);
        views.setOnClickPendingIntent(R.id.clock, pi3);

        // When offline, the widget keeps whatever it last showed, because these views are never
        // sent.
        if (networkInfo != null && networkInfo.isConnected()) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The locale is loaded first, so strings such as more_details come out in the saved
        // language for every instance.
        loadLocale(context);
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }

    }

    /**
     * Collects the ids of every instance of this provider class and reruns onUpdate. A Refresh
     * from one widget's button therefore re-syncs all of them.
     */
    public void updateDetails(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), getClass().getName()));

        onUpdate(context, appWidgetManager, ids);
    }

    @Override
    public void onEnabled(Context context) {
        // Called when the first instance of this widget is placed; the flag lets other code check
        // whether the widget is in use.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("Widget3Enabled", true);
        editor.apply();
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last instance is removed; it clears the same flag.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("Widget3Enabled", false);
        editor.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class first handles the standard widget broadcasts, including routing update
        // requests to onUpdate.
        super.onReceive(context, intent);
        // A "Refresh" broadcast updates every instance, whatever "appId" extra it carries.
        if (intent.getAction().equals("Refresh")) {
            // All widgets of this provider receive the update call
            WeatherWidgetProvider3 provider = new WeatherWidgetProvider3();
            provider.updateDetails(context);
        }
    }

    /**
     * Sends a broadcast back to this provider with action "Refresh". Intents that differ only in
     * their extras match the same PendingIntent, so all instances share one. With flags 0, the
     * extras of an existing PendingIntent are kept.
     */
    protected static PendingIntent getPendingIntent(Context context, int appId) {

        final Intent intent = new Intent(context, WeatherWidgetProvider3.class);
        intent.putExtra("appId", appId);
        intent.setAction("Refresh");
        return PendingIntent.getBroadcast(context, 0, intent, 0);

    }

    /**
     * Gathers the ids just like updateDetails, but routes them to updateData, so no network sync
     * happens.
     */
    public void updateDetailsFromWeatherActivity(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), getClass().getName()));
        onUpdateFromWeatherActivity(context, appWidgetManager, ids);
    }

    /**
     * Refreshes each instance from the cached values alone, after applying the saved language.
     */
    public void onUpdateFromWeatherActivity(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        loadLocale(context);
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateData(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Builds the same views as updateAppWidget, but only from values already cached in
     * preferences. It does not check connectivity and always pushes, so it also works offline.
     */
    public static void updateData(final Context context, AppWidgetManager appWidgetManager,
                                  int appWidgetId) {

        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_provider3);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String city = WeatherPreferences.getCityName(context);
        String country = WeatherPreferences.getCountryName(context);
        String state = WeatherPreferences.getStateName(context);
        // Background selection follows the same rules as in updateAppWidget: the named presets or
        // the custom image path.
        String image = sp.getString("ImageWidget3", "Transparent");
        views.setTextViewText(R.id.full_details, context.getString(R.string.more_details));

        if(image.equals("Transparent")){
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.linear_layout2);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        }else if(image.equals("City")){
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image1);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        }else if(image.equals("Snow")){
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image2);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        }
        else if(image.equals("Sky")){
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image3);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        }
        else if(image.equals("Sunset")){
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.widget_image4);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        }else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String imagePath = preferences.getString("custom_image_path_widget3", null);
            views.setInt(R.id.widget_layout, "setBackgroundResource", 0);
            if (imagePath != null) {
                views.setInt(R.id.widget_layout, "setBackgroundResource", 0);
                File imageFile = new File(imagePath);
                String absolutePath = imageFile.getAbsolutePath();
                Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
                views.setImageViewBitmap(R.id.back_image_widget, bitmap);
            }
        }
        // Same location composition as in updateAppWidget; it also requires country and state to
        // be non-null.
        String loc = country.isEmpty() && state.isEmpty() ? (" " + city) : country.isEmpty() ? (" " + city + "," + state) : state.isEmpty() ? (" " + city + "," + country) : (" " + city + "," + state + "," + country);
        final String location = loc.trim();

        String description = sp.getString("CurrentDescriptionWidget", null);
        String cTemp = sp.getString("CurrentTempWidget", null);
        String fTemp = sp.getString("CurrentTempFahrenheitWidget", null);
        int imageId = sp.getInt("ImageIdWidget",0);
        String time = sp.getString("CurrentTimeWidget", null);
        String day = sp.getString("CurrentDayWidget", null);
        // Weather fields are filled only when a cached time exists. The location label then falls
        // back from city to state to country.
        if(location != null && time != null) {
            if(WeatherPreferences.getTemperatureUnit(context).equals("C")){
                views.setTextViewText(R.id.widget_temp, cTemp);
            } else{
                views.setTextViewText(R.id.widget_temp, fTemp);
            }
            views.setImageViewResource(R.id.widget_image,imageId);
            views.setTextViewText(R.id.widget_description,description);
            views.setTextViewText(R.id.widget_time, (day)+ " " + time);
            if(!city.isEmpty() && city != null) {
                views.setTextViewText(R.id.widget_location, city);
            }else if(!state.isEmpty() && state != null){
                views.setTextViewText(R.id.widget_location, state);
            }else if(!country.isEmpty() && country != null){
                views.setTextViewText(R.id.widget_location, country);
            }
        }
        // These click targets match updateAppWidget. The sync button sends "Refresh", which
        // re-syncs every instance through onReceive.
        Intent intent = new Intent(context, SelectLocationActivity.class);
        PendingIntent pendingIntents = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.widget_location, pendingIntents);

        Intent intent2 = new Intent(context, WeatherActivity.class);
        PendingIntent pi1 = PendingIntent.getActivity(context, 0, intent2, 0);
        views.setOnClickPendingIntent(R.id.full_details, pi1);

        // Perform sync when user clicks on the widgets perform on click
        views.setOnClickPendingIntent(R.id.sync_button3,
                getPendingIntent(context, appWidgetId));

        // The alarm-list intent targets whichever app handles ACTION_SHOW_ALARMS. The views are
        // then pushed unconditionally for this appWidgetId.
        Intent intent3 = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        PendingIntent pi3 = PendingIntent.getActivity(context, 0, intent3, 0);
        views.setOnClickPendingIntent(R.id.clock, pi3);

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }
}
