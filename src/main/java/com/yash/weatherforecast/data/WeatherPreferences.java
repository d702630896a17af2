/*
 * Stores and reads app state in the default SharedPreferences. This covers visit flags, the chosen
 * place and its coordinates, display units, snapshots of current and forecast weather for widgets,
 * the chosen animation and purchase flags. Every method is static and opens the preferences from
 * the given Context, so all callers share one key-value store; a value written here is read back
 * only through the exact same key string. Setters batch their writes in one Editor and finish with
 * apply, which updates the in-memory values at once and writes to disk in the background. Getters
 * return a fixed default when a key is absent.
 */
package com.yash.weatherforecast.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.yash.weatherforecast.utilities.Weather;

public class WeatherPreferences {
    public static boolean isVisited(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false when the key has never been written.
        return sp.getBoolean("isVisited", false);
    }

    public static boolean isVisitedFirstTime(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("isVisitedFirstTime", false);
    }

    public static void setVisitedFirstTimeTrue(Context context){
        // Only ever writes true, so once called, isVisitedFirstTime reads true on every later
        // call.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isVisitedFirstTime", true);
        editor.apply();
    }
    public static String getCityName(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("city","");
    }
    public static String getStateName(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("state","");
    }
    public static String getCountryName(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("country","");
    }
    public static double getLat(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Coordinates are kept as float, so this widens the stored float back to double; a
        // coordinate never saved reads as 0.0.
        return sp.getFloat("lat", 0);

    }
    public static double getLon(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getFloat("lon", 0);
    }
    public static void setDetails(Context context,double lat,double lon,String city,String state,String country){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // All five values go through one editor and one apply, so readers see the new place and
        // coordinates together rather than a mix of old and new.
        SharedPreferences.Editor editor = sp.edit();
        // Narrowing to float keeps only about seven significant digits, so a longitude such as
        // 12.345678901 reads back close to 12.345679 rather than the exact double passed in.
        editor.putFloat("lon", (float) lon);
        editor.putFloat("lat", (float) lat);
        editor.putString("city",city);
        editor.putString("country",country);
        editor.putString("state",state);
        editor.apply();
    }

    //getting user preference data
    public static String getTemperatureUnit(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // With no saved choice this reads "C"; the pressure, wind and time getters below fall back
        // to "hPa", "m/s" and "12" the same way.
        return sp.getString("TemperatureUnit", "C");
    }

    public static String getPressureUnit(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("PressureUnit","hPa");
    }

    public static String getWindUnit(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("WindUnit","m/s");
    }

    public static String getTimeUnit(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // WeatherAdapter4 compares this value with "12" to choose between its two time formats.
        return sp.getString("TimeUnit","12");
    }

    public static void setCurrentWeather(Context context,Weather weather){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // These keys differ from the widget keys below, so saving the current weather for the app
        // does not overwrite either widget snapshot.
        editor.putString("CurrentTemp", weather.getTemp());
        editor.putString("CurrentTime", weather.getDate());
        editor.putString("CurrentDescription",weather.getDescription());
        editor.putInt("ImageId",weather.getWeatherImage());
        editor.apply();
    }

    public static void setCurrentWeatherWidget(Context context,Weather weather){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Widget snapshot of one Weather entry, stored under its own keys so a widget can read it
        // without the app screens.
        editor.putString("CurrentTempWidget", weather.getTemp());
        editor.putString("CurrentTempFahrenheitWidget", weather.getTempFahrenheit());
        editor.putString("CurrentTimeWidget", weather.getOnlyDate());
        editor.putString("CurrentTime2Widget", weather.getOnlyDate());
        editor.putString("CurrentDayWidget",weather.getDay());
        editor.putString("CurrentDescriptionWidget",weather.getDescription());
        editor.putInt("ImageIdWidget",weather.getWeatherImage());
        editor.apply();
    }

