/*
 * Renders a four-day weather home-screen widget from values kept in the default shared
 * preferences, after applying the saved app language. Two paths fill the same layout.
 * updateAppWidget, reached through onUpdate, updateDetails and the "Refresh" broadcast, runs a
 * background sync when a network is connected and a location is set, and then reads the stored
 * keys and pushes the views. updateData, reached through updateDetailsFromWeatherActivity, reads
 * the keys at once, with no sync and no network check. Both paths pick a background from
 * "ImageWidget4", choose Celsius or Fahrenheit text from WeatherPreferences, and attach click
 * actions for the weather screen, the location picker, the alarm list and a refresh broadcast back
 * to this provider.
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
import android.content.res.Resources;
import android.graphics.Bitmap;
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

import java.io.File;
import java.util.Locale;

/**
 * Widget provider whose static helpers build a fresh RemoteViews for each widget id on every
 * refresh, so nothing is carried between updates except what is stored in shared preferences and
 * what the host last received.
 */
public class WeatherWidgetProvider4 extends AppWidgetProvider {
    /**
     * Builds a Locale from the language code, makes it the JVM default and pushes it into the app
     * resources, so later getString calls such as more_details resolve in that language. Only the
     * locale is set on the fresh Configuration. The code is then written back under "lang" with
     * apply(), which saves asynchronously, so loadLocale finds the same value on the next update.
     */
    private static void setLocale(String lang, Context context) {

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config= new Configuration();
        config.setLocale(locale);

        Resources resources = context.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lang", lang);
        editor.apply();
    }
    /**
     * Restores the language saved under "lang" and falls back to "en" when the stored value is
     * missing or empty. For example, a stored "fr" calls setLocale("fr"), while a fresh install
     * reads "" and calls setLocale("en"). Because setLocale always writes its argument back, the
     * fallback also stores "en" from then on.
     */
    public  static void loadLocale(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String language = preferences.getString("lang", "");
        if (language != null) {
            if(!language.isEmpty())
                setLocale(language, context);
            else
                setLocale("en", context);
        }
        else
            setLocale("en", context);

    }
    /**
     * Builds the broadcast sent by the sync button. It is an explicit intent to this provider
     * class, and its action "Refresh" is the string onReceive matches to trigger a full refresh.
     * The widget id travels as the "appId" extra.
     */
    protected static PendingIntent getPendingIntent(Context context, int appId) {
        Intent active = new Intent(context, WeatherWidgetProvider4.class);
        active.putExtra("appId",appId);
        active.setAction("Refresh");
        return(PendingIntent.getBroadcast(context, 0, active, 0));
    }
   /**
    * Asynchronous refresh path. It sets the background and computes the location string right
    * away, and then, only when a connected network and a non-empty location exist, starts MyTask
    * to sync and fill the views. Otherwise it returns without pushing anything, so the widget
    * keeps the views it last showed.
    */
   public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
       // Captured by MyTask, whose onPostExecute reads the synced values from this same preference
       // store.
       SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
       RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_provider4);
       String cityName = WeatherPreferences.getCityName(context);
       String stateName = WeatherPreferences.getStateName(context);
       String countryName = WeatherPreferences.getCountryName(context);
       // The background choice defaults to "Transparent" when no value has been stored yet.
       String img= sharedPrefs.getString("ImageWidget4", "Transparent");
       views.setTextViewText(R.id.full_details,context.getString(R.string.more_details));
       // Each of the five named choices sets a drawable on the layout and clears the overlay
       // bitmap, so a custom picture chosen earlier does not stay visible on top. Any other stored
       // value is treated as a custom image.
       if(img.equals("Transparent")){
           views.setInt(R.id.widget_layout,"setBackgroundResource", R.drawable.linear_layout2);
           views.setImageViewBitmap(R.id.back_image_widget, null);
       }else if(img.equals("City")){
           views.setInt(R.id.widget_layout,"setBackgroundResource", R.drawable.widget_image1);
           views.setImageViewBitmap(R.id.back_image_widget, null);
       } else if(img.equals("Snow")){
           views.setInt(R.id.widget_layout,"setBackgroundResource", R.drawable.widget_image2);
           views.setImageViewBitmap(R.id.back_image_widget, null);
       } else if(img.equals("Sky")){
           views.setInt(R.id.widget_layout,"setBackgroundResource", R.drawable.widget_image3);
           views.setImageViewBitmap(R.id.back_image_widget, null);
       }else if(img.equals("Sunset")){
           views.setInt(R.id.widget_layout,"setBackgroundResource", R.drawable.widget_image4);
           views.setImageViewBitmap(R.id.back_image_widget, null);
       }else{
           // Custom background: load the bitmap from the saved image file.
           SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
           // Path of the user's custom background picture. When it is null, the layout background
           // is cleared and no bitmap is set.
           String imagePath = preferences.getString("custom_image_path_widget4", null);
           // Removing the drawable background leaves the back_image_widget bitmap as the only
           // backdrop.
           views.setInt(R.id.widget_layout,"setBackgroundResource", 0);
           if (imagePath != null) {
               views.setInt(R.id.widget_layout,"setBackgroundResource", 0);
               // decodeFile returns null when the file is missing or cannot be decoded, and a null
               // bitmap leaves the image view empty.
               Bitmap bitmap = BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath());
               views.setImageViewBitmap(R.id.back_image_widget, bitmap);
           }
       }
       // Joins the non-empty parts with commas after a leading space, which trim removes. For
       // example, city "Pune", state "" and country "India" give " Pune,India" and then
       // "Pune,India". An empty city with state "Ohio" gives ",Ohio", so the result is empty only
       // when all three names are empty, and that is the case that blocks the sync below.
       String location="";
       if(countryName.isEmpty()){
           if(stateName.isEmpty()){
               location =" "+cityName;
           }else {
               location =" "+cityName+","+stateName;
           }
       }else {
           if(stateName.isEmpty()){
               location =" "+cityName+","+ countryName;
           }else {
               location =" "+cityName+","+stateName+","+ countryName;
           }
       }
       location=location.trim();
       ConnectivityManager cm =
               (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

       // getActiveNetworkInfo returns null when no network is active, so the null test must come
       // before isConnected.
       NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
       if (activeNetwork != null &&
               activeNetwork.isConnected() && location != null && !location.isEmpty()){
        // Syncs the weather in the background, then fills and pushes the widget views
        class MyTask extends AsyncTask<Context, Void, Void> {

            /**
             * Runs on the main thread before the sync. It shows the progress spinner with a
             * partial update, which merges only that change into the widget and keeps the values
             * already on screen.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                views.setViewVisibility(R.id.progressBar_widget4,View.VISIBLE);
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
            }

            @Override
            protected Void doInBackground(Context... params) {
                // params[0] is the context handed to execute below. The sync runs off the main
                // thread, and the widget is filled only after it returns.
                WeatherSyncTask.syncFullWeatherDetailsWidget(params[0]);
                Log.i("Widget-4-Testing","doInBackground");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Log.i("Widget-4-Testing","onPostExecute ");
                // Rebuilt here with the same rules as the outer method, from the city, state and
                // country captured when the task was created.
                String location="";
                if(countryName.isEmpty()){
                    if(stateName.isEmpty()){
                        location =" "+cityName;
                    }else {
                        location =" "+cityName+","+stateName;
                    }
                }else {
                    if(stateName.isEmpty()){
                        location =" "+cityName+","+ countryName;
                    }else {
                        location =" "+cityName+","+stateName+","+ countryName;
                    }
                }
                location=location.trim();
                // Read after the sync finishes. Missing string keys come back as null and missing
                // image ids as 0.
                String gridCurrentDescription=sharedPrefs.getString("FullCurrentDescriptionWidget", null);
                String gridCurrentTemp= sharedPrefs.getString("FullCurrentTempWidget", null);
                String gridCurrentTempFaren= sharedPrefs.getString("FullCurrentTempFahrenheitWidget", null);
                String gridCurrentMaxTemp= sharedPrefs.getString("FullCurrentMaxTempWidget", null);
                String gridCurrentMaxTempFaren= sharedPrefs.getString("FullCurrentMaxTempFahrenheitWidget", null);
                String gridCurrentMinTemp= sharedPrefs.getString("FullCurrentMinTempWidget", null);
                String gridCurrentMinTempFaren= sharedPrefs.getString("FullCurrentMinTempFahrenheitWidget", null);
                int gridCurrentImageId=sharedPrefs.getInt("FullCurrentImageIdWidget", 0);
                String gridCurrentTime=sharedPrefs.getString("FullCurrentTimeWidget", null);
                String gridCurrentDay=sharedPrefs.getString("FullCurrentDayWidget", null);

                String gridDay1DescriptionWidget=sharedPrefs.getString("FullDay1DescriptionWidget",null);
                String gridDay1MaxTemp=sharedPrefs.getString("FullDay1MaxTempWidget",null);
                String gridDay1MaxTempFahrenheit=sharedPrefs.getString("FullDay1MaxTempFahrenheitWidget",null);
                String gridDay1MinTemp=sharedPrefs.getString("FullDay1MinTempWidget",null);
                String gridDay1MinTempFahrenheit=sharedPrefs.getString("FullDay1MinTempFahrenheitWidget",null);
                int gridDay1ImageId=sharedPrefs.getInt("FullDay1ImageIdWidget",0);
                String gridDay1Day=sharedPrefs.getString("FullDay1DayWidget",null);
                String gridDay2DescriptionWidget=sharedPrefs.getString("FullDay2DescriptionWidget",null);
                String gridDay2MaxTemp=sharedPrefs.getString("FullDay2MaxTempWidget",null);
                String gridDay2MaxTempFahrenheit=sharedPrefs.getString("FullDay2MaxTempFahrenheitWidget",null);
                String gridDay2MinTemp=sharedPrefs.getString("FullDay2MinTempWidget",null);
                String gridDay2MinTempFahrenheit=sharedPrefs.getString("FullDay2MinTempFahrenheitWidget",null);
                int gridDay2ImageId=sharedPrefs.getInt("FullDay2ImageIdWidget",0);
                String gridDay2Day=sharedPrefs.getString("FullDay2DayWidget",null);
                String gridDay3DescriptionWidget=sharedPrefs.getString("FullDay3DescriptionWidget",null);
                String gridDay3MaxTemp=sharedPrefs.getString("FullDay3MaxTempWidget",null);
                String gridDay3MaxTempFahrenheit=sharedPrefs.getString("FullDay3MaxTempFahrenheitWidget",null);
                String gridDay3MinTemp=sharedPrefs.getString("FullDay3MinTempWidget",null);
                String gridDay3MinTempFahrenheit=sharedPrefs.getString("FullDay3MinTempFahrenheitWidget",null);
                int gridDay3ImageId=sharedPrefs.getInt("FullDay3ImageIdWidget",0);
                String gridDay3Day=sharedPrefs.getString("FullDay3DayWidget",null);
                String gridDay4DescriptionWidget=sharedPrefs.getString("FullDay4DescriptionWidget",null);
                String gridDay4MaxTemp=sharedPrefs.getString("FullDay4MaxTempWidget",null);
                String gridDay4MaxTempFahrenheit=sharedPrefs.getString("FullDay4MaxTempFahrenheitWidget",null);
                String gridDay4MinTemp=sharedPrefs.getString("FullDay4MinTempWidget",null);
                String gridDay4MinTempFahrenheit=sharedPrefs.getString("FullDay4MinTempFahrenheitWidget",null);
                int gridDay4ImageId=sharedPrefs.getInt("FullDay4ImageIdWidget",0);
                String gridDay4Day=sharedPrefs.getString("FullDay4DayWidget",null);
                // A null current time means no current conditions are stored. In that case the
                // temperatures, description, icon, time and location label are left as they are in
                // the layout, while the day rows below are still set.
                if(location!=null && gridCurrentTime!=null) {
                    // A unit of "C" selects the Celsius strings. Any other value falls through to
                    // the Fahrenheit ones.
                    if (WeatherPreferences.getTemperatureUnit(context).equals("C")) {
                        views.setTextViewText(R.id.widget_temp,gridCurrentTemp);
                        // Each range is max and min joined by "~". For example, "31°" and "24°"
                        // show as "31°~24°".
                        views.setTextViewText(R.id.widget_temp_max_min,gridCurrentMaxTemp+"~"+ gridCurrentMinTemp);
                        views.setTextViewText(R.id.widget_temp_max_min_d1,gridDay1MaxTemp+"~"+ gridDay1MinTemp);
                        views.setTextViewText(R.id.widget_temp_max_min_d2,gridDay2MaxTemp+"~"+ gridDay2MinTemp);
                        views.setTextViewText(R.id.widget_temp_max_min_d3,gridDay3MaxTemp+"~"+ gridDay3MinTemp);
                        views.setTextViewText(R.id.widget_temp_max_min_d4,gridDay4MaxTemp+"~"+ gridDay4MinTemp);
                    } else {
                        views.setTextViewText(R.id.widget_temp,gridCurrentTempFaren);
                        views.setTextViewText(R.id.widget_temp_max_min,gridCurrentMaxTempFaren+"~"+ gridCurrentMinTempFaren);
                        views.setTextViewText(R.id.widget_temp_max_min_d1,gridDay1MaxTempFahrenheit+"~"+ gridDay1MinTempFahrenheit);
                        views.setTextViewText(R.id.widget_temp_max_min_d2,gridDay2MaxTempFahrenheit+"~"+ gridDay2MinTempFahrenheit);
                        views.setTextViewText(R.id.widget_temp_max_min_d3,gridDay3MaxTempFahrenheit+"~"+ gridDay3MinTempFahrenheit);
                        views.setTextViewText(R.id.widget_temp_max_min_d4,gridDay4MaxTempFahrenheit+"~"+ gridDay4MinTempFahrenheit);
                    }
                    views.setImageViewResource(R.id.widget_image,gridCurrentImageId);
                    views.setTextViewText(R.id.widget_description,gridCurrentDescription);
                    // The day and time are joined by one space, for example "Mon" and "10:30" show
                    // as "Mon 10:30".
                    views.setTextViewText(R.id.widget_time,gridCurrentDay+" "+gridCurrentTime);
                    // The label shows the first non-empty name in the order city, state, country.
                    // If all three are empty, no text is set and the layout's own text stays.
                    if(!cityName.isEmpty()){
                        if(cityName!=null){
                            views.setTextViewText(R.id.widget_location,cityName);
                        }
                    } else if(!stateName.isEmpty()) {
                        if(stateName!=null) {
                            views.setTextViewText(R.id.widget_location,stateName);
                        }
                    } else{
                        if (!countryName.isEmpty()) {
                            if(countryName!=null) {
                                views.setTextViewText(R.id.widget_location,countryName);
                            }
                        }
                    }
                }

                // These four forecast rows are set whether or not the guard above passed.
                views.setTextViewText(R.id.widget_day_d1,gridDay1Day);
                views.setTextViewText(R.id.widget_day_d2,gridDay2Day);
                views.setTextViewText(R.id.widget_day_d3,gridDay3Day);
                views.setTextViewText(R.id.widget_day_d4,gridDay4Day);
                views.setImageViewResource(R.id.widget_image_d1,gridDay1ImageId);
                views.setImageViewResource(R.id.widget_image_d2,gridDay2ImageId);
                views.setImageViewResource(R.id.widget_image_d3,gridDay3ImageId);
                views.setImageViewResource(R.id.widget_image_d4,gridDay4ImageId);
                // Hides the spinner that onPreExecute showed. It takes effect only through the
                // full update at the end of this method.
                views.setViewVisibility(R.id.progressBar_widget4,View.GONE);

                // Tapping the more-details text opens WeatherActivity.
                Intent intent2 = new Intent(context, WeatherActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        0, intent2, 0);
                //Sets the OnClickPendingIntent for this view.
                views.setOnClickPendingIntent(R.id.full_details, pendingIntent);
                // Tapping the location label opens the location picker.
                Intent intent1 = new Intent(context, SelectLocationActivity.class);
                PendingIntent pendingIntentToSelectLocationActivity = PendingIntent.getActivity(context,
                        0, intent1, 0);
                views.setOnClickPendingIntent(R.id.widget_location,pendingIntentToSelectLocationActivity);
                // The sync button sends the "Refresh" broadcast that onReceive handles.
                views.setOnClickPendingIntent(R.id.sync_button4, getPendingIntent(context, appWidgetId));
                // The clock icon opens the system list of alarms through the standard AlarmClock
                // action.
                Intent alarmIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                PendingIntent alarmPendingIntent = PendingIntent.getActivity(context,0,alarmIntent,0);
                views.setOnClickPendingIntent(R.id.clock, alarmPendingIntent);
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                // The network is checked again after the sync. If it dropped in the meantime, the
                // filled views are not pushed and the host keeps what it last received.
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnected();
                if (isConnected) {
                    // Instruct the widget manager to update the widget
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            }
        }
        // One task is created for each widget id. AsyncTask.execute runs tasks one after another
        // on a shared background thread, so several widget instances sync in turn.
        MyTask myTask = new MyTask();
        myTask.execute(context);
        }
    }
    /**
     * The saved locale is applied before any views are built, so the more_details text and other
     * resources resolve in the chosen language for every widget id in the batch.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        loadLocale(context);
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
    /**
     * Called when the first instance of this widget is placed. It records the flag under
     * "Widget4Enabled" so other code can tell that at least one instance exists.
     */
    @Override
    public void onEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Widget4Enabled",true);
        editor.apply();
    }
    /**
     * Called when the last instance is removed. It clears the same flag.
     */
    @Override
    public void onDisabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Widget4Enabled",false);
        editor.apply();
    }
    /**
     * Refreshes every placed instance of this provider. The ids are looked up through getClass, so
     * the method works on any instance, including the throwaway one that onReceive creates. It
     * goes through onUpdate, so the locale load and the network-gated sync both apply.
     */
    public void updateDetails(Context context){
        // Get all ids
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, getClass());
        int[] ids = appWidgetManager.getAppWidgetIds(componentName);
        onUpdate(context,appWidgetManager,ids);
    }

    /**
     * Same id lookup as updateDetails, but it goes through the synchronous updateData path, which
     * shows stored values without syncing first.
     */
    public void updateDetailsFromWeatherActivity(Context context){
        // Get all ids
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, getClass());
        int[] ids = appWidgetManager.getAppWidgetIds(componentName);
        onUpdateFromWeatherActivity(context,appWidgetManager,ids);
    }
    /**
     * Loads the saved locale and then redraws each given id straight from the stored preferences.
     */
    public void onUpdateFromWeatherActivity(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        loadLocale(context);
        for (int appWidgetId : appWidgetIds) {
            updateData(context, manager, appWidgetId);
        }

    }
    /**
     * Synchronous counterpart of updateAppWidget. It builds the same views from the stored keys
     * and pushes them at once, with no sync, no network check and no progress spinner, so it shows
     * whatever was last saved.
     */
    public static void updateData(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_provider4);

        // Keys read here are the same ones MyTask reads after syncing.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String cityName = WeatherPreferences.getCityName(context);
        String stateName = WeatherPreferences.getStateName(context);
        String countryName = WeatherPreferences.getCountryName(context);
        // Uses the same background rules as updateAppWidget: five named drawables, or a custom
        // bitmap for any other value.
        String img= sharedPrefs.getString("ImageWidget4", "Transparent");
        views.setTextViewText(R.id.full_details,context.getString(R.string.more_details));
        if(img.equals("Transparent")){
            views.setInt(R.id.widget_layout,"setBackgroundResource", R.drawable.linear_layout2);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        }else if(img.equals("City")){
            views.setInt(R.id.widget_layout,"setBackgroundResource", R.drawable.widget_image1);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else if(img.equals("Snow")){
            views.setInt(R.id.widget_layout,"setBackgroundResource", R.drawable.widget_image2);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        } else if(img.equals("Sky")){
            views.setInt(R.id.widget_layout,"setBackgroundResource", R.drawable.widget_image3);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        }else if(img.equals("Sunset")){
            views.setInt(R.id.widget_layout,"setBackgroundResource", R.drawable.widget_image4);
            views.setImageViewBitmap(R.id.back_image_widget, null);
        }else{
            // Custom background: load the bitmap from the saved image file.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String imagePath = preferences.getString("custom_image_path_widget4", null);
            // Clears the drawable background so that only the custom bitmap shows.
            views.setInt(R.id.widget_layout,"setBackgroundResource", 0);
            if (imagePath != null) {
                views.setInt(R.id.widget_layout,"setBackgroundResource", 0);
                // A file that cannot be decoded yields a null bitmap, which leaves the image view
                // empty.
                Bitmap bitmap = BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath());
                views.setImageViewBitmap(R.id.back_image_widget, bitmap);
            }
        }
        // Same joining rule as above, so the result is empty only when city, state and country are
        // all empty. Here the string does not gate anything, because the guard below also needs a
        // stored current time.
        String location="";
        if(countryName.isEmpty()){
            if(stateName.isEmpty()){
                location =" "+cityName;
            }else {
                location =" "+cityName+","+stateName;
            }
        }else {
            if(stateName.isEmpty()){
                location =" "+cityName+","+ countryName;
            }else {
                location =" "+cityName+","+stateName+","+ countryName;
            }
        }
        location=location.trim();

        // Missing string keys come back as null and missing image ids as 0.
        String gridCurrentDescription=sharedPrefs.getString("FullCurrentDescriptionWidget", null);
        String gridCurrentTemp= sharedPrefs.getString("FullCurrentTempWidget", null);
        String gridCurrentTempFaren= sharedPrefs.getString("FullCurrentTempFahrenheitWidget", null);
        String gridCurrentMaxTemp= sharedPrefs.getString("FullCurrentMaxTempWidget", null);
        String gridCurrentMaxTempFaren= sharedPrefs.getString("FullCurrentMaxTempFahrenheitWidget", null);
        String gridCurrentMinTemp= sharedPrefs.getString("FullCurrentMinTempWidget", null);
        String gridCurrentMinTempFaren= sharedPrefs.getString("FullCurrentMinTempFahrenheitWidget", null);
        int gridCurrentImageId=sharedPrefs.getInt("FullCurrentImageIdWidget", 0);
        String gridCurrentTime=sharedPrefs.getString("FullCurrentTimeWidget", null);
        String gridCurrentDay=sharedPrefs.getString("FullCurrentDayWidget", null);

        String gridDay1DescriptionWidget=sharedPrefs.getString("FullDay1DescriptionWidget",null);
        String gridDay1MaxTemp=sharedPrefs.getString("FullDay1MaxTempWidget",null);
        String gridDay1MaxTempFahrenheit=sharedPrefs.getString("FullDay1MaxTempFahrenheitWidget",null);
        String gridDay1MinTemp=sharedPrefs.getString("FullDay1MinTempWidget",null);
        String gridDay1MinTempFahrenheit=sharedPrefs.getString("FullDay1MinTempFahrenheitWidget",null);
        int gridDay1ImageId=sharedPrefs.getInt("FullDay1ImageIdWidget",0);
        String gridDay1Day=sharedPrefs.getString("FullDay1DayWidget",null);
        String gridDay2DescriptionWidget=sharedPrefs.getString("FullDay2DescriptionWidget",null);
        String gridDay2MaxTemp=sharedPrefs.getString("FullDay2MaxTempWidget",null);
        String gridDay2MaxTempFahrenheit=sharedPrefs.getString("FullDay2MaxTempFahrenheitWidget",null);
        String gridDay2MinTemp=sharedPrefs.getString("FullDay2MinTempWidget",null);
        String gridDay2MinTempFahrenheit=sharedPrefs.getString("FullDay2MinTempFahrenheitWidget",null);
        int gridDay2ImageId=sharedPrefs.getInt("FullDay2ImageIdWidget",0);
        String gridDay2Day=sharedPrefs.getString("FullDay2DayWidget",null);
        String gridDay3DescriptionWidget=sharedPrefs.getString("FullDay3DescriptionWidget",null);
        String gridDay3MaxTemp=sharedPrefs.getString("FullDay3MaxTempWidget",null);
        String gridDay3MaxTempFahrenheit=sharedPrefs.getString("FullDay3MaxTempFahrenheitWidget",null);
        String gridDay3MinTemp=sharedPrefs.getString("FullDay3MinTempWidget",null);
        String gridDay3MinTempFahrenheit=sharedPrefs.getString("FullDay3MinTempFahrenheitWidget",null);
        int gridDay3ImageId=sharedPrefs.getInt("FullDay3ImageIdWidget",0);
        String gridDay3Day=sharedPrefs.getString("FullDay3DayWidget",null);
        String gridDay4DescriptionWidget=sharedPrefs.getString("FullDay4DescriptionWidget",null);
        String gridDay4MaxTemp=sharedPrefs.getString("FullDay4MaxTempWidget",null);
        String gridDay4MaxTempFahrenheit=sharedPrefs.getString("FullDay4MaxTempFahrenheitWidget",null);
        String gridDay4MinTemp=sharedPrefs.getString("FullDay4MinTempWidget",null);
        String gridDay4MinTempFahrenheit=sharedPrefs.getString("FullDay4MinTempFahrenheitWidget",null);
        int gridDay4ImageId=sharedPrefs.getInt("FullDay4ImageIdWidget",0);
        String gridDay4Day=sharedPrefs.getString("FullDay4DayWidget",null);
        // Without a stored current time, the current-conditions fields and the location label keep
        // the layout defaults.
        if(location!=null && gridCurrentTime!=null) {
            // "C" selects the Celsius strings and anything else the Fahrenheit ones. Each range is
            // shown as max~min.
            if (WeatherPreferences.getTemperatureUnit(context).equals("C")) {
                views.setTextViewText(R.id.widget_temp,gridCurrentTemp);
                views.setTextViewText(R.id.widget_temp_max_min,gridCurrentMaxTemp+"~"+ gridCurrentMinTemp);
                views.setTextViewText(R.id.widget_temp_max_min_d1,gridDay1MaxTemp+"~"+ gridDay1MinTemp);
                views.setTextViewText(R.id.widget_temp_max_min_d2,gridDay2MaxTemp+"~"+ gridDay2MinTemp);
                views.setTextViewText(R.id.widget_temp_max_min_d3,gridDay3MaxTemp+"~"+ gridDay3MinTemp);
                views.setTextViewText(R.id.widget_temp_max_min_d4,gridDay4MaxTemp+"~"+ gridDay4MinTemp);
            } else {
                views.setTextViewText(R.id.widget_temp,gridCurrentTempFaren);
                views.setTextViewText(R.id.widget_temp_max_min,gridCurrentMaxTempFaren+"~"+ gridCurrentMinTempFaren);
                views.setTextViewText(R.id.widget_temp_max_min_d1,gridDay1MaxTempFahrenheit+"~"+ gridDay1MinTempFahrenheit);
                views.setTextViewText(R.id.widget_temp_max_min_d2,gridDay2MaxTempFahrenheit+"~"+ gridDay2MinTempFahrenheit);
                views.setTextViewText(R.id.widget_temp_max_min_d3,gridDay3MaxTempFahrenheit+"~"+ gridDay3MinTempFahrenheit);
                views.setTextViewText(R.id.widget_temp_max_min_d4,gridDay4MaxTempFahrenheit+"~"+ gridDay4MinTempFahrenheit);
            }
            views.setImageViewResource(R.id.widget_image,gridCurrentImageId);
            views.setTextViewText(R.id.widget_description,gridCurrentDescription);
            views.setTextViewText(R.id.widget_time,gridCurrentDay+" "+gridCurrentTime);
            // The label shows the first non-empty name in the order city, state, country.
            if(!cityName.isEmpty()){
                if(cityName!=null){
                    views.setTextViewText(R.id.widget_location,cityName);
                }
            } else if(!stateName.isEmpty()) {
                if(stateName!=null) {
                    views.setTextViewText(R.id.widget_location,stateName);
                }
            } else{
                if (!countryName.isEmpty()) {
                    if(countryName!=null) {
                        views.setTextViewText(R.id.widget_location,countryName);
                    }
                }
            }
        }
        // Forecast day names and icons are set regardless of the guard above.
        views.setTextViewText(R.id.widget_day_d1,gridDay1Day);
        views.setTextViewText(R.id.widget_day_d2,gridDay2Day);
        views.setTextViewText(R.id.widget_day_d3,gridDay3Day);
        views.setTextViewText(R.id.widget_day_d4,gridDay4Day);
        views.setImageViewResource(R.id.widget_image_d1,gridDay1ImageId);
        views.setImageViewResource(R.id.widget_image_d2,gridDay2ImageId);
        views.setImageViewResource(R.id.widget_image_d3,gridDay3ImageId);
        views.setImageViewResource(R.id.widget_image_d4,gridDay4ImageId);

        // Tapping the location label opens the location picker.
        Intent intent1 = new Intent(context, SelectLocationActivity.class);
        PendingIntent pendingIntentToSelectLocationActivity = PendingIntent.getActivity(context, 0, intent1, 0);
        views.setOnClickPendingIntent(R.id.widget_location,pendingIntentToSelectLocationActivity);

        Intent intent2 = new Intent(context, WeatherActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0, intent2, 0);
        //Sets the OnClickPendingIntent for this view.
        views.setOnClickPendingIntent(R.id.full_details, pendingIntent);
        // The sync button broadcasts "Refresh", so a tap from here leads into the asynchronous
        // sync path.
        views.setOnClickPendingIntent(R.id.sync_button4, getPendingIntent(context, appWidgetId));
        //set alarm intent to the clock icon
        Intent alarmIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        // The clock icon opens the system list of alarms.
        PendingIntent alarmPendingIntent = PendingIntent.getActivity(context,0,alarmIntent,0);
        views.setOnClickPendingIntent(R.id.clock, alarmPendingIntent);
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Calling super first lets the base class turn the standard widget broadcasts into onUpdate,
     * onEnabled and onDisabled calls. The custom "Refresh" action is then handled here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent.getAction().equals("Refresh")) {
            // A new provider instance is enough here, because updateDetails needs only the context
            // and the class to find every placed widget id.
            WeatherWidgetProvider4 provider=new WeatherWidgetProvider4();
            provider.updateDetails(context);
        }
    }
}