    public static void setFullWeatherWidget(Context context,Weather current,Weather currentDay,Weather day1,Weather day2,Weather day3,Weather day4){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // current supplies the live temperature, date, day, description and image. currentDay
        // supplies only today's max and min, and day1 to day4 each supply max, min, day name,
        // description and image. A null argument throws NullPointerException before apply is
        // reached, so none of that call's keys are saved.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("FullCurrentTempWidget", current.getTemp());
        editor.putString("FullCurrentTempFahrenheitWidget", current.getTempFahrenheit()+"");
        editor.putString("FullCurrentTimeWidget", current.getOnlyDate());
        editor.putString("FullCurrentDayWidget",current.getDay());
        editor.putString("FullCurrentDescriptionWidget",current.getDescription());
        editor.putInt("FullCurrentImageIdWidget",current.getWeatherImage());

        // Appending "" stores the value's string form. If the getter returns 31.0, for example,
        // the stored text is "31.0", and a reader must fetch it with getString and parse it.
        editor.putString("FullCurrentMaxTempWidget",currentDay.getMaxTempValue()+"");
        editor.putString("FullCurrentMaxTempFahrenheitWidget",currentDay.getMaxTempFahrenheitValue()+"");
        editor.putString("FullCurrentMinTempWidget",currentDay.getMinTempValue()+"");
        editor.putString("FullCurrentMinTempFahrenheitWidget",currentDay.getMinTempFahrenheitValue()+"");


        editor.putString("FullDay1MaxTempWidget",day1.getMaxTempValue()+"");
        editor.putString("FullDay1MaxTempFahrenheitWidget",day1.getMaxTempFahrenheitValue()+"");
        editor.putString("FullDay1MinTempWidget",day1.getMinTempValue()+"");
        editor.putString("FullDay1MinTempFahrenheitWidget",day1.getMinTempFahrenheitValue()+"");
        editor.putString("FullDay1DayWidget",day1.getDay());
        editor.putString("FullDay1DescriptionWidget",day1.getDescription());
        editor.putInt("FullDay1ImageIdWidget",day1.getWeatherImage());

        editor.putString("FullDay2MaxTempWidget",day2.getMaxTempValue()+"");
        editor.putString("FullDay2MaxTempFahrenheitWidget",day2.getMaxTempFahrenheitValue()+"");
        editor.putString("FullDay2MinTempWidget",day2.getMinTempValue()+"");
        editor.putString("FullDay2MinTempFahrenheitWidget",day2.getMinTempFahrenheitValue()+"");
        editor.putString("FullDay2DayWidget",day2.getDay());
        editor.putString("FullDay2DescriptionWidget",day2.getDescription());
        editor.putInt("FullDay2ImageIdWidget",day2.getWeatherImage());

        editor.putString("FullDay3MaxTempWidget",day3.getMaxTempValue()+"");
        editor.putString("FullDay3MaxTempFahrenheitWidget",day3.getMaxTempFahrenheitValue()+"");
        editor.putString("FullDay3MinTempWidget",day3.getMinTempValue()+"");
        editor.putString("FullDay3MinTempFahrenheitWidget",day3.getMinTempFahrenheitValue()+"");
        editor.putString("FullDay3DayWidget",day3.getDay());
        editor.putString("FullDay3DescriptionWidget",day3.getDescription());
        editor.putInt("FullDay3ImageIdWidget",day3.getWeatherImage());

        editor.putString("FullDay4MaxTempWidget",day4.getMaxTempValue()+"");
        editor.putString("FullDay4MaxTempFahrenheitWidget",day4.getMaxTempFahrenheitValue()+"");
        editor.putString("FullDay4MinTempWidget",day4.getMinTempValue()+"");
        editor.putString("FullDay4MinTempFahrenheitWidget",day4.getMinTempFahrenheitValue()+"");
        editor.putString("FullDay4DayWidget",day4.getDay());
        editor.putString("FullDay4DescriptionWidget",day4.getDescription());
        editor.putInt("FullDay4ImageIdWidget",day4.getWeatherImage());
        // One apply publishes every key of the full widget at once, so readers never see some days
        // updated and others not.
        editor.apply();
    }



    public static int getCurrentAnimation(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads 0 when no animation has been saved.
        return sp.getInt("current_animation",0);
    }
    public static void setAnimation(Context context, int animation){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("current_animation", animation);
        editor.apply();
    }

    public static boolean isWeatherAnimationPurchase(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Purchase flags read false until a setter stores true.
        return sp.getBoolean("ANIMATION_PURCHASED",false);
    }

    public static void setWeatherAnimationPurchased(Context context,boolean purchased){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Stores whatever boolean is passed, so this can also clear the flag by passing false.
        editor.putBoolean("ANIMATION_PURCHASED", purchased);
        editor.apply();
    }

    public static boolean isWeatherBackgroundsPurchase(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("BACKGROUNDS_PURCHASED",false);
    }

    public static void setWeatherBackgroundsPurchased(Context context,boolean purchased){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Like the animation flag, this writes the given value as is, true or false.
        editor.putBoolean("BACKGROUNDS_PURCHASED", purchased);
        editor.apply();
    }
}
